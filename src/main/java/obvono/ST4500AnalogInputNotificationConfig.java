/*
 * Plain holder for one notification tied to an analog input event of a device: mail recipients,
 * day and time window values, status, and the event's name, category, input number and value
 * range, all copied from the constructor into public fields.
 */
package obvono;

public class ST4500AnalogInputNotificationConfig
{
	public int notificationId;
	public int deviceId;
	public int userId;
	public int eventIdInAllowedTable;
	public int sendmail;
	public String mailA;
	public String mailB;
	public int days;
	public int overnight;
	public int allTime;
	public String startTime;
	public String endTime;
	public String notificationStatus;
	public String eventName;
	public int eventCategory;
	public int input;
	public int minValue;
	public int maxValue;
		
	/**
	 * Parameter order does not match field order: userId_ comes after endTime_, and eventName_
	 * precedes eventCategory_, so positional callers must follow this list.
	 */
	public ST4500AnalogInputNotificationConfig (int notificationId_, int deviceId_, int eventIdInAllowedTable_, int sendmail_, String mailA_, String mailB_, int days_, int overnight_, int allTime_, String startTime_, String endTime_, int userId_, 
		String notificationStatus_, String eventName_, int eventCategory_, int input_, int minValue_, int maxValue_)
	{
		notificationId = notificationId_;
		deviceId = deviceId_;
		eventIdInAllowedTable = eventIdInAllowedTable_;
		sendmail = sendmail_;
		mailA = mailA_;
		mailB = mailB_;
		days = days_;
		overnight = overnight_;
		allTime = allTime_;
		startTime = startTime_;
		endTime = endTime_;
		userId = userId_;
		notificationStatus = notificationStatus_;
		eventCategory = eventCategory_;
		eventName = eventName_;
		input = input_;
		minValue = minValue_;
		maxValue = maxValue_;
	}
}
