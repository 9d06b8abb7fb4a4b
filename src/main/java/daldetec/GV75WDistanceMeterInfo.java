/*
 * Holds one device's accumulated distance reading and the transaction that fetched it, with its
 * id, status code and send and receive times as longs.
 */
package daldetec;

public class GV75WDistanceMeterInfo {

    public int idDevice;
    public long totalDistance; //Together with initial odometer will generate true value
    public long lastRead; //Last time the info got read
    /**
     * An int code here, unlike the String status in GV75WCommand.
     */
    public int transactionStatus;
    public long transactionId;
    public long sendTime;
    public long receiveTime;

    public GV75WDistanceMeterInfo(int idDevice, long totalDistance, long lastRead, int transactionStatus, long transactionId, long sendTime, long receiveTime) {
        this.idDevice = idDevice;
        this.lastRead = lastRead;
        this.transactionId = transactionId;
        this.transactionStatus = transactionStatus;
        this.totalDistance = totalDistance;
        this.sendTime = sendTime;
        this.receiveTime = receiveTime;
    }
}
