package micron.at;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class ATSpecificDeviceWebController extends GenericDeviceWebController {

	public ATDBMethods modelDBMethods;
	public ATDBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;

	Logger logger = Logger.getLogger(ATSpecificDeviceWebController.class);

	public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled,
			int maxSpeed, ATSpeedAlertConfig speedAlertConfig,
			int speedToShow, String unitToShow, ATConfig config) {

		//Obtengo la información de comunicaciones del dispositivo.
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);

		//Cargo en speedAlertConfig los valores recibidos.
		speedAlertConfig.maxSpeed = maxSpeed;
		speedAlertConfig.enabled = enabled;
		speedAlertConfig.gpsMode = 1;
		if (speedAlertConfig.enabled == 1) {
			speedAlertConfig.gpsMode = 0;
		}

		//Valido que se pudo obtener el equipo previamente.
		if (deviceInfo == null) {
			return false;
		}

		//Guardar los datos de configuración en la BD de configuración.
		if (modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow) == false)
		{
			return false;
		}	

		if (speedAlertConfig == null) {
			return false;
		}

		//Guardar la marca CONFIG necesaria para ENVIAR la actualización de la configuración.
		if (dataBaseController.putNeedConfigFlag("sp_micron_at_functions_speed", idDevice) == false) {
			return false;
		}

		//Enviar al equipo la orden de realizar un CONFIG.
		TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo, config);

		//Tratamiento de error del envío de configuración al equipo
		if (notifTransaction.sendOK == false) {
			return false;
		}

		//Guardar en la BD de configuración los datos de envío de configuración.
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_speed", idDevice,
				1, notifTransaction.sendTime, notifTransaction.transactionId) == true)
		{
			return true;
		}
		else return true;
	}

	public Integer getSpeedInKMH(int value, String unitsToShow) {
		try{
			if(unitsToShow.equals("km/h")){
				return value;
			}else if(unitsToShow.equals("mph")){
				Double kmh = (value*1.609344);
				return Math.round(kmh.floatValue());
			}else{
				return null;
			}

		}catch(Exception e){
			return null;
		}


	}

	public boolean editDeviceIgnitionProperties(int idDevice, int enabled) {

		//Obtengo la información de comunicaciones del dispositivo.
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);

		//Valido que se pudo obtener el equipo previamente.
		if (deviceInfo == null) {
			return false;
		}

		//Guardar los datos de configuración en la BD de configuración.
		if (modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled) == false) {
			return false;
		}

		//Obtener configuración guardada para leer los datos de IgnitionAlarm.
		ATIgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);

		//Valido que se pudo obtener la configuración previamente.
		if (ignitionConfig == null) {
			return false;
		}

		//Guardar la marca CONFIG necesaria para ENVIAR la actualización de la configuración.
		if (dataBaseController.putNeedConfigFlag("sp_micron_at_functions_ignition", idDevice) == false) {
			return false;
		}

		//Enviar al equipo la orden de realizar un CONFIG.
		TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);

		//Tratamiento de error del envío de configuración al equipo
		if (notifTransaction.sendOK == false){
			return false;
		}

		//Guardar en la BD de configuración los datos de envío de configuración.
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_ignition", idDevice,
				1, notifTransaction.sendTime, notifTransaction.transactionId) == true)
		{
			return true;
		}
		else return true;
	}

	public boolean editDeviceMotorDisableConfig(int idDevice, int enabled) {

		if (this.validateAndConnectToResultsDB() == false) {
			return false;
		}

		//Obtener el instante en que se genera el pedido de envío de configuración.
		long now = System.currentTimeMillis();

		//Obtener la información de comunicaciones del dispositivo.
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);

		//Validar que el dispositivo se obtuvo correctamente de la BD de configuración.
		if (deviceInfo == null) {
			return false;
		}

		//Obtener el instante de creación en formato TEXTO.
		String nowInText = this.getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);

		//Almacenar en la BD de configuración la actualización del parámetro de configuración: MotorDisable.
		if (modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled) == false) {
			return false;
		}

		//Obtener configuración guardada para leer los datos de MotorDisable.
		ATMotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);

		//Valido que se pudo obtener la configuración previamente.
		if (motorDisableConfig == null) {
			return false;
		}

		//Mando el pedido de envío de la configuración al equipo.
		TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);

		//Tratamiento de error del envío de configuración al equipo
		if (notifTransaction.sendOK == false)
		{
			//Registrar el comando no enviado en la base de datos de resultados.
			this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0, "");

			//Devolver el error.
			return false;
		}

		//Registrar el comando enviado en la base de datos de resultados.
		this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0, "");

		//Guardar en la BD de configuración los datos de envío de configuración.
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_motor_disable", idDevice,
				1, notifTransaction.sendTime, notifTransaction.transactionId) == true)
		{
			return true;
		}
		else return true;
	}

	public boolean editDeviceStartStopProperties(int idDevice, ATStartStopConfig config) {

		//Obtengo la información de comunicaciones del dispositivo.
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);

		//Valido que se pudo obtener el equipo previamente.
		if (deviceInfo == null) {
			return false;
		}

		//Almacenar en la BD de configuración la actualización del parámetro de configuración: StartStop.
		if (modelDBMethods.editDeviceStartStopConfig(idDevice,
				config.mode,
				config.long_stop_enabled,
				config.long_stop_time) == false) {

			return false;
		}

		//Guardar la marca CONFIG necesaria para ENVIAR la actualización de la configuración.
		if (dataBaseController.putNeedConfigFlag("sp_micron_at_functions_start_stop", idDevice) == false) {
			return false;
		}

		//Enviar al equipo la orden de realizar un CONFIG.
		TransactionInfo notifTransaction = sendConfigStartStopRequestToDevice(config, deviceInfo);

		//Tratamiento de error del envío de configuración al equipo
		if (notifTransaction.sendOK == false) {
			return false;
		}

		//Guardar en la BD de configuración los datos de envío de configuración.
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_start_stop", idDevice,
				1, notifTransaction.sendTime, notifTransaction.transactionId) == true)
		{
			return true;
		}
		else return true;
	}

	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance) {

		//Obtengo la información de comunicaciones del dispositivo.
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);

		//Valido que se pudo obtener el equipo previamente.
		if (deviceInfo == null){
			return false;
		}

		//Escribir el cuentakilómetros actual a la base de datos de configuración.
		if (modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance) == true){

			//Guardar la marca CONFIG necesaria para ENVIAR la actualización de la configuración.
			if (dataBaseController.putNeedConfigFlag("sp_micron_at_functions_distance_meter", idDevice) == true){

				//Mandar el CONFIG al equipo.
				TransactionInfo odometerTransaction = this.sendOdoMeterRequestToDevice(deviceInfo);

				//Guardar en la BD de configuración los datos de envío de configuración.
				dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_distance_meter", idDevice,
						1, odometerTransaction.sendTime, odometerTransaction.transactionId);
			}
			return true;
		}
		return false;
	}

	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId,
			long startTime, long endTime) {

		try {
			//Creo el documento XML para devolver la lista de puntos.
			StringBuffer xml = new StringBuffer();
			//Preparo los datos antes de procesarlos.
			Vector points = this.getResultPointsWithinInterval(deviceId, startTime, endTime);

			//Recorro los puntos.
			for (int i=0; i<points.size(); i++)
			{
				try {
					//Creo el punto a partir del Vector.
					ATResultPoint result = (ATResultPoint)points.elementAt(i);

					StringBuffer resultXML = this.getXMLResultPointInfo(result);

					//Si pude obtener el XML.
					if (resultXML != null){
						//Agrego al documento resultante.
						xml.append(resultXML);
					}
				} catch (Exception e) { }
			}
			return xml;
		} catch (Exception e){ }

		return null;
	}

	public StringBuffer getXMLResultPointInfo (ATResultPoint result)
	{
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<PositionResult>");
			xml.append("<IdResult>"+result.resultId+"</IdResult>");
			xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
			xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
			xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
			xml.append("<Time>"+result.time+"</Time>");
			xml.append("<LocationType>"+result.locationType+"</LocationType>");
			xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
			xml.append("<HasCellPosition>0</HasCellPosition>");
			xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
			xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
			xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
			xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
			xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
			xml.append("<EventName><![CDATA["+this.getEventTypeName(result.eventType)+"]]></EventName>");
			xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
			xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
			xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
			xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
			xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
			xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");

			xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
			if (result.hasAnalog1){
				xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
			}

			xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
			if (result.hasAnalog2) {
				xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
			}

			xml.append("</PositionResult>");

			return xml;
		} catch (Exception e)
		{
			return null;
		}
	}

	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig (HttpServletRequest request, HttpSession session)
	{
		try{
			//Valido la conexión con la BD de resultados.
			if (this.validateAndConnectToResultsDB() == false) {
				return null;
			}
			//Leer información del usuario en sesión.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";

			//Leer los parametros de la request.
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));

			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));

			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime= startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;

				startTime+=":00";
				endTime+=":00";

				if(secondsStartTime >= secondsEndTime )
					overnight = true;
			}


			String status="active";

			//Guardar los datos de la nueva configuración en la BD de resultados.
			boolean result = resultsDB.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			//Guardé correctamente la nueva configuración.
			if (result == true)
				message = "OK";
			else
				message = "ERROR";

			xml.append ("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if (result == true) xml.append ("<OperationResult>true</OperationResult>");
			else xml.append ("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		} catch (Exception e){
			logger.error("Exception",e);
		}
		return null;
	}
	
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig (HttpServletRequest request, HttpSession session)
	{
		try{
			//Valido la conexión con la BD de resultados.
			if (this.validateAndConnectToResultsDB() == false) {
				return null;
			}
			//Leer información del usuario en sesión.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";

			//Leer los parametros de la request.
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));

			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));

			if(allTime == false){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime= startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;

				startTime+=":00";
				endTime+=":00";

				if(secondsStartTime >= secondsEndTime )
					overnight = true;
			}


			String status="active";

			//Guardar los datos de la nueva configuración en la BD de resultados.
			boolean result = resultsDB.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			//Guardé correctamente la nueva configuración.
			if (result == true)
				message = "OK";
			else
				message = "ERROR";

			xml.append ("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if (result == true) xml.append ("<OperationResult>true</OperationResult>");
			else xml.append ("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		} catch (Exception e){
			logger.error("Exception",e);
		}
		return null;
	}

	public String getXMLInsertNewDeviceEventNotificationConfig (HttpServletRequest request, HttpSession session)
	{
		try{

			//Leer información del usuario en sesión.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";

			//Leer los parametros de la request.
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";

			int days = Integer.parseInt(request.getParameter("days"));

			if(allTime == false){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime= startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;

				startTime+=":00";
				endTime+=":00";

				if(secondsStartTime >= secondsEndTime )
					overnight = true;
			}


			String status="active";

			//Guardar los datos de la nueva configuración en la BD de configuración.
			boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			//Guardé correctamente la nueva configuración.
			if (result == true)
				message = "OK";
			else
				message = "ERROR";

			xml.append ("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if (result == true) xml.append ("<OperationResult>true</OperationResult>");
			else xml.append ("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		} catch (Exception e){
			logger.error("Exception",e);
		}
		return null;
	}

	public String getXMLInsertNewDeviceOTHEREventNotificationConfig (HttpServletRequest request, HttpSession session){
		
		try{

			//Leer información del usuario en sesión.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";

			//Leer los parametros de la request.
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//El tipo llega como "origen:nombre".
			String type = request.getParameter("type");			
			String[] source_name = type.split(":");
			String source = source_name[0];
			String name = source_name[1];
			
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";

			int days = Integer.parseInt(request.getParameter("days"));

			if(allTime == false){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime= startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;

				startTime+=":00";
				endTime+=":00";

				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}


			String status="active";

			//Guardar los datos de la nueva configuración en la BD de configuración.
			boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			//Guardé correctamente la nueva configuración.
			if (result == true)
				message = "OK";
			else
				message = "ERROR";

			xml.append ("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if (result == true) xml.append ("<OperationResult>true</OperationResult>");
			else xml.append ("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			
			return xml.toString();
		} catch (Exception e){
			logger.error("Exception",e);
		}
		

		return null;
	}
}
