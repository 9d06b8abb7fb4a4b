/*
 * Carries lifetime engine hours and revolutions decoded by J1939Methods.getEngineHoursRevolutions,
 * with optional device id and timestamps; a null reading means its field was all FF.
 */
package evsatia.J1939;

public class EngineHoursRevolutions {
	
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	public Double engineTotalHoursOfOperation;
	public Double engineTotalRevolutions;
	
	/**
	 * The parser uses this form, so device id and timestamps keep their defaults of 0 and null.
	 */
	public EngineHoursRevolutions(Double engineTotalHoursOfOperation, Double engineTotalRevolutions) {
		this.engineTotalHoursOfOperation = engineTotalHoursOfOperation;
		this.engineTotalRevolutions = engineTotalRevolutions;
	}
	
	public EngineHoursRevolutions(int deviceId, long timeDateMillis,
			String timeDateText, Double engineTotalHoursOfOperation,
			Double engineTotalRevolutions) {
		super();
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		this.engineTotalHoursOfOperation = engineTotalHoursOfOperation;
		this.engineTotalRevolutions = engineTotalRevolutions;
	}
	

}
