package syrivia;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

// Web controller for MG2G devices: sends configuration requests to a device, records their
// status and renders result points as XML.
public class MG2GSpecificDeviceWebController extends GenericDeviceWebController
{
	    public MG2GDBMethods modelDBMethods;
	    public MG2GDBMethods_Results resultsDB; 
	    GarneTroDataBaseController dataBaseController;
	    
	    public String getXMLEditMovementAlarmConfig(HttpServletRequest request)
	    {
	    	try
	    	{
	    		String message = "";
	    		String insertId = "null";    	
	    		
	    		int idDevice = Integer.parseInt(request.getParameter("deviceId")); 
	    		int enabled = Integer.parseInt(request.getParameter("enabled"));    		
	    		int distance = 20;
	    		int on_alarm_action = 0;	    		
		    		    		
	    		boolean result = false;
	    		StringBuffer xml = new StringBuffer("<AdminResult>");    			    		
		    	result = editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);		    	
		    	
		    	if (result == true)
		    		message = "OK";
		    	else
		    		message = "ERROR";
		    	
		    	xml.append("<Message>" + message + "</Message>");    	    			
				xml.append("<InsertId>" + insertId + "</InsertId>");    		
	    		
			    if (result == true)
			    {
			    	xml.append("<OperationResult>true</OperationResult>");    	
			    }	    			    		    	
				else	    		
				{
					xml.append("<OperationResult>false</OperationResult>");
				}
			    xml.append("</AdminResult>");
			    return xml.toString();
	    	}
	    	catch (Exception e)
	    	{	    		
	    	}
			return null;
	    }

	    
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
		    	
		    	if (result == true)
		    		message = "OK";
		    	else
		    		message = "ERROR";
		    	
		    	xml.append("<Message>" + message + "</Message>");    	    			
				xml.append("<InsertId>" + insertId + "</InsertId>");    		
	    		
			    if (result == true)
			    {
			    	xml.append("<OperationResult>true</OperationResult>");    	
			    }	    			    		    	
				else	    		
				{
					xml.append("<OperationResult>false</OperationResult>");
				}
			    xml.append("</AdminResult>");
			    return xml.toString();
	    	}
	    	catch (Exception e)
	    	{	    		
	    	}
			return null;
	    }
	    

	    public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
    	{
    		MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
    	    if (deviceInfo == null)
    		return false;
    		
    		if (modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall) == false)
    			return false;
    		
    		MG2GCallConfig callConfig =  modelDBMethods.getCallConfig(idDevice);
    		if (callConfig == null)
    			return false;
    		
    		if (dataBaseController.putNeedConfigFlag("sp_syrivia_functions_call", idDevice)==false)
 	     		   return false;
    		TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig, deviceInfo);		    	
   		    if (notifTransaction.sendOK == false)
   		    	return false;
   		    if (dataBaseController.changeSendConfigFlagAndStatus("sp_syrivia_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
   		    {
   		    	// a failed status update does not fail the request
   		    }
    		
    		return true;    		
    	}
	    
	    
	    public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode)
    	{
    		MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
    	    if (deviceInfo == null)
    		return false;
    		
    		int numberOfRings = 0;
    		if (mode == 0)
    			numberOfRings = 1;
    		else if (mode == 1)
    			numberOfRings = 3;
    		
    		if (modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings) == false)
    			return false;
    		
    		MG2GAutoAnswerCallConfig callConfig =  modelDBMethods.getAutoAnswerCallConfig(idDevice);
    		if (callConfig == null)
    			return false;
    		
    		if (dataBaseController.putNeedConfigFlag("sp_syrivia_functions_autoanswercall", idDevice)==false)
 	     		   return false;
    		TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);		    	
   		    if (notifTransaction.sendOK == false)
   		    	return false;
   		    if (dataBaseController.changeSendConfigFlagAndStatus("sp_syrivia_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
   		    {
   		    	// a failed status update does not fail the request
   		    }
		    
    		
    		return true;    		
    	}
	    		
	    
	    public boolean editDeviceTrackingProperties(int idDevice, MG2GTrackingConfig trackingConfig, Vector usedDigitalInputs) 
	    {
	    	try
	    	{
	    		MG2GDeviceInfo deviceInfo =modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
	    		if (deviceInfo == null)
	    			return false;
	    		
	    		if (modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled) == false)
	    			return false;
	    	
	    		
	    		if (trackingConfig == null)
	    			return false;
	    		
	    		if (dataBaseController.putNeedConfigFlag("sp_syrivia_functions_tracking", idDevice)==false)
	 	     		   return false;
	    		TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, usedDigitalInputs);		    	
	   		    if (notifTransaction.sendOK == false)
	   		    	return false;
	   		 		   		    
	   		    if (dataBaseController.changeSendConfigFlagAndStatus("sp_syrivia_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
	   		    {
	   		    	// a failed status update does not fail the request
	   		    }
			    
	    		
	    		return true;
			}
	    	catch (Exception e)
	    	{	    		
	    		return false;
	    	}
	    }

	    
	    public boolean editDeviceHarshDrivingProperties(int idDevice, MG2GHarshDrivingConfig config) 
	    {
	    	try
	    	{			
	    			MG2GDeviceInfo deviceInfo =modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
		    		if (deviceInfo == null)
		    			return false;
		    		
		    		if (modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled) == false)
		    			return false;
		    	
		    		if (config == null)
		    			return false;
		    		
		    		if (dataBaseController.putNeedConfigFlag("sp_syrivia_functions_harsh_driving", idDevice)==false)
		 	     		   return false;
		    		
		    		TransactionInfo notifTransaction = sendConfigHarshDrivingRequestToDevice(config, deviceInfo);
		   		    if (notifTransaction.sendOK == false)
		   		    	return false;
		   		    				   					    
		   		 if (dataBaseController.changeSendConfigFlagAndStatus("sp_syrivia_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
		   		 {
		   		    	// a failed status update does not fail the request
		    	}   		    				    	
	    		
	    		return true;
			}
	    	catch (Exception e)
	    	{
	    		return false;
	    	}
	    }

	    public boolean editDeviceCrashDetectionProperties(int idDevice, MG2GCrashDetectionConfig config) 
	    {
	    	try
	    	{			
	    			MG2GDeviceInfo deviceInfo =modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
		    		if (deviceInfo == null)
		    			return false;
		    		
		    		if (modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled) == false)
		    			return false;
		    	
		    		if (config == null)
		    			return false;
		    		
		    		if (dataBaseController.putNeedConfigFlag("sp_syrivia_functions_crash_detection", idDevice)==false)
		 	     		   return false;
		    		
		    		TransactionInfo notifTransaction = sendConfigCrashDetectionRequestToDevice(config, deviceInfo);
		   		    if (notifTransaction.sendOK == false)
		   		    	return false;
		   		    				   					    
		   		 if (dataBaseController.changeSendConfigFlagAndStatus("sp_syrivia_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
		   		 {
		   		    	// a failed status update does not fail the request
		    	}   		    				    	
	    		
	    		return true;
			}
	    	catch (Exception e)
	    	{
	    		return false;
	    	}
	    }

	    
	    public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed, MG2GSpeedAlertConfig speedAlertConfig, int speedToShow,String unitToShow)
    	{
    		MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
    		
    		
    		speedAlertConfig.maxSpeed = maxSpeed;
    		speedAlertConfig.enabled = enabled;      		
    		
    	    if (deviceInfo == null)
    		return false;
    	    
    	    
    	    if (modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow) == false)
    			return false;
    	    
    		if (speedAlertConfig == null)
    			return false;
    		
    		if (dataBaseController.putNeedConfigFlag("sp_syrivia_functions_speed", idDevice)==false)
 	     		   return false;
    		
    		TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
   		    if (notifTransaction.sendOK == false)
   		    	return false;
   		    if (dataBaseController.changeSendConfigFlagAndStatus("sp_syrivia_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
   		    {
   		    	// a failed status update does not fail the request
   		    } 		    		    	
    		       		
    		return true;
    	}
	    
	    
	    public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber, int outputValue)
    	{    
    		if (validateAndConnectToResultsDB() == false)
    			return false;

    		long now = System.currentTimeMillis();
    		MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
    		
    		if (deviceInfo == null)
    			return false;
    		
    		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
    		
    		if (modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "NOT SENT",0, 0, 0) == false)
    			return false;
    		
    		MG2GDigitalOutputConfig outputConfig = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
    	
    		if (outputConfig == null)
    			return false;
    		
    		 String valueName ="";
   		     if (outputConfig.currentValue == 0)
   		    	 valueName = outputConfig.value0Name;
   		     else
   		    	 valueName = outputConfig.value1Name;
   		     
    		
    		TransactionInfo notifTransaction = sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);
    		if (notifTransaction.sendOK == false)
    		{//idCommand,id,outputNumber,outputValue,valueOptionName,status, insertTimeInLong, insertTimeInString ,sendTimeInLong , sendTimeInString
    			resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId),deviceInfo.idDevice,outputConfig.outputNumber,outputConfig.currentValue,valueName,"NOT SENT",now,nowInText,0,"");
    			return false;
    		}
    		else
    		{
    		  long transactionId = Long.parseLong(notifTransaction.transactionId);
			  resultsDB.insertDigitalOutputCommandInfo(transactionId,deviceInfo.idDevice,outputConfig.outputNumber,outputConfig.currentValue,valueName,"SENT",now,nowInText,0,"");
    		}
    		
    		
    		if (modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "SENT", Long.parseLong(notifTransaction.transactionId),notifTransaction.sendTime, 0) == false)
    		{
    			// a failed status update does not fail the request
    		}
    		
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
    				Double kmh = value * 1.609344;    		
    				return Math.round(kmh.floatValue());    		    	
    			}
    		}
    		catch(Exception e)
    		{
    			
    		}
    	    return null;
    	}
	    	
	    
	    public boolean editDeviceIgnitionProperties(int idDevice, int enabled)
    	{
    		MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
    	    if (deviceInfo == null)
    		return false;
    		
    		if (modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled) == false)
    			return false;
    		
    		MG2GIgnitionSensorConfig ignitionConfig =  modelDBMethods.getIgnitionAlertConfig(idDevice);
    		if (ignitionConfig == null)
    			return false;
    		
    		if (dataBaseController.putNeedConfigFlag("sp_syrivia_functions_ignition", idDevice)==false)
 	     		   return false;
 		    		
    		TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);		    	
   		    if (notifTransaction.sendOK == false)
   		    	return false;
   		    if (dataBaseController.changeSendConfigFlagAndStatus("sp_syrivia_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
   		    {
   		    	// a failed status update does not fail the request
   		    }
		    
    		
    		return true;    		
    	}
	    
	    
	    public boolean editDeviceMotorDisableConfig(int idDevice, int enabled)
    	{    		
    		if (validateAndConnectToResultsDB() == false)
    			return false;
    		
    		long now = System.currentTimeMillis();
    		MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
    		
    		if (deviceInfo == null)
    			return false;
    		
    		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
    		
    		if (modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled) == false)
    			return false;    		
    		 		
    		MG2GMotorDisableConfig motorDisableConfig =  modelDBMethods.getMotorDisableConfig(idDevice);
    		if (motorDisableConfig == null)
    			return false;
    		
    		TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
    		if (notifTransaction.sendOK == false)
    		{
    			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice,motorDisableConfig.enabled,"NOT SENT",now, nowInText,0,"");
    			return false;
    		}    		
    		else
    		{
    			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice,motorDisableConfig.enabled,"SENT",now, nowInText,0,"");			
    		}   		    		
    		if (dataBaseController.changeSendConfigFlagAndStatus("sp_syrivia_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
    		{
    	   		    	// a failed status update does not fail the request
    	    }
    		    	    		
    		return true;
    	}
	    
	    public boolean editDeviceStartStopProperties(int idDevice, MG2GStartStopConfig config)
    	{
    	   MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);

    	    if (deviceInfo == null)
    		return false;
    		
    		if (modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time) == false)
    			return false;
    		
    		if (dataBaseController.putNeedConfigFlag("sp_syrivia_functions_start_stop", idDevice)==false)
 	     		   return false;
        		
    		TransactionInfo notifTransaction = sendConfigStartStopRequestToDevice(config, deviceInfo);
   		    if (notifTransaction.sendOK == false)
   		    	return false;
   		    if (dataBaseController.changeSendConfigFlagAndStatus("sp_syrivia_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
   		    {
   		    	// a failed status update does not fail the request
   		    } 	    		    	
    		
    		return true;
    	}
	    
	    public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
    	{
    		MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
    	    if (deviceInfo == null)
    		return false;    		   	    
    	    		
    		if (modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance) == false)
    			return false;
    		
    		if (dataBaseController.putNeedConfigFlag("sp_syrivia_functions_distance_meter", idDevice)==false)
    		{
    			// a failed flag update does not fail the request
    		}
    	
    		return true;
    	}
	    
	    
	    
	    @Override
	    public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime)
	    {
	    	try
	    	{

	    		StringBuffer xml = new StringBuffer();
	    		
	    		Vector points = getResultPointsWithinInterval(deviceId, startTime, endTime);
	    		
	    		for (int i=0; i < points.size(); i++)
	    		{
	    			try
	    			{
	    				MG2GResultPoint result = (MG2GResultPoint)(MG2GResultPoint)points.elementAt(i);
	    				StringBuffer resultXML = getXMLResultPointInfo(result);
	    			
		    			if (resultXML != null)
		    				xml.append(resultXML);
	    			}
	    			catch (Exception e)
	    			{}
	    		}	    		
	    		
	    		
	    		return xml;
	    	
	    	}
	    	catch (Exception e)
	    	{
	    		
	    	}
	    	return null;
	    }

	    
	    
	    public StringBuffer getXMLResultPointInfo(MG2GResultPoint result)
	    {
	    	try
	    	{

	    		StringBuffer xml = new StringBuffer();
	    		
	    		
	    		xml.append("<PositionResult>");
	    		xml.append("<IdResult>" + result.resultId + "</IdResult>");
	    		xml.append("<IdDevice>" + result.deviceId+ "</IdDevice>");
	    		xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");   
	    		xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");        		    
	    		xml.append("<Time>" + result.time + "</Time>");
	    		xml.append("<LocationType>" + result.locationType + "</LocationType>");
	    		xml.append("<CellId><![CDATA[" + result.MCC + " "  + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");    		    
	    		xml.append("<HasCellPosition>" + 0 + "</HasCellPosition>");    		    
	    		xml.append("<Battery><![CDATA[" +  result.batteryStatus + "]]></Battery>");
	    		xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>"); 
	    		xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
	    		xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
	    		xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
	    		xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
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
	    		
	    	}
	    	return null;
	    }
	        
}
