package cyradex;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Builds TransactionInfo objects for GL500M devices. Each builder first records a transaction in
 * the database and then formats a space-separated "operation=... device_type=...
 * deviceId=<serverName>-<idDevice>" text. A null result means no device, no transaction id, or an
 * exception.
 */
public class GL500MSpecificMessageBuilder {
	Logger logger;
	GarneTroDataBaseController dataBaseController;
	GL500MDBMethods modelDBMethods; 
	String serverName;
	
	
	/**
	 * serverName is prefixed to every deviceId in outgoing messages. For example, serverName
	 * "srvA" and idDevice 42 give "deviceId=srvA-42".
	 */
	public GL500MSpecificMessageBuilder(GarneTroDataBaseController dataBaseController, GL500MDBMethods modelDBMethods, String serverName) {
		this.dataBaseController = dataBaseController;
		this.serverName = serverName;
		this.modelDBMethods = modelDBMethods;
		logger   = Logger.getLogger(GL500MSpecificDeviceWebController.class); 
	}	
	
	public TransactionInfo makeConfigGetSimInfoMessage(GL500MDeviceInfo deviceInfo){
		TransactionInfo transactionInfo = null;
		try{
			if (deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "getSimInfo";
			// The transaction row is inserted before the null check on its id. A row may therefore
			// exist even if a later step throws and null is returned.
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String action="";
			String messageInFormat = "operation=getSIMInfo device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			// A missing transaction id returns null even though the message text was already
			// built.
			if (transactionId==null){
				return null;
			}
			transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,sendTime, operation, messageInFormat);
		}		
		catch(Exception e){
			// Exceptions are logged and swallowed. The method then returns whatever
			// transactionInfo holds, which is null unless construction finished.
			logger.error("Exception",e);
		}
		return transactionInfo;
	}
	
	public TransactionInfo makeConfigGetFirmwareVersionMessage(GL500MDeviceInfo deviceInfo){
		TransactionInfo transactionInfo = null;
		try{
			if (deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "get_firmware";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String action="";
			String messageInFormat = "operation=get_firmware device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			System.out.println(messageInFormat);
			if (transactionId==null){
				return null;
			}
			transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,sendTime, operation, messageInFormat);
		}		
		catch(Exception e){
			logger.error("Exception",e);
		}
		return transactionInfo;
	}

	
	/**
	 * Sends a fixed AT+GTUPD command with a hard-coded firmware URL, so every device receives the
	 * same image regardless of its state.
	 */
	public TransactionInfo makeConfigChangeFirmwareVersionMessage(GL500MDeviceInfo deviceInfo){
		TransactionInfo transactionInfo = null;
		try{
			
			String command = "AT+GTUPD=gl500m,0,0,20,0,,,http://203.0.113.10/fw/gl500m/GL500MM1024_ESM_000416_000515.bin,,0,,,0115$";
		
			if (deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "sendATCmd";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String action="";
			String messageInFormat = "operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" command="+command;
			logger.info(messageInFormat);
			if (transactionId==null){
				return null;
			}
			transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,sendTime, operation, messageInFormat);
		}		
		catch(Exception e){
			logger.error("Exception",e);
		}
		return transactionInfo;
	}
	
	
	/**
	 * config is dereferenced without a null check. A null config throws, is logged, and the method
	 * returns null after the transaction row has already been inserted.
	 */
	public TransactionInfo makeConfigMovementAlarmMessage(GL500MMoveAlarmConfig config, GL500MDeviceInfo deviceInfo){
		TransactionInfo transactionInfo = null;
		try{
			
			if (deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "movementAlarmConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
		
			String enabled = "off";
			// Only the value 1 maps to "on"; every other value sends "off".
			if (config.enabled==1){
				enabled = "on";
			}
			
	
			String messageInFormat = "operation=movementAlarmConfig device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+enabled;
			if (transactionId==null){
				return null;
			}
			transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,sendTime, operation, messageInFormat);
		}		
		catch(Exception e){
			logger.error("Exception",e);
		}
		return transactionInfo;
	}
	
	
	public TransactionInfo makeIMEIRegisterMessage(GL500MDeviceInfo deviceInfo){
		TransactionInfo transactionInfo = null;
		try{
			if (deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "registerIMEI";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES "+serverName);
			
			String messageInFormat = "operation=registerIMEI device_type="+deviceInfo.modelName+" IMEI="+deviceInfo.IMEI+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			if (transactionId==null){
				return null;
			}
			transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,sendTime, operation, messageInFormat);
		}		
		catch(Exception e){
			logger.error("Exception",e);
		}
		return transactionInfo;
	}
	
		
	/**
	 * Loads the device by id itself, unlike the builders that take deviceInfo directly. The
	 * transaction and the TransactionInfo use the deviceId parameter, while the text uses
	 * deviceInfo.idDevice.
	 */
	public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId){
			TransactionInfo transactionInfo = null;
			try{
				GL500MDeviceInfo deviceInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(deviceId);
				if (deviceInfo==null){
					return null;
				}
				long sendTime = System.currentTimeMillis();
				String operation = "configZoneNotification";
				Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				
				int arriveEvent = 0;
				int leaveEvent = 0;
				
				if (arrive==true){
					arriveEvent = 1;
				}
				if (leave==true){
					leaveEvent = 1;
				}
				
			
				// notificationId reuses zoneId, which ties one notification to each zone.
				String messageInFormat = "operation=configZoneNotification device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" arrive="+arriveEvent+" leave="+leaveEvent+" notificationId="+zoneId;
				if (transactionId==null){
					return null;
				}
				transactionInfo = new TransactionInfo(transactionId.toString(), deviceId,sendTime, operation, messageInFormat);
			}		
			catch(Exception e){
				logger.error("Exception",e);
			}
			return transactionInfo;
		}
		
		/**
		 * deviceInfo is not null-checked here. A null value throws before any insert, is logged,
		 * and null is returned.
		 */
		public TransactionInfo makeConfigCircleZoneMessage(GL500MDeviceInfo deviceInfo, int zoneId, String centerLatitude, String centerLongitude,String radius){
			TransactionInfo transactionInfo = null;
			try{
				long sendTime = System.currentTimeMillis();
				String operation = "configZone";
				Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				
				// Coordinates and radius are concatenated as given. A value containing spaces
				// would split into extra key=value tokens.
				String messageInFormat = "operation=configZone device_type="+deviceInfo.modelName+" protocol=gprs deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" type=circle centerLatitude="+centerLatitude+" centerLongitude="+centerLongitude+" radius="+radius;
				if (transactionId==null){
					return null;
				}
				transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}		
			catch(Exception e){
				logger.error("Exception",e);
			}
			return transactionInfo;
		}
	 
		/**
		 * deviceInfo is not null-checked, and coordinates are passed through unchanged as the
		 * polygon value.
		 */
		public TransactionInfo makeConfigPolygonZoneMessage(GL500MDeviceInfo deviceInfo, int zoneId, String coordinates){
			TransactionInfo transactionInfo = null;
			try{
				long sendTime = System.currentTimeMillis();
				String operation = "configZone";
				Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				
				String messageInFormat = "operation=configZone device_type="+deviceInfo.modelName+" protocol=gprs deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" type=polygon polygon="+coordinates;
				if (transactionId==null){
					return null;
				}
				transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}		
			catch(Exception e){
				logger.error("Exception",e);
			}
			return transactionInfo;
		}
		
		/**
		 * deviceInfo is not null-checked, and the route line coordinates are inserted verbatim.
		 */
		public TransactionInfo makeConfigRouteMessage(GL500MDeviceInfo deviceInfo, int routeId, String coordinates, int width){
			TransactionInfo transactionInfo = null;
			try{
				long sendTime = System.currentTimeMillis();
				String operation = "configRoute";
				Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				
				String messageInFormat = "operation=configRoute device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" routeId="+routeId+" line="+coordinates+" width="+width;
				if (transactionId==null){
					return null;
				}
				transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}		
			catch(Exception e){
				logger.error("Exception",e);
			}
			return transactionInfo;
		}
		
		public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, GL500MDeviceInfo deviceInfo){
			TransactionInfo transactionInfo = null;
			try{
				if (deviceInfo==null){
					return null;	
				}
				long sendTime = System.currentTimeMillis();
				String operation = "deleteNotification";
				Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				
				// Operation text is "deleteZoneNotification", while the stored operation is
				// "deleteNotification". The two labels differ.
				String messageInFormat = "operation=deleteZoneNotification device_type="+deviceInfo.modelName+" protocol=gprs deviceId="+serverName+"-"+deviceInfo.idDevice+" notificationId="+zoneId;
				if (transactionId==null){
					return null;
				}
				transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}		
			catch(Exception e){
				logger.error("Exception",e);
			}
			return transactionInfo;
		}
		
	
		/**
		 * Hex masks inserted into both GTCFG commands. Changing them affects tracking and speed
		 * alert configuration alike.
		 */
		String reportItemMask  = "003F";
		String eventMask  = "0823";

		/**
		 * Builds two AT commands, GTNMD and GTCFG, in one transaction. Unlike the single-message
		 * builders, any exception returns null explicitly.
		 */
		public TransactionInfo makeConfigTrackingMessage(GL500MTrackingConfig tracking, GL500MConfig config, GL500MDeviceInfo deviceInfo){
			TransactionInfo transactionInfo = null;
			try{
				if (deviceInfo==null){
					return null;
				}
				long sendTime = System.currentTimeMillis();
				String operation = "trackingConfig";
				// The transaction row uses tracking.idDevice, while the commands below address
				// deviceInfo.idDevice. Both must refer to the same device for the transaction to
				// match the commands sent.
				Integer transactionId = dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				
				/*##DISABLED SETTINGS##
					gps enabled = off
					motion sensor enabled=off
					report on ignition=off
					report on motion=off
					report on moment=off	*/
				if (tracking.enabled == 0){
					tracking.mode = 0;
					tracking.checkInterval = 86400;
					tracking.sendInterval = 86400;
					tracking.ignitionCheckInterval = 86400;
					tracking.ignitionSendInterval = 86400;
				}

			
				/*##GPS MODE##
				 	By Default = "1 Time Check and permanently online Sending, by interval"
				 	Mode = 0 - OFF. GPS is disabled.
						 1 - Permanently Online. GPS is always open.
						 2 - By Recycle. GPS is turned on and turned off in recycle.
						 3 - By Interval. GPS is turned on in check interval time.
						 	 1 - Time Check and permanently online Sending.
						 	 2 - Time Check and interval Sending.
						 	 3 - Time check and correlative time Recycle.
				 */
				int modeSelection = 1;
				/*##CONTINUOUS REPORT INTERVAL:##
				 	Refer to AT+GTONF.  It will determine the interval in continues report mode.
				 	It works only for "Time Check and permanently online" in 3 Mode above, and only for "Permanently Online" in mode parameter above.
					Interval(second) is uploaded second*/
				int continuousSendInterval = 300;
				
				/*##REPORT BY WEEK ##
					If set, only these days of the week will be track, special dates excluded, according to the following week bits.
					For instance: 1111111100000 means track on all special dates, plus normal days of the week from Monday to Sunday, no tracking on holidays.
					(default) When disabled, week report does not work, only engine reports*/
				String weekReportSelection = "11111111111111";
				
				/*##START MODE##
					(NOT IMPLEMENTED)
					0: No Date Limitation.
					1: Start Timing
					2: Period Timing
				*/
				int startMode = 0;
				/*##STARTING DATE TIME of the specified mode, in GMT time. Month and day need two bits and spaces should be omitted##
					(NOT IMPLEMENTED)
					default:"1200"
				*/
				String specifiedTimeOfDay = "1200";
				
				/*##ADJUSTMENT MODE##
					(NOT IMPLEMENTED)
					0: OFF
					1: ON.
					For each specific timestamp, adjust the delayed sleep, for security reason, only in tracker sleep mode.
				*/
				int adjustmentEnable = 0;
				/*##INITIAL WAKE UP INTERVAL (AdjustmentEanble ON)##
				 	(NOT IMPLEMENTED)
				 	1=10s
					2=20s;
					3=40s
					4=60s
					5=90s
					6=120s;
					7=180s;
					Cmd Format
					AT+GTWUI = <Password>,<Enable>,<Initial_Wakeup_Interval>,<Final_Wakeup_Interval>,<Alternative_protocol>,<APN>,<Alternative_IP>,<Port>,<Reserved>,<Reserved>,<Reserved>,<Reserved>,<Send_Flag>,<Reserved>,<Reserved>,<Reserved>$
				*/
				int initialWakeUpInteval = 2;
				/*##FINAL WAKE UP INTERVAL (AdjustmentEanble ON##
				 	(NOT IMPLEMENTED)
				 	1=10m
					2=20m
					3=30m
					4=40m
					5=50m
					6=60m
					7=70m
					8=80m
					9=90m
					10=100m
					11=110m
					12=120m
					13=180m
					14=240m
					15=300m
					16=360m
					17=420m
					18=15m
					19=480m
					20=540m
					21=600m
					22=720m
					23=840m
					24=960m
					25=1080m	
					Cmd Format
					AT+GTWUI = <Password>,<Enable>,<Initial_Wakeup_Interval>,<Final_Wakeup_Interval>,<Alternative_protocol>,<APN>,<Alternative_IP>,<Port>,<Reserved>,<Reserved>,<Reserved>,<Reserved>,<Send_Flag>,<Reserved>,<Reserved>,<Reserved>$
				*/
				int finalWakeUpInteval = 24;
				
				/*##Hold Days##
				 	Used to indicate the records period default is 99, which means all the records are treated as uploaded and new data write over previous data. 
				 	When set to different values which stands for different number of days, all the records in this period will be preserved in memory for uploading, 
				 	if still not sent over after this period of time, they will be overwritten by newer data.
				 	1-98 = 1-98 days
				 	99 = 	All the records are treated as uploaded (meaning that they're sent and ack)
				 	-1 = 	No effect
				*/
				int holdDays = 99;
				/*##REPORT FREQUENCY##
					AssistGPS data report frequency.
					f_(report) = fixed-point value/10
					0-9 for 0.1-0.9;
					10-12 for 1-3
					0 = no effect
					1 not treated as 1 CYCLE_TIME
				*/
				int reportFrequency = 1;
				/*##GNSS Enable##
					0: GPS positioning mode
					1: BEIDOU positioning mode
					2: BEIDOU+GPS positioning mode
					3: GLONASS positioning mode
					4: GLONASS+GPS positioning mode
					5: GLONASS+BEIDOU positioning mode
					6: GLONASS+BEIDOU+GPS positioning mode
				*/
				int GNSS_enable=1;
				//fixDelay is taken from the device configuration
				int fixDelay = config.fixDelay;
				/*##AGSP FUNCTION##
					0: The assist-GPS function is disabled.
					1: The assist-GPS function is enabled.
					2: After AGPS is sent, the OFF mode is written back automatically without communication with server
				*/
				int AGPS_enable = 0;
				/*##AGPS GSM interface mode##
					0: UDP mode
					1: SMS mode
					Valid when AGPS function is 1 or 2.
				*/
				String GSMMode = "";
				/*##LOW Battery ALARM THRESHOLD OF PERCENTAGE##
					If the battery percent of battery is no more than this parameter value, send Low battery alarm message.
				 	1-99 = 1-99%
					default=0, turn off the low battery alarm message; if exceed the scope, the default value will be applied.
				*/	
				int lowBatteryPercentage = 10;
				/*##Key Press Mode##
					Defines the key press mode, up to int actions.
					Please refer to SOS correlative part
					bit0: Key action mode 1     single press of button and send location packages
					bit1: Key action mode 2     double press of button and send location packages
					bit2: Key action mode 3     single press of button and dial number
					bit3: Key action mode 4     long press of button and dial number
					bit4: Key action mode 5     long press of button and dial a call, on calling terminate by pressing button
					default=0000 0100
				*/
				int functionKey = 2;
				/*##SOS REPORT MODE##
					0	Permanent location report
					1	Device will detect status, if SOS button is ON, will do location report.
					   	 Once SOS button off, then cancel location report.
					2	After SOS button ON, will do location report.
					    Once SOS button off, still report current location until device power off or report location failure because of no network.

				*/
				int sosReportMode = 2;
				/*##Location Request Mask##
					Used to set location request mask, default is FF01, means all the location requests are able.
				*/
				String locationRequestMask = "";


				
			
				/*##MOTION SENSOR ENABLED##
					0 = off 
					1 = on
				*/			
				int motionSensorEnabled = 0;
				
				/*##MOTION SENSOR MODE##
					*4 levels sensitivity:
					0: normal
					1: medium
					2: high
					3: very high	
				*/
				String motionSensorMode = "";
				
				/*## MOTION REPORT MODE ##
					0: by specify report interval
					1: report once only
					2: by timeout
				*/
				int motionSensorReportMode = 2;
				
						
				
				// Comma-separated AT+GTCFG command for the device. Field order is positional:
				// inserting, removing or reordering any segment shifts every later field on the
				// device side. The trailing "0102$" closes the command and ends with "$", which
				// checkATSyntaxis also requires for user-supplied commands.
				String GTCFG =  "AT+GTCFG="+
						"gl500m"+","+
						""+","+ 				// Password
						""+","+ 				// Reserved
						""+eventMask+","+
						""+reportItemMask+","+	//Report Item Mask, Used to Set The Report Item Mask For Expect Reporting Some Contents
						""+modeSelection+","+ 	//GPS MODE
						""+continuousSendInterval+","+ //Continuous Report Interval
						""+weekReportSelection+","+ // Report by Week
						""+startMode+","+
						""+specifiedTimeOfDay+","+
						""+adjustmentEnable+","+ //Adaptative Mode
						""+initialWakeUpInteval+","+ //ADJUSTMENT MODE - Initial Wake Up Interval (s)
						""+finalWakeUpInteval+","+ //ADJUSTMENT MODE - Final Wakeup Interval (m)
						""+holdDays+","+			// Hold days
						""+reportFrequency+","+		// Report Frequency
						""+GNSS_enable+","+			// GPS Positioning Mode Selection
						""+fixDelay+","+
						""+AGPS_enable+","+ 		// AGPS Function
						""+GSMMode+","+				// AGPS GSM Interface Mode
						""+lowBatteryPercentage+","+ // Low Battery Alarm Threshold of Percentage
						""+functionKey+","+ 		// Key Press Mode
						""+sosReportMode+","+
						""+locationRequestMask+
						","+
							"0102$";	
				
				
				
				// AT+GTNMD command built from the motion sensor settings and the tracking fields
				// nonMovementDuration, movementDuration, movementThreshold and restSendInterval,
				// in the order given by the format note below. The run of empty fields keeps the
				// closing ",0011$" at its fixed position.
				String GTNMD = "AT+GTNMD="+
						"gl500m"+","+
						""+motionSensorEnabled+
						""+","+
						""+motionSensorMode+
						""+","+
						""+tracking.nonMovementDuration+
						""+","+
						""+tracking.movementDuration+
						""+","+
						""+tracking.movementThreshold+
						""+","+
						""+tracking.restSendInterval+
						""+","+
						""+motionSensorReportMode+
						""+","+
						""+","+		//Extra Entry
						""+","+ //Extra Entry
						""+","+	//Extra Entry
						""+","+ //Extra Entry
						""+","+ // engineReportEnable (Report mode by engine status)
						""+","+
						",0011$";	
				/*
				 * GTNMD:
				 * Command Format
				 * AT+GTNMD=<password>,<Analyze_Mode>,<Sensitive_Level>,<NoMove_Time>,<Move_Time>,<ReLocate_Value>,<Interval_Time>,<Report_Mode>,<Reserved>,<Reserved>,<Engine_SW_Mode>,<Restore_Default>,<DD_HHMM>,<Send_Flag>,<Reserved>,<Reserved>$
				 *  */
				
				
				
				
				ArrayList<String> commands = new ArrayList<String>();
				// GTNMD is queued before GTCFG, and both go out under the same transaction id. The
				// message text passed to TransactionInfo is empty because the commands travel
				// through setMultipleMessages instead.
				commands.add("operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" command="+GTNMD);
				commands.add("operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" command="+GTCFG);
				
				if (transactionId==null){
					return null;
				}
				transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
				transactionInfo.setMultipleMessages(commands);
			}		
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
			return transactionInfo;
		}
		
		
		public TransactionInfo makeConfigSpeedAlertMessage(GL500MSpeedAlertConfig speedAlertConfig, GL500MConfig config, GL500MDeviceInfo deviceInfo){
			TransactionInfo transactionInfo = null;
			try{
				if (deviceInfo==null){
					return null;
				}
				long sendTime = System.currentTimeMillis();
				String operation = "speedAlertConfig";
				Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				String action = "";
				
				// A disabled alert forces mode 0 on the caller's speedAlertConfig object, which is
				// changed in place, so the device receives mode 0 whatever mode was stored.
				if (speedAlertConfig.enabled == 0){
					speedAlertConfig.mode = 0;
				}
				
				// AT+GTSPD carries mode, min and max speed, validity and send interval, followed
				// by empty positional fields and the closing "0009$". Changing the count of empty
				// fields moves the closing token.
				String GTSPD =  "AT+GTSPD="+
										"gl500m"+","+
										""+speedAlertConfig.mode+""+","+	// Enable Over-speeding Setting (default)=0
										""+speedAlertConfig.minSpeed+""+","+
										""+speedAlertConfig.maxSpeed+""+","+
										""+speedAlertConfig.validity+""+","+
										""+speedAlertConfig.sendInterval+""+","+
										""+""+","+
										""+""+","+
										""+""+","+
										""+""+","+
										""+""+","+
										""+""+","+
										""+""+","+
										""+""+","+
										""+""+","+
										""+""+","+
										""+""+","+
										""+""+","+
										""+""+","+
										""+""+","+
										""+""+","+
										""+"0009$";
			
				// Second GTCFG built for the speed alert. Its field layout and closing token
				// "0113$" differ from the tracking GTCFG above, so the two must not be merged. The
				// shared eventMask field is used by both.
				String GTCFG =  "AT+GTCFG="+
						"gl500m"+","+
						""+","+ 				// Password
						""+","+ 				// Reserved
						""+0+","+ 				// GPS Frequency
						""+0.0+","+				// Distance Mode
						""+speedAlertConfig.gpsMode+","+			// GPS Mode
						""+config.fixDelay+","+
						""+"001F"+","+			// Report Mask
						""+0+","+				// Enable GPS Data Upload  Setting
						""+""+","+
						""+eventMask+","+
						""+0+","+ 				// CRC and TimeZone 
						""+config.ledBehavior+","+
						""+1+","+
						""+config.gtinfInterval+","+
						""+""+","+			
						""+0+","+ 				// Enable Heartbeat
						""+""+","+
						""+0+","+ 				// Continous report by steps
						""+""+","+
						""+1+","+ 				// Internal Flash
						""+"0113$";
			
				
				// GTSPD is queued before GTCFG, and both go out under one transaction. The
				// single-message text stays empty.
				ArrayList<String> commands = new ArrayList<String>();
				commands.add("operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" command="+GTSPD);
				commands.add("operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" command="+GTCFG);
				
				if (transactionId==null){
					return null;
				}
				transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
				transactionInfo.setMultipleMessages(commands);
				
			}		
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
			return transactionInfo;
		}
		
		
		/**
		 * Minimal shape check for raw AT commands. The command must start with "AT+", end with
		 * "$", contain "=" and contain "gl500m". A null cmd throws inside the try and is reported
		 * as false instead of propagating.
		 */
		public boolean  checkATSyntaxis(String cmd){
			
			try {
				if (cmd.startsWith("AT+")==false){
					return false;
				}
				
				if (cmd.endsWith("$")==false){
					return false;
				}
				if (cmd.contains("=")==false){
					return false;
				}
				if (cmd.contains("gl500m")==false){
					return false;
				}
				
			} catch (Exception e) {
				return false;
			}
			
			return true;
		}
		
		/**
		 * The command is validated before any transaction row is inserted, so a rejected command
		 * leaves no database record. A null deviceInfo or a failed check returns null.
		 */
		public TransactionInfo makeATCMDMessage(GL500MDeviceInfo deviceInfo, String cmd){
			TransactionInfo transactionInfo = null;
			try{
				if (deviceInfo==null){
					return null;
				}
				
				if (checkATSyntaxis(cmd)==false || cmd.matches("(?s).*\\s.*")){
					return null;
				}
				
				long sendTime = System.currentTimeMillis();
				String operation = "sendATCmd";
				Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				
			
				ArrayList<String> commands = new ArrayList<String>();
				commands.add("operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" command="+cmd);
				
				if (transactionId==null){
					return null;
				}
				transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
				transactionInfo.setMultipleMessages(commands);
				
			}		
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
			return transactionInfo;
		}
		
		public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId){
			TransactionInfo transactionInfo = null;
			try{
				GL500MDeviceInfo deviceInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(deviceId);
				if (deviceInfo==null){
					return null;
				}
				long sendTime = System.currentTimeMillis();
				String operation = "deleteZone";
				Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				
				String messageInFormat = "operation=deleteZone device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId;
				if (transactionId==null){
					return null;
				}
				transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}		
			catch(Exception e){
				logger.error("Exception",e);
			}
			return transactionInfo;
		}
		
		/**
		 * Exceptions are not logged here; null is returned silently.
		 */
		public TransactionInfo makeGetPositionMessage(int deviceId){
			TransactionInfo transactionInfo = null;
			try{
				GL500MDeviceInfo deviceInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(deviceId);
				if (deviceInfo==null){
					return null;
				}
				long sendTime = System.currentTimeMillis();
				String operation = "position";
				Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				String messageInFormat = "operation=position device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice;
				if (transactionId==null){
					return null;
				}
				transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}		
			catch(Exception e){
				return transactionInfo;
			}
			return transactionInfo;
		}
	
	public TransactionInfo makeConfigIgnitionAlarmMessage(GL500MIgnitionSensorConfig config, GL500MDeviceInfo deviceInfo){
		TransactionInfo transactionInfo = null;
		try{
			
			if (deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "ignitionAlarmConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
		
			String enabled = "off";
			if (config.enabled==1){
				enabled = "on";
			}
			
	
			String messageInFormat = "operation=ignitionAlarmConfig device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+enabled;
			if (transactionId==null){
				return null;
			}
			transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,sendTime, operation, messageInFormat);
		}		
		catch(Exception e){
			logger.error("Exception",e);
		}
		return transactionInfo;
	}
	
	public TransactionInfo makeConfigMotorDisableConfigMessage(GL500MMotorDisableConfig config, GL500MDeviceInfo deviceInfo){
		TransactionInfo transactionInfo = null;
		try{
			
			if (deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "engineStart";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
		
			String enabled = "off";
			if (config.enabled==1){
				enabled = "on";
			}
			
	
			// The timestamp is taken at build time, separately from sendTime, so it can differ
			// from the stored send time by a few milliseconds.
			String messageInFormat = "operation=engineStart device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+" timestamp="+System.currentTimeMillis();
			if (transactionId==null){
				return null;
			}
			transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,sendTime, operation, messageInFormat);
		}		
		catch(Exception e){
			logger.error("Exception",e);
		}
		return transactionInfo;
	}
	
	public TransactionInfo makeConfigCallMessage(GL500MCallConfig config, GL500MDeviceInfo deviceInfo){
		TransactionInfo transactionInfo = null;
		try{
			
			if (deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "callConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
		
			String enabled = "off";
			if (config.enabled==1){
				enabled = "on";
			}
			
	
			// phone_to_call is sent even when enabled is "off".
			String messageInFormat = "operation=callConfig device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+" phoneToCall="+config.phone_to_call;
			if (transactionId==null){
				return null;
			}
			transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,sendTime, operation, messageInFormat);
		}		
		catch(Exception e){
			logger.error("Exception",e);
		}
		return transactionInfo;
	}
	
	public TransactionInfo makeConfigAutoAnswerCallMessage(GL500MAutoAnswerCallConfig config, GL500MDeviceInfo deviceInfo){
		TransactionInfo transactionInfo = null;
		try{
			
			if (deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "autoAnswerCallConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
		
			String enabled = "off";
			String messageInFormat = "";
			// Only the enabled branch includes phones and the configured number of rings. The
			// disabled branch always sends rings=0.
			if (config.enabled==1){
				messageInFormat = "operation=autoAnswerCallConfig device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled=on phones="+config.phones;
				messageInFormat += " rings="+config.numberOfRings;
			}
			else{
				messageInFormat = "operation=autoAnswerCallConfig device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled=off";
				messageInFormat += " rings=0";
			}
			if (transactionId==null){
				return null;
			}
			transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,sendTime, operation, messageInFormat);
		}		
		catch(Exception e){
			logger.error("Exception",e);
		}
		return transactionInfo;
	}
	
	public TransactionInfo makeConfigStartStopMessage(GL500MStartStopConfig config, GL500MDeviceInfo deviceInfo){
		TransactionInfo transactionInfo = null;
		try{
			
			if (deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "notifyStartStop";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
		
			// A disabled long stop is sent as longStop=0, and the caller's config object is
			// modified in place.
			if (config.long_stop_enabled==0){
				config.long_stop_time = 0;
			}
			
	
			String messageInFormat = "operation=notifyStartStop device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" mode="+config.mode+" timeToStop="+config.time_to_stop+" timeToStart="+config.time_to_start+" startSpeed="+config.start_speed+" longStop="+config.long_stop_time;
			if (transactionId==null){
				return null;
			}
			transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,sendTime, operation, messageInFormat);
		}		
		catch(Exception e){
			logger.error("Exception",e);
		}
		return transactionInfo;
	}
	
	
	public TransactionInfo makeOdometerRequestMessage(GL500MDeviceInfo deviceInfo){
		TransactionInfo transactionInfo = null;
		try{
			if (deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "odometer";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES "+serverName);
			
			String messageInFormat = "operation=odometer device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			if (transactionId==null){
				return null;
			}
			transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,sendTime, operation, messageInFormat);
		}		
		catch(Exception e){
			logger.error("Exception",e);
		}
		return transactionInfo;
	}
	
	
	/**
	 * Stored under the operation "deleteNotification", while the message requests
	 * syncInternalCircularZones.
	 */
	public TransactionInfo makeSyncCircularZonesMessage(GL500MDeviceInfo deviceInfo){
		TransactionInfo transactionInfo = null;
		try{
				if (deviceInfo==null){
					return null;	
				}
				long sendTime = System.currentTimeMillis();
				String operation = "deleteNotification";
				Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				
				String messageInFormat = "operation=syncInternalCircularZones device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice;
				if (transactionId==null){
					return null;
				}
				transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}		
			catch(Exception e){
				logger.error("Exception",e);
			}
		return transactionInfo;
	}
	
	/**
	 * Same pattern as zone notifications: notificationId equals routeId, and the device is loaded
	 * by id.
	 */
	public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrive, boolean leave, int deviceId){
		TransactionInfo transactionInfo = null;
		try{
			GL500MDeviceInfo deviceInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "configRouteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			int arriveEvent = 0;
			int leaveEvent = 0;
			
			if (arrive==true){
				arriveEvent = 1;
			}
			if (leave==true){
				leaveEvent = 1;
			}
			
		
			String messageInFormat = "operation=configRouteNotification device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" routeId="+routeId+" arrive="+arriveEvent+" leave="+leaveEvent+" notificationId="+routeId;
			if (transactionId==null){
				return null;
			}
			transactionInfo = new TransactionInfo(transactionId.toString(), deviceId,sendTime, operation, messageInFormat);
		}		
		catch(Exception e){
			logger.error("Exception",e);
		}
		return transactionInfo;
	}
	
	public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, GL500MDeviceInfo deviceInfo){
		TransactionInfo transactionInfo = null;
		try{
			if (deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "deleteRouteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			// notificationId is the routeId, matching makeConfigRouteNotificationMessage.
			String messageInFormat = "operation=deleteRouteNotification device_type="+deviceInfo.modelName+" protocol=gprs deviceId="+serverName+"-"+deviceInfo.idDevice+" notificationId="+routeId;
			if (transactionId==null){
				return null;
			}
			transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}		
		catch(Exception e){
			logger.error("Exception",e);
		}
		return transactionInfo;
	}
	
	public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId){
		TransactionInfo transactionInfo = null;
		try{
			GL500MDeviceInfo deviceInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "deleteRoute";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String messageInFormat = "operation=deleteRoute device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" routeId="+routeId;
			if (transactionId==null){
				return null;
			}
			transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}		
		catch(Exception e){
			logger.error("Exception",e);
		}
		return transactionInfo;
	}
}
