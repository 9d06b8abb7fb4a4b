/*
 * Decodes hex strings of fixed length into the J1939 value classes. Each decoder checks the length
 * and cuts the string into fixed byte fields. It byte-swaps each field with hexSwap from
 * little-endian to big-endian and parses it as hex. A field equal to the all-FF marker becomes
 * null, or -1.0 for total vehicle hours. Any other value is scaled by a fixed factor. Any
 * exception, such as null input or non-hex characters, makes the decoder return null. The class
 * keeps no state.
 */
package daldetec.J1939;

public class J1939Methods {
    /**
     * Needs exactly 12 hex characters, that is 6 bytes. Four one-byte fields are followed by a
     * two-byte temperature. Each result comes from the short DashDisplay constructor.
     */
    @SuppressWarnings("all")
    public DashDisplay getDashDisplay(String hexData) {
        try {
            if (hexData.length() != 12) return null;

            // The temperature is the only two-byte field, so it is the only one whose byte order
            // changes. Swapping a single byte returns it unchanged.
            String washerFluidHex = hexSwap(hexData.substring(0, 2));
            String fuelLevelHex = hexSwap(hexData.substring(2, 4));
            String engineFuelFilterDiffPressureHex = hexSwap(hexData.substring(4, 6));
            String engineOilFilterDiffPressureHex = hexSwap(hexData.substring(6, 8));
            String cargoAmbienTemperatureHex = hexSwap(hexData.substring(8, 12));

            // Parsing happens before the marker checks, so a field with invalid hex throws even if
            // it would have been discarded. The catch block then turns that into a null result.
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

            // Example: "FA" parses to 250 and gives a washer fluid value of 0.4 × 250 = 100.0.
            // "FF" leaves the value null.
            if (!washerFluidHex.equals("FF")) {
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

            // Example: the raw bytes "2026" swap to "2620", which is 9760. That gives -273 +
            // 0.03125 × 9760 = 32.0. Only "FFFF" marks the value as missing.
            if (!cargoAmbienTemperatureHex.equals("FFFF")) {
                cargoAmbienTemperature = -273 + 0.03125 * cargoAmbienTemperatureInt;
            }

            DashDisplay dashDisplay = new DashDisplay(washerFluid, fuelLevel, engineFuelFilterDiffPressure, engineOilFilterDiffPressure, cargoAmbienTemperature);

            return dashDisplay;
        } catch (Exception ex) {

            return null;
        }
    }

    // Reverses the byte order of a hex string (little-endian to big-endian)
    public String hexSwap (String origHex) {
        // Odd lengths return null. Otherwise the loop copies character pairs from the last pair to
        // the first, so "78563412" becomes "12345678". An empty string returns an empty string.
        if ((origHex.length() % 2) == 1) return null;
        int numberOfBytes = origHex.length() / 2;
        StringBuffer swapText = new StringBuffer();
        for (int i = numberOfBytes; i > 0; i--) {
            swapText.append(origHex.charAt((i * 2) - 2));
            swapText.append(origHex.charAt((i * 2) - 1));
        }
        return swapText.toString();
    }

    /**
     * Needs 16 hex characters: two 4-byte little-endian counters, trip fuel first and total fuel
     * second. Each counter is scaled by 0.5. Example: "10000000" swaps to 0x10 = 16 and gives 8.0.
     */
    @SuppressWarnings("all")
    public FuelConsumptionLiquid getFuelComsuption_Liquid(String hexData) {
        try {
            if (hexData.length() != 16) return null;

            String engineTripFuelHex = hexSwap(hexData.substring(0, 8));
            String engineTotalFuelUsedHex = hexSwap(hexData.substring(8, 16));

            // Long parsing is needed because a 4-byte value can reach 0xFFFFFFFF, which is beyond
            // the int range.
            long engineTripFuelInt = Long.parseLong(engineTripFuelHex, 16);
            long engineTotalFuelUsedInt = Long.parseLong(engineTotalFuelUsedHex, 16);

            Double engineTripFuel = null;
            Double engineTotalFuelUsed = null;

            if (!engineTripFuelHex.equals("FFFFFFFF")) {
                engineTripFuel = 0.5 * engineTripFuelInt;
            }

            if (!engineTotalFuelUsedHex.equals("FFFFFFFF")) {
                engineTotalFuelUsed = 0.5 * engineTotalFuelUsedInt;
            }

            FuelConsumptionLiquid fuelConsumption = new FuelConsumptionLiquid(engineTripFuel, engineTotalFuelUsed);

            return fuelConsumption;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Uses the same 16-character layout as fuel consumption: idle fuel is scaled by 0.5 and idle
     * hours by 0.05. Unlike the other decoders, it prints the stack trace before returning null.
     */
    @SuppressWarnings("all")
    public IdleOperation getIdleOperation(String hexData) {
        try {
            if (hexData.length() != 16) return null;

            String engineTotalIdleFuelHex = hexSwap(hexData.substring(0, 8));
            String engineTotalIdleHoursHex = hexSwap(hexData.substring(8, 16));

            long engineTotalIdleFuelInt = Long.parseLong(engineTotalIdleFuelHex, 16);
            long engineTotalIdleHoursInt = Long.parseLong(engineTotalIdleHoursHex, 16);

            Double engineTotalIdleFuel = null;
            Double engineTotalIdleHours = null;

            if (!engineTotalIdleFuelHex.equals("FFFFFFFF")) {
                engineTotalIdleFuel = 0.5 * engineTotalIdleFuelInt;
            }

            if (!engineTotalIdleHoursHex.equals("FFFFFFFF")) {
                engineTotalIdleHours = 0.05 * engineTotalIdleHoursInt;
            }

            IdleOperation idleOperation = new IdleOperation(engineTotalIdleFuel, engineTotalIdleHours);

            return idleOperation;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Both 4-byte distances are scaled by 0.125. Example: "40000000" swaps to 0x40 = 64 and gives
     * 8.0.
     */
    @SuppressWarnings("all")
    public VehicleDistance getVehicleDistance(String hexData) {
        try {
            if (hexData.length() != 16) return null;

            String tripDistanceHex = hexSwap(hexData.substring(0, 8));
            String totalVehicleDistanceHex = hexSwap(hexData.substring(8, 16));

            long tripDistanceInt = Long.parseLong(tripDistanceHex, 16);
            long totalVehicleDistanceInt = Long.parseLong(totalVehicleDistanceHex, 16);

            Double tripDistance = null;
            Double totalVehicleDistance = null;

            if (!tripDistanceHex.equals("FFFFFFFF")) {
                tripDistance = 0.125 * tripDistanceInt;
            }

            if (!totalVehicleDistanceHex.equals("FFFFFFFF")) {
                totalVehicleDistance = 0.125 * totalVehicleDistanceInt;
            }

            VehicleDistance vehicleDistance = new VehicleDistance(tripDistance, totalVehicleDistance);

            return vehicleDistance;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Hours are scaled by 0.05 and revolutions by 1000. Example: a revolutions field of "05000000"
     * is 5 and gives 5000.0.
     */
    @SuppressWarnings("all")
    public EngineHoursRevolutions getEngineHoursRevolutions(String hexData) {
        try {
            if (hexData.length() != 16) return null;

            String engineTotalHoursOfOperationHex = hexSwap(hexData.substring(0, 8));
            String engineTotalRevolutionsHex = hexSwap(hexData.substring(8, 16));

            long engineTotalHoursOfOperationInt = Long.parseLong(engineTotalHoursOfOperationHex, 16);
            long engineTotalRevolutionsInt = Long.parseLong(engineTotalRevolutionsHex, 16);

            Double engineTotalHoursOfOperation = null;
            Double engineTotalRevolutions = null;

            if (!engineTotalHoursOfOperationHex.equals("FFFFFFFF")) {
                engineTotalHoursOfOperation = 0.05 * engineTotalHoursOfOperationInt;
            }

            if (!engineTotalRevolutionsHex.equals("FFFFFFFF")) {
                engineTotalRevolutions = 1000.0 * engineTotalRevolutionsInt;
            }

            EngineHoursRevolutions engineHoursRevolutions = new EngineHoursRevolutions(engineTotalHoursOfOperation, engineTotalRevolutions);

            return engineHoursRevolutions;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Two 4-byte fields, vehicle hours and power takeoff hours, each scaled by 0.05. Each value is
     * parsed only when its field is not the marker.
     */
    @SuppressWarnings("all")
    public VehicleHours getVehicleHours(String hexData) {
        try {
            if (hexData.length() != 16) return null;

            String totalVehicleHoursHex = hexSwap(hexData.substring(0, 8));
            String totalPowerTakeoffHoursHex = hexSwap(hexData.substring(8, 16));

            Double totalVehicleHours = null;
            Double totalPowerTakeoffHours = null;


            if (!totalVehicleHoursHex.equals("FFFFFFFF")) {
                int totalVehicleHoursInt = Integer.parseInt(totalVehicleHoursHex, 16);
                totalVehicleHours = 0.05 * totalVehicleHoursInt;
            } else {
                // An unavailable total vehicle hours value becomes -1.0, not null. Power takeoff
                // hours still use null, so callers must check the two differently.
                totalVehicleHours = -1.0;
            }

            if (!totalPowerTakeoffHoursHex.equals("FFFFFFFF")) {
                int totalPowerTakeoffHoursInt = Integer.parseInt(totalPowerTakeoffHoursHex, 16);
                totalPowerTakeoffHours = 0.05 * totalPowerTakeoffHoursInt;
            }


            VehicleHours vehicleHours = new VehicleHours(totalVehicleHours, totalPowerTakeoffHours);

            return vehicleHours;
        } catch (Exception ex) {
            return null;
        }
    }
}
