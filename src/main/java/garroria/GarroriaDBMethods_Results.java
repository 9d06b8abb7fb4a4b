/*
 * Reads and writes this device family's reports through the single JDBC connection in conn.
 * conectar must succeed before any query method runs, because each one uses conn directly;
 * desconectar closes it. Readers map rows of the results table to Garroria100_101ResultPoint by
 * column position. Writers insert reports, keep-alive counters and historic locations. Failures
 * are logged and turned into null, an empty or partial vector, or nothing; they are never thrown.
 */
package garroria;

import branevio.GenericResultsDB;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Metodos de base de datos para los reportes.
 */
public class GarroriaDBMethods_Results extends GenericResultsDB{

	Logger logger = Logger.getLogger(getClass());

	/**
	 * Shared by every method here. It is null until conectar succeeds and is replaced by each
	 * later successful conectar.
	 */
	public Connection conn = null;
	
	/**
	 * Valida si la base de datos esta conectada
	 * @return
	 */
	public boolean validateIfIsConnectedToDB() {
		// Returns false when conn was never set, when isValid reports false, or when the check
		// throws. isValid waits at most 10 seconds.
		try{
			if(conn == null){
				return false;
			}
			boolean valid = conn.isValid(10);
			logger.debug("CONEXION ES VALIDA MYSQL "+valid);
			return valid;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	@Override
	public void desconectar(){
	    // Any failure while closing is swallowed, including the case where conn is still null.
	    try{
	      conn.close();
	    }catch(Exception e){
	    	
	    }
	}

	@Override
	public boolean conectar(String driverBaseDatos, String urlBaseDatos, String userName, String password) {
	    try{
	      // Loads the driver class by name so DriverManager can find it. A failure here returns
	      // false without logging; SQL failures are logged.
	      Class.forName(driverBaseDatos).newInstance();
	      // If the connection fails, conn keeps whatever value it had before.
	      conn = DriverManager.getConnection(urlBaseDatos,userName,password);
	      return true;
	    }
	    catch(SQLException sqle){
	    	logger.error("SQL Exception", sqle);
	    	return false;
	    }	
	    catch(Exception e){
	    	return false;
	    }	
	}

	
	/**
	 * Obtiene la lista de resultados que se encontraron entre el tiempo inicial y el final.
	 * @param deviceId
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime){
		String comando = "";
		// Returns only GPS points (locationType 0) whose time lies in the closed range from
		// startTime to endTime, oldest first.
		comando = "select * from sp_garroria100_101_results where (iddevice=? and time >= ? and time <= ? and locationType=0)  order by time;";
		logger.debug(comando);
		Vector pointsInfo = new Vector();
		try{
			PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			ResultSet r = p.executeQuery();
			Garroria100_101ResultPoint point = null;
			// Columns are read by position and column 11 is skipped, so changing the table's
			// column order would shift every field.
			while(r.next()){
				try{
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
					point = new Garroria100_101ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType);
				}catch(Exception e){
					// A row that fails to map is skipped, and the rest are still read. continue
					// also keeps the previous point from being added a second time.
					continue;
				}
				pointsInfo.addElement(point);
			}
			r.close();
			p.close();
		}
		catch(Exception e){
			// On failure, the points gathered so far are returned.
			logger.error("Exception", e);
		}
		logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
		return pointsInfo;
	}
	
	/**
	 * Retorna un punto con ubicacion
	 * @param deviceId
	 * @param compareTime
	 * @return
	 */
	public Garroria100_101ResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime){
		// Takes only the newest row after compareTime with locationType 0 or 1. The second
		// ResultPoint constructor sets 0 when latitude and longitude are present, 1 when all four
		// cell fields are present and 2 otherwise.
		String comando = "select * from sp_garroria100_101_results where (iddevice=? and time> ? and locationtype < 2 ) order by time DESC;";
		try{
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			
			ResultSet r = p.executeQuery();
			Garroria100_101ResultPoint point = null;
			// The statement is not closed on the exception paths.
			if(!r.next()){
				r.close();
				p.close();
				// No matching row gives null.
				return null;
			}
			try{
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
				point = new Garroria100_101ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType);
				r.close();
				p.close();
				return point;
			}catch(Exception e){
				
			}
			// Reached only when mapping the row threw.
			return null;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Obtiene la ultima ubicacion conocida exacta por GPS
	 * @param deviceId
	 * @param compareTime
	 * @return
	 */
	@Override
	public Garroria100_101ResultPoint getLastKnownExactPosition(int deviceId, long compareTime){
		// Same lookup as checkIfCurrentPositionIsAvailable, but limited to GPS fixes (locationType
		// 0).
		String comando = "select * from sp_garroria100_101_results where (iddevice=? and locationtype=0 and time>?) order by time DESC;";
		try{
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			
			ResultSet r = p.executeQuery();
			Garroria100_101ResultPoint point = null;
			if(!r.next()){
				r.close();
				p.close();
				return null;
			}
			try{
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
				point = new Garroria100_101ResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime, speed, MCC, MNC, LAC, CID, eventType);
				r.close();
				p.close();
				return point;
			}catch(Exception e){
				
			}
			return null;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Inserta los valores resultantes al llegar el mensaje en la bd
	 * @param idDevice
	 * @param latitude
	 * @param longitude
	 * @param time
	 * @param timeInText
	 * @param locationType
	 * @param battery
	 * @param serverReadTime
	 * @param eventType
	 * @param zoneId
	 * @param speed
	 * @param MCC
	 * @param MNC
	 * @param LAC
	 * @param CID
	 * @return
	 */
	public Integer insertResult(int idDevice, float latitude, float longitude, long time, String timeInText, int locationType, String battery, long serverReadTime, int eventType, int zoneId, String speed, String MCC, String MNC, String LAC, String CID){
		try{
			// idresult is passed as NULL so the database assigns the key, which is read back
			// below.
			String update = "insert into sp_garroria100_101_results (idresult, iddevice, latitude, longitude, time, timeInText," +
					"locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			int generatedId = -1;
			//Inserta en la base de datos.
			PreparedStatement p = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			p.setInt(1, idDevice);
			p.setFloat(2, latitude);
			p.setFloat(3, longitude);
			p.setLong(4, time);
			// The stored text is built from time with Date.toString, in the JVM's default time
			// zone.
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
			p.setString(15,CID);
			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();
			// When no generated key comes back, generatedId stays -1 and the method returns null,
			// the same as on an exception.
			if(rs.next()){
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			if(generatedId == -1){
				return null;
			}
			return new Integer(generatedId);
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public Integer insertKeepAlive(int idDevice, String gps_ok, String gps_fail){
		try{
			// The timestamp comes from the database clock in UTC, not from the device.
			String update = "insert into sp_garroria100_101_keepalive_history (device_id,time_date,gps_ok,gps_fail) values (?,UTC_TIMESTAMP(),?,?)";
			logger.debug(update);
			int generatedId = -1;
			//Inserta en la base de datos.
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1, idDevice);
			// Both counters must be integer strings. Something like "" throws
			// NumberFormatException, which is logged, and no row is inserted.
			p.setInt(2, Integer.parseInt(gps_ok));
			p.setInt(3, Integer.parseInt(gps_fail));
			p.executeUpdate();
			p.close();
			if(generatedId == -1){
				return null;
			}
			return new Integer(generatedId);
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Inserta en tabla de historico
	 * @param idDevice
	 * @param latitude
	 * @param longitude
	 * @param time
	 * @param MCC
	 * @param MNC
	 * @param LAC
	 * @param CID
	 */
	public void insertResultInHistoricTable(String idDevice, String latitude, String longitude, long time, String MCC, String MNC, String LAC, String CID){
		// Declared outside the try so that finally can close it.
		PreparedStatement s = null;
		try {
			String update = "insert into allvalidlocations (id, deviceid, positiontime,latitude,longitude,MCC, MNC, LAC, CID) values (NULL,?,?,?,?,?,?,?,?);"; 
	
			s = conn.prepareStatement(update);
			//Inserta en la base de datos.
			s.setInt(1, Integer.parseInt(idDevice));
			s.setLong(2, time);
			s.setFloat(3, Float.parseFloat(latitude));
			s.setFloat(4, Float.parseFloat(longitude));
			s.setInt(5, Integer.parseInt(MCC));
			s.setInt(6, Integer.parseInt(MNC));
			s.setInt(7, Integer.parseInt(LAC));
			s.setInt(8, Integer.parseInt(CID));
			s.executeUpdate();
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			// Closes the statement whether or not the insert succeeded; an error while closing is
			// ignored.
			try {
				if (s != null) {
					s.close();
				}
			} catch (SQLException e) {
			}
		}
	}

}
