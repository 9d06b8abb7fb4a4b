/*
 * Extends DeviceInfo with the device's MSISDN and its customer plan. The plan is kept both as an
 * int id and, once setCustomerPlanDetailedInfo runs, as a full GL50MCustomerPlan object. Each
 * constructor fills a different set of inherited fields. Any field a constructor skips keeps
 * whatever DeviceInfo's no-argument constructor leaves there.
 */
package alvano;

import branevio.DeviceInfo;

import java.util.TimeZone;

public class GL50MDeviceInfo extends DeviceInfo {

	public String MSISDN;
	public int customerPlan;
	public GL50MCustomerPlan customerPlanInfo;

	public GL50MDeviceInfo() {
		super();
	}

	public GL50MDeviceInfo(int idDevice, int idClient, String nick, String color,
						   String modelName, String modelId) {
		// Short form that sets only the id, client, nick, color and model name.
		this.idDevice = idDevice;
		this.clientId = idClient;
		this.nick = nick;
		this.color = color;
		this.modelName = modelName;
	}

    /**
	 * Basic device info.
	 */
    public GL50MDeviceInfo(int idDevice, int idClient, int authorized, int model, String MSISDN, Integer messageDistributor,
						   String modelName, String carName, TimeZone deviceTimeZone, float timeOffsetF,
						   String IMEI, int customerPlan, String color, String speedDistanceUnit) {
		// carName is stored as nick and speedDistanceUnit as units; customerPlanInfo stays null
		// until the setter runs.
		this.idDevice = idDevice;
		this.model = model;
		this.MSISDN = MSISDN;
		this.messageDistributor = messageDistributor;
		this.modelName = modelName;
		this.nick = carName;
		this.color = color;
		this.timeZone = deviceTimeZone;
		this.timeOffset_hours = timeOffsetF;
		this.IMEI = IMEI;
		this.customerPlan = customerPlan;
		this.authorized = authorized;
		this.clientId = idClient;
		this.units = speedDistanceUnit;
	}

    public GL50MDeviceInfo(int idDevice, int idClient, int authorized, int model, String MSISDN, Integer messageDistributor,
						   String modelName, String carName, TimeZone deviceTimeZone, float timeOffsetF,
						   String IMEI, int customerPlan, String color, long since, String speedDistanceUnit) {
		// Same assignments as the constructor above, plus the since value.
		this.idDevice = idDevice;
		this.model = model;
		this.MSISDN = MSISDN;
		this.messageDistributor = messageDistributor;
		this.modelName = modelName;
		this.nick = carName;
		this.color = color;
		this.timeZone = deviceTimeZone;
		this.timeOffset_hours = timeOffsetF;
		this.IMEI = IMEI;
		this.customerPlan = customerPlan;
		this.authorized = authorized;
		this.clientId = idClient;
		this.since = since;
		this.units = speedDistanceUnit;
	}

	/**
	 * This device plan info
	 */
	public void setCustomerPlanDetailedInfo(GL50MCustomerPlan customerPlanInfo) {
		// Replaces any earlier plan object but leaves the int customerPlan field unchanged, so the
		// caller must keep the two consistent.
		this.customerPlanInfo = customerPlanInfo;
	}

}
