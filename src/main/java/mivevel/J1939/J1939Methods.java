package mivevel.J1939;

/**
 * Decoders for J1939 payloads given as hex strings. Each method returns null on a wrong length or
 * a parse failure, and a null field means the value is not available.
 */
public class J1939Methods {
    
    
    /**
     * Expects 12 hex characters (6 bytes): four one-byte values followed by a two-byte
     * temperature.
     */
    public DashDisplay getDashDisplay(String hexData){

       

        try{
            
            // Validate data
            if(hexData.length() != 12){
                return null;
            }

            // Cutting by byte: (going into the hex we replace in format little endian)

            String washerFluidHex = hexSwap(hexData.substring(0, 2));
            // Swapping a single byte changes nothing; only the two-byte temperature is actually
            // reordered.
            String fuelLevelHex = hexSwap(hexData.substring(2, 4));
            String engineFuelFilterDiffPressureHex = hexSwap(hexData.substring(4, 6));
            String engineOilFilterDiffPressureHex = hexSwap(hexData.substring(6, 8));
            String cargoAmbienTemperatureHex = hexSwap(hexData.substring(8, 12));

            // Parse every hex to int:

            int washerFluidInt = Integer.parseInt(washerFluidHex,16);
            // The "FF" checks below compare text, so lowercase "ff" would not be recognised as not
            // available.
            int fuelLevelInt = Integer.parseInt(fuelLevelHex,16);
            int engineFuelFilterDiffPressureInt = Integer.parseInt(engineFuelFilterDiffPressureHex,16);
            int engineOilFilterDiffPressureInt = Integer.parseInt(engineOilFilterDiffPressureHex,16);
            int cargoAmbienTemperatureInt = Integer.parseInt(cargoAmbienTemperatureHex,16);

            // Create variables types Double  

            Double washerFluid, fuelLevel, engineFuelFilterDiffPressure,
                engineOilFilterDiffPressure,cargoAmbienTemperature;
            // They will have a initial null value:

            washerFluid = fuelLevel = engineFuelFilterDiffPressure = 
                engineOilFilterDiffPressure =cargoAmbienTemperature = null;

            // If the hex value is not 0xFF or 0xFFFF we do the calculation

            // Resolution: 0,4%
		    // Valid range: 0-100%
		    // Operational range: 0-100%
		    // Offset: 0%
            if(!washerFluidHex.equals("FF")){
                washerFluid = 0.4 * washerFluidInt;
            }  
            
            // Resolution: 0,4%
		    // Valid range: 0-100%
		    // Operational range: 0-100%
		    // Offset: 0%
            if(!fuelLevelHex.equals("FF")){
                fuelLevel = 0.4 * fuelLevelInt;
            }

            // Resolution: 2 kPa
		    // Valid range: 0-8000kPa
		    // Operational range: 0-8000kPa
		    // Offset: 0
            if(!engineFuelFilterDiffPressureHex.equals("FF")){
                engineFuelFilterDiffPressure = 2.0 * engineFuelFilterDiffPressureInt;
            }
            
            
            // Resolution: 0,5kPa
		    // Valid range: 0-250kPa
		    // Operational range: 0-250kPa
		    // Offset: 0
            if(!engineOilFilterDiffPressureHex.equals("FF")){
                engineOilFilterDiffPressure = 0.5 * engineOilFilterDiffPressureInt;
            }

            // Resolution: 0.03125 /bit, -273°C offset
		    // Valid range: -273° C to 1734.96875°C
		    // Offset: -273
            if(!cargoAmbienTemperatureHex.equals("FFFF")){
                // Example: 0x2250 is 8784, and 8784 × 0.03125 − 273 gives 1.5 °C.
                cargoAmbienTemperature = -273 + 0.03125 * cargoAmbienTemperatureInt;
            }

            DashDisplay dashDisplay = new DashDisplay(washerFluid,fuelLevel,engineFuelFilterDiffPressure,
                engineOilFilterDiffPressure,cargoAmbienTemperature);

            return dashDisplay;

        }catch(Exception e){
            return null;
        }

        

    }


    // Reverses the byte order of a hex string (little endian <-> big endian); null if the length is odd
    public String hexSwap(String origHex){

        // An odd length cannot be split into bytes. The callers then fail on parseLong(null) and
        // return null.
        if((origHex.length() % 2) == 1){
            return null;
        }

        int numberOfBytes = origHex.length() / 2;
 
        StringBuffer swapText = new StringBuffer();
        
        // Walks the bytes from last to first, e.g. "A1B2C3D4" becomes "D4C3B2A1".
        for(int i = numberOfBytes ; i > 0 ; i--){
            swapText.append(origHex.charAt((i*2)-2));
            swapText.append(origHex.charAt((i*2)-1));
        }                    
        
		return swapText.toString();

    }

   
    /**
     * Expects 16 hex characters: two 4-byte little-endian counters at 0.5 L per bit.
     */
    public FuelConsumptionLiquid getFuelComsuption_Liquid(String hexData){

        try{

            if(hexData.length() != 16){
                return null;
            }

            // Cutting by byte: (going into the hex we replace in format little endian)

            String engineTripFuelHex = hexSwap(hexData.substring(0, 8));
            String engineTotalFuelUsedHex = hexSwap(hexData.substring(8,16));

            // Parse every hex to long (4-byte values do not fit in a signed int)
            long engineTripFuelInt = Long.parseLong(engineTripFuelHex,16);
            long engineTotalFuelUsedInt = Long.parseLong(engineTotalFuelUsedHex,16);

            // Create variables types Double

            Double engineTripFuel, engineTotalFuelUsed;

            engineTripFuel = engineTotalFuelUsed = null;

            // Resolution: 0,5 L/bit, 0 offset

            if(!engineTripFuelHex.equals("FFFFFFFF")){
                // Example: 0x00000064 is 100, giving 50.0 L.
                engineTripFuel = 0.5 * engineTripFuelInt;
            }

            if(!engineTotalFuelUsedHex.equals("FFFFFFFF")){
                engineTotalFuelUsed = 0.5 * engineTotalFuelUsedInt;
            }

            FuelConsumptionLiquid fuelConsumption = new FuelConsumptionLiquid(engineTripFuel, engineTotalFuelUsed);

            return fuelConsumption;

        }catch(Exception e){
            return null;
        }

    }

    /**
     * Same layout as the fuel decoder. The first counter uses 0.5 L per bit and the second 0.05 h
     * per bit.
     */
    public IdleOperation getIdleOperation(String hexData){

        try{
            
            if(hexData.length() != 16){
                return null;
            }

            // Cutting by byte: (going into the hex we replace in format little endian)

            String engineTotalIdleFuelHex = hexSwap(hexData.substring(0, 8));
            String engineTotalIdleHoursHex = hexSwap(hexData.substring(8,16));

             // Parse every hex to long (4-byte values do not fit in a signed int)
            long engineTotalIdleFuelInt = Long.parseLong(engineTotalIdleFuelHex,16);
            long engineTotalIdleHoursInt = Long.parseLong(engineTotalIdleHoursHex,16);

           // Create variables types Double

            Double engineTotalIdleFuel, engineTotalIdleHours;

            engineTotalIdleFuel = engineTotalIdleHours = null;

            if(!engineTotalIdleFuelHex.equals("FFFFFFFF")){
                engineTotalIdleFuel = 0.5 * engineTotalIdleFuelInt;
            }

            if(!engineTotalIdleHoursHex.equals("FFFFFFFF")){
                engineTotalIdleHours = 0.05 * engineTotalIdleHoursInt;
            }

            
            IdleOperation idleOperation = new IdleOperation(engineTotalIdleFuel,engineTotalIdleHours);
            

            return idleOperation;

        }catch(Exception e){
            // This is the only decoder that prints the stack trace before returning null.
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Two 4-byte distances at 0.125 per bit, e.g. 8 gives 1.0.
     */
    public VehicleDistance getVehicleDistance(String hexData){

        try{
            
            if(hexData.length() != 16){
                return null;
            }

            // Cutting by byte: (going into the hex we replace in format little endian)

            String tripDistanceHex = hexSwap(hexData.substring(0, 8));
            String totalVehicleDistanceHex = hexSwap(hexData.substring(8,16));

             // Parse every hex to long (4-byte values do not fit in a signed int)
            long tripDistanceInt = Long.parseLong(tripDistanceHex,16);
            long totalVehicleDistanceInt = Long.parseLong(totalVehicleDistanceHex,16);

            Double tripDistance, totalVehicleDistance;

            tripDistance = totalVehicleDistance = null;

            if(!tripDistanceHex.equals("FFFFFFFF")){
                tripDistance = 0.125 * tripDistanceInt;
            }

            if(!totalVehicleDistanceHex.equals("FFFFFFFF")){
                totalVehicleDistance = 0.125 * totalVehicleDistanceInt;
            }

            VehicleDistance vehicleDistance = new VehicleDistance(tripDistance, totalVehicleDistance);

            return vehicleDistance;

        }catch(Exception e){
            return null;
        }

    }
    

    /**
     * Hours use 0.05 per bit. Revolutions use 1000 per bit, e.g. 3 gives 3000.0.
     */
    public EngineHoursRevolutions getEngineHoursRevolutions(String hexData){

        try{

            if(hexData.length() != 16){
                return null;
            }

            // Cutting by byte: (going into the hex we replace in format little endian)

            String engineTotalHoursOfOperationHex = hexSwap(hexData.substring(0, 8));
            String engineTotalRevolutionsHex = hexSwap(hexData.substring(8,16));

            
             // Parse every hex to long (4-byte values do not fit in a signed int)
             long engineTotalHoursOfOperationInt = Long.parseLong(engineTotalHoursOfOperationHex,16);
             long engineTotalRevolutionsInt = Long.parseLong(engineTotalRevolutionsHex,16);


             Double engineTotalHoursOfOperation, engineTotalRevolutions;

             engineTotalHoursOfOperation = engineTotalRevolutions = null;

             if(!engineTotalHoursOfOperationHex.equals("FFFFFFFF")){
                 engineTotalHoursOfOperation = 0.05 * engineTotalHoursOfOperationInt;
             }

             if(!engineTotalRevolutionsHex.equals("FFFFFFFF")){
                 engineTotalRevolutions = 1000.0 * engineTotalRevolutionsInt;
             }

             EngineHoursRevolutions engineHoursRevolutions = new EngineHoursRevolutions(engineTotalHoursOfOperation, engineTotalRevolutions);


            return engineHoursRevolutions;

        }catch(Exception e){
            return null;
        }

    }

    /**
     * Unlike the other decoders, a not-available vehicle-hours value becomes -1.0 rather than
     * null, while power-takeoff hours stay null.
     */
    public VehicleHours getVehicleHours(String hexData){
        
        try{
            
            if(hexData.length() != 16){
                return null;
            }

            // Cutting by byte: (going into the hex we replace in format little endian)

            String totalVehicleHoursHex = hexSwap(hexData.substring(0, 8));
            String totalPowerTakeoffHoursHex = hexSwap(hexData.substring(8,16));

              // Parse every hex to int
              int totalVehicleHoursInt;
              int totalPowerTakeoffHoursInt;


              Double totalVehicleHours, totalPowerTakeoffHours;

  
              totalVehicleHours = totalPowerTakeoffHours = null;

              if(!totalVehicleHoursHex.equals("FFFFFFFF")){
                  // This parses into an int, so a value of 0x80000000 or more throws and the whole
                  // method returns null.
                  totalVehicleHoursInt = Integer.parseInt(totalVehicleHoursHex,16);
                  totalVehicleHours = 0.05 * totalVehicleHoursInt;
              }else{
                  totalVehicleHours = -1.0;
              }
              
              if(!totalPowerTakeoffHoursHex.equals("FFFFFFFF")){
                  totalPowerTakeoffHoursInt = Integer.parseInt(totalPowerTakeoffHoursHex,16);

                  totalPowerTakeoffHours = 0.05 * totalPowerTakeoffHoursInt;
              }

              VehicleHours vehicleHours = new VehicleHours(totalVehicleHours, totalPowerTakeoffHours);

            return vehicleHours;
            
        }catch(Exception e){
            return null;
        }

    }
}
