/*
 * Holds a deviceId, latitude, longitude and time as boxed values, so any of them may be null; the
 * constructor stores them as given.
 */
package ralmevel;

public class PositionInfo {
	public Integer deviceId;
	public Float latitude, longitude;
	public Long time;
	
	public PositionInfo(Integer deviceId, Float latitude, Float longitude, Long time) {
		this.deviceId = deviceId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
	}
}
