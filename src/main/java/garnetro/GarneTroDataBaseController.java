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

/**
 * Holds one shared JDBC connection, which every method uses directly. Any method other than the
 * connect variants and validateIfIsConnectedToDB fails once conn is null, and most of them turn
 * that failure into false or null. Only disconnect is synchronized, so concurrent callers share
 * the connection and its autocommit state.
 */
public class GarneTroDataBaseController implements Serializable {
    Logger logger = Logger.getLogger(GarneTroDataBaseController.class);
    public Connection conn = null;

    /**
     * Waits up to 10 seconds for the driver to confirm the connection is alive. A null connection
     * or any error counts as not connected.
     */
    public boolean validateIfIsConnectedToDB(){
        try{
            if (conn==null){
                return false;
            }
            boolean valid = conn.isValid(10);
            logger.debug("CONEXION ES VALIDA MYSQL "+valid);
            return valid;
        }catch (Exception e){
            logger.error("Exception",e);
            return false;
        }
    }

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
        try {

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
            throw new GarneTroException(1,
                    "ControladorBaseDatos",
                    "conectar",
                    e.toString(),
                    null);
        }
    }

    /**
     * Same as old_conectar, but reports failure as false instead of throwing.
     */
    public boolean old_connect(String driverBaseDatos, String urlBaseDatos,
            String userName,String password){


        try {
            Class.forName(driverBaseDatos).newInstance();
            // Creamos la conexion a la base de datos
            conn = DriverManager.getConnection(urlBaseDatos,
                    userName,password);

           return true;

        } catch (SQLException sqle) {
            logger.error("SQL Exception", sqle);
          return false;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Passes credentials through Properties so that useSSL=false can be sent with them. Failure
     * handling matches old_conectar: a nested exception carries the SQL state and error code.
     */
    public void conectar(String driverBaseDatos, String urlBaseDatos,
            String userName,String password) throws GarneTroException
    {
          try {

              Properties connectionProps = new Properties();
              connectionProps.put("user", userName);
              connectionProps.put("password", password);
              connectionProps.put("useSSL", "false");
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
            throw new GarneTroException(1,
                    "ControladorBaseDatos",
                    "conectar",
                    e.toString(),
                    null);
        }
    }

    /**
     * Non-throwing form of conectar: returns false on any failure, and conn keeps its previous
     * value.
     */
    public boolean connect(String driverBaseDatos, String urlBaseDatos,
            String userName,String password){


        try {
            Properties connectionProps = new Properties();

            Class.forName(driverBaseDatos).newInstance();

            connectionProps.put("user", userName);
            connectionProps.put("password", password);
            connectionProps.put("useSSL", "false");

            // Creamos la conexion a la base de datos
            conn = DriverManager.getConnection(urlBaseDatos,
                    connectionProps);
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
     * A cheap round trip to the server. Unlike validateIfIsConnectedToDB, it throws internally
     * (and returns false) when conn is null.
     */
    public boolean testDBConnection(){

        try {
            String comando = "";

            comando = "select 1;";

            PreparedStatement p = conn.prepareStatement(comando);
            p.executeQuery();
            p.close();
            return true;
        }catch (Exception e){
            return false;
        }
    }

    public synchronized void disconnect() {
        try {
            conn.close();
        } catch (Exception e) {
        }
    }

    /**
     * These three calls report failure as false. Commit and rollback only matter after
     * setAutoCommit(false), and they affect every operation that shares this connection.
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
            conn.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    public boolean rollBack() {
        try {
            conn.rollback();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Inserts a pending transaction with answered=0 and receivetime=0.
     * updateTransactionReceiveTime later marks it answered. Returns the generated transaction id,
     * or null if the insert failed or no key came back.
     */
    public Integer insertTransactionInfo(int idDevice, long sendtime, String operation) {

        try {
        int answered = 0;
        int receiveTime = 0;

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

        // -1 is the sentinel for "no generated key returned". It is never a real key, so it maps
        // to null.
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

public Boolean updateTransactionReceiveTime(String transactionId, int idDevice, long receiveTime) {

    // The outer catch only repeats the inner one; every exception is already handled inside.
    try {

        try {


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
            // A transaction id can be answered only once. The answered=0 guard makes a second
            // reply for the same id, or a reply naming another device, match zero rows. Any count
            // other than exactly 1 is treated as a spoofed device and returns false.
            if (updatedRows != 1) {

                //Esto quiere decir q alguien esta suplantando el equipo, XQ el id de transaccion ya se cumplió
              logger.error("ALGUIEN ESTA SUPLANTANDO EL EQUIPO. PROBLEMA DE SEGURIDAD");
                // On this path the statement is returned without being closed.
                return false;

            } else {

                s.close();
                return true;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            // A null result means a database error, which is distinct from false (rejected reply)
            // and true (reply accepted).
            return null;
        }

    } catch (Exception e) {
        logger.error("Exception", e);
        return null;
    }

}

    public boolean deleteUserPlace(String idPlace){
           try {

            String update = "delete from userplaces where (idplace=?)";

            // create the java statement
            PreparedStatement s = conn.prepareStatement(update);
               // idPlace must parse as an int. A NumberFormatException is caught and returned as
               // false, the same as a SQL error.
               s.setInt(1,Integer.parseInt(idPlace));
            s.executeUpdate();
            s.close();

            return true;

        } catch (Exception e) {
            return false;
        }
    }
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

    public boolean deleteUserRoute(int idRoute) {
        try {

            // Returns true even when no route matched the id, because the affected-row count is
            // not checked. The same holds for the other delete and update methods here.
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

    public Integer storeNewGeoFenceCircleZone(int idUser,
                                              String latitude,
                                              String longitude,
                                              String radius,
                                              String name,
                                              String color,
                                              float radiusToShow, String unitsToShow){
        try {


            // Circle zones always store isspecial=0 and specialzoneid=0. Latitude, longitude and
            // radius are bound as strings, as given.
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
     * Special zones store a 0 center and radius with isspecial=1. The type column is 1 for a route
     * and 0 otherwise, and the display radius and units are left as 0 and an empty string.
     */
    public Integer storeNewGeoFenceSpecialZone(int idUser,
                                                String name,
                                                String color,
                                                boolean isRoute){

        try {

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
     * latitude, longitude and userId must parse; otherwise the parse exception makes this return
     * null. The coordinates are stored as float, which has about 7 significant digits.
     */
    public Integer storeNewUserPlace(String name,String latitude,String longitude, String icon, String userId){
           try {

            String update = "insert into userplaces (idPlace, name, latitude, longitude, icon,userid) values (NULL,?,?,?,?,?)";
            int generatedId = -1;
            // create the java statement
            PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            s.setString(1,name);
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
     * Same parsing rules as storeNewUserPlace. Any parse or SQL failure returns false.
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

    public boolean editUserDefaultMapViewArea(int userId, Float centerLat,Float centerLon,int zoomLevel){
        try {

            String update = new String(
                    "update users_accounts set center_lat=?,center_lon=?,zoom_level=? where user_id=?");
            // create the java statement
            PreparedStatement s = conn.prepareStatement(update);
            // The coordinates are written as their Float.toString text. A null centerLat or
            // centerLon throws here, and the method returns false.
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

    public GarneTroUserPlace getUserPlaceInfo(String idPlace) {

        GarneTroUserPlace userPlace = null;

        try {

            String comando = "select * from userplaces where (idplace=?);";

            // create the java statement
            PreparedStatement s = conn.prepareStatement(comando);
            // idPlace is bound as a string here, while deleteUserPlace and editUserPlace parse it
            // to an int.
            s.setString(1, idPlace);
            ResultSet r = s.executeQuery();

            // When no row matches, the method returns null without closing the result set or
            // statement.
            if (!r.next()) {
                return userPlace;
            }

            // Columns are read by position from select *, so this depends on the userplaces column
            // order: id, name, lat, lng, icon, userid.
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
    public Vector getAllUserPlaces(int userId) {
        Vector pointsInfo = new Vector();
        try {


            // userId is an int, so concatenating it cannot change the shape of the query.
            String comando = "select * from userplaces where (userid=" +userId + ")  order by name;";

            // create the java statement
            Statement s = conn.createStatement();
            ResultSet r = s.executeQuery(comando);
            GarneTroUserPlace userPlace = null;
            // iterate through the java resultset
            while (r.next()) {

                // A row that fails to read or build is logged and skipped, and the rest of the
                // list is still returned. null is returned only if the query itself fails.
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


                    // Column 2 (userid) is not read. Column 6 is devices.model, the model id, and
                    // column 7 is the model name from the models table.
                    int deviceId = r.getInt(1);
                    String nick = r.getString(4);
                    String color = r.getString(5);
                    int modelId = r.getInt(6);
                    String modelName = r.getString(7);
                    // element_id is the group this device belongs to for the given client, because
                    // the query is filtered on client_id.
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
            if (r.next()) {

                int customerId = r.getInt(1);
                int model = r.getInt(2);
                String nick = r.getString(3);
                String color = r.getString(4);
                int messageDistributor = r.getInt(5);
                String modelName  = r.getString(6);
                String timeZoneId  = r.getString(7);
                int serviceId  = r.getInt(8);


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


                // An unknown or null zone id gives GMT, so the offset falls back to 0 and nothing
                // is thrown. The offset comes from the current instant, so it follows daylight
                // saving and can differ from one call to the next.
                TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
                long now = System.currentTimeMillis();
                long currentOffset = timeZone.getOffset(now);
                // The offset in milliseconds is divided by 3,600,000.0 to get hours, and
                // fractional zones are kept. For example, -16,200,000 ms becomes -4.5 and
                // 19,800,000 ms becomes 5.5.
                Double hoursOffset = new Double(currentOffset/(60*60*1000.0));
                deviceInfo = new DeviceInfo(deviceId, serviceId,
                     customerId, nick, color,
                     modelName, model, messageDistributor,
                    timeZoneId,hoursOffset.floatValue(), serialNumberType, serialNumber, subModel);


                // The two empty strings are passed as fixed values; this query reads nothing for
                // them.
                AdminServiceStatus serviceStatusObject = new AdminServiceStatus(
                serviceStatusIdValue,
                serviceStatusNameValue,
                serviceStatusLangKeyValue,
                serviceStatusTimeValue,
                serviceStatusCommentsValue,"", "", statusType);
                AdminService service = new AdminService(serviceId,
                serviceName,
                serviceCustomerId,
                serviceStatusObject,
                deviceInfo,
                paidUntil,
                suspendAfterNHours);

                // The plan is always attached, even when the left join found no plan. In that case
                // it carries id 0, null uuid and name, and autopay false.
                BillingPlan plan = new BillingPlan(planId,planUuid, planName, isAutoPay);
                service.setBillingPlan(plan);

                    // The result set and statement are closed only when a row was found. When no
                    // row matches, the method returns null without closing them.
                    deviceInfo.setServiceInfo(service);

                    r.close();
                    s.close();
            }
            return deviceInfo;

        } catch (Exception e) {
            // r or s may still be null if the failure happened before they were assigned. The
            // resulting NullPointerException is swallowed by the inner catch, and the method still
            // returns null.
            try {
                r.close();
                s.close();
            }catch (Exception e1){}
            return null;
        }

    }

}
