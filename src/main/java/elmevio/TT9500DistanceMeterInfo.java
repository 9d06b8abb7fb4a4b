/*
 * Holds a device's total distance and last read together with a transaction's status, id, send
 * time and receive time. The one constructor copies each argument to the field of the same name.
 */
package elmevio;

public class TT9500DistanceMeterInfo {

	public int idDevice;
	public long totalDistance;
	public long lastRead;
	public int transactionStatus;
	public long transactionId;
	public long sendTime;
	public long receiveTime;

	public TT9500DistanceMeterInfo( int idDevice, long totalDistance, long lastRead, int transactionStatus, long transactionId, long sendTime, long receiveTime) {
		this.idDevice = idDevice;
		this.lastRead = lastRead;
		this.transactionId = transactionId;
		this.transactionStatus = transactionStatus;
		this.totalDistance = totalDistance;
		this.sendTime = sendTime;
		this.receiveTime = receiveTime;
	}
}
