package cyradex;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

//this class is an auxiliary to get and handle requests from the administration web page. It manipulates information 
//reported by devices and needed in the application.
public class GL500MSpecificDeviceWebController extends GenericDeviceWebController
{
	//log4j logger
    Logger logger = Logger.getLogger(GL500MSpecificDeviceWebController.class);
	
	//object to manipulate GL500M data in the local database
	public GL500MDBMethods modelDBMethods;
	//object to manipulate generic device data in the local database
	GarneTroDataBaseController dataBaseController;
	
	//object to manipulate GL500M data in the results database
	public GL500MDBMethods_Results resultsDB;
	
	//methods to edit configuration properties. Each config method sends an order to the device and after that
	//it sets the needconfig flag. the status of the property is change when the device sends the ack of the order   

	
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
	{
	    //variables required to send notification request to the device
	    TransactionInfo notifTransaction;
	    
	    //get device information and communication parameters
	    GL500MDeviceInfo deviceInfo = this.modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
	    	    
	    // Without device info and communication parameters no order can be sent, so nothing is
	    // written to the local database in that case.
	    if(deviceInfo == null)
	    	return false;
    	
	    //update the information in the local database
	    if(!this.modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall))
	        return false;
	    
	    //get the stored call config
	    GL500MCallConfig callConfig = this.modelDBMethods.getCallConfig(idDevice);
	        
	    //check if the object was obtained correctly
	    if(callConfig==null)
	        return false;

	    //set device flag to true and status to pending
	    if(!this.dataBaseController.putNeedConfigFlag("sp_cyradex_functions_call", idDevice))
	        return false;
	    
	    //send the notification request to the device
	    notifTransaction = this.sendConfigCallRequestToDevice(callConfig, deviceInfo);
	    
	    // When the send fails, the need-config flag set just above stays in place and the
	    // send-config flag is not touched.
	    if(!notifTransaction.sendOK)
	        return false;
	    
	    //The request was sent correctly
	    //set SendConfig flag to true
	    if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_cyradex_functions_call", 
	            idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
	        return true;
	    
	    // Returns true once the order was sent, whether or not the send-config flag update
	    // succeeded.
	    return true;	    
	}
	
	/**
	 * Unlike the other edit methods, the mode is translated into a ring count before it is stored
	 * and sent.
	 */
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode)
	{
	    //variables required to send notification request to the device
	    TransactionInfo notifTransaction;
	    
	    //get device information and communication parameters
	    GL500MDeviceInfo deviceInfo = this.modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
	    	    
	    if(deviceInfo == null)
	    	return false;
    	
	    //convert mode
	    int numberOfRings = 0;
	        // Mode 0 gives 1 ring and mode 1 gives 3 rings. Any other mode keeps 0 rings.
	        if(mode==0)
	            numberOfRings = 1;
	        else
	            if(mode==1)
	                numberOfRings = 3;
	    
	    //update the information in the local database
	    if(!this.modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings))
	        return false;
	    
	    //get the stored auto answer call config
	    GL500MAutoAnswerCallConfig callConfig = this.modelDBMethods.getAutoAnswerCallConfig(idDevice);
	        
	    //check if the object was obtained correctly
	    if(callConfig==null)
	        return false;

	    //set device flag to true and status to pending
	    if(!this.dataBaseController.putNeedConfigFlag("sp_cyradex_functions_autoanswercall", idDevice))
	        return false;
	    
	    //send the notification request to the device
	    notifTransaction = this.sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
	    
	    // When the send fails, the need-config flag set just above stays in place and the
	    // send-config flag is not touched.
	    if(!notifTransaction.sendOK)
	        return false;
	    
	    //The request was sent correctly
	    //set SendConfig flag to true
	    if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_cyradex_functions_autoanswercall", 
	            idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
	        return true;
	    
	    // Returns true once the order was sent, whether or not the send-config flag update
	    // succeeded.
	    return true;
	    
	}
	
	/**
	 * The tracking values are taken from the caller's object rather than read back from the
	 * database after the edit.
	 */
	public boolean editDeviceTrackingProperties(int idDevice, GL500MTrackingConfig trackingConfig, GL500MConfig config)
	{
	    //variables required to send notification request to the device
	    TransactionInfo notifTransaction;
	    
	    //get device information and communication parameters
	    GL500MDeviceInfo deviceInfo = this.modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
	    	    
	    // Without device info and communication parameters no order can be sent, so nothing is
	    // written to the local database.
	    if(deviceInfo == null)
	    	return false;
    	
	    //update the information in the local database
	    if(!this.modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled,trackingConfig.checkInterval,
				trackingConfig.sendInterval,trackingConfig.ignitionCheckInterval,trackingConfig.ignitionSendInterval))
	        return false;
	        
	    //check if the object was obtained correctly
	    if(trackingConfig==null)
	        return false;

	    //set device flag to true and status to pending
	    if(!this.dataBaseController.putNeedConfigFlag("sp_cyradex_functions_tracking", idDevice))
	        return false;
	    
	    //send the notification request to the device
	    notifTransaction = this.sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, config);
	    
	    // When the send fails, the need-config flag set just above stays in place and the
	    // send-config flag is not touched.
	    if(!notifTransaction.sendOK)
	        return false;
	    
	    //The request was sent correctly
	    //set SendConfig flag to true
	    if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_cyradex_functions_tracking", 
	            idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
	        return true;
	    
	    // Returns true once the order was sent, whether or not the send-config flag update
	    // succeeded.
	    return true;	    
	}
	
	//edit speed alert configuration
    //function receives the device id, speed, and configured units
    public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed, 
    		GL500MSpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow, GL500MConfig config)
    {
        // These fields are written on the caller's object, so the caller sees the new speed,
        // enabled state and GPS mode after the call.
        speedAlertConfig.maxSpeed = maxSpeed;
        speedAlertConfig.enabled = enabled;
        // The GPS mode follows the enabled state: 2 when the alert is enabled (enabled == 1),
        // otherwise 1.
        speedAlertConfig.gpsMode = 1;
        if(speedAlertConfig.enabled==1)
        	speedAlertConfig.gpsMode = 2;
        
	    //variables required to send notification request to the device
	    TransactionInfo notifTransaction;
	    
	    //get device information and communication parameters
	    GL500MDeviceInfo deviceInfo = this.modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
	    	    
	    // The caller's object has already been modified at this point, even if the method returns
	    // false here.
	    if(deviceInfo == null)
	    	return false;
    	
	    //update the information in the local database
	    if(!this.modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow))
	        return false;
	        
	    //check if the object was obtained correctly
	    if(speedAlertConfig==null)
	        return false;

	    //set device flag to true and status to pending
	    if(!this.dataBaseController.putNeedConfigFlag("sp_cyradex_functions_speed", idDevice))
	        return false;
	    
	    //send the notification request to the device
	    notifTransaction = this.sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo, config);
	    
	    // When the send fails, the need-config flag set just above stays in place and the
	    // send-config flag is not touched.
	    if(!notifTransaction.sendOK)
	        return false;
	    
	    //The request was sent correctly
	    //set SendConfig flag to true
	    if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_cyradex_functions_speed", 
	            idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
	        return true;
	    
	    // Returns true once the order was sent, whether or not the send-config flag update
	    // succeeded.
	    return true;
	}
    
    //convert a speed given in km/h or mph to km/h
    public Integer getSpeedInKMH(int  enteredSpeed, String unitsToShow)
    {
        //initialize output result
        Integer result = null;
        
        // Any exception, including a null unit string, makes the method return null instead of
        // throwing.
        try
        {
            // The unit match is exact and case sensitive, so "KM/H" or "Mph" fall through to null.
            if(unitsToShow.equals("km/h"))
            {
                result = enteredSpeed;
                return result;                
            }
            
            // Example: 60 mph * 1.609344 = 96.56 km/h, which rounds to 97.
            if(unitsToShow.equals("mph"))
            {
                //convert entered speed to km/h
                Double kmh = ((enteredSpeed)*1.609344);
                //Round result to nearest integer
                result =  Math.round(kmh.floatValue());
                return result;                
            }
            
            // Unknown units give null rather than a default speed, so callers must check for null.
            return null;
        }
        catch(Exception e)
        {
            return null;
        }
    }
    
    /**
     * Follows the same order as the other edit methods: store the config, read it back, flag it as
     * pending, send it, then mark it as sent.
     */
    public boolean editDeviceIgnitionProperties(int idDevice, int enabled)
	{
	    //variables required to send notification request to the device
	    TransactionInfo notifTransaction;
	    
	    //get device information and communication parameters
	    GL500MDeviceInfo deviceInfo = this.modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
	    	    
	    if(deviceInfo == null)
	    	return false;
    	
	    //update the information in the local database
	    if(!this.modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled))
	        return false;
	    
	    //get the stored ignition alert config
	    GL500MIgnitionSensorConfig ignitionConfig = this.modelDBMethods.getIgnitionAlertConfig(idDevice);
	        
	    //check if the object was obtained correctly
	    if(ignitionConfig==null)
	        return false;

	    //set device flag to true and status to pending
	    if(!this.dataBaseController.putNeedConfigFlag("sp_cyradex_functions_ignition", idDevice))
	        return false;
	    
	    //send the notification request to the device
	    notifTransaction = this.sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
	    
	    if(!notifTransaction.sendOK)
	        return false;
	    
	    //The request was sent correctly
	    //set SendConfig flag to true
	    if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_cyradex_functions_ignition", 
	            idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
	        return true;
	    
	    return true;
	    
	}

	//change motor disable configuration
	public boolean editDeviceMotorDisableConfig(int idDevice, int enabled)
	{
		//verify connection to db
		if(!this.validateAndConnectToResultsDB())
			return false;
		
		//define time variables for notification
		long notificationTimeInMillisUTC = System.currentTimeMillis();
    	// The time is captured before any database work, so the stored notification time is the
    	// moment of the request.
    	String notificationTimeInStringInSelectedTZ;
		
	    //get device information
	    GL500MDeviceInfo deviceInfo = this.modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
	    	    
	    // Without device info the time-zone offset is unknown, so the method stops before anything
	    // is recorded.
	    if(deviceInfo == null)
	    	return false;
	    
	    //get time in selected time zone
	    notificationTimeInStringInSelectedTZ = this.getTimeInStringInSelectedTimeZone
				(notificationTimeInMillisUTC, deviceInfo.timeOffset_hours);
    	
	    //update the information in the local database
	    if(!this.modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled))
	        return false;
	    
	    //get the stored motor disable config
	    GL500MMotorDisableConfig motorDisableConfig = this.modelDBMethods.getMotorDisableConfig(idDevice);
	        
	    //check if the object was obtained correctly
	    if(motorDisableConfig==null)
	        return false;
	    
	    //send the notification request to the device
	    TransactionInfo notifTransaction = this.sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
	    
	    //if the notification was not sent, register the command as Not Sent
	    if(!notifTransaction.sendOK)
	    {
	    	// Every motor-disable request is logged in the results database, with status "NOT
	    	// SENT" here and "SENT" below. The transaction id must be numeric text for parseLong.
	    	this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, 
	    			motorDisableConfig.enabled, "NOT SENT", notificationTimeInMillisUTC, 
	    			notificationTimeInStringInSelectedTZ, 0L, "");
	        // On a failed send only the results record is written. The send-config flag is left
	        // unchanged.
	        return false;
	    }
	    else
	    {
	    	// The results record is written before the send-config flag is updated.
	    	this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, 
	    			motorDisableConfig.enabled, "SENT", notificationTimeInMillisUTC, 
	    			notificationTimeInStringInSelectedTZ, 0L, "");
	    }
	    
	    //The request was sent correctly
	    //set SendConfig flag to true
	    if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_cyradex_functions_motor_disable", 
	            idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
	        return true;
	    
	    // Returns true once the order was sent, whether or not the send-config flag update
	    // succeeded.
	    return true;
	    
	}
	
	/**
	 * No read-back step here. The caller's config object is stored and sent directly.
	 */
	public boolean editDeviceStartStopProperties(int idDevice, GL500MStartStopConfig config)
	{
	    //get device information and communication parameters
	    GL500MDeviceInfo deviceInfo = this.modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
	    	    
	    // Without device info and communication parameters no order can be sent, so nothing is
	    // written to the local database.
	    if(deviceInfo == null)
	    	return false;
    	
	    //update the information in the local database
	    if(!this.modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, 
	    		config.long_stop_time))
	        return false;
	    
        //set device flag to true and status to pending
	    if(!this.dataBaseController.putNeedConfigFlag("sp_cyradex_functions_start_stop", idDevice))
	        return false;
	    
	    //send the notification request to the device
	    TransactionInfo notifTransaction = this.sendConfigStartStopRequestToDevice(config, deviceInfo);
	    
	    // When the send fails, the need-config flag set just above stays in place and the
	    // send-config flag is not touched.
	    if(!notifTransaction.sendOK)
	        return false;
	    
	    //The request was sent correctly
	    //set SendConfig flag to true
	    if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_cyradex_functions_start_stop", 
	            idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
	        return true;
	    
	    // Returns true once the order was sent, whether or not the send-config flag update
	    // succeeded.
	    return true;
	    
	}	
	
	/**
	 * Only stores the offset and marks the device as needing config. No order is sent to the
	 * device from this method.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
	{
	    //get device information and communication parameters
	    GL500MDeviceInfo deviceInfo = this.modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
	    
	    // Without device info the offset is not stored.
	    if(deviceInfo == null)
	    	return false;
	    
		// A database failure here is the only failure this method reports after the device lookup.
		if(!modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance))
			return false;

		// The flag result is ignored, so success depends only on storing the offset.
		if(!this.dataBaseController.putNeedConfigFlag("sp_cyradex_functions_distance_meter", idDevice))
			;//the result of setting the flag does not change the outcome
		
		// Returns true whenever the device exists and the offset was stored.
		return true;
	}
	
	//method to fill XML with all result points within some interval
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(
			int deviceId, long startTime, long endTime)
	{
		// A failure while fetching the points gives null, which callers can tell apart from an
		// empty buffer meaning no points.
		try
		{
			//create xml string buffer
			StringBuffer xml = new StringBuffer();
		
			//get points
			boolean ignoreEventsWithoutGPS = false;
			// Events without GPS are kept, so cell-only points also appear in the output.
			ArrayList<GL500MResultPoint> points = this.getResultPointsWithinInterval
					(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
		
			//for each point
			for(int i = 0; i<points.size(); i++)
			{
				// A point that fails to convert is skipped, so the output can hold fewer entries
				// than the interval contains.
				try
				{
					//get result
					GL500MResultPoint result = points.get(i);
					
					//get its xml
					StringBuffer resultXML = this.getXMLResultPointInfo(result);
				
					//if xml was obtained, append the information
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch (Exception e) 
				{
					//error while processing one result, ignore it
				}
			}
			
			// Entries are concatenated with no enclosing root element, so the caller must wrap
			// them.
			return xml;
		}
		catch (Exception e) 
		{
			//exception while creating the xml
			return null;
		}
		
	}
	
	//method to fill XML with result info
	public StringBuffer getXMLResultPointInfo(GL500MResultPoint result)
	{
		// Any exception, for example a null latitude or longitude, makes the whole entry null, and
		// the caller skips it.
		try 
		{
			//create stringbuffer and append header
			StringBuffer xml = new StringBuffer();
	        xml.append("<PositionResult>");	 
		    xml.append("<IdResult>" + result.resultId + "</IdResult>");
		    xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
		    // Latitude and longitude use toString(), so a null value throws here rather than
		    // printing "null".
		    xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
		    xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
			xml.append("<MCC><![CDATA[" + result.MCC + "]]></MCC>");
			xml.append("<MNC><![CDATA[" + result.MNC + "]]></MNC>");
			xml.append("<LAC><![CDATA[" + result.LAC + "]]></LAC>");
			xml.append("<CID><![CDATA[" + result.CID + "]]></CID>");
			xml.append("<Accuracy><![CDATA[" + result.accuracy + "]]></Accuracy>");
	    	xml.append("<Time>" + result.time + "</Time>");
	    	xml.append("<LocationType>" + result.locationType + "</LocationType>");
	    	// The cell id is MCC, MNC, LAC and CID joined by single spaces.
	    	xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + 
	    				result.LAC + " " + result.CID + "]]></CellId>");
			// Always reported as 0 for this device type.
			xml.append("<HasCellPosition>0</HasCellPosition>");
			xml.append("<Battery><![CDATA[" + result.batteryStatus  + "]]></Battery>");
			xml.append("<Speed><![CDATA[" + result.speed  + "]]></Speed>");
			xml.append("<Bearing><![CDATA[" + result.bearing  + "]]></Bearing>");
			xml.append("<Ignition><![CDATA[" + result.ignition  + "]]></Ignition>");
			xml.append("<EventType><![CDATA[" + result.eventType  + "]]></EventType>");
			// The event name is derived from the event type at render time rather than stored with
			// the point.
			xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType)+ "]]></EventName>");
		    xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
    		xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory  + 
		    		"]]></ExternalEventCategory>");
    		xml.append("<ExternalEventName><![CDATA[" + result.externalEventName  + 
		    		"]]></ExternalEventName>");
    		xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource  + 
		    		"]]></ExternalEventSource>");
    		xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams  + 
		    		"]]></ExternalEventParams>");	
	    	xml.append("<OtherParams><![CDATA[" + result.otherParams  + "]]></OtherParams>");
	    	xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
			
	    	// Analog 1 value, category and event are written only when HasAnalog1 is true.
	    	if(result.hasAnalog1)
	    	{
		    	xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
	    	}
	    	
	    	xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
			
	    	// Analog 2 value, category and event are written only when HasAnalog2 is true.
	    	if(result.hasAnalog2)
	    	{
		    	xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");		
	    	}
			
	        xml.append("</PositionResult>");
	        
	        return xml;
		}
		catch (Exception e) 
		{
			return null;
		}		
	}
	
	/**
	 * Builds an AdminResult document for a new digital input alert. Any parse error, a missing
	 * parameter or a missing session user makes it log the exception and return null.
	 */
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
		//create local variables to save special parameters of the request
		boolean sendmail, allTime;
		int eventTypeInAllowedTable, idDevice, days;
		String message, status, mailA, mailB, startTime, endTime, insertId;
		GarneTroUserInfo auxUser;
		
		try
		{
			//if the connection to results db is closed, try to open it
			if(!this.validateAndConnectToResultsDB())
				return null;

			// get logged user info
			auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
	        
			//initialize variables
			insertId = "null";
			// InsertId is always the literal text "null" in the response, since insertId is never
			// reassigned.
			message = "";
			
			//read request parameters
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			mailA = request.getParameter("mailA");
			mailB = request.getParameter("mailB");
			allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			
			boolean overnight = false;
			startTime = "00:00:00";
			endTime = "23:59:59";
			// The days parameter is required even when allTime is true, because parseInt fails on
			// a missing value.
			days = Integer.parseInt(request.getParameter("days"));
			
			// The default window 00:00:00 to 23:59:59 applies only when allTime is true.
			if(!allTime)
			{
				// Start and end times are expected as "HH:mm". Seconds are appended below.
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				//get seconds to verify overnight
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				// Example: "22:30" gives 22*3600 + 30*60 = 81000 seconds.
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + 
						Integer.parseInt(splittedStartTime[1])*60;
				
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + 
						Integer.parseInt(splittedEndTime[1])*60;
				
				//convert to correct dates
				startTime = startTime + ":00";
				// Example: "06:00" becomes "06:00:00".
				endTime = endTime + ":00";
				
				//verify if it is overnight event
				if(secondsStartTime>=secondsEndTime)
					overnight = true;
			}
			
			// New alerts are always created with status "active".
			status = "active";
			
			//create alert for the new device
			boolean result = this.resultsDB.insertDeviceDigitalInputEventNotificationConfig(idDevice, 
							eventTypeInAllowedTable, sendmail, mailA, mailB, days, 
							overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			//create xml document
	        StringBuffer xml = new StringBuffer("<AdminResult>");
	        
			//check if the operation was executed correctly
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			// Message is "OK" on success and "ERROR" otherwise. OperationResult mirrors the same
			// result.
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
		    
	        xml.append("</AdminResult>");
	        
	        return xml.toString();
		}
		catch (Exception e) 
		{
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Same flow as the digital input version, but the alert is written to the analog input
	 * notification table.
	 */
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
    	//create local variables to save special parameters of the request
		boolean sendmail, allTime;
		int eventTypeInAllowedTable, idDevice, days;
		String message, status, mailA, mailB, startTime, endTime, insertId;
		GarneTroUserInfo auxUser;
		
		try
		{
			//if the connection to results db is closed, try to open it
			if(!this.validateAndConnectToResultsDB())
				return null;

			// get logged user info
			auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
	        
			//initialize variables
			insertId = "null";
			// InsertId is always the literal text "null" in the response, since insertId is never
			// reassigned.
			message = "";
			
			//read request parameters
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			mailA = request.getParameter("mailA");
			mailB = request.getParameter("mailB");
			allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			
			boolean overnight = false;
			startTime = "00:00:00";
			endTime = "23:59:59";
			// The days parameter is required even when allTime is true, because parseInt fails on
			// a missing value.
			days = Integer.parseInt(request.getParameter("days"));
			
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				//get seconds to verify overnight
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				// Example: "22:00" gives 79200 seconds and "06:00" gives 21600. A start at or
				// after the end marks the window as overnight, and equal times also count as
				// overnight.
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + 
						Integer.parseInt(splittedStartTime[1])*60;
				
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + 
						Integer.parseInt(splittedEndTime[1])*60;
				
				//convert to correct dates
				startTime = startTime + ":00";
				// Example: "06:00" becomes "06:00:00".
				endTime = endTime + ":00";
				
				//verify if it is overnight event
				if(secondsStartTime>=secondsEndTime)
					overnight = true;
			}
			
			// New alerts are always created with status "active".
			status = "active";
			
			//create alert for the new device
			boolean result = this.resultsDB.insertDeviceAnalogInputEventNotificationConfig(idDevice, 
							eventTypeInAllowedTable, sendmail, mailA, mailB, days, 
							overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			//create xml document
	        StringBuffer xml = new StringBuffer("<AdminResult>");
	        
			//check if the operation was executed correctly
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
		    
	        xml.append("</AdminResult>");
	        
	        return xml.toString();
		}
		catch (Exception e) 
		{
			// Exceptions are logged and turned into null, so callers must treat null as failure.
			this.logger.error("Exception", e);
			return null;
		}
	}
}
