package privevia;

import branevio.EmailNotificationInfo;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV500MDBMethods {

	GarneTroDataBaseController dataBaseController;
	
	Logger logger = Logger.getLogger(GV500MDBMethods.class);
	
	
	/**
	 * Obtiene los mails a enviar para una notificación de arribo a Zona
	 * para un device id dado.
	 * @param idDevice
	 * @param zoneId
	 * @param day Día de la semana (ej: domingo=Calendar.SUNDAY) (ver en java.util.Calendar que día está opcionlamente habilitado).
	 * @param dayBeforeIfOverNight Cuando la notificación puede ser nocturna hay que mandar tambien
	 * el día anterior (ej si la configuración tiene días dom y mar y (lunes a partir de las 2:00AM)
	 * ahora puede ser domingo 11PM o lunes 2:00AM, pero si tengo como dato el día 2 para la comprobación el domingo
	 * de 11PM a  00:00 no sería detectado. Para esto paso opcionalmente el día 1 (en este
	 * caso el domingo) y el día de la semana lunes 2:00AM. Si esto es todo el mismo día entonces
	 * paso el valor 0. 
	 * @param time
	 * @return
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight,String time) {

		Vector info=new Vector();

		try {

			//se duplican las comillas simples para que el valor no rompa la consulta
			time="'"+String.valueOf(time).replace("'", "''")+"'";
			
			//condiciones para esta notificación
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			String enabledConditions="(sendmail=1)";
			//condición de horario general
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time + " >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time + " <= endtime))))"; 
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')"; 
			
			
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";

			//verifico en la base de datos
			String command="select mailA,mailB,user_id from sp_privevia_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);

			ResultSet r=p.executeQuery();
			//put the results in a vector

			while(r.next()) {

				EmailNotificationInfo aux;
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);

					Vector addresses=new Vector();
					if ((mailA!=null)&&(!mailA.equals(""))){
						addresses.addElement(mailA);
					}

					if ((mailB!=null)&&(!mailB.equals(""))){
						addresses.addElement(mailB);
					}

					aux=new EmailNotificationInfo(userId, addresses);

					if (aux!=null)
						info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}
			}

			//cierro los recursos
			try{
				r.close();
				p.close();
			}
			catch(Exception e){

			}
			return(info);
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return(null);
		}
	}


	/***
	 * Obtiene los mails a enviar para una notificación de salida de ruta
	 * para un device id dado.
	 * @param idDevice
	 * @param routeId
	 * @param day Día de la semana (ej: domingo=Calendar.SUNDAY) (ver en java.util.Calendar que día está opcionlamente habilitado).
	 * @param dayBeforeIfOverNight Cuando la notificación puede ser nocturna hay que mandar tambien
	 * el día anterior (ej si la configuración tiene días dom y mar y (lunes a partir de las 2:00AM)
	 * ahora puede ser domingo 11PM o lunes 2:00AM, pero si tengo como dato el día 2 para la comprobación el domingo
	 * de 11PM a  00:00 no sería detectado. Para esto paso opcionalmente el día 1 (en este
	 * caso el domingo) y el día de la semana lunes 2:00AM. Si esto es todo el mismo día entonces
	 * paso el valor 0. 
	 * @param time
	 * @return
	 */
	public Vector getMailsToSendLeaveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight,String time) {

		Vector info=new Vector();

		try {
			//se duplican las comillas simples para que el valor no rompa la consulta
			time="'"+String.valueOf(time).replace("'", "''")+"'";
			
			//condiciones para esta notificación
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			//condición de horario general
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time + " >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time + " <= endtime))))"; 
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')"; 
			
			
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";

			//verifico en la base de datos
			String command="select mailA,mailB,user_id from sp_privevia_route_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);

			ResultSet r=p.executeQuery();
			//put the results in a vector

			while(r.next()) {

				EmailNotificationInfo aux;
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);

					Vector addresses=new Vector();
					if ((mailA!=null)&&(!mailA.equals(""))){
						addresses.addElement(mailA);
					}

					if ((mailB!=null)&&(!mailB.equals(""))){
						addresses.addElement(mailB);
					}

					aux=new EmailNotificationInfo(userId, addresses);

					if (aux!=null)
						info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}
			}

			//cierro los recursos
			try{
				r.close();
				p.close();
			}
			catch(Exception e){

			}
			return(info);
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return(null);
		}
	}

	/***
	 * Obtiene los mails a enviar para una notificación de arrribo a ruta. 
	 * para un device id dado.
	 * @param idDevice
	 * @param routeId
	 * @param day Día de la semana (ej: domingo=Calendar.SUNDAY) (ver en java.util.Calendar que día está opcionlamente habilitado).
	 * @param dayBeforeIfOverNight Cuando la notificación puede ser nocturna hay que mandar tambien
	 * el día anterior (ej si la configuración tiene días dom y mar y (lunes a partir de las 2:00AM)
	 * ahora puede ser domingo 11PM o lunes 2:00AM, pero si tengo como dato el día 2 para la comprobación el domingo
	 * de 11PM a  00:00 no sería detectado. Para esto paso opcionalmente el día 1 (en este
	 * caso el domingo) y el día de la semana lunes 2:00AM. Si esto es todo el mismo día entonces
	 * paso el valor 0. 
	 * @param time
	 * @return
	 */
	public Vector getMailsToSendArriveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight,String time) {

		Vector info=new Vector();

		try {
			
			//se duplican las comillas simples para que el valor no rompa la consulta
			time="'"+String.valueOf(time).replace("'", "''")+"'";
			
			//condiciones para esta notificación
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
			String enabledConditions="(sendmail=1)";
			//condición de horario general
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time + " >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time + " <= endtime))))"; 
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')"; 
			
			
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";

			//verifico en la base de datos
			String command="select mailA,mailB,user_id from sp_privevia_route_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);

			ResultSet r=p.executeQuery();
			//put the results in a vector

			while(r.next()) {

				EmailNotificationInfo aux;
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);

					Vector addresses=new Vector();
					if ((mailA!=null)&&(!mailA.equals(""))){
						addresses.addElement(mailA);
					}

					if ((mailB!=null)&&(!mailB.equals(""))){
						addresses.addElement(mailB);
					}

					aux=new EmailNotificationInfo(userId, addresses);

					if (aux!=null)
						info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}
			}

			//cierro los recursos
			try{
				r.close();
				p.close();
			}
			catch(Exception e){

			}
			return(info);
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return(null);
		}
	}

	/**
	 * Check if event must be stored (for charts and eventual use in history). 
	 * @param idDevice
	 * @param zoneId
	 * @param day Día de la semana (ej: domingo=Calendar.SUNDAY) (ver en java.util.Calendar que día está opcionlamente habilitado).
	 * @param dayBeforeIfOverNight Cuando la notificación puede ser nocturna hay que mandar tambien
	 * el día anterior (ej si la configuración tiene días dom y mar y (lunes a partir de las 2:00AM)
	 * ahora puede ser domingo 11PM o lunes 2:00AM, pero si tengo como dato el día 2 para la comprobación el domingo
	 * de 11PM a  00:00 no sería detectado. Para esto paso opcionalmente el día 1 (en este
	 * caso el domingo) y el día de la semana lunes 2:00AM. Si esto es todo el mismo día entonces
	 * paso el valor 0. 
	 * @param time
	 * @return
	 */
	public boolean checkIfMustStoreArriveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight,String time) {

		boolean mustStore=false;

		try {

			//se duplican las comillas simples para que el valor no rompa la consulta
			time="'"+String.valueOf(time).replace("'", "''")+"'";
			
			//condiciones para esta notificación
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			
			//condición de horario general
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time + " >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time + " <= endtime))))"; 
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')"; 
			
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";

			//check on the database
			String command="select * from sp_privevia_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			ResultSet r=p.executeQuery();

			if (r.next()){
				mustStore=true;
			}

			//cierro los recursos
			try{
				r.close();
				p.close();
			}
			catch(Exception e){

			}
			return(mustStore);
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return(true);//en caso de error lo almaceno por las dudas que sea necesario
		}
	}

	/**
	 * Check if event must be stored (for charts and eventual use in history). 
	 * @param idDevice
	 * @param zoneId
	 * @param day Día de la semana (ej: domingo=Calendar.SUNDAY) (ver en java.util.Calendar que día está opcionlamente habilitado).
	 * @param dayBeforeIfOverNight Cuando la notificación puede ser nocturna hay que mandar tambien
	 * el día anterior (ej si la configuración tiene días dom y mar y (lunes a partir de las 2:00AM)
	 * ahora puede ser domingo 11PM o lunes 2:00AM, pero si tengo como dato el día 2 para la comprobación el domingo
	 * de 11PM a  00:00 no sería detectado. Para esto paso opcionalmente el día 1 (en este
	 * caso el domingo) y el día de la semana lunes 2:00AM. Si esto es todo el mismo día entonces
	 * paso el valor 0. 
	 * @param time
	 * @return
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight,String time) {

		boolean mustStore=false;
		try {

			//se duplican las comillas simples para que el valor no rompa la consulta
			time="'"+String.valueOf(time).replace("'", "''")+"'";
			
			//condiciones para esta notificación
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1))";
			
			//condición de horario general
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time + " >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time + " <= endtime))))"; 
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')"; 
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";

			//check in the database
			String command="select * from sp_privevia_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			ResultSet r=p.executeQuery();

			if (r.next()){
				mustStore=true;
			}

			//cierro los recursos
			try{
				r.close();
				p.close();
			}
			catch(Exception e){

			}

			return(mustStore);
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return(true);//en caso de error lo almaceno por las dudas que sea necesario
		}
	}

	/**
	 * Check if event must be stored (for charts and eventual use in history). 
	 * @param idDevice
	 * @param routeId
	 * @param day Día de la semana (ej: domingo=Calendar.SUNDAY) (ver en java.util.Calendar que día está opcionlamente habilitado).
	 * @param dayBeforeIfOverNight Cuando la notificación puede ser nocturna hay que mandar tambien
	 * el día anterior (ej si la configuración tiene días dom y mar y (lunes a partir de las 2:00AM)
	 * ahora puede ser domingo 11PM o lunes 2:00AM, pero si tengo como dato el día 2 para la comprobación el domingo
	 * de 11PM a  00:00 no sería detectado. Para esto paso opcionalmente el día 1 (en este
	 * caso el domingo) y el día de la semana lunes 2:00AM. Si esto es todo el mismo día entonces
	 * paso el valor 0. 
	 * @param time
	 * @return
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight,String time) {

		boolean mustStore=false;

		try {

			//se duplican las comillas simples para que el valor no rompa la consulta
			time="'"+String.valueOf(time).replace("'", "''")+"'";

			//condiciones para esta notificación
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
			
			//condición de horario general
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time + " >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time + " <= endtime))))"; 
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')"; 
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";

			//check on the database
			String command="select * from sp_privevia_route_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			ResultSet r=p.executeQuery();

			if (r.next()){
				mustStore=true;
			}
			
			//cierro los recursos
			try{
				r.close();
				p.close();
			}
			catch(Exception e){

			}
			return(mustStore);
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return(true);//en caso de error lo almaceno por las dudas que sea necesario
		}
	}

	/**
	 * Check if event must be stored (for charts and eventual use in history). 
	 * @param idDevice
	 * @param routeId
	 * @param day Día de la semana (ej: domingo=Calendar.SUNDAY) (ver en java.util.Calendar que día está opcionlamente habilitado).
	 * @param dayBeforeIfOverNight Cuando la notificación puede ser nocturna hay que mandar tambien
	 * el día anterior (ej si la configuración tiene días dom y mar y (lunes a partir de las 2:00AM)
	 * ahora puede ser domingo 11PM o lunes 2:00AM, pero si tengo como dato el día 2 para la comprobación el domingo
	 * de 11PM a  00:00 no sería detectado. Para esto paso opcionalmente el día 1 (en este
	 * caso el domingo) y el día de la semana lunes 2:00AM. Si esto es todo el mismo día entonces
	 * paso el valor 0. 
	 * @param time
	 * @return
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight,String time) {

		boolean mustStore=false;

		try {

			//se duplican las comillas simples para que el valor no rompa la consulta
			time="'"+String.valueOf(time).replace("'", "''")+"'";

			//condiciones para esta notificación
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1))";
			
			//condición de horario general
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time + " >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time + " <= endtime))))"; 
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')"; 
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";

			//check on the database
			String command="select * from sp_privevia_route_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			ResultSet r=p.executeQuery();

			if (r.next()){
				mustStore=true;
			}

			//cierro los recursos
			try{
				r.close();
				p.close();
			}
			catch(Exception e){

			}

			return(mustStore);
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return(true);//en caso de error lo almaceno por las dudas que sea necesario
		}
	}	

	public GV500MZoneNotificationConfig getZoneNotificationDBInfo(int notificationId){

		String comando="select "+
		"sp_privevia_zone_notifications.idNotification, "+
		"sp_privevia_zone_notifications.idDevice, "+
		"sp_privevia_zone_notifications.idZone, "+
		"sp_privevia_zone_notifications.arrivenotif, "+
		"sp_privevia_zone_notifications.leavenotif, "+
		"sp_privevia_zone_notifications.sendsms, "+
		"sp_privevia_zone_notifications.sendmail, "+
		"sp_privevia_zone_notifications.phoneA, "+
		"sp_privevia_zone_notifications.operatorA, "+
		"sp_privevia_zone_notifications.phoneB, "+
		"sp_privevia_zone_notifications.operatorB, "+
		"sp_privevia_zone_notifications.mailA, "+
		"sp_privevia_zone_notifications.mailB, "+
		"sp_privevia_zone_notifications.days, "+
		"sp_privevia_zone_notifications.overnight, "+
		"sp_privevia_zone_notifications.alltime, "+
		"sp_privevia_zone_notifications.starttime, "+
		"sp_privevia_zone_notifications.endtime, "+
		"zones.name,"+
		"zones.color,"+
		"zones.isspecial,"+
		"zones.type,"+
		"sp_privevia_zone_notifications.user_id,"+
		"sp_privevia_zone_notifications.notification_status "+
		"from  sp_privevia_zone_notifications  join zones on sp_privevia_zone_notifications.idzone=zones.idzone where "+
		"(sp_privevia_zone_notifications.idNotification=?);";

		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r=p.executeQuery();
			GV500MZoneNotificationConfig notif=null;
			if(!r.next()){
				return null;
			}
			try{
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
				int allTime = r.getInt(16);
				String startTime=r.getString(17);
				String endTime=r.getString(18);
				String zoneName=r.getString(19);
				String zoneColor=r.getString(20);
				r.getInt(21);
				int zoneType = r.getInt(22);
				int userId = r.getInt(23);
				String notificationStatus = r.getString(24);
				
				GarneTroUserZone zoneBasicInfo= new GarneTroUserZone(zoneId, 
							zoneName, 
							zoneColor, 
							zoneType);

				notif=new GV500MZoneNotificationConfig(notificationId, 
						deviceId, 
						zoneId, 
						arrive, 
						leave, 
						sendsms, 
						sendmail, 
						phoneA, 
						operatorA, 
						operatorB, 
						phoneB, 
						mailA, 
						mailB, 
						days, 
						overnight, 
						allTime, 
						startTime, 
						endTime, 
						zoneBasicInfo,
						userId, 
						notificationStatus);

				//cierro los recursos
				r.close();
				p.close();

				return notif;
			}
			catch(Exception e){

			}

			return null;


		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	public GV500MRouteNotificationConfig getRouteNotificationDBInfo(int notificationId){

		String comando="select "+
		"sp_privevia_route_notifications.idNotification, "+
		"sp_privevia_route_notifications.idDevice, "+
		"sp_privevia_route_notifications.idRoute, "+
		"sp_privevia_route_notifications.arrivenotif, "+
		"sp_privevia_route_notifications.leavenotif, "+
		"sp_privevia_route_notifications.sendsms, "+
		"sp_privevia_route_notifications.sendmail, "+
		"sp_privevia_route_notifications.phoneA, "+
		"sp_privevia_route_notifications.operatorA, "+
		"sp_privevia_route_notifications.phoneB, "+
		"sp_privevia_route_notifications.operatorB, "+
		"sp_privevia_route_notifications.mailA, "+
		"sp_privevia_route_notifications.mailB, "+
		"sp_privevia_route_notifications.days, "+
		"sp_privevia_route_notifications.overnight, "+
		"sp_privevia_route_notifications.alltime, "+
		"sp_privevia_route_notifications.starttime, "+
		"sp_privevia_route_notifications.endtime,"+
		"sp_privevia_route_notifications.user_id,"+
		"sp_privevia_route_notifications.notification_status, "+
		"routes.name,"+
		"routes.color,"+
		"routes.width, " +
		"routes.width_to_show, " +
		"routes.units_to_show "+
		" from  sp_privevia_route_notifications  join routes on sp_privevia_route_notifications.idRoute=routes.route_id where "+
		"(sp_privevia_route_notifications.idNotification=?);";

		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r=p.executeQuery();
			GV500MRouteNotificationConfig notif=null;
			if(!r.next()){
				return null;
			}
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
				int allTime =r.getInt(16);
				String startTime=r.getString(17);
				String endTime=r.getString(18);
				int userId=r.getInt(19);
				String notificationStatus = r.getString(20);
				String routeName=r.getString(21);
				String routeColor=r.getString(22);
				int routeWidth=r.getInt(23);

				float widthToShow=r.getFloat(24);
				String unitsToShow=r.getString(25);

				GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, 
						userId,	
						routeName, 
						routeColor, 
						routeWidth,
						widthToShow,
						unitsToShow);

				notif=new GV500MRouteNotificationConfig(notificationId, 
						deviceId, 
						routeId, 
						arrive, 
						leave, 
						sendsms, 
						sendmail, 
						phoneA, 
						operatorA, 
						operatorB, 
						phoneB, 
						mailA, 
						mailB, 
						days, 
						overnight, 
						allTime,
						startTime, 
						endTime, 
						routeBasicInfo,
						userId, 
						notificationStatus);

				//cierro los recursos
				r.close();
				p.close();

				return notif;
			}
			catch(Exception e){

			}

			return null;


		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}







	public boolean editZoneEventNotificationConfig(int notificationId, 
			boolean arrive,
			boolean leave, 
			boolean sendSms, 
			boolean sendMail, 
			String phoneA, 
			int operatorA, 
			String phoneB, 
			int operatorB, 
			String mailA, 
			String mailB,
			int days, 
			boolean overnight, 
			boolean allTime,
			String startTime, 
			String endTime){

		try{


			String update="update sp_privevia_zone_notifications "+
			"set arrivenotif=?, leavenotif=?, "+
			"sendsms=?, sendmail=?, "+
			"phoneA=?, operatorA=?, phoneB=?, operatorB=?, "+
			"mailA=?, mailB=?, days=?, overnight=?, alltime=?, "+
			"starttime=?, endtime=? "+ 
			" where (idnotification=?)";

			logger.debug(update);

			PreparedStatement p= dataBaseController.conn.prepareStatement(update);

			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);

			p.setBoolean(3, sendSms);
			p.setBoolean(4, sendMail);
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
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}


	
	//marca la configuración de la notificación en el dispositivo como pendiente de envío
	public boolean putNeedZoneNotifConfig(int zoneId, int deviceId){

		PreparedStatement s=null;
		try

		{

			String comando="update sp_privevia_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.executeUpdate();


			try{
				s.close();
			}
			catch(Exception es){

			}
			return(true);
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return(false);
		}

	}

	//marca la configuración de la notificación en el dispositivo como pendiente de envío
	public boolean putNeedRouteNotifConfig(int routeId, int deviceId){

		PreparedStatement s=null;
		try

		{

			String comando="update sp_privevia_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.executeUpdate();

			try{
				s.close();
			}
			catch(Exception es){

			}
			return(true);
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return(false);
		}

	}

}
