/*
 * Stores and reads back the data a tracking server keeps for each device through one shared JDBC
 * connection: reports with position and sensor fields, OBD and odometer reads, keepalives, raw
 * command text, connection health, J1939 engine histories, fuel reads, queued emails and a queue
 * of commands to send. conectar must run first, because every query goes through the conn field it
 * sets. Insert methods bind their arguments to parameterised statements; read methods map result
 * rows, mostly by column position, into GV500ResultPoint, GV500AnalogFuel, GV500Command and
 * similar objects. Delete methods prune rows older than a cutoff time. Failures are logged and
 * reported as false, null or an empty collection, not thrown.
 */
package mitaro;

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
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV500DBMethods_Results extends GenericResultsDB {
    /**
     * The logger is obtained for GV500DBMethods, not for this class, so its messages are filtered
     * and labelled under that category.
     */
    Logger logger = Logger.getLogger(GV500DBMethods.class);
	/**
	 * The connection shared by every query method. It stays null until conectar succeeds, and the
	 * queries call it without checking, so a query before conectar fails inside its try and
	 * returns its failure value.
	 */
	public Connection conn = null;
	
	/**
	 * Reports false when no connection was ever opened or the check throws. Otherwise it returns
	 * JDBC isValid with a 10-second timeout, which is also false once desconectar has closed the
	 * connection, because the field still holds the closed object.
	 */
	public boolean validateIfIsConnectedToDB() {
		try {
			if(conn==null)
				return false;
			boolean v = conn.isValid(10);
			logger.debug("CONEXION ES VALIDA MYSQL " + v);
			return v;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	@Override
	public void desconectar() {
		try {
			conn.close();
		} catch (Exception ex) {
		}
	}

	@Override
	public boolean conectar(String driverBaseDatos, String urlBaseDatos, String userName, String password) {
		try {
			Class.forName(driverBaseDatos).newInstance();
			conn = DriverManager.getConnection(urlBaseDatos, userName, password);
		} catch (SQLException sqle) {
			logger.error("SQL Exception",sqle);
			return false;
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

    /**
     * Writes one device report row and returns the key the database generated for it, or null when
     * no key comes back or any step throws. The returned id is what insertOBDParamValue expects as
     * resultId, so OBD pairs can only be linked after this call succeeds.
     */
    public Integer insertResult(int idDevice, float latitude, float longitude, long time, String timeInText, int locationType,
                                String battery, long serverReadTime,
                                int eventType, int zoneId, String speed, String MCC, String MNC, String LAC, String CID, int bearing, int externalEventId, String externalEventSource, String externalEventName, String externalEventCategory, String externalEventParams,
                                String ignition, int analog1, int analog2, long odometer, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2,
                                String otherParams,
                                int digital1, int digital2, boolean hasDigital1, boolean hasDigital2, String catDigital1, String catDigital2, String evtDigital1, String evtDigital2) {
        try {
            // idresult gets a literal NULL so that its key is generated, which means placeholder n
            // fills the (n+1)th listed column: placeholder 10 is zoneId, 31 is odometer_read and
            // 40 is evt_digital2. A new column needs its name, a ? and a setter at the same
            // position, or every later value shifts into the wrong column.
            String update = "insert into sp_mitaro_results (idresult, iddevice, latitude, longitude, devicetime, "
                    + "timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params," +
                    "ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read," +
                    "other_params," +
                    "digital1,digital2," +
                    "has_digital1,has_digital2,cat_digital1,cat_digital2,evt_digital1,evt_digital2 ) " +
                    "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            int generatedId = -1;
            // RETURN_GENERATED_KEYS must be requested here; without it getGeneratedKeys below has
            // no key to return and the method would answer null for a successful insert.
            PreparedStatement statement = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            statement.setInt(1, idDevice);
            statement.setFloat(2, latitude);
            statement.setFloat(3, longitude);
            statement.setLong(4, time);
            // The text column is built from the numeric time, read as epoch milliseconds and
            // formatted by Date.toString in the JVM's default time zone; the timeInText argument
            // takes no part in the stored row.
            statement.setString(5, new Date(time).toString());
            statement.setInt(6, locationType);
            statement.setString(7, battery);
            statement.setLong(8, serverReadTime);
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
            
            // Ignition state and the two analog channels: raw readings and categories as ints,
            // presence flags as booleans, event labels as strings.
            statement.setString(22, ignition);
            statement.setInt(23, analog1);
            statement.setInt(24, analog2);
            statement.setBoolean(25, hasAnalog1);
            statement.setBoolean(26, hasAnalog2);
            statement.setInt(27, catAnalog1);
            statement.setInt(28, catAnalog2);
            statement.setString(29, evtAnalog1);
            statement.setString(30, evtAnalog2);
            
            // odometer arrives early in the parameter list but is bound at 31, because binding
            // follows the column list, not the argument order.
            statement.setLong(31, odometer);
            statement.setString(32, otherParams);
            
            // The digital channels mirror the analog block, except that their categories are bound
            // as strings where the analog categories are ints.
            statement.setInt(33, digital1);
            statement.setInt(34, digital2);
            statement.setBoolean(35, hasDigital1);
            statement.setBoolean(36, hasDigital2);
            statement.setString(37, catDigital1);
            statement.setString(38, catDigital2);
            statement.setString(39, evtDigital1);
            statement.setString(40, evtDigital2);
            
            statement.executeUpdate();
            ResultSet rs =  statement.getGeneratedKeys();
			// Only the first generated key is read; if the driver returns none, generatedId keeps
			// its -1 start value.
			if (rs.next()){
				 generatedId = rs.getInt(1);
			}
			rs.close();
            statement.close();
            // The -1 sentinel becomes null so that callers need only one check, the same one they
            // use for the exception path.
            if(generatedId == -1)
            	return null;
            return new Integer(generatedId);
        } catch (Exception exe) {
        	logger.error("Exception", exe);
            return null;
        }
    }
    
    /**
     * Stores one OBD parameter name and value for a device, tied to a report row through resultId,
     * with its own generated id. Returns true once the statement runs and false on any failure; no
     * check is made that resultId exists.
     */
    public boolean insertOBDParamValue(int resultId, int deviceId,String paramName,String paramValue,long timeMillis) {
        try {
            String update = "insert into obd_read_parameters (id,result_id, device_id, parameter_name, parameter_value, time_date_millis  ) " +
                    "values (NULL,?,?,?,?,?)";
            logger.debug(update);
            int generatedId = -1;
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, resultId);                    
            statement.setInt(2, deviceId);	
            
            statement.setString(3, paramName);
            statement.setString(4, paramValue);
            statement.setLong(5, timeMillis);
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }
    }
    
    /**
     * Returns the device's reports whose devicetime lies in the inclusive range startTime to
     * endTime and whose locationType is 0 or 1, oldest first. With 1000 and 2000, rows at exactly
     * 1000 and 2000 are included. The Vector is empty when nothing matches or the query fails, and
     * the two cases look the same to the caller.
     */
    public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
    	String comando ="";
    	comando = "select * from sp_mitaro_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
    	logger.debug(comando);
    	Vector pointsInfo = new Vector();
    	try{
    		PreparedStatement statement = conn.prepareStatement(comando);
    		// The int deviceId is bound with setLong; the value widens unchanged.
    		statement.setLong(1,deviceId);
        	statement.setLong(2, startTime);
        	statement.setLong(3, endTime);
        	ResultSet resultSet = statement.executeQuery();
        	// point lives outside the loop and is reassigned for each row. When a row throws
        	// during mapping, continue skips addElement, so the point from the previous row is not
        	// added a second time.
        	GV500ResultPoint point = null;
			while (resultSet.next()) {
				try{
				// select * is read by position, so this mapping holds only while the table's
				// columns are in the order of insertResult's list: 1 idresult, 2 iddevice, 5
				// devicetime, 9 serverreadtime, 10 eventType, 12 speed up to 41 evt_digital2.
				// Column 11, zoneId, is not read and never reaches the point.
				int resultId = resultSet.getInt(1);
				int device = resultSet.getInt(2);
				Float latitude = resultSet.getFloat(3);
				Float longitude = resultSet.getFloat(4);
				Long time = resultSet.getLong(5);
				String timeInText = resultSet.getString(6);
				int locationType = resultSet.getInt(7);
                    // Reads are positional, so taking eventType from column 10 before battery and
                    // serverreadtime has no effect on the values.
                    int eventType = resultSet.getInt(10);
				
				String battery = resultSet.getString(8);
				long serverReadTime = resultSet.getLong(9);
					
				String speed = resultSet.getString(12);
				String MCC = resultSet.getString(13);
				String MNC = resultSet.getString(14);
				String LAC = resultSet.getString(15);
				String CID = resultSet.getString(16);
                    int bearing = resultSet.getInt(17);
                    int externalEventId = resultSet.getInt(18);
                    String externalEventSource = resultSet.getString(19);
                    String externalEventName = resultSet.getString(20);
                    String externalEventCategory = resultSet.getString(21);
                    String externalEventParams = resultSet.getString(22);
                    
                    String ignition = resultSet.getString(23);
                    int analog1 = resultSet.getInt(24);
                    int analog2 = resultSet.getInt(25);
                    boolean hasAnalog1 = resultSet.getBoolean(26);
                    boolean hasAnalog2 = resultSet.getBoolean(27);
                    int catAnalog1 = resultSet.getInt(28);
                    int catAnalog2 = resultSet.getInt(29);
                    String evtAnalog1 = resultSet.getString(30);
                    String evtAnalog2 = resultSet.getString(31);
                    long odometer = resultSet.getLong(32);
                    String otherParams = resultSet.getString(33);
                    
                    int digital1 = resultSet.getInt(34);
                    int digital2 = resultSet.getInt(35);
                    boolean hasDigital1 = resultSet.getBoolean(36);
					boolean hasDigital2 = resultSet.getBoolean(37);
					String catDigital1 = resultSet.getString(38);
					String catDigital2 = resultSet.getString(39);
					String evtDigital1 = resultSet.getString(40);
					String evtDigital2 = resultSet.getString(41);
				// The constructor takes device before resultId and eventType after CID, an order
				// unlike the columns; any change to GV500ResultPoint's constructor must keep these
				// arguments lined up by hand.
				point = new GV500ResultPoint(device,
                        resultId,latitude, longitude,time,
                        timeInText,locationType,battery,
                        serverReadTime,speed,MCC,MNC,LAC,CID, eventType, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
                        ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer,
                        otherParams,
                        digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1, evtDigital2);
				}catch(Exception ex){continue;}
				// Reached only when the whole row mapped without an exception.
				pointsInfo.addElement(point);
			}
			resultSet.close();
			statement.close();
    	}catch (Exception ex){
    		logger.error("Exception", ex);
    	}
    	// The logged count covers only the rows that mapped successfully, not every row the query
    	// returned.
    	logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
    	return pointsInfo;
    }
    
    /**
     * Same inclusive devicetime range as getResultPointsWithinInterval, but it keeps only rows
     * whose eventType equals the argument and applies no locationType filter, so reports of any
     * location type are returned.
     */
    public Vector getResultPointsForAnEventWithinInterval(int deviceId,int eventType, long startTime, long endTime) {
    	String comando ="";
			comando = "select * from sp_mitaro_results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType=?)  order by devicetime;";
		logger.debug(comando);
    	Vector pointsInfo = new Vector();
    	try{
    		PreparedStatement statement = conn.prepareStatement(comando);
    		statement.setLong(1,deviceId);
        	statement.setLong(2, startTime);
        	statement.setLong(3, endTime);
        	// eventType is the fourth placeholder because it comes last in the SQL text, after the
        	// two time bounds.
        	statement.setInt(4,eventType);
        	ResultSet resultSet = statement.executeQuery();
        	GV500ResultPoint point = null;
			while (resultSet.next()) {
				try{
				// Column 10 is not read in this loop; the eventType handed to the constructor is
				// the method argument, which equals each row's value because of the WHERE clause.
				int resultId = resultSet.getInt(1);
				int device = resultSet.getInt(2);
				Float latitude = resultSet.getFloat(3);
				Float longitude = resultSet.getFloat(4);
				Long time = resultSet.getLong(5);
				String timeInText = resultSet.getString(6);
				int locationType = resultSet.getInt(7);
				String battery = resultSet.getString(8);
				long serverReadTime = resultSet.getLong(9);
					
				String speed = resultSet.getString(12);
				String MCC = resultSet.getString(13);
				String MNC = resultSet.getString(14);
				String LAC = resultSet.getString(15);
				String CID = resultSet.getString(16);
                    int bearing = resultSet.getInt(17);
                    int externalEventId = resultSet.getInt(18);
                    String externalEventSource = resultSet.getString(19);
                    String externalEventName = resultSet.getString(20);
                    String externalEventCategory = resultSet.getString(21);
                    String externalEventParams = resultSet.getString(22);

                    String ignition = resultSet.getString(23);
                    int analog1 = resultSet.getInt(24);
                    int analog2 = resultSet.getInt(25);
                    boolean hasAnalog1 = resultSet.getBoolean(26);
                    boolean hasAnalog2 = resultSet.getBoolean(27);
                    int catAnalog1 = resultSet.getInt(28);
                    int catAnalog2 = resultSet.getInt(29);
                    String evtAnalog1 = resultSet.getString(30);
                    String evtAnalog2 = resultSet.getString(31);
                    long odometer = resultSet.getLong(32);
                    String otherParams = resultSet.getString(33);

                    int digital1 = resultSet.getInt(34);
                    int digital2 = resultSet.getInt(35);
                    boolean hasDigital1 = resultSet.getBoolean(36);
                    boolean hasDigital2 = resultSet.getBoolean(37);
                    String catDigital1 = resultSet.getString(38);
                    String catDigital2 = resultSet.getString(39);
                    String evtDigital1 = resultSet.getString(40);
                    String evtDigital2 = resultSet.getString(41);
				point = new GV500ResultPoint(device,
                        resultId,latitude, longitude,time,
                        timeInText,locationType,battery,
                        serverReadTime,speed,MCC,MNC,LAC,CID, eventType, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
                        ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer,
                        otherParams,
                        digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1, evtDigital2);
				}catch(Exception ex){continue;}
				pointsInfo.addElement(point);
			}
			resultSet.close();
			statement.close();
    	}catch (Exception ex){
    		logger.error("Exception", ex);
    	}
    	logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
    	return pointsInfo;
    }
    
    @Override
    public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId, long startTime, long endTime) {
    	String comando ="";
		
		// Both bounds are inclusive, and the ordering follows server read time, so device
		// timestamps in the returned list need not be ascending.
		comando = "select * from sp_mitaro_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";
		logger.debug(comando);
    	Vector pointsInfo = new Vector();
    	try{
    		PreparedStatement statement = conn.prepareStatement(comando);
    		statement.setLong(1,deviceId);
        	statement.setLong(2, startTime);
        	statement.setLong(3, endTime);
        	ResultSet resultSet = statement.executeQuery();
        	GV500ResultPoint point = null;
			while (resultSet.next()) {
				try{
				int resultId = resultSet.getInt(1);
				int device = resultSet.getInt(2);
				Float latitude = resultSet.getFloat(3);
				Float longitude = resultSet.getFloat(4);
				Long time = resultSet.getLong(5);
				String timeInText = resultSet.getString(6);
				int locationType = resultSet.getInt(7);
                    int eventType = resultSet.getInt(10);
				String battery = resultSet.getString(8);
				long serverReadTime = resultSet.getLong(9);
					
				String speed = resultSet.getString(12);
				String MCC = resultSet.getString(13);
				String MNC = resultSet.getString(14);
				String LAC = resultSet.getString(15);
				String CID = resultSet.getString(16);
                    int bearing = resultSet.getInt(17);
                    int externalEventId = resultSet.getInt(18);
                    String externalEventSource = resultSet.getString(19);
                    String externalEventName = resultSet.getString(20);
                    String externalEventCategory = resultSet.getString(21);
                    String externalEventParams = resultSet.getString(22);

                    String ignition = resultSet.getString(23);
                    int analog1 = resultSet.getInt(24);
                    int analog2 = resultSet.getInt(25);
                    boolean hasAnalog1 = resultSet.getBoolean(26);
                    boolean hasAnalog2 = resultSet.getBoolean(27);
                    int catAnalog1 = resultSet.getInt(28);
                    int catAnalog2 = resultSet.getInt(29);
                    String evtAnalog1 = resultSet.getString(30);
                    String evtAnalog2 = resultSet.getString(31);
                    long odometer = resultSet.getLong(32);
                    String otherParams = resultSet.getString(33);

                    int digital1 = resultSet.getInt(34);
                    int digital2 = resultSet.getInt(35);
                    boolean hasDigital1 = resultSet.getBoolean(36);
                    boolean hasDigital2 = resultSet.getBoolean(37);
                    String catDigital1 = resultSet.getString(38);
                    String catDigital2 = resultSet.getString(39);
                    String evtDigital1 = resultSet.getString(40);
                    String evtDigital2 = resultSet.getString(41);
				point = new GV500ResultPoint(device,
                        resultId,latitude, longitude,time,
                        timeInText,locationType,battery,
                        serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
                        ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer,
                        otherParams,
                        digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1, evtDigital2);
				}catch(Exception ex){continue;}
				pointsInfo.addElement(point);
			}
			resultSet.close();
			statement.close();
    	}catch (Exception ex){
    		logger.error("Exception", ex);
    	}
    	logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
    	return pointsInfo;
    }
    

    
    /**
     * Same serverreadtime range as the method above, but with locationType >= 0, so any
     * non-negative location type is kept, including 3, which checkIfCurrentPositionIsAvailable
     * excludes; negative types are still dropped.
     */
    public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceId, long startTime, long endTime) {
    	String comando ="";
		
		comando = "select * from sp_mitaro_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";
		logger.debug(comando);
    	Vector pointsInfo = new Vector();
    	try{
    		PreparedStatement statement = conn.prepareStatement(comando);
    		statement.setLong(1,deviceId);
        	statement.setLong(2, startTime);
        	statement.setLong(3, endTime);
        	ResultSet resultSet = statement.executeQuery();
        	GV500ResultPoint point = null;
			while (resultSet.next()) {
				try{
				int resultId = resultSet.getInt(1);
				int device = resultSet.getInt(2);
				Float latitude = resultSet.getFloat(3);
				Float longitude = resultSet.getFloat(4);
				Long time = resultSet.getLong(5);
				String timeInText = resultSet.getString(6);
				int locationType = resultSet.getInt(7);
                    int eventType = resultSet.getInt(10);
				String battery = resultSet.getString(8);
				long serverReadTime = resultSet.getLong(9);
					
				String speed = resultSet.getString(12);
				String MCC = resultSet.getString(13);
				String MNC = resultSet.getString(14);
				String LAC = resultSet.getString(15);
				String CID = resultSet.getString(16);
                    int bearing = resultSet.getInt(17);
                    int externalEventId = resultSet.getInt(18);
                    String externalEventSource = resultSet.getString(19);
                    String externalEventName = resultSet.getString(20);
                    String externalEventCategory = resultSet.getString(21);
                    String externalEventParams = resultSet.getString(22);

                    String ignition = resultSet.getString(23);
                    int analog1 = resultSet.getInt(24);
                    int analog2 = resultSet.getInt(25);
                    boolean hasAnalog1 = resultSet.getBoolean(26);
                    boolean hasAnalog2 = resultSet.getBoolean(27);
                    int catAnalog1 = resultSet.getInt(28);
                    int catAnalog2 = resultSet.getInt(29);
                    String evtAnalog1 = resultSet.getString(30);
                    String evtAnalog2 = resultSet.getString(31);
                    long odometer = resultSet.getLong(32);
                    String otherParams = resultSet.getString(33);

                    int digital1 = resultSet.getInt(34);
                    int digital2 = resultSet.getInt(35);
                    boolean hasDigital1 = resultSet.getBoolean(36);
				boolean hasDigital2 = resultSet.getBoolean(37);
					String catDigital1 = resultSet.getString(38);
					String catDigital2 = resultSet.getString(39);
					String evtDigital1 = resultSet.getString(40);
					String evtDigital2 = resultSet.getString(41);
				point = new GV500ResultPoint(device,
                        resultId,latitude, longitude,time,
                        timeInText,locationType,battery,
                        serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
                        ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer,
                        otherParams,
                        digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1, evtDigital2);
				}catch(Exception ex){continue;}
				pointsInfo.addElement(point);
			}
			resultSet.close();
			statement.close();
    	}catch (Exception ex){
    		logger.error("Exception", ex);
    	}
    	logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
    	return pointsInfo;
    }

    /**
     * Returns the newest report after compareTime whose locationType is not 3 and whose eventType
     * differs from OBDEventTypeToExclude. Returns null when no row matches, when the row cannot be
     * mapped or when the query fails.
     */
    public GV500ResultPoint checkIfCurrentPositionIsAvailable(int deviceId,long compareTime,int OBDEventTypeToExclude){
    	// Sorting newest first and reading only the first row yields the latest match; there is no
    	// LIMIT, so the database still produces every matching row.
    	String comando ="select * from sp_mitaro_results where (iddevice=? and devicetime > ? and locationType <> 3 and eventType <> ?) order by devicetime DESC;";
    	logger.debug(deviceId+"COMPARE TIME= "+compareTime);
    	GV500ResultPoint point = null;
       	try{
    		PreparedStatement statement = conn.prepareStatement(comando);
    		// The comparison is strict, so a report timed exactly at compareTime does not count.
    		statement.setInt(1,deviceId);
        	statement.setLong(2,compareTime);
        	statement.setInt(3, OBDEventTypeToExclude);
        	ResultSet resultSet = statement.executeQuery();
			if(resultSet.next()){
				try{
				int resultId = resultSet.getInt(1);
				int device = resultSet.getInt(2);
				Float latitude = resultSet.getFloat(3);
				Float longitude = resultSet.getFloat(4);
				Long time = resultSet.getLong(5);
				String timeInText = resultSet.getString(6);
				int locationType = resultSet.getInt(7);
				String battery = resultSet.getString(8);
				long serverReadTime = resultSet.getLong(9);
                    int eventType = resultSet.getInt(10);
				String speed = resultSet.getString(12);
				String MCC = resultSet.getString(13);
				String MNC = resultSet.getString(14);
				String LAC = resultSet.getString(15);
				String CID = resultSet.getString(16);
                    int bearing = resultSet.getInt(17);
                    int externalEventId = resultSet.getInt(18);
                    String externalEventSource = resultSet.getString(19);
                    String externalEventName = resultSet.getString(20);
                    String externalEventCategory = resultSet.getString(21);
                    String externalEventParams = resultSet.getString(22);

                    String ignition = resultSet.getString(23);
                    int analog1 = resultSet.getInt(24);
                    int analog2 = resultSet.getInt(25);
                    boolean hasAnalog1 = resultSet.getBoolean(26);
                    boolean hasAnalog2 = resultSet.getBoolean(27);
                    int catAnalog1 = resultSet.getInt(28);
                    int catAnalog2 = resultSet.getInt(29);
                    String evtAnalog1 = resultSet.getString(30);
                    String evtAnalog2 = resultSet.getString(31);
                    long odometer = resultSet.getLong(32);
                    String otherParams = resultSet.getString(33);
                    int digital1 = resultSet.getInt(34);
                    int digital2 = resultSet.getInt(35);
                    boolean hasDigital1 = resultSet.getBoolean(36);
                    boolean hasDigital2 = resultSet.getBoolean(37);
                    String catDigital1 = resultSet.getString(38);
                    String catDigital2 = resultSet.getString(39);
                    String evtDigital1 = resultSet.getString(40);
                    String evtDigital2 = resultSet.getString(41);
                    point = new GV500ResultPoint(device,
                            resultId,latitude, longitude,time,
                            timeInText,locationType,battery,
                            serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
                            ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer,
                            otherParams,
                            digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1, evtDigital2);
							resultSet.close();
							statement.close();
				}catch(Exception ex){
					return null;
					}
			}else{
				resultSet.close();
				statement.close();
				return null;	
			}
    	}catch (Exception ex){
    		logger.error("Exception", ex);
    		return null;
    	}
    	return point;
    }

	/**
	 * Returns the newest report after compareTime with locationType 0 or 1 and an eventType other
	 * than OBDEventType, or null when there is none or anything fails. LIMIT 1 makes the database
	 * return at most one row.
	 */
	public GV500ResultPoint getLastKnownExactPosition(int deviceId,long compareTime, int OBDEventType){
    	String comando ="select * from sp_mitaro_results where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>? and eventType <> ?) order by devicetime DESC limit 1;";
    	// Paired with the log line after executeQuery, it brackets the query so its duration can
    	// be read from the debug log.
    	logger.debug("INICIANDO QUERY GV500 "+ System.currentTimeMillis());
    	GV500ResultPoint point = null;
       	try{
    		PreparedStatement statement = conn.prepareStatement(comando);
    		statement.setInt(1,deviceId);
        	statement.setLong(2,compareTime);
        	statement.setInt(3, OBDEventType);
        	ResultSet resultSet = statement.executeQuery();
        	logger.debug("TERMINADO QUERY GV500 "+ System.currentTimeMillis());
			if(resultSet.next()){
				try{
				int resultId = resultSet.getInt(1);
				int device = resultSet.getInt(2);
				Float latitude = resultSet.getFloat(3);
				Float longitude = resultSet.getFloat(4);
				Long time = resultSet.getLong(5);
				String timeInText = resultSet.getString(6);
				int locationType = resultSet.getInt(7);
				String battery = resultSet.getString(8);
				long serverReadTime = resultSet.getLong(9);
				String speed = resultSet.getString(12);
                    int eventType = resultSet.getInt(10);
				String MCC = resultSet.getString(13);
				String MNC = resultSet.getString(14);
				String LAC = resultSet.getString(15);
				String CID = resultSet.getString(16);
                    int bearing = resultSet.getInt(17);
                    int externalEventId = resultSet.getInt(18);
                    String externalEventSource = resultSet.getString(19);
                    String externalEventName = resultSet.getString(20);
                    String externalEventCategory = resultSet.getString(21);
                    String externalEventParams = resultSet.getString(22);

                    String ignition = resultSet.getString(23);
                    int analog1 = resultSet.getInt(24);
                    int analog2 = resultSet.getInt(25);
                    boolean hasAnalog1 = resultSet.getBoolean(26);
                    boolean hasAnalog2 = resultSet.getBoolean(27);
                    int catAnalog1 = resultSet.getInt(28);
                    int catAnalog2 = resultSet.getInt(29);
                    String evtAnalog1 = resultSet.getString(30);
                    String evtAnalog2 = resultSet.getString(31);
                    long odometer = resultSet.getLong(32);
                    String otherParams = resultSet.getString(33);
                    int digital1 = resultSet.getInt(34);
                    int digital2 = resultSet.getInt(35);
                    boolean hasDigital1 = resultSet.getBoolean(36);
                    boolean hasDigital2 = resultSet.getBoolean(37);
                    String catDigital1 = resultSet.getString(38);
                    String catDigital2 = resultSet.getString(39);
                    String evtDigital1 = resultSet.getString(40);
                    String evtDigital2 = resultSet.getString(41);
                    point = new GV500ResultPoint(device,
                            resultId,latitude, longitude,time,
                            timeInText,locationType,battery,
                            serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
                            ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer,
                            otherParams,
                            digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1, evtDigital2);
				resultSet.close();
				statement.close();
				}catch(Exception ex){
					// Mapping errors here go to standard error through printStackTrace rather than
					// through log4j, so they do not appear in the configured logs.
					ex.printStackTrace();
					return null;
					}
			}else{
				resultSet.close();
				statement.close();
				return null;
			}
    	}catch (Exception ex){
    		logger.error("Exception", ex);
    		return null;
    	}
    	return point;
    }
	
	public void insertResultInHistoricTable(String idDevice, String latitude, String longitude, long time, String MCC, String MNC, String LAC, String CID){
		
	}

    /**
     * Stores one odometer read with its increase and the caller's own time text. Returns true when
     * the insert runs and false on any failure.
     */
    public boolean insertOdometerValidRead(int idDevice, long read, long increase, long time, String timeInText) {
        try {
            String update = "insert into odometer_reads (device_id, odometer_read, odometer_increase, time_date_millis, time_date_text) " +
                    "values (?,?,?,?,?)";
            logger.debug(update);
            int generatedId = -1;
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, idDevice);
            statement.setLong(2, read);
            statement.setLong(3, increase);
            statement.setLong(4, time);
            statement.setString(5, timeInText);
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }
    }

    /**
     * Stores a raw data string received from a device together with its IMEI and times. Unlike
     * most inserts, it writes no debug log of the SQL.
     */
    public boolean insertGTINF(int deviceId, String IMEI, String data,long timeMillis,String timeText) {
        try {
            String update = "insert into gtinf ( device_id, IMEI, read_data, time_millis, time_text) " +
                    "values (?,?,?,?,?)";
            int generatedId = -1;
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setString(2, IMEI);
            statement.setString(3, data);
            statement.setLong(4, timeMillis);
            statement.setString(5, timeText);
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }
    }

    /**
     * Each call adds a new keepalive row rather than updating one per device. getLastKeepAlive,
     * getOnlineDevicesWithinInterval and checkIfThereAreKeepalives read these rows, and
     * deleteKeepAlivesOlderThan prunes them.
     */
    public boolean insertKeepAlive(int deviceId, String IMEI,long timeMillis,String timeText) {
        try {
            String update = "insert into keepalives ( device_id, IMEI, time_millis, time_text) " +
                    "values (?,?,?,?)";
            int generatedId = -1;
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setString(2, IMEI);
            statement.setLong(3, timeMillis);
            statement.setString(4, timeText);
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }
    }

    /**
     * Removes one device's keepalives strictly older than compareTime; with a cutoff of 1000, a
     * row at 1000 stays and a row at 999 goes. Returns true whenever the statement runs, even if
     * it deleted nothing.
     */
    public boolean deleteKeepAlivesOlderThan(int deviceId,long compareTime){
        try {
            String update = "delete from keepalives where ( device_id=? and time_millis< ?)";
            logger.debug(update);
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setLong(2, compareTime);
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }
    }

    /**
     * Prunes one device's gtinf rows with the same strict cutoff rule as the keepalive pruning.
     */
    public boolean deleteGTINFOlderThan(int deviceId,long compareTime){
        try {
            String update = "delete from gtinf where ( device_id=? and time_millis< ?)";
            logger.debug(update);
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setLong(2, compareTime);
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }
    }

    /**
     * Stores the full text of a command read for a device with its read time;
     * getRecentDeviceLoggerCommands returns these rows, and deleteCommandsOlderThan prunes them.
     */
    public boolean insertReadCommand(int deviceId, String command,long readTimeMillis) {
        try {
            String update = "insert into recent_commands ( device_id, full_command, insert_time) " +
                    "values (?,?,?)";

            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setString(2, command);
            statement.setLong(3, readTimeMillis);
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }
    }

    /**
     * No device filter is applied, so one call prunes recent commands for all devices at once.
     */
    public boolean deleteCommandsOlderThan(long compareTime){
        try {
            String update = "delete from recent_commands where ( insert_time< ?)";
            logger.debug(update);
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setLong(1, compareTime);
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }
    }

	/**
	 * Prunes a device's reports by devicetime, not serverreadtime. OBD parameters tied to those
	 * reports are not touched here; deleteOldOBDInfo prunes them on their own time column.
	 */
	public boolean deleteOldResults(int deviceId,long compareTime){
        try {
            String update = "delete from sp_mitaro_results where ( iddevice=? and devicetime< ?)";
            logger.debug(update);
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setLong(2, compareTime);
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }
    }

	/**
	 * Prunes OBD parameter rows for one device by their own time_date_millis, with a strict
	 * cutoff.
	 */
	public boolean deleteOldOBDInfo(int deviceId,long compareTime){
        try {
            String update = "delete from obd_read_parameters where ( device_id=? and time_date_millis< ?)";
            logger.debug(update);
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setLong(2, compareTime);
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }
    }
    /**
     * Prunes one device's odometer reads strictly older than compareTime.
     */
    public boolean deleteOldOdometerReads(int deviceId,long compareTime){
        try {
            String update = "delete from odometer_reads where ( device_id=? and time_date_millis< ?)";
            logger.debug(update);
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setLong(2, compareTime);
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }
    }
    /**
     * Prunes connection health history for one device; the single current-status row per device in
     * connection_health_current is not affected.
     */
    public boolean deleteOldConnectionHistory(int deviceId,long compareTime){
        try {
            String update = "delete from connection_health_history where ( device_id=? and time_millis< ?)";
            logger.debug(update);
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setLong(2, compareTime);
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }
    }

    /**
     * Prunes queued emails by queue time regardless of their current status, so unsent mails older
     * than the cutoff are also removed.
     */
    public boolean deleteOldEmails(int deviceId,long compareTime){
        try {
            String update = "delete from emails where ( device_id=? and queue_time_millis< ?)";
            logger.debug(update);
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setLong(2, compareTime);
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }
    }

	@Override
	public int getOnlineDevicesWithinInterval(long compareTime){
		// compareTime is concatenated into the SQL text instead of bound; as a long it renders as
		// a plain decimal number.
		String comando = "select count(distinct device_id) from keepalives where time_millis > "+compareTime+";";
		logger.debug(comando);
		ResultSet resultSet = null;
		Statement statement = null;
		int onlineDevices = 0;
		try {
			statement  = conn.createStatement();
			resultSet = statement.executeQuery(comando);
			if(resultSet.next()){
				 onlineDevices = resultSet.getInt(1);
			}
			// The result set is closed here and again in finally; JDBC treats closing an already
			// closed ResultSet as a no-op, and the finally blocks swallow the NullPointerException
			// raised when the statement was never created.
			resultSet.close();
		} catch (Exception ex) {
			logger.error("Exception", ex);
		} finally{
			try {
				resultSet.close();
			} catch (Exception e2) {}
			try {
				statement.close();
			} catch (Exception e2) {}
		}
		
		return onlineDevices;
	}
	
	@Override
	public boolean checkIfThereAreKeepalives(long compareTime){
		String comando = "select * from keepalives where time_millis > "+compareTime+";";
		logger.debug(comando);
		Statement statement;
		try {
			statement  = conn.createStatement();
			ResultSet resultSet = statement.executeQuery(comando);
			if(resultSet.next()){
				resultSet.close();
				statement.close();
				return true;
			}else{
				resultSet.close();
				statement.close();
				return false;
			}
		} catch (Exception ex) {
			logger.error("Exception", ex);
			return false;
		}
	}

    /**
     * Records an ignition command sent to a device under a transaction id;
     * updateIgnitionCommandInfo later finds the row by device_id and transaction_id to record the
     * reply.
     */
    public boolean insertIgnitionCommandInfo(long transaction_id, int device_id,int enabled,String status,long send_time_millis,String send_time_text,long receive_time_millis,String receive_time_text) {
        PreparedStatement statement = null;
        try {
            String update = "insert into ignition_commands_history ( transaction_id, device_id, enabled, status,"
                    + " send_time_millis, send_time_text, receive_time_millis, receive_time_text) " +
                    "values (?,?,?,?,?,?,?,?)";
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
            statement.executeUpdate();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }finally{
            logger.debug("entra al finally");
            try {
                statement.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Sets status and receive times on every row matching both the device and the transaction id.
     * The affected row count is not checked, so the method returns true even when nothing matched.
     */
    public boolean updateIgnitionCommandInfo(long transaction_id, int device_id,String status,long receive_time_millis,String receive_time_text) {
        PreparedStatement statement = null;
        try {
            String update = "update ignition_commands_history set  status=?,"
                    + " receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
            logger.debug(update);

            statement = conn.prepareStatement(update);
            statement.setString(1, status);
            statement.setLong(2, receive_time_millis);
            statement.setString(3, receive_time_text);
            statement.setInt(4, device_id);
            statement.setLong(5, transaction_id);
            statement.executeUpdate();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }finally{
            logger.debug("entra al finally");
            try {
                statement.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns a device's ignition commands sent after compareTime, newest first. Note the two
     * outcomes: null when the query itself fails, an empty Vector when nothing matches. Rows that
     * fail to map are logged and skipped.
     */
    public Vector getIgnitionCommandHistory(int idDevice, long compareTime) {
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        String comando = "";
        Vector history = new Vector();
        try {
            comando = "select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
            statement = conn.prepareStatement(comando);
            statement.setInt(1, idDevice);
            statement.setLong(2, compareTime);
            resultSet = statement.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            while (resultSet.next()) {
                try {
                    // Column 2, device_id, is not read; the idDevice argument is used instead,
                    // which matches every row through the WHERE clause.
                    long transactionId = resultSet.getLong(1);
                    int enabled = resultSet.getInt(3);
                    String statusInText = resultSet.getString(4);
                    long commandTimeMillis = resultSet.getLong(5);
                    String commandTimeText = resultSet.getString(6);
                    long receiveTimeMillis = resultSet.getLong(7);
                    String receiveTimeText = resultSet.getString(8);

                    GV500MotorDisableConfig motorDisableConfig = new GV500MotorDisableConfig(idDevice,
                            transactionId,enabled,statusInText,commandTimeMillis,commandTimeText,receiveTimeMillis,receiveTimeText);
                    history.add(motorDisableConfig);
                }catch(Exception exe){
                    logger.error("Exception", exe);
                }
            }
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        } finally {
            try {
                resultSet.close();
                statement.close();
            } catch (Exception ex) {
            }
        }
        return history;
    }

    /**
     * Returns the latest keepalive time for a device. With no rows, max() yields SQL NULL and
     * getLong maps it to 0, so 0 means both no keepalive ever and a failed query.
     */
    public long getLastKeepAlive(int deviceId) {
        String comando = "SELECT max(time_millis) FROM keepalives where device_id=? ;";
        logger.debug(comando);
        long lastKeepAlive = 0;
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        try {
            statement = conn.prepareStatement(comando);
            statement.setInt(1, deviceId);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                lastKeepAlive = resultSet.getLong(1);
            }
        } catch (Exception ex) {
            logger.error("Exception", ex);
        } finally{
            try {
                resultSet.close();
                statement.close();
            } catch (Exception ex) {
            }
        }
        return lastKeepAlive;
    }

    /**
     * Appends one connection health event to the history table; the current-status table is kept
     * separately by updateOrInsertConnectionHealthEvent.
     */
    public boolean insertConnectionHealthEvent(int device_id, String event,long time_millis,String time_text) {
        PreparedStatement statement = null;
        try {
            String update = "insert into connection_health_history ( device_id, event, time_millis, time_text) " +
                    "values (?,?,?,?)";
            logger.debug(update);
            statement = conn.prepareStatement(update);

            statement.setInt(1, device_id);
            statement.setString(2, event);
            statement.setLong(3, time_millis);
            statement.setString(4, time_text);

            statement.executeUpdate();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }finally{
            logger.debug("entra al finally");
            try {
                statement.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Keeps one current-status row in connection_health_current: when the insert collides with an
     * existing unique key, the status and times of that row are overwritten instead. ON DUPLICATE
     * KEY UPDATE is MySQL syntax, so this statement depends on that database.
     */
    public boolean updateOrInsertConnectionHealthEvent(int device_id, String event,long time_millis,String time_text) {
        PreparedStatement statement = null;
        try {
            String update = "insert into connection_health_current ( device_id, status, status_time_millis, status_time_text) " +
                    "values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";
            logger.debug(update);
            statement = conn.prepareStatement(update);

            statement.setInt(1, device_id);
            statement.setString(2, event);
            statement.setLong(3, time_millis);
            statement.setString(4, time_text);

            // The update clause has its own placeholders, 5 to 7, so event and times are bound a
            // second time with the same values.
            statement.setString(5, event);
            statement.setLong(6, time_millis);
            statement.setString(7, time_text);

            statement.executeUpdate();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }finally{
            logger.debug("entra al finally");
            try {
                statement.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns a device's connection health events after compareTime, newest first; null on query
     * failure, an empty Vector when none match, and rows that fail to map are logged and skipped.
     */
    public Vector getConnectionHealthHistory(int idDevice, long compareTime) {
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        String comando = "";
        Vector history = new Vector();
        try {
            comando = "select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";
            statement = conn.prepareStatement(comando);
            statement.setInt(1, idDevice);
            statement.setLong(2, compareTime);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                try {
                    // Column 1 is skipped; 2 to 5 are read as device, status, time and text, the
                    // order insertConnectionHealthEvent writes them after the table's first
                    // column.
                    int deviceId = resultSet.getInt(2);
                    String status = resultSet.getString(3);
                    long timeMillis = resultSet.getLong(4);
                    String timeText = resultSet.getString(5);

                    GV500ConnectionHealth info = new GV500ConnectionHealth(deviceId,status,timeMillis,timeText);
                    history.add(info);
                }catch(Exception exe){
                    logger.error("Exception", exe);
                }
            }
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        } finally {
            try {
                resultSet.close();
                statement.close();
            } catch (Exception ex) {
            }
        }
        return history;
    }

    /**
     * Returns the stored current status for a device. When no row exists it returns a NO_DATA
     * status with time 0 and empty text rather than null, so null here only means the query
     * failed.
     */
    public GV500ConnectionHealth getCurrentConnectionHealthStatus(int idDevice) {
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        String comando = "";
        boolean hasData = false;
        GV500ConnectionHealth info = null;
        try {
            comando = "select * from connection_health_current where (device_id=?) ;";
            statement = conn.prepareStatement(comando);
            statement.setInt(1, idDevice);
            resultSet = statement.executeQuery();
            if(resultSet.next()){
                hasData = true;
                // In this table the device id is column 1, unlike the history table, because
                // insert writes device_id, status, time and text as its four columns.
                int deviceId = resultSet.getInt(1);
                String status = resultSet.getString(2);
                long timeMillis = resultSet.getLong(3);
                String timeText = resultSet.getString(4);

                info = new GV500ConnectionHealth(deviceId,status,timeMillis,timeText);
            }
            // no stored status for this device yet
            if(!hasData){
                info = new GV500ConnectionHealth(idDevice,"NO_DATA",0,"");
            }
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        } finally {
            try {
                resultSet.close();
                statement.close();
            } catch (Exception ex) {
            }
        }
        return info;
    }

    /**
     * Adds one dashboard display sample. Each Double is unboxed by setDouble, so a null argument
     * throws a NullPointerException that the catch turns into false; SQL NULL cannot be written
     * through this method.
     */
    public boolean insertDashDisplayInfo(int device_id, long time_date_millis,String time_date_text,
                                         Double washer_fluid_level,Double fuel_level,
                                         Double engine_fuel_filter_diff_pressure, Double engine_oil_filter_diff_pressure,
                                         Double cargo_ambient_temperature) {
        PreparedStatement statement = null;
        try {
            String update = "insert into j1939_dash_display_history ( device_id, time_date_millis, time_date_text, " +
                    "washer_fluid_level, fuel_level, engine_fuel_filter_diff_pressure, engine_oil_filter_diff_pressure, cargo_ambient_temperature) " +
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
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }finally{
            logger.debug("entra al finally");
            try {
                statement.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Adds one engine hours and revolutions sample; as with the other history inserts, a null
     * Double makes the call return false.
     */
    public boolean insertEngineHoursRevolutionsInfo(int device_id, long time_date_millis,String time_date_text,
                              Double engine_total_hours_of_operation,Double engine_total_revolutions) {
        PreparedStatement statement = null;
        try {
            String update = "insert into j1939_engine_hours_revolutions_history ( device_id, " +
                    "time_date_millis, time_date_text, " +
                    "engine_total_hours_of_operation, engine_total_revolutions) " +
                    "values (?,?,?,?,?)";
            logger.debug(update);

            statement = conn.prepareStatement(update);

            statement.setInt(1, device_id);
            statement.setLong(2, time_date_millis);
            statement.setString(3, time_date_text);

            statement.setDouble(4, engine_total_hours_of_operation);
            statement.setDouble(5, engine_total_revolutions);

            statement.executeUpdate();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }finally{
            logger.debug("entra al finally");
            try {
                statement.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Adds one total and trip fuel use sample; a null Double argument makes the call return false
     * without writing.
     */
    public boolean insertEngineFuelConsumptionLiquidInfo(int device_id, long time_date_millis,String time_date_text,
                                                         Double engine_total_fuel_used,Double engine_trip_fuel_used){
        PreparedStatement statement = null;
        try {
            String update = "insert into j1939_fuel_consumption_liquid_history ( device_id, time_date_millis, " +
                    "time_date_text, engine_total_fuel_used, engine_trip_fuel_used) " +
                    "values (?,?,?,?,?)";
            logger.debug(update);

            statement = conn.prepareStatement(update);

            statement.setInt(1, device_id);
            statement.setLong(2, time_date_millis);
            statement.setString(3, time_date_text);

            statement.setDouble(4, engine_total_fuel_used);
            statement.setDouble(5, engine_trip_fuel_used);

            statement.executeUpdate();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }finally{
            logger.debug("entra al finally");
            try {
                statement.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Adds one idle fuel and idle hours sample; a null Double argument makes the call return false
     * without writing.
     */
    public boolean insertIdleOperationInfo(int device_id, long time_date_millis, String time_date_text,
                                                         Double engine_total_idle_fuel_used,Double engine_total_idle_hours){
        PreparedStatement statement = null;
        try {
            String update = "insert into j1939_idle_operation_history ( device_id, time_date_millis, " +
                    "time_date_text, engine_total_idle_fuel_used, engine_total_idle_hours) " +
                    "values (?,?,?,?,?)";
            logger.debug(update);

            statement = conn.prepareStatement(update);

            statement.setInt(1, device_id);
            statement.setLong(2, time_date_millis);
            statement.setString(3, time_date_text);

            statement.setDouble(4, engine_total_idle_fuel_used);
            statement.setDouble(5, engine_total_idle_hours);

            statement.executeUpdate();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }finally{
            logger.debug("entra al finally");
            try {
                statement.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Adds one trip and total distance sample; a null Double argument makes the call return false
     * without writing.
     */
    public boolean insertVehicleDistanceInfo(int device_id, long time_date_millis, String time_date_text,
                                   Double trip_distance,Double total_vehicle_distance){
        PreparedStatement statement = null;
        try {
            String update = "insert into j1939_vehicle_distance_history ( device_id, time_date_millis, " +
                    "time_date_text, trip_distance, total_vehicle_distance) " +
                    "values (?,?,?,?,?)";
            logger.debug(update);

            statement = conn.prepareStatement(update);

            statement.setInt(1, device_id);
            statement.setLong(2, time_date_millis);
            statement.setString(3, time_date_text);

            statement.setDouble(4, trip_distance);
            statement.setDouble(5, total_vehicle_distance);

            statement.executeUpdate();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }finally{
            logger.debug("entra al finally");
            try {
                statement.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Adds one vehicle hours and power take-off hours sample; a null Double argument makes the
     * call return false without writing.
     */
    public boolean insertVehicleHoursInfo(int device_id, long time_date_millis, String time_date_text,
                                    Double total_vehicle_hours,Double total_powertakeoff_hours){
        PreparedStatement statement = null;
        try {
            String update = "insert into j1939_vehicle_hours_history ( device_id, time_date_millis, " +
                    "time_date_text, total_vehicle_hours, total_powertakeoff_hours) " +
                    "values (?,?,?,?,?)";
            logger.debug(update);

            statement = conn.prepareStatement(update);

            statement.setInt(1, device_id);
            statement.setLong(2, time_date_millis);
            statement.setString(3, time_date_text);

            statement.setDouble(4, total_vehicle_hours);
            statement.setDouble(5, total_powertakeoff_hours);

            statement.executeUpdate();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }finally{
            logger.debug("entra al finally");
            try {
                statement.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Stores one analog fuel reading with the position and motion data of the moment and an event
     * label; getLastFuelRead, getFuelReadsWithinInterval and getFuelAlertsWithinInterval read
     * these rows.
     */
    public boolean insertAnalogReadFuelInfo(int device_id, long time_date_millis, String time_date_text,
                                     int readValue,double percentage, float liters, int locationType,float latitude,float longitude,String speed,
                                     int bearing, boolean isReserve,String event, Float change_liters, Float change_percentage ){
        PreparedStatement statement = null;
        try {
            String update = "insert into analog_read_fuel_history ( device_id, time_date_millis, time_date_text, read_value, percentage, liters, locationType, " +
                    "latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) " +
                    "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);

            statement = conn.prepareStatement(update);
            statement.setInt(1, device_id);
            statement.setLong(2, time_date_millis);
            statement.setString(3, time_date_text);
            // The int reading and the float liters are bound with setDouble and widen without
            // loss.
            statement.setDouble(4, readValue);
            statement.setDouble(5, percentage);
            statement.setDouble(6, liters);
            statement.setInt(7, locationType);

            statement.setFloat(8,latitude);
            statement.setFloat(9,longitude);
            statement.setString(10,speed);
            statement.setInt(11, bearing);
            statement.setBoolean(12,isReserve);
            statement.setString(13,event);
            // change_liters and change_percentage are Float objects unboxed here, so null for
            // either makes the insert fail and return false.
            statement.setFloat(14,change_liters);
            statement.setFloat(15,change_percentage);

            statement.executeUpdate();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }finally{
            logger.debug("entra al finally");
            try {
                statement.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns the device's fuel reading with the greatest time after minTime. With minTime 1000
     * and reads at 900, 1500 and 2000, the inner query yields 2000 and that row is returned. If
     * several rows share the maximum time, only the first returned is used.
     */
    public GV500AnalogFuel getLastFuelRead(int deviceId, long minTime) {
        String innerQuery = "(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";
        // Placeholders are numbered in text order: 1 is the outer device_id, 2 and 3 belong to the
        // inner subquery, which is why deviceId is bound twice.
        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = "+innerQuery+") );";
        logger.debug(comando);
        GV500AnalogFuel lastFuelRead = null;
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        try {
            statement = conn.prepareStatement(comando);
            statement.setInt(1, deviceId);
            statement.setInt(2, deviceId);
            statement.setLong(3, minTime);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                // Columns 1 and 2 are skipped, and the reads from 3 to 16 follow the insert order
                // of insertAnalogReadFuelInfo shifted by one; the device comes from the argument.
                long timeDateMillis = resultSet.getLong(3);
                String timeDateText = resultSet.getString(4);
                int readValue = resultSet.getInt(5);
                Float percentage = resultSet.getFloat(6);
                Float liters = resultSet.getFloat(7);
                int locationType = resultSet.getInt(8);
                float latitude = resultSet.getFloat(9);
                float longitude = resultSet.getFloat(10);
                String speed = resultSet.getString(11);
                int bearing = resultSet.getInt(12);
                boolean isReserve = resultSet.getBoolean(13);
                String event = resultSet.getString(14);
                float changeLiters = resultSet.getFloat(15);
                float changePercentage = resultSet.getFloat(16);

                lastFuelRead = new GV500AnalogFuel(deviceId,timeDateMillis,timeDateText,readValue,percentage,
                        liters,locationType, latitude,longitude,speed,bearing, isReserve,event,changeLiters,changePercentage);
            }
            // no read found: return an empty placeholder read
            if (lastFuelRead == null) {
                // No reading after minTime gives a placeholder with time 0, empty text, zero
                // amounts, locationType 3, speed "0" and no event, so callers get an object rather
                // than null.
                lastFuelRead = new GV500AnalogFuel(deviceId,0,"",0,0.0f,
                        0.0f,3,0,0,"0",0, false,"",0.0f,0.0f);
            }
        } catch (Exception ex) {
            // On a query failure lastFuelRead is still null at this point, so null is returned
            // only when the query itself failed.
            logger.error("Exception", ex);
        } finally {
            try {
                resultSet.close();
                statement.close();
            } catch (Exception ex) {
            }
        }
        return lastFuelRead;
    }

    /**
     * Returns all fuel readings for a device in the inclusive range from to to, oldest first. Rows
     * that fail to map are skipped silently, and a query failure leaves the Vector empty.
     */
    public Vector getFuelReadsWithinInterval(int deviceId, long from, long to) {
        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";
        logger.debug(comando);
        Vector fuelReads = new Vector();
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        try {
            statement = conn.prepareStatement(comando);
            statement.setInt(1, deviceId);
            statement.setLong(2, from);
            statement.setLong(3, to);
            resultSet = statement.executeQuery();

            while(resultSet.next()){
                try {
                    long timeDateMillis = resultSet.getLong(3);
                    String timeDateText = resultSet.getString(4);
                    int readValue = resultSet.getInt(5);
                    Float percentage = resultSet.getFloat(6);
                    Float liters = resultSet.getFloat(7);
                    int locationType = resultSet.getInt(8);
                    float latitude = resultSet.getFloat(9);
                    float longitude = resultSet.getFloat(10);
                    String speed = resultSet.getString(11);
                    int bearing = resultSet.getInt(12);
                    boolean isReserve = resultSet.getBoolean(13);
                    String event = resultSet.getString(14);
                    float changeLiters = resultSet.getFloat(15);
                    float changePercentage = resultSet.getFloat(16);

                    GV500AnalogFuel fuelRead = new GV500AnalogFuel(deviceId,timeDateMillis,timeDateText,readValue,percentage,
                            liters,locationType, latitude,longitude,speed,bearing, isReserve,event,changeLiters,changePercentage);
                    fuelReads.add(fuelRead);
                }catch(Exception ex){}
            }

        } catch (Exception ex) {
            logger.error("Exception", ex);
        } finally {
            try {
                resultSet.close();
                statement.close();
            } catch (Exception ex) {
            }
        }
        return fuelReads;
    }

    /**
     * Same range and mapping as getFuelReadsWithinInterval, keeping only rows whose event is
     * exactly fuel_alert or fuel_tanking; other labels and null events are excluded.
     */
    public Vector getFuelAlertsWithinInterval(int deviceId, long from, long to) {
        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";
        logger.debug(comando);
        Vector fuelReads = new Vector();
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        try {
            statement = conn.prepareStatement(comando);
            statement.setInt(1, deviceId);
            statement.setLong(2, from);
            statement.setLong(3, to);
            resultSet = statement.executeQuery();

            while(resultSet.next()){
                try {
                    long timeDateMillis = resultSet.getLong(3);
                    String timeDateText = resultSet.getString(4);
                    int readValue = resultSet.getInt(5);
                    Float percentage = resultSet.getFloat(6);
                    Float liters = resultSet.getFloat(7);
                    int locationType = resultSet.getInt(8);
                    float latitude = resultSet.getFloat(9);
                    float longitude = resultSet.getFloat(10);
                    String speed = resultSet.getString(11);
                    int bearing = resultSet.getInt(12);
                    boolean isReserve = resultSet.getBoolean(13);
                    String event = resultSet.getString(14);
                    float changeLiters = resultSet.getFloat(15);
                    float changePercentage = resultSet.getFloat(16);

                    GV500AnalogFuel fuelRead = new GV500AnalogFuel(deviceId,timeDateMillis,timeDateText,readValue,percentage,
                            liters,locationType, latitude,longitude,speed,bearing, isReserve,event,changeLiters,changePercentage);
                    fuelReads.add(fuelRead);
                }catch(Exception ex){}
            }

        } catch (Exception ex) {
            logger.error("Exception", ex);
        } finally {
            try {
                resultSet.close();
                statement.close();
            } catch (Exception ex) {
            }
        }
        return fuelReads;
    }

    /**
     * Queues one email with a generated id, its status, attempt count and times. Returns true when
     * the insert runs and false on any failure.
     */
    public boolean insertEmail(int deviceId, String messageType, String addresses, long queueTimeMillis, String queueTimeText, String currentStatus,
                               int attempts, long statusTimeMillis, String statusTimeText, String subject, String content) {
        try {
            String update =
                    "insert into emails (id, device_id, message_type, addresses, queue_time_millis, queue_time_text," +
                            "current_status,attempts,status_time_millis,status_time_text,subject,content ) values (NULL,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setString(2,messageType);
            statement.setString(3, addresses);
            statement.setLong(4, queueTimeMillis);
            statement.setString(5, queueTimeText);
            statement.setString(6, currentStatus);
            statement.setInt(7,attempts);
            statement.setLong(8, statusTimeMillis);
            statement.setString(9, statusTimeText);
            statement.setString(10, subject);
            statement.setString(11, content);
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }
    }
    
    /**
     * Returns emails queued at or after from whose status equals the argument and whose attempt
     * count is at most attempts; with attempts 3, a mail already tried 3 times is still returned
     * and one tried 4 times is not. There is no ORDER BY, so the order is whatever the database
     * returns.
     */
    public Vector getMailsToSend(String status, long from, int attempts) {
        String comando = "SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";
        logger.debug(comando);
        Vector emails = new Vector();
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        try {
            statement = conn.prepareStatement(comando);
            statement.setLong(1, from);
            statement.setString(2, status);
            statement.setInt(3, attempts);
            resultSet = statement.executeQuery();

            while(resultSet.next()){
                try {
                    // Positional reads follow the insert order of insertEmail; columns 6 and 10,
                    // the text forms of the times, are not read.
                    int id = resultSet.getInt(1);
                    int deviceId = resultSet.getInt(2);
                    String messageType = resultSet.getString(3);
                    String addresses = resultSet.getString(4);
                    long queueTimeMillis = resultSet.getLong(5);
                    String currentStatus = resultSet.getString(7);
                    int attemptsValue = resultSet.getInt(8);
                    long statusTimeMillis = resultSet.getLong(9);
                    String subject = resultSet.getString(11);
                    String content = resultSet.getString(12);
                    
                    // Email belongs to the mail sender library; its constructor receives only the
                    // numeric times, not their text forms.
                    Email email = new Email(id,deviceId,messageType,addresses,
                    		queueTimeMillis,currentStatus,attemptsValue,statusTimeMillis,subject,content);
                    emails.add(email);
                }catch(Exception ex){}
            }

        } catch (Exception ex) {
            logger.error("Exception", ex);
        } finally {
            try {
                resultSet.close();
                statement.close();
            } catch (Exception ex) {
            }
        }
        return emails;
    }

    /**
     * Rewrites status, status time and attempt count for one email by id. attempts is written as
     * given, so the caller must pass the new total; it is not incremented in SQL.
     */
    public boolean updateEmailStatus(int id,String currentStatus,long statusTimeMillis,String statusTimeText,int attempts) {
        try {
            String update = "update emails set current_status=?,status_time_millis=?, status_time_text=?, attempts=?  where (id=?)";
            logger.debug(update);
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setString(1, currentStatus);
            statement.setLong(2, statusTimeMillis);
            statement.setString(3, statusTimeText);
            statement.setInt(4, attempts);
            statement.setInt(5, id);
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return false;
        }
    }

	@Override
	public Vector getRecentDeviceLoggerCommands(int deviceId, long compareTime) {
		String comando ="";
			comando = "select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";
    	logger.debug(comando);
    	Vector commands = new Vector();
    	try{
    		PreparedStatement statement = conn.prepareStatement(comando);
    		statement.setLong(1,deviceId);
        	statement.setLong(2,compareTime);
        	ResultSet resultSet = statement.executeQuery();
        	ReadCommand info = null;
			while (resultSet.next()) {
				try{
					// Columns 3 and 4 are full_command and insert_time only if the table has one
					// column before device_id, the column insertReadCommand leaves to the
					// database.
					String fullCommand = resultSet.getString(3);
					Long insertTime = resultSet.getLong(4);			
		    		info = new ReadCommand(fullCommand,insertTime);
				}catch(Exception ex){continue;}
				commands.addElement(info);
			}
			resultSet.close();
			statement.close();
    	}catch (Exception ex){
    		logger.error("Exception", ex);
    	}
    	return commands;
	}
	
	/**
	 * Returns a device's queued commands whose status is in includeList, ordered by id.
	 * includeList is pasted into the SQL text, so it must already be a valid SQL list of quoted
	 * literals, such as 'A','B'; an empty string produces in (), which the database rejects, and
	 * the method then logs the error and returns an empty list.
	 */
	public ArrayList<GV500Command> getPendingCommands(int deviceId,String includeList){
    	String comando ="";
    	PreparedStatement statement = null;
    	ResultSet resultSet = null;
    	
    	// The explicit column list fixes positions 1 to 11 independently of the table's layout,
    	// unlike the select * queries in this class.
    	comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,"+
                "command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,"+
                "command_queue.insert_time,command_queue.last_try_time " +
                " from command_queue where (device_id=? and status in ("+includeList+") ) " +
                " order by id;";
    	
    	ArrayList<GV500Command> commands = new ArrayList<GV500Command>();
    	try{
    		statement = conn.prepareStatement(comando);
    		statement.setInt(1,deviceId);
        	resultSet = statement.executeQuery();
        	GV500Command cmd = null;
			while (resultSet.next()) {
				try{
					int  id = resultSet.getInt(1);
                    // Column 2 is not read; deviceId comes from the argument, which the WHERE
                    // clause guarantees matches.
                    long externalId = resultSet.getLong(3);
                    String command = resultSet.getString(4);

                    // retry is stored as an int by insertCommandToSend and read back as a boolean;
                    // getBoolean gives true for any non-zero value, so 1 reads as true and 0 as
                    // false.
                    boolean retry = resultSet.getBoolean(5);
                    int tries = resultSet.getInt(6);

                    String status = resultSet.getString(7);
                    String statusReason = resultSet.getString(8);
                    Long statusTime = resultSet.getLong(9);

                    Long insertTime = resultSet.getLong(10);
                    Long lastTryTime = resultSet.getLong(11);

                    // The constructor takes insertTime and lastTryTime before status, an order
                    // that differs from the query columns.
                    cmd = new GV500Command(id,deviceId,externalId,command,retry,tries,insertTime,lastTryTime,status,statusReason,statusTime);
				}catch(Exception ex){continue;}
				commands.add(cmd);
			}
    	}catch (Exception ex){
    		logger.error("Exception", ex);
    	}finally{
    		try {
				resultSet.close();
			} catch (Exception e) {
			}
    		try {
				statement.close();
			} catch (Exception e) {
			}
    	}
    	return commands;
    }

    /**
     * Queues one command and returns its generated id, or null when no key is returned or the
     * insert fails; that id is what updateCommandStatusTime, incrementCommandRetries and
     * getCommandInfo take.
     */
    public Integer insertCommandToSend(int deviceId,long externalId,String command,int retry,int tries,
                                       String status,String statusReason,long statusTime,long insertTime,long lastTryTime,String insertTimeText, String statusTimeText) {
        ResultSet rs = null;
        PreparedStatement statement = null;
        try {
            String update = "insert into command_queue (device_id, external_id, command, retry, tries, "
                    + "status, status_reason, status_time,insert_time,last_try_time,insert_time_text,status_time_text ) " +
                    "values (?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);

            int generatedId = -1;

            // Generated keys must be requested at prepare time for getGeneratedKeys to return the
            // new id.
            statement = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            statement.setInt(1, deviceId);
            statement.setLong(2, externalId);
            statement.setString(3,command);
            statement.setInt(4,retry);
            statement.setInt(5,tries);
            statement.setString(6,status);
            statement.setString(7,statusReason);
            statement.setLong(8,statusTime);
            statement.setLong(9,insertTime);
            statement.setLong(10,lastTryTime);

            statement.setString(11,insertTimeText);
            statement.setString(12,statusTimeText);

            statement.executeUpdate();
            rs =  statement.getGeneratedKeys();
            if (rs.next()){
                generatedId = rs.getInt(1);
            }

            if(generatedId == -1)
                return null;
            return new Integer(generatedId);
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return null;
        }finally{
            // The generated-key result set and the statement are closed in separate try blocks, so
            // a failure closing one does not prevent closing the other.
            try {
                rs.close();
            } catch (Exception ex) {
            }
            try {
                statement.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Sets status, reason and status time on one queued command by id. Returns true only when
     * executeUpdate reports exactly one affected row, so an unknown id gives false.
     */
    public boolean updateCommandStatusTime(int id,String status, String statusReason, long statusTime,String statusTimeText){
        ResultSet resultSet = null;
        PreparedStatement statement = null;

        String comando = "update command_queue set status=?,status_reason=?,status_time=?,status_time_text=? where (id=?);";

        try{
            statement = conn.prepareStatement(comando);
            statement.setString(1, status);
            statement.setString(2, statusReason);
            statement.setLong(3,statusTime);
            statement.setString(4,statusTimeText);
            statement.setInt(5,id);
            int result = statement.executeUpdate();
            statement.close();
            if(result == 1)
                return true;
            else
                return false;
        }catch (Exception ex){
            logger.error("Exception", ex);
            return false;
        }finally{
            try {
                resultSet.close();
            } catch (Exception ex) {
            }
            try {
                statement.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Adds one to the try count and records the try time for one command; returns true only when
     * exactly one row changed.
     */
    public boolean incrementCommandRetries(int id,long retryTime){
        ResultSet resultSet = null;
        PreparedStatement statement = null;

        // The increment is done by the statement itself rather than by reading the count into Java
        // and writing it back, so the stored value is the basis of the new count.
        String comando = "update command_queue set tries=tries+1,last_try_time=? where (id=?);";

        try{
            statement = conn.prepareStatement(comando);
            statement.setLong(1, retryTime);
            statement.setInt(2,id);

            int result = statement.executeUpdate();
            statement.close();
            if(result == 1)
                return true;
            else
                return false;
        }catch (Exception ex){
            logger.error("Exception", ex);
            return false;
        }finally{
            try {
                resultSet.close();
            } catch (Exception ex) {
            }
            try {
                statement.close();
            } catch (Exception ex) {
            }
        }
    }

	/**
	 * Returns each device id that has at least one command with a status in includeList inserted
	 * strictly after from; distinct makes each device appear once. includeList follows the same
	 * quoted-list rule as in getPendingCommands.
	 */
	public ArrayList<Integer> getDevicesWithPendingCommands(String includeList,long from){
    	String comando ="";
    	PreparedStatement statement = null;
    	ResultSet resultSet = null;
    	
    	comando = "select distinct command_queue.device_id  from command_queue where (status in ("+includeList+") and insert_time>?) ;";
    	
    	ArrayList<Integer> devices = new ArrayList<Integer>();
    	try{
    		statement = conn.prepareStatement(comando);
            statement.setLong(1,from);
        	resultSet = statement.executeQuery();
			while (resultSet.next()) {
				try{
                    int deviceId = resultSet.getInt(1);
                    devices.add(Integer.valueOf(deviceId));
				}catch(Exception ex){}
			}
    	}catch (Exception ex){
    		logger.error("Exception", ex);
    	}finally{
    		try {
				resultSet.close();
			} catch (Exception e) {
			}
    		try {
				statement.close();
			} catch (Exception e) {
			}
    	}
    	return devices;
    }
	
	/**
	 * Returns the queued command with the given id, or null when it does not exist, when its row
	 * fails to map or when the query fails.
	 */
	public GV500Command getCommandInfo(int commandId) {
    	String comando ="";
    	PreparedStatement statement = null;
    	ResultSet resultSet = null;
    	
    	comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,"+
                "command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,"+
                "command_queue.insert_time,command_queue.last_try_time " +
                " from command_queue where (id=?);";

    	try{
    		statement = conn.prepareStatement(comando);
    		statement.setInt(1,commandId);
        	resultSet = statement.executeQuery();
        	GV500Command cmd = null;
			if(resultSet.next()){
				try{
					int  id = resultSet.getInt(1);
                    int deviceId = resultSet.getInt(2);
					long externalId = resultSet.getLong(3);
					String command = resultSet.getString(4);
					
					boolean retry = resultSet.getBoolean(5);
					int tries = resultSet.getInt(6);
					
					String status = resultSet.getString(7);
					String statusReason = resultSet.getString(8);
					Long statusTime = resultSet.getLong(9);
					
					Long insertTime = resultSet.getLong(10);
					Long lastTryTime = resultSet.getLong(11);
					
					cmd = new GV500Command(id,deviceId,externalId,command,retry,tries,insertTime,lastTryTime,status,statusReason,statusTime);
					// Returning from inside the try still runs the finally block, so the result
					// set and statement are closed before the command reaches the caller.
					return cmd;
				}catch(Exception ex){return null;}
			}
    	}catch (Exception ex){
    		logger.error("Exception", ex);
    	}finally{
    		try {
				resultSet.close();
			} catch (Exception e) {
			}
    		try {
				statement.close();
			} catch (Exception e) {
			}
    	}
    	return null;
    }

	
}
