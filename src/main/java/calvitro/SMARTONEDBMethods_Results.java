/*
 * Stores and reads tracking-device data through one JDBC connection kept in the public conn field.
 * conectar opens that connection and every other method uses it, so conectar must succeed before
 * any query or update runs. insertResult writes position rows into sp_calvitro_results, and
 * several range and latest-row queries read them back as SMARTONEResultPoint objects, each taking
 * the same 53 columns by position. The other methods write and prune keepalives, recent commands,
 * odometer reads, ignition command records, connection-health history and current status, J1939
 * history tables, fuel readings and an email queue. Methods catch their own exceptions, log most
 * of them, and report failure as a false, null, zero or empty return rather than throwing.
 */
package calvitro;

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

public class SMARTONEDBMethods_Results extends GenericResultsDB {

	/**
	 * Messages go to the logger category of SMARTONEDBMethods, so log settings for that class also
	 * control what this class prints.
	 */
	Logger logger = Logger.getLogger(SMARTONEDBMethods.class);

	/**
	 * Shared by every method and null until conectar succeeds. desconectar closes the connection
	 * but leaves the reference in place, so a non-null value does not mean the connection is
	 * usable; validateIfIsConnectedToDB checks that.
	 */
	public Connection conn = null;

	/**
	 * Returns false when no connection was ever opened. Otherwise it asks the driver through
	 * Connection.isValid with a 10-second timeout. An exception during the check is logged and
	 * also gives false, so false covers "never connected", "closed" and "check failed".
	 */
	public boolean validateIfIsConnectedToDB() {
		try {
			if (conn == null)
				return false;
			// Condicion para verificar si todavia la
			// conexion es valida.
			boolean valid = conn.isValid(10);
			logger.debug("CONEXION ES VALIDA MYSQL " + valid);
			return valid;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	@Override
	public void desconectar() {
		// Any exception is swallowed without logging. That includes the NullPointerException
		// thrown when conectar never succeeded, so this method never reports a problem.
		try {
			conn.close();
		} catch (Exception e) {
		}
	}

	/*
	 * Conecta al motor, recibiendo el nombre del driver, la url y la base de
	 * datos a conectar.
	 */
	@Override
	public boolean conectar(String driverBaseDatos, String urlBaseDatos, String userName, String password) {

		try {
			// Class.forName loads the driver class named by driverBaseDatos so DriverManager can
			// find it, and newInstance also builds one instance. A missing class or a failing
			// constructor lands in the generic catch and returns false without any log entry.
			// Connection failures are logged as SQL exceptions.
			Class.forName(driverBaseDatos).newInstance();
			// Overwrites conn with the new connection. A connection opened by an earlier call is
			// not closed here.
			conn = DriverManager.getConnection(urlBaseDatos, userName, password);
			return true;
		} catch (SQLException sqle) {
			logger.error("SQL Exception", sqle);
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Writes one position/event row into sp_calvitro_results with one prepared statement holding
	 * 52 placeholders. idresult is sent as NULL, so its value comes from the database. The setter
	 * order must match the column list exactly, because the read methods below use the same layout
	 * shifted by one column. Returns true once executeUpdate completes. Any exception, including a
	 * null conn, is logged and gives false.
	 */
	public boolean insertResult(int idDevice, float latitude, float longitude, long time, String timeInText,
			int locationType, long serverReadTime, int eventType, String eventSubTypeName, int battery_state,
			int gps_data_valid, int missed_input_change_1,
			// additional data params
			int missed_input_change_2, int gps_fail_counter, int input_1_triggered, int input_2_triggered,
			int vibration_triggered, int vibrating, int fix_2d, int motion, int fix_confidence,
			// additional data params
			int zoneId, String speed, String MCC, String MNC, String LAC, String CID,
			// additional data params
			int bearing, String ignition, long odometer, int externalEventId,
			// external event data params
			String externalEventSource, String externalEventName, String externalEventCategory,
			String externalEventParams,
			// generic analog read params
			int analog1, int analog2, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2,
			String evtAnalog1, String evtAnalog2, String otherParams,
			// generic digital read params
			int digital1, int digital2, boolean hasDigital1, boolean hasDigital2, String catDigital1, String catDigital2,
			String evtDigital1, String evtDigital2

	) {
		try {
			String update = "insert into sp_calvitro_results (idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType,serverreadtime,eventType,eventSubTypeName,battery_state,gps_data_valid,missed_input_change_1,missed_input_change_2,gps_fail_counter,input_1_triggered,input_2_triggered,vibration_triggered,vibrating,fix_2d,motion,fix_confidence,zoneId,speed,MCC,MNC,LAC,CID,bearing,ignition,odometer_read,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,other_params,digital1,digital2,has_digital1,has_digital2,cat_digital1,cat_digital2,evt_digital1,evt_digital2 ) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			// A new statement is prepared on every call, so this method costs one prepare plus one
			// execute per row.
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, idDevice);

			p.setFloat(2, latitude);
			p.setFloat(3, longitude);

			p.setLong(4, time);
			// The timeInText column is built from new Date(time).toString(), which formats the
			// devicetime milliseconds in the JVM's default time zone.
			p.setString(5, new Date(time).toString());
			p.setInt(6, locationType);
			p.setLong(7, serverReadTime);

			// From here on, placeholders are numbered by a pre-increment counter that starts at 7,
			// so the next setter fills index 8. Adding or removing one setter shifts every later
			// column. Example: eventType lands on 8, zoneId on 22, odometer on 30, and evtDigital2
			// on 52, which matches the 52 question marks after NULL.
			int i = 7;

			p.setInt(++i, eventType);
			p.setString(++i, eventSubTypeName);

			// additional data params start
			p.setInt(++i, battery_state);
			p.setInt(++i, gps_data_valid);
			p.setInt(++i, missed_input_change_1);
			p.setInt(++i, missed_input_change_2);
			p.setInt(++i, gps_fail_counter);
			p.setInt(++i, input_1_triggered);
			p.setInt(++i, input_2_triggered);
			p.setInt(++i, vibration_triggered);
			p.setInt(++i, vibrating);
			p.setInt(++i, fix_2d);
			p.setInt(++i, motion);
			p.setInt(++i, fix_confidence);
			// additional data params end

			// additional data params start
			p.setInt(++i, zoneId);
			p.setString(++i, speed);
			p.setString(++i, MCC);
			p.setString(++i, MNC);
			p.setString(++i, LAC);
			p.setString(++i, CID);
			// additional data params end

			// additional data params start
			p.setInt(++i, bearing);
			p.setString(++i, ignition);
			// odometer is bound as a long into odometer_read; the read methods take it back from
			// column 31 with getLong.
			p.setLong(++i, odometer);
			// additional data params end

			// external event params start
			p.setInt(++i, externalEventId);
			p.setString(++i, externalEventSource);
			p.setString(++i, externalEventName);
			p.setString(++i, externalEventCategory);
			p.setString(++i, externalEventParams);
			// external event params end

			// generic analog params start
			p.setInt(++i, analog1);
			p.setInt(++i, analog2);
			// The two has flags are bound with setBoolean, and the read methods take them back
			// from columns 39 and 40 with getBoolean.
			p.setBoolean(++i, hasAnalog1);
			p.setBoolean(++i, hasAnalog2);
			p.setInt(++i, catAnalog1);
			p.setInt(++i, catAnalog2);
			p.setString(++i, evtAnalog1);
			p.setString(++i, evtAnalog2);
			p.setString(++i, otherParams);
			// generic analog params end

			// generic digital params start
			p.setInt(++i, digital1);
			p.setInt(++i, digital2);
			p.setBoolean(++i, hasDigital1);
			p.setBoolean(++i, hasDigital2);
			// Unlike the analog categories, which are ints, the digital categories are bound as
			// strings, and the read side uses getString on columns 50 and 51 to match.
			p.setString(++i, catDigital1);
			p.setString(++i, catDigital2);
			p.setString(++i, evtDigital1);
			p.setString(++i, evtDigital2);
			// generic digital params end

			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;

		}
	}

	/**
	 * Returns rows for one device whose devicetime lies in the closed range from startTime to
	 * endTime and whose locationType is 0 or 1, oldest first. Example: with startTime 1000 and
	 * endTime 2000, rows timed exactly 1000 and 2000 are both included. An empty Vector means
	 * either no match or a failure before the first row. If the query fails partway through, the
	 * rows already collected are still returned.
	 */
	public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
		String comando = "";
		comando = "select * from sp_calvitro_results where " + "(iddevice=? and " + "devicetime >= ? and "
				+ "devicetime <= ? and " + "(locationType=0 or locationType=1)" + ")  order by devicetime;";

		logger.debug(comando);

		Vector pointsInfo = new Vector();

		try {
			PreparedStatement p = conn.prepareStatement(comando);
			// deviceId is bound with setLong, which widens the int without changing its value.
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);

			ResultSet r = p.executeQuery();

			// Declared outside the loop; each successful pass replaces it before it is added.
			SMARTONEResultPoint point = null;

			while (r.next()) {
				try {

					// Columns are read by position from select *, so this mapping assumes the
					// table's column order matches the insert list. Column 1 is idresult. Column 2
					// (iddevice) is skipped because deviceId is already known. Every later value
					// sits one position after its insert placeholder: eventType is placeholder 8
					// and column 9.
					int resultId = r.getInt(1);
					Float latitude = r.getFloat(3);
					Float longitude = r.getFloat(4);
					// getLong returns 0 for a SQL NULL, so time is never null when
					// time.longValue() is called below.
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					int locationType = r.getInt(7);
					long serverReadTime = r.getLong(8);
					int eventType = r.getInt(9);
					String eventSubTypeName = r.getString(10);

					// additional read data
					int battery_state = r.getInt(11);
					int gps_data_valid = r.getInt(12);
					int missed_input_change_1 = r.getInt(13);
					int missed_input_change_2 = r.getInt(14);
					int gps_fail_counter = r.getInt(15);
					int input_1_triggered = r.getInt(16);
					int input_2_triggered = r.getInt(17);
					int vibration_triggered = r.getInt(18);
					int vibrating = r.getInt(19);
					int fix_2d = r.getInt(20);
					int motion = r.getInt(21);
					int fix_confidence = r.getInt(22);

					int zoneId = r.getInt(23);
					String speed = r.getString(24);
					String MCC = r.getString(25);
					String MNC = r.getString(26);
					String LAC = r.getString(27);
					String CID = r.getString(28);

					int bearing = r.getInt(29);
					String ignition = r.getString(30);
					long odometer = r.getLong(31);

					int externalEventId = r.getInt(32);
					String externalEventSource = r.getString(33);
					String externalEventName = r.getString(34);
					String externalEventCategory = r.getString(35);
					String externalEventParams = r.getString(36);

					int analog1 = r.getInt(37);
					int analog2 = r.getInt(38);

					boolean hasAnalog1 = r.getBoolean(39);
					boolean hasAnalog2 = r.getBoolean(40);

					int catAnalog1 = r.getInt(41);
					int catAnalog2 = r.getInt(42);

					String evtAnalog1 = r.getString(43);
					String evtAnalog2 = r.getString(44);
					String otherParams = r.getString(45);

					int digital1 = r.getInt(46);
					int digital2 = r.getInt(47);

					boolean hasDigital1 = r.getBoolean(48);
					boolean hasDigital2 = r.getBoolean(49);

					String catDigital1 = r.getString(50);
					String catDigital2 = r.getString(51);

					String evtDigital1 = r.getString(52);
					String evtDigital2 = r.getString(53);

					// The constructor takes the values in the same grouped order as insertResult's
					// parameters; a mismatch would not be caught at compile time wherever adjacent
					// parameters share a type.
					point = new SMARTONEResultPoint(resultId, deviceId, latitude, longitude, time.longValue(),
							timeInText, locationType, serverReadTime, eventType, eventSubTypeName, battery_state,
							gps_data_valid, missed_input_change_1,
							// additional read data
							missed_input_change_2, gps_fail_counter, input_1_triggered, input_2_triggered,
							vibration_triggered, vibrating, fix_2d, motion, fix_confidence, zoneId, speed, MCC, MNC,
							LAC, CID, bearing, ignition, odometer,
							// additional read data
							externalEventId, externalEventSource, externalEventName, externalEventCategory,
							externalEventParams,
							// generic analog read data
							analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2,
							otherParams,
							// generic digital read data
							digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1,
							evtDigital2);

				} catch (Exception e) {
					// A row that fails to convert is skipped by continue, so it never reaches
					// addElement and the previous point is not added a second time.
					continue;
				}
				pointsInfo.addElement(point);

			}

			r.close();
			p.close();

		} catch (Exception e) {
			// Reached when preparing or running the query fails, or when the result-set iteration
			// itself fails. The Vector keeps whatever was added before the failure.
			logger.error("Exception", e);
		}

		// Logs how many points are returned, which helps spot an empty range versus a failure in
		// the log.
		logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());

		return pointsInfo;

	}

	/**
	 * Behaves like getResultPointsWithinInterval, but the closed range and the ordering use the
	 * serverreadtime column instead of devicetime. A row whose devicetime falls outside the range
	 * can therefore still be returned if its serverreadtime falls inside.
	 */
	@Override
	public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId, long startTime, long endTime) {

		String comando = "";
		// Both bounds are inclusive, as in the devicetime variant; the only difference in the
		// filter is the column compared.
		comando = "select * from sp_calvitro_results where " + "(iddevice=? and serverreadtime >= ? and "
				+ "serverreadtime <= ? and " + "(locationType=0 or locationType=1)) order by serverreadtime;";

		logger.debug(comando);

		Vector pointsInfo = new Vector();

		try {
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);

			ResultSet r = p.executeQuery();

			SMARTONEResultPoint point = null;

			while (r.next()) {
				try {

					int resultId = r.getInt(1);
					Float latitude = r.getFloat(3);
					Float longitude = r.getFloat(4);
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					int locationType = r.getInt(7);
					long serverReadTime = r.getLong(8);
					int eventType = r.getInt(9);
					String eventSubTypeName = r.getString(10);

					// additional read data
					int battery_state = r.getInt(11);
					int gps_data_valid = r.getInt(12);
					int missed_input_change_1 = r.getInt(13);
					int missed_input_change_2 = r.getInt(14);
					int gps_fail_counter = r.getInt(15);
					int input_1_triggered = r.getInt(16);
					int input_2_triggered = r.getInt(17);
					int vibration_triggered = r.getInt(18);
					int vibrating = r.getInt(19);
					int fix_2d = r.getInt(20);
					int motion = r.getInt(21);
					int fix_confidence = r.getInt(22);

					int zoneId = r.getInt(23);
					String speed = r.getString(24);
					String MCC = r.getString(25);
					String MNC = r.getString(26);
					String LAC = r.getString(27);
					String CID = r.getString(28);

					int bearing = r.getInt(29);
					String ignition = r.getString(30);
					long odometer = r.getLong(31);

					int externalEventId = r.getInt(32);
					String externalEventSource = r.getString(33);
					String externalEventName = r.getString(34);
					String externalEventCategory = r.getString(35);
					String externalEventParams = r.getString(36);

					int analog1 = r.getInt(37);
					int analog2 = r.getInt(38);

					boolean hasAnalog1 = r.getBoolean(39);
					boolean hasAnalog2 = r.getBoolean(40);

					int catAnalog1 = r.getInt(41);
					int catAnalog2 = r.getInt(42);

					String evtAnalog1 = r.getString(43);
					String evtAnalog2 = r.getString(44);
					String otherParams = r.getString(45);

					int digital1 = r.getInt(46);
					int digital2 = r.getInt(47);

					boolean hasDigital1 = r.getBoolean(48);
					boolean hasDigital2 = r.getBoolean(49);

					String catDigital1 = r.getString(50);
					String catDigital2 = r.getString(51);

					String evtDigital1 = r.getString(52);
					String evtDigital2 = r.getString(53);

					point = new SMARTONEResultPoint(resultId, deviceId, latitude, longitude, time.longValue(),
							timeInText, locationType, serverReadTime, eventType, eventSubTypeName, battery_state,
							gps_data_valid, missed_input_change_1,
							// additional read data
							missed_input_change_2, gps_fail_counter, input_1_triggered, input_2_triggered,
							vibration_triggered, vibrating, fix_2d, motion, fix_confidence, zoneId, speed, MCC, MNC,
							LAC, CID, bearing, ignition, odometer,
							// additional read data
							externalEventId, externalEventSource, externalEventName, externalEventCategory,
							externalEventParams,
							// generic analog read data
							analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2,
							otherParams,
							// generic digital read data
							digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1,
							evtDigital2);

				} catch (Exception e) {
					// Conversion failures for a single row are dropped silently here, with no log
					// entry, and the loop moves on to the next row.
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
	 * Like the serverreadtime variant, except that the locationType filter accepts any value of 0
	 * or more instead of only 0 or 1. Example: a row with locationType 3 is returned here but not
	 * by the two methods above. Rows with a negative locationType are still excluded.
	 */
	public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceId, long startTime,
			long endTime) {

		String comando = "";
		// Ordered by serverreadtime ascending, so rows come back in the order the server recorded
		// them, not by device clock.
		comando = "select * from sp_calvitro_results where "
				+ "(iddevice=? and serverreadtime >= ? and "
				+ "serverreadtime <= ? and " + "(locationType>=0)) order by serverreadtime;";

		logger.debug(comando);

		Vector pointsInfo = new Vector();

		try {
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);

			ResultSet r = p.executeQuery();

			SMARTONEResultPoint point = null;

			while (r.next()) {
				try {

					int resultId = r.getInt(1);
					Float latitude = r.getFloat(3);
					Float longitude = r.getFloat(4);
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					int locationType = r.getInt(7);
					long serverReadTime = r.getLong(8);
					int eventType = r.getInt(9);
					String eventSubTypeName = r.getString(10);

					// additional read data
					int battery_state = r.getInt(11);
					int gps_data_valid = r.getInt(12);
					int missed_input_change_1 = r.getInt(13);
					int missed_input_change_2 = r.getInt(14);
					int gps_fail_counter = r.getInt(15);
					int input_1_triggered = r.getInt(16);
					int input_2_triggered = r.getInt(17);
					int vibration_triggered = r.getInt(18);
					int vibrating = r.getInt(19);
					int fix_2d = r.getInt(20);
					int motion = r.getInt(21);
					int fix_confidence = r.getInt(22);

					int zoneId = r.getInt(23);
					String speed = r.getString(24);
					String MCC = r.getString(25);
					String MNC = r.getString(26);
					String LAC = r.getString(27);
					String CID = r.getString(28);

					int bearing = r.getInt(29);
					String ignition = r.getString(30);
					long odometer = r.getLong(31);

					int externalEventId = r.getInt(32);
					String externalEventSource = r.getString(33);
					String externalEventName = r.getString(34);
					String externalEventCategory = r.getString(35);
					String externalEventParams = r.getString(36);

					int analog1 = r.getInt(37);
					int analog2 = r.getInt(38);

					boolean hasAnalog1 = r.getBoolean(39);
					boolean hasAnalog2 = r.getBoolean(40);

					int catAnalog1 = r.getInt(41);
					int catAnalog2 = r.getInt(42);

					String evtAnalog1 = r.getString(43);
					String evtAnalog2 = r.getString(44);
					String otherParams = r.getString(45);

					int digital1 = r.getInt(46);
					int digital2 = r.getInt(47);

					boolean hasDigital1 = r.getBoolean(48);
					boolean hasDigital2 = r.getBoolean(49);

					String catDigital1 = r.getString(50);
					String catDigital2 = r.getString(51);

					String evtDigital1 = r.getString(52);
					String evtDigital2 = r.getString(53);

					point = new SMARTONEResultPoint(resultId, deviceId, latitude, longitude, time.longValue(),
							timeInText, locationType, serverReadTime, eventType, eventSubTypeName, battery_state,
							gps_data_valid, missed_input_change_1,
							// additional read data
							missed_input_change_2, gps_fail_counter, input_1_triggered, input_2_triggered,
							vibration_triggered, vibrating, fix_2d, motion, fix_confidence, zoneId, speed, MCC, MNC,
							LAC, CID, bearing, ignition, odometer,
							// additional read data
							externalEventId, externalEventSource, externalEventName, externalEventCategory,
							externalEventParams,
							// generic analog read data
							analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2,
							otherParams,
							// generic digital read data
							digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1,
							evtDigital2);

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
	 * Gets the current position of the device, if available.
	 * 
	 * @param deviceId
	 * @param compareTime
	 * @return the SMARTONEResultPoint with the last knwon position
	 */
	public SMARTONEResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime) {
		// Keeps rows strictly newer than compareTime whose locationType is anything but 3, newest
		// first. Only the first row is converted. Unlike getLastKnownExactPosition, the query has
		// no limit clause, so the database still produces the whole sorted set.
		String comando = "select * from sp_calvitro_results where (iddevice=? and devicetime > ? and locationType <> 3) order by devicetime DESC;";

		logger.debug(deviceId + "COMPARE TIME= " + compareTime);

		try {
			PreparedStatement p = conn.prepareStatement(comando);
			// deviceId is bound as an int here, while the range queries above bind it with
			// setLong; the stored value compared is the same.
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);

			ResultSet r = p.executeQuery();

			SMARTONEResultPoint point = null;

			// If no row is newer than compareTime, the else branch closes the result and statement
			// and returns null.
			if (r.next()) {

				try {

					int resultId = r.getInt(1);
					Float latitude = r.getFloat(3);
					Float longitude = r.getFloat(4);
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					int locationType = r.getInt(7);
					long serverReadTime = r.getLong(8);
					int eventType = r.getInt(9);
					String eventSubTypeName = r.getString(10);

					// additional read data
					int battery_state = r.getInt(11);
					int gps_data_valid = r.getInt(12);
					int missed_input_change_1 = r.getInt(13);
					int missed_input_change_2 = r.getInt(14);
					int gps_fail_counter = r.getInt(15);
					int input_1_triggered = r.getInt(16);
					int input_2_triggered = r.getInt(17);
					int vibration_triggered = r.getInt(18);
					int vibrating = r.getInt(19);
					int fix_2d = r.getInt(20);
					int motion = r.getInt(21);
					int fix_confidence = r.getInt(22);

					int zoneId = r.getInt(23);
					String speed = r.getString(24);
					String MCC = r.getString(25);
					String MNC = r.getString(26);
					String LAC = r.getString(27);
					String CID = r.getString(28);

					int bearing = r.getInt(29);
					String ignition = r.getString(30);
					long odometer = r.getLong(31);

					int externalEventId = r.getInt(32);
					String externalEventSource = r.getString(33);
					String externalEventName = r.getString(34);
					String externalEventCategory = r.getString(35);
					String externalEventParams = r.getString(36);

					int analog1 = r.getInt(37);
					int analog2 = r.getInt(38);

					boolean hasAnalog1 = r.getBoolean(39);
					boolean hasAnalog2 = r.getBoolean(40);

					int catAnalog1 = r.getInt(41);
					int catAnalog2 = r.getInt(42);

					String evtAnalog1 = r.getString(43);
					String evtAnalog2 = r.getString(44);
					String otherParams = r.getString(45);

					int digital1 = r.getInt(46);
					int digital2 = r.getInt(47);

					boolean hasDigital1 = r.getBoolean(48);
					boolean hasDigital2 = r.getBoolean(49);

					String catDigital1 = r.getString(50);
					String catDigital2 = r.getString(51);

					String evtDigital1 = r.getString(52);
					String evtDigital2 = r.getString(53);

					point = new SMARTONEResultPoint(resultId, deviceId, latitude, longitude, time.longValue(),
							timeInText, locationType, serverReadTime, eventType, eventSubTypeName, battery_state,
							gps_data_valid, missed_input_change_1,
							// additional read data
							missed_input_change_2, gps_fail_counter, input_1_triggered, input_2_triggered,
							vibration_triggered, vibrating, fix_2d, motion, fix_confidence, zoneId, speed, MCC, MNC,
							LAC, CID, bearing, ignition, odometer,
							// additional read data
							externalEventId, externalEventSource, externalEventName, externalEventCategory,
							externalEventParams,
							// generic analog read data
							analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2,
							otherParams,
							// generic digital read data
							digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1,
							evtDigital2);

					// The result set and statement are closed before the point is returned on the
					// success path.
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

		} catch (Exception e) {
			// A failure to prepare or run the query is logged here and falls through to the final
			// null.
			logger.error("Exception", e);
		}

		// Also reached when converting the row throws, because that inner catch is empty. A failed
		// conversion therefore returns null exactly like "no qualifying row", with no log entry.
		return null;

	}

	/**
	 * Gets the latest available position with locationtype 0 or 1
	 * 
	 * @param deviceId
	 * @param compareTime
	 * @return the SMARTONEResultPoint with the last knwon position
	 */
	@Override
	public SMARTONEResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {
		// Keeps locationType 0 or 1 and devicetime strictly after compareTime, newest first, and
		// limit 1 makes the database return at most one row. Example: with compareTime 0, any row
		// with a positive devicetime qualifies, so the latest exact position ever stored is
		// returned.
		String comando = "select * from sp_calvitro_results where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>?) order by devicetime DESC limit 1;";
		// This debug line and the one after executeQuery both print System.currentTimeMillis, so
		// the difference between them shows how long the query took.
		logger.debug("INICIANDO QUERY SMARTONE " + System.currentTimeMillis());

		try {
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);

			ResultSet r = p.executeQuery();
			SMARTONEResultPoint point = null;

			logger.debug("TERMINADO QUERY SMARTONE " + System.currentTimeMillis());

			if (r.next()) {

				try {

					int resultId = r.getInt(1);
					Float latitude = r.getFloat(3);
					Float longitude = r.getFloat(4);
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					int locationType = r.getInt(7);
					long serverReadTime = r.getLong(8);
					int eventType = r.getInt(9);
					String eventSubTypeName = r.getString(10);

					// additional read data
					int battery_state = r.getInt(11);
					int gps_data_valid = r.getInt(12);
					int missed_input_change_1 = r.getInt(13);
					int missed_input_change_2 = r.getInt(14);
					int gps_fail_counter = r.getInt(15);
					int input_1_triggered = r.getInt(16);
					int input_2_triggered = r.getInt(17);
					int vibration_triggered = r.getInt(18);
					int vibrating = r.getInt(19);
					int fix_2d = r.getInt(20);
					int motion = r.getInt(21);
					int fix_confidence = r.getInt(22);

					int zoneId = r.getInt(23);
					String speed = r.getString(24);
					String MCC = r.getString(25);
					String MNC = r.getString(26);
					String LAC = r.getString(27);
					String CID = r.getString(28);

					int bearing = r.getInt(29);
					String ignition = r.getString(30);
					long odometer = r.getLong(31);

					int externalEventId = r.getInt(32);
					String externalEventSource = r.getString(33);
					String externalEventName = r.getString(34);
					String externalEventCategory = r.getString(35);
					String externalEventParams = r.getString(36);

					int analog1 = r.getInt(37);
					int analog2 = r.getInt(38);

					boolean hasAnalog1 = r.getBoolean(39);
					boolean hasAnalog2 = r.getBoolean(40);

					int catAnalog1 = r.getInt(41);
					int catAnalog2 = r.getInt(42);

					String evtAnalog1 = r.getString(43);
					String evtAnalog2 = r.getString(44);
					String otherParams = r.getString(45);

					int digital1 = r.getInt(46);
					int digital2 = r.getInt(47);

					boolean hasDigital1 = r.getBoolean(48);
					boolean hasDigital2 = r.getBoolean(49);

					String catDigital1 = r.getString(50);
					String catDigital2 = r.getString(51);

					String evtDigital1 = r.getString(52);
					String evtDigital2 = r.getString(53);

					point = new SMARTONEResultPoint(resultId, deviceId, latitude, longitude, time.longValue(),
							timeInText, locationType, serverReadTime, eventType, eventSubTypeName, battery_state,
							gps_data_valid, missed_input_change_1,
							// additional read data
							missed_input_change_2, gps_fail_counter, input_1_triggered, input_2_triggered,
							vibration_triggered, vibrating, fix_2d, motion, fix_confidence, zoneId, speed, MCC, MNC,
							LAC, CID, bearing, ignition, odometer,
							// additional read data
							externalEventId, externalEventSource, externalEventName, externalEventCategory,
							externalEventParams,
							// generic analog read data
							analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2,
							otherParams,
							// generic digital read data
							digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1,
							evtDigital2);

					r.close();
					p.close();

					return point;

				} catch (Exception e) {

					// Conversion failures go to standard error through printStackTrace rather than
					// the logger, then null is returned.
					e.printStackTrace();
					return null;
				}

			} else {

				r.close();
				p.close();
				return null;
			}

		} catch (Exception e) {
			// Query failures are logged and also return null, so null covers no row, a conversion
			// error and a query error.
			logger.error("Exception", e);
			return null;
		}

	}

	public void insertResultInHistoricTable(String idDevice, String latitude, String longitude, long time, String MCC,
			String MNC, String LAC, String CID) {

	}

	/**
	 * Appends one row to odometer_reads. Both the cumulative read and its increase come from the
	 * caller and are stored as given; the time is stored both as milliseconds and as caller text.
	 * Returns false after logging if the insert fails.
	 */
	public boolean insertOdometerValidRead(int idDevice, long read, long increase, long time, String timeInText) {
		try {
			String update = "insert into odometer_reads (device_id, odometer_read, odometer_increase, time_date_millis, time_date_text) values (?,?,?,?,?)";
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
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;

		}
	}

	/**
	 * Inserts one keepalive per call with no duplicate check. getLastKeepAlive,
	 * getOnlineDevicesWithinInterval and checkIfThereAreKeepalives compare against time_millis,
	 * and deleteKeepAlivesOlderThan prunes by it.
	 */
	public boolean insertKeepAlive(int deviceId, String IMEI, long timeMillis, String timeText) {
		try {
			String update = "insert into keepalives ( device_id, IMEI, time_millis, time_text) values (?,?,?,?)";
			PreparedStatement p = conn.prepareStatement(update);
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

	public boolean deleteKeepAlivesOlderThan(int deviceId, long compareTime) {

		try {
			// Strict less-than: a keepalive timed exactly at compareTime is kept. Example: with
			// compareTime 5000, a row at 4999 is deleted and a row at 5000 stays. A true result
			// means the statement ran, not that any row was removed.
			String update = "delete from keepalives where ( device_id=? and time_millis< ?)";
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
	 * Stores the raw command text with its read time. getRecentDeviceLoggerCommands reads these
	 * rows back, and deleteCommandsOlderThan removes old ones.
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

	public boolean deleteCommandsOlderThan(long compareTime) {
		try {
			// This delete has no device condition, so one call clears old commands for every
			// device at once. The cutoff is strict, as in the other prune methods.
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

	public boolean deleteOldResults(int deviceId, long compareTime) {
		try {
			// Prunes by devicetime, not serverreadtime. A row that arrived recently but carries an
			// old device clock value is removed too.
			String update = "delete from sp_calvitro_results where ( iddevice=? and devicetime< ?)";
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

	public boolean deleteOldOdometerReads(int deviceId, long compareTime) {
		try {
			// Removes one device's odometer reads with time_date_millis strictly before
			// compareTime; reads at exactly compareTime remain.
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

	public boolean deleteOldConnectionHistory(int deviceId, long compareTime) {
		try {
			// Trims only connection_health_history. The single current-status row in
			// connection_health_current is not touched.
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

	public boolean deleteOldEmails(int deviceId, long compareTime) {
		try {
			// Cuts by queue_time_millis, so an email queued before compareTime is removed whatever
			// its current_status or attempts.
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

	@Override
	public int getOnlineDevicesWithinInterval(long compareTime) {

		// compareTime is concatenated into the SQL text instead of being bound; as a long it
		// renders as plain digits. COUNT(DISTINCT device_id) counts a device once however many
		// keepalives it sent. Example: device 7 with three keepalives after compareTime and device
		// 9 with one give 2.
		String comando = "select count(distinct device_id) from keepalives where time_millis > " + compareTime + ";";
		logger.debug(comando);

		ResultSet r = null;
		Statement p = null;

		try {

			p = conn.createStatement();

			r = p.executeQuery(comando);

			// Get the count
			if (r.next()) {
				int count = r.getInt(1);
				// The return happens inside try, and the finally block still closes the result set
				// and statement before the value reaches the caller.
				return count;
			}

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			// Each close has its own try, so a failure closing r does not skip closing p. When
			// createStatement or executeQuery failed, the null references throw here and are
			// ignored.
			try {
				r.close();
			} catch (Exception e2) {
			}

			try {
				p.close();
			} catch (Exception e2) {
			}
		}

		// Returned both on failure and when no row comes back, so 0 does not separate "no devices
		// online" from an error.
		return 0;

	}

	@Override
	public boolean checkIfThereAreKeepalives(long compareTime) {

		// Fetches all matching rows but only checks whether a first one exists. The cutoff is
		// strict and concatenated into the SQL as in getOnlineDevicesWithinInterval.
		String comando = "select * from keepalives where time_millis > " + compareTime + ";";
		logger.debug(comando);

		try {
			Statement p = conn.createStatement();

			ResultSet r = p.executeQuery(comando);

			if (r.next()) {
				r.close();
				p.close();
				return true;

			} else {
				r.close();
				p.close();
				return false;

			}

		} catch (Exception e) {
			logger.error("Exception", e);
		}

		// Reached only after an exception, so false means either no recent keepalive or a failed
		// query.
		return false;
	}

	/**
	 * Records one ignition command with its send and receive times. updateIgnitionCommandInfo
	 * later finds the record by the same device_id and transaction_id pair. enabled is stored as
	 * an int.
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
			// The finally block runs on success and failure alike. If prepareStatement failed, p
			// is still null, and the NullPointerException from close is swallowed.
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e2) {
			}

		}

	}

	public boolean updateIgnitionCommandInfo(long transaction_id, int device_id, String status,
			long receive_time_millis, String receive_time_text) {

		PreparedStatement p = null;
		try {

			// Matches on both device_id and transaction_id. The row count from executeUpdate is
			// ignored, so true comes back even when no record matched.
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
			} catch (Exception e2) {
			}

		}

	}

	// end of ignition configuration

	public long getLastKeepAlive(int deviceId) {
		// MAX returns exactly one row even when the device has no keepalives. That row holds SQL
		// NULL, which getLong turns into 0.
		String comando = "SELECT max(time_millis) FROM keepalives where device_id=? ;";

		logger.debug(comando);

		// The 0 default is also returned on failure, so 0 means no keepalive recorded or an error.
		long lastKeepAlive = 0;
		ResultSet r = null;
		PreparedStatement p = null;

		try {

			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			r = p.executeQuery();

			if (r.next()) {
				lastKeepAlive = r.getLong(1);
			}

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {

			// r and p are closed in a single try, so if r.close throws, for example because r is
			// null after a failed prepare, p.close is not reached.
			try {
				r.close();
				p.close();
			} catch (Exception e2) {
			}

		}

		return lastKeepAlive;

	}

	/**
	 * Appends one event to connection_health_history, the table that getConnectionHealthHistory
	 * reads and deleteOldConnectionHistory trims. Each call adds a row even if the event repeats
	 * the previous one.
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
			} catch (Exception e2) {
			}

		}

	}

	public boolean updateOrInsertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text) {
		PreparedStatement p = null;
		try {
			// Uses MySQL's INSERT ... ON DUPLICATE KEY UPDATE. When the new row would collide with
			// an existing unique key of connection_health_current, that row's status and times are
			// overwritten instead. The update clause has its own placeholders, which is why event,
			// time_millis and time_text are each bound twice.
			String update = "insert into connection_health_current ( device_id, status, status_time_millis, status_time_text) values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";
			logger.debug(update);
			p = conn.prepareStatement(update);

			p.setInt(1, device_id);
			p.setString(2, event);
			p.setLong(3, time_millis);
			p.setString(4, time_text);
			// on duplicate key parameters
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
			} catch (Exception e2) {
			}

		}

	}

	/**
	 * Returns one device's health events strictly newer than compareTime, newest first. An empty
	 * Vector means no events; null means the query itself failed.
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
					// Column 1 is skipped; columns 2 to 5 are read as device_id, event,
					// time_millis and time_text, following the insert column order. A row that
					// fails conversion is logged and left out.
					int deviceId = r.getInt(2);
					String status = r.getString(3);
					long timeMillis = r.getLong(4);
					String timeText = r.getString(5);

					SMARTONEConnectionHealth info = new SMARTONEConnectionHealth(deviceId, status, timeMillis,
							timeText);
					history.add(info);

				} catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}

			// Returned from inside try; the finally block closes the result set and statement
			// first.
			return history;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e2) {
			}
		}

	}

	/**
	 * Looks up the single current-status row written by updateOrInsertConnectionHealthEvent.
	 * Returns null only when the query fails.
	 */
	public SMARTONEConnectionHealth getCurrentConnectionHealthStatus(int idDevice) {
		ResultSet r = null;
		PreparedStatement p = null;

		SMARTONEConnectionHealth info = null;

		try {

			String comando = "select * from connection_health_current where (device_id=?) ;";

			p = conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			r = p.executeQuery();

			boolean hasData = false;

			if (r.next()) {

				// Positions 1 to 4 follow the insert column order: device_id, status,
				// status_time_millis, status_time_text.
				int deviceId = r.getInt(1);
				String status = r.getString(2);
				long timeMillis = r.getLong(3);
				String timeText = r.getString(4);

				info = new SMARTONEConnectionHealth(deviceId, status, timeMillis, timeText);
				hasData = true;

			}

			if (!hasData) {

				// When the device has no row yet, a placeholder with status NO_DATA, time 0 and
				// empty text is returned instead of null.
				info = new SMARTONEConnectionHealth(idDevice, "NO_DATA", 0L, "");
			}

			return info;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e2) {
			}
		}

	}

	/**
	 * Writes one J1939 dash-display sample. The Double arguments are unboxed by setDouble, so a
	 * null value throws a NullPointerException; it is caught, logged and returned as false, and
	 * nothing is written. The four J1939 insert methods below follow the same pattern.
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
			} catch (Exception e2) {
			}

		}

	}

	/**
	 * Stores cumulative engine hours and revolutions with the sample time; a null Double aborts
	 * the insert with false, as above.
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
			} catch (Exception e2) {
			}

		}

	}

	/**
	 * Stores total and trip fuel used for one sample; the two values go into separate columns of
	 * the same row.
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
			} catch (Exception e2) {
			}

		}

	}

	/**
	 * Stores idle fuel used and idle hours; the same null-unboxing rule applies to both Double
	 * arguments.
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
			} catch (Exception e2) {
			}

		}

	}

	/**
	 * Stores trip and total vehicle distance for one sample time.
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
			} catch (Exception e2) {
			}

		}

	}

	/**
	 * Stores total vehicle hours and power-takeoff hours for one sample time.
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
			} catch (Exception e2) {
			}

		}

	}

	/**
	 * Writes one fuel reading with its position and motion context into analog_read_fuel_history,
	 * binding 15 placeholders in column-list order.
	 */
	public boolean insertAnalogReadFuelInfo(int device_id, long time_date_millis, String time_date_text, int readValue,
			double percentage, float liters, int locationType, float latitude, float longitude, String speed,
			int bearing, boolean isReserve, String event, Float change_liters, Float change_percentage) {

		PreparedStatement p = null;
		try {
			String update = "insert into analog_read_fuel_history" + " ( device_id, time_date_millis, time_date_text,"
					+ " read_value, percentage, liters, locationType, latitude, longitude, speed,"
					+ " bearing, is_reserve, event, change_liters, change_percentage)"
					+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			p = conn.prepareStatement(update);

			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);

			// readValue (an int) and liters (a float) are widened by setDouble; latitude and
			// longitude are bound with setFloat instead.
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

			// change_liters and change_percentage are Float objects unboxed by setFloat; a null
			// value throws, the exception is logged, and false is returned with no row written.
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
			} catch (Exception e2) {
			}

		}

	}

	/**
	 * Queues one email with its status, attempt count and times. getMailsToSend selects it later,
	 * updateEmailStatus changes it, and deleteOldEmails removes it once it is old enough.
	 */
	public boolean insertEmail(int deviceId, String messageType, String addresses, long queueTimeMillis,
			String queueTimeText, String currentStatus, int attempts, long statusTimeMillis, String statusTimeText,
			String subject, String content) {
		try {
			// id is sent as NULL so the database decides its value. The remaining 11 placeholders
			// follow the column list, with device_id at 1 and content at 11.
			String update = "insert into emails"
					+ " (id, device_id, message_type, addresses, queue_time_millis, queue_time_text,"
					+ "current_status,attempts,status_time_millis,status_time_text,subject,content ) "
					+ "values (NULL,?,?,?,?,?,?,?,?,?,?,?)";
			/*
			 * id device_id message_type addresses queue_time_millis queue_time_text
			 * current_status attempts status_time_millis status_time_text subject content
			 */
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

	public Vector getMailsToSend(String status, long from, int attempts) {
		// Both bounds are inclusive: queue_time_millis at least from, attempts at most the given
		// count. Example: attempts 3 returns matching emails with 0, 1, 2 or 3 attempts. There is
		// no ORDER BY, so the order is left to the database.
		String comando = "SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";

		logger.debug(comando);

		Vector emails = new Vector();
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
					// Columns 6 and 10, the text forms of the queue and status times, are not
					// read, because the Email constructor takes only the millisecond values.
					int id = r.getInt(1);
					int deviceId = r.getInt(2);
					String messageType = r.getString(3);
					String addresses = r.getString(4);

					long queueTimeMillis = r.getLong(5);

					// 6 - queue time text
					String currentStatus = r.getString(7);
					int attemptsValue = r.getInt(8);

					long statusTimeMillis = r.getLong(9);

					// 10 - status time text
					String subject = r.getString(11);
					String content = r.getString(12);

					// A row that fails conversion is dropped silently by the empty catch below.
					Email email = new Email(id, deviceId, messageType, addresses, queueTimeMillis, currentStatus,
							attemptsValue, statusTimeMillis, subject, content);

					emails.add(email);

				} catch (Exception e) {
				}
			}

			// Returned from inside try after the finally block closes resources; after a query
			// failure the possibly empty Vector is returned from the end instead.
			return emails;

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e2) {
			}

		}

		return emails;

	}

	public boolean updateEmailStatus(int id, String currentStatus, long statusTimeMillis, String statusTimeText,
			int attempts) {

		try {
			// Overwrites status, status time and attempts of one email chosen by id. The caller
			// supplies the new attempts count, so nothing is incremented here. The affected-row
			// count is ignored.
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

	@Override
	public Vector getRecentDeviceLoggerCommands(int deviceId, long compareTime) {
		String comando = "";
		// Selects one device's commands with insert_time strictly after compareTime, oldest first.
		comando = "select * from recent_commands where " + "(device_id=? and insert_time > ? " + ") order by insert_time;";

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

					// Positions 3 and 4 of select * are read as full_command and insert_time, so
					// this depends on the physical column order of recent_commands.
					String fullCommand = r.getString(3);
					Long insertTime = r.getLong(4);

					info = new ReadCommand(fullCommand, insertTime);

				} catch (Exception e) {
					// A failed row is skipped, so info from the previous row is not added twice.
					continue;
				}

				commands.addElement(info);

			}

			r.close();
			p.close();

		} catch (Exception e) {
			logger.error("Exception", e);
		}

		// Query failures are logged above, and the Vector keeps any commands collected before the
		// failure.
		return commands;

	}

}
