/*
 * Turns comma-separated device report lines into space-separated key=value summary strings, with
 * one parse method per report kind and getTimeText shared by all of them to reformat timestamp
 * fields. Each parse method splits its argument on commas, reads fields at fixed positions, and
 * returns an empty string if any step throws, so a caller gets either a complete summary or
 * nothing. The object also carries one raw report with its device id and receive time, and
 * parseRawData copies data into parsedData.
 */
package rallarex;

public class ST4940RawData {
	
	public int deviceId;
	public String data;
	public long timeMillis;
	public String timeText;
	/**
	 * Starts as an empty string and stays so until parseRawData runs.
	 */
	public String parsedData = "";
	
	public ST4940RawData(int deviceId, String data, long timeMillis, String timeText) {
		this.deviceId = deviceId;
		this.data = data;
		this.timeMillis = timeMillis;
		this.timeText = timeText;
	}
	
	public ST4940RawData(){
		
	}
	
	public void parseRawData(){
		try{
			this.parsedData = data;
		}catch (Exception e)
		{
			
		}
	}

	public String parseGTNMR(String data){
		
		String parsedText = "";
		try{
			// String.split drops trailing empty fields, so a line ending in empty values yields a
			// shorter array; a later index read then throws, and the outer catch turns that into
			// an empty result.
			String[] split = data.split(",");
			
			String unit = split[5];
			// Codes other than 00 and 01 add no event, so the summary then begins with a space.
			if(unit.equals("00"))
				parsedText += "event=STOP";
			else if(unit.equals("01"))
				parsedText += "event=MOTION";
			
			// The check matches BUFF anywhere in the raw line, not only in one particular field.
			if(data.contains("BUFF")){
				parsedText += " buffer=DELAYED";
			}
			
			if(split[7].equals("0"))
				parsedText += " accuracy=NO_GPS_SIGNAL";
			else
				parsedText += " accuracy=" + split[7];
			
			parsedText += " event_time=" + getTimeText(split[20]);
			parsedText += " location_time=" + getTimeText(split[13]);
						
			parsedText += " battery=" + split[19];
			
			try{
				parsedText += " cell_id=" + split[14] + "," + split[15] + "," + split[16] + "," + split[17];
			}catch(Exception e){}
			
			parsedText += " spd=" + split[8];
			parsedText += " lon="+ split[11];
	        parsedText += " lat="+ split[12];
			
		}catch (Exception e)
		{
			// Partial text is discarded, so a short or malformed line never yields a half-built
			// summary.
			parsedText = "";
		}
		
		return parsedText;
	}

	public String parseGTFRI(String data){
		
		String parsedText = "";
		try{
			String[] split = data.split(",");
			
			parsedText += "event=TRACKING";
			
			if(data.contains("BUFF")){
				parsedText += " buffer=DELAYED";
			}
			
			if(split[7].equals("0"))
				parsedText += " accuracy=NO_GPS_SIGNAL";
			else
				parsedText += " accuracy=" + split[7];
			
			parsedText += " event_time=" + getTimeText(split[20]);
			parsedText += " location_time=" + getTimeText(split[13]);
						
			parsedText += " battery=" + split[19];
			
			try{
				parsedText += " cell_id=" + split[14] + "," + split[15] + "," + split[16] + "," + split[17];
			}catch(Exception e){}
			
			parsedText += " spd=" + split[8];
			parsedText += " lon="+ split[11];
	        parsedText += " lat="+ split[12];
			
		}catch (Exception e)
		{
			parsedText = "";
		}
		
		return parsedText;
	}
	
	public String parseGTRTL(String data){
		
		String parsedText = "";
		try{
			String[] split = data.split(",");
			
			parsedText += "event=POSITION";
			
			if(data.contains("BUFF")){
				parsedText += " buffer=DELAYED";
			}
			
			if(split[7].equals("0"))
				parsedText += " accuracy=NO_GPS_SIGNAL";
			else
				parsedText += " accuracy=" + split[7];
			
			parsedText += " event_time=" + getTimeText(split[20]);
			parsedText += " location_time=" + getTimeText(split[13]);
						
			parsedText += " battery=" + split[19];
			
			try{
				parsedText += " cell_id=" + split[14] + "," + split[15] + "," + split[16] + "," + split[17];
			}catch(Exception e){}
			
			parsedText += " spd=" + split[8];
			parsedText += " lon="+ split[11];
	        parsedText += " lat="+ split[12];
			
		}catch (Exception e)
		{
			parsedText = "";
		}
		
		return parsedText;
	}
	

	public String parseGTPNA(String data){
		
		String parsedText = "";
		try{
			String[] split = data.split(",");
			
			parsedText += "event=POWER_ON";
			
			if(data.contains("BUFF")){
				parsedText += " buffer=DELAYED";
			}
			
			// This kind takes its timestamp from field 4, while the tracking kinds above use field
			// 20.
			parsedText += " event_time=" + getTimeText(split[4]);
		}catch (Exception e)
		{
			parsedText = "";
		}
		return parsedText;
	}
	
	
	public String parseGTPFA(String data){
		
		String parsedText = "";
		try{
			String[] split = data.split(",");
			
			parsedText += "event=POWER_OFF";
			
			if(data.contains("BUFF")){
				parsedText += " buffer=DELAYED";
			}
			
			parsedText += " event_time=" + getTimeText(split[4]);
			
		}catch (Exception e)
		{
			parsedText = "";
		}
		
		return parsedText;
	}
	

	public String parseGTBPL(String data){
		
		String parsedText = "";
		try{
			String[] split = data.split(",");
			
			parsedText += "event=LOW_BATTERY";
			
			if(data.contains("BUFF")){
				parsedText += " buffer=DELAYED";
			}
			
			parsedText += " event_time=" + getTimeText(split[17]);
			
		}catch (Exception e)
		{
			parsedText = "";
		}
		
		return parsedText;
	}
	
	public String parseGTINF(String data){
		
		String parsedText = "";
		try{
			String[] split = data.split(",");
			
			parsedText += "event=STATUS";
			
			if(data.contains("BUFF")){
				parsedText += " buffer=DELAYED";
			}
			
			// Codes 21 and 41 map to moving=no, 22 and 42 to moving=yes, and any other code to an
			// empty value; a field 4 of 42 prints moving=yes.
			String moving = split[4];
			if(moving.equals("21") || moving.equals("41")){
				moving = "no";
			}else if(moving.equals("22") || moving.equals("42")){
				moving = "yes";
			}else
				moving = "";
			
			parsedText += " battery_percentage=" + split[18];
			parsedText += " external_power_supply=" + split[8];
			parsedText += " charging=" + split[12];
			parsedText += " battery_voltage=" + split[11];
			parsedText += " moving=" + moving;
			parsedText += " temperature=" + split[20];
			// Field 17 is formatted as a timestamp here, while field 23 supplies the event time.
			parsedText += " last_GPS=" + getTimeText(split[17]);
			parsedText += " event_time=" + getTimeText(split[23]);
			parsedText += " CSQ_RSSI=" + split[6];
			parsedText += " CSQ_BER=" + split[7];

		}catch (Exception e)
		{
			parsedText = "";
		}
		
		return parsedText;
	}

	public String parseGTVER(String data){
		
		String parsedText = "";
		try{
			String[] split = data.split(",");
			parsedText += "event=VERSION";
			if(data.contains("BUFF")){
				parsedText += " buffer=DELAYED";
			}
			parsedText += " firmware=" + split[5];
			parsedText += " hardware=" + split[6];
			parsedText += " mcu="+ split[7];
			parsedText += " event_time=" + getTimeText(split[10]);
			
			
		}catch (Exception e)
		{
			parsedText = "";
		}
		
		return parsedText;
	}
	
	/**
	 * Rebuilds a compact 14-digit timestamp as year-month-day hour:minute:second using fixed
	 * substrings, so 11112233445566 becomes 1111-22-33 44:55:66. Characters after the fourteenth
	 * are ignored. A null or shorter string makes substring throw, and the method then returns an
	 * empty string.
	 */
	public String getTimeText(String time){
		try{
			String year = time.substring(0, 4);
			String month = time.substring(4, 6);
			String day = time.substring(6, 8);
			String hour = time.substring(8, 10);
			String min = time.substring(10, 12);
			String sec = time.substring(12, 14);
			return year+"-"+month+"-"+day+" "+hour+":"+min+":"+sec;
		}catch (Exception e)
		{
			return "";
		}
	}
	
}
