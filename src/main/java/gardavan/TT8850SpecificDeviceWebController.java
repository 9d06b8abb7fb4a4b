/*
 * Serves the web requests for one tracker model: it reads request parameters, stores
 * configurations through TT8850DBMethods, pushes command text to the device over a TCP socket and
 * answers with small hand-built XML strings. Each configuration change follows the same chain:
 * write to the database, reread the stored row, flag it as needing delivery, build a message with
 * TT8850SpecificMessageBuilder, send it with sendMessage, then record a sent status with the send
 * time and transaction id. Position queries use a separate results database, which is opened on
 * demand from the distribution group settings. setDeviceDistributionGroup has to run before any
 * socket send or results query, because both read distributionGroupInfo. Most methods catch every
 * exception and return null or false instead of throwing.
 */
package gardavan;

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
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class TT8850SpecificDeviceWebController extends GenericDeviceWebController{

	/**
	 * Database helper for this model's configuration tables, built from the shared controller in
	 * the constructor; every config, notification and device-info lookup here goes through it.
	 */
	public TT8850DBMethods modelDBMethods;
	/**
	 * Separate connection to the results database that holds position points;
	 * validateAndConnectToResultsDB opens it lazily and releaseResources disconnects it.
	 */
	public TT8850DBMethods_Results resultsDB;	

	/* Variables socket */
	public Socket conexionAlTerminal=new Socket();
	/**
	 * Buffered writer over conexionAlTerminal's output, which is the one channel every device
	 * command goes through. It stays null until connectToDeviceMessagesServer succeeds, and
	 * closeConnection closes it and swaps the socket for a fresh unconnected one.
	 */
	public BufferedOutputStream streamOutput=null;	

	/**
	 * Commands server address and results database credentials for this device's group. Both the
	 * socket connect and the results database connect read it, so it must be set first.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo;

	GarneTroDataBaseController dataBaseController;
	TT8850SpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(TT8850SpecificDeviceWebController.class);

	/**
	 * Only wires collaborators; no connection is opened here. The message builder gets the app's
	 * server name along with the same database controller and helper.
	 */
	public TT8850SpecificDeviceWebController(GarneTroAppController appManager,GarneTroDataBaseController dataBaseController){

		this.appManager=appManager;
		this.dataBaseController=dataBaseController;
		this.resultsDB=new TT8850DBMethods_Results();
		this.modelDBMethods=new TT8850DBMethods(dataBaseController);
		this.messageBuilder=new TT8850SpecificMessageBuilder(dataBaseController,modelDBMethods,appManager.serverName);
	}

	/**
	 * Looks up the group by the device's messageDistributor. A failed lookup is swallowed, so
	 * distributionGroupInfo keeps its earlier value, or null on first use.
	 */
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo) {
		try{
			distributionGroupInfo=dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);	
		}catch(Exception ex){
		}
	}


	/**
	 * Dispatches on the numeric specificAction parameter: 50 edits tracking, 60 edits the speed
	 * alert, 100 inserts, 110 edits and 120 deletes an event notification. The deviceId argument
	 * is not used; handlers read deviceId from the request instead.
	 */
	@Override
	public String editDeviceParameter(HttpServletRequest request,HttpSession session,int deviceId) {

		try{
			// A missing or non-numeric specificAction throws NumberFormatException here, and the
			// catch below turns it into a null reply.
			int specificAction=Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);

			if (specificAction==50){ // tracking config

				return getXMLEditTrackingConfig(request);

			}else if (specificAction==60){ // speed alert config

				return getXMLEditSpeedAlertConfig(request);

			}else if (specificAction==100){ 

				return getXMLInsertNewDeviceEventNotificationConfig(request,session);

			}else if (specificAction==110){ 

				return getXMLEditDeviceEventNotificationConfig(request);

			}else if (specificAction==120){ 

				return getXMLDeleteDeviceEventNotificationConfig(request);
			}

			// Any code not listed above gets a null reply rather than an error document.
			return null;
		}catch(Exception e){
			return null;
		}finally{}
	}

	/**
	 * Closes the device socket first and then disconnects the results database. A failure in the
	 * first step skips the second, because both share one try.
	 */
	@Override
	public void releaseResources() {
		try{

			closeConnection();
			resultsDB.desconectar();	

		}catch(Exception ex){
		}finally{

		}
	}

	/**
	 * Read-side dispatcher. Its codes differ from editDeviceParameter: here 50 returns the speed
	 * alert and 60 returns tracking, 100 returns one notification and 110 returns all of the
	 * user's notifications for the device.
	 */
	@Override
	public String getConfig(HttpServletRequest request,HttpSession session,int deviceId) {

		try{

			int specificAction=Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES "+specificAction);

			if (specificAction==50){ // speed alert config

				return getXMLGetSpeedAlertConfig(request);

			}else if (specificAction==60){ // tracking config

				return getXMLGetTrackingConfig(request);

			}else if (specificAction==100){ // get notification config

				return getXMLGetNotificationConfig(request);

			}else if (specificAction==110){ // get all notifications
				return getXMLAllNotificationsConfig(request,session);
			}

			return null;
		}catch(Exception e){
			return null;
		}finally{}
	}


	/**
	 * Turns a simple web form (enabled flag plus one time interval) into the full tracking
	 * parameter set. It copies every field the form does not carry from the stored configuration,
	 * so those device settings survive the edit.
	 */
	public String getXMLEditTrackingConfig(HttpServletRequest request){
		try{
			StringBuffer log=new StringBuffer();

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			boolean enabled=Boolean.parseBoolean(request.getParameter("enabled"));			
			// The previous configuration must exist; if the lookup returns null, reading its
			// fields throws and the caller gets null.
			TT8850TrackingConfig previousConfig=modelDBMethods.getTrackingConfig(idDevice);		

			// The single form interval drives both the fix-check and the send interval, and mode
			// is always forced to "time", so a form of timeInterval=120 stores 120 for both.
			int sendInterval=Integer.parseInt(request.getParameter("timeInterval"));

			int checkInterval=sendInterval;
			int restCheckInterval=previousConfig.restCheckInterval;
			int restSendInterval=previousConfig.restSendInterval;
			String mode="time";


			int distance=previousConfig.distance;
			boolean discardNoFix=previousConfig.discardNoFix;

			int movementDuration=previousConfig.movementDuration;
			int nonMovementDuration=previousConfig.nonMovementDuration;
			int movementThreshold=previousConfig.movementThreshold;

			// Movement and non-movement reporting are both tied to the enabled switch rather than
			// kept from the stored configuration.
			boolean reportMovement=enabled;
			boolean reportNonMovement=enabled;
			boolean changeFixSendIntervalsOnRest=previousConfig.changeFixSendIntervalsOnRest;
			boolean disableFRIOnRest=previousConfig.disableFRIOnRest;

			boolean result=false;
			System.out.println(" reportMovement"+reportMovement);
			System.out.println(" reportNonMovement"+reportNonMovement);
			System.out.println(" changeFixSendIntervalsOnRest"+changeFixSendIntervalsOnRest);
			System.out.println(" disableFRIOnRest"+disableFRIOnRest);

			// Returns false on any failed step of the store-and-send chain. That false becomes an
			// ERROR message with OperationResult false in the XML.
			result=editDeviceTrackingProperties(idDevice,enabled,mode,checkInterval,sendInterval,restCheckInterval,restSendInterval,
					movementDuration,nonMovementDuration,movementThreshold,reportMovement,reportNonMovement,changeFixSendIntervalsOnRest,
					disableFRIOnRest,distance,discardNoFix);

			if(result){
				log.append("OK");
			}else
			{
				log.append("ERROR");
			}		

			OperationResult operationResult = new OperationResult(log, result, null,0);
			return getXMLOperationResult(operationResult);


		}catch(Exception e){

			return null;

		}finally{

		}
	}	


	/**
	 * Stores a speed alert from an enabled flag and a "value-units" speed string, converts the
	 * speed to km/h for the device, and keeps the original value and units for display.
	 */
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request){
		try{
			StringBuffer log=new StringBuffer();

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			boolean enabled=Boolean.parseBoolean(request.getParameter("enabled"));
			// Send interval and duration are fixed here at 60 and 15; the form does not supply
			// them.
			int sendInterval=60;
			int duration=15;
			String speedText=request.getParameter("speed");
			// The speed arrives as "60-mph", for example, giving speedToShow 60 and unitsToShow
			// "mph". A string without a dash makes speedSplit[1] throw, and the reply is null.
			String[] speedSplit=speedText.split("-");
			int speedToShow=Integer.parseInt(speedSplit[0]);
			String unitsToShow=speedSplit[1];	
			// An unknown unit makes getSpeedInKMH return null, and unboxing that into the int
			// throws, so the whole request answers null.
			int speed=getSpeedInKMH(speedToShow,unitsToShow);

			boolean result=false;
			result=editDeviceSpeedAlertProperties(idDevice,enabled,speed,sendInterval,duration,speedToShow,unitsToShow);

			if(result){
				log.append("OK");
			}else
			{
				log.append("ERROR");
			}		

			OperationResult operationResult = new OperationResult(log, result, null,0);
			return getXMLOperationResult(operationResult);


		}catch(Exception e){

			return null;

		}finally{

		}
	}


	/**
	 * Returns null when the device has no stored tracking configuration, so the client can't tell
	 * a missing config from a failed request.
	 */
	public String getXMLGetTrackingConfig(HttpServletRequest request){
		try{
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			TT8850TrackingConfig config=modelDBMethods.getTrackingConfig(idDevice);

			if(config==null){
				return null;
			}

			// Values are concatenated without escaping; only the speed alert's display fields
			// further down are wrapped in CDATA.
			StringBuffer xml=new StringBuffer("<TrackingConfig>");


			xml.append("<Enabled>"+ config.enabled +"</Enabled>");
			xml.append("<Mode>"+ config.mode +"</Mode>");
			xml.append("<TimeInterval>"+ config.sendInterval +"</TimeInterval>");
			xml.append("<Distance>"+ config.distance +"</Distance>");
			xml.append("<Status>"+config.status + "</Status>");
			xml.append("<TransactionId>"+config.status + "</TransactionId>");
			xml.append("<SendTime>"+config.sendTime + "</SendTime>");
			xml.append("<ReceiveTime>"+config.receiveTime + "</ReceiveTime>");
			xml.append("</TrackingConfig>");

			return xml.toString();

		}catch(Exception e){

			return null;
		}finally{

		}		
	}

	/**
	 * Same shape as the tracking reader. Speed holds the stored maxSpeed in km/h, while
	 * SpeedToShow and UnitsToShow return what the user typed.
	 */
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request){
		try{
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			TT8850SpeedAlertConfig config=modelDBMethods.getSpeedAlertConfig(idDevice);

			if(config==null){
				return null;
			}

			StringBuffer xml=new StringBuffer("<SpeedAlertConfig>");

			xml.append("<Enabled>"+ config.enabled +"</Enabled>");
			xml.append("<Speed>"+ config.maxSpeed +"</Speed>");			
			xml.append("<Status>"+config.status + "</Status>");
			xml.append("<TransactionId>"+config.status + "</TransactionId>");
			xml.append("<SendTime>"+config.sendTime + "</SendTime>");
			xml.append("<ReceiveTime>"+config.receiveTime + "</ReceiveTime>");
			// CDATA keeps the user-entered units text, such as "km/h", from being read as markup.
			xml.append("<SpeedToShow><![CDATA["+config.speedToShow+ "]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA["+config.unitsToShow+ "]]></UnitsToShow>");

			xml.append("</SpeedAlertConfig>");

			return xml.toString();

		}catch(Exception e){

			return null;
		}finally{

		}		
	}


	/**
	 * Runs the delivery chain in a fixed order, and each step that reports failure stops it with
	 * false. Device communication parameters are checked before anything is written, so an unknown
	 * device leaves the database unchanged.
	 */
	public boolean editDeviceTrackingProperties(int idDevice, boolean enabled,String mode, int checkInterval, int sendInterval,
			int restCheckInterval,int restSendInterval,int movementDuration,int nonMovementDuration,int movementThreshold,boolean reportMovement,boolean reportNonMovement,boolean changeFixSendIntervalsOnRest,
			boolean disableFRIOnRest,int distance,boolean discardNoFix){

		TT8850DeviceInfo deviceInfo=modelDBMethods.getDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null){
			return false;
		}		

		if(!modelDBMethods.editTrackingConfig(idDevice, enabled,mode,checkInterval,sendInterval,restCheckInterval,restSendInterval,
				movementDuration,nonMovementDuration,movementThreshold,reportMovement,reportNonMovement,changeFixSendIntervalsOnRest,
				disableFRIOnRest,distance,discardNoFix)){

			return false;
		}

		// Rereads the row just written so that the device message is built from the stored values,
		// including any the database itself sets.
		TT8850TrackingConfig trackingConfig=modelDBMethods.getTrackingConfig(idDevice);
		if(trackingConfig==null){
			return false;
		}		

		// Marks the configuration as pending delivery before the send. If sending then fails, the
		// flag stays set and the row still shows it was never delivered.
		if(!modelDBMethods.putNeedConfigFlag("sp_gardavan_functions_tracking",idDevice)){
			return false;
		}

		// A send that did not go out returns false, but the database edit made above stays in
		// place.
		TransactionInfo notifTransaction=sendConfigTrackingRequestToDevice(trackingConfig,deviceInfo);
		if(!notifTransaction.sendOK){
			return false;
		}

		// Once the message has been sent the method returns true whether or not the SENT status
		// update succeeds.
		if(modelDBMethods.changeSendConfigFlagAndStatus("sp_gardavan_functions_tracking",idDevice,"SENT",notifTransaction.sendTime,notifTransaction.transactionId)){
			return true;
		}	

		return true;

	}

	/**
	 * Speed alert version of the same chain: check device, store, reread, flag as pending, send,
	 * and record SENT with the send time and transaction id.
	 */
	public boolean editDeviceSpeedAlertProperties(int idDevice, boolean enabled,int speed, int sendInterval,
			int duration,int speedToShow,String unitsToShow){

		TT8850DeviceInfo deviceInfo=modelDBMethods.getDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null){
			return false;
		}			

		// Here duration comes before sendInterval in the argument list, which is the reverse of
		// this method's own parameter order.
		if(!modelDBMethods.editSpeedAlertConfig(idDevice, enabled,speed, duration,sendInterval,speedToShow,unitsToShow)){
			return false;
		}

		TT8850SpeedAlertConfig speedAlertConfig=modelDBMethods.getSpeedAlertConfig(idDevice);
		if(speedAlertConfig==null){
			return false;
		}		

		if(!modelDBMethods.putNeedConfigFlag("sp_gardavan_functions_speed",idDevice)){
			return false;
		}

		TransactionInfo notifTransaction=sendConfigSpeedAlertRequestToDevice(speedAlertConfig,deviceInfo);
		if(!notifTransaction.sendOK){
			return false;
		}

		if(modelDBMethods.changeSendConfigFlagAndStatus("sp_gardavan_functions_speed",idDevice,"SENT",notifTransaction.sendTime,notifTransaction.transactionId)){
			return true;
		}	

		return true;

	}

	/**
	 * Returns the speed in whole km/h. km/h passes through unchanged, mph is multiplied by
	 * 1.609344 and rounded, and any other unit, or a null one caught below, gives null.
	 */
	public Integer getSpeedInKMH(int value,String unitsToShow){
		try{

			if(unitsToShow.equals("km/h")){
				return value;
			}else if(unitsToShow.equals("mph")){
				// Example: 60 mph gives 96.56064, which rounds to 97; rounding goes through a
				// float and Math.round(float) returns an int, which autoboxes to Integer.
				Double kmh=value*1.609344;
				return Math.round(kmh.floatValue());
			}else return null;

		}catch(Exception e){
			return null;
		}

	}

	/**
	 * Concatenates one PositionResult element per stored point in the interval, with no wrapping
	 * element. A failure to reach the results database leaves points null, and the size() call
	 * then sends the method to its null reply.
	 */
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId,long startTime, long endTime) {
		try{


			StringBuffer xml=new StringBuffer();
			Vector points=getResultPointsWithinInterval(deviceId,startTime, endTime);
			int i;
			// A point that fails to cast or render is skipped, so one bad row doesn't spoil the
			// rest of the list.
			for (i=0;i<points.size();i++){
				try{
					TT8850ResultPoint result=(TT8850ResultPoint)points.elementAt(i);
					StringBuffer resultXML=getXMLResultPointInfo(result,null);
					if(resultXML!=null){
						xml.append(resultXML);
					}
				}catch(Exception e2){

				}				
			}

			return xml;

		}catch(Exception e){

			return null;
		}finally{

		}		
	}	

	/**
	 * Builds one PositionResult element from a stored point. If cellInfo is given, it also appends
	 * the cell tower position. Any exception, for example a null eventName, yields null, and
	 * callers check for that before appending.
	 */
	public StringBuffer getXMLResultPointInfo(TT8850ResultPoint result,CellInfo cellInfo){
		try{

			StringBuffer xml=new StringBuffer();

			xml.append("<PositionResult>");

			xml.append("<ResultId>"+result.id+"</ResultId>");

			xml.append("<DeviceId>"+result.deviceId+"</DeviceId>");
			xml.append("<LocationType><![CDATA["+result.locationType+"]]></LocationType>");
			// The stored event code is replaced by its display label from getEventTypeName.
			xml.append("<EventName><![CDATA["+getEventTypeName(result.eventName)+"]]></EventName>");
			xml.append("<Latitude><![CDATA["+result.latitude+"]]></Latitude>");
			xml.append("<Longitude><![CDATA["+result.longitude+"]]></Longitude>");
			xml.append("<Altitude><![CDATA["+result.altitude+"]]></Altitude>");
			xml.append("<Azimuth><![CDATA["+result.azimuth+"]]></Azimuth>");
			xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
			xml.append("<GPSAccuracy><![CDATA["+result.gpsAccuracy+"]]></GPSAccuracy>");
			xml.append("<MCC><![CDATA["+result.MCC+"]]></MCC>");
			xml.append("<MNC><![CDATA["+result.MNC+"]]></MNC>");
			xml.append("<LAC><![CDATA["+result.LAC+"]]></LAC>");
			xml.append("<CID><![CDATA["+result.CID+"]]></CID>");
			xml.append("<Battery><![CDATA["+result.battery+"]]></Battery>");
			// This is the point's time_millis_for_query value and is written without CDATA, since
			// it is numeric.
			xml.append("<GPSUTCTimeMillis>"+result.time_millis_for_query+"</GPSUTCTimeMillis>");


			// A cell-only fix gets the tower's coordinates with a fixed 700 radius, so the client
			// can draw an area instead of a point.
			if(cellInfo!=null){
				xml.append("<HasCellPosition>true</HasCellPosition>");
				xml.append("<CellRadius>"+700+"</CellRadius>");				
				xml.append("<CellLatitude><![CDATA["+cellInfo.latitude+"]]></CellLatitude>");
				xml.append("<CellLongitude><![CDATA["+cellInfo.longitude+"]]></CellLongitude>");
			}else xml.append("<HasCellPosition>false</HasCellPosition>");

			xml.append("</PositionResult>");
			return xml;

		}catch(Exception e){

			return null;
		}finally{

		}
	}

	/**
	 * Reports whether a position newer than minutesAgo is stored. GPS fixes are READY at once;
	 * cell-only fixes are READY only when the tower's coordinates are known, and otherwise the
	 * reply is WAIT.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {
		try{

			// The cutoff is the current time minus the window, for example minutesAgo=5 gives now
			// minus 300000 ms. The 1000L literal keeps the multiplication in long arithmetic.
			long selectedInterval=new Long(System.currentTimeMillis()-(minutesAgo*60*1000L));
			TT8850ResultPoint result=null;

			result=getLastKnownExactPosition(deviceId,selectedInterval);		

			StringBuffer xml=new StringBuffer("<CurrentPositionRequestStatus>");

			xml.append("<DeviceId>"+deviceId+"</DeviceId>");
			// No point after the cutoff, or no results database connection, both show up as WAIT.
			if(result==null){
				xml.append("<Status>WAIT</Status>");

			}else if(result.locationType.equals("gps+cellid") || result.locationType.equals("gps")){
				xml.append("<Status>READY</Status>");
				xml.append(getXMLResultPointInfo(result,null));

			}else if(result.locationType.equals("cellid")){
				
				// A failed tower lookup is treated like an unknown tower, so the reply drops back
				// to WAIT.
				CellInfo cellInfo=null;
				try{
					cellInfo=dataBaseController.getCellInfoFromDatabase(result.MCC, result.MNC, result.LAC, result.CID);
				}catch(Exception ex){
					cellInfo=null;
				}

				if(cellInfo!=null){
					xml.append("<Status>READY</Status>");
					xml.append(getXMLResultPointInfo(result,cellInfo));
				}else xml.append("<Status>WAIT</Status>");
			}

			xml.append("</CurrentPositionRequestStatus>");
			return xml.toString();

		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}finally{

		}			
	}

	/**
	 * Same READY/WAIT logic as getXMLLastKnownPosition, but the cutoff comes from the client's
	 * compareTime in milliseconds and the reply has no DeviceId element.
	 */
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request) {
		try{

			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			String compareTime=request.getParameter("compareTime");
			TT8850ResultPoint result=null;

			// A missing or non-numeric compareTime throws here and is logged; the reply is null.
			result=checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime));

			StringBuffer xml=new StringBuffer("<CurrentPositionRequestStatus>");

			if(result==null){
				xml.append("<Status>WAIT</Status>");

			}else if(result.locationType.equals("gps+cellid") || result.locationType.equals("gps")){
				xml.append("<Status>READY</Status>");
				xml.append(getXMLResultPointInfo(result,null));

			}else if(result.locationType.equals("cellid")){

				CellInfo cellInfo=null;
				try{
					cellInfo=dataBaseController.getCellInfoFromDatabase(result.MCC, result.MNC, result.LAC, result.CID);
				}catch(Exception ex){
					cellInfo=null;
				}

				if(cellInfo!=null){
					xml.append("<Status>READY</Status>");
					xml.append(getXMLResultPointInfo(result,cellInfo));
				}else xml.append("<Status>WAIT</Status>");
			}

			xml.append("</CurrentPositionRequestStatus>");
			return xml.toString();

		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}finally{

		}			
	}	

	/**
	 * Common reply wrapper for edits. The message and inserted id are written without escaping,
	 * and any failure, such as a null log, gives null.
	 */
	public  String getXMLOperationResult(OperationResult result){
		try{

			StringBuffer xml=new StringBuffer("<AdminResult>");

			xml.append("<Message>"+result.log.toString()+"</Message>");
			xml.append("<InsertId>"+result.insertedId+"</InsertId>");		
			xml.append("<OperationResult>"+result.result+"</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			return null;
		}
	}	

	/**
	 * Reuses a live results connection. Otherwise it connects with the MySQL JDBC driver and the
	 * URL, user and password from distributionGroupInfo, so a null group gives false through the
	 * catch.
	 */
	public boolean validateAndConnectToResultsDB(){
		try{			
			if(resultsDB.validateIfIsConnectedToDB()) return true;
			return resultsDB.conectar("com.mysql.jdbc.Driver",distributionGroupInfo.resultsDBURL,distributionGroupInfo.resultsDBUser,distributionGroupInfo.resultsDBPassword);

		}catch(Exception e){

			return false;
		}	
	}	

	/**
	 * Sends one command line over the shared socket and reconnects first when the socket is not
	 * usable. Returns true only after the full line was written and flushed.
	 */
	public boolean sendMessage (String textoAEnviar){

		try{
			// Short-circuit order matters: a healthy socket is reused, and only a failed
			// validation triggers a new connect.
			if (validateSocketConnection() || connectToDeviceMessagesServer()){
				int i;	

				// Each char is cast to a byte, which keeps only its low 8 bits, so the command
				// text is expected to be single-byte characters.
				for (i=0;i<textoAEnviar.length();i++)			
					streamOutput.write((byte)textoAEnviar.charAt(i));

				// A trailing line feed (byte 10) ends each command.
				streamOutput.write((byte)10);
				streamOutput.flush();
				logger.debug("ESCRITO EL MENSAJE "+textoAEnviar);
				return true;

			}else return false;

		}catch (Exception e){
			logger.error("Exception", e);
			// A write failure tears the socket down, so the next send starts with a fresh
			// connection instead of a broken one.
			closeConnection();
			return false;
		}
	}

	/**
	 * Closes the stream and the socket, each in its own try so a null stream or an already-closed
	 * socket doesn't stop the other step.
	 */
	public void closeConnection(){
		try{
			try{
				streamOutput.close();
			}catch(Exception e3){}
			try{
				conexionAlTerminal.close();
			}catch(Exception e){}

			// A new unconnected Socket replaces the closed one, so the field is never null after
			// this and validateSocketConnection reads it as not connected.
			conexionAlTerminal = new Socket (); 
		}catch(Exception ex){
			logger.error("Exception", ex);
		}
	}

	/**
	 * Opens a new connection to the group's commands host and port and rebuilds streamOutput on
	 * top of it. Returns false and leaves everything closed on any error.
	 */
	public boolean connectToDeviceMessagesServer(){

		try{
			logger.debug("ENTRO AL METODO DE CONECTAR");
			try{

				// Any earlier socket is closed first, so only one connection is held at a time.
				closeConnection();

				InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);

				SocketAddress socketAddress = new InetSocketAddress (inet,distributionGroupInfo.commandsPort);
				logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
				conexionAlTerminal = new Socket ();
				// The connect gives up after 7000 ms; setSoTimeout then sets a 60000 ms timeout
				// for blocking reads on this socket.
				conexionAlTerminal.connect(socketAddress, 7000);
				logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
				conexionAlTerminal.setSoTimeout(60000);
				streamOutput = new BufferedOutputStream (conexionAlTerminal.getOutputStream ()); 

				return true;

			}catch(Exception e){

				logger.error("Exception", e);
				closeConnection();
				return false;

			}

		}catch(Exception x){ 
			logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET"+x);

			return false;
		}
	}	

	/**
	 * Treats the socket as usable only if it is bound, connected, not closed and its output is not
	 * shut down. Any other state closes it and returns false, which makes sendMessage reconnect.
	 */
	public boolean validateSocketConnection(){
		try{
			logger.debug("VA A VALIDAR SOCKET CONNECTION");

			if(conexionAlTerminal==null){
				logger.debug("CONEXION AL TERMINAL ES NULL");
				return false;
			}

			boolean value=true;
			if(!(!conexionAlTerminal.isOutputShutdown() && conexionAlTerminal.isConnected() && !conexionAlTerminal.isClosed() && conexionAlTerminal.isBound()))
				value=false;

			if(value){
				logger.debug("SOCKET ESTA OK");
				return true;
			}

			logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
			closeConnection();
			return false;

		}catch(Exception e){
			closeConnection();
			return false;
		}
	}

	/**
	 * Builds the tracking command and sends it. sendOK and sendTime start out as false and 0 and
	 * are only set when the send succeeds, so callers can read them on either path.
	 */
	public TransactionInfo sendConfigTrackingRequestToDevice(TT8850TrackingConfig trackingConfig,TT8850DeviceInfo deviceInfo){
		try{

			TransactionInfo transactionInfo=messageBuilder.makeConfigTrackingMessage(trackingConfig,deviceInfo);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}

			return transactionInfo;

		}catch(Exception e){
			logger.error("Exception", e);	
			return null;
		}
	}
	
	/**
	 * Same pattern for the speed alert command. A builder failure is logged and gives null instead
	 * of a TransactionInfo.
	 */
	public TransactionInfo sendConfigSpeedAlertRequestToDevice(TT8850SpeedAlertConfig speedAlertConfig,TT8850DeviceInfo deviceInfo){
		try{

			TransactionInfo transactionInfo=messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig,deviceInfo);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}

			return transactionInfo;

		}catch(Exception e){
			logger.error("Exception", e);	
			return null;
		}
	}	
	
	/**
	 * Thin guard over the results database. It returns null when no connection can be made, so
	 * callers must handle a null Vector.
	 */
	public Vector getResultPointsWithinInterval(int deviceId,long startTime, long endTime){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}

			return resultsDB.getResultPointsWithinInterval(deviceId,startTime,endTime);
		}catch(Exception e){
			return null;
		}finally{
		}	
	}	

	/**
	 * Maps stored event codes to fixed display labels. Matching is exact and case-sensitive; any
	 * unknown code gets the generic "evento", and a null code throws.
	 */
	public String getEventTypeName(String eventName){		
		if(eventName.equals("position"))							
			return "posicion";	
		else if(eventName.equals("tracking"))							
			return "seguimiento";		
		else if(eventName.equals("panic"))							
			return "Boton Emergencia";	
		else if(eventName.equals("park"))							
			return "Detenido";					
		else if(eventName.equals("motion"))							
			return "Movimiento";
		else if(eventName.equals("speed"))							
			return "Alerta de Velocidad";
		else if(eventName.equals("arriveToZone"))							
			return "Ingreso a Zona";		
		else if(eventName.equals("leaveZone"))							
			return "Salida de Zona";
		else if(eventName.equals("powerON"))							
			return "Encendido";
		else if(eventName.equals("powerOFF"))							
			return "Apagado";
		else if(eventName.equals("lowBattery"))							
			return "Bateria Baja";
		else if(eventName.equals("GTDIS_low"))							
			return "Cierre Puerta";
		else if(eventName.equals("GTDIS_high"))							
			return "Apertura Puerta";
		else return "evento";

	}

	/**
	 * Returns the point the results database considers current relative to compareTime, or null
	 * when there is none or no connection can be made.
	 */
	@Override
	public TT8850ResultPoint checkIfCurrentPositionIsAvailable(int deviceId,long compareTime) {
		try{

			if(!validateAndConnectToResultsDB()){
				return null;
			}

			return resultsDB.checkIfCurrentPositionIsAvailable(deviceId,compareTime);

		}catch(Exception e){

			return null;
		}finally{

		}
	}	

	/**
	 * A connection failure is logged and printed and then returned as null, the same value as "no
	 * position yet", so the web reply reads WAIT in both cases.
	 */
	@Override
	// Este método sirve para revisar si ha llegado alguna posición que sea del tiempo solicitado
	public TT8850ResultPoint getLastKnownExactPosition(int deviceId,long compareTime){
		try{

			if(!validateAndConnectToResultsDB()){
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				System.out.println("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}

			return resultsDB.getLastKnownExactPosition(deviceId,compareTime);

		}catch(Exception e){
			return null;
		}finally{
		}
	}

	/**
	 * Sends a position request for the device. On success the recorded sendTime is set earlier
	 * than the real time, and on failure it stays 0 with sendOK false.
	 */
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo) {

		try{

			TransactionInfo transactionInfo=messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent){
				transactionInfo.sendOK=true;
				//Le restamos 90 segundos a la hora de envío
				transactionInfo.sendTime=System.currentTimeMillis()-90000;
			}

			return transactionInfo;

		}catch(Exception e){
			logger.error("Exception", e);	
			return null;
		}		
	}

	/**
	 * Creates an event notification rule owned by the logged-in user. The days value and the time
	 * window are stored as given, and overnight is derived from the window.
	 */
	public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request,HttpSession session){
		try{

			StringBuffer log=new StringBuffer();			
			// The owner comes from the session's "userInfo" attribute; without it, reading
			// auxUser.userId throws and the reply is null.
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			String type=request.getParameter("type");
			boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA=Integer.parseInt(request.getParameter("operatorA"));
			int operatorB=Integer.parseInt(request.getParameter("operatorB"));
			String phoneA=request.getParameter("phoneA");
			String phoneB=request.getParameter("phoneB");	
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");			
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			// Defaults cover the whole day and are only replaced when allTime is false.
			boolean overnight=false;
			String startTime="00:00:00";
			String endTime="23:59:59";

			int days=Integer.parseInt(request.getParameter("days"));

			if(!allTime){

				// The form sends "HH:mm" times; a value without a colon throws when index 1 is
				// read, and the reply is null.
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");

				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");

				// Minutes since midnight are converted to seconds for the comparison only, for
				// example "08:30" gives 8*3600+30*60 = 30600.
				int secondsStartTime=(Integer.parseInt(splittedStartTime[0]))*3600 + (Integer.parseInt(splittedStartTime[1]))*60;
				int secondsEndTime=(Integer.parseInt(splittedEndTime[0]))*3600 + (Integer.parseInt(splittedEndTime[1]))*60;

				startTime=startTime+":00";
				endTime=endTime+":00";

				// A window that ends at or before its start wraps past midnight, for example 22:00
				// to 06:00 (79200 >= 21600). Equal times also count as overnight.
				if(secondsStartTime>=secondsEndTime){
					overnight=true;
				}

			}			

			// New rules are always stored with status "active".
			String status="active";

			boolean result=modelDBMethods.insertDeviceEventNotificationConfig(idDevice,type,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,
					days,overnight,allTime, startTime,endTime,auxUser.userId,status);

			if(result){
				log.append("OK");
			}else
			{
				log.append("ERROR");
			}

			OperationResult operationResult = new OperationResult(log, result, null,0);
			String xml=getXMLOperationResult(operationResult);
			return xml.toString();

		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}finally{

		}			
	}	

	/**
	 * Updates an event notification after checking that it exists for this device and belongs to
	 * the session user. Otherwise it returns null without changing anything.
	 */
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request){
		try{

			StringBuffer log=new StringBuffer();			

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession().getAttribute("userInfo");
			TT8850NotificationConfigInfo notif=modelDBMethods.getNotificationConfig(idDevice,notificationId);
			// The ownership check runs before any form field is parsed, so someone else's
			// notification id gets a null reply.
			if(notif==null || notif.userId!=auxUser.userId) return null;
			boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA=Integer.parseInt(request.getParameter("operatorA"));
			int operatorB=Integer.parseInt(request.getParameter("operatorB"));
			String phoneA=request.getParameter("phoneA");
			String phoneB=request.getParameter("phoneB");	
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");			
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

				int secondsStartTime=(Integer.parseInt(splittedStartTime[0]))*3600 + (Integer.parseInt(splittedStartTime[1]))*60;
				int secondsEndTime=(Integer.parseInt(splittedEndTime[0]))*3600 + (Integer.parseInt(splittedEndTime[1]))*60;

				startTime=startTime+":00";
				endTime=endTime+":00";

				if(secondsStartTime>=secondsEndTime){
					overnight=true;
				}

			}			

			// Only the notification id is passed to the update; the device id was used for the
			// ownership lookup above.
			boolean result=modelDBMethods.editDeviceEventNotificationConfig(notificationId,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,
					days,overnight,allTime,startTime,endTime);

			if(result){
				log.append("OK");
			}else
			{
				log.append("ERROR");
			}

			OperationResult operationResult = new OperationResult(log, result, null,0);
			String xml=getXMLOperationResult(operationResult);
			return xml.toString();

		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}finally{

		}			
	}	

	/**
	 * Deletes an event notification only when it exists for this device and belongs to the session
	 * user, and reports the outcome in the usual AdminResult reply.
	 */
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request){
		try{

			StringBuffer log=new StringBuffer();			

			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession().getAttribute("userInfo");
			TT8850NotificationConfigInfo notif=modelDBMethods.getNotificationConfig(deviceId,notificationId);
			if(notif==null || notif.userId!=auxUser.userId) return null;

			boolean result=modelDBMethods.deleteDeviceEventNotificationConfig(deviceId,notificationId);

			if(result){
				log.append("OK");
			}else
			{
				log.append("ERROR");
			}

			OperationResult operationResult = new OperationResult(log, result, null,0);
			String xml=getXMLOperationResult(operationResult);
			return xml.toString();

		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}finally{

		}			
	}	

	/**
	 * Lists the session user's event notifications for one device inside a Notifications element.
	 * Entries that fail to render are skipped.
	 */
	public String getXMLAllNotificationsConfig(HttpServletRequest request,HttpSession session){		
		try{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));

			StringBuffer xml=new StringBuffer();

			// Filtering by userId happens in the database query, so another user's rules for the
			// same device never appear.
			Vector notifications=modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId,auxUser.userId);

			xml.append("<Notifications>");
			int i;
			for (i=0;i<notifications.size();i++){
				try{
					TT8850NotificationConfigInfo notif=(TT8850NotificationConfigInfo)notifications.elementAt(i);
					StringBuffer resultXML=getXMLNotificationConfigInfo(notif);
					if (resultXML!=null) xml.append(resultXML);					
				}catch(Exception e3){}			
			}
			xml.append("</Notifications>");

			return xml.toString();

		}catch(Exception e){


			return null;
		}finally{

		}
	}	

	/**
	 * Returns one notification's XML, or null when it is missing or owned by a different user than
	 * the session's.
	 */
	public String getXMLGetNotificationConfig(HttpServletRequest request){		
		try{

			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			TT8850NotificationConfigInfo notif=modelDBMethods.getNotificationConfig(deviceId,notificationId);			
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession().getAttribute("userInfo");
			if(notif==null || notif.userId!=auxUser.userId) return null;
			return getXMLNotificationConfigInfo(notif).toString();

		}catch(Exception e){

			return null;
		}finally{

		}
	}		

	/**
	 * Renders one event notification. User-entered text such as phones, mails and times goes in
	 * CDATA, while ids and flags are written directly.
	 */
	public StringBuffer getXMLNotificationConfigInfo(TT8850NotificationConfigInfo notif){
		try{
			StringBuffer xml=new StringBuffer();

			xml.append("<NotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");
			xml.append("<Type>"+notif.type+"</Type>");			
			xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
			xml.append("<SendSMS>"+notif.sendsms+"</SendSMS>");
			xml.append("<SendMail>"+notif.sendmail+"</SendMail>");			
			xml.append("<PhoneA><![CDATA["+notif.phoneA+ "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA["+notif.phoneB+ "]]></PhoneB>");
			xml.append("<OperatorA><![CDATA["+notif.operatorA+ "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA["+notif.operatorB+ "]]></OperatorB>");
			xml.append("<MailA><![CDATA["+notif.mailA+ "]]></MailA>");
			xml.append("<MailB><![CDATA["+notif.mailB+ "]]></MailB>");	
			xml.append("<Days><![CDATA["+notif.days+ "]]></Days>");
			xml.append("<Overnight><![CDATA["+notif.overnight+ "]]></Overnight>");
			xml.append("<AllTime><![CDATA["+notif.allTime+ "]]></AllTime>");
			xml.append("<StartTime><![CDATA["+notif.startTime+ "]]></StartTime>");
			xml.append("<EndTime><![CDATA["+notif.endTime+ "]]></EndTime>");
			xml.append("</NotificationConfig>");	

			return xml;

		}catch(Exception e){
			return null;

		}finally{

		}
	}		

	/**
	 * Zone notification version of the renderer. It adds owner, zone id, name, color and
	 * arrive/leave flags, and a null zoneInfo makes it return null.
	 */
	public StringBuffer getXMLZoneNotificationConfigInfo(TT8850ZoneNotificationConfig notif){
		try{
			StringBuffer xml=new StringBuffer();

			xml.append("<NotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");							
			xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
			xml.append("<UserId>"+notif.userId+"</UserId>");
			xml.append("<ZoneId>"+notif.zoneInfo.idZone+"</ZoneId>");
			xml.append("<ZoneName><![CDATA["+notif.zoneInfo.name+"]]></ZoneName>");
			xml.append("<ZoneColor>"+notif.zoneInfo.color+"</ZoneColor>");
			// ZoneIsRoute and the Type element further down both carry zoneInfo.type.
			xml.append("<ZoneIsRoute>"+notif.zoneInfo.type+"</ZoneIsRoute>");

			xml.append("<SendSMS>"+notif.sendsms+"</SendSMS>");
			xml.append("<SendMail>"+notif.sendmail+"</SendMail>");			
			xml.append("<PhoneA><![CDATA["+notif.phoneA+ "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA["+notif.phoneB+ "]]></PhoneB>");
			xml.append("<OperatorA><![CDATA["+notif.operatorA+ "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA["+notif.operatorB+ "]]></OperatorB>");
			xml.append("<MailA><![CDATA["+notif.mailA+ "]]></MailA>");
			xml.append("<MailB><![CDATA["+notif.mailB+ "]]></MailB>");	
			xml.append("<Days><![CDATA["+notif.days+ "]]></Days>");
			xml.append("<Overnight><![CDATA["+notif.overnight+ "]]></Overnight>");
			xml.append("<AllTime><![CDATA["+notif.allTime+ "]]></AllTime>");
			xml.append("<StartTime><![CDATA["+notif.startTime+ "]]></StartTime>");
			xml.append("<EndTime><![CDATA["+notif.endTime+ "]]></EndTime>");

			xml.append("<Arrive><![CDATA["+notif.arrive+ "]]></Arrive>");
			xml.append("<Leave><![CDATA["+notif.leave+ "]]></Leave>");

			xml.append("<Type>"+notif.zoneInfo.type+ "</Type>");

			xml.append("</NotificationConfig>");	

			return xml;

		}catch(Exception e){
			return null;

		}finally{

		}
	}	

	/**
	 * Lists the user's zone notifications for a device inside ZoneNotificationsConfigs; entries
	 * that fail to render are skipped.
	 */
	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request,HttpSession session) {
		try{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));

			// Only notifications the query treats as active are returned.
			Vector notifications=modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(idDevice,auxUser.userId);
			StringBuffer xml=new StringBuffer("<ZoneNotificationsConfigs>");
			int i;

			for (i=0;i<notifications.size();i++){

				try{
					TT8850ZoneNotificationConfig notif=(TT8850ZoneNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML=getXMLZoneNotificationConfigInfo(notif);	

					if(resultXML!=null) xml.append(resultXML);															

				}catch(Exception e){}				
			}

			xml.append("</ZoneNotificationsConfigs>");
			return xml.toString();

		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Returns one zone notification, but only if it matches both the requested device and the
	 * session user.
	 */
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request) {
		try{

			Integer idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));

			TT8850ZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);

			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession().getAttribute("userInfo");
			// All three conditions must hold; otherwise the reply is null, the same as a lookup
			// failure.
			if(notif==null || notif.deviceId!=idDevice || notif.userId!=auxUser.userId) return null;
			StringBuffer resultXML=getXMLZoneNotificationConfigInfo(notif);
			return resultXML.toString();


		}catch(Exception e){
			return null;
		}

	}


	/**
	 * Edits a zone notification after the same device and owner check, then re-syncs the zone and
	 * its event settings to the device through editZoneNotificationConfig.
	 */
	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request) {
		try{

			String message="";
			// Edits never create a row, so InsertId is written as the literal text "null".
			String insertId= "null";

			Integer idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession().getAttribute("userInfo");
			TT8850ZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if(notif==null || notif.deviceId!=idDevice || notif.userId!=auxUser.userId) return null;
			boolean arrive=Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave=Boolean.parseBoolean(request.getParameter("leave"));

			boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));

			int operatorA=Integer.parseInt(request.getParameter("operatorA"));
			int operatorB=Integer.parseInt(request.getParameter("operatorB"));
			String phoneA=request.getParameter("phoneA");
			String phoneB=request.getParameter("phoneB");	
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");			

			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight=false;
			// Same window defaults and overnight rule as the event notification handlers; see the
			// worked numbers there.
			String startTime="00:00:00";
			String endTime="23:59:59";

			String[] splittedStartTime;
			String[] splittedEndTime;

			int secondsStartTime;
			int secondsEndTime;

			int days=Integer.parseInt(request.getParameter("days"));

			if(!allTime){

				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");

				splittedStartTime=startTime.split(":");
				splittedEndTime=endTime.split(":");

				secondsStartTime=(Integer.parseInt(splittedStartTime[0]))*3600 + (Integer.parseInt(splittedStartTime[1]))*60;
				secondsEndTime=(Integer.parseInt(splittedEndTime[0]))*3600 + (Integer.parseInt(splittedEndTime[1]))*60;

				startTime=startTime+":00";
				endTime=endTime+":00";

				if(secondsStartTime>=secondsEndTime){
					overnight=true;
				}

			}

			boolean result=false;

			result=editZoneNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,
					phoneA,operatorA,phoneB,operatorB,mailA,mailB);

			// The reply is built inline with the same layout as getXMLOperationResult.
			StringBuffer xml=new StringBuffer("<AdminResult>");


			if(result){
				message="OK";

			}else
			{
				message="ERROR";
			}		

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");	

			if(result){												

				xml.append("<OperationResult>true</OperationResult>");

			}else xml.append("<OperationResult>false</OperationResult>");	

			xml.append("</AdminResult>");
			return xml.toString();


		}catch(Exception e){
			logger.error("Exception", e);

			return null;
		}

	}

	/**
	 * Creates a zone notification for the session user and returns the new id in InsertId. The
	 * synchronized insertZoneNotificationConfig performs the database work and the device sync.
	 */
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request,HttpSession session) {
		try{

			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			boolean result=false;
			String insertId= "";

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int zoneId=Integer.parseInt(request.getParameter("zoneId"));
			boolean arrive=Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave=Boolean.parseBoolean(request.getParameter("leave"));

			boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));

			int operatorA=Integer.parseInt(request.getParameter("operatorA"));
			int operatorB=Integer.parseInt(request.getParameter("operatorB"));
			String phoneA=request.getParameter("phoneA");
			String phoneB=request.getParameter("phoneB");	
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");			

			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight=false;
			String startTime="00:00:00";
			String endTime="23:59:59";

			String[] splittedStartTime;
			String[] splittedEndTime;

			int secondsStartTime;
			int secondsEndTime;

			int days=Integer.parseInt(request.getParameter("days"));

			if(!allTime){

				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");

				splittedStartTime=startTime.split(":");
				splittedEndTime=endTime.split(":");

				secondsStartTime=(Integer.parseInt(splittedStartTime[0]))*3600 + (Integer.parseInt(splittedStartTime[1]))*60;
				secondsEndTime=(Integer.parseInt(splittedEndTime[0]))*3600 + (Integer.parseInt(splittedEndTime[1]))*60;

				startTime=startTime+":00";
				endTime=endTime+":00";

				if(secondsStartTime>=secondsEndTime){
					overnight=true;
				}					

			}

			// A null id means one of the insert or sync steps failed; the row may already exist
			// even when this reports an error.
			Integer insertedId=insertZoneNotificationConfig(idDevice,zoneId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,
					phoneA,operatorA,phoneB,operatorB,mailA,mailB,auxUser.userId);

			if(insertedId!=null){
				message="OK";
				result=true;
				insertId=insertedId.toString();
			}else
			{
				message="Error inserting thread";
				result=false;
			}		

			StringBuffer xml=new StringBuffer("<AdminResult>");


			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");	


			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else xml.append("<OperationResult>false</OperationResult>");	

			xml.append("</AdminResult>");
			return xml.toString();

		}catch(Exception e){
			return null;
		}		

	}	


	/**
	 * After updating the notification, recomputes what the device needs for that zone and re-sends
	 * it. Any notification on the same device and zone with arrive or leave enabled turns that
	 * event on, since the device holds one setting per zone.
	 */
	public boolean editZoneNotificationConfig(int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,
			String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB){

		if(!modelDBMethods.editZoneEventNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime)){
			return false;
		}
		//Si editó la zona bien, vuelvo a revisar si tengo que enviar la configuración al equipo.
		TT8850ZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if(notif==null) return false;

		// Example: if one user's rule has arrive only and another's has leave only, both events
		// end up enabled on the device.
		boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId,notif.deviceId);
		boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId,notif.deviceId);

		// The device-zone link has to exist before the per-zone device configuration is created or
		// updated.
		if(!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId,notif.zoneId)){
			return false;
		}				

		// The row is inserted if missing and then always edited, so an existing row also gets the
		// recomputed arrive/leave flags.
		if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId,notif.zoneId,arriveEvent,leaveEvent)){
			return false;
		}

		if(!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId,notif.zoneId,arriveEvent,leaveEvent)){ // editar en las configuracion db. de ese equipo el total de notificaciones activas para la zona
			return false;
		}


		TT8850DeviceInfo deviceBasicInfo= modelDBMethods.getDeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo==null){

			return false;
		}

		// The zone geometry is re-sent as well; the result of sendZoneToDevice is not checked, so
		// the notification config is sent even if that send failed.
		GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(notif.zoneId,true);
		sendZoneToDevice(zoneInfo,deviceBasicInfo.idDevice);

		
		// The pending flag is set before sending so that an undelivered configuration stays
		// marked.
		if(!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId,deviceBasicInfo.idDevice)){
			return false;
		}

		TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent,deviceBasicInfo);
		if(!notifTransaction.sendOK){
			return false;
		}

		// As in the other chains, the result is true once sent, whether or not the status update
		// succeeds.
		if(modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId,notif.zoneId,"SENT",notifTransaction.sendTime,notifTransaction.transactionId)){
			return true;
		}	

		return true;

	}	

	/**
	 * Sends a zone's geometry to the device and records status 1 with the send time and
	 * transaction id on success. Device info must exist; a null lookup throws here.
	 */
	@Override
		public boolean sendZoneToDevice(GarneTroUserZone zoneInfo,int deviceId){

			TT8850DeviceInfo deviceInfo=modelDBMethods.getDeviceInfoWithCommunicationParameters(deviceId);
			// Marks the zone as pending for the device before the send; a failed send leaves that
			// mark in place and returns false.
			modelDBMethods.putNeedZoneConfig(zoneInfo.idZone,deviceInfo.idDevice);

			TransactionInfo transactionInfo=sendConfigZoneRequestToDevice(zoneInfo,deviceInfo);					
			logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
			if (!transactionInfo.sendOK){
				return false;
			}
			
			modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,zoneInfo.idZone,1,transactionInfo.sendTime,transactionInfo.transactionId);		
			return true;
		}
	
	
	/**
	 * Chooses the message type from the zone: special zones are sent as polygons, all others as a
	 * circle from latitude, longitude and radius. Returns null when the builder can't produce a
	 * message.
	 */
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo,TT8850DeviceInfo deviceInfo){
		try{			

			TransactionInfo transactionInfo=null;
			if(zoneInfo.isSpecialZone){
				// The two replacements reorder the separators: "1.5 2.5,3.5 4.5" first becomes
				// "1.5 2.5:3.5 4.5" and then "1.5,2.5:3.5,4.5". The order matters, because
				// swapping them would turn every separator into a colon.
				String polygon=zoneInfo.polygon.replace(",",":");
				polygon=polygon.replace(" ",",");
				transactionInfo=messageBuilder.makeConfigPolygonZoneMessage(deviceInfo,zoneInfo.idZone,polygon);
				if(transactionInfo==null){
					return null;					
				}
			}else{
				transactionInfo=messageBuilder.makeConfigCircleZoneMessage(deviceInfo,zoneInfo.idZone,zoneInfo.latitude.toString(),zoneInfo.longitude.toString(), zoneInfo.radius.toString());				
				if(transactionInfo==null){
					return null;
				}
			}	

			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}

			return transactionInfo;

		}catch(Exception e){
			logger.error("Exception", e);			
			return null;
		}
	}


	/**
	 * Sends the per-zone arrive/leave event setting for the device and records whether it went
	 * out.
	 */
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave,TT8850DeviceInfo deviceInfo){
		try{

			TransactionInfo transactionInfo=null;

			transactionInfo=messageBuilder.makeConfigNotificationMessage(zoneId,arrive,leave,deviceInfo.idDevice);

			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}

			return transactionInfo;

		}catch(Exception e){
			logger.error("Exception", e);			
			return null;
		}
	}


	/**
	 * Creates the zone notification and syncs the device. It is synchronized so concurrent inserts
	 * on this controller don't interleave their database steps or share the socket mid-command.
	 * Returns the new id, or null on the first failed step.
	 */
	public synchronized Integer  insertZoneNotificationConfig(int deviceId,int zoneId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,
			boolean allTime,String startTime,String endTime,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int userId){

		try{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");

			TT8850DeviceInfo deviceBasicInfo= modelDBMethods.getDeviceInfoWithCommunicationParameters(deviceId);


			// The zone must be known to the app; otherwise nothing is written and null is
			// returned.
			GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(zoneId,true);


			if(zoneInfo==null){			

				return null;
			}

			String status="active";
			Integer notificationId=modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,status);
			if(notificationId==null){
				return null;
			}

			// Rereads the inserted row so the following steps use its stored zone and device ids.
			TT8850ZoneNotificationConfig insertedNotif=modelDBMethods.getZoneNotificationDBInfo(notificationId);			

			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if(!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId,zoneId)){				
				return null;
			}

			// Flags are computed over all notifications for the zone and device, including the one
			// just inserted.
			boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId,insertedNotif.deviceId);
			boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId,insertedNotif.deviceId);

			if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId,insertedNotif.zoneId,arriveEvent,leaveEvent)){				
				return null;
			}			

			if(!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId,insertedNotif.zoneId,arriveEvent,leaveEvent)){ // editar en la configuración db. de ese equipo el total de notificaciones activas para la zona				
				return null;
			}		

			// The geometry is sent before the event setting; its result is not checked.
			sendZoneToDevice(zoneInfo,deviceBasicInfo.idDevice);
			
			TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent,deviceBasicInfo);
			if(!notifTransaction.sendOK){
				return null;
			}

			// Both branches return the id, so after a successful send a failed status update
			// doesn't change the reply.
			if(modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId,insertedNotif.zoneId,"SENT",notifTransaction.sendTime,notifTransaction.transactionId)){
				return notificationId;
			}else 	return notificationId;

		}catch(Exception e){

			return null;
		}
	}	

	/**
	 * Deletes a zone notification only when it belongs to the session user and the requested
	 * device. Any mismatch reports the same failure message as a failed delete.
	 */
	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest request) {
		try{
			String message="";
			String insertId= "null";
			boolean result=false;
			StringBuffer xml=new StringBuffer("<AdminResult>");

			int idNotification=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId= Integer.parseInt(request.getParameter("deviceId"));

			TT8850DeviceInfo deviceBasicInfo= modelDBMethods.getDeviceInfoWithCommunicationParameters(deviceId);


			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession().getAttribute("userInfo");
			TT8850ZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(idNotification);
			if(notif!=null && notif.userId==auxUser.userId && notif.deviceId==deviceId){
				result=deleteZoneNotification(idNotification);
			}

			if(result){
				message="Notificacion eliminada";

			}else
			{
				message="Error eliminando la notificacion";
			}		

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");	

			if(result){												

				xml.append("<OperationResult>true</OperationResult>");

			}else xml.append("<OperationResult>false</OperationResult>");	

			xml.append("</AdminResult>");

			return xml.toString();


		}catch(Exception e){

			return null;
		}		
	}


	/**
	 * Removes one zone notification. When it was the last one using that zone on the device, it
	 * also removes the zone links and clears the zone and its events from the device.
	 */
	public boolean deleteZoneNotification(int notificationId){

		try{

			// The row is read before deletion, because its device and zone ids are needed
			// afterwards; a null row throws and returns false.
			TT8850ZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);			

			if(!modelDBMethods.deleteZoneNotification(notificationId)){
				return false;
			}

			TT8850DeviceInfo deviceInfo=modelDBMethods.getDeviceInfoWithCommunicationParameters(notif.deviceId);

			Vector notifications= modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId,notif.zoneId);

			// Other notifications still using the zone keep it on the device unchanged.
			if(notifications.size()==0){
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId,notif.zoneId);
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}			

			return true;

		}catch(Exception e){
			return false;
		}

	}

	/**
	 * Removes every notification and link for the zone and device from the database first, then
	 * tells the device to drop the event setting and the zone itself.
	 */
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone){

		TT8850DeviceInfo deviceInfo=modelDBMethods.getDeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo==null){
			return false;
		}
		
		GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(idZone,true);
		
		modelDBMethods.deleteAllZoneNotifications(deviceId,idZone);
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);		
		dataBaseController.deleteDeviceZoneRelation(deviceId,idZone);
		
		// The event-setting delete is sent before the zone delete, and its result is not checked
		// before continuing.
		deleteZoneNotificationFromDevice(idZone, deviceInfo);				
		TransactionInfo transactionInfo=sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		// Status 5 records the zone deletion, next to status 1 for a zone send. A null
		// transactionInfo throws here.
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,idZone,5,transactionInfo.sendTime,transactionInfo.transactionId);		
		return true;		
	}	

	/**
	 * Builds and sends the zone delete command, setting sendOK and sendTime only on a successful
	 * send.
	 */
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, TT8850DeviceInfo deviceInfo){
		try{

			TransactionInfo transactionInfo=null;

			transactionInfo=messageBuilder.makeDeleteZoneMessage(zoneId,deviceInfo.idDevice);

			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}

			return transactionInfo;

		}catch(Exception e){
			logger.error("Exception", e);			
			return null;
		}
	}		

	/**
	 * Sends the delete for the zone's event setting and records "DELETE SENT" on success. Builder,
	 * send or database errors give false.
	 */
	public boolean deleteZoneNotificationFromDevice(int zoneId, TT8850DeviceInfo	deviceInfo){
		try{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
			TransactionInfo transactionInfo=sendDeleteNotifRequestToDevice(zoneId,deviceInfo);

			if(transactionInfo==null){
				return false;
			}

			if(!transactionInfo.sendOK){				
				return false;
			}

			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice,zoneId,"DELETE SENT",transactionInfo.sendTime,transactionInfo.transactionId);		

			return true;

		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}			


	/**
	 * Like the other send helpers, but it returns null when the builder has no message for this
	 * zone and device.
	 */
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, TT8850DeviceInfo deviceInfo){
		try{

			TransactionInfo transactionInfo=null;

			transactionInfo=messageBuilder.makeDeleteZoneNotificationMessage(zoneId,deviceInfo);

			if(transactionInfo==null){
				return null;
			}

			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}

			return transactionInfo;

		}catch(Exception e){
			logger.error("Exception", e);			
			return null;
		}
	}	

	/**
	 * Zone removal always takes the full path, so the zone's notifications and links are removed
	 * along with it.
	 */
	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone) {
		return deleteZoneAndNotificationFromDevice(deviceId,idZone);
	}


	/**
	 * Bulk variant with no HTTP request. It builds a mail-only zone notification for the given
	 * user and reuses insertZoneNotificationConfig, returning the usual AdminResult XML.
	 */
	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId,Integer idDevice, Integer zoneId, boolean arrive,boolean leave, String mailA,
			String mailB,boolean allTime, String startTime, String endTime, int days) {
		try{

			String message="";
			boolean result=false;
			String insertId= "";
			// SMS is off, operators are 0 and phones are empty, so only the two mail addresses are
			// used.
			boolean sendmail=true;
			boolean sendsms=false;
			int operatorA=0;
			int operatorB=0;
			String phoneA="";
			String phoneB="";

			boolean overnight=false;						

			// Times come in as "HH:mm" and get ":00" appended; the overnight rule matches the form
			// handlers, so 22:00 to 06:00 is overnight.
			if (!allTime){

				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");

				int secondsStartTime=(Integer.parseInt(splittedStartTime[0]))*3600 + (Integer.parseInt(splittedStartTime[1]))*60;
				int secondsEndTime=(Integer.parseInt(splittedEndTime[0]))*3600 + (Integer.parseInt(splittedEndTime[1]))*60;


				startTime=startTime+":00";
				endTime=endTime+":00";

				if(secondsStartTime>=secondsEndTime){
					overnight=true;
				}	

			}else{
				// With allTime set, any given times are replaced by the full-day window.
				startTime="00:00:00";
				endTime="23:59:59";				
			}				

			Integer insertedId=insertZoneNotificationConfig(idDevice,zoneId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,
					phoneA,operatorA,phoneB,operatorB,mailA,mailB,userId);

			if(insertedId!=null){
				message="OK Zona ingresada correctamente";
				result=true;
				insertId=insertedId.toString();
			}else
			{
				message="Error";
				result=false;
			}		

			StringBuffer xml=new StringBuffer("<AdminResult>");


			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");	


			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else xml.append("<OperationResult>false</OperationResult>");	

			xml.append("</AdminResult>");
			return xml.toString();

		}catch(Exception e){
			return null;
		}

	}

}
