/*
 * Holds a device's total distance with the time of its last read, plus a transaction status code,
 * a transaction id, and send and receive times.
 */
package selrador;

public class GV300DistanceMeterInfo {
	public int idDevice;
	public long totalDistance;
	public long lastRead;
	public int transactionStatus;	
	public long transactionId;	
	public long sendTime;
	public long receiveTime;
	
	public GV300DistanceMeterInfo(int idDevice, long totalDistance, long lastRead, int transactionStatus, long transactionId, long sendTime, long receiveTime) {
		this.idDevice = idDevice;
		this.lastRead = lastRead;
		this.transactionId = transactionId;
		this.transactionStatus = transactionStatus;
		this.totalDistance = totalDistance;
		this.sendTime = sendTime;
		this.receiveTime = receiveTime;
	}
}
