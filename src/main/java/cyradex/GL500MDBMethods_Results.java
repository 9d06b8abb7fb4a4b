/*
 * Stores and queries tracking data for devices over one JDBC Connection held in conn. The data
 * covers position reports and the latest position, odometer reads, keepalives, raw frames,
 * received and queued commands, connection health, engine and vehicle readings, fuel reads,
 * input-event configuration, and e-mail notifications and their queue. conectar must succeed
 * before any method that runs SQL, because every query goes through conn.
 * validateIfIsConnectedToDB and desconectar check and release that connection. Most failures are
 * caught inside each method, logged, and reported as false, null, 0 or an empty or partial
 * collection instead of being thrown. Readers that use select * map columns by position, so each
 * one depends on the table's physical column order.
 */
package cyradex;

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

public class GL500MDBMethods_Results extends GenericResultsDB{
	/**
	 * Logger.getLogger with a Class uses that class's name as the category, so this output is
	 * logged under GL500MDBMethods rather than this class, and configuration for that name governs
	 * it.
	 */
	Logger logger = org.apache.log4j.Logger
			.getLogger(GL500MDBMethods.class);
	/**
	 * Shared by every SQL method below. It stays null until conectar succeeds and is replaced by
	 * each later successful conectar call.
	 */
	public Connection conn = null; // Se inicializa el atributo de conexion
	/**
	 * Returns false when conectar has not yet set conn, when isValid reports the connection
	 * unusable, or when the check throws. A true result only says the driver answered the validity
	 * check at that moment.
	 */
	public boolean validateIfIsConnectedToDB() {
		try {
			if (conn == null) {
				return false;
			}
			// The argument is a timeout in seconds, so an unresponsive server can hold the caller
			// here for up to 10 seconds.
			boolean valid = conn.isValid(10);
			logger.debug("CONEXION ES VALIDA MYSQL " + valid);
			return valid;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Closes conn and swallows every exception, including the NullPointerException raised when
	 * conectar never succeeded. conn keeps its reference afterwards, so validateIfIsConnectedToDB
	 * then sees a closed connection, for which isValid returns false.
	 */
	public void desconectar() {
		try {
			conn.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the driver class named by driverBaseDatos, then opens conn with user, password and
	 * useSSL as connection properties. Returns true only when getConnection succeeds. An
	 * SQLException is logged and printed, while any other failure, such as an unknown driver
	 * class, is only printed. Both failure paths return false with conn left as it was before the
	 * call.
	 */
	public boolean conectar(String driverBaseDatos, String urlBaseDatos,
			String userName, String password) {

		try {

			// Instantiating the driver class runs its static initialiser, which is where JDBC
			// drivers register themselves with DriverManager before getConnection looks them up by
			// URL.
			Class.forName(driverBaseDatos).newInstance();

			Properties connectionProps = new Properties();
			connectionProps.put("user", userName);
			connectionProps.put("password", password);
			// Passed to the driver as a connection property, so the connection is opened with SSL
			// whenever the server offers it.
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
	 * Appends one position report to sp_cyradex_results and returns true, or false after logging
	 * any failure. idresult is written as NULL so the database assigns it. Placeholders 1-33
	 * follow the column list, whose order differs from the parameter list: odometer, for example,
	 * is bound at 31, after evtAnalog2, although it comes before hasAnalog1 in the signature.
	 */
	public boolean insertResult(int idDevice, float latitude, float longitude,
			long time, String timeInText, int locationType, String battery,
			long serverReadTime, int eventType, int zoneId,String speed,String MCC,String MNC,String LAC,String CID,int bearing,
			int externalEventId,String externalEventSource,String externalEventName,String externalEventCategory,String externalEventParams,
			String ignition,int analog1,int analog2,long odometer,boolean hasAnalog1,boolean hasAnalog2,int catAnalog1,int catAnalog2,String evtAnalog1,String evtAnalog2
			,String otherParams,int accuracy) {
		try {
			// The column list and its 33 placeholders must stay in step with the setters below.
			// Adding a column means adding a placeholder, a setter and, because the readers index
			// rows by table position, updating every reader of this table.
			String update = "insert into sp_cyradex_results (idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,accuracy  ) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			int generatedId = -1;
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setFloat(2, latitude);
			p.setFloat(3, longitude);
			// devicetime receives the raw millisecond value. The next placeholder stores
			// Date(time).toString(), which renders that instant in the JVM's default time zone.
			p.setLong(4, time);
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
			p.setInt(33, accuracy);
			p.executeUpdate();
			p.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}
	/**
	 * Keeps the latest report in last_result. The INSERT adds a row, and when it collides with an
	 * existing unique key the ON DUPLICATE KEY UPDATE clause overwrites that row's fields instead.
	 * There is no idresult column here, so getLastKnownExactPosition reads this table with every
	 * index one lower than in sp_cyradex_results.
	 */
	public boolean insertLastResult(int idDevice, float latitude, float longitude,
			long time, String timeInText, int locationType, String battery,
			long serverReadTime, int eventType, int zoneId,String speed,String MCC,String MNC,String LAC,String CID,int bearing,
			int externalEventId,String externalEventSource,String externalEventName,String externalEventCategory,String externalEventParams,
			String ignition,int analog1,int analog2,long odometer,boolean hasAnalog1,boolean hasAnalog2,int catAnalog1,int catAnalog2,String evtAnalog1,String evtAnalog2
			,String otherParams,int accuracy) {
		try {
			String update = "insert into last_result (iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,accuracy  ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)  ON DUPLICATE KEY UPDATE  latitude=?, longitude=?, devicetime=?, timeInText=?,locationType=?,battery=?,serverreadtime=?,eventType=?,zoneId=?,speed=?,MCC=?,MNC=?,LAC=?,CID=?,bearing=?,external_event_id=?,external_event_source=?,external_event_name=?,external_event_category=?,external_event_params=?,ignition=?,analog1=?,analog2=?,has_analog1=?,has_analog2=?,cat_analog1=?,cat_analog2=?,evt_analog1=?,evt_analog2=?,odometer_read=?,other_params=?,accuracy=? ;";
			logger.debug(update);
			int generatedId = -1;
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setFloat(2, latitude);
			p.setFloat(3, longitude);
			p.setLong(4, time);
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
			p.setInt(33, accuracy);
			
			// Placeholders 34-65 feed the UPDATE half and repeat the values of 2-33 in the same
			// order. For example, latitude is bound at 2 and again at 34, and accuracy at 33 and
			// 65. iddevice has no counterpart in this half.
			p.setFloat(34, latitude);
			p.setFloat(35, longitude);
			p.setLong(36, time);
			// Computed from time exactly as at placeholder 5, so an inserted row and an updated
			// row store the same text for the same time.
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
			p.setInt(49, externalEventId);
			p.setString(50, externalEventSource);
			p.setString(51, externalEventName);
			p.setString(52, externalEventCategory);
			p.setString(53, externalEventParams);
			p.setString(54, ignition);
			p.setInt(55, analog1);
			p.setInt(56, analog2);
			p.setBoolean(57, hasAnalog1);
			p.setBoolean(58, hasAnalog2);
			p.setInt(59, catAnalog1);
			p.setInt(60, catAnalog2);
			p.setString(61, evtAnalog1);
			p.setString(62, evtAnalog2);
			p.setLong(63, odometer);
			p.setString(64, otherParams);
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
	 * Returns the device's sp_cyradex_results rows whose devicetime lies in [startTime, endTime],
	 * both ends inclusive, in ascending devicetime order. With ignoreEventsWithoutGPS set, only
	 * rows with locationType 0 or 1 are kept. A row that fails to map is skipped. A failing query
	 * is logged, and whatever was collected so far, often an empty list, is returned, so the
	 * result is not null.
	 */
	public ArrayList<GL500MResultPoint> getResultPointsWithinInterval(int deviceId,
			long startTime, long endTime, boolean ignoreEventsWithoutGPS) {
		String comando = "";
		// The two SQL texts differ only in the locationType clause and bind the same three
		// placeholders, so the setters below serve either branch.
		if (ignoreEventsWithoutGPS) {
			comando = "select * from sp_cyradex_results where (iddevice=? and devicetime >= ? and devicetime <= ? "
					+ "and (locationType=0 or locationType=1))  order by devicetime;";
		} else {
			comando = "select * from sp_cyradex_results where (iddevice=? and devicetime >= ? and devicetime <= ? "
					+ ")  order by devicetime;";
		}

		logger.debug(comando);
		
		ArrayList<GL500MResultPoint> pointsInfo = new ArrayList<GL500MResultPoint>();
		
		try {
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			
			ResultSet r = p.executeQuery();
			
			GL500MResultPoint point = null;

			while (r.next()) {

				try {
					// Columns are read by position from select *. They assume the table order
					// idresult, iddevice, latitude, longitude, devicetime, timeInText,
					// locationType, battery, serverreadtime, eventType. Column 11 is not read, and
					// columns 12-34 hold speed through accuracy.
					int resultId = r.getInt(1);
					int device = r.getInt(2);
					Float latitude = r.getFloat(3);

					Float longitude = r.getFloat(4);

					// getLong returns 0 for a SQL NULL, so the boxed Long is 0 rather than null.
					// getFloat and getInt behave the same way above and below.
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					int locationType = r.getInt(7);
					
					int eventType = r.getInt(10);
					
					String battery = r.getString(8);
					long serverReadTime = r.getLong(9);
					String speed=r.getString(12);
					String MCC=r.getString(13);
					String MNC=r.getString(14);
					String LAC=r.getString(15);
					String CID=r.getString(16);
					int bearing=r.getInt(17);
					
					int externalEventId=r.getInt(18);
					String externalEventSource=r.getString(19);
					String externalEventName=r.getString(20);
					String externalEventCategory=r.getString(21);
					String externalEventParams=r.getString(22);
					
					String ignition=r.getString(23);
					int analog1=r.getInt(24);
					int analog2=r.getInt(25);
					boolean hasAnalog1=r.getBoolean(26);
					boolean hasAnalog2=r.getBoolean(27);
					int catAnalog1=r.getInt(28);
					int catAnalog2=r.getInt(29);
					String evtAnalog1=r.getString(30);
					String evtAnalog2=r.getString(31);
					
					long odometer=r.getLong(32);
					String otherParams=r.getString(33);
					int accuracy=r.getInt(34);
					
					// The constructor takes the device before resultId, the reverse of the column
					// order, and takes eventType after CID rather than where it sits in the row.
					point = new GL500MResultPoint(device,
							resultId, latitude, longitude, time,
							timeInText, locationType, battery, serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,
							externalEventId,externalEventSource,externalEventName,
							externalEventCategory,externalEventParams,ignition,analog1,analog2,
							hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,
							accuracy);

				} catch (Exception e) {
					// continue skips the add below. A row that fails partway through is therefore
					// dropped, rather than the previous row's object, which point still references
					// at that moment, being added a second time.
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
	 * Builds the placeholder list for an SQL IN clause. For example, 3 gives "?,?,?" and 1 gives
	 * "?". Zero or a negative number gives an empty string because the loop does not run. The null
	 * in the catch is the value the caller tests before building its query.
	 */
	public String getQuestionMarks(int number){
		try{
			StringBuilder text=new StringBuilder();
			for(int i=0;i<number;i++){
				if(i==0){
					text.append("?");
				}else{
					text.append(",?");
				}
			}
			return text.toString();
		}catch(Exception e){
			return null;
		}
	}
	/**
	 * Same selection, ordering and row mapping as getResultPointsWithinInterval, narrowed to rows
	 * whose eventType appears in eventTypes. The IN list gets one placeholder per element, so the
	 * event types are bound as parameters rather than written into the text. Returns null only
	 * when getQuestionMarks reports failure.
	 */
	public ArrayList<GL500MResultPoint> getResultPointsWithinIntervalFilteringByEventTypes(int deviceId,
			long startTime, long endTime,ArrayList<Integer> eventTypes, boolean ignoreEventsWithoutGPS) {
		String comando = "";
		// eventTypes must not be null. size() is called outside the try, so a null list throws
		// NullPointerException straight to the caller.
		String questionMarksForIn=getQuestionMarks(eventTypes.size());
		if(questionMarksForIn==null){
			return null;
		}
		if (ignoreEventsWithoutGPS) {
			comando = "select * from sp_cyradex_results where (iddevice=? and devicetime >= ? and devicetime <= ? "
					+ "and eventType in ("+questionMarksForIn+") and (locationType=0 or locationType=1))  order by devicetime;";
		} else {
			comando = "select * from sp_cyradex_results where (iddevice=?  and devicetime >= ? and devicetime <= ? "
					+ "and eventType in ("+questionMarksForIn+") )  order by devicetime;";
		}

		logger.debug(comando);
		
		ArrayList<GL500MResultPoint> foundResults = new ArrayList<GL500MResultPoint>();
		
		try {
			
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			// Event types occupy placeholders 4 onward, after the device and the two time limits.
			// For eventTypes [5, 7], placeholder 4 gets 5 and placeholder 5 gets 7, matching the
			// two marks in the IN clause.
			for(int i=0;i<eventTypes.size();i++){
				p.setInt(4+i, eventTypes.get(i));
			}
			
			
			ResultSet r = p.executeQuery();
			
			GL500MResultPoint element = null;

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
					String speed=r.getString(12);
					String MCC=r.getString(13);
					String MNC=r.getString(14);
					String LAC=r.getString(15);
					String CID=r.getString(16);
					int bearing=r.getInt(17);
					
					int externalEventId=r.getInt(18);
					String externalEventSource=r.getString(19);
					String externalEventName=r.getString(20);
					String externalEventCategory=r.getString(21);
					String externalEventParams=r.getString(22);
					
					String ignition=r.getString(23);
					int analog1=r.getInt(24);
					int analog2=r.getInt(25);
					boolean hasAnalog1=r.getBoolean(26);
					boolean hasAnalog2=r.getBoolean(27);
					int catAnalog1=r.getInt(28);
					int catAnalog2=r.getInt(29);
					String evtAnalog1=r.getString(30);
					String evtAnalog2=r.getString(31);
					
					long odometer=r.getLong(32);
					String otherParams=r.getString(33);
					int accuracy=r.getInt(34);
					
					element = new GL500MResultPoint(device,
							resultId, latitude, longitude, time,
							timeInText, locationType, battery, serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,
							externalEventId,externalEventSource,externalEventName,
							externalEventCategory,externalEventParams,ignition,analog1,analog2,
							hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,
							accuracy);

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
	 * Works like getResultPointsWithinInterval with one more condition, speed >= overspeed,
	 * evaluated by the database. speed is read back with getString, so how the comparison treats
	 * the column depends on its SQL type, not on this code.
	 */
	public ArrayList<GL500MResultPoint> getOverspeedResultPointsWithinInterval(int deviceId,
			long startTime, long endTime, float overspeed, boolean ignoreEventsWithoutGPS) {
		String comando = "";
		if (ignoreEventsWithoutGPS) {
			comando = "select * from sp_cyradex_results where (iddevice=? and devicetime >= ? and devicetime <= ? "
					+ "and speed>=?"
					+ " and (locationType=0 or locationType=1))  order by devicetime;";
		} else {
			comando = "select * from sp_cyradex_results where (iddevice=? and devicetime >= ? and devicetime <= ? "
					+ "and speed>=?" + ")  order by devicetime;";
		}

		logger.debug(comando);
		ArrayList<GL500MResultPoint> pointsInfo = new ArrayList<GL500MResultPoint>();
		
		try {
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			// Bound after the two interval limits because the speed condition follows them in the
			// WHERE text.
			p.setFloat(4, overspeed);

			ResultSet r = p.executeQuery();
			
			GL500MResultPoint point = null;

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
					String speed=r.getString(12);
					String MCC=r.getString(13);
					String MNC=r.getString(14);
					String LAC=r.getString(15);
					String CID=r.getString(16);
					int bearing=r.getInt(17);
					
					int externalEventId=r.getInt(18);
					String externalEventSource=r.getString(19);
					String externalEventName=r.getString(20);
					String externalEventCategory=r.getString(21);
					String externalEventParams=r.getString(22);
					
					String ignition=r.getString(23);
					int analog1=r.getInt(24);
					int analog2=r.getInt(25);
					boolean hasAnalog1=r.getBoolean(26);
					boolean hasAnalog2=r.getBoolean(27);
					int catAnalog1=r.getInt(28);
					int catAnalog2=r.getInt(29);
					String evtAnalog1=r.getString(30);
					String evtAnalog2=r.getString(31);
					
					long odometer=r.getLong(32);
					String otherParams=r.getString(33);
					int accuracy=r.getInt(34);
					
					point = new GL500MResultPoint(device,
							resultId, latitude, longitude, time,
							timeInText, locationType, battery, serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,
							externalEventId,externalEventSource,externalEventName,
							externalEventCategory,externalEventParams,ignition,analog1,analog2,
							hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,
							accuracy);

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
	 * Selects by serverreadtime instead of devicetime, with both ends inclusive. It is always
	 * restricted to locationType 0 or 1 and ordered by serverreadtime. Returns a raw Vector of
	 * GL500MResultPoint, with row and query failures handled as in getResultPointsWithinInterval.
	 */
	public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId,
			long startTime, long endTime) {
		String comando = "";
		comando = "select * from sp_cyradex_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? "
				+ "and (locationType=0 or locationType=1)) order by serverreadtime;";
		
		
		logger.debug(comando);
		
Vector pointsInfo = new Vector();
		
		try {
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			
			ResultSet r = p.executeQuery();
			
			GL500MResultPoint point = null;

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
					String speed=r.getString(12);
					String MCC=r.getString(13);
					String MNC=r.getString(14);
					String LAC=r.getString(15);
					String CID=r.getString(16);
					int bearing=r.getInt(17);
					
					int externalEventId=r.getInt(18);
					String externalEventSource=r.getString(19);
					String externalEventName=r.getString(20);
					String externalEventCategory=r.getString(21);
					String externalEventParams=r.getString(22);
					
					String ignition=r.getString(23);
					int analog1=r.getInt(24);
					int analog2=r.getInt(25);
					boolean hasAnalog1=r.getBoolean(26);
					boolean hasAnalog2=r.getBoolean(27);
					int catAnalog1=r.getInt(28);
					int catAnalog2=r.getInt(29);
					String evtAnalog1=r.getString(30);
					String evtAnalog2=r.getString(31);
					
					long odometer=r.getLong(32);
					String otherParams=r.getString(33);
					int accuracy=r.getInt(34);
					
					point = new GL500MResultPoint(device,
							resultId, latitude, longitude, time,
							timeInText, locationType, battery, serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,
							externalEventId,externalEventSource,externalEventName,
							externalEventCategory,externalEventParams,ignition,analog1,analog2,
							hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,
							accuracy);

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
	 * Identical to getResultPointsWithinIntervalFilteringByREADTime except for the location
	 * filter, which is locationType >= 0. Rows of any non-negative location type are returned, not
	 * only 0 and 1.
	 */
	public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceId,
			long startTime, long endTime) {
		String comando = "";
		comando = "select * from sp_cyradex_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? "
				+ "and (locationType>=0)) order by serverreadtime;";
		
		
		logger.debug(comando);
		
Vector pointsInfo = new Vector();
		
		try {
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			
			ResultSet r = p.executeQuery();
			
			GL500MResultPoint point = null;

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
					String speed=r.getString(12);
					String MCC=r.getString(13);
					String MNC=r.getString(14);
					String LAC=r.getString(15);
					String CID=r.getString(16);
					int bearing=r.getInt(17);
					
					int externalEventId=r.getInt(18);
					String externalEventSource=r.getString(19);
					String externalEventName=r.getString(20);
					String externalEventCategory=r.getString(21);
					String externalEventParams=r.getString(22);
					
					String ignition=r.getString(23);
					int analog1=r.getInt(24);
					int analog2=r.getInt(25);
					boolean hasAnalog1=r.getBoolean(26);
					boolean hasAnalog2=r.getBoolean(27);
					int catAnalog1=r.getInt(28);
					int catAnalog2=r.getInt(29);
					String evtAnalog1=r.getString(30);
					String evtAnalog2=r.getString(31);
					
					long odometer=r.getLong(32);
					String otherParams=r.getString(33);
					int accuracy=r.getInt(34);
					
					point = new GL500MResultPoint(device,
							resultId, latitude, longitude, time,
							timeInText, locationType, battery, serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,
							externalEventId,externalEventSource,externalEventName,
							externalEventCategory,externalEventParams,ignition,analog1,analog2,
							hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,
							accuracy);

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
	 * Returns the device's newest row with devicetime strictly after compareTime and locationType
	 * other than 3. Returns null when no row matches or anything fails. Only the first row of the
	 * descending order is mapped, so this is a single lookup.
	 */
	public GL500MResultPoint checkIfCurrentPositionIsAvailable(int deviceId,
			long compareTime) {
		// The strict > means a row stamped exactly at compareTime is not returned.
		String comando = "select * from sp_cyradex_results where (iddevice=? and devicetime > ? and locationType <> 3 ) order by devicetime DESC;";
		logger.debug(deviceId + "COMPARE TIME= " + compareTime);
		GL500MResultPoint point = null;

		try {

			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);

			ResultSet r = p.executeQuery();

			// if rather than while, because with DESC ordering the first row is already the latest
			// one.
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
					
					String speed=r.getString(12);
					String MCC=r.getString(13);
					String MNC=r.getString(14);
					String LAC=r.getString(15);
					String CID=r.getString(16);
					int bearing=r.getInt(17);
					
					int externalEventId=r.getInt(18);
					String externalEventSource=r.getString(19);
					String externalEventName=r.getString(20);
					String externalEventCategory=r.getString(21);
					String externalEventParams=r.getString(22);
					
					String ignition=r.getString(23);
					int analog1=r.getInt(24);
					int analog2=r.getInt(25);
					boolean hasAnalog1=r.getBoolean(26);
					boolean hasAnalog2=r.getBoolean(27);
					int catAnalog1=r.getInt(28);
					int catAnalog2=r.getInt(29);
					String evtAnalog1=r.getString(30);
					String evtAnalog2=r.getString(31);
					
					long odometer=r.getLong(32);
					String otherParams=r.getString(33);
					int accuracy=r.getInt(34);
					
					point = new GL500MResultPoint(device,
							resultId, latitude, longitude, time,
							timeInText, locationType, battery, serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,
							externalEventId,externalEventSource,externalEventName,
							externalEventCategory,externalEventParams,ignition,analog1,analog2,
							hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,
							accuracy);

					// The statement and result set are closed on this path and when no row matches.
					r.close();
					p.close();
					return point;
				} catch (Exception e) {
					// A mapping failure returns null without logging, so it looks the same as
					// finding no row.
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
	 * Returns the device's row in last_result when its locationType is 0 or 1 and its devicetime
	 * is after compareTime, otherwise null. Both debug lines log System.currentTimeMillis(), so
	 * the query's duration can be read from the log.
	 */
	public GL500MResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {
		String comando = "select * from last_result where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>? ) ;";
		logger.debug("INICIANDO QUERY  "+System.currentTimeMillis());
		GL500MResultPoint point = null;

		try {

			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			
			ResultSet r = p.executeQuery();
			logger.debug("TERMINADO QUERY GL300W "+System.currentTimeMillis());
			if (r.next()) {
				try {
					// Indexes are one lower than in the sp_cyradex_results readers: iddevice is
					// column 1 and accuracy is 33. eventType is read from 9, column 10 is not
					// read, and speed starts the run of string columns at 11.
					int device = r.getInt(1);
					Float latitude = r.getFloat(2);

					Float longitude = r.getFloat(3);

					Long time = r.getLong(4);
					String timeInText = r.getString(5);
					int locationType = r.getInt(6);
					
					String battery = r.getString(7);
					long serverReadTime = r.getLong(8);
					String speed=r.getString(11);
					int eventType = r.getInt(9);
					
					String MCC=r.getString(12);
					String MNC=r.getString(13);
					String LAC=r.getString(14);
					String CID=r.getString(15);
					int bearing=r.getInt(16);
					
					int externalEventId=r.getInt(17);
					String externalEventSource=r.getString(18);
					String externalEventName=r.getString(19);
					String externalEventCategory=r.getString(20);
					String externalEventParams=r.getString(21);
					
					String ignition=r.getString(22);
					int analog1=r.getInt(23);
					int analog2=r.getInt(24);
					boolean hasAnalog1=r.getBoolean(25);
					boolean hasAnalog2=r.getBoolean(26);
					int catAnalog1=r.getInt(27);
					int catAnalog2=r.getInt(28);
					String evtAnalog1=r.getString(29);
					String evtAnalog2=r.getString(30);
					
					long odometer=r.getLong(31);
					String otherParams=r.getString(32);
					int accuracy=r.getInt(33);
					
					// resultId is passed as 0 because last_result has no idresult column. A point
					// from here cannot be matched to its row in sp_cyradex_results by id.
					point = new GL500MResultPoint(device,
							0, latitude, longitude, time,
							timeInText, locationType, battery, serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,
							externalEventId,externalEventSource,externalEventName,
							externalEventCategory,externalEventParams,ignition,analog1,analog2,
							hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,
							accuracy);

					r.close();
					p.close();
					return point;
				} catch (Exception e) {
					e.printStackTrace();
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
	 * Records one odometer reading with its increase and timestamp. Unlike insertResult, the time
	 * text is stored exactly as passed in. Returns false after logging if the insert fails.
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
			return  true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}
	
	/**
	 * Upserts the device's keepalive row. The first call inserts it, and a later call that
	 * collides on the table's unique key overwrites time_millis and time_text. getLastKeepAlive,
	 * getOnlineDevicesWithinInterval and checkIfThereAreKeepalives read what this writes.
	 */
	public boolean updateKeepAlive(int deviceId, long timeMillis, String timeText) {
		try {
			String update = "insert into last_keepalive ( device_id, time_millis, time_text) values (?,?,?) ON DUPLICATE KEY UPDATE time_millis=?,time_text=?";
			int generatedId = -1;
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId); 
			p.setLong(2, timeMillis); 
			p.setString(3, timeText);
			
			// Placeholders 4 and 5 repeat 2 and 3 for the UPDATE half. device_id is not rewritten.
			p.setLong(4, timeMillis); 
			p.setString(5, timeText);
			
			p.executeUpdate();
			p.close();
			return  true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Appends one information report for the device. getLastGTINF returns the newest by
	 * time_millis, and deleteGTINFOlderThan trims old ones.
	 */
	public boolean insertGTINF(int deviceId, String IMEI, String data, long timeMillis, String timeText) {
		try {
			String update = "insert into gtinf ( device_id, IMEI, read_data, time_millis, time_text) values (?,?,?,?,?)";
			int generatedId = -1;
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId); 
			p.setString(2,IMEI);
			p.setString(3,data);
			p.setLong(4, timeMillis);
			p.setString(5, timeText);
			p.executeUpdate();
			p.close();
			return  true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Deletes the device's gtinf rows with time_millis strictly before compareTime, so a row
	 * stamped exactly at compareTime is kept. Returns true even when nothing matched.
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
	 * Logs one received command string with its read time in recent_commands.
	 * getRecentDeviceLoggerCommands reads these rows back, and deleteCommandsOlderThan purges them
	 * for all devices at once.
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
	 * Stores one raw incoming frame as text with its time. getRawData searches these rows with a
	 * substring filter.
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
	 * The comparison is strict: with compareTime 1000, a row at 999 is deleted and a row at 1000
	 * stays.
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
	 * There is no device condition, so old recent_commands rows of every device are removed in one
	 * statement.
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
	 * Finds the idresult of the device's newest row with serverreadtime strictly before
	 * compareTime, by ordering descending and taking one row. Returns 0 when no row qualifies or
	 * anything fails, and the two cases cannot be told apart. The result has the form of the
	 * resultId bound taken by deleteOldResultsByResultId.
	 */
	public int getNewestResultToDelete(int deviceId,
			long compareTime) {
		String comando = "select sp_cyradex_results.idresult from sp_cyradex_results where (iddevice=? and serverreadtime <?) order by serverreadtime desc limit 1";
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			r = p.executeQuery();

			// getInt returns 0 for a NULL id, which is indistinguishable from the no-row answer
			// below.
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
		}finally{
			// r or p is still null if prepareStatement or executeQuery failed. The
			// NullPointerException from closing it lands in the empty catch, and each close has
			// its own try so one failure does not skip the other.
			try{
    			r.close();
    		}catch(Exception e){
    		}
    		try{
    			p.close();
    		}catch(Exception e){
    		}
		}
	}
	/**
	 * Deletes rows whose idresult is at most resultId and whose devicetime is at or before
	 * olderThan, and both conditions must hold. The WHERE clause has no iddevice term, so rows of
	 * every device inside those bounds are removed. && acts as AND in this SQL text.
	 */
	public boolean deleteOldResultsByResultId(int resultId, long olderThan) {
		PreparedStatement p = null;
		try {
			String update = "delete from sp_cyradex_results where ( idresult<=? && devicetime<=?)";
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
			// Closing happens in finally, so the statement is released whether executeUpdate
			// succeeds or throws. p is null if prepareStatement itself failed, and the empty catch
			// absorbs that.
			try{
    			p.close();
    		}catch(Exception e){
    		}
		}
	}
	
	/**
	 * Removes the device's position history at or before olderThan, inclusive. deleteOldResults,
	 * by contrast, keeps a row stamped exactly at its compareTime.
	 */
	public boolean deleteDeviceTrkHistory(int deviceId, long olderThan) {
		PreparedStatement p = null;
		try {
			String update = "delete from sp_cyradex_results where ( iddevice=? && devicetime<=?)";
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
			try{
    			p.close();
    		}catch(Exception e){
    		}
		}
	}
	
	/**
	 * Same pattern as getNewestResultToDelete for odometer_reads: returns the id of the device's
	 * newest reading before compareTime, or 0 when there is none or on failure.
	 */
	public int getNewestOdometerToDelete(int deviceId,
			long compareTime) {
		String comando = "select id from odometer_reads where (device_id=? and time_date_millis <?) order by time_date_millis desc limit 1";
		ResultSet r = null;
		PreparedStatement p = null;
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
		}finally{
			try{
    			r.close();
    		}catch(Exception e){
    		}
    		try{
    			p.close();
    		}catch(Exception e){
    		}
		}
	}
	
	/**
	 * Deletes readings whose id is at most the given id and whose time is strictly before
	 * compareTime. device_id is not tested, so every device's rows within both bounds go.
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
			try{
    			p.close();
    		}catch(Exception e){
    		}
		}
	}
	
	/**
	 * Device-scoped delete on devicetime with a strict bound. Returns true even when no rows
	 * matched, and false only when an exception occurs.
	 */
	public boolean deleteOldResults(int deviceId, long compareTime) {
		
		try {
			String update = "delete from sp_cyradex_results where ( iddevice=? and devicetime< ?)";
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
	 * Device-scoped purge of odometer_reads by time. Unlike deleteOldOdometerReadsByOdometerId, it
	 * needs no id bound.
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
	 * Purges the device's connection_health_history rows before compareTime. The current-status
	 * row in connection_health_current is left unchanged.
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
	 * Deletes the device's queued e-mails by queue_time_millis regardless of current_status, so
	 * unsent messages older than compareTime are removed as well.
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
	 * Counts the distinct devices whose keepalive time_millis is after compareTime. Returns 0 both
	 * when none qualify and when the query fails.
	 */
	public int getOnlineDevicesWithinInterval(long compareTime) {
		// compareTime is written into the SQL text rather than bound. Being a long, it contributes
		// only digits and an optional minus sign.
		String comando = "select count(distinct device_id) from last_keepalive where time_millis > "+compareTime+";";
		logger.debug(comando);
		ResultSet r=null;
		Statement p =null;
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
		}finally {
			try{
    			r.close();
    		}catch(Exception e){
    		}
			try{
    			p.close();
    		}catch(Exception e){
    		}
		}
	}

	/**
	 * Returns true when at least one keepalive row is newer than compareTime, fetching only the
	 * first row. Any failure returns false, the same answer as finding none.
	 */
	public boolean checkIfThereAreKeepalives(long compareTime) {
		String comando = "select * from last_keepalive where time_millis > "+compareTime+";";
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
			return false;
		}
	}

	/**
	 * Writes one ignition command record for a transaction and device. updateIgnitionCommandInfo
	 * later changes its status and receive time, and getIgnitionCommandHistory lists such records.
	 */
	public boolean insertIgnitionCommandInfo(long transaction_id, int device_id, int enabled,
			String status, long send_time_millis, String send_time_text, long receive_time_millis,
			String receive_time_text) {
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
		}
		finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Matches on both device_id and transaction_id, so a transaction id held by another device is
	 * left untouched. Returns true even when no row matched, because the update count is not
	 * checked.
	 */
	public boolean updateIgnitionCommandInfo(long transaction_id, int device_id,
			String status, long receive_time_millis,String receive_time_text) {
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
		}
		finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Lists the device's ignition command records sent after compareTime, newest first, as
	 * GL500MMotorDisableConfig objects. A row that fails to map is logged and skipped. A failing
	 * query returns null.
	 */
	@SuppressWarnings("unchecked")
	public Vector getIgnitionCommandHistory(int idDevice,long compareTime) {
		ResultSet r=null;
		PreparedStatement p=null;
		try {
			
			Vector  history= new Vector();
			String comando = "select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
			p = conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setLong(2, compareTime);
			r = p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			
			while(r.next()){
				try{
					// Column 2 is not read. The object takes idDevice from the parameter, which
					// the WHERE clause has already matched.
					long transactionId=r.getLong(1);
					int enabled=r.getInt(3);
					String statusInText=r.getString(4);
					long commandTimeMillis=r.getLong(5);
					String commandTimeText=r.getString(6);
					long receiveTimeMillis=r.getLong(7);
					String receiveTimeText=r.getString(8);
					GL500MMotorDisableConfig motorDisableConfig= new GL500MMotorDisableConfig(idDevice, transactionId, enabled, statusInText, commandTimeMillis, commandTimeText, receiveTimeMillis, receiveTimeText);
			
					history.add(motorDisableConfig);
					
					}catch(Exception exe){
						logger.error("Exception", exe);
					}
				
			}
			return history;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		finally {
			try{
    			r.close();
    			p.close();
    		}catch(Exception e){
    			
    		}
			
		}
	}

	/**
	 * Returns the device's stored keepalive time, or 0 when it has none or the query fails, so 0
	 * means "no known keepalive" to callers.
	 */
	public	long getLastKeepAlive(int deviceId){
		String comando = "SELECT time_millis FROM last_keepalive where device_id=? ;";
		logger.debug(comando);
		long lastKeepAlive=0;
		ResultSet r=null;
		PreparedStatement p=null;
		try {
			
			

			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			r = p.executeQuery();

			if (r.next()) {
				
				lastKeepAlive=r.getLong(1);
				
			} 

		} catch (Exception e) {
			logger.error("Exception", e);

		}finally{
			try{
    			r.close();
    			p.close();
    		}catch(Exception e){
    			
    		}
		}

		return lastKeepAlive;
		
	}
    
	/**
	 * Returns the device's newest gtinf row, or null when none exists or on failure. Only
	 * deviceId, serverReadTime and rawData are filled in. The other fields keep whatever the
	 * no-argument constructor of GL500MGTINF gives them.
	 */
	public	GL500MGTINF getLastGTINF(int deviceId){
		String comando = "select * from gtinf where (device_id=?) order by time_millis DESC limit 1;";
		GL500MGTINF gtinf = new GL500MGTINF();
		ResultSet r=null;
		PreparedStatement p=null;
		try {
			
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			r = p.executeQuery();

			if (r.next()) {
				
				// By position, time_millis is column 5 and read_data is column 4, following the
				// insert column order device_id, IMEI, read_data, time_millis.
				long timeMillis=r.getLong(5);
				String readData=r.getString(4);
				gtinf.deviceId=deviceId;
				gtinf.serverReadTime=timeMillis;
				gtinf.rawData=readData;
				return gtinf;
			} else {
				return null;
			}

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}finally{
			try{
    			r.close();
    			p.close();
    		}catch(Exception e){
    			
    		}
		}
		
	}
	/**
	 * Appends one health event to the history. updateOrInsertConnectionHealthEvent is the separate
	 * method that maintains the current status.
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
		}
		finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Upserts the device's row in connection_health_current, storing event in the status column.
	 * getCurrentConnectionHealthStatus reads this row.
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
			
			// Placeholders 5-7 repeat 2-4 for the UPDATE half. device_id stays as the matched
			// value.
			p.setString(5, event);
			p.setLong(6, time_millis); 
			p.setString(7, time_text);

			p.executeUpdate();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Returns the device's health events after compareTime, newest first. A row that fails to map
	 * is logged and skipped, and a failing query returns null.
	 */
	@SuppressWarnings("unchecked")
	public Vector getConnectionHealthHistory(int idDevice,long compareTime) {
		ResultSet r=null;
		PreparedStatement p=null;
		try {
			
			Vector  history= new Vector();
			String comando = "select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";
			p = conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setLong(2, compareTime);
			r = p.executeQuery();
			
			while(r.next()){
				try{
					// Column 1 is not read. Column 3 is the event column written by
					// insertConnectionHealthEvent, carried into the object as its status.
					int deviceId=r.getInt(2);
					String status=r.getString(3);
					long timeMillis=r.getLong(4);
					String timeText=r.getString(5);
					
			GL500MConnectionHealth info= new GL500MConnectionHealth(deviceId, status, timeMillis, timeText);
			
					history.add(info);
					
					}catch(Exception exe){
						logger.error("Exception", exe);
					}
				
			}
			return history;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		finally {
			try{
    			r.close();
    			p.close();
    		}catch(Exception e){
    			
    		}
			
		}
	}
	/**
	 * Returns the device's current health status. Without a row it builds a status of "NO_DATA"
	 * with time 0 and empty text, so callers get null only when the query throws.
	 */
	public GL500MConnectionHealth getCurrentConnectionHealthStatus(int idDevice) {
		ResultSet r=null;
		PreparedStatement p=null;
		GL500MConnectionHealth info=null;
		try {
			
			
			String comando = "select * from connection_health_current where (device_id=?) ;";
			p = conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r = p.executeQuery();
			boolean hasData=false;
			if(r.next()){
				int deviceId=r.getInt(1);
				String status=r.getString(2);
				long timeMillis=r.getLong(3);
				String timeText=r.getString(4);
				info= new GL500MConnectionHealth(deviceId, status, timeMillis, timeText);
				hasData=true;
			}
			// hasData records whether the single expected row was found. Without it the
			// placeholder status would replace a real one.
			if(!hasData){
				info= new GL500MConnectionHealth(idDevice,"NO_DATA",0L,"");
			}
			return info;
		
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		finally {
			try{
    			r.close();
    			p.close();
    		}catch(Exception e){
    			
    		}
			
		}
	}
	/**
	 * Stores one dashboard reading for the device. Each Double is unboxed by setDouble, so a null
	 * measurement throws NullPointerException inside the try, nothing is inserted, and the method
	 * returns false.
	 */
	public boolean insertDashDisplayInfo(int device_id,long time_date_millis,String time_date_text,Double washer_fluid_level,Double fuel_level
			,Double engine_fuel_filter_diff_pressure,Double engine_oil_filter_diff_pressure,Double cargo_ambient_temperature) {
		PreparedStatement p = null; 
		try {
			String update = "insert into j1939_dash_display_history ( device_id, time_date_millis, time_date_text, washer_fluid_level, fuel_level, engine_fuel_filter_diff_pressure, engine_oil_filter_diff_pressure, cargo_ambient_temperature) values (?,?,?,?,?,?,?,?)";
			logger.debug(update);
			p = conn.prepareStatement(update);
			p.setInt(1, device_id); 
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			
			// The five measurements are bound at 4-8 in the order of the column list, which
			// matches the parameter order.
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
		}
		finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Same shape as insertDashDisplayInfo, for total engine hours and total revolutions. A null
	 * Double argument makes the insert fail and return false.
	 */
	public boolean insertEngineHoursRevolutionsInfo(int device_id,long time_date_millis,String time_date_text,Double engine_total_hours_of_operation,Double engine_total_revolutions) {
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
		}
		finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Stores total and trip fuel used for the device at the given time. Null arguments fail in the
	 * same way as in the other engine-reading inserts.
	 */
	public boolean insertEngineFuelConsumptionLiquidInfo(int device_id,long time_date_millis,String time_date_text,Double engine_total_fuel_used,Double engine_trip_fuel_used) {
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
		}
		finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Stores idle fuel used and idle hours for the device at the given time, returning false on
	 * any failure, including a null argument.
	 */
	public boolean insertIdleOperationInfo(int device_id,long time_date_millis,String time_date_text,Double engine_total_idle_fuel_used,Double engine_total_idle_hours) {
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
		}
		finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Stores trip distance at placeholder 4 and total distance at 5, in the order of the column
	 * list.
	 */
	public boolean insertVehicleDistanceInfo(int device_id,long time_date_millis,String time_date_text,Double trip_distance,Double total_vehicle_distance) {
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
		}
		finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Stores total vehicle hours and power-takeoff hours. Like its siblings, it closes the
	 * statement in finally whether or not the insert succeeds.
	 */
	public boolean insertVehicleHoursInfo(int device_id,long time_date_millis,String time_date_text,Double total_vehicle_hours,Double total_powertakeoff_hours) {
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
		}
		finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Lists every digital input event row configured for the device, ordered by category. Unlike
	 * the position readers, a single row that fails to map makes the whole method return null.
	 */
	@SuppressWarnings("unchecked")
	public Vector getAllDeviceAllowedDigitalInputs(int deviceId) {
		String comando = "select * from enabled_digital_input_events where (device_id=?) order by category;";
		
		Vector events = new Vector();
		
		try {
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			
			
			ResultSet r = p.executeQuery();
			
			GL500MDigitalInputEvent event = null;

			while (r.next()) {

				try {
					// Column 2 is skipped, and the device id comes from the parameter instead.
					int id = r.getInt(1);
					
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);
					
					event = new GL500MDigitalInputEvent(id, deviceId,category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
					

				} catch (Exception e) {
					// Any row failure discards the whole list, including rows already collected.
					return null;

				}

				events.addElement(event);
			}

			r.close();
			p.close();
			return events;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

		
	}	
	/**
	 * Lists only the device's analog input rows with is_alert true, ordered by event_name. A
	 * mapping failure on any row returns null.
	 */
	@SuppressWarnings("unchecked")
	public Vector getAllDeviceAllowedAnalogInputs(int deviceId) {
		String comando = "select * from enabled_analog_input_events where (device_id=? and is_alert=?) order by event_name;";
		
		Vector events = new Vector();
		
		try {
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			// Bound true, so only alert configurations are listed here. The non-alert ones are
			// reached through getDeviceAnalogConfigInfoFromInputAndValues.
			p.setBoolean(2,true);
			
			ResultSet r = p.executeQuery();
			
			GL500MAnalogInputConfig event = null;

			while (r.next()) {

				try {
					int id = r.getInt(1);
					
					int inputNumber = r.getInt(3);
					int minValue = r.getInt(4);
					int maxValue = r.getInt(5);
					String eventName = r.getString(6);
					boolean isAlert = r.getBoolean(7);
					int eventCategory = r.getInt(8);
					
					event = new GL500MAnalogInputConfig(id, deviceId,inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);

				} catch (Exception e) {
					return null;

				}

				events.addElement(event);
			}

			r.close();
			p.close();
			return events;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

		
	}	
	/**
	 * Looks up the enabled digital event that matches the device, source, input number, value and
	 * active flag, and returns the first match or null. inputNumber and active come from the
	 * arguments rather than the row, because the WHERE clause already fixes them.
	 */
	public GL500MDigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(
			int deviceId, String source, int inputNumber, int inputValue,
			boolean active) {
		
String comando = "select * from enabled_digital_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
		
		
		ResultSet r=null;
		PreparedStatement p=null;
		try {
			
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, inputNumber);
			p.setInt(4, inputValue);
			p.setBoolean(5, active);
			r = p.executeQuery();
			
			GL500MDigitalInputEvent event = null;

			while (r.next()) {

				try {
					int id = r.getInt(1);
					
					String category = r.getString(3);
					String sourceName = r.getString(4);
					
					int value = r.getInt(6);
					String givenName = r.getString(7);
					
					boolean canBeShutDown = r.getBoolean(9);
					
					event = new GL500MDigitalInputEvent(id, deviceId,category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
					
					// Returning inside the loop maps at most one row, and the finally block still
					// closes r and p on this path.
					return event;

				} catch (Exception e) {
					return null;

				}
			}

			r.close();
			p.close();
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}finally{
			try{
    			r.close();
    			p.close();
    		}catch(Exception e){
    			
    		}
		}
	}
	
	/**
	 * Finds the first non-alert analog configuration of the device whose [min_value, max_value]
	 * range contains inputValue, with both ends inclusive. For example, a row with min 100 and max
	 * 200 matches 100, 150 or 200 but not 201. When ranges overlap, whichever row the database
	 * returns first wins, since there is no ORDER BY.
	 */
	public GL500MAnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, 
			int inputValue) {
		String comando = "select * from enabled_analog_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		
		ResultSet r=null;
		PreparedStatement p=null;
		try {
			
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			// is_alert is bound false here. getDeviceAnalogAlertConfigInfoFromInputAndValues is
			// the counterpart for alert rows.
			p.setBoolean(3, false);
			p.setInt(4, inputValue);
			p.setInt(5, inputValue);
			
			r = p.executeQuery();
			
			GL500MAnalogInputConfig event = null;

			while (r.next()) {

				try {
					int id = r.getInt(1);
					
					
					int minValue = r.getInt(4);
					int maxValue = r.getInt(5);
					String eventName = r.getString(6);
					boolean isAlert = r.getBoolean(7);
					int eventCategory = r.getInt(8);
					
					
					event = new GL500MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);

					return event;

				} catch (Exception e) {
					return null;

				}

				
			}

			r.close();
			p.close();
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}finally{
			try{
    			r.close();
    			p.close();
    		}catch(Exception e){
    			
    		}
		}
	}
	/**
	 * Alert counterpart of getDeviceAnalogConfigInfoFromInputAndValues: it requires is_alert true
	 * and alert_category equal to category, with the same inclusive range test on inputValue.
	 */
	public GL500MAnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, 
			int inputValue,int category) {
		String comando = "select * from enabled_analog_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
		
		ResultSet r=null;
		PreparedStatement p=null;
		try {
			
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			p.setBoolean(3, true);
			// Placeholder order follows the WHERE text: category at 4, then inputValue twice, at 5
			// for the min bound and at 6 for the max bound.
			p.setInt(4, category);
			p.setInt(5, inputValue);
			p.setInt(6, inputValue);
			
			r = p.executeQuery();
			
			GL500MAnalogInputConfig event = null;

			while (r.next()) {

				try {
					int id = r.getInt(1);
					
					
					int minValue = r.getInt(4);
					int maxValue = r.getInt(5);
					String eventName = r.getString(6);
					boolean isAlert = r.getBoolean(7);
					int eventCategory = r.getInt(8);
					
					
					event = new GL500MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);

					return event;

				} catch (Exception e) {
					return null;

				}

				
			}

			r.close();
			p.close();
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}finally{
			try{
    			r.close();
    			p.close();
    		}catch(Exception e){
    			
    		}
		}
	}
	/**
	 * Lists one user's digital notification settings for the device, leaving out rows in status
	 * wait_to_delete. Each is joined with the event it refers to, ordered by that event's
	 * category. The left join keeps a notification whose event row no longer exists, with null
	 * category, source and name.
	 */
	@SuppressWarnings("unchecked")
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(
			int deviceId, int userId) {
		String comando = "select "
				+ " digital_input_notifications.id,"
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
				+ " digital_input_notifications.store_until,"
				+ " "
				+ " enabled_digital_input_events.category,"
				+ " enabled_digital_input_events.source_name,"
				+ " enabled_digital_input_events.given_name"
				+ " "
				+ " from digital_input_notifications left join enabled_digital_input_events on"
				+ " digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "
				+ " where (digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_digital_input_events.category;";

		Vector notifications = new Vector();
		
		try {
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
			ResultSet r = p.executeQuery();
			
			GL500MDigitalInputNotificationConfig notif = null;

			while (r.next()) {

				try {
					int id = r.getInt(1);
					
					// Columns follow the explicit select list. Columns 2, 12 and 14 (device, user
					// and store_until) are not read, because the device and user come from the
					// arguments.
					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA = r.getString(5);
					String mailB = r.getString(6);
					int days = r.getInt(7);
					
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					String notificationStatus=r.getString(13);
					
					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);
					
					// givenName comes before sourceName in the constructor, the reverse of their
					// column order.
					notif = new GL500MDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days,
							overnight, allTime, startTime, endTime, userId,notificationStatus,category,givenName,sourceName);
					
					

				} catch (Exception e) {
					return null;

				}

				notifications.addElement(notif);
			}

			r.close();
			p.close();
			return notifications;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Analog counterpart of getAllDeviceDigitalInputNotificationsConfigForAnUser. It applies the
	 * same status and user filters, joins with enabled_analog_input_events, and orders by
	 * event_name.
	 */
	@SuppressWarnings("unchecked")
	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(
			int deviceId, int userId) {
		String comando = "select "
				+ " analog_input_notifications.id,"
				+ " analog_input_notifications.device_id,"
				+ " analog_input_notifications.event_id_in_allowed_table, "
				+ " analog_input_notifications.sendmail,"
				+ " analog_input_notifications.mailA,"
				+ " analog_input_notifications.mailB,"
				+ " analog_input_notifications.days,"
				+ " analog_input_notifications.overnight,"
				+ " analog_input_notifications.alltime,"
				+ " analog_input_notifications.starttime,"
				+ " analog_input_notifications.endtime,"
				+ " analog_input_notifications.user_id,"
				+ " analog_input_notifications.notification_status,"
				+ " analog_input_notifications.store_until,"
				+ " "
				+ " enabled_analog_input_events.input,"
				+ " enabled_analog_input_events.min_value,"
				+ " enabled_analog_input_events.max_value,"
				+ " enabled_analog_input_events.event_name,"
				+ " enabled_analog_input_events.alert_category"
				+ " "
				+ " from analog_input_notifications left join enabled_analog_input_events on"
				+ " analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id "
				+ " where (analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_analog_input_events.event_name;";

		Vector notifications = new Vector();
		
		try {
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
			ResultSet r = p.executeQuery();
			
			GL500MAnalogInputNotificationConfig notif = null;

			while (r.next()) {

				try {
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
					String notificationStatus=r.getString(13);
					
					// Columns 15-19 come from the joined event. Without a matching event row,
					// getInt yields 0 for input, bounds and category, and eventName is null.
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					
					notif = new GL500MAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days,
							overnight, allTime, startTime, endTime, userId,notificationStatus,eventName,alertCategory,input,minValue,maxValue);
					
					

				} catch (Exception e) {
					return null;

				}

				notifications.addElement(notif);
			}

			r.close();
			p.close();
			return notifications;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * Creates a digital notification row for a user. id is NULL so the database assigns it, and
	 * store_until starts at 0. sendmail, overnight and alltime are written with setBoolean, while
	 * the readers fetch them back with getInt.
	 */
	public boolean insertDeviceDigitalInputEventNotificationConfig(
			int idDevice, int eventIdAllowedInTable, boolean sendmail,
			String mailA, String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime, int userId,
			String status) {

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
			// Placeholder 13 is store_until. Only the trash-can and recover methods set it to a
			// real time afterwards.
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
	 * Analog twin of insertDeviceDigitalInputEventNotificationConfig, writing the same columns
	 * into analog_input_notifications.
	 */
	public boolean insertDeviceAnalogInputEventNotificationConfig(
			int idDevice, int eventIdAllowedInTable, boolean sendmail,
			String mailA, String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime, int userId,
			String status) {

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
	 * Updates only the mail and schedule fields of a notification, selected by id alone. Device,
	 * user, event and status stay unchanged, and the method returns true even when no row has that
	 * id.
	 */
	public boolean editDeviceDigitalInputEventNotificationConfig(
			int notificationId, boolean sendmail, String mailA,
			String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime) {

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
	 * Analog twin of editDeviceDigitalInputEventNotificationConfig, with the same id-only match.
	 */
	public boolean editDeviceAnalogInputEventNotificationConfig(
			int notificationId, boolean sendmail, String mailA,
			String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime) {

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
	 * Deletes the row outright, by id and only when it belongs to deviceId. The trash-can methods
	 * below change its status instead.
	 */
	public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId,int notificationId){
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
	 * Analog twin of deleteDeviceDigitalInputEventNotificationConfig, with the same device
	 * ownership test.
	 */
	public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId,int notificationId){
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
	 * Returns one analog notification joined with its event, or null when the id does not belong
	 * to the device or mapping fails. Unlike the per-user list, rows in wait_to_delete are
	 * returned too, and the user id is read from column 12.
	 */
	public GL500MAnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId) {
		ResultSet r=null;
		PreparedStatement p=null;
		String comando = "select "
				+ " analog_input_notifications.id,"
				+ " analog_input_notifications.device_id,"
				+ " analog_input_notifications.event_id_in_allowed_table, "
				+ " analog_input_notifications.sendmail,"
				+ " analog_input_notifications.mailA,"
				+ " analog_input_notifications.mailB,"
				+ " analog_input_notifications.days,"
				+ " analog_input_notifications.overnight,"
				+ " analog_input_notifications.alltime,"
				+ " analog_input_notifications.starttime,"
				+ " analog_input_notifications.endtime,"
				+ " analog_input_notifications.user_id,"
				+ " analog_input_notifications.notification_status,"
				+ " analog_input_notifications.store_until,"
				+ " "
				+ " enabled_analog_input_events.input,"
				+ " enabled_analog_input_events.min_value,"
				+ " enabled_analog_input_events.max_value,"
				+ " enabled_analog_input_events.event_name,"
				+ " enabled_analog_input_events.alert_category"
				+ " "
				+ " from analog_input_notifications left join enabled_analog_input_events on"
				+ " analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id "
				+ " where (analog_input_notifications.id=? and analog_input_notifications.device_id=? ) ;";
		
		try {
			p = conn.prepareStatement(comando);
			
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			
			r = p.executeQuery();
			
			GL500MAnalogInputNotificationConfig notif = null;

			while (r.next()) {

				try {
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
					String notificationStatus=r.getString(13);
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					
					notif = new GL500MAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days,
							overnight, allTime, startTime, endTime, userId,notificationStatus,eventName,alertCategory,input,minValue,maxValue);
					
					

				} catch (Exception e) {
					return null;

				}

				// Returning inside the loop uses only the first row. id is the key being matched,
				// so at most one row is expected.
				return notif;
			}

			
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		finally {
			logger.debug("entra al finally");
			try{
    			r.close();
    			p.close();
    		}catch(Exception e){
    			
    		}
		}

		
	}	
	/**
	 * Digital counterpart of getAnalogInputNotificationConfig. It uses the same id-and-device
	 * match and returns rows in any status.
	 */
	public GL500MDigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId) {
		ResultSet r=null;
		PreparedStatement p=null;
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
				+ " digital_input_notifications.store_until,"
				+ " "
				+ " enabled_digital_input_events.category,"
				+ " enabled_digital_input_events.source_name,"
				+ " enabled_digital_input_events.given_name"
				+ " "
				+ " from digital_input_notifications left join enabled_digital_input_events on"
				+ " digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "
				+ " where (digital_input_notifications.id=? and digital_input_notifications.device_id=? ) ;";
		
		try {
			p = conn.prepareStatement(comando);
			
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			
			r = p.executeQuery();
			
			GL500MDigitalInputNotificationConfig notif = null;

			while (r.next()) {

				try {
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
					String notificationStatus=r.getString(13);
					
					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);
					
					notif = new GL500MDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days,
							overnight, allTime, startTime, endTime, userId,notificationStatus,category,givenName,sourceName);
					
					

				} catch (Exception e) {
					return null;

				}

				return notif;
			}

			
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		finally {
			logger.debug("entra al finally");
			try{
    			r.close();
    			p.close();
    		}catch(Exception e){
    			
    		}
		}

		
	}	
	/**
	 * Returns the enabled digital input event with this id when it belongs to deviceId, otherwise
	 * null, including on any failure.
	 */
	public GL500MDigitalInputEvent getDeviceDigitalInputConfig(int deviceId,int eventId){
		String comando = "select * from enabled_digital_input_events where (device_id=? and id=?) ;";
		ResultSet r=null;
		PreparedStatement p = null;
		try {
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			
			p.setInt(2, eventId);
			r = p.executeQuery();
			
			GL500MDigitalInputEvent event = null;

			while (r.next()) {

				try {
					int id = r.getInt(1);
					
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);
					
					event = new GL500MDigitalInputEvent(id, deviceId,category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
					
					return event;

				} catch (Exception e) {
					return null;

				}

				
			}

			
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}finally{
			logger.debug("entra al finally");
			try{
    			r.close();
    			p.close();
    		}catch(Exception e){
    			
    		}
		}
	}
	
	/**
	 * Changes only active and given_name, and only on the row owned by deviceId. A call that
	 * matches no row still returns true.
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
	 * Collects the recipients when a digital event fires: active, mail-enabled notifications for
	 * this device and event whose schedule covers day and time. Each matching row becomes an
	 * EmailNotificationInfo holding the user id and whichever of mailA and mailB are usable.
	 * Returns null if building or running the query fails.
	 */
	@SuppressWarnings("unchecked")
	public Vector getMailsToSendDeviceDigitalEventNotif(
			int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight,
			String time) {
		
		Vector info = new Vector();
		
		try {
			
			// idDevice, eventIdInAllowedTable and the day masks are ints written into the text.
			// Only the time string is bound as a parameter.
			String notificationConditions = "((device_id=" + idDevice
					+ ") AND (event_id_in_allowed_table=" + eventIdInAllowedTable + ") AND (notification_status = 'active'))";
			
			String enabledConditions = "(sendmail=1)";
			
			// days is a bit mask, and the test days & day = day keeps rows whose mask contains
			// every bit of day. For example, days 6 with day 4 gives 6 & 4 = 4, a match, while day
			// 8 gives 0, no match. A non-overnight row then passes when alltime is 1, or when time
			// lies between starttime and endtime.
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			// An overnight window matches today's day bit once time is at or after starttime, or
			// the previous day's bit (dayBeforeIfOverNight) while time is at or before endtime.
			// For example, if starttime is later in the day than endtime, a time shortly after
			// midnight fails the first branch but passes the second when the previous day is in
			// days.
			String overNightConditions = "((overnight=1) AND ("
					+ "((days & " + day + " = " + day + ") AND (? >= starttime))"
					+ " OR " + "((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight
					+ ") AND (? <= endtime))))";

			
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			String conditions = "(" + notificationConditions + " AND "
					+ enabledConditions
					+ " AND " + timeConditions + ")";

			// The placeholders appear in the order same-day start, same-day end, overnight start,
			// overnight end, and all four compare against the same time.
			String command = "select mailA,mailB,user_id from digital_input_notifications where (" + conditions
					+ ")";

			logger.debug(command);

			PreparedStatement p = conn.prepareStatement(command);
			// the same time value fills each of the four time placeholders
			for (int i = 1; i <= 4; i++) {
				p.setString(i, time);
			}
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					
					
					Vector addresses = new Vector();
					// Null and empty addresses are dropped. A row with neither address still
					// yields an EmailNotificationInfo, holding an empty vector.
					if(mailA!=null){
						if(!mailA.equals("")){
							addresses.addElement(mailA);
						}
					}
					if(mailB!=null){
						if(!mailB.equals("")){
							addresses.addElement(mailB);	
						}
					}
					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
					
		
		if (aux != null) {
			info.add(aux);
			
			
		}
		}catch(Exception exe){
			// A failing row is logged and skipped, and the loop continues with the next one.
			logger.error("Exception", exe);
		}
		}
			try {
				r.close();
				p.close();
			} catch (Exception e) {

			}

			return info;
		} catch (Exception e) {

			logger.error("Exception", e);
			return null;
		}
		
	}
	/**
	 * Analog twin of getMailsToSendDeviceDigitalEventNotif, using the same day-mask and
	 * time-window conditions against analog_input_notifications.
	 */
	@SuppressWarnings("unchecked")
	public Vector getMailsToSendDeviceAnalogEventNotif(
			int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight,
			String time) {
		
		Vector info = new Vector();
		
		try {
			
			String notificationConditions = "((device_id=" + idDevice
					+ ") AND (event_id_in_allowed_table=" + eventIdInAllowedTable + ") AND (notification_status = 'active'))";
			
			String enabledConditions = "(sendmail=1)";
			
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			String overNightConditions = "((overnight=1) AND ("
					+ "((days & " + day + " = " + day + ") AND (? >= starttime))"
					+ " OR " + "((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight
					+ ") AND (? <= endtime))))";

			
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			String conditions = "(" + notificationConditions + " AND "
					+ enabledConditions
					+ " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from analog_input_notifications where (" + conditions
					+ ")";

			logger.debug(command);

			PreparedStatement p = conn.prepareStatement(command);
			// the same time value fills each of the four time placeholders
			for (int i = 1; i <= 4; i++) {
				p.setString(i, time);
			}
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					
					
					Vector addresses = new Vector();
					if(mailA!=null){
						if(!mailA.equals("")){
							addresses.addElement(mailA);
						}
					}
					if(mailB!=null){
						if(!mailB.equals("")){
							addresses.addElement(mailB);	
						}
					}
					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
					
		
		if (aux != null) {
			info.add(aux);
			
			
		}
		}catch(Exception exe){
			logger.error("Exception", exe);
		}
		}
			try {
				r.close();
				p.close();
			} catch (Exception e) {

			}

			return info;
		} catch (Exception e) {

			logger.error("Exception", e);
			return null;
		}
		
	}
	/**
	 * Returns all analog notifications of the device for every user and in every status,
	 * wait_to_delete included. A row that fails to map makes the method return null.
	 */
	@SuppressWarnings("unchecked")
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(
			int deviceId) {
		String comando = "select "
				+ " analog_input_notifications.id,"
				+ " analog_input_notifications.device_id,"
				+ " analog_input_notifications.event_id_in_allowed_table, "
				+ " analog_input_notifications.sendmail,"
				+ " analog_input_notifications.mailA,"
				+ " analog_input_notifications.mailB,"
				+ " analog_input_notifications.days,"
				+ " analog_input_notifications.overnight,"
				+ " analog_input_notifications.alltime,"
				+ " analog_input_notifications.starttime,"
				+ " analog_input_notifications.endtime,"
				+ " analog_input_notifications.user_id,"
				+ " analog_input_notifications.notification_status,"
				+ " analog_input_notifications.store_until,"
				+ " "
				+ " enabled_analog_input_events.input,"
				+ " enabled_analog_input_events.min_value,"
				+ " enabled_analog_input_events.max_value,"
				+ " enabled_analog_input_events.event_name,"
				+ " enabled_analog_input_events.alert_category"
				+ " "
				+ " from analog_input_notifications left join enabled_analog_input_events on"
				+ " analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id "
				+ " where (analog_input_notifications.device_id=? ) ;";

		Vector notifications = new Vector();
		
		try {
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			
			
			ResultSet r = p.executeQuery();
			
			GL500MAnalogInputNotificationConfig notif = null;

			while (r.next()) {

				try {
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
					String notificationStatus=r.getString(13);
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					
					notif = new GL500MAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days,
							overnight, allTime, startTime, endTime, userId,notificationStatus,eventName,alertCategory,input,minValue,maxValue);
					
					

				} catch (Exception e) {
					return null;

				}

				notifications.addElement(notif);
			}

			r.close();
			p.close();
			return notifications;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Digital counterpart of getAllDeviceAnalogInputNotificationsConfigForADevice, with no user or
	 * status filter and the same null-on-bad-row behaviour.
	 */
	@SuppressWarnings("unchecked")
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(
			int deviceId) {
		String comando = "select "
				+ " digital_input_notifications.id,"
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
				+ " digital_input_notifications.store_until,"
				+ " "
				+ " enabled_digital_input_events.category,"
				+ " enabled_digital_input_events.source_name,"
				+ " enabled_digital_input_events.given_name"
				+ " "
				+ " from digital_input_notifications left join enabled_digital_input_events on"
				+ " digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "
				+ " where (digital_input_notifications.device_id=? ) ;";

		Vector notifications = new Vector();
		
		try {
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			
			
			ResultSet r = p.executeQuery();
			
			GL500MDigitalInputNotificationConfig notif = null;

			while (r.next()) {

				try {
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
					String notificationStatus=r.getString(13);
					
					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);
					
					notif = new GL500MDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days,
							overnight, allTime, startTime, endTime, userId,notificationStatus,category,givenName,sourceName);
					
					

				} catch (Exception e) {
					return null;

				}

				notifications.addElement(notif);
			}

			r.close();
			p.close();
			return notifications;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * Sets a digital notification's status to the value the caller passes and records time in
	 * store_until. The SQL is the same as in recoverDeviceDigitalEventNotifFromTrashCan, so only
	 * the values the callers pass tell the two apart.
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
	
			} catch (Exception e) {
	
			}
			

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Analog counterpart of sendDeviceDigitalEventNotifToTrashCan, updating
	 * analog_input_notifications by id.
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
	
			} catch (Exception e) {
	
			}
			

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Runs the same update as sendDeviceDigitalEventNotifToTrashCan. Returning a row to view
	 * depends on the status value passed in.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {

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
	
			} catch (Exception e) {
	
			}
			

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Analog counterpart of recoverDeviceDigitalEventNotifFromTrashCan.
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
	
			} catch (Exception e) {
	
			}
			

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Records one fuel reading together with the position and movement at that moment. Returns
	 * false after logging if anything fails, and the statement is closed in finally on both paths.
	 */
	public boolean insertAnalogReadFuelInfo(int device_id,long time_date_millis,String time_date_text
			,int readValue,double percentage,float liters,int locationType,float latitude,float longitude,String speed,int bearing
			,boolean isReserve,String event,Float change_liters,Float change_percentage) {
		PreparedStatement p = null; 
		try {
			String update = "insert into analog_read_fuel_history ( device_id, time_date_millis, time_date_text, read_value, percentage, liters, locationType, latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			p = conn.prepareStatement(update);
			p.setInt(1, device_id); 
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			
			// readValue is an int but is written with setDouble, and liters, a float, is widened
			// to double as well.
			p.setDouble(4, readValue);
			p.setDouble(5, percentage);
			p.setDouble(6, liters);
			
			p.setInt(7, locationType);
			p.setFloat(8, latitude);
			p.setFloat(9, longitude);
			p.setString(10,speed);
			p.setInt(11, bearing);
			
			p.setBoolean(12, isReserve);
			
			p.setString(13,event);
			// change_liters and change_percentage are Float objects. Unboxing a null one throws
			// NullPointerException, which the catch turns into false.
			p.setFloat(14, change_liters);
			p.setFloat(15, change_percentage);
			p.executeUpdate();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		finally {
			logger.debug("entra al finally");
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Returns the device's fuel row with the greatest time_date_millis after minTime, located
	 * through a max() subquery. With no such row it returns a zero-valued placeholder, but if the
	 * query throws before that point, null is returned instead. When several rows share the
	 * maximum time, only the first is read.
	 */
	public	GL500MAnalogFuel getLastFuelRead(int deviceId,long minTime){
		String innerQuery="(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";
		String comando="SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = "+innerQuery+") );";
		logger.debug(comando);
		GL500MAnalogFuel lastFuelRead = null;
		ResultSet r=null;
		PreparedStatement p = null;
		try {
			p = conn.prepareStatement(comando);
			// Placeholder 1 is the outer device_id, and 2-3 belong to the subquery, following
			// their order in the text, so deviceId is bound twice.
			p.setInt(1, deviceId);
			p.setInt(2, deviceId);
			p.setLong(3, minTime);
			r = p.executeQuery();

			if (r.next()) {
				// Columns 1 and 2 are not read. The device id comes from the argument, and mapping
				// starts at column 3.
				long timeDateMillis = r.getLong(3);
				String timeDateText=r.getString(4);
				int readValue=r.getInt(5);
				Float percentage=r.getFloat(6);
				Float liters=r.getFloat(7);
				int locationType=r.getInt(8);
				float latitude=r.getFloat(9);
				float longitude=r.getFloat(10);
				String speed=r.getString(11);
				int bearing=r.getInt(12);
				boolean isReserve=r.getBoolean(13);
				String event=r.getString(14);
				float changeLiters=r.getFloat(15);
				float changePercentage=r.getFloat(16);
				lastFuelRead = new GL500MAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
				
			} 	
			// no read found: zero-valued placeholder without position
			if(lastFuelRead==null){
				// The placeholder's locationType is 3, the same value that
				// checkIfCurrentPositionIsAvailable excludes, and its speed is the string "0".
				lastFuelRead= new GL500MAnalogFuel(deviceId, 0,"" ,0 , 0f, 0f , 3,  0f,  0f, "0", 0, false, "", 0f, 0f);
			}
		} catch (Exception e) {
			logger.error("Exception", e);

		}finally{
			try{
    			r.close();
    			p.close();
    		}catch(Exception e){
    			
    		}
		}

		return lastFuelRead;
	}
	/**
	 * Returns every fuel reading of the device with time_date_millis in [from, to], ascending.
	 * Rows that fail to map are dropped silently, and a failing query returns what was collected,
	 * never null.
	 */
	public	Vector getFuelReadsWithinInterval(int deviceId,long from,long to){
		String comando="SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";
		logger.debug(comando);
		Vector fuelReads=new Vector();
		ResultSet r=null;
		PreparedStatement p = null;
		try {
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, from);
			p.setLong(3, to);
			
			r = p.executeQuery();

			while(r.next()){
				try{
					long timeDateMillis = r.getLong(3);
					String timeDateText=r.getString(4);
					int readValue=r.getInt(5);
					Float percentage=r.getFloat(6);
					Float liters=r.getFloat(7);
					int locationType=r.getInt(8);
					float latitude=r.getFloat(9);
					float longitude=r.getFloat(10);
					String speed=r.getString(11);
					int bearing=r.getInt(12);
					boolean isReserve=r.getBoolean(13);
					String event=r.getString(14);
					float changeLiters=r.getFloat(15);
					float changePercentage=r.getFloat(16);
					GL500MAnalogFuel fuelRead=new GL500MAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);

					fuelReads.add(fuelRead);
				}catch(Exception e){
					
				}
				
			} 
		
		} catch (Exception e) {
			logger.error("Exception", e);

		}finally{
			try{
    			r.close();
    			p.close();
    		}catch(Exception e){
    			
    		}
		}

		return fuelReads;
	}
	/**
	 * Same as getFuelReadsWithinInterval, but keeps only rows whose event is 'fuel_alert' or
	 * 'fuel_tanking'.
	 */
	public	Vector getFuelAlertsWithinInterval(int deviceId,long from,long to){
		String comando="SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";
		logger.debug(comando);
		Vector fuelReads=new Vector();
		ResultSet r=null;
		PreparedStatement p = null;
		try {
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, from);
			p.setLong(3, to);
			
			r = p.executeQuery();

			while(r.next()){
				try{
					long timeDateMillis = r.getLong(3);
					String timeDateText=r.getString(4);
					int readValue=r.getInt(5);
					Float percentage=r.getFloat(6);
					Float liters=r.getFloat(7);
					int locationType=r.getInt(8);
					float latitude=r.getFloat(9);
					float longitude=r.getFloat(10);
					String speed=r.getString(11);
					int bearing=r.getInt(12);
					boolean isReserve=r.getBoolean(13);
					String event=r.getString(14);
					float changeLiters=r.getFloat(15);
					float changePercentage=r.getFloat(16);
					GL500MAnalogFuel fuelRead=new GL500MAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);

					fuelReads.add(fuelRead);
				}catch(Exception e){
					
				}
				
			} 
		
		} catch (Exception e) {
			logger.error("Exception", e);

		}finally{
			try{
    			r.close();
    			p.close();
    		}catch(Exception e){
    			
    		}
		}

		return fuelReads;
	}
	/**
	 * Queues one e-mail, with id NULL so the database assigns it. getMailsToSend and
	 * updateEmailStatus operate on the row afterwards.
	 */
	public boolean insertEmail(int deviceId, String messageType, String addresses, long queueTimeMillis, String queueTimeText,
			String currentStatus,int attempts,long statusTimeMillis,String statusTimeText, String subject,String content) {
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
	 * Returns e-mails queued at or after from whose current_status equals status and whose
	 * attempts are at most the given count, in no particular order. For example, attempts 3 keeps
	 * rows with 0 to 3 attempts and drops one with 4. Rows that fail to map are dropped silently.
	 */
	public	Vector getMailsToSend(String status,long from,int attempts){
		String comando="SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";
		logger.debug(comando);
		Vector emails = new Vector();
		ResultSet r=null;
		PreparedStatement p = null;
		try {
			p = conn.prepareStatement(comando);
			p.setLong(1, from);
			p.setString(2, status);
			p.setInt(3, attempts);
			
			r = p.executeQuery();

			while(r.next()){
				try{
					int id = r.getInt(1);
					int deviceId=r.getInt(2);
					String messageType=r.getString(3);
					String addresses=r.getString(4);
					long queueTimeMillis=r.getLong(5);
					
					String currentStatus=r.getString(7);
					int attemptsValue=r.getInt(8);
					long statusTimeMillis=r.getLong(9);
					
					String subject=r.getString(11);
					String content=r.getString(12);
					
					// Columns 6 and 10 (the queue and status time texts) are not passed on. The
					// constructor receives id, device, type, addresses, queue time, status,
					// attempts, status time, subject and content.
					Email email = new Email(id, deviceId, messageType, addresses, queueTimeMillis, currentStatus, attemptsValue, statusTimeMillis, subject, content);
					emails.add(email);
				}catch(Exception e){
					
				}
				
			} 
		
		} catch (Exception e) {
			logger.error("Exception", e);

		}finally{
			try{
    			r.close();
    			p.close();
    		}catch(Exception e){
    			
    		}
		}

		return emails;
	}
	/**
	 * Lists all e-mails of the device queued at or after from, in any status, mapped as in
	 * getMailsToSend with the device id taken from the argument.
	 */
	@SuppressWarnings("unchecked")
	public	ArrayList<Email> getDeviceEMailsWithinInterval( int deviceId, long from) {
		String comando="SELECT * from emails where (device_id=? AND queue_time_millis>=? ) ";
		logger.debug(comando);
		ArrayList<Email> emails = new ArrayList<Email>();
		ResultSet r=null;
		PreparedStatement p = null;
		try {
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, from);
			r = p.executeQuery();

			while(r.next()){
				try{
					int id = r.getInt(1);
					
					String messageType=r.getString(3);
					String addresses=r.getString(4);
					long queueTimeMillis=r.getLong(5);
					
					String currentStatus=r.getString(7);
					int attemptsValue=r.getInt(8);
					long statusTimeMillis=r.getLong(9);
					
					String subject=r.getString(11);
					String content=r.getString(12);
					
					Email email = new Email(id, deviceId, messageType, addresses, queueTimeMillis, currentStatus, attemptsValue, statusTimeMillis, subject, content);
					emails.add(email);
				}catch(Exception e){
					
				}
				
			} 
		
		} catch (Exception e) {
			logger.error("Exception", e);

		}finally{
			try{
    			r.close();
    			p.close();
    		}catch(Exception e){
    			
    		}
		}

		return emails;
	}
	/**
	 * Sets status, status time and attempts of one e-mail by id. The caller supplies the new
	 * attempts value, so counting happens outside. Returns true even when no row has that id.
	 */
	public boolean updateEmailStatus(int id,String currentStatus,long statusTimeMillis,String statusTimeText,int attempts) {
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
	 * Returns the device's recent_commands rows inserted after compareTime, oldest first, as
	 * ReadCommand objects. A bad row is skipped, and a failing query leaves whatever was
	 * collected.
	 */
	@SuppressWarnings("unchecked")
	public Vector getRecentDeviceLoggerCommands(int deviceId,long compareTime) {
		
		String comando="";
		
		comando = "select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";
		
		logger.debug(comando);
		
Vector commands = new Vector();
		
		try {
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, compareTime);
			
			ResultSet r = p.executeQuery();
			
			ReadCommand info=null;

			while (r.next()) {

				try {
					// Columns 1 and 2 are not read. insert_time is boxed from getLong, so a NULL
					// arrives as 0.
					String fullCommand = r.getString(3);
					Long insertTime = r.getLong(4);
					
					info= new ReadCommand(fullCommand, insertTime);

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
	 * Returns the device's command_queue rows whose status is in includeList, in id order.
	 * includeList is inserted into the IN (...) text as it stands, so it must already be a
	 * comma-separated list of SQL values; only deviceId is bound. Bad rows are skipped, and a
	 * failure returns what was collected.
	 */
	public ArrayList<GL500MCommand> getPendingCommands(int deviceId,String includeList) {

		String comando = "";
		PreparedStatement p=null;
		ResultSet r=null;
	
		comando = "select command_queue.id,"
				+ "command_queue.device_id,"
				+ "command_queue.external_id,"
				+ "command_queue.command,"
				+ "command_queue.retry,"
				+ "command_queue.tries,"
				+ "command_queue.status,"
				+ "command_queue.status_reason,"
				+ "command_queue.status_time,"
				+ "command_queue.insert_time,"
				+ "command_queue.last_try_time "
				+ " from command_queue where (device_id=? and status in (" + includeList + ") )  order by id;";
		ArrayList<GL500MCommand> commands = new ArrayList<GL500MCommand>();
		try {
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r = p.executeQuery();
			GL500MCommand cmd = null;
			while (r.next()) {
				try {
					int id = r.getInt(1);
					long externalId = r.getLong(3);
					String command = r.getString(4);
					boolean retry = r.getBoolean(5);
					int tries = r.getInt(6);
					String status = r.getString(7);
					String statusReason = r.getString(8); 
					// Column 2 is skipped in favour of the argument. The constructor takes
					// insertTime and lastTryTime before status and statusTime last, not in column
					// order.
					Long statusTime = r.getLong(9);
					Long insertTime = r.getLong(10);
					Long lastTryTime = r.getLong(11);
					cmd = new GL500MCommand(id, deviceId, externalId, command,
							retry, tries, insertTime, lastTryTime, status,
							statusReason,statusTime);
				} catch (Exception e) {
					continue;
				}
				commands.add(cmd);
			}

		} catch (Exception e) {
			logger.error("Exception", e);
		}finally{
			try{
    			r.close();
			}catch(Exception e){
			}
    		try{
    			p.close();
    		}catch(Exception e){
    		}
		}
		return commands;
	}
	/**
	 * Inserts a command and returns the id the database assigned, taken from the generated keys.
	 * Returns null when no key comes back or the insert fails. retry is written as an int here,
	 * while the readers fetch it with getBoolean.
	 */
	public Integer insertCommandToSend(int deviceId, long externalId, String command, int retry, int tries, String status,
			String statusReason, long statusTime, long insertTime, long lastTryTime,String insertTimeText,String statusTimeText) {
		PreparedStatement p = null;
		ResultSet rs = null;
		try {
			String update = "insert into command_queue (device_id, external_id, command, retry, tries, status, status_reason, status_time,insert_time,last_try_time,insert_time_text,status_time_text ) values (?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			int generatedId = -1;
			// RETURN_GENERATED_KEYS asks the driver to expose the auto-assigned id, which
			// getGeneratedKeys reads after executeUpdate.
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
			// -1 survives only when the generated-keys result has no row.
			if (generatedId == -1) {
				return null;
			} else {
				return new Integer(generatedId);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}finally{
			try{
    			rs.close();
    		}catch(Exception e){
    		}
    		try{
    			p.close();
    		}catch(Exception e){
    		}
		}
	}
	/**
	 * Updates the status fields of one command by id. Returns true only when exactly one row
	 * changed, so an unknown id gives false.
	 */
	public boolean updateCommandStatusTime(int id, String status,String statusReason,long statusTime,String statusTimeText) {
		ResultSet r=null;
		PreparedStatement p=null;
		try {
			
			String command="update command_queue set status=?,status_reason=?,status_time=?,status_time_text=? where (id=?);";
			p = conn.prepareStatement(command);
			p.setString(1, status);
			p.setString(2, statusReason);
			p.setLong(3, statusTime);
			p.setString(4, statusTimeText);
			p.setInt(5, id);
			// The update count decides the result: a count of 1 counts as success, and any other
			// count gives false.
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
		}
		finally{
			try{
    			r.close();
    		}catch(Exception e){
    		}
    		try{
    			p.close();
    		}catch(Exception e){
    		}
		}
	}
	/**
	 * Increments tries inside the database with tries=tries+1, so the current count never has to
	 * be read first, and stamps last_try_time. Returns false when the id is unknown.
	 */
	public boolean incrementCommandRetries(int id,long retryTime) {
		ResultSet r=null;
		PreparedStatement p=null;
		try {
			
			String command="update command_queue set tries=tries+1,last_try_time=? where (id=?);";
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
		}
		finally{
			try{
    			r.close();
    		}catch(Exception e){
    		}
    		try{
    			p.close();
    		}catch(Exception e){
    		}
		}
	}
	/**
	 * Returns each device that has at least one command with status in includeList inserted
	 * strictly after from, listed once thanks to distinct. includeList goes into the text
	 * verbatim, with the same requirement as in getPendingCommands.
	 */
	public ArrayList<Integer> getDevicesWithPendingCommands( String includeList,
			long from) {


		String comando = "";
		PreparedStatement p=null;
		ResultSet r=null;

		comando = "select distinct command_queue.device_id "
				+ " from command_queue where (status in ("+includeList+") and insert_time>?) ;";
		ArrayList<Integer> devices = new ArrayList<Integer>();
		
		try {
			p = conn.prepareStatement(comando);
			p.setLong(1, from);
			r = p.executeQuery();

			while (r.next()) {
				try {
					int deviceId = r.getInt(1);
					
					devices.add(deviceId);
				} catch (Exception e) {
					continue;
				}
				
			}

		} catch (Exception e) {
			logger.error("Exception", e);
		}finally{
			try{
    			r.close();
			}catch(Exception e){
			}
    		try{
    			p.close();
    		}catch(Exception e){
    		}
		}
		return devices;

	}
	/**
	 * Returns the command with this id, or null when none exists or anything fails. The return
	 * inside the loop maps only the first row, and the final return null covers the empty result.
	 */
	public GL500MCommand getCommandInfo(int commandId) {
		String comando = "";
		PreparedStatement p=null;
		ResultSet r=null;
	
		comando = "select command_queue.id,"
				+ "command_queue.device_id,"
				+ "command_queue.external_id,"
				+ "command_queue.command,"
				+ "command_queue.retry,"
				+ "command_queue.tries,"
				+ "command_queue.status,"
				+ "command_queue.status_reason,"
				+ "command_queue.status_time,"
				+ "command_queue.insert_time,"
				+ "command_queue.last_try_time "
				+ " from command_queue where (id=?);";
		try {
			p = conn.prepareStatement(comando);
			p.setInt(1, commandId);
			r = p.executeQuery();
			GL500MCommand cmd = null;
			while (r.next()) {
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
					cmd = new GL500MCommand(id, deviceId, externalId, command,
							retry, tries, insertTime, lastTryTime, status,
							statusReason,statusTime);
				} catch (Exception e) {
					return null;
				}
				
				return cmd;
			}

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}finally{
			try{
    			r.close();
			}catch(Exception e){
			}
    		try{
    			p.close();
    		}catch(Exception e){
    		}
		}
		return null;
	}

	/**
	 * Returns the device's commands inserted at or after from whose text contains filter, in id
	 * order, mapped like getPendingCommands.
	 */
	public ArrayList<GL500MCommand> getSentCommands( int deviceId, long from, String filter) {
	String comando = "";
	PreparedStatement p=null;
	ResultSet r=null;

	comando = "select command_queue.id,"
			+ "command_queue.device_id,"
			+ "command_queue.external_id,"
			+ "command_queue.command,"
			+ "command_queue.retry,"
			+ "command_queue.tries,"
			+ "command_queue.status,"
			+ "command_queue.status_reason,"
			+ "command_queue.status_time,"
			+ "command_queue.insert_time,"
			+ "command_queue.last_try_time "
			+ " from command_queue where (device_id=? and insert_time>=? and command like ? )  order by id;";
	ArrayList<GL500MCommand> commands = new ArrayList<GL500MCommand>();
	try {
		p = conn.prepareStatement(comando);
		p.setInt(1, deviceId);
		p.setLong(2, from);
		// filter is wrapped as %filter%, so an empty filter matches every non-null command, and
		// any % or _ inside it acts as a LIKE wildcard.
		p.setString(3, "%"+filter+"%");
		r = p.executeQuery();
		GL500MCommand cmd = null;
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
				cmd = new GL500MCommand(id, deviceId, externalId, command,
						retry, tries, insertTime, lastTryTime, status,
						statusReason,statusTime);
			} catch (Exception e) {
				continue;
			}
			commands.add(cmd);
		}

	} catch (Exception e) {
		logger.error("Exception", e);
	}finally{
		try{
			r.close();
		}catch(Exception e){
		}
		try{
			p.close();
		}catch(Exception e){
		}
	}
	return commands;
}
	/**
	 * Returns the device's raw frames stamped strictly after from whose text contains filter, in
	 * id order. Unlike the command readers, a failing query returns null rather than a partial
	 * list.
	 */
	public ArrayList<GL500MRawData> getRawData(int deviceId, long from, String filter) {
		String comando = "";
		PreparedStatement p=null;
		ResultSet r=null;
		comando = "select raw_data.id,raw_data.device_id,raw_data.raw_data,raw_data.time_millis,raw_data.time_text from raw_data where (device_id=? and time_millis>? and raw_data like ? )  order by id;";
		ArrayList<GL500MRawData> found = new ArrayList<GL500MRawData>();
		try {
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, from);
			p.setString(3, "%"+filter+"%");
			r = p.executeQuery();

			GL500MRawData info = null;
			
			while (r.next()) {
				try {
					String data = r.getString(3);
					long timeMillis=r.getLong(4);
					String timeText=r.getString(5);
					info = new GL500MRawData(deviceId, data,timeMillis,timeText);
				
				} catch (Exception e) {
					continue;
				}
				found.add(info);
			}

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}finally{
			try{
    			r.close();
			}catch(Exception e){
			}
			try{
    			p.close();
    		}catch(Exception e){
    		}
		}
		return found;

	}
	
	/**
	 * Counts the e-mails queued after compareTime across all devices. null signals failure, so
	 * callers must check before unboxing.
	 */
	public Integer getEmailCountWithinInterval( long compareTime) {
		String comando = "select count(id) from emails where queue_time_millis > "+compareTime+";";
		
		ResultSet r=null;
		Statement p =null;
		try {

			p = conn.createStatement();
			r = p.executeQuery(comando);

			if (r.next()) {
				return r.getInt(1);

			} else {
				return null;
			}

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}finally {
			try{
    			r.close();
    		}catch(Exception e){
    		}
			try{
    			p.close();
    		}catch(Exception e){
    		}
		}
	}
}
