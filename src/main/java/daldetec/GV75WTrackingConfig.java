/*
 * Holds one device's tracking settings as public integer fields. The constructor copies each
 * argument into the matching field.
 */
package daldetec;

public class GV75WTrackingConfig {
    public int idDevice;
    public int mode;
    public int sendInterval;
    public int mileage;
    public int discardNoFix;
    public int periodEnable;
    public int IGFReportInterval;
    public int cornerReport;


    /**
     * The parameter iGFReportInterval is stored in the field IGFReportInterval. The two names
     * differ only in the case of the first letter.
     */
    public GV75WTrackingConfig(int idDevice, int mode, int sendInterval, int mileage, int discardNoFix, int periodEnable, int iGFReportInterval, int cornerReport) {
        this.idDevice = idDevice;
        this.mode = mode;
        this.sendInterval = sendInterval;
        this.mileage = mileage;
        this.discardNoFix = discardNoFix;
        this.periodEnable = periodEnable;
        this.IGFReportInterval = iGFReportInterval;
        this.cornerReport = cornerReport;
    }
}
