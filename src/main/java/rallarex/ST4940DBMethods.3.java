package rallarex;

import branevio.EmailNotificationInfo;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ST4940DBMethods {
	
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(ST4940DBMethods.class);
	
	/**
	 * Builds one EmailNotificationInfo per active zone-arrival row with sendmail=1 whose schedule
	 * covers the event. It returns an empty Vector when no row matches and null when the query
	 * itself fails, so callers must tell these two apart. A row that fails to read is logged and
	 * skipped, and the remaining rows are still returned.
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
		Vector info = new Vector();
		try {
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			String enabledConditions="(sendmail=1)";	
			// days is a bit mask, and (days & d = d) holds only when every bit of d is set in it.
			// Same-day rows also need the time to fall inside starttime..endtime, unless
			// alltime=1.
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window is split at midnight. Before midnight it matches on the current
			// day's bit when time >= starttime. After midnight it matches on the previous day's
			// bit when time <= endtime. Example: window 22:00-06:00, event 02:00, day=4,
			// dayBeforeIfOverNight=2. The first branch fails because 02:00 < 22:00. The second
			// matches if bit 2 is set in days and 02:00 <= 06:00.
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_rallarex_zone_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every ? in the query stands for the event time
			for(int i=1;i<=4;i++) p.setString(i,time);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					// Null and empty addresses are dropped. A row with neither address still
					// yields an entry with an empty address list.
					if((mailA!=null)&&(!mailA.equals(""))) addresses.addElement(mailA);
					if((mailB!=null)&&(!mailB.equals(""))) addresses.addElement(mailB);
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
					if(aux!=null) info.add(aux);
				} catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{r.close();p.close();}catch(Exception e){}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Same rules as the zone-arrival lookup, but it reads route rows flagged leavenotif=1.
	 */
	public Vector getMailsToSendLeaveRouteNotif(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
		Vector info = new Vector();
		try {
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";	
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_rallarex_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every ? in the query stands for the event time
			for(int i=1;i<=4;i++) p.setString(i,time);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					if((mailA!=null)&&(!mailA.equals(""))) addresses.addElement(mailA);
					if((mailB!=null)&&(!mailB.equals(""))) addresses.addElement(mailB);
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
					if(aux!=null) info.add(aux);
				} catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{r.close();p.close();}catch(Exception e){}
					return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Same rules as the zone-arrival lookup, but it reads route rows flagged arrivenotif=1.
	 */
	public Vector getMailsToSendArriveRouteNotif(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
		Vector info = new Vector();
		try {
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
			String enabledConditions="(sendmail=1)";	
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_rallarex_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every ? in the query stands for the event time
			for(int i=1;i<=4;i++) p.setString(i,time);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					if((mailA!=null)&&(!mailA.equals(""))) addresses.addElement(mailA);
					if((mailB!=null)&&(!mailB.equals(""))) addresses.addElement(mailB);
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
					if(aux!=null) info.add(aux);
				} catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{r.close();p.close();}catch(Exception e){}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);	
			return null;
		}
	}
	
	/**
	 * True when at least one active zone-arrival row's schedule covers the event, regardless of
	 * sendmail. Failures return true, so when the lookup breaks the event is stored rather than
	 * lost.
	 */
	public boolean checkIfMustStoreArriveZoneEvent(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
		boolean mustStore=false;
		try {
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command="select * from sp_rallarex_zone_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every ? in the query stands for the event time
			for(int i=1;i<=4;i++) p.setString(i,time);
			ResultSet r=p.executeQuery();
			// Only the existence of a row matters, so the first row is enough.
			if(r.next()){
				mustStore=true;
			}
			try{r.close();p.close();}catch(Exception e){}
			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);
			return true;
		}
	}
	
	/**
	 * Same as the arrival check but for leavenotif=1. Any failure also returns true.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
		boolean mustStore=false;
		try {
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1))";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command="select * from sp_rallarex_zone_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every ? in the query stands for the event time
			for(int i=1;i<=4;i++) p.setString(i,time);
			ResultSet r=p.executeQuery();
			if(r.next()){
				mustStore=true;
			}
			try{r.close();p.close();}catch(Exception e){}
			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);
			return true;
		}
	}
	
	/**
	 * Route-arrival variant of the same check. Any failure returns true.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
		boolean mustStore=false;
		try {
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";	
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";	
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command="select * from sp_rallarex_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every ? in the query stands for the event time
			for(int i=1;i<=4;i++) p.setString(i,time);
			ResultSet r=p.executeQuery();
			if(r.next()){
				mustStore=true;
			}
			try{r.close();p.close();}catch(Exception e){}
			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);	
			return true;
		}
	}
	
	/**
	 * Route-leave variant of the same check. Any failure returns true.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
		boolean mustStore=false;
		try {
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1))";	
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";	
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command="select * from sp_rallarex_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every ? in the query stands for the event time
			for(int i=1;i<=4;i++) p.setString(i,time);
			ResultSet r=p.executeQuery();
			if(r.next()){
				mustStore=true;
			}
			try{r.close();p.close();}catch(Exception e){}
			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);	
			return true;
		}
	}
	
	/**
	 * Loads one zone notification joined with its zone. It returns null when no row exists, when
	 * the join finds no matching zone, or when reading the row fails. A read failure inside the
	 * inner block is not logged.
	 */
	public ST4940ZoneNotificationConfig getZoneNotificationDBInfo(int notificationId){
		String comando="select "+
				"sp_rallarex_zone_notifications.idNotification, "+
				"sp_rallarex_zone_notifications.idDevice, "+
				"sp_rallarex_zone_notifications.idZone, "+
				"sp_rallarex_zone_notifications.arrivenotif, "+
				"sp_rallarex_zone_notifications.leavenotif, "+
				"sp_rallarex_zone_notifications.sendsms, "+
				"sp_rallarex_zone_notifications.sendmail, "+
				"sp_rallarex_zone_notifications.phoneA, "+
				"sp_rallarex_zone_notifications.operatorA, "+
				"sp_rallarex_zone_notifications.phoneB, "+
				"sp_rallarex_zone_notifications.operatorB, "+
				"sp_rallarex_zone_notifications.mailA, "+
				"sp_rallarex_zone_notifications.mailB, "+
				"sp_rallarex_zone_notifications.days, "+
				"sp_rallarex_zone_notifications.overnight, "+
				"sp_rallarex_zone_notifications.alltime, "+
				"sp_rallarex_zone_notifications.starttime, "+
				"sp_rallarex_zone_notifications.endtime, "+
				"zones.name,"+
				"zones.color,"+
				"zones.isspecial,"+
				"zones.type,"+
				"sp_rallarex_zone_notifications.user_id,"+
				"sp_rallarex_zone_notifications.notification_status "+
				"from "+
				" sp_rallarex_zone_notifications "+
				" join zones on sp_rallarex_zone_notifications.idzone=zones.idzone "+
				"where (sp_rallarex_zone_notifications.idNotification=?);";
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			ResultSet r= p.executeQuery();
			ST4940ZoneNotificationConfig notif=null;
			// Column indexes follow the select list exactly, so reordering that list means
			// renumbering every getter below.
			if(r.next()){
				try{
					// The id and isspecial columns are read but not kept, and the caller's
					// notificationId is used instead.
					r.getInt(1);
					int deviceId=r.getInt(2);
					int zoneId=r.getInt(3);
					int arrive=r.getInt(4);
					int leave=r.getInt(5);
					int sendsms=r.getInt(6);
					int sendmail=r.getInt(7);
					String phoneA=r.getString(8);
					int operatorA=r.getInt(9);
					String phoneB=r.getString(10);
					int operatorB=r.getInt(11);
					String mailA=r.getString(12);
					String mailB=r.getString(13);
					int days=r.getInt(14);
					int overnight=r.getInt(15);
					int allTime=r.getInt(16);
					String startTime=r.getString(17);
					String endTime=r.getString(18);
					String zoneName=r.getString(19);
					String zoneColor=r.getString(20);
					r.getInt(21);
					int zoneType=r.getInt(22);
					int userId=r.getInt(23);
					String notificationStatus=r.getString(24);
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					// The constructor receives operatorA, operatorB and then phoneB, which differs
					// from the column order. Any change here must keep the constructor's parameter
					// order.
					notif=new ST4940ZoneNotificationConfig(notificationId,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,
						days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				} catch(Exception e){}
			}
			return null;			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Loads one route notification joined with its route. It returns null when there is no row or
	 * no matching route, or when reading fails, and the inner read failure is not logged.
	 */
	public ST4940RouteNotificationConfig getRouteNotificationDBInfo(int notificationId){
		String comando="select "+
				"sp_rallarex_route_notifications.idNotification, "+
				"sp_rallarex_route_notifications.idDevice, "+
				"sp_rallarex_route_notifications.idRoute, "+
				"sp_rallarex_route_notifications.arrivenotif, "+
				"sp_rallarex_route_notifications.leavenotif, "+
				"sp_rallarex_route_notifications.sendsms, "+
				"sp_rallarex_route_notifications.sendmail, "+
				"sp_rallarex_route_notifications.phoneA, "+
				"sp_rallarex_route_notifications.operatorA, "+
				"sp_rallarex_route_notifications.phoneB, "+
				"sp_rallarex_route_notifications.operatorB, "+
				"sp_rallarex_route_notifications.mailA, "+
				"sp_rallarex_route_notifications.mailB, "+
				"sp_rallarex_route_notifications.days, "+
				"sp_rallarex_route_notifications.overnight, "+
				"sp_rallarex_route_notifications.alltime, "+
				"sp_rallarex_route_notifications.starttime, "+
				"sp_rallarex_route_notifications.endtime,"+
				"sp_rallarex_route_notifications.user_id,"+
				"sp_rallarex_route_notifications.notification_status, "+
				"routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show "+
				" from "+
				" sp_rallarex_route_notifications "+
				" join routes on sp_rallarex_route_notifications.idRoute=routes.route_id "+
				"where (sp_rallarex_route_notifications.idNotification=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			ResultSet r=p.executeQuery();
			ST4940RouteNotificationConfig notif=null;
			// In this select, user_id and notification_status come before the route columns at 19
			// and 20. The index layout therefore differs from the zone query from column 19
			// onward.
			if(r.next()){
				try{
					r.getInt(1);
					int deviceId=r.getInt(2);
					int routeId=r.getInt(3);
					int arrive=r.getInt(4);
					int leave=r.getInt(5);
					int sendsms=r.getInt(6);
					int sendmail=r.getInt(7);
					String phoneA=r.getString(8);
					int operatorA=r.getInt(9);
					String phoneB=r.getString(10);
					int operatorB=r.getInt(11);
					String mailA=r.getString(12);
					String mailB=r.getString(13);
					int days=r.getInt(14);
					int overnight=r.getInt(15);
					int allTime=r.getInt(16);
					String startTime=r.getString(17);
					String endTime=r.getString(18);
					int userId=r.getInt(19);
					String notificationStatus=r.getString(20);
					String routeName=r.getString(21);
					String routeColor=r.getString(22);
					int routeWidth=r.getInt(23);
					// width_to_show is read as a float, while width is read as an int.
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId,userId,routeName,routeColor,routeWidth,widthToShow,unitsToShow);
					// As in the zone loader, operatorA and operatorB are passed before phoneB.
					notif=new ST4940RouteNotificationConfig(notificationId,deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,
						days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				} catch(Exception e){}				
			}
			return null;			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Overwrites every editable field of one zone notification. The device, zone, user and status
	 * are left unchanged.
	 */
	public boolean editZoneEventNotificationConfig(int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,
			String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days, boolean overnight,boolean allTime,
			String startTime,String endTime){
		try{
			String update="update sp_rallarex_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, " +
			"mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			// The placeholder indexes follow the SET list order, and the notification id comes
			// last. Boolean flags are bound as booleans for columns that the lookups compare with
			// 1 and 0.
			p.setBoolean(1,arrive);
			p.setBoolean(2,leave);
			p.setBoolean(3,sendsms);
			p.setBoolean(4,sendmail);
			p.setString(5,phoneA);
			p.setInt(6,operatorA);
			p.setString(7,phoneB);
			p.setInt(8,operatorB);
			p.setString(9,mailA);
			p.setString(10,mailB);
			p.setInt(11,days);
			p.setBoolean(12,overnight);
			p.setBoolean(13,allTime);
			p.setString(14,startTime);
			p.setString(15,endTime);
			p.setInt(16,notificationId);
			// An id that matches no row updates nothing and still returns true.
			p.executeUpdate();
			p.close();
			return true;
		} catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	/**
	 * Sets status, sendtime, receivetime and idlasttransaction to 0 for the given zone and device
	 * pair. It returns true even when no row matches, and false only when the statement fails.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId,int deviceId){
		PreparedStatement s = null;
		try{	
			String comando="update sp_rallarex_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}		
			return true;
		} catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
}
