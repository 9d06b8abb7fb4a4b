/*
 * Holds idle fuel and idle hours from getIdleOperation, each null when its source was all F bytes;
 * only the five-argument constructor sets the device and time fields.
 */
package dalvaRia.J1939;

public class IdleOperation {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public Double engineTotalIdleFuelUsed;
    public Double engineTotalIdleHours;

    /**
     * Idle fuel is the first argument and idle hours the second; the device and time fields keep
     * their defaults.
     */
    public IdleOperation(Double engineTotalIdleFuelUsed, Double engineTotalIdleHours) {
        this.engineTotalIdleFuelUsed = engineTotalIdleFuelUsed;
        this.engineTotalIdleHours = engineTotalIdleHours;
    }
    public IdleOperation(int deviceId,
                         long timeDateMillis,
                         String timeDateText,
                         Double engineTotalIdleFuelUsed, Double engineTotalIdleHours) {
        this.deviceId = deviceId;
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.engineTotalIdleFuelUsed = engineTotalIdleFuelUsed;
        this.engineTotalIdleHours = engineTotalIdleHours;
    }
}
