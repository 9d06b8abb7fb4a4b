/*
 * Value holder for total idle fuel and total idle hours, as decoded by
 * J1939Methods.getIdleOperation. Each Double is null when the source reported it not available.
 */
package norlalin.J1939;

public class IdleOperation {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;

    public Double engineTotalIdleFuelUsed;
    public Double engineTotalIdleHours;


    /**
     * Decoder form: the identity and timestamp fields keep their defaults of 0 and null.
     */
    public IdleOperation(Double engineTotalIdleFuelUsed, Double engineTotalIdleHours) {
        this.engineTotalIdleFuelUsed = engineTotalIdleFuelUsed;
        this.engineTotalIdleHours = engineTotalIdleHours;
    }

    public IdleOperation(int deviceId, long timeDateMillis, String timeDateText, Double engineTotalIdleFuelUsed,
                         Double engineTotalIdleHours) {
        this.deviceId = deviceId;
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.engineTotalIdleFuelUsed = engineTotalIdleFuelUsed;
        this.engineTotalIdleHours = engineTotalIdleHours;
    }
}
