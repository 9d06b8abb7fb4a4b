package renvozo.fm1120;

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

public class FM1120SpecificDeviceWebController extends GenericDeviceWebController{


	
	GarneTroDataBaseController dataBaseController;
	FM1120SpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(FM1120SpecificDeviceWebController.class);

	
	public FM1120SpecificDeviceWebController(GarneTroAppController appManager,GarneTroDataBaseController dataBaseController) {



		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		this.resultsDB = new FM1120DBMethods_Results();
		this.modelDBMethods = new FM1120DBMethods(dataBaseController);
		this.messageBuilder = new FM1120SpecificMessageBuilder(dataBaseController,modelDBMethods,appManager.serverName);
		
	}
	
	public FM1120DBMethods modelDBMethods;	
	public FM1120DBMethods_Results resultsDB;
	public Socket conexionAlTerminal = new Socket();
	public BufferedOutputStream streamOutput =
		null;

	DevicesDistributionGroupInfo distributionGroupInfo;
	
	@Override
	public void setDeviceDistributionGroup(DeviceInfo devInfo){
		try{
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(
					devInfo.messageDistributor
					);
		}catch(Exception e){}
	}

	
	// Dispatches an edit request according to its "specificAction" code
	@Override
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int idDevice) {
		int specificAction = 0;
		try{
			specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS " + specificAction);
		
			switch (specificAction) {
				case 1: {
					return getXMLEditIgnitionAlarmConfig(request);
				}

				case 2: {
					return getXMLEditMotorDisableConfig(request,session);
				}

				case 10: {
					return getXMLEditMovementAlarmConfig(request);
				}

				case 20: {
					return getXMLEditPanicButtonAlarmConfig(request);
				}

				case 30: {
					return getXMLEditLongStopEventConfig(request);
				}

				case 40: {
					return getXMLEditCallConfig(request);
				}

				case 45: {
					return getXMLEditAutoAnswerCallConfig(request);
				}

				case 50: {
					return getXMLEditTrackingConfig(request);
				}

				case 60: {
					return getXMLEditSpeedAlertConfig(request);
				}


				case 70: {
					return getXMLEditDistanceMeterConfig(request);
				}
				case 100: {
					return getXMLInsertNewDeviceEventNotificationConfig(request,session);

				}
				case 101: {
					return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request,session);
				}

				case 103: {
					return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request,session);
				}
				case 102: {
					return getXMLInsertNewDeviceOTHEREventNotificationConfig(request,session);
				}

				case 105: {
					return getXMLInsertNewDistanceEventNotificationConfig(request,session);
				}
				/********** UPDATE **************/
				
				
				case 109: {
					return getXMLEditDeviceOTHEREventNotificationConfig(request);
				}			
				case 110: {
					return getXMLEditDeviceEventNotificationConfig(request);
				}

				case 111: {
					return getXMLEditDeviceDigitalInputEventNotificationConfig(request);
				}

				case 112: {
					return getXMLEditDeviceDigitalInputEvent(request);
				}




				case 113: {
					return getXMLEditDeviceAnalogInputEventNotificationConfig(request);
				}

				case 115:{
					return getXMLEditDistanceEventNotificationConfig(request);
				}

				/*****delete*****/
				case 119:{
					return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
				}

				case 120: {
					return getXMLDeleteDeviceEventNotificationConfig(request);
				}

				case 121: {
					return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
				}

				case 123: {
					return getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
				}

				case 125: {
					return getXMLDeleteDistanceNotificationConfig(request);
				}


				case 127:{
					return getXMLDeleteResetPartialDistanceNotification(request);
				}


				/********************* DIGITAL OUTPUTS *******************************/
				case 140:{
					return getXMLEditDigitalOutputConfig(request);
				}

			}

			return null;

		}catch (Exception e){
			return null;
		}finally{
		}
	}

	@Override
	public void releaseResources() {
		try{
			closeConnection();
			resultsDB.desconectar();
		}catch(Exception e){}
	}

	// Dispatches a configuration query according to its "specificAction" code
	@Override
	public String getConfig(HttpServletRequest request, HttpSession session, int idDevice) {
		
		int specificAction = 0;
		
		try{
			specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES " + specificAction);
		
			switch (specificAction) {
				case 0: {
					return getXMLGetAllDeviceConfig(request, session);
				}

				case 1: {
					return getXMLGetIgnitionAlarmConfig(request);
				}

				case 2: {
					return getXMLGetMotorDisableConfig(request);
				}

				case 3: {
					return getXMLGetIgnitionCommandsHistory(request);
				}

				case 4: {
					return getXMLGetLastKeepalive(request);
				}

				case 5: {
					return getXMLGetAllNotifs(request, session);
				}

				case 10: {
					return getXMLGetMovementAlarmConfig(request);
				}

				case 12: { 
					return getXMLGetConnectionHealthHistory(request);

				}  
				case 20: {
					return null;
				}
				case 30:    {
					return getXMLGetIdleTimeAlarmConfig(request);
				}
				case 40:{
					return getXMLGetCallConfig(request);
				}
				case 45: {
					return getXMLGetAutoAnswerCallConfig(request);
				}

				case 50:{
					return getXMLGetSpeedAlertConfig(request);
				}

				case 60:{
					return getXMLGetTrackingConfig(request);
				}

				case 70:{
					return getXMLGetDistanceMeterConfig(request);
				}	

				case 100: {
					return getXMLGetNotificationConfig(request);
				}

				case 101: {
					return getXMLGetDigitalInputNotificationConfig(request);
				}

				case 102: {
					return getXMLGetDigitalInputEventConfig(request);
				}

				case 103: {
					return getXMLGetAnalogInputNotificationConfig(request);
				}	
				
			//******************************** OTHER EVENT	******************************************/
				case 104:{
					return getXMLGetOTHERNotificationConfig(request);
				}
			
				case 105: {
					return getXMLGetDistanceNotificationConfig(request);
				}



			/**************************GET ALL NOTIFICATIONS DETAILS************************** ***/
			
				case 110: {
					return getXMLAllNotificationsConfig(request,session);
				}

				case 111: {
					return getXMLAllDigitalInputNotificationsConfig(request,session);
				}

				case 112: {                       	
					return getXMLAllDigitalInputEnabledEvents(request,session);       	
				}

				case 113: {
					return getXMLAllAnalogInputNotificationsConfig(request, session);
				}

			/***********************OTHER EVENTS***************************/
				case 114: {
					return getXMLAllOTHERNotificationsFromASource(request,session);
				}
			/*****************************	Distance *****************************************/
				case 115: {
					return getXMLAllDistanceNotificationsConfig(request, session);
				}
				
		
				/***********************Digital Outputs*****************************************************/
				case 140:{
					return getXMLGetDigitalOutputConfig(request);
				}

				case 141:{
					return getXMLGetDigitalOutputsHistory(request);
				}
				/******************************* ENABLE/DISABLE SERVICES ****************************************************/
				case 500:{
					return getXMLAllowedServices(request,session);
				}

				case 700:{
					return getXMLGetLastAnalogFuelRead(request);
				}

				case 701:{
					return getXMLFuelReadsWithinInterval(request);
				}

				case 702:{
					return getXMLFuelAlertsWithinInterval(request);
				}
			}

			return null;

		}catch (Exception e){
			return null;
		}finally{
		}
	}

	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";

			int idDevice =  Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			int mode = Integer.parseInt(request.getParameter("mode"));
			String phones = "";
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");


			result = editDeviceAutoAnswerCallProperties(idDevice,enabled,phones,mode);

			if(result){
				message = "OK";
			}else{
				message ="ERROR";
			}

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");

			return xml.toString();

		}catch (Exception e){
			return null;
		}
	}




	public String getXMLEditCallConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";

			int idDevice =  Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			String phoneToCall = request.getParameter("phoneToCall");
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");


			result = editDeviceCallProperties(idDevice,enabled,phoneToCall);


			if(result){
				message = "OK";
			}else{
				message ="ERROR";
			}

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");

			return xml.toString();

		}catch (Exception e){
			return null;
		}
	}

	public String getXMLEditTrackingConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";

			int idDevice =  Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;
			FM1120TrackingConfig trackingConfig =
				modelDBMethods.getTrackingConfig(idDevice);

			trackingConfig.enabled = enabled;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			Vector usedDigitalInputs =
				modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);

			result = editDeviceTrackingProperties(idDevice,trackingConfig,usedDigitalInputs);


			if(result){
				message = "OK";
			}else{
				message ="ERROR";
			}

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");

			return xml.toString();

		}catch (Exception e){
			return null;
		}
	}

	public String getXMLEditSpeedAlertConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";

			int idDevice =  Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// "speed" comes as "<value>-<units>"
			String speedText = request.getParameter("speed");
			String [] speedSplit = speedText.split("-");

			int speedToShow = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			int speed = getSpeedInKMH(speedToShow,unitsToShow);

			FM1120SpeedAlertConfig speedAlertConfig =
				modelDBMethods.getSpeedAlertConfig(idDevice)
			;
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");

			result = editDeviceSpeedAlertProperties(idDevice,enabled,speed,speedAlertConfig,speedToShow,unitsToShow);

			if(result){
				message = "OK";
			}else{
				message ="ERROR";
			}


			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");

			return xml.toString();

		}catch (Exception e){
		}
		return null;
	}

	public String getXMLDeviceGENERICTrackingConfig(int idDevice) {
		try{
			FM1120TrackingConfig track =
				modelDBMethods.getTrackingConfig(idDevice)
			;

			StringBuffer xml = new StringBuffer("<TrackingConfiguration>");
			xml.append("<IdDevice>"    + track.idDevice + "</IdDevice>");
			xml.append("<Enabled>"     + track.enabled +  "</Enabled>");

			xml.append("</TrackingConfiguration>");

			return xml.toString();

		}catch(Exception e){
		}finally{
		}
		return null;
	}

	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";

			int idDevice =  Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");

			result = editDeviceIgnitionProperties(idDevice,enabled);


			if(result){
				message = "OK";
			}else{
				message ="ERROR";
			}

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");

			return xml.toString();

		}catch (Exception e){
			return null;
		}
	}



	@Override
	public OperationResult API_requestRemoteEngineShutdown(int enable, int deviceId){
		try{
			return editDeviceMotorDisableConfig(deviceId, enable, "API");

		}catch(Exception e){
			return null;
		}
	}

	public String getXMLEditMotorDisableConfig(HttpServletRequest request, HttpSession session){
		try{
			String message = "";
			String insertId ="null";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges userPrivileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			String userName = userCompleteInfo.login;
			if(userInfo.adminLoggedAsUser)
				userName = "admin";
			StringBuffer xml = new StringBuffer("<AdminResult>");
			OperationResult result = editDeviceMotorDisableConfig(idDevice,enabled,userName);

			if(result.result){
				message = "OK";
			}else{
				message ="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if(result.result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");

			return xml.toString();

		}catch(Exception e){
			return null;
		}
	}

	public String getXMLEditDigitalOutputConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";

			int deviceId =  Integer.parseInt(request.getParameter("deviceId"));
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			int outputValue = Integer.parseInt(request.getParameter("outputValue"));

			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");

			result = editDeviceDigitalOutputConfig(deviceId,outputNumber,outputValue);
			if(result){
				message = "OK";
			}else{
				message ="ERROR";
			}

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");

			return xml.toString();

		}catch (Exception e){
			return null;
		}
	}

	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session){
		try	{
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges userPrivileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			StringBuffer xml = new StringBuffer("<AllInfo>");

			xml.append("<DeviceConfig>");
			StringBuffer aux = null;
			if(userPrivileges.viewBasicConfig){	
				aux = getXMLSpeedAlertConfig(idDevice);
				if(aux != null)
					xml.append(aux);
				aux = getXMLGetTrackingConfig(idDevice);
				if(aux!=null)
					xml.append(aux);
				aux = getXMLGetLastKeepalive(idDevice);
				if(aux != null)
					xml.append(aux);
			}
					
			if(userPrivileges.viewAdvancedConfig){
				aux = getXMLGetIgnitionAlarmConfig (idDevice);
				if(aux != null)
					xml.append(aux);
				aux = getXMLGetMotorDisableConfig  (idDevice);
				if(aux != null)
					xml.append(aux);	
				aux =getXMLGetCallConfig (idDevice);				
				if(aux != null)
					xml.append(aux);	
				aux = getXMLGetAutoAnswerCallConfig(idDevice);						
				if(aux != null)
					xml.append(aux);	
				aux = getXMLGetDistanceMeterConfig(idDevice);				
				if(aux != null)
					xml.append(aux);
				aux = getXMLGetStartStopConfig(idDevice);				
				if(aux != null)
					xml.append(aux);
				aux = getXMLGetMovementAlarmConfig (idDevice);				
				if(aux != null)
					xml.append(aux);
				aux = getXMLAllDigitalInputEnabledEvents (idDevice);
				if(aux != null)
					xml.append(aux);
				aux = getXMLAllAnalogInputEnabledEvents (idDevice);
				if(aux != null)
					xml.append(aux);
				aux = getXMLAllDigitalOutputsConfig(idDevice);
				if(aux != null)
					xml.append(aux);
			}

			if(userPrivileges.reports){
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if(aux != null)
					xml.append(aux);
			}	
			xml.append("</DeviceConfig>");
			xml.append(getXMLAllowedServices(idDevice));
			xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));
			xml.append("</AllInfo>");
			return xml.toString();

		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}




	
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}finally{
		}
	}


	public StringBuffer getXMLGetAllNotifs(int idDevice,int userId){
		try{
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges userPrivileges = appManager.dataBaseController.getUserPrivileges(userId);

			StringBuffer xml = new StringBuffer("<DeviceNotitications>");

			StringBuffer aux = null;
			if(userPrivileges.configStatusNotif || userPrivileges.configLimitsNotif || userPrivileges.configSecurityNotif){
				xml.append("<Basic>");
					
				aux = getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
				if (aux != null){
					xml.append(aux);
				}
				xml.append("</Basic>");	
				xml.append("<DigitalInputs>");
				aux = getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux != null)	{
					xml.append(aux);				
				}
				xml.append("</DigitalInputs>");
					
				xml.append("<AnalogInputs>");
				aux = getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux != null){
					xml.append(aux);				
				}						
				xml.append("</AnalogInputs>");
					
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId,idDevice));
					
			}	

			if(userPrivileges.configDistanceNotif){
				xml.append("<Distance>");
				xml.append("<Partial>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
				if(aux != null)	{
					xml.append(aux);				
				}
				xml.append("</Partial>");
				xml.append("<Total>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId,  "TOTAL");
				if(aux != null)	{
					xml.append(aux);				
				}
				xml.append("</Total>");
				xml.append("</Distance>");
			}
			if(userPrivileges.configZoneNotif){
				xml.append("<Zones>");
					
				aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId );
				if(aux != null){
					xml.append(aux);	
				}
					
				xml.append("</Zones>");
				xml.append("<Routes>");				
				aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
				if(aux != null){
					xml.append(aux);									
				}
				xml.append("</Routes>");
			
					
			}			



			xml.append("</DeviceNotitications>");

			return xml;           
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}


	
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request){
		try{
			int idDevice =  Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}finally{
		}
	}



}
