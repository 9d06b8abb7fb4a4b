/*
 * Describes a user's reminder for a device event: the event's date and time as text, how many
 * hours ahead to notify, a compareTime value, recipient addresses and two status strings.
 */
package branevio;

public class DeviceEventReminder {
    public int id; 
    public int deviceId; 
    public String deviceName;
    public int userId;
    public String eventName;
    public String eventInfo;
    public String eventDateTime;
    public int hoursInAdvance; 
    /**
     * Kept separately from eventDateTime, which is text; the constructor copies both as given and
     * does not derive one from the other.
     */
    public long compareTime;
    public String addresses; 
    public String currentStatus;
    public String notificationStatus;

    public DeviceEventReminder(int id, int deviceId, String deviceName, int userId, String eventName, String eventInfo, String eventDateTime, int hoursInAdvance, long compareTime, String addresses, String currentStatus, String notificationStatus) {
        this.id = id;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.userId = userId;
        this.eventName = eventName;
        this.eventInfo = eventInfo;
        this.eventDateTime = eventDateTime;
        this.hoursInAdvance = hoursInAdvance;
        this.compareTime = compareTime;
        this.addresses = addresses;
        this.currentStatus = currentStatus;
        this.notificationStatus = notificationStatus;
    }
}
