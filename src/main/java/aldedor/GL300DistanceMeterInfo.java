/*
 * Holds a device's odometer state: the total distance, the last read time, and the status, id and
 * send and receive times of the related transaction.
 */
package aldedor;

public class GL300DistanceMeterInfo {
	public int idDevice;
	public long lastRead;
	public int transactionStatus;
	public long transactionId;
	public long totalDistance;
	public long sendTime;
	public long receiveTime;
	
	
	/**
	 * totalDistance is the second argument, ahead of lastRead, unlike the field order.
	 */
	public GL300DistanceMeterInfo(int idDevice, long totalDistance, long lastRead, int transactionStatus, long transactionId,
		long sendTime, long receiveTime) 
	{
		this.idDevice = idDevice;
		this.lastRead = lastRead;
		this.transactionId = transactionId;
		this.transactionStatus = transactionStatus;
		this.totalDistance = totalDistance;		
		this.sendTime = sendTime;
		this.receiveTime = receiveTime;
	}	
	
}
