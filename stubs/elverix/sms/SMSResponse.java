// Stand-in for the maker's elverix.sms.SMSResponse library class (not available): the answer
// of the SMS gateway, with only the members that this project reads.
package elverix.sms;

public class SMSResponse {
	public boolean sent;
	public String response;

	public SMSResponse(boolean sent, String response) {
		this.sent = sent;
		this.response = response;
	}
}
