/*
 * Builds a location result for one device on top of GarneTroResultPoint, whose inherited fields
 * hold position, time, speed and cell identity; this class adds analog and digital input readings,
 * external event details, a tag and extra parameters. The first constructor copies already known
 * values and normalizes only speed and the time text. The second builds a point from raw text: it
 * fills empty cell codes with 0, parses coordinates, battery and bearing with fallbacks, and
 * derives locationType from which of position and cell data are present.
 */
package rallarex;

import branevio.GarneTroResultPoint;

import java.util.Date;

public class ST4940ResultPoint extends GarneTroResultPoint{
	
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
	    * Digital inputs default to -1 and analog inputs to 0, but both constructors overwrite
	    * these defaults.
	    */
	   public int digital1 = -1;
	   public int digital2 = -1;
	   public boolean hasDigital1 = false;
	   public boolean hasDigital2 = false;
	   public String evtDigital1;
	   public String evtDigital2;
	   public String catDigital1;
	   public String catDigital2;
	   public String tag;
	   
	    
	    
	    /**
	     * Fetching constructor
	     * @param resultId
	     * @param latitude
	     * @param longitude
	     * @param time
	     * @param serverReadTime
	     * @param speed
	     * @param bearing
	     * @param ignition
	     */
	    public ST4940ResultPoint(int deviceId,String tag,int resultId,Float latitude,Float longitude,Long time,String timeInString, int locationType, String batteryStatus, long serverReadTime,String speed, String MCC, String MNC, String LAC, String CID, int eventType, int bearing, int externalEventId, String externalEventSource, String externalEventName, String externalEventCategory, String externalEventParams,String ignition, int analog1, int analog2, boolean hasAnalog1, boolean hasAnalog2, int catAnalog1, int catAnalog2, String evtAnalog1, String evtAnalog2 ,long odometer, String otherParams,int digital1, int digital2, boolean hasDigital1, boolean hasDigital2, String catDigital1, String catDigital2, String evtDigital1, String evtDigital2)
	    {
			this.deviceId = deviceId;
	        this.resultId = resultId;
	        this.tag = tag;
	        this.latitude = latitude;
	        this.longitude= longitude;
	        this.time=time;
			// The text time is rebuilt from the millisecond time with Date.toString, which uses
			// the JVM default time zone.
			this.timeInString = new Date(time).toString();
	        this.locationType=locationType;
	        this.batteryStatus= batteryStatus;
	        this.serverReadTime=serverReadTime;
			
			try
			{
				// Rounds speed to two decimals: 12.345 scales to 1234.5, rounds to 1235 and is
				// stored as 12.35, and 60 is stored as 60.0. Text that does not parse, including
				// null, is caught and kept unchanged.
				Double sp = Double.parseDouble(speed);
				sp = (double)Math.round(sp * 100) / 100;
				speed = sp.toString();
			}catch (Exception e)
			{
				
			}
	        this.speed= speed;
	        this.MCC=MCC;
	        this.MNC=MNC;
	        this.LAC= LAC;
	        this.CID= CID;
	        this.eventType = eventType;
	        this.bearing = bearing;
	        
	        this.externalEventId=externalEventId;   
	        this.externalEventSource=externalEventSource;   
	        this.externalEventName=externalEventName; 
	        this.externalEventCategory=externalEventCategory;
	        this.externalEventParams=externalEventParams;
			
	        this.ignition=ignition;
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
	     * constructor to add a new 4940 result point
	     *  
	     * @param deviceId
	     * @param latitude
	     * @param longitude
	     * @param time
	     * @param serverReadTime
	     * @param speed
	     */
	    public ST4940ResultPoint(int deviceId,String tag,String latitude, String longitude, Long time,String timeInString, long serverReadTime, String speed,String MCC, String MNC, String LAC, String CID,String bearing,String ignition,String batteryStatus, int analog1, int analog2, long odometer, int digital1, int digital2 )
	    {
	        // This constructor leaves the hasAnalog and hasDigital flags false and the external
	        // event and category fields at their Java defaults.
	        this.deviceId = deviceId;   
			this.tag = tag;
			this.ignition = ignition;	
			this.analog1 = analog1;	
			this.analog2 = analog2;	
			this.digital1 = digital1;	
			this.digital2 = digital2;						
			// Empty cell codes become 0, so the checks below only need to test for 0; a null code
			// throws here, because equals is called on it.
			if (MCC.equals(""))
				MCC ="0";
			if (MNC.equals(""))
				MNC ="0";
			if (LAC.equals(""))
				LAC ="0";
			if (CID.equals(""))
				CID ="0";
	        this.MCC = MCC;
	        this.MNC =MNC;
	        this.LAC =LAC;
	        this.CID =CID;
	        
	        // locationType is 0 with coordinates and all four cell codes nonzero, 1 with
	        // coordinates but some code 0, 2 with cell codes but no usable coordinates, and 3 with
	        // neither.
	        if (latitude.equals("") || longitude.equals("") )//no values for longitude and latitude
	        {
	        	
	        	if (this.MCC.equals("0") && this.MNC.equals("0") && this.LAC.equals("0") && this.CID.equals("0"))//no cellular info
	        	{	        	
					locationType =3;
	        	}
	        	else if (!this.MCC.equals("") && !this.MNC.equals("") && !this.LAC.equals("") && !this.CID.equals(""))
	        	{
	        		locationType =2;//O.K cellular -no geo location	            
	    		}
	        	else 
	        	{
	        		locationType =3;//no geo location and no cellular
	        	}

	            this.latitude = new Float(0);
	            this.longitude = new Float(0);	
	        }
	        else
	        {
	            // Unparseable coordinates fall back to 0,0 and are then handled like missing ones
	            // by the check below.
	            try{
					this.latitude = Float.parseFloat(latitude);
	                this.longitude= Float.parseFloat(longitude);
	            }catch (Exception e)
	            {
	            	this.latitude = new Float(0);
	                this.longitude= new Float(0);		                
	            }
	            // A point at exactly 0,0 counts as having no position. With MCC 0 but a nonzero
	            // CID it still gets type 2, because only all four codes being 0 gives type 3.
	            if (this.longitude ==0 && this.latitude ==0)// no values for longitude and latitude
	            {
	            	if (!(this.MCC.equals("0") && this.MNC.equals("0") && this.LAC.equals("0") && this.CID.equals("0")))
	            	{
	            		locationType =2;//O.K cellular -no geo location
	            	}
	            	else 
	            	{
	            		locationType = 3;//no geo location and no cellular
	            	}
	            		
		        }
		        else // we have geo location 
		        {
		            // A single zero code is enough for type 1, so coordinates with MCC 5 and MNC 0
		            // give 1, not 0.
		            if (this.MCC.equals("0") || this.MNC.equals("0") || this.LAC.equals("0") || this.CID.equals("0"))// but incomplete cellular info
		            {
		            	locationType =1;
		            }
		            else // geo location and cellular O.K
		            {
		            	locationType =0;		            	
		            }
		        }	   
	        }
	        
	        try{
				// Parsing and printing again normalizes the battery text, so 085 is stored as 85;
				// non-numeric or empty text becomes 0.
				this.batteryStatus= (new Integer(Integer.parseInt(batteryStatus))).toString();
	        }catch (Exception e)
	        {
				this.batteryStatus= "0";
	        }
	        this.time=time;
	        
	        this.speed= speed;	      
	        this.timeInString = timeInString;
	        this.serverReadTime=serverReadTime;
	        this.odometer = odometer;
	        try{
	        	// Bearing text is rounded to the nearest integer, so 179.6 becomes 180;
	        	// unparseable text gives 0.
	        	this.bearing = Math.round(Float.parseFloat(bearing));            
	        }catch (Exception e)
	        {
	        	this.bearing = 0;
	        }
	    }
		
}
