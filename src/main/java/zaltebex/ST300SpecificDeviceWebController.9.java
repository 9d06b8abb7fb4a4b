package zaltebex;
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

// Web controller for ST300 devices: distance notification XML and configuration,
// route and route notification creation, editing and deletion, and the XML replies for them.
public class ST300SpecificDeviceWebController extends GenericDeviceWebController{


	public ST300DBMethods modelDBMethods; 
	GarneTroDataBaseController dataBaseController; 
	ST300SpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;

	Logger logger = Logger.getLogger(ST300SpecificDeviceWebController.class);
	
    //DISTANCE NOTIFICATIONS FUNCS
    public StringBuffer makeDistanceNotificationConfigXML(ST300DistanceNotificationConfig notif){
    	try{
    		StringBuffer xml=new StringBuffer();
    		xml.append("<Notification>");
    		xml.append("<Id>"+"<![CDATA["+notif.id+"]]>"+"</Id>");
    		xml.append("<DeviceId>"+"<![CDATA["+notif.idDevice+"]]>"+"</DeviceId>");
    		xml.append("<Type>"+"<![CDATA["+notif.type+"]]>"+"</Type>");
    		xml.append("<PartialDistance>"+"<![CDATA["+notif.partialDistance+"]]>"+"</PartialDistance>");
    		xml.append("<AlertDistance>"+"<![CDATA["+((notif.alertDistance.floatValue())/1000.0)+"]]>"+"</AlertDistance>");
    		xml.append("<ZeroDate>"+"<![CDATA["+notif.zeroDate+"]]>"+"</ZeroDate>");
    		xml.append("<SentMail>"+"<![CDATA["+notif.sentMail+"]]>"+"</SentMail>");
    		xml.append("<Name>"+"<![CDATA["+notif.name+"]]>"+"</Name>");
    		xml.append("<Mail1>"+"<![CDATA["+notif.mail1+"]]>"+"</Mail1>");
    		xml.append("<Mail2>"+"<![CDATA["+notif.mail2+"]]>"+"</Mail2>");
    		xml.append("<AlertToShow>"+"<![CDATA["+notif.alertToShow+"]]>"+"</AlertToShow>");
    		xml.append("<UnitsToShow>"+"<![CDATA["+notif.unitsToShow+"]]>"+"</UnitsToShow>");
    		xml.append("</Notification>");
    		
        	return xml;
    	}catch (Exception e){
    		return null;
    	}
    }
    public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request,HttpSession session) {
		try{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			String type=request.getParameter("type");
			return this.getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId, type).toString();
			
			
    	}catch (Exception e){
    		return null;
    	}
    }
    public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,int userId,String type){
       	try{
       		StringBuffer xml=new StringBuffer();
       		Vector notifications=modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
       		xml.append("<Notifications>");
       		for(int i=0;i<notifications.size();i++){
       			try{
       				ST300DistanceNotificationConfig notif=(ST300DistanceNotificationConfig)(ST300DistanceNotificationConfig)notifications.elementAt(i);
       				StringBuffer resultXML=makeDistanceNotificationConfigXML(notif);
       				if(resultXML!=null){
       					xml.append(resultXML);
       				}
       			}catch (Exception e){
       				
       			}
       		}
       		xml.append("</Notifications>");
        	return xml;
       	
       	}catch (Exception e){
       		return null;
       	}	
    }
    public String getXMLGetDistanceNotificationConfig(HttpServletRequest request){
    	try{
    		int notificationId=Integer.parseInt(request.getParameter("notificationId"));
    		int deviceId=Integer.parseInt(request.getParameter("deviceId"));
    		
    		
    		ST300DistanceNotificationConfig notif=modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
    		return this.makeDistanceNotificationConfigXML(notif).toString();
    	}catch (Exception e){
    		return null;
    	}
    }
    public Float getDistanceInMeters(float value, String unitsToShow){
    	try{
    		if (unitsToShow.equals("mi")) { // if the user selects mi
				Double valueInMeters = value*1609.344;
				return valueInMeters.floatValue();
			} else if (unitsToShow.equals("m")) {
				return value;
			} else if (unitsToShow.equals("km")) {
				Double valueInMeters = value*1000.;
				return valueInMeters.floatValue();
			} else if (unitsToShow.equals("yd")) {
				Double valueInMeters = value*.9144;
				return valueInMeters.floatValue();
			} else {
				return null;
			}
    	}catch (Exception e){
    		return null;
    	}
    }
    public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request,HttpSession session){
    	try{
    		GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
       	  	String message="";
       	  	String insertId="null";
       	  	
       	  	int idDevice=Integer.parseInt(request.getParameter("deviceId"));
       	  	String type=request.getParameter("type");
       	     	
       	  	String name=request.getParameter("name");
       	  	String mail1=request.getParameter("mail1");
       	  	String mail2=request.getParameter("mail2");
       	  	
       	  	String alertDistanceString = request.getParameter("alertDistance");
       	  	String[] alertDistanceSplit = alertDistanceString.split("-");
       	  	String unitsToShow = alertDistanceSplit[1];
       	  	Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
       	  	Float alertDistance =  getDistanceInMeters(distanceToShow, unitsToShow);
       	  	
       	  	String time=request.getParameter("time");
       	  	
       	  	Float partialDistance=new Float(0);
       	  	boolean sentMail=false;
       	  	long reachTimeMillis=0;
       	  	long startTimeMillis=System.currentTimeMillis();
       	  	String status="active";
       	  	
       	  	Integer resultId=modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status, distanceToShow, unitsToShow);
       	  	
       	  	StringBuffer xml=new StringBuffer("<AdminResult>");
			if(resultId!=null){
				message="OK";
			}else{
				message="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(resultId!=null){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
			
    	}catch (Exception e){
    		logger.error("Exception",e);
    		return null;
    	}
    }
    public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request){
    	try{
    		String message="";
       	  	String insertId="null";
    		
       	  	Integer.parseInt(request.getParameter("deviceId"));
    		
    		int notificationId=Integer.parseInt(request.getParameter("notificationId"));
    		String name=request.getParameter("name");
    		String mail1=request.getParameter("mail1");
    		String mail2=request.getParameter("mail2");
    		
    		String alertDistanceString = request.getParameter("alertDistance");
       	  	String[] alertDistanceSplit = alertDistanceString.split("-");
       	  	String unitsToShow = alertDistanceSplit[1];
       	  	Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
       	  	Float alertDistance =  getDistanceInMeters(distanceToShow, unitsToShow);
    		
    		boolean sentMail=false;
    		
    		boolean result=modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail, mail1, mail2, name, distanceToShow, unitsToShow);
			
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result){
				message="OK";
			}else{
				message="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
    	}catch (Exception e){
    		logger.error("Exception",e);
    		return null;
    	}
    }
    public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request){
    	try{
    		String message="";
       	  	String insertId="null";
    		
       	  	Integer.parseInt(request.getParameter("deviceId"));
       	  	int notificationId=Integer.parseInt(request.getParameter("notificationId"));
    		
    		boolean result=modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
    		
    		StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result){
				message="OK";
			}else{
				message="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
    		
    	}catch (Exception e){
    		logger.error("Exception",e);
    		return null;
    	}
    }
    public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request){
    	try{
    		String message="";
       	  	String insertId="null";
    		
       	  	Integer.parseInt(request.getParameter("deviceId"));
       	  	int notificationId=Integer.parseInt(request.getParameter("notificationId"));
       	  	String time=request.getParameter("time");
    		
    		boolean result=modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time, System.currentTimeMillis());
    		
    		StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result){
				message="OK";
			}else{
				message="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
    		
    	}catch (Exception e){
    		logger.error("Exception",e);
    		return null;
    	}
    }
    //GENERAL ROUTE FUNCS

	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo,int deviceId) {
		ST300DeviceInfo deviceInfo=modelDBMethods.getST300DeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId,deviceInfo.idDevice);//grabar el config route
		
		TransactionInfo transactionInfo=sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		if(!transactionInfo.sendOK){
			return false;
		}
		
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);//grabar el needConfig status=1
		return true;
	}
	
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo,ST300DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=null;
			String line=routeInfo.lineCoordinates.replace(",", ":");
			line=line.replace(" ", ",");
			transactionInfo=messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line, routeInfo.width);
			if (transactionInfo==null) {
				return null;
			}
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}catch (Exception e){
			logger.error("Exception",e);
			
			return null;
		}
	}
	
	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId){
		try{
			
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			ST300DeviceInfo deviceBasicInfo=messageBuilder.modelDBMethods.getST300DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(routeId, true);
			if(routeInfo==null){
				return null;
			}
			
			String status="active";
			Integer notificationId=modelDBMethods.insertRouteEventNotificationConfig(deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
			
			if(notificationId==null){
				return null;
			}
			
			
			ST300RouteNotificationConfig insertedNotif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
			
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			boolean result4=dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId);
			if(!result4){
				return null;
			}
			
			boolean arriveEvent=modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			boolean leaveEvent=modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			
			boolean resultConfig = modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent);
			if(!resultConfig){
				return null;
			}
			boolean editConfigResult = modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent); 
			if(!editConfigResult){
				return null;
			}
			
			sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			
			TransactionInfo notifTransaction=sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
			if(!notifTransaction.sendOK){
				return null;
			}
			
			boolean flagResult=modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId);
			if(!flagResult){
				return notificationId;
			}
			return notificationId;
			
		}catch (Exception e){
			return null;
		}
	}
	
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, boolean arrive, boolean leave, ST300DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=null;
			transactionInfo=messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave, deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request){
    	try{
    		String message="";
       	  	String insertId="null";
    		
       	  	Integer.parseInt(request.getParameter("deviceId"));
    		
    		int notificationId=Integer.parseInt(request.getParameter("notificationId"));
    		boolean arrive=Boolean.parseBoolean(request.getParameter("arrive"));
    		boolean leave=Boolean.parseBoolean(request.getParameter("leave"));
    		boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
    		boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
    		int operatorA=Integer.parseInt(request.getParameter("operatorA"));
    		int operatorB=Integer.parseInt(request.getParameter("operatorB"));
    		String phoneA=request.getParameter("phoneA");
    		String phoneB=request.getParameter("phoneB");
    		String mailA=request.getParameter("mailA");
    		String mailB=request.getParameter("mailB");
    		boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
    		
    		boolean overnight = false;
    		String startTime="00:00:00";
    		String endTime="23:59:59";
    		int days = Integer.parseInt(request.getParameter("days"));
			if (!allTime) { // if the range of time is limited
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if (secondsStartTime >= secondsEndTime) {
					overnight = true;
				}
			}
    		boolean result=editRouteNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
			
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result){
				message="OK";
			}else{
				message="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
    	}catch (Exception e){
    		logger.error("Exception",e);
    		return null;
    	}  	
	}
	
	public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB){
		boolean result=modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
		if (!result){
			return false;
		}
		ST300RouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
		if(notif==null){
			return false;
		}
		boolean arriveEvent=modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
		boolean leaveEvent=modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);
		result=dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId);
		if(!result){
			return false;
		}
		result = modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent, leaveEvent);
		if(!result){
			return false;
		}
		result = modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent);
		if(!result){
			return false;
		}
		ST300DeviceInfo deviceBasicInfo=modelDBMethods.getST300DeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo==null){
			return false;
		}
		GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
		

		result=sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
		result=modelDBMethods.putNeedRouteNotifConfig(notif.routeId,deviceBasicInfo.idDevice);
		if(!result){
			return false;
		}
		TransactionInfo notifTransaction=sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
		if(!notifTransaction.sendOK){
			return false;
		}
		result=modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1,notifTransaction.sendTime, notifTransaction.transactionId);
		if(result){
			return true;
		}
		return true;
	}

	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request) {
		try{			
			String message="";
			String insertId="null";
			boolean result = false;

			StringBuffer xml=new StringBuffer("<AdminResult>");
			
			int idNotification=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			modelDBMethods.getST300DeviceInfoWithCommunicationParameters(deviceId);				
			result=deleteRouteNotification(idNotification);
			
			if(result){
				message="Notificacion eliminada";
			}else{
				message="Error eliminando la notificacion";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
		
			return xml.toString();
		}catch (Exception e){
			return null;
		}	
	}
}
