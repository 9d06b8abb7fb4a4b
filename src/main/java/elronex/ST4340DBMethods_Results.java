/*
 * Stores and reads tracking data for elronex devices over one JDBC connection: positions and
 * sensor results, each device's latest result, keepalives, power and connection-health events,
 * odometer reads, fuel and J1939 histories, queued commands, emails and parameter values. Writers
 * bind their arguments to a PreparedStatement in the order of the SQL column list. They report
 * success as a boolean, or as a generated key. Readers build objects such as ST4340ResultPoint,
 * ST4340Command or Email from each row, mostly by column position. Several tables come in pairs: a
 * plain insert appends to a history table, and an ON DUPLICATE KEY UPDATE keeps one current row
 * per key, as with results and last_result or keepalives and last_keepalive. Errors are caught
 * inside each method and turned into false, null, 0, or an empty or partly filled collection.
 */
package elronex;

import elverix_mail_sender.Email;

import branevio.DeviceParameterValue;
import branevio.GenericResultsDB;
import branevio.ReadCommand;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Persistence layer for the elronex device data, built on a single JDBC Connection held in
 * conn. Every method uses that one connection and opens its own statement per call. Because of
 * this, a method called before conectar succeeds, or after desconectar, fails inside its own try
 * block. It then returns the failure value instead of throwing.
 */
public class ST4340DBMethods_Results extends GenericResultsDB {
	/**
	 * Every method uses this logger for debug traces of SQL text and for error entries with stack
	 * traces.
	 */
	Logger logger = Logger.getLogger(ST4340DBMethods.class);
	/**
	 * Stays null until conectar succeeds. desconectar closes it but does not reset it to null, so
	 * after a disconnect the field still holds a closed connection.
	 */
	public Connection conn = null;

	
	  
	 /**
	  * Reports whether conn can still serve queries. Null means conectar never succeeded.
	  * Otherwise Connection.isValid waits up to 10 seconds for the driver to answer, and a closed
	  * connection answers false. Any exception also yields false.
	  */
	 public boolean validateIfIsConnectedToDB(){
			try {
				if(conn==null)
					return false;
				
				boolean valid = conn.isValid(10);
				logger.debug("CONEXION ES VALIDA MYSQL "+valid);
				
				return valid;
			} catch (Exception e) {
				logger.error("Exception",e);
				return false;
			}
}

	 
	 /**
	  * Closes conn and swallows every exception, including the NullPointerException raised when no
	  * connection was ever opened, so it can be called in any state. After it runs,
	  * validateIfIsConnectedToDB returns false.
	  */
	 @Override
	 public void desconectar(){
		 try{
		 conn.close();
		 }catch(Exception e){}
	 }
	 
	 /**
	  * Returns true only when DriverManager hands back a connection, which is then stored in conn.
	  * An unknown driver class or a refused login prints the stack trace and returns false, and
	  * conn keeps whatever it held before.
	  */
	 @Override
	 public boolean conectar(String driverBaseDatos,String urlBaseDatos, String userName,String password){
		 try {
			 logger.debug(driverBaseDatos+" URL"+urlBaseDatos + " un"+userName);

			 // Loading the driver class by name lets it register itself with DriverManager before
			 // getConnection looks for a driver that accepts the URL.
			 Class.forName(driverBaseDatos).newInstance();
			 // The credentials travel as connection properties, not in the URL, so the URL passed
			 // in only needs host and database.
			 Properties connectionProps = new Properties();
			 connectionProps.put("user", userName);
			 connectionProps.put("password", password);
			 // Connection encryption is asked for explicitly, and used whenever the server offers
			 // it.
			 connectionProps.put("useSSL", "true");
			 
			 conn = DriverManager.getConnection(urlBaseDatos,connectionProps);
			 return true;
		 } catch (SQLException sqle) {
			 logger.error("SQL Exception",sqle);
			 sqle.printStackTrace();
			 return false;
		 } catch (Exception e) {
			 e.printStackTrace();
			 return false;
		 }
	 }

	 
	 
	
	 
	
	 /**
	  * Appends one row to results. idresult is given as NULL so the database assigns it. The 41
	  * placeholders are bound in the exact order of the column list, so a new column needs its
	  * name, one more ?, and a setter at the matching index, with every later index shifted by
	  * one.
	  */
	 public boolean insertResult(
			 			 
		        int idDevice,
				String tag,
		 		float latitude,
		 		float longitude,
		 		long time,
		 		String timeInText,
		 		int locationType,
		 		String battery,
		 		long serverReadTime,
		 		int eventType,
		 		int zoneId,
		 		String speed,
		 		String MCC,String MNC, String LAC,String CID,int bearing,
		 			 		
				// DIgital inputs 
				int externalEventId,
				String externalEventSource,
				String externalEventName,
				String externalEventCategory,
				String externalEventParams,
				String ignition,
				int analog1,
				int analog2,
				long odometer,
				boolean hasAnalog1, boolean hasAnalog2,
				int catAnalog1,
				int catAnalog2,
				String evtAnalog1,
				String evtAnalog2,
				String otherParams,
				int digital1,
				int digital2,
				boolean hasDigital1,boolean hasDigital2,
				String catDigital1,
				String catDigital2,
				String evtDigital1,
				String evtDigital2
				

	 		) {
		 try{
		 String update = "insert into results (idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType"+
				 	",battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,"+
				 	"analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,digital1,digital2," +
				 	"has_digital1,has_digital2,cat_digital1,cat_digital2,evt_digital1,evt_digital2,tag ) values "
				 	+ "(NULL,?,?,?,?,?,?,?,?,?,?"+
				 	",?,?,?,?,?,?,?,?,?,?"+
				 	",?,?,?,?,?,?,?,?,?,?"+
				 	",?,?,?,?,?,?,?,?,?,?,?)";

		 int generatedId=-1;
		 
		 // A null or closed conn throws here, and the catch below turns that into false.
		 PreparedStatement p = conn.prepareStatement(update);
		 
		 	p.setInt(1, idDevice); 
		 	p.setFloat(2, latitude);		 		 
		 	p.setFloat(3, longitude);
		 	p.setLong(4, time);
		 	// The text column is built from time with Date.toString, so its wording follows the
		 	// JVM's default time zone and locale, not the caller's text.
		 	p.setString(5, new Date(time).toString());
		 	p.setInt(6, locationType);
		 	p.setString(7, battery);
		 	p.setLong(8, serverReadTime);
		 	p.setInt(9, eventType);
		 	p.setInt(10, zoneId);
		 		p.setString(11, speed);
		 	p.setString(12, MCC);
		 	p.setString(13, MNC);
		 	p.setString(14, LAC);
		 	p.setString(15, CID);
		 	p.setInt(16,  bearing);	
		 	
		 	//DIGITAL INPUTS
		 	p.setInt(17,  externalEventId);	
		 	p.setString(18,  externalEventSource);
		 	p.setString(19,  externalEventName);
		 	p.setString(20,  externalEventCategory);
		 	p.setString(21,  externalEventParams);
		 	p.setString(22,  ignition);
		 	p.setInt(23,  analog1);	
		 	p.setInt(24,  analog2);		 	
		 	// The flags go through setBoolean; the readers turn them back into booleans with
		 	// getBoolean at positions 26 and 27.
		 	p.setBoolean(25,  hasAnalog1);	
		 	p.setBoolean(26,  hasAnalog2);		 	
		 	p.setInt(27,  catAnalog1);
		 	p.setInt(28,  catAnalog2);		
		 	p.setString(29,  evtAnalog1);	
		 	p.setString(30,  evtAnalog2);	
		 	// odometer comes earlier than the analog category arguments in the method signature,
		 	// but it goes to index 31 because the SQL column list, not the parameter order,
		 	// decides each slot.
		 	p.setLong(31,  odometer);	
		 	p.setString(32,  otherParams);

		 	 p.setInt(33,  digital1);	 
		 	 p.setInt(34,  digital2);	 
		 	 p.setBoolean(35,  hasDigital1);	 
		 	 p.setBoolean(36,  hasDigital2);	 
		 	 p.setString(37,  catDigital1);	 
		 	 p.setString(38,  catDigital2);	 
			 p.setString(39,  evtDigital1);	 
			 p.setString(40,  evtDigital2);
			 p.setString(41,  tag);	 
		 	// Success means executeUpdate returned without throwing.
		 	p.executeUpdate();
		 	
		 	p.close();
		 	return true;
		 }catch(Exception e){
			 logger.error("Exception",e);
			 return false;
		 } 
	 }
	 
	 
	 /**
	  * Keeps the latest result per key in last_result as an upsert. The VALUES part binds the same
	  * 41 fields as insertResult, without idresult. If the row collides with a unique key of
	  * last_result, ON DUPLICATE KEY UPDATE overwrites the other 40 columns with the same values.
	  * That makes 81 placeholders in all.
	  */
	 public boolean insertLastResult(
			 	
		        int idDevice,
				String tag,
		 		float latitude,
		 		float longitude,
		 		long time,
		 		String timeInText,
		 		int locationType,
		 		String battery,
		 		long serverReadTime,
		 		int eventType,
		 		int zoneId,
		 		String speed,
		 		String MCC,String MNC, String LAC,String CID,int bearing,
		 		
			// DIgital inputs 
				int externalEventId,
				String externalEventSource,
				String externalEventName,
				String externalEventCategory,
				String externalEventParams,
				String ignition,
				int analog1,
				int analog2,
				long odometer,
				boolean hasAnalog1, boolean hasAnalog2,
				int catAnalog1,
				int catAnalog2,
				String evtAnalog1,
				String evtAnalog2,
				String otherParams,
				int digital1,
				int digital2,
				boolean hasDigital1,boolean hasDigital2,
				String catDigital1,
				String catDigital2,
				String evtDigital1,
				String evtDigital2

	 		) {
		 try{
		 String update = "insert into last_result (iddevice, latitude, longitude, devicetime, timeInText,locationType"+
				 	",battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,"+
				 	"analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,digital1,digital2," +
				 	"has_digital1,has_digital2,cat_digital1,cat_digital2,evt_digital1,evt_digital2,tag ) values "
				 	+ "(?,?,?,?,?,?,?,?,?,?"+
				 	",?,?,?,?,?,?,?,?,?,?"+
				 	",?,?,?,?,?,?,?,?,?,?"+
				 	",?,?,?,?,?,?,?,?,?,?,?)  ON DUPLICATE KEY UPDATE "+
				 " latitude=?, longitude=?, devicetime=?, timeInText=?,locationType=?" +
				 ",battery=?,serverreadtime=?,eventType=?,zoneId=?,speed=?,MCC=?,MNC=?,LAC=?,CID=?,bearing=?,external_event_id=?," +
				 "external_event_source=?,external_event_name=?,external_event_category=?,external_event_params=?,ignition=?,"+
					"analog1=?,analog2=?,has_analog1=?,has_analog2=?,cat_analog1=?,cat_analog2=?,evt_analog1=?,evt_analog2=?,"+
					"odometer_read=?,other_params=?,digital1=?,digital2=?," +
				 	"has_digital1=?,has_digital2=?,cat_digital1=?,cat_digital2=?,evt_digital1=?,evt_digital2=?,tag=? ;";

		 int generatedId=-1;
		 
		 PreparedStatement p = conn.prepareStatement(update);
		 
		 // The running counter goes from 1 to 81, so the second block can repeat the first block's
		 // setters without hand-numbered indexes. It ends at 82.
		 int paramCounter=1;
		 	p.setInt(paramCounter++, idDevice);     		 
		 	p.setFloat(paramCounter++, latitude);		 		 
		 	p.setFloat(paramCounter++, longitude);
		 	p.setLong(paramCounter++, time);
		 	p.setString(paramCounter++, new Date(time).toString());
		 	p.setInt(paramCounter++, locationType);
		 	p.setString(paramCounter++, battery);
		 	p.setLong(paramCounter++, serverReadTime);
		 	p.setInt(paramCounter++, eventType);
		 	p.setInt(paramCounter++, zoneId);
		 		p.setString(paramCounter++, speed);
		 	p.setString(paramCounter++, MCC);
		 	p.setString(paramCounter++, MNC);
		 	p.setString(paramCounter++, LAC);
		 	p.setString(paramCounter++, CID);
		 	p.setInt(paramCounter++,  bearing);
		 		
		 //DIGITAL INPUTS
		 		p.setInt(paramCounter++,  externalEventId);	
		 		p.setString(paramCounter++,  externalEventSource);
		 		p.setString(paramCounter++,  externalEventName);
		 		p.setString(paramCounter++,  externalEventCategory);
		 		p.setString(paramCounter++,  externalEventParams);
		 		p.setString(paramCounter++,  ignition);
		 		p.setInt(paramCounter++,  analog1);	
		 		p.setInt(paramCounter++,  analog2);	
		 		p.setBoolean(paramCounter++,  hasAnalog1);		
			 	p.setBoolean(paramCounter++,  hasAnalog2);		 	
			 	p.setInt(paramCounter++,  catAnalog1);
			 	p.setInt(paramCounter++,  catAnalog2);		
			 	p.setString(paramCounter++,  evtAnalog1);	
			 	p.setString(paramCounter++,  evtAnalog2);	
			 	p.setLong(paramCounter++,  odometer);	
			 	p.setString(paramCounter++,  otherParams);
			 	 p.setInt(paramCounter++,  digital1);	 
				 p.setInt(paramCounter++,  digital2);	 
				 p.setBoolean(paramCounter++,  hasDigital1);	 
				 p.setBoolean(paramCounter++,  hasDigital2);	 
				 p.setString(paramCounter++,  catDigital1);	 
				 p.setString(paramCounter++,  catDigital2);	 
				 p.setString(paramCounter++,  evtDigital1);	 
				 p.setString(paramCounter++,  evtDigital2);
				 p.setString(paramCounter++,  tag);
		 	
	 		 
		 	// This second pass starts at index 42 and fills the UPDATE assignments. They list
		 	// every column except iddevice, in the same order as the VALUES list, so idDevice is
		 	// not bound again.
		 	p.setFloat(paramCounter++, latitude);		 		 
		 	p.setFloat(paramCounter++, longitude);
		 	p.setLong(paramCounter++, time);
		 	p.setString(paramCounter++, new Date(time).toString());
		 	p.setInt(paramCounter++, locationType);
		 	p.setString(paramCounter++, battery);
		 	p.setLong(paramCounter++, serverReadTime);
		 	p.setInt(paramCounter++, eventType);
		 	p.setInt(paramCounter++, zoneId);
		 		p.setString(paramCounter++, speed);
		 	p.setString(paramCounter++, MCC);
		 	p.setString(paramCounter++, MNC);
		 	p.setString(paramCounter++, LAC);
		 	p.setString(paramCounter++, CID);
		 	p.setInt(paramCounter++,  bearing);
		 		
		 //DIGITAL INPUTS
		 		p.setInt(paramCounter++,  externalEventId);	
		 		p.setString(paramCounter++,  externalEventSource);
		 		p.setString(paramCounter++,  externalEventName);
		 		p.setString(paramCounter++,  externalEventCategory);
		 		p.setString(paramCounter++,  externalEventParams);
		 		p.setString(paramCounter++,  ignition);
		 		p.setInt(paramCounter++,  analog1);	
		 		p.setInt(paramCounter++,  analog2);	
		 		p.setBoolean(paramCounter++,  hasAnalog1);		
			 	p.setBoolean(paramCounter++,  hasAnalog2);		 	
			 	p.setInt(paramCounter++,  catAnalog1);
			 	p.setInt(paramCounter++,  catAnalog2);		
			 	p.setString(paramCounter++,  evtAnalog1);	
			 	p.setString(paramCounter++,  evtAnalog2);	
			 	p.setLong(paramCounter++,  odometer);	
			 	p.setString(paramCounter++,  otherParams);
			 	 p.setInt(paramCounter++,  digital1);	 
				 p.setInt(paramCounter++,  digital2);	 
				 p.setBoolean(paramCounter++,  hasDigital1);	 
				 p.setBoolean(paramCounter++,  hasDigital2);	 
				 p.setString(paramCounter++,  catDigital1);	 
				 p.setString(paramCounter++,  catDigital2);	 
				 p.setString(paramCounter++,  evtDigital1);	 
				 p.setString(paramCounter++,  evtDigital2);
				 p.setString(paramCounter++,  tag);
		 	
		 	// One statement both inserts and updates, so there is no window in which the device
		 	// has no last_result row between a delete and an insert.
		 	p.executeUpdate();
		 	
		 	p.close();
		 	return true;
		 }catch(Exception e){
			 logger.error("Exception",e);
			 return false;
		 } 
	 }
	 
	/**
	 * Returns the device's results with devicetime between startTime and endTime, both ends
	 * included, in ascending devicetime. When ignoreEventsWithoutGPS is set, only rows whose
	 * locationType is 0 or 1 are kept. The returned list is never null; a query failure is logged
	 * and the points gathered so far are returned.
	 */
	public  ArrayList<ST4340ResultPoint> getResultPointsWithinInterval(int deviceId,long startTime,
	 		long endTime,boolean ignoreEventsWithoutGPS)
	 {
		 String comando="";
		 if(ignoreEventsWithoutGPS)
			 comando="select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		 else
			 comando="select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? )  order by devicetime;";
		 
		 logger.debug(comando);
		 ArrayList<ST4340ResultPoint> pointsInfo= new ArrayList<ST4340ResultPoint>();
		 
		 try{
			 PreparedStatement p = conn.prepareStatement(comando);
			 // deviceId is an int bound with setLong; the value widens unchanged.
			 p.setLong(1, deviceId);
			 p.setLong(2, startTime);
			 p.setLong(3, endTime);
			 ResultSet r = p.executeQuery();
			 // point is reused across rows. A row whose mapping throws reaches continue before
			 // add, so the previous row's point is not added a second time.
			 ST4340ResultPoint point=null;
			 while(r.next()){
				 try{
					 // The positions follow the physical column order of results that select *
					 // returns: 1 idresult, 2 iddevice, 3-4 coordinates, 5 devicetime, 7
					 // locationType, 8 battery, 9 serverreadtime, 10 eventType, 12 speed, and on
					 // through 42 tag. Reordering the table's columns would shift every value read
					 // here.
					 int resultId=r.getInt(1);
		 			 int device = r.getInt(2);
		 			 // getFloat and getLong return 0 for a SQL NULL, so a missing coordinate or
		 			 // time arrives as 0, not as null.
		 			 Float latitude = r.getFloat(3);
		 			 Float longitude = r.getFloat(4);
		 			 Long time = r.getLong(5);
		 			 String timeInText = r.getString(6);
		 			int locationType = r.getInt(7);
		 			int eventType=r.getInt(10);
		 			String battery = r.getString(8);
		 			long serverReadTime= r.getLong(9);			 		
		 			
		 			String speed = r.getString(12);
		 			String MCC = r.getString(13);
		 			String MNC = r.getString(14);
		 			String LAC = r.getString(15);
		 			String CID = r.getString(16);
		 			int bearing = r.getInt(17);
		 			
		 			
		 			//DIGITAL INOUT DATA
		 			
		 			int externalEventId = r.getInt(18);
		 			String externalEventSource = r.getString(19);;
		 			String externalEventName = r.getString(20);;
		 			String externalEventCategory = r.getString(21);;
		 			String externalEventParams = r.getString(22);;
		 			String ignition = r.getString(23);;
		 			int analog1 = r.getInt(24);
		 			int analog2 = r.getInt(25);
		 			boolean hasAnalog1 = r.getBoolean(26);
		 			boolean hasAnalog2 = r.getBoolean(27);
		 			int catAnalog1 = r.getInt(28);
		 			int catAnalog2 = r.getInt(29);
		 			String evtAnalog1 = r.getString(30);
		 			String evtAnalog2 = r.getString(31);		 			
		 			long odometer = r.getLong(32);
		 			String otherParams = r.getString(33);
		 			
		 			 int digital1 = r.getInt(34);
		 			 int digital2 = r.getInt(35);
		 			 boolean hasDigital1 = r.getBoolean(36);
		 			 boolean hasDigital2 = r.getBoolean(37);
		 			 String catDigital1 = r.getString(38);
		 			 String catDigital2 = r.getString(39);
		 			 String evtDigital1 = r.getString(40);
		 			 String evtDigital2 = r.getString(41);
		 			String tag = r.getString(42);
		 			//END DIGITAL INPUTS
		 			
		 			point = new ST4340ResultPoint(device, tag, resultId, latitude, longitude,
							
								time, timeInText, locationType,
								battery, serverReadTime,speed,MCC,MNC,LAC,CID,eventType,
								bearing,
								externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1, analog2,
								hasAnalog1,hasAnalog2,catAnalog1, catAnalog2,evtAnalog1,evtAnalog2,
								odometer,otherParams, digital1,  digital2, hasDigital1, hasDigital2,
								catDigital1,  catDigital2, evtDigital1,  evtDigital2);
				 }catch(Exception e){
					 continue;
				 }
				 pointsInfo.add(point);
			 }
		 r.close();
		 p.close();
		 }catch(Exception e){
			 logger.error("Exception",e);
		 }
		 // The size is logged after a failed query as well, so a zero here can mean no rows or an
		 // error logged above.
		 logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
		 return pointsInfo;

	 }
	
	/**
	 * Builds a comma-separated placeholder list for an SQL IN clause. For example, 3 gives
	 * "?,?,?". Zero or a negative count gives an empty string, because the loop does not run.
	 */
	public  String getQuestionMarks(int number)
	 {
		try{
			StringBuilder text=new StringBuilder();	 
			for (int i=0; i<number;i++){
				 // Only the first mark has no leading comma, so the list never starts or ends with
				 // a comma.
				 if(i==0)
					 text.append("?");
				 else
					 text.append(",?");
			 }
			return text.toString();
		}catch(Exception e){
			return null;
		}
	 }
	
	/**
	 * Works like getResultPointsWithinInterval, but also requires eventType to be one of
	 * eventTypes. The IN clause gets one placeholder per entry, so the event types are bound as
	 * parameters, not written into the SQL text.
	 */
	public  ArrayList<ST4340ResultPoint> getResultPointsWithinIntervalFilteringByEventTypes
			(int deviceId,
	 		long startTime,long endTime, ArrayList<Integer> eventTypes,boolean ignoreEventsWithoutGPS)
	 {
			String comando="";
			// eventTypes must not be null. Its size is read before the try block, so a null list
			// throws NullPointerException to the caller. A null from getQuestionMarks is passed
			// back as null.
			String questionMarksForIn=getQuestionMarks(eventTypes.size());
			if(questionMarksForIn==null)
				return null;
			 if(ignoreEventsWithoutGPS)
				 comando="select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType in ("+questionMarksForIn+") and (locationType=0 or locationType=1))  order by devicetime;";
			 else
				 comando="select * from results where (iddevice=?  and devicetime >= ? and devicetime <= ? and eventType in ("+questionMarksForIn+") )  order by devicetime;";
			 
			 logger.debug(comando);
			 ArrayList<ST4340ResultPoint> foundResults= new ArrayList<ST4340ResultPoint>();
			 
			 try{
				 PreparedStatement p = conn.prepareStatement(comando);
				 p.setLong(1, deviceId);
				 p.setLong(2, startTime);
				 p.setLong(3, endTime);
				 int i=0;
				 // The event types fill placeholders 4 onward, in list order. For [2, 7], index 4
				 // gets 2 and index 5 gets 7. The GPS condition adds no placeholder, so the
				 // numbering is the same in both query forms.
				 for(i=0;i<eventTypes.size();i++){
					 p.setInt(4+i, eventTypes.get(i));
				 }
				 ResultSet r = p.executeQuery();
				 ST4340ResultPoint element=null;
				 while(r.next()){
					 try{
						int resultId=r.getInt(1);
			 			int device = r.getInt(2);
			 			 Float latitude = r.getFloat(3);
			 			 Float longitude = r.getFloat(4);
			 			 Long time = r.getLong(5);
			 			 String timeInText = r.getString(6);
			 			int locationType = r.getInt(7);
			 			// eventType is read before battery. The order of reads does not matter,
			 			// since every value is fetched by position from the current row.
			 			int eventType=r.getInt(10);
			 			String battery = r.getString(8);
			 			long serverReadTime= r.getLong(9);			 			
			 			String speed = r.getString(12);
			 			String MCC = r.getString(13);
			 			String MNC = r.getString(14);
			 			String LAC = r.getString(15);
			 			String CID = r.getString(16);
			 			int bearing = r.getInt(17);
			 			
			 		//DIGITAL INOUT DATA			 			
			 			int externalEventId= r.getInt(18);
			 			String externalEventSource= r.getString(19);
			 			String externalEventName=r.getString(20);;
			 			String externalEventCategory=r.getString(21);;
			 			String externalEventParams=r.getString(22);;
			 			String ignition=r.getString(23);;
			 			int analog1=r.getInt(24);
			 			int analog2=r.getInt(25);
			 			boolean hasAnalog1=r.getBoolean(26);
			 			boolean hasAnalog2=r.getBoolean(27);
			 			int catAnalog1=r.getInt(28);
			 			int catAnalog2=r.getInt(29);
			 			String evtAnalog1=r.getString(30);
			 			String evtAnalog2=r.getString(31);		 			
			 			long odometer=r.getLong(32);
			 			String otherParams=r.getString(33);
			 			
			 			 int digital1=r.getInt(34);
			 			 int digital2=r.getInt(35);
			 			 boolean hasDigital1=r.getBoolean(36);
			 			 boolean hasDigital2=r.getBoolean(37);
			 			 String catDigital1 = r.getString(38);
			 			 String catDigital2 = r.getString(39);
			 			 String evtDigital1 = r.getString(40);
			 			 String evtDigital2 = r.getString(41);
			 			String tag= r.getString(42);
			 			//END DIGITAL INPUTS
			 			
			 			
			 			element = new ST4340ResultPoint(device, tag, resultId, latitude, longitude,
								
								time, timeInText, locationType,
								battery, serverReadTime,speed,MCC,MNC,LAC,CID,eventType,
								bearing,
								externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1, analog2,
								hasAnalog1,hasAnalog2,catAnalog1, catAnalog2,evtAnalog1,evtAnalog2,
								odometer,otherParams, digital1,  digital2, hasDigital1, hasDigital2,
								catDigital1,  catDigital2, evtDigital1,  evtDigital2);
					 }catch(Exception e){
						 continue;
					 }
					 foundResults.add(element);
				 }
			 r.close();
			 p.close();
			 }catch(Exception e){				
					logger.error("Exception",e);

			 }
			 logger.debug("EL TAMANO DE PUNTOS ES "+foundResults.size());
			 return foundResults;
	 }
	 
	 /**
	  * Returns one event type's results within the inclusive device-time range as a raw Vector of
	  * ST4340ResultPoint, with no location filter. Each point gets the eventType argument instead
	  * of position 10; the WHERE clause makes the two equal.
	  */
	 public  Vector getResultPointsForAnEventWithinInterval(int deviceId,
			 int eventType, 
			 long startTime,long endTime)
	 {
			String comando="";
			 comando="select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType=?)  order by devicetime;";
			 
			 logger.debug(comando);
			 // The Vector is created before the try block, so even a failed query returns an empty
			 // or partial Vector, never null.
			 Vector pointsInfo= new Vector();
			 
			 try{
				 PreparedStatement p = conn.prepareStatement(comando);
				 p.setLong(1, deviceId);
				 p.setLong(2, startTime);
				 p.setLong(3, endTime);
				 p.setInt(4, eventType);
				 
				 ResultSet r = p.executeQuery();
				 
				 ST4340ResultPoint point=null;
				 
				 while(r.next()){
					 try{
						int resultId=r.getInt(1);
			 			int device = r.getInt(2);
			 			 Float latitude = r.getFloat(3);
			 			 Float longitude = r.getFloat(4);
			 			 Long time = r.getLong(5);
			 			 String timeInText = r.getString(6);
			 			int locationType = r.getInt(7);
			 			String battery = r.getString(8);
			 			long serverReadTime= r.getLong(9);			 			
			 			String speed = r.getString(12);
			 			String MCC = r.getString(13);
			 			String MNC = r.getString(14);
			 			String LAC = r.getString(15);
			 			String CID = r.getString(16);
			 			int bearing = r.getInt(17);
			 			
			 		//DIGITAL INOUT DATA
			 			
			 			int externalEventId= r.getInt(18);
			 			String externalEventSource= r.getString(19);
			 			String externalEventName=r.getString(20);;
			 			String externalEventCategory=r.getString(21);;
			 			String externalEventParams=r.getString(22);;
			 			String ignition=r.getString(23);;
			 			int analog1=r.getInt(24);
			 			int analog2=r.getInt(25);
			 			boolean hasAnalog1=r.getBoolean(26);
			 			boolean hasAnalog2=r.getBoolean(27);
			 			int catAnalog1=r.getInt(28);
			 			int catAnalog2=r.getInt(29);
			 			String evtAnalog1=r.getString(30);
			 			String evtAnalog2=r.getString(31);		 			
			 			long odometer=r.getLong(32);
			 			String otherParams=r.getString(33);
			 			
			 			 int digital1=r.getInt(34);
			 			 int digital2=r.getInt(35);
			 			 boolean hasDigital1=r.getBoolean(36);
			 			 boolean hasDigital2=r.getBoolean(37);
			 			 String catDigital1 = r.getString(38);
			 			 String catDigital2 = r.getString(39);
			 			 String evtDigital1 = r.getString(40);
			 			 String evtDigital2 = r.getString(41);
			 			String tag= r.getString(42);
			 			//END DIGITAL INPUTS
					
			 			point = new ST4340ResultPoint(device, tag, resultId, latitude, longitude,
								
								time, timeInText, locationType,
								battery, serverReadTime,speed,MCC,MNC,LAC,CID,eventType,
								bearing,
								externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1, analog2,
								hasAnalog1,hasAnalog2,catAnalog1, catAnalog2,evtAnalog1,evtAnalog2,
								odometer,otherParams, digital1,  digital2, hasDigital1, hasDigital2,
								catDigital1,  catDigital2, evtDigital1,  evtDigital2);
			 			
					 }catch(Exception e){
						 continue;
					 }
					 pointsInfo.addElement(point);
				 }
			 r.close();
			 p.close();
			 }catch(Exception e){
				 logger.error("Exception",e);
			 }
			
			 logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
			 return pointsInfo;
	 }
	 
	
	 /**
	  * Returns results whose speed is at least overspeed, within the inclusive device-time range
	  * and optionally limited to locationType 0 or 1. speed is written with setString by the
	  * inserts but compared here against a bound float, so the database decides how the stored
	  * speed compares numerically.
	  */
	 public  ArrayList<ST4340ResultPoint> getOverspeedResultPointsWithinInterval(int deviceId,long startTime,long endTime,
		 		float overspeed,boolean ignoreEventsWithoutGPS)
		 {
			 String comando="";
			 
			 if(ignoreEventsWithoutGPS)
				 comando="select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and speed>=? and (locationType=0 or locationType=1))  order by devicetime;";
			 else
				 comando="select * from results where (iddevice=? and devicetime >= ? and devicetime <= ?  and speed>=?)  order by devicetime;";
			 logger.debug(comando);
			 ArrayList<ST4340ResultPoint> pointsInfo= new ArrayList<ST4340ResultPoint>();
			 
			 try{
				 PreparedStatement p = conn.prepareStatement(comando);
				 p.setLong(1, deviceId);
				 p.setLong(2, startTime);
				 p.setLong(3, endTime);
				 // The threshold is the fourth placeholder in both query forms, because the
				 // location condition carries no parameter.
				 p.setFloat(4, overspeed);
				 ResultSet r = p.executeQuery();
				 
				 ST4340ResultPoint point=null;
				 
				 while(r.next()){
					 try{
						int resultId=r.getInt(1);
			 			int device = r.getInt(2);
			 			 Float latitude = r.getFloat(3);
			 			 Float longitude = r.getFloat(4);
			 			 Long time = r.getLong(5);
			 			 String timeInText = r.getString(6);
			 			int locationType = r.getInt(7);
			 			int eventType=r.getInt(10);
			 			String battery = r.getString(8);
			 			long serverReadTime= r.getLong(9);			 			
			 			
			 			//DIGITAL INPUT DATA
			 			String speed = r.getString(12);
			 			String MCC = r.getString(13);
			 			String MNC = r.getString(14);
			 			String LAC = r.getString(15);
			 			String CID = r.getString(16);
			 			int bearing = r.getInt(17);
			 			
			 			
			 			int externalEventId= r.getInt(18);
			 			String externalEventSource= r.getString(19);
			 			String externalEventName=r.getString(20);;
			 			String externalEventCategory=r.getString(21);;
			 			String externalEventParams=r.getString(22);;
			 			String ignition=r.getString(23);;
			 			int analog1=r.getInt(24);
			 			int analog2=r.getInt(25);
			 			boolean hasAnalog1=r.getBoolean(26);
			 			boolean hasAnalog2=r.getBoolean(27);
			 			int catAnalog1=r.getInt(28);
			 			int catAnalog2=r.getInt(29);
			 			String evtAnalog1=r.getString(30);
			 			String evtAnalog2=r.getString(31);		 			
			 			long odometer=r.getLong(32);
			 			String otherParams=r.getString(33);
		 			
		 			 int digital1=r.getInt(34);
		 			 int digital2=r.getInt(35);
		 			 boolean hasDigital1=r.getBoolean(36);
		 			 boolean hasDigital2=r.getBoolean(37);
		 			 String catDigital1 = r.getString(38);
		 			 String catDigital2 = r.getString(39);
		 			 String evtDigital1 = r.getString(40);
		 			 String evtDigital2 = r.getString(41);
		 			String tag= r.getString(42);
			 			//END DIGITAL INPUTS
			 			
			 			point = new ST4340ResultPoint(device, tag, resultId, latitude, longitude,
								
								time, timeInText, locationType,
								battery, serverReadTime,speed,MCC,MNC,LAC,CID,eventType,
								bearing,
								externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1, analog2,
								hasAnalog1,hasAnalog2,catAnalog1, catAnalog2,evtAnalog1,evtAnalog2,
								odometer,otherParams, digital1,  digital2, hasDigital1, hasDigital2,
								catDigital1,  catDigital2, evtDigital1,  evtDigital2);
					 }catch(Exception e){
						 continue;
					 }
					 pointsInfo.add(point);
				 }
			 r.close();
			 p.close();
			 }catch(Exception e){
				 logger.error("Exception",e);
			 }
			 return pointsInfo;
			 
		 }
	
	 /**
	  * Selects by serverreadtime instead of devicetime, both bounds included, keeps only
	  * locationType 0 or 1, and orders by serverreadtime. A row with an old device time is still
	  * returned if the server read it within the range.
	  */
	 @Override
	 public  Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId,long startTime,
		 		long endTime)
		 {
		 		String comando="";
		 	
			 	comando="select * from results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";
			 	logger.debug(comando);
			 	Vector pointsInfo= new Vector();
			 
			 	try{
			 		PreparedStatement p = conn.prepareStatement (comando);
			 		p.setLong(1, deviceId);
			 		p.setLong(2, startTime);
			 		p.setLong(3, endTime);
				 
			 		ResultSet r = p.executeQuery();
				 
			 		// As in the other readers, a row that fails to map is skipped before
			 		// addElement, so the previous point is not added twice.
			 		ST4340ResultPoint point=null;
				 
			 		while(r.next()){
					 try{
						 
						int resultId=r.getInt(1);
			 			int device = r.getInt(2);
			 			 Float latitude = r.getFloat(3);
			 			 Float longitude = r.getFloat(4);
			 			 Long time = r.getLong(5);
			 			 String timeInText = r.getString(6);
			 			int locationType = r.getInt(7);
			 			int eventType= r.getInt(10);
			 			String battery = r.getString(8);
			 			long serverReadTime= r.getLong(9);
			 			//DIGITAL INPUT DATA
			 			
			 			String speed = r.getString(12);
			 			String MCC = r.getString(13);
			 			String MNC = r.getString(14);
			 			String LAC = r.getString(15);
			 			String CID = r.getString(16);
			 			int bearing = r.getInt(17);
			 			
			 			int externalEventId= r.getInt(18);
			 			String externalEventSource= r.getString(19);
			 			String externalEventName=r.getString(20);;
			 			String externalEventCategory=r.getString(21);;
			 			String externalEventParams=r.getString(22);;
			 			String ignition=r.getString(23);;
			 			int analog1=r.getInt(24);
			 			int analog2=r.getInt(25);
			 			boolean hasAnalog1=r.getBoolean(26);
			 			boolean hasAnalog2=r.getBoolean(27);
			 			int catAnalog1=r.getInt(28);
			 			int catAnalog2=r.getInt(29);
			 			String evtAnalog1=r.getString(30);
			 			String evtAnalog2=r.getString(31);		 			
			 			long odometer=r.getLong(32);
			 			String otherParams=r.getString(33);
			 			
			 			 int digital1=r.getInt(34);
		 			 int digital2=r.getInt(35);
		 			 boolean hasDigital1=r.getBoolean(36);
		 			 boolean hasDigital2=r.getBoolean(37);
		 			 String catDigital1 = r.getString(38);
		 			 String catDigital2 = r.getString(39);
		 			 String evtDigital1 = r.getString(40);
		 			 String evtDigital2 = r.getString(41);
		 			String tag= r.getString(42);
			 			//END DIGITAL INPUTS
			 			
			 			point = new ST4340ResultPoint(device, tag, resultId, latitude, longitude,
								
								time, timeInText, locationType,
								battery, serverReadTime,speed,MCC,MNC,LAC,CID,eventType,
								bearing,
								externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1, analog2,
								hasAnalog1,hasAnalog2,catAnalog1, catAnalog2,evtAnalog1,evtAnalog2,
								odometer,otherParams, digital1,  digital2, hasDigital1, hasDigital2,
								catDigital1,  catDigital2, evtDigital1,  evtDigital2);
			 			
			 			
					 }catch(Exception e){

						 continue;
					 }
					 pointsInfo.addElement(point);
				 }
			 r.close();
			 p.close();
			 }catch(Exception e){
				 logger.error("Exception",e);
			 }
			 logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
			 return pointsInfo;

		 }
	 
	 /**
	  * Same as getResultPointsWithinIntervalFilteringByREADTime, except that locationType >= 0
	  * replaces the 0-or-1 test, so rows with any non-negative location type are included.
	  */
	 public  Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceId,long startTime,
		 		long endTime)
		 {
		 		String comando="";
		 	
			 	comando="select * from results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";
			 	logger.debug(comando);
			 	Vector pointsInfo= new Vector();
			 
			 	try{
			 		PreparedStatement p = conn.prepareStatement (comando);
			 		p.setLong(1, deviceId);
			 		p.setLong(2, startTime);
			 		p.setLong(3, endTime);
				 
			 		ResultSet r = p.executeQuery();
				 
			 		ST4340ResultPoint point=null;
				 
			 		while(r.next()){
					 try{
						 
						int resultId=r.getInt(1);
			 			int device = r.getInt(2);
			 			 Float latitude = r.getFloat(3);
			 			 Float longitude = r.getFloat(4);
			 			 Long time = r.getLong(5);
			 			 String timeInText = r.getString(6);
			 			int locationType = r.getInt(7);
			 			int eventType= r.getInt(10);
			 			String battery = r.getString(8);
			 			long serverReadTime= r.getLong(9);			 			
			 			String speed = r.getString(12);
			 			String MCC = r.getString(13);
			 			String MNC = r.getString(14);
			 			String LAC = r.getString(15);
			 			String CID = r.getString(16);
			 			int bearing = r.getInt(17);
			 			
			 			int externalEventId= r.getInt(18);
			 			String externalEventSource= r.getString(19);
			 			String externalEventName=r.getString(20);;
			 			String externalEventCategory=r.getString(21);;
			 			String externalEventParams=r.getString(22);;
			 			String ignition=r.getString(23);;
			 			int analog1=r.getInt(24);
			 			int analog2=r.getInt(25);
			 			boolean hasAnalog1=r.getBoolean(26);
			 			boolean hasAnalog2=r.getBoolean(27);
			 			int catAnalog1=r.getInt(28);
			 			int catAnalog2=r.getInt(29);
			 			String evtAnalog1=r.getString(30);
			 			String evtAnalog2=r.getString(31);		 			
			 			long odometer=r.getLong(32);
			 			String otherParams=r.getString(33);
			 			
			 			 int digital1=r.getInt(34);
		 			 int digital2=r.getInt(35);
		 			 boolean hasDigital1=r.getBoolean(36);
		 			 boolean hasDigital2=r.getBoolean(37);
		 			 String catDigital1 = r.getString(38);
		 			 String catDigital2 = r.getString(39);
		 			 String evtDigital1 = r.getString(40);
		 			 String evtDigital2 = r.getString(41);
		 			String tag= r.getString(42);
			 			//END DIGITAL INPUTS
			 			
			 			point = new ST4340ResultPoint(device, tag, resultId, latitude, longitude,
								
								time, timeInText, locationType,
								battery, serverReadTime,speed,MCC,MNC,LAC,CID,eventType,
								bearing,
								externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1, analog2,
								hasAnalog1,hasAnalog2,catAnalog1, catAnalog2,evtAnalog1,evtAnalog2,
								odometer,otherParams, digital1,  digital2, hasDigital1, hasDigital2,
								catDigital1,  catDigital2, evtDigital1,  evtDigital2);
			 			
			 			
					 }catch(Exception e){

						 continue;
					 }
					 pointsInfo.addElement(point);
				 }
			 r.close();
			 p.close();
			 }catch(Exception e){
				 logger.error("Exception",e);
			 }
			 logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
			 return pointsInfo;

		 }
	 /**
	  * Returns the device's newest result with devicetime strictly after compareTime and
	  * locationType other than 3, or null. Ordering DESC and reading only the first row picks the
	  * maximum devicetime; the later rows are never fetched.
	  */
	 public  ST4340ResultPoint checkIfCurrentPositionIsAvailable(int deviceId,long compareTime)
			 {
			 String comando="";
			 
			 comando="select * from results where (iddevice=? and devicetime > ? and locationType <> 3) order by devicetime DESC;";
			 
			 logger.debug(deviceId+"COMPARE TIME= "+compareTime);
			 
			 try{
				 PreparedStatement p = conn.prepareStatement(comando);
				 // This method binds deviceId with setInt while the interval readers use setLong.
				 // Both send the same value.
				 p.setInt(1, deviceId);
				 p.setLong(2,compareTime );
				 ResultSet r = p.executeQuery();
				 
				 ST4340ResultPoint point=null;
				 
				 if(r.next()){
					
					 try{
						int resultId=r.getInt(1);
			 			int device = r.getInt(2);
			 			 Float latitude = r.getFloat(3);
			 			 Float longitude = r.getFloat(4);
			 			 Long time = r.getLong(5);
			 			 String timeInText = r.getString(6);
			 			int locationType = r.getInt(7);
			 			String battery = r.getString(8);
			 			long serverReadTime= r.getLong(9);
			 			int eventType = r.getInt(10);
			 			
			 			String speed = r.getString(12);
			 			String MCC = r.getString(13);
			 			String MNC = r.getString(14);
			 			String LAC = r.getString(15);
			 			String CID = r.getString(16);
			 			int bearing = r.getInt(17);
			 			
			 			int externalEventId= r.getInt(18);
			 			String externalEventSource= r.getString(19);
			 			String externalEventName=r.getString(20);;
			 			String externalEventCategory=r.getString(21);;
			 			String externalEventParams=r.getString(22);;
			 			String ignition=r.getString(23);;
			 			int analog1=r.getInt(24);
			 			int analog2=r.getInt(25);
			 			boolean hasAnalog1 = r.getBoolean(26);
			 			boolean hasAnalog2 = r.getBoolean(27);
			 			int catAnalog1 = r.getInt(28);
			 			int catAnalog2 = r.getInt(29);
			 			String evtAnalog1 = r.getString(30);
			 			String evtAnalog2 = r.getString(31);		 			
			 			long odometer=r.getLong(32);
			 			String otherParams=r.getString(33);
			 			
			 			 int digital1=r.getInt(34);
			 			 int digital2=r.getInt(35);
			 			 boolean hasDigital1=r.getBoolean(36);
			 			 boolean hasDigital2=r.getBoolean(37);
			 			 String catDigital1 = r.getString(38);
			 			 String catDigital2 = r.getString(39);
			 			 String evtDigital1 = r.getString(40);
			 			 String evtDigital2 = r.getString(41);
			 			String tag= r.getString(42);
			 			//END DIGITAL INPUTS
			 			
			 			point = new ST4340ResultPoint(device, tag, resultId, latitude, longitude,
								
				 					time, timeInText, locationType,
				 					battery, serverReadTime,speed,MCC,MNC,LAC,CID,eventType,
				 					bearing,
				 					externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1, analog2,
				 					hasAnalog1,hasAnalog2,catAnalog1, catAnalog2,evtAnalog1,evtAnalog2,
				 					odometer,otherParams, digital1,  digital2, hasDigital1, hasDigital2,
				 					catDigital1,  catDigital2, evtDigital1,  evtDigital2);

					 }catch(Exception e){
						  // A mapping failure closes r and p and returns null.
						  r.close();
						  p.close();
						  return null;
					 }
					 r.close();
					 p.close();
					 return point;

				 }
				 // No matching row: r and p are closed and null is returned.
				 r.close();
				 p.close();
				 return null;
			 }catch(Exception e){
				 logger.error("Exception",e);
				 return null;
			 }
			
		 }
	 
	 /**
	  * Reads the device's row from last_result if its locationType is 0 or 1 and its devicetime is
	  * after compareTime; otherwise it returns null. last_result has no idresult column, so every
	  * position is one lower than in results (iddevice 1, tag 41), and the point's resultId is set
	  * to 0.
	  */
	 @Override
	 public  ST4340ResultPoint getLastKnownExactPosition(int deviceId,long compareTime)
			 {
			 String comando="";
			 
			 comando="select * from last_result where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>?);";		 
			 
			 try{
				 PreparedStatement p = conn.prepareStatement(comando);
				 p.setInt(1, deviceId);
				 p.setLong(2, compareTime);
				 ResultSet r = p.executeQuery();
				 
				 ST4340ResultPoint point=null;
				 
				 // Only the first row is used, and the query has no ORDER BY, so if several rows
				 // match, the database decides which one comes first.
				 if(r.next()){
					 try{
			 			int device = r.getInt(1);
			 			 Float latitude = r.getFloat(2);
			 			 Float longitude = r.getFloat(3);
			 			 Long time = r.getLong(4);
			 			 String timeInText = r.getString(5);
			 			int locationType = r.getInt(6);
			 			String battery = r.getString(7);
			 			long serverReadTime= r.getLong(8);
			 			
			 			String speed = r.getString(11);
			 			// eventType sits at position 9 here, one below the 10 used for results,
			 			// because the id column is absent.
			 			int eventType= r.getInt(9);
			 			String MCC = r.getString(12);
			 			String MNC = r.getString(13);
			 			String LAC = r.getString(14);
			 			String CID = r.getString(15);
			 			int bearing = r.getInt(16);
			 			
			 			int externalEventId= r.getInt(17);
			 			String externalEventSource= r.getString(18);
			 			String externalEventName=r.getString(19);
			 			String externalEventCategory=r.getString(20);
			 			String externalEventParams=r.getString(21);
			 			String ignition=r.getString(22);
			 			int analog1=r.getInt(23);
			 			int analog2=r.getInt(24);
			 			
			 			boolean hasAnalog1 = r.getBoolean(25);
			 			boolean hasAnalog2 = r.getBoolean(26);
			 			int catAnalog1 = r.getInt(27);
			 			int catAnalog2 = r.getInt(28);
			 			String evtAnalog1 = r.getString(29);
			 			String evtAnalog2 = r.getString(30);
			 			long odometer=r.getLong(31);
			 			String otherParams=r.getString(32);
			 			
			 			 int digital1=r.getInt(33);
			 			 int digital2=r.getInt(34);
			 			 boolean hasDigital1=r.getBoolean(35);
			 			 boolean hasDigital2=r.getBoolean(36);
			 			 String catDigital1 = r.getString(37);
			 			 String catDigital2 = r.getString(38);
			 			 String evtDigital1 = r.getString(39);
			 			 String evtDigital2 = r.getString(40);
			 			String tag= r.getString(41);
			 			//END DIGITAL INPUTS
			 			
			 			point = new ST4340ResultPoint(device, tag, 0, latitude, longitude,
								
								time, timeInText, locationType,
								battery, serverReadTime,speed,MCC,MNC,LAC,CID,eventType,
								bearing,
								externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1, analog2,
								hasAnalog1,hasAnalog2,catAnalog1, catAnalog2,evtAnalog1,evtAnalog2,
								odometer,otherParams, digital1,  digital2, hasDigital1, hasDigital2,
								catDigital1,  catDigital2, evtDigital1,  evtDigital2);
					 }catch(Exception e){
						 e.printStackTrace();
						  r.close();
						  p.close();
						  return null;
					 }
					 r.close();
					 p.close();
					 return point;
				 }
				 r.close();
				 p.close();
				 return null;
			 }catch(Exception e){
				 logger.error("Exception",e);
				 return null;
			 }
		 }
	 
	 /**
	  * Appends one odometer reading with its increase. getOdometerIncreaseWithinInterval adds up
	  * odometer_increase over these rows, so distance totals come from increase, not from read.
	  */
	 public boolean insertOdometerValidRead(
			 	int idDevice,
			 	long read,
			 	long increase,
			 	long time,
			 	String timeInText){
		 try{
			 String update = "insert into odometer_reads (device_id, odometer_read, odometer_increase, time_date_millis, time_date_text) values (?,?,?,?,?)";
			 logger.debug(update);
			 	int generatedId=-1;
			 	PreparedStatement p = conn.prepareStatement(update);
			 	p.setInt(1, idDevice);
			 	p.setLong(2, read);
			 	p.setLong(3, increase);
			 	p.setLong(4, time);
			 	p.setString(5, timeInText);
			 	p.executeUpdate();
			 	p.close();
			 	return true;
		 }catch(Exception e){
			 logger.error("Exception",e);
			 return false;
		 } 
	 }
	 
	 /**
	  * Appends to the keepalives history. updateKeepAlive keeps only the latest time in
	  * last_keepalive, which is the table the online checks read.
	  */
	 public boolean insertKeepAlive(
			 	int deviceId,
			 	String IMEI,
			 	long timeMillis,
			 	String timeText){
		 try{
			 String update = "insert into keepalives ( device_id, IMEI, time_millis, time_text) values (?,?,?,?)";
			 	int generatedId=-1;
			 	PreparedStatement p = conn.prepareStatement(update);
			 	p.setInt(1, deviceId);
			 	p.setString(2, IMEI);
			 	p.setLong(3, timeMillis);
			 	p.setString(4, timeText);
			 	p.executeUpdate();
			 	p.close();
			 	return true;
		 }catch(Exception e){
			 logger.error("Exception",e);
			 return false;
		 } 
	 }
	 
	 /**
	  * Upserts into last_keepalive. A new key inserts a row; a collision on a unique key
	  * overwrites time_millis and time_text. That is why timeMillis and timeText are bound twice,
	  * at indexes 2-3 for VALUES and 4-5 for UPDATE.
	  */
	 public boolean updateKeepAlive(
			 	int deviceId,
			 	long timeMillis,
			 	String timeText){
		 try{
			 String update = "insert into last_keepalive ( device_id, time_millis, time_text) values (?,?,?) ON DUPLICATE KEY UPDATE "
				 		+ "time_millis=?,time_text=?";
			 	int generatedId=-1;
			 	PreparedStatement p = conn.prepareStatement(update);
			 	p.setInt(1, deviceId);
			 	p.setLong(2, timeMillis);
			 	p.setString(3, timeText);
			 	p.setLong(4, timeMillis);
			 	p.setString(5, timeText);
			 	
			 	p.executeUpdate();
			 	p.close();
			 	return true;
		 }catch(Exception e){
			 logger.error("Exception",e);
			 return false;
		 } 
	 }
	 
	 /**
	  * Appends one power event. p is closed in finally on both the success and failure paths. When
	  * prepareStatement itself fails, p is still null, and the close attempt's exception is
	  * swallowed.
	  */
	 public boolean insertPowerEvent(
			 int device_id,
			 int eventType,
			 long timeMillis,
			 String timeText){
		PreparedStatement p=null;
		 try{
			 String update = "insert into power_events ( device_id, power_event, time_millis, time_text) values (?,?,?,?)";
			 logger.debug(update);
			 
			 p = conn.prepareStatement(update);
			 p.setInt(1,  device_id);
			 p.setInt(2,  eventType);
			 p.setLong(3,  timeMillis);
			 p.setString(4,  timeText);
			 
			 p.executeUpdate();
			 return true;
		 }catch(Exception e){
			 logger.error("Exception",e);
			 return false;
		 } finally{logger.debug("entra al finally");try{p.close();} catch(Exception e){}}
	 }
	
	
	 /**
	  * Counts power events of one type with time_millis between startTime and endTime, both ends
	  * included. count(*) always returns exactly one row, so 0 means no matching events. null
	  * comes back only when the query or the read fails.
	  */
	 public  Integer getPowerEventsCountWithinInterval(int deviceId,
			 int eventType,long startTime,long endTime)
	 {
			String comando="";
			 comando="select count(*) from power_events where (device_id=? and time_millis >= ? and time_millis <= ? and power_event=?);";		 
			 Integer count=null;
			 
			 try{
				 PreparedStatement p = conn.prepareStatement(comando);
				 p.setInt(1, deviceId);
				 p.setLong(2, startTime);
				 p.setLong(3, endTime);
				 p.setInt(4, eventType);
				 
				 ResultSet r = p.executeQuery();
				 
				 
				 // The loop reads the single count and stops at break. If getInt throws, continue
				 // moves on to r.next(), which finds no further row and leaves count null.
				 while(r.next()){
					 try{
						count = r.getInt(1);
					 }catch(Exception e){
						 continue;
					 }
					 break;
				 }
			 r.close();
			 p.close();
			 return count;
			 }catch(Exception e){
				 logger.error("Exception",e);
				 return null;
			 }
			 
		 }

	 /**
	  * Deletes the device's power events strictly before compareTime; a row stamped exactly
	  * compareTime is kept.
	  */
	 public boolean deletePowerEventsOlderThan(
			 int deviceId,
			 long compareTime
			 ){
		 try{
			 String update = "delete from power_events where ( device_id=? and time_millis< ?)";
			 logger.debug(update);
			 	PreparedStatement p = conn.prepareStatement(update);
			 	p.setInt(1, deviceId);
			 	p.setLong(2, compareTime);
			 	p.executeUpdate();
			 	p.close();
			 	return true;
		 }catch(Exception e){
			 logger.error("Exception",e);
			 return false;
		 } 
	 }
	 
	 /**
	  * Uses the same strict cutoff as deletePowerEventsOlderThan, applied to the device's
	  * keepalive history; last_keepalive is not touched.
	  */
	 public boolean deleteKeepAlivesOlderThan(
			 	int deviceId,
			 	long compareTime
			 	){
		 try{
			 String update = "delete from keepalives where ( device_id=? and time_millis< ?)";
			 logger.debug(update);
			 PreparedStatement p = conn.prepareStatement(update);
			 	p.setInt(1, deviceId);
			 	p.setLong(2, compareTime);
			 	p.executeUpdate();
			 	p.close();
			 	return true;
		 }catch(Exception e){
			 logger.error("Exception",e);
			 return false;
		 } 
	 }

	 
	 /**
	  * Records one received command text with its read time. getRecentDeviceLoggerCommands reads
	  * these rows back, and deleteCommandsOlderThan trims them.
	  */
	 public boolean insertReadCommand(int deviceId,
			 String command,
			 long readTimeMillis
			 ){
		 try{
			 String update = "insert into recent_commands ( device_id, full_command, insert_time) values (?,?,?)";
			 	PreparedStatement p = conn.prepareStatement(update);
			 	p.setInt(1, deviceId);
			 	p.setString(2, command);
			 	p.setLong(3, readTimeMillis);
			 	p.executeUpdate();
			 	p.close();
			 	return true;
		 }catch(Exception e){
			 logger.error("Exception",e);
			 return false;
		 } 
	 }
	 
	 /**
	  * Stores one raw message as text. getRawData searches these rows with LIKE, and
	  * deleteRawDataOlderThan removes old ones per device.
	  */
	 public boolean insertRawData(int deviceId,
			 String rawData,
			 long readTimeMillis,
			 String timeText
			 ){
		 try{
			 String update = "insert into raw_data ( device_id, raw_data, time_millis, time_text) values (?,?,?,?)";
			 PreparedStatement p = conn.prepareStatement(update);
		 	p.setInt(1, deviceId);
		 	p.setString(2, rawData);
		 	p.setLong(3, readTimeMillis);
		 	p.setString(4, timeText);
		 	p.executeUpdate();
		 	p.close();
		 	return true;
		 }catch(Exception e){
			 logger.error("Exception",e);
			 return false;
		 }
	 }
	 
	 /**
	  * Deletes the device's raw messages with time_millis strictly before compareTime.
	  */
	 public boolean deleteRawDataOlderThan(
			 	int deviceId,
			 	long compareTime
			 	){
		 try{
			 String update = "delete from raw_data where ( device_id=? and time_millis< ?)";
			 logger.debug(update);
			 PreparedStatement p = conn.prepareStatement(update);
			 	p.setInt(1, deviceId);
			 	p.setLong(2, compareTime);
			 	p.executeUpdate();
			 	p.close();
			 	return true;
		 }catch(Exception e){
			 logger.error("Exception",e);
			 return false;
		 } 
	 }
	 
	 /**
	  * Unlike the other cleanup methods, this one takes no device: it removes every
	  * recent_commands row with insert_time before compareTime.
	  */
	 public boolean deleteCommandsOlderThan(
			 	long compareTime
			 	){
		 try{
			 String update = "delete from recent_commands where ( insert_time< ?)";
			 logger.debug(update);
			 PreparedStatement p = conn.prepareStatement(update);
			 	p.setLong(1, compareTime);
			 	p.executeUpdate();
			 	p.close();
			 	return true;
		 }catch(Exception e){
			 logger.error("Exception",e);
			 return false;
		 } 
	 }
	 
	
	 /**
	  * Deletes the device's results strictly older than compareTime by device time. last_result is
	  * not part of the statement, so the device's latest stored result remains.
	  */
	 public boolean deleteOldResults(
			 	int deviceId,
			 	long compareTime
			 	){
		 try{
			 String update = "delete from results where ( iddevice=? and devicetime< ?)";
			 logger.debug(update);
			 PreparedStatement p = conn.prepareStatement(update);
			 	p.setInt(1, deviceId);
			 	p.setLong(2, compareTime);
			 	p.executeUpdate();
			 	p.close();
			 	return true;
		 }catch(Exception e){
			 logger.error("Exception",e);
			 return false;
		 } 
	 }
	 
	 /**
	  * Also deletes by devicetime, but with <=, so a row exactly at olderThan is removed, unlike
	  * in deleteOldResults. && is MySQL's spelling of AND. p is closed in finally whether or not
	  * the delete succeeds.
	  */
	 @Override
	 public boolean deleteDeviceTrkHistory(
			 	int deviceId,
			 	long olderThan
			 	){
		 PreparedStatement p = null;
		 try{
			 String update = "delete from results where ( iddevice=? && devicetime<=?)";
			 logger.debug(update);
			 p = conn.prepareStatement(update);
			 	p.setInt(1, deviceId);
			 	p.setLong(2, olderThan);
			 	p.executeUpdate();
			 	return true;
		 }catch(Exception e){
			 logger.error("Exception",e);
			 return false;
		 } finally{
			 try{
				 
				 p.close();
			 }catch(Exception e){}
		 }
	 }

	 	
	 /**
	  * Deletes the device's odometer reads strictly before compareTime. Later sums from
	  * getOdometerIncreaseWithinInterval lose those increases.
	  */
	 public boolean deleteOldOdometerReads(
			 	int deviceId,
			 	long compareTime
			 	){
		 try{
			 String update = "delete from odometer_reads where ( device_id=? and time_date_millis< ?)";
			 logger.debug(update);
			 PreparedStatement p = conn.prepareStatement(update);
			 	p.setInt(1, deviceId);
			 	p.setLong(2, compareTime);
			 	p.executeUpdate();
			 	p.close();
			 	return true;
		 }catch(Exception e){
			 logger.error("Exception",e);
			 return false;
		 } 
	 }
	 
	 /**
	  * Finds the idresult of the device's newest row with serverreadtime strictly before
	  * compareTime, using descending order and limit 1. It returns 0 when no row qualifies and
	  * also when the query fails. The return inside try still runs finally, which closes r and p.
	  */
	 public int getNewestResultToDelete(int deviceId,long compareTime){
		 String comando="select idresult from results where (iddevice=? and serverreadtime <?) order by serverreadtime desc limit 1";

			 ResultSet r = null;
			 PreparedStatement p=null;
			 try{
			 p = conn.prepareStatement(comando);
			 p.setInt(1, deviceId);
			 p.setLong(2, compareTime);

			 r = p.executeQuery();
			 if(r.next())
			 	{
				 try{
					int resultId=r.getInt(1); 			
		 			
					return resultId;
				 }catch(Exception  e)
				 {e.printStackTrace(); 
				 return 0;	
				 }	
			 }
		 }catch(Exception e){
			 logger.error("Exception",e);
		 }finally
		 {
			 try{
				 r.close();
			 }catch(Exception e){}
			 try{
				 p.close();
			 }catch(Exception e){}
		 }
		 return 0;
		 }
	 
	 /**
	  * Deletes every results row, of any device, whose idresult is at most resultId and whose
	  * devicetime is at most olderThan. Both conditions must hold: with resultId 500, row 400
	  * stays if its devicetime is newer than olderThan.
	  */
	 public boolean deleteOldResultsByResultId(
			 	int resultId,
			 	long olderThan
			 	){
		 PreparedStatement p = null;
		 try{
			 String update = "delete from results where ( idresult<=? && devicetime<=?)";
			 logger.debug(update);
			 p = conn.prepareStatement(update);
			 	p.setInt(1, resultId);
			 	p.setLong(2, olderThan);
			 	p.executeUpdate();
			 	return true;
		 }catch(Exception e){
			 logger.error("Exception",e);
			 return false;
		 } finally{
			 try{
				 p.close();
			 }catch(Exception e){}
		 }
	 }
	 
/**
 * Returns the id of the device's newest odometer read with time_date_millis strictly before
 * compareTime. It uses the same descending order and limit 1 as getNewestResultToDelete, and
 * returns 0 for no row or for a failure.
 */
public int getNewestOdometerToDelete(int deviceId,long compareTime){
		 String comando="select id from odometer_reads where (device_id=? and time_date_millis <?) order by time_date_millis desc limit 1";

			 ResultSet r = null;
			 PreparedStatement p=null;
			 try{
			 p = conn.prepareStatement(comando);
			 p.setInt(1, deviceId);
			 p.setLong(2, compareTime);

			 r = p.executeQuery();
			 if(r.next())
			 	{
				 try{
					int resultId=r.getInt(1); 			
		 			
					return resultId;
				 }catch(Exception  e)
				 {e.printStackTrace(); 
				 return 0;	
				 }	
			 }
		 }catch(Exception e){
			 logger.error("Exception",e);
		 }finally
		 {
			 try{
				 r.close();
			 }catch(Exception e){}
			 try{
				 p.close();
			 }catch(Exception e){}
		 }
		 return 0;
		 }

/**
 * Deletes odometer_reads rows of any device with id at most id and time_date_millis strictly
 * before compareTime; both conditions must hold.
 */
public boolean deleteOldOdometerReadsByOdometerId(
	 	int id,
	 	long compareTime
	 	){
 PreparedStatement p = null;
 try{
	 String update = "delete from odometer_reads where ( id<=? and time_date_millis<?)";
	 logger.debug(update);
	 p = conn.prepareStatement(update);
	 	p.setInt(1, id);
	 	p.setLong(2, compareTime);
	 	p.executeUpdate();
	 	return true;
 }catch(Exception e){
	 logger.error("Exception",e);
	 return false;
 } finally{
	 try{
		 p.close();
	 }catch(Exception e){}
 }
}

/**
 * Deletes the device's connection-health history strictly before compareTime. The current status
 * row in connection_health_current is kept.
 */
public boolean deleteOldConnectionHistory(
	 	int deviceId,
	 	long compareTime
	 	){
 try{
	 String update = "delete from connection_health_history where ( device_id=? and time_millis< ?)";
	 logger.debug(update);
	 PreparedStatement p = conn.prepareStatement(update);
	 	p.setInt(1, deviceId);
	 	p.setLong(2, compareTime);
	 	p.executeUpdate();
	 	p.close();
	 	return true;
 }catch(Exception e){
	 logger.error("Exception",e);
	 return false;
 } 
}

/**
 * Deletes the device's emails queued strictly before compareTime, whatever their status.
 */
public boolean deleteOldEmails(
	 	int deviceId,
	 	long compareTime
	 	){
 try{
	 String update = "delete from emails where ( device_id=? and queue_time_millis< ?)";
	 logger.debug(update);
	 PreparedStatement p = conn.prepareStatement(update);
	 	p.setInt(1, deviceId);
	 	p.setLong(2, compareTime);
	 	p.executeUpdate();
	 	p.close();
	 	return true;
 }catch(Exception e){
	 logger.error("Exception",e);
	 return false;
 } 
}

/**
 * Returns true if any device's last_keepalive time is strictly after compareTime. A long prints as
 * an optional minus sign and digits only, so concatenating it into the SQL text keeps the
 * statement numeric. Only the first row is examined.
 */
@Override
public boolean checkIfThereAreKeepalives(long compareTime) {
	String comando="select * from last_keepalive where time_millis > "+compareTime+";";
	logger.debug(comando);
	
	try{
		Statement p = conn.createStatement();
		ResultSet r = p.executeQuery(comando);
		if(r.next()){
			r.close();
			p.close();
			return true;
		}
		r.close();
		p.close();
	}catch(Exception e){
		logger.error("Exception",e);
		return false;
	}
	return false;
}

/**
 * Counts the distinct devices whose latest keepalive is after compareTime. It returns 0 both when
 * none qualify and when the query fails. The finally block closes r and p after the return value
 * has been read.
 */
@Override
public int getOnlineDevicesWithinInterval(long compareTime) {
	String comando="select count(distinct device_id) from last_keepalive where time_millis > "+compareTime+";";
	logger.debug(comando);
	ResultSet r=null;	
	Statement p=null;
	try{
		 p = conn.createStatement();
		r = p.executeQuery(comando);
		if(r.next()){
			return r.getInt(1);
		}
	}catch(Exception e){
		logger.error("Exception",e);
	} finally{		
		try{
			 r.close();
		 }catch(Exception e){}
		try{
			 p.close();
		 }catch(Exception e){}
	}
	return 0;
}

/**
 * Appends one ignition command record. updateIgnitionCommandInfo later finds it by device_id plus
 * transaction_id to fill in status and receive time, and getIgnitionCommandHistory reads it back
 * by column position.
 */
public boolean insertIgnitionCommandInfo(
		 long transaction_id,
		 int device_id,
		 int enabled,
		 String status,
		 long send_time_millis,
		 String send_time_text,
		 long receive_time_millis,
		 String receive_time_text,
		 String username
		 ){
	PreparedStatement p=null;
 try{
	 String update = "insert into ignition_commands_history ( transaction_id, device_id, enabled, status, send_time_millis, send_time_text, receive_time_millis, receive_time_text, username) values (?,?,?,?,?,?,?,?,?)";
	 logger.debug(update);
	 
	 p = conn.prepareStatement(update);
	 	p.setLong(1,  transaction_id);
	 	p.setInt(2,  device_id);
	 	p.setInt(3, enabled);	 		 
	 	p.setString(4, status);
	 	p.setLong(5, send_time_millis);
	 	p.setString(6, send_time_text);
	 	p.setLong(7, receive_time_millis);
	 p.setString(8, receive_time_text);
	 p.setString(9, username);
	 
	 	
	 	p.executeUpdate();
	 	return true;
 }catch(Exception e){
	 logger.error("Exception",e);
	 return false;
 } finally{logger.debug("entra al finally");try{p.close();} catch(Exception e){}}
}

/**
 * Returns the digital output commands sent after compareTime, newest first, as
 * ST4340DigitalOutputConfig objects. The positions follow insertDigitalOutputCommandInfo's column
 * list: 3 output number, 4 value, 5 value name, 6 status, 7 send time, 9 receive time. It returns
 * null when the query fails, not an empty Vector.
 */
public Vector getDigitalOutputsHistory(int idDevice,long compareTime){
	ResultSet r=null;	
	PreparedStatement p = null;
 try{
	 
	 Vector history=new Vector();
	 
	 String comando="select * from digital_output_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
	 p = conn.prepareStatement(comando);
	p.setInt(1, idDevice);
	p.setLong (2, compareTime);
	 r = p.executeQuery();
	 logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
	 while(r.next()){
		 try{
			 long transaction_id = r.getLong(1);		
			 int outputNumber = r.getInt(3);
			 int currentValue = r.getInt(4);
			 String currentValueName = r.getString(5);
			 String commandStatus = r.getString(6);
			 long sendTimeMillis = r.getLong(7);
			 long receiveTimeMillis= r.getLong(9);
			 
			 // The device id comes from the argument, not from position 2; the WHERE clause makes
			 // them equal.
			 ST4340DigitalOutputConfig outputConfig= new ST4340DigitalOutputConfig(idDevice,outputNumber,currentValue,currentValueName,commandStatus,sendTimeMillis,receiveTimeMillis);
			
			 history.add(outputConfig);
		 }catch(Exception exe){
			 logger.error("Exception",exe);
		 }
	 }
	 return history;
 }
 catch(Exception e)
 {
	 logger.error("Exception",e); 
 }
 finally
 {
	 try{
		 r.close();
		 p.close();
	 }catch(Exception e){}
 }
 return null;
}

/**
 * Appends one digital output command record keyed by transaction_id and device_id.
 * updatedDigitalOutputHistory later sets its status and receive time through that pair.
 */
public boolean insertDigitalOutputCommandInfo(
		
		 long transaction_id,
		 int device_id,
		 int outputNumber,
		 int outputValue,
		 String valueName,
		 String status,
		 long send_time_millis,
		 String send_time_text,
		 long receive_time_millis,
		 String receive_time_text
		 ){
	PreparedStatement p=null;
 try{
	 String update = "insert into digital_output_commands_history ( transaction_id, device_id, output_number, output_value, value_name, command_status, send_time_millis, send_time_text, receive_time_millis, receive_time_text) values (?,?,?,?,?,?,?,?,?,?)";
	 logger.debug(update);
	 
	 p = conn.prepareStatement(update);
	 	p.setLong(1,  transaction_id);
	 	p.setInt(2,  device_id);
	 	p.setInt(3, outputNumber);	 		 
	 	p.setInt(4, outputValue);
	 	p.setString(5, valueName);
	 	p.setString(6, status);
	 	p.setLong(7, send_time_millis);
	 	p.setString(8, send_time_text);
	 	p.setLong(9, receive_time_millis);
	 	p.setString(10, receive_time_text);
	 	
	 	
	 	p.executeUpdate();
	 	return true;
 }catch(Exception e){
	 logger.error("Exception",e);
	 return false;
 } finally{logger.debug("entra al finally");try{p.close();} catch(Exception e){}}
}

/**
 * Matches the row by device_id and transaction_id together and rewrites its status and receive
 * time. true means the statement ran, even if no row matched.
 */
public boolean updatedDigitalOutputHistory(
		
		 long transaction_id,
		 int device_id,
		 String status,		 
		 long receive_time_millis,
		 String receive_time_text
		 ){
	PreparedStatement p=null;
 try{
	 String update = "update digital_output_commands_history set  command_status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
	 logger.debug(update);
	 
	 p = conn.prepareStatement(update);
	 
	 	p.setString(1, status);
	 	p.setLong(2,  receive_time_millis);
	 	p.setString(3,receive_time_text);
	 	p.setInt(4,  device_id);
	 	p.setLong(5,  transaction_id);
	 	
	 	
	 	p.executeUpdate();
	 	return true;
 }catch(Exception e){
	 logger.error("Exception",e);
	 return false;
 } finally{logger.debug("entra al finally");try{p.close();} catch(Exception e){}}
}

/**
 * Updates an ignition command's status and receive time by device_id plus transaction_id. As in
 * updatedDigitalOutputHistory, true does not mean a row was found.
 */
public boolean updateIgnitionCommandInfo(
		 long transaction_id,
		 int device_id,
		 String status,		 
		 long receive_time_millis,
		 String receive_time_text
		 ){
	PreparedStatement p=null;
 try{
	 String update = "update ignition_commands_history set  status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
	 logger.debug(update);
	 
	 p = conn.prepareStatement(update);
	 
	 	
	 	p.setString(1, status);
	 	p.setLong(2,  receive_time_millis);
	 	p.setString(3,receive_time_text);
	 	p.setInt(4,  device_id);
	 	p.setLong(5,  transaction_id);
	 	
	 	
	 	p.executeUpdate();
	 	return true;
 }catch(Exception e){
	 logger.error("Exception",e);
	 return false;
 } finally{logger.debug("entra al finally");try{p.close();} catch(Exception e){}}
}

/**
 * Returns the device's ignition commands sent after compareTime, newest first, as
 * ST4340MotorDisableConfig objects. Positions 1 and 3-9 follow insertIgnitionCommandInfo's column
 * order, with the device id taken from the argument. It returns null when the query fails.
 */
public Vector getIgnitionCommandHistory(int idDevice, long compareTime) {
	ResultSet r=null;	
	PreparedStatement p = null;
 try{
	 Vector history=new Vector();
	 String comando="select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
	 p = conn.prepareStatement(comando);
	p.setInt(1, idDevice);
	p.setLong (2, compareTime);
	 r = p.executeQuery();
	 logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
	 while(r.next()){
		 try{
			 
			 long transactionId = r.getLong(1);
			 int enabled = r.getInt(3);
			 String statusInText = r.getString(4);
			 long commandTimeMillis = r.getLong(5);
			 String commandTimeText = r.getString(6);
			 long receiveTimeMillis = r.getLong(7);
			 String receiveTimeText = r.getString(8);
			 String username = r.getString(9);
			 ST4340MotorDisableConfig motorDisableConfig= new ST4340MotorDisableConfig(idDevice,transactionId,enabled,statusInText,commandTimeMillis,commandTimeText,receiveTimeMillis,receiveTimeText,username);
			 
			 history.add(motorDisableConfig);
		 }catch(Exception exe){
			 logger.error("Exception",exe);
		 }
	 }
	 return history;
 }
 catch(Exception e)
 {
	 logger.error("Exception",e); 
 }
 finally
 {
	 try{
		 r.close();
		 p.close();
	 }catch(Exception e){}
 }
 return null;
}


	 /**
	  * Returns the device's time_millis from last_keepalive, or 0 when the device has no row or
	  * the query fails, so 0 cannot tell "never seen" apart from an error.
	  */
	 public long getLastKeepAlive(int deviceId)	 
	 {
		 String comando="SELECT time_millis FROM last_keepalive where device_id=? ;";
		 logger.debug(comando);
		 
		 long lastKeepAlive=0;
		 ResultSet r=null;
		 PreparedStatement p=null;
		 try{
			p = conn.prepareStatement (comando);
			p.setInt(1, deviceId);
			
			r = p.executeQuery();
			if(r.next())
		 	{
				lastKeepAlive=r.getLong(1);
			}
				  
			return lastKeepAlive;
			}
			
			
			catch(Exception e)
			{
				logger.error("Exception",e); 
			}
		 	finally
			{
				try{
					r.close();
					p.close();
				}catch(Exception e){}
			}
			return lastKeepAlive;
		 
	 }
	 
	 
	 /**
	  * Appends one connection-health event to the history. updateOrInsertConnectionHealthEvent
	  * keeps the current status separately.
	  */
	 public boolean insertConnectionHealthEvent(
			 int device_id,
			 String event,
			 long time_millis,
			 String time_text
			
			 ){
		PreparedStatement p=null;
		 try{
			 String update = "insert into connection_health_history ( device_id, event, time_millis, time_text) values (?,?,?,?)";
			 logger.debug(update);
			 
			 p = conn.prepareStatement(update);
			 	p.setInt(1,  device_id);
			 	p.setString(2,  event);
			 	p.setLong(3, time_millis);	 		 
			 	p.setString(4, time_text);
			 	p.executeUpdate();
			 	return true;
		 }catch(Exception e){
			 logger.error("Exception",e);
			 return false;
		 } finally{logger.debug("entra al finally");try{p.close();} catch(Exception e){}}
	 }
	 
	 /**
	  * Upserts the device's current connection status. A collision on a unique key of
	  * connection_health_current overwrites status and time, which is why event, time_millis and
	  * time_text are bound again at indexes 5-7.
	  */
	 public boolean updateOrInsertConnectionHealthEvent(
			 int device_id,
			 String event,
			 long time_millis,
			 String time_text
			
			 ){
		PreparedStatement p=null;
		 try{
			 String update = "insert into connection_health_current ( device_id, status, status_time_millis, status_time_text) values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";
			 logger.debug(update);
			 
			 p = conn.prepareStatement(update);
			 	p.setInt(1,  device_id);
			 	p.setString(2,  event);
			 	p.setLong(3, time_millis);	 		 
			 	p.setString(4, time_text);
			 	
			 	p.setString(5,  event);
			 	p.setLong(6, time_millis);	 		 
			 	p.setString(7, time_text);
			 	p.executeUpdate();
			 	return true;
		 }catch(Exception e){
			 logger.error("Exception",e);
			 return false;
		 } finally{logger.debug("entra al finally");try{p.close();} catch(Exception e){}}
	 }
	 	 
	 /**
	  * Returns health events after compareTime, newest first, as ST4340ConnectionHealth objects
	  * read from positions 2-5. Rows that fail to map are logged and skipped, and a query failure
	  * returns null.
	  */
	 public Vector getConnectionHealthHistory(int idDevice,long compareTime){
			ResultSet r=null;	
			PreparedStatement p = null;
		 try{
			 
			 Vector history=new Vector();
			 String comando="select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";
			 p = conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setLong (2, compareTime);
			 r = p.executeQuery();
			 while(r.next()){
				 try{
					 
					 int deviceId = r.getInt(2);			
					 String status = r.getString(3);
					 long timeMillis = r.getLong(4);
					 String timeText = r.getString(5);
					 ST4340ConnectionHealth info= new ST4340ConnectionHealth(deviceId,status,timeMillis,timeText);
					 
					 history.add(info);
				 }catch(Exception exe){
					 logger.error("Exception",exe);
				 }
			 }
			 return history;
		 }
		 catch(Exception e)
		 {
			 logger.error("Exception",e); 
		 }
		 finally
		 {
			 try{
				 r.close();
				 p.close();
			 }catch(Exception e){}
		 }
		 return null;
	}
	 

	 /**
	  * Returns the device's current connection status. If the device has no row, it returns a
	  * placeholder object with status "NO_DATA", time 0 and empty text, so callers get null only
	  * when the query fails.
	  */
	 public ST4340ConnectionHealth getCurrentConnectionHealthStatus(int idDevice){
			ResultSet r=null;	
			PreparedStatement p = null;
		 try{
			 
			 ST4340ConnectionHealth info=null;
			 int deviceId=0;
			 String status="";
			 long timeMillis=0;
			 String timeText="";
			 String comando="select * from connection_health_current where (device_id=?) ;";
			 p = conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			 r = p.executeQuery();
			 boolean hasData=false;
			 // At most one row is read; any further rows for the same device_id are ignored.
			 if(r.next()){
				
				  deviceId = r.getInt(1);			
				  status = r.getString(2);
				  timeMillis = r.getLong(3);
				  timeText = r.getString(4);
				  info= new ST4340ConnectionHealth(deviceId,status,timeMillis,timeText);
				 hasData=true;
			
			 }
			 
			 if(!hasData){
				 info=new ST4340ConnectionHealth(idDevice,"NO_DATA",0,"");
			 }
			 return info;
		 }
		 catch(Exception e)
		 {
			 logger.error("Exception",e); 
		 }
		 finally
		 {
			 try{
				 r.close();
				 p.close();
			 }catch(Exception e){}
		 }
		 return null;
	}
	
	 
/**
 * Appends one J1939 dash-display sample. The Double arguments are unboxed by setDouble, so a null
 * argument throws NullPointerException, and the method returns false without inserting.
 */
public boolean insertDashDisplayInfo(
	 	int device_id,
	 	long time_date_millis,
	 	String time_date_text,
	 	Double washer_fluid_level,
	 	Double fuel_level,
	 	Double engine_fuel_filter_diff_pressure,
	 	Double engine_oil_filter_diff_pressure,
	 	Double cargo_ambient_temperature
	
	 ){
	PreparedStatement p=null;
 try{
	 String update = "insert into j1939_dash_display_history ( device_id, time_date_millis, time_date_text, washer_fluid_level,"
	 		+ " fuel_level, engine_fuel_filter_diff_pressure, engine_oil_filter_diff_pressure, cargo_ambient_temperature) "
	 		+ "values (?,?,?,?,?,?,?,?)";
	 logger.debug(update);
	 
	 p = conn.prepareStatement(update);
	 	p.setInt(1,  device_id);
	 	p.setLong(2,  time_date_millis);
	 	p.setString(3, time_date_text);	 		 
	 
	 	p.setDouble(4,washer_fluid_level);
	 	p.setDouble(5, fuel_level);
	 	p.setDouble(6, engine_fuel_filter_diff_pressure);
	 	p.setDouble(7, engine_oil_filter_diff_pressure);
	 	p.setDouble(8, cargo_ambient_temperature);
	 	p.executeUpdate();
	 	return true;
 }catch(Exception e){
	 logger.error("Exception",e);
	 return false;
 } finally{logger.debug("entra al finally");try{p.close();} catch(Exception e){}}
}


/**
 * Appends one engine hours and revolutions sample. As with every J1939 insert here, null Double
 * values lead to false.
 */
public boolean insertEngineHoursRevolutionsInfo(
	 	int device_id,
	 	long time_date_millis,
	 	String time_date_text,
	 	Double engine_total_hours_of_operation,
	 	Double engine_total_revolutions
	 	
	
	 ){
	PreparedStatement p=null;
 try{
	 String update = "insert into j1939_engine_hours_revolutions_history ( device_id, time_date_millis, time_date_text, engine_total_hours_of_operation,"
	 		+ " engine_total_revolutions) "
	 		+ "values (?,?,?,?,?)";
	 logger.debug(update);
	 
	 p = conn.prepareStatement(update);
	 	p.setInt(1,  device_id);
	 	p.setLong(2,  time_date_millis);
	 	p.setString(3, time_date_text);
	 	p.setDouble(4,engine_total_hours_of_operation);
	 	p.setDouble(5, engine_total_revolutions);
	 	
	 	p.executeUpdate();
	 	return true;
 }catch(Exception e){
	 logger.error("Exception",e);
	 return false;
 } finally{logger.debug("entra al finally");try{p.close();} catch(Exception e){}}
}


/**
 * Appends one fuel consumption sample with total and trip fuel used; a null Double argument makes
 * it return false.
 */
public boolean insertEngineFuelConsumptionLiquidInfo(
	 	int device_id,
	 	long time_date_millis,
	 	String time_date_text,
	 	Double engine_total_fuel_used,
	 	Double engine_trip_fuel_used
	 	
	
	 ){
	PreparedStatement p=null;
 try{
	 String update = "insert into j1939_fuel_consumption_liquid_history ( device_id, time_date_millis, time_date_text, engine_total_fuel_used,"
	 		+ " engine_trip_fuel_used) "
	 		+ "values (?,?,?,?,?)";
	 logger.debug(update);
	 
	 p = conn.prepareStatement(update);
	 	p.setInt(1,  device_id);
	 	p.setLong(2,  time_date_millis);
	 	p.setString(3, time_date_text);
	 	p.setDouble(4,engine_total_fuel_used);
	 	p.setDouble(5, engine_trip_fuel_used);
	 	
	 	p.executeUpdate();
	 	return true;
 }catch(Exception e){
	 logger.error("Exception",e);
	 return false;
 } finally{logger.debug("entra al finally");try{p.close();} catch(Exception e){}}
}

/**
 * Appends one idle-operation sample with idle fuel and idle hours; a null Double argument makes it
 * return false.
 */
public boolean insertIdleOperationInfo(
	 	int device_id,
	 	long time_date_millis,
	 	String time_date_text,
	 	Double engine_total_idle_fuel_used,
	 	Double engine_total_idle_hours
	 	
	
	 ){
	PreparedStatement p=null;
 try{
	 String update = "insert into j1939_idle_operation_history ( device_id, time_date_millis, time_date_text, engine_total_idle_fuel_used,"
	 		+ " engine_total_idle_hours) "
	 		+ "values (?,?,?,?,?)";
	 logger.debug(update);
	 
	 p = conn.prepareStatement(update);
	 	p.setInt(1,  device_id);
	 	p.setLong(2,  time_date_millis);
	 	p.setString(3, time_date_text);
	 	p.setDouble(4,engine_total_idle_fuel_used);
	 	p.setDouble(5, engine_total_idle_hours);
	 	
	 	p.executeUpdate();
	 	return true;
 }catch(Exception e){
	 logger.error("Exception",e);
	 return false;
 } finally{logger.debug("entra al finally");try{p.close();} catch(Exception e){}}
}

/**
 * Appends one vehicle distance sample with trip and total distance; a null Double argument makes
 * it return false.
 */
public boolean insertVehicleDistanceInfo(
	 	int device_id,
	 	long time_date_millis,
	 	String time_date_text,
	 	Double trip_distance,
	 	Double total_vehicle_distance
	 	
	
	 ){
	PreparedStatement p=null;
 try{
	 String update = "insert into j1939_vehicle_distance_history ( device_id, time_date_millis, time_date_text, trip_distance,"
	 		+ " total_vehicle_distance) "
	 		+ "values (?,?,?,?,?)";
	 logger.debug(update);
	 
	 p = conn.prepareStatement(update);
	 	p.setInt(1,  device_id);
	 	p.setLong(2,  time_date_millis);
	 	p.setString(3, time_date_text);
	 	p.setDouble(4,trip_distance);
	 	p.setDouble(5, total_vehicle_distance);
	 	
	 	p.executeUpdate();
	 	return true;
 }catch(Exception e){
	 logger.error("Exception",e);
	 return false;
 } finally{logger.debug("entra al finally");try{p.close();} catch(Exception e){}}
}

/**
 * Appends one vehicle hours sample with total and power-takeoff hours; a null Double argument
 * makes it return false.
 */
public boolean insertVehicleHoursInfo(
	 	int device_id,
	 	long time_date_millis,
	 	String time_date_text,
	 	Double total_vehicle_hours,
	 	Double total_powertakeoff_hours
	 	
	
	 ){
	PreparedStatement p=null;
 try{
	 String update = "insert into j1939_vehicle_hours_history ( device_id, time_date_millis, time_date_text, total_vehicle_hours,"
	 		+ " total_powertakeoff_hours) "
	 		+ "values (?,?,?,?,?)";
	 logger.debug(update);
	 
	 p = conn.prepareStatement(update);
	 	p.setInt(1,  device_id);
	 	p.setLong(2,  time_date_millis);
	 	p.setString(3, time_date_text);
	 	p.setDouble(4,total_vehicle_hours);
	 	p.setDouble(5, total_powertakeoff_hours);
	 	
	 	p.executeUpdate();
	 	return true;
 }catch(Exception e){
	 logger.error("Exception",e);
	 return false;
 } finally{logger.debug("entra al finally");try{p.close();} catch(Exception e){}}
}

/**
 * Appends one analog fuel reading with its computed percentage and liters, the position at that
 * moment, and the change since the previous read. getLastFuelRead, getFuelReadsWithinInterval and
 * getFuelAlertsWithinInterval read these rows back by column position.
 */
public boolean insertAnalogReadFuelInfo(
	 	int device_id,
	 	long time_date_millis,
	 	String time_date_text,
	 
	 	int readValue,
	 	double percentage,
	 	float liters,
	 	
	 	int locationType,
	 	float latitude,
	 	float longitude,
	 	
	 	String speed,
	 	int bearing,
	 	boolean isReserve,
	 	String event,
	 	Float change_liters, Float change_percentage
	 	
	 
	 ){
	PreparedStatement p=null;
 try{
	 String update = "insert into analog_read_fuel_history ( device_id, time_date_millis, time_date_text, read_value,"
	 		+ " percentage, liters, locationType, latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) "
	 		+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	 logger.debug(update);
	 
	 p = conn.prepareStatement(update);
	 	p.setInt(1,  device_id);
	 	p.setLong(2,  time_date_millis);
	 	p.setString(3, time_date_text);
	 	// readValue is an int bound with setDouble, so 512 is sent as 512.0; liters widens from
	 	// float to double the same way.
	 	p.setDouble(4,readValue);
	 	
	 	p.setDouble(5, percentage);
	 	p.setDouble(6, liters);
	 	p.setInt(7, locationType);
	 	
	 	p.setFloat(8, latitude);
	 	p.setFloat(9, longitude);
	 	
	 	
	 	p.setString(10, speed);
	 	p.setInt(11, bearing);
	 	p.setBoolean(12, isReserve);
	 	p.setString(13, event);
	 	
	 	// change_liters and change_percentage are Float objects unboxed by setFloat, so a null
	 	// argument throws, and the method returns false.
	 	p.setFloat(14, change_liters);
	 	p.setFloat(15, change_percentage);
	 	
	 	p.executeUpdate();
	 	return true;
 }catch(Exception e){
	 logger.error("Exception",e);
	 return false;
 } finally{logger.debug("entra al finally");try{p.close();} catch(Exception e){}}
}


/**
 * Returns the device's fuel reading with the greatest time_date_millis after minTime. A subquery
 * finds that maximum time and the outer query fetches the row at it. When no reading qualifies, a
 * default object is returned with time 0, empty texts and locationType 3.
 */
public ST4340AnalogFuel getLastFuelRead(int deviceId,long minTime){
	String innerQuery="(select max(time_date_millis) FROM analog_read_fuel_history "
			+ "where (device_id=? and time_date_millis>?))";
	 String comando="SELECT * from analog_read_fuel_history where (device_id=? AND "
	 		+ "(time_date_millis = "+innerQuery+") );";
	 logger.debug(comando);
	 ST4340AnalogFuel lastFuelRead=null;
	 ResultSet r=null;
	 PreparedStatement p=null;
	 
	 long timeDateMillis=0;
	 String timeDateText="";
	 int readValue;
	 Float percentage;
	 Float liters;
	 int locationType;
	 float latitude;
	 float longitude;
	 String speed;
	 int bearing;
	 boolean isReserve;
	 String event;
	 
	 float changeLiters;
	 float changePercentage;
	 
	 try{
		p = conn.prepareStatement (comando);
		p.setInt(1, deviceId);
		// Index 1 belongs to the outer device filter and indexes 2-3 to the subquery, because the
		// subquery text comes after the outer device_id in the SQL.
		p.setInt(2, deviceId);
		p.setLong(3, minTime);
		r = p.executeQuery();
		
		// Only the first row is read, so if two readings share the maximum time, the database's
		// first one wins.
		if(r.next())
	 	{
			
			
			
				// Positions 1 and 2 are not read; the device id comes from the argument. Positions
				// 3-16 follow the column order of insertAnalogReadFuelInfo.
				timeDateMillis=r.getLong(3);
				timeDateText= r.getString(4);
				readValue= r.getInt(5);
				percentage= r.getFloat(6);
				liters= r.getFloat(7);
				locationType= r.getInt(8);
				latitude=r.getFloat(9);
				longitude=r.getFloat(10);
				speed=r.getString(11);
				bearing=r.getInt(12);
				isReserve=r.getBoolean(13);
				event=r.getString(14);
				changeLiters=r.getFloat(15);
				changePercentage=r.getFloat(16);
				
				lastFuelRead= new ST4340AnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, 
						percentage, liters, locationType, latitude, longitude, speed, bearing, 
						isReserve, event,changeLiters,changePercentage);
		}
		
		// no read found: default values with no position
		if(lastFuelRead==null)
			lastFuelRead= new ST4340AnalogFuel(deviceId, 0L, "", 0, 
					0f, 0f, 3, 0f,
					0f, "0", 0,  false, "",0f,0f);
		
		return lastFuelRead;
		}
		catch(Exception e)
		{
			
			logger.error("Exception",e); 
		}
	 	finally
		{
			try{
				r.close();
				p.close();
			}catch(Exception e){}
		}
	 	// After a failure, lastFuelRead is returned as it stood, which is null when the query
	 	// itself failed.
	 	return lastFuelRead;
}

/**
 * Returns every fuel reading of the device with time_date_millis between from and to, both ends
 * included, in ascending time. Rows that fail to map are skipped without logging. A query failure
 * returns the readings gathered so far, not null.
 */
public Vector getFuelReadsWithinInterval(int deviceId,long from, long to){
	 String comando="SELECT * from analog_read_fuel_history where "
	 		+ "(device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";
	 logger.debug(comando);
	 Vector fuelReads= new Vector();
	 ResultSet r=null;
	 PreparedStatement p=null;
	 
	 long timeDateMillis=0;
	 String timeDateText="";
	 int readValue;
	 Float percentage;
	 Float liters;
	  int locationType;
	 float latitude;
	 float longitude;
	 String speed;
	 int bearing;
	 boolean isReserve;
	 String event;
	 
	 float changeLiters;
	 float changePercentage;
	 
	 try{
		p = conn.prepareStatement (comando);
		p.setInt(1, deviceId);
		p.setLong(2, from);
		p.setLong(3, to);
		r = p.executeQuery();
		// The loop reuses the method-level variables, and each row builds a new ST4340AnalogFuel,
		// so no object is shared between rows.
		while(r.next())
	 	{
			try{
				timeDateMillis=r.getLong(3);
				timeDateText= r.getString(4);
				readValue= r.getInt(5);
				percentage= r.getFloat(6);
				liters= r.getFloat(7);
				locationType= r.getInt(8);
				latitude=r.getFloat(9);			
				longitude=r.getFloat(10);		
				speed=r.getString(11);
				bearing=r.getInt(12);	
				isReserve=r.getBoolean(13);
				event=r.getString(14);
				
				changeLiters=r.getFloat(15);
				changePercentage=r.getFloat(16);
				
				ST4340AnalogFuel fuelRead = new ST4340AnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, 
						percentage, liters, locationType, latitude, longitude, speed, bearing, 
						isReserve, event,changeLiters,changePercentage);
				fuelReads.add(fuelRead);
				
			}catch(Exception e){
				continue;}
	 	}
		return fuelReads;
		}
		catch(Exception e)
		{
			
			logger.error("Exception",e); 
		}
	 	finally
		{
			try{
				r.close();
				p.close();
			}catch(Exception e){}
		}
	 	return fuelReads;
}

/**
 * Like getFuelReadsWithinInterval, but keeps only rows whose event is exactly 'fuel_alert' or
 * 'fuel_tanking'. The text match is literal, so any other spelling written by
 * insertAnalogReadFuelInfo is left out.
 */
public Vector getFuelAlertsWithinInterval(int deviceId,long from, long to){
	 String comando="SELECT * from analog_read_fuel_history where "
	 		+ "(device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')"
	 		+ ") order by time_date_millis;";
	 logger.debug(comando);
	 Vector fuelReads= new Vector();
	 ResultSet r=null;
	 PreparedStatement p=null;
	 
	 long timeDateMillis=0;
	 String timeDateText="";
	 int readValue;
	 Float percentage;
	 Float liters;
	  int locationType;
	 float latitude;
	 float longitude;
	 String speed;
	 int bearing;
	 boolean isReserve;
	 String event;
	 
	 float changeLiters;
	 float changePercentage;
	 
	 try{
		p = conn.prepareStatement (comando);
		p.setInt(1, deviceId);
		p.setLong(2, from);
		p.setLong(3, to);
		r = p.executeQuery();
		while(r.next())
	 	{
			try{
				timeDateMillis=r.getLong(3);
				timeDateText= r.getString(4);
				readValue= r.getInt(5);
				percentage= r.getFloat(6);
				liters= r.getFloat(7);
				locationType= r.getInt(8);
				latitude=r.getFloat(9);			
				longitude=r.getFloat(10);		
				speed=r.getString(11);
				bearing=r.getInt(12);	
				isReserve=r.getBoolean(13);
				event=r.getString(14);
				
				changeLiters=r.getFloat(15);
				changePercentage=r.getFloat(16);
				
				ST4340AnalogFuel fuelRead = new ST4340AnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, 
						percentage, liters, locationType, latitude, longitude, speed, bearing, 
						isReserve, event,changeLiters,changePercentage);
				fuelReads.add(fuelRead);
				
			}catch(Exception e){
				continue;}
	 	}
		return fuelReads;
		}
		catch(Exception e)
		{
			logger.error("Exception",e); 
		}
	 	finally
		{
			try{
				r.close();
				p.close();
			}catch(Exception e){}
		}
	 	return fuelReads;
}

/**
 * Queues one email row with a database-assigned id, from the NULL given for id. getMailsToSend
 * picks it up by status and attempts, and updateEmailStatus changes those two fields later.
 */
public boolean insertEmail(
	 	int deviceId,
	 	String messageType,
	 	String addresses,
	 	long queueTimeMillis,
	 	String queueTimeText,
	 	String currentStatus,
	 	int attempts,
	 	long statusTimeMillis,
	 	String statusTimeText,
	 	String subject,
	 	String content
	 	
	 ){
	
	 try{
		 String update = "insert into emails (id, device_id, message_type, addresses, queue_time_millis, queue_time_text,current_status,attempts,status_time_millis,status_time_text,subject,content ) values (NULL,?,?,?,?,?,?,?,?,?,?,?)";
	 	logger.debug(update);
	 	PreparedStatement p = conn.prepareStatement(update);
	 	p.setInt(1, deviceId);
	 	p.setString(2, messageType);
	 	p.setString(3, addresses);
	 	p.setLong(4, queueTimeMillis);
	 	p.setString(5, queueTimeText);
	 	p.setString(6, currentStatus);
	 	p.setInt(7, attempts);
	 	p.setLong(8, statusTimeMillis);
	 	p.setString(9, statusTimeText);
	 	p.setString(10, subject);
	 	p.setString(11, content);
	 	p.executeUpdate();
	 	p.close();
	 	return true;
	 }catch(Exception e){
		 logger.error("Exception",e);
		 return false;
	 } 
}

/**
 * Selects emails of all devices queued at or after from whose current_status equals status and
 * whose attempts are at most the given count. For example, attempts 3 admits rows with 0 to 3
 * attempts. There is no ORDER BY, so the database decides the order.
 */
public Vector getMailsToSend(String status, long from,int attempts){
	 String comando="SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";
	 logger.debug(comando);
	 Vector emails= new Vector();
	 ResultSet r=null;
	 PreparedStatement p=null;
	 
	 int id;
	 int deviceId;
	 String messageType;
	 String addresses;
	 long queueTimeMillis;
	 String currentStatus;
	 int attemptsValue;
	 long statusTimeMillis;
	 String subject;
	 String content;
	 
	 try{
		p = conn.prepareStatement (comando);
		p.setLong(1, from);
		p.setString(2, status);
		p.setInt(3, attempts);
		
		r = p.executeQuery();
		while(r.next())
	 	{
			try{
				id=r.getInt(1);
				deviceId=r.getInt(2);
				messageType=r.getString(3);
				addresses=r.getString(4);
				queueTimeMillis=r.getLong(5);
				// Positions 6 and 10, the text forms of the queue and status times, are skipped,
				// since the Email constructor takes only the millisecond values.
				currentStatus=r.getString(7);
				attemptsValue=r.getInt(8);
				statusTimeMillis=r.getLong(9);
				subject=r.getString(11);
				content=r.getString(12);				
				Email email = new Email(id, deviceId, messageType, addresses, queueTimeMillis, currentStatus, attemptsValue, statusTimeMillis, subject, content);
				emails.add(email);
				
			}catch(Exception e){
				continue;}
	 	}
		return emails;
		}
		catch(Exception e)
		{
			logger.error("Exception",e); 
		}
	 	finally
		{
			try{
				r.close();
				p.close();
			}catch(Exception e){}
		}
	 	return emails;
}

/**
 * Overwrites one email's status, status time and attempts by id. attempts is stored as given, not
 * incremented, so the caller passes the new total.
 */
public boolean updateEmailStatus(int id,String currentStatus,long statusTimeMillis,String statusTimeText,int attempts){
	 try{
		 String update = "update emails set current_status=?,status_time_millis=?, status_time_text=?, attempts=?  where (id=?)";
		 logger.debug(update);
		 	PreparedStatement p = conn.prepareStatement(update);
		 	p.setString(1,  currentStatus);
		 	p.setLong(2, statusTimeMillis);
		 	p.setString(3, statusTimeText);
		 	p.setInt(4, attempts);
		 	p.setInt(5, id);
		 	p.executeUpdate();
		 	p.close();
		 	return true;
	 }catch(Exception e){
		 logger.error("Exception",e);
		 return false;
	 } 
}

/**
 * Returns the device's emails queued at or after from, whatever their status. The device id comes
 * from the argument rather than position 2. A query failure returns the list gathered so far.
 */
public ArrayList<Email> getDeviceEMailsWithinInterval(int deviceId,long from){
	 String comando="SELECT * from emails where (device_id=? AND queue_time_millis>=? ) ";
	 logger.debug(comando);
	 ArrayList<Email> emails= new ArrayList<Email>();
	 ResultSet r=null;
	 PreparedStatement p=null;
	 
	 int id;

	 String messageType;
	 String addresses;
	 long queueTimeMillis;
	 String currentStatus;
	 int attemptsValue;
	 long statusTimeMillis;
	 String subject;
	 String content;
	 
	 try{
		p = conn.prepareStatement (comando);
		p.setInt(1, deviceId);
		p.setLong(2, from);
		
		r = p.executeQuery();
		while(r.next())
	 	{
			try{
				id=r.getInt(1);
				
				messageType=r.getString(3);
				addresses=r.getString(4);
				queueTimeMillis=r.getLong(5);
				currentStatus=r.getString(7);
				attemptsValue=r.getInt(8);
				statusTimeMillis=r.getLong(9);
				subject=r.getString(11);
				content=r.getString(12);				
				Email email = new Email(id, deviceId, messageType, addresses, queueTimeMillis, currentStatus, attemptsValue, statusTimeMillis, subject, content);
				emails.add(email);
				
			}catch(Exception e){
				continue;}
	 	}
		return emails;
		}
		catch(Exception e)
		{
			logger.error("Exception",e); 
		}
	 	finally
		{
			try{
				r.close();
				p.close();
			}catch(Exception e){}
		}
	 	return emails;
}

 /**
  * Returns the device's commands inserted strictly after compareTime, oldest first, as ReadCommand
  * objects built from the command text at position 3 and the insert time at position 4.
  */
 @Override
 public  Vector getRecentDeviceLoggerCommands(int deviceId,long compareTime)
 {
		String comando="";
		 comando="select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";
		 logger.debug(comando);
		 Vector commands= new Vector();
		 
		 try{
			 PreparedStatement p = conn.prepareStatement(comando);
			 p.setLong(1, deviceId);
			 p.setLong(2, compareTime);
			 ResultSet r = p.executeQuery();
			 ReadCommand info=null;
			 while(r.next()){
				 try{
					 String fullCommand= r.getString(3);
					 Long insertTime= r.getLong(4);					 
					 info= new ReadCommand(fullCommand,insertTime);
				 }catch(Exception e){
					continue;
				 }
				 commands.addElement(info);
			 }
		 r.close();
		 p.close();
		 }catch(Exception e){
			 logger.error("Exception",e);
		 }
		 return commands;

	 }

/**
 * Queues a command and returns the id the database generated for it, read back through
 * RETURN_GENERATED_KEYS. It returns null when no key comes back or the insert fails. That id is
 * what getCommandInfo, updateCommandStatusTime and incrementCommandRetries expect.
 */
public   Integer insertCommandToSend(
		int deviceId,
		long externalId,
		String command,
		int retry,
		int tries,
		String status,
		String statusReason,
		long statusTime,
		long insertTime,	
		long lastTryTime,
		String insertTimeText,
		String statusTimeText
		)
{
	 ResultSet rs = null;
	 PreparedStatement p=null;
	 
	 try
	 {
		 String update = "insert into command_queue (device_id, external_id, command, retry, tries,"
			 		+ " status, status_reason, status_time,insert_time,last_try_time,insert_time_text,status_time_text ) values (?,?,?,?,?,?,?,?,?,?,?,?)";
		logger.debug(update);
		int generatedId=-1;
		p = conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
		p.setInt(1, deviceId);
		p.setLong(2, externalId);
		p.setString(3, command);
		p.setInt(4, retry);
		p.setInt(5, tries);
		
		p.setString(6, status);
		p.setString(7, statusReason);
		p.setLong(8, statusTime);
		p.setLong(9, insertTime);
		p.setLong(10, lastTryTime);	
		p.setString(11, insertTimeText);
		p.setString(12, statusTimeText);
		 	
		p.executeUpdate();
		rs= p.getGeneratedKeys();
  		if (rs.next()) {
 			 generatedId = rs.getInt(1);
  		}
  		// -1 marks that getGeneratedKeys produced no row; it is turned into null, never returned
  		// as an id.
  		if(generatedId==-1)
  			return null;
  		return new Integer(generatedId);
		 	
	 }
	 catch(Exception e)
	 {
		 logger.error("Exception",e); 
	 }
	 finally
	 {
		 try
		 {
		 	rs.close();
		 }
		 catch(Exception e){}
		 try
		 {
			 p.close();
		 }
		 catch(Exception e){}
	 }
	 return null;
}

/**
 * Sets one queued command's status, reason and status time by id. It returns true only when
 * exactly one row changed, so an unknown id, or an update that fails, gives false.
 */
public   boolean updateCommandStatusTime(int id,
		String status,String statusReason, long statusTime,String statusTimeText)
{
	
	 ResultSet r=null;	
	 PreparedStatement p = null;
	 try
	 {
		 String command="update command_queue set status=?,status_reason=?,status_time=?,status_time_text=? where (id=?);";
		 p=conn.prepareStatement(command);
		 p.setString(1, status);
		 p.setString(2, statusReason);
		 p.setLong(3, statusTime);
		 p.setString(4, statusTimeText);
		
		 p.setInt(5, id);
				 
		 int result = p.executeUpdate( );
		 p.close();
		 // executeUpdate's count is the number of matched rows. Since id is the only filter, it is
		 // either 1 or 0.
		 if(result==1)
		 	return true;
		 
	 }
	 catch(Exception e)
	 {
		 logger.error("Exception",e);	
	 }
	 finally
	 {
		 try
		 {
		 	r.close();
		 }
		 catch(Exception e)
		 {
			 
		 }
		 try
		 {
			 p.close();
		 }
		 catch(Exception e)
		 {
			 
		 }
	 }
	 
	 return false;
	
}

/**
 * Adds one to a queued command's tries and records the retry time. It returns true only when
 * exactly one row was updated.
 */
public  boolean incrementCommandRetries(int id, long retryTime)
{
	
	 ResultSet r=null;	
	 PreparedStatement p = null;
	 try
	 {
		 // tries is incremented inside the SQL, so the new count never depends on a value read
		 // earlier in Java, even when two callers update the same command.
		 String command="update command_queue set tries=tries+1,last_try_time=? where (id=?);";
		 p=conn.prepareStatement(command);
		 p.setLong(1, retryTime);
		 p.setInt(2, id);
				 
		 int result = p.executeUpdate( );
		 p.close();
		 if(result==1)
		 	return true;
		 
	 }
	 catch(Exception e)
	 {
		 logger.error("Exception",e);	
	 }
	 finally
	 {
		 try
		 {
		 	r.close();
		 }
		 catch(Exception e)
		 {
			 
		 }
		 try
		 {
			 p.close();
		 }
		 catch(Exception e)
		 {
			 
		 }
	 }
	 
	 return false;
	
}


/**
 * Returns the distinct devices that have commands inserted after from whose status appears in
 * includeList. A row that fails to map is silently skipped, and a query failure returns the
 * devices collected so far.
 */
public ArrayList<Integer> getDevicesWithPendingCommands(
		String includeList
		,long from)	 
{
	String comando="";
	PreparedStatement p=null;
	ResultSet r=null;
	
	 // includeList is inserted into the SQL text as it stands. It must already be a valid SQL
	 // list, quoted if the statuses are text, such as 'a','b'. Only from is bound as a parameter.
	 comando="select distinct command_queue.device_id  from command_queue where (status in ("+includeList+") and insert_time>?) ;";
	
	 	
	 
	 ArrayList<Integer> devices= new ArrayList<Integer>();
	 try
	 {
		 p = conn.prepareStatement(comando);
		 p.setLong(1, from);
		 r = p.executeQuery();
		 while(r.next())
		 {
			 
			 try
			 {
				int deviceId = r.getInt(1); 		
	 			devices.add(deviceId);
			 }
			 catch(Exception e)
			 {
			 }
			
		 }
	 }
	 catch(Exception e)
	 {
		 logger.error("Exception",e);
	 }
	 finally
	 {
		 try
		 {
			 r.close();
		 }
		 catch(Exception e)
		 {
			 
		 }
		 try
		 {
			 p.close();
		 }
		 catch(Exception e)
		 {
			 
		 }
	 }
	 return devices;
}

/**
 * Loads one queued command by id, with an explicit column list so the positions do not depend on
 * the table's column order. It returns null when the id is missing, when the row fails to map, or
 * when the query fails.
 */
public ST4340Command getCommandInfo(int commandId)
{
	String comando="";
	PreparedStatement p=null;
	ResultSet r=null;
	
	 comando="select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,"
		 		+ "command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,"
		 		+ "command_queue.status_time,command_queue.insert_time,command_queue.last_try_time"
		 		+ "  from command_queue where (id=?);";
	
	 	
	 ST4340Command cmd=null;
	 try
	 {
		 p = conn.prepareStatement(comando);
		 p.setInt(1, commandId);
		 r = p.executeQuery();
		 if(r.next())
		 {
			 
			 try
			 {
				
				 int id = r.getInt(1);
	 			int deviceId	 =r.getInt(2);
				long externalId = r.getLong(3);
	 			String command = r.getString(4);				
	 			// retry is written by insertCommandToSend as an int and read back with getBoolean,
	 			// so by JDBC rules 0 becomes false and 1 becomes true.
	 			boolean retry = r.getBoolean(5);
	 			int tries = r.getInt(6);				
	 			String status =  r.getString(7);
	 			String statusReason = r.getString(8);
	 			Long statusTime = r.getLong(9);
	 			Long insertTime =  r.getLong(10);				
	 			Long lastTryTime =  r.getLong(11);
	 			
	 			
	 			// The constructor takes insertTime and lastTryTime before status, statusReason and
	 			// statusTime, which is a different order from the select list.
	 			cmd= new ST4340Command(id, deviceId, externalId,
							command, retry, tries, insertTime,lastTryTime, status, statusReason ,statusTime);
	 			// Returning here still runs finally, so r and p are closed before the caller gets
	 			// the command.
	 			return cmd;
			 }
			 catch(Exception e)
			 {
				
			 }
			
		 }
	 }
	 catch(Exception e)
	 {
		 logger.error("Exception",e);
	 }
	 finally
	 {
		 try
		 {
			 r.close();
		 }
		 catch(Exception e)
		 {
			 
		 }
		 try
		 {
			 p.close();
		 }
		 catch(Exception e)
		 {
			 
		 }
	 }
	 return null;
}

/**
 * Returns the device's commands whose status is in includeList, in ascending id, which is
 * insertion order for generated ids. As in getDevicesWithPendingCommands, includeList goes into
 * the SQL text verbatim, and a query failure returns the commands collected so far.
 */
public ArrayList<ST4340Command> getPendingCommands(
		int deviceId
		,String includeList)	 
{
	String comando="";
	PreparedStatement p=null;
	ResultSet r=null;
	
	 comando="select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,"
		 		+ "command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,"
		 		+ "command_queue.status_time,command_queue.insert_time,command_queue.last_try_time"
		 		+ "  from command_queue where (device_id=? and status in ("+includeList+") )  order by id;";
	
	 	
	 ArrayList<ST4340Command> commands= new ArrayList<ST4340Command>();
	 try
	 {
		 p = conn.prepareStatement(comando);
		 p.setInt(1, deviceId);
		 r = p.executeQuery();
		 ST4340Command cmd=null;
		 while(r.next())
		 {
			 
			 try
			 {
				
				 int id = r.getInt(1);	
				// Position 2 is not read; deviceId comes from the argument, which the WHERE clause
				// makes equal.
				long externalId =
				 r.getLong(3);
	 			String command = r.getString(4);				
	 			boolean retry = r.getBoolean(5);
	 			int tries = r.getInt(6);				
	 			String status =  r.getString(7);
	 			String statusReason = r.getString(8);
	 			Long statusTime = r.getLong(9);
	 			Long insertTime =  r.getLong(10);				
	 			Long lastTryTime =  r.getLong(11);
	 			
	 			
	 			cmd= new ST4340Command(id, deviceId, externalId,
							command, retry, tries, insertTime,lastTryTime, status, statusReason ,statusTime);
				
			 }
			 catch(Exception e)
			 {
				 continue;
			 }
			 commands.add(cmd);
		 }
	 }
	 catch(Exception e)
	 {
		 logger.error("Exception",e);
	 }
	 finally
	 {
		 try
		 {
			 r.close();
		 }
		 catch(Exception e)
		 {
			 
		 }
		 try
		 {
			 p.close();
		 }
		 catch(Exception e)
		 {
			 
		 }
	 }
	 return commands;
}

/**
 * Returns the device's commands inserted at or after from whose text contains filter, in ascending
 * id.
 */
public ArrayList<ST4340Command> getSentCommands(
		int deviceId
		,long from, String filter)	 
{
	String comando="";
	PreparedStatement p=null;
	ResultSet r=null;
	
	 comando="select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,"
		 		+ "command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,"
		 		+ "command_queue.status_time,command_queue.insert_time,command_queue.last_try_time"
		 		+ "  from command_queue where (device_id=? and insert_time>=? and command like ? )  order by id;";
	
	 	
	 ArrayList<ST4340Command> commands= new ArrayList<ST4340Command>();
	 try
	 {
		 p = conn.prepareStatement(comando);
		 p.setInt(1, deviceId);
		 p.setLong(2,from);
		 // The filter is wrapped in % for a substring match, so "AB" becomes "%AB%". Any % or _
		 // inside filter keeps its LIKE meaning, and a null filter becomes the text "%null%".
		 p.setString(3, "%"+filter+"%");
		 r = p.executeQuery();
		 ST4340Command cmd=null;
		 while(r.next())
		 {
			 
			 try
			 {
				
				 int id = r.getInt(1);	
				long externalId =
				 r.getLong(3);
	 			String command = r.getString(4);				
	 			boolean retry = r.getBoolean(5);
	 			int tries = r.getInt(6);				
	 			String status =  r.getString(7);
	 			String statusReason = r.getString(8);
	 			Long statusTime = r.getLong(9);
	 			Long insertTime =  r.getLong(10);				
	 			Long lastTryTime =  r.getLong(11);
	 			
	 			
	 			cmd= new ST4340Command(id, deviceId, externalId,
							command, retry, tries, insertTime,lastTryTime, status, statusReason ,statusTime);
				
			 }
			 catch(Exception e)
			 {
				 continue;
			 }
			 commands.add(cmd);
		 }
	 }
	 catch(Exception e)
	 {
		 logger.error("Exception",e);
	 }
	 finally
	 {
		 try
		 {
			 r.close();
		 }
		 catch(Exception e)
		 {
			 
		 }
		 try
		 {
			 p.close();
		 }
		 catch(Exception e)
		 {
			 
		 }
	 }
	 return commands;
}


/**
 * Returns the device's raw messages with time_millis strictly after from whose text contains
 * filter, in ascending id. Unlike the command readers, a query failure returns null, and finally
 * still closes r and p.
 */
public ArrayList<ST4340RawData> getRawData(
		int deviceId
		,long from, String filter) 
{
	String comando="";
	PreparedStatement p=null;
	ResultSet r=null;
	
	 comando="select raw_data.id,raw_data.device_id,raw_data.raw_data,"
		 		+ "raw_data.time_millis,raw_data.time_text"		 		
		 		+ " from raw_data where (device_id=? and time_millis>? and raw_data like ? )  order by id;";
	
	 	
	 ArrayList<ST4340RawData> found= new ArrayList<ST4340RawData>();
	 try
	 {
		 p = conn.prepareStatement(comando);
		 p.setInt(1, deviceId);
		 p.setLong(2,from);
		 // The same substring wrapping as in getSentCommands: "AB" becomes "%AB%", and a null
		 // filter searches for the text "null".
		 p.setString(3, "%"+filter+"%");
		 r = p.executeQuery();
		 ST4340RawData info=null;
		 while(r.next())
		 {			 
			 try
			 {				 
				
	 			String data = r.getString(3);
	 			long timeMillis = r.getLong(4);
	 			
	 			String timeText = r.getString(5);
	 			
	 			info= new ST4340RawData(deviceId,data,timeMillis,timeText);
				
			 }
			 catch(Exception e)
			 {
				 continue;
			 }
			 found.add(info);
		 }
	 }
	 catch(Exception e)
	 {
		 logger.error("Exception",e);
		 return null;
	 }
	 finally
	 {
		 try
		 {
			 r.close();
		 }
		 catch(Exception e)
		 {
			 
		 }
		 try
		 {
			 p.close();
		 }
		 catch(Exception e)
		 {
			 
		 }
	 }
	 return found;
	}

/**
 * Counts the emails of all devices queued strictly after compareTime. compareTime is concatenated
 * as digits into the SQL text. It returns null when the query fails, so 0 always means no emails.
 */
public Integer getEmailCountWithinInterval(
		long compareTime
		){
	String comando="select count(id) from emails where queue_time_millis > "+compareTime+";";
	ResultSet r=null;	
	Statement p=null;
try{
	 p = conn.createStatement();
	r = p.executeQuery(comando);
	if(r.next()){
		return r.getInt(1);
	}
}catch(Exception e){
	logger.error("Exception",e);
} finally{		
	try{
		 r.close();
	 }catch(Exception e){}
	try{
		 p.close();
	 }catch(Exception e){}
}
return null;
}




/**
 * Returns one sensor parameter's values for the device with time_millis strictly between from and
 * to; neither end is included. Exceptions are swallowed without logging and give null. The select
 * list fixes the 17 positions that getParameterValueFromResultSet reads.
 */
@Override
public ArrayList<DeviceParameterValue> getParameterValuesWithinInterval(int deviceId, int sensor_id,
		String parameter_name, long from, long to) {
	String comando="select parameter_value.id,parameter_value.device_id,parameter_value.result_id,"
			+ "parameter_value.reading_source,parameter_value.sensor_id,parameter_value.sensor_type,"
			+ "parameter_value.parameter_name,parameter_value.parameter_value,parameter_value.parameter_unit,"
			+ "parameter_value.other_data,parameter_value.has_coordinates,parameter_value.latitude,parameter_value.longitude,"
			+ "parameter_value.time_millis,parameter_value.time_text,parameter_value.server_read_time_millis,"
			+ "parameter_value.server_read_time_text"
			+ " from parameter_value where (device_id=? AND sensor_id=? AND parameter_name=?"
			+ " AND time_millis>? AND time_millis<?) ";
	ResultSet r=null;
	PreparedStatement p = null;
	try{
		p = conn.prepareStatement(comando);
		p.setInt(1, deviceId);
		p.setInt(2, sensor_id);		
		p.setString(3, parameter_name);
		p.setLong(4, from);
		p.setLong(5, to);
		r= p.executeQuery();
		
		// The return value is computed before finally runs, so the whole list is read before r and
		// p are closed.
		return getMultipleParameterValueFromResultSet(r);
		
	}catch(Exception e){
		
	}finally
	{
		try{r.close();p.close();}catch(Exception e){}
	}
	
	
	return null;
}

/**
 * Walks r from its current position to the end and turns each row into a DeviceParameterValue.
 * Rows that map to null are left out. It returns null only when moving through r fails, for
 * example when r is null.
 */
public ArrayList getMultipleParameterValueFromResultSet(ResultSet r){
	
	 ArrayList<DeviceParameterValue> objects=null;
	 
	 try{
		
		 objects = new ArrayList<DeviceParameterValue>();
		 while(r.next())
	 	{
			try{
				DeviceParameterValue object = getParameterValueFromResultSet(r);
				if(object!=null)
					objects.add(object);
			}catch(Exception e){
				e.printStackTrace();
			}				
	 	}
		
	 } catch (Exception e) {
	   return null;
	}
	 return objects;
}

/**
 * Reads the row r currently points at, without advancing it, using the 17 positions of the select
 * list in getParameterValuesWithinInterval. On a read error it prints the stack trace and returns
 * null, which getMultipleParameterValueFromResultSet skips.
 */
public DeviceParameterValue getParameterValueFromResultSet(ResultSet r){
	 try{
		 int id= r.getInt(1);
		 int device_id= r.getInt(2);
		 int result_id= r.getInt(3);
		 String reading_source= r.getString(4);
		 int sensor_id= r.getInt(5);
		 String sensor_type= r.getString(6);
		 String parameter_name= r.getString(7);
		 String parameter_value= r.getString(8);
		 String parameter_unit= r.getString(9);
		 String other_data= r.getString(10);
		 boolean hasCoordinates= r.getBoolean(11);
		 float latitude= r.getFloat(12);
		 float longitude= r.getFloat(13);
		 long time_millis= r.getLong(14);
		 String time_text= r.getString(15);
		 long server_read_time_millis= r.getLong(16);
		 String server_read_time_text= r.getString(17);
			
		 DeviceParameterValue info= new DeviceParameterValue(id,device_id,result_id,reading_source,
					sensor_id,sensor_type,parameter_name,
					parameter_value,parameter_unit,other_data,
					hasCoordinates,
					latitude,longitude,time_millis,time_text,
					server_read_time_millis,server_read_time_text);
						
		 return info;
	 }catch(Exception w)
	 {
		 w.printStackTrace();	
	 }
 	
 return null;
}

/**
 * Inserts one parameter value and returns its generated id, or null when no key came back or the
 * insert failed. The SQL omits INTO, which MySQL's INSERT syntax allows.
 */
public Integer insertParameterValue(
		int device_id,
		int result_id,
		String reading_source,
		int sensor_id,
		String sensor_type,
		String parameter_name,
		String parameter_value,
		String parameter_unit,
		String other_data,
		boolean has_coordinates,
		float latitude,
		float longitude,
		long time_millis,
		String time_text,
		long server_read_time_millis,
		String server_read_time_text
		)
{
	 ResultSet rs = null;
	 PreparedStatement p=null;
	 
	 try
	 {
		 String update ="insert parameter_value (device_id, result_id, reading_source, sensor_id, sensor_type,"
	 			+ " parameter_name, parameter_value, parameter_unit,other_data,has_coordinates,latitude,longitude,"
	 			+ "time_millis,time_text,server_read_time_millis,server_read_time_text ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";		 
		logger.debug(update);
		int generatedId=-1;
		p = conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
		p.setInt(1, device_id);
		p.setInt(2, result_id);
		p.setString(3, reading_source);
		p.setInt(4, sensor_id);
		p.setString(5, sensor_type);
		
		p.setString(6, parameter_name);
		p.setString(7, parameter_value);
		p.setString(8, parameter_unit);
		p.setString(9, other_data);
		p.setBoolean(10, has_coordinates);
		p.setFloat(11, latitude);
		p.setFloat(12, longitude);		
		p.setLong(13, time_millis);
		p.setString(14, time_text);
		p.setLong(15, server_read_time_millis);
		p.setString(16, server_read_time_text);
		 	
		p.executeUpdate();
		rs= p.getGeneratedKeys();
		 if (rs.next()) {
			 generatedId = rs.getInt(1);
		 }
		 if(generatedId==-1)
			 return null;
		 return generatedId;
		 	
	 }
	 catch(Exception e)
	 {
		 logger.error("Exception",e); 
	 }
	 finally
	 {
		 try
		 {
		 	rs.close();
		 }
		 catch(Exception e){}
		 try
		 {
			 p.close();
		 }
		 catch(Exception e){}
	 }
	 return null;
}

/**
 * Sums odometer_increase over the device's reads with time_date_millis between from and to, both
 * ends included. SUM over no rows is SQL NULL, which getFloat returns as 0, so an empty range
 * gives 0.0, not null. null means the query failed.
 */
public Float getOdometerIncreaseWithinInterval(
		int deviceId,long from, long to){
	String comando="";
	
	 comando="select sum(odometer_increase) from odometer_reads where (device_id=? and time_date_millis >= ? and time_date_millis <= ? );";
	 
	 
	 	Float sum = null;
	 ResultSet r=null;
	 	PreparedStatement p=null;
	 	try{
	 		p = conn.prepareStatement(comando);
	 		p.setInt(1, deviceId);
	 		p.setLong(2, from);
	 		p.setLong(3, to);
	 		r = p.executeQuery();
	 		// An aggregate query returns one row, so the loop reads the sum once and leaves at
	 		// break.
	 		while(r.next())
	 			try {
	 				sum = r.getFloat(1);
	 				break;
				} catch (Exception e) {
				}
	 		
	 		return sum;
	 	}catch(Exception e){
	 		logger.error("Exception",e);
	 	}finally{		
	 		try{
	 			 r.close();
	 		}catch(Exception e){}
	 		try{
	 			 p.close();
	 		 }catch(Exception e){}
	 	}
	return null;
}

}
