/*
 * Stores and reads tracking data for devices through one MySQL connection held in the public field
 * conn. The kinds of data are position results, a latest-result row per key, keepalives, raw
 * frames, queued commands, input-event notification settings, fuel reads and queued emails.
 * conectar must succeed before any other call, because every method uses conn and no method checks
 * it first or synchronizes on it. Each method catches its own exceptions, logs most of them, and
 * reports failure as false, 0, null or a possibly partial list, never by throwing. Read methods
 * map rows by column position, so they depend on each table keeping its column order.
 */
package selrolor;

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

/**
 * Subclass of GenericResultsDB. It overrides connect, disconnect and a few history, keepalive and
 * command queries, and adds the rest as extra public methods. Every method shares the single
 * connection in conn. Callers that use one instance from several threads share one JDBC
 * Connection, because nothing here serializes access.
 */
public class GL320MDBMethods_Results extends GenericResultsDB {
    
	/**
	 * Log output goes to the category named for GL320MDBMethods, so a log configuration for that
	 * name also covers this class. The Spanish debug texts are what appear in the logs.
	 */
	Logger logger = Logger.getLogger(GL320MDBMethods.class);
	
	/**
	 * Null until conectar succeeds and replaced on each later successful conectar. If a method
	 * runs while this is null, its try block throws NullPointerException and the method returns
	 * its failure value. For example, insertResult returns false and getResultPointsWithinInterval
	 * returns an empty list.
	 */
	public Connection conn = null;
    
    /**
     * Reports whether conn exists and still answers. A null field, a failed check and any
     * exception all come back as false, so callers cannot tell "never connected" from "connection
     * lost".
     */
    public boolean validateIfIsConnectedToDB(){
        try{
        	if (conn==null){
        		return false;
        	}else{
        		// isValid waits up to 10 seconds for the driver's check, so this call can block
        		// that long on a dead network before it returns false.
        		boolean valid=conn.isValid(10);
                logger.debug("CONEXION ES VALIDA MYSQL " +valid );
                return valid;
        	}
        }
        catch(Exception e){
        	logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Closes the current connection and ignores every failure. That includes the
     * NullPointerException raised when conectar never succeeded, so the call always returns
     * normally. conn keeps pointing at the closed connection afterwards, and
     * validateIfIsConnectedToDB then reports false through isValid, not through the null check.
     */
    @Override
    public void desconectar()
    {
    	try{
        	conn.close(); 
        } catch (Exception e) {
        	
        }
    }
    
    /**
     * Loads the named JDBC driver class, then opens a connection to urlBaseDatos with the user,
     * password and SSL properties, and stores it in conn. It returns true only when getConnection
     * succeeds. A bad driver name, bad URL or refused login returns false, and conn keeps whatever
     * value it had before the call.
     */
    @Override
    public boolean conectar(String driverBaseDatos, String urlBaseDatos, String userName, String password){
        try {
        	
        	// Loading the class runs its static initializer, which is where JDBC drivers register
        	// themselves with DriverManager, so getConnection below can find a driver for the URL.
        	// A class name that is not on the classpath throws here and ends in the generic catch
        	// with false.
        	Class.forName(driverBaseDatos).newInstance();
        	
        	// The credentials go through a Properties object rather than the three-argument
        	// getConnection, so the extra useSSL flag travels in the same call.
        	Properties connectionProps = new Properties();
        	connectionProps.put("user", userName);
        	connectionProps.put("password", password);
        	// The connection is opened with SSL whenever the server offers it.
        	connectionProps.put("useSSL", "true");
        	
            // The field is assigned only after getConnection returns. A failure therefore leaves
            // any earlier connection in place rather than setting conn to null.
            conn = DriverManager.getConnection(urlBaseDatos, connectionProps);
                        
            return true;
                
        }catch ( SQLException sqle ){
        	logger.error("SQL Exception", sqle);
        	sqle.printStackTrace();
            return false;
        } catch (Exception e) {
        	e.printStackTrace();
            return false;
        }
        
        
    }
    
    /**
     * Appends one row to sp_selrolor_results and returns true once executeUpdate completes. Any
     * exception is logged and returns false, and the row is not written. Each call inserts a new
     * row even if the same reading was stored before, because nothing here checks for duplicates.
     */
    public boolean insertResult(int idDevice, float latitude, float longitude, long time, String timeInText, int locationType, String battery,long serverReadTime, int eventType, int zoneId, String speed, String MCC, String MNC, String LAC, String CID, int bearing, int externalEventId, String externalEventSource, String externalEventName, String externalEventCategory, String externalEventParams, String ignition, int analog1, int analog2, long odometer, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2, String otherParams, int accuracy){
       
    	try{
        	    	   
    		// idresult is given as a literal NULL, so the database assigns the key. Because of
    		// that, placeholder n fills column n+1 of the list: placeholder 1 is iddevice and
    		// placeholder 33 is accuracy. Adding a column means adding it to this list, to the
    		// values list and to the setters, in the same position in all three.
    		String update = "insert into sp_selrolor_results (idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,accuracy  ) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    		// The statement is logged at debug level, but without its bound values, so the log
    		// shows only the placeholders.
    		logger.debug(update);
        	int generatedId = -1;
        	PreparedStatement p = conn.prepareStatement(update);
        	p.setInt(1, idDevice);
            p.setFloat(2, latitude);
            p.setFloat(3, longitude);
            p.setLong(4, time);
            // The stored text is rebuilt from time with Date.toString, in the pattern "EEE MMM dd
            // HH:mm:ss zzz yyyy" in the JVM default time zone. Two servers with different zones
            // therefore write different text for the same millisecond value.
            p.setString(5, (new Date(time)).toString());
            p.setInt(6, locationType);
            p.setString(7, battery);
            p.setLong(8, serverReadTime);
            p.setInt(9, eventType);
            p.setInt(10, zoneId);
            // Speed, battery and the cell fields are written as text. This matters for
            // getOverspeedResultPointsWithinInterval, which compares the speed column with a
            // float.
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
            // The two has-analog flags are written as booleans, and the matching getBoolean calls
            // in the readers turn them back into true or false.
            p.setBoolean(25, hasAnalog1);
            p.setBoolean(26, hasAnalog2);
            p.setInt(27, catAnalog1);
            p.setInt(28, catAnalog2);
            p.setString(29, evtAnalog1);
            p.setString(30, evtAnalog2);
            // Placeholder 31 is odometer_read, the 32nd column, which is where the readers look
            // for it with getLong(32).
            p.setLong(31, odometer);
            p.setString(32, otherParams);
            p.setInt(33, accuracy);
            p.executeUpdate();
            
            p.close();
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
        return true;
       
    }
    
    /**
     * Writes the same reading into last_result as an upsert. A new key gets a new row. When the
     * insert hits an existing key, every non-key column is overwritten with these values, so the
     * table holds the most recent reading written per key. getLastKnownExactPosition reads this
     * table. The method returns false and logs when anything fails.
     */
    public boolean insertLastResult(int idDevice, float latitude, float longitude, long time, String timeInText, int locationType, String battery,long serverReadTime, int eventType, int zoneId, String speed, String MCC, String MNC, String LAC, String CID, int bearing, int externalEventId, String externalEventSource, String externalEventName, String externalEventCategory, String externalEventParams, String ignition, int analog1, int analog2, long odometer, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2, String otherParams, int accuracy){
       
    	try{
        	    	   
    		// This table has no idresult column, so all 33 columns are placeholders 1 to 33. The
    		// UPDATE part lists 32 columns, everything except iddevice, and uses placeholders 34
    		// to 65. Placeholder 34 + k repeats placeholder 2 + k: for example 34 is latitude like
    		// 2, and 65 is accuracy like 33.
    		String update = "insert into last_result (iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,accuracy  ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) "
    				+" ON DUPLICATE KEY UPDATE "
    				+" latitude=?, longitude=?, devicetime=?, timeInText=?,locationType=?,battery=?,serverreadtime=?,eventType=?,zoneId=?,speed=?,MCC=?,MNC=?,LAC=?,CID=?,bearing=?,external_event_id=?,external_event_source=?,external_event_name=?,external_event_category=?,external_event_params=?,ignition=?,analog1=?,analog2=?,has_analog1=?,has_analog2=?,cat_analog1=?,cat_analog2=?,evt_analog1=?,evt_analog2=?,odometer_read=?,other_params=?,accuracy=? ;";
    		logger.debug(update);
        	int generatedId = -1;
        	PreparedStatement p = conn.prepareStatement(update);
        	// First set, placeholders 1 to 33, for the INSERT part. This block must match the
        	// column list exactly like the one in insertResult, but one position earlier because
        	// there is no literal NULL.
        	p.setInt(1, idDevice);
            p.setFloat(2, latitude);
            p.setFloat(3, longitude);
            p.setLong(4, time);
            // Built from time exactly as in insertResult, and built again below for placeholder
            // 37, so the inserted and updated texts are identical.
            p.setString(5, (new Date(time)).toString());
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
            //Segundo set
            p.setFloat(34, latitude);
            p.setFloat(35, longitude);
            // The update half starts one column later than the insert half because iddevice is not
            // rewritten. Keeping the two halves in step is what makes an update and a fresh insert
            // leave the same row.
            p.setLong(36, time);
            p.setString(37, (new Date(time)).toString());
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
            
            // A single statement performs either the insert or the overwrite, so a reader never
            // sees the row half updated by this call.
            p.executeUpdate();
            p.close();
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
        return true;
       
    }
    
    /**
     * Returns the device's rows whose devicetime lies within [startTime, endTime] inclusive,
     * oldest first, each turned into a GL320MResultPoint. With ignoreEventsWithoutGPS only
     * locationType 0 or 1 rows are kept. The result is never null. A failed query gives the rows
     * collected so far, often none, and a row that fails to convert is skipped.
     */
    public ArrayList<GL320MResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS){

    	String comando="";
    	// The two query texts differ only in the locationType filter. Both bind the same three
    	// parameters, so the setters below serve either one.
    	if (ignoreEventsWithoutGPS){
            comando="select * from sp_selrolor_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
        }else{
            comando="select * from sp_selrolor_results where (iddevice=? and devicetime >= ? and devicetime <= ? )  order by devicetime;";
        }
        
        logger.debug(comando);
    	
        ArrayList<GL320MResultPoint> pointsInfo = new ArrayList<GL320MResultPoint>();
        try{
           PreparedStatement p = conn.prepareStatement(comando);
           
           
           // The id is widened to long for binding, and the database compares the values
           // numerically either way.
           p.setLong(1, (long)deviceId);
           p.setLong(2, startTime);
           p.setLong(3, endTime);
           ResultSet r = p.executeQuery();
           
           GL320MResultPoint point=null;
           
           // Rows are converted one at a time, and a failure on one row does not stop the loop.
           while (r.next()){
        	   try{

                   // Columns are read by position, so the table's column order is part of the
                   // contract. Column 10 is eventType and column 11 (zoneId) is not read. Adding
                   // or reordering columns in sp_selrolor_results silently shifts every
                   // field.
                   int resultId=r.getInt(1);
                   int device = r.getInt(2);
                   Float latitude=r.getFloat(3);
                   Float longitude=r.getFloat(4);
                   Long time=r.getLong(5);
                   String timeInText=r.getString(6);
                   int locationType=r.getInt(7);
                   // eventType comes from column 10, read here out of column order. Column 11,
                   // between it and speed, is never read.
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
                   int analog1 = r.getInt(24);
                   int analog2 = r.getInt(25);
                   boolean hasAnalog1 = r.getBoolean(26);
                   boolean hasAnalog2 = r.getBoolean(27);
                   int catAnalog1 = r.getInt(28);
                   int catAnalog2 = r.getInt(29);
                   String evtAnalog1 = r.getString(30);
                   String evtAnalog2 = r.getString(31);
                   long odometer = r.getLong(32);
                   String otherParams=r.getString(33);
                   int accuracy = r.getInt(34);
                   
                   // The constructor takes device before resultId, and takes eventType after CID
                   // rather than in column order. Any new field has to be placed by the
                   // constructor's signature, not by the table's order.
                   point= new GL320MResultPoint(device, resultId, latitude, longitude, time, timeInText,locationType,battery,serverReadTime,  speed,  MCC,  MNC,  LAC,  CID,  eventType,  bearing,  externalEventId,  externalEventSource,  externalEventName,  externalEventCategory,  externalEventParams,  ignition,  analog1,  analog2,  hasAnalog1,  hasAnalog2,  catAnalog1,  catAnalog2,  evtAnalog1,  evtAnalog2, odometer, otherParams, accuracy);

                 }catch(Exception e){
                    // continue skips the add below, so a row that throws is dropped rather than
                    // added as null or as the previous row's point.
                    continue;
                }
                pointsInfo.add(point);
           }
           
           r.close();
           p.close();
                      
      }catch ( Exception e ){
    	  logger.error("Exception", e);
    	  
      }
      logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
      return pointsInfo;
            
   }
   
   /**
    * Builds the placeholder list for an SQL IN clause: "?" for the first item and ",?" for each
    * further one. For 3 this gives "?,?,?", for 1 it gives "?", and for 0 or a negative number it
    * gives the empty string. The null return can only come from the catch.
    */
   public String getQuestionMarks(int number){
       try{
           StringBuilder text=new StringBuilder();
           for (int i=0;i<number;i++){
               if (i==0){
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
    * Same interval query as getResultPointsWithinInterval, narrowed to rows whose eventType is in
    * eventTypes. The IN list gets one placeholder per element, bound after the three fixed
    * parameters. A null eventTypes throws NullPointerException to the caller, because size() is
    * called before any try.
    */
   public ArrayList<GL320MResultPoint> getResultPointsWithinIntervalFilteringByEventTypes(int deviceId, long startTime,long endTime,ArrayList<Integer> eventTypes, boolean ignoreEventsWithoutGPS){
       
       String comando="";
       
       // With an empty eventTypes list the query ends up with "in ()", which the database rejects.
       // The error is logged in the catch below and an empty list is returned.
       String questionMarksForIn=getQuestionMarks(eventTypes.size());
       if (questionMarksForIn==null){
           return null;
       }
       
           if (ignoreEventsWithoutGPS){
               comando="select * from sp_selrolor_results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType in ("+questionMarksForIn+") and (locationType=0 or locationType=1))  order by devicetime;";
           }else{
               comando="select * from sp_selrolor_results where (iddevice=?  and devicetime >= ? and devicetime <= ? and eventType in ("+questionMarksForIn+") )  order by devicetime;";
           }
        
           logger.debug(comando);

           ArrayList<GL320MResultPoint> foundResults= new ArrayList<GL320MResultPoint>();
           try{
              PreparedStatement p = conn.prepareStatement(comando);


              p.setLong(1, (long)deviceId);
              p.setLong(2,  startTime);
              p.setLong(3,  endTime);
              // Event types start at index 4 because 1 to 3 are device, start and end. For
              // eventTypes [5, 9] this binds 4 to 5 and 5 to 9. Each element is unboxed, so a null
              // element throws, is logged, and gives an empty result.
              for (int i=0 ; i<eventTypes.size() ; i++){
                    p.setInt(4+i, eventTypes.get(i));
              }


              ResultSet r = p.executeQuery();


              GL320MResultPoint element=null;

              // Rows use the same positional column mapping as getResultPointsWithinInterval, and
              // failing rows are skipped the same way.
              while (r.next()){
                   try{
                       int resultId=r.getInt(1);
                       int device = r.getInt(2);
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
                       int analog1 = r.getInt(24);
                       int analog2 = r.getInt(25);
                       boolean hasAnalog1 = r.getBoolean(26);
                       boolean hasAnalog2 = r.getBoolean(27);
                       int catAnalog1 = r.getInt(28);
                       int catAnalog2 = r.getInt(29);
                       String evtAnalog1 = r.getString(30);
                       String evtAnalog2 = r.getString(31);
                       long odometer = r.getLong(32);
                       String otherParams=r.getString(33);
                       int accuracy = r.getInt(34);

                       element= new GL320MResultPoint(device, resultId, latitude, longitude, time, timeInText,locationType,battery,serverReadTime,  speed,  MCC,  MNC,  LAC,  CID,  eventType,  bearing,  externalEventId,  externalEventSource,  externalEventName,  externalEventCategory,  externalEventParams,  ignition,  analog1,  analog2,  hasAnalog1,  hasAnalog2,  catAnalog1,  catAnalog2,  evtAnalog1,  evtAnalog2, odometer, otherParams, accuracy);

                     }catch(Exception e){
                        continue;
                    }
                    foundResults.add(element);
              }

              r.close();
              p.close();

          }catch ( Exception e ){
              logger.error("Exception", e);
          }
          // The list is returned even after a failure, so null comes back only from the early null
          // check above.
          logger.debug("EL TAMANO DE PUNTOS ES " + foundResults.size());
          return foundResults;

       }
   
   /**
    * Interval query for one device that keeps only rows whose speed column is at least overspeed.
    * The time bounds are inclusive, the order is by devicetime, and the optional GPS-only filter
    * works as in getResultPointsWithinInterval. A failure returns the rows collected so far.
    */
   public ArrayList<GL320MResultPoint> getOverspeedResultPointsWithinInterval(int deviceId, long startTime, long endTime, float overspeed, boolean ignoreEventsWithoutGPS){

    	String comando="";
    	if (ignoreEventsWithoutGPS){
            // speed is stored as text by insertResult, and the parameter is bound as a float, so
            // the database has to convert when it compares. Rows whose speed text does not read as
            // a number take part in that conversion too.
            comando="select * from sp_selrolor_results where (iddevice=? and devicetime >= ? and devicetime <= ? and speed>=? and (locationType=0 or locationType=1))  order by devicetime;";
        }else{
            comando="select * from sp_selrolor_results where (iddevice=? and devicetime >= ? and devicetime <= ?  and speed>=?)  order by devicetime;";
        }
        
        logger.debug(comando);
    	
        ArrayList<GL320MResultPoint> pointsInfo = new ArrayList<GL320MResultPoint>();
        try{
           PreparedStatement p = conn.prepareStatement(comando);
           
           
           p.setLong(1, (long)deviceId);
           p.setLong(2, startTime);
           p.setLong(3, endTime);
           // The threshold is inclusive: with overspeed 80, a stored speed of "80" passes and
           // "79.9" does not.
           p.setFloat(4, overspeed);
           ResultSet r = p.executeQuery();
           
           GL320MResultPoint point=null;
           
           while (r.next()){
        	   try{

                   int resultId=r.getInt(1);
                   int device = r.getInt(2);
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
                   int analog1 = r.getInt(24);
                   int analog2 = r.getInt(25);
                   boolean hasAnalog1 = r.getBoolean(26);
                   boolean hasAnalog2 = r.getBoolean(27);
                   int catAnalog1 = r.getInt(28);
                   int catAnalog2 = r.getInt(29);
                   String evtAnalog1 = r.getString(30);
                   String evtAnalog2 = r.getString(31);
                   long odometer = r.getLong(32);
                   String otherParams=r.getString(33);
                   int accuracy = r.getInt(34);
                   
                   point= new GL320MResultPoint(device, resultId, latitude, longitude, time, timeInText,locationType,battery,serverReadTime,  speed,  MCC,  MNC,  LAC,  CID,  eventType,  bearing,  externalEventId,  externalEventSource,  externalEventName,  externalEventCategory,  externalEventParams,  ignition,  analog1,  analog2,  hasAnalog1,  hasAnalog2,  catAnalog1,  catAnalog2,  evtAnalog1,  evtAnalog2, odometer, otherParams, accuracy);

                 }catch(Exception e){
                    continue;
                }
                pointsInfo.add(point);
           }
           
           r.close();
           p.close();
                      
      }catch ( Exception e ){
    	  logger.error("Exception", e);
      }
      logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
      return pointsInfo;
            
   }
    
   /**
    * Like the interval query, but it selects and sorts by serverreadtime, the time the server read
    * the data, rather than devicetime. Only locationType 0 or 1 rows are kept, with no option to
    * include others. It returns a raw Vector of GL320MResultPoint for the overridden signature and
    * is never null.
    */
   @Override
   public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId, long startTime,long endTime){

        String comando="";
       
        // Both bounds are inclusive. Rows that arrive late, with an old devicetime but a recent
        // serverreadtime, fall inside this window even when the devicetime query would miss them.
        comando="select * from sp_selrolor_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";

    	logger.debug(comando);
    	
        Vector pointsInfo = new Vector();
        try{
           PreparedStatement p = conn.prepareStatement(comando);
           
           
           p.setLong(1, (long)deviceId);
           p.setLong(2, startTime);
           p.setLong(3, endTime);
           ResultSet r = p.executeQuery();
           
           GL320MResultPoint point=null;
           
           // Rows use the positional mapping described in getResultPointsWithinInterval, and a
           // failing row is skipped.
           while (r.next()){
        	   try{

                   int resultId=r.getInt(1);
                   int device = r.getInt(2);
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
                   int analog1 = r.getInt(24);
                   int analog2 = r.getInt(25);
                   boolean hasAnalog1 = r.getBoolean(26);
                   boolean hasAnalog2 = r.getBoolean(27);
                   int catAnalog1 = r.getInt(28);
                   int catAnalog2 = r.getInt(29);
                   String evtAnalog1 = r.getString(30);
                   String evtAnalog2 = r.getString(31);
                   long odometer = r.getLong(32);
                   String otherParams=r.getString(33);
                   int accuracy = r.getInt(34);

                   point= new GL320MResultPoint(device, resultId, latitude, longitude, time, timeInText,locationType,battery,serverReadTime,  speed,  MCC,  MNC,  LAC,  CID,  eventType,  bearing,  externalEventId,  externalEventSource,  externalEventName,  externalEventCategory,  externalEventParams,  ignition,  analog1,  analog2,  hasAnalog1,  hasAnalog2,  catAnalog1,  catAnalog2,  evtAnalog1,  evtAnalog2, odometer, otherParams, accuracy);

                 }catch(Exception e){
                    continue;
                }
                pointsInfo.addElement(point);
           }
           
           r.close();
           p.close();
                      
      }catch ( Exception e ){
    	  logger.error("Exception", e);
      }
      logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
      return pointsInfo;
            
   }
   
   /**
    * Same server-read-time window as the method above, but it keeps every row with a locationType
    * of 0 or more, not just 0 and 1. Negative types and rows whose locationType is NULL still drop
    * out, because NULL >= 0 is not true in SQL.
    */
   public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceId, long startTime,long endTime){

        String comando="";
       
        // This filter is the only difference from the GPS-only variant. Sorting and binding are
        // the same.
        comando="select * from sp_selrolor_results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";

    	logger.debug(comando);
    	
        Vector pointsInfo = new Vector();
        try{
           PreparedStatement p = conn.prepareStatement(comando);
           
           
           p.setLong(1, (long)deviceId);
           p.setLong(2, startTime);
           p.setLong(3, endTime);
           ResultSet r = p.executeQuery();
           
           GL320MResultPoint point=null;
           
           while (r.next()){
        	   try{

                   int resultId=r.getInt(1);
                   int device = r.getInt(2);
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
                   int analog1 = r.getInt(24);
                   int analog2 = r.getInt(25);
                   boolean hasAnalog1 = r.getBoolean(26);
                   boolean hasAnalog2 = r.getBoolean(27);
                   int catAnalog1 = r.getInt(28);
                   int catAnalog2 = r.getInt(29);
                   String evtAnalog1 = r.getString(30);
                   String evtAnalog2 = r.getString(31);
                   long odometer = r.getLong(32);
                   String otherParams=r.getString(33);
                   int accuracy = r.getInt(34);

                   point= new GL320MResultPoint(device, resultId, latitude, longitude, time, timeInText,locationType,battery,serverReadTime,  speed,  MCC,  MNC,  LAC,  CID,  eventType,  bearing,  externalEventId,  externalEventSource,  externalEventName,  externalEventCategory,  externalEventParams,  ignition,  analog1,  analog2,  hasAnalog1,  hasAnalog2,  catAnalog1,  catAnalog2,  evtAnalog1,  evtAnalog2, odometer, otherParams, accuracy);

                 }catch(Exception e){
                    continue;
                }
                pointsInfo.addElement(point);
           }
           
           r.close();
           p.close();
                      
      }catch ( Exception e ){
    	  logger.error("Exception", e);
      }
      logger.debug("EL TAMANO DE PUNTOS ES " + pointsInfo.size());
      return pointsInfo;
            
   }
   
    /**
     * Returns the latest-result row kept by insertLastResult for the device, but only if it has
     * locationType 0 or 1 and a devicetime strictly later than compareTime. Otherwise it returns
     * null, which includes no row, an older row, a row of another type and any error. A row
     * exactly at compareTime is rejected.
     */
    @Override
    public GL320MResultPoint getLastKnownExactPosition(int deviceId, long compareTime ){

        // last_result is read rather than sp_selrolor_results because it holds one row per key, so
        // the query needs no ORDER BY. If several rows matched, only the first returned would be
        // used.
        String comando="select * from last_result where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>? ) ;";
    	
    	// The two timing lines log the clock before and after the query, so the debug log shows
    	// how long the lookup took.
    	logger.debug("INICIANDO QUERY  " + System.currentTimeMillis());
    	
    	try{
        	
            PreparedStatement p = conn.prepareStatement(comando);
            
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            ResultSet r = p.executeQuery();
            GL320MResultPoint point=null;
            
            logger.debug("TERMINADO QUERY GL300W " + System.currentTimeMillis());
            // No match closes both objects and returns null before any column is read.
            if (!r.next()){
                r.close();
                p.close();
                return null;
            }
            try{
                // Positions here are one lower than in the results-table readers, because
                // last_result has no leading idresult: column 1 is iddevice and column 33 is
                // accuracy.
                int device = r.getInt(1);
                Float latitude=r.getFloat(2);
                Float longitude=r.getFloat(3);
                Long time=r.getLong(4);
                String timeInText=r.getString(5);
                int locationType=r.getInt(6);
                String battery=r.getString(7);
                long serverReadTime=r.getLong(8);
                // speed sits in column 11 and eventType in column 9. Column 10, between them, is
                // not read, matching the shifted layout written by insertLastResult.
                String speed=r.getString(11);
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
                int analog1 = r.getInt(23);
                int analog2 = r.getInt(24);
                boolean hasAnalog1 = r.getBoolean(25);
                boolean hasAnalog2 = r.getBoolean(26);
                int catAnalog1 = r.getInt(27);
                int catAnalog2 = r.getInt(28);
                String evtAnalog1 = r.getString(29);
                String evtAnalog2 = r.getString(30);
                long odometer = r.getLong(31);
                String otherParams=r.getString(32);
                int accuracy = r.getInt(33);
                
                // last_result keeps no result id, so the point is built with 0 as its resultId.
                // Callers cannot use it to look up a row in sp_selrolor_results.
                point=new GL320MResultPoint(device, 0, latitude, longitude, time, timeInText,locationType,battery,serverReadTime,  speed,  MCC,  MNC,  LAC,  CID,  eventType,  bearing,  externalEventId,  externalEventSource,  externalEventName,  externalEventCategory,  externalEventParams,  ignition,  analog1,  analog2,  hasAnalog1,  hasAnalog2,  catAnalog1,  catAnalog2,  evtAnalog1,  evtAnalog2, odometer, otherParams, accuracy);

                r.close();
                p.close();
                return point;
                
            }catch(Exception e){
                e.printStackTrace();
                return null;
            }
   
        }
        catch ( Exception e ){
            
        	logger.error("Exception", e);
            return null;

        }
        
    }
    
    /**
     * Appends one odometer reading with its increase and both time forms to odometer_reads.
     * Returns true on success, and false with a log entry on any exception. Unlike insertResult,
     * the time text is stored exactly as passed in.
     */
    public boolean insertOdometerValidRead(int idDevice, long read, long increase, long time, String timeInText){
       
        try{
            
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
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true;
    }
    
    /**
     * Records the latest keepalive time for a device as an upsert. The first call inserts a row,
     * and later calls overwrite time_millis and time_text when the insert hits an existing key.
     * The keepalive readers below depend on these values.
     */
    public boolean updateKeepAlive(int deviceId, long timeMillis, String timeText ){
       
    	try{
    		
    		// Placeholders 4 and 5 repeat 2 and 3 for the UPDATE half, so an overwrite stores the
    		// same millis and text that a fresh insert would.
    		String update = "insert into last_keepalive ( device_id, time_millis, time_text) values (?,?,?) ON DUPLICATE KEY UPDATE time_millis=?,time_text=?";
    		
    		int generatedId=-1;
    		PreparedStatement p = conn.prepareStatement(update);
    		p.setInt(1, deviceId);
            p.setLong(2, timeMillis);
            p.setString(3, timeText);
            p.setLong(4, timeMillis);
            p.setString(5, timeText);
            p.executeUpdate();
                        
            p.close();

       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true;
    }
    
    /**
     * Appends the text data together with the device id and the IMEI string to the gtinf table.
     * Returns false and logs when the insert fails. getLastGTINF later returns only the newest row
     * per device.
     */
    public boolean insertGTINF(int deviceId, String IMEI, String data, long timeMillis, String timeText ){
       
    	try{
    		String update = "insert into gtinf ( device_id, IMEI, read_data, time_millis, time_text) values (?,?,?,?,?)";
    		int generatedId=-1;
    		PreparedStatement p = conn.prepareStatement(update);
    		p.setInt(1, deviceId);
            p.setString(2, IMEI);
            p.setString(3, data);
            p.setLong(4, timeMillis);
            p.setString(5, timeText);
            p.executeUpdate();
            
            p.close();

       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true;
    }
    
    /**
     * Deletes the device's gtinf rows whose time_millis is strictly earlier than compareTime. A
     * row stamped exactly at compareTime is kept. Deleting zero rows still returns true.
     */
    public boolean deleteGTINFOlderThan(int deviceId, long compareTime){
       
        try{
            
            String update = "delete from gtinf where ( device_id=? and time_millis< ?)";
            
            logger.debug(update);
            
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            
            p.executeUpdate();

            p.close();
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true;
    }
    
    /**
     * Appends the full command text with its read time to recent_commands.
     * getRecentDeviceLoggerCommands reads these back, and deleteCommandsOlderThan trims them.
     */
    public boolean insertReadCommand(int deviceId, String command, long readTimeMillis){
        
        try{
            
            String update = "insert into recent_commands ( device_id, full_command, insert_time) values (?,?,?)";
            
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setString(2, command);
            p.setLong(3, readTimeMillis);
            
            p.executeUpdate();

            p.close();
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true;
    }
    
    /**
     * Appends one raw data string with its time stamps to raw_data. getRawData searches these
     * rows, and deleteRawDataOlderThan trims them per device.
     */
    public boolean insertRawData(int deviceId, String rawData, long readTimeMillis, String timeText){
       
        try{
            
            String update = "insert into raw_data ( device_id, raw_data, time_millis, time_text) values (?,?,?,?)";
            
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setString(2, rawData);
            p.setLong(3, readTimeMillis);
            p.setString(4, timeText);
            
            p.executeUpdate();

            p.close();
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true;
    }
    
    /**
     * Deletes the device's raw_data rows older than compareTime. The bound is strict, and finding
     * nothing to delete still counts as success.
     */
    public boolean deleteRawDataOlderThan(int deviceId, long compareTime){
       
        try{
            
            String update = "delete from raw_data where ( device_id=? and time_millis< ?)";
            
            logger.debug(update);
            
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            
            p.executeUpdate();

            p.close();
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true;
    }
    
    /**
     * Unlike the other trimming methods, this one takes no device id: it removes recent_commands
     * rows older than compareTime for every device at once.
     */
    public boolean deleteCommandsOlderThan(long compareTime){
       
        try{
            
            String update = "delete from recent_commands where ( insert_time< ?)";
            
            logger.debug(update);
            
            PreparedStatement p = conn.prepareStatement(update);
            p.setLong(1, compareTime);
            
            p.executeUpdate();

            p.close();
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true;
    }
    
    /**
     * Finds the idresult of the device's newest result whose serverreadtime is strictly before
     * compareTime. That id is the cut-off that deleteOldResultsByResultId deletes up to. Returns 0
     * when there is no such row and also on any error, so callers cannot tell the two apart.
     */
    public int getNewestResultToDelete(int deviceId, long compareTime ){

        // desc with limit 1 picks the single row with the largest serverreadtime below the bound.
        // If several rows share that time, the database chooses which one's id is returned.
        String comando="select sp_selrolor_results.idresult from sp_selrolor_results where (iddevice=? and serverreadtime <?) order by serverreadtime desc limit 1";
        
        ResultSet r = null;
        PreparedStatement p = null;
    	
    	try{
        	
            p = conn.prepareStatement(comando);
            
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            r = p.executeQuery();
            
            // No earlier row returns 0 directly, and the finally block still closes both objects.
            if (!r.next()){
                
                return 0;
            }
            try{
            	return r.getInt(1);
                
            }catch(Exception e){
                e.printStackTrace();
                return 0;
            }
   
        }
        catch ( Exception e ){
            
        	logger.error("Exception", e);
            return 0;

        }finally{
	    	// Each close has its own try. When prepare or execute failed, r is still null and its
	    	// close throws into the empty catch, but p is still closed.
	    	try{r.close();}catch(Exception e){} 
	    	try{p.close();}catch(Exception e){}
	    }
        
    }
    
    /**
     * Deletes results with idresult up to and including resultId and devicetime up to and
     * including olderThan, across every device, since no device filter is applied. Given a cut-off
     * from getNewestResultToDelete, this removes rows by both id order and device time. A resultId
     * of 0 matches only rows whose id is 0 or below.
     */
    public boolean deleteOldResultsByResultId (int resultId, long olderThan){
       
        PreparedStatement p = null;
        try{
            
            // && is the database's alternative spelling of AND here, so both conditions must hold
            // for a row to be deleted.
            String update = "delete from sp_selrolor_results where ( idresult<=? && devicetime<=?)";
            
            logger.debug(update);
            
            p = conn.prepareStatement(update);
            p.setInt(1, resultId);
            p.setLong(2, olderThan);
           
            p.executeUpdate();
            
            // true means the statement ran, not that any row was deleted. A zero-row delete also
            // returns true.
            return true;
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } finally{
    	   try{
               p.close();
           }catch(Exception e){}
       }
       
    }
    
    /**
     * Deletes the device's results whose devicetime is at or before olderThan. The bound is
     * inclusive, unlike deleteOldResults, which keeps a row stamped exactly at the limit. Returns
     * true when the statement runs, whatever number of rows it removes.
     */
    @Override
    public boolean deleteDeviceTrkHistory(int deviceId, long olderThan){
       
        PreparedStatement p = null;
        try{
            
            String update = "delete from sp_selrolor_results where ( iddevice=? && devicetime<=?)";
            
            logger.debug(update);
            
            p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, olderThan);
           
            p.executeUpdate();
            
            return true;
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } finally{
    	   try{
               p.close();
           }catch(Exception e){}
       }
       
    }
    
    /**
     * Finds the id of the device's newest odometer reading with time_date_millis strictly before
     * compareTime, for use with deleteOldOdometerReadsByOdometerId. Returns 0 both when there is
     * no such reading and on error.
     */
    public int getNewestOdometerToDelete(int deviceId, long compareTime ){

        String comando="select id from odometer_reads where (device_id=? and time_date_millis <?) order by time_date_millis desc limit 1";
        
        ResultSet r = null;
        PreparedStatement p = null;
    	
    	try{
        	
            p = conn.prepareStatement(comando);
            
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            r = p.executeQuery();
            
            if (!r.next()){
                
                return 0;
            }
            try{
            	return r.getInt(1);
                
            }catch(Exception e){
                e.printStackTrace();
                return 0;
            }
   
        }
        catch ( Exception e ){
            
        	logger.error("Exception", e);
            return 0;

        }finally{
	    	// r is null if the query never ran, so its close fails silently in its own try while p
	    	// is still closed.
	    	try{r.close();}catch(Exception e){} 
	    	try{p.close();}catch(Exception e){}
	    }
        
    }
    
    /**
     * Deletes odometer_reads rows with id up to and including the given id and time strictly
     * before compareTime, across all devices. Passing the same compareTime as
     * getNewestOdometerToDelete removes that row and every earlier matching one.
     */
    public boolean deleteOldOdometerReadsByOdometerId (int id, long compareTime){
       
        PreparedStatement p = null;
        try{
            
            String update = "delete from odometer_reads where ( id<=? and time_date_millis<?)";
            
            logger.debug(update);
            
            p = conn.prepareStatement(update);
            p.setInt(1, id);
            p.setLong(2, compareTime);
           
            p.executeUpdate();
            
            return true;
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } finally{
    	   try{
               p.close();
           }catch(Exception e){}
       }
       
    }
    
    /**
     * Deletes the device's results with devicetime strictly before compareTime. With compareTime
     * 1000, a row at 999 is deleted and a row at 1000 stays. Returns false only when the statement
     * fails.
     */
    public boolean deleteOldResults(int deviceId, long compareTime){
       
        try{
            
            String update = "delete from sp_selrolor_results where ( iddevice=? and devicetime< ?)";
            
            logger.debug(update);
            
            PreparedStatement p = conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);
            
            p.executeUpdate();

            p.close();
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true;
    }
    
    /**
     * Deletes the device's odometer readings strictly older than compareTime. It matches on device
     * and time only, with no id cut-off, unlike deleteOldOdometerReadsByOdometerId.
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
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true;
    }
    
    /**
     * Deletes the device's connection_health_history rows strictly older than compareTime. It
     * leaves connection_health_current untouched, so the current status survives any trimming.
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
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true;
    }
    
    /**
     * Deletes the device's queued emails whose queue time is strictly before compareTime, whatever
     * their sending status.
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
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true;
    }
    
    /**
     * Counts distinct devices whose last keepalive is strictly after compareTime. Returns 0 both
     * when none qualify and on any error.
     */
    @Override
    public int getOnlineDevicesWithinInterval(long compareTime){
       
    	// compareTime is a long, so concatenation always yields a plain number literal, and a
    	// plain Statement is enough here without binding.
    	String comando = "select count(distinct device_id) from last_keepalive where time_millis > "+compareTime+";";
    	
    	logger.debug(comando);
    	
    	ResultSet r = null;
    	Statement p = null;
    	
    	try{

	    	p = conn.createStatement();

	    	r = p.executeQuery(comando);

	    	// count() always returns one row, so the else branch with 0 is a fallback that a
	    	// normal query result does not reach.
	    	if (r.next()){

	    		int count= r.getInt(1);
	    		
	            return count;
	        }else{
	            return 0;
	        } 

    	}
	    catch ( Exception e ){
	    	logger.error("Exception", e);
	        return 0;

	    }finally{
	    	try{r.close();}catch(Exception e){} 
	    	try{p.close();}catch(Exception e){}
	    }
    }
    
    /**
     * Returns true when at least one device's keepalive is strictly after compareTime. Only the
     * existence of a first row is tested, and any error returns false.
     */
    @Override
    public boolean checkIfThereAreKeepalives(long compareTime){
    	
    	// select * fetches whole rows even though only the presence of a row is checked. The
    	// answer depends only on whether next() finds one.
    	String comando = "select * from last_keepalive where time_millis > "+compareTime + ";";
    	
    	logger.debug(comando);
        
        try{
            
            Statement p = conn.createStatement();
            
            ResultSet r = p.executeQuery(comando);

           if (r.next()){
               
                r.close();
                p.close();
                return true;
            }else{
                r.close();
                p.close();
                return false;
            } 

        }
        catch ( Exception e ){
        	logger.error("Exception", e);
            return false;

        }
        
    }
    
    /**
     * Appends one ignition command record with its send and receive times. The row is later found
     * again by device_id and transaction_id in updateIgnitionCommandInfo. Returns true after the
     * insert and false with a log entry on failure.
     */
    public boolean insertIgnitionCommandInfo(long transaction_id, int device_id, int enabled, String status, long send_time_millis, String send_time_text, long receive_time_millis, String receive_time_text){
       
        PreparedStatement p = null;
    	try{
            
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
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } finally {

    	   // The finally block runs on both the success and failure paths. If prepareStatement
    	   // failed, p is null and its close fails into the empty catch.
    	   logger.debug("entra al finally");

    	   try{
    		   p.close();
    	   } catch (Exception e){ 

    	   }
       }
    }
    
    /**
     * Updates the status and receive time of the ignition command with this device and transaction
     * id. Returns true once the statement runs, even if no row matched those ids.
     */
    public boolean updateIgnitionCommandInfo(long transaction_id, int device_id, String status, long receive_time_millis, String receive_time_text){
       
        PreparedStatement p = null;
    	try{
            
        	// Both device_id and transaction_id are required to match, so a transaction id that is
        	// reused across devices updates only this device's row.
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
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } finally {

    	   logger.debug("entra al finally");

    	   try{
    		   p.close();
    	   } catch (Exception e){ 

    	   }
       }
    }
    
    /**
     * Lists the device's ignition commands sent strictly after compareTime, newest first, as
     * GL320MMotorDisableConfig objects. A row that fails to convert is logged and skipped. A
     * failing query returns null rather than an empty Vector.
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
                    
                	// Positions follow the insert order used by insertIgnitionCommandInfo. Column
                	// 2, device_id, is skipped because the id comes from the argument.
                	long transactionId = r.getLong(1);
                    int enabled = r.getInt(3);
                    String statusInText = r.getString(4);
                    long commandTimeMillis = r.getLong(5);
                    String commandTimeText = r.getString(6);
                    long receiveTimeMillis = r.getLong(7);
                    String receiveTimeText = r.getString(8);
                    
                    // The constructor takes the device id first and the transaction id second,
                    // then the remaining columns in table order.
                    GL320MMotorDisableConfig motorDisableConfig = new GL320MMotorDisableConfig(idDevice, transactionId, enabled, statusInText, commandTimeMillis, commandTimeText, receiveTimeMillis, receiveTimeText);
                    
                    history.add(motorDisableConfig);
                    
                }catch(Exception exe){
                   logger.error("Exception", exe); 
                }
            }
            
            return history;

       }catch ( Exception e ){
           logger.error("Exception", e);
           return null;
       }finally{

    	   try{
    		   r.close(); 
    		   p.close();
    	   } catch (Exception e){

    	   }
       }
    }
    
    /**
     * Returns the time_millis of the device's last_keepalive row. It returns 0 both when the
     * device has no row and when the query fails, which callers see as "never".
     */
    public long getLastKeepAlive(int deviceId){
        
        
        String comando = "SELECT time_millis FROM last_keepalive where device_id=? ;";
        
        logger.debug(comando);
        
        long lastKeepAlive=0;
        
        ResultSet r = null;
        PreparedStatement p = null;
        
        try{

            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            
            r = p.executeQuery();
           
            // Only the first row is used. updateKeepAlive's upsert is what keeps it to one row for
            // each key it writes.
            if (r.next()){
                lastKeepAlive = r.getLong(1);
            }

            return lastKeepAlive;
                        
        }catch ( Exception e ){
            logger.error("Exception", e);
            return lastKeepAlive;
        }finally{

            try{
                 r.close();
                 p.close();
            } catch (Exception e){

            }
        }
    }
    
    /**
     * Returns the device's most recent gtinf row as a GL320MGTINF carrying the device id, read
     * time and data text. Returns null when the device has none or on any error.
     */
    public GL320MGTINF getLastGTINF(int deviceId){
        
        String comando = "select * from gtinf where (device_id=?) order by time_millis DESC limit 1;";
        
        // The object is created before the query but returned only when a row exists. The no-row
        // branch returns null, not this empty instance.
        GL320MGTINF gtinf = new GL320MGTINF();
        
        ResultSet r = null;
        PreparedStatement p = null;
        
        try{
            
        	p = conn.prepareStatement(comando);
            
            p.setInt(1, deviceId);
            r = p.executeQuery();

            if (r.next()){
                
            	// Positions assume one column ahead of device_id in gtinf. Column 4 is then
            	// read_data and column 5 is time_millis, following the insert order in
            	// insertGTINF. IMEI in column 3 is not carried over.
            	long timeMillis = r.getLong(5);
                String readData = r.getString(4);
                
                gtinf.deviceId = deviceId;
                gtinf.serverReadTime = timeMillis;
                gtinf.rawData = readData;
                
                return gtinf;
            }else{
            	
            	return null;
                         
            } 

       }catch ( Exception e ){
    	   logger.error("Exception", e);
           return null;

       }finally{

    	   try{
    		   r.close();
    		   p.close();
    	   } catch (Exception e){
    		   
    	   }
       }
    }
    
    /**
     * Appends one connection event for the device to connection_health_history.
     * getConnectionHealthHistory reads these rows, and deleteOldConnectionHistory trims them.
     */
    public boolean insertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text){
        
        PreparedStatement p = null;
        try{
            
            String update = "insert into connection_health_history ( device_id, event, time_millis, time_text) values (?,?,?,?)";
            
            logger.debug(update);
            
            p = conn.prepareStatement(update);
            
            p.setInt(1, device_id);
            p.setString(2, event);
            p.setLong(3, time_millis);
            p.setString(4, time_text);
            
            p.executeUpdate();
            
            return true;
            
       } catch ( Exception e ){
           logger.error("Exception", e);
           return false;
       } finally {

           logger.debug("entra al finally");

           try{
               p.close();
           } catch (Exception e){

           }
       }
    }
    
    /**
     * Records the device's current connection status as an upsert into connection_health_current.
     * A new key inserts, and an existing one has its status and both time forms overwritten.
     * getCurrentConnectionHealthStatus reads the result.
     */
    public boolean updateOrInsertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text ){
       
        PreparedStatement p = null;
    	try{
            
        	String update = "insert into connection_health_current ( device_id, status, status_time_millis, status_time_text) "
        			+ "values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";
        	
            logger.debug(update);
            
            p = conn.prepareStatement(update);
            
            p.setInt(1, device_id);
            p.setString(2, event);
            p.setLong(3, time_millis);
            p.setString(4, time_text);
            //update now
            p.setString(5, event);
            p.setLong(6, time_millis);
            p.setString(7, time_text);
            
            p.executeUpdate();
            
            return true;
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } finally {

    	   logger.debug("entra al finally");

    	   try{
    		   p.close();
    	   } catch (Exception e){ 

    	   }
       }
    }
    
    /**
     * Returns the device's connection events strictly after compareTime, newest first. A row that
     * fails to convert is logged and skipped, and a failed query returns null.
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
            		
            		// Column 1 is skipped, so positions 2 to 5 follow the insert order of
            		// insertConnectionHealthEvent: device, event, millis and text.
            		int deviceId = r.getInt(2);
            		String status = r.getString(3);
            		long timeMillis = r.getLong(4);
            		String timeText = r.getString(5);
            		
            		GL320MConnectionHealth info = new GL320MConnectionHealth(deviceId, status, timeMillis, timeText);
            		
            		history.add(info);
            		
                }catch(Exception exe){
                   logger.error("Exception", exe);
                }
            }
            
            return history;
                       
       }catch ( Exception e ){
    	   logger.error("Exception", e);
           return null;

       }finally{

    	   try{
    		   r.close(); 
    		   p.close();
    	   } catch (Exception e){

    	   }
       }
    }
    
    /**
     * Returns the device's current status row. When none exists, it returns a placeholder with
     * status "NO_DATA", time 0 and empty text. null means only that the query failed, so callers
     * can tell "no data yet" from "error".
     */
    public GL320MConnectionHealth getCurrentConnectionHealthStatus(int idDevice){
        
        ResultSet r = null;
        PreparedStatement p = null;
        
        GL320MConnectionHealth info = null;
        
        try{
            
            String comando = "select * from connection_health_current where (device_id=?) ;";

            p = conn.prepareStatement(comando);

            p.setInt(1, idDevice);

            r = p.executeQuery();
            
            boolean hasData= false;
            if(r.next()){
            	
            	// connection_health_current has device_id first, so positions here are 1 to 4, one
            	// lower than in the history table.
            	int deviceId = r.getInt(1);
            	String status = r.getString(2);
            	long timeMillis = r.getLong(3);
            	String timeText = r.getString(4);
            	
            	info = new GL320MConnectionHealth(deviceId, status, timeMillis, timeText);
            	hasData=true;
                
            }
            
            if (!hasData){
            	info = new GL320MConnectionHealth(idDevice, "NO_DATA", 0, "");
            }
            
            return info;
                           
       }catch ( Exception e ){
    	   logger.error("Exception", e);
           return null;

       }finally{

    	   try{
    		   r.close(); 
    		   p.close();
    	   } catch (Exception e){

    	   }
       }
    }
    
    /**
     * Appends one dashboard reading to j1939_dash_display_history. Each Double is unboxed by
     * setDouble, so a null value throws NullPointerException. That is caught, logged and returned
     * as false, and no row is written.
     */
    public boolean insertDashDisplayInfo(int device_id, long time_date_millis, String time_date_text, Double washer_fluid_level, Double fuel_level, Double engine_fuel_filter_diff_pressure, Double engine_oil_filter_diff_pressure, Double cargo_ambient_temperature){
        
        PreparedStatement p = null;
        try{
            
            String update = "insert into j1939_dash_display_history ( device_id, time_date_millis, time_date_text, washer_fluid_level, fuel_level, engine_fuel_filter_diff_pressure, engine_oil_filter_diff_pressure, cargo_ambient_temperature) values (?,?,?,?,?,?,?,?)";
            
            logger.debug(update);
            
            p = conn.prepareStatement(update);
            
            p.setInt(1, device_id);
            p.setLong(2, time_date_millis);
            p.setString(3, time_date_text);
            // Unboxing happens at this point, before executeUpdate, so one missing value anywhere
            // in the five measures prevents the whole insert.
            p.setDouble(4, washer_fluid_level);
            p.setDouble(5, fuel_level);
            p.setDouble(6, engine_fuel_filter_diff_pressure);
            p.setDouble(7, engine_oil_filter_diff_pressure);
            p.setDouble(8, cargo_ambient_temperature);
            
            p.executeUpdate();
            
            return true;
            
       } catch ( Exception e ){
           logger.error("Exception", e);
           return false;
       } finally {

           logger.debug("entra al finally");

           try{
               p.close();
           } catch (Exception e){

           }
       }
    }
    
    /**
     * Appends total engine hours and revolutions for the device. A null Double fails unboxing and
     * the method returns false without writing.
     */
    public boolean insertEngineHoursRevolutionsInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_hours_of_operation, Double engine_total_revolutions){
        
        PreparedStatement p = null;
        try{
            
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
            
       } catch ( Exception e ){
           logger.error("Exception", e);
           return false;
       } finally {

           logger.debug("entra al finally");

           try{
               p.close();
           } catch (Exception e){

           }
       }
    }
    
    /**
     * Appends total and trip fuel used for the device. Both values must be non-null, because
     * unboxing a null throws and the call returns false.
     */
    public boolean insertEngineFuelConsumptionLiquidInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_fuel_used, Double engine_trip_fuel_used){
        
        PreparedStatement p = null;
        try{
            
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
            
       } catch ( Exception e ){
           logger.error("Exception", e);
           return false;
       } finally {

           logger.debug("entra al finally");

           try{
               p.close();
           } catch (Exception e){

           }
       }
    }
    
    /**
     * Appends idle fuel and idle hours for the device, with the same rule that a null Double makes
     * the insert fail and return false.
     */
    public boolean insertIdleOperationInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_idle_fuel_used, Double engine_total_idle_hours){
        
        PreparedStatement p = null;
        try{
            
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
            
       } catch ( Exception e ){
           logger.error("Exception", e);
           return false;
       } finally {

           logger.debug("entra al finally");

           try{
               p.close();
           } catch (Exception e){

           }
       }
    }
    
    /**
     * Appends trip and total distance for the device. Returns true once the insert runs, and false
     * on any exception, including a null value.
     */
    public boolean insertVehicleDistanceInfo(int device_id, long time_date_millis, String time_date_text, Double trip_distance, Double total_vehicle_distance){
        
        PreparedStatement p = null;
        try{
            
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
            
       } catch ( Exception e ){
           logger.error("Exception", e);
           return false;
       } finally {

           logger.debug("entra al finally");

           try{
               p.close();
           } catch (Exception e){

           }
       }
    }
    
    /**
     * Appends total vehicle and power take-off hours for the device. Same unboxing rule: a null
     * argument leads to false.
     */
    public boolean insertVehicleHoursInfo(int device_id, long time_date_millis, String time_date_text, Double total_vehicle_hours, Double total_powertakeoff_hours){
        
        PreparedStatement p = null;
        try{
            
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
            
       } catch ( Exception e ){
           logger.error("Exception", e);
           return false;
       } finally {

           logger.debug("entra al finally");

           try{
               p.close();
           } catch (Exception e){

           }
       }
    }
    
    /**
     * Lists every configured digital input event for the device, ordered by category, as
     * GL320MDigitalInputEvent objects. Any single row that fails to convert makes the whole call
     * return null. This differs from the position readers, which skip a bad row.
     */
    public Vector getAllDeviceAllowedDigitalInputs(int deviceId){
        
        String comando="select * from enabled_digital_input_events where (device_id=?) order by category;";
        
        Vector events=new Vector();
        
        try{
            
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();
           
            GL320MDigitalInputEvent event=null;
            
            // Column 2, device_id, is not read, and the object uses the deviceId argument. Columns
            // 3 to 9 are category, source, input number, value, given name, active and shut-down
            // flag.
            while(r.next()){
                try{
                    
                	int id=r.getInt(1);
                    String category=r.getString(3);
                    String sourceName=r.getString(4);
                    int inputNumber=r.getInt(5);
                    int value=r.getInt(6);
                    String givenName = r.getString(7);
                    boolean active=r.getBoolean(8);
                    boolean canBeShutDown=r.getBoolean(9);
                    
                    event=new GL320MDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
                    events.addElement(event);
                                        
                }catch(Exception exe){
                    return null;
                }
            }
            
            r.close();
            p.close();
            
            return events;
            
        }catch( Exception  e){
            
        	logger.error("Exception", e);
            return null;
            
        }
    }
    
    /**
     * Lists the device's analog input configurations that are marked as alerts, ordered by event
     * name. Any row failure returns null for the whole call.
     */
    public Vector getAllDeviceAllowedAnalogInputs(int deviceId){
        
        String comando="select * from enabled_analog_input_events where (device_id=? and is_alert=?) order by event_name;";
        
        Vector events=new Vector();
        
        try{
            
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            // Only rows with is_alert true are returned. Non-alert ranges are reached only through
            // getDeviceAnalogConfigInfoFromInputAndValues.
            p.setBoolean(2, true);
            ResultSet r = p.executeQuery();
           
            GL320MAnalogInputConfig event=null;
            
            while(r.next()){
                try{
                    
                	int id=r.getInt(1);
                    // Column 2, device_id, is skipped. Input number, min, max, name, alert flag
                    // and category follow in positions 3 to 8.
                    int inputNumber=r.getInt(3);
                    int minValue=r.getInt(4);
                    int maxValue=r.getInt(5);
                    String eventName=r.getString(6);
                    boolean isAlert=r.getBoolean(7);
                    int eventCategory=r.getInt(8);

                    
                    event=new GL320MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);
                    
                    events.addElement(event);
                    
                }catch(Exception exe){
                    return null;
                }
            }
            
            r.close();
            p.close();
            
            return events;
            
        }catch( Exception  e){
            
        	logger.error("Exception", e);
            return null;
            
        }
    }
    
    /**
     * Finds the device's digital event that matches a source name, input number, input value and
     * active flag, and returns the first by category order. Returns null when nothing matches,
     * when a row fails to convert, or on error.
     */
    public GL320MDigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String source, int inputNumber, int inputValue, boolean active){

        String comando="select * from enabled_digital_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";

        ResultSet r = null;
        PreparedStatement p = null;

        try{
           p = conn.prepareStatement(comando);

           p.setInt(1, deviceId);
           p.setString(2, source);
           p.setInt(3, inputNumber);
           p.setInt(4, inputValue);
           p.setBoolean(5, active);


           r = p.executeQuery();

           GL320MDigitalInputEvent event=null;

           // Only the first matching row is converted. Further matches for the same input and
           // value are ignored.
           if (r.next()){
               
        	   try{
                   
            	   int id=r.getInt(1);
            	   String category=r.getString(3);
                   String sourceName=r.getString(4);
                   int value=r.getInt(6);
                   String givenName = r.getString(7);
                   boolean canBeShutDown=r.getBoolean(9);
                    
                   // inputNumber and active come from the arguments rather than the row, which is
                   // exact because the WHERE clause required them to be equal.
                   event=new GL320MDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
                                        
                }catch(Exception exe){
                    return null;
                }
            }
            
            return event;
                 
       }catch ( Exception e ){
    	   logger.error("Exception", e);
           return null;
       }finally{
    	   try{
    		   r.close(); 
    		   p.close();
    	   } catch (Exception e){

    	   }
       }

    }
     
    /**
     * Finds a non-alert analog range on the given input that contains inputValue. Returns the
     * first row the database yields, or null when no range contains it or on error.
     */
    public GL320MAnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue){
        
        String comando="select * from enabled_analog_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";

        ResultSet r = null;
        PreparedStatement p = null;

        try{
           p = conn.prepareStatement(comando);

           p.setInt(1, deviceId);
           p.setInt(2, inputNumber);
           // false restricts the lookup to rows not flagged as alerts, the opposite of
           // getDeviceAnalogAlertConfigInfoFromInputAndValues.
           p.setBoolean(3, false);
           // The value is bound twice so both ends are inclusive. For a range with min 10 and max
           // 20, readings of 10 and 20 match and 21 does not. Without ORDER BY, overlapping ranges
           // give no fixed choice of row.
           p.setInt(4, inputValue);
           p.setInt(5, inputValue);

           r = p.executeQuery();

           GL320MAnalogInputConfig config=null;

           if (r.next()){
               
        	   try{
                   
            	   int id=r.getInt(1);
            	   
                   int minValue=r.getInt(4);
                   int maxValue=r.getInt(5);
                   String eventName=r.getString(6);
                   boolean isAlert=r.getBoolean(7);
                   int alertCategory=r.getInt(8);
                   
                   config=new GL320MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);
                                        
                }catch(Exception exe){
                    return null;
                }
            }
            
            return config;
                 
       }catch ( Exception e ){
    	   logger.error("Exception", e);
           return null;
       }finally{
    	   try{
    		   r.close(); 
    		   p.close();
    	   } catch (Exception e){

    	   }
       }
    }
    
    /**
     * Finds an alert-flagged analog range on the given input and alert category that contains
     * inputValue, with both ends inclusive. Returns null when none matches or on error.
     */
    public GL320MAnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category){
        
        String comando="select * from enabled_analog_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";

        ResultSet r = null;
        PreparedStatement p = null;

        try{
           p = conn.prepareStatement(comando);

           p.setInt(1, deviceId);
           p.setInt(2, inputNumber);
           p.setBoolean(3, true);
           // Parameters bind in text order: device, input, alert flag, category, then the value
           // twice for the min and max tests.
           p.setInt(4, category);
           p.setInt(5, inputValue);
           p.setInt(6, inputValue);

           r = p.executeQuery();

           GL320MAnalogInputConfig config=null;

           if (r.next()){
               
        	   try{
                   
            	   int id=r.getInt(1);
            	   
                   int minValue=r.getInt(4);
                   int maxValue=r.getInt(5);
                   String eventName=r.getString(6);
                   boolean isAlert=r.getBoolean(7);
                   int alertCategory=r.getInt(8);
                   
                   config=new GL320MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);
                                        
                }catch(Exception exe){
                    return null;
                }
            }
            
            return config;
                 
       }catch ( Exception e ){
    	   logger.error("Exception", e);
           return null;
       }finally{
    	   try{
    		   r.close(); 
    		   p.close();
    	   } catch (Exception e){

    	   }
       }
    }

    /**
     * Lists the user's digital-input notification settings for the device, joined to the event
     * each refers to, ordered by event category. Rows in status wait_to_delete are left out. Any
     * row that fails makes the whole call return null.
     */
    public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId){
        
        // The left join keeps a notification even if its event row is gone. In that case category,
        // source name and given name come back as null.
        String comando = "select "
                +" digital_input_notifications.id, "
                + "digital_input_notifications.device_id, "
                +" digital_input_notifications.event_id_in_allowed_table, "
                + " digital_input_notifications.sendmail, "
                + "digital_input_notifications.mailA, "
                + "digital_input_notifications.mailB, "
                + "digital_input_notifications.days, "
                + "digital_input_notifications.overnight, "
                + "digital_input_notifications.alltime, "
                + "digital_input_notifications.starttime, "
                + "digital_input_notifications.endtime, "
                + "digital_input_notifications.user_id, "
                + "digital_input_notifications.notification_status, "
                + "digital_input_notifications.store_until, "
                + " enabled_digital_input_events.category,  "
                + "enabled_digital_input_events.source_name, "
                + " enabled_digital_input_events.given_name "
                + " from "
                + "digital_input_notifications "
                + "left join enabled_digital_input_events "
                + "on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "
                + " where (digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by "
                + "enabled_digital_input_events.category;";
        
        Vector notifications=new Vector();
        
        try{
            
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();
           
            GL320MDigitalInputNotificationConfig notif=null;
            
            while(r.next()){
                try{
                    
                	// The select list fixes the positions. user_id at 12 and store_until at 14 are
                	// not read here, and the user id comes from the argument instead.
                	int id=r.getInt(1);
                    int eventIdInAllowedTable=r.getInt(3);
                    int sendmail=r.getInt(4);
                    String mailA=r.getString(5);
                    String mailB=r.getString(6);
                    int days=r.getInt(7);
                    int overnight=r.getInt(8);
                    int allTime=r.getInt(9);
                    String startTime = r.getString(10);
                    String endTime=r.getString(11);
                    String notificationStatus = r.getString(13);
                    
                    String category=r.getString(15);
                    String sourceName=r.getString(16);
                    String givenName = r.getString(17);
                    
                    
                    // The constructor takes givenName before sourceName, the reverse of the column
                    // order, so the two must not be swapped when the call changes.
                    notif=new GL320MDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
                                        
                    notifications.addElement(notif);
                    
                }catch(Exception exe){
                   return null;
               }
            }
            
            r.close();
            p.close();
            
            return notifications;
            
        }catch( Exception  e){
            
        	logger.error("Exception", e);
            return null;
            
        }
    }
    
    /**
     * Lists the user's analog-input notification settings for the device, joined to their range
     * definitions and ordered by event name, excluding rows in status wait_to_delete. Any row
     * failure returns null.
     */
    public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId){
        
        String comando = "select "
                + " analog_input_notifications.id, "
                + "analog_input_notifications.device_id, "
                + " analog_input_notifications.event_id_in_allowed_table, "
                + " analog_input_notifications.sendmail, "
                + "analog_input_notifications.mailA, "
                + "analog_input_notifications.mailB, "
                + "analog_input_notifications.days, "
                + "analog_input_notifications.overnight, "
                + "analog_input_notifications.alltime, "
                + "analog_input_notifications.starttime, "
                + "analog_input_notifications.endtime, "
                + "analog_input_notifications.user_id, "
                + "analog_input_notifications.notification_status, "
                + "analog_input_notifications.store_until, "
                + " enabled_analog_input_events.input,  "
                + "enabled_analog_input_events.min_value, "
                + " enabled_analog_input_events.max_value, "
                + " enabled_analog_input_events.event_name, "
                + " enabled_analog_input_events.alert_category "
                + " from analog_input_notifications left join enabled_analog_input_events "
                + "on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id "
                + " where (analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by "
                + "enabled_analog_input_events.event_name;";
        
        Vector notifications=new Vector();
        
        try{
            
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();
           
            GL320MAnalogInputNotificationConfig notif=null;
            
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
                    String startTime = r.getString(10);
                    String endTime=r.getString(11);
                    String notificationStatus = r.getString(13);
                    
                    // When the left join finds no range row, getInt returns 0 for these NULL
                    // columns and the name is null, so a detached notification shows input 0 and
                    // range 0 to 0.
                    int input=r.getInt(15);
                    int minValue=r.getInt(16);
                    int maxValue=r.getInt(17);
                    String eventName=r.getString(18);
                    int alertCategory=r.getInt(19);
                    
                    // The constructor order is name, category, input, min, max, which differs from
                    // the column order 15 to 19.
                    notif=new GL320MAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
                                        
                    notifications.addElement(notif);
                    
                }catch(Exception exe){
                   return null;
               }
            }
            
            r.close();
            p.close();
            
            return notifications;
            
        }catch( Exception  e){
            
        	logger.error("Exception", e);
            return null;
            
        }
    }
    
    /**
     * Inserts a new digital-input notification setting with a database-assigned id and store_until
     * set to 0. The boolean flags are stored through setBoolean. Returns false and logs on any
     * failure.
     */
    public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight,
           boolean allTime, String startTime, String endTime, int userId, String status) {
       
        try{
            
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
            // store_until starts at 0. Only the trash-can methods set it to a real time.
            p.setInt(13, 0);
            
            p.executeUpdate();
            
            p.close();
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true;
    }
    
    /**
     * Inserts a new analog-input notification setting. The layout is the same as the digital one:
     * the id is assigned by the database and store_until starts at 0.
     */
    public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight,
           boolean allTime, String startTime, String endTime, int userId, String status) {
       
        try{
            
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
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true;
    }
    
    /**
     * Rewrites the mail and schedule fields of one digital notification, chosen by id alone.
     * Neither device nor user is checked, so the caller has to make sure the id belongs to the
     * right owner. Returns true even when no row has that id.
     */
    public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight,
           boolean allTime, String startTime, String endTime) {
       
        try{
            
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
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true;
    }
    
    /**
     * Rewrites the mail and schedule fields of one analog notification by id alone. Status, user
     * and event link stay unchanged.
     */
    public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight,
           boolean allTime, String startTime, String endTime) {
       
        try{
            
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
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true;
    }
    
    /**
     * Deletes a digital notification only when both its id and device id match, so an id from
     * another device deletes nothing and still returns true.
     */
    public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId) {
       
        try{
            
            String update = "delete from digital_input_notifications  where (id=? and device_id=?)";
            
            logger.debug(update);
            
            PreparedStatement p = conn.prepareStatement(update);
            
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            
            p.executeUpdate();
            
            p.close();
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true;
    }
    
    /**
     * Deletes an analog notification only when id and device id both match. Success does not mean
     * a row existed.
     */
    public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId) {
       
        try{
            
            String update = "delete from analog_input_notifications  where (id=? and device_id=?)";
            
            logger.debug(update);
            
            PreparedStatement p = conn.prepareStatement(update);
            
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            
            p.executeUpdate();
            
            p.close();
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true;
    }
    
    /**
     * Returns one analog notification with its joined range, looked up by id and device, or null
     * if absent, unreadable or on error. Unlike the list methods, it returns wait_to_delete rows
     * as well.
     */
    public GL320MAnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId){
        
        ResultSet r = null;
        PreparedStatement p = null;
        
        String comando="select "
                + "analog_input_notifications.id, "
                + "analog_input_notifications.device_id, "
                + " analog_input_notifications.event_id_in_allowed_table, "
                + " analog_input_notifications.sendmail, "
                + "analog_input_notifications.mailA, "
                + "analog_input_notifications.mailB, "
                + "analog_input_notifications.days, "
                + "analog_input_notifications.overnight, "
                + "analog_input_notifications.alltime, "
                + "analog_input_notifications.starttime, "
                + "analog_input_notifications.endtime, "
                + "analog_input_notifications.user_id, "
                + "analog_input_notifications.notification_status, "
                + "analog_input_notifications.store_until, "
                + " enabled_analog_input_events.input,  "
                + "enabled_analog_input_events.min_value, "
                + " enabled_analog_input_events.max_value, "
                + " enabled_analog_input_events.event_name, "
                + " enabled_analog_input_events.alert_category "
                + " from analog_input_notifications left join enabled_analog_input_events "
                + "on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id "
                + " where (analog_input_notifications.id=? and analog_input_notifications.device_id=? ) ;";
        
        try{
            
            p = conn.prepareStatement(comando);
            
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            
            r = p.executeQuery();
            
            GL320MAnalogInputNotificationConfig notif=null;
            
            if (r.next()){
            
	            try{
	                
	                int id=r.getInt(1);
	                int eventIdInAllowedTable=r.getInt(3);
	                int sendmail=r.getInt(4);
	                String mailA=r.getString(5);
	                String mailB=r.getString(6);
	                int days=r.getInt(7);
	                int overnight=r.getInt(8);
	                int allTime=r.getInt(9);
	                String startTime = r.getString(10);
	                String endTime=r.getString(11);
	                // The user id is taken from the row here, because this lookup is by
	                // notification id rather than by user.
	                int userId=r.getInt(12);
	                String notificationStatus = r.getString(13);
	                
	                int input=r.getInt(15);
	                int minValue=r.getInt(16);
	                int maxValue=r.getInt(17);
	                String eventName=r.getString(18);
	                int alertCategory=r.getInt(19);
	                
	                notif=new GL320MAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
	                                    
	               
	                
	            }catch(Exception exe){
	               return null;
	           }
            }
            
            return notif;
            
        }catch( Exception  e){
            
        	logger.error("Exception", e);
            return null;
            
        }finally {

 	    	logger.debug("entra al finally");

 	    	try{
 	    		r.close();
 	    		p.close(); 
 	    	} catch (Exception e){

 	    	}
        }
    }
    
    /**
     * Returns one digital notification with its joined event fields, by id and device. Returns
     * null when there is no row, the row cannot be read, or on error. No status filter applies.
     */
    public GL320MDigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId){
        
        ResultSet r = null;
        PreparedStatement p = null;
        
        String comando="select "
               + " digital_input_notifications.id, "
               + "digital_input_notifications.device_id, "
               + " digital_input_notifications.event_id_in_allowed_table, "
               + " digital_input_notifications. sendmail, "
                + "digital_input_notifications.mailA, "
                + "digital_input_notifications.mailB, "
                + "digital_input_notifications.days, "
                + "digital_input_notifications.overnight, "
                + "digital_input_notifications.alltime, "
                + "digital_input_notifications.starttime, "
                + "digital_input_notifications.endtime, "
                + "digital_input_notifications.user_id, "
                + "digital_input_notifications.notification_status, "
                + "digital_input_notifications.store_until, "
                + " enabled_digital_input_events.category,  "
                + "enabled_digital_input_events.source_name, "
               + " enabled_digital_input_events.given_name "
               + " from digital_input_notifications left join enabled_digital_input_events "
               + "on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "
               + " where (digital_input_notifications.id=? and digital_input_notifications.device_id=? ) ;";
        
        try{
            
            p = conn.prepareStatement(comando);
            
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            
            r = p.executeQuery();
            
            GL320MDigitalInputNotificationConfig notif=null;
            
            if (r.next()){
            
	            try{
	                
	                int id=r.getInt(1);
	                int eventIdInAllowedTable=r.getInt(3);
	                int sendmail=r.getInt(4);
	                String mailA=r.getString(5);
	                String mailB=r.getString(6);
	                int days=r.getInt(7);
	                int overnight=r.getInt(8);
	                int allTime=r.getInt(9);
	                String startTime = r.getString(10);
	                String endTime=r.getString(11);
	                int userId=r.getInt(12);
	                String notificationStatus = r.getString(13);
	                
	                String category=r.getString(15);
	                String sourceName=r.getString(16);
	                String givenName = r.getString(17);
	                
	                
	                notif=new GL320MDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
	                                    
	               
	                
	            }catch(Exception exe){
	               return null;
	           }
            }
            
            return notif;
            
        }catch( Exception  e){
            
        	logger.error("Exception", e);
            return null;
            
        }finally {

 	    	logger.debug("entra al finally");

 	    	try{
 	    		r.close();
 	    		p.close(); 
 	    	} catch (Exception e){

 	    	}
        }
    }
    
    /**
     * Returns the device's digital input event with the given id, or null when absent or
     * unreadable. Because the device must match as well, an id belonging to another device yields
     * null.
     */
    public GL320MDigitalInputEvent getDeviceDigitalInputConfig(int deviceId, int eventId){
        
        String comando="select * from enabled_digital_input_events where (device_id=? and id=?) ;";

        ResultSet r = null;
        PreparedStatement p = null;

        try{
           p = conn.prepareStatement(comando);

           p.setInt(1, deviceId);
           p.setInt(2, eventId);

           r = p.executeQuery();

           GL320MDigitalInputEvent event=null;

           if (r.next()){
        	   try{
                   
            	   int id=r.getInt(1);
            	   String category=r.getString(3);
                   String sourceName=r.getString(4);
                   int inputNumber=r.getInt(5);
                   int value=r.getInt(6);
                   String givenName = r.getString(7);
                   boolean active=r.getBoolean(8);
                   boolean canBeShutDown=r.getBoolean(9);
                    
                   event=new GL320MDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
                                        
                }catch(Exception exe){
                    return null;
                }
            }
            
            return event;
                 
       }catch ( Exception e ){
    	   logger.error("Exception", e);
           return null;
       }finally{
    	   logger.debug("entra al finally");
    	   try{
    		   r.close();
    		   p.close(); 
    	   } catch (Exception e){

    	   }
       }
    }    
    
    /**
     * Sets the active flag and given name of one digital input event, matched on both id and
     * device. Returns true once the update runs, whether or not a row matched.
     */
    public boolean editDeviceDigitalInputEvent(int deviceId, int eventId, boolean active, String givenName){
       
        try{
            
            String update = "update enabled_digital_input_events set active=?, given_name=? where (id=? and device_id=?)";
            
            logger.debug(update);
            
            PreparedStatement p = conn.prepareStatement(update);
            p.setBoolean(1, active);
            p.setString(2, givenName);
            p.setInt(3, eventId);
            p.setInt(4, deviceId);
            
            p.executeUpdate();
            
            p.close();
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true;
    }
    
    /**
     * Collects the mail addresses to notify for one digital event on one device at a given day and
     * time. A row qualifies when it is active, has mail sending enabled, and its day mask and time
     * window admit the moment. Each qualifying row becomes one EmailNotificationInfo. Returns null
     * only on query failure.
     */
    public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time){
        
        Vector info= new Vector();
        
        try{
            
            // The ids are ints, so concatenating them gives plain numbers. Only notifications in
            // status 'active' qualify, which leaves out those moved to the trash can.
            String notificationConditions="((device_id="+idDevice+")"+" AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
            String enabledConditions="(sendmail=1)";
            // Daytime rules: overnight=0, the day's bit set in days, and either alltime=1 or
            // starttime <= time <= endtime. MySQL binds & tighter than =, so "days & 4 = 4" tests
            // bit 4. A mask of 6 passes for day 4, and a mask of 1 does not.
            String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            // Overnight rules: either today's bit is set and time >= starttime, which is the part
            // before midnight, or the previous day's bit is set and time <= endtime, which is the
            // part after midnight. For a 22:00 to 06:00 window starting Monday, a Tuesday 03:00
            // check matches through the Monday bit.
            String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
            // A row must satisfy the status, enabled and time conditions together, and either the
            // daytime or the overnight form of the time test.
            String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
            String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
            
            // Only the two addresses and the user id are selected, in this order, and the getters
            // below rely on positions 1 to 3.
            String command="select mailA,mailB,user_id from digital_input_notifications where (" +conditions+")";
            
            logger.debug(command);
                        
            PreparedStatement p=conn.prepareStatement(command);
            // the same time value fills all four placeholders
            for (int i=1;i<=4;i++){
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            
            while(r.next()){
                try{
                    
                	// Empty and null addresses are dropped. A row with both missing still produces
                	// an entry, with an empty address Vector.
                	String mailA = r.getString(1);
                	String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    
                    Vector addresses = new Vector();
                    
                    if (mailA!=null && !mailA.equals("")){ addresses.addElement(mailA);}
                    if (mailB!=null && !mailB.equals("")){ addresses.addElement(mailB);}
                    
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);

                    if (aux != null){
                        info.add(aux);
                    }

                }catch(Exception exe){
                   logger.error("Exception", exe);
                }
            }
            
            // Closing happens only on the normal path. The catch below returns null after logging.
            try{ r.close(); p.close(); } catch(Exception e){ }
            
            return info;
            
        }catch ( Exception e ){
        	
        	logger.error("Exception", e);
            return null;

        }
    }
    
    /**
     * Analog counterpart of getMailsToSendDeviceDigitalEventNotif. It applies the same status,
     * enabled, day-mask and time-window conditions to analog_input_notifications and returns one
     * EmailNotificationInfo per qualifying row, or null if the query fails.
     */
    public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time){
        
        Vector info= new Vector();
        
        try{

            String notificationConditions="((device_id="+idDevice+")"+" AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
            String enabledConditions="(sendmail=1)";
            // Same daytime and overnight logic as the digital version. The four ? placeholders
            // are, in order, the daytime start and end tests and then the overnight start and end
            // tests.
            String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
            String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
            String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";

            String command="select mailA,mailB,user_id from analog_input_notifications where (" +conditions+")";

            logger.debug(command);

            PreparedStatement p=conn.prepareStatement(command);
            // the same time value fills all four placeholders
            for (int i=1;i<=4;i++){
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();

            while(r.next()){
                try{
                	
                	String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    
                    Vector addresses = new Vector();
                    
                    if (mailA!=null && !mailA.equals("")){ addresses.addElement(mailA);}
                    if (mailB!=null && !mailB.equals("")){ addresses.addElement(mailB);}

                    EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);

                    if (aux != null){
                        info.add(aux);
                    }

                }catch(Exception exe){
                   logger.error("Exception", exe);
                }
            }
            
            try{ r.close(); p.close(); } catch(Exception e){ }

            return info;
            
        }catch ( Exception e ){
        	
        	logger.error("Exception", e);
            return null;
            
        }
    }
    
    /**
     * Lists every analog notification of the device for all users and all statuses, including
     * wait_to_delete, joined to its range definition. No ORDER BY is given, so the order is
     * whatever the database returns. One bad row returns null.
     */
    public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId){
        
        String comando = "select "
                + " analog_input_notifications.id, "
                + "analog_input_notifications.device_id, "
                + " analog_input_notifications.event_id_in_allowed_table, "
                + " analog_input_notifications.sendmail, "
                + "analog_input_notifications.mailA, "
                + "analog_input_notifications.mailB, "
                + "analog_input_notifications.days, "
                + "analog_input_notifications.overnight, "
                + "analog_input_notifications.alltime, "
                + "analog_input_notifications.starttime, "
                + "analog_input_notifications.endtime, "
                + "analog_input_notifications.user_id, "
                + "analog_input_notifications.notification_status, "
                + "analog_input_notifications.store_until, "
                + " enabled_analog_input_events.input,  "
                + "enabled_analog_input_events.min_value, "
                + " enabled_analog_input_events.max_value, "
                + " enabled_analog_input_events.event_name, "
                + " enabled_analog_input_events.alert_category "
                + " from analog_input_notifications left join enabled_analog_input_events "
                + "on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id "
                + " where (analog_input_notifications.device_id=? ) ;";
        
        Vector notifications=new Vector();
        
        try{
            
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();
           
            GL320MAnalogInputNotificationConfig notif=null;
            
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
                    String startTime = r.getString(10);
                    String endTime=r.getString(11);
                    // Because this query covers all users, the user id is read from the row rather
                    // than taken from an argument.
                    int userId=r.getInt(12);
                    String notificationStatus = r.getString(13);
                  
                    int input=r.getInt(15);
                    int minValue=r.getInt(16);
                    int maxValue=r.getInt(17);
                    String eventName=r.getString(18);
                    int alertCategory=r.getInt(19);
                    
                    notif=new GL320MAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
                    
                    notifications.addElement(notif);
                    
                }catch(Exception exe){
                   return null;
               }
            }
            
            r.close();
            p.close();
            
            return notifications;
            
        }catch( Exception  e){
            
        	logger.error("Exception", e);
            return null;
            
        }
    }
    
    /**
     * Lists every digital notification of the device for all users and statuses, joined to its
     * event fields. The order is unspecified and a failing row returns null.
     */
    public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId){
        
        String comando = "select "
               + " digital_input_notifications.id, "
               + "digital_input_notifications.device_id, "
               + " digital_input_notifications.event_id_in_allowed_table, "
               + " digital_input_notifications.sendmail, "
                + "digital_input_notifications.mailA, "
                + "digital_input_notifications.mailB, "
                + "digital_input_notifications.days, "
                + "digital_input_notifications.overnight, "
                + "digital_input_notifications.alltime, "
                + "digital_input_notifications.starttime, "
                + "digital_input_notifications.endtime, "
                + "digital_input_notifications.user_id, "
                + "digital_input_notifications.notification_status, "
                + "digital_input_notifications.store_until, "
                + " enabled_digital_input_events.category,  "
                + "enabled_digital_input_events.source_name, "
               + " enabled_digital_input_events.given_name "
               + " from digital_input_notifications left join enabled_digital_input_events "
               + "on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "
               + " where (digital_input_notifications.device_id=? ) ;";
        
        Vector notifications=new Vector();
        
        try{
            
            PreparedStatement p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();
           
            GL320MDigitalInputNotificationConfig notif=null;
            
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
                    String startTime = r.getString(10);
                    String endTime=r.getString(11);
                    int userId=r.getInt(12);
                    String notificationStatus = r.getString(13);
                    
                    String category=r.getString(15);
                	String sourceName=r.getString(16);
                	String givenName = r.getString(17);
                    
                    
                    // givenName goes before sourceName in the constructor, as in the per-user
                    // variant.
                    notif=new GL320MDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
                    
                    notifications.addElement(notif);
                    
                }catch(Exception exe){
                   return null;
               }
            }
            
            r.close();
            p.close();
            
            return notifications;
            
        }catch( Exception  e){
            
        	logger.error("Exception", e);
            return null;
            
        }
    }
    
    /**
     * Sets the status and store_until of one digital notification, chosen by id alone. Marking it
     * with a non-active status takes it out of the mail lookup, which requires 'active', and out
     * of the per-user lists when the status is wait_to_delete.
     */
    public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId, String notificationStatus, long time ){

        PreparedStatement s = null;
        
        try{
            
            String comando = "update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
                                    
            s = conn.prepareStatement(comando);
            
            s.setString(1,notificationStatus);
            s.setLong(2,time);
            s.setInt(3, notificationId);
            
            logger.debug(comando);
            
            // The statement is closed only when the update succeeds. On failure the method returns
            // false after logging.
            s.executeUpdate();
            
            try{
            	s.close();
            } catch(Exception e){ }
            
            return true;

        }
        catch ( Exception e ){
        	logger.error("Exception", e);
            return false;
        }
        
    }
    
    /**
     * Sets status and store_until of one analog notification by id, with the same effect on mail
     * lookups and per-user lists as the digital version.
     */
    public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId, String notificationStatus, long time ){

        PreparedStatement s = null;
        
        try{
            
            String comando = "update analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
                                    
            s = conn.prepareStatement(comando);
            
            s.setString(1,notificationStatus);
            s.setLong(2,time);
            s.setInt(3, notificationId);
            
            logger.debug(comando);
            
            s.executeUpdate();
            
            try{
            	s.close();
            } catch(Exception e){ }
            
            return true;

        }
        catch ( Exception e ){
        	logger.error("Exception", e);
            return false;
        }
        
    }
    
    /**
     * Runs exactly the same update as sendDeviceDigitalEventNotifToTrashCan. Whether the
     * notification is trashed or restored depends only on the status value the caller passes.
     */
    public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, String notificationStatus, long time ){

        PreparedStatement s = null;
        
        try{
            
            String comando = "update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
                                    
            s = conn.prepareStatement(comando);
            
            s.setString(1,notificationStatus);
            s.setLong(2,time);
            s.setInt(3, notificationId);
            
            logger.debug(comando);
            
            s.executeUpdate();
            
            try{
            	s.close();
            } catch(Exception e){ }
            
            return true;

        }
        catch ( Exception e ){
        	logger.error("Exception", e);
            return false;
        }
        
    }
    
    /**
     * Same update as sendDeviceAnalogEventNotifToTrashCan. The caller's status decides whether the
     * row is restored.
     */
    public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId, String notificationStatus, long time ){

        PreparedStatement s = null;
        
        try{
            
            String comando = "update analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
                                    
            s = conn.prepareStatement(comando);
            
            s.setString(1,notificationStatus);
            s.setLong(2,time);
            s.setInt(3, notificationId);
            
            logger.debug(comando);
            
            s.executeUpdate();
            
            try{
            	s.close();
            } catch(Exception e){ }
            
            return true;

        }
        catch ( Exception e ){
            logger.error("Exception", e);
            return false;
        }
        
    }
    
    /**
     * Appends one fuel reading, with position, reserve flag, event name and changes, to
     * analog_read_fuel_history. Returns false and logs if anything fails, including a null change
     * value.
     */
    public boolean insertAnalogReadFuelInfo(int device_id, long time_date_millis, String time_date_text, int readValue, double percentage, float liters, int locationType, float latitude, float longitude, String speed, int bearing, boolean isReserve, String event, Float change_liters, Float change_percentage){
        
        PreparedStatement p = null;
        try{
            
            String update = "insert into analog_read_fuel_history ( device_id, time_date_millis, time_date_text, read_value, percentage, liters, locationType, latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            
            logger.debug(update);
            
            p = conn.prepareStatement(update);
            
            p.setInt(1, device_id);
            p.setLong(2, time_date_millis);
            p.setString(3, time_date_text);
            // The raw int reading is bound as a double. The table receives the same number, and
            // getLastFuelRead reads it back with getInt.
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
            // Both change values are Float objects unboxed by setFloat, so passing null throws,
            // the row is not written, and false is returned.
            p.setFloat(14, change_liters);
            p.setFloat(15, change_percentage);
            
            p.executeUpdate();
            
            return true;
            
       } catch ( Exception e ){
           logger.error("Exception", e);
           return false;
       } finally {

           logger.debug("entra al finally");

           try{
               p.close();
           } catch (Exception e){

           }
       }
    }
    
    /**
     * Returns the device's fuel reading with the greatest time_date_millis after minTime. When
     * there is none, it returns a default reading with time 0, zero amounts, locationType 3 and
     * speed "0". It returns null only when the query fails before any row is read.
     */
    public GL320MAnalogFuel getLastFuelRead(int deviceId, long minTime){
        
        // The subquery finds the largest time after minTime. The outer query then selects the row
        // or rows at exactly that time, and only the first one returned is used.
        String innerQuery="(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";
        
        // The subquery text sits after the outer device placeholder, so placeholders run: outer
        // device, inner device, minTime.
        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = "+innerQuery+") );";
        
        logger.debug(comando);
        
        GL320MAnalogFuel lastFuelRead=null;
        
        ResultSet r = null;
        PreparedStatement p = null;
        
        try{
            
            p = conn.prepareStatement(comando);
            
            // deviceId is bound twice because the outer query and the subquery each need their own
            // device filter. Without the outer one, a reading from another device with the same
            // time would also match.
            p.setInt(1, deviceId);
            p.setInt(2, deviceId);
            p.setLong(3, minTime);
            
            r = p.executeQuery();
            
            if (r.next()){
                
                // Columns 1 and 2 are skipped, and the device id comes from the argument. Time,
                // text, reading, percentage, liters, position fields, reserve flag, event and
                // changes follow in insert order from column 3.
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
                
                lastFuelRead = new GL320MAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
            }
            
            if (lastFuelRead==null){
                
                // The default has no device time, so code using the result can check for time 0
                // instead of null when the device has no recent reading.
                lastFuelRead = new GL320MAnalogFuel(deviceId, 0, "", 0, (float)0.0, (float)0.0, 3, 0, 0, "0", 0, false, "", 0, 0);
            }
            
            return lastFuelRead;
            
        }catch ( Exception e ){
            
        	logger.error("Exception", e);
            return lastFuelRead;
            
        }finally{

            try{
                 r.close();
                 p.close();
                 
            } catch (Exception e){

            }
        }
    }

    /**
     * Returns the device's fuel readings with time_date_millis within [from, to] inclusive, oldest
     * first. A row that fails to convert is dropped without logging, and a failed query returns
     * what was collected so far.
     */
    public Vector getFuelReadsWithinInterval(int deviceId, long from, long to){
        
        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";
        
        logger.debug(comando);
        
        Vector fuelReads = new Vector();
        
        ResultSet r = null;
        PreparedStatement p = null;
        
        try{
            
            p = conn.prepareStatement(comando);
            
            p.setInt(1, deviceId);
            p.setLong(2, from);
            p.setLong(3,to);
            
            r = p.executeQuery();
            
            GL320MAnalogFuel fuelRead = null;
            
            while(r.next()){
                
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
                    
                    fuelRead = new GL320MAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
                    fuelReads.add(fuelRead);
                    
                }catch(Exception e){
                }
                
                
            }
            
            return fuelReads;
            
        }catch ( Exception e ){
            
        	logger.error("Exception", e);
        	return fuelReads;
            
        }finally{

            try{
                 r.close();
                 p.close();
                 
            } catch (Exception e){

            }
        }
    }
    
    /**
     * Same as getFuelReadsWithinInterval but keeps only readings whose event is 'fuel_alert' or
     * 'fuel_tanking'. The bounds are inclusive, the order is oldest first, and the result is never
     * null.
     */
    public Vector getFuelAlertsWithinInterval(int deviceId, long from, long to){
        
        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";
        
        logger.debug(comando);
        
        Vector fuelReads = new Vector();
        
        ResultSet r = null;
        PreparedStatement p = null;
        
        try{
            
            p = conn.prepareStatement(comando);
            
            p.setInt(1, deviceId);
            p.setLong(2, from);
            p.setLong(3,to);
            
            r = p.executeQuery();
            
            GL320MAnalogFuel fuelRead = null;
            
            while(r.next()){
                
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
                    
                    fuelRead = new GL320MAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve, event, changeLiters, changePercentage);
                    fuelReads.add(fuelRead);
                    
                }catch(Exception e){
                }
                
                
            }
            
            return fuelReads;
            
        }catch ( Exception e ){
            
        	logger.error("Exception", e);
        	return fuelReads;
            
        }finally{

            try{
                 r.close();
                 p.close();
                 
            } catch (Exception e){

            }
        }
    }

   /**
    * Queues one email row with a database-assigned id, recording the device, type, address text,
    * queue time, status, attempt count, status time, subject and content. Returns false and logs
    * if the insert fails.
    */
   public boolean insertEmail(int deviceId, String messageType, String addresses, 
           long queueTimeMillis, 
           String queueTimeText, 
           String currentStatus, 
           int attempts, 
           long statusTimeMillis, 
           String statusTimeText, 
           String subject, 
           String content ) {
       
        try{
            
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
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true; 
    }
   
    /**
     * Returns queued emails with queue time at or after from, the exact given status, and an
     * attempt count not above attempts. For example, with attempts 3, rows with 0 to 3 attempts
     * qualify and 4 does not. There is no ORDER BY, and a failure returns the list so far.
     */
    public Vector getMailsToSend(String status, long from, int attempts){
        
        String comando = "SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";
        
        logger.debug(comando);
        
        Vector emails = new Vector();
        
        ResultSet r = null;
        PreparedStatement p = null;
        
        try{
            
            p = conn.prepareStatement(comando);
            
            p.setLong(1, from);
            p.setString(2,status);
            p.setInt(3,attempts);
            
            r = p.executeQuery();
            
            Email email = null;
            
            while(r.next()){
                
                try{
                    
                    // Columns 6 and 10 hold the text forms of the times and are not read. Email is
                    // built from the id, device, type, addresses, queue millis, status, attempts,
                    // status millis, subject and content.
                    int id = r.getInt(1);
                    int deviceId = r.getInt(2);
                    String messageType = r.getString(3);
                    String addresses = r.getString(4);
                    long queueTimeMillis = r.getLong(5);
                    
                    String currentStatus = r.getString(7);
                    int attemptsValue = r.getInt(8);
                    long statusTimeMillis = r.getLong(9);
                    
                    String subject = r.getString(11);
                    String content = r.getString(12);
                    
                    email = new Email(id, deviceId, messageType, addresses, queueTimeMillis, currentStatus, attemptsValue, statusTimeMillis, subject, content);
                    
                    emails.add(email);
                    
                }catch(Exception e){
                }
                
                
            }
            
            return emails;
            
        }catch ( Exception e ){
            
        	logger.error("Exception", e);
        	return emails;
            
        }finally{

            try{
                 r.close();
                 p.close();
                 
            } catch (Exception e){

            }
        }
    }
    
    /**
     * Returns every queued email of the device with queue time at or after from, in any status.
     * Unreadable rows are dropped silently, and a failure returns the list so far.
     */
    public ArrayList<Email> getDeviceEMailsWithinInterval(int deviceId, long from){
        
        String comando = "SELECT * from emails where (device_id=? AND queue_time_millis>=? ) ";
        
        logger.debug(comando);
        
        ArrayList<Email> emails = new ArrayList<Email>();
        
        ResultSet r = null;
        PreparedStatement p = null;
        
        try{
            
            p = conn.prepareStatement(comando);
            
            p.setInt(1, deviceId);
            p.setLong(2, from);
            
            r = p.executeQuery();
            
            Email email = null;
            
            while(r.next()){
                
                try{
                    
                    int id = r.getInt(1);
                    
                    String messageType = r.getString(3);
                    String addresses = r.getString(4);
                    long queueTimeMillis = r.getLong(5);
                    
                    String currentStatus = r.getString(7);
                    int attemptsValue = r.getInt(8);
                    long statusTimeMillis = r.getLong(9);
                    
                    String subject = r.getString(11);
                    String content = r.getString(12);
                    
                    email = new Email(id, deviceId, messageType, addresses, queueTimeMillis, currentStatus, attemptsValue, statusTimeMillis, subject, content);
                    
                    emails.add(email);
                    
                }catch(Exception e){
                }
                
                
            }
            
            return emails;
            
        }catch ( Exception e ){
            
        	logger.error("Exception", e);
        	return emails;
            
        }finally{

            try{
                 r.close();
                 p.close();
                 
            } catch (Exception e){

            }
        }
    }
    
    /**
     * Overwrites the status, status times and attempt count of one email, chosen by id. attempts
     * is stored as given, so the caller must pass the already-increased count to advance it.
     */
    public boolean updateEmailStatus(int id, String currentStatus, long statusTimeMillis, String statusTimeText, int attempts){
      
        try{
            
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
            
       } catch ( Exception e ){
    	   logger.error("Exception", e);
           return false;
       } 
        
       return true;
    }

    /**
     * Returns the device's stored commands inserted strictly after compareTime, oldest first, as
     * ReadCommand objects with text and insert time. Bad rows are skipped, and a failed query
     * returns what was collected.
     */
    @Override
    public Vector getRecentDeviceLoggerCommands(int deviceId, long compareTime){
    	String comando="";
                
        comando="select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";
        
        logger.debug(comando);
        
        Vector commands=new Vector();
        
        try{
            
            PreparedStatement p = conn.prepareStatement(comando);
            p.setLong(1, (long)deviceId);
            p.setLong(2, compareTime);
            ResultSet r = p.executeQuery();
           
            ReadCommand info=null;
            
            while(r.next()){
                try{

                    // Column 3 is full_command and column 4 is insert_time, following
                    // insertReadCommand with one leading column ahead of device_id.
                    String fullCommand=r.getString(3);
                    Long insertTime=r.getLong(4);
                    
                    info=new ReadCommand(fullCommand, insertTime);
                    
                 }catch(Exception e){
                    continue;
                 }
                commands.addElement(info);
            }
            
            r.close();
            p.close();
            
            

        }catch ( Exception e ){
            logger.error("Exception", e);
            
        }

        return commands;
            
    }
    
    /**
     * Returns the device's queued commands whose status is in includeList, in ascending id order.
     * Unreadable rows are skipped and a failure returns the list so far. includeList goes into the
     * SQL text exactly as given, so it must already be a valid comma-separated list of quoted
     * literals such as 'x','y'.
     */
    public ArrayList<GL320MCommand> getPendingCommands(int deviceId, String includeList){
        
        String comando="";
		PreparedStatement p = null;
		ResultSet r = null;

		// The columns are named explicitly, so the positions read below follow this select list
		// rather than the table order.
		comando="select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,"
				+ "command_queue.status_time,command_queue.insert_time,command_queue.last_try_time"
				+ "  from command_queue where (device_id=? and status in ("+includeList+") )  order by id;";

		ArrayList<GL320MCommand> commands= new ArrayList<GL320MCommand>();
		try{
			p = conn.prepareStatement(comando);
			
			
			p.setInt(1, deviceId);
			
			
			r = p.executeQuery();
			
			GL320MCommand cmd=null;
			
			while (r.next()){
				try{

					int id=r.getInt(1);
                    // Column 2, device_id, is not read, and the command uses the deviceId
                    // argument.
                    long externalId=r.getLong(3);
                    String command = r.getString(4);
                    // retry is stored as an int by insertCommandToSend and read back with
                    // getBoolean, so any non-zero value comes back as true.
                    boolean retry = r.getBoolean(5);
                    int tries = r.getInt(6);
                    String status = r.getString(7);
                    String statusReason = r.getString(8);
                    Long statusTime = r.getLong(9);
                    Long insertTime = r.getLong(10);
                    Long lastTryTime = r.getLong(11);
                            

					
					
					// The constructor takes insertTime and lastTryTime before status, statusReason
					// and statusTime, which is not the select order.
					cmd = new GL320MCommand(id, deviceId, externalId, command, retry, tries, insertTime, lastTryTime, status, statusReason, statusTime);

				}catch(Exception e){
					continue;
				}
				commands.add(cmd);
			}

			

		}catch ( Exception e ){

			logger.error("Exception", e);

		} finally{
			try{r.close();}catch(Exception e){}
			try{p.close();}catch(Exception e){}
		}

		return commands;
	
         
    }
    
    /**
     * Queues a command row and returns the key the database generated for it. Returns null when no
     * key comes back or when anything fails, so a null result means the caller has no id to track.
     */
    public Integer insertCommandToSend(int deviceId, long externalId, String command, int retry, int tries, String status, String statusReason, long statusTime, long insertTime, long lastTryTime, String insertTimeText, String statusTimeText){
       
        ResultSet rs = null;
        PreparedStatement p = null;
        
        try{
        	    	   
            String update = "insert into command_queue (device_id, external_id, command, retry, tries, status, status_reason, status_time,insert_time,last_try_time,insert_time_text,status_time_text ) values (?,?,?,?,?,?,?,?,?,?,?,?)";

            logger.debug(update);
            
            int generatedId = -1;
            // RETURN_GENERATED_KEYS has to be requested when the statement is prepared, or
            // getGeneratedKeys below would have no key to return.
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
            // Only the first generated key is read. -1 stays as the marker for "no key", which
            // becomes a null return.
            rs = p.getGeneratedKeys();
            if (rs.next()){
                generatedId = rs.getInt(1);
            }
            if (generatedId != -1){
                return new Integer(generatedId);
            } else {
                return null;
            }   

       }catch ( Exception e ){
    	   logger.error("Exception", e);
           return null;
       } finally {
    	   try{rs.close();}catch(Exception e){} 
		   try{p.close();}catch(Exception e){}
       }
       
    }
    
    /**
     * Sets status, reason and both status time forms for one command by id. Returns true only when
     * the update reports exactly one row, so an unknown id gives 0 rows and false.
     */
    public boolean updateCommandStatusTime(int id, String status, String statusReason, long statusTime, String statusTimeText){
                 
        ResultSet r = null;
		PreparedStatement p = null;

		try{
			String command = "update command_queue set status=?,status_reason=?,status_time=?,status_time_text=? where (id=?);";
			p = conn.prepareStatement(command);

			p.setString(1, status);
			p.setString(2, statusReason);
			p.setLong(3, statusTime);
			p.setString(4, statusTimeText);
			p.setInt(5, id);
			int result = p.executeUpdate();
			p.close();
			// A result other than 1 is treated as failure. That covers 0 rows for a missing id.
			if (result==1){
				return true;
			}else{
				return false;
			}   

		}catch ( Exception e ){
			logger.error("Exception", e);
			return false;

		}finally{
			try{r.close();}catch(Exception e){}
			try{p.close();}catch(Exception e){}
		}
        
    }
    
    /**
     * Adds one to the command's tries and stamps last_try_time. Returns true only when exactly one
     * row is reported.
     */
    public boolean incrementCommandRetries(int id, long retryTime){
                 
        ResultSet r = null;
		PreparedStatement p = null;

		try{
			// The increment is done inside the database in one statement, so the count does not
			// have to be read first and two calls add two.
			String command = "update command_queue set tries=tries+1,last_try_time=? where (id=?);";
			p = conn.prepareStatement(command);
			
			p.setLong(1, retryTime);
			p.setInt(2, id);
			int result = p.executeUpdate();
			p.close();
			if (result==1){
				return true;
			}else{
				return false;
			}   

		}catch ( Exception e ){
			logger.error("Exception", e);
			return false;

		}finally{
			try{r.close();}catch(Exception e){}
			try{p.close();}catch(Exception e){}
		}
        
    }
    
    /**
     * Returns the distinct device ids that have commands with a status in includeList, inserted
     * strictly after from. includeList is pasted verbatim, as in getPendingCommands. A failure
     * returns the list so far.
     */
    public ArrayList<Integer> getDevicesWithPendingCommands(String includeList, long from){
        String comando="";
		PreparedStatement p = null;
		ResultSet r = null;

		comando="select distinct command_queue.device_id  from command_queue where (status in ("+includeList+") and insert_time>?) ;";

		ArrayList<Integer> devices= new ArrayList<Integer>();
		try{
			p = conn.prepareStatement(comando);
						
			p.setLong(1, from);
			
			r = p.executeQuery();
			
			while (r.next()){
				try{
					int deviceId = r.getInt(1);
                    devices.add(deviceId);
				}catch(Exception e){
					continue;
				}
			}

			

		}catch ( Exception e ){

			logger.error("Exception", e);

		} finally{
			try{r.close();}catch(Exception e){}
			try{p.close();}catch(Exception e){}
		}

		return devices;  
    }
    
    /**
     * Returns the command with the given id, or null when no row exists or the query fails. If the
     * row exists but fails to convert, null is also returned, because cmd stays null.
     */
    public GL320MCommand getCommandInfo(int commandId){
        String comando="";
		PreparedStatement p = null;
		ResultSet r = null;

		comando="select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,"
				+ "command_queue.status_time,command_queue.insert_time,command_queue.last_try_time"
				+ "  from command_queue where (id=?);";

		try{
			p = conn.prepareStatement(comando);
			
			
			p.setInt(1, commandId);
			
			
			r = p.executeQuery();
			
			GL320MCommand cmd=null;
			
			if (r.next()){
				try{

					int id=r.getInt(1);
					// Here the device id is read from column 2, since the lookup is by command id
					// alone.
					int deviceId = r.getInt(2);
                    long externalId=r.getLong(3);
                    String command = r.getString(4);
                    boolean retry = r.getBoolean(5);
                    int tries = r.getInt(6);
                    String status = r.getString(7);
                    String statusReason = r.getString(8);
                    Long statusTime = r.getLong(9);
                    Long insertTime = r.getLong(10);
                    Long lastTryTime = r.getLong(11);
                            

					
					
					cmd = new GL320MCommand(id, deviceId, externalId, command, retry, tries, insertTime, lastTryTime, status, statusReason, statusTime);
                                        
				}catch(Exception e){

				}
				return cmd;
			}else{
                return null;
            }

		}catch ( Exception e ){

			logger.error("Exception", e);
            return null;
		} finally{
			try{r.close();}catch(Exception e){}
			try{p.close();}catch(Exception e){}
		}
    }
    
    /**
     * Returns the device's commands inserted at or after from whose text contains filter, in
     * ascending id order. Any % or _ inside filter acts as an SQL wildcard. A null filter searches
     * for the text "null", since concatenation turns null into that word.
     */
    public ArrayList<GL320MCommand> getSentCommands(int deviceId, long from, String filter){
        String comando="";
		PreparedStatement p = null;
		ResultSet r = null;

		
		comando="select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,"
                                +"command_queue.status_time,command_queue.insert_time,command_queue.last_try_time"
                                +"  from command_queue where (device_id=? and insert_time>=? and command like ? ) "
                                +" order by id;";

		ArrayList<GL320MCommand> commands= new ArrayList<GL320MCommand>();
		try{
			p = conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			
			p.setLong(2, from);
            
            // Wrapping filter in % makes it a substring match, so an empty filter matches every
            // command in the window.
            p.setString(3,"%"+filter+"%");
			
			r = p.executeQuery();
			
			GL320MCommand cmd=null;
			
			while (r.next()){
				try{

					int id=r.getInt(1);
                    long externalId=r.getLong(3);
                    String command = r.getString(4);
                    boolean retry = r.getBoolean(5);
                    int tries = r.getInt(6);
                    String status = r.getString(7);
                    String statusReason = r.getString(8);
                    Long statusTime = r.getLong(9);
                    Long insertTime = r.getLong(10);
                    Long lastTryTime = r.getLong(11);
                            

					
					
					cmd = new GL320MCommand(id, deviceId, externalId, command, retry, tries, insertTime, lastTryTime, status, statusReason, statusTime);

				}catch(Exception e){
					continue;
				}
				commands.add(cmd);
			}

			

		}catch ( Exception e ){

			logger.error("Exception", e);

		} finally{
			try{r.close();}catch(Exception e){}
			try{p.close();}catch(Exception e){}
		}

		return commands;
    }
    
    /**
     * Returns the device's raw data rows after from, strictly, whose text contains filter, in
     * ascending id order. Unlike getSentCommands it returns null, not a partial list, when the
     * query fails. filter is wrapped in % and its own wildcards stay active.
     */
    public ArrayList<GL320MRawData> getRawData(int deviceId, long from, String filter){
        String comando="";
		PreparedStatement p = null;
		ResultSet r = null;

		
		comando="select raw_data.id,raw_data.device_id,raw_data.raw_data,raw_data.time_millis,raw_data.time_text"
                                +" from raw_data where (device_id=? and time_millis>? and raw_data like ? ) "
                                +" order by id;";

		ArrayList<GL320MRawData> found= new ArrayList<GL320MRawData>();
		try{
			p = conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			
			p.setLong(2, from);
            
            p.setString(3,"%"+filter+"%");
			
			r = p.executeQuery();
			
			GL320MRawData info=null;
			
			while (r.next()){
				try{

					// Only the data text and both time forms are read. The id in column 1 is
					// selected but not passed on.
					String data=r.getString(3);
                    long timeMillis = r.getLong(4);
                    String timeText = r.getString(5);
                                        
                    info=new GL320MRawData(deviceId, data, timeMillis, timeText);

				}catch(Exception e){
					continue;
				}
				found.add(info);
			}

			return found;

		}catch ( Exception e ){

			logger.error("Exception", e);
            return null;
		} finally{
			try{r.close();}catch(Exception e){}
			try{p.close();}catch(Exception e){}
		}
        
    }
    
    /**
     * Counts queued emails, for all devices, with queue time strictly after compareTime. Returns
     * null on failure. The boxed Integer makes failure distinguishable from a true count of 0.
     */
    public Integer getEmailCountWithinInterval(long compareTime){
       
    	// compareTime is a long, so the concatenated text is always a plain number literal.
    	String comando = "select count(id) from emails where queue_time_millis > "+compareTime+";";
    	
    	ResultSet r = null;
    	Statement p = null;
    	
    	try{

	    	p = conn.createStatement();

	    	r = p.executeQuery(comando);

	    	if (r.next()){

	    		// count() yields one row even when nothing matches, so this normally returns a
	    		// number, and a count of 0 comes back as 0 rather than null.
	    		int count= r.getInt(1);
	    		
	            return count;
	        }else{
	            return null;
	        } 

    	}
	    catch ( Exception e ){
	    	logger.error("Exception", e);
	        return null;

	    }finally{
	    	try{r.close();}catch(Exception e){} 
	    	try{p.close();}catch(Exception e){}
	    }
    }
    
}
