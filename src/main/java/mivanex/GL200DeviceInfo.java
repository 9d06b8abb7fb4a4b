/*
 * Extends DeviceInfo with a customer plan id, an MSISDN and the detailed plan object. The two long
 * constructors set the same inherited fields, except that the second also sets since. The short
 * constructor sets only the device id, client id, nick, color and model name. Any field a
 * constructor skips keeps its default.
 */
package mivanex;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class GL200DeviceInfo extends DeviceInfo {
	public int customerPlan;
	public String MSISDN;
	/**
	 * Null until setCustomerPlanDetailedInfo is called, because no constructor sets it.
	 */
	public GL200CustomerPlan customerPlanInfo;

	public GL200DeviceInfo() {
		super();
	}

	public GL200DeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN,
			Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffsetInHours,
			String IMEI, int customerPlan, String color, String units) {
		super();
		this.idDevice = idDevice;
		this.model = model;

		this.MSISDN = MSISDN;
		this.messageDistributor = messageDistributor;
		this.modelName = modelName;
		this.nick = nick;
		this.color = color;
		this.timeZone = timeZone;
		this.timeOffset_hours = timeOffsetInHours;
		this.IMEI = IMEI;

		this.customerPlan = customerPlan;
		this.authorized = authorized;
		// The customerId argument is stored in the inherited clientId field.
		this.clientId = customerId;
		this.units = units;
	}

	public GL200DeviceInfo(int idDevice, int userId, String nick, String color, String modelName, String modelId) {
		super();
		this.idDevice = idDevice;
		// Here userId fills the same clientId field that the longer constructors fill from
		// customerId.
		this.clientId = userId;
		this.nick = nick;
		this.color = color;
		this.modelName = modelName;
	}

	public GL200DeviceInfo(int idDevice, int customerId, int authorized, int model, String MSISDN,
			Integer messageDistributor, String modelName, String nick, TimeZone timeZone, float timeOffsetInHours,
			String IMEI, int customerPlan, String color, long since, String units) {
		super();
		this.idDevice = idDevice;
		this.model = model;

		this.MSISDN = MSISDN;
		this.messageDistributor = messageDistributor;
		this.modelName = modelName;
		this.nick = nick;
		this.color = color;
		this.timeZone = timeZone;
		this.timeOffset_hours = timeOffsetInHours;
		this.IMEI = IMEI;

		this.customerPlan = customerPlan;
		this.authorized = authorized;
		this.clientId = customerId;
		// This is the only assignment this constructor adds to the first long one.
		this.since = since;
		this.units = units;
	}

	public void setCustomerPlanDetailedInfo(GL200CustomerPlan customerPlanInfo) {
		this.customerPlanInfo = customerPlanInfo;
	}

}
