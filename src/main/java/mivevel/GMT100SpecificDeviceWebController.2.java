package mivevel;

import branevio.DeviceInfo;
import branevio.GenericDeviceWebController;

import garnetro.GarneTroAppController;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Web controller for GMT100 devices. Builds XML responses for device configuration
 * reads and handles the edit requests that change those settings.
 */
 public class GMT100SpecificDeviceWebController extends GenericDeviceWebController
{

    /********************************************************************
     * 
     *		 C L A S S    V A R I A B L E S
     *
     ********************************************************************/
    
	// DB connection
    public GMT100DBMethods modelDBMethods ;    
    public GMT100DBMethods_Results resultsDB;
    GarneTroAppController appManager;
    // Logger
    Logger logger = Logger.getLogger(GMT100SpecificDeviceWebController.class);  
       
    
    /********************************************************************
     * 
     *		 C L A S S    M E T H O D S
     *
     ********************************************************************/
    public StringBuffer makeXMLIgnitionAlarmConfig( GMT100IgnitionSensorConfig config )
    {
    	try
    	{
	    	StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
				xml.append( "<Enabled>"+config.enabled+"</Enabled>" );
			xml.append("</IgnitionAlarmConfig>");
				
			return xml;
			
		} catch (Exception e) { logger.error("Exception",e);    	}
		return null;
    }
    
    /**
     * Gets the time zone ID and integer, sets it in the time zone of the user and returns
     * the time in text.
     * @param timeInMillisUTC
     * @param offsetInHours
     * @return
     */
    public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC,Float offsetInHours)
    {
    	try
    	{
	    	Calendar time = Calendar.getInstance();
	    	time.setTimeInMillis(timeInMillisUTC);
	    	String timeZone = "";
	    	if (offsetInHours < 0)
				timeZone += "-";
			else
				timeZone += "+";
			offsetInHours = Math.abs(offsetInHours);
			// Makes the hour to be an integer
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
    		timeZone += hoursInt;
    		// Separates the minutes in the hour
    		int minutesInt = new Double((offsetInHours-Math.floor(offsetInHours))*60).intValue();
    		if (minutesInt == 0)
    			timeZone += ":00";
    		else
    			timeZone += ":"+minutesInt;
    		
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			
			String timeZoneId = time.getTimeZone().getID();
			int day = time.get(Calendar.DATE);
			int month = (1 + time.get(Calendar.MONTH));
			int year = time.get(Calendar.YEAR);
			int hour = (time.get(Calendar.HOUR_OF_DAY));
			Integer minutes = (time.get(Calendar.MINUTE));
			Integer seconds = (time.get(Calendar.SECOND));
			String minutesString = "";
			if (minutes.intValue()>=10)
				minutesString = minutes.toString();
			else
				minutesString = "0"+minutes;
			String secondsString = "";
			if (seconds.intValue()>=10)
				secondsString = seconds.toString();
			else
				secondsString = "0"+seconds;
						
			String fullText = hour	+":"+minutesString+":"+secondsString +" "+day+"/"+month+"/"+year+" " +
						timeZoneId+" DD/MM/AA";
			logger.debug(fullText);
			return fullText;
    	}
    	catch(Exception e){return "null";}
    }
    
    /**
     * Gets the configuration of a motor disable device. It also includes the status of its
     * last command and time when it was sent.
     * @param request
     * @return
     */
    public String getXMLGetMotorDisableConfig( HttpServletRequest request )
    {
    	try
    	{
	    	int idDevice = Integer.parseInt( request.getParameter("deviceId") );    	
	    	return getXMLGetMotorDisableConfig( idDevice ).toString();
    	}
    	catch( Exception e )
    	{logger.error("Exception",e);    	}
    	return null;
    }
    
    /**
     * Gets the configuration of a motor disable device. It also includes the status of its
     * last command and time when it was sent.
     * @param idDevice
     * @return
     */
    public StringBuffer getXMLGetMotorDisableConfig( int idDevice )
    {
    	try
		{
			GMT100MotorDisableConfig config = modelDBMethods.getMotorDisableConfig( idDevice );    	    	
	    	DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
	    	String lastCommandTimeString = "";
	    	if (config.lastSentCommandTimeMillis != 0)
	    		lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis,deviceInfo.timeOffset_hours);
	    	config.setStringLastCommand(lastCommandTimeString);
	    	if( config == null )
	    	{ logger.debug("CONFIG IGNITION ES NULL"); return null; }
	    	
			return makeXMLMotorDisableConfig(config);
		}
		catch( Exception e )
		{logger.error("Exception",e);    	}
		return null;
    }
    
    /**
     * Creates StringBuffer of XML format with the information from the MotorDisableConfig object.
     * @param config
     * @return
     */
    public StringBuffer makeXMLMotorDisableConfig(GMT100MotorDisableConfig config)
    {
    	try
    	{
	    	StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
				xml.append( "<Enabled>"+config.enabled+"</Enabled>" );
				xml.append( "<LastCommandStatus><![CDATA["+config.statusOfLastCommand+"]]></LastCommandStatus>" );
				xml.append( "<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>" );
				xml.append( "<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>" );
			xml.append("</MotorDisableConfig>");				
			return xml;
    	}
    	catch( Exception e )
		{    	}
		return null;
    }
    
    /**
     * Query the DB to get the history of a device, filtered by the last 30 days.
     * @param request
     * @return
     */
    public String getXMLGetIgnitionCommandsHistory( HttpServletRequest request )
    {
    	try
    	{
    		if( !validateAndConnectToResultsDB() )
    			return null;
    		int idDevice = Integer.parseInt( request.getParameter("deviceId") );    	
	    	// Multiply one month for the miliseconds value
	    	long compareTime = System.currentTimeMillis() - 30L*86400*1000;
	    	Vector history = resultsDB.getIgnitionCommandHistory(idDevice,compareTime);    	
	    	logger.debug(compareTime);
	    	StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
	    	// Goes through the vector of history to generate the XML content
	    	for(int i=0; i<history.size();i++)
	    	{    
	    		try{
		    		GMT100MotorDisableConfig info = (GMT100MotorDisableConfig)((GMT100MotorDisableConfig)(history.elementAt(i)));
		    		StringBuffer aux = getMotorConfigXML(info);
		    		if(aux!=null)    			  	    			
		    			xml.append(aux);    	    		    					    		
	    		}
	    		catch (Exception e) {   }    	    	
	    	}
    	
    		xml.append("</IgnitionCommandsHistory>");    	    	
    		return xml.toString();
    	}
    	catch( Exception e )
		{logger.error("Exception",e);        	    	}
		return null;    	
    }
    
    /**
     * Gets the connection health history of a device, filtered by the last 7 days.
     * @param request
     * @return
     */
    public String getXMLGetConnectionHealthHistory( HttpServletRequest request )
    {
    	try
    	{
    		if( !validateAndConnectToResultsDB() )
    			return null;
    		int idDevice = Integer.parseInt( request.getParameter("deviceId") );    	
	    	// Multiply one week for the miliseconds value
	    	long compareTime = System.currentTimeMillis() - 7*86400*1000;
	    	GMT100DeviceInfo deviceInfo = modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters( idDevice );	    	
	    	Vector history = resultsDB.getConnectionHealthHistory(idDevice,compareTime);    	
	    	logger.debug(compareTime);
	    	StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
	    	// Goes through the vector of history to generate the XML content
	    	for(int i=0; i<history.size();i++)
	    	{    
	    		try{
		    		GMT100ConnectionHealth info = (GMT100ConnectionHealth)((GMT100ConnectionHealth)(history.elementAt(i)));
		    		StringBuffer aux = getConnectionHealthXML(info,deviceInfo);
		    		if(aux!=null)    			  	    			
		    			xml.append(aux);    	    		    					    		
	    		}
	    		catch (Exception e) {   }    	    	
	    	}
    	
    		xml.append("</ConnectionHealthHistory>");    	    	
    		return xml.toString();
    	}
    	catch( Exception e )
		{logger.error("Exception",e);        	    	}
		return null;    	
    }
    
    /**
     * Creates an XML of the object MotorDisableConfig
     * @param info
     * @return
     */
    public StringBuffer getMotorConfigXML( GMT100MotorDisableConfig info  )
    {
    	try
    	{
    		StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
    			xml.append( "<Enabled>"+info.enabled+"</Enabled>" );
    			xml.append( "<LastCommandStatus><![CDATA["+info.statusString+"]]></LastCommandStatus>" );
    			xml.append( "<LastCommandTimeInText><![CDATA["+info.lastSentCommandTimeString+"]]></LastCommandTimeInText>" );
    			xml.append( "<LastCommandTimeInMillis><![CDATA["+info.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>" );
    			xml.append( "<ReceiveTimeInMillis><![CDATA["+info.receiveTimeMillis+"]]></ReceiveTimeInMillis>" );
    			xml.append( "<ReceiveTimeInText><![CDATA["+info.receiveTimeString+"]]></ReceiveTimeInText>" );
    		xml.append("</MotorDisableConfig>");
			
			return xml;
    	}
    	catch( Exception e )
		{  e.printStackTrace();    	}  
		return null;
    }
    
    /**
     * Creates an XML of the GMT100ConnectionHealth object.
     * @param info
     * @param deviceInfo
     * @return
     */
    public StringBuffer getConnectionHealthXML( GMT100ConnectionHealth info, GMT100DeviceInfo deviceInfo )
    {
    	try
    	{
    		String timeDate = "";
    		if (info.time_millis > 0)
    			timeDate = getTimeInStringInSelectedTimeZone(info.time_millis,deviceInfo.timeOffset_hours);
    		StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
    		xml.append( "<Status><![CDATA["+info.status+"]]></Status>" );
    		xml.append( "<TimeInText><![CDATA["+timeDate+"]]></TimeInText>" );
    		xml.append( "<TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis>" );
    		xml.append("</ConnectionHealthStatus>");
			
			return xml;
    	}
    	catch( Exception e )
		{  e.printStackTrace();    	} 
		return null;
    }
    
    
    /////////////////////////////////////////////////////////////////////////////////77
    /////	MOVEMENT ALARM
    /////////////////////////////////////////////////////////////////////////////////77
    
    /**
     * Gets the movement configuration of a device.
     * @param request
     * @return
     */
    public String getXMLGetMovementAlarmConfig( HttpServletRequest request )
    {
    	try
    	{
	    	int idDevice = Integer.parseInt( request.getParameter("deviceId") );	    		    	
	    	return getXMLGetMovementAlarmConfig( idDevice ).toString();
    	}
    	catch( Exception e )
    	{     	}
    	return null;
    } 
    
    /**
     * Gets the movement configuration of a device.
     * @param idDevice
     * @return
     */
    public StringBuffer getXMLGetMovementAlarmConfig( int idDevice )
    {
    	try
    	{
			GMT100MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig( idDevice );
			if( config == null )
				return null;						
			return makeXMLMovementAlarmConfig( config );
    	} 
    	catch(Exception e) { }
		return null;
    }
    
    /**
     * Creates a StringBuffer of XML type with the information of the Movement Config object.
     * @param config
     * @return
     */
    public StringBuffer makeXMLMovementAlarmConfig( GMT100MoveAlarmConfig config )
    {
    	try
    	{
	    	StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
				xml.append( "<Enabled>"+config.enabled+"</Enabled>" );
				xml.append( "<Distance>"+config.distance+"</Distance>" );
				xml.append( "<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>" );				
			xml.append("</MovementAlarmConfig>");
			
			return xml;
    	}
    	catch( Exception e ){}
    	return null;
    }
    
    /////////////////////////////////////////////////////////////////////////////////77
    /////	IDLE TIME ALARM
    /////////////////////////////////////////////////////////////////////////////////77
    
    /**
     * Gets the start/stop configuration details of a device.
     * @param request
     * @return
     */
    public String getXMLGetIdleTimeAlarmConfig( HttpServletRequest request )
    {
    	try
    	{
	    	int idDevice = Integer.parseInt( request.getParameter("deviceId") );	    		    	
	    	return getXMLGetStartStopConfig(idDevice).toString();
    	}
    	catch( Exception e ){     	}
    	return null;
    }
    
    /**
     * Gets the start/stop configuration details of a device.
     * @param idDevice
     * @return
     */
    public StringBuffer getXMLGetStartStopConfig( int idDevice)
    {
    	try
    	{
			GMT100StartStopConfig config = modelDBMethods.getStartStopConfig( idDevice );
			if( config == null )
				return null;						
			return makeXMLLongStopConfig( config );
    	} 
    	catch(Exception e) { }
		return null;
    }
    
    /**
     * Creates an XML with the information of the start/stop configuration details.
     * @param config
     * @return
     */
    public StringBuffer makeXMLLongStopConfig( GMT100StartStopConfig config )
    {
    	try
    	{
	    	StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
				xml.append( "<Enabled>"+config.long_stop_enabled+"</Enabled>" );
				xml.append( "<LongStop>"+config.long_stop_time+"</LongStop>" );
			xml.append("</LongStopAlarmConfig>");
			
			return xml;
    	}
    	catch( Exception e ){}
    	return null;
    }
    
    ////////////////////////////////////////////77777
    /////	DISTANCE METER CONFIG
    ///////////////////////////////////////////779777
    
    /**
     * Returns the distance meter configuration of a device.
     * @param request
     * @return
     */
    public String getXMLGetDistanceMeterConfig( HttpServletRequest request )
    {
    	try
    	{
	    	int idDevice = Integer.parseInt( request.getParameter("deviceId") );
	    	return getXMLGetDistanceMeterConfig( idDevice ).toString();
    	} 
    	
    	catch( Exception e )
    	{ }
    	return null;
    }
    
    /**
     * Gets the distance meter configuration of a device.
     * @param idDevice
     * @return
     */
    public StringBuffer getXMLGetDistanceMeterConfig( int idDevice )
    {
    	try
		{
    		GMT100DistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig( idDevice );
    		if( config == null )
				return null;
    		return makeXMLDistanceMeterConfig( config );    		
		}
    	catch( Exception e )
		{    	    	}  
		return null;
    }
    
    /**
     * Creates an XML with the information about the distance meter configuration.
     * @param config
     * @return
     */
    public StringBuffer makeXMLDistanceMeterConfig( GMT100DistanceMeterInfo config )
    {
    	try
		{
	    	StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
				xml.append( "<TotalDistance>"+config.totalDistance+"</TotalDistance>" );				
			xml.append("</DistanceMeterConfig>");
			
			return xml;    		
		}
    	catch( Exception e )
		{    }  
		return null;
    }      
    
    ///////////////////////////////////////////////7777
    ////	CALL CONFIGURATION
    ///////////////////////////////////////////////77777
    
    /**
     * Gets the call configuration information of a device.
     * @param request
     * @return
     */
    public String getXMLGetCallConfig( HttpServletRequest request )
    {
    	try
    	{
    		int idDevice = Integer.parseInt( request.getParameter( "deviceId" ) );
    		return getXMLGetCallConfig(idDevice).toString();
    	}
    	catch( Exception e )
    	{}
    	return null;
    }
    
    public StringBuffer getXMLGetCallConfig( int idDevice)
    {
    	try
    	{
    		GMT100CallConfig config = modelDBMethods.getCallConfig( idDevice );
    		if(config == null)
    			return null;
    		return makeXMLCallConfig(config);
    	}
    	catch( Exception e )
    	{}
    	return null;
    }
    
    public StringBuffer makeXMLCallConfig( GMT100CallConfig config )
    {
    	try
    	{
    		StringBuffer xml = new StringBuffer("<CallConfig>");
    			xml.append("<Enabled>"+config.enabled+"</Enabled>");    			
    			xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");
    		xml.append("</CallConfig>");
    		
    		return xml;
    	}
    	catch( Exception e )
    	{}
    	return null;
    }
    
    //////////////////////////////////////////////////////////////7777
    /////	AUTO ANSWER CALL CONFIG
    //////////////////////////////////////////////////////////////77777
    
    /**
     * Gets the configuration for the call auto answer.
     * @param request
     * @return
     */
    public String getXMLGetAutoAnswerCallConfig( HttpServletRequest request )
    {
    	try
    	{
    		int idDevice = Integer.parseInt( request.getParameter( "deviceId" ) );
    		return getXMLGetAutoAnswerCallConfig(idDevice).toString();
    	}
    	catch( Exception e )
		{    	    	}
		return null;    	
    }
    
    /**
     * Gets the configuration for the call auto answer.
     * @param idDevice
     * @return
     */
    public StringBuffer getXMLGetAutoAnswerCallConfig( int idDevice )
    {
    	try
    	{
    		GMT100AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig( idDevice );
    		if(config == null)
    			return null;
    		return makeXMLAutoAnswerCallConfig(config);
    	}
    	catch( Exception e )
		{    	    	}
		return null; 
    }
    
    /**
     * Creates an XML with the information about the auto answer call configuration.
     * @param config
     * @return
     */
    public StringBuffer makeXMLAutoAnswerCallConfig( GMT100AutoAnswerCallConfig config )
    {
    	try
    	{
    		StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
    			xml.append("<Enabled>"+config.enabled+"</Enabled>");    			
    			int mode = 0;
    			if( config.numberOfRings > 1 )
    				mode = 1;
    			xml.append("<Mode>"+mode+"</Mode>");
    		xml.append("</AutoAnswerCallConfig>");
    		
    		return xml;
    	}
    	catch( Exception e )
		{    	    	}
		return null; 
    }
    
    
    //////////////////////////////////////////////////////////////7777
    /////	SPEED ALERT CONFIG
    //////////////////////////////////////////////////////////////77777
    
    /**
     * Gets the speed alert configuration of a device.
     * @param request
     * @return
     */
    public String getXMLGetSpeedAlertConfig( HttpServletRequest request )
    {
    	try
    	{
			int idDevice = Integer.parseInt( request.getParameter("deviceId") );			
			return getXMLSpeedAlertConfig( idDevice ).toString();			
    	}
    	catch( Exception e )
		{    	    	}
		return null;    	
    }
    
    /**
     * Gets the speed alert configuration of a device.
     * @param idDevice
     * @return
     */
    public StringBuffer getXMLSpeedAlertConfig( int idDevice )
    {
    	try
    	{
			GMT100SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig( idDevice );
			if(config == null)
    			return null;    		
			StringBuffer xml = makeXMLSpeedAlertConfig(config);			
			return xml;
    	}
    	catch( Exception e )
		{    	    	}
		return null; 
    }
    
    /**
     * Creates an XML with the information about the config.
     * @param config
     * @return
     */
    public StringBuffer makeXMLSpeedAlertConfig( GMT100SpeedAlertConfig config )
    {
    	try
    	{
    		StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
    			xml.append("<Enabled>"+config.enabled+"</Enabled>");
    			xml.append("<Speed><![CDATA["+config.maxSpeed+"]]></Speed>");    
    			xml.append("<SpeedToShow><![CDATA["+config.speedToShow+"]]></SpeedToShow>");  
    			xml.append("<UnitsToShow><![CDATA["+config.unitsToShow+"]]></UnitsToShow>");  
    		xml.append("</SpeedAlertConfig>");
    		
    		return xml;
    	}
    	catch( Exception e )
		{    	    	}
		return null; 
    }
    
    
    //////////////////////////////////////////////////////////////7777
    /////	TRACKING CONFIG
    //////////////////////////////////////////////////////////////77777
    
    /**
     * Gets the tracking configuration of a device.
     * @param request
     * @return
     */
    public String getXMLGetTrackingConfig( HttpServletRequest request )
    {
    	try
    	{
			int idDevice = Integer.parseInt( request.getParameter("deviceId") );			
			return getXMLGetTrackingConfig( idDevice ).toString();			
    	}
    	catch( Exception e )
		{    	    	}
		return null;    	
    }
    
    /**
     * Gets the tracking configuration of a device.
     * @param idDevice
     * @return
     */
    public StringBuffer getXMLGetTrackingConfig( int idDevice )
    {
    	try
    	{
			GMT100TrackingConfig config = modelDBMethods.getTrackingConfig( idDevice );
			if(config == null)
    			return null;
    		return makeXMLTrackingConfig( config );
    	}
    	catch( Exception e )
		{    	    	}
		return null; 
    }
    
    /**
     * Creates an XML with the information about the tracking config.
     * @param config
     * @return
     */
    public StringBuffer makeXMLTrackingConfig( GMT100TrackingConfig config )
    {
    	try
    	{
    		StringBuffer xml = new StringBuffer("<TrackingConfig>");
    			xml.append("<Enabled>"+config.enabled+"</Enabled>");    			
    		xml.append("</TrackingConfig>");
    		
    		return xml;
    	}
    	catch( Exception e )
		{    	    	}
		return null; 
    }   
    
    // EDIT FUNCTIONS   
    
    /**
     * Edits a Start/Stop long stop event config for a device.
     * @param request
     * @return
     */
    public String getXMLEditLongStopEventConfig( HttpServletRequest request )
    {
    	try
    	{	    		
    		String message = "";
    		String insertId = "null";
			
			int idDevice = Integer.parseInt( request.getParameter("deviceId") );	    		    	
			int enabled = Integer.parseInt( request.getParameter("enabled") );
			int longStopTime = Integer.parseInt( request.getParameter("longStop") );
			GMT100StartStopConfig startStopConfig = modelDBMethods.getStartStopConfig( idDevice );

			startStopConfig.long_stop_enabled = enabled;			
			startStopConfig.long_stop_time = longStopTime;			
			
			if(enabled == 1)
			{	//	Set the mode
				startStopConfig.mode = 1;
				GMT100TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig( idDevice );
				trackingConfig.enabled = 1;
				editDeviceTrackingProperties( idDevice, trackingConfig );
			}
			
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
				
				result = editDeviceStartStopProperties(idDevice, startStopConfig);
				if( result )
					message = "OK";
				else
					message = "ERROR";
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();
    	}
    	catch( Exception e )
    	{}
    	return null;
    }
    
    /**
     * Edits the offset of distance meter for a device. 
     * @param request
     * @return
     */
    public String getXMLEditDistanceMeterConfig( HttpServletRequest request )
    {
    	try
    	{	    		
    		String message = "";
    		String insertId = "null";
			
			int idDevice = Integer.parseInt( request.getParameter("deviceId") );	    		    	
			Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));

			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
				
				result = setDeviceDistanceMeterOffset( idDevice, totalDistance );
				if( result )
					message = "OK";
				else
					message = "ERROR";
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();
    	}
    	catch( Exception e )
    	{}
    	return null;
    }
    
    /**
     * Edits the movement alarm alert config of a device. Only the enabling is set.
     * @param request
     * @return
     */
    public String getXMLEditMovementAlarmConfig(HttpServletRequest request)
    {    	
    	try
    	{	    		
    		String message = "";
    		String insertId = "null";
			
			int idDevice = Integer.parseInt( request.getParameter("deviceId") );	    		    	
			int enabled = Integer.parseInt( request.getParameter("enabled") );
			int distance = 20;
			int on_alarm_action =0;
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
				
				result = editDeviceMovementAlertProperties( idDevice, enabled, on_alarm_action, distance  );
				if( result )
					message = "OK";
				else
					message = "ERROR";
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();
    	}
    	catch( Exception e )
    	{}
    	return null;
    }
    
    /**
     * Edits the panic button alarm config of a device.
     * @param request
     * @return
     */
    public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)
    {    	
    	try
    	{	    		
    		String message = "";
    		String insertId = "null";
			
			int idDevice = Integer.parseInt( request.getParameter("deviceId") );	    		    	
			
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
				
				result = editPanicButtonAlertProperties( idDevice );
				if( result )
					message = "OK";
				else
					message = "ERROR";
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();
    	}
    	catch( Exception e )
    	{}
    	return null;
    }    
    
}
