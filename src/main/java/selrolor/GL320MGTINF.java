/*
 * Holds a device's GTINF report; parseRawData, called after rawData is set, fills ICCID, IMEI,
 * battery and sendTime.
 */
package selrolor;

public class GL320MGTINF {
	public int deviceId;
	
	public long serverReadTime;
	
	/** The info inside "+RESP:GTINF,#," */
	public String rawData;
	
	public String ICCID;
	
	public String IMEI;
	
	public String battery;
	
	/** The last one, yyyyMMddHHmmss */
	public String sendTime;

	public GL320MGTINF() { }
	
	public void parseRawData() {
		try {
			// A null rawData throws here and the outer catch leaves all four fields unchanged; a
			// short list only nulls the fields whose index is missing, so 20 parts set ICCID, IMEI
			// and battery but null sendTime.
			String[] splitData = rawData.split(",");

			try {
				this.ICCID = splitData[5];
			} catch (Exception e) {
				this.ICCID = null;
			}

			try {
				this.IMEI = splitData[2];
			} catch (Exception e) {
				this.IMEI = null;
			}

			try {
				this.battery = splitData[18];
			} catch (Exception e) {
				this.battery = null;
			}

			try {
				this.sendTime = splitData[23];
			} catch (Exception e) {
				this.sendTime = null;
			}
		} catch (Exception e) {
			
		}
	}
	
}
