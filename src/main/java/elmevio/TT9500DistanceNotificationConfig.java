/*
 * Holds one distance alert rule for a device: the distances, the zero point and reach time, mail
 * recipients and a status. The constructor sets them once and there is no logic.
 */
package elmevio;

public class TT9500DistanceNotificationConfig {

	public int id;
	public int userId;
	public int idDevice;
	public String type;
	/**
	 * Partial and alert distances are boxed Float, so they may be null.
	 */
	public Float partialDistance;
	public Float alertDistance;
	public String zeroDate;
	public boolean sentMail;
	public String mail1;
	public String mail2;
	public String name;
	public long zeroDateMillis;
	public long reachTimeMillis;
	public String notificationStatus;

	/**
	 * userId is the second to last argument, not next to id. zeroDate and zeroDateMillis are
	 * passed separately, and nothing here checks that they agree.
	 */
	public TT9500DistanceNotificationConfig(int id, int idDevice, String type,
                                            Float partialDistance, Float alertDistance,
                                            String zeroDate, boolean sentMail, String mail1,
                                            String mail2, String name, long zeroDateMillis,
                                            long reachTimeMillis, int userId,String notificationStatus) {

		this.id = id;
		this.idDevice = idDevice;
		this.type = type;
		this.partialDistance = partialDistance;
		this.alertDistance = alertDistance;
		this.zeroDate = zeroDate;
		this.sentMail = sentMail;
		this.zeroDateMillis = zeroDateMillis;
		this.reachTimeMillis = reachTimeMillis;
		this.name = name;
		this.mail1 = mail1;
		this.mail2 = mail2;
		this.userId = userId;
		this.notificationStatus = notificationStatus;
	}
}
