package zaltebex;

import elverix.basic.DateHandler;
import elverix.sms.SMSController;
import elverix.sms.SMSResponse;
import branevio.GenericDeviceWebController;
import branevio.OperationResult;
import branevio.SIMCard;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.ArrayList;
import java.util.Vector;

public class ST300SpecificDeviceWebController extends GenericDeviceWebController
{
	public ST300DBMethods modelDBMethods;
	public ST300DBMethods_Results resultsDB;
	
	GarneTroDataBaseController dataBaseController;
	
	DateHandler dateHandler = new DateHandler();
	
	/**
	 * Order matters: save the setting, reread it, mark the function as needing configuration, send
	 * it to the device, then record send time and transaction id. Any failure before the send
	 * returns false and leaves the earlier steps in place.
	 */
	public boolean editDeviceCallProperties(int idDevice,int enabled,String phoneToCall)
	{
		
		 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
		 if(deviceInfo == null)
			 return false;
		 
		 if(!this.modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall))
			 return false;
		 
		 ST300CallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
		 if(callConfig == null)
			 return false;
		 
		 // Sets the pending-config flag before sending, so an unsent change stays marked as
		 // needing configuration.
		 if(!dataBaseController.putNeedConfigFlag("sp_zaltebex_functions_call", idDevice))
		 	return false;
		 
		 
		 TransactionInfo notifTransaction = this.sendConfigCallRequestToDevice(callConfig, deviceInfo);
		 if(!notifTransaction.sendOK)
			 return false;
		 
		 // Whether the status update succeeds does not change the result; a sent command always
		 // returns true.
		 if(dataBaseController.changeSendConfigFlagAndStatus("sp_zaltebex_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
		 return true;
		 
		 return true;

	}

public boolean editDeviceAutoAnswerCallProperties(int idDevice,int enabled,String phones,int mode)
{
	
	 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
	 if(deviceInfo == null)
		 return false;
	 
	 int numberOfRings = 0;
	 // Maps the UI mode to a ring count: mode 0 gives 1 ring and mode 1 gives 3. Any other mode
	 // stores 0 rings.
	 if(mode == 0)
		 numberOfRings = 1;
	 else if(mode == 1)
		 numberOfRings = 3;
	 
	 if(!this.modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones,numberOfRings))
		 return false;
	 
	 ST300AutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
	 if(callConfig == null)
		 return false;
	 
	 if(!dataBaseController.putNeedConfigFlag("sp_zaltebex_functions_autoanswercall", idDevice))
	 	return false;
	 
	 
	 TransactionInfo notifTransaction = this.sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
	 if(!notifTransaction.sendOK)
		 return false;
	 
	 if(dataBaseController.changeSendConfigFlagAndStatus("sp_zaltebex_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
	 return true;
	 
	 return true;

}

	public boolean editDeviceTrackingProperties(int idDevice,ST300TrackingConfig trackingConfig,Vector usedDigitalInputs)
	{
		try
		{
			
		
			 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
			 if(deviceInfo == null)
				 return false;
			 
			 // trackingConfig is dereferenced here, so a null config throws and the catch returns
			 // false. The later null check cannot trigger.
			 if(!this.modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled))
				 return false;
			 
			
			 if(trackingConfig == null)
				 return false;
			 
			 if(!dataBaseController.putNeedConfigFlag("sp_zaltebex_functions_tracking", idDevice))
			 	return false;
			 
			 
			 TransactionInfo notifTransaction = this.sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo,usedDigitalInputs);
			 if(!notifTransaction.sendOK)
				 return false;
			 
			 if(dataBaseController.changeSendConfigFlagAndStatus("sp_zaltebex_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			 return true;
			 
			 return true;
			 
		} 
		
		catch(Exception Ex)
		{
			return false;
		}

	}
	
	public boolean editDeviceHarshDrivingProperties(int idDevice,ST300HarshDrivingConfig config)
	{
		try
		{
			 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
			 if(deviceInfo == null)
				 return false;
			 
			 // A null config throws at this dereference and is caught as false.
			 if(!this.modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled))
				 return false;
			 
			
			 if(config == null)
				 return false;
			 
			 if(!dataBaseController.putNeedConfigFlag("sp_zaltebex_functions_harsh_driving", idDevice))
			 	return false;
			 
			 
			 TransactionInfo notifTransaction = this.sendConfigHarshDrivingRequestToDevice(config, deviceInfo);
			 if(!notifTransaction.sendOK)
				 return false;
			 
			 if(dataBaseController.changeSendConfigFlagAndStatus("sp_zaltebex_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			 return true;
			 
			 return true;
			 
		} 
		
		catch(Exception Ex)
		{
			return false;
		}

	}
		
	public boolean editDeviceCrashDetectionProperties(int idDevice,ST300CrashDetectionConfig config)
	{
		try
		{
			 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
			 if(deviceInfo == null)
				 return false;
			 
			 // A null config throws at this dereference and is caught as false.
			 if(!this.modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled))
				 return false;
			 
			
			 if(config == null)
				 return false;
			 
			 if(!dataBaseController.putNeedConfigFlag("sp_zaltebex_functions_crash_detection", idDevice))
			 	return false;
			 
			 
			 TransactionInfo notifTransaction = this.sendConfigCrashDetectionRequestToDevice(config, deviceInfo);
			 if(!notifTransaction.sendOK)
				 return false;
			 
			 if(dataBaseController.changeSendConfigFlagAndStatus("sp_zaltebex_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			 return true;
			 
			 return true;
			 
		} 
		
		catch(Exception Ex)
		{
			return false;
		}

	}
	
	public boolean editDeviceSpeedAlertProperties(int idDevice,int enabled,int maxSpeed,ST300SpeedAlertConfig speedAlertConfig,int speedToShow,String unitToShow)
	{
		
		 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
		 
		 // The caller's config is changed before the device lookup, so it holds the new values
		 // even when this method returns false. A null config throws here, before the later null
		 // check is reached.
		 speedAlertConfig.maxSpeed = maxSpeed;
		 speedAlertConfig.enabled = enabled;
		 
		 if(deviceInfo == null)
			 return false;
		 
		 if(!this.modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed,speedToShow,unitToShow))
			 return false;
		 
		
		 if(speedAlertConfig == null)
			 return false;
		 
		 if(!dataBaseController.putNeedConfigFlag("sp_zaltebex_functions_speed", idDevice))
		 	return false;
		 
		 
		 TransactionInfo notifTransaction = this.sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
		 if(!notifTransaction.sendOK)
			 return false;
		 
		 if(dataBaseController.changeSendConfigFlagAndStatus("sp_zaltebex_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
		 return true;
		 
		 return true;

	}
	
	

	
public boolean editDeviceDigitalOutputConfig(int idDevice,int outputNumber,int outputValue)
{
	
		if(!this.validateAndConnectToResultsDB())
			return false;
		
		long now = System.currentTimeMillis();
		
		 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
		 if(deviceInfo == null)
			 return false;
		 String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		 
		 // The row is first stored as "NOT SENT" with zeroed transaction fields. It is rewritten
		 // as "SENT" with the real id only after the device accepts the command.
		 if(!this.modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue,"NOT SENT",0,0,0))
			 return false;
		 
		 ST300DigitalOutputConfig outputConfig = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
		 if(outputConfig == null)
			 return false;
		 
		 String valueName = "";
		 
		 // Any value other than 0 is shown with value1Name, so the mapping is binary.
		 if(outputConfig.currentValue == 0)
		 {
			 valueName = outputConfig.value0Name;
		 }
		 else
		 {
			 valueName = outputConfig.value1Name;
		 }
		 
		 
		 TransactionInfo notifTransaction = this.sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);
		 if(!notifTransaction.sendOK)
		 {
			 // Failed sends are still logged as "NOT SENT" so the command history shows the
			 // attempt. A non-numeric transaction id throws NumberFormatException out of this
			 // method.
			 resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "NOT SENT", now, nowInText,0,"");
			 return false;
		 }

		 long transactionId = Long.parseLong(notifTransaction.transactionId);
		 resultsDB.insertDigitalOutputCommandInfo(transactionId, deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "SENT", now, nowInText,0,"");

		 // The result of this update is not checked. The method returns true once the send
		 // succeeded, whichever branch runs.
		 if(this.modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue,"SENT",transactionId,notifTransaction.sendTime,0))
			 return true;
		 
		 return true;

}
    public Integer getSpeedInKMH(int value,String unitsToShow)
    {
		try
		{
			// Only "km/h" and "mph" are recognised. Any other unit returns null, and a null unit
			// string is caught and also returns null.
			if(unitsToShow.equals("km/h"))
			{
				return (value);
			}
			else if(unitsToShow.equals("mph"))
			{
				// Converts miles per hour to km/h and rounds to the nearest integer, e.g. 60 mph
				// gives 96.56 and returns 97.
				Double kmh = (value*1.609344);
				return Math.round(kmh.floatValue());
			}
		}
		catch(Exception Ex)
		{
			return null;
		}
		return null;
    }
	
	public boolean editDeviceIgnitionProperties(int idDevice,int enabled)
	{
		
		 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
		 if(deviceInfo == null)
			 return false;
		 
		 if(!this.modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled))
			 return false;
		 
		 ST300IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
		 if(ignitionConfig == null)
			 return false;
		 
		 if(!dataBaseController.putNeedConfigFlag("sp_zaltebex_functions_ignition", idDevice))
		 	return false;
		 
		 
		 TransactionInfo notifTransaction = this.sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		 if(!notifTransaction.sendOK)
			 return false;
		 
		 if(dataBaseController.changeSendConfigFlagAndStatus("sp_zaltebex_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
		 return true;
		 
		 return true;

	}
	
	public OperationResult editDeviceMotorDisableConfig(int idDevice,int enabled,String username)
	{
		StringBuffer operationLog= new StringBuffer();
		OperationResult result = new OperationResult(operationLog,false, -1,-1);
		
	
		// Every early exit returns the preset failure result: result false and code -1.
		if(!this.validateAndConnectToResultsDB())
			return result;
		
		long now = System.currentTimeMillis();
		
		 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
		 if(deviceInfo == null)
			 return result;
		 String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		 
		 if(!this.modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled))
			 return result;
		 
		 ST300MotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
		 if(motorDisableConfig == null)
			 return result;
		 
		 
		 TransactionInfo notifTransaction = this.sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		 if(!notifTransaction.sendOK)
		 {
			 // The transaction id is parsed even on a failed send. A non-numeric or null id throws
			 // here, and this method has no surrounding catch.
			 resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled,"NOT SENT", now, nowInText,0,"",username);
			 operationLog.append("cmd not sent");
			 return result;
		 }
		 // Success is recorded as soon as the command is sent. The locate SMS and the flag update
		 // below cannot turn it back to failure.
		 result.result = true;
		 result.resultCode = 1;
		 result.insertedId = notifTransaction.transactionId;
		 
		 long transactionId = Long.parseLong(notifTransaction.transactionId);
		 resultsDB.insertIgnitionCommandInfo(transactionId, deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText,0,"",username);
			
		 //----------------------Send second message
		 
	        //Make Locate message

	      	try
	      	{
		        SIMCard card = dataBaseController.getSIMCardInfoFromDeviceId(idDevice);
		        if(card!=null)
		        {
			        
		        	 String imei = deviceInfo.IMEI;
		        	 int length = imei.length();
		        	 int number = length-10;
		        	 // Takes the 9 characters ending one before the last IMEI digit. For a
		        	 // 15-digit IMEI that is positions 5 to 13, dropping the final digit. An IMEI
		        	 // shorter than 10 characters makes the start negative and throws, which the
		        	 // surrounding catch absorbs, so no locate SMS is sent.
		        	 String suntechId = imei.substring(number, length-1);

		        	 String locateSMS = "ST300CMD;"+suntechId+";02;StatusReq";
			        
		        	 // ST640 units take the ST600 command prefix. Every other sub-model gets the
		        	 // ST300 prefix.
		        	 if(deviceInfo.subModel.equals("ST640"))
		        		 locateSMS = "ST600CMD;"+suntechId+";02;StatusReq";
			        
			         //Send Locate message
			          SMSController smsController = new SMSController();
			          SMSResponse response = smsController.sendSMS(card.ICCID, card.MSISDN, card.provider, locateSMS);
			          if(response.sent == true)
			          {
						 //Save message to database
			        	  DateHandler dateHandler = new DateHandler();
			        	  String timeText = dateHandler.getTimeText(now, "UTC");
				            this.dataBaseController.addNewRegisterToSMSToDevices(idDevice,locateSMS,response.response,now,timeText,0);
			          }
		        }
	      	}
	      	catch(Exception ex)
	      	{
	      		ex.printStackTrace();
	      	}
		 
		 
		 if(dataBaseController.changeSendConfigFlagAndStatus("sp_zaltebex_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
		 return result;
		 
		 return result;

	}
	
	public boolean editDeviceStartStopProperties(int idDevice,ST300StartStopConfig config)
	{
		
		 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
		 if(deviceInfo == null)
			 return false;
		 
		 // config must not be null; it is used unguarded here and there is no catch in this
		 // method.
		 if(!this.modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode,config.long_stop_enabled,config.long_stop_time))
			 return false;
		 

		 if(!dataBaseController.putNeedConfigFlag("sp_zaltebex_functions_start_stop", idDevice))
		 	return false;
		 
		 
		 TransactionInfo notifTransaction = this.sendConfigStartStopRequestToDevice(config, deviceInfo);
		 if(!notifTransaction.sendOK)
			 return false;
		 
		 if(dataBaseController.changeSendConfigFlagAndStatus("sp_zaltebex_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
		 return true;
		 
		 return true;

	}
		
	/**
	 * Only stores the offset and flags the distance-meter function. No device transaction is
	 * started in this method.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance)
	{
		
		 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
		 if(deviceInfo == null)
			 return false;
		 
		 if(!this.modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance))
			 return false;
		 

		 // The trailing semicolon ends the if statement, so true is returned even when setting the
		 // flag fails. Nothing is sent to the device here.
		 if(!dataBaseController.putNeedConfigFlag("sp_zaltebex_functions_distance_meter", idDevice));
		 	return true;

	}
		
		@Override
		public StringBuffer getXMLResultPointsWithinInterval(int deviceId,long startTime,long endTime)
		{
			try
			{
				StringBuffer xml = new StringBuffer();
				
				
				boolean ignoreEventsWithoutGPS = false;
				// Events without a GPS fix are included as well.
				ArrayList<ST300ResultPoint> points = this.getResultPointsWithinInterval(deviceId, startTime, endTime,ignoreEventsWithoutGPS);
				for(int i=0;i<points.size();i++)
				{
					try
					{
						ST300ResultPoint result = points.get(i);
						
						StringBuffer resultXML = getXMLResultPointInfo(result);
						if(resultXML!=null)
							xml.append(resultXML);
					}catch(Exception ex) {}
				}
				
				return xml;
			}
			catch(Exception Ex)
			{
				// Any failure while fetching returns null rather than an empty buffer.
				return null;
			}
		}
		
		public StringBuffer getXMLResultPointInfo(ST300ResultPoint result)
		{
			try
			{		
				StringBuffer xml = new StringBuffer();
				
		        xml.append("<PositionResult>");
		            xml.append("<IdResult>"+result.resultId+"</IdResult>");
		            xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
		            // Calling toString on a null latitude or longitude throws, and the method then
		            // returns null for this point.
		            xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
		            xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
		            xml.append("<Time>"+result.time+"</Time>");
		            xml.append("<LocationType>"+result.locationType+"</LocationType>");
		            // The cell identity is MCC, MNC, LAC and CID joined by single spaces inside
		            // one element.
		            xml.append("<CellId><![CDATA["+ result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
		            xml.append("<HasCellPosition>0</HasCellPosition>");
		            xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
		            xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
		            xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
		            xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");            
		            xml.append("<EventType><![CDATA["+ result.eventType+"]]></EventType>");
		            xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
		           
		            xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
		            xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory+"]]></ExternalEventCategory>");
		            xml.append("<ExternalEventName><![CDATA["+ result.externalEventName+"]]></ExternalEventName>");
		            xml.append("<ExternalEventSource><![CDATA["+ result.externalEventSource+"]]></ExternalEventSource>");
		            xml.append("<ExternalEventParams><![CDATA["+ result.externalEventParams+"]]></ExternalEventParams>");
		            xml.append("<OtherParams><![CDATA["+ result.otherParams+"]]></OtherParams>");
		            xml.append("<HasAnalog1><![CDATA["+ result.hasAnalog1+"]]></HasAnalog1>");
		            
		            // The value, category and event tags are written only when the matching Has
		            // flag is true. The Has tag itself is always present.
		            if(result.hasAnalog1)            
		            {
		            	xml.append("<Analog1><![CDATA["+ result.analog1+"]]></Analog1>");
		                xml.append("<CatAnalog1><![CDATA["+ result.catAnalog1+"]]></CatAnalog1>");
		                xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
		            }
		            xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
		            if(result.hasAnalog2)
		            {
		            	xml.append("<Analog2><![CDATA["+ result.analog2+"]]></Analog2>");
		                xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
		                xml.append("<EvtAnalog2><![CDATA["+ result.evtAnalog2+"]]></EvtAnalog2>");
		            }
		            xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
		            if(result.hasDigital1)
		            {
		            	xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
		                xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
		                xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
		            }
		            xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
		            if(result.hasDigital2)
		            {
		            	xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
		                xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
		                xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
		            }            
		        xml.append("</PositionResult>");
		              
			    return xml;
				
			}
			catch(Exception Ex)
			{
				return null;
			}
		}		

}
