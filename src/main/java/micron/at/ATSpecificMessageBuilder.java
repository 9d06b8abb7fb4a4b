/*
 * Builds the command messages the server sends to AT-model devices, with one public method per
 * command. Each method first records a transaction for the device through the database controller,
 * using the current time and an operation name. It then builds a space-separated key=value text
 * whose deviceId is the server name and the device id joined by a hyphen, and wraps the
 * transaction id, device id, time, operation and text in a TransactionInfo. The speed alert and
 * tracking builders instead attach a list of sendATCmd messages that carry raw AT command strings.
 * Every method returns null when the device is missing, when the insert yields no id, or when any
 * exception is thrown.
 */
package micron.at;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Holds no per-call state: the constructor sets the fields and the builders only read them, except
 * for the config objects some builders change in place.
 */
public class ATSpecificMessageBuilder 
{
	/**
	 * Log entries go to the category set in the constructor, not to this class's own name.
	 */
	Logger									logger;
	/**
	 * Issues the transaction ids; each builder makes exactly one insertTransactionInfo call before
	 * it builds its text.
	 */
	GarneTroDataBaseController			dataBaseController;
	/**
	 * Used only by the builders that take a bare device id, to load the ATDeviceInfo carrying
	 * model name and id.
	 */
	ATDBMethods								modelDBMethods;
	/**
	 * Prefix of every deviceId value. With serverName "srv1" and device 42 the text carries
	 * "deviceId=srv1-42".
	 */
	String									serverName;
	
	
	
	public ATSpecificMessageBuilder(GarneTroDataBaseController dataBaseController, ATDBMethods modelDBMethods, String serverName)
	{
		this.dataBaseController	= dataBaseController;
		this.serverName			= serverName;
		this.modelDBMethods		= modelDBMethods;
		// Keyed to ATSpecificDeviceWebController, so this builder's log lines appear under that
		// class's category.
		logger					= Logger.getLogger(ATSpecificDeviceWebController.class);
	}
	
	
	
	/*--> SIM INFORMATION --------------------------------------------------------------------------*/
	public TransactionInfo makeConfigGetSimInfoMessage(ATDeviceInfo deviceInfo)
	{
		try
		{
			// Checked before the insert, so a missing device never creates a transaction row.
			if (deviceInfo == null) return null;
			long		sendTime			= System.currentTimeMillis();
			String		operation			= "getSimInfo";
			// The returned id is used only after the message is built. A null id is handled below
			// rather than here.
			Integer		transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String		action				= "";
			
			// For model "X", server "srv1" and device 42 this yields "operation=getSIMInfo
			// device_type=X deviceId=srv1-42". The recorded operation name is the separate string
			// above.
			String 	messageInFormat = "operation=getSIMInfo device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice;
					
			// A null id from the insert means no usable transaction, so the caller gets null
			// instead of a message with no id.
			if (transactionId == null) return null;
			// The id is passed as a String, so the Integer from the database is converted here.
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			// Any failure, including one inside the database call, is logged and turned into a
			// null result. Callers therefore cannot tell the error cases apart.
			logger.error("Exception", e);
			return null;
		}
	}
	

	
	/*-- Get Firmware Version-----------------------------------------------------------------*/
	public TransactionInfo makeConfigGetFirmwareVersionMessage(ATDeviceInfo deviceInfo)
	{
		try
		{
			if (deviceInfo == null) return null;
			long		sendTime			= System.currentTimeMillis();
			String		operation			= "get_firmware";
			Integer		transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String		action				= "";
			
			String 	messageInFormat = "operation=get_firmware device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice;
			// Besides the debug log, the text is printed to standard output on every call.
			System.out.println(messageInFormat);
					
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/*-- Change Firmware Version-----------------------------------------------------------------*/
	public TransactionInfo makeConfigChangeFirmwareVersionMessage(ATDeviceInfo deviceInfo, String url, String target)
	{
		try
		{
			if (deviceInfo == null) return null;
			long		sendTime			= System.currentTimeMillis();
			String		operation			= "set_firmware";
			Integer		transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String		action				= "";
			
			// url and target are appended verbatim. A space inside either value would become part
			// of this space-separated text.
			String 	messageInFormat = "operation=set_firmware device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice+" url="+url+" target_version="+target;
			// Printed to standard output like the get-firmware text.
			System.out.println(messageInFormat);
					
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	

	/*-- SET Movement alarm ----------------------------------------------------------------------*/
	public TransactionInfo makeConfigMovementAlarmMessage(ATMoveAlarmConfig config, ATDeviceInfo deviceInfo)
	{
		try
		{
			// Only deviceInfo is checked. A null config fails at config.enabled after the insert,
			// and the catch returns null.
			if (deviceInfo == null) return null; 
			long			sendTime			= System.currentTimeMillis();
			String			operation			= "movementAlarmConfig";
			Integer			transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			// Only the value 1 maps to "on". Zero, 2 or any other value sends "off".
			if (config.enabled == 1) enabled = "on";
			
			String 	messageInFormat = "operation=movementAlarmConfig device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=" + enabled;
			
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	

	
	/*-- IMEI Register ---------------------------------------------------------------------------*/
	public TransactionInfo makeIMEIRegisterMessage(ATDeviceInfo deviceInfo)
	{
		try
		{
			if (deviceInfo == null) return null;
			long		sendTime			= System.currentTimeMillis();
			String		operation			= "registerIMEI";
			Integer		transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			// Logs the server name because it forms the prefix of the deviceId in the text below.
			logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);
			
			// This text also carries the device IMEI, placed before deviceId. If the field is
			// null, the text contains "IMEI=null".
			String 	messageInFormat = "operation=registerIMEI device_type=" + deviceInfo.modelName + " IMEI=" + deviceInfo.IMEI + " deviceId=" + serverName + "-" + deviceInfo.idDevice;
					
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	

	
	/*-- Config Speed Alert -------------------------------------------------------------------------*/
	public TransactionInfo makeConfigSpeedAlertMessage(ATSpeedAlertConfig speedAlertConfig, 
													   ATConfig config, 
													   ATDeviceInfo deviceInfo)
	{
		try
		{
			if (deviceInfo == null) return null;
			long		sendTime			= System.currentTimeMillis();
			String		operation			= "speedAlertConfig";
			Integer		transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			String		action				= "";
			
			// A disabled alert is sent as mode 0. This writes into the caller's object, so the
			// caller sees mode 0 afterwards.
			if (speedAlertConfig.enabled == 0)
			{
				speedAlertConfig.mode = 0;
			}
			
			// Fields go in the order mode, minSpeed, maxSpeed, validity, sendInterval, followed by
			// the fixed empty fields and trailer. With mode 1, min 0, max 120, validity 60 and
			// interval 300 it starts "AT+GTSPD=AIR11,1,0,120,60,300".
			String GTSPD = "AT+GTSPD=AIR11," +speedAlertConfig.mode+","+
				speedAlertConfig.minSpeed+","+
				speedAlertConfig.maxSpeed+","+
				speedAlertConfig.validity+","+
				speedAlertConfig.sendInterval+",,,,,,,,,,,,,,,,0009$";
			// Only gpsMode and config.gtinfInterval vary. The tracking builder's GTCFG is the same
			// string except that it has 2 where this one has 3 after gpsMode.
			String GTCFG = "AT+GTCFG=AIR11,,AIR2011,0,4,"+speedAlertConfig.gpsMode+",3,001F,0,,0EFF,,1,1,"+config.gtinfInterval+",0,,,,,,0004$";
			
			// The commands are added in a fixed order, GTSPD then GTCFG, and each is wrapped in
			// its own sendATCmd text with the same deviceId.
			ArrayList<String> commands = new ArrayList<String>();
			
			commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice+" command="+GTSPD);
			commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice+" command="+GTCFG);
			
			// The commands are already built at this point, but they are dropped when no
			// transaction id exists.
			if (transactionId == null) return null;
			
			// The single message text is empty. The content travels in the list set on the next
			// line.
			TransactionInfo transactionInfo =  new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
			
			transactionInfo.setMultipleMessages(commands);
		
			return transactionInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	

	/*-- GEO Notification ---------------------------------------------------*/
	public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId)
	{
		try
		{
			// The device is loaded by id. Null means no matching device, and then no transaction
			// is inserted.
			ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo == null) return null;
			long		sendTime			= System.currentTimeMillis();
			String		operation			= "configZoneNotification";
			// The row is keyed by the deviceId argument, not by the loaded deviceInfo.idDevice.
			// The returned TransactionInfo uses the argument too.
			Integer		transactionId		= dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			// The two flags are sent as 0 or 1. arrive=true with leave=false gives "arrive=1
			// leave=0".
			int arriveEvent = 0;
			int leaveEvent = 0;
			if (arrive) arriveEvent = 1;
			if (leave) leaveEvent = 1;
			
			// notificationId repeats zoneId, so zone 7 produces "zoneId=7 ... notificationId=7".
			// The delete-notification builder relies on the same number.
			String 	messageInFormat = "operation=configZoneNotification device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice+" zoneId="+zoneId+" arrive="+arriveEvent+" leave="+leaveEvent + " notificationId="+ zoneId;
				
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	
	/*-- Delete one Zone Notifications ------------------------------------------------------*/
	public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, ATDeviceInfo deviceInfo)
	{
		try
		{
			if (deviceInfo == null) return null;
			long		sendTime			= System.currentTimeMillis();
			String		operation			= "deleteNotification";
			Integer		transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			// notificationId is the zone id, which matches how the notification was created in
			// makeConfigNotificationMessage.
			String 	messageInFormat = "operation=deleteZoneNotification device_type=" + deviceInfo.modelName + " protocol=gprs deviceId=" + serverName + "-" + deviceInfo.idDevice + " notificationId=" + zoneId;
				
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/*-- GEO Zones  ---------------------------------------------------*/
	public TransactionInfo makeConfigCircleZoneMessage(	ATDeviceInfo deviceInfo, 
														int zoneId, 
														String centerLatitude, 
														String centerLongitude, 
														String radius)
	{
		try
		{
			// No null check is made here. A null deviceInfo throws on the field read in the insert
			// call, and the catch returns null before any row exists.
			long		sendTime			= System.currentTimeMillis();
			String		operation			= "configZone";
			Integer		transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			// Latitude, longitude and radius arrive as strings and are inserted unchanged. Center
			// "40.1", "-3.7" and radius "500" give "centerLatitude=40.1 centerLongitude=-3.7
			// radius=500".
			String 	messageInFormat = "operation=configZone device_type=" + deviceInfo.modelName + " protocol=gprs deviceId=" + serverName + "-" + deviceInfo.idDevice+" zoneId="+zoneId+ " type=circle centerLatitude="+centerLatitude+" centerLongitude="+centerLongitude+" radius="+radius ;
				
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	
	/**
	 * Shares the "configZone" operation and text layout with the circle builder, except for
	 * type=polygon and the coordinate string.
	 */
	public TransactionInfo makeConfigPolygonZoneMessage(	ATDeviceInfo deviceInfo, 
															int zoneId, 
															String coordinates)
	{
		try
		{
			// As in the circle builder, a null deviceInfo fails on the insert line and ends in the
			// catch with a null result.
			long		sendTime			= System.currentTimeMillis();
			String		operation			= "configZone";
			Integer		transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			// The coordinate string is passed through verbatim after "polygon=". Its format is
			// whatever the caller supplies.
			String 	messageInFormat = "operation=configZone device_type=" + deviceInfo.modelName + " protocol=gprs deviceId=" + serverName + "-" + deviceInfo.idDevice+" zoneId="+zoneId+ " type=polygon polygon="+coordinates;
				
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Same layout as the zone builders, but with routeId, a line of coordinates and an integer
	 * width.
	 */
	public TransactionInfo makeConfigRouteMessage(	ATDeviceInfo deviceInfo, 
													int routeId, 
													String coordinates,
													int width)
	{
		try
		{
			long		sendTime			= System.currentTimeMillis();
			String		operation			= "configRoute";
			Integer		transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			// Route 3 with width 50 gives "routeId=3 line=<coordinates> width=50". The coordinates
			// are not changed.
			String 	messageInFormat = "operation=configRoute device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice+" routeId="+routeId+" line="+coordinates+" width="+width;
				
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	/*-- Config Tracking--------------------------------------------------------------------------*/
	public TransactionInfo makeConfigTrackingMessage(ATTrackingConfig tracking, ATConfig config, ATDeviceInfo deviceInfo)
	{
		try
		{
			// Only deviceInfo is checked. A null tracking or config object fails below and is
			// caught.
			if (deviceInfo == null) return null;
			long		sendTime			= System.currentTimeMillis();
			String		operation			= "trackingConfig";
			// The row is keyed by tracking.idDevice, while the commands and the returned
			// TransactionInfo use deviceInfo.idDevice.
			Integer		transactionId		= dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			// A disabled tracking config is sent with mode 0. The caller's object keeps that
			// change.
			if (tracking.enabled == 0) tracking.mode = 0;
			// checkInterval and sendInterval each appear twice in this order. With check 30 and
			// send 60 the middle reads "0000,0000,30,60,30,60,001F".
			String GTFRI = "AT+GTFRI=AIR11," + tracking.mode + ",3,,10,0000,0000," +
				tracking.checkInterval + "," +
				tracking.sendInterval + "," +
				tracking.checkInterval + "," +
				tracking.sendInterval + ",001F,1000,1000,,,,,,,0007$";
			
			// Seven tracking values fill GTNMD in order, from nonMovementDuration through
			// detectionDelay, before the fixed trailing fields.
			String GTNMD = "AT+GTNMD=AIR11,E,"+
				tracking.nonMovementDuration+","+
				tracking.movementDuration+","+
				tracking.movementThreshold+","+
				tracking.restFixInterval+","+
				tracking.restSendInterval+","+
				tracking.batteryLevel+","+
				tracking.detectionDelay+",0,,,,,0005$";
			
			// config.gtinfInterval is shared with the speed alert builder's GTCFG, so both
			// builders send whatever value the config holds.
			String GTCFG = "AT+GTCFG=AIR11,,AIR2011,0,4,"+tracking.gpsMode+",2,001F,0,,0EFF,,1,1,"+config.gtinfInterval+",0,,,,,,0004$";
			
			// Four commands are added in a fixed order: GTFRI, GTNMD, GTCFG and then a constant
			// GTFKS string with no variable fields.
			ArrayList<String> commands = new ArrayList<String>();
			
			commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice+" command="+GTFRI);
			commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice+" command="+GTNMD);
			commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice+" command="+GTCFG);
			commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice+" command=AT+GTFKS=AIR11,1,1,3,0,,2,,000A$");
			
			if (transactionId == null) return null;
			
			// As in the speed alert builder, the main text is empty and the command list carries
			// the content.
			TransactionInfo transactionInfo =  new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
			
			transactionInfo.setMultipleMessages(commands);
		
			return transactionInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/*-- Delete one Zone ----------------------------------------------------------------------*/
	public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId)
	{
		try
		{
			// The device is looked up from the id before anything else, so an unknown id returns
			// null with no row inserted.
			ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(deviceId);
			
			if (deviceInfo == null) return null;
			
			long		sendTime			= System.currentTimeMillis();
			String		operation			= "deleteZone";
			Integer		transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			// zoneId identifies the zone to remove, so it must match the zoneId used when the zone
			// was configured.
			String 	messageInFormat = "operation=deleteZone device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId;
			
				
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/*-- get Position ----------------------------------------------------------------------------*/
	public TransactionInfo makeGetPositionMessage(int deviceId)
	{
		try
		{
			// The lookup by id supplies model name and idDevice for the position request.
			ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(deviceId);
			
			if (deviceInfo == null) return null;
			
			long		sendTime			= System.currentTimeMillis();
			String		operation			= "position";
			// This builder writes no debug line for the returned id.
			Integer		transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			
			String 	messageInFormat = "operation=position device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice;
				
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			// This catch returns null without a log entry, so failures here leave no trace in the
			// log.
			return null;
		}
	}
	

	
	/*-- Config Ignition Alarm ----------------------------------------------------------------*/
	public TransactionInfo makeConfigIgnitionAlarmMessage(ATIgnitionSensorConfig config, ATDeviceInfo deviceInfo)
	{
		try
		{
			// Only deviceInfo is guarded. A null config throws at config.enabled after the insert
			// and ends in the catch.
			if (deviceInfo == null) return null; 
			long			sendTime			= System.currentTimeMillis();
			String			operation			= "ignitionAlarmConfig";
			Integer			transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			
			// Same mapping as the other alarm flags: exactly 1 means "on", any other value means
			// "off".
			if (config.enabled == 1) enabled = "on";
			
			String 	messageInFormat = "operation=ignitionAlarmConfig device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=" + enabled;
			
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/*-- Config Motor Disable Config_Alert -------------------------------------------------------*/
	public TransactionInfo makeConfigMotorDisableConfigMessage(ATMotorDisableConfig config, ATDeviceInfo deviceInfo)
	{
		try
		{
			if (deviceInfo == null) return null;
			long		sendTime			= System.currentTimeMillis();
			String		operation			= "engineStart";
			Integer		transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			// enabled 1 sends "on". Any other value sends "off".
			if (config.enabled == 1) enabled = "on";
			
			// The timestamp comes from a second clock read, so it can be a few milliseconds later
			// than sendTime.
			String 	messageInFormat = "operation=engineStart device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=" + enabled + " timestamp=" + System.currentTimeMillis();
				
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/*-- Config Call ----------------------------------------------------------------------------*/
	public TransactionInfo makeConfigCallMessage(ATCallConfig config, ATDeviceInfo deviceInfo)
	{
		try
		{
			if (deviceInfo == null) return null; 
			long			sendTime			= System.currentTimeMillis();
			String			operation			= "callConfig";
			Integer			transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			// Exactly 1 enables the call feature. Any other value disables it.
			if (config.enabled == 1) enabled = "on";
			
			// The phone number is appended as stored. A null field appears as "phoneToCall=null".
			String 	messageInFormat = "operation=callConfig device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=" + enabled + " phoneToCall=" + config.phone_to_call;
			
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	

	
	/*-- Config Auto Answer Call ----------------------------------------------------------------------------*/
	public TransactionInfo makeConfigAutoAnswerCallMessage(ATAutoAnswerCallConfig config, ATDeviceInfo deviceInfo)
	{
		try
		{
			if (deviceInfo == null) return null; 
			long			sendTime			= System.currentTimeMillis();
			String			operation			= "autoAnswerCallConfig";
			Integer			transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			
			String 	messageInFormat = "";
			// When enabled, the phones and config.numberOfRings are sent. Any other value sends
			// "enabled=off" with a fixed "rings=0" and omits phones.
			if (config.enabled == 1) {
				messageInFormat = "operation=autoAnswerCallConfig device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=on phones=" + config.phones;
				messageInFormat += " rings="+ config.numberOfRings;
			} else {
				messageInFormat = "operation=autoAnswerCallConfig device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=off";
				messageInFormat += " rings=0";
			}
			
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	/*-- Config Start-Stop Notification----------------------------------------------------------*/
	public TransactionInfo makeConfigStartStopMessage(ATStartStopConfig config, ATDeviceInfo deviceInfo)
	{
		try
		{
			if (deviceInfo == null) return null;
			long		sendTime			= System.currentTimeMillis();
			String		operation			= "notifyStartStop";
			Integer		transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			// With long stops disabled, longStop is sent as 0, and the caller's config is changed
			// to match.
			if (config.long_stop_enabled == 0) config.long_stop_time = 0;
			
			// Five config values follow the deviceId. mode 1, stop 120, start 30, speed 10 and
			// long stop 0 give "mode=1 timeToStop=120 timeToStart=30 startSpeed=10 longStop=0".
			String 	messageInFormat = "operation=notifyStartStop device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " " + 
					"mode=" + config.mode + " " +
					"timeToStop=" + config.time_to_stop + " " +
					"timeToStart=" + config.time_to_start + " " +
					"startSpeed=" + config.start_speed + " " +
					"longStop=" + config.long_stop_time;
			
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	/*-- Odometer Request ------------------------------------------------------------------------*/
	public TransactionInfo makeOdometerRequestMessage(ATDeviceInfo deviceInfo)
	{
		try
		{
			if (deviceInfo == null) return null;
			long		sendTime			= System.currentTimeMillis();
			String		operation			= "odometer";
			Integer		transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			// Logs the server name that forms the prefix of the deviceId in the text.
			logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);
			
			String 	messageInFormat = "operation=odometer device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice;
					
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/*-- Sync Circular Zones ---------------------------------------------------------------------*/
	public TransactionInfo makeSyncCircularZonesMessage(ATDeviceInfo deviceInfo)
	{
		try
		{
			if (deviceInfo == null) return null;
			long		sendTime			= System.currentTimeMillis();
			String		operation			= "deleteNotification";
			Integer		transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			// The text carries only the operation and device identity, with no zone data.
			String 	messageInFormat = "operation=syncInternalCircularZones device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice;
				
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Mirrors makeConfigNotificationMessage for routes: it loads the device by id, encodes the two
	 * flags as 0 or 1, and reuses routeId as the notificationId.
	 */
	public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrive, boolean leave, int deviceId)
	{
		try
		{
			ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo == null) return null;
			long		sendTime			= System.currentTimeMillis();
			String		operation			= "configRouteNotification";
			// The row is keyed by the deviceId argument, and the returned TransactionInfo uses the
			// same value.
			Integer		transactionId		= dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			int arriveEvent = 0;
			int leaveEvent = 0;
			if (arrive) arriveEvent = 1;
			if (leave) leaveEvent = 1;
			
			// Route 5 with arrive=false and leave=true gives "routeId=5 arrive=0 leave=1
			// notificationId=5".
			String 	messageInFormat = "operation=configRouteNotification device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice+" routeId="+routeId+" arrive="+arriveEvent+" leave="+leaveEvent + " notificationId="+ routeId;
				
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/*-- Delete one Route Notifications ------------------------------------------------------*/
	public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, ATDeviceInfo deviceInfo)
	{
		try
		{
			if (deviceInfo == null) return null;
			long		sendTime			= System.currentTimeMillis();
			String		operation			= "deleteRouteNotification";
			Integer		transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			// notificationId is the route id, matching the value used when the route notification
			// was created.
			String 	messageInFormat = "operation=deleteRouteNotification device_type=" + deviceInfo.modelName + " protocol=gprs deviceId=" + serverName + "-" + deviceInfo.idDevice + " notificationId=" + routeId;
				
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Loads the device by id like makeDeleteZoneMessage and builds a deleteRoute text with the
	 * given routeId. It returns null for an unknown device or a missing transaction id.
	 */
	public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId)
	{
		try
		{
			ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo == null) return null;
			long		sendTime			= System.currentTimeMillis();
			String		operation			= "deleteRoute";
			Integer		transactionId		= dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			// routeId must match the id used in makeConfigRouteMessage for the same route.
			String 	messageInFormat = "operation=deleteRoute device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " routeId=" + routeId;
			if (transactionId == null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
}
