package syrivia;

import branevio.DeviceInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.SpecialReport;

import garnetro.GarneTroAppController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Web controller with the features and operations specific to MG2G devices.
 */
public class MG2GSpecificDeviceWebController  extends GenericDeviceWebController
{

	public MG2GDBMethods modelDBMethods;
	public MG2GDBMethods_Results resultsDB;
	
	GarneTroAppController appManager;
	
	Logger logger = Logger.getLogger(MG2GSpecificDeviceWebController.class);
	 
	 
	 /**
	   * Get XML with Route notifications configurated for a Device.
	   *
	   * @return Returns an String with XML data of Route notifications.
	   * @param request An HttpServletRequest object that contains the request the client has made of the servlet.
	 * @param session An HttpSession object that represents the current HTTP session.
	 */
	  @Override
	  public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session)
	  {
	    try
	    {
	    	GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
	    	
	    	int idDevice = Integer.parseInt(request.getParameter("deviceId"));
	    	
	    	// Get the Route notifications
	    	return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
	    }
	    catch (Exception e)
	    {
	        return null;
	    }
	  }
	
	 /**
	   * Get XML with the active Route notifications configurated for a Device and a user.
	   *
	   * @return Returns a StringBuffer with XML data of Route notifications.
	   * @param deviceId The device Id.
	 * @param userId The user Id.
	 */
	  public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId)
	  {
	    try
	    {
	      // Get the Route notifications
	    	Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);
	    	
	    	StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");
	    	
	    	for(int i = 0; i < notifications.size(); i++)
	        {
	    		try
	            {
	    			// Get a route notification
	    			MG2GRouteNotificationConfig notif =  (MG2GRouteNotificationConfig) notifications.elementAt(i);
	
	    			// Compose the data String for the Route Notification
	    			StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
	    			
	    			if(resultXML!=null)
	    			  xml.append(resultXML);
	            }
	            catch(Exception e)
	            {
	             // not do anything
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
 	
	  /**
	   * Compose a route notification data in XML.
	   *
	   * @param notif MG2GRouteNotificationConfig object with the information of the route notification.
	   * @return Returns a StringBuffer object with XML data of the notification.
	   */
	  public StringBuffer getXMLRouteNotificationConfigInfo(MG2GRouteNotificationConfig notif)
	  {
	    try
	    {
	      StringBuffer xml = new StringBuffer();
	      xml.append("<RouteNotificationConfig>");
	      xml.append("<Id>" + notif.notificationId + "</Id>");
	      xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
	      xml.append("<UserId>" + notif.userId + "</UserId>");
	      xml.append("<RouteId>" + notif.routeInfo.routeId + "</RouteId>");
	      xml.append("<RouteName>" + notif.routeInfo.name + "</RouteName>");
	      xml.append("<RouteColor>" + notif.routeInfo.color + "</RouteColor>");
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
	      xml.append("</RouteNotificationConfig>");
	
	      return xml;
	    }
	    catch (Exception e)
	    {
	      return null;
	    }
	  }
	  
	  
	  /**
	   * Get the information of an Route Notification.
	   *
	   * @return Returns an String with XML data of the Route Notification.
	   * @param request An HttpServletRequest object that contains the request the client has made of the servlet.
	 */
	  @Override
	  public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request)
	  {
	    try
	    {
	      Integer.parseInt(request.getParameter("deviceId"));
	      int notificationId = Integer.parseInt(request.getParameter("notificationId"));
	      
	      // Get the route notification
	      MG2GRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId); 
	
	      // Compose the data String  
	      StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
	
	      return resultXML.toString();
	    }
	    catch (Exception e)
	    {
	      return null;
	    }
	  }
	  
	  
	  
		  /**
	   * Get device last Keep alive info
	   *
	   * @param request An HttpServletRequest object that contains the request the client has made of the servlet.
	   * @return An string of the device last keep alive info.
	   */
	  public String getXMLGetLastKeepalive(HttpServletRequest request)
	  {
	    try
	    {
	      int idDevice = Integer.parseInt(request.getParameter("deviceId"));
	
	      // Get the last keep alive XML
	      return getXMLGetLastKeepalive(idDevice).toString();
	    }
	    catch (Exception e)
	    {
	      logger.error("Exception", e);
	      return null;
	    }
	  }


	  /**
	   * Get the last information of the device keep alive 
	   *
	   * @param idDevice The device Id.
	   * @return the last information of the devie keep alive 
	   */
	  public StringBuffer getXMLGetLastKeepalive(int idDevice)
	  {
	    try
	    {	
	  	  if(!validateAndConnectToResultsDB())
	        return null;
	    	
	  	  // Current time
	      long now =  System.currentTimeMillis();
	      
	      DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
	      
	      // Get the last keep alive of the device
	      long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
	      String status = "FAIL";
	      String dateString = "";
	      
	      long timeDifference = now -lastKeepAlive;
	      if( lastKeepAlive > 0)
		  {
		    //Convert time to readable String
			dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);
		    
		    // The keep alive is OK when it arrived within the last 650 seconds
		    if( timeDifference <  (650 * 1000))
			  status = "OK";
		  }
		  return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);
	    }
	    catch (Exception e)
	    {
	      return null;
	    }
	  }
	  
	  /**
	   * Compose the XML for the last keep aliveXML
	   *
	   * @return Returns a StringBuffer with the XML data.
	   * @param lastKeepAlive The device last keep alive.
	 */
	  public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString, String status, long timeDifference)
	  {
	    try
	    {
	      StringBuffer xml = new StringBuffer("<LastKeepAlive>");
	      xml.append("<TimeInMillis><![CDATA[" + lastKeepAlive + "]]></TimeInMillis>");
	      xml.append("<TimeInText><![CDATA[" + dateString + "]]></TimeInText>");
	      xml.append("<Status><![CDATA[" + status + "]]></Status>"); 
	      xml.append("<TimeDifferenceFromNow><![CDATA[" + timeDifference + "]]></TimeDifferenceFromNow>");
	      xml.append("</LastKeepAlive>");
	
	      return xml;
	    }
	    catch (Exception e)
	    {
	      return null;
	    }
	  }	
	  
	  /**
	   * Make the XML for a MG2GService object for MG2G Application..
	   * 
	   * @param service The MG2GService object
	   * @return Return a StringBuffer with the data of a service in XML format
	   */
	  public StringBuffer makeServiceXML(MG2GService service)
	  {
	    try
	    {
	      StringBuffer xml = new StringBuffer();
	      xml.append("<Service>");
	      xml.append("<Id><![CDATA[" + service.id + "]]></Id>");
	      xml.append("<Name><![CDATA[" + service.name + "]]></Name>");
	      xml.append("<Description><![CDATA[" + service.description + "]]></Description>");
	      xml.append("</Service>");
	      
	      return xml;
	    }
	    catch (Exception e)
	    {
	      return null;
	    }
	  }
	  
	  
	  /**
	   * Get XML with the services allowed for a Device.
	   *
	   * @return Returns an String with XML data of the allowed services.
	   * @param request An HttpServletRequest object that contains the request the client has made of the servlet.
	 * @param session An HttpSession object that represents the current HTTP session.
	 */
	  public String getXMLAllowedServices(HttpServletRequest request, HttpSession session)
	  {
	    try
	    {
	    	int deviceId =Integer.parseInt(request.getParameter("deviceId"));
	    	
	    	// Get the allowed services
	    	return getXMLAllowedServices(deviceId).toString();
	    }
	    catch (Exception e)
	    {
	        return null;
	    }
	  }
	  
	  /**
	   * Get XML with the services allowed for a Device.
	   *
	   * @return Returns a StringBuffer with XML data of the allowed services.
	   * @param deviceId The device Id.
	 */
	  public StringBuffer getXMLAllowedServices(int deviceId)
	  {
	    try
	    {
	      // Get the allowed services
	    	Vector allowedServices  = modelDBMethods.getAllowedServices(deviceId);
	    	
	    	StringBuffer xml = new StringBuffer();
	    	xml.append("<Services>");
	    	for(int i = 0; i < allowedServices.size(); i++)
	        {
	    		try
	            {
	    			// Get a service
	    			MG2GService service =  (MG2GService) allowedServices.elementAt(i);
	    			
	    			// Compose the data String  
	    			StringBuffer resultXML = makeServiceXML(service);
	    			
	    			if(resultXML!=null)
	    			  xml.append(resultXML);
	            }
	            catch(Exception e)
	            {
	             // not do anything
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
	  
	  /**
	   * Make the XML for a MG2GAnalogFuel object.
	   * 
	   * @param fuelRead The MG2GAnalogFuel object
	   * @return Return a StringBuffer with the data of the fuel read in XML format
	   */
	  public StringBuffer makeXMLAnalogFuelRead(MG2GAnalogFuel fuelRead)
	  {
	    try
	    {
	      StringBuffer xml = new StringBuffer();
	      xml.append("<FuelRead>");
	      
	      xml.append("<DeviceId>" + fuelRead.deviceId + "</DeviceId>");
	      xml.append("<TimeDateMillis><![CDATA[" + fuelRead.timeDateMillis + "]]></TimeDateMillis>");
	      xml.append("<ReadValue><![CDATA[" + fuelRead.readValue + "]]></ReadValue>");
	      xml.append("<Percentage><![CDATA[" + fuelRead.percentage + "]]></Percentage>");
	      xml.append("<Liters><![CDATA[" + fuelRead.liters + "]]></Liters>");
	      xml.append("<IsReserve><![CDATA[" + fuelRead.isReserve + "]]></IsReserve>");
	      xml.append("<LocationType><![CDATA[" + fuelRead.locationType + "]]></LocationType>");
	      xml.append("<Latitude><![CDATA[" + fuelRead.latitude + "]]></Latitude>");
	      xml.append("<Longitude><![CDATA[" + fuelRead.longitude + "]]></Longitude>");
	      xml.append("<Speed><![CDATA[" + fuelRead.speed + "]]></Speed>");
	      xml.append("<Bearing><![CDATA[" + fuelRead.bearing + "]]></Bearing>");
	      xml.append("<Event><![CDATA[" + fuelRead.event + "]]></Event>");
	      xml.append("<ChangeLiters><![CDATA[" + fuelRead.changeLiters + "]]></ChangeLiters>");
	      xml.append("<ChangePercentage><![CDATA[" + fuelRead.changePercentage + "]]></ChangePercentage>");
	      
	      xml.append("</FuelRead>");
	      
	      return xml;
	    }
	    catch (Exception e)
	    {
	      return null;
	    }
	  }
	  
	  /**
	   * Get the last analog fuel read of a device within the last 3 days.
	   *
	   * @param request An HttpServletRequest object that contains the request the client has made of the servlet.
	   * @return An string of the last analog fuel read of a device.
	   */
	  public String getXMLGetLastAnalogFuelRead(HttpServletRequest request)
	  {
	    try
	    {
	    	if(!validateAndConnectToResultsDB())
		        return null;
	    	
	      	int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		
		    // Get the last fuel read of the device within the last 3 days
	    	long minTime = System.currentTimeMillis() - (3*24*60*60*1000);
	      MG2GAnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId, minTime);
	      if(analogFuelRead == null)
	        return null;
	      // Compose the analog fuel read xml 
	      StringBuffer xml = makeXMLAnalogFuelRead(analogFuelRead);
	      return xml.toString();
	    }
	    catch (Exception e)
	    {
	      logger.error("Exception", e);
	      return null;
	    }
	  }
	  
	  /**
	   * Get the fuel reads of a device within the last given interval of minutes.
	   *
	   * @param request An HttpServletRequest object that contains the request the client has made of the servlet.
	   * @return An string with the fuel reads of a device.
	   */
	  public String getXMLFuelReadsWithinInterval(HttpServletRequest request)
	  {
	    try
	    {
	    	if(!validateAndConnectToResultsDB())
		       return null;
	    	
	      	int deviceId = Integer.parseInt(request.getParameter("deviceId"));
	      	long interval = Integer.parseInt(request.getParameter("interval"));
	      	long to = System.currentTimeMillis();
	      	
	      	// interval is given in minutes
	      	long from = to - interval * 60 * 1000;
	      	
	      	Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId, from, to);
	      	
	      	StringBuffer xml = new StringBuffer("<FuelReads>");
	      	
	      	for(int i = 0; i < reads.size(); i++)
			{
	   		  MG2GAnalogFuel read = (MG2GAnalogFuel) reads.elementAt(i);
			  
	   		// Compose the analog fuel read xml 
			  StringBuffer aux = makeXMLAnalogFuelRead(read);
			  if(aux != null)
				xml.append(aux);
			  
			}
			xml.append("</FuelReads>");
	      
	      return xml.toString();
	    }
	    catch (Exception e)
	    {
	      logger.error("Exception", e);
	      return null;
	    }
	  }
	  
	  
	  /**
	   * Get the fuel alerts of a device within the last given interval of minutes.
	   *
	   * @param request An HttpServletRequest object that contains the request the client has made of the servlet.
	   * @return An string with the fuel alerts of a device.
	   */
	  public String getXMLFuelAlertsWithinInterval(HttpServletRequest request)
	  {
	    try
	    {
	    	if(!validateAndConnectToResultsDB())
		       return null;
	    	
	      	int deviceId = Integer.parseInt(request.getParameter("deviceId"));
	      	long interval = Integer.parseInt(request.getParameter("interval"));
	      	long to = System.currentTimeMillis();
	      	
	      	// interval is given in minutes
	      	long from = to - interval * 60 * 1000;
	      	
	      	Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);
	      	
	      	StringBuffer xml = new StringBuffer("<FuelReads>");
	      	
	      	for(int i = 0; i < reads.size(); i++)
			{
	   		  MG2GAnalogFuel read = (MG2GAnalogFuel) reads.elementAt(i);
			  
	   		// Compose the analog fuel read xml 
			  StringBuffer aux = makeXMLAnalogFuelRead(read);
			  if(aux != null)
				xml.append(aux);
			  
			}
			xml.append("</FuelReads>");
	      
	      return xml.toString();
	    }
	    catch (Exception e)
	    {
	      logger.error("Exception", e);
	      return null;
	    }
	  }
	  
	  
	  /**
	   * Get the special reports that a customer has for a Vehicle Model.
	   * 
	   * @param customerId The customer Id.
	   * @param modelId The model Id.
	   * @return A StringBuffer with the XML data of the special reports.
	   */
	  public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId)
	  {
	    try
	    {
	      
	 	  // Get all the Special reports of an specific customer 
	      Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
	      
	      // Get the XML of a list of special reports of an specific customer 
	      return makeXMLAllSpecialReports(specialReports);
	    }
	    catch (Exception e)
	    {
	      return null;
	    }
	  }
	  
	  /**
	   * Compose a list of Special reports data in XML.
	   *
	   * @param specialReports Vector object with the list of Special reports information.
	   * @return Returns a StringBuffer object with XML data of the Special reports.
	   */
	  public StringBuffer makeXMLAllSpecialReports(Vector specialReports)
	  {
	    try
	    {
	    	StringBuffer xml = new StringBuffer();
	    	
	        xml.append("<SpecialReports>");
	    	for(int i = 0; i < specialReports.size(); i++)
	        {
	    		try
	            {
	    			// Get a Special report
	    			SpecialReport report =  (SpecialReport) specialReports.elementAt(i);
	
	    			// Compose the data String for the Special report
	    			StringBuffer resultXML = makeXMLSpecialReport(report);
	    			
	    			if(resultXML!=null)
	    			  xml.append(resultXML);
	            }
	            catch(Exception e)
	            {
	             // not do anything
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
	   
	  /**
	   * Compose one Special reports data in XML.
	   *
	   * @param report SpecialReport object with the Special reports information.
	   * @return Returns a StringBuffer object with XML data of the special Report.
	   */
	  public StringBuffer makeXMLSpecialReport(SpecialReport report)
	  {
	    try
	    {
	      StringBuffer xml = new StringBuffer();
	      xml.append("<SpecialReport>");
	      xml.append("<Id>" + report.id + "</Id>");
	      xml.append("<ModelId>" + report.modelId + "</ModelId>");
	      xml.append("<UniqueName><![CDATA[" + report.name + "]]></UniqueName>");
	      xml.append("<ShowName><![CDATA[" + report.showName + "]]></ShowName>");
	      xml.append("<Description>" + report.description + "</Description>");
	      xml.append("</SpecialReport>");
	
	      return xml;
	    }
	    catch (Exception e)
	    {
	      return null;
	    }
	  }
	  
	   /**
	   * Store a mail zone notification configuration for a device and a zone.
	   * When allTime is false, startTime and endTime are given as "HH:mm"; an end time not after
	   * the start time makes the notification overnight.
	   *
	   * @return An XML text with the operation result and the inserted Id.
	   */
	  @Override
	  public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId, boolean arrive, boolean leave,
			  String mailA, String mailB, boolean allTime, String startTime, String endTime, int days)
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
		  
		  if(!allTime)
		  {
			  String[] splittedStartTime = startTime.split(":");
			  String[] splittedEndTime = endTime.split(":");
			  int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
			  int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
			  startTime = startTime + ":00";
			  endTime = endTime + ":00";
			  if(secondsStartTime >= secondsEndTime)
				  overnight = true;
		  }
		  else
		  {
			  startTime = "00:00:00";
			  endTime = "23:59:59";
		  }
		  
	      // Insert the zone notification configuration
	      Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);
	      
	      // Compose an Message Status operation
	      if (insertedId != null)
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
	      
	      // Compose the XML in String format with the operation information
	      StringBuffer xml = new StringBuffer("<AdminResult>");
	      xml.append("<Message>" + message + "</Message>");
	      xml.append("<InsertId>" + insertId + "</InsertId>");
	      if (result)
	        xml.append("<OperationResult>true</OperationResult>");
	      else
	        xml.append("<OperationResult>false</OperationResult>"); 
	      xml.append("</AdminResult>");
	
	      return xml.toString();
	    }
	    catch (Exception e)
	    {
	      return null;
	    }
	  }
	  
	  
}
