package torlevik.J1939;

/**
 * Decoders for J1939 hex payloads; each one returns null on wrong length or unparsable hex instead
 * of throwing.
 */
public class J1939Methods {

	/**
	 * Get information of the Dash Display from the J1939 Event.
	 * 
	 * @param hexData
	 *            hex string recieved from tracker
	 */
	public DashDisplay getDashDisplay(String hexData) {

		DashDisplay dashDisplay;

		try {
			// The payload is exactly 6 bytes: four one-byte values, then a two-byte temperature.
			if (hexData.length() != 12) {
				return null;
			}

			String washerFluidHex = hexSwap(hexData.substring(0, 2));
			String fuelLevelHex = hexSwap(hexData.substring(2, 4));
			String engineFuelFilterDiffPressureHex = hexSwap(hexData.substring(4, 6));
			String engineOilFilterDiffPressureHex = hexSwap(hexData.substring(6, 8));
			// Multi-byte fields arrive in little-endian order and are reversed before parsing.
			String cargoAmbienTemperatureHex = hexSwap(hexData.substring(8, 12));

			int washerFluidInt = Integer.parseInt(washerFluidHex, 16);
			int fuelLevelInt = Integer.parseInt(fuelLevelHex, 16);
			int engineFuelFilterDiffPressureInt = Integer.parseInt(engineFuelFilterDiffPressureHex, 16);
			int engineOilFilterDiffPressureInt = Integer.parseInt(engineOilFilterDiffPressureHex, 16);
			int cargoAmbienTemperatureInt = Integer.parseInt(cargoAmbienTemperatureHex, 16);
			Double washerFluid;
			Double fuelLevel;
			Double engineFuelFilterDiffPressure;
			Double engineOilFilterDiffPressure;
			Double cargoAmbienTemperature;

			washerFluid = null;
			fuelLevel = null;
			engineFuelFilterDiffPressure = null;
			engineOilFilterDiffPressure = null;
			cargoAmbienTemperature = null;

			// All-FF values mean "not available" and stay null.
			if (!washerFluidHex.equals("FF")) {
				// Each count is 0.4 %, for example 0xFA, which is 250, gives 100 %.
				washerFluid = 0.4 * washerFluidInt;
			}
			if (!fuelLevelHex.equals("FF")) {
				fuelLevel = 0.4 * fuelLevelInt;
			}
			if (!engineFuelFilterDiffPressureHex.equals("FF")) {
				engineFuelFilterDiffPressure = 2.0 * engineFuelFilterDiffPressureInt;
			}
			if (!engineOilFilterDiffPressureHex.equals("FF")) {
				engineOilFilterDiffPressure = 0.5 * engineOilFilterDiffPressureInt;
			}
			if (!cargoAmbienTemperatureHex.equals("FFFF")) {
				// Each count is 1/32 °C offset by -273, for example 0x2400, which is 9216, gives
				// 15 °C.
				cargoAmbienTemperature = -273.0 + 0.03125 * cargoAmbienTemperatureInt;
			}

			dashDisplay = new DashDisplay(washerFluid, fuelLevel, engineFuelFilterDiffPressure,
					engineOilFilterDiffPressure, cargoAmbienTemperature);

		} catch (Exception e) {
			return null;
		}
		return dashDisplay;
	}

	/**
	 * Method used to reverse the byte order of a Hex String (FF FF C1 F1 --> F1
	 * C1 FF FF). Returns null for an odd length.
	 * 
	 * @param origHex
	 *            hex string to swap
	 */
	public String hexSwap(String origHex) {
		// An odd length has no whole bytes, so the result is null, and the caller's parseInt then
		// fails inside its try.
		if (origHex.length() % 2 == 1) {
			return null;
		}
		int numberOfBytes = origHex.length() / 2;
		StringBuffer swapText = new StringBuffer();
		// Walks the pairs from last to first, for example "C1F1" becomes "F1C1".
		for (int i = numberOfBytes; i > 0; i--) {
			swapText.append(origHex.charAt(i * 2 - 2));
			swapText.append(origHex.charAt(i * 2 - 1));
		}
		return swapText.toString();
	}

	/**
	 * Get information of Fuel Comsuption (Liquid) from the J1939 Event.
	 * 
	 * @param hexData
	 *            hex string recieved from tracker
	 */
	public FuelConsumptionLiquid getFuelComsuption_Liquid(String hexData) {
		FuelConsumptionLiquid fuelConsumption;

		try {
			// Two 4-byte little-endian counters, with each count equal to 0.5 L.
			if (hexData.length() != 16) {
				return null;

			}

			String engineTripFuelHex = hexSwap(hexData.substring(0, 8));
			String engineTotalFuelUsedHex = hexSwap(hexData.substring(8, 16));

			// Hex to int
			long engineTripFuelInt = Long.parseLong(engineTripFuelHex, 16);
			long engineTotalFuelUsedInt = Long.parseLong(engineTotalFuelUsedHex, 16);
			Double engineTripFuel;
			Double engineTotalFuelUsed;

			engineTripFuel = null;
			engineTotalFuelUsed = null;

			if (!engineTripFuelHex.equals("FFFFFFFF")) {
				engineTripFuel = 0.5 * engineTripFuelInt;
			}
			if (!engineTotalFuelUsedHex.equals("FFFFFFFF")) {
				engineTotalFuelUsed = 0.5 * engineTotalFuelUsedInt;
			}

			fuelConsumption = new FuelConsumptionLiquid(engineTripFuel, engineTotalFuelUsed);

		} catch (Exception e) {
			return null;
		}
		return fuelConsumption;
	}

	/**
	 * Get information of Idle Operation from the J1939 Event.
	 * 
	 * @param hexData
	 *            hex string recieved from tracker
	 */
	public IdleOperation getIdleOperation(String hexData) {
		
		IdleOperation idleOperation;

		try {
			// Fuel in 0.5 L steps followed by hours in 0.05 h steps.
			if (hexData.length() != 16) {
				return null;
			}

			String engineTotalIdleFuelHex = hexSwap(hexData.substring(0, 8));
			String engineTotalIdleHoursHex = hexSwap(hexData.substring(8, 16));

			// Hex to int
			long engineTotalIdleFuelInt = Long.parseLong(engineTotalIdleFuelHex, 16);
			long engineTotalIdleHoursInt = Long.parseLong(engineTotalIdleHoursHex, 16);
			Double engineTotalIdleFuel;
			Double engineTotalIdleHours;

			engineTotalIdleFuel = null;
			engineTotalIdleHours = null;

			if (!engineTotalIdleFuelHex.equals("FFFFFFFF")) {
				engineTotalIdleFuel = 0.5 * engineTotalIdleFuelInt;
			}
			if (!engineTotalIdleHoursHex.equals("FFFFFFFF")) {
				engineTotalIdleHours = 0.05 * engineTotalIdleHoursInt;
			}

			idleOperation = new IdleOperation(engineTotalIdleFuel, engineTotalIdleHours);

		} catch (Exception e) {
			// This is the only decoder that prints the failure before returning null.
			e.printStackTrace();
			return null;
		}
		return idleOperation;
	}

	/**
	 * Get information of Vehicle Distance from the J1939 Event.
	 * 
	 * @param hexData
	 *            hex string recieved from tracker
	 */
	public VehicleDistance getVehicleDistance(String hexData) {

		VehicleDistance vehicleDistance = null;

		try {

			// Both 4-byte distances use 0.125 per count, for example 8 counts give 1.0.
			if (hexData.length() != 16) {
				vehicleDistance =  null;
			} else {

				String tripDistanceHex = hexSwap(hexData.substring(0, 8));
				String totalVehicleDistanceHex = hexSwap(hexData.substring(8, 16));

				// Hex to int
				long tripDistanceInt = Long.parseLong(tripDistanceHex, 16);
				long totalVehicleDistanceInt = Long.parseLong(totalVehicleDistanceHex, 16);

				Double tripDistance;
				Double totalVehicleDistance;

				tripDistance = null;
				totalVehicleDistance = null;

				if (!tripDistanceHex.equals("FFFFFFFF")) {
					tripDistance = 0.125 * tripDistanceInt;
				}
				if (!totalVehicleDistanceHex.equals("FFFFFFFF")) {
					totalVehicleDistance = 0.125 * totalVehicleDistanceInt;
				}
			 vehicleDistance = new VehicleDistance(tripDistance, totalVehicleDistance);
			}

		} catch (Exception e) {
			vehicleDistance = null;
		}
		return vehicleDistance;
	}

	/**
	 * Get information of Engine Hours Revolutions from the J1939 Event.
	 * 
	 * @param hexData
	 *            hex string recieved from tracker
	 */
	public EngineHoursRevolutions getEngineHoursRevolutions(String hexData) {

		EngineHoursRevolutions engineHoursRevolutions = null;

		try {
			if (hexData.length() != 16) {
				return null;

			}

			String engineTotalHoursOfOperationHex = hexSwap(hexData.substring(0, 8));
			String engineTotalRevolutionsHex = hexSwap(hexData.substring(8, 16));

			// Hex to int
			long engineTotalHoursOfOperationInt = Long.parseLong(engineTotalHoursOfOperationHex, 16);
			long engineTotalRevolutionsInt = Long.parseLong(engineTotalRevolutionsHex, 16);

			Double engineTotalHoursOfOperation;
			Double engineTotalRevolutions;

			engineTotalHoursOfOperation = null;
			engineTotalRevolutions = null;

			if (!engineTotalHoursOfOperationHex.equals("FFFFFFFF")) {
				engineTotalHoursOfOperation = 0.05 * engineTotalHoursOfOperationInt;
			}
			if (!engineTotalRevolutionsHex.equals("FFFFFFFF")) {
				// Each count is 1000 revolutions.
				engineTotalRevolutions = 1000.0 * engineTotalRevolutionsInt;
			}

			engineHoursRevolutions = new EngineHoursRevolutions(engineTotalHoursOfOperation, engineTotalRevolutions);

		} catch (Exception e) {
			return null;
		}
		return engineHoursRevolutions;
	}
	
	/**
	 * Get information of Vehicle Hours from the J1939 Event. A missing total
	 * vehicle hours value is reported as -1.0.
	 * 
	 * @param hexData
	 *            hex string recieved from tracker
	 */
	public VehicleHours getVehicleHours( String hexData ) 
	{
		VehicleHours vehicleHours = null;
		try
		{
			// Total vehicle hours are parsed only after the FF check, so all-FF is reported as
			// -1.0 and does not cause a failure.
			if (hexData.length() != 16) return null;
			String total_vehicle_hours_str = hexSwap(hexData.substring(0, 8));
			String total_power_takeoff_hours_str = hexSwap(hexData.substring(8, 16));
			
			Double total_vehicle_hours_value = null;
			Double total_power_takeoff_hours_value = null;
			
			if(!total_vehicle_hours_str.equals("FFFFFFFF"))
			{
			int total_vehicle_hours_int = Integer.parseInt(total_vehicle_hours_str, 16);
			total_vehicle_hours_value = 0.05 * total_vehicle_hours_int;
			}else total_vehicle_hours_value=-1.0;
			
			if(!total_power_takeoff_hours_str.equals("FFFFFFFF"))
			{
				int total_power_takeoff_hours_int =  Integer.parseInt(total_power_takeoff_hours_str, 16);
				// Power takeoff hours use 0.05 h per count and stay null when marked as not
				// available.
				total_power_takeoff_hours_value = 0.05 * total_power_takeoff_hours_int;
			}
			
			vehicleHours = new VehicleHours (total_vehicle_hours_value, total_power_takeoff_hours_value);

		}catch (Exception e){
			vehicleHours = null;
		}
		return vehicleHours;
		
	}
}
