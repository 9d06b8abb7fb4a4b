package elronex;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ST4340DBMethods {
	
	/**
	 * Overwrites every configurable field of one notification; idNotification is bound last as the
	 * 16th parameter. Returns true even when no row matches the id.
	 */
	public boolean editZoneEventNotificationConfig(int idNotification,boolean arrivenotif, boolean leavenotif,boolean sendsms, boolean sendmail,String phoneA,int operatorA, String phoneB, int operatorB, String mailA, String mailB,int days,boolean overnight, boolean alltime, String starttime, String endtime) {
		try {
			String update = "update sp_elronex_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean( 1, arrivenotif );
			p.setBoolean( 2, leavenotif );
			p.setBoolean( 3, sendsms );
			p.setBoolean( 4, sendmail );

			p.setString( 5, phoneA );
			p.setInt( 6, operatorA );
			p.setString( 7, phoneB );
			p.setInt( 8, operatorB );

			p.setString( 9, mailA );
			p.setString( 10, mailB );

			p.setInt( 11, days );
			p.setBoolean( 12, overnight );
			p.setBoolean( 13, alltime );
			p.setString( 14, starttime );
			p.setString( 15, endtime );

			p.setInt( 16, idNotification );
			
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean putNeedZoneNotifConfig( int zoneId, int idDevice ) {
	  	PreparedStatement s = null;
	  	try {
	  	  	// Resetting status, times and transaction id to 0 marks the device's notification
	  	  	// config for this zone as not yet sent or acknowledged.
	  	  	String comando = "update sp_elronex_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
	  	  	
	  	  	s = dataBaseController.conn.prepareStatement(comando);
	      	s.setInt( 1, zoneId );
	    	s.setInt( 2, idDevice );
	    	s.executeUpdate();
	    	try { s.close(); } catch (Exception e1) {}
	  	  	return true;
	  	} catch (Exception e) {
	  		logger.error("Exception", e);
	  		return false;
	  	}
	}
	
	public boolean putNeedZoneConfig(int idzone, int idDevice) {
		Statement s = null;
		try {
			s = dataBaseController.conn.createStatement();
			// The update is only built and logged, not executed
			String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and idZone="+idzone+");";
			logger.debug(comando);
			try {
				s.close();
			} catch (Exception e1) {
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		return true;
	}
	
	public boolean changeSendZoneFlagAndStatus(int idDevice, int idzone, int status,long sendtime, String idTransaction) {
	  	PreparedStatement s = null;
	  	try {
	  	  	// The key column is zoneid here, while putNeedZoneConfig builds its command against
	  	  	// idZone on the same table.
	  	  	String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
	    	s = dataBaseController.conn.prepareStatement(comando);
	    	s.setInt(1,status);
	    	s.setLong(2,sendtime);
	    	// idTransaction must parse as a long; a null or non-numeric value throws
	    	// NumberFormatException before the update runs, and the method returns false.
	    	s.setLong(3, Long.parseLong(idTransaction));
	    	s.setInt(4, idDevice);
	    	s.setInt(5, idzone);
	    	
	    	logger.debug(comando);
	    	
	    	s.executeUpdate();
	    	try {
	    		s.close();
	    	} catch (Exception e1) {
	    	}
	  	  	return true;
	  	} catch (Exception e) {
	  		logger.error("Exception", e);
	  		return false;
	  	}
	}

	public boolean insertConfigNotificationInDeviceNotExists( int idDevice, int zoneId,boolean arrivenotif, boolean leavenotif ) {
		try {
			// Inserts only when no row for this zone and device pair exists, so repeated calls are
			// harmless; the pair is bound twice, once for the values and once for the not-exists
			// check, and both must stay in step. Columns not listed take their table defaults.
			String update = "insert into sp_elronex_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_elronex_zone_notifications_in_device where (zoneid=? and deviceid=? ))" ;
			PreparedStatement s = dataBaseController.conn.prepareStatement( update );
				
			s.setInt( 1, zoneId );
			s.setInt( 2, idDevice );			
			s.setBoolean( 3, arrivenotif );
			s.setBoolean( 4, leavenotif );
			
			s.setInt( 5, zoneId );
			s.setInt( 6, idDevice );
			
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean checkIfAnyNotifHasArriveEventsEnabled( int zoneId, int idDevice ) {
  	  	boolean exists = false;
  	  	PreparedStatement s = null;
  	  	ResultSet r = null;
  	  	try {
  	  		// Only rows with notification_status 'active' count, so notifications in any other
  	  		// status never enable arrive events. True as soon as one row matches.
  	  		String comando = "select * from sp_elronex_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";	
  	    	s = dataBaseController.conn.prepareStatement(comando);
  	    	s.setInt( 1, zoneId );
  	    	s.setInt( 2, idDevice );
  	    	r = s.executeQuery();
  	    	// A query failure also yields false, so false does not prove that no matching row
  	    	// exists.
  	    	if (r.next()) {
  	    		exists = true;
  	    	}
			try {
	    		r.close();
	    		s.close();
	    	} catch (Exception e1) {}
	    	return exists;
  		} catch (Exception e) {
  			logger.error("Exception", e);
  			return false;
  	  	} 	  	
  	}
	
	public boolean checkIfAnyNotifHasLeaveEventsEnabled( int zoneId, int idDevice ) {
	  	boolean exists = false;
	  	PreparedStatement s = null;
	  	ResultSet r = null;
	  	try {
	  		// Mirror of the arrive check, testing leavenotif instead.
	  		String comando = "select * from sp_elronex_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";	
	    	s = dataBaseController.conn.prepareStatement(comando);
	    	s.setInt( 1, zoneId );
	    	s.setInt( 2, idDevice );
	    	r = s.executeQuery();
	    	if (r.next()) {
	    		exists = true;
	    	}
			try {
		    	r.close();
		    	s.close();
		    } catch (Exception e1) {}
		    return exists;
	  	} catch (Exception e) {
	  		logger.error("Exception", e);
	  		return false;
	  	} 	  	
	}

	/**
	 * Succeeds with true when no relation row exists, since a delete of zero rows is not an error.
	 */
	public boolean deleteDeviceZoneNotificationRelation( int idDevice, int zoneId ) {
		try {
			String update = "delete from sp_elronex_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
			logger.debug( update );
			PreparedStatement p = dataBaseController.conn.prepareStatement( update );
			p.setInt( 1, idDevice );
			p.setInt( 2, zoneId );
			
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}	
	
	public boolean editConfigInDeviceOfZoneNotification( int idDevice, int idZone, boolean arriveOn, boolean leaveOn) {
		try {
			// Only the arrive and leave flags change; send status and transaction columns stay as
			// they were.
			String update = "update sp_elronex_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			logger.debug( update );
			PreparedStatement p = dataBaseController.conn.prepareStatement( update );
			p.setBoolean( 1, arriveOn );
			p.setBoolean( 2, leaveOn );

			p.setInt( 3, idDevice );
			p.setInt( 4, idZone );
			
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean changeSendZoneNotifFlagAndStatus( int idDevice, int zoneId, int status,long sendtime, String idTransaction) {
	  	PreparedStatement s = null;
	  	try {
	  	  	// Status and sendtime are concatenated into the SQL text while the other values are
	  	  	// bound, so the logged command shows them but not the transaction id, which is bound
	  	  	// as a string.
	  	  	String comando = "update sp_elronex_zone_notifications_in_device set status="+status+",sendtime="+sendtime+",receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
	  	  	
	    	s = dataBaseController.conn.prepareStatement(comando);
	    	s.setString(1, idTransaction );
	    	s.setInt(2, zoneId );
	    	s.setInt(3, idDevice);
	    	
	    	logger.debug(comando);

	    	s.executeUpdate();
	    	try {
	    		s.close();
	    	} catch (Exception e1) {
	    	}
	  	  	return true;
	  	} catch (Exception e) {
	  		logger.error("Exception", e);
	  		return false;
	  	}
	}
	
	/**
	 * The same update as recoverZoneNotifFromTrashCan; the only difference between them is the
	 * status and time the caller passes.
	 */
	public boolean sendZoneNotifToTrashCan( int notificationId, String newStatus, long till_time ) {
    	PreparedStatement s = null;
    	try {
    	  	String comando = "update sp_elronex_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
    	  	
    	    s = dataBaseController.conn.prepareStatement(comando);
    	    s.setString( 1, newStatus );
    	    s.setLong( 2, till_time );
    	    s.setInt( 3, notificationId );
    	    logger.debug( comando );
    	    s.executeUpdate();
    	    
    	    try { s.close(); } catch (Exception e1) {}
    	  	return true;
    	} catch ( Exception e ) {
    		logger.error( "Exception", e );
    		return false;
    	}
	}	
	
	public boolean sendDistanceNotifToTrashCan( int notificationId, String newStatus, long till_time ) {
			PreparedStatement s = null;
			try {
					// The distance table keys on id, not idNotification as the zone table does.
					String comando = "update sp_elronex_distance_notifications set notification_status=?,store_until=? where ( id=?);";
				
					s = dataBaseController.conn.prepareStatement(comando);
					s.setString( 1, newStatus );
					s.setLong( 2, till_time );
					s.setInt( 3, notificationId );
					logger.debug( comando );
					s.executeUpdate();
					
					try { s.close(); } catch (Exception e1) {}
				return true;
			} catch ( Exception e ) {
				logger.error( "Exception", e );
				return false;
			}
	}	
	
	public boolean sendEventNotifToTrashCan( int notificationId, String newStatus, long till_time ) {
			PreparedStatement s = null;
			try {
					String comando = "update sp_elronex_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
				
					s = dataBaseController.conn.prepareStatement(comando);
					s.setString( 1, newStatus );
					s.setLong( 2, till_time );
					s.setInt( 3, notificationId );
					logger.debug( comando );
					s.executeUpdate();
					
					try { s.close(); } catch (Exception e1) {}
					return true;
			} catch ( Exception e ) {
				logger.error( "Exception", e );
				return false;
			}
	}	
	
	public boolean recoverZoneNotifFromTrashCan( int notificationId, String newStatus, long till_time ) {
    	PreparedStatement s = null;
    	try {
    	  	String comando = "update sp_elronex_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
    	  	
    	    s = dataBaseController.conn.prepareStatement(comando);
    	    s.setString( 1, newStatus );
    	    s.setLong( 2, till_time );
    	    s.setInt( 3, notificationId );
    	    logger.debug( comando );
    	    s.executeUpdate();
    	    
    	    try { s.close(); } catch (Exception e1) {}
    	  	return true;
    	} catch ( Exception e ) {
    		logger.error( "Exception", e );
    		return false;
    	}
	}
	
	public boolean recoverDistanceNotifFromTrashCan( int notificationId, String newStatus, long till_time ) {
			PreparedStatement s = null;
			try {
					String comando = "update sp_elronex_distance_notifications set notification_status=?,store_until=? where ( id=?);";
				
					s = dataBaseController.conn.prepareStatement(comando);
					s.setString( 1, newStatus );
					s.setLong( 2, till_time );
					s.setInt( 3, notificationId );
					logger.debug( comando );
					s.executeUpdate();
					
					try { s.close(); } catch (Exception e1) {}
				return true;
			} catch ( Exception e ) {
				logger.error( "Exception", e );
				return false;
			}
	}
	
	public boolean recoverEventNotifFromTrashCan( int notificationId, String newStatus, long till_time ) {
			PreparedStatement s = null;
			try {
					String comando = "update sp_elronex_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
				
					s = dataBaseController.conn.prepareStatement(comando);
					s.setString( 1, newStatus );
					s.setLong( 2, till_time );
					s.setInt( 3, notificationId );
					logger.debug( comando );
					s.executeUpdate();
					
					try { s.close(); } catch (Exception e1) {}
					return true;
			} catch ( Exception e ) {
					logger.error( "Exception", e );
					return false;
			}
	}
	
	public boolean putNeedRouteNotifConfig( int routeId, int idDevice ) {
	  	PreparedStatement s = null;
	  	try {
	  		// Route counterpart of putNeedZoneNotifConfig; this table uses route_id and device_id
	  		// column names.
	  		String comando = "update sp_elronex_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
	  	  	
	  	  	s = dataBaseController.conn.prepareStatement(comando);
	      	s.setInt( 1, routeId );
	    	s.setInt( 2, idDevice );
	    	s.executeUpdate();
	    	try { s.close(); } catch (Exception e1) {}
	  	  	return true;
	  	} catch (Exception e) {
	  		logger.error("Exception", e);
	  		return false;
	  	}
	}
	
	public boolean putNeedRouteConfig( int idroute, int idDevice ) {
		Statement s = null;
		try {
			s = dataBaseController.conn.createStatement();
			// The update is only built and logged, not executed
			String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+idroute+");";
			logger.debug(comando);
			
			try { s.close(); } catch (Exception e1){}
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		return true;
	}
	
	public boolean changeSendRouteFlagAndStatus( int idDevice, int idroute, int status,long sendtime, String idTransaction ) {
		PreparedStatement s = null;
		try {
			String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
			s = dataBaseController.conn.prepareStatement( comando );
			s.setInt( 1, status );
			s.setLong( 2, sendtime );
			// Same rule as the zone variant: idTransaction must be numeric or nothing is written.
			s.setLong( 3, Long.parseLong( idTransaction ) );
			s.setInt( 4, idDevice );
			s.setInt( 5, idroute );
			logger.debug( comando );
			s.executeUpdate();
			try { s.close(); } catch (Exception e1) {}
			return true;
		} catch (Exception e) {
			logger.error( "Exception", e );
			return false;
		}
	}

	public Integer insertZoneEventNotificationConfig( int idDevice, int idZone, boolean arrivenotif, boolean leavenotif, boolean sendsms, boolean sendmail,String phoneA,int operatorA, String phoneB, int operatorB, String mailA, String mailB,int days,boolean overnight, boolean alltime, String starttime, String endtime, int user_id, String status ) {
			try {
				
				// idNotification is passed as NULL so the database assigns it; the generated key
				// is read back below.
				String update = "insert into sp_elronex_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				logger.debug( update ); 
				PreparedStatement p = dataBaseController.conn.prepareStatement( update, Statement.RETURN_GENERATED_KEYS );
				int idNotification = -1;
				
				p.setInt( 1, idDevice );
				p.setInt( 2, idZone );
				p.setBoolean( 3, arrivenotif );
				p.setBoolean( 4, leavenotif );
				
				p.setBoolean( 5, sendsms );
				p.setBoolean( 6, sendmail );
				
				p.setString( 7, phoneA );
				p.setInt( 8, operatorA );
				p.setString( 9, phoneB );
				p.setInt( 10, operatorB );
				
				p.setString( 11, mailA );
				p.setString( 12, mailB );
				
				p.setInt( 13, days );
				p.setBoolean( 14, overnight );
				p.setBoolean( 15, alltime );
				p.setString( 16, starttime );
				p.setString( 17, endtime );
			    
				p.setInt( 18, user_id );
				p.setString( 19, status );
				
				// store until
				p.setInt( 20, 0 );

				p.executeUpdate();
				ResultSet rs = p.getGeneratedKeys();
				if ( rs.next() ) {
					idNotification = rs.getInt( 1 );
				}
				rs.close();
				p.close();
				// -1 is the sentinel for no generated key returned; callers receive null both for
				// that and for any exception.
				if ( idNotification == -1 ) {
					return null;
				}
				return new Integer( idNotification );
			} catch ( Exception e ) {
				logger.error( "Exception", e );
				return null;
			}
	}
	
	public Integer insertRouteEventNotificationConfig( int idDevice,int idRoute, boolean arrivenotif, boolean leavenotif, boolean sendsms, boolean sendmail,String phoneA,int operatorA, String phoneB, int operatorB, String mailA, String mailB,int days,boolean overnight, boolean alltime, String starttime, String endtime, int user_id, String status ) {
			try {
				
				// Same layout and binding order as the zone insert, with idRoute in place of
				// idZone.
				String update = "insert into sp_elronex_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				logger.debug( update );
				PreparedStatement p = dataBaseController.conn.prepareStatement( update, Statement.RETURN_GENERATED_KEYS );
				int idNotification = -1;
				
				p.setInt( 1, idDevice );
				p.setInt( 2, idRoute );
				p.setBoolean( 3, arrivenotif );
				p.setBoolean( 4, leavenotif );
				
				p.setBoolean( 5, sendsms );
				p.setBoolean( 6, sendmail );
				
				p.setString( 7, phoneA );
				p.setInt( 8, operatorA );
				p.setString( 9, phoneB );
				p.setInt( 10, operatorB );
				
				p.setString( 11, mailA );
				p.setString( 12, mailB );
				
				p.setInt( 13, days );
				p.setBoolean( 14, overnight );
				p.setBoolean( 15, alltime );
				p.setString( 16, starttime );
				p.setString( 17, endtime );
					
				p.setInt( 18, user_id );
				p.setString( 19, status );
				
				// store until
				p.setInt( 20, 0 );

				p.executeUpdate();
				ResultSet rs = p.getGeneratedKeys();
				if ( rs.next() ) {
					idNotification = rs.getInt( 1 );
				}
				rs.close();
				p.close();
				if ( idNotification == -1 ) {
					return null;
				}
				return new Integer( idNotification );
			} catch ( Exception e ) {
				logger.error( "Exception", e );
				return null;
			}
	}
	
	/**
	 * Moves every notification for this device and zone at once, whatever its current status.
	 * Failures are not logged here, unlike the single-row variants.
	 */
	public boolean sendAllZoneNotificationsToTrashCan( int deviceId, int zoneId, String status, long store_until ) {
			try {
					String update = "update sp_elronex_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
					PreparedStatement s = dataBaseController.conn.prepareStatement( update );
					s.setString( 1, status );
					s.setLong( 2, store_until );

					s.setInt( 3, deviceId );
					s.setInt( 4, zoneId );
					s.executeUpdate();
					s.close();
					return true;
			} catch (Exception e) {
					return false;
			} 
	}	
	
	/**
	 * Removes the rows outright rather than marking them; failures are not logged.
	 */
	public boolean deleteAllZoneNotifications( int deviceId, int zoneId ) {
			try {
					String update = "delete from sp_elronex_zone_notifications where (iddevice=? and idzone=?)";
					PreparedStatement s = dataBaseController.conn.prepareStatement( update );
					s.setInt( 1, deviceId );
					s.setInt( 2, zoneId );
					s.executeUpdate();
					s.close();
					return true;
			} catch (Exception e) {
					return false;
			} 
	}		
	
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser( int deviceId, int userId ) {
		// Column positions are read by index below, so adding or reordering selected columns
		// shifts every getter; column 2 (idDevice) and 23 (user_id) are skipped because the method
		// arguments already hold them.
		String comando = "select sp_elronex_zone_notifications.idNotification, sp_elronex_zone_notifications.idDevice, sp_elronex_zone_notifications.idZone, sp_elronex_zone_notifications.arrivenotif, sp_elronex_zone_notifications.leavenotif, sp_elronex_zone_notifications.sendsms, sp_elronex_zone_notifications.sendmail, sp_elronex_zone_notifications.phoneA, sp_elronex_zone_notifications.operatorA, sp_elronex_zone_notifications.phoneB, sp_elronex_zone_notifications.operatorB, sp_elronex_zone_notifications.mailA, sp_elronex_zone_notifications.mailB, sp_elronex_zone_notifications.days, sp_elronex_zone_notifications.overnight, sp_elronex_zone_notifications.alltime, sp_elronex_zone_notifications.starttime, sp_elronex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_elronex_zone_notifications.user_id,sp_elronex_zone_notifications.notification_status from sp_elronex_zone_notifications join zones on sp_elronex_zone_notifications.idzone=zones.idzone where (sp_elronex_zone_notifications.iddevice=? and sp_elronex_zone_notifications.user_id=? and sp_elronex_zone_notifications.notification_status <> 'wait_to_delete');";
		// An empty vector means the query ran and no non-deleted notifications matched; null means
		// an error occurred.
		Vector notifications = new Vector();
		try {
				PreparedStatement p = dataBaseController.conn.prepareStatement( comando );
				p.setInt( 1, deviceId );
				p.setInt( 2, userId );
				ResultSet r = p.executeQuery();
				ST4340ZoneNotificationConfig notif = null;
				while ( r.next() ) {
					try {
						int id = r.getInt( 1 );
						int idZone = r.getInt( 3 );
						int arrive = r.getInt( 4 );
						int leave = r.getInt( 5 );
						int sendsms = r.getInt( 6 );
						int sendmail = r.getInt( 7 );
						String phonea = r.getString( 8 );
						int operatora = r.getInt( 9 );
						String phoneb = r.getString( 10 );
						int operatorb = r.getInt( 11 );
						String mail1 = r.getString( 12 );
						String mail2 = r.getString( 13 );
						int days = r.getInt( 14 );
						int overnight = r.getInt( 15 );
						int alltime = r.getInt( 16 );
						String starttime = r.getString( 17 );
						String endtime = r.getString( 18 );		
						String zoneName = r.getString( 19 );
						String zoneColor = r.getString( 20 );
						
						// isspecial is read but not used
						r.getInt( 21 );
						int zoneType = r.getInt( 22 );
						
						String notifStatus =  r.getString( 24 );
						
						GarneTroUserZone zoneBasicInfo = new GarneTroUserZone( idZone,zoneName, zoneColor,zoneType);
						// Argument order here is operatora then operatorb, then phoneb, which
						// differs from the phone/operator pairing used in the select; keep it
						// matching the constructor's parameter order, not the column order.
						notif = new ST4340ZoneNotificationConfig( id,deviceId, idZone, arrive, leave, sendsms, sendmail, phonea, operatora, operatorb, phoneb, mail1, mail2, days, overnight, alltime, starttime, endtime,zoneBasicInfo,userId,notifStatus);
						notifications.addElement( notif );
					} catch (Exception e) {
						// One unreadable row discards all rows collected so far and returns null,
						// leaving the statement and result set open; callers cannot tell this from
						// a query failure.
						return null;
					}
				}
				r.close();
				p.close();
				return notifications;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} 
	}
	
	/**
	 * Must be set before any method runs; each method uses its conn directly and returns false or
	 * null through the catch when it is missing.
	 */
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(ST4340DBMethods.class);
}
