package garnetro;
import branevio.CustomerMessage;
import branevio.DeviceEventReminder;
import branevio.DeviceInfo;
import branevio.EmergencyAlert;
import branevio.GarneTroUserInfo;
import branevio.OperationResult;
import branevio.TreeDevice;
import branevio.TreeGroup;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import org.apache.log4j.Logger;

public class GarneTroAdminDevices {

  GarneTroAppController appManager;

  Logger logger = Logger.getLogger(GarneTroAdminDevices.class);

  public String getXMLGetUserEventReminder(HttpServletRequest request,HttpSession session){
    try{
      GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
      int id = Integer.parseInt(request.getParameter("id"));
      DeviceEventReminder reminder = this.appManager.dataBaseController.getEventReminder(id);
      if(auxUser.userId != reminder.userId){
        StringBuffer log = new StringBuffer();
        log.append("Not Allowed");
        OperationResult result = new OperationResult(log,false,null,Integer.valueOf(3));
        return this.makeOperationResultXML(result);
      }
      return this.makeDeviceEventReminderXML(reminder).toString();
    }catch(Exception e){
      return null;
    }
  }

  public String getXMLEditDeviceEventReminder(HttpServletRequest request,HttpSession session){
    try{
      StringBuffer log = new StringBuffer();

      int id = Integer.parseInt(request.getParameter("id"));

      GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
      DeviceEventReminder reminder = this.appManager.dataBaseController.getEventReminder(id);

      if(auxUser.userId != reminder.userId){
        log.append("Not Allowed");
        OperationResult result = new OperationResult(log,false,null,Integer.valueOf(3));
        return this.makeOperationResultXML(result);
      }else{

        //Here we update the reminder
        String eventName = request.getParameter("eventName");
        String eventInfo = request.getParameter("eventInfo");
        int hoursInAdvance = Integer.parseInt(request.getParameter("hoursInAdvance"));
        String addresses = request.getParameter("addresses");

        //Get Time Data, date, time and timeZone
        String date = request.getParameter("date");
        String time = request.getParameter("time");
        String timeZone = "America/Mexico_City";

        //Arrange all items in date and put it in a long
        String[] dateSplit = date.split("-");
        String[] timeSplit = time.split(":");
        int year = Integer.parseInt(dateSplit[0]);
        int month = Integer.parseInt(dateSplit[1]) - 1;
        int day = Integer.parseInt(dateSplit[2]);
        int hour = Integer.parseInt(timeSplit[0]);
        int minute = Integer.parseInt(timeSplit[1]);
        int second = Integer.parseInt(timeSplit[2]);

        Calendar eventDate = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone(timeZone);
        eventDate.setTimeZone(tz);
        eventDate.set(year,month,day,hour,minute,second);

        //Now we put the needed data inside variables
        long timeMillis = eventDate.getTimeInMillis();
        long compareTime = timeMillis-(hoursInAdvance*3600000L);
        //The eventDateTime is date + " " + time <-- Example: 2013-10-27 00:00:00
        String eventDateTime = date + " " + time;

        String currentStatus = "PENDING";


        boolean update = this.appManager.dataBaseController.editDeviceEventReminder(id,eventName,eventInfo,eventDateTime, hoursInAdvance, compareTime, addresses, currentStatus);
        if(update){
          log.append("OK");
          OperationResult result = new OperationResult(log,true,null,Integer.valueOf(0));
          return this.makeOperationResultXML(result);
        }else{
          log.append("ERROR");
          OperationResult result = new OperationResult(log,false,null,Integer.valueOf(3));
          return this.makeOperationResultXML(result);
        }
      }
    }catch(Exception e){
      logger.error("Exception",e);
      return null;
    }
  }

  public String getXMLStoreNewDeviceEventReminder(HttpServletRequest request,HttpSession session){
    try{
      StringBuffer log = new StringBuffer();

      int deviceId = Integer.parseInt(request.getParameter("deviceId"));
      DeviceInfo deviceInfo =  this.appManager.dataBaseController.getDeviceBasicInfo(deviceId);



      GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
      GarneTroUserInfo completeUserInfo = this.appManager.dataBaseController.getCompleteUserInfo(auxUser.userId);

      if(deviceInfo.clientId != completeUserInfo.clientInfo.clientId){
        log.append("Not Allowed");
        OperationResult result = new OperationResult(log,false,null,Integer.valueOf(3));
        return this.makeOperationResultXML(result);
      }else{
        //Here we store the new reminder
        String eventName = request.getParameter("eventName");
        String eventInfo = request.getParameter("eventInfo");
        int hoursInAdvance = Integer.parseInt(request.getParameter("hoursInAdvance"));
        String addresses = request.getParameter("addresses");

        //Get Time Data, date, time and timeZone
        String date = request.getParameter("date");
        String time = request.getParameter("time");
        String timeZone = "America/Mexico_City";

        //Arrange all items in date and put it in a long
        String[] dateSplit = date.split("-");
        String[] timeSplit = time.split(":");
        int year = Integer.parseInt(dateSplit[0]);
        int month = Integer.parseInt(dateSplit[1]) - 1;
        int day = Integer.parseInt(dateSplit[2]);
        int hour = Integer.parseInt(timeSplit[0]);
        int minute = Integer.parseInt(timeSplit[1]);
        int second = Integer.parseInt(timeSplit[2]);

        Calendar eventDate = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone(timeZone);
        eventDate.setTimeZone(tz);
        eventDate.set(year,month,day,hour,minute,second);

        //Now we put the needed data inside variables
        long timeMillis = eventDate.getTimeInMillis();
        long compareTime = timeMillis-(hoursInAdvance*3600000L);
        //The eventDateTime is date + " " + time <-- Example: 2013-10-27 00:00:00
        String eventDateTime = date + " " + time;

        String currentStatus = "PENDING";
        String notificationStatus = "active";


        boolean insert = this.appManager.dataBaseController.storeNewDeviceEventReminder(deviceId,auxUser.userId,eventName,eventInfo,eventDateTime, hoursInAdvance, compareTime, addresses, currentStatus, notificationStatus);
        if(insert){
          log.append("OK");
          OperationResult result = new OperationResult(log,true,null,Integer.valueOf(0));
          return this.makeOperationResultXML(result);
        }else{
          log.append("ERROR");
          OperationResult result = new OperationResult(log,false,null,Integer.valueOf(3));
          return this.makeOperationResultXML(result);
        }
      }
    }catch(Exception e){
      logger.error("Exception",e);
      return null;
    }
  }

  public String getXMLDeleteDeviceEventReminder(HttpServletRequest request,HttpSession session){
    try{
      StringBuffer log = new StringBuffer();

      int id = Integer.parseInt(request.getParameter("id"));

      GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
      DeviceEventReminder reminder = this.appManager.dataBaseController.getEventReminder(id);

      if(auxUser.userId != reminder.userId){
        log.append("Not Allowed");
        OperationResult result = new OperationResult(log,false,null,Integer.valueOf(3));
        return this.makeOperationResultXML(result);
      }else{

        //Here we delete the reminder
        boolean delete = this.appManager.dataBaseController.deleteDeviceEventReminder(id);
        if(delete){
          log.append("OK");
          OperationResult result = new OperationResult(log,true,null,Integer.valueOf(0));
          return this.makeOperationResultXML(result);
        }else{
          log.append("ERROR");
          OperationResult result = new OperationResult(log,false,null,Integer.valueOf(3));
          return this.makeOperationResultXML(result);
        }
      }
    }catch(Exception e){
      logger.error("Exception",e);
      return null;
    }
  }

  public String getXMLGetOnlineEmergencyAlerts(HttpServletRequest request,HttpSession session){
    try{
      GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");

      long compareTime = System.currentTimeMillis() - (1000*3600*24*2);

      Vector alerts = this.appManager.dataBaseController.getEmergencyAlertsForAUser("external", auxUser.userId, compareTime);

      Vector completeAlerts = new Vector();

      for(int i = 0;i < alerts.size();i++){
        try{
          EmergencyAlert alert = (EmergencyAlert)alerts.elementAt(i);
          DeviceInfo auxDeviceInfo = this.appManager.dataBaseController.getDeviceBasicInfo(alert.deviceId);
          if(auxDeviceInfo != null){
            if(auxUser.clientInfo.clientId == auxDeviceInfo.clientId){
              alert.deviceInfo = auxDeviceInfo;
              completeAlerts.add(alert);
            }
          }
        }catch(Exception e){

        }
      }

      StringBuffer xml = new StringBuffer("<OnlineAlerts>");
      for(int i = 0;i < completeAlerts.size();i++){
        EmergencyAlert alert = (EmergencyAlert)completeAlerts.elementAt(i);
        xml.append(this.makeOnlineAlertXML(alert));
      }
      xml.append("</OnlineAlerts>");

      return xml.toString();

    }catch(Exception e){
      return null;
    }
  }

  public String getXMLGetCustomerMessages(HttpServletRequest request,HttpSession session){
    try{
      StringBuffer xml = new StringBuffer("<CustomerMessages>");

      GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");

      if(!auxUser.accountType.equals("main")){
        xml.append("</CustomerMessages>");
        return xml.toString();
      }

      boolean all = false;
      try{
        all = Boolean.parseBoolean(request.getParameter("all"));
      }catch(Exception e){
        all = false;
      }

      //This will get messages generated in the last 90 days
      long from = System.currentTimeMillis() - (1000L * (3600L * 24L * 90L));
      ArrayList<CustomerMessage> messages = null;
      if(all == false){
        messages = this.appManager.dataBaseController.getUnreadCustomerMessages(auxUser.clientInfo.clientId);
      }else{
        messages = this.appManager.dataBaseController.getAllCustomerMessages(auxUser.clientInfo.clientId,from);
      }
      for(int i = 0;i < messages.size();i++){
        try{
          CustomerMessage message = messages.get(i);
          xml.append(this.makeCustomerMessageXML(message));
        }catch(Exception e){
          e.printStackTrace();
        }
      }

      xml.append("</CustomerMessages>");

      return xml.toString();

    }catch(Exception e){
      return null;
    }
  }

  public StringBuffer makeOnlineAlertXML(EmergencyAlert alert){
    try{
      StringBuffer xml = new StringBuffer("<OnlineAlert>");
      xml.append("<Id><![CDATA[" + alert.id + "]]></Id>");
      xml.append("<UserId><![CDATA[" + alert.userId + "]]></UserId>");
      xml.append("<EventTypeText><![CDATA[" + alert.eventTypeText + "]]></EventTypeText>");
      xml.append("<EventData><![CDATA[" + alert.eventData + "]]></EventData>");
      xml.append("<EventTimeMillis><![CDATA[" + alert.eventTimeMillis + "]]></EventTimeMillis>");
      xml.append("<ReadTimeMillis><![CDATA[" + alert.readTimeMillis + "]]></ReadTimeMillis>");
      xml.append("<Attended><![CDATA[" + alert.attended + "]]></Attended>");

      xml.append(this.makeXMLDeviceBasicInfo(alert.deviceInfo));

      xml.append("</OnlineAlert>");

      return xml;
    }catch(Exception e){
      return null;
    }
  }

  public StringBuffer makeCustomerMessageXML(CustomerMessage message){
    try{
      StringBuffer xml = new StringBuffer("<CustomerMessage>");
      xml.append("<Id><![CDATA[" + message.id + "]]></Id>");
      xml.append("<Read><![CDATA[" + message.read + "]]></Read>");

      xml.append("<Message><![CDATA[" + message.message + "]]></Message>");
      xml.append("<InsertTime><![CDATA[" + message.insertTime + "]]></InsertTime>");
      xml.append("<ReadTime><![CDATA[" + message.readTime + "]]></ReadTime>");

      xml.append("</CustomerMessage>");

      return xml;
    }catch(Exception e){
      e.printStackTrace();
      return null;
    }
  }


  public StringBuffer makeDeviceEventReminderXML(DeviceEventReminder reminder){
    try{
      StringBuffer xml = new StringBuffer("<EventReminder>");
      xml.append("<Id><![CDATA[" + reminder.id + "]]></Id>");
      xml.append("<UserId><![CDATA[" + reminder.userId + "]]></UserId>");
      xml.append("<DeviceId><![CDATA[" + reminder.deviceId + "]]></DeviceId>");
      xml.append("<DeviceName><![CDATA[" + reminder.deviceName + "]]></DeviceName>");
      xml.append("<EventName><![CDATA[" + reminder.eventName + "]]></EventName>");
      xml.append("<EventInfo><![CDATA[" + reminder.eventInfo + "]]></EventInfo>");
      xml.append("<EventDateTime><![CDATA[" + reminder.eventDateTime + "]]></EventDateTime>");
      xml.append("<HoursInAdvance><![CDATA[" + reminder.hoursInAdvance + "]]></HoursInAdvance>");
      xml.append("<Addresses><![CDATA[" + reminder.addresses + "]]></Addresses>");
      xml.append("</EventReminder>");

      return xml;
    }catch(Exception e){
      return null;
    }
  }

  public String getXMLACKOnlineAlert(HttpServletRequest request,HttpSession session){
    try{
      GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
      int id = Integer.parseInt(request.getParameter("id"));
      String ip = request.getRemoteAddr();
      OperationResult result = this.ACKEmergencyAlert(id,auxUser.userId,"external",ip);
      return this.makeOperationResultXML(result);
    }catch(Exception e){
      return null;
    }
  }

  public String getXMLACKCustomerMessage(HttpServletRequest request,HttpSession session){
    try{
      GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
      int id = Integer.parseInt(request.getParameter("id"));
      String ip = request.getRemoteAddr();
      OperationResult result = this.ACKCustomerMessage(id,auxUser.userId,"external",ip);
      return this.makeOperationResultXML(result);
    }catch(Exception e){
      return null;
    }
  }


  public String getXMLACKOnlineAlertsList(HttpServletRequest request,HttpSession session){
    try{
      GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
      String list = request.getParameter("list");
      String[] listArray = list.split(":");

      String ip = request.getRemoteAddr();
      OperationResult result = this.ACKEmergencyAlertsList(listArray,auxUser.userId,"external",ip);
      return this.makeOperationResultXML(result);
    }catch(Exception e){
      return null;
    }
  }

  public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC,Float offsetInHours){
    try{
      Calendar time = Calendar.getInstance();
      time.setTimeInMillis(timeInMillisUTC);

      String timeZone="";

      if(offsetInHours<0){
	timeZone = timeZone + "-";
      }
      else{
	timeZone = timeZone + "+";
      }
      offsetInHours =  Math.abs(offsetInHours);
      int hoursInt = Double.valueOf(Math.floor(offsetInHours)).intValue();
      timeZone = timeZone + hoursInt;
      int minutesInt =Double.valueOf((offsetInHours - Math.floor(offsetInHours))*60).intValue();
      if(minutesInt == 0){
        timeZone = timeZone + ":00";
      }else{
	timeZone = timeZone + ":" + minutesInt;
      }
      time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));

      String timeZoneId = time.getTimeZone().getID();
      
      int day = time.get(Calendar.DAY_OF_MONTH);
      int month = time.get(Calendar.MONTH) + 1;
      int year = time.get(Calendar.YEAR);
      int hour = time.get(Calendar.HOUR_OF_DAY);
      Integer minutes = time.get(Calendar.MINUTE);
      Integer seconds = time.get(Calendar.SECOND);

      String minutesString = "";
      if(minutes >= 10){
        minutesString = minutes.toString();
      }else{
        minutesString = "0" + minutes;
      }

      String secondsString = "";
      if(seconds >= 10){
        secondsString = seconds.toString();
      }else{
        secondsString = "0" + seconds;
      }

      String fullText = hour + ":" + minutesString + ":" + secondsString + " " + day + "/" + month + "/" + year + " " + timeZoneId + " " + "DD/MM/AA";
      logger.debug(fullText);
      return fullText;
    }catch(Exception e){
      return "null";
    }
  }

  public OperationResult ACKEmergencyAlert(int id,int userId,String userType,String ip){
    long ackTimeMillis = System.currentTimeMillis();
    String ackTimeText = this.getTimeInStringInSelectedTimeZone(ackTimeMillis,new Float(0));

    StringBuffer log = new StringBuffer();
    try{
      if(this.appManager.dataBaseController.ACKEmergencyAlert(id,userId,userType,ip,ackTimeMillis,ackTimeText)){
        log.append("OK.");
        return new OperationResult(log,true,null,Integer.valueOf(0));
      }else{
        log.append("ERROR.");
        return new OperationResult(log,false,null,Integer.valueOf(0));
      }
    }catch(Exception e){
      log.append("ERROR.");
      return new OperationResult(log,false,null,Integer.valueOf(0));
    }
  }

  public OperationResult ACKCustomerMessage(int id,int userId,String userType,String ip){
    long ackTimeMillis = System.currentTimeMillis();

    StringBuffer log = new StringBuffer();
    try{
      if(this.appManager.dataBaseController.markCustomerMessageAsRead(id,ackTimeMillis)){
        log.append("OK.");
        return new OperationResult(log,true,null,Integer.valueOf(0));
      }else{
        log.append("ERROR.");
        return new OperationResult(log,false,null,Integer.valueOf(0));
      }
    }catch(Exception e){
      log.append("ERROR.");
      return new OperationResult(log,false,null,Integer.valueOf(0));
    }
  }

  public OperationResult ACKEmergencyAlertsList(String[] list,int userId,String userType,String ip){
    long ackTimeMillis = System.currentTimeMillis();
    String ackTimeText = this.getTimeInStringInSelectedTimeZone(ackTimeMillis,new Float(0));

    StringBuffer log = new StringBuffer();
    try{
      for(int i = 0;i < list.length;i++){
        try{
          int id = Integer.parseInt(list[i]);
          this.appManager.dataBaseController.ACKEmergencyAlert(id,userId,userType,ip,ackTimeMillis,ackTimeText);
        }catch(Exception e){
        }
      }
      log.append("OK.");
      return new OperationResult(log,true,null,Integer.valueOf(0));
    }catch(Exception e){
      log.append("ERROR.");
      return new OperationResult(log,false,null,Integer.valueOf(0));
    }
  }


  public TreeGroup getZoneTree(GarneTroUserInfo userInfo){
    try{
      TreeGroup mainGroupInfo = this.appManager.dataBaseController.getUserMainGroupForZoneTree(userInfo.userId);

      Vector allowedVisits = this.appManager.dataBaseController.getAllUserZones(userInfo.userId);
      Vector allowedGroups = this.getAllUserAllowedGroupsBasedOnAllowedZones(allowedVisits);

      boolean accessToAll = true;

      this.getGroupNodesAndLeavesForZoneTree(mainGroupInfo,accessToAll,allowedVisits,allowedGroups);
      return mainGroupInfo;
    }catch(Exception e){
      e.printStackTrace();
      return null;
    }
  }

  public Vector getAllUserAllowedGroupsBasedOnAllowedZones(Vector allowedVisits){
    try{
      Vector allowedGroups = new Vector();
      for(int i = 0;i < allowedVisits.size();i++){
        try{
          Integer deviceId = (Integer)allowedVisits.elementAt(i);
          Vector deviceAncesters = this.getVisitsAncestersIds(deviceId);
          for(int j = 0;j < deviceAncesters.size();j++){
            int auxGroup = ((Integer)deviceAncesters.elementAt(j)).intValue();
            if(allowedGroups.contains(auxGroup) == false){
              allowedGroups.add(Integer.valueOf(auxGroup));
            }
          }
        }catch(Exception e){
        }
      }
      return allowedGroups;
    }catch(Exception e){
      e.printStackTrace();
      return null;
    }
  }

  public Vector getVisitsAncestersIds(int zoneId){
    try{
      Vector ancestersIds = new Vector();
      TreeDevice zoneInfo = this.appManager.dataBaseController.getDeviceBasicInfoInTreeFilteringByZoneId(zoneId);
      TreeGroup groupInfo = this.appManager.dataBaseController.getGroupBasicInfoZones(zoneInfo.parentId);
      int parentId = groupInfo.elementId;
      //Walk up the group hierarchy until the root (-1) is reached
      while(parentId != -1){
        ancestersIds.add(Integer.valueOf(parentId));
        groupInfo = this.appManager.dataBaseController.getGroupBasicInfoZones(parentId);
        parentId = groupInfo.parentId;
      }
      return ancestersIds;
    }catch(Exception e){
      e.printStackTrace();
      return null;
    }
  }

}
