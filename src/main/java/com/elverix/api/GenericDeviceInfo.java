package com.elverix.api;

import branevio.VehicleData;

/**
 * Holds a device's id, name and service status as given to the constructor. vehicleData is not set
 * there; it stays null until setVehicleData is called.
 */
public class GenericDeviceInfo {
	public int deviceId;
	public String deviceName;
	public String serviceStatus;
	public VehicleData vehicleData;

	public GenericDeviceInfo(int deviceId, String deviceName, String serviceStatus) {
		this.deviceId = deviceId;
		this.deviceName = deviceName;
		this.serviceStatus = serviceStatus;
	}

	public void setVehicleData(VehicleData vehicleData) {
		this.vehicleData = vehicleData;
	}
}
