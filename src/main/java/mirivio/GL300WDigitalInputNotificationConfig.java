/*
 * Holds one mail notification rule for a digital-input event of a device: two addresses, the
 * schedule window, owning user and status, plus the event's category, given name and source name
 * stored beside the event id. The constructor copies each argument unchanged.
 */
package mirivio;

public class GL300WDigitalInputNotificationConfig {
	public int notificationId;
	public int deviceId;
	public int eventIdInAllowedTable;
	public int sendmail;	//Alert Type
	public String mailA;	//Mail
	public String mailB;	//Mail2
	public int days;
	public int overnight;
	public int allTime;
	public String startTime;	//time_start
	public String endTime;		//time_end
	public int userId;
	public String notificationStatus;
	/**
	 * Carried with eventIdInAllowedTable and not checked against it here.
	 */
	public String category;
	public String givenName;
	public String sourceName;

	/**
	 * Parameters follow field order, but the trailing three Strings category, givenName and
	 * sourceName can be swapped without a compile error.
	 */
	public GL300WDigitalInputNotificationConfig(int notificationId, int deviceId, int eventIdInAllowedTable,
												int sendmail,
												String mailA, String mailB,
												int days, int overnight, int allTime,
												String startTime, String endTime,
												int userId, String notificationStatus,
												String category, String givenName, String sourceName) {
		this.notificationId = notificationId;
		this.deviceId = deviceId;
		this.eventIdInAllowedTable = eventIdInAllowedTable;
		this.sendmail = sendmail;
		this.mailA = mailA;
		this.mailB = mailB;
		this.days = days;
		this.overnight = overnight;
		this.allTime = allTime;
		this.startTime = startTime;
		this.endTime = endTime;
		this.userId = userId;
		this.notificationStatus = notificationStatus;
		this.category = category;
		this.givenName = givenName;
		this.sourceName = sourceName;
	}
}
