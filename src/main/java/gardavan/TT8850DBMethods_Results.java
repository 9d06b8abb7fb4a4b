/*
 * Provides database access over one JDBC connection for tracking devices: it stores position
 * reports, keepalives, recently read commands and queued emails, reads them back by device and
 * time window, and deletes rows older than a cutoff. conectar must succeed first, because it fills
 * the shared conn field that every other method uses, and desconectar closes it. Failures are not
 * thrown to callers. Each method logs or prints the exception and returns false, null, 0 or a
 * Vector holding whatever was read so far. Position rows are read by column position and turned
 * into TT8850ResultPoint objects, and email rows into Email objects.
 */
package gardavan;

import elverix_mail_sender.Email;

import branevio.GenericResultsDB;
import branevio.ReadCommand;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

public class TT8850DBMethods_Results extends GenericResultsDB
{
	Logger logger = org.apache.log4j.Logger.getLogger(this.getClass());
	/**
	 * Shared by all methods and null until conectar succeeds. Only validateIfIsConnectedToDB
	 * checks for null. Elsewhere a null conn raises an exception that the method's own catch turns
	 * into its failure value.
	 */
	public Connection conn = null;
	
	/**
	 * Valida si la conexion a db esta viva
	 * @return true si la conexion es valida
	 */
	public boolean validateIfIsConnectedToDB()
	{
		try
        {
			if(conn==null)
				return false;
			// The argument is a timeout in seconds, so this check waits at most 10 seconds for the
			// server to answer.
			boolean valid = conn.isValid(10);
			logger.debug("CONEXION ES VALIDA MYSQL " + valid);
    		return valid;
        }
        catch (Exception e) 
        {
           logger.error("Exception", e);
        }
		// Reached only when isValid throws. A null conn has already returned false above.
		return false;
	}
	
	/**
	 * Desconecta de la base de datos
	 */
	@Override
	public void desconectar()
	{
		// Any error while closing is ignored, including a null conn. The field keeps its
		// reference, so a later validateIfIsConnectedToDB asks the closed connection, which JDBC
		// reports as not valid.
		try
		{conn.close();}
		catch (Exception e) 
		{}
	}//desconectar
	
	/**
	 * conecta con el manejador y la base de datos
	 * @param driverBaseDatos
	 * @param urlBaseDatos
	 * @param userName
	 * @param password
	 * @return boolean - true si no se presentaron errores
	 */
	@Override
	public boolean conectar(String driverBaseDatos, String urlBaseDatos,
			String userName, String password)
	{
		try
		{
			// Loading the driver class by name registers it with DriverManager, so the URL below
			// can be matched to a driver.
			Class.forName(driverBaseDatos).newInstance();	
			Properties connectionProps = new Properties();
			connectionProps.put("user", userName);
			connectionProps.put("password", password);
			// The connection is opened with SSL, whenever the server offers it, through this driver property.
			connectionProps.put("useSSL", "true");
			// The property set goes with the URL, so user, password and the SSL flag all reach the
			// driver together.
			conn = DriverManager.getConnection(urlBaseDatos,connectionProps);
		}
		catch (SQLException sqle) 
		{
			logger.error("SQL Exception",sqle);
			sqle.printStackTrace();
			// A SQL failure is both logged and printed. Other failures, such as an unknown driver
			// class name, only reach the console in the next catch.
			return false;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
		
		
		return true;
	
	}//conectar
	
	
	
	/**
	 * Writes one position report as one row. The 24 placeholders follow the column list in the
	 * SQL, not the order of the method's parameters. For example, zoneId and otherParams are bound
	 * at 21 and 22 because zone_id and other_params come after server_utc_read_time_text in that
	 * list. Returns true once the insert runs, and false after logging on any exception.
	 */
	public boolean insertResult(int deviceId, String locationType, String eventName, 
			float latitude, float longitude, float altitude, float azimuth, 
			float speed, float gps_accuracy, 
			int MCC, int MNC, int LAC, int CID, float battery, int zoneId, String otherParams, 
			long gps_utc_time_millis, String gps_utc_time_text,
			long device_utc_send_time_millis, String device_utc_send_time_text, 
			long server_utc_read_time_millis, String server_utc_read_time_text,
			long time_millis_for_query, String time_text_for_query)
	{
		try
		{
			String update = "insert into sp_gardavan_results ( device_id, " +
					"location_type, event_name, latitude, longitude, altitude, azimuth, " +
					"speed, " +
					"gps_accuracy, " +
					"MCC, MNC, LAC, CID, battery, gps_utc_time_millis, gps_utc_time_text, " +
					"device_utc_send_time_millis, device_utc_send_time_text, " +
					"server_utc_read_time_millis, server_utc_read_time_text,  zone_id, other_params, " +
					"time_millis_for_query, time_text_for_query )"
					+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setString(2, locationType);
			p.setString(3, eventName);
			p.setFloat(4, latitude);
			p.setFloat(5, longitude);
			p.setFloat(6, altitude);
			p.setFloat(7, azimuth);
			p.setFloat(8, speed);
			p.setFloat(9, gps_accuracy);
			p.setInt(10, MCC);
			p.setInt(11, MNC);
			p.setInt(12, LAC);
			p.setInt(13, CID);
			p.setFloat(14, battery);
		    p.setLong(15, gps_utc_time_millis);
		    p.setString(16, gps_utc_time_text);
		    p.setLong(17, device_utc_send_time_millis);
			p.setString(18, device_utc_send_time_text);
			p.setLong(19, server_utc_read_time_millis);
			p.setString(20, server_utc_read_time_text);			
			p.setInt(21, zoneId);			
			p.setString(22, otherParams);
			p.setLong(23, time_millis_for_query);
			p.setString(24, time_text_for_query);
			
			// The affected row count is not checked. Success means only that no exception was
			// thrown.
			p.executeUpdate();
			p.close();
			return true;
			
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}//insertResult

	/**
	 * @return Devuelve un vector con registros con puntos dentro del intervalo
	 */
	public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime)
	{
		String comando = "";
		 
		// Both bounds are inclusive: with startTime 1000 and endTime 2000, rows stamped 1000 and
		// 2000 are both returned. Rows whose location_type is neither 'gps' nor 'gps+cellid' are
		// left out. Results are ordered oldest first by time_millis_for_query.
		comando = "select * from sp_gardavan_results where (" +
					"device_id=? and time_millis_for_query >= ? " +
				    "and time_millis_for_query <= ? " +
					"and (location_type='gps' or location_type='gps+cellid'))  order by time_millis_for_query;";
		logger.debug(comando);
		ResultSet r = null;
		
		Vector pointsInfo = new Vector();
		try
		{
			PreparedStatement p = conn.prepareStatement(comando);
			// The int device id is widened to long for this placeholder.
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			r = p.executeQuery();
			TT8850ResultPoint point = null;
			while(r.next())
			{
				try
				{
					// Columns are read by position, so this relies on the table's column order.
					// Column 1 is the row id and column 2 (the device id) is skipped, because the
					// deviceId argument is passed to the point instead.
					int id = r.getInt(1);
					String locationType = r.getString(3);
					String eventName = r.getString(4);
					Float latitude = r.getFloat(5);	
					Float longitude = r.getFloat(6);	
					Float altitude = r.getFloat(7);
					Float azimuth = r.getFloat(8);
					Float speed = r.getFloat(9);
					Float gpsAccuracy = r.getFloat(10);
					int MCC = r.getInt(11);
					int MNC = r.getInt(12);
					int LAC = r.getInt(13);
					int CID = r.getInt(14);
					Float battery = r.getFloat(15);
					
				    long gps_utc_time_millis = r.getLong(16);
				    String gps_utc_time_millis_text = r.getString(17);
					long device_utc_send_time_millis = r.getLong(18);
					String device_utc_send_time_text = r.getString(19);
					long server_utc_read_time_millis = r.getLong(20);
					String server_utc_read_time_text = r.getString(21);
					
					int zoneId = r.getInt(22);
					String otherParams = r.getString(23);
					long time_millis_for_query =r.getLong(24);
					String time_text_for_query = r.getString(25);										
					

					point = new TT8850ResultPoint(id, deviceId, locationType, eventName, latitude, longitude, altitude, azimuth, 
													speed, gpsAccuracy, MCC, MNC, LAC, CID, battery, zoneId, otherParams, 
													gps_utc_time_millis, gps_utc_time_millis_text, device_utc_send_time_millis
													, device_utc_send_time_text, server_utc_read_time_millis, server_utc_read_time_text, time_millis_for_query, time_text_for_query);
				}
				catch (Exception e) 
				{
					// A row that fails to read is dropped. The continue skips addElement, so the
					// point built from the previous row is not added a second time.
					continue;
				}
				pointsInfo.addElement(point);
			}//while
			r.close();
			p.close();
		}
		catch (Exception e) 
		{
		   // On a query failure, the Vector returned holds the rows read before the error,
		   // possibly none. The caller sees the same result as an empty interval.
		   logger.error("Exception", e);
		}
		logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
		return pointsInfo;
	}//getResultPointsWithinInterval


	/**
	 * @return Devuelve un vector con registros con puntos dentro del intervalo
	 */
	@Override
	public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId, long startTime, long endTime)
	{
		String comando = "";
		 
		// Works like getResultPointsWithinInterval, but both the inclusive window and the ordering
		// use server_utc_read_time_millis, the time the server read the report, instead of
		// time_millis_for_query.
		comando = "select * from sp_gardavan_results where (" +
					"device_id=? and server_utc_read_time_millis >= ? " +
				    "and server_utc_read_time_millis <= ? " +
					"and (location_type='gps' or location_type='gps+cellid'))  order by server_utc_read_time_millis;";
		logger.debug(comando);
		ResultSet r = null;
		
		Vector pointsInfo = new Vector();
		try
		{
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			r = p.executeQuery();
			TT8850ResultPoint point = null;
			while(r.next())
			{
				try
				{
					int id = r.getInt(1);
					String locationType = r.getString(3);
					String eventName = r.getString(4);
					Float latitude = r.getFloat(5);	
					Float longitude = r.getFloat(6);	
					Float altitude = r.getFloat(7);
					Float azimuth = r.getFloat(8);
					Float speed = r.getFloat(9);
					Float gpsAccuracy = r.getFloat(10);
					int MCC = r.getInt(11);
					int MNC = r.getInt(12);
					int LAC = r.getInt(13);
					int CID = r.getInt(14);
					Float battery = r.getFloat(15);
					
				    long gps_utc_time_millis = r.getLong(16);
				    String gps_utc_time_millis_text = r.getString(17);
					long device_utc_send_time_millis = r.getLong(18);
					String device_utc_send_time_text = r.getString(19);
					// Column layout and row handling are the same as in
					// getResultPointsWithinInterval.
					long server_utc_read_time_millis = r.getLong(20);
					String server_utc_read_time_text = r.getString(21);
					
					int zoneId = r.getInt(22);
					String otherParams = r.getString(23);
					long time_millis_for_query =r.getLong(24);
					String time_text_for_query = r.getString(25);										
					

					point = new TT8850ResultPoint(id, deviceId, locationType, eventName, latitude, longitude, altitude, azimuth, 
													speed, gpsAccuracy, MCC, MNC, LAC, CID, battery, zoneId, otherParams, 
													gps_utc_time_millis, gps_utc_time_millis_text, device_utc_send_time_millis
													, device_utc_send_time_text, server_utc_read_time_millis, server_utc_read_time_text, time_millis_for_query, time_text_for_query);
				}
				catch (Exception e) 
				{
					continue;
				}
				pointsInfo.addElement(point);
			}//while
			r.close();
			p.close();
		}
		catch (Exception e) 
		{
		   logger.error("Exception", e);
		}
		logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
		return pointsInfo;
	}//getResultPointsWithinIntervalFilteringByREADTime

	

	/**
	 * Returns the newest row for the device whose time_millis_for_query is strictly after
	 * compareTime and whose location_type is anything but 'none', so rows without GPS also
	 * qualify. For example, with compareTime 5000 and rows at 5000, 5001 and 6000, the row at 6000
	 * is returned. It returns null when nothing matches or on any error.
	 */
	public TT8850ResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime)
	{
		String comando = "select * from sp_gardavan_results where (" +
				"device_id=? and time_millis_for_query > ? " +
				"and location_type <> 'none') order by time_millis_for_query DESC;";
		logger.debug(deviceId + "COMPARE TIME= " + compareTime );
		try
		{
			
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			ResultSet r = p.executeQuery();
			TT8850ResultPoint point = null;
			// The query has no LIMIT. Only the first row in descending order is read, and that row
			// is the newest.
			if( r.next())
			{
				try
				{
					int id = r.getInt(1);
					String locationType = r.getString(3);
					String eventName = r.getString(4);
					Float latitude = r.getFloat(5);	
					Float longitude = r.getFloat(6);	
					Float altitude = r.getFloat(7);
					Float azimuth = r.getFloat(8);
					Float speed = r.getFloat(9);
					Float gpsAccuracy = r.getFloat(10);
					int MCC = r.getInt(11);
					int MNC = r.getInt(12);
					int LAC = r.getInt(13);
					int CID = r.getInt(14);
					Float battery = r.getFloat(15);
					
				    long gps_utc_time_millis = r.getLong(16);
				    String gps_utc_time_millis_text = r.getString(17);
					long device_utc_send_time_millis = r.getLong(18);
					String device_utc_send_time_text = r.getString(19);
					long server_utc_read_time_millis = r.getLong(20);
					String server_utc_read_time_text = r.getString(21);
					
					int zoneId = r.getInt(22);
					String otherParams = r.getString(23);
					long time_millis_for_query =r.getLong(24);
					String time_text_for_query = r.getString(25);										
					
					point = new TT8850ResultPoint(id, deviceId, locationType, eventName, latitude, longitude, altitude, azimuth, 
							speed, gpsAccuracy, MCC, MNC, LAC, CID, battery, zoneId, otherParams, 
							gps_utc_time_millis, gps_utc_time_millis_text, device_utc_send_time_millis
							, device_utc_send_time_text, server_utc_read_time_millis, server_utc_read_time_text, time_millis_for_query, time_text_for_query);
					r.close();
					p.close();
					return point;
				}
				catch (Exception e) 
				{
					// A read failure on the matching row gives null without logging, so it looks
					// the same as "no position found".
					return null;
				}
				
			}
			else
			{
				r.close();
				p.close();
				return null;
			}
						
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}

	}//checkIfCurrentPositionIsAvailable	
	
	/**
	 * Like checkIfCurrentPositionIsAvailable, but it accepts only 'gps' and 'gps+cellid' rows, and
	 * LIMIT 1 makes the database return just the newest match after compareTime. It returns null
	 * when none exists or on error.
	 */
	@Override
	public TT8850ResultPoint getLastKnownExactPosition(int deviceId, long compareTime)
	{
		String comando = "select * from sp_gardavan_results where (" +
				"device_id=? and ( location_type='gps+cellid' or location_type='gps') and time_millis_for_query>?) order by time_millis_for_query DESC limit 1;";
		try
		{
			
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			ResultSet r = p.executeQuery();
			TT8850ResultPoint point = null;
			if( r.next())
			{
				try
				{
					int id = r.getInt(1);
					String locationType = r.getString(3);
					String eventName = r.getString(4);
					Float latitude = r.getFloat(5);	
					Float longitude = r.getFloat(6);	
					Float altitude = r.getFloat(7);
					Float azimuth = r.getFloat(8);
					Float speed = r.getFloat(9);
					Float gpsAccuracy = r.getFloat(10);
					int MCC = r.getInt(11);
					int MNC = r.getInt(12);
					int LAC = r.getInt(13);
					int CID = r.getInt(14);
					Float battery = r.getFloat(15);
					
				    long gps_utc_time_millis = r.getLong(16);
				    String gps_utc_time_millis_text = r.getString(17);
					long device_utc_send_time_millis = r.getLong(18);
					String device_utc_send_time_text = r.getString(19);
					long server_utc_read_time_millis = r.getLong(20);
					String server_utc_read_time_text = r.getString(21);
					
					int zoneId = r.getInt(22);
					String otherParams = r.getString(23);
					long time_millis_for_query =r.getLong(24);
					String time_text_for_query = r.getString(25);										
					
					point = new TT8850ResultPoint(id, deviceId, locationType, eventName, latitude, longitude, altitude, azimuth, 
							speed, gpsAccuracy, MCC, MNC, LAC, CID, battery, zoneId, otherParams, 
							gps_utc_time_millis, gps_utc_time_millis_text, device_utc_send_time_millis
							, device_utc_send_time_text, server_utc_read_time_millis, server_utc_read_time_text, time_millis_for_query, time_text_for_query);
					r.close();
					p.close();
					return point;
				}
				catch (Exception e) 
				{
					return null;
				}
				
			}
			else
			{
				r.close();
				p.close();
				return null;
			}
						
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}

	}//getLastKnownExactPosition
	
	
	public void insertResultInHistoricTable(int idDevice, 
			float latitude, float longitude, 
			long time, int MCC, int MNC, int LAC, int CID)
	{
		
	}//insertResultInHistoricTable

	
	/**
	 * Records one keepalive for a device with its IMEI and time. getOnlineDevicesWithinInterval
	 * and checkIfThereAreKeepalives later count or test these rows by time_millis.
	 */
	public boolean insertKeepAlive(int deviceId, String IMEI, long timeMillis, String timeText)
	{
		try
		{
			String update = "insert into keepalives ( device_id, IMEI, time_millis, time_text)"
					+ " values (?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setString(2, IMEI);
			p.setLong(3, timeMillis);
			p.setString(4, timeText);
			
			p.executeUpdate();
			p.close();
			return true;
			
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}//insertKeepAlive
	
	/**
	 * Deletes only this device's keepalives whose time_millis is strictly below compareTime. A row
	 * stamped exactly compareTime is kept.
	 */
	public boolean deleteKeepAlivesOlderThan(int deviceId, long compareTime)
	{
		try
		{
			String update = "delete from keepalives where ( device_id=? and time_millis< ?)";
			logger.debug(update);
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			
			p.executeUpdate();
			p.close();
			return true;
			
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}//deleteKeepAlivesOlderThan
	
	/**
	 * Stores a raw command string with its read time in insert_time. deleteCommandsOlderThan and
	 * getRecentDeviceLoggerCommands both filter on that column.
	 */
	public boolean insertReadCommand(int deviceId, String command, long readTimeMillis)
	{
		try
		{
			String update = "insert into recent_commands ( device_id, full_command, insert_time)"
					+ " values (?,?,?)";
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setString(2, command);
			p.setLong(3, readTimeMillis);
			
			p.executeUpdate();
			p.close();
			return true;
			
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}//insertReadCommand
	
	/**
	 * Applies to every device, unlike the other delete methods. Rows with insert_time equal to
	 * compareTime are kept.
	 */
	public boolean deleteCommandsOlderThan(long compareTime)
	{
		try
		{
			String update = "delete from recent_commands where ( insert_time< ?)";
			logger.debug(update);
			PreparedStatement p = conn.prepareStatement(update);
			p.setLong(1, compareTime);
			
			p.executeUpdate();
			p.close();
			return true;
			
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}//deleteCommandsOlderThan

	public boolean deleteOldResults(int deviceId, long compareTime)
	{
		try
		{
			// The age test uses gps_utc_time_millis, the GPS fix time, not the
			// time_millis_for_query column the read methods filter on.
			String update = "delete from sp_gardavan_results where ( device_id=? and gps_utc_time_millis< ?)";
			logger.debug(update);
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			
			p.executeUpdate();
			p.close();
			return true;
			
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}//deleteOldResults
	
	public boolean deleteOldConnectionHistory(int deviceId, long compareTime)
	{
		try
		{
			// Deletes this device's connection history rows whose time_millis is strictly below
			// compareTime.
			String update = "delete from connection_health_history where ( device_id=? and time_millis< ?)";
			logger.debug(update);
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			
			p.executeUpdate();
			p.close();
			return true;
			
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}//deleteOldConnectionHistory

	public boolean deleteOldEmails(int deviceId, long compareTime)
	{
		try
		{
			// Queued time decides the age. A row is deleted when its queue_time_millis is strictly
			// below compareTime, whatever its current_status.
			String update = "delete from emails where ( device_id=? and queue_time_millis< ?)";
			logger.debug(update);
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			
			p.executeUpdate();
			p.close();
			return true;
			
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}//deleteOldEmails
	
	@Override
	public int getOnlineDevicesWithinInterval(long compareTime)
	{
		// Counts each device once, however many keepalives it sent. For example, keepalives from
		// devices 4, 4 and 7 after compareTime give 2. The long cutoff is joined into the SQL as
		// decimal text instead of a placeholder.
		String comando = "select count(distinct device_id) from keepalives where time_millis > "
				+ compareTime + ";";
		logger.debug(comando);
		ResultSet r = null;
		Statement p = null;
		
		try
		{
			p = conn.createStatement();
			r = p.executeQuery(comando);
			// An aggregate query without GROUP BY returns one row, so the else branch is reached
			// only if the driver returns no row at all.
			if( r.next())
			{
				return r.getInt(1);
			}
			else
			{
				return 0;
			}
						
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return 0;
		}
		finally
		{
			// If createStatement or executeQuery failed, r or p is still null, and the close calls
			// throw exceptions that are ignored here.
			try
			{r.close();}
			catch (Exception e) 
			{
			}
			try
			{p.close();}
			catch (Exception e) 
			{
			}
		}

	}//getOnlineDevicesWithinInterval
	
	
	@Override
	public boolean checkIfThereAreKeepalives(long compareTime)
	{
		// Returns true when any device has at least one keepalive strictly after compareTime. Only
		// the first row is examined.
		String comando = "select * from keepalives where time_millis > "
				+ compareTime + ";";
		logger.debug(comando);
		try
		{
			Statement p = conn.createStatement();
			ResultSet r = p.executeQuery(comando);
			if( r.next())
			{
				r.close();
				p.close();
				return true;			
			}
			else
			{
				r.close();
				p.close();
				return false;
			}
						
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return false;
		}

	}//checkIfThereAreKeepalives
	
	
	public boolean insertEmail(int deviceId, String messageType, String addresses, 
			long queueTimeMillis, String queueTimeText, String currentStatus, int attempts,
			long statusTimeMillis, String statusTimeText, String subject, String content)
	{
		try
		{
			// Passing NULL for id leaves the database to supply the row id. The other eleven
			// values are bound in the column order written here.
			String update = "insert into emails (id, device_id, message_type, addresses, " +
					"queue_time_millis, queue_time_text," +
					"current_status,attempts,status_time_millis,status_time_text,subject,content ) values (NULL,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setString(2, messageType);
			p.setString(3, addresses);
			p.setLong(4, queueTimeMillis);
			p.setString(5, queueTimeText);
			p.setString(6, currentStatus);
			p.setInt(7, attempts);
			p.setLong(8, statusTimeMillis);
			p.setString(9, statusTimeText);
			p.setString(10, subject);
			p.setString(11, content);
			
			p.executeUpdate();
			p.close();
			return true;
			
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}//insertEmail
	
	
	/**
	 * Selects emails queued at or after from whose current_status equals status and whose attempts
	 * is at most the given limit. With attempts 3, rows with 0 to 3 attempts qualify. No ORDER BY
	 * is given, so the order is whatever the database returns.
	 */
	public Vector getMailsToSend(String status , long from, int attempts)
	{
		String comando = "SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";
				
		logger.debug(comando);
		ResultSet r = null;
		PreparedStatement p = null;
		Vector emails = new Vector();
		try
		{
			p = conn.prepareStatement(comando);
			p.setLong(1,from);
			p.setString(2,status);
			p.setInt(3, attempts);
			r = p.executeQuery();
			while( r.next())
			{
				try
				{
					// Columns are read by position. Columns 6 and 10, the text forms of the queue
					// and status times, are not passed to Email. A row that fails to read is
					// skipped without logging.
					int id = r.getInt(1);
					int deviceId = r.getInt(2);
					String messageType = r.getString(3);
					String addresses = r.getString(4);
					long queueTimeMillis = r.getLong(5);
					String currentStatus = r.getString(7);
					int attemptsValue = r.getInt(8);
					long statusTimeMillis = r.getLong(9);
					String subject = r.getString(11);
					String content = r.getString(12);
					
					
					Email email = new Email(id, deviceId, messageType, addresses, 
							queueTimeMillis, currentStatus, attemptsValue, 
							statusTimeMillis, subject, content);
					emails.add(email);
				}
				catch (Exception e) 
				{
				}
			}//while
			
		}
		catch (Exception e) 
		{
		   logger.error("Exception", e);
		}
		finally 
		{
			try
			{
				// The statement is closed in finally, so it is attempted whether the loop ends
				// normally or the query throws.
				r.close();
				p.close();
			}
			catch (Exception e) 
			{
			}
		}
		return emails;
	}//getMailsToSend

	/**
	 * Overwrites the status, status time and attempt count of the email with this id. It returns
	 * true even if no row has that id, because the update count is not checked.
	 */
	public boolean updateEmailStatus(int id , String currentStatus, long statusTimeMillis,
			String statusTimeText, int attempts)
	{
		try
		{
			String update = "update emails set current_status=?,status_time_millis=?," +
					" status_time_text=?, attempts=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = conn.prepareStatement(update);
			p.setString(1, currentStatus);
			p.setLong(2, statusTimeMillis);
			p.setString(3, statusTimeText);
			p.setInt(4, attempts);
			p.setInt(5, id);
						
			p.executeUpdate();
			p.close();
			return true;
			
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}//updateEmailStatus
	
	@Override
	public Vector getRecentDeviceLoggerCommands(int deviceId, long compareTime)
	{
		String comando = "";
		 
		// Returns the device's commands inserted strictly after compareTime, oldest first.
		comando = "select * from recent_commands where (" +
					"device_id=? and insert_time > ? ) order by insert_time;";
		logger.debug(comando);
		ResultSet r = null;
		
		Vector commands = new Vector();
		try
		{
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, compareTime);
			r = p.executeQuery();
			ReadCommand info = null;
			while(r.next())
			{
				try
				{
					// Column 3 holds the command text and column 4 its insert time, matching the
					// order insertReadCommand writes them after the id and device columns.
					String fullCommand = r.getString(3);			
					Long insertTime =r.getLong(4);										
					

					info = new ReadCommand(fullCommand, insertTime);
				}
				catch (Exception e) 
				{
					// A row that cannot be read is skipped, so the previous ReadCommand is not
					// added twice.
					continue;
				}
				commands.addElement(info);
			}//while
			r.close();
			p.close();
		}
		catch (Exception e) 
		{
		   // On failure the caller gets the commands read so far, possibly an empty Vector.
		   logger.error("Exception", e);
		}
		return commands;
	}//getRecentDeviceLoggerCommands
	

	
}
