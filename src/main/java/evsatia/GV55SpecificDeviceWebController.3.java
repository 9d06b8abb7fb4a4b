package evsatia;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class GV55SpecificDeviceWebController extends GenericDeviceWebController
{
	public GV55DBMethods modelDBMethods;
	public GV55DBMethods_Results resultsDB;
	
	GarneTroDataBaseController dataBaseController;
	
	public String getXMLEditLongStopEventConfig(HttpServletRequest request)
	{
		try
		{
			//Request -------------------------------------------------------------------------
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			int longStopTime = Integer.parseInt(request.getParameter("longStop"));
			
			GV55StartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			startStopConfig.long_stop_enabled = enabled;
			startStopConfig.long_stop_time = longStopTime;
			
			//Verificar si hay que activar el Tracking
			if(enabled==1)
			{
				//Start/Stop Inteligente
				startStopConfig.mode = 1;
				
				//Activar Tracking
				GV55TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
				trackingConfig.enabled = 1;
				Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
				editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs);
				
				GV55HarshDrivingConfig harshDrivingConfig = modelDBMethods.getHarshDrivingConfig(idDevice);
				GV55CrashDetectionConfig crashDetectionConfig = modelDBMethods.getCrashDetectionConfig(idDevice);
				
				//Activar Harsh Driving
				harshDrivingConfig.enabled = 1;
				editDeviceHarshDrivingProperties(idDevice, harshDrivingConfig);
				
				//Activar Crash Detecton
				crashDetectionConfig.enabled = 1;
				editDeviceCrashDetectionProperties(idDevice, crashDetectionConfig);
			}
			
			//Operation info ------------------------------------------------------------------
			boolean result = false;
			//Calling the method to set the new config in the databases and send it to the device 
			StringBuffer xml = new StringBuffer("<AdminResult>");
				
			result = editDeviceStartStopProperties(idDevice, startStopConfig);				
			if (result)
				message="OK";
			else
				message="ERROR";
			
			//Setting the fields for the xml
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
	
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request)
	{
		try
		{
			//Request -------------------------------------------------------------------------
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
			
			//Operation info ------------------------------------------------------------------
			boolean result = false;
			//Calling the method to set the new config in the databases and send it to the device 
			StringBuffer xml = new StringBuffer("<AdminResult>");
				
			result = setDeviceDistanceMeterOffset(idDevice, totalDistance);
			if (result)
				message="OK";
			else
				message="ERROR";
			
			//Setting the fields for the xml
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
	
	public String getXMLEditMovementAlarmConfig(HttpServletRequest request)
	{
		try
		{
			//Request -------------------------------------------------------------------------
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			int distance = 20;
			int on_alarm_action = 0;
			
			//Operation info ------------------------------------------------------------------
			boolean result = false;
			//Calling the method to set the new config in the databases and send it to the device 
			StringBuffer xml = new StringBuffer("<AdminResult>");
				
			result = editDeviceMovementAlertProperties(idDevice,enabled,on_alarm_action,distance);
			if (result)
				message="OK";
			else
				message="ERROR";
			
			//Setting the fields for the xml
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
	
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)
	{
		try
		{
			//Request -------------------------------------------------------------------------
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			//Operation info ------------------------------------------------------------------
			boolean result = false;
			//Calling the method to set the new config in the databases and send it to the device 
			StringBuffer xml = new StringBuffer("<AdminResult>");
				
			result = editPanicButtonAlertProperties(idDevice);
			if (result)
				message="OK";
			else
				message="ERROR";
			
			//Setting the fields for the xml
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
	
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
	{
		//Getting the device
		GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo==null)
			return false;	
		
		//Inserting the new call configuration in the DB
		boolean result = modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall);
		if (!result)
			return false;

		//Getting the new call configuration as it is in the DB
		GV55CallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
		if(callConfig==null)
			return false;

		//Putting the NEED CONFIG Flag while waiting the config confirmation from the GPS device.
		boolean putFlag = dataBaseController.putNeedConfigFlag("sp_evsatia_functions_call",idDevice);
		if(!putFlag)
			return false;

		//Trying to send the new call configuration to the device
		TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig, deviceInfo);
		if(!notifTransaction.sendOK)
			return false;

		//If the configuration notification was correctly sent, then put the SEND CONFIG
		//Flag in the DB while waiting the config acknowlegment message from the GPS Device.
		boolean flagChanged = dataBaseController.changeSendConfigFlagAndStatus("sp_evsatia_functions_call",idDevice,1, notifTransaction.sendTime,notifTransaction.transactionId);
		if(!flagChanged)
		{
			//ERROR
		}
		return true;
	}
	
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode)
	{
		//Getting the device
		GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo==null)
			return false;	
		
		//Calculating the number of rings
		int numberOfRings = 0;		
		
		if(mode==0)
			numberOfRings = 1;
		else if (mode==1)
			numberOfRings = 3;
		
		//Inserting the new  configuration in the local DB
		boolean result = modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings);
		if (!result) {
			return false;
		}
		
		
		//Getting the new auto-answer call configuration as it is in the DB
		GV55AutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if(callConfig==null)
			return false;

		//Putting the NEED CONFIG Flag
		boolean putFlag = dataBaseController.putNeedConfigFlag("sp_evsatia_functions_autoanswercall",idDevice);
		if(!putFlag)
			return false;

		//Trying to send the new auto-answer call configuration to the device
		TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		if(!notifTransaction.sendOK)
			return false;

		//If the configuration notification was correctly sent, then put the SEND CONFIG
		//Flag in the DB while waiting the config acknowlegment message from the GPS Device.
		boolean flagChanged = dataBaseController.changeSendConfigFlagAndStatus("sp_evsatia_functions_autoanswercall",idDevice,1, notifTransaction.sendTime,notifTransaction.transactionId);
		if(!flagChanged)
		{
			//ERROR
		}
		return true;
	}
	
	public boolean editDeviceTrackingProperties(int idDevice, GV55TrackingConfig trackingConfig, Vector usedDigitalInputs)
	{
		try
		{
			//Getting the device
			GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
			if (deviceInfo==null)
				return false;
	
			//Inserting the new Tracking configuration in the DB
			boolean result = modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled);
			if (!result)
				return false;
	
			if(trackingConfig==null)
				return false;

			//Putting the NEED Config Flag
			boolean putFlag = dataBaseController.putNeedConfigFlag("sp_evsatia_functions_tracking",idDevice);
			if(!putFlag)
				return false;
		
			//Sending the Tracking Config ...
			TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, usedDigitalInputs);
			if(!notifTransaction.sendOK)
				return false;

			boolean flagChanged = dataBaseController.changeSendConfigFlagAndStatus("sp_evsatia_functions_tracking",idDevice,1, notifTransaction.sendTime,notifTransaction.transactionId);
			if(!flagChanged)
			{
				//ERROR
			}
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	public boolean editDeviceHarshDrivingProperties(int idDevice, GV55HarshDrivingConfig config)
	{
		try
		{
			//Getting the device
			GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
			if (deviceInfo==null)
				return false;
	
			//Inserting the new Harsh Driving configuration in the DB
			boolean result = modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled);
			if (!result)
				return false;
	
			if(config==null)
				return false;

			//Putting the NEED Config Flag
			boolean putFlag = dataBaseController.putNeedConfigFlag("sp_evsatia_functions_harsh_driving",idDevice);
			if(!putFlag)
				return false;
		
			//Sending the Harsh Driving Config ...
			TransactionInfo notifTransaction = sendConfigHarshDrivingRequestToDevice(config, deviceInfo);
			if(!notifTransaction.sendOK)
				return false;

			boolean flagChanged = dataBaseController.changeSendConfigFlagAndStatus("sp_evsatia_functions_harsh_driving",idDevice,1, notifTransaction.sendTime,notifTransaction.transactionId);
			if(!flagChanged)
			{
				//ERROR
			}
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	public boolean editDeviceCrashDetectionProperties(int idDevice, GV55CrashDetectionConfig config)
	{
		try
		{
			//Getting the device
			GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
			if (deviceInfo==null)
				return false;
	
			//Inserting the new Crash Detection configuration in the DB
			boolean result = modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled);
			if (!result)
				return false;
	
			if(config==null)
				return false;

			//Putting the NEED Config Flag
			boolean putFlag = dataBaseController.putNeedConfigFlag("sp_evsatia_functions_crash_detection",idDevice);
			if(!putFlag)
				return false;
		
			//Sending the Crash Detection Config ...
			TransactionInfo notifTransaction = sendConfigCrashDetectionRequestToDevice(config, deviceInfo);
			if(!notifTransaction.sendOK)
				return false;

			boolean flagChanged = dataBaseController.changeSendConfigFlagAndStatus("sp_evsatia_functions_crash_detection",idDevice,1, notifTransaction.sendTime,notifTransaction.transactionId);
			if(!flagChanged)
			{
				//ERROR
			}
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed, GV55SpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow)
	{
		//Getting the device
		GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
		speedAlertConfig.maxSpeed = maxSpeed;	//Replacing old maxSpeed with latest
		speedAlertConfig.enabled = enabled;
		
		if (deviceInfo==null)
			return false;
		
		//Inserting the new Speed configuration in the DB
		boolean result = modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow);
	
		if (!result)
			return false;

		if(speedAlertConfig==null)
			return false;

		boolean putFlag = dataBaseController.putNeedConfigFlag("sp_evsatia_functions_speed",idDevice);
		if(!putFlag)
			return false;
	
		TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);	
		if(!notifTransaction.sendOK)
			return false;
	
		boolean flagChanged = dataBaseController.changeSendConfigFlagAndStatus("sp_evsatia_functions_speed",idDevice,1, notifTransaction.sendTime,notifTransaction.transactionId);
		if(!flagChanged)
		{
			//ERROR
		}	
		return true;
		
	}
	
	public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber, int outputValue)
	{
		boolean connectionOK = validateAndConnectToResultsDB();
		if(!connectionOK)
			return false;

		long now = System.currentTimeMillis();

		GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);

		//Verify if the device exists
		if (deviceInfo==null)
			return false;

		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);

		//Inserting the new Digital Output CONFIG in the database
		boolean result = modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "NOT SENT", 0L, 0L, 0L);

		//If the operation in the DB was no OK ...
		if (!result)
			return false;

		//Getting the just inserted CONFIG as it is in the DB
		GV55DigitalOutputConfig outputConfig = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
		if(outputConfig==null)
			return false;

		//Getting the OutputValue
		String valueName = "";
		if(outputConfig.currentValue==0)
			valueName = outputConfig.value0Name;
		else
			valueName = outputConfig.value1Name;

		//Trying to send the new config to the device
		TransactionInfo notifTransaction = sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);

		//If no confirmation about the configuration was received ....
		if(!notifTransaction.sendOK)
		{
			//ERROR
			//Insert the CONFIG attempt in the Results Database
			long transactionId = Long.parseLong(notifTransaction.transactionId);
			resultsDB.insertDigitalOutputCommandInfo(transactionId, deviceInfo.idDevice, outputConfig.outputNumber, 
					outputConfig.currentValue, valueName, "NOT SENT", 
					now, nowInText, 0L, "");

			return false;
		}

		//If the new config was correctly sent to the device then log it properly ...
		long transactionId = Long.parseLong(notifTransaction.transactionId);
		resultsDB.insertDigitalOutputCommandInfo(transactionId, deviceInfo.idDevice, outputConfig.outputNumber, 
				outputConfig.currentValue, valueName, "SENT", 
				now, nowInText, 0L, "");

		//If the configuration notification was correctly sent, then store the SENT status in the DB
		result = modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "SENT", transactionId, notifTransaction.sendTime, 0L);
		if(!result)
		{
			//ERROR			
		}
		return true;		
	}
	
	public Integer getSpeedInKMH(int value, String unitsToShow)
	{
		Double kmh;
 		try{
			if(unitsToShow.equals("km/h"))
			{
				return value;
			}
			else if(unitsToShow.equals("mph"))
			{
				kmh = value*1.609344;
				return Math.round(kmh.floatValue());
			}
		}catch(Exception e)
		{
			return null;
		}
			
		return null;
	}
	
	public boolean editDeviceIgnitionProperties(int idDevice, int enabled)
	{
		//Getting the device
		GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo==null)
			return false;	
		
		//Inserting the new ignition alarm configuration in the DB
		boolean result = modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled);
		if (!result)
			return false;

		//Getting the new ignition alarm configuration as it is in the DB
		GV55IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
		if(ignitionConfig==null)
			return false;

		//Putting the NEED CONFIG Flag
		boolean putFlag = dataBaseController.putNeedConfigFlag("sp_evsatia_functions_ignition",idDevice);
		if(!putFlag)
			return false;

		//Trying to send the new ignition alarm configuration to the device
		TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		if(!notifTransaction.sendOK)
			return false;

		//If the configuration notification was correctly sent, then put the SEND CONFIG
		//Flag in the DB
		boolean flagChanged = dataBaseController.changeSendConfigFlagAndStatus("sp_evsatia_functions_ignition",idDevice,1, notifTransaction.sendTime,notifTransaction.transactionId);
		if(!flagChanged)
		{
			//ERROR
		}
		return true;
	}
	
	public boolean editDeviceMotorDisableConfig(int idDevice, int enabled, String username)
	{
		boolean connectionOK = validateAndConnectToResultsDB();
		if(!connectionOK)
			return false;

		long now = System.currentTimeMillis();

		GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);

		//Verify if the device exists
		if (deviceInfo==null)
			return false;

		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);

		//Inserting the new Ignition Disable CHANGE in the database (devices table)
		boolean result = modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled);

		//If the operation in the DB was no OK ...
		if (!result)
			return false;

		//Getting the just inserted CONFIG as it is in the DB
		GV55MotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
		if(motorDisableConfig==null)
			return false;

		//Trying to send the new config to the device
		TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);

		//If no confirmation about the configuration was received ....
		if(!notifTransaction.sendOK)
		{
			//ERROR
			//Insert the CONFIG attempt in the Results Database
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0L, "", username);
			return false;
		}

		//If the new config was correctly sent to the device then log it properly ...
		resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0L, "", username);

		//If the configuration notification was correctly sent, then put the SEND CONFIG
		//Flag in the DB
		boolean flagChanged = dataBaseController.changeSendConfigFlagAndStatus("sp_evsatia_functions_motor_disable",idDevice,1, notifTransaction.sendTime,notifTransaction.transactionId);
		if(!flagChanged)
		{
			//ERROR
		}
		return true;
	}
	
	public boolean editDeviceStartStopProperties(int idDevice, GV55StartStopConfig config)
	{
		//Getting the device
		GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo==null)
			return false;
		
		//Inserting the new Start/Stop configuration in the DB
		boolean result = modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode ,config.long_stop_enabled, config.long_stop_time);
		if (!result)
			return false;

		boolean putFlag = dataBaseController.putNeedConfigFlag("sp_evsatia_functions_start_stop",idDevice);
		if(!putFlag)
			return false;		
	
		TransactionInfo notifTransaction = sendConfigStartStopRequestToDevice(config, deviceInfo);	
		if(!notifTransaction.sendOK)
			return false;
	
		boolean flagChanged = dataBaseController.changeSendConfigFlagAndStatus("sp_evsatia_functions_start_stop",idDevice,1, notifTransaction.sendTime,notifTransaction.transactionId);
		if(!flagChanged)
		{
			//ERROR
		}	
		return true;
	}
	
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
	{
		//Getting the device
		GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo==null)
			return false;
		
		//Inserting the new distance meter offset in the DB
		boolean result = modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance);
		if (result)
		{
			//The result of putting the flag does not change the outcome
			dataBaseController.putNeedConfigFlag("sp_evsatia_functions_distance_meter",idDevice);
		}
		else
			return false;
		
		return true;
	}
	
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime) { 
		try
		{
			StringBuffer xml = new StringBuffer();
			GV55ResultPoint result;
			StringBuffer resultXML;
			
			Vector points = getResultPointsWithinInterval(deviceId, startTime, endTime);
			for(int i=0; i<points.size();i++)
			{
				result = null;
				resultXML = null;
				try
				{
					result = (GV55ResultPoint)points.elementAt(i);
					resultXML = getXMLResultPointInfo(result);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e)
				{
					
				}
			}
			
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
}
