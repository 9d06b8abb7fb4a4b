/*
 * Stores and reads tracking data for devices in a MySQL database through one JDBC connection held
 * in conn. conectar must succeed before any other call, because every read and write uses conn;
 * validateIfIsConnectedToDB checks the link and desconectar closes it. Write methods bind their
 * arguments to a prepared statement and report success as a boolean. Read methods map rows by
 * column position into TT9500ResultPoint, TT9500AnalogFuel, Email and similar objects, returned
 * singly or in a Vector. Most failures are caught inside each method and come back as false, null,
 * 0 or a shorter list instead of being thrown.
 */
package elmevio;

import elverix_mail_sender.Email;

import branevio.GenericResultsDB;
import branevio.ReadCommand;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Every method works on the same conn field with no synchronization, so threads that share one
 * instance also share one JDBC connection and its statements.
 */
public class TT9500DBMethods_Results
		extends GenericResultsDB
{
	/**
	 * The logger is obtained for TT9500DBMethods.class rather than for this class, so the messages
	 * appear under that class's logger category.
	 */
	Logger logger = Logger.getLogger(TT9500DBMethods.class);

	/**
	 * Stays null until conectar succeeds. It is public, so other code can read or replace the
	 * connection directly.
	 */
	public Connection conn = null;

	/**
	 * Returns false when conn is null or when any exception occurs. Otherwise the answer comes
	 * from the JDBC driver's liveness check.
	 */
	public boolean validateIfIsConnectedToDB()
	{

		try
		{
			if (conn == null)
				return false;
			else
			{
				// The argument is a timeout in seconds, so on an unresponsive server this call can
				// block for up to ten seconds.
				boolean valid = conn.isValid(10);

				logger.debug("CONEXION ES VALIDA MYSQL " + valid);

				return valid;
			}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	@Override
	public void desconectar()
	{
		try
		{
			conn.close();
		}
		catch (Exception e)
		{

		}
	}

	@Override
	public boolean conectar(String driverBaseDatos, String urlBaseDatos,
			String userName, String password)
	{
		try
		{
			// Loading and instantiating the driver class by name runs its static initializer,
			// which is how such drivers register themselves with DriverManager before
			// getConnection looks them up.
			Class.forName(driverBaseDatos).newInstance();
			// The new connection replaces whatever conn held before.
			conn = DriverManager.getConnection(urlBaseDatos, userName, password);
			return true;
		}
		catch (SQLException sqle)
		{
			logger.error("SQL Exception", sqle);
			return false;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/*
	 * inserts a result in the sp_elmevio_results table
	 */
	public boolean insertResult(int idDevice, float latitude, float longitude,
			long time, String timeInText, int locationType, String battery,
			long serverReadTime, int eventType, int zoneId, String speed,
			String MCC, String MNC, String LAC, String CID, int bearing,
			int externalEventId, String externalEventSource,
			String externalEventName, String externalEventCategory,
			String externalEventParams, String ignition, long odometer)
	{
		try
		{
			// Passing NULL for idresult leaves that key value to the database. The 23 placeholders
			// fill the remaining 23 listed columns in order.
			String update = "insert into sp_elmevio_results "
					+ "(idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,odometer_read ) "
					+ "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);

			PreparedStatement p = conn.prepareStatement(update);

			// The parameter indexes must follow the column list in the SQL text exactly. Adding a
			// column means renumbering every setter after it.
			p.setInt(1, idDevice);
			p.setFloat(2, latitude);
			p.setFloat(3, longitude);
			p.setLong(4, time);
			// The timeInText column receives Date.toString of time, in the JVM's default time
			// zone, with day of week, month, day, time, zone and year in that layout.
			p.setString(5, new Date(time).toString());
			p.setInt(6, locationType);
			p.setString(7, battery);
			p.setLong(8, serverReadTime);
			p.setInt(9, eventType);
			p.setInt(10, zoneId);
			p.setString(11, speed);
			p.setString(12, MCC);
			p.setString(13, MNC);
			p.setString(14, LAC);
			p.setString(15, CID);
			p.setInt(16, bearing);
			p.setInt(17, externalEventId);
			p.setString(18, externalEventSource);
			p.setString(19, externalEventName);
			p.setString(20, externalEventCategory);
			p.setString(21, externalEventParams);
			p.setString(22, ignition);
			p.setLong(23, odometer);

			// The affected-row count is not checked, so success only means no exception was
			// thrown.
			p.executeUpdate();
			p.close();

			return true;
		}
		catch (Exception e)
		{
			// Any failure, including a null conn or a constraint violation, is logged and reported
			// as false.
			logger.error("Exception", e);

			return false;
		}
	}

	/*
	 * obtains every valid result done by a asset at within a time interval. It
	 * returns all the results within that interval.
	 */
	public Vector getResultPointsWithinInterval(int deviceId, long startTime,
			long endTime)
	{
		// Returns a Vector of TT9500ResultPoint. The list is never null: it is empty when nothing
		// matches or when the query fails early.
		String comando = "";

		// Both bounds are inclusive. For example, startTime 1000 and endTime 2000 include rows
		// whose devicetime is exactly 1000 or 2000. Only locationType 0 and 1 pass, and rows come
		// back in ascending devicetime.
		comando = "select * from sp_elmevio_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";

		logger.debug(comando);

		Vector pointsInfo = new Vector();

		try
		{
			PreparedStatement p = conn.prepareStatement(comando);
			// The int device id is widened to long for binding, which compares the same way
			// against iddevice.
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);

			ResultSet r = p.executeQuery();

			TT9500ResultPoint point = null;

			while (r.next())
			{
				try
				{
					// Columns are read by position, so the table's column order must match
					// insertResult's column list. Column 11 (zoneId) and column 24 (odometer_read)
					// are not read. Reordering the table's columns would silently put values into
					// the wrong fields.
					int resultId = r.getInt(1);
					int device = r.getInt(2);
					// getFloat and getLong return 0 for SQL NULL, so the boxed Float and Long
					// values passed on are never null.
					Float latitude = r.getFloat(3);
					Float longitude = r.getFloat(4);
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					int locationType = r.getInt(7);
					int eventType = r.getInt(10);
					String battery = r.getString(8);
					long serverReadTime = r.getLong(9);
					String speed = r.getString(12);
					String MCC = r.getString(13);
					String MNC = r.getString(14);
					String LAC = r.getString(15);
					String CID = r.getString(16);
					int bearing = r.getInt(17);
					int externalEventId = r.getInt(18);
					String externalEventSource = r.getString(19);
					String externalEventName = r.getString(20);
					String externalEventCategory = r.getString(21);
					String externalEventParams = r.getString(22);
					String ignition = r.getString(23);

					point = new TT9500ResultPoint(device, resultId, latitude,
							longitude, time, timeInText, locationType, battery,
							serverReadTime, speed, MCC, MNC, LAC, CID,
							eventType, bearing, externalEventId,
							externalEventSource, externalEventName,
							externalEventCategory, externalEventParams,
							ignition);
				}
				catch (Exception e)
				{
					// A row that fails to map is skipped. The continue also stops point, which
					// still holds the previous row's object, from being added a second time.
					continue;
				}

				pointsInfo.addElement(point);
			}

			r.close();
			p.close();
		}
		catch (Exception e)
		{
			// If a failure happens mid-iteration, the rows already collected are still returned,
			// so callers can receive a partial list without any signal beyond the log.
			logger.error("Exception", e);
		}

		logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
		return pointsInfo;
	}

	/*
	 * obtains every valid result done by a asset at within a time interval.
	 * It returns all the results within that interval.
	 */
	@Override
	public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId,
			long startTime, long endTime)
	{
		// Maps rows exactly like getResultPointsWithinInterval but filters and orders by
		// serverreadtime instead of devicetime. A row whose devicetime lies outside the range is
		// still returned when its serverreadtime lies inside it.
		String comando = "";

		// Both bounds are inclusive, and only locationType 0 or 1 is accepted.
		comando = "select * from sp_elmevio_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";

		logger.debug(comando);

		Vector pointsInfo = new Vector();

		try
		{
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);

			ResultSet r = p.executeQuery();

			TT9500ResultPoint point = null;

			while (r.next())
			{
				try
				{
					int resultId = r.getInt(1);
					int device = r.getInt(2);
					Float latitude = r.getFloat(3);
					Float longitude = r.getFloat(4);
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					int locationType = r.getInt(7);
					int eventType = r.getInt(10);
					String battery = r.getString(8);
					long serverReadTime = r.getLong(9);
					String speed = r.getString(12);
					String MCC = r.getString(13);
					String MNC = r.getString(14);
					String LAC = r.getString(15);
					String CID = r.getString(16);
					int bearing = r.getInt(17);
					int externalEventId = r.getInt(18);
					String externalEventSource = r.getString(19);
					String externalEventName = r.getString(20);
					String externalEventCategory = r.getString(21);
					String externalEventParams = r.getString(22);
					String ignition = r.getString(23);

					point = new TT9500ResultPoint(device, resultId, latitude,
							longitude, time, timeInText, locationType, battery,
							serverReadTime, speed, MCC, MNC, LAC, CID,
							eventType, bearing, externalEventId,
							externalEventSource, externalEventName,
							externalEventCategory, externalEventParams,
							ignition);
				}
				catch (Exception e)
				{
					continue;
				}

				pointsInfo.addElement(point);
			}

			r.close();
			p.close();
		}
		catch (Exception e)
		{
			// As in the devicetime variant, the rows read before a failure are still returned.
			logger.error("Exception", e);
		}

		logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());

		return pointsInfo;
	}

	/**
	 * Same as getResultPointsWithinIntervalFilteringByREADTime except that locationType >= 0
	 * admits every non-negative type. Rows of type 2 or 3 are therefore included alongside
	 * positioned rows of type 0 and 1.
	 */
	public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(
			int deviceId, long startTime, long endTime)
	{
		String comando = "";

		comando = "select * from sp_elmevio_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";

		logger.debug(comando);

		Vector pointsInfo = new Vector();

		try
		{
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);

			ResultSet r = p.executeQuery();

			TT9500ResultPoint point = null;

			while (r.next())
			{
				try
				{
					int resultId = r.getInt(1);
					int device = r.getInt(2);
					Float latitude = r.getFloat(3);
					Float longitude = r.getFloat(4);
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					int locationType = r.getInt(7);
					int eventType = r.getInt(10);
					String battery = r.getString(8);
					long serverReadTime = r.getLong(9);
					String speed = r.getString(12);
					String MCC = r.getString(13);
					String MNC = r.getString(14);
					String LAC = r.getString(15);
					String CID = r.getString(16);
					int bearing = r.getInt(17);
					int externalEventId = r.getInt(18);
					String externalEventSource = r.getString(19);
					String externalEventName = r.getString(20);
					String externalEventCategory = r.getString(21);
					String externalEventParams = r.getString(22);
					String ignition = r.getString(23);

					point = new TT9500ResultPoint(device, resultId, latitude,
							longitude, time, timeInText, locationType, battery,
							serverReadTime, speed, MCC, MNC, LAC, CID,
							eventType, bearing, externalEventId,
							externalEventSource, externalEventName,
							externalEventCategory, externalEventParams,
							ignition);
				}
				catch (Exception e)
				{
					continue;
				}

				pointsInfo.addElement(point);
			}

			r.close();
			p.close();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}

		logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());

		return pointsInfo;
	}

	public TT9500ResultPoint checkIfCurrentPositionIsAvailable(int deviceId,
			long compareTime)
	{
		// Selects rows strictly after compareTime whose locationType is anything but 3, including
		// negative values and 2, newest first. There is no LIMIT, so the database may return many
		// rows, but only the first is read.
		String comando = "select * from sp_elmevio_results where (iddevice=? and devicetime > ? and locationType <> 3) order by devicetime DESC;";
		// A row whose devicetime equals compareTime does not count as current, because the
		// comparison is strict.
		logger.debug(deviceId + "COMPARE TIME= " + compareTime);

		try
		{
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);

			ResultSet r = p.executeQuery();

			TT9500ResultPoint point = null;

			// If building the point throws, the empty catch falls through to closing r and p and
			// returning null.
			if (r.next())
			{
				try
				{
					int resultId = r.getInt(1);
					int device = r.getInt(2);
					Float latitude = r.getFloat(3);
					Float longitude = r.getFloat(4);
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					int locationType = r.getInt(7);
					String battery = r.getString(8);
					long serverReadTime = r.getLong(9);
					int eventType = r.getInt(10);
					String speed = r.getString(12);
					String MCC = r.getString(13);
					String MNC = r.getString(14);
					String LAC = r.getString(15);
					String CID = r.getString(16);
					int bearing = r.getInt(17);
					int externalEventId = r.getInt(18);
					String externalEventSource = r.getString(19);
					String externalEventName = r.getString(20);
					String externalEventCategory = r.getString(21);
					String externalEventParams = r.getString(22);
					String ignition = r.getString(23);

					point = new TT9500ResultPoint(device, resultId, latitude,
							longitude, time, timeInText, locationType, battery,
							serverReadTime, speed, MCC, MNC, LAC, CID,
							eventType, bearing, externalEventId,
							externalEventSource, externalEventName,
							externalEventCategory, externalEventParams,
							ignition);
					// The statement and result set are closed before the early return, because the
					// return skips the close calls further down.
					r.close();
					p.close();

					return point;
				}
				catch (Exception e)
				{
					;
				}
			}
			r.close();
			p.close();

		}
		catch (Exception e)
		{
			// A failed query is logged and the method returns null, the same value as when no row
			// matches.
			logger.error("Exception", e);
		}

		return null;
	}

	/**
	 * Returns the newest row of type 0 or 1 whose devicetime is strictly after compareTime, using
	 * LIMIT 1. It returns null when no such row exists or on failure.
	 */
	@Override
	public TT9500ResultPoint getLastKnownExactPosition(int deviceId,
			long compareTime)
	{
		String comando = "select * from sp_elmevio_results where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>?) order by devicetime DESC limit 1;";
		// Together with the log line after executeQuery, these two timestamps show in the debug
		// log how long the query took.
		logger.debug("INICIANDO QUERY ENFORA " + System.currentTimeMillis());

		try
		{
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);

			ResultSet r = p.executeQuery();

			TT9500ResultPoint point = null;

			logger.debug("TERMINADO QUERY ENFORA " + System.currentTimeMillis());

			if (r.next())
			{
				try
				{
					int resultId = r.getInt(1);
					int device = r.getInt(2);
					Float latitude = r.getFloat(3);
					Float longitude = r.getFloat(4);
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					// Column positions match the result-point readers above, including the unread
					// zoneId column 11.
					int locationType = r.getInt(7);
					String battery = r.getString(8);
					long serverReadTime = r.getLong(9);
					String speed = r.getString(12);
					int eventType = r.getInt(10);
					String MCC = r.getString(13);
					String MNC = r.getString(14);
					String LAC = r.getString(15);
					String CID = r.getString(16);
					int bearing = r.getInt(17);
					int externalEventId = r.getInt(18);
					String externalEventSource = r.getString(19);
					String externalEventName = r.getString(20);
					String externalEventCategory = r.getString(21);
					String externalEventParams = r.getString(22);
					String ignition = r.getString(23);

					point = new TT9500ResultPoint(device, resultId, latitude,
							longitude, time, timeInText, locationType, battery,
							serverReadTime, speed, MCC, MNC, LAC, CID,
							eventType, bearing, externalEventId,
							externalEventSource, externalEventName,
							externalEventCategory, externalEventParams,
							ignition);

					r.close();
					p.close();

					return point;
				}
				catch (Exception e)
				{
					;
				}
			}
			r.close();
			p.close();

		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}

		return null;
	}

	public void insertResultInHistoricTable(String idDevice, String latitude,
			String longitude, long time, String MCC, String MNC, String LAC,
			String CID)
	{
	}

	/**
	 * Appends one row to odometer_reads. timeInText is stored exactly as passed.
	 */
	public boolean insertOdometerValidRead(int idDevice, long read,
			long increase, long time, String timeInText)
	{
		try
		{
			String update = "insert into odometer_reads "
					+ "(device_id, odometer_read, odometer_increase, time_date_millis, time_date_text) "
					+ "values (?,?,?,?,?)";
			logger.debug(update);

			PreparedStatement p = conn.prepareStatement(update);

			p.setInt(1, idDevice);
			p.setLong(2, read);
			p.setLong(3, increase);
			p.setLong(4, time);
			p.setString(5, timeInText);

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

	/**
	 * Appends one keepalive row per call. Repeated calls for the same device add more rows rather
	 * than updating one.
	 */
	public boolean insertKeepAlive(int deviceId, String IMEI, long timeMillis,
			String timeText)
	{
		try
		{
			String update = "insert into keepalives "
					+ "( device_id, IMEI, time_millis, time_text) "
					+ "values (?,?,?,?)";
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
		catch (Exception e)
		{
			logger.error("Exception", e);

			return false;
		}
	}

	public boolean deleteKeepAlivesOlderThan(int deviceId, long compareTime)
	{
		try
		{
			// The comparison is strict. With compareTime 5000, a keepalive at 4999 is deleted
			// while one at exactly 5000 is kept.
			String update = "delete from keepalives where ( device_id=? and time_millis< ?)";
			logger.debug(update);

			PreparedStatement p = conn.prepareStatement(update);

			p.setInt(1, deviceId);
			p.setLong(2, compareTime);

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

	/**
	 * Unlike the other writers, this one does not log its SQL.
	 */
	public boolean insertReadCommand(int deviceId, String command,
			long readTimeMillis)
	{
		try
		{
			String update = "insert into recent_commands "
					+ "( device_id, full_command, insert_time) "
					+ "values (?,?,?)";

			PreparedStatement p = conn.prepareStatement(update);

			p.setInt(1, deviceId);
			p.setString(2, command);
			p.setLong(3, readTimeMillis);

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

	public boolean deleteCommandsOlderThan(long compareTime)
	{
		try
		{
			// There is no device filter, so this removes old commands for every device at once.
			String update = "delete from recent_commands where ( insert_time< ?)";
			logger.debug(update);

			PreparedStatement p = conn.prepareStatement(update);

			p.setLong(1, compareTime);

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

	public boolean deleteOldResults(int deviceId, long compareTime)
	{
		try
		{
			// Age is judged by devicetime, not serverreadtime. A row with an old device clock is
			// deleted even if the server read it recently.
			String update = "delete from sp_elmevio_results where ( iddevice=? and devicetime< ?)";
			logger.debug(update);

			PreparedStatement p = conn.prepareStatement(update);

			p.setInt(1, deviceId);
			p.setLong(2, compareTime);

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

	public boolean deleteOldOdometerReads(int deviceId, long compareTime)
	{
		try
		{
			// The cut-off is strict, so reads at exactly compareTime remain.
			String update = "delete from odometer_reads where ( device_id=? and time_date_millis< ?)";
			logger.debug(update);

			PreparedStatement p = conn.prepareStatement(update);

			p.setInt(1, deviceId);
			p.setLong(2, compareTime);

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

	@Override
	public int getOnlineDevicesWithinInterval(long compareTime)
	{
		// Counts devices, not rows: if device 7 has two keepalives after compareTime and device 9
		// has one, the result is 2. compareTime is a long, so it is concatenated into the SQL as
		// plain decimal digits.
		String comando = "select count(distinct device_id) from keepalives where time_millis > "
				+ compareTime + ";";
		logger.debug(comando);
		Statement p = null;
		ResultSet r = null;
		try
		{
			p = conn.createStatement();
			r = p.executeQuery(comando);

			// COUNT always yields one row, so having no recent devices also returns 0 from here.
			// The 0 at the end is reached only when the query fails.
			if (r.next())
			{
				return r.getInt(1);
			}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		finally
		{
			// Each close has its own try, so a failure closing r (which is null if the query
			// failed) does not stop p from closing. This finally also runs after the return inside
			// the try.
			try
			{
				r.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				p.close();
			}
			catch (Exception e)
			{
			}
		}
		return 0;
	}

	@Override
	public boolean checkIfThereAreKeepalives(long compareTime)
	{
		// Only existence matters. Although select * may match many rows, the answer depends solely
		// on whether the first r.next() succeeds.
		String comando = "select * from keepalives where time_millis > "
				+ compareTime + ";";
		logger.debug(comando);
		Statement p = null;
		ResultSet r = null;
		try
		{
			p = conn.createStatement();
			r = p.executeQuery(comando);

			if (r.next())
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
		}
		// A query failure returns false, which callers cannot tell apart from having no
		// keepalives.
		return false;
	}

	public boolean insertIgnitionCommandInfo(long transaction_id,
			int device_id, int enabled, String status, long send_time_millis,
			String send_time_text, long receive_time_millis,
			String receive_time_text)
	{
		// Declared outside the try so the finally block can close the statement on every path. If
		// prepareStatement fails, p stays null and the NullPointerException from close is ignored.
		PreparedStatement p = null;
		try
		{
			String update = "insert into ignition_commands_history "
					+ "( transaction_id, device_id, enabled, status, send_time_millis, send_time_text, receive_time_millis, receive_time_text) "
					+ "values (?,?,?,?,?,?,?,?)";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setLong(1, transaction_id);
			p.setInt(2, device_id);
			p.setInt(3, enabled);
			p.setString(4, status);
			p.setLong(5, send_time_millis);
			p.setString(6, send_time_text);
			p.setLong(7, receive_time_millis);
			p.setString(8, receive_time_text);

			p.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);

			return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try
			{
				p.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	public boolean updateIgnitionCommandInfo(long transaction_id,
			int device_id, String status, long receive_time_millis,
			String receive_time_text)
	{
		PreparedStatement p = null;

		try
		{
			// A row matches only when both device_id and transaction_id match. enabled and the
			// send columns are left untouched.
			String update = "update ignition_commands_history set "
					+ " status=?, receive_time_millis=?, receive_time_text=? "
					+ "where (device_id=? and transaction_id=?)";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setString(1, status);
			p.setLong(2, receive_time_millis);
			p.setString(3, receive_time_text);
			p.setInt(4, device_id);
			p.setLong(5, transaction_id);

			// The affected-row count is ignored, so the method returns true even when no row
			// matched the device and transaction pair.
			p.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);

			return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try
			{
				p.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	public Vector getIgnitionCommandHistory(int idDevice, long compareTime)
	{
		// Returns null only when the query itself fails. A successful query with no matches
		// returns an empty Vector.
		Vector history = null;
		ResultSet r = null;
		PreparedStatement p = null;

		try
		{
			history = new Vector();
			// Rows with send_time_millis strictly after compareTime are included, newest first.
			String comando = "select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";

			p = conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setLong(2, compareTime);

			r = p.executeQuery();

			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			while (r.next())
			{
				try
				{
					// Column 2 (device_id) is not read. The idDevice argument is passed to the
					// object instead, which the WHERE clause makes equal.
					long transactionId = r.getLong(1);
					int enabled = r.getInt(3);
					String statusInText = r.getString(4);
					long commandTimeMillis = r.getLong(5);
					String commandTimeText = r.getString(6);
					long receiveTimeMillis = r.getLong(7);
					String receiveTimeText = r.getString(8);

					TT9500MotorDisableConfig motorDisableConfig = new TT9500MotorDisableConfig(idDevice, transactionId, enabled, statusInText, commandTimeMillis, commandTimeText, receiveTimeMillis, receiveTimeText);

					history.add(motorDisableConfig);
				}
				catch (Exception exe)
				{
					// A row that fails to map is logged and skipped, and the remaining rows are
					// still read.
					logger.error("Exception", exe);
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch (Exception e)
			{
			}
		}

		return history;
	}

	public long getLastKeepAlive(int deviceId)
	{
		// MAX over no rows gives SQL NULL, which getLong turns into 0. For example, keepalives at
		// 100 and 250 give 250, and a device with none gives 0.
		String comando = "SELECT max(time_millis) FROM keepalives where device_id=? ;";
		logger.debug(comando);
		long lastKeepAlive = 0;
		ResultSet r = null;
		PreparedStatement p = null;
		try
		{
			p = conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			r = p.executeQuery();
			if (r.next())
			{
				lastKeepAlive = r.getLong(1);
			}

		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch (Exception e)
			{
			}
		}
		// 0 means either no keepalive rows or a failed query, because both leave lastKeepAlive
		// unchanged.
		return lastKeepAlive;
	}

	/**
	 * Appends a history row per call. The single current status per device is kept separately by
	 * updateOrInsertConnectionHealthEvent.
	 */
	public boolean insertConnectionHealthEvent(int device_id, String event,
			long time_millis, String time_text)
	{
		PreparedStatement p = null;
		try
		{
			String update = "insert into connection_health_history "
					+ "( device_id, event, time_millis, time_text) "
					+ "values (?,?,?,?)";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setInt(1, device_id);
			p.setString(2, event);
			p.setLong(3, time_millis);
			p.setString(4, time_text);

			p.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);

			return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try
			{
				p.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	public boolean updateOrInsertConnectionHealthEvent(int device_id,
			String event, long time_millis, String time_text)
	{
		PreparedStatement p = null;
		try
		{
			// This is MySQL's upsert. When the insert collides with an existing unique key in
			// connection_health_current, the existing row's status and times are overwritten
			// instead of a second row being added.
			String update = "insert into connection_health_current "
					+ "( device_id, status, status_time_millis, status_time_text) "
					+ "values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setInt(1, device_id);
			p.setString(2, event);
			p.setLong(3, time_millis);
			p.setString(4, time_text);

			// The UPDATE clause has its own three placeholders, numbered 5 to 7 after the four in
			// VALUES, so the same values are bound twice.
			p.setString(5, event);
			p.setLong(6, time_millis);
			p.setString(7, time_text);

			p.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);

			return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try
			{
				p.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	public Vector getConnectionHealthHistory(int idDevice, long compareTime)
	{
		Vector history = null;
		ResultSet r = null;
		PreparedStatement p = null;

		try
		{
			history = new Vector();
			// Only events strictly after compareTime are returned, newest first.
			String comando = "select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";

			p = conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setLong(2, compareTime);

			r = p.executeQuery();

			while (r.next())
			{
				try
				{
					// Reading starts at column 2. Column 1 is skipped, so history positions are
					// shifted by one compared with connection_health_current.
					int deviceId = r.getInt(2);
					String status = r.getString(3);
					long timeMillis = r.getLong(4);
					String timeText = r.getString(5);

					TT9500ConnectionHealth info = new TT9500ConnectionHealth(deviceId, status, timeMillis, timeText);

					history.add(info);
				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			// Null signals a failed query. An empty Vector means the query ran but found no
			// events.
			return null;
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch (Exception e)
			{
			}
		}

		return history;
	}

	public TT9500ConnectionHealth getCurrentConnectionHealthStatus(int idDevice)
	{
		TT9500ConnectionHealth info = null;
		ResultSet r = null;
		PreparedStatement p = null;
		try
		{
			String comando = "select * from connection_health_current where (device_id=?) ;";
			p = conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			boolean hasData = false;
			r = p.executeQuery();

			if (r.next())
			{
				// In connection_health_current the device id is column 1, with status and times
				// following directly.
				int deviceId = r.getInt(1);
				String status = r.getString(2);
				long timeMillis = r.getLong(3);
				String timeText = r.getString(4);

				info = new TT9500ConnectionHealth(deviceId, status, timeMillis, timeText);

				hasData = true;
			}

			// A device with no stored status gets a placeholder with status "NO_DATA", time 0 and
			// empty text. null is returned only when the lookup fails.
			if (!hasData)
			{
				info = new TT9500ConnectionHealth(idDevice, "NO_DATA", 0, "");
			}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch (Exception e)
			{
			}
		}

		return info;
	}

	// j1939_dash_display_history start

	public boolean insertDashDisplayInfo(int device_id, long time_date_millis,
			String time_date_text, Double washer_fluid_level,
			Double fuel_level, Double engine_fuel_filter_diff_pressure,
			Double engine_oil_filter_diff_pressure,
			Double cargo_ambient_temperature)
	{
		PreparedStatement p = null;
		try
		{
			String update = "insert into j1939_dash_display_history "
					+ "( device_id, time_date_millis, time_date_text, washer_fluid_level, fuel_level, engine_fuel_filter_diff_pressure, engine_oil_filter_diff_pressure, cargo_ambient_temperature) "
					+ "values (?,?,?,?,?,?,?,?)";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			// setDouble takes a primitive, so each Double argument is unboxed. A null argument
			// throws NullPointerException, which is caught, logged and returned as false with
			// nothing inserted.
			p.setDouble(4, washer_fluid_level);
			p.setDouble(5, fuel_level);
			p.setDouble(6, engine_fuel_filter_diff_pressure);
			p.setDouble(7, engine_oil_filter_diff_pressure);
			p.setDouble(8, cargo_ambient_temperature);

			p.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);

			return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try
			{
				p.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	// j1939_dash_display_history end

	// j1939_engine_hours_revolutions_history

	public boolean insertEngineHoursRevolutionsInfo(int device_id,
			long time_date_millis, String time_date_text,
			Double engine_total_hours_of_operation,
			Double engine_total_revolutions)
	{
		PreparedStatement p = null;
		try
		{
			String update = "insert into j1939_engine_hours_revolutions_history "
					+ "( device_id, time_date_millis, time_date_text, engine_total_hours_of_operation, engine_total_revolutions) "
					+ "values (?,?,?,?,?)";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			// Both Double arguments are unboxed here, so either being null ends in false with no
			// row written.
			p.setDouble(4, engine_total_hours_of_operation);
			p.setDouble(5, engine_total_revolutions);

			p.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);

			return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try
			{
				p.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	// j1939_engine_hours_revolutions_history end

	// j1939_fuel_consumption_liquid_history in MySQL
	public boolean insertEngineFuelConsumptionLiquidInfo(int device_id,
			long time_date_millis, String time_date_text,
			Double engine_total_fuel_used, Double engine_trip_fuel_used)
	{
		PreparedStatement p = null;
		try
		{
			String update = "insert into j1939_fuel_consumption_liquid_history "
					+ "( device_id, time_date_millis, time_date_text, engine_total_fuel_used, engine_trip_fuel_used) "
					+ "values (?,?,?,?,?)";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			// A null Double makes this insert fail and return false, as in the other history
			// writers.
			p.setDouble(4, engine_total_fuel_used);
			p.setDouble(5, engine_trip_fuel_used);

			p.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);

			return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try
			{
				p.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	// j1939_fuel_consumption_liquid_history end

	// j1939_idle_operation_history in MySQL
	public boolean insertIdleOperationInfo(int device_id,
			long time_date_millis, String time_date_text,
			Double engine_total_idle_fuel_used, Double engine_total_idle_hours)
	{
		PreparedStatement p = null;
		try
		{
			String update = "insert into j1939_idle_operation_history "
					+ "( device_id, time_date_millis, time_date_text, engine_total_idle_fuel_used, engine_total_idle_hours) "
					+ "values (?,?,?,?,?)";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			// Null fuel or hours values fail the unboxing and give false.
			p.setDouble(4, engine_total_idle_fuel_used);
			p.setDouble(5, engine_total_idle_hours);

			p.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);

			return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try
			{
				p.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	// j1939_idle_operation_history end

	// j1939_vehicle_distance_history in MySQL
	public boolean insertVehicleDistanceInfo(int device_id,
			long time_date_millis, String time_date_text,
			Double trip_distance, Double total_vehicle_distance)
	{
		PreparedStatement p = null;
		try
		{
			String update = "insert into j1939_vehicle_distance_history "
					+ "( device_id, time_date_millis, time_date_text, trip_distance, total_vehicle_distance) "
					+ "values (?,?,?,?,?)";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			// Null distance values fail the unboxing and give false.
			p.setDouble(4, trip_distance);
			p.setDouble(5, total_vehicle_distance);

			p.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);

			return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try
			{
				p.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	// j1939_vehicle_distance_history end

	// j1939_vehicle_hours_history in MySQL
	public boolean insertVehicleHoursInfo(int device_id,
			long time_date_millis, String time_date_text,
			Double total_vehicle_hours, Double total_powertakeoff_hours)
	{
		PreparedStatement p = null;
		try
		{
			String update = "insert into j1939_vehicle_hours_history "
					+ "( device_id, time_date_millis, time_date_text, total_vehicle_hours, total_powertakeoff_hours) "
					+ "values (?,?,?,?,?)";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			// Null hours values fail the unboxing and give false.
			p.setDouble(4, total_vehicle_hours);
			p.setDouble(5, total_powertakeoff_hours);

			p.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);

			return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try
			{
				p.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	// j1939_vehicle_hours_history end

	// enabled_digital_input_events
	public Vector getAllDeviceAllowedDigitalInputs(int deviceId)
	{
		// Returns every configured input event for the device, ordered by category, or null on any
		// failure.
		String comando = "select * from enabled_digital_input_events where (device_id=?) order by category;";

		Vector events = new Vector();

		try
		{
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();

			TT9500DigitalInputEvent event = null;

			while (r.next())
			{
				try
				{
					// Column 2 (device_id) is skipped, and the deviceId argument is used instead.
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);

					event = new TT9500DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);

				}
				catch (Exception e)
				{
					// A single unmappable row discards the whole list and returns null without
					// logging, unlike the result-point readers, which skip bad rows.
					return null;
				}

				events.addElement(event);
			}

			r.close();
			p.close();

			return events;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);

			return null;
		}
	}

	public TT9500DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(
			int deviceId, String source, int inputNumber, int inputValue,
			boolean active)
	{
		// All five values must match. If several rows do, only the first by category is used.
		String comando = "select * from enabled_digital_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";

		ResultSet r = null;
		PreparedStatement p = null;
		try
		{
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, inputNumber);
			p.setInt(4, inputValue);
			p.setBoolean(5, active);

			r = p.executeQuery();

			TT9500DigitalInputEvent event = null;

			if (r.next())
			{
				try
				{
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean canBeShutDown = r.getBoolean(9);

					// inputNumber and active come from the arguments rather than columns 5 and 8.
					// The WHERE clause guarantees they are equal.
					event = new TT9500DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);

					return event;
				}
				catch (Exception e)
				{
					// A mapping failure falls through to the final return of null, after the
					// finally block has closed r and p.
					;// just to get out of try catch block
				}
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);

			return null;
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch (Exception e)
			{
			}
		}
		return null;
	}

	// digital_input_notifications

	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(
			int deviceId, int userId)
	{
		// should I get the digital event type in allowed table also????

		String comando = "select " + " digital_input_notifications.id,"
				+ " digital_input_notifications.device_id,"
				+ " digital_input_notifications.event_id_in_allowed_table, "
				+ " digital_input_notifications.sendmail,"
				+ " digital_input_notifications.mailA,"
				+ " digital_input_notifications.mailB,"
				+ " digital_input_notifications.days,"
				+ " digital_input_notifications.overnight,"
				+ " digital_input_notifications.alltime,"
				+ " digital_input_notifications.starttime,"
				+ " digital_input_notifications.endtime,"
				+ " digital_input_notifications.user_id,"
				+ " digital_input_notifications.notification_status,"
				+ " digital_input_notifications.store_until, "
				+ " enabled_digital_input_events.category, "
				+ " enabled_digital_input_events.source_name, "
				+ " enabled_digital_input_events.given_name "
				+ " from digital_input_notifications left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "
				+ " where (digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_digital_input_events.category;";

		// The left join keeps notifications whose event_id_in_allowed_table has no matching
		// enabled event. Such rows come back with null category, source and given names. Rows in
		// status 'wait_to_delete' are excluded, and the rest are ordered by category.
		Vector notifications = new Vector();

		try
		{
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);

			ResultSet r = p.executeQuery();

			TT9500DigitalInputNotificationConfig notif = null;

			while (r.next())
			{
				try
				{
					// Columns 2 (device_id) and 12 (user_id) are not read. The deviceId and userId
					// arguments are used, which the WHERE clause makes equal.
					int id = r.getInt(1);

					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA = r.getString(5);
					String mailB = r.getString(6);
					int days = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					String notificationStatus = r.getString(13);

					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);

					// The constructor receives givenName before sourceName, the reverse of their
					// order in the SELECT.
					notif = new TT9500DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);

				}
				catch (Exception e)
				{
					// One failing row discards the whole result and returns null.
					return null;
				}

				notifications.addElement(notif);
			}

			r.close();
			p.close();

			return notifications;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);

			return null;
		}
	}

	public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice,
			int eventIdAllowedInTable, boolean sendmail, String mailA,
			String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime, int userId, String status)
	{
		try
		{
			// Passing NULL for id leaves the key value to the database. store_until is always
			// written as 0 for a new row.
			String update = "insert into digital_input_notifications "
					+ "(id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) "
					+ "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);

			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setInt(2, eventIdAllowedInTable);
			// The boolean flags are written with setBoolean but read back elsewhere with getInt,
			// and getMailsToSendDeviceDigitalEventNotif tests sendmail=1. The column must
			// therefore keep true as 1.
			p.setBoolean(3, sendmail);
			p.setString(4, mailA);
			p.setString(5, mailB);
			p.setInt(6, days);
			p.setBoolean(7, overnight);
			p.setBoolean(8, allTime);
			p.setString(9, startTime);
			p.setString(10, endTime);
			p.setInt(11, userId);
			p.setString(12, status);
			p.setInt(13, 0);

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

	// this sets the values for each collumn of row with id = id
	public boolean editDeviceDigitalInputEventNotificationConfig(
			int notificationId, boolean sendmail, String mailA, String mailB,
			int days, boolean overnight, boolean allTime, String startTime,
			String endTime)
	{
		try
		{
			// The row is matched by id alone, with no device or user check. user_id, event id,
			// status and store_until are not changed.
			String update = "update digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  "
					+ "where (id=?)";
			logger.debug(update);
			PreparedStatement p = conn.prepareStatement(update);

			p.setBoolean(1, sendmail);
			p.setString(2, mailA);
			p.setString(3, mailB);
			p.setInt(4, days);
			p.setBoolean(5, overnight);
			p.setBoolean(6, allTime);
			p.setString(7, startTime);
			p.setString(8, endTime);
			p.setInt(9, notificationId);

			// The result is true even when no row has that id, because the update count is
			// ignored.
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

	public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId,
			int notificationId)
	{
		try
		{
			// Both id and device_id must match. A notification id that belongs to another device
			// deletes nothing, yet the method still returns true.
			String update = "delete from digital_input_notifications  where (id=? and device_id=?)";
			logger.debug(update);

			PreparedStatement p = conn.prepareStatement(update);

			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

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

	public TT9500DigitalInputNotificationConfig getDigitalInputNotificationConfig(
			int deviceId, int notificationId)
	{

		// Unlike the list queries, there is no status filter, so a notification in
		// 'wait_to_delete' is still returned by id.
		String comando = "select "
				+ " digital_input_notifications.id,"
				+ " digital_input_notifications.device_id,"
				+ " digital_input_notifications.event_id_in_allowed_table, "
				+ " digital_input_notifications. sendmail,"
				+ " digital_input_notifications.mailA,"
				+ " digital_input_notifications.mailB,"
				+ " digital_input_notifications.days,"
				+ " digital_input_notifications.overnight,"
				+ " digital_input_notifications.alltime,"
				+ " digital_input_notifications.starttime,"
				+ " digital_input_notifications.endtime,"
				+ " digital_input_notifications.user_id,"
				+ " digital_input_notifications.notification_status,"
				+ " digital_input_notifications.store_until, "
				+ " enabled_digital_input_events.category, "
				+ " enabled_digital_input_events.source_name, "
				+ " enabled_digital_input_events.given_name "
				+ " from digital_input_notifications left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "
				+ " where (digital_input_notifications.id=? and digital_input_notifications.device_id=? ) ;";

		ResultSet r = null;
		PreparedStatement p = null;
		try
		{

			p = conn.prepareStatement(comando);

			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			r = p.executeQuery();

			TT9500DigitalInputNotificationConfig notif = null;

			if (r.next())
			{
				try
				{
					int id = r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA = r.getString(5);
					String mailB = r.getString(6);
					int days = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					// Here user_id is read from column 12, because no userId argument is
					// available.
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);

					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);

					notif = new TT9500DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);

					return notif;
				}
				catch (Exception e)
				{
					// A mapping failure falls through to the final return of null.
					;
				}
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);

			return null;
		}
		finally
		{
			logger.debug("entra al finally");
			try
			{
				r.close();
				p.close();
			}
			catch (Exception e)
			{
			}
		}
		return null;
	}

	public TT9500DigitalInputEvent getDeviceDigitalInputConfig(int deviceId,
			int eventId)
	{
		// Matches on both device and event id, so an event id from another device gives null.
		String comando = "select * from enabled_digital_input_events where (device_id=? and id=?) ;";

		ResultSet r = null;
		PreparedStatement p = null;

		try
		{
			p = conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			p.setInt(2, eventId);

			r = p.executeQuery();

			TT9500DigitalInputEvent event = null;

			if (r.next())
			{
				try
				{
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);

					event = new TT9500DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);

					return event;
				}
				catch (Exception e)
				{
					;
				}
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);

			return null;
		}
		finally
		{
			logger.debug("entra al finally");
			try
			{
				r.close();
				p.close();
			}
			catch (Exception e)
			{
			}
		}
		return null;
	}

	public boolean editDeviceDigitalInputEvent(int deviceId, int eventId,
			boolean active, String givenName)
	{
		try
		{
			// Only active and given_name change. Category, source, input number and value stay as
			// stored.
			String update = "update enabled_digital_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(update);

			PreparedStatement p = conn.prepareStatement(update);

			p.setBoolean(1, active);
			p.setString(2, givenName);
			p.setInt(3, eventId);
			p.setInt(4, deviceId);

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

	// digital input event notification methods in MySQL
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice,
			int eventIdInAllowedTable, int day, int dayBeforeIfOverNight,
			String time)
	{
		// Collects the distinct, non-empty addresses of the active, mail-enabled notifications for
		// this device event whose schedule covers the given day and time.
		Vector mailsToNotify = new Vector();

		try
		{
			/*
			 * example the overnight notification from 18:00 until 6:45 of the
			 * next day.. If it is registered that way then I wouldn't be able
			 * to check if the current time "22:00" is >=18:00 because that is a
			 * common day and if something has to be sent from a day prior to
			 * the current one meaning if one alarm for example started within
			 * Tuesday at 10:45 pm to alert on Wednesday at 11:00 am the
			 * conditions are not set to be valid...
			 * 
			 * in this case I would have to say this OR the current day_of_week
			 * -1 = days AND time <= endTime.. which in this case (Thursday =64
			 * .. day 64) (wednesday = 32.. day-1 =32) use
			 * "AND ((days&(day of the week -1)=(day of the week -1))
			 * 
			 * but that is only needed if the notification is for an overnight
			 * alert.. if it for a day time alert... then that shouldn't apply
			 */

			String notificationConditions = "((device_id=" + idDevice
					+ ") AND (event_id_in_allowed_table="
					+ eventIdInAllowedTable + ") AND (notification_status = 'active'))";

			/*
			 * disabled.. they can be saved with sendmail.. but it wouldn't send
			 * the alerts if they are zero and wouldn't check for time
			 */
			String enabledConditions = "(sendmail=1)";

			// days is a bitmask. For example, with day 64 a row with days 96 passes because 96 &
			// 64 = 64. With alltime=0, time must lie between starttime and endtime inclusive. With
			// alltime=1, the time is ignored but the day bit is still required.
			String sameDayConditions = "((overnight=0) AND (days & " + day
					+ " = " + day + ") AND (((? >= starttime) AND ("
					+ "? <= endtime) AND alltime=0) OR (alltime=1)))";

			// An overnight window is split across two days. Take starttime "22:00", endtime
			// "06:00", days 96, day 64 and dayBeforeIfOverNight 32. At "23:30" the first branch
			// matches. At "05:00" the first branch fails, but the second matches because bit 32 is
			// set and "05:00" <= "06:00". alltime is not consulted for overnight rows.
			String overNightConditions = "((overnight=1) AND (((days & " + day
					+ " = " + day + ") AND (? >= starttime)) OR "
					+ "((days & " + dayBeforeIfOverNight + " = "
					+ dayBeforeIfOverNight + ") AND (? <= endtime))))";

			String timeConditions = "(" + sameDayConditions + " OR "
					+ overNightConditions + ")";

			String conditions = "(" + notificationConditions + " AND "
					+ enabledConditions + " AND " + timeConditions + ")";

			// idDevice, eventIdInAllowedTable, day and dayBeforeIfOverNight are ints concatenated
			// into the SQL text. Only the time string is bound.
			String command = "select mailA,mailB from digital_input_notifications where ("
					+ conditions + ")";
			logger.debug(command);
			PreparedStatement p = conn.prepareStatement(command);

			// the time is compared four times: twice for same day, twice for overnight
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);

			ResultSet r = p.executeQuery();

			while (r.next())
			{
				try
				{
					String mailA = r.getString(1);
					String mailB = r.getString(2);

					// Vector.contains uses equals, so an address shared by several rows or in both
					// columns appears once. Empty strings are left out. A null mailA throws inside
					// the row's try, so that row's mailB is not added either.
					if (!mailsToNotify.contains(mailA) && !mailA.equals(""))
					{
						mailsToNotify.addElement(mailA);
					}

					if (!mailsToNotify.contains(mailB) && !mailB.equals(""))
					{

						mailsToNotify.addElement(mailB);
					}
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
			catch (Exception e)
			{
			}

			// An empty Vector means nothing matched. null is returned only when the query fails.
			return mailsToNotify;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);

			return null;
		}
	}

	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(
			int deviceId)
	{
		// should I get the digital event type in allowed table also????

		String comando = "select " + " digital_input_notifications.id,"
				+ " digital_input_notifications.device_id,"
				+ " digital_input_notifications.event_id_in_allowed_table, "
				+ " digital_input_notifications.sendmail,"
				+ " digital_input_notifications.mailA,"
				+ " digital_input_notifications.mailB,"
				+ " digital_input_notifications.days,"
				+ " digital_input_notifications.overnight,"
				+ " digital_input_notifications.alltime,"
				+ " digital_input_notifications.starttime,"
				+ " digital_input_notifications.endtime,"
				+ " digital_input_notifications.user_id,"
				+ " digital_input_notifications.notification_status,"
				+ " digital_input_notifications.store_until, "
				+ " enabled_digital_input_events.category, "
				+ " enabled_digital_input_events.source_name, "
				+ " enabled_digital_input_events.given_name "
				+ " from digital_input_notifications left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "
				+ " where (digital_input_notifications.device_id=? ) ;";

		// No status or user filter and no ORDER BY: every notification of the device is returned,
		// including those in 'wait_to_delete', in database order.
		Vector notifications = new Vector();

		try
		{
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();

			TT9500DigitalInputNotificationConfig notif = null;

			while (r.next())
			{
				try
				{
					int id = r.getInt(1);

					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA = r.getString(5);
					String mailB = r.getString(6);
					int days = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);

					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);

					notif = new TT9500DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);

				}
				catch (Exception e)
				{
					// As in the per-user variant, one failing row makes the whole call return
					// null.
					return null;
				}

				notifications.addElement(notif);
			}

			r.close();
			p.close();

			return notifications;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);

			return null;
		}
	}

	public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId,
			String notificationStatus, long time)
	{
		PreparedStatement s = null;
		try
		{
			// Writes whatever status and store_until the caller supplies. This statement is
			// identical to the one in recoverDeviceDigitalEventNotifFromTrashCan, so the two
			// differ only in the values callers pass.
			String comando = "update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";

			s = conn.prepareStatement(comando);

			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);

			s.executeUpdate();

			// A failure while closing is ignored so that it cannot turn an update that already ran
			// into a false result.
			try
			{
				s.close();
			}
			catch (Exception e)
			{
			}

			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean recoverDeviceDigitalEventNotifFromTrashCan(
			int notificationId, String notificationStatus, long time)
	{
		PreparedStatement s = null;
		try
		{
			// The status and time given here replace those written when the notification was moved
			// to the trash can.
			String comando = "update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";

			s = conn.prepareStatement(comando);

			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);

			s.executeUpdate();

			try
			{
				s.close();
			}
			catch (Exception e)
			{
			}

			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	// analog_read_fuel_history
	public boolean insertAnalogReadFuelInfo(int device_id,
			long time_date_millis, String time_date_text, int readValue,
			double percentage, float liters, int locationType,
			float latitude, float longitude, String speed, int bearing,
			boolean isReserve, String event, Float change_liters,
			Float change_percentage)
	{
		PreparedStatement p = null;
		try
		{
			String update = "insert into analog_read_fuel_history "
					+ "( device_id, time_date_millis, time_date_text, read_value, percentage, liters, locationType, latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) "
					+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			// The int readValue and the float liters are widened to double for binding.
			p.setDouble(4, readValue);
			p.setDouble(5, percentage);
			p.setDouble(6, liters);
			p.setInt(7, locationType);
			p.setFloat(8, latitude);
			p.setFloat(9, longitude);
			p.setString(10, speed);
			p.setInt(11, bearing);
			p.setBoolean(12, isReserve);
			p.setString(13, event);
			// change_liters and change_percentage are unboxed. A null Float throws here, and the
			// method returns false with no row written.
			p.setFloat(14, change_liters);
			p.setFloat(15, change_percentage);

			p.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);

			return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try
			{
				p.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	public TT9500AnalogFuel getLastFuelRead(int deviceId, long minTime)
	{
		// The subquery finds the latest time after minTime. For example, with minTime 1000 and
		// rows at 900, 1500 and 1800, it yields 1800 and the outer query selects the row at 1800.
		// If no row is later than minTime, the subquery gives NULL, nothing equals it, and no row
		// is returned.
		String innerQuery = "(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";
		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = "
				+ innerQuery + ") );";

		logger.debug(comando);

		TT9500AnalogFuel lastFuelRead = null;
		ResultSet r = null;
		PreparedStatement p = null;
		try
		{
			p = conn.prepareStatement(comando);

			// The placeholders appear in text order: outer device_id first, then the subquery's
			// device_id, then minTime, so deviceId is bound twice.
			p.setInt(1, deviceId);
			p.setInt(2, deviceId);
			p.setLong(3, minTime);
			r = p.executeQuery();
			if (r.next())
			{
				// Columns 1 and 2 are skipped. Fields start at time_date_millis in column 3,
				// following insertAnalogReadFuelInfo's column order. If several rows share the
				// latest time, only the first is used.
				long timeDateMillis = r.getLong(3);
				String timeDateText = r.getString(4);
				int readValue = r.getInt(5);
				Float percentage = r.getFloat(6);
				Float liters = r.getFloat(7);
				int locationType = r.getInt(8);
				float latitude = r.getFloat(9);
				float longitude = r.getFloat(10);
				String speed = r.getString(11);
				int bearing = r.getInt(12);
				boolean isReserve = r.getBoolean(13);
				String event = r.getString(14);
				float changeLiters = r.getFloat(15);
				float changePercentage = r.getFloat(16);

				lastFuelRead = new TT9500AnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
			}
			if (lastFuelRead == null)
			{
				// When nothing is found, a placeholder is returned with time 0, locationType 3,
				// speed "0" and zero amounts, so callers get an object instead of null.
				lastFuelRead = new TT9500AnalogFuel(deviceId, 0l, "", 0, 0f, 0f, 3, 0f, 0f, "0", 0, false, "", 0f, 0f);
			}
		}
		catch (Exception e)
		{
			// A failure before a row or placeholder is built leaves lastFuelRead null, and that
			// null is returned.
			logger.error("Exception", e);
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch (Exception e)
			{
			}
		}
		return lastFuelRead;
	}

	public Vector getFuelReadsWithinInterval(int deviceId, long from, long to)
	{
		// Both bounds are inclusive, and reads come back in ascending time order.
		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";
		logger.debug(comando);
		Vector fuelReads = new Vector();
		ResultSet r = null;
		PreparedStatement p = null;

		try
		{
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, from);
			p.setLong(3, to);
			r = p.executeQuery();
			while (r.next())
			{
				try
				{
					long timeDateMillis = r.getLong(3);
					String timeDateText = r.getString(4);
					int readValue = r.getInt(5);
					Float percentage = r.getFloat(6);
					Float liters = r.getFloat(7);
					int locationType = r.getInt(8);
					float latitude = r.getFloat(9);
					float longitude = r.getFloat(10);
					String speed = r.getString(11);
					int bearing = r.getInt(12);
					boolean isReserve = r.getBoolean(13);
					String event = r.getString(14);
					float changeLiters = r.getFloat(15);
					float changePercentage = r.getFloat(16);

					TT9500AnalogFuel fuelRead = new TT9500AnalogFuel(deviceId,
							timeDateMillis, timeDateText, readValue,
							percentage, liters, locationType, latitude,
							longitude, speed, bearing, isReserve, event,
							changeLiters, changePercentage);
					fuelReads.add(fuelRead);
				}
				catch (Exception e)
				{
				}
			}
		}
		catch (Exception e)
		{
			// The Vector is never null. After a failure it holds whatever rows were read before
			// it.
			logger.error("Exception", e);
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch (Exception e)
			{
			}
		}
		return fuelReads;
	}

	public Vector getFuelAlertsWithinInterval(int deviceId, long from, long to)
	{
		// Same mapping as getFuelReadsWithinInterval, limited to rows whose event is 'fuel_alert'
		// or 'fuel_tanking'.
		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";
		logger.debug(comando);
		Vector fuelReads = new Vector();
		ResultSet r = null;
		PreparedStatement p = null;

		try
		{
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, from);
			p.setLong(3, to);
			r = p.executeQuery();
			while (r.next())
			{
				try
				{
					long timeDateMillis = r.getLong(3);
					String timeDateText = r.getString(4);
					int readValue = r.getInt(5);
					Float percentage = r.getFloat(6);
					Float liters = r.getFloat(7);
					int locationType = r.getInt(8);
					float latitude = r.getFloat(9);
					float longitude = r.getFloat(10);
					String speed = r.getString(11);
					int bearing = r.getInt(12);
					boolean isReserve = r.getBoolean(13);
					String event = r.getString(14);
					float changeLiters = r.getFloat(15);
					float changePercentage = r.getFloat(16);

					TT9500AnalogFuel fuelRead = new TT9500AnalogFuel(deviceId,
							timeDateMillis, timeDateText, readValue,
							percentage, liters, locationType, latitude,
							longitude, speed, bearing, isReserve, event,
							changeLiters, changePercentage);
					fuelReads.add(fuelRead);
				}
				catch (Exception e)
				{
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch (Exception e)
			{
			}
		}
		return fuelReads;
	}

	// emails

	public boolean insertEmail(int deviceId, String messageType,
			String addresses, long queueTimeMillis, String queueTimeText,
			String currentStatus, int attempts, long statusTimeMillis,
			String statusTimeText, String subject, String content)
	{
		try
		{
			// The id column receives NULL, leaving its value to the database. The remaining eleven
			// values bind in column-list order.
			String update = "insert into emails "
					+ "(id, device_id, message_type, addresses, queue_time_millis, queue_time_text,current_status,attempts,status_time_millis,status_time_text,subject,content ) "
					+ "values (NULL,?,?,?,?,?,?,?,?,?,?,?)";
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
		catch (Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	public Vector getMailsToSend(String status, long from, int attempts)
	{
		// Both limits are inclusive. With attempts 3, rows with 0 to 3 attempts qualify but not 4,
		// and queue_time_millis equal to from qualifies. There is no ORDER BY, so the order of
		// mails is up to the database.
		String comando = "SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";
		logger.debug(comando);
		Vector emails = new Vector();
		ResultSet r = null;
		PreparedStatement p = null;

		try
		{
			p = conn.prepareStatement(comando);
			p.setLong(1, from);
			p.setString(2, status);
			p.setInt(3, attempts);

			r = p.executeQuery();
			while (r.next())
			{
				try
				{
					int id = r.getInt(1);
					int deviceId = r.getInt(2);
					String messageType = r.getString(3);
					String addresses = r.getString(4);
					long queueTimeMillis = r.getLong(5);
					// Columns 6 (queue_time_text) and 10 (status_time_text) are skipped, because
					// the Email constructor takes no text times.
					String currentStatus = r.getString(7);
					int attemptsValue = r.getInt(8);
					long statusTimeMillis = r.getLong(9);
					String subject = r.getString(11);
					String content = r.getString(12);

					Email email = new Email(id, deviceId, messageType,
							addresses, queueTimeMillis, currentStatus,
							attemptsValue, statusTimeMillis, subject, content);
					emails.add(email);
				}
				catch (Exception e)
				{
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch (Exception e)
			{
			}
		}
		return emails;
	}

	/*
	 * takes the id of the object, the current status, the last status time
	 * stamp, the last status time text and the number of attempts executed
	 */
	public boolean updateEmailStatus(int id, String currentStatus,
			long statusTimeMillis, String statusTimeText, int attempts)
	{
		try
		{
			// attempts is replaced by the given value, not incremented, so the caller must pass
			// the new total. The result is true even when no email has that id.
			String update = "update emails set current_status=?,status_time_millis=?, status_time_text=?, attempts=?  "
					+ "where (id=?)";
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
		catch (Exception e)
		{
			logger.error("Exception", e);

			return false;
		}
	}

	/*
	 * recovers the commands of the device inserted after compareTime
	 */
	@Override
	public Vector getRecentDeviceLoggerCommands(int deviceId, long compareTime)
	{
		String comando = "";

		// Only commands inserted strictly after compareTime are returned, oldest first.
		comando = "select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";

		logger.debug(comando);

		Vector commands = new Vector();

		try
		{
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, compareTime);

			ResultSet r = p.executeQuery();

			ReadCommand info = null;

			while (r.next())
			{
				try
				{
					// Only full_command (column 3) and insert_time (column 4) are read. The first
					// two columns are skipped.
					String fullCommand = r.getString(3);
					Long insertTime = r.getLong(4);

					info = new ReadCommand(fullCommand, insertTime);
				}
				catch (Exception e)
				{
					// Skipping with continue keeps info from the previous row from being added
					// twice.
					continue;
				}

				commands.addElement(info);
			}

			r.close();
			p.close();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}

		// The Vector is never null. On failure it holds the commands read so far.
		return commands;
	}

}
