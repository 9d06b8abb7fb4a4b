/*
 * Builds text command messages for GMT100-model tracking devices and records each one as a
 * transaction before returning it. Each public method follows the same path. It takes or looks up
 * a GMT100DeviceInfo and asks dataBaseController.insertTransactionInfo for an id keyed by device,
 * send time and operation name. It then joins space-separated key=value pairs into messageInFormat
 * and wraps it all in a TransactionInfo. Any exception, a null device or a null transaction id
 * ends in a null return, so callers must check for null.
 */
package mivevel;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import org.apache.log4j.Logger;

/**
 * The four fields are set once in the constructor and only read afterwards by the builders, though
 * several builders write into the config objects passed to them.
 */
public class GMT100SpecificMessageBuilder {
	Logger logger;
	/**
	 * Source of transaction ids; each builder calls insertTransactionInfo once before composing
	 * its text, and a null id makes the builder return null.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Used only by builders that receive a bare device id, to load the device with its
	 * communication parameters; a null lookup returns null before any transaction row is inserted.
	 */
	GMT100DBMethods modelDBMethods;
	/**
	 * Prefix for the deviceId pair in every message: with serverName "srv1" and idDevice 42 the
	 * text carries "deviceId=srv1-42".
	 */
	String serverName;

	/**
	 * Stores the collaborators and creates the logger without validating anything, so a null
	 * collaborator only shows up later as an exception that each builder catches and turns into
	 * null.
	 */
	public GMT100SpecificMessageBuilder(GarneTroDataBaseController dataBaseController,
			GMT100DBMethods modelDBMethods,
			String serverName) {
		this.dataBaseController = dataBaseController;
		this.serverName = serverName;
		this.modelDBMethods = modelDBMethods;
		logger = Logger.getLogger(GMT100SpecificDeviceWebController.class);
	}

	/**
	 * Builds a SIM information request with no parameters beyond the ids; the database row records
	 * the operation as getSimInfo while the text carries operation=getSIMInfo.
	 */
	public TransactionInfo makeConfigGetSimInfoMessage(GMT100DeviceInfo deviceInfo) {

		try {
			if (deviceInfo == null)
				return null;

			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "getSimInfo";
			// The insert comes first because its id is embedded in the text; a null id still
			// concatenates as the word null, so the check further down is what discards it.
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String action = "";
			messageInFormat = "operation=getSIMInfo device_type=" + deviceInfo.modelName +
					" transactionId=" + transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice;

			// Checked only after the text is composed; concatenation turns a null Integer into
			// "null" without throwing, but toString() in the return would throw, so this guard
			// must stay ahead of it.
			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	/**
	 * Maps config.enabled to on/off, where only the value 1 turns the alarm on, so 0, 2 or -1 all
	 * send enabled=off. A null config throws on that read after the transaction row has already
	 * been inserted, and the catch returns null.
	 */
	public TransactionInfo makeConfigMovementAlarmMessage(GMT100MoveAlarmConfig config, GMT100DeviceInfo deviceInfo) {

		try {
			if (deviceInfo == null)
				return null;

			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "movementAlarmConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			if (config.enabled == 1)
				enabled = "on";
			messageInFormat = "operation=movementAlarmConfig device_type=" + deviceInfo.modelName +
					" transactionId=" + transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice
					+ " enabled=" + enabled;

			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	/**
	 * The registration text carries IMEI and deviceId but no transactionId, although a transaction
	 * row is still inserted and its id is returned in the TransactionInfo.
	 */
	public TransactionInfo makeIMEIRegisterMessage(GMT100DeviceInfo deviceInfo) {
		try {
			if (deviceInfo == null)
				return null;

			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "registerIMEI";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);
			messageInFormat = "operation=registerIMEI device_type=" + deviceInfo.modelName + " IMEI=" + deviceInfo.IMEI
					+
					" deviceId=" + serverName + "-" + deviceInfo.idDevice;

			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Sends the whole speed-alert parameter set on one line; speeds, validity and interval are
	 * copied as given with no range check.
	 */
	public TransactionInfo makeConfigSpeedAlertMessage(GMT100SpeedAlertConfig speedAlertConfig,
			GMT100DeviceInfo deviceInfo) {
		try {
			if (deviceInfo == null)
				return null;

			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "speedAlertConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String action = "";
			// When disabled, mode is forced to 0 in the caller's own speedAlertConfig object, so
			// the caller sees the change afterwards. Example: enabled 0, mode 2, minSpeed 10,
			// maxSpeed 90 yields "mode=0 minSpeed=10 maxSpeed=90" followed by validity and
			// sendInterval unchanged.
			if (speedAlertConfig.enabled == 0)
				speedAlertConfig.mode = 0;
			messageInFormat = "operation=speedAlertConfig device_type=" + deviceInfo.modelName +
					" transactionId=" + transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice
					+ " mode=" + speedAlertConfig.mode +
					" minSpeed=" + speedAlertConfig.minSpeed + " maxSpeed=" + speedAlertConfig.maxSpeed +
					" validity=" + speedAlertConfig.validity + " sendInterval=" + speedAlertConfig.sendInterval;

			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Takes a bare device id and loads the device itself, so a failed lookup returns null before
	 * any transaction is inserted; the row and the TransactionInfo use the deviceId argument, the
	 * text uses the loaded idDevice.
	 */
	public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId) {
		try {
			GMT100DeviceInfo deviceInfo = modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo == null)
				return null;
			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "configZoneNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			int arriveEvent = 0;
			int leaveEvent = 0;
			// The booleans become 1/0 flags and the zone id doubles as the notification id.
			// Example: zoneId 7, arrive true, leave false gives "zoneId=7 arrive=1 leave=0
			// notificationId=7".
			if (arrive)
				arriveEvent = 1;
			if (leave)
				leaveEvent = 1;
			messageInFormat = "operation=configZoneNotification device_type=" + deviceInfo.modelName +
					" transactionId=" + transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice
					+ " zoneId=" + zoneId + " arrive=" + arriveEvent +
					" leave=" + leaveEvent + " notificationId=" + zoneId;

			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	/**
	 * There is no null check on deviceInfo here. A null throws while building the insert
	 * arguments, so no row is written, and the catch returns null. Latitude, longitude and radius
	 * are strings pasted verbatim with no formatting or validation.
	 */
	public TransactionInfo makeConfigCircleZoneMessage(GMT100DeviceInfo deviceInfo, int zoneId, String centerLatitude,
			String centerLongitude, String radius) {
		try {
			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "configZone";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			// The text always carries protocol=gprs and type=circle. Example: latitude "-33.45",
			// longitude "-70.66", radius "500" gives "type=circle centerLatitude=-33.45
			// centerLongitude=-70.66 radius=500".
			messageInFormat = "operation=configZone device_type=" + deviceInfo.modelName +
					" protocol=gprs transactionId=" + transactionId + " deviceId=" + serverName + "-"
					+ deviceInfo.idDevice
					+ " zoneId=" + zoneId + " type=circle centerLatitude=" + centerLatitude +
					" centerLongitude=" + centerLongitude + " radius=" + radius;

			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Same flow as the circle builder, with the coordinates string passed verbatim as the polygon
	 * value; a null deviceInfo likewise ends in a logged null return.
	 */
	public TransactionInfo makeConfigPolygonZoneMessage(GMT100DeviceInfo deviceInfo, int zoneId, String coordinates) {
		try {
			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "configZone";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			messageInFormat = "operation=configZone device_type=" + deviceInfo.modelName +
					" protocol=gprs transactionId=" + transactionId + " deviceId=" + serverName + "-"
					+ deviceInfo.idDevice +
					" zoneId=" + zoneId + " type=polygon polygon=" + coordinates;
			// Appends a second command on a new line that enables stop notification with time=90.
			// Both commands share one transactionId and travel in one TransactionInfo recorded
			// under operation configZone.
			messageInFormat += "\noperation=notifyStop device_type=" + deviceInfo.modelName +
					" transactionId=" + transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice +
					" enabled=on time=90";
			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Builds a route definition from the coordinates string and an integer width, both pasted as
	 * given; a null deviceInfo throws before the insert and is turned into null by the catch.
	 */
	public TransactionInfo makeConfigRouteMessage(GMT100DeviceInfo deviceInfo, int routeId, String coordinates,
			int width) {
		try {
			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "configRoute";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			messageInFormat = "operation=configRoute device_type=" + deviceInfo.modelName + " transactionId="
					+ transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice +
					" routeId=" + routeId + " line=" + coordinates + " width=" + width;
			// The same notifyStop command as in the polygon builder is appended here, sharing the
			// route's transactionId.
			messageInFormat += "\n operation=notifyStop device_type=" + deviceInfo.modelName +
					" transactionId=" + transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice +
					" enabled=on time=90";
			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * The row is recorded as deleteNotification while the text says deleteZoneNotification; the
	 * zone id is sent as notificationId, matching the notificationId that
	 * makeConfigNotificationMessage assigns.
	 */
	public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, GMT100DeviceInfo deviceInfo) {
		try {
			if (deviceInfo == null)
				return null;
			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "deleteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			messageInFormat = "operation=deleteZoneNotification device_type=" + deviceInfo.modelName
					+ " protocol=gprs transactionId=" + transactionId + " deviceId=" + serverName + "-"
					+ deviceInfo.idDevice + " notificationId=" + zoneId;
			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Sends tracking parameters and, in the same message, a panic-button alarm setup; a null
	 * tracking object throws before the insert and is returned as null.
	 */
	public TransactionInfo makeConfigTrackingMessage(GMT100TrackingConfig tracking, GMT100DeviceInfo deviceInfo) {

		try {
			if (deviceInfo == null)
				return null;

			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "trackingConfig";
			// The row is keyed by tracking.idDevice, whereas the text and the returned
			// TransactionInfo use deviceInfo.idDevice, so both objects must refer to one device
			// for the records to agree.
			Integer transactionId = dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String action = "";
			// A disabled tracking config has its mode forced to 0 in the caller's object before
			// formatting; every other tracking field is sent exactly as stored.
			if (tracking.enabled == 0)
				tracking.mode = 0;
			messageInFormat = "operation=trackingConfig device_type=" + deviceInfo.modelName +
					" transactionId=" + transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice +
					" mode=" + tracking.mode +
					" sendInterval=" + tracking.sendInterval + " mileage=" + tracking.mileage +
					" discardNoFix=" + tracking.discardNoFix + " periodEnable=" + tracking.periodEnable +
					" IGFReportInterval=" + tracking.IGFReportInterval;

			// Each tracking update also pushes a panic-button alarm configuration with fixed
			// mode=1 input=1 debounce=20, carrying the same transactionId on its own line.
			messageInFormat += "\noperation=panicbuttonAlarmConfig device_type=" + deviceInfo.modelName
					+ " transactionId="
					+ transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice
					+ " mode=1 input=1 debounce=20";

			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	/**
	 * Looks the device up by id, so an unknown device returns null with no transaction recorded;
	 * the row then uses the looked-up idDevice.
	 */
	public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId) {
		try {
			GMT100DeviceInfo deviceInfo = modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo == null)
				return null;
			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "deleteZone";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			messageInFormat = "operation=deleteZone device_type=" + deviceInfo.modelName + " transactionId="
					+ transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice +
					" zoneId=" + zoneId;
			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Position request by bare device id, with no parameters beyond the ids.
	 */
	public TransactionInfo makeGetPositionMessage(int deviceId) {
		try {
			GMT100DeviceInfo deviceInfo = modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo == null)
				return null;
			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "position";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

			// Here transactionId.toString() runs while building the text, so a null id throws
			// before the later check, and the catch returns null without writing to the log.
			messageInFormat = "operation=position device_type=" + deviceInfo.modelName
					+ " transactionId=" + transactionId.toString() + " deviceId=" + serverName + "-"
					+ deviceInfo.idDevice;

			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same on/off mapping as the movement alarm: only enabled 1 sends enabled=on.
	 */
	public TransactionInfo makeConfigIgnitionAlarmMessage(GMT100IgnitionSensorConfig config,
			GMT100DeviceInfo deviceInfo) {
		try {
			if (deviceInfo == null)
				return null;

			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "ignitionAlarmConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			if (config.enabled == 1)
				enabled = "on";
			messageInFormat = "operation=ignitionAlarmConfig device_type=" + deviceInfo.modelName +
					" transactionId=" + transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice +
					" enabled=" + enabled;

			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * The motor-disable setting is sent and recorded under operation engineStart, with enabled 1
	 * mapped to on and anything else to off.
	 */
	public TransactionInfo makeConfigMotorDisableConfigMessage(GMT100MotorDisableConfig config,
			GMT100DeviceInfo deviceInfo) {
		try {
			if (deviceInfo == null)
				return null;

			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "engineStart";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			if (config.enabled == 1)
				enabled = "on";
			// The timestamp is read from the clock a second time, so it can differ from the
			// sendTime stored with the transaction.
			messageInFormat = "operation=engineStart device_type=" + deviceInfo.modelName +
					" transactionId=" + transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice +
					" enabled=" + enabled + " timestamp=" + System.currentTimeMillis();

			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * The phone number is pasted verbatim after phoneToCall; a null number would print as the word
	 * null rather than fail.
	 */
	public TransactionInfo makeConfigCallMessage(GMT100CallConfig config, GMT100DeviceInfo deviceInfo) {
		try {
			if (deviceInfo == null)
				return null;

			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "callConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			if (config.enabled == 1)
				enabled = "on";
			messageInFormat = "operation=callConfig device_type=" + deviceInfo.modelName +
					" transactionId=" + transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice +
					" enabled=" + enabled + " phoneToCall=" + config.phone_to_call;

			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public TransactionInfo makeConfigAutoAnswerCallMessage(GMT100AutoAnswerCallConfig config,
			GMT100DeviceInfo deviceInfo) {
		try {
			if (deviceInfo == null)
				return null;

			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "autoAnswerCallConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";

			// Only enabled 1 sends the phone list and the configured ring count. Any other value
			// omits phones and sends rings=0 whatever numberOfRings holds. Example: enabled 1 with
			// numberOfRings 3 ends in "enabled=on phones=... rings=3"; enabled 0 ends in
			// "enabled=off rings=0".
			if (config.enabled == 1) {
				messageInFormat = "operation=autoAnswerCallConfig device_type=" + deviceInfo.modelName +
						" transactionId=" + transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice +
						" enabled=on phones=" + config.phones;
				messageInFormat += " rings=" + config.numberOfRings;
			} else {
				messageInFormat = "operation=autoAnswerCallConfig device_type=" + deviceInfo.modelName
						+ " transactionId=" + transactionId + " deviceId="
						+ serverName + "-" + deviceInfo.idDevice + " enabled=off";
				messageInFormat += " rings=0";
			}

			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public TransactionInfo makeConfigStartStopMessage(GMT100StartStopConfig config, GMT100DeviceInfo deviceInfo) {
		try {
			if (deviceInfo == null)
				return null;

			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "notifyStartStop";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);

			// A disabled long stop sets long_stop_time to 0 in the caller's config object; the
			// text itself carries only mode, timeToStop, timeToStart and startSpeed.
			if (config.long_stop_enabled == 0)
				config.long_stop_time = 0;
			messageInFormat = "operation=notifyStartStop device_type=" + deviceInfo.modelName
					+ " transactionId="
					+ transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice +
					" mode=" + config.mode + " timeToStop=" + config.time_to_stop + " timeToStart="
					+ config.time_to_start +
					" startSpeed=" + config.start_speed;

			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	/**
	 * Odometer request carrying only the operation, model, transaction id and device id.
	 */
	public TransactionInfo makeOdometerRequestMessage(GMT100DeviceInfo deviceInfo) {
		try {
			if (deviceInfo == null)
				return null;
			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "odometer";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);
			messageInFormat = "operation=odometer device_type=" + deviceInfo.modelName + " transactionId="
					+ transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice;
			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * The text carries no transactionId. The row is recorded under operation deleteNotification,
	 * the same name used by the zone-notification delete, while the text says
	 * syncInternalCircularZones.
	 */
	public TransactionInfo makeSyncCircularZonesMessage(GMT100DeviceInfo deviceInfo) {
		try {
			if (deviceInfo == null)
				return null;
			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "deleteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			messageInFormat = "operation=syncInternalCircularZones device_type=" + deviceInfo.modelName
					+ " deviceId=" + serverName + "-" + deviceInfo.idDevice;
			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Mirrors makeConfigNotificationMessage for routes: the device is loaded by id, and the route
	 * id doubles as notificationId.
	 */
	public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrive, boolean leave,
			int deviceId) {
		try {
			GMT100DeviceInfo deviceInfo = modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo == null)
				return null;
			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "configRouteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			int arriveEvent = 0;
			int leaveEvent = 0;
			// Example: routeId 4, arrive false, leave true gives "routeId=4 arrive=0 leave=1
			// notificationId=4".
			if (arrive)
				arriveEvent = 1;
			if (leave)
				leaveEvent = 1;
			messageInFormat = "operation=configRouteNotification device_type=" + deviceInfo.modelName +
					" transactionId=" + transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice
					+ " routeId=" + routeId + " arrive=" + arriveEvent +
					" leave=" + leaveEvent + " notificationId=" + routeId;

			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * The route id is sent as notificationId, matching the value
	 * makeConfigRouteNotificationMessage assigns, with protocol=gprs fixed in the text.
	 */
	public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, GMT100DeviceInfo deviceInfo) {
		try {
			if (deviceInfo == null)
				return null;
			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "deleteRouteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			messageInFormat = "operation=deleteRouteNotification device_type=" + deviceInfo.modelName
					+ " protocol=gprs transactionId=" + transactionId + " deviceId=" + serverName + "-"
					+ deviceInfo.idDevice + " notificationId=" + routeId;
			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Looks the device up by id, so an unknown device returns null before any row is inserted; the
	 * text names the route to remove by routeId.
	 */
	public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId) {
		try {
			GMT100DeviceInfo deviceInfo = modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo == null)
				return null;
			String messageInFormat;
			long sendTime = System.currentTimeMillis();
			String operation = "deleteRoute";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			messageInFormat = "operation=deleteRoute device_type=" + deviceInfo.modelName + " transactionId="
					+ transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice +
					" routeId=" + routeId;
			if (transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,
					messageInFormat);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

}
