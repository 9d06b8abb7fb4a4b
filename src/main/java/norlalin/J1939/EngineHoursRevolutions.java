/*
 * Value holder for engine total hours and total revolutions, each a Double that is null when not
 * available. J1939Methods.getEngineHoursRevolutions fills it through the two-argument constructor.
 */
package norlalin.J1939;

public class EngineHoursRevolutions {
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;

    public Double engineTotalHoursOfOperation;
    public Double engineTotalRevolutions;

    /**
     * Leaves deviceId and timeDateMillis at 0 and timeDateText null; set them afterward or use the
     * five-argument form.
     */
    public EngineHoursRevolutions(Double engineTotalHoursOfOperation, Double engineTotalRevolutions) {
        this.engineTotalHoursOfOperation = engineTotalHoursOfOperation;
        this.engineTotalRevolutions = engineTotalRevolutions;
    }

    public EngineHoursRevolutions(int deviceId, long timeDateMillis, String timeDateText,
                                  Double engineTotalHoursOfOperation, Double engineTotalRevolutions) {
        this.deviceId = deviceId;
        this.timeDateMillis = timeDateMillis;
        this.timeDateText = timeDateText;
        this.engineTotalHoursOfOperation = engineTotalHoursOfOperation;
        this.engineTotalRevolutions = engineTotalRevolutions;
    }
}
