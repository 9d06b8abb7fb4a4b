/*
 * Holds a device's distance meter state, a total distance and last read value, plus the status,
 * id, send time and receive time of a transaction, all copied as given.
 */
package melvabex;

public class GL300MDistanceMeterInfo {
	
	public int idDevice;
	public long totalDistance;
	public long lastRead;
	public int transactionStatus;
	public long transactionId;
	public long sendTime;
	public long receiveTime;
	
	public GL300MDistanceMeterInfo(int idDevice, long totalDistance, long lastRead, int transactionStatus, long transactionId, long sendTime, long receiveTime){
		this.idDevice = idDevice;
		this.lastRead = lastRead;
		this.transactionId = transactionId;
		this.transactionStatus = transactionStatus;
		this.totalDistance = totalDistance;
		this.sendTime = sendTime;
		this.receiveTime = receiveTime;
	}
	
}
