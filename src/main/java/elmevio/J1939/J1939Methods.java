/*
 * Decodes hex-encoded J1939 payloads into this package's value classes. Each get method checks the
 * string length and cuts the string into fixed-width fields. It reverses each field's byte order
 * with hexSwap, because bytes arrive least significant first, then parses the field as hex and
 * applies a per-field scale (plus an offset for temperature). A field whose bytes are all FF is
 * treated as not available and left null, except the first field of getVehicleHours, which becomes
 * -1.0. A wrong length returns null, and so does any exception caught inside a method. The class
 * has no fields.
 */
package elmevio.J1939;

public class J1939Methods 
{
    /**
     * Expects 12 hex characters, that is six bytes: five one-byte fields and then a two-byte
     * temperature. Example: for FA3C1020C025, washer fluid FA is 250, and 250 times 0.4 gives
     * 100.0. The temperature bytes C0 25 swap to 25C0, which is 9664, and 9664 times 0.03125 is
     * 302.0, minus 273 gives 29.0.
     */
    public DashDisplay getDashDisplay(String hexData) 
    {
         try
         {           
             if(hexData.length() != 12)
                 return null;
             
             String washerFluidHex = hexSwap(hexData.substring(0, 2));
             String fuelLevelHex = hexSwap(hexData.substring(2, 4));
             String engineFuelFilterDiffPressureHex = hexSwap(hexData.substring(4, 6));
             String engineOilFilterDiffPressureHex = hexSwap(hexData.substring(6, 8));
             // The temperature spans two bytes, so the swap matters here; for the one-byte fields
             // above, hexSwap returns its input unchanged.
             String cargoAmbienTemperatureHex = hexSwap(hexData.substring(8, 12));                         
             
             // All fields are parsed before the FF checks, so a non-hex character anywhere fails
             // the whole payload rather than only its own field.
             int washerFluidInt = Integer.parseInt(washerFluidHex, 16);
             int fuelLevelInt = Integer.parseInt(fuelLevelHex, 16);
             int engineFuelFilterDiffPressureInt = Integer.parseInt(engineFuelFilterDiffPressureHex, 16);
             int engineOilFilterDiffPressureInt = Integer.parseInt(engineOilFilterDiffPressureHex, 16);
             int cargoAmbienTemperatureInt = Integer.parseInt(cargoAmbienTemperatureHex, 16);
                
            Double washerFluid = null;
            Double fuelLevel = null;
            Double engineFuelFilterDiffPressure = null;
            Double engineOilFilterDiffPressure = null;
            Double cargoAmbienTemperature =  null;
             
            if (!washerFluidHex.equals("FF"))                
                washerFluid = (Double)(washerFluidInt * 0.4);            
            
            if (!fuelLevelHex.equals("FF"))                
                fuelLevel = (Double)(fuelLevelInt * 0.4); 
            
            if (!engineFuelFilterDiffPressureHex.equals("FF"))                
                engineFuelFilterDiffPressure = (Double)(engineFuelFilterDiffPressureInt * 2.0);  
            
            if (!engineOilFilterDiffPressureHex.equals("FF"))                
                engineOilFilterDiffPressure = (Double)(engineOilFilterDiffPressureInt * 0.5); 
            
            // The two-byte temperature counts as unavailable only when both bytes are FF;
            // otherwise it is the raw value times 0.03125 minus 273, so raw 0 gives -273.0.
            if (!cargoAmbienTemperatureHex.equals("FFFF"))                
                cargoAmbienTemperature  = (Double)(-273.0 + (cargoAmbienTemperatureInt * 0.03125));   
                        
            return new DashDisplay(washerFluid, fuelLevel, engineFuelFilterDiffPressure, engineOilFilterDiffPressure, cargoAmbienTemperature);
        } 
        catch (Exception e) 
        {
            // Any exception, such as a NullPointerException for null input or a
            // NumberFormatException for non-hex characters, yields null, the same result as a
            // wrong length, so callers cannot tell these cases apart.
            return null;
        } 
    }
    
    // Reverses the byte order of a hex string (little endian to big endian)
    public String hexSwap(String origHex)
    {
        // Odd-length input cannot be split into whole bytes, so null is returned; every caller in
        // this class passes even-length substrings and never reaches this branch.
        if(origHex.length() % 2 == 1)
            return null;
        
        int numberOfBytes = origHex.length() / 2;
        StringBuffer swapText = new StringBuffer();
        // Walks the bytes from last to first, where byte i occupies characters 2i-2 and 2i-1, so
        // A1B2C3D4 becomes D4C3B2A1 and an empty string yields an empty string.
        for(int i = numberOfBytes; i > 0; i--)
        {
            swapText.append(origHex.charAt(i * 2 - 2));
            swapText.append(origHex.charAt(i * 2 - 1));
        }
        return swapText.toString();
    }
    
    /**
     * Expects 16 hex characters holding two four-byte little-endian counters, trip fuel and then
     * total fuel, each scaled by 0.5; for example 10000000 swaps to 00000010, which is 16, giving
     * 8.0.
     */
    public FuelConsumptionLiquid getFuelComsuption_Liquid(String hexData) 
    {
         try
         {           
             if(hexData.length() != 16)
                 return null;
             
             String engineTripFuelHex = hexSwap(hexData.substring(0, 8));
             String engineTotalFuelUsedHex = hexSwap(hexData.substring(8, 16));                                                     
             
             // Long parsing is used because four unsigned bytes reach 0xFFFFFFFE, which is beyond
             // the range Integer.parseInt accepts.
             long engineTripFuelInt = Long.parseLong(engineTripFuelHex, 16);
             long engineTotalFuelUsedInt = Long.parseLong(engineTotalFuelUsedHex, 16);
                            
             Double engineTripFuel = null;
             Double engineTotalFuelUsed = null;            
            
            if (!engineTripFuelHex.equals("FFFFFFFF"))
                engineTripFuel = 0.5 * engineTripFuelInt;
            
            if (!engineTotalFuelUsedHex.equals("FFFFFFFF"))
                engineTotalFuelUsed = 0.5 * engineTotalFuelUsedInt;
            
            return new FuelConsumptionLiquid(engineTripFuel, engineTotalFuelUsed);
        } 
        catch (Exception e) 
        {            
            return null;
        } 
    }
    
    /**
     * Uses the same layout as getFuelComsuption_Liquid: idle fuel in the first four bytes is
     * scaled by 0.5 and idle hours in the last four by 0.05, so hours bytes 64000000 swap to 100
     * and give 5.0.
     */
    public IdleOperation getIdleOperation(String hexData) 
    {
         try
         {           
             if(hexData.length() != 16)
                 return null;
             
             String engineTotalIdleFuelHex = hexSwap(hexData.substring(0, 8));
             String engineTotalIdleHoursHex = hexSwap(hexData.substring(8, 16));                                                     
             
             long engineTotalIdleFuelInt = Long.parseLong(engineTotalIdleFuelHex, 16);
             long engineTotalIdleHoursInt = Long.parseLong(engineTotalIdleHoursHex, 16);
            
            Double engineTotalIdleFuel = null;
            Double engineTotalIdleHours = null;       
            
            if (!engineTotalIdleFuelHex.equals("FFFFFFFF"))                
                engineTotalIdleFuel = 0.5 * engineTotalIdleFuelInt;            
            
            if (!engineTotalIdleHoursHex.equals("FFFFFFFF"))
                engineTotalIdleHours = 0.05 * engineTotalIdleHoursInt;
            
            return new IdleOperation(engineTotalIdleFuel, engineTotalIdleHours);
        } 
        catch (Exception e) 
        {
            // Unlike the other decoders, this one prints the stack trace before returning null.
            e.printStackTrace();
            return null;
        } 
    }
    
    /**
     * Two four-byte counters, trip distance then total distance, are each scaled by 0.125, so raw
     * bytes 40000000 swap to 64 and give 8.0; an all-FF field stays null.
     */
    public VehicleDistance getVehicleDistance(String hexData) 
    {
         try
         {           
             if(hexData.length() != 16)
                 return null;
             
             String tripDistanceHex = hexSwap(hexData.substring(0, 8));
             String totalVehicleDistanceHex = hexSwap(hexData.substring(8, 16));                                                     
             
             long tripDistanceInt = Long.parseLong(tripDistanceHex, 16);
             long totalVehicleDistanceInt = Long.parseLong(totalVehicleDistanceHex, 16);
                            
             Double tripDistance = null;
             Double totalVehicleDistance = null;            
            
            if (!tripDistanceHex.equals("FFFFFFFF"))                
                tripDistance = 0.125 * tripDistanceInt;            
            
            if (!totalVehicleDistanceHex.equals("FFFFFFFF"))
                totalVehicleDistance = 0.125 * totalVehicleDistanceInt;
            
            return new VehicleDistance(tripDistance, totalVehicleDistance);
        } 
        catch (Exception e) 
        {            
            return null;
        } 
    }
    
    /**
     * Hours of operation in the first four bytes are scaled by 0.05, and revolutions in the last
     * four by 1000, so a raw revolution count of 3 becomes 3000.0.
     */
    public EngineHoursRevolutions getEngineHoursRevolutions(String hexData) 
    {
         try
         {           
             if(hexData.length() != 16)
                 return null;
             
             String engineTotalHoursOfOperationHex = hexSwap(hexData.substring(0, 8));
             String engineTotalRevolutionsHex = hexSwap(hexData.substring(8, 16));                                                     
             
             long engineTotalHoursOfOperationInt = Long.parseLong(engineTotalHoursOfOperationHex, 16);
             long engineTotalRevolutionsInt = Long.parseLong(engineTotalRevolutionsHex, 16);
            
            Double engineTotalHoursOfOperation = null;
            Double engineTotalRevolutions = null;       
            
            if (!engineTotalHoursOfOperationHex.equals("FFFFFFFF"))                
                engineTotalHoursOfOperation = 0.05 * engineTotalHoursOfOperationInt;            
            
            if (!engineTotalRevolutionsHex.equals("FFFFFFFF"))
                engineTotalRevolutions = (Double) (1000.0 * engineTotalRevolutionsInt);
            
            return new EngineHoursRevolutions(engineTotalHoursOfOperation, engineTotalRevolutions);
        } 
        catch (Exception e) 
        {            
            return null;
        } 
    }
    
    /**
     * Decodes total vehicle hours and power takeoff hours, each stored in four bytes and scaled by
     * 0.05.
     */
    public VehicleHours getVehicleHours(String hexData) 
    {
         try
         {           
             if(hexData.length() != 16)
                 return null;
             
             String totalVehicleHoursHex = hexSwap(hexData.substring(0, 8));
             String totalPowerTakeoffHoursHex = hexSwap(hexData.substring(8, 16));                                                     
             
            Double totalVehicleHours = null;
            Double totalPowerTakeoffHours = null;       
            
            // Parsing happens only inside the branch, so an all-FF field is never parsed; for this
            // field it becomes -1.0 instead of null.
            if (!totalVehicleHoursHex.equals("FFFFFFFF"))
            {
                int totalVehicleHoursInt = Integer.parseInt(totalVehicleHoursHex, 16);
                totalVehicleHours = 0.05 * totalVehicleHoursInt;                        
            }
            else
                totalVehicleHours = -1.0;
            
            // There is no else branch, so an all-FF power takeoff field stays null, unlike the
            // vehicle-hours field above.
            if (!totalPowerTakeoffHoursHex.equals("FFFFFFFF"))
            {
                int totalPowerTakeoffHoursInt = Integer.parseInt(totalPowerTakeoffHoursHex, 16);
                totalPowerTakeoffHours = 0.05 * totalPowerTakeoffHoursInt;                        
            }
                                       
            return new VehicleHours(totalVehicleHours, totalPowerTakeoffHours);
        } 
        catch (Exception e) 
        {            
            return null;
        } 
    }
}
