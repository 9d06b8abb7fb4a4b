/*
 * Describes one digital input event defined for a device. It holds the input number and value, the
 * category and source and given names, and two flags.
 */
package renvozo.fm1120;

public class FM1120DigitalInputEvent {

    public int id;
    public int deviceId;
    public String category;
    public String sourceName;
    public int inputNumber;
    public int value;
    public String givenName;
    /**
     * active and canBeShutDown are plain booleans copied as given.
     */
    public boolean active;
    public boolean canBeShutDown;

    public FM1120DigitalInputEvent(int id, int deviceId, String category, String sourceName, int inputNumber, int value, String givenName, boolean active, boolean canBeShutDown)
    {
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
