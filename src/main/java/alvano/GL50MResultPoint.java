/*
 * Builds one location and event point for a device report and fills the fields it inherits from
 * GarneTroResultPoint, such as deviceId, latitude, locationType, speed and the cell identifiers.
 * The first constructor stores values that are already typed. The second takes raw strings and
 * derives the location type, battery and bearing from them, falling back to zeros.
 * toGenericLocation maps the stored fields and numeric codes onto a GenericLocationInfo with text
 * labels. The static eventNameToCodeMap gives the reverse lookup, from label back to codes.
 */
package alvano;

import branevio.GarneTroResultPoint;

import com.elverix.api.GenericLocationInfo;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GL50MResultPoint extends GarneTroResultPoint {

	public int externalEventId;
	public String externalEventSource;
	public String externalEventName;
	public String externalEventCategory;
	public String externalEventParams;
	
	/**
	 * Only the first constructor sets the hasAnalog flags; the second sets the analog values but
	 * leaves both flags false.
	 */
	public int analog1 = 0, analog2 = 0;
	public String otherParams;
	public boolean hasAnalog1 = false, hasAnalog2 = false;
	public String evtAnalog1, evtAnalog2;
	public int catAnalog1, catAnalog2;
	public int accuracy;
	
	/**
	 * Stores the given values as they are, with three exceptions: timeInString is rebuilt from
	 * time, speed is rounded, and speed is blanked when there is no GPS fix.
	 */
	public GL50MResultPoint
	(
		int deviceId,  
		int resultId, 
		Float latitude, 
		Float longitude,
		Long time, //Event time in UTC
		String timeInString,
		int locationType, //0 = GPS and cellular, 1 = GPS, 2 = cellular, 3 = NoLocation
		String batteryStatus, //String With porcentage 0 TO 100
		long serverReadTime, //Time application reads data in UTC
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
		
		this.deviceId = deviceId;
		this.resultId = resultId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.time = time;
		// time must be non-null, because unboxing null throws NullPointerException out of the
		// constructor; the text comes from Date.toString, which uses the JVM default time zone.
		Date d = new Date(time.longValue());
		this.timeInString = d.toString();
		this.locationType = locationType;
		this.batteryStatus = batteryStatus;
		this.serverReadTime = serverReadTime;
		Double sp;
		// Rounds speed to two decimals, for example "12.3456" becomes 1234.56, then Math.round
		// gives 1235, then 12.35. Unparsable input such as "" or null keeps the original string.
		try {
			sp = Double.parseDouble(speed);
			sp = Math.round(sp * 100.00) / 100.00; // Approximate to 2 decimal
			speed = sp.toString();
		}
		catch (Exception e) {}
		this.speed = speed; 
		// Location types 2 (cell only) and 3 (none) have no GPS fix, so speed becomes "".
		// toGenericLocation later turns that blank into a null speed.
		if (this.locationType > 1) // If location type is NoLocation or Cellular Location
			this.speed = "";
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
	 * Raw-string constructor. MCC, MNC, LAC, CID, latitude and longitude must be non-null, since
	 * equals is called on each of them.
	 */
	public GL50MResultPoint(int deviceId, String latitude, String longitude, Long time, String timeInString, long serverReadTime, 
								String speed, String MCC, String MNC, String LAC, String CID, String bearing, String ignition, 
								String batteryStatus, int analog1, int analog2, long odometer, int accuracy)
	{
		this.deviceId = deviceId;
		this.ignition = ignition;
		this.analog1 = analog1;
		this.analog2 = analog2;
		
		// An empty cell part is stored as "0", so a cell id left blank passes the all-zero checks
		// below as "no cell".
		if(MCC.equals(""))
			MCC = "0";
		if(MNC.equals(""))
			MNC = "0"; 
		if(LAC.equals(""))
			LAC = "0"; 
		if(CID.equals(""))
			CID = "0";
		
		this.MCC = MCC; 
		this.MNC = MNC; 
		this.LAC = LAC; 
		this.CID = CID;
		this.accuracy = accuracy;
		
		// Decides the location type from the coordinates and the cell id. With lat "-34.6" and all
		// cell parts "0" the type is 1 (GPS). With the same lat and MCC "310" it is 0. With lat
		// and lon "0" and MCC "310" it is 2. With everything zero it is 3.
		if (!latitude.equals("") && !longitude.equals(""))
		{
			try{
				this.latitude = Float.parseFloat(latitude);
		    	this.longitude = Float.parseFloat(longitude);
		     }
		     catch(Exception e){
		    	this.latitude = new Float(0);
		    	this.longitude = new Float(0);
		     }
			
			// An exact 0,0 position is read as no fix, so the cell id alone decides between type 2
			// and type 3.
			if (this.longitude == (float)0 && this.latitude == (float)0)
			{
				if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
					this.locationType = 3; //No location
				else if (MCC.equals("") || MNC.equals("") || LAC.equals("") || CID.equals(""))
					this.locationType = 3;
				else
					this.locationType = 2; //Cellular Location
			}
			else
			{
				if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
					this.locationType = 1; //GPS Location
				else
					this.locationType = 0; //GPS and cellular
			}
		}
		else
		{
			if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
				this.locationType = 3; //No location
			else if (MCC.equals("") || MNC.equals("") || LAC.equals("") || CID.equals(""))
				this.locationType = 3;
			else
				this.locationType = 2; //Cellular Location
			
			// A missing coordinate is stored as 0 rather than null, so latitude and longitude are
			// never null after this constructor.
			this.latitude = new Float(0);
	    	this.longitude = new Float(0);
		}
		
		try{
			// Normalises the battery through an integer parse: "085" becomes "85", while "85.5",
			// "" or null become "0".
			this.batteryStatus= new Integer(Integer.parseInt(batteryStatus)).toString();
	    }
	    catch(Exception e){
	    	this.batteryStatus = "0";
	    }
		
	    this.time = time;
		this.speed = speed;
		if (this.locationType > 1) // If location type is NoLocation or Cellular Location
			this.speed = "";
		
		this.timeInString = timeInString;
		this.serverReadTime = serverReadTime;
		this.odometer = odometer;
		
		try{
				// Bearing is parsed as a float and rounded, so "179.6" becomes 180; any parse
				// failure gives 0.
				this.bearing = Math.round(Float.parseFloat(bearing));
	   	}
	   	catch(Exception e){
   			this.bearing = 0;
	   	}
	}
	
	/**
	 * Returns null if any step throws, for example when time or serverReadTime is null and
	 * unboxing fails.
	 */
	public GenericLocationInfo toGenericLocation()
	{
		try 
		{
			GenericLocationInfo genericLocation = new GenericLocationInfo();
			
			// add time to genericLocation
			Instant eventTime = Instant.ofEpochMilli(this.time);
			Instant readTime = Instant.ofEpochMilli(this.serverReadTime);
			genericLocation.eventTimeMillisecondsUtc = this.time;
			genericLocation.readTimeMillisecondsUtc = this.serverReadTime;							
			// Instant.toString gives ISO-8601 in UTC, so 0 ms becomes "1970-01-01T00:00:00Z".
			genericLocation.eventTimeTextUtc = eventTime.toString();		// ISO-8601, UTC
			genericLocation.readTimeTextUtc = readTime.toString();			// ISO-8601, UTC
			
			// set location type
			switch (this.locationType) 
			{
				case 0:
					genericLocation.locationType = "gpsAndCell";
					break;
				case 1:
					genericLocation.locationType = "gps";
					break;
				case 2:
					genericLocation.locationType = "cellOnly";
					break;
				// Any code other than 0, 1 or 2, including 3, maps to "none".
				default:
					genericLocation.locationType = "none";
					break;
			}
			
			// set location
			genericLocation.latitude = this.latitude;
			genericLocation.longitude = this.longitude;
			
			// set speed
			try {
				// Blank speed from cell-only or no-location points fails to parse and becomes
				// null.
				genericLocation.speed = Float.parseFloat(this.speed);
			}
			catch (Exception e) {
				genericLocation.speed = null;
			}
			
			// bearing
			try {
				// bearing is a primitive int, so the 0 fallback from the raw constructor yields
				// 0.0, not null.
				genericLocation.bearing = new Float(this.bearing);
			}
			catch (Exception e) {
				genericLocation.bearing = null;
			}
			
			// battery percentage
			try {
				// The "0" battery fallback yields 0.0; only a null or non-numeric batteryStatus
				// gives null.
				genericLocation.batteryPercentage = new Float(this.batteryStatus);
			}
			catch (Exception e) {
				genericLocation.batteryPercentage = null;
			}			
			
			// ignition status
			genericLocation.ignitionStatus = this.ignition;
			
			// cell id
			genericLocation.cellIdMcc = this.MCC;
			genericLocation.cellIdMnc = this.MNC;
			genericLocation.cellIdMnc = this.MNC;
			genericLocation.cellIdLac = this.LAC;
			genericLocation.cellIdCid = this.CID;
			
			// event type
			switch (this.eventType)
			{
				// Codes 0 and 1 share the "automaticTracking" label; any code not listed becomes
				// "otherEvent".
				case 0:
					genericLocation.eventType = "automaticTracking";
					break;
				case 1:
					genericLocation.eventType = "automaticTracking";
					break;
				case 2:
					genericLocation.eventType = "insideGeofence";
					break;
				case 3:
					genericLocation.eventType = "outsideGeofence";
					break;
				case 5:
					genericLocation.eventType = "speedAlert";					
					break;
				case 10:	
					genericLocation.eventType = "ignitionOn";	
					break;
				case 11:
					genericLocation.eventType = "ignitionOff";
					break;					
				case 14:
					genericLocation.eventType = "movementStart";
					break;
				case 15:
					genericLocation.eventType = "movementStop";
					break;
				case 40:
					genericLocation.eventType = "panicButton";
					break;
				case 52:
					genericLocation.eventType = "insideRoute";
					break;
				case 53:
					genericLocation.eventType = "outsideRoute";
					break;
				case 71:
					genericLocation.eventType = "powerDisconnected";
					break;
				case 72:
					genericLocation.eventType = "powerConnected";
					break;
				case 100:
					genericLocation.eventType = "deviceON";
					break;
				case 105:
					genericLocation.eventType = "deviceOFF";
					break;
				case 110:
					genericLocation.eventType = "lowBattery";
					break;
				default:
					genericLocation.eventType = "otherEvent";
					break;
			}			
			
			return genericLocation;
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Reverse of the labels above: it maps each label to the list of codes that produce it, for
	 * example "automaticTracking" to [0, 1].
	 */
	static final Map<String, ArrayList> eventNameToCodeMap = new HashMap<String, ArrayList>();

	static {
		eventNameToCodeMap.put("automaticTracking", new ArrayList(Arrays.asList(0, 1)));
		eventNameToCodeMap.put("insideGeofence", new ArrayList(Arrays.asList(2)));
		eventNameToCodeMap.put("outsideGeofence", new ArrayList(Arrays.asList(3)));
		eventNameToCodeMap.put("speedAlert", new ArrayList(Arrays.asList(5)));
		eventNameToCodeMap.put("ignitionOn", new ArrayList(Arrays.asList(10)));
		eventNameToCodeMap.put("ignitionOff", new ArrayList(Arrays.asList(11)));
		eventNameToCodeMap.put("movementStart", new ArrayList(Arrays.asList(14)));
		eventNameToCodeMap.put("movementStop", new ArrayList(Arrays.asList(15)));
		eventNameToCodeMap.put("panicButton", new ArrayList(Arrays.asList(40)));
		eventNameToCodeMap.put("insideRoute", new ArrayList(Arrays.asList(52)));
		eventNameToCodeMap.put("outsideRoute", new ArrayList(Arrays.asList(53)));
		eventNameToCodeMap.put("powerDisconnected", new ArrayList(Arrays.asList(71)));
		eventNameToCodeMap.put("powerConnected", new ArrayList(Arrays.asList(72)));
		eventNameToCodeMap.put("deviceON", new ArrayList(Arrays.asList(100)));
		eventNameToCodeMap.put("deviceOFF", new ArrayList(Arrays.asList(105)));
		eventNameToCodeMap.put("lowBattery", new ArrayList(Arrays.asList(110)));
		eventNameToCodeMap.put("lightTamperAlert", new ArrayList(Arrays.asList(150)));
	}
	/**
	 * HashMap.get returns null for an unknown name or a null key. The list returned is the one
	 * stored in the shared static map, so changing it changes later lookups.
	 */
	public static ArrayList<Integer> getEventCodes(String eventName)
	{
		try {
			return eventNameToCodeMap.get(eventName);			
		}
		catch (Exception e) {
			return null;
		}
	}
}
