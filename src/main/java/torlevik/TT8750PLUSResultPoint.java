package torlevik;

import branevio.GarneTroResultPoint;

import java.util.Date;

/**
 * Extends clase con datos comunes a los registros de mensajes.
 */
public class TT8750PLUSResultPoint extends GarneTroResultPoint {

    /**
     * Evento utilizado por el Dispositivo.
     */
    public int externalEventId;
    public String externalEventSource;
    public String externalEventName;
    public String externalEventCategory;
    public String externalEventParams;

    // parametros Analog.
    public int analog1 = 0;
    public int analog2 = 0;

    // Param de otro tipo.
    public String otherParams;
    // P601 and P602
    public boolean hasAnalog1 = false;
    public boolean hasAnalog2 = false;

    public String evtAnalog1;
    public String evtAnalog2;
    // Events Category for Analog parameters 1 and 2. 
    // ECP=USER
    public int catAnalog1;
    public int catAnalog2;
    //Real Events User = 1, System = 2,  Both= 3.

    /**
     * Parametrizado.
     */
    public TT8750PLUSResultPoint(int deviceID, int resultID, Float latitude, Float longitude,
            Long timeDateMillis, String timeDateText, int locationType, String batteryStatus,
            long serverReadTime, String speed,
            String MCC, String MNC, String LAC, String CID,
            int eventType, int bearing, int eventId, String externalEventSource, String externalEventName,
            String externalEventCategory, String externalEventParams, String ignition, int analog1,
            int analog2, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2,
            String evtAnalog1, String evtAnalog2, long odometer, String other_params) {

        this.deviceId = deviceID;
        this.resultId = resultID;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = timeDateMillis;
        // A null timeDateMillis throws here, before any other field is set, so the caller must
        // always supply a time.
        this.timeInString = new Date(timeDateMillis.longValue()).toString();
        this.locationType = locationType;
        this.batteryStatus = batteryStatus;
        this.serverReadTime = serverReadTime;

        // Round the speed to two decimals; keep the original text if it is not numeric.
        try {
            Double sp = Double.parseDouble(speed);
            // Rounds to two decimals, for example "45.678" becomes 45.68 and prints as "45.68"; a
            // whole value such as "60" prints as "60.0".
            sp = (double) Math.round(sp * 100) / 100;
            // Any text that does not parse, including null, leaves speed exactly as received.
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
        this.externalEventId = eventId;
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
        this.otherParams = other_params;

    }

    /**
     * Constructor from raw text values.
     *
     */
    public TT8750PLUSResultPoint(
            int deviceId,
            String Latitude,
            String Longitude,
            Long TimeDateMillis,
            String TimeDateText,
            long serverReadTime,
            String speed,
            String MCC,
            String MNC,
            String LAC,
            String CID,
            String headingTracker,
            String ignition,
            String batteryStatus,
            int analog1,
            int analog2,
            long odometer) {

        this.deviceId = deviceId;
        this.ignition = ignition;
        this.analog1 = analog1;
        this.analog2 = analog2;
        this.MCC = MCC;
        this.MNC = MNC;
        this.LAC = LAC;
        this.CID = CID;
        // An empty coordinate string sends the point to the branch with no GPS data; a null one
        // throws here, because equals is called on it.
        if (!Latitude.equals("") && !Longitude.equals("")) {
            // The values to parse may not comply with a float standard format.
            try {
                // If only the longitude fails to parse, the latitude set on the line above is
                // still replaced by zero in the catch.
                this.latitude = Float.parseFloat(Latitude);
                this.longitude = Float.parseFloat(Longitude);
            } catch (Exception e) {
                this.latitude = new Float(0);
                this.longitude = new Float(0);
            }

            // A parsed position of exactly 0,0 is treated the same as an unparsable one, as having
            // no usable fix.
            if (this.longitude == 0 && this.latitude == 0) { //Not Reliable GPS data.
                // All four cell fields equal to "0" means no cell information, and the
                // empty-string test below then decides between cell location and warning; a null
                // cell field throws here.
                if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {//if no CID_Info is available 
                    // This assigns the constructor parameter, not the field, so the computed
                    // location type never reaches the object.
                    locationType = 3; //Display CID_LOCATION warning in the info page widget.
                } else if (!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")) {//if there is a valid CID data. 
                    locationType = 2; //LOCATSERV GPS Location 
                } else {
                    locationType = 3; //Display CID_LOCATION warning in the info page widget.
                }

            } else { // Reliable GPS data.
                //Check if CID_Info is present.
                if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
                    // As above, this assigns the parameter only, and the inherited field keeps its
                    // default.
                    locationType = 1; // Normal GPS Location. Display warning that there is no GSM info.
                } else { // data is present.
                    locationType = 0; // Normal GPS Location.
                }
            }
        } else { //Not GPS data is present for the un message.
            // TO-DO: when a specific locationType is defined for this situation
            // fill up locationType that corresponds to No GPS data but CID_location. 
            if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {//if no CID_Info is available 
                locationType = 3; //Display CID_LOCATION warning in the info page widget.
            } else if (!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")) {//if there is a valid CID data. 
                locationType = 2; //LOCATSERV GPS Location 
            } else {
                locationType = 3; //Display CID_LOCATION warning in the info page widget.
            }

            // Coordinates are always zeroed when no GPS text is present, so later code can rely on
            // them being non-null.
            this.latitude = new Float(0);
            this.longitude = new Float(0);
        }
        try { // just for safety
            // This normalises the text to an integer string, for example "087" becomes "87";
            // anything non-numeric becomes "0".
            this.batteryStatus = new Integer(Integer.parseInt(batteryStatus)).toString();
        } catch (Exception a) {
            this.batteryStatus = "0";
        }
        this.time = TimeDateMillis;
        this.speed = speed;
        this.timeInString = TimeDateText;
        this.serverReadTime = serverReadTime;
        this.odometer = odometer;

        try {
            // Rounds the heading to the nearest whole degree, for example "179.5" becomes 180;
            // text that does not parse, or null, becomes 0.
            this.bearing = Math.round(Float.parseFloat(headingTracker));
        } catch (Exception e) {
            this.bearing = 0;
        }

    }

}
