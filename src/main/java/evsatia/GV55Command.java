package evsatia;

/**
 * A queued device command together with its delivery tracking.
 */
public class GV55Command{
    public int id;      // For commands via server, the id. For commands via SMS, 0
    public int deviceId;
    public long externalId; // For commands via server, the transaction_id. For commands via SMS, the reference
    public String command;
    /**
     * retry together with tries and lastTryTime drive resending. Times are long values, presumably
     * epoch milliseconds.
     */
    public boolean retry;
    public int tries;
    public long insertTime;
    public long lastTryTime;
    /**
     * status and statusReason are kept separately. Only the listed strings are expected.
     */
    public String status; // SENT or RECEIVED
    public String statusReason; // possible values: waiting, created, sending, sent, responded
    public long statusTime;
    public GV55Command(int id, int deviceId, long externalId, String command, boolean retry, int tries, long insertTime, long lastTryTime, String status, String statusReason, long statusTime){
        this.id=id;
        this.deviceId=deviceId;
        this.externalId=externalId;
        this.command=command;
        this.retry=retry;
        this.tries=tries;
        this.insertTime=insertTime;
        this.lastTryTime=lastTryTime;
        this.status=status;
        this.statusReason=statusReason;
        this.statusTime=statusTime;
    }
}
