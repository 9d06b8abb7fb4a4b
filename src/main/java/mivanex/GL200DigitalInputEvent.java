/*
 * Describes one digital input event of a device: its category, source name, input number and
 * value, given name, and whether it is active and can be shut down; the constructor sets every
 * field.
 */
package mivanex;

public class GL200DigitalInputEvent {

	public int id;
	public int deviceId;
	public String category;
	public String sourceName;
	public int inputNumber;
	public int value;
	public String givenName;
	public boolean active;
	public boolean canBeShutDown;

	public GL200DigitalInputEvent(int id, int deviceId, String category, String sourceName, int inputNumber, int value,
			String givenName, boolean active, boolean canBeShutDown) {
		super();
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
