package selrador;

import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

// Request handlers that read form parameters, parse notification and event settings, call the database
// methods and build an XML result string for inserting and editing device notifications and events.
public class GV300SpecificDeviceWebController extends GenericDeviceWebController {
	
	/** A model of the object that includes all the methods that perform changes over the DB */
	public GV300DBMethods modelDBMethods;
	
	Logger logger = Logger.getLogger(GV300SpecificDeviceWebController.class);


	/**
	 * Insert a new notification configuration for a Digital Input event
	 */
	//TODO:ANY USER!!!
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig (HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo)(session.getAttribute("userInfo"));
			String message="";
			String insertId="null";

			//Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Parse the request parameters.
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			//Compute if it is overnight or not
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if (!allTime) {//If the time interval contains 24 hours it is not overnight (or it is depending on the point of view)
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = 3600*Integer.parseInt(splittedStartTime[0])+60*Integer.parseInt(splittedStartTime[1]);
				int secondsEndTime = 3600*Integer.parseInt(splittedEndTime[0])+60*Integer.parseInt(splittedEndTime[1]);
				
				//Add seconds to the times
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				if (secondsStartTime>=secondsEndTime) {
					overnight = true;
				}
			}
			//Since we are inserting the row the status is always "active"
			String status = "active";
			
			//Insert the DB row with the configuration.
			boolean result = modelDBMethods.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result)
				message="OK";
			else
				message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Insert a new notification configuration for an Analog Input event
	 */
	//TODO:ANY USER!!!
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig (HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo)(session.getAttribute("userInfo"));
			String message="";
			String insertId="null";

			//Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Parse the request parameters.
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			//Compute if it is overnight or not
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if (!allTime) {//If the time interval contains 24 hours it is not overnight (or it is depending on the point of view)
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = 3600*Integer.parseInt(splittedStartTime[0])+60*Integer.parseInt(splittedStartTime[1]);
				int secondsEndTime = 3600*Integer.parseInt(splittedEndTime[0])+60*Integer.parseInt(splittedEndTime[1]);
				
				//Add seconds to the times
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				if (secondsStartTime>=secondsEndTime) {
					overnight = true;
				}
			}
			//Since we are inserting the row the status is always "active"
			String status = "active";
			
			//Insert the DB row with the configuration.
			boolean result = modelDBMethods.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result)
				message="OK";
			else
				message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Insert a new notification configuration for an Event
	 */
	//TODO:ANY USER!!!
	public String getXMLInsertNewDeviceEventNotificationConfig (HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo)(session.getAttribute("userInfo"));
			String message="";
			String insertId="null";

			//Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Parse the request parameters.
			String type = request.getParameter("type");
			boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));

			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");

			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			//Compute if it is overnight or not
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if (!allTime) {//If the time interval contains 24 hours it is not overnight (or it is depending on the point of view)
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = 3600*Integer.parseInt(splittedStartTime[0])+60*Integer.parseInt(splittedStartTime[1]);
				int secondsEndTime = 3600*Integer.parseInt(splittedEndTime[0])+60*Integer.parseInt(splittedEndTime[1]);

				//Add seconds to the times
				startTime = startTime+":00";
				endTime = endTime+":00";

				if (secondsStartTime>=secondsEndTime) {
					overnight = true;
				}
			}
			//Since we are inserting the row the status is always "active"
			String status = "active";

			//Insert the DB row with the configuration.
			boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result)
				message="OK";
			else
				message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");

			return xml.toString();

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	
	/**
	 * Insert a new notification configuration for an OTHER event
	 */
	//TODO:ANY USER!!!
	public String getXMLInsertNewDeviceOTHEREventNotificationConfig (HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo)(session.getAttribute("userInfo"));
			String message="";
			String insertId="null";

			//Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Parse the request parameters.
			String type = request.getParameter("type");
			//TODO: This looks like it's easy to mess up
			String[] source_name = type.split(":");
			String source = source_name[0];
			String name = source_name[1];
			
			//TODO: CHECK IF SOURCE/NAME AREN'T NULL
			
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));

			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");

			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			//Compute if it is overnight or not
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if (!allTime) {//If the time interval contains 24 hours it is not overnight (or it is depending on the point of view)
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = 3600*Integer.parseInt(splittedStartTime[0])+60*Integer.parseInt(splittedStartTime[1]);
				int secondsEndTime = 3600*Integer.parseInt(splittedEndTime[0])+60*Integer.parseInt(splittedEndTime[1]);

				//Add seconds to the times
				startTime = startTime+":00";
				endTime = endTime+":00";

				if (secondsStartTime>=secondsEndTime) {
					overnight = true;
				}
			}
			//Since we are inserting the row the status is always "active"
			String status = "active";

			//Insert the DB row with the configuration.
			boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result)
				message="OK";
			else
				message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");

			return xml.toString();

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	



	/**
	* Edit an existing notification configuration for a Digital Input
	 */
	//TODO:ANY USER!!!
	public String getXMLEditDeviceDigitalInputEventNotificationConfig (HttpServletRequest request) {
		try {
			String message="";
			String insertId="null";
			
			//Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Id of the notification
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			//Parse the request parameters.
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			//Compute if it is overnight or not
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			
			if (!allTime) {//If the time interval contains 24 hours it is not overnight (or it is depending on the point of view)
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = 3600*Integer.parseInt(splittedStartTime[0])+60*Integer.parseInt(splittedStartTime[1]);
				int secondsEndTime = 3600*Integer.parseInt(splittedEndTime[0])+60*Integer.parseInt(splittedEndTime[1]);
				
				//Add seconds to the times
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				if (secondsStartTime>=secondsEndTime) {
					overnight = true;
				}
			}
			
			//Update the DB row with the configuration.
			boolean result = modelDBMethods.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result)
				message="OK";
			else
				message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	* Edit an existing notification configuration for an Analog Input
	 */
	//TODO:ANY USER!!!
	public String getXMLEditDeviceAnalogInputEventNotificationConfig (HttpServletRequest request) {
		try {
			String message="";
			String insertId="null";
			
			//Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Id of the notification
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			//Parse the request parameters.
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			//Compute if it is overnight or not
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			
			if (!allTime) {//If the time interval contains 24 hours it is not overnight (or it is depending on the point of view)
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = 3600*Integer.parseInt(splittedStartTime[0])+60*Integer.parseInt(splittedStartTime[1]);
				int secondsEndTime = 3600*Integer.parseInt(splittedEndTime[0])+60*Integer.parseInt(splittedEndTime[1]);
				
				//Add seconds to the times
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				if (secondsStartTime>=secondsEndTime) {
					overnight = true;
				}
			}
			
			//Update the DB row with the configuration.
			boolean result = modelDBMethods.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result)
				message="OK";
			else
				message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Edit a Digital Input event
	 */
	//TODO:ANY USER!!!
	public String getXMLEditDeviceDigitalInputEvent (HttpServletRequest request) {
		try {
			String message="";
			String insertId="null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));

			String givenName = request.getParameter("givenName");
			boolean active = Boolean.parseBoolean(request.getParameter("active"));

			//Get current configuration of the event
			GV300DigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);

			//If the event cannot be shutdown then could not set to inactive
			if (!event.canBeShutDown) {
				active = true;
			}

			//Update the DB row with the configuration.
			boolean result = modelDBMethods.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result)
				message="OK";
			else
				message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}


	/**
	 * Edit a notification configuration for an Event
	 */
	//TODO:ANY USER!!!
	public String getXMLEditDeviceEventNotificationConfig (HttpServletRequest request) {
		try {
			String message="";
			String insertId="null";

			//Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Id of the notification
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			//Parse the request parameters.
			boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			//Compute if it is overnight or not
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if (!allTime) {//If the time interval contains 24 hours it is not overnight (or it is depending on the point of view)
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = 3600*Integer.parseInt(splittedStartTime[0])+60*Integer.parseInt(splittedStartTime[1]);
				int secondsEndTime = 3600*Integer.parseInt(splittedEndTime[0])+60*Integer.parseInt(splittedEndTime[1]);

				//Add seconds to the times
				startTime = startTime+":00";
				endTime = endTime+":00";

				if (secondsStartTime>=secondsEndTime) {
					overnight = true;
				}
			}

			//Update the DB row with the configuration.
			boolean result = modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result)
				message="OK";
			else
				message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");

			return xml.toString();

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	
	/**
	 * Edit a notification configuration for an OTHER event
	 */
	//TODO:ANY USER!!!
	public String getXMLEditDeviceOTHEREventNotificationConfig (HttpServletRequest request) {
		try {
			String message="";
			String insertId="null";

			//Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Id of the notification
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			//Parse the request parameters.
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));

			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");

			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			//Compute if it is overnight or not
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if (!allTime) {//If the time interval contains 24 hours it is not overnight (or it is depending on the point of view)
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = 3600*Integer.parseInt(splittedStartTime[0])+60*Integer.parseInt(splittedStartTime[1]);
				int secondsEndTime = 3600*Integer.parseInt(splittedEndTime[0])+60*Integer.parseInt(splittedEndTime[1]);

				//Add seconds to the times
				startTime = startTime+":00";
				endTime = endTime+":00";

				if (secondsStartTime>=secondsEndTime) {
					overnight = true;
				}
			}
			
			//Update the DB row with the configuration.
			boolean result = modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result)
				message="OK";
			else
				message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");

			return xml.toString();

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
}
