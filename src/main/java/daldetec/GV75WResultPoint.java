/*
 * Builds a location record for one device report and turns it into a GenericLocationInfo. The long
 * constructor takes values that are already decoded, including an event code, and changes only the
 * speed. The short one takes raw strings, works out the location type from the coordinates and
 * cell identifiers, and normalises battery and bearing. toGenericLocation maps the numeric
 * location type and event code to text names. eventNameToCodeMap holds the reverse of that event
 * mapping, so getEventCodes can return the codes for a name.
 */
package daldetec;

import branevio.GarneTroResultPoint;

import com.elverix.api.GenericLocationInfo;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GV75WResultPoint extends GarneTroResultPoint {
	public int externalEventId;
	public String externalEventSource;
	public String externalEventName;
	public String externalEventCategory;
	public String externalEventParams;
	/**
	 * Each analog and digital input has a value, a has-flag, a category and an event text. Only
	 * the long constructor sets the flags, categories and event texts; the short one leaves them
	 * at false, 0 or null.
	 */
	public int analog1 = 0;
	public int analog2 = 0;
	public String otherParams;
	public boolean hasAnalog1 = false;
	public boolean hasAnalog2 = false;
	public String evtAnalog1;
	public String evtAnalog2;
	public int catAnalog1;
	public int catAnalog2;
	public int accuracy;
	public int digital1 = -1;
	public int digital2 = -1;
	public boolean hasDigital1 = false;
	public boolean hasDigital2 = false;
	public String evtDigital1;
	public String evtDigital2;
	public String catDigital1;
	public String catDigital2;
	
	/**
	 * time must be non-null because new Date(time) unboxes it. The timeInString argument is
	 * ignored, and the field is rebuilt from time in the JVM's default time zone.
	 */
	public GV75WResultPoint(int deviceId,int resultId, Float latitude, Float longitude, int accuracy, Long time, String timeInString, int locationType, String batteryStatus, long serverReadTime, String speed, String MCC, String MNC, String LAC, String CID,int eventType, int bearing, int externalEventId, String externalEventSource, String externalEventName, String externalEventCategory, String externalEventParams, String ignition, int analog1, int analog2, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2, long odometer, String otherParams,int digital1,int digital2,boolean hasDigital1,boolean hasDigital2,String catDigital1,String catDigital2,String evtDigital1, String evtDigital2) {
		this.deviceId = deviceId;
		this.resultId = resultId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.time = time;
		this.timeInString = new Date(time).toString();
		this.locationType = locationType;
		this.batteryStatus = batteryStatus;
		this.serverReadTime = serverReadTime;
		try{ //Round to 2 decimal places
			Double sp = Double.parseDouble(speed);
			// Rounds to two decimals, for example "12.345" → 1234.5 → 1235 → 12.35 → "12.35"; a
			// speed that does not parse is kept as given.
			sp = Math.round(sp * 100.0) / 100.0;
			speed = sp.toString(); //Convert to String
		}catch(Exception e){}
        this.speed = speed;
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
        
        this.digital1 = digital1;
        this.digital2 = digital2;
        this.hasDigital1 = hasDigital1;
        this.hasDigital2 = hasDigital2;
        this.catDigital1 = catDigital1;
        this.catDigital2 = catDigital2;
        this.evtDigital1 = evtDigital1;
        this.evtDigital2 = evtDigital2;
        
        this.odometer = odometer;
        this.otherParams = otherParams;
	}
	
	/**
	 * latitude, longitude and the four cell strings must be non-null, since equals is called on
	 * them directly. Unlike the long constructor, this one keeps speed and timeInString exactly as
	 * given.
	 */
	public GV75WResultPoint(int deviceId,String latitude,String longitude,int accuracy,Long time,String timeInString,long serverReadTime,String speed,String MCC,String MNC,String LAC,String CID,String bearing,String ignition,String batteryStatus,int analog1,int analog2, long odometer,int digital1,int digital2){
		this.deviceId = deviceId;
		this.ignition = ignition;
		this.analog1 = analog1;
		this.analog2 = analog2;
		this.digital1 = digital1;
		this.digital2 = digital2;
		this.accuracy = accuracy;
		this.MCC = MCC;
		this.MNC = MNC;
		this.LAC = LAC;
		this.CID = CID;
		// Location type: 0 = gps and cell, 1 = gps only, 2 = cell only, 3 = none
		if(latitude.equals("") || longitude.equals("")){
			if(MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) this.locationType = 3;
			else if(!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")) this.locationType = 2;
			else this.locationType = 3;
			this.latitude = new Float(0.0);
			this.longitude = new Float(0.0);
		}else{
			try{
				this.latitude = Float.parseFloat(latitude);
				this.longitude = Float.parseFloat(longitude);
			}catch(Exception e){
				// Coordinates that do not parse fall back to 0,0, so the cell-based rules below
				// choose the type.
				this.latitude = new Float(0.0);
				this.longitude = new Float(0.0);
			}
			// A 0,0 fix is treated like a missing one. Other coordinates give 1 only when every
			// cell value is "0"; any other cell values, empty ones included, give 0.
			if(this.longitude == 0 && this.latitude == 0){
				if(MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) this.locationType = 3;
				else if(!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")) this.locationType = 2;
				else this.locationType = 3;
			}else{
				if(MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) this.locationType = 1;
				else this.locationType = 0;
			}
		}
		try{
			// Normalises the number as text, so "085" becomes "85". Empty, non-numeric or decimal
			// input such as "85.5" makes parseInt throw and stores "0".
			this.batteryStatus = new Integer(Integer.parseInt(batteryStatus)).toString();
		}catch(Exception e){
			this.batteryStatus = "0";
		}
		this.time = time;
		this.speed = speed;
		this.timeInString = timeInString;
		this.serverReadTime = serverReadTime;
		this.odometer = odometer;
		try{
			// Rounds to the nearest whole degree, so "179.6" gives 180; text that does not parse
			// gives 0.
			this.bearing = Math.round(Float.parseFloat(bearing));
		}catch(Exception e){
			this.bearing = 0;
		}
	}
	
	/**
	 * Returns null if anything in the conversion throws, for example a null time, which fails when
	 * unboxed for Instant.ofEpochMilli.
	 */
	public GenericLocationInfo toGenericLocation(){
		try{
			GenericLocationInfo genericLocation = new GenericLocationInfo();
			Instant eventTime = Instant.ofEpochMilli (time);
			Instant readTime = Instant.ofEpochMilli(serverReadTime);
			genericLocation.eventTimeMillisecondsUtc = time;
			genericLocation.readTimeMillisecondsUtc = serverReadTime;
			// Instant.toString gives ISO-8601 text in UTC.
			genericLocation.eventTimeTextUtc = eventTime.toString();
			genericLocation.readTimeTextUtc = readTime.toString();
			// Uses the same codes the short constructor assigns; 3 and any unknown value both map
			// to "none".
			switch(locationType){
				case 0:
					genericLocation.locationType = "gpsAndCell";
					break;
				case 1:
					genericLocation.locationType = "gps";
					break;
				case 2:
					genericLocation.locationType = "cellOnly";
					break;
				default:
					genericLocation.locationType = "none";
					break;
			}
			genericLocation.latitude = latitude;
			genericLocation.longitude = longitude;
			try{
				// A null or non-numeric speed string throws here and leaves speed null, not 0.
				genericLocation.speed = Float.parseFloat(speed);
			}catch(Exception e){
				genericLocation.speed = null;
			}
			try{
				genericLocation.bearing = new Float(bearing);
			}catch(Exception e){
				genericLocation.bearing = null;
			}
			try{
				// batteryStatus is text, so the short constructor's "0" fallback becomes 0.0 here.
				genericLocation.batteryPercentage = new Float(batteryStatus);
			}catch(Exception e){
				genericLocation.batteryPercentage = null;
			}
			genericLocation.ignitionStatus = ignition;
			genericLocation.cellIdMcc = MCC;
			genericLocation.cellIdMnc = MNC;
			genericLocation.cellIdMnc = MNC;
			genericLocation.cellIdLac = LAC;
			genericLocation.cellIdCid = CID;
			// Several codes share a name, such as 0 and 1 or 93 to 95, and any code not listed
			// becomes "otherEvent". Keep this switch in step with eventNameToCodeMap, which holds
			// the same pairs in reverse.
			switch(eventType){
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
				case 80:
					genericLocation.eventType = "jamming";
					break;
				case 90:
					genericLocation.eventType = "harshBraking";
					break;
				case 91:
					genericLocation.eventType = "harshAcceleration";
					break;
				case 92:
					genericLocation.eventType = "harshTurn";
					break;
				case 93:
					genericLocation.eventType = "harshDriving";
					break;
				case 94:
					genericLocation.eventType = "harshDriving";
					break;
				case 95:
					genericLocation.eventType = "harshDriving";
					break;
				case 97:
					genericLocation.eventType = "possibleCrash";
					break;
				case 98:
					genericLocation.eventType = "possibleShock";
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
		}catch(Exception e){}
		return null;
	}
	
	/**
	 * Maps each event name produced by toGenericLocation to every code that produces it; it is
	 * filled once, when the class loads.
	 */
	static final Map<String, ArrayList> eventNameToCodeMap;
	
    static {
        eventNameToCodeMap = new HashMap<String, ArrayList>();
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
    	eventNameToCodeMap.put("jamming", new ArrayList<>(Arrays.asList(80)));
    	eventNameToCodeMap.put("harshBraking", new ArrayList<>(Arrays.asList(90)));
    	eventNameToCodeMap.put("harshAcceleration", new ArrayList<>(Arrays.asList(91)));
    	eventNameToCodeMap.put("harshTurn", new ArrayList<>(Arrays.asList(92)));
    	eventNameToCodeMap.put("harshDriving", new ArrayList<>(Arrays.asList(93,94,95)));
    	eventNameToCodeMap.put("possibleCrash", new ArrayList<>(Arrays.asList(97)));
    	eventNameToCodeMap.put("possibleShock", new ArrayList<>(Arrays.asList(98)));
    	eventNameToCodeMap.put("deviceON", new ArrayList<>(Arrays.asList(100)));
    	eventNameToCodeMap.put("deviceOFF", new ArrayList<>(Arrays.asList(105)));
    	eventNameToCodeMap.put("lowBattery", new ArrayList<>(Arrays.asList(110)));
}
    /**
     * Returns null for an unknown or null name. Otherwise it returns the list stored in the map
     * itself, so callers must not modify it.
     */
    public static ArrayList<Integer> getEventCodes(String eventName){
    	try{
    		return eventNameToCodeMap.get(eventName);
    	}catch(Exception e){
    		return null;
    	}
    }
}
