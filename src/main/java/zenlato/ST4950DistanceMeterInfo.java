/*
 * Holds a device's total distance and last read value alongside a transaction's status, id, and
 * send and receive times, each stored from the constructor's arguments.
 */
package zenlato;

public class ST4950DistanceMeterInfo {

	public int idDevice;
	public long totalDistance;
	public long lastRead;
	public int transactionStatus;
	public long transactionId;
	public long sendTime;
	public long receiveTime;
	
	public ST4950DistanceMeterInfo(int idDevice, long totalDistance, long lastRead, int transactionStatus, long transactionId, long sendTime, long receiveTime) {
		this.idDevice = idDevice;
		this.lastRead = lastRead;
		this.transactionId = transactionId;
		this.transactionStatus = transactionStatus;
		this.totalDistance  = totalDistance;
		this.sendTime = sendTime;
		this.receiveTime = receiveTime;
	}
	
}
