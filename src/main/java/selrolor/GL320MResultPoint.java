package selrolor;

import branevio.GarneTroResultPoint;

import com.elverix.api.GenericLocationInfo;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Location point for this device with extra analog and external-event fields; locationType is 0
 * gps+cell, 1 gps, 2 cell only, and anything higher means none.
 */
public class GL320MResultPoint extends GarneTroResultPoint {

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
     * Returns a point built from the given values
     *
     * @param deviceId            Device Id associated with the point
     * @param resultId            Result Id associated with the point
     * @param latitude            Latitude associated with the point
     * @param longitude           Longitude associated with the point
     * @param time                Time when the event occurred, in milliseconds
     * @param timeInString        Time when the event occurred, in string format
     * @param locationType        Type of location
     * @param batteryStatus       Battery status of the device
     * @param serverReadTime      Time when the server read the event, in milliseconds
     * @param speed               Speed of device when the event occurred
     * @param MCC                 Mobile Country Code of the location
     * @param MNC                 Mobile Network Code of the location
     * @param LAC                 Location Area Code of the location
     * @param CID                 Cell ID of the location
     * @param eventType           Type of event
     * @param bearing             Bearing of the device
     * @param externalEventId     Id of the external event
     * @param externalEventSource Source of the external event
     * @param externalEventName   Name of the external event
     * @param externalEventParams Parameters of the external event
     * @param ignition            Ignition status of the device
     * @param analog1             Reading in analogue 1
     * @param analog2             Reading in analogue 2
     * @param hasAnalog1          Whether analog 1 has a reading
     * @param hasAnalog2          Whether analog 2 has a reading
     * @param evtAnalog1          Event string associated with analog 1
     * @param evtAnalog2          Event string associated with analog 2
     * @param otherParams         Additional information
     */
    public GL320MResultPoint(int deviceId, int resultId, Float latitude, Float longitude, Long time, String timeInString, int locationType,
            String batteryStatus, long serverReadTime, String speed, String MCC, String MNC, String LAC, String CID,
            int eventType, int bearing, int externalEventId, String externalEventSource, String externalEventName,
            String externalEventCategory, String externalEventParams, String ignition, int analog1, int analog2,
            boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2,
            long odometer, String otherParams, int accuracy
    ) {
        // Copies the values mostly as given; only speed is normalised, and timeInString is rebuilt
        // from time.
        this.deviceId = deviceId;
        this.resultId = resultId;

        this.latitude = latitude;
        this.longitude = longitude;

        this.accuracy = accuracy;

        this.time = time;
        // timeInString is ignored and rebuilt from time with Date.toString, in the JVM default
        // zone. A null time throws here.
        this.timeInString = new Date(time).toString();

        this.locationType = locationType;
        this.batteryStatus = batteryStatus;
        this.serverReadTime = serverReadTime;

        try {
            // Rounds speed to two decimals, e.g. "12.345" becomes "12.35". Non-numeric or null
            // speed is kept unchanged.
            Double sp = Double.parseDouble(speed);
            sp = (double) Math.round(sp * 100d) / 100d;
            speed = sp.toString();
        } catch (Exception e) {

        }
        this.speed = speed;
        // Points without a GPS fix (type 2 or 3) carry no speed.
        if (this.locationType > 1) {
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
     * Returns a point with longitude and latitude set to 0 if either them are missing
     *
     * @param deviceId       Device Id associated with the point
     * @param latitude       Latitude associated with the point
     * @param longitude      Longitude associated with the point
     * @param time           Time when the event occurred, in milliseconds
     * @param timeInString   Time when the event occurred, in string format
     * @param serverReadTime Time when the server read the event, in milliseconds
     * @param speed          Speed of device when the event occurred
     * @param MCC            Mobile Country Code of the location
     * @param MNC            Mobile Network Code of the location
     * @param LAC            Location Area Code of the location
     * @param CID            Cell ID of the location
     * @param bearing        Bearing of the device
     * @param ignition       Ignition status of the device
     * @param batteryStatus  Battery status of the device
     * @param analog1        Reading in analogue 1
     * @param analog2        Reading in analogue 2
     */
    public GL320MResultPoint(int deviceId, String latitude, String longitude, Long time, String timeInString, long serverReadTime,
            String speed, String MCC, String MNC, String LAC, String CID, String bearing, String ignition, String batteryStatus,
            int analog1, int analog2, long odometer, int accuracy) {
        // Derives locationType from which of coordinates and cell values are present. MCC, MNC,
        // LAC, CID and latitude/longitude must be non-null, or equals throws.
        this.deviceId = deviceId;
        this.ignition = ignition;
        this.analog1 = analog1;
        this.analog2 = analog2;

        // Empty cell parts become "0", so the later all-"0" test also catches missing cell data,
        // and the non-empty checks always pass.
        if (MCC.equals("")) MCC = "0";
        if (MNC.equals("")) MNC = "0";
        if (LAC.equals("")) LAC = "0";
        if (CID.equals("")) CID = "0";
        this.MCC = MCC;
        this.MNC = MNC;
        this.LAC = LAC;
        this.CID = CID;

        this.accuracy = accuracy;

        // Unparsable coordinates become 0,0 and are then classed as having no GPS.
        if (!latitude.equals("") && !longitude.equals("")) {
            try {
                this.latitude = Float.parseFloat(latitude);
                this.longitude = Float.parseFloat(longitude);
            } catch (Exception e) {
                this.latitude = new Float(0.0);
                this.longitude = new Float(0.0);
            }

            // This point has 0, 0 coordinates.
            if (this.longitude == 0 && this.latitude == 0) {
                // At 0,0 the point falls back to cell-only (2) when any cell part is non-zero,
                // otherwise none (3).
                if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
                    this.locationType = 3;
                } else if (!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")) {
                    this.locationType = 2;
                } else {
                    this.locationType = 3;
                }
            } else {
                // With real coordinates, all-zero cell values mean gps only (1); otherwise gps and
                // cell (0).
                if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
                    this.locationType = 1;
                } else {
                    this.locationType = 0;
                }
            }
        } else {
            if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
                this.locationType = 3;
            } else if (!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")) {
                this.locationType = 2;
            } else {
                this.locationType = 3;
            }
            this.latitude = new Float(0.0);
            this.longitude = new Float(0.0);
        }

        try {
            // Normalises battery to integer text, e.g. "085" becomes "85"; bad or null input
            // becomes "0".
            this.batteryStatus = new Integer(Integer.parseInt(batteryStatus)).toString();
        } catch (Exception e) {
            this.batteryStatus = "0";
        }
        this.time = time;
        this.speed = speed;
        // This must follow the locationType decision, because it depends on the value set above.
        if (this.locationType > 1) {
            this.speed = "";
        }
        this.timeInString = timeInString;
        this.serverReadTime = serverReadTime;
        this.odometer = odometer;

        try {
            // Rounds bearing, e.g. "179.6" becomes 180; bad input becomes 0.
            this.bearing = Math.round(Float.parseFloat(bearing));
        } catch (Exception e) {
            this.bearing = 0;
        }
    }

    /**
     * Maps the point to the generic format with UTC ISO times; any failure, such as a null time,
     * returns null instead of a partial object.
     */
    public GenericLocationInfo toGenericLocation() {
        try {
            GenericLocationInfo genericLocation = new GenericLocationInfo();
            Instant eventTime = Instant.ofEpochMilli(this.time);
            Instant readTime = Instant.ofEpochMilli(this.serverReadTime);
            genericLocation.eventTimeMillisecondsUtc = this.time;
            genericLocation.readTimeMillisecondsUtc = this.serverReadTime;
            genericLocation.eventTimeTextUtc = eventTime.toString();
            genericLocation.readTimeTextUtc = readTime.toString();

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
                    break;
            }

            genericLocation.latitude = this.latitude;
            genericLocation.longitude = this.longitude;

            try {
                // An empty speed, as set for non-GPS points, becomes null here.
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

            // Codes 0 and 1 both map to automaticTracking. Any code not listed becomes otherEvent,
            // so this switch must stay in step with eventNameToCodeMap.
            switch (this.eventType) {
                case 0:
                    genericLocation.eventType = "automaticTracking";
                    break;
                case 1:
                    genericLocation.eventType = "automaticTracking";
                    break;
                case 10:
                    genericLocation.eventType = "ignitionOn";
                    break;
                case 11:
                    genericLocation.eventType = "ignitionOff";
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
                case 14:
                    genericLocation.eventType = "movementStart";
                    break;
                case 15:
                    genericLocation.eventType = "movementStop";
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
                case 40:
                    genericLocation.eventType = "panicButton";
                    break;
                case 52:
                    genericLocation.eventType = "insideRoute";
                    break;
                case 53:
                    genericLocation.eventType = "outsideRoute";
                    break;
                default:
                    genericLocation.eventType = "otherEvent";
            }

            return genericLocation;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Reverse of the eventType switch in toGenericLocation: the name maps to every code that
     * produces it. otherEvent has no entry.
     */
    final static Map<String, ArrayList> eventNameToCodeMap = new HashMap<>();

    static {
        eventNameToCodeMap.put("automaticTracking", new ArrayList<>(Arrays.asList(0, 1)));
        eventNameToCodeMap.put("ignitionOn", new ArrayList<>(Arrays.asList(10)));
        eventNameToCodeMap.put("ignitionOff", new ArrayList<>(Arrays.asList(11)));
        eventNameToCodeMap.put("insideGeofence", new ArrayList<>(Arrays.asList(2)));
        eventNameToCodeMap.put("outsideGeofence", new ArrayList<>(Arrays.asList(3)));
        eventNameToCodeMap.put("speedAlert", new ArrayList<>(Arrays.asList(5)));
        eventNameToCodeMap.put("movementStart", new ArrayList<>(Arrays.asList(14)));
        eventNameToCodeMap.put("movementStop", new ArrayList<>(Arrays.asList(15)));
        eventNameToCodeMap.put("powerDisconnected", new ArrayList<>(Arrays.asList(71)));
        eventNameToCodeMap.put("powerConnected", new ArrayList<>(Arrays.asList(72)));
        eventNameToCodeMap.put("deviceON", new ArrayList<>(Arrays.asList(100)));
        eventNameToCodeMap.put("deviceOFF", new ArrayList<>(Arrays.asList(105)));
        eventNameToCodeMap.put("lowBattery", new ArrayList<>(Arrays.asList(110)));
        eventNameToCodeMap.put("panicButton", new ArrayList<>(Arrays.asList(40)));
        eventNameToCodeMap.put("insideRoute", new ArrayList<>(Arrays.asList(52)));
        eventNameToCodeMap.put("outsideRoute", new ArrayList<>(Arrays.asList(53)));
    }

    /**
     * Returns the shared list itself, so changes made by a caller affect every later lookup.
     * Unknown names return null.
     */
    public static ArrayList<Integer> getEventCodes(String eventName) {
        try {
            return eventNameToCodeMap.get(eventName);
        } catch (Exception e) {
            return null;
        }
    }
}
