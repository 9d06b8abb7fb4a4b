/*
 * Builds one device reading on top of GarneTroResultPoint, using one of two constructors. The
 * first takes values that are already typed; it only rebuilds the time text and rounds the speed.
 * The second takes raw strings: it turns empty cell fields into "0", parses the coordinates, and
 * sets locationType from whether coordinates and cell data are present. It also turns battery and
 * bearing text into integers and falls back to 0 when parsing fails.
 */
package aldedor;

import branevio.GarneTroResultPoint;

import java.util.Date;

public class GL300ResultPoint extends GarneTroResultPoint
{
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
	
	public GL300ResultPoint(int deviceId,
	int resultId, Float latitude, Float longitude, Long time, String timeInString,
	int locationType, String batteryStatus, long serverReadTime, 
	String speed, String MCC, String MNC, String LAC, String CID, int eventType, int bearing,
	int externalEventId, String externalEventSource, String externalEventName, String externalEventCategory, String externalEventParams,
	String ignition, int analog1, int analog2, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2, long odometer, String otherParams)
	{
		this.deviceId = deviceId;
		this.resultId = resultId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
		
		// The timeInString argument is ignored here and rebuilt from time with Date.toString, so a
		// null time throws NullPointerException.
		this.timeInString = new Date(time.longValue()).toString();
		
		this.locationType = locationType;
		this.batteryStatus = batteryStatus;
		this.serverReadTime = serverReadTime;
		
		// Rounds speed to two decimals: "12.3456" gives 1234.56, which rounds to 1235 and becomes
		// "12.35". Unparsable or null text is kept unchanged because the exception is swallowed.
		try{
			Double sp = Double.parseDouble(speed);
			sp = Math.round(sp*100)/100.0;
			speed = sp.toString();
		}catch(Exception e){
			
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
	
	/**
	 * MCC, MNC, LAC, CID, latitude and longitude must be non-null, because equals is called on
	 * each of them.
	 */
	public GL300ResultPoint(int deviceId, String latitude, String longitude, Long time, String timeInString,
			long serverReadTime, String speed, String MCC, String MNC, String LAC, 
			String CID, String bearing, String ignition, String batteryStatus, int analog1, int analog2, long odometer)
	{
		this.deviceId = deviceId;
		this.ignition = ignition;
		this.analog1 = analog1;
		this.analog2 = analog2;
		
		
		// Empty cell fields become "0" before they are stored, so the locationType checks below
		// compare against "0".
		if (MCC.equals(""))
			MCC="0";
		if (MNC.equals(""))
			MNC="0";
		if (LAC.equals(""))
			LAC="0";
		if (CID.equals(""))
			CID="0";
		this.MCC = MCC;
		this.MNC = MNC;
		this.LAC = LAC;
		this.CID = CID;
		
		/* Lat y Lon */
		if (latitude.equals("") || longitude.equals(""))
		{
			// With no coordinate text, locationType is 3 when all four cell fields are "0" and 2
			// otherwise; both coordinates become 0.
			if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
				this.locationType = 3;
			else if (MCC.equals("") || MNC.equals("") || LAC.equals("") || CID.equals(""))
				this.locationType = 3;
			else
				this.locationType = 2;
			
			this.latitude = new Float(0.0f);
			this.longitude = new Float(0.0f);
		}
		else
		{
			// A parse failure sets both coordinates to 0, which sends the reading through the
			// zero-coordinate branch below.
			try
			{
				this.latitude = Float.parseFloat(latitude);
				this.longitude = Float.parseFloat(longitude);
			}
			catch(Exception e)
			{
				this.latitude = new Float(0.0f);
				this.longitude = new Float(0.0f);
			}
			
			// Only an exact 0,0 pair counts as no position; 0.0001,0 takes the else branch.
			if (this.longitude == 0.0f && this.latitude == 0.0f)
			{
				if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
					this.locationType = 3;
				else if (MCC.equals("") || MNC.equals("") || LAC.equals("") || CID.equals(""))
					this.locationType = 3;
				else
					this.locationType = 2;
			}
			else
			{
				// With a real position, locationType is 1 if there is no cell data and 0
				// otherwise. For example, "19.4","-99.1" with empty cell fields gives 1.
				if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
					this.locationType = 1;
				else
					this.locationType = 0;
			}
		}
		
		try
		{
			// Normalises battery text through an int parse: "085" becomes "85", while "85.5", "
			// 85" or null become "0".
			this.batteryStatus = new Integer(Integer.parseInt(batteryStatus)).toString();
		}
		catch(Exception e)
		{
			this.batteryStatus = "0";
		}
		
		this.time = time;
		this.speed = speed;
		// Unlike the first constructor, the caller's timeInString is kept as given.
		this.timeInString = timeInString;
		this.serverReadTime = serverReadTime;
		this.odometer = odometer;
		
		// Bearing text is rounded to the nearest integer, so "179.6" gives 180; unparsable or null
		// text gives 0.
		try{this.bearing = Math.round(Float.parseFloat(bearing));}
		catch(Exception e)
		{
			this.bearing = 0;
		}
	}
}
