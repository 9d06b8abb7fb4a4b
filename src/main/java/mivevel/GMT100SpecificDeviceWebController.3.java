package mivevel;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GMT100SpecificDeviceWebController extends GenericDeviceWebController 
{
	public GMT100DBMethods modelDBMethods;
	public GMT100DBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;
	
	Logger logger= Logger.getLogger(GMT100SpecificDeviceWebController.class);


	//Properties Management Methods--------------------------------------------------------------
	//Call Configuration
	public boolean editDeviceCallProperties(int idDevice,int enabled,String phoneToCall) 
	{
		GMT100DeviceInfo deviceInfo=modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
		{
			return false;
		}
		if(modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall)==false)
		{
			return false;
		}
		GMT100CallConfig callConfig=modelDBMethods.getCallConfig(idDevice);
		if(callConfig==null)
		{
			return false;
		}
		if(dataBaseController.putNeedConfigFlag("sp_mivevel_functions_call", idDevice)==false)
		{
			return false;
		}
		TransactionInfo notifTransaction=sendConfigCallRequestToDevice(callConfig, deviceInfo);
		if(notifTransaction.sendOK==false)
		{
			return false;
		}
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_mivevel_functions_call", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
		{
			return true;
		}
		return true;
	}
	//Call Auto Answer Configuration
	public boolean editDeviceAutoAnswerCallProperties(int idDevice,int enabled,String phones,int mode) 
	{
		GMT100DeviceInfo deviceInfo=modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
		{
			return false;
		}
		int numberOfRings=0;
		if(mode==0)
		{
			numberOfRings=1;
		}else if(mode==1)
		{
			numberOfRings=3;
		}
		if(modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones,numberOfRings)==false)
		{
			return false;
		}
		GMT100AutoAnswerCallConfig callConfig=modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if(callConfig==null)
		{
			return false;
		}
		if(dataBaseController.putNeedConfigFlag("sp_mivevel_functions_autoanswercall", idDevice)==false)
		{
			return false;
		}
		TransactionInfo notifTransaction=sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		if(notifTransaction.sendOK==false)
		{
			return false;
		}
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_mivevel_functions_autoanswercall", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
		{
			return true;
		}
		return true;
	}
	//Tracking Configuration
	public boolean editDeviceTrackingProperties(int idDevice,GMT100TrackingConfig trackingConfig) 
	{
		GMT100DeviceInfo deviceInfo=modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
		{
			return false;
		}
		if(modelDBMethods.editTrackingConfig(idDevice,trackingConfig.enabled)==false)
		{
			return false;
		}
		if(trackingConfig==null)
		{
			return false;
		}
		if(dataBaseController.putNeedConfigFlag("sp_mivevel_functions_tracking", idDevice)==false)
		{
			return false;
		}
		TransactionInfo notifTransaction=sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo);
		if(notifTransaction.sendOK==false)
		{
			return false;
		}
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_mivevel_functions_tracking", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
		{
			return true;
		}
		return true;
	}
	//Speed Alarm	Configuration
	public boolean editDeviceSpeedAlertProperties(int idDevice,int enabled,int maxSpeed,GMT100SpeedAlertConfig speedAlertConfig,int speedToShow,String unitToShow) 
	{
		GMT100DeviceInfo deviceInfo=modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
		speedAlertConfig.maxSpeed=maxSpeed;
		speedAlertConfig.enabled=enabled;
		if(deviceInfo==null)
		{
			return false;
		}
		if(modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed,speedToShow,unitToShow)==false)
		{
			return false;
		}
		if(speedAlertConfig==null)
		{
			return false;
		}
		if(dataBaseController.putNeedConfigFlag("sp_mivevel_functions_speed", idDevice)==false)
		{
			return false;
		}
		TransactionInfo notifTransaction=sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
		if(notifTransaction.sendOK==false)
		{
			return false;
		}
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_mivevel_functions_speed", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
		{
			return true;
		}
		return true;
	}
	
	public Integer getSpeedInKMH(int value,String unitsToShow)
	{
		try
		{
			if(unitsToShow.equals("km/h"))
			{
				return value;
			}else if (unitsToShow.equals("mph"))
			{
				Double kmh=(value*1.609344);
				return Math.round(kmh.floatValue());
			}
			return null;
		} catch (Exception e) 
		{
			return null;
		}
	}
	//Ignition Configuration
	public boolean editDeviceIgnitionProperties(int idDevice,int enabled) 
	{
		GMT100DeviceInfo deviceInfo=modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
		{
			return false;
		}
		if(modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled)==false)
		{
			return false;
		}
		GMT100IgnitionSensorConfig ignitionConfig=modelDBMethods.getIgnitionAlertConfig(idDevice);
		if(ignitionConfig==null)
		{
			return false;
		}
		if(dataBaseController.putNeedConfigFlag("sp_mivevel_functions_ignition", idDevice)==false)
		{
			return false;
		}
		TransactionInfo notifTransaction=sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		if(notifTransaction.sendOK==false)
		{
			return false;
		}
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_mivevel_functions_ignition", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
		{
			return true;
		}
		return true;
	}
	//Motor Disable
	public boolean editDeviceMotorDisableConfig(int idDevice,int enabled) 
	{
		if(validateAndConnectToResultsDB()==false)
		{
			return false;
		}
		long now=System.currentTimeMillis();
		GMT100DeviceInfo deviceInfo=modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
		{
			return false;
		}
		String nowInText=getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		if(modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled)==false)
		{
			return false;
		}
		GMT100MotorDisableConfig motorDisableConfig=modelDBMethods.getMotorDisableConfig(idDevice);
		if(motorDisableConfig==null)
		{
			return false;
		}
		TransactionInfo notifTransaction=sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		if(notifTransaction.sendOK==false)
		{
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0L, "");
			return false;
		}
		resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0L, "");
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_mivevel_functions_motor_disable", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
		{
			return true;
		}
		return true;
	}
	//Distance Meter Offset
	public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance) 
	{
		GMT100DeviceInfo deviceInfo=modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
		{
			return false;
		}
		if(modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance)==true)
		{
			if(dataBaseController.putNeedConfigFlag("sp_mivevel_functions_distance_meter", idDevice)==true)
			{
				return true;
			}else
			{
				return true;
			}
		}
		return false;
	}
	//Start Stop Configuration
	public boolean editDeviceStartStopProperties(int idDevice,GMT100StartStopConfig config) 
	{
		GMT100DeviceInfo deviceInfo=modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
		{
			return false;
		}
		if(modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode,config.long_stop_enabled ,config.long_stop_time)==false)
		{
			return false;
		}
		if(dataBaseController.putNeedConfigFlag("sp_mivevel_functions_start_stop", idDevice)==false)
		{
			return false;
		}
		TransactionInfo notifTransaction=sendConfigStartStopRequestToDevice(config, deviceInfo);
		if(notifTransaction.sendOK==false)
		{
			return false;
		}
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_mivevel_functions_start_stop", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
		{
			return true;
		}
		return true;
	}
	
	//Results Methods----------------------------------------------------------------------------
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId,long startTime, long endTime) 
	{
		try
		{
			StringBuffer xml=new StringBuffer();
			Vector points=getResultPointsWithinInterval(deviceId, startTime, endTime);
			for(int i=0;i<points.size();i++)
			{
				try
				{
					GMT100ResultPoint result=(GMT100ResultPoint)(GMT100ResultPoint)points.elementAt(i);
					StringBuffer resultXML=getXMLResultPointInfo(result);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}catch (Exception e) 
				{
				}
			}
			return xml;
		}catch (Exception e) 
		{
			return null;
		}
	}

	
	//XML Methods
	public StringBuffer getXMLResultPointInfo(GMT100ResultPoint result) 
	{
		try
		{
			StringBuffer xml=new StringBuffer();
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
			xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
			xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
			xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
			xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
			xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
			xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
			xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
			xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
			if(result.hasAnalog1==true)
			{
				xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
			}
			xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
			if(result.hasAnalog2==true)
			{
				xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
			}
			xml.append("</PositionResult>");
			return xml;
		}catch (Exception e) 
		{
			return null;
		}
	}
	
	//Configuracion de alarmas de Notificacion Externa
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request,HttpSession session) 
	{    
		try
		{
			if(validateAndConnectToResultsDB()==false)
			{
				return null;
			}
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int eventTypeInAllowedTable=Integer.parseInt(request.getParameter("type"));
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight=false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days=Integer.parseInt(request.getParameter("days"));
			if(allTime==false)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				String []splittedStartTime=startTime.split(":");
				String []splittedEndTime=endTime.split(":");
				int secondsStartTime=(Integer.parseInt(splittedStartTime[0]))*3600+(Integer.parseInt(splittedStartTime[1]))*60;
				int secondsEndTime=(Integer.parseInt(splittedEndTime[0]))*3600+(Integer.parseInt(splittedEndTime[1]))*60;
				startTime=startTime+":00";
				endTime=endTime+":00";
				if(secondsStartTime>=secondsEndTime)
				{
					overnight=true;
				}
			}
			String status="active";
			boolean result=resultsDB.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable,sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result==true)
			{
				message="OK";
			}else
			{
				message="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result==true)
			{
				xml.append("<OperationResult>"+"true"+"</OperationResult>");
			}else
			{
				xml.append("<OperationResult>"+"false"+"</OperationResult>");
			}
	        xml.append("</AdminResult>");  
			return xml.toString();
		}catch(Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}
	
	//Configuracion de alarmas de Notificacion Externa
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request,HttpSession session) 
	{    
		try
		{
			if(validateAndConnectToResultsDB()==false)
			{
				return null;
			}
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int eventTypeInAllowedTable=Integer.parseInt(request.getParameter("type"));
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight=false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days=Integer.parseInt(request.getParameter("days"));
			if(allTime==false)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				String []splittedStartTime=startTime.split(":");
				String []splittedEndTime=endTime.split(":");
				int secondsStartTime=(Integer.parseInt(splittedStartTime[0]))*3600+(Integer.parseInt(splittedStartTime[1]))*60;
				int secondsEndTime=(Integer.parseInt(splittedEndTime[0]))*3600+(Integer.parseInt(splittedEndTime[1]))*60;
				startTime=startTime+":00";
				endTime=endTime+":00";
				if(secondsStartTime>=secondsEndTime)
				{
					overnight=true;
				}
			}
			String status="active";
			boolean result=resultsDB.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable,sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result==true)
			{
				message="OK";
			}else
			{
				message="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result==true)
			{
				xml.append("<OperationResult>"+"true"+"</OperationResult>");
			}else
			{
				xml.append("<OperationResult>"+"false"+"</OperationResult>");
			}
	        xml.append("</AdminResult>");  
			return xml.toString();
		}catch(Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}
}
