/*
 * Joins a user's mail notification settings for a device event (mail flag, two addresses, days,
 * overnight and all-time flags, start and end times, status) with the analog input it concerns.
 * The constructor copies every argument into the field of the same name. Its argument order
 * differs from the field order, with userId passed after endTime.
 */
package oigo.ar2g;

public class AR2GAnalogInputNotificationConfig {
	
	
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
	
	
	/**
	 * These five fields share their names with AR2GAnalogInputConfig, so one object carries the
	 * notification and the input details together.
	 */
	public int eventCategory;
	public String eventName;
	public int input;
	public int minValue;
	public int maxValue;
	
	
	
	public AR2GAnalogInputNotificationConfig(int notificationId, int deviceId, int eventIdInAllowedTable, int sendmail, String mailA,
            String mailB, int days, int overnight, int allTime, String startTime, String endTime, int userId, 
            String notificationStatus, String eventName, int eventCategory, int input, int minValue, int maxValue){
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
		this.eventCategory = eventCategory;
		this.eventName = eventName;
		this.input = input;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

}
