/*
 * Serves the web side of one tracker model. It answers servlet requests with XML built from stored
 * position results and per-device settings, and it pushes setting changes to devices as text
 * commands. Reads go either to a results database, which is connected on demand, or to the
 * configuration store behind GarroriaDBMethods. An edit follows a fixed order: save the new
 * settings, flag them as needing configuration, build a command with the message builder, write it
 * over one shared socket, then record the send time, transaction id and a status. The socket and
 * the results connection both take their addresses and credentials from the distribution group, so
 * setDeviceDistributionGroup must run before either is used.
 */
package garroria;

import branevio.DeviceInfo;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GarneTroUserZone;
import branevio.GenericDeviceWebController;
import branevio.OperationResult;
import branevio.TransactionInfo;

import ralmevel.CellInfo;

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
 * Each instance holds one outgoing socket and one results-database connection, and every send
 * helper writes through that same socket. Only editNotificationConfig,
 * insertZoneNotificationConfig and sendAllZonesADeviceMustHave take the instance lock; sendMessage
 * itself takes none.
 */
public class ZB10XSpecificDeviceWebController extends GenericDeviceWebController {
	
	/**
	 * Supplies the server name given to the message builder, and zone lookups through
	 * devicesAdministration.
	 */
	GarneTroAppController appManager;
	/**
	 * Shared database controller. It is passed into GarroriaDBMethods and the message builder, and
	 * it is also used directly for cell lookups, distribution groups and the need-config and
	 * send-status flags of device functions.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Model-specific reads and writes for tracking, alert, battery-plan, notification and zone
	 * settings, built over the same dataBaseController.
	 */
	GarroriaDBMethods zbkDBMethods;
	/**
	 * Separate connection to the database that holds position points.
	 * validateAndConnectToResultsDB connects it only when it is needed, and releaseResources
	 * disconnects it.
	 */
	public GarroriaDBMethods_Results resultsDB;
	
	
 	/**
 	 * Socket to the commands server. It starts as an unconnected Socket, and closeConnection
 	 * replaces it with a fresh unconnected one, so validateSocketConnection reports it as down
 	 * until connectToDeviceMessagesServer succeeds.
 	 */
 	public Socket conexionAlTerminal;	
 	/**
 	 * Buffered stream over the socket's output. It is null until the first successful connect and
 	 * is replaced on every reconnect.
 	 */
 	public BufferedOutputStream streamOutput;	
 	
 	/**
 	 * Holds the results-database URL, user and password and the commands host and port. It is null
 	 * until setDeviceDistributionGroup loads it, and any connect attempt before then fails inside
 	 * a catch block and returns false.
 	 */
 	DevicesDistributionGroupInfo distributionGroupInfo;

 	/**
 	 * Turns settings into TransactionInfo objects. Each carries messageInFormat, the text written
 	 * to the socket, and the transactionId that is recorded after a successful write.
 	 */
 	ZB10XSpecificMessageBuilder messageBuilder;
 	
 	
 	Logger logger = Logger.getLogger(ZB10XSpecificDeviceWebController.class);

	/**
	 * Only wires up collaborators; no socket or results-database connection is opened here.
	 */
	public ZB10XSpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController) {
		// An unconnected Socket rather than null, so the first send fails validateSocketConnection
		// on isConnected and triggers a connect.
		conexionAlTerminal = new Socket();
		streamOutput = null;
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		zbkDBMethods = new GarroriaDBMethods(dataBaseController);
		resultsDB = new GarroriaDBMethods_Results(); 
		messageBuilder = new ZB10XSpecificMessageBuilder(dataBaseController,zbkDBMethods,appManager.serverName);
	}
	 
	
	/**
	 * Returns a Calendar set to the given UTC instant whose fields read in a fixed GMT offset, or
	 * null if anything throws. The offset in hours is split into whole hours and leftover minutes.
	 * For example, -3.5 gives sign "-", hours 3 and minutes (3.5-3)*60 = 30, producing "GMT-3:30".
	 * An offset of 5.0 produces "GMT+5:00".
	 */
	public Calendar getUTCTimeInDesiredTimeZone(long timeInUTC, float offsetInHours){
		try {
			Calendar dateTime = Calendar.getInstance();
			dateTime.setTimeInMillis(timeInUTC);
			
			// Builds a zone id of the form GMT+H:MM from the offset in hours
			String timeZone = "";

			// Zero falls into the positive branch, so an offset of 0 gives "GMT+0:00".
			if (offsetInHours<0) {
				timeZone = timeZone + "-";
			}
			else {
				timeZone = timeZone + "+";
			}
			
			// The sign is already in the string, so the remaining steps work on the magnitude
			// only.
			offsetInHours =  Math.abs(offsetInHours);
			
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			
			timeZone = timeZone + hoursInt;
			
			// intValue truncates toward zero, so any fractional minutes are dropped. For example,
			// 5.75 hours leaves 0.75*60 = 45 minutes.
			int minutesInt = new Double((offsetInHours-Math.floor(offsetInHours)) * 60).intValue();  
			
			// A whole-hour offset gets ":00" so the id keeps its hours:minutes shape.
			if (minutesInt==0) {
				timeZone = timeZone + ":00";
			}
			else {
				timeZone = timeZone + ":" + minutesInt;
			}
			
			// TimeZone.getTimeZone returns the GMT zone for an id it cannot parse instead of
			// throwing, so a malformed id silently becomes UTC.
			dateTime.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			dateTime.getTimeZone().getID();
			return dateTime;
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	
	/**
	 * Reuses an open results connection and connects only when the check reports none. Any
	 * exception, including a distribution group that was never loaded, yields false.
	 */
	public boolean validateAndConnectToResultsDB (){
		try{
			if (resultsDB.validateIfIsConnectedToDB()) {
				return true;
			}
			else {
				// Connects with the MySQL JDBC driver class, using the URL, user and password from
				// the device's distribution group.
				return resultsDB.conectar("com.mysql.jdbc.Driver",distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser , distributionGroupInfo.resultsDBPassword);
			}
		}
		catch (Exception e) {
			return false;
		}
	}
	
	
	
	/**
	 * Returns the stored result points for the device between the two times as a raw Vector. The
	 * bounds go to resultsDB unchanged. Returns null when the database cannot be reached or the
	 * query throws.
	 */
	public Vector getResultPointsWithinInterval (int idDevice, long initTime, long finalTime){
		try {
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			else {
				return resultsDB.getResultPointsWithinInterval(idDevice, initTime, finalTime);
			}
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	
	@Override
	public StringBuffer getXMLResultPointsWithinInterval (int idDevice, long initTime, long finalTime){
		try {
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			else {
				StringBuffer xml =  new StringBuffer();
				Vector points = getResultPointsWithinInterval(idDevice, initTime, finalTime);
				// Each element is cast and rendered separately; one that fails the cast or renders
				// to null is skipped, so one bad point does not lose the others.
				for(int i = 0; i < points.size(); i++){
					try {
						Garroria100_101ResultPoint result = (Garroria100_101ResultPoint)points.elementAt(i);
						StringBuffer resultXML = getXMLResultPointInfo(result);
						if(resultXML != null){
							xml.append(resultXML);
						}
					}
					catch (Exception e) {}
				}
				return xml;
			}
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	
	/**
	 * Renders one point as a PositionResult element. If latitude or longitude is null, the
	 * toString call throws and the method returns null, which the interval loop then skips.
	 */
	public StringBuffer getXMLResultPointInfo(Garroria100_101ResultPoint result){
		try {
			StringBuffer xml = new StringBuffer ();
			xml.append("<PositionResult>");
			xml.append("<IdResult>" + result.resultId + "</IdResult>");
			xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
			// Coordinates and the free-text fields go inside CDATA so that their text is never
			// parsed as markup.
			xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
			xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
			xml.append("<Time>" + result.time + "</Time>");
			xml.append("<LocationType>" + result.locationType + "</LocationType>");
			// The cell id is the four parts MCC, MNC, LAC and CID, joined by single spaces.
			xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
			xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
			// This renderer never looks up a cell position, so the flag is fixed at 0.
			xml.append("<HasCellPosition>" + 0 + "</HasCellPosition>");
			xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
			xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
			// The numeric event code is sent alongside its label from getEventTypeName.
			xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
			xml.append("</PositionResult>");
			return xml;
		}
		catch (Exception e) {
			return null;
		}
	}

	
	
	
	/**
	 * Maps a device event code to its display label. Codes not listed, such as 4 or 6 through 9,
	 * map to an empty string rather than null, so callers can concatenate the result directly into
	 * XML.
	 */
	public String getEventTypeName(int eventType){
		switch (eventType) {
			case 0:
				return "Posicion";
			case 1:
				return "Seguimiento Automatico";
			case 2:
				return "Ingreso a Zona";
			case 3:
				return "Salida de Zona";
			case 5:
				return "Alerta Velocidad";
			case 10:
				return "Apagado Equipo";
			case 11:
				return "Bateria Baja";
			case 12:
				return "Encendido Equipo";
			default:
				return "";
		}
	}



	@Override
	public Garroria100_101ResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime){
		try {
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			else {
				return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
			}
		}
		catch (Exception e) {
			return null;
		}
	}



	@Override
	public Garroria100_101ResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {
		try {
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			else {
				return resultsDB.getLastKnownExactPosition(deviceId, compareTime);
			}
		}
		catch (Exception e) {
			return null;
		}
	}

	
	
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {
		try {
			
			// The factor 1000L makes the multiplication long, but minutesAgo*60 is still computed
			// as an int first. For minutesAgo = 30, the window starts 1,800,000 ms before now.
			long selectedInterval = new Long(System.currentTimeMillis() - (minutesAgo*60*1000L));
			Garroria100_101ResultPoint result = null;

			result = getLastKnownExactPosition(deviceId, selectedInterval);
			
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			
			xml.append("<DeviceId>" + deviceId + "</DeviceId>");

			// A null result covers both "no position yet" and "results database unreachable"; both
			// are reported as WAIT.
			if(result != null){
				
				// READY is written before the location type is checked. A locationType other than
				// 0 or 1 therefore yields READY with no PositionResult element.
				xml.append("<Status>READY</Status>");

				// 0: GPS position, 1: cell (GSM) position
				if(result.locationType == 0) {
					
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId  + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<LocationType>" + result.locationType + "</LocationType>");
					xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
					xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
					xml.append("<HasCellPosition>" + 0 + "</HasCellPosition>");
					xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
					xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
					xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
					xml.append("</PositionResult>");
				}
				else if(result.locationType == 1){
					CellInfo cellInfo = null;
					try {
						// Any empty part skips the lookup. A part that is null or not an integer
						// throws, is caught, and also leaves cellInfo null.
						if(result.MCC.equals("") || result.MNC.equals("") || result.LAC.equals("") || result.CID.equals("")){
							cellInfo=null;
						}
						else{
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							cellInfo=dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
						}
					}
					catch(Exception e){
						cellInfo=null;
					}
					// When a cell is found, its coordinates are reported with HasCellPosition 1
					// and a fixed CellRadius of 700.
					if(cellInfo!=null){
						xml.append("<PositionResult>");
						xml.append("<LocationType>" + result.locationType + "</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
						xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
						xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
						xml.append("<HasCellPosition>" + 1 + "</HasCellPosition>");
						xml.append("<CellRadius>" + 700 + "</CellRadius>");
						xml.append("<Time>" + result.time + "</Time>");
						xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
						xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
						xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
						xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
						xml.append("</PositionResult>");
					}
					else{
						// With no cell match, the entry shrinks to result id, device and time with
						// LocationType 3, so the client receives no coordinates at all.
						xml.append("<PositionResult>");
						xml.append("<LocationType>" + 3 + "</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						xml.append("<Time>" + result.time + "</Time>");
						xml.append("</PositionResult>");
					}
				}
			}
			else {
				xml.append("<Status>WAIT</Status>");
			}
			xml.append("</CurrentPositionRequestStatus>");
			return xml.toString();
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request){
		try {
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			String compareTime=request.getParameter("compareTime");

			Garroria100_101ResultPoint result = null;
			result = checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime));
			
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			if(result!=null){
				xml.append("<Status>READY</Status>");
				if(result.locationType == 0) {
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId  + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<LocationType>" + result.locationType + "</LocationType>");
					xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
					xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
					xml.append("<HasCellPosition>" + 0 + "</HasCellPosition>");
					xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
					xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
					xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
					xml.append("</PositionResult>");
				}
				else if(result.locationType == 1){
					CellInfo cellInfo = null;
					try {
						if(result.MCC.equals("") || result.MNC.equals("") || result.LAC.equals("") || result.CID.equals("")){
							cellInfo=null;
						}
						else{
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							cellInfo=dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
						}
					}
					catch(Exception e){
						cellInfo=null;
					}
					if(cellInfo!=null){
						xml.append("<PositionResult>");
						xml.append("<LocationType>" + result.locationType + "</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
						xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
						xml.append("<HasCellPosition>" + 1 + "</HasCellPosition>");
						xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
						xml.append("<CellRadius>" + 700 + "</CellRadius>");
						xml.append("<Time>" + result.time + "</Time>");
						xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
						xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
						xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
						xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
						xml.append("</PositionResult>");
					}
					else{
						xml.append("<PositionResult>");
						xml.append("<LocationType>" + 3 + "</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						xml.append("<Time>" + result.time + "</Time>");
						xml.append("</PositionResult>");
					}
				}
			}
			else {
				xml.append("<Status>WAIT</Status>");
			}
			xml.append("</CurrentPositionRequestStatus>");
			return xml.toString();
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	@Override
	public void releaseResources (){
		try {
			closeConnection();
			resultsDB.desconectar();
		}
		catch (Exception e) {}
	}
	
	

	@Override
	public void setDeviceDistributionGroup (DeviceInfo deviceInfo){
		try {
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		}
		catch (Exception e) {
		}
	}
	
	
	
	/**
	 * Dispatches an edit request to an XML edit handler by its numeric specificAction. The session
	 * goes only to the insert handler, which needs the user. Handlers read the device id from the
	 * request themselves. Unknown codes, a missing or non-numeric code, and handler exceptions all
	 * give null.
	 */
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId){
		try {
			int specificAction =  Integer.parseInt(request.getParameter("specificAction"));
			
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS " + specificAction);
			
			switch(specificAction){
				
				case 50:
					return getXMLEditTrackingConfig(request);
					
				case 60:
					return getXMLEditSpeedAlertConfig(request);
				
				case 90:
					return getXMLEditLowBatteryAlertConfig(request);
					
				case 95:
					return getXMLEditPowerOffAlertConfig(request);
				
				case 100:
					return getXMLInsertNewDeviceEventNotificationConfig(request,session);
				
				case 110:
					return getXMLEditDeviceEventNotificationConfig(request);

				case 120:
					return getXMLDeleteDeviceEventNotificationConfig(request);
					
				case 200:
					return getXMLEditBatteryPlan(request);
					
				default: 
					return null;
			}	
		}
		catch (Exception e) {
			return null;
		}
		
	}
	
	
	/**
	 * Dispatches a read request to a config getter by specificAction. The session is needed only
	 * for code 110, which lists the current user's notifications. Unknown or missing codes and
	 * handler exceptions give null.
	 */
	public String getConfig(HttpServletRequest request, HttpSession session, int deviceId){
		try {
			int specificAction =  Integer.parseInt(request.getParameter("specificAction"));
			
			logger.debug("SPECIFIC ACTION ES " + specificAction);
			
			switch(specificAction){
				
				case 50:
					return getXMLGetSpeedAlertConfig(request);
					
				case 60:
					return getXMLGetTrackingConfig(request);
				
				case 90:
					return getXMLGetLowBatteryAlertConfig(request);
					
				case 95:
					return getXMLGetPowerOffAlertConfig(request);
				
				case 100:
					return getXMLGetNotificationConfig(request);
				
				case 110:
					return getXMLAllNotificationsConfig(request,session);
				
				case 200:
					return getXMLGetBatteryPlanConfig(request);
				
				default: 
					return null;
				
			}	
		}
		catch (Exception e) {
			return null;
		}
	}

	
	/**
	 * Returns only the stored plan name inside BatteryPlanConfig. Returns null when the device has
	 * no plan or deviceId is missing or non-numeric.
	 */
	public String getXMLGetBatteryPlanConfig(HttpServletRequest request){
		try {
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			Garroria100_101IntervalConfig config = zbkDBMethods.getBatteryPlanConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				StringBuffer xml = new StringBuffer("<BatteryPlanConfig>");
				xml.append("<ConfigurationName><![CDATA[" + config.configurationName + "]]></ConfigurationName>");
				xml.append("</BatteryPlanConfig>");
				return xml.toString();
			}
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	
	/**
	 * Renders the speed alert settings as XML, with enabled written bare and the other fields in
	 * CDATA. Returns null when no config exists.
	 */
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request){
		try {
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			Garroria100_101SpeedAlertConfig config = zbkDBMethods.getSpeedAlertConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
				xml.append("<Enabled>" + config.enabled + "</Enabled>");
				xml.append("<Speed><![CDATA[" + config.speed + "]]></Speed>");
				xml.append("<Days><![CDATA[" + config.days + "]]></Days>");
				xml.append("<Overnight><![CDATA[" + config.overnight + "]]></Overnight>");
				xml.append("<AllTime><![CDATA[" + config.allTime + "]]></AllTime>");
				xml.append("<StartTime><![CDATA[" + config.startTime + "]]></StartTime>");
				xml.append("<EndTime><![CDATA[" + config.endTime + "]]></EndTime>");
				xml.append("</SpeedAlertConfig>");
				return xml.toString();
			}
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	
	/**
	 * Renders the tracking settings. Distance and MinTime are written bare, and the schedule
	 * fields (days, overnight, allTime and the time window) are in CDATA.
	 */
	public String getXMLGetTrackingConfig(HttpServletRequest request){
		try {
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			Garroria100_101TrackingConfig config = zbkDBMethods.getTrackingConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				StringBuffer xml = new StringBuffer("<TrackingConfig>");
				xml.append("<Enabled>" + config.enabled + "</Enabled>");
				xml.append("<Distance>" + config.distance + "</Distance>");
				xml.append("<MinTime>" + config.mintime + "</MinTime>");
				xml.append("<Days><![CDATA[" + config.days + "]]></Days>");
				xml.append("<Overnight><![CDATA[" + config.overnight + "]]></Overnight>");
				xml.append("<AllTime><![CDATA[" + config.allTime + "]]></AllTime>");
				xml.append("<StartTime><![CDATA[" + config.startTime + "]]></StartTime>");
				xml.append("<EndTime><![CDATA[" + config.endTime + "]]></EndTime>");
				xml.append("</TrackingConfig>");
				return xml.toString();
			}
		}
		catch (Exception e) {
			return null;
		}
	}

	
	
	/**
	 * Returns only the enabled flag of the low-battery alert, or null when the device has no such
	 * config.
	 */
	public String getXMLGetLowBatteryAlertConfig(HttpServletRequest request){
		try {
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			Garroria100_101LowBattAlertConfig config = zbkDBMethods.getLowBatteryAlertConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				StringBuffer xml = new StringBuffer("<LowBatteryAlertConfig>");
				xml.append("<Enabled>" + config.enabled + "</Enabled>");
				xml.append("</LowBatteryAlertConfig>");
				return xml.toString();
			}
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Returns only the enabled flag of the power-off alert, or null when the device has no such
	 * config.
	 */
	public String getXMLGetPowerOffAlertConfig(HttpServletRequest request){
		try {
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			Garroria100_101PowerOffAlertConfig config = zbkDBMethods.getPowerOffAlertConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				StringBuffer xml = new StringBuffer("<PowerOffAlertConfig>");
				xml.append("<Enabled>" + config.enabled + "</Enabled>");
				xml.append("</PowerOffAlertConfig>");
				return xml.toString();
			}
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Parses a tracking edit from the request, applies it through editDeviceTrackingProperties and
	 * reports the outcome as an AdminResult. Missing or malformed parameters throw and give null
	 * rather than an error document.
	 */
	public String getXMLEditTrackingConfig(HttpServletRequest request){
		try {					
			String message="";
			String insertId="null";
			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			int distance=Integer.parseInt(request.getParameter("distance"));
			
			// The minimum time is fixed at 70 here; no request parameter sets it.
			int mintime= 70;
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight=false;
			// These defaults apply when allTime is true: the whole day, 00:00:00 to 23:59:59, with
			// no overnight window.
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days=Integer.parseInt(request.getParameter("days"));
			// Times arrive as "HH:mm". Each is turned into seconds of the day, then given ":00"
			// seconds for storage. For start "22:00" (79200) and end "06:00" (21600), the start is
			// not earlier, so overnight is true. Equal times such as "08:00" and "08:00" also
			// count as overnight.
			if(!allTime){
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime+=":00";
				endTime+=":00";
				if(secondsStartTime>= secondsEndTime){
					overnight=true;
				}
			}
			
			boolean result=false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result=editDeviceTrackingProperties(idDevice,enabled,mintime,distance,days,overnight,allTime,startTime,endTime);
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
			
			xml.append("<Message>" + message + "</Message>");
			// InsertId is always the literal text "null" for edits, because nothing new is
			// inserted.
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Saves the tracking settings and then pushes them. The device must exist with communication
	 * parameters, the save must succeed, and both the tracking and battery-plan configs must
	 * reload. It then flags the tracking function as needing config, sends the basic device
	 * config, sends the tracking command, and records status 1 with send time and transaction id.
	 * A failing step returns false and leaves earlier steps in effect, so the store can already
	 * hold the new settings.
	 */
	public boolean editDeviceTrackingProperties(int idDevice,int enabled,int mintime,int distance,int days,boolean overnight,boolean allTime,String startTime,String endTime){
		
		Garroria100_101 deviceInfo = zbkDBMethods.getDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null){
			return false;
		}
		
		if(!zbkDBMethods.editTrackingConfig(idDevice,enabled,mintime,distance,days,overnight,allTime,startTime,endTime)){
			return false;
		}
		
		Garroria100_101TrackingConfig trackingConfig = zbkDBMethods.getTrackingConfig(idDevice);
		
		// The battery plan is required because the tracking command is built from both configs.
		Garroria100_101IntervalConfig intervalConfig = zbkDBMethods.getBatteryPlanConfig(idDevice);
		if(intervalConfig == null){
			return false;
		}
		
		if(trackingConfig == null){
			return false;
		}
		
		if(!dataBaseController.putNeedConfigFlag("sp_garroria100_101_functions_tracking",idDevice)){
			return false;
		}
		
		// Its result is not checked, so a failed basic-config send does not stop the tracking
		// send.
		editDeviceBasicConfig(idDevice);

		TransactionInfo notifTransaction=sendConfigTrackingRequestToDevice(trackingConfig,intervalConfig,deviceInfo);
		// If the sender returns null because building or writing threw, this dereference throws;
		// getXMLEditTrackingConfig catches it and returns null.
		if(!notifTransaction.sendOK){
			return false;
		}
		
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_garroria100_101_functions_tracking", idDevice, 1, 
				notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		else{
			return true;
		}
	}
	
	
	/**
	 * Builds the tracking command from the tracking and interval configs and writes it to the
	 * socket. sendOK and sendTime reflect only whether the bytes were written and flushed, not any
	 * reply from the device. Returns null when the builder fails or anything throws.
	 */
	public TransactionInfo sendConfigTrackingRequestToDevice(Garroria100_101TrackingConfig trackingConfig,
			 Garroria100_101IntervalConfig intervalConfig, Garroria100_101 deviceInfo){
		try {
			TransactionInfo transactionInfo = null;
			
			transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig,intervalConfig,deviceInfo);
			
			// Reset here so these fields describe this write alone, whatever the builder left in
			// them.
			transactionInfo.sendOK = false; 
			transactionInfo.sendTime = 0; 
					
			boolean sent =  sendMessage(transactionInfo.messageInFormat); 
			if (sent){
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
	 * Maps a named battery plan to keep-alive and GPS intervals, saves and pushes it, and answers
	 * with an AdminResult. An unknown plan name returns null, and a missing plan parameter throws
	 * and also gives null.
	 */
	public String getXMLEditBatteryPlan(HttpServletRequest request){
		try {					
			String message="";
			String insertId="null";
			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			String plan=request.getParameter("plan");
			int keepAliveInterval=200;
			int gpsInterval=70;
			int gpsIntervalWhenCovered=140;
			
			// Each known plan sets all three values. For example, "PortableLowFrequency" gives
			// keep-alive 240, GPS 120 and GPS-when-covered 190. Every branch that continues
			// replaces the initial 200/70/140.
			if(plan.equals("AlwaysCarKit")){
				keepAliveInterval=120;
				gpsInterval=30;
				gpsIntervalWhenCovered=30;
			}
			else if(plan.equals("PortableHighFrequency")){
				keepAliveInterval=240;
				gpsInterval=70;
				gpsIntervalWhenCovered=100;
			}
			else if(plan.equals("PortableLowFrequency")){
				keepAliveInterval=240;
				gpsInterval=120;
				gpsIntervalWhenCovered=190;
			}
			else if(plan.equals("PortableVeryLowFrequency")){
				keepAliveInterval=240;
				gpsInterval=220;
				gpsIntervalWhenCovered=310;
			}
			else{
				return null;
			}
			
			boolean result=false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			// The basic device config is sent before the plan, and its result does not affect the
			// reported outcome.
			editDeviceBasicConfig(idDevice);
			result=editDevicePatteryPlan(idDevice,keepAliveInterval,gpsInterval,gpsIntervalWhenCovered,plan);
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	
	/**
	 * Speed alert edit. The days and time window are parsed as in the tracking edit, speed comes
	 * straight from the request, and the outcome comes from editDeviceSpeedAlertProperties.
	 */
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request){
		try {					
			String message="";
			String insertId="null";
			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			int speed=Integer.parseInt(request.getParameter("speed"));
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight=false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days=Integer.parseInt(request.getParameter("days"));
			if(!allTime){
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime+=":00";
				endTime+=":00";
				if(secondsStartTime>= secondsEndTime){
					overnight=true;
				}
			}
			
			boolean result=false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result=editDeviceSpeedAlertProperties(idDevice,enabled,speed,days,overnight,allTime,startTime,endTime);
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Sends the device's basic configuration command. Returns false when the device record is
	 * missing or the write fails. A null transaction from the sender throws here instead of
	 * returning false.
	 */
	public boolean editDeviceBasicConfig(int idDevice){
		
		Garroria100_101 deviceInfo = zbkDBMethods.getDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null){
			return false;
		}
		
		TransactionInfo notifTransaction=sendConfigDeviceRequestToDevice(deviceInfo);
		if(!notifTransaction.sendOK){
			return false;
		}
		
		return true;
	}

	
	/**
	 * Saves the new intervals and pushes two commands, because the tracking command also carries
	 * interval settings. First it sends the battery-plan command, with its own flag and status.
	 * Then it sends the basic device config and the tracking command, with theirs. A failure in
	 * the second part returns false even though the plan command already went out.
	 */
	public boolean editDevicePatteryPlan(int idDevice,int keepAliveInterval,int GPSInterval,int GPSIntervalWhenCovered,String configurationName){
		
		Garroria100_101 deviceInfo = zbkDBMethods.getDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null){
			return false;
		}
		
		if(!zbkDBMethods.editBatteryPlan(idDevice,keepAliveInterval,GPSInterval,GPSIntervalWhenCovered,configurationName)){
			return false;
		}
		
		Garroria100_101IntervalConfig intervalConfig = zbkDBMethods.getBatteryPlanConfig(idDevice);
		if(intervalConfig==null){
			return false;
		}
		
		if(!dataBaseController.putNeedConfigFlag("sp_garroria100_101_interval_config",idDevice)){
			return false;
		}
		
		TransactionInfo notifTransaction=sendConfigBatteryPlanRequestToDevice(intervalConfig,deviceInfo);
		if(!notifTransaction.sendOK){
			return false;
		}
		
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_garroria100_101_interval_config", idDevice, 1, 
				notifTransaction.sendTime, notifTransaction.transactionId)){
			return false;
		}
		
		
		// The tracking config is reloaded so that the second command combines it with the interval
		// config saved just above.
		Garroria100_101TrackingConfig trackingConfig = zbkDBMethods.getTrackingConfig(idDevice);
		if(trackingConfig==null){
			return false;
		}
		
		editDeviceBasicConfig(idDevice);
		
		if(!dataBaseController.putNeedConfigFlag("sp_garroria100_101_functions_tracking",idDevice)){
			return false;
		}
		
		TransactionInfo trackTransaction=sendConfigTrackingRequestToDevice(trackingConfig,intervalConfig,deviceInfo);
		if(!trackTransaction.sendOK){
			return false;
		}
		
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_garroria100_101_functions_tracking", idDevice, 1, 
				trackTransaction.sendTime, trackTransaction.transactionId)){
			return true;
		}
		else{
			return true;
		}
	}
	
	
	/**
	 * Follows the same shape as the tracking edit: save, reload the speed and interval configs,
	 * flag the speed function, send the speed command, then record status 1 with send time and
	 * transaction id.
	 */
	public boolean editDeviceSpeedAlertProperties(int idDevice,int enabled,int speed,int days,boolean overnight,boolean allTime,String startTime,String endTime){
		
		Garroria100_101 deviceInfo = zbkDBMethods.getDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null){
			return false;
		}
		
		if(!zbkDBMethods.editSpeedAlertConfig(idDevice,enabled,speed,days,overnight,allTime,startTime,endTime)){
			return false;
		}
		
		// Both configs are reloaded before either null check, so the order of the two checks below
		// does not change the outcome.
		Garroria100_101SpeedAlertConfig speedAlertConfig = zbkDBMethods.getSpeedAlertConfig(idDevice);
		
		Garroria100_101IntervalConfig intervalConfig = zbkDBMethods.getBatteryPlanConfig(idDevice);
		if(intervalConfig == null){
			return false;
		}
		
		if(speedAlertConfig == null){
			return false;
		}
		
		if(!dataBaseController.putNeedConfigFlag("sp_garroria100_101_functions_speed",idDevice)){
			return false;
		}
		
		TransactionInfo notifTransaction=sendConfigSpeedRequestToDevice(speedAlertConfig,intervalConfig,deviceInfo);
		if(!notifTransaction.sendOK){
			return false;
		}
		
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_garroria100_101_functions_speed", idDevice, 1, 
				notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		else{
			return true;
		}
	}
	
	
	/**
	 * Low-battery alert edit. Only deviceId and the enabled flag are read, and
	 * editDeviceLowBatteryAlertProperties decides the OK or ERROR outcome.
	 */
	public String getXMLEditLowBatteryAlertConfig(HttpServletRequest request){
		try {					
			String message="";
			String insertId="null";
			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));

			
			boolean result=false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result=editDeviceLowBatteryAlertProperties(idDevice,enabled);
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	
	/**
	 * Power-off alert edit. Only deviceId and enabled are read, and
	 * editDevicePowerOffAlertProperties decides the outcome.
	 */
	public String getXMLEditPowerOffAlertConfig(HttpServletRequest request){
		try {					
			String message="";
			String insertId="null";
			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));

			
			boolean result=false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result=editDevicePowerOffAlertProperties(idDevice,enabled);
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	
	/**
	 * Low-battery and power-off alerts travel together in one command, so both configs are
	 * reloaded after the low-battery setting is saved. The flag and status are recorded under the
	 * low-battery function name.
	 */
	public boolean editDeviceLowBatteryAlertProperties(int idDevice,int enabled){
		
		Garroria100_101 deviceInfo = zbkDBMethods.getDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null){
			return false;
		}
		
		if(!zbkDBMethods.editLowBatteryEventConfig(idDevice,enabled)){
			return false;
		}
		
		Garroria100_101LowBattAlertConfig lowBattConfig = zbkDBMethods.getLowBatteryAlertConfig(idDevice);
		Garroria100_101PowerOffAlertConfig powerOffConfig = zbkDBMethods.getPowerOffAlertConfig(idDevice);
		if(lowBattConfig==null || powerOffConfig==null){
			return false;
		}
		
		if(!dataBaseController.putNeedConfigFlag("sp_garroria100_101_functions_lowbatt",idDevice)){
			return false;
		}
		
		TransactionInfo notifTransaction=sendConfigLowBattAlertRequestToDevice(lowBattConfig,powerOffConfig,deviceInfo);
		if(!notifTransaction.sendOK){
			return false;
		}
		
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_garroria100_101_functions_lowbatt", idDevice, 1, 
				notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		else{
			return true;
		}
	}
	
	
	
	/**
	 * Mirrors editDeviceLowBatteryAlertProperties for the power-off setting. It sends the same
	 * combined command, but records the flag and status under the power-off function name.
	 */
	public boolean editDevicePowerOffAlertProperties(int idDevice,int enabled){
		
		Garroria100_101 deviceInfo = zbkDBMethods.getDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null){
			return false;
		}
		
		if(!zbkDBMethods.editPowerOffEventConfig(idDevice,enabled)){
			return false;
		}
		
		Garroria100_101LowBattAlertConfig lowBattConfig = zbkDBMethods.getLowBatteryAlertConfig(idDevice);
		Garroria100_101PowerOffAlertConfig powerOffConfig = zbkDBMethods.getPowerOffAlertConfig(idDevice);
		if(lowBattConfig==null || powerOffConfig==null){
			return false;
		}
		
		if(!dataBaseController.putNeedConfigFlag("sp_garroria100_101_functions_poweroff",idDevice)){
			return false;
		}
		
		TransactionInfo notifTransaction=sendConfigLowBattAlertRequestToDevice(lowBattConfig,powerOffConfig,deviceInfo);
		if(!notifTransaction.sendOK){
			return false;
		}
		
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_garroria100_101_functions_poweroff", idDevice, 1, 
				notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		else{
			return true;
		}
	}
	
	
	/**
	 * Builds the combined low-battery and power-off command and writes it. A builder failure
	 * throws and is logged, and the method returns null.
	 */
	public TransactionInfo sendConfigLowBattAlertRequestToDevice(Garroria100_101LowBattAlertConfig lowBattConfig,
			 Garroria100_101PowerOffAlertConfig powerOffConfig,Garroria100_101 deviceInfo){
		try {
			TransactionInfo transactionInfo = null;
			
			transactionInfo = messageBuilder.makeConfigPowerEventsAlertsMessage(lowBattConfig,powerOffConfig,deviceInfo);
			
			transactionInfo.sendOK = false; 
			transactionInfo.sendTime = 0; 
					
			boolean sent =  sendMessage(transactionInfo.messageInFormat); 
			if (sent){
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
	 * Builds the speed-alert command, which also carries the interval config, and writes it.
	 * Returns null if the builder fails or anything throws.
	 */
	public TransactionInfo sendConfigSpeedRequestToDevice(Garroria100_101SpeedAlertConfig speedAlertConfig,
			 Garroria100_101IntervalConfig intervalConfig, Garroria100_101 deviceInfo){
		try {
			TransactionInfo transactionInfo = null;
			
			transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig,intervalConfig,deviceInfo);
			
			transactionInfo.sendOK = false; 
			transactionInfo.sendTime = 0; 
					
			boolean sent =  sendMessage(transactionInfo.messageInFormat); 
			if (sent){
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
	 * Builds the battery-plan command from the interval config and device record and writes it.
	 * Returns null on a builder failure or exception.
	 */
	public TransactionInfo sendConfigBatteryPlanRequestToDevice(Garroria100_101IntervalConfig config, Garroria100_101 deviceInfo){
		try {
			TransactionInfo transactionInfo = null;
			
			transactionInfo = messageBuilder.makeConfigBatteryPlanMessage(config,deviceInfo);
			
			transactionInfo.sendOK = false; 
			transactionInfo.sendTime = 0; 
					
			boolean sent =  sendMessage(transactionInfo.messageInFormat); 
			if (sent){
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
	 * Builds the basic device configuration command from the device record alone and writes it.
	 * Returns null on failure.
	 */
	public TransactionInfo sendConfigDeviceRequestToDevice(Garroria100_101 deviceInfo){
		try {
			TransactionInfo transactionInfo = null;
			
			transactionInfo = messageBuilder.makeConfigDeviceMessage(deviceInfo);
			
			transactionInfo.sendOK = false; 
			transactionInfo.sendTime = 0; 
					
			boolean sent =  sendMessage(transactionInfo.messageInFormat); 
			if (sent){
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
	 * Produces a short speed alert summary in which enabled is normalized: 1 stays 1 and any other
	 * value becomes 0. A missing config makes the field access throw, and the method returns null.
	 */
	public String getXMLDeviceGENERICSpeedAlertConfig(int idDevice){
		try {
			
			Garroria100_101SpeedAlertConfig speedAlertConfig = zbkDBMethods.getSpeedAlertConfig(idDevice);

			StringBuffer xml = new StringBuffer("<SpeedAlertConfiguration>");
			
			xml.append("<IdDevice>" + speedAlertConfig.idDevice + "</IdDevice>");
			
			if(speedAlertConfig.enabled == 1){
				xml.append("<Enabled>" + 1 + "</Enabled>");
			}
			else{
				xml.append("<Enabled>" + 0 + "</Enabled>");
			}
			
			xml.append("<Speed><![CDATA[" + speedAlertConfig.speed + "]]></Speed>");
			xml.append("</SpeedAlertConfiguration>");
			return xml.toString();
		}
		catch (Exception e) {
			return null;
		}
    }
	
	
	/**
	 * Produces a short tracking summary with the device id and the raw enabled value. Returns
	 * null, after logging, when the config is missing.
	 */
	public String getXMLDeviceGENERICTrackingConfig(int idDevice){
		try {
			
			Garroria100_101TrackingConfig track = zbkDBMethods.getTrackingConfig(idDevice);

			StringBuffer xml = new StringBuffer("<TrackingConfiguration>");
			
			xml.append("<IdDevice>" + track.idDevice + "</IdDevice>");
			xml.append("<Enabled>" + track.enabled + "</Enabled>");

			xml.append("</TrackingConfiguration>");
			return xml.toString();
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
    }
	
	
	
	/**
	 * Inserts a new event notification for the session's user; a session without userInfo throws
	 * and gives null. Contacts and operators are stored as given, and only the time window is
	 * normalized, as in the other edit handlers. Nothing is sent to the device here, and InsertId
	 * stays "null" even on success.
	 */
	public String getXMLInsertNewDeviceEventNotificationConfig (HttpServletRequest request,HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			String message="";
			String insertId="null";
			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			String type=request.getParameter("type");
			boolean event1= Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2= Boolean.parseBoolean(request.getParameter("event2"));
			boolean sendsms= Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail= Boolean.parseBoolean(request.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight=false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days=Integer.parseInt(request.getParameter("days"));
			if(!allTime){
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime+=":00";
				endTime+=":00";
				if(secondsStartTime>= secondsEndTime){
					overnight=true;
				}
			}
			
			
			boolean result = zbkDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms, 
					sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB,days,overnight,allTime,startTime,endTime,auxUser.userId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
    }
	
	
	
	/**
	 * Edits a notification only when getNotificationConfig finds it for this device. The
	 * short-circuit && skips the edit otherwise and reports ERROR. Nothing is sent to the device.
	 */
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request){
		try {					
			String message="";
			String insertId="null";
			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));

			boolean event1= Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2= Boolean.parseBoolean(request.getParameter("event2"));
			boolean sendsms= Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail= Boolean.parseBoolean(request.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight=false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days=Integer.parseInt(request.getParameter("days"));
			if(!allTime){
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime+=":00";
				endTime+=":00";
				if(secondsStartTime>= secondsEndTime){
					overnight=true;
				}
			}

			
			boolean result = zbkDBMethods.getNotificationConfig(idDevice, notificationId) != null && zbkDBMethods.editDeviceEventNotificationConfig(notificationId,event1, event2, sendsms, 
					sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB,days,overnight,allTime,startTime,endTime);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
    
	
	
	/**
	 * Deletes an event notification by device and notification id. Its boolean result drives the
	 * OK or ERROR message and OperationResult.
	 */
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request){
		try {					
			String message="";
			String insertId="null";
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			boolean result = zbkDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	
	
	/**
	 * Renders one notification. When it is not found, the renderer returns null, toString throws,
	 * and the catch returns null.
	 */
	public String getXMLGetNotificationConfig (HttpServletRequest request) {
		try {
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			Garroria100_101NotificationConfigInfo notif =  zbkDBMethods.getNotificationConfig(deviceId, notificationId);			
			return getXMLNotificationConfigInfo(notif).toString();
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Renders one event notification. Ids, type and the send flags are written bare, and contacts,
	 * schedule and event flags are in CDATA. A null notification throws on the first field and
	 * gives null.
	 */
	public StringBuffer getXMLNotificationConfigInfo (Garroria100_101NotificationConfigInfo notif) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<UserId>" + notif.userId + "</UserId>");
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
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Renders a zone notification. Zone id, name and color come from the embedded zoneInfo, whose
	 * type appears twice, as ZoneIsRoute and as Type. A null notification or a null zoneInfo gives
	 * null.
	 */
	public StringBuffer getXMLZoneNotificationConfigInfo (Garroria100_101ZoneNotificationConfig notif) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<UserId>" + notif.userId + "</UserId>");
			
			xml.append("<ZoneId>" + notif.zoneInfo.idZone + "</ZoneId>");
			xml.append("<ZoneName><![CDATA[" + notif.zoneInfo.name + "]]></ZoneName>");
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
		catch (Exception e) {
			return null;
		}
	}

	
	
	/**
	 * Lists the session user's event notifications for the device inside a Notifications element.
	 * Entries that fail the cast or render to null are skipped, and a null list throws and gives
	 * null.
	 */
	public String getXMLAllNotificationsConfig (HttpServletRequest request,HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			StringBuffer xml = new StringBuffer();
			Vector notifications = zbkDBMethods.getAllDeviceNotificationsConfig(deviceId,auxUser.userId);
			xml.append("<Notifications>");
			for(int i = 0; i < notifications.size(); i++){
				try {
					Garroria100_101NotificationConfigInfo notif = (Garroria100_101NotificationConfigInfo)notifications.elementAt(i);
					StringBuffer resultXML = getXMLNotificationConfigInfo(notif);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}
				catch (Exception e) {}
			}
			xml.append("</Notifications>");
			return xml.toString();
		}
		catch (Exception e) {
			return null;
		}
    }
	
	
	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig (HttpServletRequest request,HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			
			Vector notifications = zbkDBMethods.getAllDeviceZoneNotificationsConfigForAnUser(idDevice,auxUser.userId);

			StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
			
			for(int i = 0; i < notifications.size(); i++){
				try {
					Garroria100_101ZoneNotificationConfig notif = (Garroria100_101ZoneNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}
				catch (Exception e) {}
			}
			xml.append("</ZoneNotificationsConfigs>");
			return xml.toString();
		}
		catch (Exception e) {
			return null;
		}
    }
	
	
	@Override
	public String getXMLGetDeviceZoneNotificationConfig (HttpServletRequest request) {
		try {
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));

			int notificationId=Integer.parseInt(request.getParameter("notificationId"));

			Garroria100_101ZoneNotificationConfig notif = getOwnZoneNotification(request, idDevice, notificationId);
			StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
			return resultXML.toString();
		}
		catch (Exception e) {
			return null;
		}
    }
	
	/**
	 * Ownership guard shared by the zone notification get, edit and delete handlers. It loads the
	 * notification by id and returns it only when its device and user match the request's device
	 * id and the session's userId. getSession(false) returns null when no session exists, so the
	 * call then throws and the caller's catch returns null.
	 */
	private Garroria100_101ZoneNotificationConfig getOwnZoneNotification(HttpServletRequest request, int idDevice, int notificationId){
		GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		Garroria100_101ZoneNotificationConfig notif = zbkDBMethods.getZoneNotificationDBInfo(notificationId);
		if(notif == null || notif.deviceId != idDevice || notif.userId != auxUser.userId){
			return null;
		}
		return notif;
	}
	
	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request){
		try {					
			String message="";
			String insertId="null";
			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave =  Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight=false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days=Integer.parseInt(request.getParameter("days"));
			if(!allTime){
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime+=":00";
				endTime+=":00";
				if(secondsStartTime>= secondsEndTime){
					overnight=true;
				}
			}
			
			
			boolean result=false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result=getOwnZoneNotification(request, idDevice, notificationId) != null && editNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA, operatorA, phoneB, operatorB, mailA, mailB);

			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Inserts a new zone notification and reports the message and insert id from the returned
	 * OperationResult. A null result means a step failed, and it is reported with a generic
	 * message. On the zone-limit refusal, the message is the text that
	 * insertZoneNotificationConfig put in its log.
	 */
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request,HttpSession session){
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			boolean result = false;
			String insertId = "";

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int zoneId=Integer.parseInt(request.getParameter("zoneId"));
			
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave =  Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight=false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days=Integer.parseInt(request.getParameter("days"));
			
			if(!allTime){
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime+=":00";
				endTime+=":00";
				if(secondsStartTime>= secondsEndTime){
					overnight=true;
				}
			}
			
			OperationResult operationResult = insertZoneNotificationConfig(idDevice,zoneId,arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, 
					phoneB, operatorB, mailA, mailB,auxUser.userId );

			if(operationResult!=null){
				message = operationResult.log.toString();
				result = operationResult.result;
				if(result){
					// The inserted id is printed only on success; otherwise InsertId is the text
					// "null".
					insertId=operationResult.insertedId.toString();
				}
				else{
					insertId="null";
				}
			}
			else{
				message = "Error inserting notification";
				result = false;
			}
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch (Exception e) {
			return null;
		}
    }
	
	
	/**
	 * Saves the zone notification edit and then pushes it. It reloads the record, makes sure the
	 * device-zone relation exists, sends the zone itself, flags the notification as needing
	 * config, sends the notification command, and records status 1. A failure after the save
	 * returns false with the stored edit already in place.
	 */
	public synchronized boolean editNotificationConfig(int notificationId,boolean arrive,boolean leave,boolean sendsms, boolean sendmail, 
			int days,boolean overnight,boolean allTime,String startTime,String endTime,
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB){
		
		if(!zbkDBMethods.editZoneEventNotificationConfig(notificationId,arrive,leave,sendsms,sendmail, 
				phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime)){
			return false;
		}
		
		Garroria100_101ZoneNotificationConfig notif = zbkDBMethods.getZoneNotificationDBInfo(notificationId);
		if(notif==null){
			return false;
		}
		
		
		if(! dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId,notif.zoneId)){
			return false;
		}
		
		
		Garroria100_101 deviceBasicInfo = zbkDBMethods.getDeviceInfoWithCommunicationParameters(notif.deviceId);
		
		Garroria100_101IntervalConfig intervalConfig = zbkDBMethods.getBatteryPlanConfig(notif.deviceId);
		if(intervalConfig == null){
			return false;
		}
		
		if(deviceBasicInfo==null){
			return false;
		}
		
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId,true);
		// The zone send's result is ignored, so a failed zone write still lets the notification
		// command go out.
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);

		if(!zbkDBMethods.putNeedZoneNotifConfig(notificationId)){
			return false;
		}
		
		TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(notif,intervalConfig,deviceBasicInfo);
		
		if(!notifTransaction.sendOK){
			return false;
		}
		
		if(!zbkDBMethods.changeSendZoneNotifFlagAndStatus(notificationId, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		else{
			return true;
		}
	}
	
	
	
	/**
	 * Builds the zone-notification command from the notification, interval config and device
	 * record and writes it. Returns null when the builder fails or anything throws.
	 */
	public TransactionInfo sendConfigNotifRequestToDevice(Garroria100_101ZoneNotificationConfig notifInfo,Garroria100_101IntervalConfig intervalConfig, Garroria100_101 deviceInfo){
		try {
			TransactionInfo transactionInfo = null;

			transactionInfo = messageBuilder.makeConfigNotificationMessage(notifInfo,intervalConfig,deviceInfo);
			
			transactionInfo.sendOK = false; 
			transactionInfo.sendTime = 0; 
					
			boolean sent =  sendMessage(transactionInfo.messageInFormat); 
			if (sent){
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
	 * Builds a command carrying a phone number for the device and writes it. Returns null on a
	 * builder failure or exception.
	 */
	public TransactionInfo sendConfigPhoneRequestToDevice(Garroria100_101 deviceInfo, String phone){
		try {
			TransactionInfo transactionInfo = null;

			transactionInfo = messageBuilder.makeConfigDevicePhoneMessage(deviceInfo,phone);
			
			transactionInfo.sendOK = false; 
			transactionInfo.sendTime = 0; 
					
			boolean sent = sendMessage(transactionInfo.messageInFormat); 
			if (sent){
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
	 * Creates a zone notification and pushes it. A device holds at most 10 distinct zones, so a
	 * zone it does not use yet is refused once 10 are in use; the refusal returns result false
	 * with code 1 and the reason in log. Otherwise it inserts the record, ensures the device-zone
	 * relation, sends the zone, reloads the new notification, sends its command, records status 1,
	 * and returns true with the new id and code 0. Any other failure returns null, with earlier
	 * steps already in effect.
	 */
	public synchronized OperationResult insertZoneNotificationConfig(int deviceId,int zoneId,boolean arrive,boolean leave,boolean sendsms, boolean sendmail, int days,boolean overnight,
    		boolean allTime,String startTime,String endTime,
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB,int userId) {
		try {
			
			StringBuffer log = new StringBuffer();
			
			// The device stores at most 10 zones
			Vector zonesIds = zbkDBMethods.getZoneIdsUsedByDevice(deviceId);
			// A zone already in use passes even at the limit, because reusing it takes no new
			// slot. With 10 zones in use, a zoneId among them is accepted and a new one is
			// refused.
			if(!zonesIds.contains(new Integer(zoneId))){
				if(zonesIds.size() >= 10){
					log.append("El equipo almacena maximo 10 zonas.");
					return new OperationResult(log,false,null,Integer.valueOf(1));
				}
			}
			
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			
			Garroria100_101 deviceBasicInfo = zbkDBMethods.getDeviceInfoWithCommunicationParameters(deviceId);
			
			// A missing zone or interval config stops the method before anything is written to the
			// store.
			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
			if(zoneInfo == null){
				return null;
			}

			Garroria100_101IntervalConfig intervalConfig = zbkDBMethods.getBatteryPlanConfig(deviceId);
			if(intervalConfig == null){
				return null;
			}
			
			
			Integer notificationId = zbkDBMethods.insertZoneEventNotificationConfig( deviceId, zoneId,arrive, leave, sendsms, sendmail, 
    			phoneA, operatorA, phoneB, operatorB, mailA, mailB,days,overnight,allTime,startTime,endTime,userId);
			
			if(notificationId == null){
				return null;
			}
			
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			
			if(! dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId,zoneId)){
				return null;
			}
			

			// deviceBasicInfo has no null check here, so a missing device record throws, after the
			// notification row and zone relation were already written, and the catch returns null.
			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			
			Garroria100_101ZoneNotificationConfig insertedNotif = zbkDBMethods.getZoneNotificationDBInfo(notificationId);
			
			TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(insertedNotif,intervalConfig,deviceBasicInfo);
			
			if(!notifTransaction.sendOK){
				return null;
			}
			
			if(!zbkDBMethods.changeSendZoneNotifFlagAndStatus(notificationId, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
				return null;
			}
	
			log.append("OK.");

			return new OperationResult(log,true,notificationId,Integer.valueOf(0));
		}
		catch (Exception e) {
			return null;
		}
    }
	
	
	
	/**
	 * Pushes one zone to a device. It flags the zone as needing config for that device, sends the
	 * zone command, and after a successful write records status 1 with time and transaction id.
	 * Returns true only when the command was written.
	 */
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId){
		
		Garroria100_101 deviceInfo = zbkDBMethods.getDeviceInfoWithCommunicationParameters(deviceId);
		
		zbkDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
	
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo,deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		if(! transactionInfo.sendOK){
			return false;
		}
		
		zbkDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	

	
	/**
	 * A circle zone sends its centre and radius as text, and a polygon zone sends its reformatted
	 * point list. Returns null when the builder returns null or anything throws.
	 */
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, Garroria100_101 deviceInfo){
		try {
			TransactionInfo transactionInfo = null;

			if ( zoneInfo.isSpecialZone){
				// Polygon points come as "lat,lon lat,lon"; the device expects "lat:lon,lat:lon"
				String polygon = zoneInfo.polygon.replace(",", ":"); 
				// The comma replacement must run first; reversing the order would turn the new
				// separators into colons too. For example, "4.6,-74.1 4.7,-74.2" becomes
				// "4.6:-74.1 4.7:-74.2" and then "4.6:-74.1,4.7:-74.2".
				polygon = polygon.replace(" ", ",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo,zoneInfo.idZone,polygon);
				if(transactionInfo == null){
					return null;
				}
			}
			else{
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo,zoneInfo.idZone,zoneInfo.latitude.toString(),zoneInfo.longitude.toString(),zoneInfo.radius.toString());
				if(transactionInfo == null){
					return null;
				}
			}
			
			transactionInfo.sendOK = false; 
			transactionInfo.sendTime = 0; 
					
			boolean sent =  sendMessage(transactionInfo.messageInFormat); 
			if (sent){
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
	 * Removes a zone from a device. It first deletes every zone notification of this device that
	 * uses the zone, then sends the zone delete and records status 5. An exception inside the
	 * loop, such as a null list, ends the loop early, but the zone delete still goes out. Returns
	 * false when the device is missing or the zone delete was not written.
	 */
	@Override
	public boolean deleteZoneFromDevice(int deviceId,int idZone){
		
		Garroria100_101 deviceInfo = zbkDBMethods.getDeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo==null){
			return false;
		}
		
		
		Vector notificationsThatUseTheZone = zbkDBMethods.getNotificationsIdsThatUseAzone(deviceInfo.idDevice, idZone);
		logger.debug("VA A BORRAR LAS NOTIF QUE USAN LA ZONA");
		
		try {
			for(int i = 0; i < notificationsThatUseTheZone.size(); i++){
				deleteNotification((Integer)notificationsThatUseTheZone.elementAt(i),  deviceInfo);
			}	
		}
		catch (Exception e) {}
				 
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone,deviceInfo);
		if(transactionInfo==null || !transactionInfo.sendOK){
			return false;
		}
		
		// Status 5 marks a sent removal, as opposed to status 1, which the send paths record for a
		// configuration push.
		zbkDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}

	
	/**
	 * Removes one zone notification from the device by sending its delete command and recording
	 * status 5 for it. Returns false when the record is gone, the command cannot be built, the
	 * write fails, or anything throws.
	 */
	public boolean deleteNotification(int idNotification, Garroria100_101 deviceInfo){
		try {
			logger.debug("VA A BORRAR LA NOTIF " + idNotification);
			
			Garroria100_101ZoneNotificationConfig notif = zbkDBMethods.getZoneNotificationDBInfo(idNotification);
			if(notif==null){
				logger.debug("NOTIF ES NULL");
				return false;
			}
			
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(notif,deviceInfo);
			
			if(transactionInfo==null){
				return false;
			}
			
			if(!transactionInfo.sendOK){
				return false;
			}

			zbkDBMethods.changeSendZoneNotifFlagAndStatus(idNotification, 5, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	
	/**
	 * Unlike most of the senders, this one checks for a null build result and returns null before
	 * touching its fields.
	 */
	public TransactionInfo sendDeleteNotifRequestToDevice(Garroria100_101ZoneNotificationConfig notifInfo,Garroria100_101 deviceInfo){
		try {
			TransactionInfo transactionInfo = null;

			transactionInfo = messageBuilder.makeDeleteNotificationMessage(notifInfo, deviceInfo);
			
			if(transactionInfo==null){
				return null;
			}
			
			transactionInfo.sendOK = false; 
			transactionInfo.sendTime = 0; 
					
			boolean sent =  sendMessage(transactionInfo.messageInFormat); 
			if (sent){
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
	 * Builds and writes the zone delete command. A builder failure throws, is logged, and gives
	 * null, which deleteZoneFromDevice and getXMLDeleteZoneNotification both check for.
	 */
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, Garroria100_101 deviceInfo){
		try {
			TransactionInfo transactionInfo = null;

			transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo );
			transactionInfo.sendOK = false; 
			transactionInfo.sendTime = 0; 
					
			boolean sent =  sendMessage(transactionInfo.messageInFormat); 
			if (sent){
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
	 * Deletes a zone notification that the session user owns. When no remaining notification of
	 * this device uses its zone, it also removes the zone from the device with status 5. The zone
	 * check runs whatever deleteNotification returned, and only the notification result is
	 * reported. A notification the user does not own returns null rather than an AdminResult.
	 */
	@Override
	public String getXMLDeleteZoneNotification (HttpServletRequest request){
		try {
			String message = "";
			String insertId = "null";
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");

			int idNotification=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			Garroria100_101 deviceInfo = zbkDBMethods.getDeviceInfoWithCommunicationParameters(deviceId);
			
			Garroria100_101ZoneNotificationConfig notif = getOwnZoneNotification(request, deviceId, idNotification);
			if(notif == null){
				return null;
			}
			
			result = deleteNotification(idNotification, deviceInfo);
	
			// Remove the zone from the device once no notification uses it
			if(!zbkDBMethods.checkIfANotificationUsesAZone(deviceInfo.idDevice, notif.zoneId)){
				TransactionInfo zoneTransaction = sendDeleteZoneRequestToDevice(notif.zoneId,deviceInfo);
				if(zoneTransaction != null && zoneTransaction.sendOK){
					zbkDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, notif.zoneId, 5, zoneTransaction.sendTime, zoneTransaction.transactionId);
				}
			}

			if(result){
				message = "Notificacion eliminada";			
			}
			else{
				message = "Error eliminando la notificacion";
			}
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	
	/**
	 * Resends every zone the device uses, one at a time. A failure on one zone is logged and the
	 * rest continue. Runs under the instance lock, like the zone notification insert and edit
	 * paths.
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice){
		try {
			Vector zonesIds = zbkDBMethods.getZoneIdsUsedByDevice(idDevice);
			
			zbkDBMethods.getDeviceInfoWithCommunicationParameters(idDevice);
			
			for(int i = 0; i < zonesIds.size(); i++){
				try {
					int idZone = (Integer)zonesIds.elementAt(i);
					GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone, true);
					sendZoneToDevice(zoneInfo, idDevice);
				}
				catch (Exception e) {
					logger.error("Exception", e);
				}
			}
		}
		catch (Exception e) {
			logger.error("Exception", e);
		}
	}
	
	
    
	/**
	 * Writes one command line to the commands server, connecting first if the socket check fails.
	 * Returns true when the text was written and flushed and false on any failure. A failed
	 * connect leaves the socket closed, so the next call tries again.
	 */
	public boolean sendMessage(String textoAEnviar) {	
		try {
			if (validateSocketConnection() == false){
				if(connectToDeviceMessagesServer() == false){
					return false;
				}
			}
			
			// Each message is written as single bytes and terminated with a line feed
			for (int i = 0; i < textoAEnviar.length(); i++) {
				// OutputStream.write(int) keeps only the low eight bits, so each char goes out as
				// one byte and only characters up to 255 arrive unchanged.
				streamOutput.write((int) textoAEnviar.charAt(i));
			}
			streamOutput.write(10);
			// Flushing pushes the buffered bytes out now; without it, a short command could wait
			// in the BufferedOutputStream.
			streamOutput.flush();
			logger.debug("ESCRITO EL MENSAJE " + textoAEnviar);
			return true;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
    
	
	
	/**
	 * Closes the stream and the socket, ignoring errors from each, then installs a fresh
	 * unconnected Socket so validateSocketConnection treats the link as down. streamOutput keeps
	 * its closed reference until the next connect.
	 */
	public void closeConnection(){
    	System.out.println("ENTRO A CERRAR SOCKET");
		try {
			try{
				// On the first call streamOutput is null, and the exception from closing it is
				// swallowed. Closing a socket's stream also closes the socket, so the close below
				// then has no further effect.
				streamOutput.close();
			}
			catch (Exception e) {}
			try{
				conexionAlTerminal.close();
			}
			catch (Exception e) {}
		 	conexionAlTerminal = new Socket();
		}
		catch (Exception ex) {
			logger.error("Exception", ex);
		}
    }
    
    
	/**
	 * Always starts by closing the current socket. It then resolves the group's commands host and
	 * port, connects with a 7000 ms timeout, sets a 60000 ms read timeout, and wraps the output in
	 * a buffered stream. Any failure, including a null distributionGroupInfo, is logged, the
	 * half-open socket is closed, and false is returned.
	 */
	public boolean connectToDeviceMessagesServer(){
 		
    	try {
 			logger.debug("ENTRO AL METODO DE CONECTAR");
 			try{
 				closeConnection();
 	 			InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
 		  		SocketAddress socketAddress = new InetSocketAddress(inet,distributionGroupInfo.commandsPort); 
 		  		logger.debug(System.currentTimeMillis() +" VA A PEDIR CNX");
 		  		conexionAlTerminal = new Socket();
 		  		conexionAlTerminal.connect(socketAddress, 7000);
 		  		logger.debug(System.currentTimeMillis() +" LISTA LA CNX");
 		  		// SO_TIMEOUT bounds only blocking reads on this socket; connecting and writing are
 		  		// not limited by it.
 		  		conexionAlTerminal.setSoTimeout(60000);
 		  		streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
 		  		return true;
 			}
 			catch(Exception e) {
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
	 * Reports whether the socket can be written: false when it is null, not connected, closed,
	 * unbound or shut down for output, closing it in those cases so that a reconnect starts clean.
	 * These flags reflect only local socket state, so a peer that dropped the link is noticed only
	 * when a write fails.
	 */
	public boolean validateSocketConnection(){
		try {
			logger.debug("VA A VALIDAR SOCKET CONNECTION");
			if(conexionAlTerminal == null){
				logger.debug("CONEXION AL TERMINAL ES NULL");
				return false;
			}
			else if ((conexionAlTerminal.isOutputShutdown() == true) || (conexionAlTerminal.isConnected() == false) 
					|| (conexionAlTerminal.isClosed() == true) || (conexionAlTerminal.isBound() == false)) {
				logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
				closeConnection();
				return false;
			}
			else{
				logger.debug("SOCKET ESTA OK");
				return true;
			} 		
		}
		catch (Exception e) {
			closeConnection();
			return false;
		}
		
	}
	
	
	
	/**
	 * Builds the position request for the device id and writes it. sendOK and sendTime are set
	 * only after a successful write, and null is returned when the builder or the send throws.
	 */
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo){
		try {
			TransactionInfo transactionInfo = null;
			
			transactionInfo =  messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			
			transactionInfo.sendOK = false; 
			transactionInfo.sendTime = 0; 
					
			boolean sent =  sendMessage(transactionInfo.messageInFormat); 
			if (sent){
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
	
}
