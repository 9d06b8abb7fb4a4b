/*
 * Holds decoded total idle fuel used and total idle hours. Either Double is null when J1939Methods
 * read the all-FF marker.
 */
package daldetec.J1939;

public class IdleOperation {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public Double engineTotalIdleFuelUsed;
    public Double engineTotalIdleHours;

    /**
     * Used by J1939Methods.getIdleOperation. The device id and time fields keep their defaults: 0,
     * 0 and null.
     */
    public IdleOperation(Double engineTotalIdleFuelUsed, Double engineTotalIdleHours) {
        this.engineTotalIdleFuelUsed = engineTotalIdleFuelUsed;
        this.engineTotalIdleHours = engineTotalIdleHours;
    }

    public IdleOperation(int deviceId, long timeDateMillis, String timeDateText, Double engineTotalIdleFuelUsed, Double engineTotalIdleHours) {
        this.deviceId = deviceId;
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.engineTotalIdleFuelUsed = engineTotalIdleFuelUsed;
        this.engineTotalIdleHours = engineTotalIdleHours;
    }
}
