/*
 * Reads and writes per-device settings for one tracker model in a SQL database: device identity
 * and time zone, tracking, speed-alert and auto-answer settings, device event rules, and zone
 * arrive/leave rules with their e-mail recipients. Every method takes the single connection held
 * by the shared controller, builds one statement, runs it and closes it, turning any exception
 * into a logged null or false. Several tables carry the same send cycle: a put-need call resets
 * status, sendtime, receivetime and idlasttransaction, a change-send call stamps the send time and
 * transaction id, and a change-receive call updates only the row whose idlasttransaction matches
 * the acknowledged transaction. The mail and must-store queries share one day-bitmask and
 * time-window filter that supports windows crossing midnight.
 */
package mironia;

import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MU201DBMethods {
	/**
	 * Holds the connection used by every method; all statements go through its conn field, so they
	 * share that connection and whatever transaction mode it is in.
	 */
	GarneTroDataBaseController dataBaseController;
	Logger logger=Logger.getLogger(MU201DBMethods.class); 
	
	public MU201DBMethods(GarneTroDataBaseController dataBaseController) {
		this.dataBaseController=dataBaseController;
	}
	
	/**
	 * Returns null both when the device has no matching row and when anything throws, so callers
	 * cannot tell the two apart. The hour offset is computed for the moment of the call.
	 */
	public MU201DeviceInfo getDeviceInfoWithCommunicationParameters(int deviceId){
		ResultSet r=null;
		PreparedStatement s=null;
		
		try{
			// Columns are read by position, so this select list's order must match the getX
			// indexes below. The inner joins mean a device with no row in devices_mironia,
			// models or clients gives no result, and the method returns null.
			String comando="select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_mironia.IMEI,devices_mironia.MSISDN,models.model,clients.timeZone from devices  join devices_mironia on devices.iddevice=devices_mironia.iddevice join models on devices.model=models.idModel join clients on devices.userid=clients.clientId where (devices.iddevice=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			MU201DeviceInfo deviceInfo=null;
			r=s.executeQuery();
			if (r.next()){
				String nick=r.getString(1);
				int model=r.getInt(2);
				Integer messageDistributor=r.getInt(3);
				int authorized=r.getInt(4);
				int customerId=r.getInt(5);
				String color=r.getString(6);
				int planId=r.getInt(7);
				String IMEI=r.getString(8);
				String MSISDN=r.getString(9);
				String modelName=r.getString(10);
				String timeZoneId=r.getString(11);
				
				// TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so an
				// unknown stored zone gives an offset of 0 rather than an error.
				TimeZone timeZone=TimeZone.getTimeZone( timeZoneId);
				
				long now=System.currentTimeMillis();
				// getOffset at the current instant includes any daylight-saving shift in force
				// now, so the same device can get different offsets at different times of the
				// year.
				long currentOffset=timeZone.getOffset(now);
				// The division is on doubles, so fractional hours are kept. For example,
				// -12600000 ms / 3600000 gives -3.5.
				Double hoursOffset=new Double(currentOffset/(1000.0*60*60));

				// The Double offset is narrowed to a float here. Constructor arguments are in a
				// different order from the columns read above, so match them by name when editing.
				deviceInfo=new MU201DeviceInfo(deviceId,customerId,authorized,model,MSISDN,messageDistributor,modelName,nick,timeZone,hoursOffset.floatValue(),IMEI,planId,color);
				
				r.close();
				s.close();	
			}

			return deviceInfo;		
		}
		catch(Exception e){
			logger.error("Exception",e);
			try{
				r.close();
				s.close();	
			}catch(Exception e1){}
			return null;
		}
		
	}
	
	/**
	 * Reads the tracking settings row for a device. Columns are taken by position from select *,
	 * starting at column 3, so the table's column order must stay in step with these indexes.
	 * Returns null when no row exists.
	 */
	public MU201TrackingConfig getTrackingConfig(int deviceId){
		MU201TrackingConfig trackingConfig=null;
		try{
   			String comando="select * from sp_mironia_functions_tracking where (device_id=?);";
			
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			
			ResultSet r=p.executeQuery();
			
			// Only the first row that reads without error is used: the break stops after it. If a
			// row throws while being read, it is logged and the next row is tried.
			while(r.next()){
				try{
					boolean enabled=r.getBoolean(3);
					String mode=r.getString(4);
					int timeInterval=r.getInt(5);
					int distance=r.getInt(6);
					int stationaryCount=r.getInt(7);
					String status=r.getString(8);
					long lastTransactionId=r.getLong(9);
					long sendTime=r.getLong(10);
					long receiveTime=r.getLong(11);
					
					// The constructor takes sendTime and receiveTime before lastTransactionId,
					// although the columns hold lastTransactionId first (9, then 10 and 11).
					trackingConfig=new MU201TrackingConfig(deviceId, enabled, mode, timeInterval, distance, stationaryCount, status, sendTime, receiveTime,lastTransactionId);
					break;					
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			
			// Both return paths give the same value. A failure while closing is ignored.
			try{
				r.close();
				p.close();
				return trackingConfig;
	    					}catch(Exception e){}
			return trackingConfig;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		
	}
	
	/**
	 * Reads the speed-alert settings row for a device by column position, starting at column 3.
	 * The first row that reads cleanly wins. Returns null when there is no row or the query fails.
	 */
	public MU201SpeedAlertConfig getSpeedAlertConfig(int deviceId){
		MU201SpeedAlertConfig speedAlertConfig=null;
		try{
   			String comando="select * from sp_mironia_functions_speed where (device_id=?);";
			
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			
			ResultSet r=p.executeQuery();
			
			while(r.next()){
				try{
					boolean enabled=r.getBoolean(3);
					int speed=r.getInt(4);
					// detection_times is column 5 and the time interval column 6, but the
					// constructor below takes timeInterval before detectionTimes.
					int detectionTimes=r.getInt(5);
					int timeInterval=r.getInt(6);
					String status=r.getString(7);
					long lastTransactionId=r.getLong(8);
					long sendTime=r.getLong(9);
					long receiveTime=r.getLong(10);
					
					speedAlertConfig=new MU201SpeedAlertConfig(deviceId, enabled, speed, timeInterval, detectionTimes, status,sendTime,receiveTime,lastTransactionId);
					break;					
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			
			try{
				r.close();
				p.close();
				return speedAlertConfig;
	    					}catch(Exception e){}
			return speedAlertConfig;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		
	}
	
	/**
	 * Marks a settings row in any table with status, sendtime, receivetime, idlasttransaction and
	 * device_id columns as sent. receivetime is reset to 0 so an earlier acknowledgement no longer
	 * shows. The stored transaction id is the one changeReceiveACKConfigFlagAndStatus later has to
	 * match.
	 */
	public boolean changeSendConfigFlagAndStatus(String table,int idDevice,String status,long sendTime,String transactionId){
		PreparedStatement s=null;
		try{
			// The table name, sendTime and idDevice are concatenated into the text, while status
			// and transactionId are bound. For example, table "t", sendTime 1000 and idDevice 7
			// give "update t set status=?,sendtime=1000,receivetime=0,idlasttransaction=? where (
			// device_id=7);".
			String comando="update "+table+" set status=?,sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( device_id="+idDevice+");";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setString(2, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			
			try{
				s.close();
					}catch(Exception e){}
			// Returns true even when no row matched, since the update count is not checked.
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Records an acknowledgement. The where clause also requires idlasttransaction to equal
	 * transactionId, so an acknowledgement for an older send updates nothing, yet the method still
	 * returns true.
	 */
	public boolean changeReceiveACKConfigFlagAndStatus(String table,int idDevice,String status,long receiveTime,String transactionId){
		PreparedStatement s=null;
		try{
			String comando="update "+table+" set status=?,receivetime="+receiveTime+" where ( device_id="+idDevice+" and idlasttransaction=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setString(2, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			
			try{
				s.close();
					}catch(Exception e){}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Resets a settings row to 'NEED CONFIG' with zero times and a transaction id of 0. After
	 * this, only a new changeSendConfigFlagAndStatus call sets a transaction id that an
	 * acknowledgement can match.
	 */
	public boolean putNeedConfigFlag(String table,int idDevice){
		Statement s=null;
		try{
			s=dataBaseController.conn.createStatement();
			String comando="update "+table+" set status='NEED CONFIG',sendtime=0,receivetime=0,idlasttransaction=0 where device_id="+idDevice+";";
			logger.debug(comando);
			s.executeUpdate(comando);
			try{
				s.close();
					}catch(Exception e){}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Overwrites only the tracking parameters. status, sendtime, receivetime and idlasttransaction
	 * are left unchanged, so marking the row for resending is a separate call such as
	 * putNeedConfigFlag. Returns true even if the device has no row.
	 */
	public boolean editTrackingConfig(int idDevice, boolean enabled,String mode, int timeInterval,int distance,int stationaryCount){
		try{
			String update="update sp_mironia_functions_tracking set enabled=?,mode=?,time_interval=?,distance=?,stationary_count=? where (device_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
    		p.setBoolean(1, enabled);
    		p.setString(2, mode);
    		p.setInt(3, timeInterval);
    		p.setInt(4, distance);
    		p.setInt(5, stationaryCount);
    		p.setInt(6, idDevice);
    		p.executeUpdate();
    		p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Overwrites only the speed-alert parameters, leaving the send-cycle columns alone, and
	 * returns true whether or not a row matched.
	 */
	public boolean editSpeedAlertConfig(int idDevice, boolean enabled,int speed, int detectionTimes,int timeInterval){
		try{
			String update="update sp_mironia_functions_speed set enabled=?,speed=?,detection_times=?,time_interval=? where (device_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
    		p.setBoolean(1, enabled);
    		p.setInt(2, speed);
    		p.setInt(3, detectionTimes);
    		p.setInt(4, timeInterval);
    		p.setInt(5, idDevice);
    		p.executeUpdate();
    		p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Adds one event notification rule. id is given as NULL, leaving its value to the database,
	 * and the new id is not returned. The 18 placeholders follow the column list in order.
	 */
	public boolean insertDeviceEventNotificationConfig(int idDevice, String type,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime,int userId,String status){
		try{
			String update="insert into sp_mironia_device_events_notifications (id, device_id, type, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
    		p.setInt(1, idDevice);
    		p.setString(2, type);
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
    		p.setInt(16, userId);
    		p.setString(17, status);
    		// store_until starts at 0. The trash-can methods later set it along with
    		// notification_status.
    		p.setInt(18, 0);
    		p.executeUpdate();
    		p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Updates the delivery and schedule fields of an existing rule by its id. Type, device, owner
	 * and notification_status are left as they are.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId, boolean sendsms, boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime){
		try{
			String update="update sp_mironia_device_events_notifications set sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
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
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Both the rule id and the device id must match, so an id that belongs to another device
	 * deletes nothing; the method still returns true.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId){
		try{
			String update="delete from sp_mironia_device_events_notifications  where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
    		p.setInt(1, notificationId);
    		p.setInt(2, deviceId);
    		p.executeUpdate();
    		p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Fetches one event rule by its id and device. The flags sendsms, sendmail, overnight and
	 * alltime are read as ints from columns 4, 5, 13 and 14.
	 */
	public MU201NotificationConfigInfo getNotificationConfig(int deviceId,int notificationId){
		String comando="select * from sp_mironia_device_events_notifications where ( id=? and device_id=?);";
		try{		
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r=p.executeQuery();
			MU201NotificationConfigInfo notif=null;
			if (r.next()){
			try{
				int id=r.getInt(1);
				// Column 2 is read and discarded. The deviceId argument is used instead, and the
				// where clause makes the two equal.
				r.getInt(2);
				String type=r.getString(3);
				int sendsms=r.getInt(4);
				int sendmail=r.getInt(5);
				String phoneA=r.getString(6);
				int operatorA=r.getInt(7);
				String phoneB=r.getString(8);
				int operatorB=r.getInt(9);
				String mailA=r.getString(10);
				String mailB=r.getString(11);
				int days=r.getInt(12);
				int overnight=r.getInt(13);
				int allTime=r.getInt(14);
				String startTime=r.getString(15);
				String endTime=r.getString(16);
				int userId=r.getInt(17);
				String notificationStatus=r.getString(18);
			
				// The constructor takes operatorA, operatorB, phoneB in that order, unlike the
				// column order phoneB, operatorB.
				notif=new MU201NotificationConfigInfo(id, deviceId, type, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);

				r.close();
				p.close();
			
				return notif;
			}catch(Exception e){
				return null;
			}
			
			
		}
		return notif;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Sets notification_status and store_until on one event rule, with both values supplied by the
	 * caller. This statement is identical to the one in recoverEventNotifFromTrashCan; only the
	 * values passed make the difference.
	 */
	public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_mironia_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			
			try{
				s.close();
					}catch(Exception e){}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Same update as sendEventNotifToTrashCan. The notificationStatus and time the caller passes
	 * decide whether the rule counts as restored.
	 */
	public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_mironia_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			
			try{
				s.close();
					}catch(Exception e){}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Lists one user's event rules for a device, sorted by type, leaving out any row whose status
	 * is 'wait_to_delete'. An empty Vector means no rules.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select * from sp_mironia_device_events_notifications where (device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications=new Vector();
		try{		
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			MU201NotificationConfigInfo notif=null;
			while (r.next()){
			try{
				int id=r.getInt(1);
				String type=r.getString(3);
				int sendsms=r.getInt(4);
				int sendmail=r.getInt(5);
				String phoneA=r.getString(6);
				int operatorA=r.getInt(7);
				String phoneB=r.getString(8);
				int operatorB=r.getInt(9);
				String mailA=r.getString(10);
				String mailB=r.getString(11);
				int days=r.getInt(12);
				int overnight=r.getInt(13);
				int allTime=r.getInt(14);
				String startTime=r.getString(15);
				String endTime=r.getString(16);
				// Column 17 is not read. The userId argument goes into each object, and the where
				// clause makes the two equal.
				String notificationStatus=r.getString(18);
				
				notif=new MU201NotificationConfigInfo(id, deviceId, type, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
				notifications.addElement(notif);

			}catch(Exception e){
				// One bad row makes the whole method return null, dropping the rows already
				// collected, and nothing is logged.
				return null;
			}
			
			
		}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Lists every event rule for a device from every user, including rows in 'wait_to_delete'. The
	 * user id comes from column 17 here.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId){
		String comando="select * from sp_mironia_device_events_notifications where (device_id=?);";
		Vector notifications=new Vector();
		try{		
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			MU201NotificationConfigInfo notif=null;
			while (r.next()){
			try{
				int id=r.getInt(1);
				r.getInt(2);
				String type=r.getString(3);
				int sendsms=r.getInt(4);
				int sendmail=r.getInt(5);
				String phoneA=r.getString(6);
				int operatorA=r.getInt(7);
				String phoneB=r.getString(8);
				int operatorB=r.getInt(9);
				String mailA=r.getString(10);
				String mailB=r.getString(11);
				int days=r.getInt(12);
				int overnight=r.getInt(13);
				int allTime=r.getInt(14);
				String startTime=r.getString(15);
				String endTime=r.getString(16);
				int userId=r.getInt(17);
				String notificationStatus=r.getString(18);
				
				notif=new MU201NotificationConfigInfo(id, deviceId, type, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
				notifications.addElement(notif);

			}catch(Exception e){
				return null;
			}
			
			
		}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Returns the ids, as Integer, of devices with the given distributor and model whose next_sync
	 * is strictly earlier than timeNow. Devices without a devices_synchronization row are left out
	 * by the join. A device with several sync rows that qualify appears once per row.
	 */
	public Vector getDevicesThatNeedSync(int distributorId, long timeNow, int modelId) {
		  Vector devices=new Vector();
		  PreparedStatement p=null;
		  ResultSet r=null;
		  try{
			  String comando="SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
			  p=dataBaseController.conn.prepareStatement(comando);
			  p.setInt(1, distributorId);
			  p.setInt(2,modelId);
			  p.setLong(3, timeNow);
			  logger.debug(comando);
			  r=p.executeQuery();
			  while(r.next()){
				  try{
					Integer id=r.getInt(1);
					devices.addElement(id);
				  }catch(Exception x){logger.error("Exception", x);}
			  }
			  try{
				  r.close();
				  p.close();
			  }catch(Exception e){}
			  return devices;
		  }
		  catch(Exception e){
			  logger.error("Exception",e);
			  return null;
		  }
	}
	
	/**
	 * Returns 0 when the device has no synchronization row, and null only when the query itself
	 * fails. If several rows match, the value read last is returned.
	 */
	public Long getLastZoneSyncTime(int deviceId){
		  long lastZoneSync=0L;
		  PreparedStatement p=null;
		  ResultSet r=null;
		  try{
			  String comando="SELECT last_zone_sync from sp_mironia_synchronization where (device_id=?);";
			  p=dataBaseController.conn.prepareStatement(comando);
			  p.setInt(1, deviceId);
			  r=p.executeQuery();
			  while(r.next()){
				  try{
					lastZoneSync=r.getLong(1);
				  }catch(Exception x){logger.error("Exception", x);}
			  }
			  try{
				  r.close();
				  p.close();
			  }catch(Exception e){}
			  
		  }
		  catch(Exception e){
			  logger.error("Exception",e);
			  return null;
		  }
		  
		  return lastZoneSync;
	}
	
	/**
	 * Returns the distinct, non-empty addresses from mailA and mailB of every active rule of the
	 * given type for the device that has sendmail=1 and whose schedule covers day and time. day
	 * and dayBeforeIfOverNight are bitmasks tested against the days column.
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice, String type,int day, int dayBeforeIfOverNight, String time) {
		Vector mailsToNotify=new Vector();
		try{			
			String notificationConditions="((device_id="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			
			// each ? below is bound to the given time
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// For a window that crosses midnight, the evening part matches on today's bit with
			// time >= starttime, and the morning part on the previous day's bit with time <=
			// endtime. Example: days 1, day 2, dayBeforeIfOverNight 1, starttime "22:00", endtime
			// "06:00", time "02:00". The first branch fails (1 & 2 = 0), and the second passes (1
			// & 1 = 1 and "02:00" <= "06:00").
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB from sp_mironia_device_events_notifications where ("+conditions+")";
			logger.debug(command);
			
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			p.setString(1, type);
			// Placeholder 1 is the type. Placeholders 2 to 5 are the time: two in the same-day
			// part and two in the overnight part, in the order they appear in the text.
			for (int i=2;i<=5;i++) p.setString(i, time);
			ResultSet r=p.executeQuery();
	    	while (r.next()){
	        	try{	      
	        		String mailA=r.getString(1);
	        		String mailB=r.getString(2);
	        		
	        		// Vector.contains removes duplicates across rows, and empty strings are
	        		// skipped. A null mailA throws on equals inside the row's try, which logs it
	        		// and also skips that row's mailB.
	        		if ((!mailsToNotify.contains(mailA)) && (!mailA.equals("")))mailsToNotify.addElement(mailA);
	        		if ((!mailsToNotify.contains(mailB))&& (!mailB.equals("")))mailsToNotify.addElement(mailB);	
	        	}
	        	catch(Exception exe){
	        		logger.error("Exception",exe);
	        	}
	  	    
	    	}
	    	try{
	    		r.close();
	    		p.close();
	    	}catch(Exception e){}
	    	
			return mailsToNotify;
		}
		   catch(Exception e){
			   logger.error("Exception",e);
			   return null;
		   }
		
	}
	
	/**
	 * Lists one user's zone rules for a device, each joined to its zone for name, color and type.
	 * Despite the name, the filter only leaves out status 'wait_to_delete', so every other status
	 * is returned. Rules whose zone row is gone are dropped by the inner join.
	 */
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId) {
		String comando = "select sp_mironia_zone_notifications.idNotification, sp_mironia_zone_notifications.idDevice, sp_mironia_zone_notifications.idZone, sp_mironia_zone_notifications.arrivenotif, sp_mironia_zone_notifications.leavenotif, sp_mironia_zone_notifications.sendsms, sp_mironia_zone_notifications.sendmail, sp_mironia_zone_notifications.phoneA, sp_mironia_zone_notifications.operatorA, sp_mironia_zone_notifications.phoneB, sp_mironia_zone_notifications.operatorB, sp_mironia_zone_notifications.mailA, sp_mironia_zone_notifications.mailB, sp_mironia_zone_notifications.days, sp_mironia_zone_notifications.overnight, sp_mironia_zone_notifications.alltime, sp_mironia_zone_notifications.starttime, sp_mironia_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_mironia_zone_notifications.user_id,sp_mironia_zone_notifications.notification_status from sp_mironia_zone_notifications join zones on sp_mironia_zone_notifications.idzone=zones.idzone where (sp_mironia_zone_notifications.iddevice=? and sp_mironia_zone_notifications.user_id=? and sp_mironia_zone_notifications.notification_status <> 'wait_to_delete');";
		
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			MU201ZoneNotificationConfig notif = null;
			while(r.next()) {
				try {
					int id = r.getInt(1);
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
					// Column 21, zones.isspecial, is read and discarded. Column 23, user_id, is
					// not read; the userId argument is used, and the where clause makes the two
					// equal.
					r.getInt(21);
					int zoneType = r.getInt(22);
					
					String notificationStatus=r.getString(24);
					
					// Only id, name, color and type of the zone are passed on.
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					notif=new MU201ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
					
					notifications.addElement(notif);
				}
				catch(Exception e) {
					// One bad row makes the whole result null, without logging.
					return null;				
				}
			}	
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;			
		}
	}
	
	/**
	 * Fetches a single zone rule by its notification id, with its zone details. Returns null if
	 * there is no such rule, if its zone row is gone, or if reading fails.
	 */
	public MU201ZoneNotificationConfig getZoneNotificationDBInfo(int notificationId)
	{		
		String comando = "select sp_mironia_zone_notifications.idNotification, sp_mironia_zone_notifications.idDevice, sp_mironia_zone_notifications.idZone, sp_mironia_zone_notifications.arrivenotif, sp_mironia_zone_notifications.leavenotif, sp_mironia_zone_notifications.sendsms, sp_mironia_zone_notifications.sendmail, sp_mironia_zone_notifications.phoneA, sp_mironia_zone_notifications.operatorA, sp_mironia_zone_notifications.phoneB, sp_mironia_zone_notifications.operatorB, sp_mironia_zone_notifications.mailA, sp_mironia_zone_notifications.mailB, sp_mironia_zone_notifications.days, sp_mironia_zone_notifications.overnight, sp_mironia_zone_notifications.alltime, sp_mironia_zone_notifications.starttime, sp_mironia_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_mironia_zone_notifications.user_id,sp_mironia_zone_notifications.notification_status from  sp_mironia_zone_notifications  join zones on sp_mironia_zone_notifications.idzone=zones.idzone where (sp_mironia_zone_notifications.idNotification=?);";
		try
		{		
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r = p.executeQuery();
			MU201ZoneNotificationConfig notif = null;
			if (r.next())
			{
				try
				{
					// Column 1 is discarded and the notificationId argument is used. Column 21,
					// isspecial, is discarded as well.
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
				
					
					
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);					
					notif=new MU201ZoneNotificationConfig(notificationId, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo,userId,notificationStatus);
	
					r.close();
					p.close();
					return notif;
				}
				catch(Exception e)
				{
					return null;				
				}
			}
			return notif;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;			
		}
	}
	
	/**
	 * Updates the event choice, delivery and schedule of a zone rule by its id. The device, zone,
	 * owner and status stay as they are. The 16 placeholders follow the set list, and the id comes
	 * last.
	 */
	public boolean editZoneEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime)
	{
		try
		{
			String update = "update sp_mironia_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * True when at least one active rule for this zone and device has arrivenotif=1. A query
	 * failure returns false, the same as "none".
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId,int deviceId)
	{
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try
		{
			String comando="select * from sp_mironia_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			
			r=s.executeQuery();
			if(r.next()) exists=true;
			
			
			try
			{
				r.close();
				s.close();
				
			}
			catch(Exception e){}
			
			return exists;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Same test as the arrive check, on leavenotif. A query failure also returns false.
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId,int deviceId)
	{
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try
		{
			String comando="select * from sp_mironia_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			
			r=s.executeQuery();
			if(r.next()) exists=true;
						
			try
			{
				r.close();
				s.close();
				
			}
			catch(Exception e){}
			
			return exists;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Adds the per-device row for a zone and device only if none exists yet. The select from dual
	 * with not exists makes the check and the insert one statement. A second call inserts nothing,
	 * leaves the existing arrive and leave flags as they are, and still returns true.
	 */
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId,int zoneId,boolean arrive,boolean leave)
	{
		try
		{
			String update="insert into sp_mironia_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_mironia_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			// Placeholders 5 and 6 repeat the zone and device for the not-exists subquery.
			s.setInt(5, zoneId);
			s.setInt(6, deviceId);
			
			s.executeUpdate();
			
			s.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;	
		}
	}
	
	/**
	 * Changes the arrive and leave flags of an existing per-device zone row. The send-cycle
	 * columns are not touched, and no row is created when none exists.
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId,int zoneId,boolean arrive,boolean leave)
	{
		try
		{
			String update="update sp_mironia_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
    		p.setBoolean(1, arrive);
    		p.setBoolean(2, leave);
    		p.setInt(3, deviceId);
    		p.setInt(4, zoneId);
    		p.executeUpdate();
    		p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Resets the per-device zone-notification row to 'NEED CONFIG' with zero times and transaction
	 * id, the same reset putNeedConfigFlag applies to settings tables.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId,int deviceId)
	{	
		PreparedStatement s=null;
		try
		{
			String comando="update sp_mironia_zone_notifications_in_device set status='NEED CONFIG',sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
			
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			
			try
			{
				s.close();
			}
			catch(Exception e){}
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Stamps the per-device zone-notification row as sent and clears receivetime. The signature
	 * takes deviceId first, but the where clause binds zoneId at 3 and deviceId at 4.
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId,int zoneId,String status,long sendTime,String transactionId)
	{
		PreparedStatement s=null;
		try
		{
			String comando="update sp_mironia_zone_notifications_in_device set status=?,sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
							
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setString(2, transactionId);
			s.setInt(3, zoneId);
			s.setInt(4, deviceId);
			
			logger.debug(comando);
			s.executeUpdate();
						
			try
			{
				s.close();
			}
			catch(Exception e){}
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Sets notification_status and store_until on a zone rule, with both values supplied by the
	 * caller. The statement is the same as in recoverZoneNotifFromTrashCan.
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus,long time)
	{
		PreparedStatement s=null;
		try
		{
			String comando="update sp_mironia_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
						
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			
			try
			{
				s.close();
					}catch(Exception e){}
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Resets the zone-to-device row in zones_in_devices. This table keeps status as a number, so
	 * the reset value is 0 rather than the 'NEED CONFIG' text used by the other tables.
	 */
	public boolean putNeedZoneConfig(int idZone, int idDevice)
	{
		Statement s=null;
			
		try
		{		
			s=dataBaseController.conn.createStatement();
			String comando="update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and zoneid="+idZone+");";
			logger.debug(comando);
			s.executeUpdate(comando);
						
			try
			{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Stamps a zones_in_devices row as sent, with a numeric status and a numeric transaction id.
	 */
	public boolean changeSendZoneFlagAndStatus(int idDevice,int zoneId,int status,long sendTime,String transactionId)
	{
		PreparedStatement s=null;
			
		try
		{		
			String comando="update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
							
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			// transactionId must parse as a long; for example, "1234" becomes 1234L. Text that
			// does not parse throws NumberFormatException before the update runs, so the method
			// returns false and nothing is written.
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, zoneId);
			logger.debug(comando);
			s.executeUpdate();
						
			try
			{
				s.close();
			}
			catch(Exception e){}
			
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	

	/**
	 * Inserts a zone rule and returns the key the database generated for it. id is given as NULL
	 * and store_until as 0. The 20 placeholders follow the column list after idNotification.
	 */
	public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime,int userId,String status)
	{
		try
		{
			String update="insert into sp_mironia_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			// RETURN_GENERATED_KEYS is needed for getGeneratedKeys below to return the new id.
			PreparedStatement p=dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId=-1;
    		p.setInt(1, idDevice);
    		p.setInt(2, zoneId);
    		p.setBoolean(3, arrive);
    		p.setBoolean(4, leave);
    		p.setBoolean(5, sendsms);
    		p.setBoolean(6, sendmail);
    		p.setString(7, phoneA);
    		p.setInt(8, operatorA);
    		p.setString(9, phoneB);
    		p.setInt(10, operatorB);
    		p.setString(11, mailA);
    		p.setString(12, mailB);
    		p.setInt(13, days);
    		p.setBoolean(14, overnight);
    		p.setBoolean(15, allTime);
    		p.setString(16, startTime);
    		p.setString(17, endTime);
    		p.setInt(18, userId);
    		p.setString(19, status);
    		p.setInt(20, 0);
    		p.executeUpdate();
    		
    		ResultSet rs=p.getGeneratedKeys();
    		if (rs.next())
			{
    			generatedId=rs.getInt(1);
			}
    		rs.close();
    		p.close();
    		
    		// -1 is kept when the driver returned no key, and it is then reported as null, the
    		// same result as a failed insert.
    		if (generatedId==-1) return null;
    		
			return new Integer(generatedId);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		
	}
	
	/**
	 * Returns the ids of a device's rules for one zone, leaving out 'wait_to_delete' rows. A row
	 * that fails to read is logged and skipped rather than failing the whole call.
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId,int idZone)
  	{
  		Vector notificationIds=new Vector();
  		PreparedStatement s=null;
  		ResultSet r=null;
  		
  		try
  		{
  			String comando="select idnotification from sp_mironia_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idZone);
			s.setInt(2, deviceId);
			
			logger.debug(comando);
  			r=s.executeQuery();
  					  	    
  			while (r.next())
  			{
	        	try
	        	{	      
	        		Integer id=r.getInt(1);
	        		
	        		notificationIds.addElement(id);
	        	}
	  	    	catch(Exception x)
	  	    	{logger.error("Exception", x);}

  			}
  			try
  			{
  				r.close();
  				s.close();
  			}
  			catch(Exception e){}
  			
  			return notificationIds;    	
  		}
  		catch(Exception e)
  		{
  			logger.error("Exception",e);
  			return null;
  		}
  	}
	
	/**
	 * Removes the per-device zone-notification row for a device and zone. It returns true even
	 * when no such row existed.
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId,int zoneId)
	{
		try
		{
			String update="delete from sp_mironia_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
    		p.setInt(1, deviceId);
    		p.setInt(2, zoneId);
    		p.executeUpdate();
    		p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	

	/**
	 * Deletes one zone rule by id, whatever its status. Failures return false without logging. The
	 * id is an int concatenated into the text.
	 */
	public boolean deleteZoneNotification(int notificationId)
	{
		try
		{
			String update="delete from sp_mironia_zone_notifications where (idnotification="+notificationId+")";
			Statement s=dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Deletes every zone rule of a device for one zone, whatever its status or owner. Failures are
	 * not logged.
	 */
	public boolean deleteAllZoneNotifications(int deviceId,int zoneId)
	{
		try
		{
			String update="delete from sp_mironia_zone_notifications where (iddevice=? and idzone=?)";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		}catch(Exception e)
		{
			return false;
		}
		
	}
	
	/**
	 * Returns the zone ids linked to a device in zones_in_devices, skipping rows whose numeric
	 * status is 5. A row that fails to read is logged and skipped.
	 */
	public Vector getZoneIdsUsedByDevice(int idDevice)
  	{
  		Vector zonesIds=new Vector();
  		Statement s=null;
  		ResultSet r=null;
  		
  		try
  		{
			String comando="select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
			
			s=dataBaseController.conn.createStatement();
			logger.debug(comando);
			r=s.executeQuery(comando);
  					  	    
  			while (r.next())
  			{
	        	try
	        	{	      
	        		Integer zoneId=r.getInt(1);
	        		
	        		zonesIds.addElement(zoneId);
	        	}
	  	    	catch(Exception x)
	  	    	{logger.error("Exception", x);}

  			}
  			try
  			{
  				r.close();
  				s.close();
  			}
  			catch(Exception e){}
  			
  			return zonesIds;    	
  		}
  		catch(Exception e)
  		{
  			logger.error("Exception",e);
  			return null;
  		}
  	}
	
	/**
	 * Lists every zone rule for a device from all users and in every status, with zone details.
	 * The user id comes from column 23 here. One bad row makes the result null.
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId)
	{
		String comando= "select sp_mironia_zone_notifications.idNotification, sp_mironia_zone_notifications.idDevice, sp_mironia_zone_notifications.idZone, sp_mironia_zone_notifications.arrivenotif, sp_mironia_zone_notifications.leavenotif, sp_mironia_zone_notifications.sendsms, sp_mironia_zone_notifications.sendmail, sp_mironia_zone_notifications.phoneA, sp_mironia_zone_notifications.operatorA, sp_mironia_zone_notifications.phoneB, sp_mironia_zone_notifications.operatorB, sp_mironia_zone_notifications.mailA, sp_mironia_zone_notifications.mailB, sp_mironia_zone_notifications.days, sp_mironia_zone_notifications.overnight, sp_mironia_zone_notifications.alltime, sp_mironia_zone_notifications.starttime, sp_mironia_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_mironia_zone_notifications.user_id,sp_mironia_zone_notifications.notification_status from sp_mironia_zone_notifications join zones on sp_mironia_zone_notifications.idzone=zones.idzone where (sp_mironia_zone_notifications.iddevice=? );";
		
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			MU201ZoneNotificationConfig notif = null;
			while(r.next())
			{
				try
				{
					Integer id = r.getInt(1);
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
					int userId=r.getInt(23);
					
					String notificationStatus=r.getString(24);
					
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					notif=new MU201ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
					
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;				
				}
			}	
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;			
		}
	}
  	
  	/**
  	 * Same update as sendZoneNotifToTrashCan; the status and time passed decide the outcome.
  	 */
  	public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_mironia_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
  	
  	/**
  	 * Records a device's acknowledgement for a zone-notification row. It matches on
  	 * idlasttransaction, so a stale transaction id updates nothing, yet the method still returns
  	 * true. receiveTime, zoneId and deviceId are concatenated into the text.
  	 */
  	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId,int deviceId,String status,long receiveTime,String transactionId)
	{
		PreparedStatement s=null;
			
		try
		{		
			String comando="update sp_mironia_zone_notifications_in_device set status=?,receiveTime="+receiveTime+" where ( zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setString(2, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			
			try
			{
				s.close();
			}
			catch(Exception e){}
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
  	
  	/**
  	 * True when any active rule for this device and zone with arrivenotif=1 covers the given day
  	 * and time, using the same window logic as getMailsToSendDeviceEventNotif. sendmail is not
  	 * checked, so rules that send only SMS also count.
  	 */
  	public boolean checkIfMustStoreArriveZoneEvent(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time)
	{
		boolean mustStore=false; 
		try
		{	
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			
			// each ? below is bound to the given time
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command="select * from sp_mironia_zone_notifications where ("+conditions+")";
			// The built query is printed to standard output, not through the logger.
			System.out.println(command);
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			// There is no type placeholder here, so all four placeholders, 1 to 4, are the time.
			for (int i=1;i<=4;i++) p.setString(i, time);
			ResultSet r=p.executeQuery();
			if(r.next())mustStore=true;
			
	    	try
	    	{
	    		 r.close();
	    		 p.close();
			}
	    	catch(Exception e){}
	  	    
			return mustStore;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			// On any failure this returns true, so an error leads the caller to store the event
			// rather than drop it.
			return true;
		}
		   
	}
  	
  	/**
  	 * Leave counterpart of checkIfMustStoreArriveZoneEvent. It filters on leavenotif=1 and also
  	 * returns true when the query fails.
  	 */
  	public boolean checkIfMustStoreLeaveZoneEvent(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time)
	{
		boolean mustStore=false; 
		try
		{	
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1))";
			
			// each ? below is bound to the given time
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command="select * from sp_mironia_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			for (int i=1;i<=4;i++) p.setString(i, time);
			ResultSet r=p.executeQuery();
			if(r.next())mustStore=true;
			
	    	try
	    	{
	    		 r.close();
	    		 p.close();
			}
	    	catch(Exception e){}
	  	    
			return mustStore;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return true;
		}
		   
	}
  	
  	/**
  	 * Returns the distinct, non-empty addresses of active leave rules for this device and zone
  	 * that have sendmail=1 and cover the day and time. The status filter appears in both
  	 * statusCondition and notificationConditions, and either one alone selects the same rows.
  	 */
  	public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) 
	{
		Vector mailsToNotify=new Vector();
		try
		{		
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			
			// each ? below is bound to the given time
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB from sp_mironia_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			for (int i=1;i<=4;i++) p.setString(i, time);
			ResultSet r=p.executeQuery();
	    	while (r.next())
	        {
	        	try
	        	{	      
	        		String mailA=r.getString(1);
	        		String mailB=r.getString(2);
	        		
	        		// Same deduplication as the event mail list. A null address throws inside the
	        		// row's try and skips the rest of that row.
	        		if ((!mailsToNotify.contains(mailA)) && (!mailA.equals("")))mailsToNotify.addElement(mailA);
	        		if ((!mailsToNotify.contains(mailB))&& (!mailB.equals("")))mailsToNotify.addElement(mailB);	
	        	}
	        	catch(Exception exe)
	        	{
	        		logger.error("Exception",exe);
	        	}
	  	    
	    	}
	    	try
	    	{
	    		 r.close();
	    		 p.close();
			}
	    	catch(Exception e){}
	  	    
			return mailsToNotify;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		
	}
  	
  	/**
  	 * Arrive counterpart of getMailsToSendLeaveZoneNotif. Here the active-status filter comes only
  	 * from statusCondition, and placeholders 1 to 4 are again all the time.
  	 */
  	public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId,int day, int dayBeforeIfOverNight, String time) 
	{
		Vector mailsToNotify=new Vector();
		try
		{			
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			String enabledConditions="(sendmail=1)";
			
			// each ? below is bound to the given time
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB from sp_mironia_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			for (int i=1;i<=4;i++) p.setString(i, time);
			ResultSet r=p.executeQuery();
	    	while (r.next())
	        {
	        	try
	        	{	      
	        		String mailA=r.getString(1);
	        		String mailB=r.getString(2);
	        		
	        		if ((!mailsToNotify.contains(mailA)) && (!mailA.equals("")))mailsToNotify.addElement(mailA);
	        		if ((!mailsToNotify.contains(mailB))&& (!mailB.equals("")))mailsToNotify.addElement(mailB);	
	        	}
	        	catch(Exception exe)
	        	{
	        		logger.error("Exception",exe);
	        	}
	  	    
	    	}
	    	try
	    	{
	    		 r.close();
	    		 p.close();
			}
	    	catch(Exception e){}
	  	    
			return mailsToNotify;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		
	}
  	
  	/**
  	 * Overwrites the auto-answer mode and phone list for a device. phones is stored as one string,
  	 * exactly as given. Returns true even if the device has no row.
  	 */
  	public boolean editDeviceAutoAnswerCallConfig(int idDevice, int mode, String phones){
		try{
			String update="update sp_mironia_functions_autoanswercall set mode=?,phones=? where (device_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
    		p.setInt(1, mode);
    		p.setString(2, phones);
    		p.setInt(3, idDevice);
    		p.executeUpdate();
    		p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Reads the auto-answer settings by position: mode from column 3 and phones from column 4. The
	 * first row that reads cleanly is used. Returns null when there is no row or the query fails.
	 */
	public MU201AutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice){
		MU201AutoAnswerCallConfig callConfig=null;
		try{
   			String comando="select * from sp_mironia_functions_autoanswercall where (device_id=?);";
			
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			
			ResultSet r=p.executeQuery();
			
			while(r.next()){
				try{
					int mode=r.getInt(3);
					String phones=r.getString(4);
					
					callConfig=new MU201AutoAnswerCallConfig(idDevice, mode, phones);
					
					
					break;					
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			
			try{
				r.close();
				p.close();
				return callConfig;
	    					}catch(Exception e){}
			return callConfig;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		
	}
  
  }
