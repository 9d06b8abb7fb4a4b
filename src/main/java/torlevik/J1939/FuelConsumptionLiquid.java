package torlevik.J1939;

/**
 * Class used to describe the information incapsulates on the Fuel Consumption (Liquid) from
 * the J1939 Event.
 * 
 */
public class FuelConsumptionLiquid {
	// Properties.
	public Double engineTripFuelUsed; //[L]
	public Double engineTotalFuelUsed; //[L]
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;

	/**
	 * Constructor
	 * 
	 * @param engineTripFuelUsed
	 *            [L].
	 * @param engineTotalFuelUsed
	 *            [L].
	 */
	public FuelConsumptionLiquid(Double engineTripFuelUsed, Double engineTotalFuelUsed) {
		
		this.engineTotalFuelUsed = engineTotalFuelUsed;
		this.engineTripFuelUsed = engineTripFuelUsed;
	}

	/**
	 * Constructor
	 * 
	 * @param deviceId
	 *            ID of the device
	 * @param timeDateMillis
	 *            when the event was generated, in milliseconds.
	 * @param timeDateText
	 *            when the event was generated, as text.
	 * @param engineTripFuelUsed
	 *            [L].
	 * @param engineTotalFuelUsed
	 *            [L].
	 */
	public FuelConsumptionLiquid(int deviceId, long timeDateMillis, String timeDateText, Double engineTripFuelUsed, Double engineTotalFuelUsed) {
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		this.engineTotalFuelUsed = engineTotalFuelUsed;
		this.engineTripFuelUsed = engineTripFuelUsed;

	}
}
