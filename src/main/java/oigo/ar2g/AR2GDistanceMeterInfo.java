/*
 * Holds a device's distance meter data: total distance, last read, and a transaction id and status
 * with send and receive times. The constructor copies each of these into a public field.
 */
package oigo.ar2g;

public class AR2GDistanceMeterInfo {

	public int idDevice; 
	public long totalDistance;
	public long lastRead;
	public int transactionStatus;
	public long transactionId;
	public long sendTime;
	public long receiveTime;
	
	public AR2GDistanceMeterInfo(int idDevice, long totalDistance, long lastRead, int transactionStatus, long transactionId, long sendTime, 
			               long receiveTime){
		this.idDevice = idDevice;
		this.lastRead = lastRead;
		this.transactionId = transactionId;
		this.transactionStatus = transactionStatus;
		this.totalDistance = totalDistance;
		this.sendTime = sendTime;
		this.receiveTime = receiveTime;
	}
}
