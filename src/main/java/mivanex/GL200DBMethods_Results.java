/*
 * Stores and queries tracker data over one JDBC connection held in conn. The data covers position
 * reports, keepalives, stored commands, ignition command history, connection health, J1939 engine
 * readings, fuel readings, input event definitions, per-user notification settings and queued
 * emails. conectar must succeed before the data methods are used, because each of them prepares
 * its statement directly on conn. validateIfIsConnectedToDB and desconectar check and close that
 * same connection. Each data method binds its arguments to one SQL statement and, on failure, logs
 * and returns false, null, 0 or a partial Vector instead of throwing. Row readers fetch columns by
 * position, so they depend on each table's physical column order.
 */
package mivanex;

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
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GL200DBMethods_Results extends GenericResultsDB {

	/**
	 * The logger is registered under the GL200DBMethods class name rather than this class, so its
	 * output is routed and filtered by that category's configuration.
	 */
	Logger logger = Logger.getLogger(GL200DBMethods.class);
	/**
	 * Single connection used by every statement in the class. It stays null until conectar
	 * succeeds, and the query methods dereference it directly, so calling them earlier ends in
	 * their catch blocks.
	 */
	public Connection conn = null;


	/**
	 * Reports whether conn exists and passes the driver's validity check. A null connection
	 * returns false without logging, and any exception from the check is logged and also yields
	 * false.
	 */
	public boolean validateIfIsConnectedToDB(){

		try {
			if (conn==null){
				
				return false;
			}
			// isValid waits up to 10 seconds for the driver's check before giving up and returning
			// false.
			boolean valid = conn.isValid(10);
			logger.debug("CONEXION ES VALIDA MYSQL "+valid);
			return valid;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	/**
	 * Closes the shared connection. Any exception is swallowed, including the NullPointerException
	 * raised when no connection was ever opened, and conn keeps its reference afterwards.
	 */
	@Override
	public void  desconectar (){
		try {
			conn.close();
		} catch (Exception e) {
		}

	}

	/**
	 * Loads the driver class by name, then opens a connection with user, password and SSL
	 * properties and stores it in conn. Returns true only when getConnection succeeds; on any
	 * failure it returns false and conn keeps the value it had before the call.
	 */
	@Override
	public  boolean conectar(String driverBaseDatos, String urlBaseDatos,String userName, String password){
		try{
			
			// Instantiating the driver class makes it register with DriverManager, which
			// getConnection then searches for a driver that accepts the URL.
			Class.forName(driverBaseDatos).newInstance();
			Properties connectionProps = new Properties();
			connectionProps.put("user", userName);
			connectionProps.put("password", password);
			// SSL is asked for explicitly in the connection properties, so the link to the
			// database is encrypted whenever the server offers SSL.
			connectionProps.put("useSSL", "true");

			conn = DriverManager.getConnection(urlBaseDatos, connectionProps
					);

			return true;


		}
		catch (SQLException sqle) {
			// SQL errors are logged and printed. Other failures, such as an unknown driver class
			// name, fall to the second catch and are only printed to standard error.
			logger.error("SQL Exception",sqle);
			sqle.printStackTrace();

			return false;
		}
		catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * Inserts one position or event report into sp_mivanex_results and returns true on success, or
	 * false after logging any failure. Placeholders are bound in the order of the SQL column list,
	 * so argument positions must stay aligned with that list. The read methods below rely on the
	 * same physical column order when they fetch columns by index.
	 */
	public boolean insertResult(int idDevice, float latitude, float longitude, long devicetime, String timeInText ,int locationType, String battery, long serverTime,
			int eventType, int zoneId, String speed, String MCC, String MNC, String LAC, String CID, int bearing, int externalEventId, String externalEventSource, String externalEventName, String externalEventCategory, String externalEventParams,
			String ignition, int analog1, int analog2, long odometer, boolean reportedAnalog1, boolean reportedAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2, 
			String other_params){

		
		try{

			// idresult is sent as NULL for the table to fill. The remaining 32 columns map one to
			// one onto placeholders 1 to 32, with odometer_read at 31 and other_params at 32.
			String comando = "insert into sp_mivanex_results (idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params ) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(comando);

			int generatedKey = -1;

			PreparedStatement preparedStatement = conn.prepareStatement(comando);

			preparedStatement.setInt(1, idDevice);
			preparedStatement.setFloat(2, latitude); 
			preparedStatement.setFloat(3, longitude); 
			preparedStatement.setLong(4, devicetime);
			// The stored text time is computed here from devicetime with Date.toString, so it
			// follows the JVM default time zone and that method's fixed day, month, time, zone and
			// year layout.
			preparedStatement.setString(5, new Date(devicetime).toString());

			preparedStatement.setInt(6, locationType);
			preparedStatement.setString(7, battery);
			preparedStatement.setLong(8, serverTime);
			preparedStatement.setInt(9, eventType); 
			preparedStatement.setInt(10, zoneId); 
			preparedStatement.setString(11, speed); 
			preparedStatement.setString(12, MCC); 
			preparedStatement.setString(13, MNC); 
			preparedStatement.setString(14, LAC); 
			preparedStatement.setString(15, CID);         
			preparedStatement.setInt(16, bearing); 
			preparedStatement.setInt(17, externalEventId);
			preparedStatement.setString(18, externalEventSource);
			preparedStatement.setString(19, externalEventName);
			preparedStatement.setString(20, externalEventCategory);
			preparedStatement.setString(21, externalEventParams);
			preparedStatement.setString(22, ignition);
			preparedStatement.setInt(23, analog1);
			preparedStatement.setInt(24, analog2);
			// has_analog1 and has_analog2 receive the reported flags as booleans, while the analog
			// readings themselves go in as ints at placeholders 23 and 24.
			preparedStatement.setBoolean(25, reportedAnalog1);
			preparedStatement.setBoolean(26, reportedAnalog2);
			preparedStatement.setInt(27, catAnalog1);
			preparedStatement.setInt(28, catAnalog2);
			preparedStatement.setString(29, evtAnalog1);
			preparedStatement.setString(30, evtAnalog2);
			preparedStatement.setLong(31, odometer);
			preparedStatement.setString(32, other_params);

			
			// The update count is not inspected: the method reports success whenever executeUpdate
			// returns without an exception.
			preparedStatement.executeUpdate();
			preparedStatement.close();					


			return true;



		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

	}

	/**
	 * Returns each result of one device whose devicetime lies in the closed range [fechaInicio,
	 * fechaFin] and whose locationType is 0 or 1, oldest first. If the query itself fails, the
	 * error is logged and the list built so far is returned. The result is therefore never null,
	 * but it may be empty.
	 */
	public  Vector getResultPointsWithinInterval(int idDevice, long fechaInicio, long fechaFin){

		String comando="" ;


		// Both bounds are inclusive: with fechaInicio=1000 and fechaFin=2000, rows stamped 1000
		// and 2000 are both returned.
		comando = "select * from sp_mivanex_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";


		logger.debug(comando);


		Vector pointsInfo = new Vector();



		try{
			PreparedStatement preparedStatement = conn.prepareStatement(comando);


			// setLong is used for the int device id. The value widens without loss, so the
			// comparison against iddevice is unaffected.
			preparedStatement.setLong(1, idDevice);
			preparedStatement.setLong(2, fechaInicio);
			preparedStatement.setLong(3, fechaFin);


			ResultSet resultado =  preparedStatement.executeQuery();

			GL200ResultPoint aux = null;

			while (resultado.next()) {


				// Each row is converted in its own try, so one row with a bad value does not stop
				// the remaining rows from being collected.
				try{	
					long devicetime;
					int idresult;
					float latitude, longitude;
					int locationType;
					int eventType;
					int iddevice;

					int bearing, externalEventId, analog1, analog2;
					String timeInText, battery, speed, MCC, MNC, LAC, CID, ignition, externalEventSource, externalEventName, externalEventCategory, externalEventParams;
					long serverreadtime;
					boolean reportedAnalog1, reportedAnalog2;
					
					int cat_analog1, cat_analog2;
					String evt_analog1, evt_analog2;
					long odometer_read;
					String other_params;

					// Columns are read by position from select *. Column 1 is idresult, 2
					// iddevice, 3 and 4 the coordinates, 5 devicetime, 6 the text time, 7
					// locationType, 8 battery, 9 serverreadtime and 10 eventType, then reading
					// resumes at 12; column 11 is not read.
					idresult = resultado.getInt(1);
					iddevice = resultado.getInt(2);
					latitude = resultado.getFloat(3);
					longitude = resultado.getFloat(4);
					devicetime = resultado.getLong(5);
					timeInText = resultado.getString(6);
					locationType = resultado.getInt(7);
					eventType = resultado.getInt(10);
					battery= resultado.getString(8);
					serverreadtime = resultado.getLong(9);
					speed = resultado.getString(12);
					MCC = resultado.getString(13);
					MNC = resultado.getString(14);
					LAC = resultado.getString(15);
					CID = resultado.getString(16);
					bearing = resultado.getInt(17);
					externalEventId = resultado.getInt(18);
					externalEventSource = resultado.getString(19);
					externalEventName = resultado.getString(20);
					externalEventCategory = resultado.getString(21);
					externalEventParams = resultado.getString(22);
					ignition = resultado.getString(23);
					analog1 = resultado.getInt(24);
					analog2 = resultado.getInt(25);
					reportedAnalog1 = resultado.getBoolean(26);
					reportedAnalog2= resultado.getBoolean(27);

					cat_analog1 = resultado.getInt(28);
					cat_analog2 = resultado.getInt(29);
					evt_analog1 = resultado.getString(30);
					evt_analog2 = resultado.getString(31);
					odometer_read = resultado.getLong(32);
					other_params = resultado.getString(33);

					// The constructor's argument order differs from the column order: iddevice
					// precedes idresult, serverreadtime precedes speed, and eventType comes after
					// CID.
					aux = new GL200ResultPoint(iddevice, idresult, latitude, longitude, devicetime, timeInText, locationType, battery, serverreadtime, speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
							   ignition, analog1, analog2, reportedAnalog1, reportedAnalog2, cat_analog1, cat_analog2, evt_analog1, evt_analog2, odometer_read, other_params);


				}
				catch (Exception e){    continue;     }

				// Reached only when the row converted. The continue in the catch above keeps a
				// failed row, or the previous row's object still held in aux, from being added
				// again.
				pointsInfo.addElement(aux);
			}

			resultado.close();
			preparedStatement.close();

		}
		catch (Exception e) {
			logger.error("Exception",e);
		}


		logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());


		return pointsInfo;
    
  }
  
  /**
   * Same as getResultPointsWithinInterval, but filters and orders by serverreadtime, the value
   * insertResult receives as serverTime, instead of devicetime. locationType is still limited to 0
   * or 1.
   */
  @Override
  public  Vector getResultPointsWithinIntervalFilteringByREADTime(int idDevice, long FechaInicio, long FechaFin){

		String comando="" ;


		// The range on serverreadtime is inclusive and sorted ascending. A report whose devicetime
		// lies outside the range is still returned if its serverreadtime falls inside it.
		comando = "select * from sp_mivanex_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";


		logger.debug(comando);


		Vector pointsInfo = new Vector();



		try{
			PreparedStatement preparedStatement = conn.prepareStatement(comando);


			preparedStatement.setLong(1, idDevice);
			preparedStatement.setLong(2, FechaInicio);
			preparedStatement.setLong(3, FechaFin);


			ResultSet resultado =  preparedStatement.executeQuery();

			GL200ResultPoint aux = null;

			while (resultado.next()) {


				try{	
					long devicetime;
					int idresult;
					float latitude, longitude;
					int locationType;
					int eventType;
					int iddevice;

					int bearing, externalEventId, analog1, analog2;
					String timeInText, battery, speed, MCC, MNC, LAC, CID, ignition, externalEventSource, externalEventName, externalEventCategory, externalEventParams;
					long serverreadtime;
					boolean reportedAnalog1, reportedAnalog2;
					
					int cat_analog1, cat_analog2;
					String evt_analog1, evt_analog2;
					long odometer_read;
					String other_params;

					idresult = resultado.getInt(1);
					iddevice = resultado.getInt(2);
					latitude = resultado.getFloat(3);
					longitude = resultado.getFloat(4);
					devicetime = resultado.getLong(5);
					timeInText = resultado.getString(6);
					locationType = resultado.getInt(7);
					eventType = resultado.getInt(10);
					battery= resultado.getString(8);
					serverreadtime = resultado.getLong(9);
					speed = resultado.getString(12);
					MCC = resultado.getString(13);
					MNC = resultado.getString(14);
					LAC = resultado.getString(15);
					CID = resultado.getString(16);
					bearing = resultado.getInt(17);
					externalEventId = resultado.getInt(18);
					externalEventSource = resultado.getString(19);
					externalEventName = resultado.getString(20);
					externalEventCategory = resultado.getString(21);
					externalEventParams = resultado.getString(22);
					ignition = resultado.getString(23);
					analog1 = resultado.getInt(24);
					analog2 = resultado.getInt(25);
					reportedAnalog1 = resultado.getBoolean(26);
					reportedAnalog2= resultado.getBoolean(27);

					cat_analog1 = resultado.getInt(28);
					cat_analog2 = resultado.getInt(29);
					evt_analog1 = resultado.getString(30);
					evt_analog2 = resultado.getString(31);
					odometer_read = resultado.getLong(32);
					other_params = resultado.getString(33);

					aux = new GL200ResultPoint(iddevice, idresult, latitude, longitude, devicetime, timeInText, locationType, battery, serverreadtime, speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
							   ignition, analog1, analog2, reportedAnalog1, reportedAnalog2, cat_analog1, cat_analog2, evt_analog1, evt_analog2, odometer_read, other_params);


				}
				catch (Exception e){    continue;     }

				pointsInfo.addElement(aux);
			}

			resultado.close();
			preparedStatement.close();

		}
		catch (Exception e) {
			logger.error("Exception",e);
		}


		logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());


		return pointsInfo;

	}


	/**
	 * Read-time variant that widens the locationType filter to any value of zero or more. Rows of
	 * type 2, 3 and higher are returned along with 0 and 1, while negative types stay excluded.
	 */
	public  Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int idDevice, long FechaInicio, long FechaFin){

		String comando="" ;


		// locationType>=0 admits every non-negative type, for example a row of type 3 that the two
		// queries above leave out.
		comando = "select * from sp_mivanex_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";


		logger.debug(comando);


		Vector pointsInfo = new Vector();



		try{
			PreparedStatement preparedStatement = conn.prepareStatement(comando);


			preparedStatement.setLong(1, idDevice);
			preparedStatement.setLong(2, FechaInicio);
			preparedStatement.setLong(3, FechaFin);


			ResultSet resultado =  preparedStatement.executeQuery();

			GL200ResultPoint aux = null;

			while (resultado.next()) {


				try{	
					long devicetime;
					int idresult;
					float latitude, longitude;
					int locationType;
					int eventType;
					int iddevice;

					int bearing, externalEventId, analog1, analog2;
					String timeInText, battery, speed, MCC, MNC, LAC, CID, ignition, externalEventSource, externalEventName, externalEventCategory, externalEventParams;
					long serverreadtime;
					boolean reportedAnalog1, reportedAnalog2;
					
					int cat_analog1, cat_analog2;
					String evt_analog1, evt_analog2;
					long odometer_read;
					String other_params;

					idresult = resultado.getInt(1);
					iddevice = resultado.getInt(2);
					latitude = resultado.getFloat(3);
					longitude = resultado.getFloat(4);
					devicetime = resultado.getLong(5);
					timeInText = resultado.getString(6);
					locationType = resultado.getInt(7);
					eventType = resultado.getInt(10);
					battery= resultado.getString(8);
					serverreadtime = resultado.getLong(9);
					speed = resultado.getString(12);
					MCC = resultado.getString(13);
					MNC = resultado.getString(14);
					LAC = resultado.getString(15);
					CID = resultado.getString(16);
					bearing = resultado.getInt(17);
					externalEventId = resultado.getInt(18);
					externalEventSource = resultado.getString(19);
					externalEventName = resultado.getString(20);
					externalEventCategory = resultado.getString(21);
					externalEventParams = resultado.getString(22);
					ignition = resultado.getString(23);
					analog1 = resultado.getInt(24);
					analog2 = resultado.getInt(25);
					reportedAnalog1 = resultado.getBoolean(26);
					reportedAnalog2= resultado.getBoolean(27);

					cat_analog1 = resultado.getInt(28);
					cat_analog2 = resultado.getInt(29);
					evt_analog1 = resultado.getString(30);
					evt_analog2 = resultado.getString(31);
					odometer_read = resultado.getLong(32);
					other_params = resultado.getString(33);

					aux = new GL200ResultPoint(iddevice, idresult, latitude, longitude, devicetime, timeInText, locationType, battery, serverreadtime, speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,
							   ignition, analog1, analog2, reportedAnalog1, reportedAnalog2, cat_analog1, cat_analog2, evt_analog1, evt_analog2, odometer_read, other_params);


				}
				catch (Exception e){    continue;     }

				pointsInfo.addElement(aux);
			}

			resultado.close();
			preparedStatement.close();

		}
		catch (Exception e) {
			logger.error("Exception",e);
		}


		logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());


		return pointsInfo;

	}

  
  /**
   * Looks for results of the device strictly newer than devicetime whose locationType is not 3,
   * and returns the newest one, or null when there is none. Unlike getLastKnownExactPosition,
   * types other than 0 and 1 qualify. The query has no limit, so every matching row is fetched,
   * but only the first is read.
   */
  public GL200ResultPoint checkIfCurrentPositionIsAvailable(int idDevice, long devicetime) {
    
    // Descending order puts the newest match first. With reports at 100, 200 and 300 and
    // devicetime=150, the row at 300 is returned; a row exactly at devicetime is not newer and is
    // excluded.
    String comando = "select * from sp_mivanex_results where (iddevice=? and devicetime > ? and locationType <> 3) order by devicetime DESC;";
    
    logger.debug(idDevice+"COMPARE TIME= "+devicetime);
    
    PreparedStatement preparedStatement;
    
    try{
      
      preparedStatement = conn.prepareStatement (comando);
      
      
      preparedStatement.setInt(1, idDevice);
      preparedStatement.setLong(2,devicetime);
      ResultSet resultado = preparedStatement.executeQuery();
      
      GL200ResultPoint result =null;        

      
      
      // An empty result closes the result set and statement and returns null before any column is
      // read.
      if (!resultado.next()) {
        resultado.close();
        preparedStatement.close();
        return null;
      }
        
        try{
          
	int iddevice;
	int idresult, bearing, externalEventId, analog1, analog2;
	long devicetime1, serverreadtime, odometer_read;
	float latitude, longitude;
	int locationType, eventType;
	String timeInText, battery, speed, MCC, MNC, LAC, CID, ignition, externalEventSource, externalEventName, externalEventCategory, externalEventParams;
        String other_params;
	boolean reportedAnalog1, reportedAnalog2;
        
	int cat_analog1, cat_analog2;
	String evt_analog1, evt_analog2;

	idresult = resultado.getInt(1);
	iddevice = resultado.getInt(2);
	latitude = resultado.getFloat(3);
	longitude = resultado.getFloat(4);
	// devicetime1 holds the row's own timestamp and is kept apart from the devicetime parameter,
	// which serves as the lower bound.
	devicetime1 = resultado.getLong(5);
	timeInText = resultado.getString(6);
	locationType = resultado.getInt(7);
	battery= resultado.getString(8);
	serverreadtime = resultado.getLong(9);
	eventType = resultado.getInt(10);
        speed = resultado.getString(12);
	MCC = resultado.getString(13);
	MNC = resultado.getString(14);
	LAC = resultado.getString(15);
	CID = resultado.getString(16);
	bearing = resultado.getInt(17);
	externalEventId = resultado.getInt(18);
	externalEventSource = resultado.getString(19);
	externalEventName = resultado.getString(20);
	externalEventCategory = resultado.getString(21);
	externalEventParams = resultado.getString(22);
	ignition = resultado.getString(23);
	analog1 = resultado.getInt(24);
	analog2 = resultado.getInt(25);
	reportedAnalog1 = resultado.getBoolean(26);
	reportedAnalog2= resultado.getBoolean(27);

	cat_analog1 = resultado.getInt(28);
	cat_analog2 = resultado.getInt(29);
	evt_analog1 = resultado.getString(30);
	evt_analog2 = resultado.getString(31);
	odometer_read = resultado.getLong(32);
	other_params = resultado.getString(33);
          
          
          result = new GL200ResultPoint(iddevice, idresult, latitude, longitude, devicetime1, timeInText, locationType, battery, serverreadtime, speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2, reportedAnalog1, reportedAnalog2, cat_analog1, cat_analog2, evt_analog1, evt_analog2, odometer_read, other_params);          

          resultado.close();
          preparedStatement.close();

          return result;
        }
        catch (Exception e){
        }
      
      // Reached only when building the point from the first row threw an exception; that failure
      // is not logged, and the caller sees the same null as for no data.
      return null;
            
    }
    catch (Exception e){
      logger.error("Exception",e);
      return null;
    }
  
  }
 
	/**
	 * Returns the newest result of the device with locationType 0 or 1 whose devicetime is
	 * strictly after the given time. It returns null when no such row exists or when anything
	 * fails. The two debug lines log wall-clock milliseconds around executeQuery, so their
	 * difference is the query time.
	 */
	@Override
	public GL200ResultPoint getLastKnownExactPosition(int idDevice, long devicetime) {

		// limit 1 with descending order makes the database return only the newest qualifying row.
		// Passing devicetime=0 therefore yields the latest position-bearing report with a positive
		// timestamp.
		String comando = "select * from sp_mivanex_results where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>?) order by devicetime DESC limit 1;";

		PreparedStatement preparedStatement;
		logger.debug("INICIANDO QUERY GL200 "+System.currentTimeMillis());
		try{

			preparedStatement = conn.prepareStatement (comando);


			preparedStatement.setInt(1, idDevice);
			preparedStatement.setLong(2,devicetime);



			ResultSet resultado = preparedStatement.executeQuery();

			GL200ResultPoint result =null;        


			logger.debug("TERMINADO QUERY GL200 "+System.currentTimeMillis());


			// Both branches close the result set and statement before returning. A conversion
			// error instead prints the stack trace and returns null.
			if (resultado.next()) {

				try{

					int iddevice;
					long devicetime1;
					int idresult,  locationType, bearing, externalEventId, analog1, analog2;
					float latitude, longitude;
					int eventType;
					String timeInText, battery, speed, MCC, MNC, LAC, CID, ignition, externalEventSource, externalEventName, externalEventCategory, externalEventParams;
					long serverreadtime, odometer_read;
					boolean reportedAnalog1, reportedAnalog2;
					int cat_analog1, cat_analog2;
					String evt_analog1, evt_analog2;
                                        String other_params;

					idresult = resultado.getInt(1);
					iddevice = resultado.getInt(2);
					latitude = resultado.getFloat(3);
					longitude = resultado.getFloat(4);
					devicetime1 = resultado.getLong(5);
					timeInText = resultado.getString(6);
					locationType = resultado.getInt(7);
					battery= resultado.getString(8);
					serverreadtime = resultado.getLong(9);
					speed = resultado.getString(12);
					eventType = resultado.getInt(10); 
					MCC = resultado.getString(13);
					MNC = resultado.getString(14);
					LAC = resultado.getString(15);
					CID = resultado.getString(16);
					bearing = resultado.getInt(17);
					externalEventId = resultado.getInt(18);
					externalEventSource = resultado.getString(19);
					externalEventName = resultado.getString(20);
					externalEventCategory = resultado.getString(21);
					externalEventParams = resultado.getString(22);
					ignition = resultado.getString(23);
					analog1 = resultado.getInt(24);
					analog2 = resultado.getInt(25);
					reportedAnalog1 = resultado.getBoolean(26);
					reportedAnalog2= resultado.getBoolean(27);
					cat_analog1 = resultado.getInt(28);
					cat_analog2 = resultado.getInt(29);
					evt_analog1 = resultado.getString(30);
					evt_analog2 = resultado.getString(31);
					odometer_read = resultado.getLong(32);
                        		other_params = resultado.getString(33);	

					result = new GL200ResultPoint(iddevice, idresult, latitude, longitude, devicetime1, timeInText, locationType, battery, serverreadtime, speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2, reportedAnalog1, reportedAnalog2, cat_analog1, cat_analog2, evt_analog1, evt_analog2, odometer_read, other_params);          
					
					
					resultado.close();
					preparedStatement.close();




					return  result;

				}
				catch (Exception e){

					e.printStackTrace();
					return null;
				}


			}
			else{      
				resultado.close();
				preparedStatement.close();
				return null;
			}
		}
		catch (Exception e){
			logger.error("Exception", e);
			return null;
		}

	}

	public void insertResultInHistoricTable(String idDevice, String latitude, String longitude, long time, String MCC, String MNC, String LAC, String CID){
	}

	/**
	 * Appends one odometer reading with its increase and its timestamp in millis and as text.
	 * Returns false after logging if the insert fails.
	 */
	public boolean insertOdometerValidRead(int device_id, long odometer_read, long odometer_increase, long time_date_millis, String time_date_text){

		try{

			String update = "insert into odometer_reads (device_id, odometer_read, odometer_increase, time_date_millis, time_date_text) values (?,?,?,?,?)";

			logger.debug(update);


			int generatedKey = -1;

			PreparedStatement preparedStatement = conn.prepareStatement(update);

			preparedStatement.setInt(1, device_id);
			preparedStatement.setLong(2, odometer_read);
			preparedStatement.setLong(3, odometer_increase);
			preparedStatement.setLong(4, time_date_millis);
			preparedStatement.setString(5, time_date_text);

			

			preparedStatement.executeUpdate();
			preparedStatement.close();					


			return true;


		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

	}

	/**
	 * Records one keepalive for a device and IMEI. checkIfThereAreKeepalives,
	 * getOnlineDevicesWithinInterval and getLastKeepAlive read this table, and
	 * deleteKeepAlivesOlderThan prunes it.
	 */
	public boolean insertKeepAlive(int device_id, String imei, long time_millis, String time_text){

		try{

			String update = "insert into keepalives ( device_id, IMEI, time_millis, time_text) values (?,?,?,?)";

			int generatedKey = -1;

			PreparedStatement preparedStatement = conn.prepareStatement(update);

			preparedStatement.setInt(1, device_id);
			preparedStatement.setString(2, imei);
			preparedStatement.setLong(3, time_millis);
			preparedStatement.setString(4, time_text);

			
			
			preparedStatement.executeUpdate();
			preparedStatement.close();					


			return true;


		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

	}

	/**
	 * Deletes a device's keepalives strictly older than time_millis, so a row stamped exactly at
	 * time_millis survives. Returns true whenever the statement runs, including when nothing was
	 * deleted.
	 */
	public boolean deleteKeepAlivesOlderThan(int device_id, long time_millis){

		try{

			String update = "delete from keepalives where ( device_id=? and time_millis< ?)";

			logger.debug(update);

			PreparedStatement preparedStatement = conn.prepareStatement(update);

			preparedStatement.setInt(1, device_id);
			preparedStatement.setLong(2, time_millis);

			preparedStatement.executeUpdate();
			preparedStatement.close();					


			return true;


		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

	}

	/**
	 * Stores one full command string for a device with its insert time.
	 * getRecentDeviceLoggerCommands reads these rows back and deleteCommandsOlderThan prunes them.
	 */
	public boolean insertReadCommand(int device_id, String full_command, long time_millis){

		try{

			String update = "insert into recent_commands ( device_id, full_command, insert_time) values (?,?,?)";

			PreparedStatement preparedStatement = conn.prepareStatement(update);

			preparedStatement.setInt(1, device_id);
			preparedStatement.setString(2, full_command);
			preparedStatement.setLong(3, time_millis);



			preparedStatement.executeUpdate();
			preparedStatement.close();					


			return true;


		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

	}


	/**
	 * Unlike the other cleanup methods, this one has no device filter. It removes the
	 * recent_commands rows of every device whose insert_time is strictly below time_millis.
	 */
	public boolean deleteCommandsOlderThan(long time_millis){

		try{

			String update = "delete from recent_commands where ( insert_time< ?)";

			logger.debug(update);

			PreparedStatement preparedStatement = conn.prepareStatement(update);

			preparedStatement.setLong(1, time_millis);

			preparedStatement.executeUpdate();
			preparedStatement.close();					


			return true;


		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

	}



	/**
	 * Deletes a device's results by devicetime, not serverreadtime, so a report read recently but
	 * stamped with an old device time is removed too. The bound is strict: with time_millis=5000,
	 * a row at 4999 is deleted and a row at 5000 stays.
	 */
	public boolean deleteOldResults(int device_id, long time_millis){

		try{

			String update = "delete from sp_mivanex_results where ( iddevice=? and devicetime< ?)";

			logger.debug(update);

			PreparedStatement preparedStatement = conn.prepareStatement(update);

			preparedStatement.setInt(1, device_id);
			preparedStatement.setLong(2, time_millis);

			preparedStatement.executeUpdate();
			preparedStatement.close();					


			return true;


		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

	}


	/**
	 * Prunes odometer_reads for one device by time_date_millis, deleting only rows strictly below
	 * the cutoff.
	 */
	public boolean deleteOldOdometerReads(int device_id, long time_millis){

		try{

			String update = "delete from odometer_reads where ( device_id=? and time_date_millis< ?)";

			logger.debug(update);

			PreparedStatement preparedStatement = conn.prepareStatement(update);

			preparedStatement.setInt(1, device_id);
			preparedStatement.setLong(2, time_millis);

			preparedStatement.executeUpdate();
			preparedStatement.close();					


			return true;


		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

	}


	/**
	 * Prunes one device's connection_health_history rows older than the cutoff.
	 * connection_health_current is not touched, so the device's current status survives.
	 */
	public boolean deleteOldConnectionHistory(int device_id, long time_millis){

		try{

			String update = "delete from connection_health_history where ( device_id=? and time_millis< ?)";

			logger.debug(update);

			PreparedStatement preparedStatement = conn.prepareStatement(update);

			preparedStatement.setInt(1, device_id);
			preparedStatement.setLong(2, time_millis);

			preparedStatement.executeUpdate();
			preparedStatement.close();					


			return true;


		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

	}

	/**
	 * Prunes one device's queued emails by queue time regardless of current_status, so messages
	 * older than the cutoff are removed whether or not they were sent.
	 */
	public boolean deleteOldEmails(int device_id, long time_millis){

		try{

			String update = "delete from emails where ( device_id=? and queue_time_millis< ?)";

			logger.debug(update);

			PreparedStatement preparedStatement = conn.prepareStatement(update);

			preparedStatement.setInt(1, device_id);
			preparedStatement.setLong(2, time_millis);

			preparedStatement.executeUpdate();
			preparedStatement.close();					


			return true;


		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

	}



	/**
	 * Returns true as soon as any keepalive from any device is newer than time_millis; only the
	 * first row is inspected. Errors are logged and reported as false, which the caller cannot
	 * tell apart from having no keepalives.
	 */
	@Override
	public boolean checkIfThereAreKeepalives(long time_millis) {
		// The timestamp is concatenated into the SQL text instead of bound as a parameter, which
		// is why a plain Statement is used here.
		String query = "select * from keepalives where time_millis > "+time_millis+";";

		logger.debug(query);

		Statement st;

		ResultSet rs;

		try {

			st = conn.createStatement();

			rs = st.executeQuery(query);

			if (rs.next()) {
				rs.close();
				st.close();

				return true;

			}

			rs.close();
			st.close();



			return false;
		} catch (Exception e) {
			
			logger.error("Exception",e);
			return false;

		}


	}

	/**
	 * Counts distinct devices that have at least one keepalive newer than time_millis, so a device
	 * that sent ten keepalives in the window counts once. Returns 0 when no keepalive qualifies,
	 * when no row comes back, or after logging an error.
	 */
	@Override
	public int getOnlineDevicesWithinInterval(long time_millis) {
		String query = "select count(distinct device_id) from keepalives where time_millis > "+time_millis+";";

		logger.debug(query);

		ResultSet rs =null;

		Statement st = null;


		try {



			st = conn.createStatement();

			rs = st.executeQuery(query);
			

			// A count without GROUP BY returns one row even when nothing matches, so this branch
			// normally runs and yields 0 for an empty window.
			if (rs.next()) {
				
				int total =rs.getInt(1);

			
				return total;
				
			}




			return 0;
		} catch (Exception e) {
			logger.error("Exception",e);
			return 0;
		}
		finally{

			// Each close sits in its own try. If an early failure left the result set or statement
			// null, the resulting NullPointerException is swallowed and the other close is still
			// attempted.
			try{
				rs.close();
			}
			catch (Exception e){}

			try{
				st.close();
			}
			catch (Exception e){}
		}

	}


	/**
	 * Inserts one ignition command history row keyed by transaction_id and device.
	 * updateIgnitionCommandInfo later changes that row's status and receive times, and
	 * getIgnitionCommandHistory lists the rows. The finally block closes the statement on both the
	 * success and failure paths.
	 */
	public boolean insertIgnitionCommandInfo(long transaction_id, int device_id, int enabled, String status, long send_time_millis, String send_time_text, long receive_time_millis, String receive_time_text){


		PreparedStatement preparedStatement = null;

		try{

			String command = "insert into ignition_commands_history ( transaction_id, device_id, enabled, status, send_time_millis, send_time_text, receive_time_millis, receive_time_text) values (?,?,?,?,?,?,?,?)";

			logger.debug(command);



			preparedStatement = conn.prepareStatement(command);


			preparedStatement.setLong(1, transaction_id);
			preparedStatement.setInt(2,device_id);
			preparedStatement.setInt(3, enabled);
			preparedStatement.setString(4, status);
			preparedStatement.setLong(5,send_time_millis);
			preparedStatement.setString(6, send_time_text);
			preparedStatement.setLong(7, receive_time_millis);
			preparedStatement.setString(8, receive_time_text);


			preparedStatement.executeUpdate();




			return true;

		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}


		finally{

			logger.debug("entra al finally");

			try{
				preparedStatement.close();
			}
			catch(Exception e){}

		}

	}

	/**
	 * Updates the status and receive times of the history row matching both device_id and
	 * transaction_id. The update count is not checked, so true is returned even when no row
	 * matched, for example for a transaction that was never inserted.
	 */
	public boolean updateIgnitionCommandInfo(long transaction_id, int device_id, String status, long receive_time_millis, String receive_time_text){

		PreparedStatement preparedStatement = null;

		try{

			String command ="update ignition_commands_history set  status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";


			logger.debug(command);

			preparedStatement = conn.prepareStatement(command);

			preparedStatement.setString(1, status);
			preparedStatement.setLong(2, receive_time_millis);	
			preparedStatement.setString(3, receive_time_text);
			preparedStatement.setInt(4, device_id);
			preparedStatement.setLong(5, transaction_id);



			preparedStatement.executeUpdate();




			return true;

		}
		catch(Exception e){
			logger.error("Exception",e);

			return false;
		}
		finally{

			logger.debug("entra al finally");

			try{
				preparedStatement.close();
			}
			catch(Exception e){}



		}


	}

	/**
	 * Lists a device's ignition command history sent strictly after time_millis, newest first, as
	 * GL200MotorDisableConfig objects. A row that fails conversion is logged and skipped. If the
	 * query itself fails, null is returned rather than an empty list.
	 */
	public Vector getIgnitionCommandHistory (int idDevice, long time_millis){
		Vector result = new Vector();

		String command;
		ResultSet rs = null;
		PreparedStatement preparedStatement = null;

		try{

			result = new Vector();

			command = "select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";

			preparedStatement = conn.prepareStatement (command);


			preparedStatement.setInt(1, idDevice);
			preparedStatement.setLong(2, time_millis);


			rs = preparedStatement.executeQuery();


			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");

			while (rs.next()) {


				try{

					//columns: transaction_id, device_id, enabled, status, send_time_millis, send_time_text, receive_time_millis, receive_time_text


					long transactionID;
					int enabled;
					String status;
					long sendTimeMillis;
					String sendTimeString;
					long receiveTimeMillis;
					String receiveTimeString;



					transactionID = rs.getLong(1);
					// Column 2, device_id, is skipped and idDevice from the argument is used
					// instead; the WHERE clause already makes them equal.
					enabled = rs.getInt(3);
					status = rs.getString(4);
					sendTimeMillis = rs.getLong(5);
					sendTimeString = rs.getString(6);
					receiveTimeMillis = rs.getLong(7);
					receiveTimeString = rs.getString(8);

					GL200MotorDisableConfig aux = new GL200MotorDisableConfig(idDevice, transactionID, enabled, status, sendTimeMillis, sendTimeString, receiveTimeMillis, receiveTimeString);

					result.add(aux);



				}
				catch (Exception exe){
					logger.error("Exception", exe);

				}


			}



		}
		catch (Exception e){
			logger.error("Exception", e);
			return null;
		}
		finally{
			try{
				rs.close();
			}
			catch (Exception e){}

			try{
				preparedStatement.close();	
			}
			catch (Exception e){}
		}

		return result;





	}

	/**
	 * Returns a device's largest keepalive timestamp, or 0 when it has none: max over no rows is
	 * SQL NULL, and getLong reports NULL as 0. Errors are logged and also give 0, so a result of 0
	 * does not separate an unknown device from a failure.
	 */
	public long getLastKeepAlive(int deviceId) {



		String comando = "SELECT max(time_millis) FROM keepalives where device_id=? ;";




		logger.debug(comando);

		long result= 0;

		ResultSet rs = null;

		PreparedStatement preparedStatement = null;

		try {


			preparedStatement = conn.prepareStatement(comando);

			preparedStatement.setInt(1, deviceId);

			rs = preparedStatement.executeQuery();


			if (rs.next()) {

				result = rs.getLong(1);
			}

			return result;

		} catch (Exception e) {
			logger.error("Exception", e);
			return result;
		}


		finally{
			try{
				rs.close();
			}
			catch(Exception e){}

			try{
				preparedStatement.close();
			}
			catch (Exception e){}

		}

	}


	/**
	 * Appends one health event to connection_health_history. updateOrInsertConnectionHealthEvent
	 * keeps the single current-status row separately, so recording both needs both calls.
	 */
	public boolean insertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text){

		PreparedStatement preparedStatement = null;

		try{

			String command = "insert into connection_health_history ( device_id, event, time_millis, time_text) values (?,?,?,?)";

			logger.debug(command);


			preparedStatement = conn.prepareStatement(command);


			preparedStatement.setInt(1, device_id);
			preparedStatement.setString(2, event);
			preparedStatement.setLong(3,time_millis);
			preparedStatement.setString(4, time_text);

	


			preparedStatement.executeUpdate();


			return true;

		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

		finally{

			logger.debug("entra al finally");

			try{
				preparedStatement.close();
			}
			catch(Exception e){}

		}

	}


	/**
	 * Upserts a device's current status in connection_health_current with MySQL's ON DUPLICATE KEY
	 * UPDATE. A device without a row gets one inserted; when the insert collides with an existing
	 * key, the status and its times are overwritten instead.
	 */
	public boolean updateOrInsertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text){

		PreparedStatement preparedStatement = null;

		try{

			String command = "insert into connection_health_current ( device_id, status, status_time_millis, status_time_text) values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";

			logger.debug(command);


			preparedStatement = conn.prepareStatement(command);


			preparedStatement.setInt(1, device_id);
			preparedStatement.setString(2, event);
			preparedStatement.setLong(3,time_millis);
			preparedStatement.setString(4, time_text);

			// Placeholders 5 to 7 feed the UPDATE branch and repeat the values bound at 2 to 4, so
			// both branches write the same status and time.
			preparedStatement.setString(5, event);
			preparedStatement.setLong(6,time_millis);
			preparedStatement.setString(7, time_text);

			preparedStatement.executeUpdate();


			return true;

		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

		finally{

			logger.debug("entra al finally");

			try{
				preparedStatement.close();
			}
			catch(Exception e){}

		}

	}

	/**
	 * Lists a device's health history strictly after time_millis, newest first, as
	 * GL200ConnectionHealth objects. Bad rows are logged and skipped, and a failed query returns
	 * null.
	 */
	public Vector getConnectionHealthHistory (int idDevice, long time_millis){
		Vector result = new Vector();

		String command;
		ResultSet rs = null;
		PreparedStatement preparedStatement = null;

		try{

			result = new Vector();

			command = "select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";

			preparedStatement = conn.prepareStatement (command);


			preparedStatement.setInt(1, idDevice);
			preparedStatement.setLong(2, time_millis);


			rs = preparedStatement.executeQuery();


			

			while (rs.next()) {


				try{

					
					int deviceId;
					
					String status;
					long timeMillis;
					String timeText;


					// Reading starts at column 2, so the first column of connection_health_history
					// is skipped. device_id, event, time_millis and time_text come from columns 2
					// to 5.
					deviceId = rs.getInt(2);
					
					status = rs.getString(3);
					timeMillis = rs.getLong(4);
					timeText = rs.getString(5);
					

					GL200ConnectionHealth aux = new GL200ConnectionHealth(deviceId, status, timeMillis, timeText);

					result.add(aux);



				}
				catch (Exception exe){
					logger.error("Exception", exe);

				}


			}



		}
		catch (Exception e){
			logger.error("Exception", e);
			return null;
		}
		finally{
			try{
				rs.close();
			}
			catch (Exception e){}

			try{
				preparedStatement.close();	
			}
			catch (Exception e){}
		}

		return result;





	}

	/**
	 * Returns a device's current health row. When the device has no row yet, it returns a
	 * placeholder with status NO_DATA, time 0 and empty text; after logging an error it returns
	 * null.
	 */
	public GL200ConnectionHealth getCurrentConnectionHealthStatus (int idDevice){

		

		
		ResultSet rs = null;
		PreparedStatement preparedStatement = null;
		GL200ConnectionHealth result = null;
		boolean found =false;

		try{

			String command = "select * from connection_health_current where (device_id=?) ;";

			preparedStatement = conn.prepareStatement (command);


			preparedStatement.setInt(1, idDevice);


			rs = preparedStatement.executeQuery();


			
			if (rs.next()) {


			
					
					int deviceId;
					
					String status;
					long timeMillis;
					String timeText;


					// connection_health_current is read from column 1, unlike the history table
					// whose first column is skipped. The column order matches the upsert's column
					// list.
					deviceId = rs.getInt(1);
					
					status = rs.getString(2);
					timeMillis = rs.getLong(3);
					timeText = rs.getString(4);
					

					found = true;

					result = new GL200ConnectionHealth(deviceId, status, timeMillis, timeText);

					

			}


			if (!found){
				//NO SE HAN CARGADO YA DATOS
				result = new GL200ConnectionHealth(idDevice, "NO_DATA", 0, "");

			}


			return result;



		}
		catch (Exception e){
			logger.error("Exception", e);
			return null;
		}
		finally{
			try{
				rs.close();
			}
			catch (Exception e){}

			try{
				preparedStatement.close();	
			}
			catch (Exception e){}
		}

		

	}

	/**
	 * Stores one J1939 dash display sample. setDouble unboxes the Double arguments, so a null
	 * value throws a NullPointerException; the catch turns that into false and no row is written.
	 */
	public boolean insertDashDisplayInfo(int device_id, long time_date_millis, String time_date_text, Double washer_fluid_level, Double fuel_level, Double engine_fuel_filter_diff_pressure, Double engine_oil_filter_diff_pressure, Double cargo_ambient_temperature){

		PreparedStatement preparedStatement = null;

		try{

			String command = "insert into j1939_dash_display_history ( device_id, time_date_millis, time_date_text, washer_fluid_level, fuel_level, engine_fuel_filter_diff_pressure, engine_oil_filter_diff_pressure, cargo_ambient_temperature) values (?,?,?,?,?,?,?,?)";

			logger.debug(command);

			
			preparedStatement = conn.prepareStatement(command);

			preparedStatement.setInt(1, device_id);
			preparedStatement.setLong(2, time_date_millis);
			preparedStatement.setString(3,time_date_text);
			preparedStatement.setDouble(4, washer_fluid_level);			
			preparedStatement.setDouble(5, fuel_level);
			preparedStatement.setDouble(6, engine_fuel_filter_diff_pressure);
			preparedStatement.setDouble(7, engine_oil_filter_diff_pressure);
			preparedStatement.setDouble(8,cargo_ambient_temperature);
					
		

			preparedStatement.executeUpdate();


			return true;

		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

		finally{

			logger.debug("entra al finally");

			try{
				preparedStatement.close();
			}
			catch(Exception e){}

		}

	}

	/**
	 * Stores engine total hours and revolutions for a device. As in insertDashDisplayInfo, a null
	 * Double makes the insert fail and return false.
	 */
	public boolean insertEngineHoursRevolutionsInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_hours_of_operation, Double engine_total_revolutions){

		PreparedStatement preparedStatement = null;

		try{

			String command = "insert into j1939_engine_hours_revolutions_history ( device_id, time_date_millis, time_date_text, engine_total_hours_of_operation, engine_total_revolutions) values (?,?,?,?,?)";

			logger.debug(command);

			 
			preparedStatement = conn.prepareStatement(command);

			preparedStatement.setInt(1, device_id);
			preparedStatement.setLong(2, time_date_millis);
			preparedStatement.setString(3,time_date_text);
			preparedStatement.setDouble(4, engine_total_hours_of_operation);
			preparedStatement.setDouble(5, engine_total_revolutions);
					
		

			preparedStatement.executeUpdate();


			return true;

		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

		finally{

			logger.debug("entra al finally");

			try{
				preparedStatement.close();
			}
			catch(Exception e){}

		}

	}

	/**
	 * Stores total and trip fuel used; a null Double for either value fails the insert and returns
	 * false.
	 */
	public boolean insertEngineFuelConsumptionLiquidInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_fuel_used, Double engine_trip_fuel_used){

		PreparedStatement preparedStatement = null;

		try{

			String command = "insert into j1939_fuel_consumption_liquid_history ( device_id, time_date_millis, time_date_text, engine_total_fuel_used, engine_trip_fuel_used) values (?,?,?,?,?)";

			logger.debug(command);

			 
			preparedStatement = conn.prepareStatement(command);

			preparedStatement.setInt(1, device_id);
			preparedStatement.setLong(2, time_date_millis);
			preparedStatement.setString(3,time_date_text);
			preparedStatement.setDouble(4, engine_total_fuel_used);
			preparedStatement.setDouble(5, engine_trip_fuel_used);		
		

			preparedStatement.executeUpdate();


			return true;

		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

		finally{

			logger.debug("entra al finally");

			try{
				preparedStatement.close();
			}
			catch(Exception e){}

		}

	}



	/**
	 * Stores total idle fuel used and idle hours. A null Double fails the whole insert, and the
	 * statement is closed in finally either way.
	 */
	public boolean insertIdleOperationInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_idle_fuel_used, Double engine_total_idle_hours){

		PreparedStatement preparedStatement = null;

		try{

			String command = "insert into j1939_idle_operation_history ( device_id, time_date_millis, time_date_text, engine_total_idle_fuel_used, engine_total_idle_hours) values (?,?,?,?,?)";

			logger.debug(command);

			 
			preparedStatement = conn.prepareStatement(command);

			preparedStatement.setInt(1, device_id);
			preparedStatement.setLong(2, time_date_millis);
			preparedStatement.setString(3,time_date_text);
			preparedStatement.setDouble(4, engine_total_idle_fuel_used);
			preparedStatement.setDouble(5, engine_total_idle_hours);
					
		

			preparedStatement.executeUpdate();


			return true;

		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

		finally{

			logger.debug("entra al finally");

			try{
				preparedStatement.close();
			}
			catch(Exception e){}

		}

	}


	/**
	 * Stores trip and total vehicle distance. A null Double fails the insert, and the statement is
	 * closed in finally either way.
	 */
	public boolean insertVehicleDistanceInfo(int device_id, long time_date_millis, String time_date_text, Double trip_distance, Double total_vehicle_distance){

		PreparedStatement preparedStatement = null;

		try{

			String command = "insert into j1939_vehicle_distance_history ( device_id, time_date_millis, time_date_text, trip_distance, total_vehicle_distance) values (?,?,?,?,?)";

			logger.debug(command);

			 
			preparedStatement = conn.prepareStatement(command);

			preparedStatement.setInt(1, device_id);
			preparedStatement.setLong(2, time_date_millis);
			preparedStatement.setString(3,time_date_text);
			preparedStatement.setDouble(4, trip_distance);
			preparedStatement.setDouble(5, total_vehicle_distance);
					
		

			preparedStatement.executeUpdate();


			return true;

		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

		finally{

			logger.debug("entra al finally");

			try{
				preparedStatement.close();
			}
			catch(Exception e){}

		}

	}


	/**
	 * Stores total vehicle hours and power take-off hours; a null Double fails the insert and
	 * returns false.
	 */
	public boolean insertVehicleHoursInfo(int device_id, long time_date_millis, String time_date_text, Double total_vehicle_hours, Double total_powertakeoff_hours){

		PreparedStatement preparedStatement = null;

		try{

			String command = "insert into j1939_vehicle_hours_history ( device_id, time_date_millis, time_date_text, total_vehicle_hours, total_powertakeoff_hours) values (?,?,?,?,?)";

			logger.debug(command);

			 
			preparedStatement = conn.prepareStatement(command);

			preparedStatement.setInt(1, device_id);
			preparedStatement.setLong(2, time_date_millis);
			preparedStatement.setString(3,time_date_text);
			preparedStatement.setDouble(4, total_vehicle_hours);
			preparedStatement.setDouble(5, total_powertakeoff_hours);
					
		

			preparedStatement.executeUpdate();


			return true;

		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

		finally{

			logger.debug("entra al finally");

			try{
				preparedStatement.close();
			}
			catch(Exception e){}

		}

	}


	/**
	 * Lists every digital input event definition of a device, ordered by category. Unlike the
	 * position queries, one row that fails conversion makes the whole call return null, as does a
	 * failed query. Callers must therefore handle null as well as an empty Vector.
	 */
	public Vector getAllDeviceAllowedDigitalInputs(int deviceID) {


		String query = "select * from enabled_digital_input_events where (device_id=?) order by category;";


		Vector result = new Vector ();



		try {




			PreparedStatement preparedStatement = conn.prepareStatement (query);


			preparedStatement.setInt(1, deviceID);


			ResultSet resultado =  preparedStatement.executeQuery();


			GL200DigitalInputEvent aux = null;




			while (resultado.next()) {


				try{



					int id;

					String category;
					String source_name;
					int input_number;
					int command_value;
					String given_name;
					boolean active;
					boolean can_be_shut_down;

					
					// Column 2, device_id, is not read; deviceID from the argument goes to the
					// constructor instead, and the WHERE clause makes the two equal.
					id = resultado.getInt(1);

					
					category = resultado.getString(3);
					source_name = resultado.getString(4);
					input_number = resultado.getInt(5);
					command_value = resultado.getInt(6);
					given_name = resultado.getString(7);
					active = resultado.getBoolean(8);
					can_be_shut_down = resultado.getBoolean(9);

					aux = new GL200DigitalInputEvent(id, deviceID, category, source_name, input_number, command_value, given_name, active, can_be_shut_down);


					result.addElement(aux);



				}
				catch (Exception e){
					
					
					return null;
				}

				


			}


			resultado.close();
			preparedStatement.close();

			return result;




		} catch (Exception e) {
			
			logger.error("Exception",e);
			return null;
		}

	}

	/**
	 * Lists only the analog input definitions flagged as alerts (is_alert bound to true) for a
	 * device, sorted by event_name. Non-alert ranges are reached through
	 * getDeviceAnalogConfigInfoFromInputAndValues. A failure on any row returns null for the whole
	 * list.
	 */
	public Vector getAllDeviceAllowedAnalogInputs(int deviceID) {


		String query = "select * from enabled_analog_input_events where (device_id=? and is_alert=?) order by event_name;";


		Vector result = new Vector ();



		try {




			PreparedStatement preparedStatement = conn.prepareStatement (query);


			preparedStatement.setInt(1, deviceID);
			preparedStatement.setBoolean(2, true);


			ResultSet resultado =  preparedStatement.executeQuery();


			GL200AnalogInputConfig aux = null;




			while (resultado.next()) {


				try{



					int id;

					int input_number;
					int min_value;
					int max_value;
					String event_name;
					boolean is_alert;
					int alert_category;

					
					id = resultado.getInt(1);

					
					// Columns 3 to 8 hold, in order, the input number, the range bounds, the event
					// name, the alert flag and the alert category.
					input_number = resultado.getInt(3);
					min_value = resultado.getInt(4);
					max_value = resultado.getInt(5);
					event_name = resultado.getString(6);
					is_alert = resultado.getBoolean(7);
					alert_category = resultado.getInt(8);

					aux = new GL200AnalogInputConfig(id, deviceID,  input_number, min_value, max_value, event_name, is_alert, alert_category);


					result.addElement(aux);



				}
				catch (Exception e){
					
					
					return null;
				}

				


			}


			resultado.close();
			preparedStatement.close();

			return result;




		} catch (Exception e) {
			
			logger.error("Exception",e);
			return null;
		}

	}


	/**
	 * Finds the digital event definition matching a device, source name, input number, value and
	 * active flag, and returns it or null. The returned object takes paramInputNumber and isActive
	 * from the arguments instead of columns 5 and 8, which the WHERE clause already forces to
	 * those values.
	 */
	public GL200DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue (int idDevice, String paramSourceName, int paramInputNumber, int paramInputValue, boolean isActive){


		String query = "select * from enabled_digital_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";

		PreparedStatement preparedStatement = null;
		ResultSet resultado = null;



		try {




			preparedStatement = conn.prepareStatement (query);
			
			GL200DigitalInputEvent result = null;


			preparedStatement.setInt(1, idDevice);
			preparedStatement.setString(2, paramSourceName);
			preparedStatement.setInt(3, paramInputNumber);
			preparedStatement.setInt(4, paramInputValue);
			preparedStatement.setBoolean(5, isActive);


			resultado =  preparedStatement.executeQuery();





			// Only the first matching row is used. With several definitions for the same input and
			// value, the one with the lowest category in sort order is returned.
			if (resultado.next()) {


				try{



					int id;

					String category;
					String source_name;
					int command_value;
					String given_name;
					boolean can_be_shut_down;

					
					id = resultado.getInt(1);

					
					category = resultado.getString(3);
					source_name = resultado.getString(4);
					command_value = resultado.getInt(6);
					given_name = resultado.getString(7);
					can_be_shut_down = resultado.getBoolean(9);

					result = new GL200DigitalInputEvent(id, idDevice, category, source_name, paramInputNumber, command_value, given_name, isActive, can_be_shut_down);


					return result;



				}
				catch (Exception e){
					
					
					return null;
				}

				


			}


			return null;




		} catch (Exception e) {
			
			logger.error("Exception",e);
			return null;
		}
		finally{
			try{
				resultado.close();
				preparedStatement.close();
			}
			catch (Exception e){}
		}

	}



	/**
	 * Finds the non-alert analog range of a device's input that contains paramInputValue, with
	 * both bounds inclusive, and returns it or null. For a row with min_value=100 and
	 * max_value=200, values 100, 150 and 200 match and 201 does not. With no ORDER BY, the
	 * database decides which of several overlapping ranges comes first.
	 */
	public GL200AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues (int idDevice, int paramInputNumber, int paramInputValue){


		String query = "select * from enabled_analog_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";

		PreparedStatement preparedStatement = null;
		ResultSet resultado = null;



		try {




			preparedStatement = conn.prepareStatement (query);
			
			GL200AnalogInputConfig result = null;


			preparedStatement.setInt(1, idDevice);
			preparedStatement.setInt(2, paramInputNumber);
			// is_alert is fixed to false, so alert ranges, which the next method handles, are
			// never chosen here. The same value fills both range placeholders.
			preparedStatement.setBoolean(3, false);
			preparedStatement.setInt(4, paramInputValue);
			preparedStatement.setInt(5, paramInputValue);
		


			resultado =  preparedStatement.executeQuery();





			if (resultado.next()) {


				try{



					int id;

					
					int min_value;
					int max_value;
					String event_name;
					boolean is_alert;
					int alert_category;

					
					id = resultado.getInt(1);

					
					
					min_value = resultado.getInt(4);
					max_value = resultado.getInt(5);
					event_name = resultado.getString(6);
					is_alert = resultado.getBoolean(7);
					alert_category = resultado.getInt(8);

					result = new GL200AnalogInputConfig(id, idDevice,  paramInputNumber, min_value, max_value, event_name, is_alert, alert_category);


					return result;



				}
				catch (Exception e){
					
					
					return null;
				}

				


			}


			return null;




		} catch (Exception e) {
			
			logger.error("Exception",e);
			return null;
		}
		finally{
			try{
				resultado.close();
				preparedStatement.close();
			}
			catch (Exception e){}
		}

	}


	/**
	 * Alert counterpart of the previous lookup. It restricts to is_alert true and the given alert
	 * category, then applies the same inclusive min/max test to paramInputValue, returning the
	 * first matching definition or null.
	 */
	public GL200AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues (int idDevice, int paramInputNumber, int paramInputValue, int paramCategory){


		String query = "select * from enabled_analog_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";

		PreparedStatement preparedStatement = null;
		ResultSet resultado = null;



		try {




			preparedStatement = conn.prepareStatement (query);
			
			GL200AnalogInputConfig result = null;


			preparedStatement.setInt(1, idDevice);
			preparedStatement.setInt(2, paramInputNumber);
			preparedStatement.setBoolean(3, true);
			// Placeholders run in this order: device, input, alert flag, category, then the value
			// twice, once for min_value<=? and once for max_value>=?.
			preparedStatement.setInt(4, paramCategory);
			preparedStatement.setInt(5, paramInputValue);
			preparedStatement.setInt(6, paramInputValue);
		


			resultado =  preparedStatement.executeQuery();





			if (resultado.next()) {


				try{



					int id;

					
					int min_value;
					int max_value;
					String event_name;
					boolean is_alert;
					int alert_category;

					
					id = resultado.getInt(1);

					
					
					min_value = resultado.getInt(4);
					max_value = resultado.getInt(5);
					event_name = resultado.getString(6);
					is_alert = resultado.getBoolean(7);
					alert_category = resultado.getInt(8);

					result = new GL200AnalogInputConfig(id, idDevice,  paramInputNumber, min_value, max_value, event_name, is_alert, alert_category);


					return result;



				}
				catch (Exception e){
					
					
					return null;
				}

				


			}


			return null;




		} catch (Exception e) {
			
			logger.error("Exception",e);
			return null;
		}
		finally{
			try{
				resultado.close();
				preparedStatement.close();
			}
			catch (Exception e){}
		}

	}



	/**
	 * Lists one user's digital notification settings for a device, excluding rows whose status is
	 * wait_to_delete. A join to the event definitions adds category, source and given name, and
	 * because it is a left join, a setting with no matching definition still appears with null
	 * strings in columns 15 to 17. Any row failure returns null.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceID, int userID) {


		String query = "select  digital_input_notifications.id, digital_input_notifications.device_id, digital_input_notifications.event_id_in_allowed_table,  digital_input_notifications.sendmail, digital_input_notifications.mailA, digital_input_notifications.mailB, digital_input_notifications.days, digital_input_notifications.overnight, digital_input_notifications.alltime, digital_input_notifications.starttime, digital_input_notifications.endtime, digital_input_notifications.user_id, digital_input_notifications.notification_status, digital_input_notifications.store_until,  enabled_digital_input_events.category,  enabled_digital_input_events.source_name,  enabled_digital_input_events.given_name  from digital_input_notifications left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id  where (digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_digital_input_events.category;";


		Vector result = new Vector ();



		try {




			PreparedStatement preparedStatement = conn.prepareStatement (query);


			preparedStatement.setInt(1, deviceID);
			preparedStatement.setInt(2, userID);


			ResultSet resultado =  preparedStatement.executeQuery();


			GL200DigitalInputNotificationConfig aux = null;




			while (resultado.next()) {


				try{



					

					int id;

					
					int event_id_in_allowed_table;

					int sendmail;
					String mailA;
					String mailB;
					int days;
					int overnight;
					int alltime;
					String starttime;
					String endtime;

					String notification_status;

					String category;
					String source_name;
					String given_name;

					
					id = resultado.getInt(1);

					
					event_id_in_allowed_table = resultado.getInt(3);
					
					sendmail = resultado.getInt(4);
					mailA = resultado.getString(5);
					mailB = resultado.getString(6);
					days = resultado.getInt(7);
					overnight = resultado.getInt(8);
					alltime = resultado.getInt(9);
					starttime = resultado.getString(10);
					endtime = resultado.getString(11);

					// Columns 12 (user_id) and 14 (store_until) are not read. userID from the
					// argument is used, which the WHERE clause already matches.
					notification_status = resultado.getString(13);

					category = resultado.getString(15);
					source_name = resultado.getString(16);
					given_name = resultado.getString(17);

					// The constructor takes given_name before source_name, the reverse of the
					// select's column order.
					aux = new GL200DigitalInputNotificationConfig(id, deviceID, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, userID, notification_status, category, given_name, source_name);


					result.addElement(aux);



				}
				catch (Exception e){
					
					
					return null;
				}

				


			}


			resultado.close();
			preparedStatement.close();

			return result;




		} catch (Exception e) {
			
			logger.error("Exception",e);
			return null;
		}

	}


	//GET ALL DEVICE ANALOG NOTIFICATIONS INFO
	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceID, int userID) {


		// Analog counterpart of the previous method: one user's non-deleted analog notification
		// settings for a device, joined to the analog event definitions and ordered by event_name.
		// If the joined definition is missing, its integer columns read as 0 and event_name as
		// null. One bad row makes the whole call return null.
		String query = "select  analog_input_notifications.id, analog_input_notifications.device_id, analog_input_notifications.event_id_in_allowed_table,  analog_input_notifications.sendmail, analog_input_notifications.mailA, analog_input_notifications.mailB, analog_input_notifications.days, analog_input_notifications.overnight, analog_input_notifications.alltime, analog_input_notifications.starttime, analog_input_notifications.endtime, analog_input_notifications.user_id, analog_input_notifications.notification_status, analog_input_notifications.store_until,  enabled_analog_input_events.input,  enabled_analog_input_events.min_value,  enabled_analog_input_events.max_value,  enabled_analog_input_events.event_name,  enabled_analog_input_events.alert_category  from analog_input_notifications left join enabled_analog_input_events on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id  where (analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_analog_input_events.event_name;";


		Vector result = new Vector ();



		try {




			PreparedStatement preparedStatement = conn.prepareStatement (query);


			preparedStatement.setInt(1, deviceID);
			preparedStatement.setInt(2, userID);


			ResultSet resultado =  preparedStatement.executeQuery();


			GL200AnalogInputNotificationConfig aux = null;




			while (resultado.next()) {


				try{



				

					int id;

					
					int event_id_in_allowed_table;

					int sendmail;
					String mailA;
					String mailB;
					int days;
					int overnight;
					int alltime;
					String starttime;
					String endtime;

					String notification_status;

				
					

					//EVENT INFO

					int input_number;
					int min_value;
					int max_value;
					String event_name;
					int alert_category;

					
					id = resultado.getInt(1);

					
					event_id_in_allowed_table = resultado.getInt(3);
					
					sendmail = resultado.getInt(4);
					mailA = resultado.getString(5);
					mailB = resultado.getString(6);
					days = resultado.getInt(7);
					overnight = resultado.getInt(8);
					alltime = resultado.getInt(9);
					starttime = resultado.getString(10);
					endtime = resultado.getString(11);

					notification_status = resultado.getString(13);

					//EVENT INFO

					input_number = resultado.getInt(15);
					min_value = resultado.getInt(16);
					max_value = resultado.getInt(17);
					event_name = resultado.getString(18);
					alert_category = resultado.getInt(19);

					
					
							

						   // The constructor takes event_name and alert_category before
						   // input_number and the range bounds, which is not the order of columns
						   // 15 to 19.
						   aux = new GL200AnalogInputNotificationConfig(id, deviceID, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, userID, notification_status, event_name, alert_category, input_number, min_value, max_value);

						 

					result.addElement(aux);



				}
				catch (Exception e){
					
					
					return null;
				}

				


			}


			resultado.close();
			preparedStatement.close();

			return result;




		} catch (Exception e) {
			
			logger.error("Exception",e);
			return null;
		}

	}

	/**
	 * Creates a digital notification setting for a device event and user. id is sent as NULL for
	 * the table to fill, and store_until starts at 0 until a trash or recover call sets it.
	 * sendMail, overnight and allTime are stored as booleans that
	 * getMailsToSendDeviceDigitalEventNotif compares with 1 and 0.
	 */
	public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int event_id_in_allowed_table, boolean sendMail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userID, String status){



		try{

			String update = "insert into digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";


			logger.debug(update);

			PreparedStatement preparedStatement = conn.prepareStatement(update);

			preparedStatement.setInt(1, idDevice);
			preparedStatement.setInt(2, event_id_in_allowed_table);
			preparedStatement.setBoolean(3, sendMail);
			preparedStatement.setString(4, mailA);
			preparedStatement.setString(5, mailB);
			preparedStatement.setInt(6, days);
			preparedStatement.setBoolean(7, overnight);
			preparedStatement.setBoolean(8, allTime);
			preparedStatement.setString(9, startTime);			
			preparedStatement.setString(10, endTime);
			preparedStatement.setInt(11, userID);
			preparedStatement.setString(12, status);
			preparedStatement.setInt(13,0);



			preparedStatement.executeUpdate();
			preparedStatement.close();					


			return true;


		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

	}


	//   SAVE DEVICE ANALOG INPUT EVENT NOTIFICATION CONFIG
	public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int event_id_in_allowed_table, boolean sendMail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userID, String status){



		// Analog twin of the digital insert: same columns and binding order, written into
		// analog_input_notifications, with store_until starting at 0.
		try{

			String update = "insert into analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";


			logger.debug(update);

			PreparedStatement preparedStatement = conn.prepareStatement(update);

			preparedStatement.setInt(1, idDevice);
			preparedStatement.setInt(2, event_id_in_allowed_table);
			preparedStatement.setBoolean(3, sendMail);
			preparedStatement.setString(4, mailA);
			preparedStatement.setString(5, mailB);
			preparedStatement.setInt(6, days);
			preparedStatement.setBoolean(7, overnight);
			preparedStatement.setBoolean(8, allTime);
			preparedStatement.setString(9, startTime);			
			preparedStatement.setString(10, endTime);
			preparedStatement.setInt(11, userID);
			preparedStatement.setString(12, status);
			preparedStatement.setInt(13,0);



			preparedStatement.executeUpdate();
			preparedStatement.close();					


			return true;


		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

	}


	/**
	 * Rewrites the mail, day and time-window fields of one digital setting, selected by id alone.
	 * Device, event, user and status columns are untouched, and true is returned even when no row
	 * has that id.
	 */
	public boolean editDeviceDigitalInputEventNotificationConfig(int id, boolean sendMail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime){



		try{

			

			String update = "update digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";


			logger.debug(update);

			PreparedStatement preparedStatement = conn.prepareStatement(update);

			
			
			preparedStatement.setBoolean(1, sendMail);
			preparedStatement.setString(2, mailA);
			preparedStatement.setString(3, mailB);
			preparedStatement.setInt(4, days);
			preparedStatement.setBoolean(5, overnight);
			preparedStatement.setBoolean(6, allTime);
			preparedStatement.setString(7, startTime);			
			preparedStatement.setString(8, endTime);
			preparedStatement.setInt(9, id);
			

			preparedStatement.executeUpdate();
			preparedStatement.close();					


			return true;


		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

	}


	
	/**
	 * Analog version of the edit above, also selected by id alone without a device check.
	 */
	public boolean editDeviceAnalogInputEventNotificationConfig(int id, boolean sendMail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime){



		try{

			

			String update = "update analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";


			logger.debug(update);

			PreparedStatement preparedStatement = conn.prepareStatement(update);

			
			
			preparedStatement.setBoolean(1, sendMail);
			preparedStatement.setString(2, mailA);
			preparedStatement.setString(3, mailB);
			preparedStatement.setInt(4, days);
			preparedStatement.setBoolean(5, overnight);
			preparedStatement.setBoolean(6, allTime);
			preparedStatement.setString(7, startTime);			
			preparedStatement.setString(8, endTime);
			preparedStatement.setInt(9, id);
			

			preparedStatement.executeUpdate();
			preparedStatement.close();					


			return true;


		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

	}




	/**
	 * Deletes a digital setting only when both id and device_id match. An id belonging to another
	 * device deletes nothing, and the method still returns true.
	 */
	public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceID, int id){

		

		try{

			

			String update = "delete from digital_input_notifications  where (id=? and device_id=?)";


			logger.debug(update);

			PreparedStatement preparedStatement = conn.prepareStatement(update);

			
			preparedStatement.setInt(1, id);	
			preparedStatement.setInt(2, deviceID);	
			
			

			preparedStatement.executeUpdate();
			preparedStatement.close();					


			return true;


		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

	}

	/**
	 * Analog version of the delete above, with the same combined id and device_id match.
	 */
	public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceID, int id){

		

		try{

			

			String update = "delete from analog_input_notifications  where (id=? and device_id=?)";


			logger.debug(update);

			PreparedStatement preparedStatement = conn.prepareStatement(update);

			
			preparedStatement.setInt(1, id);	
			preparedStatement.setInt(2, deviceID);	
			
			

			preparedStatement.executeUpdate();
			preparedStatement.close();					


			return true;


		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

	}

	//   GET ANALOG INPUT NOTIFICATION CONFIG
	public GL200AnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceID, int id){



		// Loads one analog notification setting by id, restricted to the given device, together
		// with its joined event definition. It returns null when the row is absent, when
		// conversion fails, or after logging a query error. Unlike the per-user list, it does not
		// exclude wait_to_delete rows, and it reads user_id from column 12.
		ResultSet resultado = null;

		PreparedStatement preparedStatement = null;

		String query = "select  analog_input_notifications.id, analog_input_notifications.device_id, analog_input_notifications.event_id_in_allowed_table,  analog_input_notifications.sendmail, analog_input_notifications.mailA, analog_input_notifications.mailB, analog_input_notifications.days, analog_input_notifications.overnight, analog_input_notifications.alltime, analog_input_notifications.starttime, analog_input_notifications.endtime, analog_input_notifications.user_id, analog_input_notifications.notification_status, analog_input_notifications.store_until,  enabled_analog_input_events.input,  enabled_analog_input_events.min_value,  enabled_analog_input_events.max_value,  enabled_analog_input_events.event_name,  enabled_analog_input_events.alert_category  from analog_input_notifications left join enabled_analog_input_events on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id  where (analog_input_notifications.id=? and analog_input_notifications.device_id=? ) ;";








		try {

			preparedStatement = conn.prepareStatement (query);

			GL200AnalogInputNotificationConfig aux = null;


			preparedStatement.setInt(1, id);	
			preparedStatement.setInt(2, deviceID);



			resultado =  preparedStatement.executeQuery();





			if (resultado.next()) {


				try{




					int id1;


					int event_id_in_allowed_table;

					int sendmail;
					String mailA;
					String mailB;
					int days;
					int overnight;
					int alltime;
					String starttime;
					String endtime;
					int userID;
					String notification_status;

					

					//EVENT INFO

					
					int input_number;
					int min_value;
					int max_value;
					String event_name;
					int alert_category;


					id1 = resultado.getInt(1);


					event_id_in_allowed_table = resultado.getInt(3);

					sendmail = resultado.getInt(4);
					mailA = resultado.getString(5);
					mailB = resultado.getString(6);
					days = resultado.getInt(7);
					overnight = resultado.getInt(8);
					alltime = resultado.getInt(9);
					starttime = resultado.getString(10);
					endtime = resultado.getString(11);
					userID = resultado.getInt(12);
					notification_status = resultado.getString(13);

					//EVENT INFO

					input_number = resultado.getInt(15);
					min_value = resultado.getInt(16);
					max_value = resultado.getInt(17);
					event_name = resultado.getString(18);
					alert_category = resultado.getInt(19);
					

					aux = new GL200AnalogInputNotificationConfig(id1, deviceID, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, userID, notification_status, event_name,alert_category, input_number, min_value, max_value);




					return aux;



				}
				catch (Exception e){

					return null;
				}

				


			}


			return null;




		} catch (Exception e) {

			logger.error("Exception",e);
			return null;
		}
		finally{
			logger.debug("entra al finally");

			try{
				resultado.close();
				preparedStatement.close();	
			}
			catch(Exception e){}

		}

	}


	/**
	 * Loads one digital notification setting by id and device with its joined category, source and
	 * given name. It returns null when the row is missing or on error, and it returns rows in any
	 * status.
	 */
	public GL200DigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceID, int id){



		ResultSet resultado = null;

		PreparedStatement preparedStatement = null;

		String query = "select  digital_input_notifications.id, digital_input_notifications.device_id, digital_input_notifications.event_id_in_allowed_table,  digital_input_notifications. sendmail, digital_input_notifications.mailA, digital_input_notifications.mailB, digital_input_notifications.days, digital_input_notifications.overnight, digital_input_notifications.alltime, digital_input_notifications.starttime, digital_input_notifications.endtime, digital_input_notifications.user_id, digital_input_notifications.notification_status, digital_input_notifications.store_until,  enabled_digital_input_events.category,  enabled_digital_input_events.source_name,  enabled_digital_input_events.given_name  from digital_input_notifications left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id  where (digital_input_notifications.id=? and digital_input_notifications.device_id=? ) ;";








		try {

			preparedStatement = conn.prepareStatement (query);

			GL200DigitalInputNotificationConfig aux = null;


			preparedStatement.setInt(1, id);	
			preparedStatement.setInt(2, deviceID);



			resultado =  preparedStatement.executeQuery();





			if (resultado.next()) {


				try{




					int id1;


					int event_id_in_allowed_table;

					int sendmail;
					String mailA;
					String mailB;
					int days;
					int overnight;
					int alltime;
					String starttime;
					String endtime;
					int userID;
					String notification_status;

					String category;
					String source_name;
					String given_name;


					id1 = resultado.getInt(1);


					event_id_in_allowed_table = resultado.getInt(3);

					sendmail = resultado.getInt(4);
					mailA = resultado.getString(5);
					mailB = resultado.getString(6);
					days = resultado.getInt(7);
					overnight = resultado.getInt(8);
					alltime = resultado.getInt(9);
					starttime = resultado.getString(10);
					endtime = resultado.getString(11);
					userID = resultado.getInt(12);
					notification_status = resultado.getString(13);

					category = resultado.getString(15);
					source_name = resultado.getString(16);
					given_name = resultado.getString(17);

					aux = new GL200DigitalInputNotificationConfig(id1, deviceID, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, userID, notification_status, category, given_name, source_name);




					return aux;



				}
				catch (Exception e){

					return null;
				}

				


			}


			return null;




		} catch (Exception e) {

			logger.error("Exception",e);
			return null;
		}
		finally{
			logger.debug("entra al finally");

			try{
				resultado.close();
				preparedStatement.close();	
			}
			catch(Exception e){}

		}

	}


	/**
	 * Loads one digital event definition by device and id, or returns null. Unlike
	 * getDeviceDigitalEventInfoFromInputAndValue, the input number and active flag come from the
	 * row itself.
	 */
	public GL200DigitalInputEvent getDeviceDigitalInputConfig(int deviceID, int id){


		String query = "select * from enabled_digital_input_events where (device_id=? and id=?) ;";

		ResultSet resultado = null;
		PreparedStatement preparedStatement = null;

		try {




			preparedStatement = conn.prepareStatement (query);
			preparedStatement.setInt(1, deviceID);	
			preparedStatement.setInt(2, id);

			GL200DigitalInputEvent aux = null;


			resultado =  preparedStatement.executeQuery();





			if (resultado.next()) {


				try{




					int id1;


					String category;
					String source_name;
					int input_number;
					int command_value;
					String given_name;
					boolean active;
					boolean can_be_shut_down;

					id1 = resultado.getInt(1);

					category = resultado.getString(3);
					source_name = resultado.getString(4);
					input_number = resultado.getInt(5);
					command_value = resultado.getInt(6);
					given_name = resultado.getString(7);
					active = resultado.getBoolean(8);
					can_be_shut_down = resultado.getBoolean(9);

					aux = new GL200DigitalInputEvent(id1, deviceID, category, source_name, input_number, command_value, given_name, active, can_be_shut_down);




					return aux;



				}
				catch (Exception e){

					return null;
				}

				


			}


			return null;




		} catch (Exception e) {

			logger.error("Exception",e);
			return null;
		}
		finally{
			logger.debug("entra al finally");

			try{
				resultado.close();
				preparedStatement.close();	
			}
			catch(Exception e){}

		}
	
	
	}

	
	
	
	/**
	 * Updates only the active flag and given name of a definition, and only when id and device_id
	 * both match. getDeviceDigitalEventInfoFromInputAndValue filters on active, so clearing the
	 * flag here stops that lookup from matching when it is called with isActive true.
	 */
	public boolean editDeviceDigitalInputEvent(int deviceID, int id, boolean active, String given_name){



		try{



			String update = "update enabled_digital_input_events set active=?, given_name=? where (id=? and device_id=?)";


			logger.debug(update);

			PreparedStatement preparedStatement = conn.prepareStatement(update);



			preparedStatement.setBoolean(1, active);
			preparedStatement.setString(2, given_name);
			
			preparedStatement.setInt(3, id);
			preparedStatement.setInt(4, deviceID);


			preparedStatement.executeUpdate();
			preparedStatement.close();					


			return true;


		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

	}

	/**
	 * Returns one EmailNotificationInfo per matching digital notification setting of the device
	 * and event. A setting matches when it is active, has sendmail set, and has a day and time
	 * window covering the moment given by day, dayBeforeIfOverNight and currentHour. day and
	 * dayBeforeIfOverNight are bit masks tested against the days column, and currentHour is
	 * compared with starttime and endtime in SQL. A row error is logged and skipped; a query
	 * failure returns null.
	 */
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int event_id_in_allowed_table, int day, int dayBeforeIfOverNight, String currentHour){
		
		Vector result = new Vector();

		try{

			
			//CONDITION 1 : THE NOTIFICATION CONFIG MUST BELONG TO THE DEVICE AND TO THE EVENT AND THE NOTIFICATION STATUS MUST BE ACTIVE
			String condition1 = "((device_id="+idDevice+") AND (event_id_in_allowed_table="+event_id_in_allowed_table+") AND (notification_status = 'active'))";
		
			//CONDITION 2 : THE SENDMAIL MUST BE TRUE
			String condition2 = "(sendmail=1)";
			
			//CONDITION 3 : THE EVENT MUST BE CONFIGURED TO BE NOTIFIED TODAY OR YESTERDAY IF OVERNIGH IS TRUE, AND THE HOUR OF THE EVENT MUST BE INSIDE THE TIME PERIOD
			//COMULATIVE CONDITION 1 = DAY MATCH
			String cumulativeCondition1 = "((overnight=0) AND (days & "+day+" = "+day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			//COMULATIVE CONDITION 2 = OVERNIGHT MATCH
			String cumulativeCondition2 = "((overnight=1) AND (((days & "+day+" = "+day +") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight +") AND (? <= endtime))))";
			//CONDITION 3 IS THE UNION OF THE 2 CUMULATIVE CONDITIONS ABOVE		
			String condition3 = "("+cumulativeCondition1+" OR "+cumulativeCondition2+")";			
			
			//THE 3 FINALS CONDITIONS MUST BE UNITED BY AND
			String conditions = "("+condition1+" AND "+condition2+" AND "+condition3+")";
	
			
			// Example: days=5 has the bits 1 and 4 set, so day=4 passes because (5 & 4)=4, and
			// day=2 fails because (5 & 2)=0; MySQL applies & before =. A non-overnight window from
			// 08:00 to 18:00 matches currentHour 12:00. An overnight window from 22:00 to 06:00
			// matches 23:00 when today's bit is set, and matches 05:00 when the
			// dayBeforeIfOverNight bit is set.
			String query = "select mailA,mailB,user_id from digital_input_notifications where ("+conditions+")";
			
			logger.debug(query);
			
			PreparedStatement preparedStatement = conn.prepareStatement(query);

			//THE CURRENT HOUR IS BOUND TO EACH OF THE 4 PLACEHOLDERS
			preparedStatement.setString(1, currentHour);
			preparedStatement.setString(2, currentHour);
			preparedStatement.setString(3, currentHour);
			preparedStatement.setString(4, currentHour);

			ResultSet rs = preparedStatement.executeQuery();
			
			while(rs.next()){
				try{
					String mailA = rs.getString(1);
					String mailB = rs.getString(2);
					int user_id = rs.getInt(3);
					
					Vector temp = new Vector();
					
					// Empty or missing addresses are dropped. A setting with neither address still
					// yields an EmailNotificationInfo, just with an empty address list.
					if (mailA!=null && !mailA.equals("")){
						temp.addElement(mailA);
					}
					
					if (mailB!=null && !mailB.equals("")){
						temp.addElement(mailB);
					}
					
					EmailNotificationInfo aux = new EmailNotificationInfo(user_id, temp);
					
					if (aux!=null){
						result.add(aux);
					}
					
				}
				catch (Exception exe){
					logger.error("Exception", exe);
				}
			}
			
			//CLOSE STUFF
			try{
				// Close errors are ignored, so the list already collected is still returned.
				rs.close();
				preparedStatement.close();
			}
			catch (Exception e){
			
			}
					
					
			
			
		}
		catch (Exception e){
			logger.error("Exception", e);
			
			return null;
		}
		
		return result;
		
	}
	
	
	/**
	 * Analog twin of getMailsToSendDeviceDigitalEventNotif: the same window and mask logic,
	 * applied to analog_input_notifications, with all four placeholders again receiving
	 * currentHour.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice, int event_id_in_allowed_table, int day, int dayBeforeIfOverNight, String currentHour){
		
		Vector result = new Vector();

		try{

			
			//CONDITION 1 : THE NOTIFICATION CONFIG MUST BELONG TO THE DEVICE AND TO THE EVENT AND THE NOTIFICATION STATUS MUST BE ACTIVE
			String condition1 = "((device_id="+idDevice+") AND (event_id_in_allowed_table="+event_id_in_allowed_table+") AND (notification_status = 'active'))";
		
			//CONDITION 2 : THE SENDMAIL MUST BE TRUE
			String condition2 = "(sendmail=1)";
			
			//CONDITION 3 : THE EVENT MUST BE CONFIGURED TO BE NOTIFIED TODAY OR YESTERDAY IF OVERNIGH IS TRUE, AND THE HOUR OF THE EVENT MUST BE INSIDE THE TIME PERIOD
			//COMULATIVE CONDITION 1 = DAY MATCH
			String cumulativeCondition1 = "((overnight=0) AND (days & "+day+" = "+day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			//COMULATIVE CONDITION 2 = OVERNIGHT MATCH
			String cumulativeCondition2 = "((overnight=1) AND (((days & "+day+" = "+day +") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight +") AND (? <= endtime))))";
			//CONDITION 3 IS THE UNION OF THE 2 CUMULATIVE CONDITIONS ABOVE		
			String condition3 = "("+cumulativeCondition1+" OR "+cumulativeCondition2+")";			
			
			//THE 3 FINALS CONDITIONS MUST BE UNITED BY AND
			String conditions = "("+condition1+" AND "+condition2+" AND "+condition3+")";
	
			
			String query = "select mailA,mailB,user_id from analog_input_notifications where ("+conditions+")";
			
			logger.debug(query);
			
			PreparedStatement preparedStatement = conn.prepareStatement(query);

			//THE CURRENT HOUR IS BOUND TO EACH OF THE 4 PLACEHOLDERS
			preparedStatement.setString(1, currentHour);
			preparedStatement.setString(2, currentHour);
			preparedStatement.setString(3, currentHour);
			preparedStatement.setString(4, currentHour);

			ResultSet rs = preparedStatement.executeQuery();
			
			while(rs.next()){
				try{
					String mailA = rs.getString(1);
					String mailB = rs.getString(2);
					int user_id = rs.getInt(3);
					
					Vector temp = new Vector();
					
					if (mailA!=null && !mailA.equals("")){
						temp.addElement(mailA);
					}
					
					if (mailB!=null && !mailB.equals("")){
						temp.addElement(mailB);
					}
					
					EmailNotificationInfo aux = new EmailNotificationInfo(user_id, temp);
					
					if (aux!=null){
						result.add(aux);
					}
					
				}
				catch (Exception exe){
					logger.error("Exception", exe);
				}
			}
			
			//CLOSE STUFF
			try{
				rs.close();
				preparedStatement.close();
			}
			catch (Exception e){
			
			}
					
					
			
			
		}
		catch (Exception e){
			logger.error("Exception", e);
			
			return null;
		}
		
		return result;
		
	}

	
	/**
	 * Lists every analog notification setting of a device for all users and in every status,
	 * wait_to_delete included, in no defined order. user_id comes from column 12, and one bad row
	 * makes the whole call return null.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceID) {


		String query = "select  analog_input_notifications.id, analog_input_notifications.device_id, analog_input_notifications.event_id_in_allowed_table,  analog_input_notifications.sendmail, analog_input_notifications.mailA, analog_input_notifications.mailB, analog_input_notifications.days, analog_input_notifications.overnight, analog_input_notifications.alltime, analog_input_notifications.starttime, analog_input_notifications.endtime, analog_input_notifications.user_id, analog_input_notifications.notification_status, analog_input_notifications.store_until,  enabled_analog_input_events.input,  enabled_analog_input_events.min_value,  enabled_analog_input_events.max_value,  enabled_analog_input_events.event_name,  enabled_analog_input_events.alert_category  from analog_input_notifications left join enabled_analog_input_events on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id  where (analog_input_notifications.device_id=? ) ;";


		Vector result = new Vector ();



		try {


			PreparedStatement preparedStatement = conn.prepareStatement (query);
			preparedStatement.setInt(1, deviceID);

			


			ResultSet resultado =  preparedStatement.executeQuery();


			GL200AnalogInputNotificationConfig aux = null;




			while (resultado.next()) {


				try{



				

					int id;

					
					int event_id_in_allowed_table;

					int sendmail;
					String mailA;
					String mailB;
					int days;
					int overnight;
					int alltime;
					String starttime;
					String endtime;
					int user_id;
					String notification_status;

				
					

					//EVENT INFO

					int input_number;
					int min_value;
					int max_value;
					String event_name;
					int alert_category;

					
					id = resultado.getInt(1);

					
					event_id_in_allowed_table = resultado.getInt(3);
					
					sendmail = resultado.getInt(4);
					mailA = resultado.getString(5);
					mailB = resultado.getString(6);
					days = resultado.getInt(7);
					overnight = resultado.getInt(8);
					alltime = resultado.getInt(9);
					starttime = resultado.getString(10);
					endtime = resultado.getString(11);
					user_id = resultado.getInt(12);
					notification_status = resultado.getString(13);

					//EVENT INFO

					input_number = resultado.getInt(15);
					min_value = resultado.getInt(16);
					max_value = resultado.getInt(17);
					event_name = resultado.getString(18);
					alert_category = resultado.getInt(19);

					
					
							

						   aux = new GL200AnalogInputNotificationConfig(id, deviceID, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, event_name, alert_category, input_number, min_value, max_value);

						 

					result.addElement(aux);



				}
				catch (Exception e){
					
					return null;
				}

				


			}


			resultado.close();
			preparedStatement.close();

			return result;




		} catch (Exception e) {
			
			logger.error("Exception",e);
			return null;
		}

	}
	
	
	/**
	 * Digital counterpart: all settings of a device across users and statuses, joined to category,
	 * source and given name. One bad row returns null.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceID) {


		String query = "select  digital_input_notifications.id, digital_input_notifications.device_id, digital_input_notifications.event_id_in_allowed_table,  digital_input_notifications.sendmail, digital_input_notifications.mailA, digital_input_notifications.mailB, digital_input_notifications.days, digital_input_notifications.overnight, digital_input_notifications.alltime, digital_input_notifications.starttime, digital_input_notifications.endtime, digital_input_notifications.user_id, digital_input_notifications.notification_status, digital_input_notifications.store_until,  enabled_digital_input_events.category,  enabled_digital_input_events.source_name,  enabled_digital_input_events.given_name  from digital_input_notifications left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id  where (digital_input_notifications.device_id=? ) ;";


		Vector result = new Vector ();



		try {


			PreparedStatement preparedStatement = conn.prepareStatement (query);
			preparedStatement.setInt(1, deviceID);

			


			ResultSet resultado =  preparedStatement.executeQuery();


			GL200DigitalInputNotificationConfig aux = null;




			while (resultado.next()) {


				try{



					

					int id;

					
					int event_id_in_allowed_table;

					int sendmail;
					String mailA;
					String mailB;
					int days;
					int overnight;
					int alltime;
					String starttime;
					String endtime;
					int user_id;
					String notification_status;

					String category;
					String source_name;
					String given_name;

					
					id = resultado.getInt(1);

					
					event_id_in_allowed_table = resultado.getInt(3);
					
					sendmail = resultado.getInt(4);
					mailA = resultado.getString(5);
					mailB = resultado.getString(6);
					days = resultado.getInt(7);
					overnight = resultado.getInt(8);
					alltime = resultado.getInt(9);
					starttime = resultado.getString(10);
					endtime = resultado.getString(11);
					user_id = resultado.getInt(12);
					notification_status = resultado.getString(13);

					category = resultado.getString(15);
					source_name = resultado.getString(16);
					given_name = resultado.getString(17);


					aux = new GL200DigitalInputNotificationConfig(id, deviceID, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, category, given_name, source_name);


					result.addElement(aux);



				}
				catch (Exception e){
					
					
					return null;
				}

				


			}


			resultado.close();
			preparedStatement.close();

			return result;




		} catch (Exception e) {
			
			logger.error("Exception",e);
			return null;
		}

	}
	

	/**
	 * Sets the status and store_until of one digital setting, selected by id alone. This method
	 * and recoverDeviceDigitalEventNotifFromTrashCan run the same statement, so the status passed
	 * by the caller is the only difference. The per-user list queries hide rows whose status is
	 * wait_to_delete.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(int id, String status, long currentTime) {
		
		PreparedStatement preparedStatement = null;

		try {
			String query  = "update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";

			
			preparedStatement = conn.prepareStatement(query);
			
			preparedStatement.setString(1, status);
			preparedStatement.setLong(2, currentTime);
			
			preparedStatement.setInt(3, id);
			
			

			logger.debug(query);
			

			preparedStatement.executeUpdate();

			try{
				preparedStatement.close();
			}
			catch (Exception e){}

			return true;
		} catch (Exception e) {
			
			logger.error("Exception",e);
			return false;
		}

		


	}

	/**
	 * Analog counterpart of moving a setting to the trash: the same statement on
	 * analog_input_notifications, also selected by id alone.
	 */
	public boolean sendDeviceAnalogEventNotifToTrashCan(int id, String status, long currentTime) {
		
		PreparedStatement preparedStatement = null;

		try {
			String query  = "update analog_input_notifications set notification_status=?,store_until=? where ( id=?);";

			
			preparedStatement = conn.prepareStatement(query);
			
			preparedStatement.setString(1, status);
			preparedStatement.setLong(2, currentTime);
			
			preparedStatement.setInt(3, id);
			
			

			logger.debug(query);
			

			preparedStatement.executeUpdate();

			try{
				preparedStatement.close();
			}
			catch (Exception e){}

			return true;
		} catch (Exception e) {
			
			logger.error("Exception",e);
			return false;
		}

	}
	
	/**
	 * Runs the same UPDATE as sendDeviceDigitalEventNotifToTrashCan. Restoring a setting depends
	 * on the caller passing a status other than wait_to_delete, and store_until is overwritten
	 * with currentTime either way.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int id, String status, long currentTime) {
		
		
		PreparedStatement preparedStatement = null;
		
		try {
			String query  = "update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";

			
			preparedStatement = conn.prepareStatement(query);
			
			preparedStatement.setString(1, status);
			preparedStatement.setLong(2, currentTime);
			
			preparedStatement.setInt(3, id);
			
			

			logger.debug(query);
			

			preparedStatement.executeUpdate();

			try{
				preparedStatement.close();
			}
			catch (Exception e){}

			return true;
		} catch (Exception e) {
			
			logger.error("Exception",e);
			return false;
		}

		
	}

	/**
	 * Analog restore, identical in shape to the analog trash method and relying on the status the
	 * caller passes.
	 */
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int id, String status, long currentTime) {
		
		
		PreparedStatement preparedStatement = null;
		
		try {
			String query  = "update analog_input_notifications set notification_status=?,store_until=? where ( id=?);";

			
			preparedStatement = conn.prepareStatement(query);
			
			preparedStatement.setString(1, status);
			preparedStatement.setLong(2, currentTime);
			
			preparedStatement.setInt(3, id);
			
			

			logger.debug(query);
			

			preparedStatement.executeUpdate();

			try{
				preparedStatement.close();
			}
			catch (Exception e){}

			return true;
		} catch (Exception e) {
			
			logger.error("Exception",e);
			return false;
		}

		
	}

	/**
	 * Appends one fuel sample with position, reserve flag, event label and change values.
	 * setDouble widens read_value from int to double. changeLiters and changePercentage are Float
	 * objects unboxed by setFloat, so passing null fails the insert with false.
	 */
	public boolean insertAnalogReadFuelInfo(int device_id, long time_date_millis, String time_date_text, int read_value, double percentage, float liters, int locationType, float latitude, float longitude, String speed, int bearing, boolean isReserve, String event, Float changeLiters, Float changePercentage){

		PreparedStatement preparedStatement = null;

		try{

			String command = "insert into analog_read_fuel_history ( device_id, time_date_millis, time_date_text, read_value, percentage, liters, locationType, latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(command);

			 
			preparedStatement = conn.prepareStatement(command);

			preparedStatement.setInt(1, device_id);
			preparedStatement.setLong(2, time_date_millis);
			preparedStatement.setString(3,time_date_text);
			preparedStatement.setDouble(4, read_value);
			preparedStatement.setDouble(5, percentage);
			preparedStatement.setDouble(6, liters);
			preparedStatement.setInt(7, locationType);
			preparedStatement.setFloat(8, latitude);
			preparedStatement.setFloat(9, longitude);
			preparedStatement.setString(10, speed);
			preparedStatement.setInt(11, bearing);
			preparedStatement.setBoolean(12, isReserve);
			preparedStatement.setString(13, event);
			preparedStatement.setFloat(14, changeLiters);
			preparedStatement.setFloat(15, changePercentage);
					
		

			preparedStatement.executeUpdate();


			return true;

		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

		finally{

			logger.debug("entra al finally");

			try{
				preparedStatement.close();
			}
			catch(Exception e){}

		}

	}

	/**
	 * Returns the newest fuel reading of a device taken strictly after time_millis. If none
	 * exists, the subquery's max is NULL, the equality matches nothing, and a default reading is
	 * returned instead of null. That default has zero values, empty text and locationType 3. After
	 * an error the method returns lastRead, which is null unless a row was already built.
	 */
	public GL200AnalogFuel getLastFuelRead(int deviceId, long time_millis){

		

		String comando;

		String inner = "(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";

		// The subquery text is pasted into the outer query. Placeholders therefore run outer
		// device_id first, then the inner device_id and the time bound, which is why deviceId is
		// bound twice before time_millis.
		comando = "SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = "+inner+") );";


		logger.debug(comando);

		


		GL200AnalogFuel lastRead = null;

		ResultSet rs = null;

		PreparedStatement preparedStatement = null;

		try {


			preparedStatement = conn.prepareStatement(comando);

			preparedStatement.setInt(1, deviceId);
			preparedStatement.setInt(2,deviceId);
			preparedStatement.setLong(3, time_millis);


			rs = preparedStatement.executeQuery();


			// If several rows share the maximal timestamp, only the first one returned is used.
			if (rs.next()) {

				long time_date_millis;
				String time_date_text;

				int read_value;


				Float percentage;
				Float liters;
				int locationType;
				float latitude;
				float longitude;
				String speed;
				int bearing;
				boolean isReserve;
				String event;
				float changeLiters;
				float changePercentage;

				// Reading starts at column 3, so the table's first two columns are skipped, and
				// deviceId from the argument is used for the object.
				time_date_millis = rs.getLong(3);
				time_date_text = rs.getString(4);


				read_value = rs.getInt(5);
				percentage = rs.getFloat(6);
				liters = rs.getFloat(7);
				locationType = rs.getInt(8);
				latitude = rs.getFloat(9);
				longitude = rs.getFloat(10);
				speed = rs.getString(11);
				bearing = rs.getInt(12);
				isReserve = rs.getBoolean(13);
				event= rs.getString(14);
				changeLiters = rs.getFloat(15);
				changePercentage = rs.getFloat(16);



				lastRead = new GL200AnalogFuel(deviceId, time_date_millis, time_date_text, read_value, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);



			}

			if (lastRead==null){
				lastRead = new GL200AnalogFuel(deviceId, 0L, "", 0, Float.valueOf(0.0F), Float.valueOf(0.0F), 3, 0.0F, 0.0F, "0", 0, false, "", 0.0F, 0.0F);
			}
			
			return lastRead;

		} catch (Exception e) {
			logger.error("Exception", e);
			return lastRead;
		}
		finally{

			try{
				rs.close();
			}
			catch (Exception e) {
			}
			try{
				preparedStatement.close();
			}
			catch (Exception e) {
			}
		}

	}



	/**
	 * Lists every fuel reading of a device with its time in the closed range [min, max], oldest
	 * first. Rows that fail conversion are silently skipped, and a failed query still returns the
	 * possibly empty Vector, never null.
	 */
	public Vector getFuelReadsWithinInterval(int deviceId, long min, long max){

		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";

		logger.debug(comando);

		Vector result = new Vector ();


		ResultSet rs = null;

		PreparedStatement preparedStatement = null;

		try {


			preparedStatement = conn.prepareStatement(comando);

			preparedStatement.setInt(1, deviceId);
			
			preparedStatement.setLong(2, min);
			preparedStatement.setLong(3, max);


			rs = preparedStatement.executeQuery();


			while (rs.next()) {
				try{
				
				long time_date_millis;
				String time_date_text;

				int read_value;


				Float percentage;
				Float liters;
				int locationType;
				float latitude;
				float longitude;
				String speed;
				int bearing;
				boolean isReserve;
				String event;
				float changeLiters;
				float changePercentage;

				time_date_millis = rs.getLong(3);
				time_date_text = rs.getString(4);


				read_value = rs.getInt(5);
				percentage = rs.getFloat(6);
				liters = rs.getFloat(7);
				locationType = rs.getInt(8);
				latitude = rs.getFloat(9);
				longitude = rs.getFloat(10);
				speed = rs.getString(11);
				bearing = rs.getInt(12);
				isReserve = rs.getBoolean(13);
				event= rs.getString(14);
				changeLiters = rs.getFloat(15);
				changePercentage = rs.getFloat(16);



				 

				GL200AnalogFuel aux = new GL200AnalogFuel(deviceId, time_date_millis, time_date_text, read_value, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);

				 
				result.add(aux);
				}
				catch (Exception e){}
			}

			


		} catch (Exception e) {
			logger.error("Exception", e);
			return result;
		}
		finally{

			try{
				rs.close();
			}
			catch (Exception e) {
			}
			try{
				preparedStatement.close();
			}
			catch (Exception e) {
			}
		}

		return result;

	}


	

	/**
	 * Like getFuelReadsWithinInterval, but keeps only rows whose event is fuel_alert or
	 * fuel_tanking, so ordinary samples in the interval are left out.
	 */
	public Vector getFuelAlertsWithinInterval(int deviceId, long min, long max){

		String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";

		logger.debug(comando);

		Vector result = new Vector ();


		ResultSet rs = null;

		PreparedStatement preparedStatement = null;

		try {


			preparedStatement = conn.prepareStatement(comando);

			preparedStatement.setInt(1, deviceId);
			
			preparedStatement.setLong(2, min);
			preparedStatement.setLong(3, max);


			rs = preparedStatement.executeQuery();


			while (rs.next()) {

				try{
				
				long time_date_millis;
				String time_date_text;

				int read_value;


				Float percentage;
				Float liters;
				int locationType;
				float latitude;
				float longitude;
				String speed;
				int bearing;
				boolean isReserve;
				String event;
				float changeLiters;
				float changePercentage;

				time_date_millis = rs.getLong(3);
				time_date_text = rs.getString(4);


				read_value = rs.getInt(5);
				percentage = rs.getFloat(6);
				liters = rs.getFloat(7);
				locationType = rs.getInt(8);
				latitude = rs.getFloat(9);
				longitude = rs.getFloat(10);
				speed = rs.getString(11);
				bearing = rs.getInt(12);
				isReserve = rs.getBoolean(13);
				event= rs.getString(14);
				changeLiters = rs.getFloat(15);
				changePercentage = rs.getFloat(16);



				 

				GL200AnalogFuel aux = new GL200AnalogFuel(deviceId, time_date_millis, time_date_text, read_value, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);

				 
				result.add(aux);
				}
				catch (Exception e){}
			}

			


		} catch (Exception e) {
			logger.error("Exception", e);
			return result;
		}
		finally{

			try{
				rs.close();
			}
			catch (Exception e) {
			}
			try{
				preparedStatement.close();
			}
			catch (Exception e) {
			}
		}

		return result;

	}

	
	/**
	 * Queues an email row with its type, address string, queue time, status, attempt count,
	 * subject and content. getMailsToSend reads these rows, updateEmailStatus advances them, and
	 * deleteOldEmails prunes them by queue time.
	 */
	public boolean insertEmail(int deviceId, String messageType, String addresses, long queueTimeMillis, String queueTimeText, String currentStatus, int attempts, long statusTimeMillis, String statusTimeText, String subject, String content){

		try{

			String update = "insert into emails (id, device_id, message_type, addresses, queue_time_millis, queue_time_text,current_status,attempts,status_time_millis,status_time_text,subject,content ) values (NULL,?,?,?,?,?,?,?,?,?,?,?)";


			logger.debug(update);


			PreparedStatement preparedStatement = conn.prepareStatement(update);

			
			preparedStatement.setInt(1,deviceId);
			preparedStatement.setString(2, messageType);
			preparedStatement.setString(3, addresses);
			preparedStatement.setLong(4,queueTimeMillis);
			preparedStatement.setString(5, queueTimeText);
			preparedStatement.setString(6, currentStatus);
			preparedStatement.setInt(7,attempts);
			preparedStatement.setLong(8, statusTimeMillis);
			preparedStatement.setString(9,statusTimeText);
			preparedStatement.setString(10, subject);
			preparedStatement.setString(11, content);
			

			preparedStatement.executeUpdate();
			preparedStatement.close();					


			return true;


		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}

	}

	/**
	 * Selects emails queued at or after queueTimeMillis, in exactly the given status, with
	 * attempts at most the given limit. With attempts=3, a row already tried 3 times is returned
	 * and one tried 4 times is not. Rows that fail conversion are silently skipped, and the order
	 * is unspecified since there is no ORDER BY.
	 */
	public Vector getMailsToSend(String status, long queueTimeMillis, int attempts){

		String comando = "SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";



		logger.debug(comando);

		Vector result = new Vector ();


		ResultSet rs = null;

		PreparedStatement preparedStatement = null;

		try {


			preparedStatement = conn.prepareStatement(comando);

			preparedStatement.setLong(1, queueTimeMillis);
			preparedStatement.setString(2, status);
			preparedStatement.setInt(3, attempts);
			


			rs = preparedStatement.executeQuery();


			while (rs.next()) {
				try{
				
				int id;
				
				int deviceId;
				String messageType;
				String addresses;
				long queueTimeMillis1;
				
				String currentStatus;
				int attempts1;
				long statusTimeMillis;

				String subject;
				String content;
				


				id = rs.getInt(1);
				deviceId = rs.getInt(2);
				messageType = rs.getString(3);
				addresses = rs.getString(4);
				queueTimeMillis1 = rs.getLong(5);
				// Columns 6 and 10, the text forms of the queue and status times, are not read, so
				// the Email object carries only the millisecond values.
				currentStatus = rs.getString(7);
				attempts1 = rs.getInt(8);
				statusTimeMillis = rs.getLong(9);	
				subject = rs.getString(11);
				content = rs.getString(12);
				

				Email aux = new Email(id, deviceId, messageType, addresses, queueTimeMillis1, currentStatus, attempts1, statusTimeMillis, subject, content);

				result.add(aux);
				} catch (Exception e){}
			}

			


		} catch (Exception e) {
			logger.error("Exception", e);
			return result;
		}
		finally{

			try{
				rs.close();
			}
			catch (Exception e) {
			}
			try{
				preparedStatement.close();
			}
			catch (Exception e) {
			}
		}

		return result;

	}

	/**
	 * Overwrites the status, status time and attempts of one email by id. attempts is stored
	 * exactly as given, so the caller computes the new count, for example passing 2 after a second
	 * failed send.
	 */
	public boolean updateEmailStatus(int id, String currentStatus, long statusTimeMillis, String statusTimeText, int attempts){
		
		try{

			String update = "update emails set current_status=?,status_time_millis=?, status_time_text=?, attempts=?  where (id=?)";


			logger.debug(update);

			PreparedStatement preparedStatement = conn.prepareStatement(update);

			
			preparedStatement.setString(1, currentStatus);
			preparedStatement.setLong(2,statusTimeMillis);
			preparedStatement.setString(3, statusTimeText);
			preparedStatement.setInt(4, attempts);
			
			preparedStatement.setInt(5, id);


		
			preparedStatement.executeUpdate();
			preparedStatement.close();					


			return true;


		}

		catch (Exception e){
			logger.error("Exception",e);

			return false;
		}
	}
	
	
	/**
	 * Returns a device's stored commands inserted strictly after insertTimeMillis, oldest first,
	 * as ReadCommand objects. A bad row is skipped; a failed query is logged and the Vector built
	 * so far is returned.
	 */
	@Override
		public Vector getRecentDeviceLoggerCommands(int deviceId, long insertTimeMillis) {

		String comando = "";

		comando = "select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";

		logger.debug(comando);


		Vector result = new Vector();


		try {

			PreparedStatement preparedStatement = conn.prepareStatement(comando);

		
			preparedStatement.setLong(1, deviceId);
			preparedStatement.setLong(2, insertTimeMillis);



			ResultSet resultado = preparedStatement.executeQuery();
			ReadCommand aux = null;

			while (resultado.next()) {


				try{


					
					String fullCommand;
					Long insertTime;
					

					

					// Column 3 holds full_command and column 4 insert_time; the first two columns
					// of recent_commands are not read here.
					fullCommand = resultado.getString(3);
					insertTime = resultado.getLong(4);


					aux = new ReadCommand(fullCommand, insertTime);

				}
				catch (Exception e){    continue;     }




				result.addElement(aux);
			}

			resultado.close();
			preparedStatement.close();

		}
		catch (Exception e) {
			logger.error("Exception",e);
		}


	
	

		return result;

	}

}
