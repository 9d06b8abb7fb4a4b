/*
 * Carries one decoded device location event on top of the base result point, adding external
 * event, analog and digital input fields, and converts it to a GenericLocationInfo. Two
 * constructors fill it. One takes values already typed; the other parses text fields and derives
 * the location type from which coordinates and cell identifiers are present. The location type
 * codes 0 to 3 are turned into names in toGenericLocation, and the static event-name map is the
 * reverse of its event-code switch.
 */
package elronex;

import branevio.GarneTroResultPoint;

import com.elverix.api.GenericLocationInfo;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ST4340ResultPoint extends GarneTroResultPoint{
	public String tag;
	public int externalEventId;
	public String externalEventSource;
	public String externalEventName;
	public String externalEventCategory;
	public String externalEventParams;
	
	public int analog1=0;
	public int analog2=0;		
	public String otherParams;
	
	public boolean hasAnalog1=false;
	public boolean hasAnalog2=false;
	public String evtAnalog1;
	public String evtAnalog2;
	public int catAnalog1;
	public int catAnalog2;
	
	
	public int digital1=-1;
	public int digital2=-1;
	public boolean hasDigital1=false;
	public boolean hasDigital2=false;
	public String evtDigital1;
	public String evtDigital2;
	public String catDigital1;
	public String catDigital2;

	/**
	 * Takes location type and event type as given. The timeInString argument is not stored,
	 * because the text is rebuilt from time.
	 */
	public ST4340ResultPoint(int deviceId, String tag, int resultId, Float latitude, Float longitude, Long time,
			String timeInString, int locationType, String batteryStatus, long serverReadTime, String speed, String MCC,
			String MNC, String LAC, String CID, int eventType, int bearing,int externalEventId,String externalEventSource,String externalEventName,String externalEventCategory,String externalEventParams,
		String	ignition,
	int	analog1,int analog2,boolean hasAnalog1,boolean hasAnalog2,int catAnalog1,int catAnalog2,String evtAnalog1,String evtAnalog2,
	long odometer,
	String otherParams,
	int digital1,int digital2,boolean hasDigital1,boolean hasDigital2,String catDigital1,String catDigital2,String evtDigital1,String evtDigital2		) {
		super();
		this.deviceId=deviceId;
		this.resultId=resultId;
		this.tag=tag;
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
		// Date.toString formats in the JVM default time zone, so this text depends on where the
		// server runs. A null time fails here on unboxing.
		this.timeInString = new Date(time).toString();
		this.locationType = locationType;
		this.batteryStatus = batteryStatus;
		this.serverReadTime = serverReadTime;
		try{
			  Double sp = Double.parseDouble(speed);
			  // Rounds to two decimals: 12.345 becomes 1234.5, rounds to 1235, then becomes 12.35.
			  // Text that is not a number is kept as passed.
			  sp = (double) Math.round(sp * 100) / 100;
			  speed = sp.toString();
		  }
		  catch(Exception x){}
		  
		this.speed = speed;
		// Types 2 (cell only) and 3 (none) carry no GPS fix, so speed is cleared.
		if (locationType > 1) {
			this.speed = "";
		}
		this.MCC = MCC;
		this.MNC = MNC;
		this.LAC = LAC;
		this.CID = CID;

		this.eventType = eventType;
		this.bearing = bearing;
		this.externalEventId=externalEventId;
		this.externalEventSource=externalEventSource;
		this.externalEventName=externalEventName;
		this.externalEventCategory=externalEventCategory;
		this.externalEventParams=externalEventParams;
		this.ignition=ignition;
		
		this.analog1=analog1;
		this.analog2=analog2;

		this.hasAnalog1=hasAnalog1;
		this.hasAnalog2=hasAnalog2;
		
		this.catAnalog1=catAnalog1;
		this.catAnalog2=catAnalog2;
		
		this.evtAnalog1=evtAnalog1;
		this.evtAnalog2=evtAnalog2;
		
		
		this.digital1=digital1;
		this.digital2=digital2;
		
		this.hasDigital1=hasDigital1;
		this.hasDigital2=hasDigital2;
		
		this.catDigital1=catDigital1;
		this.catDigital2=catDigital2;
		
		this.evtDigital1=evtDigital1;
		this.evtDigital2=evtDigital2;
		this.odometer=odometer;
		this.otherParams=otherParams;
	}	
	/**
	 * Parses text fields and derives locationType. latitude, longitude and the four cell fields
	 * must not be null, because equals is called on them.
	 */
	public ST4340ResultPoint( int deviceId, String tag,String latitude, String longitude, Long time, String timeInString, long serverReadTime, String speed, String MCC,
			String MNC, String LAC, String CID,String bearing,String ignition,String batteryStatus,int analog1,int analog2,long odometer, int digital1,int digital2){
		super();
		this.deviceId=deviceId;
		this.tag=tag;
		this.ignition=ignition;
		this.analog1=analog1;
		this.analog2=analog2;
		this.digital1=digital1;
		this.digital2=digital2;

		// Empty cell fields become "0" so the location type tests below compare against a single
		// value for missing data.
		if(MCC.equals(""))
			MCC="0";
		if(MNC.equals(""))
			MNC="0";
		if(LAC.equals(""))
			LAC="0";
		if(CID.equals(""))
			CID="0";
		this.MCC = MCC;
		this.MNC = MNC;
		this.LAC = LAC;
		this.CID = CID;
	// With no coordinates, any non-zero cell field gives type 2 (cell only) and all zeros give
	// type 3 (none); the coordinates are set to 0.
	if (latitude.equals("") || longitude.equals("")){		
			if(MCC.equals("0")&&MNC.equals("0")&&LAC.equals("0")&&CID.equals("0")){
				this.locationType=3;
			}
			else if((!MCC.equals("")) && (!MNC.equals("")) &&(!LAC.equals("")) && (!CID.equals(""))){
			this.locationType=2;
				}
				else{
					this.locationType=3;
				}	
			this.latitude=new Float((float)0);			
			this.longitude=new Float((float)0);			
		}
		else{
			try{
				this.latitude = Float.parseFloat(latitude);
				this.longitude = Float.parseFloat(longitude);
			}
			catch(Exception x){
				this.latitude=new Float((float)0);							
				this.longitude=new Float((float)0);							
			}

			// A 0,0 position counts as no fix: type 2 if any cell field is non-zero, else 3.
			// Otherwise, all four cell fields non-zero gives type 0 (GPS and cell), and any zero
			// cell field gives type 1 (GPS only).
			if(this.longitude.floatValue()==0&&this.latitude.floatValue()==0){
				if(!(MCC.equals("0")&&MNC.equals("0")&&LAC.equals("0")&&CID.equals("0"))){
					this.locationType=2;
				}
				else{
					this.locationType=3;
				}
			}
			else if((!MCC.equals("0") )&& (!MNC.equals("0")) &&(!LAC.equals("0")) && (!CID.equals("0"))) {
				this.locationType=0;
			}
			else {
				this.locationType=1;
			}				
		}			

		try{
			// The round trip through Integer normalizes text such as "085" to "85". Non-numeric or
			// null text becomes "0".
			this.batteryStatus=new Integer(Integer.parseInt(batteryStatus)).toString();
		}
		catch (Exception e){
			this.batteryStatus="0";
		}
		this.time=time;
		this.speed=speed;
		// Refers to the field set above, since this constructor has no locationType argument.
		// Cell-only and no-fix points get an empty speed.
		if(locationType>1){
			this.speed="";					
		}
		this.timeInString=timeInString;
		this.serverReadTime=serverReadTime;
		this.odometer=odometer;
		try{
		// Rounds the parsed bearing to the nearest integer, so "179.6" becomes 180. Bad or null
		// text gives 0.
		this.bearing = Math.round(Float.parseFloat(bearing));
		}
		catch(Exception e){
			this.bearing=0;
		}
	}

	/**
	 * Maps each event name produced by toGenericLocation to its numeric codes; automaticTracking
	 * maps to both 0 and 1. The lists are raw-typed but hold Integer values.
	 */
	static final Map<String, ArrayList> eventNameToCodeMap;
    static {
        Map<String, ArrayList> aMap = new HashMap<>();
        aMap.put("automaticTracking", new ArrayList<>(Arrays.asList(0,1)) );
        aMap.put("insideGeofence", new ArrayList<>(Arrays.asList(2)) );
        aMap.put("outsideGeofence", new ArrayList<>(Arrays.asList(3)) );
        aMap.put("speedAlert", new ArrayList<>(Arrays.asList(5)) );
        aMap.put("ignitionOn", new ArrayList<>(Arrays.asList(10)) );
        aMap.put("ignitionOff", new ArrayList<>(Arrays.asList(11)) );
        aMap.put("movementStart", new ArrayList<>(Arrays.asList(14)) );
        aMap.put("movementStop", new ArrayList<>(Arrays.asList(15)) );
        aMap.put("panicButton", new ArrayList<>(Arrays.asList(40)) );
        aMap.put("insideRoute", new ArrayList<>(Arrays.asList(52)) );
        aMap.put("outsideRoute", new ArrayList<>(Arrays.asList(53)) );
        aMap.put("powerDisconnected", new ArrayList<>(Arrays.asList(71)) );
        aMap.put("powerConnected", new ArrayList<>(Arrays.asList(72)) );
        aMap.put("jamming", new ArrayList<>(Arrays.asList(80)) );
        aMap.put("harshBraking", new ArrayList<>(Arrays.asList(90)) );
        aMap.put("harshAcceleration", new ArrayList<>(Arrays.asList(91)) );
        aMap.put("harshTurn", new ArrayList<>(Arrays.asList(92)) );
        aMap.put("possibleCrash", new ArrayList<>(Arrays.asList(97)) );
        aMap.put("possibleShock", new ArrayList<>(Arrays.asList(98)) );
        aMap.put("deviceON", new ArrayList<>(Arrays.asList(100)) );
        aMap.put("deviceOFF", new ArrayList<>(Arrays.asList(105)) );
        aMap.put("lowBattery", new ArrayList<>(Arrays.asList(110)) );
     
        eventNameToCodeMap = aMap;
    }
	/**
	 * Returns the code list for a name, or null when the name is not in the map. The returned list
	 * is the one held in the map, so changing it affects later lookups.
	 */
	public static ArrayList<Integer> getEventCodes(String eventName) {
		try{
		return eventNameToCodeMap.get(eventName);
		}
		catch (Exception x){
			return null;
		}
	}


	/**
	 * Builds the outward form of this point. Any exception thrown outside the inner try blocks
	 * makes it return null rather than a partial object.
	 */
	public GenericLocationInfo toGenericLocation(){		
		try{
			GenericLocationInfo loc = new  GenericLocationInfo();
			
			Instant eventTime = Instant.ofEpochMilli(time);
			Instant readTime = Instant.ofEpochMilli(serverReadTime);
			
			loc.eventTimeMillisecondsUtc=time;
			loc.readTimeMillisecondsUtc=serverReadTime;
			
			
			// Instant.toString gives ISO-8601 text in UTC, ending in Z.
			loc.eventTimeTextUtc=eventTime.toString();
			loc.readTimeTextUtc=readTime.toString();
		
			

			
			
			// Codes 0, 1 and 2 become gpsAndCell, gps and cellOnly; 3 or any other value becomes
			// none.
			switch (this.locationType) {
			case 0:
				loc.locationType="gpsAndCell";
				break;
			case 1:
				loc.locationType="gps";
				break;
			case 2:
				loc.locationType="cellOnly";
				break;
			default:
				loc.locationType="none";
				break;
			}		
		
			loc.latitude=this.latitude;
			loc.longitude=this.longitude;
		try {
			// An empty speed, as set for location types above 1, or non-numeric text throws here
			// and leaves speed null.
			loc.speed = Float.parseFloat(this.speed);
		}
		catch(Exception e) {
			loc.speed=null;
		}
		try {
			loc.bearing= new Float(this.bearing);
		}
		catch(Exception e) {
			loc.bearing=null;
		}
		
		//batteryPercentage
		try {
			// Parses the battery text as a float. The second constructor always stores integer
			// text, so only points from the first constructor can end up with null here.
			loc.batteryPercentage= new Float(this.batteryStatus);
		}
		catch(Exception e) {
			loc.batteryPercentage=null;
		}
		
		loc.ignitionStatus=this.ignition;
		loc.cellIdMcc=this.MCC;
		loc.cellIdMnc=this.MNC;
		loc.cellIdMnc=this.MNC;
		loc.cellIdLac=this.LAC;
		loc.cellIdCid=this.CID;
		
		//eventType conversion
		switch (this.eventType) {
		// Numeric event codes become the names used as keys of eventNameToCodeMap. Both 0 and 1
		// become automaticTracking, and any unlisted code becomes otherEvent.
		case 0:
			loc.eventType="automaticTracking";break;
		case 1:
			loc.eventType="automaticTracking";break;
		case 2:
			loc.eventType="insideGeofence";break;
		case 3:
			loc.eventType="outsideGeofence";break;
		case 5:
			loc.eventType="speedAlert";break;
		case 10:
			loc.eventType="ignitionOn";break;
		case 11:
			loc.eventType="ignitionOff";break;
		case 14:
			loc.eventType="movementStart";break;		
		case 15:
			loc.eventType="movementStop";break;	
		case 40:
			loc.eventType="panicButton";break;
		case 52:
			loc.eventType="insideRoute";break;
		case 53:
			loc.eventType="outsideRoute";break;
		case 71:
			loc.eventType="powerDisconnected";break;
		case 72:
			loc.eventType="powerConnected";break;
		case 80:
			loc.eventType="jamming";break;
		case 90:
			loc.eventType="harshBraking";break;	
		case 91:
			loc.eventType="harshAcceleration";break;
		case 92:
			loc.eventType="harshTurn";break;
		case 97:
			loc.eventType="possibleCrash";break;
		case 98:
			loc.eventType="possibleShock";break;
		case 100:
			loc.eventType="deviceON";break;
		case 105:
			loc.eventType="deviceOFF";break;
		case 110:
			loc.eventType="lowBattery";break;	
		default:
			loc.eventType="otherEvent";
			break;
		}		
		
		return loc;
		}
		catch(Exception e){
			return null;
		}
	}		
	
	

}
