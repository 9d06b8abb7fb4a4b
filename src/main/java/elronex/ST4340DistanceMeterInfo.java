/*
 * Holds the total distance of a device, the time of its last reading, and the id, status, send
 * time and receive time of a related transaction. The constructor sets every field.
 */
package elronex;

public class ST4340DistanceMeterInfo {
    public int idDevice;
    public long totalDistance;
    public long lastRead;
    public int transactionStatus;
    public long transactionId;
    public long sendTime;
    public long receiveTime;

    public ST4340DistanceMeterInfo(int idDevice, long totalDistance, long lastRead, int transactionStatus,  long transactionId, long sendTime, long receiveTime) {
        this.idDevice = idDevice;
        this.lastRead = lastRead;
        this.transactionId = transactionId;
        this.transactionStatus = transactionStatus;
        this.totalDistance = totalDistance;
        this.sendTime = sendTime;
        this.receiveTime = receiveTime;
   }

}
