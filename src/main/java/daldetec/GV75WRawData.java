/*
 * Holds one raw device report (device id, report text, its time in milliseconds and as text) and
 * turns report strings into space-separated key=value text. parseRawData copies the stored report
 * into parsedData unchanged. Each parseGT method instead works on the string passed to it, which
 * hides the data field, and leaves the object's fields alone. Each one splits that string on
 * commas, reads fields at fixed positions and builds its result, formatting 14-digit timestamps
 * with getTimeText. If any step throws, it returns "".
 */
package daldetec;

public class GV75WRawData {
	
	public int deviceId;
	/**
	 * Raw report text; parseRawData copies this reference into parsedData.
	 */
	public String data;
	public long timeMillis;
	public String timeText;
	/**
	 * Starts as "" so the field is non-null before parseRawData runs.
	 */
	public String parsedData = "";
	
	public GV75WRawData(int deviceId,String data,long timeMillis,String timeText){
		this.deviceId = deviceId;
		this.data = data;
		this.timeMillis = timeMillis;
		this.timeText = timeText;
	}
	
	/**
	 * Leaves deviceId and timeMillis at 0, data and timeText null, and parsedData "".
	 */
	public GV75WRawData(){}
	
	/**
	 * If data is null, parsedData becomes null, since only the reference is copied.
	 */
	public void parseRawData(){
		try{
			//Not need to parse, allready in rigth format
			parsedData = data;
		}catch(Exception e){
			
		}
	}
	
	public String parseGTNMR(String data){
		String parsedText = "";
		try{
			// String.split drops trailing empty fields, so a report ending in empty fields gives a
			// shorter array; a later index past its end throws and the whole result becomes "".
			String[] split = data.split(",");
			String motionInfo = split[5];
			// Only "00" and "01" add an event token; for any other value it is left out and the
			// text then starts with a space.
			if(motionInfo.equals("00")) parsedText += "event=STOP";
			else if(motionInfo.equals("01")) parsedText += "event=MOTION";
			// The check runs on the whole raw report, so "BUFF" anywhere in it marks the record as
			// delayed.
			if(data.contains("BUFF")) parsedText += " buffer=DELAYED";
			// A value of "0" in field 7 is reported as no GPS signal; any other value is passed
			// through as the accuracy.
			if(split[7].equals("0")) parsedText += " accuracy=NO_GPS_SIGNAL";
			else parsedText += " accuracy=" + split[7];
			// Field 20 is the event time and field 13 the location time; each becomes "" if
			// shorter than 14 characters.
			parsedText += " event_time=" + getTimeText(split[20]);
			parsedText += " location_time=" + getTimeText(split[13]);
			parsedText += " battery=" + split[19];
			try{
				parsedText += " cell_id=" + split[14] + "," + split[15] + "," + split[16] + "," + split[17];
			}catch(Exception e){}
			parsedText += " spd=" + split[8];
			parsedText += " lon=" + split[11];
			parsedText += " lat=" + split[12];
		}catch(Exception e){return "";}
		return parsedText;
	}
	
	/**
	 * Reads the same field positions as parseGTNMR but always writes event=TRACKING.
	 */
	public String parseGTFRI(String data){
		String parsedText = "";
		try{
			String[] split = data.split(",");
			parsedText += "event=TRACKING";
			if(data.contains("BUFF")) parsedText += " buffer=DELAYED";
			if(split[7].equals("0")) parsedText += " accuracy=NO_GPS_SIGNAL";
			else parsedText += " accuracy=" + split[7];
			parsedText += " event_time=" + getTimeText(split[20]);
			parsedText += " location_time=" + getTimeText(split[13]);
			parsedText += " battery=" + split[19];
			try{
				parsedText += " cell_id=" + split[14] + "," + split[15] + "," + split[16] + "," + split[17];
			}catch(Exception e){}
			parsedText += " spd=" + split[8];
			parsedText += " lon=" + split[11];
			parsedText += " lat=" + split[12];
		}catch(Exception e){return "";}
		return parsedText;
	}
	
	/**
	 * Same field positions as parseGTNMR, with a fixed event=POSITION token.
	 */
	public String parseGTRTL(String data){
		String parsedText = "";
		try{
			String[] split = data.split(",");
			parsedText += "event=POSITION";
			if(data.contains("BUFF")) parsedText += " buffer=DELAYED";
			if(split[7].equals("0")) parsedText += " accuracy=NO_GPS_SIGNAL";
			else parsedText += " accuracy=" + split[7];
			parsedText += " event_time=" + getTimeText(split[20]);
			parsedText += " location_time=" + getTimeText(split[13]);
			parsedText += " battery=" + split[19];
			try{
				parsedText += " cell_id=" + split[14] + "," + split[15] + "," + split[16] + "," + split[17];
			}catch(Exception e){}
			parsedText += " spd=" + split[8];
			parsedText += " lon=" + split[11];
			parsedText += " lat=" + split[12];
		}catch(Exception e){return "";}
		return parsedText;
	}
	
	public String parseGTPNA(String data){
		String parsedText = "";
		try{
			String[] split = data.split(",");
			parsedText += "event=POWER_ON";
			if(data.contains("BUFF")) parsedText += " buffer=DELAYED";
			// Power-on reports carry their event time in field 4, so only five fields are needed.
			parsedText += " event_time=" + getTimeText(split[4]);
		}catch(Exception e){return "";}
		return parsedText;
	}
	
	public String parseGTPFA(String data){
		String parsedText = "";
		try{
			String[] split = data.split(",");
			parsedText += "event=POWER_OFF";
			if(data.contains("BUFF")) parsedText += " buffer=DELAYED";
			// Same layout as parseGTPNA: field 4 holds the event time.
			parsedText += " event_time=" + getTimeText(split[4]);
		}catch(Exception e){return "";}
		return parsedText;
	}
	
	public String parseGTBPL(String data){
		String parsedText = "";
		try{
			String[] split = data.split(",");
			parsedText += "event=LOW_BATTERY";
			if(data.contains("BUFF")) parsedText += " buffer=DELAYED";
			// Low-battery reports carry the event time at field 17, not field 20 as in the
			// tracking reports.
			parsedText += " event_time=" + getTimeText(split[17]);
		}catch(Exception e){return "";}
		return parsedText;
	}
	
	public String parseGTINF(String data){
		String parsedText = "";
		try{
			String[] split = data.split(",");
			parsedText += "event=STATUS";
			if(data.contains("BUFF")) parsedText += " buffer=DELAYED";
			String moving = "";
			String status = split[4];
			// Status codes "21" and "41" mean not moving and "22" and "42" mean moving; any other
			// code leaves moving empty.
			if(status.equals("21") || status.equals("41")) moving = "no";
			else if(status.equals("22") || status.equals("42")) moving = "yes";
			parsedText += " battery_percentage=" + split[18];
			parsedText += " external_power_supply=" + split[8];
			parsedText += " charging=" + split[12];
			parsedText += " battery_voltage=" + split[11];
			parsedText += " moving=" + moving;
			parsedText += " temperature=" + split[20];
			// Field 17 is the time of the last GPS fix and field 23 the event time.
			parsedText += " last_GPS=" + getTimeText(split[17]);
			parsedText += " event_time=" + getTimeText(split[23]);
			parsedText += " CSQ_RSSI=" + split[6];
			parsedText += " CSQ_BER=" + split[7];
		}catch(Exception e){return "";}
		return parsedText;
	}
	
	public String parseGTVER(String data){
		String parsedText = "";
		try{
			String[] split = data.split(",");
			parsedText += "event=VERSION";
			if(data.contains("BUFF")) parsedText += " buffer=DELAYED";
			// Fields 5, 6 and 7 are the firmware, hardware and mcu versions, and field 10 the
			// event time.
			parsedText += " firmware=" + split[5];
			parsedText += " hardware=" + split[6];
			parsedText += " mcu=" + split[7];
			parsedText += " event_time=" + getTimeText(split[10]);
		}catch(Exception e){return "";}
		return parsedText;
	}
	
	/**
	 * Splits a 14-digit string as 4+2+2+2+2+2 characters, so "12345678901234" gives "1234-56-78
	 * 90:12:34". Extra characters are ignored, and a null or shorter input throws inside the try
	 * and yields "".
	 */
	public String getTimeText(String time){
		try{
			String year = time.substring(0, 4);
			String month = time.substring(4, 6);
			String day = time.substring(6, 8);
			String hour = time.substring(8, 10);
			String minute = time.substring(10, 12);
			String second = time.substring(12, 14);
			return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
		}catch(Exception e){return "";}
	}
}
