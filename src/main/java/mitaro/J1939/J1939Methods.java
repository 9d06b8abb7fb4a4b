package mitaro.J1939;

/**
 * Decoders for J1939 hex payloads. Every field arrives little-endian, so each slice is
 * byte-swapped before parsing. Every decoder returns null on wrong length or bad hex.
 */
public class J1939Methods {

    //Windshield Washer Fluid Level, Fuel Level 1, Engine Fuel Filter Difference Pressure, Engine Oil Filter Differential Pressure, Cargo Ambient Temperature - Resolution: 0.4 %/bit, Offset: 0 %  Data: 0 - 100 % Resolution: 0.4 %/bit, Offset: 0 % 0 - 100 %Resolution: 2 kPa, Offset: 0 kPa0 - 500 kPaResolution: 0.5 kPa, Offset: 0 kPa 0 - 127.5 kPaResolution: 0.03125 °C/bit, Offset: -273 °C -273 - 1735°C
    public DashDisplay getDashDisplay(String hexData){
        try {
            // Exactly 6 bytes: four 1-byte fields and one 2-byte temperature. A null hexData
            // throws here and is caught, giving null.
            if(hexData.length()!=12)
                return null;

            String washerFluidHex = hexSwap(hexData.substring(0,2));
            String fuelLevelHex = hexSwap(hexData.substring(2,4));
            String engineFuelFilterDiffPressureHex = hexSwap(hexData.substring(4,6));
            String engineOilFilterDiffPressureHex = hexSwap(hexData.substring(6,8));
            // The temperature is the only 2-byte field, so its sentinel is FFFF rather than FF.
            String cargoAmbienTemperatureHex = hexSwap(hexData.substring(8,12));

            int washerFluidInt = Integer.parseInt(washerFluidHex,16);
            int fuelLevelInt = Integer.parseInt(fuelLevelHex,16);
            int engineFuelFilterDiffPressureInt = Integer.parseInt(engineFuelFilterDiffPressureHex,16);
            int engineOilFilterDiffPressureInt = Integer.parseInt(engineOilFilterDiffPressureHex,16);
            int cargoAmbienTemperatureInt = Integer.parseInt(cargoAmbienTemperatureHex,16);

            Double washerFluid = null ;
            Double fuelLevel = null;
            Double engineFuelFilterDiffPressure = null;
            Double engineOilFilterDiffPressure = null;
            Double cargoAmbienTemperature = null;

            // The check compares against upper-case "FF"; a lower-case "ff" parses to 255 and is
            // scaled instead of becoming null.
            if(!washerFluidHex.equals("FF"))
                washerFluid = 0.4 * washerFluidInt;

            if(!fuelLevelHex.equals("FF"))
                fuelLevel =  0.4 * fuelLevelInt;

            if(!engineFuelFilterDiffPressureHex.equals("FF"))
                engineFuelFilterDiffPressure =2.0 * engineFuelFilterDiffPressureInt;

            if(!engineOilFilterDiffPressureHex.equals("FF"))
                engineOilFilterDiffPressure =0.5 * engineOilFilterDiffPressureInt;

            if(!cargoAmbienTemperatureHex.equals("FFFF"))
                cargoAmbienTemperature =-273 + (0.03125 * cargoAmbienTemperatureInt);


            return new DashDisplay(washerFluid,fuelLevel,engineFuelFilterDiffPressure,engineOilFilterDiffPressure, cargoAmbienTemperature);
        }
        catch (Exception e){
            return null;
        }

    }

    /**
     * Reverses byte order in a hex string, e.g. "78563412" becomes "12345678". An odd length
     * returns null, and the later parse then throws and is caught.
     */
    public String hexSwap(String origHex) {
        if((origHex.length() %2)==1)
            return null;

        int numberOfBytes = (origHex.length()/2);
        StringBuffer swapText =new StringBuffer();
        for (int i = numberOfBytes; i > 0; i--) {
            swapText.append(origHex.charAt((i*2) - 2));
            swapText.append(origHex.charAt((i*2) - 1));

        }
        return swapText.toString();
    }


    //Trip Fuel , Total Fuel Used
    //Value 			: 0.5 L/LSB
    //Range 			: 0 L to 2,105,540,607.5 L
    public FuelConsumptionLiquid getFuelComsuption_Liquid(String hexData){

        try {
            // 8 bytes: two 4-byte little-endian counters.
            if(hexData.length() != 16)
                return null;

            String engineTripFuelHex = hexSwap(hexData.substring(0,8));
            String engineTotalFuelUsedHex = hexSwap(hexData.substring(8,16));

            // Long is needed because a 4-byte value above 7FFFFFFF overflows an int.
            long engineTripFuelInt = Long.parseLong(engineTripFuelHex,16);
            long engineTotalFuelUsedInt = Long.parseLong(engineTotalFuelUsedHex,16);
            Double engineTripFuel = null;
            Double engineTotalFuelUsed = null;
            if(!engineTripFuelHex.equals("FFFFFFFF"))
                engineTripFuel = 0.5 * engineTripFuelInt;

            if(!engineTotalFuelUsedHex.equals("FFFFFFFF"))
                engineTotalFuelUsed =0.5 *  engineTotalFuelUsedInt;

            return new FuelConsumptionLiquid(engineTripFuel,engineTotalFuelUsed);
        }
        catch (Exception e){
            return null;
        }
    }

    //Total Idle Fuel Used, Total Idle Hours  Total Idle Fuel Used, Total Idle Hours
    //0.5 L/LSB	Total Idle Fuel Used 0.05 h/LSB
    //0-2105540607.5 L	Total Idle Hours 0-210554060.75 h
    //1. Total Idle Fuel Used: This parameter (from Idle Time) refers to the total fuel used by the host vehicle during the vehicle idle time.
    //2. Total Idle Hours: This parameter (from Idle Time) indicates the total engine idle hours since the engine was put into service or the controller was reset.
    public IdleOperation getIdleOperation(String hexData) {
        try {

            if(hexData.length() != 16)
                return null;

            String engineTotalIdleFuelHex = hexSwap(hexData.substring(0,8));
            String engineTotalIdleHoursHex = hexSwap(hexData.substring(8,16));

            long engineTotalIdleFuelInt = Long.parseLong(engineTotalIdleFuelHex,16);
            long engineTotalIdleHoursInt = Long.parseLong(engineTotalIdleHoursHex,16);
            Double engineTotalIdleFuel = null;
            Double engineTotalIdleHours = null;
            if(!engineTotalIdleFuelHex.equals("FFFFFFFF"))
                engineTotalIdleFuel = 0.5 * engineTotalIdleFuelInt;

            if(!engineTotalIdleHoursHex.equals("FFFFFFFF"))
                engineTotalIdleHours =(0.05 * engineTotalIdleHoursInt);

            return new IdleOperation(engineTotalIdleFuel,engineTotalIdleHours);
        }
        catch (Exception e){
            // Only this decoder prints the stack trace; the others swallow the exception silently.
            e.printStackTrace();
            return null;
        }
    }

    //1. Trip Distance: This parameter (from High Resolution Vehicle Distance) indicates the distance traveled by a vehicle during the current vehicle operational trip. A trip begins when the power is turned on or when the Reset Trip Distance and Hours parameter is enabled. A trip ends when the Reset Trip Distance and Hours parameter is enabled or when the power line of controller system is powered off and powered on again.
    //2. Total Vehicle Distance: This parameter (from High Resolution Vehicle Distance) indicates the total distance traveled by the vehicle since it was put into service.
    //Total Vehicle Distance Trip Distance  Total Vehicle Distance
    //0.125 m/LSB	Trip Distance   0.125 m/LSB
    //0-526385151.875 m	Trip Distance   0-526385151.875 m
    public VehicleDistance getVehicleDistance(String hexData) {
        try {

            if(hexData.length() != 16)
                return null;

            String tripDistanceHex = hexSwap(hexData.substring(0,8));
            String totalVehicleDistanceHex = hexSwap(hexData.substring(8,16));


            long tripDistanceInt = Long.parseLong(tripDistanceHex,16);
            long totalVehicleDistanceInt = Long.parseLong(totalVehicleDistanceHex,16);
            Double tripDistance = null;
            Double totalVehicleDistance = null;

            // Example: raw 1000 gives 125.0 m.
            if(!tripDistanceHex.equals("FFFFFFFF"))
                tripDistance = 0.125 * tripDistanceInt;

            if(!totalVehicleDistanceHex.equals("FFFFFFFF"))
                totalVehicleDistance = 0.125 * totalVehicleDistanceInt;

            return new VehicleDistance(tripDistance, totalVehicleDistance);
        }
        catch (Exception e){
            return null;
        }
    }

    //Engine Total Hours of Operation  Engine Total Revolutions
    //0.05 hr/LSB	Resolution: 1000 r/LSB, Offset 0  Data: 0 to 4.21108121500E+12 r0-210554060.75 hr 0- 4.21108121500E+12 r
    public EngineHoursRevolutions getEngineHoursRevolutions(String hexData) {
        try {
            if(hexData.length() != 16)
                return null;

            String engineTotalHoursOfOperationHex = hexSwap(hexData.substring(0,8));
            String engineTotalRevolutionsHex = hexSwap(hexData.substring(8,16));

            long engineTotalHoursOfOperationInt = Long.parseLong(engineTotalHoursOfOperationHex,16);
            long engineTotalRevolutionsInt = Long.parseLong(engineTotalRevolutionsHex,16);
            Double engineTotalHoursOfOperation= null;
            Double engineTotalRevolutions = null;
            if(!engineTotalHoursOfOperationHex.equals("FFFFFFFF"))
                engineTotalHoursOfOperation = 0.05 * engineTotalHoursOfOperationInt;

            if(!engineTotalRevolutionsHex.equals("FFFFFFFF"))
                engineTotalRevolutions = 1000.0 * engineTotalRevolutionsInt;

            return new EngineHoursRevolutions(engineTotalHoursOfOperation,engineTotalRevolutions);

        }
        catch (Exception e){
            return null;
        }
    }

    //1. Total Vehicle Hours: This parameter (from Hours of Operation) indicates the total vehicle hours of operation since the vehicle was put into service or when the controller was installed.
    //2. Total Power Takeoff Hours: This parameter (from Hours of Operation) indicates the total power takeoff hours since the vehicle was put into service or when the controller was installed.

    // 1. 0.05 hr/LSB, 0-210554060.75 hr
    public VehicleHours getVehicleHours(String hexData) {
        try {
            if(hexData.length()!=16)
                return null;

            String totalVehicleHoursHex = hexSwap(hexData.substring(0,8));
            String totalPowerTakeoffHoursHex = hexSwap(hexData.substring(8,16));

            Double totalVehicleHours = null;
            Double totalPowerTakeoffHours = null;
            if(!totalVehicleHoursHex.equals("FFFFFFFF")){
                // This parses into an int, so any value above 7FFFFFFF throws
                // NumberFormatException and the whole result becomes null instead of a large hour
                // count.
                int totalVehicleHoursInt = Integer.parseInt(totalVehicleHoursHex,16);
                totalVehicleHours = 0.05 * totalVehicleHoursInt;
            }
            else{
                // This -1.0 marker means "not available"; callers must test for it as well as for
                // null.
                totalVehicleHours = -1.0;
            }

            if(!totalPowerTakeoffHoursHex.equals("FFFFFFFF")){
                int totalPowerTakeoffHoursInt = Integer.parseInt(totalPowerTakeoffHoursHex,16);
                 totalPowerTakeoffHours = 0.05 * totalPowerTakeoffHoursInt;
            }

            return new VehicleHours(totalVehicleHours,totalPowerTakeoffHours);
        }
        catch (Exception e){
            return null;
        }
    }
}
