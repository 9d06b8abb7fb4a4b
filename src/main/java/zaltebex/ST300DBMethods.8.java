package zaltebex;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ST300DBMethods {
    GarneTroDataBaseController dataBaseController;
    Logger logger = Logger.getLogger(ST300DBMethods.class);

    /**
     * Returns the digital input notifications of one user on one device, or null on any failure;
     * the Vector holds ST300DigitalInputNotificationConfig elements.
     */
    public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId) {
        ResultSet r = null;
        // Rows marked 'wait_to_delete' are hidden from the user; the result is ordered by
        // category, so rows without a matching event sort together by null category.
        String comando = "select  sp_zaltebex_digital_input_notifications.id, sp_zaltebex_digital_input_notifications.device_id, sp_zaltebex_digital_input_notifications.event_id_in_allowed_table,  sp_zaltebex_digital_input_notifications.sendmail, sp_zaltebex_digital_input_notifications.mailA, sp_zaltebex_digital_input_notifications.mailB, sp_zaltebex_digital_input_notifications.days, sp_zaltebex_digital_input_notifications.overnight, sp_zaltebex_digital_input_notifications.alltime, sp_zaltebex_digital_input_notifications.starttime, sp_zaltebex_digital_input_notifications.endtime, sp_zaltebex_digital_input_notifications.user_id, sp_zaltebex_digital_input_notifications.notification_status, sp_zaltebex_digital_input_notifications.store_until,  sp_zaltebex_digital_enabled_input_events.category,  sp_zaltebex_digital_enabled_input_events.source_name,  sp_zaltebex_digital_enabled_input_events.given_name  from sp_zaltebex_digital_input_notifications left join sp_zaltebex_digital_enabled_input_events on sp_zaltebex_digital_input_notifications.event_id_in_allowed_table=sp_zaltebex_digital_enabled_input_events.id  where (sp_zaltebex_digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_zaltebex_digital_enabled_input_events.category;";
        Vector notifications = new Vector();

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            r = p.executeQuery();
            ST300DigitalInputNotificationConfig notif = null;

            // The update clause of the for appends notif only after the body has built it, so each
            // row adds exactly one element; an empty result set gives an empty Vector, not null.
            for(; r.next(); notifications.addElement(notif)) {
                try {
                    int id = r.getInt(1);
                    // Device and user ids are taken from the arguments rather than columns 2 and
                    // 12, which the where clause guarantees are equal to them.
                    int deviceID = deviceId;
                    int eventIdInAllowedTable = r.getInt(3);
                    int sendmail = r.getInt(4);
                    String mailA = r.getString(5);
                    String mailB = r.getString(6);
                    int days = r.getInt(7);
                    int overnight = r.getInt(8);
                    int allTime = r.getInt(9);
                    String startTime = r.getString(10);
                    String endTime = r.getString(11);
                    int userID = userId;
                    String notificationStatus = r.getString(13);
                    // Columns 15 to 17 come from the left join and are null when
                    // event_id_in_allowed_table has no matching enabled event; column 14
                    // (store_until) is selected but never read.
                    String category = r.getString(15);
                    String sourceName = r.getString(16);
                    String givenName = r.getString(17);
                    // The constructor takes givenName before sourceName, the reverse of the column
                    // order; keep this argument order when changing either side.
                    notif = new ST300DigitalInputNotificationConfig(id, deviceID, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userID, notificationStatus, category, givenName, sourceName);
                } catch (Exception e) {
                    // A failure while reading any single row discards the whole list and returns
                    // null without logging, so callers cannot tell a bad row from a query failure.
                    return null;
                }
            }

            // Result set and statement are closed only on the success path; the early returns
            // leave them open.
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Returns the analog input notifications of one user on one device, or null on any failure;
     * the Vector holds ST300AnalogInputNotificationConfig elements.
     */
    public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId) {
        ResultSet r = null;
        // Same shape as the digital query, but the joined columns 15 to 19 describe the analog
        // event and the result is ordered by event_name.
        String comando = "select  sp_zaltebex_analog_input_notifications.id, sp_zaltebex_analog_input_notifications.device_id, sp_zaltebex_analog_input_notifications.event_id_in_allowed_table,  sp_zaltebex_analog_input_notifications.sendmail, sp_zaltebex_analog_input_notifications.mailA, sp_zaltebex_analog_input_notifications.mailB, sp_zaltebex_analog_input_notifications.days, sp_zaltebex_analog_input_notifications.overnight, sp_zaltebex_analog_input_notifications.alltime, sp_zaltebex_analog_input_notifications.starttime, sp_zaltebex_analog_input_notifications.endtime, sp_zaltebex_analog_input_notifications.user_id, sp_zaltebex_analog_input_notifications.notification_status, sp_zaltebex_analog_input_notifications.store_until,  sp_zaltebex_analog_enabled_input_events.input,  sp_zaltebex_analog_enabled_input_events.min_value,  sp_zaltebex_analog_enabled_input_events.max_value,  sp_zaltebex_analog_enabled_input_events.event_name,  sp_zaltebex_analog_enabled_input_events.alert_category  from sp_zaltebex_analog_input_notifications left join sp_zaltebex_analog_enabled_input_events on sp_zaltebex_analog_input_notifications.event_id_in_allowed_table=sp_zaltebex_analog_enabled_input_events.id  where (sp_zaltebex_analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_zaltebex_analog_enabled_input_events.event_name;";
        Vector notifications = new Vector();

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            r = p.executeQuery();
            ST300AnalogInputNotificationConfig notif = null;

            for(; r.next(); notifications.addElement(notif)) {
                try {
                    int id = r.getInt(1);
                    int deviceID = deviceId;
                    int eventIdInAllowedTable = r.getInt(3);
                    int sendmail = r.getInt(4);
                    String mailA = r.getString(5);
                    String mailB = r.getString(6);
                    int days = r.getInt(7);
                    int overnight = r.getInt(8);
                    int allTime = r.getInt(9);
                    String startTime = r.getString(10);
                    String endTime = r.getString(11);
                    int userID = userId;
                    String notificationStatus = r.getString(13);
                    // Joined analog columns are read with getInt, which yields 0 when the left
                    // join finds no event, so a missing event looks like input 0 with range 0 to
                    // 0.
                    int input = r.getInt(15);
                    int minValue = r.getInt(16);
                    int maxValue = r.getInt(17);
                    String eventName = r.getString(18);
                    int alertCategory = r.getInt(19);
                    // Argument order here is eventName, alertCategory, input, minValue, maxValue,
                    // not the column order 15 to 19.
                    notif = new ST300AnalogInputNotificationConfig(id, deviceID, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userID, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
                } catch (Exception e) {
                    return null;
                }
            }

            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Inserts a new analog notification row; the id is left to the database by passing NULL, and
     * true means only that no exception was thrown.
     */
    public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            String update = "insert into sp_zaltebex_analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            this.logger.debug(update);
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
            // store_until always starts at 0 for a new row.
            p.setInt(13, 0);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
    }
    /**
     * Updates the schedule and mail fields of one analog notification by id alone, so the device
     * and user are not checked; an unknown id changes no row and still returns true.
     */
    public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            String update = "update sp_zaltebex_analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            this.logger.debug(update);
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
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Deletes the row outright, bypassing the 'wait_to_delete' status the list queries filter on;
     * requiring device_id as well as id keeps one device from removing another's notification.
     */
    public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId) {
        try {
            String update = "delete from sp_zaltebex_analog_input_notifications  where (id=? and device_id=?)";
            this.logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Looks up one analog notification by id and device; returns null when no row matches, when
     * reading the row fails, or when the query fails, and includes rows in 'wait_to_delete'
     * status.
     */
    public ST300AnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId) {
        ResultSet r = null;
        PreparedStatement p = null;
        String comando = "select  sp_zaltebex_analog_input_notifications.id, sp_zaltebex_analog_input_notifications.device_id, sp_zaltebex_analog_input_notifications.event_id_in_allowed_table,  sp_zaltebex_analog_input_notifications.sendmail, sp_zaltebex_analog_input_notifications.mailA, sp_zaltebex_analog_input_notifications.mailB, sp_zaltebex_analog_input_notifications.days, sp_zaltebex_analog_input_notifications.overnight, sp_zaltebex_analog_input_notifications.alltime, sp_zaltebex_analog_input_notifications.starttime, sp_zaltebex_analog_input_notifications.endtime, sp_zaltebex_analog_input_notifications.user_id, sp_zaltebex_analog_input_notifications.notification_status, sp_zaltebex_analog_input_notifications.store_until,  sp_zaltebex_analog_enabled_input_events.input,  sp_zaltebex_analog_enabled_input_events.min_value,  sp_zaltebex_analog_enabled_input_events.max_value,  sp_zaltebex_analog_enabled_input_events.event_name,  sp_zaltebex_analog_enabled_input_events.alert_category  from sp_zaltebex_analog_input_notifications left join sp_zaltebex_analog_enabled_input_events on sp_zaltebex_analog_input_notifications.event_id_in_allowed_table=sp_zaltebex_analog_enabled_input_events.id  where (sp_zaltebex_analog_input_notifications.id=? and sp_zaltebex_analog_input_notifications.device_id=? ) ;";

        ST300AnalogInputNotificationConfig config;
        try {
            try {
                p = dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, notificationId);
                p.setInt(2, deviceId);
                r = p.executeQuery();

                ST300AnalogInputNotificationConfig notif = null;
                if (r.next()) {
                    try {
                        int id = r.getInt(1);
                        int deviceID = deviceId;
                        int eventIdInAllowedTable = r.getInt(3);
                        int sendmail = r.getInt(4);
                        String mailA = r.getString(5);
                        String mailB = r.getString(6);
                        int days = r.getInt(7);
                        int overnight = r.getInt(8);
                        int allTime = r.getInt(9);
                        String startTime = r.getString(10);
                        String endTime = r.getString(11);
                        // Unlike the list query, the user id is read from the row, since the
                        // caller does not supply it.
                        int userID = r.getInt(12);
                        String notificationStatus = r.getString(13);
                        int input = r.getInt(15);
                        int minValue = r.getInt(16);
                        int maxValue = r.getInt(17);
                        String eventName = r.getString(18);
                        int alertCategory = r.getInt(19);
                        notif = new ST300AnalogInputNotificationConfig(id, deviceID, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userID, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
                        config = notif;
                        // Returning inside the try still runs the finally block, so the statement
                        // and result set are closed on this path too.
                        return config;
                    } catch (Exception e) {
                        return null;
                    }
                }

                config = null;
            } catch (Exception e) {
                this.logger.error("Exception", e);
                return null;
            }
        } finally {
            this.logger.debug("entra al finally");

            try {
                // If r.close() throws, p.close() is skipped.
                r.close();
                p.close();
            } catch (Exception e) {
            }

        }

        // Reached only when the query returned no row, so config is null here.
        return config;
    }

    /**
     * Lists the analog events of a device that are flagged as alerts, ordered by event_name;
     * columns are read by position from select *, so the table's column order must match indexes 1
     * to 8.
     */
    public Vector getAllDeviceAllowedAnalogInputs(int deviceId) {
        ResultSet r = null;
        String comando = "select * from sp_zaltebex_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";
        Vector events = new Vector();

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            // Only rows with is_alert true are returned, so the isAlert read later is always true.
            p.setBoolean(2, true);
            r = p.executeQuery();
            ST300AnalogInputConfig event = null;

            for(; r.next(); events.addElement(event)) {
                try {
                    int id = r.getInt(1);
                    int deviceID = deviceId;
                    int inputNumber = r.getInt(3);
                    int minValue = r.getInt(4);
                    int maxValue = r.getInt(5);
                    String eventName = r.getString(6);
                    boolean isAlert = r.getBoolean(7);
                    int eventCategory = r.getInt(8);
                    event = new ST300AnalogInputConfig(id, deviceID, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);
                } catch (Exception e) {
                    return null;
                }
            }

            r.close();
            p.close();
            return events;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Lists every enabled digital event of a device, ordered by category; like the analog list, it
     * depends on the column order of select * for indexes 1 to 9.
     */
    public Vector getAllDeviceAllowedDigitalInputs(int deviceId) {
        ResultSet r = null;
        // No active filter is applied, so inactive events are included and the caller sees the
        // active flag.
        String comando = "select * from sp_zaltebex_digital_enabled_input_events where (device_id=?) order by category;";
        Vector events = new Vector();

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            r = p.executeQuery();
            ST300DigitalInputEvent event = null;

            for(; r.next(); events.addElement(event)) {
                try {
                    int id = r.getInt(1);
                    int deviceID = deviceId;
                    String category = r.getString(3);
                    String sourceName = r.getString(4);
                    int inputNumber = r.getInt(5);
                    int value = r.getInt(6);
                    String givenName = r.getString(7);
                    boolean active = r.getBoolean(8);
                    boolean canBeShutDown = r.getBoolean(9);
                    event = new ST300DigitalInputEvent(id, deviceID, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
                } catch (Exception e) {
                    return null;
                }
            }

            r.close();
            p.close();
            return events;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Same as the analog insert but into the digital notifications table; the parameter order must
     * follow the column list in the statement.
     */
    public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            String update = "insert into sp_zaltebex_digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            this.logger.debug(update);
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
            this.logger.error("Exception", e);
            return false;
        }
    }
    /**
     * Updates the digital notification by id only; device and user are not part of the where
     * clause.
     */
    public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            String update = "update sp_zaltebex_digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            this.logger.debug(update);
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
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Hard delete matched on both id and device_id; returns true even when no row matched.
     */
    public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId) {
        try {
            String update = "delete from sp_zaltebex_digital_input_notifications  where (id=? and device_id=?)";
            this.logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Looks up one digital notification by id and device, with the same null results and closing
     * rules as the analog lookup.
     */
    public ST300DigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId) {
        ResultSet r = null;
        PreparedStatement p = null;
        // The space in "digital_input_notifications. sendmail" is accepted by SQL as a qualified
        // column name, so column 4 is still sendmail.
        String comando = "select  sp_zaltebex_digital_input_notifications.id, sp_zaltebex_digital_input_notifications.device_id, sp_zaltebex_digital_input_notifications.event_id_in_allowed_table,  sp_zaltebex_digital_input_notifications. sendmail, sp_zaltebex_digital_input_notifications.mailA, sp_zaltebex_digital_input_notifications.mailB, sp_zaltebex_digital_input_notifications.days, sp_zaltebex_digital_input_notifications.overnight, sp_zaltebex_digital_input_notifications.alltime, sp_zaltebex_digital_input_notifications.starttime, sp_zaltebex_digital_input_notifications.endtime, sp_zaltebex_digital_input_notifications.user_id, sp_zaltebex_digital_input_notifications.notification_status, sp_zaltebex_digital_input_notifications.store_until,  sp_zaltebex_digital_enabled_input_events.category,  sp_zaltebex_digital_enabled_input_events.source_name,  sp_zaltebex_digital_enabled_input_events.given_name  from sp_zaltebex_digital_input_notifications left join sp_zaltebex_digital_enabled_input_events on sp_zaltebex_digital_input_notifications.event_id_in_allowed_table=sp_zaltebex_digital_enabled_input_events.id  where (sp_zaltebex_digital_input_notifications.id=? and sp_zaltebex_digital_input_notifications.device_id=? ) ;";

        ST300DigitalInputNotificationConfig config;
        try {
            try {
                p = dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, notificationId);
                p.setInt(2, deviceId);
                r = p.executeQuery();

                ST300DigitalInputNotificationConfig notif = null;
                if (r.next()) {
                    try {
                        int id = r.getInt(1);
                        int deviceID = deviceId;
                        int eventIdInAllowedTable = r.getInt(3);
                        int sendmail = r.getInt(4);
                        String mailA = r.getString(5);
                        String mailB = r.getString(6);
                        int days = r.getInt(7);
                        int overnight = r.getInt(8);
                        int allTime = r.getInt(9);
                        String startTime = r.getString(10);
                        String endTime = r.getString(11);
                        int userID = r.getInt(12);
                        String notificationStatus = r.getString(13);
                        String category = r.getString(15);
                        String sourceName = r.getString(16);
                        String givenName = r.getString(17);
                        // As in the list query, givenName is passed before sourceName.
                        notif = new ST300DigitalInputNotificationConfig(id, deviceID, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userID, notificationStatus, category, givenName, sourceName);
                        config = notif;
                        return config;
                    } catch (Exception e) {
                        return null;
                    }
                }

                config = null;
            } catch (Exception e) {
                this.logger.error("Exception", e);
                return null;
            }
        } finally {
            // Debug trace marking entry to the cleanup block that closes the statement on every
            // path.
            this.logger.debug("entra al finally");

            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

        }

        return config;
    }
}
