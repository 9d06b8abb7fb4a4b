/*
 * Carries total idle fuel in litres and idle hours decoded by getIdleOperation, each null when its
 * raw four bytes read FFFFFFFF.
 */
package mitaro.J1939;

public class IdleOperation {

    //Value			: 0.5 L/LSB
    //Range			: 0 L to 2,105,540,607.5 L
    public Double engineTotalIdleFuelUsed;
    //Value			: 0.05 hr/LSB
    //Range			: 0 hr to 210,554,060.75 hr
    public Double engineTotalIdleHours;
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;

    /**
     * Called by getIdleOperation; e.g. raw hour bytes C8000000 swap to 0xC8 = 200 counts, so 200 ×
     * 0.05 = 10.0 hr, while device and time fields stay default.
     */
    public IdleOperation(Double engineTotalIdleFuelUsed, Double engineTotalIdleHours) {
        this.engineTotalIdleFuelUsed = engineTotalIdleFuelUsed;
        this.engineTotalIdleHours = engineTotalIdleHours;
    }

    public IdleOperation(int deviceId, long timeDateMillis, String timeDateText,
                         Double engineTotalIdleFuelUsed, Double engineTotalIdleHours) {
        this.deviceId = deviceId;
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.engineTotalIdleFuelUsed = engineTotalIdleFuelUsed;
        this.engineTotalIdleHours = engineTotalIdleHours;
    }
}
