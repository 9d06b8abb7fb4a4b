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

    /**
     * categoryId and sourceId are stored as names in category and sourceName; setHigh is stored in
     * value.
     */
    public GV500MDigitalInputEvent(int eventId, int deviceId, String categoryId, String sourceId, int inputNumber,
                                      int setHigh, String givenName,
                                      boolean active, boolean canBeShutDown){
        this.id = eventId;
        this.deviceId = deviceId;
        this.category = categoryId;
        this.sourceName = sourceId;
        this.inputNumber = inputNumber;
        this.value = setHigh;
        this.givenName = givenName;
        this.active = active;
        this.canBeShutDown = canBeShutDown;
    }



}
