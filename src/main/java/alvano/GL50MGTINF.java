/*
 * Holds a raw GTINF message for a device and pulls four of its comma-separated fields out by
 * position.
 */
package alvano;

public class GL50MGTINF {

	public int deviceId;
	public long serverReadTime;
	public String rawData;
	public String ICCID;
	public String IMEI;
	public String battery;
	public String sendTime;

	public void parseRawData() {

		try {

			String[] splitData = rawData.split(",");
			// Indices 2, 5, 18 and 23 feed IMEI, ICCID, battery and sendTime. Each field has its
			// own catch, so "a,b,c" yields IMEI "c" and null for the other three, while a null
			// rawData hits the outer catch and leaves all four unchanged.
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
			;
		}

	}

}
