/*
 * Holds decoded total engine hours and revolutions for a device. Either Double is null when
 * J1939Methods found the all-FF marker for that field.
 */
package daldetec.J1939;

public class EngineHoursRevolutions {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public Double engineTotalHoursOfOperation;
    public Double engineTotalRevolutions;

    /**
     * Used by J1939Methods.getEngineHoursRevolutions. The device id and time fields keep their
     * defaults: 0, 0 and null.
     */
    public EngineHoursRevolutions(Double engineTotalHoursOfOperation, Double engineTotalRevolutions) {
        this.engineTotalHoursOfOperation = engineTotalHoursOfOperation;
        this.engineTotalRevolutions = engineTotalRevolutions;
    }

    public EngineHoursRevolutions(int deviceId, long timeDateMillis, String timeDateText, Double engineTotalHoursOfOperation, Double engineTotalRevolutions) {
        this.deviceId = deviceId;
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.engineTotalHoursOfOperation = engineTotalHoursOfOperation;
        this.engineTotalRevolutions = engineTotalRevolutions;
    }
}
