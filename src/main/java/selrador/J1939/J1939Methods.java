/*
 * Decodes fixed-length hexadecimal payload strings into the reading classes of this package. Each
 * get method checks the exact length and cuts the string into fields. It reverses each field's
 * byte order with hexSwap so the last byte becomes the most significant, parses the result as base
 * 16 and multiplies by a fixed scale. An all-F field is treated as missing and left null, except
 * total vehicle hours. Any exception, including one from a null input, is caught and turns into a
 * null result. The methods keep no state between calls.
 */
package selrador.J1939;

public class J1939Methods {
	
	public DashDisplay getDashDisplay(String hexData){
		      
	       try{
	   		
	   		// Twelve hex digits make six bytes: one byte each for the first four readings and two
	   		// for the temperature. A null hexData throws here, and the catch returns null.
	   		if (hexData.length()!=12){return null;}
	   		
	   		// Single-byte fields come back from hexSwap unchanged, so only the two-byte
	   		// temperature is actually reversed.
	   		String washerFluidHex = hexSwap(hexData.substring(0, 2));
	   		String fuelLevelHex = hexSwap(hexData.substring(2, 4));
	   		String engineFuelFilterDiffPressureHex = hexSwap(hexData.substring(4, 6));
	   		String engineOilFilterDiffPressureHex = hexSwap(hexData.substring(6, 8));
	   		String cargoAmbienTemperatureHex = hexSwap(hexData.substring(8, 12));
	   		
	   		// Every field is parsed before the missing-value checks, so a non-hex digit in any
	   		// field makes the whole result null.
	   		int washerFluidInt = Integer.parseInt(washerFluidHex,16);
	   		
	   		int fuelLevelInt = Integer.parseInt(fuelLevelHex,16);
	   		int engineFuelFilterDiffPressureInt = Integer.parseInt(engineFuelFilterDiffPressureHex,16);
	   		int engineOilFilterDiffPressureInt = Integer.parseInt(engineOilFilterDiffPressureHex,16);
	   		int cargoAmbienTemperatureInt = Integer.parseInt(cargoAmbienTemperatureHex,16);
	   		
	   		Double washerFluid=null;
	   		Double fuelLevel=null;
	   		Double  engineFuelFilterDiffPressure=null ;
	   		Double  engineOilFilterDiffPressure=null ;
	   		Double  cargoAmbienTemperature=null;
	   		
	   		// The check is case-sensitive, so only uppercase FF marks the reading missing. For
	   		// example, 64 parses to 100 and gives 40.0.
	   		if (! washerFluidHex.equals("FF")){
	   			washerFluid=0.4 * washerFluidInt;
	   		}
	   		
	   		if (! fuelLevelHex.equals("FF")){
	   			fuelLevel=0.4 * fuelLevelInt;
	   		}
	   		if (! engineFuelFilterDiffPressureHex.equals("FF")){
	   			engineFuelFilterDiffPressure=2.0 * engineFuelFilterDiffPressureInt;
	   		}
	   		if (! engineOilFilterDiffPressureHex.equals("FF")){
	   			engineOilFilterDiffPressure=0.5 * engineOilFilterDiffPressureInt;
	   		}
	   		if (! cargoAmbienTemperatureHex.equals("FFFF")){
	   			// Example: 0024 is swapped to 2400, which is 9216. Multiplying 9216 by 0.03125
	   			// gives 288, and 288 minus 273 gives 15.0.
	   			cargoAmbienTemperature=-273.0 + 0.03125 * cargoAmbienTemperatureInt;
	   		}
	   		
	   		
	   		
	   		DashDisplay dashDisplay = new DashDisplay(
	   				    washerFluid,
	 					fuelLevel,
	 					engineFuelFilterDiffPressure,
	 					engineOilFilterDiffPressure,
	 					cargoAmbienTemperature
		   			  
		   			  );
		   			  
		   		return dashDisplay;
	   	  
	   	  }catch(Exception e){
	   		  return null;
	   	  }
	                           
	   }
	
		// Reverses the byte order of a hex string; returns null for an odd number of digits
		public  String hexSwap (String origHex){
			
			if ((origHex.length() % 2) == 1){
				return null;
			}
			int numberOfBytes = (origHex.length() / 2);
			StringBuffer swapText = new StringBuffer();

			// Walks the byte pairs from last to first and copies each pair's two digits in their
			// original order, so 01020304 yields 04030201.
			for (int i = numberOfBytes; i > 0; i--) {
				swapText.append(origHex.charAt((i*2)-2));
				swapText.append(origHex.charAt((i*2)-1));
			}
			return swapText.toString();
		}	
		
		
		
        public FuelConsumptionLiquid getFuelComsuption_Liquid(String hexData){
		    
		   try{
			   		
			   		// Sixteen digits hold two four-byte fields, with trip fuel first and total
			   		// fuel second.
			   		if (hexData.length()!=16){return null;}
			   		
			   		String engineTripFuelHex=hexSwap(hexData.substring(0, 8));
			   		String engineTotalFuelUsedHex=hexSwap(hexData.substring(8, 16));
			   		
			   		// Long is used because eight hex digits can exceed the int range; FFFFFFFF is
			   		// 4294967295.
			   		long engineTripFuelInt=Long.parseLong(engineTripFuelHex,16);
			   		long engineTotalFuelUsedInt=Long.parseLong(engineTotalFuelUsedHex,16);
			   		
			   		Double engineTripFuel=null;
			   		Double engineTotalFuelUsed=null;
			   		
			   		// Example: 10000000 swaps to 00000010, which is 16, giving 8.0.
			   		if (! engineTripFuelHex.equals("FFFFFFFF")){
			   			engineTripFuel=0.5 * engineTripFuelInt;
			   		}
			   		
			   		if (! engineTotalFuelUsedHex.equals("FFFFFFFF")){
			   			engineTotalFuelUsed=0.5 * engineTotalFuelUsedInt;
			   		}
			   		
			   		
			   		FuelConsumptionLiquid fuelConsumption = new FuelConsumptionLiquid(
			   				engineTripFuel,
			   				engineTotalFuelUsed
			   				);
			   		
			   		return fuelConsumption;
			   		
			   }catch(Exception e){
			   		return null;
			   }
			                           
    }
        
        public IdleOperation getIdleOperation(String hexData){
    	      
    	       try{
    	   		
    	   		// Uses the same layout as the fuel message: idle fuel is in the first four bytes
    	   		// and idle hours in the last four.
    	   		if (hexData.length()!=16){return null;}
    	   		
    	   		String engineTotalIdleFuelHex=hexSwap(hexData.substring(0, 8));
    	   		String engineTotalIdleHoursHex=hexSwap(hexData.substring(8, 16));
    	   		
    	   		long engineTotalIdleFuelInt=Long.parseLong(engineTotalIdleFuelHex,16);
    	   		long engineTotalIdleHoursInt=Long.parseLong(engineTotalIdleHoursHex,16);
    	   		
    	   		Double engineTotalIdleFuel=null;
    	   		Double engineTotalIdleHours=null;
    	   		
    	   		if (! engineTotalIdleFuelHex.equals("FFFFFFFF")){
    	   			engineTotalIdleFuel=0.5 * engineTotalIdleFuelInt;
    	   		}
    	   		
    	   		// Example: C8000000 swaps to 000000C8, which is 200, giving 10.0 hours.
    	   		if (! engineTotalIdleHoursHex.equals("FFFFFFFF")){
    	   			engineTotalIdleHours=0.05 * engineTotalIdleHoursInt;
    	   		}
    	   		
    	   		
    	   		IdleOperation idleOperation = new IdleOperation(
    	   				    engineTotalIdleFuel,
    	   				    engineTotalIdleHours
    		   			  
    		   			  );
    		   			  
    		   		return idleOperation;
    	   	  
    	   	  }catch(Exception e){
    	   		// Unlike the other decoders, this one prints the stack trace before returning
    	   		// null.
    	   		e.printStackTrace();
    	   		  return null;
    	   	  }
    	                           
    	   }
        
        public VehicleDistance getVehicleDistance(String hexData){
  	      
 	       try{
 	   		
 	   		// Trip distance occupies the first four bytes and total distance the last four.
 	   		if (hexData.length()!=16){return null;}
 	   		
 	   		String tripDistanceHex=hexSwap(hexData.substring(0, 8));
 	   		String totalVehicleDistanceHex=hexSwap(hexData.substring(8, 16));
 	   		
 	   		long tripDistanceInt=Long.parseLong(tripDistanceHex,16);
 	   		long totalVehicleDistanceInt=Long.parseLong(totalVehicleDistanceHex,16);
 	   		
 	   		Double tripDistance=null;
 	   		Double totalVehicleDistance=null;
 	   		
 	   		// Each count is scaled by 0.125, so 40000000 swaps to 00000040, which is 64, giving
 	   		// 8.0.
 	   		if (! tripDistanceHex.equals("FFFFFFFF")){
 	   			tripDistance=0.125 * tripDistanceInt;
 	   		}
 	   		
 	   		if (! totalVehicleDistanceHex.equals("FFFFFFFF")){
 	   			totalVehicleDistance=0.125 * totalVehicleDistanceInt;
 	   		}
 	   		
 	   		
 	   		VehicleDistance vehicleDistance = new VehicleDistance(
 	   				tripDistance,
 	   				totalVehicleDistance
 	   				);
 	   		
 	   		return vehicleDistance;
 	   		
 	   }catch(Exception e){
 	   		return null;
 	   }
 	                           
 }
        
        public EngineHoursRevolutions getEngineHoursRevolutions(String hexData){
  	      
 	       try{
 	   		
 	   		// Total hours of operation come first and total revolutions second, four bytes each.
 	   		if (hexData.length()!=16){return null;}
 	   		
 	   		String engineTotalHoursOfOperationHex=hexSwap(hexData.substring(0, 8));
 	   		String engineTotalRevolutionsHex=hexSwap(hexData.substring(8, 16));
 	   		
 	   		long engineTotalHoursOfOperationInt=Long.parseLong(engineTotalHoursOfOperationHex,16);
 	   		long engineTotalRevolutionsInt=Long.parseLong(engineTotalRevolutionsHex,16);
 	   		
 	   		Double  engineTotalHoursOfOperation = null;
 	   		Double  engineTotalRevolutions = null;
 
 	   		
 	   		if (! engineTotalHoursOfOperationHex.equals("FFFFFFFF")){
 	   			engineTotalHoursOfOperation=0.05 * engineTotalHoursOfOperationInt;
 	   		}
 	   		
 	   		if (! engineTotalRevolutionsHex.equals("FFFFFFFF")){
 	   			// Revolutions are stored in units of 1000, so a raw count of 5 becomes 5000.0.
 	   			engineTotalRevolutions=(double)1000 * engineTotalRevolutionsInt;
 	   		}
 	   		
 	   		
 	   		
 	   		EngineHoursRevolutions engineHoursRevolutions = new EngineHoursRevolutions(
 	   				engineTotalHoursOfOperation,
 	   				engineTotalRevolutions);
 	
 	   		return engineHoursRevolutions;
 	   		
 	   }catch(Exception e){
 	   		return null;
 	   }
 	                           
 }

        public VehicleHours getVehicleHours(String hexData){
    	      
   	       try{
   	   		
   	   		// Total vehicle hours come first and total power takeoff hours second, four bytes
   	   		// each.
   	   		if (hexData.length()!=16){return null;}
   	   		
   	   		String totalVehicleHoursHex=hexSwap(hexData.substring(0, 8));
   	   		String totalPowerTakeoffHoursHex=hexSwap(hexData.substring(8, 16));
   	   		
   	   		
   	   		Double totalVehicleHours = null;
   	   		Double totalPowerTakeoffHours = null;
   	   		
    if (! totalVehicleHoursHex.equals("FFFFFFFF")){
   	   			// Parsing happens only after the missing-value check, so an all-F field never
   	   			// reaches parseInt. Any other field above 7FFFFFFF overflows int and throws, and
   	   			// the method then returns null.
   	   			int totalVehicleHoursInt = Integer.parseInt(totalVehicleHoursHex,16);	
   	   			totalVehicleHours=0.05 * totalVehicleHoursInt;
   	   		}else{
   	   			// Missing total vehicle hours become -1.0 rather than null, so callers must test
   	   			// for that value.
   	   			totalVehicleHours= -1.0; 
   	   		}
    
   	   		// Missing power takeoff hours stay null.
   	   		if (! totalPowerTakeoffHoursHex.equals("FFFFFFFF")){
   	   			int totalPowerTakeoffHoursInt = Integer.parseInt(totalPowerTakeoffHoursHex,16);
   	   			totalPowerTakeoffHours=0.05 * totalPowerTakeoffHoursInt;
   	   		}
   	   		
   	   		
   	   		
   	   		VehicleHours vehicleHours = new VehicleHours(
   	   				totalVehicleHours,
   	   				totalPowerTakeoffHours);
   	
   	   		return vehicleHours;
   	   		
   	   }catch(Exception e){
   	   		return null;
   	   }
   	                           
   }
}
