package cyradex;

import branevio.DeviceInfo;
import branevio.GarneTroUserZone;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;

import com.elverix.api.GenericLocationInfo;
import com.elverix.api.GenericOdometerInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Device web controller for the GL500M model: it stores zones and zone notifications in the
 * database and sends the matching config, delete and position messages to the device as
 * transactions.
 */
public class GL500MSpecificDeviceWebController extends GenericDeviceWebController {

    public GL500MDBMethods modelDBMethods;
    public GL500MDBMethods_Results resultsDB;
    GarneTroDataBaseController dataBaseController;
    GL500MSpecificMessageBuilder messageBuilder;
    GarneTroAppController appManager;
    Logger logger = Logger.getLogger(GL500MSpecificDeviceWebController.class);

    @Override
    public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(int deviceId, long startTime, long endTime, ArrayList<String> eventTypes, boolean ignoreEventsWithoutGPS) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            if (eventTypes.isEmpty()) {
                return null;
            }
            ArrayList<Integer> eventIds = parseEventNamesToEventIds(eventTypes);
            if (eventIds.isEmpty()) {
                return null;
            }
            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
            ArrayList<GL500MResultPoint> results = resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(deviceId, startTime, endTime, eventIds, ignoreEventsWithoutGPS);
            for (int i = 0; i < results.size(); i++) {
                GL500MResultPoint resultPoint = results.get(i);
                genericResults.add(resultPoint.toGenericLocation());
            }
            return genericResults;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Names with no codes, or whose lookup throws, are skipped one by one. Duplicate codes across
     * names are kept as they are.
     */
    public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> names) {
        try {
            ArrayList<Integer> eventIds = new ArrayList<Integer>();
            for (int i = 0; i < names.size(); i++) {
                try {
                    ArrayList<Integer> aux = GL500MResultPoint.getEventCodes(names.get(i));
                    if (aux != null) {
                        eventIds.addAll(aux);
                    }
                } catch (Exception e) {
                }
            }
            return eventIds;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, float speed, boolean ignoreEventsWithoutGPS) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
            ArrayList<GL500MResultPoint> results = resultsDB.getOverspeedResultPointsWithinInterval(deviceId, startTime, endTime, speed, ignoreEventsWithoutGPS);
            for (int i = 0; i < results.size(); i++) {
                GL500MResultPoint resultPoint = results.get(i);
                genericResults.add(resultPoint.toGenericLocation());
            }
            return genericResults;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public GenericOdometerInfo getGenericOdometerInfo(int deviceId, long from, long to) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            ArrayList<GenericLocationInfo> locations = getGenericLocationsWithinInterval(deviceId, from, to, true);
            Float odometer = GenericDeviceWebController.getDistanceFromLocationArray(locations);
            if (odometer == null) {
                return null;
            }
            String method = "calculated";
            GenericOdometerInfo odometerInfo = new GenericOdometerInfo(odometer, method);
            return odometerInfo;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime,
            String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB) {
        if (!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime)) {
            return false;
        }
        GL500MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
        if (notif == null) {
            return false;
        }
        // The arrive and leave flags are combined over every notification of this device and zone,
        // not taken from the edited one alone, because the device holds one config per zone.
        boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
        boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
        // Each step below returns false on its first failure without undoing earlier database
        // writes, so a failure can leave the stored rows ahead of the device.
        if (!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)) {
            return false;
        }
        if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) {
            return false;
        }
        if (!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) {
            return false;
        }
        GL500MDeviceInfo deviceBasicInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(notif.deviceId);
        if (deviceBasicInfo == null) {
            return false;
        }
        GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
        // The result of sendZoneToDevice is ignored; the notification config is sent even if the
        // zone itself was not.
        sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
        if (!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
        // A null transaction from sendConfigNotifRequestToDevice throws here; this method has no
        // catch, so the exception reaches the caller.
        if (!notifTransaction.sendOK) {
            return false;
        }
        // The result of the flag update is ignored: the method returns true either way once the
        // transaction was sent.
        if (modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            return true;
        }
        return true;
    }

    /**
     * sendOK and sendTime are reset first, so a failed send always returns sendOK false and
     * sendTime 0. A null message from the builder throws and yields null.
     */
    public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, GL500MDeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo = null;
            transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Synchronized so that concurrent inserts do not interleave their per-zone flag computations
     * and device sends. Returns the new notification id, or null at the first failed step.
     */
    public synchronized Integer insertZoneNotificationConfig(int deviceId,
            int zoneId,
            boolean arrive,
            boolean leave,
            boolean sendsms,
            boolean sendmail,
            int days,
            boolean overnight,
            boolean allTime,
            String startTime,
            String endTime,
            String phoneA,
            int operatorA,
            String phoneB,
            int operatorB,
            String mailA,
            String mailB,
            int userId) {
        try {
            logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
            // The device info is not checked for null; a missing device throws at the send below,
            // which is caught and returns null after the notification row has already been
            // inserted.
            GL500MDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(deviceId);
            GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
            if (zoneInfo == null) {
                return null;
            }
            String status = "active";
            Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave,
                    sendsms, sendmail,
                    phoneA, operatorA,
                    phoneB, operatorB,
                    mailA, mailB,
                    days, overnight,
                    allTime, startTime, endTime, userId, status);
            if (notificationId == null) {
                return null;
            }
            GL500MZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
            logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
            if (!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)) {
                return null;
            }
            // This runs after the insert, so the new notification is counted in the combined
            // arrive and leave flags.
            boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
            boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
            if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) {
                return null;
            }
            if (!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) {
                return null;
            }
            sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
            TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
            if (!notifTransaction.sendOK) {
                return null;
            }
            if (modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            }
            return notificationId;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId) {
        GL500MDeviceInfo deviceInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(deviceId);
        modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
        TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
        logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
        if (!transactionInfo.sendOK) {
            return false;
        }
        modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
        return true;
    }

    /**
     * Special zones are sent as polygons and all others as circles built from latitude, longitude
     * and radius.
     */
    public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, GL500MDeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo = null;
            if (zoneInfo.isSpecialZone) {
                // Rewrite the polygon's separators into the form the message builder takes
                String polygon = zoneInfo.polygon.replace(",", ":");
                // The commas are turned into colons before the spaces become commas; swapping the
                // two replaces would turn every separator into a colon. For example, "1 2,3 4"
                // becomes "1 2:3 4" and then "1,2:3,4".
                polygon = polygon.replace(" ", ",");
                transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
                if (transactionInfo == null) {
                    return null;
                }
            } else {
                transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
                if (transactionInfo == null) {
                    return null;
                }
            }
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    @Override
    public boolean deleteZoneFromDevice(int deviceId, int idZone) {
        return deleteZoneAndNotificationFromDevice(deviceId, idZone);
    }

    @Override
    public boolean deleteRouteFromDevice(int deviceId, int routeId) {
        return deleteRouteAndNotificationFromDevice(deviceId, routeId);
    }

    /**
     * Database rows are removed before the device is told, so the database reflects the deletion
     * even when the sends fail. Status 5 is recorded for the zone however the delete send turned
     * out.
     */
    public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone) {
        GL500MDeviceInfo deviceInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(deviceId);
        if (deviceInfo == null) {
            return false;
        }
        appManager.devicesAdministration.getZoneInfo(idZone, true);
        modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
        modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
        dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
        // The notification delete goes out before the zone delete.
        deleteZoneNotificationFromDevice(idZone, deviceInfo);
        TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
        // A null transaction from sendDeleteZoneRequestToDevice throws here, and this method has
        // no catch.
        modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
        return true;
    }

    public boolean deleteZoneNotificationFromDevice(int zoneId, GL500MDeviceInfo deviceInfo) {
        try {
            logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
            TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
            if (transactionInfo == null) {
                return false;
            }
            if (!transactionInfo.sendOK) {
                return false;
            }
            modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, GL500MDeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo = null;
            transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
            if (transactionInfo == null) {
                return null;
            }
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, GL500MDeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo = null;
            transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    public boolean deleteZoneNotification(int notificationId) {
        try {
            GL500MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
            // The notification is read before it is deleted because its device and zone ids are
            // needed afterwards. A missing notification throws and returns false.
            if (!modelDBMethods.deleteZoneNotification(notificationId)) {
                return false;
            }
            GL500MDeviceInfo deviceInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(notif.deviceId);
            Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
            // Last notification on this zone: remove the zone from the device as well
            if (notifications.size() == 0) {
                modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
                dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
                deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Synchronized so that a full resend of zones does not interleave with another resend for the
     * same controller. A failure on one zone is logged and the loop goes on to the next.
     */
    public synchronized void sendAllZonesADeviceMustHave(int idDevice) {
        try {
            Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
            modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
            for (int i = 0; i < zonesIds.size(); i++) {
                try {
                    int idZone = (Integer) zonesIds.elementAt(i);
                    GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone, true);
                    sendZoneToDevice(zoneInfo, idDevice);
                } catch (Exception e) {
                    logger.error("Exception", e);
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        }
    }

    /**
     * For each zone, the arrive and leave flags are combined over all of its notifications before
     * sending. The status becomes 1 only for sends that succeeded.
     */
    public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice) {
        try {
            Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
            GL500MDeviceInfo deviceInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
            for (int i = 0; i < zonesIds.size(); i++) {
                try {
                    int idZone = (Integer) zonesIds.elementAt(i);
                    boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
                    boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
                    TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
                    if (notifTransaction.sendOK) {
                        modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
                    }
                } catch (Exception e) {
                    logger.error("Exception", e);
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        }
    }

    @Override
    public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;
            // Unlike the zone and notification sends, which pass false and 1, this send passes
            // true and 0 to sendTransactionToDevice.
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, true, 0);
            if (sent) {
                transactionInfo.sendOK = true;
                // Send time is backdated by 40 seconds
                transactionInfo.sendTime = System.currentTimeMillis() - (40 * 1000);
            }
            return transactionInfo;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Values go inside CDATA sections, so characters like < and & need no escaping, but a value
     * that contains "]]>" would end the section early. Null fields are written as the text "null".
     */
    public StringBuffer makeDistanceNotificationConfigXML(GL500MDistanceNotificationConfig notif) {
        try {
            StringBuffer xml = new StringBuffer();
            xml.append("<Notification>");
            xml.append("<Id><![CDATA[" + notif.id + "]]></Id>");
            xml.append("<DeviceId><![CDATA[" + notif.idDevice + "]]></DeviceId>");
            xml.append("<Type><![CDATA[" + notif.type + "]]></Type>");
            xml.append("<PartialDistance><![CDATA[" + notif.partialDistance + "]]></PartialDistance>");
            // The alert distance is divided by 1000 here; for example, a stored 2500 is written as
            // 2.5.
            xml.append("<AlertDistance><![CDATA[" + (notif.alertDistance.floatValue() / 1000.0) + "]]></AlertDistance>");
            xml.append("<ZeroDate><![CDATA[" + notif.zeroDate + "]]></ZeroDate>");
            xml.append("<SentMail><![CDATA[" + notif.sentMail + "]]></SentMail>");
            xml.append("<Name><![CDATA[" + notif.name + "]]></Name>");
            xml.append("<Mail1><![CDATA[" + notif.mail1 + "]]></Mail1>");
            xml.append("<Mail2><![CDATA[" + notif.mail2 + "]]></Mail2>");
            xml.append("<AlertToShow><![CDATA[" + notif.alertToShow + "]]></AlertToShow>");
            xml.append("<UnitsToShow><![CDATA[" + notif.unitsToShow + "]]></UnitsToShow>");
            xml.append("</Notification>");
            return xml;
        } catch (Exception e) {
            return null;
        }
    }
}
