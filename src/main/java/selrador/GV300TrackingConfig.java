/*
 * Plain record of a device's tracking report settings, in which the constructor copies eight int
 * arguments unchanged into the matching public fields.
 */
package selrador;

/**
 * This class keeps track of the current tracking plan in use
 *
 */
public class GV300TrackingConfig {
	public int idDevice;
	public int enabled;
	public int mode;
	public int sendInterval;
	public int mileage;
	public int discardNoFix;
	public int periodEnable;
	public int IGFReportInterval;

	/**
	 * The argument order matches the field order, so callers passing positional ints must keep
	 * that order.
	 */
	public GV300TrackingConfig(int idDevice, int enabled, int mode, int sendInterval, int mileage, int discardNoFix, int periodEnable, int IGFReportInterval){
		this.idDevice=idDevice;
		this.enabled=enabled;
		this.mode=mode;
		this.sendInterval=sendInterval;
		this.mileage=mileage;
		this.discardNoFix = discardNoFix;
		this.periodEnable=periodEnable;
		this.IGFReportInterval=IGFReportInterval;
	}

}
