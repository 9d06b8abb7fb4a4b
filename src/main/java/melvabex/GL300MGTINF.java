/*
 * Splits the comma-separated rawData and takes the ICCID, IMEI, battery and sendTime values from
 * fixed positions.
 */
package melvabex;

public class GL300MGTINF {

	public int deviceId;
	public long serverReadTime;
	public String rawData;
	public String ICCID;
	public String IMEI;
	public String battery;
	public String sendTime;
	
	
	/**
	 * Call after rawData is set. Each field whose index lies past the end becomes null; a 20-part
	 * string sets battery at index 18 but nulls sendTime at 23. A null rawData leaves all four
	 * unchanged.
	 */
	public void parseRawData() {
		try {
			String[] splitData = rawData.split(",");
			try {
				this.ICCID = splitData[5];
			}
			catch (Exception e) {
				this.ICCID = null;
			}
			try {
				this.IMEI = splitData[2];
			}
			catch (Exception e) {
				this.IMEI = null;
			}
			try {
				this.battery  = splitData[18];
			}
			catch (Exception e) {
				this.battery = null;
			}
			try {
				this.sendTime = splitData[23];
			}
			catch (Exception e) {
				this.sendTime = null;
			}
		}
		catch (Exception e) {
			
		}
	}
	
}
