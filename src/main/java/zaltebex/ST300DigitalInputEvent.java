/*
 * Holds one digital input event of a device: category, source name, input number and value, a
 * given name, and flags for whether it is active and whether it can be shut down. The only
 * constructor sets all of these fields.
 */
package zaltebex;

public class ST300DigitalInputEvent {
	
	//Object id
	public int id;
	public int deviceId;
	
	//Event info
	public String category;
	public String sourceName;
	public int inputNumber;
	public int value;
	public String givenName;
	public boolean active;
	public boolean canBeShutDown;
	
	public ST300DigitalInputEvent(
					
		int id,
		int deviceId,
		
		String category,
		String sourceName,
		int inputNumber,
		int value,
		String givenName,
		boolean active,
		boolean canBeShutDown){
		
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
