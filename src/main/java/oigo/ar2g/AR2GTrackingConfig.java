/*
 * Carries one device's tracking settings, including the send intervals for ignition on and off,
 * distance, heading change, and the discardNoFix and periodEnable values, all stored unchanged.
 */
package oigo.ar2g;

public class AR2GTrackingConfig {

   public int idDevice;
   public int enabled;
   public int mode;
   public int sendIntervalIgnitionON;   
   public int distance;   
   public int discardNoFix;
   public int periodEnable;
   public int sendIntervalIgnitionOFF;   
   public int headingChange;

    /**
     * Arguments follow field order; the body assigns them in a different order, which changes
     * nothing.
     */
    public AR2GTrackingConfig(int idDevice, int enabled, int mode,
            int sendIntervalIgnitionON, int distance, int discardNoFix,
            int periodEnable, int sendIntervalIgnitionOFF, int headingChange) {
        super();
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.mode = mode;
        this.sendIntervalIgnitionON = sendIntervalIgnitionON;
        this.distance = distance;
        this.sendIntervalIgnitionOFF = sendIntervalIgnitionOFF;
        this.headingChange = headingChange;
        this.discardNoFix = discardNoFix;
        this.periodEnable = periodEnable;        
    }
}
