package obvono;

import branevio.DeviceInfo;
import branevio.GenericDeviceWebController;

import garnetro.GarneTroAppController;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class ST4500SpecificDeviceWebController extends GenericDeviceWebController {

	public ST4500DBMethods modelDBMethods;
	public ST4500DBMethods_Results resultsDB;
	
	GarneTroAppController appManager;
	
	Logger logger = Logger.getLogger(ST4500SpecificDeviceWebController.class);
	
	//GET IGNITION ALARM SETTINGS
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}
	
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice) {
		try {
			ST4500IgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			if (config == null) {
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			} else
				return makeXMLIgnitionAlarmConfig(config);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public StringBuffer makeXMLIgnitionAlarmConfig(ST4500IgnitionSensorConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("</IgnitionAlarmConfig>");
			return xml;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Returns the time in a string. <br />
	 * Input: the time in millis since January 1, 1970 UTC
	 *        time offset of the time expected to be returned (hours)
	 * Output: a string like this: 16:05:10 2/7/2010 GMT DD/MM/AA
	 *         where 16 - hour (24 hour format)
	 *               05 - minutes
	 *               10 - seconds
	 *               2 - day
	 *               7 - month 
	 *               2010 - year
	 *               GMT - time zone or any other name it is known by 
	 * */
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours) {
		try {
			//set a calendar to the given timeInMillis
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);
			
			//calculate the time zone and generate the right offset in hours to select the
			//proper time zone
			String timeZone = "";
			if(offsetInHours < 0)
				timeZone+="-";
			else
				timeZone+="+";
			
			offsetInHours = Math.abs(offsetInHours);
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone+= hoursInt ;
			
			int minutesInt = new Double((offsetInHours - Math.floor(offsetInHours)) * 60).intValue();
			if(minutesInt == 0) 
				timeZone+= ":00" ;
			else
				timeZone+= ":" + minutesInt;
			
			//set the proper time zone
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			
			//get the time zone name
			String timeZoneId = time.getTimeZone().getID();
			
			//get day, month, year and hour			
			int day = time.get(Calendar.DAY_OF_MONTH);
			int month = time.get(Calendar.MONTH) + 1;
			int year = time.get(Calendar.YEAR);
			int hour = time.get(Calendar.HOUR_OF_DAY);
			
			//get minutes and parse them to string 
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);
			
			String minutesString = "";
			if (minutes >= 10) {
				minutesString = minutes.toString();
			} else {
				minutesString = "0" + minutes;
			}
			
			//get seconds and parse them to string 
			String secondsString = "";
			if (seconds >= 10) {
				secondsString = seconds.toString();
			} else {
				secondsString = "0" + seconds;
			}
			
			String fullText = "";
			
			//create the full string using the form like this: 16:05:10 2/7/2010 GMT DD/MM/AA
			fullText = hour + ":" + minutesString + ":" + secondsString + " "
						+ day + "/" + month + "/" + year + " " + timeZoneId + " DD/MM/AA";
			
			logger.debug(fullText);
			return fullText;
		} catch (Exception e) {
			return "null";
		}	
	}	
	
	//GET MOTOR DISABLE CONFIG
	public String getXMLGetMotorDisableConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetMotorDisableConfig(idDevice).toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLGetDigitalOutputConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			return getXMLGetDigitalOutputConfig(idDevice, outputNumber).toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
		
	public StringBuffer getXMLGetDigitalOutputConfig(int idDevice, int outputNumber) {
		try {
			ST4500DigitalOutputConfig config = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
			if(config == null)
				return null;
			else
				return makeXMLDigitalOutputConfig(config, false);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice) {
		try {
			ST4500MotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			String lastCommandTimeString = "";
			if(config.lastSentCommandTimeMillis!=0)
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(
					config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			config.setStringLastCommand(lastCommandTimeString);
			if (config == null) {
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			} else
				return makeXMLMotorDisableConfig(config);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public StringBuffer makeXMLMotorDisableConfig(ST4500MotorDisableConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand
					+ "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString
					+ "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis
					+ "]]></LastCommandTimeInMillis>");
			xml.append("</MotorDisableConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/** Returns the Motor Disable commands history
	 * 
	 * @param request It contains in <code>deviceId</code> the id of the device
	 * that will be queried in the database 
	 * @return XML structure containing the command history
	 * */
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request) {
		try {
			if(!validateAndConnectToResultsDB()) 
				return null;
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//time a month ago in millis
			long compareTime = System.currentTimeMillis() - (1000L * 3600 * 24 * 30);
			
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
			for(int i = 0; i < history.size(); i++) {
				try {
					ST4500MotorDisableConfig info = (ST4500MotorDisableConfig)history.elementAt(i); 
					StringBuffer aux = getMotorConfigXML(info);
					if(aux != null)
						xml.append(aux);					
				} catch (Exception e) {
				}
			}
			xml.append("</IgnitionCommandsHistory>");
			
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/** Returns the Digital Output commands history
	 * 
	 * @param request It contains in <code>deviceId</code> the id of the device
	 * that will be queried in the database 
	 * @return XML structure containing the command history
	 * */
	public String getXMLGetDigitalOutputsHistory(HttpServletRequest request) {
		try {
			if(!validateAndConnectToResultsDB()) 
				return null;
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//time a month ago in millis
			long compareTime = System.currentTimeMillis() - (1000L * 3600 * 24 * 30);
			
			Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			
			return makeXMLHistoryDigitalOutputs(history).toString();
 		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request) {
		try {
			if(!validateAndConnectToResultsDB()) 
				return null;
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//time a week ago in millis
			long compareTime = System.currentTimeMillis() - (1000 * 3600 * 24 * 7);
			
			ST4500DeviceInfo deviceInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
			
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			for(int i = 0; i < history.size(); i++) {
				try {
					ST4500ConnectionHealth info = (ST4500ConnectionHealth)history.elementAt(i);
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);
					if(aux != null)
						xml.append(aux);
				} catch (Exception e) {
				}
			}
			xml.append("</ConnectionHealthHistory>");
			
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer getMotorConfigXML(ST4500MotorDisableConfig config) {
		
		try {
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<LastCommandStatus><![CDATA[" + config.statusString
					+ "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString
					+ "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis
					+ "]]></LastCommandTimeInMillis>");
			xml.append("<ReceiveTimeInMillis><![CDATA[" + config.receiveTimeMillis
					+ "]]></ReceiveTimeInMillis>");
			xml.append("<ReceiveTimeInText><![CDATA[" + config.receiveTimeString
					+ "]]></ReceiveTimeInText>");
			xml.append("<Username><![CDATA[" + config.username
					+ "]]></Username>");
			xml.append("</MotorDisableConfig>");
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	public StringBuffer getConnectionHealthXML(ST4500ConnectionHealth info, ST4500DeviceInfo deviceInfo) {
		
		try {
			String timeDate = "";
			if(info.time_millis > 0)
				timeDate = getTimeInStringInSelectedTimeZone(
					info.time_millis, deviceInfo.timeOffset_hours);
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
			xml.append("<Status><![CDATA[" + info.status + "]]></Status>");
			xml.append("<TimeInText><![CDATA[" + timeDate + "]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA[" + info.time_millis + "]]></TimeInMillis>");
			xml.append("</ConnectionHealthStatus>");
			
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}	
	}

	public String getXMLGetMovementAlarmConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetMovementAlarmConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}

	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice) {
		try {
			ST4500MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			if(config == null)
				return null;
			else
				return makeXMLMovementAlarmConfig(config);
		} catch (Exception e) {
			return null;
		}
	}

	public StringBuffer makeXMLMovementAlarmConfig(ST4500MoveAlarmConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<Distance>" + config.distance + "</Distance>");
			xml.append("<OnAlarmAction>" + config.on_alarm_action + "</OnAlarmAction>");
			xml.append("</MovementAlarmConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	//GET IDLE TIME ALARM SETTINGS
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetStartStopConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}

	public StringBuffer getXMLGetStartStopConfig(int idDevice) {
		try {
			ST4500StartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			if(config == null)
				return null;
			else
				return makeXMLLongStopConfig(config);
		} catch (Exception e) {
			return null;
		}
	}

	public StringBuffer makeXMLLongStopConfig(ST4500StartStopConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
			xml.append("<Enabled>" + config.long_stop_enabled + "</Enabled>");
			xml.append("<LongStop>" + config.long_stop_time + "</LongStop>");
			xml.append("</LongStopAlarmConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	//GET DISTANCE METER SETTINGS
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetDistanceMeterConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice) {
		try {
			ST4500DistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			if(config == null)
				return null;
			else
				return makeXMLDistanceMeterConfig(config);
		} catch (Exception e) {
			return null;
		}
	}

	public StringBuffer makeXMLDistanceMeterConfig(ST4500DistanceMeterInfo config) {
		try {
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
			xml.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>");
			xml.append("</DistanceMeterConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	//GET CALL CONFIG
	public String getXMLGetCallConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetCallConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetCallConfig(int idDevice) {
		try {
			ST4500CallConfig config = modelDBMethods.getCallConfig(idDevice);
			if(config == null)
				return null;
			else
				return makeXMLCallConfig(config);
		} catch (Exception e) {
			return null;
		}
	}

	public StringBuffer makeXMLCallConfig(ST4500CallConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<CallConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");
			xml.append("</CallConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	//GET AUTO ANSWER CALL CONFIG
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice) {
		try {
			ST4500AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if(config == null)
				return null;
			else
				return makeXMLAutoAnswerCallConfig(config);
		} catch (Exception e) {
			return null;
		}
	}

	public StringBuffer makeXMLAutoAnswerCallConfig(ST4500AutoAnswerCallConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			int mode = 0;
			if(config.numberOfRings > 1)
				mode = 1;
			xml.append("<Mode>" + mode + "</Mode>");
			xml.append("</AutoAnswerCallConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
		
	//GET SPEED ALERT CONFIG
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLSpeedAlertConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLSpeedAlertConfig(int idDevice) {
		try {
			ST4500SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			if(config == null)
				return null;
			else{
				StringBuffer xml = makeXMLSpeedAlertConfig(config);
				return xml;
			}
		} catch (Exception e) {
			return null;
		}
	}

	public StringBuffer makeXMLSpeedAlertConfig(ST4500SpeedAlertConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<Speed><![CDATA[" + config.maxSpeed + "]]></Speed>");
			xml.append("<SpeedToShow><![CDATA[" + config.speedToShow + "]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA[" + config.unitsToShow + "]]></UnitsToShow>");
			xml.append("</SpeedAlertConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	//GET TRACKING CONFIG
	public String getXMLGetTrackingConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetTrackingConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetTrackingConfig(int idDevice) {
		try {
			ST4500TrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			if(config == null)
				return null;
			else
				return makeXMLTrackingConfig(config);
		} catch (Exception e) {
			return null;
		}
	}

	public StringBuffer makeXMLTrackingConfig(ST4500TrackingConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("</TrackingConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getXMLEditLongStopEventConfig(HttpServletRequest request) {
		try {

			String message = "";
			String insertId = "null";
			
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				int enabled = Integer.parseInt(request.getParameter("enabled"));
				int longStopTime = Integer.parseInt(request.getParameter("longStop"));
				
				ST4500StartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			
				startStopConfig.long_stop_enabled = enabled;
				startStopConfig.long_stop_time = longStopTime;
				
				//enabling the long stop alarm also turns tracking on
				if(enabled == 1) {
					startStopConfig.mode=1;
					ST4500TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
					ST4500CrashDetectionConfig motionConfig = modelDBMethods.getCrashDetectionConfig(idDevice);
					ST4500HarshDrivingConfig harshDrivingConfig = modelDBMethods.getHarshDrivingConfig(idDevice);
					trackingConfig.enabled=1;
					ST4500IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
					Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);				
					editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs, ignitionConfig, motionConfig, harshDrivingConfig);
				}
				boolean result = false;
				
				StringBuffer xml = new StringBuffer("<AdminResult>");

				result = editDeviceStartStopProperties(idDevice, startStopConfig);

				if (result)
					message = "OK";
				else
					message = "ERROR";

				xml.append("<Message>" + message + "</Message>");
				xml.append("<InsertId>" + insertId + "</InsertId>");

				if (result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");

				xml.append("</AdminResult>");
				return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request) {
		try {

			String message = "";
			String insertId = "null";
			
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
			
				boolean result = false;
				
				StringBuffer xml = new StringBuffer("<AdminResult>");

				result = setDeviceDistanceMeterOffset(idDevice, totalDistance);

				if (result)
					message = "OK";
				else
					message = "ERROR";

				xml.append("<Message>" + message + "</Message>");
				xml.append("<InsertId>" + insertId + "</InsertId>");

				if (result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");

				xml.append("</AdminResult>");
				return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}
	
}
