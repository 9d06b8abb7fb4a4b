package garnetro;

import branevio.AdminService;
import branevio.AdminServiceStatus;
import branevio.BillingPlan;
import branevio.ConvoyInfo;
import branevio.DeviceInfo;
import branevio.Driver;
import branevio.SIMCard;
import branevio.UserProperty;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GarneTroDataBaseController implements Serializable {
    Logger logger = Logger.getLogger(GarneTroDataBaseController.class);
    public Connection conn = null;

    /**
     * gets the drivers of a customer
     * @param customer_id
     * @return
     */
    public ArrayList<Driver> getCustomerDrivers(int customer_id) {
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
            // A row that fails to map is logged and skipped, so the list can be partial. null is
            // returned only when the query itself fails.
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
            // rs or pst may still be null if prepareStatement failed, and the empty catch absorbs
            // the resulting NullPointerException.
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
            // driver id is the key, so at most one row is expected; the first row is returned at
            // once, and the finally block still closes both resources.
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
            // If several drivers share a code, only the first returned row is used, and the query
            // has no ORDER BY to decide which one that is.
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
        String query;
        int generatedKey = -1;

        try {
            // tableName is placed directly into the SQL text, so it must be a known table name and
            // never user input. store_until is always written as 0.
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
            // A key of -1 is read as "no key returned", so the method returns null both in that
            // case and on any exception.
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
        String query;
        try {
            // This removes every row for the device, type and user. It returns true even when no
            // row matched, and false only on an exception.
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
            // Only the first row is read; if several devices share the same nick under one user,
            // the rest are ignored. With no row the method returns null, the same value it returns
            // on an exception.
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

                // service_id comes from devices, not from the left-joined admin_services row; when
                // no service row matches, the admin_services, status and plan columns read as 0,
                // null or false, yet an AdminService, AdminServiceStatus and BillingPlan are still
                // built and attached.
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
                
                // TimeZone.getTimeZone falls back to GMT for an unknown or null id, so a bad
                // clients.timeZone value gives an offset of 0 rather than an error.
                TimeZone timeZoneObject = TimeZone.getTimeZone(timeZone);
                long nowTime = System.currentTimeMillis();
                long timeZoneOffsetMillis = timeZoneObject.getOffset(nowTime);
                // timeZoneOffsetMillis / 3600000 is long division, so partial-hour offsets are cut
                // toward zero before the Double is built: an offset of 5.5 hours (19800000 ms)
                // yields 5.0, and -3.5 hours yields -3.0. The offset is taken for the current
                // instant, so it follows daylight saving at call time, not at any stored time.
                Double timeZoneOffset = new Double(timeZoneOffsetMillis / (1000 * 60 * 60));
                devinfo = new DeviceInfo(idDevice, service_id, id_client, unidad, color, modelName, idModel, messageDistributor, timeZone, timeZoneOffset.floatValue(), serial_number_type, serial_number, serial_number_subtype);
                AdminServiceStatus status = new AdminServiceStatus(status_id, namestatus, lang_key, time_millis_utc, comments, "", "",status_type);
                AdminService service = new AdminService(service_id, name, customer_id, status, devinfo, paid_until, suspend_after_n_hours);
                BillingPlan plan=new BillingPlan(planId, uuid, planName, isAutoPay);
                service.setBillingPlan(plan);
                devinfo.setServiceInfo(service);
                rs.close();
                // The result set and statement are closed here only when a row was found; when no
                // row matches they are left open on the normal return path.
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
        String query;

        try {
            // The insert relies on a unique key over the user and property name, so a repeated
            // name updates the value instead of adding a row. The value is bound twice: once for
            // the insert and once for the update.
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
            // A row that fails to map is skipped, so a partial list is possible. null means the
            // query failed, while an empty list means the user has no properties.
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
        int elementId=0;
        try {
            String comando="";
            // This returns the number of shipment rows for the device, not an element id: 0 means
            // the device is not registered, and -1 means the query failed.
            comando="SELECT count(device_id) FROM locator.lizzka_shipment where device_id=?;";
            PreparedStatement pt = conn.prepareStatement(comando);
            pt.setInt(1, deviceId);
            ResultSet rs=pt.executeQuery();
            if(rs.next()){
                elementId=rs.getInt(1);
                rs.close();
                pt.close();
            }
            return elementId;
        } catch (Exception e) {
            return -1;
        }
        
    }
    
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

    public SIMCard getSIMCardInfoFromDeviceId(int deviceId) {
        ResultSet rs = null;
        PreparedStatement pst = null;
        try {
            String comando = "";
            // Reading by column position in getSIMCardInfoFromResultSet depends on the table's
            // column order, because of select *.
            comando = "select * from admin_devices_sim_cards where (device_id=?);";
            System.out.println("COMANDO CONSULTA " + comando);
            SIMCard simCardInfo = null;
            pst = conn.prepareStatement(comando);
            pst.setInt(1, deviceId);
            rs = pst.executeQuery();
            // The first row that maps wins. If mapping throws, the next row is tried, and null
            // comes back when none maps.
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
     * Columns are read by position 1 to 13, so the result set must follow the
     * admin_devices_sim_cards column layout. Any failure gives null.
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
            SIMCard simCardInfo = new SIMCard(id, deviceId, provider, ICCID, MSISDN, own, desiredStatus, desiredStatus_time_millis, desiredStatus_time_date, realStatus, realStatus_time_millis, realStatus_time_date, comments);
            return simCardInfo;
        } catch (Exception e) {
            return null;
        }
    }
    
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
            // userId is unboxed, so a null userId throws, and that surfaces as a null return.
            // millis_sent is unboxed the same way.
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
    
    public String getIMEI(String table, Integer idDevice) {
        String result = "";
        try {
            String comando = "";
            // table is concatenated into the SQL text. If several rows match, the last IMEI read
            // is returned; with no row, or on an error, an empty string comes back.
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
    
    public String getLizzkaShipmentId(int deviceId){
        String date="";
        ResultSet rs=null;
        PreparedStatement pt=null;
        try {
            String comando="SELECT \n" +
"    lizzka_shipment.shipmentId\n" +
"FROM locator.lizzka_shipment where lizzka_shipment.device_id=?;";
            pt = conn.prepareStatement(comando);
            pt.setInt(1, deviceId);
            rs=pt.executeQuery();
            // An empty string means the device has no shipment row, while null means the query
            // failed. Both resources are closed on the no-row path only when an error occurs.
            if(rs.next()){
                date=rs.getString(1);
                rs.close();
                pt.close();
            }
            return date;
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
                    // A zero id is skipped, since getInt returns 0 for a SQL null.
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
    
    public Object []getDistanceForConvoy(int convoyId){
        // The five slots hold distance, event_time, emails, name and id_client in that order, and
        // callers read them by index. When no convoy matches, all five stay null; if several rows
        // match, the last one wins.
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
    
    public Integer insertEventForConvoy(int id_convoy,Long time_millis,String timeString,String description){
        String query="";
        // This always returns 0, whether or not the insert succeeded, so the return value cannot
        // be used to detect failure.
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
                // Dates are formatted in America/Mexico_City, so the start day shown can differ
                // from the UTC day near midnight. A null start unboxes to 0 through getLong and
                // shows as the epoch day in that zone.
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                f.setTimeZone(TimeZone.getTimeZone("America/Mexico_City"));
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
}
