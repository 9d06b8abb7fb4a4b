/*
 * Records a device's protocol, device type, firmware and hardware strings, with a long time value,
 * all set by the constructor.
 */
package selrolor;

public class GL320MVersion {
    public String protocol;
    public String deviceType;
    public String firmware;
    public String hardware;
    public long time;

    public GL320MVersion (String protocol, String deviceType, String firmware, String hardware, long time) {
        this.protocol = protocol;
        this.deviceType = deviceType;
        this.firmware = firmware;
        this.hardware = hardware;
        this.time = time;
    }
}
