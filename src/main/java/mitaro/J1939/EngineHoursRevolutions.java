/*
 * Carries engine total hours and revolutions decoded by getEngineHoursRevolutions, each null when
 * its four raw bytes read FFFFFFFF; device and time fields are filled only through the longer
 * constructor.
 */
package mitaro.J1939;

public class EngineHoursRevolutions {

    //Value			        : 0.05 hr/LSB
    //Range			        : 0 hr to 210,554,060.75 hr
    public Double engineTotalHoursOfOperation;
    //Value			        : 1000 r/LSB
    //Range			        : 0 r to 4,211,081,215,000 r
    public Double engineTotalRevolutions;
    public int deviceId;
    public long timeDateMillis;
    public String timeDateText;

    /**
     * Leaves deviceId and timeDateMillis at 0 and timeDateText null; e.g. raw hour bytes E8030000
     * swap to 1000 counts, so 1000 × 0.05 = 50.0 hr.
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
