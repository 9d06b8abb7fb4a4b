package zenlato;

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

public class ST4950SpecificDeviceWebController 
extends GenericDeviceWebController
{
	public ST4950DBMethods modelDBMethods;
	public ST4950DBMethods_Results resultsDB;
	
	GarneTroDataBaseController dataBaseController;

	DateHandler dateHandler = new DateHandler();
	
	/**
	 * Builds the admin XML reply for a panic button config edit. Any exception, including a
	 * missing or non-numeric deviceId, makes this return null instead of XML.
	 */
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			// InsertId is always the literal text "null", because this edit inserts no row.
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = this.editPanicButtonAlertProperties(idDevice);
			if(result)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	//Funcionalidad Call
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
	{
		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
			return false;
		if (!this.modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall))
			return false;
		
		// The device is sent the stored config as read back, not the raw arguments.
		ST4950CallConfig callConfig = this.modelDBMethods.getCallConfig(idDevice);
		if(callConfig == null)
			return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_zenlato_functions_call", idDevice))
			return false;
		
		TransactionInfo notifTransaction = this.sendConfigCallRequestToDevice(callConfig, deviceInfo);
		if(!notifTransaction.sendOK)
			return false;
		
		// Once the send has succeeded the result is true, whatever the status update returns.
		// Status 1 and the transaction id are recorded here.
		if(dataBaseController.changeSendConfigFlagAndStatus
			("sp_zenlato_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;
	}

	//Funcionalidad auto-answer call
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode)
	{
		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
			return false;
		// Mode 0 stores 1 ring and mode 1 stores 3 rings. Any other mode stores 0 rings.
		int numberOfRings = 0;
		if(mode == 0)
			numberOfRings = 1;
		else if(mode == 1)
			numberOfRings = 3;
		if (!this.modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings))
			return false;
		
		ST4950AutoAnswerCallConfig callConfig = this.modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if(callConfig == null)
			return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_zenlato_functions_autoanswercall", idDevice))
			return false;
		
		TransactionInfo notifTransaction = this.sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		if(!notifTransaction.sendOK)
			return false;
		
		if(dataBaseController.changeSendConfigFlagAndStatus
			("sp_zenlato_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;
	}

	//Funcionalidad Tracking
	public boolean editDeviceTrackingProperties(int idDevice, ST4950TrackingConfig trackingConfig, Vector usedDigitalInputs)
	{
		try
		{
			ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
			if(deviceInfo == null)
				return false;
			
			if (!this.modelDBMethods.editTrackingConfig
				(idDevice, trackingConfig.enabled, trackingConfig.park_tracking_interval, 
				trackingConfig.drive_tracking_interval, trackingConfig.drive_angle,
				trackingConfig.drive_tracking_interval_while_dc_powered,
				trackingConfig.drive_angle_while_dc_powered))
				return false;
			
			if(trackingConfig == null)
				return false;
			
			// usedDigitalInputs is passed on only to the device request. It is not stored by this
			// method.
			TransactionInfo notifTransaction = this.sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, usedDigitalInputs);
			if(notifTransaction.sendOK)
				return true;
			else
				return false;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	//Funcionalidad harsh-driving
	public boolean editDeviceHarshDrivingProperties(int idDevice, ST4950HarshDrivingConfig config)
	{
		try
		{
			ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
			if(deviceInfo == null)
				return false;
			if (!this.modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled))
				return false;
			if(config == null)
				return false;
			
			if(!dataBaseController.putNeedConfigFlag("sp_zenlato_functions_harsh_driving", idDevice))
				return false;
			
			TransactionInfo notifTransaction = this.sendConfigHarshDrivingRequestToDevice(config, deviceInfo);
			if(!notifTransaction.sendOK)
				return false;
			
			if(dataBaseController.changeSendConfigFlagAndStatus
				("sp_zenlato_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
				return true;
			else
				return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	//Funcionalidad crash-detection
	public boolean editDeviceCrashDetectionProperties(int idDevice, ST4950CrashDetectionConfig config)
	{
		try
		{
			ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
			if(deviceInfo == null)
				return false;
			if (!this.modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled))
				return false;
			if(config == null)
				return false;
			
			if(!dataBaseController.putNeedConfigFlag("sp_zenlato_functions_crash_detection", idDevice))
				return false;
			
			TransactionInfo notifTransaction = this.sendConfigCrashDetectionRequestToDevice(config, deviceInfo);
			if(!notifTransaction.sendOK)
				return false;
			
			if(dataBaseController.changeSendConfigFlagAndStatus
				("sp_zenlato_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
				return true;
			else
				return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	//Funcionalidad speed-alert
	public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed,
			ST4950SpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow)
	{
		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
		speedAlertConfig.maxSpeed = maxSpeed;
		speedAlertConfig.enabled = enabled;
		if(deviceInfo == null)
			return false;
		
		// speedToShow and unitToShow are stored for display only. They are not part of the request
		// sent to the device.
		if (!this.modelDBMethods.editSpeedAlertConfig
			(idDevice, enabled, maxSpeed, speedToShow, unitToShow))
			return false;
		
		if(speedAlertConfig == null)
			return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_zenlato_functions_speed", idDevice))
			return false;

		TransactionInfo notifTransaction = this.sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
		if(!notifTransaction.sendOK)
			return false;
		
		if(dataBaseController.changeSendConfigFlagAndStatus
				("sp_zenlato_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;
	}

	//Salida digital
	public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber, int outputValue)
	{
		if(!this.validateAndConnectToResultsDB())
			return false;
		
		long now = System.currentTimeMillis();

		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
		
		if(deviceInfo == null)
			return false;
		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		// The row is stored first as "NOT SENT" with zero transaction id and send time. It only
		// moves to "SENT" after a successful send.
		if (!this.modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "NOT SENT", 0, 0, 0))
			return false;
		
		ST4950DigitalOutputConfig outputConfig = this.modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
		if(outputConfig == null)
			return false;
		// The value label comes from the stored currentValue: value0Name when it is 0, value1Name
		// otherwise.
		String valueName = "";
		if(outputConfig.currentValue == 0)
			valueName = outputConfig.value0Name;
		else
			valueName = outputConfig.value1Name;
		
		TransactionInfo notifTransaction = this.sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);
		if(!notifTransaction.sendOK)
		{
			// A command history row is written even when the send fails, so every attempt is
			// logged.
			this.resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, 
					outputConfig.outputNumber, outputConfig.currentValue, valueName, "NOT SENT", now, nowInText, 0, "");
			return false;
		}
		long transactionId = Long.parseLong(notifTransaction.transactionId);
		this.resultsDB.insertDigitalOutputCommandInfo(transactionId, deviceInfo.idDevice, 
				outputConfig.outputNumber, outputConfig.currentValue, valueName, "SENT", now, nowInText, 0, "");
		
		// Once the send succeeds the result is true, whatever this second update returns.
		if (this.modelDBMethods.editDigitalOutputConfig
			(idDevice, outputNumber, outputValue, "SENT", transactionId, notifTransaction.sendTime, 0))
			return true;
		else
			return true;
	}

	//Funcionalidad velocidad excesiva
	public Integer getSpeedInKMH(int value, String unitsToShow)
	{
		try
		{
			if(unitsToShow.equals("km/h"))
				return value;
			else if(unitsToShow.equals("mph"))
			{
				Double kmh = value * 1.609344;
				return Math.round(kmh.floatValue());
			}
			else
				return null;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	
	//Funcionalidad ignicion
	public boolean editDeviceIgnitionProperties(int idDevice, int enabled)
	{
		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
			return false;
		
		if (!this.modelDBMethods.editDeviceIgnitionAlarmConfig
			(idDevice, enabled))
			return false;
		ST4950IgnitionSensorConfig ignitionConfig = this.modelDBMethods.getIgnitionAlertConfig(idDevice);
		if (ignitionConfig == null)
			return false;
		if(!dataBaseController.putNeedConfigFlag("sp_zenlato_functions_ignition", idDevice))
			return false;
		
		TransactionInfo notifTransaction = this.sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		if(!notifTransaction.sendOK)
			return false;
		
		if(dataBaseController.changeSendConfigFlagAndStatus
			("sp_zenlato_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;
	}

	//Desactivar motor
	public boolean editDeviceMotorDisableConfig(int idDevice, int enabled, String username)
	{
		if(!this.validateAndConnectToResultsDB())
			return false;
		
		long now = System.currentTimeMillis();

		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
		
		if(deviceInfo == null)
			return false;
		// The log time text uses the device's own hour offset, while the SMS log below uses UTC.
		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		if (!this.modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled))
			return false;

		ST4950MotorDisableConfig motorDisableConfig = this.modelDBMethods.getMotorDisableConfig(idDevice);
		if(motorDisableConfig == null)
			return false;

		TransactionInfo notifTransaction = this.sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		if(!notifTransaction.sendOK)
		{
			this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, 
					motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0, "", username);
			return false;
		}

		this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, 
				motorDisableConfig.enabled, "SENT", now, nowInText, 0, "", username);

		//Se envia un comando SMS para pedir un posicionamiento
		try
		{
			// The SMS is only tried when a SIM card is known for the device. Any SMS failure or
			// exception is ignored and does not change the result.
			SIMCard card = dataBaseController.getSIMCardInfoFromDeviceId(idDevice);
			
			if(card != null)
			{				
				String suntechId = deviceInfo.manufacturerId;
				String locateSMS = "CMD;" + suntechId + ";03;01";
				
				SMSController smsController = new SMSController();
				SMSResponse response = smsController.sendSMS(card.ICCID, card.MSISDN, card.provider, locateSMS);
				if(response.sent)
				{
					DateHandler dateHandler = new DateHandler();
					String timeText = dateHandler.getTimeText(now, "UTC");
					// Only SMS messages reported as sent are recorded.
					this.dataBaseController.addNewRegisterToSMSToDevices
						(idDevice, 
						locateSMS, 
						response.response, 
						now, 
						timeText, 
						0);
				}
			}
		}
		catch(Exception e)
		{}
		
		if(dataBaseController.changeSendConfigFlagAndStatus
			("sp_zenlato_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;
	}	

	//Funcionalidad START-STOP
	public boolean editDeviceStartStopProperties(int idDevice, ST4950StartStopConfig config)
	{
		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
			return false;
		if (!this.modelDBMethods.editDeviceStartStopConfig
			(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time))
			return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_zenlato_functions_start_stop", idDevice))
			return false;
		
		TransactionInfo notifTransaction = this.sendConfigStartStopRequestToDevice(config, deviceInfo);
		if(!notifTransaction.sendOK)
			return false;
		
		if(dataBaseController.changeSendConfigFlagAndStatus
			("sp_zenlato_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;
	}

	//Funcionalidad distance-meter
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
	{
		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
			return false;
		
		if(this.modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance))
		{
			if(dataBaseController.putNeedConfigFlag("sp_zenlato_functions_distance_meter", idDevice))
				return true;
			else
				return true;
		}
		else
			return false;
	}
	
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime) 
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			// Points without a GPS fix are included in the output as well.
			boolean ignoreEventsWithoutGPS = false;
			ArrayList<ST4950ResultPoint> points = this.getResultPointsWithinInterval
					(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
			ST4950ResultPoint result = null;
			
			// A point whose XML cannot be built is skipped and the rest are still output. Null is
			// returned only if the points cannot be fetched.
			for(int i = 0; i < points.size(); i++)
			{
				try
				{
					result = points.get(i);
					StringBuffer resultXML = this.getXMLResultPointInfo(result);
					if(resultXML != null)
						xml.append(resultXML);
				}	
				catch(Exception e)
				{}
			}
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Returns null on any exception, for example a null latitude or longitude. The caller then
	 * leaves that point out.
	 */
	public StringBuffer getXMLResultPointInfo(ST4950ResultPoint result)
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
			xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
			xml.append("<LocationType>" + result.locationType + "</LocationType>");
			xml.append("<CellId><![CDATA[" + 
					result.MCC + " " +
					result.MNC + " " +
					result.LAC + " " +
					result.CID + 
					"]]></CellId>");
			// Always reports 0, so no cell-based position is signalled for these points.
			xml.append("<HasCellPosition>0</HasCellPosition>");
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
			// Value, category and event elements for each input appear only when its Has flag is
			// true. The Has element itself is always written.
			if(result.hasAnalog1)
			{
				xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
			}
			xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
			if(result.hasAnalog2)
			{
				xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
			}
			xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
			if(result.hasDigital1)
			{
				xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
				xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
				xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");
			}
			xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
			if(result.hasDigital2)
			{
				xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
				xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
				xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");
			}
			
			xml.append("</PositionResult>");
			
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}

}
