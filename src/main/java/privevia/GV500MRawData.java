/*
 * Holds one raw comma-separated device report with its device id and receive time, and turns
 * report strings into space-separated key=value text. Each parseGTxxx method splits its argument
 * on commas, reads fields at fixed positions for that report type, and formats timestamps through
 * getTimeText. None of them reads or writes instance fields, and a missing field makes the method
 * return "" instead of throwing. parseRawData only copies data into parsedData.
 */
package privevia;

public class GV500MRawData {
	public int deviceId;
	public String data;
	public long timeMillis;
	public String timeText;
	/**
	 * Stays "" until parseRawData runs; after that it holds data unchanged, even if data is null.
	 */
	public String parsedData = "";

	public GV500MRawData(int deviceId, String data, long timeMillis, String timeText)
	{
		this.deviceId = deviceId;
		this.data = data;
		this.timeMillis = timeMillis;
		this.timeText = timeText;
	}

	/**
	 * Leaves deviceId at 0, data and timeText null and parsedData "".
	 */
	public GV500MRawData() { }

	public void parseRawData()
	{
		try{
			this.parsedData = data;
		} catch (Exception e) { }
	}

	/**
	 * The output needs at least 21 fields, since index 20 is read; a shorter report throws inside
	 * the try and yields "". An event code other than "00" or "01" adds no event key, so the text
	 * then starts with " accuracy=" or " buffer=".
	 */
	public String parseGTNMR(String data)
	{
		String parsed = "";
		try{
			String[] dataSplit = data.split(",");
			String event = dataSplit[5];
			if (event.equals("00"))
				parsed += "event=STOP";
			else if (event.equals("01"))
				parsed += "event=MOTION";

			// Matches "BUFF" anywhere in the whole string, not only in one field.
			if (data.contains("BUFF"))
				parsed += " buffer=DELAYED";

			// A value of "0" in field 7 becomes NO_GPS_SIGNAL; any other value is copied as is.
			if (dataSplit[7].equals("0"))
				parsed += " accuracy=NO_GPS_SIGNAL";
			else
				parsed += " accuracy="+dataSplit[7];

			parsed += " event_time="+getTimeText(dataSplit[20]);
			parsed += " location_time="+getTimeText(dataSplit[13]);

			parsed += " battery="+dataSplit[19];
			// The cell id is fields 14 to 17 joined with commas into one value.
			try { parsed += " cell_id="+dataSplit[14]+","+dataSplit[15]+","+dataSplit[16]+","+dataSplit[17]; } catch (Exception e) {}
			parsed += " spd="+dataSplit[8];
			parsed += " lon="+dataSplit[11];
			parsed += " lat="+dataSplit[12];
		} catch (Exception e) { return ""; }
		return parsed;
	}

	/**
	 * Same field positions as parseGTNMR, but the event label is always TRACKING.
	 */
	public String parseGTFRI(String data)
	{
		String parsed = "";
		try{
			String[] dataSplit = data.split(",");
			parsed += "event=TRACKING";

			if (data.contains("BUFF"))
				parsed += " buffer=DELAYED";

			if (dataSplit[7].equals("0"))
				parsed += " accuracy=NO_GPS_SIGNAL";
			else
				parsed += " accuracy="+dataSplit[7];

			parsed += " event_time="+getTimeText(dataSplit[20]);
			parsed += " location_time="+getTimeText(dataSplit[13]);

			parsed += " battery="+dataSplit[19];
			try { parsed += " cell_id="+dataSplit[14]+","+dataSplit[15]+","+dataSplit[16]+","+dataSplit[17]; } catch (Exception e) {}
			parsed += " spd="+dataSplit[8];
			parsed += " lon="+dataSplit[11];
			parsed += " lat="+dataSplit[12];
		} catch (Exception e) { return ""; }
		return parsed;
	}

	/**
	 * Same field positions as parseGTNMR, with the event label always POSITION.
	 */
	public String parseGTRTL(String data)
	{
		String parsed = "";
		try{
			String[] dataSplit = data.split(",");
			parsed += "event=POSITION";

			if (data.contains("BUFF"))
				parsed += " buffer=DELAYED";

			if (dataSplit[7].equals("0"))
				parsed += " accuracy=NO_GPS_SIGNAL";
			else
				parsed += " accuracy="+dataSplit[7];

			parsed += " event_time="+getTimeText(dataSplit[20]);
			parsed += " location_time="+getTimeText(dataSplit[13]);

			parsed += " battery="+dataSplit[19];
			try { parsed += " cell_id="+dataSplit[14]+","+dataSplit[15]+","+dataSplit[16]+","+dataSplit[17]; } catch (Exception e) {}
			parsed += " spd="+dataSplit[8];
			parsed += " lon="+dataSplit[11];
			parsed += " lat="+dataSplit[12];
		} catch (Exception e) { return ""; }
		return parsed;
	}

	/**
	 * Needs only 5 fields; the event time is read from index 4.
	 */
	public String parseGTPNA(String data)
	{
		String parsed = "";
		try{
			String[] dataSplit = data.split(",");
			parsed += "event=POWER_ON";

			if (data.contains("BUFF"))
				parsed += " buffer=DELAYED";

			parsed += " event_time="+getTimeText(dataSplit[4]);
		} catch (Exception e) { return ""; }
		return parsed;
	}

	/**
	 * Same layout as parseGTPNA, labelled POWER_OFF.
	 */
	public String parseGTPFA(String data)
	{
		String parsed = "";
		try{
			String[] dataSplit = data.split(",");
			parsed += "event=POWER_OFF";

			if (data.contains("BUFF"))
				parsed += " buffer=DELAYED";

			parsed += " event_time="+getTimeText(dataSplit[4]);
		} catch (Exception e) { return ""; }
		return parsed;
	}

	/**
	 * Needs 18 fields; the event time is read from index 17.
	 */
	public String parseGTBPL(String data)
	{
		String parsed = "";
		try{
			String[] dataSplit = data.split(",");
			parsed += "event=LOW_BATTERY";

			if (data.contains("BUFF"))
				parsed += " buffer=DELAYED";

			parsed += " event_time="+getTimeText(dataSplit[17]);
		} catch (Exception e) { return ""; }
		return parsed;
	}

	/**
	 * Needs 24 fields because index 23 is read. Input status "21" or "41" gives moving=no, "22" or
	 * "42" gives moving=yes, and any other value leaves "moving=" with no value.
	 */
	public String parseGTINF(String data)
	{
		String parsed = "";
		try{
			String[] dataSplit = data.split(",");
			parsed += "event=STATUS";

			if (data.contains("BUFF"))
				parsed += " buffer=DELAYED";

			String moving = "";
			String inputStatus = dataSplit[4];
			if (inputStatus.equals("21") || inputStatus.equals("41"))
				moving = "no";
			else if (inputStatus.equals("22") || inputStatus.equals("42"))
				moving = "yes";

			parsed += " battery_percentage="+dataSplit[18];
			parsed += " external_power_supply="+dataSplit[8];
			parsed += " charging="+dataSplit[12];
			parsed += " battery_voltage="+dataSplit[11];
			parsed += " moving="+moving;
			parsed += " temperature="+dataSplit[20];
			parsed += " last_GPS="+getTimeText(dataSplit[17]);
			parsed += " event_time="+getTimeText(dataSplit[23]);
			parsed += " CSQ_RSSI="+dataSplit[6];
			parsed += " CSQ_BER="+dataSplit[7];

		} catch (Exception e) { return ""; }
		return parsed;
	}

	/**
	 * Fields 5, 6 and 7 are copied as the firmware, hardware and mcu values; the time comes from
	 * index 10.
	 */
	public String parseGTVER(String data)
	{
		String parsed = "";
		try{
			String[] dataSplit = data.split(",");
			parsed += "event=VERSION";

			if (data.contains("BUFF"))
				parsed += " buffer=DELAYED";

			parsed += " firmware="+dataSplit[5];
			parsed += " hardware="+dataSplit[6];
			parsed += " mcu="+dataSplit[7];

			parsed += " event_time="+getTimeText(dataSplit[10]);
		} catch (Exception e) { return ""; }
		return parsed;
	}

	/**
	 * Reads the first 14 characters as four digits of year and two each of month, day, hour,
	 * minute and second, then joins them with "-", " " and ":". Extra characters are ignored, and
	 * a shorter or null input throws inside the try, which returns "".
	 */
	public String getTimeText(String time) {
		try {
			String year = time.substring(0, 4);
			String month = time.substring(4, 6);
			String day = time.substring(6, 8);
			String hour = time.substring(8, 10);
			String minute = time.substring(10, 12);
			String second = time.substring(12, 14);
			return (year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second);
		} catch (Exception e) { return ""; }
	}
}
