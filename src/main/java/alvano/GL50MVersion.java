/*
 * Record of a device's protocol, device type, firmware and hardware strings plus a long time
 * value, all set once by the constructor and exposed as public mutable fields.
 */
package alvano;

public class GL50MVersion {

    public String protocol;
    public String deviceType;
    public String firmware;
    public String hardware;
    public long time;

    public GL50MVersion(String protocol, String deviceType, String firmware, String hardware, long time) {
        this.protocol=protocol;
        this.deviceType=deviceType;
        this.firmware=firmware;
        this.hardware=hardware;
        this.time=time;
    }

}
