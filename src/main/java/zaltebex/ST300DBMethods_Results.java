/*
 * Stores and reads the data of a device-tracking server through one JDBC connection held in conn,
 * which conectar opens and desconectar closes; every other method runs its SQL on that connection
 * and expects conectar to have succeeded first. Position reports are appended to results and also
 * upserted into last_result, and keepalives and connection health follow the same pattern of a
 * history table plus an upserted current row. Readers rebuild ST300ResultPoint, ST300Command,
 * Email and other value objects by column position from their queries. Retention methods delete
 * rows older than a cut-off time, some in two steps that first find an id and then delete by id
 * and time. Failures are caught inside the methods and turned into false, null, 0 or a possibly
 * partial collection instead of exceptions.
 */
package zaltebex;

import elverix_mail_sender.Email;

import branevio.GenericResultsDB;
import branevio.ReadCommand;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Every method reads and writes through the shared conn field, so one instance means one database
 * session for all of its callers.
 */
public class ST300DBMethods_Results extends GenericResultsDB {

	/**
	 * The logger is taken for ST300DBMethods, so this class's messages appear under that category
	 * name.
	 */
	Logger logger = Logger.getLogger (ST300DBMethods.class);
	/**
	 * Null until conectar succeeds. Methods called before that fail inside their own try blocks on
	 * the null reference and report it through their usual failure return value.
	 */
	public Connection conn = null;
	
	/**
	 * Returns false in two cases: conectar never set conn, or the driver's isValid probe fails.
	 * isValid(10) may block for up to ten seconds while the driver checks the link.
	 */
	public boolean validateIfIsConnectedToDB ( ) {
		try {
			if ( conn == null)
				return false;
			// A connection that desconectar closed but left in conn is reported as not valid by
			// isValid, so this check also covers the state after a disconnect.
			boolean valid = conn.isValid(10);
			logger.debug("CONEXION ES VALIDA MYSQL " + valid);
			return valid;
		} catch (Exception e)	{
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

			// Loading the driver class by name lets older JDBC drivers register themselves with
			// DriverManager before getConnection looks for a driver matching the URL; the instance
			// created here is discarded.
			Class.forName(driverBaseDatos).newInstance();
			Properties connectionProps = new Properties();
			connectionProps.put("user", userName);
			connectionProps.put("password", password);
			// useSSL is a driver-specific connection property, passed along with the credentials
			// in the same Properties object.
			connectionProps.put("useSSL", "true");
			conn = DriverManager.getConnection(urlBaseDatos, connectionProps);
			return true;
		} catch (java.sql.SQLException sqle) {
			logger.error("SQL Exception", sqle);
			sqle.printStackTrace();
			return false;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Appends one row to results and returns true, or false after logging any failure. tag is the
	 * second Java argument but the last SQL placeholder, and odometer sits between evt_analog2 and
	 * other_params in the SQL, so the Java parameter order and the placeholder order differ in
	 * several places.
	 */
	public boolean insertResult (int idDevice, String tag, float latitude, float longitude, long time,
			String timeInText, int locationType, String battery, long serverReadTime, 
			int eventType, int zoneId, String speed, String MCC, String MNC, String LAC, String CID, int bearing, 
			int externalEventId, String externalEventSource, String externalEventName, String externalEventCategory, String externalEventParams, 
			String ignition, int analog1, int analog2, long odometer,
			boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2,
			String otherParams,
			int digital1, int digital2,
			boolean hasDigital1, boolean hasDigital2, 
			String catDigital1, String catDigital2, String evtDigital1, String evtDigital2) {
					
		try {

			// idresult is given as the literal NULL, so 41 placeholders remain for 42 listed
			// columns. The database supplies the id. Any column added here needs a new placeholder
			// and a shift of every setter index after it.
			String update = "insert into results (idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,digital1,digital2,has_digital1,has_digital2,cat_digital1,cat_digital2,evt_digital1,evt_digital2,tag ) "
					+ "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			int generatedId = -1;

			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setFloat(2, latitude);
			p.setFloat(3, longitude);
			p.setLong(4, time);
			// The timeInText argument is not written. The text column is built from time with
			// Date.toString, which formats in the JVM's default time zone.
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
			// Placeholder 31 is odometer_read in the column list, so the odometer value goes
			// between evt_analog2 at 30 and other_params at 32.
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
			p.setString(41, tag);

			p.executeUpdate ();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
		}
	}

	/**
	 * Keeps one latest row per key in last_result. When the insert hits an existing unique key,
	 * the MySQL ON DUPLICATE KEY UPDATE clause overwrites every listed column except iddevice with
	 * the new values instead of failing, so repeated calls for one device replace its row.
	 */
	public boolean insertLastResult (int idDevice, String tag, float latitude, float longitude, long time,
                                   String timeInText, int locationType, String battery, long serverReadTime,
                                   int eventType, int zoneId, String speed, String MCC, String MNC, String LAC, String CID, int bearing,
                                   int externalEventId, String externalEventSource, String externalEventName, String externalEventCategory, String externalEventParams,
                                   String ignition, int analog1, int analog2, long odometer,
                                   boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2,
                                   String otherParams,
                                   int digital1, int digital2,
                                   boolean hasDigital1, boolean hasDigital2,
                                   String catDigital1, String catDigital2, String evtDigital1, String evtDigital2) {

		try {

			// No NULL id column here. The statement has 41 insert placeholders followed by 40
			// update placeholders, 81 in all, and each one must be bound or execution fails.
			String update = "insert into last_result (iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,digital1,digital2,has_digital1,has_digital2,cat_digital1,cat_digital2,evt_digital1,evt_digital2,tag ) "
					+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)  " +
								 "ON DUPLICATE KEY UPDATE  latitude=?, longitude=?, devicetime=?, timeInText=?,locationType=?,battery=?,serverreadtime=?,eventType=?,zoneId=?,speed=?,MCC=?,MNC=?,LAC=?,CID=?,bearing=?,external_event_id=?,external_event_source=?,external_event_name=?,external_event_category=?,external_event_params=?,ignition=?,analog1=?,analog2=?,has_analog1=?,has_analog2=?,cat_analog1=?,cat_analog2=?,evt_analog1=?,evt_analog2=?,odometer_read=?,other_params=?,digital1=?,digital2=?,has_digital1=?,has_digital2=?,cat_digital1=?,cat_digital2=?,evt_digital1=?,evt_digital2=?,tag=? ;";

			int generatedId = -1;

			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setFloat(2, latitude);
			p.setFloat(3, longitude);
			p.setLong(4, time);
			// The text time is again derived from time, in the JVM's default time zone, and not
			// taken from timeInText.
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
			p.setString(41, tag);

			// values for the ON DUPLICATE KEY UPDATE part
			p.setFloat(42, latitude);
			p.setFloat(43, longitude);
			p.setLong(44, time);
			p.setString(45, new Date(time).toString());
			p.setInt(46, locationType);
			p.setString(47, battery);
			p.setLong(48, serverReadTime);
			p.setInt(49, eventType);
			p.setInt(50, zoneId);
			p.setString(51, speed);
			p.setString(52, MCC);
			p.setString(53, MNC);
			p.setString(54, LAC);
			p.setString(55, CID);
			p.setInt(56, bearing);
			p.setInt(57, externalEventId);
			p.setString(58, externalEventSource);
			p.setString(59, externalEventName);
			p.setString(60, externalEventCategory);
			p.setString(61, externalEventParams);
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
			p.setString(72, otherParams);
			p.setInt(73, digital1);
			p.setInt(74, digital2);
			p.setBoolean(75, hasDigital1);
			p.setBoolean(76, hasDigital2);
			p.setString(77, catDigital1);
			p.setString(78, catDigital2);
			p.setString(79, evtDigital1);
			p.setString(80, evtDigital2);
			// For each update placeholder, the index is the matching insert index plus 40, because
			// iddevice is the only insert column left out of the update list. For example,
			// latitude moves from 2 to 42 and tag from 41 to 81.
			p.setString(81, tag);

			p.executeUpdate ();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
		}
	}
	
	/**
	 * Returns a device's results rows with devicetime in the inclusive range startTime to endTime,
	 * in ascending devicetime order. When ignoreEventsWithOutGPS is true, only rows with
	 * locationType 0 or 1 are kept. The result is never null: no match gives an empty list, and a
	 * query failure gives whatever was collected before it.
	 */
	public ArrayList<ST300ResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithOutGPS) {
		String comando = "";
		
		if (ignoreEventsWithOutGPS) {
			comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		} else {
			comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? )  order by devicetime;";
		}
		
		logger.debug(comando);
		
		ArrayList <ST300ResultPoint> pointsInfo = new ArrayList <ST300ResultPoint> ();
		
		try {
			
			PreparedStatement p = conn.prepareStatement(comando);
			// The int deviceId is widened to a long for binding, and the driver compares it
			// against iddevice as a number.
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			
			ResultSet r = p.executeQuery();
			
			ST300ResultPoint point = null;
			
			while (r.next()) {
				
				try {
					// select * returns columns in table order. These positions match the column
					// order in insertResult's list: 1 idresult, 2 iddevice, 5 devicetime, 7
					// locationType, 9 serverreadtime, 10 eventType, 12 speed, through to 42 tag.
					// Column 11, zoneId, is not read or passed on.
					int resultId = r.getInt(1);
					int device = r.getInt(2);
					// getFloat, getInt and getLong return 0 for SQL NULL, so missing numeric
					// values reach the point as zeros rather than nulls.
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
					String tag = r.getString(42);
					
					point = new ST300ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing,
												externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
												ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams,
												digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1, evtDigital2);
				} catch (Exception e) {
					// continue skips the add below, so a row that fails to map is dropped. Without
					// it, the point left over from the previous row would be added a second time.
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
	 * Builds a comma-separated run of JDBC placeholders for an IN clause. For example, number 3
	 * gives ?,?,? and number 1 gives a single ?. Zero or a negative number gives an empty string.
	 */
	public String getQuestionMarks (int number) {
		try {
			int i = 0;
			StringBuilder text = new StringBuilder ();
			for (i = 0; i < number; i++) {
				if (i == 0) {
					text.append("?");
				} else {
					text.append(",?");
				}
			}
			return text.toString();
		} catch (Exception e) {
			return null;
		} finally {
			
		}
	}
	
	/**
	 * Same as getResultPointsWithinInterval but also limited to the given event types. The call
	 * below runs outside the try block, so a null eventTypes list throws to the caller. An empty
	 * list produces eventType in (), which the database rejects; that error is logged and an empty
	 * list is returned.
	 */
	public ArrayList<ST300ResultPoint> getResultPointsWithinIntervalFilteringByEventTypes(int deviceId, long startTime, long endTime, ArrayList <Integer> eventTypes, boolean ignoreEventsWithoutGPS) {
		String comando = "";
		int i;
		
		String questionMarksForIn = getQuestionMarks(eventTypes.size());
		
		// getQuestionMarks signals failure with null. That value is returned here instead of being
		// concatenated into the SQL as the text null.
		if (questionMarksForIn == null) {
			return null;
		}
		
		if (ignoreEventsWithoutGPS) {
			comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType in (" + questionMarksForIn + ") and (locationType=0 or locationType=1))  order by devicetime;";
		} else {
			comando = "select * from results where (iddevice=?  and devicetime >= ? and devicetime <= ? and eventType in (" + questionMarksForIn + ") )  order by devicetime;";
		}
		
		logger.debug(comando);
		
		ArrayList <ST300ResultPoint> foundResults = new ArrayList <ST300ResultPoint> ();
		
		try {
			
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			
			// Event types are bound right after the three fixed parameters. For example, the list
			// [2, 7] fills placeholders 4 and 5, which matches the two question marks generated
			// above.
			for (i = 0; i < eventTypes.size(); i++) {
				p.setInt(4 + i, eventTypes.get(i));
			}
			
			ResultSet r = p.executeQuery();
			
			ST300ResultPoint element = null;
			
			while (r.next()) {
				
				try {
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
					String tag = r.getString(42);
					
					element = new ST300ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing,
												externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
												ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams,
												digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1, evtDigital2);
				} catch (Exception e) {
					// A row that fails to map is skipped without logging, and the rows after it
					// are still read.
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
	 * Returns a device's results rows in the inclusive device-time range whose speed is at least
	 * overspeed, in ascending time order, with the same GPS filter as the other interval queries.
	 * speed is written with setString but compared here against a float, so the comparison depends
	 * on the database converting the stored text to a number.
	 */
	public ArrayList<ST300ResultPoint> getOverspeedResultPointsWithinInterval(int deviceId, long startTime, long endTime, float overspeed, boolean ignoreEventsWithoutGPS) {
		String comando = "";
		
		if (ignoreEventsWithoutGPS) {
			comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and speed>=? and (locationType=0 or locationType=1))  order by devicetime;";
		} else {
			comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ?  and speed>=?)  order by devicetime;";
		}
		
		logger.debug(comando);
		
		ArrayList <ST300ResultPoint> pointsInfo = new ArrayList <ST300ResultPoint> ();
		
		try {
			
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			// The threshold is the fourth placeholder in both query variants, because the
			// locationType condition adds no parameters.
			p.setFloat(4, overspeed);
			
			ResultSet r = p.executeQuery();
			ST300ResultPoint point = null;
			
			while (r.next()) {
				
				try {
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
					String tag = r.getString(42);
					
					point = new ST300ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing,
												externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
												ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams,
												digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1, evtDigital2);
				} catch (Exception e) {
					// A bad row is skipped silently. Unlike the other interval queries, this
					// method does not log the final list size.
					continue;
				}
				
				pointsInfo.add(point);
			}
			
			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		
		return pointsInfo;
	}
	
	/**
	 * Appends one power event row. The finally block closes the statement on both success and
	 * failure; if prepareStatement itself failed, p is null and the resulting exception from close
	 * is swallowed.
	 */
	public boolean insertPowerEvent (int device_id, int eventType, long timeMillis, String timeText) {
		
		PreparedStatement p = null;

		try {

			String update = "insert into power_events ( device_id, power_event, time_millis, time_text) "
					+ "values (?,?,?,?)";
			logger.debug(update);
			p = conn.prepareStatement(update);
			p.setInt(1, device_id);
			p.setInt(2, eventType);
			p.setLong(3, timeMillis);
			p.setString(4, timeText);

			p.executeUpdate ();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e1) {}
		}
	}
	
	/**
	 * Counts one device's power events of one type inside the inclusive time range. count(*)
	 * always yields a single row, so the result is 0 when nothing matches and null only after a
	 * query failure.
	 */
	public Integer getPowerEventsCountWithinInterval (int deviceId, int eventType, long startTime, long endTime) {
		String comando = "";
		
		comando = "select count(*) from power_events where (device_id=? and time_millis >= ? and time_millis <= ? and power_event=?);";
		
		Integer count = null;
		
		try {
			
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			p.setInt(4, eventType);
			
			ResultSet r = p.executeQuery();
			
			while (r.next()) {
				
				try {
					// The break after this read stops the loop after the first and only row. If
					// the read throws, continue moves on, the loop ends because no second row
					// exists, and count stays null.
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
	 * The comparison is strict, so an event stamped exactly at compareTime is kept. Only the given
	 * device's rows are removed.
	 */
	public boolean deletePowerEventsOlderThan (int deviceId, long compareTime) {
		try {
			String update = "delete from power_events where ( device_id=? and time_millis< ?)";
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
	 * Returns one device's results rows of a single event type in the inclusive device-time range,
	 * ascending, as a raw Vector of ST300ResultPoint. Unlike the other interval queries, no GPS
	 * filter is applied.
	 */
	public Vector getResultPointsForAnEventWithinInterval(int deviceId, int eventType, long startTime, long endTime) {
		String comando = "";
		
		comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType=?)  order by devicetime;";
		
		logger.debug(comando);
		
		Vector pointsInfo = new Vector ();
		
		try {
			
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			p.setInt(4, eventType);
			
			ResultSet r = p.executeQuery();
			
			ST300ResultPoint point = null;
			
			while (r.next()) {
				try {				
					int resultId = r.getInt(1);
					int device = r.getInt(2);
					Float latitude = r.getFloat(3);
					Float longitude = r.getFloat(4);	
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					int locationType = r.getInt(7);
					// Column 10 is not read here. The point gets the eventType argument instead,
					// which equals the stored value because the WHERE clause filters on it.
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
					String tag = r.getString(42);
					
					point = new ST300ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing,
							externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
							ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams,
							digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1, evtDigital2);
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
	
	@Override
	public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId, long startTime, long endTime) {
		String comando = "";
		
		comando = "select * from results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";
		
		logger.debug(comando);
		
		Vector pointsInfo = new Vector ();
		
		try {
			
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			
			ResultSet r = p.executeQuery();
			
			ST300ResultPoint point = null;
			
			while (r.next()) {
				try {				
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
					String tag = r.getString(42);
					
					point = new ST300ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing,
							externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
							ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams,
							digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1, evtDigital2);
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
	 * Same as the previous method except that any non-negative locationType is accepted, so rows
	 * of other location types are included and only negative ones are excluded.
	 */
	public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position (int deviceId, long startTime, long endTime) {
		String comando = "";
		
		comando = "select * from results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";
		
		logger.debug(comando);
		
		Vector pointsInfo = new Vector ();
		
		try {
			
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			
			ResultSet r = p.executeQuery();
			
			ST300ResultPoint point = null;
			
			while (r.next()) {
				try {				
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
					String tag = r.getString(42);
					
					point = new ST300ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing,
							externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
							ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams,
							digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1, evtDigital2);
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
	 * Finds the newest results row for the device whose devicetime is strictly after compareTime
	 * and whose locationType is not 3, and returns it as a point. It returns null when no such row
	 * exists, when the row fails to map, or when the query fails.
	 */
	public ST300ResultPoint checkIfCurrentPositionIsAvailable (int deviceId, long compareTime) {
		String comando = "select * from results where (iddevice=? and devicetime > ? and locationType <> 3) order by devicetime DESC;";
		
		logger.debug (deviceId + "COMPARE TIME= " + compareTime);
		
		try {
			
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			
			ResultSet r = p.executeQuery();
			
			ST300ResultPoint point = null;
			
			// Only the first row, the newest by devicetime, is read; the rest of the result set is
			// discarded when it is closed.
			if (r.next()) {				
				try {				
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
					String tag = r.getString(42);
					
					
					point = new ST300ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing,
							externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
							ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams,
							digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1, evtDigital2);
				
					// The statement is closed here on the success path. The other return paths
					// after the query close it before returning.
					r.close();
					p.close();

					return point;
				} catch (Exception e) {
					// If either close throws here, the outer catch logs the exception and still
					// returns null.
					r.close();
					p.close();
					return null;
				}
			} else {
				r.close();
				p.close();
				return null;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	@Override
	public ST300ResultPoint getLastKnownExactPosition (int deviceId, long compareTime) {
		String comando = "select * from last_result where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>?);";
		
		try {
			
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);

			ResultSet r = p.executeQuery();
			
			ST300ResultPoint point = null;
			
			if (r.next()) {
				try {
					// last_result has no idresult column, so there is no id to carry over, and
					// every later column sits one position earlier than in results. For example,
					// devicetime is 4 here instead of 5, and tag is 41 instead of 42.
					int resultId = 0;
					int device = r.getInt(1);
					Float latitude = r.getFloat(2);
					Float longitude = r.getFloat(3);	
					Long time = r.getLong(4);
					String timeInText = r.getString(5);
					int locationType = r.getInt(6);
					String battery = r.getString(7);
					long serverReadTime = r.getLong(8);
					// Column 10, zoneId, is skipped here just as column 11 is skipped in the
					// results readers.
					String speed = r.getString(11);
					int eventType = r.getInt(9);
					
					String MCC = r.getString(12);
					String MNC = r.getString(13);
					String LAC = r.getString(14);
					String CID = r.getString(15);
					int bearing = r.getInt(16);
					
					
					int externalEventId = r.getInt(17);	
					String externalEventSource = r.getString(18);
					String externalEventName = r.getString(19);
					String externalEventCategory = r.getString(20);
					String externalEventParams = r.getString(21);
					
					String ignition = r.getString(22);	
					int analog1 = r.getInt(23);
					int analog2 = r.getInt(24);
					boolean hasAnalog1 = r.getBoolean(25);
					boolean hasAnalog2 = r.getBoolean(26);
					int catAnalog1 = r.getInt(27);
					int catAnalog2 = r.getInt(28);
					String evtAnalog1 = r.getString(29);
					String evtAnalog2 = r.getString(30);
					
					
					long odometer = r.getLong(31);
					String otherParams = r.getString(32);
					
					int digital1 = r.getInt(33);
					int digital2 = r.getInt(34);
					boolean hasDigital1 = r.getBoolean(35);
					boolean hasDigital2 = r.getBoolean(36);
					String catDigital1 = r.getString(37);
					String catDigital2 = r.getString(38);
					String evtDigital1 = r.getString(39);
					String evtDigital2 = r.getString(40);
					String tag = r.getString(41);
					
					
					point = new ST300ResultPoint(device, tag, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType, bearing,
							externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
							ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams,
							digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1, evtDigital2);
				
					r.close();
					p.close();

					return point;
				} catch (Exception e) {
					// On a mapping failure the trace is printed rather than logged, and null is
					// returned after closing both resources.
					e.printStackTrace();
					r.close();
					p.close();
					return null;
				}
			} else {
				r.close();
				p.close();
				return null;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Appends one odometer reading and its increase to odometer_reads.
	 * getOdometerIncreaseWithinInterval later sums the increase column over a time range, so it
	 * should hold the distance added since the previous read.
	 */
	public boolean insertOdometerValidRead (int idDevice, long read, long increase, long time, String timeInText) {
		
		try {

			String update = "insert into odometer_reads (device_id, odometer_read, odometer_increase, time_date_millis, time_date_text) "
					+ "values (?,?,?,?,?)";
			logger.debug(update);
			int generatedId = -1;

			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setLong(2, read);
			p.setLong(3, increase);
			p.setLong(4, time);
			p.setString(5, timeInText);

			p.executeUpdate ();

			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Appends to the keepalive history table. The latest-per-device row lives in last_keepalive
	 * and is maintained separately by updateKeepAlive.
	 */
	public boolean insertKeepAlive (int deviceId, String IMEI, long timeMillis, String timeText) {
		try {
			String update = "insert into keepalives ( device_id, IMEI, time_millis, time_text) "
					+ "values (?,?,?,?)";

			int generatedId = -1;

			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setString(2, IMEI);
			p.setLong(3, timeMillis);
			p.setString(4, timeText);

			p.executeUpdate ();

			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Upserts the device's row in last_keepalive. Placeholders 4 and 5 repeat the time values for
	 * the update branch, so an existing row gets both its millis and its text time replaced.
	 * getLastKeepAlive, checkIfThereAreKeepalives and getOnlineDevicesWithinInterval all read this
	 * table.
	 */
	public boolean updateKeepAlive (int deviceId, long timeMillis, String timeText) {
		try {
			String update = "insert into last_keepalive ( device_id, time_millis, time_text) "
					+ "values (?,?,?) ON DUPLICATE KEY UPDATE time_millis=?,time_text=?";

			int generatedId = -1;

			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setLong(2, timeMillis);
			p.setString(3, timeText);
			p.setLong(4, timeMillis);
			p.setString(5, timeText);

			p.executeUpdate ();

			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Prunes only the keepalive history with a strict less-than; the device's last_keepalive row
	 * is not touched.
	 */
	public boolean deleteKeepAlivesOlderThan (int deviceId, long compareTime) {
		try {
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
	 * Stores a received command text with its read time. getRecentDeviceLoggerCommands reads these
	 * rows back, and deleteCommandsOlderThan prunes them for all devices at once.
	 */
	public boolean insertReadCommand (int deviceId, String command, long readTimeMillis) {
		
		try {
			
			String update = "insert into recent_commands ( device_id, full_command, insert_time) "
					+ "values (?,?,?)";

			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setString(2, command);
			p.setLong(3, readTimeMillis);

			p.executeUpdate ();
			
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Appends raw device data. getRawData searches it by substring, and deleteRawDataOlderThan
	 * prunes it per device.
	 */
	public boolean insertRawData (int deviceId, String rawData, long readTimeMillis, String timeText) {
		
		try {
			
			String update = "insert into raw_data ( device_id, raw_data, time_millis, time_text) "
					+ "values (?,?,?,?)";

			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setString(2, rawData);
			p.setLong(3, readTimeMillis);
			p.setString(4, timeText);

			p.executeUpdate ();
			
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean deleteRawDataOlderThan (int deviceId, long compareTime) {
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
	 * No device condition is used: rows of every device inserted before compareTime are removed.
	 */
	public boolean deleteCommandsOlderThan (long compareTime) {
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
	 * Deletes by devicetime, the time reported by the device, not by serverreadtime.
	 */
	public boolean deleteOldResults (int deviceId, long compareTime) {
		try {
			String update = "delete from results where ( iddevice=? and devicetime< ?)";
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

	public boolean deleteOldOdometerReads (int deviceId, long compareTime) {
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
	 * Returns the idresult of the device's most recent row, by serverreadtime, whose
	 * serverreadtime is strictly before compareTime. It returns 0 when there is no such row or
	 * when the query fails. This value fits the resultId argument of deleteOldResultsByResultId.
	 */
	public int getNewestResultToDelete (int deviceId, long compareTime) {
		
		String comando = "select idresult from results where (iddevice=? and serverreadtime <?) order by serverreadtime desc limit 1";
		
		PreparedStatement p = null;
		ResultSet r = null;
		
		try {
			
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);

			r = p.executeQuery();
			
			
			if (r.next()) {				
				try {				
					return r.getInt(1);
				} catch (Exception e) {
					e.printStackTrace();
					return 0;
				}
			} else {
				return 0;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return 0;
		} finally {
			// Each close sits in its own try, so a null or failing result set still lets the
			// statement be closed.
			try {r.close();} catch (Exception e1) {}
			try {p.close();} catch (Exception e) {}
		}
	}
	
	/**
	 * Deletes results rows of any device whose idresult is at most resultId and whose devicetime
	 * is at most olderThan; both bounds are inclusive. For example, resultId 500 removes
	 * qualifying rows with ids up to 500, and a 0 from getNewestResultToDelete limits the delete
	 * to ids of 0 or less. && is MySQL's AND operator.
	 */
	public boolean deleteOldResultsByResultId (int resultId, long olderThan) {
		PreparedStatement p = null;
		try {
			String update = "delete from results where ( idresult<=? && devicetime<=?)";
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
			try {p.close();} catch (Exception e) {}
		}
	}

	/**
	 * Odometer counterpart of getNewestResultToDelete: the id of the device's newest read strictly
	 * before compareTime, or 0 when there is none or on failure.
	 */
	public int getNewestOdometerToDelete (int deviceId, long compareTime) {
		
		String comando = "select id from odometer_reads where (device_id=? and time_date_millis <?) order by time_date_millis desc limit 1";
		
		PreparedStatement p = null;
		ResultSet r = null;
		
		try {
			
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);

			r = p.executeQuery();
			
			if (r.next()) {				
				try {				
					return r.getInt(1);
				} catch (Exception e) {
					e.printStackTrace();
					return 0;
				}
			} else {
				return 0;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return 0;
		} finally {
			
			try {r.close();} catch (Exception e1) {}
			try {p.close();} catch (Exception e) {}
		}
	}
	
	/**
	 * Deletes odometer reads of any device with id at most the given id and a time strictly before
	 * compareTime. The time bound is strict here, unlike the inclusive one in
	 * deleteOldResultsByResultId.
	 */
	public boolean deleteOldOdometerReadsByOdometerId (int id, long compareTime) {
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
			try {p.close();} catch (Exception e) {}	
		}		
	}

	public boolean deleteOldConnectionHistory (int deviceId, long compareTime) {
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
	 * Removes queued emails by their queue time, whatever their current_status is.
	 */
	public boolean deleteOldEmails (int deviceId, long compareTime) {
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

	@Override
	public boolean checkIfThereAreKeepalives(long compareTime) {	
		String comando = "select * from last_keepalive where time_millis > " + compareTime+";";
		logger.debug (comando);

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

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {

		}
	}

	@Override
	public int getOnlineDevicesWithinInterval(long compareTime) {
		
		String comando = "select count(distinct device_id) from last_keepalive where time_millis > " + compareTime+";";
		logger.debug (comando);
		
		ResultSet r = null;
		Statement p = null;
		
		try {
			
			p = conn.createStatement();
			r = p.executeQuery(comando);
			if (r.next()) {				
				return r.getInt(1);
				
			} else {
				return 0;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return 0;
		} finally {
			
			try {r.close();} catch (Exception e1) {}
			try {p.close();} catch (Exception e) {}
		}
	}

	/**
	 * Records a sent ignition command. updateIgnitionCommandInfo later finds this row by the
	 * device_id and transaction_id pair, so that pair should identify a single command.
	 */
	public boolean insertIgnitionCommandInfo (long transaction_id, int device_id, int enabled, String status, long send_time_millis,
											  String send_time_text, long receive_time_millis, String receive_time_text, String username) {

		PreparedStatement p = null;

		try {

			String update = "insert into ignition_commands_history ( transaction_id, device_id, enabled, status, send_time_millis, send_time_text, receive_time_millis, receive_time_text, username) "
					+ "values (?,?,?,?,?,?,?,?,?)";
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

			p.executeUpdate ();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e1) {}
		}
	}

	/**
	 * Returns the device's digital output commands sent strictly after compareTime, newest first,
	 * as ST300DigitalOutputConfig objects. It returns null only when the query itself fails; rows
	 * that fail to map are logged and left out.
	 */
	public Vector getDigitalOutputsHistory (int idDevice, long compareTime) {
		ResultSet r = null;
		PreparedStatement p = null;
		Vector history = null;

		try {
			history = new Vector();

			String comando = "select * from digital_output_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";

			p = conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setLong(2, compareTime);


			r = p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");

			while (r.next()) {
				try {
					 long transactionId = r.getLong(1);
					 // The device id comes from the argument rather than column 2. The text times
					 // in columns 8 and 10 are not read.
					 int outputNumber = r.getInt(3);
					 int currentValue = r.getInt(4);
					 String currentValueName = r.getString(5);
					 String commandStatus = r.getString(6);
					 long sendTimeMillis = r.getLong(7);
					 long receiveTimeMillis = r.getLong(9);

					 ST300DigitalOutputConfig outputConfig = new ST300DigitalOutputConfig(
							 idDevice,
					 		 outputNumber,
							 currentValue,
							 currentValueName,
							 commandStatus,
							 sendTimeMillis,
							 receiveTimeMillis);

					 history.add(outputConfig);
				} catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}

			return history;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Inserts a digital output command row. command_status starts from the given status and is
	 * changed later by updatedDigitalOutputHistory, matched by device and transaction id.
	 */
	public boolean insertDigitalOutputCommandInfo (long transaction_id, int device_id, int outputNumber, int outputValue,
											 	   String valueName, String status, long send_time_millis,
											 	   String send_time_text, long receive_time_millis, String receive_time_text) {

		PreparedStatement p = null;

		try {

			String update = "insert into digital_output_commands_history ( transaction_id, device_id, output_number, output_value, value_name, command_status, send_time_millis, send_time_text, receive_time_millis, receive_time_text) "
					+ "values (?,?,?,?,?,?,?,?,?,?)";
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

			p.executeUpdate ();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e1) {}
		}
	}

	/**
	 * Updates status and receive time for the row matching both device and transaction id. The
	 * affected-row count is ignored, so the result is true even when no row matched.
	 */
	public boolean updatedDigitalOutputHistory (long transaction_id, int device_id, String status,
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
			p.setLong(5, transaction_id);

			p.executeUpdate ();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * Same pattern as updatedDigitalOutputHistory for the ignition history. It returns true
	 * whenever the statement runs, including when it matched no row.
	 */
	public boolean updateIgnitionCommandInfo (long transaction_id, int device_id, String status,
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

			p.executeUpdate ();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e1) {
			}
		}
	}


	/**
	 * Returns the device's ignition commands sent strictly after compareTime, newest first, as
	 * ST300MotorDisableConfig objects. It returns null only when preparing or running the query
	 * fails; rows that fail to map are logged and skipped.
	 */
	public Vector getIgnitionCommandHistory (int idDevice, long compareTime) {
		ResultSet r = null;
		PreparedStatement p = null;
		Vector history = null;

		try {
			history = new Vector();

			String comando = "select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";

			p = conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setLong(2, compareTime);

			r = p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");

			while (r.next()) {

				try {
					long transactionId = 	r.getLong(1);
					// Column 2, device_id, is not read; idDevice from the argument is used, and it
					// matches the WHERE filter.
					int enabled = 			r.getInt(3);
					String statusInText = 	r.getString(4);
					long commandTimeMillis = r.getLong(5);
					String commandTimeText = r.getString(6);
					long receiveTimeMillis = r.getLong(7);
					String receiveTimeText = r.getString(8);
					String username = 		r.getString(9);
					ST300MotorDisableConfig motorDisableConfig = new ST300MotorDisableConfig (
							idDevice,
							transactionId,
							enabled,
							statusInText,
							commandTimeMillis,
							commandTimeText,
							receiveTimeMillis,
							receiveTimeText,
							username
					);
					history.add(motorDisableConfig);
				} catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}

			return history;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
	}


	/**
	 * Returns the device's last keepalive time in milliseconds, or 0 when the device has no row or
	 * the query fails, so callers cannot tell those cases apart.
	 */
	public long getLastKeepAlive(int deviceId) {

		String comando = "SELECT time_millis FROM last_keepalive where device_id=? ;";
		logger.debug(comando);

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
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}

		return lastKeepAlive;
	}



	/**
	 * Appends a connection health event. The current status per device is maintained separately in
	 * connection_health_current by updateOrInsertConnectionHealthEvent.
	 */
	public boolean insertConnectionHealthEvent (int device_id, String event, long time_millis, String time_text) {

		PreparedStatement p = null;

		try {

			String update = "insert into connection_health_history ( device_id, event, time_millis, time_text) "
					+ "values (?,?,?,?)";
			logger.debug(update);
			p = conn.prepareStatement(update);
			p.setInt(1, device_id);
			p.setString(2, event);
			p.setLong(3, time_millis);
			p.setString(4, time_text);

			p.executeUpdate ();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e1) {}
		}
	}

	/**
	 * Upserts the device's current connection status. Placeholders 5 to 7 repeat the status and
	 * both times for the update branch, so the device keeps a single current row.
	 */
	public boolean updateOrInsertConnectionHealthEvent (int device_id, String event, long time_millis, String time_text) {

		PreparedStatement p = null;

		try {

			String update = "insert into connection_health_current ( device_id, status, status_time_millis, status_time_text) "
					+ "values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";
			logger.debug(update);
			p = conn.prepareStatement(update);
			p.setInt(1, device_id);
			p.setString(2, event);
			p.setLong(3, time_millis);
			p.setString(4, time_text);

			p.setString(5, event);
			p.setLong(6, time_millis);
			p.setString(7, time_text);

			p.executeUpdate ();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e1) {}
		}
	}




	/**
	 * Returns the device's health events strictly after compareTime, newest first, or null if the
	 * query fails. Column 1 is not read, and each event's device id comes from column 2 of its
	 * row.
	 */
	public Vector getConnectionHealthHistory (int idDevice, long compareTime) {
		ResultSet r = null;
		PreparedStatement p = null;
		Vector history = null;

		try {
			history = new Vector();

			String comando = "select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";

			p = conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setLong(2, compareTime);


			r = p.executeQuery();

			while (r.next()) {

				try {
					int deviceId = 		r.getInt(2);
					String status = 	r.getString(3);
					long timeMillis = 	r.getLong(4);
					String timeText = r.getString(5);
					ST300ConnectionHealth info = new ST300ConnectionHealth(deviceId, status, timeMillis, timeText);
					history.add(info);
				} catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}

			return history;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
	}


	/**
	 * Returns the device's current health row. When none exists, it returns a placeholder with
	 * status NO_DATA, time 0 and empty text, so null means only that the query failed.
	 */
	public ST300ConnectionHealth getCurrentConnectionHealthStatus (int idDevice) {
		ResultSet r = null;
		PreparedStatement p = null;
		ST300ConnectionHealth info = null;

		try {
			String comando = "select * from connection_health_current where (device_id=?) ;";

			p = conn.prepareStatement(comando);
			p.setInt(1, idDevice);


			r = p.executeQuery();

			boolean hasData = false;

			if (r.next()) {

				int deviceId = 		r.getInt(1);
				String status = 	r.getString(2);
				long timeMillis = 	r.getLong(3);
				String timeText = 	r.getString(4);
				info = new ST300ConnectionHealth(deviceId, status, timeMillis, timeText);

				hasData = true;
			}

			if (!hasData) {
				info = new ST300ConnectionHealth(idDevice, "NO_DATA", 0, "");
			}

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}

		return info;
	}


	/**
	 * Inserts one dashboard reading row. Each Double is unboxed by setDouble, so a null argument
	 * throws NullPointerException, which is caught, logged and turned into false; nothing is
	 * inserted in that case.
	 */
	public boolean insertDashDisplayInfo (int device_id, long time_date_millis, String time_date_text,
										  Double washer_fluid_level, Double fuel_level,
										  Double engine_fuel_filter_diff_pressure, Double engine_oil_filter_diff_pressure,
										  Double cargo_ambient_temperature) {

		PreparedStatement p = null;

		try {

			String update = "insert into j1939_dash_display_history ( device_id, time_date_millis, time_date_text, washer_fluid_level, fuel_level, engine_fuel_filter_diff_pressure, engine_oil_filter_diff_pressure, cargo_ambient_temperature) "
					+ "values (?,?,?,?,?,?,?,?)";
			logger.debug(update);
			p = conn.prepareStatement(update);
			p.setInt(1,device_id);
			p.setLong(2,time_date_millis);
			p.setString(3,time_date_text);
			p.setDouble(4,washer_fluid_level);
			p.setDouble(5,fuel_level);
			p.setDouble(6,engine_fuel_filter_diff_pressure);
			p.setDouble(7,engine_oil_filter_diff_pressure);
			p.setDouble(8,cargo_ambient_temperature);

			p.executeUpdate ();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e1) {}
		}
	}

	/**
	 * Same insert pattern for engine hours and revolutions. A null Double makes the call return
	 * false without inserting.
	 */
	public boolean insertEngineHoursRevolutionsInfo (int device_id, long time_date_millis, String time_date_text,
													 Double engine_total_hours_of_operation, Double engine_total_revolutions) {

		PreparedStatement p = null;

		try {

			String update = "insert into j1939_engine_hours_revolutions_history ( device_id, time_date_millis, time_date_text, engine_total_hours_of_operation, engine_total_revolutions) "
					+ "values (?,?,?,?,?)";
			logger.debug(update);
			p = conn.prepareStatement(update);
			p.setInt(1,device_id);
			p.setLong(2,time_date_millis);
			p.setString(3,time_date_text);
			p.setDouble(4,engine_total_hours_of_operation);
			p.setDouble(5,engine_total_revolutions);

			p.executeUpdate ();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e1) {}
		}
	}
	
	/**
	 * Same insert pattern for total and trip fuel used; the two values are stored side by side
	 * with the reading time.
	 */
	public boolean insertEngineFuelConsumptionLiquidInfo (int device_id, long time_date_millis, String time_date_text,
												   Double engine_total_fuel_used, Double engine_trip_fuel_used) {

		PreparedStatement p = null;

		try {

			String update = "insert into j1939_fuel_consumption_liquid_history ( device_id, time_date_millis, time_date_text, engine_total_fuel_used, engine_trip_fuel_used) "
					+ "values (?,?,?,?,?)";
			logger.debug(update);
			p = conn.prepareStatement(update);
			p.setInt(1,device_id);
			p.setLong(2,time_date_millis);
			p.setString(3,time_date_text);
			p.setDouble(4,engine_total_fuel_used);
			p.setDouble(5,engine_trip_fuel_used);

			p.executeUpdate ();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e1) {}
		}
	}

	/**
	 * Same insert pattern for idle fuel and idle hours.
	 */
	public boolean insertIdleOperationInfo (int device_id, long time_date_millis, String time_date_text,
												   Double engine_total_idle_fuel_used, Double engine_total_idle_hours) {

		PreparedStatement p = null;

		try {

			String update = "insert into j1939_idle_operation_history ( device_id, time_date_millis, time_date_text, engine_total_idle_fuel_used, engine_total_idle_hours) "
					+ "values (?,?,?,?,?)";
			logger.debug(update);
			p = conn.prepareStatement(update);
			p.setInt(1,device_id);
			p.setLong(2,time_date_millis);
			p.setString(3,time_date_text);
			p.setDouble(4,engine_total_idle_fuel_used);
			p.setDouble(5,engine_total_idle_hours);

			p.executeUpdate ();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e1) {}
		}
	}

	/**
	 * Same insert pattern for trip and total distance.
	 */
	public boolean insertVehicleDistanceInfo (int device_id, long time_date_millis, String time_date_text,
												   Double trip_distance, Double total_vehicle_distance) {

		PreparedStatement p = null;

		try {

			String update = "insert into j1939_vehicle_distance_history ( device_id, time_date_millis, time_date_text, trip_distance, total_vehicle_distance) "
					+ "values (?,?,?,?,?)";
			logger.debug(update);
			p = conn.prepareStatement(update);
			p.setInt(1,device_id);
			p.setLong(2,time_date_millis);
			p.setString(3,time_date_text);
			p.setDouble(4,trip_distance);
			p.setDouble(5,total_vehicle_distance);

			p.executeUpdate ();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e1) {}
		}
	}

	/**
	 * Same insert pattern for vehicle and power take-off hours.
	 */
	public boolean insertVehicleHoursInfo (int device_id, long time_date_millis, String time_date_text,
												   Double total_vehicle_hours, Double total_powertakeoff_hours) {

		PreparedStatement p = null;

		try {

			String update = "insert into j1939_vehicle_hours_history ( device_id, time_date_millis, time_date_text, total_vehicle_hours, total_powertakeoff_hours) "
					+ "values (?,?,?,?,?)";
			logger.debug(update);
			p = conn.prepareStatement(update);
			p.setInt(1,device_id);
			p.setLong(2,time_date_millis);
			p.setString(3,time_date_text);
			p.setDouble(4,total_vehicle_hours);
			p.setDouble(5,total_powertakeoff_hours);

			p.executeUpdate ();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e1) {}
		}
	}

	/**
	 * Inserts one fuel reading with its position context. The int readValue and the float liters
	 * are widened for setDouble. change_liters and change_percentage are unboxed Floats, so a null
	 * makes the call return false without inserting.
	 */
	public boolean insertAnalogReadFuelInfo (int device_id, long time_date_millis, String time_date_text, int readValue, double percentage, float liters,
												int locationType, float latitude, float longitude, String speed, int bearing, boolean isReserve, String event, Float change_liters,
											 	Float change_percentage) {

		PreparedStatement p = null;

		try {

			String update = "insert into analog_read_fuel_history ( device_id, time_date_millis, time_date_text, read_value, percentage, liters, " +
							"locationType, latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) "
					+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			p = conn.prepareStatement(update);
			p.setInt(1,device_id);
			p.setLong(2,time_date_millis);
			p.setString(3,time_date_text);
			p.setDouble(4,readValue);
			p.setDouble(5,percentage);
			p.setDouble(6,liters);
			p.setInt(7,locationType);
			p.setFloat(8,latitude);
			p.setFloat(9,longitude);
			p.setString(10,speed);
			p.setInt(11,bearing);
			p.setBoolean(12,isReserve);
			p.setString(13,event);
			p.setFloat(14, change_liters);
			p.setFloat(15, change_percentage);

			p.executeUpdate ();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e1) {}
		}
	}

	/**
	 * Returns the device's newest fuel read after minTime, a zero-valued placeholder when there is
	 * none, or null when the query fails.
	 */
	public ST300AnalogFuel getLastFuelRead(int deviceId, long minTime) {

		// The subquery finds the newest reading time strictly after minTime. The outer query then
		// selects the row with exactly that time, so ties on the same millisecond return several
		// rows, of which only the first is read.
		String innerQuery = "(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";
		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = " + innerQuery + ") );";



		logger.debug(comando);

		ST300AnalogFuel lastFuelRead = null;

		ResultSet r = null;
		PreparedStatement p = null;

		try {
			p = conn.prepareStatement(comando);
			// Placeholders bind in the order they appear in the final SQL text: the outer
			// device_id first, then the subquery's device_id and minTime. That is why deviceId is
			// bound twice.
			p.setInt(1, deviceId);
			p.setInt(2, deviceId);
			p.setLong(3, minTime );

			r = p.executeQuery();

			if (r.next()) {

				// Columns 1 and 2 are skipped, and the device id comes from the argument. The
				// positions from 3 on follow the column order of the insert in
				// insertAnalogReadFuelInfo.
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

				lastFuelRead = new ST300AnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters,
						locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);

			}

			// With no read after minTime, max() yields NULL, the equality matches nothing, and
			// this placeholder is returned: time 0, empty text, zero readings, locationType 3 and
			// speed "0".
			if (lastFuelRead == null) {
				lastFuelRead = new ST300AnalogFuel(deviceId,0, "", 0,0.0f,0.0f,3,0.0f,0.0f,"0",0,false, "", 0.0f,0.0f);
			}


		} catch (Exception e) {
			logger.error("Exception", e);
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
	 * Returns every fuel read of the device in the inclusive time range, in ascending time order.
	 * A row that fails to map is skipped without logging, and a query failure returns the rows
	 * already collected.
	 */
	public Vector getFuelReadsWithinInterval(int deviceId, long from, long to) {
		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";



		logger.debug(comando);

		Vector fuelReads = new Vector();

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

					ST300AnalogFuel fuelRead = new ST300AnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage,
															liters, locationType, latitude, longitude, speed, bearing,
															isReserve, event, changeLiters, changePercentage);

					fuelReads.add(fuelRead);
				} catch (Exception e) {

				}


			}

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}


		return fuelReads;
	}

	/**
	 * Same range query as getFuelReadsWithinInterval, limited to rows whose event is fuel_alert or
	 * fuel_tanking.
	 */
	public Vector getFuelAlertsWithinInterval (int deviceId, long from, long to) {
		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";



		logger.debug(comando);

		Vector fuelReads = new Vector();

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

					ST300AnalogFuel fuelRead = new ST300AnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage,
							liters, locationType, latitude, longitude, speed, bearing,
							isReserve, event, changeLiters, changePercentage);

					fuelReads.add(fuelRead);
				} catch (Exception e) {

				}


			}

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}


		return fuelReads;
	}

	/**
	 * Queues one email row with a database-assigned id. getMailsToSend later picks it up by
	 * status, queue time and attempt count, and updateEmailStatus changes it by that id.
	 */
	public boolean insertEmail (int deviceId, String messageType, String addresses, long queueTimeMillis, String queueTimeText, String currentStatus,
								int attempts, long statusTimeMillis, String statusTimeText, String subject, String content) {
		try {

			String update = "insert into emails (id, device_id, message_type, addresses, queue_time_millis, queue_time_text," +
							"current_status,attempts,status_time_millis,status_time_text,subject,content ) "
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

			p.executeUpdate ();

			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	/**
	 * Returns emails of all devices queued at or after from, with the given status and at most
	 * attempts tries; the bound is inclusive, so attempts 3 returns rows with 0 to 3 tries. No
	 * ORDER BY is given, so the database decides the row order.
	 */
	public Vector getMailsToSend (String status, long from, int attempts) {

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
					int id = r.getInt(1);
					int deviceId = r.getInt(2);
					String messageType = r.getString(3);
					String addresses = r.getString(4);
					long queueTimeMillis = r.getLong(5);
					// The text times in columns 6 and 10 are not read; the Email gets only the
					// millisecond times.
					String currentStatus = r.getString(7);
					int attemptsValue = r.getInt(8);
					long statusTimeMillis = r.getLong(9);
					String subject = r.getString(11);
					String content = r.getString(12);

					Email email = new Email (id, deviceId, messageType, addresses, queueTimeMillis, currentStatus, attemptsValue, statusTimeMillis, subject, content);
					emails.add(email);
				} catch (Exception e) {
				}
			}

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}

		return emails;
	}

	/**
	 * Returns every email of one device queued at or after from, whatever its status, with the
	 * device id taken from the argument.
	 */
	public ArrayList<Email> getDeviceEMailsWithinInterval (int deviceId, long from) {

		String comando = "SELECT * from emails where (device_id=? AND queue_time_millis>=? ) ";

		logger.debug(comando);

		ArrayList<Email> emails = new ArrayList<>();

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

					Email email = new Email (id, deviceId, messageType, addresses, queueTimeMillis, currentStatus, attemptsValue, statusTimeMillis, subject, content);
					emails.add(email);
				} catch (Exception e) {
				}
			}

		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}

		return emails;
	}

	/**
	 * Sets the row's status, status time and attempt count. attempts is stored as given rather
	 * than incremented, so the caller supplies the new count.
	 */
	public boolean updateEmailStatus (int id, String currentStatus, long statusTimeMillis, String statusTimeText, int attempts) {
		try {

			String update = "update emails set current_status=?,status_time_millis=?, status_time_text=?, attempts=?  where (id=?)";

			logger.debug(update);


			PreparedStatement p = conn.prepareStatement(update);
			p.setString(1, currentStatus);
			p.setLong(2, statusTimeMillis);
			p.setString(3, statusTimeText);
			p.setInt(4, attempts);
			p.setInt(5, id);

			p.executeUpdate ();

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

		comando = "select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";

		logger.debug(comando);

		Vector commands = new Vector ();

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
	 * Returns the device's queued commands whose status is in includeList, in id order.
	 * includeList is spliced into the SQL text as it is, so it must already be a comma-separated
	 * list of quoted SQL literals such as 'a','b'. A failure returns the commands read so far.
	 */
	public ArrayList <ST300Command> getPendingCommands (int deviceId, String includeList) {
		String comando = "";

		PreparedStatement p = null;
		ResultSet r = null;

		comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command," +
				"command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time," +
				"command_queue.insert_time,command_queue.last_try_time  from command_queue where (device_id=? and status in (" + includeList + ") )  order by id;";

		ArrayList <ST300Command> commands = new ArrayList <ST300Command> ();

		try {

			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r = p.executeQuery();

			ST300Command cmd = null;

			while (r.next()) {

				try {

					int id = r.getInt(1);
					long externalId = r.getLong(3);
					String command = r.getString(4);
					// retry is stored as an int by insertCommandToSend and read back as a boolean,
					// so any nonzero value reads as true.
					boolean retry = r.getBoolean(5);
					int tries = r.getInt(6);
					String status = r.getString(7);
					String statusReason = r.getString(8);
					Long statusTime = r.getLong(9);
					Long insertTime = r.getLong(10);
					Long lastTryTime = r.getLong(11);


					cmd = new ST300Command(id, deviceId, externalId, command, retry, tries, insertTime, lastTryTime,
							status, statusReason, statusTime);
				} catch (Exception e) {
					continue;
				}


				commands.add(cmd);
			}


		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {

			try {r.close();} catch (Exception e) {}
			try {p.close();} catch (Exception e) {}
		}

		return commands;
	}

	/**
	 * Inserts a queued command and returns its database-generated id. It returns null when no key
	 * comes back or the insert fails. RETURN_GENERATED_KEYS is what makes getGeneratedKeys return
	 * the new id.
	 */
	public Integer insertCommandToSend (int deviceId, long externalId, String command, int retry,
										int tries, String status, String statusReason, long statusTime, long insertTime, long lastTryTime,
										String insertTimeText, String statusTimeText) {

		ResultSet rs = null;
		PreparedStatement p = null;


		try {

			String update = "insert into command_queue (device_id, external_id, command, retry, tries, status, status_reason, " +
					"status_time,insert_time,last_try_time,insert_time_text,status_time_text ) values (?,?,?,?,?,?,?,?,?,?,?,?)";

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

			p.executeUpdate ();

			rs = p.getGeneratedKeys();

			if (rs.next()) {
				generatedId = rs.getInt(1);
			}

			if (generatedId != -1) {
				return new Integer(generatedId);
			} else {
				return null;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {
			try {rs.close();} catch (Exception e) {}
			try {p.close();} catch (Exception e) {}
		}
	}

	/**
	 * Changes a command's status fields by id and returns true only when exactly one row changed.
	 * An unknown id gives 0 rows and so false.
	 */
	public boolean updateCommandStatusTime (int id, String status, String statusReason, long statusTime, String statusTimeText) {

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
			} else {
				return false;
			}

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			try {r.close();} catch (Exception e) {}
			try {p.close();} catch (Exception e) {}	
		}
	}

	/**
	 * The database adds one to tries within the UPDATE, so the current count never has to be read
	 * first. Returns true only when exactly one row with that id was changed.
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
			} else {
				return false;
			}

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			try {r.close();} catch (Exception e) {}
			try {p.close();} catch (Exception e) {}
		}
	}

	/**
	 * Returns each device id, once, that has a command with a status in includeList inserted
	 * strictly after from. includeList is spliced into the SQL as in getPendingCommands and must
	 * be a ready-formed list of quoted literals.
	 */
	public ArrayList<Integer> getDevicesWithPendingCommands(String includeList, long from) {

		String comando = "";

		PreparedStatement p = null;
		ResultSet r = null;

		comando = "select distinct command_queue.device_id  from command_queue where (status in (" + includeList + ") and insert_time>?) ;";

		ArrayList <Integer> devices = new ArrayList<Integer>();

		try {


			p = conn.prepareStatement(comando);
			p.setLong(1, from);
			r = p.executeQuery();


			while (r.next()) {

				try {
					int deviceId = r.getInt(1);
					devices.add(deviceId);
				} catch (Exception e) {
				}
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

		return devices;
	}

	/**
	 * Returns the command with this id, or null when it does not exist, when the query fails, or
	 * when the row fails to map; in that last case the empty catch falls through to the final
	 * return.
	 */
	public ST300Command getCommandInfo(int commandId) {

		String comando = "";

		PreparedStatement p = null;
		ResultSet r = null;

		comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry," +
				"command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time," +
				"command_queue.last_try_time  from command_queue where (id=?);";

		try {

			p = conn.prepareStatement(comando);
			p.setInt(1, commandId);
			r = p.executeQuery();

			ST300Command cmd = null;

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

					cmd = new ST300Command(id, deviceId, externalId, command, retry, tries, insertTime, lastTryTime,
							status, statusReason, statusTime);
					return cmd;
				} catch (Exception e) {
				}
			} else {
				return null;
			}


		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {

			try {r.close();} catch (Exception e) {}
			try {p.close();} catch (Exception e) {}
		}

		return null;
	}

	/**
	 * Returns the device's commands inserted at or after from whose text contains filter, in id
	 * order. filter is wrapped in % on both sides, so any % or _ inside it still acts as a LIKE
	 * wildcard, and a null filter becomes the search text null.
	 */
	public ArrayList<ST300Command> getSentCommands (int deviceId, long from, String filter) {

		String comando = "";

		PreparedStatement p = null;
		ResultSet r = null;

		comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry," +
				"command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time," +
				"command_queue.last_try_time  from command_queue where (device_id=? and insert_time>=? and command like ? )  order by id;";

		ArrayList <ST300Command> commands = new ArrayList <ST300Command> ();

		try {

			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, from);
			p.setString(3, "%" + filter + "%");
			r = p.executeQuery();

			ST300Command cmd = null;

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


					cmd = new ST300Command(id, deviceId, externalId, command, retry, tries, insertTime, lastTryTime,
							status, statusReason, statusTime);
				} catch (Exception e) {
					continue;
				}


				commands.add(cmd);
			}


		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {


			try {r.close();} catch (Exception e) {}
			try {p.close();} catch (Exception e) {}
		}

		return commands;
	}

	/**
	 * Returns the device's raw data rows stored strictly after from whose text contains filter, in
	 * id order. Unlike the command queries, a query failure returns null instead of a partial
	 * list.
	 */
	public ArrayList<ST300RawData> getRawData (int deviceId, long from, String filter) {
		String comando = "";

		PreparedStatement p = null;
		ResultSet r = null;

		comando = "select raw_data.id,raw_data.device_id,raw_data.raw_data,raw_data.time_millis,raw_data.time_text " +
				"from raw_data where (device_id=? and time_millis>? and raw_data like ? )  order by id;";

		ArrayList <ST300RawData> found = new ArrayList <ST300RawData> ();

		try {

			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, from);
			p.setString(3, "%" + filter + "%");
			r = p.executeQuery();

			ST300RawData info = null;

			while (r.next()) {

				try {

					String data = r.getString(3);
					long timeMillis = r.getLong(4);
					String timeText = r.getString(5);

					info = new ST300RawData(deviceId, data, timeMillis, timeText);
				} catch (Exception e) {
					continue;
				}


				found.add(info);
			}


		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {


			try {r.close();} catch (Exception e) {}
			try {p.close();} catch (Exception e) {}
		}

		return found;
	}

	/**
	 * Counts emails of all devices queued strictly after compareTime. count always returns one
	 * row, so null means only that the query failed.
	 */
	public Integer getEmailCountWithinInterval(long compareTime) {

		String comando = "select count(id) from emails where queue_time_millis > " + compareTime+";";

		ResultSet r = null;
		Statement p = null;


		try {

			p = conn.createStatement();
			r = p.executeQuery(comando);
			if (r.next()) {
				int count = r.getInt(1);
				return new Integer(count);

			} else {
				return null;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {

			try {r.close();} catch (Exception e1) {}
			try {p.close();} catch (Exception e) {}
		}
	}
	
	/**
	 * Sums the device's odometer increases over the inclusive time range; for example, increases
	 * of 120 and 80 give 200.0. SUM over no rows is SQL NULL, which getFloat reads as 0, so an
	 * empty range gives 0.0, and null means only that the query failed.
	 */
	public Float getOdometerIncreaseWithinInterval(int deviceId, long from, long to) {
		String comando = "";
		
		comando = "select sum(odometer_increase) from odometer_reads where (device_id=? and time_date_millis >= ? and time_date_millis <= ? );";
		
		Float sum = null;
		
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
					// The sum is read as a float, so totals above 16,777,216 can no longer hold
					// every integer value exactly and lose their lowest digits.
					sum = r.getFloat(1);
					break;
				} catch (Exception e) {
					
					
				}
				
				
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
		
		
		
		
		
		return sum;
	}
	
}
