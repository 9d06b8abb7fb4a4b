/*
 * Describes one digital-input event defined for a device: its category, source name, input number
 * and value, a user-given name, whether it is active, and whether it may be shut down. The
 * constructor stores eventId as id and copies the rest unchanged.
 */
package privevia;

public class GV500MDigitalInputEvent {
    public int id;
    public int deviceId;
    public String category;
    public String sourceName;
    public int inputNumber;
    public int value;
    public String givenName;
    public boolean active;
    public boolean canBeShutDown;

    public GV500MDigitalInputEvent(int eventId, int deviceId, String category, String sourceName, int inputNumber,
                                      int value, String givenName,
                                      boolean active, boolean canBeShutDown){
        this.id = eventId;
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
