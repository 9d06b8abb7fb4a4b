/*
 * Holds a device's total distance and last read value as longs, together with a transaction id, a
 * transaction status and send and receive times. The constructor assigns fields in a different
 * order than its parameters, but each argument goes to its same-named field.
 */
package micron.at;

public class ATDistanceMeterInfo {

    public int idDevice;
    public long totalDistance;
    public long lastRead;
    public int transactionStatus;
    public long transactionId;
    public long sendTime;
    public long receiveTime;

    public ATDistanceMeterInfo(int idDevice, long totalDistance, long lastRead, int transactionStatus, long transactionId, long sendTime, long receiveTime) {
        this.idDevice = idDevice;
        this.lastRead = lastRead;
        this.transactionId = transactionId;
        this.transactionStatus = transactionStatus;
        this.totalDistance = totalDistance;
        this.sendTime = sendTime;
        this.receiveTime = receiveTime;


    }

}
