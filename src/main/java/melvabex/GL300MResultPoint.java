/*
 * Builds a location point for a device, either from typed values or from raw strings, and converts
 * it to the shared GenericLocationInfo form. Both constructors fill fields inherited from
 * GarneTroResultPoint plus the extra ones declared here, and both blank speed when locationType is
 * above 1. toGenericLocation maps the integer locationType and eventType codes to text names. The
 * static eventNameToCodeMap holds the reverse of the event mapping, which getEventCodes serves for
 * lookups by name.
 */
package melvabex;

import branevio.GarneTroResultPoint;

import com.elverix.api.GenericLocationInfo;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GL300MResultPoint extends GarneTroResultPoint
{
	  public int externalEventId;
	  public String externalEventSource;
	  public String externalEventName;
	  public String externalEventCategory;
	  public String externalEventParams;
	  public int analog1 = 0; 
	  public int analog2 = 0; 
	  public String otherParams;
	  public boolean hasAnalog1 = false;
	  public boolean hasAnalog2 = false;
	  public String evtAnalog1;
	  public String evtAnalog2;
	  public int catAnalog1;
	  public int catAnalog2;
	  /**
	   * Set by both constructors but not passed on by toGenericLocation.
	   */
	  public int accuracy;

	/**
	 * Takes coordinates that are already parsed, and the caller supplies locationType directly
	 * instead of having it derived.
	 */
	public GL300MResultPoint (			
			int deviceId,
			int resultId,
			Float latitude,
			Float longitude,
			Long time,
			String timeInString,
			int locationType,
			String batteryStatus,
			long serverReadTime,
			String speed, 
			String MCC,
			String MNC,
			String LAC,
			String CID,
			int eventType,
			int bearing,
			int externalEventId,
			String externalEventSource,
			String externalEventName,
			String externalEventCategory,
			String externalEventParams,
			String ignition,
			int analog1,
			int analog2,			
			boolean hasAnalog1, 
			boolean hasAnalog2,
			int catAnalog1,
			int catAnalog2,
			String evtAnalog1,
			String evtAnalog2,
			long odometer,
			String otherParams,
			int accuracy			
			)
	{
		super();
		this.deviceId = deviceId;
		this.resultId = resultId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.time = time;
		// The timeInString argument is not used here. The text is rebuilt from time by
		// Date.toString, which uses the JVM default time zone, and a null time throws at this
		// point.
		this.timeInString = new Date(time).toString();
		this.locationType = locationType;
		this.batteryStatus = batteryStatus;
		this.serverReadTime = serverReadTime;
		
		try 
		{
			Double sp = Double.parseDouble(speed);
		    // Rounds to two decimals: "12.3456" becomes 1234.56, rounds to 1235, then becomes
		    // 12.35. An unparseable speed skips this step and is stored unchanged.
		    sp =  (double) Math.round(sp * 100) / 100;
		    speed = sp.toString();
		}
		catch (Exception ex) {}
		this.speed = speed;
		// Types 2 (cellOnly) and 3 (none), as named in toGenericLocation, have no GPS fix, so
		// speed is cleared.
		if (this.locationType > 1) 
		{
			this.speed = "";
		}
		this.MCC = MCC;
		this.MNC = MNC;
		this.LAC = LAC;
		this.CID = CID;
		this.eventType = eventType;
		this.bearing = bearing;
		this.externalEventId = externalEventId;
		this.externalEventSource = externalEventSource;
	    this.externalEventName = externalEventName;
		this.externalEventCategory = externalEventCategory;
		this.externalEventParams = externalEventParams;
		this.ignition = ignition;
		this.analog1 = analog1; 
		this.analog2 = analog2;
		this.hasAnalog1 = hasAnalog1;
		this.hasAnalog2 = hasAnalog2;
		this.catAnalog1 = catAnalog1;
		this.catAnalog2 = catAnalog2;
		this.evtAnalog1 = evtAnalog1;
		this.evtAnalog2 = evtAnalog2;	
		this.odometer = odometer;
		this.otherParams = otherParams;		
	}
	
	
	
	/**
	 * Builds a point from raw string fields and derives locationType from which coordinates and
	 * cell values are present. A null coordinate or cell string throws from equals. resultId and
	 * eventType are not set here.
	 */
	public GL300MResultPoint (
			int deviceId,
			String latitude,
			String longitude,
			Long time,
			String timeInString,			
			long serverReadTime,
			String speed, 
			String MCC,
			String MNC,
			String LAC,
			String CID,
			String bearing,
			String ignition,
			String batteryStatus,
			int analog1,
			int analog2,
			long odometer,
			int accuracy
			)
	{
		super();
		this.deviceId = deviceId;		
		this.ignition = ignition; 	
		this.analog1 = analog1;
		this.analog2 = analog2;
		// Empty cell values become "0" before the location type is chosen, because the checks
		// below compare against "0".
		if (MCC.equals(""))
		{
			MCC = "0"; 
		}
		if (MNC.equals(""))
		{
			MNC = "0";
		}
		if (LAC.equals(""))
		{
			LAC = "0";
		}
		if (CID.equals(""))
		{
			CID = "0";
		}
		this.MCC = MCC;
		this.MNC = MNC;
		this.LAC = LAC;
		this.CID = CID;
		this.accuracy = accuracy;
	    // Example: empty coordinates with MCC "1", MNC "2", LAC "3" and CID "4" give type 2
	    // (cellOnly), while all four at "0" give type 3 (none). The coordinates are then stored as
	    // 0.
	    if (latitude.equals("")||longitude.equals(""))
	    {	    	
	    	if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
	    	{
	    		this.locationType = 3;
	    	}
	    	else if (MCC.equals("")||MNC.equals("")|| LAC.equals("") ||CID.equals(""))
	    	{
	    		this.locationType = 3;
	    	}
	    	else
	    	{
	    		this.locationType = 2;    	
	    	}
	    	this.latitude = new Float(0.0);
	    	this.longitude = new Float(0.0);
	    }
	    else 
	    {
	    	// Unparseable coordinates fall back to 0,0 and are then classed the same way as
	    	// missing ones.
	    	try
	    	{
	    		this.latitude = Float.parseFloat(latitude);
	    		this.longitude = Float.parseFloat(longitude);
	    	}
	    	catch(Exception ex)
	    	{
	    		this.latitude =  new Float(0.0);
	    		this.longitude = new Float(0.0);
	    	}	    	
	    	// A fix at exactly 0,0 counts as no fix and is classed by the cell values alone.
	    	if (this.longitude.floatValue()==0 && this.latitude.floatValue()==0)
	    	{	    		
	    		if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
	        	{
	        		this.locationType = 3;
	        	}
	        	else if (MCC.equals("")||MNC.equals("")|| LAC.equals("") ||CID.equals(""))
	        	{
	        		this.locationType = 3;
	        	}
	    		else
	    		{
	    			this.locationType = 2;
	    		}
	    	}
	    	else
	    	{
	    		// With a real fix, all-zero cell values give type 1 (gps) and anything else gives
	    		// type 0 (gpsAndCell).
	    		if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
	        	{
	        		this.locationType = 1;
	        	}	   
	    		else
	    		{
	    			this.locationType = 0;
	    		}
	    	}
	    }
	    try
	    {
	    	// Parsing and printing back normalizes the text, so "085" becomes "85". Anything that
	    	// is not an integer, including "85.5", becomes "0".
	    	this.batteryStatus = new Integer (Integer.parseInt(batteryStatus)).toString();
	    }
	    catch (Exception ex)
	    {
	    	this.batteryStatus = "0";
	    }
	     
		this.time = time;
		// Unlike in the typed constructor, speed is not rounded here.
		this.speed = speed;
		if (this.locationType > 1) 
		{
			this.speed = "";
		}
		this.timeInString = timeInString;
		this.serverReadTime = serverReadTime;		
		this.odometer = odometer;
		try
	    {
	    	// Rounds to the nearest whole degree, so "12.6" gives 13. An unparseable or null
	    	// bearing gives 0.
	    	this.bearing =   Math.round(Float.parseFloat (bearing));
	    }
	    catch (Exception ex)
	    {
	    	this.bearing = 0;
	    }
		
	}
	
	/**
	 * Returns null instead of throwing if any step fails, for example when time is null.
	 */
	public GenericLocationInfo toGenericLocation ()
	{
		try 
		{
		  GenericLocationInfo genericLocation = new GenericLocationInfo();
		
		  Instant eventTime = Instant.ofEpochMilli(time);
		  Instant readTime = Instant.ofEpochMilli(serverReadTime);
		
		  genericLocation.eventTimeMillisecondsUtc = time;
		  genericLocation.readTimeMillisecondsUtc = serverReadTime;
		
		  // Instant.toString gives ISO-8601 text in UTC.
		  genericLocation.eventTimeTextUtc = eventTime.toString();
		  genericLocation.readTimeTextUtc = readTime.toString();
		
		  // Any code other than 0 to 2 maps to "none".
		  switch (locationType) 
		     {
		         case 0:
		           genericLocation.locationType = "gpsAndCell"; break; 
		         case 1:
		           genericLocation.locationType = "gps"; break;
		         case 2: 
		           genericLocation.locationType = "cellOnly"; break;
		         default: 
		           genericLocation.locationType = "none";	  
		     }
		
		  genericLocation.latitude = latitude;
		  genericLocation.longitude = longitude;
		
		  try
		  {
		    // Speed is blank for types 2 and 3, so it fails to parse and becomes null rather than
		    // 0.
		    genericLocation.speed =  Float.parseFloat(speed);
		  }
		  catch (Exception ex)
		  {
		    genericLocation.speed = null;
		  }
		
		  try
		  {
		    genericLocation.bearing =  new Float (bearing);
		  }
		  catch (Exception ex)
		  {
		    genericLocation.bearing = null;
		  }
		
		  try
		  {
		    // A "0" stored after a failed parse in the string constructor becomes 0.0, not null.
		    genericLocation.batteryPercentage =  new Float (batteryStatus);
		  }
		  catch (Exception ex)
		  {
		    genericLocation.batteryPercentage = null;
		  }
		
		  genericLocation.ignitionStatus = ignition;
		
		  genericLocation.cellIdMcc = MCC;
		  genericLocation.cellIdMnc = MNC;
		  genericLocation.cellIdMnc = MNC;
		  genericLocation.cellIdLac = LAC;
		  genericLocation.cellIdCid = CID;
		  
		  // Codes 0 and 1 both map to automaticTracking, and codes not listed become otherEvent.
		  // eventNameToCodeMap below holds the reverse of this switch, so a change in one must be
		  // made in the other.
		  switch (eventType)
			{
			    case 0: genericLocation.eventType = "automaticTracking"; break; //Automatic tracking
			    case 1: genericLocation.eventType = "automaticTracking"; break;
			    case 2: genericLocation.eventType = "insideGeofence"; break; //Inside geofence  
			    case 3: genericLocation.eventType = "outsideGeofence"; break; //Outside geofence
			    case 5: genericLocation.eventType = "speedAlert"; break;
			    case 10: genericLocation.eventType = "ignitionOn"; break;
			    case 11: genericLocation.eventType = "ignitionOff"; break;
			    case 14: genericLocation.eventType = "movementStart"; break;
			    case 15: genericLocation.eventType = "movementStop"; break;
			    case 40: genericLocation.eventType = "panicButton"; break;    
			    case 52: genericLocation.eventType = "insideRoute"; break; //Inside Route
			    case 53: genericLocation.eventType = "outsideRoute"; break; //Outside Route  
			    case 71: genericLocation.eventType = "powerDisconnected"; break;    
			    case 72: genericLocation.eventType = "powerConnected"; break; 
			    case 100: genericLocation.eventType = "deviceON"; break;
			    case 105: genericLocation.eventType = "deviceOFF"; break;		      
			    case 110: genericLocation.eventType = "lowBattery"; break;   	    
			    default: genericLocation.eventType = "otherEvent";
			}
	    
		  return genericLocation;
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * The raw ArrayList values hold Integer codes. The map is filled once, in the static block,
	 * when the class loads.
	 */
	static final Map<String, ArrayList> eventNameToCodeMap ;	    
	static 
	{
		eventNameToCodeMap = new HashMap<>();
		eventNameToCodeMap.put("automaticTracking", new ArrayList<>(Arrays.asList(0,1)));
	    eventNameToCodeMap.put("insideGeofence", new ArrayList<>(Arrays.asList(2)));
	    eventNameToCodeMap.put("outsideGeofence", new ArrayList<>(Arrays.asList(3)));
	    eventNameToCodeMap.put("speedAlert", new ArrayList<>(Arrays.asList(5)));
	    eventNameToCodeMap.put("ignitionOn", new ArrayList<>(Arrays.asList(10)));
	    eventNameToCodeMap.put("ignitionOff", new ArrayList<>(Arrays.asList(11)));
	    eventNameToCodeMap.put("movementStart", new ArrayList<>(Arrays.asList(14)));
	    eventNameToCodeMap.put("movementStop", new ArrayList<>(Arrays.asList(15)));
	    eventNameToCodeMap.put("panicButton", new ArrayList<>(Arrays.asList(40)));
	    eventNameToCodeMap.put("insideRoute", new ArrayList<>(Arrays.asList(52)));
	    eventNameToCodeMap.put("outsideRoute", new ArrayList<>(Arrays.asList(53)));
	    eventNameToCodeMap.put("powerDisconnected", new ArrayList<>(Arrays.asList(71)));
	    eventNameToCodeMap.put("powerConnected", new ArrayList<>(Arrays.asList(72)));
	    eventNameToCodeMap.put("deviceON", new ArrayList<>(Arrays.asList(100)));
	    eventNameToCodeMap.put("deviceOFF", new ArrayList<>(Arrays.asList(105)));
	    eventNameToCodeMap.put("lowBattery", new ArrayList<>(Arrays.asList(110)));
	     
	}
	/**
	 * Returns the list stored in the map itself, so a caller that modifies it changes later
	 * lookups. An unknown or null name gives null through HashMap.get rather than through the
	 * catch.
	 */
	public static ArrayList<Integer> getEventCodes (String eventName)
	{
		try
		{
			return eventNameToCodeMap.get(eventName);
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
    
			
		
}
