/*
 * Holds one decoded device report on top of GarneTroResultPoint. It adds GPS quality, input and
 * vibration flags, battery state, external event details, and two analog and two digital input
 * readings with their event names and categories. The full constructor fills every field and
 * normalises speed and the time text. For objects built with the empty constructor, setBearing and
 * setLocation parse string values and fall back to defaults when parsing fails.
 */
package calvitro;

import branevio.GarneTroResultPoint;

import java.util.Date;

public class SMARTONEResultPoint extends GarneTroResultPoint
{
	public int gps_data_valid;
	public int input_1_triggered;
	public int input_2_triggered;
	public int vibration_triggered;
	public int motion;
	public int standard_msg_subtype;
	public int missed_input_change_1;
	public int missed_input_change_2;
	public int battery_state;
	public int vibrating;
	public int gps_fail_counter;
	public int fix_confidence;
	public int fix_2d;	
	public int externalEventId;
	public String externalEventSource;
	public String externalEventName;
	public String externalEventCategory;
	public String externalEventParams;
	public String otherParams;
	public String eventSubTypeName;	
	
	/**
	 * Each analog reading pairs with a hasAnalog flag; the flag, not the value, tells whether a
	 * reading exists, since 0 is also the default.
	 */
	public int analog1 = 0;
	public int analog2 = 0;	
	
	public boolean hasAnalog1 = false;
	public boolean hasAnalog2 = false;

	public String evtAnalog1;
	public String evtAnalog2;	//event name
	
	public int catAnalog1;
	public int catAnalog2;	
	/**
	 * Digital values default to -1, so a point built without digital data is not mistaken for an
	 * input reading of 0.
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
	 * Positional arguments run from location and GPS status to cell data, then external event,
	 * analog, other params and digital fields; the analog and digital groups list their category
	 * and name pairs in different orders.
	 */
	public SMARTONEResultPoint (	int resultId, int deviceId, Float latitude,
									Float longitude, long time, String timeInText,							
									int locationType, long serverReadTime,
									int eventType,
									String eventSubTypeName,
									int battery_state,
									int gps_data_valid,
									int missed_input_change_1,
									int missed_input_change_2,
									int gps_fail_counter,
									int input_1_triggered,
									int input_2_triggered,
									int vibration_triggered,
									int vibrating,
									int fix_2d,
									int motion,
									int fix_confidence,							
									int zoneId,
									String speed,
									String MCC,
									String MNC,
									String LAC,
									String CID,
									int bearing,
									String ignition,
									long odometer,
									int externalEventId,
									String externalEventSource,
									String externalEventName,
									String externalEventCategory,
									String externalEventParams,
									int analog1,
									int analog2,
									boolean hasAnalog1,
									boolean hasAnalog2,
									int catAnalog1,
									int catAnalog2,
									String evtAnalog1,
									String evtAnalog2,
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
		super();				
										
		this.deviceId = deviceId;
		this.resultId = resultId;
		this.latitude = latitude;
		this.longitude = longitude;				
		this.time = time;
		// timeInString is rebuilt from time with Date.toString, in the JVM's default time zone;
		// timeInText is not stored.
		this.timeInString = (new Date(time)).toString();	
		this.locationType = locationType;
		this.serverReadTime = serverReadTime;			
		
		this.eventType = eventType;
		this.eventSubTypeName = eventSubTypeName;
		
		this.battery_state = battery_state;
		this.gps_data_valid = gps_data_valid;
		this.missed_input_change_1 = missed_input_change_1;
		this.missed_input_change_2 = missed_input_change_2;
		this.gps_fail_counter = gps_fail_counter;
		this.input_1_triggered = input_1_triggered;
		this.input_2_triggered = input_2_triggered;
		this.vibration_triggered = vibration_triggered;
		this.vibrating = vibrating;
		this.fix_2d = fix_2d;
		this.motion = motion;
		this.fix_confidence = fix_confidence;			
		this.zoneId = zoneId;
		this.MCC = MCC;
		this.MNC = MNC;
		this.LAC = LAC;
		this.CID = CID;
		this.bearing = bearing;
		this.ignition = ignition;
		this.odometer = odometer;
		// Speed is rounded to two decimals when it parses as a number: "12.345" gives 1234.5,
		// which rounds to 1235 and becomes "12.35". An input of "12" comes back as "12.0".
		try
		{
			Double sp = Double.parseDouble(speed);
			sp = sp.doubleValue();
			sp = Math.round(sp*100)/100.0d;						
			speed = sp.toString();
		}
		catch (Exception e){}
		this.speed = speed;	
		
		this.externalEventId = externalEventId;
		this.externalEventSource = externalEventSource;
		this.externalEventName = externalEventName;
		this.externalEventCategory = externalEventCategory;		
		this.externalEventParams = externalEventParams;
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
		
		this.otherParams = otherParams;		
	}
	/**
	 * Leaves every field at its default (analog 0, digital -1, flags false), so callers fill
	 * values through fields or the setters below.
	 */
	public SMARTONEResultPoint()
	{
	}

	/**
	 * The bearing is parsed as a float and rounded: "271.6" becomes 272. A null or unparseable
	 * value sets 0.
	 */
	public void setBearing (String bearing)
	{
		try
		{
			this.bearing = Math.round(Float.parseFloat(bearing));
		}
		catch (Exception e)
		{
			this.bearing = 0;
		}

	}
	
    /**
     * Sets locationType 1 when both coordinates parse. It sets 3 at (0, 0) when either is empty or
     * fails to parse, for example "45.2" with "abc".
     */
    public void setLocation (String latitude, String longitude)
	{    	
		// A null argument makes equals throw; the outer catch swallows it and leaves location
		// fields untouched.
		try
		{
			if (latitude.equals("") || longitude.equals(""))
			{
				this.locationType = 3; // no location available
				this.latitude = new Float (0.0);
		    	this.longitude = new Float (0.0);	
			}
			else
			{
		    	try
		    	{    						    		
		    		this.latitude = Float.parseFloat(latitude);
		    		this.longitude = Float.parseFloat(longitude);	    		
		    		this.locationType = 1;
		    	}
		    	catch (Exception e)
		    	{    			
		    		// Latitude may already hold a parsed value when longitude fails, so both are
		    		// reset here to keep the pair consistent.
		    		this.latitude = new Float (0.0);
		    		this.longitude = new Float (0.0);
		    		this.locationType = 3;
		    	}
			}
		}
		catch (Exception e)
		{
			
		}
		
	}
}
