/*
 * Describes one digital input event defined for a device: its category, source name, input number
 * and value, a user-given name, and whether it is active and whether it can be shut down. The
 * constructor copies each argument in field order.
 */
package cyradex;

public class GL500MDigitalInputEvent {
    public int id;
    public int deviceId;
    public String category;
    public String sourceName;
    public int inputNumber;
    public int value;
    public String givenName;
    public boolean active;
    public boolean canBeShutDown;

    public GL500MDigitalInputEvent(int id, int deviceId, String category, String sourceName,
                               int inputNumber, int value, String givenName,
                               boolean active, boolean canBeShutDown) {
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
