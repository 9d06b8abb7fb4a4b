package torlevik.J1939;

/**
 * Class used to describe the information incapsulates on the Idle Operation from
 * the J1939 Event.
 * 
 */
public class IdleOperation {
	// Properties.
	public Double engineTotalIdleFuelUsed; //[L]
	public Double engineTotalIdleHours; //[h]
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;

	/**
	 * Constructor
	 * 
	 * @param engineTotalIdleFuelUsed
	 *            [L].
	 * @param engineTotalIdleHours
	 *            [h].
	 */
	public IdleOperation(Double engineTotalIdleFuelUsed, Double engineTotalIdleHours) {
		
		this.engineTotalIdleFuelUsed = engineTotalIdleFuelUsed;
		this.engineTotalIdleHours = engineTotalIdleHours;
		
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
	 * @param engineTotalIdleFuelUsed
	 *            [L].
	 * @param engineTotalIdleHours
	 *            [h].
	 */
	public IdleOperation(int deviceId, long timeDateMillis, String timeDateText, Double engineTotalIdleFuelUsed, Double engineTotalIdleHours) {
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		this.engineTotalIdleFuelUsed = engineTotalIdleFuelUsed;
		this.engineTotalIdleHours = engineTotalIdleHours;

	}

}
