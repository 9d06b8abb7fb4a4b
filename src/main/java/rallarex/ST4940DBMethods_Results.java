/*
 * Stores and reads device tracking data through one JDBC connection held in the public conn field.
 * conectar opens that connection and desconectar closes it, and every other method expects it to
 * be open. Each reading goes into the results history through insertResult and is mirrored into
 * last_result by insertLastResult. Keepalives, power events, raw frames, odometer reads, J1939 and
 * fuel readings, emails, command history and the outgoing command queue each have their own
 * insert, lookup and age-based delete methods. Readers fill ST4940ResultPoint, Email,
 * ST4940Command and similar objects by column position, so they depend on each table's physical
 * column order. Most failures are logged and reported as false, null, 0 or an empty or partial
 * collection rather than thrown.
 */
package rallarex;

import elverix_mail_sender.Email;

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

public class ST4940DBMethods_Results extends GenericResultsDB {
	
	/**
	 * Log output is filed under the ST4940DBMethods category, so the log4j level and appenders set
	 * for that class also govern every message written here.
	 */
	Logger logger = Logger.getLogger(ST4940DBMethods.class);
	
	/**
	 * Shared by every query and update in the class. It stays null until conectar succeeds, and
	 * desconectar closes it without clearing it. Because it is public, outside code can swap or
	 * close it, and every method here then runs against whatever connection is present.
	 */
	public Connection conn = null;	
    
    /**
     * Reports whether the shared connection can still be used. It returns false when conectar has
     * never succeeded, when the driver says the connection is closed or broken, or when the check
     * itself throws. Callers can use it to decide whether to reconnect before running any other
     * method.
     */
    public boolean validateIfIsConnectedToDB(){
		try{
    		if(conn == null){
    			return false;
    		}
    		else {
    			// Connection.isValid takes its timeout in seconds, so this check can block for up
    			// to ten seconds against a database that does not answer. A closed connection
    			// returns false at once.
    			boolean isValid = conn.isValid(10);
    			logger.debug("CONEXION ES VALIDA MYSQL "+isValid);
    			return isValid;
    		}
    		
		}
		catch(Exception e){
			logger.error("Exception", e);
		}
		return false;
	}
   
   @Override
   public void desconectar(){
		try{
			conn.close();
		}	
		catch(Exception e){
		}
	}
	
   @Override
   public boolean conectar(String driverBaseDatos,String urlBaseDatos,String userName,String password){
		try{
			
			/* Load the JDBC driver and establish a connection. */
			Class.forName(driverBaseDatos).newInstance();
			Properties connectionProps = new Properties();
			connectionProps.put("user", userName);
			connectionProps.put("password", password);
			// Passed to the driver as a connection property, so the connection is opened with SSL
			// whenever the server offers it.
			connectionProps.put("useSSL", "true");
			// The URL picks the driver and database, and the properties carry the user and
			// password, so credentials never have to appear in the URL. If getConnection throws,
			// the assignment does not happen and any earlier connection stays in conn.
			conn = DriverManager.getConnection(urlBaseDatos,connectionProps);
			
			return(true);
		}
		catch(SQLException sqle){
			logger.error("SQL Exception",sqle);
			sqle.printStackTrace();
			return(false);
		}
		catch(Exception e){
            e.printStackTrace();
            return(false);
        }
	}
   
   /**
    * Appends one reading to the results history table and returns true, or false if preparing or
    * executing the insert throws. idresult is written as NULL so the database assigns it. The bind
    * order has to match the column list in the SQL text exactly, and the readers below depend on
    * the same layout.
    */
   public boolean insertResult(int idDevice, String tag, float latitude, float longitude, long time, String timeInText, int locationType, String battery,
   		long serverReadTime, int eventType, int zoneId, String speed, String MCC, String MNC, String LAC, String CID, int bearing,
   		int externalEventId, String externalEventSource, String externalEventName, String externalEventCategory, String externalEventParams, 
   		String ignition, int analog1, int analog2, long odometer, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2, String otherParams,
   		int digital1, int digital2, boolean hasDigital1, boolean hasDigital2, String catDigital1, String catDigital2, String evtDigital1, String evtDigital2){
		try{
			PreparedStatement statement;
			// There are 41 placeholders for the 41 columns after idresult. Adding a column means
			// extending the list, adding a placeholder and adding a setter at the matching index.
			// Each reader's positional getters would also move by one for every column added
			// before the tag column.
			String update = "insert into results (idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,"+
			"external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,digital1,digital2,has_digital1,has_digital2,cat_digital1,cat_digital2,evt_digital1,evt_digital2,tag ) "+
			"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			int id = -1;
			statement = conn.prepareStatement(update);
		    statement.setInt(1, idDevice);
		    statement.setFloat(2, latitude);
		    statement.setFloat(3, longitude);
		    statement.setLong(4,time);
		    // The timeInText column is rebuilt from the device time with java.util.Date.toString,
		    // in the JVM's default time zone, in the form "EEE MMM dd HH:mm:ss zzz yyyy". This
		    // treats time as milliseconds since the epoch.
		    statement.setString(5,new Date(time).toString());
		    statement.setInt(6, locationType);
		    statement.setString(7, battery);
		    statement.setLong(8,serverReadTime);
		    statement.setInt(9, eventType);
		    statement.setInt(10, zoneId);
		    statement.setString(11, speed);
		    statement.setString(12, MCC);
		    statement.setString(13, MNC);
		    statement.setString(14, LAC);
		    statement.setString(15, CID);
		    statement.setInt(16, bearing);
		    statement.setInt(17, externalEventId);
		    statement.setString(18, externalEventSource);
		    statement.setString(19, externalEventName);
		    statement.setString(20, externalEventCategory);
		    statement.setString(21, externalEventParams);
		    statement.setString(22, ignition);
		    statement.setInt(23, analog1);
		    statement.setInt(24, analog2);
		    statement.setBoolean(25, hasAnalog1);
		    statement.setBoolean(26, hasAnalog2);
		    statement.setInt(27, catAnalog1);
		    statement.setInt(28, catAnalog2);
		    statement.setString(29, evtAnalog1);
		    statement.setString(30, evtAnalog2);
		    statement.setLong(31, odometer);
		    statement.setString(32, otherParams);
		    statement.setInt(33, digital1);
		    statement.setInt(34, digital2);
		    statement.setBoolean(35, hasDigital1);
		    statement.setBoolean(36, hasDigital2);
		    statement.setString(37, catDigital1);
		    statement.setString(38, catDigital2);
		    statement.setString(39, evtDigital1);
		    statement.setString(40, evtDigital2);
		    statement.setString(41, tag);
		    
		    // The statement is closed only on the success path. If executeUpdate throws, control
		    // jumps to the catch, which logs the exception and returns false without closing it.
		    statement.executeUpdate();
		    statement.close();
		    return true;
		}		
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
   }
   
   
 /**
  * Writes the same reading into last_result as an upsert. A new key inserts a row, and a key that
  * already exists has its row overwritten in place. If last_result's unique key is the device id,
  * the table keeps only the latest reading for each device, which getLastKnownExactPosition then
  * reads. It returns false when the statement throws.
  */
 public boolean insertLastResult(int idDevice, String tag, float latitude, float longitude, long time, String timeInText, int locationType, String battery,
   		long serverReadTime, int eventType, int zoneId, String speed, String MCC, String MNC, String LAC, String CID, int bearing,
   		int externalEventId, String externalEventSource, String externalEventName, String externalEventCategory, String externalEventParams, 
   		String ignition, int analog1, int analog2, long odometer, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2, String otherParams,
   		int digital1, int digital2, boolean hasDigital1, boolean hasDigital2, String catDigital1, String catDigital2, String evtDigital1, String evtDigital2){
		try{
			PreparedStatement statement;
			// The upsert has two groups of placeholders. The first 41 fill the insert values,
			// starting with iddevice. The next 40 fill the UPDATE assignments, which leave out
			// iddevice, so 41 + 40 = 81 parameters in total. Unlike results, last_result has no
			// idresult column, so its positions start at iddevice.
			String update = "insert into last_result (iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,"+
			"external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,digital1,digital2,has_digital1,has_digital2,cat_digital1,cat_digital2,evt_digital1,evt_digital2,tag ) "+
			"values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) "+
			" ON DUPLICATE KEY UPDATE "+
			" latitude=?, longitude=?, devicetime=?, timeInText=?,locationType=?,battery=?,serverreadtime=?,eventType=?,zoneId=?,speed=?,MCC=?,MNC=?,LAC=?,CID=?,"+
			"bearing=?,external_event_id=?,external_event_source=?,external_event_name=?,external_event_category=?,external_event_params=?,ignition=?,"+
			"analog1=?,analog2=?,has_analog1=?,has_analog2=?,cat_analog1=?,cat_analog2=?,evt_analog1=?,evt_analog2=?,odometer_read=?,other_params=?,"+
			"digital1=?,digital2=?,has_digital1=?,has_digital2=?,cat_digital1=?,cat_digital2=?,evt_digital1=?,evt_digital2=?,tag=? ;";
			
			
			int id = -1;
			statement = conn.prepareStatement(update);
		    statement.setInt(1, idDevice);
		    statement.setFloat(2, latitude);
		    statement.setFloat(3, longitude);
		    statement.setLong(4,time);
		    statement.setString(5,new Date(time).toString());
		    statement.setInt(6, locationType);
		    statement.setString(7, battery);
		    statement.setLong(8,serverReadTime);
		    statement.setInt(9, eventType);
		    statement.setInt(10, zoneId);
		    statement.setString(11, speed);
		    statement.setString(12, MCC);
		    statement.setString(13, MNC);
		    statement.setString(14, LAC);
		    statement.setString(15, CID);
		    statement.setInt(16, bearing);
		    statement.setInt(17, externalEventId);
		    statement.setString(18, externalEventSource);
		    statement.setString(19, externalEventName);
		    statement.setString(20, externalEventCategory);
		    statement.setString(21, externalEventParams);
		    statement.setString(22, ignition);
		    statement.setInt(23, analog1);
		    statement.setInt(24, analog2);
		    statement.setBoolean(25, hasAnalog1);
		    statement.setBoolean(26, hasAnalog2);
		    statement.setInt(27, catAnalog1);
		    statement.setInt(28, catAnalog2);
		    statement.setString(29, evtAnalog1);
		    statement.setString(30, evtAnalog2);
		    statement.setLong(31, odometer);
		    statement.setString(32, otherParams);
		    statement.setInt(33, digital1);
		    statement.setInt(34, digital2);
		    statement.setBoolean(35, hasDigital1);
		    statement.setBoolean(36, hasDigital2);
		    statement.setString(37, catDigital1);
		    statement.setString(38, catDigital2);
		    statement.setString(39, evtDigital1);
		    statement.setString(40, evtDigital2);
		    statement.setString(41, tag);
			
		    
		    
		    
		    
		    // The update group starts again at latitude with index 42 and runs to tag at 81. It
		    // repeats the insert values, so the stored row is the same whichever branch the
		    // database takes.
		    statement.setFloat(42, latitude);
		    statement.setFloat(43, longitude);
		    statement.setLong(44,time);
		    statement.setString(45,new Date(time).toString());
		    statement.setInt(46, locationType);
		    statement.setString(47, battery);
		    statement.setLong(48,serverReadTime);
		    statement.setInt(49, eventType);
		    statement.setInt(50, zoneId);
		    statement.setString(51, speed);
		    statement.setString(52, MCC);
		    statement.setString(53, MNC);
		    statement.setString(54, LAC);
		    statement.setString(55, CID);
		    statement.setInt(56, bearing);
		    statement.setInt(57, externalEventId);
		    statement.setString(58, externalEventSource);
		    statement.setString(59, externalEventName);
		    statement.setString(60, externalEventCategory);
		    statement.setString(61, externalEventParams);
		    statement.setString(62, ignition);
		    statement.setInt(63, analog1);
		    statement.setInt(64, analog2);
		    statement.setBoolean(65, hasAnalog1);
		    statement.setBoolean(66, hasAnalog2);
		    statement.setInt(67, catAnalog1);
		    statement.setInt(68, catAnalog2);
		    statement.setString(69, evtAnalog1);
		    statement.setString(70, evtAnalog2);
		    statement.setLong(71, odometer);
		    statement.setString(72, otherParams);
		    statement.setInt(73, digital1);
		    statement.setInt(74, digital2);
		    statement.setBoolean(75, hasDigital1);
		    statement.setBoolean(76, hasDigital2);
		    statement.setString(77, catDigital1);
		    statement.setString(78, catDigital2);
		    statement.setString(79, evtDigital1);
		    statement.setString(80, evtDigital2);
		    statement.setString(81, tag);
		    
		    statement.executeUpdate();
		    statement.close();
		    return true;
		}		
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
   }
 
 
 /**
  * Returns the device's readings whose device time lies in the closed range from startTime to
  * endTime, oldest first, keeping only location types 0 and 1. A row that fails to convert is
  * skipped. A failure of the query as a whole is logged, and the method then returns the points
  * gathered so far, which may be none.
  */
 public ArrayList<ST4940ResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
		ResultSet rs = null;
		PreparedStatement statement;
		String comando ="";
		// Both bounds are inclusive. The locationType filter limits results to types 0 and 1.
		// getResultPointsWithinIntervalFilteringByREADTime_include_no_position is the variant that
		// widens this to all non-negative types.
		comando="select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		logger.debug(comando);
		ArrayList<ST4940ResultPoint> pointsInfo = new ArrayList<ST4940ResultPoint>();
		try{
			statement = conn.prepareStatement(comando);
			// The int device id is bound as a long. JDBC widens it, so the match against iddevice
			// is unchanged.
			statement.setLong(1, (long)deviceId);
			statement.setLong(2, startTime);
			statement.setLong(3, endTime);
			rs = statement.executeQuery();
			ST4940ResultPoint point=null;
			while (rs.next()) {
				try{
					
					// Columns are read by position from select *, so these indexes assume the
					// results table's physical order: idresult first, then the insert column list.
					// Position 11 is not read. Reordering or inserting columns in the table shifts
					// every later index.
					int resultId = rs.getInt(1);
					int device = rs.getInt(2);
					Float latitude = rs.getFloat(3);
					Float longitude = rs.getFloat(4);
					Long time = rs.getLong(5);
					String timeInText = rs.getString(6);
					int locationType = rs.getInt(7);
					int eventType = rs.getInt(10);
					String battery = rs.getString(8);
					long serverReadTime = rs.getLong(9);
					String speed = rs.getString(12);
					String MCC = rs.getString(13);
					String MNC = rs.getString(14);
					String LAC = rs.getString(15);
					String CID = rs.getString(16);
					int bearing = rs.getInt(17);
					
					int externalEventId = rs.getInt(18);
					String externalEventSource = rs.getString(19);
					String externalEventName = rs.getString(20);
					String externalEventCategory = rs.getString(21);
					String externalEventParams = rs.getString(22);
					
					String ignition = rs.getString(23);
					int analog1 = rs.getInt(24);
					int analog2 = rs.getInt(25);
					
					boolean hasAnalog1 = rs.getBoolean(26);
					boolean hasAnalog2 = rs.getBoolean(27);
					int catAnalog1 = rs.getInt(28);
					int catAnalog2 = rs.getInt(29);
					String evtAnalog1 = rs.getString(30);
					String evtAnalog2 = rs.getString(31);
					long odometer = rs.getLong(32);
					String otherParams = rs.getString(33);
					
					int digital1 = rs.getInt(34);
					int digital2 = rs.getInt(35);
					
					boolean hasDigital1 = rs.getBoolean(36);
					boolean hasDigital2 = rs.getBoolean(37);
					String catDigital1 = rs.getString(38);
					String catDigital2 = rs.getString(39);
					String evtDigital1 = rs.getString(40);
					String evtDigital2 = rs.getString(41);
					
					String tag = rs.getString(42);
					
					point = new ST4940ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText,locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID,
						eventType, bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,
						hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,
						evtDigital1,evtDigital2);
				}
				catch(Exception ee){
					// Skipping with continue keeps point from being added for the bad row. Without
					// it, the previous row's object would be appended a second time.
					continue;
				}
				// The try block either assigns a fresh point or leaves the loop iteration through
				// continue, so each row adds a distinct object.
				pointsInfo.add(point);
			}
			rs.close();
			statement.close();
		}
		catch(Exception e){
			logger.error("Exception", e);
		}
		logger.debug("EL TAMANO DE PUNTOS ES "+ pointsInfo.size());
		return pointsInfo;
	}
 
 
 	/**
 	 * Builds a comma-separated run of JDBC placeholders for an IN list. For example, a size of 3
 	 * gives "?,?,?", while a size of 0 or less gives an empty string.
 	 */
 	public String getQuestionMarks(int size){
 		try{
	 		StringBuilder text = new StringBuilder();
			// The first placeholder has no leading comma and every later one gets ",?", so the
			// result never ends or starts with a separator.
			for (int i = 0; i < size; i++) {
			  if(i==0){
				  text.append("?");
			  }
			  else{
				  text.append(",?");
			  }
			  
			}
			return(text.toString());
 		}
 		catch(Exception e){
 			return(null);
 		}
 	}
 
 /**
  * Like getResultPointsWithinInterval, but keeps only rows whose eventType is in events. The
  * location type filter applies only when ignoreEventsWithoutGPS is true. The events list must not
  * be null, because its size is read before the try block and a null list would throw straight to
  * the caller.
  */
 public ArrayList<ST4940ResultPoint> getResultPointsWithinIntervalFilteringByEventTypes(int deviceId, long startTime, long endTime,ArrayList<Integer> events, boolean ignoreEventsWithoutGPS) {
		ResultSet rs = null;
		PreparedStatement statement;
		String comando ="";
		// The placeholder count comes from events.size(). An empty list yields "in ()", which is
		// not valid SQL, so the query fails in the try block and the method returns an empty list
		// after logging.
		String inParameters = getQuestionMarks(events.size());
		if(inParameters==null){
			return(null);
		}
		
		// When ignoreEventsWithoutGPS is true, rows without location types 0 or 1 are dropped.
		// Otherwise every location type is returned.
		if(ignoreEventsWithoutGPS){
			comando="select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType in ("+inParameters+") and (locationType=0 or locationType=1))  order by devicetime;";
		}
		else{
			comando="select * from results where (iddevice=?  and devicetime >= ? and devicetime <= ? and eventType in ("+inParameters+") )  order by devicetime;";
		}
				
				
		logger.debug(comando);
		ArrayList<ST4940ResultPoint> pointsInfo = new ArrayList<ST4940ResultPoint>();
		try{
			statement = conn.prepareStatement(comando);
			statement.setLong(1, (long)deviceId);
			statement.setLong(2, startTime);
			statement.setLong(3, endTime);
			
			// Event ids are bound after the three fixed parameters. For example, events [5, 9, 12]
			// go to indexes 4, 5 and 6. A null element fails to unbox, and the outer catch then
			// returns an empty list.
			for(int i=0;i<events.size();i++){
				statement.setInt(4+i, (int)events.get(i));
			}
			
			rs = statement.executeQuery();
			ST4940ResultPoint point=null;
			while (rs.next()) {
				try{
					
					int resultId = rs.getInt(1);
					int device = rs.getInt(2);
					Float latitude = rs.getFloat(3);
					Float longitude = rs.getFloat(4);
					Long time = rs.getLong(5);
					String timeInText = rs.getString(6);
					int locationType = rs.getInt(7);
					int eventType = rs.getInt(10);
					String battery = rs.getString(8);
					long serverReadTime = rs.getLong(9);
					String speed = rs.getString(12);
					String MCC = rs.getString(13);
					String MNC = rs.getString(14);
					String LAC = rs.getString(15);
					String CID = rs.getString(16);
					int bearing = rs.getInt(17);
					
					int externalEventId = rs.getInt(18);
					String externalEventSource = rs.getString(19);
					String externalEventName = rs.getString(20);
					String externalEventCategory = rs.getString(21);
					String externalEventParams = rs.getString(22);
					
					String ignition = rs.getString(23);
					int analog1 = rs.getInt(24);
					int analog2 = rs.getInt(25);
					
					boolean hasAnalog1 = rs.getBoolean(26);
					boolean hasAnalog2 = rs.getBoolean(27);
					int catAnalog1 = rs.getInt(28);
					int catAnalog2 = rs.getInt(29);
					String evtAnalog1 = rs.getString(30);
					String evtAnalog2 = rs.getString(31);
					long odometer = rs.getLong(32);
					String otherParams = rs.getString(33);
					
					int digital1 = rs.getInt(34);
					int digital2 = rs.getInt(35);
					
					boolean hasDigital1 = rs.getBoolean(36);
					boolean hasDigital2 = rs.getBoolean(37);
					String catDigital1 = rs.getString(38);
					String catDigital2 = rs.getString(39);
					String evtDigital1 = rs.getString(40);
					String evtDigital2 = rs.getString(41);
					
					String tag = rs.getString(42);
					
					point = new ST4940ResultPoint(device, tag,resultId, latitude, longitude, time, timeInText,locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID,
						eventType, bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,
						hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,digital1,digital2,
						hasDigital1,hasDigital2,catDigital1,catDigital2,evtDigital1,evtDigital2);
				}
				catch(Exception ee){
					continue;
				}
				pointsInfo.add(point);
			}
			rs.close();
			statement.close();
		}
		catch(Exception e){
			logger.error("Exception", e);
		}
		logger.debug("EL TAMANO DE PUNTOS ES "+ pointsInfo.size());
		return pointsInfo;
	}
 
 /**
  * Returns the device's readings within the inclusive time range whose speed is at or above the
  * overspeed threshold, oldest first. The location type filter applies only when
  * ignoreEventsWithoutGPS is true. Unlike its siblings, this method does not log the size of the
  * result.
  */
 public ArrayList<ST4940ResultPoint> getOverspeedResultPointsWithinInterval(int deviceId, long startTime, long endTime, float overspeed, boolean ignoreEventsWithoutGPS) {
		ResultSet rs = null;
		PreparedStatement statement;
		String comando ="";
		
		if(ignoreEventsWithoutGPS){
			// insertResult writes speed as a string, so this comparison against a float parameter
			// relies on the database converting the stored text to a number.
			comando="select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and speed>=? and (locationType=0 or locationType=1))  order by devicetime;";
		}
		else{
			comando="select * from results where (iddevice=? and devicetime >= ? and devicetime <= ?  and speed>=?)  order by devicetime;";
		}
				
		
		logger.debug(comando);
		ArrayList<ST4940ResultPoint> pointsInfo = new ArrayList<ST4940ResultPoint>();
		try{
			statement = conn.prepareStatement(comando);
			statement.setLong(1, (long)deviceId);
			statement.setLong(2, startTime);
			statement.setLong(3, endTime);
			// The threshold is bound as a float. For example, 80.0 selects readings with a speed
			// of 80 or more.
			statement.setFloat(4, overspeed);
			rs = statement.executeQuery();
			ST4940ResultPoint point=null;
			while (rs.next()) {
				try{
					
					int resultId = rs.getInt(1);
					int device = rs.getInt(2);
					Float latitude = rs.getFloat(3);
					Float longitude = rs.getFloat(4);
					Long time = rs.getLong(5);
					String timeInText = rs.getString(6);
					int locationType = rs.getInt(7);
					int eventType = rs.getInt(10);
					String battery = rs.getString(8);
					long serverReadTime = rs.getLong(9);
					String speed = rs.getString(12);
					String MCC = rs.getString(13);
					String MNC = rs.getString(14);
					String LAC = rs.getString(15);
					String CID = rs.getString(16);
					int bearing = rs.getInt(17);
					
					int externalEventId = rs.getInt(18);
					String externalEventSource = rs.getString(19);
					String externalEventName = rs.getString(20);
					String externalEventCategory = rs.getString(21);
					String externalEventParams = rs.getString(22);
					
					String ignition = rs.getString(23);
					int analog1 = rs.getInt(24);
					int analog2 = rs.getInt(25);
					
					boolean hasAnalog1 = rs.getBoolean(26);
					boolean hasAnalog2 = rs.getBoolean(27);
					int catAnalog1 = rs.getInt(28);
					int catAnalog2 = rs.getInt(29);
					String evtAnalog1 = rs.getString(30);
					String evtAnalog2 = rs.getString(31);
					long odometer = rs.getLong(32);
					String otherParams = rs.getString(33);
					
					int digital1 = rs.getInt(34);
					int digital2 = rs.getInt(35);
					
					boolean hasDigital1 = rs.getBoolean(36);
					boolean hasDigital2 = rs.getBoolean(37);
					String catDigital1 = rs.getString(38);
					String catDigital2 = rs.getString(39);
					String evtDigital1 = rs.getString(40);
					String evtDigital2 = rs.getString(41);
					
					String tag = rs.getString(42);
					
					point = new ST4940ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText,locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID,
						eventType, bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,
						hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,
						evtDigital1,evtDigital2);
				}
				catch(Exception ee){
					continue;
				}
				pointsInfo.add(point);
				
			}
			rs.close();
			statement.close();
		}
		catch(Exception e){
			logger.error("Exception", e);
		}
		
		return pointsInfo;
	}
 
 /**
  * Returns, as an untyped Vector of ST4940ResultPoint, the device's readings of one eventType
  * within the inclusive device-time range, oldest first. There is no location type filter, so
  * readings without a fix are included. Rows that fail to convert are skipped.
  */
 public Vector getResultPointsForAnEventWithinInterval(int deviceId,int eventType, long startTime, long endTime) {
		ResultSet rs = null;
		PreparedStatement statement;
		
		String comando ="";
		comando="select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType=?)  order by devicetime;";
		
		logger.debug(comando);
		Vector pointsInfo = new Vector();
		try{
			statement = conn.prepareStatement(comando);
			statement.setLong(1, (long)deviceId);
			statement.setLong(2, startTime);
			statement.setLong(3, endTime);
			// Because the WHERE clause fixes eventType, the value passed to the constructor below
			// is the parameter rather than column 10, and it equals the stored value for every
			// returned row.
			statement.setInt(4, eventType);
			rs = statement.executeQuery();
			ST4940ResultPoint point=null;
			while (rs.next()) {
				try{
					
					int resultId = rs.getInt(1);
					int device = rs.getInt(2);
					Float latitude = rs.getFloat(3);
					Float longitude = rs.getFloat(4);
					Long time = rs.getLong(5);
					String timeInText = rs.getString(6);
					int locationType = rs.getInt(7);
					String battery = rs.getString(8);
					long serverReadTime = rs.getLong(9);
					String speed = rs.getString(12);
					String MCC = rs.getString(13);
					String MNC = rs.getString(14);
					String LAC = rs.getString(15);
					String CID = rs.getString(16);
					int bearing = rs.getInt(17);
					
					int externalEventId = rs.getInt(18);
					String externalEventSource = rs.getString(19);
					String externalEventName = rs.getString(20);
					String externalEventCategory = rs.getString(21);
					String externalEventParams = rs.getString(22);
					
					String ignition = rs.getString(23);
					int analog1 = rs.getInt(24);
					int analog2 = rs.getInt(25);
					
					boolean hasAnalog1 = rs.getBoolean(26);
					boolean hasAnalog2 = rs.getBoolean(27);
					int catAnalog1 = rs.getInt(28);
					int catAnalog2 = rs.getInt(29);
					String evtAnalog1 = rs.getString(30);
					String evtAnalog2 = rs.getString(31);
					long odometer = rs.getLong(32);
					String otherParams = rs.getString(33);
					
					int digital1 = rs.getInt(34);
					int digital2 = rs.getInt(35);
					
					boolean hasDigital1 = rs.getBoolean(36);
					boolean hasDigital2 = rs.getBoolean(37);
					String catDigital1 = rs.getString(38);
					String catDigital2 = rs.getString(39);
					String evtDigital1 = rs.getString(40);
					String evtDigital2 = rs.getString(41);
					
					String tag = rs.getString(42);
					
					point = new ST4940ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText,locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID,
						eventType, bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,
						hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,
						evtDigital1,evtDigital2);
				}
				catch(Exception ee){
					continue;
				}
				pointsInfo.addElement(point);
			}
			rs.close();
			statement.close();
		}
		catch(Exception e){
			logger.error("Exception", e);
		}
		logger.debug("EL TAMANO DE PUNTOS ES "+ pointsInfo.size());
		return pointsInfo;
	}
 
 
 @Override
 public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId, long startTime, long endTime) {
		ResultSet rs = null;
		PreparedStatement statement;
		String comando ="";
		// Filtering on serverreadtime catches readings that arrived in the window even if the
		// device stamped them earlier, for example readings buffered while offline and uploaded
		// later.
		comando="select * from results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";
		logger.debug(comando);
		Vector pointsInfo = new Vector();
		try{
			statement = conn.prepareStatement(comando);
			statement.setLong(1, (long)deviceId);
			statement.setLong(2, startTime);
			statement.setLong(3, endTime);
			rs = statement.executeQuery();
			ST4940ResultPoint point=null;
			while (rs.next()) {
				try{
					
					int resultId = rs.getInt(1);
					int device = rs.getInt(2);
					Float latitude = rs.getFloat(3);
					Float longitude = rs.getFloat(4);
					Long time = rs.getLong(5);
					String timeInText = rs.getString(6);
					int locationType = rs.getInt(7);
					int eventType = rs.getInt(10);
					String battery = rs.getString(8);
					long serverReadTime = rs.getLong(9);
					String speed = rs.getString(12);
					String MCC = rs.getString(13);
					String MNC = rs.getString(14);
					String LAC = rs.getString(15);
					String CID = rs.getString(16);
					int bearing = rs.getInt(17);
					
					int externalEventId = rs.getInt(18);
					String externalEventSource = rs.getString(19);
					String externalEventName = rs.getString(20);
					String externalEventCategory = rs.getString(21);
					String externalEventParams = rs.getString(22);
					
					String ignition = rs.getString(23);
					int analog1 = rs.getInt(24);
					int analog2 = rs.getInt(25);
					
					boolean hasAnalog1 = rs.getBoolean(26);
					boolean hasAnalog2 = rs.getBoolean(27);
					int catAnalog1 = rs.getInt(28);
					int catAnalog2 = rs.getInt(29);
					String evtAnalog1 = rs.getString(30);
					String evtAnalog2 = rs.getString(31);
					long odometer = rs.getLong(32);
					String otherParams = rs.getString(33);
					
					int digital1 = rs.getInt(34);
					int digital2 = rs.getInt(35);
					
					boolean hasDigital1 = rs.getBoolean(36);
					boolean hasDigital2 = rs.getBoolean(37);
					String catDigital1 = rs.getString(38);
					String catDigital2 = rs.getString(39);
					String evtDigital1 = rs.getString(40);
					String evtDigital2 = rs.getString(41);
					
					String tag = rs.getString(42);
					
					point = new ST4940ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText,locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID,
						eventType, bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,
						hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,
						evtDigital1,evtDigital2);
				}
				catch(Exception ee){
					continue;
				}
				pointsInfo.addElement(point);
			}
			rs.close();
			statement.close();
		}
		catch(Exception e){
			logger.error("Exception", e);
		}
		logger.debug("EL TAMANO DE PUNTOS ES "+ pointsInfo.size());
		return pointsInfo;
	}
 
 /**
  * Same read-time query as getResultPointsWithinIntervalFilteringByREADTime, but it includes every
  * non-negative location type, so readings without a GPS fix are also returned.
  */
 public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceId, long startTime, long endTime) {
		ResultSet rs = null;
		PreparedStatement statement;
		String comando ="";
		// locationType>=0 admits types such as 3, which the other queries exclude. Rows with a
		// negative type are still left out.
		comando="select * from results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";
		logger.debug(comando);
		Vector pointsInfo = new Vector();
		try{
			statement = conn.prepareStatement(comando);
			statement.setLong(1, (long)deviceId);
			statement.setLong(2, startTime);
			statement.setLong(3, endTime);
			rs = statement.executeQuery();
			ST4940ResultPoint point=null;
			while (rs.next()) {
				try{
					
					int resultId = rs.getInt(1);
					int device = rs.getInt(2);
					Float latitude = rs.getFloat(3);
					Float longitude = rs.getFloat(4);
					Long time = rs.getLong(5);
					String timeInText = rs.getString(6);
					int locationType = rs.getInt(7);
					int eventType = rs.getInt(10);
					String battery = rs.getString(8);
					long serverReadTime = rs.getLong(9);
					String speed = rs.getString(12);
					String MCC = rs.getString(13);
					String MNC = rs.getString(14);
					String LAC = rs.getString(15);
					String CID = rs.getString(16);
					int bearing = rs.getInt(17);
					
					int externalEventId = rs.getInt(18);
					String externalEventSource = rs.getString(19);
					String externalEventName = rs.getString(20);
					String externalEventCategory = rs.getString(21);
					String externalEventParams = rs.getString(22);
					
					String ignition = rs.getString(23);
					int analog1 = rs.getInt(24);
					int analog2 = rs.getInt(25);
					
					boolean hasAnalog1 = rs.getBoolean(26);
					boolean hasAnalog2 = rs.getBoolean(27);
					int catAnalog1 = rs.getInt(28);
					int catAnalog2 = rs.getInt(29);
					String evtAnalog1 = rs.getString(30);
					String evtAnalog2 = rs.getString(31);
					long odometer = rs.getLong(32);
					String otherParams = rs.getString(33);
					
					int digital1 = rs.getInt(34);
					int digital2 = rs.getInt(35);
					
					boolean hasDigital1 = rs.getBoolean(36);
					boolean hasDigital2 = rs.getBoolean(37);
					String catDigital1 = rs.getString(38);
					String catDigital2 = rs.getString(39);
					String evtDigital1 = rs.getString(40);
					String evtDigital2 = rs.getString(41);
					
					String tag = rs.getString(42);
					
					point = new ST4940ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText,locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID,
						eventType, bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,
						hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,
						evtDigital1,evtDigital2);
				}
				catch(Exception ee){
					continue;
				}
				pointsInfo.addElement(point);
			}
			rs.close();
			statement.close();
		}
		catch(Exception e){
			logger.error("Exception", e);
		}
		logger.debug("EL TAMANO DE PUNTOS ES "+ pointsInfo.size());
		return pointsInfo;
	}
 
 /**
  * Returns the newest reading of the device whose device time is strictly after compareTime and
  * whose location type is not 3, or null when there is none or when any step fails. A caller can
  * pass a recent time to ask whether a fresh position has arrived since then.
  */
 public ST4940ResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime) {
		ST4940ResultPoint point=null;
		ResultSet rs = null;
		PreparedStatement statement;
		// Sorting by device time descending makes the first row the newest match. The remaining
		// rows are never read. The strict greater-than excludes a reading stamped exactly at
		// compareTime.
		String comando ="select * from results where (iddevice=? and devicetime > ? and locationType <> 3) order by devicetime DESC;";
		logger.debug(deviceId+"COMPARE TIME= "+compareTime);
		try{
			statement = conn.prepareStatement(comando);
			statement.setInt(1, deviceId);
			statement.setLong(2, compareTime);
			rs = statement.executeQuery();			
			// Only the first row is converted. If it fails to convert, the method returns null
			// rather than trying an older row, and on that path the result set and statement are
			// left open.
			if (rs.next()) {
				try{
					
					int resultId = rs.getInt(1);
					int device = rs.getInt(2);
					Float latitude = rs.getFloat(3);
					Float longitude = rs.getFloat(4);
					Long time = rs.getLong(5);
					String timeInText = rs.getString(6);
					int locationType = rs.getInt(7);
					String battery = rs.getString(8);
					long serverReadTime = rs.getLong(9);
					int eventType = rs.getInt(10);
					String speed = rs.getString(12);
					String MCC = rs.getString(13);
					String MNC = rs.getString(14);
					String LAC = rs.getString(15);
					String CID = rs.getString(16);
					int bearing = rs.getInt(17);
					
					int externalEventId = rs.getInt(18);
					String externalEventSource = rs.getString(19);
					String externalEventName = rs.getString(20);
					String externalEventCategory = rs.getString(21);
					String externalEventParams = rs.getString(22);
					
					String ignition = rs.getString(23);
					int analog1 = rs.getInt(24);
					int analog2 = rs.getInt(25);
					
					boolean hasAnalog1 = rs.getBoolean(26);
					boolean hasAnalog2 = rs.getBoolean(27);
					int catAnalog1 = rs.getInt(28);
					int catAnalog2 = rs.getInt(29);
					String evtAnalog1 = rs.getString(30);
					String evtAnalog2 = rs.getString(31);
					long odometer = rs.getLong(32);
					String otherParams = rs.getString(33);
					
					int digital1 = rs.getInt(34);
					int digital2 = rs.getInt(35);
					
					boolean hasDigital1 = rs.getBoolean(36);
					boolean hasDigital2 = rs.getBoolean(37);
					String catDigital1 = rs.getString(38);
					String catDigital2 = rs.getString(39);
					String evtDigital1 = rs.getString(40);
					String evtDigital2 = rs.getString(41);
					
					String tag = rs.getString(42);
					
					point = new ST4940ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText,locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID,
						eventType, bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,
						hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,
						evtDigital1,evtDigital2);
							
				}
				catch(Exception ee){return(null);}
			}
			else{
				// Without this branch, an empty result would fall through to the final return with
				// point still null. Returning here closes the result set and statement first.
				rs.close();
				statement.close();
				return(null);
			}
			
			rs.close();
			statement.close();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return(null);
		}
		return point;
	}
 
 @Override
 public ST4940ResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {
		ST4940ResultPoint point=null;
		ResultSet rs = null;
		PreparedStatement statement;
		// The predicates combine with AND, so if the latest stored reading had no fix (for example
		// location type 3) the method returns null even if an older exact fix existed. last_result
		// does not keep older rows.
		String comando ="select * from last_result where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>?);";
		try{
			statement = conn.prepareStatement(comando);
			statement.setInt(1, deviceId);
			statement.setLong(2, compareTime);
			rs = statement.executeQuery();			
			if (rs.next()) {
				try{
					
					// last_result has no idresult column, so every index here is one lower than in
					// the results readers. Device id is at 1, speed at 11 and tag at 41, and
					// position 10 is not read.
					int device = rs.getInt(1);
					Float latitude = rs.getFloat(2);
					Float longitude = rs.getFloat(3);
					Long time = rs.getLong(4);
					String timeInText = rs.getString(5);
					int locationType = rs.getInt(6);
					String battery = rs.getString(7);
					long serverReadTime = rs.getLong(8);
					String speed = rs.getString(11);
					int eventType=rs.getInt(9);
					
					String MCC = rs.getString(12);
					String MNC = rs.getString(13);
					String LAC = rs.getString(14);
					String CID = rs.getString(15);
					int bearing = rs.getInt(16);
					
					int externalEventId = rs.getInt(17);
					String externalEventSource = rs.getString(18);
					String externalEventName = rs.getString(19);
					String externalEventCategory = rs.getString(20);
					String externalEventParams = rs.getString(21);
					
					String ignition = rs.getString(22);
					int analog1 = rs.getInt(23);
					int analog2 = rs.getInt(24);
					
					boolean hasAnalog1 = rs.getBoolean(25);
					boolean hasAnalog2 = rs.getBoolean(26);
					int catAnalog1 = rs.getInt(27);
					int catAnalog2 = rs.getInt(28);
					String evtAnalog1 = rs.getString(29);
					String evtAnalog2 = rs.getString(30);
					long odometer = rs.getLong(31);
					String otherParams = rs.getString(32);
					
					int digital1 = rs.getInt(33);
					int digital2 = rs.getInt(34);
					
					boolean hasDigital1 = rs.getBoolean(35);
					boolean hasDigital2 = rs.getBoolean(36);
					String catDigital1 = rs.getString(37);
					String catDigital2 = rs.getString(38);
					String evtDigital1 = rs.getString(39);
					String evtDigital2 = rs.getString(40);
					
					String tag = rs.getString(41);
					// The row has no result id, so 0 is passed in its place. Code that uses the id
					// of a point from this method must not treat 0 as a real results row.
					int resultId = 0;
					
					
					point = new ST4940ResultPoint(device, tag,resultId, latitude, longitude, time, timeInText,locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID,
							eventType, bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,
							hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,
							evtDigital1,evtDigital2);
							
				}
				catch(Exception ee){ee.printStackTrace();return(null);}
			}
			else{
				rs.close();
				statement.close();
				return(null);
			}
			
			rs.close();
			statement.close();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return(null);
		}
		return point;
	}
 
 /**
  * Records one odometer sample together with the increase since the previous one, and returns
  * false on failure. deleteOldOdometerReads and deleteOldOdometerReadsByOdometerId prune these
  * rows by time_date_millis.
  */
 public boolean insertOdometerValidRead(int idDevice,long read,long increase,long time, String timeInText){
		try{
			PreparedStatement statement;
			String update = "insert into odometer_reads (device_id, odometer_read, odometer_increase, time_date_millis, time_date_text) "+
			"values (?,?,?,?,?)";
			logger.debug(update);
			int id = -1;
			statement = conn.prepareStatement(update);
		    statement.setInt(1, idDevice);
		    statement.setLong(2,read);
		    statement.setLong(3, increase);
		    statement.setLong(4,time);
		    statement.setString(5,timeInText);
		    statement.executeUpdate();
		    statement.close();
		    return(true);
		}
		
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
   }
   
   /**
    * Appends one keepalive for the device, with its IMEI and time, to the keepalives log.
    * updateKeepAlive is the separate call that keeps the latest time per device in last_keepalive,
    * which the online-device queries read.
    */
   public boolean insertKeepAlive(int deviceId,String IMEI, long timeMillis, String timeText){
		try{
			PreparedStatement statement;
			String update = "insert into keepalives ( device_id, IMEI, time_millis, time_text) "+
			"values (?,?,?,?)";
			
			int id = -1;
			statement = conn.prepareStatement(update);
		    statement.setInt(1, deviceId);
		    statement.setString(2, IMEI);
		    statement.setLong(3,timeMillis);
		    statement.setString(4,timeText);
		    statement.executeUpdate();
		    statement.close();
		    return(true);
		}
		
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
  }
 
 /**
  * Stores the device's latest keepalive time in last_keepalive, updating it in place when the key
  * already exists. getLastKeepAlive, checkIfThereAreKeepalives and getOnlineDevicesWithinInterval
  * all read from this table.
  */
 public boolean updateKeepAlive(int deviceId,long timeMillis, String timeText){
		try{
			PreparedStatement statement;
			String update = "insert into last_keepalive ( device_id, time_millis, time_text) "+
			"values (?,?,?) "
			+ " ON DUPLICATE KEY UPDATE "
			+ "time_millis=?,time_text=?";
			
			int id = -1;
			statement = conn.prepareStatement(update);
		    // The time and text are bound twice: indexes 2 and 3 feed the insert values, and 4 and
		    // 5 feed the update assignments. Both branches therefore store the same data.
		    statement.setInt(1, deviceId);
		    statement.setLong(2,timeMillis);
		    statement.setString(3,timeText);
		    statement.setLong(4,timeMillis);
		    statement.setString(5,timeText);
		    statement.executeUpdate();
		    statement.close();
		    return(true);
		}
		
		catch(Exception e){
			logger.error("Exception", e);
			return(false);
		}
   }
 
 /**
  * Records one power event code for the device, which getPowerEventsCountWithinInterval later
  * counts. Here the statement is closed in finally, so it is released on success and on failure. A
  * NullPointerException from a failed prepare is swallowed there.
  */
 public boolean insertPowerEvent(int device_id,int eventType, long timeMillis, String timeText){
	 	PreparedStatement statement = null;
	 	try{
			
			String update = "insert into power_events ( device_id, power_event, time_millis, time_text) "+
			"values (?,?,?,?)";
			logger.debug(update);
			
			statement = conn.prepareStatement(update);
		    statement.setInt(1, device_id);
		    statement.setInt(2,eventType);
		    statement.setLong(3,timeMillis);
		    statement.setString(4,timeText);
		    statement.executeUpdate();
		    return(true);
		}
		
		catch(Exception e){
			logger.error("Exception", e);
			return(false);
		}
		finally{
			logger.debug("entra al finally");
			try{statement.close();}
			catch(Exception eee){}
		}
   }
  
 /**
  * Counts the device's power events of one type whose time lies in the inclusive range. It returns
  * null when the query fails, so callers must tell a null (error) apart from 0 (no events).
  */
 public Integer getPowerEventsCountWithinInterval(int deviceId, int event_type, long startTime, long endTime) {
		ResultSet rs = null;
		PreparedStatement statement;
		String comando ="";
		Integer count = null;
		comando="select count(*) from power_events where (device_id=? and time_millis >= ? and time_millis <= ? and power_event=?);";
		
		try{
			statement = conn.prepareStatement(comando);
			statement.setInt(1, deviceId);
			statement.setLong(2, startTime);
			statement.setLong(3, endTime);
			statement.setInt(4, event_type);
			rs = statement.executeQuery();
			// count(*) always yields exactly one row, so the loop reads it once and stops at
			// break. The continue branch would only try a further row, which this query never
			// produces.
			while (rs.next()) {
				try{					
					count=rs.getInt(1);					
				}
				catch(Exception ee){
					continue;
				}
				break;
			}
			rs.close();
			statement.close();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return(null);
		}
		return(count);
	}
 
 /**
  * Deletes the device's power events strictly older than compareTime. For example, with
  * compareTime 1000 a row at 999 is removed and a row at 1000 is kept.
  */
 public boolean deletePowerEventsOlderThan(int deviceId,long compareTime){
		try{
			String update = "delete from power_events where ( device_id=? and time_millis< ?)";
			logger.debug(update);
			PreparedStatement statement = conn.prepareStatement(update);
		    statement.setInt(1, deviceId);
		    statement.setLong(2,compareTime);
		    statement.executeUpdate();
		    statement.close();
		    return true;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
   }
 
 
 /**
  * Deletes the device's keepalive log rows strictly older than compareTime. last_keepalive is left
  * unchanged, so the latest keepalive per device survives the purge.
  */
 public boolean deleteKeepAlivesOlderThan(int deviceId,long compareTime){
		try{
			String update = "delete from keepalives where ( device_id=? and time_millis< ?)";
			logger.debug(update);
			PreparedStatement statement = conn.prepareStatement(update);
		    statement.setInt(1, deviceId);
		    statement.setLong(2,compareTime);
		    statement.executeUpdate();
		    statement.close();
		    return(true);
		}
		catch(Exception e){
			logger.error("Exception", e);
			return(false);
		}
   }
 
 /**
  * Stores a received command line with the time it was read. getRecentDeviceLoggerCommands returns
  * these rows, and deleteCommandsOlderThan purges them across all devices.
  */
 public boolean insertReadCommand(int deviceId, String command, long readTimeMillis){
		try{
			String update = "insert into recent_commands ( device_id, full_command, insert_time) values (?,?,?)";
			
			PreparedStatement statement = conn.prepareStatement(update);
		    statement.setInt(1, deviceId);
		    statement.setString(2, command);
		    statement.setLong(3,readTimeMillis);
		    statement.executeUpdate();
		    statement.close();
		    return(true);
		}
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
   }
 
 /**
  * Appends one raw data frame for the device. getRawData searches these rows by substring, and
  * deleteRawDataOlderThan prunes them by age.
  */
 public boolean insertRawData(int deviceId, String rawData, long readTimeMillis,String timeText){
		try{
			String update = "insert into raw_data ( device_id, raw_data, time_millis, time_text) values (?,?,?,?)";			
			PreparedStatement statement = conn.prepareStatement(update);
		    statement.setInt(1, deviceId);
		    statement.setString(2, rawData);
		    statement.setLong(3,readTimeMillis);
		    statement.setString(4,timeText);
		    statement.executeUpdate();
		    statement.close();
		    return(true);
		}
		catch(Exception e){
			logger.error("Exception", e);
			return(false);
		}
  }
 
 public boolean deleteRawDataOlderThan(int deviceId,long compareTime){
		try{
			String update = "delete from raw_data where ( device_id=? and time_millis< ?)";
			logger.debug(update);
			PreparedStatement statement = conn.prepareStatement(update);
		    statement.setInt(1, deviceId);
		    statement.setLong(2,compareTime);
		    statement.executeUpdate();
		    statement.close();
		    return true;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
  }
 
 /**
  * Unlike the other purges, this one has no device filter. It removes every device's
  * recent_commands rows inserted strictly before compareTime.
  */
 public boolean deleteCommandsOlderThan(long compareTime){
		try{
			String update = "delete from recent_commands where ( insert_time< ?)";
			logger.debug(update);
			PreparedStatement statement = conn.prepareStatement(update);
		    
		    statement.setLong(1,compareTime);
		    statement.executeUpdate();
		    statement.close();
		    return true;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
  }
 
 /**
  * Deletes one device's history rows whose device time is strictly before compareTime. The cutoff
  * uses the device clock, not the server read time used by getNewestResultToDelete.
  */
 public boolean deleteOldResults(int deviceId,long compareTime){
		try{
			String update = "delete from results where ( iddevice=? and devicetime< ?)";
			logger.debug(update);
			PreparedStatement statement = conn.prepareStatement(update);
		    statement.setInt(1, deviceId);
		    statement.setLong(2,compareTime);
		    statement.executeUpdate();
		    statement.close();
		    return true;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
   }
 
 /**
  * Deletes one device's odometer reads strictly older than compareTime, judged by
  * time_date_millis.
  */
 public boolean deleteOldOdometerReads(int deviceId,long compareTime){
		try{
			String update = "delete from odometer_reads where ( device_id=? and time_date_millis< ?)";
			logger.debug(update);
			PreparedStatement statement = conn.prepareStatement(update);
		    statement.setInt(1, deviceId);
		    statement.setLong(2,compareTime);
		    statement.executeUpdate();
		    statement.close();
		    return true;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
   }
 
 /**
  * Finds the idresult of the device's newest row whose server read time is strictly before
  * compareTime. It returns 0 when there is none or on failure. The id is meant as the upper bound
  * for deleteOldResultsByResultId.
  */
 public int getNewestResultToDelete(int deviceId,long compareTime){
		ResultSet rs = null;
		PreparedStatement statement = null;
		// Ordering by serverreadtime descending with limit 1 picks the last row before the cutoff.
		// Because idresult is assigned on insert, rows with smaller ids were mostly inserted
		// before it.
		String comando ="select idresult from results where (iddevice=? and serverreadtime <?) order by serverreadtime desc limit 1";
		try{
			statement = conn.prepareStatement(comando);
			statement.setInt(1, deviceId);
			statement.setLong(2, compareTime);
			rs = statement.executeQuery();
			if (rs.next()) {
				try{
					return rs.getInt(1);
				}
				catch(Exception eee){
					eee.printStackTrace();
					return(0);
				}
			}
			else{
				return(0);
			}
		}
		catch(Exception e){
			logger.error("Exception", e);
			return(0);
		}
		finally{
			// Both closes have their own try, so a null result set (when prepare failed) cannot
			// stop the statement from being closed. They run even after the return statements
			// above.
			try{rs.close();}
			catch(Exception eee){}
			try{statement.close();}
			catch(Exception eee){}
		}
	}
 
 
 /**
  * Deletes results rows with idresult at or below the given id and device time at or below
  * olderThan. The WHERE clause has no device filter, so it applies to every device's rows. For
  * example, with id 1200 it removes all rows numbered up to 1200 that are also old enough by
  * device time.
  */
 public boolean deleteOldResultsByResultId(int idresult,long olderThan){
		PreparedStatement statement=null;
		try{
			// MySQL accepts && as AND. Both bounds are inclusive here, whereas the other
			// time-based purges use a strict less-than.
			String update = "delete from results where ( idresult<=? && devicetime<=?)";
			logger.debug(update);
			statement = conn.prepareStatement(update);
		    statement.setInt(1, idresult);
		    statement.setLong(2, olderThan);
		    
		    statement.executeUpdate();
		    return true;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
		finally{
			try{statement.close();}
			catch(Exception eee){}
		}
   }
 
 /**
  * Odometer counterpart of getNewestResultToDelete. It returns the id of the device's newest read
  * strictly before compareTime, or 0 when there is none or on failure.
  */
 public int getNewestOdometerToDelete(int deviceId,long compareTime){
		ResultSet rs = null;
		PreparedStatement statement = null;
		String comando ="select id from odometer_reads where (device_id=? and time_date_millis <?) order by time_date_millis desc limit 1";
		try{
			statement = conn.prepareStatement(comando);
			statement.setInt(1, deviceId);
			statement.setLong(2, compareTime);
			rs = statement.executeQuery();
			if (rs.next()) {
				try{
					return rs.getInt(1);
				}
				catch(Exception eee){
					eee.printStackTrace();
					return(0);
				}
			}
			else{
				return(0);
			}
		}
		catch(Exception e){
			logger.error("Exception", e);
			return(0);
		}
		finally{
			try{rs.close();}
			catch(Exception eee){}
			try{statement.close();}
			catch(Exception eee){}
		}
	}
 
 /**
  * Deletes odometer reads with id at or below the given id and time strictly before compareTime.
  * Like deleteOldResultsByResultId, it has no device filter.
  */
 public boolean deleteOldOdometerReadsByOdometerId(int id,long compareTime){
		PreparedStatement statement=null;
		try{
			String update = "delete from odometer_reads where ( id<=? and time_date_millis<?)";
			logger.debug(update);
			statement = conn.prepareStatement(update);
		    statement.setInt(1, id);
		    statement.setLong(2, compareTime);
		    
		    statement.executeUpdate();
		    return true;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
		finally{
			try{statement.close();}
			catch(Exception eee){}
		}
   }
 
 /**
  * Deletes the device's connection health history rows strictly older than compareTime. The
  * current status row in connection_health_current is not touched.
  */
 public boolean deleteOldConnectionHistory(int deviceId,long compareTime){
		try{
			String update = "delete from connection_health_history where ( device_id=? and time_millis< ?)";
			logger.debug(update);
			PreparedStatement statement = conn.prepareStatement(update);
		    statement.setInt(1, deviceId);
		    statement.setLong(2,compareTime);
		    statement.executeUpdate();
		    statement.close();
		    return true;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
   }
 
 /**
  * Deletes the device's queued emails whose queue time is strictly before compareTime, whatever
  * their current status.
  */
 public boolean deleteOldEmails(int deviceId,long compareTime){
		try{
			String update = "delete from emails where ( device_id=? and queue_time_millis< ?)";
			logger.debug(update);
			PreparedStatement statement = conn.prepareStatement(update);
		    statement.setInt(1, deviceId);
		    statement.setLong(2,compareTime);
		    statement.executeUpdate();
		    statement.close();
		    return true;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
   }
 
 @Override
 public boolean checkIfThereAreKeepalives( long compareTime) {
			ResultSet rs = null;
			String comando ="";
			Statement statement=null;
			// compareTime is a long, so concatenating it yields only digits, optionally with a
			// minus sign, inside the SQL text.
			comando="select * from last_keepalive where time_millis > "+compareTime+";";
			logger.debug(comando);
			try{
				statement = conn.createStatement();
				rs = statement.executeQuery(comando);
				// Reaching a first row is enough to answer true. The result set and statement are
				// closed before that return, since this method has no finally block.
				while (rs.next()) {
					try{
						rs.close();						
						statement.close();
						return(true);
					}
					catch(Exception ee){
						continue;
					}					
				}
				rs.close();		
				statement.close();
				return(false);
			}
			catch(Exception e){
				logger.error("Exception", e);
				return(false);
			}
	    }
 
 @Override
 public int getOnlineDevicesWithinInterval( long compareTime) {
		ResultSet rs = null;
		String comando ="";
		Statement statement=null;
		// If last_keepalive holds one row per device because of the upsert in updateKeepAlive,
		// distinct adds nothing. It still guarantees each device is counted once.
		comando="select count(distinct device_id) from last_keepalive where time_millis > "+compareTime+";";
		logger.debug(comando);
		try{
			statement = conn.createStatement();
			rs = statement.executeQuery(comando);
			while (rs.next()) {
				try{
					int count=rs.getInt(1);
					rs.close();					
					statement.close();
					return(count);
				}
				catch(Exception ee){
					continue;
				}					
			}
			rs.close();		
			statement.close();
			return(0);
		}
		catch(Exception e){
			logger.error("Exception", e);
			return(0);
		}
		finally{
			try{rs.close();}
			catch(Exception eee){}
			try{statement.close();}
			catch(Exception eee){}
		}
	}
 
 /**
  * Records an ignition command as sent, keyed by transaction_id and device.
  * updateIgnitionCommandInfo later fills in the status and receive time, and
  * getIgnitionCommandHistory lists the rows.
  */
 public boolean insertIgnitionCommandInfo(long transaction_id, int device_id, int enabled, String status, long send_time_millis, String send_time_text,long receive_time_millis, String receive_time_text,String username){
	 	PreparedStatement statement = null;
	 	try{
		 	
			String update = "insert into ignition_commands_history ( transaction_id, device_id, enabled, status, send_time_millis, send_time_text,receive_time_millis, receive_time_text, username) "+
			"values (?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			statement = conn.prepareStatement(update);
			statement.setLong(1, transaction_id);
			statement.setInt(2, device_id);
			statement.setInt(3, enabled);
			statement.setString(4, status);
			statement.setLong(5, send_time_millis);
			statement.setString(6, send_time_text);
			statement.setLong(7, receive_time_millis);
			statement.setString(8, receive_time_text);
			statement.setString(9, username);
			statement.executeUpdate();
		    return true;
		}
		
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
		finally{
			logger.debug("entra al finally");
			try{statement.close();}
			catch(Exception eee){}
		}
  }
 
 /**
  * Returns the device's digital output command history sent strictly after compareTime, newest
  * first, as an untyped Vector of ST4940DigitalOutputConfig. It returns null if the query fails. A
  * row that fails to convert is logged and skipped, and the rest are still returned.
  */
 public Vector getDigitalOutputsHistory(int idDevice, long compareTime) {
		ResultSet rs = null;
		PreparedStatement statement = null;
		String comando ="";
		Vector history = null;
		
		try{
			history = new Vector();
			comando="select * from digital_output_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
			statement = conn.prepareStatement(comando);
			statement.setInt(1, idDevice);
			statement.setLong(2, compareTime);
			rs = statement.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			while (rs.next()) {
				try{
					rs.getLong(1);
					int outputNumber=rs.getInt(3);
					int currentValue=rs.getInt(4);
					String currentValueName=rs.getString(5);
					String commandStatus=rs.getString(6);
					long sendTimeMillis=rs.getLong(7);
					long receiveTimeMillis=rs.getLong(9);
					// The positions follow insertDigitalOutputCommandInfo's column order: output
					// number 3, value 4, value name 5, status 6, send millis 7, receive millis 9.
					// Position 8 is not read.
					ST4940DigitalOutputConfig outputConfig = new ST4940DigitalOutputConfig(idDevice, outputNumber, currentValue, currentValueName, commandStatus, sendTimeMillis, receiveTimeMillis);
					history.add(outputConfig);
				}
				catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
			return(null);
		}
		finally{
			// Both closes share one try, so if the result set is null the NullPointerException is
			// swallowed before the statement close is reached.
			try{rs.close();statement.close();}
			catch(Exception fe){}
		}
		return(history);
		
	}
 
 /**
  * Inserts one digital output command with its transaction id, output number, value and initial
  * status. updatedDigitalOutputHistory changes the same row once the device answers.
  */
 public boolean insertDigitalOutputCommandInfo(long transaction_id, int device_id, int outputNumber, int outputValue, String valueName, String status, long send_time_millis, String send_time_text, long receive_time_millis, String receive_time_text){
	 	PreparedStatement statement = null;
	 	try{
		 	
			String update = "insert into digital_output_commands_history ( transaction_id, device_id, output_number, output_value, value_name, command_status, send_time_millis, send_time_text, receive_time_millis, receive_time_text) "+
			"values (?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			statement = conn.prepareStatement(update);
			statement.setLong(1, transaction_id);
			statement.setInt(2, device_id);
			statement.setInt(3, outputNumber);
			statement.setInt(4, outputValue);
			statement.setString(5, valueName);
			statement.setString(6, status);
			statement.setLong(7, send_time_millis);
			statement.setString(8, send_time_text);
			statement.setLong(9, receive_time_millis);
			statement.setString(10, receive_time_text);
			statement.executeUpdate();
		    return true;
		}
		
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
		finally{
			logger.debug("entra al finally");
			try{statement.close();}
			catch(Exception eee){}
		}
  }
 
 /**
  * Sets status and receive time on the row matching both device and transaction id. It returns
  * true even when no row matches, because the update count is not checked.
  */
 public boolean updatedDigitalOutputHistory(long transaction_id, int device_id, String status, long receive_time_millis, String receive_time_text){
	 	PreparedStatement statement = null;
	 	try{
		 	
			String update = "update digital_output_commands_history set  command_status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
			logger.debug(update);
			
			statement = conn.prepareStatement(update);
			statement.setString(1, status);
			statement.setLong(2, receive_time_millis);
			statement.setString(3, receive_time_text);
			statement.setInt(4, device_id);
			statement.setLong(5, transaction_id);
			statement.executeUpdate();
		    return true;
		}
		
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
		finally{
			logger.debug("entra al finally");
			try{statement.close();}
			catch(Exception eee){}
		}
  }
 
 /**
  * Ignition counterpart of updatedDigitalOutputHistory. It matches on device and transaction id
  * and returns true whether or not a row changed.
  */
 public boolean updateIgnitionCommandInfo(long transaction_id, int device_id, String status, long receive_time_millis, String receive_time_text){
	 	PreparedStatement statement = null;
	 	try{
		 	
			String update = "update ignition_commands_history set  status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
			logger.debug(update);
			
			statement = conn.prepareStatement(update);
			statement.setString(1, status);
			statement.setLong(2, receive_time_millis);
			statement.setString(3, receive_time_text);
			statement.setInt(4, device_id);
			statement.setLong(5, transaction_id);
			statement.executeUpdate();
		    return true;
		}
		
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
		finally{
			logger.debug("entra al finally");
			try{statement.close();}
			catch(Exception eee){}
		}
 }
 
 /**
  * Returns the device's ignition commands sent strictly after compareTime, newest first, as an
  * untyped Vector of ST4940MotorDisableConfig. It returns null on query failure and skips, after
  * logging, any row that fails to convert.
  */
 public Vector getIgnitionCommandHistory(int idDevice, long compareTime) {
		ResultSet rs = null;
		PreparedStatement statement = null;
		String comando ="";
		Vector history = null;
		
		try{
			history = new Vector();
			comando="select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
			statement = conn.prepareStatement(comando);
			statement.setInt(1, idDevice);
			statement.setLong(2, compareTime);
			rs = statement.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			while (rs.next()) {
				try{					
					// Positions follow insertIgnitionCommandInfo's column order, with
					// transaction_id at 1, the device id at 2 unused because idDevice is passed
					// in, and username at 9.
					long transactionId = rs.getLong(1);
					int enabled=rs.getInt(3);
					String statusInText=rs.getString(4);
					long commandTimeMillis=rs.getLong(5);
					String commandTimeText=rs.getString(6);
					long receiveTimeMillis = rs.getLong(7);
					String receiveTimeText = rs.getString(8);
					String username=rs.getString(9);
					ST4940MotorDisableConfig disableConfig = new ST4940MotorDisableConfig(idDevice, transactionId, enabled, statusInText, commandTimeMillis, commandTimeText, receiveTimeMillis, receiveTimeText, username);
					history.add(disableConfig);
				}
				catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
			return(null);
		}
		finally{
			try{rs.close();statement.close();}
			catch(Exception fe){}
		}
		return(history);
		
	}
 
 /**
  * Returns the device's last keepalive time from last_keepalive. It gives 0 both when the device
  * has no row and when the query fails, so 0 means no known keepalive in either case.
  */
 public long getLastKeepAlive(int deviceId) {
		ResultSet rs = null;
		PreparedStatement statement = null;
		String comando ="";
		long lastKeepAlive = 0;
		comando="SELECT time_millis FROM last_keepalive where device_id=? ;";
		logger.debug(comando);
		try{
			
			statement = conn.prepareStatement(comando);
			statement.setInt(1, deviceId);
			rs = statement.executeQuery();
			
			if (rs.next()) {
				lastKeepAlive=rs.getLong(1);				
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
			return(0);
		}
		finally{
			try{rs.close();statement.close();}
			catch(Exception fe){}
		}
		return(lastKeepAlive);
		
	}
 
 
 
 /**
  * Appends one connection health event to the history. updateOrInsertConnectionHealthEvent keeps
  * the current status in a separate table, so callers typically need both calls to keep the
  * history and the current status in step.
  */
 public boolean insertConnectionHealthEvent( int device_id, String event, long time_millis, String time_text){
	 	PreparedStatement statement = null;
	 	try{
		 	
			String update = "insert into connection_health_history ( device_id, event, time_millis, time_text) "+
			"values (?,?,?,?)";
			logger.debug(update);
			
			statement = conn.prepareStatement(update);
			statement.setInt(1, device_id);
			statement.setString(2, event);
			statement.setLong(3, time_millis);
			statement.setString(4, time_text);
			statement.executeUpdate();
		    return true;
		}
		
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
		finally{
			logger.debug("entra al finally");
			try{statement.close();}
			catch(Exception eee){}
		}
  }
 
 /**
  * Writes the device's current connection status, inserting the row or overwriting it when the key
  * already exists. Indexes 5 to 7 repeat 2 to 4 for the update branch, so both branches store
  * identical values.
  */
 public boolean updateOrInsertConnectionHealthEvent( int device_id, String event, long time_millis, String time_text){
	 	PreparedStatement statement = null;
	 	try{		 	
			String update = "insert into connection_health_current ( device_id, status, status_time_millis, status_time_text) "+
			"values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";
			logger.debug(update);
			
			statement = conn.prepareStatement(update);
			statement.setInt(1, device_id);
			statement.setString(2, event);
			statement.setLong(3, time_millis);
			statement.setString(4, time_text);
			statement.setString(5, event);
			statement.setLong(6, time_millis);
			statement.setString(7, time_text);
			statement.executeUpdate();
		    return true;
		}
		
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
		finally{
			logger.debug("entra al finally");
			try{statement.close();}
			catch(Exception eee){}
		}
 }
 
 /**
  * Returns the device's connection health events strictly after compareTime, newest first, as an
  * untyped Vector of ST4940ConnectionHealth. It returns null on query failure. Rows that fail to
  * convert are logged and dropped.
  */
 public Vector getConnectionHealthHistory(int idDevice, long compareTime) {
		ResultSet rs = null;
		PreparedStatement statement = null;
		String comando ="";
		Vector history = null;
		
		try{
			history = new Vector();
			comando="select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";
			statement = conn.prepareStatement(comando);
			statement.setInt(1, idDevice);
			statement.setLong(2, compareTime);
			rs = statement.executeQuery();
			while (rs.next()) {
				try{
					// Reading starts at position 2, one past the order used by
					// insertConnectionHealthEvent, so the code assumes one leading column before
					// device_id in connection_health_history.
					int deviceId=rs.getInt(2);
					String status=rs.getString(3);
					long timeMillis=rs.getLong(4);
					String timeText=rs.getString(5);
					ST4940ConnectionHealth info = new ST4940ConnectionHealth(deviceId, status, timeMillis, timeText);
					history.add(info);
				}
				catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
			return(null);
		}
		finally{
			try{rs.close();statement.close();}
			catch(Exception fe){}
		}
		return(history);
		
	}
 
 /**
  * Returns the device's current connection status from connection_health_current. When no row
  * exists, it builds a placeholder with status "NO_DATA", time 0 and empty text. It returns null
  * only when the query fails.
  */
 public ST4940ConnectionHealth getCurrentConnectionHealthStatus(int idDevice) {
		ResultSet rs = null;
		PreparedStatement statement = null;
		String comando ="";
		ST4940ConnectionHealth info = null;
		
		try{
			boolean hasData=false;
			comando="select * from connection_health_current where (device_id=?) ;";
			statement = conn.prepareStatement(comando);
			statement.setInt(1, idDevice);
			rs = statement.executeQuery();
			if (rs.next()) {
				
					int deviceId=rs.getInt(1);
					String status=rs.getString(2);
					long timeMillis=rs.getLong(3);
					String timeText=rs.getString(4);
					info = new ST4940ConnectionHealth(deviceId, status, timeMillis, timeText);
					hasData=true;
					
			}
			if(!hasData){
				// This placeholder lets callers always get an object for a device with no history.
				// They must check for the "NO_DATA" status instead of null.
				info = new ST4940ConnectionHealth(idDevice, "NO_DATA", 0, "");
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
			return(null);
		}
		finally{
			try{rs.close();statement.close();}
			catch(Exception fe){}
		}
		return(info);
		
	}
 
 /**
  * Stores one J1939 dashboard display sample. The boxed Double arguments are unboxed when bound,
  * so a null for any of them throws a NullPointerException, which the catch turns into a false
  * return with nothing inserted.
  */
 public boolean insertDashDisplayInfo(int device_id, long time_date_millis, String time_date_text, Double washer_fluid_level,Double fuel_level,
	   		Double engine_fuel_filter_diff_pressure,Double engine_oil_filter_diff_pressure, Double cargo_ambient_temperature){
	 	PreparedStatement statement = null;
	 	try{
		 	
			String update = "insert into j1939_dash_display_history ( device_id, time_date_millis, time_date_text, washer_fluid_level, fuel_level, engine_fuel_filter_diff_pressure, engine_oil_filter_diff_pressure, cargo_ambient_temperature) "+
			"values (?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			statement = conn.prepareStatement(update);
			statement.setInt(1, device_id);
			statement.setLong(2, time_date_millis);
			statement.setString(3, time_date_text);
			statement.setDouble(4, washer_fluid_level);
			statement.setDouble(5, fuel_level);
			statement.setDouble(6, engine_fuel_filter_diff_pressure);
			statement.setDouble(7, engine_oil_filter_diff_pressure);
			statement.setDouble(8, cargo_ambient_temperature);
			statement.executeUpdate();
			
			
		    return(true);
		}
		
		catch(Exception e){
			logger.error("Exception", e);
			return(false);
		}
		finally{
			logger.debug("entra al finally");
			try{statement.close();}
			catch(Exception eee){}
		}
  }
 
 /**
  * Stores one sample of total engine hours and revolutions. A null Double makes the whole insert
  * fail and return false, as with insertDashDisplayInfo.
  */
 public boolean insertEngineHoursRevolutionsInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_hours_of_operation,Double engine_total_revolutions){
	 	PreparedStatement statement = null;
	 	try{
		 	
			String update = "insert into j1939_engine_hours_revolutions_history ( device_id, time_date_millis, time_date_text, engine_total_hours_of_operation, engine_total_revolutions) "+
			"values (?,?,?,?,?)";
			logger.debug(update);
			
			statement = conn.prepareStatement(update);
			statement.setInt(1, device_id);
			statement.setLong(2, time_date_millis);
			statement.setString(3, time_date_text);
			statement.setDouble(4, engine_total_hours_of_operation);
			statement.setDouble(5, engine_total_revolutions);
			statement.executeUpdate();
			
			
		   return(true);
		}
		
		catch(Exception e){
			logger.error("Exception", e);
			return(false);
		}
		finally{
			logger.debug("entra al finally");
			try{statement.close();}
			catch(Exception eee){}
		}
 }
 
 
 /**
  * Stores one sample of total and trip fuel used. Null Double values cause a false return instead
  * of a row with NULL columns.
  */
 public boolean insertEngineFuelConsumptionLiquidInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_fuel_used,Double engine_trip_fuel_used){
	 	PreparedStatement statement = null;
	 	try{
		 	
			String update = "insert into j1939_fuel_consumption_liquid_history ( device_id, time_date_millis, time_date_text, engine_total_fuel_used, engine_trip_fuel_used) "+
			"values (?,?,?,?,?)";
			logger.debug(update);
			
			statement = conn.prepareStatement(update);
			statement.setInt(1, device_id);
			statement.setLong(2, time_date_millis);
			statement.setString(3, time_date_text);
			statement.setDouble(4, engine_total_fuel_used);
			statement.setDouble(5, engine_trip_fuel_used);
			
			statement.executeUpdate();
			
			
		    return(true);
		}
		
		catch(Exception e){
			logger.error("Exception", e);
			return(false);
		}
		finally{
			logger.debug("entra al finally");
			try{statement.close();}
			catch(Exception eee){}
		}
 }
 
 /**
  * Stores one sample of idle fuel used and idle hours. The unboxing rule for null Double values
  * applies here too.
  */
 public boolean insertIdleOperationInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_idle_fuel_used,Double engine_total_idle_hours){
	 	PreparedStatement statement = null;
	 	try{
		 	
			String update = "insert into j1939_idle_operation_history ( device_id, time_date_millis, time_date_text, engine_total_idle_fuel_used, engine_total_idle_hours) "+
			"values (?,?,?,?,?)";
			logger.debug(update);
			
			statement = conn.prepareStatement(update);
			statement.setInt(1, device_id);
			statement.setLong(2, time_date_millis);
			statement.setString(3, time_date_text);
			statement.setDouble(4, engine_total_idle_fuel_used);
			statement.setDouble(5, engine_total_idle_hours);
			
			statement.executeUpdate();
			
			
		    return(true);
		}
		
		catch(Exception e){
			logger.error("Exception", e);
			return(false);
		}
		finally{
			logger.debug("entra al finally");
			try{statement.close();}
			catch(Exception eee){}
		}
 }
 
 /**
  * Stores one sample of trip and total vehicle distance. A null value aborts the insert and the
  * method returns false.
  */
 public boolean insertVehicleDistanceInfo(int device_id, long time_date_millis, String time_date_text, Double trip_distance,Double total_vehicle_distance){
	 	PreparedStatement statement = null;
	 	try{
		 	
			String update = "insert into j1939_vehicle_distance_history ( device_id, time_date_millis, time_date_text, trip_distance, total_vehicle_distance) "+
			"values (?,?,?,?,?)";
			logger.debug(update);
			
			statement = conn.prepareStatement(update);
			statement.setInt(1, device_id);
			statement.setLong(2, time_date_millis);
			statement.setString(3, time_date_text);
			statement.setDouble(4, trip_distance);
			statement.setDouble(5, total_vehicle_distance);
			
			statement.executeUpdate();
			
			
		    return(true);
		}
		
		catch(Exception e){
			logger.error("Exception", e);
			return(false);
		}
		finally{
			logger.debug("entra al finally");
			try{statement.close();}
			catch(Exception eee){}
		}
 }
 
 /**
  * Stores one sample of vehicle hours and power take-off hours, with the same unboxing rule for
  * null Double values.
  */
 public boolean insertVehicleHoursInfo(int device_id, long time_date_millis, String time_date_text, Double total_vehicle_hours,Double total_powertakeoff_hours){
	 	PreparedStatement statement = null;
	 	try{
		 	
			String update = "insert into j1939_vehicle_hours_history ( device_id, time_date_millis, time_date_text, total_vehicle_hours, total_powertakeoff_hours) "+
			"values (?,?,?,?,?)";
			logger.debug(update);
			
			statement = conn.prepareStatement(update);
			statement.setInt(1, device_id);
			statement.setLong(2, time_date_millis);
			statement.setString(3, time_date_text);
			statement.setDouble(4, total_vehicle_hours);
			statement.setDouble(5, total_powertakeoff_hours);
			
			statement.executeUpdate();
			
			
		    return(true);
		}
		
		catch(Exception e){
			logger.error("Exception", e);
			return(false);
		}
		finally{
			logger.debug("entra al finally");
			try{statement.close();}
			catch(Exception eee){}
		}
}
 
 /**
  * Records an analog fuel reading together with the position, speed and bearing at that moment,
  * plus the reserve flag, event label and the change since the previous reading. The getters below
  * read these rows, and getFuelAlertsWithinInterval filters on the event column.
  */
 public boolean insertAnalogReadFuelInfo(int device_id, long time_date_millis, String time_date_text, int readValue,double percentage,
		 float liters,int locationType, float latitude,float longitude, String speed,int bearing,boolean isReserve,String event,Float change_liters,Float change_percentage){
	 	PreparedStatement statement = null;
	 	try{
		 	
			String update = "insert into analog_read_fuel_history ( device_id, time_date_millis, time_date_text, read_value, percentage,liters,locationType, latitude, longitude, speed, bearing,is_reserve,event,change_liters, change_percentage) "+
			"values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			statement = conn.prepareStatement(update);
			statement.setInt(1, device_id);
			statement.setLong(2, time_date_millis);
			statement.setString(3, time_date_text);
			// The integer raw read is widened and bound as a double. The percentage and liters
			// values are bound as doubles as well.
			statement.setDouble(4, readValue);
			statement.setDouble(5, percentage);
			statement.setDouble(6, liters);
			statement.setInt(7, locationType);
			statement.setFloat(8, latitude);
			statement.setFloat(9, longitude);
			statement.setString(10, speed);
			statement.setInt(11, bearing);
			statement.setBoolean(12, isReserve);
			statement.setString(13, event);
			// The change values are boxed Floats, so a null here unboxes into a
			// NullPointerException and the method returns false.
			statement.setFloat(14, change_liters);
			statement.setFloat(15, change_percentage);
			
			
			statement.executeUpdate();
			
			
		    return(true);
		}
		
		catch(Exception e){
			logger.error("Exception", e);
			return(false);
		}
		finally{
			logger.debug("entra al finally");
			try{statement.close();}
			catch(Exception eee){}
		}
}
 
 
 /**
  * Returns the device's most recent fuel reading newer than minTime. If there is none, it returns
  * a placeholder with zeros, location type 3 and speed "0". Callers can therefore always read
  * fields, but must look at the zero time to tell the placeholder from a real reading.
  */
 public ST4940AnalogFuel getLastFuelRead(int deviceId, long minTime) {
		ResultSet rs = null;
		PreparedStatement statement = null;
		String comando ="";
		ST4940AnalogFuel lastFuelRead = null;
		// The subquery finds the newest time_date_millis strictly after minTime. The outer query
		// then fetches the row or rows with that exact time. If two readings share that time, only
		// the first one returned is used.
		String innerQuery="(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";
		comando="SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = "+innerQuery+") );";
		logger.debug(comando);
		try{
			
			statement = conn.prepareStatement(comando);
			// The device id is bound twice because it appears in both the outer and the inner
			// WHERE. The placeholder order in the text is outer device, inner device, then
			// minTime.
			statement.setInt(1, deviceId);
			statement.setInt(2, deviceId);
			statement.setLong(3, minTime);
			rs = statement.executeQuery();
			
			if (rs.next()) {
				// Reading starts at position 3 for the time, one past the insert column order, so
				// the code assumes a leading column before device_id. Position 2 is not read,
				// because deviceId comes from the argument.
				long timeDateMillis=rs.getLong(3);
				String timeDateText=rs.getString(4);
				int readValue=rs.getInt(5);
				Float percentage=(Float)rs.getFloat(6);
				Float liters=(Float)rs.getFloat(7);
				int locationType=rs.getInt(8);
				float latitude=rs.getFloat(9);
				float longitude=rs.getFloat(10);
				String speed=rs.getString(11);
				int bearing=rs.getInt(12);
				boolean isReserve=rs.getBoolean(13);
				String event=rs.getString(14);
				float changeLiters=rs.getFloat(15);
				float changePercentage=rs.getFloat(16);
				
				lastFuelRead = new ST4940AnalogFuel(deviceId,timeDateMillis,timeDateText,readValue,percentage,liters,locationType,latitude,longitude,speed,bearing,isReserve,event,changeLiters,changePercentage);
				
			}
			
			if(lastFuelRead==null){
				lastFuelRead = new ST4940AnalogFuel(deviceId,0,"",0,0f,0f,3,0,0,"0",0,false,"",0f,0f);
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
			// If the failure comes before the placeholder is assigned, this returns null. Callers
			// therefore see null only on a database error and the placeholder when there is simply
			// no data.
			return(lastFuelRead);
		}
		finally{
			try{rs.close();statement.close();}
			catch(Exception fe){}
		}
		return(lastFuelRead);
		
	}
 
 /**
  * Returns every fuel reading of the device with time in the inclusive range, oldest first, as an
  * untyped Vector of ST4940AnalogFuel. A row that fails to convert is skipped silently. A query
  * failure returns the readings gathered so far.
  */
 public Vector getFuelReadsWithinInterval(int deviceId,long from,long to) {
		ResultSet rs = null;
		PreparedStatement statement = null;
		String comando ="";
		Vector fuelReads = new Vector();
		
		comando="SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";
		logger.debug(comando);
		try{
			
			statement = conn.prepareStatement(comando);
			statement.setInt(1, deviceId);
			statement.setLong(2, from);
			statement.setLong(3, to);
			
			rs = statement.executeQuery();
			
			while (rs.next()) {
				try{
					long timeDateMillis=rs.getLong(3);
					String timeDateText=rs.getString(4);
					int readValue=rs.getInt(5);
					Float percentage=(Float)rs.getFloat(6);
					Float liters=(Float)rs.getFloat(7);
					int locationType=rs.getInt(8);
					float latitude=rs.getFloat(9);
					float longitude=rs.getFloat(10);
					String speed=rs.getString(11);
					int bearing=rs.getInt(12);
					boolean isReserve=rs.getBoolean(13);
					String event=rs.getString(14);
					float changeLiters=rs.getFloat(15);
					float changePercentage=rs.getFloat(16);

					ST4940AnalogFuel fuelRead = new ST4940AnalogFuel(deviceId,timeDateMillis,timeDateText,readValue,percentage,liters,locationType,latitude,longitude,speed,bearing,isReserve,event,changeLiters,changePercentage);
					fuelReads.add(fuelRead);
				}
				catch(Exception iee){}
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
			return(fuelReads);
		}
		finally{
			try{rs.close();statement.close();}
			catch(Exception fe){}
		}
		return(fuelReads);
		
	}
 
 /**
  * Same as getFuelReadsWithinInterval, but keeps only rows whose event column equals one of the
  * two literal labels. Readings with other labels or a null label are excluded.
  */
 public Vector getFuelAlertsWithinInterval(int deviceId,long from,long to) {
		ResultSet rs = null;
		PreparedStatement statement = null;
		String comando ="";
		Vector fuelReads = new Vector();
		
		// The event labels are fixed in the SQL text, so insertAnalogReadFuelInfo must store
		// exactly 'fuel_alert' or 'fuel_tanking' for a reading to appear here.
		comando="SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";
		logger.debug(comando);
		try{
			
			statement = conn.prepareStatement(comando);
			statement.setInt(1, deviceId);
			statement.setLong(2, from);
			statement.setLong(3, to);
			
			rs = statement.executeQuery();
			
			while (rs.next()) {
				try{
					long timeDateMillis=rs.getLong(3);
					String timeDateText=rs.getString(4);
					int readValue=rs.getInt(5);
					Float percentage=(Float)rs.getFloat(6);
					Float liters=(Float)rs.getFloat(7);
					int locationType=rs.getInt(8);
					float latitude=rs.getFloat(9);
					float longitude=rs.getFloat(10);
					String speed=rs.getString(11);
					int bearing=rs.getInt(12);
					boolean isReserve=rs.getBoolean(13);
					String event=rs.getString(14);
					float changeLiters=rs.getFloat(15);
					float changePercentage=rs.getFloat(16);

					ST4940AnalogFuel fuelRead = new ST4940AnalogFuel(deviceId,timeDateMillis,timeDateText,readValue,percentage,liters,locationType,latitude,longitude,speed,bearing,isReserve,event,changeLiters,changePercentage);
					fuelReads.add(fuelRead);
				}
				catch(Exception iee){}
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
			return(fuelReads);
		}
		finally{
			try{rs.close();statement.close();}
			catch(Exception fe){}
		}
		return(fuelReads);
		
	}
 
 /**
  * Queues one email row with its status, attempt count and content. The id is written as NULL so
  * the database assigns it. getMailsToSend picks rows up by status and attempts, and
  * updateEmailStatus records each send attempt.
  */
 public boolean insertEmail(int deviceId, String messageType, String addresses, long queueTimeMillis, String queueTimeText, String currentStatus, int attempts, long statusTimeMillis, String statusTimeText, String subject, String content){
		try{
			PreparedStatement statement;
			String update = "insert into emails (id, device_id, message_type, addresses, queue_time_millis, queue_time_text,current_status,attempts,status_time_millis,status_time_text,subject,content ) "+
			"values (NULL,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			statement = conn.prepareStatement(update);
		    statement.setInt(1, deviceId);
		    statement.setString(2, messageType);
		    statement.setString(3, addresses);
		    statement.setLong(4,queueTimeMillis);
		    statement.setString(5,queueTimeText);
		    statement.setString(6, currentStatus);
		    statement.setInt(7, attempts);
		    statement.setLong(8,statusTimeMillis);
		    statement.setString(9,statusTimeText);
		    statement.setString(10, subject);
		    statement.setString(11,content);
		    statement.executeUpdate();
		   
		    statement.close();
		    return(true);
		}		
		catch(Exception e){
			logger.error("Exception", e);
			return(false);
		}
  }
 
 /**
  * Returns emails queued at or after from whose status equals the given one and whose attempt
  * count is at most attempts. For example, attempts 3 includes rows with 0 to 3 tries. With no
  * ORDER BY clause, the row order is whatever the database returns.
  */
 public Vector getMailsToSend(String status, long from, int attempts) {
		ResultSet rs = null;
		PreparedStatement statement = null;
		String comando ="";
		Vector emails = new Vector();
		
		// The attempts bound is inclusive, so a sender that increments the count after each
		// failure should pass one less than the maximum it allows if it wants to stop at that
		// maximum.
		comando="SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";
		logger.debug(comando);
		try{
			
			statement = conn.prepareStatement(comando);
			
			statement.setLong(1, from);
			statement.setString(2, status);
			statement.setInt(3, attempts);
			
			rs = statement.executeQuery();
			int id=0;
			
			while (rs.next()) {
				try{
					// Positions 6 and 10, the queue and status time texts, are skipped. The Email
					// object is built from the millisecond values only.
					id=rs.getInt(1);
					int deviceId=rs.getInt(2);
					String messageType=rs.getString(3);
					String addresses=rs.getString(4);
					long queueTimeMillis=rs.getLong(5);
					String currentStatus=rs.getString(7);
					int attemptsValue=rs.getInt(8);
					long statusTimeMillis=rs.getLong(9);
					String subject=rs.getString(11);
					String content=rs.getString(12);
					
					
					
					
					Email email = new Email(id, deviceId, messageType, addresses, queueTimeMillis, currentStatus, attemptsValue, statusTimeMillis, subject, content);
					emails.add(email);
				}
				catch(Exception iee){}
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
			return(emails);
		}
		finally{
			try{rs.close();statement.close();}
			catch(Exception fe){}
		}
		return(emails);
		
	}
 
 /**
  * Overwrites status, status time and attempts on the email with the given id. Attempts is stored
  * as given rather than incremented, so the caller must pass the new total.
  */
 public boolean updateEmailStatus( int id, String currentStatus, long statusTimeMillis, String statusTimeText, int attempts){
		try{
			String update = "update emails set current_status=?,status_time_millis=?, status_time_text=?, attempts=?  where (id=?)";
			logger.debug(update);
			PreparedStatement statement = conn.prepareStatement(update);
			
		    statement.setString(1,currentStatus);
		    statement.setLong(2,statusTimeMillis);
		    statement.setString(3,statusTimeText);
		    statement.setInt(4, attempts);
		    statement.setInt(5, id);
		    statement.executeUpdate();
		    statement.close();
		    return(true);
		}
		catch(Exception e){
			logger.error("Exception", e);
			return(false);
		}
  }
 
 /**
  * Returns every email queued for the device at or after from, in any status, as a typed list of
  * Email. Rows that fail to convert are dropped silently.
  */
 public ArrayList<Email> getDeviceEMailsWithinInterval(int deviceId, long from) {
		ResultSet rs = null;
		PreparedStatement statement = null;
		String comando ="";
		ArrayList<Email> emails = new ArrayList<Email>();
		
		comando="SELECT * from emails where (device_id=? AND queue_time_millis>=? ) ";
		logger.debug(comando);
		try{
			
			statement = conn.prepareStatement(comando);
			statement.setInt(1, deviceId);
			statement.setLong(2, from);
			rs = statement.executeQuery();
			int id=0;
			
			while (rs.next()) {
				try{
					id=rs.getInt(1);
					String messageType=rs.getString(3);
					String addresses=rs.getString(4);
					long queueTimeMillis=rs.getLong(5);
					String currentStatus=rs.getString(7);
					int attemptsValue=rs.getInt(8);
					long statusTimeMillis=rs.getLong(9);
					String subject=rs.getString(11);
					String content=rs.getString(12);
					
					
					
					
					Email email = new Email(id, deviceId, messageType, addresses, queueTimeMillis, currentStatus, attemptsValue, statusTimeMillis, subject, content);
					emails.add(email);
				}
				catch(Exception iee){}
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
			return(emails);
		}
		finally{
			try{rs.close();statement.close();}
			catch(Exception fe){}
		}
		return(emails);
		
	}
 
 
 
 @Override
 public Vector getRecentDeviceLoggerCommands( int deviceId, long compareTime) {
		ResultSet rs = null;
		PreparedStatement statement;
		String comando ="";
		comando="select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";
		logger.debug(comando);
		Vector commands = new Vector();
		
		try{
			statement = conn.prepareStatement(comando);
			// The int device id is bound as a long, which JDBC widens without changing the match.
			statement.setLong(1, deviceId);
			statement.setLong(2, compareTime);
			rs = statement.executeQuery();
			ReadCommand info=null;
			while (rs.next()) {
				try{
					String fullCommand=rs.getString(3);
					Long insertTime=rs.getLong(4);
					info = new ReadCommand(fullCommand, insertTime);
					
				}
				catch(Exception ee){
					continue;
				}
				commands.addElement(info);
			}
			rs.close();
			statement.close();
		}
		catch(Exception e){
			logger.error("Exception", e);
		}
		return commands;
	}
 
 //*************************************SENDING COMMANDS************************************//
 public ArrayList<ST4940Command> getPendingCommands(int deviceId, String includeList) {
	 ResultSet rs = null;
		PreparedStatement statement = null;
		String comando ="";
		comando="select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,"
				+ "command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,"
				+ "command_queue.last_try_time  from command_queue where (device_id=? and status in ("+includeList+") )  order by id;";
		ArrayList<ST4940Command> commands = new ArrayList<ST4940Command>();
		
		try{
			statement = conn.prepareStatement(comando);
			statement.setInt(1, deviceId);			
			rs = statement.executeQuery();
			ST4940Command cmd=null;
			while (rs.next()) {
				try{
					int id=rs.getInt(1);
					long externalId = rs.getLong(3);
					String command = rs.getString(4);
					// insertCommandToSend stores retry as an int, and getBoolean reads any nonzero
					// value as true. Ordering by id returns commands in insertion order, so the
					// oldest pending command comes first.
					boolean retry = rs.getBoolean(5);
					int tries = rs.getInt(6);
					String status = rs.getString(7);
					String statusReason = rs.getString(8);
					Long statusTime = rs.getLong(9);
					Long insertTime = rs.getLong(10);
					Long lastTryTime = rs.getLong(11);
					
					cmd = new ST4940Command(id,deviceId,externalId,command,retry,tries,insertTime,lastTryTime,status,statusReason,statusTime);
					
				}
				catch(Exception ee){
					continue;
				}
				commands.add(cmd);
			}
			
		}
		catch(Exception e){
			logger.error("Exception", e);			
		}
		finally{
			try{rs.close();}catch(Exception eee){}
			try{statement.close();}catch(Exception eee){}
		}
		return commands;
	}
 
 /**
  * Adds a command to the outgoing queue and returns the id the database generated for it. It
  * returns null if the insert fails or no key comes back. That id is what updateCommandStatusTime,
  * incrementCommandRetries and getCommandInfo take.
  */
 public Integer insertCommandToSend(int deviceId, long externalId, String command, int retry, int tries,  String status, String statusReason, long statusTime,long insertTime, long lastTryTime, String insertTimeText, String statusTimeText){
	 String update = "insert into command_queue (device_id, external_id, command, retry, tries, status, status_reason, status_time,insert_time,last_try_time,insert_time_text,status_time_text ) "
	 		+ "values (?,?,?,?,?,?,?,?,?,?,?,?)";
	 		
		logger.debug(update);
		ResultSet rs = null;
		PreparedStatement statement = null;
	 	try{
	 		int id=-1;
			statement = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
		    statement.setInt(1, deviceId);
		    statement.setLong(2, externalId);
		    statement.setString(3, command);
		    statement.setInt(4,retry);
		    statement.setInt(5,tries);
		    statement.setString(6, status);
		    statement.setString(7, statusReason);
		    statement.setLong(8,statusTime);
		    statement.setLong(9,insertTime);
		    statement.setLong(10,lastTryTime);
		    statement.setString(11,insertTimeText);
		    statement.setString(12,statusTimeText);
		    
		    statement.executeUpdate();
		    rs = statement.getGeneratedKeys();
		    // id starts at -1 and changes only if a key row is present, so -1 marks the no-key
		    // case and is turned into a null return.
		    if (rs.next()) {id=rs.getInt(1);}
		    if(id!=-1){
		    	return(new Integer(id));
		    }
		    return(null);
		}
	
		catch(Exception e){
			logger.error("Exception", e);
			return(null);
		}
		finally{
			try{rs.close();}catch(Exception eee){}
			try{statement.close();}catch(Exception eee){}
		}
  }
 
 /**
  * Sets the status, reason and time of one queued command. It returns false when the update count
  * is not exactly 1, for example when no command has that id, or when the statement fails.
  */
 public boolean updateCommandStatusTime(int id, String status, String statusReason, long statusTime, String statusTimeText){
	 ResultSet rs = null;
		PreparedStatement statement = null;
		String comando ="";
		comando="update command_queue set status=?,status_reason=?,status_time=?,status_time_text=? where (id=?);";
		
		try{
			statement = conn.prepareStatement(comando);
			statement.setString(1,status);
		    statement.setString(2,statusReason);
		    statement.setLong(3,statusTime);
		    statement.setString(4,statusTimeText);
		    statement.setInt(5, id);	
		    
			int result = statement.executeUpdate();
			statement.close();
			if(result!=1){
				return(false);
			}
		}
		catch(Exception e){
			logger.error("Exception", e);
			return(false);
		}
		finally{
			try{rs.close();}catch(Exception eee){}
			try{statement.close();}catch(Exception eee){}
		}
		return(true);
	}
 
 /**
  * Adds one to the command's try count and stamps the try time. Because the increment is computed
  * inside the UPDATE itself, no stale count read into Java can overwrite a newer one. It returns
  * false unless exactly one row was affected.
  */
 public boolean incrementCommandRetries(int id, long retryTime){
	 ResultSet rs = null;
		PreparedStatement statement = null;
		String comando ="";
		comando="update command_queue set tries=tries+1,last_try_time=? where (id=?);";
		
		try{
			statement = conn.prepareStatement(comando);
			statement.setLong(1, retryTime);
		    statement.setInt(2, id);	
		    
			int result = statement.executeUpdate();
			statement.close();
			if(result!=1){
				return(false);
			}
		}
		catch(Exception e){
			logger.error("Exception", e);
			return(false);
		}
		finally{
			try{rs.close();}catch(Exception eee){}
			try{statement.close();}catch(Exception eee){}
		}
		return(true);
	}
 
 /**
  * Returns each device id that has at least one queued command with a status in includeList,
  * inserted strictly after from. includeList has the same quoting requirement as in
  * getPendingCommands.
  */
 public ArrayList<Integer> getDevicesWithPendingCommands(String includeList, long from) {
	 ResultSet rs = null;
		PreparedStatement statement = null;
		String comando ="";
		comando="select distinct command_queue.device_id  from command_queue where (status in ("+includeList+") and insert_time>?) ;";
		ArrayList<Integer> devices = new ArrayList<Integer>();
		
		try{
			statement = conn.prepareStatement(comando);
			statement.setLong(1, from);			
			rs = statement.executeQuery();
			while (rs.next()) {
				try{
					int deviceId=rs.getInt(1);
					devices.add(deviceId);
				}
				catch(Exception ee){}
			}
		}
		catch(Exception e){
			logger.error("Exception", e);			
		}
		finally{
			try{rs.close();}catch(Exception eee){}
			try{statement.close();}catch(Exception eee){}
		}
		return(devices);
	}
 
 /**
  * Returns the queued command with the given id, or null when none exists, when the row fails to
  * convert or when the query fails.
  */
 public ST4940Command getCommandInfo(int commandId) {
	 ResultSet rs = null;
		PreparedStatement statement = null;
		String comando ="";
		comando="select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,"
				+ "command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,"
				+ "command_queue.last_try_time  from command_queue where (id=?);";
		
		
		try{
			statement = conn.prepareStatement(comando);
			statement.setInt(1, commandId);			
			rs = statement.executeQuery();
			ST4940Command cmd=null;
			while (rs.next()) {
				try{
					int id=rs.getInt(1);
					int deviceId=rs.getInt(2);
					long externalId = rs.getLong(3);
					String command = rs.getString(4);
					boolean retry = rs.getBoolean(5);
					int tries = rs.getInt(6);
					String status = rs.getString(7);
					String statusReason = rs.getString(8);
					Long statusTime = rs.getLong(9);
					Long insertTime = rs.getLong(10);
					Long lastTryTime = rs.getLong(11);
					
					cmd = new ST4940Command(id,deviceId,externalId,command,retry,tries,insertTime,lastTryTime,status,statusReason,statusTime);
					
				}
				catch(Exception ee){
					continue;
				}				
				// Returning inside the loop makes the first row the answer. Since id selects at
				// most one row, no other row is ever ignored.
				return(cmd);
			}
			
		}
		catch(Exception e){
			logger.error("Exception", e);			
		}
		finally{
			try{rs.close();}catch(Exception eee){}
			try{statement.close();}catch(Exception eee){}
		}
		return null;
	}
 
 /**
  * Returns the device's commands inserted at or after from whose text contains filter, in id
  * order. filter is wrapped in % for LIKE, so a % or _ inside it also acts as a wildcard. A null
  * filter becomes the literal text "null".
  */
 public ArrayList<ST4940Command> getSentCommands(int deviceId, long from, String filter){
	 ResultSet rs = null;
		PreparedStatement statement = null;
		String comando ="";
		comando="select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,"
				+ "command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,"
				+ "command_queue.last_try_time  from command_queue where (device_id=? and insert_time>=? and command like ? )  order by id;";
		ArrayList<ST4940Command> commands = new ArrayList<ST4940Command>();
		
		try{
			statement = conn.prepareStatement(comando);
			statement.setInt(1, deviceId);			
			statement.setLong(2, from);
			statement.setString(3, "%"+filter+"%");
			rs = statement.executeQuery();
			ST4940Command cmd=null;
			while (rs.next()) {
				try{
					int id=rs.getInt(1);
					long externalId = rs.getLong(3);
					String command = rs.getString(4);
					boolean retry = rs.getBoolean(5);
					int tries = rs.getInt(6);
					String status = rs.getString(7);
					String statusReason = rs.getString(8);
					Long statusTime = rs.getLong(9);
					Long insertTime = rs.getLong(10);
					Long lastTryTime = rs.getLong(11);
					
					cmd = new ST4940Command(id,deviceId,externalId,command,retry,tries,insertTime,lastTryTime,status,statusReason,statusTime);
					
				}
				catch(Exception ee){
					continue;
				}
				commands.add(cmd);
			}
			
		}
		catch(Exception e){
			logger.error("Exception", e);			
		}
		finally{
			try{rs.close();}catch(Exception eee){}
			try{statement.close();}catch(Exception eee){}
		}
		return commands;
	}
 
 /**
  * Returns the device's raw frames stored strictly after from whose text contains filter, in id
  * order. Unlike most readers here, it returns null rather than a partial list when the query
  * fails.
  */
 public ArrayList<ST4940RawData> getRawData(int deviceId, long from, String filter){
	 ResultSet rs = null;
		PreparedStatement statement = null;
		String comando ="";
		comando="select raw_data.id,raw_data.device_id,raw_data.raw_data,raw_data.time_millis,raw_data.time_text from raw_data where (device_id=? and time_millis>? and raw_data like ? )  order by id;";
		ArrayList<ST4940RawData> found = new ArrayList<ST4940RawData>();
		
		try{
			statement = conn.prepareStatement(comando);
			statement.setInt(1, deviceId);			
			statement.setLong(2, from);
			// Wrapping filter in % makes this a substring search. An empty filter gives "%%",
			// which matches every frame in the time range.
			statement.setString(3, "%"+filter+"%");
			rs = statement.executeQuery();
			ST4940RawData info=null;
			while (rs.next()) {
				try{
					String data = rs.getString(3);
					long timeMillis = rs.getLong(4);
					String timeText = rs.getString(5);
					
					info = new ST4940RawData(deviceId, data, timeMillis, timeText);
					
				}
				catch(Exception ee){
					continue;
				}
				found.add(info);
			}
			
		}
		catch(Exception e){
			logger.error("Exception", e);
			return(null);
		}
		finally{
			try{rs.close();}catch(Exception eee){}
			try{statement.close();}catch(Exception eee){}
		}
		return found;
	}
 
 //***********************************EMAIL REPORT**************************************//
 public Integer getEmailCountWithinInterval( long compareTime) {
		ResultSet rs = null;
		String comando ="";
		Statement statement=null;
		// compareTime is a long, so the concatenated SQL holds only its decimal digits, optionally
		// with a minus sign.
		comando="select count(id) from emails where queue_time_millis > "+compareTime+";";
		try{
			statement = conn.createStatement();
			rs = statement.executeQuery(comando);
			while (rs.next()) {
				try{
					int count=rs.getInt(1);
					rs.close();					
					statement.close();
					return(count);
				}
				catch(Exception ee){
					continue;
				}					
			}
			rs.close();		
			statement.close();
			// count() always returns one row, so this null return is reached only if that row
			// could not be read.
			return(null);
		}
		catch(Exception e){
			logger.error("Exception", e);
			return(null);
		}
		finally{
			try{rs.close();}
			catch(Exception eee){}
			try{statement.close();}
			catch(Exception eee){}
		}
	}
}
