/*
 * Holds one user's notification rule for an analog input event of a device: the mail flag and
 * addresses, the days and time window it applies to, its status, and the event's name, category,
 * input and min/max range. The single constructor sets every field.
 */
package zaltebex;

public class ST300AnalogInputNotificationConfig {

		
		public int notificationId;
		public int deviceId;
		public int userId;
		public int eventIdInAllowedTable;
		
		/**
		 * sendmail, days, overnight and allTime are plain ints, and startTime and endTime plain
		 * strings; nothing here checks their values.
		 */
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
		 * Arguments come in a different order than the fields are declared: userId follows
		 * endTime, and eventName comes before eventCategory. Callers must follow this parameter
		 * list, not the field layout.
		 */
		public ST300AnalogInputNotificationConfig (
			int notificationId,
			int deviceId,
			int eventIdInAllowedTable, 
			
			int sendmail,
			
			String mailA,
			String mailB,
			
			int days,
			int overnight,
			int allTime,
			String startTime,
			String endTime,
			
			int userId,
			String notificationStatus,
			String eventName,
			int eventCategory,
			int input,
			int minValue,
			int maxValue
		) {
			
			this.notificationId  = notificationId;
			this.deviceId  = deviceId;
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
