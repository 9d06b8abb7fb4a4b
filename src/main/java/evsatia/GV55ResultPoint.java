/*
 * Holds one position report for a device, adding external event, analog and digital input data to
 * the fields inherited from GarneTroResultPoint. The first constructor copies an already assembled
 * record, but rebuilds the display time and rounds the speed. The second builds a point from raw
 * strings. It parses coordinates, battery and bearing, falling back to zero when parsing fails. It
 * also picks locationType from whether coordinates and cell fields are present.
 */
package evsatia;

import branevio.GarneTroResultPoint;

import java.util.Date;

public class GV55ResultPoint extends GarneTroResultPoint
{
	public int externalEventId;
	public String externalEventSource;
	public String externalEventName;
	public String externalEventCategory;
	public String externalEventParams;
	public int analog1 = 0;
	public int analog2 = 0;
	public String otherParams;
	/**
	 * These flags start false and stay false when the second constructor is used, because it never
	 * sets them.
	 */
	public boolean hasAnalog1 = false;
	public boolean hasAnalog2 = false;
	public String evtAnalog1;
	public String evtAnalog2;
	public int catAnalog1;
	public int catAnalog2;
	/**
	 * Digital inputs start at -1, but both constructors overwrite them with the values passed in.
	 */
	public int digital1 = -1;
	public int digital2 = -1;
	public boolean hasDigital1 = false;
	public boolean hasDigital2 = false;
	public String evtDigital1;
	public String evtDigital2;
	public String catDigital1;
	public String catDigital2;
	
	public GV55ResultPoint(int deviceId, int resultId, Float latitude, Float longitude, Long time, String timeInString, int locationType, String batteryStatus, long serverReadTime, String speed, String MCC, String MNC, String LAC, String CID, int eventType, int bearing, int externalEventId, String externalEventSource, String externalEventName, String externalEventCategory, String externalEventParams, String ignition, int analog1, int analog2, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2, long odometer, String otherParams, int digital1, int digital2, boolean hasDigital1, boolean hasDigital2, String catDigital1, String catDigital2, String evtDigital1, String evtDigital2)
	{
		this.deviceId = deviceId;
		this.resultId = resultId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
		// The timeInString argument is discarded and rebuilt from time, so time must not be null;
		// unboxing null throws.
		timeInString = new Date(time.longValue()).toString();
		this.timeInString = timeInString;
		this.locationType = locationType;
		this.batteryStatus = batteryStatus;
		this.serverReadTime = serverReadTime;
		try
		{
			// Speed is rounded to two decimals when it parses as a number. For example, "12.3456"
			// becomes 1234.56, which rounds to 1235 and gives "12.35". If parsing fails, the
			// exception is swallowed and the original text is kept.
			Double sp = Double.parseDouble(speed);
			sp = ((double)Math.round(sp.doubleValue() * 100D)) / 100D;
			speed = sp.toString();
		}
		catch(Exception _ex) { }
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
	 * Unlike the first constructor, this one stores speed and timeInString exactly as passed, with
	 * no rounding or rebuilding.
	 */
	public GV55ResultPoint(int deviceId, String latitude, String longitude, Long time, String timeInString, long serverReadTime, String speed, String MCC, String MNC, String LAC, String CID, String bearing, String ignition, String batteryStatus, int analog1, int analog2, long odometer, int digital1, int digital2)
	{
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
		// Without coordinates, cell data decides the value: all four cell fields "0" gives 3, all
		// four non-empty gives 2, and anything else gives 3. The position is stored as 0,0.
		if(latitude.equals("") || longitude.equals(""))
		{

			if(MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
			{
				locationType = 3;
			} else
			if(!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals(""))
				locationType = 2;
			else
				locationType = 3;
			this.latitude = new Float(0.0F);
			this.longitude = new Float(0.0F);
		} else
		{
			try
			{
				this.latitude = Float.parseFloat(latitude);
				this.longitude = Float.parseFloat(longitude);
			}
			catch(Exception ex)
			{
				// An unparseable coordinate zeroes both values, which sends the point through the
				// same cell-based check as a 0,0 reading.
				this.latitude = new Float(0.0F);
				this.longitude = new Float(0.0F);
			}
			if(this.longitude.floatValue() == 0.0F && this.latitude.floatValue() == 0.0F)
			{

				if(MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
				{
					locationType = 3;
				} else
				if(!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals(""))
					locationType = 2;
				else
					locationType = 3;
			} else
			if(MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
			{
				// Real coordinates give 1 when all four cell fields are "0", and 0 otherwise, even
				// if some are empty. For example, "40.1","-3.2" with MCC "214" gives 0.
				locationType = 1;
			} else
			{
				locationType = 0;
			}
		}
		try
		{
			// Battery text is normalized through an integer parse, so "087" becomes "87";
			// non-numeric text becomes "0".
			this.batteryStatus = (new Integer(Integer.parseInt(batteryStatus))).toString();
		}
		catch(Exception ex)
		{
			this.batteryStatus = "0";
		}
		this.time = time;
		this.speed = speed;
		this.timeInString = timeInString;
		this.serverReadTime = serverReadTime;
		this.odometer = odometer;
		try
		{
			// Bearing text is rounded to the nearest int, so "179.6" gives 180; unparseable text
			// gives 0.
			this.bearing = Math.round(Float.parseFloat(bearing));
		}
		catch(Exception ex)
		{
			this.bearing = 0;
		}
	}
}
