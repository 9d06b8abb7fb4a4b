/*
 * Decodes fixed-length hex payloads into the reading classes of this package. Each get method
 * checks the exact string length and cuts the string into fields. It reverses each field's byte
 * order with hexSwap, parses the result as a hex number and multiplies it by a fixed factor; a
 * field that is all FF becomes null. Any exception, including one from a null argument, is caught
 * and turned into a null result, so callers see null for bad input and for failure alike. The
 * methods keep no state.
 */
package privevia.J1939;

public class J1939Methods {
	
	/**
	 * Expects 12 hex characters: four one-byte fields, then a two-byte temperature field. A
	 * one-byte field comes back from hexSwap unchanged.
	 */
	public DashDisplay getDashDisplay(String hexData) {
		try{
			if (hexData.length() != 12) return null;
			String washerFluidHex = hexSwap(hexData.substring(0,2));
			String fuelLevelHex = hexSwap(hexData.substring(2,4));
			String engineFuelFilterDiffPressureHex = hexSwap(hexData.substring(4,6));
			String engineOilFilterDiffPressureHex = hexSwap(hexData.substring(6,8));
			String cargoAmbienTemperatureHex = hexSwap(hexData.substring(8,12));
			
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
			
			// The check compares text and is case-sensitive, so lowercase "ff" is parsed as 255
			// and scaled like any other value.
			if (!washerFluidHex.equals("FF")) washerFluid = washerFluidInt * 0.4;
			if (!fuelLevelHex.equals("FF")) fuelLevel = fuelLevelInt * 0.4;
			if (!engineFuelFilterDiffPressureHex.equals("FF")) engineFuelFilterDiffPressure = engineFuelFilterDiffPressureInt * 2.0;
			if (!engineOilFilterDiffPressureHex.equals("FF")) engineOilFilterDiffPressure = engineOilFilterDiffPressureInt * 0.5;
			// The two bytes arrive low byte first: "2023" swaps to "2320" = 8992, and 8992 *
			// 0.03125 - 273 = 8.0.
			if (!cargoAmbienTemperatureHex.equals("FFFF")) cargoAmbienTemperature = -273 + cargoAmbienTemperatureInt * 0.03125;
			
			DashDisplay dashDisplay = new DashDisplay(washerFluid, 
														fuelLevel, 
														engineFuelFilterDiffPressure, 
														engineOilFilterDiffPressure, 
														cargoAmbienTemperature);
			return dashDisplay;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Reverses the order of the two-character byte pairs and keeps each pair intact, so "1234ABCD"
	 * becomes "CDAB3412". An odd length returns null, and an empty string returns an empty string.
	 */
	public String hexSwap(String origHex) {
		if (origHex.length() % 2 == 1) return null;
		int numberOfBytes = origHex.length() / 2;
		
		StringBuffer swapText =  new StringBuffer();
		
		// Walks the pairs from last to first; pair i covers characters 2i-2 and 2i-1.
		for (int i = numberOfBytes; i > 0; i--) {
			swapText.append(origHex.charAt((i * 2) - 2));
			swapText.append(origHex.charAt((i * 2) - 1));
		}
		
		return new String(swapText);
	}
	
	/**
	 * Expects 16 hex characters holding two four-byte fields, trip first, then total. Long is used
	 * so that values up to FFFFFFFF parse without overflow.
	 */
	public FuelConsumptionLiquid getFuelComsuption_Liquid(String hexData){
		try{
			if (hexData.length() != 16) return null;
			
			String engineTripFuelHex = hexSwap(hexData.substring(0,8));
			String engineTotalFuelUsedHex = hexSwap(hexData.substring(8,16));
			
			long engineTripFuelInt = Long.parseLong(engineTripFuelHex, 16);
			long engineTotalFuelUsedInt = Long.parseLong(engineTotalFuelUsedHex, 16);
			
			Double engineTripFuel = null;
			Double engineTotalFuelUsed = null;
			
			// Example: "10000000" swaps to "00000010" = 16, giving 8.0.
			if (!engineTripFuelHex.equals("FFFFFFFF")) engineTripFuel = engineTripFuelInt * 0.5;
			if (!engineTotalFuelUsedHex.equals("FFFFFFFF")) engineTotalFuelUsed = engineTotalFuelUsedInt * 0.5;
			
			return new FuelConsumptionLiquid(engineTripFuel, engineTotalFuelUsed);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Uses the same layout as the fuel method, but the second field is scaled by 0.05. Unlike the
	 * other get methods, it prints the stack trace before returning null.
	 */
	public IdleOperation getIdleOperation(String hexData){
		try{
			if (hexData.length() != 16) return null;
			
			String engineTotalIdleFuelHex = hexSwap(hexData.substring(0,8));
			String engineTotalIdleHoursHex = hexSwap(hexData.substring(8,16));
			
			long engineTotalIdleFuelInt = Long.parseLong(engineTotalIdleFuelHex, 16);
			long engineTotalIdleHoursInt = Long.parseLong(engineTotalIdleHoursHex, 16);
			
			Double engineTotalIdleFuel = null;
			Double engineTotalIdleHours = null;
			
			if (!engineTotalIdleFuelHex.equals("FFFFFFFF")) engineTotalIdleFuel = engineTotalIdleFuelInt * 0.5;
			if (!engineTotalIdleHoursHex.equals("FFFFFFFF")) engineTotalIdleHours = engineTotalIdleHoursInt * 0.05;
			
			return new IdleOperation(engineTotalIdleFuel, engineTotalIdleHours);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Both four-byte fields share a factor of 0.125, so a raw 8 becomes 1.0.
	 */
	public VehicleDistance getVehicleDistance(String hexData) {
		try{
			if (hexData.length() != 16) return null;
			
			String tripDistanceHex = hexSwap(hexData.substring(0,8));
			String totalVehicleDistanceHex = hexSwap(hexData.substring(8,16));
			
			long tripDistanceInt = Long.parseLong(tripDistanceHex, 16);
			long totalVehicleDistanceInt = Long.parseLong(totalVehicleDistanceHex, 16);
			
			Double tripDistance = null;
			Double totalVehicleDistance = null;
			
			if (!tripDistanceHex.equals("FFFFFFFF")) tripDistance = tripDistanceInt * 0.125;
			if (!totalVehicleDistanceHex.equals("FFFFFFFF")) totalVehicleDistance = totalVehicleDistanceInt * 0.125;
			
			return new VehicleDistance(tripDistance, totalVehicleDistance);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Hours are scaled by 0.05 and revolutions by 1000, so a raw revolution count of 3 yields
	 * 3000.0.
	 */
	public EngineHoursRevolutions getEngineHoursRevolutions(String hexData){
		try{
			if (hexData.length() != 16) return null;
			
			String engineTotalHoursOfOperationHex = hexSwap(hexData.substring(0,8));
			String engineTotalRevolutionsHex = hexSwap(hexData.substring(8,16));
			
			long engineTotalHoursOfOperationInt = Long.parseLong(engineTotalHoursOfOperationHex, 16);
			long engineTotalRevolutionsInt = Long.parseLong(engineTotalRevolutionsHex, 16);
			
			Double engineTotalHoursOfOperation = null;
			Double engineTotalRevolutions = null;
			
			if (!engineTotalHoursOfOperationHex.equals("FFFFFFFF")) engineTotalHoursOfOperation = engineTotalHoursOfOperationInt * 0.05;
			if (!engineTotalRevolutionsHex.equals("FFFFFFFF")) engineTotalRevolutions = engineTotalRevolutionsInt * 1000D;	
			
			return new EngineHoursRevolutions(engineTotalHoursOfOperation, engineTotalRevolutions);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Each field is parsed with Integer inside its guard, so a field above 7FFFFFFF throws
	 * NumberFormatException and the whole method returns null.
	 */
	public VehicleHours getVehicleHours(String hexData) {
		try{
			if (hexData.length() != 16) return null;
			
			String totalVehicleHoursHex = hexSwap(hexData.substring(0,8));
			String totalPowerTakeoffHoursHex = hexSwap(hexData.substring(8,16));
			
			Double totalVehicleHours = null;
			Double totalPowerTakeoffHours = null;
			
			if (!totalVehicleHoursHex.equals("FFFFFFFF")) {
				int totalVehicleHoursInt = Integer.parseInt(totalVehicleHoursHex, 16);
				totalVehicleHours = totalVehicleHoursInt * 0.05;
			}
			else {
				// An all-FF total-hours field yields -1 rather than null, while an all-FF
				// power-takeoff field stays null.
				totalVehicleHours = -1D; 
			}
			if (!totalPowerTakeoffHoursHex.equals("FFFFFFFF")) {
				int totalPowerTakeoffHoursInt = Integer.parseInt(totalPowerTakeoffHoursHex, 16);
				totalPowerTakeoffHours = totalPowerTakeoffHoursInt * 0.05;
			}
			
			
			return new VehicleHours(totalVehicleHours, totalPowerTakeoffHours);
		} catch (Exception e) {
			return null;
		}
	}
	
}
