/*
 * Stores and queries a tracking server's device data over one JDBC connection kept in the public
 * field conn. The data covers position results, keepalives, GTINF records, raw packets, read
 * commands, a command queue, connection health, J1939 counters, fuel reads, digital and analog
 * input event settings with their mail notifications, and queued emails. conectar has to succeed
 * before the query and update methods are used, because they build their statements on conn and
 * none of them opens a connection itself. Most failures are caught and logged, then handed back as
 * false, null or an empty or partial Vector instead of as exceptions. Row mapping mostly reads
 * columns by position from select *, which ties these methods to each table's physical column
 * order.
 */
package micron.at;

import elverix_mail_sender.Email;

import branevio.EmailNotificationInfo;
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

public class ATDBMethods_Results extends GenericResultsDB {
    /**
     * Log output goes under the ATDBMethods category, not under this class, so the logging
     * configuration for that category also controls these messages.
     */
    Logger logger = Logger.getLogger(ATDBMethods.class);
    /**
     * The one connection that every query and update here uses. It stays null until conectar
     * succeeds, and because it is public, code outside this class can read or replace it.
     */
    public Connection conn = null;

    /**
     * Reports false while conectar has never succeeded. Otherwise it asks the driver to check the
     * link, waiting up to 10 seconds. Any exception from that check is logged and also gives
     * false, so callers always get a plain yes or no.
     */
    public boolean validateIfIsConnectedToDB() {
        try {
            if (conn == null) {
                return false;
            }
            boolean valid = conn.isValid(10);
            logger.debug("CONEXION ES VALIDA MYSQL " + valid);
            return valid;
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return false;
        }
    }

    /**
     * Closes conn and swallows every exception, including the NullPointerException raised when no
     * connection was ever opened. conn is not reset to null, so a later validateIfIsConnectedToDB
     * call reaches isValid on the closed connection, which JDBC defines to return false.
     */
    @Override
    public void desconectar() {
        try {
            conn.close();
        } catch (Exception e) {
        }
    }
    /**
     * Loads the driver class by name and creates an instance, then opens a connection to
     * urlBaseDatos with the given credentials and stores it in conn. Any failure, whether an
     * unknown driver class or a refused login, is printed and reported as false. conn is only
     * assigned once getConnection returns, so a failed attempt leaves the earlier value in place.
     */
    @Override
    public boolean conectar(String driverBaseDatos, String urlBaseDatos, String userName, String password) {
        try {
            // Class.forName runs the driver's static setup, and newInstance requires
            // driverBaseDatos to name a class with an accessible no-argument constructor.
            Class.forName(driverBaseDatos).newInstance();
            Properties connectionProps = new Properties();
            connectionProps.put("user", userName);
            connectionProps.put("password", password);
            // Credentials travel in a Properties object together with useSSL=true, so SSL is
            // used for this connection whenever the server offers it.
            connectionProps.put("useSSL", "true");
            conn = DriverManager.getConnection(urlBaseDatos,connectionProps);
            return true;
        } catch (SQLException sqle) {
            logger.error("SQL Exception", sqle);
            sqle.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     *
     * Inserts a Result info in the "results" table.
     *
     * @param idDevice      device id
     * @param latitude      latitude of point
     * @param longitude     longitude of point
     * @param time          Result time
     * @param timeInText    not stored; the text column is built from time
     * @param locationType  type of location
     * @param battery       battery level
     * @param serverReadTime time that server receives Result packet
     * @param MCC cell info
     * @param MNC cell info
     * @param LAC cell info
     * @param CID cell info
     * @param eventType event type that generates the Result
     * @param zoneId   zone id if available or 0 if not available
     * @param speed        speed value.
     * @param bearing  degree at which device is pointing to..
     * @param ignition      State of ignition.
     * @return true if the Result is inserted, false otherwise.
     * @pre the information in the parameters has passed all filters and it is
     * proper to insert it in the table.
     * @post the Result has been properly inserted in the table.
     */
    
    public boolean insertResult(int idDevice, float latitude, float longitude, long time, String timeInText,
            int locationType, String battery, long serverReadTime, int eventType, int zoneId,
            String speed, String MCC, String MNC, String LAC, String CID, int bearing,
            int externalEventId, String externalEventSource, String externalEventName,
            String externalEventCategory, String externalEventParams, String ignition, int analog1, int analog2, 

            long odometer, boolean hasAnalog1, boolean hasAnalog2, 
            int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2, String otherParams) {
        // Writes one row into results. idresult is given NULL in the SQL text instead of a
        // placeholder, so each placeholder index is one less than that column's position in the
        // list: iddevice is column 2 and placeholder 1, other_params is column 33 and placeholder
        // 32. Any exception, such as an unknown column, is logged and gives false.
        try {
            String update = "insert into results ("
                    + "idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,"
                    + "zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,"
                    + "ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params"
                    + ") "
                    + "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            int generatedId = -1;
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, idDevice);
            statement.setFloat(2, latitude);
            statement.setFloat(3, longitude);
            // devicetime holds the raw time argument. getResultPointsWithinInterval,
            // checkIfCurrentPositionIsAvailable, getLastKnownExactPosition and deleteOldResults
            // all filter or sort on this column.
            statement.setLong(4, time);
            // Date.toString formats the instant in the JVM's default time zone, so the same time
            // is stored as different text on servers set to different zones.
            statement.setString(5, new Date(time).toString());
            statement.setInt(6, locationType);
            statement.setString(7, battery);
            // serverreadtime is the column that getResultPointsWithinIntervalFilteringByREADTime
            // and its include_no_position variant filter and sort on.
            statement.setLong(8, serverReadTime);
            statement.setInt(9, eventType);

            // zoneId goes to column 11, which none of the read methods here maps back into an
            // ATResultPoint.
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
            // The parameter list puts odometer before the analog flags, but its placeholder comes
            // after evt_analog2 so that it lines up with odometer_read in the column list.
            statement.setLong(31, odometer);
            
            statement.setString(32, otherParams);
            // The update count is not checked, so returning true only means that no exception was
            // thrown.
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return false;
        }
    }
    /**
     * Returns a device's points whose devicetime lies in startTime to endTime, both ends
     * inclusive, in ascending devicetime order, keeping only locationType 0 or 1. For example,
     * with startTime 1000 and endTime 2000, rows at 1000 and 2000 are both returned. If the query
     * fails, the error is logged and the points collected so far are returned, so the result is
     * possibly empty but never null.
     */
    public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime){
        String comando="";
        PreparedStatement statement;
        comando="select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
        logger.debug(comando);
        Vector pointsInfo=new Vector();
        try {
            statement = conn.prepareStatement(comando);
            // deviceId is bound with setLong although it is an int. The widened value compares the
            // same against iddevice.
            statement.setLong(1, deviceId);
            statement.setLong(2, startTime);
            statement.setLong(3, endTime);
            ResultSet resultSet =statement.executeQuery();
            ATResultPoint point=null;
            // Column reads are positional, so they rely on results keeping the column order of
            // insertResult's insert list, with idresult first and other_params 33rd.
            while (resultSet.next()) {
                try{
                    int resultId=resultSet.getInt(1);
                    int device=resultSet.getInt(2);
                    Float latitude=resultSet.getFloat(3);
                    Float longitude=resultSet.getFloat(4);
                    Long time=resultSet.getLong(5);
                    String timeInText=resultSet.getString(6);
                    int locationType=resultSet.getInt(7);
                    // Column 10 holds eventType. Column 11 is skipped.
                    int eventType=resultSet.getInt(10);
                    String battery=resultSet.getString(8);
                    long serverReadTime=resultSet.getLong(9);
                    String speed=resultSet.getString(12);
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
                    
                    // The constructor takes device before resultId and places speed after
                    // serverReadTime, so its argument order differs from the column order. When a
                    // column is added, both the reads and this call need the matching change.
                    point=new ATResultPoint(device, resultId, latitude, longitude, time, timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,
                            externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams, ignition,
                            analog1,analog2,hasAnalog1, hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams);
                }catch(Exception exe){
                    // A row that fails to convert is skipped by continue, so the addElement below
                    // runs only for a point built in this pass and never adds the previous point a
                    // second time.
                    continue;
                }
                pointsInfo.addElement(point);
            }
            resultSet.close();
            statement.close();
        }catch(Exception exe){
            logger.error("Exception", exe);
        }
        logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
        return pointsInfo;
    }
        /**
         * Uses the same mapping as getResultPointsWithinInterval, but the inclusive bounds and the
         * ordering apply to serverreadtime instead of devicetime.
         */
        @Override
    public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId, long startTime, long endTime){
        String comando="";
        PreparedStatement statement;
        // For example, a point with devicetime 500 and serverreadtime 1500 is returned here for
        // the window 1000 to 2000, but getResultPointsWithinInterval would not return it.
        comando="select * from results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";
        logger.debug(comando);
        Vector pointsInfo=new Vector();
        try {
            statement = conn.prepareStatement(comando);
            statement.setLong(1, deviceId);
            statement.setLong(2, startTime);
            statement.setLong(3, endTime);
            ResultSet resultSet =statement.executeQuery();
            ATResultPoint point=null;
            while (resultSet.next()) {
                try{
                    int resultId=resultSet.getInt(1);
                    int device=resultSet.getInt(2);
                    Float latitude=resultSet.getFloat(3);
                    Float longitude=resultSet.getFloat(4);
                    Long time=resultSet.getLong(5);
                    String timeInText=resultSet.getString(6);
                    int locationType=resultSet.getInt(7);
                    int eventType=resultSet.getInt(10);
                    String battery=resultSet.getString(8);
                    long serverReadTime=resultSet.getLong(9);
                    String speed=resultSet.getString(12);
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
                    
                    point=new ATResultPoint(device, resultId, latitude, longitude, time, timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,
                            externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams, ignition,
                            analog1,analog2,hasAnalog1, hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams);
                }catch(Exception exe){
                    // As in the devicetime version, a row that fails to map is dropped without
                    // logging, so the returned count can be smaller than the number of matching
                    // rows.
                    continue;
                }
                pointsInfo.addElement(point);
            }
            resultSet.close();
            statement.close();
        }catch(Exception exe){
            logger.error("Exception", exe);
        }
        logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
        return pointsInfo;
    }
	
        /**
         * It retrieves all points within the given period despite of its type.
         * @param deviceId
         * @param startTime
         * @param endTime
         * @return the points ordered by server read time.
         */
    public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceId, long startTime, long endTime){
        String comando="";
        PreparedStatement statement;
        // locationType>=0 admits every non-negative type, including ones the other two interval
        // queries drop, such as 3. Rows with a negative locationType are still left out.
        comando="select * from results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";
        logger.debug(comando);
        Vector pointsInfo=new Vector();
        try {
            statement = conn.prepareStatement(comando);
            statement.setLong(1, deviceId);
            statement.setLong(2, startTime);
            statement.setLong(3, endTime);
            ResultSet resultSet =statement.executeQuery();
            ATResultPoint point=null;
            while (resultSet.next()) {
                try{
                    int resultId=resultSet.getInt(1);
                    int device=resultSet.getInt(2);
                    Float latitude=resultSet.getFloat(3);
                    Float longitude=resultSet.getFloat(4);
                    Long time=resultSet.getLong(5);
                    String timeInText=resultSet.getString(6);
                    int locationType=resultSet.getInt(7);
                    int eventType=resultSet.getInt(10);
                    String battery=resultSet.getString(8);
                    long serverReadTime=resultSet.getLong(9);
                    String speed=resultSet.getString(12);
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
                    
                    point=new ATResultPoint(device, resultId, latitude, longitude, time, timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,
                            externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams, ignition,
                            analog1,analog2,hasAnalog1, hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams);
                }catch(Exception exe){
                    continue;
                }
                pointsInfo.addElement(point);
            }
            resultSet.close();
            statement.close();
        }catch(Exception exe){
            logger.error("Exception", exe);
        }
        logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
        return pointsInfo;
    }
    /**
     * Finds the newest result for the device whose devicetime is strictly after compareTime and
     * whose locationType is anything but 3, or returns null when there is none. The query has no
     * limit, so every matching row is fetched, but only the first one, the newest under the
     * descending order, is mapped.
     */
    public ATResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime){
        // For example, with compareTime 1000, type-0 rows at 1200 and 1500 give the 1500 row,
        // while a type-3 row at 1800 is passed over.
        String comando="select * from results where (iddevice=? and devicetime > ? and locationType <> 3) order by devicetime DESC;";
        logger.debug(deviceId+"COMPARE TIME= "+compareTime);
        try {
            PreparedStatement statement = conn.prepareStatement(comando);
            statement.setInt(1, deviceId);
            statement.setLong(2, compareTime);
            ResultSet resultSet =statement.executeQuery();
            ATResultPoint point=null;
            // On an empty result this closes the statement and result set before returning.
            if(resultSet.next() == false){
                resultSet.close();
                statement.close();
                return null;
            }
            // Unlike in the list queries, a row that fails to map makes the whole call return
            // null, and this inner failure is not logged.
            try{
                int resultId=resultSet.getInt(1);
                int device=resultSet.getInt(2);
                Float latitude=resultSet.getFloat(3);
                Float longitude=resultSet.getFloat(4);
                Long time=resultSet.getLong(5);
                String timeInText=resultSet.getString(6);
                int locationType=resultSet.getInt(7);
                String battery=resultSet.getString(8);
                long serverReadTime=resultSet.getLong(9);
                int eventType=resultSet.getInt(10);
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
                
                point=new ATResultPoint(device, resultId, latitude, longitude, time, timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,
                            externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams, ignition,
                        analog1,analog2,hasAnalog1, hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams);
                
                resultSet.close();
                statement.close();
            }catch(Exception exe){
                return null;
            }
            return point;
        }catch(Exception exe){
            logger.error("Exception", exe);
            return null;
        }
    }
    /**
     * Returns the newest exact result, meaning type 0 or 1, whose devicetime is after compareTime,
     * or null when the device has none in that range. limit 1 makes the database send back a
     * single row, so the cost does not grow with the device's history. Passing compareTime 0 asks
     * for the latest exact fix among rows with a positive devicetime.
     */
    @Override
    public ATResultPoint getLastKnownExactPosition(int deviceId, long compareTime){
		// locationType=0 or locationType=1 returns positions with exact location
        String comando="select * from results where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>?) order by devicetime DESC limit 1;";
        // This debug line and the one after the query record wall-clock milliseconds on either
        // side of executeQuery, so the log shows how long the query took.
        logger.debug("INICIANDO QUERY AT "+System.currentTimeMillis());
        try {
            PreparedStatement statement = conn.prepareStatement(comando);
            statement.setInt(1, deviceId);
            statement.setLong(2, compareTime);
            ResultSet resultSet =statement.executeQuery();
            ATResultPoint point=null;
            logger.debug("TERMINADO QUERY AT "+System.currentTimeMillis());
            // When there is no result, both resources are closed before returning null, so the
            // not-found path leaves nothing open.
            if(resultSet.next() == false){
                resultSet.close();
                statement.close();
                return null;
            }
            try{
                int resultId=resultSet.getInt(1);
                int device=resultSet.getInt(2);
                Float latitude=resultSet.getFloat(3);
                Float longitude=resultSet.getFloat(4);
                Long time=resultSet.getLong(5);
                String timeInText=resultSet.getString(6);
                int locationType=resultSet.getInt(7);
                String battery=resultSet.getString(8);
                long serverReadTime=resultSet.getLong(9);
                String speed = resultSet.getString(12);
                int eventType=resultSet.getInt(10);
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
                
                point=new ATResultPoint(device, resultId, latitude, longitude, time, timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,
                            externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams, ignition,
                            analog1, analog2,hasAnalog1, hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams);
                resultSet.close();
                statement.close();
            }catch(Exception exe){
                // Row mapping errors are printed to standard error through printStackTrace instead
                // of the logger, and the caller then gets null, the same as when no row exists.
                exe.printStackTrace();
                return null;
            }
            return point;
        }catch(Exception exe){
            logger.error("Exception", exe);
            return null;
        }
    }
    /**************************************************************************************
	Intentionally left empty for this database.
**************************************************************************************/
    public void insertResultInHistoricTable(String idDevice, String latitude, String longitude, long time, String MCC, String MNC, String LAC, String CID){
		
    }
	/************************************************************************************
	Insert odometer read info
	************************************************************************************/
	public boolean insertOdometerValidRead(int idDevice, long read, long increase, long time, String timeInText){
		// Adds one odometer_reads row. Unlike insertResult, the text time is stored exactly as the
		// caller formatted it. read and increase are stored side by side, and
		// deleteOldOdometerReads later removes rows by time_date_millis.
		try{
            String update ="insert into odometer_reads ("
                    + "device_id, odometer_read, odometer_increase, time_date_millis, time_date_text"
                    + ") "
                    + "values (?,?,?,?,?)";
            logger.debug(update);
            int generatedId=-1;
            PreparedStatement statement=conn.prepareStatement(update);
            statement.setInt(1, idDevice);
            statement.setLong(2, read);
            statement.setLong(3, increase);
            statement.setLong(4, time);
            statement.setString(5, timeInText);
            statement.executeUpdate();
            statement.close();
            return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}
	/************************************************************************************
	Inserts a KeepAlive.
	@param deviceId ID in table devices.
	@param IMEI ID of device.
	@return true if and only if the keepalive is properly inserted in table.
	@pre the AT has read the KEEPALIVE packet and the table "keepalives" exist in Database.
	@post a register with KEEPALIVE info is in the table.
	************************************************************************************/
    public boolean insertKeepAlive(int deviceId, String IMEI, long timeMillis, String timeText) {
        // Each call adds a new row and never updates an old one, so keepalives grows until
        // deleteKeepAlivesOlderThan trims it. getLastKeepAlive, getOnlineDevicesWithinInterval and
        // checkIfThereAreKeepalives read these rows by time_millis.
        try {
            String update = "insert into keepalives ( device_id, IMEI, time_millis, time_text) values (?,?,?,?)";
            int generatedId=-1;
            PreparedStatement statement=conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setString(2, IMEI);
            statement.setLong(3, timeMillis);
            statement.setString(4, timeText);

            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return false;
        }
        
    }
    
    /************************************************************************************
	Inserts a GTINF record.
	@param deviceId ID in table devices.
	@param IMEI ID of device.
	@param data read GTINF data.
	@return true if and only if the record is properly inserted in table.
	@post a register with GTINF info is in the table.
	************************************************************************************/
    public boolean insertGTINF(int deviceId, String IMEI, String data, long timeMillis, String timeText) {
        // Stores the GTINF text as received in read_data. getLastGTINF later reads it back by
        // column position, with read_data fourth and time_millis fifth.
        try {
            String update = "insert into gtinf ( device_id, IMEI, read_data, time_millis, time_text) values (?,?,?,?,?)";
            int generatedId=-1;
            PreparedStatement statement=conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setString(2, IMEI);
            statement.setString(3, data);
            statement.setLong(4, timeMillis);
            statement.setString(5, timeText);
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return false;
        }
        
    }
	/************************************************************************************
	Deletes Keep Alives older than compare time
	@param compareTime time in milliseconds, specifies the minimum value.
	@return true if and only if the registers are properly deleted in table.
	@pre the keepalives should be older than compare time
	@post the keepalive records are deleted from table.
	**************************************************************************************/
	public boolean deleteKeepAlivesOlderThan(int deviceId, long compareTime){
		// The comparison is strict, so a keepalive stamped exactly at compareTime survives. For
		// example, with compareTime 5000 a row at 4999 is deleted and a row at 5000 stays. True is
		// returned even when no row matched.
		try{
            String update ="delete from keepalives where ( device_id=? and time_millis< ?)";
            logger.debug(update);
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setLong(2, compareTime);
            statement.executeUpdate();
            statement.close();
            return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}
	/**
	 * Trims gtinf for one device by the same strict rule as the keepalive purge. A row at exactly
	 * compareTime is kept, and getLastGTINF may still return it.
	 */
	public boolean deleteGTINFOlderThan(int deviceId, long compareTime){
		try{
            String update ="delete from gtinf where ( device_id=? and time_millis< ?)";
            logger.debug(update);
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setLong(2, compareTime);
            statement.executeUpdate();
            statement.close();
            return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}
	/**
	 * Records a command line read from the device. getRecentDeviceLoggerCommands returns these
	 * rows by insert_time, and deleteCommandsOlderThan removes them across all devices.
	 */
	public boolean insertReadCommand(int deviceId, String command, long readTimeMillis){
		try{
            String update ="insert into recent_commands ( device_id, full_command, insert_time) values (?,?,?)";
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setString(2, command);
            statement.setLong(3, readTimeMillis);
            statement.executeUpdate();
            statement.close();
            return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}
	/**
	 * Stores the unparsed packet text with both a millisecond time and a text time.
	 * deleteRawDataOlderThan purges by time_millis only, so the text column plays no part in
	 * retention.
	 */
	public boolean insertRawData(int deviceId, String rawData, long readTimeMillis, String timeText){
		try{
            String update ="insert into raw_data ( device_id, raw_data, time_millis, time_text) values (?,?,?,?)";
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setString(2, rawData);
            statement.setLong(3, readTimeMillis);
            statement.setString(4, timeText);
            statement.executeUpdate();
            statement.close();
            return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}
	
	/**
	 * Removes one device's raw_data rows strictly older than compareTime and reports true whether
	 * or not any row was deleted. A database error gives false.
	 */
	public boolean deleteRawDataOlderThan(int deviceId, long compareTime){
		try{
            String update ="delete from raw_data where ( device_id=? and time_millis< ?)";
            logger.debug(update);
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setLong(2, compareTime);
            statement.executeUpdate();
            statement.close();
            return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}
	/**
	 * Has no device filter: one call clears the recent_commands rows of every device whose
	 * insert_time is below compareTime.
	 */
	public boolean deleteCommandsOlderThan(long compareTime){
		try{
            String update ="delete from recent_commands where ( insert_time< ?)";
            logger.debug(update);
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setLong(1, compareTime);
            statement.executeUpdate();
            statement.close();
            return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}
	
	/************************************************************************************
	Deletes Records for device older than compare time.
	@param compareTime time in milliseconds, specifies the minimum value.
	@return true if and only if the registers are properly deleted in table.
	@pre the results should be older than compare time
	@post the records are deleted from table.
	**************************************************************************************/
	public boolean deleteOldResults(int deviceId, long compareTime){
		// Retention for results keys on devicetime, the time reported by the device, not on
		// serverreadtime. A point with an old device time is therefore removed even if it was
		// received recently.
		try{
            String update ="delete from results where ( iddevice=? and devicetime< ?)";
            logger.debug(update);
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setLong(2, compareTime);
            statement.executeUpdate();
            statement.close();
            return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}
	
    /**
     * Uses time_date_millis, the column that insertOdometerValidRead fills from its time argument,
     * with the same strict less-than cut.
     */
    public boolean deleteOldOdometerReads(int deviceId, long compareTime){
        try{
            String update ="delete from odometer_reads where ( device_id=? and time_date_millis< ?)";
            logger.debug(update);
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setLong(2, compareTime);
            statement.executeUpdate();
            statement.close();
            return true;
        }catch(Exception exe){
            logger.error("Exception", exe);
            return false;
        }
    }

    /**
     * Trims only connection_health_history. The per-device row in connection_health_current,
     * written by updateOrInsertConnectionHealthEvent, is untouched, so the current status outlives
     * its history.
     */
    public boolean deleteOldConnectionHistory(int deviceId, long compareTime){
        try{
            String update ="delete from connection_health_history where ( device_id=? and time_millis< ?)";
            logger.debug(update);
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setLong(2, compareTime);
            statement.executeUpdate();
            statement.close();
            return true;
        }catch(Exception exe){
            logger.error("Exception", exe);
            return false;
        }
    }
    /**
     * Ages emails by queue_time_millis regardless of current_status, so a message still waiting to
     * be sent is deleted once its queue time is older than compareTime.
     */
    public boolean deleteOldEmails(int deviceId, long compareTime){
        try{
            String update ="delete from emails where ( device_id=? and queue_time_millis< ?)";
            logger.debug(update);
            PreparedStatement statement = conn.prepareStatement(update);
            statement.setInt(1, deviceId);
            statement.setLong(2, compareTime);
            statement.executeUpdate();
            statement.close();
            return true;
        }catch(Exception exe){
            logger.error("Exception", exe);
            return false;
        }
    }
	
    /**
     * Counts the distinct devices that have at least one keepalive after compareTime, so a device
     * with ten recent keepalives counts once. compareTime is written into the SQL as a decimal
     * literal, so 1700 gives time_millis > 1700. A failure also returns 0, which callers cannot
     * tell apart from having no online devices.
     */
    @Override
	public int getOnlineDevicesWithinInterval(long compareTime){
		String command="select count(distinct device_id) from keepalives where time_millis > "+compareTime+";";
		logger.debug(command);
		Statement statement = null;
		ResultSet resultSet = null;
        try{
            statement = conn.createStatement();
            resultSet = statement.executeQuery(command);
            // count always yields one row, so the return 0 just after this is reached only if the
            // driver reports no row at all.
            if(resultSet.next() ==true){
                return resultSet.getInt(1);
            }
            return 0;
        }catch(Exception exe){
            logger.error("Exception", exe);
		}finally{
            // If createStatement or executeQuery threw, resultSet or statement is still null. Each
            // close sits in its own try, so the NullPointerException from one does not prevent the
            // other close.
            try{ resultSet.close();}catch(Exception e){}
            try{ statement.close();}catch(Exception e){}
        }
		return 0;
	}

    /**
     * Answers whether any device has a keepalive newer than compareTime. Only the first row is
     * examined, although select * lets the database produce every matching row. A failure is
     * reported as false, the same as finding none.
     */
    @Override
	public boolean checkIfThereAreKeepalives(long compareTime){
		String command="select * from keepalives where time_millis > "+compareTime+";";
		logger.debug(command);
		Statement statement;
		ResultSet resultSet;
		try{
			statement = conn.createStatement();
			resultSet = statement.executeQuery(command);
			if(resultSet.next() ==true){
				resultSet.close();
				statement.close();
				return true;
			}
			resultSet.close();
			statement.close();
			return false;
		} catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}
	
    /**
     * Records one ignition command with its send and receive times. updateIgnitionCommandInfo
     * later finds the row by device_id and transaction_id, so a later update changes every row
     * that shares that pair.
     */
    public boolean insertIgnitionCommandInfo(long transaction_id, int device_id, int enabled, String status, long send_time_millis, String send_time_text, long receive_time_millis, String receive_time_text){
        PreparedStatement statement = null;
        try{
            String update ="insert into ignition_commands_history ( transaction_id, device_id, enabled, status, send_time_millis, send_time_text, receive_time_millis, receive_time_text) values (?,?,?,?,?,?,?,?)";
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
        }catch(Exception exe){
            logger.error("Exception", exe);
            return false;
        }finally{
            // The finally block closes the statement on both paths. When prepareStatement failed,
            // statement is null and the resulting NullPointerException is swallowed.
            logger.debug("entra al finally");
            try{
                statement.close();
            }catch(Exception e){}
        }
    }
    /**
     * Changes only status and the receive times, so enabled and the send fields keep the values
     * written by the insert. A call that matches no row still returns true, because the update
     * count is not examined.
     */
    public boolean updateIgnitionCommandInfo(long transaction_id, int device_id, String status, long receive_time_millis, String receive_time_text){
        PreparedStatement statement = null;
        try{
            String update ="update ignition_commands_history set  status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
            logger.debug(update);
            statement = conn.prepareStatement(update);
            statement.setString(1, status);
            statement.setLong(2, receive_time_millis);
            statement.setString(3, receive_time_text);
            statement.setInt(4, device_id);
            statement.setLong(5, transaction_id);
            statement.executeUpdate();
            return true;
        }catch(Exception exe){
            logger.error("Exception", exe);
            return false;
        }finally{
            logger.debug("entra al finally");
            try{
                statement.close();
            }catch(Exception e){}
        }
    }
    
    
	/**
	 * Lists commands sent after compareTime, newest first by send_time_millis. A bad row is logged
	 * and skipped, but a failure of the query itself returns null instead of a partial list, so
	 * callers need to handle both null and empty.
	 */
	public Vector getIgnitionCommandHistory(int idDevice, long compareTime){
		String comando;
		PreparedStatement statement=null;
		ResultSet resultSet=null;
		Vector history=null;
		try{
			history=new Vector();
			comando="select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
			statement=conn.prepareStatement(comando);
			statement.setInt(1, idDevice);
			statement.setLong(2, compareTime);
			resultSet=statement.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			while(resultSet.next()){
				try{
					// Column 2, device_id, is not read. The object is built with the idDevice
					// argument, which the where clause makes equal to it.
					long transactionId=resultSet.getLong(1);
					int enabled=resultSet.getInt(3);
					String statusInText=resultSet.getString(4);
					long commandTimeMillis=resultSet.getLong(5);
					String commandTimeText=resultSet.getString(6);
					long receiveTimeMillis=resultSet.getLong(7);
					String receiveTimeText=resultSet.getString(8);
					ATMotorDisableConfig motorDisableConfig=new ATMotorDisableConfig(idDevice,transactionId,enabled,statusInText,commandTimeMillis,commandTimeText,receiveTimeMillis,receiveTimeText);
					history.add(motorDisableConfig);
				}catch(Exception exe){
					logger.error("Exception", exe);
					continue;
				}
			}
		}catch(Exception e){
			logger.error("Exception", e);
			history=null;
		}finally{
			try{
				resultSet.close();
				statement.close();
			}catch(Exception ex){}
		}
		return history;
	}
    
	/************************************************************************************
	Get last Keep Alive record for that device.
	@param deviceId
	@return the time stamp of last keep alive or 0 if no keep alive was found.
	************************************************************************************/
	public long getLastKeepAlive(int deviceId){
		// max() always yields one row. With no keepalives for the device its value is SQL NULL,
		// which getLong turns into 0, so 0 stands both for no data and for a failed query.
		String comando="SELECT max(time_millis) FROM keepalives where device_id=? ;";
		long lastKeepAlive=0;
		ResultSet resultSet=null;
		PreparedStatement statement = null;
		logger.debug(comando);
		try{
			statement = conn.prepareStatement(comando);
			statement.setInt(1,deviceId);
			resultSet=statement.executeQuery();
			
			if(resultSet.next()){
				lastKeepAlive=resultSet.getLong(1);
			}
		}catch(Exception exe){
			logger.error("Exception", exe);
			
		}finally{
			try{
				resultSet.close();
				statement.close();
			}catch(Exception ex){}
		}
		return lastKeepAlive;
	}
	
	
	/************************************************************************************
	Get last GTINF record for that device.
	@param deviceId
	@return the last GTINF record, or null if there is none.
	************************************************************************************/
	public ATGTINF getLastGTINF(int deviceId){
		// Picks the newest gtinf row by time_millis. Under limit 1, rows tied on the same time
		// give one of them in an order the query does not fix.
		String comando="select * from gtinf where (device_id=?) order by time_millis DESC limit 1;";
		ResultSet resultSet=null;
		PreparedStatement statement = null;
		// The object is created before the query but is returned only when a row is found.
		// Otherwise the method returns null.
		ATGTINF gtinf = new ATGTINF();
		try{
			statement = conn.prepareStatement(comando);
			statement.setInt(1,deviceId);
			resultSet=statement.executeQuery();
			
			if(resultSet.next()){
				// Columns are read by position, read_data as 4 and time_millis as 5, while
				// insertGTINF writes device_id, IMEI, read_data, time_millis, time_text. The table
				// therefore has to keep one column ahead of device_id. IMEI and time_text are not
				// copied into the result.
				long timeMillis = resultSet.getLong(5);
				String readData = resultSet.getString(4);
				gtinf.deviceId = deviceId;
				gtinf.serverReadTime = timeMillis;
				gtinf.rawData = readData;
				return gtinf;
			}
			return null;
		}catch(Exception exe){
			logger.error("Exception", exe);
			
		}finally{
			try{
				resultSet.close();
				statement.close();
			}catch(Exception ex){}
		}
		return null;
	}
	
	
	
	/***************************************************************************************************************************************
	 * INSERT CONNECTION HEALTH INFO IN HISTORIC AND CURRENT
	 ***************************************************************************************************************************************/
    
	public boolean insertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text){
		// Appends one event to the history table. The current-status table is written separately
		// by updateOrInsertConnectionHealthEvent, so keeping both views up to date takes both
		// calls.
		PreparedStatement statement = null;
		try{
            String update ="insert into connection_health_history ( device_id, event, time_millis, time_text) values (?,?,?,?)";
            logger.debug(update);
            statement = conn.prepareStatement(update);
            statement.setInt(1, device_id);
            statement.setString(2, event);
            statement.setLong(3, time_millis);
            statement.setString(4, time_text);
            statement.executeUpdate();
            return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}finally{
			logger.debug("entra al finally");
			try{
				statement.close();
			}catch(Exception e){}
		}
	}
	public boolean updateOrInsertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text){
		PreparedStatement statement = null;
		try{
            // Relies on MySQL's ON DUPLICATE KEY UPDATE. When the new row collides with an
            // existing unique or primary key in connection_health_current, that row's status and
            // times are overwritten instead. With device_id as the key, one row per device holds
            // the latest event.
            String update ="insert into connection_health_current ( device_id, status, status_time_millis, status_time_text) values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";
            logger.debug(update);
            statement = conn.prepareStatement(update);
            statement.setInt(1, device_id);
            statement.setString(2, event);
            statement.setLong(3, time_millis);
            statement.setString(4, time_text);
            // Placeholders 5 to 7 belong to the UPDATE clause and repeat the values bound to 2 to
            // 4, so the insert path and the update path store identical data.
            statement.setString(5, event);
            statement.setLong(6, time_millis);
            statement.setString(7, time_text);
            statement.executeUpdate();
            return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}finally{
			logger.debug("entra al finally");
			try{
				statement.close();
			}catch(Exception e){}
		}
	}
	/**
	 * Returns events after compareTime, newest first. Reads start at column 2, so column 1 is
	 * taken to be an extra column ahead of device_id. Here device_id comes from the row, not from
	 * the argument as in the ignition history. A query failure returns null, while a bad row is
	 * logged and skipped.
	 */
	public Vector getConnectionHealthHistory(int idDevice, long compareTime){
		String comando;
		PreparedStatement statement=null;
		ResultSet resultSet=null;
		Vector history=null;
		try{
			history=new Vector();
			comando="select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";
			statement=conn.prepareStatement(comando);
			statement.setInt(1, idDevice);
			statement.setLong(2, compareTime);
			resultSet=statement.executeQuery();
			while(resultSet.next()){
				try{
					int deviceId=resultSet.getInt(2);
					String status=resultSet.getString(3);
					long timeMillis=resultSet.getLong(4);
					String timeText=resultSet.getString(5);
					ATConnectionHealth info=new ATConnectionHealth(deviceId,status,timeMillis,timeText);
					history.add(info);
				}catch(Exception exe){
					logger.error("Exception", exe);
					continue;
				}
			}
		}catch(Exception e){
			logger.error("Exception", e);
			history=null;
		}finally{
			try{
				resultSet.close();
				statement.close();
			}catch(Exception ex){}
		}
		return history;
	}
	/**
	 * Reads a device's single current status, with device_id as column 1 of
	 * connection_health_current. A device with no row gets an ATConnectionHealth with status
	 * NO_DATA, time 0 and empty text, so null means only that the query failed.
	 */
	public ATConnectionHealth getCurrentConnectionHealthStatus(int idDevice){
		String comando;
		PreparedStatement statement=null;
		ResultSet resultSet=null;
		ATConnectionHealth info=null;
		try{
			
			comando="select * from connection_health_current where (device_id=?) ;";
			statement=conn.prepareStatement(comando);
			statement.setInt(1, idDevice);
			resultSet=statement.executeQuery();
			boolean hasData = false;
			if(resultSet.next()){
				int deviceId=resultSet.getInt(1);
				String status=resultSet.getString(2);
				long timeMillis=resultSet.getLong(3);
				String timeText=resultSet.getString(4);
				info=new ATConnectionHealth(deviceId,status,timeMillis,timeText);
				hasData=true;
			}
			if(hasData==false){
				info=new ATConnectionHealth(idDevice,"NO_DATA",0,"");
			}
		}catch(Exception e){
			logger.error("Exception", e);
			info=null;
		}finally{
			try{
				resultSet.close();
				statement.close();
			}catch(Exception ex){}
		}
		return info;
	}
	
	/*****************************************************************************************************************************************/
	/**************************************************************************************************/
	/**************** J1939 CAN BUS INFO INSERTS DATA    ***********************************************/
	/**************************************************************************************************/
    
    public boolean insertDashDisplayInfo(int device_id, long time_date_millis, String time_date_text, Double washer_fluid_level, Double fuel_level, Double engine_fuel_filter_diff_pressure, Double engine_oil_filter_diff_pressure, Double cargo_ambient_temperature){
        // Appends one snapshot of dashboard values. setDouble unboxes each Double, so a null
        // argument throws inside the try and the method returns false without inserting. SQL NULL
        // can never be written through this method.
        PreparedStatement statement = null;
        try{
            String update ="insert into j1939_dash_display_history ( device_id, time_date_millis, time_date_text, washer_fluid_level, fuel_level, engine_fuel_filter_diff_pressure, engine_oil_filter_diff_pressure, cargo_ambient_temperature) values (?,?,?,?,?,?,?,?)";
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
        }catch(Exception exe){
            logger.error("Exception", exe);
            return false;
        }finally{
            logger.debug("entra al finally");
            try{
                statement.close();
            }catch(Exception e){}
        }
    }
    /**
     * Appends lifetime engine hours and revolutions with the sample time. Both Double arguments
     * are unboxed by setDouble, so both must be non-null for the row to be written.
     */
    public boolean insertEngineHoursRevolutionsInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_hours_of_operation, Double engine_total_revolutions){
        PreparedStatement statement = null;
        try{
            String update ="insert into j1939_engine_hours_revolutions_history ( device_id, time_date_millis, time_date_text, engine_total_hours_of_operation, engine_total_revolutions) values (?,?,?,?,?)";
            logger.debug(update);
            statement = conn.prepareStatement(update);
            statement.setInt(1, device_id);
            statement.setLong(2, time_date_millis);
            statement.setString(3, time_date_text);
            statement.setDouble(4, engine_total_hours_of_operation);
            statement.setDouble(5, engine_total_revolutions);
            statement.executeUpdate();
            return true;
        }catch(Exception exe){
            logger.error("Exception", exe);
            return false;
        }finally{
            logger.debug("entra al finally");
            try{
                statement.close();
            }catch(Exception e){}
        }
    }
    /**
     * Appends total and trip fuel used at the sample time, in whatever units the caller supplies.
     * A null Double makes the call return false.
     */
    public boolean insertEngineFuelConsumptionLiquidInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_fuel_used, Double engine_trip_fuel_used){
        PreparedStatement statement = null;
        try{
            String update ="insert into j1939_fuel_consumption_liquid_history ( device_id, time_date_millis, time_date_text, engine_total_fuel_used, engine_trip_fuel_used) values (?,?,?,?,?)";
            logger.debug(update);
            statement = conn.prepareStatement(update);
            statement.setInt(1, device_id);
            statement.setLong(2, time_date_millis);
            statement.setString(3, time_date_text);
            statement.setDouble(4, engine_total_fuel_used);
            statement.setDouble(5, engine_trip_fuel_used);
            statement.executeUpdate();
            return true;
        }catch(Exception exe){
            logger.error("Exception", exe);
            return false;
        }finally{
            logger.debug("entra al finally");
            try{
                statement.close();
            }catch(Exception e){}
        }
    }
    /**
     * Records the idle fuel and idle hours totals as one row. Like the other J1939 inserts, it
     * appends history and never touches earlier rows.
     */
    public boolean insertIdleOperationInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_idle_fuel_used, Double engine_total_idle_hours){
        PreparedStatement statement = null;
        try{
            String update ="insert into j1939_idle_operation_history ( device_id, time_date_millis, time_date_text, engine_total_idle_fuel_used, engine_total_idle_hours) values (?,?,?,?,?)";
            logger.debug(update);
            statement = conn.prepareStatement(update);
            statement.setInt(1, device_id);
            statement.setLong(2, time_date_millis);
            statement.setString(3, time_date_text);
            statement.setDouble(4, engine_total_idle_fuel_used);
            statement.setDouble(5, engine_total_idle_hours);
            statement.executeUpdate();
            return true;
        }catch(Exception exe){
            logger.error("Exception", exe);
            return false;
        }finally{
            logger.debug("entra al finally");
            try{
                statement.close();
            }catch(Exception e){}
        }
    }    
    /**
     * Appends trip distance and total vehicle distance for the device, stamped with both the
     * millisecond time and the text time passed in.
     */
    public boolean insertVehicleDistanceInfo(int device_id, long time_date_millis, String time_date_text, Double trip_distance, Double total_vehicle_distance){
        PreparedStatement statement = null;
        try{
            String update ="insert into j1939_vehicle_distance_history ( device_id, time_date_millis, time_date_text, trip_distance, total_vehicle_distance) values (?,?,?,?,?)";
            logger.debug(update);
            statement = conn.prepareStatement(update);
            statement.setInt(1, device_id);
            statement.setLong(2, time_date_millis);
            statement.setString(3, time_date_text);
            statement.setDouble(4, trip_distance);
            statement.setDouble(5, total_vehicle_distance);
            statement.executeUpdate();
            return true;
        }catch(Exception exe){
            logger.error("Exception", exe);
            return false;
        }finally{
            logger.debug("entra al finally");
            try{
                statement.close();
            }catch(Exception e){}
        }
    }
    /**
     * Appends total vehicle hours and power take-off hours. Both values must be non-null for the
     * statement to run.
     */
    public boolean insertVehicleHoursInfo(int device_id, long time_date_millis, String time_date_text, Double total_vehicle_hours, Double total_powertakeoff_hours){
        PreparedStatement statement = null;
        try{
            String update ="insert into j1939_vehicle_hours_history ( device_id, time_date_millis, time_date_text, total_vehicle_hours, total_powertakeoff_hours) values (?,?,?,?,?)";
            logger.debug(update);
            statement = conn.prepareStatement(update);
            statement.setInt(1, device_id);
            statement.setLong(2, time_date_millis);
            statement.setString(3, time_date_text);
            statement.setDouble(4, total_vehicle_hours);
            statement.setDouble(5, total_powertakeoff_hours);
            statement.executeUpdate();
            return true;
        }catch(Exception exe){
            logger.error("Exception", exe);
            return false;
        }finally{
            logger.debug("entra al finally");
            try{
                statement.close();
            }catch(Exception e){}
        }
    }
   

	/***********************************************************************************************************************
	* DIGITAL ANALOG INPUTS METHODS
	************************************************************************************************************************/
	/**
	 * It gets all allowed digital events of the given device.
	 * @param deviceId Device identification.
	 * @return a vector with the event current configurations or null if there is no event configurations.
	 */
    public Vector getAllDeviceAllowedDigitalInputs(int deviceId){
		// Lists every digital input event row of the device ordered by category, active or not. A
		// device with no rows gets an empty Vector. A single row that cannot be converted abandons
		// the whole list and returns null without logging.
		String comando="";
		PreparedStatement statement;
        Vector events=null;
        comando="select * from enabled_digital_input_events where (device_id=?) order by category;";
        events=new Vector();
        try{
            statement = conn.prepareStatement(comando);
            statement.setInt(1, deviceId);
            ResultSet resultSet=statement.executeQuery();
            ATDigitalInputEvent event=null;
            while(resultSet.next()){
                try{
                    int id=resultSet.getInt(1);
                    String category=resultSet.getString(3);
                    String sourceName=resultSet.getString(4);
                    int inputNumber=resultSet.getInt(5);
                    int value=resultSet.getInt(6);
                    String givenName=resultSet.getString(7);
                    boolean active=resultSet.getBoolean(8);
                    boolean canBeShutDown=resultSet.getBoolean(9);
                    event = new ATDigitalInputEvent(id,deviceId,category,sourceName,inputNumber,value,givenName,active,canBeShutDown);
                    events.addElement(event);
                }catch(Exception exe){
                    return null;
                }
            }
            resultSet.close();
            statement.close();
            return events;
        }catch(Exception exe){
            logger.error("Exception", exe);
            return null;
        } 
    }
	/**
	 * It gets all allowed analog alert events of the given device.
	 * @param deviceId Device identification.
	 * @return a vector with the event current configurations or null if an error occurs.
	 */
    public Vector getAllDeviceAllowedAnalogInputs(int deviceId){
		// Returns only alert rows, those with is_alert true, ordered by event_name. Non-alert
		// ranges are looked up one at a time by getDeviceAnalogConfigInfoFromInputAndValues.
		String comando="";
		PreparedStatement statement;
        Vector events=null;
        comando="select * from enabled_analog_input_events where (device_id=? and is_alert=?) order by event_name;";
        events=new Vector();
        try{
            statement = conn.prepareStatement(comando);
            statement.setInt(1, deviceId);
            statement.setBoolean(2, true);
            ResultSet resultSet=statement.executeQuery();
            ATAnalogInputConfig event=null;
            while(resultSet.next()){
                try{
                    int id=resultSet.getInt(1);
                    // Column 3 is the column named input in the range queries below.
                    int inputNumber=resultSet.getInt(3);
                    int minValue=resultSet.getInt(4);
                    int maxValue=resultSet.getInt(5);
                    String eventName=resultSet.getString(6);
                    boolean isAlert=resultSet.getBoolean(7);
                    int eventCategory=resultSet.getInt(8);
                    event = new ATAnalogInputConfig(id,deviceId,inputNumber,minValue,maxValue,eventName,isAlert,eventCategory);
                    events.addElement(event);
                }catch(Exception exe){
                    return null;
                }
            }
            resultSet.close();
            statement.close();
            return events;
        }catch(Exception exe){
            logger.error("Exception", exe);
            return null;
        } 
    }
 
	/**
	 * It gets the digital event configuration given the input, its value and the active state.
	 * @param deviceId Device ID
	 * @param source Source name
	 * @param inputNumber Input number
	 * @param inputValue Input value
	 * @param active Active status
	 * @return the digital event info from allowed event table
	 */
	public ATDigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String source, int inputNumber, int inputValue, boolean active){
		// Matches all five fields exactly. If several rows match, the first in category order is
		// returned, and no match returns null. inputNumber and active in the result come from the
		// arguments, which the where clause makes equal to the stored values.
		String comando="select * from enabled_digital_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
        PreparedStatement statement=null;
        ResultSet resultSet=null;
        ATDigitalInputEvent event=null;
        try{
            statement = conn.prepareStatement(comando);
            statement.setInt(1, deviceId);
            statement.setString(2, source);
            statement.setInt(3, inputNumber);
            statement.setInt(4, inputValue);
            statement.setBoolean(5, active);
            resultSet=statement.executeQuery();
            if(resultSet.next()){
                try{
                    int id=resultSet.getInt(1);
                    String category=resultSet.getString(3);
                    String sourceName=resultSet.getString(4);
                    int value=resultSet.getInt(6);
                    String givenName=resultSet.getString(7);
                    boolean canBeShutDown=resultSet.getBoolean(9);
                    event = new ATDigitalInputEvent(id,deviceId,category,sourceName,inputNumber,value,givenName,active,canBeShutDown);
                }catch(Exception exe){
                    return null;
                }
            }
            // Returning inside the try still runs the finally, so the result set and statement are
            // closed on the found, not-found and failure paths alike.
            return event;
        }catch(Exception exe){
            logger.error("Exception", exe);
        }finally{
            try{
                resultSet.close();
                statement.close();
            }catch(Exception ex){}
        }
        return null;
    }
	/**
	 * It gets the non-alert analog event configuration given the input and its value.
	 * @param deviceId Device ID
	 * @param inputNumber Input number
	 * @param inputValue Input value
	 * @return the analog event info from allowed event table
	 */
	public ATAnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue){
		// A value matches a range when min_value <= value <= max_value, with both ends inclusive.
		// With min 100 and max 200, inputs 100 and 200 match and 201 does not. There is no ORDER
		// BY, so when ranges overlap, the row returned is whichever matching row the database
		// gives first.
		String comando="select * from enabled_analog_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
        PreparedStatement statement=null;
        ResultSet resultSet=null;
        ATAnalogInputConfig config=null;
        try{
            statement = conn.prepareStatement(comando);
            statement.setInt(1, deviceId);
            statement.setInt(2, inputNumber);
            statement.setBoolean(3, false); // It is NOT ALERT
            statement.setInt(4, inputValue);
            statement.setInt(5, inputValue);
            resultSet=statement.executeQuery();
            if(resultSet.next()){
                try{
                    int id=resultSet.getInt(1);
                    int minValue=resultSet.getInt(4);
                    int maxValue=resultSet.getInt(5);
                    String eventName=resultSet.getString(6);
                    boolean isAlert=resultSet.getBoolean(7);
                    int alertCategory=resultSet.getInt(8);
                    config = new ATAnalogInputConfig(id,deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
                }catch(Exception exe){
                    return null;
                }
            }
            return config;
        }catch(Exception exe){
            logger.error("Exception", exe);
        }finally{
            try{
                resultSet.close();
                statement.close();
            }catch(Exception ex){}
        }
        return null;
    }
    /**
	 * It gets the analog alert configuration given the input, its value and the alert category.
	 * @param deviceId Device ID
	 * @param inputNumber Input number
	 * @param inputValue Input value
	 * @param category Alert category
	 * @return the analog event info from allowed event table
	 */
	public ATAnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category){
		// Adds alert_category to the range test, so the same input and value can map to a
		// different alert configuration in each category. Placeholders 5 and 6 both take
		// inputValue, one for the lower bound check and one for the upper.
		String comando="select * from enabled_analog_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
        PreparedStatement statement=null;
        ResultSet resultSet=null;
        ATAnalogInputConfig config=null;
        try{
            statement = conn.prepareStatement(comando);
            statement.setInt(1, deviceId);
            statement.setInt(2, inputNumber);
            statement.setBoolean(3, true); // It is ALERT
            statement.setInt(4, category);
            statement.setInt(5, inputValue);
            statement.setInt(6, inputValue);
            resultSet=statement.executeQuery();
            if(resultSet.next()){
                try{
                    int id=resultSet.getInt(1);
                    int minValue=resultSet.getInt(4);
                    int maxValue=resultSet.getInt(5);
                    String eventName=resultSet.getString(6);
                    boolean isAlert=resultSet.getBoolean(7);
                    int alertCategory=resultSet.getInt(8);
                    config = new ATAnalogInputConfig(id,deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
                }catch(Exception exe){
                    return null;
                }
            }
            return config;
        }catch(Exception exe){
            logger.error("Exception", exe);
        }finally{
            try{
                resultSet.close();
                statement.close();
            }catch(Exception ex){}
        }
        return null;
    }
	
	
	/**
	 * It retrieves the digital input notification configurations of a device for a user.
	 * @param deviceId
	 * @param userId
	 * @return a vector with the event configuration notifications.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId){
		String comando="";
		PreparedStatement statement;
		Vector notifications=null;
        // The left join on event_id_in_allowed_table keeps notifications whose event row no longer
        // exists, and for those the category, source and given name come back null. Rows in status
        // wait_to_delete are left out of this per-user list.
        comando="select  digital_input_notifications.id, digital_input_notifications.device_id, digital_input_notifications.event_id_in_allowed_table,  digital_input_notifications.sendmail, digital_input_notifications.mailA, digital_input_notifications.mailB, digital_input_notifications.days, digital_input_notifications.overnight, digital_input_notifications.alltime, digital_input_notifications.starttime, digital_input_notifications.endtime, digital_input_notifications.user_id, digital_input_notifications.notification_status, digital_input_notifications.store_until,  enabled_digital_input_events.category,  enabled_digital_input_events.source_name,  enabled_digital_input_events.given_name  from digital_input_notifications left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id  where (digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_digital_input_events.category;";
        notifications=new Vector();
        try{
            statement = conn.prepareStatement(comando);
            statement.setInt(1, deviceId);
            statement.setInt(2, userId);
            ResultSet resultSet=statement.executeQuery();
            ATDigitalInputNotificationConfig notif=null;
            while(resultSet.next()){
                try{
                    // Column 2, device_id, and column 14, store_until, are selected but not read.
                    // deviceId and userId come from the arguments that the where clause matched.
                    int id=resultSet.getInt(1);

                    int eventIdInAllowedTable=resultSet.getInt(3);
                    int sendmail=resultSet.getInt(4);
                    String mailA=resultSet.getString(5);
                    String mailB=resultSet.getString(6);
                    int days=resultSet.getInt(7);
                    int overnight=resultSet.getInt(8);
                    int allTime=resultSet.getInt(9);
                    String startTime=resultSet.getString(10);
                    String endTime=resultSet.getString(11);
                    // sendmail, overnight and alltime are read as ints, although the insert
                    // methods write them with setBoolean. The constructor receives the number the
                    // database returns for each flag.
                    String notificationStatus=resultSet.getString(13);
                    String category=resultSet.getString(15);
                    String sourceName=resultSet.getString(16);
                    String givenName=resultSet.getString(17);
                    // The constructor takes givenName before sourceName, the reverse of their
                    // column positions 17 and 16.
                    notif = new ATDigitalInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus,category,givenName,sourceName);
                    
                    notifications.addElement(notif);
                }catch(Exception exe){
                    return null;
                }
            }
            resultSet.close();
            statement.close();
            return notifications;
        }catch(Exception exe){
            logger.error("Exception", exe);
            return null;
        }
    }
	/**
	 * It retrieves the analog input notification configurations of a device for a user.
	 * @param deviceId
	 * @param userId
	 * @return a vector with the event configuration notifications.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId){
		String comando="";
		PreparedStatement statement;
		Vector notifications=null;
        // Uses the same join pattern as the digital list, but the event fields come from
        // enabled_analog_input_events. When the event row is gone, getInt turns its missing
        // numbers into 0 and event_name comes back null.
        comando="select  analog_input_notifications.id, analog_input_notifications.device_id, analog_input_notifications.event_id_in_allowed_table,  analog_input_notifications.sendmail, analog_input_notifications.mailA, analog_input_notifications.mailB, analog_input_notifications.days, analog_input_notifications.overnight, analog_input_notifications.alltime, analog_input_notifications.starttime, analog_input_notifications.endtime, analog_input_notifications.user_id, analog_input_notifications.notification_status, analog_input_notifications.store_until,  enabled_analog_input_events.input,  enabled_analog_input_events.min_value,  enabled_analog_input_events.max_value,  enabled_analog_input_events.event_name,  enabled_analog_input_events.alert_category  from analog_input_notifications left join enabled_analog_input_events on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id  where (analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_analog_input_events.event_name;";

        notifications=new Vector();
        try{
            statement = conn.prepareStatement(comando);
            statement.setInt(1, deviceId);
            statement.setInt(2, userId);
            ResultSet resultSet=statement.executeQuery();
            ATAnalogInputNotificationConfig notif=null;
            while(resultSet.next()){
                try{
                    int id=resultSet.getInt(1);
                    int eventIdInAllowedTable=resultSet.getInt(3);
                    int sendmail=resultSet.getInt(4);
                    String mailA=resultSet.getString(5);
                    String mailB=resultSet.getString(6);
                    int days=resultSet.getInt(7);
                    int overnight=resultSet.getInt(8);
                    int allTime=resultSet.getInt(9);
                    String startTime=resultSet.getString(10);
                    String endTime=resultSet.getString(11);
                    String notificationStatus=resultSet.getString(13);
                    int input=resultSet.getInt(15);
                    int minValue=resultSet.getInt(16);
                    int maxValue=resultSet.getInt(17);
                    String eventName=resultSet.getString(18);
                    int alertCategory=resultSet.getInt(19);

                    // The constructor order is eventName, alertCategory, input, minValue,
                    // maxValue, which differs from the column order 18, 19, 15, 16, 17.
                    notif = new ATAnalogInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus, eventName, alertCategory, input, minValue, maxValue);
                    notifications.addElement(notif);
                }catch(Exception exe){
                    return null;
                }
            }
            resultSet.close();
            statement.close();
            return notifications;
        }catch(Exception exe){
            logger.error("Exception", exe);
            return null;
        }
    }
	
	/**
	 * It inserts the configuration for a digital event of a device.
	 * @param idDevice
	 * @param eventIdAllowedInTable
	 * @param sendmail
	 * @param mailA
	 * @param mailB
	 * @param days
	 * @param overnight
	 * @param allTime
	 * @param startTime
	 * @param endTime
	 * @param userId
	 * @param status
	 * @return true if notification is created properly. Otherwise, it returns false.
	 */
	public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status){
		try{
            // id is NULL in the SQL text and store_until is bound to 0 until a trash-can call sets
            // it. The status is stored as given, and only rows with status 'active' are later
            // picked up by getMailsToSendDeviceDigitalEventNotif.
            String update ="insert into digital_input_notifications ("
                    + "id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until"
                    + ") "
                    + "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement statement=conn.prepareStatement(update);

            statement.setInt(1, idDevice);
            statement.setInt(2, eventIdAllowedInTable);
            statement.setBoolean(3, sendmail);
            statement.setString(4, mailA);
            statement.setString(5, mailB);
            // days is a bit mask. The mail lookup tests it with days & day = day, so each day the
            // notification covers needs its own bit set.
            statement.setInt(6, days);
            statement.setBoolean(7, overnight);
            statement.setBoolean(8, allTime);
            // starttime and endtime are stored as text exactly as passed. The mail lookup later
            // compares them with the time string it is given, so they must be written in that same
            // format.
            statement.setString(9, startTime);
            statement.setString(10, endTime);
            statement.setInt(11, userId);
            statement.setString(12, status);
            statement.setInt(13, 0);

            statement.executeUpdate();
            statement.close();
            return true;
		}catch(Exception exe){
                logger.error("Exception", exe);
                return false;
            } 
        }
	/**
	 * It inserts the configuration for an analog event of a device.
	 * @param idDevice
	 * @param eventIdAllowedInTable
	 * @param sendmail
	 * @param mailA
	 * @param mailB
	 * @param days
	 * @param overnight
	 * @param allTime
	 * @param startTime
	 * @param endTime
	 * @param userId
	 * @param status
	 * @return true if notification is created properly. Otherwise, it returns false.
	 */
	public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status){
		try{
            // Mirrors the digital insert for analog_input_notifications, including NULL for id and
            // 0 for store_until. The status given here decides whether
            // getMailsToSendDeviceAnalogEventNotif sees the row.
            String update ="insert into analog_input_notifications ("
                    + "id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until"
                    + ") "
                    + "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement statement=conn.prepareStatement(update);

            statement.setInt(1, idDevice);
            statement.setInt(2, eventIdAllowedInTable);
            statement.setBoolean(3, sendmail);
            statement.setString(4, mailA);
            statement.setString(5, mailB);
            statement.setInt(6, days);
            statement.setBoolean(7, overnight);
            statement.setBoolean(8, allTime);
            statement.setString(9, startTime);
            statement.setString(10, endTime);
            statement.setInt(11, userId);
            statement.setString(12, status);
            statement.setInt(13, 0);

            statement.executeUpdate();
            statement.close();
            return true;
		}catch(Exception exe){
                logger.error("Exception", exe);
                return false;
            } 
        }
	
	/**
	 * It edits the configuration for a digital event of a device.
	 * @param notificationId Digital event notification identification.
	 * @param sendmail
	 * @param mailA
	 * @param mailB
	 * @param days
	 * @param overnight
	 * @param allTime
	 * @param startTime
	 * @param endTime
	 * @return true if the notification is updated properly. Otherwise, it returns false.
	 */
	public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime){
		try{
            // Rewrites the schedule and mail fields of the notification chosen by id alone,
            // leaving the event, user, device and status unchanged. An unknown id updates nothing
            // and still returns true.
            String update ="update digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            logger.debug(update);
            PreparedStatement statement=conn.prepareStatement(update);
            statement.setBoolean(1, sendmail);
            statement.setString(2, mailA);
            statement.setString(3, mailB);
            statement.setInt(4, days);

            statement.setBoolean(5, overnight);
            statement.setBoolean(6, allTime);
            statement.setString(7, startTime);
            statement.setString(8, endTime);

            statement.setInt(9, notificationId);

            statement.executeUpdate();
            statement.close();
            return true;
		}catch(Exception exe){
                logger.error("Exception", exe);
                return false;
            } 
        }
	
	/**
	 * It edits the configuration for an analog event of a device.
	 * @param notificationId Analog event notification identification.
	 * @param sendmail
	 * @param mailA
	 * @param mailB
	 * @param days
	 * @param overnight
	 * @param allTime
	 * @param startTime
	 * @param endTime
	 * @return true if the notification is updated properly. Otherwise, it returns false.
	 */
	public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime){
		try{
            // Only id is matched, so the device is not checked here, unlike the delete methods,
            // which require both id and device_id.
            String update ="update analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            logger.debug(update);
            PreparedStatement statement=conn.prepareStatement(update);
            statement.setBoolean(1, sendmail);
            statement.setString(2, mailA);
            statement.setString(3, mailB);
            statement.setInt(4, days);

            statement.setBoolean(5, overnight);
            statement.setBoolean(6, allTime);
            statement.setString(7, startTime);
            statement.setString(8, endTime);

            statement.setInt(9, notificationId);

            statement.executeUpdate();
            statement.close();
            return true;
		}catch(Exception exe){
                logger.error("Exception", exe);
                return false;
            } 
        }
	
	/**
	 * It deletes an configuration for a digital event of a specific device.
	 * @param deviceId Device identification.
	 * @param notificationId Notification identification.
	 * @return true if event is deleted properly. Otherwise, it returns false.
	 */
	public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId){
		try{
            // Deletes only when both the notification id and the device id match, so an id that
            // belongs to another device removes nothing. True is returned either way.
            String update ="delete from digital_input_notifications  where (id=? and device_id=?)";
            logger.debug(update);
            PreparedStatement statement=conn.prepareStatement(update);
            statement.setInt(1, notificationId);
            statement.setInt(2, deviceId);
            statement.executeUpdate();
            statement.close();
            return true;
		}catch(Exception exe){
                logger.error("Exception", exe);
                return false;
            } 
    }
	
	/**
	 * It deletes an configuration for an analog event of a specific device.
	 * @param deviceId Device identification.
	 * @param notificationId Notification identification.
	 * @return true if event is deleted properly. Otherwise, it returns false.
	 */
	public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId){
		try{
            // Removes the row outright, unlike sendDeviceAnalogEventNotifToTrashCan, which only
            // changes its status and store_until.
            String update ="delete from analog_input_notifications  where (id=? and device_id=?)";
            logger.debug(update);
            PreparedStatement statement=conn.prepareStatement(update);
            statement.setInt(1, notificationId);
            statement.setInt(2, deviceId);
            statement.executeUpdate();
            statement.close();
            return true;
		}catch(Exception exe){
                logger.error("Exception", exe);
                return false;
            } 
    }
	/**
	 * It retrieves an analog notification configuration details.
	 * @param deviceId Device identification.
	 * @param notificationId Event notification configuration identification.
	 * @return an analog event configuration notification info.
	 */
	public ATAnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId){
		String comando="";
		PreparedStatement statement=null;
		ResultSet resultSet=null;
        // Fetches one notification with its joined event range and requires both notificationId
        // and deviceId to match. Status is not filtered, so a row marked wait_to_delete is
        // returned too. No match gives null.
        comando="select  analog_input_notifications.id, analog_input_notifications.device_id, analog_input_notifications.event_id_in_allowed_table,  analog_input_notifications.sendmail, analog_input_notifications.mailA, analog_input_notifications.mailB, analog_input_notifications.days, analog_input_notifications.overnight, analog_input_notifications.alltime, analog_input_notifications.starttime, analog_input_notifications.endtime, analog_input_notifications.user_id, analog_input_notifications.notification_status, analog_input_notifications.store_until,  enabled_analog_input_events.input,  enabled_analog_input_events.min_value,  enabled_analog_input_events.max_value,  enabled_analog_input_events.event_name,  enabled_analog_input_events.alert_category  from analog_input_notifications left join enabled_analog_input_events on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id  where (analog_input_notifications.id=? and analog_input_notifications.device_id=? ) ;";
        ATAnalogInputNotificationConfig notif=null;
        try{
            statement = conn.prepareStatement(comando);
            statement.setInt(1, notificationId);
            statement.setInt(2, deviceId);
            resultSet=statement.executeQuery();
            if(resultSet.next()){
                try{
                    int id=resultSet.getInt(1);
                    int eventIdInAllowedTable=resultSet.getInt(3);
                    int sendmail=resultSet.getInt(4);
                    String mailA=resultSet.getString(5);
                    String mailB=resultSet.getString(6);
                    int days=resultSet.getInt(7);
                    int overnight=resultSet.getInt(8);
                    int allTime=resultSet.getInt(9);
                    String startTime=resultSet.getString(10);
                    String endTime=resultSet.getString(11);
                    // userId comes from column 12 here, because this lookup is not tied to a user.
                    int userId=resultSet.getInt(12);
                    String notificationStatus=resultSet.getString(13);
                    int input=resultSet.getInt(15);
                    int minValue=resultSet.getInt(16);
                    int maxValue=resultSet.getInt(17);
                    String eventName=resultSet.getString(18);
                    int alertCategory=resultSet.getInt(19);

                    notif = new ATAnalogInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus,eventName, alertCategory,input,minValue,maxValue);

                }catch(Exception exe){
                    return null;
                }
            }
            return notif;
        }catch(Exception exe){
            logger.error("Exception", exe);
        }finally{
            logger.debug("entra al finally");
            try{
                resultSet.close();
                statement.close();
            }catch(Exception e){}
        }
        return null;
    }
	/**
	 * It retrieves a digital notification configuration details.
	 * @param deviceId
	 * @param notificationId
	 * @return a digital event configuration notification info.
	 */
	public ATDigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId){
		String comando="";
		PreparedStatement statement=null;
		ResultSet resultSet=null;
        // The digital lookup returns category, source_name and given_name from the joined event
        // row, each null when that event row is gone.
        comando="select  digital_input_notifications.id, digital_input_notifications.device_id, digital_input_notifications.event_id_in_allowed_table,  digital_input_notifications. sendmail, digital_input_notifications.mailA, digital_input_notifications.mailB, digital_input_notifications.days, digital_input_notifications.overnight, digital_input_notifications.alltime, digital_input_notifications.starttime, digital_input_notifications.endtime, digital_input_notifications.user_id, digital_input_notifications.notification_status, digital_input_notifications.store_until,  enabled_digital_input_events.category,  enabled_digital_input_events.source_name,  enabled_digital_input_events.given_name  from digital_input_notifications left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id  where (digital_input_notifications.id=? and digital_input_notifications.device_id=? ) ;";
        ATDigitalInputNotificationConfig notif=null;
        try{
            statement = conn.prepareStatement(comando);
            statement.setInt(1, notificationId);
            statement.setInt(2, deviceId);
            resultSet=statement.executeQuery();
            if(resultSet.next()){
                try{
                    int id=resultSet.getInt(1);
                    int eventIdInAllowedTable=resultSet.getInt(3);
                    int sendmail=resultSet.getInt(4);
                    String mailA=resultSet.getString(5);
                    String mailB=resultSet.getString(6);
                    int days=resultSet.getInt(7);
                    int overnight=resultSet.getInt(8);
                    int allTime=resultSet.getInt(9);
                    String startTime=resultSet.getString(10);
                    String endTime=resultSet.getString(11);
                    int userId=resultSet.getInt(12);
                    String notificationStatus=resultSet.getString(13);
                    String category=resultSet.getString(15);
                    String sourceName=resultSet.getString(16);
                    String givenName=resultSet.getString(17);
                    notif = new ATDigitalInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus,category,givenName,sourceName);

                }catch(Exception exe){
                    return null;
                }
            }
            return notif;
        }catch(Exception exe){
            logger.error("Exception", exe);
        }finally{
            logger.debug("entra al finally");
            try{
                resultSet.close();
                statement.close();
            }catch(Exception e){}
        }
        return null;
    }
	
	/**
	 * It retrieves the event configuration details of a specific device.
	 * @param deviceId Device identification.
	 * @param eventId Event Identification.
	 * @return digital event configuration information.
	 */
	public ATDigitalInputEvent getDeviceDigitalInputConfig(int deviceId, int eventId){
		// Loads an event definition only when it belongs to deviceId, so an event id from another
		// device gives null, just as an unknown id does.
		String comando="select * from enabled_digital_input_events where (device_id=? and id=?) ;";
        PreparedStatement statement=null;
        ResultSet resultSet=null;
        ATDigitalInputEvent event=null;
        try{
            statement = conn.prepareStatement(comando);
            statement.setInt(1, deviceId);
            statement.setInt(2, eventId);
            resultSet=statement.executeQuery();
            if(resultSet.next()){
                try{
                    int id=resultSet.getInt(1);
                    String category=resultSet.getString(3);
                    String sourceName=resultSet.getString(4);
                    int inputNumber=resultSet.getInt(5);
                    int value=resultSet.getInt(6);
                    String givenName=resultSet.getString(7);
                    boolean active=resultSet.getBoolean(8);
                    boolean canBeShutDown=resultSet.getBoolean(9);
                    event = new ATDigitalInputEvent(id,deviceId,category,sourceName,inputNumber,value,givenName,active,canBeShutDown);
                }catch(Exception exe){
                    return null;
                }
            }
            return event;
        }catch(Exception exe){
            logger.error("Exception", exe);
        }finally{
            logger.debug("entra al finally");
            try{
                resultSet.close();
                statement.close();
            }catch(Exception e){}
        }
        return null;
    }
	
	/**
	 * It edit a digital event configurations.
	 * @param deviceId Device Id which if part of the access control.
	 * @param eventId Event Identification.
	 * @param active True if event is active. Otherwise, it is false.
	 * @param givenName Name given by user to the event.
	 * @return true if event is edited properly. Otherwise it returns false.
	 */
	
	public boolean editDeviceDigitalInputEvent(int deviceId, int eventId, boolean active, String givenName){
		try{
            // Changes only active and given_name, and matching on both id and device_id limits the
            // change to the device's own event. getDeviceDigitalEventInfoFromInputAndValue filters
            // on active, so turning an event off changes which row those lookups find.
            String update ="update enabled_digital_input_events set active=?, given_name=? where (id=? and device_id=?)";
            logger.debug(update);
            PreparedStatement statement=conn.prepareStatement(update);
            statement.setBoolean(1, active);
            statement.setString(2, givenName);
            statement.setInt(3, eventId);
            statement.setInt(4, deviceId);
            statement.executeUpdate();
            statement.close();
            return true;
		} catch(Exception exe){
                logger.error("Exception", exe);
                return false;
		} 
	}
	/**
	 * It gets all the personal users who has activated notification of digital check events for a specific device.
         * @param idDevice
	 * @param eventIdInAllowedTable
	 * @param day
	 * @param dayBeforeIfOverNight
	 * @param time
	 * @return a list of mail information to be send according to EmailNotificationInfo object.
	 */
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time){
		String command;
        Vector info=new Vector();
            try {
                // idDevice, eventIdInAllowedTable, day and dayBeforeIfOverNight are ints written
                // straight into the SQL text, and only the time string goes through placeholders.
                // Only rows with notification_status 'active' and sendmail=1 qualify.
                String notificationConditions = "((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
                String enabledConditions="(sendmail=1)";

                // Same-day rule: overnight=0, the day's bit set in days, and either alltime=1 or
                // starttime <= time <= endtime. For example, with days=37 (bits 1, 4 and 32) and
                // day=4, 37 & 4 = 4, so the day matches. With day=2, 37 & 2 = 0 and the row is
                // skipped.
                String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
                // Overnight rule: either today's bit is set and time is at or after starttime, or
                // the previous day's bit is set and time is at or before endtime. With starttime
                // 22:00, endtime 06:00 and an event at 02:00, only the second branch can match, so
                // the bit of dayBeforeIfOverNight decides. alltime plays no part in this branch.
                String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
                String timeConditions="(" + sameDayConditions + " OR " + overNightConditions + ")";

                String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

                command = "select mailA,mailB,user_id from " +
                                "digital_input_notifications where (" + conditions + ")";


                logger.debug(command);

                PreparedStatement statement = conn.prepareStatement(command);
                // the same time value fills every placeholder of the time conditions
                statement.setString(1, time);
                statement.setString(2, time);
                statement.setString(3, time);
                statement.setString(4, time);
                ResultSet resultSet = statement.executeQuery();
                while(resultSet.next()){
                    try{
                        String mailA = resultSet.getString(1);
                        String mailB = resultSet.getString(2);
                        int userId=resultSet.getInt(3);
                        Vector addresses;
                        addresses=new Vector();
                        // Null or empty addresses are dropped. A matching row with both addresses
                        // blank still produces an entry for its user, carrying an empty address
                        // list.
                        if(mailA!=null&&!mailA.equals("")){
                                addresses.addElement(mailA);
                        }
                        if(mailB!=null&&!mailB.equals("")){
                                addresses.addElement(mailB);
                        }
                        EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
                        if(aux!=null){
                            info.add(aux);
                        }
                    }catch(Exception exe){
                        // A row that fails is logged and skipped, and the other rows are still
                        // returned.
                        logger.error("Exception", exe);
                    }

                }
                try{
                    resultSet.close();
                    statement.close();
                }catch(Exception e){}
                return info;
            } catch(Exception exe){
                logger.error("Exception", exe);
            }
        // An error before or during the query lands here and gives null. So null means failure,
        // while an empty Vector means nobody is to be notified.
        return null;
    }
	/**
	 * It gets the mail information of the users who activated notification of an analog event for a specific device.
	 * @param idDevice
	 * @param eventIdInAllowedTable
	 * @param day
	 * @param dayBeforeIfOverNight
	 * @param time
	 * @return a list of EmailNotificationInfo objects, or null if an error occurs.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time){
		String command;
        Vector info=new Vector();
            try {
                // Builds the condition text the same way as getMailsToSendDeviceDigitalEventNotif,
                // so the day mask and time window rules only agree between the two methods while
                // both are edited together.
                String notificationConditions = "((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
                String enabledConditions="(sendmail=1)";

                String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
                String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
                String timeConditions="(" + sameDayConditions + " OR " + overNightConditions + ")";

                String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

                command = "select mailA,mailB,user_id from " +
                                "analog_input_notifications where (" + conditions + ")";

                logger.debug(command);

                PreparedStatement statement = conn.prepareStatement(command);
                // the same time value fills every placeholder of the time conditions
                statement.setString(1, time);
                statement.setString(2, time);
                statement.setString(3, time);
                statement.setString(4, time);
                ResultSet resultSet = statement.executeQuery();
                while(resultSet.next()){
                    try{
                        String mailA = resultSet.getString(1);
                        String mailB = resultSet.getString(2);
                        int userId=resultSet.getInt(3);
                        Vector addresses;
                        addresses=new Vector();
                        if(mailA!=null&&!mailA.equals("")){
                                addresses.addElement(mailA);
                        }
                        if(mailB!=null&&!mailB.equals("")){
                                addresses.addElement(mailB);
                        }
                        EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
                        if(aux!=null){
                            info.add(aux);
                        }
                    }catch(Exception exe){
                        logger.error("Exception", exe);
                    }

                }
                try{
                    resultSet.close();
                    statement.close();
                }catch(Exception e){}
                return info;
            } catch(Exception exe){
                logger.error("Exception", exe);
                // Unlike the digital version, the null is returned from inside the catch, but
                // callers see the same outcome: null on failure, an empty Vector when no
                // notification matches.
                return null;
            }
    }
	/**
	 * It retrieves all analog input notification configurations of a device.
	 * @param deviceId
	 * @return a vector with the notification configurations, or null if an error occurs.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId){
		String comando="";
		PreparedStatement statement;
		Vector notifications=null;
        // Unlike the per-user list, this returns every notification of the device, including those
        // marked wait_to_delete, and takes userId from each row. There is no ORDER BY, so the
        // order is whatever the database yields.
        comando="select  analog_input_notifications.id, analog_input_notifications.device_id, analog_input_notifications.event_id_in_allowed_table,  analog_input_notifications.sendmail, analog_input_notifications.mailA, analog_input_notifications.mailB, analog_input_notifications.days, analog_input_notifications.overnight, analog_input_notifications.alltime, analog_input_notifications.starttime, analog_input_notifications.endtime, analog_input_notifications.user_id, analog_input_notifications.notification_status, analog_input_notifications.store_until,  enabled_analog_input_events.input,  enabled_analog_input_events.min_value,  enabled_analog_input_events.max_value,  enabled_analog_input_events.event_name,  enabled_analog_input_events.alert_category  from analog_input_notifications left join enabled_analog_input_events on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id  where (analog_input_notifications.device_id=? ) ;";

        notifications=new Vector();
        try{
            statement = conn.prepareStatement(comando);
            statement.setInt(1, deviceId);
            ResultSet resultSet=statement.executeQuery();
            ATAnalogInputNotificationConfig notif=null;
            while(resultSet.next()){
                try{
                    int id=resultSet.getInt(1);
                    int eventIdInAllowedTable=resultSet.getInt(3);
                    int sendmail=resultSet.getInt(4);
                    String mailA=resultSet.getString(5);
                    String mailB=resultSet.getString(6);
                    int days=resultSet.getInt(7);
                    int overnight=resultSet.getInt(8);
                    int allTime=resultSet.getInt(9);
                    String startTime=resultSet.getString(10);
                    String endTime=resultSet.getString(11);
                    int userId=resultSet.getInt(12);
                    String notificationStatus=resultSet.getString(13);
                    int input=resultSet.getInt(15);
                    int minValue=resultSet.getInt(16);
                    int maxValue=resultSet.getInt(17);
                    String eventName=resultSet.getString(18);
                    int alertCategory=resultSet.getInt(19);

                    notif = new ATAnalogInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus, eventName, alertCategory, input, minValue, maxValue);
                    notifications.addElement(notif);
                }catch(Exception exe){
                    return null;
                }
            }
            resultSet.close();
            statement.close();
            return notifications;
        }catch(Exception exe){
            logger.error("Exception", exe);
            return null;
        }
    }
	/**
	 * It retrieves all digital input notification configurations of a device.
	 * @param deviceId
	 * @return a vector with the notification configurations, or null if an error occurs.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId){
		String comando="";
		PreparedStatement statement;
		Vector notifications=null;
        // Works without a status or user filter. Any row that fails to convert makes the whole
        // call return null, while an empty Vector means the device has no notifications.
        comando="select  digital_input_notifications.id, digital_input_notifications.device_id, digital_input_notifications.event_id_in_allowed_table,  digital_input_notifications.sendmail, digital_input_notifications.mailA, digital_input_notifications.mailB, digital_input_notifications.days, digital_input_notifications.overnight, digital_input_notifications.alltime, digital_input_notifications.starttime, digital_input_notifications.endtime, digital_input_notifications.user_id, digital_input_notifications.notification_status, digital_input_notifications.store_until,  enabled_digital_input_events.category,  enabled_digital_input_events.source_name,  enabled_digital_input_events.given_name  from digital_input_notifications left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id  where (digital_input_notifications.device_id=? ) ;";
        notifications=new Vector();
        try{
            statement = conn.prepareStatement(comando);
            statement.setInt(1, deviceId);
            ResultSet resultSet=statement.executeQuery();
            ATDigitalInputNotificationConfig notif=null;
            while(resultSet.next()){
                try{
                    int id=resultSet.getInt(1);
                    int eventIdInAllowedTable=resultSet.getInt(3);
                    int sendmail=resultSet.getInt(4);
                    String mailA=resultSet.getString(5);
                    String mailB=resultSet.getString(6);
                    int days=resultSet.getInt(7);
                    int overnight=resultSet.getInt(8);
                    int allTime=resultSet.getInt(9);
                    String startTime=resultSet.getString(10);
                    String endTime=resultSet.getString(11);
                    int userId=resultSet.getInt(12);
                    String notificationStatus=resultSet.getString(13);
                    String category=resultSet.getString(15);
                    String sourceName=resultSet.getString(16);
                    String givenName=resultSet.getString(17);
                    notif = new ATDigitalInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus,category,givenName,sourceName);
                    notifications.addElement(notif);
                }catch(Exception exe){
                    return null;
                }
            }
            resultSet.close();
            statement.close();
            return notifications;
        }catch(Exception exe){
            logger.error("Exception", exe);
            return null;
        }
    }

	/**
	 * It sets the status and store time of a digital event notification to move it to the trash can.
	 * @param notificationId
	 * @param notificationStatus
	 * @param time
	 * @return true if the notification is updated. Otherwise, it returns false.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId, String notificationStatus, long time){
		// Sets notification_status and store_until for one id, with both values chosen by the
		// caller. A status of wait_to_delete hides the row from the per-user lists. The close sits
		// in its own try, so a close failure cannot turn a completed update into false.
		PreparedStatement statement=null;
		try{
            String comando="update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
            statement=conn.prepareStatement(comando);
            statement.setString(1, notificationStatus);
            statement.setLong(2, time);
            statement.setInt(3, notificationId);
            logger.debug(comando);
            statement.executeUpdate();
            try{
                    statement.close();
            }catch(Exception ex){}

            return true;
		}catch(Exception exe){
                logger.error("Exception", exe);
                return false;
            } 
        }
	/**
	 * It sets the status and store time of an analog event notification to move it to the trash can.
	 * @param notificationId
	 * @param notificationStatus
	 * @param time
	 * @return true if the notification is updated. Otherwise, it returns false.
	 */
	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId, String notificationStatus, long time){
		// The mail lookup only sends for status 'active', so any other status given here stops
		// notifications for this analog row until it is changed back.
		PreparedStatement statement=null;
		try{
            String comando="update analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
            statement=conn.prepareStatement(comando);
            statement.setString(1, notificationStatus);
            statement.setLong(2, time);
            statement.setInt(3, notificationId);
            logger.debug(comando);
            statement.executeUpdate();
            try{
                    statement.close();
            }catch(Exception ex){}

            return true;
		}catch(Exception exe){
                logger.error("Exception", exe);
                return false;
            } 
        }
        /**
	 * It sets the status and store time of a digital event notification to recover it from the trash can.
	 * @param notificationId
	 * @param notificationStatus
	 * @param time
	 * @return true if the notification is updated. Otherwise, it returns false.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		// Runs the very same update as sendDeviceDigitalEventNotifToTrashCan. What makes it a
		// recovery is only the status and time the caller passes; for instance, 'active' makes the
		// row eligible for mail selection again.
		PreparedStatement statement=null;
		try{
            String comando="update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
            statement=conn.prepareStatement(comando);
            statement.setString(1, notificationStatus);
            statement.setLong(2, time);
            statement.setInt(3, notificationId);
            logger.debug(comando);
            statement.executeUpdate();
            try{
                    statement.close();
            }catch(Exception ex){}

            return true;
		}catch(Exception exe){
                logger.error("Exception", exe);
                return false;
            } 
    }
	/**
	 * It sets the status and store time of an analog event notification to recover it from the trash can.
	 * @param notificationId
	 * @param notificationStatus
	 * @param time
	 * @return true if the notification is updated. Otherwise, it returns false.
	 */
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		// Performs the same update as sendDeviceAnalogEventNotifToTrashCan. An unknown id changes
		// nothing and still returns true.
		PreparedStatement statement=null;
		try{
            String comando="update analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
            statement=conn.prepareStatement(comando);
            statement.setString(1, notificationStatus);
            statement.setLong(2, time);
            statement.setInt(3, notificationId);
            logger.debug(comando);
            statement.executeUpdate();
            try{
                    statement.close();
            }catch(Exception ex){}

            return true;
		}catch(Exception exe){
                logger.error("Exception", exe);
                return false;
            } 
    }

	public boolean insertAnalogReadFuelInfo(int device_id, long time_date_millis, String time_date_text, int readValue, double percentage, float liters, int locationType, float latitude, float longitude, String speed, int bearing, boolean isReserve, String event, Float change_liters, Float change_percentage){
		PreparedStatement statement = null;
		try{
			// Appends one fuel read together with the position at which it was taken. readValue
			// and liters are widened and sent through setDouble. change_liters and
			// change_percentage are Float objects unboxed by setFloat, so a null for either makes
			// the insert fail and return false.
			String update ="insert into analog_read_fuel_history ( device_id, time_date_millis, time_date_text, read_value, percentage, liters, locationType, latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			statement = conn.prepareStatement(update);
			statement.setInt(1, device_id);
			statement.setLong(2, time_date_millis);
			statement.setString(3, time_date_text);
			statement.setDouble(4, readValue);
			statement.setDouble(5, percentage);
			statement.setDouble(6, liters);
			statement.setInt(7, locationType);
			statement.setFloat(8, latitude);
			statement.setFloat(9, longitude);
			statement.setString(10, speed);
			statement.setInt(11, bearing);
			statement.setBoolean(12, isReserve);
			// getFuelAlertsWithinInterval later selects the rows whose event is fuel_alert or
			// fuel_tanking.
			statement.setString(13, event);

			statement.setFloat(14, change_liters);
			statement.setFloat(15, change_percentage);

			statement.executeUpdate();
			return true;
		}catch(Exception exe){
                logger.error("Exception", exe);
                return false;
		}finally{
			logger.debug("entra al finally");
			try{
				statement.close();
			}catch(Exception e){}
		}
    }
	
	public ATAnalogFuel getLastFuelRead(int deviceId, long minTime){
		// Finds the newest read after minTime in two steps: a subquery computes
		// max(time_date_millis), and the outer query fetches the row with exactly that time.
		String innerQuery = "(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";
		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = "+innerQuery+") );";

		logger.debug(comando);
        ATAnalogFuel lastFuelRead=null;
        ResultSet resultSet=null;
        PreparedStatement statement=null;
		try{
			statement = conn.prepareStatement(comando);
			// Placeholders follow their order in the final text: the outer device_id first, then
			// the inner device_id, then minTime.
			statement.setInt(1,deviceId);
			statement.setInt(2,deviceId);
			statement.setLong(3,minTime);
			resultSet=statement.executeQuery();
			// If two rows share the newest time, the first one returned is used. Reads start at
			// column 3, leaving the first two columns unread, and the device id comes from the
			// argument.
			if(resultSet.next()){
                long timeDateMillis=resultSet.getLong(3);
                String timeDateText=resultSet.getString(4);
                int readValue=resultSet.getInt(5);
                Float percentage=resultSet.getFloat(6);
                Float liters=resultSet.getFloat(7);
                int locationType=resultSet.getInt(8);
				float latitude = resultSet.getFloat(9);
				float longitude = resultSet.getFloat(10);
				String speed = resultSet.getString(11);
				int bearing = resultSet.getInt(12);
				boolean isReserve = resultSet.getBoolean(13);
				String event = resultSet.getString(14);

				float changeLiters = resultSet.getFloat(15);
				float changePercentage = resultSet.getFloat(16);

				lastFuelRead=new ATAnalogFuel(deviceId,timeDateMillis, timeDateText, readValue, percentage, liters,locationType,latitude,longitude,speed,bearing,isReserve, event, changeLiters, changePercentage);

            }

			// With no read after minTime, a default object is returned: zero values, empty texts,
			// speed "0" and locationType 3. Callers therefore get an object whenever the query
			// works, and null only when an error occurs before a row was mapped.
			if(lastFuelRead==null){
				lastFuelRead= new ATAnalogFuel(deviceId, 0, "", 0, new Float(0), new Float(0), 3, 0, 0,"0",0, false, "", 0.0F, 0.0F);
			}

		}catch(Exception exe){
			logger.error("Exception", exe);
		}finally{
			try{
				resultSet.close();
				statement.close();
			}catch(Exception exe){}
		}
		return lastFuelRead;
	}
	
	
	public Vector getFuelReadsWithinInterval(int deviceId, long from, long to){
		// Returns every fuel read with from <= time_date_millis <= to, in ascending time. A row
		// that fails to map is skipped silently, and a query failure still returns the Vector,
		// empty or partial, never null.
		String comando="SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";
		logger.debug(comando);
        Vector fuelReads = new Vector();
        ResultSet resultSet=null;
        PreparedStatement statement=null;
		try{
			statement = conn.prepareStatement(comando);
			statement.setInt(1,deviceId);
			statement.setLong(2, from);
			statement.setLong(3, to);
			resultSet=statement.executeQuery();
			while(resultSet.next()){
				try{
                long timeDateMillis=resultSet.getLong(3);
                String timeDateText=resultSet.getString(4);
                int readValue=resultSet.getInt(5);
                Float percentage=resultSet.getFloat(6);
                Float liters=resultSet.getFloat(7);
                int locationType=resultSet.getInt(8);
                float latitude = resultSet.getFloat(9);
                float longitude = resultSet.getFloat(10);
                String speed = resultSet.getString(11);
                int bearing = resultSet.getInt(12);
				boolean isReserve = resultSet.getBoolean(13);
				String event = resultSet.getString(14);

				float changeLiters = resultSet.getFloat(15);
				float changePercentage = resultSet.getFloat(16);

                ATAnalogFuel fuelRead=new ATAnalogFuel(deviceId,timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed,bearing, isReserve, event, changeLiters, changePercentage);
                fuelReads.add(fuelRead);
				}catch(Exception exe){}
			}
		}catch(Exception exe){
			logger.error("Exception", exe);
		}finally{
			try{
				resultSet.close();
				statement.close();
			}catch(Exception exe){}
		}
		return fuelReads;
	}
	
	public Vector getFuelAlertsWithinInterval(int deviceId, long from, long to){
		// Applies the same mapping, restricted to the events fuel_alert and fuel_tanking, so rows
		// with any other event value are left out. The bounds are inclusive as in the full
		// listing.
		String comando="SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";
		logger.debug(comando);
        Vector fuelReads = new Vector();
        ResultSet resultSet=null;
        PreparedStatement statement=null;
		try{
			statement = conn.prepareStatement(comando);
			statement.setInt(1,deviceId);
			statement.setLong(2, from);
			statement.setLong(3, to);
			resultSet=statement.executeQuery();
			while(resultSet.next()){
				try{
                long timeDateMillis=resultSet.getLong(3);
                String timeDateText=resultSet.getString(4);
                int readValue=resultSet.getInt(5);
                Float percentage=resultSet.getFloat(6);
                Float liters=resultSet.getFloat(7);
                int locationType=resultSet.getInt(8);
                float latitude = resultSet.getFloat(9);
                float longitude = resultSet.getFloat(10);
                String speed = resultSet.getString(11);
                int bearing = resultSet.getInt(12);
				boolean isReserve = resultSet.getBoolean(13);
				String event = resultSet.getString(14);

				float changeLiters = resultSet.getFloat(15);
				float changePercentage = resultSet.getFloat(16);

                ATAnalogFuel fuelRead=new ATAnalogFuel(deviceId,timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed,bearing, isReserve, event, changeLiters, changePercentage);
                fuelReads.add(fuelRead);
				}catch(Exception exe){}
			}
		}catch(Exception exe){
			logger.error("Exception", exe);
		}finally{
			try{
				resultSet.close();
				statement.close();
			}catch(Exception exe){}
		}
		return fuelReads;
	}

	public boolean insertEmail(int deviceId, String messageType, String addresses, long queueTimeMillis, String queueTimeText, String currentStatus, int attempts, long statusTimeMillis, String statusTimeText, String subject, String content){
		try{
            // Queues one email row with id NULL in the SQL, and current_status and attempts taken
            // as the caller gives them. getMailsToSend later selects rows by queue time, status
            // and attempts, and updateEmailStatus records each try.
            String update ="insert into emails ("
                    + "id, device_id, message_type, addresses, queue_time_millis, queue_time_text,current_status,attempts,status_time_millis,status_time_text,subject,content "
                    + ") "
                    + "values (NULL,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement statement=conn.prepareStatement(update);

            statement.setInt(1, deviceId);
            statement.setString(2, messageType);
            statement.setString(3, addresses);
            statement.setLong(4, queueTimeMillis);
            statement.setString(5, queueTimeText);
            statement.setString(6, currentStatus);
            statement.setInt(7, attempts);
            statement.setLong(8, statusTimeMillis);
            statement.setString(9, statusTimeText);
            statement.setString(10, subject);
            statement.setString(11, content);

            statement.executeUpdate();
            statement.close();
            return true;
		}catch(Exception exe){
                logger.error("Exception", exe);
                return false;
            } 
		
        }
    /**
     * Obtiene mensajes pendientes salvados en db
     * @param status
     * @param from
     * @param attempts
     * @return 
     */
    public Vector getMailsToSend(String status, long from, int attempts){
		// Selects emails queued at or after from, in exactly the given status, with at most
		// attempts tries so far. With attempts 3, rows with 0 to 3 tries are returned and a row
		// with 4 is not. There is no ORDER BY, so the order of the list is up to the database.
		String comando="SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";
		logger.debug(comando);
        Vector emails = new Vector();
        ResultSet resultSet=null;
        PreparedStatement statement=null;
		try{
			statement = conn.prepareStatement(comando);
			statement.setLong(1, from);
            statement.setString(2, status);
            statement.setInt(3, attempts);
			resultSet=statement.executeQuery();
			while(resultSet.next()){
				try{
                    // Columns 6 and 10, the text forms of the queue time and the status time, are
                    // skipped, and Email receives only the millisecond values.
                    int id=resultSet.getInt(1);
                    int deviceId=resultSet.getInt(2);
                    String messageType=resultSet.getString(3);
                    String addresses=resultSet.getString(4);
                    long queueTimeMillis=resultSet.getLong(5);
                    String currentStatus=resultSet.getString(7);
                    int attemptsValue=resultSet.getInt(8);
                    long statusTimeMillis=resultSet.getLong(9);
                    String subject=resultSet.getString(11);
                    String content=resultSet.getString(12);

                    Email email = new Email(id, deviceId, messageType, addresses, queueTimeMillis, currentStatus,attemptsValue, statusTimeMillis, subject, content);
                    emails.add(email);
				}catch(Exception exe){}
			}
		}catch(Exception exe){
			logger.error("Exception", exe);
		}finally{
			try{
				resultSet.close();
				statement.close();
			}catch(Exception exe){}
		}
		return emails;
	}
    /**
     * Actualiza estatus de mensaje en db
     * @param id
     * @param currentStatus
     * @param statusTimeMillis
     * @param statusTimeText
     * @param attempts
     * @return 
     */
    public boolean updateEmailStatus(int id, String currentStatus, long statusTimeMillis, String statusTimeText, int attempts){
		try{
            // Overwrites the status, status time and attempts of one email. attempts is replaced,
            // not incremented, so the caller passes the new count, for example 2 after the second
            // failed send.
            String update ="update emails set current_status=?,status_time_millis=?, status_time_text=?, attempts=?  where (id=?)";
            logger.debug(update);
            PreparedStatement statement=conn.prepareStatement(update);
            statement.setString(1, currentStatus);
            statement.setLong(2, statusTimeMillis);
            statement.setString(3, statusTimeText);
            statement.setInt(4, attempts);
            statement.setInt(5, id);
            statement.executeUpdate();
            statement.close();
            return true;
		}catch(Exception exe){
                logger.error("Exception", exe);
                return false;
            } 
    }
    
    /**
     * Returns a device's recent_commands rows newer than compareTime, oldest first, as ReadCommand
     * objects carrying only the command text and the insert time. Any error is logged and the
     * commands gathered so far are returned.
     */
    @Override
	public Vector getRecentDeviceLoggerCommands(int deviceId, long compareTime){
		String comando="";
		PreparedStatement statement;
        ReadCommand info;
        Vector commands=null;
        comando="select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";
        logger.debug(comando);
        commands=new Vector();
        try{
            statement = conn.prepareStatement(comando);
            statement.setLong(1, deviceId);
            statement.setLong(2, compareTime);
            ResultSet resultSet =statement.executeQuery();
            info=null;
            while (resultSet.next()) {
                try{
                    // full_command is read as column 3 and insert_time as column 4, one place
                    // after their positions in insertReadCommand's list, so a column ahead of
                    // device_id is expected.
                    String fullCommand=resultSet.getString(3);
                    Long insertTime=resultSet.getLong(4);
                    info=new ReadCommand(fullCommand, insertTime);

                }catch(Exception exe){
                    continue;
                }
                commands.addElement(info);
            }
            resultSet.close();
            statement.close();
            
        }catch(Exception exe){
            logger.error("Exception", exe);
        }
        return commands;
    }
    public ArrayList<ATCommand> getPendingCommands(int deviceId, String includeList){
		String comando="";
		PreparedStatement statement=null;
        ResultSet resultSet=null;
        // includeList is pasted into IN ( ) as it stands, so it must already be a comma-separated
        // list of quoted SQL literals: 'A','B' produces status in ('A','B'). An empty string makes
        // the SQL invalid, and the method then logs and returns an empty list. Results come in
        // ascending id order.
        comando ="select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time " + 
        " from command_queue where (device_id=? and status in ("+includeList+") ) "+ 
        " order by id;";

        ATCommand cmd;
        ArrayList<ATCommand> commands = new ArrayList();
        try{
            statement = conn.prepareStatement(comando);
            statement.setInt(1, deviceId);
            resultSet =statement.executeQuery();
            cmd=null;
            while (resultSet.next()) {
                try{
                    int id=resultSet.getInt(1);
                    long externalId=resultSet.getLong(3);
                    String command=resultSet.getString(4);
                    boolean retry=resultSet.getBoolean(5);
                    int tries=resultSet.getInt(6);
                    String status=resultSet.getString(7);
                    String statusReason=resultSet.getString(8);
                    Long statusTime=resultSet.getLong(9);
                    Long insertTime=resultSet.getLong(10);
                    Long lastTryTime=resultSet.getLong(11);

                    // The constructor expects insertTime and lastTryTime before status,
                    // statusReason and statusTime, an order that differs from the select list.
                    cmd = new ATCommand(id,deviceId,externalId,command,retry,tries,insertTime,lastTryTime,status,statusReason,statusTime);

                }catch(Exception exe){
                    // A row that fails to convert is skipped, and the rows added before it stay in
                    // the list.
                    continue;
                }
                commands.add(cmd);
            }
            
        }catch(Exception exe){
            logger.error("Exception", exe);
        }finally{
            try{
				resultSet.close();
            }catch(Exception e){}
            try{
				statement.close();
            }catch(Exception e){}

        }
        return commands;
    }
	// Insert Command
	public Integer insertCommandToSend(int deviceId, long externalId, String command, int retry, int tries, String status, String statusReason, long statusTime,  long insertTime, long lastTryTime, String insertTimeText, String statusTimeText) {
        // Returns the new command_queue id, boxed, so the caller can refer to the queued command
        // later. null means the insert failed or the driver supplied no key.
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try{
            String update ="insert into command_queue (device_id, external_id, command, retry, tries, status, status_reason, status_time,insert_time,last_try_time,insert_time_text,status_time_text ) values (?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            int generatedId=-1;
            // RETURN_GENERATED_KEYS has to be requested when the statement is prepared; otherwise
            // getGeneratedKeys below has nothing to report.
            statement=conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            statement.setInt(1, deviceId);
            statement.setLong(2, externalId);
            statement.setString(3, command);
            statement.setInt(4, retry);
            statement.setInt(5, tries);
            statement.setString(6, status);
            statement.setString(7, statusReason);
            statement.setLong(8, statusTime);
            statement.setLong(9, insertTime);

            statement.setLong(10, lastTryTime);
            statement.setString(11, insertTimeText);
            statement.setString(12, statusTimeText);
            statement.executeUpdate();
            resultSet = statement.getGeneratedKeys();
            if(resultSet.next()){
                generatedId=resultSet.getInt(1);
            }
            // generatedId stays -1 when no key row came back, and that case is turned into null
            // rather than returned as an id.
            if(generatedId!=-1){
                return new Integer(generatedId);
            }
            return null;
        }catch(Exception exe){
            logger.error("Exception", exe);
            return null;
        }finally{
            try{
				resultSet.close();
            }catch(Exception e){}
            try{
				statement.close();
            }catch(Exception e){}

        }
    }
    
	// Update command status and status time
	public boolean updateCommandStatusTime(int id, String status, String statusReason, long statusTime, String statusTimeText) {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try{
            // Succeeds only when executeUpdate reports exactly one row, so an unknown id gives
            // false even though no error occurred.
            String command ="update command_queue set status=?,status_reason=?,status_time=?,status_time_text=? where (id=?);";
            statement=conn.prepareStatement(command);
            statement.setString(1, status);
            statement.setString(2, statusReason);
            statement.setLong(3, statusTime);
            statement.setString(4, statusTimeText);
            statement.setInt(5, id);
            int result=statement.executeUpdate();
            statement.close();
            if(result==1){
                return true;
            }
            return false;
        }catch(Exception exe){
            logger.error("Exception", exe);
            return false;
        }finally{
            try{
				resultSet.close();
            }catch(Exception e){}
            try{
				statement.close();
            }catch(Exception e){}
        }
    }

    public boolean incrementCommandRetries(int id,long retryTime) {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try{
            // The database computes the increment inside the UPDATE as tries=tries+1, so the old
            // count is never read into Java, and last_try_time is set in the same statement. As
            // with the status update, true requires exactly one reported row.
            String command ="update command_queue set tries=tries+1,last_try_time=? where (id=?);";
            statement=conn.prepareStatement(command);
            statement.setLong(1, retryTime);
            statement.setInt(2, id);
            int result=statement.executeUpdate();
            statement.close();
            if(result==1){
                return true;
            }
            return false;
        }catch(Exception exe){
            logger.error("Exception", exe);
            return false;
        }finally{
            try{
				resultSet.close();
            }catch(Exception e){}
            try{
				statement.close();
            }catch(Exception e){}
        }
    }
    
    public ArrayList<Integer> getDevicesWithPendingCommands(String includeList, long from){
		String comando="";
		PreparedStatement statement=null;
        ResultSet resultSet=null;
        // Lists each device once that has a command inserted after from with a status in
        // includeList, which follows the same literal-list rule as getPendingCommands. The rows
        // come in no fixed order, and a failure returns the devices collected so far.
        comando ="select distinct command_queue.device_id "+ 
        " from command_queue where (status in ("+includeList+") and insert_time>?) ;";

        ArrayList<Integer> devices=new ArrayList();
        try{
            statement = conn.prepareStatement(comando);
            statement.setLong(1, from);
            resultSet =statement.executeQuery();
            while (resultSet.next()) {
                try{
                    int deviceId=resultSet.getInt(1);
                    devices.add(deviceId);
                }catch(Exception exe){
                }
            }
        }catch(Exception exe){
            logger.error("Exception", exe);
        }finally{
            try{
				resultSet.close();
            }catch(Exception e){}
            try{
				statement.close();
            }catch(Exception e){}

        }
        return devices;
    }
    
    public ATCommand getCommandInfo(int commandId) {
        String comando="";
		PreparedStatement statement=null;
        ResultSet resultSet=null;
        // Looks up one command by id. The loop returns on its first row, so at most one row is
        // used, and null means there is no such id, a mapping error or a query failure.
        comando ="select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time " + 
        " from command_queue where (id=?);";

        ATCommand cmd;
        try{
            statement = conn.prepareStatement(comando);
            statement.setInt(1, commandId);
            resultSet =statement.executeQuery();
            cmd=null;
            while (resultSet.next()) {
                try{
                    int id=resultSet.getInt(1);
                    int deviceId=resultSet.getInt(2);
                    long externalId=resultSet.getLong(3);
                    String command=resultSet.getString(4);
                    boolean retry=resultSet.getBoolean(5);
                    int tries=resultSet.getInt(6);
                    String status=resultSet.getString(7);
                    String statusReason=resultSet.getString(8);
                    Long statusTime=resultSet.getLong(9);
                    Long insertTime=resultSet.getLong(10);
                    Long lastTryTime=resultSet.getLong(11);

                    cmd = new ATCommand(id,deviceId,externalId,command,retry,tries,insertTime,lastTryTime,status,statusReason,statusTime);

                }catch(Exception exe){
                    return null;
                }
                return cmd;
            }
            
        }catch(Exception exe){
            logger.error("Exception", exe);
        }finally{
            try{
				resultSet.close();
            }catch(Exception e){}
            try{
				statement.close();
            }catch(Exception e){}

        }
        return null;
    }
}
