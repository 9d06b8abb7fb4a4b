/*
 * Serves web requests for one device model and answers each with an XML string. A numeric
 * specificAction picks a builder that reads or changes notification, input-event, zone or route
 * settings through modelDBMethods. Position, keepalive and connection-health data come from a
 * second results database reached through resultsDB. Zone and route changes are also pushed to the
 * device as text lines written to a TCP socket opened to the commands server of the device's
 * distribution group. setDeviceDistributionGroup must run before any results-database or socket
 * work, because both read their address and login from distributionGroupInfo, and releaseResources
 * closes both. Nearly every method catches its own exceptions and returns null, false or a partial
 * fragment instead of throwing, and single-notification reads, edits and deletes first check that
 * the notification belongs to the session user.
 */
package calvitro;

import branevio.DeviceInfo;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;
import branevio.GenericDeviceWebController;
import branevio.SpecialReport;
import branevio.TransactionInfo;
import branevio.UserAccountPrivileges;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;

import java.io.BufferedOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * One instance holds one command socket and one results-database connection, and both are reused
 * across calls until they are closed. Some methods are synchronized on the instance, but
 * sendMessage and the socket fields are not, so every caller writes through the same stream.
 */
public class SMARTONESpecificDeviceWebController extends GenericDeviceWebController{
	Logger logger = Logger.getLogger(SMARTONESpecificDeviceWebController.class);
	/**
	 * Model-specific database access built over the shared dataBaseController. The constructor
	 * hands this same instance to messageBuilder.
	 */
	public SMARTONEDBMethods modelDBMethods;
	/**
	 * Connection to the results database that holds positions, keepalives and connection health.
	 * validateAndConnectToResultsDB opens it on first use and releaseResources closes it.
	 */
	public SMARTONEDBMethods_Results resultsDB;
	/**
	 * Starts as an unconnected Socket, so validateSocketConnection reports false until
	 * connectToDeviceMessagesServer connects it. closeConnection replaces it with a fresh
	 * unconnected one.
	 */
	public Socket conexionAlTerminal = new Socket();
	/**
	 * Stays null until a connection succeeds. sendMessage writes only through this stream, and
	 * closeConnection closes it inside its own try, so a null stream is ignored there.
	 */
	public BufferedOutputStream streamOutput = null;
	/**
	 * Filled by setDeviceDistributionGroup. It supplies the results-database URL and login and the
	 * commands server address and port. While it is null, validateAndConnectToResultsDB returns
	 * false and connectToDeviceMessagesServer fails.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo;
	GarneTroDataBaseController dataBaseController;
	/**
	 * Builds the formatted command lines and transaction records that the send...RequestToDevice
	 * methods write to the socket.
	 */
	SMARTONESpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;

	/**
	 * Wires the helpers together, giving the message builder the same modelDBMethods instance plus
	 * the application's server name. No database connection or socket is opened here; both are
	 * opened on first use.
	 */
	public SMARTONESpecificDeviceWebController(GarneTroAppController appManager, 
			GarneTroDataBaseController dataBaseController) {
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		resultsDB = new SMARTONEDBMethods_Results();
		modelDBMethods = new SMARTONEDBMethods(dataBaseController);
		messageBuilder = new SMARTONESpecificMessageBuilder(dataBaseController, modelDBMethods,
				appManager.serverName);
	}
	
	
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo){
		try{
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		}
		catch(Exception e){
			
		}
	}
	
	@Override
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId) {
		try{
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS " + specificAction);
			
			switch (specificAction) {
			case 100:
				return getXMLInsertNewDeviceEventNotificationConfig(request, session);
			case 101:
				return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request, session);
			case 102:
				return getXMLInsertNewDeviceOTHEREventNotificationConfig(request, session);
			case 103:
				return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request, session);
			case 109:
				return getXMLEditDeviceOTHEREventNotificationConfig(request);
			case 110:
				return getXMLEditDeviceEventNotificationConfig(request);
			case 111:
				return getXMLEditDeviceDigitalInputEventNotificationConfig(request);
			case 112:
				return getXMLEditDeviceDigitalInputEvent(request);
			case 113:
				return getXMLEditDeviceAnalogInputEventNotificationConfig(request);
			case 119:
				return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
			case 120:
				return getXMLDeleteDeviceEventNotificationConfig(request);
			case 121:
				return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
			case 123:
				return getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
				
			default:
				return null;
			}
		}
		catch(Exception e){
			return null;
		}
	}

	@Override
	public void releaseResources() {
		try{
			closeConnection();
			resultsDB.desconectar();
		}
		catch(Exception e){
			
		}
	}

	
	@Override
	public String getConfig(HttpServletRequest request, HttpSession session, int deviceId) {
		try{
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES " + specificAction);
			
			switch (specificAction) {
			case 0:
				return getXMLGetAllDeviceConfig(request, session);
			case 4:
				return getXMLGetLastKeepalive(request);
			case 5:
				return getXMLGetAllNotifs(request, session);
			case 12:
				return getXMLGetConnectionHealthHistory(request);
			case 20:
				return null;
			case 100:
				return getXMLGetNotificationConfig(request);
			case 101:
				return getXMLGetDigitalInputNotificationConfig(request);
			case 102:
				return getXMLGetDigitalInputEventConfig(request);
			case 103:
				return getXMLGetAnalogInputNotificationConfig(request);
			case 104:
				return getXMLGetOTHERNotificationConfig(request);
			case 110:
				return getXMLAllNotificationsConfig(request, session);
			case 111:
				return getXMLAllDigitalInputNotificationsConfig(request, session);
			case 112:
				return getXMLAllDigitalInputEnabledEvents(request, session);
			case 113:
				return getXMLAllAnalogInputNotificationsConfig(request, session);
			case 114:
				return getXMLAllOTHERNotificationsFromASource(request, session);
			case 500:
				return getXMLAllowedServices(request, session);
				
			default:
				return null;
			}
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Builds the combined page document and gates each DeviceConfig part on the user's privileges:
	 * viewBasicConfig adds the keepalive, viewAdvancedConfig adds the digital and analog inputs,
	 * and reports adds the customer's special reports. Services and the notifications block are
	 * appended for every user, though the notifications block applies its own privilege checks.
	 * Any failure, including a missing userInfo session attribute or deviceId parameter, is logged
	 * and gives null.
	 */
	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session) {
		try {
			// The session must carry a userInfo attribute; without it userInfo.userId throws and
			// the whole page is null.
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges userPrivileges = 
					appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// Gives clientId and model, which select the special reports further down.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			StringBuffer xml = new StringBuffer("<AllInfo>");
			
			xml.append("<DeviceConfig>");
			StringBuffer aux = null;
			//last keepalive
			if(userPrivileges.viewBasicConfig){
				aux = getXMLGetLastKeepalive(idDevice);
				// A part that failed to build returns null and is left out, so the surrounding
				// tags still pair up.
				if(aux != null){
					xml.append(aux);
				}
			}
			
			
			if(userPrivileges.viewAdvancedConfig){
			//El valor de los eventos habilitados (entradas)
			aux  = getXMLAllDigitalInputEnabledEvents(idDevice);
			if(aux != null){
				xml.append(aux);
			}
			
			//y las entradas analogicas configuradas
			aux = getXMLAllAnalogInputEnabledEvents(idDevice);
			if(aux != null){
				xml.append(aux);
			}
			}
			
			
			// With the reports privilege, the element lists the special reports of the device's
			// client for this device model.
			if(userPrivileges.reports){
				//Extra Reports, los especiales deste cliente, tipo modelo SMARTONE
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if(aux != null){
					xml.append(aux);
				}
			}
			
			
			
			xml.append("</DeviceConfig>");
			
			// These two parts are appended without a null check, and StringBuffer.append writes
			// the text null when it is given a null buffer.
			xml.append(getXMLAllowedServices(idDevice));
			
			//notificaciones
			xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));
			
			
			
			xml.append("</AllInfo>");
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	
	
	/**
	 * Request wrapper that reads the session user and deviceId and delegates. A null result from
	 * the delegate makes toString throw; the exception is caught and logged, and null is returned.
	 */
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session) {
		try{
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Builds the DeviceNotitications element for one device and user; the tag name is written
	 * exactly as it appears here. Basic, DigitalInputs, AnalogInputs and event reminders appear
	 * only when the user has at least one of the status, limits or security notification
	 * privileges, and Zones and Routes only with configZoneNotif. With none of these privileges
	 * the result is just the empty DeviceNotitications pair.
	 */
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId) {
		try{
			// The full user record's userId feeds the three per-type lists below, while the zone
			// and route lists use the userId parameter directly.
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges userPrivileges = 
					appManager.dataBaseController.getUserPrivileges(userId);
			
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
			StringBuffer aux = null;
			
			//notificaciones del device (eventos, entradas y otras)
			if(userPrivileges.configStatusNotif || 
					userPrivileges.configLimitsNotif ||
					userPrivileges.configSecurityNotif){
				// Each list is wrapped in its own element even when it is empty or failed, so
				// clients always find Basic, DigitalInputs and AnalogInputs together.
				xml.append("<Basic>");
				//eventos
				aux = getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux != null){
					xml.append(aux);
				}
				xml.append("</Basic>");
				
				//entradas digitales
				xml.append("<DigitalInputs>");
				aux = getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux != null){
					xml.append(aux);
				}
				xml.append("</DigitalInputs>");
				

				//entradas analogicas
				xml.append("<AnalogInputs>");
				aux = getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux != null){
					xml.append(aux);
				}
				xml.append("</AnalogInputs>");
				
				// Reminders come from the shared devices administration and are appended without a
				// wrapper element or a null check.
				xml.append(appManager.devicesAdministration.
						makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
			}
			
			
			//start move notifications
			if(userPrivileges.configDistanceNotif){
				
			}
			//end move notifications
			
			
			//start geofence
			if(userPrivileges.configZoneNotif){
				//notifications of zone
				xml.append("<Zones>");
				// Only active zone notifications of this user on this device are listed; route
				// notifications follow in their own element.
				aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
				if(aux != null){
					xml.append(aux);
				}
				xml.append("</Zones>");
				
				//notifications of route
				xml.append("<Routes>");
				aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
				if(aux != null){
					xml.append(aux);
				}
				xml.append("</Routes>");
			}
			//end geofence
			
			xml.append("</DeviceNotitications>");
			return xml;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Formats a UTC instant for a fixed offset given in fractional hours by building a custom GMT
	 * zone id. An offset of -3.5 gives the sign -, whole hours 3 and minutes 60*0.5=30, so the
	 * zone is GMT-3:30; 5.75 gives GMT+5:45 and 0 gives GMT+0:00. A null offset fails on unboxing,
	 * and the method returns the four-character string null rather than a null reference.
	 */
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours){
		try{
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);
			
			String timeZone = "";
			if(offsetInHours < 0){
		    	timeZone += "-";
		    }
			else{
				timeZone += "+";
			}
			// The sign is already in the string, so the rest works on the magnitude; the floor of
			// -3.5 would otherwise be -4.
			offsetInHours = Math.abs(offsetInHours);
			
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone += hoursInt;
			
			// Only the fractional part becomes minutes, truncated by intValue, so 0.75 hours gives
			// 45.
			int minutesInt = new Double(60*(offsetInHours - Math.floor(offsetInHours))).intValue();
			
			if(minutesInt == 0){
				timeZone += ":00";
			}
			else{
				timeZone += ":" + minutesInt;
			}
			
			// The date fields are read after this call, so they follow the chosen offset and not
			// the server's default zone.
			time.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
			// Reads back the id as TimeZone normalises it, and that id is what appears in the
			// text; GMT-3:30 comes back as GMT-03:30.
			String timeZoneId = time.getTimeZone().getID();
			
			int day, month, year, hour;
			day = time.get(Calendar.DATE);
			// Calendar counts months from 0, hence the +1.
			month = time.get(Calendar.MONTH) +1;
			year = time.get(Calendar.YEAR);
			hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minute = time.get(Calendar.MINUTE);
			Integer second = time.get(Calendar.SECOND);
			// Minutes and seconds are padded to two digits, while hour, day and month are not, so
			// hour 9, minute 5 and second 7 become 9:05:07.
			String stringMinute = "";
			if(minute >= 10){
				stringMinute = minute.toString();	
			}
			else{
				stringMinute = "0" + minute;
			}
			String stringSecond = "";
			if(second >= 10){
				stringSecond = second.toString();	
			}
			else{
				stringSecond = "0" + second;
			}
			
			
			
			// The text is hour:mm:ss, then day/month/year, then the zone id, then the literal
			// label DD/MM/AA, separated by spaces.
			String fullText = hour + ":" + stringMinute + ":" + stringSecond + " " + 
			day + "/" + month + "/" + year   + " " + timeZoneId +
			" DD/MM/AA";
			logger.debug(fullText);

			return fullText;
		}
		catch(Exception e){
			return "null";
		}	
	}
	
	
	/**
	 * Lists the device's connection-health records from the last seven days, each formatted with
	 * the device's own time offset. Returns null when the results database cannot be reached; a
	 * record that fails to convert or format is skipped.
	 */
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// Seven days back is 7*24*3600*1000 = 604,800,000 ms. That still fits in an int before
			// it is subtracted from the long current time.
			long compareTime = System.currentTimeMillis() - 7*24*3600*1000;
			// Supplies timeOffset_hours for formatting each record's time.
			SMARTONEDeviceInfo deviceInfo =  modelDBMethods.getSMARTONEDeviceInfoWithCommunicationParameters(idDevice);
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			logger.debug(compareTime);
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			for(int i = 0;i < history.size(); i++){
				try{
					SMARTONEConnectionHealth info = (SMARTONEConnectionHealth) history.elementAt(i);
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);
					if(aux != null){
						xml.append(aux);
					}
				}
				catch(Exception e){
					
				}
			}
			xml.append("</ConnectionHealthHistory>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * A record whose time_millis is zero or less gets an empty TimeInText, but its raw millis are
	 * still written. A null info, or a null deviceInfo when a time is present, makes the method
	 * return null, and the list builder then drops the record.
	 */
	public StringBuffer getConnectionHealthXML(SMARTONEConnectionHealth info, SMARTONEDeviceInfo deviceInfo){
		try{
			String timeDate = "";
			if(info.time_millis > 0){
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			}
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
			xml.append("<Status><![CDATA["+ info.status +"]]></Status>");
			xml.append("<TimeInText><![CDATA["+ timeDate +"]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA["+ info.time_millis +"]]></TimeInMillis>");
			xml.append("</ConnectionHealthStatus>");
			return xml;
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Converts a speed to km/h from the named unit. km/h passes through unchanged, and mph is
	 * multiplied by 1.609344 and rounded, so 100 mph gives 160.9344 and then 161. Any other unit
	 * string, or a null one, gives null.
	 */
	public Integer getSpeedInKMH(int value, String unitsToShow){
		try{
			if(unitsToShow.equals("km/h")){
				return value;
			}
			else if(unitsToShow.equals("mph")){//milla, unos 1.6 km o 1609 m
				Double kmh = value*(1.609344);
				return Math.round(kmh.floatValue());
			}
			
			return null;
		}
		catch(Exception e){
			return null;
		}
	}
	
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime){
		try{
			StringBuffer xml = new StringBuffer();
			Vector points = getResultPointsWithinInterval(deviceId, startTime, endTime);
			for(int i = 0; i < points.size(); i++){
				try{
					SMARTONEResultPoint result = (SMARTONEResultPoint) points.elementAt(i);
					StringBuffer resultXML = getXMLResultPointInfo(result);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}
				catch(Exception e){
					
				}
			}
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Serialises one position point, writing the cell identity as MCC, MNC, LAC and CID joined by
	 * spaces. HasCellPosition is always 0. A null latitude or longitude makes toString throw, so
	 * the whole point gives null.
	 */
	public StringBuffer getXMLResultPointInfo(SMARTONEResultPoint result){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<PositionResult>");
			xml.append("<IdResult>" + result.resultId + "</IdResult>");
			xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
			xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
			xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
			xml.append("<Time>" + result.time + "</Time>");
			xml.append("<LocationType>" + result.locationType + "</LocationType>");
			xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + 
					" " + result.CID + "]]></CellId>");
			xml.append("<HasCellPosition>" + 0 + "</HasCellPosition>");
			xml.append("<Battery><![CDATA[" + result.battery_state + "]]></Battery>");
			xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
			xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
			xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
			xml.append("<Vibrating><![CDATA[" + result.vibrating + "]]></Vibrating>");
			xml.append("<Motion><![CDATA[" + result.motion + "]]></Motion>");
			xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
			xml.append("<EventName><![CDATA[" + result.eventSubTypeName + "]]></EventName>");
			
			xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
			xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
			xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
			xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
			xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
			xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
			
			xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
			// The has-flag is always written, but the value, category and event of each input
			// follow only when that flag is true, so clients must check HasAnalog1 before reading
			// Analog1.
			if(result.hasAnalog1){
				xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
			}
			
			xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
			if(result.hasAnalog2){
				xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
			}
			
			xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
			if(result.hasDigital1){
				xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
				xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
				xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");
			}
			
			xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
			if(result.hasDigital2){
				xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
				xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
				xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");
			}
			
			xml.append("</PositionResult>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Stores a new email notification for a digital input event of the device. It is owned by the
	 * session user and created active, and type is parsed as the event's id in the allowed-events
	 * table. A missing numeric parameter makes parseInt throw, which is logged and gives null,
	 * while a false from the insert gives an ERROR result. InsertId is always the text null here.
	 */
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			// With allTime the window stays at the full day, 00:00:00 to 23:59:59. Otherwise
			// startTime and endTime are read as HH:MM and get :00 appended, and a start at or
			// after the end marks the window as overnight. For 22:00 to 06:00, 79200 >= 21600, so
			// overnight is true and the stored times are 22:00:00 and 06:00:00; equal times such
			// as 08:00 to 08:00 also count as overnight.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 
						+ Integer.parseInt(splittedStartTime[1])*60; 
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 
						+ Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				if(secondsStartTime  >= secondsEndTime){
					overnight = true;
				}
			}
			
			String status = "active";
			// days is passed through as the parsed integer; no range check is made here.
			boolean result = modelDBMethods.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, 
					sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			//armo el xml de respuesta
			StringBuffer xml = new StringBuffer("<AdminResult>");
	
			if(result){
				message = "OK";

			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result){
				xml.append("<OperationResult>"+ true +"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+ false +"</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Same flow as the digital-input insert, but the notification is stored through the
	 * analog-input table. The response carries only OK or ERROR and a literal null InsertId.
	 */
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			// Window example: 09:30 to 17:00 gives 34200 < 61200, so overnight stays false and the
			// stored times are 09:30:00 and 17:00:00.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 
						+ Integer.parseInt(splittedStartTime[1])*60; 
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 
						+ Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				if(secondsStartTime  >= secondsEndTime){
					overnight = true;
				}
			}
			
			String status = "active";
			boolean result = modelDBMethods.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, 
					sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			//armo el xml de respuesta
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result){
				message = "OK";

			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result){
				xml.append("<OperationResult>"+ true +"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+ false +"</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Creates an event notification that can send SMS and email to up to two phones, each with an
	 * operator code, and two addresses. type is passed through as text, and event1 and event2 are
	 * two independent booleans from the request. operatorA and operatorB must be numeric; a
	 * missing one throws and the method returns null.
	 */
	public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			
			boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
			
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			// Only the hour and minute fields are read, so 00:00 to 00:00 gives 0 >= 0 and is
			// stored as an overnight window.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 
						+ Integer.parseInt(splittedStartTime[1])*60; 
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 
						+ Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				if(secondsStartTime  >= secondsEndTime){
					overnight = true;
				}
			}
			
			String status = "active";
			boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, 
					mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			//armo el xml de respuesta
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result){
				message = "OK";

			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result){
				xml.append("<OperationResult>"+ true +"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+ false +"</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Creates a notification for an OTHER event, named as source:name in the type parameter. The
	 * other parameters match the event insert.
	 */
	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			// Only the first two colon-separated parts are used. A:B gives source A and name B,
			// A:B:C still gives name B, and a type with no colon throws, so the method returns
			// null.
			String[] source_name = type.split(":");
			String source = source_name[0];
			String name = source_name[1];
			
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			// Window example: 23:15 to 23:00 gives 83700 >= 82800, so the window is overnight.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 
						+ Integer.parseInt(splittedStartTime[1])*60; 
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 
						+ Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				if(secondsStartTime  >= secondsEndTime){
					overnight = true;
				}
			}
			
			String status = "active";
			boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, 
					mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			//armo el xml de respuesta
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result){
				message = "OK";

			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result){
				xml.append("<OperationResult>"+ true +"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+ false +"</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Updates the delivery and time-window settings of an existing digital-input notification. The
	 * update runs only when getOwnDigitalInputNotificationConfig finds the notification on this
	 * device for the session user.
	 */
	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request){
		try{
			
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			// Window rules match the insert methods, so an edit that sets allTime also resets the
			// stored times to the full day.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 
						+ Integer.parseInt(splittedStartTime[1])*60; 
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 
						+ Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				if(secondsStartTime  >= secondsEndTime){
					overnight = true;
				}
			}
			
			// The && short-circuits, so a foreign or unknown notification id never reaches the
			// database and simply reports ERROR.
			boolean result = getOwnDigitalInputNotificationConfig(request, deviceId, notificationId) != null && modelDBMethods.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, 
					mailA, mailB, days, overnight, allTime, startTime, endTime);
			
			//armo el xml de respuesta
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result){
				message = "OK";

			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result){
				xml.append("<OperationResult>"+ true +"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+ false +"</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Same ownership-gated update as the digital-input edit, applied to an analog-input
	 * notification.
	 */
	public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request){
		try{
			
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			// Window example: 18:00 to 08:00 gives 64800 >= 28800, so the window is stored as
			// overnight.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 
						+ Integer.parseInt(splittedStartTime[1])*60; 
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 
						+ Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				if(secondsStartTime  >= secondsEndTime){
					overnight = true;
				}
			}
			
			boolean result = getOwnAnalogInputNotificationConfig(request, deviceId, notificationId) != null && modelDBMethods.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, 
					mailA, mailB, days, overnight, allTime, startTime, endTime);
			
			//armo el xml de respuesta
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result){
				message = "OK";

			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result){
				xml.append("<OperationResult>"+ true +"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+ false +"</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Renames a digital input event and switches it on or off. A missing event makes
	 * event.canBeShutDown throw, and null is returned.
	 */
	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request){
		try{
			
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			String givenName = request.getParameter("givenName");
			boolean active = Boolean.parseBoolean(request.getParameter("active"));
			
			SMARTONEDigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
			// An input whose stored event cannot be shut down is always saved as active, whatever
			// the request asked for.
			if(!event.canBeShutDown){
				active = true;
			}
			
			boolean result = modelDBMethods.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName); 
			//armo el xml de respuesta
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result){
				message = "OK";

			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result){
				xml.append("<OperationResult>"+ true +"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+ false +"</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Updates an event notification's event flags, SMS and email targets and time window once the
	 * ownership check passes. A non-numeric operator or days value gives null before anything is
	 * written.
	 */
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request){
		try{
			
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
			
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			

			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			// Window example: 07:45 to 07:30 gives 27900 >= 27000, so the window is overnight.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 
						+ Integer.parseInt(splittedStartTime[1])*60; 
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 
						+ Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				if(secondsStartTime  >= secondsEndTime){
					overnight = true;
				}
			}
			
			boolean result = getOwnNotificationConfig(request, deviceId, notificationId) != null && modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, 
					mailA, mailB, days, overnight, allTime, startTime, endTime); 
			//armo el xml de respuesta
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result){
				message = "OK";

			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result){
				xml.append("<OperationResult>"+ true +"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+ false +"</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Updates an OTHER-event notification's delivery targets and time window; its source and name
	 * cannot be changed here.
	 */
	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request){
		try{
			
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			

			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			// Window example: 12:00 to 13:00 is a plain daytime window, because 43200 < 46800.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 
						+ Integer.parseInt(splittedStartTime[1])*60; 
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 
						+ Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				if(secondsStartTime  >= secondsEndTime){
					overnight = true;
				}
			}
			
			boolean result = getOwnOTHERNotificationConfig(request, deviceId, notificationId) != null && modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail, 
					phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime); 
			//armo el xml de respuesta
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result){
				message = "OK";

			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result){
				xml.append("<OperationResult>"+ true +"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+ false +"</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Deletes a digital-input notification only when the session user owns it on this device. The
	 * delete call receives both the device id and the notification id, and the XML reports OK and
	 * true or ERROR and false.
	 */
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request){
		try{
			
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			// The ownership check comes first in the &&, so nothing is deleted when it fails.
			boolean result = getOwnDigitalInputNotificationConfig(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId); 			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result){
				message = "OK";

			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result){
				xml.append("<OperationResult>"+ true +"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+ false +"</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Ownership-gated delete for analog-input notifications, with the same response shape as the
	 * digital-input delete.
	 */
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request){
		try{
			
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			boolean result = getOwnAnalogInputNotificationConfig(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId); 			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result){
				message = "OK";

			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result){
				xml.append("<OperationResult>"+ true +"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+ false +"</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Ownership-gated delete for event notifications, with the same response shape.
	 */
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request){
		try{
			
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			boolean result = getOwnNotificationConfig(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId); 			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result){
				message = "OK";

			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result){
				xml.append("<OperationResult>"+ true +"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+ false +"</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Ownership-gated delete for OTHER-event notifications, with the same response shape.
	 */
	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request){
		try{
			
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			boolean result = getOwnOTHERNotificationConfig(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId); 			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result){
				message = "OK";

			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result){
				xml.append("<OperationResult>"+ true +"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+ false +"</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	
	/**
	 * Wraps each input event in an Inputs element. Items that throw or format to null are skipped,
	 * and a null vector makes the method return null.
	 */
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Inputs>");
			for(int i = 0;i < inputs.size(); i++){
				try{
					SMARTONEDigitalInputEvent input = (SMARTONEDigitalInputEvent) inputs.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputEvent(input);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}
				catch(Exception e){
					
				}
			}
			xml.append("</Inputs>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	

	/**
	 * Like the digital version but wrapped in AnalogInputs; each analog item is still written as
	 * an Input element.
	 */
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<AnalogInputs>");
			for(int i = 0;i < inputs.size(); i++){
				try{
					SMARTONEAnalogInputConfig input = (SMARTONEAnalogInputConfig) inputs.elementAt(i);
					StringBuffer resultXML = makeXMLAnalogInputEvent(input);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}
				catch(Exception e){
					
				}
			}
			xml.append("</AnalogInputs>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Lists the device's inputs as returned by getAllDeviceAllowedDigitalInputs, whether or not
	 * any notification uses them.
	 */
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId){
		try{
			Vector inputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);
			return makeXMLAllDigitalInputEnabledEvents(inputs);
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Analog counterpart, returning null when the lookup or the formatting throws.
	 */
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId){
		try{
			Vector inputs = modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);
			return makeXMLAllAnalogInputEnabledEvents(inputs);
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	
	/**
	 * Request wrapper; a null list from the helper becomes null through the caught toString
	 * failure.
	 */
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Writes one digital input event, including CanBeShutDown, the flag that makes
	 * getXMLEditDeviceDigitalInputEvent keep the input active. Free-text fields are wrapped in
	 * CDATA, and a null input gives null.
	 */
	public StringBuffer makeXMLDigitalInputEvent(SMARTONEDigitalInputEvent input){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Input>");
			xml.append("<Id>" + input.id + "</Id>");
			xml.append("<DeviceId>" + input.deviceId + "</DeviceId>");
			xml.append("<Category><![CDATA[" + input.category + "]]></Category>");
			xml.append("<SourceName><![CDATA[" + input.sourceName + "]]></SourceName>");
			xml.append("<InputNumber>" + input.inputNumber + "</InputNumber>");
			xml.append("<Value>" + input.value + "</Value>");
			xml.append("<GivenName><![CDATA[" + input.givenName + "]]></GivenName>");
			xml.append("<Active>" + input.active + "</Active>");
			xml.append("<CanBeShutDown>" + input.canBeShutDown + "</CanBeShutDown>");

			xml.append("</Input>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Writes one analog input configuration with its min and max values; the input number comes
	 * from the field named input.
	 */
	public StringBuffer makeXMLAnalogInputEvent(SMARTONEAnalogInputConfig input){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Input>");
			xml.append("<Id>" + input.id + "</Id>");
			xml.append("<DeviceId>" + input.deviceId + "</DeviceId>");
			xml.append("<IsAlert><![CDATA[" + input.isAlert + "]]></IsAlert>");
			xml.append("<EventName><![CDATA[" + input.eventName + "]]></EventName>");
			xml.append("<EventCategory><![CDATA[" + input.alertCategory + "]]></EventCategory>");
			xml.append("<InputNumber><![CDATA[" + input.input + "]]></InputNumber>");
			xml.append("<MinValue><![CDATA[" + input.minValue + "]]></MinValue>");
			xml.append("<MaxValue><![CDATA[" + input.maxValue + "]]></MaxValue>");

			xml.append("</Input>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Checks the results-database connection first and returns null when it fails, even though the
	 * list itself is read through modelDBMethods.
	 */
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Same connection gate as the digital-input wrapper, then delegates for analog-input
	 * notifications.
	 */
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Lists only this user's digital-input notifications on this device, wrapped in Notifications.
	 * Items that fail are skipped, and a failed lookup gives null.
	 */
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId){
		try{
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for(int i = 0;i < notifications.size(); i++){
				try{
					SMARTONEDigitalInputNotificationConfig notif = (SMARTONEDigitalInputNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputNotificationConfigInfo(notif);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}
				catch(Exception e){
					
				}
			}
			xml.append("</Notifications>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Analog-input counterpart of the list above, with the same skipping rules.
	 */
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId){
		try{
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for(int i = 0;i < notifications.size(); i++){
				try{
					SMARTONEAnalogInputNotificationConfig notif = (SMARTONEAnalogInputNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = makeXMLAnalogInputNotificationConfigInfo(notif);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}
				catch(Exception e){
					
				}
			}
			xml.append("</Notifications>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Request wrapper for event notifications; unlike the input wrappers it does not check the
	 * results-database connection.
	 */
	public String getXMLAllNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Lists this user's event notifications on this device, wrapped in Notifications; items that
	 * fail to format are skipped.
	 */
	public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId){
		try{
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for(int i = 0;i < notifications.size(); i++){
				try{
					SMARTONENotificationConfigInfo notif = (SMARTONENotificationConfigInfo) notifications.elementAt(i);
					StringBuffer resultXML = getXMLNotificationConfigInfo(notif);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}
				catch(Exception e){
					
				}
			}
			xml.append("</Notifications>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Lists the user's OTHER-event notifications, limited to the source named in the request. The
	 * list is built inline rather than through a helper, and a null source is passed to the query
	 * unchanged.
	 */
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String source = request.getParameter("source");
			
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId, auxUser.userId, source);
			xml.append("<Notifications>");
			for(int i = 0;i < notifications.size(); i++){
				try{
					SMARTONEOtherEventsNotificationInfo notif = (SMARTONEOtherEventsNotificationInfo) notifications.elementAt(i);
					StringBuffer resultXML = getXMLOTHERNotificationConfigInfo(notif);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}
				catch(Exception e){
					
				}
			}
			xml.append("</Notifications>");
			return xml.toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Returns one digital input event by device and event id. An unknown event makes formatting
	 * return null, toString then throws, and null is returned.
	 */
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			
			SMARTONEDigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
			return makeXMLDigitalInputEvent(event).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Returns one digital-input notification only when the session user owns it. Otherwise the
	 * lookup gives null, the formatter returns null, toString throws and the method returns null.
	 */
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			SMARTONEDigitalInputNotificationConfig notif = 
					getOwnDigitalInputNotificationConfig(request, deviceId, notificationId);
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		}
		catch(Exception e){
			return null;
		}
	}

	
	/**
	 * Same ownership-gated single lookup for an analog-input notification.
	 */
	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			SMARTONEAnalogInputNotificationConfig notif = 
					getOwnAnalogInputNotificationConfig(request, deviceId, notificationId);
			return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	
	/**
	 * Same ownership-gated single lookup for an event notification.
	 */
	public String getXMLGetNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			SMARTONENotificationConfigInfo notif = getOwnNotificationConfig(request, deviceId, notificationId);
			return getXMLNotificationConfigInfo(notif).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Same ownership-gated single lookup for an OTHER-event notification.
	 */
	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			SMARTONEOtherEventsNotificationInfo notif = getOwnOTHERNotificationConfig(request, deviceId, notificationId);
			return getXMLOTHERNotificationConfigInfo(notif).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	
	/**
	 * Ownership gate used by the single-notification get, edit and delete paths. It returns the
	 * stored notification only when it exists and its userId equals the session user's.
	 * getSession(false) never creates a session, so a request without one throws here and the
	 * caller's catch returns null.
	 */
	private SMARTONEDigitalInputNotificationConfig getOwnDigitalInputNotificationConfig(HttpServletRequest request, int deviceId, int notificationId){
		GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
		SMARTONEDigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(deviceId, notificationId);
		// A null record and a record owned by someone else give the same null, so callers cannot
		// tell them apart.
		if(notif == null || notif.userId != auxUser.userId){
			return null;
		}
		return notif;
	}
	
	/**
	 * Analog-input version of the ownership gate, with the same null and session rules.
	 */
	private SMARTONEAnalogInputNotificationConfig getOwnAnalogInputNotificationConfig(HttpServletRequest request, int deviceId, int notificationId){
		GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
		SMARTONEAnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(deviceId, notificationId);
		if(notif == null || notif.userId != auxUser.userId){
			return null;
		}
		return notif;
	}
	
	/**
	 * Event-notification version of the ownership gate.
	 */
	private SMARTONENotificationConfigInfo getOwnNotificationConfig(HttpServletRequest request, int deviceId, int notificationId){
		GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
		SMARTONENotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
		if(notif == null || notif.userId != auxUser.userId){
			return null;
		}
		return notif;
	}
	
	/**
	 * OTHER-event version of the ownership gate.
	 */
	private SMARTONEOtherEventsNotificationInfo getOwnOTHERNotificationConfig(HttpServletRequest request, int deviceId, int notificationId){
		GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
		SMARTONEOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
		if(notif == null || notif.userId != auxUser.userId){
			return null;
		}
		return notif;
	}
	
	/**
	 * Serialises an event notification, including both phone and operator pairs and the Event1 and
	 * Event2 flags; a null notif gives null.
	 */
	public StringBuffer getXMLNotificationConfigInfo(SMARTONENotificationConfigInfo notif){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<Type>" + notif.type + "</Type>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
			xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("<Event1><![CDATA[" + notif.event1 + "]]></Event1>");
			xml.append("<Event2><![CDATA[" + notif.event2 + "]]></Event2>");
			
			xml.append("</NotificationConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Same as the event serialiser but writes Source and Name instead of Type, and has no Event1
	 * or Event2.
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(SMARTONEOtherEventsNotificationInfo notif){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<Source>" + notif.source + "</Source>");
			xml.append("<Name>" + notif.name + "</Name>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
			xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			
			xml.append("</NotificationConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Serialiser for digital-input notifications: email-only delivery fields plus the input's
	 * source name, given name and category.
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(SMARTONEDigitalInputNotificationConfig notif){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<EventIdInAllowedTable>" + notif.eventIdInAllowedTable + "</EventIdInAllowedTable>");
			xml.append("<DeviceId>" + notif.deviceId + "</DeviceId>");
			xml.append("<SourceName><![CDATA[" + notif.sourceName + "]]></SourceName>");
			xml.append("<GivenName><![CDATA[" + notif.givenName + "]]></GivenName>");
			xml.append("<Category><![CDATA[" + notif.category + "]]></Category>");

			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			
			xml.append("</NotificationConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	

	/**
	 * Serialiser for analog-input notifications, adding the input number and the min and max
	 * values.
	 */
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(SMARTONEAnalogInputNotificationConfig notif){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<EventIdInAllowedTable>" + notif.eventIdInAllowedTable + "</EventIdInAllowedTable>");
			xml.append("<DeviceId>" + notif.deviceId + "</DeviceId>");
			
			xml.append("<EventName><![CDATA[" + notif.eventName + "]]></EventName>");
			xml.append("<EventCategory><![CDATA[" + notif.eventCategory + "]]></EventCategory>");
			xml.append("<InputNumber><![CDATA[" + notif.input + "]]></InputNumber>");
			xml.append("<MinValue><![CDATA[" + notif.minValue + "]]></MinValue>");
			xml.append("<MaxValue><![CDATA[" + notif.maxValue + "]]></MaxValue>"); 
	

			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			
			xml.append("</NotificationConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo){
		try{
			// minutesAgo*60 is int arithmetic, and the 1000L factor then promotes the product to
			// long.
			long selectedInterval = new Long(System.currentTimeMillis() - minutesAgo*60*1000L);
			SMARTONEResultPoint result = null;
			
			result = getLastKnownExactPosition(deviceId, selectedInterval);
			
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			xml.append("<DeviceId>"+ deviceId +"</DeviceId>");
			if(result == null){
				xml.append("<Status>WAIT</Status>");
			}
			else{
				xml.append("<Status>READY</Status>");
				// Location types 0, 1 and 2 produce the same PositionResult; any other type gives
				// READY with no point.
				if(result.locationType == 0 || result.locationType == 1){
					xml.append(getXMLResultPointInfo(result));
				}
				else if(result.locationType == 2){
					xml.append(getXMLResultPointInfo(result));
				}
			}
			xml.append("</CurrentPositionRequestStatus>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String compareTime = request.getParameter("compareTime");
			
			SMARTONEResultPoint result = null;
			
			result = checkIfCurrentPositionIsAvailable(deviceId, Long.parseLong(compareTime));
			
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			if(result == null){
				xml.append("<Status>WAIT</Status>");
			}
			else{
				xml.append("<Status>READY</Status>");
				if(result.locationType == 0 || result.locationType == 1){
					xml.append(getXMLResultPointInfo(result));
				}
				else if(result.locationType == 2){
					xml.append(getXMLResultPointInfo(result));
				}
			}
			xml.append("</CurrentPositionRequestStatus>");
			return xml.toString();
		}
		catch(Exception e){			
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * zoneInfo.type is written twice, as ZoneIsRoute and as Type. A notification without zoneInfo
	 * throws and gives null, so the list builder drops it.
	 */
	public StringBuffer getXMLZoneNotificationConfigInfo(SMARTONEZoneNotificationConfig notif){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<UserId>" + notif.userId + "</UserId>");
			xml.append("<ZoneId>" + notif.zoneInfo.idZone + "</ZoneId>");
			xml.append("<ZoneName>" + notif.zoneInfo.name + "</ZoneName>");
			xml.append("<ZoneColor>" + notif.zoneInfo.color + "</ZoneColor>");
			xml.append("<ZoneIsRoute>" + notif.zoneInfo.type + "</ZoneIsRoute>");
			xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
			xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("<Arrive><![CDATA[" + notif.arrive + "]]></Arrive>");
			xml.append("<Leave><![CDATA[" + notif.leave + "]]></Leave>");
			xml.append("<Type>" + notif.zoneInfo.type + "</Type>");

			xml.append("</NotificationConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	

	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Lists active zone notifications for this user and device under ZoneNotificationsConfigs;
	 * items that fail to format are skipped.
	 */
	public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId){
		try{
			Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);
			StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
			for(int i = 0;i < notifications.size(); i++){
				try{
					SMARTONEZoneNotificationConfig notif = (SMARTONEZoneNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}
				catch(Exception e){
					
				}
			}
			xml.append("</ZoneNotificationsConfigs>");
			
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			SMARTONEZoneNotificationConfig notif = getOwnZoneNotificationConfig(request, deviceId, notificationId);
			StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);

			return resultXML.toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Stricter than the per-type gates above: the notification is looked up by id alone, so its
	 * deviceId must match the requested device as well as its userId matching the user.
	 */
	private SMARTONEZoneNotificationConfig getOwnZoneNotificationConfig(HttpServletRequest request, int deviceId, int notificationId){
		GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
		SMARTONEZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if(notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId){
			return null;
		}
		return notif;
	}
	
	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
		
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
			
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			// Window example: 20:00 to 20:30 gives 72000 < 73800, so the window is not overnight.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 
						+ Integer.parseInt(splittedStartTime[1])*60; 
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 
						+ Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}

			boolean result = getOwnZoneNotificationConfig(request, deviceId, notificationId) != null && editZoneNotificationConfig(notificationId, arrive, leave, sendsms, sendmail,
					days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, 
					mailA, mailB);
			
			//armo el xml de respuesta
			StringBuffer xml = new StringBuffer("<AdminResult>");

			
			if(result){
				message = "OK";

			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result){
				xml.append("<OperationResult>"+ true +"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+ false +"</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			
			String message = "";
			boolean result = false;
			String insertId = "";
			//hasta aca comun, ahora pido en el device
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int zoneId = Integer.parseInt(request.getParameter("zoneId"));
			
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
			
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			// Window example: 05:00 to 04:59 gives 18000 >= 17940, so the window is overnight.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 
						+ Integer.parseInt(splittedStartTime[1])*60; 
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 
						+ Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, 
					sendmail, days, overnight, allTime, startTime, endTime, 
					phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);

			// A null id covers every failure inside insertZoneNotificationConfig, from an unknown
			// zone to a failed send.
			if (insertedId != null) {
				message = "OK";
				result = true;
				insertId = insertedId.toString();
			} else {
				message = "Error inserting thread";
				result = false;
			}
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result){
				xml.append("<OperationResult>"+ true +"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+ false +"</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			
			String message = "";
			boolean result = false;
			String insertId = "";
		
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int routeId = Integer.parseInt(request.getParameter("routeId"));
			
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
			
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			// Window example: 00:30 to 01:00 gives 1800 < 3600, so the window is not overnight.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 
						+ Integer.parseInt(splittedStartTime[1])*60; 
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 
						+ Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			
			Integer insertedId = insertRouteNotificationConfig(idDevice, routeId, arrive, leave, sendsms, 
					sendmail, days, overnight, allTime, startTime, endTime, 
					phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);

			if (insertedId != null) {
				message = "OK";
				result = true;
				insertId = insertedId.toString();
			} else {
				message = "Error inserting notification";
				result = false;
			}
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result){
				xml.append("<OperationResult>"+ true +"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+ false +"</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	
	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			modelDBMethods.getSMARTONEDeviceInfoWithCommunicationParameters(deviceId);

			result = getOwnZoneNotificationConfig(request, deviceId, idNotification) != null && deleteZoneNotification(idNotification);
			if(result){
				message = "Notificacion eliminada";
			}
			else{
				message = "Error eliminando la notificacion";
			}
			
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result){
				xml.append("<OperationResult>"+ true +"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+ false +"</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Reuses an open results connection when validateIfIsConnectedToDB reports one. Otherwise it
	 * connects with the MySQL JDBC driver and the URL and login from distributionGroupInfo. A null
	 * distributionGroupInfo throws inside the try and gives false, so setDeviceDistributionGroup
	 * must have run first.
	 */
	public boolean validateAndConnectToResultsDB(){
		try{
			if(resultsDB.validateIfIsConnectedToDB()){
				return true;
			}
			boolean connectionOK = resultsDB.conectar("com.mysql.jdbc.Driver", 
					distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, 
					distributionGroupInfo.resultsDBPassword);
			if(!connectionOK){
				return false;
			}
			
			return true;
		}
		catch(Exception e){
			return false;
		}
	}
	
	
	/**
	 * Writes one command as a newline-terminated line, reconnecting first when
	 * validateSocketConnection reports the socket unusable. Returns false when reconnection fails
	 * or a write throws.
	 */
	public boolean sendMessage(String textoAEnviar) {
		try {
			if (!validateSocketConnection()) {
				if (!connectToDeviceMessagesServer()) {
					return false;
				}
			}
			for (int i = 0; i < textoAEnviar.length(); i++) {
				// write(int) keeps only the low eight bits of each char, so each character becomes
				// one byte and characters above 255 lose their high bits.
				streamOutput.write(textoAEnviar.charAt(i));
			}
			// Byte 10 is the line feed that ends the command.
			streamOutput.write(10);
			// The stream is buffered, so the line may not reach the socket until this flush.
			streamOutput.flush();
			System.out.println("ESCRITO EL MENSAJE " + textoAEnviar);
			logger.debug("ESCRITO EL MENSAJE " + textoAEnviar);
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	
	 /**
	  * Closes the stream and then the socket, each in its own try, so a null stream or a failed
	  * close does not stop the other. It then installs a new unconnected Socket, so the next
	  * validation fails and a reconnect follows.
	  */
	 public void closeConnection(){
			try{
				try{
					streamOutput.close();
				}
				catch(Exception e){
					
				}
		
				try{
		    	conexionAlTerminal.close();	
				}
				catch (Exception e) {
					
				}
		    	 
				conexionAlTerminal = new Socket();  	
			}catch(Exception ex){
				logger.error("Exception", ex);
			}
	    }
	 
		/**
		 * Closes any current connection and opens a new one to commandsIp:commandsPort from
		 * distributionGroupInfo. On failure it logs, closes again to reset the fields, and returns
		 * false.
		 */
		public boolean connectToDeviceMessagesServer(){
			try{
					logger.debug("ENTRO AL METODO DE CONECTAR");
					try{
						closeConnection();

						InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
						SocketAddress socketAddress = new InetSocketAddress(inet, 
								distributionGroupInfo.commandsPort);
						logger.debug(System.currentTimeMillis() + " VA A PEDIR CNX");

						conexionAlTerminal = new Socket();

						// Waits at most 7000 ms for the connection before throwing.
						conexionAlTerminal.connect(socketAddress, 7000);
						logger.debug(System.currentTimeMillis() + " LISTA LA CNX");

						// Sets a 60,000 ms read timeout, which affects only reads; the methods
						// shown here only write to the socket.
						conexionAlTerminal.setSoTimeout(60000);
						
						streamOutput = new BufferedOutputStream(
								conexionAlTerminal.getOutputStream());
	
						
						return true;
					}
					catch (Exception e) {
						logger.error("Exception", e);
						closeConnection();
						return false;
					}
			}
			catch(Exception x){
				logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET" + x);
				return false;
			}
		}
		
		
		/**
		 * Treats the socket as usable only when it is bound, connected, not closed and not shut
		 * down for output; any other state calls closeConnection and returns false. A freshly
		 * created Socket is not connected, so right after closeConnection this returns false.
		 * These checks reflect local socket state, not whether the remote end is still listening.
		 */
		public boolean validateSocketConnection() {
			try{
				logger.debug("VA A VALIDAR SOCKET CONNECTION");
				if (conexionAlTerminal == null) {
					logger.debug("CONEXION AL TERMINAL ES NULL");
					return false;
				}
				   
				   if (!conexionAlTerminal.isOutputShutdown()
							&& conexionAlTerminal.isConnected()
							&& !conexionAlTerminal.isClosed()
							&& conexionAlTerminal.isBound()
					) {
						logger.debug("SOCKET ESTA OK");
						return true;
					} else {
						logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
						closeConnection();
						return false;
					}
			}
			catch (Exception e) {
				closeConnection();
				return false;
			}
		}
	
	
	/**
	 * Returns null when the results database cannot be reached, so callers receive a null vector.
	 */
	public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime);
		}
		catch(Exception e){
			return null;
		}
	}


	@Override
	public SMARTONEResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
		}
		catch(Exception e){
			return null;
		}
	}
	

	@Override
	public SMARTONEResultPoint getLastKnownExactPosition(int deviceId, long compareTime){
		try{
			logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
			if(!validateAndConnectToResultsDB()){
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			return resultsDB.getLastKnownExactPosition(deviceId, compareTime);	
		}
		catch(Exception e){
			return null;
		}
	}

	/**
	 * Applies an edit end to end. It updates the notification row, reloads it to learn its zone
	 * and device, and recomputes the arrive and leave flags over all notifications on that zone
	 * and device. It then makes sure the device-zone relation and device configuration rows exist
	 * and updates them, re-sends the zone geometry, marks the notification setting as needed,
	 * sends it, and records status 1 with the send time and transaction id. A false from any step
	 * before sendZoneToDevice returns false without contacting the device.
	 */
	public boolean editZoneNotificationConfig(
			int notificationId, boolean arrive, boolean leave,
			boolean sendsms, boolean sendmail, int days,
			boolean overnight, boolean allTime, String startTime,
			String endTime, String phoneA, int operatorA,
			String phoneB, int operatorB, String mailA, String mailB) {
		
		if(!modelDBMethods.editZoneEventNotificationConfig(
				notificationId, arrive, leave, sendsms,
				sendmail, phoneA, operatorA, phoneB, operatorB, 
				mailA, mailB, days, overnight, allTime, startTime, endTime)){
			return false;
		}
		
		// The edit call does not return the row, so it is reloaded to get its zone and device ids.
		SMARTONEZoneNotificationConfig notif =  modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if(notif == null){
			return false;
		}
		
		// The command built later takes only the zone id and two flags, so the flags are combined
		// over every notification on this zone and device. If one notification wants arrivals and
		// another wants departures, the device is configured with both.
		boolean arriveEvent =  modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent =  modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		
		// Ensures the device-zone link exists before the device configuration rows that depend on
		// it are written.
		if(!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)){
			return false;
		}
		
		if(!modelDBMethods.insertConfigNotificationInDeviceNotExists
				(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)){
			return false;
		}
		
		
		if(!modelDBMethods.editConfigInDeviceOfZoneNotification
				(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)){
			return false;
		}
		
		SMARTONEDeviceInfo deviceBasicInfo = 
				modelDBMethods.getSMARTONEDeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo == null){
			return false;
		}
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);

		// The boolean result is not checked, so a failed geometry send still lets the notification
		// setting go out below.
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		
		if(!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)){
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, 
				arriveEvent, leaveEvent, deviceBasicInfo);
		// sendConfigNotifRequestToDevice returns null when the builder fails; reading sendOK then
		// throws out of this method, which has no try, and the caller's catch handles it.
		if(!notifTransaction.sendOK){
			return false;
		}
		// Both branches return true, so a failure to record the send status does not change the
		// reported result.
		if(modelDBMethods.changeSendZoneNotifFlagAndStatus
					(notif.deviceId, notif.zoneId, 
					1,
					notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		else{
			return true;
		}
		
	}	

	/**
	 * Builds the zone notification command and tries to send it. sendOK and sendTime are reset
	 * first, so a failed write reports false with time 0; on success sendTime is the moment just
	 * after the flush. Null is returned when the builder throws or returns null.
	 */
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, 
			boolean arrive, boolean leave, SMARTONEDeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendMessage(transactionInfo.messageInFormat);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} 
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}


	
	/**
	 * Creates a zone notification and configures the device. It looks up the zone, inserts the row
	 * as active, reloads it, ensures the device-zone relation and device configuration rows, and
	 * stores the combined arrive/leave flags. It then sends the zone geometry followed by the
	 * notification setting, and records status 1. The new id is returned only when the
	 * notification setting was sent; a later failure returns null, and rows already written stay
	 * in place. synchronized serialises it with the other synchronized methods of this instance.
	 */
	public synchronized Integer insertZoneNotificationConfig(
			int deviceId, int zoneId, boolean arrive, boolean leave,
			boolean sendsms, boolean sendmail, int days,
			boolean overnight, boolean allTime, String startTime,
			String endTime, String phoneA, int operatorA,
			String phoneB, int operatorB, String mailA, String mailB,
			int userId) {
		try{ 
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			SMARTONEDeviceInfo deviceBasicInfo =  
					messageBuilder.modelDBMethods.getSMARTONEDeviceInfoWithCommunicationParameters(deviceId);

			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
			// An unknown zone stops here, before anything is written.
			if(zoneInfo == null){
				return null;
			}
			
			String status = "active";
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave,
					sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime,
					startTime, endTime, userId, status);
			if(notificationId == null){
				return null;
			}
			
			
			// Reloaded so the flags and relations below use the stored zone and device ids.
			SMARTONEZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			if(!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)){
				return null;
			}
			
		
			// The flags are combined over all notifications on this zone and device, including the
			// one just inserted.
			boolean arriveEvent =  modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			
			
			if(!modelDBMethods.insertConfigNotificationInDeviceNotExists
					(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)){
				return null;
			}
			
			if(!modelDBMethods.editConfigInDeviceOfZoneNotification
					(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)){
				return null;
			}
			
		
			// The zone geometry goes out before the notification setting that refers to its zone
			// id. The result of this send is not checked.
			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);

			
			TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, 
					arriveEvent, leaveEvent, deviceBasicInfo);
			// A failed send returns null although the notification row already exists.
			if(!notifTransaction.sendOK){
				return null;
			}
			
			// Both branches return the id, so a failure to record the send status is not reported.
			if(modelDBMethods.changeSendZoneNotifFlagAndStatus
						(insertedNotif.deviceId, insertedNotif.zoneId, 
						1,
						notifTransaction.sendTime, notifTransaction.transactionId)){
				return notificationId;
			}
			else{
				return notificationId;
			}
			
		}
		catch(Exception e){
			return null;
		}
	}

	
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId){
		SMARTONEDeviceInfo deviceInfo =  
				modelDBMethods.getSMARTONEDeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);

		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		if (!transactionInfo.sendOK) {
			return false;
		} 
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone,
				1,
				transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
	
	/**
	 * Chooses the message form from isSpecialZone. Polygon zones send their vertex list; other
	 * zones send centre latitude, longitude and radius as text.
	 */
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo,
			SMARTONEDeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			if (zoneInfo.isSpecialZone) {
				// Turns "lat,lon lat,lon" pairs into "lat:lon,lat:lon". For 1.5,2.5 3.5,4.5 the
				// first replace gives 1.5:2.5 3.5:4.5 and the second gives 1.5:2.5,3.5:4.5. With
				// the two replaces swapped, every separator would end up a colon.
				String polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ", ",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo,zoneInfo.idZone,
								polygon);
				
				if (transactionInfo == null) {
					return null;
				}
			} 
			else {
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone,
								zoneInfo.latitude.toString(), zoneInfo.longitude.toString(),
								zoneInfo.radius.toString());
				if (transactionInfo == null) {
					return null;
				}
			}
			// Reset so that a failed write leaves sendOK false and sendTime 0, values the callers
			// record as they are.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendMessage(transactionInfo.messageInFormat);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	


	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone){
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}
	
	
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId){
		return deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}
	
	
	/**
	 * Deletes database state first (all zone notifications, the notification relation and the
	 * device-zone relation), then tells the device to drop the zone's notification setting and
	 * then the zone itself. Returns false only for an unknown device; otherwise it returns true,
	 * unless a null transaction makes it throw.
	 */
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone) {
		SMARTONEDeviceInfo deviceInfo =  
				modelDBMethods.getSMARTONEDeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo == null){
			return false;
		}
		
		appManager.devicesAdministration.getZoneInfo(idZone, true);
		
		modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
		// Its result is ignored, so the zone delete is sent whether or not this send worked.
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		// Status 5 is recorded even when the delete send failed, in which case sendTime is 0.
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,	idZone,
				5, 
				transactionInfo.sendTime, transactionInfo.transactionId);
		
		return true;
		
	}
	
	
	
	/**
	 * Sends the delete for a zone's notification setting and records status 5 only when the send
	 * succeeded; otherwise it returns false and records nothing.
	 */
	public boolean deleteZoneNotificationFromDevice(int zoneId, SMARTONEDeviceInfo deviceInfo) {
		try{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if (transactionInfo == null) {
				return false;
			}
			if (!transactionInfo.sendOK) {
				return false;
			} else {
				modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice,	zoneId,
						5, 
						transactionInfo.sendTime, transactionInfo.transactionId);
				return true;
			}
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	
	/**
	 * Gives null when the builder produces no message; otherwise sendOK reflects whether the write
	 * worked.
	 */
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, SMARTONEDeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			if (transactionInfo == null) {
				return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendMessage(transactionInfo.messageInFormat);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} 
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Builds and sends the zone delete. A null from the builder throws at sendOK, and the method
	 * returns null.
	 */
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId,
			SMARTONEDeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendMessage(transactionInfo.messageInFormat);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Deletes one zone notification. The row is read before the delete because its zone and device
	 * ids are needed afterwards. When no notification on that device still uses the zone, the
	 * relations are removed and the zone is also deleted from the device; otherwise the device
	 * keeps the zone and its current setting. An unknown id ends in false.
	 */
	public boolean deleteZoneNotification(int notificationId){
		try{
			
			SMARTONEZoneNotificationConfig notif = 
					modelDBMethods.getZoneNotificationDBInfo(notificationId);
			
			if(!modelDBMethods.deleteZoneNotification(notificationId)){
				return false;
			}
			
			SMARTONEDeviceInfo deviceInfo = 
					modelDBMethods.getSMARTONEDeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone
					(notif.deviceId, notif.zoneId);
			// Example: two notifications share zone 7 on a device. Deleting the first leaves size
			// 1 and the zone stays on the device; deleting the second leaves 0 and triggers the
			// teardown.
			if(notifications.size() == 0){
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
				
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}
			
			return true;
		}
		catch(Exception e){
			return false;
		}
	}
	
	
	/**
	 * Re-sends every zone the device uses, one message per zone. A failure on one zone is logged
	 * and the loop moves to the next.
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice) {
		try {
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			modelDBMethods.getSMARTONEDeviceInfoWithCommunicationParameters(idDevice);

			for(int i = 0; i < zonesIds.size(); i++){
				try{
					// The vector is expected to hold Integer zone ids; anything else fails the
					// cast and is logged for that zone alone.
					int idZone = (Integer) zonesIds.elementAt(i);
					
					GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone, true);
					sendZoneToDevice(zoneInfo, idDevice);
				}
				catch(Exception e){
					logger.error("Exception",e);
				}
			}
			
		} catch (Exception e) {
			logger.error("Exception", e);
		}
	}
	

	/**
	 * Re-sends the combined arrive/leave setting for each zone the device uses, recording status 1
	 * only for zones whose send succeeded. A null transaction throws inside the per-zone try and
	 * is logged.
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice) {
		try {
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			SMARTONEDeviceInfo deviceInfo = 
					modelDBMethods.getSMARTONEDeviceInfoWithCommunicationParameters(idDevice);

			for(int i = 0; i < zonesIds.size(); i++){
				try{
					int idZone = (Integer) zonesIds.elementAt(i);
					
					boolean arriveEvent =  modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);

					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone,
							arriveEvent, leaveEvent, deviceInfo);
					if(notifTransaction.sendOK){
						modelDBMethods.changeSendZoneNotifFlagAndStatus(
								idDevice, idZone, 
								1,
								notifTransaction.sendTime, notifTransaction.transactionId);
					}
				}
				catch(Exception e){
					logger.error("Exception",e);
				}
			}
			
		} catch (Exception e) {
			logger.error("Exception", e);
		}
	}
	

	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendMessage(transactionInfo.messageInFormat);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis() - 40000;
			}
			return transactionInfo;
		} 
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	

	/**
	 * Converts to metres from mi (×1609.344), m, km (×1000) or yd (×0.9144), so 2 mi gives
	 * 3218.688 and 3 yd gives 2.7432. Other or null units give null.
	 */
	public Float getDistanceInMeters(float value, String unitsToShow){
		try{
			if(unitsToShow.equals("mi")){
				Double valueInMeters = value * 1609.344;
				return valueInMeters.floatValue();
			}
			else if(unitsToShow.equals("m")){
				return value;
			}
			else if(unitsToShow.equals("km")){
				Double valueInMeters = value * 1000.0;
				return valueInMeters.floatValue();
			}
			else if(unitsToShow.equals("yd")){
				Double valueInMeters = value * 0.9144;
				return valueInMeters.floatValue();
			}
			else{
				return null;
			}
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId){
		SMARTONEDeviceInfo deviceInfo =  
				modelDBMethods.getSMARTONEDeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
		TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo, deviceInfo);

		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		if (!transactionInfo.sendOK) {
			return false;
		} 
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId,
				1,
				transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
	
	
	/**
	 * Routes are sent as a polyline plus a width, using the same coordinate conversion as polygon
	 * zones, so 1,2 3,4 becomes 1:2,3:4.
	 */
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo,
			SMARTONEDeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;

			String line = routeInfo.lineCoordinates.replace(",", ":");
			line = line.replace(" ", ",");
			transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId,
							line, routeInfo.width);

			if (transactionInfo == null) {
				return null;
			}
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendMessage(transactionInfo.messageInFormat);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} 
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	/**
	 * Route counterpart of insertZoneNotificationConfig, with the same order of steps and the same
	 * return rules. Unlike the zone version, this method is not synchronized.
	 */
	public Integer insertRouteNotificationConfig(
			int deviceId, int routeId, boolean arrive, boolean leave,
			boolean sendsms, boolean sendmail, int days,
			boolean overnight, boolean allTime, String startTime,
			String endTime, String phoneA, int operatorA,
			String phoneB, int operatorB, String mailA, String mailB,
			int userId) {
		try{ 
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			SMARTONEDeviceInfo deviceBasicInfo =  
					messageBuilder.modelDBMethods.getSMARTONEDeviceInfoWithCommunicationParameters(deviceId);

			GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(routeId, true);
			if(routeInfo == null){
				return null;
			}
			
			String status = "active";
			Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig
					(deviceId, routeId, arrive, leave,
					sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime,
					startTime, endTime, userId, status);
			if(notificationId == null){
				return null;
			}
			
			
			SMARTONERouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			if(!dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId)){
				return null;
			}
			
		
			boolean arriveEvent =  modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			
			
			if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists
					(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)){
				return null;
			}
			
			if(!modelDBMethods.editConfigInDeviceOfRouteNotification
					(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)){
				return null;
			}
			
		
			// The route geometry is sent before its notification setting, and its result is not
			// checked.
			sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);

			
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, 
					arriveEvent, leaveEvent, deviceBasicInfo);
			if(!notifTransaction.sendOK){
				return null;
			}
			
			if(modelDBMethods.changeSendRouteNotifFlagAndStatus
						(insertedNotif.deviceId, insertedNotif.routeId, 
						1,
						notifTransaction.sendTime, notifTransaction.transactionId)){
				return notificationId;
			}
			else{
				return notificationId;
			}
			
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	
	/**
	 * Builds and sends the route notification command; a failed write leaves sendOK false and
	 * sendTime 0.
	 */
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, 
			boolean arrive, boolean leave, SMARTONEDeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigRouteNotificationMessage
					(routeId, arrive, leave, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendMessage(transactionInfo.messageInFormat);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} 
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
		
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
			
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			// Window example: 21:00 to 02:00 gives 75600 >= 7200, so the window is overnight.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 
						+ Integer.parseInt(splittedStartTime[1])*60; 
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 
						+ Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}

			boolean result = getOwnRouteNotificationConfig(request, deviceId, notificationId) != null && editRouteNotificationConfig(notificationId, arrive, leave, sendsms, sendmail,
					days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, 
					mailA, mailB);
			
			//armo el xml de respuesta
			StringBuffer xml = new StringBuffer("<AdminResult>");

			
			if(result){
				message = "OK";

			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result){
				xml.append("<OperationResult>"+ true +"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+ false +"</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Route counterpart of editZoneNotificationConfig: it updates the row, recomputes the combined
	 * flags, ensures the relation and configuration rows, re-sends the route, and sends and
	 * records the notification setting.
	 */
	public boolean editRouteNotificationConfig(
			int notificationId, boolean arrive, boolean leave,
			boolean sendsms, boolean sendmail, int days,
			boolean overnight, boolean allTime, String startTime,
			String endTime, String phoneA, int operatorA,
			String phoneB, int operatorB, String mailA, String mailB) {
		
		if(!modelDBMethods.editRouteEventNotificationConfig(
				notificationId, arrive, leave, sendsms,
				sendmail, phoneA, operatorA, phoneB, operatorB, 
				mailA, mailB, days, overnight, allTime, startTime, endTime)){
			return false;
		}
		
		SMARTONERouteNotificationConfig notif =  modelDBMethods.getRouteNotificationDBInfo(notificationId);
		if(notif == null){
			return false;
		}
		
		boolean arriveEvent =  modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
		boolean leaveEvent =  modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);
		
		if(!dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId)){
			return false;
		}
		
		if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists
				(notif.deviceId, notif.routeId, arriveEvent, leaveEvent)){
			return false;
		}
		
		
		if(!modelDBMethods.editConfigInDeviceOfRouteNotification
				(notif.deviceId, notif.routeId, arriveEvent, leaveEvent)){
			return false;
		}
		
		SMARTONEDeviceInfo deviceBasicInfo = 
				modelDBMethods.getSMARTONEDeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo == null){
			return false;
		}
		GarneTroUserRoute routeInfo =  appManager.devicesAdministration.getRouteInfo(notif.routeId, true);

		// Its result is not checked before the notification setting is marked and sent.
		sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
		
		if(!modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice)){
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId, 
				arriveEvent, leaveEvent, deviceBasicInfo);
		if(!notifTransaction.sendOK){
			return false;
		}
		// Both branches return true, so a failure to record the send status is not reported.
		if(modelDBMethods.changeSendRouteNotifFlagAndStatus
					(notif.deviceId, notif.routeId, 
					1,
					notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		else{
			return true;
		}
		
	}	
	
	
	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			modelDBMethods.getSMARTONEDeviceInfoWithCommunicationParameters(deviceId);

			result = getOwnRouteNotificationConfig(request, deviceId, idNotification) != null && deleteRouteNotification(idNotification);
			if(result){
				message = "Notificacion eliminada";
			}
			else{
				message = "Error eliminando la notificacion";
			}
			
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result){
				xml.append("<OperationResult>"+ true +"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+ false +"</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Route counterpart of deleteZoneNotification. When no notification on that device still uses
	 * the route, the route is removed from the device too; failures print a stack trace and give
	 * false.
	 */
	public boolean deleteRouteNotification(int notificationId){
		try{
			
			SMARTONERouteNotificationConfig notif = 
					modelDBMethods.getRouteNotificationDBInfo(notificationId);
			
			if(!modelDBMethods.deleteRouteNotification(notificationId)){
				return false;
			}
			
			SMARTONEDeviceInfo deviceInfo = 
					modelDBMethods.getSMARTONEDeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute
					(notif.deviceId, notif.routeId);
			// Example: with two notifications on route 4, deleting one keeps the route; deleting
			// the last triggers the full teardown.
			if(notifications.size() == 0){
				modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				
				deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
			}
			
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Deletes all route notifications and relations for this device, then sends the notification
	 * delete and the route delete. Status 5 is recorded even when the route delete send failed.
	 */
	public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId) {
		SMARTONEDeviceInfo deviceInfo =  
				modelDBMethods.getSMARTONEDeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo == null){
			return false;
		}
		
		appManager.devicesAdministration.getRouteInfo(routeId, true);
		
		modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
		modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
		dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		deleteRouteNotificationFromDevice(routeId, deviceInfo);
		
		TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice,	routeId,
				5, 
				transactionInfo.sendTime, transactionInfo.transactionId);
		
		return true;
		
	}
	
	
	
	/**
	 * Sends the delete for a route's notification setting and records status 5 only on success.
	 */
	public boolean deleteRouteNotificationFromDevice(int routeId, SMARTONEDeviceInfo deviceInfo) {
		try{
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA" + routeId);
			TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
			if (transactionInfo == null) {
				return false;
			}
			if (!transactionInfo.sendOK) {
				return false;
			} else {
				modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice,	routeId,
						5, 
						transactionInfo.sendTime, transactionInfo.transactionId);
				return true;
			}
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	
	/**
	 * Gives null when the builder produces no message; otherwise sendOK reflects the write.
	 */
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, SMARTONEDeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
			if (transactionInfo == null) {
				return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendMessage(transactionInfo.messageInFormat);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} 
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Builds and sends the route delete; a null from the builder gives null through the caught
	 * exception.
	 */
	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId,
			SMARTONEDeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendMessage(transactionInfo.messageInFormat);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	@Override
	public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Lists active route notifications for this user and device under RouteNotificationsConfigs;
	 * items that fail are skipped.
	 */
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId){
		try{
			Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);
			StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");
			for(int i = 0;i < notifications.size(); i++){
				try{
					SMARTONERouteNotificationConfig notif = (SMARTONERouteNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}
				catch(Exception e){
					
				}
			}
			xml.append("</RouteNotificationsConfigs>");
			
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Serialises a route notification; a notification without routeInfo throws and gives null.
	 */
	public StringBuffer getXMLRouteNotificationConfigInfo(SMARTONERouteNotificationConfig notif){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<RouteNotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<UserId>" + notif.userId + "</UserId>");
			xml.append("<RouteId>" + notif.routeInfo.routeId + "</RouteId>");
			xml.append("<RouteName>" + notif.routeInfo.name + "</RouteName>");
			xml.append("<RouteColor>" + notif.routeInfo.color + "</RouteColor>");
			xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
			xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("<Arrive><![CDATA[" + notif.arrive + "]]></Arrive>");
			xml.append("<Leave><![CDATA[" + notif.leave + "]]></Leave>");

			xml.append("</RouteNotificationConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	@Override
	public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			SMARTONERouteNotificationConfig notif = getOwnRouteNotificationConfig(request, deviceId, notificationId);
			StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);

			return resultXML.toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Looks the notification up by id alone, so it requires both deviceId and userId to match.
	 */
	private SMARTONERouteNotificationConfig getOwnRouteNotificationConfig(HttpServletRequest request, int deviceId, int notificationId){
		GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
		SMARTONERouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
		if(notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId){
			return null;
		}
		return notif;
	}
	
	/**
	 * Request wrapper for the keepalive; a null result becomes null through the caught toString
	 * failure.
	 */
	public String getXMLGetLastKeepalive(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetLastKeepalive(idDevice).toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Status is OK only when a keepalive exists and is less than 640,000 ms (10 min 40 s) old, so
	 * an age of 600,000 ms gives OK and 700,000 ms gives FAIL. With no keepalive (0 or less) the
	 * text is empty and the status is FAIL. Returns null when the results database is unreachable.
	 */
	public StringBuffer getXMLGetLastKeepalive(int idDevice){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			
			long now = System.currentTimeMillis();
			// Used only for the device's time offset in the text.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
			
			String status = "FAIL";
			String dateString = "";
			if(lastKeepAlive > 0){
				dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive,	deviceInfo.timeOffset_hours);
				if((now - lastKeepAlive) < 640000L){
					status = "OK";
				}
			}
			
			return makeKeepaliveXML(lastKeepAlive, dateString, status);
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	
	/**
	 * Wraps the keepalive time, its formatted text and the status in LastKeepAlive, each value
	 * inside CDATA.
	 */
	public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString, String status){
		try{
			StringBuffer xml = new StringBuffer("<LastKeepAlive>");
			xml.append("<TimeInMillis><![CDATA["+ lastKeepAlive +"]]></TimeInMillis>");
			xml.append("<TimeInText><![CDATA["+ dateString +"]]></TimeInText>");
			xml.append("<Status><![CDATA["+ status +"]]></Status>");
			xml.append("</LastKeepAlive>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Writes one allowed service with id, name and description, each inside CDATA.
	 */
	public StringBuffer makeServiceXML(SMARTONEService service){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Service>");
			xml.append("<Id><![CDATA[" + service.id + "]]></Id>");
			xml.append("<Name><![CDATA[" + service.name + "]]></Name>");
			xml.append("<Description><![CDATA[" + service.description + "]]></Description>");
			xml.append("</Service>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Request wrapper for the allowed-services list.
	 */
	public String getXMLAllowedServices(HttpServletRequest request, HttpSession session){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllowedServices(deviceId).toString();	
		}
		catch(Exception e){
			return null;
		}
	}
	

	/**
	 * Lists the services returned for the device under Services; items that fail to format are
	 * skipped.
	 */
	public StringBuffer getXMLAllowedServices(int deviceId){
		try{
			Vector allowedServices = modelDBMethods.getAllowedServices(deviceId);
			
			StringBuffer xml = new StringBuffer();
			xml.append("<Services>");
			for(int i = 0;i < allowedServices.size(); i++){
				try{
					SMARTONEService service = (SMARTONEService) allowedServices.elementAt(i);
					StringBuffer resultXML = makeServiceXML(service);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}
				catch(Exception e){
					
				}
			}
			xml.append("</Services>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * customerId and modelId select the customer's special reports; getXMLGetAllDeviceConfig
	 * passes the device's clientId and model.
	 */
	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId){
		try{
			Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
			return makeXMLAllSpecialReports(specialReports);
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Wraps each report in SpecialReports and skips any report that fails to format.
	 */
	public StringBuffer makeXMLAllSpecialReports(Vector specialReports){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<SpecialReports>");
			for(int i = 0;i < specialReports.size(); i++){
				try{
					SpecialReport report = (SpecialReport) specialReports.elementAt(i);
					StringBuffer resultXML = makeXMLSpecialReport(report);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}
				catch(Exception e){
					
				}
			}
			xml.append("</SpecialReports>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Description is written without CDATA, unlike the two names.
	 */
	public StringBuffer makeXMLSpecialReport(SpecialReport report){
		try{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<SpecialReport>");
			xml.append("<Id>" + report.id + "</Id>");
			xml.append("<ModelId>" + report.modelId + "</ModelId>");
			xml.append("<UniqueName><![CDATA[" + report.name + "]]></UniqueName>");
			xml.append("<ShowName><![CDATA[" + report.showName + "]]></ShowName>");
			xml.append("<Description>" + report.description + "</Description>");
			xml.append("</SpecialReport>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId, 
			Integer idDevice, Integer zoneId, 
			boolean arrive, boolean leave, 
			String mailA, String mailB, 
			boolean allTime, String startTime, String endTime, 
			int days){
		try{
			
			String message = "";
			boolean result = false;
			String insertId = "";
			
			boolean sendmail = true;
			boolean sendsms = false;
			int operatorA = 0;
			int operatorB = 0;
			String phoneA = "";
			String phoneB = "";
			boolean overnight = false;
			
			// Without allTime the supplied times are parsed as HH:MM as in the request handlers;
			// with allTime they are replaced by the full day.
			if(!allTime){
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 
						+ Integer.parseInt(splittedStartTime[1])*60; 
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 
						+ Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				// Example: 17:00 to 09:00 gives 61200 >= 32400, so the window is overnight.
				if(secondsStartTime  >= secondsEndTime){
					overnight = true;
				}
			}
			else{
				startTime = "00:00:00";
				endTime = "23:59:59";
			}
			
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, 
					sendmail, days, overnight, allTime, startTime, endTime, 
					phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);
			if(insertedId != null) {
				message = "OK Zona ingresada correctamente";
				result = true;
				insertId = insertedId.toString();
			 }
			 else {
				 message = "Error";
				 result = false;
			 }
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result){
				xml.append("<OperationResult>"+ true +"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+ false +"</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
}
