package norlalin;

/**
 * A command queued for a device, with its send attempts and status history.
 */
public class GV75MCommand {
    public int id;
    public int deviceId;
    public long externalId;
    public String command;
    /**
     * When false, tries and lastTryTime only record what happened and do not ask for another send.
     */
    public boolean retry;
    public int tries;
    public long insertTime;
    public long lastTryTime;
    public String status;
    public String statusReason;
    public long statusTime;

    /**
     *
     * @param id - command id
     * @param deviceId - device id
     * @param externalId - command's id provided externally
     * @param command - command
     * @param retry - whether the command should be retried
     * @param tries - number of times the command has been send to the device
     * @param insertTime - time to insert to the system
     * @param lastTryTime - last time the command was sent
     * @param status - command's status
     * @param statusReason - status's reason
     * @param statusTime - time that the status actual status became the present one
     */
    public GV75MCommand(int id, int deviceId, long externalId, String command, boolean retry, int tries, long insertTime, long lastTryTime, String status, String statusReason, long statusTime) {
        this.id = id;
        this.deviceId = deviceId;
        this.externalId = externalId;
        this.command = command;
        this.retry = retry;
        this.tries = tries;
        this.insertTime = insertTime;
        this.lastTryTime = lastTryTime;
        this.status = status;
        this.statusReason = statusReason;
        this.statusTime = statusTime;
    }
}
