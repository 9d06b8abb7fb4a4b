package elronex;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data access for the notification settings of ST4340 devices, both digital and analog inputs.
 * Every method uses the shared connection in dataBaseController. On failure it returns null or
 * false instead of throwing, so callers must check for those values.
 */
public class ST4340DBMethods
{
    GarneTroDataBaseController dataBaseController;
    Logger logger= Logger.getLogger(ST4340DBMethods.class);

    /**
     * Returns this user's digital input notifications for one device, ordered by the linked
     * event's category. Rows marked 'wait_to_delete' are left out. An empty Vector means no rows
     * matched, while null means the query or a row read failed.
     */
    public Vector  getAllDeviceDigitalInputNotificationsConfigForAnUser( int deviceId,int userId )
    {
        // Columns are read by position, so the numbered markers must stay in step with the
        // getInt/getString indexes below. Adding or reordering a column shifts every later index.
        // Because of the left join, a notification whose event row is missing still comes back,
        // with columns 15 to 17 null.
        String comando="select  " +
                "sp_elronex_digital_input_notifications.id, " +
                "sp_elronex_digital_input_notifications.device_id, " +
                "sp_elronex_digital_input_notifications.event_id_in_allowed_table,  "+ //3
                "sp_elronex_digital_input_notifications.sendmail, " +
                "sp_elronex_digital_input_notifications.mailA, " +
                "sp_elronex_digital_input_notifications.mailB, " +
                "sp_elronex_digital_input_notifications.days, " + //7
                "sp_elronex_digital_input_notifications.overnight, " +
                "sp_elronex_digital_input_notifications.alltime, " +
                "sp_elronex_digital_input_notifications.starttime, " +
                "sp_elronex_digital_input_notifications.endtime, " + //11
                "sp_elronex_digital_input_notifications.user_id, "+
                "sp_elronex_digital_input_notifications.notification_status, " + //13
                "sp_elronex_digital_input_notifications.store_until,  " + //14
                "sp_elronex_digital_enabled_input_events.category,  " + //15
                "sp_elronex_digital_enabled_input_events.source_name,  " + //16
                "sp_elronex_digital_enabled_input_events.given_name " + //17
                " from sp_elronex_digital_input_notifications left join sp_elronex_digital_enabled_input_events " +
                "on sp_elronex_digital_input_notifications.event_id_in_allowed_table=sp_elronex_digital_enabled_input_events.id " +
                " where (sp_elronex_digital_input_notifications.device_id=? and " +
                "notification_status <> 'wait_to_delete' and user_id=?) order by sp_elronex_digital_enabled_input_events.category;";

        Vector  notifications=new Vector();
        try
        {
            PreparedStatement p= null;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1,deviceId);
            p.setInt(2,userId);
            ResultSet r = p.executeQuery();
            ST4340DigitalInputNotificationConfig notif =null;
            // If any single row fails to read, the whole call returns null, so callers never get a
            // partial list.
            while (r.next())
            {
                try
                {
                    int id=r.getInt(1);
                    // Column 2 (device_id) and column 12 (user_id) are not read here, because the
                    // query already restricts both to the arguments. Column 14 (store_until) is
                    // selected but not used.
                    int eventIdInAllowedTable=r.getInt(3);
                    // sendmail, overnight and alltime are read as ints here, although the insert
                    // and edit methods write them as booleans.
                    int sendmail=r.getInt(4);
                    String mailA=r.getString(5);
                    String mailB=r.getString(6);
                    int days=r.getInt(7);
                    int overnight=r.getInt(8);
                    int allTime=r.getInt(9);
                    String startTime=r.getString(10);
                    String endTime=r.getString(11);
                    String notificationStatus=r.getString(13);
                    String category=r.getString(15);
                    String sourceName=r.getString(16);
                    String givenName=r.getString(17);
                    // The constructor takes givenName before sourceName, which is the reverse of
                    // the column order 16 and 17.
                    notif=new ST4340DigitalInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,
                            mailA, mailB,days, overnight,allTime,startTime,endTime,
                            userId,notificationStatus,category,givenName,sourceName
                    );
                    notifications.addElement(notif);
                }
                catch(Exception e)
                {
                    return null;
                }
            }
            r.close();
            p.close();
            return notifications;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }

    /**
     * This is the analog counterpart of the digital list query. It keeps the same rule of skipping
     * 'wait_to_delete' rows and returning null on failure, but its results are ordered by the
     * linked event's event_name.
     */
    public Vector  getAllDeviceAnalogInputNotificationsConfigForAnUser( int deviceId,int userId )
    {
        // Columns 15 to 19 come from the analog event table through a left join. If the event row
        // is missing, getInt returns 0 for input, min_value, max_value and alert_category, and
        // event_name is null.
        String comando="select  " +
                "sp_elronex_analog_input_notifications.id, " +
                "sp_elronex_analog_input_notifications.device_id, " +
                "sp_elronex_analog_input_notifications.event_id_in_allowed_table,  "+ //3
                "sp_elronex_analog_input_notifications.sendmail, " +
                "sp_elronex_analog_input_notifications.mailA, " +
                "sp_elronex_analog_input_notifications.mailB, " +
                "sp_elronex_analog_input_notifications.days, " + //7
                "sp_elronex_analog_input_notifications.overnight, " +
                "sp_elronex_analog_input_notifications.alltime, " +
                "sp_elronex_analog_input_notifications.starttime, " +
                "sp_elronex_analog_input_notifications.endtime, " + //11
                "sp_elronex_analog_input_notifications.user_id, "+
                "sp_elronex_analog_input_notifications.notification_status, " + //13
                "sp_elronex_analog_input_notifications.store_until,  " + //14
                "sp_elronex_analog_enabled_input_events.input,  " + //15
                "sp_elronex_analog_enabled_input_events.min_value,  " + //16
                "sp_elronex_analog_enabled_input_events.max_value,  " + //17
                "sp_elronex_analog_enabled_input_events.event_name,  " + //18
                "sp_elronex_analog_enabled_input_events.alert_category " + //19
                " from sp_elronex_analog_input_notifications left join sp_elronex_analog_enabled_input_events " +
                "on sp_elronex_analog_input_notifications.event_id_in_allowed_table=sp_elronex_analog_enabled_input_events.id " +
                " where (sp_elronex_analog_input_notifications.device_id=? and " +
                "notification_status <> 'wait_to_delete' and user_id=?) order by sp_elronex_analog_enabled_input_events.event_name;";

        Vector  notifications=new Vector();
        try
        {
            PreparedStatement p= null;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1,deviceId);
            p.setInt(2,userId);
            ResultSet r = p.executeQuery();
            ST4340AnalogInputNotificationConfig notif =null;
            while (r.next())
            {
                try
                {
                    int id=r.getInt(1);
                    int eventIdInAllowedTable=r.getInt(3);
                    int sendmail=r.getInt(4);
                    String mailA=r.getString(5);
                    String mailB=r.getString(6);
                    int days=r.getInt(7);
                    int overnight=r.getInt(8);
                    int allTime=r.getInt(9);
                    String startTime=r.getString(10);
                    String endTime=r.getString(11);
                    String notificationStatus=r.getString(13);
                    int input=r.getInt(15);
                    int minValue=r.getInt(16);
                    int maxValue=r.getInt(17);
                    String eventName=r.getString(18);
                    int alertCategory=r.getInt(19);

                    // The constructor takes eventName and alertCategory before input, minValue and
                    // maxValue, which is not the order the columns are selected in.
                    notif=new ST4340AnalogInputNotificationConfig(id, deviceId,eventIdInAllowedTable,
                            sendmail, mailA, mailB,
                            days, overnight, allTime, startTime, endTime, userId, notificationStatus,
                            eventName,alertCategory,input,
                            minValue,maxValue
                    );
                    notifications.addElement(notif);
                }
                catch(Exception e)
                {
                    return null;
                }
            }
            r.close();
            p.close();
            return notifications;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }

    }

    /**
     * Adds one analog notification row. The id is passed as NULL so the database assigns it.
     * Returns true when no exception occurred.
     */
    public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable,
                                                                  boolean sendmail,
                                                                  String mailA, String mailB,
                                                                  int days, boolean overnight, boolean allTime,
                                                                  String startTime, String endTime,
                                                                  int userId, String status)
    {
        try
        {
            // There are thirteen placeholders, filled below in the order the columns are listed
            // after id. Any column added here needs a matching setter, and every later index must
            // shift with it.
            String update="insert into sp_elronex_analog_input_notifications (id, device_id, " +
                    "event_id_in_allowed_table, sendmail, mailA, mailB, " +
                    "days, overnight, alltime, " +
                    "starttime, endtime, user_id, notification_status, " +
                    "store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p= null;
            p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,idDevice);
            p.setInt(2,eventIdAllowedInTable);
            p.setBoolean(3,sendmail);
            p.setString(4,mailA);
            p.setString(5,mailB);
            p.setInt(6,days);
            p.setBoolean(7,overnight);
            p.setBoolean(8,allTime);
            p.setString(9,startTime);
            p.setString(10, endTime);
            p.setInt(11,userId);
            p.setString(12,status);
            // New rows always start with store_until set to 0.
            p.setInt(13,0); // store_until
            p.executeUpdate();
            p.close();
            return true;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return false;
        }
    }

    /**
     * Updates the schedule and mail settings of one analog notification. Only the notification id
     * selects the row, so device, user, event and status stay unchanged.
     */
    public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId,
                                                                boolean sendmail,
                                                                String mailA, String mailB,
                                                                int days, boolean overnight, boolean allTime,
                                                                String startTime, String endTime)
    {
        try
        {
            String update="update sp_elronex_analog_input_notifications set " +
                    "sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            logger.debug(update);
            PreparedStatement p= null;
            p = dataBaseController.conn.prepareStatement(update);

            p.setBoolean(1,sendmail);
            p.setString(2,mailA);
            p.setString(3,mailB);
            p.setInt(4, days);
            p.setBoolean(5, overnight);
            p.setBoolean(6, allTime);
            p.setString(7, startTime);
            p.setString(8,endTime);
            p.setInt(9,notificationId);

            // The number of affected rows is ignored, so an id that matches nothing still returns
            // true.
            p.executeUpdate();
            p.close();
            return true;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return false;
        }
    }

    /**
     * Deletes the row only when both the notification id and the device id match. If nothing
     * matches, it still returns true.
     */
    public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId)
    {
        try
        {
            // This removes the row directly, unlike the 'wait_to_delete' status that the list
            // queries filter on.
            String update="delete from sp_elronex_analog_input_notifications  where (id=? and device_id=?)";
            logger.debug(update);
            PreparedStatement p= null;
            p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,notificationId);
            p.setInt(2,deviceId);
            p.executeUpdate();
            p.close();
            return true;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return false;
        }
    }

    /**
     * Fetches one analog notification by id, restricted to the given device. Unlike the list
     * query, it does not filter on status, so a 'wait_to_delete' row is still returned. Returns
     * null if no row matches or if reading fails.
     */
    public ST4340AnalogInputNotificationConfig getAnalogInputNotificationConfig( int deviceId,int notificationId )
    {
        ResultSet r=null;  PreparedStatement p=null;
        String comando="select  " +
                "sp_elronex_analog_input_notifications.id, " +
                "sp_elronex_analog_input_notifications.device_id, " +
                "sp_elronex_analog_input_notifications.event_id_in_allowed_table,  "+ //3
                "sp_elronex_analog_input_notifications.sendmail, " +
                "sp_elronex_analog_input_notifications.mailA, " +
                "sp_elronex_analog_input_notifications.mailB, " +
                "sp_elronex_analog_input_notifications.days, " + //7
                "sp_elronex_analog_input_notifications.overnight, " +
                "sp_elronex_analog_input_notifications.alltime, " +
                "sp_elronex_analog_input_notifications.starttime, " +
                "sp_elronex_analog_input_notifications.endtime, " + //11
                "sp_elronex_analog_input_notifications.user_id, "+
                "sp_elronex_analog_input_notifications.notification_status, " + //13
                "sp_elronex_analog_input_notifications.store_until,  " + //14
                "sp_elronex_analog_enabled_input_events.input,  " + //15
                "sp_elronex_analog_enabled_input_events.min_value,  " + //16
                "sp_elronex_analog_enabled_input_events.max_value,  " + //17
                "sp_elronex_analog_enabled_input_events.event_name,  " + //18
                "sp_elronex_analog_enabled_input_events.alert_category " + //19
                " from sp_elronex_analog_input_notifications left join sp_elronex_analog_enabled_input_events " +
                "on sp_elronex_analog_input_notifications.event_id_in_allowed_table=sp_elronex_analog_enabled_input_events.id " +
                " where (sp_elronex_analog_input_notifications.id=? and " +
                "sp_elronex_analog_input_notifications.device_id=? ) ;";
        try
        {
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1,notificationId);
            p.setInt(2,deviceId);
            r = p.executeQuery();
            ST4340AnalogInputNotificationConfig notif =null;
            // At most one row is expected, and the first row found is returned at once.
            while (r.next())
            {
                try
                {
                    int id=r.getInt(1);
                    int eventIdInAllowedTable=r.getInt(3);
                    int sendmail=r.getInt(4);
                    String mailA=r.getString(5);
                    String mailB=r.getString(6);
                    int days=r.getInt(7);
                    int overnight=r.getInt(8);
                    int allTime=r.getInt(9);
                    String startTime=r.getString(10);
                    String endTime=r.getString(11);
                    // Here the user id comes from the row, because this lookup is not scoped to a
                    // user.
                    int userId=r.getInt(12);
                    String notificationStatus=r.getString(13);
                    int input=r.getInt(15);
                    int minValue=r.getInt(16);
                    int maxValue=r.getInt(17);
                    String eventName=r.getString(18);
                    int alertCategory=r.getInt(19);
                    notif=new ST4340AnalogInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,
                            mailA, mailB,days, overnight,allTime,startTime,endTime,
                            userId,notificationStatus,eventName,alertCategory,input,
                            minValue,maxValue);
                    return notif;
                }
                catch(Exception e)
                {
                    return null;
                }
            }
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
        finally
        {
            // The finally block runs on every return path, including the early return of the found
            // row.
            try
            {
                logger.debug("entra al finally");
                r.close();
                p.close();
            }catch(Exception e){}
        }
        // This line is reached only when the query returned no rows.
        return null;
    }

    /**
     * Lists the analog input events of a device that are flagged is_alert, ordered by event_name.
     * Rows that are not alerts are never returned.
     */
    public Vector getAllDeviceAllowedAnalogInputs( int deviceId)
    {
        // The query uses select *, so the indexes below depend on the table's physical column
        // order. Column 2 is skipped, and deviceId comes from the argument instead.
        String comando="select * from sp_elronex_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";

        Vector events=new Vector();
        try
        {
            PreparedStatement p= null;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1,deviceId);
            p.setBoolean(2,true);
            ResultSet r = p.executeQuery();
            ST4340AnalogInputConfig event =null;
            while (r.next())
            {
                try
                {
                    int id=r.getInt(1);
                    int inputNumber=r.getInt(3);
                    int minValue=r.getInt(4);
                    int maxValue=r.getInt(5);
                    String eventName=r.getString(6);
                    boolean isAlert=r.getBoolean(7);
                    int eventCategory=r.getInt(8);
                    event=new ST4340AnalogInputConfig(id, deviceId,
                            inputNumber, minValue, maxValue,
                            eventName,isAlert,eventCategory);
                    events.addElement(event);
                }
                catch(Exception e)
                {
                    return null;
                }
            }
            r.close();
            p.close();
            return events;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }

    /**
     * Lists every digital input event of a device, ordered by category. No filter is applied on
     * active, so inactive events are included.
     */
    public Vector getAllDeviceAllowedDigitalInputs( int deviceId )
    {
        // This also uses select * with positional reads. Column 2 is skipped, and the table must
        // keep columns 1 and 3 to 9 in this order.
        String comando="select * from sp_elronex_digital_enabled_input_events where (device_id=?) order by category;";
        Vector events=new Vector();
        try
        {
            PreparedStatement p= null;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1,deviceId);
            ResultSet r = p.executeQuery();
            ST4340DigitalInputEvent event =null;
            while (r.next())
            {
                try
                {
                    int id=r.getInt(1);
                    String category=r.getString(3);
                    String sourceName=r.getString(4);
                    int inputNumber=r.getInt(5);
                    int value=r.getInt(6);
                    String givenName=r.getString(7);
                    boolean active=r.getBoolean(8);
                    boolean canBeShutDown=r.getBoolean(9);
                    event=new ST4340DigitalInputEvent(id,deviceId,category,sourceName,
                            inputNumber,value,givenName,active,canBeShutDown);
                    events.addElement(event);
                }
                catch(Exception e)
                {
                    return null;
                }
            }
            r.close();
            p.close();
            return events;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }

    /**
     * This is the digital counterpart of the analog insert, with the same placeholder order. The
     * id is assigned by the database, and store_until starts at 0.
     */
    public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable,
                                                                   boolean sendmail,
                                                                   String mailA, String mailB,
                                                                   int days, boolean overnight, boolean allTime,
                                                                   String startTime, String endTime,
                                                                   int userId, String status)
    {
        try
        {
            String update="insert into sp_elronex_digital_input_notifications (id, device_id, " +
                    "event_id_in_allowed_table, sendmail, mailA, mailB, " +
                    "days, overnight, alltime, " +
                    "starttime, endtime, user_id, notification_status, " +
                    "store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p= null;
            p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,idDevice);
            p.setInt(2,eventIdAllowedInTable);
            p.setBoolean(3,sendmail);
            p.setString(4,mailA);
            p.setString(5,mailB);
            p.setInt(6,days);
            p.setBoolean(7,overnight);
            p.setBoolean(8,allTime);
            p.setString(9,startTime);
            p.setString(10, endTime);
            p.setInt(11,userId);
            p.setString(12,status);
            // As in the analog insert, new rows always start with store_until set to 0.
            p.setInt(13,0); // store_until
            p.executeUpdate();
            p.close();
            return true;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return false;
        }
    }

    /**
     * Updates the mail and schedule fields of one digital notification, selected by id alone. The
     * other columns keep their values.
     */
    public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId,
                                                                 boolean sendmail,
                                                                 String mailA, String mailB,
                                                                 int days, boolean overnight, boolean allTime,
                                                                 String startTime, String endTime)
    {
        try
        {
            String update="update sp_elronex_digital_input_notifications set " +
                    "sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            logger.debug(update);
            PreparedStatement p= null;
            p = dataBaseController.conn.prepareStatement(update);

            p.setBoolean(1,sendmail);
            p.setString(2,mailA);
            p.setString(3,mailB);
            p.setInt(4, days);
            p.setBoolean(5, overnight);
            p.setBoolean(6, allTime);
            p.setString(7, startTime);
            p.setString(8,endTime);
            p.setInt(9,notificationId);

            // The affected row count is ignored, so true only means no exception occurred.
            p.executeUpdate();
            p.close();
            return true;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return false;
        }
    }

    /**
     * Deletes the row only when both the id and the device id match. If nothing matches, it still
     * returns true.
     */
    public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId)
    {
        try
        {
            String update="delete from sp_elronex_digital_input_notifications  where (id=? and device_id=?)";
            logger.debug(update);
            PreparedStatement p= null;
            p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,notificationId);
            p.setInt(2,deviceId);
            p.executeUpdate();
            p.close();
            return true;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return false;
        }
    }

    /**
     * Fetches one digital notification by id within the given device, with no status filter. The
     * user id is taken from the row.
     */
    public ST4340DigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId)
    {
        ResultSet r=null;  PreparedStatement p=null;
        // The column indexes follow the numbered markers, as in the list query. The left join
        // leaves category, source_name and given_name null when the event row is missing.
        String comando="select  " +
                "sp_elronex_digital_input_notifications.id, " +
                "sp_elronex_digital_input_notifications.device_id, " +
                "sp_elronex_digital_input_notifications.event_id_in_allowed_table,  "+ //3
                "sp_elronex_digital_input_notifications. sendmail, " +
                "sp_elronex_digital_input_notifications.mailA, " +
                "sp_elronex_digital_input_notifications.mailB, " +
                "sp_elronex_digital_input_notifications.days, " + //7
                "sp_elronex_digital_input_notifications.overnight, " +
                "sp_elronex_digital_input_notifications.alltime, " +
                "sp_elronex_digital_input_notifications.starttime, " +
                "sp_elronex_digital_input_notifications.endtime, " + //11
                "sp_elronex_digital_input_notifications.user_id, "+
                "sp_elronex_digital_input_notifications.notification_status, " + //13
                "sp_elronex_digital_input_notifications.store_until,  " + //14
                "sp_elronex_digital_enabled_input_events.category,  " + //15
                "sp_elronex_digital_enabled_input_events.source_name,  " + //16
                "sp_elronex_digital_enabled_input_events.given_name " + //17
                " from sp_elronex_digital_input_notifications left join sp_elronex_digital_enabled_input_events " +
                "on sp_elronex_digital_input_notifications.event_id_in_allowed_table=sp_elronex_digital_enabled_input_events.id " +
                " where (sp_elronex_digital_input_notifications.id=? and " +
                "sp_elronex_digital_input_notifications.device_id=? ) ;";
        try
        {
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1,notificationId);
            p.setInt(2,deviceId);
            r = p.executeQuery();
            ST4340DigitalInputNotificationConfig notif =null;
            // The first row is returned at once. If no rows match, execution falls through to the
            // final return null after the finally block.
            while (r.next())
            {
                try
                {
                    int id=r.getInt(1);
                    int eventIdInAllowedTable=r.getInt(3);
                    int sendmail=r.getInt(4);
                    String mailA=r.getString(5);
                    String mailB=r.getString(6);
                    int days=r.getInt(7);
                    int overnight=r.getInt(8);
                    int allTime=r.getInt(9);
                    String startTime=r.getString(10);
                    String endTime=r.getString(11);
                    int userId=r.getInt(12);
                    String notificationStatus=r.getString(13);
                    String category=r.getString(15);
                    String sourceName=r.getString(16);
                    String givenName=r.getString(17);
                    // As in the list query, the constructor takes givenName before sourceName.
                    notif=new ST4340DigitalInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,
                            mailA, mailB,days, overnight,allTime,startTime,endTime,
                            userId,notificationStatus,category,givenName,sourceName);
                    return notif;
                }
                catch(Exception e)
                {
                    return null;
                }
            }
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
        finally
        {
            try
            {
                logger.debug("entra al finally");
                r.close();
                p.close();
            }catch(Exception e){}
        }
        return null;
    }
}
