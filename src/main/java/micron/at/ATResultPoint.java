/*
 * Builds a result point through two constructors. One copies already typed values and rounds the
 * speed. The other parses raw strings, fills in defaults and derives the location type from the
 * coordinates and cell identifiers. Core position fields come from GarneTroResultPoint, and this
 * class adds event, analog and extra parameter fields.
 */
package micron.at;

import branevio.GarneTroResultPoint;

import java.util.Date;

public class ATResultPoint extends GarneTroResultPoint{

	public int externalEventId;
	public String externalEventSource;
	public String externalEventName;
	public String externalEventCategory;
	public String externalEventParams;
	/**
	 * Analog values start at 0. The first constructor is the only one that sets the hasAnalog,
	 * catAnalog, evtAnalog and external event fields, so the second constructor leaves them at
	 * their defaults.
	 */
	public int analog1=0,analog2=0;
	public String otherParams;
	public boolean hasAnalog1=false,hasAnalog2=false;
	public String evtAnalog1,evtAnalog2;
	public int catAnalog1,catAnalog2;
	
	
	
	public ATResultPoint(int deviceId, int resultId, Float latitude, Float longitude, Long time, String timeInString,
			int locationType, String batteryStatus, long serverReadTime, String speed, String MCC, String MNC,
			String LAC, String CID, int eventType, int bearing, int externalEventId, String externalEventSource, 
				String externalEventName, String externalEventCategory, String externalEventParams, String ignition,
				int analog1, int analog2, boolean hasAnalog1, boolean hasAnalog2,
				int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2, long odometer, String otherParams) {
		
		this.deviceId = deviceId;
		this.resultId = resultId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
		// The timeInString argument is ignored here, and the text is rebuilt from time with
		// Date.toString in the default time zone.
		this.timeInString=new Date(time).toString();
		this.locationType = locationType;
		this.batteryStatus = batteryStatus;
		this.serverReadTime = serverReadTime;
		
		try{
			// Rounds speed to two decimals: "12.345" scales to 1234.5, rounds to 1235 and gives
			// "12.35", while "10" becomes "10.0". Text that can't be parsed is kept unchanged.
			Double sp = Double.parseDouble(speed);
			sp = (double)Math.round(sp*100)/100;
			
			speed = sp.toString();
		}
		catch(Exception e){
			//Do Nothing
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
	
	
	public ATResultPoint(int deviceId,String latitude, String longitude, Long time, String timeInString,
			long serverReadTime, String speed, String MCC, String MNC,
			String LAC, String CID, String bearing, String ignition,String batteryStatus, 
			int analog1, int analog2,long odometer) {
		
		this.deviceId = deviceId;
		this.ignition = ignition;
		this.analog1 = analog1;
		this.analog2 = analog2;
		// Empty cell identifiers become "0". The four cell strings and both coordinates must be
		// non-null, because equals is called on them.
		if(MCC.equals(""))
			MCC="0";
		if(MNC.equals(""))
			MNC="0";
		if(LAC.equals(""))
			LAC="0";
		if(CID.equals(""))
			CID="0";
		
		this.MCC=MCC;
		this.MNC=MNC;
		this.LAC=LAC;
		this.CID=CID;
		// Without coordinates, the point is type 3 when every cell field is "0" and type 2
		// otherwise, and both coordinates are stored as 0.
		if(latitude.equals("") || longitude.equals("")){
			if(MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0")){
				this.locationType=3;	
			}
			else{
				if(!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals(""))
					this.locationType=2;
				else
					this.locationType=3;		
			}
			this.latitude = new Float(0);
			this.longitude= new Float(0);
		}
		else{	
			// If either coordinate fails to parse, both become 0, so the point is then classified
			// as if it had no coordinates.
			try{
				this.latitude = Float.parseFloat(latitude);
				this.longitude = Float.parseFloat(longitude);	
			}
			catch(Exception e){
				this.latitude = new Float(0);
				this.longitude= new Float(0);
			}
			
			if(this.longitude==0 && this.latitude==0){
				if(MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
					this.locationType=3;
				else{
					if(!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")){
						this.locationType=2;
					}
					else
						this.locationType=3;
				}
			}
			else{
				// Real coordinates give type 1 when all cell fields are "0" and type 0 otherwise;
				// for example, "41.5" and "2.1" with MCC "214" give 0.
				if(MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
					this.locationType=1;
				else
					this.locationType=0;
			}
		}
		
		try{
			// Going through Integer normalizes the text, so "085" becomes "85", while "85.5" or a
			// missing value stores "0".
			this.batteryStatus = new Integer(Integer.parseInt(batteryStatus)).toString();
		}
		catch (Exception e){
			this.batteryStatus="0";
		}
		
		this.time = time;
		// Speed and timeInString are stored as given here, without the rounding the other
		// constructor applies.
		this.speed = speed;
		
		this.timeInString=timeInString;
		
		this.serverReadTime = serverReadTime;
		
		this.odometer=odometer;
		
		try{
			// Rounds bearing to the nearest whole number, so "123.6" gives 124, and text that
			// can't be parsed gives 0.
			this.bearing= Math.round(Float.parseFloat(bearing));
		}
		catch(Exception e){
			this.bearing = 0;
		}
	}
}
