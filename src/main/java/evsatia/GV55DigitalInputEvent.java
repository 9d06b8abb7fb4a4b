/*
 * Describes one digital input event defined for a device: its category and source, the input
 * number and value that trigger it, a user-given name, whether it is active, and whether it can be
 * shut down.
 */
package evsatia;

public class GV55DigitalInputEvent{
    public int id, deviceId;
    public String category, sourceName;
    public int inputNumber, value;
    public String givenName;
    public boolean active, canBeShutDown;

    public GV55DigitalInputEvent(int id, int deviceId, String category, String sourceName, int inputNumber, int value, String givenName, boolean active, boolean canBeShutDown){
        this.id=id;
        this.deviceId=deviceId;
        this.category=category;
        this.sourceName=sourceName;
        this.inputNumber=inputNumber;
        this.value=value;
        this.givenName=givenName;
        this.active=active;
        this.canBeShutDown=canBeShutDown;
    }
}
