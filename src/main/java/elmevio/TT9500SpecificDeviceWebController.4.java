package elmevio;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class TT9500SpecificDeviceWebController extends GenericDeviceWebController {

	public TT9500DBMethods modelDBMethods;
	public TT9500DBMethods_Results resultsDB;

	Logger logger = Logger.getLogger(TT9500SpecificDeviceWebController.class);;

	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request) {
		try {
			if (!this.validateAndConnectToResultsDB())
				return null;
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;

			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));

			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1])) * 60;
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1])) * 60;

				startTime += ":00";
				endTime += ":00";

				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			boolean result = this.resultsDB.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result) {
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			} else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request) {
		try {
			if (!this.validateAndConnectToResultsDB())
				return null;
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			String givenName = request.getParameter("givenName");
			boolean active =Boolean.parseBoolean(request.getParameter("active"));
			
			TT9500DigitalInputEvent event = this.resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);

			if (!event.canBeShutDown)
				active=true;
			
			boolean result = this.resultsDB.editDeviceDigitalInputEvent(deviceId, eventId,active,givenName);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result) {
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			} else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}	
	}
	
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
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
			boolean overnight = false;

			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));

			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1])) * 60;
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1])) * 60;

				startTime += ":00";
				endTime += ":00";

				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			boolean result = this.modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result) {
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			} else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;

			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));

			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1])) * 60;
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1])) * 60;

				startTime += ":00";
				endTime += ":00";

				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			boolean result = this.modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result) {
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			} else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request) {
		try {
			if (!this.validateAndConnectToResultsDB())
				return null;
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			boolean result = this.resultsDB.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result) {
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			} else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			boolean result = this.modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result) {
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			} else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			boolean result = this.modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result) {
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			} else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs) {

		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<Inputs>");

			for (int i = 0; i < inputs.size(); i++) {
				try {

					TT9500DigitalInputEvent input = (TT9500DigitalInputEvent) inputs.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputEvent(input);
					if (resultXML != null) {
						xml.append(resultXML);
					}

				} catch (Exception e) {
				}
			}
			xml.append("</Inputs>");
			return xml;

		} catch (Exception e) {
			return null;
		}

	}
	
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId) {
		try {
			if (!this.validateAndConnectToResultsDB())
				return null;

			Vector inputs = this.resultsDB.getAllDeviceAllowedDigitalInputs(deviceId);
			return makeXMLAllDigitalInputEnabledEvents(inputs);

		} catch (Exception e) {
			return null;
		}

	}

	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session) {
		try {
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer makeXMLDigitalInputEvent(TT9500DigitalInputEvent input) {
		try {

			StringBuffer xml = new StringBuffer();
			xml.append("<Input>");
			xml.append("<Id>" + input.id + "</Id>");
			xml.append("<DeviceId>" + input.deviceId + "</DeviceId>");
			xml.append("<Category><![CDATA[" + input.category + "]]></Category>");
			xml.append("<SourceName><![CDATA[" + input.sourceName + "]]></SourceName>");
			xml.append("<InputNumber>" + input.inputNumber + "</InputNumber>");
			xml.append("<Value>" + input.value + "</Value>");
			xml.append("<GivenName><![CDATA[" + input.givenName + "]]></GivenName>");
			xml.append("<Active>" + input.active + "</Active>");
			xml.append("<CanBeShutDown>" + input.canBeShutDown + "</CanBeShutDown>");
			xml.append("</Input>");
			return xml;

		} catch (Exception e) {
			return null;
		}
	}

	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session) {
		try {
			if (!this.validateAndConnectToResultsDB())
				return null;
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
		} catch (Exception e) {
			return null;
		}
	}
		
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId) {
		try {
			if (!this.validateAndConnectToResultsDB())
				return null;
			StringBuffer xml = new StringBuffer();
			Vector notifications = this.resultsDB.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId, userId);

			xml.append("<Notifications>");

			for (int i = 0; i < notifications.size(); i++) {
				try {

					TT9500DigitalInputNotificationConfig notif = (TT9500DigitalInputNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputNotificationConfigInfo(notif);
					if (resultXML != null) {
						xml.append(resultXML);
					}

				} catch (Exception e) {
				}
			}

			xml.append("</Notifications>");
			return xml;

		} catch (Exception e) {
			return null;
		}
	}
	
	
	public String getXMLAllNotificationsConfig(HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllNotificationsConfig(deviceId, auxUser.userId).toString();
		} catch (Exception e) {
			return null;
		}
	}

	public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId) {
		try {
			StringBuffer xml = new StringBuffer();
			Vector notifications = this.modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId, userId);

			xml.append("<Notifications>");

			for (int i = 0; i < notifications.size(); i++) {
				try {

					TT9500NotificationConfigInfo notif = (TT9500NotificationConfigInfo) notifications.elementAt(i);
					StringBuffer resultXML = getXMLNotificationConfigInfo(notif);
					if (resultXML != null) {
						xml.append(resultXML);
					}

				} catch (Exception e) {
				}
			}

			xml.append("</Notifications>");
			return xml;

		} catch (Exception e) {
			return null;
		}
	}

	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String source = request.getParameter("source");
			StringBuffer xml = new StringBuffer();
			Vector notifications = this.modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId, auxUser.userId, source);

			xml.append("<Notifications>");

			for (int i = 0; i < notifications.size(); i++) {
				try {

					TT9500OtherEventsNotificationInfo notif = (TT9500OtherEventsNotificationInfo) notifications.elementAt(i);
					StringBuffer resultXML = getXMLOTHERNotificationConfigInfo(notif);
					if (resultXML != null) {
						xml.append(resultXML);

					}

				} catch (Exception e) {
				}
			}
			xml.append("</Notifications>");
			return xml.toString();

		} catch (Exception e) {
			return null;
		}
	}
	
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request) {
		try {
			if (!this.validateAndConnectToResultsDB())
				return null;
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			
			TT9500DigitalInputEvent event = this.resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
			return makeXMLDigitalInputEvent(event).toString();

		} catch (Exception e) {
			return null;
		}
	}
	
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request) {
		try {
			if (!this.validateAndConnectToResultsDB())
				return null;
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			TT9500DigitalInputNotificationConfig notif = this.resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();

		} catch (Exception e) {
			return null;
		}
	}
	
	public String getXMLGetNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			TT9500NotificationConfigInfo notif = this.modelDBMethods.getNotificationConfig(deviceId, notificationId);
			return getXMLNotificationConfigInfo(notif).toString();

		} catch (Exception e) {
			return null;
		}
	}

	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			TT9500OtherEventsNotificationInfo notif = this.modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			return getXMLOTHERNotificationConfigInfo(notif).toString();

		} catch (Exception e) {
			return null;
		}
	}
	
	
	
	
}
