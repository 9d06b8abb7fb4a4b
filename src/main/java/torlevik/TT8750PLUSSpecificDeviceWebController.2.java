package torlevik;

import branevio.DeviceInfo;
import branevio.GenericDeviceWebController;

import garnetro.GarneTroAppController;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Builds XML responses for reading and editing TT8750+ device settings and histories. Failures
 * show up as null returns, not as exceptions.
 */
public class TT8750PLUSSpecificDeviceWebController extends GenericDeviceWebController {
	
	public TT8750PLUSDBMethods modelDBMethods;
	public TT8750PLUSDBMethods_Results resultsDB;
	GarneTroAppController appManager;
	
	Logger logger = Logger.getLogger(TT8750PLUSSpecificDeviceWebController.class);
	
	/**Get the XML with the {@link TT8750PLUSIgnitionSensorConfig} for a device
	 * @param request
	 * @return The XML with the IgnitionSensorConfig properties of the device
	 */
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request){
		// A missing or non-numeric deviceId, or a null result from the int overload, is caught,
		// logged and returned as null.
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetIgnitionAlarmConfig(idDevice).toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSIgnitionSensorConfig} for a device
	 * @param idDevice The device id
	 * @return The XML with the IgnitionSensorConfig properties of the device
	 */
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice){
		try {
			TT8750PLUSIgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			if(config==null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			else{
				return makeXMLIgnitionAlarmConfig(config);
			}
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**Makexml for ignition alarm config*/
	public StringBuffer makeXMLIgnitionAlarmConfig(TT8750PLUSIgnitionSensorConfig config){
		try {
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("</IgnitionAlarmConfig>");
			
			return xml;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**Get the time in text in the selected time zone
	 * */
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours){
		try {
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);
			
			// The sign is taken before the absolute value below, so a negative offset keeps its
			// "-" in the zone id.
			String timeZone = "";
			if(offsetInHours<0)
				timeZone += "-";
			else
				timeZone += "+";
			
			offsetInHours = Math.abs(offsetInHours);
			
			int hoursInt = (new Double(Math.floor(offsetInHours))).intValue();				
			timeZone += hoursInt;
			
			// Keeps only the whole minutes of the fractional hour, truncating any rest. For
			// example, 5.75 gives 5 hours and 45 minutes, so the zone string is "+5:45".
			int minutesInt = (new Double(((offsetInHours - Math.floor(offsetInHours))*60))).intValue();
			
			// A zero minute part is written as ":00" so the "GMT" id always has a minutes field. A
			// nonzero value is appended as is, so a single-digit minute gives a one-digit field
			// such as ":5".
			if(minutesInt==0){
				timeZone += ":00";
			}
			else{
				timeZone += ":" + minutesInt;
			}
			
			// The zone string is built as "GMT", a sign, hours, a colon and minutes, for example
			// "GMT-3:00". Changing its shape changes which zone TimeZone.getTimeZone resolves to,
			// and that zone sets every field read below.
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			// The text shows the id of the zone actually applied, which may differ from the string
			// built above.
			String timeZoneId = time.getTimeZone().getID();
			
			int day = time.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH is zero-based, so one is added to give 1 to 12.
			int month = time.get(Calendar.MONTH)+1;
			int year = time.get(Calendar.YEAR);
			
			
			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);
			
			String minutesString ="";
			if(minutes>=10){
				minutesString=minutes.toString();
			}
			else{
				minutesString = "0" + minutes;
			}
			
			String secondsString ="";
			if(seconds>=10){
				secondsString=seconds.toString();
			}
			else{
				secondsString = "0" + seconds;
			}
			
			// Day comes before month in this output, and the fixed "DD/MM/AA" suffix labels that
			// order for the reader.
			String fullText = hour + ":" + minutesString + ":" + secondsString + " " + day + "/" + month + "/" + year + " " + timeZoneId + " DD/MM/AA";
			logger.debug(fullText);
			
			return fullText;
		} catch (Exception e) {
			return "null";
		}
	}
	
	public String getXMLGetMotorDisableConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetMotorDisableConfig(idDevice).toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Returns the motor disable config of a device as XML, with the last command time shown in the
	 * device's own time offset. Any failure returns null.
	 */
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice){
		try {
			TT8750PLUSMotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			String lastCommandTimeString = "";
			// A stored time of 0 means no command time, and it is left as an empty string instead
			// of being formatted as the epoch.
			if(config.lastSentCommandTimeMillis!=0){
				lastCommandTimeString=getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			}
			// The formatted text is stored on the config before it is serialized, because
			// makeXMLMotorDisableConfig reads lastSentCommandTimeString.
			config.setStringLastCommand(lastCommandTimeString);
			
			// This test comes after config has already been dereferenced, so a null config is
			// caught by the catch block and gives null.
			if(config==null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			else{
				return makeXMLMotorDisableConfig(config);
			}
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * The status and time values are wrapped in CDATA so that text holding markup characters does
	 * not break the XML.
	 */
	public StringBuffer makeXMLMotorDisableConfig(TT8750PLUSMotorDisableConfig config){
		try {
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");			
			xml.append("<LastCommandStatus><![CDATA["+config.statusOfLastCommand+"]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			xml.append("</MotorDisableConfig>");
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the ignition commands sent to a device in the last 30 days
	 * @param request
	 * @return The XML with the ignition commands history of the device
	 */
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request){
		// Returns the ignition commands of the last 30 days as a history XML. It returns null when
		// the results database cannot be validated or reached, or when deviceId is missing or not
		// a number.
		try {
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// Thirty days in milliseconds, 2,592,000,000. This is more than the int range, so the
			// first factor is a long literal to keep the product from overflowing.
			long numberOfMilisecondsInTheMonth = 1000L*60*60*24*30;
			long compareTime = System.currentTimeMillis() - numberOfMilisecondsInTheMonth;
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
			TT8750PLUSMotorDisableConfig info;
			// Each entry is built in its own try, so an entry that fails to cast or serialize is
			// skipped silently and the rest of the history is still returned.
			for(int i=0;i<history.size();i++){
				try {
					info = (TT8750PLUSMotorDisableConfig)history.elementAt(i);
					StringBuffer aux = getMotorConfigXML(info);
					if(aux!=null){
						xml.append(aux);
					}
				} catch (Exception e) {}
			}
			xml.append("</IgnitionCommandsHistory>");
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**Get the XML with the connection health statuses of a device in the last 7 days
	 * @param request
	 * @return The XML with the connection health history of the device
	 */
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request){
		// Returns the connection health statuses of the last 7 days as XML. Each time is formatted
		// with the device's offset, which is read once before the loop.
		try {
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// Seven days in milliseconds, 604,800,000. This still fits in an int, but widening the
			// window past about 24 days would overflow unless the literal is made long.
			int numberOfMilisecondsInTheWeek = 1000*60*60*24*7;
			long compareTime = System.currentTimeMillis() - numberOfMilisecondsInTheWeek;
			TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice); 
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			TT8750PLUSConnectionHealth info;
			for(int i=0;i<history.size();i++){
				try {
					info = (TT8750PLUSConnectionHealth)history.elementAt(i);
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);
					if(aux!=null){
						xml.append(aux);
					}
				} catch (Exception e) {}
			}
			xml.append("</ConnectionHealthHistory>");
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	
	/**
	 * Serializes one history entry. Unlike makeXMLMotorDisableConfig, it uses statusString for the
	 * status and adds the receive time fields.
	 */
	public StringBuffer getMotorConfigXML(TT8750PLUSMotorDisableConfig config){
		try {
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");			
			xml.append("<LastCommandStatus><![CDATA["+config.statusString+"]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			xml.append("<ReceiveTimeInMillis><![CDATA["+config.receiveTimeMillis+"]]></ReceiveTimeInMillis>");
			xml.append("<ReceiveTimeInText><![CDATA["+config.receiveTimeString+"]]></ReceiveTimeInText>");			
			xml.append("</MotorDisableConfig>");
			
			return xml;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Serializes one connection health entry. A null deviceInfo only fails when the time is
	 * positive, and then the entry becomes null.
	 */
	public StringBuffer getConnectionHealthXML(TT8750PLUSConnectionHealth info, TT8750PLUSDeviceInfo deviceInfo){
		try {
			String timeDate="";
			// A nonpositive time is sent with empty text instead of a formatted date, while the
			// raw millis are still included.
			if(info.time_millis>0){
				timeDate=getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			}
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
			xml.append("<Status><![CDATA["+info.status+"]]></Status>");			
			xml.append("<TimeInText><![CDATA["+timeDate+"]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis>");			
			xml.append("</ConnectionHealthStatus>");
			
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSMoveAlarmConfig} for a device
	 * @param request
	 * @return The XML with the MovementAlarmConfig properties of the device
	 */
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request){
		try {
			// Any failure, including a null result from the overload when no config is stored,
			// returns null without logging.
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetMovementAlarmConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSMoveAlarmConfig} for a device
	 * @param idDevice The device id
	 * @return The XML with the MovementAlarmConfig properties of the device
	 */
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice){
		try {
			TT8750PLUSMoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				return makeXMLMovementAlarmConfig(config);
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Makexml for movement alarm config*/
	public StringBuffer makeXMLMovementAlarmConfig(TT8750PLUSMoveAlarmConfig config){
		try {
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Distance>"+config.distance+"</Distance>");
			xml.append("<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>");
			xml.append("</MovementAlarmConfig>");
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSIdleTimeAlertConfig} for a device
	 * @param request
	 * @return The XML with the IdleTimeAlarmConfig properties of the device
	 */
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetIdleTimeAlarmConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSIdleTimeAlertConfig} for a device
	 * @param idDevice The device id
	 * @return The XML with the IdleTimeAlarmConfig properties of the device
	 */
	public StringBuffer getXMLGetIdleTimeAlarmConfig(int idDevice){
		try {
			TT8750PLUSIdleTimeAlertConfig config = modelDBMethods.getIdleTimeAlertConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				return makeXMLIdleTimeAlarmConfig(config);
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Makexml for idle time alarm config*/
	public StringBuffer makeXMLIdleTimeAlarmConfig(TT8750PLUSIdleTimeAlertConfig config){
		try {
			StringBuffer xml = new StringBuffer("<IdleTimeAlarmConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<IdleTime>"+config.idle_time+"</IdleTime>");			
			xml.append("</IdleTimeAlarmConfig>");
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**Get the XML with the {@link TT8750PLUSDistanceMeterInfo} for a device
	 * @param request
	 * @return The XML with the DistanceMeterConfig properties of the device
	 */
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetDistanceMeterConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSDistanceMeterInfo} for a device
	 * @param idDevice The device id
	 * @return The XML with the DistanceMeterConfig properties of the device
	 */
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice){
		try {
			TT8750PLUSDistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				return makeXMLDistanceMeterConfig(config);
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Makexml for distance meter config*/
	public StringBuffer makeXMLDistanceMeterConfig(TT8750PLUSDistanceMeterInfo config){
		try {
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
			
			xml.append("<TotalDistance>"+config.totalDistance+"</TotalDistance>");
			xml.append("</DistanceMeterConfig>");
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSGuCallConfig} for a device
	 * @param request
	 * @return The XML with the CallConfig properties of the device
	 */
	public String getXMLGetCallConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetCallConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSGuCallConfig} for a device
	 * @param idDevice The device id
	 * @return The XML with the CallConfig properties of the device
	 */
	public StringBuffer getXMLGetCallConfig(int idDevice){
		try {
			TT8750PLUSGuCallConfig config = modelDBMethods.getCallConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				return makeXMLCallConfig(config);
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Makexml for call config*/
	public StringBuffer makeXMLCallConfig(TT8750PLUSGuCallConfig config){
		try {
			StringBuffer xml = new StringBuffer("<CallConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");
			xml.append("</CallConfig>");
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSAutoAnswerCallConfig} for a device
	 * @param request
	 * @return The XML with the AutoAnswerCallConfig properties of the device
	 */
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetAutoAnswerCallConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSAutoAnswerCallConfig} for a device
	 * @param idDevice The device id
	 * @return The XML with the AutoAnswerCallConfig properties of the device
	 */
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice){
		try {
			TT8750PLUSAutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				return makeXMLAutoAnswerCallConfig(config);
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Makexml for auto answer call config*/
	public StringBuffer makeXMLAutoAnswerCallConfig(TT8750PLUSAutoAnswerCallConfig config){
		try {
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			int mode = 0;
			// The ring count is reduced to a two-state mode. One ring or fewer gives 0, and more
			// than one ring gives 1.
			if(config.numberOfRings>1){
				mode = 1;
			}

			xml.append("<Mode>"+mode+"</Mode>");
			xml.append("</AutoAnswerCallConfig>");
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with all the {@link TT8750PLUSSpeedAlertConfig} for a device
	 * @param request
	 * @return The XML with the SpeedAlertConfig properties of the device
	 */
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// This delegates to getXMLSpeedAlertConfig, which is named without "Get", unlike the
			// other int overloads.
			return this.getXMLSpeedAlertConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with all the {@link TT8750PLUSSpeedAlertConfig} for a device
	 * @param idDevice The device id
	 * @return The XML with the SpeedAlertConfig properties of the device
	 */
	public StringBuffer getXMLSpeedAlertConfig(int idDevice){
		try {
			TT8750PLUSSpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			if(config==null){
				return null;
			}
			StringBuffer xml = makeXMLSpeedAlertConfig(config);
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Makexml for speed alert config*/
	public StringBuffer makeXMLSpeedAlertConfig(TT8750PLUSSpeedAlertConfig config){
		try {
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Speed><![CDATA["+config.speed+"]]></Speed>");
			xml.append("<SpeedToShow><![CDATA["+config.speedToShow+"]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA["+config.unitsToShow+"]]></UnitsToShow>");

			xml.append("</SpeedAlertConfig>");
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSTrackingConfig} for a device
	 * @param request
	 * @return The XML with the TrackingConfig properties of the device
	 */
	public String getXMLGetTrackingConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetTrackingConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSTrackingConfig} for a device
	 * @param idDevice The device id
	 * @return The XML with the TrackingConfig properties of the device
	 */
	public StringBuffer getXMLGetTrackingConfig(int idDevice){
		try {
			TT8750PLUSTrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				return makeXMLTrackingConfig(config);
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Makexml for tracking config*/
	public StringBuffer makeXMLTrackingConfig(TT8750PLUSTrackingConfig config){
		try {
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<IgnitionONInterval>"+config.ignitionONInterval+"</IgnitionONInterval>");
			xml.append("<IgnitionOFFInterval>"+config.ignitionOFFInterval+"</IgnitionOFFInterval>");
			xml.append("</TrackingConfig>");
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Edits the idle time alert properties of a device
	 * @param request
	 * @return The XML with the result of the operation
	 */
	public String getXMLEditIdleTimeAlarmConfig(HttpServletRequest request){
		// Parses enabled and idleTime as ints. If either is missing or not a number, the method
		// returns null and no AdminResult is produced.
		try {
			String message = "";
			// No record is inserted here, so InsertId is always the literal text "null".
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			int idle_time = Integer.parseInt(request.getParameter("idleTime"));
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result=this.editDeviceIdleTimeAlertProperties(idDevice, idle_time, enabled);
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
						
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if(result){
				xml.append("<OperationResult>"+"true"+"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+"false"+"</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Sets the total distance of the distance meter of a device
	 * @param request
	 * @return The XML with the result of the operation
	 */
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request){
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// The distance is parsed as a long, so values beyond the int range are accepted.
			Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result=this.setDeviceDistanceMeterOffset(idDevice, totalDistance);
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
						
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if(result){
				xml.append("<OperationResult>"+"true"+"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+"false"+"</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Enables or disables the movement alert of a device, with a fixed distance and action
	 * @param request
	 * @return The XML with the result of the operation
	 */
	public String getXMLEditMovementAlarmConfig(HttpServletRequest request){
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// Only the enabled flag comes from the request. The distance is always 20 and the
			// alarm action is always 0.
			int distance = 20;
			int on_alarm_action = 0;
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result=this.editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
						
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if(result){
				xml.append("<OperationResult>"+"true"+"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+"false"+"</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Takes only deviceId and passes no other settings to editPanicButtonAlertProperties.
	 */
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request){
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result=this.editPanicButtonAlertProperties(idDevice);
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
						
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if(result){
				xml.append("<OperationResult>"+"true"+"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+"false"+"</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}
	
}
