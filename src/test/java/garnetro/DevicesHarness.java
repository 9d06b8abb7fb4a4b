package garnetro;

/** Shared inserts of the devices, device tree and positions tests. */
abstract class DevicesHarness extends WebAppHarness {

	/** The customer's main tree group (its row with parent_id -1); answers its element id. */
	static int rootTree(int customer) throws Exception {
		// Fails with a NullPointerException if the customer has no root group. Going through
		// Number works whatever integer type the column maps to.
		return ((Number) queryValue("select element_id from admin_clients_groups where client_id=? and parent_id=-1", customer)).intValue();
	}

	/** A GL300W device (model 15, package mirivio) with its devices_mirivio row. */
	static int insertGL300W(int customer, String nick) throws Exception {
		int device = insertDevice(customer, 15, nick);
		// IMEI and MSISDN are built from the device id, so they differ per device: device 57 gets
		// 8657 and 5730057.
		insert("insert into devices_mirivio (iddevice, IMEI, MSISDN) values (?,?,?)", device, "86" + device, "57300" + device);
		return device;
	}

	/** A GPS result of the device at the given time, in its results table and as its last result. */
	static int insertResult(int device, long time, double latitude, double longitude) throws Exception {
		// The delete runs first so the device keeps a single last_result row.
		insert("delete from last_result where iddevice=?", device);
		insert("insert into last_result (iddevice, latitude, longitude, devicetime, locationType) values (?,?,?,?,0)", device, latitude, longitude, time);
		return insert("insert into sp_mirivio_results (iddevice, latitude, longitude, devicetime, timeInText, locationType, speed, eventType) values (?,?,?,?,'',0,'42',0)",
				device, latitude, longitude, time);
	}
}
