package obvono;

import elverix.basic.DateHandler;
import elverix.sms.SMSController;
import elverix.sms.SMSResponse;
import branevio.GenericDeviceWebController;
import branevio.SIMCard;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class ST4500SpecificDeviceWebController extends GenericDeviceWebController
{	
	public ST4500DBMethods modelDBMethods = null;
	public ST4500DBMethods_Results resultsDB = null;
	GarneTroDataBaseController dataBaseController;
	
	DateHandler dateHandler = new DateHandler();
	
	//***********************************************************************************//
	//*********************************Edit Device Configuration Methods**********************//
	//***********************************************************************************//
	
	/**
	 * Get the XML with the result of the try of modifying the panic button event alert info
	 * @param request
	 * @return
	 */
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
					
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editPanicButtonAlertProperties(idDevice);
			
			
			if (result)
				message = "OK";
			else
				message = "ERROR";
						
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
						
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}
		
	/**
	 * Modify the call configuration of a Suntech 4500 device
	 * 
	 * @param idDevice The ID of the device
	 * @param enabled Determines if the device will correctly execute the feature (0 = not enabled - 1 = enabled)
	 * @param phoneToCall The destination phone
	 * @return
	 */
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
	{
		//Obtain the unit info because it will be used in order to activate the device configuration.
		ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		
		if (!this.modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall))
			return false;
				
		ST4500CallConfig callConfig = this.modelDBMethods.getCallConfig(idDevice);
		if (callConfig == null)
			return false;
				
		//Put the need to send configuration flag in the device-feature table
		if (!dataBaseController.putNeedConfigFlag("sp_obvono_functions_call", idDevice))
			return false;			
				
		TransactionInfo notifTransaction = this.sendConfigCallRequestToDevice(callConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;

		//If it was able to send the remote configuration command to the Suntech device, change the flags in the device-feature table
		if (!this.dataBaseController.changeSendConfigFlagAndStatus("sp_obvono_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;	
	}
	
		
	/**
	 * Modify the auto answer call configuration of a Suntech 4500 device
	 * 
	 * @param idDevice The ID of the device
	 * @param enabled Determines if the device will correctly execute the feature (0 = not enabled - 1 = enabled)
	 * @param phones The phones separated each one with a comma
	 * @param mode 0 = auto answer after 1 ring, 1 = auto answer after 3 rings
	 * @return
	 */
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode)
	{
		//Obtain the unit info because it will be used in order to activate the device configuration.
		ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		//Get the number of rings
		int numberOfRings = 0;
		if (mode == 0)
			numberOfRings = 1;
		else if (mode == 1)
			numberOfRings = 3;
		
		if (!this.modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings))
			return false;
				
		ST4500AutoAnswerCallConfig callConfig = this.modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if (callConfig == null)
			return false;
		
		//Put the need to send configuration flag in the device-feature table
		if (!dataBaseController.putNeedConfigFlag("sp_obvono_functions_autoanswercall", idDevice))
			return false;			
		
		TransactionInfo notifTransaction = this.sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;
		
		//If it was able to send the remote configuration command to the Suntech device, change the flags in the device-feature table
		if (!this.dataBaseController.changeSendConfigFlagAndStatus("sp_obvono_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;	
	}
	
	
	/**
	 * Modify the device tracking properties and send the tracking configuration to the device
	 * 
	 * @param idDevice The ID of the device we want to edit
	 * @param trackingConfig The new tracking configuration
	 * @return True if the device tracking configuration was correctly changed
	 */
	public boolean editDeviceTrackingProperties(int idDevice, ST4500TrackingConfig trackingConfig, Vector usedDigitalInputs, ST4500IgnitionSensorConfig ignitionConfig, ST4500CrashDetectionConfig motionConfig, ST4500HarshDrivingConfig harshDrivingConfig)
	{
		try
		{
			//Obtain the unit info because it will be used in order to activate the device configuration.
			ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
			if (deviceInfo == null)
				return false;
			
			if (!this.modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled))
				return false;
					
			if (trackingConfig == null)
				return false;
					
			//Put the need to send configuration flag in the device-feature table
			if (!dataBaseController.putNeedConfigFlag("sp_obvono_functions_tracking", idDevice))
				return false;			
					
			TransactionInfo notifTransaction = this.sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, usedDigitalInputs, ignitionConfig, motionConfig, harshDrivingConfig);
			if (!notifTransaction.sendOK)
				return false;

			//If it was able to send the remote configuration command to the Suntech device, change the flags in the device-feature table
			if (!this.dataBaseController.changeSendConfigFlagAndStatus("sp_obvono_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
				return true;
			else
				return true;			
			
		}
		catch (Exception e)
		{
			return false;
		}
	}
		
	public boolean editDeviceHarshDrivingProperties(int idDevice, ST4500HarshDrivingConfig config)
	{
		try
		{
			//Obtain the unit info because it will be used in order to activate the device configuration.
			ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
			if (deviceInfo == null)
				return false;
			
			if (!this.modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled))
				return false;
					
			if (config == null)
				return false;
					
			//Put the need to send configuration flag in the device-feature table
			if (!dataBaseController.putNeedConfigFlag("sp_obvono_functions_harsh_driving", idDevice))
				return false;			
					
			TransactionInfo notifTransaction = this.sendConfigHarshDrivingRequestToDevice(config, deviceInfo);
			if (!notifTransaction.sendOK)
				return false;

			//If it was able to send the remote configuration command to the Suntech device, change the flags in the device-feature table
			if (!this.dataBaseController.changeSendConfigFlagAndStatus("sp_obvono_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
				return true;
			else
				return true;			
			
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	
	public boolean editDeviceCrashDetectionProperties(int idDevice, ST4500CrashDetectionConfig config)
	{
		try
		{
			//Obtain the unit info because it will be used in order to activate the device configuration.
			ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
			if (deviceInfo == null)
				return false;
			
			if (!this.modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled))
				return false;
					
			if (config == null)
				return false;
					
			//Put the need to send configuration flag in the device-feature table
			if (!dataBaseController.putNeedConfigFlag("sp_obvono_functions_crash_detection", idDevice))
				return false;			
					
			TransactionInfo notifTransaction = this.sendConfigCrashDetectionRequestToDevice(config, deviceInfo);
			if (!notifTransaction.sendOK)
				return false;

			//If it was able to send the remote configuration command to the Suntech device, change the flags in the device-feature table
			if (!this.dataBaseController.changeSendConfigFlagAndStatus("sp_obvono_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
				return true;
			else
				return true;			
			
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	
	/**
	 * Change the speed alert configuration of an ST4500 device
	 * @param idDevice ID of the device
	 * @param enabled
	 * @param maxSpeed
	 * @param speedAlertConfig
	 * @param speedToShow The speed at the interface
	 * @param unitToShow The speed units in the interface: km/h or mph
	 * @return
	 */
	public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed, ST4500SpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow)
	{
		//Obtain the unit info because it will be used in order to activate the device configuration.
		ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
		speedAlertConfig.maxSpeed = maxSpeed;
		speedAlertConfig.enabled = enabled;
		if (deviceInfo == null)
			return false;
				
		if (!this.modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow))
			return false;
				
		if (speedAlertConfig == null)
			return false;
		
		//Put the need to send configuration flag in the device-feature table
		if (!dataBaseController.putNeedConfigFlag("sp_obvono_functions_speed", idDevice))
			return false;			
				
		TransactionInfo notifTransaction = this.sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;
		
		//If it was able to send the remote configuration command to the Suntech device, change the flags in the device-feature table
		if (!this.dataBaseController.changeSendConfigFlagAndStatus("sp_obvono_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;		
	}
	
			
	/**
	 * Modify the digital output configuration of a Suntech 4500 device
	 * 
	 * @param idDevice The ID of the device
	 * @param outputNumber The number of the digital output
	 * @param outputValue Possible values: 0, 1
	 * @return
	 */
	public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber, int outputValue)
	{
		if (!this.validateAndConnectToResultsDB())
			return false;
		
		long now = System.currentTimeMillis();
		
		//Obtain the unit info because it will be used in order to activate the device configuration.
		ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
		
		if (deviceInfo == null)
			return false;
		
		String nowInText = this.getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		
		if (!this.modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "NOT SENT", 0L, 0L, 0L))
			return false;
				
		ST4500DigitalOutputConfig outputConfig = this.modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
		if (outputConfig == null)
			return false;
		
		String valueName = "";
		if (outputConfig.currentValue == 0)
			valueName = outputConfig.value0Name;
		else
			valueName = outputConfig.value1Name;
									
		TransactionInfo notifTransaction = this.sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);
		if (!notifTransaction.sendOK)
		{
			this.resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "NOT SENT", now, nowInText, 0L, "");
			return false;
		}
		
		long transactionId = Long.parseLong(notifTransaction.transactionId);
		
		this.resultsDB.insertDigitalOutputCommandInfo(transactionId, deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "SENT", now, nowInText, 0L, "");
		
		//If it was able to send the remote configuration command to the Suntech device, change the flags in the device-feature table
		if (!this.modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "SENT", transactionId, notifTransaction.sendTime, 0L))
			return true;
		else
			return true;		
	}
	
	public Integer getSpeedInKMH(int value, String unitsToShow)
	{
		try
		{
			if (unitsToShow.equals("km/h"))
				return value;
			else if (unitsToShow.equals("mph"))
			{
				Double kmh = ((double)value)*1.609344; 
				
				return Math.round(kmh.floatValue());				 
			}
			else
				return null;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Edit the ignition alarm configuration of an ST4500 device
	 * @param idDevice The ID of the device
	 * @param enabled Determines if the device will correctly execute the feature (0 = not enabled - 1 = enabled)
	 * @return True if it could be executed satisfactory
	 */
	public boolean editDeviceIgnitionProperties(int idDevice, int enabled)
	{
		//Obtain the unit info because it will be used in order to activate the device configuration.
		ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
				
		if (!this.modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled))
			return false;
				
		ST4500IgnitionSensorConfig ignitionConfig = this.modelDBMethods.getIgnitionAlertConfig(idDevice);
		if (ignitionConfig == null)
			return false;
		
		//Put the need to send configuration flag in the device-feature table
		if (!dataBaseController.putNeedConfigFlag("sp_obvono_functions_ignition", idDevice))
			return false;			
		
		TransactionInfo notifTransaction = this.sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;
		
		//If it was able to send the remote configuration command to the Suntech device, change the flags in the device-feature table
		if (!this.dataBaseController.changeSendConfigFlagAndStatus("sp_obvono_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;	
	}
	
	/**
	 * Modify a {@link ST4500MotorDisableConfig}
	 * @param idDevice
	 * @param enabled
	 * @param username The username that executes the operation. This is to identify who did it.
	 * @return
	 */
	public boolean editDeviceMotorDisableConfig(int idDevice, int enabled, String username)
	{
		if (!this.validateAndConnectToResultsDB())
			return false;
		
		long now = System.currentTimeMillis();
		
		//Obtain the unit info because it will be used in order to activate the device configuration.
		ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
		
		if (deviceInfo == null)
			return false;
		
		String nowInText = this.getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		
		if (!this.modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled))
			return false;
				
		ST4500MotorDisableConfig motorDisableConfig = this.modelDBMethods.getMotorDisableConfig(idDevice);
		if (motorDisableConfig == null)
			return false;
									
		TransactionInfo notifTransaction = this.sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		if (!notifTransaction.sendOK)
		{
			this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0L, "", username);
			return false;
		}
		
		this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0L, "", username);
		
		try
		{
			SIMCard card = this.dataBaseController.getSIMCardInfoFromDeviceId(idDevice);
			if (card != null)
			{
				String suntechId = deviceInfo.manufacturerId;
				String locateSMS = "CMD;" + suntechId + ";03;0" + "1";
				SMSController smsController = new SMSController();
				
				SMSResponse response = smsController.sendSMS(card.ICCID,  card.MSISDN, card.provider, locateSMS);
				
				if (response.sent)
				{
					DateHandler dateHandler = new DateHandler();
					String timeText = dateHandler.getTimeText(now, "UTC");
					this.dataBaseController.addNewRegisterToSMSToDevices(idDevice, locateSMS, response.response, now, timeText, 0);
				}
					
			}
		}
		catch (Exception e)
		{}
			
		//If it was able to send the remote configuration command to the Suntech device, change the flags in the device-feature table
		if (!this.dataBaseController.changeSendConfigFlagAndStatus("sp_obvono_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;		
	}
	
	
	/**
	 * Modify a {@link ST4500StartStopConfig}. Recommended to check the configuration contents first.
	 * 
	 * @param idDevice The ID of the device to edit the config
	 * @param config The new configuration
	 * @return True if could modify the Start-Stop configuration
	 */
	public boolean editDeviceStartStopProperties(int idDevice, ST4500StartStopConfig config)
	{
		//Obtain the unit info because it will be used in order to activate the device configuration.
		ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
		
		if (deviceInfo == null)
			return false;
				
		if (!this.modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time))
			return false;
		
		//Put the need to send configuration flag in the device-feature table
		if (!dataBaseController.putNeedConfigFlag("sp_obvono_functions_start_stop", idDevice))
			return false;			
		
		TransactionInfo notifTransaction = this.sendConfigStartStopRequestToDevice(config, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;
		
		//If it was able to send the remote configuration command to the Suntech device, change the flags in the device-feature table
		if (!this.dataBaseController.changeSendConfigFlagAndStatus("sp_obvono_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;	
	}
		
	
	/**
	 * Set the distance meter offset of the device
	 * @param idDevice The ID of the device to edit the distance meter offset
	 * @param totalDistance
	 * @return True if the total distance was correctly saved.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance) 
	{
		
		//Obtain the unit info because it will be used in order to activate the device configuration.
		ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
		
		if (deviceInfo == null)
			return false;
				
		if (this.modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance))
		{
			//Put the need to send configuration flag in the device-feature table
			if (dataBaseController.putNeedConfigFlag("sp_obvono_functions_distance_meter", idDevice))
				;
			return true;
		}
		else 
			return false;
	}
	
	
	//***********************************************************************************//
	//*********************************Get Positions Methods*****************************//
	//***********************************************************************************//
	
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			
			boolean ignoreEventsWithoutGPS = false;
			ArrayList<ST4500ResultPoint> points = this.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
			
			for(int i = 0; i < points.size(); i++)
			{
				try
				{
					ST4500ResultPoint result = points.get(i);
					
					StringBuffer resultXML = this.getXMLResultPointInfo(result);
																				
					if (resultXML != null)
						xml.append(resultXML);
					
					
				}
				catch (Exception e)
				{
					
				}
			}
			
								
			return xml;
					
		}
		catch (Exception e)
		{
			
			return null;
		}
	}
	
	/**
	 * XML with the information of a Result Point
	 * @param result
	 * @return
	 */
	public StringBuffer getXMLResultPointInfo(ST4500ResultPoint result)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<PositionResult>");
			
			xml.append("<IdResult>" + result.resultId + "</IdResult>");
			xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
			xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
			xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
			xml.append("<Time>" + result.time + "</Time>");
			xml.append("<LocationType>" + result.locationType + "</LocationType>");
			xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
			xml.append("<HasCellPosition>0</HasCellPosition>");
			xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
			xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
			xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
						
			xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
			xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
			xml.append("<EventName><![CDATA[" + this.getEventTypeName(result.eventType) + "]]></EventName>");
			xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
			xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
			xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
			xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
			xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
			xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
					
			xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
			if (result.hasAnalog1)
			{
				xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");			
			}
						
			xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
			if (result.hasAnalog2)
			{
				xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");			
			}
						
			xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
			if (result.hasDigital1)
			{
				xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
				xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
				xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");
			}
						
			xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
			if (result.hasDigital2)
			{
				xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
				xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
				xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");
			}
					
			xml.append("</PositionResult>");
										
			return xml;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
}
