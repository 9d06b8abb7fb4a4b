package micron.at3g;

import branevio.DeviceInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.SpecialReport;
import branevio.TransactionInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class AT3GSpecificDeviceWebController extends GenericDeviceWebController{
	
	public AT3GDBMethods modelDBMethods;
	public AT3GDBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;
	AT3GSpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(AT3GSpecificDeviceWebController.class);
	
	
	
	
	
	public boolean deleteRouteNotification(int notificationId) {
		try {
			
			AT3GRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			if (!modelDBMethods.deleteRouteNotification(notificationId)) return false;
			AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
			if (notifications.size() ==0) {
				modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
			}
			return true;
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId) {
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null) return false;
		appManager.devicesAdministration.getRouteInfo(routeId, true);
		modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
		modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId,  routeId);
		dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		deleteRouteNotificationFromDevice(routeId, deviceInfo);
		TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
	   return true;
	}
	
	
	public boolean deleteRouteNotificationFromDevice(int routeId, AT3GDeviceInfo deviceInfo) {
		try {
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA" + routeId);
			TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
			if (transactionInfo == null) return false;
			if (!transactionInfo.sendOK) return false;
			modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice,routeId,5,transactionInfo.sendTime,transactionInfo.transactionId);
			return true;
		}catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId,AT3GDeviceInfo deviceInfo){
		try {
			TransactionInfo transactionInfo     = null;
			transactionInfo =   messageBuilder.makeDeleteRouteNotificationMessage(routeId,deviceInfo);
			if (transactionInfo == null) return null;
			transactionInfo.sendOK              = false;
			transactionInfo.sendTime            = 0;
			boolean sent                        = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
			if (sent){
				transactionInfo.sendOK          = true;
				transactionInfo.sendTime        = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId,AT3GDeviceInfo deviceInfo){
		try {
			TransactionInfo transactionInfo     = null;
			transactionInfo                     =   messageBuilder.makeDeleteRouteMessage(routeId,deviceInfo.idDevice);
			transactionInfo.sendOK              = false;
			transactionInfo.sendTime            = 0;
			boolean sent                        = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
			if (sent){
				transactionInfo.sendOK          = true;
				transactionInfo.sendTime        = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	@Override
	public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session) {
		try {
			 GarneTroUserInfo auxUser       = (GarneTroUserInfo)session.getAttribute("userInfo");
        	 int idDevice                     = Integer.parseInt(request.getParameter("deviceId"));
        	 return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		}catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId) {
		try {
			Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);
		    StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");
		    for (int i = 0; i < notifications.size(); i++) {
            	try{
            		AT3GRouteNotificationConfig notif = (AT3GRouteNotificationConfig) (AT3GRouteNotificationConfig) notifications.elementAt(i);
            		StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
            		if (resultXML != null) xml.append(resultXML);
            	}catch (Exception e) {}
            }
	        xml.append("</RouteNotificationsConfigs>");
		    return xml;
		}catch (Exception e) {
			return null;
		}
		 
	}

	public StringBuffer getXMLRouteNotificationConfigInfo(AT3GRouteNotificationConfig notif) {
		try {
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
		}catch (Exception e) {
		   return null;	
		}
	}
	
	
	@Override
	public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request) {
		try {
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		    int notificationId            = Integer.parseInt(request.getParameter("notificationId"));
			AT3GRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
			return resultXML.toString();
		}catch (Exception e) {
			return null;
		}
	}
	
	public String getXMLGetLastKeepalive(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetLastKeepalive(idDevice).toString();
		}catch (Exception e) {
			logger.error("Exception",e);
		    return null;
		}
	}
	
	long maxAllowedKeepalive = (long)3*60*60*1000;
	public  StringBuffer getXMLGetLastKeepalive(int idDevice) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}	
			long now = System.currentTimeMillis();
			DeviceInfo deviceInfo  =appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			long lastKeepAlive     = resultsDB.getLastKeepAlive(idDevice);
			String status = "FAIL";
			String dateString = "";
			long timeDifference = now - lastKeepAlive;
			if (lastKeepAlive>0){
				
				dateString        = getTimeInStringInSelectedTimeZone(lastKeepAlive,deviceInfo.timeOffset_hours)											;
				if (timeDifference< maxAllowedKeepalive){
					status = "OK";
				}
			}
			return makeKeepaliveXML(lastKeepAlive,dateString,status,timeDifference);
		}catch (Exception e) {
			   return null;
		}
	}
	
	
	public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString,String status,long timeDifference){
		try {
			StringBuffer xml = new StringBuffer("<LastKeepAlive>");
			xml.append("<TimeInMillis><![CDATA["+lastKeepAlive+"]]></TimeInMillis>");
			xml.append("<TimeInText><![CDATA["+dateString+"]]></TimeInText>");
			xml.append("<Status><![CDATA["+status+"]]></Status>");
			xml.append("<TimeDifferenceFromNow><![CDATA["+timeDifference+"]]></TimeDifferenceFromNow>");
			xml.append("</LastKeepAlive>");
	        return xml;
		}catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer makeServiceXML(AT3GService service) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<Service>");
			xml.append("<Id><![CDATA["+service.id+"]]></Id>");
			xml.append("<Name><![CDATA["+service.name+"]]></Name>");
			xml.append("<Description><![CDATA["+service.description+"]]></Description>");
			xml.append("</Service>");
	        return xml;
		}catch (Exception e) {
			return null;
		}
	}
	
	public String getXMLAllowedServices(HttpServletRequest request, HttpSession session) {
		try {
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllowedServices(deviceId).toString();
		}catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLAllowedServices(int deviceId) {
		try {
			Vector allowedServices = modelDBMethods.getAllowedServices(deviceId);
			StringBuffer xml = new StringBuffer();
			xml.append("<Services>");
			for (int i =0; i< allowedServices.size(); i++) {
				try {
				   AT3GService service = (AT3GService)(AT3GService)allowedServices.elementAt(i);
				   StringBuffer resultXML = makeServiceXML(service);
				   if (resultXML != null) xml.append(resultXML);
				}catch (Exception e) {}
			}
			xml.append("</Services>");
	        return xml;
		}catch (Exception e) {
			return null;
		}
	}
	
	
	public StringBuffer makeXMLAnalogFuelRead(AT3GAnalogFuel fuelRead) {
		try {
			StringBuffer xml = new StringBuffer();
		    xml.append("<FuelRead>");
			    xml.append("<DeviceId>"+fuelRead.deviceId +"</DeviceId>");
			    xml.append("<TimeDateMillis><![CDATA["+fuelRead.timeDateMillis+"]]></TimeDateMillis>");
			    xml.append("<ReadValue><![CDATA["+fuelRead.readValue+"]]></ReadValue>");
			    xml.append("<Percentage><![CDATA["+fuelRead.percentage+"]]></Percentage>");
			    xml.append("<Liters><![CDATA["+fuelRead.liters+"]]></Liters>");
			    xml.append("<IsReserve><![CDATA["+fuelRead.isReserve+"]]></IsReserve>");
			    xml.append("<LocationType><![CDATA["+fuelRead.locationType+"]]></LocationType>");
			    xml.append("<Latitude><![CDATA["+fuelRead.latitude+"]]></Latitude>");
			    xml.append("<Longitude><![CDATA["+fuelRead.longitude+"]]></Longitude>");
			    xml.append("<Speed><![CDATA["+fuelRead.speed+"]]></Speed>");
			    xml.append("<Bearing><![CDATA["+fuelRead.bearing+"]]></Bearing>");
			    xml.append("<Event><![CDATA["+fuelRead.event+"]]></Event>");
			    xml.append("<ChangeLiters><![CDATA["+fuelRead.changeLiters+"]]></ChangeLiters>");
			    xml.append("<ChangePercentage><![CDATA["+fuelRead.changePercentage+"]]></ChangePercentage>");
			 xml.append("</FuelRead>");
		    return xml;
		}catch (Exception e) {
			  return null;
		}
	}
	
	public String getXMLGetLastAnalogFuelRead(HttpServletRequest request) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}
			int deviceId             = Integer.parseInt(request.getParameter("deviceId"));
			long minTime             =  System.currentTimeMillis()-3*24*60*60*1000;
            AT3GAnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId,minTime);
            if (analogFuelRead == null){
            	return null;
            }
            StringBuffer xml        =  makeXMLAnalogFuelRead(analogFuelRead);
            return xml.toString();
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	public String getXMLFuelReadsWithinInterval(HttpServletRequest request) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}
			int deviceId             = Integer.parseInt(request.getParameter("deviceId"));
			long interval             = Integer.parseInt(request.getParameter("interval"));
			long to             =  System.currentTimeMillis();
			long from = to-interval*60*1000;
			
			
            Vector reads        = resultsDB.getFuelReadsWithinInterval(deviceId,from,to);
            StringBuffer xml = new StringBuffer("<FuelReads>");
            for (int i =0;i<reads.size();i++) {
            	AT3GAnalogFuel read = (AT3GAnalogFuel)(AT3GAnalogFuel)reads.elementAt(i);
            	StringBuffer aux = makeXMLAnalogFuelRead(read);
            	if (aux != null) {
            		xml.append(aux);
            	}
            }
            xml.append("</FuelReads>"); 
            return xml.toString();
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLFuelAlertsWithinInterval(HttpServletRequest request) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}
			int deviceId             = Integer.parseInt(request.getParameter("deviceId"));
			long interval             = Integer.parseInt(request.getParameter("interval"));
			long to             =  System.currentTimeMillis();
			long from = to-interval*60*1000;
			
			
            Vector reads        = resultsDB.getFuelAlertsWithinInterval(deviceId,from,to);
            StringBuffer xml = new StringBuffer("<FuelReads>");
            for (int i =0;i<reads.size();i++) {
            	AT3GAnalogFuel read = (AT3GAnalogFuel)(AT3GAnalogFuel)reads.elementAt(i);
            	StringBuffer aux = makeXMLAnalogFuelRead(read);
            	if (aux != null) {
            		xml.append(aux);
            	}
            }
            xml.append("</FuelReads>"); 
            return xml.toString();
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId) {
		try {
			Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId,modelId);
			return makeXMLAllSpecialReports(specialReports);
		}catch (Exception e) {
			return null;
		}
		
	}
	
	public StringBuffer makeXMLAllSpecialReports(Vector specialReports) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<SpecialReports>");
			for (int i =0; i< specialReports.size(); i++) {
				try {
				  SpecialReport report = (SpecialReport)(SpecialReport)  specialReports.elementAt(i);
				  StringBuffer resultXML =  makeXMLSpecialReport(report);
				  if (resultXML != null) xml.append(resultXML);
				}catch (Exception e) {}
			}
			xml.append("</SpecialReports>");
			return xml;
		}catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer makeXMLSpecialReport(SpecialReport report) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<SpecialReport>");
			xml.append("<Id>"+report.id+"</Id>");
			xml.append("<ModelId>"+report.modelId+"</ModelId>");
			xml.append("<UniqueName><![CDATA["+report.name+"]]></UniqueName>");
			xml.append("<ShowName><![CDATA["+report.showName+"]]></ShowName>");
			xml.append("<Description>"+report.description+"</Description>");
			xml.append("</SpecialReport>");
			return xml;
		}catch (Exception e) {
			return null;
		}
	}
	
	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId,	boolean arrive, boolean leave, String mailA, String mailB, boolean allTime, String startTime, String endTime, int days) {
		try {
			
			String message         = "";
			boolean result         = false;
			String insertId        = "";
			boolean sendmail       = true;
			boolean sendsms        = false;
			int operatorA          = 0;
			int operatorB          = 0;
			String phoneA          = "";
			String phoneB          = "";
			boolean overnight = false;
			if(!allTime){
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
				startTime=startTime+":00";
				endTime=endTime+":00";
				// a window that ends at or before its start crosses midnight
				if(secondsStartTime>=secondsEndTime){
					overnight = true;
				}
			}else{
				startTime = "00:00:00";
				endTime = "23:59:59";
			}
			Integer insertedId = insertZoneNotificationConfig(idDevice,zoneId,arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);
			if (insertedId != null) {
				message                  = "OK Zona ingresada correctamente";
				result                   = true;
				insertId                 = insertedId+"";
			}else {
				message                  = "Error";
			    result                   = false;
			}
			StringBuffer xml                 = new StringBuffer("<AdminResult>");
			xml.append("<Message>"+ message +"</Message>");
			xml.append("<InsertId>"+ insertId +"</InsertId>");
			if (result) {
		        xml.append("<OperationResult>true</OperationResult>");
			}else {
				 xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch (Exception e) {
			return null;
		}	
	}

}
