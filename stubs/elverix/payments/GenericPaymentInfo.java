// Stand-in for the maker's elverix.payments.GenericPaymentInfo library class (not available):
// one row of the payments register (see payments.sql), with only the members that this project
// calls.
package elverix.payments;

public class GenericPaymentInfo {
	public int id;
	public String token;
	public String origin;
	public String params;
	public float amount;
	public String currency;
	public long creationTimeMillis;
	public String creationTimeText;
	public String paymentGateway;
	public String status;

	public GenericPaymentInfo(int id, String token, String origin, String params, float amount, String currency, long creationTimeMillis, String creationTimeText, String paymentGateway, String status) {
		this.id = id;
		this.token = token;
		this.origin = origin;
		this.params = params;
		this.amount = amount;
		this.currency = currency;
		this.creationTimeMillis = creationTimeMillis;
		this.creationTimeText = creationTimeText;
		this.paymentGateway = paymentGateway;
		this.status = status;
	}

	public StringBuffer getTokenXML() {
		StringBuffer xml = new StringBuffer("<PaymentToken>");
		xml.append("<Id><![CDATA[" + id + "]]></Id>");
		xml.append("<Token><![CDATA[" + token + "]]></Token>");
		xml.append("<Amount><![CDATA[" + amount + "]]></Amount>");
		xml.append("<Currency><![CDATA[" + currency + "]]></Currency>");
		xml.append("<PaymentGateway><![CDATA[" + paymentGateway + "]]></PaymentGateway>");
		xml.append("<Status><![CDATA[" + status + "]]></Status>");
		xml.append("</PaymentToken>");
		return xml;
	}
}
