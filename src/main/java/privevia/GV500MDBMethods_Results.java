/*
 * Reads and writes a tracking unit's stored data through one JDBC connection kept in conn, which
 * conectar opens and desconectar closes. The query methods all use that field, so conectar, or a
 * direct assignment to the public field, has to succeed before any of them can work. Incoming
 * readings go to a results history and, by upsert, to a one-row-per-key latest copy. Further
 * tables hold keepalives, power events, raw input, a command queue with its status updates, an
 * email queue, fuel readings and engine totals. Read methods turn rows into objects by column
 * position, so they depend on each table's column order. Exceptions are caught and logged inside
 * each method and surface as false, null, 0 or an empty or partial collection, and retention
 * methods delete rows strictly older than a caller-given time.
 */
package privevia;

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

public class GV500MDBMethods_Results extends GenericResultsDB {

    /**
     * Closes the shared connection and swallows any exception, including the NullPointerException
     * raised when conectar never succeeded, so it never reports failure. conn keeps the closed
     * object afterwards. validateIfIsConnectedToDB then sees a closed connection, for which JDBC's
     * isValid returns false, and later queries fail inside their own catch blocks until conectar
     * assigns a new connection.
     */
    @Override
    public void desconectar() {
        try {
            conn.close();
        } catch (Exception e) {
        }
    }
    /**
     * Messages are logged under the log4j category of GV500MDBMethods rather than this class. The
     * level configured for that category therefore decides whether the many debug calls below,
     * such as the SQL text and result sizes, are written.
     */
    Logger logger = org.apache.log4j.Logger.getLogger(GV500MDBMethods.class);
    /**
     * Single connection shared by every query and update here; it stays null until conectar
     * succeeds. The methods below dereference it without a null check, so calling one before
     * connecting raises a NullPointerException that the method's own catch turns into its failure
     * value. Because the field is public, a caller may also set or replace it directly.
     */
    public Connection conn = null;

    /**
     * Returns false at once for a null connection, so the driver is not called. Otherwise it asks
     * the driver to check the link with isValid, whose argument is a timeout in seconds, so this
     * call can block for up to 10 seconds. Any exception from the check is logged and reported as
     * not connected.
     */
    public boolean validateIfIsConnectedToDB() {
        try {
            if (conn == null) {
                return false;
            }
            boolean valid = conn.isValid(10);
            logger.debug("CONEXION ES VALIDA MYSQL " + valid);
            return valid;

        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Opens a new connection and stores it in conn; the returned flag is the only signal of
     * success. If getConnection throws, conn is not assigned and keeps whatever value it had
     * before, null on a first attempt. A successful call overwrites conn with the new connection
     * object. SQLExceptions are logged and printed; other failures, such as an unknown driver
     * class, are only printed to standard error.
     */
    @Override
    public boolean conectar(String driverBaseDatos, String urlBaseDatos, String userName, String password) {
        try {
            // Loading and instantiating the driver class by name lets drivers that register
            // themselves in a static block become known to DriverManager before the lookup below.
            // A wrong class name ends in the generic catch and a false result.
            java.lang.Class.forName(driverBaseDatos).newInstance(); //inicializar el manejador de BD
            Properties connectionProps = new Properties();
            connectionProps.put("user", userName);
            connectionProps.put("password", password);
            // Properties is a Hashtable, which rejects null values with a NullPointerException, so
            // a null userName or password ends in the generic catch and false. Drivers that
            // recognise useSSL use it to request an encrypted link.
            connectionProps.put("useSSL", "true");

            conn = DriverManager.getConnection(urlBaseDatos, connectionProps);//establecer la conexion a la BD
            return true;
        } catch (SQLException sqle) {
            logger.error("SQL Exception", sqle);
            sqle.printStackTrace();
            return false;
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Inserts a device position into the results table.
     *
     * @param latitude position's latitude
     * @param longitude position's longitude
     * @param accuracy position's accuracy
     * @param time position's time
     * @return true if the position was stored
     */
    public boolean insertResult(int idDevice, float latitude,
            float longitude, int accuracy, long time, String timeInText, int locationType, String battery, long serverReadTime, int eventType, int zoneId, String speed,
            String MCC, String MNC, String LAC, String CID, int bearing, int externalEventId, String externalEventSource, String externalEventName,
            String externalEventCategory, String externalEventParams, String ignition, int analog1, int analog2, long odometer, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2,
            String otherParams, int digital1, int digital2, boolean hasDigital1, boolean hasDigital2, String catDigital1, String catDigital2, String evtDigital1, String evtDigital2) {
        // Appends one row per reading to the results history, unlike insertLastResult, which keeps
        // only the latest reading. JDBC indexes follow the SQL column list, not the Java parameter
        // order: odometer is declared after analog2 but is bound at index 32, the slot of
        // odometer_read after evt_analog2. Adding a column means changing the column list, the
        // placeholder count, the bindings and the positions read back in
        // getResultPointFromResultSet together.
        try {
            // The first value is the literal NULL for idresult, which leaves that column's value
            // to the table definition, and 41 placeholders follow for the other 41 columns. This
            // leading column is why idresult is column 1 and iddevice column 2 when rows are read
            // back.
            String update = "insert into results (idresult, iddevice, latitude, longitude, accuracy, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,digital1,digital2,has_digital1,has_digital2,cat_digital1,cat_digital2,evt_digital1,evt_digital2 ) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            int generatedId = -1;
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, idDevice);
            p.setFloat(2, latitude);
            p.setFloat(3, longitude);
            p.setInt(4, accuracy);
            p.setLong(5, time);
            // The stored text is computed from time with java.util.Date.toString. That renders the
            // instant in the JVM's default time zone with the fixed pattern EEE MMM dd HH:mm:ss
            // zzz yyyy, so the same reading gets different text on servers with different zone
            // settings.
            p.setString(6, (new Date(time)).toString());
            p.setInt(7, locationType);
            p.setString(8, battery);
            p.setLong(9, serverReadTime);
            p.setInt(10, eventType);
            p.setInt(11, zoneId);
            p.setString(12, speed);
            p.setString(13, MCC);
            p.setString(14, MNC);
            p.setString(15, LAC);
            p.setString(16, CID);
            p.setInt(17, bearing);
            p.setInt(18, externalEventId);
            p.setString(19, externalEventSource);
            p.setString(20, externalEventName);
            p.setString(21, externalEventCategory);
            p.setString(22, externalEventParams);

            p.setString(23, ignition);
            p.setInt(24, analog1);
            p.setInt(25, analog2);
            p.setBoolean(26, hasAnalog1);
            p.setBoolean(27, hasAnalog2);
            p.setInt(28, catAnalog1);
            p.setInt(29, catAnalog2);
            p.setString(30, evtAnalog1);
            p.setString(31, evtAnalog2);
            p.setLong(32, odometer);
            p.setString(33, otherParams);

            p.setInt(34, digital1);
            p.setInt(35, digital2);
            p.setBoolean(36, hasDigital1);
            p.setBoolean(37, hasDigital2);
            p.setString(38, catDigital1);
            p.setString(39, catDigital2);
            p.setString(40, evtDigital1);
            p.setString(41, evtDigital2);

            // Success is reported as soon as executeUpdate returns; the row count is not
            // inspected. Any exception, such as a null conn, a constraint violation or a value too
            // long for its column, is logged and yields false, and no retry happens here.
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }
    /**
     * Inserts or updates the last known position of a device.
     *
     * @param latitude position's latitude
     * @param longitude position's longitude
     * @param accuracy position's accuracy
     * @param time position's time
     * @return true if the position was stored
     */
    public boolean insertLastResult(int idDevice, float latitude,
            float longitude, int accuracy, long time, String timeInText, int locationType, String battery, long serverReadTime, int eventType, int zoneId, String speed,
            String MCC, String MNC, String LAC, String CID, int bearing, int externalEventId, String externalEventSource, String externalEventName,
            String externalEventCategory, String externalEventParams, String ignition, int analog1, int analog2, long odometer, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2,
            String otherParams, int digital1, int digital2, boolean hasDigital1, boolean hasDigital2, String catDigital1, String catDigital2, String evtDigital1, String evtDigital2) {
        // Keeps a single current row per unique key of last_result through MySQL's INSERT ... ON
        // DUPLICATE KEY UPDATE: when the insert would collide with an existing key, the listed
        // columns are overwritten instead of a new row being added. iddevice is the only inserted
        // column missing from the update list. getLastKnownExactPosition reads this table back.
        try {
            // The statement has 81 placeholders: 41 for the inserted values and 40 for the update
            // assignments, which repeat every column except iddevice in the same order.
            String update = "insert into last_result (iddevice, latitude, longitude, accuracy, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,digital1,digital2,has_digital1,has_digital2,cat_digital1,cat_digital2,evt_digital1,evt_digital2 ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)  ON DUPLICATE KEY UPDATE  latitude=?, longitude=?, accuracy=?, devicetime=?, timeInText=?,locationType=?,battery=?,serverreadtime=?,eventType=?,zoneId=?,speed=?,MCC=?,MNC=?,LAC=?,CID=?,bearing=?,external_event_id=?,external_event_source=?,external_event_name=?,external_event_category=?,external_event_params=?,ignition=?,analog1=?,analog2=?,has_analog1=?,has_analog2=?,cat_analog1=?,cat_analog2=?,evt_analog1=?,evt_analog2=?,odometer_read=?,other_params=?,digital1=?,digital2=?,has_digital1=?,has_digital2=?,cat_digital1=?,cat_digital2=?,evt_digital1=?,evt_digital2=? ;";

            int generatedId = -1;
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, idDevice);
            p.setFloat(2, latitude);
            p.setFloat(3, longitude);
            p.setInt(4, accuracy);
            p.setLong(5, time);
            p.setString(6, (new Date(time)).toString());
            p.setInt(7, locationType);
            p.setString(8, battery);
            p.setLong(9, serverReadTime);
            p.setInt(10, eventType);
            p.setInt(11, zoneId);
            p.setString(12, speed);
            p.setString(13, MCC);
            p.setString(14, MNC);
            p.setString(15, LAC);
            p.setString(16, CID);
            p.setInt(17, bearing);
            p.setInt(18, externalEventId);
            p.setString(19, externalEventSource);
            p.setString(20, externalEventName);
            p.setString(21, externalEventCategory);
            p.setString(22, externalEventParams);

            p.setString(23, ignition);
            p.setInt(24, analog1);
            p.setInt(25, analog2);
            p.setBoolean(26, hasAnalog1);
            p.setBoolean(27, hasAnalog2);
            p.setInt(28, catAnalog1);
            p.setInt(29, catAnalog2);
            p.setString(30, evtAnalog1);
            p.setString(31, evtAnalog2);
            p.setLong(32, odometer);
            p.setString(33, otherParams);

            p.setInt(34, digital1);
            p.setInt(35, digital2);
            p.setBoolean(36, hasDigital1);
            p.setBoolean(37, hasDigital2);
            p.setString(38, catDigital1);
            p.setString(39, catDigital2);
            p.setString(40, evtDigital1);
            p.setString(41, evtDigital2);

            // Update values start at index 42 and mirror indexes 2 to 41 shifted by 40: latitude
            // moves from 2 to 42, odometer from 32 to 72 and evtDigital2 from 41 to 81. The two
            // blocks must stay in step, or an existing row would be overwritten with values in the
            // wrong columns.
            p.setFloat(42, latitude);
            p.setFloat(43, longitude);
            p.setInt(44, accuracy);
            p.setLong(45, time);
            // The text is recomputed from time with Date.toString exactly as in the insert half,
            // so a fresh row and an updated row carry the same text for the same time.
            p.setString(46, (new Date(time)).toString());
            p.setInt(47, locationType);
            p.setString(48, battery);
            p.setLong(49, serverReadTime);
            p.setInt(50, eventType);
            p.setInt(51, zoneId);
            p.setString(52, speed);
            p.setString(53, MCC);
            p.setString(54, MNC);
            p.setString(55, LAC);
            p.setString(56, CID);
            p.setInt(57, bearing);
            p.setInt(58, externalEventId);
            p.setString(59, externalEventSource);
            p.setString(60, externalEventName);
            p.setString(61, externalEventCategory);
            p.setString(62, externalEventParams);

            p.setString(63, ignition);
            p.setInt(64, analog1);
            p.setInt(65, analog2);
            p.setBoolean(66, hasAnalog1);
            p.setBoolean(67, hasAnalog2);
            p.setInt(68, catAnalog1);
            p.setInt(69, catAnalog2);
            p.setString(70, evtAnalog1);
            p.setString(71, evtAnalog2);

            p.setLong(72, odometer);
            p.setString(73, otherParams);

            p.setInt(74, digital1);
            p.setInt(75, digital2);
            p.setBoolean(76, hasDigital1);
            p.setBoolean(77, hasDigital2);
            p.setString(78, catDigital1);
            p.setString(79, catDigital2);
            p.setString(80, evtDigital1);
            p.setString(81, evtDigital2);

            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Returns the device's stored readings whose device time lies in the closed range startTime to
     * endTime and whose locationType is 0 or 1. They come in ascending device-time order as a raw
     * Vector of GV500MResultPoint. If the query fails partway, the points gathered so far are
     * returned after logging, so an empty Vector means either no matching rows or an early
     * failure.
     */
    public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
        String comando = "";

        comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";

        logger.debug(comando);
        //Creating the structures that will store the information
        Vector pointsInfo = new Vector();

        try {
            PreparedStatement p = conn.prepareStatement(comando);
            // deviceId is an int but is bound with setLong, which widens it without changing the
            // value; the SQL comparison is numeric either way.
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            //Realizar la consulta

            ResultSet r = p.executeQuery();
            //Extracting the data we need from the query

            GV500MResultPoint point = null;

            //Extracting the data we want from the query
            while (r.next()) {
                // getResultPointFromResultSet catches its own errors and returns null, so a bad
                // row normally reaches the null check below rather than this catch. Either way the
                // row is skipped and the loop goes on with the next one.
                try {
                    point = this.getResultPointFromResultSet(r);

                } catch (Exception e) {
                    continue;
                }

                if (point != null) {
                    pointsInfo.addElement(point);
                }

            }//end of the WHILE

            r.close();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
        }

        logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());

        return pointsInfo;
    }

    /**
     * Same device-time range query as getResultPointsWithinInterval, inclusive at both ends and
     * ascending. It is filtered by eventType instead of locationType, so readings of any location
     * type are returned. eventType is the fourth placeholder although it is the second Java
     * parameter.
     */
    public Vector getResultPointsForAnEventWithinInterval(int deviceId, int eventType, long startTime, long endTime) {
        String comando = "";

        comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType=?)  order by devicetime;";

        logger.debug(comando);
        //Creating the structures that will store the information
        Vector pointsInfo = new Vector();

        try {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            p.setInt(4, eventType);
            //Realizar la consulta

            ResultSet r = p.executeQuery();
            //Extracting the data we need from the query

            GV500MResultPoint point = null;

            //Extracting the data we want from the query
            while (r.next()) {
                try {
                    point = this.getResultPointFromResultSet(r);

                } catch (Exception e) {
                    continue;
                }

                if (point != null) {
                    pointsInfo.addElement(point);
                }

            }//end of the WHILE

            r.close();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
        }

        logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());

        return pointsInfo;
    }

    /**
     * Builds a point from the current row of a select * over results, reading every value by
     * column position, so the table's columns must follow the insert order with idresult first.
     * Each position is one more than the binding index in insertResult: odometer, bound at 32, is
     * read from column 33. Any exception yields null rather than a partly filled point.
     */
    public GV500MResultPoint getResultPointFromResultSet(ResultSet r) {

        try {

            int resultId = r.getInt(1);
            int device = r.getInt(2);
            // The boxed Float and Long hold the primitive value returned by the getter, so a SQL
            // NULL becomes 0.0 or 0 here, never a null reference; the same JDBC rule makes NULL
            // ints 0 and NULL booleans false.
            Float latitude = r.getFloat(3);
            Float longitude = r.getFloat(4);
            int accuracy = r.getInt(5);
            Long time = r.getLong(6);
            String timeInText = r.getString(7);
            int locationType = r.getInt(8);
            // eventType is read from column 11 ahead of battery (9) and server read time (10). The
            // order of reads does not matter because every lookup is by position, but the
            // constructor argument order below differs again from both.
            int eventType = r.getInt(11);
            String battery = r.getString(9);
            long serverReadTime = r.getLong(10);
            String speed = r.getString(13);
            String MCC = r.getString(14);
            String MNC = r.getString(15);
            String LAC = r.getString(16);
            String CID = r.getString(17);
            int bearing = r.getInt(18);
            int externalEventId = r.getInt(19);
            String externalEventSource = r.getString(20);
            String externalEventName = r.getString(21);
            String externalEventCategory = r.getString(22);
            String externalEventParams = r.getString(23);
            String ignition = r.getString(24);
            int analog1 = r.getInt(25);
            int analog2 = r.getInt(26);
            boolean hasAnalog1 = r.getBoolean(27);
            boolean hasAnalog2 = r.getBoolean(28);
            int catAnalog1 = r.getInt(29);
            int catAnalog2 = r.getInt(30);
            String evtAnalog1 = r.getString(31);
            String evtAnalog2 = r.getString(32);
            long odometer = r.getLong(33);
            String otherParams = r.getString(34);
            int digital1 = r.getInt(35);
            int digital2 = r.getInt(36);
            boolean hasDigital1 = r.getBoolean(37);
            boolean hasDigital2 = r.getBoolean(38);
            String catDigital1 = r.getString(39);
            String catDigital2 = r.getString(40);
            String evtDigital1 = r.getString(41);
            String evtDigital2 = r.getString(42);

            GV500MResultPoint thePoint = new GV500MResultPoint(device, resultId, latitude, longitude, accuracy, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing,
                    externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1, evtDigital2);

            return thePoint;

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Same shape as getResultPointsWithinInterval with locationType 0 or 1, but both the range and
     * the sort use serverreadtime instead of devicetime. A row whose two times differ is selected
     * by its serverreadtime alone.
     */
    @Override
    public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId, long startTime, long endTime) {
        String comando = "";

        comando = "select * from results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";

        logger.debug(comando);
        //Creating the structures that will store the information
        Vector pointsInfo = new Vector();

        try {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            //Realizar la consulta

            ResultSet r = p.executeQuery();
            //Extracting the data we need from the query

            GV500MResultPoint point = null;

            //Extracting the data we want from the query
            while (r.next()) {
                try {
                    point = this.getResultPointFromResultSet(r);

                } catch (Exception e) {
                    continue;
                }

                if (point != null) {
                    pointsInfo.addElement(point);
                }

            }//end of the WHILE

            r.close();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
        }

        logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());

        return pointsInfo;
    }

    /**
     * Like getResultPointsWithinIntervalFilteringByREADTime, but it accepts any non-negative
     * locationType instead of only 0 and 1. Rows of other types, such as 3, are included, while
     * rows with a negative type are still excluded.
     */
    public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceId, long startTime, long endTime) {
        String comando = "";

        comando = "select * from results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";

        logger.debug(comando);
        //Creating the structures that will store the information
        Vector pointsInfo = new Vector();

        try {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            //Realizar la consulta

            ResultSet r = p.executeQuery();
            //Extracting the data we need from the query

            GV500MResultPoint point = null;

            //Extracting the data we want from the query
            while (r.next()) {
                try {
                    point = this.getResultPointFromResultSet(r);

                } catch (Exception e) {
                    continue;
                }

                if (point != null) {
                    pointsInfo.addElement(point);
                }

            }//end of the WHILE

            r.close();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
        }

        logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());

        return pointsInfo;
    }

    /**
     * Finds the newest stored reading for the device whose device time is strictly after
     * compareTime and whose locationType is not 3; only the first row of the descending result is
     * used. It returns null when no row qualifies, when the row cannot be converted, or on a query
     * error. Example: with readings at device times 100, 200 and 300 and compareTime 200, the row
     * at 300 is returned; with compareTime 300, none is.
     */
    public GV500MResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime) {
        String comando = "select * from results where (iddevice=? and devicetime > ? and locationType <> 3) order by devicetime DESC;";
        logger.debug(deviceId + "COMPARE TIME= " + compareTime);
        try {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            //Realizar la consulta

            ResultSet r = p.executeQuery();

            GV500MResultPoint point = null;

            // Conversion here cannot throw, because getResultPointFromResultSet returns null
            // instead, and the early return passes that null on. The empty catch only guards the
            // closes; if one of them throws, execution falls through to the closes below.
            if (r.next()) {
                try {
                    point = this.getResultPointFromResultSet(r);
                    r.close();
                    p.close();

                    return point;
                } catch (Exception e) {
                }
            }

            r.close();
            p.close();
            return null;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }//FIN DEL METODO checkIfCurrentPositionIsAvailable

    /**
     * Reads the device's entry from last_result, the table kept by insertLastResult. It returns
     * the entry only if its locationType is 0 or 1 and its device time is strictly after
     * compareTime, and null otherwise. It needs the _lastResult mapper because last_result has no
     * idresult column, so every other column sits one position earlier than in results.
     */
    @Override
    public GV500MResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {
        String comando = "select * from last_result where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>?) ;";
        try {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            //Realizar la consulta

            ResultSet r = p.executeQuery();

            GV500MResultPoint point = null;

            if (r.next()) {
                try {
                    point = this.getResultPointFromResultSet_lastResult(r);
                    r.close();
                    p.close();
                    return point;

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            r.close();
            p.close();
            return null;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }
    /**
     * Column-position mapper for last_result rows: each position equals the binding index in
     * insertLastResult's insert half, so odometer is at 32 here against 33 in results. The result
     * id is passed as 0 because this table has no such column. Any exception yields null.
     */
    public GV500MResultPoint getResultPointFromResultSet_lastResult(ResultSet r) {

        try {

            int device = r.getInt(1);
            Float latitude = r.getFloat(2);
            Float longitude = r.getFloat(3);
            int accuracy = r.getInt(4);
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
            boolean hasDigital1 = r.getBoolean(36);
            boolean hasDigital2 = r.getBoolean(37);
            String catDigital1 = r.getString(38);
            String catDigital2 = r.getString(39);
            String evtDigital1 = r.getString(40);
            String evtDigital2 = r.getString(41);
            GV500MResultPoint thePoint = new GV500MResultPoint(device, 0, latitude, longitude, accuracy, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing,
                    externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1, evtDigital2);
            return thePoint;

        } catch (Exception e) {
            return null;
        }

    }

    public void insertResultInHistoricTable(String idDevice, String latitude,
            String longitude, long time, String MCC, String MNC, String LAC, String CID) {
    }

//insertar odometro
    public boolean insertOdometerValidRead(int idDevice, long read, long increase, long time, String timeInText) {
        // Stores one odometer reading with its increase. Unlike insertResult, the text time is
        // taken from the caller as given rather than computed from time, so the two time columns
        // agree only if the caller makes them agree. deleteOldOdometerReads removes these rows by
        // time_date_millis.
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
     * Upsert into last_keepalive: a new key gets a row, and an existing one has its time_millis
     * and time_text overwritten, so the table holds only the latest keepalive per key.
     * Placeholders 4 and 5 repeat 2 and 3 for the update half. getLastKeepAlive,
     * checkIfThereAreKeepalives and getOnlineDevicesWithinInterval read these times.
     */
    public boolean updateKeepAlive(int deviceId, long timeMillis, String timeText) {
        try {
            String update = "insert into last_keepalive ( device_id, time_millis, time_text) values (?,?,?) ON DUPLICATE KEY UPDATE time_millis=?,time_text=?";
            int generatedId = -1;
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, timeMillis);
            p.setString(3, timeText);
            p.setLong(4, timeMillis);
            p.setString(5, timeText);

            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Records a received command line with its time in milliseconds. getRecentDeviceLoggerCommands
     * reads these rows back in insert_time order, and deleteCommandsOlderThan purges them across
     * all devices.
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

    //power events
    public boolean insertPowerEvent(int device_id, int eventType, long timeMillis, String timeText) {
        // p is declared outside the try so the finally block can close it on every path, including
        // after a failed executeUpdate. If prepareStatement itself failed, p is null and the
        // NullPointerException from close is swallowed. The return value is decided before finally
        // runs, so a failing close never changes it.
        PreparedStatement p = null;

        try {
            String update = "insert into power_events ( device_id, power_event, time_millis, time_text) values (?,?,?,?)";
            logger.debug(update);
            p = conn.prepareStatement(update);
            p.setInt(1, device_id);
            p.setInt(2, eventType);
            p.setLong(3, timeMillis);
            p.setString(4, timeText);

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
     * Counts the device's power events of one type whose time_millis lies in the closed range
     * startTime to endTime. count(*) always yields one row, 0 when nothing matches, so null means
     * the query failed. The loop reads that first row and breaks; if reading the count throws, the
     * loop finds no further row and null is returned.
     */
    public Integer getPowerEventsCountWithinInterval(int deviceId, int eventType, long startTime, long endTime) {
        String comando = "";
        comando = "select count(*) from power_events where (device_id=? and time_millis >= ? and time_millis <= ? and power_event=?);";
        //Creating the structures that will store the information
        Integer count = null;

        try {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            p.setInt(4, eventType);

            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {
                    count = r.getInt(1);
                } catch (Exception e) {
                    continue;
                }
                break;
            }//end of the WHILE

            r.close();
            p.close();
            return count;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Deletes the device's power events strictly older than compareTime, so a row stamped exactly
     * compareTime is kept. It returns true whenever the statement runs, including when no row
     * matched, so true does not mean anything was deleted.
     */
    public boolean deletePowerEventsOlderThan(int deviceId, long compareTime) {
        try {
            String update = "delete from power_events where ( device_id=? and time_millis< ?)";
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
     * Stores one raw input string per row. getRawData searches these rows by substring, and
     * deleteRawDataOlderThan purges them per device.
     */
    public boolean insertRawData(int deviceId, String rawData, long readTimeMillis, String timeText) {
        try {
            String update = "insert into raw_data ( device_id, raw_data, time_millis, time_text) values (?,?,?,?)";
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setString(2, rawData);
            p.setLong(3, readTimeMillis);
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
     * Same retention rule as deletePowerEventsOlderThan, applied to raw_data: strict less-than on
     * time_millis for one device, and true even when nothing is removed.
     */
    public boolean deleteRawDataOlderThan(int deviceId, long compareTime) {
        try {
            String update = "delete from raw_data where ( device_id=? and time_millis< ?)";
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
     * Unlike the other retention methods, this takes no device id. It removes rows from
     * recent_commands for every device whose insert_time is strictly before compareTime.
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
     * Trims only the results history by devicetime, strictly before compareTime; the device's
     * last_result row is not touched. getLastKnownExactPosition can therefore still return a
     * position older than anything left in results.
     */
    public boolean deleteOldResults(int deviceId, long compareTime) {
        try {
            String update = "delete from results where ( iddevice=? and devicetime< ?)";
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
     * Odometer retention per device on time_date_millis, strictly before compareTime; it returns
     * true whenever the statement runs.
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
     * Removes history rows only. connection_health_current, which holds the latest status, is left
     * as it is, so getCurrentConnectionHealthStatus gives the same answer after this call.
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
     * Deletes the device's emails queued strictly before compareTime whatever their status, so
     * emails still waiting to be sent are removed too once they are old enough.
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
     * Reports whether any device has a keepalive strictly newer than compareTime; only the first
     * row is looked at. compareTime is a long concatenated into the SQL text as a numeric literal,
     * so a plain Statement is used here. Errors give false, the same answer as none.
     */
    @Override
    public boolean checkIfThereAreKeepalives(long compareTime) {
        String comando = "select * from last_keepalive where time_millis > " + compareTime + ";";
        logger.debug(comando);
        //Creating the structures that will store the information

        try {
            Statement p = conn.createStatement();
            //Realizar la consulta

            ResultSet r = p.executeQuery(comando);

            if (r.next()) {
                r.close();
                p.close();
                return true;
            } else {
                r.close();
                p.close();
                return false;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }

    }

    /**
     * Counts distinct devices whose keepalive time is strictly after compareTime; passing the
     * current time minus 60000 counts devices heard from in the last minute. Errors return 0, the
     * same value as no device online. The finally block closes both objects on every path,
     * including after the return inside the try.
     */
    @Override
    public int getOnlineDevicesWithinInterval(long compareTime) {
        String comando = "select count(distinct device_id) from last_keepalive where time_millis > " + compareTime + ";";
        logger.debug(comando);
        //Creating the structures that will store the information

        ResultSet r = null;
        Statement p = null;
        try {

            p = conn.createStatement();
            //Realizar la consulta

            r = p.executeQuery(comando);

            if (r.next()) {
                return r.getInt(1);
            } else {
                return 0;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return 0;
        } finally {
            try {
                r.close();
            } catch (Exception e) {
            }
            try {
                p.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Adds one row per ignition command sent. The caller supplies transaction_id, and
     * updateIgnitionCommandInfo later finds this row by that id together with device_id to record
     * the reply; nothing here checks that the pair is unique.
     */
    public boolean insertIgnitionCommandInfo(long transaction_id, int device_id, int enabled, String status, long send_time_millis, String send_time_text, long receive_time_millis, String receive_time_text, String username) {
        PreparedStatement p = null;

        try {
            String update = "insert into ignition_commands_history ( transaction_id, device_id, enabled, status, send_time_millis, send_time_text, receive_time_millis, receive_time_text, username) values (?,?,?,?,?,?,?,?,?)";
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
            p.setString(9, username);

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
     * Lists the device's digital output commands sent strictly after compareTime, newest first.
     * Positions line up with insertDigitalOutputCommandInfo's column list: output number at 3,
     * value at 4, value name at 5, status at 6, send time at 7 and receive time at 9. The device
     * id at 2 and the text times at 8 and 10 are not read, and the device comes from idDevice. A
     * failing row is logged and skipped, but a failing query returns null rather than an empty
     * Vector.
     */
    public Vector getDigitalOutputsHistory(int idDevice, long compareTime) {
        //Creating the structures that will store the information
        Vector history = new Vector();

        String comando = "select * from digital_output_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
        PreparedStatement p = null;
        ResultSet r = null;

        try {
            p = conn.prepareStatement(comando);

            p.setInt(1, idDevice);
            p.setLong(2, compareTime);

            //Realizar la consulta
            r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            //Extracting the data we want from the query
            while (r.next()) {
                try {
                    r.getLong(1);
                    int outputNumber = r.getInt(3);
                    int currentValue = r.getInt(4);
                    String currentValueName = r.getString(5);
                    String commandStatus = r.getString(6);
                    long sendTimeMillis = r.getLong(7);
                    long receiveTimeMillis = r.getLong(9);
                    GV500MDigitalOutputConfig outputConfig = new GV500MDigitalOutputConfig(idDevice, outputNumber, currentValue, currentValueName, commandStatus, sendTimeMillis, receiveTimeMillis);
                    history.add(outputConfig);
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                    continue;
                }
            }//end of the WHILE
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
        }

        return history;
    }

    /**
     * Inserts the command row that getDigitalOutputsHistory lists and updatedDigitalOutputHistory
     * later completes. Receive time and text are stored as given at insert time, so the caller
     * decides what an unanswered command holds there.
     */
    public boolean insertDigitalOutputCommandInfo(long transaction_id, int device_id, int outputNumber, int outputValue, String valueName, String status, long send_time_millis, String send_time_text, long receive_time_millis, String receive_time_text) {
        PreparedStatement p = null;

        try {
            String update = "insert into digital_output_commands_history ( transaction_id, device_id, output_number, output_value, value_name, command_status, send_time_millis, send_time_text, receive_time_millis, receive_time_text) values (?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            p = conn.prepareStatement(update);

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
     * Completes a digital output command record found by device_id and transaction_id, overwriting
     * its status and receive time. The update count is not checked, so true is returned even when
     * no row matched, unlike updateCommandStatusTime; if several rows share the pair, all of them
     * change.
     */
    public boolean updatedDigitalOutputHistory(long transaction_id, int device_id, String status, long receive_time_millis, String receive_time_text) {
        PreparedStatement p = null;

        try {
            String update = "update digital_output_commands_history set  command_status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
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

    /**
     * Counterpart of updatedDigitalOutputHistory for ignition_commands_history, where the status
     * column is named status instead of command_status. It also returns true whether or not any
     * row matched.
     */
    public boolean updateIgnitionCommandInfo(long transaction_id, int device_id, String status, long receive_time_millis, String receive_time_text) {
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

    /**
     * Lists ignition commands sent to the device strictly after compareTime, newest first.
     * Positions follow insertIgnitionCommandInfo's column list: transaction id at 1, then device
     * at 2, which is not read because idDevice is used, then enabled at 3 through username at 9.
     * Bad rows are logged and skipped, and a failing query returns null.
     */
    public Vector getIgnitionCommandHistory(int idDevice, long compareTime) {
        //Creating the structures that will store the information
        Vector history = new Vector();

        String comando = "select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
        PreparedStatement p = null;
        ResultSet r = null;

        try {
            p = conn.prepareStatement(comando);

            p.setInt(1, idDevice);
            p.setLong(2, compareTime);

            //Realizar la consulta
            r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            //Extracting the data we want from the query
            while (r.next()) {
                try {
                    long transactionId = r.getLong(1);
                    int enabled = r.getInt(3);
                    String statusInText = r.getString(4);
                    long commandTimeMillis = r.getLong(5);
                    String commandTimeText = r.getString(6);
                    long receiveTimeMillis = r.getLong(7);
                    String receiveTimeText = r.getString(8);
                    String username = r.getString(9);
                    GV500MMotorDisableConfig motorDisableConfig = new GV500MMotorDisableConfig(idDevice, transactionId, enabled, statusInText, commandTimeMillis, commandTimeText, receiveTimeMillis, receiveTimeText, username);
                    history.add(motorDisableConfig);
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                    continue;
                }
            }//end of the WHILE
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
        }

        return history;
    }

    /**
     * Returns the latest keepalive time stored for the device, or 0 when it has no row or the
     * query fails, so callers see 0 as never seen. Only the first row is read. The return in the
     * catch and the final return give the same value, since lastKeepAlive is either still 0 or
     * already set.
     */
    public long getLastKeepAlive(int deviceId) {
        //Creating the structures that will store the information
        String comando = "SELECT time_millis FROM last_keepalive where device_id=? ;";
        logger.debug(comando);
        long lastKeepAlive = 0;
        ResultSet r = null;
        PreparedStatement p = null;

        try {
            //Realizar la consulta
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            r = p.executeQuery();

            if (r.next()) {
                lastKeepAlive = r.getLong(1);
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return lastKeepAlive;
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
        }
        return lastKeepAlive;
    }

    /**
     * Appends a connection event to connection_health_history. updateOrInsertConnectionHealthEvent
     * keeps the current status in connection_health_current, so recording an event in both tables
     * takes both calls.
     */
    public boolean insertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text) {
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

    /**
     * Upsert of the current connection status: the event text goes into status, and on a key
     * collision status and both time columns are overwritten, with placeholders 5 to 7 repeating 2
     * to 4.
     */
    public boolean updateOrInsertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text) {
        PreparedStatement p = null;

        try {
            String update = "insert into connection_health_current ( device_id, status, status_time_millis, status_time_text) values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";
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
     * Returns the device's connection events strictly after compareTime, newest first. Reading
     * starts at column 2, so one leading column precedes device_id; insertConnectionHealthEvent
     * does not set it and it is not read here. The device id is taken from the row, not from
     * idDevice. A failing query returns null, and a failing row is logged and skipped.
     */
    public Vector getConnectionHealthHistory(int idDevice, long compareTime) {
        //Creating the structures that will store the information
        Vector history = new Vector();

        String comando = "select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";
        PreparedStatement p = null;
        ResultSet r = null;

        try {
            p = conn.prepareStatement(comando);

            p.setInt(1, idDevice);
            p.setLong(2, compareTime);

            //Realizar la consulta
            r = p.executeQuery();
            //Extracting the data we want from the query
            while (r.next()) {
                try {
                    int deviceId = r.getInt(2);
                    String status = r.getString(3);
                    long timeMillis = r.getLong(4);
                    String timeText = r.getString(5);

                    GV500MConnectionHealth info = new GV500MConnectionHealth(deviceId, status, timeMillis, timeText);
                    history.add(info);
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                    continue;
                }
            }//end of the WHILE
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
        }

        return history;
    }

    /**
     * Returns the device's current connection status. When the table has no row for it, a
     * placeholder with status NO_DATA and time 0 is built, so callers get an object whenever the
     * query works; null comes back only on an error. Columns start at 1 here because
     * connection_health_current begins with device_id, unlike the history table.
     */
    public GV500MConnectionHealth getCurrentConnectionHealthStatus(int idDevice) {
        ResultSet r = null;
        PreparedStatement p = null;
        GV500MConnectionHealth info = null;

        try {
            String comando = "select * from connection_health_current where (device_id=?) ;";
            p = conn.prepareStatement(comando);

            p.setInt(1, idDevice);

            //Realizar la consulta
            r = p.executeQuery();

            boolean hasData = false;
            if (r.next()) {
                int deviceId = r.getInt(1);
                String status = r.getString(2);
                long timeMillis = r.getLong(3);
                String timeText = r.getString(4);

                info = new GV500MConnectionHealth(deviceId, status, timeMillis, timeText);
                hasData = true;
            }

            if (hasData == false) {
                info = new GV500MConnectionHealth(idDevice, "NO_DATA", 0, "");
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
        }

        return info;
    }

    /**
     * Stores one snapshot of dashboard readings per call. The Double arguments are unboxed by
     * setDouble, so a null argument throws a NullPointerException, which is caught and reported as
     * false with nothing inserted. A reading that is missing therefore prevents the others from
     * being stored through this method.
     */
    public boolean insertDashDisplayInfo(int device_id, long time_date_millis, String time_date_text, Double washer_fluid_level, Double fuel_level, Double engine_fuel_filter_diff_pressure, Double engine_oil_filter_diff_pressure,
            Double cargo_ambient_temperature) {
        PreparedStatement p = null;

        try {
            String update = "insert into j1939_dash_display_history ( device_id, time_date_millis, time_date_text, washer_fluid_level, fuel_level, engine_fuel_filter_diff_pressure, engine_oil_filter_diff_pressure, cargo_ambient_temperature) values (?,?,?,?,?,?,?,?)";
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
     * Same insert pattern as insertDashDisplayInfo, for total engine hours and revolutions; a null
     * Double argument also makes the call return false without inserting.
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
     * Stores total and trip fuel used with the shared device and time columns; null arguments fail
     * as in insertDashDisplayInfo.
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
     * Same pattern for the idle fuel and idle hours totals, with the same false result on a null
     * argument.
     */
    public boolean insertIdleOperationInfo(int device_id, long time_date_millis, String time_date_text,
            Double engine_total_idle_fuel_used, Double engine_total_idle_hours) {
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
     * Same pattern for trip distance and total vehicle distance.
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
     * Same pattern for total vehicle hours and power take-off hours.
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

    /**
     * Appends one fuel reading together with the position at that moment. readValue and liters are
     * widened to double by setDouble, which keeps their values exact. change_liters and
     * change_percentage are boxed Floats, and a null for either throws while unboxing, which ends
     * in false without a row. getLastFuelRead, getFuelReadsWithinInterval and
     * getFuelAlertsWithinInterval read this table.
     */
    public boolean insertAnalogReadFuelInfo(int device_id, long time_date_millis, String time_date_text, int readValue,
            double percentage, float liters, int locationType, float latitude, float longitude, String speed, int bearing,
            boolean isReserve, String event, Float change_liters, Float change_percentage) {
        PreparedStatement p = null;

        try {
            String update = "insert into analog_read_fuel_history ( device_id, time_date_millis, time_date_text, read_value, percentage, liters, locationType, latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
     * Returns the device's newest fuel reading after minTime, or a default object when there is
     * none. The subquery finds the largest time_date_millis strictly above minTime, and the outer
     * query selects the row at that time; if several rows share it, only the first is used.
     * Example: with reads at 900, 1500 and 2000 and minTime 1000, the row at 2000 is returned.
     * With minTime 2000 the subquery gives NULL, the equality matches nothing and the default is
     * returned.
     */
    public GV500MAnalogFuel getLastFuelRead(int deviceId, long minTime) {
        //Creating the structures that will store the information
        String innerQuery = "(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";
        // The subquery text sits inside the outer WHERE after the outer device_id placeholder, so
        // the binding order is outer device, inner device, then minTime, matching indexes 1, 2 and
        // 3 below.
        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = " + innerQuery + ") );";
        logger.debug(comando);
        GV500MAnalogFuel lastFuelRead = null;
        ResultSet r = null;
        PreparedStatement p = null;

        try {
            //Realizar la consulta
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, deviceId);
            p.setLong(3, minTime);
            r = p.executeQuery();

            if (r.next()) {
                // Positions are one more than the binding indexes in insertAnalogReadFuelInfo,
                // from time_date_millis at 3 to change_percentage at 16. The device id comes from
                // the parameter rather than from the row.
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

                lastFuelRead = new GV500MAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue,
                        percentage, liters, locationType, latitude, longitude,
                        speed, bearing, isReserve, event, changeLiters, changePercentage);
            }
            // Default used when no row matched: time 0, empty text, locationType 3, zero position
            // and amounts, speed "0" and the reserve flag off.
            if (lastFuelRead == null) {
                lastFuelRead = new GV500MAnalogFuel(deviceId, 0, "", 0, 0f, 0f, 3, 0f, 0f, "0",
                        0, false, "", 0f, 0f);
            }
        } catch (Exception e) {
            // On an exception, lastFuelRead is returned as it stands, which is null because only
            // the reads and the constructor can throw. Callers thus get null only on errors and
            // the default object when there is simply no data.
            logger.error("Exception", e);
            return lastFuelRead;
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
        }

        return lastFuelRead;
    }

    /**
     * Returns every fuel reading of the device whose time lies in the closed range from to to,
     * ascending, mapped by the same positions as getLastFuelRead. A row that fails to map is
     * skipped; if the query fails, the readings collected so far are returned after logging.
     */
    public Vector getFuelReadsWithinInterval(int deviceId, long from, long to) {
        //Creating the structures that will store the information

        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";
        logger.debug(comando);

        Vector fuelReads = new Vector();
        ResultSet r = null;
        PreparedStatement p = null;

        try {
            //Realizar la consulta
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

                    GV500MAnalogFuel fuelRead = new GV500MAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue,
                            percentage, liters, locationType, latitude, longitude,
                            speed, bearing, isReserve, event, changeLiters, changePercentage);

                    fuelReads.add(fuelRead);
                } catch (Exception e) {
                    continue;
                }
            }//end of the WHILE

        } catch (Exception e) {
            logger.error("Exception", e);
            return fuelReads;
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
        }

        return fuelReads;
    }

    /**
     * Same range, order and mapping as getFuelReadsWithinInterval, restricted to rows whose event
     * equals the literal fuel_alert or fuel_tanking.
     */
    public Vector getFuelAlertsWithinInterval(int deviceId, long from, long to) {
        //Creating the structures that will store the information

        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";
        logger.debug(comando);

        Vector fuelReads = new Vector();
        ResultSet r = null;
        PreparedStatement p = null;

        try {
            //Realizar la consulta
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

                    GV500MAnalogFuel fuelRead = new GV500MAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue,
                            percentage, liters, locationType, latitude, longitude,
                            speed, bearing, isReserve, event, changeLiters, changePercentage);

                    fuelReads.add(fuelRead);
                } catch (Exception e) {
                    continue;
                }
            }//end of the WHILE

        } catch (Exception e) {
            logger.error("Exception", e);
            return fuelReads;
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
        }

        return fuelReads;
    }

    //EMAILS
    public boolean insertEmail(int deviceId, String messageType, String addresses, long queueTimeMillis, String queueTimeText,
            String currentStatus, int attempts, long statusTimeMillis, String statusTimeText, String subject, String content) {
        // Queues one email. id is given as NULL so the table definition sets it, and the 11
        // placeholders follow the remaining columns in order. attempts and current_status are
        // stored as given, and getMailsToSend selects on both.
        try {
            String update = "insert into emails (id, device_id, message_type, addresses, queue_time_millis, queue_time_text,"
                    + "current_status,attempts,status_time_millis,status_time_text,subject,content ) "
                    + "values (NULL,?,?,?,?,?,?,?,?,?,?,?)";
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
     * Selects emails of every device queued at or after from, whose status equals status and whose
     * attempts count is at most attempts; with attempts 3, rows with 0 to 3 attempts qualify. No
     * ORDER BY is given, so the order is whatever the database returns. Positions follow
     * insertEmail's column list with id first, and the text times at 6 and 10 are not read. A row
     * error skips the row, and a query error returns the partial list.
     */
    public Vector getMailsToSend(String status, long from, int attempts) {
        //Creating the structures that will store the information

        String comando = "SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";
        logger.debug(comando);

        Vector emails = new Vector();
        ResultSet r = null;
        PreparedStatement p = null;

        try {
            //Realizar la consulta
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
                    long queueTimeMillis = r.getLong(5);

                    String currentStatus = r.getString(7);
                    int attemptsValue = r.getInt(8);
                    long statusTimeMillis = r.getLong(9);

                    String subject = r.getString(11);
                    String content = r.getString(12);

                    Email email = new Email(id, deviceId, messageType, addresses, queueTimeMillis, currentStatus, attemptsValue, statusTimeMillis, subject, content);

                    emails.add(email);
                } catch (Exception e) {
                    continue;
                }
            }//end of the WHILE

        } catch (Exception e) {
            logger.error("Exception", e);
            return emails;
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
        }

        return emails;
    }

    /**
     * Returns all emails of one device queued at or after from, in any status. It uses the same
     * positions as getMailsToSend, with the device id taken from the parameter instead of column
     * 2.
     */
    public ArrayList<Email> getDeviceEMailsWithinInterval(int deviceId, long from) {
        //Creating the structures that will store the information

        String comando = "SELECT * from emails where (device_id=? AND queue_time_millis>=? ) ";
        logger.debug(comando);

        ArrayList<Email> emails = new ArrayList();
        ResultSet r = null;
        PreparedStatement p = null;

        try {
            //Realizar la consulta
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, from);

            r = p.executeQuery();

            while (r.next()) {
                try {

                    int id = r.getInt(1);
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
                    continue;
                }
            }//end of the WHILE

        } catch (Exception e) {
            logger.error("Exception", e);
            return emails;
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
        }

        return emails;
    }

    /**
     * Overwrites the status, status times and attempts of one email by id. attempts is set, not
     * incremented, so the caller passes the new total, for example the count read by
     * getMailsToSend plus one. True is returned even if no row has that id.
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
     * Returns the commands stored for the device with insert_time strictly after compareTime,
     * oldest first, as ReadCommand objects. full_command is read from column 3 and insert_time
     * from 4, one more than their binding indexes in insertReadCommand, so one column precedes
     * device_id. A query failure returns what was collected so far.
     */
    @Override
    public Vector getRecentDeviceLoggerCommands(int deviceId, long compareTime) {
        String comando = "";

        comando = "select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";

        logger.debug(comando);
        //Creating the structures that will store the information
        Vector commands = new Vector();

        try {
            PreparedStatement p = conn.prepareStatement(comando);
            p.setLong(1, deviceId);
            p.setLong(2, compareTime);
            //Realizar la consulta

            ResultSet r = p.executeQuery();
            //Extracting the data we need from the query

            ReadCommand info = null;

            //Extracting the data we want from the query
            while (r.next()) {
                try {
                    String fullCommand = r.getString(3);
                    Long insertTime = r.getLong(4);

                    info = new ReadCommand(fullCommand, insertTime);

                } catch (Exception e) {
                    continue;
                }
                // The add sits after the catch, so a row whose read failed is skipped by continue
                // and never re-adds the ReadCommand left over from the previous row.
                commands.addElement(info);
            }//end of the WHILE

            r.close();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return commands;
    }

    /**
     * Returns the device's queued commands whose status is in includeList, ordered by id.
     * includeList is pasted into the SQL text as the body of IN (...), so it must already be valid
     * SQL, such as quoted comma-separated literals like 'A','B'; only device_id is a bound
     * parameter. The device id comes from the parameter rather than column 2. A query failure
     * returns the commands gathered so far.
     */
    public ArrayList<GV500MCommand> getPendingCommands(int deviceId, String includeList) {
        String comando = "";

        PreparedStatement p = null;
        ResultSet r = null;

        comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time "
                + " from command_queue where (device_id=? and status in (" + includeList + ") )  order by id;";

        //Creating the structures that will store the information
        ArrayList<GV500MCommand> commands = new ArrayList();

        try {
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            //Realizar la consulta

            r = p.executeQuery();

            GV500MCommand cmd = null;

            //Extracting the data we want from the query
            while (r.next()) {
                try {
                    int id = r.getInt(1);

                    long externalId = r.getLong(3);
                    String command = r.getString(4);
                    // insertCommandToSend stores retry as an int, and getBoolean reads it back
                    // under JDBC conversion rules, turning 0 into false and 1 into true.
                    boolean retry = r.getBoolean(5);
                    int tries = r.getInt(6);
                    String status = r.getString(7);
                    String statusReason = r.getString(8);
                    Long statusTime = r.getLong(9);
                    Long insertTime = r.getLong(10);
                    Long lastTryTime = r.getLong(11);

                    cmd = new GV500MCommand(id, deviceId, externalId, command, retry, tries, insertTime, lastTryTime, status, statusReason, statusTime);

                } catch (Exception e) {
                    continue;
                }
                // As in getRecentDeviceLoggerCommands, the add follows the catch, so a row that
                // failed to map is skipped instead of re-adding the previous command.
                commands.add(cmd);
            }//end of the WHILE

        } catch (Exception e) {
            logger.error("Exception", e);
            return commands;
        } finally {
            try {
                r.close();
            } catch (Exception e) {
            }
            try {
                p.close();
            } catch (Exception e) {
            }
        }

        return commands;
    }

    /**
     * Inserts a command into command_queue and returns the key the database generated for it,
     * requested through RETURN_GENERATED_KEYS. generatedId starts at -1 as a marker. If the driver
     * returns no key, or the key reads as -1, null is returned just as on an exception, so null
     * means the id is unknown, not necessarily that no row was written.
     */
    public Integer insertCommandToSend(int deviceId, long externalId, String command, int retry, int tries, String status, String statusReason, long statusTime, long insertTime, long lastTryTime, String insertTimeText, String statusTimeText) {
        ResultSet rs = null;
        PreparedStatement p = null;

        try {
            String update = "insert into command_queue (device_id, external_id, command, retry, tries, status, status_reason, status_time,insert_time,last_try_time,insert_time_text,status_time_text ) values (?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);

            int generatedId = -1;

            p = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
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
            if (generatedId != -1) {
                return new Integer(generatedId);
            } else {
                return null;
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } finally {
            try {
                rs.close();
            } catch (Exception e) {
            }
            try {
                p.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets the status, reason and both status times of one queued command by id. It returns true
     * only when the driver reports exactly one row changed, so an unknown id gives false.
     */
    public boolean updateCommandStatusTime(int id, String status, String statusReason, long statusTime, String statusTimeText) {
        ResultSet r = null;
        PreparedStatement p = null;

        String command = "update command_queue set status=?,status_reason=?,status_time=?,status_time_text=? where (id=?);";

        try {
            p = conn.prepareStatement(command);
            p.setString(1, status);
            p.setString(2, statusReason);
            p.setLong(3, statusTime);
            p.setString(4, statusTimeText);
            p.setInt(5, id);

            int result = p.executeUpdate();
            p.close();
            if (result == 1) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        } finally {
            try {
                r.close();
            } catch (Exception e) {
            }
            try {
                p.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adds one to tries inside the UPDATE, so the database computes the new value from the stored
     * count rather than from a value read earlier in Java, and records retryTime as last_try_time.
     * It returns true only when exactly one row matched id.
     */
    public boolean incrementCommandRetries(int id, long retryTime) {
        ResultSet r = null;
        PreparedStatement p = null;

        String command = "update command_queue set tries=tries+1,last_try_time=? where (id=?);";

        try {
            p = conn.prepareStatement(command);
            p.setLong(1, retryTime);
            p.setInt(2, id);

            int result = p.executeUpdate();
            p.close();
            if (result == 1) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        } finally {
            try {
                r.close();
            } catch (Exception e) {
            }
            try {
                p.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Lists, without duplicates and in no set order, the devices that have commands with a status
     * in includeList inserted strictly after from; includeList is pasted into the SQL just as in
     * getPendingCommands. Each returned id can be passed to getPendingCommands with the same
     * includeList, though that call does not apply the from limit.
     */
    public ArrayList<Integer> getDevicesWithPendingCommands(String includeList, long from) {
        String comando = "";

        PreparedStatement p = null;
        ResultSet r = null;

        comando = "select distinct command_queue.device_id  from command_queue where (status in (" + includeList + ") and insert_time>?) ;";

        //Creating the structures that will store the information
        ArrayList<Integer> devices = new ArrayList();

        try {
            p = conn.prepareStatement(comando);
            p.setLong(1, from);
            //Realizar la consulta

            r = p.executeQuery();

            //Extracting the data we want from the query
            while (r.next()) {
                try {
                    int deviceId = r.getInt(1);

                    devices.add(deviceId);

                } catch (Exception e) {
                    continue;
                }

            }//end of the WHILE

        } catch (Exception e) {
            logger.error("Exception", e);
            return devices;
        } finally {
            try {
                r.close();
            } catch (Exception e) {
            }
            try {
                p.close();
            } catch (Exception e) {
            }
        }

        return devices;
    }

    /**
     * Loads one queued command by its id and reads the device id from column 2, unlike
     * getPendingCommands. It returns null when no row has that id, when the row cannot be mapped,
     * or when the query fails. The finally block still closes both objects after the early return
     * of cmd.
     */
    public GV500MCommand getCommandInfo(int commandId) {
        String comando = "";

        PreparedStatement p = null;
        ResultSet r = null;

        comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time "
                + " from command_queue where (id=?);";

        try {
            p = conn.prepareStatement(comando);
            p.setInt(1, commandId);
            //Realizar la consulta

            r = p.executeQuery();

            GV500MCommand cmd = null;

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

                    cmd = new GV500MCommand(id, deviceId, externalId, command, retry, tries, insertTime, lastTryTime, status, statusReason, statusTime);

                    return cmd;

                } catch (Exception e) {
                    return null;
                }
            }//end of the IF

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } finally {
            try {
                r.close();
            } catch (Exception e) {
            }
            try {
                p.close();
            } catch (Exception e) {
            }
        }

        return null;
    }

    /**
     * Returns the device's commands inserted at or after from whose text contains filter, ordered
     * by id. filter is wrapped in % for a substring match, so any % or _ inside it act as LIKE
     * wildcards. A null filter becomes the text null through Java string concatenation, giving the
     * pattern %null%. A query failure returns the partial list.
     */
    public ArrayList<GV500MCommand> getSentCommands(int deviceId, long from, String filter) {
        String comando = "";

        PreparedStatement p = null;
        ResultSet r = null;

        comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,"
                + "command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time "
                + " from command_queue where (device_id=? and insert_time>=? and command like ? )  order by id;";

        //Creating the structures that will store the information
        ArrayList<GV500MCommand> commands = new ArrayList();

        try {
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, from);
            p.setString(3, "%" + filter + "%");
            //Realizar la consulta

            r = p.executeQuery();

            GV500MCommand cmd = null;

            //Extracting the data we want from the query
            while (r.next()) {
                try {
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

                    cmd = new GV500MCommand(id, deviceId, externalId, command, retry, tries, insertTime, lastTryTime, status, statusReason, statusTime);

                } catch (Exception e) {
                    continue;
                }
                commands.add(cmd);
            }//end of the WHILE

        } catch (Exception e) {
            logger.error("Exception", e);
            return commands;
        } finally {
            try {
                r.close();
            } catch (Exception e) {
            }
            try {
                p.close();
            } catch (Exception e) {
            }
        }

        return commands;
    }

    /**
     * Searches the device's raw data received strictly after from for the substring filter, with
     * the same % wrapping as getSentCommands, ordered by id. Only raw_data, time_millis and
     * time_text are read, and the device id comes from the parameter. Unlike getSentCommands, a
     * query failure returns null, while a row failure just skips the row.
     */
    public ArrayList<GV500MRawData> getRawData(int deviceId, long from, String filter) {
        String comando = "";

        PreparedStatement p = null;
        ResultSet r = null;

        comando = "select raw_data.id,raw_data.device_id,raw_data.raw_data,raw_data.time_millis,raw_data.time_text"
                + " from raw_data where (device_id=? and time_millis>? and raw_data like ? )  order by id;";

        //Creating the structures that will store the information
        ArrayList<GV500MRawData> found = new ArrayList();

        try {
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, from);
            p.setString(3, "%" + filter + "%");
            //Realizar la consulta

            r = p.executeQuery();

            GV500MRawData info = null;

            //Extracting the data we want from the query
            while (r.next()) {
                try {

                    String data = r.getString(3);
                    long timeMillis = r.getLong(4);
                    String timeText = r.getString(5);

                    info = new GV500MRawData(deviceId, data, timeMillis, timeText);

                } catch (Exception e) {
                    continue;
                }
                // The add follows the catch, so a row whose read failed never re-adds the previous
                // GV500MRawData.
                found.add(info);
            }//end of the WHILE

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } finally {
            try {
                r.close();
            } catch (Exception e) {
            }
            try {
                p.close();
            } catch (Exception e) {
            }
        }

        return found;
    }

    /**
     * Counts emails of all devices queued strictly after compareTime, which is concatenated into
     * the SQL as a number. count always returns one row, so null means the query failed. count(id)
     * skips NULL values, so a row without an id is not counted.
     */
    public Integer getEmailCountWithinInterval(long compareTime) {
        String comando = "select count(id) from emails where queue_time_millis > " + compareTime + ";";
        //Creating the structures that will store the information

        ResultSet r = null;
        Statement p = null;

        try {
            p = conn.createStatement();
            //Realizar la consulta

            r = p.executeQuery(comando);

            if (r.next()) {
                return r.getInt(1);
            } else {
                return null;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } finally {
            try {
                r.close();
            } catch (Exception e) {
            }
            try {
                p.close();
            } catch (Exception e) {
            }
        }

    }

}//END OF THE CLASS
