/*
 * Stores and queries GPS tracker data through one JDBC connection held in the public field conn.
 * conectar opens that connection and desconectar closes it, and the data methods use that field,
 * so conectar must succeed before anything else is called. Position reports go to a growing
 * history table and, through an upsert, to a latest-report table; side tables hold keepalives, raw
 * data, received commands, odometer and fuel reads, J1939 engine values, connection health and a
 * command queue. Input notification rules are joined with the enabled-event catalog and matched
 * against a day bitmask and a time window to yield mail recipients. Most methods catch their
 * exceptions and report failure as false, null, 0 or an empty or partial collection rather than by
 * throwing.
 */
package mirivio;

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

public class GL300WDBMethods_Results extends GenericResultsDB {

	/**
	 * Log output goes to the category of GL300WDBMethods, not of this class, so logging
	 * configuration for that class also governs these messages.
	 */
	Logger logger = Logger.getLogger(GL300WDBMethods.class);

	/**
	 * Shared by every query and statement below. It stays null until conectar succeeds. A data
	 * method called before that fails inside its own try block, and its catch turns the failure
	 * into that method's failure value.
	 */
	public Connection conn = null;

	/**
	 * Reports false without touching the database when no connection was ever opened. Otherwise it
	 * asks the driver through Connection.isValid, waiting at most 10 seconds, and any exception
	 * raised by that check is also reported as false.
	 */
	public boolean validateIfIsConnectedToDB() {
		try {
			if (conn == null) {
				return false;
			} else {
				boolean valid = conn.isValid(10);
				logger.debug("CONEXION ES VALIDA MYSQL " + valid);
				return valid;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Closes the shared connection and swallows any failure, including the NullPointerException
	 * raised when conectar never succeeded. conn keeps its reference afterwards.
	 * validateIfIsConnectedToDB then calls isValid on a closed connection, which JDBC reports as
	 * false.
	 */
	@Override
	public void desconectar() {
		try {
			conn.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Loads the driver class by name so it can register with DriverManager, then opens the
	 * connection with the user and password passed as properties. conn is assigned only when
	 * getConnection returns, so on any failure the previous value stays and false is returned. SQL
	 * errors are logged and printed, while other failures, such as an unknown driver class, are
	 * only printed.
	 */
	@Override
	public boolean conectar(String driverBaseDatos, String urlBaseDatos, String userName, String password) {
		try {
			Class.forName(driverBaseDatos).newInstance();
			Properties connectionProps = new Properties();
			connectionProps.put("user", userName);
			connectionProps.put("password", password);
			// The connection is opened with SSL whenever the server offers it, so credentials and
			// data travel to the database encrypted.
			connectionProps.put("useSSL", "true");
			// Any exception here skips the return true below, so a true result always means conn
			// now refers to the connection just opened.
			conn = DriverManager.getConnection(urlBaseDatos, connectionProps);

			return true;

		} catch (SQLException sqle) {
			logger.error("SQL Exception", sqle);
			sqle.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Appends one position report to the history table. idresult is bound as NULL so the database
	 * assigns the id. The 33 placeholders follow the column list exactly, so adding a column means
	 * adding a placeholder and renumbering every later setter. Any failure, including a missing
	 * connection, is logged and gives false.
	 */
	public boolean insertResult(int idDevice, float latitude, float longitude, long time, String timeInText,
			int locationType, String battery, long serverReadTime, int eventType, int zoneId, String speed, String MCC,
			String MNC, String LAC, String CID, int bearing, int external_event_id, String external_event_source,
			String external_event_name, String external_event_cat, String external_event_params, String ignition,
			int analog1, int analog2, long odometer_read, boolean has_analog1, boolean has_analog2, int cat_analog1,
			int cat_analog2, String evt_analog1, String evt_analog2, String other_params, int accuracy) {
		try {
			String update = "insert into sp_mirivio_results "
					+ "(idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,accuracy  ) values "
					+ "(NULL,?,?,?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			int generatedId = -1;
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setFloat(2, latitude);
			p.setFloat(3, longitude);
			p.setLong(4, time);
			// The text column is filled from time with Date.toString, in the JVM's default time
			// zone, not from the timeInText parameter, so both stored time columns describe the
			// same instant.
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
			p.setInt(17, external_event_id);
			p.setString(18, external_event_source);
			p.setString(19, external_event_name);
			p.setString(20, external_event_cat);
			p.setString(21, external_event_params);
			p.setString(22, ignition);
			p.setInt(23, analog1);
			p.setInt(24, analog2);
			p.setBoolean(25, has_analog1);
			p.setBoolean(26, has_analog2);
			p.setInt(27, cat_analog1);
			p.setInt(28, cat_analog2);
			p.setString(29, evt_analog1);
			p.setString(30, evt_analog2);
			p.setLong(31, odometer_read);
			p.setString(32, other_params);
			p.setInt(33, accuracy);

			// The row count from executeUpdate is not examined; true only means that no exception
			// was raised.
			p.executeUpdate();
			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Keeps one current row in last_result. When the insert hits an existing key, the ON DUPLICATE
	 * KEY UPDATE branch overwrites every column except iddevice, so the table holds one row per
	 * device as long as a unique key covers iddevice. No times are compared, so the last call wins
	 * even if its devicetime is older. Placeholders 1 to 33 feed the insert, and 34 to 65 repeat
	 * the same values, minus iddevice, for the update.
	 */
	public boolean insertLastResult(int idDevice, float latitude, float longitude, long time, String timeInText,
			int locationType, String battery, long serverReadTime, int eventType, int zoneId, String speed, String MCC,
			String MNC, String LAC, String CID, int bearing, int external_event_id, String external_event_source,
			String external_event_name, String external_event_cat, String external_event_params, String ignition,
			int analog1, int analog2, long odometer_read, boolean has_analog1, boolean has_analog2, int cat_analog1,
			int cat_analog2, String evt_analog1, String evt_analog2, String other_params, int accuracy) {
		try {
			String update = "insert into last_result "
					+ "(iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,accuracy  ) values "
					+ "(?,?,?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?,?,?,?,?) "
					+ " ON DUPLICATE KEY UPDATE " + " latitude=?, longitude=?, devicetime=?, timeInText=?,"
					+ "locationType=?,battery=?,serverreadtime=?,eventType=?,zoneId=?,speed=?,MCC=?,MNC=?,LAC=?,CID=?,bearing=?,external_event_id=?,"
					+ "external_event_source=?,external_event_name=?,external_event_category=?,external_event_params=?,ignition=?,analog1=?,analog2=?,"
					+ "has_analog1=?,has_analog2=?,cat_analog1=?,cat_analog2=?,evt_analog1=?,evt_analog2=?,odometer_read=?,other_params=?,accuracy=? ;";
			logger.debug(update);
			int generatedId = -1;
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setFloat(2, latitude);
			p.setFloat(3, longitude);
			p.setLong(4, time);
			// Same derived text as in insertResult, built from time rather than from the
			// timeInText argument.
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
			p.setInt(17, external_event_id);
			p.setString(18, external_event_source);
			p.setString(19, external_event_name);
			p.setString(20, external_event_cat);
			p.setString(21, external_event_params);
			p.setString(22, ignition);
			p.setInt(23, analog1);
			p.setInt(24, analog2);
			p.setBoolean(25, has_analog1);
			p.setBoolean(26, has_analog2);
			p.setInt(27, cat_analog1);
			p.setInt(28, cat_analog2);
			p.setString(29, evt_analog1);
			p.setString(30, evt_analog2);
			p.setLong(31, odometer_read);
			p.setString(32, other_params);
			p.setInt(33, accuracy);

			// Values for the update branch start here and mirror positions 2 to 33 shifted by 32.
			// For example, latitude is bound at 2 and 34, and accuracy at 33 and 65. This block
			// must follow the order of the SET list.
			p.setFloat(34, latitude);
			p.setFloat(35, longitude);
			p.setLong(36, time);
			// Repeats the derived text of position 5, so the insert branch and the update branch
			// store the same string.
			p.setString(37, new Date(time).toString());
			p.setInt(38, locationType);
			p.setString(39, battery);
			p.setLong(40, serverReadTime);
			p.setInt(41, eventType);
			p.setInt(42, zoneId);
			p.setString(43, speed);
			p.setString(44, MCC);
			p.setString(45, MNC);
			p.setString(46, LAC);
			p.setString(47, CID);
			p.setInt(48, bearing);
			p.setInt(49, external_event_id);
			p.setString(50, external_event_source);
			p.setString(51, external_event_name);
			p.setString(52, external_event_cat);
			p.setString(53, external_event_params);
			p.setString(54, ignition);
			p.setInt(55, analog1);
			p.setInt(56, analog2);
			p.setBoolean(57, has_analog1);
			p.setBoolean(58, has_analog2);
			p.setInt(59, cat_analog1);
			p.setInt(60, cat_analog2);
			p.setString(61, evt_analog1);
			p.setString(62, evt_analog2);
			p.setLong(63, odometer_read);
			p.setString(64, other_params);
			p.setInt(65, accuracy);

			p.executeUpdate();
			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Returns the device's history rows whose devicetime lies in [startTime, endTime], with both
	 * ends inclusive, sorted by devicetime ascending. With ignoreEventsWithoutGPS, only
	 * locationType 0 or 1 rows are kept. The list is never null: a failed query yields an empty
	 * list, a failure in the middle of reading yields the rows gathered so far, and a row that
	 * cannot be mapped is skipped silently.
	 */
	public ArrayList<GL300WResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime,
			boolean ignoreEventsWithoutGPS) {

		String comando = "";
		if (ignoreEventsWithoutGPS) {
			comando = "select * from sp_mirivio_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		} else {
			comando = "select * from sp_mirivio_results where (iddevice=? and devicetime >= ? and devicetime <= ? )  order by devicetime;";
		}

		logger.debug(comando);

		ArrayList<GL300WResultPoint> pointsInfo = new ArrayList<GL300WResultPoint>();

		try {
			PreparedStatement p = conn.prepareStatement(comando);

			// deviceId is widened to long for binding, which keeps its value.
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);

			ResultSet r = p.executeQuery();

			GL300WResultPoint point = null;

			while (r.next()) {
				// Per-row try: a row whose columns cannot be read is dropped and the loop
				// continues, so one bad row does not lose the rest.
				try {
					// Columns are read by position from select *, which returns them in
					// table-definition order. The reads assume 1 is idresult, 2 is iddevice, and
					// the rest follow the insert order, with eventType at 10 read after
					// locationType at 7. Column 11 (zoneId) is never read, so zoneId does not
					// reach the result point.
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
					int external_event_id = r.getInt(18);
					String external_event_source = r.getString(19);
					String external_event_name = r.getString(20);
					String external_event_cat = r.getString(21);
					String external_event_params = r.getString(22);
					String ignition = r.getString(23);
					int analog1 = r.getInt(24);
					int analog2 = r.getInt(25);
					boolean has_analog1 = r.getBoolean(26);
					boolean has_analog2 = r.getBoolean(27);
					int cat_analog1 = r.getInt(28);
					int cat_analog2 = r.getInt(29);
					String evt_analog1 = r.getString(30);
					String evt_analog2 = r.getString(31);
					long odometer_read = r.getLong(32);
					String other_params = r.getString(33);
					int accuracy = r.getInt(34);

					// device is passed before resultId and eventType after CID, which is not the
					// read order; a swap between arguments of the same type would still compile.
					point = new GL300WResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType,
							battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing, external_event_id,
							external_event_source, external_event_name, external_event_cat, external_event_params,
							ignition, analog1, analog2, has_analog1, has_analog2, cat_analog1, cat_analog2, evt_analog1,
							evt_analog2, odometer_read, other_params, accuracy);

					pointsInfo.add(point);

				} catch (Exception e) {

				}

			}

			r.close();
			p.close();
		}

		catch (Exception e) {
			logger.error("Exception", e);
		}

		// The count is taken after the loop, so a failure in the middle of reading logs the
		// partial size.
		logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
		return pointsInfo;
	}

	/**
	 * Builds the placeholder list for an IN clause with one ? per parameter. 3 gives "?,?,?", 1
	 * gives "?", and 0 or a negative count gives an empty string because the loop does not run.
	 * The catch returns null, which the caller treats as failure.
	 */
	public String getQuestionMarks(int number) {
		try {
			StringBuilder text = new StringBuilder();

			for (int i = 0; i < number; i++) {
				if (i == 0) {
					text.append("?");
				} else {
					text.append(",?");
				}
			}

			return text.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Uses the same time window and GPS filter as getResultPointsWithinInterval, further limited
	 * to rows whose eventType is in the given list. The IN clause is sized at run time to
	 * eventTypes.size() placeholders, so the number of ? matches the number of values bound below.
	 */
	public ArrayList<GL300WResultPoint> getResultPointsWithinIntervalFilteringByEventTypes(int deviceId, long startTime,
			long endTime, ArrayList<Integer> eventTypes, boolean ignoreEventsWithoutGPS) {

		String comando = "";

		// eventTypes must not be null: size() is called outside the try, so a null list throws
		// NullPointerException to the caller instead of yielding an empty result.
		String questionMarksForIn = getQuestionMarks(eventTypes.size());

		// This is the only path on which the method returns null instead of a list; every later
		// failure returns the list built so far.
		if (questionMarksForIn == null) {
			return null;
		}

		if (ignoreEventsWithoutGPS) {
			comando = "select * from sp_mirivio_results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType in ("
					+ questionMarksForIn + ") and (locationType=0 or locationType=1))  order by devicetime;";
		} else {
			comando = "select * from sp_mirivio_results where (iddevice=?  and devicetime >= ? and devicetime <= ? and eventType in ("
					+ questionMarksForIn + ") )  order by devicetime;";
		}

		logger.debug(comando);

		ArrayList<GL300WResultPoint> foundResults = new ArrayList<GL300WResultPoint>();

		try {
			PreparedStatement p = conn.prepareStatement(comando);

			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);

			// Event types fill the positions after the three fixed parameters. With event types
			// [2, 7, 9] they bind to 4, 5 and 6, matching the "?,?,?" built above.
			for (int i = 0; i < eventTypes.size(); i++) {
				p.setInt(4 + i, eventTypes.get(i));
			}

			ResultSet r = p.executeQuery();

			GL300WResultPoint element = null;

			while (r.next()) {
				try {
					// Same positional mapping as getResultPointsWithinInterval; zoneId at column
					// 11 is again skipped.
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
					int external_event_id = r.getInt(18);
					String external_event_source = r.getString(19);
					String external_event_name = r.getString(20);
					String external_event_cat = r.getString(21);
					String external_event_params = r.getString(22);
					String ignition = r.getString(23);
					int analog1 = r.getInt(24);
					int analog2 = r.getInt(25);
					boolean has_analog1 = r.getBoolean(26);
					boolean has_analog2 = r.getBoolean(27);
					int cat_analog1 = r.getInt(28);
					int cat_analog2 = r.getInt(29);
					String evt_analog1 = r.getString(30);
					String evt_analog2 = r.getString(31);
					long odometer_read = r.getLong(32);
					String other_params = r.getString(33);
					int accuracy = r.getInt(34);

					element = new GL300WResultPoint(device, resultId, latitude, longitude, time, timeInText,
							locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing,
							external_event_id, external_event_source, external_event_name, external_event_cat,
							external_event_params, ignition, analog1, analog2, has_analog1, has_analog2, cat_analog1,
							cat_analog2, evt_analog1, evt_analog2, odometer_read, other_params, accuracy);

					foundResults.add(element);

				} catch (Exception e) {

				}

			}

			r.close();
			p.close();
		}

		catch (Exception e) {
			logger.error("Exception", e);
		}

		logger.debug("EL TAMANO DE PUNTOS ES " + foundResults.size());

		return foundResults;
	}

	/**
	 * Same as getResultPointsWithinInterval with an extra speed>=overspeed condition, so the
	 * threshold is inclusive. speed is stored as text and compared with a float parameter, so the
	 * comparison depends on how the database converts the column value to a number.
	 */
	public ArrayList<GL300WResultPoint> getOverspeedResultPointsWithinInterval(int deviceId, long startTime,
			long endTime, float overspeed, boolean ignoreEventsWithoutGPS) {

		String comando = "";
		if (ignoreEventsWithoutGPS) {
			comando = "select * from sp_mirivio_results where (iddevice=? and devicetime >= ? and devicetime <= ? and speed>=? and (locationType=0 or locationType=1))  order by devicetime;";
		} else {
			comando = "select * from sp_mirivio_results where (iddevice=? and devicetime >= ? and devicetime <= ?  and speed>=?)  order by devicetime;";
		}

		logger.debug(comando);

		ArrayList<GL300WResultPoint> pointsInfo = new ArrayList<GL300WResultPoint>();

		try {
			PreparedStatement p = conn.prepareStatement(comando);

			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			// The threshold is the fourth placeholder in both query variants, because the GPS
			// condition is appended after the speed condition.
			p.setFloat(4, overspeed);

			ResultSet r = p.executeQuery();

			GL300WResultPoint point = null;

			while (r.next()) {
				try {
					// result id
					int resultId = r.getInt(1);
					// idevice
					int device = r.getInt(2);
					// latitude
					Float latitude = r.getFloat(3);
					// longitude
					Float longitude = r.getFloat(4);
					// device time unix time in text format
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					// location type
					int locationType = r.getInt(7);
					// event type
					int eventType = r.getInt(10);
					// battery
					String battery = r.getString(8);
					// server read time
					long serverReadTime = r.getLong(9);
					// speed
					String speed = r.getString(12);
					// mobile country code
					String MCC = r.getString(13);
					// mobile network code
					String MNC = r.getString(14);
					// LAC
					String LAC = r.getString(15);
					// CID
					String CID = r.getString(16);
					// bearing
					int bearing = r.getInt(17);
					// external event id
					int external_event_id = r.getInt(18);
					// external event source
					String external_event_source = r.getString(19);
					// external event name
					String external_event_name = r.getString(20);
					// external event category
					String external_event_cat = r.getString(21);
					// external event params
					String external_event_params = r.getString(22);
					// ignition
					String ignition = r.getString(23);
					// analog 1
					int analog1 = r.getInt(24);
					// analog 2
					int analog2 = r.getInt(25);
					// has analogs
					boolean has_analog1 = r.getBoolean(26);
					boolean has_analog2 = r.getBoolean(27);
					// cat analogs
					int cat_analog1 = r.getInt(28);
					int cat_analog2 = r.getInt(29);
					// evt analogs
					String evt_analog1 = r.getString(30);
					String evt_analog2 = r.getString(31);
					// odometer read
					long odometer_read = r.getLong(32);
					// other params
					String other_params = r.getString(33);
					// accuracy
					int accuracy = r.getInt(34);

					point = new GL300WResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType,
							battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing, external_event_id,
							external_event_source, external_event_name, external_event_cat, external_event_params,
							ignition, analog1, analog2, has_analog1, has_analog2, cat_analog1, cat_analog2, evt_analog1,
							evt_analog2, odometer_read, other_params, accuracy);

					pointsInfo.add(point);

				} catch (Exception e) {

				}

			}

			r.close();
			p.close();
		}

		catch (Exception e) {
			logger.error("Exception", e);
		}

		logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());

		return pointsInfo;
	}

	/**
	 * Selects by serverreadtime instead of devicetime, inclusive at both ends and ordered by
	 * serverreadtime. Only locationType 0 or 1 rows qualify. The result is a raw Vector of
	 * GL300WResultPoint built with the same column mapping as the devicetime queries. A failure
	 * yields an empty or partial Vector, never null.
	 */
	@Override
	public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId, long startTime, long endTime) {

		String comando = "";
		comando = "select * from sp_mirivio_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";

		logger.debug(comando);

		Vector pointsInfo = new Vector();

		try {
			PreparedStatement p = conn.prepareStatement(comando);

			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);

			ResultSet r = p.executeQuery();

			GL300WResultPoint point = null;

			while (r.next()) {
				try {
					// result id
					int resultId = r.getInt(1);
					// idevice
					int device = r.getInt(2);
					// latitude
					Float latitude = r.getFloat(3);
					// longitude
					Float longitude = r.getFloat(4);
					// device time unix time in text format
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					// location type
					int locationType = r.getInt(7);
					// event type
					int eventType = r.getInt(10);
					// battery
					String battery = r.getString(8);
					// server read time
					long serverReadTime = r.getLong(9);
					// speed
					String speed = r.getString(12);
					// mobile country code
					String MCC = r.getString(13);
					// mobile network code
					String MNC = r.getString(14);
					// LAC
					String LAC = r.getString(15);
					// CID
					String CID = r.getString(16);
					// bearing
					int bearing = r.getInt(17);
					// external event id
					int external_event_id = r.getInt(18);
					// external event source
					String external_event_source = r.getString(19);
					// external event name
					String external_event_name = r.getString(20);
					// external event category
					String external_event_cat = r.getString(21);
					// external event params
					String external_event_params = r.getString(22);
					// ignition
					String ignition = r.getString(23);
					// analog 1
					int analog1 = r.getInt(24);
					// analog 2
					int analog2 = r.getInt(25);
					// has analogs
					boolean has_analog1 = r.getBoolean(26);
					boolean has_analog2 = r.getBoolean(27);
					// cat analogs
					int cat_analog1 = r.getInt(28);
					int cat_analog2 = r.getInt(29);
					// evt analogs
					String evt_analog1 = r.getString(30);
					String evt_analog2 = r.getString(31);
					// odometer read
					long odometer_read = r.getLong(32);
					// other params
					String other_params = r.getString(33);
					// accuracy
					int accuracy = r.getInt(34);

					point = new GL300WResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType,
							battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing, external_event_id,
							external_event_source, external_event_name, external_event_cat, external_event_params,
							ignition, analog1, analog2, has_analog1, has_analog2, cat_analog1, cat_analog2, evt_analog1,
							evt_analog2, odometer_read, other_params, accuracy);

					pointsInfo.addElement(point);

				} catch (Exception e) {

				}

			}

			r.close();
			p.close();
		}

		catch (Exception e) {
			logger.error("Exception", e);
		}

		logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());

		return pointsInfo;
	}

	/**
	 * Differs from getResultPointsWithinIntervalFilteringByREADTime only in the location filter.
	 * locationType>=0 admits every non-negative type, so rows without a GPS fix are returned along
	 * with the fixes.
	 */
	public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceId, long startTime,
			long endTime) {

		String comando = "";
		comando = "select * from sp_mirivio_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";

		logger.debug(comando);

		Vector pointsInfo = new Vector();

		try {
			PreparedStatement p = conn.prepareStatement(comando);

			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);

			ResultSet r = p.executeQuery();

			GL300WResultPoint point = null;

			while (r.next()) {
				try {
					// result id
					int resultId = r.getInt(1);
					// idevice
					int device = r.getInt(2);
					// latitude
					Float latitude = r.getFloat(3);
					// longitude
					Float longitude = r.getFloat(4);
					// device time unix time in text format
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					// location type
					int locationType = r.getInt(7);
					// event type
					int eventType = r.getInt(10);
					// battery
					String battery = r.getString(8);
					// server read time
					long serverReadTime = r.getLong(9);
					// speed
					String speed = r.getString(12);
					// mobile country code
					String MCC = r.getString(13);
					// mobile network code
					String MNC = r.getString(14);
					// LAC
					String LAC = r.getString(15);
					// CID
					String CID = r.getString(16);
					// bearing
					int bearing = r.getInt(17);
					// external event id
					int external_event_id = r.getInt(18);
					// external event source
					String external_event_source = r.getString(19);
					// external event name
					String external_event_name = r.getString(20);
					// external event category
					String external_event_cat = r.getString(21);
					// external event params
					String external_event_params = r.getString(22);
					// ignition
					String ignition = r.getString(23);
					// analog 1
					int analog1 = r.getInt(24);
					// analog 2
					int analog2 = r.getInt(25);
					// has analogs
					boolean has_analog1 = r.getBoolean(26);
					boolean has_analog2 = r.getBoolean(27);
					// cat analogs
					int cat_analog1 = r.getInt(28);
					int cat_analog2 = r.getInt(29);
					// evt analogs
					String evt_analog1 = r.getString(30);
					String evt_analog2 = r.getString(31);
					// odometer read
					long odometer_read = r.getLong(32);
					// other params
					String other_params = r.getString(33);
					// accuracy
					int accuracy = r.getInt(34);

					point = new GL300WResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType,
							battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing, external_event_id,
							external_event_source, external_event_name, external_event_cat, external_event_params,
							ignition, analog1, analog2, has_analog1, has_analog2, cat_analog1, cat_analog2, evt_analog1,
							evt_analog2, odometer_read, other_params, accuracy);

					pointsInfo.addElement(point);

				} catch (Exception e) {

				}

			}

			r.close();
			p.close();
		}

		catch (Exception e) {
			logger.error("Exception", e);
		}

		logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());

		return pointsInfo;
	}

	/**
	 * Reads the device's row from last_result and returns it only when it is a fix (locationType 0
	 * or 1) with devicetime strictly after compareTime; otherwise it returns null.
	 * insertLastResult overwrites that row with every report whatever its locationType, so a
	 * device whose newest report has no fix yields null even if older fixes exist in the history
	 * table.
	 */
	@Override
	public GL300WResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {

		String comando = "select * from last_result where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>? ) ;";

		logger.debug("INICIANDO QUERY  " + System.currentTimeMillis());

		try {
			PreparedStatement p = conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			p.setLong(2, compareTime);

			ResultSet r = p.executeQuery();

			GL300WResultPoint point = null;
			logger.debug("TERMINADO QUERY GL300W " + System.currentTimeMillis());

			// No row means there is no qualifying fix; the handles are closed before returning
			// null.
			if (!r.next()) {
				r.close();
				p.close();
				return null;
			}

			try {
				// idevice
				int device = r.getInt(1);
				// latitude
				Float latitude = r.getFloat(2);
				// longitude
				Float longitude = r.getFloat(3);
				// device time unix time in text format
				Long time = r.getLong(4);
				String timeInText = r.getString(5);
				// location type
				int locationType = r.getInt(6);
				// battery
				String battery = r.getString(7);
				// server read time
				long serverReadTime = r.getLong(8);
				// speed
				String speed = r.getString(11);
				// event type
				int eventType = r.getInt(9);
				// mobile country code
				String MCC = r.getString(12);
				// mobile network code
				String MNC = r.getString(13);
				// LAC
				String LAC = r.getString(14);
				// CID
				String CID = r.getString(15);
				// bearing
				int bearing = r.getInt(16);
				// external event id
				int external_event_id = r.getInt(17);
				// external event source
				String external_event_source = r.getString(18);
				// external event name
				String external_event_name = r.getString(19);
				// external event category
				String external_event_cat = r.getString(20);
				// external event params
				String external_event_params = r.getString(21);
				// ignition
				String ignition = r.getString(22);
				// analog 1
				int analog1 = r.getInt(23);
				// analog 2
				int analog2 = r.getInt(24);
				// has analogs
				boolean has_analog1 = r.getBoolean(25);
				boolean has_analog2 = r.getBoolean(26);
				// cat analogs
				int cat_analog1 = r.getInt(27);
				int cat_analog2 = r.getInt(28);
				// evt analogs
				String evt_analog1 = r.getString(29);
				String evt_analog2 = r.getString(30);
				// odometer read
				long odometer_read = r.getLong(31);
				// other params
				String other_params = r.getString(32);
				// accuracy
				int accuracy = r.getInt(33);

				// resultId is passed as 0 because the latest-report table carries no history id.
				point = new GL300WResultPoint(device, 0, latitude, longitude, time, timeInText, locationType, battery,
						serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing, external_event_id,
						external_event_source, external_event_name, external_event_cat, external_event_params, ignition,
						analog1, analog2, has_analog1, has_analog2, cat_analog1, cat_analog2, evt_analog1, evt_analog2,
						odometer_read, other_params, accuracy);

				r.close();
				p.close();

				return point;

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Appends one accepted odometer read together with the increase the caller computed. Unlike
	 * insertResult, the text time is stored exactly as passed.
	 */
	public boolean insertOdometerValidRead(int idDevice, long read, long increase, long time, String timeInText) {
		try {
			String update = "insert into odometer_reads (device_id, odometer_read, odometer_increase, time_date_millis, time_date_text) values (?,?,?,?,?)";
			logger.debug(update);
			int generatedId = -1;
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setLong(2, read);
			p.setLong(3, increase);
			p.setLong(4, time);
			p.setString(5, timeInText);

			p.executeUpdate();
			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Upserts the device's last keepalive. The insert supplies device, millis and text, and on a
	 * duplicate key positions 4 and 5 repeat millis and text for the update. getLastKeepAlive,
	 * getOnlineDevicesWithinInterval and checkIfThereAreKeepalives read the time_millis written
	 * here.
	 */
	public boolean updateKeepAlive(int deviceId, long timeMillis, String timeText) {
		try {
			String update = "insert into last_keepalive ( device_id, time_millis, time_text) values (?,?,?) ON DUPLICATE KEY UPDATE time_millis=?,time_text=?";
			int generatedId = -1;
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setLong(2, timeMillis);
			p.setString(3, timeText);

			p.setLong(4, timeMillis);
			p.setString(5, timeText);

			p.executeUpdate();
			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Appends one gtinf row with the IMEI and the data string. getLastGTINF returns the newest row
	 * by time_millis, and deleteGTINFOlderThan prunes by the same column.
	 */
	public boolean insertGTINF(int deviceId, String IMEI, String data, long timeMillis, String timeText) {
		try {
			String update = "insert into gtinf ( device_id, IMEI, read_data, time_millis, time_text) values (?,?,?,?,?)";
			int generatedId = -1;
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setString(2, IMEI);
			p.setString(3, data);

			p.setLong(4, timeMillis);
			p.setString(5, timeText);

			p.executeUpdate();
			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Deletes the device's gtinf rows whose time_millis is strictly below compareTime, so a row at
	 * exactly compareTime stays. Returns true even when nothing matched.
	 */
	public boolean deleteGTINFOlderThan(int deviceId, long compareTime) {
		try {

			String update = "delete from gtinf where ( device_id=? and time_millis< ?)";
			logger.debug(update);

			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			p.executeUpdate();

			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Stores one received command string with its read time. getRecentDeviceLoggerCommands reads
	 * these rows back, and deleteCommandsOlderThan prunes them by insert_time.
	 */
	public boolean insertReadCommand(int deviceId, String command, long readTimeMillis) {
		try {
			String update = "insert into recent_commands ( device_id, full_command, insert_time) values (?,?,?)";

			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setString(2, command);
			p.setLong(3, readTimeMillis);
			p.executeUpdate();
			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Appends one raw data string with its time in millis and text. getRawData searches these
	 * rows, and deleteRawDataOlderThan prunes them.
	 */
	public boolean insertRawData(int deviceId, String rawData, long readTimeMillis, String timeText) {
		try {
			String update = "insert into raw_data ( device_id, raw_data, time_millis, time_text) values (?,?,?,?)";

			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setString(2, rawData);
			p.setLong(3, readTimeMillis);
			p.setString(4, timeText);
			p.executeUpdate();
			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Deletes the device's raw_data rows whose time_millis is strictly below compareTime; a false
	 * result only means the statement raised an exception.
	 */
	public boolean deleteRawDataOlderThan(int deviceId, long compareTime) {
		try {

			String update = "delete from raw_data where ( device_id=? and time_millis< ?)";
			logger.debug(update);

			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			p.executeUpdate();

			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Unlike the other pruning methods, this applies to every device at once: each recent_commands
	 * row with insert_time strictly below compareTime is removed.
	 */
	public boolean deleteCommandsOlderThan(long compareTime) {
		try {
			String update = "delete from recent_commands where ( insert_time< ?)";
			logger.debug(update);

			PreparedStatement p = conn.prepareStatement(update);
			p.setLong(1, compareTime);
			p.executeUpdate();

			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Finds the idresult of the device's most recently received row, by serverreadtime, that is
	 * older than compareTime, so it can serve as an upper id bound for deleteOldResultsByResultId.
	 * Returns 0 both when no such row exists and when the query fails, so callers cannot tell the
	 * two apart.
	 */
	public int getNewestResultToDelete(int deviceId, long compareTime) {

		String comando = "select sp_mirivio_results.idresult from sp_mirivio_results where (iddevice=? and serverreadtime <?) order by serverreadtime desc limit 1";
		ResultSet r = null;
		PreparedStatement p = null;
		try {

			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			r = p.executeQuery();
			// Returning from inside the try still runs the finally block, so the handles are
			// closed on this path too.
			if (!r.next()) {
				return 0;
			}

			try {
				return r.getInt(1);

			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return 0;
		} finally {
			// If preparing or executing failed, r or p is still null, close throws
			// NullPointerException, and the empty catch absorbs it, so the finally block cannot
			// mask the return value.
			try {
				r.close();
			} catch (Exception e) {
			}
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A row is deleted only when idresult<=resultId and devicetime<=olderThan, both inclusive. No
	 * device condition is applied, so rows of every device with ids up to resultId are candidates.
	 * With 0 from getNewestResultToDelete, only rows with idresult at or below 0 qualify. Returns
	 * true whatever the number of rows removed.
	 */
	public boolean deleteOldResultsByResultId(int resultId, long olderThan) {

		PreparedStatement p = null;

		try {
			// && is MySQL's synonym for AND.
			String update = "delete from sp_mirivio_results where ( idresult<=? && devicetime<=?)";
			logger.debug(update);

			p = conn.prepareStatement(update);
			p.setInt(1, resultId);
			p.setLong(2, olderThan);

			p.executeUpdate();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {

			try {
				p.close();
			} catch (Exception e2) {

			}

		}
	}

	/**
	 * Removes one device's history rows with devicetime at or before olderThan, inclusive.
	 * deleteOldResults, by contrast, keeps a row at exactly the cutoff.
	 */
	@Override
	public boolean deleteDeviceTrkHistory(int deviceId, long olderThan) {
		PreparedStatement p = null;

		try {
			String update = "delete from sp_mirivio_results where ( iddevice=? && devicetime<=?)";
			logger.debug(update);
			p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setLong(2, olderThan);

			p.executeUpdate();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {

			try {
				p.close();
			} catch (Exception e2) {

			}

		}
	}

	/**
	 * Pairs with deleteOldOdometerReadsByOdometerId as getNewestResultToDelete pairs with its
	 * delete. It returns the id of the device's newest odometer row before compareTime, or 0 for
	 * both no row and a query failure.
	 */
	public int getNewestOdometerToDelete(int deviceId, long compareTime) {

		String comando = "select id from odometer_reads where (device_id=? and time_date_millis <?) order by time_date_millis desc limit 1";
		ResultSet r = null;
		PreparedStatement p = null;
		try {

			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			r = p.executeQuery();
			if (!r.next()) {
				return 0;
			}

			try {
				return r.getInt(1);

			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return 0;
		} finally {
			try {
				r.close();
			} catch (Exception e) {
			}
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Deletes odometer rows with id<=id and time_date_millis strictly before compareTime. No
	 * device_id condition is given, so rows of every device are candidates.
	 */
	public boolean deleteOldOdometerReadsByOdometerId(int id, long compareTime) {
		PreparedStatement p = null;

		try {
			String update = "delete from odometer_reads where ( id<=? and time_date_millis<?)";
			logger.debug(update);
			p = conn.prepareStatement(update);
			p.setInt(1, id);
			p.setLong(2, compareTime);
			p.executeUpdate();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {

			try {
				p.close();
			} catch (Exception e2) {

			}

		}
	}

	/**
	 * Deletes the device's history rows with devicetime strictly before compareTime, with no id
	 * bound.
	 */
	public boolean deleteOldResults(int deviceId, long compareTime) {

		try {

			String update = "delete from sp_mirivio_results where ( iddevice=? and devicetime< ?)";
			logger.debug(update);

			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			p.executeUpdate();

			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Deletes the device's odometer reads strictly before compareTime; only an exception gives
	 * false.
	 */
	public boolean deleteOldOdometerReads(int deviceId, long compareTime) {

		try {

			String update = "delete from odometer_reads where ( device_id=? and time_date_millis< ?)";
			logger.debug(update);

			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			p.executeUpdate();

			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Removes connection health history rows of one device strictly before compareTime. The
	 * current status kept in connection_health_current is not touched.
	 */
	public boolean deleteOldConnectionHistory(int deviceId, long compareTime) {

		try {

			String update = "delete from connection_health_history where ( device_id=? and time_millis< ?)";
			logger.debug(update);

			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			p.executeUpdate();

			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Removes one device's queued emails whose queue_time_millis is strictly below compareTime,
	 * whatever their status.
	 */
	public boolean deleteOldEmails(int deviceId, long compareTime) {

		try {

			String update = "delete from emails where ( device_id=? and queue_time_millis< ?)";
			logger.debug(update);

			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			p.executeUpdate();

			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Counts devices whose last keepalive is strictly after compareTime. compareTime is a long, so
	 * concatenating it puts plain digits into the SQL text. A COUNT without GROUP BY returns one
	 * row, so the no-row branch is defensive. A query error also gives 0, which looks the same as
	 * no device online.
	 */
	@Override
	public int getOnlineDevicesWithinInterval(long compareTime) {

		String comando = "select count(distinct device_id) from last_keepalive where time_millis > " + compareTime
				+ ";";

		logger.debug(comando);

		Statement p = null;
		ResultSet r = null;
		try {
			p = conn.createStatement();
			r = p.executeQuery(comando);

			if (!r.next()) {
				// no rows, return 0
				return 0;
			}

			return r.getInt(1);

		}

		catch (Exception e) {
			logger.error("Exception", e);
			return 0;
		} finally {
			// The close calls sit in finally so they also run after the returns inside the try.
			try {
				r.close();
			} catch (Exception e2) {

			}

			try {
				p.close();
			} catch (Exception e2) {

			}

		}

	}

	/**
	 * Returns true as soon as one last_keepalive row has time_millis after compareTime; only the
	 * first row of the select is examined. Errors give false, which looks the same as no recent
	 * keepalive.
	 */
	@Override
	public boolean checkIfThereAreKeepalives(long compareTime) {

		String comando = "select * from last_keepalive where time_millis > " + compareTime + ";";

		logger.debug(comando);

		try {

			Statement p = conn.createStatement();

			ResultSet r = p.executeQuery(comando);

			if (r.next()) {

				r.close();
				p.close();

				return true;
			}

			r.close();
			p.close();

			return false;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Records one ignition command under the caller's transaction id. updateIgnitionCommandInfo
	 * later finds it by device and transaction id, so that pair must identify the command.
	 */
	public boolean insertIgnitionCommandInfo(long transaction_id, int device_id, int enabled, String status,
			long send_time_millis, String send_time_text, long receive_time_millis, String receive_time_text) {
		PreparedStatement p = null;
		try {
			String update = "insert into ignition_commands_history ( transaction_id, device_id, enabled, status, send_time_millis, send_time_text, receive_time_millis, receive_time_text) values (?,?,?,?,?,?,?,?)";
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

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Updates the status and receive time of the command that matches both device_id and
	 * transaction_id. Returns true even if no row matched, since the update count is not checked.
	 */
	public boolean updateIgnitionCommandInfo(long transaction_id, int device_id, String status,
			long receive_time_millis, String receive_time_text) {
		PreparedStatement p = null;
		try {
			String update = "update ignition_commands_history set  status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setString(1, status);
			p.setLong(2, receive_time_millis);
			p.setString(3, receive_time_text);
			p.setInt(4, device_id);
			p.setLong(5, transaction_id);

			p.executeUpdate();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the device's commands sent strictly after compareTime, newest first. Column 2 is
	 * skipped, and the device id comes from the argument, which the WHERE clause makes equal to
	 * the stored value. A row that fails to map is logged and skipped. A query failure returns
	 * null rather than an empty Vector.
	 */
	public Vector getIgnitionCommandHistory(int idDevice, long compareTime) {

		ResultSet r = null;
		PreparedStatement p = null;

		try {
			Vector history = new Vector();

			String comando = "select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";

			p = conn.prepareStatement(comando);

			p.setInt(1, idDevice);
			p.setLong(2, compareTime);

			r = p.executeQuery();

			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			while (r.next()) {
				try {

					long transactionId = r.getLong(1);

					int enabled = r.getInt(3);

					String statusInText = r.getString(4);

					long commandTimeMillis = r.getLong(5);
					String commandTimeText = r.getString(6);

					long receiveTimeMillis = r.getLong(7);
					String receiveTimeText = r.getString(8);

					GL300WMotorDisableConfig motorDisableConfig;

					// The constructor takes the device id first, then the values in column order
					// from 1 and 3 to 8.
					motorDisableConfig = new GL300WMotorDisableConfig(idDevice, transactionId, enabled, statusInText,
							commandTimeMillis, commandTimeText, receiveTimeMillis, receiveTimeText);

					history.add(motorDisableConfig);

				} catch (Exception exe) {
					// error al recorrer el resultset
					logger.error("Exception", exe);

				}
			}

			// cerrar
			try {
				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return history;

		} catch (Exception e) {
			// error al ejecutar el query
			logger.error("Exception", e);

			// cerrar

			try {
				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return null;

		}
	}

	/**
	 * Returns the stored keepalive millis, or 0 when the device has no row or the query fails, so
	 * callers see 0 in both cases.
	 */
	public long getLastKeepAlive(int deviceId) {

		String comando = "SELECT time_millis FROM last_keepalive where device_id=? ;";
		logger.debug(comando);

		PreparedStatement p = null;
		long lastKeepAlive = 0;
		ResultSet r = null;
		try {
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r = p.executeQuery();
			// device_id is assumed to give at most one row, as the upsert in updateKeepAlive keeps
			// it; only the first row is read in any case.
			if (r.next()) {
				lastKeepAlive = r.getLong(1);
			}

			try {
				r.close();
				p.close();
			} catch (Exception e2) {

			}
			return lastKeepAlive;

		} catch (Exception e) {
			logger.error("Exception", e);

			try {
				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return lastKeepAlive;
		}
	}

	/**
	 * Returns the newest gtinf row for the device by time_millis. read_data comes from column 4
	 * and the time from column 5, and the IMEI is not copied. Null means no row or a failed query.
	 * The object is created before the query but returned only when a row exists.
	 */
	public GL300WGTINF getLastGTINF(int deviceId) {

		String comando = "select * from gtinf where (device_id=?) order by time_millis DESC limit 1;";

		PreparedStatement p = null;

		GL300WGTINF gtinf = new GL300WGTINF();

		ResultSet r = null;
		try {
			p = conn.prepareStatement(comando);

			p.setInt(1, deviceId);

			r = p.executeQuery();

			if (r.next()) {
				long timeMillis = r.getLong(5);
				String readData = r.getString(4);

				gtinf.deviceId = deviceId;
				gtinf.serverReadTime = timeMillis;
				gtinf.rawData = readData;

				try {
					r.close();
					p.close();
				} catch (Exception e2) {

				}
				return gtinf;

			} else {

				try {
					r.close();
					p.close();
				} catch (Exception e2) {

				}

				return null;
			}

		}

		catch (Exception e) {
			logger.error("Exception", e);

			try {
				r.close();
				p.close();
			} catch (Exception e2) {

			}
			return null;
		}

	}

	/**
	 * Appends to the history that getConnectionHealthHistory reads. The current status is kept
	 * separately by updateOrInsertConnectionHealthEvent, so recording both needs both calls.
	 */
	public boolean insertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text) {
		PreparedStatement p = null;
		try {
			String update = "insert into connection_health_history ( device_id, event, time_millis, time_text) values (?,?,?,?)";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setInt(1, device_id);
			p.setString(2, event);
			p.setLong(3, time_millis);
			p.setString(4, time_text);

			p.executeUpdate();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Upserts the current status per device. On a duplicate key, positions 5 to 7 repeat the event
	 * and its times for the update branch.
	 */
	public boolean updateOrInsertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text) {
		PreparedStatement p = null;
		try {
			String update = "insert into connection_health_current ( device_id, status, status_time_millis, status_time_text) values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setInt(1, device_id);
			p.setString(2, event);
			p.setLong(3, time_millis);
			p.setString(4, time_text);

			p.setString(5, event);
			p.setLong(6, time_millis);
			p.setString(7, time_text);

			p.executeUpdate();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns events strictly after compareTime, newest first. Column 1 is skipped and the device
	 * id is read from column 2. A failing row is logged and skipped, and a query failure returns
	 * null.
	 */
	public Vector getConnectionHealthHistory(int idDevice, long compareTime) {

		ResultSet r = null;
		PreparedStatement p = null;

		try {
			Vector history = new Vector();

			String comando = "select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";

			p = conn.prepareStatement(comando);

			p.setInt(1, idDevice);
			p.setLong(2, compareTime);

			r = p.executeQuery();

			while (r.next()) {
				try {

					int deviceId = r.getInt(2);
					String status = r.getString(3);
					long timeMillis = r.getLong(4);
					String timeText = r.getString(5);

					GL300WConnectionHealth info = new GL300WConnectionHealth(deviceId, status, timeMillis, timeText);

					history.add(info);

				} catch (Exception exe) {
					// error al recorrer el resultset
					logger.error("Exception", exe);

				}
			}

			// cerrar
			try {
				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return history;

		} catch (Exception e) {
			// error al ejecutar el query
			logger.error("Exception", e);

			// cerrar

			try {
				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return null;

		}
	}

	/**
	 * Has three outcomes: the stored status; a placeholder with status "NO_DATA", time 0 and empty
	 * text when the device has no row; or null when the query fails. Callers can test for null to
	 * detect errors and for NO_DATA to detect a device with no recorded status.
	 */
	public GL300WConnectionHealth getCurrentConnectionHealthStatus(int idDevice) {

		ResultSet r = null;
		PreparedStatement p = null;

		GL300WConnectionHealth info = null;

		try {

			String comando = "select * from connection_health_current where (device_id=?) ;";

			p = conn.prepareStatement(comando);

			p.setInt(1, idDevice);

			r = p.executeQuery();

			boolean hasData = false;

			if (r.next()) {
				int deviceId = r.getInt(1);
				String status = r.getString(2);
				long timeMillis = r.getLong(3);
				String timeText = r.getString(4);

				info = new GL300WConnectionHealth(deviceId, status, timeMillis, timeText);

				hasData = true;
			}

			if (!hasData) {
				// The placeholder carries the requested device id, so callers can use the result
				// without checking which device it came from.
				info = new GL300WConnectionHealth(idDevice, "NO_DATA", 0L, "");
			}

			// cerrar
			try {
				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return info;

		} catch (Exception e) {
			// error al ejecutar el query
			logger.error("Exception", e);

			// cerrar

			try {
				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return null;

		}
	}

	/**
	 * Each Double is unboxed by setDouble, so a null argument throws NullPointerException inside
	 * the try. The method then logs it and returns false without inserting anything. The finally
	 * block closes the statement on both outcomes.
	 */
	public boolean insertDashDisplayInfo(int device_id, long time_date_millis, String time_date_text,
			Double washer_fluid_level, Double fuel_level, Double engine_fuel_filter_diff_pressure,
			Double engine_oil_filter_diff_pressure, Double cargo_ambient_temperature) {
		PreparedStatement p = null;
		try {
			String update = "insert into j1939_dash_display_history ( device_id, time_date_millis, time_date_text, washer_fluid_level, fuel_level, engine_fuel_filter_diff_pressure, engine_oil_filter_diff_pressure, cargo_ambient_temperature) values (?,?,?,?,?,?,?,?)";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			p.setDouble(4, washer_fluid_level);
			p.setDouble(5, fuel_level);
			p.setDouble(6, engine_fuel_filter_diff_pressure);
			p.setDouble(7, engine_oil_filter_diff_pressure);
			p.setDouble(8, cargo_ambient_temperature);

			p.executeUpdate();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Stores engine total hours and revolutions with the same null rule as insertDashDisplayInfo:
	 * a null Double gives false and nothing is inserted.
	 */
	public boolean insertEngineHoursRevolutionsInfo(int device_id, long time_date_millis, String time_date_text,
			Double engine_total_hours_of_operation, Double engine_total_revolutions) {
		PreparedStatement p = null;
		try {
			String update = "insert into j1939_engine_hours_revolutions_history ( device_id, time_date_millis, time_date_text, engine_total_hours_of_operation, engine_total_revolutions) values (?,?,?,?,?)";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			p.setDouble(4, engine_total_hours_of_operation);
			p.setDouble(5, engine_total_revolutions);

			p.executeUpdate();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Stores total and trip fuel used; a null Double argument makes the insert fail and return
	 * false.
	 */
	public boolean insertEngineFuelConsumptionLiquidInfo(int device_id, long time_date_millis, String time_date_text,
			Double engine_total_fuel_used, Double engine_trip_fuel_used) {
		PreparedStatement p = null;
		try {
			String update = "insert into j1939_fuel_consumption_liquid_history ( device_id, time_date_millis, time_date_text, engine_total_fuel_used, engine_trip_fuel_used) values (?,?,?,?,?)";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			p.setDouble(4, engine_total_fuel_used);
			p.setDouble(5, engine_trip_fuel_used);

			p.executeUpdate();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Stores idle fuel used and idle hours under the same null and close rules as the other J1939
	 * inserts.
	 */
	public boolean insertIdleOperationInfo(int device_id, long time_date_millis, String time_date_text,
			Double engine_total_idle_fuel_used, Double engine_total_idle_hours) {
		PreparedStatement p = null;
		try {
			String update = "insert into j1939_idle_operation_history ( device_id, time_date_millis, time_date_text, engine_total_idle_fuel_used, engine_total_idle_hours) values (?,?,?,?,?)";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			p.setDouble(4, engine_total_idle_fuel_used);
			p.setDouble(5, engine_total_idle_hours);

			p.executeUpdate();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Stores trip and total vehicle distance; a null Double argument gives false.
	 */
	public boolean insertVehicleDistanceInfo(int device_id, long time_date_millis, String time_date_text,
			Double trip_distance, Double total_vehicle_distance) {
		PreparedStatement p = null;
		try {
			String update = "insert into j1939_vehicle_distance_history ( device_id, time_date_millis, time_date_text, trip_distance, total_vehicle_distance) values (?,?,?,?,?)";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			p.setDouble(4, trip_distance);
			p.setDouble(5, total_vehicle_distance);

			p.executeUpdate();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Stores total vehicle and power take-off hours; a null Double argument gives false.
	 */
	public boolean insertVehicleHoursInfo(int device_id, long time_date_millis, String time_date_text,
			Double total_vehicle_hours, Double total_powertakeoff_hours) {
		PreparedStatement p = null;
		try {
			String update = "insert into j1939_vehicle_hours_history ( device_id, time_date_millis, time_date_text, total_vehicle_hours, total_powertakeoff_hours) values (?,?,?,?,?)";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			p.setDouble(4, total_vehicle_hours);
			p.setDouble(5, total_powertakeoff_hours);

			p.executeUpdate();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Lists the device's enabled digital input events ordered by category. One row that fails to
	 * map makes the whole method return null rather than a partial list, as does a query failure.
	 * An empty Vector means the device has no such events.
	 */
	public Vector getAllDeviceAllowedDigitalInputs(int deviceId) {

		String comando = "select * from enabled_digital_input_events where (device_id=?) order by category;";

		Vector events = new Vector();

		try {
			PreparedStatement p = conn.prepareStatement(comando);

			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();

			GL300WDigitalInputEvent event = null;

			while (r.next()) {
				try {
					// Column 2 is skipped and the device id comes from the argument.
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);

					event = new GL300WDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value,
							givenName, active, canBeShutDown);

					events.addElement(event);

				} catch (Exception e) {
					return null;
				}
			}

			r.close();
			p.close();

			return events;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Returns only rows with is_alert true, ordered by event_name, with the same null rules as the
	 * digital list. Non-alert ranges are looked up one at a time through
	 * getDeviceAnalogConfigInfoFromInputAndValues.
	 */
	public Vector getAllDeviceAllowedAnalogInputs(int deviceId) {

		String comando = "select * from enabled_analog_input_events where (device_id=? and is_alert=?) order by event_name;";

		Vector events = new Vector();

		try {
			PreparedStatement p = conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			p.setBoolean(2, true);
			ResultSet r = p.executeQuery();

			GL300WAnalogInputConfig event = null;

			while (r.next()) {
				try {
					int id = r.getInt(1);
					int inputNumber = r.getInt(3);
					int minValue = r.getInt(4);
					int maxValue = r.getInt(5);
					String eventName = r.getString(6);
					boolean isAlert = r.getBoolean(7);
					int eventCategory = r.getInt(8);

					event = new GL300WAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName,
							isAlert, eventCategory);

					events.addElement(event);

				} catch (Exception e) {
					return null;
				}
			}

			r.close();
			p.close();

			return events;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Looks up the event defined for an exact source, input number, value and active flag. Only
	 * the first matching row is used. inputNumber and active in the result come from the
	 * arguments, which the WHERE clause makes equal to the stored values. Null means no match, a
	 * mapping failure or a query failure.
	 */
	public GL300WDigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String source,
			int inputNumber, int inputValue, boolean active) {

		String comando = "select * from enabled_digital_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";

		GL300WDigitalInputEvent event = null;

		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = conn.prepareStatement(comando);

			p.setInt(1, deviceId);

			p.setString(2, source);

			p.setInt(3, inputNumber);

			p.setInt(4, inputValue);

			p.setBoolean(5, active);

			r = p.executeQuery();

			GL300WDigitalInputEvent foundEvent = null;

			if (r.next()) {
				try {
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean canBeShutDown = r.getBoolean(9);

					event = new GL300WDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value,
							givenName, active, canBeShutDown);

					foundEvent = event;

				} catch (Exception e) {

				}
			}

			try {
				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return foundEvent;

		}

		catch (Exception e) {
			logger.error("Exception", e);

			try {
				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return null;
		}
	}

	/**
	 * Finds a non-alert range that contains inputValue, with inclusive bounds: a row with min 100
	 * and max 200 matches 100, 150 and 200 but not 201. With overlapping ranges, the first row the
	 * database returns wins, since there is no ORDER BY.
	 */
	public GL300WAnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber,
			int inputValue) {

		String comando = "select * from enabled_analog_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";

		GL300WAnalogInputConfig event = null;

		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = conn.prepareStatement(comando);

			p.setInt(1, deviceId);

			p.setInt(2, inputNumber);

			// false selects ranges that are plain events; the alert variant below binds true here.
			p.setBoolean(3, false);

			// The reading is bound twice, once against min_value and once against max_value.
			p.setInt(4, inputValue);
			p.setInt(5, inputValue);

			r = p.executeQuery();

			GL300WAnalogInputConfig foundConfig = null;

			if (r.next()) {
				try {
					int id = r.getInt(1);
					int minValue = r.getInt(4);
					int maxValue = r.getInt(5);
					String eventName = r.getString(6);
					boolean isAlert = r.getBoolean(7);
					int alertCategory = r.getInt(8);

					event = new GL300WAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName,
							isAlert, alertCategory);

					foundConfig = event;

				} catch (Exception e) {

				}
			}

			try {
				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return foundConfig;

		}

		catch (Exception e) {
			logger.error("Exception", e);

			try {
				r.close();
				p.close();
			} catch (Exception e2) {

			}
			return null;
		}
	}

	/**
	 * Alert variant of getDeviceAnalogConfigInfoFromInputAndValues. It also requires
	 * alert_category to equal category, so the same reading can match different alerts in
	 * different categories. Bounds are inclusive and the first row wins.
	 */
	public GL300WAnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber,
			int inputValue, int category) {

		String comando = "select * from enabled_analog_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";

		GL300WAnalogInputConfig event = null;

		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = conn.prepareStatement(comando);

			p.setInt(1, deviceId);

			p.setInt(2, inputNumber);

			p.setBoolean(3, true);

			p.setInt(4, category);

			p.setInt(5, inputValue);
			p.setInt(6, inputValue);

			r = p.executeQuery();

			GL300WAnalogInputConfig foundConfig = null;

			if (r.next()) {
				try {
					int id = r.getInt(1);
					int minValue = r.getInt(4);
					int maxValue = r.getInt(5);
					String eventName = r.getString(6);
					boolean isAlert = r.getBoolean(7);
					int alertCategory = r.getInt(8);

					event = new GL300WAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName,
							isAlert, alertCategory);

					foundConfig = event;

				} catch (Exception e) {

				}
			}

			try {
				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return foundConfig;

		}

		catch (Exception e) {
			logger.error("Exception", e);

			try {
				r.close();
				p.close();
			} catch (Exception e2) {

			}
			return null;
		}
	}

	/**
	 * Returns a user's notification rules for one device, joined with the enabled-event catalog
	 * for category, source and given name, and excludes rules in status 'wait_to_delete'. Because
	 * of the left join, a rule whose event id has no catalog row still appears, with those three
	 * fields null. Any row that fails to map makes the method return null.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId) {

		String comando = "select  digital_input_notifications.id, "
				+ "digital_input_notifications.device_id, "
				+ "digital_input_notifications.event_id_in_allowed_table, "

				// 4-9
				+ " digital_input_notifications.sendmail, " + "digital_input_notifications.mailA, "
				+ "digital_input_notifications.mailB, " + "digital_input_notifications.days, "
				+ "digital_input_notifications.overnight, " + "digital_input_notifications.alltime, "
				// 10-12
				+ "digital_input_notifications.starttime, " + "digital_input_notifications.endtime,"
				+ " digital_input_notifications.user_id," +

				// 13-14
				" digital_input_notifications.notification_status,"
				+ " digital_input_notifications.store_until, "
				// 15-17
				+ " enabled_digital_input_events.category, "
				+ " enabled_digital_input_events.source_name, " + " enabled_digital_input_events.given_name "
				+ " from digital_input_notifications left join enabled_digital_input_events on "
				+ "digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "
				+ " where (digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_digital_input_events.category;";

		Vector notifications = new Vector();

		try {
			PreparedStatement p = conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();

			GL300WDigitalInputNotificationConfig notif = null;

			while (r.next()) {
				try {
					// Columns 2, 12 and 14 are not read. The device and user ids come from the
					// arguments, which the WHERE clause makes equal to the stored ones.
					int id = r.getInt(1);

					// event_id_in_allowed_table
					int eventIdInAllowedTable = r.getInt(3);

					// The flags written with setBoolean are read back here with getInt and handed
					// to the config as ints.
					int sendmail = r.getInt(4);
					String mailA = r.getString(5);
					String mailB = r.getString(6);

					// days
					int days = r.getInt(7);
					// overnight
					int overnight = r.getInt(8);
					// all time
					int allTime = r.getInt(9);

					// start time
					String startTime = r.getString(10);
					String endTime = r.getString(11);

					// notification status
					String notificationStatus = r.getString(13);

					String category = r.getString(15);

					String sourceName = r.getString(16);
					String givenName = r.getString(17);

					// The constructor takes givenName before sourceName, the reverse of columns 16
					// and 17.
					notif = new GL300WDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail,
							mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,
							category, givenName, sourceName);

					notifications.addElement(notif);

				} catch (Exception e) {
					return null;
				}
			}

			r.close();
			p.close();

			return notifications;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Analog counterpart of the digital per-user listing, ordered by event_name. The joined
	 * catalog columns supply input, min and max values, event name and alert category. For a rule
	 * with no catalog match these come back as 0 or null, since getInt returns 0 for SQL NULL.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId) {

		String comando = "select  analog_input_notifications.id, "
				+ "analog_input_notifications.device_id, "
				+ "analog_input_notifications.event_id_in_allowed_table, "

				// 4-9
				+ " analog_input_notifications.sendmail, " + "analog_input_notifications.mailA, "
				+ "analog_input_notifications.mailB, " + "analog_input_notifications.days, "
				+ "analog_input_notifications.overnight, " + "analog_input_notifications.alltime, "
				// 10-12
				+ "analog_input_notifications.starttime, " + "analog_input_notifications.endtime,"
				+ " analog_input_notifications.user_id," +

				// 13-14
				" analog_input_notifications.notification_status,"
				+ " analog_input_notifications.store_until, "
				// 15-19
				+ " enabled_analog_input_events.input, " + " enabled_analog_input_events.min_value,"
				+ " enabled_analog_input_events.max_value, " + " enabled_analog_input_events.event_name,"
				+ " enabled_analog_input_events.alert_category "
				+ " from analog_input_notifications left join enabled_analog_input_events on "
				+ "analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id "
				+ " where (analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_analog_input_events.event_name;";

		Vector notifications = new Vector();

		try {
			PreparedStatement p = conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();

			GL300WAnalogInputNotificationConfig notif = null;

			while (r.next()) {
				try {
					int id = r.getInt(1);

					// event_id_in_allowed_table
					int eventIdInAllowedTable = r.getInt(3);

					int sendmail = r.getInt(4);
					String mailA = r.getString(5);
					String mailB = r.getString(6);

					// days
					int days = r.getInt(7);
					// overnight
					int overnight = r.getInt(8);
					// all time
					int allTime = r.getInt(9);

					// start time
					String startTime = r.getString(10);
					String endTime = r.getString(11);

					// notification status
					String notificationStatus = r.getString(13);

					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);

					// The constructor takes eventName and alertCategory before input, minValue and
					// maxValue, which is not column order.
					notif = new GL300WAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail,
							mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,
							eventName, alertCategory, input, minValue, maxValue);

					notifications.addElement(notif);

				} catch (Exception e) {
					return null;
				}
			}

			r.close();
			p.close();

			return notifications;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Inserts a rule with an auto-assigned id and the status as given.
	 * getMailsToSendDeviceDigitalEventNotif considers only rules whose status is 'active' and
	 * whose sendmail is 1.
	 */
	public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable,
			boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime, int userId, String status) {
		try {
			String update = "insert into digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);

			PreparedStatement p = conn.prepareStatement(update);

			p.setInt(1, idDevice);
			p.setInt(2, eventIdAllowedInTable);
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
			// store_until starts at 0. Only the trash-can methods set it later.
			p.setInt(13, 0);

			p.executeUpdate();

			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Analog counterpart of insertDeviceDigitalInputEventNotificationConfig, with the same column
	 * order and the same initial store_until of 0.
	 */
	public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable,
			boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime, int userId, String status) {
		try {
			String update = "insert into analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);

			PreparedStatement p = conn.prepareStatement(update);

			p.setInt(1, idDevice);
			p.setInt(2, eventIdAllowedInTable);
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

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Updates the delivery and schedule fields of a rule identified by id alone. Device, event,
	 * user and status are left untouched, and an unknown id still returns true.
	 */
	public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		try {
			String update = "update digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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

			p.executeUpdate();

			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Analog counterpart of the digital edit, keyed by id only and returning true whether or not a
	 * row changed.
	 */
	public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		try {
			String update = "update analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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

			p.executeUpdate();

			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Removes a rule only when both its id and its device match, so a rule of another device is
	 * not touched. The result is true whether or not a row was deleted.
	 */
	public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId) {
		try {
			String update = "delete from digital_input_notifications  where (id=? and device_id=?)";
			logger.debug(update);

			PreparedStatement p = conn.prepareStatement(update);

			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			p.executeUpdate();

			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Analog counterpart of the digital delete, with the same id-plus-device condition.
	 */
	public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId) {
		try {
			String update = "delete from analog_input_notifications  where (id=? and device_id=?)";
			logger.debug(update);

			PreparedStatement p = conn.prepareStatement(update);

			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			p.executeUpdate();

			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Fetches one rule by id and device regardless of status. userId is read from column 12
	 * because no user is passed in. Null means not found, a mapping error or a query error. The
	 * finally block closes the handles on every return path.
	 */
	public GL300WAnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId) {
		ResultSet r = null;
		PreparedStatement p = null;

		String comando = "select  analog_input_notifications.id, "
				+ "analog_input_notifications.device_id, "
				+ "analog_input_notifications.event_id_in_allowed_table, "

				// 4-9
				+ " analog_input_notifications.sendmail, " + "analog_input_notifications.mailA, "
				+ "analog_input_notifications.mailB, " + "analog_input_notifications.days, "
				+ "analog_input_notifications.overnight, " + "analog_input_notifications.alltime, "
				// 10-12
				+ "analog_input_notifications.starttime, " + "analog_input_notifications.endtime,"
				+ " analog_input_notifications.user_id," +

				// 13-14
				" analog_input_notifications.notification_status,"
				+ " analog_input_notifications.store_until, "
				// 15-19
				+ " enabled_analog_input_events.input, " + " enabled_analog_input_events.min_value,"
				+ " enabled_analog_input_events.max_value, " + " enabled_analog_input_events.event_name,"
				+ " enabled_analog_input_events.alert_category "
				+ " from analog_input_notifications left join enabled_analog_input_events on "
				+ "analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id "
				+ " where (analog_input_notifications.id=? and analog_input_notifications.device_id=? ) ;";

		try {
			p = conn.prepareStatement(comando);

			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r = p.executeQuery();

			GL300WAnalogInputNotificationConfig notif = null;

			if (r.next()) {
				try {
					int id = r.getInt(1);

					// event_id_in_allowed_table
					int eventIdInAllowedTable = r.getInt(3);

					int sendmail = r.getInt(4);
					String mailA = r.getString(5);
					String mailB = r.getString(6);

					// days
					int days = r.getInt(7);
					// overnight
					int overnight = r.getInt(8);
					// all time
					int allTime = r.getInt(9);

					// start time
					String startTime = r.getString(10);
					String endTime = r.getString(11);

					int userId = r.getInt(12);

					// notification status
					String notificationStatus = r.getString(13);

					// Joined catalog columns; for a rule without a catalog row they come back as 0
					// or null.
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);

					notif = new GL300WAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail,
							mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,
							eventName, alertCategory, input, minValue, maxValue);

					return notif;

				} catch (Exception e) {

					return null;
				}
			} else {
				return null;
			}
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;

		} finally {
			logger.debug("entra al finally");
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Digital counterpart of getAnalogInputNotificationConfig: one rule by id and device, in any
	 * status, with category, source and given name from the join.
	 */
	public GL300WDigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId) {
		ResultSet r = null;
		PreparedStatement p = null;

		String comando = "select  digital_input_notifications.id, "
				+ "digital_input_notifications.device_id, "
				+ "digital_input_notifications.event_id_in_allowed_table, "

				// 4-9
				+ " digital_input_notifications. sendmail, " + "digital_input_notifications.mailA, "
				+ "digital_input_notifications.mailB, " + "digital_input_notifications.days, "
				+ "digital_input_notifications.overnight, " + "digital_input_notifications.alltime, "
				// 10-12
				+ "digital_input_notifications.starttime, " + "digital_input_notifications.endtime,"
				+ " digital_input_notifications.user_id," +

				// 13-14
				" digital_input_notifications.notification_status,"
				+ " digital_input_notifications.store_until, "
				// 15-17
				+ " enabled_digital_input_events.category, "
				+ " enabled_digital_input_events.source_name, " + " enabled_digital_input_events.given_name "
				+ " from digital_input_notifications left join enabled_digital_input_events on "
				+ "digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "
				+ " where (digital_input_notifications.id=? and digital_input_notifications.device_id=? ) ;";

		try {
			p = conn.prepareStatement(comando);

			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r = p.executeQuery();

			GL300WDigitalInputNotificationConfig notif = null;

			if (r.next()) {
				try {
					int id = r.getInt(1);

					// event_id_in_allowed_table
					int eventIdInAllowedTable = r.getInt(3);

					int sendmail = r.getInt(4);
					String mailA = r.getString(5);
					String mailB = r.getString(6);

					// days
					int days = r.getInt(7);
					// overnight
					int overnight = r.getInt(8);
					// all time
					int allTime = r.getInt(9);

					// start time
					String startTime = r.getString(10);
					String endTime = r.getString(11);

					int userId = r.getInt(12);

					// notification status
					String notificationStatus = r.getString(13);

					String category = r.getString(15);

					String sourceName = r.getString(16);
					String givenName = r.getString(17);

					// givenName is passed before sourceName, as in the per-user listing.
					notif = new GL300WDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail,
							mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,
							category, givenName, sourceName);

					return notif;

				} catch (Exception e) {

					return null;
				}
			} else {
				return null;
			}
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;

		} finally {
			logger.debug("entra al finally");
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the catalog event only when it has this id and belongs to this device; otherwise
	 * null. Mapping and query failures also give null.
	 */
	public GL300WDigitalInputEvent getDeviceDigitalInputConfig(int deviceId, int eventId) {

		String comando = "select * from enabled_digital_input_events where (device_id=? and id=?) ;";

		GL300WDigitalInputEvent event = null;

		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, eventId);
			r = p.executeQuery();

			GL300WDigitalInputEvent foundEvent = null;

			if (r.next()) {
				try {
					int id = r.getInt(1);

					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);

					event = new GL300WDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value,
							givenName, active, canBeShutDown);

					foundEvent = event;

					return foundEvent;

				} catch (Exception e) {

					return null;
				}
			} else {
				return null;
			}

		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {
			logger.debug("entra al finally");
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Changes only the active flag and display name of a catalog event. The id and device must
	 * both match, and true is returned even if nothing changed.
	 */
	public boolean editDeviceDigitalInputEvent(int deviceId, int eventId, boolean active, String givenName) {
		try {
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

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Collects the recipients of active, mail-enabled rules for one device event whose schedule
	 * covers the given moment. day and dayBeforeIfOverNight are tested as bits of the days mask
	 * with (days & bit) = bit: with days 5 and day 4, 5 & 4 gives 4 and passes, while day 2 gives
	 * 0 and fails. The ints are concatenated into the SQL, and time is bound as a parameter.
	 */
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day,
			int dayBeforeIfOverNight, String time) {

		Vector info = new Vector();

		try {

			// notification conditions

			String notificationConditions = "((device_id=" + idDevice + ")" + " AND " + "(event_id_in_allowed_table="
					+ eventIdInAllowedTable + ")" + " AND (notification_status = 'active'))";

			// enabled conditions
			String enabledConditions = "(sendmail=1)";

			// time and day conditions

			// same day conditions
			String sameDayConditions = "((overnight=0) AND" + " (days & " + day + " = " + day + ")" + " AND "
					+ "((( ? >= starttime) AND ( ? <= endtime) AND alltime=0) OR (alltime=1) ))";

			// overnight
			String overNightConditions = "((overnight=1) AND" + " (((days & " + day + " = " + day + ")"
					+ " AND ( ? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight
					+ ")" + " AND ( ? <= endtime) )" + ") )";

			// A rule matches if either branch holds. A same-day rule (overnight 0) needs today's
			// bit and, unless alltime is 1, starttime <= time <= endtime. An overnight rule
			// matches when today's bit is set and time >= starttime, or when the previous day's
			// bit is set and time <= endtime; this branch does not look at alltime. So a 22:00 to
			// 06:00 rule on Mondays passes on a Tuesday at 02:00 through the second part.
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions
					+ ")";

			// select mailA, mailB and user_id
			String command = "select mailA,mailB,user_id from digital_input_notifications" + " where ("
					+ conditions + ")";

			logger.debug(command);

			PreparedStatement p = conn.prepareStatement(command);

			// the time is bound to the four time placeholders, in query order
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);

			ResultSet r = p.executeQuery();
			// Each matching rule produces one entry carrying its user id, even if another rule of
			// the same user also matched.
			while (r.next()) {
				try {
					String mailA;
					String mailB;
					int userId;

					mailA = r.getString(1);
					mailB = r.getString(2);
					userId = r.getInt(3);

					// Null and empty addresses are dropped, but the entry is still added when both
					// are dropped, giving an EmailNotificationInfo with no addresses.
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

				}

				catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}

			try {
				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return info;

		} catch (Exception e) {
			// error al ejecutar el query
			logger.error("Exception", e);

			// Null signals a failure to build or run the query, which is distinct from an empty
			// Vector meaning that no rule matched.
			return null;
		}
	}

	/**
	 * Applies the same schedule and bitmask logic as the digital variant to
	 * analog_input_notifications. Here event_id_in_allowed_table refers to the analog catalog. The
	 * same time string fills the four placeholders.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice, int eventIdInAllowedTable, int day,
			int dayBeforeIfOverNight, String time) {

		Vector info = new Vector();

		try {

			// notification conditions

			String notificationConditions = "((device_id=" + idDevice + ")" + " AND " + "(event_id_in_allowed_table="
					+ eventIdInAllowedTable + ")" + " AND (notification_status = 'active'))";

			// enabled conditions
			String enabledConditions = "(sendmail=1)";

			// time and day conditions

			// same day conditions
			String sameDayConditions = "((overnight=0) AND" + " (days & " + day + " = " + day + ")" + " AND "
					+ "((( ? >= starttime) AND ( ? <= endtime) AND alltime=0) OR (alltime=1) ))";

			// overnight
			String overNightConditions = "((overnight=1) AND" + " (((days & " + day + " = " + day + ")"
					+ " AND ( ? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight
					+ ")" + " AND ( ? <= endtime) )" + ") )";

			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions
					+ ")";

			// select mailA, mailB and user_id
			String command = "select mailA,mailB,user_id from analog_input_notifications" + " where ("
					+ conditions + ")";

			logger.debug(command);

			PreparedStatement p = conn.prepareStatement(command);

			// the time is bound to the four time placeholders, in query order
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);

			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					String mailA;
					String mailB;
					int userId;

					mailA = r.getString(1);
					mailB = r.getString(2);
					userId = r.getInt(3);

					// primero validar los mails obtenidos y luego usarlos para
					// enviar notificaciones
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

				}

				catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}

			try {
				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return info;

		} catch (Exception e) {
			// error al ejecutar el query
			logger.error("Exception", e);

			return null;
		}
	}

	/**
	 * Returns every rule of the device for all users and all statuses, including 'wait_to_delete'.
	 * The user id is read from column 12. One unmappable row makes the method return null.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId) {

		String comando = "select  analog_input_notifications.id, "
				+ "analog_input_notifications.device_id, "
				+ "analog_input_notifications.event_id_in_allowed_table, "

				// 4-9
				+ " analog_input_notifications.sendmail, " + "analog_input_notifications.mailA, "
				+ "analog_input_notifications.mailB, " + "analog_input_notifications.days, "
				+ "analog_input_notifications.overnight, " + "analog_input_notifications.alltime, "
				// 10-12
				+ "analog_input_notifications.starttime, " + "analog_input_notifications.endtime,"
				+ " analog_input_notifications.user_id," +

				// 13-14
				" analog_input_notifications.notification_status,"
				+ " analog_input_notifications.store_until, "
				// 15-19
				+ " enabled_analog_input_events.input, " + " enabled_analog_input_events.min_value,"
				+ " enabled_analog_input_events.max_value, " + " enabled_analog_input_events.event_name,"
				+ " enabled_analog_input_events.alert_category "
				+ " from analog_input_notifications left join enabled_analog_input_events on "
				+ "analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id "
				+ " where (analog_input_notifications.device_id=? ) ;";

		Vector notifications = new Vector();

		try {
			PreparedStatement p = conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();

			GL300WAnalogInputNotificationConfig notif = null;

			while (r.next()) {
				try {
					int id = r.getInt(1);

					// event_id_in_allowed_table
					int eventIdInAllowedTable = r.getInt(3);

					int sendmail = r.getInt(4);
					String mailA = r.getString(5);
					String mailB = r.getString(6);

					// days
					int days = r.getInt(7);
					// overnight
					int overnight = r.getInt(8);
					// all time
					int allTime = r.getInt(9);

					// start time
					String startTime = r.getString(10);
					String endTime = r.getString(11);

					int userId = r.getInt(12);

					// notification status
					String notificationStatus = r.getString(13);

					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);

					notif = new GL300WAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail,
							mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,
							eventName, alertCategory, input, minValue, maxValue);

					notifications.addElement(notif);

				} catch (Exception e) {
					return null;
				}
			}

			r.close();
			p.close();

			return notifications;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Digital counterpart of the per-device analog listing: all users and statuses, with category,
	 * source and given name from the join.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId) {

		String comando = "select  digital_input_notifications.id, "
				+ "digital_input_notifications.device_id, "
				+ "digital_input_notifications.event_id_in_allowed_table, "

				// 4-9
				+ " digital_input_notifications.sendmail, " + "digital_input_notifications.mailA, "
				+ "digital_input_notifications.mailB, " + "digital_input_notifications.days, "
				+ "digital_input_notifications.overnight, " + "digital_input_notifications.alltime, "
				// 10-12
				+ "digital_input_notifications.starttime, " + "digital_input_notifications.endtime,"
				+ " digital_input_notifications.user_id," +

				// 13-14
				" digital_input_notifications.notification_status,"
				+ " digital_input_notifications.store_until, "
				// 15-17
				+ " enabled_digital_input_events.category, "
				+ " enabled_digital_input_events.source_name, " + " enabled_digital_input_events.given_name "
				+ " from digital_input_notifications left join enabled_digital_input_events on "
				+ "digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "
				+ " where (digital_input_notifications.device_id=? ) ;";

		Vector notifications = new Vector();

		try {
			PreparedStatement p = conn.prepareStatement(comando);

			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();

			GL300WDigitalInputNotificationConfig notif = null;

			while (r.next()) {
				try {
					int id = r.getInt(1);

					// event_id_in_allowed_table
					int eventIdInAllowedTable = r.getInt(3);

					int sendmail = r.getInt(4);
					String mailA = r.getString(5);
					String mailB = r.getString(6);

					// days
					int days = r.getInt(7);
					// overnight
					int overnight = r.getInt(8);
					// all time
					int allTime = r.getInt(9);

					// start time
					String startTime = r.getString(10);
					String endTime = r.getString(11);

					int userId = r.getInt(12);

					// notification status
					String notificationStatus = r.getString(13);

					String category = r.getString(15);

					String sourceName = r.getString(16);
					String givenName = r.getString(17);

					notif = new GL300WDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail,
							mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,
							category, givenName, sourceName);

					notifications.addElement(notif);

				} catch (Exception e) {
					return null;
				}
			}

			r.close();
			p.close();

			return notifications;
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Sets status and store_until on a rule identified by id only, using the status string and
	 * time the caller chooses. The per-user listings hide rules in 'wait_to_delete', and the mail
	 * lookup ignores rules that are not 'active'.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId, String notificationStatus, long time) {

		PreparedStatement s = null;

		try {

			String comando = "update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";

			s = conn.prepareStatement(comando);

			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);
			s.executeUpdate();

			try {

				s.close();

			} catch (Exception exeee) {

			}

			return true;

		} catch (Exception e) {

			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Analog counterpart of sendDeviceDigitalEventNotifToTrashCan: status and store_until are set
	 * by id, with no device check.
	 */
	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId, String notificationStatus, long time) {

		PreparedStatement s = null;

		try {

			String comando = "update analog_input_notifications set notification_status=?,store_until=? where ( id=?);";

			s = conn.prepareStatement(comando);

			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);
			s.executeUpdate();

			try {

				s.close();

			} catch (Exception exeee) {

			}

			return true;

		} catch (Exception e) {

			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Runs the same statement as sendDeviceDigitalEventNotifToTrashCan. Restoring a rule depends
	 * entirely on the status and time the caller passes.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, String notificationStatus,
			long time) {

		PreparedStatement s = null;

		try {

			String comando = "update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";

			s = conn.prepareStatement(comando);

			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);
			s.executeUpdate();

			try {

				s.close();

			} catch (Exception exeee) {

			}

			return true;

		} catch (Exception e) {

			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Runs the same statement as sendDeviceAnalogEventNotifToTrashCan on
	 * analog_input_notifications.
	 */
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {

		PreparedStatement s = null;

		try {

			String comando = "update analog_input_notifications set notification_status=?,store_until=? where ( id=?);";

			s = conn.prepareStatement(comando);

			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);
			s.executeUpdate();

			try {

				s.close();

			} catch (Exception exeee) {

			}

			return true;

		} catch (Exception e) {

			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Appends one fuel reading with its position. change_liters and change_percentage are Float
	 * values unboxed by setFloat, so a null makes the insert fail and return false. readValue and
	 * liters are widened and bound through setDouble.
	 */
	public boolean insertAnalogReadFuelInfo(int device_id, long time_date_millis, String time_date_text, int readValue,
			double percentage, float liters, int locationType, float latitude, float longitude, String speed,
			int bearing, boolean isReserve, String event, Float change_liters, Float change_percentage) {
		PreparedStatement p = null;
		try {
			String update = "insert into analog_read_fuel_history ( device_id, time_date_millis, time_date_text, read_value, percentage, liters, locationType, latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);

			p = conn.prepareStatement(update);

			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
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

			p.setFloat(14, change_liters);
			p.setFloat(15, change_percentage);

			p.executeUpdate();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the device's newest fuel row after minTime, found through a subquery for the maximum
	 * time_date_millis. Parameter 1 is the outer device_id, and 2 and 3 are the subquery's
	 * device_id and minTime, in the order the ? appear in the final string. When several rows
	 * share that maximum time, only the first is used.
	 */
	public GL300WAnalogFuel getLastFuelRead(int deviceId, long minTime) {

		String innerQuery = "(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";

		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = "
				+ innerQuery + ") );";
		logger.debug(comando);

		GL300WAnalogFuel lastFuelRead = null;
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			p.setInt(2, deviceId);
			p.setLong(3, minTime);

			r = p.executeQuery();

			// Columns 1 and 2 are skipped, and the device id comes from the argument.
			if (r.next()) {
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

				lastFuelRead = new GL300WAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage,
						liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters,
						changePercentage);
			}

			// When there is no read after minTime, a zero-valued placeholder is returned instead
			// of null: time 0, empty texts, speed "0", not reserve, and locationType 3. Only a
			// query failure before any row is read makes the method return null.
			if (lastFuelRead == null) {
				lastFuelRead = new GL300WAnalogFuel(deviceId, 0L, "", 0, Float.valueOf(0.0F), Float.valueOf(0.0F), 3,
						0f, 0f, "0", 0, false, "", 0f, 0f);
			}

			// cerrar
			try {
				r.close();
				p.close();
				return lastFuelRead;
			} catch (Exception e2) {
				return lastFuelRead;
			}

		} catch (Exception e) {
			logger.error("Exception", e);

			// cerrar
			try {

				r.close();
				p.close();
			} catch (Exception e2) {

			}
			return lastFuelRead;
		}
	}

	/**
	 * Returns fuel rows with time_date_millis in [from, to], inclusive and ascending. Rows that
	 * fail to map are skipped. A failed query returns the readings gathered so far, never null.
	 */
	public Vector getFuelReadsWithinInterval(int deviceId, long from, long to) {

		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";
		logger.debug(comando);

		Vector fuelReads = new Vector<GL300WAnalogFuel>();

		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			p.setLong(2, from);
			p.setLong(3, to);

			r = p.executeQuery();

			while (r.next()) {
				try {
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

					GL300WAnalogFuel fuelRead = new GL300WAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue,
							percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event,
							changeLiters, changePercentage);

					fuelReads.add(fuelRead);

				} catch (Exception exa) {

				}
			}

			// cerrar
			try {

				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return fuelReads;

		} catch (Exception e) {
			logger.error("Exception", e);

			// cerrar
			try {

				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return fuelReads;

		}
	}

	/**
	 * Same as getFuelReadsWithinInterval, limited to rows whose event is 'fuel_alert' or
	 * 'fuel_tanking'.
	 */
	public Vector getFuelAlertsWithinInterval(int deviceId, long from, long to) {
		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";
		logger.debug(comando);

		Vector fuelReads = new Vector<GL300WAnalogFuel>();

		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			p.setLong(2, from);
			p.setLong(3, to);

			r = p.executeQuery();

			while (r.next()) {
				try {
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

					GL300WAnalogFuel fuelRead = new GL300WAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue,
							percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event,
							changeLiters, changePercentage);

					fuelReads.add(fuelRead);

				} catch (Exception exa) {

				}
			}

			// cerrar
			try {

				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return fuelReads;

		} catch (Exception e) {
			logger.error("Exception", e);

			// cerrar
			try {

				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return fuelReads;

		}
	}

	/**
	 * Queues one email with an auto-assigned id. getMailsToSend picks it up by status, queue time
	 * and attempts, and updateEmailStatus records each try. addresses is stored as one string, in
	 * whatever format the caller chose.
	 */
	public boolean insertEmail(int deviceId, String messageType, String addresses, long queueTimeMillis,
			String queueTimeText, String currentStatus, int attempts, long statusTimeMillis, String statusTimeText,
			String subject, String content) {
		try {
			String update = "insert into emails (id, device_id, message_type, addresses, queue_time_millis, queue_time_text,current_status,attempts,status_time_millis,status_time_text,subject,content ) values (NULL,?,?,?,?,?,?,?,?,?,?,?)";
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

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Returns queued emails with queue_time_millis >= from, current_status equal to status, and
	 * attempts <= the given limit; with a limit of 3, an email already tried 3 times is still
	 * returned. There is no ORDER BY, so row order is up to the database. Columns 6 and 10, the
	 * text times, are not read.
	 */
	public Vector getMailsToSend(String status, long from, int attempts) {
		String comando = "SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";
		logger.debug(comando);

		Vector emails = new Vector<Email>();

		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = conn.prepareStatement(comando);

			p.setLong(1, from);
			p.setString(2, status);
			p.setInt(3, attempts);
			r = p.executeQuery();

			while (r.next()) {
				try {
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

					// Email comes from the mail sender library, and its arguments follow the
					// column order with the text times left out.
					Email email = new Email(id, deviceId, messageType, addresses, queueTimeMillis, currentStatus,
							attemptsValue, statusTimeMillis, subject, content);

					emails.add(email);

				} catch (Exception exa) {

				}
			}

			// cerrar
			try {

				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return emails;

		} catch (Exception e) {
			logger.error("Exception", e);

			// cerrar
			try {

				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return emails;

		}
	}

	/**
	 * Returns all emails of one device queued at or after from, in any status. The mapping matches
	 * getMailsToSend, with the device id taken from the argument.
	 */
	public ArrayList<Email> getDeviceEMailsWithinInterval(int deviceId, long from) {
		String comando = "SELECT * from emails where (device_id=? AND queue_time_millis>=? ) ";
		logger.debug(comando);

		ArrayList<Email> emails = new ArrayList();

		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			p.setLong(2, from);

			r = p.executeQuery();

			while (r.next()) {
				try {
					int id = r.getInt(1);

					String messageType = r.getString(3);
					String addresses = r.getString(4);
					long queueTimeMillis = r.getLong(5);

					String currentStatus = r.getString(7);
					int attemptsValue = r.getInt(8);
					long statusTimeMillis = r.getLong(9);

					String subject = r.getString(11);
					String content = r.getString(12);

					Email email = new Email(id, deviceId, messageType, addresses, queueTimeMillis, currentStatus,
							attemptsValue, statusTimeMillis, subject, content);

					emails.add(email);

				} catch (Exception exa) {

				}
			}

			// cerrar
			try {

				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return emails;

		} catch (Exception e) {
			logger.error("Exception", e);

			// cerrar
			try {

				r.close();
				p.close();
			} catch (Exception e2) {

			}

			return emails;

		}
	}

	/**
	 * Overwrites status, status time and attempts with the given values. The attempt count is not
	 * incremented here, so the caller passes the new total.
	 */
	public boolean updateEmailStatus(int id, String currentStatus, long statusTimeMillis, String statusTimeText,
			int attempts) {
		try {
			String update = "update emails set current_status=?,status_time_millis=?, status_time_text=?, attempts=?  where (id=?)";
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

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Returns the device's commands inserted strictly after compareTime, oldest first, as
	 * ReadCommand objects with text from column 3 and time from column 4. A failure returns the
	 * Vector gathered so far.
	 */
	@Override
	public Vector getRecentDeviceLoggerCommands(int deviceId, long compareTime) {

		String comando = "";

		comando = "select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";

		logger.debug(comando);

		Vector commands = new Vector();

		try {
			PreparedStatement p = conn.prepareStatement(comando);

			p.setLong(1, deviceId);
			p.setLong(2, compareTime);

			ResultSet r = p.executeQuery();

			ReadCommand info = null;

			while (r.next()) {
				try {

					String fullCommand = r.getString(3);
					Long insertTime = r.getLong(4);
					info = new ReadCommand(fullCommand, insertTime);
				} catch (Exception e) {
					// continue skips the addElement below, so a failed row adds nothing and the
					// previous row is not added twice.
					continue;
				}
				commands.addElement(info);
			}

			r.close();
			p.close();
		}

		catch (Exception e) {
			logger.error("Exception", e);
		}

		return commands;
	}

	/**
	 * Returns the device's queued commands whose status is in includeList, in ascending id order.
	 * includeList is pasted into the IN clause as written, so it must already be SQL text such as
	 * quoted, comma-separated status literals. Errors yield an empty or partial list.
	 */
	public ArrayList<GL300WCommand> getPendingCommands(int deviceId, String includeList) {
		String comando = "";
		PreparedStatement p = null;
		ResultSet r = null;
		comando = "select command_queue.id,"
		// 2
				+ "command_queue.device_id,"
				// 3
				+ "command_queue.external_id," +
				// 4
				"command_queue.command," +
				// 5
				"command_queue.retry,"
				// 6
				+ "command_queue.tries,"
				// 7,8,9,10,11
				+ "command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time "
				+ " from command_queue where (device_id=? and status in (" + includeList + ") ) "
				+ " order by id;";
		ArrayList<GL300WCommand> commands = new ArrayList();
		try {
			p = conn.prepareStatement(comando);

			p.setInt(1, deviceId);

			r = p.executeQuery();
			GL300WCommand cmd = null;
			while (r.next()) {
				try {

					// Column 2 is skipped, and the device id comes from the argument.
					int id = r.getInt(1);
					long externalId = r.getLong(3);

					String command = r.getString(4);

					boolean retry = r.getBoolean(5);

					int tries = r.getInt(6);

					String status = r.getString(7);
					String statusReason = r.getString(8);

					Long statusTime = r.getLong(9);
					Long insertTime = r.getLong(10);
					Long lastTryTime = r.getLong(11);

					// insertTime and lastTryTime are passed before status, and statusTime comes
					// last, which is not column order.
					cmd = new GL300WCommand(id, deviceId, externalId, command, retry, tries, insertTime, lastTryTime,
							status, statusReason, statusTime);
				} catch (Exception exc) {
					continue;
				}
				commands.add(cmd);
			}

		}

		catch (Exception e) {
			logger.error("Exception", e);
		} finally {

			try {
				r.close();
			} catch (Exception exception) {
			}

			try {
				p.close();
			} catch (Exception exception) {
			}
		}

		return commands;
	}

	/**
	 * Queues a command and returns the key the database generated for it, or null when no key came
	 * back or the insert failed. That id is what updateCommandStatusTime, incrementCommandRetries
	 * and getCommandInfo expect.
	 */
	public Integer insertCommandToSend(int deviceId, long externalId, String command, int retry, int tries,
			String status, String statusReason, long statusTime, long insertTime, long lastTryTime,
			String insertTimeText, String statusTimeText) {
		ResultSet rs = null;
		PreparedStatement p = null;
		try {
			String update = "insert into command_queue (device_id, external_id, command, retry, tries, status, status_reason, status_time,insert_time,last_try_time,insert_time_text,status_time_text ) values (?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);

			int generatedId = -1;
			p = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			p.setInt(1, deviceId);
			p.setLong(2, externalId);
			p.setString(3, command);
			p.setInt(4, retry);
			p.setInt(5, tries);
			p.setString(6, status);
			p.setString(7, statusReason);
			p.setLong(8, statusTime);
			p.setLong(9, insertTime);
			p.setLong(10, lastTryTime);
			p.setString(11, insertTimeText);
			p.setString(12, statusTimeText);

			p.executeUpdate();
			// Only the first generated key is read. generatedId stays -1 when there is none, and
			// that case maps to null.
			rs = p.getGeneratedKeys();
			if (rs.next())
				generatedId = rs.getInt(1);
			if (generatedId == -1) {
				// no generated key returned

				return null;
			} else {
				// command queued successfully

				return new Integer(generatedId);
			}

		} catch (Exception e) {
			// error al ejecutar el query
			logger.error("Exception", e);

			return null;
		} finally {

			try {
				rs.close();
			} catch (Exception e2) {

			}

			try {
				p.close();
			} catch (Exception e2) {

			}
		}
	}

	/**
	 * Returns true only when exactly one row changed, so an unknown id gives false. p is closed
	 * before the check and again in finally; JDBC makes a second close a no-op.
	 */
	public boolean updateCommandStatusTime(int id, String status, String statusReason, long statusTime,
			String statusTimeText) {

		ResultSet r = null;
		PreparedStatement p = null;
		try {
			String command = "update command_queue set status=?,status_reason=?,status_time=?,status_time_text=? where (id=?);";
			p = conn.prepareStatement(command);

			p.setString(1, status);
			p.setString(2, statusReason);
			p.setLong(3, statusTime);
			p.setString(4, statusTimeText);
			p.setInt(5, id);

			int result = p.executeUpdate();

			// cerrar
			p.close();

			if (result == 1) {
				return true;
			} else {
				// none or more than 1 command were updated
				return false;
			}

		} catch (Exception e) {

			// error al ejecutar el query
			logger.error("Exception", e);

			return false;
		} finally {

			// cerrar
			try {

				r.close();
			} catch (Exception e2) {

			}

			try {

				p.close();
			} catch (Exception e2) {

			}
		}
	}

	/**
	 * The database adds one to tries inside the single UPDATE, so no value is read and written
	 * back from Java, and last_try_time is set to retryTime. Returns true only when exactly one
	 * row changed.
	 */
	public boolean incrementCommandRetries(int id, long retryTime) {

		ResultSet r = null;
		PreparedStatement p = null;
		try {
			String command = "update command_queue set tries=tries+1,last_try_time=? where (id=?);";
			p = conn.prepareStatement(command);

			p.setLong(1, retryTime);
			p.setInt(2, id);

			int result = p.executeUpdate();

			// cerrar
			p.close();

			if (result == 1) {
				return true;
			} else {
				// none or more than 1 command were updated
				return false;
			}

		} catch (Exception e) {

			// error al ejecutar el query
			logger.error("Exception", e);

			return false;
		} finally {

			// cerrar
			try {

				r.close();
			} catch (Exception e2) {

			}

			try {

				p.close();
			} catch (Exception e2) {

			}
		}
	}

	/**
	 * Returns the distinct ids of devices that have commands in the includeList statuses inserted
	 * strictly after from. includeList goes into the SQL as written, as in getPendingCommands.
	 * Errors give an empty or partial list.
	 */
	public ArrayList<Integer> getDevicesWithPendingCommands(String includeList, long from) {
		String comando = "";
		PreparedStatement p = null;
		ResultSet r = null;
		comando = "select distinct command_queue.device_id  from command_queue where (status in (" + includeList
				+ ") and insert_time>?) ;";
		ArrayList<Integer> devices = new ArrayList();
		try {
			p = conn.prepareStatement(comando);

			p.setLong(1, from);
			r = p.executeQuery();

			while (r.next()) {
				try {

					int deviceId = r.getInt(1);

					devices.add(Integer.valueOf(deviceId));
				} catch (Exception exc) {
				}

			}

		}

		catch (Exception e) {
			logger.error("Exception", e);
		} finally {

			try {
				r.close();
			} catch (Exception exception) {
			}

			try {
				p.close();
			} catch (Exception exception) {
			}
		}

		return devices;
	}

	/**
	 * Loads one queued command by id and reads the device from column 2, since none is passed.
	 * Null means no such id, a mapping failure or a query failure. Both branches close the handles
	 * before returning, and the finally block closes them again, which has no effect on closed
	 * JDBC objects.
	 */
	public GL300WCommand getCommandInfo(int commandId) {
		String comando = "";
		PreparedStatement p = null;
		ResultSet r = null;
		comando = "select command_queue.id,"
		// 2
				+ "command_queue.device_id,"
				// 3
				+ "command_queue.external_id," +
				// 4
				"command_queue.command," +
				// 5
				"command_queue.retry,"
				// 6
				+ "command_queue.tries,"
				// 7,8,9,10,11
				+ "command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time "
				+ " from command_queue where (id=?);";

		GL300WCommand cmd = null;
		try {
			p = conn.prepareStatement(comando);

			p.setInt(1, commandId);

			r = p.executeQuery();

			if (r.next()) {
				try {

					int id = r.getInt(1);

					int deviceId = r.getInt(2);

					long externalId = r.getLong(3);

					String command = r.getString(4);

					boolean retry = r.getBoolean(5);

					int tries = r.getInt(6);

					String status = r.getString(7);
					String statusReason = r.getString(8);

					Long statusTime = r.getLong(9);
					Long insertTime = r.getLong(10);
					Long lastTryTime = r.getLong(11);

					cmd = new GL300WCommand(id, deviceId, externalId, command, retry, tries, insertTime, lastTryTime,
							status, statusReason, statusTime);
				} catch (Exception exc) {
				}

				try {
					r.close();
				} catch (Exception exception) {
				}

				try {
					p.close();
				} catch (Exception exception) {
				}

				return cmd;
			} else {
				cmd = null;

				try {
					r.close();
				} catch (Exception exception) {
				}

				try {
					p.close();
				} catch (Exception exception) {
				}

				return cmd;
			}

		}

		catch (Exception e) {
			logger.error("Exception", e);
		} finally {

			try {
				r.close();
			} catch (Exception exception) {
			}

			try {
				p.close();
			} catch (Exception exception) {
			}
		}

		return cmd;
	}

	/**
	 * Returns the device's commands inserted at or after from whose text contains filter, in id
	 * order, whatever their status.
	 */
	public ArrayList<GL300WCommand> getSentCommands(int deviceId, long from, String filter) {
		String comando = "";
		PreparedStatement p = null;
		ResultSet r = null;
		comando = "select command_queue.id,"
		// 2
				+ "command_queue.device_id,"
				// 3
				+ "command_queue.external_id," +
				// 4
				"command_queue.command," +
				// 5
				"command_queue.retry,"
				// 6
				+ "command_queue.tries,"
				// 7,8,9,10,11
				+ "command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time "
				+ " from command_queue where (device_id=? and insert_time>=? and command like ? ) "
				+ " order by id;";
		ArrayList<GL300WCommand> commands = new ArrayList();
		try {
			p = conn.prepareStatement(comando);

			p.setInt(1, deviceId);

			p.setLong(2, from);

			// filter is wrapped in % for LIKE. An empty filter matches every non-null command, and
			// any % or _ inside filter acts as a wildcard.
			p.setString(3, "%" + filter + "%");

			r = p.executeQuery();
			GL300WCommand cmd = null;
			while (r.next()) {
				try {
					int id = r.getInt(1);

					long externalId = r.getLong(3);

					String command = r.getString(4);

					boolean retry = r.getBoolean(5);

					int tries = r.getInt(6);

					String status = r.getString(7);
					String statusReason = r.getString(8);

					Long statusTime = r.getLong(9);
					Long insertTime = r.getLong(10);
					Long lastTryTime = r.getLong(11);

					cmd = new GL300WCommand(id, deviceId, externalId, command, retry, tries, insertTime, lastTryTime,
							status, statusReason, statusTime);
				} catch (Exception exc) {
					continue;
				}
				commands.add(cmd);
			}

		}

		catch (Exception e) {
			logger.error("Exception", e);
		} finally {

			try {
				r.close();
			} catch (Exception exception) {
			}

			try {
				p.close();
			} catch (Exception exception) {
			}
		}

		return commands;
	}

	/**
	 * Returns the device's raw data rows with time_millis strictly after from whose text contains
	 * filter, in id order, using the same LIKE wrapping as getSentCommands. A query failure
	 * returns null here, while the command queries return a list.
	 */
	public ArrayList<GL300WRawData> getRawData(int deviceId, long from, String filter) {
		String comando = "";
		PreparedStatement p = null;
		ResultSet r = null;
		comando = "select " + "raw_data.id," + "raw_data.device_id," + "raw_data.raw_data," + "raw_data.time_millis,"
				+ "raw_data.time_text from raw_data where (device_id=? and time_millis>? and raw_data like ? ) "
				+ " order by id;";
		ArrayList<GL300WRawData> found = new ArrayList();
		try {
			p = conn.prepareStatement(comando);

			p.setInt(1, deviceId);

			p.setLong(2, from);

			p.setString(3, "%" + filter + "%");

			r = p.executeQuery();
			GL300WRawData info = null;
			while (r.next()) {
				try {
					String data = r.getString(3);
					long timeMillis = r.getLong(4);
					String timeText = r.getString(5);

					info = new GL300WRawData(deviceId, data, timeMillis, timeText);
				} catch (Exception exc) {
					continue;
				}
				found.add(info);
			}

		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {

			try {
				r.close();
			} catch (Exception exception) {
			}

			try {
				p.close();
			} catch (Exception exception) {
			}
		}

		return found;
	}

	/**
	 * Counts emails queued strictly after compareTime across all devices, and returns null on
	 * failure. The count is read as an int and auto-boxed to Integer at the return.
	 */
	public Integer getEmailCountWithinInterval(long compareTime) {

		String comando = "select count(id) from emails where queue_time_millis > " + compareTime + ";";

		Statement p = null;
		ResultSet r = null;
		try {
			p = conn.createStatement();
			r = p.executeQuery(comando);

			// The no-row branch closes the handles itself before returning null, since this method
			// has no finally block.
			if (!r.next()) {
				// no rows, return null
				try {
					r.close();
				} catch (Exception exception) {
				}

				try {
					p.close();
				} catch (Exception exception) {
				}

				return null;
			}

			int deviceCount = r.getInt(1);

			// close resources
			try {
				r.close();
			} catch (Exception exception) {
			}

			try {
				p.close();
			} catch (Exception exception) {
			}

			return deviceCount;
		}

		catch (Exception e) {
			logger.error("Exception", e);

			// close resources
			try {
				r.close();
			} catch (Exception exception) {
			}

			try {
				p.close();
			} catch (Exception exception) {
			}

			return null;
		}
	}
}
