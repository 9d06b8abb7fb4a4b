/*
 * Stores and reads tracking-device data in a relational database over the one shared JDBC
 * connection held in conn: position results, keepalives, recent raw commands, ignition command
 * history, connection health, engine telemetry snapshots, analog fuel reads, digital and analog
 * input event settings, per-user notification settings and an outgoing email queue. conectar must
 * succeed before any other call, because every query method goes through conn;
 * validateIfIsConnectedToDB lets a caller check the link, and desconectar closes it. Reads map
 * each row to a value object by column position, so the physical column order of each table is
 * part of the contract. Failures are caught inside each method and reported as false, null, 0, a
 * placeholder object or an empty or partial Vector rather than thrown, so callers must check
 * return values.
 */
package torlevik;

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

public class TT8750PLUSDBMethods_Results extends GenericResultsDB
{
	
	/**
	 * Log4j logger used for debug traces of the SQL text and for error reports with stack traces.
	 */
	Logger logger=Logger.getLogger(TT8750PLUSDBMethods.class);
	/**
	 * Connection shared by every method; it stays null until conectar succeeds, and
	 * validateIfIsConnectedToDB treats null as not connected.
	 */
	public Connection conn=null;
	
	/**
	 * Reports whether conn can still be used: false when it was never opened, otherwise the
	 * driver's isValid answer; any exception from the check is logged and also counts as false.
	 */
	public boolean validateIfIsConnectedToDB()
	{
		try
		{
			if(conn==null)
			{
				return false;
			}
			else
			{
				// The JDBC timeout is in seconds, so this waits at most 10 seconds; a closed
				// connection yields false without a round trip.
				boolean valid=conn.isValid(10);
				logger.debug("CONEXION ES VALIDA MYSQL "+valid);
				return valid;
			}
			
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
		{
			
		}
	}
	
	@Override
	public boolean conectar(String driverBaseDatos,String urlBaseDatos,String userName,String password)
	{
		try
		{
			// Loading the driver class by name registers it with DriverManager, which older
			// drivers need before getConnection can find them; the created instance itself is
			// discarded.
			Class.forName(driverBaseDatos).newInstance();
			
			// Credentials go in a Properties object rather than in the URL, so the same URL works
			// for any account.
			Properties connectionProps=new Properties();
			
			connectionProps.put("user", userName);
	        connectionProps.put("password", password);
	        // SSL is used for this connection whenever the server offers it.
	        connectionProps.put("useSSL", "true");

	        // DriverManager picks the registered driver that accepts urlBaseDatos and opens the
	        // link with the properties set above.
	        conn = DriverManager.getConnection(urlBaseDatos, connectionProps);
			
			return true;
		}
        catch(SQLException sqle)
        {
        	logger.error("SQL Exception",sqle);
        	sqle.printStackTrace();
        	return false;
        } 
        catch ( Exception e )
        {
        	e.printStackTrace();
        	return false;
        }
	}
	
	
	
	/**
	 * Appends one position or event report to sp_torlevik_results and returns true once the insert
	 * has run; any exception is logged and gives false. The 32 arguments are bound by position, so
	 * the column list in the SQL, the placeholder indexes and the table layout that the read
	 * methods below depend on must all change together.
	 */
	public boolean insertResult(
			int idDevice,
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
			String otherParams
			)
	{
		try
		{
			// idresult is passed as NULL so the database supplies the key; the other columns are
			// listed in the same order the read methods expect from select *, shifted by one for
			// idresult.
			String update="insert into sp_torlevik_results (idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params ) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
	        
	        
	        // Placeholder indexes follow the column list, not the argument list: odometer is the
	        // 25th argument but is bound at index 31, after evt_analog2.
	        PreparedStatement p=conn.prepareStatement(update);
	        
	        p.setInt(1,idDevice);
	        p.setFloat(2,latitude);
	        p.setFloat(3,longitude);
	        p.setLong(4,time);
	        // The text column is built from the time value with Date.toString, which renders in
	        // the JVM's default time zone in the fixed pattern "EEE MMM dd HH:mm:ss zzz yyyy".
	        p.setString(5,new Date(time).toString());
	        p.setInt(6,locationType);
	        p.setString(7,battery);
	        p.setLong(8,serverReadTime);
	        p.setInt(9,eventType);
	        p.setInt(10,zoneId);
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
            p.setBoolean(25, hasAnalog1);
            p.setBoolean(26, hasAnalog2);
            p.setInt(27, catAnalog1);
            p.setInt(28, catAnalog2);
            p.setString(29, evtAnalog1);
            p.setString(30, evtAnalog2);
            p.setLong(31, odometer);
            p.setString(32, otherParams);
            
            p.executeUpdate();

            p.close();
            
            return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		return false;
	}
	
	
	
	
	/**
	 * Returns the device's located points whose devicetime lies in the closed range [startTime,
	 * endTime], oldest first. Only locationType 0 or 1 rows qualify. For example, with startTime
	 * 1000 and endTime 2000, rows at 1000 and 2000 are both included. If the query itself fails,
	 * the error is logged and an empty Vector is returned; rows that fail to convert are left out.
	 */
	public Vector getResultPointsWithinInterval(int deviceId,long startTime,long endTime)
	{
		String comando="";
		comando="select * from sp_torlevik_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		logger.debug(comando);
		Vector pointsInfo=new Vector();
		
		try
		{	
			PreparedStatement p=conn.prepareStatement(comando);
			// setLong widens the int device id; the comparison in SQL is unaffected.
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			ResultSet r=p.executeQuery();
		
			TT8750PLUSResultPoint point=null;
			while(r.next())
			{
				try
				{	
					// Columns are read by position from select *: 1 is the key, 2 the device, and
					// 11 (zoneId in the insert list) is not read, so the table's physical column
					// order must match insertResult's list plus the leading key.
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
					
					// The constructor takes the device before the result id and eventType after
					// CID, which differs from the column order, so new fields must be slotted in
					// by parameter position, not by column number.
					point=new TT8750PLUSResultPoint(
							device,
							resultId,
							latitude,
							longitude,
							time,
							timeInText,
							locationType,
							battery,
							serverReadTime,
							speed,
							MCC,
							MNC,
							LAC,
							CID,
							eventType,
							bearing,
							externalEventId,
							externalEventSource,
							externalEventName,
							externalEventCategory,
							externalEventParams,
							ignition,
							analog1,
							analog2,
							hasAnalog1,
							hasAnalog2,
							catAnalog1,
							catAnalog2,
							evtAnalog1,
							evtAnalog2,
							odometer,
							otherParams
							);

					pointsInfo.addElement(point);
				}
				catch(Exception e)
				{
					// unreadable rows are skipped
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
		
		return pointsInfo;
	}
	
	
	
	
	/**
	 * Like getResultPointsWithinInterval but selects rows of one eventType instead of filtering on
	 * locationType, so points without a usable position can be returned too. Range bounds are
	 * inclusive and results are ordered by devicetime ascending.
	 */
	public Vector getResultPointsForAnEventWithinInterval(int deviceId,int eventType,long startTime,long endTime)
	{
		String comando="";
		comando="select * from sp_torlevik_results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType=?)  order by devicetime;";
		logger.debug(comando);
		Vector pointsInfo=new Vector();
		
		try
		{	
			PreparedStatement p=conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			// eventType is the fourth placeholder even though it is the last condition in the SQL
			// text, which matches the textual placeholder order.
			p.setInt(4, eventType);
			ResultSet r=p.executeQuery();
		
			TT8750PLUSResultPoint point=null;
			while(r.next())
			{
				try
				{	
					// Column 10 is not read here; the constructor receives the eventType argument,
					// which equals that column for every row the WHERE clause admits.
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
					
					point=new TT8750PLUSResultPoint(
							device,
							resultId,
							latitude,
							longitude,
							time,
							timeInText,
							locationType,
							battery,
							serverReadTime,
							speed,
							MCC,
							MNC,
							LAC,
							CID,
							eventType,
							bearing,
							externalEventId,
							externalEventSource,
							externalEventName,
							externalEventCategory,
							externalEventParams,
							ignition,
							analog1,
							analog2,
							hasAnalog1,
							hasAnalog2,
							catAnalog1,
							catAnalog2,
							evtAnalog1,
							evtAnalog2,
							odometer,
							otherParams
							);

					pointsInfo.addElement(point);
				}
				catch(Exception e)
				{
					// unreadable rows are skipped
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
		
		return pointsInfo;
	}
	
	
	
	
	@Override
	public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId,long startTime,long endTime)
	{
		String comando="";
		// Ordering by serverreadtime means points appear in arrival order, which can differ from
		// devicetime order when a device sends buffered reports late.
		comando="select * from sp_torlevik_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";
		logger.debug(comando);
		Vector pointsInfo=new Vector();
		
		try
		{	
			PreparedStatement p=conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			ResultSet r=p.executeQuery();
		
			TT8750PLUSResultPoint point=null;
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
					
					point=new TT8750PLUSResultPoint(
							device,
							resultId,
							latitude,
							longitude,
							time,
							timeInText,
							locationType,
							battery,
							serverReadTime,
							speed,
							MCC,
							MNC,
							LAC,
							CID,
							eventType,
							bearing,
							externalEventId,
							externalEventSource,
							externalEventName,
							externalEventCategory,
							externalEventParams,
							ignition,
							analog1,
							analog2,
							hasAnalog1,
							hasAnalog2,
							catAnalog1,
							catAnalog2,
							evtAnalog1,
							evtAnalog2,
							odometer,
							otherParams
							);

					pointsInfo.addElement(point);
				}
				catch(Exception e)
				{
					// unreadable rows are skipped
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
		
		return pointsInfo;
	}
	
	
	
	
	/**
	 * Variant of the read-time query that accepts any locationType of 0 or more instead of only 0
	 * or 1, so rows with other location types are returned alongside located points.
	 */
	public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceId,long startTime,long endTime)
	{
		String comando="";
		// A negative locationType is the only value this filter excludes.
		comando="select * from sp_torlevik_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";
		logger.debug(comando);
		Vector pointsInfo=new Vector();
		
		try
		{	
			PreparedStatement p=conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, startTime);
			p.setLong(3, endTime);
			ResultSet r=p.executeQuery();
		
			TT8750PLUSResultPoint point=null;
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
					
					point=new TT8750PLUSResultPoint(
							device,
							resultId,
							latitude,
							longitude,
							time,
							timeInText,
							locationType,
							battery,
							serverReadTime,
							speed,
							MCC,
							MNC,
							LAC,
							CID,
							eventType,
							bearing,
							externalEventId,
							externalEventSource,
							externalEventName,
							externalEventCategory,
							externalEventParams,
							ignition,
							analog1,
							analog2,
							hasAnalog1,
							hasAnalog2,
							catAnalog1,
							catAnalog2,
							evtAnalog1,
							evtAnalog2,
							odometer,
							otherParams
							);

					pointsInfo.addElement(point);
				}
				catch(Exception e)
				{
					// unreadable rows are skipped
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
		
		return pointsInfo;
	}
	
	
	
	/**
	 * Returns the newest row for the device with devicetime strictly after compareTime and a
	 * locationType other than 3, or null when there is none, when that row cannot be converted, or
	 * when the query fails. For example, with compareTime 5000 and rows at 4000, 6000 and 7000
	 * where the 7000 row has locationType 3, the 6000 row is returned.
	 */
	public TT8750PLUSResultPoint checkIfCurrentPositionIsAvailable(int deviceId,long compareTime)
	{
		// Rows are sorted newest first and only the first is consumed below; rows at exactly
		// compareTime are excluded by the strict comparison.
		String comando="select * from sp_torlevik_results where (iddevice=? and devicetime > ? and locationType <> 3) order by devicetime DESC;";
		logger.debug(deviceId+"COMPARE TIME= "+compareTime);
		
		try
		{	
			PreparedStatement p=conn.prepareStatement(comando);
			// Unlike the interval queries, the device id is bound with setInt here.
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
			ResultSet r=p.executeQuery();
		
			TT8750PLUSResultPoint point=null;
			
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
			    	int locationtype=r.getInt(7);
			    	String battery=r.getString(8);
			    	long serverReadTime=r.getLong(9);
			    	// Here the event type comes from column 10, since the query does not filter on
			    	// it.
			    	int events = r.getInt(10);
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
					
					point=new TT8750PLUSResultPoint(device, resultId, latitude, longitude, time, timeInText, locationtype, battery, serverReadTime, speed, MCC, MNC, LAC, CID, events, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams);
				}
				catch(Exception e)
				{
					// an unreadable row yields no position
				}
			}
			
			r.close();
			p.close();
			return point;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	@Override
	public TT8750PLUSResultPoint getLastKnownExactPosition(int deviceId,long compareTime)
	{
	
		// LIMIT 1 with DESC ordering makes the database return only the newest qualifying row.
		String comando="select * from sp_torlevik_results where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>?) order by devicetime DESC limit 1;";

		// This debug line and the one after executeQuery bracket the query with wall-clock
		// timestamps so slow lookups show up in the log.
		logger.debug("INICIANDO QUERY PLUS "+System.currentTimeMillis());
	
		try
		{	
			PreparedStatement p=conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, compareTime);
	     
			ResultSet r=p.executeQuery();
		
			TT8750PLUSResultPoint point=null;
		
		    logger.debug("TERMINADO QUERY PLUS "+System.currentTimeMillis());
			 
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
			    	int locationtype=r.getInt(7);
			    	String battery=r.getString(8);
			    	long serverReadTime=r.getLong(9);
			    	String speed=r.getString(12);
			    	int events = r.getInt(10);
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
					
							 point=new TT8750PLUSResultPoint(device, resultId, latitude, longitude, time, timeInText, locationtype, battery, serverReadTime, speed, MCC, MNC, LAC, CID, events, bearing, externalEventId, externalEventSource, externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams);
						
				}
				catch(Exception e)
				{
					// A conversion failure prints the stack trace and leaves point null, so the
					// caller gets null as if no row existed.
					e.printStackTrace();
				}
			}
			
			r.close();
			p.close();
			return point;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	public void insertResultInHistoricTable(String idDevice,
			String latitude,
			String longitude,
			long time,
			String MCC,
			String MNC,
			String LAC,
			String CID
			)
	{
		
	}
	
	/**
	 * Appends one odometer reading with its increase and timestamps to odometer_reads; returns
	 * true after the insert and false, with the error logged, on any exception.
	 */
	public boolean insertOdometerValidRead(int idDevice,
			long read,
			long increase,
			long time,
			String timeInText
			)
	{
		try
		{
			String update="insert into odometer_reads (device_id, odometer_read, odometer_increase, time_date_millis, time_date_text) values (?,?,?,?,?)";
			logger.debug(update);
	        
	        PreparedStatement p=conn.prepareStatement(update);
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
		}
		return false;
	}
	
	/**
	 * Records one keepalive per call with no de-duplication; getLastKeepAlive,
	 * getOnlineDevicesWithinInterval and checkIfThereAreKeepalives read these rows and
	 * deleteKeepAlivesOlderThan prunes them.
	 */
	public boolean insertKeepAlive(int deviceId,String IMEI,long timeMillis,String timeText)
	{
		try
		{
			String update="insert into keepalives ( device_id, IMEI, time_millis, time_text) values (?,?,?,?)";
	        
	        PreparedStatement p=conn.prepareStatement(update);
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
	 * Deletes the device's keepalives with time_millis strictly below compareTime, so a row at
	 * exactly compareTime survives. Returns true whenever the statement runs, even if it deleted
	 * nothing.
	 */
	public boolean deleteKeepAlivesOlderThan(int deviceId,long compareTime)
	{
		try
		{
			String update="delete from keepalives where ( device_id=? and time_millis< ?)";
			logger.debug(update);
	        
	        PreparedStatement p=conn.prepareStatement(update);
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
	 * Stores one raw command line with the time it was read, for later retrieval by
	 * getRecentDeviceLoggerCommands.
	 */
	public boolean insertReadCommand(int deviceId,String command,long readTimeMillis)
	{
		try
		{
			String update="insert into recent_commands ( device_id, full_command, insert_time) values (?,?,?)";
	        
			PreparedStatement p=conn.prepareStatement(update);
	        p.setInt(1,deviceId);
	        p.setString(2,command);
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
	 * Prunes recent_commands for all devices at once: every row with insert_time strictly before
	 * compareTime is removed.
	 */
	public boolean deleteCommandsOlderThan(long compareTime)
	{
		try
		{
			String update="delete from recent_commands where ( insert_time< ?)";
			logger.debug(update);
	        
	        PreparedStatement p=conn.prepareStatement(update);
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
	 * Deletes the device's results by devicetime, not serverreadtime, so a late-delivered report
	 * with an old device time is removed even if it arrived recently.
	 */
	public boolean deleteOldResults(int deviceId,long compareTime)
	{
		try
		{
			String update="delete from sp_torlevik_results where ( iddevice=? and devicetime< ?)";
			logger.debug(update);
	        
	        PreparedStatement p=conn.prepareStatement(update);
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
	 * Deletes the device's odometer readings whose time_date_millis is strictly below compareTime;
	 * true means the statement ran, not that rows were removed.
	 */
	public boolean deleteOldOdometerReads(int deviceId,long compareTime)
	{
		try
		{
			String update="delete from odometer_reads where ( device_id=? and time_date_millis< ?)";
			logger.debug(update);
	        
	        PreparedStatement p=conn.prepareStatement(update);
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
	 * Prunes the connection health history of one device; the current-status table written by
	 * updateOrInsertConnectionHealthEvent is left untouched.
	 */
	public boolean deleteOldConnectionHistory(int deviceId,long compareTime)
	{
		try
		{
			String update="delete from connection_health_history where ( device_id=? and time_millis< ?)";
			logger.debug(update);
	        
	        PreparedStatement p=conn.prepareStatement(update);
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
	 * Removes the device's queued emails by queue time, whatever their current_status, so unsent
	 * messages older than compareTime are dropped too.
	 */
	public boolean deleteOldEmails(int deviceId,long compareTime)
	{
		try
		{
			String update="delete from emails where ( device_id=? and queue_time_millis< ?)";
			logger.debug(update);
	        
	        PreparedStatement p=conn.prepareStatement(update);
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
		// compareTime is a long, so concatenating it yields a plain number literal in the SQL
		// text.
		String comando="select count(distinct device_id) from keepalives where time_millis > "+compareTime+";";
		logger.debug(comando);
		
		ResultSet r=null;
		Statement p=null;
		
		try
		{
			p=conn.createStatement();
			r=p.executeQuery(comando);
			
			if(r.next())
			{
				int count=r.getInt(1);
				
				// Returning here still runs the finally block, so the statement and result set are
				// closed on this path too.
				return count;
			}
			
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		finally
		{
			// Each close has its own try so a null or failing result set does not stop the
			// statement from being closed.
			try{r.close();}catch(Exception e){}
			try{p.close();}catch(Exception e){}
		}
		
		return 0;
	}
	
	@Override
	public boolean checkIfThereAreKeepalives(long compareTime)
	{
		String comando="select * from keepalives where time_millis > "+compareTime+";";
		logger.debug(comando);
		
		try
		{
			Statement p=conn.createStatement();
			ResultSet r=p.executeQuery(comando);
			
			if(r.next())
			{
				r.close();
				p.close();
				return true;
			}
			
			r.close();
			p.close();
			return false;
			
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	/**
	 * Records a new ignition command with its transaction id, status and send and receive times;
	 * updateIgnitionCommandInfo later changes the same row by device and transaction id. Returns
	 * false with a logged error on any exception.
	 */
	public boolean insertIgnitionCommandInfo(long transaction_id,int device_id, int enabled, String status, long send_time_millis, String send_time_text, long receive_time_millis, String receive_time_text)
	{
		PreparedStatement p=null;
		try
		{
			String update="insert into ignition_commands_history ( transaction_id, device_id, enabled, status, send_time_millis, send_time_text, receive_time_millis, receive_time_text) values (?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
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
			// The finally block closes the statement on success and failure alike; when
			// prepareStatement itself failed, p is null and the resulting exception is swallowed.
			try{p.close();}catch(Exception e){}
		}
	}
	
	/**
	 * Updates status and receive times of the row matching both device_id and transaction_id.
	 * Returns true even when no row matched, so a wrong transaction id goes unnoticed here.
	 */
	public boolean updateIgnitionCommandInfo(long transaction_id,int device_id, String status, long receive_time_millis, String receive_time_text)
	{
		PreparedStatement p=null;
		try
		{
			String update="update ignition_commands_history set  status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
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
			try{p.close();}catch(Exception e){}
		}
	}
	
	/**
	 * Returns the device's ignition commands sent strictly after compareTime, newest first, as
	 * TT8750PLUSMotorDisableConfig objects. A row that fails to convert is logged and skipped; a
	 * failing query returns null, not an empty Vector.
	 */
	public Vector getIgnitionCommandHistory(int idDevice, long compareTime)
	{
		
		
		ResultSet r=null;
		PreparedStatement p=null;
		
		try
		{
			
			Vector history=new Vector();
			
			String comando="select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
			p=conn.prepareStatement(comando);
			
			p.setInt(1, idDevice);
			p.setLong(2, compareTime);
			
		    r=p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			while(r.next())
			{
				try
				{
					
					// Column 2 holds the device id and is not read; the idDevice argument is
					// passed instead, which the WHERE clause guarantees to match.
					long transactionId=r.getLong(1);
					int enabled=r.getInt(3);
					String statusInText=r.getString(4);
					long commandTimeMillis=r.getLong(5);
					String commandTimeText=r.getString(6);
					long receiveTimeMillis=r.getLong(7);
					String receiveTimeText=r.getString(8);
					
					TT8750PLUSMotorDisableConfig motorDisableConfig=new TT8750PLUSMotorDisableConfig(idDevice,transactionId,enabled,statusInText,commandTimeMillis,commandTimeText,receiveTimeMillis,receiveTimeText);
					
					history.addElement(motorDisableConfig);
				}
				catch(Exception exe)
				{
					logger.error("Exception",exe);
				}	
			}
			
			
			
			// The finally block still runs after this return and closes both the result set and
			// the statement.
			return history;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		finally
		{
			// Both closes share one try, so if r is null the statement is not closed here.
			try{r.close();p.close();}catch(Exception e){}
		}
	}
	
	
	
	
	/**
	 * Returns the newest keepalive time of the device, or 0 when it has none or the query fails.
	 */
	public long getLastKeepAlive(int deviceId)
	{
		String comando="SELECT max(time_millis) FROM keepalives where device_id=? ;";
		logger.debug(comando);
		
		long lastKeepAlive=0;
		
		ResultSet r=null;
		PreparedStatement p=null;
		
		try
		{
			p=conn.prepareStatement(comando);
			p.setInt(1, deviceId);

		    r=p.executeQuery();
			if(r.next())
			{
				// MAX over an empty set still yields one row holding SQL NULL, and getLong maps
				// NULL to 0, so a device with no keepalives returns 0 rather than skipping this
				// branch.
				lastKeepAlive=r.getLong(1);
			}
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		finally
		{
			try{r.close();p.close();}catch(Exception e){}
		}
		
		return lastKeepAlive;
	}
	
	
	/**
	 * Appends one connection health event to the history table; the current status is kept
	 * separately by updateOrInsertConnectionHealthEvent, and callers that want both must call
	 * both.
	 */
	public boolean insertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text)
	{
		PreparedStatement p=null;
		try
		{
			String update="insert into connection_health_history ( device_id, event, time_millis, time_text) values (?,?,?,?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
	        p.setInt(1,device_id);
	        p.setString(2,event);
	        p.setLong(3,time_millis);
	        p.setString(4,time_text);
	        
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
			try{p.close();}catch(Exception e){}
		}
	}
	
	
	/**
	 * Keeps one current-status row per unique key of connection_health_current: inserts it the
	 * first time and overwrites status and times on a duplicate key. For example, writing an event
	 * at 1000 and then a different event at 2000 for the same device leaves a single row holding
	 * the second event and time 2000.
	 */
	public boolean updateOrInsertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text)
	{
		PreparedStatement p=null;
		try
		{
			String update="insert into connection_health_current ( device_id, status, status_time_millis, status_time_text) values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
	        p.setInt(1,device_id);
	        p.setString(2,event);
	        p.setLong(3,time_millis);
	        p.setString(4,time_text);
	        // The update half of the upsert has its own three placeholders, so event and both
	        // times are bound a second time at indexes 5 to 7.
	        p.setString(5,event);
	        p.setLong(6,time_millis);
	        p.setString(7,time_text);
	        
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
			try{p.close();}catch(Exception e){}
		}
	}
	
	
	/**
	 * Returns the device's connection health events strictly after compareTime, newest first.
	 * Column 1 is skipped and columns 2 to 5 fill TT8750PLUSConnectionHealth. Unconvertible rows
	 * are logged and skipped; a query failure returns null.
	 */
	public Vector getConnectionHealthHistory(int idDevice, long compareTime)
	{
		
		
		ResultSet r=null;
		PreparedStatement p=null;
		
		try
		{
			
			Vector history=new Vector();
			
			String comando="select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";
			p=conn.prepareStatement(comando);
			
			p.setInt(1, idDevice);
			p.setLong(2, compareTime);
			
		    r=p.executeQuery();
			while(r.next())
			{
				try
				{
					
					int deviceId=r.getInt(2);
					
					String status=r.getString(3);
					
					long timeMillis=r.getLong(4);
					
					String timeText=r.getString(5);

					
					TT8750PLUSConnectionHealth info=new TT8750PLUSConnectionHealth(deviceId,status,timeMillis,timeText);
					
					history.add(info);
					
				}
				catch(Exception exe)
				{
					logger.error("Exception",exe);
				}	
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
	 * Returns the device's current connection status from connection_health_current. When no row
	 * exists it returns a placeholder with status "NO_DATA", time 0 and empty text, so null only
	 * means the query failed.
	 */
	public TT8750PLUSConnectionHealth getCurrentConnectionHealthStatus(int idDevice)
	{
		
		
		ResultSet r=null;
		PreparedStatement p=null;
		
		try
		{
			
			TT8750PLUSConnectionHealth info=null;
			
			String comando="select * from connection_health_current where (device_id=?) ;";
			p=conn.prepareStatement(comando);
			
			p.setInt(1, idDevice);
			
		    r=p.executeQuery();
			
			boolean hasData=false;
			if(r.next())
			{
					// Columns are read by position with device_id first, matching the insert
					// column order in updateOrInsertConnectionHealthEvent.
					int deviceId=r.getInt(1);
					
					String status=r.getString(2);
					
					long timeMillis=r.getLong(3);
					
					String timeText=r.getString(4);
					
					
					info=new TT8750PLUSConnectionHealth(deviceId,status,timeMillis,timeText);
					
					hasData=true;
			}
			
			if(!hasData)
			{
				info=new TT8750PLUSConnectionHealth(idDevice,"NO_DATA",0,"");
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
	 * Appends one dashboard snapshot to j1939_dash_display_history. The five measurements are
	 * boxed Doubles unboxed by setDouble, so a null measurement throws NullPointerException, which
	 * is logged and makes the method return false without inserting.
	 */
	public boolean insertDashDisplayInfo(int device_id,long time_date_millis,String time_date_text,Double washer_fluid_level,Double fuel_level,Double engine_fuel_filter_diff_pressure,Double engine_oil_filter_diff_pressure,Double cargo_ambient_temperature)
	{
		PreparedStatement p=null;
		try
		{
			String update="insert into j1939_dash_display_history ( device_id, time_date_millis, time_date_text, washer_fluid_level, fuel_level, engine_fuel_filter_diff_pressure, engine_oil_filter_diff_pressure, cargo_ambient_temperature) values (?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
	        p.setInt(1,device_id);
	        p.setLong(2,time_date_millis);
	        p.setString(3,time_date_text);
	        p.setDouble(4,washer_fluid_level);
	        p.setDouble(5,fuel_level);
	        p.setDouble(6,engine_fuel_filter_diff_pressure);
	        p.setDouble(7,engine_oil_filter_diff_pressure);
	        p.setDouble(8,cargo_ambient_temperature);
	        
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
			try{p.close();}catch(Exception e){}
		}
	}
	
	
	/**
	 * Appends total engine hours and revolutions for the device; as with the other boxed Double
	 * inserts, a null value makes the call return false.
	 */
	public boolean insertEngineHoursRevolutionsInfo(int device_id, long time_date_millis,String time_date_text,Double engine_total_hours_of_operation, Double engine_total_revolutions)
	{
		PreparedStatement p=null;
		try
		{
			String update="insert into j1939_engine_hours_revolutions_history ( device_id, time_date_millis, time_date_text, engine_total_hours_of_operation, engine_total_revolutions) values (?,?,?,?,?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
	        p.setInt(1,device_id);
	        p.setLong(2,time_date_millis);
	        p.setString(3,time_date_text);
	        p.setDouble(4,engine_total_hours_of_operation);
	        p.setDouble(5,engine_total_revolutions);
	        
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
			try{p.close();}catch(Exception e){}
		}
	}
	
	
	/**
	 * Appends total and trip fuel used for the device; a null Double triggers the unboxing
	 * exception and a false return.
	 */
	public boolean insertEngineFuelConsumptionLiquidInfo(int device_id, long time_date_millis,String time_date_text,Double engine_total_fuel_used, Double engine_trip_fuel_used)
	{
		PreparedStatement p=null;
		try
		{
			String update="insert into j1939_fuel_consumption_liquid_history ( device_id, time_date_millis, time_date_text, engine_total_fuel_used, engine_trip_fuel_used) values (?,?,?,?,?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
	        p.setInt(1,device_id);
	        p.setLong(2,time_date_millis);
	        p.setString(3,time_date_text);
	        p.setDouble(4,engine_total_fuel_used);
	        p.setDouble(5,engine_trip_fuel_used);
	        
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
			try{p.close();}catch(Exception e){}
		}
	}
	
	
	/**
	 * Appends idle fuel used and idle hours for the device; a null value aborts the insert and
	 * returns false.
	 */
	public boolean insertIdleOperationInfo(int device_id, long time_date_millis,String time_date_text,Double engine_total_idle_fuel_used, Double engine_total_idle_hours)
	{
		PreparedStatement p=null;
		try
		{
			String update="insert into j1939_idle_operation_history ( device_id, time_date_millis, time_date_text, engine_total_idle_fuel_used, engine_total_idle_hours) values (?,?,?,?,?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
	        p.setInt(1,device_id);
	        p.setLong(2,time_date_millis);
	        p.setString(3,time_date_text);
	        p.setDouble(4,engine_total_idle_fuel_used);
	        p.setDouble(5,engine_total_idle_hours);
	        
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
			try{p.close();}catch(Exception e){}
		}
	}
	
	
	/**
	 * Appends trip and total vehicle distance for the device; both values must be non-null for the
	 * insert to run.
	 */
	public boolean insertVehicleDistanceInfo(int device_id, long time_date_millis,String time_date_text,Double trip_distance, Double total_vehicle_distance)
	{
		PreparedStatement p=null;
		try
		{
			String update="insert into j1939_vehicle_distance_history ( device_id, time_date_millis, time_date_text, trip_distance, total_vehicle_distance) values (?,?,?,?,?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
	        p.setInt(1,device_id);
	        p.setLong(2,time_date_millis);
	        p.setString(3,time_date_text);
	        p.setDouble(4,trip_distance);
	        p.setDouble(5,total_vehicle_distance);
	        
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
			try{p.close();}catch(Exception e){}
		}
	}
	
	
	/**
	 * Appends total vehicle hours and power take-off hours for the device; a null Double makes the
	 * call return false.
	 */
	public boolean insertVehicleHoursInfo(int device_id, long time_date_millis,String time_date_text,Double total_vehicle_hours, Double total_powertakeoff_hours)
	{
		PreparedStatement p=null;
		try
		{
			String update="insert into j1939_vehicle_hours_history ( device_id, time_date_millis, time_date_text, total_vehicle_hours, total_powertakeoff_hours) values (?,?,?,?,?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
	        p.setInt(1,device_id);
	        p.setLong(2,time_date_millis);
	        p.setString(3,time_date_text);
	        p.setDouble(4,total_vehicle_hours);
	        p.setDouble(5,total_powertakeoff_hours);
	        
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
			try{p.close();}catch(Exception e){}
		}
	}
	
	
	
	/**
	 * Lists every digital input event configured for the device, ordered by category. A row that
	 * fails to convert makes the method return null at once, discarding the rows already
	 * collected, so callers must treat null as a failed read rather than an empty list.
	 */
	public Vector getAllDeviceAllowedDigitalInputs(int deviceId)
	{
		String comando="select * from "+"enabled_digital_input_events"+ " where (device_id=?) order by category;";
		
		Vector events=new Vector();
		
		try
		{
			PreparedStatement p=conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			
			TT8750PLUSDigitalInputEvent event=null;
			
			while(r.next())
			{
				try
				{
					// Column 2, the device id, is not read; deviceId from the argument is passed
					// on instead.
					int id=r.getInt(1);
					String category=r.getString(3);
					String sourceName=r.getString(4);
					int inputNumber=r.getInt(5);
					int value=r.getInt(6);
					String givenName=r.getString(7);
					boolean active=r.getBoolean(8);
					boolean canBeShutDown=r.getBoolean(9);
				
					event=new TT8750PLUSDigitalInputEvent(id,deviceId,category,sourceName,inputNumber,value,givenName,active,canBeShutDown);
					events.addElement(event);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			
			r.close();
			p.close();
			
			return events;
			
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Lists only the device's analog input events marked as alerts, ordered by event name. As with
	 * the digital list, one unconvertible row turns the whole result into null.
	 */
	public Vector getAllDeviceAllowedAnalogInputs(int deviceId)
	{
		String comando="select * from "+"enabled_analog_input_events"+ " where (device_id=? and is_alert=?) order by event_name;";
		
		Vector events=new Vector();
		
		try
		{
			PreparedStatement p=conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			// is_alert is bound to true here, so non-alert ranges used by
			// getDeviceAnalogConfigInfoFromInputAndValues are not listed.
			p.setBoolean(2, true);
			ResultSet r=p.executeQuery();
			
			TT8750PLUSAnalogInputConfig event=null;
			
			while(r.next())
			{
				try
				{
					int id=r.getInt(1);
					int inputNumber=r.getInt(3);
					int minValue=r.getInt(4);
					int maxValue=r.getInt(5);
					String eventName=r.getString(6);
					boolean isAlert=r.getBoolean(7);
					int eventCategory=r.getInt(8);
					
					event=new TT8750PLUSAnalogInputConfig(id,deviceId,inputNumber,minValue,maxValue,eventName,isAlert,eventCategory);
					events.addElement(event);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			
			r.close();
			p.close();
			
			return events;
			
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	
	/**
	 * Finds the digital event configured for one exact source, input number, value and active
	 * flag, returning the first match by category order, or null when none matches or the read
	 * fails.
	 */
	public TT8750PLUSDigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId,String source,int inputNumber, int inputValue,boolean active)
	{
		String comando="select * from "+"enabled_digital_input_events"+ " where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
		
		ResultSet r=null;
		PreparedStatement p=null;
		
		try
		{
			p=conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, inputNumber);
			p.setInt(4, inputValue);
			p.setBoolean(5, active);
			
			
			r=p.executeQuery();
			
			TT8750PLUSDigitalInputEvent event=null;
			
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
				
					// inputNumber and active come from the arguments, which the WHERE clause
					// guarantees equal the row's columns.
					event=new TT8750PLUSDigitalInputEvent(id,deviceId,category,sourceName,inputNumber,value,givenName,active,canBeShutDown);
					
					return event;
				}
				catch(Exception e)
				{
					return null;
				}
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
			try{r.close();p.close();}catch(Exception e){}
		}
	}
	
	
	/**
	 * Finds the non-alert analog range of the input that contains inputValue, with both bounds
	 * inclusive. For example, with ranges 0 to 500 and 501 to 1023, a value of 500 matches the
	 * first and 501 the second. Returns null when no range contains the value.
	 */
	public TT8750PLUSAnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue)
	{
		String comando="select * from "+"enabled_analog_input_events"+ " where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		
		ResultSet r=null;
		PreparedStatement p=null;
		
		try
		{
			p=conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			// is_alert is bound to false, so alert ranges are handled only by
			// getDeviceAnalogAlertConfigInfoFromInputAndValues.
			p.setBoolean(3, false);
			p.setInt(4,inputValue);
			p.setInt(5, inputValue);
			
			r=p.executeQuery();
			
			TT8750PLUSAnalogInputConfig config=null;
			
			// With no ORDER BY, when ranges overlap the database decides which matching row comes
			// first.
			if(r.next())
			{
				try
				{
					int id=r.getInt(1);
					int minValue=r.getInt(4);
					int maxValue=r.getInt(5);
					String eventName=r.getString(6);
					boolean isAlert=r.getBoolean(7);
					int alertCategory=r.getInt(8);
					
					config=new TT8750PLUSAnalogInputConfig(id,deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
					return config;
				}
				catch(Exception e)
				{
					return null;
				}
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
			try{r.close();p.close();}catch(Exception e){}
		}
	}
	
	
	/**
	 * Like getDeviceAnalogConfigInfoFromInputAndValues but looks only at alert ranges of the given
	 * alert_category. For example, with category 2 and value 80, a row with alert_category 2 and
	 * range 70 to 90 matches, while the same range under category 1 does not.
	 */
	public TT8750PLUSAnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category)
	{
		String comando="select * from "+"enabled_analog_input_events"+ " where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
		
		ResultSet r=null;
		PreparedStatement p=null;
		
		try
		{
			p=conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			p.setBoolean(3, true);
			p.setInt(4,category);
			// The same inputValue is bound twice: min_value <= value and max_value >= value
			// together form the inclusive range test.
			p.setInt(5, inputValue);
			p.setInt(6, inputValue);
			
			
			r=p.executeQuery();
			
			TT8750PLUSAnalogInputConfig config=null;
			
			if(r.next())
			{
				try
				{
					int id=r.getInt(1);
					int minValue=r.getInt(4);
					int maxValue=r.getInt(5);
					String eventName=r.getString(6);
					boolean isAlert=r.getBoolean(7);
					int alertCategory=r.getInt(8);
					
					config=new TT8750PLUSAnalogInputConfig(id,deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
					return config;
				}
				catch(Exception e)
				{
					return null;
				}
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
			try{r.close();p.close();}catch(Exception e){}
		}
	}
	
	
	
	/**
	 * Returns one user's notification settings for the device's digital events, joined with the
	 * event's category, source and given name, ordered by category. Rows in status
	 * 'wait_to_delete' are excluded. A row that fails to convert makes the whole call return null.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId,int userId)
	{
		// The LEFT JOIN keeps notifications whose event row is gone; for those, category, source
		// name and given name come back null.
		String comando="select "+ 
				
		" digital_input_notifications.id," +
		" digital_input_notifications.device_id," +
		" digital_input_notifications.event_id_in_allowed_table, " +
		
		" digital_input_notifications.sendmail," +
		" digital_input_notifications.mailA," +
		" digital_input_notifications.mailB," +
		" digital_input_notifications.days," +
		" digital_input_notifications.overnight," +
		
		" digital_input_notifications.alltime," +
		" digital_input_notifications.starttime," +
		" digital_input_notifications.endtime," +
		
		" digital_input_notifications.user_id," +
		" digital_input_notifications.notification_status," +
		" digital_input_notifications.store_until, " +
		
		" enabled_digital_input_events.category, " +
		" enabled_digital_input_events.source_name, " +
		" enabled_digital_input_events.given_name " +
		
		" from digital_input_notifications left join " +"enabled_digital_input_events" +
		" on digital_input_notifications.event_id_in_allowed_table=" +"enabled_digital_input_events"+".id" +
		" where (digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_digital_input_events.category;";
		
		Vector notifications=new Vector();
		
		try
		{
			PreparedStatement p=conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			
			TT8750PLUSDigitalInputNotificationConfig notif=null;
			
			while(r.next())
			{
				try
				{
					// Columns 12 and 14 (user_id and store_until) are skipped; userId comes from
					// the argument and store_until is not carried into the object.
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
					String notificationStatus=r.getString(13);
					
					String category=r.getString(15);
					String sourceName=r.getString(16);
					String givenName=r.getString(17);
					
					// The constructor takes givenName before sourceName, the reverse of the select
					// order, so the two must not be swapped when editing.
					notif=new TT8750PLUSDigitalInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus,category,givenName,sourceName);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			
			r.close();
			p.close();
			
			return notifications;
			
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Returns one user's notification settings for the device's analog events, joined with the
	 * range and alert category of each event, ordered by event name, excluding status
	 * 'wait_to_delete'. One unconvertible row makes the call return null.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId,int userId)
	{
		String comando="select "+ 
				
		" analog_input_notifications.id," +
		" analog_input_notifications.device_id," +
		" analog_input_notifications.event_id_in_allowed_table, " +
		
		" analog_input_notifications.sendmail," +
		" analog_input_notifications.mailA," +
		" analog_input_notifications.mailB," +
		" analog_input_notifications.days," +
		" analog_input_notifications.overnight," +
		
		" analog_input_notifications.alltime," +
		" analog_input_notifications.starttime," +
		" analog_input_notifications.endtime," +
		
		" analog_input_notifications.user_id," +
		" analog_input_notifications.notification_status," +
		" analog_input_notifications.store_until, " +
		
		" enabled_analog_input_events.input, " +
		" enabled_analog_input_events.min_value, " +
		" enabled_analog_input_events.max_value, " +
		" enabled_analog_input_events.event_name, " +
		" enabled_analog_input_events.alert_category " +
		
		" from analog_input_notifications left join " +"enabled_analog_input_events" +
		" on analog_input_notifications.event_id_in_allowed_table=" +"enabled_analog_input_events"+".id" +
		" where (analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_analog_input_events.event_name;";
		
		Vector notifications=new Vector();
		
		try
		{
			PreparedStatement p=conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			
			TT8750PLUSAnalogInputNotificationConfig notif=null;
			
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
					String notificationStatus=r.getString(13);
					
					// With the LEFT JOIN, a notification whose event row is missing yields 0 from
					// getInt for input, both bounds and alert category, and null for the event
					// name.
					int input=r.getInt(15);
					int minValue=r.getInt(16);
					int maxValue=r.getInt(17);
					String eventName=r.getString(18);
					int alertCategory=r.getInt(19);
					
					notif=new TT8750PLUSAnalogInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus,eventName,alertCategory,input,minValue,maxValue);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			
			r.close();
			p.close();
			
			return notifications;
			
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Creates a digital event notification for a user; the key is left to the database, the
	 * boolean flags are stored through setBoolean and store_until starts at 0. Returns false with
	 * a logged error on any failure.
	 */
	public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice,int eventIdAllowedInTable,boolean sendmail,String mailA, String mailB,int days,boolean overnight,boolean allTime,String startTime, String endTime,int userId,String status)
	{
		try
		{
			String update="insert into digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
	        
	        PreparedStatement p=conn.prepareStatement(update);
	        p.setInt(1,idDevice);
	        p.setInt(2,eventIdAllowedInTable);
	        p.setBoolean(3,sendmail);
	        p.setString(4,mailA);
	        p.setString(5,mailB);
	        p.setInt(6,days);
	        p.setBoolean(7,overnight);
	        p.setBoolean(8,allTime);
	        p.setString(9,startTime);
	        p.setString(10,endTime);
	        p.setInt(11, userId);
	        p.setString(12, status);
	        // store_until starts at 0 here; sendDeviceDigitalEventNotifToTrashCan and
	        // recoverDeviceDigitalEventNotifFromTrashCan later overwrite it together with the
	        // status.
	        p.setInt(13,0);
	        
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
	 * Creates an analog event notification with the same columns and defaults as the digital one,
	 * store_until starting at 0.
	 */
	public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice,int eventIdAllowedInTable,boolean sendmail,String mailA, String mailB,int days,boolean overnight,boolean allTime,String startTime, String endTime,int userId,String status)
	{
		try
		{
			String update="insert into analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
	        
	        PreparedStatement p=conn.prepareStatement(update);
	        p.setInt(1,idDevice);
	        p.setInt(2,eventIdAllowedInTable);
	        p.setBoolean(3,sendmail);
	        p.setString(4,mailA);
	        p.setString(5,mailB);
	        p.setInt(6,days);
	        p.setBoolean(7,overnight);
	        p.setBoolean(8,allTime);
	        p.setString(9,startTime);
	        p.setString(10,endTime);
	        p.setInt(11, userId);
	        p.setString(12, status);
	        p.setInt(13,0);
	        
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
	 * Rewrites mail, day and time-window settings of one digital notification selected by id
	 * alone; device, user, event and status stay as they were.
	 */
	public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId,boolean sendmail,String mailA,String mailB,int days,boolean overnight,boolean allTime, String startTime, String endTime)
	{
		try
		{
			String update="update digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
	        
			PreparedStatement p=conn.prepareStatement(update);
	        p.setBoolean(1,sendmail);
	        p.setString(2,mailA);
	        p.setString(3,mailB);
	        p.setInt(4,days);
	        p.setBoolean(5,overnight);
	        p.setBoolean(6,allTime);
	        p.setString(7,startTime);
	        p.setString(8,endTime);
	        p.setInt(9, notificationId);
	        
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
	 * Same edit for an analog notification; only the row's id selects it, so the caller must pass
	 * an id that belongs to the intended device.
	 */
	public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId,boolean sendmail,String mailA,String mailB,int days,boolean overnight,boolean allTime, String startTime, String endTime)
	{
		try
		{
			String update="update analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
	        
			PreparedStatement p=conn.prepareStatement(update);
	        p.setBoolean(1,sendmail);
	        p.setString(2,mailA);
	        p.setString(3,mailB);
	        p.setInt(4,days);
	        p.setBoolean(5,overnight);
	        p.setBoolean(6,allTime);
	        p.setString(7,startTime);
	        p.setString(8,endTime);
	        p.setInt(9, notificationId);
	        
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
	 * Deletes a digital notification only when both its id and device id match, so an id belonging
	 * to another device deletes nothing; the call still returns true in that case.
	 */
	public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId,int notificationId)
	{
		try
		{
			String update="delete from digital_input_notifications  where (id=? and device_id=?)";
			logger.debug(update);
	        
	        PreparedStatement p=conn.prepareStatement(update);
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
	 * Deletes an analog notification when id and device id both match; true means the statement
	 * ran, not that a row was removed.
	 */
	public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId,int notificationId)
	{
		try
		{
			String update="delete from analog_input_notifications  where (id=? and device_id=?)";
			logger.debug(update);
	        
	        PreparedStatement p=conn.prepareStatement(update);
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
	 * Fetches one analog notification by id and device, joined with its event's range data; unlike
	 * the listings it applies no status filter, so rows in 'wait_to_delete' are returned too.
	 * Returns null when there is no match or the row cannot be read.
	 */
	public TT8750PLUSAnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId,int notificationId)
	{
		ResultSet r=null;
		PreparedStatement p=null;
		
		String comando="select "+ 
				
				" analog_input_notifications.id," +
				" analog_input_notifications.device_id," +
				" analog_input_notifications.event_id_in_allowed_table, " +
				
				" analog_input_notifications.sendmail," +
				" analog_input_notifications.mailA," +
				" analog_input_notifications.mailB," +
				" analog_input_notifications.days," +
				" analog_input_notifications.overnight," +
				
				" analog_input_notifications.alltime," +
				" analog_input_notifications.starttime," +
				" analog_input_notifications.endtime," +
				
				" analog_input_notifications.user_id," +
				" analog_input_notifications.notification_status," +
				" analog_input_notifications.store_until, " +
				
				" enabled_analog_input_events.input, " +
				" enabled_analog_input_events.min_value, " +
				" enabled_analog_input_events.max_value, " +
				" enabled_analog_input_events.event_name, " +
				" enabled_analog_input_events.alert_category " +
				
				" from analog_input_notifications left join " +"enabled_analog_input_events" +
				" on analog_input_notifications.event_id_in_allowed_table=" +"enabled_analog_input_events"+".id" +
				" where (analog_input_notifications.id=? and analog_input_notifications.device_id=? ) ;";
		
				try
				{
					p=conn.prepareStatement(comando);
					p.setInt(1, notificationId);
					p.setInt(2, deviceId);
					r=p.executeQuery();
					
					TT8750PLUSAnalogInputNotificationConfig notif=null;
					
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
							// Here the owning user is read from column 12, since no user id is
							// passed in.
							int userId=r.getInt(12);
							String notificationStatus=r.getString(13);
							
							int input=r.getInt(15);
							int minValue=r.getInt(16);
							int maxValue=r.getInt(17);
							String eventName=r.getString(18);
							int alertCategory=r.getInt(19);
							
							notif=new TT8750PLUSAnalogInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus,eventName,alertCategory,input,minValue,maxValue);
							
							return notif;
						}
						catch(Exception e)
						{
							return null;
						}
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
					try{r.close();p.close();}catch(Exception e){}
				}
	}	
	
	
	
	/**
	 * Fetches one digital notification by id and device, joined with the event's category and
	 * names, with no status filter; null when no row matches or conversion fails.
	 */
	public TT8750PLUSDigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId,int notificationId)
	{
		ResultSet r=null;
		PreparedStatement p=null;
		
		String comando="select "+ 
				
				" digital_input_notifications.id," +
				" digital_input_notifications.device_id," +
				" digital_input_notifications.event_id_in_allowed_table, " +
				
				" digital_input_notifications. sendmail," +
				" digital_input_notifications.mailA," +
				" digital_input_notifications.mailB," +
				" digital_input_notifications.days," +
				" digital_input_notifications.overnight," +
				
				" digital_input_notifications.alltime," +
				" digital_input_notifications.starttime," +
				" digital_input_notifications.endtime," +
				
				" digital_input_notifications.user_id," +
				" digital_input_notifications.notification_status," +
				" digital_input_notifications.store_until, " +
				
				" enabled_digital_input_events.category, " +
				" enabled_digital_input_events.source_name, " +
				" enabled_digital_input_events.given_name " +
				
				" from digital_input_notifications left join " +"enabled_digital_input_events" +
				" on digital_input_notifications.event_id_in_allowed_table=" +"enabled_digital_input_events"+".id" +
				" where (digital_input_notifications.id=? and digital_input_notifications.device_id=? ) ;";
		
				try
				{
					p=conn.prepareStatement(comando);
					p.setInt(1, notificationId);
					p.setInt(2, deviceId);
					r=p.executeQuery();
					
					TT8750PLUSDigitalInputNotificationConfig notif=null;
					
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
							
							notif=new TT8750PLUSDigitalInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus,category,givenName,sourceName);
							return notif;
						}
						catch(Exception e)
						{
							return null;
						}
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
					try{r.close();p.close();}catch(Exception e){}
				}
	}
	
	
	
	/**
	 * Fetches one digital input event of the device by its id, or null when it does not exist,
	 * belongs to another device or cannot be read.
	 */
	public TT8750PLUSDigitalInputEvent getDeviceDigitalInputConfig(int deviceId,int eventId)
	{
		String comando="select * from "+"enabled_digital_input_events"+ " where (device_id=? and id=?) ;";
		
		ResultSet r=null;
		PreparedStatement p=null;
		
		try
		{
			p=conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, eventId);
			
			r=p.executeQuery();
			
			TT8750PLUSDigitalInputEvent event=null;
			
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
				
					event=new TT8750PLUSDigitalInputEvent(id,deviceId,category,sourceName,inputNumber,value,givenName,active,canBeShutDown);
					
					return event;
				}
				catch(Exception e)
				{
					return null;
				}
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
			try{r.close();p.close();}catch(Exception e){}
		}
	}
	
	
	
	
	/**
	 * Changes the active flag and given name of one digital event, only when the event belongs to
	 * the given device; returns true once the update runs, even if nothing matched.
	 */
	public boolean editDeviceDigitalInputEvent(int deviceId,int eventId,boolean active,String givenName)
	{
		try
		{
			String update="update "+"enabled_digital_input_events"+ " set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(update);
	        
	        PreparedStatement p=conn.prepareStatement(update);
            p.setBoolean(1, active);
            p.setString(2,givenName);
            p.setInt(3, eventId);
            p.setInt(4, deviceId);
            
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
	 * Collects the mail targets of active digital notifications of one event whose schedule covers
	 * the given day and time. Each matching row becomes an EmailNotificationInfo with its user id
	 * and the non-empty addresses among mailA and mailB, so a row with both empty still yields an
	 * entry with no addresses. Returns null if the query fails.
	 */
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice,int eventIdInAllowedTable, int day,int dayBeforeIfOverNight, String time)
	{
		
		Vector info=new Vector();
		
		try
		{
			// "days" is a bitmask of weekdays; overnight windows start on "day" and end on the day before
			String notificationConditions="((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
			// Only rows with sendmail=1 qualify, so notifications with mail switched off are
			// skipped even when their schedule matches.
			String enabledConditions="(sendmail=1)";
			// A same-day rule matches when day's bit is set in days and the time lies in
			// [starttime, endtime] or alltime=1. MySQL binds & tighter than =, so with days 6 and
			// day 4 the test is (6 & 4) = 4, which holds.
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			// An overnight rule matches after its start on a selected day, or before its end on a
			// day whose previous day is selected; alltime is not consulted in this branch.
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (" +
					"? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String conditions="("+notificationConditions+" AND "+
			enabledConditions+" AND "+
			timeConditions+ ")";
			
			String command="select mailA,mailB,user_id from digital_input_notifications where ("+conditions+")";
			
			logger.debug(command);
			
			// All four placeholders receive the same time string, compared with starttime and
			// endtime by the database.
			PreparedStatement p=this.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r=p.executeQuery();
			
			while(r.next())
			{
				try
				{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					
					Vector addresses=new Vector();
					if(mailA!=null && !mailA.equals(""))
					{
						addresses.addElement(mailA);
					}
					if(mailB!=null && !mailB.equals(""))
					{
						addresses.addElement(mailB);
					}
					
					// One entry per matching row, so a user with two matching rules appears twice.
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
					
					if(aux != null)
					{
						info.add(aux);
					}
				}
				catch(Exception exe)
				{
					logger.error("Exception",exe);
				}
			}
			
			try{r.close();p.close();}catch(Exception e){}
			
			return info;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
			
	}
	
	
	/**
	 * Same schedule matching as getMailsToSendDeviceDigitalEventNotif, applied to
	 * analog_input_notifications, returning one entry per matching row with its user id and
	 * non-empty addresses, or null on query failure.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice,int eventIdInAllowedTable, int day,int dayBeforeIfOverNight, String time)
	{
		
		Vector info=new Vector();
		
		try
		{
			// "days" is a bitmask of weekdays; overnight windows start on "day" and end on the day before
			String notificationConditions="((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
			// Mail must be enabled on the rule for it to be returned at all.
			String enabledConditions="(sendmail=1)";
			// Same-day branch: overnight=0, day's bit present in days, and either alltime=1 or
			// starttime <= time <= endtime.
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			// Overnight branch: the start half uses day's bit, the end half uses
			// dayBeforeIfOverNight's bit.
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (" +
					"? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String conditions="("+notificationConditions+" AND "+
			enabledConditions+" AND "+
			timeConditions+ ")";
			
			String command="select mailA,mailB,user_id from analog_input_notifications where ("+conditions+")";
			
			logger.debug(command);
			
			PreparedStatement p=this.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r=p.executeQuery();
			
			while(r.next())
			{
				try
				{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					
					Vector addresses=new Vector();
					if(mailA!=null && !mailA.equals(""))
					{
						addresses.addElement(mailA);
					}
					if(mailB!=null && !mailB.equals(""))
					{
						addresses.addElement(mailB);
					}
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
					
					if(aux != null)
					{
						info.add(aux);
					}
				}
				catch(Exception exe)
				{
					logger.error("Exception",exe);
				}
			}
			
			try{r.close();p.close();}catch(Exception e){}
			
			return info;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
			
	}
	
	
	/**
	 * Lists every analog notification of the device for all users and all statuses, joined with
	 * range data, in no defined order; one unconvertible row makes the call return null.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId)
	{
		String comando="select "+ 
				
				" analog_input_notifications.id," +
				" analog_input_notifications.device_id," +
				" analog_input_notifications.event_id_in_allowed_table, " +
				
				" analog_input_notifications.sendmail," +
				" analog_input_notifications.mailA," +
				" analog_input_notifications.mailB," +
				" analog_input_notifications.days," +
				" analog_input_notifications.overnight," +
				
				" analog_input_notifications.alltime," +
				" analog_input_notifications.starttime," +
				" analog_input_notifications.endtime," +
				
				" analog_input_notifications.user_id," +
				" analog_input_notifications.notification_status," +
				" analog_input_notifications.store_until, " +
				
				" enabled_analog_input_events.input, " +
				" enabled_analog_input_events.min_value, " +
				" enabled_analog_input_events.max_value, " +
				" enabled_analog_input_events.event_name, " +
				" enabled_analog_input_events.alert_category " +
				
				" from analog_input_notifications left join " +"enabled_analog_input_events" +
				" on analog_input_notifications.event_id_in_allowed_table=" +"enabled_analog_input_events"+".id" +
				" where (analog_input_notifications.device_id=? ) ;";
				
				Vector notifications=new Vector();
				
				try
				{
					PreparedStatement p=conn.prepareStatement(comando);
					p.setInt(1, deviceId);
					ResultSet r=p.executeQuery();
					
					TT8750PLUSAnalogInputNotificationConfig notif=null;
					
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
							int userId=r.getInt(12);
							String notificationStatus=r.getString(13);
							
							int input=r.getInt(15);
							int minValue=r.getInt(16);
							int maxValue=r.getInt(17);
							String eventName=r.getString(18);
							int alertCategory=r.getInt(19);
							
							notif=new TT8750PLUSAnalogInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus,eventName,alertCategory,input,minValue,maxValue);
							notifications.addElement(notif);
						}
						catch(Exception e)
						{
							return null;
						}
					}
					
					r.close();
					p.close();
					
					return notifications;
					
				}
				catch(Exception e)
				{
					logger.error("Exception",e);
					return null;
				}
	}
	
	
	/**
	 * Lists every digital notification of the device for all users and all statuses, joined with
	 * category and names; one unconvertible row turns the result into null.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId)
	{
		String comando="select "+ 
				
				" digital_input_notifications.id," +
				" digital_input_notifications.device_id," +
				" digital_input_notifications.event_id_in_allowed_table, " +
				
				" digital_input_notifications.sendmail," +
				" digital_input_notifications.mailA," +
				" digital_input_notifications.mailB," +
				" digital_input_notifications.days," +
				" digital_input_notifications.overnight," +
				
				" digital_input_notifications.alltime," +
				" digital_input_notifications.starttime," +
				" digital_input_notifications.endtime," +
				
				" digital_input_notifications.user_id," +
				" digital_input_notifications.notification_status," +
				" digital_input_notifications.store_until, " +
				
				" enabled_digital_input_events.category, " +
				" enabled_digital_input_events.source_name, " +
				" enabled_digital_input_events.given_name " +
				
				" from digital_input_notifications left join " +"enabled_digital_input_events" +
				" on digital_input_notifications.event_id_in_allowed_table=" +"enabled_digital_input_events"+".id" +
				" where (digital_input_notifications.device_id=? ) ;";
				
				Vector notifications=new Vector();
				
				try
				{
					PreparedStatement p=conn.prepareStatement(comando);
					p.setInt(1, deviceId);
					ResultSet r=p.executeQuery();
					
					TT8750PLUSDigitalInputNotificationConfig notif=null;
					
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
							int userId=r.getInt(12);
							String notificationStatus=r.getString(13);
							
							String category=r.getString(15);
							String sourceName=r.getString(16);
							String givenName=r.getString(17);
							
							notif=new TT8750PLUSDigitalInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus,category,givenName,sourceName);
							notifications.addElement(notif);
						}
						catch(Exception e)
						{
							return null;
						}
					}
					
					r.close();
					p.close();
					
					return notifications;
					
				}
				catch(Exception e)
				{
					logger.error("Exception",e);
					return null;
				}
		
	}
	
	
	/**
	 * Writes a caller-chosen status and store_until time into one digital notification selected by
	 * id. If the status written is 'wait_to_delete', the per-user listings stop returning the row
	 * while the single-notification getters still find it.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId,String notificationStatus,long time)
	{
		PreparedStatement s=null;
		try
		{
			String comando="update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s=conn.prepareStatement(comando);
			
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3, notificationId);
			
			logger.debug(comando);
			
			s.executeUpdate();
			
			try{s.close();}catch(Exception e){}
			
			return true;
	     }
		catch ( Exception e )
	     {
	        logger.error("Exception",e);
	     }
		return false;
	}
	
	
	/**
	 * Sets status and store_until of one analog notification by id; the per-user analog listing
	 * hides the row when the status is 'wait_to_delete'.
	 */
	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId,String notificationStatus,long time)
	{
		PreparedStatement s=null;
		try
		{
			String comando="update analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s=conn.prepareStatement(comando);
			
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3, notificationId);
			
			logger.debug(comando);
			
			s.executeUpdate();
			
			try{s.close();}catch(Exception e){}
			
			return true;
	     }
		catch ( Exception e )
	     {
	        logger.error("Exception",e);
	     }
		return false;
	}
	
	
	/**
	 * Uses the same statement as sendDeviceDigitalEventNotifToTrashCan; which state results
	 * depends only on the status and time the caller passes.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId,String notificationStatus,long time)
	{
		PreparedStatement s=null;
		try
		{
			String comando="update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s=conn.prepareStatement(comando);
			
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3, notificationId);
			
			logger.debug(comando);
			
			s.executeUpdate();
			
			try{s.close();}catch(Exception e){}
			
			return true;
	     }
		catch ( Exception e )
	     {
	        logger.error("Exception",e);
	     }
		return false;
	}
	
	
	/**
	 * Same statement as sendDeviceAnalogEventNotifToTrashCan; restoring a row means passing a
	 * status other than 'wait_to_delete'.
	 */
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId,String notificationStatus,long time)
	{
		PreparedStatement s=null;
		try
		{
			String comando="update analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s=conn.prepareStatement(comando);
			
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3, notificationId);
			
			logger.debug(comando);
			
			s.executeUpdate();
			
			try{s.close();}catch(Exception e){}
			
			return true;
	     }
		catch ( Exception e )
	     {
	        logger.error("Exception",e);
	     }
		return false;
	}
	
	
	
	/**
	 * Appends one analog fuel reading with position data and change amounts to
	 * analog_read_fuel_history. change_liters and change_percentage are boxed Floats unboxed by
	 * setFloat, so a null change throws, which is logged and returns false.
	 */
	public boolean insertAnalogReadFuelInfo(int device_id, long time_date_millis,String time_date_text,int readValue, double percentage,float liters,int locationType,float latitude, float longitude, String speed, int bearing, boolean isReserve, String event, Float change_liters, Float change_percentage)
	{
		PreparedStatement p=null;
		try
		{
			String update="insert into analog_read_fuel_history ( device_id, time_date_millis, time_date_text, read_value, percentage, liters, locationType, latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
	        p.setInt(1,device_id);
	        p.setLong(2,time_date_millis);
	        p.setString(3,time_date_text);
	        // The integer raw reading and the float liters are widened to double by setDouble; the
	        // stored value is unchanged.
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
	        p.setFloat(14,change_liters); 
	        p.setFloat(15,change_percentage);
	        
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
			try{p.close();}catch(Exception e){}
		}
	}
	
	
	/**
	 * Returns the device's newest fuel reading strictly after minTime. When none exists it returns
	 * a placeholder with time 0, zero amounts, locationType 3 and speed "0"; null is returned only
	 * when the query throws before a result is built.
	 */
	public TT8750PLUSAnalogFuel getLastFuelRead(int deviceId,long minTime)
	{
		// The subquery yields the largest time after minTime. When no reading qualifies it yields
		// NULL, and time_date_millis = NULL is never true, so the outer query returns no row and
		// the placeholder is used.
		String innerQuery="(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";
		String comando="SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = "+innerQuery+") );";
		logger.debug(comando);
		
		TT8750PLUSAnalogFuel lastFuelRead=null;
		
		ResultSet r=null;
		PreparedStatement p=null;
		
		try
		{
			p=conn.prepareStatement(comando);
			// Placeholders are numbered in textual order: the outer device id comes first, then
			// the inner device id and minTime inside the subquery.
			p.setInt(1, deviceId);
			p.setInt(2, deviceId);
			p.setLong(3, minTime);
	    
		    r=p.executeQuery();
			// If several readings share the newest time, only the first row returned is used.
			if(r.next())
			{
				// Reading starts at column 3; columns 1 and 2 are skipped and deviceId comes from
				// the argument.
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
				
				lastFuelRead=new TT8750PLUSAnalogFuel(deviceId,timeDateMillis,timeDateText,readValue,percentage,liters,locationType,latitude,longitude,speed,bearing,isReserve,event,changeLiters,changePercentage);
			}
			
			if(lastFuelRead==null)
			{
				lastFuelRead=new TT8750PLUSAnalogFuel(deviceId,0L,"",0,0.0f,0.0f,3,0.0f,0.0f,"0",0,false,"",0.0f,0.0f);
			}
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		finally
		{
			try{r.close();p.close();}catch(Exception e){}
		}	
		
		return lastFuelRead;
	}
	
	
	/**
	 * Returns the device's fuel readings within the inclusive range [from, to], oldest first. Rows
	 * that fail to convert are silently dropped, and a failed query yields an empty Vector.
	 */
	public Vector getFuelReadsWithinInterval(int deviceId,long from,long to)
	{
		String comando="SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";
		logger.debug(comando);
		
		Vector fuelReads=new Vector();
		
		ResultSet r=null;
		PreparedStatement p=null;
		
		try
		{
			p=conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, from);
			p.setLong(3, to);
			
		    r=p.executeQuery();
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
					TT8750PLUSAnalogFuel fuelRead=new TT8750PLUSAnalogFuel(deviceId,timeDateMillis,timeDateText,readValue,percentage,liters,locationType,latitude,longitude,speed,bearing,isReserve,event,changeLiters,changePercentage);
					
					fuelReads.add(fuelRead);
				}
				catch(Exception e)
				{
						
				}		
			}
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		finally
		{
			try{r.close();p.close();}catch(Exception e){}
		}
		return fuelReads;
	}
	
	
	/**
	 * Like getFuelReadsWithinInterval but keeps only rows whose event is 'fuel_alert' or
	 * 'fuel_tanking'; plain readings are excluded.
	 */
	public Vector getFuelAlertsWithinInterval(int deviceId,long from,long to)
	{
		String comando="SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";
		logger.debug(comando);
		
		Vector fuelReads=new Vector();
		
		ResultSet r=null;
		PreparedStatement p=null;
		
		try
		{
			p=conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setLong(2, from);
			p.setLong(3, to);
			
		    r=p.executeQuery();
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
					TT8750PLUSAnalogFuel fuelRead=new TT8750PLUSAnalogFuel(deviceId,timeDateMillis,timeDateText,readValue,percentage,liters,locationType,latitude,longitude,speed,bearing,isReserve,event,changeLiters,changePercentage);
					
					fuelReads.add(fuelRead);
				}
				catch(Exception e)
				{
					
				}	
			}
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		finally
		{
			try{r.close();p.close();}catch(Exception e){}
		}	
		return fuelReads;
	}
	
	
	/**
	 * Queues one outgoing email for a device with its status, attempt count and timestamps;
	 * getMailsToSend picks it up and updateEmailStatus records each delivery attempt.
	 */
	public boolean insertEmail(int deviceId, String messageType, String addresses, long queueTimeMillis, String queueTimeText, String currentStatus, int attempts,long statusTimeMillis,String statusTimeText, String subject, String content)
	{
		try
		{
			String update="insert into emails (id, device_id, message_type, addresses, queue_time_millis, queue_time_text,current_status,attempts,status_time_millis,status_time_text,subject,content ) values (NULL,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
	        
	        PreparedStatement p=conn.prepareStatement(update);
	        p.setInt(1,deviceId);
	        p.setString(2,messageType);
	        p.setString(3,addresses);
	        p.setLong(4,queueTimeMillis);
	        p.setString(5,queueTimeText);
	        p.setString(6,currentStatus);
	        p.setInt(7,attempts);
	        p.setLong(8,statusTimeMillis);
	        p.setString(9,statusTimeText);
	        
	        p.setString(10, subject);
	        p.setString(11, content);
	        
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
	 * Returns queued emails with queue_time_millis at or after from, current_status equal to
	 * status and at most the given number of attempts, in no defined order. For example, with
	 * attempts 3, rows with 0 to 3 attempts qualify and a row with 4 does not. Unconvertible rows
	 * are dropped silently.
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
			p=conn.prepareStatement(comando);
			p.setLong(1, from);
			p.setString(2, status);
			p.setInt(3, attempts);
			
		    r=p.executeQuery();
			while(r.next())
			{
				try
				{	 
					int id=r.getInt(1);
					int deviceId=r.getInt(2);
					String messageType=r.getString(3);
					String addresses=r.getString(4);
					
					long queueTimeMillis=r.getLong(5);
                    // Columns 6 and 10, the text forms of the queue and status times, are not
                    // read; the Email object gets only the millisecond values.
                    String currentStatus=r.getString(7);
                    
                    int attemptsValue=r.getInt(8);
                    long statusTimeMillis=r.getLong(9);
                    String subject=r.getString(11);
                    String content=r.getString(12);
		    	
                    Email email=new Email(id,deviceId,messageType,addresses,queueTimeMillis,currentStatus,attemptsValue,statusTimeMillis,subject,content);
					
                    emails.add(email);
				}
				catch(Exception e)
				{
						
				}		
			}
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		finally
		{
			try{r.close();p.close();}catch(Exception e){}
		}
		return emails;
	}
	
	
	/**
	 * Overwrites status, status time and attempt count of one email by id; the attempts value is
	 * stored as given, so the caller must pass the incremented count.
	 */
	public boolean updateEmailStatus(int id,String currentStatus,long statusTimeMillis,String statusTimeText,int attempts)
	{
		try
		{
			String update="update emails set current_status=?,status_time_millis=?, status_time_text=?, attempts=?  where (id=?)";
			logger.debug(update);
	        
			PreparedStatement p=conn.prepareStatement(update);
			p.setString(1,currentStatus);
			p.setLong(2,statusTimeMillis);
	        p.setString(3,statusTimeText);
	        p.setInt(4, attempts);
	        p.setInt(5, id);
	        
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
		logger.debug(comando);
		Vector commands=new Vector();
		
		try
		{	
			PreparedStatement p=conn.prepareStatement(comando);
			p.setLong(1, deviceId);
			p.setLong(2, compareTime);
			ResultSet r=p.executeQuery();
		
			ReadCommand info=null;
			while(r.next())
			{
				try
				{	
					String fullCommand=r.getString(3);					
					Long insertTime=r.getLong(4);
					
					info=new ReadCommand(fullCommand,insertTime);
				
				}
				catch(Exception e)
				{
					// continue jumps past addElement, so a failed row is never added and info from
					// an earlier row is not added a second time.
					continue;
				}
				commands.addElement(info);
			}
			r.close();
			p.close();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		
		return commands;
	}
}
