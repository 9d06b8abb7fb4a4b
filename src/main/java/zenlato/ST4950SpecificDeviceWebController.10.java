package zenlato;

import branevio.DeviceInfo;
import branevio.GarneTroUserInfo;
import branevio.GarneTroUserRoute;
import branevio.GenericDeviceWebController;
import branevio.SpecialReport;
import branevio.TransactionInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class ST4950SpecificDeviceWebController extends GenericDeviceWebController {
	
	public ST4950DBMethods modelDBMethods;
	public ST4950DBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;
	ST4950SpecificMessageBuilder  messageBuilder;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(ST4950SpecificDeviceWebController.class); 
	
	public boolean editRouteNotificationConfig (int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, 
			int days , boolean overnight, boolean allTime, String startTime, String endTime,
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB)
	{
		if (!this.modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime))
			return false;
		
		ST4950RouteNotificationConfig notif =  this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
		if (notif==null)
			return false;
		
		// Chequear si en general la ruta cumple alguna notificacion con esos triggers de salida/entrada ademas de la que estamos definiendo
		// Para esto como siempre que se edite una notificacion se manda a configurarla en el equipo hay luego que utilizar este chequeo  y dejar en DB si se tiene o no que configurar entrada o salida 
		
		boolean arriveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
		boolean leaveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);
		
		
		if (!this.dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId))
			return false;
		
		
		if (!this.modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent, leaveEvent))
			return false;
		
		if (!this.modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent))
			return false;
		
		// Enviarle al equipo la info de la ruta 
		ST4950DeviceInfo deviceBasicInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo==null)
			return false;		
		
		GarneTroUserRoute routeInfo = this.appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
		
		sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
		
		if (!this.modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice))
			return false;
		
		// Enviarle al equipo la info de la notificacion
		
		TransactionInfo notifTransaction = this.sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
		
		if (notifTransaction.sendOK==false)
			return false;		
		
		if (this.modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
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
			boolean result = false;
			String insertId = "null";			
				
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
			
			result = this.deleteRouteNotification(idNotification); 
			
			if (result==true)
			{
				message = "Notificacion eliminada";								
			} else 
			{
				message = "Error eliminando la notificacion";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
			
		} 
		catch (Exception e) 
		{
			return null;
		}
	}
	
	
	public boolean deleteRouteNotification(int notificationId)
	{
		try 
		{
			ST4950RouteNotificationConfig notif =  this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
			
			if (!this.modelDBMethods.deleteRouteNotification(notificationId))
				return false;
			
			ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(notif.deviceId);
			
			Vector notifications = this.modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
			
			if (notifications.size()==0)
			{
				
				this.modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				
				this.dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				
				this.deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
			} 
						
			return true;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
		
	}
	
	public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId)
	{
		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
		
		if (deviceInfo==null)
			return false;
		
		this.appManager.devicesAdministration.getRouteInfo(routeId, true);
		
		this.modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
		
		this.modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
		
		this.dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		
		this.deleteRouteNotificationFromDevice(routeId, deviceInfo);
		
		TransactionInfo transactionInfo = this.sendDeleteRouteRequestToDevice(routeId, deviceInfo);
		
		this.modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		
		return true;
	}
	
	public boolean deleteRouteNotificationFromDevice(int routeId , ST4950DeviceInfo deviceInfo)
	{
		try 
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA"+routeId);
			TransactionInfo transactionInfo = this.sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
			
			if (transactionInfo==null)
				return false;
			
			if (transactionInfo.sendOK==false)
				return false;					
			
			this.modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
			
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return false;
		}		
	}
	
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, ST4950DeviceInfo deviceInfo)
	{
		try 
		{
			TransactionInfo transactionInfo = null;
			
			transactionInfo = this.messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
			
			if (transactionInfo==null)
				return null;
			
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;			
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false , 1);
			
			if (sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime = System.currentTimeMillis();			
			}						
			return transactionInfo;
		} 
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, ST4950DeviceInfo deviceInfo)
	{
		try 
		{
			TransactionInfo transactionInfo = null;
			
			transactionInfo = this.messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);
			
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;			
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false , 1);
			
			if (sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime = System.currentTimeMillis();			
			}						
			return transactionInfo;
		} 
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
			
	@Override
	public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session) 
	{
		try 
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");			
			
			int idDevice =  Integer.parseInt(request.getParameter("deviceId"));
			
			StringBuffer result = this.getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId);
			
			return result.toString();
		} 
		catch (Exception e) 
		{
			return null;
		}		
	}
	
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId)
	{
		try 
		{
			Vector notifications = this.modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);									
			
			StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");
			
			for (int i = 0; i < notifications.size(); i++) 
			{
				try 
				{
					ST4950RouteNotificationConfig notif = (ST4950RouteNotificationConfig) (ST4950RouteNotificationConfig) notifications.elementAt(i);					
					StringBuffer resultXML = this.getXMLRouteNotificationConfigInfo(notif);
					if (resultXML!=null)
						xml.append(resultXML);
				} catch (Exception e) {
				}				
			}
			
			xml.append("</RouteNotificationsConfigs>");
			
			return xml;			
		} 
		catch (Exception e) 
		{
			return null;
		}
	}
	
	
	public StringBuffer getXMLRouteNotificationConfigInfo(ST4950RouteNotificationConfig notif)
	{
		try 
		{						
			StringBuffer xml = new StringBuffer();
			
			xml.append("<RouteNotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");
			xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");			
			xml.append("<UserId>"+notif.userId+"</UserId>");
			xml.append("<RouteId>"+notif.routeInfo.routeId+"</RouteId>");			
			xml.append("<RouteName>"+notif.routeInfo.name+"</RouteName>");
			xml.append("<RouteColor>"+notif.routeInfo.color+"</RouteColor>");
			xml.append("<SendSMS>"+notif.sendsms+"</SendSMS>");
			xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
			xml.append("<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
			xml.append("<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
			xml.append("<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");
			xml.append("<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");			
			xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
			xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
			xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
			xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");					
			xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
			xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
			xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");			
			xml.append("<Arrive><![CDATA["+notif.arrive+"]]></Arrive>");
			xml.append("<Leave><![CDATA["+notif.leave+"]]></Leave>");			
			xml.append("</RouteNotificationConfig>");			
			return xml;
		} 
		catch (Exception e) 
		{
			return null;
		}
	}
	
	@Override
	public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request) 
	{
		try 
		{
			// Only validates that a numeric deviceId was sent
			Integer.parseInt(request.getParameter("deviceId"));
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			ST4950RouteNotificationConfig notif =  this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
			
			StringBuffer resultXML = this.getXMLRouteNotificationConfigInfo(notif);
			
			return resultXML.toString();
		} 
		catch (Exception e) 
		{
			return null;
		}
	}
	
	public String getXMLGetLastKeepalive(HttpServletRequest request) 
	{
		try 
		{
			int idDevice =  Integer.parseInt(request.getParameter("deviceId"));					
			
			StringBuffer xml = this.getXMLGetLastKeepalive(idDevice);
			
			return xml.toString();
		} 
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetLastKeepalive(int idDevice)
	{				
		try 
		{
			boolean connectionOK = validateAndConnectToResultsDB();
			if (!connectionOK)
				return null;
						
			long now = System.currentTimeMillis();
			
			DeviceInfo deviceInfo = this.appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			long lastKeepAlive = this.resultsDB.getLastKeepAlive(idDevice);
			String  status = "FAIL";
			String dateString = "";
			long timeDifference = now - lastKeepAlive;
			
			if (lastKeepAlive>0)
			{
				dateString = this.getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);
				if (timeDifference<90000000)
					status = "OK";	
			}			
			
			return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);
		} catch (Exception e) {
			return null;
		}		
	}
	
	public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString, String status, long timeDifference)
	{
		try 
		{
			StringBuffer xml = new StringBuffer("<LastKeepAlive>");
			
			xml.append("<TimeInMillis><![CDATA["+lastKeepAlive+"]]></TimeInMillis>");
			xml.append("<TimeInText><![CDATA["+dateString+"]]></TimeInText>");			
			xml.append("<Status><![CDATA["+status+"]]></Status>");
			xml.append("<TimeDifferenceFromNow><![CDATA["+timeDifference+"]]></TimeDifferenceFromNow>");
			xml.append("</LastKeepAlive>");			
			
			return xml;
		} 
		catch (Exception e) 
		{
			return null;
		}				
	}
	
	public StringBuffer makeServiceXML(ST4950Service service)
	{
		try 
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<Service>");
			xml.append("<Id><![CDATA["+service.id+"]]></Id>");
			xml.append("<Name><![CDATA["+service.name+"]]></Name>");
			xml.append("<Description><![CDATA["+service.description+"]]></Description>");					
			xml.append("</Service>");			
			return xml;
		} 
		catch (Exception e) 
		{
			return null;
		}
	}
	
	public String getXMLAllowedServices(HttpServletRequest request, HttpSession session) 
	{
		try 
		{
			int deviceId =  Integer.parseInt(request.getParameter("deviceId"));
			
			StringBuffer result = this.getXMLAllowedServices(deviceId);
			
			return result.toString();
		} 
		catch (Exception e) 
		{
			return null;
		}		
	}
	
	public StringBuffer getXMLAllowedServices(int deviceId)
	{
		try 
		{
			Vector allowedServices = this.modelDBMethods.getAllowedServices(deviceId);						
			
			StringBuffer xml = new StringBuffer();
			xml.append("<Services>");
			
			for (int i = 0; i < allowedServices.size(); i++) 
			{
				try 
				{
					ST4950Service service = (ST4950Service) (ST4950Service) allowedServices.elementAt(i);					
					StringBuffer resultXML = this.makeServiceXML(service);
					if (resultXML!=null)
						xml.append(resultXML);
				} catch (Exception e) {
				}				
			}
			
			xml.append("</Services>");
			
			return xml;			
		} 
		catch (Exception e) 
		{
			return null;
		}
	}	
	
	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId) 
	{
		try 
		{		
			Vector specialReports = this.appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
			StringBuffer result = this.makeXMLAllSpecialReports(specialReports);		
			return result;
		} 
		catch (Exception e) 
		{
			return null;
		}		
	}
	
	public StringBuffer makeXMLAllSpecialReports(Vector specialReports)
	{
		try 
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<SpecialReports>");
			
			for (int i = 0; i < specialReports.size(); i++) 
			{
				try 
				{
					SpecialReport report = (SpecialReport) (SpecialReport) specialReports.elementAt(i);					
					StringBuffer resultXML = this.makeXMLSpecialReport(report);
					if (resultXML!=null)
						xml.append(resultXML);
				} catch (Exception e) {
				}				
			}
			
			xml.append("</SpecialReports>");
			
			return xml;			
		} 
		catch (Exception e) 
		{
			return null;
		}
	}
		
	public StringBuffer makeXMLSpecialReport(SpecialReport report)
	{
		try 
		{
			StringBuffer xml = new StringBuffer("<SpecialReport>");
			
			xml.append("<Id>"+report.id+"</Id>");
			xml.append("<ModelId>"+report.modelId+"</ModelId>");
			xml.append("<UniqueName><![CDATA["+report.name+"]]></UniqueName>");
			xml.append("<ShowName><![CDATA["+report.showName+"]]></ShowName>");
			xml.append("<Description>"+report.description+"</Description>");			
			
			xml.append("</SpecialReport>");
			
			return xml;
		} catch (Exception e) 
		{
			return null;
		}
	}
	
	
	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId , boolean arrive, boolean leave, String mailA , 
			String mailB, boolean allTime, String startTime, String endTime, int days )
	{		
		try 
		{
			String message = "";
			boolean result = false;
			String insertId = "";
			
			boolean sendmail = true;
			boolean sendsms = false;				
			int operatorA = 0;
			int operatorB = 0;
			String phoneA = "";
			String phoneB = "";			
			boolean overnight = false; 
		
			if (allTime==false)
			{
				String [] splittedStartTime = startTime.split(":");
				String [] splittedEndTime = endTime.split(":");
				int secondsStartTime =  Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60 ;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60 ;
				
				startTime+=":00";
				endTime+=":00";
				
				if (secondsStartTime>=secondsEndTime)
					overnight=true;				
			}
			else
			{
				startTime = "00:00:00";
				endTime = "23:59:59";
			}				
			
		
			Integer insertedId = this.insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId );
			
			if (insertedId!=null)
			{
				message = "OK Zona ingresada correctamente";
				result = true;
				insertId = insertedId.toString();
			}
			else
			{
				message = "Error";
				result = false;
			}
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
			
		} 
		catch (Exception e) 
		{
			return null;
		}
	}		
	
}
