package mitaro;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GV500SpecificDeviceWebController extends GenericDeviceWebController {

	// object to talk with the model database object
	public GV500DBMethods modelDBMethods;
	Logger logger = Logger.getLogger(GV500SpecificDeviceWebController.class);
	

	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			// parsed only to reject requests without a valid device id
			Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA = Integer.parseInt( request.getParameter("operatorA") );
			int operatorB = Integer.parseInt( request.getParameter("operatorB") );
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean( request.getParameter("allTime") );
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt( request.getParameter("days") );
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime>=secondsEndTime){
					overnight = true;
				}
			}

			boolean result = modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail,
					phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
				message = "OK";
			else
				message = "ERROR";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			boolean result = modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(deviceId,notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
				message = "OK";
			else
				message = "ERROR";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			boolean result = modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(deviceId,notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
				message = "OK";
			else
				message = "ERROR";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			boolean result = modelDBMethods.deleteDeviceEventNotificationConfig(deviceId,notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
				message = "OK";
			else
				message = "ERROR";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			boolean result = modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId,notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
				message = "OK";
			else
				message = "ERROR";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs){
		try{
			StringBuffer xml = new StringBuffer();

			xml.append("<Inputs>");

			for(int i=0;i<inputs.size();i++){
				try{
					GV500DigitalInputEvent input = (GV500DigitalInputEvent)inputs.elementAt(i);
					StringBuffer resultXML = this.makeXMLDigitalInputEvent(input);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e){
				}
			}

			xml.append("</Inputs>");

			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs){
		try{
			StringBuffer xml = new StringBuffer();

			xml.append("<AnalogInputs>");

			for(int i=0;i<inputs.size();i++){
				try{
					GV500AnalogInputConfig input = (GV500AnalogInputConfig)inputs.elementAt(i);
					StringBuffer resultXML = this.makeXMLAnalogInputEvent(input);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e){
				}
			}

			xml.append("</AnalogInputs>");

			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId){
		try{
			Vector inputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);
			return this.makeXMLAllDigitalInputEnabledEvents(inputs);

		}
		catch(Exception e){
			return null;
		}
	}

	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId){
		try{
			Vector inputs = modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);
			return this.makeXMLAllAnalogInputEnabledEvents(inputs);

		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLAllDigitalInputEnabledEvents(deviceId).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLDigitalInputEvent(GV500DigitalInputEvent input){
		try{
			StringBuffer xml = new StringBuffer();

			xml.append("<Input>");
			xml.append("<Id>"+ input.id +"</Id>");
			xml.append("<DeviceId>"+ input.deviceId +"</DeviceId>");
			xml.append("<Category><![CDATA["+ input.category +"]]></Category>");
			xml.append("<SourceName><![CDATA["+ input.sourceName +"]]></SourceName>");
			xml.append("<InputNumber>"+ input.inputNumber +"</InputNumber>");
			xml.append("<Value>"+ input.value +"</Value>");
			xml.append("<GivenName><![CDATA["+ input.givenName +"]]></GivenName>");
			xml.append("<Active>"+ input.active +"</Active>");
			xml.append("<CanBeShutDown>" + input.canBeShutDown + "</CanBeShutDown>");
			xml.append("</Input>");

			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLAnalogInputEvent(GV500AnalogInputConfig input){
		try{
			StringBuffer xml = new StringBuffer();

			xml.append("<Input>");
			xml.append("<Id>"+ input.id +"</Id>");
			xml.append("<DeviceId>"+ input.deviceId +"</DeviceId>");
			xml.append("<IsAlert><![CDATA["+ input.isAlert +"]]></IsAlert>");
			xml.append("<EventName><![CDATA["+ input.eventName +"]]></EventName>");
			xml.append("<EventCategory><![CDATA["+ input.alertCategory +"]]></EventCategory>");
			xml.append("<InputNumber><![CDATA["+ input.input +"]]></InputNumber>");
			xml.append("<MinValue><![CDATA["+ input.minValue +"]]></MinValue>");
			xml.append("<MaxValue><![CDATA["+ input.maxValue +"]]></MaxValue>");
			xml.append("</Input>");

			return xml;
		}
		catch(Exception e){
			return null;
		}
	}

	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			if( !this.validateAndConnectToResultsDB() )
				return null;

			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			return this.getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			if( !this.validateAndConnectToResultsDB() )
				return null;

			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			return this.getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e){
			return null;
		}
	}

	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId,int userId){
		try{
			StringBuffer xml = new StringBuffer();

			// get the user's notification configs for the device from the database
			Vector notifications = modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId,userId);

			xml.append("<Notifications>");

			for(int i=0;i<notifications.size();i++){
				try{
					GV500DigitalInputNotificationConfig notif = (GV500DigitalInputNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = this.makeXMLDigitalInputNotificationConfigInfo(notif);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e){
				}
			}

			xml.append("</Notifications>");

			return xml;
		}
		catch(Exception e){
			return null;
		}
	}

	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId,int userId){
		try{
			StringBuffer xml = new StringBuffer();

			// get the user's notification configs for the device from the database
			Vector notifications = modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId,userId);

			xml.append("<Notifications>");

			for(int i=0;i<notifications.size();i++){
				try{
					GV500AnalogInputNotificationConfig notif = (GV500AnalogInputNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = this.makeXMLAnalogInputNotificationConfigInfo(notif);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e){
				}
			}

			xml.append("</Notifications>");

			return xml;
		}
		catch(Exception e){
			return null;
		}
	}

	public String getXMLAllNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{

			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			return this.getXMLAllNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e){
			return null;
		}
	}

	public StringBuffer getXMLAllNotificationsConfig(int deviceId,int userId){
		try{
			StringBuffer xml = new StringBuffer();

			// get the user's notification configs for the device from the database
			Vector notifications = modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId,userId);

			xml.append("<Notifications>");

			for(int i=0;i<notifications.size();i++){
				try{
					GV500NotificationConfigInfo notif = (GV500NotificationConfigInfo)notifications.elementAt(i);
					StringBuffer resultXML = this.getXMLNotificationConfigInfo(notif);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e){
				}
			}

			xml.append("</Notifications>");

			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session){
		try{

			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String source = request.getParameter("source");

			StringBuffer xml = new StringBuffer();

			// get the user's notification configs for the device and source from the database
			Vector notifications = modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId,auxUser.userId, source);

			xml.append("<Notifications>");

			for(int i=0;i<notifications.size();i++){
				try{
					GV500OtherEventsNotificationInfo notif = (GV500OtherEventsNotificationInfo)notifications.elementAt(i);
					StringBuffer resultXML = this.getXMLOTHERNotificationConfigInfo(notif);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e){
				}
			}

			xml.append("</Notifications>");

			return xml.toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			GV500DigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
			return this.makeXMLDigitalInputEvent(event).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			GV500DigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(deviceId,notificationId);

			return this.makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			GV500AnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(deviceId,notificationId);

			return this.makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			GV500NotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId,notificationId);

			return this.getXMLNotificationConfigInfo(notif).toString();
		}
		catch(Exception e){
			return null;
		}
	}

	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			GV500OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId,notificationId);

			return this.getXMLOTHERNotificationConfigInfo(notif).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLNotificationConfigInfo(GV500NotificationConfigInfo notif){
		try{
			StringBuffer xml = new StringBuffer();


			xml.append("<NotificationConfig>");

			xml.append("<Id>");
				xml.append(notif.notificationId);
			xml.append("</Id>");
			xml.append("<Type>");
				xml.append(notif.type);
			xml.append("</Type>");
			xml.append("<IdDevice>");
				xml.append(notif.deviceId);
			xml.append("</IdDevice>");
			xml.append("<SendSMS>");
				xml.append(notif.sendsms);
			xml.append("</SendSMS>");
			xml.append("<SendMail>");
				xml.append(notif.sendmail);
			xml.append("</SendMail>");
			xml.append("<PhoneA><![CDATA[");
				xml.append(notif.phoneA);
			xml.append("]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[");
				xml.append(notif.phoneB);
			xml.append("]]></PhoneB>");
			xml.append("<OperatorA><![CDATA[");
			xml.append(notif.operatorA);
		xml.append("]]></OperatorA>");
		xml.append("<OperatorB><![CDATA[");
			xml.append(notif.operatorB);
		xml.append("]]></OperatorB>");
			xml.append("<MailA><![CDATA[");
				xml.append(notif.mailA);
			xml.append("]]></MailA>");
			xml.append("<MailB><![CDATA[");
				xml.append(notif.mailB);
			xml.append("]]></MailB>");
			xml.append("<Days><![CDATA[");
				xml.append(notif.days);
			xml.append("]]></Days>");
			xml.append("<Overnight><![CDATA[");
				xml.append(notif.overnight);
			xml.append("]]></Overnight>");
			xml.append("<AllTime><![CDATA[");
				xml.append(notif.allTime);
			xml.append("]]></AllTime>");
			xml.append("<StartTime><![CDATA[");
				xml.append(notif.startTime);
			xml.append("]]></StartTime>");
			xml.append("<EndTime><![CDATA[");
				xml.append(notif.endTime);
			xml.append("]]></EndTime>");
			xml.append("<Event1><![CDATA[");
				xml.append(notif.event1);
			xml.append("]]></Event1>");
			xml.append("<Event2><![CDATA[");
				xml.append(notif.event2);
			xml.append("]]></Event2>");

			xml.append("</NotificationConfig>");

			return xml;
		}
		catch(Exception e){
			return null;
		}
	}

}
