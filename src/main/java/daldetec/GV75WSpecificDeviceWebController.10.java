package daldetec;
import branevio.GarneTroUserInfo;
import branevio.GarneTroUserRoute;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GV75WSpecificDeviceWebController extends GenericDeviceWebController
{
	public GV75WDBMethods modelDBMethods;
	GarneTroDataBaseController dataBaseController;
	GV75WSpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(GV75WSpecificDeviceWebController.class);

	public Float getDistanceInMeters(float value, String unitsToShow)
	{
		try
		{
			if(unitsToShow.equals("mi"))
			{
				Double valueInMeters = new Double(value * 1609.344);
				return (Float)valueInMeters.floatValue();
			}
			else if(unitsToShow.equals("m"))
			{
				return value;
			}
			else if(unitsToShow.equals("km"))
			{
				Double valueInMeters = new Double(value * 1000.0);
				return (Float)valueInMeters.floatValue();
			}
			else if(unitsToShow.equals("yd"))
			{
				Double valueInMeters = new Double(value * 0.9144);
				return (Float)valueInMeters.floatValue();
			}
			return null;
		}
		catch(Exception e)
		{
			return null;
		}
	}


	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString = request.getParameter("alertDistance");
			String []alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = this.getDistanceInMeters(distanceToShow, unitsToShow);
			String time = request.getParameter("time");
			Float partialDistance = new Float(0.0f);
			boolean sentMail = false;
			long reachTimeMillis = 0L;
			long startTimeMillis = System.currentTimeMillis();
			String status = "active";
			Integer resultId = this.modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance,
					alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status,
					distanceToShow, unitsToShow);

			StringBuffer xml= new StringBuffer("<AdminResult>");
			if(resultId != null)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(resultId != null)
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
		{
			logger.error("Exception", e);

			return null;
		}
	}

	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString = request.getParameter("alertDistance");
			String []alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = this.getDistanceInMeters(distanceToShow, unitsToShow);
			boolean sentMail = false;

			boolean result = this.modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail,
					mail1, mail2, name, distanceToShow, unitsToShow);

			StringBuffer xml= new StringBuffer("<AdminResult>");
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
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
		{
			logger.error("Exception", e);

			return null;
		}
	}

	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			boolean result = this.modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);

			StringBuffer xml= new StringBuffer("<AdminResult>");
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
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
		{
			logger.error("Exception", e);

			return null;
		}
	}


	
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			String time = request.getParameter("time");

			boolean result = this.modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time,
					System.currentTimeMillis());

			StringBuffer xml= new StringBuffer("<AdminResult>");
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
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
		{
			logger.error("Exception", e);

			return null;
		}
	}


	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId)
	{
		GV75WDeviceInfo deviceInfo = this.modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);
		this.modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
		TransactionInfo transactionInfo = this.sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		if(!transactionInfo.sendOK)
		{
			return false;
		}
		this.modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1,
				transactionInfo.sendTime, transactionInfo.transactionId);

		return true;
	}


	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo, GV75WDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			// device expects "lat:lon" pairs separated by commas
			String line = routeInfo.lineCoordinates.replace(",", ":");
			line = line.replace(" ", ",");
				transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line,
						routeInfo.width);

				if(transactionInfo == null)
				{
					return null;
				}
				else
				{
					transactionInfo.sendOK = false;
					transactionInfo.sendTime = 0L;
					boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
					if(sent)
					{
						transactionInfo.sendOK = true;
						transactionInfo.sendTime = System.currentTimeMillis();
					}
					return transactionInfo;
				}
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}


	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave,
			boolean sendsms, boolean sendmail, int days, boolean overnight,
			boolean allTime, String startTime, String endTime, String phoneA,
			int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int userId)
	{
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			GV75WDeviceInfo deviceBasicInfo = this.messageBuilder.modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserRoute routeInfo = this.appManager.devicesAdministration.getRouteInfo(routeId, true);
			if(routeInfo == null)
			{
				return null;
			}
			
			String status = "active";
			Integer notifId = this.modelDBMethods.insertRouteEventNotificationConfig(deviceId, routeId,
					arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days,
					overnight, allTime, startTime, endTime, userId, status);
			if(notifId == null)
			{
				return null;
			}

			GV75WRouteNotificationConfig insertedNotif = this.modelDBMethods.getRouteNotificationDBInfo(notifId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if(!this.dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId))
			{
				return null;
			}

			boolean arriveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			boolean leaveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			if(!this.modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId,
					insertedNotif.routeId, arriveEvent, leaveEvent))
			{
				return null;
			}
			if(!this.modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId,
					insertedNotif.routeId, arriveEvent, leaveEvent))
			{
				return null;
			}
			this.sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			TransactionInfo notifTransaction = this.sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent,
					leaveEvent, deviceBasicInfo);
			if(!notifTransaction.sendOK)
			{
				return null;
			}
			if(!this.modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId,
					1, notifTransaction.sendTime, notifTransaction.transactionId))
			{
				return (notifId);
			}
			return notifId;
		}
		catch(Exception e)
		{
			return null;
		}
	}


	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, boolean arrive, boolean leave,
			GV75WDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;

			transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave,
					deviceInfo.idDevice);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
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

			if (!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])) * 3600
						+ (Integer.parseInt(splittedStartTime[1])) * 60;
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])) * 3600
						+ (Integer.parseInt(splittedEndTime[1])) * 60;
				startTime += ":00";
				endTime += ":00";
				if (secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
			}
			boolean result = editRouteNotificationConfig(notificationId,  arrive, leave, sendsms,
					 sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB,
					 mailA, mailB);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result)
			{
				message = "OK";
			} else
			{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result)
			{
				xml.append("<OperationResult>true</OperationResult>");
			} else
			{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);

			return null;
		}
	}

	public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms,
			boolean sendmail, int days, boolean overnight, boolean allTime, String startTime,
			String endTime, String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB)
	{
		if(!this.modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA,
				operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime))
		{
			return false;
		}

		GV75WRouteNotificationConfig notif = this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
		if(notif == null)
		{
			return false;
		}
		boolean arriveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
		boolean leaveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);

		if(!this.dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId))
		{
			return false;
		}

		if(!this.modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent,
				leaveEvent))
		{
			return false;
		}

		if(!this.modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent,
				leaveEvent))
		{
			return false;

		}
		GV75WDeviceInfo deviceBasicInfo = this.modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo == null)
		{
			return false;
		}
		GarneTroUserRoute routeInfo = this.appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
		this.sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
		if(!this.modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice))
		{
			return false;
		}
		TransactionInfo notifTransaction = this.sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent,
				leaveEvent, deviceBasicInfo);
		if(!notifTransaction.sendOK)
		{
			return false;
		}
		if(this.modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId,
				1, notifTransaction.sendTime, notifTransaction.transactionId))
		{
			return true;
		}
		else
		{
			return true;
		}
	}


	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";

			boolean result = false;
			StringBuffer xml= new StringBuffer("<AdminResult>");

			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			this.modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);

			result = deleteRouteNotification(idNotification);
			if(result)
			{
				message = "Notificacion eliminada";
			}
			else
			{
				message = "Error eliminando la notificacion";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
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
		{
			return null;
		}
	}

	public boolean deleteRouteNotification(int notificationId)
	{
		try
		{
			GV75WRouteNotificationConfig notif = this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
			if(!this.modelDBMethods.deleteRouteNotification(notificationId))
			{
				return false;
			}
			GV75WDeviceInfo deviceInfo = this.modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications = this.modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId,
					notif.routeId);
			if(notifications.size() == 0)
			{
				this.modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				this.dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				this.deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
			}
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId)
	{
		GV75WDeviceInfo deviceInfo = this.modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo == null)
		{
			return false;
		}
		this.appManager.devicesAdministration.getRouteInfo(routeId, true);
		this.modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
		this.modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
		this.dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		this.deleteRouteNotificationFromDevice(routeId, deviceInfo);
		TransactionInfo transactionInfo = this.sendDeleteRouteRequestToDevice(routeId, deviceInfo);
		this.modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5,
				transactionInfo.sendTime, transactionInfo.transactionId);


		return true;
	}

	public boolean deleteRouteNotificationFromDevice(int routeId, GV75WDeviceInfo deviceInfo)
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA"+routeId);
			TransactionInfo transactionInfo =
					sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
			if(transactionInfo == null)
			{
				return false;
			}
			if(!transactionInfo.sendOK)
			{
				return false;
			}
			this.modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId,
					5, transactionInfo.sendTime,
					transactionInfo.transactionId);
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, GV75WDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;

			transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
			if(transactionInfo == null)
			{
				return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, GV75WDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;


			transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

}
