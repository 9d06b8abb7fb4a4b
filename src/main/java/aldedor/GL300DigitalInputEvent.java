/*
 * Describes one digital input event defined for a device: its category, source, input number and
 * value, the name the user gave it, and whether it is active and can be shut down.
 */
package aldedor;

public class GL300DigitalInputEvent {
	public int id; 
	public int deviceId;
	public String category;
	public String sourceName;
	public int inputNumber;
	public int value;
	public String givenName;
	public boolean active;
	public boolean canBeShutDown;
	
	
	public GL300DigitalInputEvent(
		int id, int deviceId, String category, String sourceName, int inputNumber, int value, 
		String givenName, boolean active, boolean canBeShutDown
	) {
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
