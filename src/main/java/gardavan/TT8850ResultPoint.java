/*
 * Carries one position record for a device: coordinates, altitude, heading, speed, GPS accuracy,
 * cell identifiers, battery, zone id and extra parameters as text. It also keeps GPS, device send,
 * server read and query times, each as a millisecond value plus text. The class redeclares
 * latitude, longitude and speed, which hide the base-class fields of those names. The constructor
 * that takes a record id also sets the inherited time, latitude, longitude and speed; the one
 * without an id sets only the fields declared here.
 */
package gardavan;

import branevio.GarneTroResultPoint;

/**
 * Position report for a TT8850 that fills both its own fields and the matching fields of
 * GarneTroResultPoint.
 */
public class TT8850ResultPoint extends GarneTroResultPoint{

    /**
     * The record id; it is 0 when the object is built with the constructor that takes none.
     */
    public int id;
    public int deviceId;
    public String locationType;
    public String eventName;
    /**
     * Hides the base-class latitude: code holding this object as a GarneTroResultPoint reads the
     * base field, which only the id-taking constructor fills. The same holds for longitude and
     * speed.
     */
    public float latitude;
    public float longitude;
    public float altitude;
    public float azimuth;
    /**
     * A float here, while the hidden base-class speed is assigned a String.
     */
    public float speed;
    public float gpsAccuracy;
    public int MCC;
    public int MNC;
    public int LAC;
    public int CID;
    public float battery;
    public long gps_utc_time_millis;
    public String gps_utc_time_text;
    public long device_utc_send_time_millis;
    public String device_utc_send_time_text;
    public long server_utc_read_time_millis;
    public String server_utc_read_time_text;
    public long time_millis_for_query;
    public String time_text_for_query;
    public int zoneId;
    public String otherParams;

    public TT8850ResultPoint(int id, int deviceId, String locationType, String eventName, float latitude, float longitude, float altitude,
            float azimuth, float speed, float gpsAccuracy, int MCC, int MNC, int LAC, int CID, float battery, int zoneId, String otherParams,
            long gps_utc_time_millis, String gps_utc_time_text, long device_utc_send_time_millis, String device_utc_send_time_text,
            long server_utc_read_time_millis, String server_utc_read_time_text, long time_millis_for_query, String time_text_for_query) {
        super();
        this.id = id;
        this.deviceId = deviceId;
        this.locationType = locationType;
        this.eventName = eventName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.azimuth = azimuth;
        this.speed = speed;
        this.gpsAccuracy = gpsAccuracy;
        this.MCC = MCC;
        this.MNC = MNC;
        this.LAC = LAC;
        this.CID = CID;
        this.battery = battery;
        this.zoneId = zoneId;
        this.otherParams = otherParams;
        this.gps_utc_time_millis = gps_utc_time_millis;
        // The inherited time takes the GPS time, not the device send time or the server read time.
        this.time = gps_utc_time_millis;
        
        // The base class keeps its own copies of the position fields
        super.latitude = latitude; 
        super.longitude = longitude;
        try{
            // The base speed holds the float's text, so 12.5f becomes "12.5"; the catch falls back
            // to an empty string.
            super.speed = new Float(speed).toString();
        }catch(Exception ex) {
            super.speed = "";
        }

        this.gps_utc_time_text = gps_utc_time_text;
        this.device_utc_send_time_millis = device_utc_send_time_millis;
        this.device_utc_send_time_text = device_utc_send_time_text;
        this.server_utc_read_time_millis = server_utc_read_time_millis;
        this.server_utc_read_time_text = server_utc_read_time_text;
        this.time_millis_for_query = time_millis_for_query;
        this.time_text_for_query = time_text_for_query;
    }

    public TT8850ResultPoint(int deviceId, String locationType, String eventName, float latitude, float longitude, float altitude,
            float azimuth, float speed, float gpsAccuracy, int MCC, int MNC, int LAC, int CID, float battery, int zoneId, String otherParams,
            long gps_utc_time_millis, String gps_utc_time_text, long device_utc_send_time_millis, String device_utc_send_time_text,
            long server_utc_read_time_millis, String server_utc_read_time_text, long time_millis_for_query, String time_text_for_query) {
        // Leaves id at 0 and assigns no inherited field, so the base-class time, latitude,
        // longitude and speed keep whatever the base constructor sets. Code that reads the object
        // through a GarneTroResultPoint reference needs the other constructor.
        super();
        this.deviceId = deviceId;
        this.locationType = locationType;
        this.eventName = eventName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.azimuth = azimuth;
        this.speed = speed;
        this.gpsAccuracy = gpsAccuracy;
        this.MCC = MCC;
        this.MNC = MNC;
        this.LAC = LAC;
        this.CID = CID;
        this.battery = battery;
        this.zoneId = zoneId;
        this.otherParams = otherParams;
        this.gps_utc_time_millis = gps_utc_time_millis;
        this.gps_utc_time_text = gps_utc_time_text;
        this.device_utc_send_time_millis = device_utc_send_time_millis;
        this.device_utc_send_time_text = device_utc_send_time_text;
        this.server_utc_read_time_millis = server_utc_read_time_millis;
        this.server_utc_read_time_text = server_utc_read_time_text;
        this.time_millis_for_query = time_millis_for_query;
        this.time_text_for_query = time_text_for_query;
    }
}
