package zenlato;

import branevio.EmailNotificationInfo;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Reads and updates notification rules for zones and routes through the shared connection in
 * dataBaseController. Every method catches its own exceptions and logs them, so callers only ever
 * see the return value.
 */
public class ST4950DBMethods {
	
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(ST4950DBMethods.class);
	
	// day y dayBeforeIfOverNight son mascaras de bits que se comparan con el campo "days"
	public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time ){
		Vector info = new Vector();
		try {
			
			// The four ? placeholders in the time clauses below are all bound to the same time
			// value, in order of appearance: two in sameDayConditions, then one in each branch of
			// overNightConditions. Adding or reordering a ? in these strings shifts every binding.
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif="+1+"))";
			String enabledConditions="(sendmail="+1+")";
			// A same-day row needs today's bit set in days. It then matches either any time when
			// alltime=1, or only when time lies between starttime and endtime inclusive when
			// alltime=0. The time comparisons are done on strings in SQL, so time must use the
			// same format as starttime and endtime.
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = " + day+")"+ " AND " +
					"(((? >= starttime) AND (? <= endtime) AND alltime="+0 +")"+" OR " +
							"(alltime="+1+")))";
			// An overnight window starts on one day and ends on the next. A row matches if today's
			// bit is set in days and time is after starttime, or if the previous day's bit is set
			// and time is before endtime. Example: with a 22:00 to 06:00 window, 23:00 matches
			// through today's bit and 02:00 through dayBeforeIfOverNight.
			String overNightConditions = "((overnight="+1+") AND (((days & "+day+" = " + day+") AND (? >= starttime))" +
					" OR ((days & "+dayBeforeIfOverNight+" = " + dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
						
			String command = "select mailA,mailB,user_id from sp_zenlato_zone_notifications where ("+conditions+")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			ResultSet r = p.executeQuery();
			
			while (r.next())
	        {
				// A failure on one row is logged and skipped so the remaining rows are still
				// collected.
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if(mailA != null && !mailA.equals(""))addresses.addElement(mailA);
					if(mailB != null && !mailB.equals(""))addresses.addElement(mailB);
					 EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					 if(aux!=null)info.add(aux);
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
	        }
			// This close is only reached on success. If an exception is thrown earlier, r and p
			// stay open.
			try{r.close();p.close();}catch(Exception e){}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		// Null here means the query failed, as opposed to an empty Vector, which means no rule
		// matched.
		return null;
	}
	
	
	/**
	 * Same as getMailsToSendArriveZoneNotif, but for route-leave rules. The status check appears
	 * twice in the final condition, which has no effect on the result.
	 */
	public Vector getMailsToSendLeaveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time ){
		Vector info = new Vector();
		try {
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif="+1+") AND (notification_status = 'active'))";
			String enabledConditions="(sendmail="+1+")";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = " + day+")"+ " AND " +
					"(((? >= starttime) AND (? <= endtime) AND alltime="+0 +")"+" OR " +
							"(alltime="+1+")))";
			String overNightConditions = "((overnight="+1+") AND (((days & "+day+" = " + day+") AND (? >= starttime))" +
					" OR ((days & "+dayBeforeIfOverNight+" = " + dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command = "select mailA,mailB,user_id from sp_zenlato_route_notifications where ("+conditions+")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			
			ResultSet r = p.executeQuery();
			
			while (r.next())
	        {
				try {
					
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if(mailA != null && !mailA.equals(""))addresses.addElement(mailA);
					if(mailB != null && !mailB.equals(""))addresses.addElement(mailB);
					 EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					 if(aux!=null)info.add(aux);
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
	        }
			try{r.close();p.close();}catch(Exception e){}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
	
	/**
	 * Same as getMailsToSendArriveZoneNotif, but for route-arrival rules.
	 */
	public Vector getMailsToSendArriveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time ){
		Vector info = new Vector();
		try {
			
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif="+1+"))";
			String enabledConditions="(sendmail="+1+")";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = " + day+")"+ " AND " +
					"(((? >= starttime) AND (? <= endtime) AND alltime="+0 +")"+" OR " +
							"(alltime="+1+")))";
			String overNightConditions = "((overnight="+1+") AND (((days & "+day+" = " + day+") AND (? >= starttime))" +
					" OR ((days & "+dayBeforeIfOverNight+" = " + dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			
			
			String command = "select mailA,mailB,user_id from sp_zenlato_route_notifications where ("+conditions+")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			
			ResultSet r = p.executeQuery();
			
			while (r.next())
	        {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if(mailA != null && !mailA.equals(""))addresses.addElement(mailA);
					if(mailB != null && !mailB.equals(""))addresses.addElement(mailB);
					 EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					 if(aux!=null)info.add(aux);
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
	        }
			try{r.close();p.close();}catch(Exception e){}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
		
	/**
	 * Returns true if at least one active zone-arrival rule matches the day and time, whatever the
	 * mail setting, because sendmail is not checked here. On any error it also returns true, so a
	 * failed lookup still stores the event.
	 */
	public boolean checkIfMustStoreArriveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time ){
		boolean mustStore = false;
		try {
			
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif="+1+"))";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = " + day+")"+ " AND " +
					"(((? >= starttime) AND (? <= endtime) AND alltime="+0 +")"+" OR " +
							"(alltime="+1+")))";
			String overNightConditions = "((overnight="+1+") AND (((days & "+day+" = " + day+") AND (? >= starttime))" +
					" OR ((days & "+dayBeforeIfOverNight+" = " + dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command = "select * from sp_zenlato_zone_notifications where ("+conditions+")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			
			ResultSet r = p.executeQuery();
			
			if (r.next())
	        {
				mustStore=true;
	        }
			try{r.close();p.close();}catch(Exception e){}
			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		// Falls back to storing the event when the check could not be made.
		return true;	
	}
	
	/**
	 * Same rule as checkIfMustStoreArriveZoneEvent, applied to leavenotif.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time ){

		boolean mustStore = false;
		try {
			
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif="+1+"))";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = " + day+")"+ " AND " +
					"(((? >= starttime) AND (? <= endtime) AND alltime="+0 +")"+" OR " +
							"(alltime="+1+")))";
			String overNightConditions = "((overnight="+1+") AND (((days & "+day+" = " + day+") AND (? >= starttime))" +
					" OR ((days & "+dayBeforeIfOverNight+" = " + dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command = "select * from sp_zenlato_zone_notifications where ("+conditions+")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			
			ResultSet r = p.executeQuery();
			
			if (r.next())
	        {
				mustStore=true;
	        }
			try{r.close();p.close();}catch(Exception e){}
			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return true;	
	}
	
	/**
	 * Same rule as checkIfMustStoreArriveZoneEvent, for route-arrival rules.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time ){
		boolean mustStore = false;
		try {
			
			
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif="+1+"))";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = " + day+")"+ " AND " +
					"(((? >= starttime) AND (? <= endtime) AND alltime="+0 +")"+" OR " +
							"(alltime="+1+")))";
			String overNightConditions = "((overnight="+1+") AND (((days & "+day+" = " + day+") AND (? >= starttime))" +
					" OR ((days & "+dayBeforeIfOverNight+" = " + dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command = "select * from sp_zenlato_route_notifications where ("+conditions+")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			
			ResultSet r = p.executeQuery();
			
			if (r.next())
	        {
				mustStore=true;
	        }
			try{r.close();p.close();}catch(Exception e){}
			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		
		return true;
		
	}
	
	/**
	 * Same rule as checkIfMustStoreArriveZoneEvent, for route-leave rules.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time ){
		boolean mustStore = false;
		try {
			
			
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif="+1+"))";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = " + day+")"+ " AND " +
					"(((? >= starttime) AND (? <= endtime) AND alltime="+0 +")"+" OR " +
							"(alltime="+1+")))";
			String overNightConditions = "((overnight="+1+") AND (((days & "+day+" = " + day+") AND (? >= starttime))" +
					" OR ((days & "+dayBeforeIfOverNight+" = " + dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command = "select * from sp_zenlato_route_notifications where ("+conditions+")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			
			ResultSet r = p.executeQuery();
			
			if (r.next())
	        {
				mustStore=true;
	        }
			try{r.close();p.close();}catch(Exception e){}
			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		
		return true;
	}
	
	/**
	 * Loads one zone rule joined with its zone. Returns null if the id is not found, if the zone
	 * row has no match in the inner join, or on any error. Errors while reading columns are not
	 * logged.
	 */
	public ST4950ZoneNotificationConfig getZoneNotificationDBInfo(int notificationId){
		String comando = "select " +
				"sp_zenlato_zone_notifications.idNotification, " +
				"sp_zenlato_zone_notifications.idDevice, " +
				"sp_zenlato_zone_notifications.idZone, " +
				"sp_zenlato_zone_notifications.arrivenotif, " +
				"sp_zenlato_zone_notifications.leavenotif, " +
				"sp_zenlato_zone_notifications.sendsms, " +
				"sp_zenlato_zone_notifications.sendmail, " +
				"sp_zenlato_zone_notifications.phoneA, " +
				"sp_zenlato_zone_notifications.operatorA, " +
				"sp_zenlato_zone_notifications.phoneB, " +
				"sp_zenlato_zone_notifications.operatorB, " +
				"sp_zenlato_zone_notifications.mailA, " +
				"sp_zenlato_zone_notifications.mailB, " +
				"sp_zenlato_zone_notifications.days, " +
				"sp_zenlato_zone_notifications.overnight, " +
				"sp_zenlato_zone_notifications.alltime, " +
				"sp_zenlato_zone_notifications.starttime, " +
				"sp_zenlato_zone_notifications.endtime, " +
					"zones.name,"+
					"zones.color,"+
					"zones.isspecial,"+
					"zones.type,"+
					"sp_zenlato_zone_notifications.user_id,"+
					"sp_zenlato_zone_notifications.notification_status "+
				"from "+
				" sp_zenlato_zone_notifications "+
					" join zones on sp_zenlato_zone_notifications.idzone=zones.idzone "+
				"where (sp_zenlato_zone_notifications.idNotification=?);";
		
		try {
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r = p.executeQuery();
			ST4950ZoneNotificationConfig notif=null;
			if(r.next()){
				
				try {
					// The column is read but not used, because notificationId is already known.
					r.getInt(1);
					int deviceId = r.getInt(2);
					int zoneId = r.getInt(3);
					int arrive = r.getInt(4);
					int leave = r.getInt(5);
					int sendsms = r.getInt(6);
					int sendmail = r.getInt(7);
					String phoneA = r.getString(8);
					int operatorA = r.getInt(9);
					String phoneB = r.getString(10);
					int operatorB = r.getInt(11);
					String mailA = r.getString(12);
					String mailB = r.getString(13);
					int days = r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					String zoneName = r.getString(19);
					String zoneColor = r.getString(20);
					r.getInt(21);
					int zoneType = r.getInt(22);
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);
					
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					
					// The constructor takes operatorB before phoneB, which is not the order the
					// columns are read in. Keep this argument order as it is.
					notif = new ST4950ZoneNotificationConfig(notificationId, deviceId, zoneId, arrive, leave, sendsms, sendmail, 
							phoneA, operatorA, operatorB, phoneB, mailA, mailB, 
							days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);

					r.close();
					p.close();
					return notif;
				} catch (Exception e) {
				}
				return null;	
			}
			return null;	
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		
		return null;
		 
	}
	
	/**
	 * Loads one route rule joined with routes on route_id. The column positions differ from the
	 * zone query: user_id and status come at 19 and 20, before the route columns.
	 */
	public ST4950RouteNotificationConfig getRouteNotificationDBInfo(int notificationId){
		String comando = "select " +
				"sp_zenlato_route_notifications.idNotification, " +
				"sp_zenlato_route_notifications.idDevice, " +
				"sp_zenlato_route_notifications.idRoute, " +
				"sp_zenlato_route_notifications.arrivenotif, " +
				"sp_zenlato_route_notifications.leavenotif, " +
				"sp_zenlato_route_notifications.sendsms, " +
				"sp_zenlato_route_notifications.sendmail, " +
				"sp_zenlato_route_notifications.phoneA, " +
				"sp_zenlato_route_notifications.operatorA, " +
				"sp_zenlato_route_notifications.phoneB, " +
				"sp_zenlato_route_notifications.operatorB, " +
				"sp_zenlato_route_notifications.mailA, " +
				"sp_zenlato_route_notifications.mailB, " +
				"sp_zenlato_route_notifications.days, " +
				"sp_zenlato_route_notifications.overnight, " +
				"sp_zenlato_route_notifications.alltime, " +
				"sp_zenlato_route_notifications.starttime, " +
				"sp_zenlato_route_notifications.endtime," +
				"sp_zenlato_route_notifications.user_id,"+
				"sp_zenlato_route_notifications.notification_status, "+
				"routes.name,"+
				"routes.color,"+
				"routes.width, "+
				"routes.width_to_show, "+
				"routes.units_to_show "+
				" from "+
				" sp_zenlato_route_notifications "+
					" join routes on sp_zenlato_route_notifications.idRoute=routes.route_id "+
				"where (sp_zenlato_route_notifications.idNotification=?);";
		
		try {
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r = p.executeQuery();
			ST4950RouteNotificationConfig notif=null;
			if(r.next()){
				
				try {
					r.getInt(1);
					int deviceId = r.getInt(2);
					int routeId = r.getInt(3);
					int arrive = r.getInt(4);
					int leave = r.getInt(5);
					int sendsms = r.getInt(6);
					int sendmail = r.getInt(7);
					String phoneA = r.getString(8);
					int operatorA = r.getInt(9);
					String phoneB = r.getString(10);
					int operatorB = r.getInt(11);
					String mailA = r.getString(12);
					String mailB = r.getString(13);
					int days = r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					int userId = r.getInt(19);
					String notificationStatus = r.getString(20);
					
					String routeName=r.getString(21);
					String routeColor=r.getString(22);
					int routeWidth=r.getInt(23);
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					
					GarneTroUserRoute routeBasicInfo=
						new GarneTroUserRoute(routeId, userId, routeName, routeColor, routeWidth, widthToShow, unitsToShow);
					
					notif = new ST4950RouteNotificationConfig(notificationId, deviceId, routeId, arrive, leave, sendsms, sendmail, 
							phoneA, operatorA, operatorB, phoneB, mailA, mailB, 
							days, overnight, allTime, startTime, endTime, routeBasicInfo,userId, notificationStatus);
					r.close();
					p.close();
					return notif;
				} catch (Exception e) {
				}
				return null;	
			}
			return null;	
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		
		return null;
		 
	}

	/**
	 * Overwrites every editable field of one zone rule. Returns true even when notificationId
	 * matches no row, because the update count is ignored. The booleans are stored through
	 * setBoolean into the columns that other queries compare with 0 and 1.
	 */
	public boolean editZoneEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime  ){
		
		try {
			String update = 
				"update sp_zenlato_zone_notifications set " +
				"arrivenotif=?, " +
				"leavenotif=?, " +
				"sendsms=?, " +
				"sendmail=?, " +
				"phoneA=?, " +
				"operatorA=?, " +
				"phoneB=?, " +
				"operatorB=?, " +
				"mailA=?, " +
				"mailB=?, " +
				"days=?, " +
				"overnight=?, " +
				"alltime=?, " +
				"starttime=?, " +
				"endtime=?  "+
				"where (idnotification=?)";
			
			logger.debug(update);
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setBoolean(3, sendsms);
			p.setBoolean(4, sendmail);
			p.setString(5, phoneA);
			p.setInt(6, operatorA);
			p.setString(7, phoneB);
			p.setInt(8, operatorB);
			p.setString(9, mailA);
			p.setString(10, mailB);
			p.setInt(11, days);
			p.setBoolean(12, overnight);
			p.setBoolean(13, allTime);
			p.setString(14, startTime);
			p.setString(15, endTime);
			p.setInt(16, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return false;	
	}
	


	/**
	 * Resets the device-side sync state for this zone and device so the configuration is sent
	 * again. Returns true even when no row matched.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId, int deviceId) {
		PreparedStatement s = null;
		try{
		String comando = "update sp_zenlato_zone_notifications_in_device set " +
						 "status=0,sendtime=0,receivetime=0,idlasttransaction=0 "+
						 "where (zoneid=? and deviceid=?);";
		s = this.dataBaseController.conn.prepareStatement(comando);
		s.setInt(1,zoneId);
		s.setInt(2,deviceId);
		s.executeUpdate();
		try{s.close();}catch(Exception e){}
		return true;
		}catch(Exception e){logger.error("Exception",e);}
		return false;
	}

	
}
