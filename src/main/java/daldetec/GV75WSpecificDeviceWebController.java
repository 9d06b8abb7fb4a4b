package daldetec;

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
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GV75WSpecificDeviceWebController extends GenericDeviceWebController
{

	public GV75WDBMethods modelDBMethods;
	public GV75WDBMethods_Results resultsDB;
	public Socket conexionAlTerminal = new Socket();
	public BufferedOutputStream streamOutput = null;
	
	DevicesDistributionGroupInfo distributionGroupInfo;
	GarneTroDataBaseController dataBaseController;
	GV75WSpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(GV75WSpecificDeviceWebController.class);
	
	public GV75WSpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController)
	{
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		resultsDB = new GV75WDBMethods_Results();
		modelDBMethods = new GV75WDBMethods(dataBaseController);
		messageBuilder = new GV75WSpecificMessageBuilder(dataBaseController, modelDBMethods, appManager.serverName);
	}
	

	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo)
	{
		try 
		{
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		}
		catch (Exception e) {
			//TODO HANDLE
		}
	}


	@Override
	public String editDeviceParameter(HttpServletRequest request,
			HttpSession session, int deviceId) 
	{
		try
		{
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);

			// Dispatch the edit request on its specificAction code
			switch (specificAction) 
			{
				case 1:
					return getXMLEditIgnitionAlarmConfig(request);
				case 2:
					return getXMLEditMotorDisableConfig(request,session);
				case 50:
					return getXMLEditTrackingConfig(request);
				case 60:
					return getXMLEditSpeedAlertConfig(request);
				case 40:
					return getXMLEditCallConfig(request);
				case 45:
					return getXMLEditAutoAnswerCallConfig(request);
				case 70:
					return getXMLEditDistanceMeterConfig(request);
				case 140:
					return getXMLEditDigitalOutputConfig(request);
				case 20:
					return getXMLEditPanicButtonAlarmConfig(request);
				case 30:
					return getXMLEditLongStopEventConfig(request);
					
				
					
				//EVENT NOTIFICATIONS
				case 100:
					return getXMLInsertNewDeviceEventNotificationConfig(request,session);
				case 110:
					return getXMLEditDeviceEventNotificationConfig(request);
				case 120:
					return getXMLDeleteDeviceEventNotificationConfig(request);
					
				case 101:
					return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request,session);
				case 111:
					return getXMLEditDeviceDigitalInputEventNotificationConfig(request);
				case 121:
					return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
					
				case 112:
					return getXMLEditDeviceDigitalInputEvent(request);
					
				case 102:
					return getXMLInsertNewDeviceOTHEREventNotificationConfig(request,session);
				case 109:
					return getXMLEditDeviceOTHEREventNotificationConfig(request);
				case 119:
					return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
				
				case 103:
					return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request,session);
				case 113:
					return getXMLEditDeviceAnalogInputEventNotificationConfig(request);
				case 123:
					return getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
				
				case 105:
					return getXMLInsertNewDistanceEventNotificationConfig(request,session);
				case 115:
					return getXMLEditDistanceEventNotificationConfig(request);
				case 125:
					return getXMLDeleteDistanceNotificationConfig(request);
					
				case 127:
					return getXMLDeleteResetPartialDistanceNotification(request);
			}
			return null;
		}
		catch(Exception e)
		{
			return null;
		}
		finally
		{}
	}


	@Override
	public void releaseResources() 
	{
		try
		{
			closeConnection();
			resultsDB.desconectar();
		}
		catch(Exception e)
		{}
	}

	@Override
	public String getConfig(HttpServletRequest request, HttpSession session,int deviceId)
	{
		try
		{
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES "+specificAction);

			// Dispatch the read request on its specificAction code
			switch (specificAction) 
			{
				case 1:
					return getXMLGetIgnitionAlarmConfig(request);
				case 2:
					return getXMLGetMotorDisableConfig(request);
				case 10:
					return getXMLGetMovementAlarmConfig(request);
				case 30:
					return getXMLGetIdleTimeAlarmConfig(request);
				case 50:
					return getXMLGetSpeedAlertConfig(request);
				case 60:
					return getXMLGetTrackingConfig(request);
				case 40:
					return getXMLGetCallConfig(request);
				case 45:
					return getXMLGetAutoAnswerCallConfig(request);
				case 70:
					return getXMLGetDistanceMeterConfig(request);
				case 140:
					return getXMLGetDigitalOutputConfig(request);
				case 100:
					return getXMLGetNotificationConfig(request);
				case 101:
					return getXMLGetDigitalInputNotificationConfig(request);
				case 102:
					return getXMLGetDigitalInputEventConfig(request);
				case 500:
					return getXMLAllowedServices(request,session);
				case 104:
					return getXMLGetOTHERNotificationConfig(request);
				case 103:
					return getXMLGetAnalogInputNotificationConfig(request);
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
					
				case 113:
					return getXMLAllAnalogInputNotificationsConfig(request,session);
					
				case 115:
					return getXMLAllDistanceNotificationsConfig(request,session);
					
				case 700:
					return getXMLGetLastAnalogFuelRead(request);
					
				case 701:
					return getXMLFuelReadsWithinInterval(request);
					
				case 702:
					return getXMLFuelAlertsWithinInterval(request);
					
				case 12:
					return getXMLGetConnectionHealthHistory(request);
				case 141:
					return getXMLGetDigitalOutputsHistory(request);
				case 3:
					return getXMLGetIgnitionCommandsHistory(request);
				case 4:
					return getXMLGetLastKeepalive(request);
				case 0:
					return getXMLGetAllDeviceConfig(request,session);
				case 20:
					return null;
				case 5:
					return getXMLGetAllNotifs(request,session);
			}
			return null;
		}
		catch(Exception e)
		{
			return null;
		}
		finally
		{}
	}
	
	
	
	
	public String getXMLEditAutoAnswerCallConfig (HttpServletRequest request)
	{
		try 
		{
			String message = "";
			String insertId = "null";
			int idDevice;
			int enabled;
			int mode;
			String phones; 
			boolean result = false;
			
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			enabled = Integer.parseInt(request.getParameter("enabled"));
			mode = Integer.parseInt(request.getParameter("mode"));
			phones = "";
			
			 
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceAutoAnswerCallProperties(idDevice, enabled, phones,mode);
			
			if (result)
				message = "OK";
			else
				message = "ERROR";
				
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
		
		
	}
	
	public String getXMLEditCallConfig (HttpServletRequest request)
	{
		try 
		{
			String message = "";
			String insertId = "null";
			int idDevice;
			int enabled;
			
			
			String phoneToCall;
			 
			boolean result = false;
			
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			enabled = Integer.parseInt(request.getParameter("enabled"));
			
			phoneToCall = request.getParameter("phoneToCall");
			 
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceCallProperties(idDevice, enabled, phoneToCall);
			
			if (result)
				message = "OK";
			else
				message = "ERROR";
				
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
		
		
	}
	
	

	
	
	public String getXMLEditTrackingConfig (HttpServletRequest request)
	{
		try 
		{
			String message = "";
			String insertId = "null";
			int idDevice;
			
			int mode;
			int ignitionMode;	 
			boolean result = false;
			
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			mode = Integer.parseInt(request.getParameter("mode"));
			ignitionMode = Integer.parseInt(request.getParameter("ignitionMode"));
			
			GV75WTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
			GV75WConfig basicConfig = modelDBMethods.getBasicConfig(idDevice);
			
			trackingConfig.mode = mode;
			basicConfig.ignitionByMotion = ignitionMode;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			ArrayList<GV75WDigitalInputEvent> usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
			
			result = editDeviceTrackingProperties(idDevice, trackingConfig, basicConfig, usedDigitalInputs);
			
			GV75WStartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			GV75WHarshDrivingConfig harshDrivingConfig = modelDBMethods.getHarshDrivingConfig(idDevice);
			GV75WCrashDetectionConfig crashDetectionConfig = modelDBMethods.getCrashDetectionConfig(idDevice);
			
			//Start stop, harsh driving and crash detection follow the tracking mode
			if (mode > 0 )
			{
				//Enable startstop,crash detection and harsh driving if it was disabled
				startStopConfig.mode = 1;
				editDeviceStartStopProperties(idDevice,startStopConfig);
				
				//Enable harsh driving
				harshDrivingConfig.enabled = 1;
				editDeviceHarshDrivingProperties(idDevice,harshDrivingConfig);
				
				
				//Enable crash detection config
				crashDetectionConfig.enabled = 1;
				editDeviceCrashDetectionProperties(idDevice,crashDetectionConfig);
			}
			else
			{
				//Disable start stop, crash detection and harsh driving
				startStopConfig.long_stop_enabled = 0;
				startStopConfig.mode = 0;
				editDeviceStartStopProperties(idDevice,startStopConfig);
				
				//Disable harsh driving
				harshDrivingConfig.enabled = 0;
				editDeviceHarshDrivingProperties(idDevice,harshDrivingConfig);
				
				//Disable crash detection config
				crashDetectionConfig.enabled = 0;
				editDeviceCrashDetectionProperties(idDevice,crashDetectionConfig);	
			}
			
			if (result)
				message = "OK";
			else
				message = "ERROR";
				
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
		
		
	}
	
	public String getXMLEditSpeedAlertConfig (HttpServletRequest request)
	{
		try 
		{
			String message = "";
			String insertId = "null";
			int idDevice;
			int enabled;
			int speed;
			String speedText;
			String[] speedSplit;
			int speedToShow;
			String unitsToShow; 		
			boolean result = false;
			
		
			
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			enabled = Integer.parseInt(request.getParameter("enabled"));
		
			speedText = request.getParameter("speed");
			speedSplit = speedText.split("-");
			speedToShow = Integer.parseInt(speedSplit[0]);
			unitsToShow = speedSplit[1];		
			speed = getSpeedInKMH(speedToShow, unitsToShow);
			
			GV75WSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = editDeviceSpeedAlertProperties(idDevice, enabled,speed,speedAlertConfig,speedToShow, unitsToShow);
			
			if (result)
				message = "OK";
			else
				message = "ERROR";
			

			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
		
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
		
	}
	
	public String getXMLEditIgnitionAlarmConfig (HttpServletRequest request)
	{
		try 
		{
			String message = "";
			String insertId = "null";
			int idDevice;
			int enabled;
			 
			boolean result = false;
			
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			enabled = Integer.parseInt(request.getParameter("enabled"));
			
			 
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceIgnitionProperties(idDevice, enabled);
			
			if (result)
				message = "OK";
			else
				message = "ERROR";
				
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
		
	}
	
	@Override
	public OperationResult API_requestRemoteEngineShutdown(int enable,int deviceId) 
	{

		try 
		{
			return editDeviceMotorDisableConfig(deviceId, enable,"API");
		}
		catch(Exception e)
		{
			return null;
		}
		

	}
	
	public String getXMLEditMotorDisableConfig (HttpServletRequest request,HttpSession session)
	{
		try 
		{
			String message = "";
			String insertId = "null";
			int idDevice;
			int enabled;
			boolean result = false;
			
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			enabled = Integer.parseInt(request.getParameter("enabled"));
			
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			String userName = userCompleteInfo.login;
			
			if (userInfo.adminLoggedAsUser)
				userName = "admin";
			 
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			OperationResult result2 = editDeviceMotorDisableConfig(idDevice, enabled, userName);
			result = result2.result;
			
			if (result)
				message = "OK";
			else
				message = "ERROR";
				
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>"); 
			
			
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
		
	}
	
	
	public String getXMLEditDigitalOutputConfig (HttpServletRequest request)
	{
		try 
		{
			String message = "";
			String insertId = "null";
			int idDevice;
			int outputNumber;
			int outputValue;
			
					 
			boolean result = false;
			
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			outputValue = Integer.parseInt(request.getParameter("outputValue"));
			
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceDigitalOutputConfig(idDevice, outputNumber, outputValue);
			
			if (result)
				message = "OK";
			else
				message = "ERROR";
				
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
		
		
	}
	
	
	public String getXMLGetAllDeviceConfig(HttpServletRequest request,HttpSession session)
	{
		try 
		{
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
						
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
 
			StringBuffer xml = new StringBuffer("<AllInfo>");
			
			xml.append("<DeviceConfig>");
			
			StringBuffer aux = null;
			
			if (privileges.viewBasicConfig)
			{
				// Config Info
				aux = getXMLSpeedAlertConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLGetTrackingConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLGetLastKeepalive(idDevice);
				if (aux != null)
					xml.append(aux);
			}
			
			if (privileges.viewAdvancedConfig)
			{
				aux = getXMLGetIgnitionAlarmConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLGetMotorDisableConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLGetCallConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLGetAutoAnswerCallConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLGetDistanceMeterConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLGetStartStopConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLGetMovementAlarmConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLAllDigitalInputEnabledEvents(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLAllAnalogInputEnabledEvents(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLAllDigitalOutputsConfig(idDevice);
				if (aux != null)
					xml.append(aux);
			}
			
			if (privileges.reports)
			{
				// get extra report params
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if (aux != null)
					xml.append(aux);
			}
			
			
			xml.append("</DeviceConfig>");
			
			xml.append(getXMLAllowedServices(idDevice));
			
			xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));
			
			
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
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAllNotifs(idDevice,userInfo.userId).toString();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
}
