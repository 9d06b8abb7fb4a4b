/*
 * Wraps one JDBC connection and runs the application's reads and writes against its relational
 * store. The data covers devices and their services, billing plans and payment methods, user
 * accounts and privileges, geofence zones, routes and their group trees, login tokens, emergency
 * alerts and calls, reminders, convoys, and housekeeping deletes. A caller first opens the shared
 * conn field with one of the connect methods, and the query methods then prepare their own
 * statements on that field. Most methods swallow failures and report them as null, false, -1 or an
 * empty collection instead of throwing, so callers must check return values. Writes run in
 * auto-commit unless setAutoCommit(false) is called first; after that, commit or rollBack ends the
 * unit of work.
 */
package garnetro;

import branevio.AdminService;
import branevio.AdminServiceStatus;
import branevio.BillingPlan;
import branevio.DeviceInfo;
import branevio.GarneTroException;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;
import branevio.VehicleData;
import java.util.ArrayList;
import branevio.AdminUserInfo;
import branevio.ClientInfo;
import branevio.ConnectionToken;
import branevio.GarneTroUserInfo;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;
import java.util.Calendar;
import elverix.basic.Address;
import branevio.DevicesDistributionGroupInfo;
import ralmevel.CellInfo;
import branevio.TreeDevice;
import branevio.TreeGroup;
import branevio.UserAccountPrivileges;
import branevio.CustomerMessage;
import branevio.DeviceMainPowerStatus;
import branevio.EmergencyAlert;
import branevio.EmergencyCall;
import branevio.EmergencyContacts;
import branevio.DeviceEventReminder;
import branevio.DeviceFailure;
import branevio.ExternalMap;
import branevio.ResourceInfo;
import branevio.SpecialReport;
import branevio.ConvoyInfo;
import branevio.Driver;
import branevio.SIMCard;
import branevio.UserProperty;
import java.text.SimpleDateFormat;
import com.elverix.api.APITokenInfo;
import com.elverix.api.admin.AdminAPITokenInfo;
import branevio.CustomerPaymentMethod;

public class GarneTroDataBaseController implements Serializable {
    /**
     * Log4j logger for this class. Some methods log through it, others only print stack traces to
     * standard error, and a few do neither, so failures do not all end up in the same place.
     */
    Logger logger = Logger.getLogger(GarneTroDataBaseController.class);
    /**
     * The single shared connection used by every query method. It stays null until a connect
     * method succeeds, and the query methods use it without a null check. Calling one before
     * connecting therefore ends in a caught NullPointerException and that method's failure value.
     * A later connect call overwrites the field with a new connection.
     */
    public Connection conn = null;

    /**
     * Reports whether the shared connection is usable right now. It returns false if no connection
     * was ever opened, and otherwise the driver's isValid answer. Any exception also yields false,
     * so a false result does not say why.
     */
    public boolean validateIfIsConnectedToDB(){
        try{
            if (conn==null){
                return false;
            }
            // isValid takes its timeout in seconds, so on an unresponsive server this check can
            // block for up to ten seconds before answering false.
            boolean valid = conn.isValid(10);
            logger.debug("CONEXION ES VALIDA MYSQL "+valid);
            return valid;
        }catch (Exception e){
            logger.error("Exception",e);
            return false;
        }
    }

    /**
     * Closes the shared connection and ignores every failure, including the NullPointerException
     * thrown when no connection was opened. The field keeps its reference afterwards, so
     * validateIfIsConnectedToDB then reports false through isValid on a closed connection rather
     * than through its null check.
     */
    public void desconectar() {
        try {
            conn.close();
        } catch (Exception e) {
        }
    }

    /**
     * Throws GarneTroException on failure. For SQL errors, the state and error code are attached
     * as a nested GarneTroException. conn keeps its previous value if the connection fails.
     */
    public void old_conectar(String driverBaseDatos, String urlBaseDatos,
            String userName,String password)
            throws GarneTroException {
        // Loads and instantiates the driver class by name, then opens the connection with user and
        // password as separate arguments. No extra driver properties, such as the SSL flag used by
        // conectar, are sent.
        try {

            // Loading the driver class by reflection lets it register itself with DriverManager
            // before getConnection is called. A wrong class name fails here with a non-SQL
            // exception, which reaches the second catch block.
            Class.forName(driverBaseDatos).newInstance();
            // Creamos la conexion a la base de datos
            conn = DriverManager.getConnection(urlBaseDatos,userName,password);
        } catch (SQLException sqle) {
            logger.error("SQL Exception", sqle);
            GarneTroException excepcionBaseDatos = new GarneTroException(
                    1,
                    "ControladorBaseDatos",
                    "conectar",
                    "SQLException. State/error code: " + sqle.getSQLState() + "/" + sqle.getErrorCode(),
                    null);

            throw new GarneTroException(1,
                    "ControladorBaseDatos",
                    "conectar",
                    sqle.toString(),
                    excepcionBaseDatos);
        } catch (Exception e) {
            // Class loading and instantiation errors end here and carry no nested exception. A
            // null cause therefore separates them from SQL failures, whose nested exception holds
            // the state and error code.
            throw new GarneTroException(1,
                    "ControladorBaseDatos",
                    "conectar",
                    e.toString(),
                    null);
        }
    }

    /**
     * Same connection steps as old_conectar, but the outcome is a boolean instead of a thrown
     * exception. SQL failures are logged; other failures, such as an unknown driver class, return
     * false without any log.
     */
    public boolean old_connect(String driverBaseDatos, String urlBaseDatos,
            String userName,String password){


        try {
            Class.forName(driverBaseDatos).newInstance();
            // Creamos la conexion a la base de datos
            conn = DriverManager.getConnection(urlBaseDatos,
                    userName,password);

           // Reaching this line means getConnection returned, so conn now holds the new
           // connection.
           return true;

        } catch (SQLException sqle) {
            logger.error("SQL Exception", sqle);
          return false;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Passes credentials through Properties so that useSSL=true can be sent with them. Failure
     * handling matches old_conectar: a nested exception carries the SQL state and error code.
     */
    public void conectar(String driverBaseDatos, String urlBaseDatos,
            String userName,String password) throws GarneTroException
    {
          try {

              // The Properties map replaces the separate user and password arguments so that
              // driver options can be sent alongside them. "user" and "password" are the standard
              // JDBC keys, and useSSL is passed to the driver unchanged.
              Properties connectionProps = new Properties();
              connectionProps.put("user", userName);
              connectionProps.put("password", password);
              connectionProps.put("useSSL", "true");
              Class.forName(driverBaseDatos).newInstance();
              // Creamos la conexion a la base de datos
              conn = DriverManager.getConnection(urlBaseDatos,
              connectionProps);
        } catch (SQLException sqle) {
            logger.error("SQL Exception", sqle);
            GarneTroException excepcionBaseDatos = new GarneTroException(
                    1,
                    "ControladorBaseDatos",
                    "conectar",
                    "SQLException. State/error code: " + sqle.getSQLState() + "/" + sqle.getErrorCode(),
                    null);

            throw new GarneTroException(1,
                    "ControladorBaseDatos",
                    "conectar",
                    sqle.toString(),
                    excepcionBaseDatos);
        } catch (Exception e) {
            // Failures other than SQLException, such as a missing driver class or one that cannot
            // be instantiated, are rethrown with no nested cause.
            throw new GarneTroException(1,
                    "ControladorBaseDatos",
                    "conectar",
                    e.toString(),
                    null);
        }
    }

    /**
     * Boolean form of conectar that sends the same properties, including useSSL. It prints a stack
     * trace for every failure, also logs SQL failures, and returns false instead of throwing.
     */
    public boolean connect(String driverBaseDatos, String urlBaseDatos,
            String userName,String password){


        try {
            Properties connectionProps = new Properties();

            Class.forName(driverBaseDatos).newInstance();

            connectionProps.put("user", userName);
            connectionProps.put("password", password);
            connectionProps.put("useSSL", "true");

            // Creamos la conexion a la base de datos
            conn = DriverManager.getConnection(urlBaseDatos,
                    connectionProps);
            // true means conn now refers to the connection just opened. Any connection the field
            // held before is not closed by this method.
            return true;

        } catch (SQLException sqle) {
            sqle.printStackTrace();
            logger.error("SQL Exception", sqle);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Liveness probe that runs a trivial query on the shared connection. Any exception, including
     * one caused by a null connection, yields false. Unlike validateIfIsConnectedToDB, it makes a
     * real round trip to the server rather than asking the driver.
     */
    public boolean testDBConnection(){

        try {
            String comando = "";

            comando = "select 1;";

            PreparedStatement p = conn.prepareStatement(comando);
            p.executeQuery();
            // Closing the statement also closes the result set returned by executeQuery, which is
            // never read here.
            p.close();
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Same as desconectar but synchronized on this controller, so concurrent calls to this method
     * run one at a time. desconectar has no such guard, and failures are swallowed the same way.
     */
    public synchronized void disconnect() {
        try {
            conn.close();
        } catch (Exception e) {
        }
    }

    /**
     * Switches the shared connection between auto-commit and manual transactions. After false is
     * passed, every later write on this controller stays pending until commit or rollBack,
     * including writes whose methods already reported success. Returns false when the driver
     * rejects the call or no connection exists.
     */
    public boolean setAutoCommit(boolean autoCommit) {
        try {
            conn.setAutoCommit(autoCommit);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean commit() {
        try {
            // Only meaningful after setAutoCommit(false). In auto-commit mode JDBC drivers throw
            // on commit, and this method then returns false.
            conn.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    public boolean rollBack() {
        try {
            // Discards all writes made on the shared connection since the last commit. Like
            // commit, it fails and returns false while auto-commit is on.
            conn.rollback();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Records an outgoing device transaction as pending and returns its database-assigned id, or
     * null if the insert failed or no key came back. The row starts with answered 0 and
     * receivetime 0. updateTransactionReceiveTime later flips answered to 1 when the device
     * replies with this id.
     */
    public Integer insertTransactionInfo(int idDevice, long sendtime, String operation) {

        try {
        int answered = 0;
        int receiveTime = 0;

        // transactionid is inserted as NULL so the table's auto-increment assigns it.
        // getGeneratedKeys below returns that assigned value.
        String update = "insert into devicetransactions (transactionid, iddevice, answered, sendtime, receivetime, operation) values (" +
                "NULL,?,?,?,?,?)";

        logger.debug(update);
        int generatedId = -1;
        // create the java statement
        PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
        s.setInt(1, idDevice);
        s.setInt(2, answered);
        s.setLong(3, sendtime);
        s.setInt(4, receiveTime);
        s.setString(5, operation);
        s.executeUpdate();
        ResultSet rs = s.getGeneratedKeys();
        if (rs.next()) {
            generatedId = rs.getInt(1);
        }

        rs.close();
        s.close();

        // -1 is the value left when the key result set was empty, so an insert that produced no
        // key also reports null.
        if (generatedId==-1){
            return null;
        }
        else{
            return new Integer(generatedId);
        }

    } catch (Exception e) {
        logger.error("Exception", e);
        return null;
    }

}

/**
 * Marks a pending transaction as answered and stamps its receive time. The result has three
 * states: true when exactly one row changed, false when none or several matched, and null when an
 * exception occurred. Callers must test for null before unboxing.
 */
public Boolean updateTransactionReceiveTime(String transactionId, int idDevice, long receiveTime) {

    try {

        try {


            // Requiring answered=0 makes the acknowledgement single-use. The first reply for a
            // transaction id and device flips the row to answered=1, and any later reply with the
            // same pair matches no row.
            String update = "update devicetransactions set answered=1," +
                    "receivetime=?" +
                    " where (transactionid=?" +
                    " and iddevice=?" +
                    " and answered=0)";
            logger.debug(update);

            // create the java statement
            PreparedStatement s = conn.prepareStatement(update);
            s.setLong(1, receiveTime);
            s.setString(2, transactionId);
            s.setInt(3, idDevice);
            int updatedRows = s.executeUpdate();
            // Example: a device replies twice with transaction id 42. The first call updates one
            // row and returns true. The second updates zero rows, logs the impersonation warning
            // and returns false.
            if (updatedRows != 1) {

                //Esto quiere decir q alguien esta suplantando el equipo, XQ el id de transaccion ya se cumplió
              logger.error("ALGUIEN ESTA SUPLANTANDO EL EQUIPO. PROBLEMA DE SEGURIDAD");
                return false;

            } else {

                s.close();
                return true;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    } catch (Exception e) {
        logger.error("Exception", e);
        return null;
    }

}

    /**
     * Deletes one saved place. The id arrives as text and is parsed to an int before any SQL runs,
     * so a non-numeric id returns false. A numeric id with no matching row still returns true,
     * because the affected-row count is not checked.
     */
    public boolean deleteUserPlace(String idPlace){
           try {

            String update = "delete from userplaces where (idplace=?)";

            // create the java statement
            PreparedStatement s = conn.prepareStatement(update);
               s.setInt(1,Integer.parseInt(idPlace));
            s.executeUpdate();
            s.close();

            return true;

        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Deletes a zone row by id; only the zones table is touched. Device links in zones_in_devices,
     * shares in shared_zones and tree nodes in admin_zones_groups have their own delete methods.
     * true means the statement ran, not that a row existed.
     */
    public boolean deleteUserZone(int idZone){
           try {

            String update = "delete from zones where (idzone=?)";

            // create the java statement
            PreparedStatement s = conn.prepareStatement(update);
               s.setInt(1,idZone);
            s.executeUpdate();
            s.close();

            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes a route row by route_id. Device links and shares are removed by other methods. The
     * result is true whenever the statement runs, even when no row matched.
     */
    public boolean deleteUserRoute(int idRoute) {
        try {

            String update = "delete from routes where (route_id=?)";

            PreparedStatement s = conn.prepareStatement(update);
            s.setInt(1, idRoute);
            s.executeUpdate();
            s.close();

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates a circular geofence for a user and returns its new idzone, or null on failure.
     * Latitude, longitude and radius are passed and written as strings. radiusToShow and
     * unitsToShow hold the radius value and unit to display alongside the stored radius.
     */
    public Integer storeNewGeoFenceCircleZone(int idUser,
                                              String latitude,
                                              String longitude,
                                              String radius,
                                              String name,
                                              String color,
                                              float radiusToShow, String unitsToShow){
        try {


            // isspecial and specialzoneid are fixed at 0 here. getUserZoneInfo reads isspecial to
            // choose between the circle and special-zone constructors, so rows written by this
            // method always come back as circles.
            String update = "insert into zones (idzone, iduser, latitude, longitude, radius, name,color,isspecial,specialzoneid,radius_to_show,units_to_show) values " +
                    "(NULL,?,?,?,?,?,?,0,0,?,?)";
            int generatedId = -1;
            // create the java statement
            PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            s.setInt(1,idUser);
            s.setString(2,latitude);
            s.setString(3,longitude);
            s.setString(4,radius);
            s.setString(5,name);
            s.setString(6,color);
            s.setFloat(7,radiusToShow);
            s.setString(8,unitsToShow);

            s.executeUpdate();
            ResultSet rs=s.getGeneratedKeys();
            if (rs.next()) {
                generatedId = rs.getInt(1);
            }

            rs.close();
            s.close();

            if (generatedId==-1){
                return null;
            }
            else{
                return new Integer(generatedId);
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Rewrites the circle fields and display values of an existing zone, matched by idzone. The
     * special flag and type column are left unchanged. Returns true even when no row had that id.
     */
    public boolean updateGeoFenceBasicParameters(int idZone,
                                                 String latitude,
                                                 String longitude,
                                                 String radius,
                                                 String name,
                                                 String color,
                                                 float radiusToShow, String unitsToShow){

        try {

            String update = "update zones set latitude=?, longitude=?, radius=?, name=?, color=?, radius_to_show=?, units_to_show=? where idzone=? ;";

            // create the java statement
            PreparedStatement s = conn.prepareStatement(update);
            s.setString(1,latitude);
            s.setString(2,longitude);
            s.setString(3,radius);
            s.setString(4,name);
            s.setString(5,color);
            s.setFloat(6,radiusToShow);
            s.setString(7,unitsToShow);
            s.setInt(8,idZone);
            s.executeUpdate();

            s.close();
            return true;

        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }

    }

    /**
     * Creates a special (non-circular) zone and returns its id, or null. The geometry columns are
     * written as 0 because the zone has no centre or radius. isRoute chooses the type column,
     * which the zone readers pass on as zoneType.
     */
    public Integer storeNewGeoFenceSpecialZone(int idUser,
                                                String name,
                                                String color,
                                                boolean isRoute){

        try {

            // Example: isRoute true stores type 1; isRoute false keeps type 0.
            int type = 0;
            if (isRoute){
                type = 1;
            }

            String update = "insert into zones (idzone, iduser, latitude, longitude, radius, name,color,isspecial,specialzoneid,type,radius_to_show,units_to_show) values " +
                    "(NULL,?,0,0,0,?,?,1,0,?,?,?)";
            int generatedId = -1;
            // create the java statement
            PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            s.setInt(1,idUser);
            s.setString(2,name);
            s.setString(3,color);
            s.setInt(4,type);
            // A special zone has no display radius, so radius_to_show is written as 0.0 and
            // units_to_show as an empty string.
            s.setFloat(5, (float) 0.0);
            s.setString(6,"");

            s.executeUpdate();
            ResultSet rs=s.getGeneratedKeys();
            if (rs.next()) {
                generatedId = rs.getInt(1);
            }

            rs.close();
            s.close();

            if (generatedId==-1){
                return null;
            }
            else{
                return new Integer(generatedId);
            }

        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }
    }

    /**
     * Creates a route row and returns its generated route_id, or null. width is the stored width;
     * widthToShow and unitsToShow are its display form, the same pair kept for circle zones.
     */
    public Integer storeNewUserRoute(int userId, String name, String color, int width, float widthToShow, String unitsToShow) {
        try {

            String update = "insert into routes (user_id, name, color, width,width_to_show,units_to_show) values (?,?,?,?,?,?)";
            int generatedId = -1;
            // create the java statement
            PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            s.setInt(1, userId);
            s.setString(2, name);
            s.setString(3, color);
            s.setInt(4, width);
            s.setFloat(5, widthToShow);
            s.setString(6, unitsToShow);

            s.executeUpdate();
            ResultSet rs = s.getGeneratedKeys();
            if (rs.next()) {
                generatedId = rs.getInt(1);
            }

            rs.close();
            s.close();

            if (generatedId == -1) {
                return null;
            } else {
                return new Integer(generatedId);
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Saves a named map place and returns its id, or null. Latitude, longitude and user id arrive
     * as text and are parsed before binding. Any parse error or SQL failure returns null without
     * logging, so a null gives no reason.
     */
    public Integer storeNewUserPlace(String name,String latitude,String longitude, String icon, String userId){
           try {

            String update = "insert into userplaces (idPlace, name, latitude, longitude, icon,userid) values (NULL,?,?,?,?,?)";
            int generatedId = -1;
            // create the java statement
            PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            s.setString(1,name);
            // Coordinates are bound as float, which keeps about seven significant digits, so a
            // value such as -34.901234 may be stored slightly rounded.
            s.setFloat(2,Float.parseFloat(latitude));
            s.setFloat(3, Float.parseFloat(longitude));
            s.setString(4,icon);
            s.setInt(5,Integer.parseInt(userId));

            s.executeUpdate();
            ResultSet rs=s.getGeneratedKeys();
            if (rs.next()) {
                generatedId = rs.getInt(1);
            }

            rs.close();
            s.close();

            if (generatedId==-1){
                return null;
            }
            else{
                return new Integer(generatedId);
            }

        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Updates the name, icon and coordinates of a place by its id. The bind order follows the SQL
     * text (name, icon, latitude, longitude, id), not this method's parameter order. Parse errors
     * and SQL failures both return false; no matching row still returns true.
     */
    public boolean editUserPlace(String idPlace, String name, String latitude,String longitude, String icon){




           try {

            String update = "update userplaces set name=?, icon=?,latitude=?,longitude=? where idplace=?";

            // create the java statement
            PreparedStatement s = conn.prepareStatement(update);
            s.setString(1,name);
            s.setString(2, icon);
            s.setFloat(3,Float.parseFloat(latitude));
            s.setFloat(4,Float.parseFloat(longitude));
            s.setInt(5,Integer.parseInt(idPlace));
            s.executeUpdate();
            s.close();

            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stores a time zone id on the clients row whose clientid equals the argument. The value is
     * kept as text. The info loaders later pass it to TimeZone.getTimeZone, which resolves an id
     * Java does not recognise to GMT.
     */
    public boolean editCustomerTimeZone(int userId, String timeZone){
        try {

            String update = new String("");
            update = new String(
                    "update clients set timeZone=? where clientid=?");
            // create the java statement
            PreparedStatement s = conn.prepareStatement(update);
            s.setString(1, timeZone);
            s.setInt(2,userId);
            s.executeUpdate();
            s.close();


            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Saves the default map centre and zoom for one user account. The Float centre values are
     * written through toString, so a null centre throws before the update runs and the method
     * returns false.
     */
    public boolean editUserDefaultMapViewArea(int userId, Float centerLat,Float centerLon,int zoomLevel){
        try {

            String update = new String(
                    "update users_accounts set center_lat=?,center_lon=?,zoom_level=? where user_id=?");
            // create the java statement
            PreparedStatement s = conn.prepareStatement(update);
            s.setString(1, centerLat.toString());
            s.setString(2, centerLon.toString());
            s.setInt(3,zoomLevel);
            s.setInt(4,userId);
            s.executeUpdate();
            s.close();


            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Loads one saved place by id, or null when no row matches or a failure occurs. Columns are
     * read by position from select *, so the method depends on the userplaces column order: id,
     * name, latitude, longitude, icon, user id.
     */
    public GarneTroUserPlace getUserPlaceInfo(String idPlace) {

        GarneTroUserPlace userPlace = null;

        try {

            String comando = "select * from userplaces where (idplace=?);";

            // create the java statement
            PreparedStatement s = conn.prepareStatement(comando);
            s.setString(1, idPlace);
            ResultSet r = s.executeQuery();

            if (!r.next()) {
                return userPlace;
            }

            String placeId = r.getString(1);
            String name = r.getString(2);
            Float lat = r.getFloat(3);
            Float lng = r.getFloat(4);
            String icon = r.getString(5);
            int userId = r.getInt(6);

            userPlace = new GarneTroUserPlace(placeId, name, lat,
                    lng, icon, userId);

            r.close();
            s.close();

            return userPlace;

        } catch (Exception e) {
        return null;
        }

    }
    /**
     * Lists all places of a user, ordered by name. A row that fails to map is logged and skipped.
     * Only a failure of the query itself returns null; no rows gives an empty Vector.
     */
    public Vector getAllUserPlaces(int userId) {
        Vector pointsInfo = new Vector();
        try {


            String comando = "select * from userplaces where (userid=" +userId + ")  order by name;";

            // create the java statement
            Statement s = conn.createStatement();
            ResultSet r = s.executeQuery(comando);
            GarneTroUserPlace userPlace = null;
            // iterate through the java resultset
            while (r.next()) {

                try {
                String placeId = r.getString(1);
                String name = r.getString(2);
                Float latitude = r.getFloat(3);
                Float longitude = r.getFloat(4);
                String icon = r.getString(5);

                try {
                userPlace = new GarneTroUserPlace(placeId, name, latitude,longitude, icon, userId);
                } catch (Exception x) {
                    logger.error("Exception", x);
                    continue;
                }
                    pointsInfo.addElement(userPlace);
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }

            }
            r.close();
            s.close();
            return pointsInfo;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Lists the devices placed in a client's device tree, each with the tree element that holds
     * it. Rows come from admin_clients_groups joined to devices and models. A device appears once
     * per tree row that references it for that client, and a device absent from the tree is not
     * listed.
     */
    public Vector getAllUserDevicesBasicInfo(int userId) {
        Vector devicesInfo = new Vector();
        try {


            String comando = "select devices.iddevice,devices.userid,devices.model," +
                    "devices.nick,devices.color,devices.model,models.model,admin_clients_groups.element_id, " +
                    "devices.service_id, devices.serial_number_type, " +
                    "devices.serial_number,devices.sub_model " +
                    " from admin_clients_groups join devices " +
                    "on admin_clients_groups.device_id=devices.iddevice " +
                    "join models on devices.model=models.idModel " +
                    "where (admin_clients_groups.client_id=?) order by devices.nick";

            // create the java statement
            PreparedStatement ps = conn.prepareStatement(comando);
            ps.setInt(1, userId);
            ResultSet r = ps.executeQuery();
            DeviceInfo deviceInfo = null;
            // iterate through the java resultset
            while (r.next()) {

                try {


                    // Columns 2 and 3 are selected but not read. modelId comes from the repeated
                    // devices.model in column 6, and the model name from models.model in column 7.
                    int deviceId = r.getInt(1);
                    String nick = r.getString(4);
                    String color = r.getString(5);
                    int modelId = r.getInt(6);
                    String modelName = r.getString(7);
                    int groupIdForThisUser = r.getInt(8);
                    int serviceId = r.getInt(9);
                    String serialNumberType = r.getString(10);
                    String serialNumber = r.getString(11);
                    String subModel = r.getString(12);

                    try {
                        deviceInfo = new DeviceInfo(deviceId, serviceId,
                                userId, modelId,
                                nick, color,
                                modelName, serialNumberType,serialNumber,
                                subModel);
                        // The element id of the tree node holding the device is stored on the
                        // DeviceInfo, so callers can find the device in this client's tree.
                        deviceInfo.setDeviceGroupForUser(groupIdForThisUser);

                    } catch (Exception x) {
                        logger.error("Exception", x);
                        continue;
                    }
                    devicesInfo.addElement(deviceInfo);
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }

            }
            r.close();
            ps.close();
            return devicesInfo;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

/**
 * Loads one device with its owner's time zone, service, service status and billing plan in a
 * single query, or null when the device is missing or anything fails. Models and clients are inner
 * joins, so a device whose model or owner row is missing also returns null. Service, status and
 * plan are left joins, so a device without them still loads, with zero and null fields.
 */
public DeviceInfo getDeviceCompleteInfo(int deviceId) {

        ResultSet r = null;
        PreparedStatement s = null;
        try {

            String comando = "select devices.userid,devices.model," +
                    "devices.nick,devices.color,devices.messageDistributor,models.model,clients.timeZone," +
                    "devices.service_id, admin_services.id, admin_services.customer_id," +
                    " admin_services.name, admin_services.status_id, admin_services.time_millis_utc," +
                    " admin_services.comments, admin_service_status_options.id, " +
                    "admin_service_status_options.name, admin_service_status_options.lang_key, " +
                    " admin_services.paid_until, admin_services.suspend_after_n_hours, " +
                    " devices.serial_number_type, " +
                    " devices.serial_number, devices.sub_model, " +
                    " admin_service_status_options.status_type," +
                    " admin_services.plan_id,admin_billing_plans.uuid,admin_billing_plans.plan_name," +
                    "admin_billing_plans.is_autopay " +
                    "from devices " +
                    " join models on devices.model=models.idModel" +
                    " join clients on devices.userid=clients.clientid" +
                    " left join admin_services on devices.service_id=admin_services.id" +
                    " left join admin_service_status_options on admin_services.status_id=admin_service_status_options.id" +
                    " left join admin_billing_plans on admin_services.plan_id=admin_billing_plans.id" +
                    " where (devices.iddevice=?)";

            // create the java statement
            s = conn.prepareStatement(comando);

            s.setInt(1, deviceId);
            DeviceInfo deviceInfo = null;
            r = s.executeQuery();
            // getInt and getLong return 0 and getString returns null for SQL NULL. A device
            // without a service therefore yields serviceId 0, plan 0 and null names rather than an
            // exception.
            if (r.next()) {

                int customerId = r.getInt(1);
                int model = r.getInt(2);
                String nick = r.getString(3);
                String color = r.getString(4);
                int messageDistributor = r.getInt(5);
                String modelName  = r.getString(6);
                String timeZoneId  = r.getString(7);
                int serviceId  = r.getInt(8);


                // Columns 9 and 15 repeat ids already read from columns 8 and 12, and are skipped.
                int serviceCustomerId  = r.getInt(10);
                String serviceName  = r.getString(11);
                int serviceStatusIdValue  = r.getInt(12);
                long serviceStatusTimeValue  = r.getLong(13);
                String serviceStatusCommentsValue  = r.getString(14);
                String serviceStatusNameValue  = r.getString(16);
                String serviceStatusLangKeyValue  = r.getString(17);
                long paidUntil = r.getLong(18);
                int suspendAfterNHours = r.getInt(19);
                String serialNumberType = r.getString(20);
                String serialNumber = r.getString(21);
                String subModel = r.getString(22);
                String statusType = r.getString(23);

                int planId = r.getInt(24);
                String planUuid = r.getString(25);
                String planName  = r.getString(26);
                boolean isAutoPay  = r.getBoolean(27);


                // The offset is computed for the present instant rather than stored. An
                // unrecognised zone id resolves to GMT, giving offset 0.
                TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
                long now = System.currentTimeMillis();
                long currentOffset = timeZone.getOffset(now);
                // Example: a UTC-5 zone gives -18000000 ms, and dividing by 3600000.0 gives -5.0.
                // A UTC+5:45 zone gives 20700000 ms and 5.75.
                Double hoursOffset = new Double(currentOffset/(60*60*1000.0));
                deviceInfo = new DeviceInfo(deviceId, serviceId,
                     customerId, nick, color,
                     modelName, model, messageDistributor,
                    timeZoneId,hoursOffset.floatValue(), serialNumberType, serialNumber, subModel);


                AdminServiceStatus serviceStatusObject = new AdminServiceStatus(
                serviceStatusIdValue,
                serviceStatusNameValue,
                serviceStatusLangKeyValue,
                serviceStatusTimeValue,
                serviceStatusCommentsValue,"", "", statusType);
                // The service keeps a reference to deviceInfo, and the lines below attach the
                // service to deviceInfo, so each object can reach the other.
                AdminService service = new AdminService(serviceId,
                serviceName,
                serviceCustomerId,
                serviceStatusObject,
                deviceInfo,
                paidUntil,
                suspendAfterNHours);

                BillingPlan plan = new BillingPlan(planId,planUuid, planName, isAutoPay);
                service.setBillingPlan(plan);

                    deviceInfo.setServiceInfo(service);

                    r.close();
                    s.close();
            }
            return deviceInfo;

        } catch (Exception e) {
            // Cleanup after a failure. If the failure came before the statement or result set
            // existed, closing the null reference throws, and the inner catch absorbs it.
            try {
                r.close();
                s.close();
            }catch (Exception e1){}
            return null;
        }

    }


    
    
    





    /**
     * Same query, column mapping and object graph as getDeviceCompleteInfo, except that failures
     * are logged. Returns null when the device, its model or its owner client is missing, or on
     * any exception.
     */
    public DeviceInfo getDeviceBasicInfo(int iddevice)
    {
        ResultSet _resultset = null;
        PreparedStatement _comand = null;
        try
        {
            String comando = "select devices.userid," //1
                    + "devices.model," //2
                    + "devices.nick,"//3
                    + "devices.color," //4     
                    + "devices.messageDistributor,"//5
                    + "models.model,"//6
                    + "clients.timeZone," //7
                    + "devices.service_id, "//8 
                    + "admin_services.id, " //9
                    + "admin_services.customer_id, " //10 
                    + "admin_services.name, "//11
                    + "admin_services.status_id, "//12
                    + "admin_services.time_millis_utc, "//13
                    + "admin_services.comments, "//14
                    + "admin_service_status_options.id, "//15
                    + "admin_service_status_options.name, "//16
                    + "admin_service_status_options.lang_key, "//17 
                    + " admin_services.paid_until, "//18
                    + "admin_services.suspend_after_n_hours, " //19
                    + " devices.serial_number_type, "//20
                    + " devices.serial_number, "//21
                    + " devices.sub_model, "//22
                    + " admin_service_status_options.status_type,"//23
                    + " admin_services.plan_id,"//24
                    + "admin_billing_plans.uuid,"//25
                    + "admin_billing_plans.plan_name,"//26
                    + "admin_billing_plans.is_autopay" //27
                    + " from devices  "
                    + "join models on devices.model=models.idModel "
                    + "join clients on devices.userid=clients.clientid "
                    + "left join admin_services on devices.service_id=admin_services.id "
                    + "left join admin_service_status_options on admin_services.status_id=admin_service_status_options.id "
                    + "left join admin_billing_plans on admin_services.plan_id=admin_billing_plans.id "
                    + "where (devices.iddevice=?)";
            _comand = conn.prepareStatement(comando);

            _comand.setInt(1, iddevice);
            DeviceInfo di = null;
            _resultset = _comand.executeQuery();
            if (_resultset.next())
            {
                int _userid = _resultset.getInt(1);
                int _model = _resultset.getInt(2);
                String _nick = _resultset.getString(3);
                String _color = _resultset.getString(4);
                int _messageDistributor = _resultset.getInt(5);
                String _modelname = _resultset.getString(6);
                String _timeZoneKey = _resultset.getString(7);
                int _service_id = _resultset.getInt(8);               
               
                int _customerID = _resultset.getInt(10);
                String _nameService = _resultset.getString(11);
                int _statusValue = _resultset.getInt(12);
                long _timeMillisUTC = _resultset.getLong(13);
                String _comments = _resultset.getString(14);
                 
                String _statusName = _resultset.getString(16);
                String _statusLangKey = _resultset.getString(17);
                long _paidUntil = _resultset.getLong(18);
                int _suspendAfterNHours_value = _resultset.getInt(19);
                
                String _serialNumberType = _resultset.getString(20);
                String _serialNumber = _resultset.getString(21);
                String _subModel = _resultset.getString(22);
                String _statusType = _resultset.getString(23);
                
                int _billingPlanID = _resultset.getInt(24);  
                String _billingPlanUUID = _resultset.getString(25); 
                String _billingPlanName = _resultset.getString(26); 
                boolean _billingIsAutoPay = _resultset.getBoolean(27); 
                
                
                

                // An unrecognised zone id resolves to GMT, so such a device reports offset 0
                // instead of failing.
                TimeZone tz = TimeZone.getTimeZone(_timeZoneKey);
                long timeInLong = System.currentTimeMillis();
                long timezoneOffset = tz.getOffset(timeInLong);      //Offset at the current time.
                // The offset is divided as a double, so fractional zones are kept. For example,
                // +5:30 is 19800000 ms, which gives 5.5, and -3:30 gives -3.5.
                Double hours = new Double(timezoneOffset / 3600000.0);      //hours from milliseconds
        
                
                
                
                // The offset is passed as a float built from the fractional hour value.
                di = new DeviceInfo(iddevice, _service_id, _userid, _nick, _color, _modelname, _model, _messageDistributor, _timeZoneKey, hours.floatValue(), _serialNumberType, _serialNumber, _subModel);
                AdminServiceStatus _ass = new AdminServiceStatus(_statusValue, _statusName, _statusLangKey, _timeMillisUTC, _comments, "", "", _statusType);
                AdminService _as = new AdminService(_service_id, _nameService, _customerID, _ass, di, _paidUntil, _suspendAfterNHours_value);
                BillingPlan _bp = new BillingPlan(_billingPlanID, _billingPlanUUID, _billingPlanName, _billingIsAutoPay);
                _as.setBillingPlan(_bp);
                
                di.setServiceInfo(_as);
                _resultset.close();
                _comand.close();
            }
            return di;
        } catch (Exception ex)
        {
            logger.error("Exception", ex);
            try
            {
                // If prepareStatement threw, both references are still null. The close attempt
                // then fails and is logged by the inner catch, leaving the original error as the
                // first log entry.
                _resultset.close();
                _comand.close();
            } catch (Exception ex2)
            {
                logger.error("Exception", ex2);
            }
            return null;
        }
    }

   

    /**
     * Finds a device id from its serial number, or null when no device has it or on failure. If
     * several devices shared a serial number, the first row returned is used, and the query sets
     * no order.
     */
    public Integer getDeviceIdFromSerialNumber(String device_serial_number)
    {
        ResultSet _resultset = null;
        PreparedStatement _comand = null;
        try
        {
            String comando = "select devices.iddevice "
                    + "from devices "
                    + "where (devices.serial_number=?)";
            _comand = conn.prepareStatement(comando);

            _comand.setString(1, device_serial_number);
            Integer iddevice = null;
            _resultset = _comand.executeQuery();
            if (_resultset.next())
            {
                iddevice = _resultset.getInt(1);
               
            }
            
            
            
            return iddevice;
        } catch (Exception ex)
        {
            logger.error("Exception", ex);
            return null;
        } finally
        {
            // The finally block closes both objects on every path. Closing a null reference left
            // by an early failure throws, and that is ignored.
            try
            {
                _resultset.close();
            } catch (Exception ex2)
            {
            }
            try
            {
                _comand.close();
            } catch (Exception ex2)
            {
            }
        }
    }

    
    
    /**
     * Finds a client id whose primary or secondary email equals the argument, or null if none
     * matches or on failure. The same value is bound to both placeholders. When several clients
     * match, the first row returned wins, and no order is set.
     */
    public Integer getCustomerIdFromEmail(String email)
    {
        ResultSet _resultset = null;
        PreparedStatement _comand = null;
        try
        {
            String comando = "select clients.clientid "
                    + "from clients "
                    + "where (clients.mail1=? or clients.mail2=? )";
            _comand = conn.prepareStatement(comando);

            _comand.setString(1, email);
            _comand.setString(2, email);
            Integer clientid = null;
            _resultset = _comand.executeQuery();
            if (_resultset.next())
            {
                clientid = _resultset.getInt(1);
               
            }
            
            return clientid;
        } catch (Exception ex)
        {
            ex.printStackTrace();
            logger.error("Exception", ex);
            return null;
        } finally
        {
            try
            {
                _resultset.close();
            } catch (Exception ex2)
            {
            }
            try
            {
                _comand.close();
            } catch (Exception ex2)
            {
            }
        }
    }
    
    /**
     * Lists every service of a customer with its device, status and billing plan. The query starts
     * from admin_services with left joins, so a service with no device still appears, with device
     * id 0 and null device fields. Unlike the device listings, one bad row aborts the whole call
     * and returns null.
     */
    public ArrayList<AdminService> getCustomerServices(int customer_id)
    {
        ResultSet _resultset = null;
        PreparedStatement _comand = null;
        ArrayList<AdminService> services = new ArrayList<>();
         
        
        try
        {
            String comando = " SELECT admin_services.id, " //1
                    + "admin_services.customer_id, " //2 
                    + "admin_services.name, " //3
                    + "admin_services.status_id, " //4
                    + "admin_services.time_millis_utc, " //5 
                    + "admin_services.comments, " //6
                    + "devices.iddevice, "
                    + "devices.model, "
                    + "devices.nick, "
                    + "devices.color, " //10
                    + "models.model, "
                    + "admin_service_status_options.id, "
                    + "admin_service_status_options.name, "
                    + "admin_service_status_options.lang_key, "
                    + "devices.messageDistributor, "//15
                    + "admin_services.paid_until, "//16
                    + "admin_services.suspend_after_n_hours, " //17
                    + " devices.serial_number_type, "//18
                    + " devices.serial_number, "//19
                    + " devices.sub_model, "//20
                    + " admin_service_status_options.status_type," //21
                    + "admin_services.plan_id," //22
                    + "admin_billing_plans.uuid,"//23
                    + "admin_billing_plans.plan_name,"//24
                    + "admin_billing_plans.is_autopay" //25
                    
                    + " from admin_services "
                    + " left join devices on admin_services.id=devices.service_id "
                    + "left join models on devices.model=models.idModel "
                    + "left join admin_service_status_options on admin_services.status_id=admin_service_status_options.id "
                    + "left join admin_billing_plans on admin_services.plan_id=admin_billing_plans.id "
                    
                  
                    + "where (admin_services.customer_id=? );";
            _comand = conn.prepareStatement(comando);

            // The customer id bound here is also used below as the customer of every object built,
            // so column 2 is not read.
            _comand.setInt(1, customer_id);
            AdminService _as = null;
            DeviceInfo _di = null;
            AdminServiceStatus _ass = null;

            _resultset = _comand.executeQuery();
            while (_resultset.next())
            {
                int _id = _resultset.getInt(1);
                String _nameLabel = _resultset.getString(3);
                int _statusValue = _resultset.getInt(4);
                long _timeMillisUTC = _resultset.getLong(5);
                String _comments = _resultset.getString(6);               
                int _deviceId = _resultset.getInt(7);               
                int _deviceModelId = _resultset.getInt(8);
                String _deviceModelNick = _resultset.getString(9);
                String _deviceColorString = _resultset.getString(10);
                String _deviceModelName = _resultset.getString(11);
                
                String _serviceTypeName = _resultset.getString(13);
                String _serviceTypeKey = _resultset.getString(14);
                int _messageDistributor = _resultset.getInt(15);
                long _paidUntil = _resultset.getLong(16);
                int _suspendAfterNHours_value = _resultset.getInt(17);
                String _serialNumberType = _resultset.getString(18);
                String _serialNumber = _resultset.getString(19);
                String _subModel = _resultset.getString(20);
                String _statusType = _resultset.getString(21);
                
                int _billingPlanID = _resultset.getInt(22);  
                String _billingPlanUUID = _resultset.getString(23); 
                String _billingPlanName = _resultset.getString(24); 
                boolean _billingIsAutoPay = _resultset.getBoolean(25);
                
                // This DeviceInfo constructor takes no time zone arguments, so devices from this
                // listing carry no offset. The service id from column 1 becomes the device's
                // service id.
                _di = new DeviceInfo(_deviceId, _id, customer_id, _deviceModelId, _messageDistributor, _deviceModelNick, _deviceColorString, _deviceModelName, _serialNumberType, _serialNumber, _subModel);
                _ass = new AdminServiceStatus(_statusValue, _serviceTypeName, _serviceTypeKey, _timeMillisUTC, _comments, "", "", _statusType);
                _as = new AdminService(_id, _nameLabel, customer_id, _ass, _di, _paidUntil, _suspendAfterNHours_value );               
                
                BillingPlan _bp = new BillingPlan(_billingPlanID, _billingPlanUUID, _billingPlanName, _billingIsAutoPay);
                _as.setBillingPlan(_bp);
                services.add(_as);               
            }
            
            _resultset.close();
            _comand.close();
            return services;
            
        } catch (Exception ex)
        {
            ex.printStackTrace();
            try
            {
                _resultset.close();
                _comand.close();
            } catch (Exception ex2)
            {
                ex2.printStackTrace();
            }
            return null;
        }
    }

    
    
    
    /**
     * Lists the devices a customer owns through devices.userid, each with its service, status and
     * plan. Inner joins to models and clients drop devices missing either row; left joins keep
     * devices without a service or plan. A row that fails to map is skipped, a failed query
     * returns null, and the finally block closes both objects.
     */
    public ArrayList<DeviceInfo> getCustomerDevices(int customer_id)
    {
        ResultSet _resultset = null;
        PreparedStatement _comand = null;
        ArrayList <DeviceInfo> output = new ArrayList<>();
        try
        {
            String comando = "select devices.userid," //1
                    + "devices.model," //2
                    + "devices.nick,"//3
                    + "devices.color," //4     
                    + "devices.messageDistributor,"//5
                    + "models.model,"//6
                    + "clients.timeZone," //7
                    + "devices.service_id, "//8 
                    + "admin_services.id, " //9
                    + "admin_services.customer_id, " //10 
                    + "admin_services.name, "//11
                    + "admin_services.status_id, "//12
                    + "admin_services.time_millis_utc, "//13
                    + "admin_services.comments, "//14
                    + "admin_service_status_options.id, "//15
                    + "admin_service_status_options.name, "//16
                    + "admin_service_status_options.lang_key, "//17 
                    + " devices.iddevice, "//18
                    + " admin_services.paid_until, "//19
                    + "admin_services.suspend_after_n_hours, " //20
                    + " devices.serial_number_type, "//21
                    + " devices.serial_number, "//22
                    + " devices.sub_model, "//23
                    + " admin_service_status_options.status_type,"//24 
                    + "admin_services.plan_id," //25
                    + "admin_billing_plans.uuid," //26
                    + "admin_billing_plans.plan_name," //27
                    + "admin_billing_plans.is_autopay" //28
                    
                    + " from devices  "
                    + "join models on devices.model=models.idModel "
                    + "join clients on devices.userid=clients.clientid "
                    + "left join admin_services on devices.service_id=admin_services.id "
                    + "left join admin_service_status_options on admin_services.status_id=admin_service_status_options.id "
                    + "left join admin_billing_plans on admin_services.plan_id=admin_billing_plans.id "
                   
                    + "where (devices.userid=?)";
            _comand = conn.prepareStatement(comando);

            _comand.setInt(1, customer_id);
            DeviceInfo di = null;
            _resultset = _comand.executeQuery();
            while (_resultset.next())
            {
                
                try
                {                   
                    
                    // Column 18 holds devices.iddevice, because column 1 is the owner id that the
                    // customer_id argument already supplies.
                    int _iddevice = _resultset.getInt(18);
                    int _model = _resultset.getInt(2);
                    String _nick = _resultset.getString(3);
                    String _color = _resultset.getString(4);
                    int _messageDistributor = _resultset.getInt(5);
                    String _modelname = _resultset.getString(6);
                    String _timeZoneKey = _resultset.getString(7);
                    int _service_id = _resultset.getInt(8);               
                    
                    int _customerID = _resultset.getInt(10);
                    String _nameService = _resultset.getString(11);
                    int _statusValue = _resultset.getInt(12);
                    long _timeMillisUTC = _resultset.getLong(13);
                    String _comments = _resultset.getString(14);
                    
                    String _statusName = _resultset.getString(16);
                    String _statusLangKey = _resultset.getString(17); 
                    long _paidUntil = _resultset.getLong(19);
                    int _suspendAfterNHours_value = _resultset.getInt(20);
                    
                    String _serialNumberType = _resultset.getString(21);
                    String _serialNumber = _resultset.getString(22);
                    String _subModel = _resultset.getString(23);
                    String _statusType = _resultset.getString(24);
                    
                    int _billingPlanID = _resultset.getInt(25);  
                    String _billingPlanUUID = _resultset.getString(26); 
                    String _billingPlanName = _resultset.getString(27); 
                    boolean _billingIsAutoPay = _resultset.getBoolean(28); 

                    TimeZone tz = TimeZone.getTimeZone(_timeZoneKey);
                    long timeInLong = System.currentTimeMillis();
                    long timezoneOffset = tz.getOffset(timeInLong);      //Offset at the current time.
                    // Example: a UTC+9:30 zone gives 34200000 ms, which divides to 9.5; the float
                    // keeps the half hour.
                    Double hours = new Double(timezoneOffset / 3600000.0);      //hours from milliseconds

                    di = new DeviceInfo(_iddevice, _service_id, customer_id, _nick, _color, _modelname, _model, _messageDistributor, _timeZoneKey, hours.floatValue(), _serialNumberType, _serialNumber, _subModel);
                    AdminServiceStatus _ass = new AdminServiceStatus(_statusValue, _statusName, _statusLangKey, _timeMillisUTC, _comments, "", "", _statusType);
                    AdminService _as = new AdminService(_service_id, _nameService, _customerID, _ass, di,  _paidUntil,_suspendAfterNHours_value);
                    BillingPlan _bp = new BillingPlan(_billingPlanID, _billingPlanUUID, _billingPlanName, _billingIsAutoPay);
                    _as.setBillingPlan(_bp);
                    
                    di.setServiceInfo(_as);               
                    output.add(di);
                }catch(Exception ex){
                    // a row that fails to map is skipped
                }
            }
            
            
            return output;
        } catch (Exception ex)
        {
            logger.error("Exception", ex);
            return null;
        } finally
        {
            try
            {
                _resultset.close();
                _comand.close();
            } catch (Exception ex2)
            {
            }
        }
    }

    /**
     * Counts the devices a customer owns. A COUNT query returns one row even when there are no
     * devices, so the result is that count, 0 for none. null means a failure.
     */
    public Integer getCountCustomerDevices(int customer_id)
    {
        ResultSet _resultset = null;
        PreparedStatement _comand = null;
        ArrayList <DeviceInfo> output = new ArrayList<>();
        try
        {
            String comando = "select count(devices.iddevice) "
                    + " from devices  "
                           
                    + "where (devices.userid=?)";
            _comand = conn.prepareStatement(comando);

            _comand.setInt(1, customer_id);
            _resultset = _comand.executeQuery();
            if (_resultset.next())
            {
                try
                {
                    return _resultset.getInt(1);
                } catch (Exception ex)
                {
                    return null;
                }
            }
            else
            return 0;                 
            
        } catch (Exception ex)
        {
            logger.error("Exception", ex);
            return null;
        } finally
        {
            try
            {
                _resultset.close();
                _comand.close();
            } catch (Exception ex2)
            {
            }
        }
    }
    
    
    
    /**
     * Lists the devices a user account may see through users_devices_allowed, with service, status
     * and plan as in getCustomerDevices. The customer on each DeviceInfo comes from that device's
     * owner column, because the devices are looked up by user rather than by customer.
     */
    public ArrayList<DeviceInfo> getAllowedDevicesForAUser(int user_id)
    {
        ResultSet _resultset = null;
        PreparedStatement _comand = null;
        ArrayList <DeviceInfo> output = new ArrayList<>();
        try
        {
            String comando = "select devices.userid," //1
                    + "devices.model," //2
                    + "devices.nick,"//3
                    + "devices.color," //4     
                    + "devices.messageDistributor,"//5
                    + "models.model,"//6
                    + "clients.timeZone," //7
                    + "devices.service_id, "//8 
                    + "admin_services.id, " //9
                    + "admin_services.customer_id, " //10 
                    + "admin_services.name, "//11
                    + "admin_services.status_id, "//12
                    + "admin_services.time_millis_utc, "//13
                    + "admin_services.comments, "//14
                    + "admin_service_status_options.id, "//15
                    + "admin_service_status_options.name, "//16
                    + "admin_service_status_options.lang_key, "//17 
                    + " devices.iddevice, "//18
                    + " admin_services.paid_until, "//19
                    + "admin_services.suspend_after_n_hours, " //20
                    + " devices.serial_number_type, "//21
                    + " devices.serial_number,"//22
                    + "devices.sub_model, "//23
                    + " admin_service_status_options.status_type, "//24
                    + "admin_services.plan_id,"//25
                    + "admin_billing_plans.uuid,"//26
                    + "admin_billing_plans.plan_name,"//27
                    + "admin_billing_plans.is_autopay" //28                    
                    + " from users_devices_allowed  "
                    + " join devices on users_devices_allowed.device_id=devices.iddevice "
                    + "join models on devices.model=models.idModel "
                    + "join clients on devices.userid=clients.clientid "
                    + "left join admin_services on devices.service_id=admin_services.id "
                    + "left join admin_service_status_options on admin_services.status_id=admin_service_status_options.id "
                    + "left join admin_billing_plans on admin_services.plan_id=admin_billing_plans.id "
                   
                    + "where (users_devices_allowed.user_id=?)";
            _comand = conn.prepareStatement(comando);

            _comand.setInt(1, user_id);
            DeviceInfo di = null;
            _resultset = _comand.executeQuery();
            while (_resultset.next())
            {
                // This read is outside the per-row try. A failure here ends the loop and the whole
                // method returns null, unlike failures in the mapping below, which skip only that
                // row.
                int customer_id = _resultset.getInt(1);
                try
                {                   
                    
                    int _iddevice = _resultset.getInt(18);
                    int _model = _resultset.getInt(2);
                    String _nick = _resultset.getString(3);
                    String _color = _resultset.getString(4);
                    int _messageDistributor = _resultset.getInt(5);
                    String _modelname = _resultset.getString(6);
                    String _timeZoneKey = _resultset.getString(7);
                    int _service_id = _resultset.getInt(8);               
                   
                    int _customerID = _resultset.getInt(10);
                    String _nameService = _resultset.getString(11);
                    int _statusValue = _resultset.getInt(12);
                    long _timeMillisUTC = _resultset.getLong(13);
                    String _comments = _resultset.getString(14);
                    
                    String _statusName = _resultset.getString(16);
                    String _statusLangKey = _resultset.getString(17); 
                    long _paidUntil = _resultset.getLong(19);
                    int _suspendAfterNHours_value = _resultset.getInt(20);
                    
                    String _serialNumberType = _resultset.getString(21);
                    String _serialNumber = _resultset.getString(22);
                    String _subModel = _resultset.getString(23);
                    String _statusType = _resultset.getString(24);
                    
                    int _billingPlanID = _resultset.getInt(25);  
                    String _billingPlanUUID = _resultset.getString(26); 
                    String _billingPlanName = _resultset.getString(27); 
                    boolean _billingIsAutoPay = _resultset.getBoolean(28); 

                    TimeZone tz = TimeZone.getTimeZone(_timeZoneKey);
                    long timeInLong = System.currentTimeMillis();
                    long timezoneOffset = tz.getOffset(timeInLong);      //Offset at the current time.
                    Double hours = new Double(timezoneOffset / 3600000.0);      //hours from milliseconds

                    di = new DeviceInfo(_iddevice, _service_id, customer_id, _nick, _color, _modelname, _model, _messageDistributor, _timeZoneKey, hours.floatValue(), _serialNumberType, _serialNumber, _subModel);
                    AdminServiceStatus _ass = new AdminServiceStatus(_statusValue, _statusName, _statusLangKey, _timeMillisUTC, _comments, "", "", _statusType);
                    AdminService _as = new AdminService(_service_id, _nameService, _customerID, _ass, di,  _paidUntil,_suspendAfterNHours_value);
                    BillingPlan _bp = new BillingPlan(_billingPlanID, _billingPlanUUID, _billingPlanName, _billingIsAutoPay);
                    _as.setBillingPlan(_bp);
                    
                    di.setServiceInfo(_as); 
                    output.add(di);
                }catch(Exception ex){
                    // a row that fails to map is skipped
                }
            }

            return output;
        } catch (Exception ex)
        {
            logger.error("Exception", ex);
            return null;
        } finally
        {
            try
            {
                _resultset.close();
                _comand.close();
            } catch (Exception ex2)
            {
            }
        }
    }
    
    
    /**
     * Counts the users_devices_allowed rows for a user: 0 when there are none, null on failure.
     * Rows are counted, so a device granted twice counts twice.
     */
    public Integer getCountAllowedDevicesForAUser(int user_id)
    {
        ResultSet _resultset = null;
        PreparedStatement _comand = null;    
        try
        {
            String comando = "select count(users_devices_allowed.device_id) "
                    + " from users_devices_allowed  "
                      
                    + "where (users_devices_allowed.user_id=?)";
            _comand = conn.prepareStatement(comando);

            _comand.setInt(1, user_id);
            _resultset = _comand.executeQuery();
            if (_resultset.next())            
            return _resultset.getInt(1);
            else
            return 0;     
                 
            
           
        } catch (Exception ex)
        {
            logger.error("Exception", ex);
            return null;
        } finally
        {
            try
            {
                _resultset.close();
                _comand.close();
            } catch (Exception ex2)
            {
            }
        }
    }

    


    

    /**
     * Loads the vehicle details registered for a device, or null when none exist or on failure.
     * Every descriptive field, including year and doors, is read as text.
     */
    public VehicleData getDeviceVehicleData(int iddevice)
    {
        ResultSet _resultset = null;
        PreparedStatement _comand = null;
        try
        {
            String comando = "select "
                    + "admin_vehicle_data.device_id," //1
                    + "admin_vehicle_data.type," //2
                    + "admin_vehicle_data.brand," //3
                    + "admin_vehicle_data.model," //4     
                    + "admin_vehicle_data.year,"//5
                    + "admin_vehicle_data.color,"//6
                    + "admin_vehicle_data.license," //7
                    + "admin_vehicle_data.doors,"//8 
                    + "admin_vehicle_data.serial_number," //9
                    + "admin_vehicle_data.external_id" //10
                   
                    + " from admin_vehicle_data  "                  
                    + "where (admin_vehicle_data.device_id=?)";
            
            _comand = conn.prepareStatement(comando);

            _comand.setInt(1, iddevice);
            VehicleData vd = null;
            _resultset = _comand.executeQuery();
            if (_resultset.next())
            {
                
                String _type = _resultset.getString(2);
                String _brand = _resultset.getString(3);
                String _model = _resultset.getString(4);
                String _year = _resultset.getString(5);
                String _color = _resultset.getString(6);
                String _license = _resultset.getString(7);
                String _doors = _resultset.getString(8);
                String _serialNumber = _resultset.getString(9);
                String _externalID = _resultset.getString(10);
                // The device id argument is used instead of column 1, which holds the same value
                // under the WHERE filter.
                vd = new VehicleData(iddevice, _type, _brand, _model, _year, _color, _license, _doors, _serialNumber, _externalID);
                             
               
                _resultset.close();
                _comand.close();
            }
            return vd;
        } catch (Exception ex)
        {
            logger.error("Exception", ex);
            try
            {
                _resultset.close();
                _comand.close();
            } catch (Exception ex2)
            {
                logger.error("Exception", ex2);
            }
            return null;
        }
    }


//<editor-fold defaultstate="collapsed">
    public GarneTroUserInfo getCompleteUserInfo(int userId){
        // Loads a user account together with its client, and builds the client's time zone and
        // current hour offset from clients.timeZone. Returns null when no account has this id or
        // on any failure. The ClientInfo and the user info receive the same TimeZone and offset,
        // so they agree when created.
        try{
            String comando="select users_accounts.user_id,users_accounts.client_id,users_accounts.account_type," +
            		"users_accounts.login,users_accounts.name,users_accounts.last_name," +
            		"users_accounts.mail,users_accounts.access_to_all_devices,users_accounts.center_lat,users_accounts.center_lon," +
            		"users_accounts.zoom_level,clients.name,clients.lastname,clients.timeZone,clients.image,users_accounts.special_style, " +
            		"users_accounts.language_code, clients.units,  clients.is_master,  clients.alias " +
            		" from users_accounts join clients on users_accounts.client_id=clients.clientid where (users_accounts.user_id=?);";
            PreparedStatement s=conn.prepareStatement(comando);
            s.setInt(1, userId);
            GarneTroUserInfo userInfo=null;
            ResultSet r=s.executeQuery();
            if(r.next()){
            	int clientId=r.getInt(2);
                String accountType=r.getString(3);
                String login=r.getString(4);
                String name=r.getString(5);
                String lastName=r.getString(6);
                String mail=r.getString(7);
                boolean accessToAllDevices=r.getBoolean(8);
                Float centerLat=r.getFloat(9);
                Float centerLon=r.getFloat(10);
                int zoomLevel=r.getInt(11);
                String clientName=r.getString(12);
                String clientLastName=r.getString(13);
                String timeZoneId=r.getString(14);
                String image=r.getString(15);
                String styleName=r.getString(16);
                String languageCode=r.getString(17);
                
                String units = r.getString(18);
                // is_master is an int column, passed to ClientInfo unchanged.
                int isMaster =  r.getInt(19);
                String alias =  r.getString(20);

                TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);
                long now=System.currentTimeMillis();
                long currentOffset=timeZone.getOffset(now);
                // Example: a client zone of UTC-3 gives -10800000 ms, and dividing by 3600000.0
                // gives -3.0. The float form is then passed to both objects below.
                Double hoursOffset=new Double(currentOffset/3600000.0);

                ClientInfo client=new ClientInfo(clientId,clientName,clientLastName,alias,timeZone,hoursOffset.floatValue(),image,units,isMaster);

                userInfo=new GarneTroUserInfo(userId,client,accountType,login,name,lastName,mail,accessToAllDevices,
                		centerLat,centerLon,zoomLevel,timeZone,Float.valueOf(hoursOffset.floatValue()),styleName,languageCode);

                r.close();
   	    		s.close();
            }//if(r.next()){


   	    	return userInfo;

        }catch(Exception e){e.printStackTrace();return null;}
    }//public GarneTroUserInfo getCompleteUserInfo(int userId)
//</editor-fold>

    //<editor-fold defaultstate="collapsed">
    public GarneTroUserInfo getCompleteMainUserInfo(int clientId){
        // Loads the main account of a client, the one whose account_type is 'main'. The result is
        // null when none exists; if several existed, the first row returned would be used. The
        // time zone and offset are built as in getCompleteUserInfo.
        try{
            String comando="select users_accounts.user_id,users_accounts.client_id,users_accounts.account_type," +
            		"users_accounts.login,users_accounts.name,users_accounts.last_name," +
            		"users_accounts.mail,users_accounts.access_to_all_devices,users_accounts.center_lat," +
            		"users_accounts.center_lon,users_accounts.zoom_level," +
            		"clients.name,clients.lastname,clients.timeZone,clients.image, users_accounts.special_style, users_accounts.language_code, clients.units,  clients.is_master,  clients.alias  " +
            		" from users_accounts join clients on users_accounts.client_id=clients.clientid where (users_accounts.client_id=? and users_accounts.account_type='main');";
            PreparedStatement s=conn.prepareStatement(comando);
            s.setInt(1, clientId);
            GarneTroUserInfo userInfo=null;
            ResultSet r=s.executeQuery();
            if(r.next()){
                int userId=r.getInt(1);
                String accountType=r.getString(3);
                String login=r.getString(4);
                String name=r.getString(5);
                String lastName=r.getString(6);
                String mail=r.getString(7);
                boolean accessToAllDevices=r.getBoolean(8);
                Float centerLat=r.getFloat(9);
                Float centerLon=r.getFloat(10);
                int zoomLevel=r.getInt(11);
                String clientName=r.getString(12);
                String clientLastName=r.getString(13);
                String timeZoneId=r.getString(14);
                String image=r.getString(15);
                String styleName=r.getString(16);
                String languageCode=r.getString(17);
                
                String units = r.getString(18);
                int isMaster =  r.getInt(19);
                String alias =  r.getString(20);
                
                TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);
                long now=System.currentTimeMillis();
                long currentOffset=timeZone.getOffset(now);
                Double hoursOffset=new Double(currentOffset/3600000.0);
                
                ClientInfo client=new ClientInfo(clientId,clientName,clientLastName,alias,timeZone,hoursOffset.floatValue(),image,units,isMaster);
                
                userInfo=new GarneTroUserInfo(userId,client,accountType,login,name,lastName,mail,accessToAllDevices,
                		centerLat,centerLon,zoomLevel,timeZone,Float.valueOf(hoursOffset.floatValue()),styleName,languageCode);
                
                r.close();
                s.close();
            }//if(r.next()){
            return userInfo;

        }catch(Exception e){e.printStackTrace();return null;}
    }//public GarneTroUserInfo getCompleteMainUserInfo(int clientId)
//</editor-fold>
    
//<editor-fold defaultstate="collapsed">
    public Vector getAllClientSubAccounts(ClientInfo client){
        // Lists the sub accounts of a client. The client's time zone and offset are not read again
        // here: each user takes client.timeZoneObject and client.currentTimeZoneOffset from the
        // passed object, so both reflect the moment that object was built. A null client fails at
        // the first field access and returns null.
        try{
            String comando="select users_accounts.user_id,users_accounts.client_id,users_accounts.account_type," +
            		"users_accounts.login,users_accounts.name,users_accounts.last_name,users_accounts.mail," +
            		"users_accounts.access_to_all_devices,users_accounts.center_lat,users_accounts.center_lon," +
            		"users_accounts.zoom_level, users_accounts.special_style, users_accounts.language_code  from users_accounts where (users_accounts.client_id=? and users_accounts.account_type='sub');";
            PreparedStatement s=conn.prepareStatement(comando);
            s.setInt(1, client.clientId);
            Vector subAccounts=new Vector();
            GarneTroUserInfo userInfo=null;
            ResultSet r=s.executeQuery();
            while(r.next()){
                try{
                   int userId=r.getInt(1);
                    String accountType=r.getString(3);
                    String login=r.getString(4);
                    String name=r.getString(5);
                    String lastName=r.getString(6);
                    String mail=r.getString(7);
                    boolean accessToAllDevices=r.getBoolean(8);
                    Float centerLat=r.getFloat(9);
                    Float centerLon=r.getFloat(10);
                    int zoomLevel=r.getInt(11);
                    String styleName=r.getString(12);
                    String languageCode=r.getString(13);
                    userInfo=new GarneTroUserInfo(userId,client,accountType,login,name,lastName,mail,accessToAllDevices,
                    		centerLat,centerLon,zoomLevel,client.timeZoneObject,client.currentTimeZoneOffset,styleName,languageCode);
                    subAccounts.add(userInfo);
                }catch(Exception e){e.printStackTrace();}
            }//while(r.next()){
            r.close();
            s.close();
            return subAccounts;
        }catch(Exception e){e.printStackTrace();return null;}
    }//public Vector getAllClientSubAccounts(ClientInfo client)
//</editor-fold>

    //<editor-fold defaultstate="collapsed">
    public GarneTroUserZone getUserZoneInfo(int zoneId){
        // Loads one zone by id and builds it as either a special zone or a circle. Columns are
        // read by position from select *, so the zones column order matters: 1 id, 2 user, 3
        // latitude, 4 longitude, 5 radius, 6 name, 7 color, 8 isspecial, 10 type, 11 display
        // radius, 12 display units.
        try{
            String comando="select * from zones where (idzone="+zoneId+");";
            Statement s=conn.createStatement();
            GarneTroUserZone deviceZone=null;
            ResultSet r=s.executeQuery(comando);
            if(r.next()){
                try{
                    int idZone=r.getInt(1);
                    int userId=r.getInt(2);
                    String name=r.getString(6);
                    String color=r.getString(7);
                    boolean isSpecialZone=r.getBoolean(8);
                    int zoneType=r.getInt(10);

                    // isspecial decides the constructor. Special zones ignore the geometry
                    // columns; circles read centre, radius and display values.
                    if(isSpecialZone){

                    	// The special zone id passed to the constructor is the zone's own id, not
                    	// the specialzoneid column, which the insert methods write as 0.
                    	int specialzoneid=idZone;
                        deviceZone=new GarneTroUserZone(idZone,specialzoneid,userId,name,color,zoneType);
                    }else{/*circle*/
                        Float latitude=r.getFloat(3);
                        Float longitude=r.getFloat(4);
                        int radius=r.getInt(5);
                        float radiusToShow=r.getFloat(11);
                        String unitsToShow=r.getString(12);

                        deviceZone=new GarneTroUserZone(idZone,userId,latitude,longitude,radius,name,color,zoneType,radiusToShow,unitsToShow);
                    }
                }catch(Exception x){deviceZone=null;}
   	    		r.close();
   	    		s.close();
            }//if(r.next()){
            return deviceZone;
        }catch(Exception e){return null;}
    }//public GarneTroUserZone getUserZoneInfo(int zoneId){
//</editor-fold>

  //<editor-fold defaultstate="collapsed">
  public GarneTroUserRoute getUserRouteInfo(int routeId){
      // Loads one route by id, reading select * by position: 2 user, 3 name, 4 color, 5 width, 6
      // display width, 7 display units. Returns null when no row matches or anything fails.
      try{
          String comando="select * from routes where (route_id=?);";
          PreparedStatement p=conn.prepareStatement(comando);
          p.setInt(1, routeId);
          GarneTroUserRoute route=null;
          ResultSet r=p.executeQuery();
          if(r.next()){
              try{
                  int userId=r.getInt(2);
                  String routeName=r.getString(3);
                  String color=r.getString(4);
                  int width=r.getInt(5);
                  float widthToShow=r.getFloat(6);
                  String unitsToShow=r.getString(7);

                  route=new GarneTroUserRoute(routeId,userId,routeName,color,width,widthToShow,unitsToShow);
              }catch(Exception x){route=null;}

   	    	   r.close();
   	    	   p.close();

          }//if(r.next()){

          return route;
      }catch(Exception e){return null;}
  }//public GarneTroUserRoute getUserRouteInfo(int routeId){
//</editor-fold>

//<editor-fold defaultstate="collapsed">
    public Vector getAllUserZones(int userId){
        // Lists every zone a user owns, ordered by name, with the same positional mapping and
        // special/circle split as getUserZoneInfo. A row that fails to map is dropped without
        // logging; a failed query returns null.
        Vector circlesInfo=new Vector();
        try{
            String comando="select * from zones where (iduser="+userId+")  order by name;";
            Statement s=conn.createStatement();
            ResultSet r=s.executeQuery(comando);
            GarneTroUserZone deviceZone=null;

            while(r.next()){
                try{
                   int idZone=r.getInt(1);
                   int userIdValue=r.getInt(2);
                   String name=r.getString(6);
                   String color=r.getString(7);
                   boolean isSpecialZone=r.getBoolean(8);
                   int zoneType=r.getInt(10);

                   if(isSpecialZone){

                	   int specialzoneid=idZone;
                       deviceZone=new GarneTroUserZone(idZone,specialzoneid,userIdValue,name,color,zoneType);

                   }else {/*circle*/

                       Float latitude=r.getFloat(3);
                       Float longitude=r.getFloat(4);
                       Integer radius=r.getInt(5);
                       float radiusToShow=r.getFloat(11);
                       String unitsToShow=r.getString(12);

                       // Circle zones take the owner from the userId argument, which equals the
                       // row's user column under this filter.
                       deviceZone=new GarneTroUserZone(idZone,userId,latitude,longitude,radius,name,color,zoneType,radiusToShow,unitsToShow);
                   }

                   circlesInfo.addElement(deviceZone);

                }catch(Exception exe){}
            }//while(r.next()){
            r.close();
            s.close();
            return circlesInfo;
        }catch(Exception e){return null;}
    }//public Vector getAllUserZones(int userId){
//</editor-fold>

    //<editor-fold defaultstate="collapsed">
        public Vector getAllSharedZonesForThisUser(int userId){
            // Lists zones shared with a user, ordered by zone name. Unlike getAllUserZones, each
            // zone's owner is the row's own iduser, because a shared zone's owner need not be the
            // user it is shared with. A row that fails to map is dropped silently.
            Vector circlesInfo=new Vector();
            try{
                String comando="select zones.* from shared_zones join zones on (shared_zones.zone_id=zones.idzone) where (shared_zones.user_id="+userId+")  order by zones.name;";
                Statement s=conn.createStatement();
                ResultSet r=s.executeQuery(comando);
                GarneTroUserZone deviceZone=null;

                while(r.next()){
                    try{
                       int idZone=r.getInt(1);
                       int userIdValue=r.getInt(2);
                       String name=r.getString(6);
                       String color=r.getString(7);
                       boolean isSpecialZone=r.getBoolean(8);
                       int zoneType=r.getInt(10);

                       if(isSpecialZone){

                    	   int specialzoneid=idZone;
                           deviceZone=new GarneTroUserZone(idZone,specialzoneid,userIdValue,name,color,zoneType);

                       }else {/*circle*/

                           Float latitude=r.getFloat(3);
                           Float longitude=r.getFloat(4);
                           Integer radius=r.getInt(5);
                           float radiusToShow=r.getFloat(11);
                           String unitsToShow=r.getString(12);

                           deviceZone=new GarneTroUserZone(idZone,userIdValue,latitude,longitude,radius,name,color,zoneType,radiusToShow,unitsToShow);
                       }

                       circlesInfo.addElement(deviceZone);

                    }catch(Exception exe){}
                }//while(r.next()){
                r.close();
                s.close();
                return circlesInfo;
            }catch(Exception e){return null;}
        }//public Vector getAllSharedZonesForThisUser(int userId){
    //</editor-fold>

    public GarneTroUserInfo authenticateUser(String login,String password){
        // Checks a login and password against users_accounts. The password is never decrypted: the
        // SQL encrypts the supplied text with the same key and compares the result to the stored
        // psw. A row matches only when both login and password are right. The returned object
        // carries only the user id, and null means either no match or a failure.
        GarneTroUserInfo info=null;

    	try{
            String key="USER_PASSWORD_KEY_PLACEHOLDER";

            // AES_ENCRYPT runs in the database, with password and key sent as bound parameters. It
            // must match the expression used when the password was stored; the password-editing
            // methods and addNewUserAccount use the same one.
            String command="SELECT users_accounts.user_id FROM users_accounts where (login=? AND psw=AES_ENCRYPT(?,?));";

            PreparedStatement p=conn.prepareStatement(command);
            p.setString(1, login);
            p.setString(2, password);
            p.setString(3, key);
            ResultSet r=p.executeQuery();
            if(r.next()){
    		   int id=r.getInt(1);
    		   info=new GarneTroUserInfo(id);
            }
            r.close();
            p.close();
            return info;
		}catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }

    /**
     * Authenticates against a temporary password row, accepted only when it was requested after
     * compareTime. Callers pass a cutoff such as now minus the validity window. Example: with now
     * = 10000000 and a window of 3600000, compareTime is 6400000, and only requests after that
     * instant match.
     */
    public GarneTroUserInfo authenticateUserFromTmpPassword(String login,String password,long compareTime){
        GarneTroUserInfo info=null;

    	try{
            String key="USER_PASSWORD_KEY_PLACEHOLDER";

            String command="SELECT admin_tmp_psw.user_account_id FROM admin_tmp_psw where (user_account_login=? AND psw=AES_ENCRYPT(?,?) AND request_time_millis > ?);";

            PreparedStatement p=conn.prepareStatement(command);
            p.setString(1, login);
            p.setString(2, password);
            p.setString(3, key);
            p.setLong(4, compareTime);
            ResultSet r=p.executeQuery();
            if(r.next()){
    		   int id=r.getInt(1);
    		   info=new GarneTroUserInfo(id);
            }
            r.close();
            p.close();
            return info;
		}catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }

    /**
     * Stores a persistent login token with its expiry and last-use time, and returns the row id or
     * null. getTokenInfo and deleteToken later require both that id and the token string.
     */
    public Integer insertPermanentConnectionToken(int userId,String token,long expiryDate,long now){
        try{
           String update="insert into admin_permanent_connections " +
           		"(user_id, token, expiry,last_used) values (?,?,?,?)";

            int generatedId=-1;

            PreparedStatement s=conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
            s.setInt(1, userId);
            s.setString(2, token);
            s.setLong(3, expiryDate);
            s.setLong(4, now);

            s.executeUpdate();

            ResultSet rs=s.getGeneratedKeys();
            if(rs.next()){
                generatedId=rs.getInt(1);
            }

            rs.close();
            s.close();

            if(generatedId==-1){return null;}

            return new Integer(generatedId);

       }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }//catch(Exception e){
    }//public Integer insertPermanentConnectionToken(...

    /**
     * Looks up a persistent token by row id and token string together, so a correct id with a
     * wrong token finds nothing. The expiry is returned but not compared here, so callers decide
     * whether an expired token is accepted. Both objects are closed in finally.
     */
    public ConnectionToken getTokenInfo(int id,String token){
        ConnectionToken tokenInfo=null;

        PreparedStatement p=null;
        ResultSet r=null;

        try{

            String command="SELECT admin_permanent_connections.* FROM admin_permanent_connections where (admin_permanent_connections.id=? AND " +
            		"admin_permanent_connections.token=?);";
            p=conn.prepareStatement(command);
            p.setInt(1, id);
            p.setString(2, token);
            r=p.executeQuery();
            if(r.next()){
                 // Column 2 is the user id and column 4 the expiry, read by position from the
                 // table's column order.
                 int userId=r.getInt(2);
                 long expiry=r.getLong(4);
         		   tokenInfo=new ConnectionToken(id,userId,token,expiry);
            }
            return tokenInfo;
		}catch(Exception e){
            logger.error("Exception",e);
            return null;
        }finally{
            try{r.close();}catch(Exception e){}
            try{p.close();}catch(Exception e){}
        }
    }//public ConnectionToken getTokenInfo(int id,String token){

    /**
     * Deletes tokens whose expiry has passed. The expiry>0 condition exempts rows stored with
     * expiry 0, so this method never removes them; only deleteUnusedTokens or deleteToken can.
     */
    public boolean deleteExpiredTokens(long now){
        try{
           String update="delete from admin_permanent_connections " +
           		"where (expiry>0 and expiry<?)";

            PreparedStatement s=conn.prepareStatement(update);
            s.setLong(1, now);

            s.executeUpdate();
            s.close();

            return true;
        }catch(Exception e){
            logger.error("Exception",e);
            return false;
        }//catch(Exception e){
    }//public boolean deleteExpiredTokens(long now){


    /**
     * Deletes tokens whose last_used is before compareTime, whatever their expiry, so tokens
     * without an expiry still disappear when idle. Example: a compareTime of now minus 30 days in
     * milliseconds removes tokens unused for that long.
     */
    public boolean deleteUnusedTokens(long compareTime){
        try{
           String update="delete from admin_permanent_connections " +
           		"where (last_used<?)";

            PreparedStatement s=conn.prepareStatement(update);
            s.setLong(1, compareTime);

            s.executeUpdate();
            s.close();

            return true;
        }catch(Exception e){
            logger.error("Exception",e);
            return false;
        }//catch(Exception e){
    }//public boolean deleteUnusedTokens(...

    /**
     * Stamps a token's last-use time. Returns true only when exactly one row was updated, so an
     * unknown token id returns false.
     */
    public boolean updateLastTokenUse(int tokenId,long now){
        try{
            String command="update admin_permanent_connections set last_used=? where (id=?);";

            PreparedStatement p=conn.prepareStatement(command);
            p.setLong(1, now);
            p.setInt(2, tokenId);
            int result=p.executeUpdate();
            p.close();
            if(result!=1){return false;}
    	    return true;
        }catch(Exception e){
            logger.error("Exception",e);
            return false;
        }
    }//public boolean updateLastTokenUse(int tokenId,long now){

    /**
     * Removes one token matched by both id and string. Returns true when the statement ran,
     * whether or not a row matched.
     */
    public boolean deleteToken(int id,String token){
        try{
           String update="delete from admin_permanent_connections " +
           		"where (id=? and token=?)";

            PreparedStatement s=conn.prepareStatement(update);
            s.setInt(1, id);
            s.setString(2, token);

            s.executeUpdate();
            s.close();

            return true;
        }catch(Exception e){
            logger.error("Exception",e);
            return false;
        }//catch(Exception e){
    }//public boolean deleteToken(int id,String token){



    
    /**
     * Authenticates an administrator against admin_users with the same encrypt-and-compare
     * approach as authenticateUser, but with a separate key. A match yields an AdminUserInfo with
     * id, names and login; the last two constructor values are fixed as an empty string and false.
     * null means no match or a failure.
     */
    public AdminUserInfo authenticateAdminUser(String login,String password){

        AdminUserInfo info=null;

    	try{
            String encriptionKey="ADMIN_PASSWORD_KEY_PLACEHOLDER";
            String command="SELECT idLogin, login, name, lastname FROM admin_users where (login=? and psw=AES_ENCRYPT(?,?));";

            PreparedStatement ps=conn.prepareStatement(command);
            ps.setString(1, login);
            ps.setString(2, password);
            ps.setString(3, encriptionKey);

            ResultSet r=ps.executeQuery();
            if(r.next()){
                int id=r.getInt(1);
                String name=r.getString(3);
                String lastName=r.getString(4);

                info=new AdminUserInfo(id,name,lastName,login,"",false);
            }
            r.close();
            ps.close();
            return info;
		}catch(Exception e){
        	e.printStackTrace();
            return null;
        }
    }//public AdminUserInfo authenticateAdminUser(String login,String password){

    /**
     * Changes a password only when the old one is correct, by putting the old-password check in
     * the UPDATE's WHERE clause, so the check and the write are one statement. A wrong old
     * password updates zero rows and returns false, as does an unknown user id.
     */
    public boolean editAccountPasswordValidatingOldPsw(int userId,String newPassword,String oldPassword){
    	try{
            String key="USER_PASSWORD_KEY_PLACEHOLDER";
            String command="update users_accounts set psw=AES_ENCRYPT(?,?) where (user_id=? AND psw=AES_ENCRYPT(?,?));";

            PreparedStatement p=conn.prepareStatement(command);
            p.setString(1, newPassword);
            p.setString(2, key);
            p.setInt(3, userId);
            p.setString(4, oldPassword);
            p.setString(5, key);
            int result=p.executeUpdate();
            p.close();
            if(result!=1){return false;}
    	    return true;
        }catch(Exception e){
            logger.error("Exception",e);
            return false;
        }
    }//public boolean editAccountPasswordValidatingOldPsw(int userId,String newPassword,String oldPassword){

    /**
     * Sets a new password without checking the old one. Returns true only when exactly one account
     * row was updated.
     */
    public boolean editAccountPasswordWithOutValidatingOldPsw(int userId,String newPassword){
    	try{
            String key="USER_PASSWORD_KEY_PLACEHOLDER";
            String command="update users_accounts set psw=AES_ENCRYPT(?,?) where (user_id=?);";

            PreparedStatement p=conn.prepareStatement(command);
            p.setString(1, newPassword);
            p.setString(2, key);
            p.setInt(3, userId);
            int result=p.executeUpdate();
            p.close();
            if(result!=1){return false;}
    	    return true;
        }catch(Exception e){
            logger.error("Exception",e);
            return false;
        }
    }//public boolean editAccountPasswordWithOutValidatingOldPsw(int userId,String newPassword){
//<editor-fold defaultstate="collapsed">

    public Calendar createCalendarObject(String dateInStringFormat,String stringHour,String stringMinute){
        // Builds a Calendar from a year-month-day string and separate hour and minute strings, in
        // the JVM's default time zone. Returns null on any parse failure, or when the date string
        // splits into fewer than three parts.
        try{
            String[] auxArray=dateInStringFormat.split("-");
            int year=Integer.parseInt(auxArray[0]);
            // Calendar months are zero-based, so a month part of 3 becomes index 2.
            int month=Integer.parseInt(auxArray[1])-1;
            int day=Integer.parseInt(auxArray[2]);
            int hour=Integer.parseInt(stringHour);
            int minute=Integer.parseInt(stringMinute);

            // set(year, month, day, hour, minute) does not touch seconds or milliseconds, so those
            // keep their values from the moment getInstance was called.
            Calendar timeAndDate=Calendar.getInstance();
            timeAndDate.set(year, month, day, hour, minute);

            return timeAndDate;
        }catch(Exception e){return null;}
    }//public Calendar createCalendarObject(String dateInStringFormat,String stringHour,String stringMinute){
//</editor-fold>

    public float[] getBoundingBoxFromAHistoryRequest(String vehicleId,long interval,long now){
        // Returns the bounding box of a vehicle's history points as minimum longitude, minimum
        // latitude, maximum longitude, maximum latitude. The interval argument is the exclusive
        // lower time bound and now the inclusive upper bound. With no points, MIN and MAX are NULL
        // and getFloat yields 0, so the result is all zeros rather than null; null means a
        // failure.
        float[] limits={0f,0f,0f,0f};

        try{
           PreparedStatement s=conn.prepareStatement("SELECT MIN(longitude),MIN(latitude),MAX(longitude),MAX(latitude) from history where (vehicleid=? and time > ? and time <= ?);");
           s.setString(1, vehicleId);
           s.setLong(2, interval);
           s.setLong(3, now);
           ResultSet r=s.executeQuery();
           //min longitude,min latitude,max longitude, max latitude
           while(r.next()){
               // The aggregate query returns one row, so this inner loop runs once, copying
               // columns 1 to 4 into array slots 0 to 3.
               for(int i=1;i<=4;i++){
                  limits[i-1]=r.getFloat(i);
               }
           }

           r.close();
           s.close();

        return limits;

        }catch(Exception e){return null;}

    }//public float[] getBoundingBoxFromAHistoryRequest(String vehicleId,long interval,long now){

    /**
     * Tells whether a device is linked to a zone in zones_in_devices, whatever the link's status.
     * A failure also returns false, so false does not prove the link is absent.
     */
    public boolean checkIfADeviceHasAZone(int zoneId,int deviceId){
        boolean exists=false;
        PreparedStatement s=null;
        ResultSet r=null;
        try{
        	String comando="select * from zones_in_devices where (zoneid=? and iddevice=?);";
        	s=conn.prepareStatement(comando);
            s.setInt(1, zoneId);
            s.setInt(2, deviceId);
            r=s.executeQuery();
            if(r.next()){
                exists=true;
   	     }
   	     try{
                r.close();
                s.close();
            }catch(Exception e){}

            return exists;
        }catch(Exception e){
            logger.error("Exception",e);
            return false;
        }
    }//public boolean checkIfADeviceHasAZone(int zoneId,int deviceId){



	/**
	 * Links a device to a zone only if no link exists yet, using INSERT ... SELECT FROM dual WHERE
	 * NOT EXISTS so the check and the insert are one statement. Status, transaction id and times
	 * start at 0, and changeSendConfigFlagAndStatus later moves them on. An existing link inserts
	 * nothing and still returns true.
	 */
	public boolean insertDeviceZoneRelationIfNotExists(int deviceId,int zoneId){
		try{
			String update = "insert into zones_in_devices (iddevice, zoneid, status, idlasttransaction, sendtime, receivetime) select ?,?,?,?,?,? from dual where not exists (select * from zones_in_devices where (zoneid=? and iddevice=?))";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1,deviceId);
			s.setInt(2,zoneId);
			s.setInt(3,0);
			s.setInt(4,0);
			s.setInt(5,0);
			s.setInt(6,0);
			
			// Parameters 7 and 8 feed the NOT EXISTS subquery, repeating the zone and device in
			// the reverse order of parameters 1 and 2.
			s.setInt(7,zoneId);
			s.setInt(8,deviceId);
			
			s.executeUpdate();
			s.close();
			return true;
			
			}
		catch(Exception e){
			logger.error("Exception",e);			
			return false;
			}
		}
	/**
	 * Route counterpart of insertDeviceZoneRelationIfNotExists, on routes_in_devices. It has the
	 * same zeroed start state, the same single-statement duplicate check, and the same true result
	 * when nothing new was inserted.
	 */
	public boolean insertDeviceRouteRelationIfNotExists(int deviceId,int routeId){
		try{
			String update = "insert into routes_in_devices (device_id, route_id, status, idlasttransaction, sendtime, receivetime) select ?,?,?,?,?,? from dual where not exists (select * from routes_in_devices where (route_id=? and device_id=?))";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1,deviceId);
			s.setInt(2,routeId);
			s.setInt(3,0);
			s.setInt(4,0);
			s.setInt(5,0);
			s.setInt(6,0);
			
			s.setInt(7,routeId);
			s.setInt(8,deviceId);
			
			s.executeUpdate();
			s.close();
			return true;
			
			}
		catch(Exception e){
			logger.error("Exception",e);			
			return false;
			}
		}
	
	/**
	 * Removes a device-zone link whatever its status. Returns true when the statement ran.
	 */
	public boolean deleteDeviceZoneRelation(int deviceId,int zoneId){
		try{
			String update = "delete from zones_in_devices where (iddevice=? and zoneid=?)";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1,deviceId);
			s.setInt(2,zoneId);
			s.executeUpdate();
			s.close();
			return true;
			
			}
		catch(Exception e){
			logger.error("Exception",e);			
			return false;
			}
		}

	public boolean putNeedConfigFlag(String table,int idDevice){
		Statement s = null;
		try{
			s= conn.createStatement();
			String comando= "update "+table+" set status="+0+",sendtime="+0+",receivetime="+0+",idlasttransaction="+0+" where idDevice="+idDevice+";";
			logger.debug(comando);
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);			
			return false;
			}
		}
	
	
	/**
	 * Records that configuration was sent to a device. It sets the status and send time, resets
	 * receivetime to 0 and stores the transaction id in idlasttransaction. The table must have
	 * those columns plus an idDevice column. changeReceiveACKConfigFlagAndStatus later matches on
	 * the transaction id stored here, which is what lets the acknowledgement land.
	 */
	public boolean changeSendConfigFlagAndStatus(String table,int idDevice,int status,long sendTime,String transactionId){
		PreparedStatement s = null;
		try{
			String comando= "update "+table+" set status="+status+",sendtime="+sendTime+",receivetime="+0+",idlasttransaction=? where ( idDevice="+idDevice+");";
			s= conn.prepareStatement(comando);
			s.setString(1, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);			
			return false;
			}
		}

	
	/**
	 * Applies a notification acknowledgement. Status and receive time change only on the row whose
	 * idnotification and idlasttransaction both match, so a reply carrying an outdated transaction
	 * id changes nothing. The result is true whenever the statement ran.
	 */
	public boolean changeReceiveZoneNotifFlagAndStatus(String table,String idNotif,int status,long receiveTime,String transactionId){
		PreparedStatement s = null;
		try{
			String comando= "update "+table+" set status="+status+",receiveTime="+receiveTime+" where ( idnotification=? and idlasttransaction=?);";
			s= conn.prepareStatement(comando);
			s.setString(1, idNotif);
			s.setString(2, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);			
			return false;
			}
		}	
	
	
/**
 * Applies a configuration acknowledgement for a device. Status and receivetime change only if
 * idlasttransaction still equals the id stored by the send, so an acknowledgement of an older send
 * is ignored. true does not mean a row matched.
 */
public boolean changeReceiveACKConfigFlagAndStatus(String table,int idDevice,int status,long receiveTime,String transactionId){
		PreparedStatement s = null;
		try{
			String comando= "update "+table+" set status="+status+",receivetime="+receiveTime+" where ( idDevice="+idDevice+" and idlasttransaction=?);";
			s= conn.prepareStatement(comando);
			s.setString(1, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);			
			return false;
			}
		}
	
	
	
	/**
	 * Acknowledges a zone sent to a device in zones_in_devices, matching device, zone and last
	 * transaction. Example: if zone 7 was sent with transaction A and resent with B, a late reply
	 * for A matches no row, and the status stays as the send of B left it.
	 */
	public boolean changeReceiveZoneFlagAndStatus(int idDevice,String idZone,int status,long receiveTime,String transactionId){
		PreparedStatement s = null;
		try{
			String comando= "update zones_in_devices set status="+status+",receivetime="+receiveTime+" where ( idDevice="+idDevice+" and zoneid=? and idlasttransaction=?);";
			s= conn.prepareStatement(comando);
			s.setString(1, idZone);
			s.setString(2, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);			
			return false;
			}
		}

	
	/**
	 * Route counterpart of changeReceiveZoneFlagAndStatus on routes_in_devices, matching
	 * device_id, route_id and idlasttransaction.
	 */
	public boolean changeReceiveRouteFlagAndStatus(int idDevice,String routeId,int status,long receiveTime,String transactionId){
		PreparedStatement s = null;
		try{
			String comando= "update routes_in_devices set status="+status+",receivetime="+receiveTime+" where ( device_id="+idDevice+" and route_id=? and idlasttransaction=?);";
			s= conn.prepareStatement(comando);
			s.setString(1, routeId);
			s.setString(2, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);			
			return false;
			}
		}	
	
	
	/**
	 * Lists, as Strings, the ids of devices linked to a zone, leaving out links whose status is 5.
	 * DISTINCT collapses duplicate links. Returns null on failure and an empty Vector when no
	 * device uses the zone.
	 */
	public Vector getDevicesThatUseAzone(int idZone){
		Vector devices = new Vector();
		Statement s = null;
		ResultSet r=null;
		try{
			String comando="select distinct iddevice from zones_in_devices where (zoneid="+idZone+" and status <> 5);";
			s= conn.createStatement();
			logger.debug(comando);
			r = s.executeQuery(comando);
			while(r.next()){
				try{
					String deviceId=r.getString(1);
					devices.addElement(deviceId);
				}
				
				catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{
				r.close();
				s.close();
			}
			catch(Exception e){}
			return devices;
			
		}	
		catch(Exception e){
			logger.error("Exception",e);			
			return null;
			}

	}

	/**
	 * Lists, as Strings, the devices linked to a route, leaving out links with status 5. Returns
	 * null on failure.
	 */
	public Vector getDevicesThatUseARoute(int routeId){
		Vector devices = new Vector();
		Statement s = null;
		ResultSet r=null;
		try{
			String comando="select distinct device_id from routes_in_devices where (route_id="+routeId+" and status <> 5);";
			s= conn.createStatement();
			logger.debug(comando);
			r = s.executeQuery(comando);
			while(r.next()){
				try{
					String deviceId=r.getString(1);
					devices.addElement(deviceId);
				}
				
				catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{
				r.close();
				s.close();
			}
			catch(Exception e){}
			return devices;
			
		}	
		catch(Exception e){
			logger.error("Exception",e);			
			return null;
			}

	}
	
	
	/**
	 * Lists the ids of all devices of a model, as Strings. A row that fails to read is logged and
	 * skipped.
	 */
	public Vector getAllDevicesOfAModel(int modelId){
		Vector devices = new Vector();
		PreparedStatement s = null;
		ResultSet r=null;
		try{
			String comando="select iddevice from devices where (model=?);";
			s= conn.prepareStatement(comando);
			s.setInt(1,modelId);
			logger.debug(comando);
			r = s.executeQuery();
			while(r.next()){
				try{
					String deviceId=r.getString(1);
					devices.addElement(deviceId);
				}
				
				catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{
				r.close();
				s.close();
			}
			catch(Exception e){}
			return devices;
			
		}	
		catch(Exception e){
			logger.error("Exception",e);			
			return null;
			}

	}
	
	
	
	/**
	 * Loads one distribution group: its command and device endpoints, the results database URL and
	 * credentials, its model and its device configuration URL. Returns null when no group has this
	 * id or on failure.
	 */
	public DevicesDistributionGroupInfo getDistributionGroupInfo(int distributionGroupId){
		ResultSet r=null;
		PreparedStatement s=null;
		try{
		String comando="select admin_devices_distribution_groups.id, admin_devices_distribution_groups.group_name, admin_devices_distribution_groups.commands_ip, admin_devices_distribution_groups.commands_port, admin_devices_distribution_groups.devices_ip, admin_devices_distribution_groups.devices_port, admin_devices_distribution_groups.resultsdb_url, admin_devices_distribution_groups.resultsdb_user, admin_devices_distribution_groups.resultsdb_password, admin_devices_distribution_groups.model_id, admin_devices_distribution_groups.device_config_url from admin_devices_distribution_groups where (admin_devices_distribution_groups.id=?);";
		s=conn.prepareStatement(comando);
		s.setInt(1, distributionGroupId);
		
		DevicesDistributionGroupInfo info=null;
		r=s.executeQuery();
		if (r.next()){
			int id=r.getInt(1);
	
			String name=r.getString(2);
			String commandsIp=r.getString(3);
			int commandsPort=r.getInt(4);
			String devicesIp=r.getString(5);
			int devicesPort=r.getInt(6);
			String resultsDBURL=r.getString(7);
			String resultsDBUser=r.getString(8);
			String resultsDBPassword=r.getString(9);
			int modelId=r.getInt(10);
			String deviceConfigURL=r.getString(11);
			
			info=new DevicesDistributionGroupInfo(id, name,commandsIp,commandsPort,devicesIp,devicesPort,resultsDBURL,resultsDBUser,resultsDBPassword,modelId,deviceConfigURL);
			
			r.close();
			s.close();
			
		}
		return info;
		
	
	}
	
	catch(Exception e){
		
		try{
			r.close();
			s.close();
		}
		catch(Exception e1){}
	
	return null;
	}
	}

	
	
	/**
	 * Lists every distribution group with the same eleven fields as getDistributionGroupInfo. A
	 * row that fails to map is dropped silently; a failed query returns null.
	 */
	public Vector getAllDistributionGroupsInfo(){
		ResultSet r=null;
		PreparedStatement s=null;
		Vector distributionGroups=new Vector();
		try{
		String comando="select admin_devices_distribution_groups.id, admin_devices_distribution_groups.group_name, admin_devices_distribution_groups.commands_ip, admin_devices_distribution_groups.commands_port, admin_devices_distribution_groups.devices_ip, admin_devices_distribution_groups.devices_port, admin_devices_distribution_groups.resultsdb_url, admin_devices_distribution_groups.resultsdb_user, admin_devices_distribution_groups.resultsdb_password, admin_devices_distribution_groups.model_id, admin_devices_distribution_groups.device_config_url from admin_devices_distribution_groups ;";
		s=conn.prepareStatement(comando);
		
		
		DevicesDistributionGroupInfo info=null;
		r=s.executeQuery();
		while (r.next()){
			try{
			int id=r.getInt(1);
	
			String name=r.getString(2);
			String commandsIp=r.getString(3);
			int commandsPort=r.getInt(4);
			String devicesIp=r.getString(5);
			int devicesPort=r.getInt(6);
			String resultsDBURL=r.getString(7);
			String resultsDBUser=r.getString(8);
			String resultsDBPassword=r.getString(9);
			int modelId=r.getInt(10);
			String deviceConfigURL=r.getString(11);
			info=new DevicesDistributionGroupInfo(id, name,commandsIp,commandsPort,devicesIp,devicesPort,resultsDBURL,resultsDBUser,resultsDBPassword,modelId,deviceConfigURL);
			distributionGroups.add(info);
			}
			catch(Exception e){}
		}
		
			r.close();
			s.close();
		
		
		return distributionGroups;
		
	
	}
	
	catch(Exception e){
		
		try{
			r.close();
			s.close();
		}
		catch(Exception e1){}
	
	return null;
	}
	}

	
	
	/**
	 * Loads a distribution group's start time with its name and command endpoint, using the
	 * constructor that takes start millis and text instead of the endpoint and database fields.
	 * updateDistributionGroupStartTime writes the values read here.
	 */
	public DevicesDistributionGroupInfo getDistributionGroupStatus(int distributionGroupId){
		ResultSet r=null;
		PreparedStatement s=null;
		try{
		String comando="select admin_devices_distribution_groups.id, admin_devices_distribution_groups.group_name, admin_devices_distribution_groups.commands_ip, admin_devices_distribution_groups.commands_port, admin_devices_distribution_groups.start_time_millis, admin_devices_distribution_groups.start_time_text from admin_devices_distribution_groups where (admin_devices_distribution_groups.id=?);";
		s=conn.prepareStatement(comando);
		s.setInt(1, distributionGroupId);
		
		DevicesDistributionGroupInfo info=null;
		r=s.executeQuery();
		if (r.next()){
			int id=r.getInt(1);
	
			String name=r.getString(2);
			String commandsIp=r.getString(3);
			int commandsPort=r.getInt(4);
			long startTimeMillis=r.getLong(5);
			String startTimeText=r.getString(6);
			info=new DevicesDistributionGroupInfo(id, name,commandsIp,commandsPort,startTimeMillis,startTimeText);
			
			r.close();
			s.close();
			
		}
		return info;
		
	
	}
	
	catch(Exception e){
		
		try{
			r.close();
			s.close();
		}
		catch(Exception e1){}
	
	return null;
	}
	}


	
	/**
	 * Looks up the stored most common position for a cell identified by MCC, MNC, LAC and CID. The
	 * loop returns the first row that maps; a row that fails is logged and the next is tried. null
	 * means no row, every row failed, or the query failed.
	 */
	public CellInfo getCellInfoFromDatabase(int MCC,int MNC,int LAC,int CID){
		Statement ps;
		try {
			String comando="SELECT * FROM most_common_position_in_cells where (CID="+CID+" AND LAC="+LAC+" AND MNC="+MNC+" AND MCC="+MCC+")";
			logger.debug(comando);
			ps = conn.createStatement();
			ResultSet r= ps.executeQuery(comando);
			CellInfo cellInfo=null;			
			while(r.next()){
				try{
					Float latitude=r.getFloat(5);
					Float longitude=r.getFloat(6);
					Integer usedPositions=r.getInt(7);	
					long lastUpdated=r.getLong(8);
					cellInfo=new CellInfo(usedPositions, usedPositions, usedPositions, usedPositions, latitude, longitude, CID, lastUpdated);
				}
				catch(Exception exe){logger.error("Exception",exe);cellInfo=null;continue;}
				// Reached only after a row mapped successfully, so the first good row ends the
				// loop.
				break;
			}

			r.close();
			ps.close();
			return cellInfo;
			
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}


	/**
	 * Renames and recolours a device only when it belongs to the given client. The userid
	 * condition makes another client's device match no row, and anything other than exactly one
	 * updated row returns false.
	 */
	public boolean editDeviceBasicParameters(int deviceId,String nick,String color,int clientId){
		try{
			String comando= "update devices set nick=?, color=? where (iddevice=? and userid=?)";
			PreparedStatement s= conn.prepareStatement(comando, Statement.RETURN_GENERATED_KEYS);
			
			s.setString(1, nick);
			s.setString(2, color);
			s.setInt(3, deviceId);
			s.setInt(4, clientId);
			
			int rows=s.executeUpdate();
			
			
			s.close();
			
			if(rows!=1){return false;}
			
			return true;
			
			
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}	
	
	
	/**
	 * Loads the full client record with its country name and domain name. Countries and domains
	 * are inner joins, so a client whose country or domain row is missing returns null, like an
	 * unknown id. The time zone offset is computed for the current instant.
	 */
	public ClientInfo getClientCompleteInfo(int clientId){
		PreparedStatement ps=null;
		ResultSet r=null;
		ClientInfo info=null;
		try{		
			String comando = "select clients.clientid, clients.name, clients.lastname, clients.document, clients.phone1, clients.phone2, clients.mail1, clients.mail2, clients.country, clients.city, clients.clientType, clients.gender, clients.contactName, clients.contactLastName, clients.contactPosition, clients.clientSince, clients.address, clients.address_2, clients.address_3, clients.address_4, clients.timeZone, clients.customerOwnerUser, clients.domainId,admin_countries.name,admin_domains.domainName, clients.active, clients.show_message, clients.message,  clients.image,  clients.units,  clients.is_master,  clients.accepted_terms_of_use,  clients.state,  clients.zip_code,  clients.alias,  clients.uuid  from clients  join admin_countries on (clients.country=admin_countries.countryid)  join admin_domains on (clients.domainId=admin_domains.domainId) where (clients.clientid =?)";
			ps= conn.prepareStatement(comando);

			ps.setInt(1,clientId);

			r=ps.executeQuery();
			// The loop keeps the last row it reads, so if more than one row came back the earlier
			// ones would be overwritten.
			while(r.next()){
				int clientIdValue = r.getInt(1);
				String name = r.getString(2);
				String lastName = r.getString(3);
				String document = r.getString(4);
				String phone1 = r.getString(5);
				String phone2 = r.getString(6);
				String mail1 = r.getString(7);
				String mail2 = r.getString(8);
				int countryId = r.getInt(9);
				String city = r.getString(10);
				int clientType = r.getInt(11);
				String gender = r.getString(12);
				String contactName = r.getString(13);
				String contactLastName = r.getString(14);
				String contactPosition = r.getString(15);
				long clientSince = r.getLong(16);
				String address = r.getString(17);
				String address2 = r.getString(18);
				String address3 = r.getString(19);
				String address4 = r.getString(20);
				String timeZoneId = r.getString(21);
				int customerOwnerUser = r.getInt(22);
    	        int domainId = r.getInt(23);
    	        String countryName = r.getString(24);
    	        String domainName = r.getString(25);
    	        boolean active = r.getBoolean(26);
    	        boolean showMessage = r.getBoolean(27);
    	        String message = r.getString(28);
    	        String image = r.getString(29);
    	        String units = r.getString(30);
    	        int isMaster = r.getInt(31);
    	        boolean acceptedTermsOfUse = r.getBoolean(32);
				String state = r.getString(33);
				String zipCode =r.getString(34);
				String alias = r.getString(35);
				String uuid =r.getString(36);
  
				TimeZone timeZone= TimeZone.getTimeZone(timeZoneId);
    
				long now = System.currentTimeMillis();
				long currentOffset = timeZone.getOffset(now);
				// The offset is in milliseconds and is divided as a double, so fractional hours
				// are kept. For example, -10800000 gives -3.0 and 19800000 gives 5.5. The value
				// is taken at the current instant, so it follows daylight saving.
				Double hoursOffset = new Double(currentOffset / (3600000.0));
				Address addressObject = new Address(address, address2, address3, address4, city, state, zipCode);
				info=new ClientInfo(clientIdValue, uuid, domainId, customerOwnerUser, name, lastName, alias, document, phone1, phone2, mail1, mail2, countryId, countryName, clientType, gender, contactName, contactLastName, contactPosition, clientSince, timeZone, hoursOffset.floatValue(), domainName, active, showMessage, message, image, units, isMaster, addressObject);
				// acceptedTermsOfUse is set after construction because the constructor has no
				// parameter for it. editClientTermsAndConditions sets the stored column to 1.
				info.acceptedTermsOfUse=acceptedTermsOfUse;
			}
			try{ps.close();}
			catch(Exception e){}
			try{r.close();}
			catch(Exception e){}
			return info;
		}
		catch(Exception ex){
			ex.printStackTrace();
			try{ps.close();}
			catch(Exception e){}
			try{r.close();}
			catch(Exception e){}
			return null;
		}
	}
	
	
	
	
	/**
	 * Same load as getClientCompleteInfo, keyed by the client's uuid. The uuid argument is passed
	 * to ClientInfo instead of reading column 36, which equals it under the WHERE filter.
	 */
	public ClientInfo getClientCompleteInfoFromUuid(String uuid){
		PreparedStatement ps=null;
		ResultSet r=null;
		ClientInfo info=null;
		try{		
			String comando = "select clients.clientid, clients.name, clients.lastname, clients.document, clients.phone1, clients.phone2, clients.mail1, clients.mail2, clients.country, clients.city, clients.clientType, clients.gender, clients.contactName, clients.contactLastName, clients.contactPosition, clients.clientSince, clients.address, clients.address_2, clients.address_3, clients.address_4, clients.timeZone, clients.customerOwnerUser, clients.domainId,admin_countries.name,admin_domains.domainName, clients.active, clients.show_message, clients.message,  clients.image,  clients.units,  clients.is_master,  clients.accepted_terms_of_use,  clients.state,  clients.zip_code,  clients.alias,  clients.uuid  from clients  join admin_countries on (clients.country=admin_countries.countryid)  join admin_domains on (clients.domainId=admin_domains.domainId) where (clients.uuid =?)";
			ps= conn.prepareStatement(comando);
			ps.setString(1,uuid);

			r=ps.executeQuery();
			while(r.next()){
				int clientIdValue = r.getInt(1);
				String name = r.getString(2);
				String lastName = r.getString(3);
				String document = r.getString(4);
				String phone1 = r.getString(5);
				String phone2 = r.getString(6);
				String mail1 = r.getString(7);
				String mail2 = r.getString(8);
				int countryId = r.getInt(9);
				String city = r.getString(10);
				int clientType = r.getInt(11);
				String gender = r.getString(12);
				String contactName = r.getString(13);
				String contactLastName = r.getString(14);
				String contactPosition = r.getString(15);
				long clientSince = r.getLong(16);
				String address = r.getString(17);
				String address2 = r.getString(18);
				String address3 = r.getString(19);
				String address4 = r.getString(20);
				String timeZoneId = r.getString(21);
				int customerOwnerUser = r.getInt(22);
    	        int domainId = r.getInt(23);
    	        String countryName = r.getString(24);
    	        String domainName = r.getString(25);
    	        boolean active = r.getBoolean(26);
    	        boolean showMessage = r.getBoolean(27);
    	        String message = r.getString(28);
    	        String image = r.getString(29);
    	        String units = r.getString(30);
    	        int isMaster = r.getInt(31);
    	        boolean acceptedTermsOfUse = r.getBoolean(32);
				String state = r.getString(33);
				String zipCode =r.getString(34);
				String alias = r.getString(35);
  
				TimeZone timeZone= TimeZone.getTimeZone(timeZoneId);
    
				long now = System.currentTimeMillis();
				long currentOffset = timeZone.getOffset(now);
				// Same millisecond-to-hour division as the lookup by client id. An offset of
				// 19800000 gives 5.5.
				Double hoursOffset = new Double(currentOffset / (3600000.0));
				Address addressObject = new Address(address, address2, address3, address4, city, state, zipCode);
				info=new ClientInfo(clientIdValue, uuid, domainId, customerOwnerUser, name, lastName, alias, document, phone1, phone2, mail1, mail2, countryId, countryName, clientType, gender, contactName, contactLastName, contactPosition, clientSince, timeZone, hoursOffset.floatValue(), domainName, active, showMessage, message, image, units, isMaster, addressObject);
				info.acceptedTermsOfUse=acceptedTermsOfUse;
			}
			try{ps.close();}
			catch(Exception e){}
			try{r.close();}
			catch(Exception e){}
			return info;
			
		}
		catch(Exception ex){
			ex.printStackTrace();
			try{ps.close();}
			catch(Exception e){}
			try{r.close();}
			catch(Exception e){}
			return null;
		}
	}
	
	
	
	
	/**
	 * Changes the email of a user account in users_accounts, not the client's email. Returns true
	 * when the statement ran, even if the id matched nothing.
	 */
	public boolean editContactMail1(int userId,String mail){
		
		try{
			String update = "update users_accounts set mail=? where user_id=?";
			PreparedStatement s = conn.prepareStatement(update);
			s.setString(1, mail);
			s.setInt(2, userId);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch(Exception e){
			
			return false;
		}
	}
	
	
	/**
	 * Changes the client's primary email, mail1, which getCustomerIdFromEmail searches along with
	 * mail2.
	 */
	public boolean editCustomerMail1(int customerId,String mail){
		
		try{
			String update = "update clients set mail1=? where clientId=?";
			PreparedStatement s = conn.prepareStatement(update);
			s.setString(1, mail);
			s.setInt(2, customerId);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch(Exception e){
			
			return false;
		}
	}
	
	

	
	
	
	/**
	 * Loads one node of a client's device tree by element id as a TreeGroup, whatever its type.
	 * Returns null when the node is missing or on failure. The type column is selected but not
	 * read.
	 */
	public TreeGroup getGroupBasicInfo(int id)
	{
		TreeGroup group=null;
		try 
		{
			String comando = "select " +
			" admin_clients_groups.element_id, " +
			" admin_clients_groups.parent_id, " +
			" admin_clients_groups.type, " +
			" admin_clients_groups.client_id, " +			
			" admin_clients_groups.name" +			
			" from admin_clients_groups where ( admin_clients_groups.element_id=? );";
			PreparedStatement s = conn.prepareStatement(comando);						
			s.setInt(1, id);		
			
			ResultSet r = s.executeQuery();		
			if(r.next())
			{
	            int element_id = r.getInt(1);
	            int parent_id = r.getInt(2);
	            int client_id =r.getInt(4);
	            String name = r.getString(5);	        
				group = new TreeGroup(element_id, parent_id, client_id, name);        	
				r.close();			
				s.close();	
			}			
			return group;
		} catch (Exception e) {
			return null;	
		}
	}
	
	//get level group id
	public TreeGroup getClientMainGroup(int id)
	{
		// Finds the root of a client's device tree, the node whose parent_id is -1; the client id
		// argument also becomes the node's client. Returns null when the client has no root.
		TreeGroup group=null;
		try 
		{
			String comando = "select " +
			" admin_clients_groups.element_id, " +
			" admin_clients_groups.parent_id, " +
			" admin_clients_groups.type, " +
			" admin_clients_groups.client_id, " +			
			" admin_clients_groups.name" +			
			" from admin_clients_groups where ( admin_clients_groups.client_id=? and admin_clients_groups.parent_id=?);";
			PreparedStatement s = conn.prepareStatement(comando);						
			s.setInt(1, id);
			// -1 is the parent value that marks a root, so a root created through
			// storeNewGroupInTree needs parent_id -1 to be found here.
			s.setInt(2, -1);				
			ResultSet r = s.executeQuery();		
			if(r.next())
			{
	            int element_id = r.getInt(1);
	            int parent_id = r.getInt(2);
	            String name = r.getString(5);	            
				group = new TreeGroup(element_id, parent_id, id, name);        	
				r.close();			
				s.close();	
			}			
			return group;
		} catch (Exception e) {
			return null;	
		}
	}
	
	/**
	 * Lists the group nodes directly under a group in the device tree; the type filter leaves out
	 * device nodes. Failures are logged and whatever was collected is returned, so the result is
	 * never null.
	 */
	Vector getChildrenGroupsOfAGroup(int group_id)
	{
		Vector groups=new Vector();
		try 
		{
			String comando = "select " +
			" admin_clients_groups.element_id, " +
			" admin_clients_groups.parent_id, " +
			" admin_clients_groups.type, " +
			" admin_clients_groups.client_id, " +			
			" admin_clients_groups.name" +
			" from admin_clients_groups where ( admin_clients_groups.parent_id=? and admin_clients_groups.type=?);";
			PreparedStatement s = conn.prepareStatement(comando);						
			s.setInt(1, group_id);
			s.setString(2, "group");				
			ResultSet r = s.executeQuery();		
		    while(r.next())
			{
				try {
		            int element_id = r.getInt(1);
		            int client_id =r.getInt(4);
		                    
		            String name = r.getString(5);	            
		            
		            // Each child's parent is the argument itself, so column 2 is not read.
		            TreeGroup group = new TreeGroup(element_id, group_id, client_id, name);
		            groups.addElement(group);
	                
				}catch (Exception e) {
					logger.error(e.toString());	
				}
		    }
			r.close();			
			s.close();		
		} catch (Exception e) {
			logger.error(e.toString());	
		}
		return groups;
	}		

	//get devices on a group
	Vector getChildrenDevicesOfAGroup(int group_id)
	{
		// Lists the device nodes directly under a group, ordered by nick. Each is wrapped in a
		// TreeDevice carrying its service, status, billing plan and real-time location flag.
		// Failures are logged and the nodes collected so far are returned, never null.
		Vector devicesInGroup=new Vector();
		try 
		{						
			String comando = "select " +
			" devices.iddevice," +
			"devices.userid," +
			"devices.model," +
			"devices.nick," +
			"devices.color," +
			"devices.model," +
			"models.model," +
			" admin_clients_groups.element_id, " +
			" admin_clients_groups.parent_id, " +
			" admin_clients_groups.client_id, " +			
			" devices.service_id, " +
			" admin_services.id, " +
			" admin_services.customer_id, " +
			" admin_services.name, " +
			" admin_services.status_id, " +
			" admin_services.time_millis_utc, " +
			" admin_services.comments, " +
			" admin_service_status_options.id, " +
			" admin_service_status_options.name, " +
			" admin_service_status_options.lang_key, " +
			" admin_services.paid_until, " +
			" admin_services.suspend_after_n_hours, " +
			" devices.serial_number_type, " +
			" devices.serial_number, " +
			" device_basic_services.real_time_location, " +
			" devices.sub_model, " +
			" admin_service_status_options.status_type," +
			" admin_services.plan_id,"+
			" admin_billing_plans.uuid,"+
			" admin_billing_plans.plan_name,"+
			" admin_billing_plans.is_autopay"+
			" from admin_clients_groups " +
			" join devices on admin_clients_groups.device_id=devices.iddevice " +
			" join models on devices.model=models.idModel " +
			" left join admin_services on devices.service_id=admin_services.id "+
			" left join admin_service_status_options on admin_services.status_id=admin_service_status_options.id " +
			" left join device_basic_services on devices.iddevice=device_basic_services.device_id " +
			" left join admin_billing_plans on admin_services.plan_id=admin_billing_plans.id " +
			" where (admin_clients_groups.parent_id=? and admin_clients_groups.type=?)" +
			" order by devices.nick";
			PreparedStatement s = conn.prepareStatement(comando);						
			s.setInt(1, group_id);
			// The "device" type filter keeps only leaf nodes; group nodes under the same parent
			// are read by getChildrenGroupsOfAGroup.
			s.setString(2, "device");				
			ResultSet r = s.executeQuery();		
		    while(r.next())
			{
				try {
					// Column map: 1 device, 4 nick, 5 color, 6 model id, 7 model name, 8 element,
					// 10 client, 11 service, 13 to 17 service fields, 19 and 20 status name and
					// key. Columns 21 to 31 hold billing dates, serial, location, sub model,
					// status type and plan. Columns 2, 3, 9, 12 and 18 are skipped.
					int device_id = r.getInt(1);
					String nick =r.getString(4);
					String color =r.getString(5);
					int modelid =r.getInt(6);
					String model =r.getString(7);
					int element_id = r.getInt(8);
		            int client_id =r.getInt(10);    	            
		                		           		            
		            //service
		            int service_id =r.getInt(11);
		            int cust_id=r.getInt(13);
		            String service_name=r.getString(14);
		            //status
		            int status_id=r.getInt(15);
		            long time_millis_utc=r.getLong(16);
		            String comments=r.getString(17);
		            String service_status_name=r.getString(19);
		            String service_status_lang_key=r.getString(20);
		            //superbilling
		            long paid_until=r.getLong(21);
		            //n hours to suspend service on paid_until
		            int n_hours=r.getInt(22);
		            
		            //sn type (only for chip) and sn
		            String serial_number_type=r.getString(23);
		            String serial_number=r.getString(24);
		            
		            //basic services
		            Integer real_time_location=r.getInt(25);
		            
		            //getting sub_model
		            String sub_model=r.getString(26);
		            
		            //getting service status type
		            String status_type =r.getString(27);
		            
		        	//getting billing plan id, uuid, name and autopay flag
		            int plan_id=r.getInt(28);
		            String uuid=r.getString(29);
		            String plan_name=r.getString(30);
		            boolean is_autopay=r.getBoolean(31);
		            
		            
		            DeviceInfo d=new DeviceInfo(device_id,service_id,client_id,modelid,nick, color,model,serial_number_type,serial_number,sub_model);
		            AdminServiceStatus ss=new AdminServiceStatus(status_id,service_status_name, service_status_lang_key,time_millis_utc,comments,"","",status_type);
		            AdminService service=new AdminService(service_id,service_name,cust_id,ss,d,paid_until,n_hours);
		            
		            BillingPlan plan=new BillingPlan(plan_id,uuid,plan_name,is_autopay);		            
		            service.setBillingPlan(plan);
		            
		            d.setServiceInfo(service);
		            // With no device_basic_services row the left join gives NULL, which getInt
		            // turns into 0, so such a device reports 0 here.
		            d.realTimeLocation=real_time_location;
		        
		            
		            
		            TreeDevice device=new TreeDevice(element_id, group_id, client_id,d);		            
		            devicesInGroup.addElement(device);
	                
				}
				catch (Exception e) {
					logger.error(e.toString());	
				}
		    }
			r.close();			
			s.close();		
		} catch (Exception e) {
			logger.error(e.toString());	
		}
		return devicesInGroup;
	}				
	
	//get devices in a customer by name (like) tree-search
	Vector getChildrenDevicesOfACustomer_SearchByName(int customer_id,String name)
	{
		// Searches all device nodes of a customer whose nick contains the given text, in any
		// branch of the tree, ordered by nick. Each node keeps its own parent from the row rather
		// than a single group argument.
		Vector devicesInGroup=new Vector();
			String comando = "select " +
			" devices.iddevice," +
			"devices.userid," +
			"devices.model," +
			"devices.nick," +
			"devices.color," +
			"devices.model," +
			"models.model," +
			" admin_clients_groups.element_id, " +
			" admin_clients_groups.parent_id, " +
			" admin_clients_groups.client_id, " +			
			" devices.service_id, " +
			" admin_services.id, " +
			" admin_services.customer_id, " +
			" admin_services.name, " +
			" admin_services.status_id, " +
			" admin_services.time_millis_utc, " +
			" admin_services.comments, " +
			" admin_service_status_options.id, " +
			" admin_service_status_options.name, " +
			" admin_service_status_options.lang_key, " +
			" admin_services.paid_until, " +
			" admin_services.suspend_after_n_hours, " +
			" devices.serial_number_type, " +
			" devices.serial_number, " +
			" device_basic_services.real_time_location, " +
			" devices.sub_model, " +
			" admin_service_status_options.status_type," +
			" admin_services.plan_id,"+
			" admin_billing_plans.uuid,"+
			" admin_billing_plans.plan_name,"+
			" admin_billing_plans.is_autopay"+
			" from admin_clients_groups " +
			" join devices on admin_clients_groups.device_id=devices.iddevice " +
			" join models on devices.model=models.idModel " +
			" left join admin_services on devices.service_id=admin_services.id "+
			" left join admin_service_status_options on admin_services.status_id=admin_service_status_options.id " +
			" left join device_basic_services on devices.iddevice=device_basic_services.device_id " +
			" left join admin_billing_plans on admin_services.plan_id=admin_billing_plans.id " +
			" where (admin_clients_groups.client_id=? and admin_clients_groups.type=? and devices.nick like ?)" +
			" order by devices.nick";
			PreparedStatement s;
			try {
				s = conn.prepareStatement(comando);
				
				s.setInt(1, customer_id);
				s.setString(2, "device");
				// The text is wrapped in % on both sides for LIKE. A % or _ inside the search text
				// is itself a wildcard, so searching "a_b" also matches "axb".
				s.setString(3, "%"+name+"%");				
				ResultSet r = s.executeQuery();		
			    while(r.next())
				{
					try {
						int device_id = r.getInt(1);
						String nick =r.getString(4);
						String color =r.getString(5);
						int modelid =r.getInt(6);
						String model =r.getString(7);
						int element_id = r.getInt(8);
						int parent_id = r.getInt(9);
						int client_id =r.getInt(10);    	            
			                		           		            
			            //service
			            int service_id =r.getInt(11);
			            int cust_id=r.getInt(13);
			            String service_name=r.getString(14);
			            //status
			            int status_id=r.getInt(15);
			            long time_millis_utc=r.getLong(16);
			            String comments=r.getString(17);
			            String service_status_name=r.getString(19);
			            String service_status_lang_key=r.getString(20);
			            //superbilling
			            long paid_until=r.getLong(21);
			            //n hours to suspend service on paid_until
			            int n_hours=r.getInt(22);
			            
			            //sn type (only for chip) and sn
			            String serial_number_type=r.getString(23);
			            String serial_number=r.getString(24);
			            
			            //basic services
			            Integer real_time_location=r.getInt(25);
			            
			            //getting sub_model
			            String sub_model=r.getString(26);
			            
			            //getting service status type
			            String status_type =r.getString(27);
			            
			        	//getting billing plan id, uuid, name and autopay flag
			            int plan_id=r.getInt(28);
			            String uuid=r.getString(29);
			            String plan_name=r.getString(30);
			            boolean is_autopay=r.getBoolean(31);
			            
			            
			            DeviceInfo d=new DeviceInfo(device_id,service_id,client_id,modelid,nick, color,model,serial_number_type,serial_number,sub_model);
			            AdminServiceStatus ss=new AdminServiceStatus(status_id,service_status_name, service_status_lang_key,time_millis_utc,comments,"","",status_type);
			            AdminService service=new AdminService(service_id,service_name,cust_id,ss,d,paid_until,n_hours);
			            
			            BillingPlan plan=new BillingPlan(plan_id,uuid,plan_name,is_autopay);		            
			            service.setBillingPlan(plan);
			            
			            d.setServiceInfo(service);
			            d.realTimeLocation=real_time_location;
			        
			            
			            
			            TreeDevice device=new TreeDevice(element_id, parent_id, client_id,d);		            
			            devicesInGroup.addElement(device);
		                
					}
					catch (Exception e) {
						logger.error(e.toString());	
					}
			    }
				r.close();			
				s.close();		
			} catch (Exception e) {
				logger.error(e.toString());	
			}
			
		return devicesInGroup;
	}
	
	
								
	/**
	 * Lists, as Integers, the device ids a user may see, skipping id 0. Failures are logged and
	 * the partial list returned, never null.
	 */
	Vector getIdsOfAllowedDevicesToAnUser(int user_id)
	{
		Vector devicesIds=new Vector();
		try 
		{			
				
			String comando = "select " +			
			" users_devices_allowed.device_id" +			
			" from users_devices_allowed " +			
			" where (users_devices_allowed.user_id=?) ";
			PreparedStatement s = conn.prepareStatement(comando);						
			s.setInt(1, user_id);			
			
			ResultSet r = s.executeQuery();		
			while(r.next())
			{
				try {
					Integer device_id =r.getInt(1);
					if(device_id!=0)	
					{
						devicesIds.addElement(device_id);						
					}
				}
				catch (Exception e) {
					logger.error(e.toString());
				}
		    }
			r.close();			
			s.close();		
		} catch (Exception e) {
			logger.error(e.toString());	
		}
		return devicesIds;
	}
		
	/**
	 * Lists the ids of all devices a client owns, skipping 0. Failures are logged and the partial
	 * list returned, never null.
	 */
	Vector getIdsOfAllDevicesOfAClient(int client_id)
	{
		Vector devicesIds=new Vector();
		try 
		{						
			String comando = "select " +
			" devices.iddevice"+
			" from devices " +
			" where (devices.userid=?) ";
			PreparedStatement s = conn.prepareStatement(comando);						
			s.setInt(1, client_id);			
			
			ResultSet r = s.executeQuery();		
		    while(r.next())
			{
				try {
					Integer device_id =r.getInt(1);
					if(device_id!=0)
						devicesIds.addElement(device_id);
				}
				catch (Exception e) {
					logger.error(e.toString());		
				}
		    }
			r.close();			
			s.close();		
		} catch (Exception e) {
			logger.error(e.toString());	
		}
		return devicesIds;
	}
	
	/**
	 * Lists a client's devices on one message distributor whose service status id is 2 or 9.
	 * admin_services is left joined, but the status test in WHERE fails on NULL, so devices
	 * without a service are left out.
	 */
	public Vector getIdsOfAllDevicesOfAClientOnADistributor_ActiveService(int client_id,int msgDistributor)
	{
		Vector devicesIds=new Vector();
		try 
		{						
			String comando = "select " +
			" devices.iddevice"+
			" from devices " +
			" left join admin_services on devices.service_id=admin_services.id" +
			" where (devices.userid=? AND devices.messageDistributor=?"+
			" AND (admin_services.status_id in (2,9) ))";
			PreparedStatement s = conn.prepareStatement(comando);						
			s.setInt(1, client_id);
			s.setInt(2, msgDistributor);
			
			ResultSet r = s.executeQuery();		
		    while(r.next())
			{
				try {
					Integer device_id =r.getInt(1);					
					if(device_id!=0)
						devicesIds.addElement(device_id);
				}
				catch (Exception e) {
					logger.error(e.toString());	
				}
		    }
			r.close();			
			s.close();		
		} catch (Exception e) {
			logger.error(e.toString());	
		}
		return devicesIds;
	}
	
	/**
	 * Lists the ids of all devices on one message distributor, whatever their service. The result
	 * is never null.
	 */
	public Vector getIdsOfAllDevicesOnADistributor(int msgDistributor)
	{
		Vector devicesIds=new Vector();
		try 
		{						
			String comando = "select " +
			" devices.iddevice"+
			" from devices " +			
			" where (devices.messageDistributor=?) ";
			PreparedStatement s = conn.prepareStatement(comando);						
		
			s.setInt(1, msgDistributor);
			
			ResultSet r = s.executeQuery();		
		    while(r.next())
			{
				try {
					Integer device_id =r.getInt(1);					
					if(device_id!=0)
						devicesIds.addElement(device_id);
				}
				catch (Exception e) {
					logger.error(e.toString());	
				}
		    }
			r.close();			
			s.close();		
		} catch (Exception e) {
			logger.error(e.toString());	
		}
		return devicesIds;
	}
	
	/**
	 * Adds a node to a client's device tree and returns its element id, or null. type is the node
	 * kind the tree readers filter on ("group" or "device"), and device_id ties a device node to
	 * its device.
	 */
	public java.lang.Integer storeNewGroupInTree(int parent_id,String type,int client_id,String name,int device_id) {
		try {
			String update="insert into admin_clients_groups (parent_id, type,"+
			" client_id, name, device_id) values (?,?,?,?,?)";
			int i=-1;
			
			PreparedStatement s = conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
					
			s.setInt(1, parent_id);
			s.setString(2, type);
			s.setInt(3, client_id);				
			s.setString(4, name);
			s.setInt(5, device_id);
	        s.executeUpdate();
	        ResultSet rs = s.getGeneratedKeys();	       
	        if (rs.next()) {
	            i=rs.getInt(1);
	        }
	        rs.close();
	        s.close();
	        if(i==-1)
	        	return null;
	        return new Integer(i);			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Renames a tree node by element id. Returns true when the statement ran, whether or not the
	 * node existed.
	 */
	public boolean editTreeGroupName(int group_element_id,String new_name) {
		try {
			String update="update admin_clients_groups set name=? "+
			"where element_id=? ;";
			PreparedStatement s =  conn.prepareStatement(update);
			s.setString(1, new_name);
			s.setInt(2, group_element_id);
	        s.executeUpdate();	        	        
	        s.close();	        
	        return true;			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Moves a tree node under another parent. Only this row changes; its children still point at
	 * it, so the whole branch moves with it.
	 */
	public boolean editTreeGroupParent(int group_element_id,int to_parent_id) {
		try {
			String update="update admin_clients_groups set parent_id=? "+
			"where element_id=? ;";
			PreparedStatement s =  conn.prepareStatement(update);
			s.setInt(1, to_parent_id);
			s.setInt(2, group_element_id);
	        s.executeUpdate();	        	        
	        s.close();	        
	        return true;			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	//get a device's basic tree info by its tree element id
	public TreeDevice getDeviceBasicInfoInTreeFilteringByElementId(int element_id)
	{
		// Loads one device node by tree element id, with basic device fields and no service. The
		// loop stops at the first row that maps, skipping any row that throws; null when none
		// maps.
		TreeDevice device=null;
		try 
		{						
			String comando = "select " +
			" devices.iddevice," +
			"devices.userid," +
			"devices.model," +
			"devices.nick," +
			"devices.color," +
			"devices.model," +
			"models.model," +
			" admin_clients_groups.element_id, " +
			" admin_clients_groups.parent_id, " +
			" admin_clients_groups.client_id, " +			
			" devices.service_id, " +			
			" devices.serial_number_type, " +
			" devices.serial_number, " +
			" devices.sub_model " +
			" from admin_clients_groups " +
			" join devices on admin_clients_groups.device_id=devices.iddevice " +
			" join models on devices.model=models.idModel " +
			" where (admin_clients_groups.element_id=? and admin_clients_groups.type=?) ";			
			PreparedStatement s = conn.prepareStatement(comando);						
			s.setInt(1, element_id);
			s.setString(2, "device");				
			ResultSet r = s.executeQuery();		
	    while(r.next())
			{
				try {
					int device_id = r.getInt(1);
					String nick =r.getString(4);
					String color =r.getString(5);
					int modelid =r.getInt(6);
					String model =r.getString(7);				
					int parent_id = r.getInt(9);
		            int client_id =r.getInt(10);    	            
		                		           		            
		            //service
		            int service_id =r.getInt(11);		            
		            		            
		            //sn type (only for chip) and sn
		            String serial_number_type=r.getString(12);
		            String serial_number=r.getString(13);
		            
		            //getting sub_model
		            String sub_model=r.getString(14);		            		        	       		            
		            
		            DeviceInfo d=new DeviceInfo(device_id,service_id,client_id,modelid,nick, color,model,serial_number_type,serial_number,sub_model);		            		            		            
		            
		            device=new TreeDevice(element_id, parent_id, client_id,d);		            
		            break;
	            
			}
			catch (Exception e) {
				e.printStackTrace();
			}
	    }
			r.close();			
			s.close();		
			return device;
		} catch (Exception e) {
			logger.error(e.toString());	
			e.printStackTrace();
			return null;
		}
	}	
	//get a device's basic tree info by its device id
	public TreeDevice getDeviceBasicInfoInTreeFilteringByDeviceId(int device_id)
	{
		// Loads the tree node holding a device, looked up by device id, with element id and parent
		// taken from the row. If the device appeared in several nodes, the first row that maps is
		// used.
		TreeDevice device=null;
		try 
		{						
			String comando = "select " +
			" devices.iddevice," +
			"devices.userid," +
			"devices.model," +
			"devices.nick," +
			"devices.color," +
			"devices.model," +
			"models.model," +
			" admin_clients_groups.element_id, " +
			" admin_clients_groups.parent_id, " +
			" admin_clients_groups.client_id, " +			
			" devices.service_id, " +			
			" devices.serial_number_type, " +
			" devices.serial_number, " +
			" devices.sub_model " +
			" from admin_clients_groups " +
			" join devices on admin_clients_groups.device_id=devices.iddevice " +
			" join models on devices.model=models.idModel " +
			" where (admin_clients_groups.device_id=? and admin_clients_groups.type=?) ";			
			PreparedStatement s = conn.prepareStatement(comando);						
			s.setInt(1, device_id);
			s.setString(2, "device");				
			ResultSet r = s.executeQuery();		
	    while(r.next())
			{
				try {
					String nick =r.getString(4);
					String color =r.getString(5);
					int modelid =r.getInt(6);
					String model =r.getString(7);
					int element_id = r.getInt(8);
					int parent_id = r.getInt(9);
		            int client_id =r.getInt(10);    	            
		                		           		            
		            //service
		            int service_id =r.getInt(11);		            
		            		            
		            //sn type (only for chip) and sn
		            String serial_number_type=r.getString(12);
		            String serial_number=r.getString(13);
		            
		            //getting sub_model
		            String sub_model=r.getString(14);		            		        	       		            
		            
		            DeviceInfo d=new DeviceInfo(device_id,service_id,client_id,modelid,nick, color,model,serial_number_type,serial_number,sub_model);		            		            		            
		            
		            device=new TreeDevice(element_id, parent_id, client_id,d);		            
		            break;
	            
			}
			catch (Exception e) {
				e.printStackTrace();
			}
	    }
			r.close();			
			s.close();		
			return device;
		} catch (Exception e) {
			logger.error(e.toString());	
			e.printStackTrace();
			return null;
		}
	}	
	
	/**
	 * Deletes one tree node by element id. Its children are not deleted by this statement, and
	 * their parent_id still holds the removed element id.
	 */
	public boolean deleteUserGroup(int element_id) {
		try {
			String update="delete from admin_clients_groups where element_id=? ;";
			PreparedStatement s =  conn.prepareStatement(update);			
			s.setInt(1, element_id);
	        s.executeUpdate();   	        
	        s.close();	        
	        return true;			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Creates a user account and returns its id, or null. The INSERT ... SELECT adds the row only
	 * when no account has this login, so a login already taken inserts nothing, produces no key
	 * and returns null.
	 */
	public java.lang.Integer addNewUserAccount(int client_id, String account_type, String login,String name,String last_name,String psw,String email,
			 boolean access_to_all_devices,float center_lat,float center_lon,int zoom_level,String language_code) 
	{
		try
		{
			int i=-1;
			
			String key="USER_PASSWORD_KEY_PLACEHOLDER";
			String comando="INSERT INTO users_accounts (client_id, account_type, login, name, last_name, psw, mail,"+ 
			" access_to_all_devices, center_lat, center_lon, zoom_level,language_code)"+
			" select ?,?,?,?,?,"+
			"AES_ENCRYPT(?,?),"+
			"?,?,?,?,?,?"+
			" from dual"+
			" where not exists (select login from users_accounts where login=?)";

			PreparedStatement s = conn.prepareStatement(comando,Statement.RETURN_GENERATED_KEYS);			
				
			s.setInt(1, client_id);
			s.setString(2, account_type);
			s.setString(3, login);
			s.setString(4, name);
			s.setString(5, last_name);
			// Parameters 6 and 7 feed AES_ENCRYPT, so the password is stored encrypted with the
			// key that authenticateUser compares against.
			s.setString(6, psw);
			s.setString(7, key);
			s.setString(8, email);						
			s.setBoolean(9, access_to_all_devices);
			s.setFloat(10, center_lat);
			s.setFloat(11, center_lon);
			s.setInt(12, zoom_level);
			s.setString(13, language_code);
			// The login is bound a second time for the NOT EXISTS check.
			s.setString(14, login);
						        
			s.executeUpdate();
	        ResultSet rs = s.getGeneratedKeys();
	        if (rs.next()) {
	            i=rs.getInt(1);
	        }        
	        rs.close();
	        s.close();
	        if(i==-1)
	        	return null;
	        else
	        	return new Integer(i);			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Tells whether any account uses the login. A failure also returns false.
	 */
	public boolean checkIfALoginExists(String login) {
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try
		{
			String comando="select * from users_accounts where (login=?);";
			s = conn.prepareStatement(comando);
			s.setString(1,login);
			r = s.executeQuery();		
			if (r.next()){
				exists=true;
			}
            try{
            	r.close();
            	s.close();
            }catch(Exception es){}            			
			return exists;           
		}
	    catch (Exception e) {
	    	logger.error("Exception",e);
	        return false;
	    }
	}
	
	/**
	 * Three-state existence check: true or false from the query, or null when the query or closing
	 * failed. Callers must test for null before unboxing.
	 */
	public Boolean checkIfAUserIdExists(int user_id) {
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try
		{
			String comando="select * from users_accounts where (user_id=?);";
			s = conn.prepareStatement(comando);
			s.setInt(1,user_id);
			r = s.executeQuery();		
			if (r.next()){
				exists=true;
			}
	            try{
	            	r.close();
	            	s.close();
	            }catch(Exception es){
	            	return null; //exception 
	            }            			
			return exists;           
		}
	    catch (Exception e) {
	    	logger.error("Exception",e);
	        return null; //exception 
	    }
	}
	
		




	/**
	 * Grants a user access to one device by adding a users_devices_allowed row. An insert the
	 * database rejects is logged and returns false.
	 */
	public boolean insertNewDevice_UserRelation( int  idDevice, int  idUser)
	{
		try{
			String update = "insert into users_devices_allowed (user_id, device_id) values (?,?)";
			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, idUser);
			s.setInt(2, idDevice);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;	
	}	




	/**
	 * Shares a zone with a user by adding a shared_zones row, which checkIfASubUserCanSeeAZone and
	 * getAllSharedZonesForThisUser read back.
	 */
	public boolean insertSharedZone_UserRelation( int  zoneID, int  idUser)
	{
		try{

			String update = "insert into shared_zones (zone_id,user_id ) values (?,?)";
			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, zoneID);
			s.setInt(2, idUser);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;	
	}	




	/**
	 * Shares a route with a user through shared_routes, which checkIfASubUserCanSeeARoute and
	 * getAllSharedRoutesForThisUser read back.
	 */
	public boolean insertSharedRoute_UserRelation( int  routeID, int  idUser)
	{
		try{

			String update = "insert into shared_routes (route_id,user_id ) values (?,?)";
			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, routeID);
			s.setInt(2, idUser);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;	
	}	





	/**
	 * Removes every device grant of a user. Replacing a user's grant set takes this call plus one
	 * insertNewDevice_UserRelation per device; with auto-commit on, a failure midway leaves a
	 * partial set.
	 */
	public boolean deleteAllDevice_UserRelation( int  idUser)
	{
		try{

			String update = "delete from users_devices_allowed where user_id=?";
			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, idUser);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;	
	}

	

	/**
	 * Sets whether a user sees all of the client's devices. When this flag is 1,
	 * getAllClientUsersWhoMustReceiveOnlineAlertsForADevice uses it instead of grant rows.
	 */
	public boolean updateAccessToAllDevicesColumn( int  idUser, boolean accessToAllDevices)
	{
		try{

			String update = "update users_accounts set access_to_all_devices=?  where user_id=?";
			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setBoolean(1, accessToAllDevices);
			s.setInt(2, idUser);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;	
	}	




	/**
	 * Removes every zone share of a user, leaving the zones themselves in place.
	 */
	public boolean deleteAllSharedZones_UserRelation( int  idUser)
	{
		try{

			String update = "delete from shared_zones where user_id=?";
			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, idUser);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;	
	}



	/**
	 * Removes every route share of a user, leaving the routes themselves in place.
	 */
	public boolean deleteAllSharedRoutes_UserRelation( int  idUser)
	{
		try{

			String update = "delete from shared_routes where user_id=?";
			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, idUser);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;	
	}


	/**
	 * Removes every share of a route, for all users.
	 */
	public boolean deleteSharedRoute( int  routeId)
	{
		try{

			String update = "delete from shared_routes where route_id=?";
			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, routeId);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;	
	}



	/**
	 * Removes every share of a zone, for all users.
	 */
	public boolean deleteSharedZone( int  zoneId)
	{
		try{

			String update = "delete from shared_zones where zone_id=?";
			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, zoneId);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;	
	}


	/**
	 * Deletes a user account only if it is a sub account. A main account's id matches nothing and
	 * still returns true.
	 */
	public boolean deleteSubUserFromAccountsTable(int subId){
		try{

			String update = "delete from users_accounts where ( user_id=? and account_type='sub')";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, subId);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			return false;	
		}
		return true;
	}

	/**
	 * Deletes the privilege row of a user of any account type. Failures return false without
	 * logging.
	 */
	public boolean deleteSubUserFromPrivilegesTable(int userId){
		try{

			String update = "delete from users_accounts_privileges where ( user_id=? )";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, userId);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			return false;	
		}
		return true;
	}



	/**
	 * Sets a device's next synchronisation time unconditionally.
	 */
	public boolean editDeviceNextSyncParameter( int idDevice, long nextSync){
		try{
			String update = "update devices_synchronization set next_sync=? where ( device_id=?)";
			PreparedStatement s = conn.prepareStatement(update);
			s.setLong(1, nextSync);
			s.setInt(2, idDevice);
			s.executeUpdate();
			s.close();
		}catch(Exception e){			
			return false;
		}
		return true;
	}



	/**
	 * Can move a device's next synchronisation time earlier but never later: the row changes only
	 * when the stored value is greater than the new one. Example: with 5000 stored, a new value of
	 * 3000 is written, while 7000 leaves 5000. Returns true either way.
	 */
	public boolean editDeviceNextSyncParameterWithoutDelayingIt( int idDevice, long nextSync){
		try{
			String update = "update devices_synchronization set next_sync=? where ( device_id=? and next_sync>?)";
			PreparedStatement s = conn.prepareStatement(update);
			s.setLong(1, nextSync);
			s.setInt(2, idDevice);
			s.setLong(3, nextSync);
			s.executeUpdate();
			s.close();
		}catch(Exception e){			
			return false;
		}
		return true;
	}


	/**
	 * Records the time of a device's last successful synchronisation.
	 */
	public boolean editDeviceLastSyncOKParameter( int idDevice, long lastSyncOK){
		try{
			String update = "update devices_synchronization set last_sync_ok=? where ( device_id=?)";
			PreparedStatement s = conn.prepareStatement(update);
			s.setLong(1, lastSyncOK);
			s.setInt(2, idDevice);
			s.executeUpdate();
			s.close();
		}catch(Exception e){			
			return false;
		}
		return true;
	}


	/**
	 * Three-state check of whether a user holds a grant for a device: true, false, or null on a
	 * query failure. A user with access to all devices but no grant row gets false here.
	 */
	public Boolean checkIfAUserHasADevice( int idUser, int deviceId)
	{
		PreparedStatement s=null;
		ResultSet r=null;
		try{

			String comando=
				"select * from users_devices_allowed where (user_id=? and device_id=?);";
			s = conn.prepareStatement(comando );
			s.setInt(1,idUser);
			s.setInt(2, deviceId);

			r = s.executeQuery();

			if(r.next()){
				try{
					r.close();			
					s.close();	
				}catch(Exception e){
				}
				return true; 				
			}
			try{
				r.close();			
				s.close();	
			}catch(Exception e){

			}			

		}catch(Exception e){			
			logger.error("Exception",e);
			return null;			
		}	
		return false;		
	}




	/**
	 * Three-state check of whether a zone is shared with a user: true, false, or null on failure.
	 * A zone the user owns has no share row, so it returns false.
	 */
	public Boolean checkIfASubUserCanSeeAZone( int userId, int zoneIdToSee)
	{
		PreparedStatement s=null;
		ResultSet r=null;
		try{

			String comando=
				"select * from shared_zones where (user_id=? and zone_id=?);";
			s = conn.prepareStatement(comando );
			s.setInt(1,userId);
			s.setInt(2, zoneIdToSee);

			r = s.executeQuery();

			if(r.next()){
				try{
					r.close();			
					s.close();	
				}catch(Exception e){
				}
				return true; 				
			}
			try{
				r.close();			
				s.close();	
			}catch(Exception e){

			}			

		}catch(Exception e){			
			logger.error("Exception",e);
			return null;			
		}	
		return false;		
	}





	/**
	 * Three-state check of whether a route is shared with a user, read from shared_routes.
	 */
	public Boolean checkIfASubUserCanSeeARoute( int userId, int routeIdToSee)
	{
		PreparedStatement s=null;
		ResultSet r=null;
		try{

			String comando=
				"select * from shared_routes where (user_id=? and route_id=?);";
			s = conn.prepareStatement(comando );
			s.setInt(1,userId);
			s.setInt(2, routeIdToSee);

			r = s.executeQuery();

			if(r.next()){
				try{
					r.close();			
					s.close();	
				}catch(Exception e){
				}
				return true; 				
			}
			try{
				r.close();			
				s.close();	
			}catch(Exception e){

			}			

		}catch(Exception e){			
			logger.error("Exception",e);
			return null;			
		}	
		return false;		
	}






	/**
	 * Loads a user's privilege flags from fifteen positional columns. Returns null when the user
	 * has no privilege row or on failure.
	 */
	public UserAccountPrivileges getUserPrivileges(int userId){
		UserAccountPrivileges privileges=null;
		try{

			String comando =
				"select users_accounts_privileges.user_id,users_accounts_privileges.find_now,users_accounts_privileges.search_results,users_accounts_privileges.view_basic_config,users_accounts_privileges.view_advanced_config,users_accounts_privileges.edit_basic_config,users_accounts_privileges.edit_advanced_config,users_accounts_privileges.config_status_notif,users_accounts_privileges.config_limits_notif,users_accounts_privileges.config_security_notif,users_accounts_privileges.config_distance_notif,users_accounts_privileges.config_zone_notif,users_accounts_privileges.reports,users_accounts_privileges.remote_ignition_start_for_basic_users,users_accounts_privileges.remote_ignition_interrupt_for_basic_users from users_accounts_privileges where users_accounts_privileges.user_id=?;";

			PreparedStatement p= conn.prepareStatement(comando);
			p.setInt(1, userId);
			ResultSet r= p.executeQuery();
			// Declared without values; each is assigned from the row before use, and the no-row
			// branch returns before any is read.
			boolean findNow,searchResults,viewBasicConfig,viewAdvancedConfig,editBasicConfig,editAvancedConfig,configStatusNotif,configLimitsNotif,configSecurityNotif,configDistanceNotif,configZoneNotif,reports,remoteIgnitionStartForBasicUsers,remoteIgnitionInterruptForBasicUsers;
			if(r.next()){
				findNow=r.getBoolean(2);
				searchResults=r.getBoolean(3);
				viewBasicConfig=r.getBoolean(4);
				viewAdvancedConfig=r.getBoolean(5);
				editBasicConfig=r.getBoolean(6);
				editAvancedConfig=r.getBoolean(7);
				configStatusNotif=r.getBoolean(8);
				configLimitsNotif=r.getBoolean(9);
				configSecurityNotif=r.getBoolean(10);
				configDistanceNotif=r.getBoolean(11);
				configZoneNotif=r.getBoolean(12);
				reports=r.getBoolean(13);
				remoteIgnitionStartForBasicUsers=r.getBoolean(14);
				remoteIgnitionInterruptForBasicUsers=r.getBoolean(15);
				privileges=new UserAccountPrivileges(userId, findNow, searchResults, viewBasicConfig, viewAdvancedConfig, editBasicConfig, editAvancedConfig, configStatusNotif, configLimitsNotif, configSecurityNotif, configDistanceNotif, configZoneNotif, reports,remoteIgnitionStartForBasicUsers,remoteIgnitionInterruptForBasicUsers);							
			}
			else{
				return null;
			}
			r.close();
			p.close();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return privileges;
	}



	/**
	 * Updates twelve privilege flags of a user. The two remote-ignition columns are not in the
	 * statement and keep their stored values. Returns true when the statement ran, even if the
	 * user has no privilege row.
	 */
	public boolean editUserPrivileges(int userId,boolean findNow,boolean searchResults, boolean viewBasicConfig,boolean viewAdvancedConfig, boolean editBasicConfig,boolean editAvancedConfig, boolean configStatusNotif,boolean configLimitsNotif, boolean configSecurityNotif,boolean configDistanceNotif, boolean configZoneNotif,boolean reports ){
		try{

			String update ="update users_accounts_privileges set find_now=?,search_results=?,view_basic_config=?,view_advanced_config=?,edit_basic_config=?,edit_advanced_config=?,config_status_notif=?,config_limits_notif=?,config_security_notif=?,config_distance_notif=?,config_zone_notif=?,reports=? where user_id=?";

			PreparedStatement s = conn.prepareStatement(update);
			s.setBoolean(1,findNow);
			s.setBoolean(2,searchResults);
			s.setBoolean(3,viewBasicConfig);
			s.setBoolean(4,viewAdvancedConfig);
			s.setBoolean(5,editBasicConfig);
			s.setBoolean(6,editAvancedConfig);
			s.setBoolean(7,configStatusNotif);
			s.setBoolean(8,configLimitsNotif);
			s.setBoolean(9,configSecurityNotif);
			s.setBoolean(10,configDistanceNotif);
			s.setBoolean(11,configZoneNotif);
			s.setBoolean(12,reports);
			s.setInt(13, userId);
			s.executeUpdate();
			s.close();
		}catch(Exception e){
			return false;


		}
		return true;
	}



	/**
	 * Inserts a privilege row with the same twelve flags. The two remote-ignition columns are left
	 * out and take their table defaults.
	 */
	public boolean insertUserPrivileges(int userId,boolean findNow,boolean searchResults, boolean viewBasicConfig,boolean viewAdvancedConfig, boolean editBasicConfig,boolean editAvancedConfig, boolean configStatusNotif,boolean configLimitsNotif, boolean configSecurityNotif,boolean configDistanceNotif, boolean configZoneNotif,boolean reports ){
		try{
			String update="insert into users_accounts_privileges (user_id, find_now, search_results, view_basic_config, view_advanced_config, edit_basic_config, edit_advanced_config,config_status_notif, config_limits_notif, config_security_notif, config_distance_notif, config_zone_notif, reports) values (?,?,?,?,?,?,?,?,?,?,?,?,?) ";



			PreparedStatement s = conn.prepareStatement(update);

			s.setInt(1, userId);
			s.setBoolean(2,findNow);
			s.setBoolean(3,searchResults);
			s.setBoolean(4,viewBasicConfig);
			s.setBoolean(5,viewAdvancedConfig);
			s.setBoolean(6,editBasicConfig);
			s.setBoolean(7,editAvancedConfig);
			s.setBoolean(8,configStatusNotif);
			s.setBoolean(9,configLimitsNotif);
			s.setBoolean(10,configSecurityNotif);
			s.setBoolean(11,configDistanceNotif);
			s.setBoolean(12,configZoneNotif);
			s.setBoolean(13,reports);
			s.executeUpdate();
			s.close();

		}catch(Exception e){
			e.printStackTrace();
			return false;

		}
		return true;
	}

	/**
	 * Updates a route's name, colour, width, display width and units, matched by route_id.
	 */
	public boolean editRouteBasicParameters(int routeId,String name, String color,int width,float widthToShow, String unitsToShow)
	{	
		try{
			String update="update routes set name=?, color=?, width=?,width_to_show=?,units_to_show=? where route_id=? ;";
			PreparedStatement s = conn.prepareStatement(update);
			s.setString(1, name);
			s.setString(2, color);
			s.setInt(3, width);
			s.setFloat(4, widthToShow);
			s.setString(5, unitsToShow);
			s.setInt(6, routeId);
			s.executeUpdate();
			s.close();
		}catch(Exception e){
			logger.error("Exception",e);
			return false;			
		}
		return true;
	}

	/**
	 * Lists a user's routes ordered by name, reading select * by position. A row that fails to map
	 * is dropped without logging; a failed query returns null.
	 */
	public Vector getAllUserRoutes( int userId)
	{

		Vector routes= new Vector();
		try{

			String comando=
				"select * from routes where (user_id="+userId+")  order by name;";

			Statement s = conn.createStatement();
			ResultSet r = s.executeQuery(comando );

			GarneTroUserRoute route = null;

			while (r.next())
			{
				try{
					int routeId=r.getInt(1);
					int userIdValue=r.getInt(2);
					String name=r.getString(3);
					String color=r.getString(4);
					int width=r.getInt(5);
					float widthToShow=r.getFloat(6);
					String unitsToShow=r.getString(7);

					route = new GarneTroUserRoute( routeId, userIdValue, name, color, width, widthToShow, unitsToShow);
					routes.addElement(route);

				}catch(Exception exe){

				}
			}
			r.close();
			s.close();


		}catch(Exception e){			
			return null;			
		}	
		return routes;
	}




	/**
	 * Lists routes shared with a user, ordered by name. Each route keeps its owner from the row,
	 * which need not be that user.
	 */
	public Vector getAllSharedRoutesForThisUser( int userId)
	{

		Vector routes= new Vector();
		try{

			String comando=
				"select routes.* from shared_routes join routes on (shared_routes.route_id=routes.route_id) where (shared_routes.user_id="+userId+")  order by routes.name;";

			Statement s = conn.createStatement();
			ResultSet r = s.executeQuery(comando );

			GarneTroUserRoute route = null;

			while (r.next())
			{
				try{
					int routeId=r.getInt(1);
					int userIdValue=r.getInt(2);
					String name=r.getString(3);
					String color=r.getString(4);
					int width=r.getInt(5);
					float widthToShow=r.getFloat(6);
					String unitsToShow=r.getString(7);

					route = new GarneTroUserRoute( routeId, userIdValue, name, color, width, widthToShow, unitsToShow);
					routes.addElement(route);

				}catch(Exception exe){

				}
			}
			r.close();
			s.close();


		}catch(Exception e){			
			return null;			
		}	
		return routes;
	}

	/**
	 * Removes a device-route link whatever its status.
	 */
	public boolean deleteDeviceRouteRelation(int deviceId, int routeId)
	{
		try{
			String update="delete from routes_in_devices where (device_id=? and route_id=?)";
			PreparedStatement s = conn.prepareStatement(update);

			s.setInt(1, deviceId);
			s.setInt(2, routeId);
			s.executeUpdate();
			s.close();

		}catch(Exception e){
			logger.error("Exception",e);
			return false;			
		}
		return true;
	}


	/**
	 * Moves a device to another client by rewriting devices.userid; returns false unless exactly
	 * one row changed. Tree rows in admin_clients_groups are updated separately, by
	 * editDeviceParentAndCllient.
	 */
	public boolean editDeviceClient( int idDevice, int idClient)
	{
		try{
			String comando = "update devices set userid=? where (iddevice=?)";

			PreparedStatement s = conn.prepareStatement(comando, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, idClient);
			s.setInt(2, idDevice);

			int rows = s.executeUpdate();
			s.close();

			if(rows != 1) return false;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;

	}

	/**
	 * Removes one device grant of a user.
	 */
	public boolean deleteDevice_UserRelation( int  idUser, int  idDevice)
	{
		try{
			String update = "delete from users_devices_allowed where (user_id=? and device_id=?)";
			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, idUser);
			s.setInt(2, idDevice);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;	
	}	

	/**
	 * Moves a device's tree node to another parent and client, matching on device_id, so every
	 * node holding that device is updated.
	 */
	public boolean editDeviceParentAndCllient( int idDevice, int idParentGroup, int idClient )
	{
		try{
			String update="update admin_clients_groups set parent_id=?,client_id=? where device_id=? ;";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, idParentGroup);
			s.setInt(2, idClient);
			s.setInt(3, idDevice);
			s.executeUpdate();
			s.close();
		}catch(Exception e){
			logger.error("Exception",e);
			return false;			
		}
		return true;
	}



	/**
	 * Appends one access log entry and returns its id, or null. deleteOldLogHistory removes
	 * entries by the same time_millis column.
	 */
	public Integer insertLogHistory(int userId, long timeInMillis,String timeText,String ip, String accessType,String appType)
	{
		try{

			String update="insert into log_history (user_id, time_millis, time_text, ip,access_type,app_type) values (?,?,?,?,?,?)";
			logger.debug(update); 
			PreparedStatement p = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;

			p.setInt(1, userId);
			p.setLong(2, timeInMillis);
			p.setString(3, timeText);
			p.setString(4, ip);
			p.setString(5, accessType);
			p.setString(6, appType);

			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();


			if(rs.next()) generatedId = rs.getInt(1);
			rs.close();
			p.close();

			if(generatedId == -1) return null;				
			else return new Integer(generatedId) ;		


		}catch(Exception e){
			logger.error("Exception",e);
			return null;			
		}
	}






	/**
	 * Finds the accounts of a client that must receive live alerts for a device. An account
	 * qualifies when config_security_notif is set and either access_to_all_devices is 1 or it
	 * holds a grant for this device. The grant is left joined with the device in its ON clause, so
	 * accounts without a grant still reach the all-devices test. Accounts without a privilege row
	 * fail the privilege test.
	 */
	public Vector getAllClientUsersWhoMustReceiveOnlineAlertsForADevice( int clientId,int deviceId)
	{

		try{
			String comando=
				"select users_accounts.user_id from users_accounts left join users_devices_allowed on (users_devices_allowed.user_id=users_accounts.user_id and users_devices_allowed.device_id=?) left join users_accounts_privileges on users_accounts.user_id= users_accounts_privileges.user_id where  ((users_accounts.client_id=?) AND (users_accounts_privileges.config_security_notif=1) AND ((users_accounts.access_to_all_devices=1) OR (users_accounts.access_to_all_devices=0 AND users_devices_allowed.device_id=? )))";

			PreparedStatement s=conn.prepareStatement(comando);
			// The device id is bound twice, once in the join condition and once in the WHERE
			// clause, and the client id takes the placeholder between them.
			s.setInt(1, deviceId);
			s.setInt(2, clientId);
			s.setInt(3, deviceId);

			Vector userIds=new Vector();
			ResultSet r = s.executeQuery();
			int userId;
			while (r.next())
			{
				try{
					userId=r.getInt(1);
					userIds.add(Integer.valueOf(userId));
				}catch(Exception e){
					e.printStackTrace();
				}	


			}	
			r.close();
			s.close();
			return userIds;

		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}




	/**
	 * Stores an emergency event for one user and returns its id, or null. The acknowledgement
	 * fields start empty and attended at 0, and ACKEmergencyAlert fills them later. The event type
	 * text is bound last, matching its position at the end of the column list.
	 */
	public Integer storeEmergencyEventAlert(String userType,int userId,int deviceId,String eventTypeText,String eventData,long eventTimeMillis,String eventTimeString,long readTimeMillis, String readTimeString)
	{
		try{


			String update="insert into emergency_events (user_type, user_id, device_id, event_data, event_time_millis, event_time_text, ack_time_millis, ack_time_text, ack_ip, server_read_time_millis, server_read_time_text, attended,event_type_text) values (?,?,?,?,?,?,0,'','',?,?,0,?)";

			int generatedId=-1;

			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setString(1, userType);
			s.setInt(2, userId);
			s.setInt(3, deviceId);
			s.setString(4, eventData);
			s.setLong(5, eventTimeMillis);
			s.setString(6, eventTimeString);
			s.setLong(7, readTimeMillis);
			s.setString(8, readTimeString);
			s.setString(9,eventTypeText);

			s.executeUpdate();

			ResultSet rs = s.getGeneratedKeys();

			if(rs.next()) generatedId = rs.getInt(1);

			rs.close();
			s.close();	


			if(generatedId == -1) return null;
			else return new Integer(generatedId) ;


		}catch(Exception e){
			logger.error("Exception",e);
			return null;			
		}

	}


	/**
	 * Stores a message for a customer with read and hidden flags and returns its id, or null.
	 * getUnreadCustomerMessages shows a message only while both flags are 0.
	 */
	public Integer storeMessageToCustomer(int customerId,int isRead, int isHidden,String message, long insertTimeInMillis,long readTimeInMillis)
	{
		try{


			
			
			String update="insert into admin_customer_messages (customer_id, is_read, hidden, message, insert_time, read_time ) values (?,?,?,?,?,?)";
				
			int generatedId=-1;

			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, customerId);
			s.setInt(2, isRead);
			s.setInt(3, isHidden);
			s.setString(4, message);
			s.setLong(5, insertTimeInMillis);
			s.setLong(6, readTimeInMillis);

			s.executeUpdate();

			ResultSet rs = s.getGeneratedKeys();

			if(rs.next()) generatedId = rs.getInt(1);

			rs.close();
			s.close();	


			if(generatedId == -1) return null;
			else return new Integer(generatedId) ;


		}catch(Exception e){
			logger.error("Exception",e);
			return null;			
		}

	}


	/**
	 * Marks one message read and stores its read time. It then drops out of
	 * getUnreadCustomerMessages but stays in getAllCustomerMessages.
	 */
	public boolean markCustomerMessageAsRead( int  id, long readTimeInMillis)
	{
		try{

			String update="update admin_customer_messages set is_read=?, read_time=? where (id=?) ;";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, 1);//true
			s.setLong(2, readTimeInMillis);
			s.setInt(3, id);
			s.executeUpdate();
			s.close();
		}catch(Exception e){
			logger.error("Exception",e);
			return false;			
		}
		return true;
	}







	/***********************/
	/** Frontend customer messages ************/
	/***********************/

	public boolean markCustomerMessageAsHidden (int id)
	{
		// Hides one message by id; both message readers leave hidden messages out.
		try
		{
			String update = "update admin_customer_messages set hidden=? where (id=?) ;";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1,1);
			s.setInt(2,id);
			s.executeUpdate();
			s.close();

			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			return false;
		}

	}

	/**
	 * Hides every message of a customer whose text contains the given content. The content is
	 * wrapped in % for LIKE, so a % or _ inside it acts as a wildcard. The count is printed to
	 * standard output only when positive.
	 */
	public boolean markCustomerMessageAsHidden_message (int customerId, String content)
	{
		try
		{
			String update = "update admin_customer_messages set hidden=? where (customer_id=? and message like ?) ;";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1,1);
			s.setInt(2,customerId);
			s.setString(3,"%" +content +"%");
			int updated = s.executeUpdate();
			if (updated >0)
			System.out.println("BORRADO " + updated);
			s.close();

			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			return false;
		}

	}
	/**
	 * Lists a customer's messages that are neither read nor hidden, newest first. A row that fails
	 * to map is printed and skipped; a failed query returns null.
	 */
	public ArrayList<CustomerMessage> getUnreadCustomerMessages (int customerId)
	{
        try
		{

			String comando =  "select admin_customer_messages.id,admin_customer_messages.customer_id,admin_customer_messages.is_read,admin_customer_messages.hidden,admin_customer_messages.message,admin_customer_messages.insert_time,admin_customer_messages.read_time from admin_customer_messages where ( admin_customer_messages.customer_id=? AND admin_customer_messages.is_read=? AND admin_customer_messages.hidden=?) order by admin_customer_messages.insert_time desc" ;

			PreparedStatement s = conn.prepareStatement(comando);
			s.setInt(1,customerId);
			s.setInt(2,0);
			s.setInt(3,0);
			ResultSet r = s.executeQuery();
			ArrayList<CustomerMessage> messages = new ArrayList<CustomerMessage> ();
			while (r.next())
			{
				try
				{

					int id = r.getInt (1);
					int isRead = r.getInt (3);
					int hidden = r.getInt (4);
					String message = r.getString (5);
					long insertTime = r.getLong(6);
					long readTime = r.getLong (7);


					CustomerMessage m  =new CustomerMessage(id,customerId ,isRead ,hidden,message ,insertTime,readTime);

					messages.add (m);
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}

			r.close ();
			s.close ();

			return messages;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			return null;
		}
	}

	/**
	 * Lists a customer's visible messages inserted after from, read or not, newest first.
	 */
	public ArrayList<CustomerMessage> getAllCustomerMessages (int customerId, long from)
	{
        try
		{

			String comando =  "select admin_customer_messages.id,admin_customer_messages.customer_id,admin_customer_messages.is_read,admin_customer_messages.hidden,admin_customer_messages.message,admin_customer_messages.insert_time,admin_customer_messages.read_time from admin_customer_messages where ( admin_customer_messages.customer_id=? AND admin_customer_messages.insert_time>? AND admin_customer_messages.hidden=?) order by admin_customer_messages.insert_time desc" ;

			PreparedStatement s = conn.prepareStatement(comando);
			s.setInt(1,customerId);
			s.setLong(2,from);
			s.setInt(3,0);
			ResultSet r = s.executeQuery();
			ArrayList<CustomerMessage> messages = new ArrayList<CustomerMessage> ();
			while (r.next())
			{
				try
				{

					int id = r.getInt (1);
					int isRead = r.getInt (3);
					int hidden = r.getInt (4);
					String message = r.getString (5);
					long insertTime = r.getLong(6);
					long readTime = r.getLong (7);


					CustomerMessage m  =new CustomerMessage(id,customerId ,isRead ,hidden,message ,insertTime,readTime);

					messages.add (m);
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}

			r.close ();
			s.close ();

			return messages;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			return null;
		}
	}

	/************************************/
	/***** Main power module **********************/

	/***********************************/

	public boolean updateMainPowerEvents (int deviceId, long lastEventTime, String lastEventTimeText, int lastDay, int lastThreeDays,int lastWeek, int lastMonth)
	{
		// Upserts a device's main power summary: the row is inserted when the device has none, and
		// on a duplicate key the same values overwrite the existing row. The caller computes the
		// counts for the last 1, 3, 7 and 30 days, which are stored as given.
		try
		{
			String update = "insert into admin_main_power_events (device_id, last_event_time, last_event_time_text, last_day, last_3_days, last_7_days, last_30_days) values(?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE last_event_time=?, last_event_time_text=?,last_day=?,last_3_days=?,last_7_days=?,last_30_days=?";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1,deviceId);
			s.setLong(2,lastEventTime);
			s.setString(3,lastEventTimeText);
			s.setInt(4,lastDay);
			s.setInt(5,lastThreeDays);
			s.setInt(6,lastWeek);
			s.setInt(7,lastMonth);
			// values for the update on duplicate key
			s.setLong(8,lastEventTime);
			s.setString(9,lastEventTimeText);
			s.setInt(10,lastDay);
			s.setInt(11,lastThreeDays);
			s.setInt(12,lastWeek);
			s.setInt(13,lastMonth);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			return false;
		}

	}

	/**
	 * Loads a device's main power summary, taking the first row that maps. Returns null when the
	 * device has none or on failure; the finally block closes both objects on every path.
	 */
	public DeviceMainPowerStatus getDeviceMainPowerStatus (int deviceId)
	{
		ResultSet r = null;
		PreparedStatement s =null;
		try
		{

			String comando =  "select admin_main_power_events.device_id,admin_main_power_events.last_event_time,admin_main_power_events.last_event_time_text,admin_main_power_events.last_day,admin_main_power_events.last_3_days,admin_main_power_events.last_7_days,admin_main_power_events.last_30_days  from admin_main_power_events where  ((admin_main_power_events.device_id=?))" ;

			 s = conn.prepareStatement(comando);
			s.setInt(1,deviceId);

			r = s.executeQuery();
			DeviceMainPowerStatus status = null;
			while (r.next())
			{
				try
				{

				long lastTime = r.getLong (2);
				String lastTimeText = r.getString (3);
				int lastDay = r.getInt(4);
				int lastThreeDays =  r.getInt(5);
				int lastWeek  = r.getInt(6);
				int lastMonth  = r.getInt(7);

				DeviceMainPowerStatus aux  =new DeviceMainPowerStatus(deviceId,lastTime,lastDay,lastThreeDays,lastWeek,lastMonth);
				if (aux != null)
				{
					status = aux;
					break;

				}
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}
			return status;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			return null;
		}
		finally
		{
			try {r.close();} catch (Exception e) {}
			try {s.close();} catch (Exception e) {}
		}
	}


	/********************************/
	/**** EMERGENCY MODULE -- BUTTON ALERTS AND FAILURES ********/
	/********************************/

/*************/
/*** Support area emergency events *******/
/***************************/
public Integer storeEmergencyEventAlertForSupportArea(int deviceId,
		String eventSource, String eventName, boolean hasPosition, Float latitude, Float longitude, String eventData, 
	long eventTimeMillis,String eventTimeText,long readTimeMillis,String readTimeText )
{

	// Stores an emergency event for the support area and returns its id, or null. Latitude and
	// longitude are Floats unboxed by setFloat, so a null coordinate throws and returns null even
	// when hasPosition is false. The acknowledgement fields, attended and admin_user start at 0 or
	// empty.
	try
	{
		String update = "insert into emergency_events_for_support_area (device_id, event_source, event_name, has_position, latitude, longitude, event_data, event_time_millis, event_time_text, ack_time_millis, ack_time_text, ack_ip, server_read_time_millis, server_read_time_text, attended,admin_user) values (?,?,?,?,?,?,?,?,?,0,'','',?,?,0,0)";
		int generatedKey =-1;


		PreparedStatement s = conn.prepareStatement(update,PreparedStatement.RETURN_GENERATED_KEYS);
		s.setInt(1,deviceId);
		s.setString(2,eventSource);
		s.setString(3,eventName);
		s.setBoolean(4,hasPosition);
		s.setFloat(5,latitude);
		s.setFloat(6,longitude);
		s.setString(7,eventData);
		s.setLong(8,eventTimeMillis);
		s.setString(9,eventTimeText);
		s.setLong(10,readTimeMillis);
		s.setString(11,readTimeText);
		s.executeUpdate();
		ResultSet rs = s.getGeneratedKeys();
		if (rs.next())
		{
			generatedKey = rs.getInt(1);
		}
		rs.close();
		s.close();
		if (generatedKey == -1)
			return null;
		else
			return  new Integer (generatedKey);
	}
	catch (Exception e)
	{
		logger.error("Exception",e );
		return null;
	}

}

/**
 * Lists the emergency alerts of one user and user type that the server read at or after
 * compareTime, newest first. A row that fails to map is printed and skipped; a failed query
 * returns null.
 */
public Vector getEmergencyAlertsForAUser (String userType, int userId, long compareTime)
	{
        try
		{

			String comando =  "select emergency_events.id,emergency_events.user_type,emergency_events.user_id,emergency_events.device_id,emergency_events.event_data,emergency_events.event_time_millis,emergency_events.server_read_time_millis,emergency_events.attended,emergency_events.event_type_text from emergency_events where ( emergency_events.user_id=? AND emergency_events.user_type=? AND emergency_events.server_read_time_millis >= ?) order by emergency_events.server_read_time_millis desc" ;

			PreparedStatement s = conn.prepareStatement(comando);
			s.setInt(1,userId);
			s.setString(2,userType);
			s.setLong(3,compareTime);

			Vector alerts = new Vector ();
			ResultSet r = s.executeQuery();
			while (r.next())
			{
				try
				{

					int id = r.getInt (1);
					int deviceId = r.getInt (4);
					String data = r.getString (5);
					long eventTime = r.getLong (6);
					long serverTime = r.getLong (7);
					boolean attended = r.getBoolean (8);
					String type = r.getString (9);

					EmergencyAlert alert  =new EmergencyAlert(id,userId ,deviceId ,type,data ,eventTime,serverTime,attended);

					alerts.add (alert);
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}

			r.close ();
			s.close ();

			return alerts;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			return null;
		}
	}

	/**
	 * Acknowledges an emergency alert once. The WHERE clause requires the row to belong to the
	 * given user and type and to be unattended, so a second acknowledgement, or one from another
	 * user, changes nothing. The method still returns true, because the affected-row count is not
	 * checked.
	 */
	public boolean ACKEmergencyAlert (int id, int userId, String userType, String ackIP,long ackTime, String ackTimeText)
	{
		try
		{
			String update = "update emergency_events set attended=?,ack_ip=?,ack_time_millis=?,ack_time_text=?  where (id=? and user_id=? and user_type=? and attended=0) ;";
			PreparedStatement s = conn.prepareStatement(update);
			s.setBoolean(1,true);
			s.setString(2,ackIP);
			s.setLong(3,ackTime);
			s.setString(4,ackTimeText);

			s.setInt(5,id);
			s.setInt(6,userId);
			s.setString(7,userType);
			s.executeUpdate();
			s.close();

			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			return false;
		}

	}

	/***********************************************/
	/** DEVICE FAILURES MODULE ***/
	/************************/

	public void storeDeviceFailure (int deviceId,String type,long time,String timeText)
	{
		// Stores a current failure of a device with empty acknowledgement fields. It does not
		// check for an existing failure of the same type; checkIfADeviceFailureExists is the
		// matching check. Errors are only logged, since the method returns nothing.
		PreparedStatement s = null;
		try
		{
			String update = "insert into current_device_failures (device_id, failure_type, event_time_millis, event_time_text, ack_time_millis, ack_time_text, ack_ip, attended, admin_user) values (?,?,?,?,0,'','',0,0)";
			s = conn.prepareStatement(update);
			s.setInt(1,deviceId);
			s.setString(2,type);
			s.setLong(3,time);
			s.setString(4,timeText);
			s.executeUpdate();
			s.close();

		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			try {s.close();} catch (Exception e1) {}
		}
	}


	/**
	 * Tells whether a failure of the given type is currently recorded for a device. A failed query
	 * also returns false.
	 */
	public boolean checkIfADeviceFailureExists (int deviceId, String failureType)
	{
        try
		{

			boolean exists = false;
			String comando =  "select * from current_device_failures where ( current_device_failures.device_id=? AND current_device_failures.failure_type=? );" ;
			PreparedStatement s = conn.prepareStatement(comando);
			s.setInt(1,deviceId);
			s.setString(2,failureType);

			ResultSet r = s.executeQuery();
			while (r.next())
			{
				try
				{

					exists = true;
					break;
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}

			r.close ();
			s.close ();

			return exists;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			return false;
		}
	}

	/**
	 * Clears a device's current failure of the given type. Returns true when the statement ran.
	 */
	public boolean deleteDeviceFailure (int deviceId,String type)
	{
		PreparedStatement s = null;
		try
		{
			String update = "delete from current_device_failures where (device_id=? and failure_type=?)";
			s = conn.prepareStatement(update);
			s.setInt(1,deviceId);
			s.setString(2,type);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e)
		{
			try {s.close();} catch (Exception e1) {}
			logger.error("Exception",e );
			return false;
		}
	}

	/**
	 * Stores a distribution group's start time; returns false unless exactly one group row
	 * changed.
	 */
	public boolean updateDistributionGroupStartTime (int distributionGroup, long startTime, String startTimeText)
	{
		try
		{
			String comando = "update admin_devices_distribution_groups set start_time_millis=?, start_time_text=? where (id=?)";
			PreparedStatement s = conn.prepareStatement(comando,PreparedStatement.RETURN_GENERATED_KEYS);
			s.setLong(1,startTime);
			s.setString(2,startTimeText);
			s.setInt(3,distributionGroup);

			int rows = s.executeUpdate();


			s.close();
			if (rows!=1) return false;
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			return false;
		}
	}

	/****************************/
	/** STORE EMERGENCY CALLS ***************/
	/****************************/
	public Integer storeEmergencyCall (int deviceId, String phone, String textToSpeech, String languageCode, long timeQueued, long timeLastTry, int retries, String callStatus)
	{
		// Queues an emergency phone call and returns its id, or null. The time-text columns and
		// call_sid start empty. editEmergencyCallSid stores the call id later, and
		// editEmergencyCallStatus and editEmergencyCallRetries track the call's progress.
		try
		{
			String update = "insert into emergency_calls  (device_id, phone, call_status, retries, text_to_speech, time_queued_millis,  time_queued_text, time_last_try_millis,  time_last_try_text,call_sid,language_code ) values (?,?,?,?,?,?,?,?,?,?,?)";
			int generatedKey =-1;
			PreparedStatement s = conn.prepareStatement(update,PreparedStatement.RETURN_GENERATED_KEYS);
			s.setInt(1,deviceId);
			s.setString(2,phone);
			s.setString(3,callStatus);
			s.setInt(4,retries);
			s.setString(5,textToSpeech);
			s.setLong(6,timeQueued);
			s.setString(7,"");
			s.setLong(8,timeLastTry);
			s.setString(9,"");
			s.setString(10,"");
			s.setString(11,languageCode);
			s.executeUpdate();
			ResultSet rs = s.getGeneratedKeys();
			if (rs.next())
			{
				generatedKey = rs.getInt(1);
			}
			rs.close();
			s.close();
			if (generatedKey == -1)
				return null;
			else
				return  new Integer (generatedKey);
		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			return null;
		}

	}

	/**
	 * Stores the call id assigned to an emergency call; returns true when the statement ran.
	 */
	public boolean editEmergencyCallSid (int id,String callSid)
	{
		try
		{
			String update = "update emergency_calls set call_sid=? where id=?";

			PreparedStatement s = conn.prepareStatement(update,PreparedStatement.RETURN_GENERATED_KEYS);
			s.setString(1,callSid);
			s.setInt(2,id);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			return false;
		}
	}

	/**
	 * Stores the time of the latest call attempt, in millis and as text.
	 */
	public boolean editEmergencyCallLastTryTime (int id, long time, String timeText)
	{
		try
		{


			String update = "update emergency_calls set time_last_try_millis=? , time_last_try_text=? where id=?";


			logger.debug(update);
			PreparedStatement s = conn.prepareStatement(update);
			s.setLong(1,time);
			s.setString(2,timeText);
			s.setInt(3,id);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			return false;
		}
	}

	/**
	 * Sets a call's status. getPendingEmergencyCalls lists only calls whose status is "pending",
	 * so any other value takes the call out of that list.
	 */
	public boolean editEmergencyCallStatus (int id,String callStatus)
	{
		try
		{
			String update = "update emergency_calls set call_status=? where id=?";

			PreparedStatement s = conn.prepareStatement(update,PreparedStatement.RETURN_GENERATED_KEYS);
			s.setString(1,callStatus);
			s.setInt(2,id);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			return false;
		}
	}

	/**
	 * Stores how many attempts a call has had.
	 */
	public boolean editEmergencyCallRetries (int id, int retries)
	{
		try
		{
			String update = "update emergency_calls set retries=? where id=?";

			PreparedStatement s = conn.prepareStatement(update,PreparedStatement.RETURN_GENERATED_KEYS);
			s.setInt(1,retries);
			s.setInt(2,id);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			return false;
		}
	}

	/**
	 * Tells whether a device has a call queued strictly between two instants; both bounds are
	 * exclusive. Example: with begin 1000 and end 2000, a call queued at 1000 or 2000 does not
	 * count, while one at 1500 does. A failure also returns false.
	 */
	public boolean checkIfThereAreEmergencyCallsWithinInterval(int deviceId, long beginInterval,long endInterval)
	{
        try
		{

			boolean exists = false;
			String comando =  "select * from emergency_calls where ( emergency_calls.device_id=? AND emergency_calls.time_queued_millis>? AND emergency_calls.time_queued_millis < ?);" ;
			PreparedStatement s = conn.prepareStatement(comando);
			s.setInt(1,deviceId);
			s.setLong(2,beginInterval);
			s.setLong(3,endInterval);

			ResultSet r = s.executeQuery();
			while (r.next())
			{
				try
				{

					exists = true;
					break;
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}

			r.close ();
			s.close ();

			return exists;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			return false;
		}
	}

	/**
	 * Loads a device's two emergency contacts from columns 2 to 7, taking the first row that maps.
	 * Returns null when there are none.
	 */
	public EmergencyContacts getDeviceEmergencyContacts(int deviceId)
	{
        try
		{

			EmergencyContacts contacts = null;
			String comando =  "select * from emergency_contacts where ( device_id=?);" ;
			PreparedStatement s = conn.prepareStatement(comando);
			s.setInt(1,deviceId);


			ResultSet r = s.executeQuery();
			while (r.next())
			{
				try
				{

					String name1 = r.getString (2);
					String phone1 = r.getString(3);
					String mail1 = r.getString(4);
					String name2 = r.getString (5);
					String phone2 = r.getString(6);
					String mail2 = r.getString(7);
					contacts = new EmergencyContacts(name1,phone1,mail1,name2,phone2,mail2);

					break;
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}

			r.close ();
			s.close ();

			return contacts;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			return null;
		}
	}

	/**
	 * Lists calls still marked "pending" that were queued at or after startTime, across all
	 * devices, newest first.
	 */
	public Vector getPendingEmergencyCalls (long startTime)
	{
        try
		{

			String comando =  "select emergency_calls.id,emergency_calls.device_id,emergency_calls.phone,emergency_calls.call_status,emergency_calls.retries,emergency_calls.text_to_speech,emergency_calls.time_queued_millis,emergency_calls.time_last_try_millis,emergency_calls.call_sid,emergency_calls.language_code from emergency_calls where ( emergency_calls.call_status=? AND emergency_calls.time_queued_millis>=? ) order by emergency_calls.time_queued_millis desc" ;

			PreparedStatement s = conn.prepareStatement(comando);
			s.setString(1,"pending");
			s.setLong(2,startTime);

			Vector alerts = new Vector ();
			ResultSet r = s.executeQuery();
			while (r.next())
			{
				try
				{

					int id = r.getInt (1);
					int deviceId = r.getInt (2);
					String phone= r.getString (3);
					String callSatus = r.getString (4);
					int retries = r.getInt(5);
					String text = r.getString(6);
					long timeQueued = r.getLong (7);
					long timeLastTry = r.getLong (8);
					String callSid  = r.getString(9);
					String languageCode = r.getString(10);

					EmergencyCall call  =new EmergencyCall(id,deviceId ,phone ,text ,timeQueued ,timeLastTry ,retries,callSatus,callSid,languageCode );

					alerts.add (call);
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}

			r.close ();
			s.close ();

			return alerts;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			return null;
		}
	}

	/**
	 * Lists every call of a device queued at or after startTime, newest first. Unlike most readers
	 * here, a failed query returns an empty Vector, not null.
	 */
	public Vector getAllDeviceEmergencyCalls (int deviceId, long startTime)
	{
        try
		{

			String comando =  "select emergency_calls.id,emergency_calls.device_id,emergency_calls.phone,emergency_calls.call_status,emergency_calls.retries,emergency_calls.text_to_speech,emergency_calls.time_queued_millis,emergency_calls.time_last_try_millis,emergency_calls.call_sid,emergency_calls.language_code from emergency_calls where (emergency_calls.device_id=? AND emergency_calls.time_queued_millis>=? ) order by emergency_calls.time_queued_millis desc" ;

			PreparedStatement s = conn.prepareStatement(comando);
			s.setInt(1,deviceId);
			s.setLong(2,startTime);

			Vector alerts = new Vector ();
			ResultSet r = s.executeQuery();
			while (r.next())
			{
				try
				{

					int id = r.getInt (1);
					String phone= r.getString (3);
					String callSatus = r.getString (4);
					int retries = r.getInt(5);
					String text = r.getString(6);
					long timeQueued = r.getLong (7);
					long timeLastTry = r.getLong (8);
					String callSid  = r.getString(9);
					String languageCode = r.getString(10);

					EmergencyCall call  =new EmergencyCall(id,deviceId ,phone ,text ,timeQueued ,timeLastTry ,retries,callSatus, callSid,languageCode );

					alerts.add (call);
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}

			r.close ();
			s.close ();

			return alerts;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			return new Vector();
		}
	}
 

	
	/**
	 * Upserts the APN a device last reported, with the time it arrived. The second group of
	 * bindings feeds the ON DUPLICATE KEY UPDATE part.
	 */
	public boolean insertDeviceAPNInfo(int deviceId, String apn, long time, String timeText) {
		
		try {
			String str = "insert into devices_apn (device_id, apn, time_millis, time_text) values (?,?,?,?) ON DUPLICATE KEY UPDATE apn=?,time_millis=?,time_text=?";
			PreparedStatement prest = conn.prepareStatement(str);
			prest.setInt(1, deviceId);
			prest.setString(2, apn);
			prest.setLong(3, time);
			prest.setString(4, timeText);
			prest.setString(5, apn);
			prest.setLong(6, time);
			prest.setString(7, timeText);
			prest.executeUpdate();
			prest.close();
			
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		
		
	}
	
	/**
	 * Tells whether a device reported an APN after deviceLastDate. A failure also returns false.
	 */
	public boolean checkIfAPNIsReceived(int deviceId, long deviceLastDate) {
		
		boolean result=false;
		PreparedStatement prest = null;
        ResultSet resultSet = null;
		
		try {
			
			String comando="select * from devices_apn where (device_id=? and time_millis>? );";
			prest = conn.prepareStatement(comando);
	        prest.setInt(1, deviceId);
	        prest.setLong(2, deviceLastDate);
	        resultSet = prest.executeQuery();
	        if (resultSet.next()) {
	        	result=true;
	        }  
	        
	        try {
				resultSet.close();
				prest.close();	
			} catch (Exception e) {
				
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		
		return result;
	}
	
	/**
	 * Finds the root of a user's zone tree, the admin_zones_groups node with parent_id -1. Returns
	 * null when the user has none.
	 */
	public TreeGroup getUserMainGroupForZoneTree(int userId) {
		try{
			TreeGroup tg=null;
			
			String comando ="select  admin_zones_groups.element_id, admin_zones_groups.parent_id, admin_zones_groups.type, admin_zones_groups.user_id, admin_zones_groups.name "
					+ "from admin_zones_groups where ( admin_zones_groups.user_id=? and admin_zones_groups.parent_id=?);";
			
			PreparedStatement prest = conn.prepareStatement(comando);
			prest.setInt(1, userId);
			prest.setInt(2, -1);
			
			ResultSet resultSet = prest.executeQuery();
			
			if (resultSet.next()) {
				int elementId = resultSet.getInt(1);
				int parentId = resultSet.getInt(2);
				String name = resultSet.getString(5);
				tg=new TreeGroup(elementId, parentId, userId, name);
				resultSet.close();
				prest.close();
			}
			
			return tg;		
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
	    
	}
	
	/**
	 * Loads the zone-tree node that holds a zone, wrapping the zone in a TreeDevice. The first row
	 * that maps is used; no row, or a failed query, returns null.
	 */
	public TreeDevice getDeviceBasicInfoInTreeFilteringByZoneId(int zoneId) {
		
		TreeDevice tdevice=null;
		
		try {
						
			String comando="SELECT  zones.iduser, zones.latitude, zones.longitude, zones.radius, zones.name, zones.color, zones.isspecial, zones.specialzoneid, "
						+" zones.type, admin_zones_groups.element_id, admin_zones_groups.parent_id, admin_zones_groups.user_id,   zones.radius_to_show,   zones.units_to_show "
						+ "FROM admin_zones_groups join zones on zones.id_zone=admin_zones_groups.zone_id where (admin_zones_groups.zone_id=? and admin_zones_groups.type=?) ";
						
			
			PreparedStatement prest = conn.prepareStatement(comando);
			prest.setInt(1, zoneId);
			prest.setString(2, "zone");
			
			
			ResultSet resultSet = prest.executeQuery();
			
			while (resultSet.next()) {
				try {
					
					int iduser = resultSet.getInt(1);		
					float Latitude = resultSet.getFloat(2);
					float Longitude = resultSet.getFloat(3);		
					Integer RadiusInt = resultSet.getInt(4);		
					String Name = resultSet.getString(5);		
					String Color = resultSet.getString(6);		
					Integer isspecialInteger = resultSet.getInt(7);		
					Integer specialzoneidInteger = resultSet.getInt(8);
					Integer TypeInt = resultSet.getInt(9);
					
					int elementId=resultSet.getInt(10);
					int parentId=resultSet.getInt(11);
					int clientId=resultSet.getInt(12);
					
					
					
					float radiusToShow=resultSet.getFloat(13);
					String unitsToShow=resultSet.getString(14);
					
					
					GarneTroUserZone z=new GarneTroUserZone(zoneId, iduser, Latitude, Longitude, RadiusInt, Name, Color, TypeInt, radiusToShow, unitsToShow);
					
					tdevice=new TreeDevice(elementId, parentId, clientId, z);
					
					break;
				
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
							
			resultSet.close();
			prest.close();
			

			
		} 
		catch(Exception e){
			logger.error(e.toString());
			e.printStackTrace();
			return null;
		}
		
		return tdevice;
	}
	

	
		
	/**
	 * Loads one zone-tree node by element id as a TreeGroup. Returns null when the node is missing
	 * or on failure.
	 */
	public TreeGroup getGroupBasicInfoZones(int groupElementId) {
		
		TreeGroup tg=null;
		
		try {
			String comando ="select  admin_zones_groups.element_id, admin_zones_groups.parent_id, admin_zones_groups.type, admin_zones_groups.user_id, admin_zones_groups.name "
					+ "from admin_zones_groups where ( admin_zones_groups.element_id=? );";
			PreparedStatement prest = conn.prepareStatement(comando);
			prest.setInt(1, groupElementId);
			
			ResultSet resultSet = prest.executeQuery();
			
			if (resultSet.next()) {
				
				
			
				int elementId = resultSet.getInt(1);
				int parentId = resultSet.getInt(2);
				int userId = resultSet.getInt(4);
				String name = resultSet.getString(5);
				
				
				tg=new TreeGroup(elementId, parentId, userId, name);
				
				
				

				resultSet.close();
				prest.close();
			}			
			
			return tg;
		
		} catch (Exception e) {
			return null;
		}	
	}
	

	
	
	/**
	 * Lists the group nodes directly under a zone-tree node. Failures are logged and the partial
	 * list returned.
	 */
	Vector getChildrenGroupsOfAGroupOfZonesTree(int parentElementId) {
		
		Vector cols = new Vector();
		
		try {
						
			String comando="select  admin_zones_groups.element_id, admin_zones_groups.parent_id, admin_zones_groups.type, admin_zones_groups.user_id, admin_zones_groups.name "
					+ "from admin_zones_groups where ( admin_zones_groups.parent_id=? and admin_zones_groups.type=?);";
						
			
			PreparedStatement prest = conn.prepareStatement(comando);
			prest.setInt(1, parentElementId);
			prest.setString(2, "group");
			
			
			ResultSet resultSet = prest.executeQuery();
			
			while (resultSet.next()) {
				try {
					
					
					int elementId=resultSet.getInt(1);					
					int userId=resultSet.getInt(4);
					String name = resultSet.getString(5);
					
					
					
					
					TreeGroup tg=new TreeGroup(elementId, parentElementId, userId, name);
					
					cols.addElement(tg);
					
					
				
				}
				catch(Exception e) {
					e.printStackTrace();
					logger.error(e.toString());
				}
			}
							
			resultSet.close();
			prest.close();
			

			
		} 
		catch(Exception e){
			e.printStackTrace();
			logger.error(e.toString());
		}
		
		
		
		return cols;
	}
	
	
	
	/**
	 * Lists the zone nodes directly under a zone-tree node, ordered by zone name, each wrapping
	 * its zone in a TreeDevice. The zone's own id comes from column 13.
	 */
	public Vector getChildrenZonesOfAGroup(int parentElementId) {
			
			Vector cols = new Vector();
			
			try {
				String comando="SELECT  zones.iduser, zones.latitude, zones.longitude, zones.radius, zones.name, zones.color, zones.isspecial, zones.specialzoneid, "
							+" zones.type, admin_zones_groups.element_id, admin_zones_groups.parent_id, admin_zones_groups.user_id ,zones.idzone, zones.radius_to_show, zones.units_to_show "
							+ "FROM admin_zones_groups join zones on zones.idzone=admin_zones_groups.zone_id where (admin_zones_groups.parent_id=? and admin_zones_groups.type=?) order by zones.name";
			
				
				PreparedStatement prest = conn.prepareStatement(comando);
				prest.setInt(1, parentElementId);
				prest.setString(2, "zone");
				
				
				ResultSet resultSet = prest.executeQuery();
				
				while (resultSet.next()) {
					try {
						
						int iduser = resultSet.getInt(1);		
						float Latitude = resultSet.getFloat(2);
						float Longitude = resultSet.getFloat(3);		
						Integer RadiusInt = resultSet.getInt(4);		
						String Name = resultSet.getString(5);		
						String Color = resultSet.getString(6);		
						Integer isspecialInteger = resultSet.getInt(7);		
						Integer specialzoneidInteger = resultSet.getInt(8);
						Integer TypeInt = resultSet.getInt(9);
						
						int elementId=resultSet.getInt(10);
						int userId=resultSet.getInt(12);
						
						
						int zoneId=resultSet.getInt(13);
						
						float radiusToShow=resultSet.getFloat(14);
						String unitsToShow=resultSet.getString(15);
						
						
						
						GarneTroUserZone z=new GarneTroUserZone(zoneId, iduser, Latitude, Longitude, RadiusInt, Name, Color, TypeInt, radiusToShow, unitsToShow);
						TreeDevice td=new TreeDevice(elementId, parentElementId, userId, z);
						cols.addElement(td);
						
					
					}
					catch(Exception e) {
						e.printStackTrace();
						logger.error(e.toString());
					}
				}
								resultSet.close();
								
								prest.close();
				

				
			} 
			catch(Exception e){
				e.printStackTrace();
				logger.error(e.toString());
			}
			
			
			
			return cols;
		}
	
	
	
	/**
	 * Same lookup as getGroupBasicInfoZones: one zone-tree node by element id, or null.
	 */
	public TreeGroup getGroupBasicZoneTreeInfo(int groupElementId) {
		
		TreeGroup tg=null;
		
		try {
			String comando ="select  admin_zones_groups.element_id, admin_zones_groups.parent_id, admin_zones_groups.type, admin_zones_groups.user_id, admin_zones_groups.name "
					+ "from admin_zones_groups where ( admin_zones_groups.element_id=? );";
			PreparedStatement prest = conn.prepareStatement(comando);
			prest.setInt(1, groupElementId);
			
			
			ResultSet resultSet = prest.executeQuery();
			
			if (resultSet.next()) {
				
				
			
				int elementId = resultSet.getInt(1);
				int parentId = resultSet.getInt(2);
				int userId = resultSet.getInt(4);
				String name = resultSet.getString(5);
				
				
				tg=new TreeGroup(elementId, parentId, userId, name);
				

				resultSet.close();
				prest.close();
			}			
			
			return tg;
		
		} catch (Exception e) {
			return null;
		}	
	}
	
		/**
		 * Adds a node to a user's zone tree and returns its element id, or null. zoneId ties a
		 * zone node to its zone.
		 */
		public Integer storeNewZoneGroupInTree(int parentId, String type, int userId, String zoneGroupName, int zoneId) {
		try {
			String str = "insert into admin_zones_groups (parent_id, type, user_id, name, zone_id) values (?,?,?,?,?)";
			int newElementId = -1;
			PreparedStatement prest = conn.prepareStatement(str, Statement.RETURN_GENERATED_KEYS );
			prest.setInt(1, parentId);
			prest.setString(2, type);
			prest.setInt(3, userId);
			prest.setString(4, zoneGroupName);
			prest.setInt(5, zoneId);
			prest.executeUpdate();
			
			
			
			 ResultSet rs = prest.getGeneratedKeys();
	            if (rs.next()){
	                newElementId=rs.getInt(1);
	            }
			
	        rs.close();
	        prest.close();
			
			if (newElementId == -1) {
				return null;
			}
			else {
				return new Integer(newElementId); 
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Deletes one zone-tree node by element id; its children are not touched.
	 */
	public boolean deleteZoneGroup(int elementId) {
		
		try {
			String str = "delete from admin_zones_groups where element_id=? ;";
			PreparedStatement prest = conn.prepareStatement(str);
			prest.setInt(1, elementId);
			prest.executeUpdate();
			prest.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}
	
	
	
/**
 * Renames a zone-tree node.
 */
public boolean editTreeZoneGroupName(int elementId, String newGroupZoneName) {
		
		try {
			String str = "update admin_zones_groups set name=? where element_id=? ;";
			PreparedStatement prest = conn.prepareStatement(str);
			prest.setString(1, newGroupZoneName);
			prest.setInt(2, elementId);
			prest.executeUpdate();
			prest.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
/**
 * Moves a zone-tree node under another parent. Its children move with it, because they still point
 * at it.
 */
public boolean editZoneTreeGroupParent(int elementId, int parentId) {
	
	try {
		String str = "update admin_zones_groups set parent_id=? where element_id=? ;";
		PreparedStatement prest = conn.prepareStatement(str);
		prest.setInt(1, parentId);
		prest.setInt(2, elementId);
		prest.executeUpdate();
		prest.close();
		return true;
	} catch (Exception e) {
		logger.error("Exception", e);
		return false;
	}
}

/**
 * Adds a zone node to the zone tree, with type fixed to "zone", and returns its element id or
 * null. The Integer arguments are unboxed when bound, so a null one throws and returns null.
 */
public Integer storeNewZoneInTreeZoneTable(Integer parentId, Integer clientId, String name, Integer zoneId) {
	
	try {
		String str = "insert into admin_zones_groups (admin_zones_groups.element_id, admin_zones_groups.parent_id, admin_zones_groups.type, admin_zones_groups.user_id, admin_zones_groups.name, admin_zones_groups.zone_id) values (NULL,?,?,?,?,?)";
		
		int newElementId = -1;
		PreparedStatement prest = conn.prepareStatement(str, Statement.RETURN_GENERATED_KEYS);
		prest.setInt(1, parentId);
		prest.setString(2, "zone");
		prest.setInt(3, clientId);
		prest.setString(4, name);
		prest.setInt(5, zoneId);
		prest.executeUpdate();
		
		 ResultSet rs = prest.getGeneratedKeys();
         if (rs.next()){
             newElementId=rs.getInt(1);
         }
		
     rs.close();
     prest.close();
		
		if (newElementId == -1) {
			return null;
		}
		else {
			return new Integer(newElementId); 
		}
		
		
		
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}				
			
	
	
}



/**
 * Moves and renames the zone-tree node of a zone, matched by zone_id rather than by element id.
 */
public boolean updateZoneInGroupTreeZone(int zoneId, int parentId, String name) {
	
	try {
		String str = "update admin_zones_groups set parent_id=?,name=? where zone_id=? ;";
		PreparedStatement prest = conn.prepareStatement(str);
		prest.setInt(1, parentId);
		prest.setString(2, name);
		prest.setInt(3, zoneId);
		prest.executeUpdate();
		prest.close();
		return true;
	} catch (Exception e) {
		e.printStackTrace();
		logger.error("Exception", e);
		return false;
	}
}

/**
 * Deletes a user's whole zone tree, groups and zone nodes alike.
 */
public boolean deleteZoneGroupByUser(int userId) {
	
	try {
		String str = "delete from admin_zones_groups where user_id=? ;";
		PreparedStatement prest = conn.prepareStatement(str);
		prest.setInt(1, userId);
		prest.executeUpdate();
		prest.close();
		return true;
	} catch (Exception e) {
		e.printStackTrace();
		e.printStackTrace();
		logger.error("Exception", e);
		return false;
	}
}

/**
 * Deletes the zone-tree node of a zone, matched by zone_id.
 */
public boolean deleteZoneGroupByZoneId(int zoneId) {
	
	try {
		String str = "delete from admin_zones_groups where zone_id=? ;";
		PreparedStatement prest = conn.prepareStatement(str);
		prest.setInt(1, zoneId);
		prest.executeUpdate();
		prest.close();
		return true;
	} catch (Exception e) {
		e.printStackTrace();
		logger.error("Exception", e);
		return false;
	}
}


/**
 * Lists a user's event reminders with the device nick, ordered by event_date_time descending.
 * devices is left joined, so a reminder whose device no longer exists is still listed, with a null
 * nick.
 */
public Vector getEventRemindersForAUser(int userId) {
	
	try{
	
		String comando="select device_reminders.id,"+
				"device_reminders.device_id,"+
				"device_reminders.user_id,"+
				"device_reminders.event_name,"+
				"device_reminders.event_info,"+
				"device_reminders.event_date_time,"+
				"device_reminders.hours_in_advance,"+
				"device_reminders.compare_time,"+
				"device_reminders.addresses,"+
				"device_reminders.current_status,"+
				"device_reminders.notification_status,"+
				"devices.nick"+
				" from device_reminders left join devices on (device_reminders.device_id = devices.iddevice)"+
				" where ( device_reminders.user_id=? ) order by device_reminders.event_date_time desc";
				
		
		PreparedStatement prest = conn.prepareStatement(comando);
		prest.setInt(1, userId);
		
		Vector deviceEventReminders=new Vector();
		
		ResultSet resultSet = prest.executeQuery();
		while (resultSet.next()) {
			
			try {
			
			int id=resultSet.getInt(1);
			int deviceId=resultSet.getInt(2);
			
			String eventName=resultSet.getString(4);
			String eventInfo=resultSet.getString(5);
			String eventDateTime=resultSet.getString(6);
			int hours_in_advance=resultSet.getInt(7);
			long compareTime=resultSet.getLong(8);
			String addresses=resultSet.getString(9);
			String currentStatus=resultSet.getString(10);
			String notification_status=resultSet.getString(11);
			
			String deviceNick=resultSet.getString(12);
			
			DeviceEventReminder deviceEventReminder=new DeviceEventReminder(id, deviceId, deviceNick, userId, eventName, eventInfo, eventDateTime, hours_in_advance, compareTime, addresses, currentStatus, notification_status);
			
			deviceEventReminders.add(deviceEventReminder);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		resultSet.close();
		prest.close();
		

		return deviceEventReminders;
		
	}
	
	catch(Exception e)
	{
		e.printStackTrace();
		return null;
	}
	
}


/**
 * Lists reminders due for one message distributor: both statuses match, compare_time is at or
 * before now, and the device is on that distributor. The distributor test is on the joined devices
 * row, so a reminder without a device is left out despite the left join. The objects take both
 * statuses from the arguments, which equal the columns under the filter.
 */
public Vector getPendingEventReminders(int distributorId, long nowInMillis, String currentStatus, String notificationStatus) {
		
		try{
		
			String comando="select device_reminders.id,"+
					"device_reminders.device_id,"+
					"device_reminders.user_id,"+
					"device_reminders.event_name,"+
					"device_reminders.event_info,"+
					"device_reminders.event_date_time,"+
					"device_reminders.hours_in_advance,"+
					"device_reminders.compare_time,"+
					"device_reminders.addresses,"+
					"device_reminders.current_status,"+
					"device_reminders.notification_status,"+
					"devices.nick"+
					" from device_reminders left join devices on (device_reminders.device_id = devices.iddevice)"+
					" where ( device_reminders.current_status=? AND device_reminders.compare_time <=? AND devices.messageDistributor=? AND device_reminders.notification_status=?)";
					
			
			PreparedStatement prest = conn.prepareStatement(comando);
			prest.setString(1, currentStatus);
			// compare_time <= now makes a reminder due once its stored compare time is reached.
			// Example: a compare time of 5000 is due for nowInMillis 5000 and any later value.
			prest.setLong(2, nowInMillis);
			prest.setInt(3, distributorId);
			prest.setString(4, notificationStatus);
			
			
			Vector deviceEventReminders=new Vector();
			
			ResultSet resultSet = prest.executeQuery();
			while (resultSet.next()) {
				
				try {
					
				
				int id=resultSet.getInt(1);
				int deviceId=resultSet.getInt(2);
				
				int userid=resultSet.getInt(3);
				
				
				String eventName=resultSet.getString(4);
				String eventInfo=resultSet.getString(5);
				String eventDateTime=resultSet.getString(6);
				int hours_in_advance=resultSet.getInt(7);
				long compareTime=resultSet.getLong(8);
				String addresses=resultSet.getString(9);
				
				String deviceNick=resultSet.getString(12);
				
				DeviceEventReminder deviceEventReminder=new DeviceEventReminder(id, deviceId, deviceNick, userid, eventName, eventInfo, eventDateTime, hours_in_advance, compareTime, addresses, currentStatus, notificationStatus);
				
				deviceEventReminders.add(deviceEventReminder);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			
	
			
			resultSet.close();
			prest.close();
			

			return deviceEventReminders;
			
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
}







		/**
		 * Sets a reminder's current status. A status other than the one passed to
		 * getPendingEventReminders takes the reminder out of that list.
		 */
		public boolean updateReminderStatus(int reminderId, String status) {
	
		try {
			String str = "update device_reminders set current_status=?  where (id=?)";
		
			logger.debug(str);
			
			PreparedStatement prest = conn.prepareStatement(str);
			
			
			prest.setString(1, status);	
			prest.setInt(2, reminderId);
			
			
			
			prest.executeUpdate();
			prest.close();
		
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		return true;
	}		




	
	/**
	 * Lists a user's reminders for one device, newest event_date_time first.
	 */
	public Vector getEventRemindersForAUserOnADevice(int userId, int deviceId) {
		
		try{
		
			String comando="select device_reminders.id,"+
					"device_reminders.device_id,"+
					"device_reminders.user_id,"+
					"device_reminders.event_name,"+
					"device_reminders.event_info,"+
					"device_reminders.event_date_time,"+
					"device_reminders.hours_in_advance,"+
					"device_reminders.compare_time,"+
					"device_reminders.addresses,"+
					"device_reminders.current_status,"+
					"device_reminders.notification_status,"+
					"devices.nick"+
					" from device_reminders left join devices on (device_reminders.device_id = devices.iddevice)"+
					" where ( device_reminders.user_id=? and device_reminders.device_id=?) order by device_reminders.event_date_time desc";
					
			
			PreparedStatement prest = conn.prepareStatement(comando);
			prest.setInt(1, userId);
			prest.setInt(2, deviceId);
			
			Vector deviceEventReminders=new Vector();
			
			ResultSet resultSet = prest.executeQuery();
			while (resultSet.next()) {
				
				try {
				
				int id=resultSet.getInt(1);
					
				String eventName=resultSet.getString(4);
				String eventInfo=resultSet.getString(5);
				String eventDateTime=resultSet.getString(6);
				int hours_in_advance=resultSet.getInt(7);
				long compareTime=resultSet.getLong(8);
				String addresses=resultSet.getString(9);
				String currentStatus=resultSet.getString(10);
				String notification_status=resultSet.getString(11);
				
				String deviceNick=resultSet.getString(12);
				
				DeviceEventReminder deviceEventReminder=new DeviceEventReminder(id, deviceId, deviceNick, userId, eventName, eventInfo, eventDateTime, hours_in_advance, compareTime, addresses, currentStatus, notification_status);
				
				deviceEventReminders.add(deviceEventReminder);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			resultSet.close();
			prest.close();
			

			return deviceEventReminders;
			
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
	}
	
	
	
	
	/**
	 * Loads one reminder by id with its device nick. Returns null when the reminder is missing,
	 * its row fails to map, or the query fails.
	 */
	public DeviceEventReminder getEventReminder(int reminderId) {
		
		try{
		
			String comando="select device_reminders.id,"+
					"device_reminders.device_id,"+
					"device_reminders.user_id,"+
					"device_reminders.event_name,"+
					"device_reminders.event_info,"+
					"device_reminders.event_date_time,"+
					"device_reminders.hours_in_advance,"+
					"device_reminders.compare_time,"+
					"device_reminders.addresses,"+
					"device_reminders.current_status,"+
					"device_reminders.notification_status,"+
					"devices.nick"+
					" from device_reminders left join devices on (device_reminders.device_id = devices.iddevice)"+
					" where ( device_reminders.id=? )";
					
			
			PreparedStatement prest = conn.prepareStatement(comando);
			prest.setInt(1, reminderId);
			
			
			
			ResultSet resultSet = prest.executeQuery();
			
			DeviceEventReminder deviceEventReminder=null;
			
			while (resultSet.next()) {
				
				try {
				
				
					
				int id=resultSet.getInt(1);
				int deviceId=resultSet.getInt(2);
				int userId=resultSet.getInt(3);
				
				String eventName=resultSet.getString(4);
				String eventInfo=resultSet.getString(5);
				String eventDateTime=resultSet.getString(6);
				int hours_in_advance=resultSet.getInt(7);
				long compareTime=resultSet.getLong(8);
				String addresses=resultSet.getString(9);
				String currentStatus=resultSet.getString(10);
				String notification_status=resultSet.getString(11);
				
				String deviceNick=resultSet.getString(12);
				
				deviceEventReminder=new DeviceEventReminder(id, deviceId, deviceNick, userId, eventName, eventInfo, eventDateTime, hours_in_advance, compareTime, addresses, currentStatus, notification_status);
				
				
				break;
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			resultSet.close();
			prest.close();
			

			return deviceEventReminder;
			
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
	}
	
	
	
	/**
	 * Rewrites all of a reminder's fields except notification_status. Returns true only when the
	 * driver reports exactly one row updated.
	 */
	public boolean editDeviceEventReminder(int id, String eventName, 
			String eventInfo,
			String eventDateTime,
			int hours_in_advance,
			long compareTime,
			String addressesString,
			String current_status) {
		
		try {
			
			String comando="update device_reminders set event_name=?, event_info=? , event_date_time=?, hours_in_advance=?, compare_time=?, addresses=?, current_status=?   where (id=?)";
			PreparedStatement prest = conn.prepareStatement(comando);
        
			prest.setString(1, eventName);
			prest.setString(2, eventInfo);
			prest.setString(3, eventDateTime);
			prest.setInt(4, hours_in_advance);
			prest.setLong(5, compareTime);
			prest.setString(6, addressesString);
			prest.setString(7, current_status);
			prest.setInt(8, id);
			
			int rc = prest.executeUpdate();
			
			prest.close();
			
			if (rc==1) {
				return true;
			}
			else {
				return false;
			}
			} catch (Exception e) {
				logger.error("Exception", e);
				return false;
			}	
	}


	
	




	/**
	 * Adds a reminder with store_until 0. Returns true when the insert ran; the new id is not
	 * returned.
	 */
	public boolean storeNewDeviceEventReminder(int deviceId, int userId, String eventName, String eventInfo, String eventDateTime, int hoursInAdvance, long compareTime, String addresses, String currentStatus,String notificationStatus)
	{
		boolean result = false;
		try
		{
			String update = "insert into device_reminders (id, device_id, user_id, event_name, event_info, event_date_time, hours_in_advance, " +
					"compare_time, addresses, current_status, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,0)";

			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, userId);
			s.setString(3, eventName);
			s.setString(4, eventInfo);
			s.setString(5, eventDateTime);
			s.setInt(6, hoursInAdvance);
			s.setLong(7, compareTime);
			s.setString(8, addresses);
			s.setString(9, currentStatus);
			s.setString(10, notificationStatus);

			s.executeUpdate();
			s.close();

			result = true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}

		return result;
	}

	/**
	 * Deletes a reminder. Failures return false without logging.
	 */
	public boolean deleteDeviceEventReminder(int id)
	{
		boolean result = false;
		try
		{
			String update = "delete from device_reminders where (id=?)";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, id);
			s.executeUpdate();
			s.close();
			result = true;
		}
		catch (Exception e)
		{
		}
		return result;
	}

	/**
	 * Lists a customer's external maps. A row that fails to map is logged and skipped.
	 */
	public Vector getCustomerExternalMaps(int customerId)
	{
		Vector maps = new Vector();

		try
		{
			String comando = "select external_maps.id,external_maps.customer_id,external_maps.name,external_maps.url from external_maps where (external_maps.customer_id=?)";

			PreparedStatement ps = conn.prepareStatement(comando);
			ps.setInt(1, customerId);
			ResultSet r = ps.executeQuery();
			ExternalMap map = null;
			while (r.next())
			{
				try
				{
					int id = r.getInt(1);
					String name = r.getString(3);
					String url = r.getString(4);
					map = new ExternalMap(id, name, customerId, url);
					maps.addElement(map);
				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
			r.close();
			ps.close();

			return maps;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Lists the special reports a customer may use that fit a device model. Reports with model_id
	 * 0 apply to every model, so they are returned alongside those for deviceModel.
	 */
	public Vector getCustomerSpecialReports(int customerId, int deviceModel)
	{
		Vector customerReports = new Vector();

		try
		{
			String comando = "select special_reports.id,special_reports.model_id,special_reports.unique_name,special_reports.show_name,special_reports.description from special_reports_customers join special_reports on special_reports_customers.report_id=special_reports.id where (special_reports_customers.customer_id=? AND ( (special_reports.model_id=0 ) OR (special_reports.model_id=?) ) )";

			PreparedStatement ps = conn.prepareStatement(comando);
			ps.setInt(1, customerId);
			ps.setInt(2, deviceModel);
			ResultSet r = ps.executeQuery();
			SpecialReport specialReport = null;
			while (r.next())
			{
				try
				{
					int id = r.getInt(1);
					int modelId = r.getInt(2);
					String name = r.getString(3);
					String showName = r.getString(4);
					String description = r.getString(5);
					try
					{
						specialReport = new SpecialReport(id, modelId, name, showName, description);
					}
					catch (Exception x)
					{
						logger.error("Exception", x);
						continue;
					}
					customerReports.addElement(specialReport);
				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
			r.close();
			ps.close();

			return customerReports;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Adds a resource value to a device's history only when that exact device, name and value
	 * combination is not already there, so the history keeps the first time each distinct value
	 * was seen. Example: reporting values A, B, A leaves two rows, for A and B.
	 */
	public boolean insertDeviceUsedResource_History(int deviceId, String resourceName, String resourceValue, String timeText, long timeMillis)
	{
		boolean result = false;
		try
		{
			String update = "insert into device_resources_history (device_id, resource_name, resource_value, time_text, time_millis) " +
					"select ?,?,?,?,? from dual where not exists " +
					"(select * from device_resources_history where (device_id=? and resource_name=? and resource_value=?))";

			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setString(2, resourceName);
			s.setString(3, resourceValue);
			s.setString(4, timeText);
			s.setLong(5, timeMillis);
			s.setInt(6, deviceId);
			s.setString(7, resourceName);
			s.setString(8, resourceValue);
			s.executeUpdate();
			s.close();

			result = true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}

		return result;
	}

	/**
	 * Keeps the latest value of each resource per device: a new key inserts, and an existing key
	 * has its value and times overwritten.
	 */
	public boolean insertDeviceUsedResource_Current(int deviceId, String resourceName, String resourceValue, String timeText, long timeMillis)
	{
		boolean result = false;
		try
		{
			String update = "insert into device_resources_current (device_id, resource_name, resource_value, time_text, time_millis) values(?,?,?,?,?) " +
					"ON DUPLICATE KEY UPDATE resource_value=?,time_text=?,time_millis=?";

			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setString(2, resourceName);
			s.setString(3, resourceValue);
			s.setString(4, timeText);
			s.setLong(5, timeMillis);
			s.setString(6, resourceValue);
			s.setString(7, timeText);
			s.setLong(8, timeMillis);
			s.executeUpdate();
			s.close();

			result = true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}

		return result;
	}

	/**
	 * Counts devices on a distributor whose service status id is 2 or 9; devices without a service
	 * fail the IN test. COUNT returns one row, so the trailing 0 is reached only when no row came
	 * back. null means a failure.
	 */
	public Integer getActiveServicesOnLogger(int groupId)
	{
		String comando = "select count(devices.iddevice) from devices left join admin_services on devices.service_id=admin_services.id " +
				"where (devices.messagedistributor=? and admin_services.status_id IN (2,9));";
		logger.debug(comando);
		ResultSet r = null;
		PreparedStatement p = null;
		try
		{
			p = conn.prepareStatement(comando);
			p.setInt(1, groupId);
			r = p.executeQuery();
			if (r.next())
			{
				return r.getInt(1);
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
		return 0;
	}

	/**
	 * Lists a customer's device failures recorded before compareTime, newest first, for devices
	 * whose service status type is 'active'. The status test in WHERE drops devices without a
	 * service despite the left joins. Each DeviceFailure carries its device, service and status,
	 * the client's names and the domain.
	 */
	public Vector getCustomerDeviceFailures(long compareTime, int customerId)
	{
		PreparedStatement ps = null;
		ResultSet r = null;
		Vector events = new Vector();
		try
		{
			String comando = "";
			String orderBy = "current_device_failures.event_time_millis desc";

			comando = "select  "
					+ "current_device_failures.id,"
					+ "current_device_failures.device_id,"
					+ "current_device_failures.failure_type,"
					+ "current_device_failures.event_time_millis,"
					+ "current_device_failures.attended,"
					+ "devices.nick,"
					+ "models.model,"
					+ "clients.clientid,"
					+ "clients.name,"
					+ "clients.lastname,"
					+ "current_device_failures.admin_user, "
					+ "admin_services.id, "
					+ "admin_services.customer_id, "
					+ "admin_services.name, "
					+ "admin_services.status_id, "
					+ "admin_services.time_millis_utc, "
					+ "admin_services.comments, "
					+ "admin_service_status_options.id, "
					+ "admin_service_status_options.name, "
					+ "admin_service_status_options.lang_key, "
					+ "devices.model,"
					+ "devices.messageDistributor,"
					+ "devices.color, "
					+ "admin_services.paid_until, "
					+ "admin_services.suspend_after_n_hours, "
					+ " admin_domains.domainName, "
					+ "devices.serial_number_type, "
					+ "devices.serial_number, "
					+ "clients.alias, "
					+ "devices.sub_model, "
					+ " admin_service_status_options.status_type "
					+ " from current_device_failures "
					+ "join devices on current_device_failures.device_id=devices.iddevice "
					+ " left join clients on devices.userid=clients.clientId "
					+ " left join models on devices.model=models.idModel "
					+ " left join admin_services on devices.service_id=admin_services.id "
					+ "left join admin_service_status_options on admin_services.status_id=admin_service_status_options.id "
					+ "left join admin_domains on clients.domainId=admin_domains.domainId "
					+ "where ( "
					+ "devices.userid=? and current_device_failures.event_time_millis <? and "
					+ "(admin_service_status_options.status_type ='active' ) "
					+ ") order by " + orderBy;
			ps = conn.prepareStatement(comando);
			ps.setInt(1, customerId);
			ps.setLong(2, compareTime);
			r = ps.executeQuery();
			DeviceFailure event = null;
			while (r.next())
			{
				try
				{
					int id = r.getInt(1);
					int deviceId = r.getInt(2);
					String failureType = r.getString(3);
					long eventTimeMillis = r.getLong(4);
					boolean attended = r.getBoolean(5);
					String deviceName = r.getString(6);
					String deviceModel = r.getString(7);
					int clientId = r.getInt(8);
					// The client name joins first and last name with a space; a null part becomes
					// the text "null".
					String clientName = r.getString(9) + " " + r.getString(10);
					int adminUser = r.getInt(11);
					int serviceId = r.getInt(12);
					String serviceName = r.getString(14);
					int serviceStatusIdValue = r.getInt(15);
					long serviceStatusTimeValue = r.getLong(16);
					String serviceStatusCommentsValue = r.getString(17);
					String serviceStatusNameValue = r.getString(19);
					String serviceStatusLangKeyValue = r.getString(20);
					int modelId = r.getInt(21);
					int messageDistributor = r.getInt(22);
					String color = r.getString(23);
					long paidUntil = r.getLong(24);
					int suspendAfterNHours = r.getInt(25);
					String domainName = r.getString(26);
					String serialNumberType = r.getString(27);
					String serialNumber = r.getString(28);
					String alias = r.getString(29);
					String subModel = r.getString(30);
					String statusType = r.getString(31);

					DeviceInfo deviceInfo = new DeviceInfo(deviceId, serviceId, clientId, modelId, messageDistributor, deviceName, color, deviceModel,
							serialNumberType, serialNumber, subModel);

					AdminServiceStatus serviceStatusObject = new AdminServiceStatus(serviceStatusIdValue, serviceStatusNameValue, serviceStatusLangKeyValue,
							serviceStatusTimeValue, serviceStatusCommentsValue, "", "", statusType);

					// The service's customer is the customerId argument rather than column 13.
					AdminService service = new AdminService(serviceId, serviceName, customerId, serviceStatusObject, deviceInfo, paidUntil, suspendAfterNHours);

					deviceInfo.setServiceInfo(service);

					event = new DeviceFailure(id, deviceInfo, failureType, eventTimeMillis, attended, clientId, clientName, alias, adminUser, domainName);

					events.add(event);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			try
			{
				ps.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				r.close();
			}
			catch (Exception e)
			{
			}
			return events;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			try
			{
				ps.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				r.close();
			}
			catch (Exception e)
			{
			}
			return null;
		}
	}


	/**
	 * Loads one service with its device, status and plan. devices is left joined, so a service
	 * with no device still loads, with device id 0. If several devices used the service, only the
	 * first row is read.
	 */
	public AdminService getServiceInfo(int serviceId)
	{
		ResultSet r = null;
		PreparedStatement s = null;
		try
		{
			String comando = " SELECT admin_services.id, admin_services.customer_id, admin_services.name, admin_services.status_id, admin_services.time_millis_utc," +
					" admin_services.comments, devices.iddevice, devices.model, devices.nick, devices.color, " +
					"models.model, admin_service_status_options.id, admin_service_status_options.name, admin_service_status_options.lang_key, " +
					"devices.messageDistributor, admin_services.paid_until, admin_services.suspend_after_n_hours,  devices.serial_number_type, " +
					"devices.serial_number, devices.sub_model,  admin_service_status_options.status_type, admin_services.plan_id," +
					"admin_billing_plans.uuid,admin_billing_plans.plan_name,admin_billing_plans.is_autopay " +
					"from admin_services  " +
					"left join devices on admin_services.id=devices.service_id " +
					"left join models on devices.model=models.idModel " +
					"left join admin_service_status_options on admin_services.status_id=admin_service_status_options.id " +
					"left join admin_billing_plans on admin_services.plan_id=admin_billing_plans.id " +
					"where (admin_services.id=?);";

			s = conn.prepareStatement(comando);
			s.setInt(1, serviceId);

			AdminService service = null;
			DeviceInfo deviceInfo = null;
			AdminServiceStatus status = null;
			r = s.executeQuery();
			if (r.next())
			{
				int id = r.getInt(1);
				int customerId = r.getInt(2);
				String serviceName = r.getString(3);
				int statusId = r.getInt(4);
				long statusTime = r.getLong(5);
				String comments = r.getString(6);
				int deviceId = r.getInt(7);
				int modelId = r.getInt(8);
				String nick = r.getString(9);
				String color = r.getString(10);
				String modelName = r.getString(11);

				String statusName = r.getString(13);
				String statusLangKey = r.getString(14);
				int messageDistributor = r.getInt(15);
				long paidUntil = r.getLong(16);
				int suspendAfterNHours = r.getInt(17);
				String serialNumberType = r.getString(18);
				String serialNumber = r.getString(19);
				String subModel = r.getString(20);

				String statusType = r.getString(21);

				int planId = r.getInt(22);
				String planUuid = r.getString(23);
				String planName = r.getString(24);
				boolean isAutoPay = r.getBoolean(25);

				deviceInfo = new DeviceInfo(deviceId, serviceId, customerId, modelId, messageDistributor, nick, color, modelName, serialNumberType, serialNumber, subModel);
				status = new AdminServiceStatus(statusId, statusName, statusLangKey, statusTime, comments, "", "",statusType);
				service = new AdminService(id, serviceName, customerId, status, deviceInfo, paidUntil, suspendAfterNHours);

				BillingPlan plan = new BillingPlan(planId, planUuid, planName, isAutoPay);
				service.setBillingPlan(plan);
				r.close();
				s.close();
			}
			return service;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				r.close();
				s.close();
			}
			catch (Exception x)
			{
				x.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Lists the distinct model ids among a customer's devices, skipping 0. Returns null on
	 * failure.
	 */
	public ArrayList<Integer> getCustomerModelIds(int customerId)
	{
		PreparedStatement ps = null;
		ResultSet r = null;
		ArrayList objects = new ArrayList();
		try
		{
			String comando = "";
			comando = "select distinct devices.model from devices "
					+ " where ( "
					+ "devices.userid=?  "
					+ "); ";

			ps = conn.prepareStatement(comando);
			ps.setInt(1, customerId);
			r = ps.executeQuery();
			Integer modelId = null;
			while (r.next())
			{
				try
				{
					int id = r.getInt(1);
					if (id != 0)
					{
						modelId = Integer.valueOf(id);
						objects.add(modelId);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return objects;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
		finally
		{
			try
			{
				ps.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				r.close();
			}
			catch (Exception e)
			{
			}
		}
	}


	/**
	 * Marks a client as having accepted the terms; returns false unless exactly one row changed.
	 * storeLegalTermsInformationClient records the time and IP of the acceptance.
	 */
	public boolean editClientTermsAndConditions(int clientId)
	{
		try
		{
			String comando = "update clients set accepted_terms_of_use=1 where (clientId=?)";

			PreparedStatement s = conn.prepareStatement(comando, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, clientId);
			int rows = s.executeUpdate();
			s.close();
			if (rows != 1)
			{
				return false;
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}


	/**
	 * Records the time and IP of a client's acceptance. date is a Long unboxed when bound, so null
	 * fails and returns false.
	 */
	public boolean storeLegalTermsInformationClient(int clientId, Long date, String dateText, String ip)
	{
		try
		{
			String update = "insert into legal_terms_info (id_client,date_millis, date_text, ip) values (?,?,?,?)";

			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, clientId);
			s.setLong(2, date);
			s.setString(3, dateText);
			s.setString(4, ip);
			s.executeUpdate();
			s.close();

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}

	}


	/**
	 * Deletes device transactions sent before compareTime. true only means no exception occurred.
	 */
	public boolean deleteOldDeviceTransactions(long compareTime)
	{
		boolean deleted = false;

		try
		{
			String update = "delete from devicetransactions where (sendtime<?)";

			PreparedStatement s = conn.prepareStatement(update);
			s.setLong(1, compareTime);
			s.executeUpdate();
			s.close();
			deleted = true;
		}
		catch (Exception e)
		{
		}

		return deleted;
	}


	/**
	 * Deletes support-area emergency events whose event time is before compareTime.
	 */
	public boolean deleteOldDeviceAlertsForSupportArea(long compareTime)
	{
		boolean deleted = false;

		try
		{
			String update = "delete from emergency_events_for_support_area where (event_time_millis<?)";

			PreparedStatement s = conn.prepareStatement(update);
			s.setLong(1, compareTime);
			s.executeUpdate();
			s.close();
			deleted = true;
		}
		catch (Exception e)
		{
		}

		return deleted;
	}

	/**
	 * Deletes emergency calls queued before compareTime.
	 */
	public boolean deleteOldEmergencyCalls(long compareTime)
	{
		boolean deleted = false;

		try
		{
			String update = "delete from emergency_calls where (time_queued_millis<?)";

			PreparedStatement s = conn.prepareStatement(update);
			s.setLong(1, compareTime);
			s.executeUpdate();
			s.close();
			deleted = true;
		}
		catch (Exception e)
		{
		}

		return deleted;
	}

	/**
	 * Deletes user emergency events whose event time is before compareTime.
	 */
	public boolean deleteOldDeviceAlerts(long compareTime)
	{
		boolean deleted = false;

		try
		{
			String update = "delete from emergency_events where (event_time_millis<?)";

			PreparedStatement s = conn.prepareStatement(update);
			s.setLong(1, compareTime);
			s.executeUpdate();
			s.close();
			deleted = true;
		}
		catch (Exception e)
		{
		}

		return deleted;
	}

	/**
	 * Deletes access log entries older than compareTime.
	 */
	public boolean deleteOldLogHistory(long compareTime)
	{
		boolean deleted = false;

		try
		{
			String update = "delete from log_history where (time_millis<?)";

			PreparedStatement s = conn.prepareStatement(update);
			s.setLong(1, compareTime);
			s.executeUpdate();
			s.close();
			deleted = true;
		}
		catch (Exception e)
		{
		}

		return deleted;
	}

	/**
	 * Queues an outgoing email row for a customer; the id column is sent as NULL so the table
	 * assigns it. Returns true when the insert ran; failures are only printed.
	 */
	public boolean insertEmail(int customerId, String mailerName, String secondaryIdType, int secondaryId, String messageType, String addresses, long queueTimeMillis, String queueTimeText, String currentStatus, int attempts, long statusTimeMillis, String statusTimeText, String subject, String content)
	{
		boolean inserted = false;
		try
		{
			String update = "insert into admin_customer_emails (id, mailer_name, customer_id, secondary_id_type, secondary_id, message_type, addresses, queue_time_millis, queue_time_text,current_status,attempts,status_time_millis,status_time_text,subject,content ) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			PreparedStatement p = conn.prepareStatement(update);
			p.setString(1, mailerName);
			p.setInt(2, customerId);
			p.setString(3, secondaryIdType);

			p.setInt(4, secondaryId);
			p.setString(5, messageType);
			p.setString(6, addresses);
			p.setLong(7, queueTimeMillis);
			p.setString(8, queueTimeText);
			p.setString(9, currentStatus);
			p.setInt(10, attempts);
			p.setLong(11, statusTimeMillis);
			p.setString(12, statusTimeText);
			p.setString(13, subject);
			p.setString(14, content);
			p.executeUpdate();
			p.close();
			inserted = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return inserted;
	}

	// Returns the most recent resource whose value starts with the given prefix
	public ResourceInfo getResourseInfoByNameAndValue_like(String name,String value)
	{
		// value is bound with a trailing %, so a % or _ inside value also acts as a wildcard. The
		// query text is printed to standard output on every call.
		ResultSet r = null;
		PreparedStatement s = null;
		try
		{
			String comando = " SELECT device_resources_current.device_id, device_resources_current.resource_name, device_resources_current.resource_value, device_resources_current.time_millis from device_resources_current  where (device_resources_current.resource_name=? AND device_resources_current.resource_value like ?) order by device_resources_current.time_millis DESC;";
			System.out.println("EL COMANDO ES "+comando);
			s = conn.prepareStatement(comando);
			s.setString(1, name);
			s.setString(2,value+"%");

			ResourceInfo info = null;
			r = s.executeQuery();
			// Only this first row is read. The finally block still closes both objects after this
			// early return.
			if (r.next())
			{
				int deviceId = r.getInt(1);
				String resourceName = r.getString(2);
				String resourceValue = r.getString(3);
				long timeMillis = r.getLong(4);
				info = new ResourceInfo(deviceId, resourceName, resourceValue, timeMillis);
				return info;
			}
			return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			try
			{
				r.close();
				s.close();
			}
			catch (Exception x)
			{
				x.printStackTrace();
			}
		}
	}

	/**
	 * Adds a driver unless any driver, of any customer, already has this code. The NOT EXISTS
	 * check ignores customer_id, so a code taken by another customer blocks the insert. Returns
	 * true when the statement ran, whether or not a row was added.
	 */
	public boolean insertDriverIfNotExists(int customerId, String code,String name)
	{
		boolean result = false;

		try
		{
			String update = "insert into drivers (customer_id, code,name) select ?,?,? from dual where not exists (select * from drivers where (code=?))";

			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, customerId);
			s.setString(2, code);
			s.setString(3,name);
			s.setString(4,code);
			s.executeUpdate();
			s.close();
			result = true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}

		return result;
	}

	public boolean editDriver(int id, String name)
	{
		// The flag is true whenever the update ran, even if no driver had this id.
		boolean deleted = false;

		try
		{
			// The row is matched by id only, with no customer check, unlike deleteDriver.
			String update = "update drivers set name=? where (id=?)";

			PreparedStatement s = conn.prepareStatement(update);
			s.setString(1, name);
			s.setInt(2, id);
			s.executeUpdate();
			s.close();
			deleted = true;
		}
		catch (Exception e)
		{
		}

		return deleted;
	}


	/**
	 * Deletes a driver only when it belongs to the given customer. Returns true when the statement
	 * ran.
	 */
	public boolean deleteDriver(int id,int customer_id)
	{
		boolean deleted = false;

		try
		{
			String update = "delete from drivers where (id=? and customer_id=?)";

			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, id);
			s.setInt(2,customer_id);
			s.executeUpdate();
			s.close();
			deleted = true;
		}
		catch (Exception e)
		{
		}

		return deleted;
	}





    /**
     * gets the drivers of a customer
     * @param customer_id
     * @return
     */
    public ArrayList<Driver> getCustomerDrivers(int customer_id) {
        // Lists a customer's drivers ordered by name. A row failure is printed and skipped; a
        // query failure returns null. Driver's constructor takes the name before the code, the
        // reverse of the column order.
        ArrayList<Driver> ibuttons = new ArrayList<Driver>();
        ResultSet rs = null;
        PreparedStatement pst = null;
        try {
            String comando = "";
            comando = "select " +
                    "drivers.id,drivers.customer_id,drivers.code,drivers.name" +
                    " from drivers" +
                    " where ( drivers.customer_id=?)" +
                    " order by drivers.name";
            pst = conn.prepareStatement(comando);
            pst.setInt(1, customer_id);
            Driver info = null;
            rs = pst.executeQuery();
            while (rs.next()) {
                try {
                    int id = rs.getInt(1);
                    String code = rs.getString(3);
                    String name = rs.getString(4);
                    info = new Driver(id, customer_id, name, code);
                    ibuttons.add(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                rs.close();
            } catch (Exception e) {
            }
            try {
                pst.close();
            } catch (Exception e) {
            }
        }
        return ibuttons;
    }

    /**
     * gets a driver by id
     * @param driver_id
     * @return
     */
    public Driver getDriverById(int driver_id) {
        // Returns on the first row that maps; the finally block closes both objects before the
        // value reaches the caller.
        ResultSet rs = null;
        PreparedStatement pst = null;
        try {
            String comando = "";
            comando = "select " +
                    "drivers.id,drivers.customer_id,drivers.code,drivers.name" +
                    " from drivers" +
                    " where ( drivers.id=?)";
            pst = conn.prepareStatement(comando);
            pst.setInt(1, driver_id);
            Driver info = null;
            rs = pst.executeQuery();
            while (rs.next()) {
                try {
                    int customer_id = rs.getInt(2);
                    String code = rs.getString(3);
                    String name = rs.getString(4);
                    info = new Driver(driver_id, customer_id, name, code);
                    return info;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                rs.close();
            } catch (Exception e) {
            }
            try {
                pst.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * gets a driver by its code
     * @param code
     * @return
     */
    public Driver getDriverByCode(String code) {
        // insertDriverIfNotExists refuses a second driver with the same code, so the first row
        // that maps is the one returned.
        ResultSet rs = null;
        PreparedStatement pst = null;
        try {
            String comando = "";
            comando = "select " +
                    "drivers.id,drivers.customer_id,drivers.code,drivers.name" +
                    " from drivers" +
                    " where ( drivers.code=?)";
            pst = conn.prepareStatement(comando);
            pst.setString(1, code);
            Driver info = null;
            rs = pst.executeQuery();
            while (rs.next()) {
                try {
                    int id = rs.getInt(1);
                    int customer_id = rs.getInt(2);
                    String name = rs.getString(4);
                    info = new Driver(id, customer_id, name, code);
                    return info;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                rs.close();
            } catch (Exception e) {
            }
            try {
                pst.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * adds notification to a table
     * @param iddevice
     * @param type
     * @param event1
     * @param event2
     * @param sendsms
     * @param sendmail
     * @param phone1
     * @param operator1
     * @param phone2
     * @param operator2
     * @param mailA
     * @param mailB
     * @param days
     * @param overnight
     * @param always
     * @param startTime
     * @param endTime
     * @param user_id
     * @param notification_status
     * @param tableName
     * @return
     */
    public Integer storeNewNotification(int iddevice, String type, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phone1, int operator1, String phone2, int operator2, String mailA, String mailB, int days, boolean overnight, boolean always, String startTime, String endTime, int user_id,
            String notification_status,
            String tableName) {
        // Inserts a notification rule into the caller-chosen table, which must have these twenty
        // columns, and returns its generated id or null. store_until is written as 0. The line
        // breaks in the statement text are only layout.
        String query;
        int generatedKey = -1;

        try {
            query = "INSERT INTO " + tableName + "\n"
                    + "(iddevice,\n"
                    + "type,\n"
                    + "event1,\n"
                    + "event2,\n"
                    + "sendsms,\n"
                    + "sendmail,\n"
                    + "phoneA,\n"
                    + "operatorA,\n"
                    + "phoneB,\n"
                    + "operatorB,\n"
                    + "mailA,\n"
                    + "mailB,\n"
                    + "days,\n"
                    + "overnight,\n"
                    + "alltime,\n"
                    + "starttime,\n"
                    + "endtime,\n"
                    + "user_id,\n"
                    + "notification_status,\n"
                    + "store_until)\n"
                    + "VALUES\n"
                    + "(?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?\n"
                    + ");";
            PreparedStatement pst = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
            pst.setInt(1, iddevice);
            pst.setString(2, type);
            pst.setBoolean(3, event1);
            pst.setBoolean(4, event2);
            pst.setBoolean(5, sendsms);
            pst.setBoolean(6, sendmail);
            pst.setString(7, phone1);
            pst.setInt(8, operator1);
            pst.setString(9, phone2);
            pst.setInt(10, operator2);
            pst.setString(11, mailA);
            pst.setString(12, mailB);
            pst.setInt(13, days);
            pst.setBoolean(14, overnight);
            pst.setBoolean(15, always);
            pst.setString(16, startTime);
            pst.setString(17, endTime);
            pst.setInt(18, user_id);
            pst.setString(19, notification_status);
            pst.setInt(20, 0);
            pst.executeUpdate();
            ResultSet rs = pst.getGeneratedKeys();
            if (rs.next()) {
                generatedKey = rs.getInt(1);
            }
            rs.close();
            pst.close();
            if (generatedKey == -1) {
                return null;
            } else {
                return new Integer(generatedKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * deletes a notification if it fits the criteria
     * @param iddevice
     * @param tableName
     * @param user_id
     * @param methodName
     * @return
     */
    public boolean deleteNotification(int iddevice, String tableName, int user_id, String methodName) {
        // Deletes the notification rules of one device, user and type from the given table; the
        // type column is matched against methodName. Returns true when the statement ran.
        String query;
        try {
            query = "DELETE FROM " + tableName + "\n"
                    + "WHERE  iddevice=? and type=? and user_id=?;";
            PreparedStatement pst = conn.prepareStatement(query);
            pst.setInt(1, iddevice);
            pst.setString(2, methodName);
            pst.setInt(3, user_id);
            pst.executeUpdate();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
        }
        return false;
    }

    /**
     * gets the device info from name
     * @param unidad
     * @param userid
     * @return
     */
    public DeviceInfo getDeviceInfoWithName(String unidad, Integer userid) {
        // Loads a device by nick within one owner, with the owner's time zone, service, status and
        // plan. Nicks are matched exactly; if two of the owner's devices shared a nick, the first
        // row returned is used. A null userid throws on unboxing and returns null.
        ResultSet rs = null;
        PreparedStatement pst = null;
        try {
            String comando = "";
            comando = ""
                    + "select "
                    + "devices.userid,"
                    + "devices.model,"
                    + "devices.iddevice,"
                    + "devices.color,"
                    + "devices.messageDistributor,"
                    + "models.model,"
                    + "clients.timeZone,"
                    + "devices.service_id, "
                    + "admin_services.id, "
                    + "admin_services.customer_id, "
                    + "admin_services.name, "
                    + "admin_services.status_id, "
                    + "admin_services.time_millis_utc, "
                    + "admin_services.comments, "
                    + "admin_service_status_options.id, "
                    + "admin_service_status_options.name, "
                    + "admin_service_status_options.lang_key, "
                    + " admin_services.paid_until, "
                    + "admin_services.suspend_after_n_hours, "
                    + " devices.serial_number_type, "
                    + " devices.serial_number, "
                    + " devices.sub_model, "
                    + " admin_service_status_options.status_type, "
                    + "admin_services.plan_id,"
                    + "admin_billing_plans.uuid,"
                    + "admin_billing_plans.plan_name,"
                    + "admin_billing_plans.is_autopay "
                    + "from devices "
                    + " join models on devices.model=models.idModel "
                    + "join clients on devices.userid=clients.clientid "
                    + "left join admin_services on devices.service_id=admin_services.id "
                    + "left join admin_service_status_options on admin_services.status_id=admin_service_status_options.id "
                    + "left join admin_billing_plans on admin_services.plan_id=admin_billing_plans.id "
                    + "where (devices.nick=? and devices.userid=?)";
            pst = conn.prepareStatement(comando);
            pst.setString(1, unidad);
            pst.setInt(2, userid.intValue());
            DeviceInfo devinfo = null;
            rs = pst.executeQuery();
            if (rs.next()) {
                //devices
                int id_client = rs.getInt(1);
                int idModel = rs.getInt(2);
                int idDevice = rs.getInt(3);
                String color = rs.getString(4);
                int messageDistributor = rs.getInt(5);
                //models
                String modelName = rs.getString(6);
                //clients
                String timeZone = rs.getString(7);

                int service_id = rs.getInt(8);
                //admin_services
                int customer_id = rs.getInt(10);
                String name = rs.getString(11);
                int status_id = rs.getInt(12);
                long time_millis_utc = rs.getLong(13);
                String comments = rs.getString(14);
                //admin_service_status_options
                String namestatus = rs.getString(16);
                String lang_key = rs.getString(17);
                long paid_until = rs.getLong(18);
                int suspend_after_n_hours = rs.getInt(19);
                String serial_number_type = rs.getString(20);
                String serial_number = rs.getString(21);
                String serial_number_subtype = rs.getString(22);
                String status_type = rs.getString(23);
                int planId=rs.getInt(24);
                String uuid=rs.getString(25);
                String planName = rs.getString(26);
                boolean isAutoPay=rs.getBoolean(27);
                
                TimeZone timeZoneObject = TimeZone.getTimeZone(timeZone);
                long nowTime = System.currentTimeMillis();
                long timeZoneOffsetMillis = timeZoneObject.getOffset(nowTime);
                // timeZoneOffsetMillis is divided as a double, so partial-hour offsets are kept:
                // an offset of 5.5 hours (19800000 ms) yields 5.5, and -3.5 hours yields -3.5.
                // The offset is taken for the current instant, so it follows daylight saving at
                // call time, not at any stored time.
                Double timeZoneOffset = new Double(timeZoneOffsetMillis / (1000 * 60 * 60.0));
                // The nick passed to DeviceInfo is the search argument, which equals the column
                // under the filter.
                devinfo = new DeviceInfo(idDevice, service_id, id_client, unidad, color, modelName, idModel, messageDistributor, timeZone, timeZoneOffset.floatValue(), serial_number_type, serial_number, serial_number_subtype);
                AdminServiceStatus status = new AdminServiceStatus(status_id, namestatus, lang_key, time_millis_utc, comments, "", "",status_type);
                AdminService service = new AdminService(service_id, name, customer_id, status, devinfo, paid_until, suspend_after_n_hours);
                BillingPlan plan=new BillingPlan(planId, uuid, planName, isAutoPay);
                service.setBillingPlan(plan);
                devinfo.setServiceInfo(service);
                rs.close();
                pst.close();
            }
            return devinfo;
        } catch (Exception e) {
            logger.error("Exception", e);
            try {
                rs.close();
                pst.close();
            } catch (Exception x) {
                logger.error("Exception", x);
            }
            return null;
        }
    }

    /**
     * adds a user property or updates its value if it already exists
     * @param customer_id
     * @param property_name
     * @param property_value
     * @return
     */
    public boolean insertOrEditUserPropertyIfNotExists(int customer_id, String property_name, String property_value) {
        // Despite its name, this inserts a property or overwrites the value of an existing one
        // with the same key. The value is bound twice, once for the insert and once for the update
        // clause.
        String query;

        try {
            query = "insert into user_properties (user_id, property_name, property_value) values (?,?,?) on duplicate key update property_value=?";
            PreparedStatement pst = conn.prepareStatement(query);
            pst.setInt(1, customer_id);
            pst.setString(2, property_name);
            pst.setString(3, property_value);
            pst.setString(4, property_value);
            pst.executeUpdate();
            pst.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * @param customerId
     * @return array list of user_properties
     *
     */
    public ArrayList<UserProperty> getUserProperties(int customerId) {
        // Returns all name/value properties of a user. A row failure is printed and skipped; a
        // query failure returns null.
        ArrayList<UserProperty> properties = new ArrayList<>();
        try {
            String comando = "";
            comando = "select"
                    + " user_properties.property_name,"
                    + "user_properties.property_value "
                    + "from user_properties "
                    + "where ( user_properties.user_id=?)";
            PreparedStatement pst = conn.prepareStatement(comando);
            pst.setInt(1, customerId);
            ResultSet rs = pst.executeQuery();
            while (rs.next()) {
                try {
                    String name = rs.getString(1);
                    String value = rs.getString(2);
                    UserProperty userProperty = new UserProperty(name, value);
                    properties.add(userProperty);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            rs.close();
            pst.close();
            return properties;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }
    
    public int getIfDeviceIdIsRegistered(int deviceId){
        int shipmentCount=0;
        try {
            String comando="";
            // This returns the number of shipment rows for the device: 0 means
            // the device is not registered, and -1 means the query failed.
            comando="SELECT count(device_id) FROM locator.lizzka_shipment where device_id=?;";
            // The table is qualified with its schema name, so the query does not depend on the
            // connection's default schema.
            PreparedStatement pt = conn.prepareStatement(comando);
            pt.setInt(1, deviceId);
            ResultSet rs=pt.executeQuery();
            if(rs.next()){
                shipmentCount=rs.getInt(1);
                rs.close();
                pt.close();
            }
            return shipmentCount;
        } catch (Exception e) {
            return -1;
        }
        
    }
    
    /**
     * Records a shipment id for a device in the schema-qualified shipment table; any failure is
     * logged and returns false.
     */
    public boolean insertDeviceIdForLizzka(int deviceId,String shipmentId){
        String query;
        
        try {
            query="INSERT INTO locator.lizzka_shipment\n" +
"(device_id,\n" +
"shipmentId)\n" +
"VALUES\n" +
"(?,\n" +
"?);";
            PreparedStatement pst = conn.prepareStatement(query);
            pst.setInt(1, deviceId);
            pst.setString(2, shipmentId);
            pst.executeUpdate();
            pst.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }
    
    /**
     * Changes a device's shipment id. The table name is not schema-qualified here, so it resolves
     * in the connection's default schema, unlike the insert and the lookups.
     */
    public boolean editShipmentId(int deviceId,String newShipment){
        String query;
        try {
            query=""
                    + "update lizzka_shipment set shipmentId=? where (device_id=?)";
            PreparedStatement pst = conn.prepareStatement(query);
            pst.setString(1, newShipment);
            pst.setInt(2, deviceId);
            pst.executeUpdate();
            pst.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Loads a device's SIM card record and prints the query text to standard output. The first row
     * is returned as mapped by getSIMCardInfoFromResultSet, which returns null on a bad row
     * instead of throwing, so a bad first row gives null.
     */
    public SIMCard getSIMCardInfoFromDeviceId(int deviceId) {
        ResultSet rs = null;
        PreparedStatement pst = null;
        try {
            String comando = "";
            comando = "select * from admin_devices_sim_cards where (device_id=?);";
            System.out.println("COMANDO CONSULTA " + comando);
            SIMCard simCardInfo = null;
            pst = conn.prepareStatement(comando);
            pst.setInt(1, deviceId);
            rs = pst.executeQuery();
            while (rs.next()) {
                try {
                    simCardInfo = getSIMCardInfoFromResultSet(rs);
                    return simCardInfo;
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            try {
                rs.close();
            } catch (Exception e) {
            }
            try {
                pst.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Maps the current row of an admin_devices_sim_cards result by position, columns 1 to 13, and
     * returns null if any read fails. The caller must already have moved the cursor onto a row.
     */
    public SIMCard getSIMCardInfoFromResultSet(ResultSet rs) {
        try {
            int id = rs.getInt(1);
            int deviceId = rs.getInt(2);
            String provider = rs.getString(3);
            String ICCID = rs.getString(4);
            String MSISDN = rs.getString(5);
            int own = rs.getInt(6);
            String desiredStatus = rs.getString(7);
            long desiredStatus_time_millis = rs.getLong(8);
            String desiredStatus_time_date = rs.getString(9);
            String realStatus = rs.getString(10);
            long realStatus_time_millis = rs.getLong(11);
            String realStatus_time_date = rs.getString(12);
            String comments = rs.getString(13);
            return new SIMCard(id, deviceId, provider, ICCID, MSISDN, own, desiredStatus, desiredStatus_time_millis, desiredStatus_time_date, realStatus, realStatus_time_millis, realStatus_time_date, comments);
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Logs an SMS sent to a device, with its reply, and returns the row id or null. millis_sent
     * and userId are unboxed when bound, so a null in either fails and returns null.
     */
    public Integer addNewRegisterToSMSToDevices(int deviceId,String sms,String response,Long millis_sent,String dateString,Integer userId){
        int generatedID=-1;
        String query;
        try {
            query=""
                    + "INSERT INTO locator.sms_to_devices\n" +
"(deviceId,\n" +
"sms,\n" +
"response,\n" +
"millis_sent,\n" +
"date,\n" +
"userId)\n" +
"VALUES\n" +
"(?,\n" +
"?,\n" +
"?,\n" +
"?,\n" +
"?,\n" +
"?);";
            PreparedStatement pst = conn.prepareStatement(query,Statement.RETURN_GENERATED_KEYS);
            pst.setInt(1, deviceId);
            pst.setString(2, sms);
            pst.setString(3, response);
            pst.setLong(4, millis_sent);
            pst.setString(5, dateString);
            pst.setInt(6, userId);
            pst.executeUpdate();
            ResultSet rs = pst.getGeneratedKeys();
            if (rs.next()) {
                generatedID = rs.getInt(1);
            }
            rs.close();
            pst.close();
            if (generatedID == -1) {
                return null;
            } else {
                return new Integer(generatedID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Reads a device's IMEI from the given table. The loop keeps the last row, and an empty string
     * comes back both when no row matches and on failure.
     */
    public String getIMEI(String table, Integer idDevice) {
        String result = "";
        try {
            String comando = "";
            comando = "SELECT IMEI FROM " + table + " where iddevice=?;";
            PreparedStatement pst = conn.prepareStatement(comando);
            pst.setInt(1, idDevice.intValue());
            ResultSet rs = pst.executeQuery();
            while (rs.next()) {
                try {
                    result = rs.getString(1);
                } catch (Exception e) {
                    logger.error(e.toString());
                }
            }
            rs.close();
            pst.close();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.toString());
        }
        return result;
    }
    
    /**
     * Returns a device's shipment id: an empty string when the device has none, null on failure.
     */
    public String getLizzkaShipmentId(int deviceId){
        String shipmentId="";
        ResultSet rs=null;
        PreparedStatement pt=null;
        try {
            String comando="SELECT \n" +
"    lizzka_shipment.shipmentId\n" +
"FROM locator.lizzka_shipment where lizzka_shipment.device_id=?;";
            pt = conn.prepareStatement(comando);
            pt.setInt(1, deviceId);
            rs=pt.executeQuery();
            if(rs.next()){
                shipmentId=rs.getString(1);
                rs.close();
                pt.close();
            }
            return shipmentId;
        } catch (Exception e) {
            logger.error("Exception", e);
            try {
                rs.close();
                pt.close();
            } catch (Exception x) {
                logger.error("Exception", x);
            }
            return null;
        }
    }
    
    /**
     * Narrows a caller-supplied list of device ids to those a client owns on a distributor with
     * service status 2 or 9. The returned Vector holds Integers, skips 0, and is empty when the
     * list is rejected or the query fails.
     */
    public Vector getIdsOfDevicesOfAClientOnADistributor_ActiveService(int client_id,int distributor_id,String devicesContainer){
        Vector idsDevices=new Vector();
        // the list is put into the query as it is, so only plain numeric ids are accepted
        if (devicesContainer == null || !devicesContainer.matches("[0-9,\\s]+")) {
            logger.error("Invalid device id list");
            return idsDevices;
        }
        String query="select "
                + " devices.iddevice "
                + "from devices "
                + " left join admin_services on devices.service_id=admin_services.id "
                + "where (devices.userid=? AND devices.messageDistributor=? AND (admin_services.status_id in (2,9) AND (devices.iddevice in ("+devicesContainer+") ))";
        try {
            PreparedStatement pst=conn.prepareStatement(query);
            pst.setInt(1, client_id);
            pst.setInt(2, distributor_id);
            ResultSet rs=pst.executeQuery();
            while(rs.next()){
                try {
                    Integer iddevice=rs.getInt(1);
                    if(iddevice.intValue()!=0){
                        idsDevices.addElement(iddevice);
                    }
                } catch (Exception e) {
                    logger.error(e.toString());
                }
            }
            rs.close();
            pst.close();
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return idsDevices;
    }
    
    /**
     * Returns a convoy's settings in an Object array: slot 0 distance, 1 event_time, 2 emails, 3
     * name, 4 client id. With no row every slot stays null, and the array is returned even after a
     * failure.
     */
    public Object []getDistanceForConvoy(int convoyId){
        Object infoConvoy[]=new Object[5];
        String query="";
        try {
            query="SELECT convoy.distance,convoy.event_time,convoy.emails,convoy.name,convoy.id_client" +
" FROM convoy " +
" where convoy.id_convoy=?; ;";
            PreparedStatement pst=conn.prepareStatement(query);
            pst.setInt(1, convoyId);
            ResultSet rs= pst.executeQuery();
            while(rs.next()){
                try {
                    infoConvoy[0]=rs.getInt(1);
                    infoConvoy[1]=rs.getInt(2);
                    infoConvoy[2]=rs.getString(3);
                    infoConvoy[3]=rs.getString(4);
                    infoConvoy[4]=rs.getInt(5);
                } catch (Exception e) {
                    logger.error(e.toString());
                }
            }
            rs.close();
            pst.close();
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return infoConvoy;
    }
    
    /**
     * Appends an event to a convoy's history with its time in millis and as text. Failures are
     * only logged, and the method returns 0 on every path.
     */
    public Integer insertEventForConvoy(int id_convoy,Long time_millis,String timeString,String description){
        String query="";
        Integer distance=0;
        try {
            query="INSERT INTO locator.convoy_events\n" +
"(id_convoy,\n" +
"time_event_millis,\n" +
"time_event_string,\n" +
"description)\n" +
"VALUES\n" +
"(?,\n" +
"?,\n" +
"?,\n" +
"?);";
            PreparedStatement pst=conn.prepareStatement(query);
            pst.setInt(1, id_convoy);
            pst.setLong(2, time_millis);
            pst.setString(3, timeString);
            pst.setString(4, description);
            pst.executeUpdate();
            pst.close();
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return distance;
    }
    
    /**
     * Lists a client's active convoys, with the start day formatted as yyyy-MM-dd in a fixed zone.
     * Failures return null.
     */
    public ArrayList<ConvoyInfo> getActiveConvoys(int idClient){
        ArrayList<ConvoyInfo> array=new ArrayList<>();
        
        try {
            String query="SELECT convoy.id_convoy,\n" +
"    convoy.start,\n" +
"    convoy.name,\n" +
"    convoy.distance\n" +
"FROM locator.convoy where convoy.id_client=? and convoy.active=1;";
            PreparedStatement pt=conn.prepareStatement(query);
            pt.setInt(1, idClient);
            ConvoyInfo convoyinfo=null;
            ResultSet rs=pt.executeQuery();
            while(rs.next()){
                int id_convoy=rs.getInt(1);
                Long start=rs.getLong(2);
                String name=rs.getString(3);
                Integer distance=rs.getInt(4);
                String dateStart;
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                f.setTimeZone(TimeZone.getTimeZone("America/Mexico_City"));
                // format accepts the Long because SimpleDateFormat formats any Number as
                // milliseconds since the epoch. The day shown is the day in the fixed zone, which
                // near midnight can differ from the UTC day.
                dateStart=f.format(start);
                convoyinfo=new ConvoyInfo(id_convoy, name, "", dateStart, distance);
                array.add(convoyinfo);
            }
            rs.close();
            pt.close();
            return array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


	/**
	 * Creates a convoy and returns its id. The row is written with active 1, end 0 and user_end 0;
	 * stopConvoy later clears active and fills end and user_end. Failures return 0 rather than
	 * null.
	 */
	public Integer insertNewConvoy(int idCliente,String name,Integer active,Long start,Long end,Integer userStart,Integer userEnd,Integer distance,Integer timeEvent,String emails){
		
		Integer result=0;
    	try {
            	String update2 = "INSERT INTO locator.convoy\n" +
            			"(active,\n" +
            			"start,\n" +
            			"end,\n" +
            			"user_start,\n" +
            			"user_end,\n" +
            			"name,\n" +
            			"id_client,\n" +
            			"distance, event_time,emails)\n" +
            			"VALUES\n" +
            			"(?,\n" +
            			"?,\n" +
            			"?,\n" +
            			"?,\n" +
            			"?,\n" +
            			"?,\n" +
            			"?,\n" +
            			"?,\n" +
            			"?,?);";
            	PreparedStatement s2 = conn.prepareStatement(update2, Statement.RETURN_GENERATED_KEYS);
            	s2.setInt(1, 1);
            	s2.setLong(2, start);
            	s2.setLong(3, new Long(0));
            	s2.setInt(4, userStart);
            	s2.setInt(5, 0);
            	s2.setString(6, name);
            	s2.setInt(7, idCliente);
            	s2.setInt(8, distance);
            	s2.setInt(9, timeEvent);
            	s2.setString(10, emails);
                s2.executeUpdate();
                ResultSet rs = s2.getGeneratedKeys();
                if (rs.next()) {
                    result=rs.getInt(1);
                }
                rs.close();
                s2.close();
            
            if(result==-1) {
            	return null;
            }
            else {
            	return new Integer(result);
            }
        } catch (Exception e) {
            logger.error("Exception",e);
            return 0;
        }
	}
	
	/**
	 * Adds a device to a convoy and returns the link row's id, or 0 on failure.
	 */
	public Integer insertDevicesConvoy(int idConvoy,Integer idDevice){
		
		Integer result=0;
    	try {
            	String update2 = "INSERT INTO locator.convoy_devices\n" +
            			"(id_convoy,\n" +
            			"id_device\n" +
            			")\n" +
            			"VALUES\n" +
            			"(?,\n" +
            			"?);";

            	PreparedStatement s2 = conn.prepareStatement(update2, Statement.RETURN_GENERATED_KEYS);
            	s2.setInt(1, idConvoy);
            	s2.setInt(2, idDevice);
                s2.executeUpdate();
                ResultSet rs = s2.getGeneratedKeys();                
                if (rs.next()) {
                    result=rs.getInt(1);
                }
                rs.close();
                s2.close();
            
            if(result==-1) {
            	return null;
            }
            else {
            	return new Integer(result);
            }
        } catch (Exception e) {
            logger.error("Exception",e);
            return 0;
        }
	}
	
    /**
     * Ends a convoy: clears active and stores the end time and the user who ended it, so the
     * convoy drops out of getActiveConvoys.
     */
    public boolean stopConvoy(Long end,Integer userEnd,Integer idConvoy) {
        try {
        	String update = "UPDATE locator.convoy\n" +
        			"SET\n" +
        			"active =0,\n" +
        			"end =?,\n" +
        			"user_end = ? WHERE id_convoy =?;";
        	PreparedStatement s = conn.prepareStatement(update);            
            s.setLong(1, end);
            s.setInt(2, userEnd);
            s.setInt(3, idConvoy);
            s.executeUpdate();            
            s.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Exception",e);
            return false;
        }
    }
	
	
	  /**
	   * Returns the time of the convoy event with the highest id, that is the most recently
	   * inserted, which need not have the latest time_event_millis. Returns null when the convoy
	   * has no events or on failure.
	   */
	  public Long getTimeLastEventConvoy(int idConvoy){
	    	 
			Long result=null;
			
	        try{
	            String comando = "SELECT time_event_millis FROM convoy_events where id_convoy=? order by id desc limit 1;";
	            PreparedStatement p = conn.prepareStatement(comando);
	            p.setInt(1, idConvoy);
	            ResultSet r = p.executeQuery();
	            while (r.next()){
	                try{
	                	result=r.getLong(1);
	                } catch (Exception e) {
	                   this.logger.error(e.toString());
	                }
	            }
	            r.close();
	            p.close();
	        } catch (Exception e) {
	        	this.logger.error(e.toString());
	        }	
			
			return result;
		}	
		
		  /**
		   * Returns the nicks of a convoy's devices joined by commas, with a trailing comma.
		   * Example: two devices named A and B give "A,B,". No devices, or a failure, give an
		   * empty string.
		   */
		  public String getDevicesForAConvoy(int idConvoy){
			  
			  String result="";
		        try{
		            String comando = "SELECT devices.nick FROM convoy_devices join devices on convoy_devices.id_device=devices.iddevice  where id_convoy=?;";
		            PreparedStatement p = conn.prepareStatement(comando);
		            p.setInt(1, idConvoy);
		            ResultSet r = p.executeQuery();
		            while (r.next()){
		                try{	                	
		                	String nick = r.getString(1);
		                	result+=nick+",";
		                } catch (Exception e) {
		                   this.logger.error(e.toString());
		                }
		            }
		            r.close();
		            p.close();
		        } catch (Exception e) {
		        	this.logger.error(e.toString());
		        }
				 return result;
		  }
	
	/**
	 * Finds a customer API token by its hash and returns every stored field. Status and expiry are
	 * returned, not checked, so callers decide validity. Returns null when the hash is unknown or
	 * on failure.
	 */
	public APITokenInfo getCustomerToken(String tokenHash){
    		    	
        ResultSet r = null;
        PreparedStatement p=null;
        try{
            String comando = "select admin_api_tokens.id,admin_api_tokens.token_hash,admin_api_tokens.token_status,admin_api_tokens.user_id,admin_api_tokens.user_type,admin_api_tokens.creation_date_millis,admin_api_tokens.creation_date_text,admin_api_tokens.expiration_date_millis,admin_api_tokens.expiration_date_text "+ " from admin_api_tokens where (token_hash=?);";
            p = conn.prepareStatement(comando);
            p.setString(1, tokenHash);
            r = p.executeQuery();
            if (r.next()){
                try{
                	
                	int id=r.getInt(1);
                	String status =r.getString(3);
                	int userId =r.getInt(4);
                	String userType =r.getString(5);
                	long creationDateMilliseconds=r.getLong(6);
                	String creationDateText =r.getString(7);
                	long expirationDateMilliseconds=r.getLong(8);
                	String expirationDateText =r.getString(9);
                	
              		return new APITokenInfo(id, tokenHash, status, userId, userType, creationDateMilliseconds, creationDateText, expirationDateMilliseconds, expirationDateText);
                	
                } catch (Exception e) {
                   this.logger.error(e.toString());
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	this.logger.error(e.toString());
        } finally{
        	try{r.close();}catch(Exception eXx){}
    	    try{p.close();}catch(Exception eXx){}
        }
        return null;
    	
    }
	
	
	/**
	 * Same lookup for administrator API tokens, read from a separate table.
	 */
	public AdminAPITokenInfo getAdminToken(String tokenHash){
		
        ResultSet r = null;
        PreparedStatement p=null;
        try{
            String comando = "select admin_api_admin_tokens.id,admin_api_admin_tokens.token_hash,admin_api_admin_tokens.token_status,admin_api_admin_tokens.user_id,admin_api_admin_tokens.user_type,admin_api_admin_tokens.creation_date_millis,admin_api_admin_tokens.creation_date_text,admin_api_admin_tokens.expiration_date_millis,admin_api_admin_tokens.expiration_date_text "+ " from admin_api_admin_tokens where (token_hash=?);";
            p = conn.prepareStatement(comando);
            p.setString(1, tokenHash);
            r = p.executeQuery();
            if (r.next()){
                try{
    
                	int id=r.getInt(1);
                	String status =r.getString(3);
                	int userId =r.getInt(4);
                	String userType =r.getString(5);
                	long creationDateMilliseconds=r.getLong(6);
                	String creationDateText =r.getString(7);
                	long expirationDateMilliseconds=r.getLong(8);
                	String expirationDateText =r.getString(9);
                	
              		return new AdminAPITokenInfo(id, tokenHash, status, userId, userType, creationDateMilliseconds, creationDateText, expirationDateMilliseconds, expirationDateText);
    
                } catch (Exception e) {
                   this.logger.error(e.toString());
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	this.logger.error(e.toString());
        } finally{
        	try{r.close();}catch(Exception eXx){}
    	    try{p.close();}catch(Exception eXx){}
        }
        return null;
	}
	
	
	
	
	/**
	 * Lists the available custom billing plans of a customer within a group, in group_order. The
	 * autopay filter and its placeholder are appended only when isAutoPay is not null, so the
	 * parameter count depends on it: null gives four placeholders, true or false gives five.
	 */
	public ArrayList<BillingPlan> getCustomBillingPlansByGroupName(int customerId,String groupName, Boolean isAutoPay){
        ArrayList<BillingPlan> plans= new ArrayList<BillingPlan>();
        ResultSet r = null;
        PreparedStatement p=null;
        try{
        	
        	String strAutoPayOnly="";
        	if(isAutoPay!=null) {
        		strAutoPayOnly="AND admin_billing_plans.is_autopay=?";
        	}

            String comando = "select admin_billing_plans.id,admin_billing_plans.uuid,admin_billing_plans.customer_id,admin_billing_plans.plan_type,admin_billing_plans.country_code,admin_billing_plans.plan_name,admin_billing_plans.group_name,admin_billing_plans.group_order,admin_billing_plans.plan_description,admin_billing_plans.is_default,admin_billing_plans.is_available,admin_billing_plans.currency,admin_billing_plans.price,admin_billing_plans.interval_months,admin_billing_plans.free_months_if_first_time,admin_billing_plans.is_autopay from admin_billing_plans where ( admin_billing_plans.customer_id=? AND admin_billing_plans.group_name=? AND admin_billing_plans.plan_type=? AND admin_billing_plans.is_available=? "+strAutoPayOnly+") order by admin_billing_plans.group_order ";
            p = conn.prepareStatement(comando);
            p.setInt(1, customerId);
            p.setString(2, groupName);
            p.setString(3,"custom");
            p.setBoolean(4, true);
            
        	// The fifth placeholder exists only when the filter text was appended above, so these
        	// two null checks must stay in step.
        	if(isAutoPay!=null) {
        		p.setBoolean(5, isAutoPay);
        	}
        	
            r = p.executeQuery();
            while (r.next()){
                try{
    
                    int id=r.getInt(1);
                    String uuid=r.getString(2);                    
                	String planType =r.getString(4);
                	String countryCode =r.getString(5);
                	String planName =r.getString(6);
                	int groupOrder =r.getInt(8);
                	String planDescription =r.getString(9);
                	boolean isDefault=r.getBoolean(10);
                	boolean isAvailable=r.getBoolean(11);
                	String currency =r.getString(12);
                	Float price =r.getFloat(13);
                	int intervalMonths =r.getInt(14);
                	int freeMonthsIfFirstTime=r.getInt(15);
                	boolean isAutoPayPlan=r.getBoolean(16);
                	
                	BillingPlan plan= new BillingPlan(id, customerId, planType, uuid, countryCode, planName, groupName, groupOrder, planDescription, isDefault, isAvailable, currency, price, intervalMonths, freeMonthsIfFirstTime,isAutoPayPlan);
                	plans.add(plan);
    
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	return null;
        } finally{
        	try{r.close();}catch(Exception eXx){}
    	    try{p.close();}catch(Exception eXx){}
        }
        return plans;
		
	}
	
	/**
	 * Lists the available standard plans of a group in group_order, with the same optional autopay
	 * filter as the custom variant. The plans get customer id 0, and column 3 is not read.
	 */
	public ArrayList<BillingPlan> getStandardBillingPlansByGroupName(String groupName, Boolean isAutoPay){
        ArrayList<BillingPlan> plans= new ArrayList<BillingPlan>();
        ResultSet r = null;
        PreparedStatement p=null;
        try{
            
        	String strAutoPayOnly="";
        	if(isAutoPay!=null) {
        		strAutoPayOnly="AND admin_billing_plans.is_autopay=?";
        	}
            
            String comando = "select admin_billing_plans.id,admin_billing_plans.uuid,admin_billing_plans.customer_id,admin_billing_plans.plan_type,admin_billing_plans.country_code,admin_billing_plans.plan_name,admin_billing_plans.group_name,admin_billing_plans.group_order,admin_billing_plans.plan_description,admin_billing_plans.is_default,admin_billing_plans.is_available,admin_billing_plans.currency,admin_billing_plans.price,admin_billing_plans.interval_months,admin_billing_plans.free_months_if_first_time,admin_billing_plans.is_autopay from admin_billing_plans where ( admin_billing_plans.plan_type=? AND admin_billing_plans.group_name=? AND admin_billing_plans.is_available=? "+strAutoPayOnly+") order by admin_billing_plans.group_order ";
            p = conn.prepareStatement(comando);
            p.setString(1,"standard");
            p.setString(2, groupName);
            p.setBoolean(3, true);
            
        	if(isAutoPay!=null) {
        		p.setBoolean(4, isAutoPay);
        	}

            r = p.executeQuery();
            while (r.next()){
                try{
                	
                    int id=r.getInt(1);
                    String uuid=r.getString(2);                    
                	String planType =r.getString(4);
                	String countryCode =r.getString(5);
                	String planName =r.getString(6);
                	int groupOrder =r.getInt(8);
                	String planDescription =r.getString(9);
                	boolean isDefault=r.getBoolean(10);
                	boolean isAvailable=r.getBoolean(11);
                	String currency =r.getString(12);
                	Float price =r.getFloat(13);
                	int intervalMonths =r.getInt(14);
                	int freeMonthsIfFirstTime=r.getInt(15);
                	boolean isAutoPayPlan=r.getBoolean(16);
                	
                	BillingPlan plan= new BillingPlan(id, 0, planType, uuid, countryCode, planName, groupName, groupOrder, planDescription, isDefault, isAvailable, currency, price, intervalMonths, freeMonthsIfFirstTime,isAutoPayPlan);
                	plans.add(plan);
    
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	return null;
        } finally{
        	try{r.close();}catch(Exception eXx){}
    	    try{p.close();}catch(Exception eXx){}
        }
        return plans;
		
	}
	

	/**
	 * Loads a billing plan by uuid, whether standard or custom, available or not. Returns null
	 * when the uuid is unknown or on failure.
	 */
	public BillingPlan getBillingPlanByUuid(String uuid){
		
        ResultSet r = null;
        PreparedStatement p=null;
        try{
            String comando = "select admin_billing_plans.id,admin_billing_plans.uuid,admin_billing_plans.customer_id,admin_billing_plans.plan_type,admin_billing_plans.country_code,admin_billing_plans.plan_name,admin_billing_plans.group_name,admin_billing_plans.group_order,admin_billing_plans.plan_description,admin_billing_plans.is_default,admin_billing_plans.is_available,admin_billing_plans.currency,admin_billing_plans.price,admin_billing_plans.interval_months,admin_billing_plans.free_months_if_first_time,admin_billing_plans.is_autopay from admin_billing_plans where ( admin_billing_plans.uuid=? )";
            p = conn.prepareStatement(comando);
            p.setString(1, uuid);
            
            r = p.executeQuery();
            while (r.next()){
                try{
    
                    int id=r.getInt(1);
                    int customerId=r.getInt(3);
                	String planType =r.getString(4);
                	String countryCode =r.getString(5);
                	String planName =r.getString(6);
                	String groupName =r.getString(7);
                	int groupOrder =r.getInt(8);
                	String planDescription =r.getString(9);
                	boolean isDefault=r.getBoolean(10);
                	boolean isAvailable=r.getBoolean(11);
                	String currency =r.getString(12);
                	Float price =r.getFloat(13);
                	int intervalMonths =r.getInt(14);
                	int freeMonthsIfFirstTime=r.getInt(15);
                	boolean isAutoPayPlan=r.getBoolean(16);
                	
                	return new BillingPlan(id, customerId, planType, uuid, countryCode, planName, groupName, groupOrder, planDescription, isDefault, isAvailable, currency, price, intervalMonths, freeMonthsIfFirstTime,isAutoPayPlan);
    
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        } finally{
        	try{r.close();}catch(Exception eXx){}
    	    try{p.close();}catch(Exception eXx){}
        }
        return null;
		
	}
	
	

	/**
	 * Upserts one property of a customer. The value is bound twice, for the insert and for the
	 * duplicate-key update.
	 */
	public boolean setCustomerPropertyValue(int customerId,String property,String value){
		PreparedStatement p=null;
		try{
			String update = "insert into admin_customer_properties (customer_id, property_name, property_value) values(?,?,?) ON DUPLICATE KEY UPDATE property_value=?";
			p = conn.prepareStatement(update);
			p.setInt(1, customerId);
            p.setString(2, property);
            p.setString(3, value);
            p.setString(4, value);
			p.executeUpdate();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		} finally {
            try{p.close();}catch(Exception eXx){}
        }
	}
	
	/**
	 * Returns one customer property value, or null when it is missing or on failure.
	 */
	public String getCustomerPropertyValue(int customerId,String propertyName){
		 ResultSet r = null;
		 PreparedStatement p=null;
	        try{
	            String comando = "select admin_customer_properties.property_value from admin_customer_properties where (admin_customer_properties.customer_id=? and admin_customer_properties.property_name=?);";
	            p = conn.prepareStatement(comando);
	            p.setInt(1, customerId);
	            p.setString(2, propertyName);
	            r = p.executeQuery();
	            if (r.next()){
	                try{	                	
	                	return r.getString(1);
	                } catch (Exception e) {
	                   e.printStackTrace();
	                }
	            }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        } finally{
	        	try{r.close();}catch(Exception eXx){}
	    	    try{p.close();}catch(Exception eXx){}
	    	    
	        }
	        return null;
	}
	
	/**
	 * Stores a new payment method with its gateway reference, card details, and local and remote
	 * status with times; 17 values are bound in column order. Returns true when the insert ran.
	 */
	public boolean insertPaymentMethod(String paymentMethodUuid, String userUuid, String paymentGateway,
            String externalId, String paymentMedthodType, 
            String brand, int expirationYear, int expirationMonth,
            String lastFour, String otherParams, 
            boolean isDefault,
            String localStatus, long localStatusTime, String localStatusTimeText,
            String remoteStatus, long remoteStatusTime, String remoteStatusTimeText){
		PreparedStatement p=null;
		try{
			String comando = "INSERT INTO admin_customer_payment_methods (uuid, customer_uuid, payment_gateway, external_id, payment_method_type, brand, expiration_year, expiration_month, last_four, other_params, is_default,local_status,local_status_time,local_status_time_text,remote_status,remote_status_time,remote_status_time_text) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			p = conn.prepareStatement(comando);
			p.setString(1,paymentMethodUuid);
			p.setString(2,userUuid);
			p.setString(3,paymentGateway);
			p.setString(4,externalId);
			p.setString(5,paymentMedthodType);
			p.setString(6,brand);
			p.setInt(7,expirationYear);
			p.setInt(8,expirationMonth);
			p.setString(9,lastFour);
			p.setString(10,otherParams);
			p.setBoolean(11,isDefault);
			p.setString(12,localStatus);
			p.setLong(13,localStatusTime);
			p.setString(14,localStatusTimeText);
			p.setString(15,remoteStatus);
			p.setLong(16,remoteStatusTime);
			p.setString(17,remoteStatusTimeText);
			p.executeUpdate();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
    	    try{p.close();}catch(Exception eXx){}
        }
	}
	


	
	/**
	 * Updates the expiry year and month of a payment method found by customer uuid, gateway and
	 * external id.
	 */
	public boolean updatePaymentMethod(String amlocCustomerUuid, String paymentGateway, String externalId, int year, int month)
	{
		PreparedStatement statement = null;
		try
		{
			String comando = "UPDATE admin_customer_payment_methods  set expiration_year=?, expiration_month=? WHERE (customer_uuid=? AND payment_gateway=? AND external_id=?)";
			statement = conn.prepareStatement(comando);
			statement.setInt(1, year);
			statement.setInt(2, month);
			statement.setString(3, amlocCustomerUuid);
			statement.setString(4, paymentGateway);
			statement.setString(5, externalId);
			statement.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				statement.close();
			}
			catch (Exception e)
			{
			}
		}

	}
	
	/**
	 * Loads a payment method by gateway and external id, returning the first row that maps.
	 */
	public CustomerPaymentMethod getCustomerPaymentMethodByExternalId(String externalId, String paymentGateway)
	{
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		try
		{
			String comando = "select admin_customer_payment_methods.uuid,admin_customer_payment_methods.customer_uuid,admin_customer_payment_methods.payment_gateway,admin_customer_payment_methods.external_id,admin_customer_payment_methods.payment_method_type,admin_customer_payment_methods.brand,admin_customer_payment_methods.expiration_year,admin_customer_payment_methods.expiration_month,admin_customer_payment_methods.last_four,admin_customer_payment_methods.other_params,admin_customer_payment_methods.is_default,admin_customer_payment_methods.local_status,admin_customer_payment_methods.local_status_time,admin_customer_payment_methods.local_status_time_text,admin_customer_payment_methods.remote_status,admin_customer_payment_methods.remote_status_time,admin_customer_payment_methods.remote_status_time_text from admin_customer_payment_methods where ( admin_customer_payment_methods.external_id=? AND  admin_customer_payment_methods.payment_gateway=?)";
			statement = conn.prepareStatement(comando);
			statement.setString(1, externalId);
			statement.setString(2, paymentGateway);
			resultSet = statement.executeQuery();
			while (resultSet.next())
			{
				try
				{
					String uuid = resultSet.getString(1);
					String amlocCustomerUuid = resultSet.getString(2);
								
					String paymentMethodType = resultSet.getString(5);
					String brand = resultSet.getString(6);
					int year = resultSet.getInt(7);
					int month = resultSet.getInt(8);
					String lastFour = resultSet.getString(9);
					String otherParams = resultSet.getString(10);
					boolean isDefault = resultSet.getBoolean(11);
					String localStatus = resultSet.getString(12);
					long localStatusTime = resultSet.getLong(13);
					String localStatusTimeText = resultSet.getString(14);
					String remoteStatus = resultSet.getString(15);
					long remoteStatusTime = resultSet.getLong(16);
					String remoteStatusTimeText = resultSet.getString(17);
					CustomerPaymentMethod info = new CustomerPaymentMethod(uuid, amlocCustomerUuid, paymentGateway, externalId, paymentMethodType, brand, year, month, lastFour, otherParams, isDefault,localStatus,localStatusTime,localStatusTimeText, remoteStatus, remoteStatusTime, remoteStatusTimeText);
					return info;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					continue;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			try
			{
				resultSet.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				statement.close();
			}
			catch (Exception e)
			{
			}
		}
		return null;
	}
	
	
	/**
	 * Finds a customer's default payment method: local status "ok" and is_default true, newest
	 * local_status_time first, so if several rows qualified the most recently changed one wins.
	 */
	public CustomerPaymentMethod getCustomerDefaultPaymentMethod(String customerUuid)
	{
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		try
		{
			String comando = "select admin_customer_payment_methods.uuid,admin_customer_payment_methods.customer_uuid,admin_customer_payment_methods.payment_gateway,admin_customer_payment_methods.external_id,admin_customer_payment_methods.payment_method_type,admin_customer_payment_methods.brand,admin_customer_payment_methods.expiration_year,admin_customer_payment_methods.expiration_month,admin_customer_payment_methods.last_four,admin_customer_payment_methods.other_params,admin_customer_payment_methods.is_default,admin_customer_payment_methods.local_status,admin_customer_payment_methods.local_status_time,admin_customer_payment_methods.local_status_time_text,admin_customer_payment_methods.remote_status,admin_customer_payment_methods.remote_status_time,admin_customer_payment_methods.remote_status_time_text from admin_customer_payment_methods where ( admin_customer_payment_methods.customer_uuid=? AND admin_customer_payment_methods.local_status=? AND admin_customer_payment_methods.is_default=?) order by local_status_time desc";
			statement = conn.prepareStatement(comando);
			statement.setString(1, customerUuid);
			statement.setString(2, "ok");
			statement.setBoolean(3, true);
			resultSet = statement.executeQuery();
			while (resultSet.next())
			{
				try
				{
					String uuid = resultSet.getString(1);
					String amlocCustomerUuid = resultSet.getString(2);
					String paymentGateway = resultSet.getString(3);	
					String externalId = resultSet.getString(4);				
					String paymentMethodType = resultSet.getString(5);
					String brand = resultSet.getString(6);
					int year = resultSet.getInt(7);
					int month = resultSet.getInt(8);
					String lastFour = resultSet.getString(9);
					String otherParams = resultSet.getString(10);
					boolean isDefault = resultSet.getBoolean(11);
					String localStatus = resultSet.getString(12);
					long localStatusTime = resultSet.getLong(13);
					String localStatusTimeText = resultSet.getString(14);
					String remoteStatus = resultSet.getString(15);
					long remoteStatusTime = resultSet.getLong(16);
					String remoteStatusTimeText = resultSet.getString(17);
					CustomerPaymentMethod info = new CustomerPaymentMethod(uuid, amlocCustomerUuid, paymentGateway, externalId, paymentMethodType, brand, year, month, lastFour, otherParams, isDefault,localStatus,localStatusTime,localStatusTimeText, remoteStatus, remoteStatusTime, remoteStatusTimeText);
					return info;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					continue;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			try
			{
				resultSet.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				statement.close();
			}
			catch (Exception e)
			{
			}
		}
		return null;
	}
	
	/**
	 * Loads a payment method by its uuid, or null.
	 */
	public CustomerPaymentMethod getCustomerPaymentMethodByUuid(String uuid)
	{
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		try
		{
			String comando = "select admin_customer_payment_methods.uuid,admin_customer_payment_methods.customer_uuid,admin_customer_payment_methods.payment_gateway,admin_customer_payment_methods.external_id,admin_customer_payment_methods.payment_method_type,admin_customer_payment_methods.brand,admin_customer_payment_methods.expiration_year,admin_customer_payment_methods.expiration_month,admin_customer_payment_methods.last_four,admin_customer_payment_methods.other_params,admin_customer_payment_methods.is_default,admin_customer_payment_methods.local_status,admin_customer_payment_methods.local_status_time,admin_customer_payment_methods.local_status_time_text,admin_customer_payment_methods.remote_status,admin_customer_payment_methods.remote_status_time,admin_customer_payment_methods.remote_status_time_text from admin_customer_payment_methods where ( admin_customer_payment_methods.uuid=? )";
			statement = conn.prepareStatement(comando);
			statement.setString(1, uuid);
			resultSet = statement.executeQuery();
			while (resultSet.next())
			{
				try
				{
					
					String amlocCustomerUuid = resultSet.getString(2);
					String paymentGateway = resultSet.getString(3);		
					String externalId = resultSet.getString(4);			
					String paymentMethodType = resultSet.getString(5);
					String brand = resultSet.getString(6);
					int year = resultSet.getInt(7);
					int month = resultSet.getInt(8);
					String lastFour = resultSet.getString(9);
					String otherParams = resultSet.getString(10);
					boolean isDefault = resultSet.getBoolean(11);
					String localStatus = resultSet.getString(12);
					long localStatusTime = resultSet.getLong(13);
					String localStatusTimeText = resultSet.getString(14);
					String remoteStatus = resultSet.getString(15);
					long remoteStatusTime = resultSet.getLong(16);
					String remoteStatusTimeText = resultSet.getString(17);
					return new CustomerPaymentMethod(uuid, amlocCustomerUuid, paymentGateway, externalId, paymentMethodType, brand, year, month, lastFour, otherParams, isDefault,localStatus,localStatusTime,localStatusTimeText, remoteStatus, remoteStatusTime, remoteStatusTimeText);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					continue;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			try
			{
				resultSet.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				statement.close();
			}
			catch (Exception e)
			{
			}
		}
		return null;
	}
	
	/**
	 * Lists a customer's payment methods in one local status. A row failure is skipped; a failed
	 * query returns null.
	 */
	public ArrayList<CustomerPaymentMethod> getCustomerPaymentMethodsByLocalStatus(String customerUuid, String localStatus)
	{
		ArrayList<CustomerPaymentMethod> array = new ArrayList<>();
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		try
		{
			String comando = "select admin_customer_payment_methods.uuid,admin_customer_payment_methods.customer_uuid,admin_customer_payment_methods.payment_gateway,admin_customer_payment_methods.external_id,admin_customer_payment_methods.payment_method_type,admin_customer_payment_methods.brand,admin_customer_payment_methods.expiration_year,admin_customer_payment_methods.expiration_month,admin_customer_payment_methods.last_four,admin_customer_payment_methods.other_params,admin_customer_payment_methods.is_default,admin_customer_payment_methods.local_status,admin_customer_payment_methods.local_status_time,admin_customer_payment_methods.local_status_time_text,admin_customer_payment_methods.remote_status,admin_customer_payment_methods.remote_status_time,admin_customer_payment_methods.remote_status_time_text from admin_customer_payment_methods where ( admin_customer_payment_methods.customer_uuid=? and admin_customer_payment_methods.local_status=?)";
			statement = conn.prepareStatement(comando);
			statement.setString(1, customerUuid);
			statement.setString(2, localStatus);			
			resultSet = statement.executeQuery();
			while (resultSet.next())
			{
				try
				{
					
					String uuid = resultSet.getString(1);
					String amlocCustomerUuid = resultSet.getString(2);
					String paymentGateway = resultSet.getString(3);		
					String externalId = resultSet.getString(4);			
					String paymentMethodType = resultSet.getString(5);
					String brand = resultSet.getString(6);
					int year = resultSet.getInt(7);
					int month = resultSet.getInt(8);
					String lastFour = resultSet.getString(9);
					String otherParams = resultSet.getString(10);
					boolean isDefault = resultSet.getBoolean(11);
					// column 12 (local_status) equals the localStatus parameter
					long localStatusTime = resultSet.getLong(13);
					String localStatusTimeText = resultSet.getString(14);
					String remoteStatus = resultSet.getString(15);
					long remoteStatusTime = resultSet.getLong(16);
					String remoteStatusTimeText = resultSet.getString(17);
					CustomerPaymentMethod info = new CustomerPaymentMethod(uuid, amlocCustomerUuid, paymentGateway, externalId, paymentMethodType, brand, year, month, lastFour, otherParams, isDefault,localStatus,localStatusTime,localStatusTimeText, remoteStatus, remoteStatusTime, remoteStatusTimeText);
					array.add(info);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					continue;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			try
			{
				resultSet.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				statement.close();
			}
			catch (Exception e)
			{
			}
		}
		return array;
	}
	
	
	

	/**
	 * Assigns a billing plan to a service. The new plan shows up on later loads through the
	 * admin_billing_plans join.
	 */
	public boolean setServiceBillingPlan(int serviceId, int billingPlan)
	{
		PreparedStatement statement = null;
		try
		{

			String comando = "update admin_services set plan_id=? where (id=?)";
			statement = conn.prepareStatement(comando, Statement.RETURN_GENERATED_KEYS);
			statement.setInt(1, billingPlan);
			statement.setInt(2, serviceId);
			statement.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.error( "Exception", e);
			return false;
		}
		finally
		{
			try
			{
				statement.close();
			}
			catch (Exception e)
			{
			}

		}

	}
	
	
	/**
	 * Sets a payment method's local status and its time. getCustomerDefaultPaymentMethod considers
	 * only methods whose local status is "ok".
	 */
	public boolean updatePaymentMethodLocalStatus(String uuId, String localStatus, long localStatusTime, String localStatusTimeText )
	{
		PreparedStatement statement = null;
		try
		{

			String comando = "update admin_customer_payment_methods set local_status=?,local_status_time=?,local_status_time_text=? where (uuid=?)";
			statement = conn.prepareStatement(comando, Statement.RETURN_GENERATED_KEYS);
			statement.setString(1, localStatus);
			statement.setLong(2, localStatusTime);
			statement.setString(3, localStatusTimeText);
			statement.setString(4, uuId);
			statement.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.error( "Exception", e);
			return false;
		}
		finally
		{
			try
			{
				statement.close();
			}
			catch (Exception e)
			{
			}

		}

	}
	
	/**
	 * Stores the status reported by the payment gateway, matched on external id and gateway.
	 */
	public boolean updatePaymentMethodRemoteStatus(String externalId, String paymentGateway, String remoteStatus, long remoteStatusTime, String remoteStatusTimeText )
	{
		PreparedStatement statement = null;
		try
		{

			String comando = "update admin_customer_payment_methods set remote_status=?,remote_status_time=?,remote_status_time_text=? where (external_id=? and payment_gateway=?)";
			statement = conn.prepareStatement(comando, Statement.RETURN_GENERATED_KEYS);
			statement.setString(1, remoteStatus);
			statement.setLong(2, remoteStatusTime);
			statement.setString(3, remoteStatusTimeText);
			statement.setString(4, externalId);
			statement.setString(5, paymentGateway);
			statement.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.error( "Exception", e);
			return false;
		}
		finally
		{
			try
			{
				statement.close();
			}
			catch (Exception e)
			{
			}

		}

	}
	
	/**
	 * Sets or clears the default flag of one payment method.
	 */
	public boolean setPaymentMethodDefaultValue(String uuId,boolean isDefault)
	{
		PreparedStatement statement = null;
		try
		{

			String comando = "update admin_customer_payment_methods set is_default=? where (uuid=?)";
			statement = conn.prepareStatement(comando, Statement.RETURN_GENERATED_KEYS);
			statement.setBoolean(1, isDefault);
			statement.setString(2, uuId);
			statement.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.error( "Exception", e);
			return false;
		}
		finally
		{
			try
			{
				statement.close();
			}
			catch (Exception e)
			{
			}

		}

	}
	
	/**
	 * Clears the default flag on every payment method of a customer. Making one method the default
	 * takes this call followed by setPaymentMethodDefaultValue(uuid, true); in the reverse order
	 * the chosen method would be cleared too. With auto-commit on, a failure between the two calls
	 * leaves the customer with no default.
	 */
	public boolean markAllPaymentMethodsAsNotDefault(String customerUuid)
	{
		PreparedStatement statement = null;
		try
		{

			String comando = "update admin_customer_payment_methods set is_default=? where (customer_uuid=?)";
			statement = conn.prepareStatement(comando, Statement.RETURN_GENERATED_KEYS);
			statement.setBoolean(1, false);
			statement.setString(2, customerUuid);
			statement.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.error( "Exception", e);
			return false;
		}
		finally
		{
			try
			{
				statement.close();
			}
			catch (Exception e)
			{
			}

		}

	}
	
	
	
	
	/**
	 * Marks every autopay lock of a customer as released, whatever service each belongs to.
	 */
	public boolean relaseAutoPayLockByCustomerId(int customerId)
	{
		
		try
		{
			String update = "update admin_services_autopay_locks set  is_released=?  where customer_id=? ";			
			PreparedStatement statement = conn.prepareStatement(update);
			statement.setBoolean(1, true);
			statement.setInt(2, customerId);
			statement.executeUpdate();
			
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

	}
	
	
	/**
	 * Creates an unreleased autopay lock for a service and returns its id, or null.
	 * relaseAutoPayLockByCustomerId releases it later.
	 */
	public Integer insertAutoPayLock(int serviceId, int customerId, String lockType, String lockDetails, long lockTime, String lockTimeText )
	{
		
		PreparedStatement statement = null;
		ResultSet keys = null;
		try
		{
			String update = "insert into admin_services_autopay_locks (service_id,customer_id, lock_type, lock_details,lock_time, lock_time_text, is_released) values (?,?,?,?,?,?,?)";			
			statement = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			statement.setInt(1, serviceId);		
			statement.setInt(2, customerId);	
			statement.setString(3, lockType);
			statement.setString(4, lockDetails);
			statement.setLong(5, lockTime);
			statement.setString(6, lockTimeText);			
			statement.setBoolean(7, false);
			statement.executeUpdate();
            keys  =  statement.getGeneratedKeys();           
            int   generatedId = -1;
            if( keys.next() ){
            	generatedId = keys.getInt(1);
            }
            if (generatedId == -1)
            {
            	return null;
            }
            return generatedId;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
	    {
			try{ keys.close(); } catch (Exception e) {}			
			try{ statement.close(); } catch (Exception e) {}	   
	    }

	}
	
	/**
	 * Appends a service status change to the history. adminUser is unboxed when bound, so a null
	 * value fails and returns false.
	 */
	public boolean storeServiceStatusRecord( int serviceId,int serviceStatus,String comments, long timeMillis, String timeText , Integer adminUser)
	{
		PreparedStatement statement = null;
		try
		{
			String comando = "INSERT INTO admin_service_status_history (service_id,status_id,time_text,time_millis_utc,comments,admin_user) VALUES (?,?,?,?,?,?)";			
			statement = conn.prepareStatement(comando);
			statement.setInt(1, serviceId);
			statement.setInt(2, serviceStatus);
			statement.setString(3, timeText);
			statement.setLong(4, timeMillis);
			statement.setString(5, comments);
			statement.setInt(6, adminUser);
			statement.executeUpdate();
			try{statement.close();} catch(Exception E){}
			return true;
		}
		catch (Exception e)
		{
			try{statement.close();} catch(Exception E){}
			e.printStackTrace();
			
			return false;
		}
	}
	
	
	
}
