package garroria;

import branevio.GarneTroResultPoint;

import java.util.Date;

/**
 * Contiene la informacion de un punto de reporte
 */
public class Garroria100_101ResultPoint extends GarneTroResultPoint{
	
	/**
	 * Constructor que inicializa sus valores
	 * @param deviceId
	 * @param resultId
	 * @param latitude
	 * @param longitude
	 * @param time
	 * @param timeInString
	 * @param locationType
	 * @param batteryStatus
	 * @param serverReadTime
	 * @param speed
	 * @param MCC
	 * @param MNC
	 * @param LAC
	 * @param CID
	 * @param eventType
	 */
	public Garroria100_101ResultPoint(int deviceId, int resultId, Float latitude, Float longitude, Long time, String timeInString, int locationType, String batteryStatus, long serverReadTime, String speed, String MCC, String MNC, String LAC, String CID, int eventType){
		this.deviceId = deviceId;
		this.resultId = resultId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
		// The timeInString argument is ignored: the text is always rebuilt from time in the JVM
		// default time zone, and a null time throws NullPointerException.
		this.timeInString = new Date(time.longValue()).toString();
		this.locationType = locationType;
		this.batteryStatus = batteryStatus;
		this.serverReadTime = serverReadTime;
		this.speed = speed;
		this.MCC = MCC;
		this.MNC = MNC;
		this.LAC = LAC;
		this.CID = CID;
		this.eventType = eventType;
	}

	/**
	 * Constructor que inicializa los datos y determina el tipo de localizacion
	 * @param deviceId
	 * @param latitude
	 * @param longitude
	 * @param time
	 * @param timeInString
	 * @param batteryStatus
	 * @param serverReadTime
	 * @param speed
	 * @param MCC
	 * @param MNC
	 * @param LAC
	 * @param CID
	 */
	public Garroria100_101ResultPoint(int deviceId, String latitude, String longitude, Long time, String timeInString, String batteryStatus, long serverReadTime, String speed, String MCC, String MNC, String LAC, String CID){
		this.deviceId = deviceId;
		this.MCC = MCC;
		this.MNC = MNC;
		this.LAC = LAC;
		this.CID = CID;
		// Here the rule is non-empty coordinates give type 0 (GPS); otherwise a full cell ID gives
		// 1, else 2 with the cell fields forced to "0". Null arguments throw NullPointerException
		// rather than counting as empty.
		if(!latitude.equals("") && !longitude.equals("")){
			this.locationType = 0;
			// A non-numeric string throws NumberFormatException, so the object is never built.
			this.latitude = Float.parseFloat(latitude);
			this.longitude = Float.parseFloat(longitude);
		}
		else{
			if(!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")){
				this.locationType = 1;	
			}
			else{
				// "0" is stored in place of partial cell data, so a row never carries only some
				// cell fields.
				this.MCC = "0";
				this.MNC = "0";
				this.LAC = "0";
				this.CID = "0";
				this.locationType = 2;	
			}
			// Positions that are not GPS always get 0,0, so readers must check locationType before
			// using the coordinates.
			this.latitude = new Float(0.0f);
			this.longitude = new Float(0.0f);
		}
		this.time = time;
		this.speed = speed;
		// Unlike the other constructor, this one keeps the caller's text as given and does not
		// rebuild it from time.
		this.timeInString = timeInString;
		this.batteryStatus = batteryStatus;
		this.serverReadTime = serverReadTime;
	}
	
}
