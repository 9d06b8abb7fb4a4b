/*
 * Stores and reads back tracking data for devices through one JDBC connection held in the public
 * conn field: raw position results, the latest result per device, keepalives, odometer reads,
 * power events, command queues and histories, connection health, engine-bus readings, fuel reads
 * and queued emails. conectar must succeed before any database method is called, because every one
 * of them prepares its statements on conn. Most methods build one SQL statement, bind their
 * arguments by position, run it, and then map rows back by column position, so the order of
 * columns in each table is part of the contract. Most failures are logged or swallowed and come
 * back as a return value, such as false, null, 0 or an empty collection, rather than as an
 * exception.
 */
package oigo.ar2g;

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

public class AR2GDBMethods_Results extends GenericResultsDB {
	/**
	 * This is an instance logger registered under the AR2GDBMethods class rather than this class,
	 * so its output is labelled and filtered under that category.
	 */
	Logger logger = Logger.getLogger(AR2GDBMethods.class);
	/**
	 * The shared connection stays null until conectar succeeds. A database method called before
	 * then hits a NullPointerException, which its catch block turns into that method's failure
	 * value.
	 */
	public Connection conn = null;

	/**
	 * Reports whether conn can serve queries. It returns false when conectar never succeeded;
	 * otherwise it returns the result of isValid with a 10-second timeout. Any exception raised
	 * during the check is logged and reported as false.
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
	 * Closes conn and swallows any error, including the NullPointerException raised when no
	 * connection was ever opened. conn keeps pointing at the closed connection, so a later
	 * validateIfIsConnectedToDB call asks isValid on it, which returns false for a closed
	 * connection.
	 */
	@Override
	public void desconectar() {

		try {
			this.conn.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Opens the connection that every other method uses and stores it in conn, replacing any
	 * earlier reference without closing it, so call desconectar first if the old one must be
	 * released. Returns true on success. An SQL failure is logged and printed; other failures,
	 * such as an unknown driver class, are only printed. Both return false and leave conn
	 * unchanged.
	 */
	@Override
	public boolean conectar(String driverBaseDatos, String urlBaseDatos, String userName, String password) {

		try {
			// Class.forName initialises the driver class, and that is how JDBC drivers register
			// themselves with DriverManager. The instance that newInstance creates is not kept.
			Class.forName(driverBaseDatos).newInstance();
			Properties connectionProps = new Properties();
			connectionProps.put("user", userName);
			connectionProps.put("password", password);
			// Asks for TLS, which is used whenever the server offers it; the properties are passed
			// alongside the URL.
			connectionProps.put("useSSL", "true");
			// DriverManager picks a registered driver that accepts urlBaseDatos and hands it the
			// user, password and TLS properties together.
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
	 * Upserts a device's keepalive. A new key gets a fresh row; an insert that collides with an
	 * existing unique key overwrites time and text instead, so the table holds one latest
	 * keepalive per key. checkIfThereAreKeepalives, getOnlineDevicesWithinInterval and
	 * getLastKeepAlive read what this writes. Returns false after logging if the statement fails.
	 */
	public boolean updateKeepAlive(int idDevice, long time, String strDate) {
		try {
			String update = "insert into last_keepalive ( device_id, time_millis, time_text) values (?,?,?) ON DUPLICATE KEY UPDATE time_millis=?,time_text=?";
			int generatedId = -1;
			PreparedStatement p;
			p = conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setLong(2, time);
			p.setString(3, strDate);
			// Placeholders 4 and 5 repeat the values of 2 and 3 because the ON DUPLICATE KEY
			// UPDATE clause has placeholders of its own.
			p.setLong(4, time);
			p.setString(5, strDate);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Appends one row to sp_oigo_ar2g_results, the history table that the interval readers below
	 * query. The insert names 42 columns. idresult is given as NULL, which leaves its value to the
	 * table definition, and the other 41 columns are bound in column order. tag is the last
	 * column, so it binds at index 41 even though it is the second argument. Returns true once the
	 * insert runs; on failure it logs and returns false.
	 */
	public boolean insertResult(int idDevice, String tag, float lat, float lon, long time, String timeInText,
			int locationType, String battery, long serverreadTime, int eventType, int zoneId, String speed, String MCC,
			String MNC, String LAC, String CID, int bearing, int external_event_id, String external_event_source,
			String external_event_name, String external_event_category, String external_event_params, String ignition,
			int analog1, int analog2, long odometer, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1,
			int catAnalog2, String evtAnalog1, String evtAnalog2, String other_params, int digital1, int digital2,
			boolean hasDigital1, boolean hasDigital2, String catDigital1, String catDigital2, String evtDigital1,
			String evtDigital2) {

		
		try {
			// The select * readers assume the table's columns come in this order: idresult 1,
			// iddevice 2, latitude 3 and so on up to tag 42. Changing this list or the table
			// layout shifts every r.getX index in those readers.
			String update = "insert into sp_oigo_ar2g_results (idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,digital1,digital2,has_digital1,has_digital2,cat_digital1,cat_digital2,evt_digital1,evt_digital2,tag ) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			int generatedId = -1;
			PreparedStatement p;
			p = conn.prepareStatement(update);

			p.setInt(1, idDevice);
			p.setFloat(2, lat);
			p.setFloat(3, lon);
			p.setLong(4, time);
			// The stored text is built from time with Date.toString, in the JVM default time zone.
			// The timeInText argument is never read.
			p.setString(5, (new Date(time)).toString());

			p.setInt(6, locationType);
			p.setString(7, battery);

			p.setLong(8, serverreadTime);

			p.setInt(9, eventType);
			// zoneId is written here, but none of the readers in this class read it back; they
			// skip column 11.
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
			p.setString(20, external_event_category);
			p.setString(21, external_event_params);
			p.setString(22, ignition);
			p.setInt(23, analog1);
			p.setInt(24, analog2);
			p.setBoolean(25, hasAnalog1);
			p.setBoolean(26, hasAnalog2);
			p.setInt(27, catAnalog1);
			p.setInt(28, catAnalog2);
			p.setString(29, evtAnalog1);
			p.setString(30, evtAnalog2);
			p.setLong(31, odometer);
			p.setString(32, other_params);
			p.setInt(33, digital1);
			p.setInt(34, digital2);
			p.setBoolean(35, hasDigital1);
			p.setBoolean(36, hasDigital2);
			p.setString(37, catDigital1);
			p.setString(38, catDigital2);
			p.setString(39, evtDigital1);
			p.setString(40, evtDigital2);
			p.setString(41, tag);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Keeps the most recent result per key in last_result. The insert carries the same 41 values
	 * as insertResult, without idresult. On a duplicate key, the update clause overwrites 40
	 * columns, which is every column except iddevice. If iddevice is that key, each call replaces
	 * the device's previous row, which getLastKnownExactPosition then reads. Returns true on
	 * success and false after logging.
	 */
	public boolean insertLastResult(int idDevice, String tag, float lat, float lon, long time, String timeInText,
			int locationType, String battery, long serverreadTime, int eventType, int zoneId, String speed, String MCC,
			String MNC, String LAC, String CID, int bearing, int external_event_id, String external_event_source,
			String external_event_name, String external_event_category, String external_event_params, String ignition,
			int analog1, int analog2, long odometer, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1,
			int catAnalog2, String evtAnalog1, String evtAnalog2, String other_params, int digital1, int digital2,
			boolean hasDigital1, boolean hasDigital2, String catDigital1, String catDigital2, String evtDigital1,
			String evtDigital2) {
		try {
			// Placeholders 1 to 41 feed the values list. Placeholders 42 to 81 feed the update
			// list in the same column order, starting from latitude, so update index = insert
			// index + 40: latitude goes from 2 to 42 and tag from 41 to 81. A new column must be
			// added to both lists and to both binding blocks.
			String update = "insert into last_result (iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,digital1,digital2,has_digital1,has_digital2,cat_digital1,cat_digital2,evt_digital1,evt_digital2,tag ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)  ON DUPLICATE KEY UPDATE  latitude=?, longitude=?, devicetime=?, timeInText=?,locationType=?,battery=?,serverreadtime=?,eventType=?,zoneId=?,speed=?,MCC=?,MNC=?,LAC=?,CID=?,bearing=?,external_event_id=?,external_event_source=?,external_event_name=?,external_event_category=?,external_event_params=?,ignition=?,analog1=?,analog2=?,has_analog1=?,has_analog2=?,cat_analog1=?,cat_analog2=?,evt_analog1=?,evt_analog2=?,odometer_read=?,other_params=?,digital1=?,digital2=?,has_digital1=?,has_digital2=?,cat_digital1=?,cat_digital2=?,evt_digital1=?,evt_digital2=?,tag=?";
			int generatedId = -1;
			PreparedStatement p;
			p = conn.prepareStatement(update);

			p.setInt(1, idDevice);
			p.setFloat(2, lat);
			p.setFloat(3, lon);
			p.setLong(4, time);
			p.setString(5, (new Date(time)).toString());

			p.setInt(6, locationType);
			p.setString(7, battery);

			p.setLong(8, serverreadTime);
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
			p.setString(20, external_event_category);
			p.setString(21, external_event_params);
			p.setString(22, ignition);
			p.setInt(23, analog1);
			p.setInt(24, analog2);
			p.setBoolean(25, hasAnalog1);
			p.setBoolean(26, hasAnalog2);
			p.setInt(27, catAnalog1);
			p.setInt(28, catAnalog2);
			p.setString(29, evtAnalog1);
			p.setString(30, evtAnalog2);
			p.setLong(31, odometer);
			p.setString(32, other_params);
			p.setInt(33, digital1);
			p.setInt(34, digital2);
			p.setBoolean(35, hasDigital1);
			p.setBoolean(36, hasDigital2);
			p.setString(37, catDigital1);
			p.setString(38, catDigital2);
			p.setString(39, evtDigital1);
			p.setString(40, evtDigital2);
			p.setString(41, tag);
			// The update-clause bindings start here. The text at 45 is again derived from time,
			// matching index 5.
			p.setFloat(42, lat);
			p.setFloat(43, lon);

			p.setLong(44, time);
			p.setString(45, (new Date(time)).toString());

			p.setInt(46, locationType);
			p.setString(47, battery);

			p.setLong(48, serverreadTime);
			p.setInt(49, eventType);
			p.setInt(50, zoneId);
			p.setString(51, speed);
			p.setString(52, MCC);
			p.setString(53, MNC);
			p.setString(54, LAC);
			p.setString(55, CID);
			p.setInt(56, bearing);

			p.setInt(57, external_event_id);
			p.setString(58, external_event_source);
			p.setString(59, external_event_name);
			p.setString(60, external_event_category);
			p.setString(61, external_event_params);
			p.setString(62, ignition);
			p.setInt(63, analog1);
			p.setInt(64, analog2);
			p.setBoolean(65, hasAnalog1);
			p.setBoolean(66, hasAnalog2);
			p.setInt(67, catAnalog1);
			p.setInt(68, catAnalog2);
			p.setString(69, evtAnalog1);
			p.setString(70, evtAnalog2);
			p.setLong(71, odometer);
			p.setString(72, other_params);
			p.setInt(73, digital1);
			p.setInt(74, digital2);
			p.setBoolean(75, hasDigital1);
			p.setBoolean(76, hasDigital2);
			p.setString(77, catDigital1);
			p.setString(78, catDigital2);
			p.setString(79, evtDigital1);
			p.setString(80, evtDigital2);
			p.setString(81, tag);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Returns the device's stored results whose devicetime lies in [time1, time2], inclusive at
	 * both ends, oldest first. With ignoreEventsWithOutGPS set, only rows with locationType 0 or 1
	 * are kept. A row that fails to map is skipped. If the query itself fails, it is logged and
	 * whatever was collected so far is returned, so the result is never null. Example: time1=1000
	 * and time2=2000 keep devicetime 1000 and 2000 but not 2001.
	 */
	public ArrayList<AR2GResultPoint> getResultPointsWithinInterval(int deviceid, long time1, long time2,
			boolean ignoreEventsWithOutGPS) {
		ResultSet r;
		String comando = "";
		PreparedStatement p;
		if (ignoreEventsWithOutGPS) {
			comando = "select * from sp_oigo_ar2g_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		} else {

			comando = "select * from sp_oigo_ar2g_results where (iddevice=? and devicetime >= ? and devicetime <= ? )  order by devicetime;";
		}
		logger.debug(comando);

		ArrayList<AR2GResultPoint> pointsInfo = new ArrayList<>();
		try {
			p = this.conn.prepareStatement(comando);

			// deviceid is an int bound with setLong; the value is widened unchanged.
			p.setLong(1, deviceid);
			p.setLong(2, time1);
			p.setLong(3, time2);
			r = p.executeQuery();
			AR2GResultPoint point = null;
			while (r.next()) {
				try {
					// The positions follow the insert order of insertResult: 1 idresult, 2
					// iddevice, 3 and 4 latitude and longitude, 5 devicetime, 6 text time, 7
					// locationType, 8 battery, 9 serverreadtime, 10 eventType, then 12 speed on
					// through 42 tag. zoneId at 11 is not read.
					int idResult = r.getInt(1);
					int idDevice = r.getInt(2);
					Float lat1 = r.getFloat(3);
					Float lon1 = r.getFloat(4);
					Long devTime = r.getLong(5);
					String timeText = r.getString(6);
					int locationType = r.getInt(7);
					int eventType = r.getInt(10);
					String battery = r.getString(8);
					long serverRead = r.getLong(9);
					String speed = r.getString(12);
					String MCC = r.getString(13);
					String MNC = r.getString(14);
					String LAC = r.getString(15);
					String CID = r.getString(16);
					int bearing = r.getInt(17);
					int external_event_id = r.getInt(18);
					String external_event_source = r.getString(19);
					String external_event_name = r.getString(20);
					String external_event_category = r.getString(21);
					String external_event_params = r.getString(22);
					String ignition = r.getString(23);
					int analog1 = r.getInt(24);
					int analog2 = r.getInt(25);
					boolean hasAnalog1 = r.getBoolean(26);
					boolean hasAnalog2 = r.getBoolean(27);
					int catAnalog1 = r.getInt(28);
					int catAnalog2 = r.getInt(29);
					String evtAnalog1 = r.getString(30);
					String evtAnalog2 = r.getString(31);
					long odometerRead = r.getLong(32);
					String other_params = r.getString(33);
					int digital1 = r.getInt(34);
					int digital2 = r.getInt(35);
					boolean hasDigital1 = r.getBoolean(36);
					boolean hasDigital2 = r.getBoolean(37);
					String catDigital1 = r.getString(38);
					String catDigital2 = r.getString(39);
					String evtDigital1 = r.getString(40);
					String evtDigital2 = r.getString(41);
					String tag = r.getString(42);
					point = new AR2GResultPoint(idDevice, tag, idResult, lat1, lon1, devTime, timeText, locationType,
							battery, serverRead, speed, MCC, MNC, LAC, CID, eventType, bearing, external_event_id,
							external_event_source, external_event_name, external_event_category, external_event_params,
							ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1,
							evtAnalog2, odometerRead, other_params, digital1, digital2, hasDigital1, hasDigital2,
							catDigital1, catDigital2, evtDigital1, evtDigital2);
				} catch (Exception e) {

					// continue skips the add below. A row that failed to map is therefore dropped,
					// instead of the previous row's point, still held in point, being added a
					// second time.
					continue;
				}
				pointsInfo.add(point);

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
	 * Builds the placeholder list for an SQL IN clause. number=3 gives "?,?,?" and number=1 gives
	 * "?"; zero or a negative number gives an empty string because the loop never runs. Callers
	 * treat null as failure, and only an exception while appending could produce null.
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
	 * Uses the same time-range and GPS rules as getResultPointsWithinInterval, further limited to
	 * rows whose eventType is in eventTypes. The IN list has one placeholder per element, so the
	 * event types are bound rather than written into the SQL. eventTypes must not be null: its
	 * size is read before the try, so a null list throws to the caller. Returns null only when
	 * getQuestionMarks does; otherwise it returns a list, which is empty on failure.
	 */
	public ArrayList<AR2GResultPoint> getResultPointsWithinIntervalFilteringByEventTypes(int deviceid, long time1,
			long time2, ArrayList<Integer> eventTypes, boolean ignoreEventsWithoutGPS) {

		ResultSet r;
		String comando = "";
		PreparedStatement p;
		String questionMarksForIn = getQuestionMarks(eventTypes.size());
		if (questionMarksForIn == null) {
			return null;
		}
		if (ignoreEventsWithoutGPS) {

			comando = "select * from sp_oigo_ar2g_results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType in ("
					+ questionMarksForIn + ") and (locationType=0 or locationType=1))  order by devicetime;";
		} else {
			comando = "select * from sp_oigo_ar2g_results where (iddevice=?  and devicetime >= ? and devicetime <= ? and eventType in ("
					+ questionMarksForIn + ") )  order by devicetime;";
		}
		logger.debug(comando);

		ArrayList<AR2GResultPoint> foundResults = new ArrayList<>();
		try {
			p = this.conn.prepareStatement(comando);

			p.setLong(1, deviceid);
			p.setLong(2, time1);
			p.setLong(3, time2);
			// Event types bind from placeholder 4 onward, after the device and the two times. For
			// [5, 7] the binds are 4→5 and 5→7, one for each question mark.
			for (int i = 0; i < eventTypes.size(); i++) {
				p.setInt(4 + i, eventTypes.get(i));
			}

			r = p.executeQuery();
			AR2GResultPoint element = null;
			while (r.next()) {
				try {
					int idResult = r.getInt(1);
					int idDevice = r.getInt(2);
					Float lat1 = r.getFloat(3);
					Float lon1 = r.getFloat(4);
					Long devTime = r.getLong(5);
					String timeText = r.getString(6);
					int locationType = r.getInt(7);
					int eventType = r.getInt(10);
					String battery = r.getString(8);
					long serverRead = r.getLong(9);
					String speed = r.getString(12);
					String MCC = r.getString(13);
					String MNC = r.getString(14);
					String LAC = r.getString(15);
					String CID = r.getString(16);
					int bearing = r.getInt(17);
					int external_event_id = r.getInt(18);
					String external_event_source = r.getString(19);
					String external_event_name = r.getString(20);
					String external_event_category = r.getString(21);
					String external_event_params = r.getString(22);
					String ignition = r.getString(23);
					int analog1 = r.getInt(24);
					int analog2 = r.getInt(25);
					boolean hasAnalog1 = r.getBoolean(26);
					boolean hasAnalog2 = r.getBoolean(27);
					int catAnalog1 = r.getInt(28);
					int catAnalog2 = r.getInt(29);
					String evtAnalog1 = r.getString(30);
					String evtAnalog2 = r.getString(31);
					long odometerRead = r.getLong(32);
					String other_params = r.getString(33);
					int digital1 = r.getInt(34);
					int digital2 = r.getInt(35);
					boolean hasDigital1 = r.getBoolean(36);
					boolean hasDigital2 = r.getBoolean(37);
					String catDigital1 = r.getString(38);
					String catDigital2 = r.getString(39);
					String evtDigital1 = r.getString(40);
					String evtDigital2 = r.getString(41);
					String tag = r.getString(42);
					element = new AR2GResultPoint(idDevice, tag, idResult, lat1, lon1, devTime, timeText, locationType,
							battery, serverRead, speed, MCC, MNC, LAC, CID, eventType, bearing, external_event_id,
							external_event_source, external_event_name, external_event_category, external_event_params,
							ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1,
							evtAnalog2, odometerRead, other_params, digital1, digital2, hasDigital1, hasDigital2,
							catDigital1, catDigital2, evtDigital1, evtDigital2);
				} catch (Exception e) {

					continue;
				}
				foundResults.add(element);

			}
			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		logger.debug("EL TAMANO DE PUNTOS ES " + foundResults.size());
		return foundResults;

	}

	/**
	 * Works like getResultPointsWithinInterval, with the extra condition speed >= overspeed. The
	 * threshold is bound as a float at the fourth placeholder. Each returned point still carries
	 * speed as the String read from column 12.
	 */
	public ArrayList<AR2GResultPoint> getOverspeedResultPointsWithinInterval(int deviceid, long time1, long time2,
			float overspeed, boolean ignoreEventsWithOutGPS) {
		ResultSet r;
		String comando = "";
		PreparedStatement p;
		if (ignoreEventsWithOutGPS) {
			comando = "select * from sp_oigo_ar2g_results where (iddevice=? and devicetime >= ? and devicetime <= ? and speed>=? and (locationType=0 or locationType=1))  order by devicetime;";
		} else {

			comando = "select * from sp_oigo_ar2g_results where (iddevice=? and devicetime >= ? and devicetime <= ?  and speed>=? )  order by devicetime;";
		}
		logger.debug(comando);

		ArrayList<AR2GResultPoint> pointsInfo = new ArrayList<>();
		try {
			p = this.conn.prepareStatement(comando);

			p.setLong(1, deviceid);
			p.setLong(2, time1);
			p.setLong(3, time2);
			// The threshold's index has to follow the three range binds, because it sits after
			// them in both query variants.
			p.setFloat(4, overspeed);
			r = p.executeQuery();
			AR2GResultPoint point = null;
			while (r.next()) {
				try {
					int idResult = r.getInt(1);
					int idDevice = r.getInt(2);
					Float lat1 = r.getFloat(3);
					Float lon1 = r.getFloat(4);
					Long devTime = r.getLong(5);
					String timeText = r.getString(6);
					int locationType = r.getInt(7);
					int eventType = r.getInt(10);
					String battery = r.getString(8);
					long serverRead = r.getLong(9);
					String speed = r.getString(12);
					String MCC = r.getString(13);
					String MNC = r.getString(14);
					String LAC = r.getString(15);
					String CID = r.getString(16);
					int bearing = r.getInt(17);
					int external_event_id = r.getInt(18);
					String external_event_source = r.getString(19);
					String external_event_name = r.getString(20);
					String external_event_category = r.getString(21);
					String external_event_params = r.getString(22);
					String ignition = r.getString(23);
					int analog1 = r.getInt(24);
					int analog2 = r.getInt(25);
					boolean hasAnalog1 = r.getBoolean(26);
					boolean hasAnalog2 = r.getBoolean(27);
					int catAnalog1 = r.getInt(28);
					int catAnalog2 = r.getInt(29);
					String evtAnalog1 = r.getString(30);
					String evtAnalog2 = r.getString(31);
					long odometerRead = r.getLong(32);
					String other_params = r.getString(33);
					int digital1 = r.getInt(34);
					int digital2 = r.getInt(35);
					boolean hasDigital1 = r.getBoolean(36);
					boolean hasDigital2 = r.getBoolean(37);
					String catDigital1 = r.getString(38);
					String catDigital2 = r.getString(39);
					String evtDigital1 = r.getString(40);
					String evtDigital2 = r.getString(41);
					String tag = r.getString(42);
					point = new AR2GResultPoint(idDevice, tag, idResult, lat1, lon1, devTime, timeText, locationType,
							battery, serverRead, speed, MCC, MNC, LAC, CID, eventType, bearing, external_event_id,
							external_event_source, external_event_name, external_event_category, external_event_params,
							ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1,
							evtAnalog2, odometerRead, other_params, digital1, digital2, hasDigital1, hasDigital2,
							catDigital1, catDigital2, evtDigital1, evtDigital2);
				} catch (Exception e) {

					continue;
				}
				pointsInfo.add(point);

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
	 * Returns a raw Vector of AR2GResultPoint for one eventType within [time1, time2], oldest
	 * first, with no GPS filter. Errors are handled as in getResultPointsWithinInterval: bad rows
	 * are skipped and query errors are logged, so a Vector that may be empty is returned.
	 */
	public Vector getResultPointsForAnEventWithinInterval(int deviceid, int eventType, long time1, long time2) {
		ResultSet r;
		String comando = "";
		PreparedStatement p;

		comando = "select * from sp_oigo_ar2g_results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType=?)  order by devicetime;";

		logger.debug(comando);

		Vector pointsInfo = new Vector();

		try {
			p = this.conn.prepareStatement(comando);
			p.setLong(1, deviceid);
			p.setLong(2, time1);
			p.setLong(3, time2);
			p.setInt(4, eventType);
			r = p.executeQuery();
			AR2GResultPoint point = null;
			while (r.next()) {
				try {
					int idResult = r.getInt(1);
					int idDevice = r.getInt(2);
					Float lat1 = r.getFloat(3);
					Float lon1 = r.getFloat(4);
					Long devTime = r.getLong(5);
					String timeText = r.getString(6);
					int locationType = r.getInt(7);
					String battery = r.getString(8);
					long serverRead = r.getLong(9);
					String speed = r.getString(12);
					String MCC = r.getString(13);
					String MNC = r.getString(14);
					String LAC = r.getString(15);
					String CID = r.getString(16);
					int bearing = r.getInt(17);
					int external_event_id = r.getInt(18);
					String external_event_source = r.getString(19);
					String external_event_name = r.getString(20);
					String external_event_category = r.getString(21);
					String external_event_params = r.getString(22);
					String ignition = r.getString(23);
					int analog1 = r.getInt(24);
					int analog2 = r.getInt(25);
					boolean hasAnalog1 = r.getBoolean(26);
					boolean hasAnalog2 = r.getBoolean(27);
					int catAnalog1 = r.getInt(28);
					int catAnalog2 = r.getInt(29);
					String evtAnalog1 = r.getString(30);
					String evtAnalog2 = r.getString(31);
					long odometerRead = r.getLong(32);
					String other_params = r.getString(33);
					int digital1 = r.getInt(34);
					int digital2 = r.getInt(35);
					boolean hasDigital1 = r.getBoolean(36);
					boolean hasDigital2 = r.getBoolean(37);
					String catDigital1 = r.getString(38);
					String catDigital2 = r.getString(39);
					String evtDigital1 = r.getString(40);
					String evtDigital2 = r.getString(41);
					String tag = r.getString(42);
					// Column 10 is not read here. The point gets the eventType argument, which
					// every returned row matches because of the WHERE clause.
					point = new AR2GResultPoint(idDevice, tag, idResult, lat1, lon1, devTime, timeText, locationType,
							battery, serverRead, speed, MCC, MNC, LAC, CID, eventType, bearing, external_event_id,
							external_event_source, external_event_name, external_event_category, external_event_params,
							ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1,
							evtAnalog2, odometerRead, other_params, digital1, digital2, hasDigital1, hasDigital2,
							catDigital1, catDigital2, evtDigital1, evtDigital2);
				} catch (Exception e) {

					continue;
				}
				pointsInfo.addElement(point);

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
	 * Selects by serverreadtime rather than devicetime. It returns rows that the server read
	 * within [time1, time2], inclusive, ordered by serverreadtime and limited to locationType 0 or
	 * 1. The raw Vector may be empty but is never null.
	 */
	@Override
	public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceid, long time1, long time2) {
		ResultSet r;
		String comando = "";
		PreparedStatement p;

		comando = "select * from sp_oigo_ar2g_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";
		logger.debug(comando);

		Vector pointsInfo = new Vector();

		try {
			p = this.conn.prepareStatement(comando);

			p.setLong(1, deviceid);
			p.setLong(2, time1);
			p.setLong(3, time2);
			r = p.executeQuery();
			AR2GResultPoint point = null;
			while (r.next()) {
				try {
					int idResult = r.getInt(1);
					int idDevice = r.getInt(2);
					Float lat1 = r.getFloat(3);
					Float lon1 = r.getFloat(4);
					Long devTime = r.getLong(5);
					String timeText = r.getString(6);
					int locationType = r.getInt(7);
					int eventType = r.getInt(10);
					String battery = r.getString(8);
					long serverRead = r.getLong(9);
					String speed = r.getString(12);
					String MCC = r.getString(13);
					String MNC = r.getString(14);
					String LAC = r.getString(15);
					String CID = r.getString(16);
					int bearing = r.getInt(17);
					int external_event_id = r.getInt(18);
					String external_event_source = r.getString(19);
					String external_event_name = r.getString(20);
					String external_event_category = r.getString(21);
					String external_event_params = r.getString(22);
					String ignition = r.getString(23);
					int analog1 = r.getInt(24);
					int analog2 = r.getInt(25);
					boolean hasAnalog1 = r.getBoolean(26);
					boolean hasAnalog2 = r.getBoolean(27);
					int catAnalog1 = r.getInt(28);
					int catAnalog2 = r.getInt(29);
					String evtAnalog1 = r.getString(30);
					String evtAnalog2 = r.getString(31);
					long odometerRead = r.getLong(32);
					String other_params = r.getString(33);
					int digital1 = r.getInt(34);
					int digital2 = r.getInt(35);
					boolean hasDigital1 = r.getBoolean(36);
					boolean hasDigital2 = r.getBoolean(37);
					String catDigital1 = r.getString(38);
					String catDigital2 = r.getString(39);
					String evtDigital1 = r.getString(40);
					String evtDigital2 = r.getString(41);
					String tag = r.getString(42);
					point = new AR2GResultPoint(idDevice, tag, idResult, lat1, lon1, devTime, timeText, locationType,
							battery, serverRead, speed, MCC, MNC, LAC, CID, eventType, bearing, external_event_id,
							external_event_source, external_event_name, external_event_category, external_event_params,
							ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1,
							evtAnalog2, odometerRead, other_params, digital1, digital2, hasDigital1, hasDigital2,
							catDigital1, catDigital2, evtDigital1, evtDigital2);
				} catch (Exception e) {

					continue;
				}
				pointsInfo.addElement(point);

			}
			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
		return pointsInfo;
	}

	// ESTE METODO EXTRAE LOS PUNTOS SEGUN EL TIEMPO DE LECTURA DEL SERVIDOR, INCLUYENDO LOS QUE NO TIENEN POSICION
	public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceid, long time1,
			long time2) {
		ResultSet r;
		String comando = "";
		PreparedStatement p;

		// locationType>=0 keeps every non-negative type, including 3, which the sibling method
		// excludes. Rows whose locationType is negative or NULL are still dropped, because NULL >=
		// 0 is not true in SQL.
		comando = "select * from sp_oigo_ar2g_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";
		logger.debug(comando);

		Vector pointsInfo = new Vector();

		try {
			p = this.conn.prepareStatement(comando);

			p.setLong(1, deviceid);
			p.setLong(2, time1);
			p.setLong(3, time2);
			r = p.executeQuery();
			AR2GResultPoint point = null;
			while (r.next()) {
				try {
					int idResult = r.getInt(1);
					int idDevice = r.getInt(2);
					Float lat1 = r.getFloat(3);
					Float lon1 = r.getFloat(4);
					Long devTime = r.getLong(5);
					String timeText = r.getString(6);
					int locationType = r.getInt(7);
					int eventType = r.getInt(10);
					String battery = r.getString(8);
					long serverRead = r.getLong(9);
					String speed = r.getString(12);
					String MCC = r.getString(13);
					String MNC = r.getString(14);
					String LAC = r.getString(15);
					String CID = r.getString(16);
					int bearing = r.getInt(17);
					int external_event_id = r.getInt(18);
					String external_event_source = r.getString(19);
					String external_event_name = r.getString(20);
					String external_event_category = r.getString(21);
					String external_event_params = r.getString(22);
					String ignition = r.getString(23);
					int analog1 = r.getInt(24);
					int analog2 = r.getInt(25);
					boolean hasAnalog1 = r.getBoolean(26);
					boolean hasAnalog2 = r.getBoolean(27);
					int catAnalog1 = r.getInt(28);
					int catAnalog2 = r.getInt(29);
					String evtAnalog1 = r.getString(30);
					String evtAnalog2 = r.getString(31);
					long odometerRead = r.getLong(32);
					String other_params = r.getString(33);
					int digital1 = r.getInt(34);
					int digital2 = r.getInt(35);
					boolean hasDigital1 = r.getBoolean(36);
					boolean hasDigital2 = r.getBoolean(37);
					String catDigital1 = r.getString(38);
					String catDigital2 = r.getString(39);
					String evtDigital1 = r.getString(40);
					String evtDigital2 = r.getString(41);
					String tag = r.getString(42);
					point = new AR2GResultPoint(idDevice, tag, idResult, lat1, lon1, devTime, timeText, locationType,
							battery, serverRead, speed, MCC, MNC, LAC, CID, eventType, bearing, external_event_id,
							external_event_source, external_event_name, external_event_category, external_event_params,
							ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1,
							evtAnalog2, odometerRead, other_params, digital1, digital2, hasDigital1, hasDigital2,
							catDigital1, catDigital2, evtDigital1, evtDigital2);
				} catch (Exception e) {

					continue;
				}
				pointsInfo.addElement(point);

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
	 * Returns the newest result for idDevice whose devicetime is strictly after time and whose
	 * locationType is not 3, or null when none exists. The query orders all matches newest first,
	 * and only the first row is read. Example: for rows at 100 (type 1), 200 (type 3) and 300
	 * (type 0), time=150 returns the row at 300. With time=300 nothing qualifies and the result is
	 * null.
	 */
	public AR2GResultPoint checkIfCurrentPositionIsAvailable(int idDevice, long time) {
		ResultSet r;
		// A NULL locationType fails the <> 3 test just as 3 does, so such rows never come back.
		String comando = "select * from sp_oigo_ar2g_results where (iddevice=? and devicetime > ? and locationType <> 3) order by devicetime DESC;";
		logger.debug(idDevice + "COMPARE TIME= " + time);
		PreparedStatement p;
		try {
			p = conn.prepareStatement(comando);

			p.setInt(1, idDevice);
			p.setLong(2, time);
			r = p.executeQuery();
			AR2GResultPoint point = null;

			if (r.next()) {
				try {
					int idResult = r.getInt(1);
					int iddevice = r.getInt(2);
					Float lat1 = r.getFloat(3);
					Float lon1 = r.getFloat(4);
					Long devTime = r.getLong(5);
					String timeText = r.getString(6);
					int locationType = r.getInt(7);
					String battery = r.getString(8);
					long serverRead = r.getLong(9);
					int eventType = r.getInt(10);
					String speed = r.getString(12);
					String MCC = r.getString(13);
					String MNC = r.getString(14);
					String LAC = r.getString(15);
					String CID = r.getString(16);
					int bearing = r.getInt(17);
					int external_event_id = r.getInt(18);
					String external_event_source = r.getString(19);
					String external_event_name = r.getString(20);
					String external_event_category = r.getString(21);
					String external_event_params = r.getString(22);
					String ignition = r.getString(23);
					int analog1 = r.getInt(24);
					int analog2 = r.getInt(25);
					boolean hasAnalog1 = r.getBoolean(26);
					boolean hasAnalog2 = r.getBoolean(27);
					int catAnalog1 = r.getInt(28);
					int catAnalog2 = r.getInt(29);
					String evtAnalog1 = r.getString(30);
					String evtAnalog2 = r.getString(31);
					long odometerRead = r.getLong(32);
					String other_params = r.getString(33);
					int digital1 = r.getInt(34);
					int digital2 = r.getInt(35);
					boolean hasDigital1 = r.getBoolean(36);
					boolean hasDigital2 = r.getBoolean(37);
					String catDigital1 = r.getString(38);
					String catDigital2 = r.getString(39);
					String evtDigital1 = r.getString(40);
					String evtDigital2 = r.getString(41);
					String tag = r.getString(42);
					point = new AR2GResultPoint(iddevice, tag, idResult, lat1, lon1, devTime, timeText, locationType,
							battery, serverRead, speed, MCC, MNC, LAC, CID, eventType, bearing, external_event_id,
							external_event_source, external_event_name, external_event_category, external_event_params,
							ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1,
							evtAnalog2, odometerRead, other_params, digital1, digital2, hasDigital1, hasDigital2,
							catDigital1, catDigital2, evtDigital1, evtDigital2);
					// Statements are closed here and on the no-row path. If mapping fails, the
					// method still returns null.
					r.close();
					p.close();
					return point;
				} catch (Exception e) {

				}

			} else {
				r.close();
				p.close();
				return null;
			}
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	/**
	 * Reads the device's row from last_result, which insertLastResult writes. The row is returned
	 * only when its locationType is 0 or 1 and its devicetime is after time; otherwise the result
	 * is null. When last_result keeps one row per device, a newer result without a fix replaces
	 * the last exact one, and this method then returns null.
	 */
	@Override
	public AR2GResultPoint getLastKnownExactPosition(int idDevice, long time) {

		ResultSet r;
		String comando = "select * from last_result where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>?) ;";

		PreparedStatement p;
		try {
			p = conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setLong(2, time);
			r = p.executeQuery();
			AR2GResultPoint point = null;

			if (r.next()) {
				try {
					// last_result has no idresult column, so every position here is one lower than
					// in the sp_oigo_ar2g_results readers: 1 iddevice, 4 devicetime, 6
					// locationType, 9 eventType, 11 speed through 41 tag. zoneId at 10 is skipped.
					int iddevice = r.getInt(1);
					Float lat1 = r.getFloat(2);
					Float lon1 = r.getFloat(3);
					Long devTime = r.getLong(4);
					String timeText = r.getString(5);
					int locationType = r.getInt(6);
					String battery = r.getString(7);
					long serverRead = r.getLong(8);
					String speed = r.getString(11);
					int eventType = r.getInt(9);
					String MCC = r.getString(12);
					String MNC = r.getString(13);
					String LAC = r.getString(14);
					String CID = r.getString(15);
					int bearing = r.getInt(16);
					int external_event_id = r.getInt(17);
					String external_event_source = r.getString(18);
					String external_event_name = r.getString(19);
					String external_event_category = r.getString(20);
					String external_event_params = r.getString(21);
					String ignition = r.getString(22);
					int analog1 = r.getInt(23);
					int analog2 = r.getInt(24);
					boolean hasAnalog1 = r.getBoolean(25);
					boolean hasAnalog2 = r.getBoolean(26);
					int catAnalog1 = r.getInt(27);
					int catAnalog2 = r.getInt(28);
					String evtAnalog1 = r.getString(29);
					String evtAnalog2 = r.getString(30);
					long odometerRead = r.getLong(31);
					String other_params = r.getString(32);
					int digital1 = r.getInt(33);
					int digital2 = r.getInt(34);
					boolean hasDigital1 = r.getBoolean(35);
					boolean hasDigital2 = r.getBoolean(36);
					String catDigital1 = r.getString(37);
					String catDigital2 = r.getString(38);
					String evtDigital1 = r.getString(39);
					String evtDigital2 = r.getString(40);
					String tag = r.getString(41);
					// The point is built with idResult 0, because last_result rows have no result
					// id.
					point = new AR2GResultPoint(iddevice, tag, 0, lat1, lon1, devTime, timeText, locationType, battery,
							serverRead, speed, MCC, MNC, LAC, CID, eventType, bearing, external_event_id,
							external_event_source, external_event_name, external_event_category, external_event_params,
							ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1,
							evtAnalog2, odometerRead, other_params, digital1, digital2, hasDigital1, hasDigital2,
							catDigital1, catDigital2, evtDigital1, evtDigital2);
					r.close();
					p.close();
					return point;
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				r.close();
				p.close();
				return null;
			}
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public void insertResultInHistoricTable(String idDevice, String latitude, String longitude, long time, String MCC,
			String MNC, String LAC, String CID) {

	}

	/**
	 * Appends one odometer read together with the increase that the caller computed.
	 * getOdometerIncreaseWithinInterval sums odometer_increase over a window, so totals are built
	 * from readIncrease, not from odometerRead.
	 */
	public boolean insertOdometerValidRead(int deviceId, long odometerRead, long readIncrease, long timeMillis,
			String timeText) {
		try {
			String update = "insert into odometer_reads (device_id, odometer_read, odometer_increase, time_date_millis, time_date_text) values (?,?,?,?,?)";
			logger.debug(update);
			int generatedId = -1;
			PreparedStatement p;
			p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setLong(2, odometerRead);
			p.setLong(3, readIncrease);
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
	 * Records one power event for a device. The close happens in finally, so the statement is
	 * released on both the success and the failure path. If prepareStatement itself failed, p is
	 * null and the exception from close is ignored. getPowerEventsCountWithinInterval and
	 * deletePowerEventsOlderThan read and prune what this writes.
	 */
	public boolean insertPowerEvent(int device_id, int eventType, long event_time, String eventTimeText) {

		PreparedStatement p = null;
		try {

			String update = "insert into power_events ( device_id, power_event, time_millis, time_text) values (?,?,?,?)";
			logger.debug(update);

			p = conn.prepareStatement(update);
			p.setInt(1, device_id);
			p.setInt(2, eventType);
			p.setLong(3, event_time);
			p.setString(4, eventTimeText);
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
	 * Counts the device's power events of one type whose time_millis lies in [time1, time2].
	 * count(*) yields exactly one row, so the loop reads it once and breaks. The result is a
	 * number, 0 when nothing matches, and null only when the query fails. Example: events at 10,
	 * 20 and 30 with time1=10 and time2=20 give 2.
	 */
	public Integer getPowerEventsCountWithinInterval(int deviceid, int eventType, long time1, long time2) {
		ResultSet r;
		String comando = "";
		PreparedStatement p;

		comando = "select count(*) from power_events where (device_id=? and time_millis >= ? and time_millis <= ? and power_event=?);";

		Integer count = null;

		try {
			p = this.conn.prepareStatement(comando);
			p.setInt(1, deviceid);
			p.setLong(2, time1);
			p.setLong(3, time2);
			p.setInt(4, eventType);
			r = p.executeQuery();

			while (r.next()) {
				try {
					count = r.getInt(1);
				} catch (Exception e) {

					continue;
				}
				break;
			}
			r.close();
			p.close();
			return count;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	/**
	 * Deletes the device's power events that are strictly older than time; an event exactly at
	 * time is kept. Returns false after logging if the statement fails.
	 */
	public boolean deletePowerEventsOlderThan(int deviceId, long time) {
		try {
			String update = "delete from power_events where ( device_id=? and time_millis< ?)";
			logger.debug(update);

			PreparedStatement p;
			p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setLong(2, time);

			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Logs one raw command line read from a device, stamped with insertTime.
	 * getRecentDeviceLoggerCommands reads these rows back and deleteCommandsOlderThan prunes them.
	 */
	public boolean insertReadCommand(int deviceId, String command, long insertTime) {

		try {
			String update = "insert into recent_commands ( device_id, full_command, insert_time) values (?,?,?)";
			PreparedStatement p;
			p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setString(2, command);
			p.setLong(3, insertTime);

			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Prunes recent_commands for all devices at once: every row whose insert_time is strictly
	 * below time is removed, whatever its device_id.
	 */
	public boolean deleteCommandsOlderThan(long time) {
		try {
			String update = "delete from recent_commands where ( insert_time< ?)";
			logger.debug(update);

			PreparedStatement p;
			p = conn.prepareStatement(update);

			p.setLong(1, time);

			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Finds the idresult of the device's newest row whose serverreadtime is strictly before time,
	 * to serve as the upper id bound for deleteOldResultsByResultId. Returns 0 when no row
	 * qualifies, when reading the column fails or when the query throws. The finally block closes
	 * both objects and ignores close errors, including those on null references.
	 */
	public int getNewestResultToDelete(int deviceId, long time) {
		ResultSet r = null;
		// limit 1 combined with the descending order keeps only the newest qualifying row.
		String comando = "select idresult from sp_oigo_ar2g_results where (iddevice=? and serverreadtime <?) order by serverreadtime desc limit 1";

		PreparedStatement p = null;
		try {
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, time);
			r = p.executeQuery();

			if (r.next()) {
				try {
					int idResult = r.getInt(1);

					return idResult;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return 0;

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
		return 0;
	}

	// borra los resultados con id y tiempo de dispositivo hasta los limites dados
	public boolean deleteOldResultsByResultId(int resultId, long olderThanTimeMillis) {
		PreparedStatement p = null;
		try {

			// The delete has no iddevice condition. It removes rows of any device whose idresult
			// is at or below resultId and whose devicetime is at or below olderThanTimeMillis,
			// both bounds inclusive. Example: if getNewestResultToDelete(7, T) returns 1500, this
			// call with (1500, T) removes rows with idresult ≤ 1500 and devicetime ≤ T. A resultId
			// of 0 from an empty lookup matches only ids of 0 or below. && is MySQL's synonym for
			// AND.
			String update = "delete from sp_oigo_ar2g_results where ( idresult<=? && devicetime<=?)";
			logger.debug(update);
			p = conn.prepareStatement(update);

			p.setInt(1, resultId);

			p.setLong(2, olderThanTimeMillis);
			p.executeUpdate();

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			try {
				p.close();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Performs the same lookup as getNewestResultToDelete on odometer_reads. It returns the id of
	 * the device's newest read whose time_date_millis is strictly before time, or 0 when there is
	 * none or on failure.
	 */
	public int getNewestOdometerToDelete(int deviceId, long time) {
		ResultSet r = null;
		String comando = "select id from odometer_reads where (device_id=? and time_date_millis <?) order by time_date_millis desc limit 1";

		PreparedStatement p = null;
		try {
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, time);
			r = p.executeQuery();

			if (r.next()) {
				try {
					int idResult = r.getInt(1);

					return idResult;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return 0;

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
		return 0;
	}

	// borra las lecturas de odometro con id y tiempo hasta los limites dados
	public boolean deleteOldOdometerReadsByOdometerId(int odometerid, long olderThanTimeMillis) {
		PreparedStatement p = null;
		try {

			// Here the time bound is strict while the id bound is inclusive. As in the results
			// delete, there is no device_id condition, so qualifying reads of any device are
			// removed.
			String update = "delete from odometer_reads where ( id<=? and time_date_millis<?)";
			logger.debug(update);
			p = conn.prepareStatement(update);

			p.setInt(1, odometerid);

			p.setLong(2, olderThanTimeMillis);
			p.executeUpdate();

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			try {
				p.close();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Per-device purge by device time: removes the device's results whose devicetime is strictly
	 * before time. The id-bounded pair above finds its id by serverreadtime and compares
	 * devicetime inclusively instead.
	 */
	public boolean deleteOldResults(int deviceId, long time) {
		try {

			String update = "delete from sp_oigo_ar2g_results where ( iddevice=? and devicetime< ?)";

			logger.debug(update);

			PreparedStatement p;

			p = conn.prepareStatement(update);
			p.setInt(1, deviceId);

			p.setLong(2, time);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Per-device purge of odometer reads whose time_date_millis is strictly before time; a read
	 * exactly at time is kept.
	 */
	public boolean deleteOldOdometerReads(int deviceId, long time) {
		try {

			String update = "delete from odometer_reads where ( device_id=? and time_date_millis< ?)";

			logger.debug(update);

			PreparedStatement p;

			p = conn.prepareStatement(update);
			p.setInt(1, deviceId);

			p.setLong(2, time);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Per-device purge of the connection health history written by insertConnectionHealthEvent,
	 * keeping rows at or after time. connection_health_current is not touched.
	 */
	public boolean deleteOldConnectionHistory(int deviceId, long time) {
		try {

			String update = "delete from connection_health_history where ( device_id=? and time_millis< ?)";

			logger.debug(update);

			PreparedStatement p;

			p = conn.prepareStatement(update);
			p.setInt(1, deviceId);

			p.setLong(2, time);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Per-device purge of queued emails by queue time, strictly before time, whatever their
	 * current_status is.
	 */
	public boolean deleteOldEmails(int deviceId, long time) {
		try {

			String update = "delete from emails where ( device_id=? and queue_time_millis< ?)";

			logger.debug(update);

			PreparedStatement p;

			p = conn.prepareStatement(update);
			p.setInt(1, deviceId);

			p.setLong(2, time);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Returns true when any device, not one particular device, has a keepalive whose time_millis
	 * is strictly after time. Returns false when there is none or the query fails.
	 */
	@Override
	public boolean checkIfThereAreKeepalives(long time) {

		ResultSet r;
		// time is appended into the SQL text rather than bound; a long always prints as digits
		// with an optional sign. For example, 1000 gives "... where time_millis > 1000;".
		String comando = "select * from last_keepalive where time_millis > " + time + ";";
		logger.debug(comando);
		Statement p;
		try {
			p = conn.createStatement();

			r = p.executeQuery(comando);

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
			return false;
		}
	}

	/**
	 * Counts the distinct devices with a keepalive strictly after time. Returns 0 both when none
	 * qualify and when the query fails, so a caller cannot tell the two apart. As in
	 * checkIfThereAreKeepalives, time is written into the SQL text.
	 */
	@Override
	public int getOnlineDevicesWithinInterval(long time) {

		ResultSet r = null;
		String comando = "select count(distinct device_id) from last_keepalive where time_millis > " + time + ";";
		logger.debug(comando);
		Statement p = null;
		try {
			p = conn.createStatement();

			r = p.executeQuery(comando);

			if (r.next()) {

				int count = r.getInt(1);

				return count;
			}
			return 0;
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
		return 0;
	}

	/**
	 * Stores one ignition command as sent. updateIgnitionCommandInfo later fills in its status and
	 * receive time, matching on device_id and transaction_id, and getIgnitionCommandHistory reads
	 * it back.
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
	 * Returns the device's digital-output commands sent strictly after compare_time, newest first,
	 * as AR2GDigitalOutputConfig objects. A row that fails to map is logged and skipped. A failed
	 * query gives null rather than an empty Vector.
	 */
	public Vector getDigitalOutputsHistory(int device_id, long compare_time) {
		ResultSet r = null;
		PreparedStatement p = null;
		try {

			Vector history = new Vector();
			String comando = "select * from digital_output_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
			p = conn.prepareStatement(comando);
			p.setInt(1, device_id);
			p.setLong(2, compare_time);
			r = p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			while (r.next()) {

				try {
					// The positions follow the insert order: 1 transaction_id, 3 output_number, 4
					// output_value, 5 value_name, 6 command_status, 7 send_time_millis and 9
					// receive_time_millis. The text columns 8 and 10 are skipped. transaction_id
					// is read but does not reach the config object.
					long transaction_id = r.getLong(1);
					int outputNumber = r.getInt(3);
					int currentValue = r.getInt(4);
					String currentValueName = r.getString(5);
					String status = r.getString(6);
					long send_time_millis = r.getLong(7);
					long receive_time_millis = r.getLong(9);
					AR2GDigitalOutputConfig outputConfig = new AR2GDigitalOutputConfig(device_id, outputNumber,
							currentValue, currentValueName, status, send_time_millis, receive_time_millis);
					history.add(outputConfig);
				} catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}
			return history;
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Stores one digital-output command as sent. updatedDigitalOutputHistory later matches on
	 * device_id together with transaction_id, so that pair needs to be unique for the update to
	 * change a single row.
	 */
	public boolean insertDigitalOutputCommandInfo(long transaction_id, int device_id, int outputNumber,
			int outputValue, String valueName, String status, long send_time_millis, String send_time_text,
			long receive_time_millis, String receive_time_text) {
		PreparedStatement p = null;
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
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Fills in the status and receive time of the digital-output command identified by device_id
	 * and transaction_id. The update count is not checked, so the method returns true whenever the
	 * statement runs, including when no row matched.
	 */
	public boolean updatedDigitalOutputHistory(long transactionId, int device_id, String status,
			long receive_time_millis, String receive_time_text) {
		PreparedStatement p = null;
		try {

			String update = "update digital_output_commands_history set  command_status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
			logger.debug(update);

			p = conn.prepareStatement(update);
			p.setString(1, status);
			p.setLong(2, receive_time_millis);
			p.setString(3, receive_time_text);
			p.setInt(4, device_id);
			p.setLong(5, transactionId);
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
	 * Fills in the status and receive time of the ignition command identified by device_id and
	 * transaction_id. As with the digital-output update, it returns true even when no row matched.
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
	 * Returns the device's ignition commands sent strictly after compare_time, newest first, as
	 * AR2GMotorDisableConfig objects. It reads positions 1 and 3 to 8 in the insert order of
	 * insertIgnitionCommandInfo; device_id at 2 comes from the argument instead. Bad rows are
	 * logged and skipped, and a failed query gives null.
	 */
	public Vector getIgnitionCommandHistory(int device_id, long compare_time) {
		ResultSet r = null;
		PreparedStatement p = null;
		try {

			Vector history = new Vector();
			String comando = "select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
			p = conn.prepareStatement(comando);
			p.setInt(1, device_id);
			p.setLong(2, compare_time);
			r = p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			while (r.next()) {

				try {
					long transaction_id = r.getLong(1);
					int enabled = r.getInt(3);
					String status = r.getString(4);
					long send_time_millis = r.getLong(5);
					String send_time_text = r.getString(6);
					long receive_time_millis = r.getLong(7);
					String receive_time_text = r.getString(8);
					AR2GMotorDisableConfig config = new AR2GMotorDisableConfig(device_id, transaction_id, enabled,
							status, send_time_millis, send_time_text, receive_time_millis, receive_time_text);
					history.add(config);
				} catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}
			return history;
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Returns time_millis from the device's keepalive row, or 0 when there is none or the query
	 * fails. When device_id is the table's unique key, updateKeepAlive(4, 5000, ...) followed by
	 * getLastKeepAlive(4) yields 5000.
	 */
	public long getLastKeepAlive(int deviceId) {
		long keepalive = 0;
		ResultSet r = null;
		String comando = "SELECT time_millis FROM last_keepalive where device_id=? ;";
		logger.debug(comando);

		PreparedStatement p = null;
		try {
			p = this.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r = p.executeQuery();
			if (r.next()) {

				keepalive = r.getLong(1);

			}

		}

		catch (Exception ex) {
			logger.error("Exception", ex);
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
		return keepalive;

	}

	/**
	 * Appends one health event to connection_health_history. updateOrInsertConnectionHealthEvent
	 * keeps the current status separately, and getConnectionHealthHistory lists these rows.
	 */
	public boolean insertConnectionHealthEvent(int device_id, String health_state, long time, String time_in_text) {
		PreparedStatement p = null;
		try {

			String update = "insert into connection_health_history ( device_id, event, time_millis, time_text) values (?,?,?,?)";
			logger.debug(update);

			p = conn.prepareStatement(update);
			p.setInt(1, device_id);
			p.setString(2, health_state);
			p.setLong(3, time);
			p.setString(4, time_in_text);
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
	 * Sets the device's current connection health. A new row is inserted or, on a duplicate key,
	 * status and both times are overwritten; binds 5 to 7 repeat 2 to 4 for the update clause.
	 * getCurrentConnectionHealthStatus reads this row.
	 */
	public boolean updateOrInsertConnectionHealthEvent(int device_id, String health_state, long time,
			String time_in_text) {
		PreparedStatement p = null;
		try {
			String update = "insert into connection_health_current ( device_id, status, status_time_millis, status_time_text) values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";
			logger.debug(update);

			p = conn.prepareStatement(update);
			p.setInt(1, device_id);
			p.setString(2, health_state);
			p.setLong(3, time);
			p.setString(4, time_in_text);

			p.setString(5, health_state);
			p.setLong(6, time);
			p.setString(7, time_in_text);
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
	 * Returns health events recorded strictly after compare_time, newest first. Column 1 is not
	 * read; the device id comes from position 2, followed by the event, time and text. Bad rows
	 * are logged and skipped, and a failed query gives null.
	 */
	public Vector getConnectionHealthHistory(int device_id, long compare_time) {
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			Vector history = new Vector();
			String comando = "select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";
			p = conn.prepareStatement(comando);
			p.setInt(1, device_id);
			p.setLong(2, compare_time);
			r = p.executeQuery();
			while (r.next()) {

				try {
					int device_id1 = r.getInt(2);
					String state = r.getString(3);
					long time = r.getLong(4);
					String timeText = r.getString(5);
					AR2GConnectionHealth connectionHealth = new AR2GConnectionHealth(device_id1, state, time, timeText);
					history.add(connectionHealth);
				} catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}
			return history;
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Returns the device's current health row. When the device has none, it returns a status of
	 * NO_DATA with time 0 and empty text; null comes back only when the query fails. Positions
	 * start at 1 in the insert order: device_id, status, time, text.
	 */
	public AR2GConnectionHealth getCurrentConnectionHealthStatus(int device_id) {
		ResultSet r = null;
		PreparedStatement p = null;
		try {

			String comando = "select * from connection_health_current where (device_id=?) ;";

			p = conn.prepareStatement(comando);
			p.setInt(1, device_id);
			r = p.executeQuery();
			AR2GConnectionHealth current = null;
			boolean found = false;
			if (r.next()) {
				int device_id1 = r.getInt(1);
				String state = r.getString(2);
				long time = r.getLong(3);
				String timeText = r.getString(4);
				current = new AR2GConnectionHealth(device_id1, state, time, timeText);
				found = true;
			}
			if (!found) {
				current = new AR2GConnectionHealth(device_id, "NO_DATA", 0, "");

			}
			return current;
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Appends one dashboard reading. The five readings are boxed Doubles that setDouble unboxes,
	 * so a null argument throws NullPointerException inside the try, and the method returns false
	 * without inserting anything.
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
	 * Appends one engine hours and revolutions reading. As in insertDashDisplayInfo, a null Double
	 * makes the insert fail and return false.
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
	 * Appends one reading of total and trip fuel used. Null Double arguments fail as in
	 * insertDashDisplayInfo.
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
	 * Appends one reading of idle fuel and idle hours. Null Double arguments fail as in
	 * insertDashDisplayInfo.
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
	 * Appends one reading of trip and total vehicle distance. Null Double arguments fail as in
	 * insertDashDisplayInfo.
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
	 * Appends one reading of vehicle hours and power take-off hours. Null Double arguments fail as
	 * in insertDashDisplayInfo.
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
	 * Appends one fuel-sensor read with its position, plus the change values the caller supplies.
	 * change_liters and change_percentage are boxed Floats, so a null for either makes the insert
	 * fail and return false. getLastFuelRead and the two interval readers below read these rows
	 * back.
	 */
	public boolean insertAnalogReadFuelInfo(int device_id, long time_date_millis, String time_date_text, int read_value,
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
			// read_value and liters are widened and bound as doubles, whatever types their columns
			// declare.
			p.setDouble(4, read_value);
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
	 * Returns the device's newest fuel read after minTimeMillis. Example: with reads at 100, 200
	 * and 300 and minTimeMillis=150, the inner max is 300 and that row is returned. With
	 * minTimeMillis=300 the max is NULL, no row matches, and the empty-value branch below applies.
	 * If two reads share the greatest time, whichever row the database returns first is used. A
	 * failing query returns null.
	 */
	public AR2GAnalogFuel getLastFuelRead(int deviceId, long minTimeMillis) {
		// The inner query finds the greatest time_date_millis above the lower bound, and the outer
		// query fetches the row at exactly that time. This needs three binds: the outer device,
		// the inner device and the lower bound.
		String innerQuery = "(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";
		AR2GAnalogFuel lastFuelRead = null;
		ResultSet r = null;
		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = "
				+ innerQuery + ") );";
		logger.debug(comando);

		PreparedStatement p = null;
		try {
			p = this.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, deviceId);
			p.setLong(3, minTimeMillis);
			r = p.executeQuery();

			if (r.next()) {
				// Column 1 and device_id at 2 are not read; the object takes deviceId from the
				// argument. Positions 3 to 16 follow the insert order from time_date_millis to
				// change_percentage.
				long time_date_millis = r.getLong(3);
				String time_date_text = r.getString(4);
				int read_value = r.getInt(5);
				Float percentage = r.getFloat(6);
				Float liters = r.getFloat(7);
				int locationType = r.getInt(8);
				float latitude = r.getFloat(9);
				float longitude = r.getFloat(10);
				String speed = r.getString(11);
				int bearing = r.getInt(12);
				boolean isReserve = r.getBoolean(13);
				String event = r.getString(14);
				float change_liters = r.getFloat(15);
				float change_percentage = r.getFloat(16);

				lastFuelRead = new AR2GAnalogFuel(deviceId, time_date_millis, time_date_text, read_value, percentage,
						liters, locationType, latitude, longitude, speed, bearing, isReserve, event, change_liters,
						change_percentage);

			}

			// sin lecturas: valor vacio con locationType 3 (sin posicion)
			if (lastFuelRead == null) {
				lastFuelRead = new AR2GAnalogFuel(deviceId, 0, "", 0, 0F, 0F, 3, 0F, 0F, "0",
						0, false, "", 0F, 0F);

			}

		} catch (Exception ex) {
			logger.error("Exception", ex);
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
		return lastFuelRead;

	}

	/**
	 * Returns the device's fuel reads whose time_date_millis lies in [time1, time2], inclusive,
	 * oldest first, using the same column map as getLastFuelRead. Rows that fail to map are
	 * dropped without logging. A failed query is logged and returns the Vector as far as it was
	 * filled, never null.
	 */
	public Vector getFuelReadsWithinInterval(int deviceId, long time1, long time2) {
		ResultSet r = null;
		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";

		logger.debug(comando);
		Vector fuelReads = new Vector();
		PreparedStatement p = null;
		try {
			p = this.conn.prepareStatement(comando);

			p.setInt(1, deviceId);

			p.setLong(2, time1);
			p.setLong(3, time2);
			r = p.executeQuery();
			while (r.next()) {

				try {

					long time_date_millis = r.getLong(3);
					String time_date_text = r.getString(4);
					int read_value = r.getInt(5);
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

					AR2GAnalogFuel fuelRead = new AR2GAnalogFuel(deviceId, time_date_millis, time_date_text, read_value,
							percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event,
							changeLiters, changePercentage);
					fuelReads.add(fuelRead);

				} catch (Exception exe) {

				}

			}

		} catch (Exception ex) {
			logger.error("Exception", ex);
		}

		finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}

		return fuelReads;

	}

	/**
	 * Works like getFuelReadsWithinInterval, but keeps only rows whose event is 'fuel_alert' or
	 * 'fuel_tanking'. Reads with any other event text, or with a NULL event, are excluded.
	 */
	public Vector getFuelAlertsWithinInterval(int deviceId, long time1, long time2) {
		ResultSet r = null;
		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";

		logger.debug(comando);
		Vector fuelReads = new Vector();
		PreparedStatement p = null;
		try {
			p = this.conn.prepareStatement(comando);

			p.setInt(1, deviceId);

			p.setLong(2, time1);
			p.setLong(3, time2);
			r = p.executeQuery();
			while (r.next()) {

				try {

					long time_date_millis = r.getLong(3);
					String time_date_text = r.getString(4);
					int read_value = r.getInt(5);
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

					AR2GAnalogFuel fuelRead = new AR2GAnalogFuel(deviceId, time_date_millis, time_date_text, read_value,
							percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event,
							changeLiters, changePercentage);
					fuelReads.add(fuelRead);

				} catch (Exception exe) {

				}

			}

		} catch (Exception ex) {
			logger.error("Exception", ex);
		}

		finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}

		return fuelReads;

	}

	/**
	 * Queues one email row, with id given as NULL. getMailsToSend selects rows by queue time,
	 * status and attempts, updateEmailStatus changes those fields after each try, and
	 * deleteOldEmails prunes rows by queue time. Returns false after logging on failure.
	 */
	public boolean insertEmail(int deviceId, String messageType, String addresses, long queueTimeMillis,
			String queueTimeText, String currentStatus, int attempts, long statusTimeMillis, String statusTimeText,
			String subject, String content) {

		try {
			String update = "insert into emails (id, device_id, message_type, addresses, queue_time_millis, queue_time_text,current_status,attempts,status_time_millis,status_time_text,subject,content ) values (NULL,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p;
			p = conn.prepareStatement(update);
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
	 * Returns queued emails of all devices whose queue_time_millis is at or after
	 * insertTimeMillis, whose current_status equals status and whose attempts are at or below
	 * maxAttempts, in no specified order. Example: maxAttempts=3 keeps emails tried 0 to 3 times,
	 * so an email already tried 3 times is picked up again. The text time columns 6 and 10 are
	 * skipped, and rows that fail to map are dropped silently.
	 */
	public Vector getMailsToSend(String status, long insertTimeMillis, int maxAttempts) {
		ResultSet r = null;
		String comando = "SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";

		logger.debug(comando);
		Vector emails = new Vector();
		PreparedStatement p = null;
		try {
			p = this.conn.prepareStatement(comando);

			p.setLong(1, insertTimeMillis);
			p.setString(2, status);
			p.setInt(3, maxAttempts);
			r = p.executeQuery();
			while (r.next()) {

				try {

					int id = r.getInt(1);
					int deviceId = r.getInt(2);
					String messageType = r.getString(3);
					String addresses = r.getString(4);
					long queueTimeMillis = r.getLong(5);
					String currentStatus = r.getString(7);
					int attempts = r.getInt(8);
					long statusTimeMillis = r.getLong(9);
					String subject = r.getString(11);
					String content = r.getString(12);
					Email email = new Email(id, deviceId, messageType, addresses, queueTimeMillis, currentStatus,
							attempts, statusTimeMillis, subject, content);

					emails.add(email);

				} catch (Exception exe) {

				}

			}

		} catch (Exception ex) {
			logger.error("Exception", ex);
		}

		finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}

		return emails;

	}

	/**
	 * Overwrites status, status time and attempts for one email by id. attempts is set to the
	 * value passed, not incremented, so the caller computes the new count. Returns true whenever
	 * the statement runs, whether or not a row matched.
	 */
	public boolean updateEmailStatus(int emailId, String currentStatus, long statusTimeMillis, String statusTimeText,
			int attempts) {

		try {
			String update = "update emails set current_status=?,status_time_millis=?, status_time_text=?, attempts=?  where (id=?)";
			logger.debug(update);

			PreparedStatement p;
			p = conn.prepareStatement(update);
			p.setString(1, currentStatus);
			p.setLong(2, statusTimeMillis);
			p.setString(3, statusTimeText);
			p.setInt(4, attempts);
			p.setInt(5, emailId);

			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	/**
	 * Returns the raw commands that insertReadCommand logged for the device strictly after time,
	 * oldest first. Each ReadCommand is built from full_command at column 3 and insert_time at
	 * column 4.
	 */
	@Override
	public Vector getRecentDeviceLoggerCommands(int idDevice, long time) {
		ResultSet r;
		String comando = "";
		PreparedStatement p;

		comando = "select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";

		logger.debug(comando);

		Vector commands = new Vector();

		try {
			p = this.conn.prepareStatement(comando);
			p.setLong(1, idDevice);

			p.setLong(2, time);

			r = p.executeQuery();
			ReadCommand info = null;
			while (r.next()) {

				try {
					String full_command = r.getString(3);
					Long insert_time = r.getLong(4);

					info = new ReadCommand(full_command, insert_time);

				} catch (Exception e) {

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
	 * Returns the device's queued commands whose status is in statusList, in ascending id order.
	 * Because the query names its columns explicitly, the positions read below do not depend on
	 * the table's physical column order. device_id at 2 is not read; the argument is used instead.
	 */
	public ArrayList<AR2GCommand> getPendingCommands(int deviceId, String statusList) {
		String comando = "";
		PreparedStatement p = null;
		ResultSet r = null;

		// statusList is placed verbatim inside IN (...), so it must already be SQL list text,
		// quotes included, such as 'A','B'. Only deviceId is bound.
		comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time  from command_queue where (device_id=? and status in ("
				+ statusList + ") )  order by id;";
		ArrayList<AR2GCommand> commands = new ArrayList<>();
		try {
			p = this.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			r = p.executeQuery();
			AR2GCommand cmd = null;
			while (r.next()) {

				try {

					int id = r.getInt(1);
					long externalId = r.getLong(3);
					String command = r.getString(4);
					// insertCommandToSend stores retry as an int, and getBoolean reads it back, so
					// any nonzero value becomes true.
					boolean retry = r.getBoolean(5);
					int tries = r.getInt(6);
					String status = r.getString(7);
					String statusReason = r.getString(8);
					Long statusTime = r.getLong(9);
					Long insertTime = r.getLong(10);
					Long lastTryTime = r.getLong(11);
					cmd = new AR2GCommand(id, deviceId, externalId, command, retry, tries, insertTime, lastTryTime,
							status, statusReason, statusTime);

				} catch (Exception e) {

					continue;
				}
				commands.add(cmd);

			}

		}

		catch (Exception ex) {
			logger.error("Exception", ex);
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
	 * Queues one command and returns the id the database generated for it, read through
	 * RETURN_GENERATED_KEYS. Returns null when no key came back or the insert failed. That id is
	 * what getCommandInfo, updateCommandStatusTime and incrementCommandRetries take.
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
			rs = p.getGeneratedKeys();
			if (rs.next()) {

				generatedId = rs.getInt(1);
			}
			// generatedId keeps its starting -1 when the key result set had no row, and that case
			// is reported as null.
			if (generatedId == -1) {

				return null;
			}
			return new Integer(generatedId);

		} catch (Exception e) {
			logger.error("Exception", e);
		}

		finally {
			try {
				rs.close();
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
	 * Sets the status, reason and status time of one queued command by id. Returns true only when
	 * the update count is exactly 1, so an unknown id gives false, as does any exception.
	 */
	public boolean updateCommandStatusTime(int id, String status, String statusReason, long statusTime,
			String statusTimeText) {

		String command;
		ResultSet r = null;
		PreparedStatement p = null;
		try {

			command = "update command_queue set status=?,status_reason=?,status_time=?,status_time_text=? where (id=?);";

			p = this.conn.prepareStatement(command);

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
			return false;

		} catch (Exception e) {
			logger.error("Exception", e);
		}

		finally {
			try {
				r.close();
			} catch (Exception e) {

			}
			try {
				p.close();
			} catch (Exception e) {

			}
		}
		return false;
	}

	/**
	 * Adds one to tries inside the SQL, so the increment applies to the stored value rather than
	 * to one the caller read earlier; last_try_time is stamped at the same time. Example: tries
	 * goes from 2 to 3. Returns true only when exactly one row was updated.
	 */
	public boolean incrementCommandRetries(int id, long lastTryTime) {

		String command;
		ResultSet r = null;
		PreparedStatement p = null;
		try {

			command = "update command_queue set tries=tries+1,last_try_time=? where (id=?);";

			p = this.conn.prepareStatement(command);

			p.setLong(1, lastTryTime);
			p.setInt(2, id);

			int result = p.executeUpdate();
			p.close();
			if (result == 1) {
				return true;
			}
			return false;

		} catch (Exception e) {
			logger.error("Exception", e);
		}

		finally {
			try {
				r.close();
			} catch (Exception e) {

			}
			try {
				p.close();
			} catch (Exception e) {

			}
		}
		return false;
	}

	/**
	 * Returns each distinct device that has a command whose status is in statusList and whose
	 * insert_time is strictly after SINCETIME. The order is whatever the database returns. If the
	 * query fails, the ids gathered so far are returned, never null.
	 */
	public ArrayList<Integer> getDevicesWithPendingCommands(String statusList, long SINCETIME) {
		String comando = "";
		PreparedStatement p = null;
		ResultSet r = null;

		// statusList is written into the SQL as in getPendingCommands, while SINCETIME is bound as
		// the only placeholder.
		comando = "select distinct command_queue.device_id  from command_queue where (status in ("
				+ statusList + ") and insert_time>?) ;";
		ArrayList<Integer> devices = new ArrayList<>();
		try {
			p = this.conn.prepareStatement(comando);
			p.setLong(1, SINCETIME);

			r = p.executeQuery();

			while (r.next()) {

				try {

					int deviceId = r.getInt(1);
					devices.add(deviceId);

				} catch (Exception e) {

					continue;
				}

			}

		}

		catch (Exception ex) {
			logger.error("Exception", ex);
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
		return devices;
	}

	/**
	 * Reads one queued command by id, using the same column list as getPendingCommands. Returns
	 * null when no row has that id, when mapping fails, or when the query throws.
	 */
	public AR2GCommand getCommandInfo(int id) {
		String comando = "";
		PreparedStatement p = null;
		ResultSet r = null;

		comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time  from command_queue where (id=?);";

		try {
			p = this.conn.prepareStatement(comando);
			p.setInt(1, id);

			r = p.executeQuery();
			AR2GCommand cmd = null;
			if (r.next()) {

				try {

					int commandQueueId = r.getInt(1);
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
					cmd = new AR2GCommand(commandQueueId, deviceId, externalId, command, retry, tries, insertTime,
							lastTryTime, status, statusReason, statusTime);
					return cmd;
				} catch (Exception e) {

				}

			}

		}

		catch (Exception ex) {
			logger.error("Exception", ex);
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
		return null;
	}

	/**
	 * Counts the emails of all devices queued strictly after time, with time written into the SQL
	 * text. A count query returns one row, so a number comes back, 0 when nothing matches; null
	 * means the query failed.
	 */
	public Integer getEmailCountWithinInterval(long time) {

		ResultSet r = null;
		String comando = "select count(id) from emails where queue_time_millis > " + time + ";";

		Statement p = null;
		try {
			p = conn.createStatement();

			r = p.executeQuery(comando);

			if (r.next()) {

				int count = r.getInt(1);

				return count;
			}
			return null;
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
		return null;
	}

	/**
	 * Sums odometer_increase for the device over [startMillis, endMillis], inclusive at both ends.
	 * Example: increases of 120 and 80 inside the window and 50 outside give 200.0.
	 */
	public Float getOdometerIncreaseWithinInterval(int deviceId, long startMillis, long endMillis) {

		Float sum = null;
		ResultSet r = null;
		String comando = "";

		comando = "select sum(odometer_increase) from odometer_reads where (device_id=? and time_date_millis >= ? and time_date_millis <= ? );";

		PreparedStatement p = null;
		try {
			p = this.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, startMillis);
			p.setLong(3, endMillis);

			r = p.executeQuery();

			while (r.next()) {

				try {

					// SUM over no rows is SQL NULL, and getFloat turns that into 0, so an empty
					// window gives 0.0. The method returns null only when the query fails.
					sum = r.getFloat(1);
					break;
				} catch (Exception e) {

				}

			}

		} catch (Exception ex) {
			logger.error("Exception", ex);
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
		return sum;

	}

}
