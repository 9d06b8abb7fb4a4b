/*
 * Builds position records for a device, extending GarneTroResultPoint with event, analog and cell
 * fields. The first constructor copies already-decoded values and only normalizes speed and the
 * display time. The second starts from raw strings: it replaces empty cell values with "0", parses
 * coordinates, battery and bearing with fallbacks, and works out locationType from which of
 * coordinates and cell values are present. Fields a constructor does not receive keep the
 * initializers below or Java defaults.
 */
package micron.at3g;

import branevio.GarneTroResultPoint;

import java.util.Date;

public class AT3GResultPoint extends GarneTroResultPoint
{
	public int externalEventId;
	public String externalEventSource;
	public String externalEventName;
	public String externalEventCategory;
	public String externalEventParams;
	
	public int analog1=0;
	public int analog2=0;
	
	/**
	 * Neither constructor sets these flags from the second constructor's inputs, so points built
	 * there report false even when analog values are stored.
	 */
	public boolean hasAnalog1=false;
	public boolean hasAnalog2=false;
	
	public String evtAnalog1;
	public String evtAnalog2;
	
	public int catAnalog1;
	public int catAnalog2;
        
        public String otherParams;
	
	public AT3GResultPoint(	int deviceId,int resultId, Float latitude, Float    longitude,
		    Long time, String TimeInString, int locationType, String batteryStatus, long serverReadTime, String speed,
		    String MCC, String MNC, String LAC, String CID, 
		    int eventType, int bearing, int externalEventId, String externalEventSource, String externalEventName,String externalEventCategory, String externalEventParams,
		    String ignition, int analog1, int analog2, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, 
		    String evtAnalog2, long odometer, String otherParams             	 )
	{
		this.deviceId=deviceId;this.resultId=resultId; this.latitude=latitude;this.longitude=longitude;this.time=time;
		// The timeInString argument is not used; the text comes from Date.toString of time, so a
		// null time throws NullPointerException on unboxing here.
		this.timeInString=(new Date(time)).toString();
		this.locationType=locationType;this.batteryStatus=batteryStatus;this.serverReadTime=serverReadTime;
                
                // round speed to two decimals
                try
                {
                    Double sp= Double.parseDouble(speed);
                    // Example: "12.3456" becomes 1234.56, rounds to 1235, then 12.35, stored as
                    // "12.35". A null or unparseable speed throws, is caught, and the original
                    // string is kept.
                    sp= (double)Math.round(sp*100)/100;
                    speed= sp.toString();
                } catch (Exception e){}
                
		this.speed=speed; this.MCC=MCC;  this.MNC=MNC;  this.LAC=LAC;  this.CID=CID; this.eventType=eventType;this.bearing=bearing;
		this.externalEventId=externalEventId; this.externalEventSource=externalEventSource; this.externalEventName=externalEventName;
                this.externalEventCategory=externalEventCategory; this.externalEventParams=externalEventParams;
		this.ignition=ignition;
		
		this.analog1=analog1; this.analog2=analog2; this.hasAnalog1=hasAnalog1; this.hasAnalog2=hasAnalog2; this.catAnalog1=catAnalog1; this.catAnalog2=catAnalog2; this.evtAnalog1=evtAnalog1; this.evtAnalog2=evtAnalog2;
		this.odometer=odometer;
		this.otherParams=otherParams;
	}
	
	public AT3GResultPoint(int deviceId, String latitude, String longitude, Long time, String timeInString, long serverReadTime, String speed, String MCC, String MNC, String LAC, String CID, String bearing,
			String ignition, String batteryStatus, int analog1, int analog2, long odometer)
	{
		this.deviceId=deviceId; this.ignition=ignition; this.analog1=analog1; this.analog2=analog2;

		// Empty cell values become "0" before they are stored and before the checks below; a null
		// value throws NullPointerException here.
		if (MCC.equals("")) MCC="0";
		if (MNC.equals("")) MNC="0";
		if (LAC.equals("")) LAC="0";
		if (CID.equals("")) CID="0";
		
		this.MCC=MCC;this.MNC=MNC;this.LAC=LAC;this.CID=CID;
		
		if (latitude.equals("") || longitude.equals("") )
			{ 	
				// Because empties are already "0", the not-empty test that follows always passes:
				// all four "0" gives 3, anything else gives 2.
				if ( MCC.equals("0")  && MNC.equals("0")  && LAC.equals("0") && CID.equals("0") ) locationType=3; // unknown
				else if (!MCC.equals("")  && !MNC.equals("")  && !LAC.equals("") && !CID.equals("")) locationType=2; // cell
				else locationType=3; // unknown
				this.latitude=new Float(0.0f);this.longitude=new Float(0.0f);
			}
		else
			{ try 
			{ this.latitude=Float.parseFloat( latitude ); this.longitude=Float.parseFloat( longitude );}
			catch (Exception e) {this.latitude=new Float(0.0f);this.longitude=new Float(0.0f);};
			// Coordinates that parse to exactly 0,0, or that fail to parse, are treated like
			// missing ones. Otherwise the result is 1 when all cell values are "0" and 0 when any
			// is set; for example "45.1","9.2" with empty cell values gives 1.
			if (this.longitude==0.0f && this.latitude== 0.0f)
				{
				if ( MCC.equals("0")  && MNC.equals("0")  && LAC.equals("0") && CID.equals("0") ) locationType=3; // unknown
				else if (!MCC.equals("")  && !MNC.equals("")  && !LAC.equals("") && !CID.equals("")) locationType=2; // cell
				else locationType=3; // unknown
			}
			else if ( MCC.equals("0")  && MNC.equals("0")  && LAC.equals("0") && CID.equals("0") ) locationType=1;
			else locationType=0;
		}
		
		// Parsing and re-printing normalizes the text, so "07" becomes "7"; non-numeric or null
		// input gives "0".
		try {this.batteryStatus=new Integer(Integer.parseInt(batteryStatus)).toString();} catch (Exception e){this.batteryStatus="0";}
		this.time=time;this.speed=speed;
		this.timeInString=timeInString;
		this.serverReadTime=serverReadTime;
		this.odometer=odometer;
		// Example: "123.6" rounds to 124; invalid or null input gives 0.
		try {this.bearing=Math.round(Float.parseFloat(bearing));} catch (Exception e) { this.bearing=0;}
		

	}
	
}
