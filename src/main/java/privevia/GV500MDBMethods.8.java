package privevia;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data access for GV500M notification settings and allowed input events. Every method reports
 * failure through its return value (null or false) instead of throwing, so callers must check it.
 */
public class GV500MDBMethods {

    /**
     * Supplies the JDBC connection used by every method here. It must be assigned before any
     * method runs; if it is null, each method ends in its outer catch and returns null or false.
     */
    GarneTroDataBaseController dataBaseController;
    Logger logger = Logger.getLogger(GV500MDBMethods.class);

    /**
     * Returns the digital input notifications of one user on one device, skipping rows marked
     * 'wait_to_delete', ordered by event category. The result is empty if nothing matches and null
     * on any error.
     */
    public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId) {
        // Prepare
        String comando = "select  sp_privevia_digital_input_notifications.id, "
                + "sp_privevia_digital_input_notifications.device_id, "
                + "sp_privevia_digital_input_notifications.event_id_in_allowed_table, "
                + " sp_privevia_digital_input_notifications.sendmail, "
                + "sp_privevia_digital_input_notifications.mailA, "
                + "sp_privevia_digital_input_notifications.mailB, "
                + "sp_privevia_digital_input_notifications.days, "
                + "sp_privevia_digital_input_notifications.overnight, "
                + "sp_privevia_digital_input_notifications.alltime, "
                + "sp_privevia_digital_input_notifications.starttime, "
                + "sp_privevia_digital_input_notifications.endtime, "
                + "sp_privevia_digital_input_notifications.user_id, "
                + "sp_privevia_digital_input_notifications.notification_status, "
                + "sp_privevia_digital_input_notifications.store_until, "
                + " sp_privevia_digital_enabled_input_events.category, "
                + " sp_privevia_digital_enabled_input_events.source_name, "
                + " sp_privevia_digital_enabled_input_events.given_name "
                + " from sp_privevia_digital_input_notifications "
                + "left join sp_privevia_digital_enabled_input_events on "
                + "sp_privevia_digital_input_notifications.event_id_in_allowed_table=sp_privevia_digital_enabled_input_events.id "
                + " where (sp_privevia_digital_input_notifications.device_id=? "
                + "and notification_status <> 'wait_to_delete' "
                + "and user_id=?) order by sp_privevia_digital_enabled_input_events.category;";


        // Built before the try so that an empty Vector, not null, is returned when the query finds
        // no rows.
        Vector notifications = new Vector();

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();

            GV500MDigitalInputNotificationConfig notif = null;


            // Columns are read by position, so this code depends on the order of the select list
            // above. Positions 2, 12 and 14 (device_id, user_id, store_until) are never read; the
            // config object gets deviceId and userId from the parameters instead.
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
                    String notificationStatus = r.getString(13);

                    // These three columns come from the left join. If a notification points at a
                    // missing event, they are null, but the row is still returned.
                    String category = r.getString(15);
                    String sourceName = r.getString(16);
                    String givenName = r.getString(17);

                    // The argument order here differs from the read order: givenName is passed
                    // before sourceName.
                    notif = new GV500MDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail,
                            mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);

                    notifications.addElement(notif);

                } catch (Exception e) {
                    // A failure on any one row discards the whole list. This return skips the
                    // logger and never closes r or p.
                    return null;
                }
            }
            // The statement and result set are closed only on the success path. The error returns
            // above and below leave them open.
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Analog version of the digital listing: notifications of one user on one device, excluding
     * 'wait_to_delete', ordered by event name. The result is empty if nothing matches and null on
     * any error.
     */
    public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId) {
        // Prepare
        String comando = "select  sp_privevia_analog_input_notifications.id, "
                + "sp_privevia_analog_input_notifications.device_id, "
                + "sp_privevia_analog_input_notifications.event_id_in_allowed_table, "
                + " sp_privevia_analog_input_notifications.sendmail, "
                + "sp_privevia_analog_input_notifications.mailA, "
                + "sp_privevia_analog_input_notifications.mailB, "
                + "sp_privevia_analog_input_notifications.days, "
                + "sp_privevia_analog_input_notifications.overnight, "
                + "sp_privevia_analog_input_notifications.alltime, "
                + "sp_privevia_analog_input_notifications.starttime, "
                + "sp_privevia_analog_input_notifications.endtime, "
                + "sp_privevia_analog_input_notifications.user_id, "
                + "sp_privevia_analog_input_notifications.notification_status, "
                + "sp_privevia_analog_input_notifications.store_until, "
                + " sp_privevia_analog_enabled_input_events.input, "
                + " sp_privevia_analog_enabled_input_events.min_value, "
                + " sp_privevia_analog_enabled_input_events.max_value, "
                + " sp_privevia_analog_enabled_input_events.event_name, "
                + " sp_privevia_analog_enabled_input_events.alert_category "
                + " from sp_privevia_analog_input_notifications "
                + "left join sp_privevia_analog_enabled_input_events on "
                + "sp_privevia_analog_input_notifications.event_id_in_allowed_table=sp_privevia_analog_enabled_input_events.id "
                + " where (sp_privevia_analog_input_notifications.device_id=? "
                + "and notification_status <> 'wait_to_delete' "
                + "and user_id=?) order by sp_privevia_analog_enabled_input_events.event_name;";


        Vector notifications = new Vector();

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();

            GV500MAnalogInputNotificationConfig notif = null;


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
                    String notificationStatus = r.getString(13);

                    // Columns 15 to 19 come from the left-joined event table. If no event row
                    // matches, getInt turns the SQL nulls into 0 and getString returns null, so a
                    // missing event reads as input 0 with a 0..0 range.
                    int input = r.getInt(15);
                    int minValue = r.getInt(16);
                    int maxValue = r.getInt(17);
                    String eventName = r.getString(18);
                    int alertCategory = r.getInt(19);

                    // The constructor takes eventName and alertCategory before input, minValue and
                    // maxValue, not in the order the columns were read.
                    notif = new GV500MAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail,
                            mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,
                            eventName, alertCategory, input, minValue, maxValue);

                    notifications.addElement(notif);

                } catch (Exception e) {
                    // One bad row turns the whole result into null, with nothing logged and
                    // nothing closed.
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
     * Inserts one analog notification row and returns true once the statement has run. Any
     * exception is logged and turned into false, so a constraint violation and a lost connection
     * look the same to the caller.
     */
    public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable,
                                                                  boolean sendmail,
                                                                  String mailA,
                                                                  String mailB,
                                                                  int days,
                                                                  boolean overnight,
                                                                  boolean allTime,
                                                                  String startTime,
                                                                  String endTime,
                                                                  int userId,
                                                                  String status) {
        try {
            // id is written as NULL so the database assigns it. That leaves thirteen placeholders,
            // numbered 1 to 13 below in the same order as the column list.
            String update = "insert into sp_privevia_analog_input_notifications "
                    + "(id, "
                    + "device_id, "
                    + "event_id_in_allowed_table, "
                    + "sendmail, "
                    + "mailA, "
                    + "mailB, "
                    + "days, "
                    + "overnight, "
                    + "alltime, "
                    + "starttime, "
                    + "endtime, "
                    + "user_id, "
                    + "notification_status, "
                    + "store_until) "
                    + "values "
                    + "(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // Only the SQL text with its '?' placeholders is logged, never the bound values.
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, idDevice);
            p.setInt(2, eventIdAllowedInTable);

            // The booleans are bound with setBoolean, while the readers fetch the same columns
            // with getInt and expect them back as integers.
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

            // store_until is always written as 0 on insert; nothing the caller passes changes it.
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
     * Rewrites the schedule and mail fields of one notification, selected by id only. No device or
     * user check is applied here, so the caller must confirm ownership first. Device, event, user
     * and status are left unchanged.
     */
    public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId,
                                                                boolean sendmail,
                                                                String mailA,
                                                                String mailB,
                                                                int days,
                                                                boolean overnight,
                                                                boolean allTime,
                                                                String startTime,
                                                                String endTime) {
        try {
            String update = "update sp_privevia_analog_input_notifications "
                    + "set "
                    + "sendmail=?, "
                    + "mailA=?, "
                    + "mailB=?, "
                    + "days=?, "
                    + "overnight=?, "
                    + "alltime=?, "
                    + "starttime=?, "
                    + "endtime=? "
                    + " where (id=?)";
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
            // executeUpdate's row count is ignored, so a notificationId that matches no row still
            // returns true.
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
     * Deletes the row only when both id and device_id match. A mismatch deletes nothing, and the
     * method still returns true because the row count is ignored.
     */
    public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId) {
        try {
            // This is a physical delete. It does not set the 'wait_to_delete' status that the
            // listing queries filter on.
            String update = "delete from sp_privevia_analog_input_notifications "
                    + " where (id=? and device_id=?)";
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
     * Fetches one analog notification by id, restricted to the given device. Unlike the listing,
     * this query does not exclude 'wait_to_delete' rows and does not filter by user. It returns
     * null when no row matches and on any error.
     */
    public GV500MAnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId) {
        ResultSet r = null;
        PreparedStatement p = null;
        // Prepare
        String comando = "select  sp_privevia_analog_input_notifications.id, "
                + "sp_privevia_analog_input_notifications.device_id, "
                + "sp_privevia_analog_input_notifications.event_id_in_allowed_table, "
                + " sp_privevia_analog_input_notifications.sendmail, "
                + "sp_privevia_analog_input_notifications.mailA, "
                + "sp_privevia_analog_input_notifications.mailB, "
                + "sp_privevia_analog_input_notifications.days, "
                + "sp_privevia_analog_input_notifications.overnight, "
                + "sp_privevia_analog_input_notifications.alltime, "
                + "sp_privevia_analog_input_notifications.starttime, "
                + "sp_privevia_analog_input_notifications.endtime, "
                + "sp_privevia_analog_input_notifications.user_id, "
                + "sp_privevia_analog_input_notifications.notification_status, "
                + "sp_privevia_analog_input_notifications.store_until, "
                + " sp_privevia_analog_enabled_input_events.input, "
                + " sp_privevia_analog_enabled_input_events.min_value, "
                + " sp_privevia_analog_enabled_input_events.max_value, "
                + " sp_privevia_analog_enabled_input_events.event_name, "
                + " sp_privevia_analog_enabled_input_events.alert_category "
                + " from sp_privevia_analog_input_notifications "
                + "left join sp_privevia_analog_enabled_input_events on "
                + "sp_privevia_analog_input_notifications.event_id_in_allowed_table=sp_privevia_analog_enabled_input_events.id "
                + " where (sp_privevia_analog_input_notifications.id=? "
                + "and sp_privevia_analog_input_notifications.device_id=? ) "
                + ";";


        try {

            // p and r are declared outside the try so that the finally block can close them.
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);

            r = p.executeQuery();

            GV500MAnalogInputNotificationConfig notif = null;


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
                    // userId is taken from the row here, because this method has no user
                    // parameter.
                    int userId = r.getInt(12);
                    String notificationStatus = r.getString(13);

                    int input = r.getInt(15);
                    int minValue = r.getInt(16);
                    int maxValue = r.getInt(17);
                    String eventName = r.getString(18);
                    int alertCategory = r.getInt(19);

                    notif = new GV500MAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail,
                            mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,
                            eventName, alertCategory, input, minValue, maxValue);

                    // The first row is returned at once. The id filter should yield at most one
                    // row, so the loop never reaches a second one.
                    return notif;

                } catch (Exception e) {
                    return null;
                }
            }

            // Reached when the query returns no rows.
            return null;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } finally {
            // This finally block runs for every return above, including the ones inside the loop.
            logger.debug("entra al finally");
            try {
                // If prepareStatement failed, r is still null. The resulting NullPointerException
                // is swallowed, so p is not closed either.
                r.close();
                p.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Lists the analog events of a device that have is_alert set, ordered by event name, as
     * GV500MAnalogInputConfig objects.
     */
    public Vector getAllDeviceAllowedAnalogInputs(int deviceId) {

        // Prepare
        String comando = "select * from sp_privevia_analog_enabled_input_events where "
                + "(device_id=? and is_alert=?) order by event_name;";

        Vector events = new Vector();

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setBoolean(2, true);
            ResultSet r = p.executeQuery();
            GV500MAnalogInputConfig event = null;

            while (r.next()) {
                try {
                    // Column 2 (device_id) is skipped; the deviceId parameter is passed on
                    // instead.
                    int id = r.getInt(1);

                    int inputNumber = r.getInt(3);
                    int minValue = r.getInt(4);
                    int maxValue = r.getInt(5);
                    String eventName = r.getString(6);
                    boolean isAlert = r.getBoolean(7);
                    int eventCategory = r.getInt(8);

                    event = new GV500MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);

                    events.addElement(event);

                } catch (Exception e) {
                    // One unreadable row discards the whole list, returning null without logging
                    // or closing anything.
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
     * Lists every digital event of a device, ordered by category. Unlike the analog version, it
     * has no active or alert filter, so inactive events are included.
     */
    public ArrayList<GV500MDigitalInputEvent> getAllDeviceAllowedDigitalInputs(int deviceId) {

        // Prepare
        String comando = "select * from sp_privevia_digital_enabled_input_events where "
                + "(device_id=?) order by category;";

        ArrayList<GV500MDigitalInputEvent> events = new ArrayList<GV500MDigitalInputEvent>();

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();
            GV500MDigitalInputEvent event = null;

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

                    // Inactive events are returned too, with active=false; filtering is left to
                    // the caller.
                    event = new GV500MDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);

                    events.add(event);
                } catch (Exception e) {
                    // One bad row turns the whole result into null, with nothing logged and
                    // nothing closed.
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
     * Digital counterpart of the analog insert. It writes the same columns in the same placeholder
     * order, and store_until is always 0.
     */
    public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable,
                                                                   boolean sendmail, String mailA,
                                                                   String mailB, int days,
                                                                   boolean overnight, boolean allTime,
                                                                   String startTime, String endTime, int userId,
                                                                   String status) {
        try {
            String update = "insert into sp_privevia_digital_input_notifications "
                    + "(id, "
                    + "device_id, "
                    + "event_id_in_allowed_table, "
                    + "sendmail, "
                    + "mailA, "
                    + "mailB, "
                    + "days, "
                    + "overnight, "
                    + "alltime, "
                    + "starttime, "
                    + "endtime, "
                    + "user_id, "
                    + "notification_status, "
                    + "store_until) "
                    + "values "
                    + "(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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

            // store_until is fixed at 0, matching the analog insert.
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
     * Updates the schedule and mail fields of one digital notification by id alone. It does not
     * check device or user.
     */
    public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA,
                                                                 String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            String update = "update sp_privevia_digital_input_notifications "
                    + "set "
                    + "sendmail=?, "
                    + "mailA=?, "
                    + "mailB=?, "
                    + "days=?, "
                    + "overnight=?, "
                    + "alltime=?, "
                    + "starttime=?, "
                    + "endtime=? "
                    + " where (id=?)";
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
            // The row count is not checked, so an unknown id still returns true.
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
     * Deletes only when id and device_id both match. It returns true even if no row was removed.
     */
    public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId) {
        try {
            String update = "delete from sp_privevia_digital_input_notifications "
                    + " where (id=? and device_id=?)";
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
     * Fetches one digital notification by id and device. It includes 'wait_to_delete' rows and
     * applies no user filter. It returns null when no row matches and on any error.
     */
    public GV500MDigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId) {
        ResultSet r = null;
        PreparedStatement p = null;
        // Prepare
        String comando = "select  sp_privevia_digital_input_notifications.id, "
                + "sp_privevia_digital_input_notifications.device_id, "
                + "sp_privevia_digital_input_notifications.event_id_in_allowed_table, "
                + " sp_privevia_digital_input_notifications. sendmail, "
                + "sp_privevia_digital_input_notifications.mailA, "
                + "sp_privevia_digital_input_notifications.mailB, "
                + "sp_privevia_digital_input_notifications.days, "
                + "sp_privevia_digital_input_notifications.overnight, "
                + "sp_privevia_digital_input_notifications.alltime, "
                + "sp_privevia_digital_input_notifications.starttime, "
                + "sp_privevia_digital_input_notifications.endtime, "
                + "sp_privevia_digital_input_notifications.user_id, "
                + "sp_privevia_digital_input_notifications.notification_status, "
                + "sp_privevia_digital_input_notifications.store_until, "
                + " sp_privevia_digital_enabled_input_events.category, "
                + " sp_privevia_digital_enabled_input_events.source_name, "
                + " sp_privevia_digital_enabled_input_events.given_name "
                + " from sp_privevia_digital_input_notifications "
                + "left join sp_privevia_digital_enabled_input_events on "
                + "sp_privevia_digital_input_notifications.event_id_in_allowed_table=sp_privevia_digital_enabled_input_events.id "
                + " where (sp_privevia_digital_input_notifications.id=? "
                + "and sp_privevia_digital_input_notifications.device_id=? ) "
                + ";";

        try {

            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);

            r = p.executeQuery();

            GV500MDigitalInputNotificationConfig notif = null;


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
                    // userId comes from the row, because this method has no user parameter.
                    int userId = r.getInt(12);
                    String notificationStatus = r.getString(13);

                    String category = r.getString(15);
                    String sourceName = r.getString(16);
                    String givenName = r.getString(17);

                    notif = new GV500MDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail,
                            mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);

                    // The first matching row is returned; the finally block below still runs and
                    // closes the resources.
                    return notif;
                } catch (Exception e) {
                    return null;
                }
            }

            // Reached when no row matches both the id and the device.
            return null;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } finally {
            logger.debug("entra al finally");
            try {
                // If prepareStatement threw, r is null. The NullPointerException is swallowed and
                // p is never closed.
                r.close();
                p.close();
            } catch (Exception e) {
            }
        }

    }
}
