package garnetro;

import branevio.AdminService;
import branevio.AdminServiceStatus;
import branevio.BillingPlan;
import branevio.DeviceInfo;
import branevio.VehicleData;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Each method here runs one prepared query on conn and maps the rows to branevio types.
 * Errors are reported through a null return rather than thrown to the caller.
 */
public class GarneTroDataBaseController implements Serializable
{
    
    Logger logger            = Logger.getLogger(GarneTroDataBaseController.class);
    
    
    
    /**
     * Every query method uses this connection and assumes it has been set and opened beforehand. A
     * null connection makes each method log the error and return null.
     */
    public Connection conn = null;
    
    
    





    /**
     * Loads one device together with its service, status and billing plan. Returns null when the
     * device is absent or on any error.
     */
    public DeviceInfo getDeviceBasicInfo(int iddevice)
    {
        ResultSet _resultset = null;
        PreparedStatement _comand = null;
        try
        {
            // The trailing numbers give the 1-based JDBC column index that each getter below
            // reads. Adding or removing a column shifts every later index, so the getters must be
            // renumbered with it.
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
            // Only the first matching row is read; iddevice is expected to be unique.
            if (_resultset.next())
            {
                int _userid = _resultset.getInt(1);
                int _model = _resultset.getInt(2);
                String _nick = _resultset.getString(3);
                String _color = _resultset.getString(4);
                int _messageDistributor = _resultset.getInt(5);
                String _modelname = _resultset.getString(6);
                String _timeZoneKey = _resultset.getString(7);
                // Because admin_services and the tables after it are left joined, a device without
                // a service yields SQL NULLs here. getInt and getLong read these as 0, getString
                // as null and getBoolean as false. The objects below are still built from those
                // defaults.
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
                
                
                

                // An unrecognised zone ID makes TimeZone fall back to GMT, giving an offset of 0.
                // A null key from the clients row throws, which sends this method to the catch
                // block and a null return.
                TimeZone tz = TimeZone.getTimeZone(_timeZoneKey);
                long timeInLong = System.currentTimeMillis();
                // getOffset includes daylight saving in effect at the current instant, so the same
                // device can report a different hour offset across the year.
                long timezoneOffset = tz.getOffset(timeInLong);      //Offset at the current time.
                // The offset is divided as a long before it is wrapped, so any minutes are
                // truncated toward zero. For example, +5:30 is 19800000 ms, which gives 5.0, and
                // -3:30 gives -3.0. Only whole-hour zones keep their exact offset here.
                Double hours = new Double(timezoneOffset / 3600000L);      //whole hours from milliseconds
        
                
                
                
                // The offset is passed as a float built from the truncated whole-hour value.
                di = new DeviceInfo(iddevice, _service_id, _userid, _nick, _color, _modelname, _model, _messageDistributor, _timeZoneKey, hours.floatValue(), _serialNumberType, _serialNumber, _subModel);
                // The two empty strings fill constructor slots that this query has no columns for.
                AdminServiceStatus _ass = new AdminServiceStatus(_statusValue, _statusName, _statusLangKey, _timeMillisUTC, _comments, "", "", _statusType);
                AdminService _as = new AdminService(_service_id, _nameService, _customerID, _ass, di, _paidUntil, _suspendAfterNHours_value);
                // A BillingPlan is always attached, even when the service has no plan; its id is
                // then 0 and its text fields null.
                BillingPlan _bp = new BillingPlan(_billingPlanID, _billingPlanUUID, _billingPlanName, _billingIsAutoPay);
                _as.setBillingPlan(_bp);
                
                di.setServiceInfo(_as);
                _resultset.close();
                _comand.close();
            }
            // Returns null both when no device has this id and when any step throws, so callers
            // cannot tell the two apart from the result.
            return di;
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

   

    /**
     * Resolves a serial number to a device id. Returns null if nothing matches or on error. If
     * several devices share the serial, the first row the database returns wins.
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
                // Auto-boxed from the primitive getInt, so a matched row never yields null here.
                iddevice = _resultset.getInt(1);
               
            }
            
            
            
            return iddevice;
        } catch (Exception ex)
        {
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
     * Looks a customer up by either of two mail columns, binding the same value to both
     * placeholders. Returns null when no customer matches or on error. With several matches, the
     * first row returned is used.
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
     * Lists every service of a customer, with its device if it has one. Returns an empty list when
     * the customer has no services and null on error.
     */
    public ArrayList<AdminService> getCustomerServices(int customer_id)
    {
        ResultSet _resultset = null;
        PreparedStatement _comand = null;
        ArrayList<AdminService> services = new ArrayList<>();
         
        
        try
        {
            // Here the base table is admin_services and devices is left joined. A service with no
            // device still produces a row, with device fields read as 0 or null. Indexes 2 and 12
            // are selected but never read.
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

            _comand.setInt(1, customer_id);
            AdminService _as = null;
            DeviceInfo _di = null;
            AdminServiceStatus _ass = null;

            _resultset = _comand.executeQuery();
            // A service linked to several devices appears once per device, each as a separate
            // AdminService.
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
                
                // The customer id comes from the parameter, not from the row; the where clause
                // guarantees they match. This DeviceInfo constructor takes no time zone values.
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
            // Unlike the other list methods, a failure here discards partial results and returns
            // null, and nothing is written to the logger.
            return null;
        }
    }

    
    
    
    /**
     * Lists devices owned by a customer, each with its service and billing data. Returns an empty
     * list when there are none and null only if the query itself fails.
     */
    public ArrayList<DeviceInfo> getCustomerDevices(int customer_id)
    {
        ResultSet _resultset = null;
        PreparedStatement _comand = null;
        ArrayList <DeviceInfo> output = new ArrayList<>();
        try
        {
            // This layout differs from the single-device query from index 18 onward, because
            // devices.iddevice is inserted there. Index 18 here is the device id, not paid_until.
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
                
                // The per-row try lets one malformed row be skipped while the rest are still
                // returned.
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

                    // A null or bad time zone key behaves as in the single-device lookup. A null
                    // key throws inside this row's try, so only this device is dropped from the
                    // list.
                    TimeZone tz = TimeZone.getTimeZone(_timeZoneKey);
                    long timeInLong = System.currentTimeMillis();
                    long timezoneOffset = tz.getOffset(timeInLong);      //Offset at the current time.
                    Double hours = new Double(timezoneOffset / 3600000L);      //whole hours from milliseconds

                    // Passes the customer_id parameter as the owner, which matches devices.userid
                    // through the where clause.
                    di = new DeviceInfo(_iddevice, _service_id, customer_id, _nick, _color, _modelname, _model, _messageDistributor, _timeZoneKey, hours.floatValue(), _serialNumberType, _serialNumber, _subModel);
                    AdminServiceStatus _ass = new AdminServiceStatus(_statusValue, _statusName, _statusLangKey, _timeMillisUTC, _comments, "", "", _statusType);
                    // The service's customer id comes from admin_services and is 0 when the device
                    // has no service.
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
     * Counts the devices owned by a customer. Returns 0 when none exist and null on error.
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
            DeviceInfo di = null;
            _resultset = _comand.executeQuery();
            if (_resultset.next())
            {
                try
                {
                    // COUNT always yields exactly one row, so the else branch below is a fallback
                    // only.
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
     * Lists devices that users_devices_allowed grants to this user. The owner of each device is
     * read from devices.userid, which can differ from user_id.
     */
    public ArrayList<DeviceInfo> getAllowedDevicesForAUser(int user_id)
    {
        ResultSet _resultset = null;
        PreparedStatement _comand = null;
        ArrayList <DeviceInfo> output = new ArrayList<>();
        try
        {
            // Same column layout as getCustomerDevices. The getters below depend on index 18 being
            // the device id.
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
                // Read outside the per-row try, so a failure here aborts the whole list instead of
                // skipping the row.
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

                    // A null time zone key throws inside the per-row try, so that device is left
                    // out of the result rather than failing the whole call.
                    TimeZone tz = TimeZone.getTimeZone(_timeZoneKey);
                    long timeInLong = System.currentTimeMillis();
                    long timezoneOffset = tz.getOffset(timeInLong);      //Offset at the current time.
                    Double hours = new Double(timezoneOffset / 3600000L);      //whole hours from milliseconds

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
     * Counts the grant rows for a user without joining devices. Duplicate or dangling grants are
     * counted too.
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
            DeviceInfo di = null;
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
     * Loads the vehicle record attached to a device. Returns null when no record exists or on
     * error. Only the first row is used if several exist.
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
                
                // Column 1 repeats the device id and is not read; the parameter is used instead.
                String _type = _resultset.getString(2);
                String _brand = _resultset.getString(3);
                String _model = _resultset.getString(4);
                String _year = _resultset.getString(5);
                String _color = _resultset.getString(6);
                String _license = _resultset.getString(7);
                String _doors = _resultset.getString(8);
                String _serialNumber = _resultset.getString(9);
                String _externalID = _resultset.getString(10);
                // Year and doors are kept as strings exactly as stored, with no parsing.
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
}
