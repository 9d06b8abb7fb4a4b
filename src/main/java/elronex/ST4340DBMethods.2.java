package elronex;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database operations for ST4340 devices
 * 
 */
public class ST4340DBMethods {

	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(ST4340DBMethods.class);

    /**
     * Edits configuration for the tracking function (for ST4340)
     * @param idDevice The device id for this device
     * @param enabled Enabled 
     * @return true if everything is ok
     */
    public boolean editTrackingConfig(int idDevice, int enabled){
        // Updates every row for the device. If no row exists, nothing changes and the method still
        // returns true.
        try {
            String update = "update sp_elronex_functions_tracking set " +
                    "enabled=? where (idDevice=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,enabled);
            p.setInt(2,idDevice);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    /**
     * Edits configuration for the Harsh driving function (for ST4340)
     * @param idDevice The device id for this device
     * @param enabled Enabled
     * @return true if everything is ok
     */
    public boolean editHarshDrivingConfig(int idDevice, int enabled){
        // As with tracking, a device without a row here is not an error; true is returned with
        // zero rows changed.
        try {
            String update = "update sp_elronex_functions_harsh_driving set " +
                    "enabled=? where (idDevice=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,enabled);
            p.setInt(2,idDevice);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    /**
     * Edits configuration for the crash detection function (for ST4340)
     * @param idDevice The device id for this device
     * @param enabled Enabled
     * @return true if everything is ok
     */
    public boolean editCrashDetectionConfig(int idDevice, int enabled){
        // Returns true even when no row matched the device.
        try {
            String update = "update sp_elronex_functions_crash_detection set " +
                    "enabled=? where (idDevice=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,enabled);
            p.setInt(2,idDevice);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    /**
     * Edits configuration for the speed alert function (for ST4340)
     * @param idDevice The device id for this device
     * @param enabled Enabled
     * @param speed Speed to alert
     * @param speedToShow Speed to show in the device's LCD
     * @param unitsToShow Units to display for the speed in the device's LCD
     * @return true if everything is ok
     */
    public boolean editSpeedAlertConfig(int idDevice, int enabled, int speed, int speedToShow, String unitsToShow){
        // The five binds follow the column order in the text, with idDevice last for the where
        // clause.
        try {
            String update = "update sp_elronex_functions_speed set " +
                    "enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,enabled);
            p.setInt(2,speed);
            p.setInt(3,speedToShow);
            p.setString(4,unitsToShow);
            p.setInt(5,idDevice);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }


    /**
     * Edits configuration for the move alarm function (for ST4340)
     * @param idDevice The device id for this device
     * @param enabled Enabled
     * @param on_alarm_action The action to do when the alarm mode is armed
     * @return true if everything is ok
     */
    public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action){
        // Returns true even when no row matched the device.
        try {
            String update = "update sp_elronex_functions_move_alarm set " +
                    "enabled=?,on_alarm_action=? where (idDevice=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,enabled);
            p.setInt(2,on_alarm_action);
            p.setInt(3,idDevice);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    /**
     * Does nothing and always reports success.
     */
    public boolean editDevicePanicButtonConfig(int idDevice){
        return true;
    }

    /**
     * Edits configuration for the start/stop function (for ST4340)
     * @param idDevice The device id for this device
     * @param mode New current mode
     * @param longStopEnabled Long stop enabled?
     * @param longStopTime Time to wait until set an alarm
     * @return true if everything is ok
     */    
    public boolean editDeviceStartStopConfig(int idDevice, int mode, int longStopEnabled, int longStopTime){
        // The column named in the text is current_mode, bound from mode.
        try {
            String update = "update sp_elronex_functions_start_stop set " +
                    "current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,mode);
            p.setInt(2,longStopEnabled);
            p.setInt(3,longStopTime);
            p.setInt(4,idDevice);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

   /**
     * Method to set the device's distance offset
     *
     * @param idDevice Device's ID
     * @param totalDistance New total distance
     * @return true if everything is ok
     */
    public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance) {
        // Overwrites total_distance rather than adding to it.
        try {
            String update = "update sp_elronex_functions_distance_meter set "+
                            "total_distance=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setLong(1, totalDistance);
            p.setInt(2, idDevice);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Exception",e);
            return false;
        }
        return true;
    }

    /**
     *  Method to set the device's odometer last read
     * @param idDevice Device's ID
     * @param lastRead Last odometer read
     * @return true if everything is ok
     */
    public boolean editDeviceOdometerLastRead(int idDevice, long lastRead){
        // Overwrites last_read in the same distance meter row used by
        // setDeviceDistanceMeterOffset.
        try {
            String update = "update sp_elronex_functions_distance_meter set "+
                            "last_read=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setLong(1, lastRead);
            p.setInt(2, idDevice);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Exception",e);
            return false;
        }
        return true;
    }


    /**
     * Method to increment the partial distance of the device's distance notifications
     *
     * @param idDevice Device's ID
     * @param newDistance Distance to add
     * @return true if everything is ok
     */
    public boolean incrementPartialDistanceMeasurement(int idDevice, long newDistance) {
        try {
            // The increment is applied in SQL, so the database adds to the current value rather
            // than writing back a value read earlier. A negative newDistance lowers the partial
            // distance.
            String update = "update sp_elronex_distance_notifications set "+
                            "partial_distance=partial_distance+? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setLong(1, newDistance);
            p.setInt(2, idDevice);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Exception",e);
            return false;
        }
        return true;
    }

    /**
     * Method to set reach time for a distance alert
     * @param idDevice Device's ID
     * @param time reach time
     */
    public boolean setPARTIALDistanceAlertReachTime(int idDevice, long time){
        try {
            String update = "update sp_elronex_distance_notifications set "+
                            "reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 " +
                            "and partial_distance >= alert_distance  )";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setLong(1, time);
            p.setInt(2, idDevice);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Exception",e);
            return false;
        }
        return true;
    }

    /**
     * Method to set reach time for a distance alert
     * @param idDevice Device's ID
     * @param totalDistance Total measured distance
     * @param time reach time
     */
    public boolean setTOTALDistanceAlertReachTime(int idDevice, long totalDistance, long time){
        try {
            String update = "update sp_elronex_distance_notifications set "+
                            "reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 " +
                            "and ? >= alert_distance  )";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setLong(1, time);
            p.setInt(2, idDevice);
            p.setLong(3, totalDistance);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Exception",e);
            return false;
        }
        return true;
    }
    
    /**
     * Sets sent_mail only when both the device and the notification id match, and returns true
     * even when nothing matched.
     */
    public boolean setSentMailFlagForDistanceAlert(int idDevice, int notificationId){
       try {
            String update = "update sp_elronex_distance_notifications set "+
                            "sent_mail=true where (idDevice=? and id=?  )";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, idDevice);
            p.setInt(2, notificationId);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Exception",e);
            return false;
        }
       return true;
    }

    /**
     * Creates and stores a new configuration for a notification for the respective device. The
     * notification represents which events it must observe and which must be the action to do when the
     * event ocurrs
     *
     * @param idDevice Device's ID
     * @param type Type of notification
     * @param event1 event 1 - Depends on the type of notification this may represent different types of events
     * @param event2 event 2 - Depends on the type of notification this may represent different types of events
     * @param sendsms The notificaion must send notifications via SMS
     * @param sendmail The notification must send notifications via e -mail
     * @param phoneA Phone Number A
     * @param operatorA Phone Number A operator
     * @param phoneB Phone Number B
     * @param operatorB Phone Number B operator
     * @param mailA Mail number A
     * @param mailB Mail number B
     * @param days Days binaryfied (Sunday = 1)
     * @param overNight Is the notification Over night or not?
     * @param allTime Is the notification active all time or not?
     * @param startTime Start time of the notification
     * @param endTime End time of the notification
     * @return true if the notification info was stored correctly
     */
    public boolean insertDeviceEventNotificationConfig(int idDevice, String type, boolean event1,
                                              boolean event2, boolean sendsms, boolean sendmail,
                                              String phoneA, int operatorA, String phoneB,
                                              int operatorB, String mailA, String mailB,
                                              int days, boolean overNight, boolean allTime,
                                              String startTime, String endTime, int userId, String status) {
        try {
            String update = "insert into sp_elronex_device_events_notifications (id, iddevice, " +
                    "type, event1, event2, sendsms, sendmail, " +
                    "phoneA, operatorA, phoneB, operatorB, mailA, mailB, " +
                    "days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " +
                    "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);

            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,idDevice);
            p.setString(2,type);
            p.setBoolean(3,event1);
            p.setBoolean(4,event2);
            p.setBoolean(5,sendsms);
            p.setBoolean(6,sendmail);
            p.setString(7,phoneA);
            p.setInt(8,operatorA);
            p.setString(9,phoneB);
            p.setInt(10,operatorB);
            p.setString(11,mailA);
            p.setString(12,mailB);
            p.setInt(13,days);
            p.setBoolean(14,overNight);
            p.setBoolean(15,allTime);
            p.setString(16,startTime);
            p.setString(17,endTime);
            p.setInt(18,userId);
            p.setString(19,status);
            // Parameter 20 fills store_until.
            p.setInt(20,0);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    public boolean editDeviceEventNotificationConfig(int notificationId, boolean event1,
                                              boolean event2, boolean sendsms, boolean sendmail,
                                              String phoneA, int operatorA, String phoneB,
                                              int operatorB, String mailA, String mailB,
                                              int days, boolean overNight, boolean allTime,
                                              String startTime, String endTime) {
        try {
            // Only the notification id identifies the row here, unlike delete and get, which also
            // require the device id. Type, user and status are never changed by this update.
            String update = "update sp_elronex_device_events_notifications set " +
                    "event1=?, event2=?, sendsms=?, sendmail=?, " +
                    "phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, " +
                    "days=?, overnight=?, alltime=?, starttime=?, " +
                    "endtime=? " +
                    " where (id=?)";
            logger.debug(update);

            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setBoolean(1,event1);
            p.setBoolean(2,event2);
            p.setBoolean(3,sendsms);
            p.setBoolean(4,sendmail);
            p.setString(5,phoneA);
            p.setInt(6,operatorA);
            p.setString(7,phoneB);
            p.setInt(8,operatorB);
            p.setString(9,mailA);
            p.setString(10,mailB);
            p.setInt(11,days);
            p.setBoolean(12,overNight);
            p.setBoolean(13,allTime);
            p.setString(14,startTime);
            p.setString(15,endTime);
            p.setInt(16,notificationId);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    /**
     * Deletes a notification from the DB
     *
     * @param deviceId Device's ID
     * @param notificationId Notification identifier
     * @return true if the notification was deleted correctly
     */
    public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId) {
        try {
            // Both the id and the device must match, so a notification id belonging to another
            // device deletes nothing and still returns true.
            String update = "delete from sp_elronex_device_events_notifications  where (id=? and iddevice=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,notificationId);
            p.setInt(2,deviceId);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    /**
     * Gets all the notifications that the user has activated for a specific device-tracker
     * @param deviceId Device's ID
     * @param userId User's ID
     * @return Vector of ST4340NotificationConfigInfo objects which has notification's info or null on error
     */
    public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId, int userId) {

        // Rows marked wait_to_delete are hidden from the user's list, but
        // getAllDeviceNotificationsConfig still returns them.
        String comando = "select * from sp_elronex_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
        Vector notifications = new Vector();

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();

            // Columns are read by position, so this mapping depends on the table's column order as
            // returned by select *. Column 2 (iddevice) and column 19 (user_id) come from the
            // parameters instead.
            while (r.next()){
                ST4340NotificationConfigInfo notif = null;
                try{
                    int id = r.getInt(1);
                    String type = r.getString(3);
                    int event1 = r.getInt(4);
                    int event2 = r.getInt(5);
                    int sendsms = r.getInt(6);
                    int sendmail = r.getInt(7);
                    String phoneA = r.getString(8);
                    int operatorA = r.getInt(9);
                    String phoneB = r.getString(10);
                    int operatorB = r.getInt(11);
                    String mailA = r.getString(12);
                    String mailB = r.getString(13);
                    int days = r.getInt(14);
                    int overnight = r.getInt(15);
                    int alltime = r.getInt(16);
                    String startTime = r.getString(17);
                    String endTime = r.getString(18);
                    String notificationStatus = r.getString(20);

                    // operatorB is passed before phoneB; the constructor's argument order is
                    // followed as it stands.
                    notif = new ST4340NotificationConfigInfo(id, deviceId, type, event1, event2,
                            sendsms, sendmail, phoneA, operatorA, operatorB,
                            phoneB, mailA, mailB, days, overnight,
                            alltime, startTime, endTime, userId, notificationStatus);
                } catch (Exception exe){
                    return null;
                }

                notifications.addElement(notif);
            }
            r.close();
            p.close();
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return null;
        }
        return notifications;
    }

    /**
     * Gets all the notifications configured for the respective device
     *
     * @param deviceId Device's ID
     * @return Vector of ST4340NotificationConfigInfo objects which has notification's info or null on error
     */
    public Vector getAllDeviceNotificationsConfig(int deviceId) {

        String comando = "select * from sp_elronex_device_events_notifications where (iddevice=?);";
        Vector notifications = new Vector();

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();

            while (r.next()){
                ST4340NotificationConfigInfo notif = null;
                try{
                    int id = r.getInt(1);
                    r.getInt(2);
                    String type = r.getString(3);
                    int event1 = r.getInt(4);
                    int event2 = r.getInt(5);
                    int sendsms = r.getInt(6);
                    int sendmail = r.getInt(7);
                    String phoneA = r.getString(8);
                    int operatorA = r.getInt(9);
                    String phoneB = r.getString(10);
                    int operatorB = r.getInt(11);
                    String mailA = r.getString(12);
                    String mailB = r.getString(13);
                    int days = r.getInt(14);
                    int overnight = r.getInt(15);
                    int alltime = r.getInt(16);
                    String startTime = r.getString(17);
                    String endTime = r.getString(18);
                    int userId = r.getInt(19);
                    String notificationStatus = r.getString(20);

                    notif = new ST4340NotificationConfigInfo(id, deviceId, type, event1, event2,
                            sendsms, sendmail, phoneA, operatorA, operatorB,
                            phoneB, mailA, mailB, days, overnight,
                            alltime, startTime, endTime, userId, notificationStatus);
                } catch (Exception exe){
                    return null;
                }

                notifications.addElement(notif);
            }
            r.close();
            p.close();
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return null;
        }
        return notifications;
    }

    /**
     * Gets a notification configuration stored in the DB
     * @param deviceId Device's ID
     * @param notificationId Notification identifier
     * @return the notification's info, or null if it is not found or on error
     */
    public ST4340NotificationConfigInfo getNotificationConfig(int deviceId, int notificationId){
        String comando = "select * from sp_elronex_device_events_notifications where " +
                "( id=? and iddevice=?);";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            ResultSet r = p.executeQuery();
            ST4340NotificationConfigInfo notif;

            // No matching row, meaning a wrong id or an id belonging to another device, returns
            // null, the same value as on error.
            if (!r.next()) return null;

            try{
                int id = r.getInt(1);
                r.getInt(2);
                String type = r.getString(3);
                int event1 = r.getInt(4);
                int event2 = r.getInt(5);
                int sendsms = r.getInt(6);
                int sendmail = r.getInt(7);
                String phoneA = r.getString(8);
                int operatorA = r.getInt(9);
                String phoneB = r.getString(10);
                int operatorB = r.getInt(11);
                String mailA = r.getString(12);
                String mailB = r.getString(13);
                int days = r.getInt(14);
                int overnight = r.getInt(15);
                int alltime = r.getInt(16);
                String startTime = r.getString(17);
                String endTime = r.getString(18);
                int userId = r.getInt(19);
                String notificationStatus = r.getString(20);
                
                notif = new ST4340NotificationConfigInfo(id, deviceId, type, event1, event2,
                        sendsms, sendmail, phoneA, operatorA, operatorB,
                        phoneB, mailA, mailB, days, overnight,
                        alltime, startTime, endTime, userId, notificationStatus);

                r.close();
                p.close();
                return notif;
            } catch (Exception exe){
                return null;
            }
        }catch(Exception e){
            logger.error("Exception", e);
        }
        return null;
    }


    /**
     * Gets all the e-mails that must receive the notification
     * @param idDevice Device's ID
     * @param type Type of notification
     * @param day Current day, binaryfied
     * @param dayBeforeIfOverNight Day before, binaryfied, for over night notifications
     * @param time Current time
     * @return a vector of EmailNotificationInfo objects, one per user, each one holding the
     * user's id and the user's e-mail addresses; null on error
     */
    public Vector getMailsToSendDeviceEventNotif(int idDevice, String type, int day, int dayBeforeIfOverNight, String time){
        // Returns an empty vector when nobody qualifies, and null only on a query failure.
        Vector info = new Vector();
        try {
            String notificationConditions = "((idDevice="+idDevice+") AND (type=?" +
                                            ") AND (notification_status = 'active'))";
            String enabledConditions = "(sendmail=1)";
            // The day is bit-tested against the days mask, so a notification matches only when
            // every bit of day is set in days. With days=0b0000101 and day=1, 5 & 1 = 1 and it
            // matches; with day=2, 5 & 2 = 0 and it does not. The int day is concatenated directly
            // into the SQL text; only the type and the four time values are bound.
            String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
                                        "? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            // An overnight window spans midnight. Before midnight it matches when today's bit is
            // set and time >= starttime. After midnight it matches when the previous day's bit is
            // set and time <= endtime. With starttime "22:00", endtime "06:00" and time "02:00",
            // only the previous day's bit is checked.
            String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (" +
                                            "? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+
                                            dayBeforeIfOverNight+") AND (? <= endtime))))";
            String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
            String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
            String command = "select mailA,mailB,user_id from sp_elronex_device_events_notifications where (" +
                                conditions + ")";
            logger.debug(command);
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            // The bind order must follow the ? order in the assembled text: type, then the two
            // times in the same-day clause, then the two times in the overnight clause. Reordering
            // the clause strings requires renumbering these calls.
            p.setString(1, type);
            p.setString(2, time);
            p.setString(3, time);
            p.setString(4, time);
            p.setString(5, time);
            ResultSet r = p.executeQuery();
            Vector addresses;
            while(r.next()){
                try{
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    addresses = new Vector();
                    // Empty or null addresses are left out, so a row may produce an
                    // EmailNotificationInfo with zero addresses, and it is still added.
                    if(mailA != null && !mailA.equals("")){
                        addresses.addElement(mailA);
                    }

                    if(mailB != null && !mailB.equals("")){
                        addresses.addElement(mailB);
                    }
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
                    if(aux != null){
                        info.add(aux);
                    }
                }catch(Exception exe){
                    logger.error("Exception", exe);
                }
            }
            try{
            	r.close();
                p.close();
            }catch (Exception e) {}
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
        return info;
    }


    /**
     * Gets all the e-mails that must receive the notification of an "other" event
     * @param idDevice Device's ID
     * @param source Source of the event
     * @param name Name of the event
     * @param day Current day, binaryfied
     * @param dayBeforeIfOverNight Day before, binaryfied, for over night notifications
     * @param time Current time
     * @return a vector of EmailNotificationInfo objects, one per user, each one holding the
     * user's id and the user's e-mail addresses; null on error
     */
    public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source, String name, int day, int dayBeforeIfOverNight, String time){
        Vector info = new Vector();
        try {
            // Uses the same time-window rules as getMailsToSendDeviceEventNotif, but matches on
            // source and name instead of type. That shifts every time parameter one place later in
            // the bind order.
            String notificationConditions = "((idDevice="+idDevice+") AND (source=?" +
            								") AND (name=?" +
                                            ") AND (notification_status = 'active'))";
            String enabledConditions = "(sendmail=1)";
            String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
                                        "? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (" +
                                            "? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+
                                            dayBeforeIfOverNight+") AND (? <= endtime))))";
            String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
            String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
            String command = "select mailA,mailB,user_id from sp_elronex_device_other_events_notifications where (" +
                                conditions + ")";
            logger.debug(command);
            // The binds are source, name, then four copies of time, in the order the ? marks
            // appear in the assembled text.
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            p.setString(1, source);
            p.setString(2, name);
            p.setString(3, time);
            p.setString(4, time);
            p.setString(5, time);
            p.setString(6, time);
            ResultSet r = p.executeQuery();
            Vector addresses;
            while(r.next()){
                try{
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    addresses = new Vector();
                    if(mailA != null && !mailA.equals("")){
                        addresses.addElement(mailA);
                    }

                    if(mailB != null && !mailB.equals("")){
                        addresses.addElement(mailB);
                    }
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
                    if(aux != null){
                        info.add(aux);
                    }
                }catch(Exception exe){
                    logger.error("Exception", exe);
                }
            }
            try{
                r.close();
                p.close();
            }catch (Exception e) {}
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
        return info;
    }
}
