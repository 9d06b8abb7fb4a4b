/*
 * Collects what an email notification needs: a user id, a raw Vector of addresses, and subject,
 * message and locale fields.
 */
package branevio;

import java.util.Vector;

public class EmailNotificationInfo {

	public int userId;
	public String message;
	public String subject;
	public Vector addresses;
	public String languageCode;
	public String countryCode;

	public EmailNotificationInfo (int userId, Vector addresses)
	{
		// Only userId and addresses are set; message, subject, languageCode and countryCode stay
		// null until assigned.
		this.userId = userId;
		this.addresses = addresses;
	}
}
