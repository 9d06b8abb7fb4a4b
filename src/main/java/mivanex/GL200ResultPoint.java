/*
 * Builds one position record for a device on top of GarneTroResultPoint, adding external event
 * fields and two analog values with flags, categories and event names. The first constructor
 * copies values that are already decided. The second works from raw strings: it parses the
 * coordinates and picks locationType from them and from MCC, MNC, LAC and CID. It falls back to 0
 * when the battery status or bearing can't be read.
 */
package mivanex;

import branevio.GarneTroResultPoint;

import java.util.Date;

/**
 * Coordinates are boxed Floats inherited from GarneTroResultPoint; the second constructor never
 * leaves them null.
 */
public class GL200ResultPoint extends GarneTroResultPoint {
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
	public String evtAnalog1, evtAnalog2;
	public int catAnalog1, catAnalog2;

	public GL200ResultPoint(int deviceId, int resultId, Float latitude, Float longitude, Long time,
			String timeInString, int locationType, String batteryStatus, long serverReadTime, String speed, String MCC,
			String MNC, String LAC, String CID, int eventType, int bearing, int externalEventId,
			String externalEventSource, String externalEventName, String externalEventCategory,
			String externalEventParams, String ignition, int analog1, int analog2, boolean hasAnalog1,
			boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2, long odometer,
			String otherParams) {
		super();
		this.deviceId = deviceId;
		this.resultId = resultId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
		// The text is rebuilt from time with Date.toString, which uses the JVM default time zone;
		// a null time makes longValue throw.
		this.timeInString = new Date(time.longValue()).toString();
		this.locationType = locationType;
		this.batteryStatus = batteryStatus;
		this.serverReadTime = serverReadTime;
		// Round the speed to two decimals; unparsable values are kept as they are
		try {
			Double sp = Double.parseDouble(speed);
			// Example: "3.14159" scales to 314.159, rounds to 314 and gives "3.14"; "7" comes out
			// as "7.0" through Double.toString.
			sp = Math.round(sp * 100) / 100d;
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
		this.odometer = odometer;
		this.otherParams = otherParams;
	}

	public GL200ResultPoint(int deviceId, String latitude, String longitude, Long time, String timeInString,
			long serverReadTime, String speed, String MCC, String MNC, String LAC, String CID, String bearing,
			String ignition, String batteryStatus, int analog1, int analog2, long odometer) {
		super();
		this.deviceId = deviceId;
		this.ignition = ignition;
		this.analog1 = analog1;
		this.analog2 = analog2;
		this.MCC = MCC;
		this.MNC = MNC;
		this.LAC = LAC;
		this.CID = CID;

		// A null latitude or longitude throws NullPointerException here, before any try block.
		if (!(latitude.equals("")) && !(longitude.equals(""))) {
			try {
				this.latitude = Float.parseFloat(latitude);
				this.longitude = Float.parseFloat(longitude);
			} catch (Exception e) {
				this.latitude = new Float(0);
				this.longitude = new Float(0);
			}

			// If both coordinates are 0, the result is 2 only when all four cell fields are
			// non-empty and not all "0"; otherwise it is 3. Any other coordinates give 1 when all
			// four are "0", or 0 otherwise. Example: 0,0 with every cell field filled and non-zero
			// gives 2.
			if (this.longitude.floatValue() == 0 && this.latitude.floatValue() == 0) {
				if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
					this.locationType = 3;
				} else {
					if (MCC.equals("") || MNC.equals("") || LAC.equals("") || CID.equals("")) {
						this.locationType = 3;
					} else {
						this.locationType = 2;
					}
				}
			} else {
				if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
					this.locationType = 1;
				} else {
					this.locationType = 0;
				}
			}
		} else {
			if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
				this.locationType = 3;
			} else {
				if (MCC.equals("") || MNC.equals("") || LAC.equals("") || CID.equals("")) {
					this.locationType = 3;
				} else {
					this.locationType = 2;
				}
			}

			this.latitude = new Float(0);
			this.longitude = new Float(0);
		}

		try {
			// Example: "085" becomes "85"; null, " 85" or "85.5" fail to parse and become "0".
			this.batteryStatus = new Integer(Integer.parseInt(batteryStatus)).toString();
		} catch (Exception e) {
			this.batteryStatus = "0";

		}

		this.time = time;
		// Unlike the first constructor, speed is stored as passed, without rounding.
		this.speed = speed;
		this.timeInString = timeInString;
		this.serverReadTime = serverReadTime;
		this.odometer = odometer;
		try {
			// Example: "179.6" rounds to 180; null or unparsable text gives 0.
			this.bearing = Math.round(Float.parseFloat(bearing));
		} catch (Exception e) {
			this.bearing = 0;
		}
	}

}
