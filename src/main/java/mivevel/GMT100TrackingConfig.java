/*
 * Holds one device's tracking settings as eight public int fields, each copied unchanged from the
 * same-named constructor argument in the same order, with no range checks.
 */
package mivevel;

public class GMT100TrackingConfig 
{

	public int idDevice; 
	public int enabled; 
	public int mode; 
	public int sendInterval; 
	public int mileage; 
	public int discardNoFix; 
	public int periodEnable;
	public int IGFReportInterval;
	
	public GMT100TrackingConfig(	
	int idDevice, 
	int enabled, 
	int mode, 
	int sendInterval, 
	int mileage, 
	int discardNoFix, 
	int periodEnable,
	int IGFReportInterval)
	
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
