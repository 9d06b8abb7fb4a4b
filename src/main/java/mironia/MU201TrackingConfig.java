/*
 * Holds one device's tracking settings plus transaction status and times as public fields; the
 * message builder uses idDevice for the transaction row and, when tracking is enabled, sends
 * timeInterval, distance and stationaryCount.
 */
package mironia;

public class MU201TrackingConfig 
{	
	public int idDevice, timeInterval,  distance, stationaryCount;
	public boolean enabled;
	public String mode, status;
	public long transactionId, sendTime, receiveTime;
	//constructor
	public MU201TrackingConfig(int idDevice, boolean enabled, String mode, int timeInterval,  int distance, 
			int stationaryCount, String status, long sendTime, long receiveTime, long transactionId)
	 {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.mode = mode;
		this.timeInterval = timeInterval;
		this.distance = distance;
		this.stationaryCount = stationaryCount;
		this.status = status;
		this.sendTime = sendTime;
		this.receiveTime = receiveTime;
		this.transactionId = transactionId;
	}
}
