/*
 * Stores and reads tracker data in a SQL database over one JDBC connection. The data covers
 * position reports, a per-device latest report, odometer and fuel reads, keepalives, connection
 * health, a command queue, output and ignition command history, engine bus readings, power events
 * and queued emails. conectar opens the connection into the public conn field, the other methods
 * use that field, and desconectar closes it, so conectar must succeed before anything else can
 * work. Each method prepares its own statement, binds values by position and runs it, then turns
 * failures into false, null, 0 or an empty or partial collection after logging. Read methods map
 * result columns by index into value objects, so their positions must match the table layout and
 * the column lists of the matching insert methods.
 */
package renvozo.fm1120;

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

/**
 * Holds no state besides the logger and conn, and nothing here synchronizes, so threads that call
 * in at the same time share one connection and its transaction state.
 */
public class FM1120DBMethods_Results extends GenericResultsDB {
    Logger logger = Logger.getLogger(FM1120DBMethods.class);
    /**
     * Shared by every method and public. It is null until conectar succeeds and stays set, though
     * closed, after desconectar. A method that runs while it is null throws a NullPointerException
     * inside its own try and reports it like any other failure.
     */
    public Connection conn = null;

    /**
     * Returns true only when a connection object exists and the driver confirms it is usable
     * within 10 seconds. A closed connection, a timeout or any thrown exception gives false, so
     * after desconectar this reports false rather than finding null.
     */
    public boolean validateIfIsConnectedToDB() {
        try {
            if (conn == null) {
                return false;
            }
            boolean valid = conn.isValid(10);
            this.logger.debug("CONEXION ES VALIDA MYSQL " + valid);
            return valid;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Closes conn but keeps the reference in the field. Every error is discarded, including the
     * NullPointerException raised when no connection was ever opened.
     */
    @Override
    public void desconectar() {
        try {
            this.conn.close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when DriverManager hands back a connection. SQL errors are logged and
     * printed, other errors are only printed, and in both cases conn keeps whatever value it had
     * before, because the assignment is never reached.
     */
    @Override
    public boolean conectar(String driverBaseDatos, String urlBaseDatos, String userName, String password) {
        try {
            // Loading the class by name runs its static initializer, which is where a JDBC driver
            // registers itself so that DriverManager.getConnection can find it for the URL.
            Class.forName(driverBaseDatos).newInstance();
            Properties connectionProps = new Properties();
            connectionProps.put("user", userName);
            connectionProps.put("password", password);
            // TLS is asked for explicitly for this connection through a driver property, not
            // through the URL, and used whenever the server offers it.
            connectionProps.put("useSSL", "true");
            // On success this replaces any earlier reference in conn. The earlier connection is
            // not touched here.
            this.conn = DriverManager.getConnection(urlBaseDatos, connectionProps);
            return true;
        } catch (SQLException sqle) {
            this.logger.error("SQL Exception", sqle);
            sqle.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Appends one position report to results. Its 45 arguments fill the 45 placeholders that
     * follow the literal NULL given for idresult, leaving that value to the database. Returns true
     * when the insert runs and false after logging on any failure, including a missing connection.
     */
    public boolean insertResult(int idDevice, String tag, float latitude, float longitude, long time, String timeInText, int locationType, String battery, long serverReadTime, int eventType, int zoneId, String speed, String MCC, String MNC, String LAC, String CID, int bearing, int externalEventId, String externalEventSource, String externalEventName, String externalEventCategory, String externalEventParams, String ignition, int analog1, int analog2, long odometer, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2, String otherParams, int digital1, int digital2, int digital3, boolean hasDigital1, boolean hasDigital2, boolean hasDigital3, String catDigital1, String catDigital2, String catDigital3, String evtDigital1, String evtDigital2, String evtDigital3) {
        try {
            // The column list and the setter indices below must stay in step. Placeholder n goes
            // to column n+1 of the list, because idresult takes the NULL literal: placeholder 1 is
            // iddevice, 10 is zoneId and 45 is tag.
            String update = "insert into results (idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,digital1,digital2,digital3,has_digital1,has_digital2,has_digital3,cat_digital1,cat_digital2,cat_digital3,evt_digital1,evt_digital2,evt_digital3,tag ) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            int generatedId = -1;
            PreparedStatement p = this.conn.prepareStatement(update);
            p.setInt(1, idDevice);
            p.setFloat(2, latitude);
            p.setFloat(3, longitude);
            p.setLong(4, time);
            // The text time column is derived from the millisecond value with Date.toString, which
            // formats it in the JVM's default time zone. Servers in different zones therefore
            // store different text for the same instant.
            p.setString(5, new Date(time).toString());
            p.setInt(6, locationType);
            p.setString(7, battery);
            p.setLong(8, serverReadTime);
            p.setInt(9, eventType);
            p.setInt(10, zoneId);
            // speed is stored as text. This is why getOverspeedResultPointsWithinInterval compares
            // it to a float parameter and leaves the conversion to the database.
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
            // The setter index, not the position in the argument list, decides the column.
            // odometer comes right after the analog values among the arguments, but it is bound at
            // placeholder 31 into odometer_read, after the analog event texts.
            p.setLong(31, odometer);
            p.setString(32, otherParams);
            p.setInt(33, digital1);
            p.setInt(34, digital2);
            p.setInt(35, digital3);
            p.setBoolean(36, hasDigital1);
            p.setBoolean(37, hasDigital2);
            p.setBoolean(38, hasDigital3);
            p.setString(39, catDigital1);
            p.setString(40, catDigital2);
            p.setString(41, catDigital3);
            p.setString(42, evtDigital1);
            p.setString(43, evtDigital2);
            p.setString(44, evtDigital3);
            p.setString(45, tag);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Keeps a latest-report row in last_result. If no unique key collides, the report is inserted;
     * if one does, every column except iddevice is overwritten with this report. No time
     * comparison is made, so whichever call runs last wins, even one carrying an older devicetime.
     * Takes the same arguments as insertResult and returns true or false in the same way.
     */
    public boolean insertLastResult(int idDevice, String tag, float latitude, float longitude, long time, String timeInText, int locationType, String battery, long serverReadTime, int eventType, int zoneId, String speed, String MCC, String MNC, String LAC, String CID, int bearing, int externalEventId, String externalEventSource, String externalEventName, String externalEventCategory, String externalEventParams, String ignition, int analog1, int analog2, long odometer, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2, String otherParams, int digital1, int digital2, int digital3, boolean hasDigital1, boolean hasDigital2, boolean hasDigital3, String catDigital1, String catDigital2, String catDigital3, String evtDigital1, String evtDigital2, String evtDigital3) {
        try {
            // Upsert: the values are bound once for the insert and again for the update part
            String update = "insert into last_result (iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,digital1,digital2,digital3,has_digital1,has_digital2,has_digital3,cat_digital1,cat_digital2,cat_digital3,evt_digital1,evt_digital2,evt_digital3,tag ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)  ON DUPLICATE KEY UPDATE  latitude=?, longitude=?, devicetime=?, timeInText=?,locationType=?,battery=?,serverreadtime=?,eventType=?,zoneId=?,speed=?,MCC=?,MNC=?,LAC=?,CID=?,bearing=?,external_event_id=?,external_event_source=?,external_event_name=?,external_event_category=?,external_event_params=?,ignition=?,analog1=?,analog2=?,has_analog1=?,has_analog2=?,cat_analog1=?,cat_analog2=?,evt_analog1=?,evt_analog2=?,odometer_read=?,other_params=?,digital1=?,digital2=?,digital3=?,has_digital1=?,has_digital2=?,has_digital3=?,cat_digital1=?,cat_digital2=?,cat_digital3=?,evt_digital1=?,evt_digital2=?,evt_digital3=?,tag=?";
            int generatedId = -1;
            PreparedStatement p = this.conn.prepareStatement(update);
            // Placeholders 1 to 45 fill the insert column list. It starts at iddevice, because
            // this table's list has no idresult column, so last_result indices are one lower than
            // in insertResult.
            p.setInt(1, idDevice);
            p.setFloat(2, latitude);
            p.setFloat(3, longitude);
            p.setLong(4, time);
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
            p.setLong(31, odometer);
            p.setString(32, otherParams);
            p.setInt(33, digital1);
            p.setInt(34, digital2);
            p.setInt(35, digital3);
            p.setBoolean(36, hasDigital1);
            p.setBoolean(37, hasDigital2);
            p.setBoolean(38, hasDigital3);
            p.setString(39, catDigital1);
            p.setString(40, catDigital2);
            p.setString(41, catDigital3);
            p.setString(42, evtDigital1);
            p.setString(43, evtDigital2);
            p.setString(44, evtDigital3);
            p.setString(45, tag);
            // Placeholders 46 to 89 repeat the values for the 44 assignments of the update part,
            // which leave out iddevice. Each update index is its insert index plus 44: latitude is
            // bound at 2 and 46, and tag at 45 and 89.
            p.setFloat(46, latitude);
            p.setFloat(47, longitude);
            p.setLong(48, time);
            p.setString(49, new Date(time).toString());
            p.setInt(50, locationType);
            p.setString(51, battery);
            p.setLong(52, serverReadTime);
            p.setInt(53, eventType);
            p.setInt(54, zoneId);
            p.setString(55, speed);
            p.setString(56, MCC);
            p.setString(57, MNC);
            p.setString(58, LAC);
            p.setString(59, CID);
            p.setInt(60, bearing);
            p.setInt(61, externalEventId);
            p.setString(62, externalEventSource);
            p.setString(63, externalEventName);
            p.setString(64, externalEventCategory);
            p.setString(65, externalEventParams);
            p.setString(66, ignition);
            p.setInt(67, analog1);
            p.setInt(68, analog2);
            p.setBoolean(69, hasAnalog1);
            p.setBoolean(70, hasAnalog2);
            p.setInt(71, catAnalog1);
            p.setInt(72, catAnalog2);
            p.setString(73, evtAnalog1);
            p.setString(74, evtAnalog2);
            p.setLong(75, odometer);
            p.setString(76, otherParams);
            p.setInt(77, digital1);
            p.setInt(78, digital2);
            p.setInt(79, digital3);
            p.setBoolean(80, hasDigital1);
            p.setBoolean(81, hasDigital2);
            p.setBoolean(82, hasDigital3);
            p.setString(83, catDigital1);
            p.setString(84, catDigital2);
            p.setString(85, catDigital3);
            p.setString(86, evtDigital1);
            p.setString(87, evtDigital2);
            p.setString(88, evtDigital3);
            p.setString(89, tag);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the device's results rows whose devicetime lies in [startTime, endTime], with both
     * ends included, in ascending devicetime. When ignoreEventsWithOutGPS is set, only rows with
     * locationType 0 or 1 are kept. A row whose read fails is skipped. A failing query is logged
     * and returns whatever was collected before the failure, which may be nothing.
     */
    public ArrayList<FM1120ResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithOutGPS) {
        String comando = "";
        if (ignoreEventsWithOutGPS) {
            comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
        } else {
            comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ?)  order by devicetime;";
        }
        this.logger.debug(comando);
        ArrayList<FM1120ResultPoint> pointsInfo = new ArrayList<>();
        try {
            PreparedStatement p = this.conn.prepareStatement(comando);
            // deviceId is an int widened to long for setLong. The comparison with iddevice is
            // numeric either way.
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            ResultSet r = p.executeQuery();
            FM1120ResultPoint point = null;
            // Columns are read by position from select *, so reordering the table's columns shifts
            // every field. The positions follow insertResult's column list (1 idresult, 2
            // iddevice, on to 46 tag) only if the table declares its columns in that order.
            // Position 11, the zoneId slot in that list, is not read.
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
                    int digital1 = r.getInt(34);
                    int digital2 = r.getInt(35);
                    int digital3 = r.getInt(36);
                    boolean hasDigital1 = r.getBoolean(37);
                    boolean hasDigital2 = r.getBoolean(38);
                    boolean hasDigital3 = r.getBoolean(39);
                    String catDigital1 = r.getString(40);
                    String catDigital2 = r.getString(41);
                    String catDigital3 = r.getString(42);
                    String evtDigital1 = r.getString(43);
                    String evtDigital2 = r.getString(44);
                    String evtDigital3 = r.getString(45);
                    String tag = r.getString(46);
                    // The constructor's argument order differs from the column order. device and
                    // tag come before resultId, and eventType is passed after CID even though it
                    // was read from position 10.
                    point = new FM1120ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, digital3, hasDigital1, hasDigital2, hasDigital3, catDigital1, catDigital2, catDigital3, evtDigital1, evtDigital2, evtDigital3);
                } catch (Exception e) {
                    // continue also skips the add below. A failing row therefore leaves no entry,
                    // and the point built from the previous row is not added a second time.
                    continue;
                }
                pointsInfo.add(point);
            }
            r.close();
            p.close();
        } catch (Exception e2) {
            this.logger.error("Exception", e2);
        }
        this.logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
        return pointsInfo;
    }

    /**
     * Builds the comma-separated placeholder text for an SQL IN clause: 3 gives ?,?,? and 1 gives
     * a single ?. Zero or a negative count gives an empty string, because the loop body never
     * runs. null comes back only if building the text itself throws.
     */
    public String getQuestionMarks(int number) {
        try {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < number; i++) {
                if (i == 0) {
                    text.append("?");
                } else {
                    text.append(",?");
                }
            }
            return text.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same selection and mapping as getResultPointsWithinInterval, narrowed to rows whose
     * eventType is one of eventTypes. Returns null only when getQuestionMarks does. An empty list
     * produces eventType in (), which is not valid SQL, so the catch logs the error and an empty
     * list is returned. A null list throws out of the method, because size() is called before the
     * try.
     */
    public ArrayList<FM1120ResultPoint> getResultPointsWithinIntervalFilteringByEventTypes(int deviceId, long startTime, long endTime, ArrayList<Integer> eventTypes, boolean ignoreEventsWithoutGPS) {
        String comando = "";
        String questionMarksForIn = getQuestionMarks(eventTypes.size());
        if (questionMarksForIn == null) {
            return null;
        }
        if (ignoreEventsWithoutGPS) {
            comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType in (" + questionMarksForIn + ") and (locationType=0 or locationType=1))  order by devicetime;";
        } else {
            comando = "select * from results where (iddevice=?  and devicetime >= ? and devicetime <= ? and eventType in (" + questionMarksForIn + ") )  order by devicetime;";
        }
        this.logger.debug(comando);
        ArrayList<FM1120ResultPoint> foundResults = new ArrayList<>();
        try {
            PreparedStatement p = this.conn.prepareStatement(comando);
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            // Event types start at placeholder 4, after the device and the two times. For [5, 7],
            // placeholder 4 gets 5 and placeholder 5 gets 7, matching the two marks inside IN.
            for (int i = 0; i < eventTypes.size(); i++) {
                p.setInt(i + 4, eventTypes.get(i).intValue());
            }
            ResultSet r = p.executeQuery();
            FM1120ResultPoint element = null;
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
                    int digital1 = r.getInt(34);
                    int digital2 = r.getInt(35);
                    int digital3 = r.getInt(36);
                    boolean hasDigital1 = r.getBoolean(37);
                    boolean hasDigital2 = r.getBoolean(38);
                    boolean hasDigital3 = r.getBoolean(39);
                    String catDigital1 = r.getString(40);
                    String catDigital2 = r.getString(41);
                    String catDigital3 = r.getString(42);
                    String evtDigital1 = r.getString(43);
                    String evtDigital2 = r.getString(44);
                    String evtDigital3 = r.getString(45);
                    String tag = r.getString(46);
                    element = new FM1120ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, digital3, hasDigital1, hasDigital2, hasDigital3, catDigital1, catDigital2, catDigital3, evtDigital1, evtDigital2, evtDigital3);
                } catch (Exception e) {
                    continue;
                }
                foundResults.add(element);
            }
            r.close();
            p.close();
        } catch (Exception e2) {
            this.logger.error("Exception", e2);
        }
        this.logger.debug("EL TAMANO DE PUNTOS ES " + foundResults.size());
        return foundResults;
    }

    /**
     * Returns the device's rows in [startTime, endTime] whose speed is at least overspeed, in
     * ascending devicetime, optionally only those with locationType 0 or 1. Rows that fail to read
     * are skipped, and a query failure yields the partial or empty list after logging.
     */
    public ArrayList<FM1120ResultPoint> getOverspeedResultPointsWithinInterval(int deviceId, long startTime, long endTime, float overspeed, boolean ignoreEventsWithOutGPS) {
        String comando = "";
        if (ignoreEventsWithOutGPS) {
            comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and speed>=? and (locationType=0 or locationType=1))  order by devicetime;";
        } else {
            comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ?  and speed>=?)  order by devicetime;";
        }
        this.logger.debug(comando);
        ArrayList<FM1120ResultPoint> pointsInfo = new ArrayList<>();
        try {
            PreparedStatement p = this.conn.prepareStatement(comando);
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            // speed is a text column compared with a float. The database converts the text to a
            // number for this, so a stored 80.5 passes an overspeed of 80 and a stored 79.9 does
            // not.
            p.setFloat(4, overspeed);
            ResultSet r = p.executeQuery();
            FM1120ResultPoint point = null;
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
                    int digital1 = r.getInt(34);
                    int digital2 = r.getInt(35);
                    int digital3 = r.getInt(36);
                    boolean hasDigital1 = r.getBoolean(37);
                    boolean hasDigital2 = r.getBoolean(38);
                    boolean hasDigital3 = r.getBoolean(39);
                    String catDigital1 = r.getString(40);
                    String catDigital2 = r.getString(41);
                    String catDigital3 = r.getString(42);
                    String evtDigital1 = r.getString(43);
                    String evtDigital2 = r.getString(44);
                    String evtDigital3 = r.getString(45);
                    String tag = r.getString(46);
                    point = new FM1120ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, digital3, hasDigital1, hasDigital2, hasDigital3, catDigital1, catDigital2, catDigital3, evtDigital1, evtDigital2, evtDigital3);
                } catch (Exception e) {
                    continue;
                }
                pointsInfo.add(point);
            }
            r.close();
            p.close();
        } catch (Exception e2) {
            this.logger.error("Exception", e2);
        }
        this.logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
        return pointsInfo;
    }

    /**
     * Returns one event type's rows in [startTime, endTime] as a raw Vector of FM1120ResultPoint,
     * in ascending devicetime, with no location filter. Position 10 is not read. Each point gets
     * the eventType argument, which the WHERE clause makes equal to the stored value.
     */
    public Vector getResultPointsForAnEventWithinInterval(int deviceId, int eventType, long startTime, long endTime) {
        String comando = "";
        comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType=?)  order by devicetime;";
        this.logger.debug(comando);
        Vector pointsInfo = new Vector();
        try {
            PreparedStatement p = this.conn.prepareStatement(comando);
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            p.setInt(4, eventType);
            ResultSet r = p.executeQuery();
            FM1120ResultPoint point = null;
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
                    int digital1 = r.getInt(34);
                    int digital2 = r.getInt(35);
                    int digital3 = r.getInt(36);
                    boolean hasDigital1 = r.getBoolean(37);
                    boolean hasDigital2 = r.getBoolean(38);
                    boolean hasDigital3 = r.getBoolean(39);
                    String catDigital1 = r.getString(40);
                    String catDigital2 = r.getString(41);
                    String catDigital3 = r.getString(42);
                    String evtDigital1 = r.getString(43);
                    String evtDigital2 = r.getString(44);
                    String evtDigital3 = r.getString(45);
                    String tag = r.getString(46);
                    point = new FM1120ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, digital3, hasDigital1, hasDigital2, hasDigital3, catDigital1, catDigital2, catDigital3, evtDigital1, evtDigital2, evtDigital3);
                } catch (Exception e) {
                    continue;
                }
                pointsInfo.addElement(point);
            }
            r.close();
            p.close();
        } catch (Exception e2) {
            this.logger.error("Exception", e2);
        }
        this.logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
        return pointsInfo;
    }

    /**
     * Selects and orders by serverreadtime instead of devicetime, with both bounds included, and
     * keeps only rows with locationType 0 or 1. Returns a raw Vector. Unreadable rows are skipped,
     * and a query failure yields the partial or empty Vector after logging.
     */
    @Override
    public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId, long startTime, long endTime) {
        String comando = "";
        comando = "select * from results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";
        this.logger.debug(comando);
        Vector pointsInfo = new Vector();
        try {
            PreparedStatement p = this.conn.prepareStatement(comando);
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            ResultSet r = p.executeQuery();
            FM1120ResultPoint point = null;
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
                    int digital1 = r.getInt(34);
                    int digital2 = r.getInt(35);
                    int digital3 = r.getInt(36);
                    boolean hasDigital1 = r.getBoolean(37);
                    boolean hasDigital2 = r.getBoolean(38);
                    boolean hasDigital3 = r.getBoolean(39);
                    String catDigital1 = r.getString(40);
                    String catDigital2 = r.getString(41);
                    String catDigital3 = r.getString(42);
                    String evtDigital1 = r.getString(43);
                    String evtDigital2 = r.getString(44);
                    String evtDigital3 = r.getString(45);
                    String tag = r.getString(46);
                    point = new FM1120ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, digital3, hasDigital1, hasDigital2, hasDigital3, catDigital1, catDigital2, catDigital3, evtDigital1, evtDigital2, evtDigital3);
                } catch (Exception e) {
                    continue;
                }
                pointsInfo.addElement(point);
            }
            r.close();
            p.close();
        } catch (Exception e2) {
            this.logger.error("Exception", e2);
        }
        this.logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
        return pointsInfo;
    }

    /**
     * Same as getResultPointsWithinIntervalFilteringByREADTime except that the location filter is
     * locationType >= 0. Rows of any non-negative type are returned, not only 0 and 1. Rows with a
     * negative or NULL locationType are still left out, because NULL fails the comparison.
     */
    public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceId, long startTime, long endTime) {
        String comando = "";
        comando = "select * from results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";
        this.logger.debug(comando);
        Vector pointsInfo = new Vector();
        try {
            PreparedStatement p = this.conn.prepareStatement(comando);
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            ResultSet r = p.executeQuery();
            FM1120ResultPoint point = null;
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
                    int digital1 = r.getInt(34);
                    int digital2 = r.getInt(35);
                    int digital3 = r.getInt(36);
                    boolean hasDigital1 = r.getBoolean(37);
                    boolean hasDigital2 = r.getBoolean(38);
                    boolean hasDigital3 = r.getBoolean(39);
                    String catDigital1 = r.getString(40);
                    String catDigital2 = r.getString(41);
                    String catDigital3 = r.getString(42);
                    String evtDigital1 = r.getString(43);
                    String evtDigital2 = r.getString(44);
                    String evtDigital3 = r.getString(45);
                    String tag = r.getString(46);
                    point = new FM1120ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, digital3, hasDigital1, hasDigital2, hasDigital3, catDigital1, catDigital2, catDigital3, evtDigital1, evtDigital2, evtDigital3);
                } catch (Exception e) {
                    continue;
                }
                pointsInfo.addElement(point);
            }
            r.close();
            p.close();
        } catch (Exception e2) {
            this.logger.error("Exception", e2);
        }
        this.logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
        return pointsInfo;
    }

    /**
     * Returns the device's newest row with devicetime strictly after compareTime and locationType
     * other than 3, or null when there is none or anything fails. For compareTime 1000 with rows
     * at 1000 and 1500, the row at 1500 is returned; a lone row at 1000 gives null. Rows with a
     * NULL locationType do not satisfy <> 3 and are left out.
     */
    public FM1120ResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime) {
        String comando = "select * from results where (iddevice=? and devicetime > ? and locationType <> 3) order by devicetime DESC;";
        this.logger.debug(deviceId + "COMPARE TIME= " + compareTime);
        try {
            PreparedStatement p = this.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            ResultSet r = p.executeQuery();
            FM1120ResultPoint point = null;
            // On this early return the result set and statement are closed before returning.
            if (!r.next()) {
                r.close();
                p.close();
                return null;
            }
            // Only the first row of the descending result, which is the newest match, is mapped.
            // The read order here runs straight through positions 7 to 10, with 11 skipped as in
            // the interval queries.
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
                int digital1 = r.getInt(34);
                int digital2 = r.getInt(35);
                int digital3 = r.getInt(36);
                boolean hasDigital1 = r.getBoolean(37);
                boolean hasDigital2 = r.getBoolean(38);
                boolean hasDigital3 = r.getBoolean(39);
                String catDigital1 = r.getString(40);
                String catDigital2 = r.getString(41);
                String catDigital3 = r.getString(42);
                String evtDigital1 = r.getString(43);
                String evtDigital2 = r.getString(44);
                String evtDigital3 = r.getString(45);
                String tag = r.getString(46);
                point = new FM1120ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, digital3, hasDigital1, hasDigital2, hasDigital3, catDigital1, catDigital2, catDigital3, evtDigital1, evtDigital2, evtDigital3);
                r.close();
                p.close();
                return point;
            } catch (Exception e) {
                return null;
            }
        } catch (Exception e2) {
            this.logger.error("Exception", e2);
            return null;
        }
    }

    /**
     * Reads the device's row from last_result when its locationType is 0 or 1 and its devicetime
     * is strictly after compareTime. Returns null when no row matches or anything fails. results
     * is not consulted, so no older exact position is searched for when the stored row does not
     * qualify.
     */
    @Override
    public FM1120ResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {
        String comando = "select * from last_result where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>?) ;";
        try {
            PreparedStatement p = this.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            ResultSet r = p.executeQuery();
            FM1120ResultPoint point = null;
            if (!r.next()) {
                r.close();
                p.close();
                return null;
            }
            try {
                // Positions are one lower than in results, because this table's column list starts
                // at iddevice: speed is at 11, tag at 45, and position 10, the zoneId slot, is not
                // read. The point gets resultId 0, since there is no result id to carry.
                int device = r.getInt(1);
                Float latitude = r.getFloat(2);
                Float longitude = r.getFloat(3);
                Long time = r.getLong(4);
                String timeInText = r.getString(5);
                int locationType = r.getInt(6);
                String battery = r.getString(7);
                long serverReadTime = r.getLong(8);
                String speed = r.getString(11);
                int eventType = r.getInt(9);
                String MCC = r.getString(12);
                String MNC = r.getString(13);
                String LAC = r.getString(14);
                String CID = r.getString(15);
                int bearing = r.getInt(16);
                int externalEventId = r.getInt(17);
                String externalEventSource = r.getString(18);
                String externalEventName = r.getString(19);
                String externalEventCategory = r.getString(20);
                String externalEventParams = r.getString(21);
                String ignition = r.getString(22);
                int analog1 = r.getInt(23);
                int analog2 = r.getInt(24);
                boolean hasAnalog1 = r.getBoolean(25);
                boolean hasAnalog2 = r.getBoolean(26);
                int catAnalog1 = r.getInt(27);
                int catAnalog2 = r.getInt(28);
                String evtAnalog1 = r.getString(29);
                String evtAnalog2 = r.getString(30);
                long odometer = r.getLong(31);
                String otherParams = r.getString(32);
                int digital1 = r.getInt(33);
                int digital2 = r.getInt(34);
                int digital3 = r.getInt(35);
                boolean hasDigital1 = r.getBoolean(36);
                boolean hasDigital2 = r.getBoolean(37);
                boolean hasDigital3 = r.getBoolean(38);
                String catDigital1 = r.getString(39);
                String catDigital2 = r.getString(40);
                String catDigital3 = r.getString(41);
                String evtDigital1 = r.getString(42);
                String evtDigital2 = r.getString(43);
                String evtDigital3 = r.getString(44);
                String tag = r.getString(45);
                point = new FM1120ResultPoint(device, tag, 0, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, digital3, hasDigital1, hasDigital2, hasDigital3, catDigital1, catDigital2, catDigital3, evtDigital1, evtDigital2, evtDigital3);
                r.close();
                p.close();
                return point;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } catch (Exception e2) {
            this.logger.error("Exception", e2);
            return null;
        }
    }

    /**
     * Records an odometer reading, its increase and its time in millis and text.
     * getOdometerIncreaseWithinInterval sums the increase column over a time range, and the
     * odometer delete methods prune rows by time_date_millis.
     */
    public boolean insertOdometerValidRead(int idDevice, long read, long increase, long time, String timeInText) {
        try {
            String update = "insert into odometer_reads (device_id, odometer_read, odometer_increase, time_date_millis, time_date_text) values (?,?,?,?,?)";
            this.logger.debug(update);
            int generatedId = -1;
            PreparedStatement p = this.conn.prepareStatement(update);
            p.setInt(1, idDevice);
            p.setLong(2, read);
            p.setLong(3, increase);
            p.setLong(4, time);
            p.setString(5, timeInText);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Upserts the device's latest keepalive. Placeholders 4 and 5 repeat 2 and 3 for the update
     * part. getLastKeepAlive, checkIfThereAreKeepalives and getOnlineDevicesWithinInterval all
     * read the stored time_millis.
     */
    public boolean updateKeepAlive(int deviceId, long timeMillis, String timeText) {
        try {
            String update = "insert into last_keepalive ( device_id, time_millis, time_text) values (?,?,?) ON DUPLICATE KEY UPDATE time_millis=?,time_text=?";
            int generatedId = -1;
            PreparedStatement p = this.conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, timeMillis);
            p.setString(3, timeText);
            p.setLong(4, timeMillis);
            p.setString(5, timeText);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Stores a command text with readTimeMillis as its insert_time. getRecentDeviceLoggerCommands
     * reads these rows back in time order, and deleteCommandsOlderThan prunes them.
     */
    public boolean insertReadCommand(int deviceId, String command, long readTimeMillis) {
        try {
            String update = "insert into recent_commands ( device_id, full_command, insert_time) values (?,?,?)";
            PreparedStatement p = this.conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setString(2, command);
            p.setLong(3, readTimeMillis);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Deletes recent_commands rows of every device whose insert_time is strictly before
     * compareTime. A row at exactly compareTime stays. Returns true whenever the statement runs,
     * even if nothing matched.
     */
    public boolean deleteCommandsOlderThan(long compareTime) {
        try {
            String update = "delete from recent_commands where ( insert_time< ?)";
            this.logger.debug(update);
            PreparedStatement p = this.conn.prepareStatement(update);
            p.setLong(1, compareTime);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Deletes the device's results rows with devicetime strictly before compareTime. Returns true
     * whenever the statement runs, including when no row matched, and false only on an error.
     */
    public boolean deleteOldResults(int deviceId, long compareTime) {
        try {
            String update = "delete from results where ( iddevice=? and devicetime< ?)";
            this.logger.debug(update);
            PreparedStatement p = this.conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Finds the idresult of the device's row with the latest serverreadtime strictly before
     * compareTime. Returns 0 when there is no such row, when the id cannot be read, or when the
     * query fails, and these cases cannot be told apart from a real id of 0.
     * deleteOldResultsByResultId takes such an id as its upper bound.
     */
    public int getNewestResultToDelete(int deviceId, long compareTime) {
        String comando = "select idresult from results where (iddevice=? and serverreadtime <?) order by serverreadtime desc limit 1";
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = this.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            r = p.executeQuery();
            if (r.next()) {
                int resultId;
                try {
                    resultId = r.getInt(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultId = 0;
                }
                try {
                    r.close();
                } catch (Exception e) {
                }
                try {
                    p.close();
                } catch (Exception e2) {
                }
                return resultId;
            }
            try {
                r.close();
            } catch (Exception e3) {
            }
            try {
                p.close();
            } catch (Exception e4) {
            }
            return 0;
        } catch (Exception e5) {
            this.logger.error("Exception", e5);
            try {
                r.close();
            } catch (Exception e6) {
            }
            try {
                p.close();
            } catch (Exception e7) {
            }
            return 0;
        } catch (Throwable th) {
            // Only Errors reach this handler, since every Exception is caught above. Both
            // resources are closed, and the Error is then rethrown to the caller.
            try {
                r.close();
            } catch (Exception e8) {
            }
            try {
                p.close();
            } catch (Exception e9) {
            }
            throw th;
        }
    }

    /**
     * Deletes results rows with idresult at most resultId and devicetime at most olderThan, with
     * both bounds included. The condition has no device filter, so matching rows of every device
     * are removed. If getNewestResultToDelete returned 0, only rows with idresult <= 0 qualify.
     */
    public boolean deleteOldResultsByResultId(int resultId, long olderThan) {
        PreparedStatement p = null;
        try {
            // && is MySQL's synonym for AND in this condition.
            String update = "delete from results where ( idresult<=? && devicetime<=?)";
            this.logger.debug(update);
            p = this.conn.prepareStatement(update);
            p.setInt(1, resultId);
            p.setLong(2, olderThan);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        } finally {
            // Runs on both outcomes. If prepareStatement failed, p is still null, and the
            // NullPointerException from close is swallowed here.
            try {
                p.close();
            } catch (Exception e3) {
            }
        }
    }

    /**
     * Performs the same lookup as getNewestResultToDelete, but on odometer_reads. Returns the id
     * of the device's latest read with time_date_millis strictly before compareTime, or 0 when
     * there is none or on failure.
     */
    public int getNewestOdometerToDelete(int deviceId, long compareTime) {
        String comando = "select id from odometer_reads where (device_id=? and time_date_millis <?) order by time_date_millis desc limit 1";
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = this.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            r = p.executeQuery();
            if (r.next()) {
                int resultId;
                try {
                    resultId = r.getInt(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultId = 0;
                }
                try {
                    r.close();
                } catch (Exception e) {
                }
                try {
                    p.close();
                } catch (Exception e2) {
                }
                return resultId;
            }
            try {
                r.close();
            } catch (Exception e3) {
            }
            try {
                p.close();
            } catch (Exception e4) {
            }
            return 0;
        } catch (Exception e5) {
            this.logger.error("Exception", e5);
            try {
                r.close();
            } catch (Exception e6) {
            }
            try {
                p.close();
            } catch (Exception e7) {
            }
            return 0;
        } catch (Throwable th) {
            try {
                r.close();
            } catch (Exception e8) {
            }
            try {
                p.close();
            } catch (Exception e9) {
            }
            throw th;
        }
    }

    /**
     * Deletes odometer_reads rows with id at most id and time_date_millis strictly before
     * compareTime, across all devices. Unlike deleteOldResultsByResultId, the time bound here is
     * exclusive: a read at exactly compareTime stays.
     */
    public boolean deleteOldOdometerReadsByOdometerId(int id, long compareTime) {
        PreparedStatement p = null;
        try {
            String update = "delete from odometer_reads where ( id<=? and time_date_millis<?)";
            this.logger.debug(update);
            p = this.conn.prepareStatement(update);
            p.setInt(1, id);
            p.setLong(2, compareTime);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        } finally {
            try {
                p.close();
            } catch (Exception e3) {
            }
        }
    }

    /**
     * Deletes the device's odometer reads with time_date_millis strictly before compareTime.
     * Returns true whenever the statement runs.
     */
    public boolean deleteOldOdometerReads(int deviceId, long compareTime) {
        try {
            String update = "delete from odometer_reads where ( device_id=? and time_date_millis< ?)";
            this.logger.debug(update);
            PreparedStatement p = this.conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Deletes the device's connection health history rows with time_millis strictly before
     * compareTime. The current status row in connection_health_current is not affected.
     */
    public boolean deleteOldConnectionHistory(int deviceId, long compareTime) {
        try {
            String update = "delete from connection_health_history where ( device_id=? and time_millis< ?)";
            this.logger.debug(update);
            PreparedStatement p = this.conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Deletes the device's emails queued strictly before compareTime, whatever their
     * current_status or attempts.
     */
    public boolean deleteOldEmails(int deviceId, long compareTime) {
        try {
            String update = "delete from emails where ( device_id=? and queue_time_millis< ?)";
            this.logger.debug(update);
            PreparedStatement p = this.conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Returns true when any device has a stored keepalive later than compareTime. Returns false
     * when none does or when the query fails, so an error looks the same as no activity.
     * compareTime is a long, so the text appended to the query is only its decimal digits and
     * sign.
     */
    @Override
    public boolean checkIfThereAreKeepalives(long compareTime) {
        String comando = "select * from last_keepalive where time_millis > " + compareTime + ";";
        this.logger.debug(comando);
        try {
            Statement p = this.conn.createStatement();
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
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Counts the distinct devices whose stored keepalive time is strictly after compareTime.
     * Returns 0 when no device matches, when no row comes back, or on a failure, which is logged.
     */
    @Override
    public int getOnlineDevicesWithinInterval(long compareTime) {
        String comando = "select count(distinct device_id) from last_keepalive where time_millis > " + compareTime + ";";
        this.logger.debug(comando);
        ResultSet r = null;
        Statement p = null;
        try {
            p = this.conn.createStatement();
            r = p.executeQuery(comando);
            if (r.next()) {
                int count = r.getInt(1);
                try {
                    r.close();
                } catch (Exception e) {
                }
                try {
                    p.close();
                } catch (Exception e2) {
                }
                return count;
            }
            try {
                r.close();
            } catch (Exception e3) {
            }
            try {
                p.close();
            } catch (Exception e4) {
            }
        } catch (Exception e5) {
            this.logger.error("Exception", e5);
            try {
                r.close();
            } catch (Exception e6) {
            }
            try {
                p.close();
            } catch (Exception e7) {
            }
        } catch (Throwable th) {
            try {
                r.close();
            } catch (Exception e8) {
            }
            try {
                p.close();
            } catch (Exception e9) {
            }
            throw th;
        }
        // Reached after the no-row case or after a handled Exception. A successful count returns
        // earlier.
        return 0;
    }

    /**
     * Adds a history row for an ignition command. updateIgnitionCommandInfo later changes its
     * status and receive time, matched on device and transaction id, and getIgnitionCommandHistory
     * reads it back. The finally closes the statement on both outcomes.
     */
    public boolean insertIgnitionCommandInfo(long transaction_id, int device_id, int enabled, String status, long send_time_millis, String send_time_text, long receive_time_millis, String receive_time_text, String username) {
        PreparedStatement p = null;
        try {
            String update = "insert into ignition_commands_history ( transaction_id, device_id, enabled, status, send_time_millis, send_time_text, receive_time_millis, receive_time_text, username) values (?,?,?,?,?,?,?,?,?)";
            this.logger.debug(update);
            p = this.conn.prepareStatement(update);
            p.setLong(1, transaction_id);
            p.setInt(2, device_id);
            p.setInt(3, enabled);
            p.setString(4, status);
            p.setLong(5, send_time_millis);
            p.setString(6, send_time_text);
            p.setLong(7, receive_time_millis);
            p.setString(8, receive_time_text);
            p.setString(9, username);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        } finally {
            this.logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Returns the device's digital output commands sent strictly after compareTime, newest first,
     * as FM1120DigitalOutputConfig objects. A row that fails to read is logged and skipped. A
     * failed query returns null rather than an empty Vector, so callers can tell a failure from
     * having no history.
     */
    public Vector getDigitalOutputsHistory(int idDevice, long compareTime) {
        ResultSet r = null;
        PreparedStatement p = null;
        Vector vector;
        try {
            Vector history = new Vector();
            String comando = "select * from digital_output_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
            p = this.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            p.setLong(2, compareTime);
            r = p.executeQuery();
            this.logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            while (r.next()) {
                try {
                    r.getLong(1);
                    // The positions match insertDigitalOutputCommandInfo's column order if the
                    // table declares its columns the same way: 3 output_number, 4 output_value, 5
                    // value_name, 6 command_status, 7 send_time_millis, 9 receive_time_millis. The
                    // text times at 8 and 10 are not used, and idDevice stands in for the stored
                    // device id.
                    int outputNumber = r.getInt(3);
                    int currentValue = r.getInt(4);
                    String currentValueName = r.getString(5);
                    String commandStatus = r.getString(6);
                    long sendTimeMillis = r.getLong(7);
                    long receiveTimeMillis = r.getLong(9);
                    FM1120DigitalOutputConfig outputConfig = new FM1120DigitalOutputConfig(idDevice, outputNumber, currentValue, currentValueName, commandStatus, sendTimeMillis, receiveTimeMillis);
                    history.add(outputConfig);
                } catch (Exception exe) {
                    this.logger.error("Exception", exe);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return history;
        } catch (Exception e2) {
            this.logger.error("Exception", e2);
            vector = null;
            try {
                r.close();
                p.close();
            } catch (Exception e3) {
            }
            return vector;
        } catch (Throwable th) {
            // Only Errors get here. The result set and statement are closed in one try, so a
            // failure on the first close skips the second.
            try {
                r.close();
                p.close();
            } catch (Exception e4) {
            }
            throw th;
        }
    }

    /**
     * Records a digital output command with its send and receive times.
     * updatedDigitalOutputHistory later sets its status and receive time, matching on device_id
     * and transaction_id together.
     */
    public boolean insertDigitalOutputCommandInfo(long transaction_id, int device_id, int outputNumber, int outputValue, String valueName, String status, long send_time_millis, String send_time_text, long receive_time_millis, String receive_time_text) {
        PreparedStatement p = null;
        try {
            String update = "insert into digital_output_commands_history ( transaction_id, device_id, output_number, output_value, value_name, command_status, send_time_millis, send_time_text, receive_time_millis, receive_time_text) values (?,?,?,?,?,?,?,?,?,?)";
            this.logger.debug(update);
            p = this.conn.prepareStatement(update);
            p.setLong(1, transaction_id);
            p.setInt(2, device_id);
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
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        } finally {
            this.logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Updates every row that matches both device_id and transaction_id. Returns true even when no
     * row matched, because the update count is not checked.
     */
    public boolean updatedDigitalOutputHistory(long transaction_id, int device_id, String status, long receive_time_millis, String receive_time_text) {
        PreparedStatement p = null;
        try {
            String update = "update digital_output_commands_history set  command_status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
            this.logger.debug(update);
            p = this.conn.prepareStatement(update);
            p.setString(1, status);
            p.setLong(2, receive_time_millis);
            p.setString(3, receive_time_text);
            p.setInt(4, device_id);
            p.setLong(5, transaction_id);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        } finally {
            this.logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Updates the status and receive time of the ignition command history rows that match both
     * device_id and transaction_id. Returns true even when no row matched.
     */
    public boolean updateIgnitionCommandInfo(long transaction_id, int device_id, String status, long receive_time_millis, String receive_time_text) {
        PreparedStatement p = null;
        try {
            String update = "update ignition_commands_history set  status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
            this.logger.debug(update);
            p = this.conn.prepareStatement(update);
            p.setString(1, status);
            p.setLong(2, receive_time_millis);
            p.setString(3, receive_time_text);
            p.setInt(4, device_id);
            p.setLong(5, transaction_id);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        } finally {
            this.logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Returns the device's ignition commands sent strictly after compareTime, newest first, as
     * FM1120MotorDisableConfig objects. A failed query returns null, and unreadable rows are
     * logged and skipped.
     */
    public Vector getIgnitionCommandHistory(int idDevice, long compareTime) {
        ResultSet r = null;
        PreparedStatement p = null;
        Vector vector;
        try {
            Vector history = new Vector();
            String comando = "select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
            p = this.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            p.setLong(2, compareTime);
            r = p.executeQuery();
            this.logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            while (r.next()) {
                try {
                    // Positions follow insertIgnitionCommandInfo's column order: 1 transaction_id,
                    // 3 enabled, 4 status, 5 and 6 the send time, 7 and 8 the receive time, 9
                    // username. idDevice replaces position 2.
                    long transaction_id = r.getLong(1);
                    int enabled = r.getInt(3);
                    String statusInText = r.getString(4);
                    long commandTimeMillis = r.getLong(5);
                    String commandTimeText = r.getString(6);
                    long receiveTimeMillis = r.getLong(7);
                    String receiveTimeText = r.getString(8);
                    String username = r.getString(9);
                    FM1120MotorDisableConfig motorDisableConfig = new FM1120MotorDisableConfig(idDevice, transaction_id, enabled, statusInText, commandTimeMillis, commandTimeText, receiveTimeMillis, receiveTimeText, username);
                    history.add(motorDisableConfig);
                } catch (Exception exe) {
                    this.logger.error("Exception", exe);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return history;
        } catch (Exception e2) {
            this.logger.error("Exception", e2);
            vector = null;
            try {
                r.close();
                p.close();
            } catch (Exception e3) {
            }
            return vector;
        } catch (Throwable th) {
            try {
                r.close();
                p.close();
            } catch (Exception e4) {
            }
            throw th;
        }
    }

    /**
     * Returns the device's stored keepalive time in millis. Returns 0 when the device has no row
     * or the query fails, and a caller comparing against a cutoff sees 0 as older than any
     * positive time.
     */
    public long getLastKeepAlive(int deviceId) {
        String comando = "SELECT time_millis FROM last_keepalive where device_id=? ;";
        this.logger.debug(comando);
        long lastKeepAlive = 0;
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = this.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            r = p.executeQuery();
            if (r.next()) {
                lastKeepAlive = r.getLong(1);
            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
        } catch (Exception e2) {
            this.logger.error("Exception", e2);
            try {
                r.close();
                p.close();
            } catch (Exception e3) {
            }
        } catch (Throwable th) {
            try {
                r.close();
                p.close();
            } catch (Exception e4) {
            }
            throw th;
        }
        return lastKeepAlive;
    }

    /**
     * Appends an event to the device's connection health history. The current status is kept
     * separately in connection_health_current, which updateOrInsertConnectionHealthEvent writes.
     */
    public boolean insertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text) {
        PreparedStatement p = null;
        try {
            String update = "insert into connection_health_history ( device_id, event, time_millis, time_text) values (?,?,?,?)";
            this.logger.debug(update);
            p = this.conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setString(2, event);
            p.setLong(3, time_millis);
            p.setString(4, time_text);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        } finally {
            this.logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Upserts the device's current connection status. Placeholders 5 to 7 repeat 2 to 4 for the
     * update part, so the insert and the overwrite store the same event and time.
     */
    public boolean updateOrInsertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text) {
        PreparedStatement p = null;
        try {
            String update = "insert into connection_health_current ( device_id, status, status_time_millis, status_time_text) values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";
            this.logger.debug(update);
            p = this.conn.prepareStatement(update);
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
            this.logger.error("Exception", e);
            return false;
        } finally {
            this.logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Returns history events strictly after compareTime, newest first. Positions 2 to 5 hold the
     * device id, the event, and the time in millis and text, and position 1 is not read. A failed
     * query returns null, and a row that fails to read is logged and skipped.
     */
    public Vector getConnectionHealthHistory(int idDevice, long compareTime) {
        ResultSet r = null;
        PreparedStatement p = null;
        Vector vector;
        try {
            Vector history = new Vector();
            String comando = "select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";
            p = this.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            p.setLong(2, compareTime);
            r = p.executeQuery();
            while (r.next()) {
                try {
                    int device_id = r.getInt(2);
                    String event = r.getString(3);
                    long time_millis = r.getLong(4);
                    String time_text = r.getString(5);
                    FM1120ConnectionHealth info = new FM1120ConnectionHealth(device_id, event, time_millis, time_text);
                    history.add(info);
                } catch (Exception exe) {
                    this.logger.error("Exception", exe);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return history;
        } catch (Exception e2) {
            this.logger.error("Exception", e2);
            vector = null;
            try {
                r.close();
                p.close();
            } catch (Exception e3) {
            }
            return vector;
        } catch (Throwable th) {
            try {
                r.close();
                p.close();
            } catch (Exception e4) {
            }
            throw th;
        }
    }

    /**
     * Returns one of three things: the stored current status, a placeholder with status NO_DATA,
     * time 0 and empty text when the device has no row, or null when the query fails. Column reads
     * are not guarded per row, so a read failure also takes the null path.
     */
    public FM1120ConnectionHealth getCurrentConnectionHealthStatus(int idDevice) {
        ResultSet r = null;
        PreparedStatement p = null;
        FM1120ConnectionHealth info = null;
        try {
            String comando = "select * from connection_health_current where (device_id=?) ;";
            p = this.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            r = p.executeQuery();
            boolean hasData = false;
            if (r.next()) {
                int device_id = r.getInt(1);
                String event = r.getString(2);
                long time_millis = r.getLong(3);
                String time_text = r.getString(4);
                info = new FM1120ConnectionHealth(device_id, event, time_millis, time_text);
                hasData = true;
            }
            // hasData separates a missing row from a row that was read, so a device with no row
            // gets the NO_DATA placeholder instead of null.
            if (!hasData) {
                info = new FM1120ConnectionHealth(idDevice, "NO_DATA", 0L, "");
            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return info;
        } catch (Exception e2) {
            this.logger.error("Exception", e2);
            try {
                r.close();
                p.close();
            } catch (Exception e3) {
            }
            return null;
        } catch (Throwable th) {
            try {
                r.close();
                p.close();
            } catch (Exception e4) {
            }
            throw th;
        }
    }

    /**
     * Stores one set of dashboard readings. The values arrive as boxed Double, and setDouble takes
     * a primitive. A null argument therefore throws a NullPointerException on unboxing, and the
     * method returns false without inserting, so absent readings cannot be stored as SQL NULL.
     */
    public boolean insertDashDisplayInfo(int device_id, long time_date_millis, String time_date_text, Double washer_fluid_level, Double fuel_level, Double engine_fuel_filter_diff_pressure, Double engine_oil_filter_diff_pressure, Double cargo_ambient_temperature) {
        PreparedStatement p = null;
        try {
            String update = "insert into j1939_dash_display_history ( device_id, time_date_millis, time_date_text, washer_fluid_level, fuel_level, engine_fuel_filter_diff_pressure, engine_oil_filter_diff_pressure, cargo_ambient_temperature) values (?,?,?,?,?,?,?,?)";
            this.logger.debug(update);
            p = this.conn.prepareStatement(update);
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
            this.logger.error("Exception", e);
            return false;
        } finally {
            this.logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Stores the engine's total hours and revolutions with their time. Like insertDashDisplayInfo,
     * a null Double makes unboxing fail, so the method returns false.
     */
    public boolean insertEngineHoursRevolutionsInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_hours_of_operation, Double engine_total_revolutions) {
        PreparedStatement p = null;
        try {
            String update = "insert into j1939_engine_hours_revolutions_history ( device_id, time_date_millis, time_date_text, engine_total_hours_of_operation, engine_total_revolutions) values (?,?,?,?,?)";
            this.logger.debug(update);
            p = this.conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setLong(2, time_date_millis);
            p.setString(3, time_date_text);
            p.setDouble(4, engine_total_hours_of_operation);
            p.setDouble(5, engine_total_revolutions);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        } finally {
            this.logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Stores total and trip fuel used with their time. A null Double fails on unboxing, so the
     * method returns false without inserting.
     */
    public boolean insertEngineFuelConsumptionLiquidInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_fuel_used, Double engine_trip_fuel_used) {
        PreparedStatement p = null;
        try {
            String update = "insert into j1939_fuel_consumption_liquid_history ( device_id, time_date_millis, time_date_text, engine_total_fuel_used, engine_trip_fuel_used) values (?,?,?,?,?)";
            this.logger.debug(update);
            p = this.conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setLong(2, time_date_millis);
            p.setString(3, time_date_text);
            p.setDouble(4, engine_total_fuel_used);
            p.setDouble(5, engine_trip_fuel_used);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        } finally {
            this.logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Stores the idle fuel used and idle hours with their time. A null Double in either argument
     * makes the method return false.
     */
    public boolean insertIdleOperationInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_idle_fuel_used, Double engine_total_idle_hours) {
        PreparedStatement p = null;
        try {
            String update = "insert into j1939_idle_operation_history ( device_id, time_date_millis, time_date_text, engine_total_idle_fuel_used, engine_total_idle_hours) values (?,?,?,?,?)";
            this.logger.debug(update);
            p = this.conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setLong(2, time_date_millis);
            p.setString(3, time_date_text);
            p.setDouble(4, engine_total_idle_fuel_used);
            p.setDouble(5, engine_total_idle_hours);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        } finally {
            this.logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Stores trip and total vehicle distance with their time. A null Double fails on unboxing, so
     * the method returns false.
     */
    public boolean insertVehicleDistanceInfo(int device_id, long time_date_millis, String time_date_text, Double trip_distance, Double total_vehicle_distance) {
        PreparedStatement p = null;
        try {
            String update = "insert into j1939_vehicle_distance_history ( device_id, time_date_millis, time_date_text, trip_distance, total_vehicle_distance) values (?,?,?,?,?)";
            this.logger.debug(update);
            p = this.conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setLong(2, time_date_millis);
            p.setString(3, time_date_text);
            p.setDouble(4, trip_distance);
            p.setDouble(5, total_vehicle_distance);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        } finally {
            this.logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Stores total vehicle hours and power take-off hours with their time. A null Double in either
     * argument makes the method return false.
     */
    public boolean insertVehicleHoursInfo(int device_id, long time_date_millis, String time_date_text, Double total_vehicle_hours, Double total_powertakeoff_hours) {
        PreparedStatement p = null;
        try {
            String update = "insert into j1939_vehicle_hours_history ( device_id, time_date_millis, time_date_text, total_vehicle_hours, total_powertakeoff_hours) values (?,?,?,?,?)";
            this.logger.debug(update);
            p = this.conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setLong(2, time_date_millis);
            p.setString(3, time_date_text);
            p.setDouble(4, total_vehicle_hours);
            p.setDouble(5, total_powertakeoff_hours);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        } finally {
            this.logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Appends a power event of type eventType. getPowerEventsCountWithinInterval counts these rows
     * per type and time range, and deletePowerEventsOlderThan prunes them.
     */
    public boolean insertPowerEvent(int device_id, int eventType, long timeMillis, String timeText) {
        PreparedStatement p = null;
        try {
            String update = "insert into power_events ( device_id, power_event, time_millis, time_text) values (?,?,?,?)";
            this.logger.debug(update);
            p = this.conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setInt(2, eventType);
            p.setLong(3, timeMillis);
            p.setString(4, timeText);
            p.executeUpdate();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        } finally {
            this.logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Counts the device's events of eventType with time_millis in [startTime, endTime], both ends
     * included. count(*) returns one row even when nothing matches, so a normal result is a
     * number, 0 included. null means the query failed or the count could not be read.
     */
    public Integer getPowerEventsCountWithinInterval(int deviceId, int eventType, long startTime, long endTime) {
        String comando = "";
        comando = "select count(*) from power_events where (device_id=? and time_millis >= ? and time_millis <= ? and power_event=?);";
        Integer count = null;
        try {
            PreparedStatement p = this.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            p.setInt(4, eventType);
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    count = r.getInt(1);
                    break;
                } catch (Exception e) {
                }
            }
            r.close();
            p.close();
            return count;
        } catch (Exception e2) {
            this.logger.error("Exception", e2);
            return null;
        }
    }

    /**
     * Deletes the device's power events with time_millis strictly before compareTime. Returns true
     * whenever the statement runs.
     */
    public boolean deletePowerEventsOlderThan(int deviceId, long compareTime) {
        try {
            String update = "delete from power_events where ( device_id=? and time_millis< ?)";
            this.logger.debug(update);
            PreparedStatement p = this.conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Stores one fuel level reading with position data and an event label.
     * getFuelAlertsWithinInterval later selects the rows labelled fuel_alert or fuel_tanking.
     * readValue is widened to double for its column. A null change_liters or change_percentage
     * makes unboxing fail, so the method returns false.
     */
    public boolean insertAnalogReadFuelInfo(int device_id, long time_date_millis, String time_date_text, int readValue, double percentage, float liters, int locationType, float latitude, float longitude, String speed, int bearing, boolean isReserve, String event, Float change_liters, Float change_percentage) {
        PreparedStatement p = null;
        try {
            String update = "insert into analog_read_fuel_history ( device_id, time_date_millis, time_date_text, read_value, percentage, liters, locationType, latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            this.logger.debug(update);
            p = this.conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setLong(2, time_date_millis);
            p.setString(3, time_date_text);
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
            this.logger.error("Exception", e);
            return false;
        } finally {
            this.logger.debug("entra al finally");
            try {
                p.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Returns the device's newest fuel reading later than minTime. The subquery finds the largest
     * time_date_millis after minTime. If there is none, it yields NULL, the equality matches
     * nothing, and a default reading is returned with time 0, level 0, locationType 3 and speed
     * "0". null comes back only when the query or a column read fails.
     */
    public FM1120AnalogFuel getLastFuelRead(int deviceId, long minTime) {
        String innerQuery = "(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";
        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = " + innerQuery + ") );";
        this.logger.debug(comando);
        FM1120AnalogFuel lastFuelRead = null;
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = this.conn.prepareStatement(comando);
            // Binding follows placeholder order in the final text: the outer device_id first, then
            // the subquery's device_id and minTime. For device 7 and minTime 1000, the bindings
            // are 1 to 7, 2 to 7 and 3 to 1000.
            p.setInt(1, deviceId);
            p.setInt(2, deviceId);
            p.setLong(3, minTime);
            r = p.executeQuery();
            // If several rows share the maximum time, only the first one returned is used.
            // Positions from 3 on follow insertAnalogReadFuelInfo's columns from time_date_millis
            // onward. Positions 1 and 2 are not read, and deviceId comes from the argument.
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
                lastFuelRead = new FM1120AnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
            }
            if (lastFuelRead == null) {
                lastFuelRead = new FM1120AnalogFuel(deviceId, 0L, "", 0, Float.valueOf(0.0f), Float.valueOf(0.0f), 3, 0.0f, 0.0f, "0", 0, false, "", 0.0f, 0.0f);
            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
        } catch (Exception e2) {
            this.logger.error("Exception", e2);
            try {
                r.close();
                p.close();
            } catch (Exception e3) {
            }
        } catch (Throwable th) {
            try {
                r.close();
                p.close();
            } catch (Exception e4) {
            }
            throw th;
        }
        return lastFuelRead;
    }

    /**
     * Returns every fuel reading of the device with time in [from, to], in ascending time. Rows
     * that fail to read are dropped without logging. A failed query yields an empty or partial
     * Vector after logging.
     */
    public Vector getFuelReadsWithinInterval(int deviceId, long from, long to) {
        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";
        this.logger.debug(comando);
        Vector fuelReads = new Vector();
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = this.conn.prepareStatement(comando);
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
                    FM1120AnalogFuel fuelRead = new FM1120AnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
                    fuelReads.add(fuelRead);
                } catch (Exception e) {
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception e2) {
            }
        } catch (Exception e3) {
            this.logger.error("Exception", e3);
            try {
                r.close();
                p.close();
            } catch (Exception e4) {
            }
        } catch (Throwable th) {
            try {
                r.close();
                p.close();
            } catch (Exception e5) {
            }
            throw th;
        }
        return fuelReads;
    }

    /**
     * Same as getFuelReadsWithinInterval, but only rows whose event is exactly fuel_alert or
     * fuel_tanking; any other label, or NULL, is left out.
     */
    public Vector getFuelAlertsWithinInterval(int deviceId, long from, long to) {
        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";
        this.logger.debug(comando);
        Vector fuelReads = new Vector();
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = this.conn.prepareStatement(comando);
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
                    FM1120AnalogFuel fuelRead = new FM1120AnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
                    fuelReads.add(fuelRead);
                } catch (Exception e) {
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception e2) {
            }
        } catch (Exception e3) {
            this.logger.error("Exception", e3);
            try {
                r.close();
                p.close();
            } catch (Exception e4) {
            }
        } catch (Throwable th) {
            try {
                r.close();
                p.close();
            } catch (Exception e5) {
            }
            throw th;
        }
        return fuelReads;
    }

    /**
     * Queues an email row with id passed as NULL, leaving its value to the database.
     * getMailsToSend selects these rows by status, queue time and attempts, and updateEmailStatus
     * changes one of them by its id.
     */
    public boolean insertEmail(int deviceId, String messageType, String addresses, long queueTimeMillis, String queueTimeText, String currentStatus, int attempts, long statusTimeMillis, String statusTimeText, String subject, String content) {
        try {
            String update = "insert into emails (id, device_id, message_type, addresses, queue_time_millis, queue_time_text,current_status,attempts,status_time_millis,status_time_text,subject,content ) values (NULL,?,?,?,?,?,?,?,?,?,?,?)";
            this.logger.debug(update);
            PreparedStatement p = this.conn.prepareStatement(update);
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
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Returns emails of any device queued at or after from, whose current_status equals status and
     * whose attempts are at most the given value. The query has no ORDER BY, so the order is
     * whatever the database returns. Positions 6 and 10, the text times in insertEmail's column
     * order, are not read.
     */
    public Vector getMailsToSend(String status, long from, int attempts) {
        String comando = "SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";
        this.logger.debug(comando);
        Vector emails = new Vector();
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = this.conn.prepareStatement(comando);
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
            try {
                r.close();
                p.close();
            } catch (Exception e2) {
            }
        } catch (Exception e3) {
            this.logger.error("Exception", e3);
            try {
                r.close();
                p.close();
            } catch (Exception e4) {
            }
        } catch (Throwable th) {
            try {
                r.close();
                p.close();
            } catch (Exception e5) {
            }
            throw th;
        }
        return emails;
    }

    /**
     * Overwrites one email's status, status time and attempts by id. attempts is set to the given
     * value, not incremented, so the caller passes the new total. Returns true even when no row
     * has that id.
     */
    public boolean updateEmailStatus(int id, String currentStatus, long statusTimeMillis, String statusTimeText, int attempts) {
        try {
            String update = "update emails set current_status=?,status_time_millis=?, status_time_text=?, attempts=?  where (id=?)";
            this.logger.debug(update);
            PreparedStatement p = this.conn.prepareStatement(update);
            p.setString(1, currentStatus);
            p.setLong(2, statusTimeMillis);
            p.setString(3, statusTimeText);
            p.setInt(4, attempts);
            p.setInt(5, id);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Returns the device's stored commands inserted strictly after compareTime, oldest first, as
     * ReadCommand objects built from positions 3 and 4. A failed query is logged and returns the
     * Vector collected so far.
     */
    @Override
    public Vector getRecentDeviceLoggerCommands(int deviceId, long compareTime) {
        String comando = "";
        comando = "select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";
        this.logger.debug(comando);
        Vector commands = new Vector();
        try {
            PreparedStatement p = this.conn.prepareStatement(comando);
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
                    continue;
                }
                commands.addElement(info);
            }
            r.close();
            p.close();
        } catch (Exception e2) {
            this.logger.error("Exception", e2);
        }
        return commands;
    }

    /**
     * Returns the device's queued commands whose status is in includeList, in ascending id.
     * includeList is pasted into the IN clause as written, so it must already be a valid SQL value
     * list with its own quotes, such as 'a','b'. An empty string gives in (), which fails, and an
     * empty list is returned after logging.
     */
    public ArrayList<FM1120Command> getPendingCommands(int deviceId, String includeList) {
        String comando = "";
        PreparedStatement p = null;
        ResultSet r = null;
        comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time  from command_queue where (device_id=? and status in (" + includeList + ") )  order by id;";
        ArrayList<FM1120Command> commands = new ArrayList<>();
        try {
            p = this.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            r = p.executeQuery();
            FM1120Command cmd = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    long externalId = r.getLong(3);
                    String command = r.getString(4);
                    // retry is read as a boolean, while insertCommandToSend writes it as an int. A
                    // stored 0 reads as false and a stored 1 as true.
                    boolean retry = r.getBoolean(5);
                    int tries = r.getInt(6);
                    String status = r.getString(7);
                    String statusReason = r.getString(8);
                    Long statusTime = r.getLong(9);
                    Long insertTime = r.getLong(10);
                    Long lastTryTime = r.getLong(11);
                    // The constructor takes insertTime and lastTryTime before the status fields,
                    // unlike the column order. deviceId comes from the argument, since the WHERE
                    // clause fixes it.
                    cmd = new FM1120Command(id, deviceId, externalId, command, retry, tries, insertTime, lastTryTime, status, statusReason, statusTime);
                } catch (Exception e) {
                    continue;
                }
                commands.add(cmd);
            }
            try {
                r.close();
            } catch (Exception e2) {
            }
            try {
                p.close();
            } catch (Exception e3) {
            }
        } catch (Exception e4) {
            this.logger.error("Exception", e4);
            try {
                r.close();
            } catch (Exception e5) {
            }
            try {
                p.close();
            } catch (Exception e6) {
            }
        } catch (Throwable th) {
            try {
                r.close();
            } catch (Exception e7) {
            }
            try {
                p.close();
            } catch (Exception e8) {
            }
            throw th;
        }
        return commands;
    }

    /**
     * Adds a command to command_queue and returns its generated id. Returns null when no key comes
     * back or when the insert fails, so a caller cannot tell those two cases apart from the return
     * value.
     */
    public Integer insertCommandToSend(int deviceId, long externalId, String command, int retry, int tries, String status, String statusReason, long statusTime, long insertTime, long lastTryTime, String insertTimeText, String statusTimeText) {
        ResultSet rs = null;
        PreparedStatement p = null;
        Integer num;
        try {
            String update = "insert into command_queue (device_id, external_id, command, retry, tries, status, status_reason, status_time,insert_time,last_try_time,insert_time_text,status_time_text ) values (?,?,?,?,?,?,?,?,?,?,?,?)";
            this.logger.debug(update);
            int generatedId = -1;
            // The second argument, 1, equals Statement.RETURN_GENERATED_KEYS. It makes
            // getGeneratedKeys below return the new row's id.
            p = this.conn.prepareStatement(update, 1);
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
            rs = p.getGeneratedKeys();
            if (rs.next()) {
                generatedId = rs.getInt(1);
            }
            // No generated key means the insert id is unknown
            if (generatedId == -1) {
                num = null;
            } else {
                num = new Integer(generatedId);
            }
            try {
                rs.close();
            } catch (Exception e6) {
            }
            try {
                p.close();
            } catch (Exception e7) {
            }
            return num;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            num = null;
            try {
                rs.close();
            } catch (Exception e2) {
            }
            try {
                p.close();
            } catch (Exception e3) {
            }
            return num;
        } catch (Throwable th) {
            try {
                rs.close();
            } catch (Exception e4) {
            }
            try {
                p.close();
            } catch (Exception e5) {
            }
            throw th;
        }
    }

    /**
     * Sets the status, reason and status time of one queued command by id. Returns true only when
     * exactly one row was updated, so an unknown id gives 0 rows and false. p is closed right
     * after the update and again below, which is harmless because closing a closed JDBC statement
     * has no effect.
     */
    public boolean updateCommandStatusTime(int id, String status, String statusReason, long statusTime, String statusTimeText) {
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            String command = "update command_queue set status=?,status_reason=?,status_time=?,status_time_text=? where (id=?);";
            p = this.conn.prepareStatement(command);
            p.setString(1, status);
            p.setString(2, statusReason);
            p.setLong(3, statusTime);
            p.setString(4, statusTimeText);
            p.setInt(5, id);
            int result = p.executeUpdate();
            p.close();
            if (result == 1) {
                try {
                    r.close();
                } catch (Exception e) {
                }
                try {
                    p.close();
                } catch (Exception e2) {
                }
                return true;
            }
            try {
                r.close();
            } catch (Exception e3) {
            }
            try {
                p.close();
            } catch (Exception e4) {
            }
            return false;
        } catch (Exception e5) {
            this.logger.error("Exception", e5);
            try {
                r.close();
            } catch (Exception e6) {
            }
            try {
                p.close();
            } catch (Exception e7) {
            }
            return false;
        } catch (Throwable th) {
            try {
                r.close();
            } catch (Exception e8) {
            }
            try {
                p.close();
            } catch (Exception e9) {
            }
            throw th;
        }
    }

    /**
     * Adds one to tries inside the UPDATE itself, so the current count never has to be read first,
     * and stamps last_try_time. Returns true only when exactly one row changed.
     */
    public boolean incrementCommandRetries(int id, long retryTime) {
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            String command = "update command_queue set tries=tries+1,last_try_time=? where (id=?);";
            p = this.conn.prepareStatement(command);
            p.setLong(1, retryTime);
            p.setInt(2, id);
            int result = p.executeUpdate();
            p.close();
            if (result == 1) {
                try {
                    r.close();
                } catch (Exception e) {
                }
                try {
                    p.close();
                } catch (Exception e2) {
                }
                return true;
            }
            try {
                r.close();
            } catch (Exception e3) {
            }
            try {
                p.close();
            } catch (Exception e4) {
            }
            return false;
        } catch (Exception e5) {
            this.logger.error("Exception", e5);
            try {
                r.close();
            } catch (Exception e6) {
            }
            try {
                p.close();
            } catch (Exception e7) {
            }
            return false;
        } catch (Throwable th) {
            try {
                r.close();
            } catch (Exception e8) {
            }
            try {
                p.close();
            } catch (Exception e9) {
            }
            throw th;
        }
    }

    /**
     * Lists each device id once that has a command with status in includeList inserted strictly
     * after from. includeList follows the same verbatim rule as in getPendingCommands. The order
     * is whatever the database returns, since there is no ORDER BY.
     */
    public ArrayList<Integer> getDevicesWithPendingCommands(String includeList, long from) {
        String comando = "";
        PreparedStatement p = null;
        ResultSet r = null;
        comando = "select distinct command_queue.device_id  from command_queue where (status in (" + includeList + ") and insert_time>?) ;";
        ArrayList<Integer> devices = new ArrayList<>();
        try {
            p = this.conn.prepareStatement(comando);
            p.setLong(1, from);
            r = p.executeQuery();
            while (r.next()) {
                try {
                    devices.add(Integer.valueOf(r.getInt(1)));
                } catch (Exception e) {
                }
            }
            try {
                r.close();
            } catch (Exception e2) {
            }
            try {
                p.close();
            } catch (Exception e3) {
            }
        } catch (Exception e4) {
            this.logger.error("Exception", e4);
            try {
                r.close();
            } catch (Exception e5) {
            }
            try {
                p.close();
            } catch (Exception e6) {
            }
        } catch (Throwable th) {
            try {
                r.close();
            } catch (Exception e7) {
            }
            try {
                p.close();
            } catch (Exception e8) {
            }
            throw th;
        }
        return devices;
    }

    /**
     * Returns the queued command with this id. Returns null when no row exists, when a column read
     * fails, or when the query fails, and these three cases are not distinguished.
     */
    public FM1120Command getCommandInfo(int commandId) {
        String comando = "";
        PreparedStatement p = null;
        ResultSet r = null;
        comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time  from command_queue where (id=?);";
        FM1120Command cmd = null;
        try {
            p = this.conn.prepareStatement(comando);
            p.setInt(1, commandId);
            r = p.executeQuery();
            if (r.next()) {
                try {
                    int id = r.getInt(1);
                    int deviceId = r.getInt(2);
                    long externalId = r.getLong(3);
                    String command = r.getString(4);
                    boolean retry = r.getBoolean(5);
                    int tries = r.getInt(6);
                    String status = r.getString(7);
                    String statusReason = r.getString(8);
                    Long statusTime = r.getLong(9);
                    Long insertTime = r.getLong(10);
                    Long lastTryTime = r.getLong(11);
                    cmd = new FM1120Command(id, deviceId, externalId, command, retry, tries, insertTime, lastTryTime, status, statusReason, statusTime);
                } catch (Exception e) {
                }
            }
            try {
                r.close();
            } catch (Exception e2) {
            }
            try {
                p.close();
            } catch (Exception e3) {
            }
            return cmd;
        } catch (Exception e4) {
            this.logger.error("Exception", e4);
            try {
                r.close();
            } catch (Exception e5) {
            }
            try {
                p.close();
            } catch (Exception e6) {
            }
            return null;
        } catch (Throwable th) {
            try {
                r.close();
            } catch (Exception e7) {
            }
            try {
                p.close();
            } catch (Exception e8) {
            }
            throw th;
        }
    }

    /**
     * Counts emails of all devices queued strictly after compareTime. count returns one row even
     * when nothing matches, so 0 comes back in that case, and null signals a failed query.
     */
    public Integer getEmailCountWithinInterval(long compareTime) {
        String comando = "select count(id) from emails where queue_time_millis > " + compareTime + ";";
        ResultSet r = null;
        Statement p = null;
        try {
            p = this.conn.createStatement();
            r = p.executeQuery(comando);
            Integer count = null;
            if (r.next()) {
                count = r.getInt(1);
            }
            try {
                r.close();
            } catch (Exception e4) {
            }
            try {
                p.close();
            } catch (Exception e5) {
            }
            return count;
        } catch (Exception e6) {
            this.logger.error("Exception", e6);
            try {
                r.close();
            } catch (Exception e7) {
            }
            try {
                p.close();
            } catch (Exception e8) {
            }
            return null;
        } catch (Throwable th) {
            try {
                r.close();
            } catch (Exception e9) {
            }
            try {
                p.close();
            } catch (Exception e10) {
            }
            throw th;
        }
    }

    /**
     * Sums odometer_increase for the device over [from, to]. With no matching rows, SUM is NULL
     * and getFloat maps SQL NULL to 0, so 0.0 comes back rather than null; null appears only on
     * failure.
     */
    public Float getOdometerIncreaseWithinInterval(int deviceId, long from, long to) {
        String comando = "";
        comando = "select sum(odometer_increase) from odometer_reads where (device_id=? and time_date_millis >= ? and time_date_millis <= ? );";
        Float sum = null;
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = this.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, from);
            p.setLong(3, to);
            r = p.executeQuery();
            while (true) {
                if (!r.next()) {
                    break;
                }
                try {
                    // The aggregate has a single row, so the loop reads it once and breaks.
                    // Narrowing the sum to float keeps about seven significant digits: a total of
                    // 123456789 comes back as 123456792.
                    sum = r.getFloat(1);
                    break;
                } catch (Exception e) {
                }
            }
            try {
                r.close();
            } catch (Exception e2) {
            }
            try {
                p.close();
            } catch (Exception e3) {
            }
            return sum;
        } catch (Exception e4) {
            this.logger.error("Exception", e4);
            try {
                r.close();
            } catch (Exception e5) {
            }
            try {
                p.close();
            } catch (Exception e6) {
            }
            return null;
        } catch (Throwable th) {
            try {
                r.close();
            } catch (Exception e7) {
            }
            try {
                p.close();
            } catch (Exception e8) {
            }
            throw th;
        }
    }
}
