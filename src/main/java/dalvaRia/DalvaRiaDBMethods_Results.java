/*
 * Stores and reads the records of a vehicle-tracking service in a relational database through one
 * JDBC connection held in the public field conn. That data covers position results, keep-alives,
 * raw commands, ignition command history, connection health, J1939 engine readings, digital-input
 * events and their mail notifications, analog fuel reads and an outgoing email queue. Callers must
 * call conectar before any other method, and desconectar when done, because every query method
 * uses conn directly. Each method builds SQL, binds parameters on a statement, executes it and
 * closes it. Failures are caught and logged, then reported as false, null, 0 or an empty or
 * partial Vector instead of being thrown.
 */
package dalvaRia;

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

public class DalvaRiaDBMethods_Results extends GenericResultsDB
{

    /**
     * Messages are logged under the category of DalvaRiaDBMethods, not this class, so log
     * configuration and filtering for that name also cover this output.
     */
    Logger logger = Logger.getLogger(DalvaRiaDBMethods.class);
	
    /**
     * Stays null until conectar succeeds. No query method checks it, so a call before connecting
     * throws NullPointerException inside that method's try block and the method returns its
     * failure value (false, null, 0 or an empty Vector).
     */
    public Connection conn=null;
    
    /**
     * Reports whether a usable connection exists: false for no connection, for a connection the
     * driver says is invalid, or for any exception raised while checking.
     */
    public boolean validateIfIsConnectedToDB()
    {
    	try
    	{
    		if(conn==null)
    		{
    			return false;
    		}
    		
    		// isValid waits up to 10 seconds for the driver to confirm the connection, so this
    		// call can block that long on a dead network link.
    		boolean valid=conn.isValid(10);
    		logger.debug("CONEXION ES VALIDA MYSQL "+valid);
    		return valid;
    	}
    	
    	catch(Exception e)
    	{
    		logger.error("Exception",e);
    		return false;
    	}
    }
    
	
    @Override
    public void desconectar()
    {
		try
		{
			conn.close();
		}
		catch(Exception e)
		{}
    }
    
    @Override
    public boolean conectar(String driverBaseDatos, String urlBaseDatos, String userName, String password)
    {
    	try
    	{
    		// Loading the driver class by name runs its static initializer, and that is how
    		// drivers written before JDBC 4 register themselves with DriverManager.
    		Class.forName(driverBaseDatos).newInstance();
    		// Replaces any earlier conn without closing it, so callers reconnecting should call
    		// desconectar first.
    		conn = DriverManager.getConnection(urlBaseDatos,userName,password);                
    		return true;	
    	}
    	
    	catch(SQLException sqle)
    	{
    		logger.error("SQL Exception",sqle);
    		return false;
    	}
    	
    	catch(Exception e)
    	{
    		return false;
    	}
    }
    
    /**
     * Inserts one position or event report and returns true on success or false after logging any
     * failure. The long parameter list maps one-to-one onto the placeholders, so any new column
     * needs a matching parameter, a placeholder and a setter index all kept in step.
     */
    public boolean insertResult(int idDevice, float latitude, float longitude, long time, String timeInText, int locationType,String battery,long serverReadTime,int eventType,int zoneId,String speed,String MCC,String MNC,String LAC,String CID,int bearing,int externalEventId,String externalEventSource,String externalEventName,
                String externalEventCategory,String externalEventParams,String ignition, long odometer)
    {
    	try
    	{
    		// idresult is given as a literal NULL, so its value comes from the table's own
    		// definition. The 23 remaining columns line up with placeholders 1 to 23 in the order
    		// listed.
    		String update="insert into sp_enfora_mtg_micro_results (idresult, iddevice, latitude, longitude, devicetime, "
                + "timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,"
                + "external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,odometer_read ) "
                + "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    		
                logger.debug(update);
                
    		PreparedStatement p = conn.prepareStatement(update);	
    		p.setInt(1,idDevice);
    		p.setFloat(2,latitude);
    		p.setFloat(3,longitude); 
    		p.setLong(4,time);
    		// The text column is filled from time itself, formatted by Date.toString in the JVM's
    		// default time zone. The timeInText argument is not bound anywhere.
    		p.setString(5, new Date(time).toString());
    		p.setInt(6, locationType);
    	    p.setString(7, battery);
    	    p.setLong(8, serverReadTime);
    	    p.setInt(9, eventType);
    	    p.setInt(10, zoneId);
    	    p.setString(11,speed);
    	    p.setString(12, MCC);
    	    p.setString(13, MNC);
    	    p.setString(14,LAC);
    	    p.setString(15, CID);
    	    p.setInt(16,bearing);
    	    p.setInt(17, externalEventId);
    	    p.setString(18, externalEventSource);
    	    p.setString(19, externalEventName);
    	    p.setString(20, externalEventCategory);
    	    p.setString(21, externalEventParams);
    	    p.setString(22,ignition);
    	    p.setLong(23,odometer);
                
    		// If executeUpdate throws, the statement is not closed here, and the method goes
    		// straight to the catch block and returns false.
    		p.executeUpdate();
    		p.close();
    		return true;
    	}
    	
    	catch(Exception e)
    	{
            logger.error("Exception",e);
            return false;
    	}
    } 
    
	/**
	 * Returns the rows of one device whose devicetime lies in the inclusive range [startTime,
	 * endTime] and whose locationType is 0 or 1, oldest first. An SQL failure gives an empty
	 * Vector; a failure part way through the rows gives the points already collected.
	 */
	public Vector getResultPointsWithinInterval(int deviceId,long startTime,long endTime)
	{
		String comando="";
		// Both bounds are inclusive. For example, with startTime 1000 and endTime 2000, rows at
		// 1000 and 2000 are returned but a row at 2001 is not.
		comando="select * from sp_enfora_mtg_micro_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";		
		logger.debug(comando);
		Vector pointsInfo=new Vector();
		try
		{
			java.sql.PreparedStatement p = conn.prepareStatement(comando);
			// The int deviceId is widened to long for binding; the value compared in SQL is the
			// same.
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			
			ResultSet r = p.executeQuery();
			DalvaRiaResultPoint point=null;
			// Columns are read by position, 1 to 23 with 11 skipped, so this depends on the
			// table's physical column order matching these indexes.
			while(r.next())
			{
                            // The inner try makes a row whose values cannot be read or converted
                            // get skipped silently, while the loop goes on with the next row.
                            try
                            {
                                int resultId=r.getInt(1);
                                int device=r.getInt(2);
                                Float latitude=r.getFloat(3);
                                Float longitude=r.getFloat(4);
                                Long time=r.getLong(5);
                                String timeInText=r.getString(6);
                                int locationType=r.getInt(7);
                                int eventType=r.getInt(10);
                                String battery=r.getString(8);
                                long serverReadTime=r.getLong(9);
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

                                // The constructor takes speed and the cell-tower fields before
                                // eventType, which is not the column order, so arguments must be
                                // matched by position with care.
                                point=new DalvaRiaResultPoint(device, resultId, latitude, longitude, time,timeInText, locationType, battery, serverReadTime, 
                                        speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition);


                                pointsInfo.addElement(point);
                            }
                            
                            catch(Exception e2)
                            {
                                
                            }
			}
			r.close();
			p.close(); 
		}
		
		catch(Exception e)
		{
                    logger.error("Exception",e);
		}
		// Logs how many points were collected, which is 0 for both an empty range and a failed
		// query.
		logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
		return(pointsInfo);
	} 
	
	/**
	 * Same range query as getResultPointsWithinInterval but filtered on one eventType instead of
	 * locationType, so rows of every location type are returned.
	 */
	public Vector getResultPointsForAnEventWithinInterval(int deviceId,int eventType,long startTime,long endTime)
	{
		String comando="";
		comando="select * from sp_enfora_mtg_micro_results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType=?)  order by devicetime;";		
		logger.debug(comando);
		Vector pointsInfo=new Vector();
		try
		{
			java.sql.PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			// eventType is the fourth placeholder because it comes last in the WHERE clause, after
			// the two time bounds.
			p.setInt(4, eventType);
			
			ResultSet r = p.executeQuery();
			DalvaRiaResultPoint point=null;
			while(r.next())
			{
                            try
                            {
                                int resultId=r.getInt(1);
                                int device=r.getInt(2);
                                Float latitude=r.getFloat(3);
                                Float longitude=r.getFloat(4);
                                Long time=r.getLong(5);
                                String timeInText=r.getString(6);
                                int locationType=r.getInt(7);
                                String battery=r.getString(8);
                                long serverReadTime=r.getLong(9);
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
                    			
                            // eventType here is the method argument, not column 10, which is safe
                            // only because the WHERE clause already forces the two to be equal.
                            point=new DalvaRiaResultPoint(device, resultId, latitude, longitude, time,timeInText, locationType, battery, serverReadTime, 
                                speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition);
                            
                            
                            pointsInfo.addElement(point);
                            }
                            
                            catch(Exception e2)
                            {
                                
                            }
			}
			r.close();
			p.close(); 
		}
		
		catch(Exception e)
		{
		logger.error("Exception",e);
		}
		logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
		return(pointsInfo);
	} 
	
	
	@Override
	public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId,long startTime,long endTime)
	{
		String comando="";
		// Ties in serverreadtime come back in whatever order the database chooses, since no second
		// sort key is given.
		comando="select * from sp_enfora_mtg_micro_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";		
		logger.debug(comando);
		Vector pointsInfo=new Vector();
		try
		{
			java.sql.PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			
			ResultSet r = p.executeQuery();
			DalvaRiaResultPoint point=null;
			while(r.next())
			{
                
                    try
                    {
                        int resultId=r.getInt(1);
                        int device=r.getInt(2);
                        Float latitude=r.getFloat(3);
                        Float longitude=r.getFloat(4);
                        Long time=r.getLong(5);
                        String timeInText=r.getString(6);
                        int locationType=r.getInt(7);
                        int eventType=r.getInt(10);
                        String battery=r.getString(8);
                        long serverReadTime=r.getLong(9);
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
            			
                        point=new DalvaRiaResultPoint(device, resultId, latitude, longitude, time,timeInText, locationType, battery, serverReadTime, 
                            speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition);
                        
                        
                        pointsInfo.addElement(point);
                    }
                    
                    catch(Exception e2)
                    {
                        
                    }
			}
			r.close();
			p.close(); 
		}
		
		catch(Exception e)
		{
		logger.error("Exception",e);
		}
		logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
		return(pointsInfo);
	} 
        
        
        
        /**
         * Same as the read-time variant above, except that the locationType >= 0 filter also keeps
         * rows without a GPS fix. For example, a row with locationType 3 is returned here but not
         * by the 0-or-1 variant.
         */
        public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceId, long startTime, long endTime) {
        String comando = "";
        // A negative locationType is the only value this filter removes.
        comando = "select * from sp_enfora_mtg_micro_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";
        logger.debug(comando);
        Vector pointsInfo = new Vector();
        try {
            java.sql.PreparedStatement p = conn.prepareStatement(comando);
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);

            ResultSet r = p.executeQuery();
            DalvaRiaResultPoint point = null;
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

                    point = new DalvaRiaResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery, serverReadTime,
                            speed, MCC, MNC, LAC, CID, eventType, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams,ignition
                    );

                    pointsInfo.addElement(point);
                } catch (Exception e2) {

                }
            }
            r.close();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
        return (pointsInfo);
    }
        
	
	
	/**
	 * Returns the newest row for the device that is strictly later than compareTime and whose
	 * locationType is not 3, or null when there is none, when its values cannot be read, or on any
	 * error.
	 */
	public DalvaRiaResultPoint checkIfCurrentPositionIsAvailable(int deviceId,long compareTime)
	{
		// There is no LIMIT, so the database may produce every matching row. Sorting newest first
		// and reading only the first row makes the result the latest one.
		String comando="select * from sp_enfora_mtg_micro_results where (iddevice=? and devicetime > ? and locationType <> 3) order by devicetime DESC;";
		logger.debug(deviceId+"COMPARE TIME= "+compareTime);
		
                try
                {
                    PreparedStatement p = conn.prepareStatement(comando);
                    p.setInt(1, deviceId);
                    // The bound is strict: a row with devicetime equal to compareTime does not
                    // count as current.
                    p.setLong(2,compareTime);
                    ResultSet r = p.executeQuery();
                    DalvaRiaResultPoint point=null;
                    // if instead of while is what limits the result to the single newest row.
                    if(r.next())
                    {
                            try
                            {
                                int resultId=r.getInt(1);
                                int device=r.getInt(2);
                                Float latitude=r.getFloat(3);
                                Float longitude=r.getFloat(4);
                                Long time=r.getLong(5);
                                String timeInText=r.getString(6);
                                int locationType=r.getInt(7);
                                String battery=r.getString(8);
                                long serverReadTime=r.getLong(9);
                                int eventType=r.getInt(10);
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
                    			
                                point=new DalvaRiaResultPoint(device, resultId, latitude, longitude, time,timeInText, locationType, battery, serverReadTime, 
                                    speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition);
                                // The result set and statement are closed on this successful
                                // path and on the null-returning paths below.
                                r.close();
                                p.close();
                                return point;
                            }
                            catch(Exception e)
                            {
                                // A read failure on the newest row gives null at once; older rows
                                // are not tried as a fallback.
                                r.close();
                                p.close();
                                return null;
                            }
                            
                    }
                    
                    else
                    {
                            r.close();
                            p.close();
                            return null;
                    }
                }
		
                catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		
	}

	
	@Override
	public DalvaRiaResultPoint getLastKnownExactPosition(int deviceId,long compareTime)
	{
		// LIMIT 1 together with the descending sort lets the database stop after the newest match.
		// The mixed-case column name locationtype works only if the database matches column names
		// without regard to case.
		String comando="select * from sp_enfora_mtg_micro_results where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>?) order by devicetime DESC limit 1;"; 
                
                // The start and end debug lines carry System.currentTimeMillis, so their
                // difference in the log shows how long the query took.
                logger.debug("INICIANDO QUERY ENFORA "+System.currentTimeMillis());
		try
		{
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			ResultSet r = p.executeQuery();
			DalvaRiaResultPoint point=null;
                        
			logger.debug("TERMINADO QUERY ENFORA "+System.currentTimeMillis());
			if(r.next())
			{
                            try
                            {
                                int resultId=r.getInt(1);
                                int device=r.getInt(2);
                                Float latitude=r.getFloat(3);
                                Float longitude=r.getFloat(4);
                                Long time=r.getLong(5);
                                String timeInText=r.getString(6);
                                int locationType=r.getInt(7);
                                String battery=r.getString(8);
                                long serverReadTime=r.getLong(9);
                                String speed=r.getString(12);
                                int eventType=r.getInt(10);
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
                    			
                                point=new DalvaRiaResultPoint(device, resultId, latitude, longitude, time,timeInText, locationType, battery, serverReadTime, 
                                    speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition);
                                r.close();
                                p.close();


                                return point;
                            }
                            
                            catch(Exception e)
                            {
                                // A failure while reading the row closes the cursor and statement
                                // and returns null without logging.
                                r.close();
                                p.close();
                                return null;
                            }
			}
		 
			else
			{
				r.close();
				p.close();
				return null;
			}
		}
		
		catch(Exception e){
                    logger.error("Exception",e);
                    return null;
                }	
	}
	
	
	public void insertResultInHistoricTable(String idDevice,String latitude,String longitude,long time,String MCC,String MNC,String LAC,String CID)
	{
	} 
	
    /**
     * Appends one odometer reading, with its increase and its time in both millisecond and text
     * form, for a device. Returns true on success and false after logging a failure.
     */
    public boolean insertOdometerValidRead(int idDevice,long read, long increase,long time, String timeInText)
    {
		try
		{
			String update="insert into odometer_reads (device_id, odometer_read, odometer_increase, time_date_millis, time_date_text) values (?,?,?,?,?)";
    		logger.debug(update);
    		int generatedId=-1;
    		PreparedStatement p = conn.prepareStatement(update);
    		
    		p.setInt(1,idDevice);
    		p.setLong(2,read);
    		p.setLong(3,increase);
    		p.setLong(4,time);
    		p.setString(5,timeInText);
    		
    		p.executeUpdate();
    		p.close();
    		return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}	
    }
    
	
    /**
     * Records that a device was heard from. These rows are what getOnlineDevicesWithinInterval,
     * checkIfThereAreKeepalives and getLastKeepAlive later read.
     */
    public boolean insertKeepAlive(int deviceId,String IMEI,long timeMillis, String timeText)
    {
		try
		{
			String update="insert into keepalives ( device_id, IMEI, time_millis, time_text) values (?,?,?,?)";
    		logger.debug(update);
    		PreparedStatement p = conn.prepareStatement(update);
    		p.setInt(1,deviceId);
    		p.setString(2,IMEI);
    		p.setLong(3,timeMillis);
    		p.setString(4,timeText);
    		
    		p.executeUpdate();
    		p.close();
    		return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}	
    }
    
    /**
     * Deletes one device's keep-alives strictly older than compareTime. Returns true even when no
     * row matched, because the update count is not checked.
     */
    public boolean deleteKeepAlivesOlderThan(int deviceId,long compareTime)
    {
		try
		{
			// A row exactly at compareTime is kept, since the comparison is <.
			String update="delete from keepalives where ( device_id=? and time_millis< ?)";
    		logger.debug(update);
    		PreparedStatement p = conn.prepareStatement(update);
    		p.setInt(1,deviceId);
    		p.setLong(2,compareTime);
    		p.executeUpdate();
    		p.close();
    		return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}	
    }
    
    /**
     * Stores a raw command string with the time it was read. Unlike most inserts here, it does not
     * log its SQL at debug level.
     */
    public boolean insertReadCommand(int deviceId,String command,long readTimeMillis)
    {
		try
		{
			String update="insert into recent_commands ( device_id, full_command, insert_time) values (?,?,?)";
    		PreparedStatement p = conn.prepareStatement(update);
    		p.setInt(1,deviceId);
    		p.setString(2, command);
    		p.setLong(3,readTimeMillis);
    		
    		p.executeUpdate();
    		p.close();
    		return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}	
    }
    
    
    /**
     * Purges commands strictly older than compareTime for every device at once, since the WHERE
     * clause has no device filter.
     */
    public boolean deleteCommandsOlderThan(long compareTime)
    {
		try
		{
			String update="delete from recent_commands where ( insert_time< ?)";
    		logger.debug(update);
    		PreparedStatement p = conn.prepareStatement(update);
    		p.setLong(1,compareTime);
    		p.executeUpdate();
    		p.close();
    		return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}	
    }
    
    /**
     * Removes one device's position results older than compareTime, judged by devicetime (the
     * device clock), not serverreadtime.
     */
    public boolean deleteOldResults(int deviceId,long compareTime)
    {
		try
		{
			String update="delete from sp_enfora_mtg_micro_results where ( iddevice=? and devicetime< ?)";
    		logger.debug(update);
    		PreparedStatement p = conn.prepareStatement(update);
    		p.setInt(1,deviceId);
    		p.setLong(2,compareTime);
    		p.executeUpdate();
    		p.close();
    		return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}	
    }
    
    
    /**
     * Same purge pattern for odometer reads, keyed on time_date_millis.
     */
    public boolean deleteOldOdometerReads(int deviceId,long compareTime)
    {
		try
		{
			String update="delete from odometer_reads where ( device_id=? and time_date_millis< ?)";
    		logger.debug(update);
    		PreparedStatement p = conn.prepareStatement(update);
    		p.setInt(1,deviceId);
    		p.setLong(2,compareTime);
    		p.executeUpdate();
    		p.close();
    		return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}	
    }
    
    /**
     * Same purge pattern for connection-health history. The current-status table that
     * updateOrInsertConnectionHealthEvent writes is left untouched.
     */
    public boolean deleteOldConnectionHistory(int deviceId,long compareTime)
    {
		try
		{
			String update="delete from connection_health_history where ( device_id=? and time_millis< ?)";
    		logger.debug(update);
    		PreparedStatement p = conn.prepareStatement(update);
    		p.setInt(1,deviceId);
    		p.setLong(2,compareTime);
    		p.executeUpdate();
    		p.close();
    		return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}	
    }
    
    /**
     * Same purge pattern for queued emails, judged by when each was queued, whatever its current
     * status.
     */
    public boolean deleteOldEmails(int deviceId,long compareTime)
    {
		try
		{
			String update="delete from emails where ( device_id=? and queue_time_millis< ?)";
    		logger.debug(update);
    		PreparedStatement p = conn.prepareStatement(update);
    		p.setInt(1,deviceId);
    		p.setLong(2,compareTime);
    		p.executeUpdate();
    		p.close();
    		return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}	
    }
        
	
    @Override
    public int getOnlineDevicesWithinInterval(long compareTime)
    {
    		// compareTime is a long written into the SQL text as a decimal literal, so the
    		// statement is a plain Statement rather than a prepared one.
    		String comando="select count(distinct device_id) from keepalives where time_millis > "+compareTime+";";
    		logger.debug(comando);
    		int result=0;
    		Statement p=null;
    		ResultSet r=null;
                try
                {
                    p = conn.createStatement();
                    r = p.executeQuery(comando);

                    if(r.next())
                    {
                        int count=r.getInt(1);
                        result=count;
                    }
                }
    		catch(Exception e)
    		{
                logger.error("Exception",e);
    		}
                finally
                {
                    // r or p may still be null if the query failed early. The separate try blocks
                    // make sure a failure closing one does not stop the other from being closed.
                    try
                    {
                        r.close();
                    }catch(Exception ex){}
                    try
                    {
                        p.close();
                    }catch(Exception ex){}
                    
                }

        return(result);
        
    }
    
    @Override
    public boolean checkIfThereAreKeepalives(long compareTime)
    {
		String comando="select * from keepalives where time_millis > "+compareTime+";";
                
		logger.debug(comando);
		
                try
                {
                    Statement p = conn.createStatement();
                    ResultSet r = p.executeQuery(comando);

                    if(r.next())
                    {
                        r.close();
                        p.close();
                        return true;
                    }
                    
                    else
                    {
                        r.close();
                        p.close();
                        return false;
                    }
                }
                catch(Exception e)
		{
                    logger.error("Exception",e);
                    return false;
		}
       
    }
    
    
    /**
     * Adds one ignition-command record keyed by transaction_id and device_id, along with its send
     * and receive times. The finally block closes the statement on both the success and the
     * failure paths.
     */
    public boolean insertIgnitionCommandInfo(long transaction_id, int device_id,int enabled,String status,long send_time_millis, String send_time_text,long receive_time_millis, String receive_time_text)
    {
		PreparedStatement p = null;
		try
		{
			String update="insert into ignition_commands_history ( transaction_id, device_id, enabled, status, send_time_millis, send_time_text, receive_time_millis, receive_time_text) values (?,?,?,?,?,?,?,?)";
    		logger.debug(update);
    		 p = conn.prepareStatement(update);
    		p.setLong(1,transaction_id);
    		p.setInt(2,device_id);
    		p.setInt(3,enabled);
    		p.setString(4,status);
    		p.setLong(5,send_time_millis);
    		p.setString(6,send_time_text);
    		p.setLong(7,receive_time_millis);
    		p.setString(8,receive_time_text);
    		
    		
    		p.executeUpdate();
    		return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}
		finally
		{
			logger.debug("entra al finally");
			// p is still null when prepareStatement itself failed; the resulting
			// NullPointerException is swallowed here.
			try{p.close();}catch(Exception ex){}
		}
    }
    
    
    /**
     * Updates the status and receive time of the record matching both device_id and
     * transaction_id. It returns true even when no row matched, because executeUpdate's count is
     * ignored.
     */
    public boolean updateIgnitionCommandInfo(long transaction_id, int device_id,String status,long receive_time_millis, String receive_time_text)
    {
		PreparedStatement p = null;
		try
		{
			String update="update ignition_commands_history set  status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
    		logger.debug(update);
    		 p = conn.prepareStatement(update);
    		 
    		
    		// Parameters follow the SQL text: the three SET values first, then the two WHERE keys.
    		p.setString(1,status);
    		p.setLong(2,receive_time_millis);
    		p.setString(3,receive_time_text);
    		p.setInt(4,device_id);
    		p.setLong(5,transaction_id);
    		
    		
    		p.executeUpdate();
    		return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception ex){}
		}
    }
    
    
    /**
     * Returns a device's ignition command records with send_time_millis strictly after
     * compareTime, newest first. The result is an empty Vector when none exist, but null when the
     * query fails.
     */
    public Vector getIgnitionCommandHistory(int idDevice,long compareTime)
    {
		ResultSet r=null;
		PreparedStatement p=null;
		try
		{
			Vector history=new Vector();
			String comando="select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
    		p= conn.prepareStatement(comando);
    		p.setInt(1, idDevice);
    		p.setLong(2, compareTime);
    		r= p.executeQuery();
    		logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
    		while(r.next())
    		{
    			try
    			{
	    			// Column 2, device_id, is not read; the idDevice argument is used instead,
	    			// which equals it because of the WHERE clause.
	    			long transactionId=r.getLong(1);
	    			int enabled=r.getInt(3);
	    			String statusInText=r.getString(4);
	    			long commandTimeMillis=r.getLong(5);
	    			String commandTimeText=r.getString(6);
	    			long receiveTimeMillis=r.getLong(7);
	    			String receiveTimeText=r.getString(8);
	        		
	    			DalvaRiaMotorDisableConfig motorDisableConfig=new DalvaRiaMotorDisableConfig(idDevice, transactionId, enabled, statusInText, commandTimeMillis, commandTimeText, receiveTimeMillis, receiveTimeText);
	        		            		
	        		history.add(motorDisableConfig);
    			}
    			
    			catch(Exception exe){logger.error("Exception",exe);}
    		}
		
			return history;
			
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return null;
		}
		finally
		{
			// Both closes share one try, so if r is null the statement is not closed by this
			// block.
			try{r.close();p.close();}catch(Exception e){}
		}
		
		
    }
    
	/**
	 * Returns the newest keep-alive time for a device. MAX over no rows gives SQL NULL and getLong
	 * turns NULL into 0, so 0 means either no keep-alive or an error.
	 */
	public long getLastKeepAlive(int deviceId)
	{
		String comando="SELECT max(time_millis) FROM keepalives where device_id=? ;";
		logger.debug(comando);
                long lastKeepAlive=0;
		ResultSet r=null;
		PreparedStatement p =null;
		try
		{
			p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r = p.executeQuery();
			if(r.next())
			{
                lastKeepAlive=r.getLong(1);
			}
		}
		catch(Exception e){logger.error("Exception",e);}
		finally
		{
			try{r.close();p.close();}catch(Exception e){}
		}
                return lastKeepAlive; 
	}	
	
    
    
    
    /**
     * Appends a connection-health event to the history table. The current-status row is kept
     * separately by updateOrInsertConnectionHealthEvent, so callers that want both must call both.
     */
    public boolean insertConnectionHealthEvent(int device_id,String event,long time_millis,String time_text)
    {
		PreparedStatement p = null;
		try
		{
			String update="insert into connection_health_history ( device_id, event, time_millis, time_text) values (?,?,?,?)";
    		logger.debug(update);
    		 p = conn.prepareStatement(update);
    		p.setInt(1,device_id);
    		p.setString(2,event);
    		p.setLong(3,time_millis);
    		p.setString(4, time_text);
    		p.executeUpdate();
    		return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception ex){}
		}
    }
    
    /**
     * Keeps one current-status row per unique key in connection_health_current. If inserting a new
     * row would duplicate an existing key, ON DUPLICATE KEY UPDATE overwrites that row's status
     * and time instead, and the method still returns true.
     */
    public boolean updateOrInsertConnectionHealthEvent(int device_id,String event,long time_millis,String time_text)
    {
		PreparedStatement p = null;
		try
		{
			String update="insert into connection_health_current ( device_id, status, status_time_millis, status_time_text) values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";
    		logger.debug(update);
    		 p = conn.prepareStatement(update);
    		p.setInt(1,device_id);
    		p.setString(2,event);
    		p.setLong(3,time_millis);
    		p.setString(4, time_text);
    		// Placeholders 5 to 7 repeat the values of 2 to 4 for the UPDATE branch, so the
    		// inserted and the overwritten values are always the same.
    		p.setString(5,event);
    		p.setLong(6,time_millis);
    		p.setString(7, time_text);
    		p.executeUpdate();
    		return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception ex){}
		}
    }
    
    
    
    /**
     * Returns health events strictly newer than compareTime, newest first. The result is empty
     * when there are none and null if the query fails.
     */
    public Vector getConnectionHealthHistory(int idDevice,long compareTime)
    {
		ResultSet r=null;
		PreparedStatement p=null;
		try
		{
			Vector history=new Vector();
			String comando="select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";
    		p= conn.prepareStatement(comando);
    		p.setInt(1, idDevice);
    		p.setLong(2, compareTime);
    		r= p.executeQuery();
    		while(r.next())
    		{
    			try
    			{
    				// Column 1 is skipped; the values come from columns 2 to 5, device, status,
    				// time and text, in that order.
    				int deviceId=r.getInt(2);
	    			String status=r.getString(3);
	    			long timeMillis=r.getLong(4);
	    			String timeText=r.getString(5);
	    			
	    			DalvaRiaConnectionHealth info=new DalvaRiaConnectionHealth(deviceId, status, timeMillis, timeText);
	        		            		
	        		history.add(info);
    			}
    			
    			catch(Exception exe){logger.error("Exception",exe);}
    		}
		
			return history;
			
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return null;
		}
		finally
		{
			try{r.close();p.close();}catch(Exception e){}
		}
    }
    
    /**
     * Returns the device's current connection status. When the device has no row, a placeholder
     * status is returned instead of null, so null signals only a failed query.
     */
    public DalvaRiaConnectionHealth getCurrentConnectionHealthStatus(int idDevice)
    {
		ResultSet r=null;
		PreparedStatement p=null;
		DalvaRiaConnectionHealth info=null;
		try
		{
			String comando="select * from connection_health_current where (device_id=?) ;";
    		p= conn.prepareStatement(comando);
    		p.setInt(1, idDevice);
    		boolean hasData=false;
    		r= p.executeQuery();
    		if(r.next())
    		{
    			int deviceId=r.getInt(1);
    			String status=r.getString(2);
    			long timeMillis=r.getLong(3);
    			String timeText=r.getString(4);
    			info=new DalvaRiaConnectionHealth(deviceId, status, timeMillis, timeText);
    			hasData=true;
    		}
    		
    		if(hasData==false)
    		{
    			// The fallback has status NO_DATA, time 0 and empty text. For example, a device
    			// that never connected gives NO_DATA with time 0 rather than null.
    			info=new DalvaRiaConnectionHealth(idDevice, "NO_DATA", 0, "");
    		}
			return info;
			
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return null;
		}
		finally
		{
			try{r.close();p.close();}catch(Exception e){}
		}
    }
	
    /**
     * Stores one dash-display sample. Each Double argument is unboxed by setDouble, so a null
     * value throws NullPointerException, which is caught, logged and returned as false.
     */
    public boolean insertDashDisplayInfo(int device_id,long time_date_millis,String time_date_text,Double washer_fluid_level,Double fuel_level,Double engine_fuel_filter_diff_pressure,Double engine_oil_filter_diff_pressure,Double cargo_ambient_temperature)
    {
		PreparedStatement p = null;
		try
		{
			String update="insert into j1939_dash_display_history ( device_id, time_date_millis, time_date_text, washer_fluid_level, fuel_level, engine_fuel_filter_diff_pressure, engine_oil_filter_diff_pressure, cargo_ambient_temperature) values (?,?,?,?,?,?,?,?)";
    		logger.debug(update);
    		 p = conn.prepareStatement(update);
    		 
    		p.setInt(1,device_id);
    		p.setLong(2,time_date_millis);
    		p.setString(3,time_date_text);
    		p.setDouble(4, washer_fluid_level);
    		p.setDouble(5, fuel_level);
    		p.setDouble(6, engine_fuel_filter_diff_pressure);
    		p.setDouble(7, engine_oil_filter_diff_pressure);
    		p.setDouble(8, cargo_ambient_temperature);
    		p.executeUpdate();
    		return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception ex){}
		}
    }
    
    
    /**
     * Stores cumulative engine hours and revolutions. Like the other J1939 inserts, every Double
     * must be non-null or the insert fails and returns false.
     */
    public boolean insertEngineHoursRevolutionsInfo(int device_id,long time_date_millis,String time_date_text, Double engine_total_hours_of_operation, Double engine_total_revolutions)
    {
		PreparedStatement p = null;
		try
		{
			String update="insert into j1939_engine_hours_revolutions_history ( device_id, time_date_millis, time_date_text, engine_total_hours_of_operation, engine_total_revolutions) values (?,?,?,?,?)";
    		logger.debug(update);
    		 p = conn.prepareStatement(update);
    		 
    		p.setInt(1,device_id);
    		p.setLong(2,time_date_millis);
    		p.setString(3,time_date_text);
    		p.setDouble(4, engine_total_hours_of_operation);
    		p.setDouble(5, engine_total_revolutions);
    		p.executeUpdate();
    		return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception ex){}
		}
    } 
    
    
    /**
     * Stores total and trip fuel used for a device at one time. The two Double values must be
     * non-null.
     */
    public boolean insertEngineFuelConsumptionLiquidInfo(int device_id,long time_date_millis,String time_date_text, Double engine_total_fuel_used, Double engine_trip_fuel_used)
    {
		PreparedStatement p = null;
		try
		{
			String update="insert into j1939_fuel_consumption_liquid_history ( device_id, time_date_millis, time_date_text, engine_total_fuel_used, engine_trip_fuel_used) values (?,?,?,?,?)";
    		logger.debug(update);
    		 p = conn.prepareStatement(update);
    		 
    		p.setInt(1,device_id);
    		p.setLong(2,time_date_millis);
    		p.setString(3,time_date_text);
    		p.setDouble(4, engine_total_fuel_used);
    		p.setDouble(5, engine_trip_fuel_used);
    		p.executeUpdate();
    		return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception ex){}
		}
    }
    
    /**
     * Stores total idle fuel and idle hours. The pattern matches the other J1939 history inserts.
     */
    public boolean insertIdleOperationInfo(int device_id,long time_date_millis,String time_date_text, Double engine_total_idle_fuel_used, Double engine_total_idle_hours)
    {
		PreparedStatement p = null;
		try
		{
			String update="insert into j1939_idle_operation_history ( device_id, time_date_millis, time_date_text, engine_total_idle_fuel_used, engine_total_idle_hours) values (?,?,?,?,?)";
    		logger.debug(update);
    		 p = conn.prepareStatement(update);
    		 
    		p.setInt(1,device_id);
    		p.setLong(2,time_date_millis);
    		p.setString(3,time_date_text);
    		p.setDouble(4, engine_total_idle_fuel_used);
    		p.setDouble(5, engine_total_idle_hours);
    		p.executeUpdate();
    		return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception ex){}
		}
    }
    
    /**
     * Stores trip and total vehicle distance. A null Double makes the call return false.
     */
    public boolean insertVehicleDistanceInfo(int device_id,long time_date_millis,String time_date_text, Double trip_distance, Double total_vehicle_distance)
    {
		PreparedStatement p = null;
		try
		{
			String update="insert into j1939_vehicle_distance_history ( device_id, time_date_millis, time_date_text, trip_distance, total_vehicle_distance) values (?,?,?,?,?)";
    		logger.debug(update);
    		 p = conn.prepareStatement(update);
    		 
    		p.setInt(1,device_id);
    		p.setLong(2,time_date_millis);
    		p.setString(3,time_date_text);
    		p.setDouble(4, trip_distance);
    		p.setDouble(5, total_vehicle_distance);
    		p.executeUpdate();
    		return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception ex){}
		}
    } 
    
    
    /**
     * Stores total vehicle and power-take-off hours. This is the last of the J1939 history
     * inserts, which all share the same shape.
     */
    public boolean insertVehicleHoursInfo(int device_id,long time_date_millis,String time_date_text, Double total_vehicle_hours, Double total_powertakeoff_hours)
    {
		PreparedStatement p = null;
		try
		{
			String update="insert into j1939_vehicle_hours_history ( device_id, time_date_millis, time_date_text, total_vehicle_hours, total_powertakeoff_hours) values (?,?,?,?,?)";
    		logger.debug(update);
    		 p = conn.prepareStatement(update);
    		 
    		p.setInt(1,device_id);
    		p.setLong(2,time_date_millis);
    		p.setString(3,time_date_text);
    		p.setDouble(4, total_vehicle_hours);
    		p.setDouble(5, total_powertakeoff_hours);
    		p.executeUpdate();
    		return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception ex){}
		}
    } 
    
    /**
     * Returns every digital-input event defined for the device, ordered by category. Unlike the
     * position queries, a single unreadable row makes the whole call return null instead of being
     * skipped.
     */
    public Vector getAllDeviceAllowedDigitalInputs(int deviceId)
		{
    		String comando="select * from enabled_digital_input_events where (device_id=?) order by category;";
    		Vector events=new Vector();
    		try
    		{
    			PreparedStatement p = conn.prepareStatement(comando);
    			p.setInt(1,deviceId);
    			ResultSet r = p.executeQuery();
    			DalvaRiaDigitalInputEvent event=null;
    			while(r.next())
    			{
    				try
        			{
    					int id=r.getInt(1);
    					String category=r.getString(3);
    					String sourceName=r.getString(4);
    					int inputNumber=r.getInt(5);
    					int value=r.getInt(6);
    					String givenName=r.getString(7);
    					boolean active=r.getBoolean(8);
    					boolean canBeShutDown=r.getBoolean(9);
    					// deviceId comes from the argument, so column 2 is never read, and columns
    					// 8 and 9 become the active and canBeShutDown flags.
    					event=new DalvaRiaDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
    					events.addElement(event);
                        			}
        			catch(Exception e2)
        			{
        				// Returning here skips the close calls below, so the cursor and statement
        				// are left for the driver to reclaim.
        				return null;
        			}
    			}
    			r.close();
    			p.close();
    		}
    		
    		catch(Exception e)
    		{
                logger.error("Exception",e);
                return null;
    		}
    		return events;
		}
    
    /**
     * Looks up the event configured for one exact combination of source, input number, value and
     * active flag. Returns the first match by category, or null when there is none or on error.
     */
    public DalvaRiaDigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String source, int inputNumber,int inputValue,boolean active)
    {
    	String comando="select * from enabled_digital_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
		ResultSet r=null;
		PreparedStatement p=null;
		try
		{
			p = conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setString(2, source);
			p.setInt(3, inputNumber);
			p.setInt(4, inputValue);
			p.setBoolean(5, active);
			r = p.executeQuery();
			DalvaRiaDigitalInputEvent event=null;
			if(r.next())
			{
				try
    			{
	    			int id=r.getInt(1);
	    			String category=r.getString(3);
	    			String sourceName=r.getString(4);
	    			int value=r.getInt(6);
	    			String givenName=r.getString(7);
	    			boolean canBeShutDown=r.getBoolean(9);
	    			// inputNumber and active are taken from the arguments instead of columns 5 and
	    			// 8; the WHERE clause guarantees they are equal.
	    			event=new DalvaRiaDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
    			}
    			catch(Exception e2)
    			{
    				return null;
    			}
				return event;
			}
			
			else
			{
				return null;
			}
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return null;
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e)
			{}
		}
	}
    
    /**
     * Returns a user's notification settings for a device, joined to the event each one refers to
     * and ordered by the event's category. Rows whose status is wait_to_delete are excluded, which
     * is how entries placed in the trash disappear from this list.
     */
    public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId)
	{
		// The LEFT JOIN keeps a notification even when its event id has no match in
		// enabled_digital_input_events. In that case category, source_name and given_name come
		// back as SQL NULL, which getString turns into Java null.
		String comando="select " +
				" digital_input_notifications.id," +
				" digital_input_notifications.device_id," +
				" digital_input_notifications.event_id_in_allowed_table" +
				",  digital_input_notifications.sendmail, digital_input_notifications.mailA," +
				" digital_input_notifications.mailB," +
				" digital_input_notifications.days, digital_input_notifications.overnight," +
				" digital_input_notifications.alltime, digital_input_notifications.starttime," +
				" digital_input_notifications.endtime, digital_input_notifications.user_id," +
				" digital_input_notifications.notification_status," +
				" digital_input_notifications.store_until, " +
				" enabled_digital_input_events.category, " +
				" enabled_digital_input_events.source_name, " +
				" enabled_digital_input_events.given_name " +
				" from digital_input_notifications" +
				" left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id " +
				" where (digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) " +
				"" +
				"order by enabled_digital_input_events.category;";
		Vector notifications=new Vector();
		try
		{
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			DalvaRiaDigitalInputNotificationConfig notif=null;
			while(r.next())
			{
				try
    			{
	    			int id=r.getInt(1);
					int eventIdInAllowedTable=r.getInt(3);
					int sendmail=r.getInt(4);
	    			String mailA=r.getString(5);
	    			String mailB=r.getString(6);
	    			int days=r.getInt(7);
	    			int overnight=r.getInt(8);
	    			int allTime=r.getInt(9);
	    			String startTime=r.getString(10);
	    			String endTime=r.getString(11);
	    			// Column 12 (user_id) and column 14 (store_until) are not read; userId comes
	    			// from the argument, which the WHERE clause makes equal.
	    			String notificationStatus=r.getString(13);
	    			String category=r.getString(15);
	    			String sourceName=r.getString(16);
	    			String givenName=r.getString(17);
	    			// The constructor takes givenName before sourceName, the reverse of the column
	    			// order 16 then 17.
	    			notif=new DalvaRiaDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, 
	    					days, overnight, allTime, startTime, endTime, userId, notificationStatus,category,givenName,sourceName);
	    			 notifications.addElement(notif);
    			}
    			catch(Exception e2)
    			{
    				// One unreadable row turns the entire result into null rather than a partial
    				// list.
    				return null;
    			}
			}	
			r.close();
			p.close();
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return null;
		}
		return notifications;
	}
    
    
    /**
     * Creates a notification rule and returns true on success. id is a literal NULL so the table
     * supplies it, and store_until starts at 0.
     */
    public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail,
			String mailA, String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime, int userId, String status)
	{
    	try
    	{
    		String update="insert into digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail,"+ 
    				" mailA, mailB, days, overnight, alltime, starttime,"+
    				" endtime, user_id, notification_status, store_until) values"+
    				" (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    		logger.debug(update);
    		PreparedStatement p = conn.prepareStatement(update);
    		p.setInt(1,idDevice);
    		p.setInt(2,eventIdAllowedInTable);
    		// The Java booleans are stored with setBoolean, and the readers later get these
    		// columns back with getInt, so true and false come back as the driver's numeric form,
    		// normally 1 and 0.
    		p.setBoolean(3,sendmail);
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
    	}
    	
    	catch(Exception e)
    	{
            logger.error("Exception",e);
            return false;
    	}
	}  
    
    
    /**
     * Changes the mail and schedule fields of a notification chosen by id alone. Device, event,
     * user and status are left as they are, and true is returned even when no row matched.
     */
    public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail,String mailA, String mailB, int days, boolean overnight,boolean allTime, String startTime, String endTime)
	{
    	try
    	{
    		String update="update digital_input_notifications set " +
    				"sendmail=?, mailA=?, mailB=?, days=?, overnight=?, "+
    				"alltime=?, starttime=?, endtime=?  where (id=?)";
    		logger.debug(update);
    		PreparedStatement p = conn.prepareStatement(update);
    		
    		p.setBoolean(1,sendmail);
    		p.setString(2,mailA);
    		p.setString(3,mailB);
    		p.setInt(4,days);
    		p.setBoolean(5,overnight);
    		p.setBoolean(6,allTime);
    		p.setString(7,startTime);
    		p.setString(8,endTime);
    		p.setInt(9,notificationId);
    		p.executeUpdate();
    		p.close();
    		return true;
    	}
    	
    	catch(Exception e)
    	{
            logger.error("Exception",e);
            return false;
    	}
	}  
    
    /**
     * Deletes a rule only when both its id and its device match. A mismatched pair deletes nothing
     * but still returns true.
     */
    public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId)
	{
    	try
    	{
    		String update="delete from digital_input_notifications  where (id=? and device_id=?)";
    		
    		logger.debug(update);
    		PreparedStatement p = conn.prepareStatement(update);
    		p.setInt(1,notificationId);
    		p.setInt(2,deviceId);
    		p.executeUpdate();
    		p.close();
    		return true;
    	}	
    	
    	catch(Exception e)
    	{
            logger.error("Exception",e);
            return false;
    	}
	}
    
    
    /**
     * Fetches one notification rule by id and device, with its event's names from the same LEFT
     * JOIN as the list queries. Returns null when no row exists.
     */
    public DalvaRiaDigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId)
	{
    	String comando="select " +
			" digital_input_notifications.id," +
			" digital_input_notifications.device_id," +
			" digital_input_notifications.event_id_in_allowed_table" +
			",  digital_input_notifications. sendmail, digital_input_notifications.mailA," +
			" digital_input_notifications.mailB," +
			" digital_input_notifications.days, digital_input_notifications.overnight," +
			" digital_input_notifications.alltime, digital_input_notifications.starttime," +
			" digital_input_notifications.endtime, digital_input_notifications.user_id," +
			" digital_input_notifications.notification_status," +
			" digital_input_notifications.store_until, " +
			" enabled_digital_input_events.category, " +
			" enabled_digital_input_events.source_name, " +
			" enabled_digital_input_events.given_name " +
			" from digital_input_notifications" +
			" left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id " +
			" where (digital_input_notifications.id=? and digital_input_notifications.device_id=? ) ;";
    	
		PreparedStatement p=null;
		ResultSet r=null;
		try
		{
			p = conn.prepareStatement(comando);    		  
  		  	p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r = p.executeQuery();
			DalvaRiaDigitalInputNotificationConfig notif=null;
			if(r.next())
			{
				try
	    		{
	    			int id=r.getInt(1);
					int eventIdInAllowedTable=r.getInt(3);
					int sendmail=r.getInt(4);
	    			String mailA=r.getString(5);
	    			String mailB=r.getString(6);
	    			int days=r.getInt(7);
	    			int overnight=r.getInt(8);
	    			int allTime=r.getInt(9);
	    			String startTime=r.getString(10);
	    			String endTime=r.getString(11);
	    			int userId=r.getInt(12);
	    			String notificationStatus=r.getString(13);
	    			String category=r.getString(15);
	    			String sourceName=r.getString(16);
	    			String givenName=r.getString(17);
	    			notif=new DalvaRiaDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, 
	    					days, overnight, allTime, startTime, endTime, userId, notificationStatus,category,givenName,sourceName);
				}
    			catch(Exception e2){}
				return notif;
			}
			
			else
			{
				return null;
			}
		}
		catch(Exception e)
		{
            logger.error("Exception",e);
            return null;
		}
		finally
		{
			logger.debug("entra al finally");
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e)
			{}
		}
	}  
    
    /**
     * Returns one digital-input event definition by its id, limited to the given device, or null
     * when absent or on error.
     */
    public DalvaRiaDigitalInputEvent getDeviceDigitalInputConfig(int deviceId, int eventId)
	{
		String comando="select * from enabled_digital_input_events where (device_id=? and id=?) ;";
		ResultSet r=null;
		PreparedStatement p=null;
		try
		{
			p = conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,eventId);
			r = p.executeQuery();
			DalvaRiaDigitalInputEvent event=null;
			if(r.next())
			{
				try
    			{
	    			int id=r.getInt(1);
	    			String category=r.getString(3);
	    			String sourceName=r.getString(4);
	    			int inputNumber=r.getInt(5);
	    			int value=r.getInt(6);
	    			String givenName=r.getString(7);
	    			boolean active=r.getBoolean(8);
	    			boolean canBeShutDown=r.getBoolean(9);
	    			event=new DalvaRiaDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
    			}
    			catch(Exception e2)
    			{
    				return null;
    			}
				return event;
			}
			
			else
			{
				return null;
			}
		}
		catch(Exception e)
		{
            logger.error("Exception",e);
            return null;
		}
		finally
		{
			logger.debug("entra al finally");
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e)
			{}
		}
	}  
    
    
    /**
     * Turns an event on or off and renames it. The update needs both id and device_id to match, so
     * an event belonging to another device is not changed.
     */
    public boolean editDeviceDigitalInputEvent(int deviceId, int eventId, boolean active, String givenName)
	{
    	try
    	{
    		String update="update enabled_digital_input_events set active=?, given_name=? where (id=? and device_id=?)";
    		logger.debug(update);
    		PreparedStatement p = conn.prepareStatement(update);
    		p.setBoolean(1,active);
    		p.setString(2,givenName);
    		p.setInt(3,eventId);
    		p.setInt(4,deviceId);
    		p.executeUpdate();
    		p.close();
    		return true;
    	}
    	
    	catch(Exception e)
    	{
            logger.error("Exception",e);
            return false;
    	}
	}
    
    

    /**
     * Collects the distinct, non-empty mail addresses that should be notified when a device raises
     * a given event on a given weekday bit and time. It returns null if the query fails. A rule
     * qualifies when it is active, has sendmail=1 and its schedule covers that moment, as the
     * conditions below define.
     */
    public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice,int eventIdInAllowedTable,int day, int dayBeforeIfOverNight, String time)
    {
    	Vector mailsToNotify=new Vector();
		try
		{
			// idDevice, eventIdInAllowedTable and day are ints written straight into the SQL text;
			// only the time string goes through placeholders.
			String notificationConditions="((device_id="+idDevice+") AND "
                                    + "(event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";

			String enabledConditions="(sendmail=1)";

			// The same-day rule needs overnight=0 and the day's bit set in the days mask. For
			// example, days=5 (binary 101) with day=4 gives 5&4=4, a match, while days=3 gives
			// 3&4=0, no match. Then either alltime=1, or time must fall within the inclusive range
			// from starttime to endtime.
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND "
                                    + "(((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";

			// An overnight window crosses midnight. It matches the evening part on the current day
			// when time >= starttime, or the morning part when the previous day's bit is set and
			// time <= endtime. For example, with days=4, day=8 and dayBeforeIfOverNight=4, only
			// the after-midnight branch can match.
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR "
                + "((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";

			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			// The time comparisons compare the bound string with the starttime and endtime
			// columns, so the time argument must use the same format as those stored values.
			String command="select mailA,mailB from digital_input_notifications where ("+conditions+")";
			logger.debug(command);
			PreparedStatement p = conn.prepareStatement(command);
			// the same time value fills all four time placeholders
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			while(r.next())
			{
				try
				{
                                    String mailA=r.getString(1);
                                    String mailB=r.getString(2);
                                    // contains is checked before adding, so an address named by
                                    // several rules, or as both mailA and mailB, appears once, in
                                    // order of first appearance. Empty strings are skipped.
                                    if((!mailsToNotify.contains(mailA)) && (!mailA.equals("")))
                                    {
                                            mailsToNotify.addElement(mailA);
                                    }
                                    if((!mailsToNotify.contains(mailB))&& (!mailB.equals("")))
                                    {
                                        mailsToNotify.addElement(mailB);
                                    }
                                }
				catch(Exception exe){logger.error("Exception",exe);}
			}
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e)
			{
			}
		}
		catch(Exception e)
		{
                    logger.error("Exception",e);
                    return null;
		}
		return mailsToNotify;
    }
    
    
    /**
     * Returns every notification rule of a device for all users and statuses, including those
     * marked wait_to_delete, in no guaranteed order, since the query has no ORDER BY.
     */
    public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId)
	{
		String comando="select " +
				" digital_input_notifications.id," +
				" digital_input_notifications.device_id," +
				" digital_input_notifications.event_id_in_allowed_table" +
				",  digital_input_notifications.sendmail, digital_input_notifications.mailA," +
				" digital_input_notifications.mailB," +
				" digital_input_notifications.days, digital_input_notifications.overnight," +
				" digital_input_notifications.alltime, digital_input_notifications.starttime," +
				" digital_input_notifications.endtime, digital_input_notifications.user_id," +
				" digital_input_notifications.notification_status," +
				" digital_input_notifications.store_until, " +
				" enabled_digital_input_events.category, " +
				" enabled_digital_input_events.source_name, " +
				" enabled_digital_input_events.given_name " +
				" from digital_input_notifications" +
				" left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id " +
				" where (digital_input_notifications.device_id=? ) " +
				"" +
				";";
		Vector notifications=new Vector();
		try
		{
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r = p.executeQuery();
			DalvaRiaDigitalInputNotificationConfig notif=null;
			while(r.next())
			{
				try
    			{
	    			int id=r.getInt(1);
					int eventIdInAllowedTable=r.getInt(3);
					int sendmail=r.getInt(4);
	    			String mailA=r.getString(5);
	    			String mailB=r.getString(6);
	    			int days=r.getInt(7);
	    			int overnight=r.getInt(8);
	    			int allTime=r.getInt(9);
	    			String startTime=r.getString(10);
	    			String endTime=r.getString(11);
	    			// Unlike the per-user query, user_id is read from column 12, because rows for
	    			// several users are returned together.
	    			int userId=r.getInt(12);
	    			String notificationStatus=r.getString(13);
	    			String category=r.getString(15);
	    			String sourceName=r.getString(16);
	    			String givenName=r.getString(17);
	    			notif=new DalvaRiaDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, 
	    					days, overnight, allTime, startTime, endTime, userId, notificationStatus,category,givenName,sourceName);
	    			 notifications.addElement(notif);
    			}
    			catch(Exception e2)
    			{
    				return null;
    			}
			}	
			r.close();
			p.close();
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return null;
		}
		return notifications;
	}
    
    
    /**
     * Sets the status and the store_until time of a rule by id. The status value is whatever the
     * caller passes; the per-user listing hides rows whose status is wait_to_delete.
     */
    public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId,String notificationStatus,long time)
    {
    	PreparedStatement s = null;
    	try
    	{
    		String comando="update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
    	
    		s = conn.prepareStatement(comando);
    		s.setString(1,notificationStatus);
    		s.setLong(2,time);
    		s.setInt(3,notificationId);
    		
    		logger.debug(comando);
    		s.executeUpdate();
    		// Close failures are ignored so that a rule already updated still reports true.
    		try
    		{
    			s.close();
    		}
    		
    		catch(Exception exe)
    		{}
    		return true;
    	}
    	
    	catch(Exception e)
    	{
            logger.error("Exception",e);
            return false;
    	}
    }
    
    /**
     * Runs the same UPDATE as sendDeviceDigitalEventNotifToTrashCan, so only the status and time
     * passed in make this a recovery rather than a move to the trash.
     */
    public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId,String notificationStatus,long time)
    {
		PreparedStatement s = null;
    	try
    	{
    		String comando="update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
    	
    		s = conn.prepareStatement(comando);
    		s.setString(1,notificationStatus);
    		s.setLong(2,time);
    		s.setInt(3,notificationId);
    		
    		logger.debug(comando);
    		s.executeUpdate();
    		try
    		{
    			s.close();
    		}
    		
    		catch(Exception exe)
    		{}
    		return true;
    	}
    	
    	catch(Exception e)
    	{
            logger.error("Exception",e);
            return false;
    	}
    }
    

   
    
    /**
     * Records one analog fuel sample with its position and any alert event. Returns true on
     * success and false after logging a failure.
     */
    public boolean insertAnalogReadFuelInfo(int device_id,long time_date_millis,String time_date_text,int readValue, double percentage, float liters, int locationType, float latitude, float longitude, String speed, int bearing,boolean isReserve, String event, Float change_liters, Float change_percentage)
    {
		PreparedStatement p = null;
		try
		{
			String update="insert into analog_read_fuel_history ( device_id, time_date_millis, time_date_text, read_value, percentage, liters, locationType, latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    		logger.debug(update);
    		 p = conn.prepareStatement(update);
    		 
    		p.setInt(1,device_id);
    		p.setLong(2,time_date_millis);
    		p.setString(3,time_date_text);
    		// The int read value and the float liters are bound as doubles, so the database
    		// receives the same numbers in double form.
    		p.setDouble(4, readValue);
    		p.setDouble(5, percentage);
    		p.setDouble(6, liters);
    		p.setInt(7, locationType);
    		p.setFloat(8, latitude);
    		p.setFloat(9, longitude);
    		p.setString(10,speed);
    		p.setInt(11,bearing);
    		p.setBoolean(12, isReserve);
    		p.setString(13, event);
    		// change_liters and change_percentage are Float objects unboxed for setFloat, so
    		// passing null throws NullPointerException and the call returns false.
    		p.setFloat(14, change_liters);
    		p.setFloat(15, change_percentage);
    		p.executeUpdate();
    		return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}
		finally
		{
			logger.debug("entra al finally");
			try{p.close();}catch(Exception ex){}
		}
    }
   
   
   
    /**
     * Returns the device's newest fuel read strictly after minTime. When there is none, it returns
     * a placeholder object with time 0, empty text, locationType 3 and speed "0". It returns null
     * only when an exception occurs before any row is read.
     */
    public DalvaRiaAnalogFuel getLastFuelRead(int deviceId,long minTime)
    {
        // The subquery finds the newest time after minTime. For example, with minTime=1000 and
        // rows at 900, 1200 and 1500, it yields 1500 and the outer query fetches the row stored at
        // 1500.
        String innerQuery="(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";
        String comando="SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = "+innerQuery+") );";
        logger.debug(comando);
        DalvaRiaAnalogFuel lastFuelRead=null;
        ResultSet r=null;
        PreparedStatement p=null;
        try
		{
        	p = conn.prepareStatement(comando);
        	// Placeholders are numbered by where they appear in the final text: the outer
        	// device_id first, then the subquery's device_id and minTime.
        	p.setInt(1, deviceId);
        	p.setInt(2, deviceId);
        	p.setLong(3, minTime);
        	r = p.executeQuery();
			// If two rows share the newest time, only the first one returned by the database is
			// used.
			if(r.next())
			{
				long timeDateMillis=r.getLong(3);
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
        		
        		lastFuelRead=new DalvaRiaAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
			}
			
			if(lastFuelRead==null)
			{
				lastFuelRead=new DalvaRiaAnalogFuel(deviceId, 0, "", 0, 0f, 0f, 3, 0, 0, "0", 0, false, "", 0f, 0f);
			}
			
		}
		catch(Exception e){logger.error("Exception",e);}
		finally
		{
			try{r.close();p.close();}catch(Exception e){}
		}
        return lastFuelRead; 
    }
    
    /**
     * Returns the device's fuel reads with time_date_millis in the inclusive range [from, to],
     * oldest first. Unreadable rows are skipped silently, and a failed query gives an empty
     * Vector.
     */
    public Vector getFuelReadsWithinInterval(int deviceId, long from, long to)
    {
        String comando="SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";
        logger.debug(comando);
        Vector fuelReads=new Vector();
        ResultSet r=null;
        PreparedStatement p=null;
        try
		{
        	p = conn.prepareStatement(comando);
        	p.setInt(1, deviceId);
        	p.setLong(2, from);
        	p.setLong(3, to);
        	r= p.executeQuery();	
			
        	DalvaRiaAnalogFuel fuelRead=null;
			while(r.next())
			{
				try
				{
					// Columns 1 and 2 are skipped; deviceId comes from the argument and the values
					// start at column 3.
					long timeDateMillis=r.getLong(3);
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
					
					fuelRead=new DalvaRiaAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
					fuelReads.add(fuelRead);
				}
				catch(Exception exe){}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e2){}
		}
		return fuelReads;
    }
    
    
    /**
     * Same range query as getFuelReadsWithinInterval, keeping only rows whose event is fuel_alert
     * or fuel_tanking, so ordinary samples are left out.
     */
    public Vector getFuelAlertsWithinInterval(int deviceId, long from, long to)
    {
        String comando="SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";
        logger.debug(comando);
        Vector fuelReads=new Vector();
        ResultSet r=null;
        PreparedStatement p=null;
        try
		{
        	p = conn.prepareStatement(comando);
        	p.setInt(1, deviceId);
        	p.setLong(2, from);
        	p.setLong(3, to);
        	r= p.executeQuery();	
			
        	DalvaRiaAnalogFuel fuelRead=null;
			while(r.next())
			{
				try
				{
					long timeDateMillis=r.getLong(3);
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
					
					fuelRead=new DalvaRiaAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
					fuelReads.add(fuelRead);
				}
				catch(Exception exe){}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e2){}
		}
		return fuelReads;
    }
    
    
    /**
     * Queues one outgoing email with its status, attempt count and times. id is a literal NULL for
     * the table to fill in, and getMailsToSend later picks these rows up by status.
     */
    public boolean insertEmail(int deviceId, String messageType, String addresses,long queueTimeMillis, String queueTimeText,String currentStatus, int attempts, long statusTimeMillis, String statusTimeText,String subject,String content)
	{
		try
		{
			String update="insert into emails (id, device_id, message_type, addresses, queue_time_millis, queue_time_text,current_status,attempts,status_time_millis,status_time_text,subject,content ) values (NULL,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
    
			PreparedStatement p = conn.prepareStatement(update);
			p.setInt(1,deviceId );
			
			p.setString(2,messageType);
			p.setString(3,addresses);
			
			p.setLong(4, queueTimeMillis);
			
			p.setString(5,queueTimeText);
		
			p.setString(6,currentStatus);
                    
			p.setInt(7, attempts);
			p.setLong(8,statusTimeMillis );
			p.setString(9,statusTimeText);
			p.setString(10,subject);
			p.setString(11,content);
               
			p.executeUpdate();
			p.close();
			return true;
		}
		
		catch(Exception e)
		{
            logger.error("Exception",e);
            return false;
		}
	}
    
    
    /**
     * Selects queued emails with queue_time_millis >= from, current_status equal to status and
     * attempts <= attempts. For example, with attempts=3, rows that have already tried 0 to 3
     * times are returned. Rows come in no guaranteed order.
     */
    public Vector getMailsToSend(String status,long from,int attempts)
    {
        String comando="SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";
        logger.debug(comando);
        Vector emails=new Vector();
        ResultSet r=null;
        PreparedStatement p=null;
        try
		{
        	p = conn.prepareStatement(comando);
        	p.setLong(1, from);
        	p.setString(2, status);
        	p.setInt(3, attempts);
        	r= p.executeQuery();	
			
        	Email email=null;
			while(r.next())
			{
				try
				{
					int id=r.getInt(1);
					int deviceId=r.getInt(2);
					String messageType=r.getString(3);
					String addresses=r.getString(4);
					long queueTimeMillis=r.getLong(5);
					// The text forms of the queue and status times, columns 6 and 10, are not read
					// into the Email object.
					String currentStatus=r.getString(7);
					int attemptsValue=r.getInt(8);
					long statusTimeMillis=r.getLong(9);
					String subject=r.getString(11);
					String content=r.getString(12);
					
					email= new Email(id, deviceId, messageType, addresses, queueTimeMillis, currentStatus, attemptsValue, statusTimeMillis, subject, content);
					emails.add(email);
				}
				catch(Exception exe){}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e2){}
		}
		return emails;
    }
    
    /**
     * Overwrites the status, the status time and the attempt count of one email by id. attempts is
     * set, not incremented, so callers must pass the new total.
     */
    public boolean updateEmailStatus(int id,String currentStatus,long statusTimeMillis, String statusTimeText, int attempts)
	{
    	try
    	{
    		String update="update emails set current_status=?,status_time_millis=?, status_time_text=?, attempts=?  where (id=?)";
    		logger.debug(update);
    		PreparedStatement p = conn.prepareStatement(update);
    		
    		p.setString(1,currentStatus);
    		p.setLong(2,statusTimeMillis);
    		p.setString(3,statusTimeText);
    		p.setInt(4, attempts);
    			
    		p.setInt(5,id);
    		p.executeUpdate();
    		p.close();
    		return true;
    	}
    	
    	catch(Exception e)
    	{
            logger.error("Exception",e);
            return false;
    	}
	}
	
    
    
    @Override
    public Vector getRecentDeviceLoggerCommands(int deviceId,long compareTime)
	{
		String comando="";
		
		comando="select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";		
		
		Vector commands=new Vector();
		try
		{
			java.sql.PreparedStatement p = conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2,compareTime);
			
			ResultSet r = p.executeQuery();
			ReadCommand info=null;
			while(r.next())
			{
				try
				{
					String fullCommand=r.getString(3);
					Long  insertTime=r.getLong(4);
					
					info=new ReadCommand(fullCommand,insertTime);
						                    		
				}
				catch(Exception e2)
				{
					e2.printStackTrace();
					// continue keeps a failed row from being added, which would otherwise add the
					// previous row's ReadCommand again, or null on the first row.
					continue;
				}
				commands.addElement(info);
			}
			
			r.close();
			p.close();
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return(commands);
	} 
	
    


}
