/*
 * Carries total hours and total revolutions plus the device and time fields that identify a
 * sample; either reading is null when its four-byte source was all F bytes.
 */
package dalvaRia.J1939;

public class EngineHoursRevolutions {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;
    public Double engineTotalHoursOfOperation;
    public Double engineTotalRevolutions;

    /**
     * getEngineHoursRevolutions uses this form, so deviceId and timeDateMillis stay 0 and
     * timeDateText stays null.
     */
    public EngineHoursRevolutions(Double engineTotalHoursOfOperation, Double engineTotalRevolutions) {
        this.engineTotalHoursOfOperation = engineTotalHoursOfOperation;
        this.engineTotalRevolutions = engineTotalRevolutions;
    }
    public EngineHoursRevolutions(int deviceId,
                                  long timeDateMillis,
                                  String timeDateText,
                                  Double engineTotalHoursOfOperation, Double engineTotalRevolutions) {
        this.deviceId = deviceId;
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.engineTotalHoursOfOperation = engineTotalHoursOfOperation;
        this.engineTotalRevolutions = engineTotalRevolutions;
    }
}
