/*
 * Stores and reads tracking-device data over one JDBC Connection kept in the public conn field,
 * which conectar opens and desconectar closes; the SQL methods use conn without checking it first.
 * Tracking points are appended to sp_alvano_results and also upserted into last_result, and
 * keepalives, raw data, received commands, fuel reads, engine counters, emails and
 * connection-health events each get their own table with matching insert, query and age-based
 * delete methods. Digital and analog input notification rules are created, edited, soft-deleted
 * through a status value and matched against a day bit mask and a time window to pick mail
 * recipients. A command queue supports insertion with a generated id, status changes, retry
 * counting and lookups. Most failures are caught inside the method and turned into false, null, 0
 * or an empty or partly filled collection, usually after logging through log4j.
 */
package alvano;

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

public class GL50MDBMethods_Results extends GenericResultsDB {

	Logger logger= Logger.getLogger(GL50MDBMethods.class);
	/**
	 * The connection shared by each SQL method in this class. conectar replaces it on success,
	 * desconectar closes it without resetting it to null, and because it is public a caller can
	 * also read or replace it directly.
	 */
	public Connection conn= null;
	
	
	/**
	 * Returns false in three cases: conectar has never succeeded (conn is null), the driver does
	 * not confirm the connection within the 10-second timeout, or isValid throws. By the JDBC
	 * contract a connection already closed by desconectar also reports false, so this check is the
	 * way to tell whether conectar must be called again.
	 */
	public boolean validateIfIsConnectedToDB(){
		
		try{
			if (conn==null){
				return false;
			}
			
			boolean valid = conn.isValid(10);
			logger.debug("CONEXION ES VALIDA MYSQL " + valid);
			return valid;
			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		
		
	}
	
	
	/**
	 * Closes conn and discards any exception, including the NullPointerException raised when no
	 * connection was ever opened. conn still refers to the closed object afterwards, so
	 * validateIfIsConnectedToDB, not a null test, is how to see that it is gone.
	 */
	@Override
	public void desconectar(){
		
		try{
			conn.close();
		}catch(Exception e){
			
		}
		
	}
	
	@Override
	public boolean conectar(String driverBaseDatos, String urlBaseDatos, String userName, String password){
		try{
			// Loading and instantiating the driver class by name lets it register with
			// DriverManager before getConnection looks for a driver that accepts urlBaseDatos; a
			// wrong class name ends in the generic catch and returns false.
			Class.forName(driverBaseDatos).newInstance();
			
			// Credentials travel as connection properties rather than inside the URL, so
			// urlBaseDatos only needs host, port and schema.
			Properties connectionProps= new Properties();
			connectionProps.put("user", userName);             
			connectionProps.put("password", password);
			// The driver is told to negotiate SSL for this connection whenever the server offers it.
			connectionProps.put("useSSL", "true");
			
			// conn is assigned only after getConnection succeeds, so a failed attempt leaves the
			// previous connection, open or closed, in place.
			conn=DriverManager.getConnection(urlBaseDatos,connectionProps);
			
			return true;
		}
		catch(SQLException sqle){
			logger.error("SQL Exception",sqle);
			sqle.printStackTrace();
			return false;
		}
		catch(Exception e ){
			e.printStackTrace();
			return false;
		}
	
	}
	
	
	/**
	 * Appends one tracking point to sp_alvano_results. idresult is passed as NULL so the
	 * table generates it; the 33 placeholders follow the column list order, not the parameter
	 * order.
	 */
	public boolean insertResult(int idDevice, float latitude,float longitude, long time, String timeInText, int locationType, String battery, long serverReadTime, int eventType, int zoneId, String speed, String MCC, String MNC, String LAC, String CID, int bearing, int externalEventId, String externalEventSource, String externalEventName, String externalEventCategory, String externalEventParams, String ignition, int analog1, int analog2, long odometer, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2, String otherParams, int accuracy){
		
		try{
			
			String update= "insert into sp_alvano_results (idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,accuracy  ) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			int generatedId=-1;
			
			PreparedStatement p=conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setFloat(2, latitude);
			p.setFloat(3, longitude);
			p.setLong(4, time);
			// The text column is derived here from time through Date.toString, so it follows that
			// method's fixed format and the JVM's default time zone.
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
			
			// conectar does not change auto-commit, so with the JDBC default the row is committed
			// as soon as executeUpdate returns.
			p.executeUpdate();
			
			p.close();
			return true;
			
			
		}catch(Exception e){
			// Any failure, from a lost connection to a value the table refuses, is logged and
			// reported as false; no retry happens here, so the caller decides whether to call
			// again.
			logger.error("Exception",e);
			return false;
		}
		
	}	
	
	
	/**
	 * Writes the same 33 values as insertResult into last_result, but without an idresult column
	 * and with an ON DUPLICATE KEY UPDATE clause that lists every column except iddevice. When the
	 * insert collides with an existing key the row is overwritten instead, so a row holds whatever
	 * point was written last, not necessarily the one with the largest devicetime.
	 * getLastKnownExactPosition reads what this method writes.
	 */
	public boolean insertLastResult(int idDevice, float latitude,float longitude, long time, String timeInText, int locationType, String battery, long serverReadTime, int eventType, int zoneId, String speed, String MCC, String MNC, String LAC, String CID, int bearing, int externalEventId, String externalEventSource, String externalEventName, String externalEventCategory, String externalEventParams, String ignition, int analog1, int analog2, long odometer, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2, String otherParams, int accuracy){
		
		try{
			
			String update= "insert into last_result (iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,accuracy  ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)  ON DUPLICATE KEY UPDATE  latitude=?, longitude=?, devicetime=?, timeInText=?,locationType=?,battery=?,serverreadtime=?,eventType=?,zoneId=?,speed=?,MCC=?,MNC=?,LAC=?,CID=?,bearing=?,external_event_id=?,external_event_source=?,external_event_name=?,external_event_category=?,external_event_params=?,ignition=?,analog1=?,analog2=?,has_analog1=?,has_analog2=?,cat_analog1=?,cat_analog2=?,evt_analog1=?,evt_analog2=?,odometer_read=?,other_params=?,accuracy=? ;";
			logger.debug(update);
			
			int generatedId=-1;
			
			PreparedStatement p=conn.prepareStatement(update);
			// Placeholders 1 to 33 feed the VALUES list, in the same order that insertResult uses
			// for its 33.
			p.setInt(1, idDevice);
			p.setFloat(2, latitude);
			p.setFloat(3, longitude);
			p.setLong(4, time);
			// Both halves derive the text time from time the same way, so an inserted row and an
			// overwritten row carry identical text for the same point.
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
			
			// Placeholders 34 to 65 repeat the values of 2 to 33 for the UPDATE list; iddevice is
			// not repeated because it is never updated. Adding a column means adding it to both
			// halves and shifting each later index; with 33 insert values the update half starts
			// at 34 and ends at 34 + 32 = 65.
			p.setFloat(34, latitude);
			p.setFloat(35, longitude);
			p.setLong(36, time);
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
			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		
	}	
	
	
	/**
	 * Returns the device's points whose devicetime lies between startTime and endTime, both ends
	 * included, in ascending devicetime order. With ignoreEventsWithoutGPS the query also requires
	 * locationType 0 or 1. Example: startTime 1000 and endTime 2000 match rows at 1000, 1500 and
	 * 2000 but not one at 2001.
	 */
	public ArrayList<GL50MResultPoint> getResultPointsWithinInterval(int deviceId, long startTime,long endTime, boolean ignoreEventsWithoutGPS){
		
		
		String comando="";
		
		if (ignoreEventsWithoutGPS)
			comando= "select * from sp_alvano_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		else
			comando= "select * from sp_alvano_results where (iddevice=? and devicetime >= ? and devicetime <= ? )  order by devicetime;";
		
		logger.debug(comando);
		
		// The list is returned even when nothing matches or the query fails, so an empty result
		// can mean either case; only the log tells them apart.
		ArrayList<GL50MResultPoint> pointsInfo=new ArrayList();
		
		try {
			
			PreparedStatement p=conn.prepareStatement(comando); 
	        // deviceId widens from int to long for setLong; the number bound is the same.
	        p.setLong(1,deviceId);
	        p.setLong(2,startTime);
	        p.setLong(3,endTime);
	        
	        ResultSet r=p.executeQuery();
	        GL50MResultPoint point=null;
	        
	        while(r.next()){
	        	// Each row is decoded inside its own try, so a row whose read or construction
	        	// throws is skipped without a log entry and the remaining rows are still returned.
	        	try{
	        	// Column positions follow the sp_alvano_results layout: 1 idresult, 2
	        	// iddevice, then the insert order; column 11 (zoneId) is not read.
	        	int resultId=r.getInt(1);
	        	int device=r.getInt(2);
	     		// getFloat, getInt, getLong and getBoolean return primitives, so a SQL NULL
	     		// arrives as 0 or false, never as null, even where the value is boxed into Float
	     		// or Long.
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
	     		int accuracy=r.getInt(34);
	     		
	     		
	     		// GL50MResultPoint takes device before resultId and eventType after CID, so its
	     		// argument order differs both from the column order and from insertResult's
	     		// parameter order; keep all three in step when adding a field.
	     		point=new GL50MResultPoint(device,resultId,latitude,longitude, time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,accuracy);
	        	
	     		pointsInfo.add(point);
	        	}catch(Exception e){
	        	}
	        }
	        
	        
			r.close();
	        p.close();	
		} catch (Exception e) {
			// Reached when preparing, executing or iterating fails; the points gathered before the
			// failure are still returned rather than null.
			logger.error("Exception",e);
		}
		
		logger.debug("EL TAMANO DE PUNTOS ES " +pointsInfo.size());
		return pointsInfo;
		
	}
	
	/**
	 * Builds the comma-separated placeholder list for an SQL IN clause: 3 gives ?,?,? and 1 gives
	 * a single ?. Zero or a negative number gives an empty string, because the loop body never
	 * runs.
	 */
	public String getQuestionMarks(int number){
		try{
			StringBuilder text=new StringBuilder();
			for(int i=0;i<number;i++){
				// Only the first placeholder has no leading comma, so the text neither starts nor
				// ends with a comma.
				if (i==0)
					text.append("?");
				else
					text.append(",?");
			}
			
			return text.toString();
		
		}catch(Exception e){
			// A null here makes getResultPointsWithinIntervalFilteringByEventTypes return null
			// without running a query.
			return null;
		}
	}
	
	/**
	 * Works like getResultPointsWithinInterval but also keeps only rows whose eventType appears in
	 * eventTypes. The IN list gets one placeholder per element, so the statement text changes with
	 * the list size. eventTypes must not be null, because its size is read before any try block
	 * and a NullPointerException would reach the caller.
	 */
	public ArrayList<GL50MResultPoint> getResultPointsWithinIntervalFilteringByEventTypes(int deviceId, long startTime,long endTime,ArrayList<Integer> eventTypes, boolean ignoreEventsWithoutGPS){
		
		
		String comando="";
		String questionMarksForIn =getQuestionMarks(eventTypes.size());
		
		// Only this early exit returns null; every later failure is caught and returns the list,
		// possibly empty.
		if (questionMarksForIn==null)
			return null;
		
		
		if (ignoreEventsWithoutGPS)
			comando= "select * from sp_alvano_results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType in ("+ questionMarksForIn +") and (locationType=0 or locationType=1))  order by devicetime;";
		else
			comando= "select * from sp_alvano_results where (iddevice=?  and devicetime >= ? and devicetime <= ? and eventType in ("+ questionMarksForIn +") )  order by devicetime;";
		
		
		logger.debug(comando);
		
		ArrayList<GL50MResultPoint> foundResults=new ArrayList();
		
		try {
			
			PreparedStatement p=conn.prepareStatement(comando); 
	        p.setLong(1,deviceId);
	        p.setLong(2,startTime);
	        p.setLong(3,endTime);
	        
	        // Event types bind from index 4 because indexes 1 to 3 hold the device and the two
	        // time bounds. Example: eventTypes [5, 9] gives IN (?,?) with 5 at index 4 and 9 at
	        // index 5. get(i) unboxes, so a null element throws before the query runs and the
	        // empty list is returned after logging.
	        for(int i=0;i<eventTypes.size();i++){
	        	p.setInt(4+i, eventTypes.get(i));
	        }
	        
	        
	        ResultSet r=p.executeQuery();
	        GL50MResultPoint element=null;
	        
	        while(r.next()){
	        	// As in the unfiltered query, a row that fails to decode is dropped silently and
	        	// the loop continues.
	        	try{
	        	// Rows are decoded by the same fixed column positions as
	        	// getResultPointsWithinInterval, so a change to the table layout must be applied
	        	// to every one of these readers.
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
	     		int accuracy=r.getInt(34);
	     		
	     		
	     		element=new GL50MResultPoint(device,resultId,latitude,longitude, time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,accuracy);
	        	
	     		foundResults.add(element);
	        	}catch(Exception e){
	        	}
	        }
	        
	        
			r.close();
	        p.close();	
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		
		logger.debug("EL TAMANO DE PUNTOS ES " +foundResults.size());
		return foundResults;
		
	}
	
	
	
	
	/**
	 * Returns the device's points in the inclusive devicetime window whose speed is at least
	 * overspeed, in ascending devicetime order, optionally limited to locationType 0 or 1. The
	 * threshold is bound with setFloat while insertResult writes speed with setString, so how
	 * stored values compare with the number depends on the column's type in the database. With a
	 * numeric column, overspeed 80 keeps speeds 80 and 95.5 and drops 79.9.
	 */
	public ArrayList<GL50MResultPoint> getOverspeedResultPointsWithinInterval(int deviceId, long startTime,long endTime,float overspeed,boolean ignoreEventsWithoutGPS){
		
		
		String comando="";
		
		if (ignoreEventsWithoutGPS)
			comando= "select * from sp_alvano_results where (iddevice=? and devicetime >= ? and devicetime <= ? and speed>=? and (locationType=0 or locationType=1))  order by devicetime;";
		else
			comando= "select * from sp_alvano_results where (iddevice=? and devicetime >= ? and devicetime <= ?  and speed>=?)  order by devicetime;";
		
		logger.debug(comando);
		
		ArrayList<GL50MResultPoint> pointsInfo=new ArrayList();
		
		try {
			
			// Placeholder 4 exists in both query variants, so the same four bindings serve either
			// branch.
			PreparedStatement p=conn.prepareStatement(comando); 
	        p.setLong(1,deviceId);
	        p.setLong(2,startTime);
	        p.setLong(3,endTime);
	        p.setFloat(4, overspeed);
	        
	        ResultSet r=p.executeQuery();
	        GL50MResultPoint point=null;
	        
	        while(r.next()){
	        	// A row that fails to decode is skipped without logging, leaving the rest of the
	        	// interval intact.
	        	try{
	        	// Decoding matches the other sp_alvano_results readers position by position,
	        	// zoneId in column 11 included as unread.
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
	     		int accuracy=r.getInt(34);
	     		
	     		point=new GL50MResultPoint(device,resultId,latitude,longitude, time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,accuracy);
	        	
	     		pointsInfo.add(point);
	        	}catch(Exception e){
	        	}
	        }
	        
	        
			r.close();
	        p.close();	
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		
		logger.debug("EL TAMANO DE PUNTOS ES " +pointsInfo.size());
		return pointsInfo;
		
	}
	
	
	/**
	 * Filters and orders by serverreadtime instead of devicetime, inclusive at both ends. Unlike
	 * the devicetime queries, the locationType 0-or-1 condition is applied unconditionally here.
	 * The raw Vector holds GL50MResultPoint objects, so callers cast on the way out.
	 */
	@Override
	public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId, long startTime,long endTime){
		
		
		String comando="";
		
		// Ascending serverreadtime order means a point written later by the server comes later in
		// the Vector, even when its devicetime is earlier.
		comando= "select * from sp_alvano_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";
		
		logger.debug(comando);
		
		Vector pointsInfo=new Vector();
		
		try {
			
			PreparedStatement p=conn.prepareStatement(comando); 
	        p.setLong(1,deviceId);
	        p.setLong(2,startTime);
	        p.setLong(3,endTime);
	        
	        ResultSet r=p.executeQuery();
	        GL50MResultPoint point=null;
	        
	        while(r.next()){
	        	// Per-row failures are skipped silently here as well; a query failure returns
	        	// whatever was added before it.
	        	try{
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
	     		int accuracy=r.getInt(34);
	     		
	     		
	     		point=new GL50MResultPoint(device,resultId,latitude,longitude, time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,accuracy);
	        	
	     		pointsInfo.addElement(point);
	        	}catch(Exception e){
	        	}
	        }
	        
	        
			r.close();
	        p.close();	
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		
		logger.debug("EL TAMANO DE PUNTOS ES " +pointsInfo.size());
		return pointsInfo;
		
	}
	
	
	/**
	 * Same serverreadtime window and ordering as the previous method, but the condition
	 * locationType >= 0 lets rows with any non-negative locationType through, so values such as 2
	 * or 3 are included; negative values and NULL are still excluded.
	 */
	public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceId, long startTime,long endTime){
		
		
		String comando="";
		
		comando= "select * from sp_alvano_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";
		
		logger.debug(comando);
		
		Vector pointsInfo=new Vector();
		
		try {
			
			PreparedStatement p=conn.prepareStatement(comando); 
	        p.setLong(1,deviceId);
	        p.setLong(2,startTime);
	        p.setLong(3,endTime);
	        
	        ResultSet r=p.executeQuery();
	        GL50MResultPoint point=null;
	        
	        while(r.next()){
	        	try{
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
	     		int accuracy=r.getInt(34);
	     		
	     		
	     		point=new GL50MResultPoint(device,resultId,latitude,longitude, time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,accuracy);
	        	
	     		pointsInfo.addElement(point);
	        	}catch(Exception e){
	        	}
	        }
	        
	        
			r.close();
	        p.close();	
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		
		logger.debug("EL TAMANO DE PUNTOS ES " +pointsInfo.size());
		return pointsInfo;
		
	}
	
	
	/**
	 * Returns the device's newest point with devicetime strictly after compareTime and
	 * locationType other than 3, or null when there is none. The query sorts descending and only
	 * the first row is decoded. Example: rows at 500, 700 and 900 with compareTime 600 return the
	 * 900 row; compareTime 900 returns null because the bound is strict.
	 */
	public GL50MResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime){
		// A row whose locationType is NULL is also excluded, because in SQL a comparison with NULL
		// using <> is not true.
		String comando="select * from sp_alvano_results where (iddevice=? and devicetime > ? and locationType <> 3 ) order by devicetime DESC;";
		logger.debug(deviceId + "COMPARE TIME= " + compareTime);
		try {
			PreparedStatement p=conn.prepareStatement(comando); 
	        p.setInt(1, deviceId);
	        p.setLong(2,compareTime);
	        ResultSet r=p.executeQuery();
	        GL50MResultPoint point=null;
	        
	        // No qualifying row closes the result set and statement and returns null; callers must
	        // treat null as no current position.
	        if (!r.next()){
	        	r.close();
	        	p.close();
	        	return null;
	        }
	        
	        // A decoding failure also yields null, without a log entry, so null alone does not
	        // tell an empty result from a bad row.
	        try{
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
		     		
		     		
		     		point=new GL50MResultPoint(device,resultId,latitude,longitude, time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,accuracy);
		        	
		     		r.close();
					p.close();
		     		return point;
	        }catch(Exception e){
	        	return null;
	        }
	        
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Reads the device's row from last_result, which insertLastResult maintains, requiring
	 * locationType 0 or 1 and devicetime strictly after compareTime; returns null when no row
	 * qualifies. When insertLastResult has overwritten the row with a point whose locationType is
	 * neither 0 nor 1, this finds nothing even though an earlier write held such a position.
	 */
	@Override
	public GL50MResultPoint getLastKnownExactPosition(int deviceId, long compareTime){
		
		// There is no ORDER BY, so if several rows qualify only the first one the database returns
		// is used.
		String comando="select * from last_result where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>? ) ;";
		
		// The two debug lines around executeQuery log currentTimeMillis values, so the query's
		// duration can be read as their difference in the log.
		logger.debug("INICIANDO QUERY  " + System.currentTimeMillis());
		
		try {
			PreparedStatement p=conn.prepareStatement(comando); 
	        p.setInt(1, deviceId);        
	        p.setLong(2, compareTime);
	        
	        ResultSet r=p.executeQuery();
	        GL50MResultPoint point=null;
	        
	        logger.debug("TERMINADO QUERY GL300W " + System.currentTimeMillis());
	        
	        // Null here means nothing qualified; the statement is closed before returning.
	        if (!r.next()){
	        	r.close();
	        	p.close();
	        	return null;
	        }
	        
	        
	        try{
	        	
	        	// These positions are one lower than in sp_alvano_results because last_result rows
	        	// are read as having no idresult column: iddevice is 1 and accuracy 33.
	        	int device=r.getInt(1);
	     		Float latitude=r.getFloat(2);		
	     		Float longitude=r.getFloat(3);		
	     		Long time=r.getLong(4);		
	     		String timeInText=r.getString(5);
	     		int locationType=r.getInt(6);
	     		
	     		String battery=r.getString(7);
	     		long serverReadTime=r.getLong(8);
	     		String speed=r.getString(11);
	     		// eventType is read from 9 and speed from 11, with zoneId in 10 left unread,
	     		// matching the insert column order of insertLastResult.
	     		int eventType=r.getInt(9);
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
	     		
	     		// resultId is passed as 0 because last_result has no idresult to give, so it
	     		// cannot be used to locate the same point in sp_alvano_results.
	     		point=new GL50MResultPoint(device,0,latitude,longitude, time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,accuracy);
	        	
	     		r.close();
				p.close();
	     		return point;
	        }catch(Exception e){
	        	e.printStackTrace();
	        	return null;
	        }
	        
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		
			
	}
	
	
	/**
	 * Appends one odometer reading together with its increase; unlike insertResult, the text time
	 * is stored exactly as passed in.
	 */
	public boolean insertOdometerValidRead(int idDevice, long read, long increase, long time, String timeInText ){
		
		try{
			
			String update= "insert into odometer_reads (device_id, odometer_read, odometer_increase, time_date_millis, time_date_text) values (?,?,?,?,?)";
			logger.debug(update);
			
			int generatedId=-1;
			
			PreparedStatement p=conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setLong(2, read);
			p.setLong(3, increase);
			p.setLong(4, time); 
			// time_date_millis is what getNewestOdometerToDelete and the odometer delete methods
			// compare against, so it must use the same millisecond base as their compareTime.
			p.setString(5, timeInText);
			
			p.executeUpdate();
			
			p.close();
			return true;
			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	/**
	 * Upserts the device's keepalive time: a new key inserts a row, an existing key has
	 * time_millis and time_text overwritten. getOnlineDevicesWithinInterval,
	 * checkIfThereAreKeepalives and getLastKeepAlive read what this writes.
	 */
	public boolean updateKeepAlive(int deviceId, long timeMillis, String timeText){
		
		
		try{
			
			String update= "insert into last_keepalive ( device_id, time_millis, time_text) values (?,?,?) ON DUPLICATE KEY UPDATE time_millis=?,time_text=?";
			
			int generatedId=-1;
			
			PreparedStatement p=conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setLong(2, timeMillis);
			p.setString(3, timeText);
			// Placeholders 4 and 5 repeat 2 and 3 for the UPDATE part, so both paths store the
			// same values.
			p.setLong(4, timeMillis); 
			p.setString(5, timeText);
			
			p.executeUpdate();
			
			p.close();
			return true;
			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		
	}
	/**
	 * Appends one gtinf record per call, building a history; deleteGTINFOlderThan trims it and
	 * getLastGTINF reads its newest entry.
	 */
	public boolean insertGTINF(int deviceId, String IMEI, String data, long timeMillis, String timeText){
		
		
		try{
			
			String update= "insert into gtinf ( device_id, IMEI, read_data, time_millis, time_text) values (?,?,?,?,?)";
			
			int generatedId=-1;
			
			PreparedStatement p=conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setString(2, IMEI);
			p.setString(3, data);
			p.setLong(4, timeMillis);
			p.setString(5, timeText);
			
			
			p.executeUpdate();
			
			p.close();
			return true;
			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	/**
	 * Deletes the device's gtinf rows with time_millis strictly below compareTime, so a row
	 * exactly at compareTime is kept. Returns true whenever the statement runs, also when nothing
	 * matched.
	 */
	public boolean deleteGTINFOlderThan(int deviceId, long compareTime){
		
		
		try{
			String update= "delete from gtinf where ( device_id=? and time_millis< ?)";
			logger.debug(update);
			
			PreparedStatement p=conn.prepareStatement(update);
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
	 * Logs one received command line with its insert time; getRecentDeviceLoggerCommands reads
	 * these back per device and deleteCommandsOlderThan purges them by insert_time.
	 */
	public boolean insertReadCommand(int deviceId, String command, long readTimeMillis){
		
	
		try{
			
			String update= "insert into recent_commands ( device_id, full_command, insert_time) values (?,?,?)";
			
			PreparedStatement p=conn.prepareStatement(update);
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
	 * Appends one raw message for the device; getRawData searches these by text and
	 * deleteRawDataOlderThan removes them by age.
	 */
	public boolean insertRawData(int deviceId, String rawData, long readTimeMillis, String timeText){
		
	
		try{
			
			String update= "insert into raw_data ( device_id, raw_data, time_millis, time_text) values (?,?,?,?)";
			
			PreparedStatement p=conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setString(2, rawData);
			p.setLong(3, readTimeMillis);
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
	 * Deletes the device's raw_data rows with time_millis strictly below compareTime; true means
	 * the statement ran, not that rows were removed.
	 */
	public boolean deleteRawDataOlderThan(int deviceId, long compareTime){
		
		
		try{
			String update= "delete from raw_data where ( device_id=? and time_millis< ?)";
			logger.debug(update);
			
			PreparedStatement p=conn.prepareStatement(update);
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
	 * There is no device condition, so recent commands of all devices inserted before compareTime
	 * are removed in one statement.
	 */
	public boolean deleteCommandsOlderThan(long compareTime){
		
		
		try{
			String update= "delete from recent_commands where ( insert_time< ?)";
			logger.debug(update);
			
			PreparedStatement p=conn.prepareStatement(update);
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
	 * Finds the idresult of the device's row with the largest serverreadtime still below
	 * compareTime, to serve as the upper bound for deleteOldResultsByResultId. Returns 0 when no
	 * row qualifies or the read fails, so 0 must be read as nothing to delete. Example: ids 10, 11
	 * and 12 read at 100, 200 and 300 with compareTime 250 give 11.
	 */
	public int getNewestResultToDelete(int deviceId, long compareTime){
		
		// limit 1 after the descending sort keeps only the newest qualifying row, so a single id
		// comes back however many rows qualify.
		String comando="select sp_alvano_results.idresult from sp_alvano_results where (iddevice=? and serverreadtime <?) order by serverreadtime desc limit 1";
		
		ResultSet r=null;
		PreparedStatement p=null;
		
		try {
			 
			 p=conn.prepareStatement(comando); 
		     p.setInt(1, deviceId);
		     p.setLong(2, compareTime);
		      
		      
		     r=p.executeQuery();
		        
		    
		     // The early return still passes through finally, which closes the result set and
		     // statement.
		     if(!r.next())
		        	return 0;
		     
		        try{
			        
			     int resultId=r.getInt(1);
			     
		    	 
				 return resultId;
		        	
			    }catch(Exception e){
			    	e.printStackTrace();
			    }
			}catch(Exception e){
				logger.error("Exception",e);
				
			}finally{
				// Each close has its own try, so a failure closing r, or r still being null after
				// a failed prepare, does not prevent p from being closed.
				try{
					r.close();
				}catch(Exception e){
					
				}try{
					p.close();
				}catch(Exception e){
					
				}
			}
			
			return 0;
		
		
	}
	
	
	/**
	 * Deletes rows whose idresult is at or below resultId and whose devicetime is at or below
	 * olderThan, both bounds inclusive and both required. The statement has no iddevice condition,
	 * so it acts on rows of any device. Example: resultId 11 and olderThan 250 delete a row with
	 * id 9 and devicetime 200 but keep one with id 10 and devicetime 260.
	 */
	public boolean deleteOldResultsByResultId(int resultId, long olderThan){

		PreparedStatement p= null;
		
		try{
			String update= "delete from sp_alvano_results where ( idresult<=? && devicetime<=?)";
			logger.debug(update);
			
			 p=conn.prepareStatement(update);
			p.setInt(1, resultId);
			p.setLong(2, olderThan);
			
			// true means the delete ran, whether or not any row matched.
			p.executeUpdate();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}finally{
			try{
			p.close();
			}catch(Exception e){
				
			}
		}
		
	}
	
	
	/**
	 * Removes the device's tracking points with devicetime at or before olderThan, inclusive,
	 * whereas deleteOldResults keeps the row exactly at its bound.
	 */
	@Override
	public boolean deleteDeviceTrkHistory(int deviceId, long olderThan){

		PreparedStatement p=null;
		
		try{
			String update= "delete from sp_alvano_results where ( iddevice=? && devicetime<=?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setLong(2, olderThan);
			
			p.executeUpdate();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}finally{
			try{
			p.close();
			}catch(Exception e){
				
			}
		}
		
	}
	
	
	
/**
 * Returns the id of the device's odometer_reads row with the largest time_date_millis strictly
 * before compareTime, or 0 when none qualifies or the read fails; it pairs with
 * deleteOldOdometerReadsByOdometerId as getNewestResultToDelete pairs with
 * deleteOldResultsByResultId.
 */
public int getNewestOdometerToDelete(int deviceId, long compareTime){
		
		String comando="select id from odometer_reads where (device_id=? and time_date_millis <?) order by time_date_millis desc limit 1";
		
		ResultSet r=null;
		PreparedStatement p=null;
		
		try {
			 
			 p=conn.prepareStatement(comando); 
		     p.setInt(1, deviceId);
		     p.setLong(2, compareTime);
		      
		     r=p.executeQuery();
		     // Returning from inside the try still runs finally, so both closes happen on this
		     // path too.
		     if (!r.next())
		        	return 0;
		        try{
			        
			    int resultId=r.getInt(1);
			    	
			    return resultId;
		        	
			    }catch(Exception e){
			    	e.printStackTrace();
			    }
			}catch(Exception e){
				logger.error("Exception",e);
				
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
			
			return 0;
		
		
	}
	
	
	/**
	 * Deletes odometer rows with id at or below the given id and time_date_millis strictly before
	 * compareTime; there is no device condition, so rows of any device that meet both tests go.
	 */
	public boolean deleteOldOdometerReadsByOdometerId(int id, long compareTime){

		PreparedStatement p=null;
		
		try{
			String update= "delete from odometer_reads where ( id<=? and time_date_millis<?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
			p.setInt(1, id);
			p.setLong(2, compareTime);
			
			p.executeUpdate();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}finally{
			try{
				
				p.close();
			}catch(Exception e){
				
			}
			
		}
		
		
		
	}
	
	
	/**
	 * Deletes the device's tracking points with devicetime strictly below compareTime; a point
	 * exactly at compareTime survives.
	 */
	public boolean deleteOldResults(int deviceId, long compareTime){

		
		try{
			String update= "delete from sp_alvano_results where ( iddevice=? and devicetime< ?)";
			logger.debug(update);
			
			PreparedStatement p=conn.prepareStatement(update);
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
	 * Deletes the device's odometer readings strictly older than compareTime, by time_date_millis.
	 */
	public boolean deleteOldOdometerReads(int deviceId, long compareTime){
		
		
		try{
			String update= "delete from odometer_reads where ( device_id=? and time_date_millis< ?)";
			logger.debug(update);
			
			PreparedStatement p=conn.prepareStatement(update);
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
	 * Deletes the device's connection-health history strictly older than compareTime;
	 * connection_health_current, written by updateOrInsertConnectionHealthEvent, is not touched.
	 */
	public boolean deleteOldConnectionHistory(int deviceId, long compareTime){
		
		
		try{
			String update= "delete from connection_health_history where ( device_id=? and time_millis< ?)";
			logger.debug(update);
			
			PreparedStatement p=conn.prepareStatement(update);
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
	 * Deletes the device's emails queued strictly before compareTime, whatever their
	 * current_status, so unsent mail older than the bound is dropped too.
	 */
	public boolean deleteOldEmails(int deviceId, long compareTime){
		
		
		try{
			String update= "delete from emails where ( device_id=? and queue_time_millis< ?)";
			logger.debug(update);
			
			PreparedStatement p=conn.prepareStatement(update);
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
	 * Counts distinct devices whose stored keepalive is strictly after compareTime. Returns 0 when
	 * the count cannot be read, the same value as when no device qualifies. Example: keepalives at
	 * 100, 200 and 300 for three devices with compareTime 150 give 2.
	 */
	@Override
	public int getOnlineDevicesWithinInterval(long compareTime){
		// compareTime is a long joined into the SQL text, so only digits and an optional minus
		// sign can enter the statement.
		String comando="select count(distinct device_id) from last_keepalive where time_millis > " + compareTime + ";";  
		logger.debug(comando);
		
		ResultSet r=null;
		Statement p=null;
		
		
		try{
		p=conn.createStatement();
	    r=p.executeQuery(comando);
	    
	    // An aggregate without GROUP BY yields one row in SQL, so this branch is reached only if
	    // the driver returns none.
	    if (!r.next()){
	    	return 0;
	    }
	    
	    return r.getInt(1);
	    
	    
	
		}catch(Exception e){
			logger.error("Exception",e);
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
	 * True when any device's keepalive is strictly after compareTime; only the first row of the
	 * unfiltered select is looked at, so the cost grows with rows fetched by the driver, not with
	 * a count.
	 */
	@Override
	public boolean checkIfThereAreKeepalives(long compareTime){
		String comando="select * from last_keepalive where time_millis > " + compareTime + ";";  
		logger.debug(comando);
		
		try{
		Statement p=conn.createStatement();
	    ResultSet r=p.executeQuery(comando);
	    
	    // Both result set and statement are closed on each of the two normal exits before
	    // returning.
	    if (r.next()){
	    r.close();
		p.close();
	    return true;}
		
	    r.close();
		p.close();
		return false;
		
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	
	/**
	 * Records a sent ignition command transaction; updateIgnitionCommandInfo later locates the row
	 * by device_id and transaction_id to store the response status and time.
	 */
	public boolean insertIgnitionCommandInfo(long transaction_id, int device_id, int enabled, String status, long send_time_millis, String send_time_text, long receive_time_millis, String receive_time_text){
		PreparedStatement p=null;
		try{
			String update= "insert into ignition_commands_history ( transaction_id, device_id, enabled, status, send_time_millis, send_time_text, receive_time_millis, receive_time_text) values (?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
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
			try{
				p.close();
			}catch(Exception e){
				
			}
		}
		
	}
	
	
	/**
	 * Updates status and receive time of the rows that match both device_id and transaction_id.
	 * The update count is not checked, so true is returned even when no row matched.
	 */
	public boolean updateIgnitionCommandInfo(long transaction_id, int device_id, String status, long receive_time_millis, String receive_time_text){
		PreparedStatement p=null;
		try{
			String update= "update ignition_commands_history set  status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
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
			try{
				p.close();
			}catch(Exception e){
				
			}
		}
		
	}
	
	
	
	
	/**
	 * Returns the device's ignition command rows sent strictly after compareTime, newest first, as
	 * GL50MMotorDisableConfig objects. A row that fails to decode is logged and skipped, while a
	 * query failure returns null rather than an empty Vector.
	 */
	public Vector getIgnitionCommandHistory(int idDevice, long compareTime){
		ResultSet r=null;
		PreparedStatement p=null;
		
		try{
			
			Vector history=new Vector();
			
			String comando="select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
			
			 p=conn.prepareStatement(comando);
			 p.setInt(1, idDevice);
			 p.setLong(2, compareTime);
			 
			 r=p.executeQuery();
			 
			 logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			 
			 while(r.next()){
				 try{
				 // Column 2, the device id, is not read; idDevice from the argument goes into each
				 // object instead, which equals it because of the WHERE clause.
				 long transactionId=r.getLong(1);
				 int enabled=r.getInt(3);
				 String statusInText=r.getString(4);
				 long commandTimeMillis=r.getLong(5);
				 String commandTimeText=r.getString(6);
				 long receiveTimeMillis=r.getLong(7);
				 String receiveTimeText=r.getString(8);
				 
				 GL50MMotorDisableConfig motorDisableConfig=new GL50MMotorDisableConfig(idDevice,transactionId,enabled,statusInText,commandTimeMillis,commandTimeText,receiveTimeMillis,receiveTimeText);
				 
				 history.add(motorDisableConfig);
				 
				 }catch(Exception exe){
					 // Unlike the tracking-point readers, a skipped row is logged here.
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
			}catch(Exception e){
				
			}
		}
		
	}
	
	
	/**
	 * Returns the device's stored keepalive millis, or 0 when the device has no row or the query
	 * fails, so callers cannot tell those cases apart.
	 */
	public long getLastKeepAlive(int deviceId){
		
		String comando="SELECT time_millis FROM last_keepalive where device_id=? ;";
		logger.debug(comando);
		long lastKeepAlive=0;
		
		ResultSet r=null;
		PreparedStatement p=null;
		
		try {
			
			p=conn.prepareStatement(comando); 
			 p.setInt(1, deviceId); 
			
			r=p.executeQuery();
			 
			// Only the first row is read; updateKeepAlive's upsert writes the time for each key in
			// place.
			if (r.next()){
	 
				lastKeepAlive=r.getLong(1);
			}
			
			return lastKeepAlive;
		} catch (Exception e) {
			logger.error("Exception",e);
			return 0;
		}finally{
			try{
			r.close();
			p.close();
			}catch(Exception e){
				
			}
		}
			
	}
	
	
	/**
	 * Builds a GL50MGTINF from the device's newest gtinf row, the one with the largest
	 * time_millis, setting deviceId from the argument, serverReadTime from column 5 and rawData
	 * from column 4. Returns null when the device has no rows or the read fails.
	 */
	public GL50MGTINF getLastGTINF(int deviceId){
		
		String comando="select * from gtinf where (device_id=?) order by time_millis DESC limit 1;";
		
		GL50MGTINF gtinf= new GL50MGTINF();
		
		ResultSet r=null;
		PreparedStatement p=null;
		
		try {
			
			 p=conn.prepareStatement(comando); 
		     p.setInt(1, deviceId);
		      
		     r=p.executeQuery();
		        
		    
		     // null here means the device has never had a gtinf row stored, or
		     // deleteGTINFOlderThan has removed them all.
		     if(!r.next())
		        	return null;
		     
			     // Columns 5 and 4 follow the insert order of insertGTINF with an id column before
			     // device_id: id, device_id, IMEI, read_data, time_millis.
			     long timeMillis=r.getLong(5);
			     String readData=r.getString(4);
			     
			     gtinf.deviceId=deviceId;
			     gtinf.serverReadTime=timeMillis;
			     gtinf.rawData=readData;
			     
		    	 
				 return gtinf;
		        	
			}catch(Exception e){
				logger.error("Exception",e);
				
			}finally{
				try{
				r.close();
				p.close();
				}catch(Exception e){
					
				}
			}
			
			return null;
		
	}
	
	
	/**
	 * Appends one event to the device's connection-health history; the current status kept by
	 * updateOrInsertConnectionHealthEvent is a separate table, so recording both needs both calls.
	 */
	public boolean insertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text){
		PreparedStatement p=null;
		try{
			String update= "insert into connection_health_history ( device_id, event, time_millis, time_text) values (?,?,?,?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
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
			try{
				p.close();	
			}catch(Exception e){
				
			}
			
		}
		
	}
	
	
	/**
	 * Keeps one current status per key: a new key inserts, a duplicate key overwrites status and
	 * both time fields. getCurrentConnectionHealthStatus reads this table.
	 */
	public boolean updateOrInsertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text){
		PreparedStatement p=null;
		try{
			String update= "insert into connection_health_current ( device_id, status, status_time_millis, status_time_text) values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
			p.setInt(1, device_id);
			p.setString(2, event);
			p.setLong(3, time_millis);
			p.setString(4, time_text);
			
			// Placeholders 5 to 7 repeat 2 to 4 for the UPDATE part, so the status written is the
			// same whichever path runs.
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
			try{
				p.close();	
			}catch(Exception e){
				
			}
			
		}
		
	}
	
	
	/**
	 * Returns the device's connection-health events strictly after compareTime, newest first. A
	 * row that fails to decode is logged and skipped; a query failure returns null.
	 */
	public Vector getConnectionHealthHistory(int idDevice, long compareTime){
		ResultSet r=null;
		PreparedStatement p=null;
		
		try{
			
			Vector history=new Vector();
			
			String comando="select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";
			
			p=conn.prepareStatement(comando);
			 p.setInt(1, idDevice);
			 p.setLong(2, compareTime);
			 
			 r=p.executeQuery();
			 
			 while(r.next()){
				 try{
					 
				 // Columns 2 to 5 follow the insert order of insertConnectionHealthEvent after an
				 // id column: device_id, event, time_millis, time_text.
				 int deviceId=r.getInt(2);
				 String status=r.getString(3);
				 long timeMillis=r.getLong(4);
				 String timeText=r.getString(5);
				 
				 GL50MConnectionHealth info=new GL50MConnectionHealth(deviceId,status,timeMillis,timeText);	 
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
				}catch(Exception e){
					
				}
		}
		
	}
	
	
	/**
	 * Returns the device's current connection status, or an object with status NO_DATA, time 0 and
	 * empty text when the device has no row; null only after an exception.
	 */
	public GL50MConnectionHealth getCurrentConnectionHealthStatus(int idDevice){
		ResultSet r=null;
		PreparedStatement p=null;
		GL50MConnectionHealth info=null;
		
		try{
			String comando="select * from connection_health_current where (device_id=?) ;";
			
			 p=conn.prepareStatement(comando);
			 p.setInt(1, idDevice);
			 
			 r=p.executeQuery();
			 
			 boolean hasData=false;
			 
			 if(r.next()){
					 
				 int deviceId=r.getInt(1);
				 String status=r.getString(2);
				 long timeMillis=r.getLong(3);
				 String timeText=r.getString(4);
				 
				 info=new GL50MConnectionHealth(deviceId,status,timeMillis,timeText);
				 hasData=true;
			 }
			 
			 // A device without a row still gets a non-null object, so callers should compare the
			 // status with NO_DATA rather than test for null.
			 if (!hasData){
				 info= new GL50MConnectionHealth(idDevice,"NO_DATA",0,"");
			 }
			 
			 return info; 
			 
		}catch(Exception e){
			logger.error("Exception",e);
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
	 * Appends one dashboard reading. The Double arguments are unboxed by setDouble, so a null
	 * value throws NullPointerException, which is logged and returns false; a missing reading
	 * cannot be stored as SQL NULL through this method.
	 */
	public boolean insertDashDisplayInfo(int device_id,long time_date_millis,String time_date_text,Double washer_fluid_level, Double fuel_level,Double engine_fuel_filter_diff_pressure,Double engine_oil_filter_diff_pressure,Double cargo_ambient_temperature){
		PreparedStatement p= null;
		
		try{
			String update= "insert into j1939_dash_display_history ( device_id, time_date_millis, time_date_text, washer_fluid_level, fuel_level, engine_fuel_filter_diff_pressure, engine_oil_filter_diff_pressure, cargo_ambient_temperature) values (?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			// Unboxing happens at each call, so an exception at, say, fuel_level stops before
			// executeUpdate and no partial row is written.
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
			try{
				p.close();
			}catch(Exception e){
				
			}
		}
		
	}
	
	/**
	 * Appends one engine hours and revolutions reading; as with the other Double-taking inserts, a
	 * null argument makes the call return false without writing.
	 */
	public boolean insertEngineHoursRevolutionsInfo(int device_id,long time_date_millis,String time_date_text,Double engine_total_hours_of_operation, Double engine_total_revolutions){
		PreparedStatement p= null;
		
		try{
			String update= "insert into j1939_engine_hours_revolutions_history ( device_id, time_date_millis, time_date_text, engine_total_hours_of_operation, engine_total_revolutions) values (?,?,?,?,?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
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
			try{
				p.close();
			}catch(Exception e){
				
			}
		}
		
	}
	
	/**
	 * Appends one total and trip fuel-used reading; a null argument fails at unboxing and returns
	 * false.
	 */
	public boolean insertEngineFuelConsumptionLiquidInfo(int device_id,long time_date_millis,String time_date_text,Double engine_total_fuel_used,Double engine_trip_fuel_used){
		
		PreparedStatement p= null;
		
		try{
			String update= "insert into j1939_fuel_consumption_liquid_history ( device_id, time_date_millis, time_date_text, engine_total_fuel_used, engine_trip_fuel_used) values (?,?,?,?,?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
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
			try{
				p.close();
			}catch(Exception e){
				
			}
		}
		
		
		
	}
	/**
	 * Appends one idle fuel and idle hours reading; a null argument fails at unboxing and returns
	 * false.
	 */
	public boolean insertIdleOperationInfo(int device_id,long time_date_millis,String time_date_text,Double engine_total_idle_fuel_used, Double engine_total_idle_hours){
		
		PreparedStatement p= null;
		
		try{
			String update= "insert into j1939_idle_operation_history ( device_id, time_date_millis, time_date_text, engine_total_idle_fuel_used, engine_total_idle_hours) values (?,?,?,?,?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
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
			try{
				p.close();
			}catch(Exception e){
				
			}
		}
		
		
		
	}
	/**
	 * Appends one trip and total distance reading; a null argument fails at unboxing and returns
	 * false.
	 */
	public boolean insertVehicleDistanceInfo(int device_id,long time_date_millis,String time_date_text,Double trip_distance, Double total_vehicle_distance){
		
		PreparedStatement p= null;
		
		try{
			String update= "insert into j1939_vehicle_distance_history ( device_id, time_date_millis, time_date_text, trip_distance, total_vehicle_distance) values (?,?,?,?,?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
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
			try{
				p.close();
			}catch(Exception e){
				
			}
		}
		
	}
	
	/**
	 * Appends one vehicle hours and power take-off hours reading; a null argument fails at
	 * unboxing and returns false.
	 */
	public boolean insertVehicleHoursInfo(int device_id,long time_date_millis,String time_date_text,Double total_vehicle_hours, Double total_powertakeoff_hours){
		
PreparedStatement p= null;
		
		try{
			String update= "insert into j1939_vehicle_hours_history ( device_id, time_date_millis, time_date_text, total_vehicle_hours, total_powertakeoff_hours) values (?,?,?,?,?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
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
			try{
				p.close();
			}catch(Exception e){
				
			}
		}
		
	}
	
	
	/**
	 * Lists the device's configured digital input events ordered by category. A single row that
	 * fails to decode makes the whole call return null, unlike the tracking-point readers, which
	 * skip such rows.
	 */
	public Vector getAllDeviceAllowedDigitalInputs(int deviceId){
		
		String comando= "select * from enabled_digital_input_events where (device_id=?) order by category;";
		
		Vector events=new Vector();
		
		try{
			PreparedStatement p=conn.prepareStatement(comando); 
			p.setInt(1, deviceId);
		      
		      ResultSet r=p.executeQuery();
		        GL50MDigitalInputEvent event=null;
		        
		        while(r.next()){
		        	try{
		        	
		        	// Column 2, the device id, is skipped and deviceId from the argument is used,
		        	// which the WHERE clause makes equal.
		        	int id=r.getInt(1);
		     		String category=r.getString(3);
		     		String sourceName=r.getString(4);
		     		int inputNumber=r.getInt(5);
		     		int value=r.getInt(6);
		     		String givenName=r.getString(7);
		     		boolean active=r.getBoolean(8);
		     		boolean canBeShutDown=r.getBoolean(9);
		     		
		     		event=new GL50MDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active,canBeShutDown);
		        	
		     		events.addElement(event);
		        	}catch(Exception e){
		        		// Returning null from inside the loop discards the rows already collected.
		        		return null;
		        	}
		        }
		        
		        r.close();
		        p.close();
		        return events;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	        
	}
	
	/**
	 * Lists the device's analog input events that are marked as alerts, ordered by event_name; the
	 * same all-or-nothing null rule applies on a bad row.
	 */
	public Vector getAllDeviceAllowedAnalogInputs(int deviceId){
		
		String comando= "select * from enabled_analog_input_events where (device_id=? and is_alert=?) order by event_name;";
		
		Vector events=new Vector();
		
		try{
			PreparedStatement p=conn.prepareStatement(comando); 
			p.setInt(1, deviceId);
			// Binding true restricts this list to alert rows;
			// getDeviceAnalogConfigInfoFromInputAndValues binds false to look only at the others.
			p.setBoolean(2, true);
		      
		      ResultSet r=p.executeQuery();
		        GL50MAnalogInputConfig event=null;
		        
		        while(r.next()){
		        	try{
		        	
		        	int id=r.getInt(1);
					int inputNumber=r.getInt(3);
		     		int minValue=r.getInt(4);
		     		int maxValue=r.getInt(5);
		     		String eventName=r.getString(6);
		     		boolean isAlert=r.getBoolean(7);
		     		int eventCategory=r.getInt(8);
		     		
		     		
		     		event=new GL50MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);
		        	
		     		events.addElement(event);
		        	}catch(Exception e){
		        		return null;
		        	}
		        }
		        
		        r.close();
		        p.close();
		        return events;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		
	}
	
	
	/**
	 * Finds the digital event configured for this exact device, source_name, input_number, value
	 * and active flag, or null. If several rows match, the first after ordering by category is
	 * used.
	 */
	public GL50MDigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId,String source, int inputNumber, int inputValue, boolean active){
		
		String comando= "select * from enabled_digital_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
		
		ResultSet r=null;
		PreparedStatement p=null;
		
		try{
			 p=conn.prepareStatement(comando); 
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, inputNumber);
			p.setInt(4, inputValue);
			p.setBoolean(5,active);
		      
		      r=p.executeQuery();
		        GL50MDigitalInputEvent event=null;
		        
		        // No matching configuration returns null; finally still closes both objects.
		        if(!r.next())
		        	return null;
		        
		        	try{
		        	
		        	int id=r.getInt(1);
		     		String category=r.getString(3);
		     		String sourceName=r.getString(4);
		     		int value=r.getInt(6);
		     		String givenName=r.getString(7);
		     		boolean canBeShutDown=r.getBoolean(9);
		     		
		     		// inputNumber and active are taken from the arguments, which equal the matched
		     		// columns because the query filters on them.
		     		event=new GL50MDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active,canBeShutDown);
		        	
		     	
		        	}catch(Exception e){
		        		return null;
		        	}
		     
		        
		        return event;
		        
		        
		}catch(Exception e){
			logger.error("Exception",e);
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
	 * Finds a non-alert analog range containing inputValue, bounds inclusive: min 100 and max 200
	 * match 100, 150 and 200 but not 201. If ranges overlap, the first returned row is used and no
	 * ORDER BY fixes which one that is.
	 */
	public GL50MAnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue){
		
		String comando= "select * from enabled_analog_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		
		ResultSet r=null;
		PreparedStatement p=null;
		
		try{
			 p=conn.prepareStatement(comando); 
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			// inputValue fills both placeholders 4 and 5, tested as min_value<=? and max_value>=?,
			// which together mean min_value <= inputValue <= max_value.
			p.setBoolean(3, false);
		    p.setInt(4, inputValue);
		    p.setInt(5, inputValue);
		      
		      r=p.executeQuery();
		        GL50MAnalogInputConfig event=null;
		        
		        // No range containing the value returns null, so callers must handle readings that
		        // fall outside every configured range.
		        if(!r.next())
		        	return null;
		        
		        	try{
		        	
		        	int id=r.getInt(1);
		     		int minValue=r.getInt(4);
		     		int maxValue=r.getInt(5);
		     		String eventName=r.getString(6);
		     		boolean isAlert=r.getBoolean(7);
		     		int alertCategory=r.getInt(8);
		     		
		     		event=new GL50MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);
		        	
		     	
		        	}catch(Exception e){
		        		return null;
		        	}
		     
		        
		        return event;
		        
		        
		}catch(Exception e){
			logger.error("Exception",e);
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
 * Alert variant of the range lookup: also requires is_alert true and a matching alert_category,
 * with the same inclusive bounds and first-row choice.
 */
public GL50MAnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category){
		
		String comando= "select * from enabled_analog_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
		
		ResultSet r=null;
		PreparedStatement p=null;
		
		try{
			 p=conn.prepareStatement(comando); 
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			p.setBoolean(3, true);
			// Placeholders bind in text order, so category takes index 4 ahead of the two range
			// bounds at 5 and 6.
			p.setInt(4, category);
		    p.setInt(5, inputValue);
		    p.setInt(6, inputValue);
		      
		      r=p.executeQuery();
		        GL50MAnalogInputConfig event=null;
		        
		        if(!r.next())
		        	return null;
		        
		        	try{
		        	
		        	int id=r.getInt(1);
		     		int minValue=r.getInt(4);
		     		int maxValue=r.getInt(5);
		     		String eventName=r.getString(6);
		     		boolean isAlert=r.getBoolean(7);
		     		int alertCategory=r.getInt(8);
		     		
		     		event=new GL50MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);
		        	
		     	
		        	}catch(Exception e){
		        		return null;
		        	}
		     
		        
		        return event;
		        
		        
		}catch(Exception e){
			logger.error("Exception",e);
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
	 * Joins each of the user's notification rules for the device with its
	 * enabled_digital_input_events row to add category, source and given name. Rules in status
	 * wait_to_delete are hidden. Because of the LEFT JOIN, a rule whose event row is gone still
	 * appears, with null category and names.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId,int userId){
		
		// The explicit column list fixes the positions read below, so adding a selected column
		// must not shift positions 1 to 17 or the reads must move with it.
		String comando= "select  digital_input_notifications.id, digital_input_notifications.device_id, digital_input_notifications.event_id_in_allowed_table,  digital_input_notifications.sendmail, digital_input_notifications.mailA, digital_input_notifications.mailB, digital_input_notifications.days, digital_input_notifications.overnight, digital_input_notifications.alltime, digital_input_notifications.starttime, digital_input_notifications.endtime, digital_input_notifications.user_id, digital_input_notifications.notification_status, digital_input_notifications.store_until,  enabled_digital_input_events.category,  enabled_digital_input_events.source_name,  enabled_digital_input_events.given_name  from digital_input_notifications left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id  where (digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_digital_input_events.category;";
		
		Vector notifications=new Vector();
		
		try{
			PreparedStatement p=conn.prepareStatement(comando); 
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
		      
		      ResultSet r=p.executeQuery();
		        GL50MDigitalInputNotificationConfig notif=null;
		        
		        while(r.next()){
		        	try{
		        	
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
		     		
		     		
		     		
		     		// The constructor takes givenName before sourceName, the reverse of their
		     		// select positions 16 and 17, and userId comes from the argument.
		     		notif=new GL50MDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus,category,givenName,sourceName);
		        	
		     		notifications.addElement(notif);
		        	}catch(Exception e){
		        		// A decoding failure on any row makes the whole result null.
		        		return null;
		        	}
		        }
		        
		        r.close();
		        p.close();
		        return notifications;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	        
	}
	
	
	/**
	 * Analog counterpart of the per-user listing, adding input, range and alert category from
	 * enabled_analog_input_events and ordering by event_name; wait_to_delete rules are hidden.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId,int userId){
		
		String comando= "select  analog_input_notifications.id, analog_input_notifications.device_id, analog_input_notifications.event_id_in_allowed_table,  analog_input_notifications.sendmail, analog_input_notifications.mailA, analog_input_notifications.mailB, analog_input_notifications.days, analog_input_notifications.overnight, analog_input_notifications.alltime, analog_input_notifications.starttime, analog_input_notifications.endtime, analog_input_notifications.user_id, analog_input_notifications.notification_status, analog_input_notifications.store_until,  enabled_analog_input_events.input,  enabled_analog_input_events.min_value,  enabled_analog_input_events.max_value,  enabled_analog_input_events.event_name,  enabled_analog_input_events.alert_category  from analog_input_notifications left join enabled_analog_input_events on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id  where (analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_analog_input_events.event_name;";
		
		Vector notifications=new Vector();
		
		try{
			PreparedStatement p=conn.prepareStatement(comando); 
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
		      
		      ResultSet r=p.executeQuery();
		        GL50MAnalogInputNotificationConfig notif=null;
		        
		        while(r.next()){
		        	try{
		        	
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
		        		// With the LEFT JOIN, a rule whose event row is missing yields 0 from
		        		// getInt for input, range and category, and null for the event name.
		        		int input=r.getInt(15);
		        		int minValue=r.getInt(16);
		        		int maxValue=r.getInt(17);
		        		String eventName=r.getString(18);
		        		int alertCategory=r.getInt(19);
		        		
		     		
		     		
		     		// Arguments after notificationStatus go in the order eventName, alertCategory,
		     		// input, minValue, maxValue, not the select order 15 to 19.
		     		notif=new GL50MAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus,eventName,alertCategory,input,minValue,maxValue);
		        	
		     		notifications.addElement(notif);
		        	}catch(Exception e){
		        		return null;
		        	}
		        }
		        
		        r.close();
		        p.close();
		        return notifications;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	        
	}
	
	
	/**
	 * Creates a digital notification rule; the id comes from the table because NULL is inserted,
	 * and store_until starts at 0. The status is whatever the caller passes, and only the value
	 * active is matched by getMailsToSendDeviceDigitalEventNotif.
	 */
	public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice,int  eventIdAllowedInTable,boolean sendmail,String mailA,String mailB,int days, boolean overnight,boolean allTime,String startTime, String endTime,int userId, String status){
		
		try{
			String update= "insert into digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			PreparedStatement p=conn.prepareStatement(update);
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
			// store_until begins at 0; the trash-can methods set it later together with the
			// status.
			p.setInt(13, 0);
			
			p.executeUpdate();
			p.close();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
/**
 * Analog counterpart of the rule insert, with the same generated id, caller-chosen status and
 * store_until of 0.
 */
public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice,int  eventIdAllowedInTable,boolean sendmail,String mailA,String mailB,int days, boolean overnight,boolean allTime,String startTime, String endTime,int userId, String status){
		
		try{
			String update= "insert into analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			PreparedStatement p=conn.prepareStatement(update);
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
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}


/**
 * Changes only the schedule and recipients of the rule with this id; device, event link, user and
 * status stay as they were. The row is located by id alone, whereas the delete methods require
 * both id and device_id.
 */
public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId,boolean sendmail,String mailA,String mailB,int days, boolean overnight,boolean allTime,String startTime, String endTime){
	
	try{
		String update= "update digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
		logger.debug(update);
		
		PreparedStatement p=conn.prepareStatement(update);
		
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
		
	}catch(Exception e){
		logger.error("Exception",e);
		return false;
	}
}

/**
 * Analog counterpart of the rule edit, also matched by id alone.
 */
public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId,boolean sendmail,String mailA,String mailB,int days, boolean overnight,boolean allTime,String startTime, String endTime){
	
	try{
		String update= "update analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
		logger.debug(update);
		
		PreparedStatement p=conn.prepareStatement(update);
		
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
		
	}catch(Exception e){
		logger.error("Exception",e);
		return false;
	}
}


/**
 * Removes the row outright, only when both notification id and device id match; true is returned
 * even when no row matched. The trash-can methods are the alternative that keeps the row.
 */
public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId){
	
	try{
		String update= "delete from digital_input_notifications  where (id=? and device_id=?)";
		logger.debug(update);
		
		PreparedStatement p=conn.prepareStatement(update);
		
		p.setInt(1, notificationId);
		p.setInt(2, deviceId);
		
		p.executeUpdate();
		p.close();
		return true;
		
	}catch(Exception e){
		logger.error("Exception",e);
		return false;
	}
}

/**
 * Analog counterpart of the hard delete, with the same id plus device_id condition.
 */
public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId){
	
	try{
		String update= "delete from analog_input_notifications  where (id=? and device_id=?)";
		logger.debug(update);
		
		PreparedStatement p=conn.prepareStatement(update);
		
		p.setInt(1, notificationId);
		p.setInt(2, deviceId);
		
		p.executeUpdate();
		p.close();
		return true;
		
	}catch(Exception e){
		logger.error("Exception",e);
		return false;
	}
}


/**
 * Fetches one analog rule by id, also requiring device_id, joined as in the per-user listing but
 * with no status filter, so a rule in wait_to_delete is returned too. Returns null when absent or
 * on any failure.
 */
public GL50MAnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId){
	
	ResultSet r=null;
	PreparedStatement p=null;
	
	String comando= "select  analog_input_notifications.id, analog_input_notifications.device_id, analog_input_notifications.event_id_in_allowed_table,  analog_input_notifications.sendmail, analog_input_notifications.mailA, analog_input_notifications.mailB, analog_input_notifications.days, analog_input_notifications.overnight, analog_input_notifications.alltime, analog_input_notifications.starttime, analog_input_notifications.endtime, analog_input_notifications.user_id, analog_input_notifications.notification_status, analog_input_notifications.store_until,  enabled_analog_input_events.input,  enabled_analog_input_events.min_value,  enabled_analog_input_events.max_value,  enabled_analog_input_events.event_name,  enabled_analog_input_events.alert_category  from analog_input_notifications left join enabled_analog_input_events on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id  where (analog_input_notifications.id=? and analog_input_notifications.device_id=? ) ;";
	
	try{
		
		p=conn.prepareStatement(comando); 
		p.setInt(1, notificationId);
		p.setInt(2, deviceId);
		
	      
	      r=p.executeQuery();
	        GL50MAnalogInputNotificationConfig notif=null;
	        // Returning null from here still runs finally, which closes both objects.
	        if (!r.next())
	        	return null;
	        
	        	try{
	        	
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
	        		// userId comes from column 12 here, because there is no user argument to take
	        		// it from.
	        		int userId=r.getInt(12);
	        		String notificationStatus=r.getString(13);
	        		int input=r.getInt(15);
	        		int minValue=r.getInt(16);
	        		int maxValue=r.getInt(17);
	        		String eventName=r.getString(18);
	        		int alertCategory=r.getInt(19);
	        		
	     		
	     		
	     		notif=new GL50MAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus,eventName,alertCategory,input,minValue,maxValue);
	        	
	     		
	           return notif;
	        }catch(Exception e){
	        	
	        }
	        
	}catch(Exception e){
		logger.error("Exception",e);
		
	}finally{
		logger.debug("entra al finally");
		try{
        r.close();
        p.close();
        }catch(Exception e){
			
		}
	}
	        
	return null;
}	
	

/**
 * Digital counterpart of the single-rule fetch, with the same id plus device_id match, no status
 * filter and null on absence or failure.
 */
public GL50MDigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId){
	
	ResultSet r=null;
	PreparedStatement p=null;
	
	String comando= "select  digital_input_notifications.id, digital_input_notifications.device_id, digital_input_notifications.event_id_in_allowed_table,  digital_input_notifications. sendmail, digital_input_notifications.mailA, digital_input_notifications.mailB, digital_input_notifications.days, digital_input_notifications.overnight, digital_input_notifications.alltime, digital_input_notifications.starttime, digital_input_notifications.endtime, digital_input_notifications.user_id, digital_input_notifications.notification_status, digital_input_notifications.store_until,  enabled_digital_input_events.category,  enabled_digital_input_events.source_name,  enabled_digital_input_events.given_name  from digital_input_notifications left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id  where (digital_input_notifications.id=? and digital_input_notifications.device_id=? ) ;";
	
	try{
		
		p=conn.prepareStatement(comando); 
		p.setInt(1, notificationId);
		p.setInt(2, deviceId);
		
	      
	      r=p.executeQuery();
	        GL50MDigitalInputNotificationConfig notif=null;
	        if (!r.next())
	        	return null;
	        
	        	try{
	        	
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
	        		// As in the analog fetch, the owner is read from column 12.
	        		int userId=r.getInt(12);
	        		String notificationStatus=r.getString(13);
	        		String category=r.getString(15);
	        		String sourceName=r.getString(16);
	        		String givenName=r.getString(17);
	        		     
	     		
	     		
	     		notif=new GL50MDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus,category,givenName,sourceName);
	        	
	     		
	           return notif;
	        }catch(Exception e){
	        	
	        }
	        
	}catch(Exception e){
		logger.error("Exception",e);
		
	}finally{
		logger.debug("entra al finally");
		try{
        r.close();
        p.close();
        }catch(Exception e){
			
		}
	}
	        
	return null;
}


/**
 * Loads one digital input event by its id, requiring it to belong to deviceId; null when missing
 * or when decoding fails.
 */
public GL50MDigitalInputEvent getDeviceDigitalInputConfig(int deviceId, int eventId){
	
	String comando= "select * from enabled_digital_input_events where (device_id=? and id=?) ;";
	
	ResultSet r=null;
	PreparedStatement p=null;
	
	try{
		 p=conn.prepareStatement(comando); 
		p.setInt(1, deviceId);
		p.setInt(2, eventId);
		
	      
	      r=p.executeQuery();
	        GL50MDigitalInputEvent event=null;
	        
	        if(!r.next())
	        	return null;
	        
	        	try{
	        	
	        	int id=r.getInt(1);
	     		String category=r.getString(3);
	     		String sourceName=r.getString(4);
	     		int inputNumber=r.getInt(5);
	     		int value=r.getInt(6);
	     		String givenName=r.getString(7);
	     		boolean active=r.getBoolean(8);
	     		boolean canBeShutDown=r.getBoolean(9);
	     		
	     		event=new GL50MDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active,canBeShutDown);
	        	
	     	
	        	}catch(Exception e){
	        		return null;
	        	}
	     
	        
	        return event;
	        
	        
	}catch(Exception e){
		logger.error("Exception",e);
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
 * Only the active flag and the given name can change, and both id and device_id must match. An
 * event set inactive no longer matches getDeviceDigitalEventInfoFromInputAndValue when that is
 * called with active true.
 */
public boolean editDeviceDigitalInputEvent(int deviceId,int eventId, boolean active, String givenName){
	try{
		String update= "update enabled_digital_input_events set active=?, given_name=? where (id=? and device_id=?)";
		logger.debug(update);
		
		PreparedStatement p=conn.prepareStatement(update);
		p.setBoolean(1, active);
		p.setString(2,givenName);
		p.setInt(3, eventId);
		p.setInt(4, deviceId);
		
		p.executeUpdate();
		p.close();
		
		return true;
		
	}catch(Exception e){
		logger.error("Exception",e);
		return false;
	}
}


/**
 * Finds the recipients of each active, mail-enabled digital rule for this device and event whose
 * schedule covers the moment described by day, dayBeforeIfOverNight and time. One
 * EmailNotificationInfo is returned per matching rule, with its user id and its non-empty
 * addresses.
 */
public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time){
	
	
	Vector info=new Vector();
	
	try{
		
		// idDevice and eventIdInAllowedTable are ints joined into the text, as are the day masks
		// below; only time is bound as a parameter.
		String notificationConditions="((device_id=" + idDevice + ") AND (event_id_in_allowed_table=" + eventIdInAllowedTable + ") AND (notification_status = 'active'))";
		
		String enabledConditions="(sendmail=1)";
		
		// A same-day rule matches when day's bit is set in days and either alltime is 1 or time
		// lies between starttime and endtime, both inclusive. day is a bit mask: days 5 (bits 1
		// and 4) with day 4 gives 5 & 4 = 4 and matches, while day 2 gives 0 and does not.
		String sameDayConditions="((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
		
		// An overnight rule spans midnight: it matches at or after starttime on a marked day, or
		// at or before endtime on the day after a marked day, tested through dayBeforeIfOverNight.
		// Example with starttime 22:00, endtime 06:00 and days 2: at 23:00 with day 2 the first
		// branch matches; at 05:00 the next day, with day 4 and dayBeforeIfOverNight 2, the second
		// branch matches. alltime plays no part here.
		String overNightConditions="((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
		
		// A rule matches through either branch, and the overnight column decides which branch can
		// apply to it.
		String timeConditions="(" +sameDayConditions+ " OR " +overNightConditions+ ")";
		
		String conditions="(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
		
		String command="select mailA,mailB,user_id from digital_input_notifications where (" + conditions + ")";
		
		logger.debug(command);
		
		// The placeholders appear twice in the same-day part and twice in the overnight part;
		// since all four take time, reordering those fragments needs no change to the binding
		// loop.
		PreparedStatement p=conn.prepareStatement(command);
		// the same time value fills all four placeholders
		for(int i=1;i<=4;i++){
			p.setString(i, time);
		}
		
		ResultSet r=p.executeQuery();
		
		while(r.next()){
			try{
				String mailA=r.getString(1);
				String mailB=r.getString(2);
				int userId=r.getInt(3);
				Vector addresses=new Vector();
				
				// Null and empty addresses are left out, so a matching rule can yield an entry
				// with one address or none.
				if (mailA!=null && !mailA.equals("")){
					addresses.addElement(mailA);
				}
				if(mailB!=null && !mailB.equals("")){
					addresses.addElement(mailB);
				}
				// The user id travels with the addresses so the caller can relate each mail to the
				// rule's owner.
				EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);
			
				if (aux!=null){
					info.add(aux);
				}
			}catch(Exception exe){
				// A row that throws is logged and skipped; a failure in preparing or running the
				// query returns null instead.
				logger.error("Exception",exe);
			}
		}
		
		
		try{
			r.close();
			p.close();
		}catch(Exception e){
			
		}
		// Reached after both closes are attempted; a close failure is ignored and the collected
		// entries are still returned.
		return info;
		
	}catch(Exception e){
		logger.error("Exception",e);
		return null;
		
	}
	
	
}

/**
 * Same matching as the digital version, same day masks, time window and binding, applied to
 * analog_input_notifications.
 */
public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time){
	
	
	Vector info=new Vector();
	
	try{
		
		String notificationConditions="((device_id=" + idDevice + ") AND (event_id_in_allowed_table=" + eventIdInAllowedTable + ") AND (notification_status = 'active'))";
		
		String enabledConditions="(sendmail=1)";
		
		String sameDayConditions="((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
		
		String overNightConditions="((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
		
		String timeConditions="(" +sameDayConditions+ " OR " +overNightConditions+ ")";
		
		String conditions="(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
		
		String command="select mailA,mailB,user_id from analog_input_notifications where (" + conditions + ")";
		
		logger.debug(command);
		
		PreparedStatement p=conn.prepareStatement(command);
		// the same time value fills all four placeholders
		for(int i=1;i<=4;i++){
			p.setString(i, time);
		}
		
		ResultSet r=p.executeQuery();
		
		while(r.next()){
			try{
				String mailA=r.getString(1);
				String mailB=r.getString(2);
				int userId=r.getInt(3);
				Vector addresses=new Vector();
				
				if (mailA!=null && !mailA.equals("")){
					addresses.addElement(mailA);
				}
				if(mailB!=null && !mailB.equals("")){
					addresses.addElement(mailB);
				}
				EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);
			
				if (aux!=null){
					info.add(aux);
				}
			}catch(Exception exe){
				logger.error("Exception",exe);
			}
		}
		
		
		try{
			r.close();
			p.close();
		}catch(Exception e){
			
		}
		return info;
		
	}catch(Exception e){
		logger.error("Exception",e);
		return null;
		
	}
	
	
}

/**
 * Lists every analog rule of the device for all users and all statuses, wait_to_delete included,
 * in no fixed order; a bad row makes the whole result null.
 */
public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId){
	
	String comando= "select  analog_input_notifications.id, analog_input_notifications.device_id, analog_input_notifications.event_id_in_allowed_table,  analog_input_notifications.sendmail, analog_input_notifications.mailA, analog_input_notifications.mailB, analog_input_notifications.days, analog_input_notifications.overnight, analog_input_notifications.alltime, analog_input_notifications.starttime, analog_input_notifications.endtime, analog_input_notifications.user_id, analog_input_notifications.notification_status, analog_input_notifications.store_until,  enabled_analog_input_events.input,  enabled_analog_input_events.min_value,  enabled_analog_input_events.max_value,  enabled_analog_input_events.event_name,  enabled_analog_input_events.alert_category  from analog_input_notifications left join enabled_analog_input_events on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id  where (analog_input_notifications.device_id=? ) ;";
	
	Vector notifications=new Vector();
	
	try{
		PreparedStatement p=conn.prepareStatement(comando); 
		p.setInt(1, deviceId);
		
	      
	      ResultSet r=p.executeQuery();
	        GL50MAnalogInputNotificationConfig notif=null;
	        
	        while(r.next()){
	        	try{
	        	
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
	        		
	     		
	     		
	     		notif=new GL50MAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus,eventName,alertCategory,input,minValue,maxValue);
	        	
	     		notifications.addElement(notif);
	        	}catch(Exception e){
	        		return null;
	        	}
	        }
	        
	        r.close();
	        p.close();
	        return notifications;
	}catch(Exception e){
		logger.error("Exception",e);
		return null;
	}
        
}

/**
 * Lists every digital rule of the device for all users and statuses, in no fixed order; a bad row
 * makes the whole result null.
 */
public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId){
	
	String comando= "select  digital_input_notifications.id, digital_input_notifications.device_id, digital_input_notifications.event_id_in_allowed_table,  digital_input_notifications.sendmail, digital_input_notifications.mailA, digital_input_notifications.mailB, digital_input_notifications.days, digital_input_notifications.overnight, digital_input_notifications.alltime, digital_input_notifications.starttime, digital_input_notifications.endtime, digital_input_notifications.user_id, digital_input_notifications.notification_status, digital_input_notifications.store_until,  enabled_digital_input_events.category,  enabled_digital_input_events.source_name,  enabled_digital_input_events.given_name  from digital_input_notifications left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id  where (digital_input_notifications.device_id=? ) ;";
	
	Vector notifications=new Vector();
	
	try{
		PreparedStatement p=conn.prepareStatement(comando); 
		p.setInt(1, deviceId);
		
	      
	      ResultSet r=p.executeQuery();
	        GL50MDigitalInputNotificationConfig notif=null;
	        
	        while(r.next()){
	        	try{
	        	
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
	     		
	     		notif=new GL50MDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus,category,givenName,sourceName);
	        	
	     		notifications.addElement(notif);
	        	}catch(Exception e){
	        		return null;
	        	}
	        }
	        
	        r.close();
	        p.close();
	        return notifications;
	}catch(Exception e){
		logger.error("Exception",e);
		return null;
	}
        
}

/**
 * Soft-deletes by setting notification_status and store_until to the caller's values; the rule
 * stays in the table. Per-user listings hide it when the status is wait_to_delete, and mail
 * matching ignores any status other than active. Only id is matched, with no device check.
 */
public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId, String notificationStatus, long time){
	
	
	PreparedStatement s = null;
	
	
	try {
	
      String comando = "update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
      
      s = conn.prepareStatement(comando);
      s.setString(1, notificationStatus);
      s.setLong(2,time);
      s.setInt(3, notificationId);
      logger.debug(comando);
      
      s.executeUpdate();
      
      try{
      s.close();
      }catch(Exception e1){}
      
      return true;
      
    } catch (Exception e) {
      logger.error("Exception",e);
    }
      
      return false;
}

/**
 * Analog counterpart of the soft delete, also matched by id alone.
 */
public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId, String notificationStatus, long time){
	
	
	PreparedStatement s = null;
	
	
	try {
	
      String comando = "update analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
      
      s = conn.prepareStatement(comando);
      s.setString(1, notificationStatus);
      s.setLong(2,time);
      s.setInt(3, notificationId);
      logger.debug(comando);
      
      s.executeUpdate();
      
      try{
      s.close();
      }catch(Exception e1){}
      
      return true;
      
    } catch (Exception e) {
      logger.error("Exception",e);
    }
      
      return false;
}

/**
 * Runs the same update as sendDeviceDigitalEventNotifToTrashCan; restoring means passing a status
 * such as active, which lets the rule match again in getMailsToSendDeviceDigitalEventNotif.
 */
public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, String notificationStatus, long time){
	
	
	PreparedStatement s = null;
	
	
	try {
	
      String comando = "update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
      
      s = conn.prepareStatement(comando);
      s.setString(1, notificationStatus);
      s.setLong(2,time);
      s.setInt(3, notificationId);
      logger.debug(comando);
      
      s.executeUpdate();
      
      try{
      s.close();
      }catch(Exception e1){}
      
      return true;
      
    } catch (Exception e) {
      logger.error("Exception",e);
    }
      
      return false;
}

/**
 * Analog counterpart of the restore, running the same update as its soft delete.
 */
public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId, String notificationStatus, long time){
	
	
	PreparedStatement s = null;
	
	
	try {
	
      String comando = "update analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
      
      s = conn.prepareStatement(comando);
      s.setString(1, notificationStatus);
      s.setLong(2,time);
      s.setInt(3, notificationId);
      logger.debug(comando);
      
      s.executeUpdate();
      
      try{
      s.close();
      }catch(Exception e1){}
      
      return true;
      
    } catch (Exception e) {
      logger.error("Exception",e);
    }
      
      return false;
}
	
	
/**
 * Appends one fuel reading together with the position and movement at the time it was taken;
 * getLastFuelRead, getFuelReadsWithinInterval and getFuelAlertsWithinInterval read these rows.
 */
public boolean insertAnalogReadFuelInfo(int device_id,long time_date_millis,String time_date_text,int readValue, double percentage,float liters, int locationType, float latitude, float longitude, String speed, int bearing, boolean isReserve, String event,Float change_liters, Float change_percentage){
		
		PreparedStatement p= null;
		
		try{
			String update= "insert into analog_read_fuel_history ( device_id, time_date_millis, time_date_text, read_value, percentage, liters, locationType, latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			p=conn.prepareStatement(update);
			p.setInt(1, device_id);
			p.setLong(2, time_date_millis);
			p.setString(3, time_date_text);
			// readValue and liters are widened to double for setDouble, so an int raw reading such
			// as 512 is stored as 512.0 if the column keeps fractions.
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
			// change_liters and change_percentage are Float objects unboxed by setFloat, so null
			// in either throws, is logged, and the method returns false without writing.
			p.setFloat(14, change_liters);
			p.setFloat(15, change_percentage);
				
			p.executeUpdate();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}finally{
			logger.debug("entra al finally");
			try{
				p.close();
			}catch(Exception e){
				
			}
		}
		
	}

/**
 * Returns the device's fuel reading with the largest time_date_millis above minTime. When none
 * exists, a default object with time 0, locationType 3, speed "0" and zero amounts is returned
 * instead of null; null comes back only after an exception.
 */
public GL50MAnalogFuel getLastFuelRead(int deviceId,long minTime){
	
	String innerQuery="(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";
	
	// The subquery finds the newest time above minTime and the outer query fetches the row at that
	// time; if two rows share it, only the first returned is used.
	String comando="SELECT * from analog_read_fuel_history where (device_id=? AND" + " (time_date_millis = " + innerQuery + ") );";
	
	logger.debug(comando);
	
	GL50MAnalogFuel lastFuelRead=null;
	
	ResultSet r = null;
	PreparedStatement p= null;
	
	try{
		p= conn.prepareStatement(comando);
		// Placeholders bind in text order: the outer device_id first, then the subquery's
		// device_id and minTime, which is why deviceId is set twice.
		p.setInt(1, deviceId);
		p.setInt(2, deviceId);
		p.setLong(3, minTime);
		
		r = p.executeQuery();
		
		if (r.next()){
			// Columns 1 and 2, id and device, are not read; deviceId from the argument goes into
			// the object.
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
			
			
			
			lastFuelRead= new GL50MAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
				
		}
		
		// Callers can rely on a non-null result in normal operation and detect the no-data case by
		// the time of 0.
		if (lastFuelRead==null){
			lastFuelRead= new GL50MAnalogFuel(deviceId, 0, "", 0, 0.0f, 0.0f, 3, 0.0f, 0.0f, "0", 0, false, "", 0.0f, 0.0f);
		}
		
		return lastFuelRead;
		
	}catch(Exception e){
		logger.error("Exception",e);
		return null;
	}finally{
		try{
			r.close();
			p.close();
		}catch(Exception ee){
			
		}
	}
	
}


/**
 * Returns the device's fuel readings with time_date_millis in the inclusive window, oldest first.
 * A row that fails to decode is skipped silently, and a query failure returns the partly filled
 * Vector rather than null.
 */
public Vector getFuelReadsWithinInterval(int deviceId, long from, long to){
	
	
	String comando="SELECT * from analog_read_fuel_history where (device_id=? AND" + " time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";
	
	logger.debug(comando);
	
	Vector fuelReads=new Vector();
	
	ResultSet r = null;
	PreparedStatement p= null;
	
	try{
		p= conn.prepareStatement(comando);
		p.setInt(1, deviceId);
		p.setLong(2, from);
		p.setLong(3, to);
		
		
		r = p.executeQuery();
		
		while(r.next()){
			try{
			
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
			
			
			
			GL50MAnalogFuel fuelRead= new GL50MAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
				
			fuelReads.add(fuelRead);
			
			}catch(Exception e){
				
			}
		}
		
		// Returned from inside try, so finally closes the result set and statement before the
		// caller sees the Vector.
		return fuelReads;
		
	}catch(Exception e){
		logger.error("Exception",e);
		return fuelReads;
	}finally{
		try{
			r.close();
			p.close();
		}catch(Exception ee){
			
		}
	}
	
}




/**
 * Same window, order and failure handling as getFuelReadsWithinInterval, but only rows whose event
 * is fuel_alert or fuel_tanking.
 */
public Vector getFuelAlertsWithinInterval(int deviceId, long from, long to){
	
	
	// The event values are literals in the SQL, so a reading stored by insertAnalogReadFuelInfo
	// with any other event text never appears here.
	String comando="SELECT * from analog_read_fuel_history where (device_id=? AND" + " time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";
	
	logger.debug(comando);
	
	Vector fuelReads=new Vector();
	
	ResultSet r = null;
	PreparedStatement p= null;
	
	try{
		p= conn.prepareStatement(comando);
		p.setInt(1, deviceId);
		p.setLong(2, from);
		p.setLong(3, to);
		
		
		r = p.executeQuery();
		
		while(r.next()){
			try{
			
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
			
			
			
			GL50MAnalogFuel fuelRead= new GL50MAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
				
			fuelReads.add(fuelRead);
			
			}catch(Exception e){
				
			}
		}
		
		return fuelReads;
		
	}catch(Exception e){
		logger.error("Exception",e);
		return fuelReads;
	}finally{
		try{
			r.close();
			p.close();
		}catch(Exception ee){
			
		}
	}
	
}


/**
 * Queues an email with a generated id; getMailsToSend later selects it by status, queue time and
 * attempts, and updateEmailStatus records each attempt.
 */
public boolean insertEmail(int deviceId, String messageType, String addresses, long queueTimeMillis, String queueTimeText, String currentStatus, int attempts, long statusTimeMillis, String statusTimeText, String subject, String content){
	
	try{
		// The NULL literal for id lets the table generate it; the eleven placeholders follow the
		// column list from device_id to content.
		String update= "insert into emails (id, device_id, message_type, addresses, queue_time_millis, queue_time_text,current_status,attempts,status_time_millis,status_time_text,subject,content ) values (NULL,?,?,?,?,?,?,?,?,?,?,?)";
		logger.debug(update);
		
		PreparedStatement p=conn.prepareStatement(update);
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
		
	}catch(Exception e){
		logger.error("Exception",e);
		return false;
	}
	
	
	
}


/**
 * Returns emails queued at or after from whose current_status equals status and whose attempts are
 * at or below the given limit, across all devices and in no fixed order. Example: a limit of 3
 * returns mails tried 0 to 3 times; once updateEmailStatus stores 4, a mail drops out.
 */
public Vector getMailsToSend(String status, long from, int attempts){
	
	String comando="SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";
	
	logger.debug(comando);
	
	Vector emails=new Vector();
	
	ResultSet r = null;
	PreparedStatement p= null;
	
	try{
		p= conn.prepareStatement(comando);
		p.setLong(1, from);
		p.setString(2, status);
		p.setInt(3, attempts);
		
		r = p.executeQuery();
		
		while(r.next()){
			try{
			
			int id=r.getInt(1);
			int deviceId=r.getInt(2);
			String messageType=r.getString(3);
			String addresses=r.getString(4);
			long queueTimeMillis=r.getLong(5);
			// Column 6 and column 10, the text forms of the times, are not passed to Email, which
			// receives only the millisecond values.
			String currentStatus=r.getString(7);
			int attemptsValue=r.getInt(8);
			long statusTimeMillis=r.getLong(9);
			
			String subject=r.getString(11);
			String content=r.getString(12);
			
			
			
				Email email= new Email(id,deviceId,messageType,addresses,queueTimeMillis,currentStatus,attemptsValue,statusTimeMillis,subject,content);
			emails.add(email);
			
			}catch(Exception e){
				
			}
		}
		
		return emails;
		
	}catch(Exception e){
		logger.error("Exception",e);
		return emails;
	}finally{
		try{
			r.close();
			p.close();
		}catch(Exception ee){
			
		}
	}
	
}


/**
 * Returns the device's emails queued at or after from, whatever their status; failures give the
 * partly filled list, not null.
 */
public ArrayList<Email> getDeviceEMailsWithinInterval(int deviceId, long from){
	
	String comando="SELECT * from emails where (device_id=? AND queue_time_millis>=? ) ";
	
	logger.debug(comando);
	
	ArrayList<Email> emails=new ArrayList();
	
	ResultSet r = null;
	PreparedStatement p= null;
	
	try{
		p= conn.prepareStatement(comando);
		p.setInt(1, deviceId);
		p.setLong(2, from);
		
		r = p.executeQuery();
		
		while(r.next()){
			try{
			
			// deviceId comes from the argument rather than column 2, which the WHERE clause makes
			// equal.
			int id=r.getInt(1);
			String messageType=r.getString(3);
			String addresses=r.getString(4);
			long queueTimeMillis=r.getLong(5);
			String currentStatus=r.getString(7);
			int attemptsValue=r.getInt(8);
			long statusTimeMillis=r.getLong(9);
			
			String subject=r.getString(11);
			String content=r.getString(12);
			
			
			
				Email email= new Email(id,deviceId,messageType,addresses,queueTimeMillis,currentStatus,attemptsValue,statusTimeMillis,subject,content);
			emails.add(email);
			
			}catch(Exception e){
				
			}
		}
		
		return emails;
		
	}catch(Exception e){
		logger.error("Exception",e);
		return emails;
	}finally{
		try{
			r.close();
			p.close();
		}catch(Exception ee){
			
		}
	}
	
}


/**
 * Sets attempts to the value passed rather than incrementing it, so the caller computes the new
 * count; the row is matched by id alone.
 */
public boolean updateEmailStatus(int id, String currentStatus, long statusTimeMillis, String statusTimeText, int attempts ){
	try{
		String update= "update emails set current_status=?,status_time_millis=?, status_time_text=?, attempts=?  where (id=?)";
		logger.debug(update);
		
		PreparedStatement p=conn.prepareStatement(update);
		p.setString(1, currentStatus);
		p.setLong(2,statusTimeMillis);
		p.setString(3, statusTimeText);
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
 * Returns the device's logged command lines inserted strictly after compareTime, oldest first, as
 * ReadCommand objects. A query failure is logged and the commands gathered so far are returned.
 */
@Override
public Vector getRecentDeviceLoggerCommands(int deviceId, long compareTime){
	
String comando="";
	
	comando= "select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";
	
	logger.debug(comando);
	
	Vector commands=new Vector();
	
	try {
		
		PreparedStatement p=conn.prepareStatement(comando); 
        // deviceId widens to long for setLong; the bound value is unchanged.
        p.setLong(1,deviceId);
        p.setLong(2,compareTime);
        
        
        ResultSet r=p.executeQuery();
        ReadCommand info=null;
        
        while(r.next()){
        	try{
        	
        	String fullCommand=r.getString(3);
        	Long insertTime=r.getLong(4);
     		
     		info=new ReadCommand(fullCommand, insertTime);
     		
        	}catch(Exception e){
        		// continue skips the addElement below, so a failed row is not added and the object
        		// from the previous row is not added a second time.
        		continue;
        	}
        	commands.addElement(info);
        }
		
        
		r.close();
        p.close();	
	} catch (Exception e) {
		logger.error("Exception",e);
	}
	return commands;
	
}

/**
 * Returns the device's queued commands whose status is in includeList, by ascending id.
 * includeList is inserted verbatim into IN (...), so it must already be SQL text with quoted
 * values, such as 'pending','retry'; only deviceId is bound.
 */
public ArrayList<GL50MCommand> getPendingCommands(int deviceId,String includeList){
	String comando="";
	
	PreparedStatement p=null;
	ResultSet r=null;
	
	// The explicit column list fixes positions 1 to 11 for the reads below, independent of the
	// table's physical column order.
	comando= "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time  from command_queue where (device_id=? and status in ("+ includeList + ") )  order by id;";
		
	ArrayList<GL50MCommand> commands=new ArrayList();
		
	try {
			
		 p=conn.prepareStatement(comando); 
		 p.setInt(1, deviceId);
			 
			 
		r=p.executeQuery();
		GL50MCommand cmd=null;
			        
		while(r.next()){
		  try{
		        		        		        		
		    int id=r.getInt(1);
		    // Column 2 is skipped and deviceId from the argument is used; retry is read with
		    // getBoolean, so a stored 0 reads as false and 1 as true.
		    long externalId=r.getLong(3);		
			String command=r.getString(4);
			boolean retry=r.getBoolean(5);
			int tries=r.getInt(6);
			String status=r.getString(7);
			String statusReason=r.getString(8);
			Long statusTime=r.getLong(9);
			Long insertTime=r.getLong(10);
			Long lastTryTime=r.getLong(11);
			
			
					
			cmd=new GL50MCommand(id,deviceId, externalId,command, retry,tries,insertTime,lastTryTime,status,statusReason,statusTime);
		  }catch(Exception e){
		        		        		
		      // As in getRecentDeviceLoggerCommands, continue stops a failed row, or the previous
		      // row's object, from being added.
		      continue;
		  }
		        	
		      commands.add(cmd);
		     }
		    }catch(Exception e){
		    	logger.error("Exception",e); 
		        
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
 * Inserts a command and returns its database-generated id, or null when the insert fails or no key
 * comes back. retry is written as an int here and read back with getBoolean by the command
 * readers, so pass 0 or 1.
 */
public Integer insertCommandToSend(int deviceId,long externalId, String command,int retry,int tries ,String status, String statusReason, long statusTime, long insertTime,long lastTryTime, String insertTimeText, String statusTimeText){
	
PreparedStatement p=null;
	
	ResultSet rs=null;
	
	try{
		String update= "insert into command_queue (device_id, external_id, command, retry, tries, status, status_reason, status_time,insert_time,last_try_time,insert_time_text,status_time_text ) values (?,?,?,?,?,?,?,?,?,?,?,?)";
		logger.debug(update);
		
		int generatedId=-1;
		
		// RETURN_GENERATED_KEYS asks the driver to make the new id available through
		// getGeneratedKeys after executeUpdate.
		p=conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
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
         if(rs.next())
         {
            generatedId=rs.getInt(1);
         }
		
         // generatedId stays -1 when getGeneratedKeys returns no row, and that case becomes null.
         if (generatedId==-1)
        	 return null;
         
         return new Integer(generatedId);
		
		
	}catch(Exception e){
		logger.error("Exception",e);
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
 * Sets status, reason and status time of one command; returns true only when exactly one row
 * changed, so an unknown id gives false.
 */
public boolean updateCommandStatusTime(int id,String status,String statusReason, long statusTime,String statusTimeText){
	ResultSet r=null;
	PreparedStatement p=null;
	
	try {
		  String command = "update command_queue set status=?,status_reason=?,status_time=?,status_time_text=? where (id=?);";
		  
		  
		  p = conn.prepareStatement(command);
		  p.setString(1, status);
		  p.setString(2, statusReason);
		  p.setLong(3, statusTime);
		  p.setString(4, statusTimeText);
		  p.setInt(5, id);
		     
		     
		  int result=p.executeUpdate();
		 
		p.close();
		  
		// Comparing with 1 rather than greater than 0 means the result confirms that the single
		// command identified by id was updated.
		if (result ==1)
		    return true;  
		     
		     
		return false;
		    
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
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
 * Adds one to tries inside the database and sets last_try_time to retryTime; true only when
 * exactly one row changed.
 */
public boolean incrementCommandRetries(int id,long retryTime){
	ResultSet r=null;
	PreparedStatement p=null;
	
	try {
		  // tries=tries+1 is computed by the database within the one UPDATE, so the count does not
		  // depend on a value the caller read earlier.
		  String command = "update command_queue set tries=tries+1,last_try_time=? where (id=?);";
		  
		  
		  p = conn.prepareStatement(command);
		  p.setLong(1, retryTime);
		  p.setInt(2, id);
		       
		  int result=p.executeUpdate();
		 
		p.close();
		  
		if (result ==1)
		    return true;  
		     
		     
		return false;
		    
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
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
 * Returns the distinct devices that have commands with a status in includeList inserted strictly
 * after from; includeList is pasted as SQL text, as in getPendingCommands. On failure the list
 * gathered so far is returned.
 */
public ArrayList<Integer> getDevicesWithPendingCommands(String includeList, long from){
	String comando="";
	
	PreparedStatement p=null;
	ResultSet r=null;
	
	// distinct makes each device appear once, however many of its commands match.
	comando= "select distinct command_queue.device_id  from command_queue where (status in ("+ includeList + ") and insert_time>?) ;";
		
	ArrayList<Integer> devices=new ArrayList();
		
	try {
			
		 p=conn.prepareStatement(comando); 
		 p.setLong(1, from);
			 
			 
		r=p.executeQuery();
			        
		while(r.next()){
		  try{
			  
			int deviceId=r.getInt(1);  
			devices.add(deviceId);
			
		  }catch(Exception e){
		    }
		 }
		    
		}catch(Exception e){
		    logger.error("Exception",e); 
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
 * Loads one queued command by id, reading the device id from column 2 since no device argument
 * exists. Returns null when no command has that id, when decoding fails or when the query fails.
 */
public GL50MCommand getCommandInfo(int commandId){
	String comando="";
	
	PreparedStatement p=null;
	ResultSet r=null;
	
	comando= "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time  from command_queue where (id=?);";
		
	GL50MCommand cmd=null;
		
	try {
			
		 p=conn.prepareStatement(comando); 
		 p.setInt(1, commandId);
			 
			 
		r=p.executeQuery();
			        
		// Returning from inside try still runs finally, so both closes happen.
		if (!r.next()){
		  	return null;
		}  
		try{
		        		        		        		
		    int id=r.getInt(1);
		    int deviceId=r.getInt(2);
		    long externalId=r.getLong(3);		
			String command=r.getString(4);
			boolean retry=r.getBoolean(5);
			int tries=r.getInt(6);
			String status=r.getString(7);
			String statusReason=r.getString(8);
			Long statusTime=r.getLong(9);
			Long insertTime=r.getLong(10);
			Long lastTryTime=r.getLong(11);
			    
					
			cmd=new GL50MCommand(id,deviceId, externalId,command, retry,tries,insertTime,lastTryTime,status,statusReason,statusTime);
		  }catch(Exception e){
		        		        		
		     return null;
		        	}
		        	
		      
			        
		    }catch(Exception e){
		    	logger.error("Exception",e); 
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
			  
		    return cmd;
}

/**
 * Returns the device's commands inserted at or after from whose command text contains filter, by
 * ascending id. Because filter is wrapped in % for LIKE, any % or _ inside it acts as a wildcard,
 * and a null filter becomes the text %null%.
 */
public ArrayList<GL50MCommand> getSentCommands(int deviceId, long from, String filter){
	String comando="";
	
	PreparedStatement p=null;
	ResultSet r=null;
	
	comando= "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time  from command_queue where (device_id=? and insert_time>=? and command like ? )  order by id;";
		
	ArrayList<GL50MCommand> commands=new ArrayList();
		
	try {
			
		 p=conn.prepareStatement(comando); 
		 p.setInt(1, deviceId);
		 p.setLong(2, from);
		 // An empty filter gives %%, which matches any non-null command, so the call then lists
		 // the device's commands since from.
		 p.setString(3, "%"+filter+"%");
			 
			 
		r=p.executeQuery();
		GL50MCommand cmd=null;
			        
		while(r.next()){
		  try{
		        		        		        		
		    int id=r.getInt(1);
		    long externalId=r.getLong(3);		
			String command=r.getString(4);
			boolean retry=r.getBoolean(5);
			int tries=r.getInt(6);
			String status=r.getString(7);
			String statusReason=r.getString(8);
			Long statusTime=r.getLong(9);
			Long insertTime=r.getLong(10);
			Long lastTryTime=r.getLong(11);
			
			
					
			cmd=new GL50MCommand(id,deviceId, externalId,command, retry,tries,insertTime,lastTryTime,status,statusReason,statusTime);
		  }catch(Exception e){
		        		        		
		      continue;
		  }
		        	
		      commands.add(cmd);
		     }
		    }catch(Exception e){
		    	logger.error("Exception",e); 
		        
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
 * Returns the device's raw messages with time_millis strictly after from, unlike the inclusive
 * bound of getSentCommands, whose text contains filter. A query failure returns null here, while
 * getSentCommands returns the partial list.
 */
public ArrayList<GL50MRawData> getRawData(int deviceId, long from, String filter){
	String comando="";
	
	PreparedStatement p=null;
	ResultSet r=null;
	
	comando= "select raw_data.id,raw_data.device_id,raw_data.raw_data,raw_data.time_millis,raw_data.time_text from raw_data where (device_id=? and time_millis>? and raw_data like ? )  order by id;";
		
	ArrayList<GL50MRawData> found=new ArrayList();
		
	try {
			
		 p=conn.prepareStatement(comando); 
		 p.setInt(1, deviceId);
		 p.setLong(2, from);
		 // The same % wrapping applies, so % or _ in filter acts as a wildcard and a null filter
		 // searches for the text null.
		 p.setString(3, "%"+filter+"%");
			 
			 
		r=p.executeQuery();
		GL50MRawData info=null;
			        
		while(r.next()){
		  try{
			  
		    String data=r.getString(3);
			long timeMillis=r.getLong(4);
			String timeText=r.getString(5);	
			
			info=new GL50MRawData(deviceId, data, timeMillis, timeText);
		
		  }catch(Exception e){
		        		        		
		      // continue keeps a failed row, or the previous row's object, out of the result.
		      continue;
		  }
		        	
		      found.add(info);
		     }
		    }catch(Exception e){
		    	logger.error("Exception",e); 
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
 * Counts emails queued strictly after compareTime across all devices. Returns null when the count
 * cannot be read, so callers can tell a failure from a count of 0; compareTime is a long joined
 * into the SQL text.
 */
public Integer getEmailCountWithinInterval(long compareTime){
	String comando="select count(id) from emails where queue_time_millis > " + compareTime + ";";  
	
	
	ResultSet r=null;
	Statement p=null;
	
	
	try{
	p=conn.createStatement();
    r=p.executeQuery(comando);
    
    if (!r.next()){
    	return null;
    }
    
    return r.getInt(1);
    
    
	}catch(Exception e){
		logger.error("Exception",e);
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
	 
	
}

}
