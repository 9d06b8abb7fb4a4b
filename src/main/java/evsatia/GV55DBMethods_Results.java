/*
 * Reads and writes the tracking results tables through the JDBC connection held in conn. The
 * tables are position rows in sp_evsatia_results, ignition and digital-output command histories,
 * keepalives, connection health, analog fuel reads and a command queue. conectar fills conn,
 * validateIfIsConnectedToDB probes it and desconectar closes it. Every query method binds its
 * parameters on conn, maps result columns by position into GV55ResultPoint,
 * GV55DigitalOutputConfig, GV55MotorDisableConfig, GV55ConnectionHealth or GV55AnalogFuel objects,
 * and returns them singly or in a Vector. Failures are logged or swallowed and come back as null,
 * false, 0 or a partly filled Vector rather than as exceptions, so callers must check return
 * values.
 */
package evsatia;


import branevio.GenericResultsDB;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data-access layer for the GV55 results database: sp_evsatia_results, keepalives, command queue,
 * ignition/digital output command histories, connection health and fuel reads. Every method uses
 * the single shared connection in conn, so conectar must succeed first.
 */
public class GV55DBMethods_Results extends GenericResultsDB {

	/**
	 * The logger is created for GV55DBMethods, so messages from this class are filed under that
	 * logger's category and level settings.
	 */
	Logger logger = Logger.getLogger(GV55DBMethods.class);
	/**
	 * Public and null until conectar succeeds; code outside this class can read or replace it, and
	 * every method here prepares its statements on whatever it holds at call time.
	 */
	public Connection conn = null;

	/**
	 * Returns false when no connection was ever made or when the validity probe throws, so a false
	 * result does not say which of the two happened.
	 */
	public boolean validateIfIsConnectedToDB() {

		try {
			if (conn == null) {
				return false;
			} else {
				// Connection.isValid takes its timeout in seconds, so this call can block for up
				// to ten seconds on an unresponsive server.
				boolean valid = this.conn.isValid(10);
				logger.debug("CONEXION ES VALIDA MYSQL " + valid);
				return valid;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	@Override
	public void desconectar() {
		try {
			// Any failure, including the NullPointerException raised when conectar never
			// succeeded, is swallowed, so calling this with no open connection has no visible
			// effect.
			conn.close();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean conectar(String driverBaseDatos, String urlBaseDatos, String userName, String password) {
		try {
			// Loading the class by name lets an older JDBC driver register itself with
			// DriverManager; the instance created here is discarded.
			Class.forName(driverBaseDatos).newInstance();
			Properties connectionProps = new Properties();
			connectionProps.put("user", userName);
			connectionProps.put("password", password);
			// Passed to the driver as a plain connection property; the driver decides what it
			// means.
			connectionProps.put("useSSL", "true");
			conn = DriverManager.getConnection(urlBaseDatos, connectionProps);

			// On any failure, whether the driver class cannot be loaded or getConnection throws,
			// false is returned and conn keeps its previous value.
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
	 * Returns rows of one device whose devicetime lies between startTime and endTime, both ends
	 * included, with locationType 0 or 1, oldest first. For example, bounds 1000 and 2000 include
	 * rows stamped exactly 1000 and 2000. The Vector is never null: a failed query yields an empty
	 * or partial Vector.
	 */
	public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
		PreparedStatement p;
		String comando = "";

		comando = "select * from sp_evsatia_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";

		logger.debug(comando);
		Vector pointsInfo = new Vector();

		try {
			p = conn.prepareStatement(comando);
			// The int device id is widened to long here; the other methods bind it with setInt.
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);

			ResultSet r = p.executeQuery();
			GV55ResultPoint point = null;

			while (r.next()) {
				try {
					// add the routepoint
					int resultId = r.getInt(1);
					int device = r.getInt(2);

					// getFloat returns a primitive that is boxed here, so an SQL NULL becomes 0.0
					// rather than a null Float.
					Float latitude = r.getFloat(3);
					Float longitude = r.getFloat(4);
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					int locationType = r.getInt(7);
					// Columns are read by position, so adding or reordering a column in
					// sp_evsatia_results shifts every mapping in this class that reads this table.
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

					// The constructor takes eventType after CID, not in column order, so argument
					// positions must be kept in step with GV55ResultPoint rather than with the
					// table.
					point = new GV55ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC,
							CID, eventType,bearing,externalEventId,
							externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2,
							evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2,
									evtDigital1, evtDigital2);

					// A row whose mapping throws is skipped by the empty catch below, so the
					// Vector can hold fewer points than the query matched.
					pointsInfo.addElement(point);

				} catch (Exception e) {
				}
			}

			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
		}

		// Logs the number of points collected, which includes only the rows that mapped without
		// error.
		logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
		return pointsInfo;

	}

	/**
	 * Looks for any row of the device strictly newer than compareTime whose locationType is not 3,
	 * and builds a point from the newest one. For example, with rows at 900, 1100 and 1300 and
	 * compareTime 1000, the 1300 row is returned. The method returns null when no row qualifies,
	 * when mapping fails, or when the query throws.
	 */
	public GV55ResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime) {
		PreparedStatement p;
		String comando = "";

		comando = "select * from sp_evsatia_results where (iddevice=? and devicetime > ? and locationType <> 3) order by devicetime DESC;";


		logger.debug(deviceId + "COMPARE TIME= " + compareTime);

		
		try {
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);

			ResultSet r = p.executeQuery();
			GV55ResultPoint point = null;
			
			// Only the first row is read; because the query sorts newest first, that row is the
			// latest match.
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

					point = new GV55ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC,
							CID, eventType,bearing,externalEventId,
							externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2,
							evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2,
									evtDigital1, evtDigital2);

					
					r.close();
					p.close();
					
					// Statement and result set are closed before returning, because the caller
					// only receives the point.
					return point;
				} catch (Exception e) {
					// if this goes here, something happened!, maybe in the result set schema or something..
					r.close();
					// After a mapping failure control falls through to the final return null.
					p.close();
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

		return null;

	}

	@Override
	public GV55ResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {
		PreparedStatement p;
		String comando = "";

		comando = "select * from sp_evsatia_results where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>?) order by devicetime DESC limit 1;";

		// This debug line and the one after executeQuery log wall-clock millis, so their
		// difference shows how long the query took.
		logger.debug("INICIANDO QUERY GV55 "+ System.currentTimeMillis());
		
		try {
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);

			ResultSet r = p.executeQuery();
			GV55ResultPoint point = null;
			
			logger.debug("TERMINADO QUERY GV55 "+ System.currentTimeMillis());
			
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
					
					point = new GV55ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC,
							CID, eventType,bearing,externalEventId,
							externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2,
							evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2,
									evtDigital1, evtDigital2);

					r.close();
					p.close();
					return point;
				} catch (Exception e) {
					e.printStackTrace();
					r.close();
					p.close();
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

/**
 * Inserts one ignition command row and reports true as soon as executeUpdate returns, without
 * checking the affected row count; any exception gives false.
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
		logger.debug("entra al finally");
		try{
			// If prepareStatement failed, p is still null and the resulting exception is swallowed
			// here.
			p.close();
		}catch(Exception e){}
	}

}

/**
 * Returns digital-output commands for the device sent strictly after compareTime, newest first. A
 * failed query returns null, while a row that fails to map is logged and skipped.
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
		// The log text is the same one getIgnitionCommandHistory uses.
		logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
		while (r.next()){
			try {
				long transaction_id = r.getLong(1);
				int outputNumber = r.getInt(3);
				int currentValue = r.getInt(4);
				String currentValueName = r.getString(5);
				String commandStatus = r.getString(6);
				
				long sendTimeMillis = r.getLong(7);
				long receiveTimeMillis = r.getLong(9);
				
				
				// The device id comes from the parameter, not from the row, and columns 2 and 8
				// are not read.
				GV55DigitalOutputConfig outputInfo = new GV55DigitalOutputConfig(idDevice,outputNumber,currentValue,currentValueName,commandStatus,sendTimeMillis,receiveTimeMillis);
				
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
 * Writes one digital-output command row with ten positional parameters matching the column list in
 * the SQL; returns true once executeUpdate returns and false on any exception.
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
 * Returns ignition commands for the device sent strictly after compareTime, newest first, or null
 * if the query fails. Reading columns 1 and 3 to 9 lines up with the column list of
 * insertIgnitionCommandInfo when the table stores its columns in that order.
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
			

				long transactionId = r.getLong(1);
				int enabled = r.getInt(3);
				String statusInText = r.getString(4);
				long commandTimeMillis = r.getLong(5);
				String commandTimeText = r.getString(6);
				long receiveTimeMillis = r.getLong(7);
				String receiveTimeText = r.getString(8);
				String username = r.getString(9);
				
				
				
				// As in the digital-output history, the device id is taken from the parameter
				// rather than from column 2.
				GV55MotorDisableConfig ignitionInfo = new GV55MotorDisableConfig (idDevice, transactionId, enabled, statusInText, commandTimeMillis, commandTimeText, receiveTimeMillis, receiveTimeText, username);
				
				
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
 * Returns the largest time_millis stored for the device. Rows at 1000 and 5000 give 5000. An
 * aggregate query yields one row even when nothing matches; its SQL NULL reads as 0, so 0 means
 * either no keepalive or a failed query.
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
 * Returns health rows newer than compareTime, newest first, or null if the query fails; unlike the
 * command histories, the device id is read from column 2 of each row.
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
				int deviceId = r.getInt(2);
				String status = r.getString(3);
				long timeMillis = r.getLong(4);
				String timeText = r.getString(5);
				
				
				
				GV55ConnectionHealth info = new GV55ConnectionHealth(deviceId, status, timeMillis, timeText);
				
				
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
 * The inner select finds the newest time_date_millis after minTime, and the outer select fetches
 * the row stamped with exactly that value. For example, reads at 100, 200 and 300 with minTime 150
 * give the 300 read. With minTime 300 the inner max is NULL, no row matches, and a zero-filled
 * placeholder is returned instead of null.
 */
public GV55AnalogFuel getLastFuelRead(int deviceId, long minTime) {
	
	String innerQuery = "(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";
	
	String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = "+innerQuery+") );";
	
	logger.debug(comando);

	PreparedStatement p=null;
	ResultSet r=null;

	GV55AnalogFuel lastFuelRead = null;
	
	
	try {
		p = conn.prepareStatement(comando);
		p.setInt(1, deviceId);
		// The placeholders are bound in text order: the outer device id first, then the inner
		// device id, then minTime.
		p.setInt(2, deviceId);
		p.setLong(3, minTime);
		
		r= p.executeQuery();

		// If several rows share the newest timestamp, only the first one returned is used.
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
			lastFuelRead = new GV55AnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
			
		}
		
		// The placeholder carries locationType 3 and speed "0". A caller gets null only when the
		// query itself throws.
		if (lastFuelRead == null){
			//didnt get any info from the db, set an empty element
			 lastFuelRead = new GV55AnalogFuel (deviceId, 0L, "", 0, 0F, 0F, 3, 0F, 0F, "0", 0, false, "", 0F, 0F);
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

	return lastFuelRead;

	
}

/**
 * Returns every fuel read of the device with time_date_millis between from and to, both included,
 * oldest first. Rows that fail to map are silently dropped, and a failed query yields an empty
 * Vector rather than null.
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
				
				
				GV55AnalogFuel fuelRead = new GV55AnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
				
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
 * Same mapping and bounds as getFuelReadsWithinInterval, but the query keeps only rows whose event
 * is 'fuel_alert' or 'fuel_tanking'.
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
				
				
				GV55AnalogFuel fuelRead = new GV55AnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
				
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
 * Inserts one queued command and asks the driver for the generated key. The key is returned boxed,
 * for example 57 for the 57th auto-increment id, and null is returned when no key comes back or
 * the insert fails.
 */
public Integer insertCommandToSend(int deviceId, long externalId, String command, int retry, int tries, String status, String statusReason, long statusTime, long insertTime, long lastTryTime, String insertTimeText, String statusTimeText) {

	

	PreparedStatement p = null;
	ResultSet rs = null;
	try {
		
		String update = "insert into command_queue (device_id, external_id, command, retry, tries, status, status_reason, status_time,insert_time,last_try_time,insert_time_text,status_time_text ) values (?,?,?,?,?,?,?,?,?,?,?,?)";
		logger.debug(update);
		
		// -1 marks that no key was read; it is checked after the key lookup to decide between
		// returning the id and falling through to null.
		int generatedId = -1;
		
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
        // Only the first generated-key column of the first row is used, since a single row is
        // inserted.
        if (rs.next()) {
             generatedId = rs.getInt(1);
        }
		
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
 * Returns true only when exactly one command_queue row had id equal to the argument; an unknown id
 * updates zero rows and gives false, as does any exception.
 */
public boolean incrementCommandRetries(int id, long retryTime) {
	
	ResultSet r = null;
	PreparedStatement p = null;
	
	try {
		// The increment is done inside the UPDATE, so the database adds one to the stored value in
		// a single statement instead of this code reading and writing it back.
		String command = "update command_queue set tries=tries+1,last_try_time=? where (id=?);"; 
		
		
		p = conn.prepareStatement(command);
		p.setLong(1, retryTime);
		p.setInt(2, id);
		
		int result = p.executeUpdate();

		// The statement is closed here and again in finally; JDBC specifies that closing an
		// already closed statement has no effect.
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

}
