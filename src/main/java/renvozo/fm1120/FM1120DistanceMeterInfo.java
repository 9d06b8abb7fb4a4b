/*
 * Holds a device's total distance, when it was last read, and the status, id and send and receive
 * times of the related transaction.
 */
package renvozo.fm1120;

public class FM1120DistanceMeterInfo {

    public int idDevice;
    /**
     * totalDistance is a long, stored as passed without unit conversion.
     */
    public long totalDistance;
    public long lastRead;
    /**
     * transactionStatus is an int code, while the similar motor status in FM1120MotorDisableConfig
     * may be an int or a string.
     */
    public int transactionStatus;
    public long transactionId;
    public long sendTime;
    public long receiveTime;

    /**
     * sendTime and receiveTime are stored with the other transaction values.
     */
    public FM1120DistanceMeterInfo(int idDevice, long totalDistance, long lastRead, int transactionStatus, long transactionId, long sendTime, long receiveTime)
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
