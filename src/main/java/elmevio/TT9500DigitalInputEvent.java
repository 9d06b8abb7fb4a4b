/*
 * Describes one digital input of a device: its input number, its value and naming, plus active and
 * can-be-shut-down flags. The single constructor sets every field.
 */
package elmevio;

public class TT9500DigitalInputEvent {
	
	public int id;
	public int deviceId;
	public String category;
	public String sourceName;
	public int inputNumber;
	public int value;
	public String givenName;
	public boolean active;
	public boolean canBeShutDown;

	public TT9500DigitalInputEvent(int id, int deviceId, String category, String sourceName, int inputNumber, int value, String givenName, boolean active, boolean canBeShutDown){
		this.id = id;
		this.deviceId = deviceId;
		this.category = category;
		this.sourceName = sourceName;
		this.inputNumber = inputNumber;
		this.value = value;
		this.givenName = givenName;
		this.active = active;
		this.canBeShutDown =canBeShutDown;
	}
}
