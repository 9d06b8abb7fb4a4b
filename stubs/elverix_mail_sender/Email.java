// Stand-in for the maker's elverix_mail_sender.Email library class (not available): one record
// of the e-mail queue, with only the constructor that this project calls.
package elverix_mail_sender;

public class Email {
	public int id;
	public int deviceId;
	public String messageType;
	public String addresses;
	public long queueTimeMillis;
	public String currentStatus;
	public int attempts;
	public long statusTimeMillis;
	public String subject;
	public String content;

	public Email(int id, int deviceId, String messageType, String addresses, long queueTimeMillis, String currentStatus, int attempts, long statusTimeMillis, String subject, String content) {
		this.id = id;
		this.deviceId = deviceId;
		this.messageType = messageType;
		this.addresses = addresses;
		this.queueTimeMillis = queueTimeMillis;
		this.currentStatus = currentStatus;
		this.attempts = attempts;
		this.statusTimeMillis = statusTimeMillis;
		this.subject = subject;
		this.content = content;
	}
}
