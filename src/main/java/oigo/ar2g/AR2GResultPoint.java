/*
 * Holds one position report for the AR2G driver on top of the inherited result point fields. It
 * adds two analog and two digital inputs, each with a flag, a category and an event text, plus
 * external event data. The first constructor takes values that are already typed. The second
 * parses raw strings, turns empty cell fields into "0", and works out locationType from which of
 * position and cell data are present. toGenericLocation maps the stored values, locationType and
 * the numeric eventType onto a GenericLocationInfo, and eventNameToCodeMap holds the same event
 * mapping from the name side for getEventCodes.
 */
package oigo.ar2g;

import com.elverix.api.GenericLocationInfo;

import java.time.Instant;

/**
 * Fields such as deviceId, latitude, time, speed, eventType and the four cell fields are inherited
 * and are set by the constructors below.
 */
public class AR2GResultPoint extends branevio.GarneTroResultPoint {

    public String tag;
    public int externalEventId;
    public String externalEventSource;
    public String externalEventName;
    public String externalEventCategory;
    public String externalEventParams;
    /**
     * analog1 and analog2 start at 0 and digital1 and digital2 at -1, but both constructors
     * overwrite all four with their arguments.
     */
    public int analog1 = 0;
    public int analog2 = 0;
    public String otherParams;
    /**
     * The flags, event texts and categories for the inputs, like the externalEvent fields and
     * otherParams, are set only by the first constructor; after the second one they keep their
     * Java defaults of false, null or 0.
     */
    public boolean hasAnalog1=false;
    public boolean hasAnalog2=false;
    public String evtAnalog1;
    public String evtAnalog2;
    public int catAnalog1;
    public int catAnalog2;
    public int digital1 = -1;
    public int digital2 = -1;
    public boolean hasDigital1=false;
    public boolean hasDigital2=false;
    public String evtDigital1;
    public String evtDigital2;
    public String catDigital1;
    public String catDigital2;


    /**
     * Constructor de uso general para el driver AR2G
     */
    public AR2GResultPoint(int deviceId, String tag, int resultId,
            Float latitude, Float longitude, Long time, String timeInString,
            int locationType, String batteryStatus, long serverReadTime,
            String speed, String MCC, String MNC, String LAC, String CID,
            int eventType, int bearing, int externalEventId, String externalEventSource, 
            String externalEventName, String externalEventCategory, String externalEventParams,
            String ignition, int analog1, int analog2, boolean hasAnalog1,
            boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1,
            String evtAnalog2, long odometer, String otherParams, int digital1,
            int digital2, boolean hasDigital1, boolean hasDigital2, 
            String catDigital1, String catDigital2, String evtDigital1, String evtDigital2) {
        super();
        this.deviceId = deviceId;
        this.resultId = resultId;
        this.tag = tag;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
        // timeInString is rebuilt from time with Date.toString, which formats in the JVM's default
        // time zone; time must be non-null, or longValue throws NullPointerException out of the
        // constructor.
        this.timeInString = new java.util.Date(time.longValue()).toString();
        this.locationType = locationType;
        this.batteryStatus = batteryStatus;
        this.serverReadTime = serverReadTime;
        try {
            // Speed is rounded to two decimals when it parses as a number: "12.3456" gives
            // 1234.56, Math.round makes 1235, and dividing by 100 gives "12.35", while "60"
            // becomes "60.0". A null or non-numeric speed makes parsing throw, and the empty catch
            // keeps the original string.
            java.lang.Double sp = java.lang.Double.parseDouble(speed);
            sp = (java.lang.Math.round(sp * 100.0)) / 100.0;
            speed = sp.toString();
        } catch (Exception e) {
        }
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
     * Builds a point from raw text fields. MCC, MNC, LAC, CID, latitude and longitude must be
     * non-null because equals is called on them, while batteryStatus and bearing may be null and
     * fall back to "0" and 0.
     */
    public AR2GResultPoint(int deviceId, String tag, String latitude,
            String longitude, Long time, String timeInString,
            long serverReadTime, String speed, String MCC, String MNC,
            String LAC, String CID, String bearing, String ignition,
            String batteryStatus, int analog1, int analog2, long odometer,
            int digital1, int digital2) {
        super();
        this.deviceId = deviceId;
        this.tag = tag;
        this.ignition = ignition;
        this.analog1 = analog1;
        this.analog2 = analog2;
        this.digital1 = digital1;
        this.digital2 = digital2;
        // Empty cell fields become "0" before the location type is chosen, so every later test
        // treats empty and "0" alike.
        if (MCC.equals("")) {
            MCC = "0";
        }
        if (MNC.equals("")) {
            MNC = "0";
        }
        if (LAC.equals("")) {
            LAC = "0";
        }
        if (CID.equals("")) {
            CID = "0";
        }
        this.MCC = MCC;
        this.MNC = MNC;
        this.LAC = LAC;
        this.CID = CID;
        if (!latitude.equals("") && !longitude.equals("")) {
            // A value that does not parse, such as "abc", sends both coordinates to 0, and the
            // next test then treats the point as having no position.
            try {
                this.latitude = Float.parseFloat(latitude);
                this.longitude = Float.parseFloat(longitude);
            } catch (Exception e) {
                this.latitude = new Float(0F);
                this.longitude = new Float(0F);
            }
            if (this.longitude == 0F && this.latitude == 0F) {
                // A 0,0 position is type 2 unless all four cell fields are "0", which means no
                // location at all.
                if (!(MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))) {
                    this.locationType = 2;
                } else {
                    this.locationType = 3;
                }
            } else if (!MCC.equals("0") && !MNC.equals("0") && !LAC.equals("0") && !CID.equals("0")) {
                // Reached with a nonzero position and all four cell fields other than "0";
                // toGenericLocation reports type 0 as "gpsAndCell".
                this.locationType = 0;
            } else {
                // A single cell field equal to "0" is enough for type 1. Example: latitude
                // "-34.6", longitude "-58.4", MCC "722", MNC "7", LAC "" and CID "1234" turn LAC
                // into "0", so the type is 1, reported as "gps".
                this.locationType = 1;
            }
        } else {
            // A missing coordinate means no position. Because empty cell fields are already "0"
            // here, this gives 3 when all four are "0" and 2 otherwise, and both coordinates are
            // then set to 0.
            if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
                this.locationType = 3;
            } else if (!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")) {
                this.locationType = 2;
            } else {
                this.locationType = 3;
            }
            this.latitude = new Float(0F);
            this.longitude = new Float(0F);
        }
        try {
            // batteryStatus must be a plain integer: "085" becomes "85", while "85.5", " 85" or
            // null fall back to "0".
            this.batteryStatus = (new Integer(Integer.parseInt(batteryStatus)).toString());
        } catch (Exception e) {
            this.batteryStatus = "0";
        }
        this.time = time;
        this.speed = speed;
        this.timeInString = timeInString;
        this.serverReadTime = serverReadTime;
        this.odometer = odometer;
        try {
            // The bearing text is rounded to the nearest int, so "179.6" becomes 180; a null or
            // non-numeric bearing gives 0.
            this.bearing = Math.round(Float.parseFloat(bearing));
        } catch (Exception e) {
            this.bearing = 0;
        }        
    }


    /**
     * Returns null instead of throwing when any step inside fails, so callers must check the
     * result before using it.
     */
    public GenericLocationInfo toGenericLocation() {
        try {
            GenericLocationInfo genericLocation = new GenericLocationInfo();
            // Both times are epoch milliseconds; Instant.toString renders them as ISO-8601 text in
            // UTC ending in Z.
            Instant eventTime = Instant.ofEpochMilli(time);
            Instant readTime = Instant.ofEpochMilli(serverReadTime);
            genericLocation.eventTimeMillisecondsUtc = time;
            genericLocation.readTimeMillisecondsUtc = serverReadTime;
            genericLocation.eventTimeTextUtc = eventTime.toString();
            genericLocation.readTimeTextUtc = readTime.toString();
            // The codes come from the constructors: 0 becomes "gpsAndCell", 1 "gps", 2 "cellOnly",
            // and 3 or any other value "none".
            switch (locationType) {
                case 0: { genericLocation.locationType = "gpsAndCell"; break; }
                case 1: { genericLocation.locationType = "gps"; break; }
                case 2: { genericLocation.locationType = "cellOnly"; break; }
                default: { genericLocation.locationType = "none"; }
            }
            genericLocation.latitude = latitude;
            genericLocation.longitude = longitude;
            // Speed, bearing and battery are converted one by one, and a value that fails becomes
            // null without stopping the method, so battery "abc" yields null while speed still
            // comes through.
            try {
                genericLocation.speed = Float.parseFloat(speed);
            } 
            catch (Exception exc) {
                genericLocation.speed = null;
            }
            try {
                genericLocation.bearing = new Float(bearing);
            } 
            catch (Exception exc) {
                genericLocation.bearing = null;
            }
            try {
                genericLocation.batteryPercentage = new Float(batteryStatus);
            } 
            catch (Exception exc) {
                genericLocation.batteryPercentage = null;
            }
            genericLocation.ignitionStatus = ignition;
            
            genericLocation.cellIdMcc = MCC;
            genericLocation.cellIdMnc = MNC;
            genericLocation.cellIdMnc = MNC;
            genericLocation.cellIdLac = LAC;
            genericLocation.cellIdCid = CID;
            // eventType
            switch (eventType) {
                // Codes 0 and 1 both map to automaticTracking, and 93 to 95 all map to
                // harshDriving; an unlisted code such as 4 becomes "otherEvent". This switch must
                // stay in step with eventNameToCodeMap, which holds the same pairs from the name
                // side.
                case 0: {genericLocation.eventType = "automaticTracking"; break;}
                case 1: {genericLocation.eventType = "automaticTracking"; break;}
                case 2: {genericLocation.eventType = "insideGeofence"; break;}
                case 3: {genericLocation.eventType = "outsideGeofence"; break;}
                case 5: {genericLocation.eventType = "speedAlert"; break;}
                case 10: {genericLocation.eventType = "ignitionOn"; break;}
                case 11: {genericLocation.eventType = "ignitionOff"; break;}
                case 14: {genericLocation.eventType = "movementStart"; break;}
                case 15: {genericLocation.eventType = "movementStop"; break;}
                case 40: {genericLocation.eventType = "panicButton"; break;}
                case 52: {genericLocation.eventType = "insideRoute"; break;}
                case 53: {genericLocation.eventType = "outsideRoute"; break;}
                case 71: {genericLocation.eventType = "powerDisconnected"; break;}
                case 72: {genericLocation.eventType = "powerConnected"; break;}
                case 80: {genericLocation.eventType = "jamming"; break;}
                case 90: {genericLocation.eventType = "harshBraking"; break;}
                case 91: {genericLocation.eventType = "harshAcceleration"; break;}
                case 92: {genericLocation.eventType = "harshTurn"; break;}
                case 93: {genericLocation.eventType = "harshDriving"; break;}
                case 94: {genericLocation.eventType = "harshDriving"; break;}
                case 95: {genericLocation.eventType = "harshDriving"; break;}
                case 97: {genericLocation.eventType = "possibleCrash"; break;}
                case 98: {genericLocation.eventType = "possibleShock"; break;}
                case 100: {genericLocation.eventType = "deviceON"; break;}
                case 105: {genericLocation.eventType = "deviceOFF"; break;}
                case 110: {genericLocation.eventType = "lowBattery"; break;}
                default: genericLocation.eventType = "otherEvent";                        
            }
            return genericLocation;
        } catch (Exception exc) {
            return null;
        }
    }

    /**
     * Each alert keyword has a subset of event codes 
     */
    static final java.util.Map<String, java.util.ArrayList> eventNameToCodeMap;
    static
        {
        // Filled once when the class loads. Every name in the switch of toGenericLocation except
        // "otherEvent" is a key here, and the lists hold boxed Integer codes even though the map's
        // value type is a raw ArrayList.
        eventNameToCodeMap = new java.util.HashMap<>();
        eventNameToCodeMap.put("automaticTracking", new java.util.ArrayList<>(java.util.Arrays.asList(0, 1)));
        eventNameToCodeMap.put("insideGeofence", new java.util.ArrayList<>(java.util.Arrays.asList(2)));
        eventNameToCodeMap.put("outsideGeofence", new java.util.ArrayList<>(java.util.Arrays.asList(3)));
        eventNameToCodeMap.put("speedAlert", new java.util.ArrayList<>(java.util.Arrays.asList(5)));
        eventNameToCodeMap.put("ignitionOn", new java.util.ArrayList<>(java.util.Arrays.asList(10)));
        eventNameToCodeMap.put("ignitionOff", new java.util.ArrayList<>(java.util.Arrays.asList(11)));
        eventNameToCodeMap.put("movementStart", new java.util.ArrayList<>(java.util.Arrays.asList(14)));
        eventNameToCodeMap.put("movementStop", new java.util.ArrayList<>(java.util.Arrays.asList(15)));
        eventNameToCodeMap.put("panicButton", new java.util.ArrayList<>(java.util.Arrays.asList(40)));
        eventNameToCodeMap.put("insideRoute", new java.util.ArrayList<>(java.util.Arrays.asList(52)));
        eventNameToCodeMap.put("outsideRoute", new java.util.ArrayList<>(java.util.Arrays.asList(53)));
        eventNameToCodeMap.put("powerDisconnected", new java.util.ArrayList<>(java.util.Arrays.asList(71)));
        eventNameToCodeMap.put("powerConnected", new java.util.ArrayList<>(java.util.Arrays.asList(72)));
        eventNameToCodeMap.put("jamming", new java.util.ArrayList<>(java.util.Arrays.asList(80)));
        eventNameToCodeMap.put("harshBraking", new java.util.ArrayList<>(java.util.Arrays.asList(90)));
        eventNameToCodeMap.put("harshAcceleration", new java.util.ArrayList<>(java.util.Arrays.asList(91)));
        eventNameToCodeMap.put("harshTurn", new java.util.ArrayList<>(java.util.Arrays.asList(92)));
        eventNameToCodeMap.put("harshDriving", new java.util.ArrayList<>(java.util.Arrays.asList(93, 94, 95)));
        eventNameToCodeMap.put("possibleCrash", new java.util.ArrayList<>(java.util.Arrays.asList(97)));
        eventNameToCodeMap.put("possibleShock", new java.util.ArrayList<>(java.util.Arrays.asList(98)));
        eventNameToCodeMap.put("deviceON", new java.util.ArrayList<>(java.util.Arrays.asList(100)));
        eventNameToCodeMap.put("deviceOFF", new java.util.ArrayList<>(java.util.Arrays.asList(105)));
        eventNameToCodeMap.put("lowBattery", new java.util.ArrayList<>(java.util.Arrays.asList(110)));
        }

    /**
     * Translates an event name into the corresponding AR2G codes
     */
    public static java.util.ArrayList<Integer> getEventCodes(String eventName) {
        try {
            // Returns the list stored in the map, not a copy, so a caller that changes it changes
            // later lookups. An unknown name, including "otherEvent", returns null, while
            // "harshDriving" gives [93, 94, 95].
            return eventNameToCodeMap.get(eventName);                        
        } 
        catch (Exception exc) {
            return null;
        }
    }
}
