package micron.at3g;

import branevio.DeviceInfo;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class AT3GSpecificDeviceWebController extends GenericDeviceWebController {

	public AT3GDBMethods modelDBMethods;
	public AT3GDBMethods_Results resultsDB;

	GarneTroDataBaseController dataBaseController;
	GarneTroAppController appManager;

	Logger logger = Logger.getLogger(AT3GSpecificDeviceWebController.class);

	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours) {
		String timeInText = "null";

		try {
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);

			String timeZone = "";

			if (offsetInHours < 0) {
				timeZone += "-";
			}

			else {
				timeZone += "+";
			}

			offsetInHours = Math.abs(offsetInHours);

			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone += hoursInt;

			int minutesInt = new Double(((offsetInHours - Math.floor(offsetInHours)) * 60)).intValue();

			if (minutesInt == 0) {
				timeZone += ":00";
			}

			else {
				timeZone += ":" + minutesInt;
			}

			time.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));

			String timeZoneId = time.getTimeZone().getID();

			int day = time.get(Calendar.DAY_OF_MONTH);
			int month = time.get(Calendar.MONTH) + 1;
			int year = time.get(Calendar.YEAR);
			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);

			String minutesString = "";

			if (minutes >= 10) {
				minutesString = minutes.toString();
			}

			else {
				minutesString = "0" + minutes;
			}

			String secondsString = "";

			if (seconds >= 10) {
				secondsString = seconds.toString();
			}

			else {
				secondsString = "0" + seconds;
			}

			String fullText = hour + ":" + minutesString + ":" + secondsString + " " + day + "/" + month + "/" + year + " " + timeZoneId + " DD/MM/AA";

			logger.debug(fullText);
			timeInText = fullText;

			return timeInText;
		}

		catch (Exception e) {
			return "null";
		}
	}

	public String getXMLGetMotorDisableConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return (getXMLGetMotorDisableConfig(idDevice).toString());
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public StringBuffer getXMLGetMotorDisableConfig(int idDevice) {
		AT3GMotorDisableConfig config = null;

		try {
			config = modelDBMethods.getMotorDisableConfig(idDevice);
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);

			String lastCommandTimeString = "";

			// Update the text time
			if (!(config.lastSentCommandTimeMillis == 0)) {
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			}

			config.setStringLastCommand(lastCommandTimeString);

			if (config == null) {
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}

			return makeXMLMotorDisableConfig(config);
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public StringBuffer makeXMLMotorDisableConfig(AT3GMotorDisableConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");

			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand + "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");

			xml.append("</MotorDisableConfig>");

			return xml;
		}

		catch (Exception e) {
			return null;
		}
	}

	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			// Get the comparing time (30 days ago)
			long compareTime = System.currentTimeMillis() - 2592000000L;

			// Get the status list
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			logger.debug(compareTime);
			AT3GMotorDisableConfig info = null;

			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");

			// For each status of the list, create the status XML
			// string
			for (int i = 0; i < history.size(); i++) {
				try {
					info = (AT3GMotorDisableConfig) (AT3GMotorDisableConfig) history.elementAt(i);
					StringBuffer aux = getMotorConfigXML(info);

					// Add it to the XML
					if (aux != null) {
						xml.append(aux);
					}
				}

				catch (Exception e) {
				} // end catch
			} // end for i

			xml.append("</IgnitionCommandsHistory>");
			return xml.toString();
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLGetConnectionHealthHistory(HttpServletRequest request) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			// Get the comparing time (7 days ago)
			long compareTime = System.currentTimeMillis() - 604800000L;

			// Get the device info and the status list
			AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);

			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			logger.debug(compareTime);
			AT3GConnectionHealth info = null;

			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");

			// For each status of the list, create the status XML
			// string
			for (int i = 0; i < history.size(); i++) {
				try {
					info = (AT3GConnectionHealth) (AT3GConnectionHealth) history.elementAt(i);
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);

					// Add it to the XML
					if (aux != null) {
						xml.append(aux);
					}
				}

				catch (Exception e) {
				} // end catch
			} // end for i

			xml.append("</ConnectionHealthHistory>");
			return xml.toString();
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public StringBuffer getMotorConfigXML(AT3GMotorDisableConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");

			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<LastCommandStatus><![CDATA[" + config.statusString + "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");

			xml.append("<ReceiveTimeInMillis><![CDATA[" + config.receiveTimeMillis + "]]></ReceiveTimeInMillis>");
			xml.append("<ReceiveTimeInText><![CDATA[" + config.receiveTimeString + "]]></ReceiveTimeInText>");

			xml.append("</MotorDisableConfig>");

			return xml;
		}

		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public StringBuffer getConnectionHealthXML(AT3GConnectionHealth info, AT3GDeviceInfo deviceInfo) {
		try {
			String timeDate = "";

			if (info.time_millis > 0) {
				// Convert the time
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			}

			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");

			xml.append("<Status><![CDATA[" + info.status + "]]></Status>");
			xml.append("<TimeInText><![CDATA[" + timeDate + "]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA[" + info.time_millis + "]]></TimeInMillis>");

			xml.append("</ConnectionHealthStatus>");

			return xml;
		}

		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getXMLGetMovementAlarmConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return (getXMLGetMovementAlarmConfig(idDevice).toString());
		}

		catch (Exception e) {
			return null;
		}
	}

	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice) {
		AT3GMoveAlarmConfig config = null;

		try {
			config = modelDBMethods.getMovementAlertConfig(idDevice);

			if (config == null) {
				return null;
			}

			return makeXMLMovementAlarmConfig(config);
		}

		catch (Exception e) {
			return null;
		}
	}

	public StringBuffer makeXMLMovementAlarmConfig(AT3GMoveAlarmConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");

			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<Distance>" + config.distance + "</Distance>");
			xml.append("<OnAlarmAction>" + config.on_alarm_action + "</OnAlarmAction>");

			xml.append("</MovementAlarmConfig>");

			return xml;
		}

		catch (Exception e) {
			return null;
		}
	}

	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return (getXMLGetStartStopConfig(idDevice).toString());
		}

		catch (Exception e) {
			return null;
		}
	}

	public StringBuffer getXMLGetStartStopConfig(int idDevice) {
		AT3GStartStopConfig config = null;

		try {
			config = modelDBMethods.getStartStopConfig(idDevice);

			if (config == null) {
				return null;
			}

			return makeXMLLongStopConfig(config);
		}

		catch (Exception e) {
			return null;
		}
	}

	public StringBuffer makeXMLLongStopConfig(AT3GStartStopConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");

			xml.append("<Enabled>" + config.long_stop_enabled + "</Enabled>");
			xml.append("<LongStop>" + config.long_stop_time + "</LongStop>");

			xml.append("</LongStopAlarmConfig>");

			return xml;
		}

		catch (Exception e) {
			return null;
		}
	}

	public String getXMLGetDistanceMeterConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return (getXMLGetDistanceMeterConfig(idDevice).toString());
		}

		catch (Exception e) {
			return null;
		}
	}

	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice) {
		AT3GDistanceMeterInfo config = null;

		try {
			config = modelDBMethods.getDistanceMeterConfig(idDevice);

			if (config == null) {
				return null;
			}

			return makeXMLDistanceMeterConfig(config);
		}

		catch (Exception e) {
			return null;
		}
	}

	public StringBuffer makeXMLDistanceMeterConfig(AT3GDistanceMeterInfo config) {
		try {
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");

			xml.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>");

			xml.append("</DistanceMeterConfig>");

			return xml;
		}

		catch (Exception e) {
			return null;
		}
	}

	public String getXMLGetCallConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return (getXMLGetCallConfig(idDevice).toString());
		}

		catch (Exception e) {
			return null;
		}
	}

	public StringBuffer getXMLGetCallConfig(int idDevice) {
		AT3GCallConfig config = null;

		try {
			config = modelDBMethods.getCallConfig(idDevice);

			if (config == null) {
				return null;
			}

			return makeXMLCallConfig(config);
		}

		catch (Exception e) {
			return null;
		}
	}

	public StringBuffer makeXMLCallConfig(AT3GCallConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<CallConfig>");

			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");

			xml.append("</CallConfig>");

			return xml;
		}

		catch (Exception e) {
			return null;
		}
	}

	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return (getXMLGetAutoAnswerCallConfig(idDevice).toString());
		}

		catch (Exception e) {
			return null;
		}
	}

	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice) {
		AT3GAutoAnswerCallConfig config = null;

		try {
			config = modelDBMethods.getAutoAnswerCallConfig(idDevice);

			if (config == null) {
				return null;
			}

			return makeXMLAutoAnswerCallConfig(config);
		}

		catch (Exception e) {
			return null;
		}
	}

	public StringBuffer makeXMLAutoAnswerCallConfig(AT3GAutoAnswerCallConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");

			xml.append("<Enabled>" + config.enabled + "</Enabled>");

			// Mode (0 : after the first call;
			// 1 : after third call)
			int mode = 0;

			if (config.numberOfRings > 1) {
				mode = 1;
			}

			xml.append("<Mode>" + mode + "</Mode>");

			xml.append("</AutoAnswerCallConfig>");

			return xml;
		}

		catch (Exception e) {
			return null;
		}
	}

	public String getXMLGetSpeedAlertConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return (getXMLSpeedAlertConfig(idDevice).toString());
		}

		catch (Exception e) {
			return null;
		}
	}

	public StringBuffer getXMLSpeedAlertConfig(int idDevice) {
		AT3GSpeedAlertConfig config = null;

		try {
			config = modelDBMethods.getSpeedAlertConfig(idDevice);

			if (config == null) {
				return null;
			}

			StringBuffer xml = makeXMLSpeedAlertConfig(config);

			return xml;
		}

		catch (Exception e) {
			return null;
		}
	}

	public StringBuffer makeXMLSpeedAlertConfig(AT3GSpeedAlertConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");

			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<Speed><![CDATA[" + config.maxSpeed + "]]></Speed>");
			xml.append("<SpeedToShow><![CDATA[" + config.speedToShow + "]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA[" + config.unitsToShow + "]]></UnitsToShow>");

			xml.append("</SpeedAlertConfig>");

			return xml;
		}

		catch (Exception e) {
			return null;
		}
	}

	public String getXMLGetTrackingConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return (getXMLGetTrackingConfig(idDevice).toString());
		}

		catch (Exception e) {
			return null;
		}
	}

	public StringBuffer getXMLGetTrackingConfig(int idDevice) {
		AT3GTrackingConfig config = null;

		try {
			config = modelDBMethods.getTrackingConfig(idDevice);

			if (config == null) {
				return null;
			}

			return makeXMLTrackingConfig(config);
		}

		catch (Exception e) {
			return null;
		}
	}

	public StringBuffer makeXMLTrackingConfig(AT3GTrackingConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<TrackingConfig>");

			xml.append("<Enabled>" + config.enabled + "</Enabled>");

			xml.append("</TrackingConfig>");

			return xml;
		}

		catch (Exception e) {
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

			if (result) {
				message = "OK";
			}

			else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) {
				xml.append("<OperationResult>true</OperationResult>");
			}

			else {
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		}

		catch (Exception e) {
			return null;
		}
	}

	public String getXMLEditMovementAlarmConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			
			int distance = 20;
			int on_alarm_action = 0;

			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			result = editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);

			if (result) {
				message = "OK";
			}

			else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) {
				xml.append("<OperationResult>true</OperationResult>");
			}

			else {
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		}

		catch (Exception e) {
			return null;
		}
	}

	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			result = editPanicButtonAlertProperties(idDevice);

			if (result) {
				message = "OK";
			}

			else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) {
				xml.append("<OperationResult>true</OperationResult>");
			}

			else {
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		}

		catch (Exception e) {
			return null;
		}
	}

	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall) {
		// Get the AT3G device info with comm parameters
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null) {
			return false;
		}

		// Edit the call configuration
		if (!modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall)) {
			return false;
		}

		AT3GCallConfig callConfig = modelDBMethods.getCallConfig(idDevice);

		if (callConfig == null) {
			return false;
		}

		// Put the need config flag
		if (!dataBaseController.putNeedConfigFlag("sp_micron_at_functions_call", idDevice)) {
			return false;
		}

		TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig, deviceInfo);

		if (!notifTransaction.sendOK) {
			return false;
		}

		else {
			if (dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_call", idDevice, 1, notifTransaction.sendTime,
					notifTransaction.transactionId)) {
				return true;
			}

			else {
				return true;
			}
		}
	}

	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode) {
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null) {
			return false;
		}

		// 0 : after the first call; 1 : after third call

		int numberOfRings = 0;

		if (mode == 0) {
			numberOfRings = 1;
		}

		else if (mode == 1) {
			numberOfRings = 3;
		}

		// Edit the configuration
		if (!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings)) {
			return false;
		}

		// If succesful, get the configuration
		AT3GAutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);

		if (callConfig == null) {
			return false;
		}

		// Put the need config flag
		if (!dataBaseController.putNeedConfigFlag("sp_micron_at_functions_autoanswercall", idDevice)) {
			return false;
		}

		TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);

		if (!notifTransaction.sendOK) {
			return false;
		}

		// Update the send config flag and status
		else {
			if (dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime,
					notifTransaction.transactionId)) {
				return true;
			}

			else {
				return true;
			}
		}
	}

}
