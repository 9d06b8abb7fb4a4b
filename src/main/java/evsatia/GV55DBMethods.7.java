package evsatia;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.util.Vector;

import org.apache.log4j.Logger;

public class GV55DBMethods{
    
    GarneTroDataBaseController dataBaseController;
     
   
    Logger logger = Logger.getLogger(GV55DBMethods.class);
       
    /**
     * Adds one other-event rule. The id is left to the database, and store_until is always 0.
     * Returns false after logging if the insert fails.
     */
    public boolean insertDeviceOTHEREventNotificationConfig(int idDevice,String source,String name,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,String status){
        try{
            String update="insert into sp_evsatia_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);              
            java.sql.PreparedStatement p=dataBaseController.conn.prepareStatement(update);
            p.setInt(1, idDevice);
            p.setString(2, source);
            p.setString(3, name);
            p.setBoolean(4, sendsms);
            p.setBoolean(5, sendmail);
            p.setString(6, phoneA);
            p.setInt(7, operatorA);
            p.setString(8, phoneB);
            p.setInt(9, operatorB);
            p.setString(10, mailA);
            p.setString(11, mailB);
            p.setInt(12, days);
            p.setBoolean(13, overnight);
            p.setBoolean(14, allTime);
            p.setString(15, startTime);
            p.setString(16, endTime);
            p.setInt(17, userId);
            p.setString(18, status);
            // store_until starts at 0 for every new rule.
            p.setInt(19, 0);
            p.executeUpdate();
            p.close();       
            return true;
        }catch(Exception e){
            logger.error("Exception", e);
            return false;
        }
      
    }
    
       
    /**
     * Changes only the delivery and schedule fields. Device, source, name, user and status stay as
     * stored. Returns true even when no row has the given id.
     */
    public boolean editDeviceOTHEREventNotificationConfig(int notificationId,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime){
        try{
            String update="update sp_evsatia_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            logger.debug(update);              
            java.sql.PreparedStatement p=dataBaseController.conn.prepareStatement(update);
            p.setBoolean(1, sendsms);
            p.setBoolean(2, sendmail);
            p.setString(3, phoneA);
            p.setInt(4, operatorA);
            p.setString(5, phoneB);
            p.setInt(6, operatorB);
            p.setString(7, mailA);
            p.setString(8, mailB);
            p.setInt(9, days);
            p.setBoolean(10, overnight);
            p.setBoolean(11, allTime);
            p.setString(12, startTime);
            p.setString(13, endTime);
            p.setInt(14, notificationId);            
            p.executeUpdate();
            p.close();       
            return true;
        }catch(Exception e){
            logger.error("Exception", e);
            return false;
        }
    }
    
       
    /**
     * Deletes only when the rule belongs to the given device, so a wrong pairing removes nothing
     * and still returns true.
     */
    public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId,int notificationId){
        try{
            String update="delete from sp_evsatia_device_other_events_notifications  where (id=? and iddevice=?)";
            logger.debug(update);               
            java.sql.PreparedStatement p=dataBaseController.conn.prepareStatement(update);            
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            p.executeUpdate();
            p.close();       
            return true;
        }catch(Exception e){
            logger.error("Exception", e);
            return false;
        }
    }
       
    /**
     * Lists one user's other-event rules for a device in source, name order, leaving out rows
     * marked wait_to_delete. Returns null when any row fails to read, not just a shorter list.
     */
    public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId,int userId){
        String comando="select * from sp_evsatia_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
        Vector notifications=new Vector();
    
        try{
            java.sql.PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            java.sql.ResultSet r=p.executeQuery();
            int id = 0;
            String source="";
            String name="";
            int sendsms=0;
            int sendmail=0;
            String phoneA="";
            int operatorA=0;
            String phoneB="";
            int operatorB=0;
            String mailA="";
            String mailB="";                   
            int days=0;
            int overnight=0;
            int allTime=0;
            String startTime="";
            String endTime="";
            String notificationStatus="";
            GV55OtherEventsNotificationInfo notif=null;
            while(r.next()){
                try{
                    id=r.getInt(1);
                    source=r.getString(3);
                    name=r.getString(4);
                    sendsms=r.getInt(5);
                    sendmail=r.getInt(6);
                    phoneA=r.getString(7);
                    operatorA=r.getInt(8);
                    phoneB=r.getString(9);
                    operatorB=r.getInt(10);
                    mailA=r.getString(11);
                    mailB=r.getString(12);                   
                    days=r.getInt(13);
                    overnight=r.getInt(14);
                    allTime=r.getInt(15);
                    startTime=r.getString(16);
                    endTime=r.getString(17);
                    notificationStatus=r.getString(19);
                    // Here name is passed in the third place and source in the fourth, swapped
                    // compared with the other readers in this class, while column 3 is read into
                    // source and column 4 into name.
                    notif=new GV55OtherEventsNotificationInfo(id, deviceId, name, source, sendsms, sendmail, phoneA, operatorA, operatorB,phoneB,mailA, mailB, days, overnight, allTime, startTime,endTime,userId,notificationStatus);
                    
                    notifications.addElement(notif);
                    
                    
                }catch(Exception e){return null;}
                
            }
            r.close();p.close();
            return notifications;
        }catch(Exception e){
            logger.error("Exception", e);                
            return null;
        }
    }
    
       
    /**
     * Like the reader above, but limited to a single source. The source column is not read; the
     * argument passed in is used for every row.
     */
    public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId,int userId,String source){
        String comando="select * from sp_evsatia_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
        Vector notifications=new Vector();
    
        try{
            java.sql.PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setString(2, source);
            p.setInt(3, userId);
            java.sql.ResultSet r=p.executeQuery();
            int id = 0;
            String name="";
            int sendsms=0;
            int sendmail=0;
            String phoneA="";
            int operatorA=0;
            String phoneB="";
            int operatorB=0;
            String mailA="";
            String mailB="";                   
            int days=0;
            int overnight=0;
            int allTime=0;
            String startTime="";
            String endTime="";
            String notificationStatus="";
            GV55OtherEventsNotificationInfo notif=null;
            while(r.next()){
                try{
                    id=r.getInt(1);                    
                    name=r.getString(4);
                    sendsms=r.getInt(5);
                    sendmail=r.getInt(6);
                    phoneA=r.getString(7);
                    operatorA=r.getInt(8);
                    phoneB=r.getString(9);
                    operatorB=r.getInt(10);
                    mailA=r.getString(11);
                    mailB=r.getString(12);                   
                    days=r.getInt(13);
                    overnight=r.getInt(14);
                    allTime=r.getInt(15);
                    startTime=r.getString(16);
                    endTime=r.getString(17);
                    notificationStatus=r.getString(19);
                    // The row's user_id and device id are taken from the arguments, not from
                    // columns 18 and 2.
                    notif=new GV55OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB,phoneB,mailA, mailB, days, overnight, allTime, startTime,endTime,userId,notificationStatus);
                    notifications.addElement(notif);
                    
                }catch(Exception e){return null;}
                
            }
            r.close();p.close();
            return notifications;
        }catch(Exception e){
            logger.error("Exception", e);                
            return null;
        }
    }
   
    /**
     * Returns every rule for the device, whatever its user or status, including rows marked
     * wait_to_delete.
     */
    public Vector getAllDeviceOTHERNotificationsConfig(int deviceId){
        String comando="select * from sp_evsatia_device_other_events_notifications where (iddevice=?);";
        Vector notifications=new Vector();
    
        try{
            java.sql.PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);            
            java.sql.ResultSet r=p.executeQuery();
            int id = 0;
            String name="";
            String source="";            
            int sendsms=0;
            int sendmail=0;
            String phoneA="";
            int operatorA=0;
            String phoneB="";
            int operatorB=0;
            String mailA="";
            String mailB="";                   
            int days=0;
            int overnight=0;
            int allTime=0;
            String startTime="";
            String endTime="";
            int userId=0;
            String notificationStatus="";
            GV55OtherEventsNotificationInfo notif=null;
            while(r.next()){
                try{
                    id=r.getInt(1);
                    // Reads column 2 without keeping it; the deviceId argument is used instead.
                    r.getInt(2);
                    // Column 3 is read into name and column 4 into source here, the opposite of
                    // getOTHERNotificationConfig.
                    name=r.getString(3);
                    source=r.getString(4);
                    sendsms=r.getInt(5);
                    sendmail=r.getInt(6);
                    phoneA=r.getString(7);
                    operatorA=r.getInt(8);
                    phoneB=r.getString(9);
                    operatorB=r.getInt(10);
                    mailA=r.getString(11);
                    mailB=r.getString(12);                   
                    days=r.getInt(13);
                    overnight=r.getInt(14);
                    allTime=r.getInt(15);
                    startTime=r.getString(16);
                    endTime=r.getString(17);
                    userId=r.getInt(18);
                    notificationStatus=r.getString(19);
                    notif=new GV55OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB,phoneB,mailA, mailB, days, overnight, allTime, startTime,endTime,userId,notificationStatus);
                    notifications.addElement(notif);
                    
                }catch(Exception e){return null;}
                
            }
            r.close();p.close();
            return notifications;
        }catch(Exception e){
            logger.error("Exception", e);                
            return null;
        }
    }
    
    /**
     * Returns null when no row matches id and device, and also when the row fails to read. The
     * rule only loads when both ids belong together.
     */
    public GV55OtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId,int notificationId){
        String comando="select * from sp_evsatia_device_other_events_notifications where ( id=? and iddevice=?);";
         
    
        try{
            java.sql.PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            java.sql.ResultSet r=p.executeQuery();            
            int id = 0;            
            String name="";
            String source="";            
            int sendsms=0;
            int sendmail=0;
            String phoneA="";
            int operatorA=0;
            String phoneB="";
            int operatorB=0;
            String mailA="";
            String mailB="";                   
            int days=0;
            int overnight=0;
            int allTime=0;
            String startTime="";
            String endTime="";
            int userId=0;
            String notificationStatus="";
            GV55OtherEventsNotificationInfo notif=null;
            if(r.next()){
                try{
                    id=r.getInt(1);
                    r.getInt(2);
                    source=r.getString(3);
                    name=r.getString(4);                    
                    sendsms=r.getInt(5);
                    sendmail=r.getInt(6);
                    phoneA=r.getString(7);
                    operatorA=r.getInt(8);
                    phoneB=r.getString(9);
                    operatorB=r.getInt(10);
                    mailA=r.getString(11);
                    mailB=r.getString(12);                   
                    days=r.getInt(13);
                    overnight=r.getInt(14);
                    allTime=r.getInt(15);
                    startTime=r.getString(16);
                    endTime=r.getString(17);
                    userId=r.getInt(18);
                    notificationStatus=r.getString(19);
                    notif=new GV55OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB,phoneB,mailA, mailB, days, overnight, allTime, startTime,endTime,userId,notificationStatus);                    
                    r.close();p.close();
                    return notif;
                }catch(Exception e){return null;}
                
            }else{
               return null; 
            }           
        }catch(Exception e){
            logger.error("Exception", e);                
            return null;
        }
    }
    
    /**
     * Returns the first matching enabled digital event in category order, or null when none
     * matches or the read fails. A failure on a single row is dropped without being logged.
     */
    public GV55DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId,String source,int inputNumber,int inputValue,boolean active){
         String comando="select * from sp_evsatia_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
         GV55DigitalInputEvent event=null;
         java.sql.ResultSet r=null; 
         java.sql.PreparedStatement p=null; 
         try{
               p=dataBaseController.conn.prepareStatement(comando);
               p.setInt(1, deviceId);
               p.setString(2, source);
               p.setInt(3, inputNumber);             
               p.setInt(4, inputValue);
               p.setBoolean(5, active);               
               r=p.executeQuery();
                          
               int id=0;
               String category="";
               String sourceName="";
               int value=0;
               String givenName="";
               boolean canBeShutDown=false;
               
               if(r.next()){                
                try{
                    id=r.getInt(1);
                    sourceName=r.getString(4);
                    category=r.getString(3);
                    value=r.getInt(6);    
                    givenName=r.getString(7);                                        
                    canBeShutDown=r.getBoolean(9);                    
                    // inputNumber and active come from the arguments; the WHERE clause makes them
                    // equal to the stored values.
                    event=new GV55DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value,givenName, active, canBeShutDown);
                    
                    
                }catch(Exception e){}
                
            }
            
         }catch(Exception e){
            logger.error("Exception", e);                
         }
         finally {
             // If prepareStatement throws, r and p are still null; close then throws and the empty
             // catch swallows it.
             try{
                r.close();
                p.close();
             }
             catch(Exception e){}
         }
         
        return event;
    }
    
    
    /**
     * Returns one EmailNotificationInfo per active digital-input rule with sendmail set whose day
     * mask and time window match the given moment. The result is empty when nothing matches and
     * null when the query fails. A row that fails to read is logged and skipped, and the other
     * rows are still returned.
     */
    public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice,int eventIdInAllowedTable,int day, int dayBeforeIfOverNight,String time){
        Vector info=new Vector();
        try{            
            // the time is bound as a parameter at each of its four places in the query
            String timeValue=time;
            // The placeholder is written into the SQL text four times, so the four setString calls
            // below must stay in the same order and count as the "?" marks in sameDayConditions
            // and overNightConditions.
            time="?";
            // idDevice, eventIdInAllowedTable, day and dayBeforeIfOverNight are ints joined
            // straight into the SQL text, so only numeric values reach the query here.
            String notificationConditions="((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
            String enabledConditions="(sendmail=1)";
            // A same-day rule matches when today's bit is set in the days mask and the time lies
            // between starttime and endtime, or alltime is 1 for any time. Example: with day 4 and
            // days 6, 6 & 4 = 4, so the rule applies.
            String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1)))";
            // An overnight rule spans midnight: it matches after starttime on a day whose bit is
            // set, or before endtime on the following day when the previous day's bit is set.
            // Example: with starttime 22:00, endtime 06:00 and time 02:00, only the
            // dayBeforeIfOverNight bit is tested.
            String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))))";            
            String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
            String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
            String command="select mailA,mailB,user_id from sp_evsatia_digital_input_notifications where ("+conditions+")";
            logger.debug(command);             
            java.sql.PreparedStatement p=dataBaseController.conn.prepareStatement(command);
            // The time is compared as a string with starttime and endtime, so all three must share
            // one format that sorts in time order.
            p.setString(1, timeValue);
            p.setString(2, timeValue);
            p.setString(3, timeValue);
            p.setString(4, timeValue);
            
            java.sql.ResultSet r=p.executeQuery();
            while(r.next()){
                try{
                    String mailA=r.getString(1);
                    String mailB=r.getString(2);
                    int userId=r.getInt(3);                    
                    Vector addresses=new Vector();
                    // Null or empty addresses are left out, so a row may produce an entry with an
                    // empty address list.
                    if((mailA!=null) && (!mailA.equals(""))){
                        addresses.addElement(mailA);
                    }
                    if((mailB!=null) && (!mailB.equals(""))){
                        addresses.addElement(mailB);
                    }
                    EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);                    
                    if(aux!=null){
                       info.add(aux);
                    }
                }catch(Exception exe){logger.error("Exception", exe);}
                
            }
            try{
                r.close();
                p.close();
            }
            catch(Exception e){}
            
            return info;
        }catch(Exception e){
            logger.error("Exception", e); 
            return null;
        }
    }
    
    /**
     * Finds a non-alert analog range holding inputValue, with both bounds inclusive: a value of 50
     * matches min 50, max 50. With overlapping ranges, the database returns some first row; no
     * ordering is given.
     */
    public GV55AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId,int inputNumber,int inputValue){
         String comando="select * from sp_evsatia_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
         GV55AnalogInputConfig config=null;
         java.sql.ResultSet r=null; 
         java.sql.PreparedStatement p=null; 
         try{
               p=dataBaseController.conn.prepareStatement(comando);
               p.setInt(1, deviceId);
               p.setInt(2, inputNumber);
               p.setBoolean(3, false);
               p.setInt(4, inputValue);             
               p.setInt(5, inputValue);               
               r=p.executeQuery();
                          
               int id=0;
               int minValue=0;
               int maxValue=0;            
               String eventName="";
               boolean eventIsAlert=false;
               int alertCategory=0;
               
               if(r.next()){                
                try{
                    id=r.getInt(1);
                    minValue=r.getInt(4);                      
                    maxValue=r.getInt(5);
                    eventName=r.getString(6);
                    eventIsAlert=r.getBoolean(7);                    
                    alertCategory=r.getInt(8);                                                           
                    config=new GV55AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, eventIsAlert, alertCategory);
                    
                }catch(Exception e){}
                
            }
            
         }catch(Exception e){
            logger.error("Exception", e);                
         }
         finally {
             try{
                r.close();
                p.close();
             }
             catch(Exception e){}
         }
         
        return config;
    }
    
     /**
      * Same as the lookup above, but only alert ranges of the given category are considered.
      */
     public GV55AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId,int inputNumber,int inputValue,int category){
         String comando="select * from sp_evsatia_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
         GV55AnalogInputConfig config=null;
         java.sql.ResultSet r=null; 
         java.sql.PreparedStatement p=null; 
         try{
               p=dataBaseController.conn.prepareStatement(comando);
               p.setInt(1, deviceId);
               p.setInt(2, inputNumber);
               p.setBoolean(3, true);
               p.setInt(4, category);
               p.setInt(5, inputValue);             
               p.setInt(6, inputValue);               
               r=p.executeQuery();
                          
               int id=0;
               int minValue=0;
               int maxValue=0;            
               String eventName="";
               boolean eventIsAlert=false;
               int alertCategory=0;
               
               if(r.next()){                
                try{
                    id=r.getInt(1);
                    minValue=r.getInt(4);                      
                    maxValue=r.getInt(5);
                    eventName=r.getString(6);
                    eventIsAlert=r.getBoolean(7);                    
                    alertCategory=r.getInt(8);                                                           
                    config=new GV55AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, eventIsAlert, alertCategory);
                    
                }catch(Exception e){}
                
            }
            
         }catch(Exception e){
            logger.error("Exception", e);                
         }
         finally {
             try{
                r.close();
                p.close();
             }
             catch(Exception e){}
         }
         
        return config;
    }
    
    
    
    /**
     * The left join keeps rules whose event row is gone; category, source name and given name then
     * read as null. user_id is taken from the argument, and column 2 and column 14 are not used.
     */
    public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId,int userId){
        String comando="select  sp_evsatia_digital_input_notifications.id, sp_evsatia_digital_input_notifications.device_id, sp_evsatia_digital_input_notifications.event_id_in_allowed_table,  sp_evsatia_digital_input_notifications.sendmail, sp_evsatia_digital_input_notifications.mailA, sp_evsatia_digital_input_notifications.mailB, sp_evsatia_digital_input_notifications.days, sp_evsatia_digital_input_notifications.overnight, sp_evsatia_digital_input_notifications.alltime, sp_evsatia_digital_input_notifications.starttime, sp_evsatia_digital_input_notifications.endtime, sp_evsatia_digital_input_notifications.user_id, sp_evsatia_digital_input_notifications.notification_status, sp_evsatia_digital_input_notifications.store_until,  sp_evsatia_digital_enabled_input_events.category,  sp_evsatia_digital_enabled_input_events.source_name,  sp_evsatia_digital_enabled_input_events.given_name  from sp_evsatia_digital_input_notifications left join sp_evsatia_digital_enabled_input_events on sp_evsatia_digital_input_notifications.event_id_in_allowed_table=sp_evsatia_digital_enabled_input_events.id  where (sp_evsatia_digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_evsatia_digital_enabled_input_events.category;";
        Vector notifications=new Vector();
    
        try{
            java.sql.PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            java.sql.ResultSet r=p.executeQuery();
                        
            int id = 0;
            int eventIdInAllowedTable=0;
            String category="";
            String sourceName="";
            String givenName="";
            int sendmail=0;
            String mailA="";
            String mailB="";                   
            int days=0;
            int overnight=0;
            int allTime=0;
            String startTime="";
            String endTime="";
            String notificationStatus="";
            GV55DigitalInputNotificationConfig notif=null;
            while(r.next()){
                try{
                    id=r.getInt(1);
                    eventIdInAllowedTable=r.getInt(3);                    
                    
                    sendmail=r.getInt(4);
                    mailA=r.getString(5);
                    mailB=r.getString(6);                   
                    days=r.getInt(7);
                    overnight=r.getInt(8);
                    allTime=r.getInt(9);
                    startTime=r.getString(10);
                    endTime=r.getString(11);
                    // Column 13 is notification_status; column 12, user_id, is skipped.
                    notificationStatus=r.getString(13);
                    category=r.getString(15);
                    sourceName=r.getString(16);
                    givenName=r.getString(17);
                    
                    notif=new GV55DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA,mailB, 
                            days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
                    notifications.addElement(notif);
                    
                }catch(Exception e){return null;}
                
            }
            r.close();p.close();
            return notifications;
        }catch(Exception e){
            logger.error("Exception", e);                
            return null;
        }
    }

    
}
