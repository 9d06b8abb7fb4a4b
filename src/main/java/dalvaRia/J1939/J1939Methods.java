/*
 * Turns fixed-length hex payloads into this package's reading objects, and keeps no state. Each
 * get method checks the exact text length and cuts the string into fields. It reverses each
 * field's byte order with hexSwap, so the first byte becomes least significant, then parses base
 * 16 and multiplies by a per-field factor. A field whose hex is all uppercase F is left null,
 * except total vehicle hours, which becomes -1.0. Any exception, from a non-hex digit or a null
 * input, is caught and makes the whole result null.
 */
package dalvaRia.J1939;

public class J1939Methods {
    public DashDisplay getDashDisplay(String hexData){
        try {
            // The payload must be exactly six bytes (twelve hex characters); any other length,
            // including empty, returns null before any parsing.
            if (hexData.length() != 12) {
                return null;
            }
            //Variables helper
            String washerFluidHex;
            String fuelLevelHex;
            String engineFuelFilterDiffPressureHex;
            String engineOilFilterDiffPressureHex;
            String cargoAmbienTemperatureHex;
            int washerFluidInt;
            int fuelLevelInt;
            int engineFuelFilterDiffPressureInt;
            int engineOilFilterDiffPressureInt;
            int cargoAmbienTemperatureInt;
            //Return variables
            Double washerFluid = null;
            Double fuelLevel = null;
            Double engineFuelFilterDiffPressure = null;
            Double engineOilFilterDiffPressure = null;
            Double cargoAmbienTemperature = null;

            //Change all byte to int
            washerFluidHex = hexSwap(hexData.substring(0,2));
            // The first four fields are one byte each, which hexSwap returns unchanged; only the
            // last field, two bytes, is actually reordered.
            fuelLevelHex = hexSwap(hexData.substring(2,4));
            engineFuelFilterDiffPressureHex = hexSwap(hexData.substring(4,6));
            engineOilFilterDiffPressureHex = hexSwap(hexData.substring(6,8));
            cargoAmbienTemperatureHex = hexSwap(hexData.substring(8,12));
            // Parsing runs before the missing-value checks, so a non-hex digit in any field throws
            // and the whole reading becomes null.
            washerFluidInt = Integer.parseInt(washerFluidHex,16);
            fuelLevelInt = Integer.parseInt(fuelLevelHex,16);
            engineFuelFilterDiffPressureInt = Integer.parseInt(engineFuelFilterDiffPressureHex,16);
            engineOilFilterDiffPressureInt = Integer.parseInt(engineOilFilterDiffPressureHex,16);
            cargoAmbienTemperatureInt = Integer.parseInt(cargoAmbienTemperatureHex,16);

            //Calculates data
            if(!washerFluidHex.equals("FF"))
                washerFluid = washerFluidInt*0.4;
            // An all-F byte leaves the Double null; otherwise the raw byte is scaled, e.g. "7D" is
            // 125 and gives 125*0.4 = 50.0.
            if(!fuelLevelHex.equals("FF"))
                fuelLevel = fuelLevelInt*0.4;
            // Factors differ per field, 2.0 here and 0.5 next, so a raw byte of 10 gives 20.0 and
            // 5.0.
            if(!engineFuelFilterDiffPressureHex.equals("FF"))
                engineFuelFilterDiffPressure = engineFuelFilterDiffPressureInt*2.0;
            if(!engineOilFilterDiffPressureHex.equals("FF"))
                engineOilFilterDiffPressure = engineOilFilterDiffPressureInt*0.5;
            // Example: "0025" swaps to "2500" = 9472, times 0.03125 is 296.0, minus 273 gives
            // 23.0; the two-byte all-F value leaves it null.
            if(!cargoAmbienTemperatureHex.equals("FFFF"))
                cargoAmbienTemperature = -273+(cargoAmbienTemperatureInt*0.03125);
            DashDisplay dashDisplay = new DashDisplay(
                    washerFluid,
                    fuelLevel,
                    engineFuelFilterDiffPressure,
                    engineOilFilterDiffPressure,
                    cargoAmbienTemperature
            );
            return dashDisplay;
        }catch (Exception e){
            return null;
        }
    }

    //Reverses the byte order of a hex string
    public String hexSwap(String origHex){
        // An odd count of hex digits cannot form whole bytes, so null is returned. Every caller
        // here passes even-length substrings, and an empty string gives an empty result.
        if(origHex.length()%2 == 1){
            return null;
        }
        int numberOfBytes = origHex.length()/2;
        StringBuffer swapText = new StringBuffer();
        // Walks the byte pairs from last to first and keeps each pair's two characters in order,
        // so "12345678" becomes "78563412", not a fully reversed string.
        for (int i = numberOfBytes; i > 0; i--) {
            swapText.append(
                    origHex.charAt(i*2-2));
            swapText.append(
                    origHex.charAt(i*2-1));
        }
        return swapText.toString();
    }

    public FuelConsumptionLiquid getFuelComsuption_Liquid(String hexData){
        try {
            // Needs exactly sixteen hex characters: two four-byte fields, trip then total, each
            // least significant byte first.
            if (hexData.length() != 16) {
                return null;
            }
            //Variables helper steps.
            String engineTripFuelHex;
            String engineTotalFuelUsedHex;
            long engineTripFuelInt;
            long engineTotalFuelUsedInt;
            //Final data
            Double engineTripFuel = null;
            Double engineTotalFuelUsed = null;

            //Convert all bytes to int
            engineTripFuelHex= hexSwap(hexData.substring(0,8));
            engineTotalFuelUsedHex = hexSwap(hexData.substring(8,16));
            // Long is used because an unsigned four-byte value up to FFFFFFFF is larger than the
            // int range.
            engineTripFuelInt = Long.parseLong(engineTripFuelHex,16);
            engineTotalFuelUsedInt = Long.parseLong(engineTotalFuelUsedHex,16);
            // FFFFFFFF leaves the field null; otherwise each unit counts 0.5, e.g. "0A000000"
            // swaps to "0000000A" = 10 and gives 5.0.
            if(!engineTripFuelHex.equals("FFFFFFFF"))
                engineTripFuel = engineTripFuelInt*0.5;
            if(!engineTotalFuelUsedHex.equals("FFFFFFFF"))
                engineTotalFuelUsed = engineTotalFuelUsedInt*0.5;
            return new FuelConsumptionLiquid(engineTripFuel,engineTotalFuelUsed);
        }catch (Exception e){
            return null;
        }
    }

    public IdleOperation getIdleOperation(String hexData){
        try{
            // Same sixteen-character layout as the fuel decoder: idle fuel first, then idle hours.
            if(hexData.length()!=16){
                return null;
            }
            //Variables helper
            String engineTotalIdleFuelHex;
            String engineTotalIdleHoursHex;
            long engineTotalIdleFuelInt;
            long engineTotalIdleHoursInt;

            //Variables return
            Double engineTotalIdleFuel = null;
            Double engineTotalIdleHours = null;
            //Get ints and hex text
            engineTotalIdleFuelHex = hexSwap(hexData.substring(0,8));
            engineTotalIdleHoursHex = hexSwap(hexData.substring(8,16));
            engineTotalIdleFuelInt = Long.parseLong(engineTotalIdleFuelHex,16);
            engineTotalIdleHoursInt = Long.parseLong(engineTotalIdleHoursHex,16);
            // Idle fuel scales by 0.5 and idle hours by 0.05, so a raw 200 gives 100.0 and 10.0;
            // all-F fields stay null.
            if(!engineTotalIdleFuelHex.equals("FFFFFFFF"))
                engineTotalIdleFuel = engineTotalIdleFuelInt*0.5;
            if(!engineTotalIdleHoursHex.equals("FFFFFFFF"))
                engineTotalIdleHours = engineTotalIdleHoursInt*(0.05);
            return new IdleOperation(engineTotalIdleFuel,engineTotalIdleHours);
        }catch (Exception e){
            // Only this decoder prints the stack trace to standard error before returning null.
            e.printStackTrace();
            return null;
        }
    }

    public VehicleDistance getVehicleDistance(String hexData){
        try {
            if (hexData.length() != 16) {
                return null;
            }
            //Helpers
            String tripDistanceHex;
            String totalVehicleDistanceHex;
            long tripDistanceInt;
            long totalVehicleDistanceInt;
            //Returns
            Double tripDistance = null;
            Double totalVehicleDistance = null;
            //Step 1: reverse hex an get ints.
            tripDistanceHex = hexSwap(hexData.substring(0,8));
            totalVehicleDistanceHex = hexSwap(hexData.substring(8,16));
            tripDistanceInt = Long.parseLong(tripDistanceHex,16);
            totalVehicleDistanceInt = Long.parseLong(totalVehicleDistanceHex,16);
            //Step 2: Operations
            if(!tripDistanceHex.equals("FFFFFFFF"))
                tripDistance = tripDistanceInt*0.125;
            // Both distances use 0.125, e.g. "40000000" swaps to "00000040" = 64 and gives 8.0; an
            // all-F field stays null.
            if(!totalVehicleDistanceHex.equals("FFFFFFFF"))
                totalVehicleDistance = totalVehicleDistanceInt*0.125;

            return new VehicleDistance(tripDistance,totalVehicleDistance);
        } catch (Exception e) {
            return null;
        }
    }

    public EngineHoursRevolutions getEngineHoursRevolutions(String hexData){
        try{
            if(hexData.length()!=16){
                return null;
            }
            //Helpers
            String engineTotalHoursOfOperationHex;
            String engineTotalRevolutionsHex;
            long engineTotalHoursOfOperationInt;
            long engineTotalRevolutionsInt;
            //Returns
            Double engineTotalHoursOfOperation = null;
            Double engineTotalRevolutions = null;
            //Converting the thing
            engineTotalHoursOfOperationHex = hexSwap(hexData.substring(0,8));
            engineTotalRevolutionsHex = hexSwap(hexData.substring(8,16));
            engineTotalHoursOfOperationInt = Long.parseLong(engineTotalHoursOfOperationHex,16);
            engineTotalRevolutionsInt = Long.parseLong(engineTotalRevolutionsHex,16);
            //Doing the math
            if(!engineTotalHoursOfOperationHex.equals("FFFFFFFF"))
                engineTotalHoursOfOperation = (double)engineTotalHoursOfOperationInt*(0.05);
            // Hours scale by 0.05 and revolutions by 1000.0, so a raw 1000 ("E8030000") means 50.0
            // hours or 1000000.0 revolutions.
            if(!engineTotalRevolutionsHex.equals("FFFFFFFF"))
                engineTotalRevolutions = (double)engineTotalRevolutionsInt*(1000.0);
            EngineHoursRevolutions engineHoursRevolutions = new EngineHoursRevolutions(
                    engineTotalHoursOfOperation,
                    engineTotalRevolutions);
            return engineHoursRevolutions;
        }catch (Exception e){
            return null;
        }
    }

    public VehicleHours getVehicleHours(String hexData){
        try{
            // Two four-byte fields, vehicle hours then power takeoff hours, each least significant
            // byte first.
            if(hexData.length()!=16){
                return null;
            }
            //Helpers
            String totalVehicleHoursHex;
            String totalPowerTakeoffHoursHex;
            //Result
            Double totalVehicleHours = null;
            Double totalPowerTakeoffHours = null;
            totalVehicleHoursHex = hexSwap(hexData.substring(0,8));
            totalPowerTakeoffHoursHex = hexSwap(hexData.substring(8,16));

            // The text is parsed only after the all-F check, but with Integer.parseInt. A swapped
            // value from 80000000 to FFFFFFFE is outside the int range, throws, and makes the
            // whole method return null.
            if(!totalVehicleHoursHex.equals("FFFFFFFF")){
                int totalVehicleHoursInt = Integer.parseInt(totalVehicleHoursHex,16);
                totalVehicleHours = (double)totalVehicleHoursInt*(0.05);
            } else{
                // Missing vehicle hours become -1.0, while missing power takeoff hours stay null,
                // so readers must check the two fields differently.
                totalVehicleHours = -1.0;
            }
            if(!totalPowerTakeoffHoursHex.equals("FFFFFFFF")){
                int totalPowerTakeoffHoursInt = Integer.parseInt(totalPowerTakeoffHoursHex,16);
                // Both hour fields scale by 0.05, e.g. a raw 2000 gives 100.0.
                totalPowerTakeoffHours = (double)totalPowerTakeoffHoursInt*(0.05);
            }
            return new VehicleHours(totalVehicleHours,totalPowerTakeoffHours);
        }catch (Exception e){
            return null;
        }
    }
}
