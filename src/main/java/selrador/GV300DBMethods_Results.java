/*
 * Stores and reads GV300 tracker data in a SQL database over one shared JDBC connection. The data
 * covers position results, odometer reads, keepalives, raw command logs, ignition and digital
 * output command history, connection health, engine and fuel readings, queued emails and a command
 * queue. conectar must succeed first, because it fills the public conn field that every other
 * method uses; desconectar closes that connection. Writes bind their arguments into prepared
 * statements and report success as a boolean. Reads map result-set columns by position into
 * GV300ResultPoint, GV300AnalogFuel, GV300Command, Email and similar objects. Failures are logged
 * and turned into false, null, 0 or an empty or partial collection rather than thrown, so callers
 * must check what comes back.
 */
package selrador;

import elverix_mail_sender.Email;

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

public class GV300DBMethods_Results extends GenericResultsDB {

	/**
	 * The logger is created for the GV300DBMethods class, so the log configuration for that class
	 * also controls what this class prints.
	 */
	Logger logger = Logger.getLogger(GV300DBMethods.class);
	/**
	 * This field is null until conectar succeeds. Every query method dereferences it without its
	 * own check, so a call made before connecting fails inside that method's try block and ends up
	 * in its error return.
	 */
	public Connection conn = null;

	/**
	 * Reports whether the shared connection can still be used: false when no connection was ever
	 * made, otherwise the driver's own validity check. Any exception also yields false, so callers
	 * can use this to decide whether to reconnect.
	 */
	public boolean validateIfIsConnectedToDB() {

		try {
			if (conn == null) {
				return false;
			} else {
				// The argument is a timeout in seconds, so this call can block for up to 10
				// seconds when the server does not answer.
				boolean valid = this.conn.isValid(10);
				logger.debug("CONEXION ES VALIDA MYSQL " + valid);
				return valid;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Close errors are swallowed, including the null-pointer case when conectar never ran. conn is
	 * not reset to null afterwards, so validateIfIsConnectedToDB then falls through to isValid,
	 * which reports false for a closed connection.
	 */
	@Override
	public void desconectar() {
		try {
			conn.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Opens a new connection and stores it in conn. It returns true on success and false on any
	 * failure; in the failure case conn keeps whatever value it had before the call.
	 */
	@Override
	public boolean conectar(String driverBaseDatos, String urlBaseDatos, String userName, String password) {
		try {
			// Loading the driver class by name lets the driver register itself with DriverManager
			// before getConnection looks up a driver for the URL.
			Class.forName(driverBaseDatos).newInstance();
			Properties connectionProps = new Properties();
			connectionProps.put("user", userName);
			connectionProps.put("password", password);
			// SSL is asked for explicitly on the connection, so traffic to the database is
			// encrypted whenever the server offers SSL.
			connectionProps.put("useSSL", "true");
			// The new connection replaces the field outright; an earlier connection held in conn
			// is not closed here, so callers should call desconectar before reconnecting.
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
	 * Inserts one row into sp_selrador_results. Returns true once the insert runs, or false
	 * on any exception, including a null-connection failure.
	 */
	public boolean insertResult(int idDevice, float latitude, float longitude, long time, String timeInText, int locationType, String battery, long serverReadTime,
			int eventType, int zoneId, String speed, String MCC, String MNC, String LAC, String CID, int bearing, int externalEventId, String externalEventSource,
			String externalEventName, String externalEventCategory, String externalEventParams, String ignition, int analog1, int analog2, long odometer,
			boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2, String otherParams, int digital1,
			int digital2, boolean hasDigital1, boolean hasDigital2, String catDigital1, String catDigital2, String evtDigital1, String evtDigital2) {

		try {
			// idresult is given NULL so the database assigns the key. The 40 placeholders follow
			// the remaining columns in order, so setter index n binds the nth column after
			// idresult. Adding a column means changing the column list, the placeholders and the
			// setter indexes together.
			String update = "insert into sp_selrador_results (idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,digital1,digital2,has_digital1,has_digital2,cat_digital1,cat_digital2,evt_digital1,evt_digital2 ) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);

			int generatedId = -1;
			PreparedStatement p;

			p = conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setFloat(2, latitude);
			p.setFloat(3, longitude);
			// devicetime holds raw milliseconds, and the interval queries,
			// checkIfCurrentPositionIsAvailable and deleteOldResults compare against this value.
			p.setLong(4, time);
			// The text column is built from time using Date.toString in the JVM's default time
			// zone, not from the timeInText argument. The same instant can therefore produce
			// different text on servers with different zone settings.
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
			p.setInt(23, analog1);
			p.setInt(24, analog2);
			p.setBoolean(25, hasAnalog1);
			p.setBoolean(26, hasAnalog2);
			p.setInt(27, catAnalog1);
			p.setInt(28, catAnalog2);
			p.setString(29, evtAnalog1);
			p.setString(30, evtAnalog2);
			// The odometer lands in slot 31 because odometer_read comes right after evt_analog2 in
			// the column list, even though the method's parameters place odometer earlier.
			p.setLong(31, odometer);
			p.setString(32, otherParams);
			p.setInt(33, digital1);
			p.setInt(34, digital2);
			p.setBoolean(35, hasDigital1);
			p.setBoolean(36, hasDigital2);
			p.setString(37, catDigital1);
			p.setString(38, catDigital2);
			p.setString(39, evtDigital1);
			p.setString(40, evtDigital2);

			// No commit is issued, so the row persists only because JDBC connections start in
			// auto-commit mode; turning auto-commit off elsewhere would leave these inserts
			// uncommitted.
			p.executeUpdate();
			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Returns the device's points whose devicetime lies in the closed range [startTime, endTime]
	 * and whose locationType is 0 or 1, oldest first. The result is never null: it is empty when
	 * nothing matches or when the query fails before any row is read. Rows that fail to map are
	 * dropped without logging.
	 */
	public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
		PreparedStatement p;
		String comando = "";

		// Both bounds are inclusive; for example, start 1000 and end 2000 return rows stamped
		// exactly 1000 and exactly 2000.
		comando = "select * from sp_selrador_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";

		logger.debug(comando);
		Vector pointsInfo = new Vector();

		try {
			p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);

			ResultSet r = p.executeQuery();
			GV300ResultPoint point = null;

			while (r.next()) {
				try {
					// add the routepoint
					int resultId = r.getInt(1);
					// Positions assume the table's columns are in the same order as insertResult's
					// column list, with idresult first. Position 11, zoneId in that list, is
					// skipped, so returned points carry no zone.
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
					int analog1 = r.getInt(24);
					int analog2 = r.getInt(25);
					boolean hasAnalog1 = r.getBoolean(26);
					boolean hasAnalog2 = r.getBoolean(27);
					int catAnalog1 = r.getInt(28);
					int catAnalog2 = r.getInt(29);
					String evtAnalog1 = r.getString(30);
					String evtAnalog2 = r.getString(31);
					long odometer = r.getLong(32);
					String otherParams = r.getString(33);

					int digital1 = r.getInt(34);
					int digital2 = r.getInt(35);
					boolean hasDigital1 = r.getBoolean(36);
					boolean hasDigital2 = r.getBoolean(37);
					String catDigital1 = r.getString(38);
					String catDigital2 = r.getString(39);
					String evtDigital1 = r.getString(40);
					String evtDigital2 = r.getString(41);

					// The constructor takes device before resultId and eventType after CID, which
					// is a different order from the read order above. Swapping arguments of the
					// same type here would compile without any warning.
					point = new GV300ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC,
							CID, eventType,bearing,externalEventId,
							externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2,
							evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2,
									evtDigital1, evtDigital2);

					// Reached only when every getter and the constructor succeeded. The inner
					// catch discards a bad row and moves on, so one malformed row does not abort
					// the whole list.
					pointsInfo.addElement(point);

				} catch (Exception e) {
				}
			}

			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
		}

		// The logged size lets a caller tell an empty range apart from a failed query only by
		// checking for an error entry near it in the log.
		logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
		return pointsInfo;

	}
	
	/**
	 * Same mapping as getResultPointsWithinInterval, but rows are filtered by eventType instead of
	 * locationType, so points of every location type are returned.
	 */
	public Vector getResultPointsForAnEventWithinInterval(int deviceId, int eventType, long startTime, long endTime) {
		PreparedStatement p;
		String comando = "";

		// Placeholder order is device, start, end, eventType, and the setters below follow that
		// order.
		comando = "select * from sp_selrador_results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType=?)  order by devicetime;";

		logger.debug(comando);
		Vector pointsInfo = new Vector();

		try {
			p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			p.setInt(4, eventType);

			ResultSet r = p.executeQuery();
			GV300ResultPoint point = null;

			while (r.next()) {
				try {
					// add the routepoint
					int resultId = r.getInt(1);
					// Column 10 is never read here. Each point receives the eventType argument
					// instead, which equals the stored value because the WHERE clause matched on
					// it.
					int device = r.getInt(2);

					Float latitude = r.getFloat(3);
					Float longitude = r.getFloat(4);
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					int locationType = r.getInt(7);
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
					int analog1 = r.getInt(24);
					int analog2 = r.getInt(25);
					boolean hasAnalog1 = r.getBoolean(26);
					boolean hasAnalog2 = r.getBoolean(27);
					int catAnalog1 = r.getInt(28);
					int catAnalog2 = r.getInt(29);
					String evtAnalog1 = r.getString(30);
					String evtAnalog2 = r.getString(31);
					long odometer = r.getLong(32);
					String otherParams = r.getString(33);

					int digital1 = r.getInt(34);
					int digital2 = r.getInt(35);
					boolean hasDigital1 = r.getBoolean(36);
					boolean hasDigital2 = r.getBoolean(37);
					String catDigital1 = r.getString(38);
					String catDigital2 = r.getString(39);
					String evtDigital1 = r.getString(40);
					String evtDigital2 = r.getString(41);

					point = new GV300ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC,
							CID, eventType,bearing,externalEventId,
							externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2,
							evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2,
									evtDigital1, evtDigital2);

					pointsInfo.addElement(point);

				} catch (Exception e) {
				}
			}

			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
		}

		logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
		return pointsInfo;

	}

	/**
	 * Filters and sorts by serverreadtime, the time stored when the server read the report, rather
	 * than devicetime. A point that the device buffered and sent late therefore falls in the
	 * window of its arrival, not the window of its fix.
	 */
	@Override
	public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId, long startTime, long endTime) {
		PreparedStatement p;
		String comando = "";

		// Both bounds are inclusive, and only locationType 0 or 1 passes, as in the devicetime
		// variant.
		comando = "select * from sp_selrador_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";

		logger.debug(comando);
		Vector pointsInfo = new Vector();

		try {
			p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);

			ResultSet r = p.executeQuery();
			GV300ResultPoint point = null;

			while (r.next()) {
				try {
					// add the routepoint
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
					int analog1 = r.getInt(24);
					int analog2 = r.getInt(25);
					boolean hasAnalog1 = r.getBoolean(26);
					boolean hasAnalog2 = r.getBoolean(27);
					int catAnalog1 = r.getInt(28);
					int catAnalog2 = r.getInt(29);
					String evtAnalog1 = r.getString(30);
					String evtAnalog2 = r.getString(31);
					long odometer = r.getLong(32);
					String otherParams = r.getString(33);

					int digital1 = r.getInt(34);
					int digital2 = r.getInt(35);
					boolean hasDigital1 = r.getBoolean(36);
					boolean hasDigital2 = r.getBoolean(37);
					String catDigital1 = r.getString(38);
					String catDigital2 = r.getString(39);
					String evtDigital1 = r.getString(40);
					String evtDigital2 = r.getString(41);

					point = new GV300ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC,
							CID, eventType,bearing,externalEventId,
							externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2,
							evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2,
									evtDigital1, evtDigital2);

					pointsInfo.addElement(point);

				} catch (Exception e) {
				}
			}

			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
		}

		logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
		return pointsInfo;

	}

	/**
	 * Same as the read-time query above, except that any locationType of 0 or more is accepted, so
	 * points the other queries leave out by type are included here.
	 */
	public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceId, long startTime, long endTime) {
		PreparedStatement p;
		String comando = "";

		// With locationType >= 0, only negative types are excluded.
		comando = "select * from sp_selrador_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";

		logger.debug(comando);
		Vector pointsInfo = new Vector();

		try {
			p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);

			ResultSet r = p.executeQuery();
			GV300ResultPoint point = null;

			while (r.next()) {
				try {
					// add the routepoint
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
					int analog1 = r.getInt(24);
					int analog2 = r.getInt(25);
					boolean hasAnalog1 = r.getBoolean(26);
					boolean hasAnalog2 = r.getBoolean(27);
					int catAnalog1 = r.getInt(28);
					int catAnalog2 = r.getInt(29);
					String evtAnalog1 = r.getString(30);
					String evtAnalog2 = r.getString(31);
					long odometer = r.getLong(32);
					String otherParams = r.getString(33);

					int digital1 = r.getInt(34);
					int digital2 = r.getInt(35);
					boolean hasDigital1 = r.getBoolean(36);
					boolean hasDigital2 = r.getBoolean(37);
					String catDigital1 = r.getString(38);
					String catDigital2 = r.getString(39);
					String evtDigital1 = r.getString(40);
					String evtDigital2 = r.getString(41);

					point = new GV300ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC,
							CID, eventType,bearing,externalEventId,
							externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2,
							evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2,
									evtDigital1, evtDigital2);

					pointsInfo.addElement(point);

				} catch (Exception e) {
				}
			}

			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
		}

		logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
		return pointsInfo;

	}

	/**
	 * Returns the newest point for the device with devicetime strictly after compareTime and
	 * locationType other than 3. It returns null when no such row exists, when the query fails, or
	 * when mapping the row throws; that last case falls through to the final return.
	 */
	public GV300ResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime) {
		PreparedStatement p;
		String comando = "";

		// There is no LIMIT, so every matching row is fetched even though only the first is used.
		// Descending order is what makes that first row the newest.
		comando = "select * from sp_selrador_results where (iddevice=? and devicetime > ? and locationType <> 3) order by devicetime DESC;";


		logger.debug(deviceId + "COMPARE TIME= " + compareTime);

		
		try {
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);

			ResultSet r = p.executeQuery();
			GV300ResultPoint point = null;
			
			if (r.next()){
				//we have some results, parse the result and build the point
				try {
					// add the routepoint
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
					int analog1 = r.getInt(24);
					int analog2 = r.getInt(25);
					boolean hasAnalog1 = r.getBoolean(26);
					boolean hasAnalog2 = r.getBoolean(27);
					int catAnalog1 = r.getInt(28);
					int catAnalog2 = r.getInt(29);
					String evtAnalog1 = r.getString(30);
					String evtAnalog2 = r.getString(31);
					long odometer = r.getLong(32);
					String otherParams = r.getString(33);

					int digital1 = r.getInt(34);
					int digital2 = r.getInt(35);
					boolean hasDigital1 = r.getBoolean(36);
					boolean hasDigital2 = r.getBoolean(37);
					String catDigital1 = r.getString(38);
					String catDigital2 = r.getString(39);
					String evtDigital1 = r.getString(40);
					String evtDigital2 = r.getString(41);

					point = new GV300ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC,
							CID, eventType,bearing,externalEventId,
							externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2,
							evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2,
									evtDigital1, evtDigital2);

					
					// The result set and statement are closed on this path and when no row exists.
					// The error returns leave them open.
					r.close();
					p.close();
					
					// Returning here skips the else branch and the final return, so a mapped point
					// is the only non-null result.
					return point;
				} catch (Exception e) {
					// if this goes here, something happened!, maybe in the result set schema or something..
				}
			}else{
				//we don't have any data for this vehicle after the compare time..
				r.close();
				p.close();
				return null;
			}
			
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

		// Reached only after the inner catch swallows a mapping error on the first row.
		return null;

	}
	
	
	/**
	 * Returns the newest point after compareTime whose locationType is 0 or 1, or null when there
	 * is none or on any failure. Unlike checkIfCurrentPositionIsAvailable, LIMIT 1 makes the
	 * database send back a single row.
	 */
	@Override
	public GV300ResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {
		PreparedStatement p;
		String comando = "";

		comando = "select * from sp_selrador_results where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>?) order by devicetime DESC limit 1;";

		// This line and the one after the query log the system time, so the gap between the two
		// log entries shows how long the query took.
		logger.debug("INICIANDO QUERY GV300 "+ System.currentTimeMillis());
		
		try {
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);

			ResultSet r = p.executeQuery();
			GV300ResultPoint point = null;
			
			logger.debug("TERMINADO QUERY GV300 "+ System.currentTimeMillis());
			
			if (r.next()){
				//we have some results, parse the result and build the point
				try {
					// add the routepoint
					int resultId = r.getInt(1);
					int device = r.getInt(2);

					Float latitude = r.getFloat(3);
					Float longitude = r.getFloat(4);
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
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
					int analog1 = r.getInt(24);
					int analog2 = r.getInt(25);
					boolean hasAnalog1 = r.getBoolean(26);
					boolean hasAnalog2 = r.getBoolean(27);
					int catAnalog1 = r.getInt(28);
					int catAnalog2 = r.getInt(29);
					String evtAnalog1 = r.getString(30);
					String evtAnalog2 = r.getString(31);
					long odometer = r.getLong(32);
					String otherParams = r.getString(33);

					int digital1 = r.getInt(34);
					int digital2 = r.getInt(35);
					boolean hasDigital1 = r.getBoolean(36);
					boolean hasDigital2 = r.getBoolean(37);
					String catDigital1 = r.getString(38);
					String catDigital2 = r.getString(39);
					String evtDigital1 = r.getString(40);
					String evtDigital2 = r.getString(41);
					
					point = new GV300ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC,
							CID, eventType,bearing,externalEventId,
							externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2,
							evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2,
									evtDigital1, evtDigital2);

					r.close();
					p.close();
					return point;
				} catch (Exception e) {
					// A mapping failure returns null directly here instead of falling through as
					// the sibling method does.
					e.printStackTrace();
					return null;
				}
			}else{
				//we don't have any data for this vehicle after the compare time..
				r.close();
				p.close();
				return null;
			}
			
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	
	}
	

	public void insertResultInHistoricTable(String idDevice, String latitude, String longitude, long time, String MCC, String MNC, String LAC, String CID) {
	}

/**
 * Appends one odometer read for a device. The odometer_increase values stored here are what
 * getOdometerIncreaseWithinInterval adds up, so an interval's total is the sum of the increases
 * recorded inside it.
 */
public boolean insertOdometerValidRead(int idDevice,long read,long increase,long time,String timeInText){
		
		try {
			String update = "insert into odometer_reads (device_id, odometer_read, odometer_increase, time_date_millis, time_date_text) values (?,?,?,?,?)";
			logger.debug(update);
			
			int generatedId = -1;
			PreparedStatement p;
			
				// Both the read and the increase are stored as given; nothing here computes the
				// increase from earlier rows, so the caller must supply it.
				p = conn.prepareStatement(update);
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
 * Appends one keepalive row. getLastKeepAlive, getOnlineDevicesWithinInterval and
 * checkIfThereAreKeepalives read this table, and deleteKeepAlivesOlderThan prunes it per device.
 */
public boolean insertKeepAlive(int deviceId, String IMEI, long timeMillis, String timeText) {
	
	try {
		String update = "insert into keepalives ( device_id, IMEI, time_millis, time_text) values (?,?,?,?)";
		
		int generatedId = -1;
		PreparedStatement p;
		
			p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setString(2, IMEI);
			p.setLong(3, timeMillis);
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
 * Deletes one device's keepalives with time_millis strictly below compareTime, so a row stamped
 * exactly compareTime is kept.
 */
public boolean deleteKeepAlivesOlderThan(int deviceId, long compareTime) {
	
	PreparedStatement p;
	
	try {
		String update = "delete from keepalives where ( device_id=? and time_millis< ?)";
		logger.debug(update);
		
		
		p = conn.prepareStatement(update);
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
 * Logs a raw command string with its read time. getRecentDeviceLoggerCommands reads these rows
 * back by device, and deleteCommandsOlderThan prunes them.
 */
public boolean insertReadCommand(int deviceId, String command, long readTimeMillis) {
	
	PreparedStatement p;
	
	try {
		String update = "insert into recent_commands ( device_id, full_command, insert_time) values (?,?,?)";
		
		p = conn.prepareStatement(update);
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
 * The delete has no device condition, so it removes commands older than compareTime for every
 * device at once.
 */
public boolean deleteCommandsOlderThan(long compareTime) {
	
	PreparedStatement p;
	
	try {
		String update = "delete from recent_commands where ( insert_time< ?)";
		logger.debug(update);
		
		
		p = conn.prepareStatement(update);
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
 * Finds the idresult of the device's newest row whose serverreadtime is strictly before
 * compareTime, meant as the upper id bound for deleteOldResultsByResultId. It returns 0 when no
 * row qualifies or on failure.
 */
public int getNewestResultToDelete(int deviceId, long compareTime) {
	
	
	String comando = "select idresult from sp_selrador_results where (iddevice=? and serverreadtime <?) order by serverreadtime desc limit 1";
	
	PreparedStatement p=null;
	ResultSet r=null;
	try {
		p = conn.prepareStatement(comando);
		p.setInt(1, deviceId);
		p.setLong(2, compareTime);
	
		r = p.executeQuery();

		if (r.next()) {
			// get the result
			try {
				
				int resultId = r.getInt(1);
								
				// Returning from inside try still runs the finally block, so the result set and
				// statement are closed on this path too.
				return resultId;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	

	} catch (Exception e) {
		logger.error("Exception", e);
	}finally{
		try{
			// r is still null if prepareStatement or executeQuery failed; the resulting exception
			// is swallowed by the empty catch.
			r.close();
		}catch(Exception e){}
		try{
			p.close();
		}catch(Exception e){}
	}
	
	// 0 means both "no row" and "error". Passed on to deleteOldResultsByResultId, it matches only
	// ids of 0 or less.
	return 0;
}

/**
 * Deletes rows with idresult <= resultId and devicetime <= olderThan, both inclusive. There is no
 * device condition, so rows of any device that meet both bounds are removed. For example, with
 * resultId 500 and olderThan T, id 499 stamped T is deleted, id 499 stamped T+1 is kept, and id
 * 501 stamped T-1 is kept.
 */
public boolean deleteOldResultsByResultId(int resultId, long olderThan) {
	PreparedStatement p=null;
	try {
		// && is accepted by MySQL as logical AND; on a database that does not support it, this
		// statement fails and the method returns false.
		String update = "delete from sp_selrador_results where ( idresult<=? && devicetime<=?)";
		logger.debug(update);
		
		
		p = conn.prepareStatement(update);
		p.setInt(1, resultId);
		p.setLong(2, olderThan);
	
		p.executeUpdate();
		
			
		return true;
	} catch (Exception e) {
		logger.error("Exception", e);
		return false;
	}
	finally{
		try{
			p.close();
		}catch(Exception e){}
	}

}

/**
 * Same pattern as getNewestResultToDelete but for odometer_reads keyed by time_date_millis; it
 * returns the newest qualifying id, or 0 when none exists or on failure.
 */
public int getNewestOdometerToDelete(int deviceId, long compareTime) {
	
	
	String comando = "select id from odometer_reads where (device_id=? and time_date_millis <?) order by time_date_millis desc limit 1";
	
	PreparedStatement p=null;
	ResultSet r=null;
	try {
		p = conn.prepareStatement(comando);
		p.setInt(1, deviceId);
		p.setLong(2, compareTime);
	
		r = p.executeQuery();

		if (r.next()) {
			// get the result
			try {
				
				int resultId = r.getInt(1);
								
				return resultId;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	

	} catch (Exception e) {
		logger.error("Exception", e);
	}finally{
		try{
			r.close();
		}catch(Exception e){}
		try{
			p.close();
		}catch(Exception e){}
	}
	
	return 0;
}

/**
 * Deletes odometer rows with id <= the given id and time strictly before compareTime, across all
 * devices. Note the strict time bound here, unlike the inclusive devicetime bound in
 * deleteOldResultsByResultId.
 */
public boolean deleteOldOdometerReadsByOdometerId(int id, long compareTime) {
	
	PreparedStatement p=null;
	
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
	}
	finally{
		try{
			p.close();
		}catch(Exception e){}
	}

}

/**
 * Deletes one device's results with devicetime strictly before compareTime, with no id bound.
 */
public boolean deleteOldResults(int deviceId, long compareTime) {
	
	PreparedStatement p;
	
	try {
		String update = "delete from sp_selrador_results where ( iddevice=? and devicetime< ?)";
		logger.debug(update);
		
		
		p = conn.prepareStatement(update);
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
 * Deletes one device's odometer reads older than compareTime; a row stamped exactly compareTime
 * stays.
 */
public boolean deleteOldOdometerReads(int deviceId, long compareTime) {
	
	PreparedStatement p;
	
	try {
		String update = "delete from odometer_reads where ( device_id=? and time_date_millis< ?)";
		logger.debug(update);
		
		
		p = conn.prepareStatement(update);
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
 * Prunes one device's connection_health_history rows older than compareTime.
 * connection_health_current is not touched, so the current status survives the pruning.
 */
public boolean deleteOldConnectionHistory(int deviceId, long compareTime) {
	
	PreparedStatement p;
	
	try {
		String update = "delete from connection_health_history where ( device_id=? and time_millis< ?)";
		logger.debug(update);
		
		
		p = conn.prepareStatement(update);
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
 * Removes a device's emails queued strictly before compareTime, whatever their current status, so
 * unsent mail older than the cutoff is also dropped.
 */
public boolean deleteOldEmails(int deviceId, long compareTime) {
	
	PreparedStatement p;
	
	try {
		String update = "delete from emails where ( device_id=? and queue_time_millis< ?)";
		logger.debug(update);
		
		
		p = conn.prepareStatement(update);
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
	 * Counts the distinct devices that sent a keepalive strictly after compareTime, and returns 0
	 * when none did or on failure.
	 */
	@Override
	public int getOnlineDevicesWithinInterval(long compareTime) {

		// compareTime is a long, so concatenation always yields a numeric literal; for example,
		// 5000 gives "time_millis > 5000;".
		String comando = "select count(distinct device_id) from keepalives where time_millis > " + compareTime + ";";
		logger.debug(comando);

		Statement p = null;
		ResultSet r = null;

		try {
			p = conn.createStatement();
			r = p.executeQuery(comando);

			if (r.next()) {
				return r.getInt(1);
			}

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				// Each close has its own try, so a null result set after a failed createStatement
				// does not stop the statement from being closed.
				r.close();
			} catch (Exception e) {
			}
			try {
				p.close();
			} catch (Exception e) {
			}
		}

		return 0;

	}


/**
 * Returns true when any device has a keepalive strictly after compareTime; only the existence of a
 * first row is checked. Failures return false, the same as "none".
 */
@Override
public boolean checkIfThereAreKeepalives(long compareTime) {
	
	
	String comando = "select * from keepalives where time_millis > " + compareTime + ";";
	logger.debug(comando);

	Statement p;

	try {
		p = conn.createStatement();
		ResultSet r = p.executeQuery(comando);

		if (r.next()) {
			r.close();
			p.close();
			return true;
			
		}

		r.close();
		p.close();
		
		return false;
	} catch (Exception e) {
		logger.error("Exception", e);
		
	}

	return false;

}


/**
 * Records one ignition command per transaction with its send time. updateIgnitionCommandInfo later
 * fills in the status and receive time, matching on device_id and transaction_id, so the pair
 * should identify one row.
 */
public boolean insertIgnitionCommandInfo(long transaction_id, int device_id, int enabled, String status, long send_time_millis, String send_time_text,
		long receive_time_millis, String receive_time_text,String username) {


	PreparedStatement p=null;
	
	try {
		String update = "insert into ignition_commands_history ( transaction_id, device_id, enabled, status, send_time_millis, send_time_text, receive_time_millis, receive_time_text, username) values (?,?,?,?,?,?,?,?,?)";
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
		p.setString(9, username);
		

		p.executeUpdate();
			
		
		
		return true;
		
	} catch (Exception e) {
		logger.error("Exception", e);
		return false;
	}finally{
		// This debug line runs on success and on failure alike, because finally executes after the
		// return value is decided.
		logger.debug("entra al finally");
		try{
			p.close();
		}catch(Exception e){}
	}

}

/**
 * Returns a device's digital output command history sent strictly after compareTime, newest first.
 * The Vector is empty when nothing matches and null when the query fails; rows that fail to map
 * are logged and skipped.
 */
public Vector getDigitalOutputsHistory(int idDevice, long compareTime) {
	PreparedStatement p=null;
	String comando = "";
	ResultSet r=null;

	comando = "select * from digital_output_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
	
	
	try {
		Vector history=new Vector();	
		
		p = conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		p.setLong(2, compareTime);
		
	

		 r = p.executeQuery();
		logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
		while (r.next()){
			try {
				// Reading is positional: column 2 is skipped because the idDevice argument is
				// used, and columns 8 and 10 are not read at all.
				long transaction_id = r.getLong(1);
				int outputNumber = r.getInt(3);
				int currentValue = r.getInt(4);
				String currentValueName = r.getString(5);
				String commandStatus = r.getString(6);
				
				long sendTimeMillis = r.getLong(7);
				long receiveTimeMillis = r.getLong(9);
				
				
				// Only millisecond times reach the object; the stored text times stay in the
				// table.
				GV300DigitalOutputConfig outputInfo = new GV300DigitalOutputConfig(idDevice,outputNumber,currentValue,currentValueName,commandStatus,sendTimeMillis,receiveTimeMillis);
				
				history.add(outputInfo);
				
			} catch (Exception exe) {
				logger.error("Exception", exe);
			}
		
			
		}

		return history;
		
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	} finally{
		try {
			r.close();
			p.close();
		} catch (Exception exe) {
		}

	}

}

/**
 * Inserts one digital output command row; updatedDigitalOutputHistory later sets its status and
 * receive time by device_id and transaction_id.
 */
public boolean insertDigitalOutputCommandInfo(long transaction_id, int device_id, int outputNumber, int outputValue, String valueName, String status, long send_time_millis,String send_time_text, long receive_time_millis, String receive_time_text){
	
	PreparedStatement p=null;
	
	try {
		String update = "insert into digital_output_commands_history ( transaction_id, device_id, output_number, output_value, value_name, command_status, send_time_millis, send_time_text, receive_time_millis, receive_time_text) values (?,?,?,?,?,?,?,?,?,?)";
		logger.debug(update);
		
		
		p = conn.prepareStatement(update);
		p.setLong(1, transaction_id);
		p.setInt(2, device_id);
		p.setInt(3, outputNumber);
		p.setInt(4, outputValue);
		p.setString(5, valueName);
		p.setString(6, status);
		p.setLong(7, send_time_millis);
		p.setString(8, send_time_text);
		p.setLong(9, receive_time_millis);
		p.setString(10, receive_time_text);
		

		p.executeUpdate();
			
		
		
		return true;
		
	} catch (Exception e) {
		logger.error("Exception", e);
		return false;
	}finally{
		logger.debug("entra al finally");
		try{
			p.close();
		}catch(Exception e){}
	}
	
}


/**
 * Updates status and receive time for the row matching device_id and transaction_id. It returns
 * true even when no row matched, because the update count is not checked.
 */
public boolean updateIgnitionCommandInfo(long transaction_id, int device_id, String status, long receive_time_millis, String receive_time_text) {

	PreparedStatement p=null;
	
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
	}finally{
		logger.debug("entra al finally");
		try{
			p.close();
		}catch(Exception e){}
	}
}


/**
 * Same as updateIgnitionCommandInfo but for digital outputs; a transaction id with no row still
 * yields true.
 */
public boolean updatedDigitalOutputHistory(long transaction_id, int device_id, String status, long receive_time_millis, String receive_time_text){
	

	PreparedStatement p=null;
	
	try {
		String update = "update digital_output_commands_history set  command_status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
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
	}finally{
		logger.debug("entra al finally");
		try{
			p.close();
		}catch(Exception e){}
	}
	
}


/**
 * Returns a device's ignition command history sent after compareTime, newest first: empty when
 * nothing matches, null on query failure.
 */
public Vector getIgnitionCommandHistory(int idDevice, long compareTime) {
	PreparedStatement p=null;
	String comando = "";
	ResultSet r=null;

	comando = "select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
	
	
	try {
		Vector history=new Vector();	
		
		p = conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		p.setLong(2, compareTime);
		
	

		 r = p.executeQuery();
		logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
		while (r.next()){
			try {
			

				// Column 2 is skipped in favour of the idDevice argument; columns 3 to 9 follow
				// the order used by insertIgnitionCommandInfo after device_id.
				long transactionId = r.getLong(1);
				int enabled = r.getInt(3);
				String statusInText = r.getString(4);
				long commandTimeMillis = r.getLong(5);
				String commandTimeText = r.getString(6);
				long receiveTimeMillis = r.getLong(7);
				String receiveTimeText = r.getString(8);
				String username = r.getString(9);
				
				
				
				GV300MotorDisableConfig ignitionInfo = new GV300MotorDisableConfig (idDevice, transactionId, enabled, statusInText, commandTimeMillis, commandTimeText, receiveTimeMillis, receiveTimeText, username);
				
				
				history.add(ignitionInfo);
				
			} catch (Exception exe) {
				logger.error("Exception", exe);
			}
		
			
		}

		return history;
		
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	} finally{
		try {
			r.close();
			p.close();
		} catch (Exception exe) {
		}

	}

}


/**
 * Returns the newest keepalive time for the device. MAX over no rows yields SQL NULL, and getLong
 * turns that into 0, so 0 means "never seen"; it also means "query failed".
 */
public long getLastKeepAlive(int deviceId) {
	String comando = "SELECT max(time_millis) FROM keepalives where device_id=? ;";
	logger.debug(comando);

	PreparedStatement p=null;
	ResultSet r=null;

	long lastKeepAlive = 0;
	
	
	try {
		p = conn.prepareStatement(comando);
		p.setInt(1, deviceId);
		
		r= p.executeQuery();

		if (r.next()) {
			lastKeepAlive = r.getLong(1);
		}
		
		// The finally block closes both objects after this return value is fixed; the later return
		// is reached only on failure, still holding 0.
		return lastKeepAlive;
	} catch (Exception e) {
		logger.error("Exception", e);
	}finally{
		
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		
	}

	return lastKeepAlive;

	
}

/**
 * Appends a health event to the history table; updateOrInsertConnectionHealthEvent keeps the
 * single current value alongside it.
 */
public boolean insertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text){
	
	PreparedStatement p=null;
	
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
	}finally{
		logger.debug("entra al finally");
		try{
			p.close();
		}catch(Exception e){}
	}
	
}

/**
 * Writes the device's current health status with one statement. If the insert collides with an
 * existing unique key, the status fields of the existing row are overwritten, so repeated calls
 * keep one row per key.
 */
public boolean updateOrInsertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text){

	PreparedStatement p=null;
	
	try {
		// The status, time and text are each bound twice, at 2 to 4 for the insert and at 5 to 7
		// for the update branch; changing one set without the other would let the two paths store
		// different values.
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
	}finally{
		logger.debug("entra al finally");
		try{
			p.close();
		}catch(Exception e){}
	}
	
}


/**
 * Returns health history rows after compareTime, newest first: empty when nothing matches, null on
 * failure.
 */
public Vector getConnectionHealthHistory(int idDevice, long compareTime) {
	PreparedStatement p=null;
	String comando = "";
	ResultSet r=null;

	comando = "select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";
	
	
	try {
		Vector history=new Vector();	
		
		p = conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		p.setLong(2, compareTime);
		
	

		 r = p.executeQuery();
	
		while (r.next()){
			try {
				// Here the device id is read from column 2 of the row, unlike the command history
				// readers, which use the argument.
				int deviceId = r.getInt(2);
				String status = r.getString(3);
				long timeMillis = r.getLong(4);
				String timeText = r.getString(5);
				
				
				
				GV300ConnectionHealth info = new GV300ConnectionHealth(deviceId, status, timeMillis, timeText);
				
				
				history.add(info);
				
			} catch (Exception exe) {
				logger.error("Exception", exe);
			}
		
			
		}

		return history;
		
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	} finally{
		try {
			r.close();
			p.close();
		} catch (Exception exe) {
		}

	}

}

/**
 * Returns the device's current health row. When there is none, it returns a placeholder with
 * status "NO_DATA", time 0 and empty text, so null signals only a query failure.
 */
public GV300ConnectionHealth getCurrentConnectionHealthStatus(int idDevice) {
	PreparedStatement p=null;
	String comando = "";
	ResultSet r=null;

	comando = "select * from connection_health_current where (device_id=?) ;";
	
	GV300ConnectionHealth info = null;
	try {
		p = conn.prepareStatement(comando);
		p.setInt(1, idDevice);
	
		 r = p.executeQuery();
		 
		 boolean hasData = false;
	
		
			
			if (r.next()){
				// The current table is read from column 1 upward, the same order as the insert in
				// updateOrInsertConnectionHealthEvent.
				int deviceId = r.getInt(1);
				String status = r.getString(2);
				long timeMillis = r.getLong(3);
				String timeText = r.getString(4);
				
				
				
				info = new GV300ConnectionHealth(deviceId, status, timeMillis, timeText);
				
				hasData = true;
			}
			
			if (!hasData){
				info = new GV300ConnectionHealth(idDevice, "NO_DATA", 0, "");
				
			}

		return info;
		
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	} finally{
		try {
			r.close();
			p.close();
		} catch (Exception exe) {
		}

	}

}

/**
 * Stores one dashboard reading. setDouble takes a primitive, so a null Double argument throws on
 * unboxing; the catch turns that into false and no row is inserted.
 */
public boolean insertDashDisplayInfo(int device_id, long time_date_millis, String time_date_text, Double washer_fluid_level, Double fuel_level,
		Double engine_fuel_filter_diff_pressure, Double engine_oil_filter_diff_pressure, Double cargo_ambient_temperature){

	PreparedStatement p=null;
	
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
	}finally{
		logger.debug("entra al finally");
		try{
			p.close();
		}catch(Exception e){}
	}
	
}

/**
 * Stores engine hours and revolutions; as with the other readers' inserts below, any null Double
 * argument makes the insert fail and return false.
 */
public boolean insertEngineHoursRevolutionsInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_hours_of_operation, Double engine_total_revolutions){

	PreparedStatement p=null;
	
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
	}finally{
		logger.debug("entra al finally");
		try{
			p.close();
		}catch(Exception e){}
	}
	
}


/**
 * Stores total and trip fuel used for one reading time.
 */
public boolean insertEngineFuelConsumptionLiquidInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_fuel_used, Double engine_trip_fuel_used){

	PreparedStatement p=null;
	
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
	}finally{
		logger.debug("entra al finally");
		try{
			p.close();
		}catch(Exception e){}
	}
	
}

/**
 * Stores idle fuel and idle hours for one reading time.
 */
public boolean insertIdleOperationInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_idle_fuel_used, Double engine_total_idle_hours){

	PreparedStatement p=null;
	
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
	}finally{
		logger.debug("entra al finally");
		try{
			p.close();
		}catch(Exception e){}
	}
	
}

/**
 * Stores trip and total vehicle distance for one reading time.
 */
public boolean insertVehicleDistanceInfo(int device_id, long time_date_millis, String time_date_text, Double trip_distance, Double total_vehicle_distance){

	PreparedStatement p=null;
	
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
	}finally{
		logger.debug("entra al finally");
		try{
			p.close();
		}catch(Exception e){}
	}
	
}

/**
 * Stores total vehicle and power take-off hours for one reading time.
 */
public boolean insertVehicleHoursInfo(int device_id, long time_date_millis, String time_date_text, Double total_vehicle_hours, Double total_powertakeoff_hours){

	PreparedStatement p=null;
	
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
	}finally{
		logger.debug("entra al finally");
		try{
			p.close();
		}catch(Exception e){}
	}
	
}


/**
 * Stores one analog fuel reading with its position. The event text written here is what
 * getFuelAlertsWithinInterval filters on, using 'fuel_alert' and 'fuel_tanking'.
 */
public boolean insertAnalogReadFuelInfo(int device_id, long time_date_millis, String time_date_text, int readValue, double percentage, float liters, int locationType, float latitude, float longitude, String speed, int bearing, boolean isReserve, String event, Float change_liters, Float change_percentage){

	PreparedStatement p=null;
	
	try {
		String update = "insert into analog_read_fuel_history ( device_id, time_date_millis, time_date_text, read_value, percentage, liters, locationType, latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		logger.debug(update);
		
		
		p = conn.prepareStatement(update);
		p.setInt(1, device_id);
		p.setLong(2, time_date_millis);
		p.setString(3, time_date_text);
		// The int raw reading is bound as a double; the column type decides how it is stored.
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
		// change_liters and change_percentage are boxed Floats, so null values throw here and the
		// method returns false without inserting.
		p.setFloat(14, change_liters);
		p.setFloat(15, change_percentage);
		

		p.executeUpdate();
			
		
		
		return true;
		
	} catch (Exception e) {
		logger.error("Exception", e);
		return false;
	}finally{
		logger.debug("entra al finally");
		try{
			p.close();
		}catch(Exception e){}
	}
	
}

/**
 * Returns the device's newest fuel read with time_date_millis strictly after minTime. When none
 * exists, it returns a zero-filled placeholder instead of null.
 */
public GV300AnalogFuel getLastFuelRead(int deviceId, long minTime) {
	
	// The subquery finds the newest qualifying time, and the outer query returns every row stamped
	// with that time; if several share it, only the first row returned is used.
	String innerQuery = "(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";
	
	String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = "+innerQuery+") );";
	
	logger.debug(comando);

	PreparedStatement p=null;
	ResultSet r=null;

	GV300AnalogFuel lastFuelRead = null;
	
	
	try {
		p = conn.prepareStatement(comando);
		p.setInt(1, deviceId);
		// Placeholders are bound in the order they appear in the text: outer device_id, then inner
		// device_id, then minTime.
		p.setInt(2, deviceId);
		p.setLong(3, minTime);
		
		r= p.executeQuery();

		if (r.next()) {
			// Columns 1 and 2 are skipped; the deviceId argument fills the device field.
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
			lastFuelRead = new GV300AnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
			
		}
		
		// The placeholder has time 0, empty text, zero values, locationType 3, speed "0" and no
		// reserve, so callers can read its fields without a null check.
		if (lastFuelRead == null){
			//didnt get any info from the db, set an empty element
			 lastFuelRead = new GV300AnalogFuel (deviceId, 0L, "", 0, 0F, 0F, 3, 0F, 0F, "0", 0, false, "", 0F, 0F);
		}
		
		return lastFuelRead;
	} catch (Exception e) {
		logger.error("Exception", e);
	}finally{
		
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		
	}

	// Reached only on failure. It returns null if the failure came before the placeholder was set,
	// or the already built object otherwise.
	return lastFuelRead;

	
}

/**
 * Returns every fuel read for the device in the closed range [from, to], oldest first. The result
 * is empty rather than null on failure, and bad rows are skipped silently.
 */
public Vector getFuelReadsWithinInterval(int deviceId, long from, long to) {
	
	String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";
	
	logger.debug(comando);
	
	Vector fuelReads = new Vector();
	
	PreparedStatement p=null;
	ResultSet r=null;
	
	
	try {
		p = conn.prepareStatement(comando);
		p.setInt(1, deviceId);
		p.setLong(2, from);
		p.setLong(3, to);
		
		r= p.executeQuery();

		while (r.next()) {
			
			try {
				//read the value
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
				
				
				GV300AnalogFuel fuelRead = new GV300AnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
				
				fuelReads.add(fuelRead);
				
				
			} catch (Exception e) {
				
			}
			
			
			
		}
		
		
		
		return fuelReads;
	} catch (Exception e) {
		logger.error("Exception", e);
	}finally{
		
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		
	}

	return fuelReads;

	
}

/**
 * Same as getFuelReadsWithinInterval, but limited to rows whose event is 'fuel_alert' or
 * 'fuel_tanking'; a read stored with any other event text never appears here.
 */
public Vector getFuelAlertsWithinInterval(int deviceId, long from, long to) {
	
	String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";
	
	logger.debug(comando);
	
	Vector fuelReads = new Vector();
	
	PreparedStatement p=null;
	ResultSet r=null;
	
	
	try {
		p = conn.prepareStatement(comando);
		p.setInt(1, deviceId);
		p.setLong(2, from);
		p.setLong(3, to);
		
		r= p.executeQuery();

		while (r.next()) {
			
			try {
				//read the value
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
				
				
				GV300AnalogFuel fuelRead = new GV300AnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
				
				fuelReads.add(fuelRead);
				
				
			} catch (Exception e) {
				
			}
			
			
			
		}
		
		
		
		return fuelReads;
	} catch (Exception e) {
		logger.error("Exception", e);
	}finally{
		
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		
	}

	return fuelReads;

	
}

/**
 * Queues one email row with NULL id so the database assigns it. getMailsToSend picks the row up by
 * status and attempt count, and updateEmailStatus changes it by that id.
 */
public boolean insertEmail(int deviceId, String messageType, String addresses, long queueTimeMillis, String queueTimeText,  String currentStatus, int attempts, long statusTimeMillis, String statusTimeText, String subject, String content){
	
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
 * Returns emails queued at or after from, with the given status and at most attempts tries, in no
 * defined order. For example, attempts 3 matches rows with 0 to 3 tries. The device is not
 * filtered, so mail for every device is returned.
 */
public Vector getMailsToSend(String status, long from, int attempts) {
	
	String comando = "SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";
	
	logger.debug(comando);
	
	Vector emails = new Vector();
	
	PreparedStatement p=null;
	ResultSet r=null;
	
	
	try {
		p = conn.prepareStatement(comando);
		p.setLong(1, from);
		p.setString(2, status);
		p.setInt(3, attempts);
		
		r= p.executeQuery();

		while (r.next()) {
			
			try {
				//read the value
				int id = r.getInt(1);
				int deviceId = r.getInt(2);
				String messageType = r.getString(3);
				String addresses = r.getString(4);
				long queueTimeMillis = r.getLong(5);
				// Columns 6 and 10, the queue and status time texts, are skipped; only millisecond
				// times go into the Email.
				String currentStatus = r.getString(7);
				int attemptsValue = r.getInt(8);
				long statusTimeMillis = r.getLong(9);
				String subject = r.getString(11);
				String content = r.getString(12);
				
				
				Email email = new Email(id, deviceId, messageType, addresses, queueTimeMillis, currentStatus, attemptsValue, statusTimeMillis, subject, content);
				
				emails.add(email);
				
				
			} catch (Exception e) {
				
			}
			
			
			
		}
		
		
		
		return emails;
	} catch (Exception e) {
		logger.error("Exception", e);
	}finally{
		
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		
	}

	return emails;

	
}

/**
 * Overwrites status, status time and attempt count for one email id; the caller supplies the new
 * attempt count. It returns true even when no row has that id.
 */
public boolean updateEmailStatus(int id, String currentStatus, long statusTimeMillis, String statusTimeText, int attempts) {
	

	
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
 * Returns the device's logged commands inserted strictly after compareTime, oldest first; the
 * result is empty rather than null on failure.
 */
@Override
public Vector getRecentDeviceLoggerCommands(int deviceId, long compareTime) {
	PreparedStatement p;
	String comando = "";

	comando = "select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";

	logger.debug(comando);
	Vector commands = new Vector();

	try {
		p = conn.prepareStatement(comando);
		p.setLong(1, deviceId);
		p.setLong(2, compareTime);

		ResultSet r = p.executeQuery();
		ReadCommand info = null;

		while (r.next()) {
			try {
				String fullCommand = r.getString(3);
				Long insertTime = r.getLong(4);

				info = new ReadCommand(fullCommand,insertTime); 		

		
			} catch (Exception e) {
				// continue skips the add below, so a failed row does not append the previous row's
				// object a second time.
				continue;
			}
			commands.addElement(info);
		}

		r.close();
		p.close();
	} catch (Exception e) {
		logger.error("Exception", e);
	}

	return commands;

}


/**
 * Returns the device's queued commands whose status is in includeList, in id order, which is
 * insertion order for database-assigned ids. includeList is pasted into the IN clause as SQL text,
 * not bound, so the caller must pass a complete SQL list such as quoted values separated by
 * commas.
 */
public ArrayList<GV300Command> getPendingCommands(int deviceId, String includeList) {

	String comando = "";
	PreparedStatement p = null;
	ResultSet r = null;
	comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time  from command_queue where (device_id=? and status in (" + includeList + ") )  order by id;";

	
	ArrayList<GV300Command> commands = new ArrayList<GV300Command>();

	try {
		p = conn.prepareStatement(comando);
		p.setInt(1, deviceId);
		
		r = p.executeQuery();
		GV300Command cmd = null;

		while (r.next()) {

			try {
				int id = r.getInt(1);
				// Column 2 is skipped; deviceId comes from the argument, which the WHERE clause
				// guarantees matches.
				long externalId = r.getLong(3);
				String command = r.getString(4);
				// insertCommandToSend stores retry as an int; reading it as a boolean maps 0 to
				// false and 1 to true.
				boolean retry = r.getBoolean(5);
				int tries = r.getInt(6);
				String status = r.getString(7);
				String statusReason = r.getString(8);
				Long statusTime = r.getLong(9);
				Long insertTime = r.getLong(10);
				Long lastTryTime = r.getLong(11);
				cmd = new GV300Command(id, deviceId, externalId, command, retry, tries, insertTime, lastTryTime, status, statusReason, statusTime);
			} catch (Exception e) {
				continue;
			}

			commands.add(cmd);
		}

	} catch (Exception e) {
		logger.error("Exception", e);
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

	return commands;
}


/**
 * Queues one command and returns the key the database generated for it, or null when no key was
 * reported or the insert failed.
 */
public Integer insertCommandToSend(int deviceId, long externalId, String command, int retry, int tries, String status, String statusReason, long statusTime, long insertTime, long lastTryTime, String insertTimeText, String statusTimeText) {

	

	PreparedStatement p = null;
	ResultSet rs = null;
	try {
		
		String update = "insert into command_queue (device_id, external_id, command, retry, tries, status, status_reason, status_time,insert_time,last_try_time,insert_time_text,status_time_text ) values (?,?,?,?,?,?,?,?,?,?,?,?)";
		logger.debug(update);
		
		int generatedId = -1;
		
		// Without RETURN_GENERATED_KEYS, getGeneratedKeys below would not be guaranteed to return
		// the new id.
		p = conn.prepareStatement(update, PreparedStatement.RETURN_GENERATED_KEYS);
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
		
		rs = p.getGeneratedKeys();
        if (rs.next()) {
             generatedId = rs.getInt(1);
        }
		
		// -1 stays only if the key result set was empty, which falls through to the null return.
		if (generatedId!=-1){
			return new Integer(generatedId);
		}

	} catch (Exception e) {
		logger.error("Exception", e);
	} finally {
		
		try {
			rs.close();
		} catch (Exception exe) {
		}
		
		
		
		try {
			p.close();
		} catch (Exception exe) {
		}

	}

	return null;

}


/**
 * Sets a command's status, reason and status time. It returns true only when the update count is
 * exactly 1; for example, an unknown id gives 0 and returns false.
 */
public boolean updateCommandStatusTime(int id, String status, String statusReason, long statusTime, String statusTimeText) {
	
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

		p.close();
		
		if (result == 1) {
			return true;
		}

	} catch (Exception e) {
		logger.error("Exception", e);
	} finally {
		try {
			r.close();
		} catch (Exception exe) {
		}

		try {
			p.close();
		} catch (Exception exe) {
		}

	}

	return false;
}

/**
 * The database adds one to tries from its stored value, so the count is not read into Java and
 * written back. It returns true only when exactly one row changed.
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

		p.close();
		
		if (result == 1) {
			return true;
		}

	} catch (Exception e) {
		logger.error("Exception", e);
	} finally {
		try {
			r.close();
		} catch (Exception exe) {
		}

		try {
			p.close();
		} catch (Exception exe) {
		}

	}

	return false;
}


/**
 * Lists the distinct devices with a command whose status is in includeList and whose insert_time
 * is strictly after from. includeList is inserted into the SQL text, as in getPendingCommands.
 */
public ArrayList<Integer> getDevicesWithPendingCommands(String includeList, long from) {

	String comando = "";
	PreparedStatement p = null;
	ResultSet r = null;
	
	comando = "select distinct command_queue.device_id  from command_queue where (status in ("+includeList+") and insert_time>?) ;";

	ArrayList<Integer> devices = new ArrayList<Integer>();

	try {
		p = conn.prepareStatement(comando);
		p.setLong(1, from);
		
		r = p.executeQuery();

		while (r.next()) {
			try {
				int deviceId = r.getInt(1);
				

			
				devices.add(Integer.valueOf(deviceId));
			} catch (Exception e) {
			}
			

			
		}

		
	} catch (Exception e) {
		logger.error("Exception", e);
	} finally {
		try {
			r.close();
		} catch (Exception exe) {
		}

		try {
			p.close();
		} catch (Exception exe) {
		}

	}

	return devices;

}


/**
 * Returns the queued command with the given id, or null when no row exists, when mapping fails, or
 * when the query fails.
 */
public GV300Command getCommandInfo(int commandId) {


	String comando = "";
	PreparedStatement p = null;
	ResultSet r = null;
	comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time  from command_queue where (id=?);";
	
	
	try {
		p = conn.prepareStatement(comando);
		p.setInt(1, commandId);
		
		
		
		r = p.executeQuery();
		GV300Command cmd = null;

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
				cmd = new GV300Command(id, deviceId, externalId, command, retry, tries, insertTime, lastTryTime, status, statusReason, statusTime);
				return cmd;
			} catch (Exception e) {
			}

			
		}

	} catch (Exception e) {
		logger.error("Exception", e);
	} finally {
		try {
			r.close();
		} catch (Exception exe) {
		}

		try {
			p.close();
		} catch (Exception exe) {
		}

	}

	return null;

}


/**
 * Counts the emails of every device queued strictly after compareTime. COUNT always produces one
 * row, so the result is a number, 0 when nothing matches, and null only on failure.
 */
public Integer getEmailCountWithinInterval(long compareTime) {

	String comando = "select count(id) from emails where queue_time_millis > " + compareTime + ";";

	ResultSet r = null;
	Statement p = null;
	
	try {
		p = conn.createStatement();
		r = p.executeQuery(comando);

		if (r.next()) {
			int count = r.getInt(1);
			
			
				return count;
		}

		
	} catch (Exception e) {
		logger.error("Exception", e);
	}finally{
		try {
			r.close();
		} catch (Exception e) {
			
		}
		try {
			p.close();
		} catch (Exception e) {
			
		}
	}

	return null;

}


/**
 * Adds up odometer_increase for the device over the closed range [from, to]. SUM over no rows is
 * SQL NULL, and getFloat turns that into 0, so an empty range returns 0.0 and null means failure.
 * For example, increases of 120 and 80 in range give 200.0. As a float, the sum holds whole
 * numbers exactly only up to 16,777,216.
 */
public Float getOdometerIncreaseWithinInterval(int deviceId, long from, long to) {
	PreparedStatement p = null;
	String comando = "";

	comando = "select sum(odometer_increase) from odometer_reads where (device_id=? and time_date_millis >= ? and time_date_millis <= ? );";

	
	Float sum = null;
	ResultSet r=null;
	
	try {
		p = conn.prepareStatement(comando);
		p.setInt(1, deviceId);
		p.setLong(2, from);	
		p.setLong(3, to);	
		
		
	
		r = p.executeQuery();
		

		// The aggregate returns one row, so this loop runs once and returns on its first pass.
		while (r.next()) {
			try {
			
				sum = r.getFloat(1);
				
				
				return sum;
			} catch (Exception e) {
			}
		}

		
	} catch (Exception e) {
		logger.error("Exception", e);
	}finally{
		try {
			r.close();
		} catch (Exception e) {
			
		}
		
		try {
			p.close();
		} catch (Exception e) {
			
		}
	}

	return null;

}


	

}
