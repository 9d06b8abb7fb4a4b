package daldetec;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data access for the GV75W tables, run over the shared connection held by dataBaseController.
 * Methods catch their own exceptions and report failure as null or false instead of throwing.
 */
public class GV75WDBMethods {
    GarneTroDataBaseController dataBaseController;
    Logger logger = Logger.getLogger(GV75WDBMethods.class);



    /**
     * Gets all allowed services for a device.
     */
    public Vector getAllowedServices(int deviceId) {
        // These start as null so the cleanup in the catch block can try to close whatever was
        // opened. The exception from closing a null is swallowed.
        ResultSet r=null;
        PreparedStatement s=null;
        Vector allowedServices=new Vector();
        try {
            String comando="select sp_daldetec_services_allowed.service_id,sp_daldetec_services.name,sp_daldetec_services.description from sp_daldetec_services_allowed "
            +" join sp_daldetec_services "
            +" on sp_daldetec_services_allowed.service_id=sp_daldetec_services.id where (sp_daldetec_services_allowed.device_id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, deviceId);
            r = s.executeQuery();
            while(r.next()) {
                // A row that fails to convert is skipped silently, and the other services are
                // still returned.
                try {
                    int id=r.getInt(1);
                    String name=r.getString(2);
                    String description=r.getString(3);
                    GV75WService service=new GV75WService(id,name,description);
                    allowedServices.add(service);
                }catch(Exception e) {}
            }
            r.close();
            s.close();
            return allowedServices;
        }catch(Exception e) {
            logger.error("Exception",e);
            try {
                r.close();
                s.close();
            }catch(Exception exc) {}
            // null means the query failed. An empty Vector means the device has no allowed
            // services.
            return null;
        }
    }

    public Integer insertLogHistory(int userId,long timeMillis,String timeText,String ip) {
        PreparedStatement p;
        try {
            String update="insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
            logger.debug(update);
            p=dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            // -1 is a sentinel for "no generated key returned" and turns into a null result.
            int generatedId=-1;
            p.setInt(1, userId);
            p.setLong(2, timeMillis);
            p.setString(3, timeText);
            p.setString(4, ip);
            p.executeUpdate();
            ResultSet rs = p.getGeneratedKeys();
            if (rs.next()) 
                generatedId= rs.getInt(1);
            rs.close();
            p.close();        
            if(generatedId==-1)
                return null;
            else
                return new Integer(generatedId);
        }catch(Exception e) {
            logger.error("Exception",e);
            return null;        
        }    
    }


    public boolean insertDeviceOTHEREventNotificationConfig(int idDevice,String source,String name,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,String status) {
        PreparedStatement p=null;
        try {
            // id is passed as NULL so the database assigns it. The statement has 19 placeholders,
            // bound in column order below.
            String update="insert into sp_daldetec_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            p=dataBaseController.conn.prepareStatement(update);
            p.setInt(1, idDevice);
            p.setString(2,source);
            p.setString(3,name);
            p.setBoolean(4, sendsms);
            p.setBoolean(5, sendmail);
            p.setString(6,phoneA);
            p.setInt(7,operatorA);
            p.setString(8,phoneB);
            p.setInt(9,operatorB);
            p.setString(10, mailA);
            p.setString(11, mailB);
            p.setInt(12, days);
            p.setBoolean(13, overnight);
            p.setBoolean(14, allTime);
            p.setString(15, startTime);
            p.setString(16, endTime);
            p.setInt(17, userId);
            p.setString(18, status);            
            // store_until is always written as 0 for a new configuration.
            p.setInt(19,0);
            p.executeUpdate();
            p.close();
            return true;
        }catch(Exception e) {
            logger.error("Exception",e);
            return false;
        }
    }

    /**
     * Updates by notification id alone, with no check on device or user. It returns true even when
     * no row matched.
     */
    public boolean editDeviceOTHEREventNotificationConfig(int notificationId,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime) {
        PreparedStatement p=null;
        try {
            String update="update sp_daldetec_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            logger.debug(update);
            p=dataBaseController.conn.prepareStatement(update);
            p.setBoolean(1, sendsms);
            p.setBoolean(2, sendmail);
            p.setString(3,phoneA);
            p.setInt(4,operatorA);
            p.setString(5,phoneB);
            p.setInt(6,operatorB);
            p.setString(7, mailA);
            p.setString(8, mailB);
            p.setInt(9, days);
            p.setBoolean(10, overnight);
            p.setBoolean(11, allTime);
            p.setString(12, startTime);
            p.setString(13, endTime);
            p.setInt(14, notificationId);
            p.executeUpdate();
            p.close();
            return true;
        }catch(Exception e) {
            logger.error("Exception",e);
            return false;
        }
    }    

    public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId,int notificationId) {
        PreparedStatement p=null;
        try {
            // Both ids must match, so a notification cannot be deleted through a different device.
            // It returns true even if nothing was deleted.
            String update="delete from sp_daldetec_device_other_events_notifications  where (id=? and iddevice=?)";
            logger.debug(update);
            p=dataBaseController.conn.prepareStatement(update);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            p.executeUpdate();
            p.close();
            return true;
        }catch(Exception e) {
            logger.error("Exception",e);
            return false;
        }
    }

    public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId,int userId) {
        // Rows marked 'wait_to_delete' are hidden, and only the given user's rows for the device
        // are returned, sorted by source and then name.
        String comando="select * from sp_daldetec_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
        Vector notifications=new Vector(); 
        try {
            PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2,userId);
            ResultSet r=p.executeQuery();
            GV75WOtherEventsNotificationInfo notif=null;
            while(r.next()) {
                try {
                    // Columns are read by position with select *, so changing the table's column
                    // order changes what lands in each field. deviceId and userId come from the
                    // arguments, not from the row.
                    int id=r.getInt(1);
                    String source=r.getString(3);
                    String name=r.getString(4);
                    int sendsms=r.getInt(5);
                    int sendmail=r.getInt(6);
                    String phoneA=r.getString(7);
                    int operatorA=r.getInt(8);
                    String phoneB=r.getString(9);
                    int operatorB=r.getInt(10);
                    String mailA=r.getString(11);
                    String mailB=r.getString(12);
                    int days=r.getInt(13);
                    int overnight=r.getInt(14);
                    int allTime=r.getInt(15);
                    String startTime=r.getString(16);
                    String endTime=r.getString(17);                    
                    String notificationStatus=r.getString(19);
                    notif=new GV75WOtherEventsNotificationInfo(id, deviceId, name,source, sendsms, sendmail, phoneA,operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
                    notifications.addElement(notif);
                }catch(Exception exe) {
                    return null;
                }
            }
            r.close();
            p.close();
            return notifications;
        }catch(Exception e) {
            logger.error("Exception",e);
            return null;   
        }
    }       

    public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId,int userId,String source) {
        // Same as the per-user query, further limited to one source. The source argument is passed
        // on unchanged rather than read back from the row.
        String comando="select * from sp_daldetec_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
        Vector notifications=new Vector(); 
        try {
            PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setString(2, source);
            p.setInt(3,userId);
            ResultSet r=p.executeQuery();
            GV75WOtherEventsNotificationInfo notif=null;
            while(r.next()) {
                try {
                    int id=r.getInt(1);
                    String name=r.getString(4);
                    int sendsms=r.getInt(5);
                    int sendmail=r.getInt(6);
                    String phoneA=r.getString(7);
                    int operatorA=r.getInt(8);
                    String phoneB=r.getString(9);
                    int operatorB=r.getInt(10);
                    String mailA=r.getString(11);
                    String mailB=r.getString(12);
                    int days=r.getInt(13);
                    int overnight=r.getInt(14);
                    int allTime=r.getInt(15);
                    String startTime=r.getString(16);
                    String endTime=r.getString(17);                    
                    String notificationStatus=r.getString(19);
                    notif=new GV75WOtherEventsNotificationInfo(id, deviceId,source, name, sendsms, sendmail, phoneA,operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
                    notifications.addElement(notif);
                }catch(Exception exe) {
                    return null;
                }
            }
            r.close();
            p.close();
            return notifications;
        }catch(Exception e) {
            logger.error("Exception",e);
            return null;   
        }
    }   
    
    /**
     * No status or user filter here, so rows waiting for deletion and rows of every user are
     * included.
     */
    public Vector getAllDeviceOTHERNotificationsConfig(int deviceId) {
        String comando="select * from sp_daldetec_device_other_events_notifications where (iddevice=?);";
        Vector notifications=new Vector(); 
        try {
            PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r=p.executeQuery();
            GV75WOtherEventsNotificationInfo notif=null;
            while(r.next()) {
                try {
                    int id=r.getInt(1);
                    // The device column is read and discarded. The deviceId argument is used
                    // instead.
                    r.getInt(2);
                    String name=r.getString(3);
                    String source=r.getString(4);
                    int sendsms=r.getInt(5);
                    int sendmail=r.getInt(6);
                    String phoneA=r.getString(7);
                    int operatorA=r.getInt(8);
                    String phoneB=r.getString(9);
                    int operatorB=r.getInt(10);
                    String mailA=r.getString(11);
                    String mailB=r.getString(12);
                    int days=r.getInt(13);
                    int overnight=r.getInt(14);
                    int allTime=r.getInt(15);
                    String startTime=r.getString(16);
                    String endTime=r.getString(17);                    
                    int userId=r.getInt(18);
                    String notificationStatus=r.getString(19);
                    notif=new GV75WOtherEventsNotificationInfo(id, deviceId, source,name, sendsms, sendmail, phoneA,operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
                    notifications.addElement(notif);
                }catch(Exception exe) {
                    return null;
                }
            }
            r.close();
            p.close();
            return notifications;
        }catch(Exception e) {
            logger.error("Exception",e);
            return null;   
        }
    }


    public GV75WOtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId,int notificationId) {
        String comando="select * from sp_daldetec_device_other_events_notifications where ( id=? and iddevice=?);";
        ResultSet r;
        PreparedStatement p;
        try {
             p=dataBaseController.conn.prepareStatement(comando);
             p.setInt(1, notificationId);
             p.setInt(2, deviceId);
             r=p.executeQuery();
            GV75WOtherEventsNotificationInfo notif=null;
            // id and iddevice identify at most one row. null is returned when no row matches or on
            // any error.
            if(r.next()) {
                try {
                    int id=r.getInt(1);
                    r.getInt(2);
                    String source=r.getString(3);
                    String name=r.getString(4);
                    int sendsms=r.getInt(5);
                    int sendmail=r.getInt(6);
                    String phoneA=r.getString(7);
                    int operatorA=r.getInt(8);
                    String phoneB=r.getString(9);
                    int operatorB=r.getInt(10);
                    String mailA=r.getString(11);
                    String mailB=r.getString(12);
                    int days=r.getInt(13);
                    int overnight=r.getInt(14);
                    int allTime=r.getInt(15);
                    String startTime=r.getString(16);
                    String endTime=r.getString(17);                    
                    int userId=r.getInt(18);
                    String notificationStatus=r.getString(19);
                    notif=new GV75WOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA,operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
                    // The result set and statement are closed before returning the match.
                    r.close();
                    p.close();
                    return notif;
                }catch(Exception exe) {
                    return null;
                }
            }else
                return null;
        }catch(Exception e) {
            logger.error("Exception",e);
            return null;   
        }
    }    
    
    

    public GV75WDigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId,String source,int inputNumber,int inputValue,boolean active) {
        // Rows are ordered by category and only the first one is used, so the lowest category wins
        // when several rows match.
        String comando="select * from sp_daldetec_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
        ResultSet r=null;
        PreparedStatement p=null;
        try {
           p=dataBaseController.conn.prepareStatement(comando);
           p.setInt(1, deviceId);
           p.setString(2, source);
           p.setInt(3,inputNumber);
           p.setInt(4,inputValue);   
           p.setBoolean(5,active);
           r=p.executeQuery();
           GV75WDigitalInputEvent event=null;
           if(r.next()) {
               try {
                    int id=r.getInt(1);
                    String category=r.getString(3);
                    String sourceName=r.getString(4);
                    int value=r.getInt(6);
                    String givenName=r.getString(7);
                    boolean canBeShutDown=r.getBoolean(9);
                    event=new GV75WDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
                    return event;
               }catch(Exception exe) {
                   return null;
               }
            }
        }catch(Exception e) {
            logger.error("Exception",e);
            return null;
        }finally{
            try {
                r.close();
                p.close();
            }catch(Exception exc) {}
        }       
        return null;
    }   


    public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice,int eventIdInAllowedTable,int day,int dayBeforeIfOverNight,String time) {
        Vector info=new Vector();
        try {
            // The device and event ids are put straight into the SQL text. Only the time values
            // are bound as parameters, and they fill placeholders 1-4 in the order they appear in
            // the two time conditions.
            String notificationConditions="((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
            String enabledConditions="(sendmail=1)";
            // A row matches when the bit for day is set in its days mask. For example days=37
            // (binary 100101) and day=4 gives 37 & 4 = 4, so it matches, while day=2 gives 0, so
            // it does not. Unless alltime=1, the time must also fall within starttime..endtime,
            // inclusive at both ends. The times are compared as strings, so time must use the same
            // fixed-width format as the stored values for the ordering to hold.
            String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";  
            // An overnight window crosses midnight. Before midnight, the row matches on the
            // current day's bit with time >= starttime. After midnight, it matches on the previous
            // day's bit (dayBeforeIfOverNight) with time <= endtime. This branch never looks at
            // alltime.
            String overNightConditions="((overnight=1) AND (((days & "+ day + " = " + day + ") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
            String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
            String command="select mailA,mailB,user_id from sp_daldetec_digital_input_notifications where ("+conditions+")";
            logger.debug(command);
            PreparedStatement p=dataBaseController.conn.prepareStatement(command);
            // the same time value fills all four time placeholders
            p.setString(1, time);
            p.setString(2, time);
            p.setString(3, time);
            p.setString(4, time);
            ResultSet r=p.executeQuery();
            while(r.next()) {
                try {
                    String mailA=r.getString(1);
                    String mailB=r.getString(2);
                    int userId=r.getInt(3);
                    Vector<String> addresses=new Vector();
                    // Null or empty addresses are left out. A row with both addresses empty still
                    // adds an entry, with an empty address list.
                    if((mailA!=null) && (!mailA.equals("")))
                        addresses.addElement(mailA);
                    if((mailB!=null) && (!mailB.equals("")))
                        addresses.addElement(mailB);
                    EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
                    if(aux!=null)
                        info.add(aux);
                }catch(Exception exe)  {
                    logger.error("Exception",exe);
                }
            }
            try {
                r.close();
                p.close();
            }catch(Exception exc) {}
            return info;
        }catch(Exception e) {
            logger.error("Exception",e);
            return null;
        }
    }    
    
    public GV75WAnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId,int inputNumber,int inputValue) {
        // Inclusive range check: the row matches when min_value <= inputValue <= max_value. With
        // min 10 and max 20, the values 10 and 20 both match. Only non-alert rows (is_alert false)
        // are looked at.
        String comando="select * from sp_daldetec_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
        ResultSet r=null;
        PreparedStatement p=null;
        try {
           p=dataBaseController.conn.prepareStatement(comando);
           p.setInt(1, deviceId);
           p.setInt(2, inputNumber);
           p.setBoolean(3,false);
           p.setInt(4,inputValue);   
           p.setInt(5,inputValue);
           r=p.executeQuery();
           GV75WAnalogInputConfig config=null;
           // Only the first row is used. The query has no ORDER BY, so if ranges overlap, which
           // row is returned is not fixed.
           if(r.next()) {
               try {
                    int id=r.getInt(1);
                    int minValue=r.getInt(4);
                    int maxValue=r.getInt(5);
                    String eventName=r.getString(6);
                    boolean isAlert=r.getBoolean(7);
                    int alertCategory=r.getInt(8);
                    config=new GV75WAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);
                    return config;
               }catch(Exception exe) {
                   return null;
               }
            }
        }catch(Exception e) {
            logger.error("Exception",e);
            return null;
        }finally{
            try {
                r.close();
                p.close();
            }catch(Exception exc) {}
        }       
        return null;
    }     

    public GV75WAnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId,int inputNumber,int inputValue,int category) {
        // Same range match as the non-alert lookup, limited to alert rows of the given category.
        String comando="select * from sp_daldetec_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
        ResultSet r=null;
        PreparedStatement p=null;
        try {
           p=dataBaseController.conn.prepareStatement(comando);
           p.setInt(1, deviceId);
           p.setInt(2, inputNumber);
           p.setBoolean(3,true);
           p.setInt(4,category);   
           p.setInt(5,inputValue);
           p.setInt(6,inputValue);
           r=p.executeQuery();
           GV75WAnalogInputConfig config=null;
           // Only the first matching row is used, and its order among overlapping ranges is not
           // fixed.
           if(r.next()) {
               try {
                    int id=r.getInt(1);
                    int minValue=r.getInt(4);
                    int maxValue=r.getInt(5);
                    String eventName=r.getString(6);
                    boolean isAlert=r.getBoolean(7);
                    int alertCategory=r.getInt(8);
                    config=new GV75WAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);
                    return config;
               }catch(Exception exe) {
                   return null;
               }
            }
        }catch(Exception e) {
            logger.error("Exception",e);
            return null;
        }finally{
            try {
                r.close();
                p.close();
            }catch(Exception exc) {}
        }       
        return null;
    }     
    
}
