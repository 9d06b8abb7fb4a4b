/*
 * Holds one decoded device position report, adding external-event, analog, digital, odometer and
 * extra-parameter values to fields inherited from GarneTroResultPoint. The first constructor
 * copies typed values and normalises only the speed and the time text. The second parses raw
 * strings, derives a location type and falls back to zero when parsing fails.
 */
package selrador;

import branevio.GarneTroResultPoint;

import java.util.Date;

public class GV300ResultPoint extends GarneTroResultPoint {
	
    public int externalEventId;
    public String externalEventSource;
    public String externalEventName;
    public String externalEventCategory;
    public String externalEventParams;
    /**
     * Analog values default to 0 and digital ones to -1. The second constructor never sets the has
     * flags, so they stay false for points built that way.
     */
    public int analog1=0;
    public int analog2=0;
    public String otherParams;
    public boolean hasAnalog1 = false;
    public boolean hasAnalog2 = false;
    public String evtAnalog1;
    public String evtAnalog2;
    public int catAnalog1;
    public int catAnalog2;
    public int digital1=-1;
    public int digital2=-1;
    public boolean hasDigital1 = false;
    public boolean hasDigital2 = false;
    public String evtDigital1;
    public String evtDigital2;
    public String catDigital1;
    public String catDigital2;
	
	public GV300ResultPoint(int deviceId, int resultId, Float latitude, Float longitude, Long time, String timeInString, int locationType, String batteryStatus, long serverReadTime, String speed,String MCC,String MNC,String LAC,String CID,int eventType, int bearing, int externalEventId, String externalEventSource,String externalEventName, String externalEventCategory,String externalEventParams,String ignition,int analog1,int analog2,boolean hasAnalog1,boolean hasAnalog2,int catAnalog1,int catAnalog2,String evtAnalog1,String evtAnalog2,long odometer,String otherParams,int digital1, int digital2, boolean hasDigital1, boolean hasDigital2, String catDigital1, String catDigital2, String evtDigital1, String evtDigital2){
		this.deviceId=deviceId;
		this.resultId=resultId;
		this.latitude=latitude;
		this.longitude=longitude;
		this.time=time;
		// The timeInString argument is ignored: the text is rebuilt from time with Date.toString
		// in the JVM default zone, and a null time throws here.
		this.timeInString=new Date(time.longValue()).toString();
		this.locationType=locationType;
		this.batteryStatus=batteryStatus;
		this.serverReadTime=serverReadTime;
		try{
			// Numeric speed is rounded to two decimals, e.g. "12.3456" gives 1234.56, rounds to
			// 1235 and is stored as "12.35"; null or non-numeric text is kept as given.
			Double sp = Double.parseDouble(speed);
			sp = Math.round(sp*100.0)/100.0;
			speed = sp.toString();		
		}catch(Exception e){}
		this.speed=speed;
		this.MCC=MCC;
		this.MNC=MNC;
		this.LAC=LAC;
		this.CID=CID;
		this.eventType=eventType;
		this.bearing=bearing;
		this.externalEventId = externalEventId;
		this.externalEventSource = externalEventSource;
		this.externalEventName = externalEventName;
		this.externalEventCategory = externalEventCategory;
		this.externalEventParams = externalEventParams;
		this.ignition=ignition;
		this.analog1=analog1;
		this.analog2=analog2;
		this.hasAnalog1=hasAnalog1;
		this.hasAnalog2=hasAnalog2;
		this.catAnalog1=catAnalog1;
		this.catAnalog2=catAnalog2;
		this.evtAnalog1=evtAnalog1;
		this.evtAnalog2=evtAnalog2;
		this.digital1=digital1;
		this.digital2=digital2;
		this.hasDigital1=hasDigital1;
		this.hasDigital2=hasDigital2;
		this.catDigital1=catDigital1;
		this.catDigital2=catDigital2;
		this.evtDigital1=evtDigital1;
		this.evtDigital2=evtDigital2;
		this.odometer=odometer;
		this.otherParams=otherParams;
	}
	
	/**
	 * Latitude, longitude and the four cell ids must be non-null because equals is called on them;
	 * speed and timeInString are stored unchanged.
	 */
	public GV300ResultPoint(int deviceId, String latitude, String longitude, Long time, String timeInString, long serverReadTime, String speed,String MCC,String MNC,String LAC,String CID, String bearing,String ignition,String batteryStatus,int analog1,int analog2,long odometer,int digital1, int digital2){
		this.deviceId=deviceId;
		this.ignition=ignition;
		this.analog1=analog1;
		this.analog2=analog2;
		this.digital1=digital1;
		this.digital2=digital2;
		this.MCC=MCC;
		this.MNC=MNC;
		this.LAC=LAC;
		this.CID=CID;
		// If either coordinate fails to parse, both become 0.
		if(!latitude.equals("") && !longitude.equals("")){
			try{
				this.latitude=Float.parseFloat(latitude);
				this.longitude=Float.parseFloat(longitude);
			}catch(Exception e){
				this.latitude=new Float(0);
				this.longitude=new Float(0);
			}
			// A zero fix falls back to cell data: type 3 when all four ids are "0", type 2 when
			// all four are non-empty, and otherwise type 3.
			if(this.longitude == 0 && this.latitude ==0){
				if(MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
					locationType=3;
				else if(!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals(""))
					locationType=2;
				else
					locationType=3;	
			}else{
				// With a real fix the type is 1 when all ids are "0", and otherwise 0.
				if(MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
					locationType=1;
				else
					locationType=0;
			}
		}else{
			// Empty coordinates use the same cell rule as a zero fix and are then set to 0.
			if(MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
				locationType=3;
			else if(!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals(""))
				locationType=2;
			else
				locationType=3;
			this.latitude = new Float(0);
			this.longitude = new Float(0);
		}
		try{
			// Parsing normalises the text, e.g. "085" becomes "85"; null or non-integer input such
			// as "85.5" stores "0".
			batteryStatus = new Integer(Integer.parseInt(batteryStatus)).toString();
			this.batteryStatus = batteryStatus;
		}catch(Exception e){
			this.batteryStatus = "0";
		}
		this.time = time;
		this.speed = speed;
		this.timeInString = timeInString;
		this.serverReadTime = serverReadTime;
		this.odometer = odometer;
		try{
			// The bearing is parsed as a float and rounded, e.g. "123.6" gives 124; unparsable
			// text gives 0.
			this.bearing = Math.round(Float.parseFloat(bearing));
		}catch(Exception e){
			this.bearing =0;
		}
	}
}
