/*
 * Extends GarneTroResultPoint with event, analog and digital input values for one located report.
 * The first constructor copies nearly every value as given. The second takes coordinates, battery
 * and bearing as text, parses them, and works out the inherited locationType from whether
 * coordinates and cell fields are present.
 */
package privevia;

import branevio.GarneTroResultPoint;

import java.util.Date;

public class GV500MResultPoint extends GarneTroResultPoint {

	// Specifics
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

	// Values for digital input.
	public int digital1 = -1;
	/**
	 * Digital inputs default to -1, while the analog values default to 0.
	 */
	public int digital2 = -1;
	public boolean hasDigital1 = false;
	public boolean hasDigital2 = false;
	public String evtDigital1;
	public String evtDigital2;
	public String catDigital1;
	public String catDigital2;

	/**
	 * The timeInString argument is ignored; it is rebuilt from time with Date.toString in the JVM
	 * default time zone. time must be non-null, because it is unboxed for new Date.
	 */
	public GV500MResultPoint(int deviceId, 
			int resultId,
			Float lat,
			Float lon,
			int accuracy,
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
			boolean hasDigital1,
			boolean hasDigital2,
			String catDigital1,
			String catDigital2,
			String evtDigital1,
			String evtDigital2
			)
	{
		this.deviceId = deviceId;
		this.resultId = resultId;
		this.latitude = lat;
		this.longitude = lon;
		this.accuracy = accuracy;
		this.time = time;
		this.timeInString = new Date(this.time).toString();
		this.locationType = locationType;
		this.batteryStatus = batteryStatus;
		this.serverReadTime = serverReadTime;
		// Rounds numeric speed to two decimals: "12.345" becomes 1234.5, rounds to 1235 and
		// divides to "12.35". A plain "12" comes back as "12.0", and text that is not a number is
		// kept unchanged.
		try {
			Double sp = Double.parseDouble(speed);
			sp = (double)Math.round(sp *100) / 100;
			speed = sp.toString();
		} catch (Exception e) { }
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
	 * lat, lon, MCC, MNC, LAC and CID must be non-null, because equals is called on each of them.
	 */
	public GV500MResultPoint(
			int deviceId,
			String lat,
			String lon,
			int accuracy,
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
			int digital1, int digital2
			)
	{
		this.deviceId = deviceId;

		this.ignition = ignition;
		this.analog1 = analog1;
		this.analog2 = analog2;
		this.digital1 = digital1;
		this.digital2 = digital2;

		this.accuracy = accuracy;

		this.MCC = MCC;
		this.MNC = MNC;
		this.LAC = LAC;
		this.CID = CID;

		// Both texts must be non-empty before parsing; if either fails to parse, both coordinates
		// become 0.
		if (!lat.equals("") && !lon.equals("")) {
			try {
				this.latitude = Float.parseFloat(lat);
				this.longitude = Float.parseFloat(lon);
			} catch (Exception e) {
				this.latitude = new Float(0);
				this.longitude = new Float(0);
			}

			// Coordinates are found. now determine the type of coordinates (GPS, network)
			if (this.longitude == 0 && this.latitude == 0) {
				// Zero coordinates: all four cell fields equal to "0" give type 3, all four
				// non-empty give 2, anything else gives 3.
				if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
					locationType = 3;
				} else if (!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")){
					locationType = 2;
				} else
					locationType = 3;
					
			} else {
				// Real coordinates give 1 when every cell field is "0", otherwise 0. For example,
				// lat 45.1 with MCC "214" gives 0.
				if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
					locationType = 1;
				} else
					locationType = 0;
			}

		} else {
			// With no coordinate text, the same cell-field rule as for zero coordinates applies,
			// and both coordinates are set to 0.
			if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
				locationType = 3;
			} else if (!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")){
				locationType = 2;
			} else
				locationType = 3;

			this.latitude = new Float(0);
			this.longitude = new Float(0);
		}

		try {
			// Parsing and reprinting normalises the value, so "085" becomes "85". Null or
			// non-integer text becomes "0".
			int batLevel = Integer.parseInt(batteryStatus);
			this.batteryStatus = new Integer(batLevel).toString();
		} catch (Exception e) {
			this.batteryStatus = "0";
		}

		this.time = time;
		this.speed = speed;
		// Unlike the first constructor, the given timeInString is kept as is.
		this.timeInString = timeInString;
		this.serverReadTime = serverReadTime;

		this.odometer = odometer;

		try {
			// "123.6" rounds to 124; text that does not parse as a number gives 0.
			this.bearing = Math.round(Float.parseFloat(bearing));
		} catch (Exception e) { this.bearing = 0; }
	}
}
