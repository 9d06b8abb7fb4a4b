/*
 * A GarneTroResultPoint that also carries external-event data, two analog and two digital inputs
 * with their flags and labels, and free-form extra parameters. The first constructor takes values
 * that are already parsed, including locationType, and rebuilds timeInString from time. The second
 * takes raw strings, parses coordinates, battery and bearing with fallbacks to zero, and derives
 * locationType from the coordinates and the four cell identifiers.
 */
package mitaro;

import branevio.GarneTroResultPoint;

import java.util.Date;

public class GV500ResultPoint extends GarneTroResultPoint {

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

	/**
	 * The -1 default is only an initializer; both constructors overwrite digital1 and digital2.
	 */
	public int digital1 = -1;
	public int digital2 = -1;
	public boolean hasDigital1 = false;
	public boolean hasDigital2 = false;
	public String evtDigital1;
	public String evtDigital2;
	public String catDigital1;
	public String catDigital2;

	
	/**
	 * The timeInString argument is not used; the text is rebuilt from time with Date.toString, and
	 * a null time fails on unboxing.
	 */
	public GV500ResultPoint( 
			int deviceId,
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
			boolean hasDigital1,
			boolean hasDigital2,
			String catDigital1,
			String catDigital2,
			String evtDigital1,
			String evtDigital2) {

		this.deviceId = deviceId;
		this.resultId = resultId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
		this.timeInString = new Date(time).toString();
		this.locationType = locationType;
		this.batteryStatus = batteryStatus;
		this.serverReadTime = serverReadTime;

		// Round speed to two decimals; keep the raw text if it is not numeric
		try {
			Double sp = Double.parseDouble(speed);
			// For "12.345": 1234.5 rounds to 1235, which gives 12.35. A null or non-numeric speed
			// throws inside this try, so the raw text is kept.
			sp = Math.round(sp * 100) / 100.0d;
			speed = sp.toString();
		}
		catch (Exception e) {}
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
	 * This constructor leaves the hasAnalog and hasDigital flags false and does not set the
	 * external-event fields, the cat and evt labels or otherParams.
	 */
	public GV500ResultPoint ( int deviceId,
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
			int digital2) {

		this.deviceId = deviceId;
		this.ignition = ignition;

		this.analog1 = analog1;
		this.analog2 = analog2;
		this.digital1 = digital1;
		this.digital2 = digital2;

		
		this.MCC = MCC;
		this.MNC = MNC;
		this.LAC = LAC;
		this.CID = CID;

		// Location type: 0 = lat/lon and cell id, 1 = lat/lon only, 2 = cell id only, 3 = no location
		if ((!latitude.equals("")) && (!longitude.equals(""))) {
			try {
				this.latitude = Float.parseFloat(latitude);
				this.longitude = Float.parseFloat(longitude);
			}
			catch (Exception e) {
				// Unparsable coordinates become 0,0 and are then handled by the no-fix branch
				// below.
				this.latitude = 0.0f;
				this.longitude = 0.0f;
			}

			if ((this.longitude == 0.0f) && (this.latitude == 0.0f)) {
				if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
					this.locationType = 3;
				}
				else if ((!MCC.equals("")) && (!MNC.equals("")) && (!LAC.equals("")) && (!CID.equals(""))) {
					this.locationType = 2;
				}
				else {
					// Reached when at least one cell field is empty and they are not all "0".
					this.locationType = 3;
				}
			}
			else {
				if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
					this.locationType = 1;
				}
				else {
					this.locationType = 0;
				}
			}

		}
		else {
			if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")) {
				this.locationType = 3;
			}
			else if ((!MCC.equals("")) && (!MNC.equals("")) && (!LAC.equals("")) && (!CID.equals(""))) {
				this.locationType = 2;
			}
			else {
				this.locationType = 3;
			}
			// Empty coordinate strings are stored as 0,0 regardless of the location type chosen.
			this.latitude = 0.0f;
			this.longitude = 0.0f;
		}

		try {

			// Parsing and printing again turns "085" into "85"; "85.5", null or any other
			// non-integer becomes "0".
			this.batteryStatus = (new Integer(Integer.parseInt(batteryStatus))).toString();
		}
		catch (Exception e) {
			this.batteryStatus = "0";
		}

		this.time = time;
		// Speed is stored as given here, whereas the first constructor rounds it.
		this.speed = speed;
		// Taken as passed, not derived from time as in the first constructor.
		this.timeInString = timeInString;
		this.serverReadTime = serverReadTime;
		
		this.odometer = odometer;
		
		try {
			// "179.6" rounds to 180; null or unparsable text gives 0.
			this.bearing = Math.round(Float.parseFloat(bearing));
		}
		catch (Exception e ) {
			this.bearing = 0;
		}

	}


}
