package renvozo.fm1120;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class FM1120SpecificDeviceWebController extends GenericDeviceWebController{
	
	public FM1120DBMethods modelDBMethods;
	
	/** Logs any event that occurs in the class **/
	Logger logger = Logger.getLogger(FM1120SpecificDeviceWebController.class);
	
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request,HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			String insertId="null";
        	int idDevice = Integer.parseInt(request.getParameter("deviceId"));
        	int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
        	boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
        	String mailA = request.getParameter("mailA");
        	String mailB = request.getParameter("mailB");
        	boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
        	boolean overnight = false;
        	String startTime = "00:00:00";
        	String endTime = "23:59:59";
        	int days = Integer.parseInt(request.getParameter("days"));
        	
        	if(!allTime){
        		startTime = request.getParameter("startTime");
            	endTime = request.getParameter("endTime");
            	
            	String [] splittedStartTime = startTime.split(":");
            	String [] splittedEndTime = endTime.split(":");
            	
            	int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
            	
            	int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
            	
            	startTime=startTime + ":00";
            	endTime=endTime + ":00";
            	
            	if(secondsStartTime>=secondsEndTime){
            		overnight = true;
            	}
        	}
            
        	String status = "active";
        	
			boolean result = modelDBMethods.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime,auxUser.userId,status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request,HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			String insertId="null";
        	int idDevice = Integer.parseInt(request.getParameter("deviceId"));
        	int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
        	boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
        	String mailA = request.getParameter("mailA");
        	String mailB = request.getParameter("mailB");
        	boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
        	boolean overnight = false;
        	String startTime = "00:00:00";
        	String endTime = "23:59:59";
        	int days = Integer.parseInt(request.getParameter("days"));
        	
        	if(!allTime){
        		startTime = request.getParameter("startTime");
            	endTime = request.getParameter("endTime");
            	
            	String [] splittedStartTime = startTime.split(":");
            	String [] splittedEndTime = endTime.split(":");
            	
            	int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
            	
            	int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
            	
            	startTime=startTime + ":00";
            	endTime=endTime + ":00";
            	
            	if(secondsStartTime>=secondsEndTime){
            		overnight = true;
            	}
        	}
            
        	String status = "active";
        	
			boolean result = modelDBMethods.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime,auxUser.userId,status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request,HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			String insertId="null";
        	int idDevice = Integer.parseInt(request.getParameter("deviceId"));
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
        	boolean overnight = false;
        	String startTime = "00:00:00";
        	String endTime = "23:59:59";
        	int days = Integer.parseInt(request.getParameter("days"));
        	
        	if(!allTime){
        		startTime = request.getParameter("startTime");
            	endTime = request.getParameter("endTime");
            	
            	String [] splittedStartTime = startTime.split(":");
            	String [] splittedEndTime = endTime.split(":");
            	
            	int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
            	
            	int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
            	
            	startTime=startTime + ":00";
            	endTime=endTime + ":00";
            	
            	if(secondsStartTime>=secondsEndTime){
            		overnight = true;
            	}
        	}
            
        	String status = "active";
        	
			boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime,auxUser.userId,status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request,HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			String insertId="null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			String [] source_name = type.split(":");
			String source = source_name[0];
			String name = source_name[1];
			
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
	        	
			if(!allTime){
				startTime = request.getParameter("startTime");
			    endTime = request.getParameter("endTime");
			    	
			    String [] splittedStartTime = startTime.split(":");
			    String [] splittedEndTime = endTime.split(":");
			    	
			    int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
			    	
			    int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
			    	
			    startTime = startTime + ":00";
			    endTime = endTime + ":00";
			    	
			    if(secondsStartTime>=secondsEndTime){
			    	overnight = true;
			    }
			}
	            
			String status = "active";
			        	
			boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms, 
					 sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, 
					 startTime, endTime,auxUser.userId,status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request){
		try{
			
			String message="";
			String insertId="null";
        	int idDevice = Integer.parseInt(request.getParameter("deviceId"));
        	int notificationId = Integer.parseInt(request.getParameter("notificationId"));
        	boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
        	String mailA = request.getParameter("mailA");
        	String mailB = request.getParameter("mailB");
        	boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
        	boolean overnight = false;
        	String startTime = "00:00:00";
        	String endTime = "23:59:59";
        	int days = Integer.parseInt(request.getParameter("days"));
        	
        	if(!allTime){
        		startTime = request.getParameter("startTime");
            	endTime = request.getParameter("endTime");
            	
            	String [] splittedStartTime = startTime.split(":");
            	String [] splittedEndTime = endTime.split(":");
            	
            	int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
            	
            	int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
            	
            	startTime=startTime + ":00";
            	endTime=endTime + ":00";
            	
            	if(secondsStartTime>=secondsEndTime){
            		overnight = true;
            	}
        	}
            
        	boolean result = modelDBMethods.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request){
		try{
			
			String message="";
			String insertId="null";
        	int idDevice = Integer.parseInt(request.getParameter("deviceId"));
        	int notificationId = Integer.parseInt(request.getParameter("notificationId"));
        	boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
        	String mailA = request.getParameter("mailA");
        	String mailB = request.getParameter("mailB");
        	boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
        	boolean overnight = false;
        	String startTime = "00:00:00";
        	String endTime = "23:59:59";
        	int days = Integer.parseInt(request.getParameter("days"));
        	
        	if(!allTime){
        		startTime = request.getParameter("startTime");
            	endTime = request.getParameter("endTime");
            	
            	String [] splittedStartTime = startTime.split(":");
            	String [] splittedEndTime = endTime.split(":");
            	
            	int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
            	
            	int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
            	
            	startTime=startTime + ":00";
            	endTime=endTime + ":00";
            	
            	if(secondsStartTime>=secondsEndTime){
            		overnight = true;
            	}
        	}
            
        	boolean result = modelDBMethods.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request){
		try{
			
			String message="";
			String insertId="null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			String givenName = request.getParameter("givenName");
			boolean active = Boolean.parseBoolean(request.getParameter("active"));
			FM1120DigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
			if(!event.canBeShutDown){
				active = true;
			}
			
        	boolean result = modelDBMethods.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request){
		try{
			
			String message="";
			String insertId="null";
        	int idDevice = Integer.parseInt(request.getParameter("deviceId"));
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
        	
        	if(!allTime){
        		startTime = request.getParameter("startTime");
            	endTime = request.getParameter("endTime");
            	
            	String [] splittedStartTime = startTime.split(":");
            	String [] splittedEndTime = endTime.split(":");
            	
            	int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
            	
            	int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
            	
            	startTime=startTime + ":00";
            	endTime=endTime + ":00";
            	
            	if(secondsStartTime>=secondsEndTime){
            		overnight = true;
            	}
        	}
            
        	boolean result = modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request){
		try{
			
			String message="";
			String insertId="null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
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
	        	
			if(!allTime){
				startTime = request.getParameter("startTime");
			    endTime = request.getParameter("endTime");
			    	
			    String [] splittedStartTime = startTime.split(":");
			    String [] splittedEndTime = endTime.split(":");
			    	
			    int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
			    	
			    int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
			    	
			    startTime = startTime + ":00";
			    endTime = endTime + ":00";
			    	
			    if(secondsStartTime>=secondsEndTime){
			    	overnight = true;
			    }
			}
			
			boolean result = modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail, phoneA, 
					operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request){
		try{
			String message="";
			String insertId="null";
        	int deviceId = Integer.parseInt(request.getParameter("deviceId"));
        	int notificationId = Integer.parseInt(request.getParameter("notificationId"));
        	boolean result = modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
}
