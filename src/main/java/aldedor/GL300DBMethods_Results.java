/*
 * Stores and reads tracker data through one JDBC connection: position results, keepalives, raw
 * frames, device command queues, ignition and connection-health history, J1939 and fuel readings,
 * digital and analog input-event setup, per-user notification rules and a queue of outgoing
 * emails. conectar opens the connection into the public conn field, and every other method
 * prepares its own statement on it, so a successful conectar must come before any other call.
 * Failures are logged and turned into false, null, zero or an empty collection instead of being
 * thrown, so callers learn of errors only through return values. Reads map result columns by
 * 1-based position into value objects, which ties every reader to the column order of its table.
 */
package aldedor;

import elverix_mail_sender.Email;

import branevio.EmailNotificationInfo;
import branevio.GenericResultsDB;
import branevio.ReadCommand;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GL300DBMethods_Results extends GenericResultsDB {

	/**
	 * Log lines go under the category of GL300DBMethods, not this class, so logging configuration
	 * must target that name to change this output.
	 */
	Logger logger = Logger.getLogger(GL300DBMethods.class);

	/**
	 * Stays null until conectar succeeds. Methods dereference it inside their try blocks, so a
	 * call made before connecting fails into that method's normal failure return rather than
	 * throwing to the caller.
	 */
	public Connection conn = null;

	/**
	 * Reports false for a missing connection and for any exception, and otherwise asks the driver
	 * to check the link within a 10-second timeout. It can be used before reconnecting to decide
	 * whether conectar is needed.
	 */
	public boolean validateIfIsConnectedToDB() {
		try {
			if (conn == null) {
				return false;
			} else {
				// Under JDBC, isValid returns false for a closed connection, so this also reports
				// false after desconectar even though conn is not reset to null.
				boolean b = conn.isValid(10);
				logger.debug("CONEXION ES VALIDA MYSQL " + b);
				return b;
			}

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	@Override
	public void desconectar() {
		try {
			conn.close();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean conectar(String driverBaseDatos, String urlBaseDatos, String userName, String password) {
		try {
			// Instantiating the class by name runs the driver's static initializer, which
			// registers it with DriverManager before getConnection looks up a driver for the URL.
			Class.forName(driverBaseDatos).newInstance();
			Properties connectionProps = new Properties();
			connectionProps.put("user", userName);
			connectionProps.put("password", password);
			// The driver receives this as a plain connection property, with the same effect as
			// putting useSSL=true in the URL.
			connectionProps.put("useSSL", "true");
			// An existing connection in conn is replaced here, not closed. desconectar is the only
			// method in this class that closes a connection.
			conn = DriverManager.getConnection(urlBaseDatos, connectionProps);

			return true;
		}

		catch (SQLException sqle) {
			// SQL errors are logged and printed, while the generic catch below only prints, so
			// errors such as a missing driver class do not reach the log4j output.
			logger.error("SQL Exception", sqle);
			sqle.printStackTrace();
			return false;
		}

		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Appends one position or event record for a device and returns true when the insert ran
	 * without an exception. Placeholders are bound in the order of the SQL column list, not in the
	 * order of the method's parameters: odometer comes before hasAnalog1 in the signature but is
	 * bound at position 31, after evtAnalog2.
	 */
	public boolean insertResult(int idDevice, float latitude, float longitude, long time, String timeInText,
			int locationType, String battery, long serverReadTime, int eventType, int zoneId, String speed, String MCC,
			String MNC, String LAC, String CID, int bearing, int externalEventId, String externalEventSource,
			String externalEventName, String externalEventCategory, String externalEventParams, String ignition,
			int analog1, int analog2, long odometer, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1,
			int catAnalog2, String evtAnalog1, String evtAnalog2, String otherParams) {
		try {

			// idresult is given as NULL so the database assigns the key. The readers below take
			// columns 1 to 33 in this same order, so adding or reordering a column means changing
			// every reader's indexes too.
			String update = "insert into sp_aldedor_results (idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params ) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);

			int generatedId = -1;
			PreparedStatement statement = conn.prepareStatement(update);

			statement.setInt(1, idDevice);
			statement.setFloat(2, latitude);
			statement.setFloat(3, longitude);
			statement.setLong(4, time);
			// The text column gets Date(time).toString(), which formats the device time as EEE MMM
			// dd HH:mm:ss zzz yyyy in the JVM's default time zone, so the stored text depends on
			// where the server runs.
			statement.setString(5, new Date(time).toString());
			statement.setInt(6, locationType);
			statement.setString(7, battery);
			statement.setLong(8, serverReadTime);
			statement.setInt(9, eventType);
			statement.setInt(10, zoneId);
			statement.setString(11, speed);
			statement.setString(12, MCC);
			statement.setString(13, MNC);
			statement.setString(14, LAC);
			statement.setString(15, CID);
			statement.setInt(16, bearing);
			statement.setInt(17, externalEventId);
			statement.setString(18, externalEventSource);
			statement.setString(19, externalEventName);
			statement.setString(20, externalEventCategory);
			statement.setString(21, externalEventParams);
			statement.setString(22, ignition);
			statement.setInt(23, analog1);
			statement.setInt(24, analog2);
			statement.setBoolean(25, hasAnalog1);
			statement.setBoolean(26, hasAnalog2);
			statement.setInt(27, catAnalog1);
			statement.setInt(28, catAnalog2);
			statement.setString(29, evtAnalog1);
			statement.setString(30, evtAnalog2);
			statement.setLong(31, odometer);
			statement.setString(32, otherParams);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Returns positions whose device time falls in [startTime, endTime], both bounds inclusive and
	 * in ascending time order, keeping only rows with locationType 0 or 1. The result is an
	 * untyped Vector of GL300ResultPoint; it is empty, not null, when nothing matches or the query
	 * fails.
	 */
	public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime) {

		String comando = "";

		// A point exactly at startTime or endTime is included; for example, bounds 1000 and 2000
		// return rows at 1000, 1500 and 2000.
		comando = "select * from sp_aldedor_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";

		logger.debug(comando);

		Vector pointsInfo = new Vector();

		try {
			PreparedStatement statement = conn.prepareStatement(comando);

			// The int id widens to a long here, and the database compares the value numerically
			// with iddevice.
			statement.setLong(1, deviceId);
			statement.setLong(2, startTime);
			statement.setLong(3, endTime);

			ResultSet rs = statement.executeQuery();
			// info is reused across rows. A row whose mapping throws is skipped by continue before
			// addElement, so the previous row's object is not appended twice.
			GL300ResultPoint info = null;

			while (rs.next()) {
				try {
					// The indexes follow the column list of insertResult. Index 11, zoneId in that
					// list, is not read, and eventType is fetched from column 10 even though it is
					// declared out of sequence.
					int resultId = rs.getInt(1);
					int device = rs.getInt(2);
					Float latitude = rs.getFloat(3);
					Float longitude = rs.getFloat(4);
					Long time = rs.getLong(5);
					String timeInText = rs.getString(6);
					int locationType = rs.getInt(7);
					int eventType = rs.getInt(10);
					String battery = rs.getString(8);
					long serverReadTime = rs.getLong(9);
					String speed = rs.getString(12);
					String MCC = rs.getString(13);
					String MNC = rs.getString(14);
					String LAC = rs.getString(15);
					String CID = rs.getString(16);
					int bearing = rs.getInt(17);
					int externalEventId = rs.getInt(18);
					String externalEventSource = rs.getString(19);
					String externalEventName = rs.getString(20);
					String externalEventCategory = rs.getString(21);
					String externalEventParams = rs.getString(22);
					String ignition = rs.getString(23);
					int analog1 = rs.getInt(24);
					int analog2 = rs.getInt(25);
					boolean hasAnalog1 = rs.getBoolean(26);
					boolean hasAnalog2 = rs.getBoolean(27);
					int catAnalog1 = rs.getInt(28);
					int catAnalog2 = rs.getInt(29);
					String evtAnalog1 = rs.getString(30);
					String evtAnalog2 = rs.getString(31);
					long odometer = rs.getLong(32);
					String otherParams = rs.getString(33);

					// The constructor takes device before resultId, the reverse of the column
					// order.
					info = new GL300ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType,
							battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId,
							externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition,
							analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2,
							odometer, otherParams);
				} catch (Exception e) {
					continue;
				}

				pointsInfo.addElement(info);
			}

			rs.close();

			statement.close();
		}

		catch (Exception e) {
			logger.error("Exception", e);
		}

		// Logs only the count. Rows dropped by the per-row catch leave no trace, so a count lower
		// than the table's row count points to mapping failures.
		logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
		return pointsInfo;
	}

	@Override
	public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId, long startTime, long endTime) {

		String comando = "";

		// Both bounds are inclusive, and only locationType 0 and 1 pass, as in the device-time
		// variant.
		comando = "select * from sp_aldedor_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";

		logger.debug(comando);

		Vector pointsInfo = new Vector();

		try {
			PreparedStatement statement = conn.prepareStatement(comando);

			statement.setLong(1, deviceId);
			statement.setLong(2, startTime);
			statement.setLong(3, endTime);

			ResultSet rs = statement.executeQuery();
			GL300ResultPoint info = null;

			while (rs.next()) {
				try {
					int resultId = rs.getInt(1);
					int device = rs.getInt(2);
					Float latitude = rs.getFloat(3);
					Float longitude = rs.getFloat(4);
					Long time = rs.getLong(5);
					String timeInText = rs.getString(6);
					int locationType = rs.getInt(7);
					int eventType = rs.getInt(10);
					String battery = rs.getString(8);
					long serverReadTime = rs.getLong(9);
					String speed = rs.getString(12);
					String MCC = rs.getString(13);
					String MNC = rs.getString(14);
					String LAC = rs.getString(15);
					String CID = rs.getString(16);
					int bearing = rs.getInt(17);
					int externalEventId = rs.getInt(18);
					String externalEventSource = rs.getString(19);
					String externalEventName = rs.getString(20);
					String externalEventCategory = rs.getString(21);
					String externalEventParams = rs.getString(22);
					String ignition = rs.getString(23);
					int analog1 = rs.getInt(24);
					int analog2 = rs.getInt(25);
					boolean hasAnalog1 = rs.getBoolean(26);
					boolean hasAnalog2 = rs.getBoolean(27);
					int catAnalog1 = rs.getInt(28);
					int catAnalog2 = rs.getInt(29);
					String evtAnalog1 = rs.getString(30);
					String evtAnalog2 = rs.getString(31);
					long odometer = rs.getLong(32);
					String otherParams = rs.getString(33);

					info = new GL300ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType,
							battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId,
							externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition,
							analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2,
							odometer, otherParams);

				} catch (Exception e) {
					continue;
				}

				pointsInfo.addElement(info);
			}

			rs.close();

			statement.close();
		}

		catch (Exception e) {
			logger.error("Exception", e);
		}

		logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
		return pointsInfo;
	}

	public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceId, long startTime,
			long endTime) {

		String comando = "";

		// Unlike the two queries above, any type from 0 upward passes, including 3, which
		// checkIfCurrentPositionIsAvailable excludes.
		comando = "select * from sp_aldedor_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";

		logger.debug(comando);

		Vector pointsInfo = new Vector();

		try {
			PreparedStatement statement = conn.prepareStatement(comando);

			statement.setLong(1, deviceId);
			statement.setLong(2, startTime);
			statement.setLong(3, endTime);

			ResultSet rs = statement.executeQuery();
			GL300ResultPoint info = null;

			while (rs.next()) {
				try {
					int resultId = rs.getInt(1);
					int device = rs.getInt(2);
					Float latitude = rs.getFloat(3);
					Float longitude = rs.getFloat(4);
					Long time = rs.getLong(5);
					String timeInText = rs.getString(6);
					int locationType = rs.getInt(7);
					int eventType = rs.getInt(10);
					String battery = rs.getString(8);
					long serverReadTime = rs.getLong(9);
					String speed = rs.getString(12);
					String MCC = rs.getString(13);
					String MNC = rs.getString(14);
					String LAC = rs.getString(15);
					String CID = rs.getString(16);
					int bearing = rs.getInt(17);
					int externalEventId = rs.getInt(18);
					String externalEventSource = rs.getString(19);
					String externalEventName = rs.getString(20);
					String externalEventCategory = rs.getString(21);
					String externalEventParams = rs.getString(22);
					String ignition = rs.getString(23);
					int analog1 = rs.getInt(24);
					int analog2 = rs.getInt(25);
					boolean hasAnalog1 = rs.getBoolean(26);
					boolean hasAnalog2 = rs.getBoolean(27);
					int catAnalog1 = rs.getInt(28);
					int catAnalog2 = rs.getInt(29);
					String evtAnalog1 = rs.getString(30);
					String evtAnalog2 = rs.getString(31);
					long odometer = rs.getLong(32);
					String otherParams = rs.getString(33);

					info = new GL300ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType,
							battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId,
							externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition,
							analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2,
							odometer, otherParams);

				} catch (Exception e) {
					continue;
				}

				pointsInfo.addElement(info);
			}

			rs.close();

			statement.close();
		}

		catch (Exception e) {
			logger.error("Exception", e);
		}

		logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
		return pointsInfo;
	}

	/**
	 * Returns the newest record for the device with a device time strictly after compareTime and a
	 * locationType other than 3, or null. Null is returned for no match, for a row that fails to
	 * map and for a query error, so callers cannot tell these cases apart.
	 */
	public GL300ResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime) {
		// There is no LIMIT, so the database sorts every match, but only the first row, the
		// newest, is read.
		String comando = "select * from sp_aldedor_results where (iddevice=? and devicetime > ? and locationType <> 3) order by devicetime DESC;";

		logger.debug(deviceId + "COMPARE TIME= " + compareTime);

		try {
			PreparedStatement statement = conn.prepareStatement(comando);

			statement.setInt(1, deviceId);
			statement.setLong(2, compareTime);

			ResultSet rs = statement.executeQuery();
			GL300ResultPoint info = null;

			// Only one row is examined; older rows in the result set are ignored.
			if (rs.next()) {

				try {

					int resultId = rs.getInt(1);
					int device = rs.getInt(2);
					Float latitude = rs.getFloat(3);
					Float longitude = rs.getFloat(4);
					Long time = rs.getLong(5);
					String timeInText = rs.getString(6);
					int locationType = rs.getInt(7);
					String battery = rs.getString(8);
					long serverReadTime = rs.getLong(9);
					int eventType = rs.getInt(10);
					String speed = rs.getString(12);
					String MCC = rs.getString(13);
					String MNC = rs.getString(14);
					String LAC = rs.getString(15);
					String CID = rs.getString(16);
					int bearing = rs.getInt(17);
					int externalEventId = rs.getInt(18);
					String externalEventSource = rs.getString(19);
					String externalEventName = rs.getString(20);
					String externalEventCategory = rs.getString(21);
					String externalEventParams = rs.getString(22);
					String ignition = rs.getString(23);
					int analog1 = rs.getInt(24);
					int analog2 = rs.getInt(25);
					boolean hasAnalog1 = rs.getBoolean(26);
					boolean hasAnalog2 = rs.getBoolean(27);
					int catAnalog1 = rs.getInt(28);
					int catAnalog2 = rs.getInt(29);
					String evtAnalog1 = rs.getString(30);
					String evtAnalog2 = rs.getString(31);
					long odometer = rs.getLong(32);
					String otherParams = rs.getString(33);

					info = new GL300ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType,
							battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId,
							externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition,
							analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2,
							odometer, otherParams);

					// The statement is closed on the success path and when no row exists. The null
					// return after a mapping failure leaves it open.
					rs.close();
					// Closing here, before the return, frees the statement on the normal path,
					// since this method has no finally block.
					statement.close();

					return info;
				} catch (Exception e) {

				}
			} else {
				rs.close();
				statement.close();
				return null;
			}
			// Reached only when mapping the first row threw, because the catch above is empty and
			// falls through to this return.
			return null;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	@Override
	public GL300ResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {
		// LIMIT 1 with descending devicetime lets the database return just the newest qualifying
		// row. For example, rows at 100, 300 and 200 with compareTime 150 yield the row at 300.
		String comando = "select * from sp_aldedor_results where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>?) order by devicetime DESC limit 1;";

		// Together with the debug line after executeQuery, this logs wall-clock milliseconds
		// around preparing and running the query, so their difference gives the query time.
		logger.debug("INICIANDO QUERY GL300 " + System.currentTimeMillis());

		try {
			PreparedStatement statement = conn.prepareStatement(comando);

			statement.setInt(1, deviceId);
			statement.setLong(2, compareTime);

			ResultSet rs = statement.executeQuery();

			GL300ResultPoint info = null;

			logger.debug("TERMINADO QUERY GL300 " + System.currentTimeMillis());

			if (rs.next()) {

				try {

					int resultId = rs.getInt(1);
					int device = rs.getInt(2);
					Float latitude = rs.getFloat(3);
					Float longitude = rs.getFloat(4);
					Long time = rs.getLong(5);
					String timeInText = rs.getString(6);
					int locationType = rs.getInt(7);
					String battery = rs.getString(8);
					long serverReadTime = rs.getLong(9);
					String speed = rs.getString(12);
					int eventType = rs.getInt(10);
					String MCC = rs.getString(13);
					String MNC = rs.getString(14);
					String LAC = rs.getString(15);
					String CID = rs.getString(16);
					int bearing = rs.getInt(17);
					int externalEventId = rs.getInt(18);
					String externalEventSource = rs.getString(19);
					String externalEventName = rs.getString(20);
					String externalEventCategory = rs.getString(21);
					String externalEventParams = rs.getString(22);
					String ignition = rs.getString(23);
					int analog1 = rs.getInt(24);
					int analog2 = rs.getInt(25);
					boolean hasAnalog1 = rs.getBoolean(26);
					boolean hasAnalog2 = rs.getBoolean(27);
					int catAnalog1 = rs.getInt(28);
					int catAnalog2 = rs.getInt(29);
					String evtAnalog1 = rs.getString(30);
					String evtAnalog2 = rs.getString(31);
					long odometer = rs.getLong(32);
					String otherParams = rs.getString(33);

					info = new GL300ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType,
							battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId,
							externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition,
							analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2,
							odometer, otherParams);

					rs.close();
					statement.close();

					return info;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else {
				rs.close();
				statement.close();
				return null;
			}

		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public void insertResultInHistoricTable(String idDevice, String latitude, String longitude, long time, String MCC,
			String MNC, String LAC, String CID) {
	}

	/**
	 * Records an odometer reading with its increase and both time forms. deleteOldOdometerReads
	 * prunes this table by time_date_millis.
	 */
	public boolean insertOdometerValidRead(int idDevice, long read, long increase, long time, String timeInText) {
		try {

			String update = "insert into odometer_reads (device_id, odometer_read, odometer_increase, time_date_millis, time_date_text) values (?,?,?,?,?)";

			logger.debug(update);

			int generatedId = -1;
			PreparedStatement statement = conn.prepareStatement(update);

			statement.setInt(1, idDevice);
			statement.setLong(2, read);
			statement.setLong(3, increase);
			statement.setLong(4, time);
			statement.setString(5, timeInText);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Adds one keepalive row per call. getLastKeepAlive, getOnlineDevicesWithinInterval and
	 * checkIfThereAreKeepalives read these rows, and deleteKeepAlivesOlderThan trims them.
	 */
	public boolean insertKeepAlive(int deviceId, String IMEI, long timeMillis, String timeText) {
		try {

			String update = "insert into keepalives ( device_id, IMEI, time_millis, time_text) values (?,?,?,?)";

			int generatedId = -1;
			PreparedStatement statement = conn.prepareStatement(update);

			statement.setInt(1, deviceId);
			statement.setString(2, IMEI);
			statement.setLong(3, timeMillis);
			statement.setString(4, timeText);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Stores the raw read data of one report for a device. getLastGTINF returns the newest such
	 * row, and deleteGTINFOlderThan prunes older ones.
	 */
	public boolean insertGTINF(int deviceId, String IMEI, String data, long timeMillis, String timeText) {
		try {

			String update = "insert into gtinf ( device_id, IMEI, read_data, time_millis, time_text) values (?,?,?,?,?)";

			int generatedId = -1;
			PreparedStatement statement = conn.prepareStatement(update);

			statement.setInt(1, deviceId);
			statement.setString(2, IMEI);
			statement.setString(3, data);
			statement.setLong(4, timeMillis);
			statement.setString(5, timeText);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Removes a device's keepalives with time_millis strictly below compareTime, so a row stamped
	 * exactly at compareTime survives. It returns true whenever the statement runs, even if it
	 * deleted nothing.
	 */
	public boolean deleteKeepAlivesOlderThan(int deviceId, long compareTime) {
		try {

			String update = "delete from keepalives where ( device_id=? and time_millis< ?)";

			logger.debug(update);

			PreparedStatement statement = conn.prepareStatement(update);

			statement.setInt(1, deviceId);
			statement.setLong(2, compareTime);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Same pruning rule as the keepalive delete, applied to the gtinf table: strictly older rows
	 * only, and true even when no row matched.
	 */
	public boolean deleteGTINFOlderThan(int deviceId, long compareTime) {
		try {

			String update = "delete from gtinf where ( device_id=? and time_millis< ?)";

			logger.debug(update);

			PreparedStatement statement = conn.prepareStatement(update);

			statement.setInt(1, deviceId);
			statement.setLong(2, compareTime);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Saves a command line with its read time. getRecentDeviceLoggerCommands reads these rows back
	 * in insertion-time order.
	 */
	public boolean insertReadCommand(int deviceId, String command, long readTimeMillis) {
		try {

			String update = "insert into recent_commands ( device_id, full_command, insert_time) values (?,?,?)";

			PreparedStatement statement = conn.prepareStatement(update);

			statement.setInt(1, deviceId);
			statement.setString(2, command);
			statement.setLong(3, readTimeMillis);
			statement.executeUpdate();
			statement.close();
			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Appends the unparsed data for a device with its read time in millis and as text.
	 * deleteRawDataOlderThan trims this table per device.
	 */
	public boolean insertRawData(int deviceId, String rawData, long readTimeMillis, String timeText) {
		try {

			String update = "insert into raw_data ( device_id, raw_data, time_millis, time_text) values (?,?,?,?)";

			PreparedStatement statement = conn.prepareStatement(update);

			statement.setInt(1, deviceId);
			statement.setString(2, rawData);
			statement.setLong(3, readTimeMillis);
			statement.setString(4, timeText);
			statement.executeUpdate();
			statement.close();
			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Deletes raw data rows with time_millis strictly below compareTime for one device. The result
	 * only reports whether the statement ran without an exception.
	 */
	public boolean deleteRawDataOlderThan(int deviceId, long compareTime) {
		try {

			String update = "delete from raw_data where ( device_id=? and time_millis< ?)";

			logger.debug(update);

			PreparedStatement statement = conn.prepareStatement(update);

			statement.setInt(1, deviceId);
			statement.setLong(2, compareTime);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Unlike the other prune methods, this one has no device filter, so one call removes commands
	 * older than compareTime for every device.
	 */
	public boolean deleteCommandsOlderThan(long compareTime) {
		try {

			String update = "delete from recent_commands where ( insert_time< ?)";

			logger.debug(update);

			PreparedStatement statement = conn.prepareStatement(update);

			statement.setLong(1, compareTime);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Prunes results by device time, not by serverreadtime, so a record with an old device clock
	 * can be deleted even if it arrived recently.
	 */
	public boolean deleteOldResults(int deviceId, long compareTime) {
		try {

			String update = "delete from sp_aldedor_results where ( iddevice=? and devicetime< ?)";

			logger.debug(update);

			PreparedStatement statement = conn.prepareStatement(update);

			statement.setInt(1, deviceId);
			statement.setLong(2, compareTime);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Removes a device's odometer reads stamped strictly before compareTime.
	 */
	public boolean deleteOldOdometerReads(int deviceId, long compareTime) {

		try {

			String update = "delete from odometer_reads where ( device_id=? and time_date_millis< ?)";

			logger.debug(update);

			PreparedStatement statement = conn.prepareStatement(update);

			statement.setInt(1, deviceId);
			statement.setLong(2, compareTime);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Clears the appended history of connection-health events before compareTime; the single
	 * current-status row in connection_health_current is left alone.
	 */
	public boolean deleteOldConnectionHistory(int deviceId, long compareTime) {
		try {

			String update = "delete from connection_health_history where ( device_id=? and time_millis< ?)";

			logger.debug(update);

			PreparedStatement statement = conn.prepareStatement(update);

			statement.setInt(1, deviceId);
			statement.setLong(2, compareTime);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Deletes queued emails by queue time alone, whatever their current_status, so unsent messages
	 * older than compareTime are removed as well.
	 */
	public boolean deleteOldEmails(int deviceId, long compareTime) {
		try {

			String update = "delete from emails where ( device_id=? and queue_time_millis< ?)";

			logger.debug(update);

			PreparedStatement statement = conn.prepareStatement(update);

			statement.setInt(1, deviceId);
			statement.setLong(2, compareTime);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	@Override
	public int getOnlineDevicesWithinInterval(long compareTime) {
		// compareTime is a long, so concatenating it yields a plain numeric literal in the SQL
		// text.
		String comando = "select count(distinct device_id) from keepalives where time_millis > " + compareTime + ";";

		logger.debug(comando);

		ResultSet rs = null;
		Statement statement = null;

		try {
			statement = this.conn.createStatement();

			rs = statement.executeQuery(comando);

			if (rs.next()) {
				// A return inside try still runs the finally block, so the result set and
				// statement are closed before the count reaches the caller.
				return rs.getInt(1);
			} else {
				return 0;
			}

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {

			try {
				// Each close has its own try, so a null or failing result set does not stop the
				// statement from being closed.
				rs.close();
			} catch (Exception e) {

			}

			try {
				statement.close();
			} catch (Exception e) {
			}

		}
		return 0;
	}

	@Override
	public boolean checkIfThereAreKeepalives(long compareTime) {

		String comando = "select * from keepalives where time_millis > " + compareTime + ";";

		logger.debug(comando);

		try {
			Statement statement = this.conn.createStatement();

			ResultSet rs = statement.executeQuery(comando);

			if (rs.next()) {
				rs.close();
				statement.close();
				return true;
			} else {
				rs.close();
				statement.close();
				return false;
			}

		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}

	/**
	 * Records an ignition command with its transaction id, send time and initial receive fields.
	 * updateIgnitionCommandInfo later fills in the status and receive time, matching on device and
	 * transaction id.
	 */
	public boolean insertIgnitionCommandInfo(long transaction_id, int device_id, int enabled, String status,
			long send_time_millis, String send_time_text, long receive_time_millis, String receive_time_text) {
		PreparedStatement statement = null;

		try {

			String update = "insert into ignition_commands_history ( transaction_id, device_id, enabled, status, send_time_millis, send_time_text, receive_time_millis, receive_time_text) values (?,?,?,?,?,?,?,?)";

			logger.debug(update);

			statement = conn.prepareStatement(update);

			statement.setLong(1, transaction_id);
			statement.setInt(2, device_id);
			statement.setInt(3, enabled);
			statement.setString(4, status);
			statement.setLong(5, send_time_millis);
			statement.setString(6, send_time_text);
			statement.setLong(7, receive_time_millis);
			statement.setString(8, receive_time_text);

			statement.executeUpdate();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");

			try {
				// The finally block closes the statement on success and on failure. If
				// prepareStatement itself failed, statement is null and the NullPointerException
				// is swallowed.
				statement.close();
			} catch (Exception e1) {
			}

		}

	}

	/**
	 * Updates status and receive time for the row matching both device_id and transaction_id. It
	 * returns true even when no row matched, because the update count is not checked.
	 */
	public boolean updateIgnitionCommandInfo(long transaction_id, int device_id, String status,
			long receive_time_millis, String receive_time_text) {
		PreparedStatement statement = null;

		try {

			String update = "update ignition_commands_history set  status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";

			logger.debug(update);

			statement = conn.prepareStatement(update);

			statement.setString(1, status);
			statement.setLong(2, receive_time_millis);
			statement.setString(3, receive_time_text);
			statement.setInt(4, device_id);
			statement.setLong(5, transaction_id);

			statement.executeUpdate();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");

			try {
				statement.close();
			} catch (Exception e1) {
			}

		}

	}

	/**
	 * Lists a device's ignition commands sent strictly after compareTime, newest first. Rows that
	 * fail to map are logged and skipped; null is returned only when the query itself fails, and
	 * an empty Vector means no rows.
	 */
	public Vector getIgnitionCommandHistory(int idDevice, long compareTime) {
		ResultSet rs = null;

		PreparedStatement statement = null;
		try {

			Vector history = new Vector();

			String comando = "select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";

			statement = conn.prepareStatement(comando);

			statement.setInt(1, idDevice);
			statement.setLong(2, compareTime);

			rs = statement.executeQuery();

			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");

			while (rs.next()) {

				try {

					// Column 2, the device id, is not read; the idDevice argument is passed to the
					// constructor instead, which the WHERE clause makes equal.
					long transactionId = rs.getLong(1);
					int enabled = rs.getInt(3);
					String statusInText = rs.getString(4);
					long commandTimeMillis = rs.getLong(5);
					String commandTimeText = rs.getString(6);
					long receiveTimeMillis = rs.getLong(7);
					String receiveTimeText = rs.getString(8);

					GL300MotorDisableConfig motorDisableConfig = new GL300MotorDisableConfig(idDevice, transactionId,
							enabled, statusInText, commandTimeMillis, commandTimeText, receiveTimeMillis,
							receiveTimeText);

					history.add(motorDisableConfig);
				} catch (Exception exe) {
					logger.error("Exception", exe);
				}

			}

			return history;

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {

			try {
				rs.close();
				statement.close();
			} catch (Exception e1) {
			}

		}

		return null;
	}

	/**
	 * Returns the highest keepalive time for a device, or 0. With no keepalives, MAX yields one
	 * row holding SQL NULL, which getLong maps to 0, so 0 covers no data and errors alike.
	 */
	public long getLastKeepAlive(int deviceId) {
		String comando = "SELECT max(time_millis) FROM keepalives where device_id=? ;";
		long lastKeepAlive = 0;

		ResultSet rs = null;

		PreparedStatement statement = null;

		try {
			statement = conn.prepareStatement(comando);

			statement.setInt(1, deviceId);

			rs = statement.executeQuery();

			if (rs.next()) {

				lastKeepAlive = rs.getLong(1);
				return lastKeepAlive;

			}

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {

			try {
				rs.close();
				statement.close();
			} catch (Exception e1) {
			}

		}

		return 0;
	}

	/**
	 * Returns the newest gtinf row for the device as a GL300GTINF holding the device id, read time
	 * and raw data, or null when there is no row or on error.
	 */
	public GL300GTINF getLastGTINF(int deviceId) {
		String comando = "select * from gtinf where (device_id=?) order by time_millis DESC limit 1;";

		logger.debug(comando);

		// Built before the query and filled by direct field assignment only when a row exists. The
		// IMEI and time text columns are not copied.
		GL300GTINF gtinf = new GL300GTINF();
		ResultSet rs = null;

		PreparedStatement statement = null;

		try {
			statement = conn.prepareStatement(comando);

			statement.setInt(1, deviceId);

			rs = statement.executeQuery();

			if (rs.next()) {

				// The time comes from column 5 and the data from column 4, by position in the
				// table.
				long timeMillis = rs.getLong(5);
				String readData = rs.getString(4);

				gtinf.deviceId = deviceId;
				gtinf.serverReadTime = timeMillis;
				gtinf.rawData = readData;

				return gtinf;

			} else {
				return null;
			}

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {

			try {
				rs.close();
				statement.close();
			} catch (Exception e1) {
			}

		}

		return null;
	}

	/**
	 * Appends one connection-health event to the history table. The current status is kept
	 * separately by updateOrInsertConnectionHealthEvent, so callers who want both must call both.
	 */
	public boolean insertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text) {
		PreparedStatement statement = null;

		try {

			String update = "insert into connection_health_history ( device_id, event, time_millis, time_text) values (?,?,?,?)";

			logger.debug(update);

			statement = conn.prepareStatement(update);

			statement.setInt(1, device_id);
			statement.setString(2, event);
			statement.setLong(3, time_millis);
			statement.setString(4, time_text);

			statement.executeUpdate();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");

			try {
				statement.close();
			} catch (Exception e1) {
			}

		}

	}

	/**
	 * Keeps one current-status row per key. The first call for a device inserts a row, and later
	 * calls overwrite its status and times in place through MySQL's ON DUPLICATE KEY UPDATE, which
	 * depends on a unique or primary key over device_id.
	 */
	public boolean updateOrInsertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text) {
		PreparedStatement statement = null;

		try {

			// The UPDATE clause has its own placeholders, so event and both times are bound twice:
			// once for the insert values and once for the update.
			String update = "insert into connection_health_current ( device_id, status, status_time_millis, status_time_text) values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";

			logger.debug(update);

			statement = conn.prepareStatement(update);

			statement.setInt(1, device_id);
			statement.setString(2, event);
			statement.setLong(3, time_millis);
			statement.setString(4, time_text);
			// Positions 5 to 7 must repeat positions 2 to 4. If they differed, a new device would
			// get one status and an existing device another.
			statement.setString(5, event);
			statement.setLong(6, time_millis);
			statement.setString(7, time_text);

			statement.executeUpdate();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");

			try {
				statement.close();
			} catch (Exception e1) {
			}

		}

	}

	/**
	 * Returns history events after compareTime, newest first, as GL300ConnectionHealth objects.
	 * Rows that fail to map are logged and skipped, and null means the query failed.
	 */
	public Vector getConnectionHealthHistory(int idDevice, long compareTime) {
		ResultSet rs = null;

		PreparedStatement statement = null;
		try {

			Vector history = new Vector();

			String comando = "select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";

			statement = conn.prepareStatement(comando);

			statement.setInt(1, idDevice);
			statement.setLong(2, compareTime);

			rs = statement.executeQuery();

			while (rs.next()) {

				try {

					// Column 1 is not read; columns 2 to 5 hold device id, status and the two time
					// forms in the order the insert writes them.
					int deviceId = rs.getInt(2);
					String status = rs.getString(3);
					long timeMillis = rs.getLong(4);
					String timeText = rs.getString(5);

					GL300ConnectionHealth info = new GL300ConnectionHealth(deviceId, status, timeMillis, timeText);

					history.add(info);
				} catch (Exception exe) {
					logger.error("Exception", exe);
				}

			}

			return history;

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {

			try {
				rs.close();
				statement.close();
			} catch (Exception e1) {
			}

		}

		return null;
	}

	/**
	 * Returns the device's current status row. When the device has none, it returns a
	 * GL300ConnectionHealth with status "NO_DATA", time 0 and empty text instead of null, so null
	 * indicates a query error.
	 */
	public GL300ConnectionHealth getCurrentConnectionHealthStatus(int idDevice) {
		ResultSet rs = null;

		PreparedStatement statement = null;
		GL300ConnectionHealth info = null;
		try {

			String comando = "select * from connection_health_current where (device_id=?) ;";

			statement = conn.prepareStatement(comando);

			statement.setInt(1, idDevice);

			rs = statement.executeQuery();

			boolean hasData = false;

			if (rs.next()) {
				int deviceId = rs.getInt(1);
				String status = rs.getString(2);
				long timeMillis = rs.getLong(3);
				String timeText = rs.getString(4);

				info = new GL300ConnectionHealth(deviceId, status, timeMillis, timeText);
				hasData = true;
			}

			if (!hasData) {
				// Uses the requested id, since no row was read to supply one.
				info = new GL300ConnectionHealth(idDevice, "NO_DATA", 0, "");
			}

			return info;

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {

			try {
				rs.close();
				statement.close();
			} catch (Exception e1) {
			}

		}

		return null;
	}

	/**
	 * Stores one dash-display sample. The Double arguments are unboxed by setDouble, so a null
	 * value throws NullPointerException, which the catch turns into false with no row written.
	 */
	public boolean insertDashDisplayInfo(int device_id, long time_date_millis, String time_date_text,
			Double washer_fluid_level, Double fuel_level, Double engine_fuel_filter_diff_pressure,
			Double engine_oil_filter_diff_pressure, Double cargo_ambient_temperature) {
		PreparedStatement statement = null;

		try {

			String update = "insert into j1939_dash_display_history ( device_id, time_date_millis, time_date_text, washer_fluid_level, fuel_level, engine_fuel_filter_diff_pressure, engine_oil_filter_diff_pressure, cargo_ambient_temperature) values (?,?,?,?,?,?,?,?)";

			logger.debug(update);

			statement = conn.prepareStatement(update);

			statement.setInt(1, device_id);
			statement.setLong(2, time_date_millis);
			statement.setString(3, time_date_text);
			statement.setDouble(4, washer_fluid_level);
			statement.setDouble(5, fuel_level);
			statement.setDouble(6, engine_fuel_filter_diff_pressure);
			statement.setDouble(7, engine_oil_filter_diff_pressure);
			statement.setDouble(8, cargo_ambient_temperature);

			statement.executeUpdate();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");

			try {
				statement.close();
			} catch (Exception e1) {
			}

		}

	}

	/**
	 * Stores total engine hours and revolutions for a device at one time. Null Double arguments
	 * make the insert fail and return false, as in the dash-display insert.
	 */
	public boolean insertEngineHoursRevolutionsInfo(int device_id, long time_date_millis, String time_date_text,
			Double engine_total_hours_of_operation, Double engine_total_revolutions) {

		PreparedStatement statement = null;

		try {

			String update = "insert into j1939_engine_hours_revolutions_history ( device_id, time_date_millis, time_date_text, engine_total_hours_of_operation, engine_total_revolutions) values (?,?,?,?,?)";

			logger.debug(update);

			statement = conn.prepareStatement(update);

			statement.setInt(1, device_id);
			statement.setLong(2, time_date_millis);
			statement.setString(3, time_date_text);
			statement.setDouble(4, engine_total_hours_of_operation);
			statement.setDouble(5, engine_total_revolutions);

			statement.executeUpdate();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");

			try {
				statement.close();
			} catch (Exception e1) {
			}

		}

	}

	/**
	 * Same pattern as the other J1939 inserts, for total and trip fuel used.
	 */
	public boolean insertEngineFuelConsumptionLiquidInfo(int device_id, long time_date_millis, String time_date_text,
			Double engine_total_fuel_used, Double engine_trip_fuel_used) {

		PreparedStatement statement = null;

		try {

			String update = "insert into j1939_fuel_consumption_liquid_history ( device_id, time_date_millis, time_date_text, engine_total_fuel_used, engine_trip_fuel_used) values (?,?,?,?,?)";

			logger.debug(update);

			statement = conn.prepareStatement(update);

			statement.setInt(1, device_id);
			statement.setLong(2, time_date_millis);
			statement.setString(3, time_date_text);
			statement.setDouble(4, engine_total_fuel_used);
			statement.setDouble(5, engine_trip_fuel_used);

			statement.executeUpdate();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");

			try {
				statement.close();
			} catch (Exception e1) {
			}

		}

	}

	/**
	 * Inserts idle fuel and idle hours totals. Unboxing the Double arguments means either one
	 * being null returns false with no row written.
	 */
	public boolean insertIdleOperationInfo(int device_id, long time_date_millis, String time_date_text,
			Double engine_total_idle_fuel_used, Double engine_total_idle_hours) {

		PreparedStatement statement = null;

		try {

			String update = "insert into j1939_idle_operation_history ( device_id, time_date_millis, time_date_text, engine_total_idle_fuel_used, engine_total_idle_hours) values (?,?,?,?,?)";

			logger.debug(update);

			statement = conn.prepareStatement(update);

			statement.setInt(1, device_id);
			statement.setLong(2, time_date_millis);
			statement.setString(3, time_date_text);
			statement.setDouble(4, engine_total_idle_fuel_used);
			statement.setDouble(5, engine_total_idle_hours);

			statement.executeUpdate();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");

			try {
				statement.close();
			} catch (Exception e1) {
			}

		}

	}

	/**
	 * Stores trip and total vehicle distance, following the other history inserts.
	 */
	public boolean insertVehicleDistanceInfo(int device_id, long time_date_millis, String time_date_text,
			Double trip_distance, Double total_vehicle_distance) {

		PreparedStatement statement = null;

		try {

			String update = "insert into j1939_vehicle_distance_history ( device_id, time_date_millis, time_date_text, trip_distance, total_vehicle_distance) values (?,?,?,?,?)";

			logger.debug(update);

			statement = conn.prepareStatement(update);

			statement.setInt(1, device_id);
			statement.setLong(2, time_date_millis);
			statement.setString(3, time_date_text);
			statement.setDouble(4, trip_distance);
			statement.setDouble(5, total_vehicle_distance);

			statement.executeUpdate();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");

			try {
				statement.close();
			} catch (Exception e1) {
			}

		}

	}

	/**
	 * Last of the J1939 history inserts, for vehicle and power-takeoff hours.
	 */
	public boolean insertVehicleHoursInfo(int device_id, long time_date_millis, String time_date_text,
			Double total_vehicle_hours, Double total_powertakeoff_hours) {

		PreparedStatement statement = null;

		try {

			String update = "insert into j1939_vehicle_hours_history ( device_id, time_date_millis, time_date_text, total_vehicle_hours, total_powertakeoff_hours) values (?,?,?,?,?)";

			logger.debug(update);

			statement = conn.prepareStatement(update);

			statement.setInt(1, device_id);
			statement.setLong(2, time_date_millis);
			statement.setString(3, time_date_text);
			statement.setDouble(4, total_vehicle_hours);
			statement.setDouble(5, total_powertakeoff_hours);

			statement.executeUpdate();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");

			try {
				statement.close();
			} catch (Exception e1) {
			}

		}

	}

	/**
	 * Lists every digital input event configured for the device, ordered by category, as
	 * GL300DigitalInputEvent objects. Unlike the position queries, one row that fails to map makes
	 * the whole call return null instead of being skipped.
	 */
	public Vector getAllDeviceAllowedDigitalInputs(int deviceId) {
		String comando = "select * from enabled_digital_input_events where (device_id=?) order by category;";

		Vector events = new Vector();

		try {
			PreparedStatement statement = conn.prepareStatement(comando);

			statement.setInt(1, deviceId);

			ResultSet rs = statement.executeQuery();
			GL300DigitalInputEvent event = null;

			while (rs.next()) {
				try {
					// Column 2, the device id, is skipped; deviceId from the argument is used
					// because the WHERE already fixes it.
					int id = rs.getInt(1);
					String category = rs.getString(3);
					String sourceName = rs.getString(4);
					int inputNumber = rs.getInt(5);
					int value = rs.getInt(6);
					String givenName = rs.getString(7);
					boolean active = rs.getBoolean(8);
					boolean canBeShutDown = rs.getBoolean(9);

					event = new GL300DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value,
							givenName, active, canBeShutDown);
				} catch (Exception e) {
					return null;
				}

				events.addElement(event);
			}

			rs.close();

			statement.close();

			return events;
		}

		catch (Exception e) {
			logger.error("Exception", e);

		}

		return null;
	}

	/**
	 * Lists only analog configurations flagged as alerts, ordered by event name. As with the
	 * digital list, one unmappable row turns the whole result into null.
	 */
	public Vector getAllDeviceAllowedAnalogInputs(int deviceId) {
		String comando = "select * from enabled_analog_input_events where (device_id=? and is_alert=?) order by event_name;";

		Vector events = new Vector();

		try {
			PreparedStatement statement = conn.prepareStatement(comando);

			statement.setInt(1, deviceId);
			statement.setBoolean(2, true);

			ResultSet rs = statement.executeQuery();
			GL300AnalogInputConfig event = null;

			while (rs.next()) {
				try {
					int id = rs.getInt(1);
					int inputNumber = rs.getInt(3);
					int minValue = rs.getInt(4);
					int maxValue = rs.getInt(5);
					String eventName = rs.getString(6);
					boolean isAlert = rs.getBoolean(7);
					int eventCategory = rs.getInt(8);

					event = new GL300AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName,
							isAlert, eventCategory);
				} catch (Exception e) {
					return null;
				}

				events.addElement(event);
			}

			rs.close();

			statement.close();

			return events;
		}

		catch (Exception e) {
			logger.error("Exception", e);

		}

		return null;
	}

	/**
	 * Finds the configured event for one exact combination of source, input number, input value
	 * and active flag. If several rows match, the first in category order is returned.
	 */
	public GL300DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String source,
			int inputNumber, int inputValue, boolean active) {
		String comando = "select * from enabled_digital_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";

		ResultSet rs = null;
		PreparedStatement statement = null;

		try {
			statement = conn.prepareStatement(comando);

			statement.setInt(1, deviceId);
			statement.setString(2, source);
			statement.setInt(3, inputNumber);
			statement.setInt(4, inputValue);
			statement.setBoolean(5, active);

			rs = statement.executeQuery();
			GL300DigitalInputEvent event = null;

			if (rs.next()) {
				try {
					int id = rs.getInt(1);
					String category = rs.getString(3);
					String sourceName = rs.getString(4);
					// inputNumber and active are passed to the constructor from the arguments
					// rather than read back, which is sound only because the WHERE clause forces
					// the columns to those values.
					int value = rs.getInt(6);
					String givenName = rs.getString(7);
					boolean canBeShutDown = rs.getBoolean(9);

					event = new GL300DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value,
							givenName, active, canBeShutDown);
				} catch (Exception e) {
					return null;
				}
				return event;
			} else {
				return null;
			}
		}

		catch (Exception e) {
			logger.error("Exception", e);
		} finally {

			try {
				rs.close();
				statement.close();
			} catch (Exception e1) {
			}

		}

		return null;
	}

	public GL300AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber,
			int inputValue) {
		String comando = "select * from enabled_analog_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";

		ResultSet rs = null;
		PreparedStatement statement = null;

		try {
			statement = conn.prepareStatement(comando);

			statement.setInt(1, deviceId);
			statement.setInt(2, inputNumber);
			statement.setBoolean(3, false);// is_alert=false
			// The same value is bound for both ends of the range test, min_value <= value and
			// max_value >= value.
			statement.setInt(4, inputValue);
			statement.setInt(5, inputValue);

			rs = statement.executeQuery();
			GL300AnalogInputConfig config = null;

			if (rs.next()) {
				try {
					int id = rs.getInt(1);
					int minValue = rs.getInt(4);
					int maxValue = rs.getInt(5);

					boolean isAlert = false;
					String eventName = rs.getString(6);
					// Read from the row, though the WHERE clause already restricts it to false.
					isAlert = rs.getBoolean(7);
					int alertCategory = rs.getInt(8);

					config = new GL300AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName,
							isAlert, alertCategory);
				} catch (Exception e) {
					return null;
				}
				return config;
			} else {
				return null;
			}
		}

		catch (Exception e) {
			logger.error("Exception", e);
		} finally {

			try {
				rs.close();
				statement.close();
			} catch (Exception e1) {
			}

		}

		return null;
	}

	public GL300AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber,
			int inputValue, int category) {
		String comando = "select * from enabled_analog_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";

		ResultSet rs = null;
		PreparedStatement statement = null;

		try {
			statement = conn.prepareStatement(comando);

			statement.setInt(1, deviceId);
			statement.setInt(2, inputNumber);
			statement.setBoolean(3, true);// is_alert=true
			// Placeholders follow the SQL text: category at 4, then the value twice at 5 and 6 for
			// the range ends.
			statement.setInt(4, category);
			statement.setInt(5, inputValue);
			statement.setInt(6, inputValue);

			rs = statement.executeQuery();
			GL300AnalogInputConfig config = null;

			if (rs.next()) {
				try {
					int id = rs.getInt(1);
					int minValue = rs.getInt(4);
					int maxValue = rs.getInt(5);

					boolean isAlert = false;
					String eventName = rs.getString(6);
					isAlert = rs.getBoolean(7);
					int alertCategory = rs.getInt(8);

					config = new GL300AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName,
							isAlert, alertCategory);
				} catch (Exception e) {
					return null;
				}
				return config;
			} else {
				return null;
			}
		}

		catch (Exception e) {
			logger.error("Exception", e);
		} finally {

			try {
				rs.close();
				statement.close();
			} catch (Exception e1) {
			}

		}

		return null;
	}

	/**
	 * Returns one user's digital notification rules for a device, ordered by event category,
	 * leaving out rows whose status is 'wait_to_delete'. The left join keeps rules whose event no
	 * longer exists, with null category and names.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId) {
		String comando = "select "
				+ " digital_input_notifications.id, digital_input_notifications.device_id, digital_input_notifications.event_id_in_allowed_table, "
				+ " digital_input_notifications.sendmail, digital_input_notifications.mailA, digital_input_notifications.mailB, digital_input_notifications.days, digital_input_notifications.overnight, digital_input_notifications.alltime, digital_input_notifications.starttime, digital_input_notifications.endtime, digital_input_notifications.user_id, digital_input_notifications.notification_status, digital_input_notifications.store_until, "
				+ " enabled_digital_input_events.category, "
				+ " enabled_digital_input_events.source_name, "
				+ " enabled_digital_input_events.given_name "
				+

				" from digital_input_notifications left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "
				+

				" where (digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_digital_input_events.category;";

		Vector notifications = new Vector();

		try {
			PreparedStatement statement = conn.prepareStatement(comando);

			statement.setInt(1, deviceId);
			statement.setInt(2, userId);

			ResultSet rs = statement.executeQuery();
			GL300DigitalInputNotificationConfig notif = null;

			while (rs.next()) {
				try {

					// Columns 1 to 14 come from the notification table and 15 to 17 from the
					// joined event table. Columns 2, 12 and 14 are not read, because deviceId and
					// userId come from the arguments.
					int id = rs.getInt(1);
					int eventIdInAllowedTable = rs.getInt(3);
					int sendmail = rs.getInt(4);
					String mailA = rs.getString(5);
					String mailB = rs.getString(6);
					int days = rs.getInt(7);
					int overnight = rs.getInt(8);
					int allTime = rs.getInt(9);
					String startTime = rs.getString(10);
					String endTime = rs.getString(11);
					String notificationStatus = rs.getString(13);

					String category = rs.getString(15);
					String sourceName = rs.getString(16);
					String givenName = rs.getString(17);

					// The constructor takes givenName before sourceName, the reverse of the select
					// order, so swapping these arguments would silently exchange the two names.
					notif = new GL300DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail,
							mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,
							category, givenName, sourceName);
				} catch (Exception e) {
					return null;
				}

				notifications.addElement(notif);
			}

			rs.close();

			statement.close();

			return notifications;
		}

		catch (Exception e) {
			logger.error("Exception", e);

		}

		return null;
	}

	/**
	 * Analog counterpart of the per-user digital listing, ordered by event name, with the same
	 * 'wait_to_delete' exclusion and left-join behaviour. A mapping failure on any row returns
	 * null.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId) {
		String comando = "select "
				+ " analog_input_notifications.id, analog_input_notifications.device_id, analog_input_notifications.event_id_in_allowed_table, "
				+ " analog_input_notifications.sendmail, analog_input_notifications.mailA, analog_input_notifications.mailB, analog_input_notifications.days, analog_input_notifications.overnight, analog_input_notifications.alltime, analog_input_notifications.starttime, analog_input_notifications.endtime, analog_input_notifications.user_id, analog_input_notifications.notification_status, analog_input_notifications.store_until, "
				+ " enabled_analog_input_events.input, "
				+ " enabled_analog_input_events.min_value, "
				+ " enabled_analog_input_events.max_value, "
				+ " enabled_analog_input_events.event_name, "
				+ " enabled_analog_input_events.alert_category "
				+

				" from analog_input_notifications left join enabled_analog_input_events on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id "
				+

				" where (analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_analog_input_events.event_name;";

		Vector notifications = new Vector();

		try {
			PreparedStatement statement = conn.prepareStatement(comando);

			statement.setInt(1, deviceId);
			statement.setInt(2, userId);

			ResultSet rs = statement.executeQuery();
			GL300AnalogInputNotificationConfig notif = null;

			while (rs.next()) {
				try {

					int id = rs.getInt(1);
					int eventIdInAllowedTable = rs.getInt(3);
					int sendmail = rs.getInt(4);
					String mailA = rs.getString(5);
					String mailB = rs.getString(6);
					int days = rs.getInt(7);
					int overnight = rs.getInt(8);
					int allTime = rs.getInt(9);
					String startTime = rs.getString(10);
					String endTime = rs.getString(11);
					String notificationStatus = rs.getString(13);

					// Positions 15 to 19 are the joined event's input, range, name and category,
					// and they go to the constructor in a different order: eventName and
					// alertCategory first, then input, minValue and maxValue.
					int input = rs.getInt(15);
					int minValue = rs.getInt(16);
					int maxValue = rs.getInt(17);
					String eventName = rs.getString(18);
					int alertCategory = rs.getInt(19);

					notif = new GL300AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA,
							mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName,
							alertCategory, input, minValue, maxValue);
				} catch (Exception e) {
					return null;
				}

				notifications.addElement(notif);
			}

			rs.close();

			statement.close();

			return notifications;
		}

		catch (Exception e) {
			logger.error("Exception", e);

		}

		return null;
	}

	public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable,
			boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime, int userId, String status) {

		try {

			String update = "insert into digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);

			PreparedStatement statement = conn.prepareStatement(update);

			statement.setInt(1, idDevice);
			statement.setInt(2, eventIdAllowedInTable);
			statement.setBoolean(3, sendmail);
			statement.setString(4, mailA);
			statement.setString(5, mailB);
			statement.setInt(6, days);
			statement.setBoolean(7, overnight);
			statement.setBoolean(8, allTime);
			statement.setString(9, startTime);
			statement.setString(10, endTime);
			statement.setInt(11, userId);
			statement.setString(12, status);
			statement.setInt(13, 0);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	/**
	 * Analog twin of the digital rule insert, with the same column layout, the same store_until of
	 * 0 and the same boolean handling.
	 */
	public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable,
			boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime, int userId, String status) {

		try {

			String update = "insert into analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);

			PreparedStatement statement = conn.prepareStatement(update);

			statement.setInt(1, idDevice);
			statement.setInt(2, eventIdAllowedInTable);
			statement.setBoolean(3, sendmail);
			statement.setString(4, mailA);
			statement.setString(5, mailB);
			statement.setInt(6, days);
			statement.setBoolean(7, overnight);
			statement.setBoolean(8, allTime);
			statement.setString(9, startTime);
			statement.setString(10, endTime);
			statement.setInt(11, userId);
			statement.setString(12, status);
			statement.setInt(13, 0);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	/**
	 * Rewrites only the mail and schedule fields of a rule, found by id alone. Device, event, user
	 * and status stay as they were, and no device check is applied.
	 */
	public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {

		try {

			String update = "update digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";

			logger.debug(update);

			PreparedStatement statement = conn.prepareStatement(update);

			statement.setBoolean(1, sendmail);
			statement.setString(2, mailA);
			statement.setString(3, mailB);
			statement.setInt(4, days);
			statement.setBoolean(5, overnight);
			statement.setBoolean(6, allTime);
			statement.setString(7, startTime);
			statement.setString(8, endTime);
			statement.setInt(9, notificationId);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	/**
	 * Same edit as the digital version, applied to analog_input_notifications by id.
	 */
	public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {

		try {

			String update = "update analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";

			logger.debug(update);

			PreparedStatement statement = conn.prepareStatement(update);

			statement.setBoolean(1, sendmail);
			statement.setString(2, mailA);
			statement.setString(3, mailB);
			statement.setInt(4, days);
			statement.setBoolean(5, overnight);
			statement.setBoolean(6, allTime);
			statement.setString(7, startTime);
			statement.setString(8, endTime);
			statement.setInt(9, notificationId);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	/**
	 * Requires both the notification id and the device id to match. An id that belongs to another
	 * device deletes nothing, yet true is still returned.
	 */
	public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId) {
		try {

			String update = "delete from digital_input_notifications  where (id=? and device_id=?)";

			logger.debug(update);

			PreparedStatement statement = conn.prepareStatement(update);

			statement.setInt(1, notificationId);
			statement.setInt(2, deviceId);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Analog version of the two-key delete, with the same true result when nothing matched.
	 */
	public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId) {
		try {

			String update = "delete from analog_input_notifications  where (id=? and device_id=?)";

			logger.debug(update);

			PreparedStatement statement = conn.prepareStatement(update);

			statement.setInt(1, notificationId);
			statement.setInt(2, deviceId);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Fetches one analog rule by id and device, or null. There is no status filter, so rules
	 * marked 'wait_to_delete' are returned here though the per-user listing hides them.
	 */
	public GL300AnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId) {
		ResultSet rs = null;

		PreparedStatement statement = null;
		String comando = "select "
				+ " analog_input_notifications.id, analog_input_notifications.device_id, analog_input_notifications.event_id_in_allowed_table, "
				+ " analog_input_notifications.sendmail, analog_input_notifications.mailA, analog_input_notifications.mailB, analog_input_notifications.days, analog_input_notifications.overnight, analog_input_notifications.alltime, analog_input_notifications.starttime, analog_input_notifications.endtime, analog_input_notifications.user_id, analog_input_notifications.notification_status, analog_input_notifications.store_until, "
				+ " enabled_analog_input_events.input, "
				+ " enabled_analog_input_events.min_value, "
				+ " enabled_analog_input_events.max_value, "
				+ " enabled_analog_input_events.event_name, "
				+ " enabled_analog_input_events.alert_category "
				+

				" from analog_input_notifications left join enabled_analog_input_events on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id "
				+

				" where (analog_input_notifications.id=? and analog_input_notifications.device_id=? ) ;";

		try {
			statement = conn.prepareStatement(comando);

			statement.setInt(1, notificationId);
			statement.setInt(2, deviceId);

			rs = statement.executeQuery();

			GL300AnalogInputNotificationConfig notif = null;

			if (rs.next()) {
				try {

					int id = rs.getInt(1);
					int eventIdInAllowedTable = rs.getInt(3);
					int sendmail = rs.getInt(4);
					String mailA = rs.getString(5);
					String mailB = rs.getString(6);
					int days = rs.getInt(7);
					int overnight = rs.getInt(8);
					int allTime = rs.getInt(9);
					String startTime = rs.getString(10);
					String endTime = rs.getString(11);

					// userId is read from the row here because, unlike the per-user listing, the
					// caller does not supply it.
					int userId = rs.getInt(12);

					String notificationStatus = rs.getString(13);

					int input = rs.getInt(15);
					int minValue = rs.getInt(16);
					int maxValue = rs.getInt(17);
					String eventName = rs.getString(18);
					int alertCategory = rs.getInt(19);

					notif = new GL300AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail,
							mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,
							eventName, alertCategory, input, minValue, maxValue);
				} catch (Exception e) {
					return null;
				}

				return notif;
			} else {
				return null;
			}
		}

		catch (Exception e) {
			logger.error("Exception", e);

		} finally {
			logger.debug("entra al finally");

			try {
				rs.close();
				statement.close();
			} catch (Exception e1) {
			}

		}

		return null;
	}

	/**
	 * Digital counterpart of getAnalogInputNotificationConfig: any status, the user id taken from
	 * column 12, and null for no row, a mapping failure or a query error.
	 */
	public GL300DigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId) {
		ResultSet rs = null;

		PreparedStatement statement = null;
		String comando = "select "
				+ " digital_input_notifications.id, digital_input_notifications.device_id, digital_input_notifications.event_id_in_allowed_table, "
				+ " digital_input_notifications. sendmail, digital_input_notifications.mailA, digital_input_notifications.mailB, digital_input_notifications.days, digital_input_notifications.overnight, digital_input_notifications.alltime, digital_input_notifications.starttime, digital_input_notifications.endtime, digital_input_notifications.user_id, digital_input_notifications.notification_status, digital_input_notifications.store_until, "
				+ " enabled_digital_input_events.category, "
				+ " enabled_digital_input_events.source_name, "
				+ " enabled_digital_input_events.given_name "
				+

				" from digital_input_notifications left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "
				+

				" where (digital_input_notifications.id=? and digital_input_notifications.device_id=? ) ;";

		try {
			statement = conn.prepareStatement(comando);

			statement.setInt(1, notificationId);
			statement.setInt(2, deviceId);

			rs = statement.executeQuery();

			GL300DigitalInputNotificationConfig notif = null;

			if (rs.next()) {
				try {

					int id = rs.getInt(1);
					int eventIdInAllowedTable = rs.getInt(3);
					int sendmail = rs.getInt(4);
					String mailA = rs.getString(5);
					String mailB = rs.getString(6);
					int days = rs.getInt(7);
					int overnight = rs.getInt(8);
					int allTime = rs.getInt(9);
					String startTime = rs.getString(10);
					String endTime = rs.getString(11);

					int userId = rs.getInt(12);

					String notificationStatus = rs.getString(13);

					String category = rs.getString(15);
					String sourceName = rs.getString(16);
					String givenName = rs.getString(17);

					notif = new GL300DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail,
							mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,
							category, givenName, sourceName);
				} catch (Exception e) {
					return null;
				}

				return notif;
			} else {
				return null;
			}
		}

		catch (Exception e) {
			logger.error("Exception", e);

		} finally {
			logger.debug("entra al finally");

			try {
				rs.close();
				statement.close();
			} catch (Exception e1) {
			}

		}

		return null;
	}

	/**
	 * Fetches one digital input event by its id within a device, regardless of its active flag, or
	 * null when it is missing or an error occurs.
	 */
	public GL300DigitalInputEvent getDeviceDigitalInputConfig(int deviceId, int eventId) {
		String comando = "select * from enabled_digital_input_events where (device_id=? and id=?) ;";

		ResultSet rs = null;
		PreparedStatement statement = null;

		try {
			statement = conn.prepareStatement(comando);

			statement.setInt(1, deviceId);
			statement.setInt(2, eventId);

			rs = statement.executeQuery();
			GL300DigitalInputEvent event = null;

			if (rs.next()) {
				try {
					int id = rs.getInt(1);
					String category = rs.getString(3);
					String sourceName = rs.getString(4);
					int inputNumber = rs.getInt(5);
					int value = rs.getInt(6);
					String givenName = rs.getString(7);
					boolean active = rs.getBoolean(8);
					boolean canBeShutDown = rs.getBoolean(9);

					event = new GL300DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value,
							givenName, active, canBeShutDown);
				} catch (Exception e) {
					return null;
				}
				return event;

			} else {
				return null;
			}
		}

		catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			logger.debug("entra al finally");

			try {
				rs.close();
				statement.close();
			} catch (Exception e1) {
			}

		}

		return null;
	}

	/**
	 * Changes only the active flag and display name of an event, requiring both the event id and
	 * the device id to match.
	 */
	public boolean editDeviceDigitalInputEvent(int deviceId, int eventId, boolean active, String givenName) {

		try {

			String update = "update enabled_digital_input_events set active=?, given_name=? where (id=? and device_id=?)";

			logger.debug(update);

			PreparedStatement statement = conn.prepareStatement(update);

			statement.setBoolean(1, active);
			statement.setString(2, givenName);

			statement.setInt(3, eventId);
			statement.setInt(4, deviceId);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	/**
	 * Collects the recipients of digital notification rules that are active, have sendmail set and
	 * are scheduled to fire for the given day bit and time. Each matching rule yields one
	 * EmailNotificationInfo with its user id and the non-empty addresses among mailA and mailB.
	 * Null is returned only when the query fails.
	 */
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day,
			int dayBeforeIfOverNight, String time) {

		Vector info = new Vector();

		try {
			// Device id, event id and both day values are ints concatenated into the SQL text;
			// only the time string is bound as a parameter.
			String notificationConditions = "((device_id=" + idDevice + ") AND (event_id_in_allowed_table="
					+ eventIdInAllowedTable + ") AND (notification_status = 'active'))";

			// Rules with sendmail off are excluded even if their schedule matches.
			String enabledConditions = "(sendmail=1)";

			// days is a weekday bitmask; an overnight window starts on one day and ends on the next
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";

			// An overnight rule fires when today's bit is set and time >= starttime, or when the
			// previous day's bit is set and time <= endtime. With days=2, dayBeforeIfOverNight=2
			// and day=4, a time before endtime matches through the second branch although bit 4 is
			// unset. alltime is not tested for overnight rules.
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day
					+ ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight
					+ ") AND (? <= endtime))))";

			// A rule passes if either the same-day branch or the overnight branch matches, and the
			// overnight column decides which branch can apply.
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions
					+ ")";

			// Placeholders 1 and 2 sit in the same-day branch and 3 and 4 in the overnight branch.
			// All four receive the same time, so adding a placeholder with a different value would
			// require renumbering these bindings.
			String command = "select mailA,mailB,user_id from digital_input_notifications where (" + conditions + ")";

			logger.debug(command);

			PreparedStatement statement = conn.prepareStatement(command);

			// The time string is compared with the starttime and endtime columns, so it must be in
			// the form those columns hold.
			statement.setString(1, time);
			statement.setString(2, time);
			statement.setString(3, time);
			statement.setString(4, time);

			ResultSet rs = statement.executeQuery();

			while (rs.next()) {
				try {

					String mailA = rs.getString(1);
					String mailB = rs.getString(2);
					int userId = rs.getInt(3);

					Vector addresses = new Vector();
					// Null and empty addresses are dropped. A rule with both blank still adds an
					// entry whose address Vector is empty.
					if (mailA != null && !mailA.equals("")) {
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")) {
						addresses.addElement(mailB);
					}

					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);

					if (aux != null) {
						info.add(aux);
					}
				} catch (Exception exe) {
					// A row that fails is logged and skipped, so the remaining recipients are
					// still returned.
					logger.error("Exception", exe);
				}

			}

			try {
				rs.close();
				statement.close();
			} catch (Exception e) {

			}

			return info;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Same schedule and recipient logic as the digital version, run against
	 * analog_input_notifications with the same four bindings of time.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice, int eventIdInAllowedTable, int day,
			int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();

		try {
			String notificationConditions = "((device_id=" + idDevice + ") AND (event_id_in_allowed_table="
					+ eventIdInAllowedTable + ") AND (notification_status = 'active'))";

			String enabledConditions = "(sendmail=1)";

			// days is a weekday bitmask; an overnight window starts on one day and ends on the next
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";

			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day
					+ ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight
					+ ") AND (? <= endtime))))";

			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions
					+ ")";

			String command = "select mailA,mailB,user_id from analog_input_notifications where (" + conditions + ")";

			logger.debug(command);

			PreparedStatement statement = conn.prepareStatement(command);

			statement.setString(1, time);
			statement.setString(2, time);
			statement.setString(3, time);
			statement.setString(4, time);

			ResultSet rs = statement.executeQuery();

			while (rs.next()) {
				try {
					String mailA = rs.getString(1);
					String mailB = rs.getString(2);
					int userId = rs.getInt(3);

					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals("")) {
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")) {
						addresses.addElement(mailB);
					}

					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);

					if (aux != null) {
						info.add(aux);
					}
				} catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}

			try {
				rs.close();
				statement.close();
			} catch (Exception e) {

			}

			return info;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Lists every analog rule for a device, for all users and in every status, including
	 * 'wait_to_delete'. There is no ORDER BY, and one unmappable row makes the whole result null.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId) {
		String comando = "select "
				+ " analog_input_notifications.id, analog_input_notifications.device_id, analog_input_notifications.event_id_in_allowed_table, "
				+ " analog_input_notifications.sendmail, analog_input_notifications.mailA, analog_input_notifications.mailB, analog_input_notifications.days, analog_input_notifications.overnight, analog_input_notifications.alltime, analog_input_notifications.starttime, analog_input_notifications.endtime, analog_input_notifications.user_id, analog_input_notifications.notification_status, analog_input_notifications.store_until, "
				+ " enabled_analog_input_events.input, "
				+ " enabled_analog_input_events.min_value, "
				+ " enabled_analog_input_events.max_value, "
				+ " enabled_analog_input_events.event_name, "
				+ " enabled_analog_input_events.alert_category "
				+

				" from analog_input_notifications left join enabled_analog_input_events on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id "
				+

				" where (analog_input_notifications.device_id=? ) ;";

		Vector notifications = new Vector();

		try {
			PreparedStatement statement = conn.prepareStatement(comando);

			statement.setInt(1, deviceId);

			ResultSet rs = statement.executeQuery();
			GL300AnalogInputNotificationConfig notif = null;

			while (rs.next()) {
				try {

					int id = rs.getInt(1);
					int eventIdInAllowedTable = rs.getInt(3);
					int sendmail = rs.getInt(4);
					String mailA = rs.getString(5);
					String mailB = rs.getString(6);
					int days = rs.getInt(7);
					int overnight = rs.getInt(8);
					int allTime = rs.getInt(9);
					String startTime = rs.getString(10);
					String endTime = rs.getString(11);

					int userId = rs.getInt(12);

					String notificationStatus = rs.getString(13);

					int input = rs.getInt(15);
					int minValue = rs.getInt(16);
					int maxValue = rs.getInt(17);
					String eventName = rs.getString(18);
					int alertCategory = rs.getInt(19);

					notif = new GL300AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA,
							mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName,
							alertCategory, input, minValue, maxValue);
				} catch (Exception e) {
					return null;
				}

				notifications.addElement(notif);
			}

			rs.close();

			statement.close();

			return notifications;
		}

		catch (Exception e) {
			logger.error("Exception", e);

		}

		return null;
	}

	/**
	 * Digital counterpart of the per-device listing: all users, all statuses, database order, and
	 * null if any row fails to map.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId) {
		String comando = "select "
				+ " digital_input_notifications.id, digital_input_notifications.device_id, digital_input_notifications.event_id_in_allowed_table, "
				+ " digital_input_notifications.sendmail, digital_input_notifications.mailA, digital_input_notifications.mailB, digital_input_notifications.days, digital_input_notifications.overnight, digital_input_notifications.alltime, digital_input_notifications.starttime, digital_input_notifications.endtime, digital_input_notifications.user_id, digital_input_notifications.notification_status, digital_input_notifications.store_until, "
				+ " enabled_digital_input_events.category, "
				+ " enabled_digital_input_events.source_name, "
				+ " enabled_digital_input_events.given_name "
				+

				" from digital_input_notifications left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "
				+

				" where (digital_input_notifications.device_id=? ) ;";

		Vector notifications = new Vector();

		try {
			PreparedStatement statement = conn.prepareStatement(comando);

			statement.setInt(1, deviceId);

			ResultSet rs = statement.executeQuery();
			GL300DigitalInputNotificationConfig notif = null;

			while (rs.next()) {
				try {

					int id = rs.getInt(1);
					int eventIdInAllowedTable = rs.getInt(3);
					int sendmail = rs.getInt(4);
					String mailA = rs.getString(5);
					String mailB = rs.getString(6);
					int days = rs.getInt(7);
					int overnight = rs.getInt(8);
					int allTime = rs.getInt(9);
					String startTime = rs.getString(10);
					String endTime = rs.getString(11);

					int userId = rs.getInt(12);

					String notificationStatus = rs.getString(13);

					String category = rs.getString(15);
					String sourceName = rs.getString(16);
					String givenName = rs.getString(17);

					notif = new GL300DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail,
							mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,
							category, givenName, sourceName);
				} catch (Exception e) {
					return null;
				}

				notifications.addElement(notif);
			}

			rs.close();

			statement.close();

			return notifications;
		}

		catch (Exception e) {
			logger.error("Exception", e);

		}

		return null;
	}

	/**
	 * Marks a digital rule with the given status and store_until time, by id only. Passing
	 * 'wait_to_delete' hides the rule from the per-user listings, which filter out that value.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement statement = null;
		try {

			String comando = "update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";

			statement = conn.prepareStatement(comando);

			statement.setString(1, notificationStatus);
			statement.setLong(2, time);
			statement.setInt(3, notificationId);

			logger.debug(comando);

			statement.executeUpdate();

			try {
				statement.close();
			} catch (Exception e) {

			}
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}

	/**
	 * Analog version of the status and store_until update, also matched by id only.
	 */
	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement statement = null;
		try {

			String comando = "update analog_input_notifications set notification_status=?,store_until=? where ( id=?);";

			statement = conn.prepareStatement(comando);

			statement.setString(1, notificationStatus);
			statement.setLong(2, time);
			statement.setInt(3, notificationId);

			logger.debug(comando);

			statement.executeUpdate();

			try {
				statement.close();
			} catch (Exception e) {

			}
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}

	/**
	 * Runs the same UPDATE as sendDeviceDigitalEventNotifToTrashCan. Whether a rule is trashed or
	 * restored depends only on the status and time the caller passes.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, String notificationStatus,
			long time) {
		PreparedStatement statement = null;
		try {

			String comando = "update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";

			statement = conn.prepareStatement(comando);

			statement.setString(1, notificationStatus);
			statement.setLong(2, time);
			statement.setInt(3, notificationId);

			logger.debug(comando);

			statement.executeUpdate();

			try {
				statement.close();
			} catch (Exception e) {

			}
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}

	/**
	 * Same statement as the analog trash method; a restoring caller supplies the status the rule
	 * should return to.
	 */
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement statement = null;
		try {

			String comando = "update analog_input_notifications set notification_status=?,store_until=? where ( id=?);";

			statement = conn.prepareStatement(comando);

			statement.setString(1, notificationStatus);
			statement.setLong(2, time);
			statement.setInt(3, notificationId);

			logger.debug(comando);

			statement.executeUpdate();

			try {
				statement.close();
			} catch (Exception e) {

			}
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}

	/**
	 * Stores one analog fuel sample with position, reserve flag, event label and change since the
	 * previous sample. readValue and liters are widened and bound with setDouble, and a null
	 * change_liters or change_percentage fails on unboxing, which returns false with no row
	 * written.
	 */
	public boolean insertAnalogReadFuelInfo(int device_id, long time_date_millis, String time_date_text,
			int readValue, double percentage, float liters, int locationType, float latitude, float longitude,
			String speed, int bearing, boolean isReserve, String event, Float change_liters, Float change_percentage) {

		PreparedStatement statement = null;

		try {

			String update = "insert into analog_read_fuel_history ( device_id, "
					+ "time_date_millis, time_date_text, read_value, percentage, liters, locationType, latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);

			statement = conn.prepareStatement(update);

			statement.setInt(1, device_id);
			statement.setLong(2, time_date_millis);
			statement.setString(3, time_date_text);
			statement.setDouble(4, readValue);
			statement.setDouble(5, percentage);
			statement.setDouble(6, liters);
			statement.setInt(7, locationType);
			statement.setFloat(8, latitude);
			statement.setFloat(9, longitude);
			statement.setString(10, speed);
			statement.setInt(11, bearing);
			statement.setBoolean(12, isReserve);
			statement.setString(13, event);
			statement.setFloat(14, change_liters);
			statement.setFloat(15, change_percentage);

			statement.executeUpdate();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");

			try {
				statement.close();
			} catch (Exception e1) {
			}

		}

	}

	/**
	 * Returns the latest fuel sample for the device newer than minTime, or a default
	 * GL300AnalogFuel when there is none, or null on error.
	 */
	public GL300AnalogFuel getLastFuelRead(int deviceId, long minTime) {
		// The subquery yields the largest time_date_millis above minTime. With no such rows it
		// yields NULL, the equality test then matches nothing, and the default object below is
		// used.
		String innerQuery = "(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";
		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = "
				+ innerQuery + ") );";

		logger.debug(comando);

		GL300AnalogFuel lastFuelRead = null;

		ResultSet rs = null;

		PreparedStatement statement = null;

		try {
			statement = conn.prepareStatement(comando);

			// Placeholder 1 is the outer device filter, and 2 and 3 belong to the subquery, which
			// is why deviceId is bound twice.
			statement.setInt(1, deviceId);
			statement.setInt(2, deviceId);
			statement.setLong(3, minTime);

			rs = statement.executeQuery();

			// If several rows share the maximum time, only the first one returned is used.
			if (rs.next()) {

				long timeDateMillis = rs.getLong(3);
				String timeDateText = rs.getString(4);
				int readValue = rs.getInt(5);
				Float percentage = rs.getFloat(6);
				Float liters = rs.getFloat(7);
				int locationType = rs.getInt(8);
				float latitude = rs.getFloat(9);
				float longitude = rs.getFloat(10);
				String speed = rs.getString(11);
				int bearing = rs.getInt(12);
				boolean isReserve = rs.getBoolean(13);
				String event = rs.getString(14);
				float changeLiters = rs.getFloat(15);
				float changePercentage = rs.getFloat(16);

				lastFuelRead = new GL300AnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage,
						liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters,
						changePercentage);
			}

			if (lastFuelRead == null) {
				// The default has time 0, read value, percentage, liters, position, bearing and
				// both changes all 0, empty text and event, speed "0", reserve false and
				// locationType 3.
				lastFuelRead = new GL300AnalogFuel(deviceId, 0, "", 0, 0f, 0f, 3, 0, 0, "0", 0, false, "", 0, 0);
			}

			return lastFuelRead;

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {

			try {
				rs.close();
				statement.close();
			} catch (Exception e1) {
			}

		}

		return null;
	}

	/**
	 * Returns the device's fuel samples with time in [from, to], both inclusive, oldest first.
	 * Rows that fail to map are skipped without logging, and on a query error the Vector filled so
	 * far is returned, so the result is never null.
	 */
	public Vector getFuelReadsWithinInterval(int deviceId, long from, long to) {
		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";

		logger.debug(comando);

		Vector fuelReads = new Vector();

		ResultSet rs = null;

		PreparedStatement statement = null;

		try {
			statement = conn.prepareStatement(comando);

			statement.setInt(1, deviceId);
			statement.setLong(2, from);
			statement.setLong(3, to);

			rs = statement.executeQuery();

			while (rs.next()) {

				try {
					// Reading starts at column 3; the first two columns are not mapped, and the
					// deviceId argument fills the device field.
					long timeDateMillis = rs.getLong(3);
					String timeDateText = rs.getString(4);
					int readValue = rs.getInt(5);
					Float percentage = rs.getFloat(6);
					Float liters = rs.getFloat(7);
					int locationType = rs.getInt(8);
					float latitude = rs.getFloat(9);
					float longitude = rs.getFloat(10);
					String speed = rs.getString(11);
					int bearing = rs.getInt(12);
					boolean isReserve = rs.getBoolean(13);
					String event = rs.getString(14);
					float changeLiters = rs.getFloat(15);
					float changePercentage = rs.getFloat(16);

					GL300AnalogFuel fuelRead = new GL300AnalogFuel(deviceId, timeDateMillis, timeDateText,
							readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve,
							event, changeLiters, changePercentage);

					fuelReads.add(fuelRead);
				}

				catch (Exception e) {

				}

			}

			return fuelReads;

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {

			try {
				rs.close();
				statement.close();
			} catch (Exception e1) {
			}

		}

		return fuelReads;
	}

	/**
	 * Same as getFuelReadsWithinInterval but keeps only rows whose event is 'fuel_alert' or
	 * 'fuel_tanking', so plain periodic samples are left out.
	 */
	public Vector getFuelAlertsWithinInterval(int deviceId, long from, long to) {
		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";

		logger.debug(comando);

		Vector fuelReads = new Vector();

		ResultSet rs = null;

		PreparedStatement statement = null;

		try {
			statement = conn.prepareStatement(comando);

			statement.setInt(1, deviceId);
			statement.setLong(2, from);
			statement.setLong(3, to);

			rs = statement.executeQuery();

			while (rs.next()) {

				try {
					long timeDateMillis = rs.getLong(3);
					String timeDateText = rs.getString(4);
					int readValue = rs.getInt(5);
					Float percentage = rs.getFloat(6);
					Float liters = rs.getFloat(7);
					int locationType = rs.getInt(8);
					float latitude = rs.getFloat(9);
					float longitude = rs.getFloat(10);
					String speed = rs.getString(11);
					int bearing = rs.getInt(12);
					boolean isReserve = rs.getBoolean(13);
					String event = rs.getString(14);
					float changeLiters = rs.getFloat(15);
					float changePercentage = rs.getFloat(16);

					GL300AnalogFuel fuelRead = new GL300AnalogFuel(deviceId, timeDateMillis, timeDateText,
							readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve,
							event, changeLiters, changePercentage);

					fuelReads.add(fuelRead);
				}

				catch (Exception e) {

				}

			}

			return fuelReads;

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {

			try {
				rs.close();
				statement.close();
			} catch (Exception e1) {
			}

		}

		return fuelReads;
	}

	/**
	 * Queues an email for sending with an auto id, its addresses held as one string, and its
	 * status and attempt count. getMailsToSend picks it up, updateEmailStatus records progress,
	 * and deleteOldEmails removes it by queue time.
	 */
	public boolean insertEmail(int deviceId, String messageType, String addresses, long queueTimeMillis,
			String queueTimeText, String currentStatus, int attempts, long statusTimeMillis, String statusTimeText,
			String subject, String content) {
		try {

			String update = "insert into emails (id, device_id, message_type, addresses, queue_time_millis, queue_time_text,current_status,attempts,status_time_millis,status_time_text,subject,content ) values (NULL,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);

			PreparedStatement statement = conn.prepareStatement(update);

			statement.setInt(1, deviceId);
			statement.setString(2, messageType);
			statement.setString(3, addresses);
			statement.setLong(4, queueTimeMillis);
			statement.setString(5, queueTimeText);
			statement.setString(6, currentStatus);
			statement.setInt(7, attempts);
			statement.setLong(8, statusTimeMillis);
			statement.setString(9, statusTimeText);
			statement.setString(10, subject);
			statement.setString(11, content);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Returns queued emails with queue time at or after from, the exact status and attempts at or
	 * below the limit. With attempts 3, rows with 0 to 3 attempts qualify and a row with 4 does
	 * not. There is no ORDER BY, and the result is never null.
	 */
	public Vector getMailsToSend(String status, long from, int attempts) {
		String comando = "SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";

		logger.debug(comando);

		Vector emails = new Vector();

		ResultSet rs = null;

		PreparedStatement statement = null;

		try {
			statement = conn.prepareStatement(comando);

			statement.setLong(1, from);
			statement.setString(2, status);
			statement.setInt(3, attempts);

			rs = statement.executeQuery();

			while (rs.next()) {

				try {
					// Columns 6 and 10, the text forms of the queue and status times, are skipped.
					int id = rs.getInt(1);
					int deviceId = rs.getInt(2);
					String messageType = rs.getString(3);
					String addresses = rs.getString(4);
					long queueTimeMillis = rs.getLong(5);
					String currentStatus = rs.getString(7);
					int attemptsValue = rs.getInt(8);
					long statusTimeMillis = rs.getLong(9);
					String subject = rs.getString(11);
					String content = rs.getString(12);

					Email email = new Email(id, deviceId, messageType, addresses, queueTimeMillis, currentStatus,
							attemptsValue, statusTimeMillis, subject, content);

					emails.add(email);
				}

				catch (Exception e) {

				}

			}

			return emails;

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {

			try {
				rs.close();
				statement.close();
			} catch (Exception e1) {
			}

		}

		return emails;
	}

	/**
	 * Sets attempts to the value passed rather than adding to it, so the caller must supply the
	 * new total. incrementCommandRetries, by contrast, adds one in SQL.
	 */
	public boolean updateEmailStatus(int id, String currentStatus, long statusTimeMillis, String statusTimeText,
			int attempts) {
		try {

			String update = "update emails set current_status=?,status_time_millis=?, status_time_text=?, attempts=?  where (id=?)";

			logger.debug(update);

			PreparedStatement statement = conn.prepareStatement(update);

			statement.setString(1, currentStatus);
			statement.setLong(2, statusTimeMillis);
			statement.setString(3, statusTimeText);
			statement.setInt(4, attempts);
			statement.setInt(5, id);

			statement.executeUpdate();

			statement.close();

			return true;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	@Override
	public Vector getRecentDeviceLoggerCommands(int deviceId, long compareTime) {
		String comando = "";

		comando = "select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";

		logger.debug(comando);

		Vector commands = new Vector();

		try {
			PreparedStatement statement = conn.prepareStatement(comando);

			statement.setLong(1, deviceId);
			statement.setLong(2, compareTime);

			ResultSet rs = statement.executeQuery();
			ReadCommand info = null;

			while (rs.next()) {
				try {
					// Only the command text in column 3 and the insert time in column 4 are
					// mapped.
					String fullCommand = rs.getString(3);
					Long insertTime = rs.getLong(4);

					info = new ReadCommand(fullCommand, insertTime);
				} catch (Exception e) {
					continue;
				}

				commands.addElement(info);
			}

			rs.close();

			statement.close();
		}

		catch (Exception e) {
			logger.error("Exception", e);
		}

		return commands;

	}

	/**
	 * Returns a device's queued commands whose status is in includeList, in id order, which is
	 * insertion order for auto-assigned ids. includeList is inserted verbatim into the IN clause,
	 * so it must be a ready comma-separated list of quoted SQL literals; an empty string makes the
	 * SQL invalid, and the error yields an empty list.
	 */
	public ArrayList<GL300Command> getPendingCommands(int deviceId, String includeList) {
		String comando = "";
		PreparedStatement statement = null;
		ResultSet rs = null;

		comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time  from command_queue where (device_id=? and status in ("
				+ includeList + ") )  order by id;";

		ArrayList<GL300Command> commands = new ArrayList<GL300Command>();

		try {

			statement = conn.prepareStatement(comando);

			statement.setInt(1, deviceId);

			rs = statement.executeQuery();

			GL300Command cmd = null;

			while (rs.next()) {

				try {
					int id = rs.getInt(1);
					long externalId = rs.getLong(3);
					String command = rs.getString(4);
					boolean retry = rs.getBoolean(5);
					int tries = rs.getInt(6);
					String status = rs.getString(7);
					String statusReason = rs.getString(8);
					Long statusTime = rs.getLong(9);
					Long insertTime = rs.getLong(10);
					Long lastTryTime = rs.getLong(11);

					// The constructor takes insertTime and lastTryTime before status, statusReason
					// and statusTime, which differs from the column order.
					cmd = new GL300Command(id, deviceId, externalId, command, retry, tries, insertTime, lastTryTime,
							status, statusReason, statusTime);

				} catch (Exception e) {
					continue;
				}

				commands.add(cmd);

			}

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
			}

			try {
				statement.close();
			} catch (Exception e) {
			}

		}

		return commands;
	}

	/**
	 * Adds a command to the queue and returns its generated id, or null if the driver reports no
	 * key or the insert fails.
	 */
	public Integer insertCommandToSend(int deviceId, long externalId, String command, int retry, int tries,
			String status, String statusReason, long statusTime, long insertTime, long lastTryTime,
			String insertTimeText, String statusTimeText) {

		ResultSet rs = null;
		PreparedStatement statement = null;
		try {

			String update = "insert into command_queue (device_id, external_id, command, retry, tries, status, status_reason, status_time,insert_time,last_try_time,insert_time_text,status_time_text ) values (?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);

			int generatedId = -1;
			// RETURN_GENERATED_KEYS asks the driver to expose the auto-increment id, which
			// getGeneratedKeys then reads.
			statement = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);

			statement.setInt(1, deviceId);
			statement.setLong(2, externalId);
			statement.setString(3, command);
			statement.setInt(4, retry);
			statement.setInt(5, tries);
			statement.setString(6, status);
			statement.setString(7, statusReason);
			statement.setLong(8, statusTime);
			statement.setLong(9, insertTime);
			statement.setLong(10, lastTryTime);
			statement.setString(11, insertTimeText);
			statement.setString(12, statusTimeText);

			statement.executeUpdate();

			rs = statement.getGeneratedKeys();
			if (rs.next()) {
				generatedId = rs.getInt(1);
			}

			// -1 is the marker for no key returned and becomes null for the caller.
			if (generatedId == -1) {
				return null;
			} else {
				return new Integer(generatedId);
			}

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
			}

			try {
				statement.close();
			} catch (Exception e) {
			}

		}

		return null;

	}

	/**
	 * Sets status, reason and status time of one command by id. It returns true only when exactly
	 * one row changed, so an unknown id returns false, unlike most update methods in this class.
	 */
	public boolean updateCommandStatusTime(int id, String status, String statusReason, long statusTime,
			String statusTimeText) {

		PreparedStatement statement = null;
		ResultSet rs = null;

		try {
			String command = "update command_queue set status=?,status_reason=?,status_time=?,status_time_text=? where (id=?);";

			statement = conn.prepareStatement(command);

			statement.setString(1, status);
			statement.setString(2, statusReason);
			statement.setLong(3, statusTime);
			statement.setString(4, statusTimeText);
			statement.setInt(5, id);
			int result = statement.executeUpdate();

			statement.close();

			if (result == 1) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
			}

			try {
				statement.close();
			} catch (Exception e) {
			}

		}

		return false;

	}

	/**
	 * Adds one to tries inside the UPDATE itself, so the new count does not depend on a value the
	 * caller read earlier, and stamps last_try_time. It returns true only if exactly one row was
	 * updated.
	 */
	public boolean incrementCommandRetries(int id, long retryTime) {

		ResultSet rs = null;
		PreparedStatement statement = null;

		try {
			String command = "update command_queue set tries=tries+1,last_try_time=? where (id=?);";

			statement = conn.prepareStatement(command);

			statement.setLong(1, retryTime);
			statement.setInt(2, id);
			int result = statement.executeUpdate();

			statement.close();

			if (result == 1) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
			}

			try {
				statement.close();
			} catch (Exception e) {
			}

		}

		return false;

	}

	/**
	 * Returns the distinct device ids that have a command with a status in includeList inserted
	 * strictly after from. includeList follows the same pre-quoted list rule as in
	 * getPendingCommands, and the result is empty, not null, on error.
	 */
	public ArrayList<Integer> getDevicesWithPendingCommands(String includeList, long from) {
		String comando = "";
		PreparedStatement statement = null;
		ResultSet rs = null;

		comando = "select distinct command_queue.device_id  from command_queue where (status in (" + includeList
				+ ") and insert_time>?) ;";

		ArrayList<Integer> devices = new ArrayList<Integer>();

		try {

			statement = conn.prepareStatement(comando);
			statement.setLong(1, from);

			rs = statement.executeQuery();

			while (rs.next()) {
				try {
					int deviceId = rs.getInt(1);

					devices.add(Integer.valueOf(deviceId));
				} catch (Exception e) {
					continue;
				}

			}

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
			}

			try {
				statement.close();
			} catch (Exception e) {
			}

		}

		return devices;
	}

	/**
	 * Fetches one queued command by id. When the row exists but fails to map, cmd stays null, so
	 * the caller gets null just as for a missing id.
	 */
	public GL300Command getCommandInfo(int commandId) {
		String comando = "";
		PreparedStatement statement = null;
		ResultSet rs = null;

		comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time  from command_queue where (id=?);";

		try {

			statement = conn.prepareStatement(comando);

			statement.setInt(1, commandId);

			rs = statement.executeQuery();

			GL300Command cmd = null;

			if (rs.next()) {

				try {
					int id = rs.getInt(1);
					int deviceId = rs.getInt(2);
					long externalId = rs.getLong(3);
					String command = rs.getString(4);
					boolean retry = rs.getBoolean(5);
					int tries = rs.getInt(6);
					String status = rs.getString(7);
					String statusReason = rs.getString(8);
					Long statusTime = rs.getLong(9);
					Long insertTime = rs.getLong(10);
					Long lastTryTime = rs.getLong(11);

					cmd = new GL300Command(id, deviceId, externalId, command, retry, tries, insertTime, lastTryTime,
							status, statusReason, statusTime);

				} catch (Exception e) {

				}

				return cmd;

			} else {
				return null;
			}

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
			}

			try {
				statement.close();
			} catch (Exception e) {
			}

		}

		return null;
	}

	/**
	 * Counts emails queued strictly after compareTime. COUNT always yields a row, so no emails
	 * gives 0, and null is returned only on an error, unlike getOnlineDevicesWithinInterval, which
	 * returns 0 for failures too.
	 */
	public Integer getEmailCountWithinInterval(long compareTime) {
		String comando = "select count(id) from emails where queue_time_millis > " + compareTime + ";";

		ResultSet rs = null;
		Statement statement = null;

		try {
			statement = this.conn.createStatement();

			rs = statement.executeQuery(comando);

			if (rs.next()) {
				return rs.getInt(1);
			} else {
				return null;
			}

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {

			try {
				rs.close();
			} catch (Exception e) {

			}

			try {
				statement.close();
			} catch (Exception e) {
			}

		}
		return null;
	}

}
