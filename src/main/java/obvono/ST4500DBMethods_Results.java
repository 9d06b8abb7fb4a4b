/*
 * Stores and queries tracking-device data through one JDBC Connection held in the public conn
 * field: conectar opens it, desconectar closes it, and the data methods prepare a statement on it,
 * bind parameters by position, run it and close it. Writers append history rows or upsert
 * per-device current rows (last_result, last_keepalive, connection_health_current). Readers map
 * result-set columns by position into ST4500ResultPoint, ST4500Command, Email and similar objects,
 * so table column order is part of the contract. conectar must succeed first. Most failures are
 * logged and returned as false, null, 0 or an empty or partial collection.
 */
package obvono;

import elverix_mail_sender.Email;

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

public class ST4500DBMethods_Results extends GenericResultsDB
{

    /**
     * The logger is obtained for ST4500DBMethods rather than for this class, so every message
     * written here appears under that category and follows its log4j level and appenders.
     */
    Logger logger = Logger.getLogger(ST4500DBMethods.class);
 //------------------------------------------------------------------------
 public Connection conn = null;
 
  /**
   * Reports whether conn exists and still answers. A null conn (conectar never succeeded) gives
   * false without a driver call; otherwise Connection.isValid waits up to 10 seconds for the
   * driver's check. desconectar closes conn without clearing the field, so a closed connection
   * reaches isValid, which returns false for closed connections. Any exception is logged and also
   * reported as false, so false does not tell the caller which case occurred.
   */
  public boolean validateIfIsConnectedToDB() {
      
        try {
        
             if (conn==null) return false;
            // The argument is a timeout in seconds, so this call can block the calling thread for
            // up to ten seconds when the database does not answer.
            boolean isValid = conn.isValid(10);

            logger.debug("CONEXION ES VALIDA MYSQL " + isValid);
            return isValid;

        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

                 //----------------------------------------
                 @Override
                 public void desconectar()
                 {
                  // Closes the shared connection but leaves the reference in conn, so later data
                  // calls run against a closed connection and fail into their catch blocks. Every
                  // exception is swallowed without logging, including the NullPointerException
                  // raised when no connection was ever opened.
                  try
                  {
                   conn.close();
                  }
                  catch(Exception e)
                  {
                  }
                 }
 
                 //----------------------------------------
                 @Override
                 public boolean conectar(String driverBaseDatos, String urlBaseDatos, String userName,String password)
                 {

                  // Opens the shared connection; on success conn holds the new Connection and true
                  // is returned. A Connection already held in conn is overwritten, not closed, so
                  // reconnecting without calling desconectar first leaves the old one open until
                  // the driver or server drops it.
                  try
                  {
                  // Loading and instantiating the driver class runs its static initialiser, which
                  // registers it with DriverManager for drivers that do not register themselves. A
                  // missing or unloadable class lands in the generic catch below, which prints the
                  // stack trace but writes nothing to the logger, unlike the SQLException path.
                  Class.forName(driverBaseDatos).newInstance();
                  
                  // Credentials travel as connection properties instead of URL parameters, and
                  // useSSL=true is added to every connection for the driver named by
                  // driverBaseDatos to interpret.
                  Properties connectionProps = new Properties();
                connectionProps.put("user", userName);
                connectionProps.put("password", password);
                connectionProps.put("useSSL", "true");
                   conn= DriverManager.getConnection(urlBaseDatos, connectionProps );
                   
                  return true; 
                   
                  }
                  catch (SQLException sqle)
                        {
                           // Connection failures such as a wrong URL, bad credentials or an
                           // unreachable server end here; conn keeps whatever value it had before,
                           // so a failed reconnect leaves the previous reference in place.
                           logger.error("SQL Exception",sqle);
                           sqle.printStackTrace();
                           return false; 
                       }
                  catch (Exception e)
                        {
                            e.printStackTrace();

                            return false; 
                       }
                 }

 //=========================================================================
                 //=========================================================================
               
           
       
                  public boolean insertResult(int idDevice, String tag, float latitude,float longitude, long time,String timeInText,int locationType,String battery, long serverReadTime, int eventType,int zoneId,String speed,String MCC,String MNC,String LAC,String CID,int bearing, int externalEventId,String externalEventSource,  String externalEventName,String externalEventCategory,String externalEventParams,String ignition,int analog1,int analog2,long odometer,boolean hasAnalog1,boolean hasAnalog2,int catAnalog1,int catAnalog2,String evtAnalog1,String evtAnalog2,String otherParams,int digital1,int digital2,boolean hasDigital1,boolean hasDigital2,String catDigital1,String catDigital2,String evtDigital1,String evtDigital2)
                  {
                  // Appends one row to results with all 41 values bound in the column-list order
                  // below. The readers later fetch the same columns by position, idresult first
                  // and iddevice second, so adding or reordering a table column affects both
                  // sides. Returns true only when the insert ran without an exception; a null
                  // conn, a closed connection or a constraint failure is logged and returns false.
                  try
                  {
                  
                   // idresult is given a literal NULL instead of a placeholder, so the database
                   // supplies its value and the 41 question marks map to iddevice through tag. The
                   // tag argument is second in the method signature but is bound last, at index
                   // 41, because tag is the final column in the list.
                   String update = "insert into results (idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,digital1,digital2,has_digital1,has_digital2,cat_digital1,cat_digital2,evt_digital1,evt_digital2,tag ) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                   int generatedId = -1;
                   PreparedStatement p = conn.prepareStatement(update);
                   p.setInt(1, idDevice);
                   p.setFloat(2, latitude );
                   p.setFloat(3, longitude );
                   p.setLong(4, time );
                   // The timeInText column is filled from new Date(time).toString(), which formats
                   // the device time in the JVM's default time zone in the pattern "EEE MMM dd
                   // HH:mm:ss zzz yyyy", so the stored text changes if the server's default zone
                   // changes.
                   p.setString(5, new Date(time).toString());
                   p.setInt(6, locationType );
                   p.setString(7,battery  );
                   p.setLong(8, serverReadTime );
                   p.setInt(9, eventType );
                   p.setInt(10,zoneId );
                   p.setString(11,speed);
                   p.setString(12,MCC);
                   p.setString(13,MNC);
                   p.setString(14,LAC);
                   p.setString(15,CID);
                   p.setInt(16,bearing );
                   p.setInt(17, externalEventId );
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
                   // Index 31 is odometer_read: odometer comes before hasAnalog1 in the signature,
                   // yet it is bound after the analog event strings so that it follows the column
                   // order of the insert list.
                   p.setLong(31,odometer);
                   p.setString(32,otherParams);
                   
                   p.setInt(33,digital1);
                   p.setInt(34,digital2);
                   p.setBoolean(35,hasDigital1);
                   p.setBoolean(36,hasDigital2);
                   p.setString(37,catDigital1);
                   p.setString(38,catDigital2);
                   p.setString(39,evtDigital1);
                   p.setString(40,evtDigital2);
                   
                   p.setString(41,tag);
                 // executeUpdate runs the insert at once; no commit call appears in this class, so
                 // persistence relies on the connection's auto-commit mode, which JDBC enables by
                 // default on new connections.
                 p.executeUpdate();
                            
                            p.close();
                  }
                  catch (Exception e)
                  {
                  logger.error("Exception", e);
                  return false;
                  }
                  // Reached only when preparing, binding, executing and closing all completed
                  // without an exception.
                  return true;
                  }
                 
      
                 //=========================================================================
                  public boolean insertLastResult(int idDevice, String tag, float latitude,float longitude, long time,String timeInText,int locationType,String battery, long serverReadTime, int eventType,int zoneId,String speed,String MCC,String MNC,String LAC,String CID,int bearing, int externalEventId,String externalEventSource,  String externalEventName,String externalEventCategory,String externalEventParams,String ignition,int analog1,int analog2,long odometer,boolean hasAnalog1,boolean hasAnalog2,int catAnalog1,int catAnalog2,String evtAnalog1,String evtAnalog2,String otherParams,int digital1,int digital2,boolean hasDigital1,boolean hasDigital2,String catDigital1,String catDigital2,String evtDigital1,String evtDigital2)
                  {
                  // Writes the same 41 values as insertResult into last_result as an upsert: a
                  // plain insert when no unique or primary key collides, otherwise the colliding
                  // row's listed columns are overwritten with the new values. Which column carries
                  // the key is set by the table definition; iddevice is the only inserted column
                  // absent from the update list, so it is the one kept from the existing row.
                  try
                  {
                 
                   // Placeholders are numbered by their textual position: 1 to 41 belong to the
                   // VALUES list and 42 to 81 to the ON DUPLICATE KEY UPDATE list, which repeats
                   // every column except iddevice. last_result has no idresult column, which is
                   // why getLastKnownExactPosition reads its columns one position lower than the
                   // results readers do.
                   String update = "insert into last_result (iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params,digital1,digital2,has_digital1,has_digital2,cat_digital1,cat_digital2,evt_digital1,evt_digital2,tag ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)  ON DUPLICATE KEY UPDATE  latitude=?, longitude=?, devicetime=?, timeInText=?,locationType=?,battery=?,serverreadtime=?,eventType=?,zoneId=?,speed=?,MCC=?,MNC=?,LAC=?,CID=?,bearing=?,external_event_id=?,external_event_source=?,external_event_name=?,external_event_category=?,external_event_params=?,ignition=?,analog1=?,analog2=?,has_analog1=?,has_analog2=?,cat_analog1=?,cat_analog2=?,evt_analog1=?,evt_analog2=?,odometer_read=?,other_params=?,digital1=?,digital2=?,has_digital1=?,has_digital2=?,cat_digital1=?,cat_digital2=?,evt_digital1=?,evt_digital2=?,tag=? ;";
                   int generatedId = -1;
                   PreparedStatement p = conn.prepareStatement(update);
                   p.setInt(1, idDevice);
                   p.setFloat(2, latitude );
                   p.setFloat(3, longitude );
                   p.setLong(4, time );
                   p.setString(5, new Date(time).toString());
                   p.setInt(6, locationType );
                   p.setString(7,battery  );
                   p.setLong(8, serverReadTime );
                   p.setInt(9, eventType );
                   p.setInt(10,zoneId );
                   p.setString(11,speed);
                   p.setString(12,MCC);
                   p.setString(13,MNC);
                   p.setString(14,LAC);
                   p.setString(15,CID);
                   p.setInt(16,bearing );
                   p.setInt(17, externalEventId );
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
                   p.setLong(31,odometer);
                   p.setString(32,otherParams);
                   p.setInt(33,digital1);
                   p.setInt(34,digital2);
                   p.setBoolean(35,hasDigital1);
                   p.setBoolean(36,hasDigital2);
                   p.setString(37,catDigital1);
                   p.setString(38,catDigital2);
                   p.setString(39,evtDigital1);
                   p.setString(40,evtDigital2);
                   p.setString(41,tag);
                   // From here each value is bound a second time at its insert index plus 40, for
                   // the update clause: latitude goes to 2 and 42, tag to 41 and 81. Adding a
                   // column means adding it to both SQL lists and to both halves of this binding
                   // sequence, or every index after it shifts and values land in the wrong
                   // columns.
                   p.setFloat(42, latitude );
                   p.setFloat(43, longitude );
                   p.setLong(44, time );
                   p.setString(45, new Date(time).toString());
                   p.setInt(46, locationType );
                   p.setString(47,battery  );
                   p.setLong(48, serverReadTime );
                   p.setInt(49, eventType );
                   p.setInt(50,zoneId );
                   p.setString(51,speed);
                   p.setString(52,MCC);
                   p.setString(53,MNC);
                   p.setString(54,LAC);
                   p.setString(55,CID);
                   p.setInt(56,bearing );
                   p.setInt(57, externalEventId );
                   p.setString(58,externalEventSource);
                   p.setString(59,externalEventName);
                   p.setString(60,externalEventCategory);
                   p.setString(61,externalEventParams);
                   p.setString(62,ignition);
                   p.setInt(63,analog1);
                   p.setInt(64,analog2);
                   p.setBoolean(65,hasAnalog1);
                   p.setBoolean(66,hasAnalog2);
                   p.setInt(67,catAnalog1);
                   p.setInt(68,catAnalog2);
                   p.setString(69,evtAnalog1);
                   p.setString(70,evtAnalog2);
                   p.setLong(71,odometer);
                   p.setString(72,otherParams);
                   
                   p.setInt(73,digital1);
                   p.setInt(74,digital2);
                   p.setBoolean(75,hasDigital1);
                   p.setBoolean(76,hasDigital2);
                   p.setString(77,catDigital1);
                   p.setString(78,catDigital2);
                   p.setString(79,evtDigital1);
                   p.setString(80,evtDigital2);
                   p.setString(81,tag);
                 
                            
                 
                            
                   // One statement carries both the insert and the possible overwrite; the
                   // affected row count is not examined, so true is returned whether a row was
                   // created or replaced.
                   p.executeUpdate();
                            
                            p.close();
                  }
                  catch (Exception e)
                  {
                  logger.error("Exception", e);
                  return false;
                  }
                  return true;
                  }
                 
  //------------------------------------------------------------------------
  
     public ArrayList<ST4500ResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime,boolean ignoreEventsWithoutGPS) {
      // Returns the device's results rows whose devicetime lies between startTime and endTime,
      // both ends inclusive, in ascending devicetime order, as ST4500ResultPoint objects. With
      // ignoreEventsWithoutGPS true only locationType 0 or 1 rows are kept, the same pair
      // getLastKnownExactPosition and the read-time query accept. An error before or during
      // iteration is logged and whatever was collected so far is returned, so the caller gets an
      // empty or shortened list rather than null.
      String comando = "";

    if (ignoreEventsWithoutGPS) {
           comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";

        }
      else comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? )  order by devicetime;";

     
        logger.debug(comando);
       
        ArrayList<ST4500ResultPoint> pointsInfo = new ArrayList<ST4500ResultPoint>();

        int resultId;
        int device;
        Float latitude;
        Float longitude;
        Long time;
        String timeInText;
        int eventType;
        int locationType;
        String battery;
        long serverReadTime;
        String speed,MCC,MNC,LAC,CID;
        int bearing;
        int externalEventId;
     String externalEventSource;
   String externalEventName;
    String externalEventCategory;
   String externalEventParams;
       String ignition;
  int analog1,analog2;
     boolean hasAnalog1,hasAnalog2;
    int catAnalog1,catAnalog2;
   String evtAnalog1,evtAnalog2;
    long odometer;
    String otherParams;
    
      int digital1,digital2;
     boolean hasDigital1,hasDigital2;
    String catDigital1,catDigital2;
   String evtDigital1,evtDigital2;
   
               
   String tag;

        try {
            // Parameter 1 is iddevice, bound with setLong from the int deviceId by widening, so it
            // behaves like setInt for every int value; parameters 2 and 3 are the inclusive
            // devicetime bounds.
            PreparedStatement p = conn.prepareStatement(comando);
            //ARGUMENTOS
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);

            // Rows arrive sorted by devicetime and each point is appended as it is read, so the
            // returned list keeps that order.
            ResultSet r = p.executeQuery();
            
            ST4500ResultPoint point=null;

            // Each row is mapped inside its own try. The continue in the catch jumps over the add
            // below, so a row that fails to map is dropped, and point, which still holds the
            // previous row's object, is not added a second time.
            while (r.next()) {

                
                try{
                    // Columns are read by position in the table's order: 1 idresult, 2 iddevice, 3
                    // latitude, 4 longitude, 5 devicetime, 6 timeInText, 7 locationType, 8
                    // battery, 9 serverreadtime, 10 eventType, then 12 speed through 42 tag.
                    // Column 11, zoneId in the insert order, is not read, and the
                    // ST4500ResultPoint constructor has no zone argument.
                    resultId = r.getInt(1);
                    device = r.getInt(2);
                    // getFloat, getInt, getLong and getBoolean return 0 or false for SQL NULL, so
                    // a NULL latitude, analog value or odometer becomes 0 in the point; only the
                    // columns read with getString can come back as null.
                    latitude = r.getFloat(3);
                    longitude = r.getFloat(4);
                    time = r.getLong(5);
                    timeInText = r.getString(6);
                    locationType = r.getInt(7);
                    eventType = r.getInt(10);
                    battery=r.getString(8);
                    serverReadTime=r.getLong(9);
                    speed=r.getString(12);
                    MCC=r.getString(13);
                    MNC=r.getString(14);
                    LAC=r.getString(15);
                    CID=r.getString(16);
                    bearing=r.getInt(17);
                    externalEventId=r.getInt(18);
                    externalEventSource=r.getString(19);
externalEventName=r.getString(20);
externalEventCategory=r.getString(21);
externalEventParams=r.getString(22);
ignition=r.getString(23);
 analog1=r.getInt(24);
analog2=r.getInt(25);
hasAnalog1=r.getBoolean(26);
hasAnalog2=r.getBoolean(27);
 catAnalog1=r.getInt(28);
 catAnalog2=r.getInt(29);
 evtAnalog1=r.getString(30);
evtAnalog2=r.getString(31);
odometer=r.getLong(32);
otherParams=r.getString(33);
        
 digital1=r.getInt(34);
  digital2=r.getInt(35);
 hasDigital1=r.getBoolean(36);
 hasDigital2=r.getBoolean(37);
 catDigital1=r.getString(38);
 catDigital2=r.getString(39);
 evtDigital1=r.getString(40);
 evtDigital2=r.getString(41);
 
 tag=r.getString(42);
 
  // The constructor order differs from the read order: device and tag come before resultId, and
  // eventType sits after CID. Arguments match by position, so swapping two arguments of the same
  // type would still compile and silently mix fields.
  point= new ST4500ResultPoint( device, tag,resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing, externalEventId, externalEventSource,  externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,evtDigital1,evtDigital2);
                 
                }
                catch(Exception ex){
                   continue; // WE SKIP A FAULTY EVENT AND GO TO THE NEXT
                }
               
                
             
                pointsInfo.add(point);

            }
        r.close();

            p.close();

        } catch (Exception e) {
            logger.error("Exception", e);
        }
        logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
        return pointsInfo;
    }
    //------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------
 public String getQuestionMarks(int number) {

        // Builds the comma-separated placeholder list for an SQL IN clause: 3 gives "?,?,?", 1
        // gives "?", and 0 or a negative number gives an empty string because the loop never runs.
        // Standard SQL needs at least one value inside IN (...), so a caller passing an empty
        // collection gets a statement the database rejects, which that caller's catch turns into
        // its empty result.
        try {
            StringBuilder text = new StringBuilder();

            for (int i = 0; i < number; i++) {

                if (i == 0) {
                    text.append("?");

                } else {
                    text.append(",?");
                }

            }

            return text.toString();
        } catch (Exception e) {
            // getResultPointsWithinIntervalFilteringByEventTypes tests for this null; the
            // command-queue queries concatenate the returned text directly into their SQL.
            return null;
        }

    }
//----------------------------------------------------------------------------------------
 
 
  public ArrayList<ST4500ResultPoint> getResultPointsWithinIntervalFilteringByEventTypes(int deviceId, long startTime, long endTime,ArrayList<Integer> eventTypes,boolean ignoreEventsWithoutGPS) {
      // Same mapping and skip rules as getResultPointsWithinInterval, with an added eventType IN
      // filter whose placeholders come from getQuestionMarks. A null eventTypes throws
      // NullPointerException from the size() call, which sits before the try block, so it reaches
      // the caller. An empty list produces an empty IN clause and ends in the logged, empty-list
      // path.
      String comando = "";
      
       

        // An empty eventTypes gives an empty string here, not null, so the null check below only
        // catches a failure inside getQuestionMarks.
        String questionMarksForIn = getQuestionMarks(eventTypes.size());

        if (questionMarksForIn == null) {
            return null;
        }

        if (ignoreEventsWithoutGPS) {
           comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType in ("+questionMarksForIn+") and (locationType=0 or locationType=1))  order by devicetime;";

        }
      else comando = "select * from results where (iddevice=?  and devicetime >= ? and devicetime <= ? and eventType in ("+questionMarksForIn+") )  order by devicetime;";

     
        logger.debug(comando);
       
        ArrayList<ST4500ResultPoint> foundResults = new ArrayList<ST4500ResultPoint>();

         
        int resultId;
        int device;
        Float latitude;
        Float longitude;
        Long time;
        String timeInText;
        int eventType;
        int locationType;
        String battery;
        long serverReadTime;
        String speed,MCC,MNC,LAC,CID;
        int bearing;
        int externalEventId;
     String externalEventSource;
   String externalEventName;
    String externalEventCategory;
   String externalEventParams;
       String ignition;
  int analog1,analog2;
     boolean hasAnalog1,hasAnalog2;
    int catAnalog1,catAnalog2;
   String evtAnalog1,evtAnalog2;
    long odometer;
    String otherParams;
    
      int digital1,digital2;
     boolean hasDigital1,hasDigital2;
    String catDigital1,catDigital2;
   String evtDigital1,evtDigital2;
 String tag;
 

        try {
            PreparedStatement p = conn.prepareStatement(comando);
            //ARGUMENTOS
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);

            // Event types are bound after the three fixed parameters: for eventTypes [5, 9] the
            // SQL holds "in (?,?)", 5 goes to index 4 and 9 to index 5. The list order only
            // affects binding, not the row order, which stays by devicetime. A null element fails
            // unboxing into setInt and ends the query with an empty list.
            for (int i = 0; i < eventTypes.size(); i++) {
                p.setInt(4 + i, eventTypes.get(i));

            }
            ResultSet r = p.executeQuery();
            
             ST4500ResultPoint element=null;

            // A row that fails to map is dropped by the continue, which also keeps the previous
            // element from being added twice; all other rows are appended in devicetime order.
            while (r.next()) {

                try{
                    resultId = r.getInt(1);
                    device = r.getInt(2);
                    latitude = r.getFloat(3);
                    longitude = r.getFloat(4);
                    time = r.getLong(5);
                    timeInText = r.getString(6);
                    locationType = r.getInt(7);
                    eventType = r.getInt(10);
                    battery=r.getString(8);
                    serverReadTime=r.getLong(9);
                    speed=r.getString(12);
                    MCC=r.getString(13);
                    MNC=r.getString(14);
                    LAC=r.getString(15);
                    CID=r.getString(16);
                    
                    bearing=r.getInt(17);
                    
                    externalEventId=r.getInt(18);
                    
externalEventSource=r.getString(19);
externalEventName=r.getString(20);
externalEventCategory=r.getString(21);
externalEventParams=r.getString(22);

ignition=r.getString(23);
analog1=r.getInt(24);
analog2=r.getInt(25);
hasAnalog1=r.getBoolean(26);
hasAnalog2=r.getBoolean(27);
catAnalog1=r.getInt(28);
catAnalog2=r.getInt(29);

evtAnalog1=r.getString(30);
evtAnalog2=r.getString(31);
odometer= r.getLong(32);
otherParams=r.getString(33);

 digital1=r.getInt(34);
 digital2=r.getInt(35);
 hasDigital1=r.getBoolean(36);
hasDigital2=r.getBoolean(37);
 catDigital1=r.getString(38);
 catDigital2=r.getString(39);

 evtDigital1=r.getString(40);
 evtDigital2=r.getString(41);
    tag=r.getString(42);
    
                    element = new ST4500ResultPoint( device, tag,resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing, externalEventId, externalEventSource,  externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,evtDigital1,evtDigital2);
                    

                }
                catch(Exception ex){
                    continue; // WE SKIP A FAULTY EVENT AND GO TO THE NEXT
                }
              
                foundResults.add(element);

            }
           r.close();
            p.close();

        } catch (Exception e) {
            logger.error("Exception", e);
        }
        logger.debug("EL TAMANO DE PUNTOS ES "+foundResults.size());
        return foundResults;
    }
    
    //----------------------------------------------------------------------------------------
   
    public ArrayList<ST4500ResultPoint> getOverspeedResultPointsWithinInterval(int deviceId, long startTime, long endTime,float overspeed,boolean ignoreEventsWithoutGPS) {
      // Like getResultPointsWithinInterval but keeps only rows whose speed is at or above the
      // overspeed argument. insertResult stores speed through setString and the readers use
      // getString, while this filter binds a float, so how the comparison treats the stored text
      // depends on the column's declared type and the database's conversion rules.
      String comando = "";

     if (ignoreEventsWithoutGPS) {
           comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and speed>=? and (locationType=0 or locationType=1))  order by devicetime;";

        }
      else comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ?  and speed>=?)  order by devicetime;";

     
        logger.debug(comando);
       
        ArrayList<ST4500ResultPoint> pointsInfo = new ArrayList<ST4500ResultPoint>();

        int resultId;
        int device;
        Float latitude;
        Float longitude;
        Long time;
        String timeInText;
        int eventType;
        int locationType;
        String battery;
        long serverReadTime;
        String speed,MCC,MNC,LAC,CID;
        int bearing;
        int externalEventId;
     String externalEventSource;
   String externalEventName;
    String externalEventCategory;
   String externalEventParams;
      String ignition;
  int analog1,analog2;
     boolean hasAnalog1,hasAnalog2;
    int catAnalog1,catAnalog2;
   String evtAnalog1,evtAnalog2;
    long odometer;
    String otherParams;
    
     int digital1,digital2;
     boolean hasDigital1,hasDigital2;
    String catDigital1,catDigital2;
   String evtDigital1,evtDigital2;
String tag;

        try {
            PreparedStatement p = conn.prepareStatement(comando);
            //ARGUMENTOS
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            // overspeed is bound as parameter 4, right after the devicetime bounds, matching the
            // position of speed>=? in both query variants.
            p.setFloat(4,overspeed);

            ResultSet r = p.executeQuery();
            
            ST4500ResultPoint point=null;

            while (r.next()) {

                try{
                    resultId = r.getInt(1);
                    device = r.getInt(2);
                    latitude = r.getFloat(3);
                    longitude = r.getFloat(4);
                    time = r.getLong(5);
                    timeInText = r.getString(6);
                    locationType = r.getInt(7);
                    eventType = r.getInt(10);
                    battery=r.getString(8);
                    serverReadTime=r.getLong(9);
                    speed=r.getString(12);
                    MCC=r.getString(13);
                    MNC=r.getString(14);
                    LAC=r.getString(15);
                    CID=r.getString(16);
                    
                    bearing=r.getInt(17);
                    
                    externalEventId=r.getInt(18);
                    
externalEventSource=r.getString(19);
externalEventName=r.getString(20);
externalEventCategory=r.getString(21);
externalEventParams=r.getString(22);
  ignition=r.getString(23);
analog1=r.getInt(24);
analog2=r.getInt(25);
hasAnalog1=r.getBoolean(26);
hasAnalog2=r.getBoolean(27);
catAnalog1=r.getInt(28);
catAnalog2=r.getInt(29);

evtAnalog1=r.getString(30);
evtAnalog2=r.getString(31);
odometer= r.getLong(32);
otherParams=r.getString(33);

 digital1=r.getInt(34);
  digital2=r.getInt(35);
 hasDigital1=r.getBoolean(36);
  hasDigital2=r.getBoolean(37);
  catDigital1=r.getString(38);
  catDigital2=r.getString(39);

  evtDigital1=r.getString(40);
  evtDigital2=r.getString(41);
  tag=r.getString(42);
    
   point= new ST4500ResultPoint( device, tag,resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing, externalEventId, externalEventSource,  externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,evtDigital1,evtDigital2);
                }
                catch(Exception ex){
                   continue; // WE SKIP A FAULTY EVENT AND GO TO THE NEXT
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
    //----------------------------------------------------------------------------------------------------
    public  Vector getResultPointsForAnEventWithinInterval(int deviceId,int eventType, long startTime, long endTime) {
        // Returns an untyped Vector of ST4500ResultPoint for one eventType within the inclusive
        // devicetime window, in ascending devicetime order, with no locationType filter. The
        // eventType column is not read back: each point receives the eventType argument, which
        // equals the stored value because the WHERE clause requires it.
        String comando = "";

        comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and eventType=?)  order by devicetime;";


        logger.debug(comando);
        Vector pointsInfo = new Vector();

        int resultId;
        int device;
        Float latitude;
        Float longitude;
        Long time;
        String timeInText;
        int locationType;
        String battery;
        long serverReadTime;
        String speed,MCC,MNC,LAC,CID,tag;
        int bearing;
        int externalEventId;
     String externalEventSource;
   String externalEventName;
    String externalEventCategory;
   String externalEventParams;
        String ignition;
  int analog1,analog2;
     boolean hasAnalog1,hasAnalog2;
    int catAnalog1,catAnalog2;
   String evtAnalog1,evtAnalog2;
    long odometer;
    String otherParams;
    
     int digital1,digital2;
     boolean hasDigital1,hasDigital2;
    String catDigital1,catDigital2;
   String evtDigital1,evtDigital2;


        try {
            PreparedStatement p = conn.prepareStatement(comando);
            //ARGUMENTOS
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
            // eventType is the second method argument but the fourth placeholder, after the device
            // and the two time bounds.
            p.setInt(4, eventType);
            
            
            ResultSet r = p.executeQuery();
            
                 ST4500ResultPoint point=null;

            while (r.next()) {

                try {
                    resultId = r.getInt(1);
                    device = r.getInt(2);
                    latitude = r.getFloat(3);
                    longitude = r.getFloat(4);
                    time = r.getLong(5);
                    timeInText = r.getString(6);
                    locationType = r.getInt(7);
                    battery=r.getString(8);
                    serverReadTime=r.getLong(9);
                    
                    speed=r.getString(12);
                    
                     MCC=r.getString(13);
                    MNC=r.getString(14);
                    LAC=r.getString(15);
                    CID=r.getString(16);
                    bearing=r.getInt(17);
                    
                    externalEventId=r.getInt(18);
                    
externalEventSource=r.getString(19);
externalEventName=r.getString(20);
externalEventCategory=r.getString(21);
externalEventParams=r.getString(22);
ignition=r.getString(23);
analog1=r.getInt(24);
analog2=r.getInt(25);
hasAnalog1=r.getBoolean(26);
hasAnalog2=r.getBoolean(27);
catAnalog1=r.getInt(28);
catAnalog2=r.getInt(29);

evtAnalog1=r.getString(30);
evtAnalog2=r.getString(31);
odometer= r.getLong(32);
otherParams=r.getString(33);
 digital1=r.getInt(34);
  digital2=r.getInt(35);
 hasDigital1=r.getBoolean(36);
  hasDigital2=r.getBoolean(37);
  catDigital1=r.getString(38);
  catDigital2=r.getString(39);

  evtDigital1=r.getString(40);
  evtDigital2=r.getString(41);
    tag=r.getString(42);
   
   point= new ST4500ResultPoint( device, tag,resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing, externalEventId, externalEventSource,  externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,evtDigital1,evtDigital2);

             

                } catch (Exception e) {
                    continue; // WE SKIP A FAULTY EVENT AND GO TO THE NEXT

                }
                pointsInfo.addElement(point);

            }
           r.close();
            p.close();

        } catch (Exception e) {
            logger.error("Exception", e);
        }
        
        logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
        return pointsInfo;
    }
    
    //-----------------------------------------------------------------------------------------------------
   @Override
   public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId, long startTime, long endTime) {
      // Matches and sorts on serverreadtime, the server-side read time written by insertResult,
      // instead of devicetime. A row with an old devicetime but a recent serverreadtime is
      // therefore included and placed by the time the server read it. locationType is always
      // restricted to 0 or 1 here; the _include_no_position variant below drops that restriction.
      String comando = "";

      comando = "select * from results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";

 logger.debug(comando);
        Vector pointsInfo = new Vector();

        int resultId;
        int device;
        Float latitude;
        Float longitude;
        Long time;
        String timeInText;
        int eventType;
        int locationType;
        String battery;
        long serverReadTime;
        String speed,MCC,MNC,LAC,CID,tag;
        int bearing;
        int externalEventId;
     String externalEventSource;
   String externalEventName;
    String externalEventCategory;
   String externalEventParams;
      String ignition;
  int analog1,analog2;
     boolean hasAnalog1,hasAnalog2;
    int catAnalog1,catAnalog2;
   String evtAnalog1,evtAnalog2;
    long odometer;
    String otherParams;
    
      int digital1,digital2;
     boolean hasDigital1,hasDigital2;
    String catDigital1,catDigital2;
   String evtDigital1,evtDigital2;

        try {
            PreparedStatement p = conn.prepareStatement(comando);
            //ARGUMENTOS
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
           

            ResultSet r = p.executeQuery();
            
                ST4500ResultPoint point=null;

            while (r.next()) {

                try {
                    resultId = r.getInt(1);
                    device = r.getInt(2);
                    latitude = r.getFloat(3);
                    longitude = r.getFloat(4);
                    time = r.getLong(5);
                    timeInText = r.getString(6);
                    locationType = r.getInt(7);
                    eventType = r.getInt(10);
                    battery=r.getString(8);
                    serverReadTime=r.getLong(9);
                    speed=r.getString(12);
                    MCC=r.getString(13);
                    MNC=r.getString(14);
                    LAC=r.getString(15);
                    CID=r.getString(16);
                    bearing=r.getInt(17);
                    externalEventId=r.getInt(18);
                    
      externalEventSource=r.getString(19);
      externalEventName=r.getString(20);
      externalEventCategory=r.getString(21);
      externalEventParams=r.getString(22);
      ignition=r.getString(23);
    analog1=r.getInt(24);
   analog2=r.getInt(25);
    hasAnalog1=r.getBoolean(26);
   hasAnalog2=r.getBoolean(27);
   catAnalog1=r.getInt(28);
   catAnalog2=r.getInt(29);
   evtAnalog1=r.getString(30);
  evtAnalog2=r.getString(31);
odometer= r.getLong(32);
 otherParams=r.getString(33);
 
 digital1=r.getInt(34);
  digital2=r.getInt(35);
 hasDigital1=r.getBoolean(36);
  hasDigital2=r.getBoolean(37);
  catDigital1=r.getString(38);
  catDigital2=r.getString(39);

  evtDigital1=r.getString(40);
  evtDigital2=r.getString(41);
 tag=r.getString(42);
   point= new ST4500ResultPoint( device, tag,resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing, externalEventId, externalEventSource,  externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,evtDigital1,evtDigital2);

                
                
                
                } catch (Exception e) {
                    continue; // WE SKIP A FAULTY EVENT AND GO TO THE NEXT

                }
                pointsInfo.addElement(point);

            }
          r.close();
            p.close();

        } catch (Exception e) {
            logger.error("Exception", e);
        }
         logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
        return pointsInfo;
    }

    //--------------------------------------------
    
    public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceId, long startTime, long endTime) {
      String comando = "";

      // locationType>=0 accepts every non-negative type, 3 included, so rows that the GPS-only
      // queries drop are returned too; rows with a negative or NULL locationType still fail the
      // comparison and are left out.
      comando = "select * from results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";

 logger.debug(comando);
        Vector pointsInfo = new Vector();

        int resultId;
        int device;
        Float latitude;
        Float longitude;
        Long time;
        String timeInText;
        int eventType;
        int locationType;
        String battery;
        long serverReadTime;
        String speed,MCC,MNC,LAC,CID,tag;
        int bearing;
        int externalEventId;
     String externalEventSource;
   String externalEventName;
    String externalEventCategory;
   String externalEventParams;
        String ignition;
  int analog1,analog2;
     boolean hasAnalog1,hasAnalog2;
    int catAnalog1,catAnalog2;
   String evtAnalog1,evtAnalog2;
    long odometer;
    String otherParams;
    
      int digital1,digital2;
     boolean hasDigital1,hasDigital2;
    String catDigital1,catDigital2;
   String evtDigital1,evtDigital2;

        try {
            PreparedStatement p = conn.prepareStatement(comando);
            //ARGUMENTOS
            p.setLong(1, deviceId);
            p.setLong(2, startTime);
            p.setLong(3, endTime);
           

            ResultSet r = p.executeQuery();
            
                  ST4500ResultPoint point=null;

            while (r.next()) {

                try {
                    resultId = r.getInt(1);
                    device = r.getInt(2);
                    latitude = r.getFloat(3);
                    longitude = r.getFloat(4);
                    time = r.getLong(5);
                    timeInText = r.getString(6);
                    locationType = r.getInt(7);
                    eventType = r.getInt(10);
                    battery=r.getString(8);
                    serverReadTime=r.getLong(9);
                    speed=r.getString(12);
                    MCC=r.getString(13);
                    MNC=r.getString(14);
                    LAC=r.getString(15);
                    CID=r.getString(16);
                    bearing=r.getInt(17);
                    
                    externalEventId=r.getInt(18);
                    
      externalEventSource=r.getString(19);
      externalEventName=r.getString(20);
      externalEventCategory=r.getString(21);
      externalEventParams=r.getString(22);
ignition=r.getString(23);
 analog1=r.getInt(24);
analog2=r.getInt(25);
hasAnalog1=r.getBoolean(26);
hasAnalog2=r.getBoolean(27);
catAnalog1=r.getInt(28);
catAnalog2=r.getInt(29);

evtAnalog1=r.getString(30);
evtAnalog2=r.getString(31);
odometer= r.getLong(32);
otherParams=r.getString(33);
 digital1=r.getInt(34);
 digital2=r.getInt(35);
 hasDigital1=r.getBoolean(36);
hasDigital2=r.getBoolean(37);
 catDigital1=r.getString(38);
 catDigital2=r.getString(39);
evtDigital1=r.getString(40);
evtDigital2=r.getString(41);
 tag=r.getString(42);

point= new ST4500ResultPoint( device, tag,resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing, externalEventId, externalEventSource,  externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,evtDigital1,evtDigital2);
                 
            }
                catch (Exception e) {
                    continue; // WE SKIP A FAULTY EVENT AND GO TO THE NEXT

                }
                pointsInfo.addElement(point);

            }
          r.close();
            p.close();

        } catch (Exception e) {
            logger.error("Exception", e);
        }
        
        logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());
        return pointsInfo;
    }

    //----------------------------------------------------------------------------------------------------
   public  ST4500ResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long timeStart) {
        // Looks for the device's rows with devicetime strictly after timeStart and a locationType
        // other than 3, sorted newest first, and maps only the first one, so the result is the
        // latest such row or null. A NULL locationType makes the <> comparison unknown, so those
        // rows are excluded too. No LIMIT is applied; the database may produce every matching row
        // even though only one is read.
        String comando = "select * from results where (iddevice=? and devicetime > ? and locationType <> 3) order by devicetime DESC;";

        logger.debug(deviceId+"COMPARE TIME= "+timeStart);

        int resultId;
        int device;
        Float latitude;
        Float longitude;
        Long time;
        String timeInText;
        int eventType;
        int locationType;
        String battery;
        long serverReadTime;
        String speed,MCC,MNC,LAC,CID,tag;
        int bearing;
        int externalEventId;
     String externalEventSource;
   String externalEventName;
    String externalEventCategory;
   String externalEventParams;
       String ignition;
  int analog1,analog2;
     boolean hasAnalog1,hasAnalog2;
    int catAnalog1,catAnalog2;
   String evtAnalog1,evtAnalog2;
    long odometer;
    String otherParams;
    
     int digital1,digital2;
     boolean hasDigital1,hasDigital2;
    String catDigital1,catDigital2;
   String evtDigital1,evtDigital2;
         
         // point starts null and is returned only after a complete mapping, so a partially filled
         // point is never handed back.
         ST4500ResultPoint point=null;
        
        try {
            PreparedStatement p = conn.prepareStatement(comando);
            //ARGUMENTOS
            p.setInt(1, deviceId);
           
            p.setLong(2, timeStart);
            
           

            ResultSet r = p.executeQuery();

            
            
            // No matching row: both objects are closed and null is returned, the same value
            // returned when mapping or the query fails, so null does not distinguish "nothing
            // newer than timeStart" from an error.
            if (r.next() == false) {
                r.close();
                p.close();
                return null;

            } else {

                try {
                    resultId = r.getInt(1);
                    device = r.getInt(2);
                    latitude = r.getFloat(3);
                    longitude = r.getFloat(4);
                    time = r.getLong(5);
                    timeInText = r.getString(6);
                    locationType = r.getInt(7);
                    
                    battery=r.getString(8);
                    serverReadTime=r.getLong(9);
                    eventType=r.getInt(10);
                    speed=r.getString(12);
                    MCC=r.getString(13);
                    MNC=r.getString(14);
                    LAC=r.getString(15);
                    CID=r.getString(16);
                    bearing=r.getInt(17);
                    externalEventId=r.getInt(18);
                    
      externalEventSource=r.getString(19);
      externalEventName=r.getString(20);
      externalEventCategory=r.getString(21);
      externalEventParams=r.getString(22);
      ignition=r.getString(23);
 analog1=r.getInt(24);
analog2=r.getInt(25);
hasAnalog1=r.getBoolean(26);
hasAnalog2=r.getBoolean(27);
catAnalog1=r.getInt(28);
catAnalog2=r.getInt(29);

evtAnalog1=r.getString(30);
evtAnalog2=r.getString(31);
odometer= r.getLong(32);
otherParams=r.getString(33);

 digital1=r.getInt(34);
 digital2=r.getInt(35);
 hasDigital1=r.getBoolean(36);
hasDigital2=r.getBoolean(37);
 catDigital1=r.getString(38);
 catDigital2=r.getString(39);

 evtDigital1=r.getString(40);
 evtDigital2=r.getString(41);
   tag=r.getString(42);
 
 point= new ST4500ResultPoint( device, tag,resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing, externalEventId, externalEventSource,  externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,evtDigital1,evtDigital2);

                 r.close();

            p.close();
                 // Statement and result set are closed here and on the no-row path. The exception
                 // paths leave them to the driver.
                 return point;
                } catch (Exception e) {

                }

            }

            

        } catch (Exception e) {
            logger.error("Exception", e);
        }
        
        
        return null;
    }

   
    @Override
    public ST4500ResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {

        // Reads from last_result, the table insertLastResult upserts, instead of the full results
        // history, and returns a point only when a stored row for the device has locationType 0 or
        // 1 and devicetime strictly after compareTime. There is no ORDER BY: if several rows
        // match, the first one the database returns is used.
        String comando = "select * from last_result where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>?);";

        int device;
        Float latitude;
        Float longitude;
        Long time;
        String timeInText;
        int eventType;
        int locationType;
        String battery;
        long serverReadTime;
        String speed,MCC,MNC,LAC,CID,tag;
        int bearing;
        int externalEventId;
     String externalEventSource;
   String externalEventName;
    String externalEventCategory;
   String externalEventParams;
       String ignition;
  int analog1,analog2;
     boolean hasAnalog1,hasAnalog2;
    int catAnalog1,catAnalog2;
   String evtAnalog1,evtAnalog2;
    long odometer;
    String otherParams;
    
      int digital1,digital2;
     boolean hasDigital1,hasDigital2;
    String catDigital1,catDigital2;
   String evtDigital1,evtDigital2;
         
         ST4500ResultPoint point=null;
        

        try {
            PreparedStatement p = conn.prepareStatement(comando);
            //ARGUMENTOS
            p.setInt(1, deviceId);
            p.setLong(2, compareTime);

            ResultSet r = p.executeQuery();
       

            if (r.next() == false) {

               
                r.close();
                p.close();
                return null;
                    

            } else {

                try
                {
                    // last_result starts with iddevice, so every index is one lower than in
                    // results: latitude is 2, devicetime 4, tag 41.
                    device = r.getInt(1);
                    latitude = r.getFloat(2);
                    longitude = r.getFloat(3);
                    time = r.getLong(4);
                    timeInText = r.getString(5);
                    locationType = r.getInt(6);
                    battery=r.getString(7);
                    serverReadTime=r.getLong(8);
                    // speed at 11 and eventType at 9 follow the shifted layout; position 10 holds
                    // zoneId and is skipped, just as column 11 is in the results readers.
                    speed=r.getString(11);
                    eventType = r.getInt(9);
                    
                     MCC=r.getString(12);
                    MNC=r.getString(13);
                    LAC=r.getString(14);
                    CID=r.getString(15);
                    bearing=r.getInt(16);
                    externalEventId=r.getInt(17);
                    
      externalEventSource=r.getString(18);
      externalEventName=r.getString(19);
      externalEventCategory=r.getString(20);
      externalEventParams=r.getString(21);
ignition=r.getString(22);
 analog1=r.getInt(23);
analog2=r.getInt(24);
hasAnalog1=r.getBoolean(25);
hasAnalog2=r.getBoolean(26);
catAnalog1=r.getInt(27);
catAnalog2=r.getInt(28);

evtAnalog1=r.getString(29);
evtAnalog2=r.getString(30);
odometer= r.getLong(31);
otherParams=r.getString(32);

 digital1=r.getInt(33);
 digital2=r.getInt(34);
 hasDigital1=r.getBoolean(35);
hasDigital2=r.getBoolean(36);
 catDigital1=r.getString(37);
 catDigital2=r.getString(38);

  evtDigital1=r.getString(39);
  evtDigital2=r.getString(40);
  tag=r.getString(41);
  
  // resultId is passed as 0 because last_result carries no result id, so a point built here cannot
  // be matched to a results row by id.
  point= new ST4500ResultPoint( device, tag,0,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing, externalEventId, externalEventSource,  externalEventName, externalEventCategory, externalEventParams, ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,evtDigital1,evtDigital2);
                
                    
                    r.close();
                    p.close();
                    
                    return point;

                } catch (Exception e) {
                    // A mapping failure is printed to standard error, not logged, and execution
                    // falls through to the final return null.
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            logger.error("Exception", e);
        }
        

        return null;
    }
    
 //----------------------------------------------------------------------------------
 
  
    
    public boolean insertOdometerValidRead(int idDevice,long read,long increase, long time,String timeInText)
                  {
                  // Appends one odometer_reads row with the raw reading, the increase and the
                  // time, taking timeInText as given by the caller.
                  // getOdometerIncreaseWithinInterval later sums odometer_increase over a window,
                  // so totals are built from the increase stored here, which the caller computes.
                  try
                  {
                  
                   String update = "insert into odometer_reads (device_id, odometer_read, odometer_increase, time_date_millis, time_date_text) values (?,?,?,?,?)";
                   logger.debug(update);
                   int generatedId = -1;
                   PreparedStatement p = conn.prepareStatement(update);
                   p.setInt(1, idDevice);
                   p.setLong(2, read );
                   p.setLong(3, increase );
                   p.setLong(4, time );
                   p.setString(5, timeInText);
                   
                 p.executeUpdate();
                          
                            p.close();
                  }
                  catch (Exception e)
                  {
                  logger.error("Exception", e);
                  return false;
                  }
                  return true;
                  }
    //--------------------------------------------------------------------
    
    public boolean insertKeepAlive(int deviceId, String IMEI, long timeMillis, String timeText) {
        // Appends to the keepalives history, one row per call. updateKeepAlive keeps the latest
        // value in last_keepalive, which is what checkIfThereAreKeepalives,
        // getOnlineDevicesWithinInterval and getLastKeepAlive read; deleteKeepAlivesOlderThan
        // prunes this history table only.
        try {
            String update = "insert into keepalives ( device_id, IMEI, time_millis, time_text) values (?,?,?,?)";
               
            int generatedId = -1;
            PreparedStatement p = conn.prepareStatement(update);

            p.setInt(1, deviceId);
            p.setString(2, IMEI);
            p.setLong(3, timeMillis);
            p.setString(4, timeText);
            

            p.executeUpdate();
           

            
            
            p.close();
                  }
                  catch (Exception e)
                  {
                  logger.error("Exception", e);
                  return false;
                  }
                  return true;
        }
    //--------------------------------------------------------------------
    public boolean updateKeepAlive(int deviceId, long timeMillis, String timeText) {
        try {
            // Upsert into last_keepalive: placeholders 4 and 5 repeat timeMillis and timeText for
            // the update clause, so a colliding row gets the new time while device_id stays.
            // Nothing compares the old and new times, so a call with an older timeMillis replaces
            // a newer stored value.
            String update = "insert into last_keepalive ( device_id, time_millis, time_text) values (?,?,?) ON DUPLICATE KEY UPDATE time_millis=?,time_text=?";
            int generatedId = -1;
            PreparedStatement p = conn.prepareStatement(update);

            p.setInt(1, deviceId);
            p.setLong(2, timeMillis);
            p.setString(3, timeText);
            p.setLong(4, timeMillis);
            p.setString(5, timeText);
            

            p.executeUpdate();
           

            
            
            p.close();
                  }
                  catch (Exception e)
                  {
                  logger.error("Exception", e);
                  return false;
                  }
                  return true;
        }
    
    //--------------------------------------------------------------------
    
     public boolean insertPowerEvent(int device_id, int eventType, long timeMillis, String timeText) {
        
         // p is declared outside the try so the finally block can close it. If prepareStatement
         // fails, p is still null and the close in finally throws a NullPointerException that the
         // inner catch swallows. The finally runs before the true or false from the try or catch
         // reaches the caller.
         PreparedStatement p = null;
        
        try {
            String update = "insert into power_events ( device_id, power_event, time_millis, time_text) values (?,?,?,?)";
            logger.debug(update);
            
            p = conn.prepareStatement(update);

            p.setInt(1, device_id);
            p.setInt(2, eventType);
            p.setLong(3, timeMillis);
            p.setString(4, timeText);
            

            p.executeUpdate();
           
            return true;

                  }
                  catch (Exception e)
                  {
                  logger.error("Exception", e);
                  return false;
                  }
        
        finally
                  {
                   logger.debug("entra al finally");
                  try{p.close();}catch(Exception e){}
                  }
        
        }
    
     //----------------------------------------------------------------------------------------------------
   public  Integer getPowerEventsCountWithinInterval(int deviceId,int eventType, long startTime, long endTime) {
        // count(*) yields exactly one row, so the loop reads it and breaks; zero matching events
        // give Integer 0, not null. Both time bounds are inclusive. null comes back when the query
        // fails, or when reading the count throws and the loop then runs out of rows.
        String comando = "";
        comando = "select count(*) from power_events where (device_id=? and time_millis >= ? and time_millis <= ? and power_event=?);";

        Integer count=null;
        
        try{
                    PreparedStatement p = conn.prepareStatement(comando);
                    //ARGUMENTOS
                    p.setInt(1, deviceId);
                    p.setLong(2, startTime);
                    p.setLong(3, endTime);
                    p.setInt(4, eventType);

                    ResultSet r = p.executeQuery();

                   while (r.next()) {
                            
                   try
                   {           
                    count=r.getInt(1);              
                    
                    }
                   catch(Exception e){ continue;}
                   
                   break;
            }  
                   
                   r.close();
                       p.close();
                       return count;
                  }
                  catch (Exception e)
                  {
                  logger.error("Exception", e);
                  return null;
                  }
                  
        
    }
    //------------------------------------------------------------------------
    
  
    public boolean deletePowerEventsOlderThan(int deviceId, long compareTime) {
        // Deletes the device's power events with time_millis strictly below compareTime, so a row
        // exactly at compareTime stays. true means the statement ran, including when it deleted
        // nothing, because the affected row count is not checked; the same holds for the other
        // delete methods that return after executeUpdate.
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
        }
        return false;
    }
    
    //--------------------------------------------------------------------
    
    public boolean deleteKeepAlivesOlderThan(int deviceId, long compareTime) {
        // Prunes only the keepalives history for the device, strictly before compareTime; the
        // last_keepalive row written by updateKeepAlive is untouched, so getLastKeepAlive still
        // answers after this history is cleared.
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
        }
        return false;
    }
    //--------------------------------------------------------------------
    
    
 public boolean insertReadCommand(int deviceId, String command, long readTimeMillis) {
        // Appends a received command with its read time to recent_commands;
        // getRecentDeviceLoggerCommands reads these rows back for one device and
        // deleteCommandsOlderThan prunes them by insert_time.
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
        }
        return false;
    }
 
 //----------------------------------------------------------------------------------------------------
    
    
    public boolean insertRawData(int deviceId, String rawData, long readTimeMillis, String timeText) {
        // Stores the raw text as received; getRawData later searches it with a LIKE pattern and
        // deleteRawDataOlderThan prunes it per device.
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
        }
        return false;
    }
    
     //----------------------------------------------------------------------------------------------------
     
    public boolean deleteRawDataOlderThan(int deviceId, long compareTime) {
        try {
            // Strict cutoff on time_millis: a raw_data row stamped exactly compareTime survives.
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
        }
        return false;
    }
    
 //----------------------------------------------------------------------------------------------------
    
    public boolean deleteCommandsOlderThan(long compareTime) {
        // There is no device condition: every device's recent_commands rows with insert_time
        // strictly below compareTime are deleted in one statement.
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
        }
        return false;
    }
    
    //------------------------------------------------------------------------------------------------------------------------
    
      public boolean deleteOldResults(int deviceId, long compareTime) {
        try {
            // Strict cutoff on devicetime: with compareTime 1000 a row at 1000 survives, whereas
            // deleteDeviceTrkHistory below uses <= and deletes it. The cut uses device time, not
            // serverreadtime, which getNewestResultToDelete orders by.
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
        }
        return false;
    }

 @Override
    public boolean deleteDeviceTrkHistory(int deviceId, long olderThan) {
         

         // Same deletion as deleteOldResults with an inclusive bound; && is MySQL's synonym for
         // AND. The statement is closed in finally, and true means the delete ran whatever the
         // number of rows removed.
         PreparedStatement p = null;
         try
         {
        String update = "delete from results where ( iddevice=? && devicetime<=?)";
        logger.debug(update);

        p = conn.prepareStatement(update);

        p.setInt(1, deviceId);
        p.setLong(2, olderThan);

        p.executeUpdate();
        return true;

    } catch (Exception e) {

        logger.error("Exception", e);
    }
    finally
         {
        try{p.close();}catch(Exception e){}
         }
return false;



    }

     //----------------------------------------------------------------------------------------
     
      public boolean deleteOldOdometerReads(int deviceId, long compareTime) {
        try {
            // Strict less-than on time_date_millis for one device, unlike
            // deleteOldOdometerReadsByOdometerId, which has no device condition.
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
        }
        return false;
    }
      //----------------------------------------------------
    public int getNewestResultToDelete(int deviceId, long compareTime) {

        // Finds the idresult of the device's most recently read row (largest serverreadtime) that
        // is still strictly older than compareTime, for use as the id bound of
        // deleteOldResultsByResultId. Returns 0 when no row qualifies and also on any failure, so
        // 0 covers both "nothing to delete" and an error. On ties in serverreadtime the database
        // picks which row LIMIT 1 keeps.
        String comando = "select idresult from results where (iddevice=? and serverreadtime <?) order by serverreadtime desc limit 1";

        ResultSet r=null;
        PreparedStatement p=null;
        try {
            p = conn.prepareStatement(comando);

            p.setInt(1, deviceId);

            p.setLong(2, compareTime);

            r = p.executeQuery();

            // Returns inside the try still pass through finally, which closes r and p before the
            // value reaches the caller.
            if (r.next() == false) {
                return 0;

            }
            else {

                try{
                    int resultId = r.getInt(1);

                return resultId;
                
                
                }
                catch(Exception e){
                    e.printStackTrace();
                    return 0;
                   
                }            


            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return 0;

        }
        finally {
            try{r.close();}catch(Exception e){}
            try{p.close();}catch(Exception e){}

        }

        
    }
    
    //-----------------------
    
       public boolean deleteOldResultsByResultId(int resultId, long olderThan) {
          
         PreparedStatement p = null;
         try
         {
        // There is no iddevice condition: rows of every device with idresult at or below resultId
        // and devicetime at or before olderThan are removed. With resultId 0, the value
        // getNewestResultToDelete gives when nothing qualifies, only rows with idresult 0 or less
        // match.
        String update = "delete from results where ( idresult<=? && devicetime<=?)";
        logger.debug(update);

        p = conn.prepareStatement(update);

        p.setInt(1, resultId);
        p.setLong(2, olderThan);

        p.executeUpdate();
        return true;

    } catch (Exception e) {

        logger.error("Exception", e);
    }
    finally
         {
        try{p.close();}catch(Exception e){}
         }
return false;



    }
       //---------------------------------------------------------
        public int getNewestOdometerToDelete(int deviceId, long compareTime) {

        // Odometer counterpart of getNewestResultToDelete: the id of the device's latest
        // odometer_reads row strictly before compareTime by time_date_millis, or 0 when none
        // exists or the query fails.
        String comando = "select id from odometer_reads where (device_id=? and time_date_millis <?) order by time_date_millis desc limit 1";

        ResultSet r=null;
        PreparedStatement p=null;
        try {
            p = conn.prepareStatement(comando);

            p.setInt(1, deviceId);

            p.setLong(2, compareTime);

            r = p.executeQuery();
        

            if (r.next() == false) {
                return 0;

            }
            else {

                try{
                    int resultId = r.getInt(1);

                return resultId;
                
                
                }
                catch(Exception e){
                    e.printStackTrace();
                    return 0;
                   
                }            


            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return 0;

        }
        finally {
            try{r.close();}catch(Exception e){}
            try{p.close();}catch(Exception e){}

        }

        
    }
    
    //-----------------------
    
       public boolean deleteOldOdometerReadsByOdometerId(int id, long olderThan) {
          
         PreparedStatement p = null;
         try
         {
        // As in the results version there is no device_id condition; here the time bound is strict
        // (time_date_millis < olderThan) while the id bound is inclusive.
        String update = "delete from odometer_reads where ( id<=? and time_date_millis<?)";
        logger.debug(update);

        p = conn.prepareStatement(update);

        p.setInt(1, id);
        p.setLong(2, olderThan);

        p.executeUpdate();
        return true;

    } catch (Exception e) {

        logger.error("Exception", e);
    }
    finally
         {
        try{p.close();}catch(Exception e){}
         }
return false;



    }
      //------------------------------------------------------------------------------------
      
      public boolean deleteOldConnectionHistory(int deviceId, long compareTime) {
        try {
            // Prunes connection_health_history, written by insertConnectionHealthEvent, strictly
            // before compareTime; connection_health_current, read by
            // getCurrentConnectionHealthStatus, is not touched.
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
        }
        return false;
    }
      
      //---------------------------------------------------------------------------------------------
      
       public boolean deleteOldEmails(int deviceId, long compareTime) {
        try {
            // Removes the device's emails queued before compareTime by queue_time_millis, whatever
            // their current_status, so a message still waiting to be sent is removed once it is
            // older than the cutoff.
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
        }
        return false;
    }
      
      //-----------------------------------------------------------------------------------------------------------------------
      
         @Override
         public boolean checkIfThereAreKeepalives(long compareTime) {
        // compareTime is concatenated as decimal text, e.g. 1500 gives "where time_millis > 1500",
        // so a plain Statement is used. The check spans every device in last_keepalive and returns
        // true as soon as one row is newer. false is also returned when the query fails, so it
        // cannot distinguish silence from an error.
        String comando = "select * from last_keepalive where time_millis > "+compareTime+";";
        logger.debug(comando);
        try 
        {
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
        } 
        catch (Exception e) 
        {
            logger.error("Exception", e);
        }
        return false;
    }

 //---------------
 @Override
 public int getOnlineDevicesWithinInterval(long compareTime) {
        // Counts distinct device_id values in last_keepalive with time_millis strictly after
        // compareTime. An aggregate query yields one row, so the no-row branch is only a guard,
        // and 0 is returned both when no device is online and after a logged failure.
        String comando = "select count(distinct device_id) from last_keepalive where time_millis > "+compareTime+";";
        logger.debug(comando);
        ResultSet r=null;
        Statement p=null;
         try 
        {
         p = conn.createStatement();
        
         r = p.executeQuery(comando);
        
      
      if (r.next() == false) {

           return 0;
            }
        else
      {
          int count=r.getInt(1);
          
          return count;
      }
        
        
        } 
        catch (Exception e) 
        {
            logger.error("Exception", e);
        }
        finally
        {
          try{r.close();}catch(Exception e){}
          try{p.close();}catch(Exception e){}   
        }
        return 0;
    }
 //------------------------------------------------------------------------
 public boolean insertIgnitionCommandInfo(long transaction_id,int device_id,int enabled,String status,long send_time_millis,String send_time_text,long receive_time_millis,String receive_time_text,String username)
                  {
                    // Appends one ignition_commands_history row identified by transaction_id and
                    // device_id; updateIgnitionCommandInfo later sets status and receive times on
                    // the row matching both, and getIgnitionCommandHistory reads rows back in the
                    // column order of this insert.
                    PreparedStatement p = null;
                  try
                  {

                   String update = "insert into ignition_commands_history ( transaction_id, device_id, enabled, status, send_time_millis, send_time_text, receive_time_millis, receive_time_text, username) values (?,?,?,?,?,?,?,?,?)";
                   logger.debug(update);
                  p = conn.prepareStatement(update);
                   p.setLong(1, transaction_id );
                   p.setInt(2, device_id );
                   p.setInt(3, enabled );
                   p.setString(4, status );
                   p.setLong(5, send_time_millis );
                   p.setString(6, send_time_text);
                   p.setLong(7, receive_time_millis );
                   p.setString(8, receive_time_text);
                   p.setString(9, username );
                   

                 p.executeUpdate();
                 
                 return true;
                            
                  }
                  catch (Exception e)
                  {
                  logger.error("Exception", e);
                  return false;
                  }
                   finally
                  {
                   logger.debug("entra al finally");
                  try{p.close();}catch(Exception e){}
                  }
                 
                  }
//------------------------------------------------------------------------------
//------------------------------------------------------------------------------

 public Vector getDigitalOutputsHistory(int idDevice,long compareTime) {
        
        
           // Returns the device's digital_output_commands_history rows sent strictly after
           // compareTime, newest first, as ST4500DigitalOutputConfig objects. A row that fails to
           // map is logged and skipped, while a query failure returns null rather than an empty
           // Vector.
           ResultSet r = null;
           PreparedStatement p=null;
        try {
            
            Vector history=new Vector();
            
            String comando = "select * from digital_output_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";

            
            p = conn.prepareStatement(comando);
            
            p.setInt(1, idDevice);
            
            
            p.setLong(2, compareTime);
            
            
            
            

            
            r = p.executeQuery();
            
             logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");

          
               
  while (r.next()) {

               try{
                
                // Positions follow insertDigitalOutputCommandInfo's column order: 1
                // transaction_id, 3 output_number, 4 output_value, 5 value_name, 6 command_status,
                // 7 send_time_millis, 9 receive_time_millis. Column 2 (device_id) is not read
                // because the idDevice argument is used, and column 8 (send_time_text) is skipped.
                long transactionId = r.getLong(1);
                int outputNumber=  r.getInt(3);
                int currentValue = r.getInt(4);
                 String currentValueName=r.getString(5);
                String commandStatus = r.getString(6);
                long sendTimeMillis = r.getLong(7);
                 long receiveTimeMillis=r.getLong(9);
                   
                    // Each object takes the device id from the idDevice argument and keeps only
                    // the millisecond times; the text time columns are not carried over.
                    ST4500DigitalOutputConfig outputConfig=new ST4500DigitalOutputConfig(idDevice,outputNumber,currentValue,currentValueName,commandStatus,sendTimeMillis,receiveTimeMillis);
                    

                    
                    history.add(outputConfig);
                    

               }
                
              
                 catch(Exception exe){logger.error("Exception", exe);}
               


            }

               
                

            

            
            
            return history;

        } catch (Exception e) {
            logger.error("Exception", e);
            
            return null;

        }
        
        finally {
            try{r.close();p.close();}catch(Exception e){}
        }
      
         

          
           
        }

 //-------------
        public boolean insertDigitalOutputCommandInfo(long transaction_id,int device_id,int outputNumber,int outputValue,String valueName,String status,long send_time_millis,String send_time_text,long receive_time_millis,String receive_time_text)
                  {
                    PreparedStatement p = null;
                  try
                  {

                   // Creates the history row that updatedDigitalOutputHistory later completes by
                   // device_id and transaction_id; the receive fields passed here are the stored
                   // values until that update runs.
                   String update = "insert into digital_output_commands_history ( transaction_id, device_id, output_number, output_value, value_name, command_status, send_time_millis, send_time_text, receive_time_millis, receive_time_text) values (?,?,?,?,?,?,?,?,?,?)";
                   logger.debug(update);
                  p = conn.prepareStatement(update);
                   p.setLong(1, transaction_id );
                   p.setInt(2, device_id );
                   
                   p.setInt(3, outputNumber );
                   p.setInt(4, outputValue );
                   p.setString(5, valueName );
                   
                   p.setString(6, status );
                   p.setLong(7, send_time_millis );
                   p.setString(8, send_time_text);
                   p.setLong(9, receive_time_millis );
                   p.setString(10, receive_time_text);
                   
                   

                 p.executeUpdate();
                 
                 return true;
                            
                  }
                  catch (Exception e)
                  {
                  logger.error("Exception", e);
                  return false;
                  }
                   finally
                  {
                   logger.debug("entra al finally");
                  try{p.close();}catch(Exception e){}
                  }
                 
                  }
//--------------------------------------------------------------------------------------
 public boolean updatedDigitalOutputHistory(long transaction_id,int device_id,String status,long receive_time_millis,String receive_time_text)
                  {
                    PreparedStatement p = null;
                  try
                  {

                   // Only command_status and the receive time fields change, on the row matched by
                   // both device_id and transaction_id. executeUpdate's row count is ignored, so
                   // true is returned even when no row matched.
                   String update = "update digital_output_commands_history set  command_status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
                   logger.debug(update);
                  p = conn.prepareStatement(update);
                  
                  p.setString(1, status );
                   p.setLong(2, receive_time_millis );
                   p.setString(3, receive_time_text);
                   p.setInt(4, device_id );
                   p.setLong(5, transaction_id );
                   
                   

                 p.executeUpdate();
                 
                 return true;
                            
                  }
                  catch (Exception e)
                  {
                  logger.error("Exception", e);
                  return false;
                  }
                   finally
                  {
                   logger.debug("entra al finally");
                  try{p.close();}catch(Exception e){}
                  }
                 
                  }

//------------------------------------------------------------------------------
 public boolean updateIgnitionCommandInfo(long transaction_id,int device_id,String status,long receive_time_millis,String receive_time_text)
                  {
                    PreparedStatement p = null;
                  try
                  {

                   // Same rule as updatedDigitalOutputHistory for the ignition history: status and
                   // receive times are set on the row matched by device_id and transaction_id, and
                   // a missing row still yields true.
                   String update = "update ignition_commands_history set  status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)";
                   logger.debug(update);
                  p = conn.prepareStatement(update);
                  
                  p.setString(1, status );
                   p.setLong(2, receive_time_millis );
                   p.setString(3, receive_time_text);
                   p.setInt(4, device_id );
                   p.setLong(5, transaction_id );
                   
                   

                 p.executeUpdate();
                 
                 return true;
                            
                  }
                  catch (Exception e)
                  {
                  logger.error("Exception", e);
                  return false;
                  }
                   finally
                  {
                   logger.debug("entra al finally");
                  try{p.close();}catch(Exception e){}
                  }
                 
                  }
//---------------------------------------------------------------------------------------
   public Vector getIgnitionCommandHistory(int idDevice,long compareTime) {
        
        
           ResultSet r = null;
           PreparedStatement p=null;
        try {
            
            Vector history=new Vector();
            
            // Newest-first ignition_commands_history rows sent strictly after compareTime; bad
            // rows are logged and skipped, and a query failure gives null.
            String comando = "select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";

            
            p = conn.prepareStatement(comando);
            
            p.setInt(1, idDevice);
            
            
            p.setLong(2, compareTime);
            
            
            
            

            
            r = p.executeQuery();
            
             logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");

          
               
  while (r.next()) {

               try{
                
                long transactionId = r.getLong(1);
                // Positions follow insertIgnitionCommandInfo's column list: 1 transaction_id, 3
                // enabled, 4 status, 5 and 6 send time, 7 and 8 receive time, 9 username; column 2
                // (device_id) is replaced by the idDevice argument.
                int enabled=  r.getInt(3);
                
                String statusInText = r.getString(4);
                long commandTimeMillis = r.getLong(5);
                String commandTimeText=r.getString(6);
                
                
                long receiveTimeMillis = r.getLong(7);
                String receiveTimeText=r.getString(8);
                String username=r.getString(9);
                
              
                    ST4500MotorDisableConfig disableConfig=new ST4500MotorDisableConfig(idDevice,transactionId,enabled,statusInText,commandTimeMillis,commandTimeText,receiveTimeMillis,receiveTimeText,username);
                    

                    
                    history.add(disableConfig);
                    

               }
                
              
                 catch(Exception exe){logger.error("Exception", exe);}
               


            }

               
                

            

            
            
            return history;

        } catch (Exception e) {
            logger.error("Exception", e);
            
            return null;

        }
        
        finally {
            try{r.close();p.close();}catch(Exception e){}
        }
      
         

          
           
        }
 
 //------------------------------------------------------------------------------
 
         
         public long getLastKeepAlive(int deviceId) {

        // Reads the time kept by updateKeepAlive. 0 stands both for "no row for this device" and
        // for a failed query; if several rows matched the device, only the first returned is used.
        String comando = "SELECT time_millis FROM last_keepalive where device_id=? ;";
        logger.debug(comando);
        long lastKeepAlive = 0;

        ResultSet r = null;
        PreparedStatement p = null;

        try {
            p = conn.prepareStatement(comando);

            p.setInt(1, deviceId);
              r = p.executeQuery();

            // A missing row leaves lastKeepAlive at 0, the same value a caller sees after an
            // error.
            if (r.next()) {
                 lastKeepAlive = r.getLong(1);

            }

        } catch (Exception e) {
            logger.error("Exception", e);
        } finally {
            try{r.close();p.close();}catch(Exception e){}
        }
        return lastKeepAlive;
    }

 
//--------------------------------------------------------------------------------------
//--------------------------------------------------------------------------------------
    public boolean insertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text)
              {
                PreparedStatement p = null;
              try
              {

               // Appends to the connection history; updateOrInsertConnectionHealthEvent keeps the
               // current status separately, so recording an event and updating the current state
               // are two separate calls.
               String update = "insert into connection_health_history ( device_id, event, time_millis, time_text) values (?,?,?,?)";
               logger.debug(update);
              p = conn.prepareStatement(update);
               p.setInt(1, device_id );
               p.setString(2, event );
               p.setLong(3, time_millis );
               p.setString(4, time_text);
               

             p.executeUpdate();
            
             return true;
                        
              
                        
              }
              catch (Exception e)
              {
              logger.error("Exception", e);
              return false;
              }
               finally
              {
               logger.debug("entra al finally");
              try{p.close();}catch(Exception e){}
              }
             
              }

//---------------------------------------------------------------------------------------------
// ---------------------------------------------------------------------------------------------
    public boolean updateOrInsertConnectionHealthEvent(int device_id, String event, long time_millis, String time_text)
              {
                PreparedStatement p = null;
              try
              {

               // Upsert into connection_health_current: parameters 5 to 7 repeat event and both
               // time values for the update clause, leaving device_id as stored. The event text
               // goes into the status column, which getCurrentConnectionHealthStatus reads back.
               String update = "insert into connection_health_current ( device_id, status, status_time_millis, status_time_text) values (?,?,?,?) ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";
               logger.debug(update);
              p = conn.prepareStatement(update);
               p.setInt(1, device_id );
               p.setString(2, event );
               p.setLong(3, time_millis );
               p.setString(4, time_text);
               
               p.setString(5, event );
               p.setLong(6, time_millis );
               p.setString(7, time_text);


             p.executeUpdate();
            
             return true;
                        
              
                        
              }
              catch (Exception e)
              {
              logger.error("Exception", e);
              return false;
              }
               finally
              {
               logger.debug("entra al finally");
              try{p.close();}catch(Exception e){}
              }
             
              }

//---------------------------------------------------------------------------------------------
//---------------------------------------------------------------------------------------------
// ---------------------------------------------------------------------------------------------
   public Vector getConnectionHealthHistory(int idDevice,long compareTime) {
        
        
           ResultSet r = null;
           PreparedStatement p=null;
        try {
            
            Vector history=new Vector();
            
            // Newest-first history strictly after compareTime. Column 1 is skipped and columns 2
            // to 5 are device_id, event, time_millis and time_text in
            // insertConnectionHealthEvent's order. Mapping failures are logged per row, and a
            // query failure returns null.
            String comando = "select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";

            
            p = conn.prepareStatement(comando);
            
            p.setInt(1, idDevice);
            
            
            p.setLong(2, compareTime);
            
            
            
            

            
            r = p.executeQuery();
            

          
               
  while (r.next()) {

               try{
                
                int deviceId=  r.getInt(2);
                
                String status = r.getString(3);
                long timeMillis = r.getLong(4);
                String timeText=r.getString(5);
                
                
                
                
              
                    ST4500ConnectionHealth connectionEvent=new ST4500ConnectionHealth(deviceId,status,timeMillis,timeText);
                    

                    
                    history.add(connectionEvent);
                    

               }
                
              
                 catch(Exception exe){logger.error("Exception", exe);}
               


            }

               
                

            

            
            
            return history;

        } catch (Exception e) {
            logger.error("Exception", e);
            
            return null;

        }
        
        finally {
            try{r.close();p.close();}catch(Exception e){}
        }
      
         

          
           
        }

//---------------------------------------------------------------------------------------------
//---------------------------------------------------------------------------------------------
// ---------------------------------------------------------------------------------------------
   public ST4500ConnectionHealth getCurrentConnectionHealthStatus(int idDevice) {
        
        
           ResultSet r = null;
           PreparedStatement p=null;
           
           ST4500ConnectionHealth info=null;
           
        try {
            
            // Reads columns 1 to 4 as device_id, status, status_time_millis and status_time_text;
            // if more than one row matched, only the first is used.
            String comando = "select * from connection_health_current where (device_id=?) ;";

            
            p = conn.prepareStatement(comando);
            
            p.setInt(1, idDevice);
            
            
            
            
            

            
            r = p.executeQuery();
            

          boolean found=false;
               
 if (r.next()) {
     found=true;

               
                
                int deviceId=  r.getInt(1);
                
                String status = r.getString(2);
                long timeMillis = r.getLong(3);
                String timeText=r.getString(4);
                
                
                
                
              
                 info=new ST4500ConnectionHealth(deviceId,status,timeMillis,timeText);
                    

                    
                    

               }
        
        // no stored status for this device
        if(!found)
                    {
                     // The fallback carries the status text NO_DATA with time 0 and an empty time
                     // text, so a device never recorded yields an object rather than null; null is
                     // kept for query failures.
                     info=new ST4500ConnectionHealth(idDevice,"NO_DATA",0L,"");   
                    }  
               
               
                

            

            
            
            return info;

        } catch (Exception e) {
            logger.error("Exception", e);
            
            return null;

        }
        
        finally {
            try{r.close();p.close();}catch(Exception e){}
        }
      
         

          
           
        }

//---------------------------------------------------------------------------------------------
//--------------------------------------------------------------------------------------------------------------
        
         public boolean insertDashDisplayInfo(int device_id,long time_date_millis,String time_date_text,Double washer_fluid_level,Double fuel_level,Double engine_fuel_filter_diff_pressure,Double engine_oil_filter_diff_pressure,Double cargo_ambient_temperature)
              {
                PreparedStatement p = null;
              try
              {

               // The five readings arrive as Double objects but are bound with setDouble, which
               // takes a primitive. A null reading fails unboxing with a NullPointerException,
               // which is logged and returned as false, so no row is written when any reading is
               // missing. The other j1939 inserts below follow the same rule.
               String update = "insert into j1939_dash_display_history ( device_id, time_date_millis, time_date_text, washer_fluid_level, fuel_level, engine_fuel_filter_diff_pressure, engine_oil_filter_diff_pressure, cargo_ambient_temperature) values (?,?,?,?,?,?,?,?)";
               logger.debug(update);
              p = conn.prepareStatement(update);
               p.setInt(1, device_id );
               p.setLong(2, time_date_millis );
               p.setString(3, time_date_text );
               
               
               p.setDouble(4, washer_fluid_level );
               p.setDouble(5, fuel_level );
               p.setDouble(6, engine_fuel_filter_diff_pressure );
               p.setDouble(7, engine_oil_filter_diff_pressure );
               p.setDouble(8, cargo_ambient_temperature );
               
               
               

             p.executeUpdate();
            
             return true;
                        
              
                        
              }
              catch (Exception e)
              {
              logger.error("Exception", e);
              return false;
              }
               finally
              {
               logger.debug("entra al finally");
              try{p.close();}catch(Exception e){}
              }
             
              }

//---------------------------------------------------------------------------------------------
//--------------------------------------------------------------------------------------------------------
 public boolean insertEngineHoursRevolutionsInfo(int device_id,long time_date_millis,String time_date_text,Double engine_total_hours_of_operation,Double engine_total_revolutions)
              {
                PreparedStatement p = null;
              try
              {
                  
                   
               // Same pattern and null rule as insertDashDisplayInfo, storing engine total hours
               // and total revolutions with the read time.
               String update = "insert into j1939_engine_hours_revolutions_history ( device_id, time_date_millis, time_date_text, engine_total_hours_of_operation, engine_total_revolutions) values (?,?,?,?,?)";
               logger.debug(update);
              p = conn.prepareStatement(update);
               p.setInt(1, device_id );
               p.setLong(2, time_date_millis );
               p.setString(3, time_date_text );
               
               
               p.setDouble(4, engine_total_hours_of_operation );
               p.setDouble(5, engine_total_revolutions );
               
               
               

             p.executeUpdate();
            
             return true;
                        
              
                        
              }
              catch (Exception e)
              {
              logger.error("Exception", e);
              return false;
              }
               finally
              {
               logger.debug("entra al finally");
              try{p.close();}catch(Exception e){}
              }
             
              }
 //--------------------------------------------------------------------------
  
   public boolean insertEngineFuelConsumptionLiquidInfo(int device_id,long time_date_millis,String time_date_text,Double engine_total_fuel_used,Double engine_trip_fuel_used)
              {
                PreparedStatement p = null;
              try
              {
                  
                   
               // Same pattern and null rule, storing total and trip fuel used; a null trip value
               // alone is enough to skip the whole row.
               String update = "insert into j1939_fuel_consumption_liquid_history ( device_id, time_date_millis, time_date_text, engine_total_fuel_used, engine_trip_fuel_used) values (?,?,?,?,?)";
               logger.debug(update);
              p = conn.prepareStatement(update);
               p.setInt(1, device_id );
               p.setLong(2, time_date_millis );
               p.setString(3, time_date_text );
               
               
               p.setDouble(4, engine_total_fuel_used );
               p.setDouble(5, engine_trip_fuel_used );
               
               
               

             p.executeUpdate();
            
             return true;
                        
              
                        
              }
              catch (Exception e)
              {
              logger.error("Exception", e);
              return false;
              }
               finally
              {
               logger.debug("entra al finally");
              try{p.close();}catch(Exception e){}
              }
             
              }
  //----------------------------------------------------------------------------------------
  
   public boolean insertIdleOperationInfo(int device_id,long time_date_millis,String time_date_text,Double engine_total_idle_fuel_used,Double engine_total_idle_hours)
              {
                PreparedStatement p = null;
              try
              {
                  
                   
               // Same pattern and null rule, storing idle fuel used and idle hours.
               String update = "insert into j1939_idle_operation_history ( device_id, time_date_millis, time_date_text, engine_total_idle_fuel_used, engine_total_idle_hours) values (?,?,?,?,?)";
               logger.debug(update);
              p = conn.prepareStatement(update);
               p.setInt(1, device_id );
               p.setLong(2, time_date_millis );
               p.setString(3, time_date_text );
               
               
               p.setDouble(4, engine_total_idle_fuel_used );
               p.setDouble(5, engine_total_idle_hours );
               
               
               

             p.executeUpdate();
            
             return true;
                        
              
                        
              }
              catch (Exception e)
              {
              logger.error("Exception", e);
              return false;
              }
               finally
              {
               logger.debug("entra al finally");
              try{p.close();}catch(Exception e){}
              }
             
              }
  //-----------------------------------------------------------------------------------------
 
   public boolean insertVehicleDistanceInfo(int device_id,long time_date_millis,String time_date_text,Double trip_distance,Double total_vehicle_distance)
              {
                PreparedStatement p = null;
              try
              {
                  
                   
               // Same pattern and null rule, storing trip distance and total vehicle distance.
               String update = "insert into j1939_vehicle_distance_history ( device_id, time_date_millis, time_date_text, trip_distance, total_vehicle_distance) values (?,?,?,?,?)";
               logger.debug(update);
              p = conn.prepareStatement(update);
               p.setInt(1, device_id );
               p.setLong(2, time_date_millis );
               p.setString(3, time_date_text );
               
               
               p.setDouble(4, trip_distance );
               p.setDouble(5, total_vehicle_distance );
               
               
               

             p.executeUpdate();
            
             return true;
                        
              
                        
              }
              catch (Exception e)
              {
              logger.error("Exception", e);
              return false;
              }
               finally
              {
               logger.debug("entra al finally");
              try{p.close();}catch(Exception e){}
              }
             
              }
 
 //--------------------------------------------------------------------------------
  
   public boolean insertVehicleHoursInfo(int device_id,long time_date_millis,String time_date_text,Double total_vehicle_hours,Double total_powertakeoff_hours)
              {
                PreparedStatement p = null;
              try
              {
                  
                   
               // Same pattern and null rule, storing total vehicle hours and power-take-off hours.
               String update = "insert into j1939_vehicle_hours_history ( device_id, time_date_millis, time_date_text, total_vehicle_hours, total_powertakeoff_hours) values (?,?,?,?,?)";
               logger.debug(update);
              p = conn.prepareStatement(update);
               p.setInt(1, device_id );
               p.setLong(2, time_date_millis );
               p.setString(3, time_date_text );
               
               
               p.setDouble(4, total_vehicle_hours );
               p.setDouble(5, total_powertakeoff_hours );
               
               
               

             p.executeUpdate();
            
             return true;
                        
              
                        
              }
              catch (Exception e)
              {
              logger.error("Exception", e);
              return false;
              }
               finally
              {
               logger.debug("entra al finally");
              try{p.close();}catch(Exception e){}
              }
             
              }  
  //--------------------------------------------------------------------------------
    public boolean insertAnalogReadFuelInfo(int device_id,long time_date_millis,String time_date_text,int readValue,double percentage,float liters,int locationType,float latitude,float longitude,String speed,int bearing,boolean isReserve,String event,Float change_liters,Float change_percentage)
              {
                PreparedStatement p = null;
              try
              {
                  
                   
               // Binds 15 values in column order. getLastFuelRead and the interval readers read
               // these columns back by position starting at column 3, so this list and their index
               // sequence must change together.
               String update = "insert into analog_read_fuel_history ( device_id, time_date_millis, time_date_text, read_value, percentage, liters, locationType, latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
               logger.debug(update);
              p = conn.prepareStatement(update);
               p.setInt(1, device_id );
               p.setLong(2, time_date_millis );
               p.setString(3, time_date_text );
               
               // readValue (an int) and liters (a float) go through setDouble and are widened.
               // change_liters and change_percentage below are Float objects bound with setFloat,
               // so a null change value fails unboxing and the insert returns false.
               p.setDouble(4, readValue );
               p.setDouble(5, percentage );
               p.setDouble(6, liters );
               p.setInt(7, locationType );
               
               p.setFloat(8, latitude );
               p.setFloat(9, longitude );
               p.setString(10, speed );
               p.setInt(11, bearing );
               p.setBoolean(12, isReserve );
               
               p.setString(13, event);
               p.setFloat(14,change_liters);
               p.setFloat(15,change_percentage);
               
               

             p.executeUpdate();
            
             return true;
                        
              
                        
              }
              catch (Exception e)
              {
              logger.error("Exception", e);
              return false;
              }
               finally
              {
               logger.debug("entra al finally");
              try{p.close();}catch(Exception e){}
              }
             
              }
  //--------------------------------------------------------------------------------
     public ST4500AnalogFuel getLastFuelRead(int deviceId, long minTime) {

        // The inner query finds the device's latest time_date_millis strictly after minTime, and
        // the outer query selects the row at that time. If two rows share that time the first one
        // returned is used. If no row is newer than minTime the subquery yields NULL, the equality
        // matches nothing and the fallback below is returned.
        String innerQuery = "(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";
        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = " + innerQuery + ") );";

        logger.debug(comando);

        ST4500AnalogFuel lastFuelRead = null;
        ResultSet r = null;
        PreparedStatement p = null;

        try {
            p = conn.prepareStatement(comando);

            // Placeholders are numbered in the order they appear in the concatenated text: the
            // outer device_id is 1, the subquery's device_id is 2 and minTime is 3, so the device
            // is bound twice.
            p.setInt(1, deviceId);
            p.setInt(2, deviceId);
            p.setLong(3, minTime);

            r = p.executeQuery();

            if (r.next()) {
                // Columns 1 and 2 are not read; positions 3 to 16 follow the insert column list
                // from time_date_millis through change_percentage, and deviceId comes from the
                // argument.
                long timeDateMillis = r.getLong(3);
                String timeDateText = r.getString(4);
                int readValue= r.getInt(5);
                Float percentage=r.getFloat(6);
                Float liters=r.getFloat(7);
                
                int locationType=r.getInt(8);
                float latitude= r.getFloat(9);
                float longitude=r.getFloat(10);
                String speed = r.getString(11);
                int bearing=r.getInt(12);
                boolean isReserve=r.getBoolean(13);
                
                String event=r.getString(14);
                float changeLiters=r.getFloat(15);
                float changePercentage=r.getFloat(16);
                
                lastFuelRead = new ST4500AnalogFuel(deviceId,timeDateMillis,timeDateText,readValue,percentage,liters,locationType,latitude,longitude,speed,bearing,isReserve,event,changeLiters,changePercentage);
                
            }

            // no read found: return an empty placeholder read
            if (lastFuelRead == null) {
              
             
                // The fallback has time 0, empty texts, locationType 3 and zero values, so the
                // missing-read case shows up as a zero time. On a query failure the catch leaves
                // lastFuelRead null and null is returned instead.
                lastFuelRead = new ST4500AnalogFuel(deviceId, 0L,"",0, 0f,0f,3,0f,0f,"0",0,false,"",0f,0f);
            }

            
            return lastFuelRead;

        } catch (Exception e) {
            logger.error("Exception", e);
        } finally {
            try{r.close();p.close();}catch(Exception e){}
        }
        
        return lastFuelRead;

    }
    
      //----------------------------------------------------------------------------------------------------
     
     public Vector getFuelReadsWithinInterval(int deviceId, long from, long to) {

        
        // Returns every fuel row of the device in the inclusive window, oldest first. Rows that
        // fail to map are dropped without logging, and a query failure returns the Vector gathered
        // so far, possibly empty, not null.
        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";

        logger.debug(comando);
      
        Vector<ST4500AnalogFuel> fuelReads = new Vector<ST4500AnalogFuel>();
        ST4500AnalogFuel fuelRead;
        ResultSet r = null;
        PreparedStatement p = null;

        try {
            p = conn.prepareStatement(comando);

            p.setInt(1, deviceId);
            
            p.setLong(2, from);
            p.setLong(3, to);
            

            r = p.executeQuery();

            while (r.next()) {
                
              try{
                long timeDateMillis = r.getLong(3);
                String timeDateText = r.getString(4);
                int readValue= r.getInt(5);
                Float percentage=r.getFloat(6);
                Float liters=r.getFloat(7);
                
                int locationType=r.getInt(8);
                float latitude= r.getFloat(9);
                float longitude=r.getFloat(10);
                final String speed = r.getString(11);
                int bearing=r.getInt(12);
                boolean isReserve=r.getBoolean(13);
                
                final String event=r.getString(14);
                final float changeLiters=r.getFloat(15);
                final float changePercentage=r.getFloat(16);
                
    
                 fuelRead = new ST4500AnalogFuel(deviceId,timeDateMillis,timeDateText,readValue,percentage,liters,locationType,latitude,longitude,speed,bearing,isReserve,event,changeLiters,changePercentage);

                // fuelRead is cleared after each add, and a failing row throws before reaching the
                // add, so no object is added twice.
                fuelReads.add(fuelRead);
                fuelRead=null;
            
              }
                catch(Exception e){}
            }

          
            
        } catch (Exception e) {
            logger.error("Exception", e);
          
        } finally {
            try{r.close();p.close();}catch(Exception e){}
        }
        
   
          return fuelReads;

    }
    //---------------------------------------------------------------------------------------------
public Vector getFuelAlertsWithinInterval(int deviceId, long from, long to) {

        
        // Same mapping and error rules as getFuelReadsWithinInterval, limited to rows whose event
        // text is exactly fuel_alert or fuel_tanking.
        String comando = "SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";

        logger.debug(comando);
      
        Vector<ST4500AnalogFuel> fuelReads = new Vector<ST4500AnalogFuel>();
        ST4500AnalogFuel fuelRead;
        ResultSet r = null;
        PreparedStatement p = null;

        try {
            p = conn.prepareStatement(comando);

            p.setInt(1, deviceId);
            
            p.setLong(2, from);
            p.setLong(3, to);
            

            r = p.executeQuery();

            while (r.next()) {
                
              try{
                long timeDateMillis = r.getLong(3);
                String timeDateText = r.getString(4);
                int readValue= r.getInt(5);
                Float percentage=r.getFloat(6);
                Float liters=r.getFloat(7);
                
                int locationType=r.getInt(8);
                float latitude= r.getFloat(9);
                float longitude=r.getFloat(10);
                final String speed = r.getString(11);
                int bearing=r.getInt(12);
                boolean isReserve=r.getBoolean(13);
                
                final String event=r.getString(14);
                
                final float changeLiters=r.getFloat(15);
                final float changePercentage=r.getFloat(16);
                
    
                 fuelRead = new ST4500AnalogFuel(deviceId,timeDateMillis,timeDateText,readValue,percentage,liters,locationType,latitude,longitude,speed,bearing,isReserve,event,changeLiters,changePercentage);

                fuelReads.add(fuelRead);
                fuelRead=null;
            
              }
                catch(Exception e){}
            }

          
            
        } catch (Exception e) {
            logger.error("Exception", e);
          
        } finally {
            try{r.close();p.close();}catch(Exception e){}
        }
        
   
          return fuelReads;

    }
    //-----------------------------------------------------------------------------------------------------------
     public boolean insertEmail(int deviceId,String messageType,String addresses,long queueTimeMillis,String queueTimeText,String currentStatus,int attempts,long statusTimeMillis,String statusTimeText,String subject,String content)
    {
        
        

         try {
            // Queues a message row with a NULL id for the database to fill; getMailsToSend picks
            // it up by status, queue time and attempts, and updateEmailStatus changes its status
            // and attempts through that id.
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
            
         

        } catch (Exception e) {

            logger.error("Exception", e);
            return false;
        }
        return true;
        
        }
    //------------------------------------------------------------------
      public Vector getMailsToSend(String status,long from,int attempts) {

        
        // Selects emails of all devices queued at or after from, whose current_status equals
        // status and whose attempts are at most the given limit, inclusive: with attempts 3 a row
        // tried 3 times is still returned. No ORDER BY is given, so rows come in whatever order
        // the database returns.
        String comando = "SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";

        logger.debug(comando);
      
        Vector<Email> emails = new Vector<Email>();
        Email email;
        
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
                    // Columns 6 (queue_time_text) and 10 (status_time_text) are skipped; the rest
                    // are read by position in insertEmail's order, with id at 1.
                    int id = r.getInt(1);

                    int deviceId=r.getInt(2);
                    String messageType = r.getString(3);
                    String addresses=r.getString(4);
                    long queueTimeMillis = r.getLong(5);
                    
                    
                    String currentStatus = r.getString(7);
                    int attemptsValue=r.getInt(8);
                    long statusTimeMillis=r.getLong(9);
                    String subject=r.getString(11);
                    String content=r.getString(12);

                    email = new Email(id,deviceId,messageType,addresses,queueTimeMillis,currentStatus,attemptsValue,statusTimeMillis,subject,content);

                    emails.add(email);
                    email = null;

                } catch (Exception e) {
                    continue;
                }

            }

           

        } catch (Exception e) {
            logger.error("Exception", e);

        } finally {
            try{r.close();p.close();}catch(Exception e){}
        }

        return emails;
    }
 //--------------------------------------

    public boolean updateEmailStatus(int id,String currentStatus,long statusTimeMillis,String statusTimeText,int attempts)
    {

        try {

            // attempts is written as given, not incremented, so the caller supplies the new count.
            // The row count is not checked, so an unknown id still returns true.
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
            
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;

        }
        return true;

    }
 
 //-----------------------------------------------------------------------------------
    
    public ArrayList<Email> getDeviceEMailsWithinInterval(int deviceId,long from) {

        
        // One device's emails queued at or after from, any status, unordered; rows that fail to
        // map are skipped, and failures are logged with the list gathered so far returned.
        String comando = "SELECT * from emails where (device_id=? AND queue_time_millis>=? ) ";

        logger.debug(comando);
      
        ArrayList<Email> emails = new  ArrayList<Email>();
        Email email;
        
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
                    String addresses=r.getString(4);
                    long queueTimeMillis = r.getLong(5);

                    String currentStatus = r.getString(7);
                    int attemptsValue=r.getInt(8);
                    long statusTimeMillis=r.getLong(9);
                    String subject=r.getString(11);
                    String content=r.getString(12);

                    email = new Email(id,deviceId,messageType,addresses,queueTimeMillis,currentStatus,attemptsValue,statusTimeMillis,subject,content);

                    emails.add(email);
                    email = null;

                } catch (Exception e) {
                    continue;
                }

            }

           

        } catch (Exception e) {
            logger.error("Exception", e);

        } finally {
            try{r.close();p.close();}catch(Exception e){}
        }

        return emails;
    }
    
    //----------------------------------------------------------------------------------------------------
     @Override
     public  Vector getRecentDeviceLoggerCommands(int deviceId, long compareTime) {
        String comando = "";
        // Reads recent_commands rows inserted strictly after compareTime, oldest first. Column 3
        // is full_command and 4 insert_time, matching insertReadCommand; a row that fails to map
        // is skipped by the continue, which also keeps the previous ReadCommand from being added
        // again.
        comando = "select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";

        logger.debug(comando);
        Vector commands = new Vector();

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
    

   
    
    
    
    //-------------------------------------------------------------------------------------------------------------------------------------------
    public   ArrayList<ST4500Command> getPendingCommands(int deviceId, String includeList) {
        String comando = "";

        PreparedStatement p=null;
        ResultSet r=null;

        ArrayList<ST4500Command> commands = new ArrayList<ST4500Command>();

        int id;
        long externalId;
        String command;
        boolean retry;
        int tries;
        String status;
        String statusReason;
         Long statusTime;
         Long insertTime;
         Long lastTryTime;

        try {
            ArrayList<String> statuses = splitIncludeList(includeList);
            // Builds one placeholder per status parsed from includeList, so statuses are bound as
            // values instead of being pasted into the SQL: "'a','b'" gives "status in (?,?)" with
            // a at index 2 and b at index 3. Rows come back by ascending id. A null includeList
            // throws inside the try and ends in an empty list.
            comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time  from command_queue where (device_id=? and status in (" + getQuestionMarks(statuses.size()) + ") )  order by id;";

            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            for (int i = 0; i < statuses.size(); i++) {
                p.setString(2 + i, statuses.get(i));
            }

            r = p.executeQuery();
               ST4500Command cmd = null;

            while (r.next()) {

               

                try
                {
                    id = r.getInt(1);
                    externalId = r.getLong(3);
                    command = r.getString(4);
                    retry=r.getBoolean(5);
                    tries = r.getInt(6);
                     status=r.getString(7);
                     statusReason=r.getString(8);
                     statusTime=r.getLong(9);
                     insertTime=r.getLong(10);
                     lastTryTime=r.getLong(11);

                    // The constructor takes insertTime and lastTryTime before status, statusReason
                    // and statusTime, unlike the column order. retry is read as a boolean from the
                    // column insertCommandToSend fills with an int.
                    cmd = new ST4500Command(id, deviceId, externalId, command,retry,tries,insertTime,lastTryTime,status,statusReason, statusTime);

                } catch (Exception e) {
                    continue;
                }
                commands.add(cmd);

            }
        } catch (Exception e) {
            logger.error("Exception", e);

        }
        finally
        {
         try{r.close();}catch(Exception e){}
         try{p.close();}catch(Exception e){}   
        }
        return commands;
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    private ArrayList<String> splitIncludeList(String includeList) {
        // Splits on every comma, then trims each item. An empty string gives one empty value, so
        // the IN list still gets one placeholder, and a null includeList throws
        // NullPointerException at the split.
        ArrayList<String> values = new ArrayList<String>();
        for (String item : includeList.split(",")) {
            String value = item.trim();
            // A single-quoted item loses its quotes and has doubled quotes collapsed, so 'it''s'
            // becomes it's; a double-quoted item only loses its quotes. Commas inside quotes are
            // split too: 'a,b' becomes the two values 'a and b' with their lone quotes kept, since
            // neither piece both starts and ends with a quote.
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1).replace("''", "'");
            } else if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            values.add(value);
        }
        return values;
    }
    //------------------------------------------------------------------------------------------------------------------------------------------------
     public Integer insertCommandToSend(int deviceId,long externalId,String command,int retry,int tries,String status,String statusReason,long statusTime,long insertTime,long lastTryTime,String insertTimeText,String statusTimeText) {

        ResultSet rs=null;
        PreparedStatement p=null;
          
        try {
            // Inserts a queue row and asks the driver for the generated key with
            // RETURN_GENERATED_KEYS; the first column of the first key row is returned as the new
            // id, and null means the command was not queued or its id could not be read.
            String update = "insert into command_queue (device_id, external_id, command, retry, tries, status, status_reason, status_time,insert_time,last_try_time,insert_time_text,status_time_text ) values (?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);

           int generatedId = -1;
            p = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            p.setInt(1, deviceId);
            p.setLong(2,externalId);
            p.setString(3,command);
            p.setInt(4,retry);
            p.setInt(5,tries);
            p.setString(6,status);
            p.setString(7,statusReason);
            p.setLong(8,statusTime);
            p.setLong(9,insertTime);
            p.setLong(10,lastTryTime);
            
            p.setString(11, insertTimeText);
            p.setString(12, statusTimeText);
            
            
            

            p.executeUpdate();

            rs = p.getGeneratedKeys();
            if (rs.next()) {
                generatedId = rs.getInt(1);
            }
            // generatedId stays -1 when the key result set is empty, which maps to null; any real
            // id, including 0, is returned boxed.
            if (generatedId==-1) 
                return null;
            else
                return new Integer(generatedId);

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
        
         finally
        {
        // rs is null if executeUpdate failed; closing it then throws a NullPointerException that
        // is swallowed, and p is still closed by the next line.
        try{rs.close();}catch(Exception e){}
        try{p.close();}catch(Exception e){}
        }
            
    }
     //--------------------------------------------------------
     public boolean updateCommandStatusTime(int id, String status, String statusReason, long statusTime,String statusTimeText) 
    {
        ResultSet r=null;
        PreparedStatement p=null;
       
         try {
                 // Changes status, reason and status time of one queue row by id; true only when
                 // exactly one row was updated, so an unknown id gives false.
                 String command = "update command_queue set status=?,status_reason=?,status_time=?,status_time_text=? where (id=?);";
                p = conn.prepareStatement(command);

                p.setString(1, status);
                p.setString(2, statusReason);
                p.setLong(3, statusTime);
                
                p.setString(4,statusTimeText);
                
                p.setInt(5, id);

               
                // executeUpdate returns the number of rows changed; with id as the row selector, 1
                // means the command existed and 0 means no row had that id.
                int updatedRows=p.executeUpdate();
                p.close();
                
                if (updatedRows==1)
                return true;
                
                else
                   return false; 
            } catch (Exception e) {
            logger.error("Exception", e);
        }
        finally
        {
         try{r.close();}catch(Exception e){}
         try{p.close();}catch(Exception e){}   
        }

        return false;
    }
    
    //----------------------------------------------------------------------------------------------------------------------
    
    public boolean incrementCommandRetries(int id, long retryTime)
    {
        ResultSet r=null;
        PreparedStatement p=null;
       
         try {
                 // tries is incremented by the database in the same statement instead of being
                 // read, changed and written back, so two concurrent calls each add one. true only
                 // when exactly one row matched the id.
                 String command = "update command_queue set tries=tries+1,last_try_time=? where (id=?);";
                p = conn.prepareStatement(command);

                p.setLong(1, retryTime);
                
                p.setInt(2, id);

               
                int updatedRows=p.executeUpdate();
                p.close();
                
                if (updatedRows==1)
                return true;
                
                else
                   return false; 
            } catch (Exception e) {
            logger.error("Exception", e);
        }
        finally
        {
         try{r.close();}catch(Exception e){}
         try{p.close();}catch(Exception e){}   
        }

        return false;
    }
    //---------------------------------------------------------------------------------------------------------------------
    public   ArrayList<Integer> getDevicesWithPendingCommands( String includeList, long from) {
        String comando = "";

        PreparedStatement p=null;
        ResultSet r=null;





        

        ArrayList<Integer> devices = new ArrayList<Integer>();

        int deviceId;

        try {
            ArrayList<String> statuses = splitIncludeList(includeList);
            // Status placeholders start at index 1 here because there is no device parameter, and
            // from is bound after them: with two statuses they take 1 and 2 and from takes 3.
            // insert_time must be strictly after from, and each device appears once because of
            // DISTINCT.
            comando = "select distinct command_queue.device_id  from command_queue where (status in (" + getQuestionMarks(statuses.size()) + ") and insert_time>?) ;";

            p = conn.prepareStatement(comando);
            for (int i = 0; i < statuses.size(); i++) {
                p.setString(1 + i, statuses.get(i));
            }
            p.setLong(statuses.size() + 1, from);

            r = p.executeQuery();
               
            while (r.next()) {

              
                try {
                    deviceId = r.getInt(1);
                   
                    devices.add(deviceId);

                } catch (Exception e) {
                    continue;
                }
                
                

            }
        } catch (Exception e) {
            logger.error("Exception", e);

        }
        finally
        {
         try{r.close();}catch(Exception e){}
         try{p.close();}catch(Exception e){}   
        }
        return devices;
    }
    //-------------------------------------------------------------------------------------------------------------------------------------------
    public   ST4500Command getCommandInfo(int commandId) {
        String comando = "";

        PreparedStatement p=null;
        ResultSet r=null;

        // Reads one queue row by id with the same column list as getPendingCommands; null comes
        // back when the id is unknown, when mapping fails or when the query fails.
        comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time  from command_queue where (id=?);";



        int id;
         int deviceId;
        long externalId;
        String command;
        boolean retry;
        int tries;
        String status;
        String statusReason;
         Long statusTime;
         Long insertTime;
         Long lastTryTime;

        try {
            p = conn.prepareStatement(comando);
            p.setInt(1, commandId);

            r = p.executeQuery();
               ST4500Command cmd = null;

            if (r.next()) {

               

                try
                {
                    id = r.getInt(1);
                    deviceId = r.getInt(2);
                    externalId = r.getLong(3);
                    command = r.getString(4);
                    retry=r.getBoolean(5);
                    tries = r.getInt(6);
                     status=r.getString(7);
                     statusReason=r.getString(8);
                     statusTime=r.getLong(9);
                     insertTime=r.getLong(10);
                     lastTryTime=r.getLong(11);

                    cmd = new ST4500Command(id, deviceId, externalId, command,retry,tries,insertTime,lastTryTime,status,statusReason, statusTime);
                    
                    return cmd;

                } catch (Exception e) {
                    
                }
              

            }
        } catch (Exception e) {
            logger.error("Exception", e);

        }
        finally
        {
         try{r.close();}catch(Exception e){}
         try{p.close();}catch(Exception e){}   
        }
        return null;
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
 public   ArrayList<ST4500Command> getSentCommands(int deviceId, long from, String filter) {
        String comando = "";

        PreparedStatement p=null;
        ResultSet r=null;

        // Keeps commands inserted at or after from whose text contains filter anywhere. filter is
        // wrapped as %filter%, so % and _ inside it act as LIKE wildcards, an empty filter matches
        // every non-null command, and a null filter becomes the literal pattern %null%.
        comando = "select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time  from command_queue where (device_id=? and insert_time>=? and command like ? )  order by id;";



        ArrayList<ST4500Command> commands = new ArrayList<ST4500Command>();

        int id;
        long externalId;
        String command;
        boolean retry;
        int tries;
        String status;
        String statusReason;
         Long statusTime;
         Long insertTime;
         Long lastTryTime;

        try {
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, from);
              p.setString(3, "%"+filter+"%");

            r = p.executeQuery();
               ST4500Command cmd = null;

            while (r.next()) {

               

                try
                {
                    id = r.getInt(1);
                    externalId = r.getLong(3);
                    command = r.getString(4);
                    retry=r.getBoolean(5);
                    tries = r.getInt(6);
                     status=r.getString(7);
                     statusReason=r.getString(8);
                     statusTime=r.getLong(9);
                     insertTime=r.getLong(10);
                     lastTryTime=r.getLong(11);

                    cmd = new ST4500Command(id, deviceId, externalId, command,retry,tries,insertTime,lastTryTime,status,statusReason, statusTime);

                } catch (Exception e) {
                    continue;
                }
                commands.add(cmd);

            }
        } catch (Exception e) {
            logger.error("Exception", e);

        }
        finally
        {
         try{r.close();}catch(Exception e){}
         try{p.close();}catch(Exception e){}   
        }
        return commands;
    }
 
 //---------------------------------------------------------------------------------------------------------------------------------
public   ArrayList<ST4500RawData> getRawData(int deviceId, long from, String filter) {
        String comando = "";

        PreparedStatement p=null;
        ResultSet r=null;

        // Same LIKE wrapping as getSentCommands, but time_millis must be strictly after from, and
        // a query failure returns null instead of a list. Columns 1 and 2 are selected but only 3
        // to 5 are read; deviceId comes from the argument.
        comando = "select raw_data.id,raw_data.device_id,raw_data.raw_data,raw_data.time_millis,raw_data.time_text from raw_data where (device_id=? and time_millis>? and raw_data like ? )  order by id;";



        ArrayList<ST4500RawData> found = new ArrayList<ST4500RawData>();

      
        String data;
        long timeMillis;
        String timeText;
        
        try {
            p = conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2, from);
              p.setString(3, "%"+filter+"%");

            r = p.executeQuery();
               ST4500RawData info = null;

            while (r.next()) {

               

                try
                {
                   
                    data = r.getString(3);
                    timeMillis = r.getLong(4);
                   
                    timeText = r.getString(5);
                    
                    info = new ST4500RawData(deviceId, data,timeMillis,timeText);

                } catch (Exception e) {
                    continue;
                }
                found.add(info);

            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;

        }
        finally
        {
         try{r.close();}catch(Exception e){}
         try{p.close();}catch(Exception e){}   
        }
        return found;
    }
     //-----------------------------------------------------------------------------------------------------------------------------
       public Integer getEmailCountWithinInterval(long compareTime) {
        // Counts emails of all devices queued strictly after compareTime, with compareTime
        // concatenated as decimal text. count(id) skips rows whose id is NULL. An aggregate always
        // returns a row, so no matches give 0, and null means the query failed.
        String comando = "select count(id) from emails where queue_time_millis > "+compareTime+";";
        ResultSet r=null;
        Statement p=null;
         try 
        {
         p = conn.createStatement();
        
         r = p.executeQuery(comando);
        
      
      if (r.next() == false) {

           return null;
            }
        else
      {
          int count=r.getInt(1);
          
          return count;
      }
        
        
        } 
        catch (Exception e) 
        {
            logger.error("Exception", e);
        }
        finally
        {
          try{r.close();}catch(Exception e){}
          try{p.close();}catch(Exception e){}   
        }
        return null;
    }
    //------------------------------------------------------------------------
   
    public Float getOdometerIncreaseWithinInterval(int deviceId, long from,long to) {
        String comando = "";

        // Sums odometer_increase over the device's reads in the inclusive window, as written by
        // insertOdometerValidRead. SUM over no rows is SQL NULL and getFloat turns NULL into 0, so
        // an empty window yields 0.0 rather than null; null is left only when the query fails. The
        // float result can lose precision for large totals: past 16777216 not every whole number
        // is representable.
        comando = "select sum(odometer_increase) from odometer_reads where (device_id=? and time_date_millis >= ? and time_date_millis <= ? );";

       
       
     
        Float sum=null;
        
          ResultSet r=null;
        PreparedStatement p=null;
        try{
                     p = conn.prepareStatement(comando);
                    //ARGUMENTOS
                    p.setInt(1, deviceId);
                    p.setLong(2, from);
                    p.setLong(3, to);
                    

                    r = p.executeQuery();

                    while (r.next()) {
                   try
                   {           
                    // The break stops after the single aggregate row; a failed read takes the
                    // continue, and the loop then ends because there is no further row.
                    sum=r.getFloat(1);               
                    break;
                    }
                   catch(Exception e){ continue;}



            }


                    } catch (Exception e) {
                        logger.error("Exception", e);
                    }

        finally
                {
                        try{r.close();}catch(Exception e){}
                        try{p.close();}catch(Exception e){}
                }
        
        
       

        return sum;
    }

    
//--------------------------------------------------------------------------------------------------------------------------
}
