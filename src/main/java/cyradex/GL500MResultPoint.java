/*
 * Represents one resolved location point for a device, filling fields declared in
 * GarneTroResultPoint plus extra event, analog and accuracy data. The long constructor takes typed
 * values and only rounds speed. The short one takes report text, derives locationType (0 GPS and
 * cell, 1 GPS only, 2 cell only, 3 none) from which coordinates and cell ids are present, and
 * normalises battery and bearing. toGenericLocation turns either result into a GenericLocationInfo
 * with names in place of numeric codes, and the static map gives the reverse lookup from event
 * names to codes.
 */
package cyradex;

import branevio.GarneTroResultPoint;

import com.elverix.api.GenericLocationInfo;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GL500MResultPoint extends GarneTroResultPoint {
    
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
    
    public int accuracy;

    /**
     * Stores the given values, except that timeInString is rebuilt from time; time must not be
     * null because Date takes a primitive long.
     */
    public GL500MResultPoint(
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
            String MCC, String MNC, String LAC, String CID,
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
            ) {
        
        this.deviceId = deviceId;
        this.resultId = resultId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.time = time;
        
        // Date.toString formats in the JVM default time zone, unlike toGenericLocation, which
        // writes UTC.
        this.timeInString = new Date(time).toString();
        
        this.locationType = locationType;
        this.batteryStatus = batteryStatus;
        this.serverReadTime = serverReadTime;
        
        /** Round speed to two decimals **/
        try
        {
            // For example "12.3456" becomes 1234.56, rounds to 1235 and ends as "12.35"; a null or
            // non-numeric speed throws here and is kept unchanged.
            Double sp = Double.parseDouble(speed);
            
            sp = Math.round(sp * 100.0)/100.0;
            
            speed = sp.toString();
        } catch (Exception ex) {}
        
        this.speed = speed;
        
        // Cell-only and no-location points (types 2 and 3) never carry a speed.
        if (this.locationType > 1) this.speed = "";
        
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
        
        this.analog1=analog1;
        this.analog2=analog2;
        this.hasAnalog1=hasAnalog1;
        this.hasAnalog2=hasAnalog2;
        this.catAnalog1=catAnalog1;
        this.catAnalog2=catAnalog2;
        this.evtAnalog1=evtAnalog1;
        this.evtAnalog2=evtAnalog2;
        
        this.odometer=odometer;
        
        this.otherParams=otherParams;
        
    }    

    /**
     * Builds a point from report text; MCC, MNC, LAC, CID, latitude and longitude must be
     * non-null, since equals is called on them outside any try.
     */
    public GL500MResultPoint(int deviceId, String latitude, String longitude,
            Long time, String timeInString, long serverReadTime, String speed,
            String MCC, String MNC, String LAC, String CID, String bearing,
            String ignition, String batteryStatus, int analog1, int analog2,
            long odometer,
            int accuracy) {
        
        this.deviceId = deviceId;
        this.ignition = ignition;
        
        this.analog1=analog1;
        this.analog2=analog2;
        
        // Empty cell fields become "0" so the later checks only test for "0"; after this step none
        // of them is empty.
        if(MCC.equals("")) MCC="0";
        if(MNC.equals("")) MNC="0";
        if(LAC.equals("")) LAC="0";
        if(CID.equals("")) CID="0";
        
        /** If MCC and MNC are empty, which means we don't have triangulation location info */
        
        this.MCC = MCC;
        this.MNC = MNC;
        this.LAC = LAC;
        this.CID = CID;
        this.accuracy=accuracy;
        
        // Missing coordinates: with all four cell fields "0" the point gets type 3, and any other
        // combination gives type 2, because after the replacement above the non-empty test always
        // holds.
        if(latitude.equals("") || longitude.equals("")) {
            
            if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
            
                /** With no cell info, the location is None **/
                this.locationType = 3;
            }
            else if(!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")) {
                /** with cell info and no GPS, then the location is cellOnly **/
                this.locationType = 2;
            }

            // The locationType will be None
            else this.locationType = 3;

            // No lat/lon coords
            this.latitude = new Float(0.0F);
            this.longitude = new Float(0.0F);
            
        }
        else {
            
            // Unparsable coordinates fall back to 0/0 and are then handled like a missing fix
            // below.
            try{
                this.latitude = Float.parseFloat(latitude);
                this.longitude = Float.parseFloat(longitude);
            }
            catch(Exception ex) {
                this.latitude = new Float(0.0F);
                this.longitude = new Float(0.0F);
            }
            
            // An exact 0/0 position counts as no GPS fix; the Float fields unbox here, so values
            // are compared, not references.
            if (this.longitude == 0.0F  && this.latitude == 0.0F) {
                if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
                    this.locationType = 3;
                }
                else if(!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")) {
                    // COMBINED_ERROR - Cell Info Exists-G0/0
                    this.locationType = 2;
                }
                
                // The locationType will be None
                else this.locationType = 3;
            }
            else {
                // A real fix with all cell fields "0" is GPS only (1); with any cell data it is
                // combined (0).
                if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
                    this.locationType = 1;
                }
                else {
                    // COMBINED_NO_ERROR - Cell Info Exists
                    this.locationType = 0;
                }
            }
            
        }
        
        
        try {
            // Reparsing normalises the text, so "085" becomes "85"; null, decimal or other
            // non-integer input becomes "0".
            this.batteryStatus = new Integer(Integer.parseInt(batteryStatus)).toString();
        }
        catch(Exception ex) {
            this.batteryStatus = "0";
        }
        
        this.time = time;
        this.speed = speed;
        
        // Speed is stored unrounded here and blanked for types 2 and 3, as in the other
        // constructor.
        if (locationType > 1)
            this.speed = "";
        
        this.timeInString = timeInString;
        this.serverReadTime = serverReadTime;
        this.odometer = odometer;
        
        try
        {
            // Bearing text such as "45.6" rounds to 46; unparsable or null text gives 0.
            this.bearing = Math.round(Float.parseFloat(bearing));
        } catch (Exception ex) {
            this.bearing = 0;
        }
        
    }
    
    /**
     * Returns null if anything inside throws, for example a null time or serverReadTime failing to
     * unbox, so callers must check the result.
     */
    public GenericLocationInfo toGenericLocation() {
        
        try{
            
            GenericLocationInfo genericLocation=new GenericLocationInfo();
            
            // Date and time
            Instant eventTime=Instant.ofEpochMilli(time);
            Instant readTime=Instant.ofEpochMilli(serverReadTime);
            
            // Instant.toString renders both times as ISO-8601 text in UTC.
            genericLocation.eventTimeMillisecondsUtc=time;
            genericLocation.readTimeMillisecondsUtc=serverReadTime;
            
            genericLocation.eventTimeTextUtc=eventTime.toString();
            genericLocation.readTimeTextUtc=readTime.toString();
            
            // Location type: 0: COMBINED_NO_ERROR, 1: GPS_VALID_END, 2: COMBINED_ERROR, 3: NO_LOCATION
            switch(locationType) {
                case 0:genericLocation.locationType="gpsAndCell"; break;
                case 1:genericLocation.locationType="gps"; break;
                case 2:genericLocation.locationType="cellOnly"; break;
                default:genericLocation.locationType="none"; break;
            }
            
            genericLocation.latitude=this.latitude;
            genericLocation.longitude=this.longitude;
            
            if(speed==null) genericLocation.speed=null;
            else {
                try {
                    // A blanked speed "" fails to parse and becomes null, so types 2 and 3 report
                    // a null speed.
                    genericLocation.speed=Float.parseFloat(speed);
                }
                catch(Exception ex) {
                    genericLocation.speed=null;
                }
            }
            
            try {
                genericLocation.bearing=new Float(bearing);
            }
            catch(Exception ex) {
                genericLocation.bearing=null;
            }
            
            if(batteryStatus==null) genericLocation.batteryPercentage=null;
            else {
                try {
                    // After the short constructor batteryStatus is an integer string, so the
                    // percentage is a whole number such as 85.0.
                    genericLocation.batteryPercentage=new Float(batteryStatus);
                }
                catch(Exception ex) {
                    genericLocation.batteryPercentage=null;
                }
                
            }
            
            genericLocation.ignitionStatus=ignition;
            
            genericLocation.cellIdMcc=this.MCC;
            genericLocation.cellIdMnc=this.MNC;
            genericLocation.cellIdMnc=this.MNC;
            genericLocation.cellIdLac=this.LAC;
            genericLocation.cellIdCid=this.CID;
            
            switch(eventType) {
                // Codes 0 and 1 both map to automaticTracking; every code not listed in this
                // switch, such as 4, becomes otherEvent.
                case 0:genericLocation.eventType="automaticTracking"; break;
                case 1:genericLocation.eventType="automaticTracking"; break;
                case 2:genericLocation.eventType="insideGeofence"; break;
                case 3:genericLocation.eventType="outsideGeofence"; break;
                case 5:genericLocation.eventType="speedAlert"; break;
                case 10:genericLocation.eventType="ignitionOn"; break;
                case 11:genericLocation.eventType="ignitionOff"; break;
                case 14:genericLocation.eventType="movementStart"; break;
                case 15:genericLocation.eventType="movementStop"; break;
                case 40:genericLocation.eventType="panicButton"; break;
                case 52:genericLocation.eventType="insideRoute"; break;
                case 53:genericLocation.eventType="outsideRoute"; break;
                case 71:genericLocation.eventType="powerDisconnected"; break;
                case 72:genericLocation.eventType="powerConnected"; break;
                case 100:genericLocation.eventType="deviceON"; break;
                case 105:genericLocation.eventType="deviceOFF"; break;
                case 110:genericLocation.eventType="lowBattery"; break;
                case 150:genericLocation.eventType="lightTamperAlert"; break;
                default:genericLocation.eventType="otherEvent"; break;
            }
            
            return genericLocation;

        }
        catch(Exception ex) {;}
            
        return null;
    };
    
/*******************************************************************************/
/*                        static field and methods                             */
/* This map converts from the event type names we are using to numerical codes */
/*******************************************************************************/
    
    static final Map<String, ArrayList> eventNameToCodeMap=new HashMap<>();
    
    static {
        
        // Each name from the switch in toGenericLocation is listed with its codes, so
        // automaticTracking maps to [0, 1]; otherEvent has no entry. The values are raw ArrayList
        // objects.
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
        eventNameToCodeMap.put("lightTamperAlert", new ArrayList<>(Arrays.asList(150)));
        
    }
    
    /**
     * Returns the stored list itself, so changing it alters the map for every later caller; an
     * unknown or null name gives null.
     */
    public static ArrayList<Integer> getEventCodes(String eventName) {
        try{
            return eventNameToCodeMap.get(eventName);
        } catch(Exception ex) {
            return null;
        }
    }
        

}
