package selrador;

import branevio.DeviceInfo;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.UserAccountPrivileges;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;

import java.io.BufferedOutputStream;
import java.net.Socket;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GV300SpecificDeviceWebController extends GenericDeviceWebController{
	
	public GV300DBMethods modelDBMethods;
	public GV300DBMethods_Results resultsDB;
	public Socket conexionAlTerminal = new Socket();
	public BufferedOutputStream streamOutput = null;
	
	DevicesDistributionGroupInfo distributionGroupInfo;
	GarneTroDataBaseController dataBaseController;
	GV300SpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(GV300SpecificDeviceWebController.class) ;
	
	/*********************************************************************************************/
	/*********************************************************************************************/
	//Public methods
	/*********************************************************************************************/
	/*********************************************************************************************/
	
	public GV300SpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController)
	{
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		resultsDB = new GV300DBMethods_Results();
		modelDBMethods = new GV300DBMethods(dataBaseController);
		messageBuilder = new GV300SpecificMessageBuilder(this.dataBaseController, this.modelDBMethods, this.appManager.serverName);
		
	}
	
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo)
	{
		try{
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		}
		catch(Exception e)
		{}
	}
	

	
	
	/*********************************************************************************************/
	//Config methods
	/*********************************************************************************************/
	
	@Override
	public String editDeviceParameter(HttpServletRequest request,HttpSession session, int deviceId) {
		try
        {
            int specificAction = Integer.parseInt(request.getParameter("specificAction"));
            logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS " + specificAction);
            switch (specificAction)
            {
	            case 1:
	            {
	            	return getXMLEditIgnitionAlarmConfig(request);
	            }
	            case 2:
	            {
	            	return getXMLEditMotorDisableConfig(request, session);
	            }
	            case 10:
	            {
	            	return getXMLEditMovementAlarmConfig(request);
	            }
	            case 20:
	            {
	            	return getXMLEditPanicButtonAlarmConfig(request);
	            }
	            case 30:
	            {
	            	return getXMLEditLongStopEventConfig(request);
	            }
	            case 40:
	            {
	            	return getXMLEditCallConfig(request);
	            }
	            case 45:
	            {
	            	return getXMLEditAutoAnswerCallConfig(request);
	            }
	            case 50:
	            {
	            	return getXMLEditTrackingConfig (request);
	            }
	            case 60:
	            {
	            	return getXMLEditSpeedAlertConfig(request);
	            }
	            case 70:
	            {
	            	return getXMLEditDistanceMeterConfig(request);
	            }
	            case 100:
	            {
	            	return getXMLInsertNewDeviceEventNotificationConfig(request,session);
	            }
	            case 101:
	            {
	            	return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request,session);
	            }
	            case 102:
	            {
	            	return getXMLInsertNewDeviceOTHEREventNotificationConfig(request,session);
	            }
	            case 103:
	            {
	            	return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request,session);
	            }
	            case 105:
	            {
	            	return getXMLInsertNewDistanceEventNotificationConfig(request,session);
	            }

	            case 109:
	            {
	            	return getXMLEditDeviceOTHEREventNotificationConfig(request);
	            }
	            case 110:
				{
					return getXMLEditDeviceEventNotificationConfig(request);
				}
	            case 111:
	            {
	            	return getXMLEditDeviceDigitalInputEventNotificationConfig(request);
	            }
	            case 112:
	            {
	            	return getXMLEditDeviceDigitalInputEvent(request);
	            }
	            case 113:
	            {
	            	return getXMLEditDeviceAnalogInputEventNotificationConfig(request);
	            }
	            case 115:
	            {
	            	return getXMLEditDistanceEventNotificationConfig(request);
	            }

	            case 119:
	            {
	            	return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
	            }
	            case 120:
				{
					return getXMLDeleteDeviceEventNotificationConfig(request);
				}
	            case 121:
	            {
	            	return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
	            }
	            case 123:
	            {
	            	return getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
	            }
	            case 125:
	            {
	            	return getXMLDeleteDistanceNotificationConfig(request);
	            }
	            case 127:
	            {
	            	return getXMLDeleteResetPartialDistanceNotification(request);
	            }
	            case 140:
	            {
	            	return getXMLEditDigitalOutputConfig(request);
	            }
			}
        }
		catch(Exception e)
		{
		}

		
		return null;
	}
	

	
	@Override
	public void releaseResources() {
		try
		{
			closeConnection(); //close open socket
			resultsDB.desconectar();  //close database
		}
		catch(Exception e)
		{}
	}

	
	
	

	@Override
	public String getConfig(HttpServletRequest request,HttpSession session, int deviceId) {
		try
        {
            int specificAction = Integer.parseInt(request.getParameter("specificAction"));
            logger.debug("SPECIFIC ACTION ES " + specificAction);
            switch(specificAction)
            {
	            case 0:
	            {
	            	return getXMLGetAllDeviceConfig(request, session);
	            }
	            case 1:
				{
					return getXMLGetIgnitionAlarmConfig(request);	
				}
	            case 2:
	            {
	            	return getXMLGetMotorDisableConfig(request);
	            }
	            case 3:
	            {
	            	return getXMLGetIgnitionCommandsHistory(request);
	            }
	            case 4:
	            {
	            	return getXMLGetLastKeepalive(request);
	            }
	            case 5:
	            {
	            	return getXMLGetAllNotifs(request,session);
	            }
	            case 10:
	            {
	            	return getXMLGetMovementAlarmConfig(request);
	            }
	            case 12:
				{
					return getXMLGetConnectionHealthHistory(request);
				}
	            case 20:
	            {
	            	return null;
	            }
	            case 30:
	            {
	            	return getXMLGetIdleTimeAlarmConfig(request);
	            }
	            case 40:
	            {
	            	return getXMLGetCallConfig(request);
	            }
	            case 45:
	            {
	            	return getXMLGetAutoAnswerCallConfig(request);
	            }
	            case 50:
	            {
	            	return getXMLGetSpeedAlertConfig(request);
	            }
	            case 60:
	            {
	            	return getXMLGetTrackingConfig(request);
	            }
	            case 70:
	            {
	            	return getXMLGetDistanceMeterConfig(request);
	            }
	            case 100:
	            {
	            	return getXMLGetNotificationConfig(request);
	            }
	            case 101:
	            {
	            	return getXMLGetDigitalInputNotificationConfig(request);
	            }
	            case 102:
	            {
	            	return getXMLGetDigitalInputEventConfig(request);
	            }
	            case 103:
	            {
	            	return getXMLGetAnalogInputNotificationConfig(request);
	            }
	            case 104:
	            {
	            	return getXMLGetOTHERNotificationConfig(request);
	            }
	            case 105:
	            {
	            	return getXMLGetDistanceNotificationConfig(request);
	            }

	            case 110:
	            {
	            	return getXMLAllNotificationsConfig(request,session);
	            }
	            case 111:
	            {
	            	return getXMLAllDigitalInputNotificationsConfig(request,session);
	            }
	            case 112:
	            {
	            	return getXMLAllDigitalInputEnabledEvents(request,session);
	            }
	            case 113:
	            {
	            	return getXMLAllAnalogInputNotificationsConfig(request,session);
	            }
	            case 114:
	            {
	            	return getXMLAllOTHERNotificationsFromASource(request,session);
	            }
	            case 115:
	            {
	            	return getXMLAllDistanceNotificationsConfig(request,session);
	            }

	            case 140:
	            {
	            	return getXMLGetDigitalOutputConfig(request);
	            }
	            case 141:
	            {
	            	return getXMLGetDigitalOutputsHistory(request);
	            }

	            case 500:
	            	return getXMLAllowedServices(request, session);

	            case 700:
	            {
	            	return getXMLGetLastAnalogFuelRead(request);
	            }
	            case 701:
	            {
	            	return getXMLFuelReadsWithinInterval(request);
	            }
	            case 702:
	            {
	            	return getXMLFuelAlertsWithinInterval(request);
	            }
            }
        }
		catch(Exception e)
		{
		}
		return null;
	}
	
	
	
	
	
	/*********************************************************************************************/
	//Auto Answer calls
	/*********************************************************************************************/



	
	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request)
	{
		try{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceAutoAnswerCallProperties(idDevice, enabled);
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
			{
				xml.append("<OperationResult>true</OperationResult>");
			}
			else
			{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{}
		return null;
	}
	


	public String getXMLEditCallConfig(HttpServletRequest request)
	{
		try{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			String phoneToCall = request.getParameter("phoneToCall");
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceCallProperties(idDevice, enabled, phoneToCall);
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
			{
				xml.append("<OperationResult>true</OperationResult>");
			}
			else
			{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{}
		return null;
	}
	
	
	/*********************************************************************************************/
	//Tracking
	/*********************************************************************************************/
	
	public String getXMLEditTrackingConfig(HttpServletRequest request)
	{
		try{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;
			GV300TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
			trackingConfig.enabled = enabled;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
			result = editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs); 
			
			/// Start/stop and harsh driving follow the tracking state
			GV300StartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			GV300HarshDrivingConfig harshDrivingConfig = modelDBMethods.getHarshDrivingConfig(idDevice);
			
			if (enabled == 1)
			{
				startStopConfig.mode = 1;
				editDeviceStartStopProperties(idDevice, startStopConfig);
				harshDrivingConfig.enabled = 1;
				editDeviceHarshDrivingProperties(idDevice, harshDrivingConfig);
			}
			else
			{
				startStopConfig.long_stop_enabled = 0;
				startStopConfig.mode = 0;
				editDeviceStartStopProperties(idDevice, startStopConfig);
				harshDrivingConfig.enabled = 0;
				editDeviceHarshDrivingProperties(idDevice, harshDrivingConfig);
			}
			
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
			{
				xml.append("<OperationResult>true</OperationResult>");
			}
			else
			{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{}
		
		return null;
	}

	
	/*********************************************************************************************/
	//Speed Alerts
	/*********************************************************************************************/
	
			
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request)
	{
		try{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			String speedText = request.getParameter("speed");
			String[] speedSplit = speedText.split("-");
			int speedToShow = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			int speed = getSpeedInKMH(speedToShow, unitsToShow);
			
			GV300SpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceSpeedAlertProperties(idDevice, enabled, speed, speedAlertConfig, speedToShow, unitsToShow);
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
			{
				xml.append("<OperationResult>true</OperationResult>");
			}
			else
			{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{}
		return null;
	}


	
	/********************************************************************************************/
	//Device generic tracking config
	/********************************************************************************************/

	public String getXMLDeviceGENERICTrackingConfig(int idDevice)
	{
		try{
			GV300TrackingConfig track = modelDBMethods.getTrackingConfig(idDevice);
			StringBuffer xml = new StringBuffer("<TrackingConfiguration>");
			xml.append("<IdDevice>"+track.idDevice+"</IdDevice>");
			xml.append("<Enabled>"+track.enabled+"</Enabled>");
			xml.append("</TrackingConfiguration>");
			return xml.toString();
		}
		catch(Exception e)
		{}
		return null;
		
	}

	
	
	/*********************************************************************************************/
	//Ignition alarm
	/*********************************************************************************************/
	
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request)
	{
		try{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));

			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceIgnitionProperties(idDevice, enabled);
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
			{
				xml.append("<OperationResult>true</OperationResult>");
			}
			else
			{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{}
		return null;
	}

	
	
	
	
	/*********************************************************************************************/
	//Motor disable alarm
	/*********************************************************************************************/
	
	public String getXMLEditMotorDisableConfig(HttpServletRequest request, HttpSession session)
	{
		try{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			
			
			//get user name of session user
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			appManager.dataBaseController.getUserPrivileges(userInfo.userId);

			
			String userName = userCompleteInfo.login; 
			if (userInfo.adminLoggedAsUser)
				userName = "admin";
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceMotorDisableConfig(idDevice, enabled, userName);
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
			{
				xml.append("<OperationResult>true</OperationResult>");
			}
			else
			{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{}
		return null;
	
	}

	

	
	/*********************************************************************************************/
	//Digital output configuration
	/*********************************************************************************************/
	
	
	public String getXMLEditDigitalOutputConfig(HttpServletRequest request)
	{
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			int outputValue = Integer.parseInt(request.getParameter("outputValue"));

			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceDigitalOutputConfig(deviceId, outputNumber, outputValue);
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
			{
				xml.append("<OperationResult>true</OperationResult>");
			}
			else
			{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{}
		return null;
	}
	

	
	/*********************************************************************************************/
	//All configurations in one
	/*********************************************************************************************/

	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session)
	{
		try{	
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);		
			
			StringBuffer xml = new StringBuffer("<AllInfo>");
			
				xml.append("<DeviceConfig>");
				StringBuffer aux = null;
				
				//if the user can view this
				if(privileges.viewBasicConfig)
				{
					//PRIMARY CONFIG
					//speed alert
					aux = getXMLSpeedAlertConfig(idDevice);
					if (aux != null) xml.append(aux);
								
					//tracking
					aux = getXMLGetTrackingConfig(idDevice);
					if (aux != null) xml.append(aux);
					
					//last keepalive
					aux = getXMLGetLastKeepalive(idDevice);
					if (aux != null) xml.append(aux);
				}
				
				
				if(privileges.viewAdvancedConfig)
				{
					//ADVANCED CONFIG
					//ignition alarm
					aux = getXMLGetIgnitionAlarmConfig(idDevice);
					if (aux != null) xml.append(aux);
					
					//motor disable
					aux = getXMLGetMotorDisableConfig(idDevice);
					if (aux != null) xml.append(aux);
					
					//calls
					aux = getXMLGetCallConfig(idDevice);
					if (aux != null) xml.append(aux);
					
					//answer calls
					aux = getXMLGetAutoAnswerCallConfig(idDevice);
					if (aux != null) xml.append(aux);
					
					//distance meter
					aux = getXMLGetDistanceMeterConfig(idDevice);
					if (aux != null) xml.append(aux);
					
					//start stop
					aux = getXMLGetStartStopConfig(idDevice);
					if (aux != null) xml.append(aux);
					
							
					//movement alarm
					aux = getXMLGetMovementAlarmConfig(idDevice);
					if (aux != null) xml.append(aux);
					
					//digital inputs
					aux = getXMLAllDigitalInputEnabledEvents(idDevice);
					if (aux != null) xml.append(aux);
					
					//digital outputs
					aux = getXMLAllDigitalOutputsConfig(idDevice);
					if (aux != null) xml.append(aux);
					
					//analog inputs
					aux = getXMLAllAnalogInputEnabledEvents(idDevice);
					if (aux != null) xml.append(aux);
				}
				
				if(privileges.reports)
				{
					//REPORT CONFIG
					
					aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
					if (aux != null) xml.append(aux);
				}
				
				
				//END DEVICE CONFIG
				xml.append("</DeviceConfig>");
					
			xml.append(getXMLAllowedServices(idDevice));
			xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));
			
					
			
			xml.append("</AllInfo>");
			
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session)
	{
		try{	
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}
}
