/*
 * Carries engine total hours and total revolutions decoded by
 * J1939Methods.getEngineHoursRevolutions, optionally tagged with a device id and time.
 */
package privevia.J1939;

public class EngineHoursRevolutions {
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	
	/**
	 * A null value means the source field was all FF; revolutions are already multiplied by 1000.
	 */
	public Double engineTotalHoursOfOperation;
	public Double engineTotalRevolutions;
	
	/**
	 * deviceId, timeDateMillis and timeDateText keep their defaults of 0, 0 and null.
	 */
	public EngineHoursRevolutions (Double engineTotalHoursOfOperation, 
								   Double engineTotalRevolutions) {
		this.engineTotalHoursOfOperation = engineTotalHoursOfOperation;
		this.engineTotalRevolutions = engineTotalRevolutions;
	}

	public EngineHoursRevolutions (int deviceId,
			long timeDateMillis,
			String timeDateText,
			Double engineTotalHoursOfOperation, 
			Double engineTotalRevolutions) {
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		this.engineTotalHoursOfOperation = engineTotalHoursOfOperation;
		this.engineTotalRevolutions = engineTotalRevolutions;
	}
}
