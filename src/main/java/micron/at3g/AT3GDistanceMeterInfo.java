/*
 * Holds a device's totalDistance and lastRead value together with the status, id, send time and
 * receive time of a transaction; the constructor copies each argument unchanged.
 */
package micron.at3g;

public class AT3GDistanceMeterInfo {
    public int idDevice;
    public long totalDistance;
    public long lastRead;
    public int transactionStatus;
    public long transactionId;
    public long sendTime;
    public long receiveTime;

    public AT3GDistanceMeterInfo(int idDevice, long totalDistance, long lastRead, int transactionStatus, long transactionId, long sendTime, long receiveTime) {
        this.idDevice = idDevice;
        this.lastRead = lastRead;
        this.transactionId = transactionId;
        this.transactionStatus = transactionStatus;
        this.totalDistance = totalDistance;
        this.sendTime = sendTime;
        this.receiveTime = receiveTime;
    }

}
