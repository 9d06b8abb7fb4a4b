/*
 * Stores and queries device report data in a MySQL database through one JDBC connection held in
 * the public conn field. conectar opens that connection and desconectar closes it, and the query
 * and update methods all use the field, so conectar has to succeed before they can do anything.
 * Position reports are appended to the results history table and upserted into last_result.
 * Readers rebuild ST4950ResultPoint objects from either table by column position. Keepalives,
 * power events, raw data, odometer reads, connection health, J1939 and fuel readings, e-mails,
 * ignition and digital output command history, and a command_queue each go through small insert,
 * upsert, select and delete methods keyed by device id and millisecond timestamps, with most
 * failures caught, logged and returned as false, null, zero or a partly filled list.
 */
package zenlato;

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

/**
 * Extends GenericResultsDB and overrides several of its connection and query methods. It holds no
 * state besides the logger and the connection, so all calls made on one instance go through the
 * same connection.
 */
public class ST4950DBMethods_Results extends GenericResultsDB {

	Logger logger = Logger.getLogger(ST4950DBMethods.class);
	/**
	 * Shared connection used by every statement below. It stays null until conectar succeeds. A
	 * query or update called while it is null fails inside its own try block and returns that
	 * method's failure value instead of throwing.
	 */
	public Connection conn = null;

	/**
	 * Returns false for a null connection without touching the driver. Otherwise it asks the
	 * driver through Connection.isValid with a 10-second timeout, and an exception from that check
	 * is logged and also reported as false. A false result therefore covers no connection, a
	 * closed or dead connection, and a failed check alike.
	 */
	public boolean validateIfIsConnectedToDB() {
		try {
			if (conn == null) {
				return false;
			}
			boolean conectado = conn.isValid(10);
			logger.debug("CONEXION ES VALIDA MYSQL " + conectado);
			return conectado;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	@Override
	public void desconectar() {
		// Closes the shared connection and swallows every exception, including the
		// NullPointerException raised when conectar never succeeded. conn keeps its reference
		// afterwards, so validateIfIsConnectedToDB, which gets false from isValid on a closed
		// connection, is how a closed connection is told apart.
		try {
			conn.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Loads the driver class by name, then opens the connection with user, password and
	 * useSSL=true passed as properties. Returns false on any failure; on failure conn keeps
	 * whatever value it had before.
	 */
	@Override
	public boolean conectar(String driverBaseDatos, String urlBaseDatos,
			String nomUsuarioMySQL, String passwordMySQL) {
		try {
			// Loading the driver class by name runs its static initialiser, which is how a JDBC
			// driver registers itself with DriverManager before getConnection looks it up; the
			// instance created here is discarded. A bad class name lands in the generic catch
			// below, which prints the trace but writes nothing to the log.
			Class.forName(driverBaseDatos).newInstance();
			Properties connectionProps = new Properties();
			connectionProps.put("user", nomUsuarioMySQL);
			connectionProps.put("password", passwordMySQL);
			connectionProps.put("useSSL", "true");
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
	 * Appends one report row to results with a single insert. idresult is given as a literal NULL,
	 * and the 41 placeholders follow the column list, so tag binds last at index 41 even though it
	 * is the second parameter. Returns true once the insert runs and false on any exception, which
	 * is logged. The row count and any generated id are not read.
	 */
	public boolean insertResult(int idDevice, String tag, float latitude,
			float longitude, long time, String timeInText, int locationType,
			String battery, long serverReadTime, int eventType, int zoneId,
			String speed, String MCC, String MNC, String LAC, String CID,
			int bearing, int external_event_id, String external_event_source,
			String external_event_name, String external_event_category,
			String external_event_params, String ignition, int analog1,
			int analog2, long odometer, boolean has_analog1,
			boolean has_analog2, int cat_analog1, int cat_analog2,
			String evt_analog1, String evt_analog2, String otherParams,
			int digital1, int digital2, boolean has_digital1,
			boolean has_digital2, String cat_digital1, String cat_digital2,
			String evt_digital1, String evt_digital2) {
		try {
			String update = "insert into results (idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,digital1,digital2,has_digital1,has_digital2,cat_digital1,cat_digital2,evt_digital1,evt_digital2,tag ) "
					+ "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			int generatedId = -1;
			PreparedStatement statement = conn.prepareStatement(update);
			statement.setInt(1, idDevice);
			statement.setFloat(2, latitude);
			statement.setFloat(3, longitude);
			statement.setLong(4, time);
			// The timeInText column is filled from new Date(time).toString(), formatted in the
			// JVM's default time zone. The stored text is therefore derived from the devicetime
			// value, whatever the timeInText argument holds.
			statement.setString(5, new Date(time).toString());
			statement.setInt(6, locationType);
			statement.setString(7, battery);
			statement.setLong(8, serverReadTime);
			statement.setInt(9, eventType);
			statement.setInt(10, zoneId);
			statement.setString(11, speed); // speed read
			statement.setString(12, MCC);
			statement.setString(13, MNC);
			statement.setString(14, LAC);
			statement.setString(15, CID);
			statement.setInt(16, bearing);
			statement.setInt(17, external_event_id);
			statement.setString(18, external_event_source);
			statement.setString(19, external_event_name);
			statement.setString(20, external_event_category);
			statement.setString(21, external_event_params);
			statement.setString(22, ignition);
			statement.setInt(23, analog1);
			statement.setInt(24, analog2);
			statement.setBoolean(25, has_analog1);
			statement.setBoolean(26, has_analog2);
			statement.setInt(27, cat_analog1);
			statement.setInt(28, cat_analog2);
			statement.setString(29, evt_analog1);
			statement.setString(30, evt_analog2);
			statement.setLong(31, odometer);
			statement.setString(32, otherParams);
			statement.setInt(33, digital1);
			statement.setInt(34, digital2);
			statement.setBoolean(35, has_digital1);
			statement.setBoolean(36, has_digital2);
			statement.setString(37, cat_digital1);
			statement.setString(38, cat_digital2);
			statement.setString(39, evt_digital1);
			statement.setString(40, evt_digital2);
			statement.setString(41, tag);

			// The row count from executeUpdate is not checked. True means only that the statement
			// ran without an exception.
			statement.executeUpdate();
			statement.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	/**
	 * Keeps one current row per key in last_result. The insert half binds placeholders 1 to 41 in
	 * the same order as insertResult. When MySQL's ON DUPLICATE KEY UPDATE fires, placeholders 42
	 * to 81 overwrite every listed column except iddevice with the same values. The table has no
	 * idresult column, which is why getLastKnownExactPosition reads it with indexes one lower than
	 * the results readers.
	 */
	public boolean insertLastResult(int idDevice, String tag, float latitude,
			float longitude, long time, String timeInText, int locationType,
			String battery, long serverReadTime, int eventType, int zoneId,
			String speed, String MCC, String MNC, String LAC, String CID,
			int bearing, int external_event_id, String external_event_source,
			String external_event_name, String external_event_category,
			String external_event_params, String ignition, int analog1,
			int analog2, long odometer, boolean has_analog1,
			boolean has_analog2, int cat_analog1, int cat_analog2,
			String evt_analog1, String evt_analog2, String otherParams,
			int digital1, int digital2, boolean has_digital1,
			boolean has_digital2, String cat_digital1, String cat_digital2,
			String evt_digital1, String evt_digital2) {
		try {
			String update = "insert into last_result (iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,digital1,digital2,has_digital1,has_digital2,cat_digital1,cat_digital2,evt_digital1,evt_digital2,tag ) "
					+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)  "
					+ "ON DUPLICATE KEY UPDATE "
					+

					" latitude=?, longitude=?, devicetime=?, timeInText=?,locationType=?,battery=?,serverreadtime=?,eventType=?,zoneId=?,speed=?,MCC=?,MNC=?,LAC=?,CID=?,bearing=?,external_event_id=?,external_event_source=?,external_event_name=?,external_event_category=?,external_event_params=?,ignition=?,analog1=?,analog2=?,has_analog1=?,has_analog2=?,cat_analog1=?,cat_analog2=?,evt_analog1=?,evt_analog2=?,odometer_read=?,other_params=?,digital1=?,digital2=?,has_digital1=?,has_digital2=?,cat_digital1=?,cat_digital2=?,evt_digital1=?,evt_digital2=?,tag=?"
					+ " ;";

			int generatedId = -1;
			PreparedStatement statement = conn.prepareStatement(update);
			statement.setInt(1, idDevice);
			statement.setFloat(2, latitude);
			statement.setFloat(3, longitude);
			statement.setLong(4, time);
			// Same derived text as in insertResult: the stored timeInText comes from new
			// Date(time).toString() in the default time zone, not from the timeInText argument.
			statement.setString(5, new Date(time).toString());
			statement.setInt(6, locationType);
			statement.setString(7, battery);
			statement.setLong(8, serverReadTime);
			statement.setInt(9, eventType);
			statement.setInt(10, zoneId);
			statement.setString(11, speed); // speed read
			statement.setString(12, MCC);
			statement.setString(13, MNC);
			statement.setString(14, LAC);
			statement.setString(15, CID);
			statement.setInt(16, bearing);
			statement.setInt(17, external_event_id);
			statement.setString(18, external_event_source);
			statement.setString(19, external_event_name);
			statement.setString(20, external_event_category);
			statement.setString(21, external_event_params);
			statement.setString(22, ignition);
			statement.setInt(23, analog1);
			statement.setInt(24, analog2);
			statement.setBoolean(25, has_analog1);
			statement.setBoolean(26, has_analog2);
			statement.setInt(27, cat_analog1);
			statement.setInt(28, cat_analog2);
			statement.setString(29, evt_analog1);
			statement.setString(30, evt_analog2);
			statement.setLong(31, odometer);
			statement.setString(32, otherParams);
			statement.setInt(33, digital1);
			statement.setInt(34, digital2);
			statement.setBoolean(35, has_digital1);
			statement.setBoolean(36, has_digital2);
			statement.setString(37, cat_digital1);
			statement.setString(38, cat_digital2);
			statement.setString(39, evt_digital1);
			statement.setString(40, evt_digital2);
			statement.setString(41, tag);

			// Second copy of the values for the UPDATE clause. Index n+40 here carries the same
			// value as index n above, for n from 2 to 41. Example: latitude sits at 2 and at 42,
			// and tag at 41 and at 81. The two blocks have to change together, or an updated row
			// would differ from a freshly inserted one.
			statement.setFloat(42, latitude);
			statement.setFloat(43, longitude);
			statement.setLong(44, time);
			statement.setString(45, new Date(time).toString());
			statement.setInt(46, locationType);
			statement.setString(47, battery);
			statement.setLong(48, serverReadTime);
			statement.setInt(49, eventType);
			statement.setInt(50, zoneId);
			statement.setString(51, speed); // speed read
			statement.setString(52, MCC);
			statement.setString(53, MNC);
			statement.setString(54, LAC);
			statement.setString(55, CID);
			statement.setInt(56, bearing);
			statement.setInt(57, external_event_id);
			statement.setString(58, external_event_source);
			statement.setString(59, external_event_name);
			statement.setString(60, external_event_category);
			statement.setString(61, external_event_params);
			statement.setString(62, ignition);
			statement.setInt(63, analog1);
			statement.setInt(64, analog2);
			statement.setBoolean(65, has_analog1);
			statement.setBoolean(66, has_analog2);
			statement.setInt(67, cat_analog1);
			statement.setInt(68, cat_analog2);
			statement.setString(69, evt_analog1);
			statement.setString(70, evt_analog2);
			statement.setLong(71, odometer);
			statement.setString(72, otherParams);
			statement.setInt(73, digital1);
			statement.setInt(74, digital2);
			statement.setBoolean(75, has_digital1);
			statement.setBoolean(76, has_digital2);
			statement.setString(77, cat_digital1);
			statement.setString(78, cat_digital2);
			statement.setString(79, evt_digital1);
			statement.setString(80, evt_digital2);
			statement.setString(81, tag);

			statement.executeUpdate();
			statement.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	// WE RETURN A LIST WITH ALL POINTS THAT BELONG TO THE GIVEN TRACK SELECTED
	public ArrayList<ST4950ResultPoint> getResultPointsWithinInterval(
			int deviceId, long from, long to, boolean ignoreEventsWithoutGPS) {
		// Both bounds are inclusive, and rows come back in ascending devicetime. With
		// ignoreEventsWithoutGPS set, only rows with locationType 0 or 1 are kept. A row whose
		// mapping throws is skipped. If the query itself fails, the list built so far is returned,
		// possibly empty and never null.
		String comando = "";

		// The two statements differ only in the literal locationType test, so placeholders 1 to 3
		// are iddevice, from and to in either case.
		if (ignoreEventsWithoutGPS) {
			comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		} else {
			comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? )  order by devicetime;";
		}

		logger.debug(comando);
		ArrayList<ST4950ResultPoint> listaPuntos = new ArrayList<ST4950ResultPoint>();
		try {
			PreparedStatement st = conn.prepareStatement(comando);
			st.setLong(1, deviceId);
			st.setLong(2, from);
			st.setLong(3, to);
			ResultSet rs = st.executeQuery();
			ST4950ResultPoint nnp = null;
			while (rs.next()) {
				try {
					// Columns are read by position from select *, so the indexes assume results
					// holds idresult first and then the columns in insertResult's order. Index 10
					// is eventType, index 11 (zoneId in that order) is never read, and tag is 42.
					int idresult = rs.getInt(1);
					int idDevice = rs.getInt(2);
					Float latitude = rs.getFloat(3);
					Float longitude = rs.getFloat(4);
					Long devicetime = rs.getLong(5);
					String timeInText = rs.getString(6);
					int locationType = rs.getInt(7);
					int eventType = rs.getInt(10);
					String battery = rs.getString(8);
					long serverreadtime = rs.getLong(9);
					String speed = rs.getString(12);
					String MCC = rs.getString(13);
					String MNC = rs.getString(14);
					String LAC = rs.getString(15);
					String CID = rs.getString(16);
					int bearing = rs.getInt(17);
					int external_event_id = rs.getInt(18);
					String external_event_source = rs.getString(19);
					String external_event_name = rs.getString(20);
					String external_event_category = rs.getString(21);
					String external_event_params = rs.getString(22);
					String ignition = rs.getString(23);
					int analog1 = rs.getInt(24);
					int analog2 = rs.getInt(25);
					boolean has_analog1 = rs.getBoolean(26);
					boolean has_analog2 = rs.getBoolean(27);
					int cat_analog1 = rs.getInt(28);
					int cat_analog2 = rs.getInt(29);
					String evt_analog1 = rs.getString(30);
					String evt_analog2 = rs.getString(31);
					long odometer_read = rs.getLong(32);
					String other_params = rs.getString(33);
					int digital1 = rs.getInt(34);
					int digital2 = rs.getInt(35);
					boolean has_digital1 = rs.getBoolean(36);
					boolean has_digital2 = rs.getBoolean(37);
					String cat_digital1 = rs.getString(38);
					String cat_digital2 = rs.getString(39);
					String evt_digital1 = rs.getString(40);
					String evt_digital2 = rs.getString(41);
					String tag = rs.getString(42);

					// ST4950ResultPoint's constructor takes tag second and idresult third, and
					// speed before eventType. That order differs from the column order, so the
					// arguments cannot be lined up with the reads above by position alone.
					nnp = new ST4950ResultPoint(idDevice, tag, idresult,
							latitude, longitude, devicetime, timeInText,
							locationType, battery, serverreadtime, speed, MCC,
							MNC, LAC, CID, eventType, bearing,
							external_event_id, external_event_source,
							external_event_name, external_event_category,
							external_event_params, ignition, analog1, analog2,
							has_analog1, has_analog2, cat_analog1,
							cat_analog2, evt_analog1, evt_analog2,
							odometer_read, other_params, digital1, digital2,
							has_digital1, has_digital2, cat_digital1,
							cat_digital2, evt_digital1, evt_digital2);

				} catch (Exception e) {
					// skip this row
					continue;
				}
				// Only reached when mapping succeeded, because the catch continues past it. A
				// stale point from an earlier row is therefore never added a second time.
				listaPuntos.add(nnp);
			}
			rs.close();
			st.close();
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		// The logged size counts only rows that mapped successfully, so it can be lower than the
		// number of matching rows.
		logger.debug("EL TAMANO DE PUNTOS ES " + listaPuntos.size());
		return listaPuntos;
	}

	/**
	 * Turns a comma-separated status string into values for a bound IN list. Each piece is
	 * trimmed, one matching pair of single or double quotes is stripped, and inside such a pair a
	 * doubled single quote becomes one. Example: 'SENT', "QUEUED", 'it''s' gives [SENT, QUEUED,
	 * it's]. Null gives an empty list, while an empty string gives one empty status because split
	 * returns a single empty piece. A comma inside quotes still splits, so 'a,b' becomes the two
	 * values 'a and b' with their quotes kept.
	 */
	private ArrayList<String> parseStatusList(String statusesToInclude) {
		ArrayList<String> statuses = new ArrayList<String>();
		if (statusesToInclude == null) {
			return statuses;
		}
		for (String part : statusesToInclude.split(",")) {
			String s = part.trim();
			// The length of at least 2 matters because a lone quote both starts and ends with a
			// quote, and substring(1, 0) would throw for it. The doubled-quote replacement runs
			// only on quoted pieces, so an unquoted it''s keeps both quotes.
			if (s.length() >= 2 && ((s.startsWith("'") && s.endsWith("'")) || (s.startsWith("\"") && s.endsWith("\"")))) {
				s = s.substring(1, s.length() - 1).replace("''", "'");
			}
			statuses.add(s);
		}
		return statuses;
	}

	/**
	 * Builds the placeholder text for an IN clause: 3 gives ?,?,? and 1 gives ?. Zero or a
	 * negative count gives an empty string, because the loop never runs. Callers bind one value
	 * per mark, in order, right after their own fixed leading placeholders.
	 */
	public String getQuestionMarks(int howMany) {
		try {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < howMany; i++) {
				if (i == 0) {
					sb.append("?");
				} else {
					sb.append(",?");
				}
			}

			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	// WE RETURN A LIST WITH ALL POINTS THAT BELONG TO THE GIVEN TRACK SELECTED
	public ArrayList<ST4950ResultPoint> getResultPointsWithinIntervalFilteringByEventTypes(
			int deviceId, long from, long to,
			ArrayList<Integer> eventTypes, boolean ignoreEventsWithoutGPS) {
		// Same read as getResultPointsWithinInterval, with an added eventType IN filter that has
		// one placeholder per list entry. Example: for event types [5, 7] the text gets in (?,?),
		// and 5 and 7 are bound at indexes 4 and 5. Rows are inclusive of both bounds and ordered
		// by devicetime.
		String comando = "";

		// eventTypes must be non-null, because size() is called here outside the try block. An
		// empty list produces an empty IN list in the statement text.
		String questionMarksForIN = getQuestionMarks(eventTypes.size());
		if (questionMarksForIN == null) {
			return null;
		}
		if (ignoreEventsWithoutGPS) {
			comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType in ("
					+ questionMarksForIN + ") and (locationType=0 or locationType=1))  order by devicetime;";
		} else {
			comando = "select * from results where (iddevice=?  and devicetime >= ? and devicetime <= ? and eventType in ("
					+ questionMarksForIN + ") )  order by devicetime;";
		}

		logger.debug(comando);
		ArrayList<ST4950ResultPoint> listaPuntos = new ArrayList<ST4950ResultPoint>();
		try {
			PreparedStatement st = conn.prepareStatement(comando);
			st.setLong(1, deviceId);
			st.setLong(2, from);
			st.setLong(3, to);
			// Event type placeholders start at index 4 because iddevice, from and to take 1 to 3.
			// With the ignoreEventsWithoutGPS variant the locationType test is literal, so no index shifts.
			for (int i = 0; i < eventTypes.size(); i++) {
				st.setInt((4 + i), eventTypes.get(i));
			}

			ResultSet rs = st.executeQuery();
			ST4950ResultPoint nnp = null;
			while (rs.next()) {
				try {
					int idresult = rs.getInt(1);
					int idDevice = rs.getInt(2);
					Float latitude = rs.getFloat(3);
					Float longitude = rs.getFloat(4);
					Long devicetime = rs.getLong(5);
					String timeInText = rs.getString(6);
					int locationType = rs.getInt(7);
					// eventType is read from column 10 even though it is listed before battery, so
					// the reads are not in column order. Only the indexes matter.
					int eventType = rs.getInt(10);
					String battery = rs.getString(8);
					long serverreadtime = rs.getLong(9);
					String speed = rs.getString(12);
					String MCC = rs.getString(13);
					String MNC = rs.getString(14);
					String LAC = rs.getString(15);
					String CID = rs.getString(16);
					int bearing = rs.getInt(17);
					int external_event_id = rs.getInt(18);
					String external_event_source = rs.getString(19);
					String external_event_name = rs.getString(20);
					String external_event_category = rs.getString(21);
					String external_event_params = rs.getString(22);
					String ignition = rs.getString(23);
					int analog1 = rs.getInt(24);
					int analog2 = rs.getInt(25);
					boolean has_analog1 = rs.getBoolean(26);
					boolean has_analog2 = rs.getBoolean(27);
					int cat_analog1 = rs.getInt(28);
					int cat_analog2 = rs.getInt(29);
					String evt_analog1 = rs.getString(30);
					String evt_analog2 = rs.getString(31);
					long odometer_read = rs.getLong(32);
					String other_params = rs.getString(33);
					int digital1 = rs.getInt(34);
					int digital2 = rs.getInt(35);
					boolean has_digital1 = rs.getBoolean(36);
					boolean has_digital2 = rs.getBoolean(37);
					String cat_digital1 = rs.getString(38);
					String cat_digital2 = rs.getString(39);
					String evt_digital1 = rs.getString(40);
					String evt_digital2 = rs.getString(41);
					String tag = rs.getString(42);

					nnp = new ST4950ResultPoint(idDevice, tag, idresult,
							latitude, longitude, devicetime, timeInText,
							locationType, battery, serverreadtime, speed, MCC,
							MNC, LAC, CID, eventType, bearing,
							external_event_id, external_event_source,
							external_event_name, external_event_category,
							external_event_params, ignition, analog1, analog2,
							has_analog1, has_analog2, cat_analog1,
							cat_analog2, evt_analog1, evt_analog2,
							odometer_read, other_params, digital1, digital2,
							has_digital1, has_digital2, cat_digital1,
							cat_digital2, evt_digital1, evt_digital2);

				} catch (Exception e) {
					// skip this row
					continue;
				}
				// As in the unfiltered reader, a row that failed to map never reaches this add, so
				// the list holds only complete points.
				listaPuntos.add(nnp);
			}
			rs.close();
			st.close();
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		logger.debug("EL TAMANO DE PUNTOS ES " + listaPuntos.size());
		return listaPuntos;
	}

	// WE RETURN A LIST WITH ALL POINTS THAT BELONG TO THE GIVEN TRACK SELECTED
	public ArrayList<ST4950ResultPoint> getOverspeedResultPointsWithinInterval(
			int deviceId, long from, long to, float limitSpeed,
			boolean ignoreEventsWithoutGPS) {
		// Adds speed>=limitSpeed to the interval filter, with the limit bound as a float at index
		// 4. insertResult writes speed as a string, so the comparison follows the database's own
		// rules for comparing a text column with a number. Bounds are inclusive, rows come in
		// devicetime order, and unlike the other interval readers this one logs no row count.
		String comando = "";

		if (ignoreEventsWithoutGPS) {
			comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and speed>=? and (locationType=0 or locationType=1))  order by devicetime;";
		} else {
			comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ?  and speed>=?)  order by devicetime;";
		}

		logger.debug(comando);
		ArrayList<ST4950ResultPoint> listaPuntos = new ArrayList<ST4950ResultPoint>();
		try {
			PreparedStatement st = conn.prepareStatement(comando);
			st.setLong(1, deviceId);
			st.setLong(2, from);
			st.setLong(3, to);
			st.setFloat(4, limitSpeed);

			ResultSet rs = st.executeQuery();

			ST4950ResultPoint nnp = null;
			while (rs.next()) {
				try {
					int idresult = rs.getInt(1);
					int idDevice = rs.getInt(2);
					Float latitude = rs.getFloat(3);
					Float longitude = rs.getFloat(4);
					Long devicetime = rs.getLong(5);
					String timeInText = rs.getString(6);
					int locationType = rs.getInt(7);
					int eventType = rs.getInt(10);
					String battery = rs.getString(8);
					long serverreadtime = rs.getLong(9);
					String speed = rs.getString(12);
					String MCC = rs.getString(13);
					String MNC = rs.getString(14);
					String LAC = rs.getString(15);
					String CID = rs.getString(16);
					int bearing = rs.getInt(17);
					int external_event_id = rs.getInt(18);
					String external_event_source = rs.getString(19);
					String external_event_name = rs.getString(20);
					String external_event_category = rs.getString(21);
					String external_event_params = rs.getString(22);
					String ignition = rs.getString(23);
					int analog1 = rs.getInt(24);
					int analog2 = rs.getInt(25);
					boolean has_analog1 = rs.getBoolean(26);
					boolean has_analog2 = rs.getBoolean(27);
					int cat_analog1 = rs.getInt(28);
					int cat_analog2 = rs.getInt(29);
					String evt_analog1 = rs.getString(30);
					String evt_analog2 = rs.getString(31);
					long odometer_read = rs.getLong(32);
					String other_params = rs.getString(33);
					int digital1 = rs.getInt(34);
					int digital2 = rs.getInt(35);
					boolean has_digital1 = rs.getBoolean(36);
					boolean has_digital2 = rs.getBoolean(37);
					String cat_digital1 = rs.getString(38);
					String cat_digital2 = rs.getString(39);
					String evt_digital1 = rs.getString(40);
					String evt_digital2 = rs.getString(41);
					String tag = rs.getString(42);

					nnp = new ST4950ResultPoint(idDevice, tag, idresult,
							latitude, longitude, devicetime, timeInText,
							locationType, battery, serverreadtime, speed, MCC,
							MNC, LAC, CID, eventType, bearing,
							external_event_id, external_event_source,
							external_event_name, external_event_category,
							external_event_params, ignition, analog1, analog2,
							has_analog1, has_analog2, cat_analog1,
							cat_analog2, evt_analog1, evt_analog2,
							odometer_read, other_params, digital1, digital2,
							has_digital1, has_digital2, cat_digital1,
							cat_digital2, evt_digital1, evt_digital2);

				} catch (Exception e) {
					// skip this row
					continue;
				}
				listaPuntos.add(nnp);
			}
			rs.close();
			st.close();
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return listaPuntos;
	}

	// WE RETURN A LIST WITH ALL POINTS THAT HAPPENED ONLY AT THE TIME OF THE
	// EVENT RECEIVED AS A PARAMETER
	public Vector getResultPointsForAnEventWithinInterval(int deviceId,
			int eventType, long from, long to) {
		// Returns a raw Vector of ST4950ResultPoint for one event type, inclusive of both bounds
		// and in ascending devicetime. There is no locationType filter here, so rows of any
		// location type are included.
		String comando = "";
		comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType=?)  order by devicetime;";
		logger.debug(comando);
		Vector listaPuntos = new Vector();
		try {
			PreparedStatement st = conn.prepareStatement(comando);
			st.setLong(1, deviceId);
			st.setLong(2, from);
			st.setLong(3, to);
			st.setInt(4, eventType);
			ResultSet rs = st.executeQuery();
			ST4950ResultPoint nnp = null;
			while (rs.next()) {
				try {
					// eventType is not read from column 10 in this method. The WHERE clause makes
					// that column equal to the eventType parameter, which the constructor receives
					// instead.
					int idresult = rs.getInt(1);
					int idDevice = rs.getInt(2);
					Float latitude = rs.getFloat(3);
					Float longitude = rs.getFloat(4);
					Long devicetime = rs.getLong(5);
					String timeInText = rs.getString(6);
					int locationType = rs.getInt(7);
					String battery = rs.getString(8);
					long serverreadtime = rs.getLong(9);
					String speed = rs.getString(12);
					String MCC = rs.getString(13);
					String MNC = rs.getString(14);
					String LAC = rs.getString(15);
					String CID = rs.getString(16);
					int bearing = rs.getInt(17);
					int external_event_id = rs.getInt(18);
					String external_event_source = rs.getString(19);
					String external_event_name = rs.getString(20);
					String external_event_category = rs.getString(21);
					String external_event_params = rs.getString(22);
					String ignition = rs.getString(23);
					int analog1 = rs.getInt(24);
					int analog2 = rs.getInt(25);
					boolean has_analog1 = rs.getBoolean(26);
					boolean has_analog2 = rs.getBoolean(27);
					int cat_analog1 = rs.getInt(28);
					int cat_analog2 = rs.getInt(29);
					String evt_analog1 = rs.getString(30);
					String evt_analog2 = rs.getString(31);
					long odometer_read = rs.getLong(32);
					String other_params = rs.getString(33);
					int digital1 = rs.getInt(34);
					int digital2 = rs.getInt(35);
					boolean has_digital1 = rs.getBoolean(36);
					boolean has_digital2 = rs.getBoolean(37);
					String cat_digital1 = rs.getString(38);
					String cat_digital2 = rs.getString(39);
					String evt_digital1 = rs.getString(40);
					String evt_digital2 = rs.getString(41);
					String tag = rs.getString(42);

					nnp = new ST4950ResultPoint(idDevice, tag, idresult,
							latitude, longitude, devicetime, timeInText,
							locationType, battery, serverreadtime, speed, MCC,
							MNC, LAC, CID, eventType, bearing,
							external_event_id, external_event_source,
							external_event_name, external_event_category,
							external_event_params, ignition, analog1, analog2,
							has_analog1, has_analog2, cat_analog1,
							cat_analog2, evt_analog1, evt_analog2,
							odometer_read, other_params, digital1, digital2,
							has_digital1, has_digital2, cat_digital1,
							cat_digital2, evt_digital1, evt_digital2);

				} catch (Exception e) {
					// skip this row
					continue;
				}
				listaPuntos.addElement(nnp);
			}
			rs.close();
			st.close();
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		logger.debug("EL TAMANO DE PUNTOS ES " + listaPuntos.size());
		return listaPuntos;
	}

	// WE RETURN A LIST WITH ALL POINTS THAT BELONG TO THE GIVEN TRACK SELECTED
	@Override
	public Vector getResultPointsWithinIntervalFilteringByREADTime(
			int deviceId, long from, long to) {
		// Selects and orders by serverreadtime instead of devicetime, so points come in the order
		// the server received them. Bounds are inclusive, and only locationType 0 or 1 rows are
		// kept, with no switch to include others.
		String comando = "";
		comando = "select * from results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";
		logger.debug(comando);
		Vector listaPuntos = new Vector();
		try {
			PreparedStatement st = conn.prepareStatement(comando);
			st.setLong(1, deviceId);
			st.setLong(2, from);
			st.setLong(3, to);
			ResultSet rs = st.executeQuery();
			ST4950ResultPoint nnp = null;
			while (rs.next()) {
				try {
					int idresult = rs.getInt(1);
					int idDevice = rs.getInt(2);
					Float latitude = rs.getFloat(3);
					Float longitude = rs.getFloat(4);
					Long devicetime = rs.getLong(5);
					String timeInText = rs.getString(6);
					int locationType = rs.getInt(7);
					int eventType = rs.getInt(10);
					String battery = rs.getString(8);
					long serverreadtime = rs.getLong(9);
					String speed = rs.getString(12);
					String MCC = rs.getString(13);
					String MNC = rs.getString(14);
					String LAC = rs.getString(15);
					String CID = rs.getString(16);
					int bearing = rs.getInt(17);
					int external_event_id = rs.getInt(18);
					String external_event_source = rs.getString(19);
					String external_event_name = rs.getString(20);
					String external_event_category = rs.getString(21);
					String external_event_params = rs.getString(22);
					String ignition = rs.getString(23);
					int analog1 = rs.getInt(24);
					int analog2 = rs.getInt(25);
					boolean has_analog1 = rs.getBoolean(26);
					boolean has_analog2 = rs.getBoolean(27);
					int cat_analog1 = rs.getInt(28);
					int cat_analog2 = rs.getInt(29);
					String evt_analog1 = rs.getString(30);
					String evt_analog2 = rs.getString(31);
					long odometer_read = rs.getLong(32);
					String other_params = rs.getString(33);
					int digital1 = rs.getInt(34);
					int digital2 = rs.getInt(35);
					boolean has_digital1 = rs.getBoolean(36);
					boolean has_digital2 = rs.getBoolean(37);
					String cat_digital1 = rs.getString(38);
					String cat_digital2 = rs.getString(39);
					String evt_digital1 = rs.getString(40);
					String evt_digital2 = rs.getString(41);
					String tag = rs.getString(42);

					nnp = new ST4950ResultPoint(idDevice, tag, idresult,
							latitude, longitude, devicetime, timeInText,
							locationType, battery, serverreadtime, speed, MCC,
							MNC, LAC, CID, eventType, bearing,
							external_event_id, external_event_source,
							external_event_name, external_event_category,
							external_event_params, ignition, analog1, analog2,
							has_analog1, has_analog2, cat_analog1,
							cat_analog2, evt_analog1, evt_analog2,
							odometer_read, other_params, digital1, digital2,
							has_digital1, has_digital2, cat_digital1,
							cat_digital2, evt_digital1, evt_digital2);

				} catch (Exception e) {
					// skip this row
					continue;
				}
				listaPuntos.addElement(nnp);
			}
			rs.close();
			st.close();
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		logger.debug("EL TAMANO DE PUNTOS ES " + listaPuntos.size());
		return listaPuntos;
	}

	// WE RETURN A LIST WITH ALL POINTS THAT BELONG TO THE GIVEN TRACK SELECTED
	public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(
			int deviceId, long from, long to) {
		String comando = "";
		// Differs from getResultPointsWithinIntervalFilteringByREADTime only in the location test.
		// locationType>=0 keeps every non-negative location type, including those the other
		// variant drops.
		comando = "select * from results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";
		logger.debug(comando);
		Vector listaPuntos = new Vector();
		try {
			PreparedStatement st = conn.prepareStatement(comando);
			st.setLong(1, deviceId);
			st.setLong(2, from);
			st.setLong(3, to);
			ResultSet rs = st.executeQuery();
			ST4950ResultPoint nnp = null;
			while (rs.next()) {
				try {
					int idresult = rs.getInt(1);
					int idDevice = rs.getInt(2);
					Float latitude = rs.getFloat(3);
					Float longitude = rs.getFloat(4);
					Long devicetime = rs.getLong(5);
					String timeInText = rs.getString(6);
					int locationType = rs.getInt(7);
					int eventType = rs.getInt(10);
					String battery = rs.getString(8);
					long serverreadtime = rs.getLong(9);
					String speed = rs.getString(12);
					String MCC = rs.getString(13);
					String MNC = rs.getString(14);
					String LAC = rs.getString(15);
					String CID = rs.getString(16);
					int bearing = rs.getInt(17);
					int external_event_id = rs.getInt(18);
					String external_event_source = rs.getString(19);
					String external_event_name = rs.getString(20);
					String external_event_category = rs.getString(21);
					String external_event_params = rs.getString(22);
					String ignition = rs.getString(23);
					int analog1 = rs.getInt(24);
					int analog2 = rs.getInt(25);
					boolean has_analog1 = rs.getBoolean(26);
					boolean has_analog2 = rs.getBoolean(27);
					int cat_analog1 = rs.getInt(28);
					int cat_analog2 = rs.getInt(29);
					String evt_analog1 = rs.getString(30);
					String evt_analog2 = rs.getString(31);
					long odometer_read = rs.getLong(32);
					String other_params = rs.getString(33);
					int digital1 = rs.getInt(34);
					int digital2 = rs.getInt(35);
					boolean has_digital1 = rs.getBoolean(36);
					boolean has_digital2 = rs.getBoolean(37);
					String cat_digital1 = rs.getString(38);
					String cat_digital2 = rs.getString(39);
					String evt_digital1 = rs.getString(40);
					String evt_digital2 = rs.getString(41);
					String tag = rs.getString(42);

					nnp = new ST4950ResultPoint(idDevice, tag, idresult,
							latitude, longitude, devicetime, timeInText,
							locationType, battery, serverreadtime, speed, MCC,
							MNC, LAC, CID, eventType, bearing,
							external_event_id, external_event_source,
							external_event_name, external_event_category,
							external_event_params, ignition, analog1, analog2,
							has_analog1, has_analog2, cat_analog1,
							cat_analog2, evt_analog1, evt_analog2,
							odometer_read, other_params, digital1, digital2,
							has_digital1, has_digital2, cat_digital1,
							cat_digital2, evt_digital1, evt_digital2);

				} catch (Exception e) {
					// skip this row
					continue;
				}
				listaPuntos.addElement(nnp);
			}
			rs.close();
			st.close();
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		logger.debug("EL TAMANO DE PUNTOS ES " + listaPuntos.size());
		return listaPuntos;
	}

	// returns the info of the new position if such new position is found
	// returns null if do not found a newer position
	public ST4950ResultPoint checkIfCurrentPositionIsAvailable(
			int deviceId, long latestSeenTime) {
		// Descending devicetime puts the newest qualifying row first, and only that row is read.
		// The result is the latest report strictly after latestSeenTime whose locationType is not
		// 3, or null when none exists. A row that fails to map and a failing query also give null,
		// so a null result alone does not show which case happened.
		String comando = "select * from results where (iddevice=? and devicetime > ? and locationType <> 3) order by devicetime DESC;";
		logger.debug(deviceId + "COMPARE TIME= " + latestSeenTime);
		try {
			PreparedStatement st = conn.prepareStatement(comando);
			st.setInt(1, deviceId);
			st.setLong(2, latestSeenTime);

			ResultSet rs = st.executeQuery();
			ST4950ResultPoint nnp = null;
			if (rs.next()) {

				try {
					int idresult = rs.getInt(1);
					int idDevice = rs.getInt(2);
					Float latitude = rs.getFloat(3);
					Float longitude = rs.getFloat(4);
					Long devicetime = rs.getLong(5);
					String timeInText = rs.getString(6);
					int locationType = rs.getInt(7);
					String battery = rs.getString(8);
					long serverreadtime = rs.getLong(9);
					int eventType = rs.getInt(10);
					String speed = rs.getString(12);
					String MCC = rs.getString(13);
					String MNC = rs.getString(14);
					String LAC = rs.getString(15);
					String CID = rs.getString(16);
					int bearing = rs.getInt(17);
					int external_event_id = rs.getInt(18);
					String external_event_source = rs.getString(19);
					String external_event_name = rs.getString(20);
					String external_event_category = rs.getString(21);
					String external_event_params = rs.getString(22);
					String ignition = rs.getString(23);
					int analog1 = rs.getInt(24);
					int analog2 = rs.getInt(25);
					boolean has_analog1 = rs.getBoolean(26);
					boolean has_analog2 = rs.getBoolean(27);
					int cat_analog1 = rs.getInt(28);
					int cat_analog2 = rs.getInt(29);
					String evt_analog1 = rs.getString(30);
					String evt_analog2 = rs.getString(31);
					long odometer_read = rs.getLong(32);
					String other_params = rs.getString(33);
					int digital1 = rs.getInt(34);
					int digital2 = rs.getInt(35);
					boolean has_digital1 = rs.getBoolean(36);
					boolean has_digital2 = rs.getBoolean(37);
					String cat_digital1 = rs.getString(38);
					String cat_digital2 = rs.getString(39);
					String evt_digital1 = rs.getString(40);
					String evt_digital2 = rs.getString(41);
					String tag = rs.getString(42);

					nnp = new ST4950ResultPoint(idDevice, tag, idresult,
							latitude, longitude, devicetime, timeInText,
							locationType, battery, serverreadtime, speed, MCC,
							MNC, LAC, CID, eventType, bearing,
							external_event_id, external_event_source,
							external_event_name, external_event_category,
							external_event_params, ignition, analog1, analog2,
							has_analog1, has_analog2, cat_analog1,
							cat_analog2, evt_analog1, evt_analog2,
							odometer_read, other_params, digital1, digital2,
							has_digital1, has_digital2, cat_digital1,
							cat_digital2, evt_digital1, evt_digital2);
					rs.close();
					st.close();
					return nnp;

				} catch (Exception e) {
					rs.close();
					st.close();
					return null;
				}

			} else {
				rs.close();
				st.close();
				return null;
			}

		} catch (Exception e) {
			logger.error("Exception", e);
		}

		return null;
	}

	/**
	 * Reads the single last_result row for the device if its devicetime is strictly after
	 * compareTime and its locationType is 0 or 1. Otherwise returns null.
	 */
	@Override
	public ST4950ResultPoint getLastKnownExactPosition(int deviceId,
			long compareTime) {

		// Reads last_result, whose columns start at iddevice, so each index is one lower than in
		// the results readers. For example, speed is 11, eventType is 9 and tag is 41. The point
		// gets 0 as its result id because this table has no id column.
		String comando = "select * from last_result where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>?);";

		try {
			PreparedStatement st = conn.prepareStatement(comando);
			st.setInt(1, deviceId);
			st.setLong(2, compareTime);

			ResultSet rs = st.executeQuery();
			ST4950ResultPoint nnp = null;
			if (rs.next()) {

				try {

					int idDevice = rs.getInt(1);
					Float latitude = rs.getFloat(2);
					Float longitude = rs.getFloat(3);
					Long devicetime = rs.getLong(4);
					String timeInText = rs.getString(5);
					int locationType = rs.getInt(6);
					String battery = rs.getString(7);
					long serverreadtime = rs.getLong(8);
					String speed = rs.getString(11);
					int eventType = rs.getInt(9);
					String MCC = rs.getString(12);
					String MNC = rs.getString(13);
					String LAC = rs.getString(14);
					String CID = rs.getString(15);
					int bearing = rs.getInt(16);
					int external_event_id = rs.getInt(17);
					String external_event_source = rs.getString(18);
					String external_event_name = rs.getString(19);
					String external_event_category = rs.getString(20);
					String external_event_params = rs.getString(21);
					String ignition = rs.getString(22);
					int analog1 = rs.getInt(23);
					int analog2 = rs.getInt(24);
					boolean has_analog1 = rs.getBoolean(25);
					boolean has_analog2 = rs.getBoolean(26);
					int cat_analog1 = rs.getInt(27);
					int cat_analog2 = rs.getInt(28);
					String evt_analog1 = rs.getString(29);
					String evt_analog2 = rs.getString(30);
					long odometer_read = rs.getLong(31);
					String other_params = rs.getString(32);
					int digital1 = rs.getInt(33);
					int digital2 = rs.getInt(34);
					boolean has_digital1 = rs.getBoolean(35);
					boolean has_digital2 = rs.getBoolean(36);
					String cat_digital1 = rs.getString(37);
					String cat_digital2 = rs.getString(38);
					String evt_digital1 = rs.getString(39);
					String evt_digital2 = rs.getString(40);
					String tag = rs.getString(41);

					nnp = new ST4950ResultPoint(idDevice, tag, 0, latitude,
							longitude, devicetime, timeInText, locationType,
							battery, serverreadtime, speed, MCC, MNC, LAC,
							CID, eventType, bearing, external_event_id,
							external_event_source, external_event_name,
							external_event_category, external_event_params,
							ignition, analog1, analog2, has_analog1,
							has_analog2, cat_analog1, cat_analog2,
							evt_analog1, evt_analog2, odometer_read,
							other_params, digital1, digital2, has_digital1,
							has_digital2, cat_digital1, cat_digital2,
							evt_digital1, evt_digital2);

					rs.close();
					st.close();
					return nnp;

				} catch (Exception e) {
					// A mapping failure prints the trace, closes both objects and returns null.
					// The outer catch is not reached on this path, so nothing is logged.
					e.printStackTrace();
					rs.close();
					st.close();
					return null;
				}

			} else {
				rs.close();
				st.close();
				return null;
			}

		} catch (Exception e) {
			logger.error("Exception", e);
		}

		return null;

	}

	/**
	 * Appends one row to odometer_reads holding the reading, the increase supplied by the caller,
	 * and both forms of the reading time. Nothing here checks the increase against earlier rows.
	 */
	public boolean insertOdometerValidRead(int idDevice, long odometerRead,
			long odometerIncrease, long timeDateMillis, String timeDateText) {
		try {
			String update = "insert into odometer_reads (device_id, odometer_read, odometer_increase, time_date_millis, time_date_text) "
					+ "values (?,?,?,?,?)";
			logger.debug(update);
			int generatedId = -1;
			PreparedStatement statement = conn.prepareStatement(update);
			statement.setInt(1, idDevice);
			statement.setLong(2, odometerRead);
			statement.setLong(3, odometerIncrease);
			statement.setLong(4, timeDateMillis);
			statement.setString(5, timeDateText);
			statement.executeUpdate();
			statement.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	/**
	 * Appends to keepalives on every call, so the table grows by one row per keepalive until
	 * deleteKeepAlivesOlderThan trims it. The latest time per device is kept separately in
	 * last_keepalive by updateKeepAlive.
	 */
	public boolean insertKeepAlive(int deviceId, String IMEI, long timeMillis, String timeText) {
		
		try {
			String update = "insert into keepalives ( device_id, IMEI, time_millis, time_text) "
					+ "values (?,?,?,?)";
			int generatedId = -1;
			PreparedStatement statement = conn.prepareStatement(update);
			statement.setInt(1, deviceId);
			statement.setString(2, IMEI);
			statement.setLong(3, timeMillis);			
			statement.setString(4, timeText);
			
			statement.executeUpdate();
			
			statement.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		
	}

	/**
	 * Upserts the device's latest keepalive. A new key inserts all three values, and a colliding
	 * key rewrites only time_millis and time_text, which is why indexes 4 and 5 repeat the values
	 * at 2 and 3. getLastKeepAlive, checkIfThereAreKeepalives and getOnlineDevicesWithinInterval
	 * read this table.
	 */
	public boolean updateKeepAlive(int deviceId, long timeMillis, String timeText) {
		
		try {
			String update = "insert into last_keepalive ( device_id, time_millis, time_text) "
					+ "values (?,?,?) ON DUPLICATE KEY UPDATE time_millis=?,time_text=?";
			int generatedId = -1;
			PreparedStatement statement = conn.prepareStatement(update);
			statement.setInt(1, deviceId);
			statement.setLong(2, timeMillis);			
			statement.setString(3, timeText);
			statement.setLong(4, timeMillis);
			statement.setString(5, timeText);

			statement.executeUpdate();
			
			statement.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		
	}

	/**
	 * Records one power event per call. Closing happens in finally, so the statement is released
	 * on both the success and the failure path. When prepareStatement itself failed, statement is
	 * still null, and the empty catch absorbs the resulting exception.
	 */
	public boolean insertPowerEvent(int device_id, int eventType, long timeMillis, String timeText) {
		
		PreparedStatement statement = null;
		try {
			
			String update = "insert into power_events ( device_id, power_event, time_millis, time_text) "
					+ "values (?,?,?,?)";
			logger.debug(update);
			
			statement = conn.prepareStatement(update);
			statement.setInt(1, device_id);
			statement.setInt(2,eventType);
			statement.setLong(3, timeMillis);
			statement.setString(4, timeText);
			statement.executeUpdate();
			return true;
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally{
			logger.debug("entra al finally");
			try {
				statement.close();
			} catch (Exception e2) {
			}			
		}
	
	}

	/**
	 * Counts a device's events of one type, with time_millis inclusive at both ends. count(*)
	 * yields exactly one row, so the loop reads it and breaks. The count is 0 when nothing
	 * matches, and null only when getInt or the query fails.
	 */
	public Integer getPowerEventsCountWithinInterval(int deviceId, int eventType, long timeMillisMin,long timeMillisMax) {
		String comando = "";		
		comando = "select count(*) from power_events where (device_id=? and time_millis >= ? and time_millis <= ? and power_event=?);";
		ResultSet rs = null;
		PreparedStatement pst = null;
		Integer count = null;
		try {
			pst = conn.prepareStatement(comando);
			pst.setInt(1,deviceId);
			pst.setLong(2, timeMillisMin);
			pst.setLong(3, timeMillisMax);
			pst.setInt(4, eventType);
			rs = pst.executeQuery();
			while (rs.next()) {
				try {
					count = rs.getInt(1);
				} catch (Exception inner) {
					// try the next row
					continue;
				}
				break;
			}
			rs.close();
			pst.close();
			return count;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Removes the device's power events strictly before timeMillis, so a row stamped exactly
	 * timeMillis survives. Returns true whether or not any row was deleted.
	 */
	public boolean deletePowerEventsOlderThan(int deviceId, long timeMillis) {
		try {

			String update = "delete from power_events where ( device_id=? and time_millis< ?)";

			logger.debug(update);
			PreparedStatement statement = conn.prepareStatement(update);
			statement.setInt(1, deviceId);
			statement.setLong(2, timeMillis);
			statement.executeUpdate();

			statement.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	/**
	 * Trims keepalives for one device using the same strict cutoff: a row with time_millis equal
	 * to timeMillis is kept. last_keepalive is not touched, so the device's latest time survives
	 * the trim.
	 */
	public boolean deleteKeepAlivesOlderThan(int deviceId, long timeMillis) {
		try {

			String update = "delete from keepalives where ( device_id=? and time_millis< ?)";

			logger.debug(update);
			PreparedStatement statement = conn.prepareStatement(update);
			statement.setInt(1, deviceId);
			statement.setLong(2, timeMillis);
			statement.executeUpdate();

			statement.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	/**
	 * Stores fullCommand with readTimeMillis in the insert_time column.
	 * getRecentDeviceLoggerCommands reads these rows back by insert_time, and
	 * deleteCommandsOlderThan trims them.
	 */
	public boolean insertReadCommand(int deviceId, String fullCommand,long readTimeMillis) {
		
		try {
			String update = "insert into recent_commands ( device_id, full_command, insert_time) "
					+ "values (?,?,?)";
			PreparedStatement statement = conn.prepareStatement(update);
			statement.setInt(1, deviceId);
			statement.setString(2, fullCommand);
			statement.setLong(3, readTimeMillis);

			statement.executeUpdate();

			statement.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		
	}

	/**
	 * Appends one raw data entry for a device. getRawData later searches this text with LIKE, and
	 * deleteRawDataOlderThan removes entries by time_millis.
	 */
	public boolean insertRawData(int deviceId, String data, long timeMillis, String timeText) {
		
		try {
			String update = "insert into raw_data ( device_id, raw_data, time_millis, time_text) "
					+ "values (?,?,?,?)";
			PreparedStatement statement = conn.prepareStatement(update);
			statement.setInt(1, deviceId);
			statement.setString(2, data);
			statement.setLong(3, timeMillis);
			statement.setString(4, timeText);
			
			statement.executeUpdate();

			statement.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		
	}

	/**
	 * Deletes one device's raw data with time_millis strictly before timeMillis. Returns true even
	 * when nothing matched.
	 */
	public boolean deleteRawDataOlderThan(int deviceId, long timeMillis) {
		try {

			String update = "delete from raw_data where ( device_id=? and time_millis< ?)";

			logger.debug(update);
			PreparedStatement statement = conn.prepareStatement(update);
			statement.setInt(1, deviceId);
			statement.setLong(2, timeMillis);
			statement.executeUpdate();

			statement.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	/**
	 * Has no device filter. It purges recent_commands for all devices whose insert_time is
	 * strictly before timeMillis.
	 */
	public boolean deleteCommandsOlderThan(long timeMillis) {
		try {

			String update = "delete from recent_commands where ( insert_time< ?)";

			logger.debug(update);
			PreparedStatement statement = conn.prepareStatement(update);
			statement.setLong(1, timeMillis);
			statement.executeUpdate();

			statement.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	/**
	 * Deletes one device's results with devicetime strictly earlier than timeMillis.
	 * deleteDeviceTrkHistory differs by also removing rows at the cutoff itself.
	 */
	public boolean deleteOldResults(int deviceId, long timeMillis) {
		try {

			String update = "delete from results where ( iddevice=? and devicetime< ?)";

			logger.debug(update);
			PreparedStatement statement = conn.prepareStatement(update);
			statement.setInt(1, deviceId);
			statement.setLong(2, timeMillis);
			statement.executeUpdate();

			statement.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	// Deletes the device's results up to the given device time
	@Override
	public boolean deleteDeviceTrkHistory(int deviceId, long olderThan){
		PreparedStatement statement = null;
		try {

			// <= makes the cutoff inclusive, and && is MySQL's synonym for AND.
			String update = "delete from results where ( iddevice=? && devicetime<=?)";
			logger.debug(update);
			
			statement = conn.prepareStatement(update);
			statement.setInt(1, deviceId);
			statement.setLong(2, olderThan);
			statement.executeUpdate();			
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		finally{
			try {
				statement.close();
			} catch (Exception e2) {
			}
			
		}
		
	}

	/**
	 * Deletes one device's odometer reads whose time_date_millis is strictly before
	 * timeDateMillis. Returns true even when none matched.
	 */
	public boolean deleteOldOdometerReads(int deviceId, long timeDateMillis) {
		try {

			String update = "delete from odometer_reads where ( device_id=? and time_date_millis< ?)";

			logger.debug(update);
			PreparedStatement statement = conn.prepareStatement(update);
			statement.setInt(1, deviceId);
			statement.setLong(2, timeDateMillis);
			statement.executeUpdate();

			statement.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	//Method to obtain the ID to which a delete has to be made
	public int getNewestResultToDelete(int deviceId, long timeMillis){
		
		// Picks the idresult of the device's row with the latest serverreadtime strictly before
		// timeMillis. Because of limit 1, the loop reads a single value and breaks. Returns 0 when
		// no row qualifies or anything fails. The value is the kind of upper id bound that
		// deleteOldResultsByResultId takes.
		String comando = "select idresult from results where (iddevice=? and serverreadtime <?) order by serverreadtime desc limit 1";		
		ResultSet rs = null;
		PreparedStatement st = null;
		
		int maxId = 0;
		
		try {
			st = conn.prepareStatement(comando);
			st.setInt(1, deviceId);
			st.setLong(2, timeMillis);
					
			rs = st.executeQuery();			
			
			while(rs.next()){				
				try{
					maxId =rs.getInt(1);
				}catch(Exception e){
					e.printStackTrace();					
				}
				break;
			}			
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally{			
			try {
				rs.close();
			} catch (Exception e3) {
			}
			try {
				st.close();
			} catch (Exception e3) {
			}
		}
		return maxId;
	
	}

	// Deletes the results up to the given result id and device time
	public boolean deleteOldResultsByResultId(int resultId, long olderThan){
				
		PreparedStatement statement = null;
		
		try {
			// There is no iddevice condition, so the delete spans every device. A row goes when
			// its idresult is at most resultId and its devicetime is at most olderThan, with both
			// bounds inclusive. The two bounds are checked independently, so a row under the id
			// bound but newer than olderThan stays.
			String update = "delete from results where ( idresult<=? && devicetime<=?)";
			logger.debug(update);
			
			statement = conn.prepareStatement(update);
			statement.setInt(1, resultId);
			statement.setLong(2, olderThan);
			statement.executeUpdate();			
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		finally{
			try {
				statement.close();
			} catch (Exception e2) {
			}	
		}	
	}

	public int getNewestOdometerToDelete(int deviceId, long timeDateMillis){
		
		// Mirrors getNewestResultToDelete for odometer_reads. It returns the id of the device's
		// latest read strictly before timeDateMillis, or 0 when none exists or the query fails.
		String comando = "select id from odometer_reads where (device_id=? and time_date_millis <?) order by time_date_millis desc limit 1";		
		ResultSet rs = null;
		PreparedStatement st = null;
		
		int maxId = 0;
		
		try {
			st = conn.prepareStatement(comando);
			st.setInt(1, deviceId);
			st.setLong(2, timeDateMillis);
					
			rs = st.executeQuery();			
			
			while(rs.next()){				
				try{
					maxId =rs.getInt(1);					
				}catch(Exception e){
					e.printStackTrace();					
				}
				break;
			}			
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally{			
			try {
				rs.close();
			} catch (Exception e3) {
			}
			try {
				st.close();
			} catch (Exception e3) {
			}
		}
		return maxId;
	
	}

	public boolean deleteOldOdometerReadsByOdometerId(int odometerId, long timeDateMillis){
		
		PreparedStatement statement = null;
		
		try {
			// Like deleteOldResultsByResultId, it has no device condition. A row goes when its id
			// is at most odometerId and its time_date_millis is strictly before timeDateMillis, so
			// here the time bound is exclusive.
			String update = "delete from odometer_reads where ( id<=? and time_date_millis<?)";
			logger.debug(update);
			
			statement = conn.prepareStatement(update);
			statement.setInt(1, odometerId);
			statement.setLong(2, timeDateMillis);
			statement.executeUpdate();			
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		finally{
			try {
				statement.close();
			} catch (Exception e2) {
			}	
		}	
		
	}

	/**
	 * Deletes one device's connection_health_history rows strictly before timeMillis.
	 * connection_health_current is left as it is.
	 */
	public boolean deleteOldConnectionHistory(int deviceId, long timeMillis) {
		try {

			String update = "delete from connection_health_history where ( device_id=? and time_millis< ?)";

			logger.debug(update);
			PreparedStatement statement = conn.prepareStatement(update);
			statement.setInt(1, deviceId);
			statement.setLong(2, timeMillis);
			statement.executeUpdate();

			statement.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	/**
	 * Deletes a device's e-mails by queue_time_millis, strictly before timeMillis, whatever their
	 * current_status. This includes mails that getMailsToSend would still pick up.
	 */
	public boolean deleteOldEmails(int deviceId, long timeMillis) {
		try {

			String update = "delete from emails where ( device_id=? and queue_time_millis< ?)";

			logger.debug(update);
			PreparedStatement statement = conn.prepareStatement(update);
			statement.setInt(1, deviceId);
			statement.setLong(2, timeMillis);
			statement.executeUpdate();

			statement.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	@Override
	public boolean checkIfThereAreKeepalives( long timeMillis){
		// Looks for any device whose last keepalive is strictly after timeMillis. The first row is
		// enough, so true means at least one. The long is written into the SQL text, so a plain
		// Statement without placeholders runs it. Errors give false, the same as no row.
		String comando = "select * from last_keepalive where time_millis > "+timeMillis+";";
		logger.debug(comando);
		Statement st = null;		
		ResultSet rs = null;
		try {			
			st = conn.createStatement();
			rs = st.executeQuery(comando);				
			if (rs.next()) {
				rs.close();
				st.close();			
				
				return true;
			}	
			rs.close();
			st.close();			
			
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		
		return false;
		
	}

	@Override
	public int getOnlineDevicesWithinInterval(long timeMillis){
		// Counts distinct devices whose last keepalive is strictly after timeMillis. The return
		// inside the try still runs the finally block, which closes both objects. Returns 0 when
		// the query fails or returns no row.
		String comando = "select count(distinct device_id) from last_keepalive where time_millis > " + timeMillis + ";";
		logger.debug(comando);
		Statement st = null;		
		ResultSet rs = null;
		try {			
			st = conn.createStatement();
			rs = st.executeQuery(comando);				
			if (rs.next()) {
				return rs.getInt(1);
			}				
			
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally{
			try {
				rs.close();
			} catch (Exception e3) {
			}
			try {
				st.close();
			} catch (Exception e3) {
			}
		}
			return 0;	
	
	}

	/**
	 * Inserts one ignition command record. updateIgnitionCommandInfo later matches transaction_id
	 * together with device_id to fill in the status and the receive time.
	 */
	public boolean insertIgnitionCommandInfo(long transaction_id, int device_id, int enabled, String status, long send_time_millis, String send_time_text, long receive_time_millis, String receive_time_text,String username) {
		
		PreparedStatement statement = null;
		try {
			
			String update = "insert into ignition_commands_history ( transaction_id, device_id, enabled, status, send_time_millis, send_time_text, receive_time_millis, receive_time_text, username) "+ "values (?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			statement = conn.prepareStatement(update);
			statement.setLong(1, transaction_id);
			statement.setInt(2,device_id);
			statement.setInt(3,enabled);
			statement.setString(4,status);
			
			statement.setLong(5, send_time_millis);
			statement.setString(6, send_time_text);
			statement.setLong(7, receive_time_millis);
			statement.setString(8, receive_time_text);	
			statement.setString(9, username);	
			statement.executeUpdate();
			return true;
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally{
			logger.debug("entra al finally");
			try {
				statement.close();
			} catch (Exception e2) {
			}			
		}
	
	}

	/**
	 * Returns records with send_time_millis strictly after timeMillis, newest first. Columns are
	 * read by position in the order insertDigitalOutputCommandInfo writes them: 1, 3 to 7 and 9,
	 * skipping device_id at 2 and the two text times. The device id comes from the parameter. A
	 * bad row is logged and skipped, but a failing query returns null rather than an empty Vector.
	 */
	public Vector getDigitalOutputsHistory(int deviceId, long timeMillis) {
		
		ResultSet rs = null;
		PreparedStatement st = null;
		
		try{
			
			Vector commandHistory = new Vector();			
			String comando = "select * from digital_output_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";			
			st = conn.prepareStatement(comando);
			st.setInt(1, deviceId);
			st.setLong(2, timeMillis);			
			rs = st.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			
			while(rs.next()){
				
				try{
					
					long transaction_id = rs.getLong(1);
					int digital_output = rs.getInt(3);
					int value = rs.getInt(4);
					String value_name = rs.getString(5);
					String command_status = rs.getString(6);
					long send_time_millis = rs.getLong(7);
					long receive_time_millis = rs.getLong(9);
					
					ST4950DigitalOutputConfig temp = new ST4950DigitalOutputConfig(deviceId, digital_output, value, value_name, command_status, send_time_millis, receive_time_millis);							
					
					commandHistory.add(temp);				
					
				}catch(Exception exe){
					logger.error("Exception", exe);
				}			
				
			}	
			return commandHistory;						
			
		}catch(Exception e){
			
			logger.error("Exception", e);
			return null;
			
		}finally{
			
			try {
				rs.close();
				st.close();
			} catch (Exception e) {
			}
			
		}
	
	}

	/**
	 * Writes one digital output command with its transaction_id. updatedDigitalOutputHistory later
	 * finds the row by device_id and transaction_id to set the status and receive time.
	 */
	public boolean insertDigitalOutputCommandInfo(long transaction_id, int device_id,int digital_output, int value, String value_name,
			String command_status, long send_time_millis, String send_time_text,long receive_time_millis, String receive_time_text) {
		
		PreparedStatement statement = null;
		
		try {
			
			String update = "insert into digital_output_commands_history ( transaction_id, device_id, output_number, output_value, value_name, command_status, send_time_millis, send_time_text, receive_time_millis, receive_time_text) "+ "values (?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			statement = conn.prepareStatement(update);
			statement.setLong(1, transaction_id);
			statement.setInt(2,device_id);
			statement.setInt(3,digital_output);
			statement.setInt(4,value);
			statement.setString(5,value_name);
			statement.setString(6,command_status);
			statement.setLong(7, send_time_millis);
			statement.setString(8, send_time_text);
			statement.setLong(9, receive_time_millis);
			statement.setString(10, receive_time_text);			
			
			statement.executeUpdate();
			return true;
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally{
			logger.debug("entra al finally");
			try {
				statement.close();
			} catch (Exception e2) {
			}			
		}
		
	}

	/**
	 * The row count from executeUpdate is not checked, so true means only that the statement ran,
	 * even if no row matched the device and transaction.
	 */
	public boolean updatedDigitalOutputHistory(long transaction_id, int device_id, String status, long receive_time_millis, String receive_time_text) {
			
			PreparedStatement statement = null;
			
			try {

				String update = "update digital_output_commands_history set  command_status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
				logger.debug(update);
		
				statement = conn.prepareStatement(update);
				statement.setString(1, status);
				statement.setLong(2, receive_time_millis);
				statement.setString(3, receive_time_text);			
				statement.setInt(4, device_id);
				statement.setLong(5, transaction_id);
				
				statement.executeUpdate();
				return true;
				
			} catch (Exception e) {
				logger.error("Exception", e);
				return false;
			} finally{
				logger.debug("entra al finally");
				try {
					statement.close();
				} catch (Exception e2) {
				}			
			}
			

	}

	/**
	 * Updates the ignition command row that matches both device_id and transaction_id. As with the
	 * digital output update, true does not mean a row actually changed.
	 */
	public boolean updateIgnitionCommandInfo(long transaction_id, int device_id, String status, long receive_time_millis, String receive_time_text) {
		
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
			
		} catch (Exception e) {
			
			logger.error("Exception", e);
			return false;
			
		} finally{
			
			logger.debug("entra al finally");
			try {
				statement.close();
			} catch (Exception e2) {
			}			
			
		}
				
	}
	
	/**
	 * Returns newest-first records sent strictly after timeMillis. Columns 1 and 3 to 9 follow
	 * insertIgnitionCommandInfo's order, and device_id at 2 is replaced by the parameter. Row
	 * errors are logged and the row is skipped; a query error returns null.
	 */
	public Vector getIgnitionCommandHistory(int deviceId, long timeMillis) {
		
		ResultSet rs = null;
		PreparedStatement st = null;
		
		try{
			
			Vector commandHistory = new Vector();			
			String comando = "select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";			
			st = conn.prepareStatement(comando);
			st.setInt(1, deviceId);
			st.setLong(2, timeMillis);			
			rs = st.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			
			while(rs.next()){
				
				try{
					
					long transaction_id = rs.getLong(1);
					int enabled = rs.getInt(3);
					String status = rs.getString(4);
					long send_time_millis = rs.getLong(5);
					String send_time_text = rs.getString(6);
					long receive_time_millis =	rs.getLong(7);
					String receive_time_text =	rs.getString(8);
					String username =	rs.getString(9);
					
					ST4950MotorDisableConfig temp = new ST4950MotorDisableConfig(deviceId, transaction_id, enabled, status, send_time_millis, send_time_text, receive_time_millis, receive_time_text, username);																					
					commandHistory.add(temp);				
					
				}catch(Exception exe){
					logger.error("Exception", exe);
				}			
				
			}	
			return commandHistory;						
			
		}catch(Exception e){
			
			logger.error("Exception", e);
			return null;
			
		}finally{
			
			try {
				rs.close();
				st.close();
			} catch (Exception e) {
			}
			
		}
	
	}

	/**
	 * Returns the device's time_millis from last_keepalive, or 0 when the device has no row or the
	 * query fails. A 0 result therefore cannot be told apart from an error.
	 */
	public long getLastKeepAlive(int deviceId){
		
		String comando = "SELECT time_millis FROM last_keepalive where device_id=? ;";
		logger.debug(comando);
		long lastKeepAlive = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		try {
			pst = conn.prepareStatement(comando);
			pst.setInt(1, deviceId);			
			rs = pst.executeQuery();			
		
			if (rs.next()) {
				lastKeepAlive = rs.getLong(1);					
			}				
			
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally{
			try {
				rs.close();
			} catch (Exception e2) {
			}
			try {
				pst.close();
			} catch (Exception e2) {
			}
		}
		return lastKeepAlive;
		
	}

	/**
	 * Appends to connection_health_history. The current state per device is kept separately by
	 * updateOrInsertConnectionHealthEvent.
	 */
	public boolean insertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text){
				
		PreparedStatement statement = null;
		
		try {
			
			String update = "insert into connection_health_history ( device_id, event, time_millis, time_text) "+ "values (?,?,?,?)";
			logger.debug(update);
			statement = conn.prepareStatement(update);			
			statement.setInt(1,device_id);
			statement.setString(2,event);			
			statement.setLong(3, time_millis);
			statement.setString(4, time_text);			
			
			statement.executeUpdate();
			return true;
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally{
			logger.debug("entra al finally");
			try {
				statement.close();
			} catch (Exception e2) {
			}			
		}
		
	}

	/**
	 * Upserts connection_health_current. Indexes 5 to 7 repeat the values at 2 to 4 for the UPDATE
	 * clause, so on a key collision the status and both time fields are overwritten while
	 * device_id stays.
	 */
	public boolean updateOrInsertConnectionHealthEvent(int device_id, String status, long status_time_millis, String status_time_text) {
		
		PreparedStatement statement = null;
		
		try {
			
			String update = "insert into connection_health_current ( device_id, status, status_time_millis, status_time_text) "+ 
							"values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";
			logger.debug(update);
			statement = conn.prepareStatement(update);
			statement.setInt(1,device_id);
			statement.setString(2,status);
			statement.setLong(3, status_time_millis);
			statement.setString(4, status_time_text);			
			statement.setString(5, status);
			statement.setLong(6, status_time_millis);
			statement.setString(7, status_time_text);
			
			statement.executeUpdate();
			return true;
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally{
			logger.debug("entra al finally");
			try {
				statement.close();
			} catch (Exception e2) {
			}			
		}		
		
	}

	/**
	 * Returns newest-first history strictly after since. Column 1 is not read; device_id, event
	 * and the two time fields are taken from columns 2 to 5. Row errors are logged and the row
	 * skipped; a failing query returns null.
	 */
	public Vector getConnectionHealthHistory(int deviceId, long since){
				
		ResultSet rs = null;
		PreparedStatement pst = null;
				
		try {
			
			Vector ret = new Vector();			
			
			String comando = "select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";			
			
			pst = conn.prepareStatement(comando);
			pst.setInt(1, deviceId);
			pst.setLong(2, since);			
			rs = pst.executeQuery();			
			
			while (rs.next()){				
				
				try {
					
					int device_id = rs.getInt(2);
					String event = rs.getString(3);
					long recent_event_millis = rs.getLong(4);
					String recent_event_text = rs.getString(5);					
					
					ST4950ConnectionHealth temp = new ST4950ConnectionHealth(device_id, event, recent_event_millis, recent_event_text);
					ret.add(temp);
					
				} catch (Exception exe) {
					logger.error("Exception", exe);
				}
				
			}
			return ret;
			
		} catch (Exception e) {
			
			logger.error("Exception", e);
			return null;
			
		}finally{
			
			try {
				rs.close();
				pst.close();
			} catch (Exception e) {
			}
			
		}	
		
	}

	/**
	 * Reads the single current row, whose columns start with device_id at 1. No row yields a
	 * status of NO_DATA with time 0 and empty text, while a failure yields null, so callers can
	 * tell missing data from an error.
	 */
	public ST4950ConnectionHealth getCurrentConnectionHealthStatus(int deviceId){
				
		ResultSet rs = null;
		PreparedStatement pst = null;
		ST4950ConnectionHealth temp = null;		
		
		try {			
			
			String comando = "select * from connection_health_current where (device_id=?) ;";			
			
			pst = conn.prepareStatement(comando);
			pst.setInt(1, deviceId);			
			rs = pst.executeQuery();
			
			boolean found = false;
			
			if (rs.next()){				
				
				int device_id = rs.getInt(1);
				String status = rs.getString(2);
				long status_time_millis = rs.getLong(3);
				String status_time_text = rs.getString(4);
									
				temp = new ST4950ConnectionHealth(device_id, status, status_time_millis, status_time_text);
				found = true;
				
			}
			
			if(!found){
				temp = new ST4950ConnectionHealth(deviceId, "NO_DATA", 0, "");
			}
						
		} catch (Exception e) {
			
			logger.error("Exception", e);
			return null;
			
		}finally{
			
			try {
				rs.close();
				pst.close();
			} catch (Exception e) {
			}
			
		}
		
		return temp;		
		
	}

	/**
	 * Each Double is unboxed by setDouble, so a null argument throws inside the try and the method
	 * returns false with nothing inserted. A NULL cannot be stored in these columns through this
	 * method.
	 */
	public boolean insertDashDisplayInfo(int device_id, long time_date_millis, String time_date_text, Double washer_fluid_level, 
			Double fuel_level,Double engine_fuel_filter_diff_pressure, Double engine_oil_filter_diff_pressure,Double cargo_ambient_temperature) {
		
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
			
		} catch (Exception e) {
			
			logger.error("Exception", e);
			return false;
			
		} finally{
			
			logger.debug("entra al finally");			
			try {
				statement.close();
			} catch (Exception e2) {
			}
			
		}
		
	}

	/**
	 * Same pattern as insertDashDisplayInfo, for engine hours and revolutions. A null Double makes
	 * the insert fail and return false.
	 */
	public boolean insertEngineHoursRevolutionsInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_hours_of_operation, 
			Double engine_total_revolutions) {
		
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

		} catch (Exception e) {

			logger.error("Exception", e);
			return false;

		} finally {

			logger.debug("entra al finally");
			try {
				statement.close();
			} catch (Exception e2) {
			}

		}

	}

	/**
	 * Stores total and trip fuel used with the reading time. Both Doubles are unboxed, so either
	 * one being null gives false.
	 */
	public boolean insertEngineFuelConsumptionLiquidInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_fuel_used, 
			Double engine_trip_fuel_used) {
		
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

		} catch (Exception e) {

			logger.error("Exception", e);
			return false;

		} finally {

			logger.debug("entra al finally");
			try {
				statement.close();
			} catch (Exception e2) {
			}

		}

	}

	/**
	 * Appends idle fuel and idle hours. The same unboxing rule applies: a null value fails the
	 * insert.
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

		} catch (Exception e) {

			logger.error("Exception", e);
			return false;

		} finally {

			logger.debug("entra al finally");
			try {
				statement.close();
			} catch (Exception e2) {
			}

		}

	}

	/**
	 * Appends trip and total distance readings. A null Double fails unboxing and the method
	 * returns false.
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

		} catch (Exception e) {

			logger.error("Exception", e);
			return false;

		} finally {

			logger.debug("entra al finally");
			try {
				statement.close();
			} catch (Exception e2) {
			}

		}

	}

	/**
	 * Appends vehicle and power-takeoff hours with the same unboxing rule and the same
	 * close-in-finally handling.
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

		} catch (Exception e) {

			logger.error("Exception", e);
			return false;

		} finally {

			logger.debug("entra al finally");
			try {
				statement.close();
			} catch (Exception e2) {
			}

		}

	}

	/**
	 * Appends one fuel reading with the position it was taken at. The int read and the float
	 * liters are widened into setDouble, and the two Float change arguments are unboxed, so a null
	 * change value makes the method return false.
	 */
	public boolean insertAnalogReadFuelInfo(int deviceId, long current_valid_fuel_read_millis,
			String current_valid_fuel_read_text, int current_fuel_read, double current_fuel_percentage,
			float current_fuel_liters, int current_fuel_locationType, float current_fuel_lat, float current_fuel_lng,
			String current_fuel_speed,int current_fuel_bearing,boolean current_fuel_is_reserved,String fuel_event,
			Float change_in_liters,Float change_in_percentage) {
		
		PreparedStatement statement = null;		
		try {			
			String update = "insert into analog_read_fuel_history ( device_id, time_date_millis, time_date_text, read_value, percentage, liters, locationType, latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);			
			statement = conn.prepareStatement(update);
			statement.setInt(1, deviceId);			
			statement.setLong(2, current_valid_fuel_read_millis);
			statement.setString(3, current_valid_fuel_read_text);
			statement.setDouble(4, current_fuel_read);
			statement.setDouble(5, current_fuel_percentage);
			statement.setDouble(6, current_fuel_liters);
			statement.setInt(7, current_fuel_locationType);
			statement.setFloat(8, current_fuel_lat);
			statement.setFloat(9, current_fuel_lng);
			statement.setString(10, current_fuel_speed);
			statement.setInt(11, current_fuel_bearing);
			statement.setBoolean(12, current_fuel_is_reserved);
			statement.setString(13, fuel_event);
			statement.setFloat(14, change_in_liters);
			statement.setFloat(15, change_in_percentage);
			
			statement.executeUpdate();
			return true;
			
		} catch (Exception e) {
			
			logger.error("Exception", e);
			return false;
			
		} finally{
			
			logger.debug("entra al finally");			
			try {
				statement.close();
			} catch (Exception e2) {
			}
			
		}
		
	}

	public ST4950AnalogFuel getLastFuelRead(int deviceId, long timeMillis) {
		// The subquery finds the device's largest time_date_millis strictly after timeMillis, and
		// the outer query returns the rows at exactly that time. Bind order is outer device_id at
		// 1, subquery device_id at 2 and timeMillis at 3. If several rows share that time, only
		// the first is read.
		String latestInTime = "(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";
		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = " + latestInTime + ") );";

		logger.debug(comando);
		ST4950AnalogFuel lastFuelRead = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = conn.prepareStatement(comando);
			pst.setInt(1, deviceId);
			pst.setInt(2, deviceId);
			pst.setLong(3, timeMillis);
			rs = pst.executeQuery();

			if (rs.next()) {
				long time_date_millis = rs.getLong(3);
				String time_date_text = rs.getString(4);
				int read_value = rs.getInt(5);
				Float percentage = rs.getFloat(6);
				Float liters = rs.getFloat(7);
				int locationType = rs.getInt(8);
				float latitude = rs.getFloat(9);
				float longitude = rs.getFloat(10);
				String speed = rs.getString(11);
				int bearing = rs.getInt(12);					
				boolean is_reserve = rs.getBoolean(13);
				String fuelEvent = rs.getString(14);
				float change_liters = rs.getFloat(15);
				float change_percentage = rs.getFloat(16);					
				
				lastFuelRead = new ST4950AnalogFuel(deviceId, time_date_millis, time_date_text, read_value,
						percentage, liters, locationType, latitude, longitude, speed,bearing,is_reserve,fuelEvent,change_liters,change_percentage);
			}
			
			// When there is no newer reading, the result is a zeroed object with locationType 3,
			// speed "0" and no event instead of null. null is returned only when the query throws
			// before this point.
			if(lastFuelRead == null){				
				lastFuelRead = new ST4950AnalogFuel(deviceId, 0, "", 0, 0F, 0F,
						// COMM, LAT, LNG, SPEED, BEARING, IS_RESERVED, EVENT, CHANGE LITERS,CHANGE PERCENTAGE
						3, 0F, 0F, "0", 0, false, "",0F,0F); 
			}

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				rs.close();
			} catch (Exception e2) {
			}
			try {
				pst.close();
			} catch (Exception e2) {
			}
		}

		return lastFuelRead;

	}

	/**
	 * Returns readings inclusive of both ends, in ascending time. Columns 1 and 2 are not read,
	 * and 3 to 16 follow the insert order, with the device id taken from the parameter. Bad rows
	 * are dropped silently, and a failing query returns whatever was collected.
	 */
	public Vector getFuelReadsWithinInterval(int deviceId, long from, long to) {
		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";
		logger.debug(comando);
		Vector fuelReads = new Vector();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = conn.prepareStatement(comando);
			pst.setInt(1, deviceId);
			pst.setLong(2, from);
			pst.setLong(3, to);
			rs = pst.executeQuery();

			while (rs.next()) {
				try {
					long time_date_millis = rs.getLong(3);
					String time_date_text = rs.getString(4);
					int read_value = rs.getInt(5);
					Float percentage = rs.getFloat(6);
					Float liters = rs.getFloat(7);
					int locationType = rs.getInt(8);
					float latitude = rs.getFloat(9);
					float longitude = rs.getFloat(10);
					String speed = rs.getString(11);
					int bearing = rs.getInt(12);					
					boolean is_reserved = rs.getBoolean(13);
					String event = rs.getString(14);
					float change_liters = rs.getFloat(15);
					float change_percentage = rs.getFloat(16);					
					
					ST4950AnalogFuel temp = new ST4950AnalogFuel(deviceId, time_date_millis, time_date_text, read_value,
							percentage, liters, locationType, latitude, longitude, speed,bearing,is_reserved,event,change_liters,change_percentage);
					fuelReads.addElement(temp);

				} catch (Exception inner) {
					// skip this row
				}

			}

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				rs.close();
				pst.close();
			} catch (Exception e2) {
			}
		}

		return fuelReads;
	}

	public Vector getFuelAlertsWithinInterval(int deviceId, long from, long to) {
		// Same reading as getFuelReadsWithinInterval, but keeps only rows whose event is exactly
		// fuel_alert or fuel_tanking.
		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";
		logger.debug(comando);
		Vector fuelReads = new Vector();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = conn.prepareStatement(comando);
			pst.setInt(1, deviceId);
			pst.setLong(2, from);
			pst.setLong(3, to);
			rs = pst.executeQuery();

			while (rs.next()) {
				try {
					long time_date_millis = rs.getLong(3);
					String time_date_text = rs.getString(4);
					int read_value = rs.getInt(5);
					Float percentage = rs.getFloat(6);
					Float liters = rs.getFloat(7);
					int locationType = rs.getInt(8);
					float latitude = rs.getFloat(9);
					float longitude = rs.getFloat(10);
					String speed = rs.getString(11);
					int bearing = rs.getInt(12);					
					boolean is_reserved = rs.getBoolean(13);
					String event = rs.getString(14);
					float change_liters = rs.getFloat(15);
					float change_percentage = rs.getFloat(16);					
					
					ST4950AnalogFuel temp = new ST4950AnalogFuel(deviceId, time_date_millis, time_date_text, read_value,
							percentage, liters, locationType, latitude, longitude, speed,bearing,is_reserved,event,change_liters,change_percentage);
					fuelReads.addElement(temp);

				} catch (Exception inner) {
					// skip this row
				}

			}

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				rs.close();
				pst.close();
			} catch (Exception e2) {
			}
		}

		return fuelReads;
	}

	/**
	 * Queues one e-mail row. id is given as a literal NULL, and the remaining 11 values are bound
	 * in column order. getMailsToSend later selects rows by current_status and attempts, and
	 * updateEmailStatus moves them on.
	 */
	public boolean insertEmail(int device_id, String messageType, String addresses, long queueTimeMillis,String queueTimeText,
			String currentStatus, int attempts,long statusTimeMillis,String statusTimeText, String subject, String content) {
		
		try {
			String update = "insert into emails (id, device_id, message_type, addresses, queue_time_millis, queue_time_text,current_status,attempts,status_time_millis,status_time_text,subject,content ) "
					+ "values (NULL,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);
			
			PreparedStatement statement = conn.prepareStatement(update);
			statement.setInt(1, device_id);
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

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
				
	}

	/**
	 * Selects across all devices the e-mails queued at or after since, with current_status equal
	 * to status and attempts at most attemptsLIMIT. A limit of 3 therefore still returns rows
	 * already tried 3 times. There is no ORDER BY, so the order is whatever the database returns.
	 * Columns 6 and 10, the text timestamps, are skipped.
	 */
	public Vector getMailsToSend(String status, long since, int attemptsLIMIT) {
		
		String comando = "SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";
		logger.debug(comando);
				
		Vector fuelReads = new Vector();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = conn.prepareStatement(comando);
			pst.setLong(1, since);
			pst.setString(2, status);
			pst.setInt(3, attemptsLIMIT);
			
			rs = pst.executeQuery();

			while (rs.next()) {
				try {
					int id = rs.getInt(1);
					int device_id = rs.getInt(2);
					String message_type = rs.getString(3);
					String addresses = rs.getString(4);
					long queue_time_millis = rs.getLong(5);
					String current_status = rs.getString(7);
					int attempts = rs.getInt(8);
					long status_time_millis = rs.getLong(9);
					String subject = rs.getString(11);
					String content = rs.getString(12);
											
					// The Email is built from ten values. The text forms of the queue and status
					// times are not part of it.
					Email temp = new Email(id, device_id, message_type, 
							addresses, queue_time_millis, current_status, 
							attempts, status_time_millis, subject, content);
					
					fuelReads.addElement(temp);

				} catch (Exception inner) {
					// skip this row
				}

			}

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				rs.close();
				pst.close();
			} catch (Exception e2) {
			}
		}

		return fuelReads;
		
	}

	public boolean updateEmailStatus(int id,String current_status,long status_time_millis,String status_time_text,int attempts) {
		
		try {			
			
			// attempts is set to the given value, not incremented in SQL, so the caller passes the
			// new count. The update matches by id alone and returns true even if no row has that
			// id.
			String update = "update emails set current_status=?,status_time_millis=?, status_time_text=?, attempts=?  where (id=?)";
			logger.debug(update);
			
			PreparedStatement statement = conn.prepareStatement(update);
			statement.setString(1, current_status);
			statement.setLong(2, status_time_millis);
			statement.setString(3, status_time_text);			
			statement.setInt(4, attempts);
			statement.setInt(5, id);
			
			statement.executeUpdate();
			statement.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		
	}

	/**
	 * Returns one device's e-mails queued at or after since, in no stated order. Any status is
	 * included, and the device id comes from the parameter rather than column 2.
	 */
	public ArrayList<Email> getDeviceEMailsWithinInterval(int deviceId, long since) {
		
		String comando = "SELECT * from emails where (device_id=? AND queue_time_millis>=? ) ";
		logger.debug(comando);
				
		ArrayList<Email> mails = new ArrayList<Email>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = conn.prepareStatement(comando);
			pst.setInt(1, deviceId);
			pst.setLong(2, since);
			
			rs = pst.executeQuery();

			while (rs.next()) {
				
				try {											
					
					int id = rs.getInt(1);					
					String message_type = rs.getString(3);
					String addresses = rs.getString(4);
					long queue_time_millis = rs.getLong(5);
					String current_status = rs.getString(7);
					int attempts = rs.getInt(8);
					long status_time_millis = rs.getLong(9);
					String subject = rs.getString(11);
					String content = rs.getString(12);
											
					Email temp = new Email(id, deviceId, message_type, 
							addresses, queue_time_millis, current_status, 
							attempts, status_time_millis, subject, content);
					
					mails.add(temp);

				} catch (Exception inner) {
					// skip this row
				}

			}

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				rs.close();
				pst.close();
			} catch (Exception e2) {
			}
		}

		return mails;
		
	}

	@Override
	public Vector getRecentDeviceLoggerCommands(int deviceId , long timeMillis){
		
		String comando = "";		
		// Returns commands stored by insertReadCommand strictly after timeMillis, oldest first.
		// full_command is column 3 and insert_time column 4. Rows that fail to map are skipped,
		// and a failing query returns what was built so far.
		comando = "select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";
		
		logger.debug(comando);		
		Vector commands = new Vector();
		
		try {			
			
			PreparedStatement st = conn.prepareStatement(comando);
			st.setLong(1, deviceId);
			st.setLong(2, timeMillis);
					
			ResultSet rs = st.executeQuery();				
			ReadCommand nnp = null;
			while (rs.next()) {
				try {					
					
					String command = rs.getString(3);
					Long insetTime = rs.getLong(4);					

					nnp = new ReadCommand(command, insetTime);

				} catch (Exception e) {
					// skip this row
					continue;
				}
				commands.addElement(nnp);
			}
			rs.close();
			st.close();
			
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		
		return commands;
		
	}	
	
	// *******************COMMAND QUEUE FOR ST4950********************************

	public ArrayList<ST4950Command> getPendingCommands(int deviceId, String statusesToInclude) {
		
		String comando = "";				
		PreparedStatement st = null;
		ResultSet rs = null;
		// The IN list gets one placeholder per parsed status. For 'A','B' the text has in (?,?),
		// and the two values go to indexes 2 and 3 after deviceId at 1. Rows come oldest id first.
		ArrayList<String> statuses = parseStatusList(statusesToInclude);
		
		 comando = "select command_queue.id,"
				+ "command_queue.device_id,"
				+ "command_queue.external_id,"
				+ "command_queue.command,"
				+ "command_queue.retry,"
				+ "command_queue.tries,"				
				+"command_queue.status,"
				+ "command_queue.status_reason,"
				+ "command_queue.status_time,"
				+ "command_queue.insert_time,"
				+ "command_queue.last_try_time "				
				+ " from command_queue where (device_id=? and status in ("+getQuestionMarks(statuses.size())+") )  order by id;";
				
		ArrayList<ST4950Command> commands = new ArrayList<ST4950Command>();
		
		try {			
										
			st = conn.prepareStatement(comando);
			st.setInt(1, deviceId);
			for (int i = 0; i < statuses.size(); i++) {
				st.setString(2 + i, statuses.get(i));
			}
					
			rs = st.executeQuery();				
			ST4950Command nnc = null;
			while (rs.next()) {
				try {											
					int id = rs.getInt(1);				
					long externalId = rs.getLong(3);
					String command = rs.getString(4);
					boolean retry = rs.getBoolean(5);
					int tries = rs.getInt(6);
					String status = rs.getString(7);
					String status_reason = rs.getString(8);
					Long status_time = rs.getLong(9);
					Long insert_time = rs.getLong(10);
					Long lastTryTime = rs.getLong(11);								
					
					// ST4950Command takes insert_time and lastTryTime before status, reason and
					// status_time, an order unlike the select list. deviceId is the parameter, not
					// column 2.
					nnc = new ST4950Command(id, deviceId, externalId, command, retry, tries, insert_time, lastTryTime, status, status_reason, status_time);

				} catch (Exception e) {
					// skip this row
					continue;
				}
				commands.add(nnc);
			}				
			
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally{
			try {
				rs.close();	
			} catch (Exception closeError) {
			}
			try {
				st.close();	
			} catch (Exception closeError) {
			}			
		}
		
		return commands;
		
	}

	/**
	 * Inserts into command_queue and asks the driver for the generated key. The new id is returned
	 * boxed, or null when no key came back or the insert failed. retry is bound as an int here and
	 * read back with getBoolean by the command readers.
	 */
	public Integer insertCommandToSend(int deviceId, long externalId, String command, int retry,
			int tries, String status, String statusReason, long statusTime,
			long insertTime, long lastTryTime,String insertTimeText,String statusTimeText) {
		
		ResultSet rs = null;
		PreparedStatement statement = null;
		
		try {

			String update = "insert into command_queue (device_id, external_id, command, retry, tries, status, status_reason, status_time,insert_time,last_try_time,insert_time_text,status_time_text ) "
					+ "values (?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);
			
			int generatedId = -1;
			
			statement = conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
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
			
			// -1 is the starting value, so a key that was never returned leads to null rather than
			// to an id.
			if (generatedId != -1) {
				return new Integer(generatedId);
			}
			
			return null;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}finally{			
			try {
				rs.close();	
			} catch (Exception closeError) {
			}
			try {
				statement.close();	
			} catch (Exception closeError) {
			}
			
		}

	}

	/**
	 * Returns true only when exactly one row changed, so an unknown commandId gives false. The
	 * status, the reason and both time forms are written together in one update.
	 */
	public boolean updateCommandStatusTime(int commandId, String status,
			String reason, long statusTime, String statusTimeText) {
		ResultSet rsEvento = null;
		PreparedStatement statement = null;
		try {
			String comando = "update command_queue set status=?,status_reason=?,status_time=?,status_time_text=? where (id=?);";
			statement = conn.prepareStatement(comando);
			statement.setString(1,status);
			statement.setString(2,reason);
			statement.setLong(3,statusTime);
			statement.setString(4,statusTimeText);
			statement.setInt(5,commandId);
						
			int result = statement.executeUpdate();
			statement.close();
			return (result == 1);
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}finally{
			try {
				rsEvento.close();
			} catch (Exception closeE) {
			}
			try {
				statement.close();
			} catch (Exception closeE) {
			}
		}
	}

	/**
	 * tries is incremented by the database from its stored value, so no earlier read is needed.
	 * last_try_time is set to waitUntil as given. Returns true only when exactly one row was
	 * updated.
	 */
	public boolean incrementCommandRetries(int commandId, long waitUntil) {
		ResultSet rsEvento = null;
		PreparedStatement statement = null;
		try {
			String comando = "update command_queue set tries=tries+1,last_try_time=? where (id=?);";
			statement = conn.prepareStatement(comando);
			statement.setLong(1,waitUntil);
			statement.setInt(2,commandId);			
			int result = statement.executeUpdate();
			statement.close();
			return (result == 1);
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}finally{
			try {
				rsEvento.close();
			} catch (Exception closeE) {
			}
			try {
				statement.close();
			} catch (Exception closeE) {
			}
		}
	}

	public ArrayList<Integer> getDevicesWithPendingCommands( String statusesToInclude, long minTime ){
		
		String comando = "";				
		PreparedStatement st = null;
		ResultSet rs = null;
		
		ArrayList<String> statuses = parseStatusList(statusesToInclude);
		 // Binds the statuses at 1 to n and minTime at n+1; with two statuses, minTime goes to
		 // index 3. Returns each distinct device that has a matching command inserted strictly
		 // after minTime, in no stated order.
		 comando = "select distinct command_queue.device_id "				
				+ " from command_queue where (status in ("+getQuestionMarks(statuses.size())+") and insert_time>?) ;";
				
		ArrayList<Integer> list = new ArrayList<Integer>();
		
		try {										
			
			st = conn.prepareStatement(comando);
			for (int i = 0; i < statuses.size(); i++) {
				st.setString(1 + i, statuses.get(i));
			}
			// This index depends on the status count, so it has to be computed after
			// parseStatusList and kept in step with the IN list.
			st.setLong(statuses.size() + 1, minTime);
					
			rs = st.executeQuery();				
			while (rs.next()) {
				try {											
					int device_id = rs.getInt(1);	
					list.add(device_id);
				} catch (Exception e) {
					// skip this row
				}				
			}				
			
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally{
			try {
				rs.close();	
			} catch (Exception closeError) {
			}
			try {
				st.close();	
			} catch (Exception closeError) {
			}			
		}
		return list;

	}

	public ST4950Command getCommandInfo( int commandId ){
		
		String comando = "";				
		PreparedStatement st = null;
		ResultSet rs = null;
		
		// Looks one command up by id. The loop returns on its first row, so at most one row is
		// read. null covers no such id, a row that fails to map, and a failing query. The finally
		// block still closes both objects after a return.
		comando = "select command_queue.id,"
				+ "command_queue.device_id,"
				+ "command_queue.external_id,"
				+ "command_queue.command,"
				+ "command_queue.retry,"
				+ "command_queue.tries,"				
				+"command_queue.status,"
				+ "command_queue.status_reason,"
				+ "command_queue.status_time,"
				+ "command_queue.insert_time,"
				+ "command_queue.last_try_time "				
				+ " from command_queue where (id=?);";
				
		try {	
						
			st = conn.prepareStatement(comando);
			st.setInt(1, commandId);
					
			rs = st.executeQuery();				
			
			while (rs.next()) {
				try {											
					int id = rs.getInt(1);				
					int deviceId = rs.getInt(2);
					long externalId = rs.getLong(3);
					String command = rs.getString(4);
					boolean retry = rs.getBoolean(5);
					int tries = rs.getInt(6);
					String status = rs.getString(7);
					String status_reason = rs.getString(8);
					Long status_time = rs.getLong(9);
					Long insert_time = rs.getLong(10);
					Long lastTryTime = rs.getLong(11);								
					
					return new ST4950Command(id, deviceId, externalId, command, retry, tries, insert_time, lastTryTime, status, status_reason, status_time);

				} catch (Exception e) {
					return null;
				}								
							
			}	
			return null;
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally{
			try {
				rs.close();	
			} catch (Exception closeError) {
			}
			try {
				st.close();	
			} catch (Exception closeError) {
			}
		}
		
	}

	public ArrayList<ST4950Command> getSentCommands(int deviceId, long timeMillis,String filter) {
		
		String comando = "";				
		PreparedStatement st = null;
		ResultSet rs = null;
		
		 // Lists one device's commands inserted at or after timeMillis whose text contains filter,
		 // oldest id first. filter is wrapped in %, so % and _ inside it act as LIKE wildcards,
		 // and a null filter becomes the text %null%.
		 comando = "select command_queue.id,"
				+ "command_queue.device_id,"
				+ "command_queue.external_id,"
				+ "command_queue.command,"
				+ "command_queue.retry,"
				+ "command_queue.tries,"				
				+"command_queue.status,"
				+ "command_queue.status_reason,"
				+ "command_queue.status_time,"
				+ "command_queue.insert_time,"
				+ "command_queue.last_try_time "				
				+ " from command_queue where (device_id=? and insert_time>=? and command like ? )  order by id;";
				
		ArrayList<ST4950Command> commands = new ArrayList<ST4950Command>();
		
		try {			
										
			st = conn.prepareStatement(comando);
			st.setInt(1, deviceId);
			st.setLong(2, timeMillis);
			st.setString(3, "%"+filter+"%");
					
			rs = st.executeQuery();				
			ST4950Command nnc = null;
			while (rs.next()) {
				try {											
					int id = rs.getInt(1);				
					long externalId = rs.getLong(3);
					String command = rs.getString(4);
					boolean retry = rs.getBoolean(5);
					int tries = rs.getInt(6);
					String status = rs.getString(7);
					String status_reason = rs.getString(8);
					Long status_time = rs.getLong(9);
					Long insert_time = rs.getLong(10);
					Long lastTryTime = rs.getLong(11);								
					
					nnc = new ST4950Command(id, deviceId, externalId, command, retry, tries, insert_time, lastTryTime, status, status_reason, status_time);

				} catch (Exception e) {
					// skip this row
					continue;
				}
				commands.add(nnc);
			}				
			
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally{
			try {
				rs.close();	
			} catch (Exception closeError) {
			}
			try {
				st.close();	
			} catch (Exception closeError) {
			}			
		}
		
		return commands;
		
	}

	public ArrayList<ST4950RawData> getRawData(int deviceId, long timeMillis,String filter) {
		
		String comando = "";				
		PreparedStatement st = null;
		ResultSet rs = null;
		
		 // Returns raw data rows strictly after timeMillis whose text contains filter, in id
		 // order. filter gets the same % wrapping as in getSentCommands. Unlike most readers here,
		 // a failing query returns null instead of the partial list.
		 comando = "select raw_data.id,"
				+ "raw_data.device_id,"
				+ "raw_data.raw_data,"
				+ "raw_data.time_millis,"				
				+ "raw_data.time_text from raw_data where (device_id=? and time_millis>? and raw_data like ? )  order by id;";
				
		ArrayList<ST4950RawData> ret = new ArrayList<ST4950RawData>();
		
		try {					
										
			st = conn.prepareStatement(comando);
			st.setInt(1, deviceId);
			st.setLong(2, timeMillis);
			st.setString(3, "%"+filter+"%");
					
			rs = st.executeQuery();				
			ST4950RawData nnc = null;
			while (rs.next()) {
				try {											
					String data = rs.getString(3);
					long timeMillisRS = rs.getLong(4); 
					String text = rs.getString(5);
					// The device id comes from the parameter. Columns 1 and 2 are selected but
					// only 3 to 5 are read.
					nnc = new ST4950RawData(deviceId, data, timeMillisRS, text);

				} catch (Exception e) {
					// skip this row
					continue;
				}
				ret.add(nnc);
			}				
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally{
			try {
				rs.close();	
			} catch (Exception closeError) {
			}
			try {
				st.close();	
			} catch (Exception closeError) {
			}			
		}
		
		return ret;
		
	}

	public Integer getEmailCountWithinInterval(long timeMillis){
		// Counts all devices' e-mails queued strictly after timeMillis. The long goes straight
		// into the SQL text and runs through a plain Statement. Returns null when the query fails.
		String comando = "select count(id) from emails where queue_time_millis > " + timeMillis + ";";
		
		Statement st = null;		
		ResultSet rs = null;
		try {			
			st = conn.createStatement();
			rs = st.executeQuery(comando);				
			if (rs.next()) {
				return rs.getInt(1);
			}				
			
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally{
			try {
				rs.close();
			} catch (Exception e3) {
			}
			try {
				st.close();
			} catch (Exception e3) {
			}
		}
			return null;	
	
	}

}
