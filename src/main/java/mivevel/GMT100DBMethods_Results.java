package mivevel;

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
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GMT100DBMethods_Results extends GenericResultsDB {
    /**
     * The logger is registered under GMT100DBMethods' class, so messages from this class appear
     * under that category in the log4j configuration, not under this class's own name.
     */
    Logger logger = Logger.getLogger(GMT100DBMethods.class);
    /**
     * The single connection used by every method. It is null until conectar succeeds, and it is
     * public, so other code can read or replace it. A method called while it is null hits a
     * NullPointerException inside its try block and returns its usual failure value.
     */
    public Connection conn = null;

    /**
     * Returns false when no connection was ever opened. Otherwise it returns the driver's own
     * liveness check. Any exception from the driver is logged and also gives false, so callers see
     * a single yes/no answer.
     */
    public boolean validateIfIsConnectedToDB() {
        try {
            if (conn == null) {
                return false;
            } else {
                // The argument to isValid is a timeout in seconds, so this call can block for up
                // to 10 seconds on an unresponsive server. Under JDBC, isValid returns false for a
                // connection that has already been closed.
                boolean valid = conn.isValid(10);
                logger.debug("CONEXION ES VALIDA MYSQL " + valid);
                return valid;
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    @Override
    public void desconectar() {
        // Closes the shared connection. Any failure, including a NullPointerException when
        // conectar never succeeded, is swallowed. conn keeps pointing to the closed connection, so
        // validateIfIsConnectedToDB then reports false through isValid rather than through its
        // null check.
        try {
            conn.close();
        } catch (Exception e) {
        }
    }

    /**
     * Opens the connection that all other methods use. Returns true only when getConnection
     * succeeds. On any failure it returns false, and conn keeps whatever value it had before,
     * which is null on a first attempt.
     */
    @Override
    public boolean conectar(String driverBaseDatos, String urlBaseDatos, String userName, String password) {
        try {
            // Loading the class by name lets a JDBC driver register itself with DriverManager
            // before getConnection looks for a driver that accepts urlBaseDatos. A misspelled
            // driver name ends in the generic catch and returns false.
            Class.forName(driverBaseDatos).newInstance(); //cargo el driver de conexion de mysql

            // The credentials are passed as connection properties instead of being embedded in the
            // URL, so urlBaseDatos only needs to name the host and the database.
            Properties connectionProps = new Properties();
            connectionProps.put("user", userName);
            connectionProps.put("password", password);
            // SSL is asked for explicitly, and used whenever the server offers it.
            connectionProps.put("useSSL", "true");
            // DriverManager picks the registered driver that accepts this URL and hands it the
            // properties. The resulting connection replaces any previous value of conn.
            conn = DriverManager.getConnection(urlBaseDatos, connectionProps);
            return true;
        } catch (SQLException sqle) {
            // SQL failures, such as a refused login or an unreachable server, are both logged and
            // printed. Other failures, such as an unknown driver class, only reach stderr through
            // the catch below.
            logger.error("SQL Exception", sqle);
            sqle.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Appends one position/event report for a device as a new row in sp_mivevel_results. This is
     * the table that every getResultPoints* method, checkIfCurrentPositionIsAvailable,
     * getLastKnownExactPosition and deleteOldResults read or prune. Returns true once
     * executeUpdate finishes without an exception.
     */
    public boolean insertResult(int idDevice, float latitude, float longitude, long time, String timeInText, int locationType, String battery, long serverReadTime, int eventType,
            int zoneId, String speed, String MCC, String MNC, String LAC, String CID,
            int bearing, int externalEventId, String externalEventSource, String externalEventName, String externalEventCategory, String externalEventParams,
            String ignition, int analog1, int analog2, long odometer, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2, String otherParams) {
        try {
            // idresult is sent as a literal NULL, which leaves its value to the table definition.
            // The remaining 32 columns each get one placeholder, in the order listed, so
            // placeholder n binds the nth column after idresult. Adding or moving a column means
            // changing this list and every setX index below together.
            String update = "insert into sp_mivevel_results "
                    + "(idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params ) values "
                    + "(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            int generatedId = -1;
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, idDevice);
            p.setFloat(2, latitude);
            p.setFloat(3, longitude);
            // devicetime holds the raw epoch milliseconds. The range queries, the newest-first
            // lookups and deleteOldResults all compare against this column.
            p.setLong(4, time);
            // The stored text is rebuilt from time with Date.toString, in the JVM's default time
            // zone, so the timeInText column always agrees with devicetime.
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
            p.setInt(16, bearing);
            p.setInt(17, externalEventId);
            p.setString(18, externalEventSource);
            p.setString(19, externalEventName);
            p.setString(20, externalEventCategory);
            p.setString(21, externalEventParams);
            p.setString(22, ignition);
            p.setInt(23, analog1);
            p.setInt(24, analog2);
            p.setBoolean(25, hasAnalog1);
            p.setBoolean(26, hasAnalog2);
            p.setInt(27, catAnalog1);
            p.setInt(28, catAnalog2);
            p.setString(29, evtAnalog1);
            p.setString(30, evtAnalog2);
            // The odometer is bound at index 31 because odometer_read comes after evt_analog2 in
            // the column list, even though the parameter list passes it earlier.
            p.setLong(31, odometer);
            p.setString(32, otherParams);
            // The affected-row count is not checked; a successful return only means that no
            // exception was thrown.
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            // Any failure is logged and turns into false, for example a null conn, a rejected
            // value or a lost connection. No partial row is written, because the insert is a
            // single statement.
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Returns one device's reports with devicetime inside the inclusive range [startTime, endTime]
     * and locationType 0 or 1, oldest first. For example, with startTime 1000 and endTime 2000,
     * rows at exactly 1000 and 2000 are included. It never returns null; failures give an empty or
     * partial Vector.
     */
    public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
        String comando = "";
        // Only locationType 0 and 1 are returned, the same pair that getLastKnownExactPosition
        // accepts. The _include_no_position variant widens this to any non-negative type.
        comando = "select * from sp_mivevel_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
        logger.debug(comando);
        Vector pointsInfo = new Vector();
        try {
            PreparedStatement p = conn.prepareStatement(comando);
            // deviceId is an int and is widened to long for setLong, so the comparison with
            // iddevice is unchanged.
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            ResultSet r = p.executeQuery();
            GMT100ResultPoint point = null;
            while (r.next()) {
                try {
                    // The indices follow the column order of insertResult's list: idresult at 1,
                    // iddevice at 2, and other_params at 33. zoneId at 11 is not read. getFloat
                    // and getLong return 0 for SQL NULL, so missing coordinates come back as 0.
                    int resultId = r.getInt(1);
                    int device = r.getInt(2);
                    Float latitude = r.getFloat(3);
                    Float longitude = r.getFloat(4);
                    Long time = r.getLong(5);
                    String timeInText = r.getString(6);
                    int locationType = r.getInt(7);
                    int eventType = r.getInt(10);
                    String battery = r.getString(8);
                    long serverReadTime = r.getLong(9);

                    String speed = r.getString(12);
                    String MCC = r.getString(13);
                    String MNC = r.getString(14);
                    String LAC = r.getString(15);
                    String CID = r.getString(16);
                    int bearing = r.getInt(17);
                    int externalEventId = r.getInt(18);
                    String externalEventSource = r.getString(19);
                    String externalEventName = r.getString(20);
                    String externalEventCategory = r.getString(21);
                    String externalEventParams = r.getString(22);
                    String ignition = r.getString(23);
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

                    // The constructor takes eventType after CID, not in table order. Keep this
                    // argument order in step with GMT100ResultPoint when editing any of the copies
                    // of this mapping.
                    point = new GMT100ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime,
                            speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
                            ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams);
                } catch (Exception e) {
                    // A row that fails to map is skipped: continue bypasses addElement, so the
                    // point built for the previous row is not added a second time. The remaining
                    // rows are still collected.
                    continue;
                }
                pointsInfo.addElement(point);
            }
            r.close();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        // The logged count covers only the rows that mapped successfully; skipped rows are not
        // counted.
        logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
        return pointsInfo;
    }

    /**
     * Same range and mapping as getResultPointsWithinInterval, but it filters on one eventType
     * instead of locationType. Rows of any locationType are returned, including those without a
     * position fix, ordered by devicetime.
     */
    public Vector getResultPointsForAnEventWithinInterval(int deviceId, int eventType, long startTime, long endTime) {
        String comando = "";
        // The placeholders appear in the order iddevice, start, end, eventType, and the setX
        // indices below follow that order.
        comando = "select * from sp_mivevel_results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType=?)  order by devicetime;";
        logger.debug(comando);
        Vector pointsInfo = new Vector();
        try {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            p.setInt(4, eventType);
            ResultSet r = p.executeQuery();
            GMT100ResultPoint point = null;
            while (r.next()) {
                try {
                    int resultId = r.getInt(1);
                    int device = r.getInt(2);
                    Float latitude = r.getFloat(3);
                    Float longitude = r.getFloat(4);
                    Long time = r.getLong(5);
                    String timeInText = r.getString(6);
                    int locationType = r.getInt(7);
                    String battery = r.getString(8);
                    long serverReadTime = r.getLong(9);

                    String speed = r.getString(12);
                    String MCC = r.getString(13);
                    String MNC = r.getString(14);
                    String LAC = r.getString(15);
                    String CID = r.getString(16);
                    int bearing = r.getInt(17);
                    int externalEventId = r.getInt(18);
                    String externalEventSource = r.getString(19);
                    String externalEventName = r.getString(20);
                    String externalEventCategory = r.getString(21);
                    String externalEventParams = r.getString(22);
                    String ignition = r.getString(23);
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

                    // eventType here is the method argument, not column 10. The WHERE clause makes
                    // the two equal, so column 10 is not read in this copy of the mapping.
                    point = new GMT100ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime,
                            speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
                            ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams);
                } catch (Exception e) {
                    continue;
                }
                pointsInfo.addElement(point);
            }
            r.close();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
        return pointsInfo;
    }

    /**
     * Same shape as getResultPointsWithinInterval, but it filters and sorts on serverreadtime
     * instead of devicetime. A report with devicetime 500 and serverreadtime 1500 is returned for
     * the range [1000, 2000] here, but not by the devicetime version.
     */
    @Override
    public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId, long startTime, long endTime) {
        String comando = "";
        // The range is inclusive at both ends, like the devicetime query, and keeps the same
        // locationType 0-or-1 filter.
        comando = "select * from sp_mivevel_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";
        logger.debug(comando);
        Vector pointsInfo = new Vector();
        try {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            ResultSet r = p.executeQuery();
            GMT100ResultPoint point = null;
            while (r.next()) {
                try {
                    int resultId = r.getInt(1);
                    int device = r.getInt(2);
                    Float latitude = r.getFloat(3);
                    Float longitude = r.getFloat(4);
                    Long time = r.getLong(5);
                    String timeInText = r.getString(6);
                    int locationType = r.getInt(7);
                    int eventType = r.getInt(10);
                    String battery = r.getString(8);
                    long serverReadTime = r.getLong(9);

                    String speed = r.getString(12);
                    String MCC = r.getString(13);
                    String MNC = r.getString(14);
                    String LAC = r.getString(15);
                    String CID = r.getString(16);
                    int bearing = r.getInt(17);
                    int externalEventId = r.getInt(18);
                    String externalEventSource = r.getString(19);
                    String externalEventName = r.getString(20);
                    String externalEventCategory = r.getString(21);
                    String externalEventParams = r.getString(22);
                    String ignition = r.getString(23);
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

                    point = new GMT100ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime,
                            speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
                            ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams);
                } catch (Exception e) {
                    continue;
                }
                pointsInfo.addElement(point);
            }
            r.close();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
        return pointsInfo;
    }

    /**
     * Like the serverreadtime query above, but accepts every locationType of 0 or more. Types such
     * as 2 or 3, which the other range queries drop, are included; negative types are still
     * excluded.
     */
    public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceId, long startTime, long endTime) {
        String comando = "";
        // locationType>=0 is the only difference from
        // getResultPointsWithinIntervalFilteringByREADTime. The mapping and ordering are otherwise
        // identical.
        comando = "select * from sp_mivevel_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";
        logger.debug(comando);
        Vector pointsInfo = new Vector();
        try {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            ResultSet r = p.executeQuery();
            GMT100ResultPoint point = null;
            while (r.next()) {
                try {
                    int resultId = r.getInt(1);
                    int device = r.getInt(2);
                    Float latitude = r.getFloat(3);
                    Float longitude = r.getFloat(4);
                    Long time = r.getLong(5);
                    String timeInText = r.getString(6);
                    int locationType = r.getInt(7);
                    int eventType = r.getInt(10);
                    String battery = r.getString(8);
                    long serverReadTime = r.getLong(9);

                    String speed = r.getString(12);
                    String MCC = r.getString(13);
                    String MNC = r.getString(14);
                    String LAC = r.getString(15);
                    String CID = r.getString(16);
                    int bearing = r.getInt(17);
                    int externalEventId = r.getInt(18);
                    String externalEventSource = r.getString(19);
                    String externalEventName = r.getString(20);
                    String externalEventCategory = r.getString(21);
                    String externalEventParams = r.getString(22);
                    String ignition = r.getString(23);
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

                    point = new GMT100ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime,
                            speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
                            ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams);
                } catch (Exception e) {
                    continue;
                }
                pointsInfo.addElement(point);
            }
            r.close();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
        return pointsInfo;
    }

    /**
     * Returns the newest report for the device with devicetime strictly after compareTime, or
     * null. The filter excludes only locationType 3, so it accepts more types than
     * getLastKnownExactPosition. For example, the newest row of type 2 counts here but not there.
     */
    public GMT100ResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime) {
        // The rows are sorted newest first and only the first row is mapped, so with several newer
        // rows the one with the largest devicetime wins.
        String comando = "select * from sp_mivevel_results where (iddevice=? and devicetime > ? and locationType <> 3) order by devicetime DESC;";
        logger.debug(deviceId + "COMPARE TIME= " + compareTime);
        try {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            ResultSet r = p.executeQuery();
            GMT100ResultPoint point = null;

            // No row newer than compareTime gives null, after closing the result set and the
            // statement.
            if (!r.next()) {
                r.close();
                p.close();
                return null;
            }
            // A mapping failure on the chosen row also gives null. It is not logged, so callers
            // see the same outcome as "nothing newer".
            try {
                int resultId = r.getInt(1);
                int device = r.getInt(2);
                Float latitude = r.getFloat(3);
                Float longitude = r.getFloat(4);
                Long time = r.getLong(5);
                String timeInText = r.getString(6);
                int locationType = r.getInt(7);
                String battery = r.getString(8);
                long serverReadTime = r.getLong(9);
                int eventType = r.getInt(10);

                String speed = r.getString(12);
                String MCC = r.getString(13);
                String MNC = r.getString(14);
                String LAC = r.getString(15);
                String CID = r.getString(16);
                int bearing = r.getInt(17);
                int externalEventId = r.getInt(18);
                String externalEventSource = r.getString(19);
                String externalEventName = r.getString(20);
                String externalEventCategory = r.getString(21);
                String externalEventParams = r.getString(22);
                String ignition = r.getString(23);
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

                point = new GMT100ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime,
                        speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
                        ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams);
                r.close();
                p.close();
                return point;
            } catch (Exception e) {
                return null;
            }
        } catch (Exception e) {
            // A failure to prepare or execute is logged and gives null, which again matches the
            // no-data result.
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Returns the newest report of locationType 0 or 1 with devicetime strictly after compareTime,
     * or null when none exists or on error. Passing 0 as compareTime returns the latest such
     * report ever stored for the device.
     */
    @Override
    public GMT100ResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {
        // LIMIT 1 makes the database return a single row, and the DESC order makes that row the
        // one with the largest devicetime.
        String comando = "select * from sp_mivevel_results where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>?) order by devicetime DESC limit 1;";
        // The two debug lines take a timestamp before and after executeQuery, so the log shows how
        // long the query took.
        logger.debug("INICIANDO QUERY GMT100 " + System.currentTimeMillis());
        try {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            ResultSet r = p.executeQuery();
            GMT100ResultPoint point = null;
            logger.debug("TERMINADO QUERY GMT100 " + System.currentTimeMillis());
            if (!r.next()) {
                r.close();
                p.close();
                return null;
            }
            // Column 10 (eventType) is read out of order here, but the indices map to the same
            // fields as in the other copies of the result-point mapping.
            try {
                int resultId = r.getInt(1);
                int device = r.getInt(2);
                Float latitude = r.getFloat(3);
                Float longitude = r.getFloat(4);
                Long time = r.getLong(5);
                String timeInText = r.getString(6);
                int locationType = r.getInt(7);
                String battery = r.getString(8);
                long serverReadTime = r.getLong(9);

                String speed = r.getString(12);
                int eventType = r.getInt(10);
                String MCC = r.getString(13);
                String MNC = r.getString(14);
                String LAC = r.getString(15);
                String CID = r.getString(16);
                int bearing = r.getInt(17);
                int externalEventId = r.getInt(18);
                String externalEventSource = r.getString(19);
                String externalEventName = r.getString(20);
                String externalEventCategory = r.getString(21);
                String externalEventParams = r.getString(22);
                String ignition = r.getString(23);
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

                point = new GMT100ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime,
                        speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
                        ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams);
                r.close();
                p.close();
                return point;
            } catch (Exception e) {
                // A mapping failure is printed to stderr rather than logged, and the method
                // returns null.
                e.printStackTrace();
                return null;
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    public void insertResultInHistoricTable(String idDevice, String latitude, String longitude, long time, String MCC, String MNC, String LAC, String CID) {
    }

    /**
     * Stores one accepted odometer reading: its absolute value, the increase computed by the
     * caller, and its time. deleteOldOdometerReads later prunes rows by time_date_millis.
     */
    public boolean insertOdometerValidRead(int idDevice, long read, long increase, long time, String timeInText) {
        try {
            String update = "insert into odometer_reads (device_id, odometer_read, odometer_increase, time_date_millis, time_date_text) values (?,?,?,?,?)";
            logger.debug(update);
            int generatedId = -1;
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, idDevice);
            p.setLong(2, read);
            p.setLong(3, increase);
            p.setLong(4, time);
            p.setString(5, timeInText);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Appends one keepalive row for a device. getOnlineDevicesWithinInterval,
     * checkIfThereAreKeepalives and getLastKeepAlive read these rows, and
     * deleteKeepAlivesOlderThan prunes them.
     */
    public boolean insertKeepAlive(int deviceId, String IMEI, long timeMillis, String timeText) {
        try {
            String update = "insert into keepalives ( device_id, IMEI, time_millis, time_text) values (?,?,?,?)";
            int generatedId = -1;
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setString(2, IMEI);
            p.setLong(3, timeMillis);
            p.setString(4, timeText);

            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Removes one device's keepalives strictly older than compareTime. With compareTime 5000, a
     * row at 4999 is deleted and a row at 5000 is kept.
     */
    public boolean deleteKeepAlivesOlderThan(int deviceId, long compareTime) {
        try {
            String update = "delete from keepalives where ( device_id=? and time_millis< ?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Stores the raw text of a received command together with its read time.
     * getRecentDeviceLoggerCommands returns these rows, and deleteCommandsOlderThan removes old
     * ones.
     */
    public boolean insertReadCommand(int deviceId, String command, long readTimeMillis) {
        try {
            String update = "insert into recent_commands ( device_id, full_command, insert_time) values (?,?,?)";
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setString(2, command);
            p.setLong(3, readTimeMillis);

            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Unlike the other delete methods, this one has no device filter: a single call removes every
     * device's commands with insert_time before compareTime.
     */
    public boolean deleteCommandsOlderThan(long compareTime) {
        try {
            String update = "delete from recent_commands where ( insert_time< ?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setLong(1, compareTime);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Pruning uses devicetime, not serverreadtime. A report recorded long ago but received
     * recently is therefore removed once its devicetime falls before compareTime.
     */
    public boolean deleteOldResults(int deviceId, long compareTime) {
        try {
            String update = "delete from sp_mivevel_results where ( iddevice=? and devicetime< ?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Removes one device's odometer reads with time_date_millis strictly before compareTime. A row
     * exactly at compareTime is kept.
     */
    public boolean deleteOldOdometerReads(int deviceId, long compareTime) {
        try {
            String update = "delete from odometer_reads where ( device_id=? and time_date_millis< ?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Removes one device's connection-health history rows older than compareTime.
     * connection_health_current is not touched, so the current status written by
     * updateOrInsertConnectionHealthEvent survives.
     */
    public boolean deleteOldConnectionHistory(int deviceId, long compareTime) {
        try {
            String update = "delete from connection_health_history where ( device_id=? and time_millis< ?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Removes one device's queued emails by queue time, strictly before compareTime, whatever
     * their current_status. Emails not yet sent are deleted too once they are old enough.
     */
    public boolean deleteOldEmails(int deviceId, long compareTime) {
        try {
            String update = "delete from emails where ( device_id=? and queue_time_millis< ?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Counts the distinct devices that have at least one keepalive strictly after compareTime,
     * across all devices. For example, device 7 with two such keepalives and device 9 with one
     * give 2. Returns 0 both when no device qualifies and when the query fails.
     */
    @Override
    public int getOnlineDevicesWithinInterval(long compareTime) {
        // compareTime is a long, so it is concatenated as a plain numeric literal and a simple
        // Statement is used instead of a prepared one.
        String comando = "select count(distinct device_id) from keepalives where time_millis > " + compareTime + ";";
        logger.debug(comando);
        ResultSet r = null;
        Statement p = null;
        try {
            p = conn.createStatement();
            r = p.executeQuery(comando);

            if (r.next()) {
                // Returning from inside the try still runs the finally block, which closes the
                // result set and the statement.
                return r.getInt(1);

            }
        } catch (Exception e) {
            logger.error("Exception", e);
        } finally {
            // The result set and the statement are closed in separate try blocks. A null r, left
            // by a failed createStatement or executeQuery, then does not prevent the statement
            // from being closed.
            try {
                r.close();
            } catch (Exception eee) {
            }
            try {
                p.close();
            } catch (Exception eeee) {
            }
        }
        // Reached only when the count row was missing or an exception was caught, so 0 stands for
        // both "nobody online" and "query failed".
        return 0;
    }

    /**
     * Reports whether any device at all has a keepalive strictly after compareTime. Query failures
     * give false, the same as no keepalives.
     */
    @Override
    public boolean checkIfThereAreKeepalives(long compareTime) {
        // select * is used, but only the existence of a first row is tested; no column is read.
        String comando = "select * from keepalives where time_millis > " + compareTime + ";";
        logger.debug(comando);
        try {
            Statement p = conn.createStatement();
            ResultSet r = p.executeQuery(comando);

            if (r.next()) {
                r.close();
                p.close();
                return true;
            }
            r.close();
            p.close();
            return false;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Records one ignition command with its transaction id, send time and receive fields.
     * updateIgnitionCommandInfo later finds the row by device_id plus transaction_id, and
     * getIgnitionCommandHistory reads it back.
     */
    public boolean insertIgnitionCommandInfo(long transaction_id, int device_id, int enabled, String status, long send_time_millis,
            String send_time_text, long receive_time_millis, String receive_time_text) {
        PreparedStatement p = null;
        try {
            String update = "insert into ignition_commands_history ( transaction_id, device_id, enabled, status, send_time_millis, send_time_text, receive_time_millis, receive_time_text) values (?,?,?,?,?,?,?,?)";
            logger.debug(update);
            p = conn.prepareStatement(update);

            p.setLong(1, transaction_id);
            p.setInt(2, device_id);
            p.setInt(3, enabled);
            p.setString(4, status);
            p.setLong(5, send_time_millis);
            p.setString(6, send_time_text);
            p.setLong(7, receive_time_millis);
            p.setString(8, receive_time_text);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        } finally {
            // The finally block always runs, on success and on failure. If prepareStatement
            // failed, p is still null and the NullPointerException from close is swallowed.
            logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e) {
            }
        }
    }

    ///METODOS PARA OBTENER ACTUALIZAR O INSERTAR EL COMANDO DE CUTOFF
    public boolean updateIgnitionCommandInfo(long transaction_id, int device_id, String status, long receive_time_millis, String receive_time_text) {
        // Updates status and receive time on the row matching both device_id and transaction_id.
        // enabled and the send fields stay unchanged. It returns true even when no row matched,
        // because the update count is not checked.
        PreparedStatement p = null;
        try {
            String update = "update ignition_commands_history set  status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
            logger.debug(update);
            p = conn.prepareStatement(update);

            p.setString(1, status);
            p.setLong(2, receive_time_millis);
            p.setString(3, receive_time_text);
            p.setInt(4, device_id);
            p.setLong(5, transaction_id);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        } finally {
            logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e) {
            }
        }
    }

    //Regresa el historial de comandos de cutoff enviados despues del tiempo indicado, o null si hubo error
    public Vector getIgnitionCommandHistory(int idDevice, long compareTime) {
        // Rows are returned newest first by send time, strictly after compareTime. A row that
        // fails to map is logged and skipped, so a non-null result can still be missing rows.
        Vector history;
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            history = new Vector();
            String comando = "select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
            p = conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            p.setLong(2, compareTime);

            r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            while (r.next()) {
                try {
                    // Column 2 (device_id) is not read; idDevice from the argument is passed to
                    // the constructor, and the WHERE clause guarantees the two are equal.
                    long transactionId = r.getLong(1);
                    int enabled = r.getInt(3);
                    String statusInText = r.getString(4);
                    long commandTimeMillis = r.getLong(5);
                    String commandTimeText = r.getString(6);
                    long receiveTimeMillis = r.getLong(7);
                    String receiveTimeText = r.getString(8);

                    GMT100MotorDisableConfig motorDisableConfig = new GMT100MotorDisableConfig(idDevice, transactionId, enabled, statusInText, commandTimeMillis,
                            commandTimeText, receiveTimeMillis, receiveTimeText);
                    history.add(motorDisableConfig);
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            // Setting history to null on a query failure is what separates an error from an empty
            // history, which comes back as an empty Vector.
            history = null;
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception eee) {
            }
        }
        return history;
    }

    //regresa la hora en milisegundos del ultimo keepalive recibido o cero si no encontro ninguno
    public long getLastKeepAlive(int deviceId) {
        // MAX over zero rows returns one row holding SQL NULL, and getLong turns NULL into 0. With
        // keepalives at 1000, 3000 and 2000 the result is 3000. A failed query also leaves 0, so 0
        // does not tell "never" apart from "error".
        String comando = "SELECT max(time_millis) FROM keepalives where device_id=? ;";
        logger.debug(comando);
        long lastKeepAlive = 0;
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            r = p.executeQuery();
            if (r.next()) {
                lastKeepAlive = r.getLong(1);
            }

        } catch (Exception e) {
            logger.error("Exception", e);
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception eee) {
            }
        }
        return lastKeepAlive;
    }

    //metodos para insertar el registro de cambio de estado de conexion al GPS en la tabla connection_health_history
    public boolean insertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text) {
        // Appends to connection_health_history, which getConnectionHealthHistory reads and
        // deleteOldConnectionHistory prunes. The one-row-per-device current status lives in a
        // separate table, written by updateOrInsertConnectionHealthEvent.
        PreparedStatement p = null;
        try {
            String update = "insert into connection_health_history ( device_id, event, time_millis, time_text) values (?,?,?,?)";
            logger.debug(update);
            p = conn.prepareStatement(update);

            p.setInt(1, device_id);
            p.setString(2, event);
            p.setLong(3, time_millis);
            p.setString(4, time_text);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        } finally {
            logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e) {
            }
        }
    }

    //metodos para actualizar el registro de cambio de estado de conexion al GPS en la tabla connection_health_current
    public boolean updateOrInsertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text) {
        // Keeps one current-status row per key in connection_health_current. Under MySQL's ON
        // DUPLICATE KEY UPDATE, an insert that would duplicate an existing primary or unique key
        // updates that row's status and times instead of failing.
        PreparedStatement p = null;
        try {
            String update = "insert into connection_health_current ( device_id, status, status_time_millis, status_time_text) values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";
            logger.debug(update);
            p = conn.prepareStatement(update);

            // Indices 5 to 7 repeat the values of 2 to 4 because the UPDATE clause has its own
            // placeholders. The event argument is stored in the status column in both branches.
            p.setInt(1, device_id);
            p.setString(2, event);
            p.setLong(3, time_millis);
            p.setString(4, time_text);
            p.setString(5, event);
            p.setLong(6, time_millis);
            p.setString(7, time_text);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        } finally {
            logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e) {
            }
        }
    }

    //Metodo que regresa el historial del estado de conexion al GPS en un rango de tiempo especificado,en caso de que no exista el historial  regresa vacio
    public Vector getConnectionHealthHistory(int idDevice, long compareTime) {
        // Returns one device's history rows strictly after compareTime, newest first. Column 1 is
        // skipped and device_id is read from column 2. A query failure gives null, and rows that
        // fail to map are logged and left out.
        Vector history;
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            history = new Vector();
            String comando = "select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";
            p = conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            p.setLong(2, compareTime);

            r = p.executeQuery();
            while (r.next()) {
                try {
                    int deviceId = r.getInt(2);
                    String status = r.getString(3);
                    long timeMillis = r.getLong(4);
                    String timeText = r.getString(5);

                    GMT100ConnectionHealth info = new GMT100ConnectionHealth(deviceId, status, timeMillis, timeText);
                    history.add(info);
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            history = null;
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception eee) {
            }
        }
        return history;
    }

    //Metodo que regresa el ultimo estado de conexion al GPS, o un objeto con status "NO_DATA" en caso de que no exista ninguno
    public GMT100ConnectionHealth getCurrentConnectionHealthStatus(int idDevice) {
        // Three outcomes: the stored row, a NO_DATA placeholder when the device has no row, or
        // null when the query fails. Column positions differ from the history table here:
        // device_id is column 1 and there is no separate id.
        ResultSet r = null;
        PreparedStatement p = null;
        GMT100ConnectionHealth info = null;
        try {
            String comando = "select * from connection_health_current where (device_id=?) ;";
            p = conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            r = p.executeQuery();
            boolean hasData = false;
            if (r.next()) {
                int deviceId = r.getInt(1);
                String status = r.getString(2);
                long timeMillis = r.getLong(3);
                String timeText = r.getString(4);
                info = new GMT100ConnectionHealth(deviceId, status, timeMillis, timeText);
                hasData = true;
            }

            if (!hasData) {
                // The placeholder carries time 0 and empty text, so callers can read the status
                // without a null check whenever the query itself succeeded.
                info = new GMT100ConnectionHealth(idDevice, "NO_DATA", 0L, "");
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            info = null;
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception eee) {
            }
        }
        return info;
    }

    //metodos para insertar la lectura del tablero J1939 en la tabla j1939_dash_display_history
    public boolean insertDashDisplayInfo(int device_id, long time_date_millis, String time_date_text, Double washer_fluid_level,
            Double fuel_level, Double engine_fuel_filter_diff_pressure, Double engine_oil_filter_diff_pressure, Double cargo_ambient_temperature) {
        // Writes one J1939 dashboard reading. Each Double argument is unboxed by setDouble, so a
        // null value throws a NullPointerException, which is logged and returns false with no row
        // stored.
        PreparedStatement p = null;
        try {
            String update = "insert into j1939_dash_display_history ( device_id, time_date_millis, time_date_text, washer_fluid_level, fuel_level, "
                    + "engine_fuel_filter_diff_pressure, engine_oil_filter_diff_pressure, cargo_ambient_temperature) values (?,?,?,?,?,?,?,?)";
            logger.debug(update);
            p = conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setLong(2, time_date_millis);
            p.setString(3, time_date_text);
            p.setDouble(4, washer_fluid_level);
            p.setDouble(5, fuel_level);
            p.setDouble(6, engine_fuel_filter_diff_pressure);
            p.setDouble(7, engine_oil_filter_diff_pressure);
            p.setDouble(8, cargo_ambient_temperature);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        } finally {
            logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes one J1939 reading of total engine hours and revolutions. Both Double arguments must
     * be non-null: unboxing null throws, the method returns false and nothing is inserted.
     */
    public boolean insertEngineHoursRevolutionsInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_hours_of_operation, Double engine_total_revolutions) {
        PreparedStatement p = null;
        try {
            String update = "insert into j1939_engine_hours_revolutions_history ( device_id, time_date_millis, time_date_text, engine_total_hours_of_operation, engine_total_revolutions) values (?,?,?,?,?)";
            logger.debug(update);
            p = conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setLong(2, time_date_millis);
            p.setString(3, time_date_text);
            p.setDouble(4, engine_total_hours_of_operation);
            p.setDouble(5, engine_total_revolutions);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        } finally {
            logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes one J1939 fuel-used reading (total and trip). As in the other J1939 inserts, a null
     * Double aborts the insert with false, and the statement is closed in finally.
     */
    public boolean insertEngineFuelConsumptionLiquidInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_fuel_used, Double engine_trip_fuel_used) {
        PreparedStatement p = null;
        try {
            String update = "insert into j1939_fuel_consumption_liquid_history ( device_id, time_date_millis, time_date_text, engine_total_fuel_used, engine_trip_fuel_used) values (?,?,?,?,?)";
            logger.debug(update);
            p = conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setLong(2, time_date_millis);
            p.setString(3, time_date_text);
            p.setDouble(4, engine_total_fuel_used);
            p.setDouble(5, engine_trip_fuel_used);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        } finally {
            logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes one J1939 idle reading (idle fuel and idle hours). This table has no delete method
     * here, so rows accumulate until something else removes them.
     */
    public boolean insertIdleOperationInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_idle_fuel_used, Double engine_total_idle_hours) {
        PreparedStatement p = null;
        try {
            String update = "insert into j1939_idle_operation_history ( device_id, time_date_millis, time_date_text, engine_total_idle_fuel_used, engine_total_idle_hours) values (?,?,?,?,?)";
            logger.debug(update);
            p = conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setLong(2, time_date_millis);
            p.setString(3, time_date_text);
            p.setDouble(4, engine_total_idle_fuel_used);
            p.setDouble(5, engine_total_idle_hours);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        } finally {
            logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes one J1939 distance reading (trip and total vehicle distance). The time is stored
     * twice, as millis and as the caller's text, exactly as given.
     */
    public boolean insertVehicleDistanceInfo(int device_id, long time_date_millis, String time_date_text, Double trip_distance, Double total_vehicle_distance) {
        PreparedStatement p = null;
        try {
            String update = "insert into j1939_vehicle_distance_history ( device_id, time_date_millis, time_date_text, trip_distance, total_vehicle_distance) values (?,?,?,?,?)";
            logger.debug(update);
            p = conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setLong(2, time_date_millis);
            p.setString(3, time_date_text);
            p.setDouble(4, trip_distance);
            p.setDouble(5, total_vehicle_distance);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        } finally {
            logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes one J1939 reading of vehicle hours and power-takeoff hours. It follows the same null
     * and close behaviour as the other J1939 inserts.
     */
    public boolean insertVehicleHoursInfo(int device_id, long time_date_millis, String time_date_text, Double total_vehicle_hours, Double total_powertakeoff_hours) {
        PreparedStatement p = null;
        try {
            String update = "insert into j1939_vehicle_hours_history ( device_id, time_date_millis, time_date_text, total_vehicle_hours, total_powertakeoff_hours) values (?,?,?,?,?)";
            logger.debug(update);
            p = conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setLong(2, time_date_millis);
            p.setString(3, time_date_text);
            p.setDouble(4, total_vehicle_hours);
            p.setDouble(5, total_powertakeoff_hours);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        } finally {
            logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e) {
            }
        }
    }

    //metodos para obtener la configuracion de entrada digital que ya este configurada para un equipo (puede estar activa o no)
    public Vector getAllDeviceAllowedDigitalInputs(int deviceId) {
        // Returns every digital input event configured for the device, ordered by category. Unlike
        // the position queries, a single row that fails to map makes the whole call return null
        // instead of skipping that row.
        String comando = "select * from enabled_digital_input_events where (device_id=?) order by category;";
        Vector events = new Vector();
        try {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();
            GMT100DigitalInputEvent event = null;
            while (r.next()) {
                try {
                    // Column 2 (device_id) is skipped and deviceId from the argument is used.
                    // Columns 3 to 9 hold category, source name, input number, value, given name,
                    // active and can-be-shut-down.
                    int id = r.getInt(1);
                    String category = r.getString(3);
                    String sourceName = r.getString(4);
                    int inputNumber = r.getInt(5);
                    int value = r.getInt(6);
                    String givenName = r.getString(7);
                    boolean active = r.getBoolean(8);
                    boolean canBeShutDown = r.getBoolean(9);

                    event = new GMT100DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
                    events.addElement(event);
                } catch (Exception e) {
                    return null;
                }
            }
            r.close();
            p.close();
            return events;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    //metodos para obtener la configuracion de entrada analogicas que ya este configurada para un equipo (puede estar activa o no)
    public Vector getAllDeviceAllowedAnalogInputs(int deviceId) {
        // Only rows with is_alert true are returned, ordered by event name. The non-alert ranges
        // for the same inputs are reached one at a time through
        // getDeviceAnalogConfigInfoFromInputAndValues instead.
        String comando = "select * from enabled_analog_input_events where (device_id=? and is_alert=?) order by event_name;";
        Vector events = new Vector();
        try {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setBoolean(2, true);
            ResultSet r = p.executeQuery();
            GMT100AnalogInputConfig event = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    int inputNumber = r.getInt(3);
                    int minValue = r.getInt(4);
                    int maxValue = r.getInt(5);
                    String eventName = r.getString(6);
                    boolean isAlert = r.getBoolean(7);
                    int eventCategory = r.getInt(8);

                    event = new GMT100AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);
                    events.addElement(event);
                } catch (Exception e) {
                    // One row that fails to map aborts the whole list with null.
                    return null;
                }
            }
            r.close();
            p.close();
            return events;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    //metodos para obtener la configuracion de entrada digital que ya este configurada para un equipo (puede estar activa o no) basado en un evento
    //de entrada de sistema
    public GMT100DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String source, int inputNumber, int inputValue, boolean active) {
        // Finds the configured digital event that matches a reported source, input number and
        // value with the given active flag. When several rows match, the first one in category
        // order is returned. Returns null when nothing matches or on error.
        String comando = "select * from enabled_digital_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setString(2, source);
            p.setInt(3, inputNumber);
            p.setInt(4, inputValue);
            p.setBoolean(5, active);
            r = p.executeQuery();
            GMT100DigitalInputEvent event = null;
            if (r.next()) {
                try {
                    int id = r.getInt(1);
                    String category = r.getString(3);
                    String sourceName = r.getString(4);
                    int value = r.getInt(6);
                    String givenName = r.getString(7);
                    boolean canBeShutDown = r.getBoolean(9);

                    // inputNumber and active come from the arguments; the WHERE clause makes them
                    // equal to the row's values, so those columns are not read.
                    event = new GMT100DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
                } catch (Exception e) {
                    return null;
                }
            }
            // The return value is computed before the finally block runs, so closing the result
            // set and statement afterwards does not change it.
            return event;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception eee) {
            }
        }
    }

    //metodos para obtener la configuracion de entrada analogicas que ya este configurada para un equipo (puede estar activa o no) basado en un evento
    //de entrada de sistema
    public GMT100AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue) {
        // Finds a non-alert (is_alert false) analog range containing inputValue, with both bounds
        // inclusive. With min_value 100 and max_value 200, the values 100, 150 and 200 match and
        // 201 does not. There is no ORDER BY, so among overlapping ranges the query does not fix
        // which row comes first.
        String comando = "select * from enabled_analog_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, inputNumber);
            p.setBoolean(3, false);
            // The same inputValue is bound twice, once against each bound, so the test reads as
            // min_value <= inputValue <= max_value.
            p.setInt(4, inputValue);
            p.setInt(5, inputValue);

            r = p.executeQuery();
            GMT100AnalogInputConfig config = null;
            if (!r.next()) {
                r.close();
                p.close();
                return null;
            }
            try {
                int id = r.getInt(1);
                int minValue = r.getInt(4);
                int maxValue = r.getInt(5);
                String eventName = r.getString(6);
                boolean isAlert = r.getBoolean(7);
                int alertCategory = r.getInt(8);

                config = new GMT100AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);
            } catch (Exception e) {
                return null;
            }
            return config;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception eee) {
            }
        }
    }

    //metodos para obtener la configuracion de entrada analogicas que ya este configurada para un equipo (puede estar activa o no) basado en un evento
    //de entrada de sistema
    public GMT100AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category) {
        // Like the non-alert lookup, but limited to is_alert true and the given alert_category. A
        // value inside an alert range of another category does not match.
        String comando = "select * from enabled_analog_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, inputNumber);
            p.setBoolean(3, true);
            // The placeholder order is device, input, is_alert, category, lower bound, upper
            // bound, and the setX indices here follow that order.
            p.setInt(4, category);
            p.setInt(5, inputValue);
            p.setInt(6, inputValue);

            r = p.executeQuery();
            GMT100AnalogInputConfig config = null;
            if (!r.next()) {
                r.close();
                p.close();
                return null;
            }
            try {
                int id = r.getInt(1);
                int minValue = r.getInt(4);
                int maxValue = r.getInt(5);
                String eventName = r.getString(6);
                boolean isAlert = r.getBoolean(7);
                int alertCategory = r.getInt(8);

                config = new GMT100AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);
            } catch (Exception e) {
                return null;
            }
            return config;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception eee) {
            }
        }
    }

    //metodos para obtener la configuracion de notificacion de entrada digital que ya este configurada para un equipo (puede estar activa o no) basado en un usuario
    public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId) {
        // Returns one user's digital notification settings for the device, joined with the event
        // they watch, ordered by the event's category. Only status wait_to_delete is excluded, so
        // any other status, deleted included, is returned.
        String comando = "select "
                + " digital_input_notifications.id, digital_input_notifications.device_id, digital_input_notifications.event_id_in_allowed_table, "
                + " digital_input_notifications.sendmail, digital_input_notifications.mailA, digital_input_notifications.mailB, digital_input_notifications.days, digital_input_notifications.overnight, digital_input_notifications.alltime, digital_input_notifications.starttime, digital_input_notifications.endtime, digital_input_notifications.user_id, digital_input_notifications.notification_status, digital_input_notifications.store_until, "
                + " enabled_digital_input_events.category, "
                + " enabled_digital_input_events.source_name, "
                + " enabled_digital_input_events.given_name "
                + " from digital_input_notifications"
                + " left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "
                + " where (digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_digital_input_events.category;";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();
            GMT100DigitalInputNotificationConfig notif = null;
            while (r.next()) {
                try {
                    // The selected columns are: 1 id, 3 event id, 4-11 the mail and schedule
                    // settings, 13 status, 15-17 the event's category, source and name. Columns 2,
                    // 12 (user_id) and 14 (store_until) are not read, and userId comes from the
                    // argument.
                    int id = r.getInt(1);
                    int eventIdInAllowedTable = r.getInt(3);
                    int sendmail = r.getInt(4);
                    String mailA = r.getString(5);
                    String mailB = r.getString(6);
                    int days = r.getInt(7);
                    int overnight = r.getInt(8);
                    int allTime = r.getInt(9);
                    String startTime = r.getString(10);
                    String endTime = r.getString(11);
                    String notificationStatus = r.getString(13);
                    String category = r.getString(15);
                    String sourceName = r.getString(16);
                    String givenName = r.getString(17);

                    // The constructor takes givenName before sourceName, the reverse of their
                    // column order.
                    notif = new GMT100DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
                    notifications.addElement(notif);
                } catch (Exception e) {
                    return null;
                }
            }
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    //metodos para obtener la configuracion de notificacion de entrada analogicas que ya este configurada para un equipo (puede estar activa o no) basado en un usuario
    public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId) {
        // The analog counterpart of the per-user digital query. It joins the input number, range
        // bounds, event name and alert category, sorts by event name and excludes only
        // wait_to_delete.
        String comando = "select "
                + " analog_input_notifications.id, analog_input_notifications.device_id, analog_input_notifications.event_id_in_allowed_table, "
                + " analog_input_notifications.sendmail, analog_input_notifications.mailA, analog_input_notifications.mailB, analog_input_notifications.days, analog_input_notifications.overnight, analog_input_notifications.alltime, analog_input_notifications.starttime, analog_input_notifications.endtime, analog_input_notifications.user_id, analog_input_notifications.notification_status, analog_input_notifications.store_until, "
                + " enabled_analog_input_events.input, "
                + " enabled_analog_input_events.min_value, "
                + " enabled_analog_input_events.max_value, "
                + " enabled_analog_input_events.event_name, "
                + " enabled_analog_input_events.alert_category "
                + " from analog_input_notifications"
                + " left join enabled_analog_input_events on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id "
                + " where (analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_analog_input_events.event_name;";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();
            GMT100AnalogInputNotificationConfig notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    int eventIdInAllowedTable = r.getInt(3);
                    int sendmail = r.getInt(4);
                    String mailA = r.getString(5);
                    String mailB = r.getString(6);
                    int days = r.getInt(7);
                    int overnight = r.getInt(8);
                    int allTime = r.getInt(9);
                    String startTime = r.getString(10);
                    String endTime = r.getString(11);
                    String notificationStatus = r.getString(13);
                    // getInt turns the NULLs produced by an unmatched LEFT JOIN into 0, so a
                    // notification whose event row is missing shows input, range and category as
                    // 0.
                    int input = r.getInt(15);
                    int minValue = r.getInt(16);
                    int maxValue = r.getInt(17);
                    String eventName = r.getString(18);
                    int alertCategory = r.getInt(19);

                    notif = new GMT100AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
                    notifications.addElement(notif);
                } catch (Exception e) {
                    return null;
                }
            }
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Creates one digital notification setting with a caller-chosen status.
     * getMailsToSendDeviceDigitalEventNotif only picks up rows whose status is exactly active and
     * whose sendmail is 1.
     */
    public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            String update = "insert into digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, idDevice);
            p.setInt(2, eventIdAllowedInTable);
            // sendmail, overnight and alltime are stored from booleans, and the readers get them
            // back with getInt, so a true value reads back as 1.
            p.setBoolean(3, sendmail);
            p.setString(4, mailA);
            p.setString(5, mailB);
            p.setInt(6, days);
            p.setBoolean(7, overnight);
            p.setBoolean(8, allTime);
            p.setString(9, startTime);
            p.setString(10, endTime);
            p.setInt(11, userId);
            p.setString(12, status);
            p.setInt(13, 0); //store_until en 0: la notificacion no esta en la papelera
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Creates one analog notification setting. It is identical in shape to the digital insert, but
     * the row points at enabled_analog_input_events through event_id_in_allowed_table.
     */
    public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            String update = "insert into analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, idDevice);
            p.setInt(2, eventIdAllowedInTable);
            p.setBoolean(3, sendmail);
            p.setString(4, mailA);
            p.setString(5, mailB);
            p.setInt(6, days);
            p.setBoolean(7, overnight);
            p.setBoolean(8, allTime);
            p.setString(9, startTime);
            p.setString(10, endTime);
            p.setInt(11, userId);
            p.setString(12, status);
            p.setInt(13, 0); //store_until en 0: la notificacion no esta en la papelera
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Updates the mail and schedule settings of one digital notification, matched only by id.
     * Device, user, watched event, status and store_until are left as they are.
     */
    public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            String update = "update digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setBoolean(1, sendmail);
            p.setString(2, mailA);
            p.setString(3, mailB);
            p.setInt(4, days);
            p.setBoolean(5, overnight);
            p.setBoolean(6, allTime);
            p.setString(7, startTime);
            p.setString(8, endTime);
            p.setInt(9, notificationId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Updates the mail and schedule settings of one analog notification, matched only by id. It
     * returns true even when the id does not exist.
     */
    public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            String update = "update analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setBoolean(1, sendmail);
            p.setString(2, mailA);
            p.setString(3, mailB);
            p.setInt(4, days);
            p.setBoolean(5, overnight);
            p.setBoolean(6, allTime);
            p.setString(7, startTime);
            p.setString(8, endTime);
            p.setInt(9, notificationId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Deletes the row for good, and only when both the id and the device match. The trash-can
     * methods, by contrast, only change status and store_until.
     */
    public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId) {
        try {
            String update = "delete from digital_input_notifications  where (id=? and device_id=?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);

            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Permanent delete of one analog notification. A mismatched deviceId deletes nothing and still
     * returns true.
     */
    public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId) {
        try {
            String update = "delete from analog_input_notifications  where (id=? and device_id=?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);

            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    //metodo que da acceso a los datos de configuracion si es que no se han borrado a un usuario en partifular
    public GMT100AnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId) {
        // Looks up one analog notification by id and device, with no status filter, so a trashed
        // notification is still returned. userId is read from column 12 of the row, unlike in the
        // per-user list.
        String comando = "select "
                + " analog_input_notifications.id, analog_input_notifications.device_id, analog_input_notifications.event_id_in_allowed_table, "
                + " analog_input_notifications.sendmail, analog_input_notifications.mailA, analog_input_notifications.mailB, analog_input_notifications.days, analog_input_notifications.overnight, analog_input_notifications.alltime, analog_input_notifications.starttime, analog_input_notifications.endtime, analog_input_notifications.user_id, analog_input_notifications.notification_status, analog_input_notifications.store_until, "
                + " enabled_analog_input_events.input, "
                + " enabled_analog_input_events.min_value, "
                + " enabled_analog_input_events.max_value, "
                + " enabled_analog_input_events.event_name, "
                + " enabled_analog_input_events.alert_category "
                + " from analog_input_notifications"
                + " left join enabled_analog_input_events on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id "
                + " where (analog_input_notifications.id=? and analog_input_notifications.device_id=? ) ;";
        ResultSet r = null;
        PreparedStatement p = null;

        try {
            p = conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);

            r = p.executeQuery();
            GMT100AnalogInputNotificationConfig notif = null;
            // An unknown id, or an id belonging to another device, gives null.
            if (!r.next()) {
                r.close();
                p.close();
                return null;
            }
            try {
                int id = r.getInt(1);
                int eventIdInAllowedTable = r.getInt(3);
                int sendmail = r.getInt(4);
                String mailA = r.getString(5);
                String mailB = r.getString(6);
                int days = r.getInt(7);
                int overnight = r.getInt(8);
                int allTime = r.getInt(9);
                String startTime = r.getString(10);
                String endTime = r.getString(11);
                int userId = r.getInt(12);
                String notificationStatus = r.getString(13);
                int input = r.getInt(15);
                int minValue = r.getInt(16);
                int maxValue = r.getInt(17);
                String eventName = r.getString(18);
                int alertCategory = r.getInt(19);

                notif = new GMT100AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);

            } catch (Exception e) {
                return null;
            }
            return notif;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } finally {
            logger.debug("entra al finally");
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
        }
    }

    //metodo que da acceso a los datos de configuracion si es que no se han borrado a un usuario en partifular
    public GMT100DigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId) {
        // Looks up one digital notification by id and device, with no status filter. The column
        // layout matches the per-user digital list, and userId is read from column 12.
        String comando = "select "
                + " digital_input_notifications.id, digital_input_notifications.device_id, digital_input_notifications.event_id_in_allowed_table, "
                + " digital_input_notifications. sendmail, digital_input_notifications.mailA, digital_input_notifications.mailB, digital_input_notifications.days, digital_input_notifications.overnight, digital_input_notifications.alltime, digital_input_notifications.starttime, digital_input_notifications.endtime, digital_input_notifications.user_id, digital_input_notifications.notification_status, digital_input_notifications.store_until, "
                + " enabled_digital_input_events.category, "
                + " enabled_digital_input_events.source_name, "
                + " enabled_digital_input_events.given_name "
                + " from digital_input_notifications"
                + " left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "
                + " where (digital_input_notifications.id=? and digital_input_notifications.device_id=? ) ;";
        ResultSet r = null;
        PreparedStatement p = null;

        try {
            p = conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);

            r = p.executeQuery();
            GMT100DigitalInputNotificationConfig notif = null;
            if (!r.next()) {
                r.close();
                p.close();
                return null;
            }
            try {
                int id = r.getInt(1);
                int eventIdInAllowedTable = r.getInt(3);
                int sendmail = r.getInt(4);
                String mailA = r.getString(5);
                String mailB = r.getString(6);
                int days = r.getInt(7);
                int overnight = r.getInt(8);
                int allTime = r.getInt(9);
                String startTime = r.getString(10);
                String endTime = r.getString(11);
                int userId = r.getInt(12);
                String notificationStatus = r.getString(13);
                String category = r.getString(15);
                String sourceName = r.getString(16);
                String givenName = r.getString(17);

                // As in the list queries, givenName is passed before sourceName.
                notif = new GMT100DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);

            } catch (Exception e) {
                return null;
            }
            return notif;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } finally {
            logger.debug("entra al finally");
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
        }
    }

    //metodo que regresa la configuracion que ya se haya dado de alta para una entrada digital
    public GMT100DigitalInputEvent getDeviceDigitalInputConfig(int deviceId, int eventId) {
        // Returns the digital event configuration with this id, but only if it belongs to
        // deviceId. Otherwise the result is null, as it is on error.
        String comando = "select * from enabled_digital_input_events where (device_id=? and id=?) ;";
        ResultSet r = null;
        PreparedStatement p = null;
        try {

            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, eventId);

            r = p.executeQuery();
            GMT100DigitalInputEvent event = null;
            if (r.next()) {
                try {
                    int id = r.getInt(1);
                    String category = r.getString(3);
                    String sourceName = r.getString(4);
                    int inputNumber = r.getInt(5);
                    int value = r.getInt(6);
                    String givenName = r.getString(7);
                    boolean active = r.getBoolean(8);
                    boolean canBeShutDown = r.getBoolean(9);

                    event = new GMT100DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
                } catch (Exception e) {
                    return null;
                }
            }
            return event;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } finally {
            logger.debug("entra al finally");
            try {
                r.close();
                p.close();
            } catch (Exception eee) {
            }
        }
    }

    //metodos para editar la configuracion de entrada digital
    public boolean editDeviceDigitalInputEvent(int deviceId, int eventId, boolean active, String givenName) {
        // Only the active flag and the display name can be changed; category, source, input number
        // and value stay fixed. The device check stops an id belonging to another device from
        // being changed.
        try {
            String update = "update enabled_digital_input_events set active=?, given_name=? where (id=? and device_id=?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setBoolean(1, active);
            p.setString(2, givenName);
            p.setInt(3, eventId);
            p.setInt(4, deviceId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * metodo que regresara un vector con la informacion necesaria para mandar correo
     */
    public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time) {
        // Returns one EmailNotificationInfo for each active, mail-enabled digital notification on
        // this event whose schedule covers the given day and time. Returns null if the query
        // fails.
        Vector info = new Vector();

        try {
            //la hora se pasa como parametro de la consulta
            String timeValue = time;
            // After this assignment every use of time in the string-building below inserts a ?
            // placeholder: two in the same-day clause and two in the overnight clause. The four
            // setString calls bind them in that order. The integer arguments are concatenated as
            // literals.
            time = "?";
            String notificationConditions = "((device_id=" + idDevice + ") AND (event_id_in_allowed_table=" + eventIdInAllowedTable + ") AND (notification_status = 'active'))";
            String enabledConditions = "(sendmail=1)";
            // For non-overnight rows, days is tested as a bit set: days & day must equal day. With
            // days 5 (binary 101), day 4 passes and day 2 fails. Then either alltime is 1, or the
            // time lies within starttime..endtime inclusive, compared by the database.
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            // For overnight rows, the window wraps past midnight. A time at or after starttime
            // matches when today's bit is set, and a time at or before endtime matches when the
            // previous day's bit (dayBeforeIfOverNight) is set. alltime is not consulted in this
            // branch.
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            String command = "select mailA,mailB,user_id from digital_input_notifications where (" + conditions + ")";
            logger.debug(command);
            PreparedStatement p = conn.prepareStatement(command);
            // These four bindings must stay equal in number to the ? placeholders generated above;
            // adding another time reference needs another setString.
            p.setString(1, timeValue);
            p.setString(2, timeValue);
            p.setString(3, timeValue);
            p.setString(4, timeValue);

            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    Vector addresses = new Vector();
                    // Null or empty addresses are dropped. A row with both addresses blank still
                    // yields an EmailNotificationInfo, with an empty address Vector.
                    if ((mailA != null) && (!mailA.equals(""))) {
                        addresses.addElement(mailA);
                    }
                    if ((mailB != null) && (!mailB.equals(""))) {
                        addresses.addElement(mailB);
                    }
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
                    if (aux != null) {
                        info.add(aux);
                    }
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }

            try {
                r.close();
                p.close();
            } catch (Exception ex) {
            }
            return info;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * The analog twin of getMailsToSendDeviceDigitalEventNotif, with the same status, sendmail,
     * weekday-bit and time-window rules, run against analog_input_notifications.
     */
    public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time) {
        Vector info = new Vector();

        try {
            //la hora se pasa como parametro de la consulta
            String timeValue = time;
            // As in the digital version, the four time placeholders produced from here are bound
            // in order by the setString calls below.
            time = "?";
            String notificationConditions = "((device_id=" + idDevice + ") AND (event_id_in_allowed_table=" + eventIdInAllowedTable + ") AND (notification_status = 'active'))";
            String enabledConditions = "(sendmail=1)";
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            String command = "select mailA,mailB,user_id from analog_input_notifications where (" + conditions + ")";
            logger.debug(command);
            PreparedStatement p = conn.prepareStatement(command);
            p.setString(1, timeValue);
            p.setString(2, timeValue);
            p.setString(3, timeValue);
            p.setString(4, timeValue);

            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    Vector addresses = new Vector();
                    if ((mailA != null) && (!mailA.equals(""))) {
                        addresses.addElement(mailA);
                    }
                    if ((mailB != null) && (!mailB.equals(""))) {
                        addresses.addElement(mailB);
                    }
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
                    if (aux != null) {
                        info.add(aux);
                    }
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }

            try {
                r.close();
                p.close();
            } catch (Exception ex) {
            }
            return info;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    //metodos para obtener la configuracion de notificacion analoga ya configurada para un equipo y todos los usuarios (para el monitoreo)
    public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId) {
        // Returns every analog notification of the device for all users and all statuses,
        // including wait_to_delete. userId is read from each row. A single row that fails to map
        // makes the result null.
        String comando = "select "
                + " analog_input_notifications.id, analog_input_notifications.device_id, analog_input_notifications.event_id_in_allowed_table, "
                + " analog_input_notifications.sendmail, analog_input_notifications.mailA, analog_input_notifications.mailB, analog_input_notifications.days, analog_input_notifications.overnight, analog_input_notifications.alltime, analog_input_notifications.starttime, analog_input_notifications.endtime, analog_input_notifications.user_id, analog_input_notifications.notification_status, analog_input_notifications.store_until, "
                + " enabled_analog_input_events.input, "
                + " enabled_analog_input_events.min_value, "
                + " enabled_analog_input_events.max_value, "
                + " enabled_analog_input_events.event_name, "
                + " enabled_analog_input_events.alert_category "
                + " from analog_input_notifications"
                + " left join enabled_analog_input_events on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id "
                + " where (analog_input_notifications.device_id=? ) ;";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();
            GMT100AnalogInputNotificationConfig notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    int eventIdInAllowedTable = r.getInt(3);
                    int sendmail = r.getInt(4);
                    String mailA = r.getString(5);
                    String mailB = r.getString(6);
                    int days = r.getInt(7);
                    int overnight = r.getInt(8);
                    int allTime = r.getInt(9);
                    String startTime = r.getString(10);
                    String endTime = r.getString(11);
                    int userId = r.getInt(12);
                    String notificationStatus = r.getString(13);
                    int input = r.getInt(15);
                    int minValue = r.getInt(16);
                    int maxValue = r.getInt(17);
                    String eventName = r.getString(18);
                    int alertCategory = r.getInt(19);

                    notif = new GMT100AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
                    notifications.addElement(notif);
                } catch (Exception e) {
                    return null;
                }
            }
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    //metodos para obtener la configuracion de notificacion de notificaciones digitales ya configuradas para un equipo y todos los usuarios (para el monitoreo)
    public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId) {
        // Returns every digital notification of the device for all users and all statuses. Rows
        // keep the database's order, since this query has no ORDER BY.
        String comando = "select "
                + " digital_input_notifications.id, digital_input_notifications.device_id, digital_input_notifications.event_id_in_allowed_table, "
                + " digital_input_notifications.sendmail, digital_input_notifications.mailA, digital_input_notifications.mailB, digital_input_notifications.days, digital_input_notifications.overnight, digital_input_notifications.alltime, digital_input_notifications.starttime, digital_input_notifications.endtime, digital_input_notifications.user_id, digital_input_notifications.notification_status, digital_input_notifications.store_until, "
                + " enabled_digital_input_events.category, "
                + " enabled_digital_input_events.source_name, "
                + " enabled_digital_input_events.given_name "
                + " from digital_input_notifications"
                + " left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "
                + " where (digital_input_notifications.device_id=? ) ;";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();
            GMT100DigitalInputNotificationConfig notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    int eventIdInAllowedTable = r.getInt(3);
                    int sendmail = r.getInt(4);
                    String mailA = r.getString(5);
                    String mailB = r.getString(6);
                    int days = r.getInt(7);
                    int overnight = r.getInt(8);
                    int allTime = r.getInt(9);
                    String startTime = r.getString(10);
                    String endTime = r.getString(11);
                    int userId = r.getInt(12);
                    String notificationStatus = r.getString(13);
                    String category = r.getString(15);
                    String sourceName = r.getString(16);
                    String givenName = r.getString(17);

                    notif = new GMT100DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);

                    notifications.addElement(notif);
                } catch (Exception e) {
                    return null;
                }
            }

            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    //metodo que cambia el status de la notificacion indicada a algun status intermedio (a esperar borrado (wait_to_delete) o borrada (deleted)) y le asigna el tiempo
    //de borrado de la misma
    public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId, String notificationStatus, long time) {
        // Sets the status and store_until of one digital notification, matched by id only. It uses
        // the same statement as recoverDeviceDigitalEventNotifFromTrashCan, so only the values the
        // caller passes decide whether this moves the row into or out of the trash.
        PreparedStatement s = null;
        try {

            String comando = "update digital_input_notifications "
                    + "set notification_status=?,store_until=?"
                    + " where ( id=?);";

            s = conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);

            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception ee) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    //metodo que cambia el status de la notificacion analoga indicada a algun status intermedio (a esperar borrado (wait_to_delete) o borrada (deleted)) y le asigna el tiempo
    //de borrado de la misma
    public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId, String notificationStatus, long time) {
        // Analog counterpart of the digital trash update. It returns true after the update runs,
        // even when no row has that id.
        PreparedStatement s = null;
        try {

            String comando = "update analog_input_notifications "
                    + "set notification_status=?,store_until=?"
                    + " where ( id=?);";

            s = conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);

            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception ee) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    //metodo que recupera de la papelera la notificacion indicada asignandole el status y el tiempo dados
    public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
        // Restores a digital notification by writing the given status and time, matched by id
        // only. The per-user lists show it again unless that status is wait_to_delete, and mails
        // resume only if the status is active.
        PreparedStatement s = null;

        try {

            String comando = "update digital_input_notifications "
                    + "set notification_status=?,store_until=?"
                    + " where ( id=?);";

            s = conn.prepareStatement(comando);

            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception ee) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    //metodo que recupera de la papelera la notificacion analoga indicada asignandole el status y el tiempo dados
    public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
        // Restores an analog notification with the given status and time. It uses the same
        // statement as the analog trash update.
        PreparedStatement s = null;

        try {

            String comando = "update analog_input_notifications "
                    + "set notification_status=?,store_until=?"
                    + " where ( id=?);";

            s = conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception ee) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Stores one fuel reading with its position and any detected event. getLastFuelRead,
     * getFuelReadsWithinInterval and getFuelAlertsWithinInterval read these rows back.
     */
    public boolean insertAnalogReadFuelInfo(int device_id, long time_date_millis, String time_date_text, int readValue,
            double percentage, float liters, int locationType, float latitude, float longitude, String speed, int bearing, boolean isReserve,
            String event, Float change_liters, Float change_percentage) {
        PreparedStatement p = null;
        try {
            String update = "insert into analog_read_fuel_history ( device_id, time_date_millis, time_date_text, read_value, percentage, "
                    + "liters, locationType, latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            p = conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setLong(2, time_date_millis);
            p.setString(3, time_date_text);
            // setDouble widens the int readValue and the float liters. The Float change values
            // below are unboxed, so passing null for either throws, and the method returns false
            // without inserting.
            p.setDouble(4, readValue);
            p.setDouble(5, percentage);
            p.setDouble(6, liters);
            p.setInt(7, locationType);
            p.setFloat(8, latitude);
            p.setFloat(9, longitude);
            p.setString(10, speed);
            p.setInt(11, bearing);
            p.setBoolean(12, isReserve);
            p.setString(13, event);
            p.setFloat(14, change_liters);
            p.setFloat(15, change_percentage);

            p.executeUpdate();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        } finally {
            logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the fuel reading with the largest time_date_millis strictly after minTime. When
     * there is none, it returns a default object with time 0, locationType 3 and zero amounts, so
     * callers get a non-null value whenever the query runs.
     */
    public GMT100AnalogFuel getLastFuelRead(int deviceId, long minTime) {
        String innerQuery = "(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";
        // The subquery finds the newest time after minTime. If no row qualifies, MAX yields NULL,
        // equality with NULL matches nothing, and the default object is built. When two rows share
        // the newest time, only the first row returned is mapped.
        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = " + innerQuery + ") );";
        logger.debug(comando);
        GMT100AnalogFuel lastFuelRead = null;
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = conn.prepareStatement(comando);
            // The placeholders run in text order: the outer device_id comes first, then the
            // subquery's device_id and minTime, because innerQuery is appended after the outer
            // condition.
            p.setInt(1, deviceId);
            p.setInt(2, deviceId);
            p.setLong(3, minTime);
            r = p.executeQuery();
            if (r.next()) {
                long timeDateMillis = r.getLong(3);
                String timeDateText = r.getString(4);
                int readValue = r.getInt(5);
                Float percentage = r.getFloat(6);
                Float liters = r.getFloat(7);
                int locationType = r.getInt(8);
                float latitude = r.getFloat(9);
                float longitude = r.getFloat(10);
                String speed = r.getString(11);
                int bearing = r.getInt(12);
                boolean isReserve = r.getBoolean(13);

                String event = r.getString(14);
                float changeLiters = r.getFloat(15);
                float changePercentage = r.getFloat(16);

                lastFuelRead = new GMT100AnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters,
                        locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
            }
            if (lastFuelRead == null) {
                lastFuelRead = new GMT100AnalogFuel(deviceId, 0L, "", 0, 0.0f, 0.0f,
                        3, 0.0f, 0.0f, "0", 0, false, "", 0.0f, 0.0f);
            }
            return lastFuelRead;
        } catch (Exception e) {
            logger.error("Exception", e);
            // On an exception, lastFuelRead is returned as it stood, which is null when the
            // failure happened before a row was mapped.
            return lastFuelRead;
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception eee) {
            }
        }
    }

    /**
     * Returns every fuel reading for the device with time inside [from, to], inclusive at both
     * ends, oldest first. Rows that fail to map are silently skipped, and query failures return
     * whatever was collected, possibly empty.
     */
    public Vector getFuelReadsWithinInterval(int deviceId, long from, long to) {
        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";
        logger.debug(comando);
        Vector fuelReads = new Vector();
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, from);
            p.setLong(3, to);
            r = p.executeQuery();
            while (r.next()) {
                try {
                    long timeDateMillis = r.getLong(3);
                    String timeDateText = r.getString(4);
                    int readValue = r.getInt(5);
                    Float percentage = r.getFloat(6);
                    Float liters = r.getFloat(7);
                    int locationType = r.getInt(8);
                    float latitude = r.getFloat(9);
                    float longitude = r.getFloat(10);
                    String speed = r.getString(11);
                    int bearing = r.getInt(12);
                    boolean isReserve = r.getBoolean(13);
                    String event = r.getString(14);
                    float changeLiters = r.getFloat(15);
                    float changePercentage = r.getFloat(16);
                    GMT100AnalogFuel fuelRead = new GMT100AnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
                    fuelReads.add(fuelRead);
                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
            logger.error("Exception", e);
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception eee) {
            }
        }
        return fuelReads;
    }

    /**
     * Same range and ordering as getFuelReadsWithinInterval, but only rows whose event is
     * fuel_alert or fuel_tanking.
     */
    public Vector getFuelAlertsWithinInterval(int deviceId, long from, long to) {
        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";
        logger.debug(comando);
        Vector fuelReads = new Vector();
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, from);
            p.setLong(3, to);
            r = p.executeQuery();
            while (r.next()) {
                try {
                    long timeDateMillis = r.getLong(3);
                    String timeDateText = r.getString(4);
                    int readValue = r.getInt(5);
                    Float percentage = r.getFloat(6);
                    Float liters = r.getFloat(7);
                    int locationType = r.getInt(8);
                    float latitude = r.getFloat(9);
                    float longitude = r.getFloat(10);
                    String speed = r.getString(11);
                    int bearing = r.getInt(12);
                    boolean isReserve = r.getBoolean(13);
                    String event = r.getString(14);
                    float changeLiters = r.getFloat(15);
                    float changePercentage = r.getFloat(16);
                    GMT100AnalogFuel fuelRead = new GMT100AnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
                    fuelReads.add(fuelRead);
                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
            logger.error("Exception", e);
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception eee) {
            }
        }
        return fuelReads;
    }

    /**
     * Queues one outgoing email with the caller's initial status and attempt count. Addresses are
     * stored as a single string. getMailsToSend reads the queue, updateEmailStatus advances it,
     * and deleteOldEmails prunes it.
     */
    public boolean insertEmail(int deviceId, String messageType, String addresses, long queueTimeMillis, String queueTimeText,
            String currentStatus, int attempts, long statusTimeMillis, String statusTimeText, String subject, String content) {
        try {
            String update = "insert into emails "
                    + "(id, device_id, message_type, addresses, queue_time_millis, queue_time_text,current_status,attempts,status_time_millis,status_time_text,subject,content ) values "
                    + "(NULL,?,?,?,?,?,?,?,?,?,?,?)";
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
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Returns queued emails with queue time at or after from, status exactly equal to status, and
     * attempts at or below the limit. With attempts 3, rows with 0 to 3 attempts qualify. There is
     * no ORDER BY, and rows that fail to map are silently skipped.
     */
    public Vector getMailsToSend(String status, long from, int attempts) {
        String comando = "SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";
        logger.debug(comando);
        Vector emails = new Vector();
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = conn.prepareStatement(comando);
            p.setLong(1, from);
            p.setString(2, status);
            p.setInt(3, attempts);
            r = p.executeQuery();
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    int deviceId = r.getInt(2);
                    String messageType = r.getString(3);
                    String addresses = r.getString(4);
                    // Columns 6 and 10, the text forms of the two times, are not read; Email is
                    // built from the millisecond values only.
                    long queueTimeMillis = r.getLong(5);
                    String currentStatus = r.getString(7);
                    int attemptsValue = r.getInt(8);
                    long statusTimeMillis = r.getLong(9);
                    String subject = r.getString(11);
                    String content = r.getString(12);
                    Email email = new Email(id, deviceId, messageType, addresses, queueTimeMillis, currentStatus, attemptsValue, statusTimeMillis, subject, content);
                    emails.add(email);
                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
            logger.error("Exception", e);
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception eee) {
            }
        }
        return emails;
    }

    /**
     * Writes the attempts value as given rather than incrementing it, so the caller passes the new
     * count. Returns true even when no email has that id.
     */
    public boolean updateEmailStatus(int id, String currentStatus, long statusTimeMillis, String statusTimeText, int attempts) {
        try {
            String update = "update emails set current_status=?,status_time_millis=?, status_time_text=?, attempts=?  where (id=?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setString(1, currentStatus);
            p.setLong(2, statusTimeMillis);
            p.setString(3, statusTimeText);
            p.setInt(4, attempts);

            p.setInt(5, id);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Returns one device's stored commands with insert_time strictly after compareTime, oldest
     * first, as ReadCommand values built from columns 3 and 4. Failures give an empty or partial
     * Vector.
     */
    @Override
    public Vector getRecentDeviceLoggerCommands(int deviceId, long compareTime) {
        String comando = "";
        comando = "select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";
        logger.debug(comando);
        Vector commands = new Vector();
        try {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setLong(1, deviceId);
            p.setLong(2, compareTime);

            ResultSet r = p.executeQuery();
            ReadCommand info = null;
            while (r.next()) {
                try {
                    String fullCommand = r.getString(3);
                    Long insertTime = r.getLong(4);
                    info = new ReadCommand(fullCommand, insertTime);
                } catch (Exception e) {
                    // A row that fails to map is skipped, and continue keeps the previous row's
                    // ReadCommand from being added again.
                    continue;
                }

                commands.addElement(info);
            }
            r.close();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return commands;
    }

    /**
     * Counts emails of all devices queued strictly after compareTime. COUNT always yields one row,
     * so null is returned only when the query fails, unlike getOnlineDevicesWithinInterval, which
     * reports failure as 0.
     */
    public Integer getEmailCountWithinInterval(long compareTime) {
        String comando = "select count(id) from emails where queue_time_millis > " + compareTime + ";";
        ResultSet r = null;
        Statement p = null;
        try {
            p = conn.createStatement();
            r = p.executeQuery(comando);

            if (r.next()) {
                return r.getInt(1);

            }
        } catch (Exception e) {
            logger.error("Exception", e);
        } finally {
            try {
                r.close();
            } catch (Exception eee) {
            }
            try {
                p.close();
            } catch (Exception eeee) {
            }
        }
        return null;
    }
}
