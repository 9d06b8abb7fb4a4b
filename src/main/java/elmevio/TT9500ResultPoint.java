/*
 * Extends the shared result point into a device position report with external event fields. One
 * constructor takes typed values and only rewrites the time text and the speed. The other parses
 * raw strings, falls back to zero where parsing fails, and derives the location type from the
 * coordinates and cell fields.
 */
package elmevio;

import branevio.GarneTroResultPoint;

import java.util.Date;

public class TT9500ResultPoint extends GarneTroResultPoint {
	public int externalEventId;
	public String externalEventSource;
	public String externalEventName;
	public String externalEventCategory;
	public String externalEventParams;

	public TT9500ResultPoint(int deviceId, int resultId, Float latitude, Float longitude, Long time, String timeInString, int locationType, String batteryStatus, long serverReadTime, String speed, String MCC, String MNC, String LAC, String CID, int eventType, int bearing, int externalEventId, String externalEventSource, String externalEventName, String externalEventCategory, String externalEventParams, String ignition) {
		
		this.deviceId = deviceId;
		this.resultId = resultId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
		// The text is rebuilt from time with Date.toString in the JVM default time zone, and a
		// null time throws here.
		this.timeInString = new Date(time.longValue()).toString();
		this.locationType = locationType;
		this.batteryStatus = batteryStatus;
		this.serverReadTime = serverReadTime;
		// round speed to two decimals
		try {
			// Example: "12.3456" times 100 is 1234.56, which rounds to 1235, then becomes 12.35
			// and "12.35"; "7" becomes "7.0". A null or non-numeric speed is caught and kept as
			// given.
			Double sp = Double.parseDouble(speed);
			sp = Math.round(sp * 100.0) / 100.0;
			speed = sp.toString(); 
		} catch ( Exception e) { }
		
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
	}
	
	/**
	 * latitude and MCC are read on every path, so they must be non-null. Coordinates and bearing
	 * may be unparsable and then fall back to 0.
	 */
	public TT9500ResultPoint(int deviceId, String latitude, String longitude, Long time, String timeInString, long serverReadTime, String speed, String MCC, String MNC, String LAC, String CID, String bearing, String ignition, long odometer) {
		
		this.deviceId = deviceId;
		this.ignition = ignition;
		this.MCC = MCC;
		this.MNC = MNC;
		this.LAC = LAC;
		this.CID = CID;
		
		if (!latitude.equals("") && !longitude.equals("")) {
			try {
				this.latitude = Float.parseFloat(latitude);
				this.longitude = Float.parseFloat(longitude);
			}
			catch (Exception e) {
				// Both are reset, so a latitude that parsed is dropped when only longitude fails.
				this.latitude = new Float(0);
				this.longitude = new Float(0);
			}
			
			// location type is derived from the coordinates and cell data
			if (this.longitude.floatValue() == 0 && this.latitude.floatValue() == 0) {
				// Only an exact 0, 0 pair lands here; one zero coordinate goes to the GPS branch.
				// Four cell fields all "0", or any of them empty, gives 3. Four non-empty fields
				// that are not all "0" give 2.
				if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
					this.locationType = 3; // Without Location
				} else if (!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")) {
					this.locationType = 2; // BTS location
				} else {
					this.locationType = 3; // Without Location
				}
			} else { // Gps
				// Any cell field other than "0", even an empty one, makes this point 0.
				if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
					this.locationType = 1; // GPS
				}
				else {
					this.locationType = 0; // Mixed (GPS+BTS)
				}
			}
		} 
		else {
			if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
				this.locationType = 3; // Without Location
			} else if (!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")) {
				this.locationType = 2; // BTS location
			}
			else {
				this.locationType = 3; // Without Location
			}
			
			this.latitude = new Float(0);
			this.longitude = new Float(0);
		}
		
		// The external event fields stay 0 and null on this path.
		this.time = time;
		this.speed = speed;
		this.timeInString = timeInString;
		this.serverReadTime = serverReadTime;
		this.odometer = odometer;
		
		try {
			// Example: "123.6" rounds to the int 124; a null or unparsable bearing gives 0.
			this.bearing = Math.round(Float.parseFloat(bearing));
		} catch (Exception e) {
			this.bearing = 0;
		}	
	}
}
