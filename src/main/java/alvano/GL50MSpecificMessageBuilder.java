/*
 * Builds outbound command messages for one tracker model, each wrapped in a TransactionInfo that
 * is tied to a newly inserted database transaction row. Each builder first takes the current time.
 * It then asks the database controller to insert a transaction for the device and operation, and
 * composes a space-separated key=value message that starts with operation=, device_type= and a
 * deviceId of the form serverName-idDevice. Some builders take a bare device id and load the
 * device info through the model DB methods. The tracking, speed-alert and raw AT builders instead
 * attach a list of complete sendATCmd messages and leave the main message empty. Every builder
 * returns null when the device info is missing, when the insert gives no id, or when an exception
 * is thrown.
 */
package alvano;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Keeps no per-call state besides the injected collaborators and two mask strings, so one instance
 * can build messages for any device of this model. The serverName it carries is the prefix of
 * every deviceId field it writes.
 */
public class GL50MSpecificMessageBuilder 
{
	Logger logger;
	/**
	 * Source of transaction ids: each builder calls insertTransactionInfo at most once, before
	 * composing the message, and a null return makes that builder return null.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Used only by the builders that receive a bare device id, to load the device info together
	 * with its communication parameters.
	 */
	GL50MDBMethods modelDBMethods;
	/**
	 * Joined to the device id with a hyphen, so a server named srv1 and device 42 give
	 * deviceId=srv1-42.
	 */
	String serverName;
	public GL50MSpecificMessageBuilder(GarneTroDataBaseController dataBaseController, GL50MDBMethods modelDBMethods, String serverName)
	{
		this.dataBaseController = dataBaseController;
		this.serverName = serverName;
		this.modelDBMethods = modelDBMethods;
		// The logger is registered under the web controller's class, so this builder's log lines
		// appear under that category rather than under its own.
		logger = Logger.getLogger(GL50MSpecificDeviceWebController.class);
	}
	/**
	 * Records a getSimInfo transaction and builds a message that carries only the operation,
	 * device type and deviceId fields.
	 */
	public TransactionInfo makeConfigGetSimInfoMessage(GL50MDeviceInfo deviceInfo)
	{
		try
		{
			if(deviceInfo == null)
			{
				return null;
			}
			// sendTime is read once and used both for the database row and for the returned
			// TransactionInfo, so the two carry the same timestamp.
			long sendTime = System.currentTimeMillis();
			String operation = "getSimInfo";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			String action = "";
			String messageInFormat =  "operation=getSIMInfo" + " device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice;			
			// The id is tested only after the message text is built; a null id makes the caller
			// get null instead of a TransactionInfo without an id.
			if(transactionId == null)
			{
				return null;
			}
			// The Integer id becomes its decimal string, so an id of 1234 is stored as "1234" in
			// the TransactionInfo.
			return new TransactionInfo(
					transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			// Any exception from the lookup, the insert or message building is logged and turned
			// into null, so callers see only null and not the cause.
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Requests the firmware version with the same three-field layout as the SIM query, under
	 * operation get_firmware.
	 */
	public TransactionInfo makeConfigGetFirmwareVersionMessage(GL50MDeviceInfo deviceInfo)
	{
		try
		{
			if(deviceInfo == null)
			{
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "get_firmware";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			String action = "";
			String messageInFormat =  "operation=get_firmware" + " device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice;			
			System.out.println(messageInFormat);
			if(transactionId == null)
			{
				return null;
			}
			return new TransactionInfo(
					transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Builds a sendATCmd message whose command field is one fixed update command. The device info
	 * supplies only the model name and id, so every device gets the same command text.
	 */
	public TransactionInfo makeConfigChangeFirmwareVersionMessage(GL50MDeviceInfo deviceInfo)
	{
		try
		{
			// The fixed command has no spaces, starts with AT+, contains = and gl50m and ends with
			// $, so it also meets the rules checkATSyntaxis applies to user commands.
			String command = "AT+GTUPD=gl50m,0,0,20,0,,,http://203.0.113.10/fw/gl50m/GL50MM1024_ESM_000416_000515.bin,,0,,,0115$";
			if(deviceInfo == null)
			{
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "sendATCmd";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			String action = "";
			String messageInFormat =  "operation=sendATCmd" + " device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " command=" + command;			
			// The full message is logged at info level before the id check, so it shows in the log
			// even when the builder then returns null.
			logger.info(messageInFormat);
			if(transactionId == null)
			{
				return null;
			}
			return new TransactionInfo(
					transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Records a movementAlarmConfig transaction and reads only the enabled flag of the config. A
	 * null config throws inside the try, and the catch turns that into null.
	 */
	public TransactionInfo makeConfigMovementAlarmMessage(GL50MMoveAlarmConfig config, GL50MDeviceInfo deviceInfo)
	{
		try
		{
			if(deviceInfo == null)
			{
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "movementAlarmConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			String enabled = "off";
			// Only the value 1 gives enabled=on; 0, 2 or any other value leaves enabled=off.
			if(config.enabled == 1)
			{
				enabled = "on";
			}
			String messageInFormat =  "operation=movementAlarmConfig" + " device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=" + enabled;			
			if(transactionId == null)
			{
				return null;
			}
			return new TransactionInfo(
					transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * The only builder that sends the device IMEI. Here the IMEI field sits between device_type
	 * and deviceId, while most builders put deviceId next or after a protocol field.
	 */
	public TransactionInfo makeIMEIRegisterMessage(GL50MDeviceInfo deviceInfo)
	{
		try
		{
			if(deviceInfo == null)
			{
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "registerIMEI";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			// Logs the server name used as the deviceId prefix, which helps when the composed
			// deviceId looks wrong.
			logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);
			String messageInFormat =  "operation=registerIMEI" + " device_type=" + deviceInfo.modelName + " IMEI=" + deviceInfo.IMEI + " deviceId=" + serverName + "-" + deviceInfo.idDevice;			
			
			if(transactionId == null)
			{
				return null;
			}
			return new TransactionInfo(
					transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Loads the device info by id, then records configZoneNotification under the passed deviceId.
	 * The booleans become 0/1 flags, so arrive=true, leave=false and zoneId=7 end in "zoneId=7
	 * arrive=1 leave=0 notificationId=7".
	 */
	public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId)
	{
		try
		{
			GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo == null)
			{
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "configZoneNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			int arriveEvent = 0;
			int leaveEvent = 0;
			if(arrive)
			{
				arriveEvent = 1;
			}
			if(leave)
			{
				leaveEvent = 1;
			}
			// notificationId reuses the zone id, the same number that
			// makeDeleteZoneNotificationMessage later sends as notificationId to remove it.
			String messageInFormat =  "operation=configZoneNotification" + " device_type=" + deviceInfo.modelName + " deviceId=" + 
			serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId + " arrive=" + arriveEvent + " leave=" + leaveEvent + " notificationId=" + zoneId;			
			if(transactionId == null)
			{
				return null;
			}
			return new TransactionInfo(
					transactionId.toString(),
					deviceId, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Has no explicit null check: a null deviceInfo throws at deviceInfo.idDevice before any
	 * insert, and the catch returns null. Latitude, longitude and radius are strings copied in as
	 * given, so the caller has to format and range-check them.
	 */
	public TransactionInfo makeConfigCircleZoneMessage(GL50MDeviceInfo deviceInfo, int zoneId, String centerLatitude, String centerLongitude, String radius)
	{
		try
		{
			long sendTime = System.currentTimeMillis();
			String operation = "configZone";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			// Field order here is operation, device_type, protocol=gprs, deviceId, zoneId,
			// type=circle, then the centre and radius.
			String messageInFormat =  "operation=configZone" +
			" device_type=" + deviceInfo.modelName +
			" protocol=gprs" +
			" deviceId=" + serverName +
			"-" + deviceInfo.idDevice + 
			" zoneId=" + zoneId +
			" type=circle" +
			" centerLatitude=" + centerLatitude +
			" centerLongitude=" + centerLongitude +
			" radius=" + radius;
			if(transactionId == null)
			{
				return null;
			}
			return new TransactionInfo(
					transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	} 
	/**
	 * Same flow as the circle builder but with type=polygon; the coordinate string goes into the
	 * polygon field exactly as passed, so its encoding is set by the caller.
	 */
	public TransactionInfo makeConfigPolygonZoneMessage(GL50MDeviceInfo deviceInfo, int zoneId, String coordinates)
	{
		try
		{
			long sendTime = System.currentTimeMillis();
			String operation = "configZone";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			String messageInFormat =  "operation=configZone" +
			" device_type=" + deviceInfo.modelName +
			" protocol=gprs" +
			" deviceId=" + serverName +
			"-" + deviceInfo.idDevice + 
			" zoneId=" + zoneId +
			" type=polygon" +
			" polygon=" + coordinates;
			if(transactionId == null)
			{
				return null;
			}
			return new TransactionInfo(
					transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	} 
	/**
	 * Builds a configRoute message from the route id, a coordinate line string passed through
	 * unchanged, and an integer width. Like the zone builders, it relies on the catch to turn a
	 * null deviceInfo into null.
	 */
	public TransactionInfo makeConfigRouteMessage(GL50MDeviceInfo deviceInfo, int routeId, String coordinates, int width)
	{
		try
		{
			long sendTime = System.currentTimeMillis();
			String operation = "configRoute";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			String messageInFormat =  "operation=configRoute" +
			" device_type=" + deviceInfo.modelName +
			" deviceId=" + serverName +
			"-" + deviceInfo.idDevice +
			" routeId=" + routeId + 
			" line=" + coordinates + 
			" width=" + width;
			
			if(transactionId == null)
			{
				return null;
			}
			return new TransactionInfo(
					transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Removes the notification that makeConfigNotificationMessage created, addressed by the zone
	 * id sent as notificationId. The transaction row is recorded under operation
	 * deleteNotification.
	 */
	public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, GL50MDeviceInfo deviceInfo)
	{
		try
		{
			if(deviceInfo == null)
			{
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "deleteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String messageInFormat =  "operation=deleteZoneNotification" +
			" device_type=" + deviceInfo.modelName +
			" protocol=gprs" +
			" deviceId=" + serverName +
			"-" + deviceInfo.idDevice + 
			" notificationId=" + zoneId;
			if(transactionId == null)
			{
				return null;
			}
			return new TransactionInfo(
					transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Mask strings copied verbatim into GTCFG commands. eventMask is shared by the tracking and
	 * speed-alert builders, so changing it changes both; reportItemMask is used only by the
	 * tracking builder.
	 */
	String reportItemMask = "003F";
	String eventMask = "0823";
	/**
	 * Builds two AT commands and attaches them as multiple messages with an empty main message;
	 * the GTNMD command is added first and the GTCFG command second. The transaction row is
	 * inserted before the disabled-tracking defaults are applied.
	 */
	public TransactionInfo makeConfigTrackingMessage(GL50MTrackingConfig tracking, GL50MConfig config, GL50MDeviceInfo deviceInfo)
	{
		try
		{
			if(deviceInfo == null)
			{
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "trackingConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			//tracking desactivado
			if(tracking.enabled == 0)
			{
				// When tracking is disabled, the caller's tracking object is changed in place:
				// mode becomes 0 and the four interval fields become 86400. The caller still sees
				// these values after the call returns.
				tracking.mode = 0;
				tracking.checkInterval = 86400;
				tracking.sendInterval = 86400;
				tracking.ignitionCheckInterval = 86400;
				tracking.ignitionSendInterval = 86400;
			}
			// Fixed GTCFG parameters. Apart from fixDelay, which comes from the general config,
			// each value is a constant, so every device gets the same settings in these positions.
			int modeSelection = 1;
			int continuousSendInterval = 300;
			String weekReportSelection =  "11111111111111";
			int startMode = 0;
			String specifiedTimeOfDay = "1200";
			int adjustmentEnable = 0;
			int initialWakeUpInteval  = 2;
			int finalWakeUpInteval = 24;
			int holdDays = 99;
			int reportFrequency = 1;
			int GNSS_enable = 1;
			int fixDelay = config.fixDelay;
			int AGPS_enable = 0;
			String GSMMode = "";
			int lowBatteryPercentage = 10;
			int functionKey = 2;
			int sosReportMode = 2;
			String locationRequestMask = "";
			
			int motionSensorEnabled = 0;
			String motionSensorMode = "";
			int motionSensorReportMode = 2;
			// Parameters are joined with commas in a fixed order by position. The empty strings
			// GSMMode and locationRequestMask produce adjacent commas that leave those positions
			// blank, and a fixed literal ends the command before the $.
			String GTCFG = "AT+GTCFG=gl50m,,," + eventMask + "," + reportItemMask + "," + modeSelection + "," + continuousSendInterval + "," + 
			weekReportSelection + "," + startMode + "," + specifiedTimeOfDay +
			"," +adjustmentEnable +","+initialWakeUpInteval+","+finalWakeUpInteval+","+holdDays+","+
			reportFrequency+","+GNSS_enable+","+fixDelay+","+AGPS_enable+","+GSMMode+","+lowBatteryPercentage+","+functionKey+","+sosReportMode+","+
			locationRequestMask+",0102$";
			
			// Takes the two durations, the movement threshold and the rest send interval from the
			// tracking object. motionSensorEnabled and motionSensorReportMode are the fixed values
			// above, and the empty motionSensorMode leaves its slot blank.
			String GTNMD = "AT+GTNMD=gl50m," + motionSensorEnabled + "," + motionSensorMode + "," + tracking.nonMovementDuration + "," + tracking.movementDuration + "," + tracking.movementThreshold
			+"," + tracking.restSendInterval + "," + motionSensorReportMode + ",,,,,,,,0011$";			
			// Each list entry is a complete sendATCmd message with its own device_type and
			// deviceId, and all entries share the one transaction id.
			ArrayList<String> commands = new ArrayList<String>();
			commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " command=" + GTNMD);
			commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " command=" + GTCFG);
			
			if(transactionId == null)
			{
				return null;
			}
			TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, "");
			transactionInfo.setMultipleMessages(commands);
			
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	} 
	/**
	 * Works like the tracking builder: when enabled is 0, mode is forced to 0 on the caller's
	 * speed config object, then GTSPD and GTCFG commands are attached in that order under one
	 * transaction.
	 */
	public TransactionInfo makeConfigSpeedAlertMessage(GL50MSpeedAlertConfig speedAlertConfig, GL50MConfig config, GL50MDeviceInfo deviceInfo)
	{
		try
		{
			if(deviceInfo == null)
			{
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "speedAlertConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			String action = "";
			if(speedAlertConfig.enabled == 0)
			{
				speedAlertConfig.mode = 0;
			}
			// Mode, minimum and maximum speed, validity and send interval fill the first
			// positions; the long run of commas leaves every later position blank up to the fixed
			// closing literal.
			String GTSPD = "AT+GTSPD=gl50m," + speedAlertConfig.mode + "," + speedAlertConfig.minSpeed + "," + speedAlertConfig.maxSpeed + "," + speedAlertConfig.validity + "," + speedAlertConfig.sendInterval
			+ ",,,,,,,,,,,,,,,,0009$";
			// This GTCFG takes gpsMode from the speed config and fixDelay, ledBehavior and
			// gtinfInterval from the general config, plus the shared eventMask. Its field layout
			// differs from the GTCFG the tracking builder sends.
			String GTCFG = "AT+GTCFG=gl50m,,,0,0.0,"+speedAlertConfig.gpsMode+","+ config.fixDelay +",001F,0,,"+ eventMask + ",0," + config.ledBehavior + ",1,"+ config.gtinfInterval +",,0,,0,,1,0113$";					
			
			ArrayList<String> commands = new ArrayList<String>();
			commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " command=" + GTSPD);
			commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " command=" + GTCFG);
			
			if(transactionId == null)
			{
				return null;
			}
			TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, "");
			transactionInfo.setMultipleMessages(commands);
			
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Runs four checks in order: prefix AT+, suffix $, contains =, contains the lowercase tag
	 * gl50m; the first check that fails returns false. "AT+GTNMD=gl50m,0$" passes, while
	 * "AT+GTNMD=GL50M,0$" fails the case-sensitive last check. The contains checks look anywhere
	 * in the string, and a null cmd throws and is caught as false.
	 */
	public boolean checkATSyntaxis(String cmd)
	{
		try
		{
			if(!cmd.startsWith("AT+"))
			{
				return false;
			}
			else
			{
				if(!cmd.endsWith("$"))
				{
					return false;
				}
				else
				{
					if(!cmd.contains("="))
					{
						return false;
					}
					else
					{
						if(!cmd.contains("gl50m"))
						{
							return false;
						}
					}
				}
			}
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	public TransactionInfo makeATCMDMessage(GL50MDeviceInfo deviceInfo, String cmd)
	{
		try
		{
			if(deviceInfo == null)
			{
				return null;
			}
			// A null cmd fails the syntax check first, so matches is never called on null. The
			// regex with (?s) rejects any whitespace, newlines included, because the command is
			// appended as the value of a space-separated command= field. Both rejections happen
			// before the insert, so no transaction row is created for them.
			if(!checkATSyntaxis(cmd) || cmd.matches("(?s).*\\s.*"))
			{
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "sendATCmd";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			ArrayList<String> commands = new ArrayList<String>();
			// The user command is wrapped in one sendATCmd message and placed in the
			// multiple-message list, the same shape the tracking and speed builders use.
			commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " command=" + cmd);
			if(transactionId == null)
			{
				return null;
			}
			TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, "");
			transactionInfo.setMultipleMessages(commands);
		
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Loads the device info by id, records deleteZone, and names the zone only by its id.
	 */
	public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId)
	{
		try
		{
			GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo == null)
			{
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "deleteZone";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			String messageInFormat =  "operation=deleteZone" +
			" device_type=" + deviceInfo.modelName +
			" deviceId=" + serverName +
			"-" + deviceInfo.idDevice + 
			" zoneId=" + zoneId;
			if(transactionId == null)
			{
				return null;
			}
			return new TransactionInfo(
					transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	} 
	/**
	 * Same lookup-then-insert flow as the delete builders, with a message of only operation,
	 * device type and deviceId. Its catch returns null without logging, so failures here leave no
	 * log entry.
	 */
	public TransactionInfo makeGetPositionMessage(int deviceId)
	{
		try
		{
			GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo == null)
			{
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "position";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			String messageInFormat =  "operation=position" + " device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice;			
			if(transactionId == null)
			{
				return null;
			}
			return new TransactionInfo(
					transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			return null;
		}
	} 
	/**
	 * Same on/off mapping as the movement alarm builder: only config.enabled equal to 1 sends
	 * enabled=on.
	 */
	public TransactionInfo makeConfigIgnitionAlarmMessage(GL50MIgnitionSensorConfig config, GL50MDeviceInfo deviceInfo)
	{
		try
		{
			if(deviceInfo == null)
			{
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "ignitionAlarmConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			String enabled = "off";
			if(config.enabled == 1)
			{
				enabled = "on";
			}
			String messageInFormat =  "operation=ignitionAlarmConfig" + " device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice+ " enabled=" + enabled;			
			if(transactionId == null)
			{
				return null;
			}
			return new TransactionInfo(
					transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	} 
	
	/**
	 * Recorded and sent as operation engineStart, with enabled=on only when config.enabled is 1.
	 */
	public TransactionInfo makeConfigMotorDisableConfigMessage(GL50MMotorDisableConfig config, GL50MDeviceInfo deviceInfo)
	{
		try
		{
			if(deviceInfo == null)
			{
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "engineStart";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			String enabled = "off";
			if(config.enabled == 1)
			{
				enabled = "on";
			}
			// The timestamp field reads the clock again, so it can be a few milliseconds later
			// than the sendTime stored with the transaction.
			String messageInFormat =  "operation=engineStart" + " device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice+ " enabled=" + enabled + " timestamp=" + System.currentTimeMillis();			
			if(transactionId == null)
			{
				return null;
			}
			return new TransactionInfo(
					transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	} 
	/**
	 * Sends the on/off flag together with phone_to_call; the phone field is appended whichever way
	 * the flag is set.
	 */
	public TransactionInfo makeConfigCallMessage(GL50MCallConfig config, GL50MDeviceInfo deviceInfo)
	{
		try
		{
			if(deviceInfo == null)
			{
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "callConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			String enabled = "off";
			if(config.enabled == 1)
			{
				enabled = "on";
			}
			String messageInFormat =  "operation=callConfig" + " device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice+ " enabled=" + enabled + " phoneToCall=" + config.phone_to_call;			
			if(transactionId == null)
			{
				return null;
			}
			return new TransactionInfo(
					transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	} 
	/**
	 * Builds one of two message shapes. When config.enabled is 1, it sends enabled=on with the
	 * configured phones and ring count, so numberOfRings 3 ends the message in " rings=3". Any
	 * other value sends enabled=off with rings=0 and leaves out the phones field.
	 */
	public TransactionInfo makeConfigAutoAnswerCallMessage(GL50MAutoAnswerCallConfig config, GL50MDeviceInfo deviceInfo)
	{
		try
		{
			if(deviceInfo == null)
			{
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "autoAnswerCallConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			String enabled = "off";
			String messageInFormat = "";
			if(config.enabled == 1)
			{
				messageInFormat =  "operation=autoAnswerCallConfig" + " device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice+ " enabled=on phones=" + config.phones; 
				messageInFormat += " rings=" + config.numberOfRings;
			}
			else
			{
				messageInFormat =  "operation=autoAnswerCallConfig" + " device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice+ " enabled=off"; 
				messageInFormat += " rings=0";
			}			
			if(transactionId == null)
			{
				return null;
			}
			return new TransactionInfo(
					transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	} 
	/**
	 * Sends mode, stop and start times, start speed and long-stop time from the config as given.
	 * When long stops are disabled, the long-stop time is first set to 0 on the caller's config
	 * object, so longStop=0 is sent and the caller keeps that change.
	 */
	public TransactionInfo makeConfigStartStopMessage(GL50MStartStopConfig config, GL50MDeviceInfo deviceInfo)
	{
		try
		{
			if(deviceInfo == null)
			{
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "notifyStartStop";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			//MIRAR SI LA CONFIGURACION ESTA DESACTIVADA
			if(config.long_stop_enabled == 0)
			{
				config.long_stop_time = 0;
			}
			String messageInFormat =  "operation=notifyStartStop" + 
			" device_type=" + deviceInfo.modelName + 
			" deviceId=" + serverName + "-" + deviceInfo.idDevice +
			" mode=" + config.mode +
			" timeToStop=" + config.time_to_stop +
			" timeToStart=" + config.time_to_start +
			" startSpeed=" + config.start_speed + 
			" longStop=" + config.long_stop_time;
			if(transactionId == null)
			{
				return null;
			}
			return new TransactionInfo(
					transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Requests the odometer with only the operation, device type and deviceId fields, and logs the
	 * server name used for the prefix.
	 */
	public TransactionInfo makeOdometerRequestMessage(GL50MDeviceInfo deviceInfo)
	{
		try
		{
			if(deviceInfo == null)
			{
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "odometer";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);
			String messageInFormat =  "operation=odometer" + " device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice;			
			
			if(transactionId == null)
			{
				return null;
			}
			return new TransactionInfo(
					transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Builds a syncInternalCircularZones message that carries only the device fields and no zone
	 * data; the transaction row is recorded under operation deleteNotification.
	 */
	public TransactionInfo makeSyncCircularZonesMessage(GL50MDeviceInfo deviceInfo)
	{
		try
		{
			if(deviceInfo == null)
			{
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "deleteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String messageInFormat =  "operation=syncInternalCircularZones" +
			" device_type=" + deviceInfo.modelName +
			" deviceId=" + serverName +
			"-" + deviceInfo.idDevice; 
			if(transactionId == null)
			{
				return null;
			}
			return new TransactionInfo(
					transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	 /**
	  * Mirrors the zone notification builder for routes: it looks up the device by id, turns the
	  * booleans into 0/1 flags and reuses routeId as notificationId. That is the number
	  * makeDeleteRouteNotificationMessage later sends.
	  */
	 public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrive, boolean leave, int deviceId)
	 {
		try
		{
			GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo == null)
			{
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "configRouteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			int arriveEvent = 0;
			int leaveEvent = 0;
			if(arrive)
			{
				arriveEvent = 1;
			}
			if(leave)
			{
				leaveEvent = 1;
			}
			String messageInFormat =  "operation=configRouteNotification" + " device_type=" + deviceInfo.modelName + " deviceId=" + 
			serverName + "-" + deviceInfo.idDevice + " routeId=" + routeId + " arrive=" + arriveEvent + " leave=" + leaveEvent + " notificationId=" + routeId;			
			if(transactionId == null)
			{
				return null;
			}
			return new TransactionInfo(
					transactionId.toString(),
					deviceId, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	 } 
	/**
	 * Removes a route notification addressed by the route id sent as notificationId, with
	 * protocol=gprs before deviceId as in the zone notification deletion.
	 */
	public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, GL50MDeviceInfo deviceInfo)
	{
		 try
			{
				if(deviceInfo == null)
				{
					return null;
				}
				long sendTime = System.currentTimeMillis();
				String operation = "deleteRouteNotification";
				Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES" + transactionId);
				String messageInFormat =  "operation=deleteRouteNotification" +
				" device_type=" + deviceInfo.modelName +
				" protocol=gprs" +
				" deviceId=" + serverName +
				"-" + deviceInfo.idDevice + 
				" notificationId=" + routeId;
				if(transactionId == null)
				{
					return null;
				}
				return new TransactionInfo(
						transactionId.toString(),
						deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
			catch(Exception e)
			{
				logger.error("Exception",e);
				return null;
			}
	}
	/**
	 * Loads the device info by id, records deleteRoute, and names the route only by its id.
	 */
	public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId)
	{
		try
		{
			GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo == null)
			{
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "deleteRoute";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			String messageInFormat =  "operation=deleteRoute" +
			" device_type=" + deviceInfo.modelName +
			" deviceId=" + serverName +
			"-" + deviceInfo.idDevice + 
			" routeId=" + routeId;
			if(transactionId == null)
			{
				return null;
			}
			return new TransactionInfo(
					transactionId.toString(),
					deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
}
