package evsatia;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Reads and writes the per-user notification settings and the per-device allowed input events for
 * GV55 units, for both analog and digital inputs. Each method prepares its own statement on the
 * shared connection of dataBaseController. Failures are reported as null or false rather than
 * thrown.
 */
public class GV55DBMethods {

    /**
     * Every method uses conn from this controller directly, so it has to be assigned before any
     * method here is called.
     */
    GarneTroDataBaseController dataBaseController;

    Logger logger = Logger.getLogger(GV55DBMethods.class);

    //Analog inputs methods
    public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId) {
        // The reader below picks columns by position, so the order of this select list is part of
        // the contract. Notification columns are 1 to 14 and the joined event columns are 15 to
        // 19. Because of the left join, a notification whose allowed event row is missing still
        // comes back. Its event columns then read as 0 from getInt and as null from getString.
        // Rows marked 'wait_to_delete' are hidden from this list.
        String comando = "select  sp_evsatia_analog_input_notifications.id, sp_evsatia_analog_input_notifications.device_id, sp_evsatia_analog_input_notifications.event_id_in_allowed_table,  sp_evsatia_analog_input_notifications.sendmail, sp_evsatia_analog_input_notifications.mailA, sp_evsatia_analog_input_notifications.mailB, sp_evsatia_analog_input_notifications.days, sp_evsatia_analog_input_notifications.overnight, sp_evsatia_analog_input_notifications.alltime, sp_evsatia_analog_input_notifications.starttime, sp_evsatia_analog_input_notifications.endtime, sp_evsatia_analog_input_notifications.user_id, sp_evsatia_analog_input_notifications.notification_status, sp_evsatia_analog_input_notifications.store_until,  sp_evsatia_analog_enabled_input_events.input,  sp_evsatia_analog_enabled_input_events.min_value,  sp_evsatia_analog_enabled_input_events.max_value,  sp_evsatia_analog_enabled_input_events.event_name,  sp_evsatia_analog_enabled_input_events.alert_category  from sp_evsatia_analog_input_notifications left join sp_evsatia_analog_enabled_input_events on sp_evsatia_analog_input_notifications.event_id_in_allowed_table=sp_evsatia_analog_enabled_input_events.id  where (sp_evsatia_analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_evsatia_analog_enabled_input_events.event_name;";

        GV55AnalogInputNotificationConfig notif;
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();

            notif = null;
            // An empty result gives an empty Vector, not null.
            while (r.next()) {
                try {
                    // Column 2 (device_id), column 12 (user_id) and column 14 (store_until) are
                    // not read. The where clause forces the first two to equal the deviceId and
                    // userId arguments.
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
                    // sendmail, overnight and allTime are read back as ints through getInt, while
                    // the insert and edit methods write them with setBoolean. A stored true
                    // therefore arrives here as 1.
                    notif = new GV55AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
                    notifications.addElement(notif);
                } catch (Exception e) {
                    // If any single row fails to convert, the whole call returns null. Rows
                    // already collected are dropped, and nothing is logged on this path.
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
     * Creates one notification row for a user on an allowed analog event. Returns true when the
     * insert runs without an exception.
     */
    public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            // The id is given as NULL so the database assigns it. The remaining thirteen
            // placeholders follow the column list in order.
            String update = "insert into sp_evsatia_analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
            // The caller supplies the status string. The list query hides rows whose status is
            // 'wait_to_delete'.
            p.setString(12, status);
            // store_until always starts at 0 for new rows.
            p.setInt(13, 0);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Changes only the mail and schedule fields. The device, the event, the user and the status
     * stay as they were. The row is matched by id alone, not by device.
     */
    public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            String update = "update sp_evsatia_analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Removes the row outright; no status is changed first. Both id and device_id must match. The
     * method still returns true when nothing matched, since the update count is not checked.
     */
    public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId) {
        try {
            String update = "delete from sp_evsatia_analog_input_notifications  where (id=? and device_id=?)";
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
     * Returns the first row matching both the notification id and the device, or null when there
     * is no match or an error occurs. Unlike the list query, this one does not exclude
     * 'wait_to_delete' rows.
     */
    public GV55AnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId) {

        ResultSet r = null;
        PreparedStatement p = null;
        String comando = "select  sp_evsatia_analog_input_notifications.id, sp_evsatia_analog_input_notifications.device_id, sp_evsatia_analog_input_notifications.event_id_in_allowed_table,  sp_evsatia_analog_input_notifications.sendmail, sp_evsatia_analog_input_notifications.mailA, sp_evsatia_analog_input_notifications.mailB, sp_evsatia_analog_input_notifications.days, sp_evsatia_analog_input_notifications.overnight, sp_evsatia_analog_input_notifications.alltime, sp_evsatia_analog_input_notifications.starttime, sp_evsatia_analog_input_notifications.endtime, sp_evsatia_analog_input_notifications.user_id, sp_evsatia_analog_input_notifications.notification_status, sp_evsatia_analog_input_notifications.store_until,  sp_evsatia_analog_enabled_input_events.input,  sp_evsatia_analog_enabled_input_events.min_value,  sp_evsatia_analog_enabled_input_events.max_value,  sp_evsatia_analog_enabled_input_events.event_name,  sp_evsatia_analog_enabled_input_events.alert_category  from sp_evsatia_analog_input_notifications left join sp_evsatia_analog_enabled_input_events on sp_evsatia_analog_input_notifications.event_id_in_allowed_table=sp_evsatia_analog_enabled_input_events.id  where (sp_evsatia_analog_input_notifications.id=? and sp_evsatia_analog_input_notifications.device_id=? ) ;";

        try {
            GV55AnalogInputNotificationConfig notif = null;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            r = p.executeQuery();

            // At most one row is used, because the body returns on the first iteration.
            while (r.next()) {
                try {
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
                    // Here userId comes from column 12. The list query takes it from its argument
                    // instead.
                    int userId = r.getInt(12);
                    String notificationStatus = r.getString(13);
                    int input = r.getInt(15);
                    int minValue = r.getInt(16);
                    int maxValue = r.getInt(17);
                    String eventName = r.getString(18);
                    int alertCategory = r.getInt(19);
                    notif = new GV55AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
                    return notif;
                } catch (Exception e) {
                    // A conversion failure returns null without logging. The finally block still
                    // runs and closes the statement and result set.
                    return null;
                }
            }

        } catch (Exception e) {
            logger.error("Exception", e);

        } finally {
            // If prepareStatement or executeQuery failed, r or p is still null here. The resulting
            // exception is swallowed by the empty catch.
            try {
                logger.debug("entra al finally");
            r.close();
            p.close();
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * Lists only the analog events flagged is_alert for the device, sorted by event_name. The
     * result is an empty Vector when there are none and null on any error.
     */
    public Vector getAllDeviceAllowedAnalogInputs(int deviceId) {
        // select * ties the indexes read below to the physical column order of the table. Column 2
        // is skipped because the deviceId argument is used in its place.
        String comando = "select * from sp_evsatia_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";

        Vector events = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setBoolean(2, true);
            ResultSet r = p.executeQuery();

            GV55AnalogInputConfig event = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);

                    int inputNumber = r.getInt(3);
                    int minValue = r.getInt(4);
                    int maxValue = r.getInt(5);
                    String eventName = r.getString(6);
                    boolean isAlert = r.getBoolean(7);
                    int eventCategory = r.getInt(8);

                    event = new GV55AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);

                    events.addElement(event);
                } catch (Exception e) {
                    return null;
                }
            }

            r.close();
            p.close();
            return events;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }



    /**
     * Lists every digital event for the device, active or not, sorted by category. It returns null
     * on any error, the same as the analog list.
     */
    public Vector getAllDeviceAllowedDigitalInputs(int deviceId) {
        // As with the analog table, the reads below depend on column positions 1 to 9 of the
        // table.
        String comando = "select * from sp_evsatia_digital_enabled_input_events where (device_id=?) order by category;";

        Vector events = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();

            GV55DigitalInputEvent event = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);

                    String category = r.getString(3);
                    String sourceName = r.getString(4);
                    int inputNumber = r.getInt(5);
                    int value = r.getInt(6);
                    String givenName = r.getString(7);
                    boolean active = r.getBoolean(8);
                    boolean canBeShutDown = r.getBoolean(9);

                    event = new GV55DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);

                    events.addElement(event);
                } catch (Exception e) {
                    return null;
                }
            }

            r.close();
            p.close();

            return events;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }


    //Digital inputs methods
    public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            String update = "insert into sp_evsatia_digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Same rules as the analog edit. Only mail and schedule fields change, and the row is matched
     * by id only.
     */
    public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            String update = "update sp_evsatia_digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Same rules as the analog delete: a hard delete keyed on id and device_id, with the result
     * reported as true even when no row matched.
     */
    public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId) {
        try {
            String update = "delete from sp_evsatia_digital_input_notifications  where (id=? and device_id=?)";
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
     * Returns the first matching digital notification, or null. The joined event columns here are
     * category, source_name and given_name, at positions 15 to 17.
     */
    public GV55DigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId) {

        ResultSet r = null;
        PreparedStatement p = null;
        String comando = "select  sp_evsatia_digital_input_notifications.id, sp_evsatia_digital_input_notifications.device_id, sp_evsatia_digital_input_notifications.event_id_in_allowed_table,  sp_evsatia_digital_input_notifications. sendmail, sp_evsatia_digital_input_notifications.mailA, sp_evsatia_digital_input_notifications.mailB, sp_evsatia_digital_input_notifications.days, sp_evsatia_digital_input_notifications.overnight, sp_evsatia_digital_input_notifications.alltime, sp_evsatia_digital_input_notifications.starttime, sp_evsatia_digital_input_notifications.endtime, sp_evsatia_digital_input_notifications.user_id, sp_evsatia_digital_input_notifications.notification_status, sp_evsatia_digital_input_notifications.store_until,  sp_evsatia_digital_enabled_input_events.category,  sp_evsatia_digital_enabled_input_events.source_name,  sp_evsatia_digital_enabled_input_events.given_name  from sp_evsatia_digital_input_notifications left join sp_evsatia_digital_enabled_input_events on sp_evsatia_digital_input_notifications.event_id_in_allowed_table=sp_evsatia_digital_enabled_input_events.id  where (sp_evsatia_digital_input_notifications.id=? and sp_evsatia_digital_input_notifications.device_id=? ) ;";

        try {
            GV55DigitalInputNotificationConfig notif = null;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            r = p.executeQuery();

            while (r.next()) {
                try {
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

                    // The constructor takes givenName before sourceName, which is the reverse of
                    // their order in the select list.
                    notif = new GV55DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
                    return notif;
                } catch (Exception e) {
                    return null;
                }
            }

        } catch (Exception e) {
            logger.error("Exception", e);

        } finally {
            try {logger.debug("entra al finally");
            r.close();
            p.close();
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * Looks up one allowed digital event by id, limited to the given device. Returns null when it
     * is not found or on error.
     */
    public GV55DigitalInputEvent getDeviceDigitalInputConfig(int deviceId, int eventId) {
        String comando = "select * from sp_evsatia_digital_enabled_input_events where (device_id=? and id=?) ;";

        ResultSet r = null;
        PreparedStatement p = null;
        try {
            GV55DigitalInputEvent event = null;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, eventId);
            r = p.executeQuery();

            while (r.next()) {
                try {
                    int id = r.getInt(1);

                    String category = r.getString(3);
                    String sourceName = r.getString(4);
                    int inputNumber = r.getInt(5);
                    int value = r.getInt(6);
                    String givenName = r.getString(7);
                    boolean active = r.getBoolean(8);
                    boolean canBeShutDown = r.getBoolean(9);

                    event = new GV55DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
                    return event;
                } catch (Exception e) {
                    return null;
                }
            }

        } catch (Exception e) {
            logger.error("Exception", e);

        } finally {
            try {
                logger.debug("entra al finally");
            r.close();
            p.close();
            } catch (Exception e) {

            }
        }
        return null;
    }



    /**
     * Only the active flag and given_name can be changed here. The device_id condition keeps one
     * device from editing another device's event.
     */
    public boolean editDeviceDigitalInputEvent(int deviceId, int eventId, boolean active, String givenName) {
        try {
            String update = "update sp_evsatia_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setBoolean(1, active);
            p.setString(2, givenName);
            p.setInt(3, eventId);
            p.setInt(4, deviceId);
            p.executeUpdate();
            p.close();
            // true means the statement ran, not that a row was matched.
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }


}
