/*
 * Plain mutable holder for one device's tracking settings. The constructor copies eight int
 * arguments into public fields in declared order without checking ranges, and callers read or
 * overwrite those fields directly afterward.
 */
package norlalin;

public class GV75MTrackingConfig {
    public int idDevice;
    public int mode;
    public int sendInterval;
    public int mileage;
    public int discardNoFix;
    public int periodEnable;
    public int IGFReportInterval;
    public int cornerReport;

    public GV75MTrackingConfig(int idDevice, int mode, int sendInterval, int mileage, int discardNoFix,
                               int periodEnable, int IGFReportInterval, int cornerReport) {
        this.idDevice = idDevice;
        this.mode = mode;
        this.sendInterval = sendInterval;
        this.mileage = mileage;
        this.discardNoFix = discardNoFix;
        this.periodEnable = periodEnable;
        this.IGFReportInterval = IGFReportInterval;
        this.cornerReport = cornerReport;
    }
}
