/*
 * Holds a raw comma-separated message and, once parseRawData runs, the ICCID, IMEI, battery and
 * send time taken from fixed positions in it.
 */
package mirivio;

public class GL300WGTINF {
	public int deviceId;
	public long serverReadTime;
	public String rawData;
	public String ICCID;
	public String IMEI;
	public String battery;
	public String sendTime;

	/**
	 * Each field has its own try, so a short message still yields the earlier ones: with 10 parts
	 * ICCID and IMEI are set while battery (index 18) and sendTime (index 23) become null; a null
	 * rawData ends in the outer catch, leaving all four unchanged.
	 */
	public void parseRawData() {
		try {
			String[] splitData = rawData.split(",");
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
