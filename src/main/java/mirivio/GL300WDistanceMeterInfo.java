/*
 * Holds a device's distance meter state, totalDistance and lastRead, plus a transaction's status,
 * id, send time and receive time.
 */
package mirivio;

public class GL300WDistanceMeterInfo {
    public int idDevice;
    public long lastRead;
    public int transactionStatus;
    public long transactionId;
    public long sendTime;
    public long receiveTime;
    public long totalDistance;

    /**
     * totalDistance is the second parameter although it is declared last among the fields.
     */
    public GL300WDistanceMeterInfo(int idDevice, long totalDistance, long lastRead, int transactionStatus, long transactionId,
                                   long sendTime, long receiveTime) {
        this.idDevice = idDevice;
        this.lastRead = lastRead;
        this.transactionId = transactionId;
        this.transactionStatus = transactionStatus;
        this.totalDistance = totalDistance;
        this.sendTime = sendTime;
        this.receiveTime = receiveTime;
    }
}
