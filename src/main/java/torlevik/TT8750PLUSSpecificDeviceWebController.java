package torlevik;

import branevio.DeviceInfo;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.UserAccountPrivileges;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;

import java.io.BufferedOutputStream;
import java.net.Socket;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class TT8750PLUSSpecificDeviceWebController extends GenericDeviceWebController {

	Logger logger=Logger.getLogger(TT8750PLUSSpecificDeviceWebController.class);
	
	public TT8750PLUSDBMethods_Results resultsDB;
	public TT8750PLUSDBMethods modelDBMethods;
	GarneTroAppController appManager;
	GarneTroDataBaseController dataBaseController;
	DevicesDistributionGroupInfo distributionGroupInfo;
	TT8750PLUSSpecificMessageBuilder messageBuilder;
	
	public Socket conexionAlTerminal=new Socket();
	public BufferedOutputStream streamOutput=null;
	
	public TT8750PLUSSpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController)
	{
		this.appManager=appManager;
		this.dataBaseController=dataBaseController;
		resultsDB=new TT8750PLUSDBMethods_Results();
		modelDBMethods=new TT8750PLUSDBMethods(dataBaseController);
		messageBuilder=new TT8750PLUSSpecificMessageBuilder(dataBaseController,modelDBMethods,appManager.serverName);	
	}
	
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo)
	{
		try{
			distributionGroupInfo=dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		}catch(Exception e){}
	}
	
	@Override
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId) 
	{
		String result=null;
		try{
			int specificAction=Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);
	
			switch(specificAction)
			{
			case 1:
			{
				result=getXMLEditIgnitionAlarmConfig(request);
				break;
			}
			case 2:
			{
				result=getXMLEditMotorDisableConfig(request);
				break;
			}
			case 10:
			{
				result=getXMLEditMovementAlarmConfig(request);
				break;
			}
			case 20:
			{
				result=getXMLEditPanicButtonAlarmConfig(request);
				break;
			}
			case 30:
			{
				result=getXMLEditIdleTimeAlarmConfig(request);
				break;
			}
			case 40:
			{
				result=getXMLEditCallConfig(request);
				break;
			}
			case 45:
			{
				result=getXMLEditAutoAnswerCallConfig(request);
				break;
			}
			case 50:
			{
				result=getXMLEditTrackingConfig(request);
				break;
			}
			case 60:
			{
				result=getXMLEditSpeedAlertConfig(request);
				break;
			}
			case 70:
			{
				result=getXMLEditDistanceMeterConfig(request);
				break;
			}
			case 100:
			{
				result=getXMLInsertNewDeviceEventNotificationConfig(request, session);
				break;
			}
			case 101:
			{
				result=getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request, session);
				break;
			}
			case 102:
			{
				result=getXMLInsertNewDeviceOTHEREventNotificationConfig(request, session);
				break;
			}
			case 103:
			{
				result=getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request, session);
				break;
			}
			case 105:
			{
				result=getXMLInsertNewDistanceEventNotificationConfig(request, session);
				break;
			}
			case 109:
			{
				result=getXMLEditDeviceOTHEREventNotificationConfig(request);
				break;
			}
			case 110:
			{
				result=getXMLEditDeviceEventNotificationConfig(request);
				break;
			}
			case 111:
			{
				result=getXMLEditDeviceDigitalInputEventNotificationConfig(request);
				break;
			}
			case 112:
			{
				result=getXMLEditDeviceDigitalInputEvent(request);
				break;
			}
			case 113:
			{
				result=getXMLEditDeviceAnalogInputEventNotificationConfig(request);
				break;
			}
			case 115:
			{
				result=getXMLEditDistanceEventNotificationConfig(request);
				break;
			}
			case 119:
			{
				result=getXMLDeleteDeviceOTHEREventNotificationConfig(request);
				break;
			}
			case 120:
			{
				result=getXMLDeleteDeviceEventNotificationConfig(request);
				break;
			}
			case 121:
			{
				result=getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
				break;
			}
			case 123:
			{
				result=getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
				break;
			}
			case 125:
			{
				result=getXMLDeleteDistanceNotificationConfig(request);
				break;
			}
			case 127:
			{
				result=getXMLDeleteResetPartialDistanceNotification(request);
				break;
			}
			default:return null;
			}	
		}
		catch(Exception e){return null;}
		return result;
	}

	@Override
	public void releaseResources() {
		try
		{
			closeConnection();
			resultsDB.desconectar();
		}catch(Exception e){}	
	}

	@Override
	public String getConfig(HttpServletRequest request, HttpSession session, int deviceId) 
	{
		String result=null;
		try{
			int specificAction=Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES "+specificAction);
			switch(specificAction)
			{
				case 0:
				{
					result=getXMLGetAllDeviceConfig(request, session);
					break;
				}
				case 1:
				{
					result=getXMLGetIgnitionAlarmConfig(request);
					break;
				}
				case 2:
				{
					result=getXMLGetMotorDisableConfig(request);
					break;
				}
				case 3:
				{
					result=getXMLGetIgnitionCommandsHistory(request);
					break;
				}
				case 4:
				{
					result=getXMLGetLastKeepalive(request);
					break;
				}
				case 5:
				{
					result=getXMLGetAllNotifs(request, session);
					break;
				}
				case 10:
				{
					result=getXMLGetMovementAlarmConfig(request);
					break;
				}
				case 20:
				{
					result=null;
					break;
				}
				case 12:
				{
					result=getXMLGetConnectionHealthHistory(request);
					break;
				}
				case 30:
				{
					result=getXMLGetIdleTimeAlarmConfig(request);
					break;
				}
				case 40:
				{
					result=getXMLGetCallConfig(request);
					break;
				}
				case 45:
				{
					result=getXMLGetAutoAnswerCallConfig(request);
					break;
				}
				case 50:
				{
					result=getXMLGetSpeedAlertConfig(request);
					break;
				}
				case 60:
				{
					result=getXMLGetTrackingConfig(request);
					break;
				}
				case 70:
				{
					result=getXMLGetDistanceMeterConfig(request);
					break;
				}
				case 100:
				{
					result=getXMLGetNotificationConfig(request);
					break;
				}
				case 101:
				{
					result=getXMLGetDigitalInputNotificationConfig(request);
					break;
				}
				case 102:
				{
					result=getXMLGetDigitalInputEventConfig(request);
					break;
				}
				case 103:
				{
					result=getXMLGetAnalogInputNotificationConfig(request);
					break;
				}
				case 104:
				{
					result=getXMLGetOTHERNotificationConfig(request);
					break;
				}
				case 105:
				{
					result=getXMLGetDistanceNotificationConfig(request);
					break;
				}
				case 110:
				{
					result=getXMLAllNotificationsConfig(request, session);
					break;
				}
				case 111:
				{
					result=getXMLAllDigitalInputNotificationsConfig(request, session);
					break;
				}
				case 112:
				{
					result=getXMLAllDigitalInputEnabledEvents(request, session);
					break;
				}
				case 113:
				{
					result=getXMLAllAnalogInputNotificationsConfig(request, session);
					break;
				}
				case 114:
				{
					result=getXMLAllOTHERNotificationsFromASource(request, session);
					break;
				}
				case 115:
				{
					result=getXMLAllDistanceNotificationsConfig(request, session);
					break;
				}
				case 500:
				{
					result=getXMLAllowedServices(request, session);
					break;
				}
				case 700:
				{
					result=getXMLGetLastAnalogFuelRead(request);
					break;
				}
				case 701:
				{
					result=getXMLFuelReadsWithinInterval(request);
					break;
				}
				case 702:
				{
					result=getXMLFuelAlertsWithinInterval(request);
					break;
				}
				default:return null;
			}
		}catch(Exception e){return null;}
		return result;
	}	// FIN DE GET CONFIG

	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request)
	{
		try{	
			String message="",insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			int mode=Integer.parseInt(request.getParameter("mode"));		
			String phones="";
			boolean result=false;
			StringBuffer xml=new StringBuffer("<AdminResult>");
			result=editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);
			if(result)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){return null;}
	}
		
	public String getXMLEditCallConfig(HttpServletRequest request)
	{
		try{	
			String message="",insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			String phoneToCall=request.getParameter("phoneToCall");
			boolean result=false;
			StringBuffer xml=new StringBuffer("<AdminResult>");
			result=editDeviceCallProperties(idDevice, enabled, phoneToCall);
			if(result)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){return null;}
	}
	
	public String getXMLEditTrackingConfig(HttpServletRequest request)
	{
		try{	
			String message="",insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));	
			int ignitionONInterval=150;
			int ignitionOFFInterval=3600;
			boolean result=false;
			
			TT8750PLUSTrackingConfig trackingConfig=modelDBMethods.getTrackingConfig(idDevice);
			if(trackingConfig.ignitionONInterval!=0)ignitionONInterval=trackingConfig.ignitionONInterval;
			if(trackingConfig.ignitionOFFInterval!=0)ignitionOFFInterval=trackingConfig.ignitionOFFInterval;
				
			StringBuffer xml=new StringBuffer("<AdminResult>");
			result=editDeviceTrackingProperties(idDevice, enabled, ignitionONInterval, ignitionOFFInterval);
			if(result)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){return null;}
	}
	
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request)
	{
		try{	
			String message="",insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));					
			String speedText=request.getParameter("speed");
			
			String[] speedSplit=speedText.split("-");				
			int speedToShow=Integer.parseInt(speedSplit[0]);
			String unitsToShow=speedSplit[1];
			
			int speed=this.getSpeedInKMH(speedToShow, unitsToShow);
			
			boolean result=false;
			StringBuffer xml=new StringBuffer("<AdminResult>");
			result=editDeviceSpeedAlertProperties(idDevice, enabled, speed, speedToShow, unitsToShow);
			if(result)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){return null;}
	}
	
	public Integer getSpeedInKMH(int value, String unitsToShow)
	{
		try
		{
			if(unitsToShow.equals("km/h"))
			{
				return value;
			}
			else if(unitsToShow.equals("mph"))
			{
				// 1 mile = 1.609344 km
				Double kmh=value*1.609344;
				return Math.round(kmh.floatValue());
			}
		}catch(Exception e){return null;}
		return null;
	}
	public String getXMLDeviceGENERICSpeedAlertConfig(int idDevice)
	{
		try{
			TT8750PLUSSpeedAlertConfig speedAlertConfig=modelDBMethods.getSpeedAlertConfig(idDevice);					
			StringBuffer xml=new StringBuffer("<SpeedAlertConfiguration>");
			xml.append("<IdDevice>"+speedAlertConfig.idDevice+"</IdDevice>");
			if(speedAlertConfig.enabled==1)xml.append("<Enabled>1</Enabled>");
			else xml.append("<Enabled>0</Enabled>");
			xml.append("<Speed><![CDATA["+speedAlertConfig.speed+"]]></Speed>");
			xml.append("</SpeedAlertConfiguration>");			
			return xml.toString();
		}catch(Exception e){return null;}
	}
	
	public String getXMLDeviceGENERICTrackingConfig(int idDevice)
	{
		try{	
			TT8750PLUSTrackingConfig track=modelDBMethods.getTrackingConfig(idDevice);
			StringBuffer xml=new StringBuffer("<TrackingConfiguration>");
			xml.append("<IdDevice>"+track.idDevice+"</IdDevice>");
			xml.append("<Enabled>"+track.enabled+"</Enabled>");
			xml.append("</TrackingConfiguration>");	
			return xml.toString();
		}catch(Exception e){return null;}
	}
	
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request)
	{
		try{	
			String message="",insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			
			boolean result=false;
			StringBuffer xml=new StringBuffer("<AdminResult>");
			result=editDeviceIgnitionProperties(idDevice, enabled);
			if(result)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){return null;}
	}
	
	public String getXMLEditMotorDisableConfig(HttpServletRequest request)
	{
		try{	
			String message="",insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			
			boolean result=false;
			StringBuffer xml=new StringBuffer("<AdminResult>");
			result=editDeviceMotorDisableConfig(idDevice, enabled);
			if(result)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){return null;}
	}
	
	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session)
	{
		try{
			GarneTroUserInfo userInfo=(GarneTroUserInfo)session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges=appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceInfo=appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			StringBuffer xml=new StringBuffer("<AllInfo>");
			xml.append("<DeviceConfig>");
			StringBuffer aux=null;
			if(privileges.viewBasicConfig)
			{
				aux=this.getXMLSpeedAlertConfig(idDevice);
				if(aux!=null)xml.append(aux);
				
				aux=this.getXMLGetTrackingConfig(idDevice);
				if(aux!=null)xml.append(aux);
				
				aux=this.getXMLGetLastKeepalive(idDevice);
				if(aux!=null)xml.append(aux);
			}
			if(privileges.viewAdvancedConfig)
			{
				aux=this.getXMLGetIgnitionAlarmConfig(idDevice);
				if(aux!=null)xml.append(aux);
				
				aux=this.getXMLGetMotorDisableConfig(idDevice);
				if(aux!=null)xml.append(aux);
				
				aux=this.getXMLGetCallConfig(idDevice);
				if(aux!=null)xml.append(aux);
								
				aux=this.getXMLGetAutoAnswerCallConfig(idDevice);
				if(aux!=null)xml.append(aux);
				
				aux=this.getXMLGetDistanceMeterConfig(idDevice);
				if(aux!=null)xml.append(aux);
				
				aux=this.getXMLGetIdleTimeAlarmConfig(idDevice);
				if(aux!=null)xml.append(aux);
				
				aux=this.getXMLGetMovementAlarmConfig(idDevice);
				if(aux!=null)xml.append(aux);
				
				aux=this.getXMLAllDigitalInputEnabledEvents(idDevice);
				if(aux!=null)xml.append(aux);
				
				aux=this.getXMLAllAnalogInputEnabledEvents(idDevice);
				if(aux!=null)xml.append(aux);
			}
			if(privileges.reports)
			{
				aux=this.getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if(aux!=null)xml.append(aux);
			}
			xml.append("</DeviceConfig>");
			
			xml.append(getXMLAllowedServices(idDevice));
			
			xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));
				
			xml.append("</AllInfo>");
			return xml.toString();
		}
		catch(Exception e){logger.error("Exception", e); return null;}
	}
	
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session)
	{
		try{
			GarneTroUserInfo userInfo=(GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
		}catch(Exception e){logger.error("Exception", e); return null;}
	}
	
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId)
	{
		try{
			GarneTroUserInfo userCompleteInfo=appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges=appManager.dataBaseController.getUserPrivileges(userId);
			StringBuffer xml=new StringBuffer("<DeviceNotitications>");

			StringBuffer aux=null;
			if(privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif)
			{
				xml.append("<Basic>");
				aux=getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux!=null)xml.append(aux);
				xml.append("</Basic>");
				
				xml.append("<DigitalInputs>");
				aux=getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux!=null)xml.append(aux);
				xml.append("</DigitalInputs>");
				
				xml.append("<AnalogInputs>");
				aux=getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux!=null)xml.append(aux);
				xml.append("</AnalogInputs>");
				
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
			}
			if(privileges.configDistanceNotif)
			{
				xml.append("<Distance>");
				xml.append("<Partial>");
				aux=getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
				if(aux!=null)xml.append(aux);
				xml.append("</Partial>");
				
				xml.append("<Total>");
				aux=getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");
				if(aux!=null)xml.append(aux);
				xml.append("</Total>");
				xml.append("</Distance>");
			}
			if(privileges.configZoneNotif)
			{
				xml.append("<Zones>");
				aux=getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
				if(aux!=null)xml.append(aux);
				xml.append("</Zones>");
				
				xml.append("<Routes>");
				aux=getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
				if(aux!=null)xml.append(aux);
				xml.append("</Routes>");
			}
			xml.append("</DeviceNotitications>");
			return xml;
		}catch(Exception e){logger.error("Exception", e); return null;}
	}

}
