/*
 * Holds a device's odometer total with the read time and the status, id, send time and receive
 * time of the transaction that fetched it. The single constructor sets all seven fields.
 */
package zaltebex;

public class ST300DistanceMeterInfo {
	
	public int idDevice;
	public long totalDistance;
	
	//Comm and status
	public long lastRead;
	public int transactionStatus;
	public long transactionId;
	public long sendTime;
	public long receiveTime;
	
	public ST300DistanceMeterInfo (int idDevice, long totalDistance, long lastRead, int transactionStatus, long transactionId, long sendTime, long receiveTime) {
		this.idDevice = idDevice;
		this.lastRead = lastRead;
		this.transactionId = transactionId;
		this.transactionStatus = transactionStatus;
		this.totalDistance = totalDistance;
		this.sendTime = sendTime;
		this.receiveTime = receiveTime;
	}
	
}
