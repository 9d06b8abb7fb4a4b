/*
 * Holds the idle fuel total and idle hours returned by J1939Methods.getIdleOperation, either of
 * which may be null, together with device id and timestamp fields set only by the longer
 * constructor.
 */
package evsatia.J1939;

public class IdleOperation {
	
	public int deviceId;
	public long timeDateMillis;
	public String timeDateText;
	public Double engineTotalIdleFuelUsed;
	public Double engineTotalIdleHours;
	
	/**
	 * Device id and timestamps keep their default values here.
	 */
	public IdleOperation(Double engineTotalIdleFuelUsed, Double engineTotalIdleHours) {
		this.engineTotalIdleFuelUsed = engineTotalIdleFuelUsed;
		this.engineTotalIdleHours = engineTotalIdleHours;
	}
	
	public IdleOperation(int deviceId, long timeDateMillis,
			String timeDateText, Double engineTotalIdleFuelUsed,
			Double engineTotalIdleHours) {
		super();
		this.deviceId = deviceId;
		this.timeDateMillis = timeDateMillis;
		this.timeDateText = timeDateText;
		this.engineTotalIdleFuelUsed = engineTotalIdleFuelUsed;
		this.engineTotalIdleHours = engineTotalIdleHours;
	}
	

}
