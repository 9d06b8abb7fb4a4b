/*
 * Holds one device's tracking report settings: mode, send interval, mileage, fix discarding,
 * period enable, IGF interval and corner reporting. The constructor stores each argument as is.
 */
package privevia;

public class GV500MTrackingConfig {
	public int idDevice;
	public int mode;
	public int sendInterval;
	public int mileage;
	public int discardNoFix;
	public int periodEnable;
	public int IGFReportInterval;
	public int cornerReport;

	public GV500MTrackingConfig(int idDevice, int mode, int sendInterval, int mileage, int discardNoFix, int periodEnable, int IGFReportInterval, int cornerReport)
	{
		this.idDevice = idDevice;
		this.mode = mode;
		this.sendInterval = sendInterval;
		this.mileage = mileage;
		this.discardNoFix = discardNoFix;
		this.periodEnable = periodEnable;
		this.IGFReportInterval = IGFReportInterval;
		this.cornerReport = cornerReport;
	}
}
