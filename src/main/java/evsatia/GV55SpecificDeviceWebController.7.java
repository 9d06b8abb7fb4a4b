package evsatia;

import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import ralmevel.CellInfo;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import org.apache.log4j.Logger;

/**
 * Builds the XML responses for current position requests and for zone notification
 * configurations of the GV55 device.
 */
public class GV55SpecificDeviceWebController extends GenericDeviceWebController{
	// DB methods
    public GV55DBMethods modelDBMethods;
    // database controller for obtaining cell info
    GarneTroDataBaseController dataBaseController;
    // logger
    Logger logger = Logger.getLogger(GV55SpecificDeviceWebController.class);

    /**
     * Returns the current location status in XML.
     * @param request the http request
     * @return a string with the xml result
     */
    @Override
    public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request){
    	try{
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            String compareTime = request.getParameter("compareTime");
            // request the results
            GV55ResultPoint result = null;
            result = checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime));;
            // build the xml response
            StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
            // check if there's a response
            if(result == null){
            	// there isn't response, send a wait info
            	xml.append("<Status>WAIT</Status>");
            }
            else{
            	// has result
            	xml.append("<Status>READY</Status>");
                // check location methdod
                if(result.locationType == 0 || result.locationType == 1){
                    xml.append("<PositionResult>");
                    xml.append("<IdResult>" + result.resultId + "</IdResult>");
                    xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
                    xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
                    xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
                    xml.append("<Time>" + result.time + "</Time>");
                    xml.append("<LocationType>" + result.locationType + "</LocationType>");
                    xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
                    xml.append("<HasCellPosition>0</HasCellPosition>");
                    xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
                    xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
                    xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
                    xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
                    xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
                    xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
                    xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
                    xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
                    xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
                    xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
                    xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");

                    xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
                    if(result.hasAnalog1 == true){
                        xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
                        xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
                        xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
                    }

                    xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
                    if(result.hasAnalog2 == true){
                        xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
                        xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
                        xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
                    }
                    
                    xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
                    if(result.hasDigital1 == true){
                        xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
                        xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
                        xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");
                    }

                    xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
                    if(result.hasDigital2 == true){
                        xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
                        xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
                        xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");
                    }

                    xml.append("</PositionResult>");
                }
                else if(result.locationType == 2){
                    // get the cellinfo
                    CellInfo cellInfo = null;
                    // look up the cell position only when all the cell values are set
                    try {
                    	if (result.MCC.equals("") || result.MNC.equals("") || result.LAC.equals("") || result.CID.equals("")) {
                    		cellInfo = null;
                    		
                    	} else {
                    		int MCC = Integer.parseInt(result.MCC);
                            int MNC = Integer.parseInt(result.MNC);
                            int LAC = Integer.parseInt(result.LAC);
                            int CID = Integer.parseInt(result.CID);
                            cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
                    	}
                    } catch(Exception e) {
                    	cellInfo = null;
                    }
                    if(cellInfo != null){
                        xml.append("<PositionResult>");
                        xml.append("<LocationType>" + result.locationType + "</LocationType>");
                        xml.append("<IdResult>" + result.resultId + "</IdResult>");
                        xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
                        xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
                        xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
                        xml.append("<HasCellPosition>1</HasCellPosition>");
                        xml.append("<CellRadius>700</CellRadius>");
                        xml.append("<Time>" + result.time + "</Time>");
                        xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID
                                                    + "]]></CellId>");
                        xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
                        xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
                        xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
                        xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
                        xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
                        xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
                        xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
                        xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
                        xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
                        xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
                        xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");

                        xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
                        if(result.hasAnalog1 == true){
                            xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
                            xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
                            xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
                        }

                        xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
                        if(result.hasAnalog2 == true){
                            xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
                            xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
                            xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
                        }
                        
                        xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
                        if(result.hasDigital1 == true){
                            xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
                            xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
                            xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");
                        }

                        xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
                        if(result.hasDigital2 == true){
                            xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
                            xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
                            xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");
                        }
                        
                        xml.append("</PositionResult>");
                    }
                    else{
                        // return a position without location information
                        xml.append("<PositionResult>");
                        xml.append("<LocationType>3</LocationType>");
                        xml.append("<IdResult>" + result.resultId + "</IdResult>");
                        xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
                        xml.append("<Time>" + result.time + "</Time>");

                        xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
                        xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
                        xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
                        xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
                        xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
                        xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");

                        xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
                        if(result.hasAnalog1 == true){
                            xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
                            xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
                            xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
                        }

                        xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
                        if(result.hasAnalog2 == true){
                            xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
                            xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
                            xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
                        }
                        
                        xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
                        if(result.hasDigital1 == true){
                            xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
                            xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
                            xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");
                        }

                        xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
                        if(result.hasDigital2 == true){
                            xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
                            xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
                            xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");
                        }
                        
                        xml.append("</PositionResult>");
                    }
                }
            }
            xml.append("</CurrentPositionRequestStatus>");

            // return
            return xml.toString();
    	}
    	catch(Exception e){
    		logger.error("Exception",e);
    		return null;
    	}
    }

    /**
     * Get the zone notification config as XML
     * @param notif the notification config
     * @return a string with the xml
     */
    public StringBuffer getXMLZoneNotificationConfigInfo(GV55ZoneNotificationConfig notif){
    	try{
	    	StringBuffer xml = new StringBuffer();
	    	xml.append("<NotificationConfig>");
	        xml.append("<Id>" + notif.notificationId + "</Id>");
	        xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
	        xml.append("<UserId>" + notif.userId + "</UserId>");
	        xml.append("<ZoneId>" + notif.zoneInfo.idZone + "</ZoneId>");
	        xml.append("<ZoneName><![CDATA[" + notif.zoneInfo.name + "]]></ZoneName>");
	        xml.append("<ZoneColor>" + notif.zoneInfo.color + "</ZoneColor>");
	        xml.append("<ZoneIsRoute>" + notif.zoneInfo.type + "</ZoneIsRoute>");

	        xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
	        xml.append("<SendMail>" + notif.sendmail + "</SendMail>");

	        xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
	        xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
	        xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
	        xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");
	        xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
	        xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");

	        xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
	        xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
	        xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");

	        xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
	        xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");

	        xml.append("<Arrive><![CDATA[" + notif.arrive + "]]></Arrive>");
	        xml.append("<Leave><![CDATA[" + notif.leave + "]]></Leave>");
	        xml.append("<Type>" + notif.zoneInfo.type + "</Type>");
	        xml.append("</NotificationConfig>");
	        
	        return xml;
    	}
    	catch(Exception e){
    		return null;
    	}
    }

    /**
     * Get all the zone notifications for the current session user and for the indicated device
     * @param request the http request
     * @param session the http session
     * @return the notifications as XML
     */
    @Override
    public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request,HttpSession session){
    	try{
            // get the session user
    		GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            // get the device id
    		int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            // get the zone notification values
            return this.getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
    	}
    	catch(Exception e){
    		return null;
    	}
    }

    /**
     * Get all the device zone notifications
     * @param deviceId the device id
     * @param userId the user id
     * @return the notifications as XML
     */
    public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId){
    	try{
    		Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);
    		// build the xml response
    		StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
    		for(int i=0;i<notifications.size();i++){
    			try{
    				GV55ZoneNotificationConfig notif = (GV55ZoneNotificationConfig) ((GV55ZoneNotificationConfig)notifications.elementAt(i));
    				StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
    				if(resultXML != null){
    					xml.append(resultXML);
    				}
    				
    			}
    			catch(Exception e){}
    		}
    		xml.append("</ZoneNotificationsConfigs>");
    		return xml;
    	}
    	catch(Exception e){
    		return null;
    	}
    }

    /**
     * Get a zone notification information by id
     * @param request the http request
     * @return a notification information
     */
    @Override
    public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request){
    	try{
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
    		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            // get the zone notification
    		GV55ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
            // build the xml response
            StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
            return resultXML.toString();
    	}
    	catch(Exception e){
    		return null;
    	}
    }

    /**
     * Store a previously created zone notification update to database
     * @param request the http request
     * @return the admin result as xml
     */
    @Override
    public String getXMLEditZoneNotificationConfig(HttpServletRequest request){
    	try{
            String message = "";
            String insertId = "null";

            // get the params
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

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
            String mailB =request.getParameter("mailB");

            boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
            boolean overnight = false;
            String startTime = "00:00:00";
            String endTime = "23:59:59";

            int days = Integer.parseInt(request.getParameter("days"));

            if(allTime == false){
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");

                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");

                int secondsStartTime = ((Integer.parseInt(splittedStartTime[0]))*3600) + ((Integer.parseInt(splittedStartTime[1]))*60);
                int secondsEndTime = ((Integer.parseInt(splittedEndTime[0]))*3600) + ((Integer.parseInt(splittedEndTime[1]))*60);

                startTime += ":00";
                endTime += ":00";

                if(secondsStartTime >= secondsEndTime){
                    // it's an overnight time period
                    overnight = true;
                }
            }

            // update the config in database
            boolean result = editZoneNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,
                                                        allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
            

            StringBuffer xml = new StringBuffer("<AdminResult>");
            if(result == true){
                message = "OK";
            }
            else{
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if(result == true){
                xml.append("<OperationResult>true</OperationResult>");
            }
            else{
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
    	}
    	catch(Exception e){
    		logger.error("Exception",e);
    		return null;
    	}
    }
    
    /**
     * Store a new zone notification to database
     * @param request the http request
     * @param session the http session
     * @return the admin result as xml with the new notification id
     */
    @Override
    public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request,HttpSession session){
    	try{
    		GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            String message = "";
            boolean result = false;
            String insertId = "";

            // get the params
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));

            int zoneId = Integer.parseInt(request.getParameter("zoneId"));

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

            if(allTime == false){
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");

                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");

                int secondsStartTime = ((Integer.parseInt(splittedStartTime[0]))*3600) + ((Integer.parseInt(splittedStartTime[1]))*60);
                int secondsEndTime = ((Integer.parseInt(splittedEndTime[0]))*3600) + ((Integer.parseInt(splittedEndTime[1]))*60);

                startTime += ":00";
                endTime += ":00";

                if(secondsStartTime >= secondsEndTime){
                    // it's an overnight time period
                    overnight = true;
                }
            }

            // insert the config to database
            Integer insertedId = insertZoneNotificationConfig(idDevice,zoneId,arrive,leave,sendsms,sendmail,days,overnight,
            												allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB,auxUser.userId);
            if(insertedId != null){
                message = "OK";
                result = true;
                insertId = insertedId.toString();
            }
            else{
                message = "Error inserting thread";
                result = false;
            }

            StringBuffer xml = new StringBuffer("<AdminResult>");
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if(result == true){
                xml.append("<OperationResult>true</OperationResult>");
            }
            else{
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
    	}
    	catch(Exception e){
    		return null;
    	}
    }

}
