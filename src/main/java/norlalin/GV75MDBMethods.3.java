package norlalin;

import branevio.EmailNotificationInfo;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database queries and updates for GV75M zone and route event notifications. Every method goes
 * through dataBaseController.conn, so dataBaseController must be set before any method is called.
 */
public class GV75MDBMethods 
{
	GarneTroDataBaseController dataBaseController;
	Logger logger= Logger.getLogger (GV75MDBMethods.class);

	/**Devuelve un vector con todos los emails que  se deben notificar para un evento de llegada a una zona.
	 *  Se encontraran todas las entradas en la base de datos con mails que coincidan con los argumentos y la
	 *   hora actual (si cae dentro del rango definido en la configuracion de notificación). El vector es de 
	 *   objeto EmailNotificationInfo.
	 * */
	public Vector getMailsToSendArriveZoneNotif (int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info= new Vector(); 
		
		try
		{
			
			String notificationConditions= "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
				
			String enabledConditions= "(sendmail=1)";
			
			// "days & day = day" holds when every bit set in day is also set in days. For example,
			// days=5 (binary 101) and day=4 gives 5&4=4, which matches, while day=2 gives 0 and
			// does not. If day is 0, every row passes this test.
			String sameDayConditions= "((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				
			// An overnight window spans midnight. With starttime "22:00" and endtime "06:00",
			// "23:00" matches if today's bit is set in days. "05:00" matches only if the bit of
			// dayBeforeIfOverNight is set, because that part of the window belongs to the previous
			// day's schedule.
			String overNightConditions= "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR " +
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				
			// A row matches when it is either a same-day window or an overnight window, chosen by
			// its overnight flag. No row can satisfy both.
			String timeConditions= "(" + sameDayConditions + " OR " + overNightConditions +")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions= "("+statusCondition+" AND "+notificationConditions+" AND " +
					enabledConditions+" AND "+timeConditions+")";
			
			String command= 
				"select mailA,mailB,user_id from sp_norlalin_zone_notifications where ("+conditions+")";
			
			PreparedStatement p= dataBaseController.conn.prepareStatement(command);
			// All four placeholders receive the same time, so their order does not matter, but the
			// count must stay at four. Two come from sameDayConditions and two from
			// overNightConditions. Adding or removing a "?" in either fragment means changing this
			// loop's bound.
			for (int i= 1; i <= 4; i++)
				p.setString(i, time);
			
		    ResultSet r = p.executeQuery(); 
		    
		    while (r.next()) 
		    {
		    	try
		    	{
			    	String mailA= r.getString(1);
			    	String mailB= r.getString(2);  
			    	int userId= r.getInt(3);    	    	
			    	// The list can end up empty when both mailA and mailB are null or empty. The
			    	// entry is still added with an empty list.
			    	Vector addresses= new Vector();
			    	
			    	if ((mailA!= null)&&(!mailA.equals("")))
			    		addresses.addElement(mailA);	    	
			    	if ((mailB!= null)&&(!mailB.equals("")))
			    		addresses.addElement(mailB);	
			    	
			    	EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
		    	
				    if (aux!=null)
				    	info.add(aux);
		    	}
		    	catch (Exception exe)
		    	{
		    		logger.error("Exception", exe);
		    	}
		    }
		    try
			{
				r.close();
				p.close();
			}
			catch (Exception e){}
			return info;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**Devuelve un vector con todos los emails que  se deben notificar para un evento de salida de ruta.
	 *  Se encontraran todas las entradas en la base de datos con mails que coincidan con los argumentos y la
	 *   hora actual (si cae dentro del rango definido en la configuracion de notificación). El vector es de 
	 *   objeto EmailNotificationInfo.
	 * */
	public Vector getMailsToSendLeaveRouteNotif (int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info= new Vector(); 
		
		try
		{
			
			String notificationConditions= "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1) AND (notification_status = 'active'))";
				
			String enabledConditions= "(sendmail=1)";
			
			String sameDayConditions= "((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				
			String overNightConditions= "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR " +
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				
			String timeConditions= "(" + sameDayConditions + " OR " + overNightConditions +")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions= "("+statusCondition+" AND "+notificationConditions+" AND " +
					enabledConditions+" AND "+timeConditions+")";
			
			String command= 
				"select mailA,mailB,user_id from sp_norlalin_route_notifications where ("+conditions+")";
			
			PreparedStatement p= dataBaseController.conn.prepareStatement(command);
			for (int i= 1; i <= 4; i++)
				p.setString(i, time);
			
		    ResultSet r = p.executeQuery(); 
		    
		    while (r.next()) 
		    {
		    	try
		    	{
			    	String mailA= r.getString(1);
			    	String mailB= r.getString(2);  
			    	int userId= r.getInt(3);    	    	
			    	Vector addresses= new Vector();
			    	
			    	if ((mailA!= null)&&(!mailA.equals("")))
			    		addresses.addElement(mailA);	    	
			    	if ((mailB!= null)&&(!mailB.equals("")))
			    		addresses.addElement(mailB);	
			    	
			    	EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
		    	
				    if (aux!=null)
				    	info.add(aux);
		    	}
		    	catch (Exception exe)
		    	{
		    		logger.error("Exception", exe);
		    	}
		    }
		    try
			{
				r.close();
				p.close();
			}
			catch (Exception e){}
			return info;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**Devuelve un vector con todos los emails que  se deben notificar para un evento de llegada a una ruta.
	 *  Se encontraran todas las entradas en la base de datos con mails que coincidan con los argumentos y la
	 *   hora actual (si cae dentro del rango definido en la configuracion de notificación). El vector es de 
	 *   objeto EmailNotificationInfo.
	 * */
	public Vector getMailsToSendArriveRouteNotif (int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info= new Vector(); 
		
		try
		{
			
			String notificationConditions= "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
				
			String enabledConditions= "(sendmail=1)";
			
			String sameDayConditions= "((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				
			String overNightConditions= "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR " +
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				
			String timeConditions= "(" + sameDayConditions + " OR " + overNightConditions +")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions= "("+statusCondition+" AND "+notificationConditions+" AND " +
					enabledConditions+" AND "+timeConditions+")";
			
			String command= 
				"select mailA,mailB,user_id from sp_norlalin_route_notifications where ("+conditions+")";
			
			PreparedStatement p= dataBaseController.conn.prepareStatement(command);
			for (int i= 1; i <= 4; i++)
				p.setString(i, time);
			
		    ResultSet r = p.executeQuery(); 
		    
		    while (r.next()) 
		    {
		    	try
		    	{
			    	String mailA= r.getString(1);
			    	String mailB= r.getString(2);  
			    	int userId= r.getInt(3);    	    	
			    	Vector addresses= new Vector();
			    	
			    	if ((mailA!= null)&&(!mailA.equals("")))
			    		addresses.addElement(mailA);	    	
			    	if ((mailB!= null)&&(!mailB.equals("")))
			    		addresses.addElement(mailB);	
			    	
			    	EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
		    	
				    if (aux!=null)
				    	info.add(aux);
		    	}
		    	catch (Exception exe)
		    	{
		    		logger.error("Exception", exe);
		    	}
		    }
		    try
			{
				r.close();
				p.close();
			}
			catch (Exception e){}
			return info;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**Devuelve true si hay entradas activas que coincidan con la fecha y tiempo actuales
	 * de evento de llegada a zona, de otra forma devuelve false. Si ocurre un error devuelve true.*/
	public boolean checkIfMustStoreArriveZoneEvent (int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time)
	{
		
		boolean mustStore=false;
		
		try
		{
				
			String notificationConditions= "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
				
			String sameDayConditions= "((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				
			String overNightConditions= "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR " +
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				
			String timeConditions= "(" + sameDayConditions + " OR " + overNightConditions +")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions= "("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			
			String command= 
				"select * from sp_norlalin_zone_notifications where ("+conditions+")";
			
			PreparedStatement p= dataBaseController.conn.prepareStatement(command);
			for (int i= 1; i <= 4; i++)
				p.setString(i, time);
			
		    ResultSet r = p.executeQuery(); 
		    
		    // Only the existence of at least one matching row matters, so only the first row is
		    // read.
		    if (r.next()) 
		    {
		    	mustStore=true;
		    }
		    try
			{
				r.close();
				p.close();
			}
			catch (Exception e){}
			return mustStore;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return true;
		}
		
	}
	
	/**Devuelve true si hay entradas activas que coincidan con la fecha y tiempo actuales
	 * de evento de salida de zona, de otra forma devuelve false. Si ocurre un error devuelve true.*/
	public boolean checkIfMustStoreLeaveZoneEvent (int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time)
	{
		
		boolean mustStore=false;
		
		try
		{
				
			String notificationConditions= "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1))";
				
			String sameDayConditions= "((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				
			String overNightConditions= "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR " +
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				
			String timeConditions= "(" + sameDayConditions + " OR " + overNightConditions +")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions= "("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			
			String command= 
				"select * from sp_norlalin_zone_notifications where ("+conditions+")";
			
			PreparedStatement p= dataBaseController.conn.prepareStatement(command);
			for (int i= 1; i <= 4; i++)
				p.setString(i, time);
			
		    ResultSet r = p.executeQuery(); 
		    
		    if (r.next()) 
		    {
		    	mustStore=true;
		    }
		    try
			{
				r.close();
				p.close();
			}
			catch (Exception e){}
			return mustStore;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return true;
		}
		
	}
	
	/**Devuelve true si hay entradas activas que coincidan con la fecha y tiempo actuales
	 * de evento de llegada a ruta, de otra forma devuelve false. Si ocurre un error devuelve true.*/
	public boolean checkIfMustStoreArriveRouteEvent (int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time)
	{
		
		boolean mustStore=false;
		
		try
		{
				
			String notificationConditions= "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
				
			String sameDayConditions= "((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				
			String overNightConditions= "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR " +
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				
			String timeConditions= "(" + sameDayConditions + " OR " + overNightConditions +")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions= "("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			
			String command= 
				"select * from sp_norlalin_route_notifications where ("+conditions+")";
			
			PreparedStatement p= dataBaseController.conn.prepareStatement(command);
			for (int i= 1; i <= 4; i++)
				p.setString(i, time);
			
		    ResultSet r = p.executeQuery(); 
		    
		    if (r.next()) 
		    {
		    	mustStore=true;
		    }
		    try
			{
				r.close();
				p.close();
			}
			catch (Exception e){}
			return mustStore;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return true;
		}
		
	}
	
	
	/**Devuelve true si hay entradas activas que coincidan con la fecha y tiempo actuales
	 * de evento de salida de ruta, de otra forma devuelve false. Si ocurre un error devuelve true.*/
	public boolean checkIfMustStoreLeaveRouteEvent (int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time)
	{
		
		boolean mustStore=false;
		
		try
		{
				
			String notificationConditions= "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1))";
				
			String sameDayConditions= "((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				
			String overNightConditions= "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR " +
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				
			String timeConditions= "(" + sameDayConditions + " OR " + overNightConditions +")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions= "("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			
			String command= 
				"select * from sp_norlalin_route_notifications where ("+conditions+")";
			
			PreparedStatement p= dataBaseController.conn.prepareStatement(command);
			for (int i= 1; i <= 4; i++)
				p.setString(i, time);
			
		    ResultSet r = p.executeQuery(); 
		    
		    if (r.next()) 
		    {
		    	mustStore=true;
		    }
		    try
			{
				r.close();
				p.close();
			}
			catch (Exception e){}
			return mustStore;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return true;
		}
		
	}

	/**Retorna la configuración de llegada/salida a zona almacenada para la notificación especificada.
	 * La configuración se devuelve en forma de objeto GV75MZoneNotificationConfig
	 *  */
	public GV75MZoneNotificationConfig getZoneNotificationDBInfo(int notificationId)
	{ 
		// The getInt/getString indexes below depend on the order of the columns in this select.
		// Inserting or reordering a column shifts every later index.
		String comando= "select sp_norlalin_zone_notifications.idNotification, " +
				"sp_norlalin_zone_notifications.idDevice, sp_norlalin_zone_notifications.idZone, " +
				"sp_norlalin_zone_notifications.arrivenotif, sp_norlalin_zone_notifications.leavenotif," +
				" sp_norlalin_zone_notifications.sendsms, sp_norlalin_zone_notifications.sendmail, sp_norlalin_zone_notifications.phoneA, " +
				"sp_norlalin_zone_notifications.operatorA," +
				" sp_norlalin_zone_notifications.phoneB, sp_norlalin_zone_notifications.operatorB, " +
				"sp_norlalin_zone_notifications.mailA, sp_norlalin_zone_notifications.mailB, " +
				"sp_norlalin_zone_notifications.days, sp_norlalin_zone_notifications.overnight," +
				" sp_norlalin_zone_notifications.alltime, sp_norlalin_zone_notifications.starttime," +
				" sp_norlalin_zone_notifications.endtime, zones.name,zones.color,zones.isspecial," +
				"zones.type,sp_norlalin_zone_notifications.user_id,sp_norlalin_zone_notifications.notification_status" +
				" from " +
				" sp_norlalin_zone_notifications  join zones on sp_norlalin_zone_notifications.idzone=zones.idzone" +
				" where (sp_norlalin_zone_notifications.idNotification=?);";
		
		PreparedStatement p;
		try 
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r= p.executeQuery();
			
			GV75MZoneNotificationConfig notif=null;
			
			if (r.next())
			{
				try
				{
					r.getInt(1);
					int idDevice=r.getInt(2);
					int idZone=r.getInt(3);
					int arrivenotif=r.getInt(4);
					int leavenotif=r.getInt(5);
					int sendsms=r.getInt(6);
					int sendmail=r.getInt(7);
					String phoneA=r.getString(8);
					int operatorA= r.getInt(9);
					String phoneB= r.getString(10);
					int operatorB= r.getInt(11);
					String mailA= r.getString(12);
					String mailB= r.getString(13);
					int days= r.getInt(14);
					int overnight=r.getInt(15);
					int alltime=r.getInt(16);
					String starttime= r.getString(17);
					String endtime=r.getString(18);
					String zoneName= r.getString(19);
					String zoneColor= r.getString(20);
					r.getInt(21);
					int zoneType= r.getInt(22);
					int userId= r.getInt(23);
					String notificationStatus= r.getString(24);
					
					GarneTroUserZone zoneBasicInfo= new GarneTroUserZone(idZone,zoneName,zoneColor,zoneType);
					notif=new GV75MZoneNotificationConfig(notificationId,idDevice,idZone,arrivenotif,leavenotif,sendsms,
							sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,
							alltime,starttime,endtime,zoneBasicInfo,userId,notificationStatus);
				
					r.close();
					p.close();
					
					return notif;
				}
				catch (Exception e)
				{
					return null;
				}
				
			}
			
		} 
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
		return null;
	}
	
	/**Retorna la configuración de llegada/salida a ruta almacenada para la notificación especificada.
	 * La configuración se devuelve en forma de objeto GV75MRouteNotificationConfig
	 *  */
	public GV75MRouteNotificationConfig getRouteNotificationDBInfo(int notificationId)
	{ 
		// Here user_id and notification_status come before the route columns, so their indexes (19
		// and 20) differ from those used for the zone query.
		String comando= "select sp_norlalin_route_notifications.idNotification, sp_norlalin_route_notifications.idDevice, sp_norlalin_route_notifications.idRoute, sp_norlalin_route_notifications.arrivenotif, sp_norlalin_route_notifications.leavenotif, sp_norlalin_route_notifications.sendsms, sp_norlalin_route_notifications.sendmail, sp_norlalin_route_notifications.phoneA, sp_norlalin_route_notifications.operatorA, sp_norlalin_route_notifications.phoneB, sp_norlalin_route_notifications.operatorB, sp_norlalin_route_notifications.mailA, sp_norlalin_route_notifications.mailB, sp_norlalin_route_notifications.days, sp_norlalin_route_notifications.overnight, sp_norlalin_route_notifications.alltime, sp_norlalin_route_notifications.starttime, sp_norlalin_route_notifications.endtime,sp_norlalin_route_notifications.user_id,sp_norlalin_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show " +
					" from " +
					" sp_norlalin_route_notifications  join routes on sp_norlalin_route_notifications.idRoute=routes.route_id" +
					" where (sp_norlalin_route_notifications.idNotification=?);";
		
		PreparedStatement p;
		try 
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r= p.executeQuery();
			
			GV75MRouteNotificationConfig notif=null;
			
			if (r.next())
			{
				try
				{
					r.getInt(1);
					int idDevice=r.getInt(2);
					int idRoute=r.getInt(3);
					int arrivenotif=r.getInt(4);
					int leavenotif=r.getInt(5);
					int sendsms=r.getInt(6);
					int sendmail=r.getInt(7);
					String phoneA=r.getString(8);
					int operatorA= r.getInt(9);
					String phoneB= r.getString(10);
					int operatorB= r.getInt(11);
					String mailA= r.getString(12);
					String mailB= r.getString(13);
					int days= r.getInt(14);
					int overnight=r.getInt(15);
					int alltime=r.getInt(16);
					String starttime= r.getString(17);
					String endtime=r.getString(18);
					int userId= r.getInt(19);
					String notificationStatus= r.getString(20);
					String routeName= r.getString(21);
					String routeColor= r.getString(22);
					int width= r.getInt(23);
					// width is read as an int and width_to_show as a float, as GarneTroUserRoute
					// takes them.
					float widthToShow= r.getFloat(24);
					String unitsToShow= r.getString(25); 
					
					GarneTroUserRoute routeBasicInfo= new GarneTroUserRoute(idRoute,userId,routeName,routeColor,width,widthToShow,unitsToShow);
					notif=new GV75MRouteNotificationConfig(notificationId,idDevice,idRoute,arrivenotif,leavenotif,sendsms,
							sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,
							alltime,starttime,endtime,routeBasicInfo,userId,notificationStatus);
					r.close();
					p.close();
					
					return notif;
				}
				catch (Exception e)
				{
					return null;
				}
				
			}
			
		} 
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
		return null;
	}
	
	/**
	 * Overwrites the delivery and schedule fields of one zone notification. idDevice, idZone,
	 * user_id and notification_status are left unchanged. Returns true even when no row has this
	 * notificationId, because the update count is not checked. It returns false only if an
	 * exception is thrown.
	 */
	public boolean editZoneEventNotificationConfig(int notificationId, boolean arrivenotif, boolean leavenotif,
			boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB,
			 int days, boolean overnight, boolean alltime, String starttime,String endtime)
	{
		try 
		{
			// The placeholder numbers set below must follow the order of the columns here, with
			// idnotification last at 16.
			String update= "update sp_norlalin_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, " +
					"sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?," +
					" alltime=?, starttime=?, endtime=? " +
					" where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			// The boolean flags are written with setBoolean. The filters elsewhere in this class
			// compare the same columns with 1 and 0.
			p.setBoolean(1, arrivenotif);
			p.setBoolean(2, leavenotif);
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
			p.setBoolean(13, alltime);
			p.setString(14, starttime);
			p.setString(15, endtime);
			p.setInt(16, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return false;
		}
	}

	/**Marca en la base de datos la configuración de notificaciones de eventos a zona
	 * como pendiente de enviar al dispositivo especificado.
	 * */
	public boolean putNeedZoneNotifConfig (int idZone, int idDevice)
	{
		
		PreparedStatement s = null;
		
		try 
		{
		
			// This table keys on zoneid/deviceid, while the route table below uses
			// route_id/device_id.
			String comando="update sp_norlalin_zone_notifications_in_device set status=0,sendtime=0,receivetime=0," +
					"idlasttransaction=0 where (zoneid=? and deviceid=?);";
			
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idZone);
			s.setInt(2, idDevice);
			s.executeUpdate();
			
			try
			{
				s.close();
			}
			catch (Exception e){}
			
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return false;
		}
		return true;
	}
	
	/**Marca en la base de datos la configuración de notificaciones de eventos a ruta
	 * como pendiente de enviar al dispositivo especificado.
	 * */
	public boolean putNeedRouteNotifConfig (int idRoute, int idDevice)
	{
		
		PreparedStatement s = null;
		
		try 
		{
		
			String comando="update sp_norlalin_route_notifications_in_device set status=0,sendtime=0,receivetime=0," +
					"idlasttransaction=0 where (route_id=? and device_id=?);";
			
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idRoute);
			s.setInt(2, idDevice);
			s.executeUpdate();
			
			try
			{
				s.close();
			}
			catch (Exception e){}
			
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return false;
		}
		return true;
	}
	
	
	
}
