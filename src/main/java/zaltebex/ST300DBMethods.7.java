package zaltebex;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Runs the ST300 database queries on the shared connection dataBaseController.conn. The field must
 * be set before any method is called. Every method catches its own errors and reports them as null
 * or false instead of throwing.
 */
public class ST300DBMethods {
	GarneTroDataBaseController dataBaseController;
	Logger logger=Logger.getLogger(ST300DBMethods.class);
	
	
	
	/**
	 * Returns the services enabled for the device, joined with their names and descriptions. A row
	 * that fails to read is skipped without logging, an empty Vector means no services, and null
	 * means the query failed.
	 */
	public Vector getAllowedServices(int deviceId){
		  ResultSet r=null;
		  PreparedStatement s=null;
		  Vector allowedServices=new Vector();
		  try{
			String comando="select sp_zaltebex_services_allowed.service_id,sp_zaltebex_services.name,sp_zaltebex_services.description from sp_zaltebex_services_allowed  join sp_zaltebex_services  on sp_zaltebex_services_allowed.service_id=sp_zaltebex_services.id where (sp_zaltebex_services_allowed.device_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,deviceId);
			r=s.executeQuery();
			while(r.next()) {
								  try {
						
									int id=r.getInt(1);
									String name=r.getString(2);
									String description=r.getString(3);
									ST300Service service =new ST300Service(id,name,description);
									allowedServices.add(service);
								  } catch (Exception e){}
			}
			r.close();
			s.close();
			return allowedServices ;
		  } catch (Exception e) {
					logger.error("Exception", e);
					// r or s may still be null here, and the catch absorbs the resulting
					// exception.
					try{r.close();s.close();} catch(Exception ex){}
					return null;
		  }
	}
	
	/**
	 * Returns the key generated for the new log_history row, or null if the insert fails or the
	 * driver returns no key. The value -1 is used only as the marker for "no key".
	 */
	public Integer insertLogHistory(int userId,long timeMillis,String timeText,String ip ){
		try {
					String update="insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
					logger.debug(update);
					PreparedStatement p=dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
					int generatedId=-1;
					p.setInt(1,userId);
					p.setLong(2,timeMillis);
					p.setString(3,timeText);
					p.setString(4,ip);
					p.executeUpdate();
					ResultSet rs = p.getGeneratedKeys();
					if (rs.next())
							{
							    generatedId= rs.getInt(1);
							}
					rs.close();
					p.close();
					if (generatedId==-1)
						return null;
					else 
						return new Integer(generatedId);
					
		} catch (Exception e) {
					logger.error("Exception", e);
					
					return null;
		}
	}
	
	

	/**
	 * Returns true once the insert runs without an exception and false on any error, which is
	 * logged.
	 */
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice,String source,String name,boolean sendsms,boolean sendmail,String phoneA,int operatorA,
			String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean alltime,String starttime,String endtime,int userId,String status){
		try {
					// The id is passed as NULL so the database assigns it. store_until is bound to
					// 0 as the nineteenth parameter, which means 19 placeholders follow the NULL.
					String update="insert into sp_zaltebex_device_other_events_notifications (id, iddevice, source, name," +
																				"sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days," +
																				" overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " +
									 									 "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					logger.debug(update);
					PreparedStatement p=dataBaseController.conn.prepareStatement(update);
					p.setInt(1,idDevice);
					p.setString(2,source);
					p.setString(3,name);
					p.setBoolean(4,sendsms);
					p.setBoolean(5,sendmail);
					p.setString(6,phoneA);
					p.setInt(7,operatorA);
					p.setString(8,phoneB);
					p.setInt(9,operatorB);
					p.setString(10,mailA);
					p.setString(11,mailB);
					p.setInt(12,days);
					p.setBoolean(13,overnight);
					p.setBoolean(14,alltime);
					p.setString(15,starttime);
					p.setString(16,endtime);
					p.setInt(17,userId);
					p.setString(18,status);
					// The last placeholder is store_until, which is always inserted as 0.
					p.setInt(19,0);
					p.executeUpdate();
					p.close();
					
					return true;
		} catch (Exception e) {
					logger.error("Exception", e);
					return false;
		}
	}
	
	
	
	
	/**
	 * The update is keyed only on id, so it does not check which device owns the row. Source,
	 * name, user and status are left unchanged.
	 */
	public boolean editDeviceOTHEREventNotificationConfig(int notificationId,boolean sendsms,boolean sendmail,String phoneA,int operatorA,
			String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean alltime,String starttime,String endtime){
		try {
					String update="update sp_zaltebex_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?," +
															" operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?," +
															" overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
					logger.debug(update);
					PreparedStatement p=dataBaseController.conn.prepareStatement(update);
					p.setBoolean(1,sendsms);
					p.setBoolean(2,sendmail);
					p.setString(3,phoneA);
					p.setInt(4,operatorA);
					p.setString(5,phoneB);
					p.setInt(6,operatorB);
					p.setString(7,mailA);
					p.setString(8,mailB);
					p.setInt(9,days);
					p.setBoolean(10,overnight);
					p.setBoolean(11,alltime);
					p.setString(12,starttime);
					p.setString(13,endtime);
					p.setInt(14,notificationId);
					p.executeUpdate();
					p.close();
					return true;
		} catch (Exception e) {
					logger.error("Exception", e);
					return false;
		}
	}
	
	/**
	 * The delete requires both the id and the device to match. If no row matches, the method still
	 * returns true.
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId,int notificationId){
		try {
					String update="delete from sp_zaltebex_device_other_events_notifications  where (id=? and iddevice=?)";
					logger.debug(update);
					PreparedStatement p=dataBaseController.conn.prepareStatement(update);
					p.setInt(1,notificationId);
					p.setInt(2, deviceId);
					p.executeUpdate();
					p.close();
					return true;
		} catch (Exception e) {
					logger.error("Exception", e);
					return false;
		}
	}
	
	
	
	
	
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId,int userId) {
		  // Rows marked 'wait_to_delete' are hidden from the user's view, but
		  // getAllDeviceOTHERNotificationsConfig and getOTHERNotificationConfig still return them.
		  String comando="select * from sp_zaltebex_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		  Vector notifications=new Vector();
		  try{
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,deviceId);
				p.setInt(2,userId);
				ResultSet r=p.executeQuery();
				ST300OtherEventsNotificationInfo notif=null;
				while(r.next()) {
						try {
							int id=r.getInt(1);
							//iddevique r.getInt(2) se ignora pues en esta llamada se conoce el id del device
							String source=r.getString(3);
							String name=r.getString(4);
							int sendsms=r.getInt(5);
							int sendmail=r.getInt(6);
							String phoneA=r.getString(7);
							int operatorA=r.getInt(8);
							String phoneB=r.getString(9);
							int operatorB=r.getInt(10);
							String mailA=r.getString(11);
							String mailB=r.getString(12);
							int days=r.getInt(13);
							int overnight=r.getInt(14);
							int alltime=r.getInt(15);
							String starttime=r.getString(16);
							String endtime=r.getString(17);
							//user_id en la posicion 18 se ignora pues no es imp conocerlo
							String notificationStatus=r.getString(19);
							// This call passes name before source, while the other readers of this
							// table pass source before name. Columns 3 and 4 are read as source
							// and name here, the same as in getOTHERNotificationConfig.
							notif=new ST300OtherEventsNotificationInfo(id,deviceId,name,source,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,alltime,starttime,endtime,userId,notificationStatus);
							notifications.addElement(notif);
							} catch (Exception e){
								  return null;
						}
				}		
				r.close();
				p.close();
				return notifications;
					 
		  } catch (Exception e) {
						logger.error("Exception", e);
						return  null;
		  }
	}
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId,int userId,String source) {
		  String comando="select * from sp_zaltebex_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		  Vector notifications=new Vector();
		  try{
			    PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,deviceId);
				p.setString(2,source);
				p.setInt(3,userId);
				ResultSet r=p.executeQuery();
				ST300OtherEventsNotificationInfo notif=null;
				while(r.next()) {
						  try {
							int id=r.getInt(1);
							//iddevique r.getInt(2) se ignora pues en esta llamada se conoce el id del device
							//source  r.getString(3) por ya tener id de source y device no se incluye
							String name=r.getString(4);
							int sendsms=r.getInt(5);
							int sendmail=r.getInt(6);
							String phoneA=r.getString(7);
							int operatorA=r.getInt(8);
							String phoneB=r.getString(9);
							int operatorB=r.getInt(10);
							String mailA=r.getString(11);
							String mailB=r.getString(12);
							int days=r.getInt(13);
							int overnight=r.getInt(14);
							int alltime=r.getInt(15);
							String starttime=r.getString(16);
							String endtime=r.getString(17);
							//user_id en la posicion 18 se ignora pues no es imp conocerlo
							String notificationStatus=r.getString(19);
							notif=new ST300OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,alltime,starttime,endtime,userId,notificationStatus);
							notifications.addElement(notif);
							
						  } catch (Exception e) {
								  return null;
						  }
				}		
					 
				r.close();
				p.close();
				return notifications;
		  } catch (Exception e) {
					logger.error("Exception", e);
					return  null;
		  }
	}
	
	
	
	/**
	 * Returns every notification row for the device, whatever its status or user. The owning user
	 * is read from column 18.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId) {
		  String comando="select * from sp_zaltebex_device_other_events_notifications where (iddevice=?);";
		  Vector notifications=new Vector();
		  try{
			    PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,deviceId);
				ResultSet r=p.executeQuery();
				ST300OtherEventsNotificationInfo notif=null;
				while(r.next()) {
						  try {
							int id=r.getInt(1);
							//iddevique r.getInt(2) se lee pero no se usa pues en esta llamada se conoce el id del device
							r.getInt(2);
							// Column 3 is read into name and column 4 into source here, which is
							// the reverse of the other readers of this table.
							String name=r.getString(3);
							String source=r.getString(4);
							int sendsms=r.getInt(5);
							int sendmail=r.getInt(6);
							String phoneA=r.getString(7);
							int operatorA=r.getInt(8);
							String phoneB=r.getString(9);
							int operatorB=r.getInt(10);
							String mailA=r.getString(11);
							String mailB=r.getString(12);
							int days=r.getInt(13);
							int overnight=r.getInt(14);
							int alltime=r.getInt(15);
							String starttime=r.getString(16);
							String endtime=r.getString(17);
							int userId=r.getInt(18);
							String notificationStatus=r.getString(19);
							notif=new ST300OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,alltime,starttime,endtime,userId,notificationStatus);
							notifications.addElement(notif);
							
						  } catch (Exception e) {	
								  return  null;
						  }
				
				}		
			r.close();
			p.close();
			return notifications;
					 
		  } catch (Exception e) {
					logger.error("Exception", e);
					return  null;
		  }
	}
	
	
	
	
	
	/**
	 * Returns null both when no row matches the id and device and when reading the row fails. The
	 * column order is id, iddevice, source, name, and so on, up to notification_status in column
	 * 19.
	 */
	public ST300OtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId,int notificationId) {
		  String comando="select * from sp_zaltebex_device_other_events_notifications where ( id=? and iddevice=?);";
		  try{
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,notificationId);
				p.setInt(2, deviceId);
				ResultSet r=p.executeQuery();
				ST300OtherEventsNotificationInfo notif=null;
				 // On this early return the result set and statement are left open.
				 if (!r.next()) 
					 return null;
				 try{
						int id=r.getInt(1);
						//iddevique r.getInt(2) se lee pero no se usa pues en esta llamada se conoce el id del device
						r.getInt(2);
						String source=r.getString(3);
						String name=r.getString(4);
						int sendsms=r.getInt(5);
						int sendmail=r.getInt(6);
						String phoneA=r.getString(7);
						int operatorA=r.getInt(8);
						String phoneB=r.getString(9);
						int operatorB=r.getInt(10);
						String mailA=r.getString(11);
						String mailB=r.getString(12);
						int days=r.getInt(13);
						int overnight=r.getInt(14);
						int alltime=r.getInt(15);
						String starttime=r.getString(16);
						String endtime=r.getString(17);
						int userId=r.getInt(18);
						String notificationStatus=r.getString(19);
						
						notif=new ST300OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,alltime,starttime,endtime,userId,notificationStatus);
						r.close();
						p.close();
						return notif;
				 } catch (Exception er){
					 			return null; 
				 }
		  } catch (Exception e) {
					logger.error("Exception", e);
					return null;
		  }
	}
	
	
	
	
	/**
	 * Only the first row is used, ordered by category, so when several events match it is the
	 * lowest category that wins. The inputNumber and active values from the arguments are copied
	 * into the event instead of being read back from the row.
	 */
	public ST300DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId,String source,int inputNumber,int inputValue,boolean active) {
			  String comando="select * from sp_zaltebex_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
			  ResultSet r=null;
			  PreparedStatement p=null;
			  try{
					p=dataBaseController.conn.prepareStatement(comando);
					p.setInt(1,deviceId);
					p.setString(2,source);
					p.setInt(3, inputNumber);
					p.setInt(4, inputValue);
					p.setBoolean(5,active);
					r=p.executeQuery();
					ST300DigitalInputEvent event=null;
					if (!r.next()) 
						 return null;
					try{
						  int id=r.getInt(1);
						  //device_id en r.getInt(2) se omite porque en este punto ya se sabe el device
						  String category=r.getString(3);
						  String sourceName=r.getString(4);
						  //input_number en r.getInt(5) se omite porque en este punto ya se sabe el input_number
						  int value=r.getInt(6);
						  String givenName=r.getString(7);
						  //active en r.getInt(8) se omite porque en este punto ya se sabe el active
						  boolean canBeShutDown=r.getBoolean(9);
						  event=new ST300DigitalInputEvent(id,deviceId,category, sourceName, inputNumber, value, givenName, active,canBeShutDown);
						  return event;
					} catch (Exception er){
								return null;
					} 
			  			} catch (Exception e) {
						  logger.error("Exception", e);
						  return null;
						} finally {
										// r and p are closed on every path, including the early
										// return. If prepareStatement throws, they are null and
										// the catch absorbs the error.
										try{r.close();p.close();} catch(Exception ex){}
						}
	}
	
	
	
	/**
	 * The day and dayBeforeIfOverNight values are spliced into the SQL as bit masks, so each must
	 * be a single-bit day flag. A row matches when all of the mask's bits are set in days, so with
	 * day=4 and days=5 (bits 1 and 4) the test 5 & 4 = 4 holds. An overnight window is split in
	 * two: the part after starttime falls on the current day, and the part before endtime falls on
	 * the previous day.
	 */
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice,int eventIdInAllowedTable,int day,int dayBeforeIfOverNight,String time){
		Vector info=new Vector();
		try{
				String notificationConditions="((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
				String enabledConditions="(sendmail=1)";
				// each ? below is bound to the time parameter
				String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				// An overnight row matches when the current day has its bit set and time >=
				// starttime, or when the previous day has its bit set and time <= endtime. Because
				// the two parts are OR-ed, the alltime flag has no effect on overnight rows.
				String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
				String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
				String command="select mailA,mailB,user_id from sp_zaltebex_digital_input_notifications where ("+conditions+")";
				logger.debug(command);
				PreparedStatement p=dataBaseController.conn.prepareStatement(command);
				// The four placeholders are, in order, the two in sameDayConditions and then the
				// two in overNightConditions, and all of them take the same time string. The
				// comparison with starttime and endtime is done as text, so time must use the same
				// fixed-width format as the stored values.
				p.setString(1,time);
				p.setString(2,time);
				p.setString(3,time);
				p.setString(4,time);
				ResultSet r=p.executeQuery();
				 
				while(r.next()) {
						try {
								
								String mailA=r.getString(1);
								String mailB=r.getString(2);
								int userId=r.getInt(3);
								Vector addresses=new Vector();
								// Null and empty addresses are dropped. A row with neither address
								// still adds an EmailNotificationInfo, and its address list is
								// empty.
								if ((mailA!=null) && (!mailA.equals(""))) {
									addresses.addElement(mailA);
								}
								if ((mailB!=null) && (!mailB.equals(""))) {
									addresses.addElement(mailB);
								}
								EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
								if (aux!=null) {
									info.add(aux);
								}
								
						}catch (Exception exe) {
									logger.error("Exception", exe);
						}
				}
				try{r.close();	p.close();} catch(Exception e){}
				return info;
				
		} catch (Exception e) {
									logger.error("Exception", e);
									return null;
		}
	}
	
	/**
	 * Looks up a non-alert range that contains inputValue, with min_value and max_value both
	 * inclusive. For example, value 50 matches a range of 0 to 100. If ranges overlap, the row
	 * returned first wins, and no order is set.
	 */
	public ST300AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId,int inputNumber,int inputValue) {
			  String comando="select * from sp_zaltebex_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
			  ResultSet r=null;
			  PreparedStatement p=null;
			  try{
					p=dataBaseController.conn.prepareStatement(comando);
					p.setInt(1,deviceId);
					p.setInt(2, inputNumber);
					p.setBoolean(3,false);
					p.setInt(4, inputValue);
					p.setInt(5,inputValue);
					r=p.executeQuery();
					ST300AnalogInputConfig config=null;
					if (!r.next()) 
						 return null;
					try{
						 int id=r.getInt(1);
						 // En r.getInt(2) omite device_id porque ya se sabe el device
						 // En (3) se omite input  porque ya se conoce su valor
						 int minValue=r.getInt(4);
						 int maxValue=r.getInt(5);
						 String eventName=r.getString(6);
						 boolean isAlert=r.getBoolean(7);
						 int alertCategory=r.getInt(8);
						 config=new ST300AnalogInputConfig(id,deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
						 return config;
					} catch (Exception er){
						  		return null;
					}
			  } catch (Exception e) {
						  		logger.error("Exception", e);
						  		return null;
			  } finally {
						try{	r.close();	p.close();} catch(Exception ex){}
			 }
	}
	
	/**
	 * This is the alert counterpart of getDeviceAnalogConfigInfoFromInputAndValues. It also
	 * filters on alert_category, and the same inclusive range rule applies.
	 */
	public ST300AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId,int inputNumber,int inputValue,int category) {
			  String comando="select * from sp_zaltebex_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
			  ResultSet r=null;
			  PreparedStatement p=null;
			  try{
					p=dataBaseController.conn.prepareStatement(comando);
					p.setInt(1,deviceId);
					p.setInt(2, inputNumber);
					p.setBoolean(3,true);
					p.setInt(4,category);
					p.setInt(5, inputValue);
					p.setInt(6,inputValue);
					r=p.executeQuery();
					ST300AnalogInputConfig config=null;
					if (!r.next()) 
						 return null;
					try{
						 int id=r.getInt(1);
						 // En r.getInt(2) omite device_id porque ya se sabe el device
						 // En (3) se omite input  porque ya se conoce su valor
						 int minValue=r.getInt(4);
						 int maxValue=r.getInt(5);
						 String eventName=r.getString(6);
						 boolean isAlert=r.getBoolean(7);
						 int alertCategory=r.getInt(8);
						 config=new ST300AnalogInputConfig(id,deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
						 return config;
					} catch (Exception er){
						  		return null;
					}
			  } catch (Exception e) {
						  		logger.error("Exception", e);
						  		return null;
			  } finally {
						try{	r.close();	p.close();	} catch(Exception ex){}
			 }
	}
		
}
