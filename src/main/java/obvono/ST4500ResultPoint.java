/*
 * Holds one position report from a tracking device and converts it into a GenericLocationInfo. It
 * extends the inherited location fields with an external event, two analog inputs and two digital
 * inputs. The first constructor takes values that are already typed and only rounds the speed. The
 * second parses raw text, fills empty cell ids with "0", and works out locationType from the
 * coordinates and cell ids. toGenericLocation turns the numeric locationType and eventType codes
 * into names. The static eventNameToCodeMap goes the other way, from name to codes, so both tables
 * have to be edited together.
 */
package obvono;

import branevio.GarneTroResultPoint;

import com.elverix.api.GenericLocationInfo;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ST4500ResultPoint extends GarneTroResultPoint {
    public String tag;
    public int externalEventId;
    public String externalEventSource;
    public String externalEventName;
    public String externalEventCategory;
    public String externalEventParams;
    /**
     * Both constructors assign analog1, analog2, digital1 and digital2, so these initial values
     * are always overwritten.
     */
    public int analog1=0;
    public int analog2=0;
    public String otherParams;
    /**
     * The has and cat/evt fields are set only by the first constructor. The second constructor
     * leaves them false or null.
     */
    public boolean hasAnalog1 = false;
    public boolean hasAnalog2 = false;
    public String evtAnalog1;
    public String evtAnalog2;
    public int catAnalog1;
    public int catAnalog2;
    public int digital1=-1;
    public int digital2=-1;
    public boolean hasDigital1 = false;
    public boolean hasDigital2 = false;
    public String evtDigital1;
    public String evtDigital2;
    public String catDigital1;
    public String catDigital2;


    /**
     * Copies typed values directly. timeInString is rebuilt from time using Date.toString, which
     * formats in the JVM's default time zone, and a null time throws NullPointerException while
     * unboxing.
     */
    public ST4500ResultPoint(int dId, String tag, int rId, Float lat, Float lon, Long time, String timeInString, int locType, String bStatus, long serverTime, String speed, String MCC, String MNC, String LAC, String CID, int eventType, int bearing, int externalEventId, String externalEventSource, String externalEventName, String externalEventCategory, String externalEventParams, String ignition, int analog1, int analog2, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2, long odometer, String otherParams, int digital1, int digital2, boolean hasDigital1, boolean hasDigital2, String catDigital1, String catDigital2, String evtDigital1, String evtDigital2) {
        this.deviceId=dId;
        this.resultId=rId;
        this.tag=tag;
        this.latitude = lat;
        this.longitude = lon;
        this.time = time;
        this.timeInString=new Date(time).toString();
        this.locationType = locType;
        this.batteryStatus = bStatus;
        this.serverReadTime = serverTime;
        try{
            // A null or non-numeric speed throws here and is kept unchanged. Otherwise the speed
            // is rounded to two places, for example "12.345" becomes 1234.5, rounds to 1235 and
            // gives "12.35", and "12" gives "12.0".
            Double sp=Double.parseDouble(speed);
            //Round to two decimal places:
            sp=(Math.round(sp*100))/100.0d;
            speed=sp.toString();
        }catch(Exception e){
            //No modifications will be done to speed, since it is not a double.
        }
        this.speed=speed;
        // For locationType 2 (cell only) or 3 (none) the speed is cleared to "", which
        // toGenericLocation then turns into a null speed.
        if(locationType>1){
            this.speed="";
        }
        this.MCC=MCC;
        this.MNC=MNC;
        this.LAC=LAC;
        this.CID=CID;
        this.eventType=eventType;
        this.bearing=bearing;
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
     * Builds a point from raw text fields. MCC, MNC, LAC, CID, lat and lon must not be null,
     * because equals is called on each of them. This constructor leaves resultId, eventType and
     * the external event fields at their initial values.
     */
    public ST4500ResultPoint(int dId, String tag, String lat, String lon, Long time, String timeInString, long serverTime, String speed, String MCC, String MNC, String LAC, String CID, String bearing, String ignition, String bStatus, int analog1, int analog2, long odometer, int digital1, int digital2) {
        this.deviceId = dId;
        this.tag = tag;
        this.ignition = ignition;
        this.analog1 = analog1;
        this.analog2 = analog2;
        this.digital1=digital1;
        this.digital2=digital2;
        // Empty cell fields become "0", so every check below only has to compare against "0".
        if (MCC.equals("")) { MCC = "0"; }
        if (MNC.equals("")) { MNC = "0"; }
        if (LAC.equals("")) { LAC = "0"; }
        if (CID.equals("")) { CID = "0"; }
        this.MCC = MCC;
        this.MNC = MNC;
        this.LAC = LAC;
        this.CID = CID;
        // Location types: 0 = gps and cell, 1 = gps, 2 = cell only, 3 = none
        if (lat.equals("") || lon.equals("")) {
            //When no gps data is transmitted from the device, latitude and longitude will be set to 0
            if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
                // No coordinates and all four cell ids zero means no location at all.
                locationType = 3;
            } else {
                if (!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")) {
                    locationType = 2;
                } else {
                    locationType = 3;
                }
            }
            this.latitude = new Float(0);
            this.longitude = new Float(0);
        } else {
            // Coordinates that cannot be parsed fall back to 0,0 and are then classified as if no
            // coordinates had been sent.
            try {
                this.latitude = Float.parseFloat(lat);
                this.longitude = Float.parseFloat(lon);
            } catch(Exception e) {
                this.latitude = new Float(0);
                this.longitude = new Float(0);
            }
            // Any non-zero coordinate counts as a GPS fix. Note the asymmetry with the else
            // branch: a single "0" cell field is enough to make the point GPS only (1), while all
            // four must be non-zero for GPS and cell (0).
            if (this.longitude != 0 || this.latitude != 0) {
                if (MCC.equals("0") || MNC.equals("0") || LAC.equals("0") || CID.equals("0")) {
                    locationType = 1;
                } else {
                    locationType = 0;
                }
            } else {
                // With both coordinates at 0, any one non-zero cell field makes the point cell
                // only. For example MCC "310" with the others "0" gives 2.
                if (!(MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))) {
                    locationType = 2;
                } else {
                    locationType = 3;
                }
            }
        }
        try {
            // The battery text must be a plain integer. "085" becomes "85", while "85.5", " 85" or
            // null fall back to "0".
            this.batteryStatus = (new Integer(Integer.parseInt(bStatus))).toString();
        } catch(Exception e) {
            this.batteryStatus = "0";
        }
        this.time = time;
        // Unlike the first constructor, this one stores the speed without rounding it.
        this.speed = speed;
        if (locationType > 1) {
            this.speed = "";
        }
        this.timeInString = timeInString;
        this.serverReadTime = serverTime;
        this.odometer = odometer;
        try {
            // The bearing is rounded to the nearest integer, so "123.6" gives 124. Non-numeric or
            // null input gives 0.
            this.bearing = Math.round(Float.parseFloat(bearing));
        } catch(Exception e) {
            this.bearing = 0;
        }
    }

    /**
     * Any exception thrown while filling the result makes the method return null, so callers must
     * check for null.
     */
    public GenericLocationInfo toGenericLocation() {
        try {
            GenericLocationInfo g = new GenericLocationInfo();
            // The text times are ISO-8601 in UTC, so a time of 0 gives "1970-01-01T00:00:00Z". A
            // null time or serverReadTime throws while unboxing, and the whole method then returns
            // null.
            Instant t1 = Instant.ofEpochMilli(this.time);
            Instant t2 = Instant.ofEpochMilli(this.serverReadTime);
            g.eventTimeMillisecondsUtc = this.time;
            g.readTimeMillisecondsUtc = this.serverReadTime;
            g.eventTimeTextUtc = t1.toString();
            g.readTimeTextUtc = t2.toString();

            // Only 0, 1 and 2 have their own names. Any other code, including 3, maps to "none".
            switch (this.locationType) {
                case 1:
                    g.locationType = "gps";
                    break;
                case 0:
                    g.locationType = "gpsAndCell";
                    break;
                case 2:
                    g.locationType = "cellOnly";
                    break;
                default:
                    g.locationType = "none";
                    break;
            }

            g.latitude = this.latitude;
            g.longitude = this.longitude;

            // An empty speed, set for cell-only and no-location points, or a null speed fails to
            // parse and becomes null.
            try {
                g.speed = Float.parseFloat(this.speed);
            } catch (Exception ex) {
                g.speed = null;
            }
            try {
                g.bearing = new Float(this.bearing);
            } catch (Exception ex) {
                g.bearing = null;
            }
            try {
                // batteryStatus text such as "85" becomes 85.0. A null or non-numeric value
                // becomes null instead of failing the whole conversion.
                g.batteryPercentage = new Float(this.batteryStatus);
            } catch (Exception ex) {
                g.batteryPercentage = null;
            }

            g.ignitionStatus = this.ignition;

            g.cellIdMcc = this.MCC;
            g.cellIdMnc = this.MNC;
            g.cellIdMnc = this.MNC;
            g.cellIdLac = this.LAC;
            g.cellIdCid = this.CID;

            // Codes 0 and 1 both map to "automaticTracking", and any unlisted code, such as 4,
            // becomes "otherEvent". The names here are the keys of eventNameToCodeMap, so a new
            // code has to be added in both places.
            switch (this.eventType) {
                case 0:
                    g.eventType = "automaticTracking";
                    break;
                case 1:
                    g.eventType = "automaticTracking";
                    break;
                case 2:
                    g.eventType = "insideGeofence";
                    break;
                case 3:
                    g.eventType = "outsideGeofence";
                    break;
                case 5:
                    g.eventType = "speedAlert";
                    break;
                case 10:
                    g.eventType = "ignitionOn";
                    break;
                case 11:
                    g.eventType = "ignitionOff";
                    break;
                case 14:
                    g.eventType = "movementStart";
                    break;
                case 15:
                    g.eventType = "movementStop";
                    break;
                case 40:
                    g.eventType = "panicButton";
                    break;
                case 52:
                    g.eventType = "insideRoute";
                    break;
                case 53:
                    g.eventType = "outsideRoute";
                    break;
                case 71:
                    g.eventType = "powerDisconnected";
                    break;
                case 72:
                    g.eventType = "powerConnected";
                    break;
                case 80:
                    g.eventType = "jamming";
                    break;
                case 90:
                    g.eventType = "harshBraking";
                    break;
                case 91:
                    g.eventType = "harshAcceleration";
                    break;
                case 92:
                    g.eventType = "harshTurn";
                    break;
                case 97:
                    g.eventType = "possibleCrash";
                    break;
                case 98:
                    g.eventType = "possibleShock";
                    break;
                case 100:
                    g.eventType = "deviceON";
                    break;
                case 105:
                    g.eventType = "deviceOFF";
                    break;
                case 110:
                    g.eventType = "lowBattery";
                    break;
                default:
                    g.eventType = "otherEvent";
                    break;
            }
            return g;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reverses the eventType switch in toGenericLocation, mapping each name to the list of Integer
     * codes that produce it. It is a shared, mutable static map with raw list values. "otherEvent"
     * has no entry, because it stands for any unlisted code.
     */
    final static Map<String, ArrayList> eventNameToCodeMap = new HashMap<>();
    static {
        // This is the only name that maps to more than one code, because codes 0 and 1 both give
        // "automaticTracking".
        eventNameToCodeMap.put("automaticTracking", new ArrayList<>(Arrays.asList(0, 1)));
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
        eventNameToCodeMap.put("possibleCrash", new ArrayList<>(Arrays.asList(97)));
        eventNameToCodeMap.put("possibleShock", new ArrayList<>(Arrays.asList(98)));
        eventNameToCodeMap.put("deviceON", new ArrayList<>(Arrays.asList(100)));
        eventNameToCodeMap.put("deviceOFF", new ArrayList<>(Arrays.asList(105)));
        eventNameToCodeMap.put("lowBattery", new ArrayList<>(Arrays.asList(110)));
    }

    /**
     * Returns the list stored in the map itself, so changing the returned list changes the table
     * for every caller. An unknown name, "otherEvent" or null returns null.
     */
    public static ArrayList<Integer> getEventCodes(String name) {
        try {
            return eventNameToCodeMap.get(name);
        } catch (Exception ex) {
            return null;
        }
    }
}
