/*
 * Holds one digital input event defined for a device: category, source name, input number and
 * value, a given name, and flags for whether it is active and whether it can be shut down. The
 * single constructor sets all of these.
 */
package oigo.ar2g;

public class AR2GDigitalInputEvent {
	
	public int id;
	public int deviceId;
	public String category;
	public String sourceName; //name in xml, like owner magnet, h/g lost etc
	public int inputNumber;
	public int value;
	public String givenName;
	public boolean active;
	public boolean canBeShutDown;
	
	public AR2GDigitalInputEvent(int id, int deviceId, String category, String sourceName,int inputNumber, int value, String givenName, boolean active, boolean canBeShutDown){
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
