package elmevio;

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

/**
 * Device web controller for the TT9500 terminal: it routes specific edit and get requests to their
 * XML builders and writes the configuration and notification responses.
 */
public class TT9500SpecificDeviceWebController extends GenericDeviceWebController{
	
	public TT9500DBMethods modelDBMethods;
	public TT9500DBMethods_Results resultsDB; 
	public Socket conexionAlTerminal = new Socket();
	public BufferedOutputStream streamOutput = null;	
	DevicesDistributionGroupInfo distributionGroupInfo;
	GarneTroDataBaseController dataBaseController;
	TT9500SpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(TT9500SpecificDeviceWebController.class);
	
	public TT9500SpecificDeviceWebController(GarneTroAppController appManager,GarneTroDataBaseController dataBaseController){				
		this.appManager   = appManager;
		this.dataBaseController = dataBaseController;
		this.resultsDB       = new TT9500DBMethods_Results();
		this.modelDBMethods = new TT9500DBMethods(dataBaseController);
		this.messageBuilder=new TT9500SpecificMessageBuilder(this.dataBaseController,this.modelDBMethods,appManager.serverName);		
	}
	
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo){
		
		try{
			distributionGroupInfo=dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);						
		}catch(Exception ex){}
		
	}
	
	@Override
	public String editDeviceParameter(HttpServletRequest request,HttpSession session,int deviceId){
		
		try{			
			int specificAction=Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);
			switch(specificAction){
				
				case 1:					
					return getXMLEditIgnitionAlarmConfig(request);					
				case 2:
					return getXMLEditMotorDisableConfig(request);
				case 10:
					return getXMLEditMovementAlarmConfig(request);
				case 20:
					return getXMLEditPanicButtonAlarmConfig(request);
				case 30:
					return getXMLEditIdleTimeAlarmConfig(request);
				case 40:
					return getXMLEditCallConfig(request);
				case 45:
					return getXMLEditAutoAnswerCallConfig(request);
				case 50:
					return getXMLEditTrackingConfig(request);
				case 60:
					return getXMLEditSpeedAlertConfig(request);
				case 70:
					return getXMLEditDistanceMeterConfig(request);
				
				case 100:
					return getXMLInsertNewDeviceEventNotificationConfig(request,session);
				case 101:
					return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request,session);
				case 102:
					return getXMLInsertNewDeviceOTHEREventNotificationConfig(request,session);
				case 105:
					return getXMLInsertNewDistanceEventNotificationConfig(request,session);
					
				case 109:
					return getXMLEditDeviceOTHEREventNotificationConfig(request);
				case 110:
					return getXMLEditDeviceEventNotificationConfig(request);
				case 111:
					return getXMLEditDeviceDigitalInputEventNotificationConfig(request);					
				case 112:
					return getXMLEditDeviceDigitalInputEvent(request);
				case 115:
					return getXMLEditDistanceEventNotificationConfig(request);
					
				case 119:
					return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
				case 120:
					return getXMLDeleteDeviceEventNotificationConfig(request);
				case 121:
					return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
				case 125:
					return getXMLDeleteDistanceNotificationConfig(request);	
				case 127:
					return getXMLDeleteResetPartialDistanceNotification(request);
			}
		}catch(Exception ex){
			return null;
		}
		
		return null;
		
	}	
	
	@Override
	public void releaseResources(){		
		try{
			closeConnection();			
			resultsDB.desconectar();
		}catch(Exception ex){}
	}
	
	@Override
	public String getConfig(HttpServletRequest request,HttpSession session,int deviceId){
		
		try{
			
			int specificAction=Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES "+specificAction);
			switch(specificAction){
			
				case 0:
					return getXMLGetAllDeviceConfig(request,session);
				case 1:					
					return getXMLGetIgnitionAlarmConfig(request);					
				case 2:
					return getXMLGetMotorDisableConfig(request);					
				case 3:
					return getXMLGetIgnitionCommandsHistory(request);
				case 4:
					return getXMLGetLastKeepalive(request);
				case 5:
					return getXMLGetAllNotifs(request,session);
				case 10:
					return getXMLGetMovementAlarmConfig(request);					
				case 12:
					return getXMLGetConnectionHealthHistory(request);
				case 20:
					return null;
				case 30:
					return getXMLGetIdleTimeAlarmConfig(request);					
				case 40:
					return getXMLGetCallConfig(request);
				case 45:
					return getXMLGetAutoAnswerCallConfig(request);
				case 50:
					return getXMLGetSpeedAlertConfig(request);					
				case 60:
					return getXMLGetTrackingConfig(request);
				case 70:
					return getXMLGetDistanceMeterConfig(request);
				case 100:
					return getXMLGetNotificationConfig(request);
				case 101:
					return getXMLGetDigitalInputNotificationConfig(request);
				case 102:
					return getXMLGetDigitalInputEventConfig(request);
				case 104:
					return getXMLGetOTHERNotificationConfig(request);
				case 105:
					return getXMLGetDistanceNotificationConfig(request);
					
				case 110:
					return getXMLAllNotificationsConfig(request,session);
				case 111:
					return getXMLAllDigitalInputNotificationsConfig(request,session);
				case 112:
					return getXMLAllDigitalInputEnabledEvents(request,session);	
				case 114:
					return getXMLAllOTHERNotificationsFromASource(request,session);
				case 115:
					return getXMLAllDistanceNotificationsConfig(request,session);
								
				case 500:
					return getXMLAllowedServices(request,session);
				case 700:
					return getXMLGetLastAnalogFuelRead(request);
				case 701:
					return getXMLFuelReadsWithinInterval(request);
				case 702:
					return getXMLFuelAlertsWithinInterval(request);
			}
		
		}catch(Exception ex){
			return null;		
		}
		
		return null;
		
	}
	
	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request){
		
		try{
			
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));		
			int mode=Integer.parseInt(request.getParameter("mode"));
			String phones="";
			boolean result=false;	
			StringBuffer xml=new StringBuffer("<AdminResult>");					
			result=this.editDeviceAutoAnswerCallProperties(idDevice, enabled,phones,mode);
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
				
			return xml.toString();
		
		}catch(Exception ex){
			return null;
		}
		
		
	}
	
	public String getXMLEditCallConfig(HttpServletRequest request){
		
		try{
			
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			String phoneToCall=request.getParameter("phoneToCall");			
			boolean result=false;	
			StringBuffer xml=new StringBuffer("<AdminResult>");
					
			result=this.editDeviceCallProperties(idDevice, enabled,phoneToCall);
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
				
			return xml.toString();
		
		}catch(Exception ex){
			return null;
		}
		
		
	}
	
	public String getXMLEditTrackingConfig(HttpServletRequest request){
		
		try{
			
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			int ignitionONInterval=150;
			int ignitionOFFInterval=3600;
			boolean result=false;	
			StringBuffer xml=new StringBuffer("<AdminResult>");
					
			result=this.editDeviceTrackingProperties(idDevice, enabled, ignitionONInterval, ignitionOFFInterval);
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
				
			return xml.toString();
		
		}catch(Exception ex){
			return null;
		}
		
		
	}
	
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request){
		
		try{
			
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			int speed=Integer.parseInt(request.getParameter("speed"));							
			boolean result=false;	
			StringBuffer xml=new StringBuffer("<AdminResult>");
					
			result=this.editDeviceSpeedAlertProperties(idDevice, enabled, speed);
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
				
			return xml.toString();
		
		}catch(Exception ex){
			return null;
		}
		
		
	}
	
	
	public String getXMLDeviceGENERICSpeedAlertConfig(int idDevice){
		
		try{
			
			TT9500SpeedAlertConfig speedAlertConfig=modelDBMethods.getSpeedAlertConfig(idDevice);
			
			StringBuffer xml=new StringBuffer("<SpeedAlertConfiguration>");
			
			xml.append("<IdDevice>"+speedAlertConfig.idDevice+"</IdDevice>");
			
			if(speedAlertConfig.enabled==1){
				xml.append("<Enabled>1</Enabled>");
			}else{
				xml.append("<Enabled>0</Enabled>");
			}
			
			xml.append("<Speed><![CDATA["+speedAlertConfig.speed+"]]></Speed>");
			
			
			xml.append("</SpeedAlertConfiguration>");
			
			return xml.toString();
		
		}catch(Exception ex){
			return null;
		}
		
	}
	
	public String getXMLDeviceGENERICTrackingConfig(int idDevice){
		
		try{
			
			TT9500TrackingConfig track=modelDBMethods.getTrackingConfig(idDevice);
			
			StringBuffer xml=new StringBuffer("<TrackingConfiguration>");
				
			xml.append("<IdDevice>"+track.idDevice+"</IdDevice>");
			xml.append("<Enabled>"+track.enabled+"</Enabled>");
			xml.append("</TrackingConfiguration>");
			
			return xml.toString();
		
		}catch(Exception ex){
			return null;
		}
		
	}
	
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request){
		
		try{
			
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));			
			boolean result=false;	
			StringBuffer xml=new StringBuffer("<AdminResult>");
					
			result=this.editDeviceIgnitionProperties(idDevice, enabled);
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
				
			return xml.toString();
		
		}catch(Exception ex){
			return null;
		}
		
		
	}
	
	public String getXMLEditMotorDisableConfig(HttpServletRequest request){
		
		try{
			
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));			
			boolean result=false;	
			StringBuffer xml=new StringBuffer("<AdminResult>");
					
			result=this.editDeviceMotorDisableConfig(idDevice, enabled);
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
				
			return xml.toString();
		
		}catch(Exception ex){
			return null;
		}
		
		
	}

	public String getXMLGetAllDeviceConfig(HttpServletRequest request,
			HttpSession session) {
		
		try{
			
			GarneTroUserInfo userInfo=(GarneTroUserInfo)session.getAttribute("userInfo");
			this.appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges=this.appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceInfo=this.appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			StringBuffer xml=new StringBuffer("<AllInfo>");

			//DEVICE CONFIG
			xml.append("<DeviceConfig>");//DEVICE CONFIG STARTING
			StringBuffer aux=null;
			
			if(privileges.viewBasicConfig){								
				
				aux=this.getXMLSpeedAlertConfig(idDevice);
				if(aux!=null){
					xml.append(aux);
				}
								
				aux=this.getXMLGetTrackingConfig(idDevice);
				if(aux!=null){
					xml.append(aux);
				}
				
				aux=this.getXMLGetLastKeepalive(idDevice);
				if(aux!=null){
					xml.append(aux);
				}
				
			}
						
			if(privileges.viewAdvancedConfig){
				
				aux=this.getXMLGetIgnitionAlarmConfig(idDevice);
				if(aux!=null){
					xml.append(aux);
				}
				
				aux=this.getXMLGetMotorDisableConfig(idDevice);
				if(aux!=null){
					xml.append(aux);
				}
				
				aux=this.getXMLGetDistanceMeterConfig(idDevice);
				if(aux!=null){
					xml.append(aux);
				}
				
				aux=this.getXMLGetIdleTimeAlarmConfig(idDevice);
				if(aux!=null){
					xml.append(aux);
				}
				
				aux=this.getXMLGetMovementAlarmConfig(idDevice);
				if(aux!=null){
					xml.append(aux);
				}
				
				aux=this.getXMLAllDigitalInputEnabledEvents(idDevice);
				if(aux!=null){
					xml.append(aux);
				}
				
			}
						
			if(privileges.reports){
				
				aux=this.getXMLExtraReportsForThisCustomer(deviceInfo.clientId,deviceInfo.model);
				if(aux!=null){
					xml.append(aux);
				}
				
			}
									
			
			xml.append("</DeviceConfig>");//DEVICE CONFIG ENDING
			
			//ALLOWED SERVICES CONFIG									
			xml.append(this.getXMLAllowedServices(idDevice));			
								
			//USER NOTIFICATIONS
			xml.append(this.getXMLGetAllNotifs(idDevice,userInfo.userId));
										
			xml.append("</AllInfo>");
			
			
			return xml.toString();
			
		}catch(Exception ex){
			logger.error("Exception",ex);
			return null;
		}
		
		
		
	}
	
	public String getXMLGetAllNotifs(HttpServletRequest request,HttpSession session){
		
		try{
			
			GarneTroUserInfo userInfo=(GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
		
			return this.getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
		
		
		}catch(Exception ex){
			logger.error("Exception",ex);
			return null;
		}
	}
	
	public StringBuffer getXMLGetAllNotifs(int idDevice,int userId){
		
		try{
			
			GarneTroUserInfo userCompleteInfo=this.appManager.dataBaseController.getCompleteUserInfo(userId);			
			UserAccountPrivileges privileges=this.appManager.dataBaseController.getUserPrivileges(userId);
			StringBuffer xml=new StringBuffer("<DeviceNotitications>");
					
			
			//********BASIC NOTIF
			StringBuffer aux=null;
			
			if(privileges.configStatusNotif||privileges.configLimitsNotif||privileges.configSecurityNotif){
				
				xml.append("<Basic>");
				
				aux=this.getXMLAllNotificationsConfig(idDevice,userCompleteInfo.userId);				
				if(aux!=null){
					xml.append(aux);
				}
				xml.append("</Basic>");
				
				xml.append("<DigitalInputs>");				
				aux=this.getXMLAllDigitalInputNotificationsConfig(idDevice,userCompleteInfo.userId);
				if(aux!=null){
					xml.append(aux);
				}
				xml.append("</DigitalInputs>");
				
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
				
			}
			
			//*********DISTANCE NOTIF
			if(privileges.configDistanceNotif){
				
				xml.append("<Distance>");
				
				xml.append("<Partial>");
				aux=this.getXMLAllDistanceNotificationsConfig(idDevice,userId,"PARTIAL");
				if(aux!=null){
					xml.append(aux);
				}
				xml.append("</Partial>");
				
				xml.append("<Total>");
				aux=this.getXMLAllDistanceNotificationsConfig(idDevice,userId,"TOTAL");
				if(aux!=null){
					xml.append(aux);
				}				
				xml.append("</Total>");				
				xml.append("</Distance>");								
			}
			
			//********ZONE NOTIFICATIONS
			if(privileges.configZoneNotif){
								
				xml.append("<Zones>");
				
				aux=this.getXMLGetAllZoneDeviceNotificationsConfig(idDevice,userId);
				if(aux!=null){
					xml.append(aux);
				}
				xml.append("</Zones>");
				
				xml.append("<Routes>");
				
				aux=this.getXMLGetAllRouteDeviceNotificationsConfig(idDevice,userId);							
				if(aux!=null){
					xml.append(aux);
				}				
				xml.append("</Routes>");
				
			}
						
			
			xml.append("</DeviceNotitications>");
			
			return xml;
			
		}catch(Exception ex){
			logger.error("Exception",ex);
			return null;
		}
		
		
	}

	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request){
		
		try{
			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));		
			return this.getXMLGetIgnitionAlarmConfig(idDevice).toString();
		
		}catch(Exception ex){
			logger.error("Exception",ex);
			return null;
		}
		
	}
	
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice) {
		
		try{
			
			TT9500IgnitionSensorConfig config=modelDBMethods.getIgnitionAlertConfig(idDevice);
		
			if(config==null){
				logger.debug("CONFIG IGNITION ES NULL");
					return null;
			}
			
			return makeXMLIgnitionAlarmConfig(config);
		
		}catch(Exception ex){
			logger.error("Exception",ex);
			return null;
		}		
	}

	public StringBuffer makeXMLIgnitionAlarmConfig(TT9500IgnitionSensorConfig config) {
		
		try{
			
			StringBuffer xml=new StringBuffer("<IgnitionAlarmConfig>");
			
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("</IgnitionAlarmConfig>");	
			
			return xml;
			
		}catch(Exception ex){
			logger.error("Exception",ex);
			return null;
		}
		
		
	}
	
}
