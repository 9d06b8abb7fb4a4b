/*
 * Describes one digital input of a device: its category, source name, input number, value,
 * user-given name, and the active and canBeShutDown flags, each copied from the constructor's
 * arguments.
 */
package zenlato;

public class ST4950DigitalInputEvent {
	public int id;
	public int deviceId;
	public String category;
	public String sourceName;
	public int inputNumber;
	public int value;
	public String givenName;
	public boolean active;
	public boolean canBeShutDown;
	
	public ST4950DigitalInputEvent(
			int id,
			int deviceId,
			String category,
			String sourceName,
			int inputNumber,
			int value,
			String givenName,
			boolean active,
			boolean canBeShutDown
			)
	{
		this.id = id;
		this.deviceId = deviceId;
		this.category = category;
		this.sourceName = sourceName;
		this.inputNumber = inputNumber;
		this.value = value;
		this.givenName = givenName;
		this.active = active;
		this.canBeShutDown = canBeShutDown;
	}
}
