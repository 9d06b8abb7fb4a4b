/*
 * Builds outbound command messages for GV75W tracking devices and registers each one as a
 * transaction in the database. Every public builder follows the same path: it takes the current
 * time, asks the database controller for a transaction id keyed by device, time and operation
 * name, then formats the command text and wraps it in a TransactionInfo. Simple operations carry
 * one space-separated "key=value" string. AT-command configurations carry an empty main message
 * plus a list of "sendATCmd" lines set through setMultipleMessages. Any null input, missing
 * transaction id or thrown exception makes the builder return null instead of a TransactionInfo.
 */
package daldetec;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class GV75WSpecificMessageBuilder {

	Logger logger;
	
	/**
	 * Supplies transaction ids through insertTransactionInfo; each builder calls it once, before
	 * the message text is built, so a database row exists even when a later step returns null.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Used only by the builders that take a bare deviceId (zone and route notifications, zone and
	 * route deletion, position request) to load the device's model name and id.
	 */
	GV75WDBMethods modelDBMethods;
	/**
	 * Prefixed to every device id in the outgoing text as "serverName-idDevice"; for example
	 * "srv1" and device 42 give "deviceId=srv1-42".
	 */
	String serverName;
	
	/**
	 * All three collaborators are stored as given and never checked here, so a null argument
	 * surfaces later as an exception that the builders catch and turn into null.
	 */
	public GV75WSpecificMessageBuilder(GarneTroDataBaseController dataBaseController, GV75WDBMethods modelDBMethods, String serverName) {
		
		this.dataBaseController=dataBaseController;
		this.serverName=serverName;
		this.modelDBMethods=modelDBMethods;
		
		logger=Logger.getLogger(GV75WSpecificDeviceWebController.class);
		
	}
	
	
	/**
	 * The transaction is inserted before the text is built, and the null-id check comes after, so
	 * a failed insert still yields null rather than a message with no id. The message reports the
	 * device's model, IMEI and the server-qualified id.
	 */
	public TransactionInfo makeIMEIRegisterMessage(GV75WDeviceInfo deviceInfo){
		try{
			if (deviceInfo==null) return null;
			long sendTime=System.currentTimeMillis();
			String operation="registerIMEI";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			logger.debug("EL NOMBRE DEL SERVIDOR ES "+this.serverName);
			
			String messageInFormat="operation=registerIMEI device_type="+deviceInfo.modelName+" IMEI="+deviceInfo.IMEI+" deviceId="+this.serverName+"-"+deviceInfo.idDevice;
			
			if (transactionId==null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * The operation stored in the database is "getSimInfo", while the text sent carries
	 * "getSIMInfo". Any code that matches one against the other must account for the different
	 * capitalisation.
	 */
	public TransactionInfo makeConfigGetSimInfoMessage(GV75WDeviceInfo deviceInfo){
		try{
			if (deviceInfo==null) return null;
			long sendTime=System.currentTimeMillis();
			String operation="getSimInfo";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String action="";
			
			String messageInFormat="operation=getSIMInfo device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice;
			
			if (transactionId==null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Loads the device itself from the deviceId, so the caller needs no GV75WDeviceInfo. The
	 * transaction and the returned TransactionInfo use the deviceId argument, while the message
	 * text uses the loaded deviceInfo.idDevice.
	 */
	public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId){
		
		try{
			
			GV75WDeviceInfo deviceInfo=modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo==null) return null;

			long sendTime=System.currentTimeMillis();
			String operation="configZoneNotification";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			// Booleans become 0/1 flags in the text: arrive=true and leave=false produce "arrive=1
			// leave=0". The zone id is reused as notificationId, so each zone has at most one
			// notification id.
			int arriveEvent=0;
			int leaveEvent=0;
			if (arrive)
				arriveEvent=1;
			if (leave)
				leaveEvent=1;			
			
			String messageInFormat="operation=configZoneNotification device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" arrive="+arriveEvent+" leave="+leaveEvent+" notificationId="+zoneId;
			
			if (transactionId==null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat));
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * There is no null check on deviceInfo here. A null value throws on the first field access
	 * inside the try, is logged, and yields null. Latitude, longitude and radius are inserted
	 * exactly as given, without parsing.
	 */
	public TransactionInfo makeConfigCircleZoneMessage(GV75WDeviceInfo deviceInfo, int zoneId, String centerLatitude, String centerLongitude, String radius){
		
		try{
			
			long sendTime=System.currentTimeMillis();
			String operation="configZone";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String messageInFormat="operation=configZone device_type="+deviceInfo.modelName+" protocol=gprs deviceId="+this.serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" type=circle centerLatitude="+centerLatitude+" centerLongitude="+centerLongitude+" radius="+radius;
			
			if (transactionId==null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * The coordinates string is placed after "polygon=" unchanged, so it must not contain spaces;
	 * otherwise it would split into extra key=value tokens. The operation name "configZone" is
	 * shared with the circle builder.
	 */
	public TransactionInfo makeConfigPolygonZoneMessage(GV75WDeviceInfo deviceInfo, int zoneId, String coordinates){
		
		try{
			
			long sendTime=System.currentTimeMillis();
			String operation="configZone";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String messageInFormat="operation=configZone device_type="+deviceInfo.modelName+" protocol=gprs deviceId="+this.serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" type=polygon polygon="+coordinates;
			
			if (transactionId==null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Like the zone builders, this one expects a non-null deviceInfo and exceptions are caught.
	 * The coordinates go out as "line=" and the width as an integer, both without validation.
	 */
	public TransactionInfo makeConfigRouteMessage(GV75WDeviceInfo deviceInfo, int routeId, String coordinates, int width){
		
		try{
			
			long sendTime=System.currentTimeMillis();
			String operation="configRoute";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String messageInFormat="operation=configRoute device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" routeId="+routeId+" line="+coordinates+" width="+width;
			
			if (transactionId==null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * The zone id is sent as notificationId, matching the notificationId that
	 * makeConfigNotificationMessage assigns to that zone.
	 */
	public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, GV75WDeviceInfo deviceInfo){
		try{
			if (deviceInfo==null) return null;
			long sendTime=System.currentTimeMillis();
			String operation="deleteNotification";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String messageInFormat="operation=deleteZoneNotification device_type="+deviceInfo.modelName+" protocol=gprs deviceId="+this.serverName+"-"+deviceInfo.idDevice+" notificationId="+zoneId;
			
			if (transactionId==null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Fixed value spliced unchanged into every GTCFG command built by makeConfigTrackingMessage.
	 * Editing it changes every tracking configuration this instance sends.
	 */
	String reportCompositionMask="3F";
	/**
	 * Fixed value spliced unchanged into the GTCFG command, next to reportCompositionMask.
	 */
	String eventMask="3DEF";

	//0 -> APAGADO
	//1-> ENCENDIDO

	int ledOn=1;
	
	/**
	 * Produces an ordered list of AT commands: first GTFRI, then GTCFG, then GTSOS/GTDIS lines
	 * that depend on usedDigitalInputs. The transaction is keyed on tracking.idDevice, while the
	 * TransactionInfo uses deviceInfo.idDevice. A null usedDigitalInputs, tracking or config
	 * throws and yields null.
	 */
	public TransactionInfo makeConfigTrackingMessage(GV75WTrackingConfig tracking,GV75WConfig config, GV75WDeviceInfo deviceInfo, ArrayList<GV75WDigitalInputEvent> usedDigitalInputs){
		
		try{
			
			if (deviceInfo==null) return null;
			
			long sendTime=System.currentTimeMillis();
			String operation="trackingConfig";
			Integer transactionId=dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
						
			
			//mode 0: only one report per day
			if(tracking.mode==0){
				// Overwrites fields on the caller's tracking object, so the caller sees the
				// changed values after the call. 86400 seconds is one day, so both intervals
				// become daily and corner reporting is switched off.
				tracking.sendInterval=86400;
				tracking.IGFReportInterval=86400;		
				tracking.cornerReport=0;
			}
			
			// mileage is written into two consecutive parameters. The GTFRI and GTCFG strings end
			// with "$", which checkATSyntaxis requires of any AT command.
			String GTFRI="AT+GTFRI=gv75w,"+tracking.mode+","+tracking.discardNoFix+",,0,0000,0000,,"+tracking.sendInterval+","+tracking.mileage+","+tracking.mileage+",,"+tracking.cornerReport+","+tracking.IGFReportInterval+","+"0"+","+"," //reservado
					+",,0001$";
			
			String GTCFG="AT+GTCFG=gv75w,gv75w,,1,,,,"+reportCompositionMask+",0,,"+eventMask+",,0,1,"+config.gtinfInterval+",00,1,0,0,1F,0,0002$";
			
			ArrayList<String> commands=new ArrayList<String>();
			
			commands.add("operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTFRI);
			commands.add("operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTCFG);
			
			// With inputs present, each input numbered 5 or below adds a GTDIS line, and numbers
			// above 5 are skipped. Example: inputs {1 active, 3 inactive, 7} add GTSOS (first
			// value 0), GTDIS for input 1 with enable 1, and GTDIS for input 3 with enable 0.
			// Input 7 adds nothing, and because input 1 was present the default block below is
			// skipped.
			if(usedDigitalInputs.size()>0){
				
				boolean overwriteSOS=false;
				
				for(int i=0;i<usedDigitalInputs.size();i++){
					
					GV75WDigitalInputEvent aux=usedDigitalInputs.get(i);
					
					//solo serán considerados los inputs 1,2,3,4,5
					if (aux.inputNumber<=5){
						
						if(aux.inputNumber==1){
							
							// Records that input 1 was configured explicitly, which stops the
							// default input-1 GTDIS and GTSOS pair from being added after the
							// loop.
							overwriteSOS=true;
							
							// Added before the GTDIS for input 1, so in the command list the SOS
							// setting precedes that input's configuration.
							String GTSOS="AT+GTSOS=gv75w,"+0+","+1+",,"+0+","+0+","+0+","+0+",,,"
									+","+","+"0009$";	
							
							commands.add("operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTSOS);
							
						}
						
						int enableInput=1;
						
						// An inactive input is still sent, but with its enable field set to 0, so
						// the device receives an explicit disable.
						if(!aux.active){
							enableInput=0;
						}
						
						String GTDIS="AT+GTDIS=gv75w,"+0+","+1+",,"+config.ignitionByMotion+","+aux.inputNumber+","+enableInput+","+10+","+5
								+",,,,,,,,,,,,,"+"0007$";
						
						commands.add("operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTDIS);
							
					}
					
				}
				
				// Reached only when no listed input was number 1. Input 1 then gets a default
				// GTDIS (enabled, last value 1 instead of 5) and GTSOS uses first value 2 instead
				// of 0.
				if(!overwriteSOS){
					String GTDIS="AT+GTDIS=gv75w,"+0+","+1+",,"+config.ignitionByMotion+",1"+",1"+","+10+","+1
							+",,,,,,,,,,,,,"+"0007$";
					
					String GTSOS="AT+GTSOS=gv75w,"+2+","+1+",,"+0+","+0+","+0+","+0+",,,"
							+","+","+"0009$";
					
					commands.add("operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTDIS);	
					commands.add("operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTSOS);
					
				}
				
			}else{
				// An empty list gets the same default pair as the case where no input 1 is
				// present, so every tracking configuration ends with both a GTDIS and a GTSOS
				// command.
				String GTDIS="AT+GTDIS=gv75w,"+0+","+1+",,"+config.ignitionByMotion+",1"+",1"+","+10+","+1
						+",,,,,,,,,,,,,"+"0007$";
				
				String GTSOS="AT+GTSOS=gv75w,"+2+","+1+",,"+0+","+0+","+0+","+0+",,,"
						+","+","+"0009$";
				
				commands.add("operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTDIS);	
				commands.add("operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTSOS);
				
			}
			
			if (transactionId==null) return null;
			
			// The main message is left empty and the commands go through setMultipleMessages, so
			// consumers must read the list instead of the single-message field.
			TransactionInfo transactionInfo= new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
			transactionInfo.setMultipleMessages(commands);
			
			return transactionInfo;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Sends one GTSSR command built from the start/stop settings. The unit value is fixed at 1 and
	 * cannot be changed by the caller.
	 */
	public TransactionInfo makeConfigStartStopMessage(GV75WStartStopConfig config, GV75WDeviceInfo deviceInfo){
		
		try{
			
			if (deviceInfo==null) return null;
			
			long sendTime=System.currentTimeMillis();
			String operation="startStopConfig";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			// Mutates the caller's config: a disabled long stop is sent as a time of 0, and the
			// caller's object keeps that 0 afterwards.
			if(config.long_stop_enabled==0){
				config.long_stop_time=0;
			}

			int unit=1;
			
			String GTSSR="AT+GTSSR=gv75w,"+config.mode
					+","+config.time_to_stop+","+config.time_to_start
				+","+config.start_speed
				+","+config.long_stop_time+","+unit+",,"
				
				//reservado
				+","+"0003$";
			
			ArrayList<String> commands=new ArrayList<String>();
			
			commands.add("operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTSSR);
			
			if (transactionId==null) return null;
			
			TransactionInfo transactionInfo= new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
			transactionInfo.setMultipleMessages(commands);
			
			return transactionInfo;
			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Builds one GTSPD command carrying the speed bounds, validity, interval and output action
	 * fields, in that order.
	 */
	public TransactionInfo makeConfigSpeedAlertMessage(GV75WSpeedAlertConfig speedAlertConfig, GV75WDeviceInfo deviceInfo){
		try{
			
			if (deviceInfo==null) return null;
			
			long sendTime=System.currentTimeMillis();
			String operation="speedAlertConfig";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String action="";
			
			// A disabled alert is expressed by sending mode 0, and the caller's object is changed
			// to mode 0 as well. Example: enabled=0, mode=2 becomes mode=0 in both the command and
			// the object.
			if(speedAlertConfig.enabled==0){
				speedAlertConfig.mode=0;
			}
			
			String GTSPD="AT+GTSPD=gv75w,"+speedAlertConfig.mode+","+speedAlertConfig.minSpeed+","+speedAlertConfig.maxSpeed
					+","+speedAlertConfig.validity+","+speedAlertConfig.sendInterval+","+speedAlertConfig.outputId+","+speedAlertConfig.outputStatus+","+speedAlertConfig.duration+","+speedAlertConfig.toggleTimes
					+",,,,,,,,,,,,"+"0004$";
			
			ArrayList<String> commands=new ArrayList<String>();
			
			commands.add("operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTSPD);
						
				
			if (transactionId==null) return null;
			
			TransactionInfo transactionInfo= new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
			transactionInfo.setMultipleMessages(commands);
			
			return transactionInfo;
			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
		
	/**
	 * The GTHBM command places the output fields after a long run of empty parameters and ends
	 * with the threshold and duration pairs. Their order follows the string concatenation exactly.
	 */
	public TransactionInfo makeConfigHarshDrivingMessage(GV75WHarshDrivingConfig config, GV75WDeviceInfo deviceInfo){
		try{
			
			if (deviceInfo==null) return null;
			
			long sendTime=System.currentTimeMillis();
			String operation="harsh_behavior_config";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);

			// Disabled means mode 0 in the command. The caller's config object is updated the same
			// way.
			if(config.enabled==0){
				config.mode=0;
			}
			
			String GTHBM="AT+GTHBM=gv75w,"+config.mode+","+3
					+",,,,,,,,,,,,,,"+config.outputId+","+config.outputStatus+","+config.duration+","+config.toggleTimes
					//penalizaciones
					+","+config.turnAndBreakThreshold+","+config.turnAndBreakDuration+","+config.accelerateThreshold+","+config.accelerateDuration+","+"0005$";
			
			ArrayList<String> commands=new ArrayList<String>();
			
			commands.add("operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTHBM);
				
			if (transactionId==null) return null;
			
			TransactionInfo transactionInfo= new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
			transactionInfo.setMultipleMessages(commands);
			
			return transactionInfo;
			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Builds one GTCRA command. Disabled crash detection is sent as mode 0, and that value is also
	 * written back into the caller's config.
	 */
	public TransactionInfo makeConfigCrashDetectionMessage(GV75WCrashDetectionConfig config, GV75WDeviceInfo deviceInfo){
		try{
			
			if (deviceInfo==null) return null;
			
			long sendTime=System.currentTimeMillis();
			String operation="crash_detector_config";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			if(config.enabled==0){
				config.mode=0;
			}
			
			String GTCRA="AT+GTCRA=gv75w,"+config.mode+","+config.sensitivity+","+0
					+",,,,,"+config.outputId+","+config.outputStatus+","+config.duration+","+config.toggleTimes
					+",,0006$";
			
			ArrayList<String> commands=new ArrayList<String>();
			
			commands.add("operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTCRA);
				
			if (transactionId==null) return null;
			
			TransactionInfo transactionInfo= new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
			transactionInfo.setMultipleMessages(commands);
			
			return transactionInfo;
			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Checks only the outer shape: the command must start with "AT+", end with "$", contain "="
	 * and contain "gv75w" somewhere. Example: "AT+GTFRI=gv75w,1$" passes and "AT+GTFRI=x$" fails.
	 * A null cmd throws inside the try and returns false. Field contents are not checked.
	 */
	public boolean checkATSyntaxis(String cmd){
		
		try{
			
			if(!cmd.startsWith("AT+")){
				return false;
			}
			
			if(!cmd.endsWith("$")){
				return false;
			}
			
			if(!cmd.contains("=")){
				return false;
			}
			
			if (cmd.contains("gv75w")){
				return true;
			}else{
				return false;
			}
			
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Syntax is checked before the transaction is inserted, so a rejected command leaves no
	 * database row. The raw command is wrapped in a single sendATCmd line.
	 */
	public TransactionInfo makeATCMDMessage(GV75WDeviceInfo deviceInfo, String cmd){
		try{
						
			if (deviceInfo==null) return null;
			
			if (!checkATSyntaxis(cmd))
				return null;
			
			long sendTime=System.currentTimeMillis();
			String operation="sendATCmd";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			ArrayList<String> commands=new ArrayList<String>();
			
			commands.add("operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+cmd);
				
			if (transactionId==null) return null;
			
			TransactionInfo transactionInfo= new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
			transactionInfo.setMultipleMessages(commands);
			
			return transactionInfo;
			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId){
		try{
			GV75WDeviceInfo deviceInfo=modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo==null) return null;
			long sendTime=System.currentTimeMillis();
			String operation="deleteZone";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String messageInFormat="operation=deleteZone device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId;
			
			if (transactionId==null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Unlike the other builders, a failure here returns null without logging, and the transaction
	 * id is not written to the debug log.
	 */
	public TransactionInfo makeGetPositionMessage(int deviceId){
		
		try{
			
			GV75WDeviceInfo deviceInfo=modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo==null) return null;
			long sendTime=System.currentTimeMillis();
			String operation="position";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			String messageInFormat="operation=position device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice;
			if (transactionId==null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
			
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Dispatches on config.type: "pulse" and "dc" produce output commands, "RS232" with output 100
	 * produces a door/engine-stop command, and "RS232" with output 200 produces a lock command.
	 * Any other combination returns null before any transaction is inserted. The timestamp in the
	 * text is read again with currentTimeMillis, so it can differ slightly from sendTime.
	 */
	public TransactionInfo makeConfigDigitalOutputMessage(GV75WDigitalOutputConfig config, GV75WDeviceInfo deviceInfo){
		
		try{
			
			if (deviceInfo==null) return null;
			
			long sendTime=System.currentTimeMillis();
			
			// A null config.type throws here, which is caught, logged and turned into null.
			if (config.type.equals("pulse")){
				
				String operation="pulse_out";
				Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				
				String messageInFormat="operation=pulse_out device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" output_number="+config.outputNumber
						+" duration="+config.duration+" toggle_times="+config.toggleTimes+" timestamp="+System.currentTimeMillis();
				
				if (transactionId==null) return null;
				return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
			
			}else if (config.type.equals("dc")){
				String operation="digitalOut";
				Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				
				String messageInFormat="operation=digitalOut device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" output_number="+config.outputNumber
						+" value="+config.currentValue+" timestamp="+System.currentTimeMillis();
				
				if (transactionId==null) return null;
				return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
			
			}else if (config.type.equals("RS232") && config.outputNumber==100){
				
				String operation="localDoorEngineStop";
				Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				
				// The text has two spaces before "enable=". currentValue is sent as given, without
				// any range check.
				String messageInFormat="operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+
						"  enable="+config.currentValue+" timestamp="+System.currentTimeMillis();
				
				if (transactionId==null) return null;
				return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));				
				
			}else if (config.type.equals("RS232") && config.outputNumber==200){
				
				// The lock direction is encoded in the operation name rather than as a value: 0
				// gives "closeRS232Lock", 1 gives "openRS232Lock", and any other value returns
				// null before a transaction is created.
				String operation="";
				if(config.currentValue==0){
					operation="closeRS232Lock";
				}else if(config.currentValue==1){
					operation="openRS232Lock";
				}else{
					return null;
				}
				
				
				Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				
				String messageInFormat="operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice
						+" timestamp="+System.currentTimeMillis();
				
				if (transactionId==null) return null;
				return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));				
				
			}else{
				return null;
			}
							
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Only enabled==1 gives "on"; every other value, including 2 or negatives, gives "off". The
	 * sample period is fixed at 5 in the text.
	 */
	public TransactionInfo makeConfigIgnitionAlarmMessage(GV75WIgnitionSensorConfig config, GV75WDeviceInfo deviceInfo){
		try{
			
			if (deviceInfo==null) return null;
			
			long sendTime=System.currentTimeMillis();
			String operation="ignitionAlarmConfig";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String enabled="off";
			
			if(config.enabled==1){
				enabled="on";
			}
			
			String messageInFormat="operation=ignitionAlarmConfig device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+" sample_period=5";

			if (transactionId==null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));		
			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * The operation is stored and sent as "engineStart" although the settings come from a
	 * motor-disable configuration. Only enabled==1 maps to "on".
	 */
	public TransactionInfo makeConfigMotorDisableConfigMessage(GV75WMotorDisableConfig config, GV75WDeviceInfo deviceInfo){
		try{
			
			if (deviceInfo==null) return null;
			
			long sendTime=System.currentTimeMillis();
			String operation="engineStart";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String enabled="off";
			
			if(config.enabled==1){
				enabled="on";
			}
			
			String messageInFormat="operation=engineStart device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+" timestamp="+System.currentTimeMillis();

			if (transactionId==null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * phone_to_call goes into the text unchanged. The "enabled" flag follows the same rule as the
	 * other builders: 1 means on, anything else means off.
	 */
	public TransactionInfo makeConfigCallMessage(GV75WCallConfig config, GV75WDeviceInfo deviceInfo){
		try{
			
			if (deviceInfo==null) return null;
			
			long sendTime=System.currentTimeMillis();
			String operation="callConfig";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String enabled="off";
			
			if(config.enabled==1){
				enabled="on";
			}
			
			String messageInFormat="operation=callConfig device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+" phoneToCall="+config.phone_to_call;

			if (transactionId==null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * The "enabled" local is never read. The message is chosen by the branch below.
	 */
	public TransactionInfo makeConfigAutoAnswerCallMessage(GV75WAutoAnswerCallConfig config, GV75WDeviceInfo deviceInfo){
		try{
			
			if (deviceInfo==null) return null;
			
			long sendTime=System.currentTimeMillis();
			String operation="autoAnswerCallConfig";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String enabled="off";
			
			String messageInFormat="";
			
			// When enabled, the text carries the phone list and ring count. Otherwise phones are
			// left out and rings is forced to 0. Example: enabled=0 with numberOfRings=3 still
			// sends "rings=0".
			if(config.enabled==1){
				
				
				messageInFormat="operation=autoAnswerCallConfig device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled=on phones="+config.phones;
				messageInFormat+=" rings="+config.numberOfRings;
				
			}else{
				messageInFormat="operation=autoAnswerCallConfig device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled=off";
				messageInFormat+=" rings=0";
			}			

			if (transactionId==null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * The stored operation is "deleteNotification" while the text sent is
	 * "syncInternalCircularZones". Transaction lookups by operation name will therefore group this
	 * with zone-notification deletions.
	 */
	public TransactionInfo makeSyncCircularZonesMessage(GV75WDeviceInfo deviceInfo){
		try{
			if (deviceInfo==null) return null;
			long sendTime=System.currentTimeMillis();
			String operation="deleteNotification";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String messageInFormat="operation=syncInternalCircularZones device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice;
			
			if (transactionId==null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Mirrors makeConfigNotificationMessage for routes: the device is loaded from deviceId, the
	 * booleans become 0/1 flags, and routeId doubles as notificationId. The deviceId argument, not
	 * the loaded id, goes into the transaction and the result.
	 */
	public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrive, boolean leave, int deviceId){
		
		try{
			
			GV75WDeviceInfo deviceInfo=modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo==null) return null;

			long sendTime=System.currentTimeMillis();
			String operation="configRouteNotification";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			int arriveEvent=0;
			int leaveEvent=0;
			if (arrive)
				arriveEvent=1;
			if (leave)
				leaveEvent=1;			
			
			String messageInFormat="operation=configRouteNotification device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" routeId="+routeId+" arrive="+arriveEvent+" leave="+leaveEvent+" notificationId="+routeId;
			
			if (transactionId==null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat));
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Sends routeId as notificationId, matching the id that makeConfigRouteNotificationMessage
	 * assigns to the route.
	 */
	public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, GV75WDeviceInfo deviceInfo){
		try{
			
			if (deviceInfo==null) return null;

			long sendTime=System.currentTimeMillis();
			String operation="deleteRouteNotification";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String messageInFormat="operation=deleteRouteNotification device_type="+deviceInfo.modelName+" protocol=gprs deviceId="+this.serverName+"-"+deviceInfo.idDevice+" notificationId="+routeId;
			
			if (transactionId==null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Loads the device from deviceId the same way makeDeleteZoneMessage does, and sends the route
	 * id for removal.
	 */
	public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId){
		try{
			GV75WDeviceInfo deviceInfo=modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo==null) return null;
			long sendTime=System.currentTimeMillis();
			String operation="deleteRoute";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String messageInFormat="operation=deleteRoute device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" routeId="+routeId;
			
			if (transactionId==null) return null;
			return (new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat));
			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

}
