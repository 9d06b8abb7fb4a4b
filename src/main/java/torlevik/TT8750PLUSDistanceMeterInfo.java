/*
 * Holds a device's distance meter state and the last related command transaction: total distance,
 * last reading, transaction id and status, and send and receive times as long values, each copied
 * from a constructor argument.
 */
package torlevik;

public class TT8750PLUSDistanceMeterInfo {
    public int idDevice, transactionStatus;
    public long totalDistance,lastRead, transactionId, sendTime, receiveTime;

    public TT8750PLUSDistanceMeterInfo(int idDevice, long totalDistance, long lastRead, int transactionStatus, long transactionId, long sendTime, long receiveTime) {
        this.idDevice = idDevice;
        this.lastRead = lastRead;
        this.transactionId = transactionId;
        this.transactionStatus = transactionStatus;
        this.totalDistance = totalDistance;
        this.sendTime = sendTime;
        this.receiveTime = receiveTime;
    }
}
