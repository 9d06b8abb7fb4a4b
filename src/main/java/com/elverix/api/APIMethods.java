/*
 * Answers location, odometer and device-list queries for a device or customer. Each location or
 * odometer method loads the device's basic record from the supplied database controller and passes
 * its model number to getDeviceController, which builds a model-specific web controller. The
 * method then gives that controller the record through setDeviceDistributionGroup, runs one query
 * on it and releases its resources in a finally block. Any exception along that chain, including
 * an unmapped model, comes back to the caller as null. The two device-info methods skip the
 * controllers and build GenericDeviceInfo objects straight from database records. No state
 * survives between calls, since each call creates its own GarneTroAppController and device
 * controller.
 */
package com.elverix.api;

import branevio.DeviceInfo;
import branevio.GenericDeviceWebController;

import dalvaRia.DalvaRiaSpecificDeviceWebController;

import calvitro.SMARTONESpecificDeviceWebController;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;

import micron.at.ATSpecificDeviceWebController;
import micron.at3g.AT3GSpecificDeviceWebController;

import oigo.ar2g.AR2GSpecificDeviceWebController;

import syrivia.MG2GSpecificDeviceWebController;

import mivanex.GL200SpecificDeviceWebController;

import aldedor.GL300SpecificDeviceWebController;

import melvabex.GL300MSpecificDeviceWebController;

import mirivio.GL300WSpecificDeviceWebController;

import selrolor.GL320MSpecificDeviceWebController;

import cyradex.GL500MSpecificDeviceWebController;

import alvano.GL50MSpecificDeviceWebController;

import mivevel.GMT100SpecificDeviceWebController;

import selrador.GV300SpecificDeviceWebController;

import mitaro.GV500SpecificDeviceWebController;

import privevia.GV500MSpecificDeviceWebController;

import evsatia.GV55SpecificDeviceWebController;

import norlalin.GV75MSpecificDeviceWebController;

import daldetec.GV75WSpecificDeviceWebController;

import mironia.MU201SpecificDeviceWebController;

import torlevik.TT8750PLUSSpecificDeviceWebController;

import gardavan.TT8850SpecificDeviceWebController;

import elmevio.TT9500SpecificDeviceWebController;

import zaltebex.ST300SpecificDeviceWebController;

import elronex.ST4340SpecificDeviceWebController;

import obvono.ST4500SpecificDeviceWebController;

import rallarex.ST4940SpecificDeviceWebController;

import zenlato.ST4950SpecificDeviceWebController;

import renvozo.fm1120.FM1120SpecificDeviceWebController;

public class APIMethods {
	/**
	 * The class has no fields, so each call depends only on its arguments and the database
	 * controller passed in.
	 */
	public APIMethods() {
	}

	/**
	 * Returns null instead of throwing when the device record cannot be read, the model has no
	 * controller, or the query itself fails.
	 */
	public GenericLocationInfo getMostRecentLocation(int deviceId, boolean ignoreEventsWithoutGPS, GarneTroDataBaseController db) {
		GenericLocationInfo quickLocationInfo;
		GarneTroAppController garneTroApp = new GarneTroAppController();

		// Declared outside the try so the finally block can see it; it stays null when the failure
		// happens before a controller exists, and release is then skipped.
		GenericDeviceWebController deviceController = null;

		try {
			DeviceInfo deviceBasicInfo = db.getDeviceBasicInfo(deviceId);

			// For a model outside 3 to 32 this is null, and the next line then throws a
			// NullPointerException that the catch turns into a null result; for example, model 2
			// reaches the switch's default and ends here as null.
			deviceController = getDeviceController(deviceBasicInfo.model, garneTroApp, db);
			// Every method in this class makes this call on a fresh controller before running its
			// query.
			deviceController.setDeviceDistributionGroup(deviceBasicInfo);

			quickLocationInfo = deviceController.getMostRecentGenericLocation(deviceId);
		} catch (Exception ex) {
			quickLocationInfo = null;
		} finally {
			// A failure in releaseResources is swallowed, so it neither replaces the computed
			// result nor propagates to the caller.
			try {
				if (deviceController != null) {
					deviceController.releaseResources();
				}
			} catch (Exception ex) {
			}
		}

		return quickLocationInfo;
	}

	/**
	 * The interval bounds and the GPS flag go to the device controller unchanged; how they are
	 * interpreted is up to that controller. The method returns null on any failure, never an
	 * exception.
	 */
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceId, long intervalStart,
																			long intervalEnd,
																			boolean ignoreEventsWithoutGPS,
																			GarneTroDataBaseController db) {
		ArrayList<GenericLocationInfo> myGenericLocations;
		GarneTroAppController garneTroApp = new GarneTroAppController();

		GenericDeviceWebController deviceController = null;

		try {
			DeviceInfo deviceBasicInfo = db.getDeviceBasicInfo(deviceId);
			deviceController = getDeviceController(deviceBasicInfo.model, garneTroApp, db);
			deviceController.setDeviceDistributionGroup(deviceBasicInfo);

			//Getting a list of basic locations from my device
			myGenericLocations = deviceController.getGenericLocationsWithinInterval(deviceId, intervalStart,
					intervalEnd, ignoreEventsWithoutGPS);
		} catch (Exception ex) {
			myGenericLocations = null;
		} finally {
			try {
				if (deviceController != null) {
					deviceController.releaseResources();
				}
			} catch (Exception ex) {
			}
		}

		return myGenericLocations;
	}

	/**
	 * Same flow as the plain interval query, with the caller's event id list forwarded as is to
	 * the controller's filtering method.
	 */
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(int deviceId,
																								 long intervalStart,
																								 long intervalEnd,
																								 ArrayList<String> myEventIds,
																								 boolean ignoreEventsWithoutGPS,
																								 GarneTroDataBaseController db) {
		ArrayList<GenericLocationInfo> myGenericLocations;
		GarneTroAppController garneTroApp = new GarneTroAppController();

		GenericDeviceWebController deviceController = null;

		try {
			DeviceInfo deviceBasicInfo = db.getDeviceBasicInfo(deviceId);
			deviceController = getDeviceController(deviceBasicInfo.model, garneTroApp, db);
			deviceController.setDeviceDistributionGroup(deviceBasicInfo);

			//Getting a list of basic locations from my device
			myGenericLocations = deviceController.getGenericLocationsWithinIntervalFilteringByEventTypes(deviceId, intervalStart, intervalEnd, myEventIds, ignoreEventsWithoutGPS);
		} catch (Exception ex) {
			myGenericLocations = null;
		} finally {
			try {
				if (deviceController != null) {
					deviceController.releaseResources();
				}
			} catch (Exception ex) {
			}
		}

		return myGenericLocations;
	}

	/**
	 * Delegates to the controller's getOverspeedGenericLocationsWithinInterval, passing
	 * overSpeedLimit unchanged; the method returns null on any failure.
	 */
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByOverspeed(int deviceId,
																								 long intervalStart, long intervalEnd,
																								 float overSpeedLimit,
																								 boolean ignoreEventsWithoutGPS,
																								 GarneTroDataBaseController db) {
		ArrayList<GenericLocationInfo> myGenericLocations;
		GarneTroAppController garneTroApp = new GarneTroAppController();

		GenericDeviceWebController deviceController = null;

		try {
			DeviceInfo deviceBasicInfo = db.getDeviceBasicInfo(deviceId);
			deviceController = getDeviceController(deviceBasicInfo.model, garneTroApp, db);
			deviceController.setDeviceDistributionGroup(deviceBasicInfo);

			//Getting a list of basic locations from my device
			myGenericLocations = deviceController.getOverspeedGenericLocationsWithinInterval(deviceId, intervalStart, intervalEnd, overSpeedLimit, ignoreEventsWithoutGPS);
		} catch (Exception ex) {
			myGenericLocations = null;
		} finally {
			try {
				if (deviceController != null) {
					deviceController.releaseResources();
				}
			} catch (Exception ex) {
			}
		}

		return myGenericLocations;
	}

	/**
	 * Takes no GPS flag; the controller computes the odometer result for the interval, and any
	 * failure yields null.
	 */
	public GenericOdometerInfo getOdometerIncreaseWithinInterval(int deviceId, long intervalStart, long intervalEnd, GarneTroDataBaseController db) {
		GenericOdometerInfo myOdometerInfo;

		GarneTroAppController garneTroApp = new GarneTroAppController();

		GenericDeviceWebController deviceController = null;

		try {
			DeviceInfo deviceBasicInfo = db.getDeviceBasicInfo(deviceId);
			deviceController = getDeviceController(deviceBasicInfo.model, garneTroApp, db);
			deviceController.setDeviceDistributionGroup(deviceBasicInfo);

			//Getting the odometer information for this device
			myOdometerInfo = deviceController.getGenericOdometerInfo(deviceId, intervalStart, intervalEnd);
		} catch (Exception ex) {
			myOdometerInfo = null;
		} finally {
			try {
				if (deviceController != null) {
					deviceController.releaseResources();
				}
			} catch (Exception ex) {
			}
		}

		return myOdometerInfo;
	}

	/**
	 * A null return means the customer's device list could not be fetched at all, while an empty
	 * list means it was fetched and held nothing or every entry failed. A failure on one entry
	 * drops only that device; the others are still added.
	 */
	public ArrayList<GenericDeviceInfo> getCustomerDevicesInfo(int customerId, GarneTroDataBaseController db) {
		ArrayList<GenericDeviceInfo> customerDevices = null;
		try {
			//Getting my customer devices and build a generic ArrayList from it
			ArrayList<DeviceInfo> myCustomerDevices = db.getCustomerDevices(customerId);
			customerDevices = new ArrayList<GenericDeviceInfo>();
			for (int i = 0; i < myCustomerDevices.size(); i++) {
				try {
					DeviceInfo myCurrentDeviceInfo = myCustomerDevices.get(i);
					int deviceId = myCurrentDeviceInfo.idDevice;
					String deviceName = myCurrentDeviceInfo.nick;
					// The string "none" is kept when serviceId is zero or negative. Otherwise the
					// status is read through service and serviceStatus, and if either is null the
					// resulting exception skips this device.
					String serviceStatus = "none";
					if (myCurrentDeviceInfo.serviceId > 0) {
						serviceStatus = myCurrentDeviceInfo.service.serviceStatus.status_type;
					}

					GenericDeviceInfo myGenericDeviceInfo = new GenericDeviceInfo(deviceId, deviceName, serviceStatus);
					// The vehicle data is attached as a reference without any checks, so it may be
					// null.
					myGenericDeviceInfo.setVehicleData(myCurrentDeviceInfo.vehicleData);

					customerDevices.add(myGenericDeviceInfo);
				} catch (Exception ex) {
					//The current device will not be added in case of exception.
				}
			}
		} catch (Exception ex) {
			// Reached when getCustomerDevices throws, or when it returns null and size() throws;
			// partly built results are discarded.
			customerDevices = null;
		}

		return customerDevices;
	}

	/**
	 * Reads the complete device record rather than the basic one, then maps it with the same rules
	 * as the customer list loop. Any exception, including a missing service behind a positive
	 * serviceId, returns null.
	 */
	public GenericDeviceInfo getGenericDeviceInfo(int someDeviceId, GarneTroDataBaseController db) {
		GenericDeviceInfo myGenericDeviceInfo = null;
		try {
			//Getting the complete info of this device and build a generic object from it
			DeviceInfo myDeviceInfo = db.getDeviceCompleteInfo(someDeviceId);
			int deviceId = myDeviceInfo.idDevice;
			String deviceName = myDeviceInfo.nick;
			String serviceStatus = "none";
			if (myDeviceInfo.serviceId > 0) {
				serviceStatus = myDeviceInfo.service.serviceStatus.status_type;
			}

			myGenericDeviceInfo = new GenericDeviceInfo(deviceId, deviceName, serviceStatus);
			myGenericDeviceInfo.setVehicleData(myDeviceInfo.vehicleData);

		} catch (Exception ex) {
			myGenericDeviceInfo = null;
		}

		return myGenericDeviceInfo;
	}

	//This method returns the proper GenericDeviceWebController based on the device model
	private GenericDeviceWebController getDeviceController(int deviceModel, GarneTroAppController garneTroApp, GarneTroDataBaseController db) {
		try {
			switch (deviceModel) {
				case 3:
					return new DalvaRiaSpecificDeviceWebController(garneTroApp, db);
				case 4:
					return new TT8850SpecificDeviceWebController(garneTroApp, db);
				case 5:
					return new TT8750PLUSSpecificDeviceWebController(garneTroApp, db);
				case 6:
					return new TT9500SpecificDeviceWebController(garneTroApp, db);
				case 7:
					return new MU201SpecificDeviceWebController(garneTroApp, db);
				case 8:
					return new GV55SpecificDeviceWebController(garneTroApp, db);
				case 9:
					return new GV300SpecificDeviceWebController(garneTroApp, db);
				case 10:
					return new GL200SpecificDeviceWebController(garneTroApp, db);
				case 11:
					return new GMT100SpecificDeviceWebController(garneTroApp, db);
				case 12:
					return new GV500SpecificDeviceWebController(garneTroApp, db);
				case 13:
					return new SMARTONESpecificDeviceWebController(garneTroApp, db);
				case 14:
					return new GL300SpecificDeviceWebController(garneTroApp, db);
				case 15:
					return new GL300WSpecificDeviceWebController(garneTroApp, db);
				case 16:
					return new MG2GSpecificDeviceWebController(garneTroApp, db);
				case 17:
					return new ST300SpecificDeviceWebController(garneTroApp, db);
				case 18:
					return new ATSpecificDeviceWebController(garneTroApp, db);
				case 19:
					return new AR2GSpecificDeviceWebController(garneTroApp, db);
				case 20:
					return new FM1120SpecificDeviceWebController(garneTroApp, db);
				case 21:
					return new AT3GSpecificDeviceWebController(garneTroApp, db);
				case 22:
					return new GV75WSpecificDeviceWebController(garneTroApp, db);
				case 23:
					return new GL300MSpecificDeviceWebController(garneTroApp, db);
				case 24:
					return new ST4340SpecificDeviceWebController(garneTroApp, db);
				case 25:
					return new GV500MSpecificDeviceWebController(garneTroApp, db);
				case 26:
					return new GV75MSpecificDeviceWebController(garneTroApp, db);
				case 27:
					return new ST4940SpecificDeviceWebController(garneTroApp, db);
				case 28:
					return new ST4500SpecificDeviceWebController(garneTroApp, db);
				case 29:
					return new ST4950SpecificDeviceWebController(garneTroApp, db);
				case 30:
					return new GL50MSpecificDeviceWebController(garneTroApp, db);
				case 31:
					return new GL500MSpecificDeviceWebController(garneTroApp, db);
				case 32:
					return new GL320MSpecificDeviceWebController(garneTroApp, db);
				default:
					return null;
			}
		} catch (Exception ex) {
			return null;
		}
	}
}
