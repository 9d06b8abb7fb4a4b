/*
 * Holds a device's tracking settings, such as mode, send interval, mileage, the discardNoFix and
 * periodEnable values and the IGF report interval. The constructor stores all of them as plain
 * ints without checks.
 */
package evsatia;

public class GV55TrackingConfig {

    public int idDevice;
    public int enabled;
    public int mode;
    public int sendInterval;
    public int mileage;
    public int discardNoFix;
    public int periodEnable;
    public int IGFReportInterval;

    public GV55TrackingConfig(int idDevice,int enabled, int mode, int sendInterval, int mileage, int discardNoFix, int periodEnable, int IGFReportInterval)
    {
	this.idDevice = idDevice;
	this.enabled = enabled;
	this.mode = mode;
	this.sendInterval = sendInterval;
	this.mileage = mileage;
        this.discardNoFix = discardNoFix;
        this.periodEnable = periodEnable;
        this.IGFReportInterval = IGFReportInterval;
    }
}
