package privevia;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data access for GV500M services, log history, "other event" notification settings, digital and
 * analog input events, and mail recipients. Every method uses dataBaseController.conn directly, so
 * dataBaseController must be assigned before any call.
 */
public class GV500MDBMethods {

    GarneTroDataBaseController dataBaseController;
    Logger logger = Logger.getLogger(GV500MDBMethods.class);

    /**
     * Returns the services allowed for the device, as GV500MService objects. No rows gives an
     * empty Vector; a query failure gives null, so callers must tell those two apart.
     */
    public Vector getAllowedServices(int deviceId) {
        ResultSet r = null;
        PreparedStatement s = null;
        Vector allowedServices = new Vector();
        String comando = null;
        try {
            comando = "select sp_privevia_services_allowed.service_id,sp_privevia_services.name,sp_privevia_services.description from sp_privevia_services_allowed "
                    + " join sp_privevia_services "
                    + " on sp_privevia_services_allowed.service_id=sp_privevia_services.id "
                    + "where (sp_privevia_services_allowed.device_id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, deviceId);
            r = s.executeQuery();
            while (r.next()) {
                // A row that fails to read is skipped quietly and the rest are still returned.
                try {
                    int id = r.getInt(1);
                    String name = r.getString(2);
                    String description = r.getString(3);
                    GV500MService service = new GV500MService(id, name, description);
                    allowedServices.add(service);
                } catch (Exception ex) {
                }
            }
            r.close();
            s.close();
            return allowedServices;
        } catch (Exception e) {
            logger.error("Exception", e);
            try {
                r.close();
                s.close();
            } catch (Exception ev) {
            }
        }
        return null;
    }

    public Integer insertLogHistory(int userId, long timeMillis, String timeText, String ip) {
        try {
            String update = "insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            // The value -1 means "no key returned" and is turned into null below.
            int generatedId = -1;
            p.setInt(1, userId);
            p.setLong(2, timeMillis);
            p.setString(3, timeText);
            p.setString(4, ip);
            p.executeUpdate();
            ResultSet rs = p.getGeneratedKeys();
            if (rs.next()) {
                generatedId = rs.getInt(1);
            }
            rs.close();
            p.close();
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
     * Stores one new notification setting and returns true on success, false on any exception.
     */
    public boolean insertDeviceOTHEREventNotificationConfig(int idDevice, String source, String name, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            String update = "insert into sp_privevia_device_other_events_notifications " +
                    "(id, iddevice, source, name,"
                    + "sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, idDevice);
            p.setString(2, source);
            p.setString(3, name);
            p.setBoolean(4, sendsms);
            p.setBoolean(5, sendmail);
            p.setString(6, phoneA);
            p.setInt(7, operatorA);
            p.setString(8, phoneB);
            p.setInt(9, operatorB);
            p.setString(10, mailA);
            p.setString(11, mailB);
            p.setInt(12, days);
            p.setBoolean(13, overnight);
            p.setBoolean(14, allTime);
            p.setString(15, startTime);
            p.setString(16, endTime);
            p.setInt(17, userId);
            p.setString(18, status);
            // store_until is always written as 0 here; callers cannot choose it.
            p.setInt(19, 0);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Updates only the delivery and schedule fields. Source, name, user and status keep their
     * stored values. Returns true even when no row has that id.
     */
    public boolean editDeviceOTHEREventNotificationConfig(int notificationId, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            String update = "update sp_privevia_device_other_events_notifications set "
                    + " sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? "
                    + " where (id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setBoolean(1, sendsms);
            p.setBoolean(2, sendmail);
            p.setString(3, phoneA);
            p.setInt(4, operatorA);
            p.setString(5, phoneB);
            p.setInt(6, operatorB);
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
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Both id and device must match, so an id that belongs to another device deletes nothing. Zero
     * deleted rows still returns true.
     */
    public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId, int notificationId) {
        try {
            String update = "delete from sp_privevia_device_other_events_notifications "
                    + " where (id=? and iddevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Reads columns by position from "select *", so the index used for each value depends on the
     * table's column order. Rows marked 'wait_to_delete' are hidden.
     */
    public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId, int userId) {
        String comando = "select * from sp_privevia_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();
            GV500MOtherEventsNotificationInfo notif = null;
            while (r.next()) {
                // If any row fails to read, the whole result becomes null instead of a partial
                // list. Nothing is logged in that case.
                try {
                    int id = r.getInt(1);
                    String source = r.getString(3);
                    String name = r.getString(4);
                    int sendsms = r.getInt(5);
                    int sendmail = r.getInt(6);
                    String phoneA = r.getString(7);
                    int operatorA = r.getInt(8);
                    String phoneB = r.getString(9);
                    int operatorB = r.getInt(10);
                    String mailA = r.getString(11);
                    String mailB = r.getString(12);
                    int days = r.getInt(13);
                    int overnight = r.getInt(14);
                    int alltime = r.getInt(15);
                    String startTime = r.getString(16);
                    String endTime = r.getString(17);
                    String notificationStatus = r.getString(19);
                    // deviceId and userId come from the arguments, not from the row; the query
                    // already limits rows to those values.
                    notif = new GV500MOtherEventsNotificationInfo(id, deviceId, name, source, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, alltime, startTime, endTime, userId, notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception e) {
                    return null;
                }
            }
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId, int userId, String source) {
        // Same as the method above, but also filtered by source. The source passed in is stored in
        // each result instead of the column value.
        String comando = "select * from sp_privevia_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setString(2, source);
            p.setInt(3, userId);
            ResultSet r = p.executeQuery();
            GV500MOtherEventsNotificationInfo notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    String name = r.getString(4);
                    int sendsms = r.getInt(5);
                    int sendmail = r.getInt(6);
                    String phoneA = r.getString(7);
                    int operatorA = r.getInt(8);
                    String phoneB = r.getString(9);
                    int operatorB = r.getInt(10);
                    String mailA = r.getString(11);
                    String mailB = r.getString(12);
                    int days = r.getInt(13);
                    int overnight = r.getInt(14);
                    int alltime = r.getInt(15);
                    String startTime = r.getString(16);
                    String endTime = r.getString(17);
                    String notificationStatus = r.getString(19);
                    notif = new GV500MOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, alltime, startTime, endTime, userId, notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception e) {
                    return null;
                }
            }
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Returns every row for the device, for all users and all statuses, including
     * 'wait_to_delete'.
     */
    public Vector getAllDeviceOTHERNotificationsConfig(int deviceId) {
        String comando = "select * from sp_privevia_device_other_events_notifications where (iddevice=?);";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();
            GV500MOtherEventsNotificationInfo notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    // Column 2 (iddevice) is read and discarded; the device id comes from the
                    // argument instead.
                    r.getInt(2);
                    String name = r.getString(3);
                    String source = r.getString(4);
                    int sendsms = r.getInt(5);
                    int sendmail = r.getInt(6);
                    String phoneA = r.getString(7);
                    int operatorA = r.getInt(8);
                    String phoneB = r.getString(9);
                    int operatorB = r.getInt(10);
                    String mailA = r.getString(11);
                    String mailB = r.getString(12);
                    int days = r.getInt(13);
                    int overnight = r.getInt(14);
                    int alltime = r.getInt(15);
                    String startTime = r.getString(16);
                    String endTime = r.getString(17);
                    int userId = r.getInt(18);
                    String notificationStatus = r.getString(19);
                    notif = new GV500MOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, alltime, startTime, endTime, userId, notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception e) {
                    return null;
                }
            }
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Looks up one setting by id and device. It returns null when no row matches, when a field
     * fails to read, or when the query fails.
     */
    public GV500MOtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId) {
        String comando = "select * from sp_privevia_device_other_events_notifications where ( id=? and iddevice=?);";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            ResultSet r = p.executeQuery();
            GV500MOtherEventsNotificationInfo notif = null;
            if (!r.next()) {
                return null;
            }
            try {
                int id = r.getInt(1);
                r.getInt(2);
                String source = r.getString(3);
                String name = r.getString(4);
                int sendsms = r.getInt(5);
                int sendmail = r.getInt(6);
                String phoneA = r.getString(7);
                int operatorA = r.getInt(8);
                String phoneB = r.getString(9);
                int operatorB = r.getInt(10);
                String mailA = r.getString(11);
                String mailB = r.getString(12);
                int days = r.getInt(13);
                int overnight = r.getInt(14);
                int alltime = r.getInt(15);
                String startTime = r.getString(16);
                String endTime = r.getString(17);
                int userId = r.getInt(18);
                String notificationStatus = r.getString(19);
                notif = new GV500MOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, alltime, startTime, endTime, userId, notificationStatus);
                r.close();
                p.close();
                return notif;
            } catch (Exception ev) {
            }
            return null;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Returns the first matching event, taking rows in category order, or null if none match. When
     * several rows match, the lowest category wins.
     */
    public GV500MDigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String source, int inputNumber, int inputValue, boolean active) {
        String comando = "select * from sp_privevia_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setString(2, source);
            p.setInt(3, inputNumber);
            p.setInt(4, inputValue);
            p.setBoolean(5, active);
            r = p.executeQuery();
            GV500MDigitalInputEvent event = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    String category = r.getString(3);
                    String sourceName = r.getString(4);
                    int value = r.getInt(6);
                    String givenName = r.getString(7);
                    // Columns 5 and 8 are not read; the input number and the active flag come from
                    // the arguments.
                    boolean canBeShutDown = r.getBoolean(9);
                    event = new GV500MDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
                    return event;
                } catch (Exception exe) {
                    return null;
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        } finally {
            // Errors while closing are ignored so that the result chosen above is still returned.
            try {
                r.close();
                p.close();
            } catch (Exception ev) {
            }
        }
        return null;
    }

    /**
     * Returns one EmailNotificationInfo per active mail-enabled row whose schedule covers the
     * given day and time. day and dayBeforeIfOverNight are bit flags checked against the days
     * mask.
     */
    public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time) {
        Vector info = new Vector();
        try {
            // idDevice and eventIdInAllowedTable are ints, so joining them into the SQL text can
            // only add digits.
            String notificationConditions = "((device_id=" + idDevice + ") AND (event_id_in_allowed_table=" + eventIdInAllowedTable + ") AND (notification_status = 'active'))";
            String enabledConditions = "(sendmail=1)";
            // the time is bound four times as a parameter below
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            // An overnight window starts on one day and ends on the next. A time at or after
            // starttime needs today's bit. A time at or before endtime needs the previous day's
            // bit, passed in dayBeforeIfOverNight.
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            String command = "select mailA,mailB,user_id from sp_privevia_digital_input_notifications where (" + conditions + ")";
            logger.debug(command);
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            // All four placeholders take the same value, so their order in the built string does
            // not matter.
            p.setString(1, time);
            p.setString(2, time);
            p.setString(3, time);
            p.setString(4, time);
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    Vector addresses = new Vector();
                    // Empty or null addresses are left out, so an info can carry zero, one or two
                    // addresses.
                    if (mailA != null && !mailA.equals("")) {
                        addresses.addElement(mailA);
                    }
                    if (mailB != null && !mailB.equals("")) {
                        addresses.addElement(mailB);
                    }
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
                    if (aux != null) {
                        info.add(aux);
                    }
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception ev) {
            }
            return info;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Looks only at non-alert ranges (is_alert false). Both bounds are inclusive: with min 10 and
     * max 20, the values 10 and 20 both match.
     */
    public GV500MAnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue) {
        String comando = "select * from sp_privevia_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, inputNumber);
            p.setBoolean(3, false);
            p.setInt(4, inputValue);
            p.setInt(5, inputValue);
            r = p.executeQuery();
            GV500MAnalogInputConfig config = null;
            // There is no ORDER BY, so when ranges overlap, the row returned is whichever one the
            // database yields first.
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    int minValue = r.getInt(4);
                    int maxValue = r.getInt(5);
                    String eventName = r.getString(6);
                    boolean isAlert = r.getBoolean(7);
                    int alertCategory = r.getInt(8);
                    config = new GV500MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);
                    return config;
                } catch (Exception exe) {
                    return null;
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception ev) {
            }
        }
        return null;
    }

    /**
     * Alert variant: it also requires the given alert_category and uses the same inclusive bounds.
     * It returns the first match or null.
     */
    public GV500MAnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category) {
        String comando = "select * from sp_privevia_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, inputNumber);
            p.setBoolean(3, true);
            p.setInt(4, category);
            p.setInt(5, inputValue);
            p.setInt(6, inputValue);
            r = p.executeQuery();
            GV500MAnalogInputConfig config = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    int minValue = r.getInt(4);
                    int maxValue = r.getInt(5);
                    String eventName = r.getString(6);
                    boolean isAlert = r.getBoolean(7);
                    int alertCategory = r.getInt(8);
                    config = new GV500MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);
                    return config;
                } catch (Exception exe) {
                    return null;
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception ev) {
            }
        }
        return null;
    }

}
