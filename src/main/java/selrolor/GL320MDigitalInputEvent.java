/*
 * Describes one digital input event of a device: its category, source, input number and value, a
 * name the user gave it, and whether it is active and can be shut down. The constructor copies all
 * nine arguments as given.
 */
package selrolor;

public class GL320MDigitalInputEvent {
	public int id;
	public int deviceId;
	public String category;
	public String sourceName;
	public int inputNumber;
	public int value;
	// This name is provided by the USER for a better identification
	public String givenName;
	
	public boolean active;
	public boolean canBeShutDown;
	
	public GL320MDigitalInputEvent(int id, int deviceId, String category, String sourceName, int inputNumber, int value,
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
