/*
 * Persists and queries device tracking data through one JDBC connection held in the public conn
 * field. conectar opens that connection, validateIfIsConnectedToDB probes it and desconectar
 * closes it, and every query method uses it, so conectar has to succeed first; otherwise most
 * calls fail on a null connection and return their failure value. Position reports are appended to
 * sp_melvabex_results as history and written into last_result as one overwritten row per key, and
 * the read methods rebuild GL300MResultPoint objects from the rows by column position. Other
 * methods store keepalives, raw frames, received and queued commands, digital and analog input
 * events with their e-mail notification rules, fuel reads, J1939 counters, connection health and
 * an e-mail queue, and paired delete methods prune those tables by time. Almost every method
 * catches its own exceptions, logs them and reports failure as false, null, 0 or a partly filled
 * collection instead of throwing.
 */
package melvabex;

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

public class GL300MDBMethods_Results extends GenericResultsDB
{

    /**
     * Messages go to the logger registered for GL300MDBMethods, not for this class, so the debug
     * and error output here is filtered by that category's configured level.
     */
    Logger logger = Logger.getLogger(GL300MDBMethods.class);
    /**
     * The single connection that all methods share. It stays null until conectar succeeds, and
     * desconectar does not clear it. Because the field is public, other code can replace or reuse
     * it, and each method uses whatever the field holds at the moment of the call.
     */
    public Connection conn = null;

    /**
     * Returns true only when a connection exists and the driver confirms it within 10 seconds. A
     * null field returns false before any driver call, and any exception thrown by the check is
     * logged and treated as not connected.
     */
    public boolean validateIfIsConnectedToDB()
    {
        try
        {
            if (conn == null)
            {
                return (false);
            }
            // isValid takes its timeout in seconds and returns false for a closed connection,
            // which covers the state that desconectar leaves behind.
            boolean valid = conn.isValid(10);
            logger.debug("CONEXION ES VALIDA MYSQL " + valid);
            return (valid);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Closes the shared connection and ignores every failure, including the NullPointerException
     * raised when conectar never succeeded. The field still holds the closed object afterwards, so
     * later queries fail inside their own try blocks and return their failure values.
     */
    @Override
    public void desconectar()
    {
        Connection conn = this.conn;
        try
        {
            conn.close();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Opens the shared connection. It loads the driver class named by driverBaseDatos, connects to
     * urlBaseDatos with user, password and useSSL properties, and stores the result in conn.
     * Returns true on success. An SQLException is logged and printed, while any other failure,
     * such as an unknown driver class, is only printed; both return false.
     */
    @Override
    public boolean conectar(String driverBaseDatos,
            String urlBaseDatos,
            String userName,
            String password)
    {
        try
        {
            // Loading the class lets an older driver register itself with DriverManager. The
            // created instance is thrown away.
            Class.forName(driverBaseDatos).newInstance();
            Properties connectionProps = new Properties();
            connectionProps.put("user", userName);
            connectionProps.put("password", password);
            // The connection explicitly asks for SSL, used whenever the server offers it.
            connectionProps.put("useSSL", "true");

            // The field is assigned only after getConnection returns, so a failed attempt leaves
            // conn holding whatever it held before.
            this.conn = DriverManager.getConnection(urlBaseDatos, connectionProps);
            return (true);
        }
        catch (SQLException sqle)
        {
            logger.error("SQL Exception", sqle);
            sqle.printStackTrace();
            return (false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return (false);
        }
    }

    /**
     * Appends one position report to sp_melvabex_results and returns true once executeUpdate
     * completes. Any exception, including the one caused by a null conn, is logged and gives
     * false. insertLastResult writes the same 33 values in the same order into last_result.
     */
    public boolean insertResult(int idDevice,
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
            String MCC,
            String MNC,
            String LAC,
            String CID,
            int bearing,
            int externalEventId,
            String externalEventSource,
            String externalEventName,
            String externalEventCategory,
            String externalEventParams,
            String ignition,
            int analog1,
            int analog2,
            long odometer,
            boolean hasAnalog1,
            boolean hasAnalog2,
            int catAnalog1,
            int catAnalog2,
            String evtAnalog1,
            String evtAnalog2,
            String otherParams,
            int accuracy)
    {
        try
        {
            // idresult is written as the literal NULL, so its value comes from the table
            // definition. The 33 question marks match the 33 columns after it, one for each setter
            // below.
            String update = "insert into sp_melvabex_results "
                    + "(idresult, iddevice, latitude, longitude, devicetime, "
                    + "timeInText,"
                    + "locationType,"
                    + "battery,"
                    + "serverreadtime,"
                    + "eventType,"
                    + "zoneId,"
                    + "speed,"
                    + "MCC,"
                    + "MNC,"
                    + "LAC,"
                    + "CID,"
                    + "bearing,"
                    + "external_event_id,"
                    + "external_event_source,"
                    + "external_event_name,"
                    + "external_event_category,"
                    + "external_event_params,"
                    + "ignition,"
                    + "analog1,"
                    + "analog2,"
                    + "has_analog1,"
                    + "has_analog2,"
                    + "cat_analog1,"
                    + "cat_analog2,"
                    + "evt_analog1,"
                    + "evt_analog2,"
                    + "odometer_read,"
                    + "other_params,"
                    + "accuracy "
                    + " ) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            logger.debug(update);
            int generatedId = -1;
            // Placeholder positions run from 1 to 33 in the column order listed in the SQL. A new
            // column needs its name in the list, another question mark, and a setter at the
            // matching index.
            PreparedStatement p = conn.prepareStatement(update);

            p.setInt(1, idDevice);
            p.setFloat(2, latitude);
            p.setFloat(3, longitude);
            p.setLong(4, time);
            // The text column is derived from time with Date.toString, which formats in the JVM
            // default time zone. The same millisecond value therefore produces different text on
            // hosts set to different zones.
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
            // odometer is bound at position 31 for odometer_read, after all the analog fields,
            // even though it comes before hasAnalog1 in the parameter list.
            p.setLong(31, odometer);
            p.setString(32, otherParams);
            p.setInt(33, accuracy);
            // Any SQLException raised here, such as a constraint violation, goes to the catch and
            // the method returns false.
            p.executeUpdate();
            p.close();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Writes the latest report into last_result. The insert adds a row, and when it collides with
     * an existing unique key, the ON DUPLICATE KEY UPDATE part overwrites that row with the same
     * values instead. The overwrite is unconditional: the report written last wins, even if its
     * devicetime is older than the stored one. Returns true on success and false after logging any
     * exception.
     */
    public boolean insertLastResult(int idDevice,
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
            String MCC,
            String MNC,
            String LAC,
            String CID,
            int bearing,
            int externalEventId,
            String externalEventSource,
            String externalEventName,
            String externalEventCategory,
            String externalEventParams,
            String ignition,
            int analog1,
            int analog2,
            long odometer,
            boolean hasAnalog1,
            boolean hasAnalog2,
            int catAnalog1,
            int catAnalog2,
            String evtAnalog1,
            String evtAnalog2,
            String otherParams,
            int accuracy)
    {
        try
        {
            // The statement has 65 placeholders. The 33 in VALUES are bound at 1 to 33, and the 32
            // in the update list are bound at 34 to 65. iddevice appears only in VALUES, so the
            // update list starts at latitude.
            String update = "insert into last_result "
                    + "(iddevice, latitude, longitude, devicetime, "
                    + "timeInText,"
                    + "locationType,"
                    + "battery,"
                    + "serverreadtime,"
                    + "eventType,"
                    + "zoneId,"
                    + "speed,"
                    + "MCC,"
                    + "MNC,"
                    + "LAC,"
                    + "CID,"
                    + "bearing,"
                    + "external_event_id,"
                    + "external_event_source,"
                    + "external_event_name,"
                    + "external_event_category,"
                    + "external_event_params,"
                    + "ignition,"
                    + "analog1,"
                    + "analog2,"
                    + "has_analog1,"
                    + "has_analog2,"
                    + "cat_analog1,"
                    + "cat_analog2,"
                    + "evt_analog1,"
                    + "evt_analog2,"
                    + "odometer_read,"
                    + "other_params,"
                    + "accuracy "
                    + " ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
                    + "  ON DUPLICATE KEY UPDATE "
                    + " latitude=?, "
                    + "longitude=?, "
                    + "devicetime=?, "
                    + "timeInText=?,"
                    + "locationType=?,"
                    + "battery=?,"
                    + "serverreadtime=?,"
                    + "eventType=?,"
                    + "zoneId=?,"
                    + "speed=?,"
                    + "MCC=?,"
                    + "MNC=?,"
                    + "LAC=?,"
                    + "CID=?,"
                    + "bearing=?,"
                    + "external_event_id=?,"
                    + "external_event_source=?,"
                    + "external_event_name=?,"
                    + "external_event_category=?,"
                    + "external_event_params=?,"
                    + "ignition=?,"
                    + "analog1=?,"
                    + "analog2=?,"
                    + "has_analog1=?,"
                    + "has_analog2=?,"
                    + "cat_analog1=?,"
                    + "cat_analog2=?,"
                    + "evt_analog1=?,"
                    + "evt_analog2=?,"
                    + "odometer_read=?,"
                    + "other_params=?,"
                    + "accuracy=? "
                    + ";";

            logger.debug(update);
            int generatedId = -1;
            PreparedStatement p = conn.prepareStatement(update);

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
            p.setInt(33, accuracy);
            // Second copy of the values, for the update list. Each update position is the insert
            // position plus 32: latitude moves from 2 to 34 and accuracy from 33 to 65.
            p.setFloat(34, latitude);
            p.setFloat(35, longitude);
            p.setLong(36, time);
            // Computed again from time, so it gives the same text as position 5.
            p.setString(37, new Date(time).toString());
            p.setInt(38, locationType);
            p.setString(39, battery);
            p.setLong(40, serverReadTime);
            p.setInt(41, eventType);
            p.setInt(42, zoneId);
            p.setString(43, speed);
            p.setString(44, MCC);
            p.setString(45, MNC);
            p.setString(46, LAC);
            p.setString(47, CID);
            p.setInt(48, bearing);
            p.setInt(49, externalEventId);
            p.setString(50, externalEventSource);
            p.setString(51, externalEventName);
            p.setString(52, externalEventCategory);
            p.setString(53, externalEventParams);
            p.setString(54, ignition);
            p.setInt(55, analog1);
            p.setInt(56, analog2);
            p.setBoolean(57, hasAnalog1);
            p.setBoolean(58, hasAnalog2);
            p.setInt(59, catAnalog1);
            p.setInt(60, catAnalog2);
            p.setString(61, evtAnalog1);
            p.setString(62, evtAnalog2);
            p.setLong(63, odometer);
            p.setString(64, otherParams);
            p.setInt(65, accuracy);

            // The affected-row count is not used, so both the insert path and the overwrite path
            // return true.
            p.executeUpdate();
            p.close();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Returns the device's reports whose devicetime lies between startTime and endTime, both ends
     * included, oldest first. With ignoreEventsWithoutGPS set, only rows with locationType 0 or 1
     * are kept. Rows that fail to map are skipped and a query failure is logged; a list is always
     * returned, empty rather than null when nothing was read.
     */
    public ArrayList<GL300MResultPoint> getResultPointsWithinInterval(int deviceId,
            long startTime,
            long endTime,
            boolean ignoreEventsWithoutGPS)
    {
        String comando = "";

        // The two statements differ only in the locationType condition. Both use the same three
        // placeholders, so the setters below work for either text.
        if (ignoreEventsWithoutGPS)
        {
            comando = "select * from sp_melvabex_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
        }
        else
        {
            comando = "select * from sp_melvabex_results where (iddevice=? and devicetime >= ? and devicetime <= ? )  order by devicetime;";

        }

        logger.debug(comando);
        ArrayList<GL300MResultPoint> pointsInfo = new ArrayList<GL300MResultPoint>();
        try
        {
            PreparedStatement p = conn.prepareStatement(comando);
            // deviceId is bound with setLong even though it is an int; widening does not change
            // the value.
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            ResultSet r = p.executeQuery();
            GL300MResultPoint point = null;
            // Columns are read by position from "select *", so the index numbers depend on the
            // physical column order of sp_melvabex_results: 1 idresult, 2 iddevice and so
            // on. A reordered or inserted column shifts every index after it.
            while (r.next())
            {
                try
                {
                    int resultId = r.getInt(1);
                    int device = r.getInt(2);
                    Float latitude = r.getFloat(3);
                    Float longitude = r.getFloat(4);
                    Long time = r.getLong(5);
                    String timeInText = r.getString(6);
                    int locationType = r.getInt(7);
                    // eventType is read from position 10 and position 11 is never read, so the
                    // point carries nothing from that column. Primitive getters turn SQL NULL into
                    // 0 or false, and getString returns null.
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
                    int accuracy = r.getInt(34);

                    // The constructor order is not the column order: device comes before resultId,
                    // and eventType comes after CID. resultId from position 1 lets callers refer
                    // back to the stored row.
                    point = new GL300MResultPoint(device, resultId,
                            latitude,
                            longitude, time, timeInText,
                            locationType, battery, serverReadTime,
                            speed, MCC, MNC, LAC, CID, eventType, bearing,
                            externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition,
                            analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams,accuracy);

                }
                catch (Exception e)
                {
                    // A row that fails to map is dropped without logging and the loop goes on to
                    // the next row, so one bad row does not lose the rest.
                    continue;
                }
                pointsInfo.add(point);
            }
            r.close();
            p.close();
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
        // Never null. A failed prepare or query leaves the list empty, and a failure part way
        // through returns the rows read before it.
        return pointsInfo;
    }

    // Builds a comma separated list of placeholders for an IN clause
    public String getQuestionMarks(int number)
    {
        try
        {
            // For number 3 the loop builds '?,?,?': the first pass appends '?' and each later pass
            // appends ',?'. For 0 or a negative number the result is the empty string, which
            // callers place inside 'in ()'.
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < number; i++)
            {
                if (i == 0)
                {
                    text.append("?");
                }
                else
                {
                    text.append(",?");
                }
            }
            return text.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Works like getResultPointsWithinInterval but keeps only rows whose eventType is in
     * eventTypes. The IN list gets one placeholder per element, bound after the three fixed ones.
     * A null eventTypes throws NullPointerException out of the method, because size is called
     * before any try block. An empty list produces 'in ()', which the database rejects; the error
     * is logged and an empty list is returned.
     */
    public ArrayList<GL300MResultPoint> getResultPointsWithinIntervalFilteringByEventTypes(int deviceId,
            long startTime,
            long endTime,
            ArrayList<Integer> eventTypes,
            boolean ignoreEventsWithoutGPS)
    {
        String comando = "";
        String questionMarksForIn = getQuestionMarks(eventTypes.size());
        // getQuestionMarks returns null only if it throws internally. That is the only case in
        // which this method returns null.
        if (questionMarksForIn == null)
        {
            return (null);
        }

        if (ignoreEventsWithoutGPS)
        {
            comando = "select * from sp_melvabex_results "
                    + "where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType in (" + questionMarksForIn + ") and (locationType=0 or locationType=1))  order by devicetime;";
        }
        else
        {
            comando = "select * from sp_melvabex_results where "
                    + "(iddevice=?  and devicetime >= ? and devicetime <= ? and eventType in (" + questionMarksForIn + ") )  order by devicetime;";

        }

        logger.debug(comando);
        ArrayList<GL300MResultPoint> foundResults = new ArrayList<GL300MResultPoint>();
        try
        {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);

            // Event types take positions 4 onward. For eventTypes [5, 27] the SQL reads 'in
            // (?,?)', with 5 bound at position 4 and 27 at position 5. A null element throws when
            // unboxed; the outer catch logs it and an empty list comes back.
            for (int i = 0; i < eventTypes.size(); i++)
            {
                p.setInt((4 + i), eventTypes.get(i));
            }

            ResultSet r = p.executeQuery();
            GL300MResultPoint element = null;
            // The column mapping is the same as in getResultPointsWithinInterval, including the
            // reads by position and the silent skip of rows that fail.
            while (r.next())
            {
                try
                {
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
                    int accuracy = r.getInt(34);

                    element = new GL300MResultPoint(device, resultId,
                            latitude,
                            longitude, time, timeInText,
                            locationType, battery, serverReadTime,
                            speed, MCC, MNC, LAC, CID, eventType, bearing,
                            externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition,
                            analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams,accuracy);

                }
                catch (Exception e)
                {
                    continue;
                }
                foundResults.add(element);
            }
            r.close();
            p.close();
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        logger.debug("EL TAMANO DE PUNTOS ES " + foundResults.size());
        // Once past the placeholder check the result is never null; errors leave the list empty or
        // partly filled.
        return foundResults;
    }

    /**
     * Returns reports whose speed is at or above overspeed within the devicetime range, both ends
     * included, oldest first. With a threshold of 80, a stored speed of 80 is included.
     * ignoreEventsWithoutGPS again keeps only rows with locationType 0 or 1.
     */
    public ArrayList<GL300MResultPoint> getOverspeedResultPointsWithinInterval(int deviceId,
            long startTime,
            long endTime,
            float overspeed,
            boolean ignoreEventsWithoutGPS)
    {
        String comando = "";

        if (ignoreEventsWithoutGPS)
        {
            comando = "select * from sp_melvabex_results where (iddevice=? and devicetime >= ? and devicetime <= ? and speed>=? and (locationType=0 or locationType=1))  order by devicetime;";
        }
        else
        {
            comando = "select * from sp_melvabex_results where (iddevice=? and devicetime >= ? and devicetime <= ?  and speed>=?)  order by devicetime;";

        }

        logger.debug(comando);
        ArrayList<GL300MResultPoint> pointsInfo = new ArrayList<GL300MResultPoint>();
        try
        {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            // The threshold is bound as a float, while insertResult stores speed through
            // setString. The comparison therefore follows the database's conversion rules for the
            // column's declared type.
            p.setFloat(4, overspeed);
            ResultSet r = p.executeQuery();
            GL300MResultPoint point = null;
            while (r.next())
            {
                try
                {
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
                    int accuracy = r.getInt(34);

                    point = new GL300MResultPoint(device, resultId,
                            latitude,
                            longitude, time, timeInText,
                            locationType, battery, serverReadTime,
                            speed, MCC, MNC, LAC, CID, eventType, bearing,
                            externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition,
                            analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams,accuracy);

                }
                catch (Exception e)
                {
                    continue;
                }
                // A list is always returned; failures are logged and leave it empty or partial.
                pointsInfo.add(point);
            }
            r.close();
            p.close();
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
        return pointsInfo;
    }

    /**
     * Filters and orders by serverreadtime instead of devicetime, with both ends of the range
     * included. Only rows with locationType 0 or 1 are returned, and there is no option to include
     * others. The result is an untyped Vector of GL300MResultPoint and is never null.
     */
    @Override
    public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId,
            long startTime,
            long endTime)
    {
        String comando = "";

        comando = "select * from sp_melvabex_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";

        logger.debug(comando);
        Vector pointsInfo = new Vector();
        try
        {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            ResultSet r = p.executeQuery();
            GL300MResultPoint point = null;
            while (r.next())
            {
                try
                {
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
                    int accuracy = r.getInt(34);

                    point = new GL300MResultPoint(device, resultId,
                            latitude,
                            longitude, time, timeInText,
                            locationType, battery, serverReadTime,
                            speed, MCC, MNC, LAC, CID, eventType, bearing,
                            externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition,
                            analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams,accuracy);

                }
                catch (Exception e)
                {
                    continue;
                }
                // Uses the same skip-on-failure rule as the readers that return lists; the element
                // is added with addElement.
                pointsInfo.addElement(point);
            }
            r.close();
            p.close();
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
        return pointsInfo;
    }

    /**
     * Like the read-time query above, but the location filter is locationType>=0, so reports of
     * any non-negative location type are kept. Rows with a negative or NULL locationType are still
     * excluded, because a comparison with NULL is never true.
     */
    public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceId,
            long startTime,
            long endTime)
    {
        String comando = "";

        // Both ends of the range are included. When startTime equals endTime, only rows read at
        // exactly that millisecond match.
        comando = "select * from sp_melvabex_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";

        logger.debug(comando);
        Vector pointsInfo = new Vector();
        try
        {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            ResultSet r = p.executeQuery();
            GL300MResultPoint point = null;
            while (r.next())
            {
                try
                {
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
                    int accuracy = r.getInt(34);

                    point = new GL300MResultPoint(device, resultId,
                            latitude,
                            longitude, time, timeInText,
                            locationType, battery, serverReadTime,
                            speed, MCC, MNC, LAC, CID, eventType, bearing,
                            externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition,
                            analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams,accuracy);

                }
                catch (Exception e)
                {
                    continue;
                }
                pointsInfo.addElement(point);
            }
            r.close();
            p.close();
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
        return pointsInfo;
    }

    /**
     * Returns the device's row from last_result when it has locationType 0 or 1 and a devicetime
     * strictly after compareTime; otherwise returns null. null is also returned for query and
     * mapping failures, so the same value covers both "no recent fix" and an error.
     */
    @Override
    public GL300MResultPoint getLastKnownExactPosition(int deviceId, long compareTime)
    {
        String comando = "select * from last_result where (iddevice=? "
                + "and ( locationtype=0 or locationtype=1) and devicetime>? ) ;";
        logger.debug("INICIANDO QUERY  " + System.currentTimeMillis());
        try
        {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            ResultSet r = p.executeQuery();
            GL300MResultPoint point = null;
            logger.debug("TERMINADO QUERY GL300W " + System.currentTimeMillis());

            // Only the first row is read. With no ORDER BY, the database decides which row comes
            // first when several match.
            if (r.next())
            {
                try
                {
                    // Positions follow the last_result insert order, which has no id column in
                    // front, so each one is one lower than in sp_melvabex_results: iddevice is 1
                    // and accuracy is 33. Position 10 is not read.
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
                    int accuracy = r.getInt(33);

                    // resultId is 0 because a last_result row has no result identifier of its own.
                    point = new GL300MResultPoint(device, 0,
                            latitude,
                            longitude, time,
                            timeInText,
                            locationType,
                            battery,
                            serverReadTime, speed,
                            MCC, MNC, LAC, CID,
                            eventType, bearing,
                            externalEventId, externalEventSource,
                            externalEventName, externalEventCategory,
                            externalEventParams, ignition,
                            analog1, analog2,
                            hasAnalog1, hasAnalog2,
                            catAnalog1, catAnalog2,
                            evtAnalog1,
                            evtAnalog2, odometer, otherParams,accuracy);
                    // The statement and result set are closed on this success path and when no row
                    // matches. Every other exit leaves them for the driver to release.
                    r.close();
                    p.close();
                    return (point);

                }
                catch (Exception e)
                {
                    // A mapping failure is printed rather than logged, and control falls through
                    // to the final return null.
                    e.printStackTrace();
                }
            }
            else
            {
                r.close();
                p.close();
                return (null);
            }
        }
        catch (Exception e)
        {
            logger.error("Exception", e);

        }
        return (null);
    }

    /**
     * Appends one odometer reading together with its increase. timeInText is stored exactly as
     * passed, and true or false reports whether the insert ran.
     */
    public boolean insertOdometerValidRead(int idDevice,
            long read,
            long increase,
            long time,
            String timeInText)
    {
        try
        {
            String update = "insert into odometer_reads "
                    + "(device_id, "
                    + "odometer_read, "
                    + "odometer_increase, "
                    + "time_date_millis, "
                    + "time_date_text) values (?,?,?,?,?)";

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
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Keeps one row per unique key in last_keepalive. The first call inserts it and later calls
     * overwrite time_millis and time_text. There are five placeholders: three for VALUES, then
     * time and text again for the update.
     */
    public boolean updateKeepAlive(int deviceId, long timeMillis, String timeText)
    {
        try
        {
            String update = "insert into last_keepalive "
                    + "( device_id, "
                    + "time_millis, "
                    + "time_text) values (?,?,?) ON DUPLICATE KEY UPDATE time_millis=?,time_text=?";
            int generatedId = -1;
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, timeMillis);
            p.setString(3, timeText);

            // Positions 4 and 5 repeat positions 2 and 3 for the update clause; device_id is never
            // rewritten.
            p.setLong(4, timeMillis);
            p.setString(5, timeText);
            p.executeUpdate();
            p.close();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Appends a GTINF report as text together with the device IMEI. getLastGTINF reads back the
     * newest one by time_millis, and deleteGTINFOlderThan removes old rows.
     */
    public boolean insertGTINF(int deviceId, String IMEI, String data, long timeMillis, String timeText)
    {
        try
        {
            String update = "insert into gtinf "
                    + "( device_id, "
                    + "IMEI, "
                    + "read_data, "
                    + "time_millis, "
                    + "time_text) values (?,?,?,?,?)";
            int generatedId = -1;
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);

            p.setString(2, IMEI);
            p.setString(3, data);

            p.setLong(4, timeMillis);
            p.setString(5, timeText);
            p.executeUpdate();
            p.close();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Deletes the device's gtinf rows that are strictly older than compareTime; a row at exactly
     * compareTime is kept. Returns true even when nothing matched, because the affected count is
     * not checked.
     */
    public boolean deleteGTINFOlderThan(int deviceId, long compareTime)
    {
        try
        {
            String update = "delete from gtinf where ( device_id=? and time_millis< ?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            p.executeUpdate();
            p.close();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Appends a received command string with its read time. getRecentDeviceLoggerCommands reads
     * these back per device, and deleteCommandsOlderThan prunes them for all devices at once.
     */
    public boolean insertReadCommand(int deviceId, String command, long readTimeMillis)
    {
        try
        {
            String update = "insert into recent_commands "
                    + "( device_id, "
                    + "full_command, insert_time) values (?,?,?)";

            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setString(2, command);
            p.setLong(3, readTimeMillis);

            p.executeUpdate();
            p.close();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Appends a raw frame with its time. getRawData searches these by substring, and
     * deleteRawDataOlderThan prunes them per device.
     */
    public boolean insertRawData(int deviceId, String rawData, long readTimeMillis, String timeText)
    {
        try
        {
            String update = "insert into raw_data "
                    + "( device_id, "
                    + "raw_data, time_millis, time_text) values (?,?,?,?)";

            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setString(2, rawData);
            p.setLong(3, readTimeMillis);
            p.setString(4, timeText);

            p.executeUpdate();
            p.close();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Deletes one device's rows that are strictly older than compareTime. Returns true on success
     * whether or not any row was removed.
     */
    public boolean deleteRawDataOlderThan(int deviceId, long compareTime)
    {
        try
        {
            String update = "delete from raw_data where ( device_id=? and time_millis< ?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            p.executeUpdate();
            p.close();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Has no device condition, so it removes every device's recent_commands rows inserted strictly
     * before compareTime.
     */
    public boolean deleteCommandsOlderThan(long compareTime)
    {
        try
        {
            String update = "delete from recent_commands where ( insert_time< ?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setLong(1, compareTime);
            p.executeUpdate();
            p.close();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Finds the idresult of the device's newest row, by serverreadtime, that is strictly older
     * than compareTime, to serve as the cut-off for deleteOldResultsByResultId. Returns 0 when no
     * row qualifies or on any failure. Given 0, deleteOldResultsByResultId removes only rows whose
     * idresult is 0 or less.
     */
    public int getNewestResultToDelete(int deviceId, long compareTime)
    {
        String comando = "select sp_melvabex_results.idresult "
                + "from sp_melvabex_results where (iddevice=? and serverreadtime <?) "
                + "order by serverreadtime desc limit 1";

        ResultSet r = null;
        PreparedStatement p = null;

        try
        {
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            r = p.executeQuery();
            // Because of limit 1, the loop makes at most one pass. The return inside it still runs
            // the finally block, so r and p are closed on that path too.
            while (r.next())
            {
                try
                {
                    return r.getInt(1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return (0);
                }
            }

        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            // Each close has its own try, so a null r, left by a failed prepare or query, does not
            // stop p from being closed.
            try
            {
                r.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }

        return (0);
    }

    /**
     * Deletes every sp_melvabex_results row with idresult at most resultId and devicetime at most
     * olderThan. There is no iddevice condition, so rows of all devices are affected. For example,
     * with resultId 1500 and cut-off T, row 1499 is removed only if its devicetime is not after T.
     * Returns true on success however many rows were removed.
     */
    public boolean deleteOldResultsByResultId(int resultId, long olderThan)
    {
        PreparedStatement p = null;
        try
        {
            String update = "delete from sp_melvabex_results where "
                    + "( idresult<=? && devicetime<=?)";
            logger.debug(update);
            p = conn.prepareStatement(update);
            p.setInt(1, resultId);
            p.setLong(2, olderThan);
            p.executeUpdate();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
        finally
        {
            // p is still null if prepareStatement failed; this try absorbs the resulting
            // NullPointerException.
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Deletes the device's history rows with devicetime at or before olderThan. This bound is
     * inclusive, unlike deleteOldResults, which keeps rows exactly at its cut-off.
     */
    @Override
    public boolean deleteDeviceTrkHistory(int deviceId, long olderThan)
    {
        PreparedStatement p = null;
        try
        {
            String update = "delete from sp_melvabex_results where "
                    + "( iddevice=? && devicetime<=?)";
            logger.debug(update);
            p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, olderThan);
            p.executeUpdate();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
        finally
        {
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Odometer counterpart of getNewestResultToDelete. Returns the id of the device's newest
     * odometer_reads row strictly before compareTime, or 0 when there is none or the query fails.
     */
    public int getNewestOdometerToDelete(int deviceId, long compareTime)
    {
        String comando = "select id "
                + "from odometer_reads where (device_id=? and time_date_millis <?) "
                + "order by time_date_millis desc limit 1";

        ResultSet r = null;
        PreparedStatement p = null;

        try
        {
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            r = p.executeQuery();
            while (r.next())
            {
                try
                {
                    return r.getInt(1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return (0);
                }
            }

        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            try
            {
                r.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }

        return (0);
    }

    /**
     * Deletes odometer_reads rows with id at most the given id and time_date_millis strictly
     * before compareTime. There is no device condition, so rows of every device are affected.
     * Pairs with getNewestOdometerToDelete.
     */
    public boolean deleteOldOdometerReadsByOdometerId(int id, long compareTime)
    {
        PreparedStatement p = null;
        try
        {
            String update = "delete from odometer_reads where "
                    + "( id<=? and time_date_millis<?)";
            logger.debug(update);
            p = conn.prepareStatement(update);
            p.setInt(1, id);
            p.setLong(2, compareTime);

            p.executeUpdate();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
        finally
        {
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Deletes the device's sp_melvabex_results rows with devicetime strictly before compareTime.
     * Returns true even when no row matched.
     */
    public boolean deleteOldResults(int deviceId, long compareTime)
    {
        try
        {
            String update = "delete from sp_melvabex_results where ( iddevice=? and devicetime< ?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            p.executeUpdate();
            p.close();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Uses a strict cut-off on time_date_millis for one device. Returns false only when the
     * statement fails.
     */
    public boolean deleteOldOdometerReads(int deviceId, long compareTime)
    {
        try
        {
            String update = "delete from odometer_reads where ( device_id=? and time_date_millis< ?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);

            p.executeUpdate();
            p.close();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Prunes connection_health_history for one device, removing rows strictly before compareTime.
     */
    public boolean deleteOldConnectionHistory(int deviceId, long compareTime)
    {
        try
        {
            String update = "delete from connection_health_history where ( device_id=? and time_millis< ?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);

            p.executeUpdate();
            p.close();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Prunes the device's e-mail queue by queue time, strictly before compareTime, whatever each
     * row's current_status is.
     */
    public boolean deleteOldEmails(int deviceId, long compareTime)
    {
        try
        {
            String update = "delete from emails where ( device_id=? and queue_time_millis< ?)";
            logger.debug(update);
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);

            p.executeUpdate();
            p.close();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Counts distinct devices whose keepalive time is strictly after compareTime. compareTime is a
     * long, so concatenating it into the SQL adds only digits and an optional minus sign. count
     * always returns exactly one row, so 0 comes back both for "no devices" and for any failure.
     */
    @Override
    public int getOnlineDevicesWithinInterval(long compareTime)
    {
        String comando = "select count(distinct device_id) from last_keepalive where time_millis > " + compareTime + ";";
        logger.debug(comando);
        ResultSet r = null;
        Statement p = null;

        try
        {
            p = conn.createStatement();
            r = p.executeQuery(comando);
            while (r.next())
            {
                // The single row is returned at once, and the finally block then closes r and p.
                return r.getInt(1);
            }

        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            try
            {
                r.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }

        return (0);
    }

    /**
     * Returns true when any last_keepalive row is newer than compareTime, and false when none is
     * or when the query fails.
     */
    @Override
    public boolean checkIfThereAreKeepalives(long compareTime)
    {
        String comando = "select * from last_keepalive where time_millis > " + compareTime + ";";
        logger.debug(comando);

        try
        {
            Statement p = conn.createStatement();
            ResultSet r = p.executeQuery(comando);
            // Only existence matters, so just the first row is checked.
            if (r.next())
            {
                r.close();
                p.close();
                return (true);
            }
            r.close();
            p.close();
            return (false);

        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        return (false);

    }

    /**
     * Appends an ignition command record under the caller's transaction_id.
     * updateIgnitionCommandInfo later fills in status and receive time for the same device and
     * transaction, and getIgnitionCommandHistory reads the records back.
     */
    public boolean insertIgnitionCommandInfo(long transaction_id,
            int device_id,
            int enabled,
            String status,
            long send_time_millis,
            String send_time_text,
            long receive_time_millis,
            String receive_time_text)
    {
        PreparedStatement p = null;
        try
        {
            String update = "insert into ignition_commands_history "
                    + "( transaction_id, "
                    + "device_id, enabled, status, "
                    + "send_time_millis, send_time_text, "
                    + "receive_time_millis, receive_time_text) values (?,?,?,?,?,?,?,?)";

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
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
        finally
        {
            // Runs on every exit, success or failure, before p is closed.
            logger.debug("entra al finally");
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Updates status and receive time of the record that matches both device_id and
     * transaction_id. Returns true even when no record matched, because the affected count is
     * ignored.
     */
    public boolean updateIgnitionCommandInfo(long transaction_id,
            int device_id,
            String status,
            long receive_time_millis,
            String receive_time_text)
    {
        PreparedStatement p = null;
        try
        {
            String update = "update ignition_commands_history set "
                    + " status=?, receive_time_millis=?, receive_time_text=? where "
                    + "(device_id=? and transaction_id=?)";

            logger.debug(update);
            p = conn.prepareStatement(update);
            p.setString(1, status);
            p.setLong(2, receive_time_millis);
            p.setString(3, receive_time_text);
            p.setInt(4, device_id);
            p.setLong(5, transaction_id);
            p.executeUpdate();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
        finally
        {
            logger.debug("entra al finally");
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Returns the device's ignition records with send_time_millis strictly after compareTime,
     * newest first, as GL300MMotorDisableConfig objects. A row that fails to map is logged and
     * skipped; a failed query returns null.
     */
    public Vector getIgnitionCommandHistory(int idDevice, long compareTime)
    {
        ResultSet r = null;
        PreparedStatement p = null;
        try
        {
            Vector history = new Vector();
            String comando = "select * from ignition_commands_history where (device_id=? "
                    + "and send_time_millis > ?) order by send_time_millis DESC;";
            p = conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            p.setLong(2, compareTime);
            r = p.executeQuery();
            GL300MMotorDisableConfig motorDisableConfig = null;
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            while (r.next())
            {
                try
                {
                    // Position 2, device_id, is not read. idDevice from the argument is used
                    // instead, and the WHERE clause guarantees the two are equal.
                    long transactionId = r.getLong(1);
                    int enabled = r.getInt(3);
                    String statusInText = r.getString(4);
                    long commandTimeMillis = r.getLong(5);
                    String commandTimeText = r.getString(6);
                    long receiveTimeMillis = r.getLong(7);
                    String receiveTimeText = r.getString(8);

                    motorDisableConfig = new GL300MMotorDisableConfig(idDevice, transactionId, enabled, statusInText,
                            commandTimeMillis, commandTimeText, receiveTimeMillis, receiveTimeText);
                    history.add(motorDisableConfig);
                }
                catch (Exception exe)
                {
                    logger.error("Exception", exe);
                }
            }
            // Returning from inside the try still runs the finally block, which closes r and p.
            return (history);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            try
            {
                r.close();
                p.close();
            }
            catch (Exception e)
            {
            }
        }
        return (null);
    }

    /**
     * Returns the stored keepalive time for the device, or 0 when it has no row or the query
     * fails.
     */
    public long getLastKeepAlive(int deviceId)
    {
        String comando = "SELECT time_millis FROM last_keepalive where device_id=? ;";

        logger.debug(comando);
        long lastKeepAlive = 0;
        ResultSet r = null;
        PreparedStatement p = null;
        try
        {

            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            r = p.executeQuery();
            if (r.next())
            {
                lastKeepAlive = r.getLong(1);
            }
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            try
            {
                r.close();
                p.close();
            }
            catch (Exception e)
            {
            }
        }
        return lastKeepAlive;
    }

    /**
     * Returns the device's newest gtinf row by time_millis as a GL300MGTINF with deviceId,
     * serverReadTime and rawData set. Returns null when the device has no rows or on failure. The
     * object is created before the query but is returned only when a row is found.
     */
    public GL300MGTINF getLastGTINF(int deviceId)
    {
        String comando = "select * from gtinf where (device_id=?)"
                + " order by time_millis DESC limit 1;";
        GL300MGTINF gtinf = new GL300MGTINF();
        ResultSet r = null;
        PreparedStatement p = null;
        try
        {

            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            r = p.executeQuery();
            while (r.next())
            {
                // Position 4 holds read_data and position 5 holds time_millis, following the
                // insert order after an id column. The IMEI at position 3 is not copied into the
                // object.
                long timeMillis = r.getLong(5);
                String readData = r.getString(4);
                gtinf.deviceId = deviceId;
                gtinf.serverReadTime = timeMillis;
                gtinf.rawData = readData;
                return (gtinf);
            }
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
        finally
        {
            try
            {
                r.close();
                p.close();
            }
            catch (Exception e)
            {
            }
        }
        return (null);
    }

    /**
     * Appends one connection health event. getConnectionHealthHistory reads these rows and
     * deleteOldConnectionHistory prunes them.
     */
    public boolean insertConnectionHealthEvent(int device_id,
            String event,
            long time_millis,
            String time_text)
    {
        PreparedStatement p = null;
        try
        {
            String update = "insert into connection_health_history "
                    + "( device_id, event, time_millis, time_text) values (?,?,?,?)";

            logger.debug(update);
            p = conn.prepareStatement(update);

            p.setInt(1, device_id);
            p.setString(2, event);
            p.setLong(3, time_millis);
            p.setString(4, time_text);
            p.executeUpdate();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
        finally
        {
            logger.debug("entra al finally");
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Upserts the device's current status into connection_health_current: the first call inserts,
     * and later calls overwrite status and time. There are seven placeholders: four for VALUES and
     * three that repeat event, time and text for the update.
     */
    public boolean updateOrInsertConnectionHealthEvent(int device_id,
            String event,
            long time_millis,
            String time_text)
    {
        PreparedStatement p = null;
        try
        {
            String update = "insert into connection_health_current "
                    + "( device_id, status, status_time_millis, status_time_text) values (?,?,?,?)"
                    + " ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";

            logger.debug(update);
            p = conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setString(2, event);
            p.setLong(3, time_millis);
            p.setString(4, time_text);

            p.setString(5, event);
            p.setLong(6, time_millis);
            p.setString(7, time_text);
            p.executeUpdate();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
        finally
        {
            logger.debug("entra al finally");
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Returns history rows with time_millis strictly after compareTime, newest first. Position 1
     * is skipped, and positions 2 to 5 map to device, event, time and text. A row that fails is
     * logged and skipped; a query failure returns null.
     */
    public Vector getConnectionHealthHistory(int idDevice, long compareTime)
    {
        ResultSet r = null;
        PreparedStatement p = null;
        try
        {
            Vector history = new Vector();
            String comando = "select * from connection_health_history where (device_id=? "
                    + "and time_millis > ?) order by time_millis DESC;";

            p = conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            p.setLong(2, compareTime);
            r = p.executeQuery();
            GL300MConnectionHealth info = null;
            while (r.next())
            {
                try
                {
                    int deviceId = r.getInt(2);
                    String status = r.getString(3);
                    long timeMillis = r.getLong(4);
                    String timeText = r.getString(5);

                    info = new GL300MConnectionHealth(deviceId, status, timeMillis, timeText);
                    history.add(info);
                }
                catch (Exception exe)
                {
                    logger.error("Exception", exe);
                }
            }
            return (history);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            try
            {
                r.close();
                p.close();
            }
            catch (Exception e)
            {
            }
        }
        return (null);
    }

    /**
     * Returns the device's current health row. When no row exists it returns a placeholder with
     * status NO_DATA, time 0 and empty text, so null signals only a failure.
     */
    public GL300MConnectionHealth getCurrentConnectionHealthStatus(int idDevice)
    {
        ResultSet r = null;
        PreparedStatement p = null;
        try
        {
            String comando = "select * from connection_health_current where (device_id=?) ;";
            p = conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            r = p.executeQuery();
            boolean hasData = false;
            GL300MConnectionHealth info = null;
            if (r.next())
            {
                // hasData tells a found row apart from the placeholder case below.
                hasData = true;
                int deviceId = r.getInt(1);
                String status = r.getString(2);
                long timeMillis = r.getLong(3);
                String timeText = r.getString(4);
                info = new GL300MConnectionHealth(deviceId, status, timeMillis, timeText);
            }
            if (!hasData)
            {
                // With this placeholder, callers can test for status NO_DATA instead of checking
                // for null.
                info = new GL300MConnectionHealth(idDevice, "NO_DATA", 0, "");
            }
            return (info);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            try
            {
                r.close();
                p.close();
            }
            catch (Exception e)
            {
            }
        }
        return (null);
    }

    /**
     * Appends one dash display reading. The values are boxed Doubles that setDouble unboxes, so a
     * null argument throws NullPointerException; the catch logs it and the method returns false
     * with nothing written.
     */
    public boolean insertDashDisplayInfo(int device_id, long time_date_millis,
            String time_date_text,
            Double washer_fluid_level,
            Double fuel_level,
            Double engine_fuel_filter_diff_pressure,
            Double engine_oil_filter_diff_pressure,
            Double cargo_ambient_temperature)
    {
        PreparedStatement p = null;
        try
        {
            String update = "insert into j1939_dash_display_history "
                    + "( device_id, time_date_millis, time_date_text, "
                    + "washer_fluid_level, "
                    + "fuel_level, "
                    + "engine_fuel_filter_diff_pressure, "
                    + "engine_oil_filter_diff_pressure, "
                    + "cargo_ambient_temperature) values (?,?,?,?,?,?,?,?)";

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
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
        finally
        {
            logger.debug("entra al finally");
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Stores total engine hours and revolutions in the same way as insertDashDisplayInfo. A null
     * Double makes the call return false.
     */
    public boolean insertEngineHoursRevolutionsInfo(int device_id, long time_date_millis,
            String time_date_text,
            Double engine_total_hours_of_operation,
            Double engine_total_revolutions)
    {
        PreparedStatement p = null;
        try
        {
            String update = "insert into j1939_engine_hours_revolutions_history "
                    + "( device_id, time_date_millis, time_date_text, "
                    + "engine_total_hours_of_operation, "
                    + "engine_total_revolutions) values (?,?,?,?,?)";

            logger.debug(update);
            p = conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setLong(2, time_date_millis);
            p.setString(3, time_date_text);
            p.setDouble(4, engine_total_hours_of_operation);
            p.setDouble(5, engine_total_revolutions);
            p.executeUpdate();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
        finally
        {
            logger.debug("entra al finally");
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Stores total and trip fuel used with the reading time. A null Double argument ends in false
     * without an insert.
     */
    public boolean insertEngineFuelConsumptionLiquidInfo(int device_id, long time_date_millis,
            String time_date_text,
            Double engine_total_fuel_used,
            Double engine_trip_fuel_used)
    {
        PreparedStatement p = null;
        try
        {
            String update = "insert into j1939_fuel_consumption_liquid_history "
                    + "( device_id, time_date_millis, time_date_text, "
                    + "engine_total_fuel_used, "
                    + "engine_trip_fuel_used) values (?,?,?,?,?)";

            logger.debug(update);
            p = conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setLong(2, time_date_millis);
            p.setString(3, time_date_text);
            p.setDouble(4, engine_total_fuel_used);
            p.setDouble(5, engine_trip_fuel_used);
            p.executeUpdate();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
        finally
        {
            logger.debug("entra al finally");
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Stores idle fuel used and idle hours. Null Double arguments fail the same way as in the
     * other J1939 inserts.
     */
    public boolean insertIdleOperationInfo(int device_id, long time_date_millis,
            String time_date_text,
            Double engine_total_idle_fuel_used,
            Double engine_total_idle_hours)
    {
        PreparedStatement p = null;
        try
        {
            String update = "insert into j1939_idle_operation_history "
                    + "( device_id, time_date_millis, time_date_text, "
                    + "engine_total_idle_fuel_used, "
                    + "engine_total_idle_hours) values (?,?,?,?,?)";

            logger.debug(update);
            p = conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setLong(2, time_date_millis);
            p.setString(3, time_date_text);
            p.setDouble(4, engine_total_idle_fuel_used);
            p.setDouble(5, engine_total_idle_hours);
            p.executeUpdate();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
        finally
        {
            logger.debug("entra al finally");
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Stores trip and total vehicle distance. Returns false on any failure, including a null
     * Double.
     */
    public boolean insertVehicleDistanceInfo(int device_id, long time_date_millis,
            String time_date_text,
            Double trip_distance,
            Double total_vehicle_distance)
    {
        PreparedStatement p = null;
        try
        {
            String update = "insert into j1939_vehicle_distance_history "
                    + "( device_id, time_date_millis, time_date_text, "
                    + "trip_distance, "
                    + "total_vehicle_distance) values (?,?,?,?,?)";

            logger.debug(update);
            p = conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setLong(2, time_date_millis);
            p.setString(3, time_date_text);
            p.setDouble(4, trip_distance);
            p.setDouble(5, total_vehicle_distance);
            p.executeUpdate();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
        finally
        {
            logger.debug("entra al finally");
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Stores total_vehicle_hours and total_powertakeoff_hours. Returns false on any failure,
     * including a null Double.
     */
    public boolean insertVehicleHoursInfo(int device_id, long time_date_millis,
            String time_date_text,
            Double total_vehicle_hours,
            Double total_powertakeoff_hours)
    {
        PreparedStatement p = null;
        try
        {
            String update = "insert into j1939_vehicle_hours_history "
                    + "( device_id, time_date_millis, time_date_text, "
                    + "total_vehicle_hours, "
                    + "total_powertakeoff_hours) values (?,?,?,?,?)";

            logger.debug(update);
            p = conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setLong(2, time_date_millis);
            p.setString(3, time_date_text);
            p.setDouble(4, total_vehicle_hours);
            p.setDouble(5, total_powertakeoff_hours);
            p.executeUpdate();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
        finally
        {
            logger.debug("entra al finally");
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Returns every enabled_digital_input_events row for the device, active or not, ordered by
     * category. If any single row fails to map, the whole call returns null and the rows already
     * read are lost, unlike the result point readers, which skip bad rows. Position 2 is not read;
     * deviceId comes from the argument.
     */
    public Vector getAllDeviceAllowedDigitalInputs(int deviceId)
    {
        String comando = "select * from enabled_digital_input_events where "
                + "(device_id=?) order by category;";

        Vector events = new Vector();
        try
        {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);

            ResultSet r = p.executeQuery();
            GL300MDigitalInputEvent event = null;
            while (r.next())
            {
                try
                {
                    int id = r.getInt(1);
                    String category = r.getString(3);
                    String sourceName = r.getString(4);
                    int inputNumber = r.getInt(5);
                    int value = r.getInt(6);
                    String givenName = r.getString(7);
                    boolean active = r.getBoolean(8);
                    boolean canBeShutDown = r.getBoolean(9);

                    event = new GL300MDigitalInputEvent(id, deviceId, category,
                            sourceName, inputNumber, value, givenName,
                            active, canBeShutDown);
                    events.addElement(event);
                }
                catch (Exception e)
                {
                    // Returning here throws away the rows already collected.
                    return (null);
                }
            }
            r.close();
            p.close();
            return events;
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }

        return (null);
    }

    /**
     * Returns only the device's analog events with is_alert true, ordered by event_name. A row
     * that fails to map makes the whole call return null.
     */
    public Vector getAllDeviceAllowedAnalogInputs(int deviceId)
    {
        String comando = "select * from enabled_analog_input_events where "
                + "(device_id=? and is_alert=?) order by event_name;";

        Vector events = new Vector();
        try
        {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setBoolean(2, true);

            ResultSet r = p.executeQuery();
            GL300MAnalogInputConfig event = null;
            while (r.next())
            {
                try
                {
                    int id = r.getInt(1);
                    int inputNumber = r.getInt(3);
                    int minValue = r.getInt(4);
                    int maxValue = r.getInt(5);
                    String eventName = r.getString(6);
                    boolean isAlert = r.getBoolean(7);
                    int eventCategory = r.getInt(8);

                    event = new GL300MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName,
                            isAlert, eventCategory);
                    events.addElement(event);
                }
                catch (Exception e)
                {
                    return (null);
                }
            }
            r.close();
            p.close();
            return events;
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }

        return (null);
    }

    /**
     * Looks up the first enabled digital event, in category order, that matches device, source,
     * input number, value and active flag. inputNumber and active are taken from the arguments,
     * which the WHERE clause makes equal to the row's values. Returns null when nothing matches,
     * when the row fails to map, or when the query fails.
     */
    public GL300MDigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String source, int inputNumber,
            int inputValue, boolean active)
    {
        String comando = "select * from enabled_digital_input_events where "
                + "(device_id=? and source_name=? and input_number=? "
                + "and value=? and active=?) order by category;";

        ResultSet r = null;
        PreparedStatement p = null;
        try
        {
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setString(2, source);
            p.setInt(3, inputNumber);
            p.setInt(4, inputValue);
            p.setBoolean(5, active);
            r = p.executeQuery();
            GL300MDigitalInputEvent event = null;
            if (r.next())
            {
                try
                {
                    int id = r.getInt(1);
                    String category = r.getString(3);
                    String sourceName = r.getString(4);
                    int value = r.getInt(6);
                    String givenName = r.getString(7);
                    boolean canBeShutDown = r.getBoolean(9);

                    event = new GL300MDigitalInputEvent(id, deviceId, category,
                            sourceName, inputNumber, value, givenName,
                            active, canBeShutDown);
                    // Returning from inside the try still runs the finally block, which closes r
                    // and p. A mapping failure falls through to return null.
                    return (event);
                }
                catch (Exception e)
                {
                }
            }

        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            try
            {
                r.close();
                p.close();
            }
            catch (Exception e)
            {
            }
        }
        return (null);
    }

    /**
     * Finds the non-alert analog rule for the input whose range contains inputValue, with both
     * bounds inclusive. With min_value 100 and max_value 200, readings of 100 and 200 match and
     * 201 does not. There is no ORDER BY, so when ranges overlap the database decides which row
     * comes first. Returns null when nothing matches or on any failure.
     */
    public GL300MAnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue)
    {
        String comando = "select * from enabled_analog_input_events where "
                + "(device_id=? and input=? and is_alert=? "
                + "and min_value<=? and max_value>=? ) ;";

        ResultSet r = null;
        PreparedStatement p = null;
        try
        {
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, inputNumber);
            p.setBoolean(3, false);
            // inputValue is bound twice, once for each bound of the range test.
            p.setInt(4, inputValue);
            p.setInt(5, inputValue);

            r = p.executeQuery();
            GL300MAnalogInputConfig config = null;
            if (r.next())
            {
                try
                {
                    int id = r.getInt(1);
                    int minValue = r.getInt(4);
                    int maxValue = r.getInt(5);
                    String eventName = r.getString(6);
                    boolean isAlert = r.getBoolean(7);
                    int alertCategory = r.getInt(8);
                    config = new GL300MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName,
                            isAlert, alertCategory);
                    return (config);
                }
                catch (Exception e)
                {
                }
            }
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            try
            {
                r.close();
                p.close();
            }
            catch (Exception e)
            {
            }
        }
        return (null);
    }

    /**
     * Alert counterpart of the lookup above: is_alert must be true and alert_category must equal
     * category, with the same inclusive range test on inputValue. Returns the first match or null.
     */
    public GL300MAnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber,
            int inputValue, int category)
    {
        String comando = "select * from enabled_analog_input_events where "
                + "(device_id=? and input=? and is_alert=? and alert_category=? "
                + "and min_value<=? and max_value>=? ) ;";

        ResultSet r = null;
        PreparedStatement p = null;
        try
        {
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, inputNumber);
            p.setBoolean(3, true);
            p.setInt(4, category);
            p.setInt(5, inputValue);
            p.setInt(6, inputValue);

            r = p.executeQuery();
            GL300MAnalogInputConfig config = null;
            if (r.next())
            {
                try
                {
                    int id = r.getInt(1);
                    int minValue = r.getInt(4);
                    int maxValue = r.getInt(5);
                    String eventName = r.getString(6);
                    boolean isAlert = r.getBoolean(7);
                    int alertCategory = r.getInt(8);
                    config = new GL300MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName,
                            isAlert, alertCategory);
                    return (config);
                }
                catch (Exception e)
                {
                }
            }
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            try
            {
                r.close();
                p.close();
            }
            catch (Exception e)
            {
            }
        }
        return (null);
    }

    /**
     * Lists one user's digital notification rules for the device, leaving out rules with status
     * wait_to_delete, ordered by event category. The left join keeps rules whose event row is
     * missing; their category, source and given name come back null. Any row that fails to map
     * makes the method return null.
     */
    public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId)
    {
        String comando = "select  digital_input_notifications.id, digital_input_notifications.device_id, "
                + "digital_input_notifications.event_id_in_allowed_table, "
                + " digital_input_notifications.sendmail, "
                + "digital_input_notifications.mailA, "
                + "digital_input_notifications.mailB, "
                + "digital_input_notifications.days, "
                + "digital_input_notifications.overnight, "
                + "digital_input_notifications.alltime, "
                + "digital_input_notifications.starttime, "
                + "digital_input_notifications.endtime, "
                + "digital_input_notifications.user_id, "
                + "digital_input_notifications.notification_status, "
                + "digital_input_notifications.store_until,  "
                + "enabled_digital_input_events.category,  "
                + "enabled_digital_input_events.source_name,  "
                + "enabled_digital_input_events.given_name  "
                + "from digital_input_notifications left join enabled_digital_input_events "
                + "on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id  "
                + "where (digital_input_notifications.device_id=? "
                + "and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_digital_input_events.category;";

        Vector notifications = new Vector();
        try
        {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();
            GL300MDigitalInputNotificationConfig notif = null;
            while (r.next())
            {
                try
                {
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

                    // Positions 12 (user_id) and 14 (store_until) are not read; userId comes from
                    // the argument.
                    String notificationStatus = r.getString(13);
                    String category = r.getString(15);
                    String sourceName = r.getString(16);
                    String givenName = r.getString(17);

                    // The constructor takes givenName before sourceName, the reverse of their
                    // select positions 16 and 17.
                    notif = new GL300MDigitalInputNotificationConfig(id, deviceId,
                            eventIdInAllowedTable, sendmail,
                            mailA, mailB, days, overnight, allTime,
                            startTime, endTime, userId, notificationStatus,
                            category, givenName, sourceName);
                    notifications.addElement(notif);
                }
                catch (Exception e)
                {
                    return (null);
                }
            }
            r.close();
            p.close();
            return notifications;
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        return (null);
    }

    /**
     * Analog counterpart: one user's rules for the device, excluding wait_to_delete, ordered by
     * event_name. Input, range, event name and alert category come from the joined table. When the
     * event row is missing, those fields read as 0 or null.
     */
    public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId)
    {
        String comando = "select  analog_input_notifications.id, analog_input_notifications.device_id, "
                + "analog_input_notifications.event_id_in_allowed_table, "
                + " analog_input_notifications.sendmail, "
                + "analog_input_notifications.mailA, "
                + "analog_input_notifications.mailB, "
                + "analog_input_notifications.days, "
                + "analog_input_notifications.overnight, "
                + "analog_input_notifications.alltime, "
                + "analog_input_notifications.starttime, "
                + "analog_input_notifications.endtime, "
                + "analog_input_notifications.user_id, "
                + "analog_input_notifications.notification_status, "
                + "analog_input_notifications.store_until,  "
                + "enabled_analog_input_events.input,  "
                + "enabled_analog_input_events.min_value,  "
                + "enabled_analog_input_events.max_value,  "
                + "enabled_analog_input_events.event_name,  "
                + "enabled_analog_input_events.alert_category  "
                + "from analog_input_notifications left join enabled_analog_input_events "
                + "on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id  "
                + "where (analog_input_notifications.device_id=? "
                + "and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_analog_input_events.event_name;";

        Vector notifications = new Vector();
        try
        {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();
            GL300MAnalogInputNotificationConfig notif = null;
            while (r.next())
            {
                try
                {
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
                    int input = r.getInt(15);
                    int minValue = r.getInt(16);
                    int maxValue = r.getInt(17);
                    String eventName = r.getString(18);
                    int alertCategory = r.getInt(19);

                    // The constructor order is eventName, alertCategory, input, minValue,
                    // maxValue, which differs from the select order at positions 15 to 19.
                    notif = new GL300MAnalogInputNotificationConfig(id, deviceId,
                            eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime,
                            startTime, endTime, userId, notificationStatus,
                            eventName, alertCategory, input, minValue, maxValue);
                    notifications.addElement(notif);
                }
                catch (Exception e)
                {
                    return (null);
                }
            }
            r.close();
            p.close();
            return notifications;
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        return (null);
    }

    /**
     * Adds a digital notification rule. id is written as NULL so the table assigns it. Booleans
     * are bound with setBoolean; the readers take them back with getInt, and
     * getMailsToSendDeviceDigitalEventNotif compares them with 1 and 0.
     */
    public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable,
            boolean sendmail, String mailA, String mailB,
            int days, boolean overnight, boolean allTime,
            String startTime, String endTime, int userId, String status)
    {
        try
        {
            String update = "insert into digital_input_notifications (id, device_id, "
                    + "event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, "
                    + "alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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

            // store_until is always 0 when a rule is created; the trash-can methods set it later.
            p.setInt(13, 0);
            p.executeUpdate();
            p.close();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Analog twin of the digital insert. It writes to analog_input_notifications with the same
     * positions and the same initial store_until of 0.
     */
    public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable,
            boolean sendmail, String mailA, String mailB,
            int days, boolean overnight, boolean allTime,
            String startTime, String endTime, int userId, String status)
    {
        try
        {
            String update = "insert into analog_input_notifications (id, device_id, "
                    + "event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, "
                    + "alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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

            p.setInt(13, 0);
            p.executeUpdate();
            p.close();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Rewrites only the mail and schedule fields of the rule with this id; device, user, event and
     * status are left unchanged. The rule is matched by id alone, and true is returned even if no
     * row had that id.
     */
    public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB,
            int days, boolean overnight, boolean allTime,
            String startTime, String endTime)
    {
        try
        {
            String update = "update digital_input_notifications set sendmail=?, mailA=?, "
                    + "mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Same edit on analog_input_notifications, matched by id alone.
     */
    public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB,
            int days, boolean overnight, boolean allTime,
            String startTime, String endTime)
    {
        try
        {
            String update = "update analog_input_notifications set sendmail=?, mailA=?, "
                    + "mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Deletes the rule only when both id and device match. A mismatch deletes nothing and still
     * returns true, because the affected count is not checked.
     */
    public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId)
    {
        try
        {
            String update = "delete from digital_input_notifications  where (id=? and device_id=?)";
            logger.debug(update);

            PreparedStatement p = conn.prepareStatement(update);

            p.setInt(1, notificationId);
            p.setInt(2, deviceId);

            p.executeUpdate();
            p.close();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Analog counterpart; both id and device must match.
     */
    public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId)
    {
        try
        {
            String update = "delete from analog_input_notifications  where (id=? and device_id=?)";
            logger.debug(update);

            PreparedStatement p = conn.prepareStatement(update);

            p.setInt(1, notificationId);
            p.setInt(2, deviceId);

            p.executeUpdate();
            p.close();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Returns one analog rule by id and device together with its joined event data, or null when
     * it is absent or the query fails. Unlike the per-user list, it does not leave out
     * wait_to_delete rules, and it reads user_id from position 12.
     */
    public GL300MAnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId)
    {
        ResultSet r = null;
        PreparedStatement p = null;
        String comando = "select  analog_input_notifications.id, analog_input_notifications.device_id, "
                + "analog_input_notifications.event_id_in_allowed_table, "
                + " analog_input_notifications.sendmail, "
                + "analog_input_notifications.mailA, "
                + "analog_input_notifications.mailB, "
                + "analog_input_notifications.days, "
                + "analog_input_notifications.overnight, "
                + "analog_input_notifications.alltime, "
                + "analog_input_notifications.starttime, "
                + "analog_input_notifications.endtime, "
                + "analog_input_notifications.user_id, "
                + "analog_input_notifications.notification_status, "
                + "analog_input_notifications.store_until,  "
                + "enabled_analog_input_events.input,  "
                + "enabled_analog_input_events.min_value,  "
                + "enabled_analog_input_events.max_value,  "
                + "enabled_analog_input_events.event_name,  "
                + "enabled_analog_input_events.alert_category  "
                + "from analog_input_notifications left join enabled_analog_input_events "
                + "on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id  "
                + "where (analog_input_notifications.id=? and analog_input_notifications.device_id=? ) ;";

        try
        {

            p = conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            r = p.executeQuery();
            GL300MAnalogInputNotificationConfig notif = null;
            if (r.next())
            {
                try
                {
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

                    notif = new GL300MAnalogInputNotificationConfig(id, deviceId,
                            eventIdInAllowedTable, sendmail, mailA, mailB,
                            days, overnight, allTime,
                            startTime, endTime, userId, notificationStatus,
                            eventName, alertCategory, input, minValue, maxValue);
                    return (notif);
                }
                catch (Exception e)
                {
                }
            }
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            logger.debug("entra al finally");
            try
            {
                r.close();
                p.close();
            }
            catch (Exception e)
            {
            }
        }

        return (null);
    }

    /**
     * Digital counterpart of getAnalogInputNotificationConfig: one rule by id and device, in any
     * status, with user_id read from position 12, or null when absent.
     */
    public GL300MDigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId)
    {
        ResultSet r = null;
        PreparedStatement p = null;
        String comando = "select  digital_input_notifications.id, digital_input_notifications.device_id, "
                + "digital_input_notifications.event_id_in_allowed_table, "
                + " digital_input_notifications. sendmail, "
                + "digital_input_notifications.mailA, "
                + "digital_input_notifications.mailB, "
                + "digital_input_notifications.days, "
                + "digital_input_notifications.overnight, "
                + "digital_input_notifications.alltime, "
                + "digital_input_notifications.starttime, "
                + "digital_input_notifications.endtime, "
                + "digital_input_notifications.user_id, "
                + "digital_input_notifications.notification_status, "
                + "digital_input_notifications.store_until,  "
                + "enabled_digital_input_events.category,  "
                + "enabled_digital_input_events.source_name,  "
                + "enabled_digital_input_events.given_name  "
                + "from digital_input_notifications left join enabled_digital_input_events "
                + "on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id  "
                + "where (digital_input_notifications.id=? and digital_input_notifications.device_id=? ) ;";

        try
        {
            p = conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            r = p.executeQuery();
            GL300MDigitalInputNotificationConfig notif = null;
            if (r.next())
            {
                try
                {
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

                    notif = new GL300MDigitalInputNotificationConfig(id, deviceId,
                            eventIdInAllowedTable, sendmail, mailA, mailB,
                            days, overnight, allTime,
                            startTime, endTime, userId, notificationStatus,
                            category, givenName, sourceName);
                    return (notif);
                }
                catch (Exception e)
                {
                }
            }
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            logger.debug("entra al finally");
            try
            {
                r.close();
                p.close();
            }
            catch (Exception e)
            {
            }
        }

        return (null);
    }

    /**
     * Returns one enabled digital event by its id and device, or null when it is absent or the
     * query fails. Every field except deviceId is taken from the row.
     */
    public GL300MDigitalInputEvent getDeviceDigitalInputConfig(int deviceId, int eventId)
    {
        String comando = "select * from enabled_digital_input_events where "
                + "(device_id=? and id=?) ;";

        ResultSet r = null;
        PreparedStatement p = null;
        try
        {
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, eventId);
            r = p.executeQuery();
            GL300MDigitalInputEvent event = null;
            if (r.next())
            {
                try
                {
                    int id = r.getInt(1);
                    String category = r.getString(3);
                    String sourceName = r.getString(4);
                    int inputNumber = r.getInt(5);
                    int value = r.getInt(6);
                    String givenName = r.getString(7);
                    boolean active = r.getBoolean(8);
                    boolean canBeShutDown = r.getBoolean(9);

                    event = new GL300MDigitalInputEvent(id, deviceId, category,
                            sourceName, inputNumber, value, givenName, active,
                            canBeShutDown);
                    return (event);
                }
                catch (Exception e)
                {
                }
            }
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            logger.debug("entra al finally");
            try
            {
                r.close();
                p.close();
            }
            catch (Exception e)
            {
            }
        }
        return null;
    }

    /**
     * Changes only active and given_name of the event that matches both id and device. Returns
     * true even when nothing matched.
     */
    public boolean editDeviceDigitalInputEvent(int deviceId, int eventId,
            boolean active, String givenName)
    {
        try
        {
            String update = "update enabled_digital_input_events set active=?, "
                    + "given_name=? where (id=? and device_id=?)";
            logger.debug(update);

            PreparedStatement p = conn.prepareStatement(update);

            p.setBoolean(1, active);
            p.setString(2, givenName);
            p.setInt(3, eventId);
            p.setInt(4, deviceId);

            p.executeUpdate();
            p.close();
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Builds the list of recipients for one event of one device: rules that are active, have
     * sendmail set, and whose schedule covers the given day and time. Each matching row becomes an
     * EmailNotificationInfo holding its user id and up to two addresses. Returns an empty Vector
     * when nothing matches and null only when preparing or running the query fails. A row that
     * fails to map is logged and skipped.
     */
    public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable,
            int day, int dayBeforeIfOverNight, String time)
    {
        Vector info = new Vector();
        try
        {
            String notificationConditions;
            String enabledConditions;
            String sameDayConditions;
            String overNightConditions;
            String timeConditions;
            String conditions;

            // idDevice and eventIdInAllowedTable are ints, so concatenating them adds only digits.
            // The time value is the only thing bound as a parameter.
            notificationConditions = "((device_id=" + idDevice + ") AND "
                    + "(event_id_in_allowed_table=" + eventIdInAllowedTable + ") AND "
                    + "(notification_status = 'active'))";;

            enabledConditions = "(sendmail=1)";

            // days is a bit mask and day is a bit value; 'days & day = day' holds when every bit
            // of day is set in days. With days 21 (binary 10101) and day 4, the test is 21 & 4 =
            // 4, a match; with day 2 it gives 0, no match. A same-day rule then matches all day
            // when alltime is 1, or otherwise when starttime <= time <= endtime.
            sameDayConditions = "((overnight=0) AND "
                    + "(days & " + day + " = " + day + ") AND "
                    + "(((? >= starttime) AND "
                    + "(? <= endtime) AND "
                    + "alltime=0) OR "
                    + "(alltime=1)))";

            // An overnight rule spans midnight and is checked in two parts. The evening part
            // matches when today's bit is in days and time >= starttime. The early part matches
            // when the previous day's bit, dayBeforeIfOverNight, is in days and time <= endtime.
            // Example: start 22:00, end 06:00, Monday only. At 23:00 Monday the first part
            // matches; at 03:00 Tuesday the second part matches, because the window began on
            // Monday. alltime is not consulted here.
            overNightConditions = "((overnight=1) AND ("
                    + "((days & " + day + " = " + day + ") AND "
                    + "(? >= starttime)) OR "
                    + "((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND "
                    + "(? <= endtime))))";

            // Two placeholders come from the same-day part and two from the overnight part, four
            // in all, in that order in the text.
            timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

            conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

            String command = "select mailA,mailB,user_id from "
                    + "digital_input_notifications where (" + conditions + ")";
            logger.debug(command);

            PreparedStatement p = conn.prepareStatement(command);
            // the same time value fills each of the four time placeholders
            for (int i = 1; i <= 4; i++)
            {
                p.setString(i, time);
            }

            ResultSet r = p.executeQuery();
            String mailA;
            String mailB;
            int userId;
            while (r.next())
            {
                try
                {
                    mailA = r.getString(1);
                    mailB = r.getString(2);
                    userId = r.getInt(3);
                    // Null and empty addresses are left out. A row with neither address still
                    // produces an entry, with an empty address list.
                    Vector addresses = new Vector();
                    if (mailA != null)
                    {
                        if (!mailA.equals(""))
                        {
                            addresses.addElement(mailA);
                        }
                    }

                    if (mailB != null)
                    {
                        if (!mailB.equals(""))
                        {
                            addresses.addElement(mailB);
                        }
                    }
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);

                    if (aux != null)
                    {
                        info.add(aux);
                    }

                }
                catch (java.lang.Exception exe)
                {
                    logger.error("Exception", exe);
                }
            }
            // Close failures are ignored so that the collected list is still returned.
            try
            {
                r.close();
                p.close();
            }
            catch (Exception e)
            {
            }

            return (info);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        return (null);
    }

    /**
     * Analog twin of getMailsToSendDeviceDigitalEventNotif. It reads analog_input_notifications
     * with the same day-mask and time-window rules, and returns an empty Vector or null under the
     * same conditions.
     */
    public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time)
    {
        Vector info = new Vector();
        try
        {
            String notificationConditions;
            String enabledConditions;
            String sameDayConditions;
            String overNightConditions;
            String timeConditions;
            String conditions;

            notificationConditions = "((device_id=" + idDevice + ") AND "
                    + "(event_id_in_allowed_table=" + eventIdInAllowedTable + ") AND "
                    + "(notification_status = 'active'))";;

            enabledConditions = "(sendmail=1)";

            sameDayConditions = "((overnight=0) AND "
                    + "(days & " + day + " = " + day + ") AND "
                    + "(((? >= starttime) AND "
                    + "(? <= endtime) AND "
                    + "alltime=0) OR "
                    + "(alltime=1)))";

            overNightConditions = "((overnight=1) AND ("
                    + "((days & " + day + " = " + day + ") AND "
                    + "(? >= starttime)) OR "
                    + "((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND "
                    + "(? <= endtime))))";

            timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

            conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

            String command = "select mailA,mailB,user_id from "
                    + "analog_input_notifications where (" + conditions + ")";
            logger.debug(command);

            PreparedStatement p = conn.prepareStatement(command);
            // the same time value fills each of the four time placeholders
            for (int i = 1; i <= 4; i++)
            {
                p.setString(i, time);
            }

            ResultSet r = p.executeQuery();
            String mailA;
            String mailB;
            int userId;
            while (r.next())
            {
                try
                {
                    mailA = r.getString(1);
                    mailB = r.getString(2);
                    userId = r.getInt(3);
                    Vector addresses = new Vector();
                    if (mailA != null)
                    {
                        if (!mailA.equals(""))
                        {
                            addresses.addElement(mailA);
                        }
                    }

                    if (mailB != null)
                    {
                        if (!mailB.equals(""))
                        {
                            addresses.addElement(mailB);
                        }
                    }
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);

                    if (aux != null)
                    {
                        info.add(aux);
                    }

                }
                catch (java.lang.Exception exe)
                {
                    logger.error("Exception", exe);
                }
            }
            try
            {
                r.close();
                p.close();
            }
            catch (Exception e)
            {
            }

            return (info);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        return (null);
    }

    /**
     * Returns every analog rule of the device, for all users and every status including
     * wait_to_delete, in no defined order. Any row that fails to map makes the call return null.
     */
    public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId)
    {
        String comando = "select  analog_input_notifications.id, analog_input_notifications.device_id, "
                + "analog_input_notifications.event_id_in_allowed_table, "
                + " analog_input_notifications.sendmail, "
                + "analog_input_notifications.mailA, "
                + "analog_input_notifications.mailB, "
                + "analog_input_notifications.days, "
                + "analog_input_notifications.overnight, "
                + "analog_input_notifications.alltime, "
                + "analog_input_notifications.starttime, "
                + "analog_input_notifications.endtime, "
                + "analog_input_notifications.user_id, "
                + "analog_input_notifications.notification_status, "
                + "analog_input_notifications.store_until,  "
                + "enabled_analog_input_events.input,  "
                + "enabled_analog_input_events.min_value,  "
                + "enabled_analog_input_events.max_value,  "
                + "enabled_analog_input_events.event_name,  "
                + "enabled_analog_input_events.alert_category  "
                + "from analog_input_notifications left join enabled_analog_input_events "
                + "on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id  "
                + "where (analog_input_notifications.device_id=? ) ;";

        Vector notifications = new Vector();
        try
        {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);

            ResultSet r = p.executeQuery();
            GL300MAnalogInputNotificationConfig notif = null;
            while (r.next())
            {
                try
                {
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
                    // user_id is read from the row here because the rules can belong to different
                    // users.
                    int userId = r.getInt(12);

                    String notificationStatus = r.getString(13);
                    int input = r.getInt(15);
                    int minValue = r.getInt(16);
                    int maxValue = r.getInt(17);
                    String eventName = r.getString(18);
                    int alertCategory = r.getInt(19);

                    notif = new GL300MAnalogInputNotificationConfig(id, deviceId,
                            eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime,
                            startTime, endTime, userId, notificationStatus,
                            eventName, alertCategory, input, minValue, maxValue);
                    notifications.addElement(notif);
                }
                catch (Exception e)
                {
                    return (null);
                }
            }
            r.close();
            p.close();
            return notifications;
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        return (null);
    }

    /**
     * Digital counterpart: all users, all statuses, no ORDER BY, and null if any row fails to map.
     */
    public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId)
    {
        String comando = "select  digital_input_notifications.id, digital_input_notifications.device_id, "
                + "digital_input_notifications.event_id_in_allowed_table, "
                + " digital_input_notifications.sendmail, "
                + "digital_input_notifications.mailA, "
                + "digital_input_notifications.mailB, "
                + "digital_input_notifications.days, "
                + "digital_input_notifications.overnight, "
                + "digital_input_notifications.alltime, "
                + "digital_input_notifications.starttime, "
                + "digital_input_notifications.endtime, "
                + "digital_input_notifications.user_id, "
                + "digital_input_notifications.notification_status, "
                + "digital_input_notifications.store_until,  "
                + "enabled_digital_input_events.category,  "
                + "enabled_digital_input_events.source_name,  "
                + "enabled_digital_input_events.given_name  "
                + "from digital_input_notifications left join enabled_digital_input_events "
                + "on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id  "
                + "where (digital_input_notifications.device_id=? ) ;";

        Vector notifications = new Vector();
        try
        {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();
            GL300MDigitalInputNotificationConfig notif = null;
            while (r.next())
            {
                try
                {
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

                    notif = new GL300MDigitalInputNotificationConfig(id, deviceId,
                            eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime,
                            startTime, endTime, userId, notificationStatus,
                            category, givenName, sourceName);
                    notifications.addElement(notif);
                }
                catch (Exception e)
                {
                    return (null);
                }
            }
            r.close();
            p.close();
            return notifications;
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        return (null);
    }

    /**
     * Sets status and store_until of the digital rule with this id, matched by id alone. It runs
     * the same update as recoverDeviceDigitalEventNotifFromTrashCan, so the resulting state
     * depends only on the status and time passed in. Returns true even if no row matched.
     */
    public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId, String notificationStatus, long time)
    {
        PreparedStatement s = null;
        try
        {
            String comando = "update digital_input_notifications set notification_status=?,"
                    + "store_until=? where ( id=?);";

            s = conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);

            logger.debug(comando);

            s.executeUpdate();
            try
            {
                s.close();
            }
            catch (Exception e)
            {
            }

            return (true);
        }
        catch (java.lang.Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Analog version of the same status and store_until update, matched by id alone.
     */
    public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId, String notificationStatus, long time)
    {
        PreparedStatement s = null;
        try
        {
            String comando = "update analog_input_notifications set notification_status=?,"
                    + "store_until=? where ( id=?);";

            s = conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);

            logger.debug(comando);

            s.executeUpdate();
            try
            {
                s.close();
            }
            catch (Exception e)
            {
            }

            return (true);
        }
        catch (java.lang.Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Runs the same statement as sendDeviceDigitalEventNotifToTrashCan; the caller's status string
     * decides whether the rule is restored.
     */
    public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, String notificationStatus, long time)
    {
        PreparedStatement s = null;
        try
        {
            String comando = "update digital_input_notifications set notification_status=?,"
                    + "store_until=? where ( id=?);";

            s = conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);

            logger.debug(comando);

            s.executeUpdate();
            try
            {
                s.close();
            }
            catch (Exception e)
            {
            }

            return (true);
        }
        catch (java.lang.Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Runs the same statement as sendDeviceAnalogEventNotifToTrashCan, using the caller's status
     * and time.
     */
    public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId, String notificationStatus, long time)
    {
        PreparedStatement s = null;
        try
        {
            String comando = "update analog_input_notifications set notification_status=?,"
                    + "store_until=? where ( id=?);";

            s = conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);

            logger.debug(comando);

            s.executeUpdate();
            try
            {
                s.close();
            }
            catch (Exception e)
            {
            }

            return (true);
        }
        catch (java.lang.Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Appends one fuel reading with position, reserve flag, event name and change values.
     * setDouble widens readValue and liters to double. change_liters and change_percentage are
     * boxed Floats, so a null in either throws when unboxed and the call returns false with
     * nothing written.
     */
    public boolean insertAnalogReadFuelInfo(int device_id, long time_date_millis, String time_date_text, int readValue,
            double percentage, float liters, int locationType, float latitude, float longitude, String speed,
            int bearing, boolean isReserve, String event, Float change_liters, Float change_percentage)
    {
        PreparedStatement p = null;
        try
        {
            String update = "insert into analog_read_fuel_history "
                    + "( device_id, time_date_millis, time_date_text, "
                    + "read_value, "
                    + "percentage, "
                    + "liters, "
                    + "locationType, "
                    + "latitude, "
                    + "longitude, "
                    + "speed, "
                    + "bearing, "
                    + "is_reserve, "
                    + "event, "
                    + "change_liters, "
                    + "change_percentage) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            logger.debug(update);
            p = conn.prepareStatement(update);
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
            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
        finally
        {
            logger.debug("entra al finally");
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Returns the device's newest fuel reading with time_date_millis strictly after minTime, or a
     * zero-filled default when there is none; null is returned only when the query fails. The
     * subquery finds the maximum time, and the outer query fetches the row at exactly that time.
     */
    public GL300MAnalogFuel getLastFuelRead(int deviceId, long minTime)
    {
        String innerQuery = "(select max(time_date_millis) FROM analog_read_fuel_history "
                + "where (device_id=? and time_date_millis>?))";
        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = "
                + innerQuery + ") );";

        logger.debug(comando);
        GL300MAnalogFuel lastFuelRead = null;
        ResultSet r = null;
        PreparedStatement p = null;
        try
        {

            p = conn.prepareStatement(comando);
            // Placeholders are numbered in their textual order in the assembled SQL: 1 is the
            // outer device_id, and 2 and 3 are the subquery's device_id and minTime.
            p.setInt(1, deviceId);

            p.setInt(2, deviceId);
            p.setLong(3, minTime);
            r = p.executeQuery();

            // Positions 1 and 2 are skipped; time is at position 3 and change_percentage at 16. If
            // two rows share the maximum time, only the first one returned is used.
            if (r.next())
            {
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

                lastFuelRead = new GL300MAnalogFuel(deviceId, timeDateMillis, timeDateText,
                        readValue, percentage, liters, locationType, latitude, longitude, speed,
                        bearing, isReserve, event, changeLiters, changePercentage);

            }

            // When no reading is newer than minTime, the subquery yields NULL and
            // 'time_date_millis = NULL' matches nothing. This default is then returned: time 0,
            // empty text, zero values, locationType 3, speed '0', and no reserve.
            if (lastFuelRead == null)
            {
                lastFuelRead = new GL300MAnalogFuel(deviceId, 0L, "", 0, Float.valueOf(0.0F), Float.valueOf(0.0F), 3, 0.0F, 0.0F, "0", 0, false, "", 0.0F, 0.0F);
            }
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            try
            {
                r.close();
                p.close();
            }
            catch (Exception e)
            {
            }
        }

        return (lastFuelRead);
    }

    /**
     * Returns the device's fuel readings with time between from and to, both inclusive, oldest
     * first. A row that fails to map is dropped silently and query errors are logged; either way
     * the Vector is returned, never null.
     */
    public Vector getFuelReadsWithinInterval(int deviceId, long from, long to)
    {
        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";

        logger.debug(comando);
        Vector fuelReads = new Vector();
        ResultSet r = null;
        PreparedStatement p = null;
        try
        {

            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, from);
            p.setLong(3, to);
            r = p.executeQuery();

            while (r.next())
            {
                try
                {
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

                    GL300MAnalogFuel fuelRead = new GL300MAnalogFuel(deviceId, timeDateMillis, timeDateText,
                            readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve,
                            event, changeLiters, changePercentage);

                    fuelReads.add(fuelRead);
                }
                catch (Exception e)
                {
                }
            }

        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            try
            {
                r.close();
                p.close();
            }
            catch (Exception e)
            {
            }
        }

        return (fuelReads);
    }

    /**
     * Same as getFuelReadsWithinInterval, but returns only rows whose event is fuel_alert or
     * fuel_tanking.
     */
    public Vector getFuelAlertsWithinInterval(int deviceId, long from, long to)
    {
        String comando = "SELECT * from analog_read_fuel_history where "
                + "(device_id=? AND time_date_millis >= ? and time_date_millis <= ? "
                + "AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";

        logger.debug(comando);
        Vector fuelReads = new Vector();
        ResultSet r = null;
        PreparedStatement p = null;
        try
        {

            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, from);
            p.setLong(3, to);
            r = p.executeQuery();

            while (r.next())
            {
                try
                {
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

                    GL300MAnalogFuel fuelRead = new GL300MAnalogFuel(deviceId, timeDateMillis, timeDateText,
                            readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve,
                            event, changeLiters, changePercentage);

                    fuelReads.add(fuelRead);
                }
                catch (Exception e)
                {
                }
            }

        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            try
            {
                r.close();
                p.close();
            }
            catch (Exception e)
            {
            }
        }

        return (fuelReads);
    }

    /**
     * Queues an e-mail row with a NULL id so the table assigns one. getMailsToSend picks it up by
     * status and attempts, and updateEmailStatus changes its state afterwards.
     */
    public boolean insertEmail(int deviceId, String messageType, String addresses,
            long queueTimeMillis,
            String queueTimeText,
            String currentStatus,
            int attempts,
            long statusTimeMillis,
            String statusTimeText, String subject, String content)
    {
        try
        {
            String update = "insert into emails (id, device_id, message_type, addresses, "
                    + "queue_time_millis, queue_time_text,"
                    + "current_status,attempts,status_time_millis,status_time_text,"
                    + "subject,"
                    + "content ) values (NULL,?,?,?,?,?,?,?,?,?,?,?)";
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

            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Returns queued e-mails with queue_time_millis at or after from, current_status equal to
     * status, and attempts at most the given limit. With no ORDER BY, the database decides the
     * order. Positions 6 and 10, the text times, are not read. Never null; failures leave the
     * Vector empty or partial.
     */
    public Vector getMailsToSend(String status, long from, int attempts)
    {
        Vector emails = new Vector();
        ResultSet r = null;
        PreparedStatement p = null;

        String comando = "SELECT * from emails where (queue_time_millis>=? "
                + "AND current_status = ? and attempts <= ? ) ";
        logger.debug(comando);

        try
        {

            p = conn.prepareStatement(comando);

            p.setLong(1, from);
            p.setString(2, status);
            p.setInt(3, attempts);
            r = p.executeQuery();

            while (r.next())
            {
                try
                {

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

                    Email email = new Email(id, deviceId,
                            messageType, addresses, queueTimeMillis,
                            currentStatus,
                            attemptsValue,
                            statusTimeMillis, subject, content);

                    emails.add(email);
                }
                catch (Exception e)
                {

                }
            }

        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            try
            {
                r.close();
                p.close();
            }
            catch (Exception e)
            {
            }
        }

        return (emails);
    }

    /**
     * Returns all of one device's e-mails queued at or after from, in any status. The column
     * mapping matches getMailsToSend, with deviceId taken from the argument.
     */
    public ArrayList<Email> getDeviceEMailsWithinInterval(int deviceId, long from)
    {
        ArrayList<Email> emails = new ArrayList<Email>();
        ResultSet r = null;
        PreparedStatement p = null;

        String comando = "SELECT * from emails where (device_id=? AND queue_time_millis>=? ) ";
        logger.debug(comando);

        try
        {

            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);

            p.setLong(2, from);

            r = p.executeQuery();

            while (r.next())
            {
                try
                {
                    int id = r.getInt(1);
                    String messageType = r.getString(3);
                    String addresses = r.getString(4);
                    long queueTimeMillis = r.getLong(5);
                    String currentStatus = r.getString(7);
                    int attemptsValue = r.getInt(8);
                    long statusTimeMillis = r.getLong(9);
                    String subject = r.getString(11);
                    String content = r.getString(12);

                    Email email = new Email(id, deviceId, messageType,
                            addresses, queueTimeMillis, currentStatus,
                            attemptsValue, statusTimeMillis,
                            subject, content);

                    emails.add(email);
                }
                catch (Exception e)
                {

                }
            }

        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            try
            {
                r.close();
                p.close();
            }
            catch (Exception e)
            {
            }
        }

        return (emails);
    }

    /**
     * Overwrites status, status time and attempts of one e-mail by id. attempts is set to the
     * value passed, not incremented, so the caller supplies the new count. Returns true even if no
     * row had that id.
     */
    public boolean updateEmailStatus(int id, String currentStatus,
            long statusTimeMillis,
            String statusTimeText, int attempts)
    {
        try
        {
            String update = "update emails set current_status=?,"
                    + "status_time_millis=?, status_time_text=?, attempts=?  where (id=?)";
            logger.debug(update);

            PreparedStatement p = conn.prepareStatement(update);

            p.setString(1, currentStatus);

            p.setLong(2, statusTimeMillis);
            p.setString(3, statusTimeText);
            p.setInt(4, attempts);
            p.setInt(5, id);

            p.executeUpdate();
            p.close();

            return (true);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
    }

    /**
     * Returns the device's recent_commands rows inserted strictly after compareTime, oldest first,
     * as ReadCommand objects holding the command text and insert time. Rows that fail to map are
     * skipped; the Vector is never null.
     */
    @Override
    public Vector getRecentDeviceLoggerCommands(int deviceId, long compareTime)
    {
        String comando = "";

        comando = "select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";

        logger.debug(comando);

        Vector commands = new Vector();
        try
        {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setLong(1, deviceId);
            p.setLong(2, compareTime);

            ResultSet r = p.executeQuery();
            ReadCommand info = null;

            while (r.next())
            {
                try
                {
                    String fullCommand = r.getString(3);
                    Long insertTime = r.getLong(4);

                    info = new ReadCommand(fullCommand, insertTime);

                }
                catch (Exception e)
                {
                    continue;
                }

                commands.addElement(info);
            }

            r.close();
            p.close();

        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }

        return commands;
    }

    /**
     * Returns the device's command_queue rows whose status is in includeList, ordered by id.
     * includeList is inserted verbatim into 'status in (...)', so it must already be a
     * comma-separated list of quoted SQL literals, such as 'A','B'. An empty string gives 'in ()',
     * which fails and leaves the list empty. The explicit column names fix the read positions
     * whatever the table's physical order.
     */
    public ArrayList<GL300MCommand> getPendingCommands(int deviceId, String includeList)
    {
        String comando = "";
        PreparedStatement p = null;
        ResultSet r = null;

        comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,"
                + "command_queue.command,command_queue.retry,command_queue.tries,"
                + "command_queue.status,command_queue.status_reason,command_queue.status_time,"
                + "command_queue.insert_time,command_queue.last_try_time  from command_queue where (device_id=? "
                + "and status in (" + includeList + ") )  order by id;";

        ArrayList<GL300MCommand> commands = new ArrayList<GL300MCommand>();

        try
        {
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            r = p.executeQuery();
            GL300MCommand cmd = null;

            while (r.next())
            {
                try
                {
                    int id = r.getInt(1);
                    long externalId = r.getLong(3);
                    String command = r.getString(4);
                    boolean retry = r.getBoolean(5);
                    int tries = r.getInt(6);
                    String status = r.getString(7);
                    String statusReason = r.getString(8);
                    Long statusTime = r.getLong(9);
                    Long insertTime = r.getLong(10);
                    Long lastTryTime = r.getLong(11);
                    // The constructor takes insertTime and lastTryTime before status, statusReason
                    // and statusTime, which is not the select order.
                    cmd = new GL300MCommand(id, deviceId, externalId, command, retry,
                            tries, insertTime, lastTryTime, status, statusReason, statusTime);
                }
                catch (Exception e)
                {
                    continue;
                }
                commands.add(cmd);
            }
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            try
            {
                r.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }

        return commands;
    }

    /**
     * Inserts a command and returns its generated key. Returns null when the driver supplies no
     * key or the insert fails. The statement is prepared with RETURN_GENERATED_KEYS so that
     * getGeneratedKeys can return the new id.
     */
    public Integer insertCommandToSend(int deviceId, long externalId,
            String command, int retry, int tries,
            String status, String statusReason,
            long statusTime, long insertTime,
            long lastTryTime, String insertTimeText,
            String statusTimeText)
    {
        ResultSet rs = null;
        PreparedStatement p = null;

        try
        {
            String update = "insert into command_queue "
                    + "(device_id, external_id, command, retry, tries, status, status_reason, status_time,"
                    + "insert_time,last_try_time,insert_time_text,status_time_text ) values (?,?,?,?,?,?,?,?,?,?,?,?)";

            logger.debug(update);
            int generatedId = -1;

            p = conn.prepareStatement(update,
                    Statement.RETURN_GENERATED_KEYS);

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
            // The generated keys arrive in a separate result set; a single-row insert yields at
            // most one key.
            rs = p.getGeneratedKeys();

            if (rs.next())
            {
                generatedId = rs.getInt(1);
            }
            // generatedId stays -1 when the key result set is empty, and that case becomes null.
            if (generatedId != -1)
            {
                return new Integer(generatedId);
            }
            else
            {
                return null;
            }
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
        finally
        {
            try
            {
                rs.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Sets status, reason and status time of one command. Returns true only when exactly one row
     * was affected, so an unknown id gives false.
     */
    public boolean updateCommandStatusTime(int id, String status,
            String statusReason, long statusTime,
            String statusTimeText)
    {
        ResultSet r = null;
        PreparedStatement p = null;

        try
        {
            String command = "update command_queue set status=?,"
                    + "status_reason=?,status_time=?,status_time_text=? where (id=?);";

            p = conn.prepareStatement(command);

            p.setString(1, status);
            p.setString(2, statusReason);
            p.setLong(3, statusTime);
            p.setString(4, statusTimeText);
            p.setInt(5, id);
            // executeUpdate returns the affected-row count, which decides the result below.
            int result = p.executeUpdate();
            p.close();
            if (result == 1)
            {
                return (true);
            }
            return (false);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
        finally
        {
            try
            {
                r.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Increments tries inside the UPDATE itself, so the database computes the new count in one
     * statement instead of Java reading and writing it back, and stores retryTime as
     * last_try_time. Returns true only when exactly one row changed.
     */
    public boolean incrementCommandRetries(int id, long retryTime)
    {
        ResultSet r = null;
        PreparedStatement p = null;

        try
        {
            String command = "update command_queue set tries=tries+1,last_try_time=? where (id=?);";

            p = conn.prepareStatement(command);
            p.setLong(1, retryTime);
            p.setInt(2, id);
            int result = p.executeUpdate();
            p.close();
            if (result == 1)
            {
                return (true);
            }
            return (false);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return (false);
        }
        finally
        {
            try
            {
                r.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Returns each device that has at least one command with status in includeList and insert_time
     * strictly after from, listing each id once. includeList is spliced in verbatim and must
     * follow the same format as for getPendingCommands.
     */
    public ArrayList<Integer> getDevicesWithPendingCommands(String includeList, long from)
    {
        String comando = "";
        PreparedStatement p = null;
        ResultSet r = null;

        comando = "select distinct command_queue.device_id  from command_queue where (status in (" + includeList + ") and insert_time>?) ;";

        ArrayList<Integer> devices = new ArrayList<Integer>();

        try
        {
            p = conn.prepareStatement(comando);
            p.setLong(1, from);
            r = p.executeQuery();

            while (r.next())
            {
                try
                {
                    int deviceId = r.getInt(1);
                    devices.add(deviceId);
                }
                catch (Exception e)
                {
                }
            }
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            try
            {
                r.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }

        return devices;
    }

    /**
     * Returns the command with this id, or null when none exists, on failure, or when the row
     * fails to map, since cmd then stays null.
     */
    public GL300MCommand getCommandInfo(int commandId)
    {
        String comando = "";
        PreparedStatement p = null;
        ResultSet r = null;

        comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,"
                + "command_queue.command,command_queue.retry,command_queue.tries,"
                + "command_queue.status,command_queue.status_reason,command_queue.status_time,"
                + "command_queue.insert_time,command_queue.last_try_time  from command_queue where (id=?);";

        try
        {
            p = conn.prepareStatement(comando);
            p.setInt(1, commandId);
            r = p.executeQuery();
            GL300MCommand cmd = null;

            if (r.next())
            {
                try
                {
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
                    cmd = new GL300MCommand(id, deviceId, externalId, command, retry,
                            tries, insertTime, lastTryTime, status, statusReason, statusTime);
                }
                catch (Exception e)
                {
                }
                return (cmd);
            }
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            try
            {
                r.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }

        return null;
    }

    /**
     * Returns the device's commands inserted at or after from whose text contains filter, ordered
     * by id. filter is wrapped as %filter%, so any % or _ inside it also act as wildcards. A null
     * filter becomes the text null, and an empty filter matches every command.
     */
    public ArrayList<GL300MCommand> getSentCommands(int deviceId, long from, String filter)
    {
        String comando = "";
        PreparedStatement p = null;
        ResultSet r = null;

        comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,"
                + "command_queue.command,command_queue.retry,command_queue.tries,"
                + "command_queue.status,command_queue.status_reason,command_queue.status_time,"
                + "command_queue.insert_time,command_queue.last_try_time  from command_queue where "
                + "(device_id=? and insert_time>=? and command like ? ) "
                + " order by id;";

        ArrayList<GL300MCommand> commands = new ArrayList<GL300MCommand>();

        try
        {
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, from);
            p.setString(3, "%" + filter + "%");

            r = p.executeQuery();
            GL300MCommand cmd = null;

            while (r.next())
            {
                try
                {
                    int id = r.getInt(1);
                    long externalId = r.getLong(3);
                    String command = r.getString(4);
                    boolean retry = r.getBoolean(5);
                    int tries = r.getInt(6);
                    String status = r.getString(7);
                    String statusReason = r.getString(8);
                    Long statusTime = r.getLong(9);
                    Long insertTime = r.getLong(10);
                    Long lastTryTime = r.getLong(11);
                    cmd = new GL300MCommand(id, deviceId, externalId, command, retry,
                            tries, insertTime, lastTryTime, status, statusReason, statusTime);
                }
                catch (Exception e)
                {
                    continue;
                }
                commands.add(cmd);
            }
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            try
            {
                r.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }

        return commands;
    }

    /**
     * Returns the device's raw frames with time_millis strictly after from whose text contains
     * filter, ordered by id, using the same %filter% wrapping as getSentCommands. Unlike that
     * method, it returns null rather than an empty list when the query fails.
     */
    public ArrayList<GL300MRawData> getRawData(int deviceId, long from, String filter)
    {
        String comando = "";
        PreparedStatement p = null;
        ResultSet r = null;

        comando = "select raw_data.id,raw_data.device_id,raw_data.raw_data,raw_data.time_millis,"
                + "raw_data.time_text from raw_data where (device_id=? and time_millis>? "
                + "and raw_data like ? ) "
                + " order by id;";

        ArrayList<GL300MRawData> found = new ArrayList<GL300MRawData>();

        try
        {
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, from);
            p.setString(3, "%" + filter + "%");
            r = p.executeQuery();
            GL300MRawData info = null;

            while (r.next())
            {
                try
                {
                    String data = r.getString(3);
                    long timeMillis = r.getLong(4);
                    String timeText = r.getString(5);

                    info = new GL300MRawData(deviceId, data, timeMillis, timeText);
                }
                catch (Exception e)
                {
                    continue;
                }
                found.add(info);
            }

        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
        finally
        {
            try
            {
                r.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }

        return found;
    }

    /**
     * Counts e-mails queued strictly after compareTime across all devices, with compareTime
     * concatenated as digits. Returns null on failure, so a result of 0 always means a successful
     * count of none.
     */
    public Integer getEmailCountWithinInterval(long compareTime)
    {
        String comando = "select count(id) from emails where queue_time_millis > " + compareTime + ";";
        ResultSet r = null;
        Statement p = null;

        try
        {
            p = conn.createStatement();
            r = p.executeQuery(comando);
            while (r.next())
            {
                int count = r.getInt(1);
                return (Integer) (count);
            }

        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        finally
        {
            try
            {
                r.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                p.close();
            }
            catch (Exception e)
            {
            }
        }

        return null;
    }
}
