/*
 * Holds a raw comma-separated GTINF report with its device and server read time, and pulls the
 * ICCID, IMEI, battery and send time out of it by field position.
 */
package aldedor;

public class GL300GTINF {
	public int deviceId;
	public long serverReadTime;
	public String rawData;
	public String ICCID;
	public String IMEI;
	public String battery;
	public String sendTime;
	
	public void parseRawData() {
		try {
			// Call this after rawData is set. If rawData is null, split throws, and the outer
			// catch leaves all four fields unchanged.
			String[] splitData = rawData.split(",");
			
			// Each field has its own try, so a short report nulls only the fields it lacks. For
			// "a,b,c", IMEI becomes "c" and the other three become null; split also drops trailing
			// empty fields.
			try {
				ICCID = splitData[5];
			} catch (Exception e) {
				ICCID = null;
			}
			
			try {
				IMEI = splitData[2];
			} catch (Exception e) {
				IMEI = null;
			}
			
			try {
				battery = splitData[18];
			} catch (Exception e) {
				battery = null;
			}
			
			try {
				sendTime = splitData[23];
			} catch (Exception e) {
				sendTime = null;
			}			
		} catch (Exception e) {
			
		}
	}
}
