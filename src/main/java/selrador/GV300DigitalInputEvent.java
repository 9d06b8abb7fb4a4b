/*
 * Describes one digital input of a device: its category and source name, the input number and
 * value, a given name, and whether it is active and can be shut down.
 */
package selrador;

public class GV300DigitalInputEvent {
	public int id;
	public int deviceId;
	public String category;
	public String sourceName;
	public int inputNumber;
	public int value;
	public String givenName;
	public boolean active;
	public boolean canBeShutDown;
	
	public GV300DigitalInputEvent(int id, int deviceId, String category, String sourceName,
			int inputNumber, int value,	String givenName, boolean active, boolean canbeShutDown) {
		this.id = id;
		this.deviceId = deviceId;
		this.category = category;
		this.sourceName = sourceName;
		this.inputNumber = inputNumber;
		this.value = value;
		this.givenName = givenName;
		this.active = active;
		this.canBeShutDown = canbeShutDown;
	}
}
