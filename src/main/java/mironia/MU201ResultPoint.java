/*
 * Carries one position report from an MU201 device, with location, cell, battery and timing data,
 * as public fields that a constructor sets once. It adds these device fields to the
 * GarneTroResultPoint base. The two constructors differ only in whether the record id is supplied.
 */
package mironia;

import branevio.GarneTroResultPoint;

/**
 * Clase que define el tipo de punto generado en un dispositivo MU201 y es enviado para ser almacenado en la base de datos
 */
public class MU201ResultPoint extends GarneTroResultPoint
{
	public int id, deviceId;
	public String locationType, eventName;
	
	/**
	 * Position and motion values are floats copied as given; no range check is made on latitude,
	 * longitude or accuracy.
	 */
	public float latitude, longitude, altitude, azimuth, speed, gpsAccuracy;
	public int MCC, MNC, LAC, CID, zoneId;
	public float battery;
	public long gps_utc_time_millis; //tiempo utc relativo al gps 
	/**
	 * Each time is held twice, as millis and as text, from separate constructor arguments; nothing
	 * here checks that the two agree.
	 */
	public String gps_utc_time_text; 
	public long device_utc_send_time_millis;//tiempo utc relativo al reloj del dispositivo 
	public String device_utc_send_time_text;
	public long server_utc_read_time_millis;//tiempo utc relativo al reloj del servidor
	public String server_utc_read_time_text;
	public long time_millis_for_query;//tiempo utc para ser utilizado en el query
	public String time_text_for_query;
	/**
	 * Any extra values the point carries, kept as one unstructured string.
	 */
	public String otherParams;
	
	/**
	 * Full constructor for a point whose id is already known; every argument is copied into the
	 * field of the same name without checks.
	 */
	public MU201ResultPoint(int id, int deviceId, String locationType, String eventName ,float latitude, float longitude, float altitude, 
						  float azimuth, float speed, float gpsAccuracy, int MCC, int MNC, int LAC, int CID, float battery, int zoneId,
						  String otherParams, long gps_utc_time_millis, String gps_utc_time_text,
						  long device_utc_send_time_millis, String device_utc_send_time_text,
						  long server_utc_read_time_millis, String server_utc_read_time_text,
						  long time_millis_for_query, String time_text_for_query)
	 {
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
		this.gps_utc_time_text = gps_utc_time_text;
		this.device_utc_send_time_millis = device_utc_send_time_millis;
		this.device_utc_send_time_text = device_utc_send_time_text;
		this.server_utc_read_time_millis = server_utc_read_time_millis;
		this.server_utc_read_time_text = server_utc_read_time_text;
		this.time_millis_for_query = time_millis_for_query;
		this.time_text_for_query = time_text_for_query;
	}
	
	/**
	 * Constructor for a point with no id yet; id keeps Java's default of 0, and every other field
	 * is set exactly as in the full constructor.
	 */
	public MU201ResultPoint(int deviceId, String locationType, String eventName ,float latitude, float longitude, float altitude, 
			  float azimuth, float speed, float gpsAccuracy, int MCC, int MNC, int LAC, int CID, float battery, int zoneId,
			  String otherParams, long gps_utc_time_millis, String gps_utc_time_text,
			  long device_utc_send_time_millis, String device_utc_send_time_text,
			  long server_utc_read_time_millis, String server_utc_read_time_text,
			  long time_millis_for_query, String time_text_for_query)
	{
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
