package privevia;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV500MDBMethods {
	
	/**
	 * Must be set before any method is called, since every query uses its connection.
	 */
	GarneTroDataBaseController dataBaseController;
	Logger logger=Logger.getLogger(GV500MDBMethods.class);
	
	
	//Funciones para editar y obtener la configuración del sistema de detección de caídas
	public boolean editCrashDetectionConfig(int idDevice,int enabled){
		// Each edit returns true once the statement runs, even if no row exists for idDevice.
		// false means an exception was logged.
		try{
			String update="update sp_privevia_functions_crash_detection set enabled=? where (idDevice=?)";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}	
		
	//Funciones para editar y obtener la configuración de las alertas de velocidad
	public boolean editSpeedAlertConfig(int idDevice,int enabled,int speed,int speedToShow,String unitsToShow){
		try{
			String update="update sp_privevia_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,speed);
			p.setInt(3,speedToShow);
			p.setString(4, unitsToShow);
			p.setInt(5,idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}	
		
	//Funciones para editar y obtener la configuración del movimiento del dispositivo
	public boolean editDeviceMoveAlarmConfig(int idDevice,int enabled,int on_alarm_action){
		try{
			String update="update sp_privevia_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,on_alarm_action);
			p.setInt(3,idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	//Funciones para editar y obtener la configuración del botón de pánico
	public boolean editDevicePanicButtonConfig(int idDevice){
	return true;
		
	}	
	
	//Funciones para editar y obtener la configuración de arranque y parada
	public boolean editDeviceStartStopConfig(int idDevice,int mode,int longStopEnabled,int longStopTime){
		String update=null;
		try{
			update="update sp_privevia_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,mode);
			p.setInt(2,longStopEnabled);
			p.setInt(3,longStopTime);
			p.setInt(4,idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	//Funciones para intercambiar información con el distanceMeter del dispositivo
	public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance){
		try{
			String update="update sp_privevia_functions_distance_meter set total_distance=? where (idDevice=?)";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,totalDistance);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}
	public boolean editDeviceOdometerLastRead(int idDevice,long lastRead){
		try{
			String update="update sp_privevia_functions_distance_meter set last_read=? where (idDevice=?)";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,lastRead);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}
	
	//Funciones para intercambiar información de la distancia recorrida
	public boolean incrementPartialDistanceMeasurement(int idDevice,long newDistance){
		try{
			String update="update sp_privevia_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,newDistance);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Stamps the PARTIAL alert once, and only when partial_distance has reached alert_distance.
	 * Because of the reach_time_millis=0 guard, later calls leave the first stamp in place. The
	 * method returns true even when no row matched.
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice,long time){
		try{
			//El update solo se realiza cuando se cumplen todas las condiciones:
			//   el idDevice es el contenido en la base de datos
			// 	 el tipo de reporte es el de PARTIAL	
			//   la fecha para la 	cual se alcanzó esta distancia se encuentra en cero
			//   la distancia recorrida parcialmente es mayor o igual a la distancia requerida para que se reporte el mensaje	
			String update="update sp_privevia_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,time);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Same one-time stamp for TOTAL alerts, but the distance compared against alert_distance is
	 * the value passed in, not a stored column. For example, totalDistance=1500 and
	 * alert_distance=1000 stamps the row if reach_time_millis is still 0.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice,long totalDistance,long time){
		try{
			//El update solo se realiza cuando se cumplen todas las condiciones:
			//   el idDevice es el contenido en la base de datos
			// 	 el tipo de reporte es el de TOTAL	
			//   la fecha para la 	cual se alcanzó esta distancia se encuentra en cero
			//   la distancia total recorrida es mayor o igual a la distancia requerida para que se reporte el mensaje	
			String update="update sp_privevia_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,time);
			p.setInt(2,idDevice);
			p.setLong(3,totalDistance);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Marks the mail as sent for one notification. The device id is also required, so a wrong
	 * pairing changes no row.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice,int notificationId){
		try{
			//Marca como enviado el correo de la notificación indicada del dispositivo
			String update="update sp_privevia_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setInt(2,notificationId);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}
	//Funciones para editar y obtener las opciones de envío de eventos genéricos
	public boolean insertDeviceEventNotificationConfig(int idDevice,String type, boolean event1,boolean event2,boolean sendsms,boolean sendmail,
			String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,
			int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,
			String status){
		try{
			// The id is passed as NULL so the database assigns it. store_until is always written
			// as 0.
			String update="insert into sp_privevia_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setString(2,type);
			p.setBoolean(3,event1);
			p.setBoolean(4,event2);
			p.setBoolean(5,sendsms);
			p.setBoolean(6,sendmail);
			p.setString(7,phoneA);
			p.setInt(8,operatorA);
			p.setString(9,phoneB);
			p.setInt(10,operatorB);
			p.setString(11,mailA);
			p.setString(12,mailB);
			p.setInt(13,days);
			p.setBoolean(14, overnight);
			p.setBoolean(15,allTime);
			p.setString(16,startTime);
			p.setString(17,endTime);
			p.setInt(18,userId);
			p.setString(19,status);
			p.setInt(20, 0);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}		
	
	/**
	 * Updates by id alone, so any device's notification can be changed. type, user_id and status
	 * keep their stored values.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId,boolean event1,boolean event2,boolean sendsms,boolean sendmail,
			String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,
			int days,boolean overnight,boolean allTime,String startTime,String endTime){
		try{
			String update="update sp_privevia_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,event1);
			p.setBoolean(2,event2);
			p.setBoolean(3,sendsms);
			p.setBoolean(4,sendmail);
			p.setString(5,phoneA);
			p.setInt(6,operatorA);
			p.setString(7,phoneB);
			p.setInt(8,operatorB);
			p.setString(9,mailA);
			p.setString(10,mailB);
			p.setInt(11,days);
			p.setBoolean(12, overnight);
			p.setBoolean(13,allTime);
			p.setString(14,startTime);
			p.setString(15,endTime);
			p.setInt(16, notificationId);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Both id and iddevice must match, so a notification id under another device deletes nothing.
	 * No error is raised in that case.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId,int notificationId){
		try{
			String update="delete from sp_privevia_device_events_notifications  where (id=? and iddevice=?)";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Rows marked 'wait_to_delete' are hidden here, unlike in getAllDeviceNotificationsConfig. The
	 * Vector is ordered by type.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select * from sp_privevia_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);
			ResultSet r=p.executeQuery();
			GV500MNotificationConfigInfo notif=null;
			// Columns are read by position from select *, so the table's column order must match:
			// 1 id, 3 type through 18 endtime, 19 user_id, 20 notification_status. userId here
			// comes from the argument, not column 19.
			while(r.next()){
				try{
				int id=r.getInt(1);
				String type=r.getString(3);
				int event1=r.getInt(4);
				int event2=r.getInt(5);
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
				String notificationStatus = r.getString(20);
				// operatorB is passed before phoneB, the reverse of the column order. The
				// constructor's parameter order must match this call.
				notif=new GV500MNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,
						operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
				notifications.addElement(notif);
			}catch(Exception e){
				return null;
			}}
		r.close();
		p.close();
		return notifications;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Returns every row for the device, including ones with status 'wait_to_delete'.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId){
		String comando="select * from sp_privevia_device_events_notifications where (iddevice=?);";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r=p.executeQuery();
			GV500MNotificationConfigInfo notif=null;
			while(r.next()){
				try{
				int id=r.getInt(1);
				// The iddevice column is read but its value is not used; deviceId comes from the
				// argument.
				r.getInt(2);
				String type=r.getString(3);
				int event1=r.getInt(4);
				int event2=r.getInt(5);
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
				String notificationStatus = r.getString(20);
				notif=new GV500MNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,
						operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
				notifications.addElement(notif);
			}catch(Exception e){
				return null;
			}}
		r.close();
		p.close();
		return notifications;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Returns the first matching row, or null when none matches or reading fails. The result set
	 * and statement are closed only on the success path.
	 */
	public GV500MNotificationConfigInfo getNotificationConfig(int deviceId,int notificationId){
		String comando="select * from sp_privevia_device_events_notifications where ( id=? and iddevice=?);";
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			ResultSet r=p.executeQuery();
			GV500MNotificationConfigInfo notif=null;
			while(r.next()){
				try{
				int id=r.getInt(1);
				r.getInt(2);
				String type=r.getString(3);
				int event1=r.getInt(4);
				int event2=r.getInt(5);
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
				String notificationStatus = r.getString(20);
				notif=new GV500MNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,
						operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
				r.close();
				p.close();
				return notif;
			}catch(Exception e){
				return null;
			}}
			return null;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Builds the where-clause for mail recipients of one event type at one moment. The idDevice,
	 * day and dayBeforeIfOverNight values are joined straight into the SQL text, while type and
	 * time are bound. The binding order is type, then time four times: two for the same-day window
	 * and two for the overnight window. Any change to the clause order must keep the setString
	 * indexes in step.
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice,String type,int day,int dayBeforeIfOverNight,String time){
		Vector info=new Vector();
		try{
			//condiciones para obtener los mensajes de acuerdo al idDevice y al tipo de mensaje asociado
			String notificationConditions="((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";			
			//condición para obtener únicamente los mensajes que estén configurados para que salga por correo
			String enabledConditions="(sendmail=1)";			
			//condiciones para obtener los mensajes de determinado día sin que sea posible cumplimiento de condiciones para hoy y mañana
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";			
			//condiciones de configuraciones que pueden estar activas el día de hoy ó mañana las 24 horas del día
			String overNightConditions="((overnight=1) AND " +
					"(((days & "+day+" = "+day+") AND (? >= starttime)) OR " +
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";			
			//se unen las comdiciones enteriores par poder saber si el mensaje es válido o no
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			//finalmente se unen todas las condiciones para poder hacer la consulta
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";		
			//Se construye el comando a ser utilizado
			String command="select mailA,mailB,user_id from sp_privevia_device_events_notifications where ("+conditions+")";
				// The logged text still shows the placeholders, not the bound type and time
				// values.
				logger.debug(command);
				PreparedStatement p=dataBaseController.conn.prepareStatement(command);
				p.setString(1,type);
				// Worked example for the bit test: with day=4 and days=5, 5 & 4 = 4, so the row
				// matches that day. With days=3 the result is 0 and the row is skipped. Time
				// comparisons against starttime and endtime are string comparisons, so they order
				// correctly only while every value keeps the same fixed-width format.
				p.setString(2,time);
				// In an overnight row the window starts on the given day and ends on the following
				// one. So a row matches from starttime onward on a day in its days mask, or up to
				// endtime when the previous day (dayBeforeIfOverNight) is in the mask.
				p.setString(3,time);
				p.setString(4,time);
				p.setString(5,time);
				ResultSet r=p.executeQuery();				
				while(r.next()){
					try{
						String mailA=r.getString(1);
						String mailB=r.getString(2);
						int userId=r.getInt(3);					
							Vector addresses=new Vector();
							// Empty or null addresses are dropped. A row whose two mails are both
							// empty still adds an entry with an empty address list.
							if((mailA!=null)&&(!mailA.equals("")))
								addresses.addElement(mailA);
							if((mailB!=null)&&(!mailB.equals("")))
								addresses.addElement(mailB);
							EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
							if(aux!=null)
								info.add(aux);
					}catch (Exception exe) {
							logger.error("Exception",exe);
					}
				}
				// Errors while closing are ignored, so a row list that was read in full is still
				// returned.
				try{
					r.close();
					p.close();
				}catch(Exception e){
				}
		}catch (Exception e){
			// Returns null on a query failure, but an empty Vector when nothing matches. Callers
			// must tell these two apart.
			logger.error("Exception",e);
			return null;
		}
		return info;
	}
	
	
	/**
	 * Same time filter as getMailsToSendDeviceEventNotif, run on the other-events table and keyed
	 * by source and name instead of type. That shifts the time parameters to indexes 3 to 6.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice,String source,String name,int day,int dayBeforeIfOverNight,String time){
		Vector info=new Vector();
		try{
			//condiciones para obtener los mensajes de acuerdo al idDevice, al source y name del mensaje asociado
			String notificationConditions="((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";			
			//condición para obtener únicamente los mensajes que estén configurados para que salga por correo
			String enabledConditions="(sendmail=1)";			
			//condiciones para obtener los mensajes de determinado día sin que sea posible cumplimiento de condiciones para hoy y mañana
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";			
			//condiciones de configuraciones que pueden estar activas el día de hoy ó mañana las 24 horas del día
			String overNightConditions="((overnight=1) AND " +
					"(((days & "+day+" = "+day+") AND (? >= starttime)) OR " +
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";			
			//se unen las comdiciones enteriores par poder saber si el mensaje es válido o no
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			//finalmente se unen todas las condiciones para poder hacer la consulta
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";		
			//Se construye el comando a ser utilizado
			String command="select mailA,mailB,user_id from sp_privevia_device_other_events_notifications where ("+conditions+")";
				logger.debug(command);
				PreparedStatement p=dataBaseController.conn.prepareStatement(command);
				p.setString(1,source);
				p.setString(2,name);
				p.setString(3,time);
				p.setString(4,time);
				p.setString(5,time);
				p.setString(6,time);
				ResultSet r=p.executeQuery();				
				while(r.next()){
					try{
						String mailA=r.getString(1);
						String mailB=r.getString(2);
						int userId=r.getInt(3);					
							Vector addresses=new Vector();
							if((mailA!=null)&&(!mailA.equals("")))
								addresses.addElement(mailA);
							if((mailB!=null)&&(!mailB.equals("")))
								addresses.addElement(mailB);
							EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
							if(aux!=null)
								info.add(aux);
					}catch (Exception exe) {
							logger.error("Exception",exe);
					}
				}
				try{
					r.close();
					p.close();
				}catch(Exception e){
				}
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
		return info;
	}
	
	/**
	 * Same time filter, run on the zone table for leave notifications only (leavenotif=1). Here
	 * there is no bound key, so the four time parameters sit at indexes 1 to 4. The status check
	 * appears twice in the final clause, once as statusCondition and once inside
	 * notificationConditions.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
		Vector info=new Vector();
		try{
			//condiciones para obtener los mensajes de acuerdo al idDevice, a la zona y a la notificación de salida
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";			
			//condición para obtener únicamente los mensajes que estén configurados para que salga por correo
			String enabledConditions="(sendmail=1)";			
			//condiciones para obtener los mensajes de determinado día sin que sea posible cumplimiento de condiciones para hoy y mañana
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";			
			//condiciones de configuraciones que pueden estar activas el día de hoy ó mañana las 24 horas del día
			String overNightConditions="((overnight=1) AND " +
					"(((days & "+day+" = "+day+") AND (? >= starttime)) OR " +
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";			
			//se unen las comdiciones enteriores par poder saber si el mensaje es válido o no
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			//condición de que la notificación debe estar activa
			String statusCondition="(notification_status='active')";
			//finalmente se unen todas las condiciones para poder hacer la consulta
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";		
			//Se construye el comando a ser utilizado
			String command="select mailA,mailB,user_id from sp_privevia_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			ResultSet r=p.executeQuery();				
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);					
						Vector addresses=new Vector();
						if((mailA!=null)&&(!mailA.equals("")))
							addresses.addElement(mailA);
						if((mailB!=null)&&(!mailB.equals("")))
							addresses.addElement(mailB);
						EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
						if(aux!=null)
							info.add(aux);
				}catch (Exception exe) {
						logger.error("Exception",exe);
				}
			}
			try{
				r.close();
				p.close();
			}catch(Exception e){
			}
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
		return info;
	} 
		
	
	
	
};
