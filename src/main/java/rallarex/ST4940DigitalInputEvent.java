/*
 * Describes one digital input event on a device: its category, source, input number and value, the
 * name given to it, whether it is active and whether it can be shut down.
 */
package rallarex;

public class ST4940DigitalInputEvent {

	public int id;
	public int deviceId;
	public String category;
	public String sourceName;
	public int inputNumber;
	public int value;
	public String givenName;
	public boolean active;
	public boolean canBeShutDown;

	public ST4940DigitalInputEvent(int id, int deviceId, String category,
			String sourceName, int inputNumber, int value, String givenName,
			boolean active, boolean canBeShutDown) {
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
