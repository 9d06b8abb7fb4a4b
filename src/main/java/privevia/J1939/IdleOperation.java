/*
 * Holds total idle fuel and total idle hours decoded by J1939Methods.getIdleOperation, with device
 * id and time fields that only the longer constructor sets.
 */
package privevia.J1939;

public class IdleOperation {
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	
	/**
	 * Either value is null when its source field was all FF.
	 */
	public Double engineTotalIdleFuelUsed;
	public Double engineTotalIdleHours;
	
	public IdleOperation (Double engineTotalIdleFuelUsed, 
						  Double engineTotalIdleHours) {
		this.engineTotalIdleFuelUsed = engineTotalIdleFuelUsed;
		this.engineTotalIdleHours = engineTotalIdleHours;
	}

	public IdleOperation (int deviceId,
			long timeDateMillis,
			String timeDateText,
			Double engineTotalIdleFuelUsed, 
			Double engineTotalIdleHours) {
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		this.engineTotalIdleFuelUsed = engineTotalIdleFuelUsed;
		this.engineTotalIdleHours = engineTotalIdleHours;
	}
}
