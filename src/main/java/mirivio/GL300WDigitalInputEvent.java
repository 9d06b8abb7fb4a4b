/*
 * Describes one event a device's digital input can raise: category, source name, input number and
 * trigger value, a user-given name, and whether it is active and can be shut down.
 */
package mirivio;

public class GL300WDigitalInputEvent {
	public int id;
	public int deviceId;
	public String category;
	public String sourceName;
	public int inputNumber;
	public int value;
	public String givenName;
	public boolean active;
	public boolean canBeShutDown;

	public GL300WDigitalInputEvent(int id, int deviceId, String category, String sourceName, int inputNumber, int value,
								   String givenName, boolean active, boolean canBeShutDown) {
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
