/*
 * Holds a device's distance meter state: the running total, the last read value, and one
 * transaction's status, id, send time and receive time. The total and last parameters map to
 * totalDistance and lastRead.
 */
package alvano;

public class GL50MDistanceMeterInfo {

	public int idDevice;
	public long totalDistance;
	public long lastRead;
	public int transactionStatus;
	public long transactionId;
	public long sendTime;
	public long receiveTime;

	public GL50MDistanceMeterInfo(int idDevice, long total, long last, int transactionStatus, long transactionId,
			long sendTime, long receiveTime) {
		super();
		this.idDevice = idDevice;
		this.lastRead = last;
		this.transactionId = transactionId;
		this.transactionStatus = transactionStatus;
		this.totalDistance = total;
		this.sendTime = sendTime;
		this.receiveTime = receiveTime;
	}

}
