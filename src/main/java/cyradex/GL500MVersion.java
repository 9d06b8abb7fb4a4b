/*
 * Records a device's protocol, device type, firmware and hardware as text, with a long time value.
 */
package cyradex;

public class GL500MVersion {

	public String protocol;
	public String deviceType;
	public String firmware;
	public String hardware;
	public long time;

	public GL500MVersion(String protocol, String deviceType, String firmware, String hardware, long time) {
		super();
		this.protocol = protocol;
		this.deviceType = deviceType;
		this.firmware = firmware;
		this.hardware = hardware;
		this.time = time;
	}

}
