package cyradex;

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

public class GL500MSpecificDeviceWebController extends GenericDeviceWebController{

	public GL500MDBMethods_Results resultsDB;
	public GL500MDBMethods modelDBMethods;
	
	GL500MSpecificMessageBuilder messageBuilder;
	GarneTroDataBaseController dataBaseController;
    GarneTroAppController appManager;
    Logger logger = Logger.getLogger(GL500MSpecificDeviceWebController.class);

    public Socket conexionAlTerminal=new Socket();
    public BufferedOutputStream streamOutput=null;
    
    DevicesDistributionGroupInfo distributionGroupInfo;
    
	public GL500MSpecificDeviceWebController(GarneTroAppController appManager,GarneTroDataBaseController dataBaseController){
		this.appManager=appManager;
		this.dataBaseController=dataBaseController;
		resultsDB=new GL500MDBMethods_Results();
		modelDBMethods=new GL500MDBMethods(dataBaseController);
		messageBuilder=new GL500MSpecificMessageBuilder(dataBaseController,modelDBMethods,appManager.serverName);

	}
    
    @Override
    public void setDeviceDistributionGroup(DeviceInfo deviceInfo){
    	try{
    		distributionGroupInfo=dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
    	}catch(Exception e){
    		//distributionGroupInfo keeps its previous value
    	}
    }
	
    @Override
    public String editDeviceParameter(HttpServletRequest request,HttpSession session,int deviceId){
        try{
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS " + specificAction);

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
					return null;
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
				case 100://Agregar Event Notification
					return getXMLInsertNewDeviceEventNotificationConfig(request,session);
				case 101://Agregar Digital Input Event Notification
					return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request,session);
				case 102://Agregar OTHER Event Notification
					return getXMLInsertNewDeviceOTHEREventNotificationConfig(request,session);
				case 103://Agregar Analog Input Event Notification
					return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request,session);
				case 105://Distance Notification
					return getXMLInsertNewDistanceEventNotificationConfig(request,session);
				case 109://Editar OTHER Event Notification
					return getXMLEditDeviceOTHEREventNotificationConfig(request);
				case 110://Editar Event Notification
					return getXMLEditDeviceEventNotificationConfig(request);
				case 111://Editar Digital Input Event Notification
					return getXMLEditDeviceDigitalInputEventNotificationConfig(request);
				case 112://Editar informacion de evento digital
					return getXMLEditDeviceDigitalInputEvent(request);
				case 113://Editar Analog Input Event Notification
					return getXMLEditDeviceAnalogInputEventNotificationConfig(request);
				case 115://Distance Notification
					return getXMLEditDistanceEventNotificationConfig(request);
				case 119://Borrar OTHER Event Notification
					return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
				case 120://Borrar Event Notification
					return getXMLDeleteDeviceEventNotificationConfig(request);
				case 121://Borrar Digital Input Event Notification
					return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
				case 123://Borrar Analog Input Event Notification
					return getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
				case 125://Distance Notification
					return getXMLDeleteDistanceNotificationConfig(request);
				case 127://Reseteo de distancia parcial
					return getXMLDeleteResetPartialDistanceNotification(request);
			}
            return null;
        }catch(Exception e){
            return null;
        }
    }
    
	
	@Override
	public void releaseResources(){
		
		try{
			closeConnection();
			resultsDB.desconectar();
		}catch(Exception e){
			
		}
	}
	
	
	   @Override
	   public String getConfig(HttpServletRequest request,HttpSession session,int deviceId){
	    	try{
				int specificAction = Integer.parseInt(request.getParameter("specificAction"));

				logger.debug("SPECIFIC ACTION ES " + specificAction);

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
					case 100://Get notificacion
						return getXMLGetNotificationConfig(request);
					case 101://Digital Notificacion Input
						return getXMLGetDigitalInputNotificationConfig(request);
					case 102://Digital Input Event
						return getXMLGetDigitalInputEventConfig(request);
					case 103://Analog Input Notificacion
						return getXMLGetAnalogInputNotificationConfig(request);
					case 104://Other Notificacion
						return getXMLGetOTHERNotificationConfig(request);
					case 105://Distance Notification
						return getXMLGetDistanceNotificationConfig(request);
					case 110://Get notificaciones
						return getXMLAllNotificationsConfig(request,session);
					case 111://Digital Notificacion Input
						return getXMLAllDigitalInputNotificationsConfig(request,session);
					case 112://Todos los eventos de input digital activados
						return getXMLAllDigitalInputEnabledEvents(request,session);
					case 113://Analog Input Notificacion
						return getXMLAllAnalogInputNotificationsConfig(request,session);
					case 114://Other Notificacion
						return getXMLAllOTHERNotificationsFromASource(request,session);
					case 115://Distance Notification
						return getXMLAllDistanceNotificationsConfig(request,session);
					case 500:
						return getXMLAllowedServices(request,session);
					case 700://Ultima lectura del sensor de combustible
						return getXMLGetLastAnalogFuelRead(request);
					case 701://Lecturas del sensor de combustible dentro de un intervalo de tiempo
						return getXMLFuelReadsWithinInterval(request);
					case 702://Alertas de combustible dentro de un intervalo
						return getXMLFuelAlertsWithinInterval(request);
					default:
						return null;				
				}
	        }catch(Exception e){
	            return null;
	        }    	
	    }
	   
	   
	   //CONFIG WEB FUNCTIONS
	   
		public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request) {
			try {

				String message = "";
				String insertId = "null";

				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				int enabled = Integer.parseInt(request.getParameter("enabled"));
				int mode = Integer.parseInt(request.getParameter("mode"));
				String phones = "";

				boolean result = false;
				StringBuffer xml = new StringBuffer("<AdminResult>");

				result = editDeviceAutoAnswerCallProperties(idDevice, enabled, phones,mode);

				if (result == true) {
					message = "OK";
				} else {
					message = "ERROR";
				}

				xml.append("<Message>" + message + "</Message>");
				xml.append("<InsertId>" + insertId + "</InsertId>");

				if (result) {
					xml.append("<OperationResult>true</OperationResult>");
				} else {
					xml.append("<OperationResult>false</OperationResult>");
				}

				xml.append("</AdminResult>");

				return xml.toString();
			} catch (Exception e) {
				return null;
			}
		}

		public String getXMLEditCallConfig(HttpServletRequest request) {
			try {

				String message = "";
				String insertId = "null";

				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				int enabled = Integer.parseInt(request.getParameter("enabled"));
				String phoneToCall = request.getParameter("phoneToCall");

				boolean result = false;
				StringBuffer xml = new StringBuffer("<AdminResult>");

				result = editDeviceCallProperties(idDevice, enabled, phoneToCall);

				if (result == true) {
					message = "OK";
				} else {
					message = "ERROR";
				}

				xml.append("<Message>" + message + "</Message>");
				xml.append("<InsertId>" + insertId + "</InsertId>");

				if (result) {
					xml.append("<OperationResult>true</OperationResult>");
				} else {
					xml.append("<OperationResult>false</OperationResult>");
				}

				xml.append("</AdminResult>");

				return xml.toString();
			} catch (Exception e) {
				return null;
			}
		}

		public String getXMLEditTrackingConfig(HttpServletRequest request) {
			try {

				String message = "";
				String insertId = "null";

				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				int enabled = 0;
				int reportingIntervalWhileMoving = Integer.parseInt(request.getParameter("reportingIntervalWhileMoving"));

				if (reportingIntervalWhileMoving > 0) {
					enabled = 1;
				}

				GL500MConfig config = modelDBMethods.getBasicConfig(idDevice);

				boolean result = false;
				GL500MTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);

				trackingConfig.enabled = enabled;
				trackingConfig.reportMovement = enabled;
				trackingConfig.reportNonMovement = enabled;
				trackingConfig.checkInterval = reportingIntervalWhileMoving;
				trackingConfig.sendInterval = reportingIntervalWhileMoving;

				trackingConfig.ignitionCheckInterval = reportingIntervalWhileMoving;
				trackingConfig.ignitionSendInterval = reportingIntervalWhileMoving;

				StringBuffer xml = new StringBuffer("<AdminResult>");

				// GPS mode 2 while the speed alert is enabled, otherwise 1
				int gps_mode = 1;
				GL500MSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);

				if (speedAlertConfig.enabled == 1) {
					gps_mode = 2;
				}

				trackingConfig.gpsMode = gps_mode;

				result = editDeviceTrackingProperties(idDevice, trackingConfig,config);

				if (result == true) {
					message = "OK";
				} else {
					message = "ERROR";
				}

				xml.append("<Message>" + message + "</Message>");
				xml.append("<InsertId>" + insertId + "</InsertId>");

				if (result) {
					xml.append("<OperationResult>true</OperationResult>");
				} else {
					xml.append("<OperationResult>false</OperationResult>");
				}

				xml.append("</AdminResult>");

				return xml.toString();
			} catch (Exception e) {
				return null;
			}
		}

		public String getXMLEditSpeedAlertConfig(HttpServletRequest request) {
			try {

				String message = "";
				String insertId = "null";

				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				int enabled = Integer.parseInt(request.getParameter("enabled"));
				String speedText = request.getParameter("speed");

				String[] speedSplit = speedText.split("-");

				int speedToShow = Integer.parseInt(speedSplit[0]);
				String unitsToShow = speedSplit[1];

				int speed = getSpeedInKMH(speedToShow, unitsToShow);

				GL500MSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
				GL500MConfig config = modelDBMethods.getBasicConfig(idDevice);

				boolean result = false;
				StringBuffer xml = new StringBuffer("<AdminResult>");

				result = editDeviceSpeedAlertProperties(idDevice, enabled, speed,speedAlertConfig, speedToShow, unitsToShow,config);

				if (result) {
					message = "OK";
				} else {
					message = "ERROR";
				}

				xml.append("<Message>" + message + "</Message>");
				xml.append("<InsertId>" + insertId + "</InsertId>");

				if (result) {
					xml.append("<OperationResult>true</OperationResult>");
				} else {
					xml.append("<OperationResult>false</OperationResult>");
				}

				xml.append("</AdminResult>");

				return xml.toString();
			} catch (Exception e) {
				return null;
			}
		}
	

	public String getXMLDeviceGENERICTrackingConfig(int idDevice){
		try{
			GL500MTrackingConfig track = modelDBMethods.getTrackingConfig(idDevice);

			StringBuffer xml = new StringBuffer("<TrackingConfiguration>");
			xml.append("<IdDevice>" + track.idDevice + "</IdDevice>");
			xml.append("<Enabled>" + track.enabled + "</Enabled>");
			xml.append("</TrackingConfiguration>");
			return xml.toString();
		} catch (Exception e) {
			return null;
		}    	  
	}

	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request) {
		try {

			String message = "";
			String insertId = "null";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));

			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");

			result = editDeviceIgnitionProperties(idDevice, enabled);

			if (result == true) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) {
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public String getXMLEditMotorDisableConfig(HttpServletRequest request) {
		try {

			String message = "";
			String insertId = "null";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));

			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");

			result = editDeviceMotorDisableConfig(idDevice, enabled);

			if (result == true) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) {
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session){

		try{

			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceInfo=appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			StringBuffer xml = new StringBuffer("<AllInfo>");

			xml.append("<DeviceConfig>");

			StringBuffer aux = null;

			if (privileges.viewBasicConfig){
				aux = getXMLSpeedAlertConfig(idDevice);

				if (aux!=null){
					xml.append(aux);
				}

				aux = getXMLGetTrackingConfig(idDevice);

				if (aux!=null){
					xml.append(aux);
				}

				aux = getXMLGetLastKeepalive(idDevice);

				if (aux!=null){
					xml.append(aux);
				}
			}

			if (privileges.viewAdvancedConfig){
				aux = getXMLGetIgnitionAlarmConfig(idDevice);

				if (aux!=null){
					xml.append(aux);
				}

				aux = getXMLGetMotorDisableConfig(idDevice);

				if (aux!=null){
					xml.append(aux);
				}

				aux = getXMLGetCallConfig(idDevice);

				if (aux!=null){
					xml.append(aux);
				}

				aux = getXMLGetAutoAnswerCallConfig(idDevice);

				if (aux!=null){
					xml.append(aux);
				}

				aux = getXMLGetDistanceMeterConfig(idDevice);

				if (aux!=null){
					xml.append(aux);
				}

				aux = getXMLGetStartStopConfig(idDevice);

				if (aux!=null){
					xml.append(aux);
				}

				aux = getXMLGetMovementAlarmConfig(idDevice);

				if (aux!=null){
					xml.append(aux);
				}
				aux = getXMLAllDigitalInputEnabledEvents(idDevice);
				
				if(aux!=null){
					xml.append(aux);
				}
				
				aux = getXMLAllAnalogInputEnabledEvents(idDevice);
				
				if(aux!=null){
					xml.append(aux);
				}

			}
			
			if (privileges.reports){
				aux=getXMLExtraReportsForThisCustomer(deviceInfo.clientId,deviceInfo.model);
				if(aux!=null)
					xml.append(aux);
			}
			xml.append("</DeviceConfig>");
			
			xml.append(getXMLAllowedServices(idDevice));
			
			xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));

			xml.append("</AllInfo>");

			return xml.toString();
		} catch (Exception e){
			logger.error("Exception", e);
			return null;
		}		
	}

	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session){    	
		try{
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			StringBuffer xml = getXMLGetAllNotifs(idDevice, userInfo.userId);

			return xml.toString();
		} catch (Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId){
		try{
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);

			StringBuffer xml = new StringBuffer("<DeviceNotitications>");

			StringBuffer aux = null;

			if (privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif){
				xml.append("<Basic>");
				aux = getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
				if (aux!=null){
					xml.append(aux);
				}
				xml.append("</Basic>");

				xml.append("<DigitalInputs>");
				aux = getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if (aux!=null){
					xml.append(aux);
				}
				xml.append("</DigitalInputs>");

				xml.append("<AnalogInputs>");
				aux = getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if (aux!=null){
					xml.append(aux);
				}
				xml.append("</AnalogInputs>");
				
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
			}

			if (privileges.configDistanceNotif){
				xml.append("<Distance>");

				xml.append("<Partial>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
				if (aux!=null){
					xml.append(aux);
				}
				xml.append("</Partial>");

				xml.append("<Total>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");
				if (aux!=null){
					xml.append(aux);
				}
				xml.append("</Total>");

				xml.append("</Distance>");
			}

			if (privileges.configZoneNotif){
				xml.append("<Zones>");
				aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
				if (aux!=null){
					xml.append(aux);
				}
				xml.append("</Zones>");

				xml.append("<Routes>");
				aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
				if (aux!=null){
					xml.append(aux);
				}
				xml.append("</Routes>");
			}

			xml.append("</DeviceNotitications>");
			return xml;
		} catch (Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
}
