/*
 * Builds a location result point from device values and converts it to the library's
 * GenericLocationInfo. One constructor takes values already typed; the other takes text fields,
 * replaces blank cell fields with "0", derives locationType from the coordinates and cell data,
 * and cleans up battery, speed and bearing. toGenericLocation maps the numeric locationType and
 * eventType to names. The static eventNameToCodeMap, read through getEventCodes, maps those names
 * back to codes. The switch and the map hold the same name/code pairs and must be changed
 * together.
 */
package mirivio;

import branevio.GarneTroResultPoint;

import com.elverix.api.GenericLocationInfo;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GL300WResultPoint extends GarneTroResultPoint{

	
	// External events
	public int externalEventId;
	public String externalEventSource;
	public String externalEventName;
	public String externalEventCategory;
	public String externalEventParams;
	
	// Main analog variables
	public int analog1 = 0;
	public int analog2 = 0;
	
	// Other parameters
	public String otherParams;
	// External parameters
	public boolean hasAnalog1 = false;
	public boolean hasAnalog2 = false;
	
	public String evtAnalog1;
    public String evtAnalog2;
    public int catAnalog1;
    public int catAnalog2;
	
    // Accuracy
    public int accuracy;
    
    
	/**
	 * Copies the values mostly as given. Only the time text and speed are reworked, and the
	 * timeInString parameter is ignored.
	 */
	public GL300WResultPoint(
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
			){
		
		this.deviceId = deviceId;
		this.resultId = resultId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.time = time;
		
		// The text is rebuilt from time with Date.toString, so time must not be null or the
		// constructor throws.
		this.timeInString = new Date(time).toString();
		this.locationType = locationType;
		this.batteryStatus = batteryStatus;
		this.serverReadTime = serverReadTime;
		
		try{
			// Rounds speed to two decimals: "12.3456" becomes 1234.56 after scaling, rounds to
			// 1235 and ends as "12.35". Null or non-numeric speed is kept unchanged.
			Double sp = Double.parseDouble(speed);
			sp = Math.round(sp * 100.0)/100.0;
			speed = sp.toString();
		} catch (Exception e){}
		
		this.speed = speed;
		
		// Cell-only (2) and no-location (3) points carry no speed, so it is blanked.
		if (this.locationType > 1){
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
	

	public GL300WResultPoint(
			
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
			){
		
		// Blank cell fields become "0" below so that later checks treat blank and zero alike.
		// Calling equals means a null MCC, MNC, LAC or CID throws here.
		this.deviceId = deviceId;
		this.ignition = ignition;
		this.analog1 = analog1;
		this.analog2 = analog2;
		
		// correct 0 values
		if (MCC.equals(""))
			MCC = "0";
		if (MNC.equals(""))
			MNC = "0";
		if (LAC.equals(""))
			LAC = "0";
		if (CID.equals(""))
			CID = "0";

		this.MCC = MCC;
		this.MNC = MNC;
		this.LAC = LAC;
		this.CID = CID;
		this.accuracy = accuracy;
		
		
		// After the blank-to-"0" step no cell field is empty. With no usable coordinates, the type
		// is 3 when all four cell fields are "0" and 2 otherwise. Example: lat "", MCC "214",
		// others "0" gives 2.
		if (latitude.equals("") || longitude.equals("")){
			
			if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")){
				this.locationType = 3;
			} else if (!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")){
				this.locationType = 2;
			} else {
				this.locationType = 3;
			}
			
			// No coordinates
			this.latitude = new Float(0);
			this.longitude = new Float(0);
			
			
		} else {

			
			// Unparsable coordinates fall back to 0 and so take the zero-coordinates branch below.
			try {
				this.latitude = Float.parseFloat(latitude);
				this.longitude = Float.parseFloat(longitude);
			} catch (Exception e) {
				this.latitude = new Float(0);
				this.longitude = new Float(0);
			}
			
			
			// Only both values being exactly zero counts as no fix; a single zero coordinate is
			// treated as a real position.
			if (this.longitude == 0f && this.latitude == 0f){
				
				// Zero coordinates: only cell information can locate the point
				if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")){
					this.locationType = 3;
				} else if (!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")){
					this.locationType = 2;
				} else {
					this.locationType = 3;
				}
				
				
				
			} else {
				
				// A real position gives 1 (gps) when all cell fields are "0" and 0 (gps plus cell)
				// otherwise. Example: lat "1.5", lon "2.5", all cells "0" gives 1.
				if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")){
					this.locationType = 1;
				} else {
					this.locationType = 0;
				}

				
			}
			
			
		}
		
		try{
			// The battery text must be a whole number: "85" stays "85", while "85.5", blank or
			// null become "0".
			this.batteryStatus = new Integer(Integer.parseInt(batteryStatus)).toString();
		} catch (Exception e){
			this.batteryStatus = "0";
		}
		
		this.time = time;

		this.speed = speed;
		
		// Reads the locationType chosen above, so cell-only and no-location points lose their
		// speed here.
		if (locationType > 1){
			this.speed = "";
		}
		
		this.timeInString = timeInString;	
		this.serverReadTime = serverReadTime;
		this.odometer = odometer;
		
		try {

			// A speed text starting with "-" is stored as "0.0". A null speed throws inside the
			// try and is stored as null.
			if (speed.startsWith("-"))
				this.speed = "0.0";

		} catch (Exception e){
			this.speed = speed;
		}
		try {
			// Rounds bearing text to the nearest integer, e.g. "123.6" gives 124; blank or
			// unparsable text gives 0.
			this.bearing = Math.round( Float.parseFloat(bearing) );
		} catch (Exception e){
			this.bearing = 0;
		}
		
	}
	
	
	/**
	 * Returns null if any step throws, for example when time is null and cannot be unboxed for
	 * Instant.ofEpochMilli.
	 */
	public GenericLocationInfo toGenericLocation(){
		
		try {

			GenericLocationInfo genericLocation = new GenericLocationInfo();

			Instant eventTime = Instant.ofEpochMilli(time);
			Instant readTime = Instant.ofEpochMilli(serverReadTime);

			// Reference times
			genericLocation.eventTimeMillisecondsUtc = time;
			genericLocation.readTimeMillisecondsUtc = serverReadTime;

			genericLocation.eventTimeTextUtc = eventTime.toString();
			genericLocation.readTimeTextUtc = readTime.toString();
			
			
			// location Type
			// Location type: 0 : gps + cell, 1: gps, 2 : cell, 3 : no location
			
			switch (this.locationType){
			// Any value other than 0, 1 or 2, including 3, maps to "none".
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
			
			// Coordinates information
			genericLocation.latitude = this.latitude;
			genericLocation.longitude = this.longitude;
			
			// A blanked speed ("") fails to parse and becomes null, so cell-only and no-location
			// points send no speed rather than zero.
			try{
				genericLocation.speed = Float.parseFloat(this.speed);
			} catch (Exception e){
				genericLocation.speed = null;
			}
			
			
			try{
				genericLocation.bearing = new Float(this.bearing);
			} catch (Exception e){
				genericLocation.bearing = null;
			}
			
			
			// Status information
			// battery
			try{
				// A null or non-numeric status gives null; the second constructor's "0" fallback
				// gives 0.0, not null.
				genericLocation.batteryPercentage = new Float(this.batteryStatus);
			} catch (Exception e) {
				genericLocation.batteryPercentage = null;
			}
			
			genericLocation.ignitionStatus = this.ignition;
	
			
			
			// Cellular information
			genericLocation.cellIdMcc = this.MCC;
			genericLocation.cellIdMnc = this.MNC;
			genericLocation.cellIdMnc = this.MNC;
			genericLocation.cellIdLac = this.LAC;
			genericLocation.cellIdCid = this.CID;
			
			
			
			// Codes 0 and 1 share one name, and any code not listed becomes "otherEvent", which
			// has no entry in eventNameToCodeMap.
			switch (this.eventType){
			
			
			case 0 :
                genericLocation.eventType = "automaticTracking";
                break;
            case 1 :
                genericLocation.eventType = "automaticTracking";
                break;
            case 2 :
                genericLocation.eventType = "insideGeofence";
                break;
            case 3 :
                genericLocation.eventType = "outsideGeofence";
                break;
            case 5 :
                genericLocation.eventType = "speedAlert";
                break;
            case 10 :
                genericLocation.eventType = "ignitionOn";
                break;
            case 11 :
                genericLocation.eventType = "ignitionOff";
                break;
            case 14 :
                genericLocation.eventType = "movementStart";
                break;
            case 15 :
                genericLocation.eventType = "movementStop";
                break;
            case 40 :
                genericLocation.eventType = "panicButton";
                break;
            case 52 :
                genericLocation.eventType = "insideRoute";
                break;
            case 53 :
                genericLocation.eventType = "outsideRoute";
                break;
            case 71 :
                genericLocation.eventType = "powerDisconnected";
                break;
            case 72 :
                genericLocation.eventType = "powerConnected";
                break;
            case 100 :
                genericLocation.eventType = "deviceON";
                break;
            case 105 :
                genericLocation.eventType = "deviceOFF";
                break;
            case 110 :
                genericLocation.eventType = "lowBattery";
                break;
            default : 
            	genericLocation.eventType = "otherEvent";
            	break;
			
			}
	
			

			return genericLocation;
	
		} catch (Exception e){
			return null;
		}
		
	}
	
	


	
	
	/**
	 * The reverse of the eventType switch: each event name maps to the list of numeric codes that
	 * produce it. It uses the raw ArrayList type.
	 */
	static final Map<String, ArrayList> eventNameToCodeMap;
	
	static {
	
		eventNameToCodeMap = new HashMap<String, ArrayList>();
		eventNameToCodeMap.put("automaticTracking", new ArrayList<Integer>(Arrays.asList(
				0,
				1
				)));
		
		
		eventNameToCodeMap.put("insideGeofence", new ArrayList<Integer>(Arrays.asList(
				2
				)));
		
		eventNameToCodeMap.put("outsideGeofence", new ArrayList<Integer>(Arrays.asList(
				3
				)));
		
		eventNameToCodeMap.put("speedAlert", new ArrayList<Integer>(Arrays.asList(
				5
				)));
		
		eventNameToCodeMap.put("ignitionOn", new ArrayList<Integer>(Arrays.asList(
				10
				)));
		
		eventNameToCodeMap.put("ignitionOff", new ArrayList<Integer>(Arrays.asList(
				11
				)));
		
		eventNameToCodeMap.put("movementStart", new ArrayList<Integer>(Arrays.asList(
				14
				)));
		
		eventNameToCodeMap.put("movementStop", new ArrayList<Integer>(Arrays.asList(
				15
				)));
		
		eventNameToCodeMap.put("panicButton", new ArrayList<Integer>(Arrays.asList(
				40
				)));
		
		eventNameToCodeMap.put("insideRoute", new ArrayList<Integer>(Arrays.asList(
				52
				)));
		
		eventNameToCodeMap.put("outsideRoute", new ArrayList<Integer>(Arrays.asList(
				53
				)));
		
		eventNameToCodeMap.put("powerDisconnected", new ArrayList<Integer>(Arrays.asList(
				71
				)));
		
		eventNameToCodeMap.put("powerConnected", new ArrayList<Integer>(Arrays.asList(
				72
				)));

		eventNameToCodeMap.put("deviceON", new ArrayList<Integer>(Arrays.asList(
				100
				)));
		
		eventNameToCodeMap.put("deviceOFF", new ArrayList<Integer>(Arrays.asList(
				105
				)));

		eventNameToCodeMap.put("lowBattery", new ArrayList<Integer>(Arrays.asList(
				110
				)));

	
	}

	/**
	 * Returns the list stored in the map itself, so a caller that modifies it changes the lookup
	 * for everyone. An unknown or null name gives null.
	 */
	public static ArrayList<Integer> getEventCodes(String eventName){
		
		try {
			
			return eventNameToCodeMap.get(eventName);
			
		} catch (Exception e){
			return null;
		}
		
	}
		

		
	
	
	
	
}
