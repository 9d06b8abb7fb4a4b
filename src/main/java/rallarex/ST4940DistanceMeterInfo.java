/*
 * Holds a device's total distance and last reading as longs, together with the status, id, and
 * send and receive times of the transaction that read it.
 */
package rallarex;

public class ST4940DistanceMeterInfo {

	public int idDevice;
	public long totalDistance, lastRead;
	public int transactionStatus;
	public long transactionId;
	public long sendTime;
	public long receiveTime;

	public ST4940DistanceMeterInfo(int idDevice, long totalDistance, long lastRead, int transactionStatus, long transactionId, long sendTime, long receiveTime){
		this.idDevice = idDevice;
		this.lastRead = lastRead;
		this.transactionId = transactionId;
		this.transactionStatus = transactionStatus;
		this.totalDistance = totalDistance;
		this.sendTime = sendTime;
		this.receiveTime = receiveTime;
	}
}
