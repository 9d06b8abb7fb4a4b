/*
 * Describes one digital input of a device: its category, source and given names, input number and
 * value, and two flags, active and canBeShutDown. The constructor copies each argument to the
 * field of the same name.
 */
package syrivia;

public class MG2GDigitalInputEvent {
    
    public int id;
    public int deviceId;
    public String category;
    public String sourceName;
    public int inputNumber;
    public int value;
    public String givenName;
    public boolean active;
    public boolean canBeShutDown;
    
    public MG2GDigitalInputEvent(int id, int deviceId, String category, String sourceName, int inputNumber, int value, String givenName, boolean active, boolean canBeShutDown){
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
