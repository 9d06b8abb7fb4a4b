/*
 * Holds one device's tracking settings as int fields copied unchanged from the constructor.
 */
package syrivia;

public class MG2GTrackingConfig {
	
	public int idDevice;
	public int enabled;
	public int mode;
	public int  sendIntervalIgnitionON;
	public int distance;
	public int discardNoFix;
	public int periodEnable;
	public int  sendIntervalIgnitionOFF;
	public int headingChange;
	
	public MG2GTrackingConfig(
	int idDevice,
	int enabled,
	int mode,
	int sendIntervalIgnitionON,
	int distance,
	int discardNoFix,
	int periodEnable,
	int  sendIntervalIgnitionOFF,
	int headingChange 
	)
	{
		// Fields are assigned in a different order from the parameters, but each one takes its
		// same-named argument. Callers must follow the parameter list, where discardNoFix and
		// periodEnable sit between distance and sendIntervalIgnitionOFF.
		this.idDevice=idDevice;
		this.enabled=enabled;
		this.mode=mode;
		this.sendIntervalIgnitionON=sendIntervalIgnitionON;
		this.distance=distance;
		this.sendIntervalIgnitionOFF=sendIntervalIgnitionOFF;
		this.headingChange=headingChange;
		this.discardNoFix=discardNoFix;
		this.periodEnable=periodEnable;

	}

}
