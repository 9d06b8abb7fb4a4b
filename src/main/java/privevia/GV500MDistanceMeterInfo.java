/*
 * Holds a device's distance-meter state: the total distance, the last read, and the status, id,
 * and send and receive times of the related transaction. The constructor stores its distance
 * argument as totalDistance.
 */
package privevia;

public class GV500MDistanceMeterInfo {
    public int idDevice;
    public long totalDistance;
    public long lastRead;
    public int transactionStatus;
    public long transactionId;
    public long sendTime;
    public long receiveTime;

    public GV500MDistanceMeterInfo(int deviceId, long distance, long lastRead, int transactionStatus,
                                    long transactionId, long sendTime, long receiveTime){
        this.idDevice = deviceId;
        this.lastRead = lastRead;
        this.transactionId = transactionId;
        this.transactionStatus = transactionStatus;
        this.totalDistance = distance;
        this.sendTime = sendTime;
        this.receiveTime = receiveTime;
    }

}
