package garnetro;
import branevio.AdminUserInfo;
import branevio.ClientInfo;
import branevio.ConnectionToken;
import branevio.GarneTroUserInfo;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GarneTroDataBaseController  implements Serializable	{
	Logger logger = Logger.getLogger(GarneTroDataBaseController.class);

	public Connection conn=null;

//<editor-fold defaultstate="collapsed">
    public GarneTroUserInfo getCompleteUserInfo(int userId){
        try{
            String comando="select users_accounts.user_id,users_accounts.client_id,users_accounts.account_type," +
            		"users_accounts.login,users_accounts.name,users_accounts.last_name," +
            		"users_accounts.mail,users_accounts.access_to_all_devices,users_accounts.center_lat,users_accounts.center_lon," +
            		"users_accounts.zoom_level,clients.name,clients.lastname,clients.timeZone,clients.image,users_accounts.special_style, " +
            		"users_accounts.language_code, clients.units,  clients.is_master,  clients.alias " +
            		" from users_accounts join clients on users_accounts.client_id=clients.clientid where (users_accounts.user_id=?);";
            PreparedStatement s=conn.prepareStatement(comando);
            s.setInt(1, userId);
            GarneTroUserInfo userInfo=null;
            ResultSet r=s.executeQuery();
            if(r.next()){
            	int clientId=r.getInt(2);
                String accountType=r.getString(3);
                String login=r.getString(4);
                String name=r.getString(5);
                String lastName=r.getString(6);
                String mail=r.getString(7);
                boolean accessToAllDevices=r.getBoolean(8);
                Float centerLat=r.getFloat(9);
                Float centerLon=r.getFloat(10);
                int zoomLevel=r.getInt(11);
                String clientName=r.getString(12);
                String clientLastName=r.getString(13);
                String timeZoneId=r.getString(14);
                String image=r.getString(15);
                String styleName=r.getString(16);
                String languageCode=r.getString(17);
                
                String units = r.getString(18);
                int isMaster =  r.getInt(19);
                String alias =  r.getString(20);

                TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);
                long now=System.currentTimeMillis();
                long currentOffset=timeZone.getOffset(now);
                Double hoursOffset=new Double(currentOffset/3600000L);

                ClientInfo client=new ClientInfo(clientId,clientName,clientLastName,alias,timeZone,hoursOffset.floatValue(),image,units,isMaster);

                userInfo=new GarneTroUserInfo(userId,client,accountType,login,name,lastName,mail,accessToAllDevices,
                		centerLat,centerLon,zoomLevel,timeZone,Float.valueOf(hoursOffset.floatValue()),styleName,languageCode);

                r.close();
   	    		s.close();
            }//if(r.next()){


   	    	return userInfo;

        }catch(Exception e){e.printStackTrace();return null;}
    }//public GarneTroUserInfo getCompleteUserInfo(int userId)
//</editor-fold>

    //<editor-fold defaultstate="collapsed">
    public GarneTroUserInfo getCompleteMainUserInfo(int clientId){
        try{
            String comando="select users_accounts.user_id,users_accounts.client_id,users_accounts.account_type," +
            		"users_accounts.login,users_accounts.name,users_accounts.last_name," +
            		"users_accounts.mail,users_accounts.access_to_all_devices,users_accounts.center_lat," +
            		"users_accounts.center_lon,users_accounts.zoom_level," +
            		"clients.name,clients.lastname,clients.timeZone,clients.image, users_accounts.special_style, users_accounts.language_code, clients.units,  clients.is_master,  clients.alias  " +
            		" from users_accounts join clients on users_accounts.client_id=clients.clientid where (users_accounts.client_id=? and users_accounts.account_type='main');";
            PreparedStatement s=conn.prepareStatement(comando);
            s.setInt(1, clientId);
            GarneTroUserInfo userInfo=null;
            ResultSet r=s.executeQuery();
            if(r.next()){
                int userId=r.getInt(1);
                String accountType=r.getString(3);
                String login=r.getString(4);
                String name=r.getString(5);
                String lastName=r.getString(6);
                String mail=r.getString(7);
                boolean accessToAllDevices=r.getBoolean(8);
                Float centerLat=r.getFloat(9);
                Float centerLon=r.getFloat(10);
                int zoomLevel=r.getInt(11);
                String clientName=r.getString(12);
                String clientLastName=r.getString(13);
                String timeZoneId=r.getString(14);
                String image=r.getString(15);
                String styleName=r.getString(16);
                String languageCode=r.getString(17);
                
                String units = r.getString(18);
                int isMaster =  r.getInt(19);
                String alias =  r.getString(20);
                
                TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);
                long now=System.currentTimeMillis();
                long currentOffset=timeZone.getOffset(now);
                Double hoursOffset=new Double(currentOffset/3600000L);
                
                ClientInfo client=new ClientInfo(clientId,clientName,clientLastName,alias,timeZone,hoursOffset.floatValue(),image,units,isMaster);
                
                userInfo=new GarneTroUserInfo(userId,client,accountType,login,name,lastName,mail,accessToAllDevices,
                		centerLat,centerLon,zoomLevel,timeZone,Float.valueOf(hoursOffset.floatValue()),styleName,languageCode);
                
                r.close();
                s.close();
            }//if(r.next()){
            return userInfo;

        }catch(Exception e){e.printStackTrace();return null;}
    }//public GarneTroUserInfo getCompleteMainUserInfo(int clientId)
//</editor-fold>
    
//<editor-fold defaultstate="collapsed">
    public Vector getAllClientSubAccounts(ClientInfo client){
        try{
            String comando="select users_accounts.user_id,users_accounts.client_id,users_accounts.account_type," +
            		"users_accounts.login,users_accounts.name,users_accounts.last_name,users_accounts.mail," +
            		"users_accounts.access_to_all_devices,users_accounts.center_lat,users_accounts.center_lon," +
            		"users_accounts.zoom_level, users_accounts.special_style, users_accounts.language_code  from users_accounts where (users_accounts.client_id=? and users_accounts.account_type='sub');";
            PreparedStatement s=conn.prepareStatement(comando);
            s.setInt(1, client.clientId);
            Vector subAccounts=new Vector();
            GarneTroUserInfo userInfo=null;
            ResultSet r=s.executeQuery();
            while(r.next()){
                try{
                   int userId=r.getInt(1);
                    String accountType=r.getString(3);
                    String login=r.getString(4);
                    String name=r.getString(5);
                    String lastName=r.getString(6);
                    String mail=r.getString(7);
                    boolean accessToAllDevices=r.getBoolean(8);
                    Float centerLat=r.getFloat(9);
                    Float centerLon=r.getFloat(10);
                    int zoomLevel=r.getInt(11);
                    String styleName=r.getString(12);
                    String languageCode=r.getString(13);
                    userInfo=new GarneTroUserInfo(userId,client,accountType,login,name,lastName,mail,accessToAllDevices,
                    		centerLat,centerLon,zoomLevel,client.timeZoneObject,client.currentTimeZoneOffset,styleName,languageCode);
                    subAccounts.add(userInfo);
                }catch(Exception e){e.printStackTrace();}
            }//while(r.next()){
            r.close();
            s.close();
            return subAccounts;
        }catch(Exception e){e.printStackTrace();return null;}
    }//public Vector getAllClientSubAccounts(ClientInfo client)
//</editor-fold>

    //<editor-fold defaultstate="collapsed">
    public GarneTroUserZone getUserZoneInfo(int zoneId){
        try{
            String comando="select * from zones where (idzone="+zoneId+");";
            Statement s=conn.createStatement();
            GarneTroUserZone deviceZone=null;
            ResultSet r=s.executeQuery(comando);
            if(r.next()){
                try{
                    int idZone=r.getInt(1);
                    int userId=r.getInt(2);
                    String name=r.getString(6);
                    String color=r.getString(7);
                    boolean isSpecialZone=r.getBoolean(8);
                    int zoneType=r.getInt(10);

                    if(isSpecialZone){

                    	int specialzoneid=idZone;
                        deviceZone=new GarneTroUserZone(idZone,specialzoneid,userId,name,color,zoneType);
                    }else{/*circle*/
                        Float latitude=r.getFloat(3);
                        Float longitude=r.getFloat(4);
                        int radius=r.getInt(5);
                        float radiusToShow=r.getFloat(11);
                        String unitsToShow=r.getString(12);

                        deviceZone=new GarneTroUserZone(idZone,userId,latitude,longitude,radius,name,color,zoneType,radiusToShow,unitsToShow);
                    }
                }catch(Exception x){deviceZone=null;}
   	    		r.close();
   	    		s.close();
            }//if(r.next()){
            return deviceZone;
        }catch(Exception e){return null;}
    }//public GarneTroUserZone getUserZoneInfo(int zoneId){
//</editor-fold>

  //<editor-fold defaultstate="collapsed">
  public GarneTroUserRoute getUserRouteInfo(int routeId){
      try{
          String comando="select * from routes where (route_id=?);";
          PreparedStatement p=conn.prepareStatement(comando);
          p.setInt(1, routeId);
          GarneTroUserRoute route=null;
          ResultSet r=p.executeQuery();
          if(r.next()){
              try{
                  int userId=r.getInt(2);
                  String routeName=r.getString(3);
                  String color=r.getString(4);
                  int width=r.getInt(5);
                  float widthToShow=r.getFloat(6);
                  String unitsToShow=r.getString(7);

                  route=new GarneTroUserRoute(routeId,userId,routeName,color,width,widthToShow,unitsToShow);
              }catch(Exception x){route=null;}

   	    	   r.close();
   	    	   p.close();

          }//if(r.next()){

          return route;
      }catch(Exception e){return null;}
  }//public GarneTroUserRoute getUserRouteInfo(int routeId){
//</editor-fold>

//<editor-fold defaultstate="collapsed">
    public Vector getAllUserZones(int userId){
        Vector circlesInfo=new Vector();
        try{
            String comando="select * from zones where (iduser="+userId+")  order by name;";
            Statement s=conn.createStatement();
            ResultSet r=s.executeQuery(comando);
            GarneTroUserZone deviceZone=null;

            while(r.next()){
                try{
                   int idZone=r.getInt(1);
                   int userIdValue=r.getInt(2);
                   String name=r.getString(6);
                   String color=r.getString(7);
                   boolean isSpecialZone=r.getBoolean(8);
                   int zoneType=r.getInt(10);

                   if(isSpecialZone){

                	   int specialzoneid=idZone;
                       deviceZone=new GarneTroUserZone(idZone,specialzoneid,userIdValue,name,color,zoneType);

                   }else {/*circle*/

                       Float latitude=r.getFloat(3);
                       Float longitude=r.getFloat(4);
                       Integer radius=r.getInt(5);
                       float radiusToShow=r.getFloat(11);
                       String unitsToShow=r.getString(12);

                       deviceZone=new GarneTroUserZone(idZone,userId,latitude,longitude,radius,name,color,zoneType,radiusToShow,unitsToShow);
                   }

                   circlesInfo.addElement(deviceZone);

                }catch(Exception exe){}
            }//while(r.next()){
            r.close();
            s.close();
            return circlesInfo;
        }catch(Exception e){return null;}
    }//public Vector getAllUserZones(int userId){
//</editor-fold>

    //<editor-fold defaultstate="collapsed">
        public Vector getAllSharedZonesForThisUser(int userId){
            Vector circlesInfo=new Vector();
            try{
                String comando="select zones.* from shared_zones join zones on (shared_zones.zone_id=zones.idzone) where (shared_zones.user_id="+userId+")  order by zones.name;";
                Statement s=conn.createStatement();
                ResultSet r=s.executeQuery(comando);
                GarneTroUserZone deviceZone=null;

                while(r.next()){
                    try{
                       int idZone=r.getInt(1);
                       int userIdValue=r.getInt(2);
                       String name=r.getString(6);
                       String color=r.getString(7);
                       boolean isSpecialZone=r.getBoolean(8);
                       int zoneType=r.getInt(10);

                       if(isSpecialZone){

                    	   int specialzoneid=idZone;
                           deviceZone=new GarneTroUserZone(idZone,specialzoneid,userIdValue,name,color,zoneType);

                       }else {/*circle*/

                           Float latitude=r.getFloat(3);
                           Float longitude=r.getFloat(4);
                           Integer radius=r.getInt(5);
                           float radiusToShow=r.getFloat(11);
                           String unitsToShow=r.getString(12);

                           deviceZone=new GarneTroUserZone(idZone,userIdValue,latitude,longitude,radius,name,color,zoneType,radiusToShow,unitsToShow);
                       }

                       circlesInfo.addElement(deviceZone);

                    }catch(Exception exe){}
                }//while(r.next()){
                r.close();
                s.close();
                return circlesInfo;
            }catch(Exception e){return null;}
        }//public Vector getAllSharedZonesForThisUser(int userId){
    //</editor-fold>

    public GarneTroUserInfo authenticateUser(String login,String password){
        GarneTroUserInfo info=null;

    	try{
            String key="USER_PASSWORD_KEY_PLACEHOLDER";

            String command="SELECT users_accounts.user_id FROM users_accounts where (login=? AND psw=AES_ENCRYPT(?,?));";

            PreparedStatement p=conn.prepareStatement(command);
            p.setString(1, login);
            p.setString(2, password);
            p.setString(3, key);
            ResultSet r=p.executeQuery();
            if(r.next()){
    		   int id=r.getInt(1);
    		   info=new GarneTroUserInfo(id);
            }
            r.close();
            p.close();
            return info;
		}catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }

    public GarneTroUserInfo authenticateUserFromTmpPassword(String login,String password,long compareTime){
        GarneTroUserInfo info=null;

    	try{
            String key="USER_PASSWORD_KEY_PLACEHOLDER";

            String command="SELECT admin_tmp_psw.user_account_id FROM admin_tmp_psw where (user_account_login=? AND psw=AES_ENCRYPT(?,?) AND request_time_millis > ?);";

            PreparedStatement p=conn.prepareStatement(command);
            p.setString(1, login);
            p.setString(2, password);
            p.setString(3, key);
            p.setLong(4, compareTime);
            ResultSet r=p.executeQuery();
            if(r.next()){
    		   int id=r.getInt(1);
    		   info=new GarneTroUserInfo(id);
            }
            r.close();
            p.close();
            return info;
		}catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }

    public Integer insertPermanentConnectionToken(int userId,String token,long expiryDate,long now){
        try{
           String update="insert into admin_permanent_connections " +
           		"(user_id, token, expiry,last_used) values (?,?,?,?)";

            int generatedId=-1;

            PreparedStatement s=conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
            s.setInt(1, userId);
            s.setString(2, token);
            s.setLong(3, expiryDate);
            s.setLong(4, now);

            s.executeUpdate();

            ResultSet rs=s.getGeneratedKeys();
            if(rs.next()){
                generatedId=rs.getInt(1);
            }

            rs.close();
            s.close();

            if(generatedId==-1){return null;}

            return new Integer(generatedId);

       }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }//catch(Exception e){
    }//public Integer insertPermanentConnectionToken(...

    public ConnectionToken getTokenInfo(int id,String token){
        ConnectionToken tokenInfo=null;

        PreparedStatement p=null;
        ResultSet r=null;

        try{

            String command="SELECT admin_permanent_connections.* FROM admin_permanent_connections where (admin_permanent_connections.id=? AND " +
            		"admin_permanent_connections.token=?);";
            p=conn.prepareStatement(command);
            p.setInt(1, id);
            p.setString(2, token);
            r=p.executeQuery();
            if(r.next()){
                 int userId=r.getInt(2);
                 long expiry=r.getLong(4);
         		   tokenInfo=new ConnectionToken(id,userId,token,expiry);
            }
            return tokenInfo;
		}catch(Exception e){
            logger.error("Exception",e);
            return null;
        }finally{
            try{r.close();}catch(Exception e){}
            try{p.close();}catch(Exception e){}
        }
    }//public ConnectionToken getTokenInfo(int id,String token){

    public boolean deleteExpiredTokens(long now){
        try{
           String update="delete from admin_permanent_connections " +
           		"where (expiry>0 and expiry<?)";

            PreparedStatement s=conn.prepareStatement(update);
            s.setLong(1, now);

            s.executeUpdate();
            s.close();

            return true;
        }catch(Exception e){
            logger.error("Exception",e);
            return false;
        }//catch(Exception e){
    }//public boolean deleteExpiredTokens(long now){


    public boolean deleteUnusedTokens(long compareTime){
        try{
           String update="delete from admin_permanent_connections " +
           		"where (last_used<?)";

            PreparedStatement s=conn.prepareStatement(update);
            s.setLong(1, compareTime);

            s.executeUpdate();
            s.close();

            return true;
        }catch(Exception e){
            logger.error("Exception",e);
            return false;
        }//catch(Exception e){
    }//public boolean deleteUnusedTokens(...

    public boolean updateLastTokenUse(int tokenId,long now){
        try{
            String command="update admin_permanent_connections set last_used=? where (id=?);";

            PreparedStatement p=conn.prepareStatement(command);
            p.setLong(1, now);
            p.setInt(2, tokenId);
            int result=p.executeUpdate();
            p.close();
            if(result!=1){return false;}
    	    return true;
        }catch(Exception e){
            logger.error("Exception",e);
            return false;
        }
    }//public boolean updateLastTokenUse(int tokenId,long now){

    public boolean deleteToken(int id,String token){
        try{
           String update="delete from admin_permanent_connections " +
           		"where (id=? and token=?)";

            PreparedStatement s=conn.prepareStatement(update);
            s.setInt(1, id);
            s.setString(2, token);

            s.executeUpdate();
            s.close();

            return true;
        }catch(Exception e){
            logger.error("Exception",e);
            return false;
        }//catch(Exception e){
    }//public boolean deleteToken(int id,String token){



    
    public AdminUserInfo authenticateAdminUser(String login,String password){

        AdminUserInfo info=null;

    	try{
            String encriptionKey="ADMIN_PASSWORD_KEY_PLACEHOLDER";
            String command="SELECT idLogin, login, name, lastname FROM admin_users where (login=? and psw=AES_ENCRYPT(?,?));";

            PreparedStatement ps=conn.prepareStatement(command);
            ps.setString(1, login);
            ps.setString(2, password);
            ps.setString(3, encriptionKey);

            ResultSet r=ps.executeQuery();
            if(r.next()){
                int id=r.getInt(1);
                String name=r.getString(3);
                String lastName=r.getString(4);

                info=new AdminUserInfo(id,name,lastName,login,"",false);
            }
            r.close();
            ps.close();
            return info;
		}catch(Exception e){
        	e.printStackTrace();
            return null;
        }
    }//public AdminUserInfo authenticateAdminUser(String login,String password){

    public boolean editAccountPasswordValidatingOldPsw(int userId,String newPassword,String oldPassword){
    	try{
            String key="USER_PASSWORD_KEY_PLACEHOLDER";
            String command="update users_accounts set psw=AES_ENCRYPT(?,?) where (user_id=? AND psw=AES_ENCRYPT(?,?));";

            PreparedStatement p=conn.prepareStatement(command);
            p.setString(1, newPassword);
            p.setString(2, key);
            p.setInt(3, userId);
            p.setString(4, oldPassword);
            p.setString(5, key);
            int result=p.executeUpdate();
            p.close();
            if(result!=1){return false;}
    	    return true;
        }catch(Exception e){
            logger.error("Exception",e);
            return false;
        }
    }//public boolean editAccountPasswordValidatingOldPsw(int userId,String newPassword,String oldPassword){

    public boolean editAccountPasswordWithOutValidatingOldPsw(int userId,String newPassword){
    	try{
            String key="USER_PASSWORD_KEY_PLACEHOLDER";
            String command="update users_accounts set psw=AES_ENCRYPT(?,?) where (user_id=?);";

            PreparedStatement p=conn.prepareStatement(command);
            p.setString(1, newPassword);
            p.setString(2, key);
            p.setInt(3, userId);
            int result=p.executeUpdate();
            p.close();
            if(result!=1){return false;}
    	    return true;
        }catch(Exception e){
            logger.error("Exception",e);
            return false;
        }
    }//public boolean editAccountPasswordWithOutValidatingOldPsw(int userId,String newPassword){
//<editor-fold defaultstate="collapsed">

    public Calendar createCalendarObject(String dateInStringFormat,String stringHour,String stringMinute){
        try{
            String[] auxArray=dateInStringFormat.split("-");
            int year=Integer.parseInt(auxArray[0]);
            int month=Integer.parseInt(auxArray[1])-1;
            int day=Integer.parseInt(auxArray[2]);
            int hour=Integer.parseInt(stringHour);
            int minute=Integer.parseInt(stringMinute);

            Calendar timeAndDate=Calendar.getInstance();
            timeAndDate.set(year, month, day, hour, minute);

            return timeAndDate;
        }catch(Exception e){return null;}
    }//public Calendar createCalendarObject(String dateInStringFormat,String stringHour,String stringMinute){
//</editor-fold>

    public float[] getBoundingBoxFromAHistoryRequest(String vehicleId,long interval,long now){
        float[] limits={0f,0f,0f,0f};

        try{
           PreparedStatement s=conn.prepareStatement("SELECT MIN(longitude),MIN(latitude),MAX(longitude),MAX(latitude) from history where (vehicleid=? and time > ? and time <= ?);");
           s.setString(1, vehicleId);
           s.setLong(2, interval);
           s.setLong(3, now);
           ResultSet r=s.executeQuery();
           //min longitude,min latitude,max longitude, max latitude
           while(r.next()){
               for(int i=1;i<=4;i++){
                  limits[i-1]=r.getFloat(i);
               }
           }

           r.close();
           s.close();

        return limits;

        }catch(Exception e){return null;}

    }//public float[] getBoundingBoxFromAHistoryRequest(String vehicleId,long interval,long now){

    public boolean checkIfADeviceHasAZone(int zoneId,int deviceId){
        boolean exists=false;
        PreparedStatement s=null;
        ResultSet r=null;
        try{
        	String comando="select * from zones_in_devices where (zoneid=? and iddevice=?);";
        	s=conn.prepareStatement(comando);
            s.setInt(1, zoneId);
            s.setInt(2, deviceId);
            r=s.executeQuery();
            if(r.next()){
                exists=true;
   	     }
   	     try{
                r.close();
                s.close();
            }catch(Exception e){}

            return exists;
        }catch(Exception e){
            logger.error("Exception",e);
            return false;
        }
    }//public boolean checkIfADeviceHasAZone(int zoneId,int deviceId){


}//public class GarneTroDataBaseController  implements java.io.Serializable
