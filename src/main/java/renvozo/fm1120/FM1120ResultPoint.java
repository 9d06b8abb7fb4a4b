/*
 * Extends GarneTroResultPoint with tag, external-event, analog and digital input fields, and
 * converts a point to GenericLocationInfo. The long constructor copies already-typed values,
 * changing only the time text and rounding the speed. The short one takes raw strings, turns empty
 * cell ids into "0", parses coordinates, battery and bearing with zero fallbacks, and derives
 * locationType from which of coordinates and cell ids are present. toGenericLocation turns the
 * numeric locationType and eventType into names. The static eventNameToCodeMap, read through
 * getEventCodes, maps those event names back to code lists, so the switch and the map have to
 * change together.
 */
package renvozo.fm1120;

import branevio.GarneTroResultPoint;

import com.elverix.api.GenericLocationInfo;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FM1120ResultPoint extends GarneTroResultPoint {

    public String tag = null;
    /**
     * The external-event fields and otherParams are set only by the long constructor; after the
     * short one, externalEventId stays 0 and those strings stay null.
     */
    public int externalEventId = 0;
    public String externalEventSource = null;
    public String externalEventName = null;
    public String externalEventCategory = null;
    public String externalEventParams = null;

    public int analog1 = 0;
    public int analog2 = 0;
    public String otherParams = null;

    /**
     * The has, evt and cat fields for both analog and digital inputs are set only by the long
     * constructor; the short one leaves the flags false, catAnalog1 and catAnalog2 at 0, and the
     * strings null.
     */
    public boolean hasAnalog1 = false;
    public boolean hasAnalog2 = false;
    public String evtAnalog1;
    public String evtAnalog2;
    public int catAnalog1;
    public int catAnalog2;

    /**
     * Digital inputs start at -1 rather than 0, but both constructors overwrite all three with the
     * given values.
     */
    public int digital1 = -1;
    public int digital2 = -1;
    public int digital3 = -1;

    public boolean hasDigital1 = false;
    public boolean hasDigital2 = false;
    public boolean hasDigital3 = false;
    public String evtDigital1;
    public String evtDigital2;
    public String evtDigital3;

    public String catDigital1;
    public String catDigital2;
    public String catDigital3;

    /**
     * Copies already-typed values, including locationType and eventType, into fields without
     * validation; unlike the short constructor it derives nothing from coordinates or cell ids,
     * and only the time text and the speed are changed on the way.
     */
    public FM1120ResultPoint(
            int deviceId,
            String tag,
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

            int digital1,
            int digital2,
            int digital3,

            boolean hasDigital1,
            boolean hasDigital2,
            boolean hasDigital3,

            String catDigital1,
            String catDigital2,
            String catDigital3,

            String evtDigital1,
            String evtDigital2,
            String evtDigital3
    ) {

        this.deviceId = deviceId;
        this.resultId = resultId;


        this.tag = tag;

        this.latitude = latitude;
        this.longitude = longitude;

        this.time = time;
        // The timeInString argument is not used: the text is rebuilt from time with Date.toString
        // in the JVM's default time zone, and a null time throws NullPointerException when
        // unboxed.
        this.timeInString = new Date(time).toString();

        this.locationType = locationType;
        this.batteryStatus = batteryStatus;
        this.serverReadTime = serverReadTime;

        // round speed to two decimals when it is numeric
        try {
            // Example: "12.3456" gives 1234.56, rounds to 1235 and becomes "12.35"; "60" becomes
            // "60.0"; null or non-numeric text throws, the exception is caught, and the text is
            // stored unchanged.
            Double sp = Double.parseDouble(speed);
            sp = (double) Math.round(sp * 100) / 100;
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
        this.digital3 = digital3;

        this.hasDigital1 = hasDigital1;
        this.hasDigital2 = hasDigital2;
        this.hasDigital3 = hasDigital3;

        this.catDigital1 = catDigital1;
        this.catDigital2 = catDigital2;
        this.catDigital3 = catDigital3;

        this.evtDigital1 = evtDigital1;
        this.evtDigital2 = evtDigital2;
        this.evtDigital3 = evtDigital3;

        this.odometer = odometer;
        this.otherParams = otherParams;
    }


    /**
     * Builds a point from raw text. equals is called on MCC, MNC, LAC, CID, latitude and
     * longitude, so none of them may be null, while battery and bearing text that fails to parse
     * falls back to "0" and 0. resultId, eventType and the external-event fields are not set here.
     */
    public FM1120ResultPoint(
            int deviceId,
            String tag,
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

            int digital1,
            int digital2,
            int digital3
    ) {

        this.deviceId = deviceId;
        this.tag = tag;

        this.ignition = ignition;

        this.analog1 = analog1;
        this.analog2 = analog2;

        this.digital1 = digital1;
        this.digital2 = digital2;
        this.digital3 = digital3;

        // Empty ids become "0", so the tests below can treat "0" as the marker of a missing id.
        if (MCC.equals("")) MCC = "0";
        if (MNC.equals("")) MNC = "0";
        if (LAC.equals("")) LAC = "0";
        if (CID.equals("")) CID = "0";

        this.MCC = MCC;
        this.MNC = MNC;
        this.LAC = LAC;
        this.CID = CID;

        // location types: 0 gps and cell, 1 gps only, 2 cell only, 3 none
        if (!latitude.equals("") && !longitude.equals("")) {
            try {
                // If either value fails to parse, both are reset to 0; for example, latitude
                // "45.1" with longitude "x" ends at 0,0 and is then classed by the cell ids alone.
                this.latitude = Float.parseFloat(latitude);
                this.longitude = Float.parseFloat(longitude);
            } catch (Exception e) {
                this.latitude = new Float(0);
                this.longitude = new Float(0);
            }

            // Exactly 0,0, whether parsed or from the fallback, counts as no position; cell-only
            // (2) then needs all four ids to differ from "0".
            if (this.longitude == 0 && this.latitude == 0) { // cell info
                if (!MCC.equals("0") && !MNC.equals("0") && !LAC.equals("0") && !CID.equals("0")) {
                    this.locationType = 2;
                } else {
                    this.locationType = 3;  // NO LOCATION INFO
                }

            } else { // gps and cell info
                // With a position, the cell part counts only when all four ids differ from "0":
                // MCC "1" with CID "0" gives 1, not 0.
                if (!MCC.equals("0") && !MNC.equals("0") && !LAC.equals("0") && !CID.equals("0")) {
                    this.locationType = 0;
                } else {
                    this.locationType = 1;
                }
            }
        } else {
            // NO LAT OR LON
            if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
                this.locationType = 3;  // NO LOCATION INFO
            } else if (!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")) {
                this.locationType = 2;
            } else {
                this.locationType = 3;  // NO LOCATION INFO
            }
            // Both branches of the outer if leave latitude and longitude non-null; without
            // coordinate text they are 0.
            this.latitude = new Float(0);
            this.longitude = new Float(0);
        }

        try {
            // "85" stays "85" and "085" becomes "85"; null, "85%" or " 85" fail to parse and give
            // "0".
            this.batteryStatus = new Integer(Integer.parseInt(batteryStatus)).toString();
        } catch (Exception e) {
            this.batteryStatus = "0";
        }

        this.time = time;
        // Unlike the long constructor, speed is kept unrounded and timeInString is kept as passed,
        // so the same reading can yield different text through the two constructors.
        this.speed = speed;
        this.timeInString = timeInString;
        this.serverReadTime = serverReadTime;

        this.odometer = odometer;

        try {
            // "123.6" gives 124 and "-0.4" gives 0; null or non-numeric text is caught and also
            // gives 0.
            this.bearing = Math.round(Float.parseFloat(bearing));
        } catch (Exception e) {
            this.bearing = 0;
        }
    }

    /**
     * Any exception inside the outer try makes the whole method return null, so callers must
     * handle null. Failures in the speed, bearing or battery conversions are caught separately and
     * only leave that field null.
     */
    public GenericLocationInfo toGenericLocation() {
        try {
            GenericLocationInfo genericLocation = new GenericLocationInfo();

            // time data
            Instant eventTime = Instant.ofEpochMilli(this.time);  // Instant is always in UTC
            Instant readTime = Instant.ofEpochMilli(this.serverReadTime);  // Instant is always in UTC
            genericLocation.eventTimeMillisecondsUtc = this.time;
            genericLocation.readTimeMillisecondsUtc = this.serverReadTime;
            // Instant.toString gives ISO-8601 text ending in Z; for example, time 0 gives
            // "1970-01-01T00:00:00Z".
            genericLocation.eventTimeTextUtc = eventTime.toString();
            genericLocation.readTimeTextUtc = readTime.toString();

            // location
            switch(this.locationType) {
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
            genericLocation.latitude = this.latitude;
            genericLocation.longitude = this.longitude;
            try {
                // speed is text here: "12.35" gives 12.35f, while null or non-numeric text gives
                // null rather than aborting the conversion.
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
                // A battery text that failed to parse in the short constructor was stored as "0",
                // so it arrives here as 0.0, not null.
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

            // event info
            switch (this.eventType) {
                case 0:
                case 1:  genericLocation.eventType = "automaticTracking"; break;
                case 5:  genericLocation.eventType = "speedAlert"; break;
                case 2:  genericLocation.eventType = "insideGeofence"; break;
                case 3:  genericLocation.eventType = "outsideGeofence"; break;
                case 52: genericLocation.eventType = "insideRoute"; break;
                case 53: genericLocation.eventType = "outsideRoute"; break;
                case 10: genericLocation.eventType = "ignitionOn"; break;
                case 11: genericLocation.eventType = "ignitionOff"; break;
                case 14: genericLocation.eventType = "movementStart"; break;
                case 15: genericLocation.eventType = "movementStop"; break;
                case 110: genericLocation.eventType = "lowBattery"; break;
                case 100: genericLocation.eventType = "deviceON"; break;
                case 105: genericLocation.eventType = "deviceOFF"; break;
                case 72: genericLocation.eventType = "powerConnected"; break;
                case 71: genericLocation.eventType = "powerDisconnected"; break;
                case 40: genericLocation.eventType = "panicButton"; break;
                case 80: genericLocation.eventType = "jamming"; break;
                case 90: genericLocation.eventType = "harshBraking"; break;
                case 91: genericLocation.eventType = "harshAcceleration"; break;
                case 92: genericLocation.eventType = "harshTurn"; break;
                case 93:
                case 94:
                case 95: genericLocation.eventType = "harshDriving"; break;
                case 97: genericLocation.eventType = "possibleCrash"; break;
                case 98: genericLocation.eventType = "possibleShock"; break;
                default: genericLocation.eventType = "otherEvent"; break;
            }

            return genericLocation;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Inverse of the eventType switch in toGenericLocation; one name may cover several codes, e.g.
     * "harshDriving" lists 93, 94 and 95. The raw ArrayList type lets getEventCodes return the
     * lists as ArrayList<Integer> with only an unchecked warning.
     */
    static final Map<String, ArrayList> eventNameToCodeMap;

    static {
        eventNameToCodeMap = new HashMap<String, ArrayList>();
        eventNameToCodeMap.put("automaticTracking", new ArrayList<Integer>(Arrays.asList(0,1)));
        eventNameToCodeMap.put("insideGeofence", new ArrayList<Integer>(Arrays.asList(2)));
        eventNameToCodeMap.put("outsideGeofence", new ArrayList<Integer>(Arrays.asList(3)));
        eventNameToCodeMap.put("speedAlert", new ArrayList<Integer>(Arrays.asList(5)));
        eventNameToCodeMap.put("ignitionOn", new ArrayList<Integer>(Arrays.asList(10)));
        eventNameToCodeMap.put("ignitionOff", new ArrayList<Integer>(Arrays.asList(11)));
        eventNameToCodeMap.put("movementStart", new ArrayList<Integer>(Arrays.asList(14)));
        eventNameToCodeMap.put("movementStop", new ArrayList<Integer>(Arrays.asList(15)));
        eventNameToCodeMap.put("panicButton", new ArrayList<Integer>(Arrays.asList(40)));
        eventNameToCodeMap.put("insideRoute", new ArrayList<Integer>(Arrays.asList(52)));
        eventNameToCodeMap.put("outsideRoute", new ArrayList<Integer>(Arrays.asList(53)));
        eventNameToCodeMap.put("powerDisconnected", new ArrayList<Integer>(Arrays.asList(71)));
        eventNameToCodeMap.put("powerConnected", new ArrayList<Integer>(Arrays.asList(72)));
        eventNameToCodeMap.put("jamming", new ArrayList<Integer>(Arrays.asList(80)));
        eventNameToCodeMap.put("harshBraking", new ArrayList<Integer>(Arrays.asList(90)));
        eventNameToCodeMap.put("harshAcceleration", new ArrayList<Integer>(Arrays.asList(91)));
        eventNameToCodeMap.put("harshTurn", new ArrayList<Integer>(Arrays.asList(92)));
        eventNameToCodeMap.put("harshDriving", new ArrayList<Integer>(Arrays.asList(93,94,95)));
        eventNameToCodeMap.put("possibleCrash", new ArrayList<Integer>(Arrays.asList(97)));
        eventNameToCodeMap.put("possibleShock", new ArrayList<Integer>(Arrays.asList(98)));
        eventNameToCodeMap.put("deviceON", new ArrayList<Integer>(Arrays.asList(100)));
        eventNameToCodeMap.put("deviceOFF", new ArrayList<Integer>(Arrays.asList(105)));
        eventNameToCodeMap.put("lowBattery", new ArrayList<Integer>(Arrays.asList(110)));
    }

    /**
     * Returns the list stored in the static map itself, so a caller that changes it changes the
     * mapping for every later call; unknown names, including "otherEvent", give null.
     */
    public static ArrayList<Integer> getEventCodes(String eventName) {
        try {
            return eventNameToCodeMap.get(eventName);
        } catch (Exception e) {
            return null;
        }
    }
}
