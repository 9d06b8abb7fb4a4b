/*
 * Holds one device's tracking settings, an enabled value and the intervals for ignition on and
 * ignition off, as ints copied straight from the constructor.
 */
package elmevio;

public class TT9500TrackingConfig 
{
    public TT9500TrackingConfig(int idDevice, int enabled, int ignitionONInterval, int ignitionOFFInterval)
    {
        this.idDevice = idDevice;
        
        this.enabled = enabled;
        this.ignitionONInterval = ignitionONInterval;
        this.ignitionOFFInterval = ignitionOFFInterval;
    }
    
    public int idDevice;
    
    public int enabled;
    public int ignitionONInterval;
    public int ignitionOFFInterval;
}
