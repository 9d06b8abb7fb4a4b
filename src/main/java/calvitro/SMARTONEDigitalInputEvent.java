/*
 * Describes one digital input event configured for a device: its input number and value, category,
 * source and given name, and flags for whether it is active and can be shut down.
 */
package calvitro;

public class SMARTONEDigitalInputEvent
{
	public int id,deviceId,inputNumber,value;
	public String category,sourceName,givenName;
	public boolean active,canBeShutDown;

	/**
	 * Category and sourceName come before inputNumber here, which differs from the field order.
	 */
	public SMARTONEDigitalInputEvent (int id, int deviceId, String category, String sourceName, int inputNumber, int value, String givenName, boolean active, boolean canBeShutDown)
	{
		this.id=id;
		this.deviceId=deviceId;
		this.category=category;
		this.sourceName=sourceName;
		this.inputNumber=inputNumber;
		this.value=value;
		this.givenName=givenName;
		this.active=active;
		this.canBeShutDown=canBeShutDown;
	}
}
