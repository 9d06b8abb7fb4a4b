package selrador;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/** Specific web controller for Queclink GV300 devices */
public class GV300SpecificDeviceWebController  extends GenericDeviceWebController
{
	public GV300DBMethods modelDBMethods=null;
	public GV300DBMethods_Results resultsDB=null;

	GarneTroDataBaseController dataBaseController=null;

	public String getXMLEditLongStopEventConfig(HttpServletRequest	request)
	{
		try{
			int     idDevice;
			int     enabled;
			int     longStopTime;
			idDevice     = Integer.parseInt(request.getParameter("deviceId"));
			enabled      = Integer.parseInt(request.getParameter("enabled"));
			longStopTime = Integer.parseInt(request.getParameter("longStop"));

			String 	    message;
			String      insertId;
			GV300StartStopConfig startStopConfig;

			insertId   = "null";
			startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			startStopConfig.long_stop_enabled = enabled;
			startStopConfig.long_stop_time    = longStopTime;
			if(enabled == 1){
				startStopConfig.mode = 1;

				// habilito el tracking para estar seguro que el reporte de evento de parado por mucho tiempo va a funcionar
				Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
				GV300TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
				trackingConfig.enabled = 1;
				this.editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs);
			}

			StringBuffer xml;
			boolean      result;
			result = false;
			xml    = new StringBuffer("<AdminResult>");
			result = this.editDeviceStartStopProperties(idDevice, startStopConfig);
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			return null;
		}
	}//End getXMLEditLongStopEventConfig---------------------------------------

	public String getXMLEditDistanceMeterConfig(HttpServletRequest	request)
	{
		try{
			int     idDevice;
			Long    totalDistance;
			idDevice      = Integer.parseInt(request.getParameter("deviceId"));
			totalDistance = Long.parseLong(request.getParameter("totalDistance"));

			String 	    message;
			String      insertId;
			insertId   = "null";

			StringBuffer xml;
			boolean      result;
			result = false;
			xml    = new StringBuffer("<AdminResult>");
			result = this.setDeviceDistanceMeterOffset(idDevice, totalDistance);
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			return null;
		}
	}//End getXMLEditDistanceMeterConfig---------------------------------------

	public String getXMLEditMovementAlarmConfig(HttpServletRequest	request)
	{
		try{
			int     idDevice;
			int     enabled;
			idDevice     = Integer.parseInt(request.getParameter("deviceId"));
			enabled      = Integer.parseInt(request.getParameter("enabled"));

			String 	    message;
			String      insertId;
			int         distance;
			int         on_alarm_action;

			insertId   = "null";
			distance = 20; // we make it sensible 20 m.
			on_alarm_action = 0; // no report any event

			StringBuffer xml;
			boolean      result;
			result = false;
			xml    = new StringBuffer("<AdminResult>");
			result = this.editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);

			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			return null;
		}
	}

	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest	request)
	{
		try{
			int     idDevice;
			idDevice     = Integer.parseInt(request.getParameter("deviceId"));

			String 	    message;
			String      insertId;

			insertId   = "null";

			StringBuffer xml;
			boolean      result;
			result = false;
			xml    = new StringBuffer("<AdminResult>");
			result = this.editPanicButtonAlertProperties(idDevice);

			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			return null;
		}
	}

	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
	{
		GV300DeviceInfo deviceInfo;
		deviceInfo = null;
		deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;

		//Put the supplied data
		if(modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall) == false)
			return false;

		GV300CallConfig callConfig;
		callConfig = null;
		callConfig = modelDBMethods.getCallConfig(idDevice);
		if (callConfig == null)
			return false;

		if(dataBaseController.putNeedConfigFlag("sp_selrador_functions_call", idDevice) == false)
			return false;

		TransactionInfo notifTransaction;
		notifTransaction = null;
		notifTransaction = this.sendConfigCallRequestToDevice(callConfig, deviceInfo);
		if (notifTransaction.sendOK == false)
			return false;

		if (dataBaseController.changeSendConfigFlagAndStatus("sp_selrador_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
			return true;

		return true;
	}//End editDeviceCallProperties--------------------------------------------

	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled)
	{
		GV300DeviceInfo deviceInfo;
		deviceInfo = null;
		deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;

		GV300AutoAnswerCallConfig callConfig;
		callConfig = null;
		callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if (callConfig == null)
			return false;

		callConfig.enabled = enabled;

		//Put the supplied data
		if(modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled) == false)
			return false;

		if(dataBaseController.putNeedConfigFlag("sp_selrador_functions_autoanswercall", idDevice) == false)
			return false;

		TransactionInfo notifTransaction;
		notifTransaction = null;
		notifTransaction = this.sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		if (notifTransaction.sendOK == false)
			return false;

		if (dataBaseController.changeSendConfigFlagAndStatus("sp_selrador_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
			return true;

		return true;
	}//End editDeviceAutoAnswerCallProperties---------------------------------

	public boolean editDeviceTrackingProperties(int idDevice, GV300TrackingConfig trackingConfig, Vector usedDigitalInputs)
	{
		GV300DeviceInfo deviceInfo;
		deviceInfo = null;
		deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;

		//Put the supplied data
		if(modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled) == false)
			return false;

		if (trackingConfig == null)
			return false;

		if(dataBaseController.putNeedConfigFlag("sp_selrador_functions_tracking", idDevice) == false)
			return false;

		TransactionInfo notifTransaction;

		notifTransaction = null;
		notifTransaction = this.sendConfigTrackingRequestToDevice(trackingConfig,deviceInfo, usedDigitalInputs);
		if (notifTransaction.sendOK == false)
			return false;

		if (dataBaseController.changeSendConfigFlagAndStatus("sp_selrador_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
			return true;

		return true;
	}//End editDeviceTrackingProperties----------------------------------------

	public boolean editDeviceSpeedAlertProperties(int idDevice,int enabled, int maxSpeed, GV300SpeedAlertConfig speedAlertConfig, int speedToShow, String unitsToShow)
	{
		GV300DeviceInfo  deviceInfo;
		deviceInfo = null;
		deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);

		speedAlertConfig.maxSpeed = maxSpeed;
		speedAlertConfig.enabled = enabled;

		if (deviceInfo == null)
			return false;

		//Put the supplied data
		boolean result = modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitsToShow);
		if(result == false){
			return false;
		}

		if (speedAlertConfig == null)
			return false;

		if(dataBaseController.putNeedConfigFlag("sp_selrador_functions_speed", idDevice) == false)
			return false;

		TransactionInfo notifTransaction;

		notifTransaction = null;
		notifTransaction = this.sendConfigSpeedRequestToDevice(speedAlertConfig,deviceInfo);
		if (notifTransaction.sendOK == false)
			return false;

		if (dataBaseController.changeSendConfigFlagAndStatus("sp_selrador_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
			return true;

		return true;
	}//End editDeviceSpeedAlertProperties----------------------------------------

	public Integer getSpeedInKMH(int value, String unitsToShow)
	{
		try{
			if(unitsToShow.equals("km/h")){
				return value;
			}
			else if(unitsToShow.equals("mph")){
				Double kmh = 1.609344 * ((double) value);
				return Math.round(kmh.floatValue());
			}
			return null;
		}
		catch(Exception e){
			return null;
		}
	}

	public boolean editDeviceIgnitionProperties(int idDevice, int enabled)
	{
		GV300DeviceInfo deviceInfo;
		deviceInfo = null;
		deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;

		//Put the supplied data
		if(modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled) == false)
			return false;

		GV300IgnitionSensorConfig ignitionConfig;
		ignitionConfig = null;
		ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
		if (ignitionConfig == null)
			return false;

		if(dataBaseController.putNeedConfigFlag("sp_selrador_functions_ignition", idDevice) == false)
			return false;

		TransactionInfo notifTransaction;
		notifTransaction = null;
		notifTransaction = this.sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		if (notifTransaction.sendOK == false)
			return false;

		if (dataBaseController.changeSendConfigFlagAndStatus("sp_selrador_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
			return true;

		return true;
	}//End editDeviceIgnitionProperties---------------------------------------

	public boolean editDeviceMotorDisableConfig(int idDevice, int enabled, String username)
	{
		boolean ok;
		ok =  validateAndConnectToResultsDB();
		if (!ok){
			//Couldn't connect to results DB. This may imply serious problems
			return false;
		}

		long now = System.currentTimeMillis();

		GV300DeviceInfo deviceInfo;
		deviceInfo = null;
		deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null)
			return false;

		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);

		//Put the supplied data
		if(modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled) == false)
			return false;

		GV300MotorDisableConfig motorDisableConfig;
		motorDisableConfig = null;
		motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);

		if (motorDisableConfig == null)
			return false;

		TransactionInfo notifTransaction;
		notifTransaction = null;
		notifTransaction = this.sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		if (notifTransaction.sendOK == false){
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice,
					motorDisableConfig.enabled, "NOT SENT",
					now, nowInText, 0L, "", username);
			return false;
		}
		else{
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice,
					motorDisableConfig.enabled, "SENT",
					now, nowInText, 0L, "", username);
		}
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_selrador_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
			return true;

		return true;
	}//End editDeviceMotorDisableConfig----------------------------------------

	public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber, int outputValue)
	{
		boolean ok;
		ok =  validateAndConnectToResultsDB();
		if (!ok){
			//Couldn't connect to results DB. This may imply serious problems
			return false;
		}

		long now = System.currentTimeMillis();

		GV300DeviceInfo deviceInfo;
		deviceInfo = null;
		deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null)
			return false;

		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);

		//Put the supplied data
		if(modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "NOT SENT", 0L, 0L, 0L) == false)
			return false;

		GV300DigitalOutputConfig outputConfig;
		outputConfig = null;
		outputConfig = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);

		if (outputConfig == null)
			return false;

		String valueName = "";
		if(outputConfig.currentValue == 0){
			valueName = outputConfig.value0Name;
		}
		else{
			valueName = outputConfig.value1Name;
		}

		TransactionInfo notifTransaction;
		notifTransaction = null;
		notifTransaction = this.sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);
		if (notifTransaction.sendOK == false){
			resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId),
					deviceInfo.idDevice,
					outputConfig.outputNumber,
					outputConfig.currentValue, valueName,
					"NOT SENT",
					now, nowInText, 0L, "");
			return false;
		}
		else{
			long transactionId = Long.parseLong(notifTransaction.transactionId);
			resultsDB.insertDigitalOutputCommandInfo(transactionId,
					deviceInfo.idDevice,
					outputConfig.outputNumber,
					outputConfig.currentValue, valueName,
					"SENT",
					now, nowInText, 0L , "");
			// we update the status in digital output config with the data of transaction.
			if(modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "SENT", transactionId, notifTransaction.sendTime, 0L) == false)
				return true; // we do not return false because the transaction was OK!
		}
		return true;
	}//End editDeviceDigitalOutputConfig----------------------------------------

	public boolean editDeviceStartStopProperties(int idDevice, GV300StartStopConfig config)
	{
		GV300DeviceInfo deviceInfo;
		deviceInfo = null;
		deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;

		//Put the supplied data
		if(modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time) == false)
			return false;

		if(dataBaseController.putNeedConfigFlag("sp_selrador_functions_start_stop", idDevice) == false)
			return false;

		TransactionInfo notifTransaction;
		notifTransaction = null;
		notifTransaction = this.sendConfigStartStopRequestToDevice(config, deviceInfo);
		if (notifTransaction.sendOK == false)
			return false;

		if (dataBaseController.changeSendConfigFlagAndStatus("sp_selrador_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
			return true;

		return true;
	}//End editDeviceStartStopProperties--------------------------------------

	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
	{
		GV300DeviceInfo deviceInfo;
		deviceInfo = null;
		deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;

		//Put the supplied data
		if(modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance) == false)
			return false;

		if(dataBaseController.putNeedConfigFlag("sp_selrador_functions_distance_meter", idDevice) == false){
			return true;
		}

		return true;
	}//End setDeviceDistanceMeterOffset-------------------------------------------

	@Override
	public StringBuffer getXMLResultPointsWithinInterval(final int deviceId, final long startTime, final long endTime)
	{
		try{
			StringBuffer xml;
			xml = new StringBuffer();
			Vector points;
			points = this.getResultPointsWithinInterval(deviceId, startTime, endTime);

			for(int i = 0; i < points.size(); i++){
				try{
					GV300ResultPoint result;
					result = (GV300ResultPoint)(GV300ResultPoint) points.elementAt(i);
					StringBuffer resultXML;
					resultXML = getXMLResultPointInfo(result);
					if(resultXML != null)
						xml.append(resultXML);
				}
				catch(Exception e){}
			}
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}//End getXMLResultPointsWithinInterval-----------------------------------

	public StringBuffer getXMLResultPointInfo(GV300ResultPoint result)
	{
		try{
			StringBuffer xml;
			xml = new StringBuffer();

			xml.append("<PositionResult>");
			xml.append("<IdResult>"     + result.resultId + "</IdResult>");
			xml.append("<IdDevice>"     + result.deviceId + "</IdDevice>");

			xml.append("<Latitude><![CDATA["  + result.latitude.toString() + "]]></Latitude>");
			xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");

			xml.append("<Time>" + result.time + "</Time>");
			xml.append("<LocationType>" + result.locationType + "</LocationType>");
			xml.append("<CellId><![CDATA["      + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
			xml.append("<HasCellPosition>0</HasCellPosition>");

			xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");

			xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
			xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");

			xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");

			xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
			xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
			xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
			xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
			xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
			xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
			xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
			xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");


			// Analog 1.
			xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
			if(result.hasAnalog1 == true){
				xml.append("<Analog1><![CDATA["    + result.analog1       + "]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1    + "]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
			}

			// Analog 2.
			xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
			if(result.hasAnalog2 == true){
				xml.append("<Analog2><![CDATA["    + result.analog2       + "]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2    + "]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
			}

			// Digital 1.
			xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
			if(result.hasDigital1 == true){
				xml.append("<Digital1><![CDATA["    + result.digital1       + "]]></Digital1>");
				xml.append("<CatDigital1><![CDATA[" + result.catDigital1    + "]]></CatDigital1>");
				xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");
			}

			// Digital 2.
			xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
			if(result.hasDigital2 == true){
				xml.append("<Digital2><![CDATA["    + result.digital2       + "]]></Digital2>");
				xml.append("<CatDigital2><![CDATA[" + result.catDigital2    + "]]></CatDigital2>");
				xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");
			}

			xml.append("</PositionResult>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}//End getXMLResultPointInfo----------------------------------------------

}//End class
