package selrador;

import branevio.EmailNotificationInfo;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV300DBMethods {
	GarneTroDataBaseController dataBaseController;
		
	Logger logger = Logger.getLogger(GV300DBMethods.class);

	/**
	 * Returns one entry per matching active, mail-enabled "other event" notification, holding its
	 * user id and its non-empty mail addresses. Returns an empty Vector when nothing matches and
	 * null when the query itself fails.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source, String name, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info = new Vector();
		try
		{
			// The placeholders are numbered in the order they appear in the text: source, name,
			// then the two same-day times, then the two overnight times. Reordering the condition
			// strings changes which value each setString binds.
			String notificationConditions = "((idDevice=" + idDevice + ") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// A window that does not cross midnight matches when the bit for day is set in days
			// and time lies between starttime and endtime inclusive, or when alltime=1. For
			// example, with days=6 and day=4, 6 & 4 = 4, so the row matches. The test relies on &
			// binding tighter than = in the database's SQL.
			String sameDayConditions = "(" + "(overnight=0)" + " AND " + "(days & " + day + " = " + day + ")" + " AND " +  "((("	+ "?"	+ " >= starttime)" + " AND " + "("	+ "?" + " <= endtime) AND alltime=0)" + " OR " + "(alltime=1))" + ")";
			// An overnight window is split at midnight. The evening part matches on day when time
			// >= starttime. The morning part matches on dayBeforeIfOverNight when time <= endtime,
			// so the caller must pass the bit of the day the window started on.
			String overNightConditions = "(" + "(overnight=1)" + " AND " + "((("	+ "days & " + day + " = " + day + ")" + " AND " + "("	+ "?" + " >= starttime)) OR "+ "(("	+ "days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ")" + " AND " + "("	+ "?" + " <= endtime))" + "))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			
			String command = "select mailA,mailB,user_id from sp_selrador_device_other_events_notifications where (" + conditions +")" ;
			logger.debug(command);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, source);
			p.setString(2, name);
			// The same time value fills all four time placeholders. time is compared with
			// starttime and endtime in SQL, so it must use a format that orders the same way as
			// those columns, such as zero-padded hours.
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			p.setString(6, time);
			ResultSet r = p.executeQuery();
			while ( r.next() )
			{
				try
				{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					                   
					Vector addresses = new Vector();
					// Null or empty address columns are dropped, so an entry may carry zero, one
					// or two addresses.
					if ((mailA != null) && (!mailA.equals(""))) addresses.addElement(mailA);
					if ((mailB != null) && (!mailB.equals(""))) addresses.addElement(mailB);
					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					
					if (aux != null) info.add(aux);
				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
    	    
    	    // Close errors are ignored so that rows already collected are still returned.
    	    try{r.close(); p.close(); }catch (Exception e) {}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			// null means the query failed, which callers can tell apart from an empty result
			// meaning no recipients.
			return null;
		} // TRY END
		return info;
	}

	/**
	 * Same recipient lookup for leaving a zone, against the zone notification table. Only the four
	 * time placeholders are bound, because the device and zone ids are written into the text.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info = new Vector();
		try
		{
			// notification_status='active' appears here and again in statusCondition, which does
			// not change the result.
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "(" + "(overnight=0)" + " AND " + "(days & " + day + " = " + day + ")" + " AND " +  "((("	+ "?"	+ " >= starttime)" + " AND " + "("	+ "?" + " <= endtime) AND alltime=0)" + " OR " + "(alltime=1))" + ")";
			String overNightConditions = "(" + "(overnight=1)" + " AND " + "((("	+ "days & " + day + " = " + day + ")" + " AND " + "("	+ "?" + " >= starttime)) OR "+ "(("	+ "days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ")" + " AND " + "("	+ "?" + " <= endtime))" + "))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			
			String command = "select mailA,mailB,user_id from sp_selrador_zone_notifications where (" + conditions +")" ;
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			while ( r.next() )
			{
				try
				{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					                   
					Vector addresses = new Vector();
					if ((mailA != null) && (!mailA.equals(""))) addresses.addElement(mailA);
					if ((mailB != null) && (!mailB.equals(""))) addresses.addElement(mailB);
					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					
					if (aux != null) info.add(aux);
				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
    	    
    	    try{r.close(); p.close(); }catch (Exception e) {}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		} // TRY END
		return info;
	}

	/**
	 * Recipients for arriving in a zone. The active-status test comes only from statusCondition,
	 * since notificationConditions has none here.
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info = new Vector();
		try
		{
			String notificationConditions = "((idDevice=" + idDevice + ")" + " AND " + "(idZone=" + zoneId + ")" + " AND " + "(arrivenotif=1)" + ")";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "(" + "(overnight=0)" + " AND " + "(days & " + day + " = " + day + ")" + " AND " +  "((("	+ "?"	+ " >= starttime)" + " AND " + "("	+ "?" + " <= endtime) AND alltime=0)" + " OR " + "(alltime=1))" + ")";
			String overNightConditions = "(" + "(overnight=1)" + " AND " + "((("	+ "days & " + day + " = " + day + ")" + " AND " + "("	+ "?" + " >= starttime)) OR "+ "(("	+ "days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ")" + " AND " + "("	+ "?" + " <= endtime))" + "))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions +")";
			
			String command = "select mailA,mailB,user_id from sp_selrador_zone_notifications where (" + conditions +")" ;
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			while ( r.next() )
			{
				try
				{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					                   
					Vector addresses = new Vector();
					if ((mailA != null) && (!mailA.equals(""))) addresses.addElement(mailA);
					if ((mailB != null) && (!mailB.equals(""))) addresses.addElement(mailB);
					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					
					if (aux != null) info.add(aux);
				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
    	    
    	    try{r.close(); p.close(); }catch (Exception e) {}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		} // TRY END
		return info;
	}

	/**
	 * Recipients for leaving a route, against the route notification table, with the same time
	 * rules as the zone lookups.
	 */
	public Vector getMailsToSendLeaveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info = new Vector();
		try
		{
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "(" + "(overnight=0)" + " AND " + "(days & " + day + " = " + day + ")" + " AND " +  "((("	+ "?"	+ " >= starttime)" + " AND " + "("	+ "?" + " <= endtime) AND alltime=0)" + " OR " + "(alltime=1))" + ")";
			String overNightConditions = "(" + "(overnight=1)" + " AND " + "((("	+ "days & " + day + " = " + day + ")" + " AND " + "("	+ "?" + " >= starttime)) OR "+ "(("	+ "days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ")" + " AND " + "("	+ "?" + " <= endtime))" + "))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			
			String command = "select mailA,mailB,user_id from sp_selrador_route_notifications where (" + conditions +")" ;
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			while ( r.next() )
			{
				try
				{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					                   
					Vector addresses = new Vector();
					if ((mailA != null) && (!mailA.equals(""))) addresses.addElement(mailA);
					if ((mailB != null) && (!mailB.equals(""))) addresses.addElement(mailB);
					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					
					if (aux != null) info.add(aux);
				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
    	    
    	    try{r.close(); p.close(); }catch (Exception e) {}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		} // TRY END
		return info;
	}

	/**
	 * Recipients for arriving on a route. The active-status test comes from statusCondition alone.
	 */
	public Vector getMailsToSendArriveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info = new Vector();
		try
		{
			String notificationConditions = "((idDevice=" + idDevice + ")" + " AND " + "(idRoute=" + routeId + ")" + " AND " + "(arrivenotif=1)" + ")";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "(" + "(overnight=0)" + " AND " + "(days & " + day + " = " + day + ")" + " AND " +  "((("	+ "?"	+ " >= starttime)" + " AND " + "("	+ "?" + " <= endtime) AND alltime=0)" + " OR " + "(alltime=1))" + ")";
			String overNightConditions = "(" + "(overnight=1)" + " AND " + "((("	+ "days & " + day + " = " + day + ")" + " AND " + "("	+ "?" + " >= starttime)) OR "+ "(("	+ "days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ")" + " AND " + "("	+ "?" + " <= endtime))" + "))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions +")";
			
			String command = "select mailA,mailB,user_id from sp_selrador_route_notifications where (" + conditions +")" ;
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			while ( r.next() )
			{
				try
				{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					                   
					Vector addresses = new Vector();
					if ((mailA != null) && (!mailA.equals(""))) addresses.addElement(mailA);
					if ((mailB != null) && (!mailB.equals(""))) addresses.addElement(mailB);
					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					
					if (aux != null) info.add(aux);
				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
    	    
    	    try{r.close(); p.close(); }catch (Exception e) {}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		} // TRY END
		return info;
	}

	/**
	 * Reports whether any active arrive notification for this device and zone covers the given day
	 * and time. Unlike the mail lookups, sendmail is not required, so a rule that only sends SMS
	 * still counts.
	 */
	public boolean checkIfMustStoreArriveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time)
	{
		boolean mustStore = false;
		try
		{
			String notificationConditions = "((idDevice=" + idDevice + ")" + " AND " + "(idZone=" + zoneId + ")" + " AND " + "(arrivenotif=1)" + ")";
			String sameDayConditions = "(" + "(overnight=0)" + " AND " + "(days & " + day + " = " + day + ")" + " AND " +  "((("	+ "?"	+ " >= starttime)" + " AND " + "("	+ "?" + " <= endtime) AND alltime=0)" + " OR " + "(alltime=1))" + ")";
			String overNightConditions = "(" + "(overnight=1)" + " AND " + "((("	+ "days & " + day + " = " + day + ")" + " AND " + "("	+ "?" + " >= starttime)) OR "+ "(("	+ "days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ")" + " AND " + "("	+ "?" + " <= endtime))" + "))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions +")";
			
			String command = "select * from sp_selrador_zone_notifications where (" + conditions +")" ;
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			// One matching row is enough, so the result set is not read further.
			if ( r.next() )
			{
				mustStore = true;
			}
    	    
    	    try{r.close(); p.close(); }catch (Exception e) {}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			// On a query failure this answers true, so the event is stored rather than lost.
			return true;
		} // TRY END
		return mustStore;
	}

	/**
	 * Same check as the arrive-zone version, but for leave notifications.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time)
	{
		boolean mustStore = false;
		try
		{
			String notificationConditions = "((idDevice=" + idDevice + ")" + " AND " + "(idZone=" + zoneId + ")" + " AND " + "(leavenotif=1)" + ")";
			String sameDayConditions = "(" + "(overnight=0)" + " AND " + "(days & " + day + " = " + day + ")" + " AND " +  "((("	+ "?"	+ " >= starttime)" + " AND " + "("	+ "?" + " <= endtime) AND alltime=0)" + " OR " + "(alltime=1))" + ")";
			String overNightConditions = "(" + "(overnight=1)" + " AND " + "((("	+ "days & " + day + " = " + day + ")" + " AND " + "("	+ "?" + " >= starttime)) OR "+ "(("	+ "days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ")" + " AND " + "("	+ "?" + " <= endtime))" + "))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions +")";
			
			String command = "select * from sp_selrador_zone_notifications where (" + conditions +")" ;
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			if ( r.next() )
			{
				mustStore = true;
			}
    	    
    	    try{r.close(); p.close(); }catch (Exception e) {}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return true;
		} // TRY END
		return mustStore;
	}

	/**
	 * Same check against the route notification table for arrive notifications.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time)
	{
		boolean mustStore = false;
		try
		{
			String notificationConditions = "((idDevice=" + idDevice + ")" + " AND " + "(idRoute=" + routeId + ")" + " AND " + "(arrivenotif=1)" + ")";
			String sameDayConditions = "(" + "(overnight=0)" + " AND " + "(days & " + day + " = " + day + ")" + " AND " +  "((("	+ "?"	+ " >= starttime)" + " AND " + "("	+ "?" + " <= endtime) AND alltime=0)" + " OR " + "(alltime=1))" + ")";
			String overNightConditions = "(" + "(overnight=1)" + " AND " + "((("	+ "days & " + day + " = " + day + ")" + " AND " + "("	+ "?" + " >= starttime)) OR "+ "(("	+ "days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ")" + " AND " + "("	+ "?" + " <= endtime))" + "))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions +")";
			
			String command = "select * from sp_selrador_route_notifications where (" + conditions +")" ;
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			if ( r.next() )
			{
				mustStore = true;
			}
    	    
    	    try{r.close(); p.close(); }catch (Exception e) {}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return true;
		} // TRY END
		return mustStore;
	}

	/**
	 * Same check against the route notification table for leave notifications. A query failure
	 * also answers true here.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time)
	{
		boolean mustStore = false;
		try
		{
			String notificationConditions = "((idDevice=" + idDevice + ")" + " AND " + "(idRoute=" + routeId + ")" + " AND " + "(leavenotif=1)" + ")";
			String sameDayConditions = "(" + "(overnight=0)" + " AND " + "(days & " + day + " = " + day + ")" + " AND " +  "((("	+ "?"	+ " >= starttime)" + " AND " + "("	+ "?" + " <= endtime) AND alltime=0)" + " OR " + "(alltime=1))" + ")";
			String overNightConditions = "(" + "(overnight=1)" + " AND " + "((("	+ "days & " + day + " = " + day + ")" + " AND " + "("	+ "?" + " >= starttime)) OR "+ "(("	+ "days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ")" + " AND " + "("	+ "?" + " <= endtime))" + "))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions +")";
			
			String command = "select * from sp_selrador_route_notifications where (" + conditions +")" ;
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			if ( r.next() )
			{
				mustStore = true;
			}
    	    
    	    try{r.close(); p.close(); }catch (Exception e) {}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return true;
		} // TRY END
		return mustStore;
	}

	/**
	 * Loads one zone notification together with the name, color and type of its zone. Returns null
	 * when the id is absent, when reading the row fails or when the query fails. A notification
	 * whose zone has no zones row is not returned, because of the inner join.
	 */
	public GV300ZoneNotificationConfig getZoneNotificationDBInfo(int notificationId)
	{
		String comando = "select " +
				"sp_selrador_zone_notifications.idNotification, " +
				"sp_selrador_zone_notifications.idDevice, " +
				"sp_selrador_zone_notifications.idZone, " +
				"sp_selrador_zone_notifications.arrivenotif, " +
				"sp_selrador_zone_notifications.leavenotif, " +
				"sp_selrador_zone_notifications.sendsms, " +
				"sp_selrador_zone_notifications.sendmail, " +
				"sp_selrador_zone_notifications.phoneA, " +
				"sp_selrador_zone_notifications.operatorA, " +
				"sp_selrador_zone_notifications.phoneB, " +
				"sp_selrador_zone_notifications.operatorB, " +
				"sp_selrador_zone_notifications.mailA, " +
				"sp_selrador_zone_notifications.mailB, " +
				"sp_selrador_zone_notifications.days, " +
				"sp_selrador_zone_notifications.overnight, " +
				"sp_selrador_zone_notifications.alltime, " +
				"sp_selrador_zone_notifications.starttime, " +
				"sp_selrador_zone_notifications.endtime, " +
				"zones.name," +
				"zones.color," +
				"zones.isspecial," +
				"zones.type," +
				"sp_selrador_zone_notifications.user_id," +
				"sp_selrador_zone_notifications.notification_status from ";
		comando += " sp_selrador_zone_notifications ";
		comando += " join zones on sp_selrador_zone_notifications.idzone=zones.idzone";
		comando += " where (sp_selrador_zone_notifications.idNotification=?);";
		
		try
		{
			PreparedStatement p;
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r = p.executeQuery();	
			GV300ZoneNotificationConfig notif = null;
			
			if (r.next())
			{
				try
				{
					
					// Column indexes follow the select list exactly, so adding or moving a
					// selected column shifts every index after it.
					int id = r.getInt(1);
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
					int isspecial = r.getInt(21);	
					int zoneType = r.getInt(22);
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);
					
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone (zoneId, zoneName, zoneColor, zoneType);
					// The arguments are passed positionally to the constructor. Their order must
					// match the constructor's parameter order, not the select order.
					notif = new GV300ZoneNotificationConfig(notificationId, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,
									    					mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
					// Resources are closed only on this success path, before the object is
					// returned.
					r.close();
					p.close();
					return notif;
				}
				catch ( Exception e){ }
			}
			 
		} catch (Exception e)
		{
			logger.error("Exception", e);
		}
	
		return null;
	}	
}
