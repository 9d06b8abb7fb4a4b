package garroria;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import org.apache.log4j.Logger;


/**
 * Builds the text command for each ZB10X operation and records a transaction for it first. Every
 * builder returns null if the transaction id is null or if an exception is thrown.
 */
public class ZB10XSpecificMessageBuilder {
	Logger logger;
	
	GarneTroDataBaseController dataBaseController;

	GarroriaDBMethods zbkDBMethods;


	String serverName;

	public ZB10XSpecificMessageBuilder(
			GarneTroDataBaseController dataBaseController, GarroriaDBMethods zbkDBMethods, String serverName) {
		this.dataBaseController=dataBaseController;
		this.serverName=serverName; 		
		this.zbkDBMethods=zbkDBMethods;

		logger=Logger.getLogger(this.getClass());
	}
	
	// OPERATION TrackingConfig - ZB10X specific 	
	public TransactionInfo makeConfigTrackingMessage(Garroria100_101TrackingConfig tracking, Garroria100_101IntervalConfig intervalConfig, Garroria100_101 deviceInfo){
		try
		{	
			if (deviceInfo == null){
				return null;
			}
			long sendTime=System.currentTimeMillis();
			String operation="trackingConfig";

			// The transaction row is written before the message is built, so a later failure can
			// leave a recorded transaction with no message sent.
			Integer transactionId=dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);			

			String action="";
			String messageInFormat;			
			String mode;
			mode="distance"; 
			
			if(tracking.enabled==0){
				action="off";
			}else{
				action="on";
			}  
 


			String timeDateParameters;
			timeDateParameters =getTimeParametersToSend(tracking.days,tracking.allTime,tracking.startTime,tracking.endTime,deviceInfo.timeOffset_hours);
			
			// timeDateParameters already ends with a space, which is why slowMovementDistance
			// follows it with none; the same holds in the other time-window messages.
			messageInFormat="operation=trackingConfig"+" device_type="+deviceInfo.modelName+" protocol=gprs "+"transactionId="+transactionId+
					" deviceId="+serverName+"-"+deviceInfo.idDevice+
					" action="+action+" mode="+mode+" numberOfPositions=1 timeLimitToAnswer=500 interval=" +tracking.distance+
					" getPositionSleepTime="+intervalConfig.GPSInterval+
					" "+timeDateParameters+ 
					"slowMovementDistance=110"+
					" notificationprotocol=gprs";				
			
			// This check runs after the string is built, so a null id would already have been
			// written into it as the text "null"; only the return depends on it.
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	// END OF OPERATION TrackingConfig - ZB10X specific
	
	// OPERATION GetPosition
	public TransactionInfo makeGetPositionMessage(int deviceId){
		try{	
			Garroria100_101 deviceInfo=zbkDBMethods.getDeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo == null){
				return null;
			}
			long sendTime=System.currentTimeMillis();
			String operation="position";

			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			// Here transactionId.toString() runs before the null check, so a null id throws and
			// the catch returns null without logging.
			String messageInFormat=
					"operation="+operation+
					" device_type="+deviceInfo.modelName+
					" protocol=gprs "+"transactionId="+transactionId.toString()+
					" deviceId="+serverName+"-"+deviceInfo.idDevice;
			
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
		}catch(Exception e){
			return null;
		}		
	}
	
	// OPERATION deleteZone - ZB10X specific
	public TransactionInfo makeDeleteZoneMessage(int zoneId, Garroria100_101 deviceInfo){
		try{
			
			if (deviceInfo == null){
				return null;
			}			
			long sendTime=System.currentTimeMillis();
			String operation="deleteZone";

			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String messageInFormat="operation=deleteZone"+" device_type="+deviceInfo.modelName+" protocol=gprs "+"transactionId="+transactionId+
					" deviceId="+serverName+"-"+deviceInfo.idDevice+
					" zoneId="+zoneId+
					" notificationprotocol=gprs";
			
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	
	}
	// END OF OPERATION deleteZone - ZB10X specific
	
	// OPERATION configNotification - ZB10X specific
	public TransactionInfo makeConfigNotificationMessage(Garroria100_101ZoneNotificationConfig notif, Garroria100_101IntervalConfig intervalConfig, Garroria100_101 deviceInfo){
		
		try{
						
			long sendTime=System.currentTimeMillis();
			String operation="configNotification";

			// The transaction is recorded against notif.deviceId, but the message text uses
			// deviceInfo.idDevice.
			Integer transactionId=dataBaseController.insertTransactionInfo(notif.deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);

		
			String messageInFormat;
			String timeDateParameters;
			
			timeDateParameters =getTimeParametersToSend(notif.days,notif.allTime,notif.startTime,notif.endTime,deviceInfo.timeOffset_hours);
			
			messageInFormat="operation=configNotification"+" device_type="+deviceInfo.modelName+" protocol=gprs "+"transactionId="+transactionId+
	    			" deviceId="+serverName+"-"+deviceInfo.idDevice+
	    			" zoneId="+notif.zoneId+
	    			" arrive="+notif.arrive+
	    			" leave="+notif.leave+
	    			" "+timeDateParameters+ 
	    			"notificationId="+notif.notificationId+
	    			" interval="+intervalConfig.GPSInterval+
	    			" notificationprotocol=gprs";
			
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(),notif.deviceId,sendTime,operation,messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	
	}
	// END OF OPERATION configNotification - ZB10X specific
	
	// OPERATION configDevice (phone) - ZB10X specific
	public TransactionInfo makeConfigDevicePhoneMessage(Garroria100_101 deviceInfo, String phone){
		try{
						
			long sendTime=System.currentTimeMillis();
			String operation="configDevice";

			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);	
			
			
			
			// This message has no protocol=gprs field, unlike the other operations.
			String messageInFormat="operation=configDevice"+" device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" devicephone="+phone;
			
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	
	}
	
	// OPERATION configZone circle - ZB10X specific
	public TransactionInfo makeConfigCircleZoneMessage(Garroria100_101 deviceInfo, int zoneId, String centerLatitude, String centerLongitude, String radius){
		try{
						
			long sendTime=System.currentTimeMillis();
			String operation="configZone";

			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);

			
			
			String messageInFormat="operation=configZone"+" device_type="+deviceInfo.modelName+" protocol=gprs "+"transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" type=circle centerLatitude="+centerLatitude+" centerLongitude="+centerLongitude+" radius="+radius;
			
			if(transactionId==null){
				return null;
			}
			
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	
	}
	// END OF OPERATION configZone circle - ZB10X specific
	
	// OPERATION configZone polygon - ZB10X specific
	public TransactionInfo makeConfigPolygonZoneMessage(Garroria100_101 deviceInfo, int zoneId, String polygon){
		try{
						
			long sendTime=System.currentTimeMillis();
			String operation="configZone";

			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

			
			
			String messageInFormat="operation=configZone"+" device_type="+deviceInfo.modelName+" protocol=gprs "+"transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" type=polygon polygon="+polygon;			
			
			if(transactionId==null){
				return null;
			}
			
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
		}catch(Exception e){
			return null;
		}
	
	}
	// END OF OPERATION configZone polygon - ZB10X specific
	
	// OPERATION configPowerEventsAlerts - ZB10X specific
	public TransactionInfo makeConfigPowerEventsAlertsMessage(Garroria100_101LowBattAlertConfig lowBattConfig, Garroria100_101PowerOffAlertConfig powerOffConfig, Garroria100_101 deviceInfo){
		try{
			
			if(deviceInfo == null){
				return null;
			}
			long sendTime=System.currentTimeMillis();
			// The transaction id is appended after the database insert, so it comes after the
			// fixed fields in this message.
			StringBuffer command = new StringBuffer("operation=batteryEventsConfig device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" protocol=gprs notificationprotocol=gprs");
			String operation="batteryEventsConfig";

			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			command.append(" transactionId="+transactionId);
			
					if(lowBattConfig.enabled==1){
						// The low-battery threshold of 25 and the check interval of 600 seconds
						// are sent whether the alert is on or off.
						command.append(" lowBattNotif="+"on"+" lowBattPercentage=25"+" checkBattInterval="+600); //600=10minutes					
						
					}else{
						command.append(" lowBattNotif="+"off"+" lowBattPercentage=25"+" checkBattInterval="+600); //600=10minutes		
					}
					
					if(powerOffConfig.enabled==1){
						command.append(" powerOffNotif=on");
					}else{
						command.append(" powerOffNotif=off");
					}
					
					
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,command.toString());
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	
	}
	// END OF OPERATION configPowerEventsAlerts - ZB10X specific
	
	// OPERATION deleteNotification - ZB10X specific
	public TransactionInfo makeDeleteNotificationMessage(Garroria100_101ZoneNotificationConfig notif,Garroria100_101 deviceInfo){
		try{
						
			long sendTime=System.currentTimeMillis();
			String operation="deleteNotification";

			Integer transactionId=dataBaseController.insertTransactionInfo(notif.deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);	

			
			
			String messageInFormat="operation=deleteNotification"+" device_type="+deviceInfo.modelName+" protocol=gprs "+"transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" notificationId="+notif.notificationId;
			
			if(transactionId==null){
				return null;
			}
			
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	
	}
	// END OF OPERATION deleteNotification - ZB10X specific
	
	// OPERATION configSpeedAlert - ZB10X specific
		public TransactionInfo makeConfigSpeedAlertMessage(Garroria100_101SpeedAlertConfig speedAlertConfig, Garroria100_101IntervalConfig intervalConfig, Garroria100_101 deviceInfo){
			try{
				
				if(deviceInfo == null){
					return null;
				}
				long sendTime=System.currentTimeMillis();
				String operation="speedAlertConfig";

				Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);	
				String messageInFormat;				
				String action="";
				
				String timeDateParameters="";
				
				timeDateParameters=getTimeParametersToSend(speedAlertConfig.days,speedAlertConfig.allTime,speedAlertConfig.startTime,speedAlertConfig.endTime,deviceInfo.timeOffset_hours);
										
						if(speedAlertConfig.enabled==1){
							action="on";
						}else{
							action="off";
						}
						
						
				
				
				messageInFormat="operation=speedAlertConfig"+" device_type="+deviceInfo.modelName+" protocol=gprs "+"transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" action="+action+" speedLimit="+speedAlertConfig.speed+" "+timeDateParameters+"checkSpeedInterval="+intervalConfig.GPSInterval+" notificationprotocol=gprs";   
						
				if(transactionId==null){
					return null;
				}
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation, messageInFormat);
				
			}catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
		
		}
		// END OF OPERATION speedAlertConfig - ZB10X specific

	// OPERATION config battery plan - ZB10X specific
	public TransactionInfo makeConfigBatteryPlanMessage(Garroria100_101IntervalConfig config,
													Garroria100_101 deviceInfo) {
		try
		{
			if (deviceInfo == null)
			{
				return null;
			}
			long sendTime=System.currentTimeMillis();
			// The operation stored with the transaction is KeepAliveConfig, not a battery-plan
			// name, and it matches the message's operation field.
			String operation="KeepAliveConfig";

			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
		
			// BEGIN KeepAliveConfig
			String messageInFormat="operation=KeepAliveConfig"+" device_type="+deviceInfo.modelName+" protocol=gprs "+"transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" interval="+config.keepAliveInterval+" gps_interval="+config.GPSInterval+" gps_interval_when_covered="+config.GPSIntervalWhenCovered+" sendAutomaticPosition=off";
			
			if (transactionId == null)
			{
				return null;
			}
			TransactionInfo transaction=new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
			
			
			return transaction;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	// END OF OPERATION config battery plan - ZB10X specific

	// OPERATION configDevice - ZB10X specific
	public TransactionInfo makeConfigDeviceMessage(Garroria100_101 deviceInfo){
		try
		{	
			if (deviceInfo == null){
				return null;
			}
			long sendTime=System.currentTimeMillis();
			String operation="configDevice";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);			
			
			
		
			// These accuracy and retry limits are fixed values and are not read from deviceInfo.
			String messageInFormat="operation=configDevice"+" device_type="+deviceInfo.modelName+" protocol=gprs "+"transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+
					" horizontal_accuracy=60 max_gps_response_time=90 max_gps_error=190 max_seq_fail_to_reattach=1 max_seq_fail_to_reset=3 max_seq_fail_to_enroll=10";
			
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	// END OF OPERATION configDevice - ZB10X specific
	
	public String getTimeParametersToSend(int days,int allTime, String startHour, String endHour,float timeOffsetInHours){
		try{
			
			String parameters="";
			Object[] startTimeInUTC;
			Object[] endTimeInUTC;
			// 127 is all seven bits set, meaning every day is selected, so no days mask is sent
			// and no day shift is needed.
			if(days==127){ //all the days of the week are active
				
				parameters=parameters+"allDays=1 ";
				
				if(allTime==1){
					//no start and end times are sent
					parameters=parameters+"allTime=1 ";
				}else{ 				
					startTimeInUTC=convertTimeZoneHourInHHMMFormatToUTC(startHour,timeOffsetInHours);
					endTimeInUTC=convertTimeZoneHourInHHMMFormatToUTC(endHour,timeOffsetInHours);
					//start and end times are sent in UTC
					parameters=parameters+"allTime=0 "+getStartEndTimeAndDurationInFormat((String)startTimeInUTC[1], (String)endTimeInUTC[1]);
					
					
				}
				
				
				
			}else{
				
				//only the days in the mask are used
				parameters=parameters+"allDays=0 ";
				
				// A whole local day is sent as a 00:00 to 23:59 local window converted to UTC,
				// with the mask shifted by the start time's day offset; the device flag stays
				// allTime=0 because the UTC window no longer lines up with midnight.
				if(allTime==1){
					
					//the whole local day is sent as a UTC time window
					parameters=parameters+"allTime=0 ";
					
					
					//shift the days mask by the day offset between local 00:00 and UTC
					
					startTimeInUTC=convertTimeZoneHourInHHMMFormatToUTC("00:00",timeOffsetInHours);
					endTimeInUTC=convertTimeZoneHourInHHMMFormatToUTC("23:59",timeOffsetInHours);
					// Only the start time's day shift moves the mask; a window that crosses UTC
					// midnight keeps its start day, and the duration covers the rest.
					int daysOffset=(Integer)startTimeInUTC[0];
					String daysChars=applyOffsetToWeekDays(days, daysOffset);
					
					if (daysChars==null){
						return null;
					}
					
					parameters=parameters+"days="+daysChars +" "+getStartEndTimeAndDurationInFormat((String)startTimeInUTC[1], (String)endTimeInUTC[1]);
					
				}else{
					//allTime=0 in this case you have to create a new mask using the start hour and the offset
				
					startTimeInUTC=convertTimeZoneHourInHHMMFormatToUTC(startHour,timeOffsetInHours);
					endTimeInUTC=convertTimeZoneHourInHHMMFormatToUTC(endHour,timeOffsetInHours);
					parameters=parameters+"allTime=0 ";
					
					int daysOffset=(Integer)startTimeInUTC[0];
					
					//apply the offset to the days int value to get the days in UTC
					String daysChars=applyOffsetToWeekDays(days, daysOffset);
					if (daysChars!=null){
						parameters=parameters+"days="+daysChars +" "+getStartEndTimeAndDurationInFormat((String)startTimeInUTC[1], (String)endTimeInUTC[1]);
					}else{
						return null;
					}
					
					
				}		
			
			}
			// Each section ends in a trailing space, so callers append the next key directly
			// without a separator.
			return parameters;
		}catch(Exception e)
		{
			// A null result is concatenated by callers as the text "null" into the message, so a
			// failure here does not stop the message from being built.
			return null;
		}		
		
	}
	
	/**
	 * converts the hour from the timezone indicated to UTC and returns the day offset and new hour
	 * @param timeInFormat - time in format hh:mm
	 * @param timeZoneOffset - float number that indicates the time zone. (GMT-3 -> -3)
	 * @return [int dayOffset, String time]
	 */
	public Object[] convertTimeZoneHourInHHMMFormatToUTC(String timeInFormat, float timeZoneOffset){
		try
		{
			Integer dayOffset=0;
			String[] splittedTime = timeInFormat.split(":");
			double hours=Integer.parseInt(splittedTime[0]);
			double minutes=Integer.parseInt(splittedTime[1]);
			double totalSeconds=((hours*3600)+(minutes*60));
			Float offSetInSeconds=timeZoneOffset*3600;
			// The offset is truncated to whole seconds before subtracting, so half-hour zones
			// work: with offset -3, 22:30 becomes 81000+10800=91800 seconds, which wraps to 01:30
			// on the next day.
			totalSeconds= totalSeconds-offSetInSeconds.intValue();
			// Only one day of wrap is handled; inputs within 00:00-23:59 and offsets within plus
			// or minus 24 hours keep the result inside one day either side.
			if(totalSeconds>=0){
				if (totalSeconds<86400){
					// same day					
					dayOffset=0;
				}else{
					// time passed to the next day
					dayOffset=1;
					totalSeconds=totalSeconds%86400;
				}			
			}else{
				// time passed to the previous day
				dayOffset=-1;
				totalSeconds=totalSeconds+86400;
			}
			hours=Math.floor(totalSeconds/3600);
			minutes=Math.floor((totalSeconds%3600)/60);		
			// Hours and minutes are not zero-padded here, so 1:5 can come out;
			// getStartEndTimeAndDurationInFormat adds the padding later.
			String timeIntext=new Double(hours).intValue()+":"+new Double(minutes).intValue();		
			// Element 0 is the Integer day shift (-1, 0 or 1) and element 1 is the H:M text;
			// callers cast both by position.
			Object[] answer={dayOffset,timeIntext};
			return answer;
		}catch(Exception e){
			// A malformed time such as one without a colon ends up here, and callers that index
			// into the result then throw.
			return null;
		}	
		
	}
	
	/**
	 * Apply the offset to the int that holds the week days and return the corresponding 7 char mask.
	 * @param days The int value whose 7 lowest bits are the days, from left (64) to right (1)
	 * @param offset can be 1, -1 or 0
	 * @return String containing the 7 binary digits of the activated days after applying the offset. e.g. (1110000)
	 */
	public String applyOffsetToWeekDays(int days,int offset){
		try{
			logger.debug("EL OFFSET ES "+offset);
			int result=0;
			if(offset==0){
				return convertIntValueToDaysString(days);
			}
			if(offset==1){				
				//rotate the mask one day to the right; the rightmost day moves to the left end
				if((days&1)==1) result+=64;
				int compareValue=64;
				for(int i=0;i<6;i++){
					if((days&compareValue)==compareValue) result+=compareValue/2;
					compareValue=compareValue>>>1;
				} 
			}else if(offset==-1){
				//rotate the mask one day to the left; the leftmost day moves to the right end
				int compareValue=32;
				for(int i=1;i<7;i++){
					if((days&compareValue)==compareValue) result+=compareValue*2;
					compareValue=compareValue>>>1;
				} 
				if((days&64)==64) result++;
								
			}			
			logger.debug("RESULT ES "+result);
			return convertIntValueToDaysString(result);
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Convert the int value whose bits represents the day of the week to the string containing the 1's and 0's
	 * @param days int value 
	 * @return String with the format XXXXXXX where X is 1 or 0
	 */
	public String convertIntValueToDaysString(int days){
		try{
			String result="";
			// Bit 64 is written first, so the string reads from the highest bit to the lowest;
			// only the low seven bits are looked at.
			if((days&64)==64) result=result+"1"; else result=result+"0";
			if((days&32)==32) result=result+"1"; else result=result+"0";
			if((days&16)==16) result=result+"1"; else result=result+"0";
			if((days&8)==8) result=result+"1"; else result=result+"0";
			if((days&4)==4) result=result+"1"; else result=result+"0";
			if((days&2)==2) result=result+"1"; else result=result+"0";
			if((days&1)==1) result=result+"1"; else result=result+"0";
			return result;
		}catch(Exception e){
			return null;
		}
	}

	public String getStartEndTimeAndDurationInFormat(String startTimeInHHMM, String endTimeinHHMM){
		try{
			String[] start=startTimeInHHMM.split(":");
			if(start[0].length()==1){
				start[0]="0"+start[0];
			}
			if(start[1].length()==1){
				start[1]="0"+start[1];
			}
			// Times are sent as UTC clock times in the form THH:MM:00Z, with no date part.
			String startTime="T"+start[0]+":"+start[1]+":00Z";
			String[] end=endTimeinHHMM.split(":");
			if(end[0].length()==1){
				end[0]="0"+end[0];
			}
			if(end[1].length()==1){
				end[1]="0"+end[1];
			}
			String endTime="T"+end[0]+":"+end[1]+":00Z";
			
			//calculate the duration
			int duration=0;
			// Minutes from midnight; if the end is earlier than the start, the window crosses
			// midnight, so 23:00 to 01:00 gives 1440-1380+60=120.
			int startMinutes=(Integer.parseInt(start[0])*60)+Integer.parseInt(start[1]);
			int endMinutes=(Integer.parseInt(end[0])*60)+Integer.parseInt(end[1]);
			if(endMinutes>=startMinutes){
				duration=endMinutes-startMinutes;
			}else{
				duration=(1440)-startMinutes+endMinutes;
			}
			//if the endTime is equal to start time the duration would be 0, so the whole day is used
			if(duration==0) duration=1439;
			
			return "startTime="+startTime+" endTime="+endTime+" duration="+duration+" ";		
		}catch(Exception e){
			return null;
		}	
	
	}
	
	
}
