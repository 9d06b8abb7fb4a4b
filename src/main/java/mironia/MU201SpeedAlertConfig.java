/*
 * Holds one device's speed-alert settings and its transaction bookkeeping as public fields; the
 * message builder reads enabled, maxSpeed, detectionTimes, timeInterval and idDevice to build its
 * command.
 */
package mironia;

public class MU201SpeedAlertConfig 
{	
	public int idDevice, maxSpeed, timeInterval,  detectionTimes;
	public boolean enabled;
	public String status;
	public long transactionId, sendTime, receiveTime;
	//constructor
	public MU201SpeedAlertConfig(int idDevice, boolean enabled, int maxSpeed,  int timeInterval, int detectionTimes, 
			String status, long sendTime, long receiveTime, long transactionId)
	 {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.maxSpeed = maxSpeed;
		this.timeInterval = timeInterval;
		this.detectionTimes = detectionTimes;
		this.status = status;
		this.sendTime = sendTime;
		this.receiveTime = receiveTime;
		this.transactionId = transactionId;
	}
}
