/*
 * Describes one digital input event of a device: category, source name, input number and value, a
 * given name, and whether it is active and can be shut down, all copied unchanged.
 */
package melvabex;

public class GL300MDigitalInputEvent {
	
	public int id;
	public int deviceId;	
	
	public String category;
	public String sourceName;
	public int inputNumber;
	public int value;
	public String givenName;
	public boolean active;
	public boolean canBeShutDown;
	
	public GL300MDigitalInputEvent(int id, int deviceId, String category, String sourceName, int inputNumber, int value, String givenName, boolean active, boolean canBeShutDown){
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
