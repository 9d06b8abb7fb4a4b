package zaltebex;

import branevio.DeviceInfo;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.OperationResult;
import branevio.UserAccountPrivileges;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;

import java.io.BufferedOutputStream;
import java.net.Socket;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

// This class represents a group of methods that are going to be executed when requested by the web client
public class ST300SpecificDeviceWebController extends GenericDeviceWebController
{
	public ST300DBMethods modelDBMethods;
	public ST300DBMethods_Results resultsDB;

	public Socket conexionAlTerminal = new Socket();
	public BufferedOutputStream streamOutput = null;

	DevicesDistributionGroupInfo distributionGroupInfo;

	GarneTroDataBaseController dataBaseController;

	ST300SpecificMessageBuilder messageBuilder;

	GarneTroAppController appManager;

	Logger logger = Logger.getLogger(ST300SpecificDeviceWebController.class);

	public ST300SpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController)
	{
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		this.resultsDB = new ST300DBMethods_Results();
		this.modelDBMethods = new ST300DBMethods(dataBaseController);
		messageBuilder = new ST300SpecificMessageBuilder(dataBaseController, modelDBMethods, appManager.serverName);
	}

	@Override public void setDeviceDistributionGroup(DeviceInfo deviceInfo)
	{
		try
		{
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		}
		catch(Exception e)
		{}
	}

	// Dispatches an edit request to the handler selected by the "specificAction" parameter
	@Override public String editDeviceParameter(HttpServletRequest request,HttpSession session,int deviceId)
	{
		try
		{
			String xml;
			int specificAction=Integer.parseInt(request.getParameter("specificAction"));

			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);

			switch(specificAction)
			{

				case 1:
						xml=getXMLEditIgnitionAlarmConfig(request);
				break;

				case 2:
						xml=getXMLEditMotorDisableConfig(request,session);
				break;

				case 20:
						xml=getXMLEditPanicButtonAlarmConfig(request);
				break;

				case 30:
						xml=getXMLEditLongStopEventConfig(request);
				break;

				case 40:
						xml=getXMLEditCallConfig(request);
				break;

				case 45:
						xml=getXMLEditAutoAnswerCallConfig(request);
				break;

				case 50:
						xml=getXMLEditTrackingConfig(request);
				break;

				
				case 60:
					xml=getXMLEditSpeedAlertConfig(request);
				break;

				case 70:
					xml=getXMLEditDistanceMeterConfig(request);
				break;

				case 100:
						xml=getXMLInsertNewDeviceEventNotificationConfig(request,session);
				break;

				case 101:
						xml=getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request,session);
				break;

				case 102:
						xml=getXMLInsertNewDeviceOTHEREventNotificationConfig(request,session);
				break;

				case 103:
						xml=getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request,session);
				break;

				case 105:
						xml=getXMLInsertNewDistanceEventNotificationConfig(request,session);
				break;

				case 109:
						xml=getXMLEditDeviceOTHEREventNotificationConfig(request);
				break;

				case 110:
						xml=getXMLEditDeviceEventNotificationConfig(request);
				break;

				case 111:
						xml=getXMLEditDeviceDigitalInputEventNotificationConfig(request);
				break;

				case 112:
						xml=getXMLEditDeviceDigitalInputEvent(request);
				break;

				case 113:
						xml=getXMLEditDeviceAnalogInputEventNotificationConfig(request);
				break;

				case 115:
						xml=getXMLEditDistanceEventNotificationConfig(request);
				break;

				case 119:
						xml=getXMLDeleteDeviceOTHEREventNotificationConfig(request);
				break;

				case 120:
						xml=getXMLDeleteDeviceEventNotificationConfig(request);
				break;

				case 121:
						xml=getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
				break;

				case 123:
						xml=getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
				break;

				case 125:
						xml=getXMLDeleteDistanceNotificationConfig(request);
				break;

				case 127:
						xml=getXMLDeleteResetPartialDistanceNotification(request);
				break;

				case 140:
						xml=getXMLEditDigitalOutputConfig(request);
				break;

				
				default:
					xml=null;
			}
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	@Override public void releaseResources()
	{
		try
		{
			closeConnection();
			resultsDB.desconectar();
		}
		catch(Exception e)
		{}
	}

	// Dispatches a query request to the handler selected by the "specificAction" parameter
	@Override public String getConfig(HttpServletRequest request,HttpSession session,int deviceId)
	{
		try
		{
			String xml;
			int specificAction=Integer.parseInt(request.getParameter("specificAction"));

			logger.debug("SPECIFIC ACTION ES "+specificAction);

			switch(specificAction)
			{
				case 0:
					xml=getXMLGetAllDeviceConfig(request,session);
				break;

				case 1:
						xml=getXMLGetIgnitionAlarmConfig(request);
				break;

				case 2:
						xml=getXMLGetMotorDisableConfig(request);
				break;


				case 3:
						xml=getXMLGetIgnitionCommandsHistory(request);
				break;

				case 4:
						xml=getXMLGetLastKeepalive(request);
				break;

				case 5:
						xml=getXMLGetAllNotifs(request,session);
				break;

				case 10:
						xml=getXMLGetMovementAlarmConfig(request);
				break;

				case 12:
					xml=getXMLGetConnectionHealthHistory(request);
				break;

				case 20:
						xml=null;
				break;

				case 30:
						xml=getXMLGetIdleTimeAlarmConfig(request);
				break;

				case 40:
						xml=getXMLGetCallConfig(request);
				break;

				case 45:
						xml=getXMLGetAutoAnswerCallConfig(request);
				break;

				
				case 50:
					xml=getXMLGetSpeedAlertConfig(request);
				break;

				case 70:
					xml=getXMLGetDistanceMeterConfig(request);
				break;

				
				case 60:
					xml=getXMLGetTrackingConfig(request);
				break;

				case 100:
					xml=getXMLGetNotificationConfig(request);
				break;

				case 101:
					xml=getXMLGetDigitalInputNotificationConfig(request);
				break;

				case 102:
					xml=getXMLGetDigitalInputEventConfig(request);
				break;

				case 103:
					xml=getXMLGetAnalogInputNotificationConfig(request);
				break;

				case 104:
					xml=getXMLGetOTHERNotificationConfig(request);
				break;


				case 105:
					xml=getXMLGetDistanceNotificationConfig(request);
				break;

				case 110:
					xml=getXMLAllNotificationsConfig(request,session);
				break;

				case 111:
					xml=getXMLAllDigitalInputNotificationsConfig(request,session);
				break;

				case 112:
					xml=getXMLAllDigitalInputEnabledEvents(request,session);
				break;

				case 113:
					xml=getXMLAllAnalogInputNotificationsConfig(request,session);
				break;

				case 114:
					xml=getXMLAllOTHERNotificationsFromASource(request,session);
				break;

				case 115:
					xml=getXMLAllDistanceNotificationsConfig(request,session);
				break;

				case 140:
					xml=getXMLGetDigitalOutputConfig(request);
				break;
				
 				case 141:
					xml=getXMLGetDigitalOutputsHistory(request);
				break;

				case 500:
					xml=getXMLAllowedServices(request,session);
				break;

				case 700:
					xml=getXMLGetLastAnalogFuelRead(request);
				break;

				case 701:
					xml=getXMLFuelReadsWithinInterval(request);
				break;

				case 702:
					xml=getXMLFuelAlertsWithinInterval(request);
				break;

				default:
					xml=null;
			}
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			int mode=Integer.parseInt(request.getParameter("mode"));

			String phones="";


			boolean result=false;

			StringBuffer xml=new StringBuffer("<AdminResult>");

				result=editDeviceAutoAnswerCallProperties(idDevice,enabled,phones,mode);

			if(result)
				message="OK";
			else
				message="ERROR";

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{return null;}
	}


	public String getXMLEditCallConfig(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			String phoneToCall=request.getParameter("phoneToCall");

			boolean result=false;

			StringBuffer xml=new StringBuffer("<AdminResult>");

			result=editDeviceCallProperties(idDevice,enabled,phoneToCall);

			if(result)
				message="OK";
			else
				message="ERROR";

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{return null;}
	}

	public String getXMLEditTrackingConfig(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));

			boolean result=false;
			ST300TrackingConfig trackingConfig=modelDBMethods.getTrackingConfig(idDevice);

			trackingConfig.enabled=enabled;	

			StringBuffer xml=new StringBuffer("<AdminResult>");

			Vector usedDigitalInputs=modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);

			result=editDeviceTrackingProperties(idDevice,trackingConfig,usedDigitalInputs);

			modelDBMethods.getHarshDrivingConfig(idDevice);
			modelDBMethods.getCrashDetectionConfig(idDevice);

			if(result)
				message="OK";
			else
				message="ERROR";

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{return null;}
	}
	
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			String speedText=request.getParameter("speed");

			// speed arrives as "<value>-<units>"
			String []speedSplit=speedText.split("-");
			int speedToShow=Integer.parseInt(speedSplit[0]);
			String unitsToShow=speedSplit[1];

			int speed=getSpeedInKMH(speedToShow,unitsToShow);


			ST300SpeedAlertConfig speedAlertConfig=modelDBMethods.getSpeedAlertConfig(idDevice);


			boolean result=false;

			StringBuffer xml=new StringBuffer("<AdminResult>");

			result=editDeviceSpeedAlertProperties(idDevice,enabled,speed,speedAlertConfig,speedToShow,unitsToShow);


			if(result)
				message="OK";
			else
				message="ERROR";

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{return null;}
	}


	public String getXMLDeviceGENERICTrackingConfig(int idDevice)
	{
		try
		{
			ST300TrackingConfig track=modelDBMethods.getTrackingConfig(idDevice);

			StringBuffer xml=new StringBuffer("<TrackingConfiguration>");
			xml.append("<IdDevice>"+track.idDevice+"</IdDevice>");
			xml.append("<Enabled>"+track.enabled+"</Enabled>");
			xml.append("</TrackingConfiguration>");

			return xml.toString();	
		}
		catch(Exception e)
		{return null;}
	}



	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));

			boolean result=false;
			StringBuffer xml=new StringBuffer("<AdminResult>");

			result=editDeviceIgnitionProperties(idDevice,enabled);

			if(result)
				message="OK";
			else
				message="ERROR";

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{return null;}
	}

	@Override public OperationResult API_requestRemoteEngineShutdown(int enable,int deviceId)
	{
		try
		{
			return editDeviceMotorDisableConfig(deviceId, enable, "API");
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public String getXMLEditMotorDisableConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			String message="";
			String insertId="null";
			GarneTroUserInfo userInfo=(GarneTroUserInfo)session.getAttribute("userInfo");
			GarneTroUserInfo userCompleteInfo=appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);

			appManager.dataBaseController.getUserPrivileges(userInfo.userId);

			String userName=userCompleteInfo.login;
			if(userInfo.adminLoggedAsUser)
			{
					userName="admin";
			}

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));

			StringBuffer xml=new StringBuffer("<AdminResult>");

			OperationResult result=editDeviceMotorDisableConfig(idDevice, enabled, userName);

			if(result.result)
				message="OK";
			else
				message="ERROR";

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result.result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{return null;}
	}

	public String getXMLEditDigitalOutputConfig(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int outputNumber=Integer.parseInt(request.getParameter("outputNumber"));
			int outputValue=Integer.parseInt(request.getParameter("outputValue"));

			boolean result=false;

			StringBuffer xml=new StringBuffer("<AdminResult>");

			result=editDeviceDigitalOutputConfig(deviceId,outputNumber,outputValue);

			if(result)
				message="OK";
			else
				message="ERROR";

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{return null;}
	}


	public String getXMLGetAllDeviceConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			
			GarneTroUserInfo userInfo=(GarneTroUserInfo)session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);

			UserAccountPrivileges accountPrivileges=appManager.dataBaseController.getUserPrivileges(userInfo.userId);

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));

			DeviceInfo deviceInfo=appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			StringBuffer aux=null;

			StringBuffer xml=new StringBuffer("<AllInfo>");
			xml.append("<DeviceConfig>");
	
			if(accountPrivileges.viewBasicConfig)
			{
				aux=getXMLSpeedAlertConfig(idDevice);
				if(aux!=null)
					xml.append(aux);
	
				aux=getXMLGetTrackingConfig(idDevice);
				if(aux!=null)
					xml.append(aux);
	
				aux=getXMLGetLastKeepalive(idDevice);
				if(aux!=null)
					xml.append(aux);
			}

			if(accountPrivileges.viewAdvancedConfig)
			{
				aux=getXMLGetIgnitionAlarmConfig(idDevice);
				if(aux!=null)
					xml.append(aux);
	
				aux=getXMLGetMotorDisableConfig(idDevice);
				if(aux!=null)
					xml.append(aux);
	
				aux=getXMLGetCallConfig(idDevice);
				if(aux!=null)
					xml.append(aux);
	
				aux=getXMLGetAutoAnswerCallConfig(idDevice);
				if(aux!=null)
					xml.append(aux);

				aux=getXMLGetDistanceMeterConfig(idDevice);
				if(aux!=null)
					xml.append(aux);
				
				aux=getXMLGetStartStopConfig(idDevice);
				if(aux!=null)
					xml.append(aux);
	
				aux=getXMLGetMovementAlarmConfig(idDevice);
				if(aux!=null)
					xml.append(aux);
	
				aux=getXMLAllDigitalInputEnabledEvents(idDevice);
				if(aux!=null)
					xml.append(aux);

				aux=getXMLAllAnalogInputEnabledEvents(idDevice);
				if(aux!=null)
					xml.append(aux);

				aux=getXMLAllDigitalOutputsConfig(idDevice);
				if(aux!=null)
					xml.append(aux);
	
			}
	
			if(accountPrivileges.reports)
			{

				aux=getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if(aux!=null)
					xml.append(aux);

			}

			xml.append("</DeviceConfig>");

			xml.append(getXMLAllowedServices(idDevice));

			xml.append(getXMLGetAllNotifs(idDevice,userInfo.userId));

			xml.append("</AllInfo>");

			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}

	public String getXMLGetAllNotifs(HttpServletRequest request,HttpSession session)
	{
		try
		{
			GarneTroUserInfo userInfo=(GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetAllNotifs(idDevice,userInfo.userId).toString();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}

	public StringBuffer getXMLGetAllNotifs(int idDevice,int userId)
	{
		try
		{
			GarneTroUserInfo userCompleteInfo=appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges accountPrivileges=appManager.dataBaseController.getUserPrivileges(userId);
			StringBuffer aux;
			StringBuffer xml=new StringBuffer("<DeviceNotitications>");

			if(accountPrivileges.configStatusNotif || accountPrivileges.configLimitsNotif || accountPrivileges.configSecurityNotif)
			{

				xml.append("<Basic>");

				aux=getXMLAllNotificationsConfig(idDevice,userCompleteInfo.userId);
				if(aux!=null)
					xml.append(aux);

				xml.append("</Basic>");

				xml.append("<DigitalInputs>");

				aux=getXMLAllDigitalInputNotificationsConfig(idDevice,userCompleteInfo.userId);
				if(aux!=null)
					xml.append(aux);

				xml.append("</DigitalInputs>");

				xml.append("<AnalogInputs>");

				aux=getXMLAllAnalogInputNotificationsConfig(idDevice,userCompleteInfo.userId);
				if(aux!=null)
					xml.append(aux);

				xml.append("</AnalogInputs>");

				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId,idDevice));

			}

			if(accountPrivileges.configDistanceNotif)
			{
				xml.append("<Distance>");

					xml.append("<Partial>");

						aux=getXMLAllDistanceNotificationsConfig(idDevice,userId,"PARTIAL");
						if(aux!=null)
							xml.append(aux);

					xml.append("</Partial>");


					xml.append("<Total>");

						aux=getXMLAllDistanceNotificationsConfig(idDevice,userId,"TOTAL");
						if(aux!=null)
							xml.append(aux);

					xml.append("</Total>");

				xml.append("</Distance>");
			}
		
			if(accountPrivileges.configZoneNotif)
			{
				xml.append("<Zones>");

				aux=getXMLGetAllZoneDeviceNotificationsConfig(idDevice,userId);
				if(aux!=null)
					xml.append(aux);

				xml.append("</Zones>");

				xml.append("<Routes>");

				aux=getXMLGetAllRouteDeviceNotificationsConfig(idDevice,userId);
				if(aux!=null)
					xml.append(aux);

				xml.append("</Routes>");
			}
			
			xml.append("</DeviceNotitications>");
			
			return xml;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}




}
