/*
 * Decodes hex-encoded J1939 payloads into the small value classes of this package. Each get method
 * checks the hex length, slices fixed-width fields, reverses each field's byte order with hexSwap,
 * parses the field as hex and scales it. An all-F field yields null, except total vehicle hours in
 * getVehicleHours. Any exception, including a null argument or a non-hex character, makes a method
 * return null, so callers must null-check. The class holds no state, so one instance can be
 * shared.
 */
package norlalin.J1939;

public class J1939Methods {

    /**
     * Expects exactly 12 hex characters, six bytes: four one-byte fields followed by a two-byte
     * temperature. Any other length returns null before parsing starts. Swapping a one-byte field
     * leaves it unchanged, so only the temperature is actually reordered.
     */
    public DashDisplay getDashDisplay(String hexData) {
        try {
            if (hexData.length() != 12) {
                return null;
            }
            String washerFluidHex = hexData.substring(0, 2);
            String fuelLevelHex = hexData.substring(2, 4);
            String engineFuelFilterDiffPressureHex = hexData.substring(4, 6);
            String engineOilFilterDiffPressureHex = hexData.substring(6, 8);
            String cargoAmbienTemperatureHex = hexData.substring(8, 12);

            washerFluidHex = hexSwap(washerFluidHex);
            fuelLevelHex = hexSwap(fuelLevelHex);
            engineFuelFilterDiffPressureHex = hexSwap(engineFuelFilterDiffPressureHex);
            engineOilFilterDiffPressureHex = hexSwap(engineOilFilterDiffPressureHex);
            cargoAmbienTemperatureHex = hexSwap(cargoAmbienTemperatureHex);

            // Parsing happens before the not-available checks, so one non-hex field throws and the
            // whole result becomes null even if the other fields were valid.
            int washerFluidInt = Integer.parseInt(washerFluidHex, 16);
            int fuelLevelInt = Integer.parseInt(fuelLevelHex, 16);
            int engineFuelFilterDiffPressureInt = Integer.parseInt(engineFuelFilterDiffPressureHex, 16);
            int engineOilFilterDiffPressureInt = Integer.parseInt(engineOilFilterDiffPressureHex, 16);
            int cargoAmbienTemperatureInt = Integer.parseInt(cargoAmbienTemperatureHex, 16);

            Double washerFluidLevel = null;
            Double fuelLevel = null;
            Double engineFuelFilterDiffPressure = null;
            Double engineOilFilterDiffPressure = null;
            Double cargoAmbientTemperature = null;

            // All-FF values mean "not available"
            if (!washerFluidHex.equals("FF")) {
                // Scale of 0.4 per count: FA is 250, giving 100.0.
                washerFluidLevel = washerFluidInt * 0.4;
            }
            if (!fuelLevelHex.equals("FF")) {
                fuelLevel = fuelLevelInt * 0.4;
            }
            if(!engineFuelFilterDiffPressureHex.equals("FF")) {
                // The two filter pressures use different scales, 2.0 and 0.5 per count, so a raw
                // 0x10 gives 32.0 here but 8.0 for the oil filter.
                engineFuelFilterDiffPressure = engineFuelFilterDiffPressureInt * 2.0;
            }
            if (!engineOilFilterDiffPressureHex.equals("FF")) {
                engineOilFilterDiffPressure = engineOilFilterDiffPressureInt * 0.5;
            }
            if(!cargoAmbienTemperatureHex.equals("FFFF")) {
                // Offset of -273 with 0.03125 per count: bytes 2026 swap to 2620, which is 9760;
                // 9760 × 0.03125 = 305, so the result is 32.0.
                cargoAmbientTemperature = -273.0 + (cargoAmbienTemperatureInt * 0.03125);
            }

            DashDisplay dashDisplay = new DashDisplay(
                    washerFluidLevel,
                    fuelLevel,
                    engineFuelFilterDiffPressure,
                    engineOilFilterDiffPressure,
                    cargoAmbientTemperature);
            return dashDisplay;

        } catch (Exception e) {
            // Covers a null hexData, where the length call throws, and NumberFormatException
            // alike; nothing is logged.
            return null;
        }
    }

    // Reverses the byte order of a hex string (little endian <-> big endian)
    public String hexSwap(String origHex) {
        // Odd-length input cannot be split into whole bytes, so null is returned. Every caller
        // here passes 2, 4 or 8 characters.
        if (origHex.length() % 2 == 1) {
            return null;
        }

        int numberOfBytes = origHex.length() / 2;
        StringBuffer swapText = new StringBuffer();
        char first;
        char second;
        // Walks the bytes from last to first, copying each two-character pair in its own order, so
        // A1B2C3D4 becomes D4C3B2A1; an empty string returns empty.
        for (int i = numberOfBytes; i > 0; i--) {
            first = origHex.charAt(i*2 - 2);
            second = origHex.charAt(i*2 -1);
            swapText.append(first);
            swapText.append(second);
        }
        return swapText.toString();
    }

    /**
     * Reads 16 hex characters as two four-byte little-endian counters, trip then total, each
     * scaled by 0.5. For example, bytes 10000000 swap to 00000010, which is 16, giving 8.0.
     */
    public FuelConsumptionLiquid getFuelComsuption_Liquid(String hexData) {
        try {
            if (hexData.length() != 16) {
                return null;
            }
            String engineTripFuelHex = hexData.substring(0, 8);
            String engineTotalFuelUsedHex = hexData.substring(8, 16);

            engineTripFuelHex = hexSwap(engineTripFuelHex);
            engineTotalFuelUsedHex = hexSwap(engineTotalFuelUsedHex);

            // Long is used because eight hex digits can exceed Integer.MAX_VALUE; Integer.parseInt
            // would throw on any value from 80000000 up.
            long engineTripFuelInt = Long.parseLong(engineTripFuelHex, 16);
            long engineTotalFuelUsedInt = Long.parseLong(engineTotalFuelUsedHex, 16);

            Double engineTripFuel = null;
            Double engineTotalFuelUsed = null;

            // The comparison uses the swapped string, which is fine because an all-F field reads
            // the same in either byte order.
            if (!engineTripFuelHex.equals("FFFFFFFF")) {
                engineTripFuel = engineTripFuelInt * 0.5;
            }
            if (!engineTotalFuelUsedHex.equals("FFFFFFFF")) {
                engineTotalFuelUsed = engineTotalFuelUsedInt * 0.5;
            }
            return new FuelConsumptionLiquid(engineTripFuel, engineTotalFuelUsed);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Same layout as the fuel decoder, but idle fuel scales by 0.5 and idle hours by 0.05. For
     * example, C8000000 swaps to 000000C8, which is 200, giving 10.0.
     */
    public IdleOperation getIdleOperation(String hexData) {
        try {
            if (hexData.length() != 16) {
                return null;
            }
            String engineTotalIdleFuelHex = hexData.substring(0, 8);
            String engineTotalIdleHoursHex = hexData.substring(8, 16);

            engineTotalIdleFuelHex = hexSwap(engineTotalIdleFuelHex);
            engineTotalIdleHoursHex = hexSwap(engineTotalIdleHoursHex);

            long engineTotalIdleFuelInt = Long.parseLong(engineTotalIdleFuelHex, 16);
            long engineTotalIdleHoursInt = Long.parseLong(engineTotalIdleHoursHex, 16);

            Double engineTotalIdleFuel = null;
            Double engineTotalIdleHours = null;

            if (!engineTotalIdleFuelHex.equals("FFFFFFFF")) {
                engineTotalIdleFuel = engineTotalIdleFuelInt * 0.5;
            }
            if (!engineTotalIdleHoursHex.equals("FFFFFFFF")) {
                engineTotalIdleHours = engineTotalIdleHoursInt * 0.05;
            }
            return new IdleOperation(engineTotalIdleFuel, engineTotalIdleHours);
        } catch (Exception e) {
            // Unlike the other decoders, this one prints the stack trace before returning null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both distances use 0.125 per count: 40000000 swaps to 00000040, which is 64, giving 8.0.
     */
    public VehicleDistance getVehicleDistance(String hexData) {
        try {
            if (hexData.length() != 16) {
                return null;
            }
            String tripDistanceHex = hexData.substring(0, 8);
            String totalVehicleDistanceHex = hexData.substring(8, 16);

            tripDistanceHex = hexSwap(tripDistanceHex);
            totalVehicleDistanceHex = hexSwap(totalVehicleDistanceHex);

            long tripDistanceInt = Long.parseLong(tripDistanceHex, 16);
            long totalVehicleDistanceInt = Long.parseLong(totalVehicleDistanceHex, 16);

            Double tripDistance = null;
            Double totalVehicleDistance = null;

            if (!tripDistanceHex.equals("FFFFFFFF")) {
                tripDistance = tripDistanceInt * 0.125;
            }
            if (!totalVehicleDistanceHex.equals("FFFFFFFF")) {
                totalVehicleDistance = totalVehicleDistanceInt * 0.125;
            }
            return new VehicleDistance(tripDistance, totalVehicleDistance);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Hours scale by 0.05 and revolutions by 1000.0, so a raw revolutions count of 3 becomes
     * 3000.0.
     */
    public EngineHoursRevolutions getEngineHoursRevolutions(String hexData) {
        try {
            if (hexData.length() != 16) {
                return null;
            }
            String engineTotalHoursOfOperationHex = hexData.substring(0, 8);
            String engineTotalRevolutionsHex = hexData.substring(8, 16);

            engineTotalHoursOfOperationHex = hexSwap(engineTotalHoursOfOperationHex);
            engineTotalRevolutionsHex = hexSwap(engineTotalRevolutionsHex);

            long engineTotalHoursOfOperationInt = Long.parseLong(engineTotalHoursOfOperationHex, 16);
            long engineTotalRevolutionsInt = Long.parseLong(engineTotalRevolutionsHex, 16);

            Double engineTotalHoursOfOperation = null;
            Double engineTotalRevolutions = null;

            if (!engineTotalHoursOfOperationHex.equals("FFFFFFFF")) {
                engineTotalHoursOfOperation = engineTotalHoursOfOperationInt * 0.05;
            }
            if (!engineTotalRevolutionsHex.equals("FFFFFFFF")) {
                engineTotalRevolutions = engineTotalRevolutionsInt * 1000.0;
            }
            EngineHoursRevolutions engineHoursRevolutions = new EngineHoursRevolutions(engineTotalHoursOfOperation,
                    engineTotalRevolutions);
            return engineHoursRevolutions;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Unlike the other decoders, each field is parsed only after its not-available check passes.
     */
    public VehicleHours getVehicleHours (String hexData) {
        try {
            if (hexData.length() != 16) {
                return null;
            }
            String totalVehicleHoursHex = hexData.substring(0, 8);
            String totalPowerTakeoffHoursHex = hexData.substring(8, 16);

            totalVehicleHoursHex = hexSwap(totalVehicleHoursHex);
            totalPowerTakeoffHoursHex = hexSwap(totalPowerTakeoffHoursHex);


            Double totalVehicleHours = null;
            Double totalPowerTakeoffHours = null;

            if (!totalVehicleHoursHex.equals("FFFFFFFF")) {
                int totalVehicleHoursInt = Integer.parseInt(totalVehicleHoursHex, 16);
                totalVehicleHours = totalVehicleHoursInt * 0.05;
            } else {
                // Not-available total vehicle hours becomes -1.0 rather than null, so callers must
                // test for -1.0 here, while not-available power takeoff hours stays null.
                totalVehicleHours = -1.0;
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
