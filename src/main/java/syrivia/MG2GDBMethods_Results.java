/*
 * Keeps one JDBC connection in the field conn and uses it to store and read tracking results,
 * keepalives, power events, read commands, odometer reads, command histories, connection health,
 * J1939 readings, analog fuel reads and queued emails, using MySQL-style SQL. conectar must
 * succeed before any other call, because the other methods use conn without opening it, and
 * desconectar closes it. Write methods bind arguments to placeholders in the order of their column
 * lists. Read methods use select * and rebuild value objects by column position, so their code
 * depends on the table column order. Cleanup methods delete rows older than a cut-off time, either
 * for one device or up to a row id found by a matching lookup.
 */
package syrivia;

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
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database access for the sp_syrivia_results table and its side tables (keepalives, power
 * events, commands, odometer, connection health, J1939, fuel and emails). Every method reports
 * failure as false, null, 0 or an empty Vector and logs it; none of them rethrows.
 */
public class MG2GDBMethods_Results extends GenericResultsDB
{
	/**
	 * The logger is registered under the MG2GDBMethods class, so log settings for that category
	 * also control this class's output.
	 */
	Logger logger = Logger.getLogger(MG2GDBMethods.class);
	/**
	 * Stays null until conectar succeeds. The query methods call it inside their try blocks, so a
	 * null or closed connection comes back as each method's failure value.
	 */
	public Connection conn = null;
	
	/**
	 * Reports false when no connection was ever made, and otherwise asks the driver whether the
	 * current connection still works.
	 */
	public boolean validateIfIsConnectedToDB(){
		try{
			if(conn==null){
				return false;
			}
			// The argument is a timeout in seconds, so this call can block for up to ten seconds
			// on a connection that does not respond.
			boolean valid = conn.isValid(10);
			logger.debug("CONEXION ES VALIDA MYSQL "+valid);
			return valid;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Closes the shared connection and ignores any error, including the NullPointerException when
	 * conectar never ran. conn keeps its reference, so a later validateIfIsConnectedToDB reaches
	 * isValid, which reports false for a closed connection.
	 */
	@Override
	public void desconectar(){
		try{
			conn.close();
		}catch(Exception e){}
	}
	
	
	/**
	 * Loads the driver class by name, connects with the user and password as properties, and
	 * stores the result in conn, replacing any earlier reference; true only when getConnection
	 * returned.
	 */
	@Override
	public boolean conectar(String driverBaseDatos,String urlBaseDatos, String userName, String password){
		try{
			
			// Loading the class runs the driver's static setup, which registers it with
			// DriverManager. Older drivers need this step before getConnection can find them.
			Class.forName(driverBaseDatos).newInstance();
			Properties connectionProps = new Properties();
			connectionProps.put("user", userName);
			connectionProps.put("password", password);
			// The connection property asks this driver for SSL, used whenever the server offers it.
			connectionProps.put("useSSL", "true");
			
			// DriverManager hands the URL to each registered driver and uses the first one that
			// accepts it.
			conn =DriverManager.getConnection(urlBaseDatos,connectionProps);
			return true;
		}catch(SQLException sqle){
			logger.error("SQL Exception",sqle);
			sqle.printStackTrace();
			return false;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes one row to sp_syrivia_results from the given values and returns true when
	 * executeUpdate completes. Null String arguments are bound as SQL NULL; primitives cannot be
	 * null.
	 */
	public boolean insertResult(
			int idDevice, 
			String tag, 
			float latitude, 
			float longitude,
			long time, 
			String timeInText, 
			int locationType, 
			String battery,
			long serverReadTime,
			int eventType,
			int zoneId,
			String speed,
			String MCC,
			String MNC,
			String LAC,
			String CID,
			int bearing,
			int externalEventId,
			String externalEventSource,
			String externalEventName,
			String externalEventCategory,
			String externalEventParams,
			String ignition,
			int analog1,
			int analog2,
			long odometer,
			boolean hasAnalog1,
			boolean hasAnalog2,
			int catAnalog1,
			int catAnalog2,
			String evtAnalog1,
			String evtAnalog2,
			String otherParams, 
			int digital1,
			int digital2,
			boolean hasDigital1,
			boolean hasDigital2,
			String catDigital1,
			String catDigital2,
			String evtDigital1,
			String evtDigital2)
	{
		try{
			// idresult gets NULL, so the database supplies the key. The 41 placeholders follow the
			// column list in order, so adding a column means changing the list, the placeholder
			// count and every parameter index after it.
			String update = 
					"insert into sp_syrivia_results "
					+ "(idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,digital1,digital2,has_digital1,has_digital2,cat_digital1,cat_digital2,evt_digital1,evt_digital2,tag ) "
					+ "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			int generatedId=-1;
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setFloat(2, latitude);
			p.setFloat(3, longitude);
			// devicetime holds the raw long, and the next line passes that same value to
			// Date(long), which reads it as epoch milliseconds.
			p.setLong(4, time);
			// The text column comes from Date.toString of the device time, so its wording and time
			// zone follow the JVM's default zone on the server that writes it.
			p.setString(5, (new Date(time)).toString());
			p.setInt(6, locationType);
			p.setString(7,battery);
			p.setLong(8, serverReadTime);
			p.setInt(9, eventType);
			p.setInt(10, zoneId);
			p.setString(11,speed);
			p.setString(12,MCC);
			p.setString(13,MNC);
			p.setString(14,LAC);
			p.setString(15,CID);	
			p.setInt(16,bearing);
			p.setInt(17,externalEventId);
			p.setString(18,externalEventSource);
			p.setString(19,externalEventName);
			p.setString(20,externalEventCategory);
			p.setString(21,externalEventParams);
			p.setString(22,ignition);
			p.setInt(23,analog1);
			p.setInt(24,analog2);
			p.setBoolean(25,hasAnalog1);
			p.setBoolean(26,hasAnalog2);
			p.setInt(27,catAnalog1);
			p.setInt(28,catAnalog2);
			p.setString(29,evtAnalog1);
			p.setString(30,evtAnalog2);
			p.setLong(31, odometer);
			p.setString(32,otherParams);
			p.setInt(33,digital1);
			p.setInt(34,digital2);
			p.setBoolean(35,hasDigital1);
			p.setBoolean(36	,hasDigital2);
			p.setString(37,catDigital1);
			p.setString(38,catDigital2);
			p.setString(39,evtDigital1);
			p.setString(40,evtDigital2);
			p.setString(41,tag);
			
			// The statement is closed only after a successful update; if executeUpdate throws,
			// control goes straight to the catch.
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Returns the device's rows whose devicetime lies in [startTime, endTime], inclusive at both
	 * ends, with locationType 0 or 1, in ascending device time.
	 */
	public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime){
		String comando = "";
		// locationType 0 or 1 keeps only those two kinds of fix. Rows of other types inside the
		// window are left out; the include_no_position variant returns them.
		comando = "select * from sp_syrivia_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		logger.debug(comando);
		
		
		Vector pointsInfo = new Vector();
		try{
		
			PreparedStatement p = conn.prepareStatement(comando);
			// The int device id is widened to long for binding, which does not change its value.
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);

			ResultSet r = p.executeQuery();
			MG2GResultPoint point = null;
			
			// Columns are read by position from select *, in the order insertResult writes them
			// after idresult. Column 11 is not read, so MG2GResultPoint gets no zone value.
			while(r.next()){
				try{
					int resultId = r.getInt(1);
					int device =  r.getInt(2);
					// getFloat and getLong return 0 for SQL NULL, so these boxed values are never
					// null and a missing coordinate reads as 0.0.
					Float latitude =  r.getFloat(3);
					Float longitude =  r.getFloat(4);
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					int locationType = r.getInt(7);
					int eventType = r.getInt(10);
					String battery = r.getString(8);
					long serverReadTime = r.getLong(9);
					String speed = r.getString(12);
					String MCC = r.getString(13);
					String MNC = r.getString(14);
					String LAC =  r.getString(15);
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
					
					point = new MG2GResultPoint(device, tag, resultId, latitude, longitude, time,timeInText, locationType, battery,serverReadTime, speed, MCC,MNC , LAC, CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,evtDigital1,evtDigital2);
				}catch(Exception e){
					// A row that fails to convert is skipped without logging, and the loop moves
					// to the next row. The rows already collected stay in the result.
					continue;
				}
				// Reached only when the constructor succeeded for this row, so a point from an
				// earlier row is never added twice.
				pointsInfo.addElement(point);
			}
			
			
			r.close();
			p.close();
		}catch(Exception e){
			logger.error("Exception", e);
		}
		// The logged size counts converted rows only, so it can be smaller than the number of rows
		// the query matched.
		logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
		return pointsInfo;
	}
	
	
	/**
	 * Like getResultPointsWithinInterval, but keeps rows of one event type, ordered by devicetime,
	 * and does not filter on locationType.
	 */
	public Vector getResultPointsForAnEventWithinInterval(int deviceId, int eventType, long startTime, long endTime){
		String comando = "";
		// The bounds are inclusive at both ends. For example, startTime 1000 and endTime 2000
		// match a row at exactly 2000.
		comando = "select * from sp_syrivia_results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType=?)  order by devicetime;";
		logger.debug(comando);
		
		
		Vector pointsInfo = new Vector();
		try{
		
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			p.setInt(4, eventType);

			ResultSet r = p.executeQuery();
			MG2GResultPoint point = null;
			
			while(r.next()){
				try{
					int resultId = r.getInt(1);
					int device =  r.getInt(2);
					Float latitude =  r.getFloat(3);
					Float longitude =  r.getFloat(4);
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					int locationType = r.getInt(7);
					String battery = r.getString(8);
					long serverReadTime = r.getLong(9);
					String speed = r.getString(12);
					String MCC = r.getString(13);
					String MNC = r.getString(14);
					String LAC =  r.getString(15);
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
					
					// eventType is taken from the argument instead of column 10; the WHERE clause
					// makes the two equal on every returned row.
					point = new MG2GResultPoint(device, tag, resultId, latitude, longitude, time,timeInText, locationType, battery,serverReadTime, speed, MCC,MNC , LAC, CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,evtDigital1,evtDigital2);
				}catch(Exception e){
					continue;
				}
				pointsInfo.addElement(point);
			}
			
			
			r.close();
			p.close();
		}catch(Exception e){
			logger.error("Exception", e);
		}
		logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
		return pointsInfo;
	}

	
	
	

	/**
	 * Selects by serverreadtime instead of devicetime, so rows are chosen and ordered by when the
	 * server read them, whatever time the device reported.
	 */
	@Override
	public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId, long startTime, long endTime){
		String comando = "";
		// The window is inclusive at both ends and only locationType 0 or 1 rows qualify, the same
		// type filter as getResultPointsWithinInterval.
		comando = "select * from sp_syrivia_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";
		logger.debug(comando);
		Vector pointsInfo = new Vector();
		try{
		
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);

			ResultSet r = p.executeQuery();
			MG2GResultPoint point = null;
			
			while(r.next()){
			
				try{
					
					int resultId = r.getInt(1);
					int device =  r.getInt(2);
					Float latitude =  r.getFloat(3);
					Float longitude =  r.getFloat(4);
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					int locationType = r.getInt(7);
					int eventType = r.getInt(10);
					String battery = r.getString(8);
					long serverReadTime = r.getLong(9);
					String speed = r.getString(12);
					String MCC = r.getString(13);
					String MNC = r.getString(14);
					String LAC =  r.getString(15);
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
					
					point = new MG2GResultPoint(device, tag, resultId, latitude, longitude, time,timeInText, locationType, battery,serverReadTime, speed, MCC,MNC , LAC, CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,evtDigital1,evtDigital2);
				}catch(Exception e){
					continue;
				}
				pointsInfo.addElement(point);
			}
			
				r.close();
				p.close();
		}catch(Exception e){
			logger.error("Exception", e);
		}
		logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
		return pointsInfo;
	}
	

	
	
	
	
/**
 * Same query as getResultPointsWithinIntervalFilteringByREADTime except that every locationType of
 * 0 or above qualifies. A row with locationType 3 inside the window is returned here but not by
 * that method; negative types are still excluded.
 */
public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceId, long startTime, long endTime){
		
		String comando = "";
		// locationType>=0 replaces the 0-or-1 test and is the only difference in the SQL.
		comando = "select * from sp_syrivia_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";
		logger.debug(comando);
		Vector pointsInfo = new Vector();
		try{
		
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);

			ResultSet r = p.executeQuery();
			MG2GResultPoint point = null;
			
			while(r.next()){
			
				try{
					
					int resultId = r.getInt(1);
					int device =  r.getInt(2);
					Float latitude =  r.getFloat(3);
					Float longitude =  r.getFloat(4);
					Long time = r.getLong(5);
					String timeInText = r.getString(6);
					int locationType = r.getInt(7);
					int eventType = r.getInt(10);
					String battery = r.getString(8);
					long serverReadTime = r.getLong(9);
					String speed = r.getString(12);
					String MCC = r.getString(13);
					String MNC = r.getString(14);
					String LAC =  r.getString(15);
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
					
					point = new MG2GResultPoint(device, tag, resultId, latitude, longitude, time,timeInText, locationType, battery,serverReadTime, speed, MCC,MNC , LAC, CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,evtDigital1,evtDigital2);
				}catch(Exception e){
					continue;
				}
				pointsInfo.addElement(point);
			}
			
				r.close();
				p.close();
		}catch(Exception e){
			logger.error("Exception", e);
		}
		logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
		return pointsInfo;
	}
	
	
	
	
	
	
	
	
	//Se revisa si se encontro alguna posicion desde un tiempo determinado
	public MG2GResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime){
		// Matches rows strictly newer than compareTime with any locationType except 3, newest
		// first. A row at exactly compareTime does not count; a row of type 2 does.
		String comando = "select * from sp_syrivia_results where (iddevice=? and devicetime > ? and locationType <> 3) order by devicetime DESC;";
		logger.debug(deviceId+"COMPARE TIME= "+compareTime);
		
		try{
		PreparedStatement p = conn.prepareStatement(comando);
		p.setInt(1, deviceId);
		p.setLong(2, compareTime);
					
		ResultSet r = p.executeQuery();  
		MG2GResultPoint point = null;
		
		// The body returns on its first pass, so only the newest matching row is converted and the
		// loop works as a single if.
		while(r.next()){
			try{
				int resultId = r.getInt(1);
				int device =  r.getInt(2);
				Float latitude =  r.getFloat(3);
				Float longitude =  r.getFloat(4);
				Long time = r.getLong(5);
				String timeInText = r.getString(6);
				int locationType = r.getInt(7);
				String battery = r.getString(8);
				long serverReadTime = r.getLong(9);
				int eventType = r.getInt(10);
				String speed = r.getString(12);
				String MCC = r.getString(13);
				String MNC = r.getString(14);
				String LAC =  r.getString(15);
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
				
				point = new MG2GResultPoint(device, tag, resultId, latitude, longitude, time,timeInText, locationType, battery,serverReadTime, speed, MCC,MNC , LAC, CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,evtDigital1,evtDigital2);
			}catch(Exception e){
				// The ResultSet and the statement are closed before this early return.
				r.close();
				p.close();
				return null;
			}
	
			r.close();
			p.close();
			// The point is returned only after both the result set and the statement are closed.
			return point;
		}
		r.close();
		p.close();
		
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
		// Reached when the query matched no rows; a failed query returns null from the catch, so
		// the caller cannot tell the two apart.
		return null;
	}
	


	/**
	 * Returns the newest row of locationType 0 or 1 whose devicetime is after compareTime, or null
	 * when there is none or when the query or conversion fails.
	 */
	@Override
	public MG2GResultPoint getLastKnownExactPosition(int deviceId, long compareTime){
		// limit 1 with DESC order asks the database for at most one row. compareTime is exclusive,
		// so passing 0 asks for the newest exact fix with a positive device time.
		String comando = "select * from sp_syrivia_results where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>?) order by devicetime DESC limit 1;";
		// The two debug lines record System.currentTimeMillis before and after executeQuery, so
		// their difference in the log is the query time in milliseconds.
		logger.debug("INICIANDO QUERY MG2G "+System.currentTimeMillis());
		try{
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
						
			ResultSet r = p.executeQuery();  
			MG2GResultPoint point = null;
			
			logger.debug("TERMINADO QUERY MG2G "+System.currentTimeMillis());
			// With limit 1 this loop runs at most once, and each branch inside returns.
			while(r.next()){
				try{
					int resultId = r.getInt(1);
					int device =  r.getInt(2);
					Float latitude =  r.getFloat(3);
					Float longitude =  r.getFloat(4);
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
					String tag = r.getString(42);
					
					point = new MG2GResultPoint(device, tag, resultId, latitude, longitude, time,timeInText, locationType, battery,serverReadTime, speed, MCC,MNC , LAC, CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,evtDigital1,evtDigital2);
				}catch(Exception e){
		e.printStackTrace();	
		r.close();
		p.close();
		return null;
				}
				
				r.close();
				p.close();
				return point;
			}
			r.close();
			p.close();
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
		// Reached only when no row matched.
		return null;
		
	}

	
	
	public void insertResultInHistoricTable(
			String idDevice,
			String latitude,
			String longitude,
			long time,
			String MCC,
			String MNC,
			String LAC,
			String CID
			){
	}
	
	
	/**
	 * Appends one odometer reading with its increase. getOdometerIncreaseWithinInterval sums the
	 * increases, so storing the same reading twice counts its increase twice.
	 */
	public boolean insertOdometerValidRead(
			int idDevice, 
			long read, 
			long increase,
			long time, 
			String timeInText)
	{
		try{
			
			
			// The statement names no id column, so the table's id is left to the database;
			// getNewestOdometerToDelete later reads it.
			String update = "insert into odometer_reads "
					+ "(device_id, odometer_read, odometer_increase, time_date_millis, time_date_text) " +
					"values (?,?,?,?,?)";
			logger.debug(update);
			int generatedId=-1;

			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setLong(2, read);
			p.setLong(3, increase);
			p.setLong(4, time);
			p.setString(5,timeInText);
			p.executeUpdate();
			p.close();
		
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Appends one keepalive row. checkIfThereAreKeepalives, getOnlineDevicesWithinInterval and
	 * getLastKeepAlive read these rows, and deleteKeepAlivesOlderThan removes them per device.
	 */
	public boolean insertKeepAlive(
			int deviceId, 
			String IMEI, 
			long timeMillis,
			String timeText){
		try{
			String update = "insert into keepalives "
					+ "( device_id, IMEI, time_millis, time_text) " +
					"values (?,?,?,?)";
			int generatedId=-1;
			
			
			
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setString(2, IMEI);
			p.setLong(3, timeMillis);
			p.setString(4, timeText);
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	/**
	 * Appends one power event for a device. getPowerEventsCountWithinInterval counts these rows
	 * and deletePowerEventsOlderThan removes them.
	 */
	public boolean insertPowerEvent(
			int device_id, 
			int eventType, long timeMillis, 
			String timeText){
			PreparedStatement p = null;
		try{
			String update = "insert into power_events "
					+ "( device_id, power_event, time_millis, time_text) " +
					"values (?,?,?,?)";
			logger.debug(update);
			
			
			p = conn.prepareStatement(update);
			
			p.setInt(1, device_id);
			p.setInt(2, eventType);
			p.setLong(3, timeMillis);
			p.setString(4, timeText);
			p.executeUpdate();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}finally{
			logger.debug("entra al finally");
			// The finally block runs after the return value is chosen; its empty catch also
			// absorbs the NullPointerException when prepareStatement failed and p is still null.
			try{p.close();}catch(Exception e){}
			
		}
	}
	
	
	/**
	 * Counts a device's power events of one type within [startTime, endTime], inclusive. Returns
	 * null only when the query fails or the count cannot be read.
	 */
	public Integer getPowerEventsCountWithinInterval(int deviceId, int eventType, long startTime, long endTime) {
		String comando = "";
		// count(*) always yields one row, so an empty window gives 0, not null.
		comando = "select count(*) from power_events where (device_id=? and time_millis >= ? and time_millis <= ? and power_event=?);";
		Integer count=null;
		
		
		try{
			
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			p.setInt(4, eventType);

			ResultSet r = p.executeQuery();
			
			// Reads the single count row and stops. If getInt throws, the loop moves on, finds no
			// more rows and leaves count null.
			while(r.next()){
				try{
					count = r.getInt(1);
				}catch(Exception e){
					continue;
				}
				break;
			}
			
			r.close();
			p.close();
			// Returned after closing, so a successful query with no matches gives the Integer 0.
			return count;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Deletes a device's power events with time_millis strictly below compareTime; a row at
	 * exactly compareTime is kept.
	 */
	public boolean deletePowerEventsOlderThan(int deviceId, long compareTime){
		try{
			// Success means the statement ran, not that any row was deleted; zero deleted rows
			// still returns true.
			String update = "delete from power_events where ( device_id=? and time_millis< ?)";
			logger.debug(update);
			
			
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Deletes a device's keepalives strictly older than compareTime. getLastKeepAlive returns 0
	 * once all of a device's rows are gone.
	 */
	public boolean deleteKeepAlivesOlderThan(int deviceId, long compareTime){
		try{
			String update = "delete from keepalives where ( device_id=? and time_millis< ?)";
			logger.debug(update);
			
			
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Appends the full text of a command read from a device, with its read time.
	 * getRecentDeviceLoggerCommands returns these rows and deleteCommandsOlderThan trims them.
	 */
	public boolean insertReadCommand(int deviceId,String command,long readTimeMillis){
		try{
			String update = "insert into recent_commands "
					+ "( device_id, full_command, insert_time) " +
					"values (?,?,?)";
			
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setString(2, command);
			p.setLong(3, readTimeMillis);
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	/**
	 * Deletes commands of every device whose insert_time is strictly below compareTime; unlike the
	 * other cleanup methods it has no device filter.
	 */
	public boolean deleteCommandsOlderThan(long compareTime){
		try{
			String update = "delete from recent_commands where ( insert_time< ?)";
			logger.debug(update);
			
			PreparedStatement p = conn.prepareStatement(update);
			
			p.setLong(1, compareTime);
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	/**
	 * Finds the idresult of the device's newest row read by the server strictly before
	 * compareTime, for use with deleteOldResultsByResultId. Returns 0 both when nothing matches
	 * and on failure.
	 */
	public int getNewestResultToDelete(int deviceId, long compareTime){
		// Ordering by serverreadtime DESC with limit 1 picks the latest qualifying row. For
		// example, rows 10, 11 and 12 read at 100, 200 and 300 with compareTime 250 give 11.
		String comando = "select idresult from sp_syrivia_results where (iddevice=? and serverreadtime <?) order by serverreadtime desc limit 1";
		ResultSet r = null;
		PreparedStatement p = null;
		try{
			
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
						
			r = p.executeQuery(); 
			 
			// The return inside the loop still runs the finally block, which closes the result set
			// and statement after the value is taken.
			while(r.next()){
				try{
					return r.getInt(1);
				}catch(Exception e){
					e.printStackTrace();
					return 0;
				}
			}
			
		}catch(Exception e){
			logger.error("Exception", e);
			return 0;
		}finally{
			// Each close has its own try, so a null result set, left null when the query failed,
			// does not stop the statement from closing.
			try{r.close();}catch(Exception e){}
			try{p.close();}catch(Exception e){}
		}
		return 0;
	}
	
	
	
	/**
	 * Deletes results of any device with idresult up to resultId and devicetime up to olderThan.
	 * Both bounds are inclusive and there is no device filter. With the 0 that
	 * getNewestResultToDelete returns when it finds nothing, only ids of 0 or below match.
	 */
	public boolean deleteOldResultsByResultId(int resultId, long olderThan){
		PreparedStatement p = null;
		try{
			// In MySQL, && is a synonym for AND. This cut-off tests devicetime, while the id
			// lookup in getNewestResultToDelete tests serverreadtime.
			String update = "delete from sp_syrivia_results where ( idresult<=? && devicetime<=?)";
			logger.debug(update);
			p = conn.prepareStatement(update);
			
			
			p.setInt(1, resultId);
			p.setLong(2, olderThan);
			
			p.executeUpdate();
			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}finally{try{p.close();}catch(Exception e){}}
	}
	
	
	
	
	/**
	 * Finds the id of the device's newest odometer read strictly before compareTime, or 0 when
	 * none exists or the query fails; it feeds deleteOldOdometerReadsByOdometerId.
	 */
	public int getNewestOdometerToDelete(int deviceId, long compareTime){
		String comando = "select id from odometer_reads where (device_id=? and time_date_millis <?) order by time_date_millis desc limit 1";
		ResultSet r = null;
		PreparedStatement p = null;
		try{
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
						
			r = p.executeQuery(); 
			
			
			 
			while(r.next()){
				try{
					return r.getInt(1);
				}catch(Exception e){
					e.printStackTrace();
					return 0;
				}
			}
			
		}catch(Exception e){
			logger.error("Exception", e);
			return 0;
		}finally{
			try{r.close();}catch(Exception e){}
			try{p.close();}catch(Exception e){}
		}
		
		return 0;
	}

	
	
	/**
	 * Deletes odometer reads of any device with id up to the given id and time_date_millis
	 * strictly below compareTime.
	 */
	public boolean deleteOldOdometerReadsByOdometerId(int id, long compareTime){
		
		PreparedStatement p = null;
		try{
			// The id bound is inclusive and the time bound is strict, unlike
			// deleteOldResultsByResultId, where both are inclusive.
			String update = "delete from odometer_reads where ( id<=? and time_date_millis<?)";
			logger.debug(update);
			
			p = conn.prepareStatement(update);
			
			p.setInt(1, id);
			p.setLong(2, compareTime);
			
			p.executeUpdate();
			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		finally{
			try{p.close();}catch(Exception e){}
		}
	}
	
	
	
	
	
	
	/**
	 * Deletes one device's results whose devicetime is strictly below compareTime, whatever their
	 * idresult.
	 */
	public boolean deleteOldResults(int deviceId, long compareTime){
		try{
			String update = "delete from sp_syrivia_results where ( iddevice=? and devicetime< ?)";
			logger.debug(update);
			PreparedStatement p = conn.prepareStatement(update);
			
			
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	/**
	 * Deletes one device's odometer reads strictly older than compareTime, which also lowers what
	 * getOdometerIncreaseWithinInterval can sum for that period.
	 */
	public boolean deleteOldOdometerReads(int deviceId, long compareTime){
		try{
			String update = "delete from odometer_reads where ( device_id=? and time_date_millis< ?)";
			logger.debug(update);
			PreparedStatement p = conn.prepareStatement(update);
			
			
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	
	
	/**
	 * Deletes one device's connection health history rows strictly older than compareTime. The
	 * current-status row in connection_health_current is not touched.
	 */
	public boolean deleteOldConnectionHistory(int deviceId, long compareTime){
		try{
			String update = "delete from connection_health_history where ( device_id=? and time_millis< ?)";
			logger.debug(update);
			PreparedStatement p = conn.prepareStatement(update);
			
			
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	/**
	 * Deletes one device's emails by queue time, strictly older than compareTime, whatever their
	 * current_status.
	 */
	public boolean deleteOldEmails(int deviceId, long compareTime){
		try{
			String update = "delete from emails where ( device_id=? and queue_time_millis< ?)";
			logger.debug(update);
			PreparedStatement p = conn.prepareStatement(update);
			
			
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	
	
	
    /**
     * Returns true when any device has a keepalive strictly after compareTime, and false when none
     * does or the query fails.
     */
    @Override
    public boolean checkIfThereAreKeepalives(long compareTime) {
        // compareTime is written into the SQL text instead of being bound to a placeholder; being
        // a long, it becomes plain decimal digits.
        String comando = "select * from keepalives where time_millis > "+compareTime+";";
        logger.debug(comando);
        try{
            Statement p = conn.createStatement();   
            ResultSet r = p.executeQuery(comando);
            // One row is enough to answer, so no other rows are read.
            if (r.next()){
            	r.close();
            	p.close();
                return (true);
            }
            r.close();
            p.close();
        }catch(Exception e){
            logger.error("Exception",e);
            return(false); 
        }
        return (false);
    }

    /**
     * Counts distinct devices with a keepalive strictly after compareTime; a device with many
     * keepalives counts once. 0 covers both none and failure.
     */
    @Override
    public int getOnlineDevicesWithinInterval(long compareTime) {
    	 // count(distinct ...) always returns one row, so the fallback 0 below is reached only
    	 // after an error.
    	 String comando = "select count(distinct device_id) from keepalives where time_millis > "+compareTime+";";
         logger.debug(comando);
         ResultSet r = null;
         Statement p = null;
         
         try{
             p = conn.createStatement();   
             r = p.executeQuery(comando);
             
             if (r.next()){
               // The count is read before the finally block closes the result set and statement.
               return r.getInt(1);
             }
             
         }catch(Exception e){
             logger.error("Exception",e);
         }finally{
        	 try{r.close();}catch(Exception e){}
        	 try{p.close();}catch(Exception e){}
         }
         return 0; 
    }
    
    
    
    /**
     * Appends one ignition command with its transaction id. updateIgnitionCommandInfo later finds
     * it by device_id and transaction_id, and getIgnitionCommandHistory lists it.
     */
    public boolean insertIgnitionCommandInfo(
    		long transaction_id, 
    		int device_id, 
    		int enabled, 
    		String status, 
    		long send_time_millis, 
    		String send_time_text, 
    		long receive_time_millis, 
    		String receive_time_text){
    	PreparedStatement p = null;
		try{
			String update = "insert into ignition_commands_history "
					+ "( transaction_id, device_id, enabled, status, send_time_millis, send_time_text, receive_time_millis, receive_time_text) " +
					"values (?,?,?,?,?,?,?,?)";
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
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}finally{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception e){}
			
		}
    	
    }
    
    
    /**
     * Returns the device's digital output commands sent strictly after compareTime, newest first.
     * An empty Vector means none; null means the query failed.
     */
    public Vector getDigitalOutputsHistory(int idDevice, long compareTime){
    	ResultSet r = null;
    	PreparedStatement p = null;
    	try{
    		Vector history = new Vector();
    	
    		// select * ties the positional reads below to the table's column order, not to the
    		// column list that insertDigitalOutputCommandInfo writes.
    		String comando = "select * from digital_output_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
    		p = conn.prepareStatement(comando);
    		p.setInt(1, idDevice);
    		p.setLong(2, compareTime);
    		
    		r = p.executeQuery();
    		logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
    		
    		while(r.next()){
    			try{
    				// Columns are read by position; the device id passed first to the constructor
    				// comes from the argument, and column 3 supplies the next value.
    				long transaction_id = r.getLong(1);
    				int device_id = r.getInt(3);
    				int value = r.getInt(4);
    				
    				String value_name = r.getString(5);
    				String status  =r.getString(6);
    				
    				long send_time = r.getLong(7);
    				long receive_time = r.getLong(9);
    				
    				
    				MG2GDigitalOutputConfig outputConfig = new MG2GDigitalOutputConfig(idDevice, device_id, value, value_name, status, send_time, receive_time);
    						
    				history.add(outputConfig);
    				
    			}catch(Exception exe){
    				// A row that fails to convert is logged and skipped, so one bad row does not
    				// lose the rest of the history.
    				logger.error("Exception",exe);
    			}
    		}
    		// The finally block still runs after this return and closes the result set and
    		// statement.
    		return history;
    	}catch(Exception e){
    		logger.error("Exception",e);
    		return null;
    	}finally{
    		try{
    			r.close();
    			p.close();
    		}catch(Exception e){}
    	}
    	
    }
    
    
    
    
    public boolean insertDigitalOutputCommandInfo(
    		long transaction_id, 
    		int device_id,
    		int outputNumber,
    		int outputValue,
    		String valueName,
    		String status, 
    		long send_time_millis, 
    		String send_time_text, 
    		long receive_time_millis, 
    		String receive_time_text){
    	PreparedStatement p = null;
		try{
			String update = "insert into digital_output_commands_history "
					+ "( transaction_id, device_id, output_number, output_value, value_name, command_status, send_time_millis, send_time_text, receive_time_millis, receive_time_text) " +
					"values (?,?,?,?,?,?,?,?,?,?)";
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
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}finally{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception e){}
			
		}
    	
    }
    
    
    
    
    
    /**
     * Records the outcome of a digital output command found by device_id and transaction_id.
     * Returns true even when no row matched, because the update count is not checked.
     */
    public boolean updatedDigitalOutputHistory(
    		long transaction_id, 
    		int device_id,
    		String status, 
    		long receive_time_millis, 
    		String receive_time_text){
    	PreparedStatement p = null;
		try{
			String update = "update digital_output_commands_history set "
					+ " command_status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
			logger.debug(update);
			
			
			p = conn.prepareStatement(update);
			
			p.setString(1, status);
			p.setLong(2, receive_time_millis);
			p.setString(3, receive_time_text);
			
			p.setInt(4, device_id);
			p.setLong(5, transaction_id);
			
			// When several rows share the same device and transaction id, all of them get the new
			// status and receive time.
			p.executeUpdate();
		
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}finally{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception e){}
			
		}
    	
    }
    
   
    
    
    
    
    /**
     * Sets the status and receive time of the ignition command with this device_id and
     * transaction_id. A missing row still yields true, because the update count is ignored.
     */
    public boolean updateIgnitionCommandInfo(
    		long transaction_id, 
    		int device_id, 
    		String status, 
    		long receive_time_millis, 
    		String receive_time_text){
    	PreparedStatement p = null;
		try{
			String update = "update ignition_commands_history set "
					+ " status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
			logger.debug(update);
			
			
			p = conn.prepareStatement(update);
			p.setString(1, status);
			p.setLong(2, receive_time_millis);
			p.setString(3, receive_time_text);
			p.setInt(4, device_id);
			p.setLong(5, transaction_id);
			
			p.executeUpdate();
		
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}finally{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception e){}
			
		}
    	
    }
    
    
    /**
     * Returns the device's ignition commands sent strictly after compareTime, newest first, as
     * MG2GMotorDisableConfig objects; null on query failure, empty when none.
     */
    public Vector getIgnitionCommandHistory(int idDevice, long compareTime){
    	ResultSet r = null;
    	PreparedStatement p = null;
    	try{
    		Vector history = new Vector();
    	
    		String comando = "select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
    		p = conn.prepareStatement(comando);
    		p.setInt(1, idDevice);
    		p.setLong(2, compareTime);
    		
    		r = p.executeQuery();
    		logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
    		
    		while(r.next()){
    			try{
    				// Column 2 is not read; the device id given to the constructor is the
    				// argument, which the WHERE clause makes equal to the row's device.
    				long transaction_id = r.getLong(1);
    				int enabled = r.getInt(3);
    				String statusInText = r.getString(4);
    				long commandTimeMillis = r.getLong(5);
    				String commandTimeText = r.getString(6);
    				long receiveTimeMillis = r.getLong(7);
    				String receiveTimeText = r.getString(8);
    				
    				
    				MG2GMotorDisableConfig motorDisableConfig = new MG2GMotorDisableConfig(idDevice,transaction_id,enabled,statusInText,commandTimeMillis,commandTimeText,receiveTimeMillis,receiveTimeText);
    						
    				history.add(motorDisableConfig);
    				
    			}catch(Exception exe){
    				logger.error("Exception",exe);
    			}
    		}
    		return history;
    	}catch(Exception e){
    		logger.error("Exception",e);
    		return null;
    	}finally{
    		try{
    			r.close();
    			p.close();
    		}catch(Exception e){}
    	}
    }
    
    
    
    
    
    /**
     * Returns the latest keepalive time_millis for the device, or 0 when it has none or the query
     * fails.
     */
    public long getLastKeepAlive(int deviceId){
    	
    	String comando = "SELECT max(time_millis) FROM keepalives where device_id=? ;";
        logger.debug(comando);
        long lastKeepAlive = 0;
        
        ResultSet r = null;
        PreparedStatement p = null;
        try{
        	p = conn.prepareStatement(comando);
               
        	p.setInt(1, deviceId);
        	r = p.executeQuery();
        	if (r.next()){
        		// max() over no rows gives SQL NULL, which getLong turns into 0, the same value as
        		// the failure case.
        		lastKeepAlive = r.getLong(1);
        	}
        }catch(Exception e){
        	logger.error("Exception",e);
        }finally{
        	try{
        		r.close();
        		p.close();
        	}catch(Exception e){}
        }
        
        return (lastKeepAlive);
    	
    }
    
    
    
    
    /**
     * Appends one connection health event to the history table;
     * updateOrInsertConnectionHealthEvent keeps the separate current-status row.
     */
    public boolean insertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text){
    	PreparedStatement p = null;
		try{
			String update = "insert into connection_health_history "
					+ "( device_id, event, time_millis, time_text) " +
					"values (?,?,?,?)";
			logger.debug(update);
			
			
			p = conn.prepareStatement(update);
			p.setInt(1, device_id);
			p.setString(2, event);
			p.setLong(3, time_millis);
			p.setString(4, time_text);
			
			p.executeUpdate();
		
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}finally{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception e){}
			
		}
    	
    }
    
    
    
    /**
     * Writes the device's current connection status, inserting a row or overwriting the existing
     * one in a single statement.
     */
    public boolean updateOrInsertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text){
    	PreparedStatement p = null;
		try{
			// ON DUPLICATE KEY UPDATE switches to the update branch when the insert would repeat a
			// primary or unique key of connection_health_current.
			String update = "insert into connection_health_current "
					+ "( device_id, status, status_time_millis, status_time_text) " +
					"values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";
			logger.debug(update);
			
			
			p = conn.prepareStatement(update);
			p.setInt(1, device_id);
			p.setString(2, event);
			p.setLong(3, time_millis);
			p.setString(4, time_text);
			// The placeholders in the UPDATE part are numbered separately from those in VALUES, so
			// the same three values are bound a second time as 5 to 7.
			p.setString(5, event);
			p.setLong(6, time_millis);
			p.setString(7, time_text);
			p.executeUpdate();
		
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}finally{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception e){}
			
		}
    	
    }
    
    
    
    
   
    
    /**
     * Returns the device's connection health events strictly after compareTime, newest first; null
     * on query failure, an empty Vector when there are none.
     */
    public Vector getConnectionHealthHistory(int idDevice, long compareTime){
    	ResultSet r = null;
    	PreparedStatement p = null;
    	try{
    		Vector history = new Vector();
    	
    		String comando = "select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";
    		p = conn.prepareStatement(comando);
    		p.setInt(1, idDevice);
    		p.setLong(2, compareTime);
    		
    		r = p.executeQuery();
    		
    		
    		while(r.next()){
    			try{
    				// Columns 2 to 5 are read by position; column 1 is skipped, so the table's
    				// first column is not part of the returned object.
    				int deviceId = r.getInt(2);
    				String status = r.getString(3);
    				long timeMillis = r.getLong(4);
    				String timeText = r.getString(5);
    				
    				
    				
    				MG2GConnectionHealth info = new MG2GConnectionHealth(deviceId, status, timeMillis, timeText);
    				history.add(info);
    				
    			}catch(Exception exe){
    				logger.error("Exception",exe);
    			}
    		}
    		return history;
    	}catch(Exception e){
    		logger.error("Exception",e);
    		return null;
    	}finally{
    		try{
    			r.close();
    			p.close();
    		}catch(Exception e){}
    	}
    }
    
    
    
    /**
     * Returns the device's stored current status from connection_health_current, using the first
     * row when several match.
     */
    public MG2GConnectionHealth getCurrentConnectionHealthStatus(int idDevice){
    	ResultSet r = null;
    	PreparedStatement p = null;
    	
    	MG2GConnectionHealth info = null;
    	try{
    		
    	
    		String comando = "select * from connection_health_current where (device_id=?) ;";
    		p = conn.prepareStatement(comando);
    		p.setInt(1, idDevice);
    		
    		r = p.executeQuery();
    		boolean hasData = false;
    		
    		if(r.next()){
    			int deviceId = r.getInt(1);
    			String status = r.getString(2);
    			long timeMillis = r.getLong(3);
    			String timeText = r.getString(4);
    			
    			info = new MG2GConnectionHealth(deviceId, status, timeMillis, timeText);
    			hasData =true;
    		}
    		
    		// With no stored row the method returns a NO_DATA object with time 0 and an empty time
    		// text, so a null result means only that the query failed.
    		if(!hasData){
    			info = new MG2GConnectionHealth(idDevice,"NO_DATA",0,"");
    		}
    		
    	}catch(Exception e){
    		logger.error("Exception",e);
    		return null;
    	}finally{
    		try{
    			r.close();
    			p.close();
    		}catch(Exception e){}
    	}
    	
    	
    	return info;
    }
    
    
    
    
    /**
     * Appends one J1939 dashboard reading. Each Double is unboxed by setDouble, so a null argument
     * throws NullPointerException, which is logged, and the method returns false without
     * inserting.
     */
    public boolean insertDashDisplayInfo(
    		int device_id, 
    		long time_date_millis, 
    		String time_date_text, 
    		Double washer_fluid_level, 
    		Double fuel_level,
    		Double engine_fuel_filter_diff_pressure, 
    		Double engine_oil_filter_diff_pressure, 
    		Double cargo_ambient_temperature){
    	PreparedStatement p = null;
		try{
			String update = "insert into j1939_dash_display_history "
					+ "( device_id, time_date_millis, time_date_text, washer_fluid_level, fuel_level, engine_fuel_filter_diff_pressure, engine_oil_filter_diff_pressure, cargo_ambient_temperature) " +
					"values (?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			
			p = conn.prepareStatement(update);
			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			// The Double values are auto-unboxed here; a single null among the five readings
			// rejects the whole row.
			p.setDouble(4, washer_fluid_level);
			p.setDouble(5, fuel_level);
			p.setDouble(6, engine_fuel_filter_diff_pressure);
			p.setDouble(7, engine_oil_filter_diff_pressure);
			p.setDouble(8, cargo_ambient_temperature);
			
			p.executeUpdate();
		
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}finally{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception e){}
			
		}
    }
    
    
    
    
    
    
    /**
     * Appends one J1939 engine hours and revolutions reading. A null Double argument fails
     * unboxing, so the method returns false and no row is written.
     */
    public boolean insertEngineHoursRevolutionsInfo(
    		int device_id, 
    		long time_date_millis, 
    		String time_date_text, 
    		Double engine_total_hours_of_operation, 
    		Double engine_total_revolutions){
    	PreparedStatement p = null;
		try{
			String update = "insert into j1939_engine_hours_revolutions_history "
					+ "( device_id, time_date_millis, time_date_text, engine_total_hours_of_operation, engine_total_revolutions) " +
					"values (?,?,?,?,?)";
			logger.debug(update);
			
			
			p = conn.prepareStatement(update);
			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			p.setDouble(4, engine_total_hours_of_operation);
			p.setDouble(5, engine_total_revolutions);
			
			p.executeUpdate();
		
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}finally{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception e){}
			
		}
    }
    
    
    
    
    
    
    /**
     * Appends one J1939 liquid fuel consumption reading with total and trip fuel used. Null Double
     * values make it return false.
     */
    public boolean insertEngineFuelConsumptionLiquidInfo(
    		int device_id, 
    		long time_date_millis, 
    		String time_date_text, 
    		Double engine_total_fuel_used, 
    		Double engine_trip_fuel_used){
    	PreparedStatement p = null;
		try{
			String update = "insert into j1939_fuel_consumption_liquid_history "
					+ "( device_id, time_date_millis, time_date_text, engine_total_fuel_used, engine_trip_fuel_used) " +
					"values (?,?,?,?,?)";
			logger.debug(update);
			
			
			p = conn.prepareStatement(update);
			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			p.setDouble(4, engine_total_fuel_used);
			p.setDouble(5, engine_trip_fuel_used);
			
			p.executeUpdate();
		
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}finally{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception e){}
			
		}
    }
    
    
    
    
    
    /**
     * Appends one J1939 idle operation reading. A null Double argument makes the method return
     * false without inserting.
     */
    public boolean insertIdleOperationInfo(
    		int device_id, 
    		long time_date_millis, 
    		String time_date_text, 
    		Double engine_total_idle_fuel_used, 
    		Double engine_total_idle_hours){
    	PreparedStatement p = null;
		try{
			String update = "insert into j1939_idle_operation_history "
					+ "( device_id, time_date_millis, time_date_text, engine_total_idle_fuel_used, engine_total_idle_hours) " +
					"values (?,?,?,?,?)";
			logger.debug(update);
			
			
			p = conn.prepareStatement(update);
			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			p.setDouble(4, engine_total_idle_fuel_used);
			p.setDouble(5, engine_total_idle_hours);
			
			p.executeUpdate();
		
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}finally{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception e){}
			
		}
    }
    
    
    
    
    
    
    /**
     * Appends one J1939 vehicle distance reading with trip and total distance. A null Double
     * argument makes it return false.
     */
    public boolean insertVehicleDistanceInfo(
    		int device_id, 
    		long time_date_millis, 
    		String time_date_text, 
    		Double trip_distance, 
    		Double total_vehicle_distance){
    	PreparedStatement p = null;
		try{
			String update = "insert into j1939_vehicle_distance_history "
					+ "( device_id, time_date_millis, time_date_text, trip_distance, total_vehicle_distance) " +
					"values (?,?,?,?,?)";
			logger.debug(update);
			
			
			p = conn.prepareStatement(update);
			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			p.setDouble(4, trip_distance);
			p.setDouble(5, total_vehicle_distance);
			
			p.executeUpdate();
		
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}finally{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception e){}
			
		}
    }
    
    
    
    
    
    
    /**
     * Appends one J1939 vehicle hours and power take-off hours reading. Null Double arguments make
     * it return false.
     */
    public boolean insertVehicleHoursInfo(
    		int device_id, 
    		long time_date_millis, 
    		String time_date_text, 
    		Double total_vehicle_hours, 
    		Double total_powertakeoff_hours){
    	PreparedStatement p = null;
		try{
			String update = "insert into j1939_vehicle_hours_history "
					+ "( device_id, time_date_millis, time_date_text, total_vehicle_hours, total_powertakeoff_hours) " +
					"values (?,?,?,?,?)";
			logger.debug(update);
			
			
			p = conn.prepareStatement(update);
			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			p.setDouble(4, total_vehicle_hours);
			p.setDouble(5, total_powertakeoff_hours);
			
			p.executeUpdate();
		
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}finally{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception e){}
			
		}
    }
    
    
    
    
    
    
    /**
     * Appends one analog fuel reading with the position at the time of reading. getLastFuelRead,
     * getFuelReadsWithinInterval and getFuelAlertsWithinInterval read these rows back.
     */
    public boolean insertAnalogReadFuelInfo(
    		int device_id, 
    		long time_date_millis, 
    		String time_date_text, 
    		int readValue,
    		double percentage,
    		float liters,
    		int locationType, 
			float latitude, 
			float longitude,
			String speed, 
			int bearing,
			boolean isReserve,
			String event,
			Float change_liters,
			Float change_percentage){
    	PreparedStatement p = null;
		try{
			String update = "insert into analog_read_fuel_history ( device_id, time_date_millis, time_date_text, read_value, percentage, liters, locationType, latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			
			p = conn.prepareStatement(update);
			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			// The int raw reading and the float liters are widened to double for binding, so the
			// stored numbers keep their values.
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
			// change_liters and change_percentage are Float objects unboxed here; a null for
			// either makes the insert fail and the method return false.
			p.setFloat(14, change_liters);
			p.setFloat(15, change_percentage);
			
			p.executeUpdate();
		
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}finally{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception e){}
			
		}
    }
    
    
    
    /**
     * Returns the device's latest fuel read after minTime. With no such read it returns a
     * zero-valued object, and it returns null only when the query fails.
     */
    public MG2GAnalogFuel getLastFuelRead(int deviceId, long minTime){
    	String innerQuery = "(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";
        // The subquery picks the largest time_date_millis after minTime, and the outer query
        // selects rows at that exact time. If none qualifies, max gives NULL and no row matches.
        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = "+innerQuery+") );";
        logger.debug(comando);
        MG2GAnalogFuel lastFuelRead = null;
        
        ResultSet r = null;
        PreparedStatement p = null;
        try{
        	p = conn.prepareStatement(comando);
               
        	// Placeholders are numbered by their position in the final text, so the outer
        	// device_id is 1 and the subquery's device_id and minTime are 2 and 3.
        	p.setInt(1, deviceId);
        	p.setInt(2, deviceId);
        	p.setLong(3, minTime);
        	r = p.executeQuery();
        	// When several rows share the latest time only the first returned is used, since the
        	// outer query has no ORDER BY.
        	if (r.next()){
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
            	
            	
            	lastFuelRead = new MG2GAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
        	}
        	
        	if(lastFuelRead==null){
        		// The default has time 0, readings of 0, locationType 3 and speed "0", so callers
        		// get an object instead of null when no read exists.
        		lastFuelRead = new MG2GAnalogFuel(deviceId, 0, "", 0, 0f, 0f, 3, 0, 0, "0", 0, false, "", 0f, 0f);
        	}
        	
        	
        }catch(Exception e){
        	logger.error("Exception",e);
        }finally{
        	try{
        		r.close();
        		p.close();
        	}catch(Exception e){}
        }
        
        
        // An exception leaves lastFuelRead null, because the default object is created only after
        // a successful query.
        return lastFuelRead;
    }
    
    
    
    
    
/**
 * Returns the device's fuel reads with time_date_millis in [from, to], inclusive, oldest first; an
 * empty Vector covers both no rows and failure.
 */
public Vector getFuelReadsWithinInterval(int deviceId, long from, long to){
	
	 // Column positions 3 to 16 are read below, so the table's first two columns are not read and
	 // the device id comes from the argument.
	 String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";
     logger.debug(comando);
      Vector fuelReads = new Vector();
     
     ResultSet r = null;
     PreparedStatement p = null;
     try{
     	p = conn.prepareStatement(comando);
            
     	p.setInt(1, deviceId);
     	p.setLong(2, from);
     	p.setLong(3, to);
     	
     	r = p.executeQuery();
     	while (r.next()){
     		try{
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
         	
         	
         	// A row whose conversion fails is dropped by the empty catch without logging.
         	MG2GAnalogFuel fuelRead = new MG2GAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
         	fuelReads.add(fuelRead);
     		}catch(Exception e){
     			
     		}
     		
     	}
     	
     }catch(Exception e){
     	logger.error("Exception",e);
     }finally{
     	try{
     		r.close();
     		p.close();
     	}catch(Exception e){}
     }
     
     
     
     return fuelReads;
	
}
    
    
    
/**
 * Same as getFuelReadsWithinInterval but keeps only rows whose event is fuel_alert or
 * fuel_tanking.
 */
public Vector getFuelAlertsWithinInterval(int deviceId, long from, long to){
	
	 // The event values are matched exactly; rows with any other event text are left out.
	 String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";
     logger.debug(comando);
      Vector fuelReads = new Vector();
     
     ResultSet r = null;
     PreparedStatement p = null;
     try{
     	p = conn.prepareStatement(comando);
            
     	p.setInt(1, deviceId);
     	p.setLong(2, from);
     	p.setLong(3, to);
     	
     	r = p.executeQuery();
     	while (r.next()){
     		try{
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
         	
         	
         	MG2GAnalogFuel fuelRead = new MG2GAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
         	fuelReads.add(fuelRead);
     		}catch(Exception e){
     			
     		}
     		
     	}
     	
     }catch(Exception e){
     	logger.error("Exception",e);
     }finally{
     	try{
     		r.close();
     		p.close();
     	}catch(Exception e){}
     }
     
     
     
     return fuelReads;
	
}
   
    
    
    
    
    
    /**
     * Queues one email row with its status and attempt count; getMailsToSend selects queued rows
     * and updateEmailStatus records each attempt.
     */
    public boolean insertEmail(int deviceId, String messageType, String addresses, long queueTimeMillis, String queueTimeText, String currentStatus,int attempts,long statusTimeMillis,String statusTimeText, String subject, String content){
    	
    	try{
    		// id gets NULL so the database supplies it; getMailsToSend reads it back as column 1
    		// and updateEmailStatus uses it as the key.
    		String update = "insert into emails (id, device_id, message_type, addresses, queue_time_millis, queue_time_text,current_status,attempts,status_time_millis,status_time_text,subject,content ) values (NULL,?,?,?,?,?,?,?,?,?,?,?)";
    		logger.debug(update);
    		
    		PreparedStatement p = conn.prepareStatement(update);
    		p.setInt(1, deviceId);
    		
    		p.setString(2,messageType);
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
    	}catch(Exception e){
    		logger.error("Exception", e);
    		return false;
    	}
    }

    
    /**
     * Returns emails of all devices queued at or after from whose current_status equals status and
     * whose attempts are at most the given limit.
     */
    public Vector getMailsToSend(String status, long from, int attempts){
    	 // The attempts bound is inclusive: a limit of 3 returns emails tried 0 to 3 times. With
    	 // no ORDER BY, the database decides the row order.
    	 String comando = "SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";
         logger.debug(comando);
          Vector emails = new Vector();
         
         ResultSet r = null;
         PreparedStatement p = null;
         try{
         	p = conn.prepareStatement(comando);
                
         	
         	p.setLong(1, from);
          p.setString(2, status);
          p.setInt(3, attempts);
         	
         	r = p.executeQuery();
         	// Columns are read by position: the text times in columns 6 and 10 are skipped, and a
         	// failing row is dropped silently.
         	while (r.next()){
         		try{
         			int id = r.getInt(1);
             	int deviceId = r.getInt(2);
             	String messageType = r.getString(3);
             	String addresses = r.getString(4);
             	long queueTimeMillis =  r.getLong(5);
             	String currentStatus = r.getString(7);
             	int attemptsValue=r.getInt(8);
             	long statusTimeMillis = r.getLong(9);
             	String subject = r.getString(11);
             	String content = r.getString(12);
             	
             	
             	Email email = new Email(id, deviceId, messageType, addresses, queueTimeMillis, currentStatus, attemptsValue, statusTimeMillis, subject, content);
             	emails.add(email);
         		}catch(Exception e){
         			
         		}
         		
         	}
         	
         }catch(Exception e){
         	logger.error("Exception",e);
         }finally{
         	try{
         		r.close();
         		p.close();
         	}catch(Exception e){}
         }
         
         
         
         return emails;
    }
    
    
    
    /**
     * Overwrites the email's status, status time and attempt count by id. attempts is stored as
     * given, so the caller must pass the new total, not an increment.
     */
    public boolean updateEmailStatus(int id, String currentStatus, long statusTimeMillis, String statusTimeText, int attempts){
    	try{
    		
    		String update = "update emails set current_status=?,status_time_millis=?, status_time_text=?, attempts=?  where (id=?)";
    		logger.debug(update);
    		
    		PreparedStatement p = conn.prepareStatement(update);
    		p.setString(1, currentStatus);
    		p.setLong(2, statusTimeMillis);
    		p.setString(3, statusTimeText);
    		// The id is bound last because its placeholder comes last, in the WHERE clause.
    		p.setInt(4, attempts);
        	p.setInt(5, id);
    		
    		p.executeUpdate();
    		p.close();
    		return true;
    	}catch(Exception e){
    		logger.error("Exception",e);
    		return false;
    	}
    }
    
    
    /**
     * Returns the device's stored commands with insert_time strictly after compareTime, oldest
     * first, as ReadCommand objects; failures give an empty Vector.
     */
    @Override
    public Vector getRecentDeviceLoggerCommands(int deviceId, long compareTime) {
    	
    	String comando = "";
		// The strict > bound leaves out a command inserted at exactly compareTime.
		comando = "select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";
		logger.debug(comando);
		
		
		Vector commands = new Vector();
		try{
		
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, compareTime);
			

			ResultSet r = p.executeQuery();
			ReadCommand info = null;
			
			while(r.next()){
				try{
					// Only the command text in column 3 and the insert time in column 4 are read;
					// a row that fails is skipped by the continue below.
					String fullCommand = r.getString(3);
					Long insertTime = r.getLong(4);
					info = new ReadCommand(fullCommand, insertTime);
				}catch(Exception e){
					continue;
				}
				commands.addElement(info);
			}
			
			
			r.close();
			p.close();
		}catch(Exception e){
			logger.error("Exception", e);
		}
    	
    	return commands;
    	
	}
    
    
    
    
    
    
    /**
     * Counts emails of all devices queued strictly after compareTime. Returns null on failure,
     * unlike getOnlineDevicesWithinInterval, which falls back to 0.
     */
    public Integer getEmailCountWithinInterval(long compareTime) {
        String comando = "select count(id) from emails where queue_time_millis > "+compareTime+";";
        ResultSet r = null;
        Statement p = null;
        
        try{
            p = conn.createStatement();   
            r = p.executeQuery(comando);
            
            if (r.next()){
              	 return r.getInt(1);
            }
            
        }catch(Exception e){
            logger.error("Exception",e);
        }finally{
       	 try{r.close();}catch(Exception e){}
       	 try{p.close();}catch(Exception e){}
        }
        
        
        // count() always returns a row, so this null is reached only after an exception.
        return null; 
    }
    
    
    
/**
 * Sums the odometer increases of one device with time_date_millis in [from, to], inclusive; for
 * example, increases of 120 and 80 in range give 200.0.
 */
public Float getOdometerIncreaseWithinInterval(int deviceId, long from, long to){
		String comando = "";
		comando = "select sum(odometer_increase) from odometer_reads where (device_id=? and time_date_millis >= ? and time_date_millis <= ? );";
		Float sum = null;
		ResultSet r = null;
        PreparedStatement p = null;
		
		try{
			
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, from);
			p.setLong(3, to);

			r = p.executeQuery();
			
			while(r.next()){
				try{
					// sum() over no rows is SQL NULL, which getFloat turns into 0.0, so an empty
					// interval gives 0.0, not null. A float holds every integer up to 16,777,216
					// exactly; larger sums can be rounded.
					sum = r.getFloat(1);
				}catch(Exception e){
					continue;
				}
				break;
			}
			
			
			
		}catch(Exception e){
			logger.error("Exception", e);
		}finally{
			try{r.close();}catch(Exception e){}
			try{p.close();}catch(Exception e){}
		}
		// sum stays null only when the query fails or the value cannot be read.
		return sum;
	}
	
}
