/*
 * Holds one device's identity, owner, model and display data in public fields that callers read
 * and write directly. The three constructors chain, and each adds to the one before it. The
 * ten-argument form sets the ids, model and labels. The next form adds messageDistributor. The
 * widest form also resolves a time zone id and stores an hour offset. Fields a constructor does
 * not take stay at Java defaults (0, null). The service and the user's device group are attached
 * afterwards through the two setters.
 */
package branevio;

import java.util.TimeZone;

/**
 * Base device record: the fields shared by every model's XXXDeviceInfo, and the service, billing
 * and vehicle data that the DB controller attaches.
 */
public class DeviceInfo {
	public int idDevice;
	public int serviceId;
	public int clientId;
	public String nick;
	public String color;
	public int model;
	public String modelName;
	public String subModel;
	public String IMEI;
	public int messageDistributor;
	public int authorized;
	/**
	 * Java serialization skips transient fields, so a deserialized copy has a null timeZone and
	 * must resolve it again.
	 */
	public transient TimeZone timeZone;
	public float timeOffset_hours;
	public String units;
	public long since;
	public String serialNumberType;
	public String serialNumber;
	/**
	 * Boxed so the value can be null, unlike the int fields, which default to 0.
	 */
	public Integer realTimeLocation;
	public int deviceGroupForUser;
	public AdminService service;
	public VehicleData vehicleData;

	public DeviceInfo() {
	}

	public DeviceInfo(int idDevice, int serviceId, int clientId, int model, String nick, String color, String modelName,
			String serialNumberType, String serialNumber, String subModel) {
		this.idDevice = idDevice;
		this.serviceId = serviceId;
		this.clientId = clientId;
		this.model = model;
		this.nick = nick;
		this.color = color;
		this.modelName = modelName;
		this.serialNumberType = serialNumberType;
		this.serialNumber = serialNumber;
		this.subModel = subModel;
	}

	public DeviceInfo(int idDevice, int serviceId, int clientId, int model, int messageDistributor, String nick, String color,
			String modelName, String serialNumberType, String serialNumber, String subModel) {
		this(idDevice, serviceId, clientId, model, nick, color, modelName, serialNumberType, serialNumber, subModel);
		this.messageDistributor = messageDistributor;
	}

	public DeviceInfo(int idDevice, int serviceId, int clientId, String nick, String color, String modelName, int model,
			int messageDistributor, String timeZoneId, float timeOffset_hours, String serialNumberType, String serialNumber, String subModel) {
		this(idDevice, serviceId, clientId, model, messageDistributor, nick, color, modelName, serialNumberType, serialNumber, subModel);
		// TimeZone.getTimeZone returns GMT for an id it cannot understand instead of failing, so a
		// misspelled id silently gives GMT.
		this.timeZone = TimeZone.getTimeZone(timeZoneId);
		this.timeOffset_hours = timeOffset_hours;
	}

	public void setServiceInfo(AdminService service) {
		this.service = service;
	}

	public void setDeviceGroupForUser(int deviceGroupForUser) {
		this.deviceGroupForUser = deviceGroupForUser;
	}
}
