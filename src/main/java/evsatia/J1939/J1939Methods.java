/*
 * Decodes fixed-length hex strings of little-endian fields into the reading classes of this
 * package. Each get method checks the exact length, cuts the string into byte fields, reverses
 * each field with hexSwap, parses it as hex and multiplies it by a fixed factor; most fields that
 * are all FF become null. Any exception, including null input, non-hex characters or an int
 * overflow while parsing, is caught and turns the whole result into null. The class holds no
 * state, so its methods can be called in any order.
 */
package evsatia.J1939;

public class J1939Methods {

	public DashDisplay getDashDisplay(String hexData) {
		try {

			// Expects 6 bytes: four one-byte fields, then a two-byte temperature; a null string
			// throws here and is caught below.
			if(hexData.length() != 12) {
				return null;
			}
			
			String washerFluidHex = hexSwap(hexData.substring(0,2));
			String fuelLevelHex = hexSwap(hexData.substring(2, 4));
			String engineFuelFilterDiffPressureHex = hexSwap(hexData.substring(4, 6));
			String engineOilFilterDiffPressureHex = hexSwap(hexData.substring(6, 8));
			// The two-byte temperature is the only swap here that changes order; for example
			// "2022" becomes "2220".
			String cargoAmbienTemperatureHex = hexSwap(hexData.substring(8, 12));
			
			// All five fields are parsed before the FF checks, so a non-hex character anywhere
			// rejects the whole message.
			int washerFluidInt = Integer.parseInt(washerFluidHex, 16);
			int fuelLevelInt = Integer.parseInt(fuelLevelHex, 16);
			int engineFuelFilterDiffPressureInt = Integer.parseInt(engineFuelFilterDiffPressureHex, 16);
			int engineOilFilterDiffPressureInt = Integer.parseInt(engineOilFilterDiffPressureHex, 16);
			int cargoAmbienTemperatureInt = Integer.parseInt(cargoAmbienTemperatureHex, 16);
			
			Double washerFluid = null;
			Double fuelLevel = null;
			Double engineFuelFilterDiffPressure = null;
			Double engineOilFilterDiffPressure = null;
			Double cargoAmbienTemperature = null;
			
			// The comparison is case-sensitive: lowercase "ff" is not treated as unavailable and
			// scales to 0.4 * 255 = 102.0.
			if (!washerFluidHex.equals("FF")){
				washerFluid = 0.4d * washerFluidInt;
			}
			if (!fuelLevelHex.equals("FF")){
				fuelLevel = 0.4d * fuelLevelInt;
			}
			if (!engineFuelFilterDiffPressureHex.equals("FF")){
				engineFuelFilterDiffPressure = 2d  * engineFuelFilterDiffPressureInt;
			}
			if (!engineOilFilterDiffPressureHex.equals("FF")){
				engineOilFilterDiffPressure = 0.5d * engineOilFilterDiffPressureInt;
			}
			// Temperature is scaled and then offset: raw 0x2220 = 8736 gives -273.0 + 0.03125 *
			// 8736 = 0.0.
			if (!cargoAmbienTemperatureHex.equals("FFFF")){
				cargoAmbienTemperature = -273.0 + 0.03125 * cargoAmbienTemperatureInt;
			}
			
			
			
			
			
			DashDisplay dashDisplay = new DashDisplay(
					washerFluid, fuelLevel, engineFuelFilterDiffPressure, engineOilFilterDiffPressure,
					cargoAmbienTemperature);
			
			return dashDisplay;
			
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Reverses the byte order of a hex string; returns null for an odd length.
	 */
	public String hexSwap(String origHex) {
		// Odd lengths cannot be split into bytes; callers here always pass even-length substrings,
		// so they never receive this null.
		if (origHex.length() % 2 == 1){
			return null;
		}
		int numberOfBytes = origHex.length() / 2;
		
		StringBuffer swapText = new StringBuffer();
		
		// Walks the byte pairs from last to first, so "12345678" becomes "78563412".
		for (int i = numberOfBytes; i > 0; i--) {
			swapText.append(origHex.charAt(i*2-2));
			swapText.append(origHex.charAt(i*2-1));
		}
		return swapText.toString();
	}
	
	/**
	 * Fuel consumption (liquid)
	 */
	public FuelConsumptionLiquid getFuelComsuption_Liquid(String hexData)
	{
		try {
			
			// Expects 8 bytes: two 4-byte little-endian counters, trip first.
			if(hexData.length() != 16) {
				return null;
			}
			String engineTripFuelHex = hexSwap(hexData.substring(0,8));
			String engineTotalFuelUsedHex = hexSwap(hexData.substring(8, 16));
			
			Double engineTripFuel = null;
			Double engineTotalFuelUsed = null;
			
			if (!engineTripFuelHex.equals("FFFFFFFF")){
				// Parsing as int means a swapped value above 7FFFFFFF throws
				// NumberFormatException, which the catch turns into a null result for both fields.
				int engineTripFuelInt = Integer.parseInt(engineTripFuelHex, 16);
				// Example: input starting with "64000000" swaps to 0x64 = 100, giving 50.0.
				engineTripFuel = 0.5d * engineTripFuelInt;
			}
			if (!engineTotalFuelUsedHex.equals("FFFFFFFF")){
				int engineTotalFuelUsedInt = Integer.parseInt(engineTotalFuelUsedHex, 16);
				engineTotalFuelUsed = 0.5  * engineTotalFuelUsedInt;
			}
			
			return new FuelConsumptionLiquid(engineTripFuel, engineTotalFuelUsed);
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Idle operation
	 */
	public IdleOperation getIdleOperation(String hexData)
	{
		try {
			if(hexData.length() != 16) {
				return null;
			}
			String engineTotalIdleFuelHex = hexSwap(hexData.substring(0,8));
			String engineTotalIdleHoursHex = hexSwap(hexData.substring(8, 16));
			
			Double engineTotalIdleFuel = null;
			Double engineTotalIdleHours = null;
			
			// Same layout and all-FF check as fuel consumption; a 4-byte field counts as
			// unavailable only when every byte is FF.
			if (!engineTotalIdleFuelHex.equals("FFFFFFFF")){
				int engineTotalIdleFuelInt = Integer.parseInt(engineTotalIdleFuelHex, 16);
				engineTotalIdleFuel = 0.5d * engineTotalIdleFuelInt;
			}
			if (!engineTotalIdleHoursHex.equals("FFFFFFFF")){
				int engineTotalIdleHoursInt = Integer.parseInt(engineTotalIdleHoursHex, 16);
				// Idle hours use 0.05 per count, so 20 counts give 1.0.
				engineTotalIdleHours = 0.05 * engineTotalIdleHoursInt;
			}
			
			IdleOperation idleOperation = new IdleOperation(engineTotalIdleFuel, engineTotalIdleHours);
			
			return idleOperation;
		} catch (Exception e) {
			// Unlike the sibling parsers, this one prints the stack trace before returning null.
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Vehicle distance
	 */
	public VehicleDistance getVehicleDistance(String hexData) {
		try {
			if(hexData.length() != 16) {
				return null;
			}
			String tripDistanceHex = hexSwap(hexData.substring(0,8));
			String totalVehicleDistanceHex = hexSwap(hexData.substring(8, 16));
			
			Double tripDistance = null;
			Double totalVehicleDistance = null;
			
			if (!tripDistanceHex.equals("FFFFFFFF")){
				int tripDistanceInt = Integer.parseInt(tripDistanceHex, 16);
				// Distance uses 0.125 per count, so 8 counts give 1.0.
				tripDistance = 0.125d * tripDistanceInt;
			}
			if (!totalVehicleDistanceHex.equals("FFFFFFFF")){
				int totalVehicleDistanceInt = Integer.parseInt(totalVehicleDistanceHex, 16);
				totalVehicleDistance = 0.125 * totalVehicleDistanceInt;
			}
			
			VehicleDistance vehicleDistance = new VehicleDistance(tripDistance, totalVehicleDistance);
			
			return vehicleDistance;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Hour of operation, lifetime engine revolutions
	 */
	public EngineHoursRevolutions getEngineHoursRevolutions(String hexData) {
		try {
			if(hexData.length() != 16) {
				return null;
			}
			String engineTotalHoursOfOperationHex = hexSwap(hexData.substring(0,8));
			String engineTotalRevolutionsHex = hexSwap(hexData.substring(8, 16));
			
			Double engineTotalHoursOfOperation = null;
			Double engineTotalRevolutions = null;
			
			if (!engineTotalHoursOfOperationHex.equals("FFFFFFFF")){
				int engineTotalHoursOfOperationInt = Integer.parseInt(engineTotalHoursOfOperationHex, 16);
				engineTotalHoursOfOperation = 0.05d * engineTotalHoursOfOperationInt;
			}
			if (!engineTotalRevolutionsHex.equals("FFFFFFFF")){
				int engineTotalRevolutionsInt = Integer.parseInt(engineTotalRevolutionsHex, 16);
				// Revolutions scale by 1000, so raw 3 gives 3000.0, while the hours before them
				// use 0.05 per count.
				engineTotalRevolutions = 1000.0 * engineTotalRevolutionsInt;
			}
			
			EngineHoursRevolutions engineHoursRevolutions = new EngineHoursRevolutions(engineTotalHoursOfOperation, engineTotalRevolutions);
			
			return engineHoursRevolutions;
			
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 8 bytes Vehicle hours
	 */
	public VehicleHours getVehicleHours(String hexData) {
		try {
			if(hexData.length() != 16) {
				return null;
			}
			
			String totalVehicleHoursHex = hexSwap(hexData.substring(0,8));
			String totalPowerTakeoffHoursHex = hexSwap(hexData.substring(8, 16));
			
			Double totalVehicleHours = null;
			Double totalPowerTakeoffHours = null;
			
			if (!totalVehicleHoursHex.equals("FFFFFFFF")){
				int totalVehicleHoursInt = Integer.parseInt(totalVehicleHoursHex, 16);
				
				totalVehicleHours = 0.05d * totalVehicleHoursInt;
			} else {
				// Here an all-FF field yields -1 instead of null, so callers get a number even
				// when this reading is unavailable, while power takeoff hours below still fall
				// back to null.
				totalVehicleHours = -1d;
			}
			
			if (!totalPowerTakeoffHoursHex.equals("FFFFFFFF")){
				int totalPowerTakeoffHoursInt = Integer.parseInt(totalPowerTakeoffHoursHex, 16);
				
				totalPowerTakeoffHours = 0.05d * totalPowerTakeoffHoursInt;
			}
			
			VehicleHours vehicleHours = new VehicleHours(totalVehicleHours, totalPowerTakeoffHours);
			
			return vehicleHours;
		} catch (Exception e) {
			return null;
		}
	}
	
}
