package renvozo.fm1120;

import elverix.basic.DateHandler;
import elverix.sms.SMSController;
import elverix.sms.SMSResponse;
import branevio.GenericDeviceWebController;
import branevio.OperationResult;
import branevio.SIMCard;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class FM1120SpecificDeviceWebController extends GenericDeviceWebController
{
	public FM1120DBMethods modelDBMethods;
	public FM1120DBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;
	DateHandler dateHandler = new DateHandler();

	/**
	 * Replies with an AdminResult document whose InsertId is always the literal text null. A
	 * missing or non-numeric deviceId, or any other exception, makes the method return null
	 * instead of XML.
	 */
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// The result flag drives both the Message text and the OperationResult element, so the
			// two always agree.
			result = this.editPanicButtonAlertProperties(idDevice);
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
		}
		catch (Exception x)
		{
			return null;
		}
	}

	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
	{
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		if (!modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall))
			return false;
		FM1120CallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
		if (callConfig == null)
			return false;
		// The need-config flag is raised before sending, so if the send fails the flag stays set
		// and the device is still marked as needing this configuration.
		if (!dataBaseController.putNeedConfigFlag("sp_renvozo_fm1120_functions_call", idDevice))
			return false;

		TransactionInfo notifTransaction = this.sendConfigCallRequestToDevice(callConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;
		// Once the send has succeeded, the method reports success even if this status update
		// fails.
		boolean result = dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		if (!result)
			return true;
		return true;
	}

	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode)
	{
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		int numberOfRings = 0;
		// Mode 0 answers after 1 ring and mode 1 after 3; any other mode stores 0 rings.
		if (mode == 0)
		{
			numberOfRings = 1;
		}
		else if (mode == 1)
		{
			numberOfRings = 3;
		}

		if (!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings))
			return false;
		FM1120AutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if (callConfig == null)
			return false;
		if (!dataBaseController.putNeedConfigFlag("sp_renvozo_fm1120_functions_autoanswercall", idDevice))
			return false;

		TransactionInfo notifTransaction = this.sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;
		boolean result = dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		if (!result)
			return true;
		return true;
	}

	public boolean editDeviceTrackingProperties(int idDevice, FM1120TrackingConfig trackingConfig, Vector usedDigitalInputs)
	{
		try
		{
			FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
			if (deviceInfo == null)
				return false;
			// The enabled flag is read before the null check below, so a null trackingConfig
			// throws here and is turned into false by the catch.
			if (!modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled))
				return false;

			if (trackingConfig == null)
				return false;
			if (!dataBaseController.putNeedConfigFlag("sp_renvozo_fm1120_functions_tracking", idDevice))
				return false;

			TransactionInfo notifTransaction = this.sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, usedDigitalInputs);
			if (!notifTransaction.sendOK)
				return false;
			boolean result = dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
			if (!result)
				return true;
			return true;
		}
		catch (Exception x)
		{
			return false;
		}
	}

	public boolean editDeviceHarshDrivingProperties(int idDevice, FM1120HarshDrivingConfig config)
	{
		try
		{
			FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
			if (deviceInfo == null)
				return false;
			// A null config throws here, before the later null check, and the catch turns that
			// into false.
			if (!modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled))
				return false;

			if (config == null)
				return false;
			if (!dataBaseController.putNeedConfigFlag("sp_renvozo_fm1120_functions_harsh_driving", idDevice))
				return false;

			TransactionInfo notifTransaction = this.sendConfigHarshDrivingRequestToDevice(config, deviceInfo);
			if (!notifTransaction.sendOK)
				return false;
			boolean result = dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
			if (!result)
				return true;
			return true;
		}
		catch (Exception x)
		{
			return false;
		}
	}

	public boolean editDeviceCrashDetectionProperties(int idDevice, FM1120CrashDetectionConfig config)
	{
		try
		{
			FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
			if (deviceInfo == null)
				return false;
			// A null config throws here, before the later null check, and the catch turns that
			// into false.
			if (!modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled))
				return false;

			if (config == null)
				return false;
			if (!dataBaseController.putNeedConfigFlag("sp_renvozo_fm1120_functions_crash_detection", idDevice))
				return false;

			TransactionInfo notifTransaction = this.sendConfigCrashDetectionRequestToDevice(config, deviceInfo);
			if (!notifTransaction.sendOK)
				return false;
			boolean result = dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
			if (!result)
				return true;
			return true;
		}
		catch (Exception x)
		{
			return false;
		}
	}

	public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed, FM1120SpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow)
	{
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
		// The config object is dereferenced here before its null check further down, so a null
		// speedAlertConfig throws instead of returning false.
		speedAlertConfig.maxSpeed = maxSpeed;
		speedAlertConfig.enabled = enabled;
		if (deviceInfo == null)
			return false;
		if (!modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow))
			return false;
		if (speedAlertConfig == null)
			return false;
		if (!dataBaseController.putNeedConfigFlag("sp_renvozo_fm1120_functions_speed", idDevice))
			return false;

		TransactionInfo notifTransaction = this.sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;
		boolean result = dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		if (!result)
			return true;
		return true;
	}

	public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber, int outputValue)
	{
		if (!this.validateAndConnectToResultsDB())
			return false;

		long now = System.currentTimeMillis();
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		// The send-time text uses the device's own time offset, so the command log reads in the
		// vehicle's local time.
		String nowInText = this.getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		// The stored config is reset to "NOT SENT" with zeroed transaction fields before sending,
		// so a failed send leaves the row marked unsent rather than holding the previous
		// transaction.
		if (!modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "NOT SENT", 0, 0, 0))
			return false;
		FM1120DigitalOutputConfig outputConfig = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
		if (outputConfig == null)
			return false;
		String valueName = "";
		// The readable name is the one for the value just stored, taken from the reloaded config
		// rather than from the request.
		if (outputConfig.currentValue == 0)
			valueName = outputConfig.value0Name;
		else
			valueName = outputConfig.value1Name;
		TransactionInfo notifTransaction = this.sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);
		if (!notifTransaction.sendOK)
		{
			// The pending row is written even when the send fails, so the command log keeps every
			// attempt with its outcome; this needs transactionId to parse as a long even on a
			// failed send.
			this.resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "NOT SENT", now, nowInText, 0, "");
			return false;
		}
		long transactionId = Long.parseLong(notifTransaction.transactionId);
		this.resultsDB.insertDigitalOutputCommandInfo(transactionId, deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "SENT", now, nowInText, 0, "");
		// Only after a successful send is the stored row moved to "SENT" with the transaction id
		// and send time; its boolean result is not checked and the method returns true regardless.
		boolean result = modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "SENT", transactionId, notifTransaction.sendTime, 0);
		return true;
	}

	/**
	 * Converts a speed limit to km/h, rounded to the nearest integer, for example 60 mph becomes
	 * 96.56 km/h, stored as 97. Any unit other than "km/h" or "mph", or a null unit, gives null.
	 */
	public Integer getSpeedInKMH(int value, String unitsToShow)
	{
		try
		{
			if (unitsToShow.equals("km/h"))
				return value;
			else if (unitsToShow.equals("mph"))
			{
				Double kmh = value * 1.609344;
				return Math.round(kmh.floatValue());
			}
			return null;
		}
		catch (Exception x)
		{
			return null;
		}
	}

	public boolean editDeviceIgnitionProperties(int idDevice, int enabled)
	{
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		if (!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled))
			return false;
		FM1120IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
		if (ignitionConfig == null)
			return false;
		if (!dataBaseController.putNeedConfigFlag("sp_renvozo_fm1120_functions_ignition", idDevice))
			return false;

		TransactionInfo notifTransaction = this.sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;
		boolean result = dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		if (!result)
			return true;
		return true;
	}

	public OperationResult editDeviceMotorDisableConfig(int idDevice, int enabled, String username)
	{
		StringBuffer operationLog = new StringBuffer();
		// Starts as failed with code -1 and is returned unchanged by every early exit, so callers
		// read success only from result.result.
		OperationResult result = new OperationResult(operationLog, false, -1, -1);
		if (!this.validateAndConnectToResultsDB())
			return result;

		long now = System.currentTimeMillis();
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return result;
		String nowInText = this.getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		if (!modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled))
			return result;
		FM1120MotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
		if (motorDisableConfig == null)
			return result;
		TransactionInfo notifTransaction = this.sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		if (!notifTransaction.sendOK)
		{
			// Failed sends are still logged with the requesting username, so every attempt shows
			// who issued it.
			this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0, "", username);
			operationLog.append("cmd not sent");
			return result;
		}

		// The result becomes successful only once the command reaches the device; insertedId
		// carries the transaction id so the caller can follow up on it.
		result.result = true;
		result.resultCode = 1;
		result.insertedId = notifTransaction.transactionId;
		this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0, "", username);

		// ask the device for its position by SMS
		try
		{
			SIMCard card = this.dataBaseController.getSIMCardInfoFromDeviceId(idDevice);
			if (card != null)
			{
				String locateSMS = "getgps";
				SMSController smsController = new SMSController();
				SMSResponse response = smsController.sendSMS(card.ICCID, card.MSISDN, card.provider, locateSMS);
				if (response.sent)
				{
					DateHandler dateHandler = new DateHandler();
					String timeText = dateHandler.getTimeText(now, "UTC");
					// SMS history is stamped in UTC, unlike the command log, which uses the
					// device's own time offset.
					this.dataBaseController.addNewRegisterToSMSToDevices(idDevice, locateSMS, response.response, now, timeText, 0);
				}

			}
		}
		catch (Exception x)
		{
			x.printStackTrace();
		}

		// This runs only after a successful send, and after the SMS attempt; its outcome does not
		// change the returned result, which is already marked successful.
		boolean okToUpdateDB = dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		if (!okToUpdateDB)
			return result;
		return result;
	}

	public boolean editDeviceStartStopProperties(int idDevice, FM1120StartStopConfig config)
	{
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		// There is no try block here, so a null config throws to the caller instead of returning
		// false.
		if (!modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode))
			return false;
		if (!dataBaseController.putNeedConfigFlag("sp_renvozo_fm1120_functions_start_stop", idDevice))
			return false;

		TransactionInfo notifTransaction = this.sendConfigStartStopRequestToDevice(config, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;
		boolean result = dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		if (!result)
			return true;
		return true;
	}

	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
	{
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;

		// The stored offset decides the return value; a failure to flag or notify the device still
		// returns true.
		boolean result = modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance);
		if (result)
		{
			if (dataBaseController.putNeedConfigFlag("sp_renvozo_fm1120_functions_distance_meter", idDevice))
			{

				// The odometer request is sent without checking sendOK, so the status row is
				// updated with whatever send time and transaction id come back, even from a failed
				// send.
				TransactionInfo notifTransaction = this.sendOdoMeterRequestToDevice(deviceInfo);

				boolean result2 = dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_distance_meter", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
				if (!result2)
					return true;

			}

			return true;
		}
		else
			return false;
	}

	/**
	 * Builds the concatenated PositionResult elements with no enclosing root element. A point that
	 * throws is skipped so one bad record does not lose the rest, and an empty interval gives an
	 * empty buffer.
	 */
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			ArrayList<FM1120ResultPoint> points = this.getResultPointsWithinInterval(deviceId, startTime, endTime);
			for (int i = 0; i < points.size(); i++)
			{
				try
				{
					FM1120ResultPoint result = points.get(i);
					StringBuffer resultXML = this.getXMLResultPointInfo(result);
					if (resultXML != null)
						xml.append(resultXML);
				}
				catch (Exception x)
				{
				}
			}
			return xml;
		}

		catch (Exception x)
		{
			return null;
		}
	}

	/**
	 * Returns null on any exception, for example a null latitude or longitude, and the caller then
	 * skips that point.
	 */
	public StringBuffer getXMLResultPointInfo(FM1120ResultPoint result)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<PositionResult>");
			xml.append("<IdResult>" + result.resultId + "</IdResult>");
			xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
			xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
			xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
			xml.append("<Time>" + result.time + "</Time>");
			xml.append("<LocationType>" + result.locationType + "</LocationType>");
			// The cell identity is packed into one space-separated field in the order MCC, MNC,
			// LAC, CID.
			xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
			// HasCellPosition is always written as 0 for this device type.
			xml.append("<HasCellPosition>0</HasCellPosition>");
			xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
			xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
			xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
			xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
			xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
			xml.append("<EventName><![CDATA[" + this.getEventTypeName(result.eventType) + "]]></EventName>");
			xml.append("<ExternalEventId>" +result.externalEventId + "</ExternalEventId>");
			xml.append("<ExternalEventCategory><![CDATA[" +result.externalEventCategory + "]]></ExternalEventCategory>");
			xml.append("<ExternalEventName><![CDATA[" +result.externalEventName + "]]></ExternalEventName>");
			xml.append("<ExternalEventSource><![CDATA[" +result.externalEventSource + "]]></ExternalEventSource>");
			xml.append("<ExternalEventParams><![CDATA[" +result.externalEventParams + "]]></ExternalEventParams>");
			xml.append("<OtherParams><![CDATA[" +result.otherParams + "]]></OtherParams>");
			xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
			// The analog and digital value elements appear only when their Has flag is true, so
			// consumers must check the flag before reading them.
			if (result.hasAnalog1)
			{
				xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
			}
			xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
			if (result.hasAnalog2)
			{
				xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
			}

			xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
			if (result.hasDigital1)
			{
				xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
				xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
				xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");
			}
			xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
			if (result.hasDigital2)
			{
				xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
				xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
				xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");
			}

			xml.append("</PositionResult>");
			return xml;
		}
		catch (Exception x)
		{
			return null;
		}
	}

}
