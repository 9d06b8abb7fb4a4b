package alvano;

/**
 * One raw device message with its receive time; parsedData starts empty and is only filled by
 * parseRawData.
 */
public class GL50MRawData {
	
	public int deviceId;
	public String data;
	public long timeMillis;
	public String timeText;
	public String parsedData = "";
	
	public GL50MRawData(int deviceId, String data, long timeMillis, String timeText)
	{
		this.deviceId = deviceId;
		this.data = data;
		this.timeMillis = timeMillis;
		this.timeText = timeText;
	}
	
	/**
	 * Leaves data null, so getSequence returns -1 and parseRawData keeps parsedData empty until
	 * data is set.
	 */
	public GL50MRawData() 
	{
		
	}
	
	/**
	 * Reads the hex counter that starts the last comma field when that field contains '$'. For
	 * example, "...,1A2F$" gives 0x1A2F = 6703. Returns -1 when there is no '$', when the field is
	 * shorter than 4 characters, or when it is not hex.
	 */
	public int getSequence()
	{
		try {
			// split raw string
			String[] dataSplitted = this.data.split(",");
			// verify if contains $ - exists sequence number
			if (!dataSplitted[dataSplitted.length - 1].contains("$"))
				return -1;
			// get the last element on array - it has the sequence number, in hexadecimal
			String auxSequence = dataSplitted[dataSplitted.length - 1];
			// get first 4 characters
			String auxSequenceHex = auxSequence.substring(0, 4);
			// parse number
			return Integer.parseInt(auxSequenceHex, 16); // Hex string to int
		}
		catch (Exception e) {
			return -1;
		}
	}
	
	// parse raw data, only to view in control panel
	public void parseRawData()
	{
		try
		{
			// Computed first so every branch can append it; a message with no counter still gets
			// "counter=-1".
			String auxCounter = "counter=" + this.getSequence();
			
			// if raw data is +RESP:GTFRI, it is a tracking packet
			if (this.data.contains("+RESP:GTFRI") || this.data.contains("+BUFF:GTFRI"))
			{						
				this.parsedData = parseGTFRI(this.data) + " " + auxCounter;
			} 
			
			// if raw data is RESP:GTNMR, it is a motion / stop report
			else if (this.data.contains("+RESP:GTNMR") || this.data.contains("+BUFF:GTNMR"))
			{
				this.parsedData = parseGTNMR(this.data) + " " + auxCounter;
			} 
			
			//if contains +RESP:GTINF , it is a INFO update
			else if (this.data.contains("+RESP:GTINF") || this.data.contains("+BUFF:GTINF"))
			{
				this.parsedData = parseGTINF(this.data) +  " " + auxCounter;
			} 
			
			// if contains +RESP:GTPNA , it is a "power on"
			else if (this.data.contains("+RESP:GTPNA") || this.data.contains("+BUFF:GTPNA"))
			{
				this.parsedData = parseGTPNA(this.data) + " " + auxCounter;
			}
			
			// if contains +RESP:GTPFA , it is a "power off"
			else if (this.data.contains("+RESP:GTPFA") || this.data.contains("+BUFF:GTPFA"))
			{
				this.parsedData = parseGTPFA(this.data) + " " + auxCounter;
			}			
			
			// if contains +RESP:GTBPL , it is a "low battery"
			else if (this.data.contains("+RESP:GTBPL") || this.data.contains("+BUFF:GTBPL"))
			{
				this.parsedData = parseGTBPL(this.data) + " " + auxCounter;
			}			
			
			// if contains +RESP:GTRTL , it is a "position"
			else if (this.data.contains("+RESP:GTRTL") || this.data.contains("+BUFF:GTRTL"))
			{
				this.parsedData = parseGTRTL(this.data) + " " + auxCounter;
			}
			
			// if contains +RESP:GTVER , it is a "version"
			else if (this.data.contains("+RESP:GTVER") || this.data.contains("+BUFF:GTVER"))
			{
				this.parsedData = parseGTVER(this.data) + " " + auxCounter;
			}
			else
			{
				this.parsedData = auxCounter;
			}
		}
		catch (Exception e)
		{
			// On any failure parsedData keeps its previous value, which is "" unless this was
			// called before.
			return;
		}
	}
	
	/**
	 * Positions in the GTRTL, GTNMR and GTFRI messages are read from the same fixed indexes:
	 * accuracy 7, speed 8, lon 11, lat 12, GPS time 13, cell 14-17, battery 19, event time 20. Any
	 * missing mandatory index makes the whole result "".
	 */
	public String parseGTRTL(String data)
	{
		String parsedText = "";
		try {
			String[] dataSplitted = data.split(",");
			parsedText += "event=POSITION";
			
			if (data.contains("BUFF"))
				parsedText += " buffer=DELAYED";
			
			// An accuracy of "0" is shown as having no GPS fix instead of printing the number.
			if (dataSplitted[7].equals("0"))
				parsedText += " accuracy=NO_GPS_SIGNAL";
			else
				parsedText += " accuracy=" + dataSplitted[7];
			
			// event time, yyyymmddhhmmss
			parsedText += " event_time=" + getTimeText(dataSplitted[20]);
			
			// gps time, yyyymmddhhmmss
			parsedText += " location_time=" + getTimeText(dataSplitted[13]);
			
			// battery, in percentage
			parsedText += " battery=" + dataSplitted[19];
			
			// cell id if exists
			try {
				// Wrapped in its own try so a short message only drops the cell text; however, an
				// index below 17 missing means the battery read at 19 has already failed.
				parsedText += " cell_id=" + dataSplitted[14] + "," + dataSplitted[15] + ","
							+ dataSplitted[16] + "," + dataSplitted[17];
			}
			catch (Exception e) {}
			
			// speed
			parsedText += " spd=" + dataSplitted[8];
			
			// lon
			parsedText += " lon=" + dataSplitted[11];
			
			// lat
			parsedText += " lat=" + dataSplitted[12];					
			
			return parsedText;
		}
		catch (Exception e) {
			return "";
		}
	}
	
	public String parseGTNMR(String data)
	{
		String parsedText = "";
		try {
			String[] dataSplitted = data.split(",");
			String motionInfo = dataSplitted[5];
			
			// Any motion code other than "00" or "01" leaves the message without an event label,
			// while the other fields are still appended.
			if (motionInfo.equals("00"))
				parsedText += "event=STOP";
			else if (motionInfo.equals("01"))
				parsedText += "event=MOTION";

			if (data.contains("BUFF"))
				parsedText += " buffer=DELAYED";
			
			if (dataSplitted[7].equals("0"))
				parsedText += " accuracy=NO_GPS_SIGNAL";
			else
				parsedText += " accuracy=" + dataSplitted[7];
			
			// event time, yyyymmddhhmmss
			parsedText += " event_time=" + getTimeText(dataSplitted[20]);
			
			// gps time, yyyymmddhhmmss
			parsedText += " location_time=" + getTimeText(dataSplitted[13]);
			
			// battery, in percentage
			parsedText += " battery=" + dataSplitted[19];
			
			// cell id if exists
			try {
				parsedText += " cell_id=" + dataSplitted[14] + "," + dataSplitted[15] + ","
							+ dataSplitted[16] + "," + dataSplitted[17];
			}
			catch (Exception e) {}
			
			// speed
			parsedText += " spd=" + dataSplitted[8];
			
			// lon
			parsedText += " lon=" + dataSplitted[11];
			
			// lat
			parsedText += " lat=" + dataSplitted[12];
			
			return parsedText;
		}
		catch (Exception e) {
			return "";
		}
	}
	
	public String parseGTFRI(String data)
	{
		String parsedText = "";
		try {
			String[] dataSplitted = data.split(",");
			parsedText += "event=TRACKING";
			
			if (data.contains("BUFF"))
				parsedText += " buffer=DELAYED";
			
			if (dataSplitted[7].equals("0"))
				parsedText += " accuracy=NO_GPS_SIGNAL";
			else
				parsedText += " accuracy=" + dataSplitted[7];
			
			// event time, yyyymmddhhmmss
			parsedText += " event_time=" + getTimeText(dataSplitted[20]);
			
			// gps time, yyyymmddhhmmss
			parsedText += " location_time=" + getTimeText(dataSplitted[13]);
			
			// battery, in percentage
			parsedText += " battery=" + dataSplitted[19];
			
			// cell id if exists
			try {
				parsedText += " cell_id=" + dataSplitted[14] + "," + dataSplitted[15] + ","
							+ dataSplitted[16] + "," + dataSplitted[17];
			}
			catch (Exception e) {}
			
			// speed
			parsedText += " spd=" + dataSplitted[8];
			
			// lon
			parsedText += " lon=" + dataSplitted[11];
			
			// lat
			parsedText += " lat=" + dataSplitted[12];
			
			return parsedText;
		}
		catch (Exception e) {
			return "";
		}
	}	
	
	public String parseGTPNA(String data)
	{
		String parsedText = "";
		try {
			String[] dataSplitted = data.split(",");
			parsedText += "event=POWER_ON";
			if (data.contains("BUFF"))
				parsedText += " buffer=DELAYED";
			// event time, yyyymmddhhmmss
			parsedText += " event_time=" + getTimeText(dataSplitted[4]);
			return parsedText;
		} catch (Exception e) {
			return "";
		}
	}
	
	public String parseGTPFA(String data)
	{
		String parsedText = "";
		try {
			String[] dataSplitted = data.split(",");
			parsedText += "event=POWER_OFF";
			if (data.contains("BUFF"))
				parsedText += " buffer=DELAYED";
			// event time, yyyymmddhhmmss
			parsedText += " event_time=" + getTimeText(dataSplitted[4]);
			return parsedText;
		} catch (Exception e) {
			return "";
		}		
	}
	
	public String parseGTBPL(String data)
	{
		String parsedText = "";
		try {
			String[] dataSplitted = data.split(",");
			parsedText += "event=LOW_BATTERY";
			if (data.contains("BUFF"))
				parsedText += " buffer=DELAYED";
			// event time, yyyymmddhhmmss
			parsedText += " event_time=" + getTimeText(dataSplitted[17]);
			return parsedText;
		} catch (Exception e) {
			return "";
		}
	}
	
	public String parseGTINF(String data)
	{
		String parsedText = "";
		try {
			String[] dataSplitted = data.split(",");
			parsedText += "event=STATUS";
			if (data.contains("BUFF"))
				parsedText += " buffer=DELAYED";
			// The variable names do not match their use: index 8 is printed as external power, and
			// index 4 is the code that decides "moving".
			String externalPowerSupplyEnabled = dataSplitted[8];
			String externalPowerSupplyDisabled = dataSplitted[4];
			String battery_percentage = dataSplitted[18];
			String battery_voltage = dataSplitted[11];
			String charging = dataSplitted[12];
			String moving = "";

			// 21, 41: not moving
			// 22, 42: moving
			if (externalPowerSupplyDisabled.equals("21") || externalPowerSupplyDisabled.equals("41"))
				moving = "no";
			else if (externalPowerSupplyDisabled.equals("22") || externalPowerSupplyDisabled.equals("42"))
				moving = "yes";			
			
			parsedText += " battery_percentage=" + battery_percentage;
			parsedText += " external_power_supply=" + externalPowerSupplyEnabled;
			parsedText += " charging=" + charging;
			parsedText += " battery_voltage=" + battery_voltage;			
			parsedText += " moving=" + moving;	
			String temperature = dataSplitted[20];
			parsedText += " temperature=" + temperature;
			String last_GPS = dataSplitted[17];
			parsedText += " last_GPS=" +  getTimeText(last_GPS);
			// event time, yyyymmddhhmmss
			parsedText += " event_time=" + getTimeText(dataSplitted[23]);
			// CSQ RF power level
			parsedText += " CSQ_RSSI=" + dataSplitted[6];
			// CSQ bit error rate
			parsedText += " CSQ_BER=" + dataSplitted[7];
			return parsedText;
		} catch (Exception e) {
			return "";
		}
	}
	
	public String parseGTVER(String data)
	{
		String parsedText = "";
		try {
			String[] dataSplitted = data.split(",");
			parsedText += "event=VERSION";
			if (data.contains("BUFF"))
				parsedText += " buffer=DELAYED";
			String firmware = dataSplitted[5];
			String hardwareVersion = dataSplitted[6];
			String mcuVersion = dataSplitted[7];
			parsedText += " firmware=" + firmware;
			parsedText += " hardware=" + hardwareVersion;
			parsedText += " mcu=" + mcuVersion;
			// event time, yyyymmddhhmmss
			parsedText += " event_time=" + getTimeText(dataSplitted[10]);
			return parsedText;
		} catch (Exception e) {
			return "";
		}
	}
	
	// input: string with format yyyymmddhhmmss
	// output: string with format yyyy-mm-dd hh:mm:ss
	public String getTimeText(String time)
	{
		// The input needs at least 14 characters; anything longer is cut to the first 14, and
		// anything shorter, or null, returns "". For example, "20240102030405" gives "2024-01-02
		// 03:04:05".
		try {
			
			String year = time.substring(0, 4);
			String month = time.substring(4, 6);
			String day = time.substring(6, 8);
			String hour = time.substring(8, 10);
			String minute = time.substring(10, 12);
			String second = time.substring(12, 14);
			
			return (year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second);
			
		} catch (Exception e) {
			return "";
		}
	}
}
