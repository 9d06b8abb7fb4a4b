package torlevik.J1939;

/**
 * Class used to describe the information encapsulated on the Dash Display from
 * the J1939 Event.
 * 
 */
public class DashDisplay {
	// Properties.
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	public Double washerFluidLevel;
	public Double fuelLevel;
	public Double engineFuelFilterDiffPressure;
	public Double engineOilFilterDiffPressure;
	public Double cargoAmbientTemperature; //[°C]
	
	
	/**
	 * Constructor
	 * 
	 * @param deviceId
	 *            ID of the device
	 * @param timeDateMillis
	 *            when the event was generated, in milliseconds.
	 * @param timeDateText
	 *            when the event was generated, as text.
	 * @param washerFluidLevel
	 *            [%].
	 * @param fuelLevel
	 *            [%].
	 * @param engineFuelFilterDiffPressure
	 *            [kPA].
	 * @param engineOilFilterDiffPressure
	 *            [kPA].
	 * @param cargoAmbientTemperature
	 *            [°C] (In degrees Celsius)
	 */
	public DashDisplay(int deviceId, long timeDateMillis, String timeDateText, Double washerFluidLevel, Double fuelLevel,
			Double engineFuelFilterDiffPressure, Double engineOilFilterDiffPressure, Double cargoAmbientTemperature) {
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		this.washerFluidLevel = washerFluidLevel;
		this.fuelLevel = fuelLevel;
		this.engineFuelFilterDiffPressure = engineFuelFilterDiffPressure;
		this.engineOilFilterDiffPressure = engineOilFilterDiffPressure;
		this.cargoAmbientTemperature = cargoAmbientTemperature;
	}

	/**
	 * The J1939 decoder uses this constructor, which leaves deviceId, timeDateMillis and
	 * timeDateText at 0 and null for the caller to fill in.
	 */
	public DashDisplay(Double washerFluidLevel, Double fuelLevel,
			Double engineFuelFilterDiffPressure, Double engineOilFilterDiffPressure, Double cargoAmbientTemperature) {
		this.washerFluidLevel = washerFluidLevel;
		this.fuelLevel = fuelLevel;
		this.engineFuelFilterDiffPressure = engineFuelFilterDiffPressure;
		this.engineOilFilterDiffPressure = engineOilFilterDiffPressure;
		this.cargoAmbientTemperature = cargoAmbientTemperature;
	}
}
