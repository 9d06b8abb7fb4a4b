/*
 * A plain data holder for one fuel-level reading of a device. It carries the raw value, liters and
 * percentage, position, speed, bearing, a reserve flag, an event text and the change amounts.
 * Three constructors fill different subsets of the public fields, and any field a constructor does
 * not take keeps the Java default of 0, false or null.
 */
package dalvaRia;

public class DalvaRiaAnalogFuel
{
	public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public int readValue;
    /**
     * Boxed Float, so percentage and liters can be null when the reading has no such value, while
     * the primitive fields default to 0.
     */
    public Float percentage,liters;
    public int locationType;
    public float latitude;
    public float longitude;
    /**
     * Speed is held as text, not as a number, so callers must parse it themselves.
     */
    public String speed;
    public int bearing;
    public boolean isReserve;
    public String event;
    public float changeLiters;
    public float changePercentage;
    
    /**
     * Fills only the amounts and their changes; deviceId, both times, position and event stay at 0
     * or null, and isReserve stays false.
     */
    public DalvaRiaAnalogFuel(Float liters, Float percentage, float changeLiters, float changePercentage)
    {
    	this.liters=liters;
    	this.percentage=percentage;
    	this.changeLiters=changeLiters;
    	this.changePercentage=changePercentage;
    	
    }
    
    /**
     * Fills the reserve flag with the current amounts; changeLiters and changePercentage stay 0
     * and the position and time fields stay unset.
     */
    public DalvaRiaAnalogFuel(boolean isReserve, Float liters, Float percentage, int readValue)
    {
    	this.isReserve=isReserve;
    	this.liters=liters;
    	this.percentage=percentage;
    	this.readValue=readValue;
    }
   
    //Construye la info del fuel
    public DalvaRiaAnalogFuel( 	int deviceId,
    		long timeDateMillis,
    		String timeDateText,
    		int readValue,
    		Float percentage,
    		Float liters,
    		int locationType,
    		float latitude,
    		float longitude,
    		String speed,
    		int bearing,
    		boolean isReserve,
    		String event,
    		float changeLiters,
    		float changePercentage
    )
    {
    	this.deviceId= deviceId;
    	this.timeDateMillis= timeDateMillis;
    	this.timeDateText= timeDateText;
    	this.readValue= readValue;
    	this.percentage= percentage;
    	this.liters= liters;
    	this.locationType= locationType;
    	this.latitude= latitude;
    	this.longitude= longitude;
    	this. speed= speed;
    	this.bearing= bearing;
    	this.isReserve= isReserve;
    	this.event= event;
    	this.changeLiters= changeLiters;
    	this.changePercentage= changePercentage;
    }

}
