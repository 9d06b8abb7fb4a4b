/*
 * Represents one position report from a device: coordinates, timestamps, cell-tower identifiers,
 * battery, speed and event data. One constructor takes typed values from stored results; the other
 * parses the string fields of an incoming report and decides what kind of location it carries.
 */
package branevio;

import java.util.Date;

public class GarneTroResultPoint {
	
	public Float latitude;
	public Float longitude;
	public int deviceId;
	public int resultId;
	public Long time;
	public String timeInString;
	public int locationType; //0: GPS, 1: Cell Tower, 3: Unknown
	public String batteryStatus;
	public long serverReadTime;
	public Long sendTime;
	public String speed;
	public String MCC;
	public String MNC;
	public String LAC;
	public String CID;
	public int eventType;
	public int bearing;
	/**
	 * odometer and ignition start at 0 and "", not null; bearing and zoneId are set by no
	 * constructor.
	 */
	public long odometer=0;
	public String ignition="";
	public int zoneId;
	
	public String devicePhoneNumber;
	
	 public GarneTroResultPoint(){};

	/**
	 * Time must not be null or unboxing
	 * fails.
	 */
	public GarneTroResultPoint(int deviceId, int resultId, Float latitude, Float longitude, Long time, String timeInString, int locationType, 
			 String batteryStatus, long serverReadTime, String speed, String MCC, String MNC, String LAC, String CID, int eventType)
	{
		this.deviceId=deviceId;
		this.resultId = resultId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
		// timeInString is derived from time using Date.toString, so its text follows the JVM's
		// default time zone.
		Date dateToConvert = new Date(time);
		this.timeInString = dateToConvert.toString();
		this.locationType = locationType;
		this.batteryStatus = batteryStatus;
		this.serverReadTime=serverReadTime;
		this.speed=speed;
		this.MCC=MCC;
		this.MNC=MNC;
		this.LAC=LAC;
		this.CID=CID;
		this.eventType=eventType;

	}
	

	public GarneTroResultPoint(String devicePhoneNumber, String latitude, String longitude,
									Long time, String timeInString, String batteryStatus, long serverReadTime, String speed, 
									String MCC, String MNC, String LAC, String CID
									)
	{
		this.MCC=MCC;
		this.MNC=MNC;
		this.LAC=LAC;
		this.CID=CID;
		// A null latitude or longitude throws NullPointerException, and a non-empty value that is
		// not a number makes parseFloat throw NumberFormatException. Neither is caught here.
		if(!latitude.equals("")&&!longitude.equals("")){
			locationType = 0;
			this.latitude = Float.parseFloat(latitude);
			this.longitude = Float.parseFloat(longitude);
		}
		else{
			// With no coordinates, all four cell identifiers non-empty gives type 1; for example,
			// empty latitude and longitude with MCC, MNC, LAC and CID all filled give locationType
			// 1 and coordinates 0.0.
			if(!MCC.equals("")&&!MNC.equals("")&&!LAC.equals("")&&!CID.equals("")){
				locationType = 1; //Cell Tower
			}
			else{
				locationType = 3; //Unknown Location
				
			}
			// Points without coordinates still get 0.0 rather than null, so locationType is what
			// tells them apart from a real fix at 0,0.
			this.latitude = new Float(0.0);
			this.longitude = new Float(0.0);
			
		}
		
		
		this.devicePhoneNumber = devicePhoneNumber;
		this.time = time;
		this.speed=speed;
		this.timeInString=timeInString;
		this.batteryStatus=batteryStatus;
		this.serverReadTime=serverReadTime;
	}

}
