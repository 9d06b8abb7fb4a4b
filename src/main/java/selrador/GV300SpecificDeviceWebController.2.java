package selrador;

import branevio.DeviceInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.UserAccountPrivileges;

import garnetro.GarneTroAppController;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class GV300SpecificDeviceWebController extends GenericDeviceWebController {
	public GV300DBMethods modelDBMethods;
	public GV300DBMethods_Results resultsDB;
	GarneTroAppController appManager;

	Logger logger = Logger.getLogger(GV300SpecificDeviceWebController.class);
	
	/**
	 * Obtiene todas las notificaciones del dispositivo.
	 * @param idDevice
	 * @param userId
	 * @return
	 */
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId){
		try{
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");

			StringBuffer aux = null;

			if(privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif){
				xml.append("<Basic>");
				aux = getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux != null)	xml.append(aux);
				xml.append("</Basic>");
				
				xml.append("<DigitalInputs>");
				aux = getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux != null) xml.append(aux);
				xml.append("</DigitalInputs>");

				xml.append("<AnalogInputs>");
				aux = getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux != null) xml.append(aux);
				xml.append("</AnalogInputs>");

				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));

			}

			if(privileges.configDistanceNotif){
				xml.append("<Distance>");

				xml.append("<Partial>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
				if(aux != null) xml.append(aux);
				xml.append("</Partial>");

				xml.append("<Total>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");
				if(aux != null) xml.append(aux);
				xml.append("</Total>");

				xml.append("</Distance>");
			}
			if(privileges.configZoneNotif){
				xml.append("<Zones>");
				aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);

				if(aux != null) xml.append(aux);
				xml.append("</Zones>");

				xml.append("<Routes>");
				aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
				if(aux != null) xml.append(aux);
				xml.append("</Routes>");

			}
			xml.append("</DeviceNotitications>");

			return xml;

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Obtener el la configuracion de la alarma por apagado del motor
	 * @param req
	 * @return
	 */
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest req){
		try{
			int idDevice = Integer.parseInt(req.getParameter("deviceId"));
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Obtiene la configuracion actual de la alarma por apagado de motor.
	 * @param idDevice
	 * @return
	 */
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice){
		try{
			GV300IgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);

			if(config == null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}

			return makeXMLIgnitionAlarmConfig(config);

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Produce los datos de la alarma por apagado de motor en formato XML.
	 * @param config
	 * @return
	 */
	public StringBuffer makeXMLIgnitionAlarmConfig(GV300IgnitionSensorConfig config){
		try{
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("</IgnitionAlarmConfig>");
			return xml;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Hace la conversion de millis en el tiempo UTC a un string con la hora adaptada a una zona horaria dada.
	 * @param timeInMillisUTC
	 * @param offsetInHours
	 * @return
	 */
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC,Float offsetInHours){
		try{
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);

			String timeZone = "";
			if(offsetInHours <0){
				timeZone+="-";
			} else {
				timeZone+="+";
			}
			offsetInHours = Math.abs(offsetInHours);
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone+= hoursInt;

			int  minutesInt = new Double((offsetInHours-Math.floor(offsetInHours))*60).intValue();

			if(minutesInt == 0){
				timeZone+=":00";
			}else{
				timeZone+=":"+minutesInt;
			}

			 time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));

			 String timeZoneId = time.getTimeZone().getID();

			int day = time.get(Calendar.DAY_OF_MONTH);
			int month = time.get(Calendar.MONTH)+1;
			int year = time.get(Calendar.YEAR);
			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);

			String minutesString = "";
			if(minutes >=10){
				minutesString = minutes.toString();
			} else {
				minutesString = "0"+minutes;
			}
			String secondsString = "";
			if(seconds >= 10){
				secondsString = seconds.toString();
			} else {
				secondsString = "0"+seconds;
			}

			String fullText = hour+":"+minutesString+":"+secondsString+" "+day+"/"+month+"/"+year+" "+timeZoneId+" DD/MM/AA";

			logger.debug(fullText);

			return fullText;

		} catch(Exception e){
			return "null";
		}
	}

	//Para el apagado del motor

	/**
	 * Hace el get del apagado del motor o inmovilizador
	 * @param req
	 * @return
	 */
	public String getXMLGetMotorDisableConfig(HttpServletRequest req){
		try{
			int idDevice = Integer.parseInt(req.getParameter("deviceId"));
			return getXMLGetMotorDisableConfig(idDevice).toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	//DIGITAL OUTPUTS
	/**
	 * Hace el get de la configuracion del digital output especificado
	 * @param req
	 * @return
	 */
	public String getXMLGetDigitalOutputConfig(HttpServletRequest req){
		try{
			int idDevice = Integer.parseInt(req.getParameter("deviceId"));
			int outputNumber = Integer.parseInt(req.getParameter("outputNumber"));

			return getXMLGetDigitalOutputConfig(idDevice,outputNumber).toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Muestra la configuracion del apagado de motor o inmovilizador en formato XML
	 * @param idDevice
	 * @return
	 */
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice){
		try{
			GV300MotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);

			if(config == null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}

			//Se hace la conversion de millis a string en el modo de hora del reloj del dispositivo
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);

			String lastCommandTimeString = "";
			if(config.lastSentCommandTimeMillis!=0){
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			}

			config.setStringLastCommand(lastCommandTimeString);

			return makeXMLMotorDisableConfig(config);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Produce en formato XML la configuracion del apagado del motor.
	 * @param config
	 * @return
	 */
	public StringBuffer makeXMLMotorDisableConfig(GV300MotorDisableConfig config){
		try{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<LastCommandStatus><![CDATA["+config.statusOfLastCommand+"]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			xml.append("</MotorDisableConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Produce en formato XML la configuracion del digital output dado
	 * @param idDevice
	 * @param outputNumber
	 * @return
	 */
	public StringBuffer getXMLGetDigitalOutputConfig(int idDevice, int outputNumber){
		try{
			GV300DigitalOutputConfig config = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);

			if(config == null){
				return null;
			}

			return makeXMLDigitalOutputConfig(config,false);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/* Para historicos*/
	/**
	 * Muestra el historico de comandos enviados al dispositivo de apagado de motor o inmovilizador.
	 * @param req
	 * @return
	 */
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest req){
		try{
			//SE ESTABLECE LA CONCXION CON LA BASE DE RESULTADOS
			if(!validateAndConnectToResultsDB())	return null;

			int idDevice = Integer.parseInt(req.getParameter("deviceId"));

			//DE MOMENTO SE MANDA UN MONTH
			long compareTime = System.currentTimeMillis() - 30L * 24L * 60L * 60L * 1000L;

			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);

			logger.debug(compareTime);

			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");

			for(int i = 0 ; i < history.size() ; i ++) {
				try{
					GV300MotorDisableConfig info = (GV300MotorDisableConfig) history.elementAt(i);
					StringBuffer aux = getMotorConfigXML(info);
					if(aux != null)	xml.append(aux);
				}catch(Exception e3){ }
			}

			xml.append("</IgnitionCommandsHistory>");

			return xml.toString();

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Muestra el historico de digital outputs en formato XML.
	 * @param req
	 * @return
	 */
	public String getXMLGetDigitalOutputsHistory(HttpServletRequest req){
		try{
			//SE ESTABLECE LA CONCXION CON LA BASE DE RESULTADOS
			if(!validateAndConnectToResultsDB())	return null;

			int idDevice = Integer.parseInt(req.getParameter("deviceId"));

			//DE MOMENTO SE MANDA UN MONTH
			long compareTime = System.currentTimeMillis() - 30L * 24L * 60L * 60L * 1000L;
			Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);

			logger.debug(compareTime);

			return makeXMLHistoryDigitalOutputs(history).toString();

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Despliega el historico de conectividad del dispositivo.
	 * @param req
	 * @return
	 */
	public String getXMLGetConnectionHealthHistory(HttpServletRequest req){
		try{
			//SE ESTABLECE LA CONCXION CON LA BASE DE RESULTADOS
			if(!validateAndConnectToResultsDB())	return null;

			int idDevice = Integer.parseInt(req.getParameter("deviceId"));

			//DE MOMENTO SE MANDA UNA SEMANA
			long compareTime = System.currentTimeMillis() - 7L * 24L * 60L * 60L * 1000L;

			GV300DeviceInfo deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);

			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);

			logger.debug(compareTime);

			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");

			for(int i = 0 ; i < history.size() ; i ++) {
				try{
					GV300ConnectionHealth info = (GV300ConnectionHealth) history.elementAt(i);

					StringBuffer aux = getConnectionHealthXML(info,deviceInfo);

					if(aux != null)	xml.append(aux);
				}catch(Exception e3){ }
			}

			xml.append("</ConnectionHealthHistory>");

			return xml.toString();

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Muestra el estatus de cada elemento del historico de comandos.
	 * @param config
	 * @return
	 */
	public StringBuffer getMotorConfigXML(GV300MotorDisableConfig config){
		try{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<LastCommandStatus><![CDATA["+config.statusString+"]]></LastCommandStatus>");

			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			xml.append("<ReceiveTimeInMillis><![CDATA["+config.receiveTimeMillis+"]]></ReceiveTimeInMillis>");
			xml.append("<ReceiveTimeInText><![CDATA["+config.receiveTimeString+"]]></ReceiveTimeInText>");
			xml.append("<Username><![CDATA["+config.username+"]]></Username>");


			xml.append("</MotorDisableConfig>");
			return xml;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Metodos funciona igual al anterior solo que para la conexion.
	 * @param info
	 * @param deviceInfo
	 * @return
	 */
	public StringBuffer getConnectionHealthXML(GV300ConnectionHealth info,GV300DeviceInfo deviceInfo){
		try{

			//Se hace el calculo del tiempo humano
			String timeDate = "";
			if(info.time_millis > 0){
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			}

			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");

			xml.append("<Status><![CDATA["+info.status+"]]></Status>");
			xml.append("<TimeInText><![CDATA["+timeDate+"]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis>");

			xml.append("</ConnectionHealthStatus>");
			return xml;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	//Para la alarma por movimiento
	public String getXMLGetMovementAlarmConfig(HttpServletRequest req){
		try{
			int idDevice = Integer.parseInt(req.getParameter("deviceId"));
			return getXMLGetMovementAlarmConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice){
		try{
			GV300MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);

			if(config == null){
				return null;
			}

			return makeXMLMovementAlarmConfig(config);

		}catch(Exception e){
			return null;
		}
	}


	public StringBuffer makeXMLMovementAlarmConfig(GV300MoveAlarmConfig config){
		try{
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Distance>"+config.distance+"</Distance>");
			xml.append("<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>");

			xml.append("</MovementAlarmConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest req){
		try{
			int idDevice = Integer.parseInt(req.getParameter("deviceId"));
			return getXMLGetStartStopConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	public StringBuffer getXMLGetStartStopConfig(int idDevice){
		try{
			GV300StartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);

			if(config == null){
				return null;
			}

			return makeXMLLongStopConfig(config);

		}catch(Exception e){
			return null;
		}
	}

	public StringBuffer makeXMLLongStopConfig(GV300StartStopConfig config){
		try{
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");

			xml.append("<Enabled>"+config.long_stop_enabled+"</Enabled>");
			xml.append("<LongStop>"+config.long_stop_time+"</LongStop>");

			xml.append("</LongStopAlarmConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	//Para el odometro
	public String getXMLGetDistanceMeterConfig(HttpServletRequest req){
		try{
			int idDevice = Integer.parseInt(req.getParameter("deviceId"));
			return getXMLGetDistanceMeterConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice){
		try{
			GV300DistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);

			if(config == null){
				return null;
			}

			return makeXMLDistanceMeterConfig(config);

		}catch(Exception e){
			return null;
		}
	}

	public StringBuffer makeXMLDistanceMeterConfig(GV300DistanceMeterInfo config){
		try{
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");

			xml.append("<TotalDistance>"+config.totalDistance+"</TotalDistance>");

			xml.append("</DistanceMeterConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	//Para el Call
	public String getXMLGetCallConfig(HttpServletRequest req){
		try{
			int idDevice = Integer.parseInt(req.getParameter("deviceId"));
			return getXMLGetCallConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}

	public StringBuffer getXMLGetCallConfig(int idDevice){
		try{
			GV300CallConfig config = modelDBMethods.getCallConfig(idDevice);

			if(config == null){
				return null;
			}

			return makeXMLCallConfig(config);

		}catch(Exception e){
			return null;
		}
	}

	public StringBuffer makeXMLCallConfig(GV300CallConfig config){
		try{
			StringBuffer xml = new StringBuffer("<CallConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");

			xml.append("</CallConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	//Para el Answer Call
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest req){
		try{
			int idDevice = Integer.parseInt(req.getParameter("deviceId"));
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice){
		try{
			GV300AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);

			if(config == null){
				return null;
			}

			return makeXMLAutoAnswerCallConfig(config);

		}catch(Exception e){
			return null;
		}
	}

	public StringBuffer makeXMLAutoAnswerCallConfig(GV300AutoAnswerCallConfig config){
		try{
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");

			xml.append("</AutoAnswerCallConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	//Para alerta por velocidad
	public String getXMLGetSpeedAlertConfig(HttpServletRequest req){
		try{
			int idDevice = Integer.parseInt(req.getParameter("deviceId"));
			return getXMLSpeedAlertConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	public StringBuffer getXMLSpeedAlertConfig(int idDevice){
		try{
			GV300SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);

			if(config == null){
				return null;
			}


			StringBuffer xml = makeXMLSpeedAlertConfig(config);

			return xml;

		}catch(Exception e){
			return null;
		}
	}

	public StringBuffer makeXMLSpeedAlertConfig(GV300SpeedAlertConfig config){
		try{
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Speed><![CDATA["+config.maxSpeed+"]]></Speed>");
			xml.append("<SpeedToShow><![CDATA["+config.speedToShow+"]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA["+config.unitsToShow+"]]></UnitsToShow>");


			xml.append("</SpeedAlertConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	//Para alerta por tracking
	public String getXMLGetTrackingConfig(HttpServletRequest req){
		try{
			int idDevice = Integer.parseInt(req.getParameter("deviceId"));
			return getXMLGetTrackingConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	public StringBuffer getXMLGetTrackingConfig(int idDevice){
		try{
			GV300TrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);

			if(config == null){
				return null;
			}

			return makeXMLTrackingConfig(config);

		}catch(Exception e){
			return null;
		}
	}
	public StringBuffer makeXMLTrackingConfig(GV300TrackingConfig config){
		try{
			StringBuffer xml = new StringBuffer("<TrackingConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");

			xml.append("</TrackingConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}
}
