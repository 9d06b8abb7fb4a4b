/*
 * Describes one digital input event of a device: its input number and value, category, source and
 * given names, and the active and canBeShutDown booleans. The constructor copies every argument in
 * field order.
 */
package micron.at;

public class ATDigitalInputEvent {

    public int id;
    public int deviceId;
    public String category;
    public String sourceName;
    public int inputNumber;
    public int value;
    public String givenName;
    public boolean active;
    public boolean canBeShutDown;

    public ATDigitalInputEvent(int id, int deviceId, String category, String sourceName, int inputNumber, int value, String givenName, boolean active, boolean canBeShutDown) {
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
