package torlevik.J1939;

/**
 * Class used to describe the information incapsulates on the Engine-Total-Hours-Revolutions from
 * the J1939 Event.
 * 
 */
public class EngineHoursRevolutions {

	// Properties.
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	public Double engineTotalHoursOfOperation;
	public Double engineTotalRevolutions;

	/**
	 * Constructor
	 * 
	 * @param engineTotalHoursOfOperation
	 *            [hr].
	 * @param engineTotalRevolutions
	 *            [revs].
	 */
	public EngineHoursRevolutions(Double engineTotalHoursOfOperation, Double engineTotalRevolutions) {
		this.engineTotalHoursOfOperation = engineTotalHoursOfOperation;
		this.engineTotalRevolutions = engineTotalRevolutions;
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
	 * @param engineTotalHoursOfOperation
	 *            [hr].
	 * @param engineTotalRevolutions
	 *            [revs].
	 */
	public EngineHoursRevolutions(int deviceId, long timeDateMillis, String timeDateText, Double engineTotalHoursOfOperation,
			Double engineTotalRevolutions) {
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		this.engineTotalHoursOfOperation = engineTotalHoursOfOperation;
		this.engineTotalRevolutions = engineTotalRevolutions;

	}

}
