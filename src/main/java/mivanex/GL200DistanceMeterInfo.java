/*
 * Holds a device's total distance together with the state of one transaction: its id and status,
 * its send and receive times, and the last read value, all set once by the constructor.
 */
package mivanex;

public class GL200DistanceMeterInfo {

	public int idDevice;
	public long totalDistance;
	public long lastRead;
	public int transactionStatus;
	public long transactionId;
	public long sendTime;
	public long receiveTime;

	public GL200DistanceMeterInfo(int idDevice, long totalDistance, long lastRead, int transactionStatus,
			long transactionId, long sendTime, long receiveTime) {
		super();
		this.idDevice = idDevice;
		this.lastRead = lastRead;
		this.transactionId = transactionId;
		this.transactionStatus = transactionStatus;
		this.totalDistance = totalDistance;
		this.sendTime = sendTime;
		this.receiveTime = receiveTime;
	}

}
