/*
 * Plain holder of one digital input event definition of a device: category, source name, input
 * number and value, a given name, and active and canBeShutDown flags, all set by the constructor.
 */
package obvono;

public class ST4500DigitalInputEvent
{
	public int id;
	public int deviceId;
	public String category;
	public String sourceName;
	public int inputNumber;
	public int value;
	public String givenName;
	public boolean active;
	public boolean canBeShutDown;

	public ST4500DigitalInputEvent(int id_, int deviceId_, String category_, String sourceName_, int inputNumber_, int value_, String givenName_, boolean active_, boolean canBeShutDown_)
	{
		id = id_;
		deviceId = deviceId_;
		category = category_;
		sourceName = sourceName_;
		inputNumber = inputNumber_;
		value = value_;
		givenName = givenName_;
		active = active_;
		canBeShutDown = canBeShutDown_;
	}
}
