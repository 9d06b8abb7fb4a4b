/*
 * Stores one raw device message with its device id and receive time, and turns comma-separated
 * message strings into space-separated key=value text. parseRawData only copies data into
 * parsedData. Each parseGT method instead takes a message argument, splits it on commas, reads
 * fixed field positions for its message type and passes date fields through getTimeText. Each
 * parser returns "" when a required field is missing, so a short message yields nothing rather
 * than partial text.
 */
package obvono;

public class ST4500RawData {

	public int deviceId;
	public String data;
	public long timeMillis;
	public String timeText;
	/**
	 * Starts empty, so reading it before parseRawData gives "" rather than null.
	 */
	public String parsedData = "";
		
	public ST4500RawData(int deviceId, String data, long timeMillis, String timeText) {
		
		this.deviceId = deviceId;
		this.data = data;
		this.timeMillis = timeMillis;
		this.timeText = timeText;
		
	}
	
	/**
	 * Leaves every field except parsedData at its default, so data is null until assigned.
	 */
	public ST4500RawData() {

	}
	
	/**
	 * Copies data verbatim; after the no-argument constructor, the copied value is null.
	 */
	public void parseRawData(){
		
		try{

			parsedData = data;
			
		}catch(Exception e){
			
			
		}
		
	}

	/**
	 * Reads field 5 as the event code: "00" gives STOP and "01" gives MOTION. Any other code adds
	 * no event label, so the text then begins with a space.
	 */
	public String parseGTNMR(String data) {
		
		String parsedText = "";
		
		try{
			
			// String.split drops trailing empty strings, so a message ending in empty fields has
			// fewer elements and can fall into the outer catch.
			String[] separate = data.split(",");
			
			String event = separate[5];
			
			if(event.equals("00")){
				
				parsedText += "event=STOP";
				
			}else if(event.equals("01")){
				
				parsedText += "event=MOTION";
				
			}
			
			// The check scans the whole message, so "BUFF" anywhere in it marks the report as
			// delayed.
			if(data.contains("BUFF")){
				
				parsedText += " buffer=DELAYED";
				
			}
			
			String accuracy = separate[7];

			// An accuracy of "0" is reported as NO_GPS_SIGNAL; any other value is copied as given.
			if(accuracy.equals("0")){
				
				parsedText += " accuracy=NO_GPS_SIGNAL";
				
			}else{
				
				parsedText += " accuracy="+accuracy;
				
			}
			
			// Field 20 is the event time and field 13 is the location time. A value shorter than
			// 14 characters prints as an empty time rather than failing.
			parsedText += " event_time="+getTimeText(separate[20]);
			parsedText += " location_time="+getTimeText(separate[13]);
			
			parsedText += " battery="+separate[19];
			
			try{
				
				// Joins fields 14 to 17 with commas into a single cell_id value.
				parsedText += " cell_id="+separate[14]+","+separate[15]+","+separate[16]+","+separate[17];
				
			}catch(Exception e){
				
			}
			
			// Speed, longitude and latitude are copied unchanged from fields 8, 11 and 12.
			parsedText += " spd="+separate[8];
			parsedText += " lon="+separate[11];
			parsedText += " lat="+separate[12];
			
		}catch(Exception e){
			
			// A missing index or null data discards the text built so far.
			return "";
			
		}
		
		return parsedText;
		
	}
	
	/**
	 * Uses the same field positions as parseGTNMR but always labels the event TRACKING. It needs
	 * at least 21 fields to produce output.
	 */
	public String parseGTFRI(String data) {
		
		String parsedText = "";
		
		try{
			
			String[] separate = data.split(",");
			
			parsedText += "event=TRACKING";
			
			if(data.contains("BUFF")){
				
				parsedText += " buffer=DELAYED";
				
			}
			
			String accuracy = separate[7];

			if(accuracy.equals("0")){
				
				parsedText += " accuracy=NO_GPS_SIGNAL";
				
			}else{
				
				parsedText += " accuracy="+accuracy;
				
			}
			
			parsedText += " event_time="+getTimeText(separate[20]);
			parsedText += " location_time="+getTimeText(separate[13]);
			
			parsedText += " battery="+separate[19];
			
			try{
				
				parsedText += " cell_id="+separate[14]+","+separate[15]+","+separate[16]+","+separate[17];
				
			}catch(Exception e){
				
			}
			
			parsedText += " spd="+separate[8];
			parsedText += " lon="+separate[11];
			parsedText += " lat="+separate[12];
			
		}catch(Exception e){
			
			return "";
			
		}
		
		return parsedText;
		
	}

	/**
	 * Same layout and limits as parseGTFRI, but labelled POSITION.
	 */
	public String parseGTRTL(String data) {
		
		String parsedText = "";
		
		try{
			
			String[] separate = data.split(",");
			
			parsedText += "event=POSITION";
			
			if(data.contains("BUFF")){
				
				parsedText += " buffer=DELAYED";
				
			}
			
			String accuracy = separate[7];

			if(accuracy.equals("0")){
				
				parsedText += " accuracy=NO_GPS_SIGNAL";
				
			}else{
				
				parsedText += " accuracy="+accuracy;
				
			}
			
			parsedText += " event_time="+getTimeText(separate[20]);
			parsedText += " location_time="+getTimeText(separate[13]);
			
			parsedText += " battery="+separate[19];
			
			try{
				
				parsedText += " cell_id="+separate[14]+","+separate[15]+","+separate[16]+","+separate[17];
				
			}catch(Exception e){
				
			}
			
			parsedText += " spd="+separate[8];
			parsedText += " lon="+separate[11];
			parsedText += " lat="+separate[12];
			
		}catch(Exception e){
			
			return "";
			
		}
		
		return parsedText;
		
	}

	/**
	 * Reads only field 4 as the event time, so any message with at least five fields produces
	 * output.
	 */
	public String parseGTPNA(String data) {
		
String parsedText = "";
		
		try{
			
			String[] separate = data.split(",");
			
			parsedText += "event=POWER_ON";
			
			if(data.contains("BUFF")){
				
				parsedText += " buffer=DELAYED";
				
			}
			
			parsedText += " event_time="+getTimeText(separate[4]);
			
		}catch(Exception e){
			
			return "";
			
		}
		
		return parsedText;
		
	}

	/**
	 * Same shape as parseGTPNA, with field 4 as the event time, but labelled POWER_OFF.
	 */
	public String parseGTPFA(String data) {
		
		String parsedText = "";
		
		try{
			
			String[] separate = data.split(",");
			
			parsedText += "event=POWER_OFF";
			
			if(data.contains("BUFF")){
				
				parsedText += " buffer=DELAYED";
				
			}
			
			parsedText += " event_time="+getTimeText(separate[4]);
			
		}catch(Exception e){
			
			return "";
			
		}
		
		return parsedText;
		
	}

	/**
	 * Reads only field 17 as the event time, so a message needs at least 18 fields.
	 */
	public String parseGTBPL(String data) {
		
		String parsedText = "";
		
		try{
			
			String[] separate = data.split(",");
			
			parsedText += "event=LOW_BATTERY";
			
			if(data.contains("BUFF")){
				
				parsedText += " buffer=DELAYED";
				
			}
			
			parsedText += " event_time="+getTimeText(separate[17]);
			
		}catch(Exception e){
			
			return "";
			
		}
		
		return parsedText;
		
	}

	public String parseGTINF(String data) {
		
		String parsedText = "";
		
		try{
			
			String[] separate = data.split(",");
			
			parsedText += "event=STATUS";
			
			if(data.contains("BUFF")){
				
				parsedText += " buffer=DELAYED";
				
			}
			
			String deviceStatus = separate[4];
			String moving = "";
			
			// Status codes 21 or 41 mean not moving, and 22 or 42 mean moving. Any other code
			// leaves moving empty, and the key is still printed.
			if(deviceStatus.equals("21") || deviceStatus.equals("41")){
				
				moving = "no";
				
			}else if(deviceStatus.equals("22") || deviceStatus.equals("42")){
				
				moving = "yes";
				
			}
			
			// Field 23 is the highest index read, so a message with fewer than 24 fields returns
			// "".
			parsedText += " battery_percentage="+separate[18];
			parsedText += " external_power_supply="+separate[8];
			parsedText += " charging="+separate[12];
			parsedText += " battery_voltage="+separate[11];
			parsedText += " moving="+moving;
			parsedText += " temperature="+separate[20];
			parsedText += " last_GPS="+getTimeText(separate[17]);
			parsedText += " event_time="+getTimeText(separate[23]);
			parsedText += " CSQ_RSSI="+separate[6];
			parsedText += " CSQ_BER="+separate[7];
			
		}catch(Exception e){
			
			return "";
			
		}
		
		return parsedText;
		
	}

	public String parseGTVER(String data) {
		
		String parsedText = "";
		
		try{
			
			String[] separate = data.split(",");
			
			parsedText += "event=VERSION";
			
			if(data.contains("BUFF")){
				
				parsedText += " buffer=DELAYED";
				
			}
			
			// Firmware, hardware and mcu come from fields 5 to 7 and the event time from field 10,
			// so at least 11 fields are needed.
			parsedText += " firmware="+separate[5];
			parsedText += " hardware="+separate[6];
			parsedText += " mcu="+separate[7];
			parsedText += " event_time="+getTimeText(separate[10]);
			
		}catch(Exception e){
			
			return "";
			
		}
		
		return parsedText;
		
	}
	
	// Turns a yyyyMMddHHmmss value into "yyyy-MM-dd HH:mm:ss"; returns "" if it is too short
	public String getTimeText(String time){
		
		// A null time also lands in the catch and yields "". Characters are not checked for
		// digits. Anything past the first 14 is ignored, and the six slices are taken as 4, 2, 2,
		// 2, 2 and 2 characters.
		try{
			
			String year = time.substring(0,4);
			String month = time.substring(4,6);
			String day = time.substring(6,8);
			String hour = time.substring(8,10);
			String minute = time.substring(10,12);
			String second = time.substring(12,14);
			
			return year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second;
			
		}catch(Exception e){
			
		}
		
		return "";
		
	}
	
}
