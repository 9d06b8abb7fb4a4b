/*
 * Describes one digital input event for a device: the input number and value, its category, source
 * and given names, and booleans for whether it is active and whether it can be shut down.
 */
package torlevik;

public class TT8750PLUSDigitalInputEvent {
    public int id, deviceId, inputNumber, value;
    public String category, sourceName, givenName;
    public boolean active, canBeShutDown;

    public TT8750PLUSDigitalInputEvent(int id, int deviceId, String category, String sourceName, int inputNumber, int value, String givenName, boolean active, boolean canBeShutDown) {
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
