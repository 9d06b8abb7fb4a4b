/*
 * Holds one reported position together with its cell codes, event details and input readings, and
 * adds fields on top of those inherited from GarneTroResultPoint. It has two constructors. The
 * first takes typed values and copies them, rebuilding the readable time from the timestamp and
 * rounding a numeric speed. The second takes raw text: it replaces blank cell codes with "0",
 * parses coordinates, battery and bearing with zero fallbacks, and picks a locationType code from
 * whether a non-zero position and non-"0" cell codes are present.
 */
package syrivia;

import branevio.GarneTroResultPoint;

import java.util.Date;

public class MG2GResultPoint extends GarneTroResultPoint {

	public String tag;
	public int externalEventId;
	public String externalEventSource;
	public String externalEventName;
	public String externalEventCategory;
	public String externalEventParams;
	/**
	 * Analog readings default to 0 and digital readings to -1. The has flags default to false, and
	 * only the first constructor sets them.
	 */
	public int analog1=0;
	public int analog2=0;
	public String otherParams;
	public boolean hasAnalog1=false;
	public boolean hasAnalog2=false;
	public String evtAnalog1;
	public String evtAnalog2;
	public int catAnalog1;
	public int catAnalog2;
	public int digital1 = -1;
	public int digital2 = -1;
	public boolean hasDigital1 = false;
	public boolean hasDigital2 = false;
	public String evtDigital1;
	public String evtDigital2;
	public String catDigital1;
	public String catDigital2;
	
	
	
	public MG2GResultPoint(int deviceId,String tag,int resultId,
			Float latitude,Float longitude, 
    		Long time,
    		String timeInString,int locationType,
    		String batteryStatus,long serverReadTime, 
    		String speed,String MCC, String MNC, String LAC, String CID,
    		int eventType,int bearing,int externalEventId,String externalEventSource,
    		String externalEventName, String externalEventCategory, String externalEventParams,
			String ignition,int analog1, int analog2, boolean hasAnalog1, boolean hasAnalog2
			,int catAnalog1,int catAnalog2,String evtAnalog1,String evtAnalog2,long odometer, String otherParams
			,int digital1, int digital2, boolean hasDigital1, boolean hasDigital2,String catDigital1, String catDigital2
			,String evtDigital1, String evtDigital2
			
			
		)
	{
		this.deviceId=deviceId;
		this.resultId=resultId;
		this.tag=tag;
		this.latitude=latitude;
		this.longitude=longitude;
		this.time=time;
		// The timeInString argument is ignored and the value is rebuilt from time, so a null time
		// throws NullPointerException here.
		this.timeInString=(new Date(time.longValue()).toString());
		this.locationType=locationType;
		this.batteryStatus=batteryStatus;
		this.serverReadTime=serverReadTime;
		try {
			// Round the speed to two decimals when it is numeric
			Double sp = Double.parseDouble(speed);
			// For example, "12.3456" gives 1234.56, which rounds to 1235 and is stored as "12.35";
			// "7" becomes "7.0".
			sp = ((double)Math.round(sp*100d)/100d);
			speed = sp.toString();
		} catch (Exception e) {}
		this.speed=speed;				
		this.MCC=MCC;
		this.MNC=MNC;
		this.LAC=LAC;
		this.CID=CID;
		this.eventType=eventType;
		this.bearing=bearing;
		this.externalEventId=externalEventId;
		this.externalEventSource=externalEventSource;
		this.externalEventName=externalEventName; 
		this.externalEventCategory=externalEventCategory;
		this.externalEventParams=externalEventParams;
		this.ignition=ignition;
		this.analog1=analog1;
		this.analog2=analog2;
		this.hasAnalog1=hasAnalog1;
		this.hasAnalog2=hasAnalog2;
		this.catAnalog1=catAnalog1;
		this.catAnalog2=catAnalog2;
		this.evtAnalog1=evtAnalog1;
		this.evtAnalog2=evtAnalog2;
		this.digital1 = digital1;
		this.digital2 = digital2;
		this.hasDigital1 = hasDigital1;
		this.hasDigital2 = hasDigital2;
		this.catDigital1 = catDigital1;
		this.catDigital2 = catDigital2;
		this.evtDigital1 = evtDigital1;
		this.evtDigital2 = evtDigital2;
		
		this.odometer = odometer;
		this.otherParams=otherParams;
		
	}
	
	/**
	 * This constructor builds a point from raw text and leaves resultId, eventType and the
	 * hasAnalog and hasDigital flags at their defaults. MCC, MNC, LAC, CID, latitude and longitude
	 * must be non-null, because equals is called on each of them.
	 */
	public MG2GResultPoint(int deviceId,String tag,
			String latitude,String longitude, 
    		Long time,
    		String timeInString,
    		long serverReadTime, 
    		String speed,String MCC, String MNC, String LAC, String CID,
    		String bearing,String ignition,String batteryStatus, int analog1,int analog2 , long odometer, int digital1, int digital2) 
	{
		this.deviceId=deviceId;
		this.tag=tag;
		this.ignition=ignition;
		this.analog1=analog1;
		this.analog2=analog2;
		this.digital1 = digital1;
		this.digital2 = digital2;
		// Blank cell codes become "0", so the location checks below compare only against "0".
		if (MCC.equals("")) MCC="0";                          
		if (MNC.equals("")) MNC="0";	
		if (LAC.equals("")) LAC="0";
		if (CID.equals("")) CID="0";
		
		this.MCC=MCC;
		this.MNC=MNC;
		this.LAC=LAC;
		this.CID=CID;
        if (!latitude.equals("") && !longitude.equals(""))
        {
        	try
        	{
        		// If either parse fails, both coordinates fall back to 0; for example, "40.5" with
        		// "abc" leaves 0,0.
        		this.latitude=Float.parseFloat(latitude);
            	this.longitude=Float.parseFloat(longitude);
        	}
        	catch (Exception ex)
        	{
    			this.latitude= new Float(0);
            	this.longitude= new Float(0);
        	}
        	// A 0,0 position counts as no fix; type 3 when every cell field is "0", else type 2.
        	if (this.longitude == 0 && this.latitude == 0)
        	{
        		if (!(MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")))
    			{
        			this.locationType=2;
    			}
    			else
    			{
    				this.locationType=3;
    			}            			
        	}
        	else
        	{
        		// For example, 40.1 and -3.7 with MCC 214, MNC 7, a blank LAC (now "0") and CID 99
        		// give type 1, and four non-"0" codes would give type 0.
        		if (!MCC.equals("0") && !MNC.equals("0") && !LAC.equals("0") && !CID.equals("0"))
        		{
        			this.locationType=0;
    			}
    			else
    			{
    				this.locationType=1;
    			}            			

        	}            	
        }
            	
        else
        {
        	
        	// Without coordinates, the type is 3 when all four cell codes are "0" and 2 when they
        	// are present, and both coordinates are then stored as 0.
        	if (MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
        	{
        		this.locationType=3;
        			
        	}
			else if (!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals(""))
			{
				this.locationType=2;
			}
			else
			{
				this.locationType=3;
			}
            this.latitude= new Float(0);
            this.longitude= new Float(0);
        }
        try
        {
        	// Parsing and reprinting normalizes the text, so "085" becomes "85", while "85%" or
        	// null falls back to "0".
        	this.batteryStatus=new Integer(Integer.parseInt(batteryStatus)).toString();
        }
        catch (Exception ex)
        {
        	this.batteryStatus="0";
        }
        this.time=time;		
		this.speed=speed;				
		this.timeInString=timeInString;
		this.serverReadTime=serverReadTime;
		this.odometer = odometer;
		try
		{
			// For example, "179.6" rounds to 180, and text that is null or cannot be parsed gives
			// 0.
			this.bearing=Math.round(Float.parseFloat(bearing));
		}catch (Exception ex)
		{
			this.bearing=0;
		}
	}
	

}
