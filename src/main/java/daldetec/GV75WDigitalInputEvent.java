package daldetec;

/**
 * A digital input (in, out, etc) that has an active or inactive state
 */
public class GV75WDigitalInputEvent {

    public int id;
    public int deviceId;
    /**
     * category groups the source, e.g. "in", "out", "tamper" or "exio".
     */
    public String category; //It could be "in" (digital input), "out" (output), "tamper", "exio", etc
    public String sourceName; //A technic way to refer to this input.
    public int inputNumber;
    /**
     * value is the raw 0 or 1 level; active is a separate flag set by the caller.
     */
    public int value; //0 or 1
    public String givenName;
    public boolean active;
    public boolean canBeShutDown; //Tells if by command, this output can be cut for somereason, or was just able to be read


    /**
     * Nine positional arguments, several of them Strings that can be swapped without a compile
     * error.
     */
    public GV75WDigitalInputEvent(int id, int deviceId, String category, String sourceName, int inputNumber, int value, String givenName, boolean active, boolean canBeShutDown) {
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
