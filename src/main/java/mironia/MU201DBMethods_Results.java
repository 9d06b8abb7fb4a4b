/*
 * Stores and reads device tracking data over a single JDBC connection held in the public conn
 * field. conectar must succeed before any other method, because every query and update goes
 * through that shared connection, and desconectar closes it. The class writes and reads position
 * results, keepalives, recently read commands and queued emails, and deletes rows older than a
 * given time from those tables and from the connection health history. Failures are logged and
 * turned into false, null, 0 or an empty Vector instead of being thrown. Rows come from select *
 * and are read by column position, so these methods depend on the table column order.
 */
package mironia;

import elverix_mail_sender.Email;

import branevio.GenericResultsDB;
import branevio.ReadCommand;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MU201DBMethods_Results extends GenericResultsDB {
	/**
	 * The logger is named after the runtime class, so a subclass logs under its own name.
	 */
	Logger				logger		= Logger.getLogger ( getClass () );
	/**
	 * Shared by every method here; stays null until conectar succeeds, and is replaced on each
	 * later successful call.
	 */
	public Connection	conn	= null;
	
	public MU201DBMethods_Results () {
	}
	
	/**
	 * Reports false when no connection was ever opened or the driver's check fails or throws;
	 * otherwise the result of isValid, given up to 10 seconds.
	 */
	public boolean validateIfIsConnectedToDB () {
		try {
			if ( conn == null ) {
				return false;
			}
			boolean valid = conn.isValid ( 10 );
			logger.debug ( "CONEXION ES VALIDA MYSQL " + valid );
			return valid;
		} catch ( Exception e ) {
			logger.error ( "Exception", e );
			return false;
		}
	}
	
	/**
	 * Any exception from closing is swallowed, including the NullPointerException raised when
	 * conectar never succeeded.
	 */
	@Override
	public void desconectar () {
		try {
			conn.close ();
		} catch ( Exception e ) {}
	}
	
	/**
	 * Loads the driver class by name, which lets DriverManager find it, then opens the connection
	 * into conn; only SQL errors are logged, any other failure just returns false.
	 */
	@Override
	public boolean conectar ( String driverBaseDatos, String urlBaseDatos, String userName, String password ) {
		try {
			Class.forName ( driverBaseDatos ).newInstance ();
			conn = DriverManager.getConnection ( urlBaseDatos, userName, password );
			return true;
		} catch ( SQLException sqle ) {
			logger.error ( "SQL Exception", sqle );
			return false;
		} catch ( Exception e ) {
			return false;
		}
	}
	
	/**
	 * Writes one position or event row; the bind indices follow the SQL column list, not the
	 * parameter order, so zoneId and otherParams go to positions 21 and 22 after the six time
	 * values, and both lists must change together.
	 */
	public boolean insertResult ( int deviceId, String locationType, String eventName, float latitude, float longitude, float altitude, float azimuth, float speed, float gps_accuracy, int MCC, int MNC, int LAC, int CID, float battery, int zoneId, String otherParams, long gps_utc_time_millis, String gps_utc_time_text, long device_utc_send_time_millis, String device_utc_send_time_text, long server_utc_read_time_millis,
			String server_utc_read_time_text, long time_millis_for_query, String time_text_for_query ) {
		try {
			String update = "insert into sp_mironia_results ( "
					+ "device_id, "
					+ "location_type, "
					+ "event_name, "
					+ "latitude, "
					+ "longitude, "
					+ "altitude, "
					+ "azimuth, "
					+ "speed, "
					+ "gps_accuracy, "
					+ "MCC, "
					+ "MNC, "
					+ "LAC, "
					+ "CID, "
					+ "battery, "
					+ "gps_utc_time_millis, "
					+ "gps_utc_time_text, "
					+ "device_utc_send_time_millis, "
					+ "device_utc_send_time_text, "
					+ "server_utc_read_time_millis, "
					+ "server_utc_read_time_text, "
					+
					" zone_id, other_params, time_millis_for_query, time_text_for_query )" + " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug ( update );
			PreparedStatement p = conn.prepareStatement ( update );
			p.setInt ( 1, deviceId );
			p.setString ( 2, locationType );
			p.setString ( 3, eventName );
			p.setFloat ( 4, latitude );
			p.setFloat ( 5, longitude );
			p.setFloat ( 6, altitude );
			p.setFloat ( 7, azimuth );
			p.setFloat ( 8, speed );
			p.setFloat ( 9, gps_accuracy );
			p.setInt ( 10, MCC );
			p.setInt ( 11, MNC );
			p.setInt ( 12, LAC );
			p.setInt ( 13, CID );
			p.setFloat ( 14, battery );
			p.setLong ( 15, gps_utc_time_millis );
			p.setString ( 16, gps_utc_time_text );
			p.setLong ( 17, device_utc_send_time_millis );
			p.setString ( 18, device_utc_send_time_text );
			p.setLong ( 19, server_utc_read_time_millis );
			p.setString ( 20, server_utc_read_time_text );
			p.setInt ( 21, zoneId );
			p.setString ( 22, otherParams );
			p.setLong ( 23, time_millis_for_query );
			p.setString ( 24, time_text_for_query );
			p.executeUpdate ();
			
			p.close ();
		} catch ( Exception e ) {
			logger.error ( "Exception", e );
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the GPS-based points of one device whose query time lies in the closed range, oldest
	 * first; for example start 1000 and end 2000 keeps rows stamped exactly 1000 and 2000, and
	 * drops cellid-only rows.
	 */
	public Vector getResultPointsWithinInterval ( int deviceId, long startTime, long endTime ) {
		String comando = "";
		comando = "select * from sp_mironia_results where (" + "device_id=? and " + "time_millis_for_query >= ? and " + "time_millis_for_query <= ? and (location_type='gps' or location_type='gps+cellid')) " + " order by time_millis_for_query;";
		logger.debug ( comando );
		Vector pointsInfo = new Vector ();
		try {
			PreparedStatement p = conn.prepareStatement ( comando );
			int nParam = 1;
			// The int device id is bound with setLong, which widens it without loss.
			p.setLong ( nParam++, deviceId );
			p.setLong ( nParam++, startTime );
			p.setLong ( nParam++, endTime );
			ResultSet r = p.executeQuery ();
			MU201ResultPoint point = null;
			while ( r.next () ) {
				// Columns are read by position in table order, starting with the row id; a row
				// that cannot be read is skipped rather than ending the loop.
				try {
					int i = 1;
					int id = r.getInt ( i++ );
					i++;// device_id column is skipped
					String locationType = r.getString ( i++ );
					String eventName = r.getString ( i++ );
					Float latitude = r.getFloat ( i++ );
					Float longitude = r.getFloat ( i++ );
					Float altitude = r.getFloat ( i++ );
					Float azimuth = r.getFloat ( i++ );
					Float speed = r.getFloat ( i++ );
					Float gpsAccuracy = r.getFloat ( i++ );
					int MCC = r.getInt ( i++ );
					int MNC = r.getInt ( i++ );
					int LAC = r.getInt ( i++ );
					int CID = r.getInt ( i++ );
					Float battery = r.getFloat ( i++ );
					long gps_utc_time_millis = r.getLong ( i++ );
					String gps_utc_time_millis_text = r.getString ( i++ );
					long device_utc_send_time_millis = r.getLong ( i++ );
					String device_utc_send_time_text = r.getString ( i++ );
					long server_utc_read_time_millis = r.getLong ( i++ );
					String server_utc_read_time_text = r.getString ( i++ );
					int zoneId = r.getInt ( i++ );
					String otherParams = r.getString ( i++ );
					long time_millis_for_query = r.getLong ( i++ );
					String time_text_for_query = r.getString ( i++ );
					point = new MU201ResultPoint ( id, deviceId, locationType, eventName, latitude, longitude, altitude, azimuth, speed, gpsAccuracy, MCC, MNC, LAC, CID, battery, zoneId, otherParams, gps_utc_time_millis, gps_utc_time_millis_text, device_utc_send_time_millis, device_utc_send_time_text, server_utc_read_time_millis, server_utc_read_time_text,
							time_millis_for_query, time_text_for_query );
				} catch ( Exception e ) {
					continue;
				}
				pointsInfo.addElement ( point );
			}
			r.close ();
			p.close ();
		} catch ( Exception e ) {
			logger.error ( "Exception", e );
		}
		logger.debug ( "EL TAMANO DE PUNTOS ES " + pointsInfo.size () );
		return pointsInfo;
	}
	
	/**
	 * Returns the newest row of the device whose query time is strictly later than compareTime and
	 * whose location type is anything but 'none', or null when there is none or it cannot be read.
	 */
	public MU201ResultPoint checkIfCurrentPositionIsAvailable ( int deviceId, long compareTime ) {
		String comando = "select * from sp_mironia_results where (" + "device_id=? " +
				"and time_millis_for_query > ? " +
				"and location_type <> 'none') " +
				"order by time_millis_for_query DESC;";
		// Ordering is descending, so the first row read is the most recent one and the rest are
		// ignored.
		logger.debug ( deviceId + "COMPARE TIME= " + compareTime );
		try {
			PreparedStatement p = conn.prepareStatement ( comando );
			int nParam = 1;
			p.setInt ( nParam++, deviceId );
			p.setLong ( nParam++, compareTime );
			ResultSet r = p.executeQuery ();
			MU201ResultPoint point = null;
			// No matching row gives null; the result set and statement are closed first.
			if ( !r.next () ) {
				r.close ();
				p.close ();
				return null;
			}
			// Same positional column layout as getResultPointsWithinInterval, with the device id
			// taken from the argument rather than the row.
			try {
				int i = 1;
				int id = r.getInt ( i++ );
				i++;// device_id column is skipped
				String locationType = r.getString ( i++ );
				String eventName = r.getString ( i++ );
				Float latitude = r.getFloat ( i++ );
				Float longitude = r.getFloat ( i++ );
				Float altitude = r.getFloat ( i++ );
				Float azimuth = r.getFloat ( i++ );
				Float speed = r.getFloat ( i++ );
				Float gpsAccuracy = r.getFloat ( i++ );
				int MCC = r.getInt ( i++ );
				int MNC = r.getInt ( i++ );
				int LAC = r.getInt ( i++ );
				int CID = r.getInt ( i++ );
				Float battery = r.getFloat ( i++ );
				long gps_utc_time_millis = r.getLong ( i++ );
				String gps_utc_time_millis_text = r.getString ( i++ );
				long device_utc_send_time_millis = r.getLong ( i++ );
				String device_utc_send_time_text = r.getString ( i++ );
				long server_utc_read_time_millis = r.getLong ( i++ );
				String server_utc_read_time_text = r.getString ( i++ );
				int zoneId = r.getInt ( i++ );
				String otherParams = r.getString ( i++ );
				long time_millis_for_query = r.getLong ( i++ );
				String time_text_for_query = r.getString ( i++ );
				point = new MU201ResultPoint ( id, deviceId, locationType, eventName, latitude, longitude, altitude, azimuth, speed, gpsAccuracy, MCC, MNC, LAC, CID, battery, zoneId, otherParams, gps_utc_time_millis, gps_utc_time_millis_text, device_utc_send_time_millis, device_utc_send_time_text, server_utc_read_time_millis, server_utc_read_time_text,
						time_millis_for_query, time_text_for_query );
				r.close ();
				p.close ();
				return point;
			} catch ( Exception e ) {}
			return null;
		} catch ( Exception e ) {
			logger.error ( "Exception", e );
			return null;
		}
	}
	
	/**
	 * Like checkIfCurrentPositionIsAvailable but limited to rows with a GPS fix, and the database
	 * returns at most one row through limit 1.
	 */
	@Override
	public MU201ResultPoint getLastKnownExactPosition ( int deviceId, long compareTime ) {
		String comando = "select * from sp_mironia_results where (" + "device_id=? and " + "( location_type='gps+cellid' or location_type='gps') " +
				"and time_millis_for_query>?) " +
				"order by time_millis_for_query DESC limit 1;";
		try {
			PreparedStatement p = conn.prepareStatement ( comando );
			int nParam = 1;
			p.setInt ( nParam++, deviceId );
			p.setLong ( nParam++, compareTime );
			ResultSet r = p.executeQuery ();
			MU201ResultPoint point = null;
			if ( !r.next () ) {
				r.close ();
				p.close ();
				return null;
			}
			try {
				int i = 1;
				int id = r.getInt ( i++ );
				i++;// device_id column is skipped
				String locationType = r.getString ( i++ );
				String eventName = r.getString ( i++ );
				Float latitude = r.getFloat ( i++ );
				Float longitude = r.getFloat ( i++ );
				Float altitude = r.getFloat ( i++ );
				Float azimuth = r.getFloat ( i++ );
				Float speed = r.getFloat ( i++ );
				Float gpsAccuracy = r.getFloat ( i++ );
				int MCC = r.getInt ( i++ );
				int MNC = r.getInt ( i++ );
				int LAC = r.getInt ( i++ );
				int CID = r.getInt ( i++ );
				Float battery = r.getFloat ( i++ );
				long gps_utc_time_millis = r.getLong ( i++ );
				String gps_utc_time_millis_text = r.getString ( i++ );
				long device_utc_send_time_millis = r.getLong ( i++ );
				String device_utc_send_time_text = r.getString ( i++ );
				long server_utc_read_time_millis = r.getLong ( i++ );
				String server_utc_read_time_text = r.getString ( i++ );
				int zoneId = r.getInt ( i++ );
				String otherParams = r.getString ( i++ );
				long time_millis_for_query = r.getLong ( i++ );
				String time_text_for_query = r.getString ( i++ );
				point = new MU201ResultPoint ( id, deviceId, locationType, eventName, latitude, longitude, altitude, azimuth, speed, gpsAccuracy, MCC, MNC, LAC, CID, battery, zoneId, otherParams, gps_utc_time_millis, gps_utc_time_millis_text, device_utc_send_time_millis, device_utc_send_time_text, server_utc_read_time_millis, server_utc_read_time_text,
						time_millis_for_query, time_text_for_query );
				r.close ();
				p.close ();
				return point;
			} catch ( Exception e ) {}
			return null;
		} catch ( Exception e ) {
			logger.error ( "Exception", e );
			return null;
		}
	}
	
	public void insertResultInHistoricTable ( int idDevice, float latitude, float longitude, long time, int MCC, int MNC, int LAC, int CID ) {
		return;
	}
	
	/**
	 * Records one keepalive from a device; getOnlineDevicesWithinInterval and
	 * checkIfThereAreKeepalives read these rows by time_millis.
	 */
	public boolean insertKeepAlive ( int deviceId, String IMEI, long timeMillis, String timeText ) {
		try {
			String update = "insert into keepalives ( " + "device_id, " + "IMEI, " + "time_millis, " + "time_text)" + " values (" + "?,?,?,?)";
			logger.debug ( update );
			PreparedStatement p = conn.prepareStatement ( update );
			int n = 1;
			p.setInt ( n++, deviceId );
			p.setString ( n++, IMEI );
			p.setLong ( n++, timeMillis );
			p.setString ( n++, timeText );
			p.executeUpdate ();
			p.close ();
		} catch ( Exception e ) {
			logger.error ( "Exception", e );
			return false;
		}
		return true;
	}
	
	/**
	 * The comparison is strict, so a keepalive stamped exactly at compareTime is kept.
	 */
	public boolean deleteKeepAlivesOlderThan ( int deviceId, long compareTime ) {
		try {
			String update = "delete from keepalives where ( device_id=? and time_millis< ?)";
			logger.debug ( update );
			PreparedStatement p = conn.prepareStatement ( update );
			p.setInt ( 1, deviceId );
			p.setLong ( 2, compareTime );
			p.executeUpdate ();
			p.close ();
		} catch ( Exception e ) {
			logger.error ( "Exception", e );
			return false;
		}
		return true;
	}
	
	/**
	 * Stores a raw command text with its read time; getRecentDeviceLoggerCommands reads these back
	 * and deleteCommandsOlderThan prunes them.
	 */
	public boolean insertReadCommand ( int deviceId, String command, long readTimeMillis ) {
		try {
			String update = "insert into recent_commands ( " + "device_id, " + "full_command, " + "insert_time) values (?,?,?)";
			PreparedStatement p = conn.prepareStatement ( update );
			p.setInt ( 1, deviceId );
			p.setString ( 2, command );
			p.setLong ( 3, readTimeMillis );
			p.executeUpdate ();
			p.close ();
		} catch ( Exception e ) {
			logger.error ( "Exception", e );
			return false;
		}
		return true;
	}
	
	/**
	 * Prunes commands of every device, unlike the other delete methods, which take a device id.
	 */
	public boolean deleteCommandsOlderThan ( long compareTime ) {
		try {
			String update = "delete from recent_commands where ( insert_time< ?)";
			logger.debug ( update );
			PreparedStatement p = conn.prepareStatement ( update );
			p.setLong ( 1, compareTime );
			p.executeUpdate ();
			p.close ();
		} catch ( Exception e ) {
			logger.error ( "Exception", e );
			return false;
		}
		return true;
	}
	
	/**
	 * Age is judged by the GPS fix time, not by the time_millis_for_query column used by the read
	 * methods.
	 */
	public boolean deleteOldResults ( int deviceId, long compareTime ) {
		try {
			String update = "delete from sp_mironia_results where ( device_id=? and gps_utc_time_millis< ?)";
			logger.debug ( update );
			PreparedStatement p = conn.prepareStatement ( update );
			p.setInt ( 1, deviceId );
			p.setLong ( 2, compareTime );
			p.executeUpdate ();
			p.close ();
		} catch ( Exception e ) {
			logger.error ( "Exception", e );
			return false;
		}
		return true;
	}
	
	public boolean deleteOldConnectionHistory ( int deviceId, long compareTime ) {
		try {
			String update = "delete from connection_health_history where ( device_id=? and time_millis< ?)";
			logger.debug ( update );
			PreparedStatement p = conn.prepareStatement ( update );
			p.setInt ( 1, deviceId );
			p.setLong ( 2, compareTime );
			p.executeUpdate ();
			p.close ();
		} catch ( Exception e ) {
			logger.error ( "Exception", e );
			return false;
		}
		return true;
	}
	
	/**
	 * Age is judged by the time the email was queued; rows exactly at compareTime are kept.
	 */
	public boolean deleteOldEmails ( int deviceId, long compareTime ) {
		try {
			String update = "delete from emails where ( device_id=? and queue_time_millis< ?)";
			logger.debug ( update );
			PreparedStatement p = conn.prepareStatement ( update );
			p.setInt ( 1, deviceId );
			p.setLong ( 2, compareTime );
			p.executeUpdate ();
			p.close ();
		} catch ( Exception e ) {
			logger.error ( "Exception", e );
			return false;
		}
		return true;
	}
	
	/**
	 * Counts distinct devices with at least one keepalive newer than compareTime; for example two
	 * keepalives from device 5 and one from device 7 give 2.
	 */
	@Override
	public int getOnlineDevicesWithinInterval ( long compareTime ) {
		String comando = "select count(distinct device_id) from keepalives where time_millis > " + compareTime + ";";
		logger.debug ( comando );
		ResultSet r = null;
		Statement p = null;
		try {
			p = conn.createStatement ();
			r = p.executeQuery ( comando );
			// Returns on the first row; the finally block still closes both objects, and 0 comes
			// back when no row arrives or anything fails.
			while ( r.next () ) {
				return r.getInt ( 1 );
			}
		} catch ( Exception e ) {
			logger.error ( "Exception", e );
		} finally {
			// Each close has its own try so a failure closing the result set, or a null one after
			// an early failure, does not stop the statement from closing.
			try {
				r.close ();
			} catch ( Exception e ) {}
			try {
				p.close ();
			} catch ( Exception e ) {}
		}
		return 0;
	}
	
	@Override
	public boolean checkIfThereAreKeepalives ( long compareTime ) {
		String comando = "select * from keepalives where time_millis > " + compareTime + ";";
		logger.debug ( comando );
		try {
			Statement p = conn.createStatement ();
			ResultSet r = p.executeQuery ( comando );
			if ( r.next () ) {
				r.close ();
				p.close ();
				return true;
			}
			r.close ();
			p.close ();
		} catch ( Exception e ) {
			logger.error ( "Exception", e );
			return false;
		}
		return false;
	}
	
	/**
	 * The id column is given as NULL in the SQL itself, so only the remaining eleven columns are
	 * bound as parameters, starting with device_id at index 1.
	 */
	public boolean insertEmail ( int deviceId, String messageType, String addresses, long queueTimeMillis, String queueTimeText, String currentStatus, int attempts, long statusTimeMillis, String statusTimeText, String subject, String content ) {
		try {
			String update = "insert into emails (id, " + "device_id, " + "message_type, " + "addresses, " + "queue_time_millis, " + "queue_time_text," + "current_status," + "attempts," + "status_time_millis," + "status_time_text," + "subject," + "content )" + " values (" + "NULL," + "?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug ( update );
			PreparedStatement p = conn.prepareStatement ( update );
			int n = 1;
			p.setInt ( n++, deviceId );
			p.setString ( n++, messageType );
			p.setString ( n++, addresses );
			p.setLong ( n++, queueTimeMillis );
			p.setString ( n++, queueTimeText );
			p.setString ( n++, currentStatus );
			p.setInt ( n++, attempts );
			p.setLong ( n++, statusTimeMillis );
			p.setString ( n++, statusTimeText );
			p.setString ( n++, subject );
			p.setString ( n++, content );
			p.executeUpdate ();
			p.close ();
		} catch ( Exception e ) {
			logger.error ( "Exception", e );
			return false;
		}
		return true;
	}
	
	/**
	 * Selects emails queued at or after from, in the given status, whose attempts do not exceed
	 * the limit; for example attempts 3 returns rows with 0 to 3 attempts.
	 */
	public Vector getMailsToSend ( String status, long from, int attempts ) {
		String comando = "SELECT * from emails where (" + "queue_time_millis>=? AND " + "current_status = ? and " + "attempts <= ? ) ";
		logger.debug ( comando );
		Vector emails = new Vector ();
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = conn.prepareStatement ( comando );
			p.setLong ( 1, from );
			p.setString ( 2, status );
			p.setInt ( 3, attempts );
			r = p.executeQuery ();
			while ( r.next () ) {
				try {
					// Positional read in table order: id, device_id, message_type, addresses,
					// queue_time_millis, queue_time_text, current_status, attempts,
					// status_time_millis, status_time_text, subject, content.
					int n = 1;
					int id = r.getInt ( n++ );
					int deviceId = r.getInt ( n++ );
					String messageType = r.getString ( n++ );
					String addresses = r.getString ( n++ );
					long queueTimeMillis = r.getLong ( n++ );
					n++;// queue_time_text is skipped
					String currentStatus = r.getString ( n++ );
					int attemptsValue = r.getInt ( n++ );
					long statusTimeMillis = r.getLong ( n++ );
					n++;// status_time_text is skipped
					String subject = r.getString ( n++ );
					String content = r.getString ( n++ );
					// Only the millisecond times reach the Email object; a row that fails to read
					// is silently left out.
					Email email = new Email ( id, deviceId, messageType, addresses, queueTimeMillis, currentStatus, attemptsValue, statusTimeMillis, subject, content );
					emails.add ( email );
				} catch ( Exception e ) {}
			}
		} catch ( Exception e ) {
			logger.error ( "Exception", e );
		} finally {
			try {
				r.close ();
				p.close ();
			} catch ( Exception e ) {}
		}
		return emails;
	}
	
	/**
	 * Overwrites status, its time and the attempt count of the email with this id; the caller
	 * supplies the new attempts value, nothing is incremented here.
	 */
	public boolean updateEmailStatus ( int id, String currentStatus, long statusTimeMillis, String statusTimeText, int attempts ) {
		try {
			String update = "update emails set " + "current_status=?," + "status_time_millis=?, " + "status_time_text=?, " + "attempts=?  " + "where (id=?)";
			logger.debug ( update );
			PreparedStatement p = conn.prepareStatement ( update );
			int n = 1;
			p.setString ( n++, currentStatus );
			p.setLong ( n++, statusTimeMillis );
			p.setString ( n++, statusTimeText );
			p.setInt ( n++, attempts );
			p.setInt ( n++, id );
			p.executeUpdate ();
			p.close ();
		} catch ( Exception e ) {
			logger.error ( "Exception", e );
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the commands of one device inserted strictly after compareTime, oldest first, as
	 * ReadCommand objects.
	 */
	@Override
	public Vector getRecentDeviceLoggerCommands ( int deviceId, long compareTime ) {
		String comando = "";
		comando = "select * from recent_commands where (" + "device_id=? and " + "insert_time > ? ) " + "order by insert_time;";
		logger.debug ( comando );
		Vector commands = new Vector ();
		try {
			PreparedStatement p = conn.prepareStatement ( comando );
			int nParam = 1;
			p.setLong ( nParam++, deviceId );
			p.setLong ( nParam++, compareTime );
			ResultSet r = p.executeQuery ();
			ReadCommand info = null;
			while ( r.next () ) {
				try {
					// Reading starts at column 3, so the first two columns are skipped and the
					// command text and insert time are expected in columns 3 and 4.
					int i = 3;
					String fullCommand = r.getString ( i++ );
					Long insertTime = r.getLong ( i++ );
					info = new ReadCommand ( fullCommand, insertTime );
				} catch ( Exception e ) {
					continue;
				}
				commands.addElement ( info );
			}
			r.close ();
			p.close ();
		} catch ( Exception e ) {
			logger.error ( "Exception", e );
		}
		return commands;
	}
	
}
