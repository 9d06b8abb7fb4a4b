/*
 * Holds one tracker location or event result on top of the inherited result-point fields and
 * converts it to a GenericLocationInfo. The long constructor copies values that are already
 * classified, normalising the battery and speed text. The short constructor works out locationType
 * from which coordinates and cell fields are present, then applies the same battery rule and speed
 * clearing. toGenericLocation turns the numeric locationType and eventType into names. The static
 * eventNameToCodeMap and getEventCodes give the reverse lookup from event name to codes, so the
 * switch and the map have to list the same codes.
 */
package zenlato;

import branevio.GarneTroResultPoint;

import com.elverix.api.GenericLocationInfo;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ST4950ResultPoint extends GarneTroResultPoint {


    public String tag;

    /**
     * Filled only by the long constructor; the short constructor leaves them at 0 or null.
     */
    public int externalEventId;
    public String externalEventSource;
    public String externalEventName;
    public String externalEventCategory;
    public String externalEventParams;


    /**
     * Analog and digital readings come with has-flags. Only the long constructor sets the flags,
     * so points built by the short one keep them false even when a reading was passed.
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

    /**
     * Defaults to -1, while the analog readings default to 0.
     */
    public int digital1 = -1;
    public int digital2 = -1;
    public boolean hasDigital1 = false;
    public boolean hasDigital2 = false;

    public String evtDigital1;

    public String evtDigital2;

    public String catDigital1;
    public String catDigital2;


    /**
     * Copies the arguments into the fields. timeInString is built from time with Date.toString in
     * the JVM default time zone, and the cast unboxes time, so time must be non-null.
     */
    public ST4950ResultPoint(int deviceId, String tag, int resultId, Float latitude, Float longitude, Long time, String timeInString, int locationType, String batteryStatus, long serverReadTime, String speed, String MCC, String MNC, String LAC, String CID, int eventType, int bearing, int externalEventId, String externalEventSource, String externalEventName, String externalEventCategory, String externalEventParams, String ignition, int analog1, int analog2, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2, long odometer, String otherParams, int digital1, int digital2, boolean hasDigital1, boolean hasDigital2, String catDigital1, String catDigital2, String evtDigital1, String evtDigital2) {

        this.deviceId = deviceId;
        this.resultId = resultId;
        this.tag = tag;

        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;

        this.timeInString = new java.util.Date((long) time).toString();

        this.locationType = locationType;

        try {
            // Battery text is normalised through a float, so "85" becomes "85.0"; null or
            // non-numeric text becomes the sentinel "-1".
            this.batteryStatus = new Float(Float.parseFloat(batteryStatus)).toString();
        } catch (Exception e) {
            this.batteryStatus = "-1";
        }

        this.serverReadTime = serverReadTime;
        try {
            // Speed is rounded to two decimals: "12.3456" gives 1234.56, which rounds to 1235 and
            // becomes "12.35". Text that does not parse is kept as given.
            Double sp = Double.parseDouble(speed);
            sp = java.lang.Math.round(sp * 100.0) / 100.0;
            speed = sp.toString();
        } catch (Exception e) {
        }
        this.speed = speed;
        // Location types above 1, shown as cellOnly or none by toGenericLocation, carry no speed,
        // so it is cleared.
        if (locationType > 1)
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
     * Classifies the point from string coordinates and cell fields. The four cell strings and both
     * coordinates must be non-null, because equals is called on them outside any catch.
     */
    public ST4950ResultPoint(int deviceId, String tag, String latitude, String longitude, Long time, String timeInString, long serverReadTime, String speed, String MCC, String MNC, String LAC, String CID, String bearing, String ignition, String batteryStatus, int analog1, int analog2, long odometer, int digital1, int digital2) {
        this.deviceId = deviceId;
        this.tag = tag;
        this.ignition = ignition;
        this.analog1 = analog1;
        this.analog2 = analog2;

        this.digital1 = digital1;
        this.digital2 = digital2;




        // Empty cell fields become "0" so that the checks below only need to compare against "0".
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


        // With a missing coordinate, the point is type 3 when all four cell fields are "0" and
        // type 2 otherwise. After the replacement above no field can be empty, so the middle
        // branch covers every case where some field is non-zero. The coordinates are stored as 0.
        if (latitude.equals("") || longitude.equals("")) {
            if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
                this.locationType = 3;
            else if (!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")) { // Cell ID only
                this.locationType = 2;
            } else
                this.locationType = 3;  // NO LOCATION

            this.latitude = new Float(0);
            this.longitude = new Float(0);

        } else {
            // Unparsable coordinates fall back to 0,0, which the next check then treats like a
            // missing fix.
            try {
                this.latitude = Float.parseFloat(latitude);
                this.longitude = Float.parseFloat(longitude);
            } catch (Exception e) {
                this.latitude = new Float(0);
                this.longitude = new Float(0);
            }

            if (this.longitude.floatValue() == 0 && this.latitude.floatValue() == 0) {
                // A 0,0 fix is type 3 when every cell field is "0", else type 2.
                if (!(MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))) { // Cell ID only
                    this.locationType = 2;
                } else
                    this.locationType = 3;  // NO LOCATION
            } else {
                // Type 0 needs all four cell fields to be non-"0". A single zero field, such as
                // MCC "0" with a fix at 45.1, 9.2, gives type 1. A fix counts as long as either
                // coordinate is non-zero.
                if (!MCC.equals("0") && !MNC.equals("0") && !LAC.equals("0") && !CID.equals("0")) { // Both GPS and CellID are Available
                    this.locationType = 0;
                } else {
                    this.locationType = 1;//  GPS only
                }
            }


        }

        try {
            this.batteryStatus = new Float(Float.parseFloat(batteryStatus)).toString();
        } catch (Exception e) {
            this.batteryStatus = "-1";
        }


        this.time = time;
        this.speed = speed;
        // This reads the field set above, so the classification must stay before this line. Speed
        // here is stored without the two-decimal rounding of the long constructor.
        if (locationType > 1)
            this.speed = "";
        // Unlike the long constructor, the given text is kept rather than rebuilt from time.
        this.timeInString = timeInString;
        this.serverReadTime = serverReadTime;
        this.odometer = odometer;
        try {
            // Math.round on a float gives the nearest int, so "123.6" becomes 124; null or
            // non-numeric text gives 0.
            this.bearing = Math.round(Float.parseFloat(bearing)); // Round to remove decimal point
        } catch (Exception e) {
            this.bearing = 0;
        }
    }


    /**
     * Returns null instead of throwing if any step outside the inner catches fails, so callers
     * must check the result. Times are written both as epoch milliseconds and as ISO-8601 UTC text
     * from Instant.toString.
     */
    public GenericLocationInfo toGenericLocation(){
        try {
            GenericLocationInfo genericLocation = new GenericLocationInfo();
            Instant eventTime = Instant.ofEpochMilli(this.time);
            Instant readTime = Instant.ofEpochMilli(this.serverReadTime);
            genericLocation.eventTimeMillisecondsUtc = this.time;
            genericLocation.readTimeMillisecondsUtc = this.serverReadTime;
            genericLocation.eventTimeTextUtc = eventTime.toString();
            genericLocation.readTimeTextUtc = readTime.toString();
            // Every code other than 0, 1 and 2 maps to "none", including negative ones.
            switch (this.locationType) {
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
            }

            genericLocation.latitude = this.latitude;
            genericLocation.longitude = this.longitude;

            // A blank speed, as set for location types above 1, fails to parse and becomes null
            // rather than 0.
            try {
                genericLocation.speed = Float.parseFloat(this.speed);
            } catch (Exception e) {
                genericLocation.speed = null;
            }
            try {
                genericLocation.bearing = new Float(this.bearing);
            } catch (Exception e) {
                genericLocation.bearing = null;
            }
            try {
                // The "-1" sentinel from the constructors parses, so it reaches the output as
                // -1.0, not null.
                genericLocation.batteryPercentage = new Float(this.batteryStatus);
            } catch (Exception e) {
                genericLocation.batteryPercentage = null;
            }
            genericLocation.ignitionStatus = this.ignition;

            genericLocation.cellIdMcc = this.MCC;
            genericLocation.cellIdMnc = this.MNC;
            genericLocation.cellIdMnc = this.MNC;
            genericLocation.cellIdLac = this.LAC;
            genericLocation.cellIdCid = this.CID;

            // Several codes share one name: 0 and 1, 100 to 103, 105 to 108, and 112, 113 and 115.
            // Codes that are not listed, such as 4, fall through to "otherEvent". The case list
            // matches eventNameToCodeMap below, and any code added here needs the same entry there
            // for the reverse lookup.
            switch (this.eventType) {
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
                case 97:
                    genericLocation.eventType = "possibleCrash";
                    break;
                case 98:
                    genericLocation.eventType = "possibleShock";
                    break;
                case 100:
                    genericLocation.eventType = "deviceON";
                    break;
                case 101:
                    genericLocation.eventType = "deviceON";
                    break;
                case 102:
                    genericLocation.eventType = "deviceON";
                    break;
                case 103:
                    genericLocation.eventType = "deviceON";
                    break;
                case 105:
                    genericLocation.eventType = "deviceOFF";
                    break;
                case 106:
                    genericLocation.eventType = "deviceOFF";
                    break;
                case 107:
                    genericLocation.eventType = "deviceOFF";
                    break;
                case 108:
                    genericLocation.eventType = "deviceOFF";
                    break;
                case 110:
                    genericLocation.eventType = "lowBattery";
                    break;
                case 111:
                    genericLocation.eventType = "startBatteryCharging";
                    break;
                case 112:
                    genericLocation.eventType = "stopBatteryCharging";
                    break;
                case 113:
                    genericLocation.eventType = "stopBatteryCharging";
                    break;
                case 115:
                    genericLocation.eventType = "stopBatteryCharging";
                    break;
                case 120:
                    genericLocation.eventType = "simCardRemoved";
                    break;
                case 122:
                    genericLocation.eventType = "lightDetected";
                    break;

                default:
                    genericLocation.eventType = "otherEvent";
                    break;


            }
            return genericLocation;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Reverse of the switch in toGenericLocation: each name maps to every code that the switch
     * turns into it. The map is filled once in the static block, and its lists are raw ArrayLists
     * holding Integer values.
     */
    static final Map<String , ArrayList> eventNameToCodeMap = new HashMap();
    static {
        eventNameToCodeMap.put("automaticTracking", new ArrayList( Arrays.asList(0,  1)));
        eventNameToCodeMap.put("insideGeofence", new ArrayList( Arrays.asList(2)));
        eventNameToCodeMap.put("outsideGeofence", new ArrayList( Arrays.asList(3)));
        eventNameToCodeMap.put("speedAlert", new ArrayList( Arrays.asList(5)));
        eventNameToCodeMap.put("ignitionOn", new ArrayList( Arrays.asList(10)));
        eventNameToCodeMap.put("ignitionOff", new ArrayList( Arrays.asList(11)));
        eventNameToCodeMap.put("movementStart", new ArrayList( Arrays.asList(14)));
        eventNameToCodeMap.put("movementStop", new ArrayList( Arrays.asList(15)));
        eventNameToCodeMap.put("panicButton", new ArrayList( Arrays.asList(40)));
        eventNameToCodeMap.put("insideRoute", new ArrayList( Arrays.asList(52)));
        eventNameToCodeMap.put("outsideRoute", new ArrayList( Arrays.asList(53)));
        eventNameToCodeMap.put("powerDisconnected", new ArrayList( Arrays.asList(71)));
        eventNameToCodeMap.put("powerConnected", new ArrayList( Arrays.asList(72)));
        eventNameToCodeMap.put("jamming", new ArrayList( Arrays.asList(80)));
        eventNameToCodeMap.put("harshBraking", new ArrayList( Arrays.asList(90)));
        eventNameToCodeMap.put("harshAcceleration", new ArrayList( Arrays.asList(91)));
        eventNameToCodeMap.put("harshTurn", new ArrayList( Arrays.asList(92)));
        eventNameToCodeMap.put("possibleCrash", new ArrayList( Arrays.asList(97)));
        eventNameToCodeMap.put("possibleShock", new ArrayList( Arrays.asList(98)));
        eventNameToCodeMap.put("deviceON", new ArrayList( Arrays.asList(100, 101, 102, 103)));
        eventNameToCodeMap.put("deviceOFF", new ArrayList( Arrays.asList(105, 106, 107, 108)));
        eventNameToCodeMap.put("lowBattery", new ArrayList( Arrays.asList(110)));
        eventNameToCodeMap.put("startBatteryCharging", new ArrayList( Arrays.asList(111)));
        eventNameToCodeMap.put("stopBatteryCharging", new ArrayList( Arrays.asList(112,113,115)));
        eventNameToCodeMap.put("simCardRemoved", new ArrayList( Arrays.asList(120)));
        eventNameToCodeMap.put("lightDetected", new ArrayList( Arrays.asList(122)));
    }

    /**
     * Returns the list stored in the map itself, so a caller that modifies it changes later
     * lookups. An unknown or null name gives null.
     */
    public static ArrayList<Integer> getEventCodes(String eventName){
        try{
            return eventNameToCodeMap.get(eventName);
        }catch (Exception e)
        {
            return null;
        }
    }


}
