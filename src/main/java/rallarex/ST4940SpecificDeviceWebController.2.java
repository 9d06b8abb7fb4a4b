package rallarex;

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

/**
 * DE ACA SALEN LOS XML'S CON LAS NOTIFICACIONES PARA EL ST4940;
 *
 */

public class ST4940SpecificDeviceWebController extends GenericDeviceWebController
{
	/***********************************************************************************************
	 *                                    BASIC CONFIGURATIONS
	 **********************************************************************************************/
	public ST4940DBMethods modelDBMethods;
	public ST4940DBMethods_Results resultsDB;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(ST4940SpecificDeviceWebController.class);


	/**
	 * Ante un pedido de todas las notificaciones para un dispositivo, retorna el xml de configuracion de todas ellas.
	 */
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId)
	{
		
		
		try
		{
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
			
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
			StringBuffer aux = null;

			
			if(privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif)
			{
				xml.append("<Basic>");
				aux = getXMLAllNotificationsConfig(idDevice,userCompleteInfo.userId);
				if(aux!=null)
					xml.append(aux);
				xml.append("</Basic>");

				xml.append("<DigitalInputs>");
				aux = getXMLAllDigitalInputNotificationsConfig(idDevice,userCompleteInfo.userId);
				if(aux!=null)
					xml.append(aux);
				xml.append("</DigitalInputs>");
				
				xml.append("<AnalogInputs>");
				aux = getXMLAllAnalogInputNotificationsConfig(idDevice,userCompleteInfo.userId);
				if(aux!=null)
					xml.append(aux);
				xml.append("</AnalogInputs>");
				
				// EVENT REMINDER
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));	
			}
			if(privileges.configDistanceNotif)
			{		
				xml.append("<Distance>");
				
				xml.append("<Partial>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice,userId,"PARTIAL");
				if(aux!=null)
					xml.append(aux);
				xml.append("</Partial>");
				
				xml.append("<Total>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice,userId,"TOTAL");
				if(aux!=null)
					xml.append(aux);
				xml.append("</Total>");
				
				xml.append("</Distance>");
				
			}
			if(privileges.configZoneNotif)
			{
				xml.append("<Zones>");
				aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice,userId);
				if(aux!=null)
					xml.append(aux);
				xml.append("</Zones>");
		
				xml.append("<Routes>");
				aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice,userId);
				if(aux!=null)
					xml.append(aux);
				xml.append("</Routes>");
			}

			xml.append("</DeviceNotitications>");

			return xml;
		
			
		}catch(Exception e){
			logger.error("Exception", e);
		}
		
		return null;
	}


	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetIgnitionAlarmConfig(idDevice).toString();

		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice)
	{
		try
		{
			ST4940IgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			
			if(config==null)
			{
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			
			return makeXMLIgnitionAlarmConfig(config);

		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	public StringBuffer makeXMLIgnitionAlarmConfig(ST4940IgnitionSensorConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");

			xml.append("</IgnitionAlarmConfig>");

			return xml;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	
	
	/**
	 * Le mando la hora en UTC en formato millis (long) y un offset que indica en que offset quiero la hora, por ejemplo -6 para hora centro.
	 * Devuelvo la hora propiamente formateada
	 */
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours)
	{
		try 
		{
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);
			
			/* ACA TENGO QUE SACAR EL TIMEZONE NORMAL DEL TIMEZONE QUE NECESITO PASARLE  */
			String timeZone = "";
			if(offsetInHours<0)
				timeZone += "-";
			else
				timeZone += "+";

			offsetInHours =  Math.abs(offsetInHours);

			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone += hoursInt;

			int minutesInt = new Double((offsetInHours-Math.floor(offsetInHours)) * 60).intValue();

			if(minutesInt==0)
				timeZone += ":00";
			else
				timeZone += ":"+minutesInt;

			
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			
			String timeZoneId = time.getTimeZone().getID();  
			int day = time.get(Calendar.DAY_OF_MONTH);
			int month = time.get(Calendar.MONTH) + 1;
			int year = time.get(Calendar.YEAR);
			 
			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);

			String minutesString = "";
			if(minutes.intValue()>=10) // un tema con los horarios, si minutes=1, me queda 12:1   en lugar de 12:01
				minutesString = minutes.toString();
			else
				minutesString = "0"+minutes;

			String secondsString = "";
			if(seconds.intValue()>=10) // lo mismo para los segundos
				secondsString = seconds.toString();
			else
				secondsString = "0"+seconds;

			String fullText = hour+":"+minutesString+":"+secondsString+" "+day+"/"+month+"/"+year+" "+timeZoneId+" DD/MM/AA";
			logger.debug(fullText);
			return fullText;
		}
		catch(Exception e) 
		{
			return "null";
		}
	}
	
	
	
	public String getXMLGetMotorDisableConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetMotorDisableConfig(idDevice).toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}	
	
	public String getXMLGetDigitalOutputConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			
			return getXMLGetDigitalOutputConfig(idDevice,outputNumber).toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetDigitalOutputConfig(int idDevice,int outputNumber)
	{
		try
		{
			ST4940DigitalOutputConfig config = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
			
			if(config==null)
				return null;
			
			return makeXMLDigitalOutputConfig(config,false);
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice)
	{
		try
		{
			ST4940MotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			String lastCommandTimeString = "";
			if(config.lastSentCommandTimeMillis!=0)
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			
			config.setStringLastCommand(lastCommandTimeString);
			
			if(config==null)
			{
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			return makeXMLMotorDisableConfig(config);
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer makeXMLMotorDisableConfig(ST4940MotorDisableConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");

			xml.append("<LastCommandStatus><![CDATA["+config.statusOfLastCommand+"]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");

			xml.append("</MotorDisableConfig>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request) 
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));	
			
			long month_milis = 30L * 86400 * 1000;   // 2.592.000.000
			long compareTime = System.currentTimeMillis() - month_milis;
			
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
			
			for(int i=0;i<history.size();i++)
			{
				try
				{
					ST4940MotorDisableConfig info = (ST4940MotorDisableConfig)history.elementAt(i);
					StringBuffer aux = getMotorConfigXML(info);
					if(aux!=null)
						xml.append(aux);
				}
				catch(Exception e){}
			}
			
			xml.append("</IgnitionCommandsHistory>");
			
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	public String getXMLGetDigitalOutputsHistory(HttpServletRequest request) 
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));	
			
			long month_milis = 30L * 86400 * 1000;   // 2.592.000.000
			long compareTime = System.currentTimeMillis() - month_milis;
			
			Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
						
			return makeXMLHistoryDigitalOutputs(history).toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request) 
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));	
			
			long week_milis = 7 * 86400 * 1000;   // 604800000
			long compareTime = System.currentTimeMillis() - week_milis;
			
			ST4940DeviceInfo deviceInfo = modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);
			
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			
			for(int i=0;i<history.size();i++)
			{
				try
				{
					ST4940ConnectionHealth info = (ST4940ConnectionHealth)history.elementAt(i);
					StringBuffer aux = getConnectionHealthXML(info,deviceInfo);
					if(aux!=null)
						xml.append(aux);
				}
				catch(Exception e){}
			}
			
			xml.append("</ConnectionHealthHistory>");
			
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	
	
	
	
	public StringBuffer getMotorConfigXML(ST4940MotorDisableConfig config)
	{
		try
		{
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
		} catch (Exception e)
		{
			e.printStackTrace();
			return null; 
		}
	}
	
	public StringBuffer getConnectionHealthXML(ST4940ConnectionHealth info, ST4940DeviceInfo deviceInfo)
	{
		
		try
		{
			String timeDate = "";
			if(info.time_millis>0)
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");

			xml.append("<Status><![CDATA["+info.status+"]]></Status>");
			xml.append("<TimeInText><![CDATA["+timeDate+"]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis>");

			xml.append("</ConnectionHealthStatus>");

			return xml;
			
		} catch (Exception e)
		{ 
			e.printStackTrace();
			return null; 
		}
	}
	
	
	
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetMovementAlarmConfig(idDevice).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice)
	{
		try
		{
			ST4940MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			
			if(config==null)
				return null;
			
			return makeXMLMovementAlarmConfig(config);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	public StringBuffer makeXMLMovementAlarmConfig(ST4940MoveAlarmConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Distance>"+config.distance+"</Distance>");
			xml.append("<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>");
			
			xml.append("</MovementAlarmConfig>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	
	
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetStartStopConfig(idDevice).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetStartStopConfig(int idDevice)
	{
		try
		{
			ST4940StartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			
			if(config==null)
				return null;
			
			return makeXMLLongStopConfig(config);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	public StringBuffer makeXMLLongStopConfig(ST4940StartStopConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");

			xml.append("<Enabled>"+config.long_stop_enabled+"</Enabled>");
			xml.append("<LongStop>"+config.long_stop_time+"</LongStop>");
			
			xml.append("</LongStopAlarmConfig>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	
	
	
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetDistanceMeterConfig(idDevice).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice)
	{
		try
		{
			ST4940DistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			
			if(config==null)
				return null;
			
			return makeXMLDistanceMeterConfig(config);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	public StringBuffer makeXMLDistanceMeterConfig(ST4940DistanceMeterInfo config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");

			xml.append("<TotalDistance>"+config.totalDistance+"</TotalDistance>");
			
			xml.append("</DistanceMeterConfig>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	

	public String getXMLGetCallConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetCallConfig(idDevice).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetCallConfig(int idDevice)
	{
		try
		{
			ST4940CallConfig config = modelDBMethods.getCallConfig(idDevice);
			
			if(config==null)
				return null;
			
			return makeXMLCallConfig(config);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	public StringBuffer makeXMLCallConfig(ST4940CallConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<CallConfig>");
			
			//XMLDOMTagFormat:  <Enabled>1</Enabled>,0
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");

			
			xml.append("</CallConfig>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	
	
	
	
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice)
	{
		try
		{
			ST4940AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			
			if(config==null)
				return null;
			
			return makeXMLAutoAnswerCallConfig(config);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	public StringBuffer makeXMLAutoAnswerCallConfig(ST4940AutoAnswerCallConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			
			//XMLDOMTagFormat:  <Enabled>1</Enabled>,0
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			int mode = 0;
			if(config.numberOfRings>1) mode = 1;
			//XMLDOMTagFormat:  <Mode>0</Mode>
			xml.append("<Mode>"+mode+"</Mode>");
			
			xml.append("</AutoAnswerCallConfig>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	
	
	
	
	
	
	
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLSpeedAlertConfig(idDevice).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLSpeedAlertConfig(int idDevice)
	{
		try
		{
			ST4940SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			
			if(config==null)
				return null;
			
			StringBuffer xml = makeXMLSpeedAlertConfig(config);
			
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	
	public StringBuffer makeXMLSpeedAlertConfig(ST4940SpeedAlertConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			
			//XMLDOMTagFormat:  <Enabled>1</Enabled>,0
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("<Speed><![CDATA["+config.maxSpeed+"]]></Speed>");

			xml.append("<SpeedToShow><![CDATA["+config.speedToShow+"]]></SpeedToShow>");

			xml.append("<UnitsToShow><![CDATA["+config.unitsToShow+"]]></UnitsToShow>");

			xml.append("</SpeedAlertConfig>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	
	
	
	
	
	
	public String getXMLGetTrackingConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetTrackingConfig(idDevice).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetTrackingConfig(int idDevice)
	{
		try
		{
			ST4940TrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			
			if(config==null)
				return null;
			
			return makeXMLTrackingConfig(config);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	public StringBuffer makeXMLTrackingConfig(ST4940TrackingConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			
			//XMLDOMTagFormat:  <Enabled>1</Enabled>,0
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("</TrackingConfig>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	
	
	
	
	
}
