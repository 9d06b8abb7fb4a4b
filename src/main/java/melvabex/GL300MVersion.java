/*
 * Holds a device's reported protocol, device type, firmware and hardware strings plus a long time
 * value, all set once by the constructor.
 */
package melvabex;

public class GL300MVersion {
    public String protocol;
    public String deviceType;
    public String firmware;
    public String hardware;
    public long time;

    public GL300MVersion(String protocol, String deviceType, String firmware, String hardware, long time) {
        this.protocol = protocol;
        this.deviceType = deviceType;
        this.firmware = firmware;
        this.hardware = hardware;
        this.time = time;
    }
}
