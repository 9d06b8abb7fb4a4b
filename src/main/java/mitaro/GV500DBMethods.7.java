package mitaro;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data access for GV500 notification, service and input-event tables, run over the shared
 * connection of dataBaseController. Read methods return null on a query failure and an empty
 * Vector when nothing matches, so callers can tell the two apart. Write methods return false only
 * when an exception is thrown.
 */
@SuppressWarnings({"rawtypes", "unchecked","serial","unused" })
public class GV500DBMethods
{
	// Must be assigned before any method runs, because every method reads conn from it directly.
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger( GV500DBMethods.class );

	public Vector getRouteNotificationsIdsThatUseARoute( int deviceId , int routeId )
	{
		Vector toReturn = new Vector(  );
		// Notifications with status wait_to_delete are left out, so trashed ones do not count as
		// using the route.
		String comando = "select idnotification from sp_mitaro_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
		ResultSet resultSet = null;
		PreparedStatement pst = null;
		try
		{
			pst = dataBaseController.conn.prepareStatement( comando );
			pst.setInt( 1 , routeId );
			pst.setInt( 2 , deviceId );

			logger.debug( comando );

			resultSet = pst.executeQuery();
			while( resultSet.next() )
			{
				try
				{
					// A row that fails is logged and skipped. The other ids are still returned.
					Integer notificationId = new Integer( resultSet.getInt( 1 ) );
					toReturn.addElement( notificationId );
				}
				catch( Exception x )
				{
					logger.error( "Exception", x );
				}
			}

			try
			{
				resultSet.close();
				pst.close();
			}
			catch( Exception ex2 )
			{
			}
		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
			// Null signals a failed query, as opposed to an empty Vector meaning no notifications.
			return null;
		}


		return toReturn;
	}

	// Moves a route notification to the given status and keeps it until the given time. The
	// statement is the same as in recoverRouteNotifFromTrashCan; only the status the caller passes
	// sets the two apart.
	public boolean sendRouteNotifToTrashCan( int idNotificaton , String status , long until )
	{
		PreparedStatement pst = null;
		try
		{
			String comando = "update sp_mitaro_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			pst = dataBaseController.conn.prepareStatement( comando );

			pst.setString( 1 , status );
			pst.setLong( 2 , until );

			pst.setInt( 3 , idNotificaton );
			logger.debug( comando );
			// An id that matches no row updates nothing and still returns true.
			pst.executeUpdate();

			try
			{
				pst.close();
			}
			catch( Exception ex2 )
			{
			}
			;

		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
			return false;
		}
		return true;
	}

	// Runs the same update as sendRouteNotifToTrashCan; the caller's status and until decide the
	// result.
	public boolean recoverRouteNotifFromTrashCan( int idNotificaton , String status , long until )
	{
		PreparedStatement pst = null;
		try
		{
			String comando = "update sp_mitaro_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			pst = dataBaseController.conn.prepareStatement( comando );

			pst.setString( 1 , status );
			pst.setLong( 2 , until );

			pst.setInt( 3 , idNotificaton );
			logger.debug( comando );
			pst.executeUpdate();

			try
			{
				pst.close();
			}
			catch( Exception ex2 )
			{
			}
			;

		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
			return false;
		}
		return true;
	}

	public Vector getAllowedServices( int deviceId )
	{

		ResultSet resultSet = null;
		PreparedStatement pst = null;
		Vector allowedServices = new Vector(  );
		try
		{
			String comando = "select sp_mitaro_services_allowed.service_id,sp_mitaro_services.name,sp_mitaro_services.description from sp_mitaro_services_allowed " +
						" join sp_mitaro_services " +
						" on sp_mitaro_services_allowed.service_id=sp_mitaro_services.id where (sp_mitaro_services_allowed.device_id=?);";
			pst = dataBaseController.conn.prepareStatement( comando );
			pst.setInt( 1 , deviceId );
			resultSet = pst.executeQuery();
			while(resultSet.next())
			{
				// A row that fails to build is skipped without any logging.
				try
				{
					int id = resultSet.getInt( 1 );
					String name = resultSet.getString( 2 );
					String description = resultSet.getString( 3 );
					GV500Service aux = new GV500Service( id , name , description );
					allowedServices.add( aux );

				}
				catch( Exception exe )
				{
				}
			}
			resultSet.close();
			pst.close();
			return allowedServices;
		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
		}
		try
		{
			resultSet.close();
			pst.close();
		}
		catch( Exception e2 )
		{
		}
		return null;
	}

	public Integer insertLogHistory( int userID , long logDate , String logText , String ip )
	{
		try
		{
			String comando = "insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug( comando );
			// RETURN_GENERATED_KEYS is what makes getGeneratedKeys return the new row's id.
			PreparedStatement pst = dataBaseController.conn.prepareStatement( comando , Statement.RETURN_GENERATED_KEYS );

			// A value of -1 marks that no generated key came back. In that case the method returns
			// null instead of an id.
			int id = -1;
			pst.setInt( 1 , userID );
			pst.setLong( 2 , logDate );
			pst.setString( 3 , logText );
			pst.setString( 4 , ip );
			pst.executeUpdate();
			ResultSet rs = pst.getGeneratedKeys();
			if ( rs.next() )
				id = rs.getInt( 1 );
			rs.close();
			pst.close();
			if ( id == -1 )
				return null;

			return new Integer( id );
		}
		catch( Exception exe )
		{
			logger.error( "Exception",exe );
			return null;
		}
	}


	public boolean insertDeviceOTHEREventNotificationConfig( int idDevice , String source , String event , boolean sendsms , boolean sendmail , String phoneA , int operatorA , String phoneB , int operatorB , String mailA , String mailB , int days , boolean overnight , boolean alltime , String starttime , String endtime , int userid , String status )
	{
		try
		{
			// The id is passed as NULL so the database assigns it. store_until always starts at 0.
			String comando = "insert into sp_mitaro_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " +
					"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug( comando );
			PreparedStatement pst = dataBaseController.conn.prepareStatement( comando );
			pst.setInt( 1 , idDevice );
			pst.setString( 2 , source );
			pst.setString( 3 , event );
			pst.setBoolean( 4 , sendsms );
			pst.setBoolean( 5 , sendmail );
			pst.setString( 6 , phoneA );
			pst.setInt( 7 , operatorA );
			pst.setString( 8 , phoneB );
			pst.setInt( 9 , operatorB );
			pst.setString( 10 , mailA );
			pst.setString( 11 , mailB );
			pst.setInt( 12 , days );
			pst.setBoolean( 13 , overnight );
			pst.setBoolean( 14 , alltime );
			pst.setString( 15 , starttime );
			pst.setString( 16 , endtime );
			pst.setInt( 17 , userid );
			pst.setString( 18 , status );
			// store_until starts at 0 for a new notification.
			pst.setInt( 19 , 0 );
			pst.executeUpdate();
			pst.close();

		}
		catch( Exception exe )
		{
			logger.error( "Exception",exe );
			return false;
		}
		return true;
	}

	// Matches on the notification id only. The device, source, name, user and status are left
	// unchanged.
	public boolean editDeviceOTHEREventNotificationConfig( int idNotif , boolean sendsms , boolean sendmail , String phoneA , int operatorA , String phoneB , int operatorB , String mailA , String mailB , int days , boolean overnight , boolean alltime , String starttime , String endtime )
	{
		try
		{
			String comando = "update sp_mitaro_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug( comando );
			PreparedStatement pst = dataBaseController.conn.prepareStatement( comando );
			pst.setBoolean( 1 , sendsms );
			pst.setBoolean( 2 , sendmail );
			pst.setString( 3 , phoneA );
			pst.setInt( 4 , operatorA );
			pst.setString( 5 , phoneB );
			pst.setInt( 6 , operatorB );
			pst.setString( 7 , mailA );
			pst.setString( 8 , mailB );
			pst.setInt( 9 , days );
			pst.setBoolean( 10 , overnight );
			pst.setBoolean( 11 , alltime );
			pst.setString( 12 , starttime );
			pst.setString( 13 , endtime );
			pst.setInt( 14 , idNotif );
			// If no row has this id, nothing changes and the method still returns true.
			pst.executeUpdate();
			pst.close();

		}
		catch( Exception exe )
		{
			logger.error( "Exception",exe );
			return false;
		}
		return true;
	}

	public boolean deleteDeviceOTHEREventNotificationConfig( int idDevice , int idNotif )
	{
		try
		{
			// Both the id and the device must match, so a notification of another device is never
			// deleted here. When nothing matches, the method still returns true.
			String comando = "delete from sp_mitaro_device_other_events_notifications  where (id=? and iddevice=?)";
			logger.debug( comando );
			PreparedStatement pst = dataBaseController.conn.prepareStatement( comando );
			pst.setInt( 1 , idNotif );
			pst.setInt( 2 , idDevice );
			pst.executeUpdate();
			pst.close();

		}
		catch( Exception exe )
		{
			logger.error( "Exception",exe );
			return false;
		}
		return true;
	}

	public Vector getAllDeviceOTHERNotificationsConfigForAnUser( int deviceId , int userid )
	{
		// Rows marked wait_to_delete are hidden from the user. Results are sorted by source and
		// then name.
		String comando = "select * from sp_mitaro_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector(  );
		try
		{
			PreparedStatement pst = dataBaseController.conn.prepareStatement( comando );
			pst.setInt( 1 , deviceId );
			pst.setInt( 2 , userid );
			ResultSet resultSet = pst.executeQuery();
			GV500OtherEventsNotificationInfo notif = null;
			while( resultSet.next() )
			{
				try
				{
					int id = resultSet.getInt( 1 );
					String source = resultSet.getString( 3 );
					String name = resultSet.getString( 4 );
					int sendsms = resultSet.getInt( 5 );
					int sendmail = resultSet.getInt( 6 );
					String phoneA = resultSet.getString( 7 );
					int operatorA = resultSet.getInt( 8 );
					String phoneB = resultSet.getString( 9 );
					int operatorB = resultSet.getInt( 10 );
					String mailA = resultSet.getString( 11 );
					String mailB = resultSet.getString( 12 );
					int days = resultSet.getInt( 13 );
					int overnight = resultSet.getInt( 14 );
					int alltime = resultSet.getInt( 15 );
					String starttime = resultSet.getString( 16 );
					String endtime = resultSet.getString( 17 );
					String notificationStatus = resultSet.getString( 19 );

					notif = new GV500OtherEventsNotificationInfo( id , deviceId , name , source , sendsms , sendmail , phoneA , operatorA , operatorB , phoneB , mailA , mailB , days , overnight , alltime , starttime , endtime , userid , notificationStatus );
					notifications.addElement( notif );
				}
				catch( Exception x )
				{
					// A single row that fails to read makes the whole call return null. Nothing is
					// logged, and the partial list is dropped.
					return null;
				}
			}
			resultSet.close();
			pst.close();
			return notifications;
		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
		}
		return null;
	}
	
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser( int deviceId , int userid, String source )
	{
		String comando = "select * from sp_mitaro_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector(  );
		try
		{
			PreparedStatement pst = dataBaseController.conn.prepareStatement( comando );
			pst.setInt( 1 , deviceId );
			pst.setString( 2 , source );
			pst.setInt( 3 , userid );
			ResultSet resultSet = pst.executeQuery();
			GV500OtherEventsNotificationInfo notif = null;
			while( resultSet.next() )
			{
				try
				{
					int id = resultSet.getInt( 1 );
					String name = resultSet.getString( 4 );
					int sendsms = resultSet.getInt( 5 );
					int sendmail = resultSet.getInt( 6 );
					String phoneA = resultSet.getString( 7 );
					int operatorA = resultSet.getInt( 8 );
					String phoneB = resultSet.getString( 9 );
					int operatorB = resultSet.getInt( 10 );
					String mailA = resultSet.getString( 11 );
					String mailB = resultSet.getString( 12 );
					int days = resultSet.getInt( 13 );
					int overnight = resultSet.getInt( 14 );
					int alltime = resultSet.getInt( 15 );
					String starttime = resultSet.getString( 16 );
					String endtime = resultSet.getString( 17 );
					String notificationStatus = resultSet.getString( 19 );

					notif = new GV500OtherEventsNotificationInfo( id , deviceId , source , name , sendsms , sendmail , phoneA , operatorA , operatorB , phoneB , mailA , mailB , days , overnight , alltime , starttime , endtime , userid , notificationStatus );
					notifications.addElement( notif );
				}
				catch( Exception x )
				{
					// Same rule as the per-user query: one bad row gives null for the whole
					// result.
					return null;
				}
			}
			resultSet.close();
			pst.close();
			return notifications;
		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
		}
		return null;
	}

	public Vector getAllDeviceOTHERNotificationsConfig( int deviceId )
	{
		// This query has no status filter, so rows marked wait_to_delete are included, unlike the
		// per-user queries.
		String comando = "select * from sp_mitaro_device_other_events_notifications where (iddevice=?);";
		Vector notifications = new Vector(  );
		try
		{
			PreparedStatement pst = dataBaseController.conn.prepareStatement( comando );
			pst.setInt( 1 , deviceId );
			ResultSet resultSet = pst.executeQuery();
			GV500OtherEventsNotificationInfo notif = null;
			while( resultSet.next() )
			{
				try
				{
					int id = resultSet.getInt( 1 );
					resultSet.getInt( 2 );
					String name = resultSet.getString( 3 );
					String source = resultSet.getString( 4 );
					int sendsms = resultSet.getInt( 5 );
					int sendmail = resultSet.getInt( 6 );
					String phoneA = resultSet.getString( 7 );
					int operatorA = resultSet.getInt( 8 );
					String phoneB = resultSet.getString( 9 );
					int operatorB = resultSet.getInt( 10 );
					String mailA = resultSet.getString( 11 );
					String mailB = resultSet.getString( 12 );
					int days = resultSet.getInt( 13 );
					int overnight = resultSet.getInt( 14 );
					int alltime = resultSet.getInt( 15 );
					String starttime = resultSet.getString( 16 );
					String endtime = resultSet.getString( 17 );
					int userId = resultSet.getInt( 18 );
					String notificationStatus = resultSet.getString( 19 );

					notif = new GV500OtherEventsNotificationInfo( id , deviceId , source , name , sendsms , sendmail , phoneA , operatorA , operatorB , phoneB , mailA , mailB , days , overnight , alltime , starttime , endtime , userId , notificationStatus );
					notifications.addElement( notif );
				}
				catch( Exception x )
				{
					// Same rule: one bad row gives null for the whole result.
					return null;
				}
			}
			resultSet.close();
			pst.close();
			return notifications;
		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
		}
		return null;
	}
	
	public GV500OtherEventsNotificationInfo getOTHERNotificationConfig( int deviceId , int notifId )
	{
		String comando = "select * from sp_mitaro_device_other_events_notifications where ( id=? and iddevice=?);";
		
		GV500OtherEventsNotificationInfo notif = null;
		try
		{
			PreparedStatement pst = dataBaseController.conn.prepareStatement( comando );
			pst.setInt( 1 , notifId );
			pst.setInt( 2 , deviceId );
			ResultSet resultSet = pst.executeQuery();
			// Only the first matching row is used. Null is returned when id and device do not
			// match together.
			if( resultSet.next() )
			{
				try
				{
					int id = resultSet.getInt( 1 );
					resultSet.getInt( 2 );
					String source = resultSet.getString( 3 );
					String name = resultSet.getString( 4 );
					int sendsms = resultSet.getInt( 5 );
					int sendmail = resultSet.getInt( 6 );
					String phoneA = resultSet.getString( 7 );
					int operatorA = resultSet.getInt( 8 );
					String phoneB = resultSet.getString( 9 );
					int operatorB = resultSet.getInt( 10 );
					String mailA = resultSet.getString( 11 );
					String mailB = resultSet.getString( 12 );
					int days = resultSet.getInt( 13 );
					int overnight = resultSet.getInt( 14 );
					int alltime = resultSet.getInt( 15 );
					String starttime = resultSet.getString( 16 );
					String endtime = resultSet.getString( 17 );
					int userId = resultSet.getInt( 18 );
					String notificationStatus = resultSet.getString( 19 );

					notif = new GV500OtherEventsNotificationInfo( id , deviceId , source , name , sendsms , sendmail , phoneA , operatorA , operatorB , phoneB , mailA , mailB , days , overnight , alltime , starttime , endtime , userId , notificationStatus );
				}
				catch( Exception x )
				{
					return null;
				}
			}
			resultSet.close();
			pst.close();
			return notif;
		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
		}
		
		return null;
	}

	public GV500DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue( int deviceId , String source , int input_number , int value , boolean active )
	{
		String comando = "select * from sp_mitaro_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
		
		ResultSet resultSet = null;
		PreparedStatement pst = null;
		try
		{

			pst = dataBaseController.conn.prepareStatement( comando );
			pst.setInt( 1 , deviceId );
			pst.setString( 2 , source );
			pst.setInt( 3 , input_number );
			pst.setInt( 4 , value );
			pst.setBoolean( 5 , active );
			resultSet = pst.executeQuery();
			GV500DigitalInputEvent info = null;
			// Only the first row in category order is used. Null means no enabled event for that
			// input, value and active state.
			if( resultSet.next() )
			{
				try
				{
					int idtabla = resultSet.getInt( 1 );
					String category = resultSet.getString( 3 );
					String source_name = resultSet.getString( 4 );
					int value_read = resultSet.getInt( 6 );
					String name = resultSet.getString( 7 );
					boolean canbeShutDown = resultSet.getBoolean( 9 );

					info = new GV500DigitalInputEvent( idtabla , deviceId , category , source_name , input_number , value_read , name , active , canbeShutDown );
				}
				catch( Exception x )
				{
					// Resources are closed here because this path returns before the normal close
					// below.
					try
					{
						resultSet.close();
						pst.close();
					}
					catch( Exception e )
					{
					}
					return null;
				}
			}
			try
			{
				resultSet.close();
				pst.close();
			}
			catch( Exception e )
			{
			}
			return info;
		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
		}
		// Reached only after an exception. Either field may still be null here, and the empty
		// catch absorbs the resulting error.
		try
		{
			resultSet.close();
			pst.close();
		}
		catch( Exception e )
		{
		}
		return null;
	}
	
	public Vector getMailsToSendDeviceDigitalEventNotif( int deviceID , int eventIdInAllowedTable , int day , int dayBeforeIfOverNight , String currentTime )
	{
		Vector info = new Vector(  );
		try
		{
			// The ids are ints, so they are written into the SQL text directly. Only currentTime
			// is bound as a parameter.
			String deviceIdCondition = "(device_id=" + deviceID + ")";
			String idEventCondition = "(event_id_in_allowed_table=" + eventIdInAllowedTable + ")";
			String activeNotifCondition = "(notification_status = 'active')";
			String notificationConditions = "(" + deviceIdCondition + " AND " + idEventCondition + " AND " + activeNotifCondition + ")";
			
			String enabledOptionsConditions = "(sendmail=1)";
			
			// Times are compared as strings, so starttime, endtime and currentTime must share one
			// fixed-width format for the comparison to follow clock order.
			String normalTime1 = "((? >= starttime) AND (? <= endtime) AND alltime=0)";
			String normalTime2 = "(alltime=1)";
			String normalTime = "(" + normalTime1 + " OR " + normalTime2 + ")";
			
			// Days is a bit mask, and a day matches when its bit is set. For example, days=5 and
			// day=4 gives 5 & 4 = 4, so it matches. With day=2, 5 & 2 = 0, so it does not.
			String curDayCurTimeConditiion = "( (days & " + day + " = " + day + ") AND " + normalTime + " )";
			
			String notNightConditions = "(overnight=0) AND ( " + curDayCurTimeConditiion + ")";
			
			// an overnight range starts on one day and ends on the following one
			String nightTime1 = "((days & " + day + " = " + day + ") AND (? >= starttime))";
			// An overnight range starts on one day and ends on the next. After midnight, the match
			// is against the previous day's bit. For example, with day=8 and
			// dayBeforeIfOverNight=4, a row with days=4 matches when the current time is at or
			// before endtime.
			String nightTime2 = "((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))";
			
			String yesNightConditions = "((overnight=1) AND (" + nightTime1 + " OR " + nightTime2 + "))";
			
			String timeConditions = "(" + notNightConditions + " OR " + yesNightConditions + ")";

			String conditions = "(" + notificationConditions + " AND " + enabledOptionsConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_mitaro_digital_input_notifications where (" + conditions + ")";
			logger.debug(command);
			
			// There are four placeholders: two in normalTime1, one in nightTime1 and one in
			// nightTime2, in that order. All of them take the same currentTime. Adding a
			// placeholder earlier in the text shifts these indexes.
			PreparedStatement pst = dataBaseController.conn.prepareStatement( command );
			pst.setString( 1 , currentTime );
			pst.setString( 2 , currentTime );
			pst.setString( 3 , currentTime );
			pst.setString( 4 , currentTime );
			ResultSet resultSet = pst.executeQuery();
			while(resultSet.next())
			{
				try
				{
					String mailA = resultSet.getString( 1 );
					String mailB = resultSet.getString( 2 );
					int user_id = resultSet.getInt( 3 );
					
					Vector mails = new Vector(  );
					
					// Null and empty addresses are left out, so an entry can carry an empty mail
					// list if both are blank.
					if(mailA != null && ! mailA.equals( "" ))
						mails.addElement( mailA );
					if(mailB != null && ! mailB.equals( "" ))
						mails.addElement( mailB );
					
					EmailNotificationInfo aux = new EmailNotificationInfo( user_id, mails );
					if(aux != null)
						info.add( aux );
				}
				catch( Exception exe )
				{
					// A row that fails is logged and skipped, and the remaining rows are still
					// collected.
					logger.error( "Exception",exe );
				}
			}
			try
			{
				resultSet.close();
				pst.close();
			}
			catch( Exception e )
			{
			}
			return info;
		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
		}
		return null;
	}

	public GV500AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues( int deviceId , int input , int value )
	{
		// Matches the value against an inclusive range, so a value equal to min_value or max_value
		// qualifies. Only non-alert rows (is_alert=false) are searched, and only the first match
		// is returned.
		String comando = "select * from sp_mitaro_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		
		ResultSet resultSet = null;
		PreparedStatement pst = null;
		try
		{
			
			pst = dataBaseController.conn.prepareStatement( comando );
			pst.setInt( 1 , deviceId );
			pst.setInt( 2 , input );
			pst.setBoolean( 3 , false );
			pst.setInt( 4 , value );
			pst.setInt( 5 , value );
			resultSet = pst.executeQuery();
			GV500AnalogInputConfig info = null;
			// When the ranges of several rows overlap, which one is returned depends on the
			// database's row order, since no order by is given.
			if( resultSet.next() )
			{
				try
				{
					int idtabla = resultSet.getInt( 1 );
					int min_value = resultSet.getInt( 4 );
					int max_value = resultSet.getInt( 5 );
					String name = resultSet.getString( 6 );
					boolean is_alert = resultSet.getBoolean( 7 );
					int alert_category = resultSet.getInt( 8 );

					info = new GV500AnalogInputConfig( idtabla , deviceId , input , min_value , max_value , name , is_alert , alert_category);
				}
				catch( Exception x )
				{
					try
					{
						resultSet.close();
						pst.close();
					}
					catch( Exception e )
					{
					}
					return null;
				}
			}
			try
			{
				resultSet.close();
				pst.close();
			}
			catch( Exception e )
			{
			}
			return info;
		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
		}
		try
		{
			resultSet.close();
			pst.close();
		}
		catch( Exception e )
		{
		}
		return null;
	}
}
