/*
 * Reads stored tracking points from a JDBC database over one shared connection and turns each row
 * into a model-specific result point object. A caller opens the connection with conectar, may
 * check it with validateIfIsConnectedToDB, then calls one of the getResultPointsWithinInterval
 * methods with a device id and a time range, and closes with desconectar. Each interval method
 * runs a parameterised select on its table, keeps two location kinds, orders by time, copies
 * columns by position into locals and adds one point per row to a raw ArrayList. Errors are
 * printed and swallowed, so callers get an empty or partial list instead of an exception.
 * getNameOfEvent turns a numeric event code into a display label.
 */
package midaza;

import dalvaRia.DalvaRiaResultPoint;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import micron.at.ATResultPoint;

import oigo.ar2g.AR2GResultPoint;

import syrivia.MG2GResultPoint;

import mivanex.GL200ResultPoint;

import aldedor.GL300ResultPoint;

import mirivio.GL300WResultPoint;

import mivevel.GMT100ResultPoint;

import selrador.GV300ResultPoint;

import mitaro.GV500ResultPoint;

import evsatia.GV55ResultPoint;

import mironia.MU201ResultPoint;

import torlevik.TT8750PLUSResultPoint;

import gardavan.TT8850ResultPoint;

import elmevio.TT9500ResultPoint;

import zaltebex.ST300ResultPoint;

/**
 * Holds a single Connection in conn that every query method uses directly. There is no pooling or
 * locking here, so all calls on one instance share that connection, and the query methods depend
 * on conectar having succeeded first.
 */
public class TemplateDbManager_Results 
{
	   /**
	    * Stays null until conectar succeeds; a later successful conectar replaces it, and
	    * desconectar closes it but leaves the reference in place.
	    */
	   Connection conn = null;
	   
	   /**
	    * Reports whether conn can still be used: false when it was never set, otherwise whatever
	    * Connection.isValid says, and false if the driver throws while checking.
	    */
	   public boolean validateIfIsConnectedToDB()
	   {
	        try
	        {
	            // Without this check a never-connected instance would throw NullPointerException;
	            // the catch below would turn that into false anyway, but the explicit test avoids
	            // the exception path.
	            if (conn == null)
	            {
	                return false;
	            }
	            // isValid waits up to 10 seconds for the driver to answer; by the JDBC contract a
	            // connection already closed by desconectar reports false here.
	            return conn.isValid(10);
	        }
	        catch (Exception e)
	        {
	            return false;       
	        }
	   }
	   
	  /**
	   * Closes the shared connection. If conn is null the NullPointerException is caught and
	   * ignored, and any SQLException from close is ignored too, so this call never reports
	   * failure to the caller.
	   */
	  public void desconectar()
	   { 
	       try 
	       {
		     // conn is not set back to null afterwards, so validateIfIsConnectedToDB relies on
		     // isValid returning false for the closed connection.
		     conn.close(); 
		   }
	       catch (Exception e) 
	       { 
	       }
	   }
	   
	 /**
	  * Opens the connection every query method uses. driverBaseDatos is a fully qualified driver
	  * class name, urlBaseDatos a JDBC URL; userName and password go straight to DriverManager.
	  */
	 public void conectar(String driverBaseDatos,String urlBaseDatos,String userName, String password) {
		   try 
		   {
		      // Loading the class by name runs its static initializer, which for a JDBC driver
		      // registers it with DriverManager; the instance made by newInstance is not kept.
		      Class.forName(driverBaseDatos).newInstance(); 
		      // Only a successful call assigns conn; if loading or connecting throws, conn keeps
		      // its previous value (null on first use), so callers should confirm with
		      // validateIfIsConnectedToDB.
		      conn = DriverManager.getConnection(urlBaseDatos, userName, password); 
		   } 
		   catch (SQLException sqle) 
		   { 
			// A failed connection is only printed; no exception leaves this method.
			sqle.printStackTrace(); 
		   } 
		   catch (Exception e) 
		   { 
			// Covers class loading failures such as a misspelled driver name, which are likewise
			// only printed.
			e.printStackTrace(); 
		   } 
	   }
   
	   /**
	    * Returns ATResultPoint objects for one device from the results table, in ascending
	    * devicetime order. An empty list means either no matching rows or a failure before the
	    * first row; a failure later leaves the rows read so far.
	    */
	   public ArrayList getResultPointsWithinIntervalAtPlus(int deviceId,long startTime,long endTime)
	   {
		  String comando = "";
		  // Both bounds are inclusive: with startTime 1000 and endTime 2000, rows at devicetime
		  // 1000 and 2000 are both returned. Rows whose locationType is anything other than 0 or 1
		  // are left out entirely.
		  comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		  // Raw list; every element added here is an ATResultPoint, so callers cast on retrieval.
		  ArrayList pointsInfo = new ArrayList();
		        			  				    		  
		  try
		  {	          
		      // If conectar never succeeded, conn is null and this throws NullPointerException,
		      // which the outer catch turns into an empty result.
		      PreparedStatement p=conn.prepareStatement(comando);	    		
	          // The int device id is bound with setLong, which widens it without loss;
	          // placeholders are numbered from 1 in the order they appear in comando.
	          p.setLong(1,deviceId);
	          p.setLong(2, startTime);
	          p.setLong(3, endTime);
	              		  	  	  
	          // A failing query, for example because the table is missing, jumps straight to the
	          // outer catch and the method returns the empty list.
	          ResultSet r = p.executeQuery();
	          
	          int resultId;
	    	  int device;
	    	  Float latitude;
	    	  Float longitude;  	
		      Long time; 
		      String timeInText;
	    	  int locationType;   	  
	    	  int eventType;
	    	  String battery;
	    	  long serverReadTime;
	    	  String speed;
	    	  String MCC;
	          String MNC;
	          String LAC;
	          String CID;       
	          int bearing;
	          int externalEventId;
	          String externalEventSource;
	          String externalEventName;
	          String externalEventCategory;
	          String externalEventParams; 
	          String ignition;     
	          int analog1;
	          int analog2;
	          boolean hasAnalog1;
	          boolean hasAnalog2;
	          int catAnalog1;
	          int catAnalog2;
	          String evtAnalog1;
	          String evtAnalog2;
	          long odometer;
	          String otherParams;
	    	  
	    	  // One variable is reused across rows; each iteration builds a fresh object, so list
	    	  // entries are not shared.
	    	  ATResultPoint point = null;
	    	  
	          // Ordering of the list follows the order by in the query; the loop does no sorting
	          // of its own.
	          while (r.next()) {
	        	  // The per-row try means one unreadable row is printed and skipped while later
	        	  // rows are still read.
	        	  try
	        	  {      		  
	        		  // Columns are taken by position from select *, so the table's column order
	        		  // must match these indexes exactly; reordering or inserting a column shifts
	        		  // every value after it.
	        		  resultId = r.getInt(1);
	        		  device = r.getInt(2);
	        		  // getFloat returns a primitive that is boxed here, so an SQL NULL arrives as
	        		  // 0.0f rather than a null Float; getInt and getLong likewise give 0 for
	        		  // NULL.
	        		  latitude = r.getFloat(3);
	        		  longitude = r.getFloat(4);
	        		  time = r.getLong(5);
	        		  timeInText = r.getString(6);
	        		  locationType = r.getInt(7);
	        		  // eventType comes from column 10, after locationType in 7, while battery and
	        		  // serverReadTime come from 8 and 9; column 11 is not read in this method.
	        		  eventType = r.getInt(10);        	
	        		  battery  = r.getString(8);
	        		  serverReadTime = r.getLong(9);
	        		  // speed, battery and the cell fields MCC, MNC, LAC and CID are read as
	        		  // strings, so an SQL NULL gives null here instead of 0.
	        		  speed = r.getString(12);
	                  MCC = r.getString(13);
	                  MNC = r.getString(14);
	                  LAC = r.getString(15);
	                  CID = r.getString(16);
	                  bearing = r.getInt(17);
	                  externalEventId = r.getInt(18);
	                  externalEventSource = r.getString(19);
	                  externalEventName = r.getString(20);
	                  externalEventCategory = r.getString(21);
	                  externalEventParams = r.getString(22);
	                  ignition = r.getString(23);                  
	                  analog1 = r.getInt(24);
	                  analog2 = r.getInt(25);
	                  // getBoolean yields false for SQL NULL, so a missing flag reads the same as
	                  // a stored false.
	                  hasAnalog1 = r.getBoolean(26);
	                  hasAnalog2 = r.getBoolean(27);
	                  // The analog category values are integers here, while the matching event
	                  // texts in 30 and 31 are strings.
	                  catAnalog1 = r.getInt(28);
	                  catAnalog2 = r.getInt(29);
	                  evtAnalog1 = r.getString(30);
	                  evtAnalog2 = r.getString(31);
	                  // odometer is a long read from column 32, giving 0 when the column is NULL.
	                  odometer = r.getLong(32);
	                  otherParams = r.getString(33);
		        	  		  
		        	  // The constructor takes device before resultId and places eventType after
		        	  // CID, so its argument order differs from the column order; keep both orders
		        	  // in mind when adding a field.
		        	  point = new ATResultPoint(device, resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams);
	              
		        	  pointsInfo.add(point);		    		
	        	  }
	        	  catch(Exception e) {
	                  // skip rows that cannot be read
	                  e.printStackTrace();
	        	  }              
	          }
	        
	          // The result set is closed before the statement that produced it.
	          r.close();
	          p.close();
	       }
	       catch(Exception e)
	       {	      	   
			e.printStackTrace();
		   }
	      
	      // Returns the list even after an outer failure, so callers cannot distinguish an error
	      // from an empty interval.
	      return pointsInfo;
	   }
	   
	   /**
	    * Returns the DalvaRiaResultPoint rows for one device in an inclusive devicetime range,
	    * built from the first 23 columns.
	    */
	   public ArrayList getResultPointsWithinIntervalEnfora(int deviceId,long startTime,long endTime)
	   {
		  // Same inclusive range, locationType filter and ordering as the AT query, but against
		  // sp_enfora_mtg_micro_results.
		  String comando = "";
		  comando = "select * from sp_enfora_mtg_micro_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		  ArrayList pointsInfo = new ArrayList();
		        			  				    		  
		  try
		  {	          
		      // A null conn makes this throw, which the outer catch converts into the empty list.
		      PreparedStatement p=conn.prepareStatement(comando);	    		
	          p.setLong(1,deviceId);
	          p.setLong(2, startTime);
	          p.setLong(3, endTime);
	              		  	  	  
	          ResultSet r = p.executeQuery();
	          
	          int resultId;
	    	  int device;
	    	  Float latitude;
	    	  Float longitude;  	
		      Long time; 
		      String timeInText;
	    	  int locationType;   	  
	    	  int eventType;
	    	  String battery;
	    	  long serverReadTime;
	    	  String speed;
	    	  String MCC;
	          String MNC;
	          String LAC;
	          String CID;       
	          int bearing;
	          int externalEventId;
	          String externalEventSource;
	          String externalEventName;
	          String externalEventCategory;
	          String externalEventParams; 
	          String ignition;     
	  
	    	  // DalvaRiaResultPoint takes no analog, odometer or extra parameter fields, so only
	    	  // columns 1 to 23 are read and any further columns are ignored.
	    	  DalvaRiaResultPoint point = null;
	    	  
	          while (r.next()) {
	        	  try
	        	  {      		  
	        		  // Positions 1 to 23 follow the same layout as the results table used by the
	        		  // AT method: ids first, then position, time, type and battery values, then
	        		  // cell and external event data.
	        		  resultId = r.getInt(1);
	        		  device = r.getInt(2);
	        		  latitude = r.getFloat(3);
	        		  longitude = r.getFloat(4);
	        		  time = r.getLong(5);
	        		  timeInText = r.getString(6);
	        		  locationType = r.getInt(7);
	        		  // Column 10 holds eventType and column 11 is skipped, as in the other
	        		  // iddevice/devicetime tables.
	        		  eventType = r.getInt(10);        	
	        		  battery  = r.getString(8);
	        		  serverReadTime = r.getLong(9);
	        		  speed = r.getString(12);
	                  MCC = r.getString(13);
	                  MNC = r.getString(14);
	                  LAC = r.getString(15);
	                  CID = r.getString(16);
	                  bearing = r.getInt(17);
	                  externalEventId = r.getInt(18);
	                  externalEventSource = r.getString(19);
	                  externalEventName = r.getString(20);
	                  externalEventCategory = r.getString(21);
	                  externalEventParams = r.getString(22);
	                  // ignition is the last value read; the row needs at least 23 columns or
	                  // getString throws and the row is skipped.
	                  ignition = r.getString(23);
		        	  		  
		        	  // Argument order is device, resultId, then coordinates and times, with
		        	  // eventType moved after CID; the list therefore holds only
		        	  // DalvaRiaResultPoint objects.
		        	  point = new DalvaRiaResultPoint(device, resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition);
	              
		        	  pointsInfo.add(point);		    		
	        	  }
	        	  catch(Exception e) {
	                  // skip rows that cannot be read
	                  e.printStackTrace();
	        	  }              
	          }
	        
	          r.close();
	          p.close();
	       }
	       catch(Exception e)
	       {	      	   
			e.printStackTrace();
		   }
	      
	      // Empty when nothing matched or when the statement could not be prepared or run.
	      return pointsInfo;
	   }
	   
	   /**
	    * Returns AR2GResultPoint objects from sp_oigo_ar2g_results, reading 42 columns per row:
	    * the shared first 23, an analog and odometer block, a digital input block and a tag.
	    */
	   public ArrayList getResultPointsWithinIntervalAR2G(int deviceId,long startTime,long endTime)
	   {
		  String comando = "";
		  // Inclusive devicetime range with locationType 0 or 1, ascending; for deviceId 7,
		  // startTime 500 and endTime 900 it returns device 7's rows with devicetime from 500
		  // through 900.
		  comando = "select * from sp_oigo_ar2g_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		  ArrayList pointsInfo = new ArrayList();
		        			  				    		  
		  try
		  {	          
		      // Depends on conectar having set conn; otherwise the outer catch yields an empty
		      // list.
		      PreparedStatement p=conn.prepareStatement(comando);	    		
	          p.setLong(1,deviceId);
	          p.setLong(2, startTime);
	          p.setLong(3, endTime);
	              		  	  	  
	          ResultSet r = p.executeQuery();
	          
	          int resultId;
	    	  int device;
	    	  Float latitude;
	    	  Float longitude;  	
		      Long time; 
		      String timeInText;
	    	  int locationType;   	  
	    	  int eventType;
	    	  String battery;
	    	  long serverReadTime;
	    	  String speed;
	    	  String MCC;
	          String MNC;
	          String LAC;
	          String CID;       
	          int bearing;
	          int externalEventId;
	          String externalEventSource;
	          String externalEventName;
	          String externalEventCategory;
	          String externalEventParams; 
	          String ignition;
	          
	          // The digital block differs from the analog one in type: catDigital values are
	          // strings, whereas catAnalog values are ints.
	          int digital1;  
	          int digital2;  
	          boolean hasDigital1;  
	          boolean hasDigital2;  
	          String catDigital1;
	          String catDigital2;
	          String evtDigital1;
	          String evtDigital2;
	          
	          int analog1;
	          int analog2;
	          boolean hasAnalog1;
	          boolean hasAnalog2;
	          int catAnalog1;
	          int catAnalog2;
	          String evtAnalog1;
	          String evtAnalog2;
	          long odometer;
	          String otherParams;
	          
	          // tag comes from the last column read, position 42.
	          String tag;
	  
	    	  AR2GResultPoint point = null;
	    	  
	          while (r.next()) {
	        	  try
	        	  {      		  
	        		  // Positions 1 to 23 match the shared layout; reading by index means a
	        		  // renamed column still works, but a moved one does not.
	        		  resultId = r.getInt(1);
	        		  device = r.getInt(2);
	        		  latitude = r.getFloat(3);
	        		  longitude = r.getFloat(4);
	        		  time = r.getLong(5);
	        		  timeInText = r.getString(6);
	        		  locationType = r.getInt(7);
	        		  eventType = r.getInt(10);        	
	        		  battery  = r.getString(8);
	        		  serverReadTime = r.getLong(9);
	        		  speed = r.getString(12);
	                  MCC = r.getString(13);
	                  MNC = r.getString(14);
	                  LAC = r.getString(15);
	                  CID = r.getString(16);
	                  bearing = r.getInt(17);
	                  externalEventId = r.getInt(18);
	                  externalEventSource = r.getString(19);
	                  externalEventName = r.getString(20);
	                  externalEventCategory = r.getString(21);
	                  externalEventParams = r.getString(22);
	                  ignition = r.getString(23);
	                  
	                  // Columns 24 to 33 carry the analog pair, their presence flags, categories,
	                  // event texts, odometer and otherParams, in the same positions as the
	                  // 33-column tables.
	                  analog1 = r.getInt(24);
	                  analog2 = r.getInt(25);
	                  hasAnalog1 = r.getBoolean(26);
	                  hasAnalog2 = r.getBoolean(27);
	                  catAnalog1 = r.getInt(28);
	                  catAnalog2 = r.getInt(29);
	                  evtAnalog1 = r.getString(30);
	                  evtAnalog2 = r.getString(31);
	                  odometer = r.getLong(32);
	                  otherParams = r.getString(33);
	                  
	                  // Columns 34 to 41 mirror the analog block for two digital inputs; a NULL
	                  // presence flag reads as false and a NULL value as 0.
	                  digital1 = r.getInt(34);  
	                  digital2 = r.getInt(35);    
	                  hasDigital1 = r.getBoolean(36);
	                  hasDigital2 = r.getBoolean(37);
	                  catDigital1 = r.getString(38);
	                  catDigital2 = r.getString(39);
	                  evtDigital1 = r.getString(40);
	                  evtDigital2 = r.getString(41);
	                  
	                  // A table with fewer than 42 columns makes this throw, and every row would
	                  // be skipped, leaving an empty list.
	                  tag = r.getString(42);
		        	  		  
		        	  // tag is the second constructor argument, right after device, and the
		        	  // digital block comes last, after otherParams; the ST300 and MG2G methods
		        	  // use this same argument order.
		        	  point = new AR2GResultPoint(device, tag, resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1, evtDigital2);
	              
		        	  // Only rows that were read completely reach the list.
		        	  pointsInfo.add(point);		    		
	        	  }
	        	  catch(Exception e) {
	                  // skip rows that cannot be read
	                  e.printStackTrace();
	        	  }              
	          }
	        
	          r.close();
	          p.close();
	       }
	       catch(Exception e)
	       {	      	   
			e.printStackTrace();
		   }
	      
	      // Partial or empty on failure, with the error already printed.
	      return pointsInfo;
	   }
	   
	   /**
	    * Returns MG2GResultPoint objects from sp_syrivia_results with the same 42-column layout as
	    * the AR2G method.
	    */
	   public ArrayList getResultPointsWithinIntervalMG2G(int deviceId,long startTime,long endTime)
	   {
		  String comando = "";
		  // Rows must match the device exactly, fall inside the inclusive time bounds and have
		  // locationType 0 or 1; they come back oldest first.
		  comando = "select * from sp_syrivia_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		  ArrayList pointsInfo = new ArrayList();
		        			  				    		  
		  try
		  {	          
		      // A missing connection is handled by the outer catch, not by an explicit check.
		      PreparedStatement p=conn.prepareStatement(comando);	    		
	          p.setLong(1,deviceId);
	          p.setLong(2, startTime);
	          p.setLong(3, endTime);
	              		  	  	  
	          ResultSet r = p.executeQuery();
	          
	          int resultId;
	    	  int device;
	    	  Float latitude;
	    	  Float longitude;  	
		      Long time; 
		      String timeInText;
	    	  int locationType;   	  
	    	  int eventType;
	    	  String battery;
	    	  long serverReadTime;
	    	  String speed;
	    	  String MCC;
	          String MNC;
	          String LAC;
	          String CID;       
	          int bearing;
	          int externalEventId;
	          String externalEventSource;
	          String externalEventName;
	          String externalEventCategory;
	          String externalEventParams; 
	          String ignition;
	          
	          int digital1;  
	          int digital2;  
	          boolean hasDigital1;  
	          boolean hasDigital2;  
	          String catDigital1;
	          String catDigital2;
	          String evtDigital1;
	          String evtDigital2;
	          
	          int analog1;
	          int analog2;
	          boolean hasAnalog1;
	          boolean hasAnalog2;
	          int catAnalog1;
	          int catAnalog2;
	          String evtAnalog1;
	          String evtAnalog2;
	          long odometer;
	          String otherParams;
	          
	          String tag;
	  
	    	  MG2GResultPoint point = null;
	    	  
	          while (r.next()) {
	        	  try
	        	  {      		  
	        		  // Indexes here must stay aligned with the AR2G and ST300 readers if the
	        		  // shared table layout changes.
	        		  resultId = r.getInt(1);
	        		  device = r.getInt(2);
	        		  latitude = r.getFloat(3);
	        		  longitude = r.getFloat(4);
	        		  time = r.getLong(5);
	        		  timeInText = r.getString(6);
	        		  locationType = r.getInt(7);
	        		  // eventType from column 10; column 11 is not used by this reader.
	        		  eventType = r.getInt(10);        	
	        		  battery  = r.getString(8);
	        		  serverReadTime = r.getLong(9);
	        		  speed = r.getString(12);
	                  MCC = r.getString(13);
	                  MNC = r.getString(14);
	                  LAC = r.getString(15);
	                  CID = r.getString(16);
	                  bearing = r.getInt(17);
	                  externalEventId = r.getInt(18);
	                  externalEventSource = r.getString(19);
	                  externalEventName = r.getString(20);
	                  externalEventCategory = r.getString(21);
	                  externalEventParams = r.getString(22);
	                  ignition = r.getString(23);
	                  
	                  // Analog and odometer block, columns 24 to 33; NULL numbers become 0 and
	                  // NULL flags become false.
	                  analog1 = r.getInt(24);
	                  analog2 = r.getInt(25);
	                  hasAnalog1 = r.getBoolean(26);
	                  hasAnalog2 = r.getBoolean(27);
	                  catAnalog1 = r.getInt(28);
	                  catAnalog2 = r.getInt(29);
	                  evtAnalog1 = r.getString(30);
	                  evtAnalog2 = r.getString(31);
	                  odometer = r.getLong(32);
	                  otherParams = r.getString(33);
	                  
	                  // Digital block, columns 34 to 41, with string categories and event texts.
	                  digital1 = r.getInt(34);  
	                  digital2 = r.getInt(35);    
	                  hasDigital1 = r.getBoolean(36);
	                  hasDigital2 = r.getBoolean(37);
	                  catDigital1 = r.getString(38);
	                  catDigital2 = r.getString(39);
	                  evtDigital1 = r.getString(40);
	                  evtDigital2 = r.getString(41);
	                  
	                  // tag, column 42; a NULL value arrives as a null String.
	                  tag = r.getString(42);
		        	  		  
		        	  // Same argument order as AR2GResultPoint: device, tag, resultId, the shared
		        	  // fields, the analog block, odometer, otherParams and then the digital
		        	  // block.
		        	  point = new MG2GResultPoint(device, tag, resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1, evtDigital2);
	              
		        	  pointsInfo.add(point);		    		
	        	  }
	        	  catch(Exception e) {
	                  // skip rows that cannot be read
	                  e.printStackTrace();
	        	  }              
	          }
	        
	          r.close();
	          p.close();
	       }
	       catch(Exception e)
	       {	      	   
			e.printStackTrace();
		   }
	      
	      // The list holds only MG2GResultPoint objects, in devicetime order.
	      return pointsInfo;
	   }
	   
	   /**
	    * Returns GL200ResultPoint objects from sp_mivanex_results, reading the 33-column layout:
	    * the shared first 23 plus the analog block, odometer and otherParams.
	    */
	   public ArrayList getResultPointsWithinIntervalGL200(int deviceId,long startTime,long endTime)
	   {
		  String comando = "";
		  // With startTime equal to endTime, only rows whose devicetime equals that single value
		  // are returned; a startTime above endTime matches nothing and gives an empty list.
		  comando = "select * from sp_mivanex_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		  ArrayList pointsInfo = new ArrayList();
		        			  				    		  
		  try
		  {	          
		      // Fails into the outer catch when conn is null or the statement cannot be prepared.
		      PreparedStatement p=conn.prepareStatement(comando);	    		
	          p.setLong(1,deviceId);
	          p.setLong(2, startTime);
	          p.setLong(3, endTime);
	              		  	  	  
	          ResultSet r = p.executeQuery();
	          
	          int resultId;
	    	  int device;
	    	  Float latitude;
	    	  Float longitude;  	
		      Long time; 
		      String timeInText;
	    	  int locationType;   	  
	    	  int eventType;
	    	  String battery;
	    	  long serverReadTime;
	    	  String speed;
	    	  String MCC;
	          String MNC;
	          String LAC;
	          String CID;       
	          int bearing;
	          int externalEventId;
	          String externalEventSource;
	          String externalEventName;
	          String externalEventCategory;
	          String externalEventParams; 
	          String ignition;     
	          int analog1;
	          int analog2;
	          boolean hasAnalog1;
	          boolean hasAnalog2;
	          int catAnalog1;
	          int catAnalog2;
	          String evtAnalog1;
	          String evtAnalog2;
	          long odometer;
	          String otherParams;
	    	  
	    	  GL200ResultPoint point = null;
	    	  
	          while (r.next()) {
	        	  try
	        	  {      		  
	        		  // Position-based reads; the table must keep id, device, latitude, longitude,
	        		  // time and text time in columns 1 to 6.
	        		  resultId = r.getInt(1);
	        		  device = r.getInt(2);
	        		  latitude = r.getFloat(3);
	        		  longitude = r.getFloat(4);
	        		  time = r.getLong(5);
	        		  timeInText = r.getString(6);
	        		  locationType = r.getInt(7);
	        		  // Column 10 gives eventType, read before the battery and serverReadTime
	        		  // values in 8 and 9.
	        		  eventType = r.getInt(10);        	
	        		  battery  = r.getString(8);
	        		  serverReadTime = r.getLong(9);
	        		  speed = r.getString(12);
	                  MCC = r.getString(13);
	                  MNC = r.getString(14);
	                  LAC = r.getString(15);
	                  CID = r.getString(16);
	                  bearing = r.getInt(17);
	                  externalEventId = r.getInt(18);
	                  externalEventSource = r.getString(19);
	                  externalEventName = r.getString(20);
	                  externalEventCategory = r.getString(21);
	                  externalEventParams = r.getString(22);
	                  ignition = r.getString(23);                  
	                  // analog values and flags start at 24, directly after ignition in 23.
	                  analog1 = r.getInt(24);
	                  analog2 = r.getInt(25);
	                  hasAnalog1 = r.getBoolean(26);
	                  hasAnalog2 = r.getBoolean(27);
	                  catAnalog1 = r.getInt(28);
	                  catAnalog2 = r.getInt(29);
	                  evtAnalog1 = r.getString(30);
	                  evtAnalog2 = r.getString(31);
	                  // odometer from column 32 and otherParams from 33 are the last values this
	                  // reader needs.
	                  odometer = r.getLong(32);
	                  otherParams = r.getString(33);
	        		        	  		  
	        		  // Same 32-argument order as the AT, GL300, GMT100 and TT8750 readers, with
	        		  // device first and resultId second.
	        		  point = new GL200ResultPoint(device, resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams);
	              
		        	  pointsInfo.add(point);		    		
	        	  }
	        	  catch(Exception e) {
	                  // skip rows that cannot be read
	                  e.printStackTrace();
	        	  }              
	          }
	        
	          r.close();
	          p.close();
	       }
	       catch(Exception e)
	       {	      	   
			e.printStackTrace();
		   }
	      
	      // Rows that threw are missing from the result; the rest keep their devicetime order.
	      return pointsInfo;
	   }
	   
	   /**
	    * Returns GL300ResultPoint objects from sp_aldedor_results using the 33-column layout.
	    */
	   public ArrayList getResultPointsWithinIntervalGL300(int deviceId,long startTime,long endTime)
	   {
		  String comando = "";
		  // Filter and order match the other iddevice/devicetime queries: exact device, inclusive
		  // range, locationType 0 or 1, ascending devicetime.
		  comando = "select * from sp_aldedor_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		  ArrayList pointsInfo = new ArrayList();
		        			  				    		  
		  try
		  {	          
		      // A null or closed connection surfaces here as an exception that the outer catch
		      // prints.
		      PreparedStatement p=conn.prepareStatement(comando);	    		
	          p.setLong(1,deviceId);
	          p.setLong(2, startTime);
	          p.setLong(3, endTime);
	              		  	  	  
	          ResultSet r = p.executeQuery();
	          
	          int resultId;
	    	  int device;
	    	  Float latitude;
	    	  Float longitude;  	
		      Long time; 
		      String timeInText;
	    	  int locationType;   	  
	    	  int eventType;
	    	  String battery;
	    	  long serverReadTime;
	    	  String speed;
	    	  String MCC;
	          String MNC;
	          String LAC;
	          String CID;       
	          int bearing;
	          int externalEventId;
	          String externalEventSource;
	          String externalEventName;
	          String externalEventCategory;
	          String externalEventParams; 
	          String ignition;     
	          int analog1;
	          int analog2;
	          boolean hasAnalog1;
	          boolean hasAnalog2;
	          int catAnalog1;
	          int catAnalog2;
	          String evtAnalog1;
	          String evtAnalog2;
	          long odometer;
	          String otherParams;
	    	  
	    	  GL300ResultPoint point = null;
	    	  
	          while (r.next()) {
	        	  try
	        	  {      		  
	        		  // Column indexes 1 to 23 are the shared prefix used by every
	        		  // iddevice/devicetime table in this class.
	        		  resultId = r.getInt(1);
	        		  device = r.getInt(2);
	        		  latitude = r.getFloat(3);
	        		  longitude = r.getFloat(4);
	        		  time = r.getLong(5);
	        		  timeInText = r.getString(6);
	        		  locationType = r.getInt(7);
	        		  // eventType at 10 while column 11 is never read.
	        		  eventType = r.getInt(10);        	
	        		  battery  = r.getString(8);
	        		  serverReadTime = r.getLong(9);
	        		  speed = r.getString(12);
	                  MCC = r.getString(13);
	                  MNC = r.getString(14);
	                  LAC = r.getString(15);
	                  CID = r.getString(16);
	                  bearing = r.getInt(17);
	                  externalEventId = r.getInt(18);
	                  externalEventSource = r.getString(19);
	                  externalEventName = r.getString(20);
	                  externalEventCategory = r.getString(21);
	                  externalEventParams = r.getString(22);
	                  ignition = r.getString(23);                  
	                  // Analog block at 24 to 31; a NULL catAnalog reads as 0.
	                  analog1 = r.getInt(24);
	                  analog2 = r.getInt(25);
	                  hasAnalog1 = r.getBoolean(26);
	                  hasAnalog2 = r.getBoolean(27);
	                  catAnalog1 = r.getInt(28);
	                  catAnalog2 = r.getInt(29);
	                  evtAnalog1 = r.getString(30);
	                  evtAnalog2 = r.getString(31);
	                  // odometer at 32 as a long, otherParams at 33 as a string.
	                  odometer = r.getLong(32);
	                  otherParams = r.getString(33);
	        		        	  		  
	        		  // The constructor receives the values in its own order, not column order;
	        		  // eventType sits after CID.
	        		  point = new GL300ResultPoint(device, resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams);
	              
		        	  pointsInfo.add(point);		    		
	        	  }
	        	  catch(Exception e) {
	                  // skip rows that cannot be read
	                  e.printStackTrace();
	        	  }              
	          }
	        
	          r.close();
	          p.close();
	       }
	       catch(Exception e)
	       {	      	   
			e.printStackTrace();
		   }
	      
	      // An empty list covers both no matches and an early failure.
	      return pointsInfo;
	   }
	   
	   /**
	    * Returns GL300WResultPoint objects from sp_mirivio_results; the layout is the 33-column
	    * one plus accuracy in column 34.
	    */
	   public ArrayList getResultPointsWithinIntervalGL300W(int deviceId,long startTime,long endTime)
	   {
		  String comando = "";
		  // Inclusive devicetime bounds with locationType 0 or 1, oldest row first.
		  comando = "select * from sp_mirivio_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		  ArrayList pointsInfo = new ArrayList();
		        			  				    		  
		  try
		  {	          
		      // No explicit connection check; a null conn is caught by the outer handler.
		      PreparedStatement p=conn.prepareStatement(comando);	    		
	          p.setLong(1,deviceId);
	          p.setLong(2, startTime);
	          p.setLong(3, endTime);
	              		  	  	  
	          ResultSet r = p.executeQuery();
	          
	          int resultId;
	    	  int device;
	    	  Float latitude;
	    	  Float longitude;  	
		      Long time; 
		      String timeInText;
	    	  int locationType;   	  
	    	  int eventType;
	    	  String battery;
	    	  long serverReadTime;
	    	  String speed;
	    	  String MCC;
	          String MNC;
	          String LAC;
	          String CID;       
	          int bearing;
	          int externalEventId;
	          String externalEventSource;
	          String externalEventName;
	          String externalEventCategory;
	          String externalEventParams; 
	          String ignition;     
	          int analog1;
	          int analog2;
	          boolean hasAnalog1;
	          boolean hasAnalog2;
	          int catAnalog1;
	          int catAnalog2;
	          String evtAnalog1;
	          String evtAnalog2;
	          long odometer;
	          String otherParams;
	          int accuracy;
	    	  
	    	  GL300WResultPoint point = null;
	    	  
	          while (r.next()) {
	        	  try
	        	  {      		  
	        		  // Shared prefix in columns 1 to 23, read by position.
	        		  resultId = r.getInt(1);
	        		  device = r.getInt(2);
	        		  latitude = r.getFloat(3);
	        		  longitude = r.getFloat(4);
	        		  time = r.getLong(5);
	        		  timeInText = r.getString(6);
	        		  locationType = r.getInt(7);
	        		  // eventType comes from column 10, not 11.
	        		  eventType = r.getInt(10);        	
	        		  battery  = r.getString(8);
	        		  serverReadTime = r.getLong(9);
	        		  speed = r.getString(12);
	                  MCC = r.getString(13);
	                  MNC = r.getString(14);
	                  LAC = r.getString(15);
	                  CID = r.getString(16);
	                  bearing = r.getInt(17);
	                  externalEventId = r.getInt(18);
	                  externalEventSource = r.getString(19);
	                  externalEventName = r.getString(20);
	                  externalEventCategory = r.getString(21);
	                  externalEventParams = r.getString(22);
	                  ignition = r.getString(23);                  
	                  // Analog values, flags, categories and texts in 24 to 31, then odometer and
	                  // otherParams.
	                  analog1 = r.getInt(24);
	                  analog2 = r.getInt(25);
	                  hasAnalog1 = r.getBoolean(26);
	                  hasAnalog2 = r.getBoolean(27);
	                  catAnalog1 = r.getInt(28);
	                  catAnalog2 = r.getInt(29);
	                  evtAnalog1 = r.getString(30);
	                  evtAnalog2 = r.getString(31);
	                  odometer = r.getLong(32);
	                  otherParams = r.getString(33);
	                  // accuracy is an int from column 34; an SQL NULL gives 0, and a table
	                  // without a 34th column makes every row throw and be skipped.
	                  accuracy = r.getInt(34);
	        		        	  		  
	        		  // accuracy is the last constructor argument, following otherParams.
	        		  point = new GL300WResultPoint(device, resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,accuracy);
	              
		        	  pointsInfo.add(point);		    		
	        	  }
	        	  catch(Exception e) {
	                  // skip rows that cannot be read
	                  e.printStackTrace();
	        	  }              
	          }
	        
	          r.close();
	          p.close();
	       }
	       catch(Exception e)
	       {	      	   
			e.printStackTrace();
		   }
	      
	      // The list holds GL300WResultPoint objects in devicetime order.
	      return pointsInfo;
	   }
	   
	   /**
	    * Returns GMT100ResultPoint objects from sp_mivevel_results with the 33-column layout.
	    */
	   public ArrayList getResultPointsWithinIntervalGMT100(int deviceId,long startTime,long endTime)
	   {
		  String comando = "";
		  // The device must match exactly and devicetime must lie within the closed interval; only
		  // locationType 0 and 1 rows are kept.
		  comando = "select * from sp_mivevel_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		  ArrayList pointsInfo = new ArrayList();
		        			  				    		  
		  try
		  {	          
		      // If conectar failed, this throws and the method returns an empty list.
		      PreparedStatement p=conn.prepareStatement(comando);	    		
	          p.setLong(1,deviceId);
	          p.setLong(2, startTime);
	          p.setLong(3, endTime);
	              		  	  	  
	          ResultSet r = p.executeQuery();
	          
	          int resultId;
	    	  int device;
	    	  Float latitude;
	    	  Float longitude;  	
		      Long time; 
		      String timeInText;
	    	  int locationType;   	  
	    	  int eventType;
	    	  String battery;
	    	  long serverReadTime;
	    	  String speed;
	    	  String MCC;
	          String MNC;
	          String LAC;
	          String CID;       
	          int bearing;
	          int externalEventId;
	          String externalEventSource;
	          String externalEventName;
	          String externalEventCategory;
	          String externalEventParams; 
	          String ignition;     
	          int analog1;
	          int analog2;
	          boolean hasAnalog1;
	          boolean hasAnalog2;
	          int catAnalog1;
	          int catAnalog2;
	          String evtAnalog1;
	          String evtAnalog2;
	          long odometer;
	          String otherParams;
	    	  
	    	  GMT100ResultPoint point = null;
	    	  
	          while (r.next()) {
	        	  try
	        	  {      		  
	        		  // Values come by column number, so the GMT100 table must keep the shared
	        		  // column order.
	        		  resultId = r.getInt(1);
	        		  device = r.getInt(2);
	        		  latitude = r.getFloat(3);
	        		  longitude = r.getFloat(4);
	        		  time = r.getLong(5);
	        		  timeInText = r.getString(6);
	        		  locationType = r.getInt(7);
	        		  // eventType from 10; column 11 is skipped.
	        		  eventType = r.getInt(10);        	
	        		  battery  = r.getString(8);
	        		  serverReadTime = r.getLong(9);
	        		  speed = r.getString(12);
	                  MCC = r.getString(13);
	                  MNC = r.getString(14);
	                  LAC = r.getString(15);
	                  CID = r.getString(16);
	                  bearing = r.getInt(17);
	                  externalEventId = r.getInt(18);
	                  externalEventSource = r.getString(19);
	                  externalEventName = r.getString(20);
	                  externalEventCategory = r.getString(21);
	                  externalEventParams = r.getString(22);
	                  ignition = r.getString(23); 
	                  // Analog block from 24, immediately after ignition.
	                  analog1 = r.getInt(24);
	                  analog2 = r.getInt(25);
	                  hasAnalog1 = r.getBoolean(26);
	                  hasAnalog2 = r.getBoolean(27);
	                  catAnalog1 = r.getInt(28);
	                  catAnalog2 = r.getInt(29);
	                  evtAnalog1 = r.getString(30);
	                  evtAnalog2 = r.getString(31);
	                  // odometer and otherParams from 32 and 33 complete the row.
	                  odometer = r.getLong(32);
	                  otherParams = r.getString(33);
	        		        	  		  
	        		  // Argument order matches the other 33-column readers: device, resultId, then
	        		  // the shared fields with eventType after CID, then the analog block,
	        		  // odometer and otherParams.
	        		  point = new GMT100ResultPoint(device, resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams);
	              
		        	  pointsInfo.add(point);		    		
	        	  }
	        	  catch(Exception e) {
	                  // skip rows that cannot be read
	                  e.printStackTrace();
	        	  }              
	          }
	        
	          r.close();
	          p.close();
	       }
	       catch(Exception e)
	       {	      	   
			e.printStackTrace();
		   }
	      
	      // Rows that threw while being read are missing from the result.
	      return pointsInfo;
	   }
	   
	   /**
	    * Returns GV300ResultPoint objects from sp_selrador_results, reading 41 columns: the
	    * 33-column layout followed by the digital input block, with no tag.
	    */
	   public ArrayList getResultPointsWithinIntervalGV300(int deviceId,long startTime,long endTime)
	   {
		  String comando = "";
		  // With startTime 0 and endTime Long.MAX_VALUE every locationType 0 or 1 row of the
		  // device is returned, in ascending devicetime.
		  comando = "select * from sp_selrador_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		  ArrayList pointsInfo = new ArrayList();
		        			  				    		  
		  try
		  {	          
		      // The outer catch handles a null conn as well as SQL errors here.
		      PreparedStatement p=conn.prepareStatement(comando);	    		
	          p.setLong(1,deviceId);
	          p.setLong(2, startTime);
	          p.setLong(3, endTime);
	              		  	  	  
	          ResultSet r = p.executeQuery();
	          
	          int resultId;
	    	  int device;
	    	  Float latitude;
	    	  Float longitude;  	
		      Long time; 
		      String timeInText;
	    	  int locationType;   	  
	    	  int eventType;
	    	  String battery;
	    	  long serverReadTime;
	    	  String speed;
	    	  String MCC;
	          String MNC;
	          String LAC;
	          String CID;       
	          int bearing;
	          int externalEventId;
	          String externalEventSource;
	          String externalEventName;
	          String externalEventCategory;
	          String externalEventParams; 
	          String ignition;     
	          int analog1;
	          int analog2;
	          boolean hasAnalog1;
	          boolean hasAnalog2;
	          int catAnalog1;
	          int catAnalog2;
	          String evtAnalog1;
	          String evtAnalog2;
	          long odometer;
	          String otherParams;
	          int digital1;  
	          int digital2;  
	          boolean hasDigital1;  
	          boolean hasDigital2;  
	          String catDigital1;
	          String catDigital2;
	          String evtDigital1;
	          String evtDigital2;
	    	  
	    	  GV300ResultPoint point = null;
	    	  
	          while (r.next()) {
	        	  try
	        	  {      		  
	        		  // Columns 1 to 23 hold the shared prefix, in the same positions as in the
	        		  // other iddevice tables.
	        		  resultId = r.getInt(1);
	        		  device = r.getInt(2);
	        		  latitude = r.getFloat(3);
	        		  longitude = r.getFloat(4);
	        		  time = r.getLong(5);
	        		  timeInText = r.getString(6);
	        		  locationType = r.getInt(7);
	        		  // eventType from 10 while column 11 is unused.
	        		  eventType = r.getInt(10);        	
	        		  battery  = r.getString(8);
	        		  serverReadTime = r.getLong(9);
	        		  speed = r.getString(12);
	                  MCC = r.getString(13);
	                  MNC = r.getString(14);
	                  LAC = r.getString(15);
	                  CID = r.getString(16);
	                  bearing = r.getInt(17);
	                  externalEventId = r.getInt(18);
	                  externalEventSource = r.getString(19);
	                  externalEventName = r.getString(20);
	                  externalEventCategory = r.getString(21);
	                  externalEventParams = r.getString(22);
	                  ignition = r.getString(23);
	                  // Analog, odometer and otherParams occupy 24 to 33.
	                  analog1 = r.getInt(24);
	                  analog2 = r.getInt(25);
	                  hasAnalog1 = r.getBoolean(26);
	                  hasAnalog2 = r.getBoolean(27);
	                  catAnalog1 = r.getInt(28);
	                  catAnalog2 = r.getInt(29);
	                  evtAnalog1 = r.getString(30);
	                  evtAnalog2 = r.getString(31);
	                  odometer = r.getLong(32);
	                  otherParams = r.getString(33);
	                  // Digital values from 34 to 41; catDigital and evtDigital are strings, and a
	                  // NULL hasDigital flag reads as false.
	                  digital1 = r.getInt(34);  
		              digital2 = r.getInt(35);    
		              hasDigital1 = r.getBoolean(36);
		              hasDigital2 = r.getBoolean(37);
		              catDigital1 = r.getString(38);
		              catDigital2 = r.getString(39);
		              evtDigital1 = r.getString(40);
		              evtDigital2 = r.getString(41);
	        		        	  		  
		        	  // Unlike the AR2G layout there is no tag argument; the digital block follows
		        	  // otherParams at the end, and GV500 and GV55 use this same order.
		        	  point = new GV300ResultPoint(device, resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,evtDigital1,evtDigital2);
	              
		        	  pointsInfo.add(point);		    		
	        	  }
	        	  catch(Exception e) {
	                  // skip rows that cannot be read
	                  e.printStackTrace();
	        	  }              
	          }
	        
	          r.close();
	          p.close();
	       }
	       catch(Exception e)
	       {	      	   
			e.printStackTrace();
		   }
	      
	      // Returns the collected GV300ResultPoint objects, possibly empty.
	      return pointsInfo;
	   }
	   
	   /**
	    * Returns GV500ResultPoint objects from sp_mitaro_results with the same 41-column layout as
	    * the GV300 reader.
	    */
	   public ArrayList getResultPointsWithinIntervalGV500(int deviceId,long startTime,long endTime)
	   {
		  String comando = "";
		  // Exact device match, closed devicetime range, locationType 0 or 1, oldest first.
		  comando = "select * from sp_mitaro_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		  ArrayList pointsInfo = new ArrayList();
		        			  				    		  
		  try
		  {	          
		      // Preparing fails into the outer catch if there is no connection.
		      PreparedStatement p=conn.prepareStatement(comando);	    		
	          p.setLong(1,deviceId);
	          p.setLong(2, startTime);
	          p.setLong(3, endTime);
	              		  	  	  
	          ResultSet r = p.executeQuery();
	          
	          int resultId;
	    	  int device;
	    	  Float latitude;
	    	  Float longitude;  	
		      Long time; 
		      String timeInText;
	    	  int locationType;   	  
	    	  int eventType;
	    	  String battery;
	    	  long serverReadTime;
	    	  String speed;
	    	  String MCC;
	          String MNC;
	          String LAC;
	          String CID;       
	          int bearing;
	          int externalEventId;
	          String externalEventSource;
	          String externalEventName;
	          String externalEventCategory;
	          String externalEventParams; 
	          String ignition;     
	          int analog1;
	          int analog2;
	          boolean hasAnalog1;
	          boolean hasAnalog2;
	          int catAnalog1;
	          int catAnalog2;
	          String evtAnalog1;
	          String evtAnalog2;
	          long odometer;
	          String otherParams;
	          int digital1;  
	          int digital2;  
	          boolean hasDigital1;  
	          boolean hasDigital2;  
	          String catDigital1;
	          String catDigital2;
	          String evtDigital1;
	          String evtDigital2;
	    	  
	    	  GV500ResultPoint point = null;
	    	  
	          while (r.next()) {
	        	  try
	        	  {      		  
	        		  // Shared prefix positions 1 to 23 read by number.
	        		  resultId = r.getInt(1);
	        		  device = r.getInt(2);
	        		  latitude = r.getFloat(3);
	        		  longitude = r.getFloat(4);
	        		  time = r.getLong(5);
	        		  timeInText = r.getString(6);
	        		  locationType = r.getInt(7);
	        		  // Column 10 is eventType; 11 is not read.
	        		  eventType = r.getInt(10);        	
	        		  battery  = r.getString(8);
	        		  serverReadTime = r.getLong(9);
	        		  speed = r.getString(12);
	                  MCC = r.getString(13);
	                  MNC = r.getString(14);
	                  LAC = r.getString(15);
	                  CID = r.getString(16);
	                  bearing = r.getInt(17);
	                  externalEventId = r.getInt(18);
	                  externalEventSource = r.getString(19);
	                  externalEventName = r.getString(20);
	                  externalEventCategory = r.getString(21);
	                  externalEventParams = r.getString(22);
	                  ignition = r.getString(23); 
	                  // Analog block 24 to 31, odometer 32 and otherParams 33.
	                  analog1 = r.getInt(24);
	                  analog2 = r.getInt(25);
	                  hasAnalog1 = r.getBoolean(26);
	                  hasAnalog2 = r.getBoolean(27);
	                  catAnalog1 = r.getInt(28);
	                  catAnalog2 = r.getInt(29);
	                  evtAnalog1 = r.getString(30);
	                  evtAnalog2 = r.getString(31);
	                  odometer = r.getLong(32);
	                  otherParams = r.getString(33);
	                  // Digital block 34 to 41; a table with only 33 columns would make every row
	                  // throw here.
	                  digital1 = r.getInt(34);  
		              digital2 = r.getInt(35);    
		              hasDigital1 = r.getBoolean(36);
		              hasDigital2 = r.getBoolean(37);
		              catDigital1 = r.getString(38);
		              catDigital2 = r.getString(39);
		              evtDigital1 = r.getString(40);
		              evtDigital2 = r.getString(41);
	        		        	  		  
		        	  // Same 40-argument order as the GV300 constructor call, ending with the
		        	  // digital event texts.
		        	  point = new GV500ResultPoint(device, resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,evtDigital1,evtDigital2);

	              
		        	  pointsInfo.add(point);		    		
	        	  }
	        	  catch(Exception e) {
	                  // skip rows that cannot be read
	                  e.printStackTrace();
	        	  }              
	          }
	        
	          r.close();
	          p.close();
	       }
	       catch(Exception e)
	       {	      	   
			e.printStackTrace();
		   }
	      
	      // The list contains only GV500ResultPoint objects.
	      return pointsInfo;
	   }
	   
	   /**
	    * Returns GV55ResultPoint objects from sp_evsatia_results with the 41-column layout shared
	    * by the GV300 and GV500 readers.
	    */
	   public ArrayList getResultPointsWithinIntervalGV55(int deviceId,long startTime,long endTime)
	   {
		  String comando = "";
		  // Same filter as the other iddevice queries: one device, inclusive bounds, locationType
		  // 0 or 1, ascending devicetime.
		  comando = "select * from sp_evsatia_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		  ArrayList pointsInfo = new ArrayList();
		        			  				    		  
		  try
		  {	          
		      // A null conn ends here in the outer catch with an empty list.
		      PreparedStatement p=conn.prepareStatement(comando);	    		
	          p.setLong(1,deviceId);
	          p.setLong(2, startTime);
	          p.setLong(3, endTime);
	              		  	  	  
	          ResultSet r = p.executeQuery();
	          
	          int resultId;
	    	  int device;
	    	  Float latitude;
	    	  Float longitude;  	
		      Long time; 
		      String timeInText;
	    	  int locationType;   	  
	    	  int eventType;
	    	  String battery;
	    	  long serverReadTime;
	    	  String speed;
	    	  String MCC;
	          String MNC;
	          String LAC;
	          String CID;       
	          int bearing;
	          int externalEventId;
	          String externalEventSource;
	          String externalEventName;
	          String externalEventCategory;
	          String externalEventParams; 
	          String ignition;     
	          int analog1;
	          int analog2;
	          boolean hasAnalog1;
	          boolean hasAnalog2;
	          int catAnalog1;
	          int catAnalog2;
	          String evtAnalog1;
	          String evtAnalog2;
	          long odometer;
	          String otherParams;
	          int digital1;  
	          int digital2;  
	          boolean hasDigital1;  
	          boolean hasDigital2;  
	          String catDigital1;
	          String catDigital2;
	          String evtDigital1;
	          String evtDigital2;
	    	  
	    	  GV55ResultPoint point = null;
	    	  
	          while (r.next()) {
	        	  try
	        	  {      		  
	        		  // Column positions must match the GV300 and GV500 tables for this reader to
	        		  // stay correct.
	        		  resultId = r.getInt(1);
	        		  device = r.getInt(2);
	        		  latitude = r.getFloat(3);
	        		  longitude = r.getFloat(4);
	        		  time = r.getLong(5);
	        		  timeInText = r.getString(6);
	        		  locationType = r.getInt(7);
	        		  // eventType is taken from 10, leaving 11 unread.
	        		  eventType = r.getInt(10);        	
	        		  battery  = r.getString(8);
	        		  serverReadTime = r.getLong(9);
	        		  speed = r.getString(12);
	                  MCC = r.getString(13);
	                  MNC = r.getString(14);
	                  LAC = r.getString(15);
	                  CID = r.getString(16);
	                  bearing = r.getInt(17);
	                  externalEventId = r.getInt(18);
	                  externalEventSource = r.getString(19);
	                  externalEventName = r.getString(20);
	                  externalEventCategory = r.getString(21);
	                  externalEventParams = r.getString(22);
	                  ignition = r.getString(23); 
	                  // Analog fields from 24; NULL numbers read as 0 and NULL flags as false.
	                  analog1 = r.getInt(24);
	                  analog2 = r.getInt(25);
	                  hasAnalog1 = r.getBoolean(26);
	                  hasAnalog2 = r.getBoolean(27);
	                  catAnalog1 = r.getInt(28);
	                  catAnalog2 = r.getInt(29);
	                  evtAnalog1 = r.getString(30);
	                  evtAnalog2 = r.getString(31);
	                  odometer = r.getLong(32);
	                  otherParams = r.getString(33);
	                  // Digital fields from 34 to 41, read as int, boolean and string values.
	                  digital1 = r.getInt(34);  
		              digital2 = r.getInt(35);    
		              hasDigital1 = r.getBoolean(36);
		              hasDigital2 = r.getBoolean(37);
		              catDigital1 = r.getString(38);
		              catDigital2 = r.getString(39);
		              evtDigital1 = r.getString(40);
		              evtDigital2 = r.getString(41);
	        		        	  		  
		        	  // Built with the same argument order as GV300ResultPoint, analog block
		        	  // before digital block.
		        	  point = new GV55ResultPoint(device, resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams,digital1,digital2,hasDigital1,hasDigital2,catDigital1,catDigital2,evtDigital1,evtDigital2);

	              
		        	  pointsInfo.add(point);		    		
	        	  }
	        	  catch(Exception e) {
	                  // skip rows that cannot be read
	                  e.printStackTrace();
	        	  }              
	          }
	        
	          r.close();
	          p.close();
	       }
	       catch(Exception e)
	       {	      	   
			e.printStackTrace();
		   }
	      
	      // Ordered by devicetime as returned by the database.
	      return pointsInfo;
	   }
	   
	   /**
	    * Returns MU201ResultPoint objects from sp_mironia_results, a table whose schema differs
	    * from the iddevice/devicetime tables: it uses device_id, time_millis_for_query and text
	    * location types.
	    */
	   public ArrayList getResultPointsWithinIntervalSANAV(int deviceId,long startTime,long endTime)
	   {
		  String comando = "";
		  // The range is on time_millis_for_query and both bounds are inclusive; only rows whose
		  // location_type is exactly 'gps' or 'gps+cellid' are kept, so other spellings or case
		  // variants are dropped.
		  comando = "select * from sp_mironia_results where (device_id=? and time_millis_for_query >= ? and time_millis_for_query <= ? and (location_type='gps' or location_type='gps+cellid'))  order by time_millis_for_query;";
		  ArrayList pointsInfo = new ArrayList();
		        			  				    		  
		  try
		  {	          
		      // Depends on conn from conectar; a null conn gives an empty list through the outer
		      // catch.
		      PreparedStatement p=conn.prepareStatement(comando);	    		
	          // Binds device_id; the where clause makes every returned row carry this same id.
	          p.setLong(1,deviceId);
	          p.setLong(2, startTime);
	          p.setLong(3, endTime);
	              		  	  	  
	          ResultSet r = p.executeQuery();
	          
	          int id;
	          String locationType;
	          String eventName;
	          Float latitude; 
	          Float longitude;
	          Float altitude;
	          Float azimuth;
	          Float speed;
	          
	          // In this schema the cell fields are ints and battery and speed are floats, unlike
	          // the string values in the iddevice tables.
	          Float gpsAccuracy;
	          int MCC;
	          int MNC;
	          int LAC;
	          int CID;
	          Float battery;
	          long gps_utc_time_millis;
	          String gps_utc_time_millis_text;
	          long device_utc_send_time_millis;
	          String device_utc_send_time_text;
	          long server_utc_read_time_millis;
	          String server_utc_read_time_text;
	          String otherParams;
	          long time_millis_for_query;
	          String time_text_for_query;
	          int zoneId;
	    	  	    	 	    	  
	    	  MU201ResultPoint point = null;
	    	  
	          while (r.next()) {
	        	  try
	        	  {      		  
	        		  // Column 2, the stored device id, is not read; the constructor receives the
	        		  // deviceId parameter instead, which the where clause makes equal to it.
	        		  id = r.getInt(1);
	        		  locationType = r.getString(3);
	        		  eventName = r.getString(4);
	        		  // getFloat gives 0.0f for an SQL NULL, so latitude, longitude, altitude,
	        		  // azimuth, speed and gpsAccuracy are never null here.
	        		  latitude = r.getFloat(5);
	        		  longitude = r.getFloat(6);
	        		  altitude = r.getFloat(7);
	        		  azimuth = r.getFloat(8);
	        		  speed = r.getFloat(9);
	        		  gpsAccuracy = r.getFloat(10);
	                  // Cell identifiers are read as ints, so a NULL becomes 0 and a value outside
	                  // the int range throws and skips the row.
	                  MCC = r.getInt(11);
	                  MNC = r.getInt(12);
	                  LAC = r.getInt(13);
	                  CID = r.getInt(14);
	                  battery = r.getFloat(15);
	                  // Three time pairs follow, each a millisecond value with its text form: GPS
	                  // time, device send time and server read time.
	                  gps_utc_time_millis = r.getLong(16);
	                  gps_utc_time_millis_text = r.getString(17);
	                  device_utc_send_time_millis = r.getLong(18);
	                  device_utc_send_time_text = r.getString(19);
	                  server_utc_read_time_millis = r.getLong(20);
	                  server_utc_read_time_text = r.getString(21);
	                  // zoneId is read from column 22, before otherParams in 23.
	                  zoneId = r.getInt(22);
	                  otherParams = r.getString(23);
	                  // time_millis_for_query in 24 is the column the query filtered and sorted
	                  // on.
	                  time_millis_for_query = r.getLong(24);
	                  time_text_for_query = r.getString(25);;
	        		        	  		  
		        	  // id comes first and the deviceId parameter second; floatValue unwraps the
		        	  // boxed floats, and zoneId is passed ahead of otherParams before the time
		        	  // pairs.
		        	  point = new MU201ResultPoint(id, deviceId,locationType,eventName,latitude.floatValue(),longitude.floatValue(),altitude.floatValue(),azimuth.floatValue(),speed.floatValue(),gpsAccuracy.floatValue(),MCC,MNC,LAC,CID,battery.floatValue(),zoneId,otherParams,gps_utc_time_millis, gps_utc_time_millis_text, device_utc_send_time_millis, device_utc_send_time_text, server_utc_read_time_millis, server_utc_read_time_text, time_millis_for_query, time_text_for_query);
	              
		        	  // The list holds MU201ResultPoint objects ordered by time_millis_for_query.
		        	  pointsInfo.add(point);		    		
	        	  }
	        	  catch(Exception e) {
	                  // skip rows that cannot be read
	                  e.printStackTrace();
	        	  }              
	          }
	        
	          r.close();
	          p.close();
	       }
	       catch(Exception e)
	       {	      	   
			e.printStackTrace();
		   }
	      
	      // Empty when no row matched or the query failed; partial when a later step failed.
	      return pointsInfo;
	   }
	   
	   /**
	    * Returns TT8750PLUSResultPoint objects from sp_torlevik_results using the 33-column
	    * layout.
	    */
	   public ArrayList getResultPointsWithinIntervalTT8750(int deviceId,long startTime,long endTime)
	   {
		  String comando = "";
		  // Matches one device within the inclusive devicetime interval, keeping locationType 0 or
		  // 1, sorted ascending.
		  comando = "select * from sp_torlevik_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		  ArrayList pointsInfo = new ArrayList();
		        			  				    		  
		  try
		  {	          
		      // A missing connection throws here and is caught by the outer handler.
		      PreparedStatement p=conn.prepareStatement(comando);	    		
	          p.setLong(1,deviceId);
	          p.setLong(2, startTime);
	          p.setLong(3, endTime);
	              		  	  	  
	          ResultSet r = p.executeQuery();
	          
	          int resultId;
	    	  int device;
	    	  Float latitude;
	    	  Float longitude;  	
		      Long time; 
		      String timeInText;
	    	  int locationType;   	  
	    	  int eventType;
	    	  String battery;
	    	  long serverReadTime;
	    	  String speed;
	    	  String MCC;
	          String MNC;
	          String LAC;
	          String CID;       
	          int bearing;
	          int externalEventId;
	          String externalEventSource;
	          String externalEventName;
	          String externalEventCategory;
	          String externalEventParams; 
	          String ignition;     
	          int analog1;
	          int analog2;
	          boolean hasAnalog1;
	          boolean hasAnalog2;
	          int catAnalog1;
	          int catAnalog2;
	          String evtAnalog1;
	          String evtAnalog2;
	          long odometer;
	          String otherParams;
	    	  
	    	  TT8750PLUSResultPoint point = null;
	    	  
	          while (r.next()) {
	        	  try
	        	  {      		  
	        		  // The shared prefix, columns 1 to 23, read by position.
	        		  resultId = r.getInt(1);
	        		  device = r.getInt(2);
	        		  latitude = r.getFloat(3);
	        		  longitude = r.getFloat(4);
	        		  time = r.getLong(5);
	        		  timeInText = r.getString(6);
	        		  locationType = r.getInt(7);
	        		  // eventType from 10; column 11 is ignored.
	        		  eventType = r.getInt(10);        	
	        		  battery  = r.getString(8);
	        		  serverReadTime = r.getLong(9);
	        		  speed = r.getString(12);
	                  MCC = r.getString(13);
	                  MNC = r.getString(14);
	                  LAC = r.getString(15);
	                  CID = r.getString(16);
	                  bearing = r.getInt(17);
	                  externalEventId = r.getInt(18);
	                  externalEventSource = r.getString(19);
	                  externalEventName = r.getString(20);
	                  externalEventCategory = r.getString(21);
	                  externalEventParams = r.getString(22);
	                  ignition = r.getString(23);                  
	                  // Analog block 24 to 31, odometer 32 and otherParams 33.
	                  analog1 = r.getInt(24);
	                  analog2 = r.getInt(25);
	                  hasAnalog1 = r.getBoolean(26);
	                  hasAnalog2 = r.getBoolean(27);
	                  catAnalog1 = r.getInt(28);
	                  catAnalog2 = r.getInt(29);
	                  evtAnalog1 = r.getString(30);
	                  evtAnalog2 = r.getString(31);
	                  odometer = r.getLong(32);
	                  otherParams = r.getString(33);
		        	  		  
		        	  // Same argument order as the other 33-column readers, creating a
		        	  // TT8750PLUSResultPoint for each readable row.
		        	  point = new TT8750PLUSResultPoint(device, resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams);
	              
		        	  pointsInfo.add(point);		    		
	        	  }
	        	  catch(Exception e) {
	                  // skip rows that cannot be read
	                  e.printStackTrace();
	        	  }              
	          }
	        
	          r.close();
	          p.close();
	       }
	       catch(Exception e)
	       {	      	   
			e.printStackTrace();
		   }
	      
	      // Rows that threw are left out; the remaining rows keep their order.
	      return pointsInfo;
	   }
	   
	   /**
	    * Returns TT8850ResultPoint objects from sp_gardavan_results, which has the same
	    * device_id/time_millis_for_query schema as the SANAV reader.
	    */
	   public ArrayList getResultPointsWithinIntervalTT8850(int deviceId,long startTime,long endTime)
	   {
		  String comando = "";
		  // Closed range on time_millis_for_query, with location_type limited to the exact strings
		  // 'gps' and 'gps+cellid'.
		  comando = "select * from sp_gardavan_results where (device_id=? and time_millis_for_query >= ? and time_millis_for_query <= ? and (location_type='gps' or location_type='gps+cellid'))  order by time_millis_for_query;";
		  ArrayList pointsInfo = new ArrayList();
		        			  				    		  
		  try
		  {	          
		      // No connection means an empty list through the outer catch.
		      PreparedStatement p=conn.prepareStatement(comando);	    		
	          p.setLong(1,deviceId);
	          p.setLong(2, startTime);
	          p.setLong(3, endTime);
	              		  	  	  
	          ResultSet r = p.executeQuery();
	          
	          int id;
	          String locationType;
	          String eventName;
	          Float latitude; 
	          Float longitude;
	          Float altitude;
	          Float azimuth;
	          Float speed;
	          
	          Float gpsAccuracy;
	          int MCC;
	          int MNC;
	          int LAC;
	          int CID;
	          Float battery;
	          long gps_utc_time_millis;
	          String gps_utc_time_millis_text;
	          long device_utc_send_time_millis;
	          String device_utc_send_time_text;
	          long server_utc_read_time_millis;
	          String server_utc_read_time_text;
	          String otherParams;
	          long time_millis_for_query;
	          String time_text_for_query;
	          int zoneId;
	    	  	    	 	    	  
	    	  TT8850ResultPoint point = null;
	    	  
	          while (r.next()) {
	        	  try
	        	  {      		  
	        		  // Column 2 is not read; the deviceId argument stands in for it in the
	        		  // constructor, matching the where clause.
	        		  id = r.getInt(1);
	        		  locationType = r.getString(3);
	        		  eventName = r.getString(4);
	        		  // Float reads of NULL columns give 0.0f, so the floatValue calls below
	        		  // cannot meet a null.
	        		  latitude = r.getFloat(5);
	        		  longitude = r.getFloat(6);
	        		  altitude = r.getFloat(7);
	        		  azimuth = r.getFloat(8);
	        		  speed = r.getFloat(9);
	        		  gpsAccuracy = r.getFloat(10);
	                  // MCC, MNC, LAC and CID are ints in this schema.
	                  MCC = r.getInt(11);
	                  MNC = r.getInt(12);
	                  LAC = r.getInt(13);
	                  CID = r.getInt(14);
	                  battery = r.getFloat(15);
	                  gps_utc_time_millis = r.getLong(16);
	                  gps_utc_time_millis_text = r.getString(17);
	                  device_utc_send_time_millis = r.getLong(18);
	                  device_utc_send_time_text = r.getString(19);
	                  server_utc_read_time_millis = r.getLong(20);
	                  server_utc_read_time_text = r.getString(21);
	                  // zoneId from column 22 and otherParams from 23, in that order.
	                  zoneId = r.getInt(22);
	                  otherParams = r.getString(23);
	                  // The time used for filtering and ordering is also passed to the point with
	                  // its text form from column 25.
	                  time_millis_for_query = r.getLong(24);
	                  time_text_for_query = r.getString(25);;
	        		        	  		  
		        	  // Uses the same 25-argument order as MU201ResultPoint: id, deviceId,
		        	  // location type, event name, the unboxed floats, cell ids, battery, zoneId,
		        	  // otherParams and the time pairs.
		        	  point = new TT8850ResultPoint(id, deviceId,locationType,eventName,latitude.floatValue(),longitude.floatValue(),altitude.floatValue(),azimuth.floatValue(),speed.floatValue(),gpsAccuracy.floatValue(),MCC,MNC,LAC,CID,battery.floatValue(),zoneId,otherParams,gps_utc_time_millis, gps_utc_time_millis_text, device_utc_send_time_millis, device_utc_send_time_text, server_utc_read_time_millis, server_utc_read_time_text, time_millis_for_query, time_text_for_query);
	              
		        	  pointsInfo.add(point);		    		
	        	  }
	        	  catch(Exception e) {
	                  // skip rows that cannot be read
	                  e.printStackTrace();
	        	  }              
	          }
	        
	          r.close();
	          p.close();
	       }
	       catch(Exception e)
	       {	      	   
			e.printStackTrace();
		   }
	      
	      // The list contains only TT8850ResultPoint objects.
	      return pointsInfo;
	   }
	   
	   /**
	    * Returns TT9500ResultPoint objects from sp_elmevio_results, reading only the shared first
	    * 23 columns as the Enfora reader does.
	    */
	   public ArrayList getResultPointsWithinIntervalTT9500(int deviceId,long startTime,long endTime)
	   {
		  String comando = "";
		  // Exact device, inclusive devicetime bounds and locationType 0 or 1, in ascending
		  // devicetime order.
		  comando = "select * from sp_elmevio_results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		  ArrayList pointsInfo = new ArrayList();
		        			  				    		  
		  try
		  {	          
		      // A null conn or a failed prepare ends in the outer catch.
		      PreparedStatement p=conn.prepareStatement(comando);	    		
	          p.setLong(1,deviceId);
	          p.setLong(2, startTime);
	          p.setLong(3, endTime);
	              		  	  	  
	          ResultSet r = p.executeQuery();
	          
	          int resultId;
	    	  int device;
	    	  Float latitude;
	    	  Float longitude;  	
		      Long time; 
		      String timeInText;
	    	  int locationType;   	  
	    	  int eventType;
	    	  String battery;
	    	  long serverReadTime;
	    	  String speed;
	    	  String MCC;
	          String MNC;
	          String LAC;
	          String CID;       
	          int bearing;
	          int externalEventId;
	          String externalEventSource;
	          String externalEventName;
	          String externalEventCategory;
	          String externalEventParams; 
	          String ignition;     
	  
	    	  TT9500ResultPoint point = null;
	    	  
	          while (r.next()) {
	        	  try
	        	  {      		  
	        		  // Columns 1 to 23 by position; anything beyond 23 in this table is ignored.
	        		  resultId = r.getInt(1);
	        		  device = r.getInt(2);
	        		  latitude = r.getFloat(3);
	        		  longitude = r.getFloat(4);
	        		  time = r.getLong(5);
	        		  timeInText = r.getString(6);
	        		  locationType = r.getInt(7);
	        		  // eventType from column 10; column 11 is not read.
	        		  eventType = r.getInt(10);        	
	        		  battery  = r.getString(8);
	        		  serverReadTime = r.getLong(9);
	        		  speed = r.getString(12);
	                  MCC = r.getString(13);
	                  MNC = r.getString(14);
	                  LAC = r.getString(15);
	                  CID = r.getString(16);
	                  bearing = r.getInt(17);
	                  externalEventId = r.getInt(18);
	                  externalEventSource = r.getString(19);
	                  externalEventName = r.getString(20);
	                  externalEventCategory = r.getString(21);
	                  externalEventParams = r.getString(22);
	                  // ignition from 23 is the final value this reader needs.
	                  ignition = r.getString(23);
		        	  	  		  
		        	  // 22 arguments, the same order as the DalvaRiaResultPoint call: device,
		        	  // resultId, shared fields, with eventType after CID.
		        	  point = new TT9500ResultPoint(device, resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition);
	              
		        	  pointsInfo.add(point);		    		
	        	  }
	        	  catch(Exception e) {
	                  // skip rows that cannot be read
	                  e.printStackTrace();
	        	  }              
	          }
	        
	          r.close();
	          p.close();
	       }
	       catch(Exception e)
	       {	      	   
			e.printStackTrace();
		   }
	      
	      // Possibly empty, in devicetime order.
	      return pointsInfo;
	   }
	   
	   /**
	    * Returns ST300ResultPoint objects from the results table, reading the 42-column layout
	    * with tag in column 42, as in the AR2G and MG2G readers.
	    */
	   public ArrayList getResultPointsWithinIntervalST300(int deviceId,long startTime,long endTime)
	   {
		  String comando = "";
		  // Inclusive devicetime bounds for one device, restricted to locationType 0 or 1 and
		  // sorted ascending.
		  comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
		  ArrayList pointsInfo = new ArrayList();
		        			  				    		  
		  try
		  {	          
		      // Throws into the outer catch when conn was never set.
		      PreparedStatement p=conn.prepareStatement(comando);	    		
	          p.setLong(1,deviceId);
	          p.setLong(2, startTime);
	          p.setLong(3, endTime);
	              		  	  	  
	          ResultSet r = p.executeQuery();
	          
	          int resultId;
	    	  int device;
	    	  Float latitude;
	    	  Float longitude;  	
		      Long time; 
		      String timeInText;
	    	  int locationType;   	  
	    	  int eventType;
	    	  String battery;
	    	  long serverReadTime;
	    	  String speed;
	    	  String MCC;
	          String MNC;
	          String LAC;
	          String CID;       
	          int bearing;
	          int externalEventId;
	          String externalEventSource;
	          String externalEventName;
	          String externalEventCategory;
	          String externalEventParams; 
	          String ignition;
	          
	          int digital1;  
	          int digital2;  
	          boolean hasDigital1;  
	          boolean hasDigital2;  
	          String catDigital1;
	          String catDigital2;
	          String evtDigital1;
	          String evtDigital2;
	          
	          int analog1;
	          int analog2;
	          boolean hasAnalog1;
	          boolean hasAnalog2;
	          int catAnalog1;
	          int catAnalog2;
	          String evtAnalog1;
	          String evtAnalog2;
	          long odometer;
	          String otherParams;
	          
	          String tag;
	  
	    	  ST300ResultPoint point = null;
	    	  
	          while (r.next()) {
	        	  try
	        	  {      		  
	        		  // Shared prefix 1 to 23; the table must keep these positions.
	        		  resultId = r.getInt(1);
	        		  device = r.getInt(2);
	        		  latitude = r.getFloat(3);
	        		  longitude = r.getFloat(4);
	        		  time = r.getLong(5);
	        		  timeInText = r.getString(6);
	        		  locationType = r.getInt(7);
	        		  // eventType is column 10; 11 is skipped.
	        		  eventType = r.getInt(10);        	
	        		  battery  = r.getString(8);
	        		  serverReadTime = r.getLong(9);
	        		  speed = r.getString(12);
	                  MCC = r.getString(13);
	                  MNC = r.getString(14);
	                  LAC = r.getString(15);
	                  CID = r.getString(16);
	                  bearing = r.getInt(17);
	                  externalEventId = r.getInt(18);
	                  externalEventSource = r.getString(19);
	                  externalEventName = r.getString(20);
	                  externalEventCategory = r.getString(21);
	                  externalEventParams = r.getString(22);
	                  ignition = r.getString(23);
	                  
	                  // Analog block, odometer and otherParams from 24 to 33.
	                  analog1 = r.getInt(24);
	                  analog2 = r.getInt(25);
	                  hasAnalog1 = r.getBoolean(26);
	                  hasAnalog2 = r.getBoolean(27);
	                  catAnalog1 = r.getInt(28);
	                  catAnalog2 = r.getInt(29);
	                  evtAnalog1 = r.getString(30);
	                  evtAnalog2 = r.getString(31);
	                  odometer = r.getLong(32);
	                  otherParams = r.getString(33);
	                  
	                  // Digital block from 34 to 41, with string categories and event texts.
	                  digital1 = r.getInt(34);  
	                  digital2 = r.getInt(35);    
	                  hasDigital1 = r.getBoolean(36);
	                  hasDigital2 = r.getBoolean(37);
	                  catDigital1 = r.getString(38);
	                  catDigital2 = r.getString(39);
	                  evtDigital1 = r.getString(40);
	                  evtDigital2 = r.getString(41);
	                  
	                  // Reading column 42 requires the table to have at least 42 columns;
	                  // otherwise every row throws and is skipped.
	                  tag = r.getString(42);
		        	  		  
		        	  // tag is passed second, after device, and the digital block last, following
		        	  // the AR2G argument order.
		        	  point = new ST300ResultPoint(device, tag, resultId,latitude,longitude,time,timeInText,locationType,battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition, analog1, analog2, hasAnalog1, hasAnalog2, catAnalog1, catAnalog2, evtAnalog1, evtAnalog2, odometer, otherParams, digital1, digital2, hasDigital1, hasDigital2, catDigital1, catDigital2, evtDigital1, evtDigital2);
	              
		        	  pointsInfo.add(point);		    		
	        	  }
	        	  catch(Exception e) {
	                  // skip rows that cannot be read
	                  e.printStackTrace();
	        	  }              
	          }
	        
	          r.close();
	          p.close();
	       }
	       catch(Exception e)
	       {	      	   
			e.printStackTrace();
		   }
	      
	      // Holds the ST300ResultPoint objects that were read without error.
	      return pointsInfo;
	   }
	    
	   /**
	    * Maps a numeric event code to its display label through a switch; codes not listed, such
	    * as 4 or 12, fall through every case and return the empty string.
	    */
	   public String getNameOfEvent(int typeOfEvent)
	   { 
	      // Starting value returned for any code the switch does not handle.
	      String nameOfEvent = ""; 
	  	 
	      try{
		      // Codes are sparse: 0 to 3, 5, 10, 11, 20, 30, 40, 52 and 53; for example 10 yields
		      // "Motor Encendido" and 11 yields "Motor Apagado".
		      switch (typeOfEvent)
		      {
				 // Code 0 is the plain position label; code 1 follows it for automatic tracking.
				 case 0:	    	  
					nameOfEvent = "Posicion";
		    	  break;
		    	  
		    	 case 1:
		    	  nameOfEvent = "Seguimiento Automatico";
		    	  break;
		    	  
		    	 // Codes 2 and 3 form the zone entry and exit pair.
		    	 case 2:
			      nameOfEvent = "Entrada a Zona";
			      break;
		    	 
		    	 case 3:
		    	  nameOfEvent = "Salida de Zona";
		    	  break;
		    	     	 
		    	 // Code 5 is the speed event; code 4 has no case and returns the empty string.
		    	 case 5:
		    	  nameOfEvent = "Velocidad";
			      break;
			      
		    	 case 10:
			      nameOfEvent = "Motor Encendido";
			      break;
			      
		    	 case 11:
			      nameOfEvent = "Motor Apagado";
			      break;
			      
			     // Codes 20, 30 and 40 give the movement alarm, stopped-time and panic button
			     // labels.
			     case 20:
			      nameOfEvent = "Alarma de Movimiento";
			      break;
			      
			     case 30:
				  nameOfEvent = "Tiempo Detenido";
				  break;
				  
			     case 40:
					nameOfEvent = "Boton de Panico";
				    break;
		    	 
		    	 // Codes 52 and 53 form the route entry and exit pair, mirroring 2 and 3 for
		    	 // zones.
		    	 case 52:
				  nameOfEvent = "Entrada a Ruta";
				  break;
				  
		    	 case 53:
					nameOfEvent = "Salida de Ruta";
					break;
		      }
	      }
	      catch(Exception e){ 
	    	  
	      }
	     
	      // Returns the label chosen by the switch, or the empty string when no case matched.
	      return nameOfEvent; 
	    } 
}
