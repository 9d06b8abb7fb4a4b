/*
 * Holds one raw text message from a device with its receive time, and turns report strings into
 * space-separated key=value text. Each parseGT method splits the comma-separated report, writes an
 * event name, and adds a delayed-buffer flag when the text contains BUFF. It then reads fields at
 * fixed positions, passing timestamp fields through getTimeText. Any exception inside a parser,
 * most often an index past the end of the field array, makes it return the empty string instead of
 * partial text.
 */
package elronex;

public class ST4340RawData {
	 public int deviceId;
	 public String data;
	 public long timeMillis;
	 public String timeText;
	 /**
	  * Starts empty so it is never null before parseRawData runs.
	  */
	 public String parsedData="";

	 public ST4340RawData(int deviceId,String data, long timeMillis, String timeText){	       
		 this.deviceId=deviceId;
	      	this.data = data;
	      	this.timeMillis=timeMillis;
	      	this.timeText=timeText;
	         
	    } 
	 public ST4340RawData() {
	 }
	 /**
	  * Copies data into parsedData unchanged; none of the report-specific parsers is called here.
	  */
	 public void parseRawData(){
		 try{
			 parsedData=data;
		 }
		 catch(Exception x){}
	 }
	 
	 // Formats a GTINF status report as key=value text; returns "" if a field is missing.
	 public String  parseGTINF(String data){
		 String parsedText="";		
		 try{
		// String.split drops trailing empty strings. A report ending in empty fields therefore
		// yields a shorter array, a later index such as fields[23] throws, and the catch turns
		// that into an empty result.
		String fields[] = data.split(",");
		parsedText=parsedText+"event=STATUS";
		if(data.contains("BUFF"))
			parsedText=parsedText+" buffer=DELAYED";			
		String moving="";
		String code=fields[4];
		// Codes 21 and 41 mean not moving, and 22 and 42 mean moving. Any other code leaves moving
		// as an empty value in the output.
		if(code.equals("21")||code.equals("41"))
			moving="no";
		else if(code.equals("22")||code.equals("42"))
			moving="yes";
		// Fields are read by fixed position, so the order of keys in the output does not follow
		// their order in the report.
		parsedText=parsedText+" battery_percentage="+fields[18];
		
		parsedText=parsedText+" external_power_supply="+fields[8];
		parsedText=parsedText+" charging="+fields[12];
		parsedText=parsedText+" battery_voltage="+fields[11];
		parsedText=parsedText+" moving="+moving;
		parsedText=parsedText+" temperature="+fields[20];
		parsedText=parsedText+" last_GPS="+getTimeText(fields[17]);

		parsedText=parsedText+" event_time="+getTimeText(fields[23]);
		parsedText=parsedText+" CSQ_RSSI="+fields[6];
		parsedText=parsedText+" CSQ_BER="+fields[7];
		 }
		 catch(Exception x){
			 return "";
		 }
		 return parsedText;
	 }
	 
	 
	 // Formats a GTPFA (power off) report.
	 public  String parseGTPFA(String data){
		
		 String parsedText="";		
		 try{
		String fields[] = data.split(",");		
		parsedText=parsedText+"event=POWER_OFF";
		if(data.contains("BUFF"))
			parsedText=parsedText+" buffer=DELAYED";					
		parsedText=parsedText+" event_time="+getTimeText(fields[4]);
		 }
		 catch(Exception x){
			 return "";
		 }
		 return parsedText;
	 }
	 // Formats a GTBPL (low battery) report.
	 public  String parseGTBPL(String data){
		
		 String parsedText="";		
		 try{
		String fields[] = data.split(",");	
		parsedText=parsedText+"event=LOW_BATTERY";
		if(data.contains("BUFF"))
			parsedText=parsedText+" buffer=DELAYED";		
		parsedText=parsedText+" event_time="+getTimeText(fields[17]);
		 }
		 catch(Exception x){
			 return "";
		 }
		 return parsedText;
	 }
	 // Formats a GTPNA (power on) report.
	 public  String parseGTPNA(String data){
		
		 String parsedText="";		
		 try{
		String fields[] = data.split(",");
		parsedText=parsedText+"event=POWER_ON";
		if(data.contains("BUFF"))
			parsedText=parsedText+" buffer=DELAYED";			
		parsedText=parsedText+" event_time="+getTimeText(fields[4]);
		 }
		 catch(Exception x){
			 return "";
		 }
		 return parsedText;
	 }
	 
	 // Formats a GTRTL (position request) report.
	 public  String parseGTRTL(String data){
		 String parsedText="";		
		 try{
		String fields[] = data.split(",");
		parsedText=parsedText+"event=POSITION";
		if(data.contains("BUFF"))
			parsedText=parsedText+" buffer=DELAYED";		
		
		// A value of 0 in the accuracy position is reported as NO_GPS_SIGNAL; any other value is
		// passed through as text.
		if(fields[7].equals("0"))
			parsedText=parsedText+" accuracy=NO_GPS_SIGNAL";
		else{
			parsedText=parsedText+" accuracy="+fields[7];
		}				
		parsedText=parsedText+" event_time="+getTimeText(fields[20]);
		parsedText=parsedText+" location_time="+getTimeText(fields[13]);
		parsedText=parsedText+" battery="+fields[19];
		try{
		// Joins positions 14 through 17 with commas into a single cell_id value.
		parsedText=parsedText+" cell_id="+fields[14]+","+fields[15]+","+fields[16]+","+fields[17];
		}
		catch(Exception x){}
		parsedText=parsedText+" spd="+fields[8];
		parsedText=parsedText+" lon="+fields[11];
		parsedText=parsedText+" lat="+fields[12];
		 }
		 catch(Exception x){
			 return "";
		 }
		 return parsedText;
	 }
	 
	 // Formats a GTFRI (periodic tracking) report.
	 public String parseGTFRI(String data){
		
		
		 String parsedText="";		
		 try{
		String fields[] = data.split(",");
		parsedText=parsedText+"event=TRACKING";
		if(data.contains("BUFF"))
			parsedText=parsedText+" buffer=DELAYED";		
		
		if(fields[7].equals("0"))
			parsedText=parsedText+" accuracy=NO_GPS_SIGNAL";
		else{
			parsedText=parsedText+" accuracy="+fields[7];
		}				
		parsedText=parsedText+" event_time="+getTimeText(fields[20]);
		parsedText=parsedText+" location_time="+getTimeText(fields[13]);
		parsedText=parsedText+" battery="+fields[19];
		try{
		parsedText=parsedText+" cell_id="+fields[14]+","+fields[15]+","+fields[16]+","+fields[17];
		}
		catch(Exception x){}
		parsedText=parsedText+" spd="+fields[8];
		parsedText=parsedText+" lon="+fields[11];
		parsedText=parsedText+" lat="+fields[12];
		 }
		 catch(Exception x){
			 return "";
		 }
		 
		 return parsedText;
	 }
	 
	 // Formats a GTVER (version) report.
	 public String parseGTVER(String data){
		 String parsedText="";		
		 try{
		String fields[] = data.split(",");
		parsedText=parsedText+"event=VERSION";
		if(data.contains("BUFF"))
			parsedText=parsedText+" buffer=DELAYED";					
		parsedText=parsedText+" firmware="+fields[5];
		parsedText=parsedText+" hardware="+fields[6];
		parsedText=parsedText+" mcu="+fields[7];
		parsedText=parsedText+" event_time="+getTimeText(fields[10]);
		 }
		 catch(Exception x){
			 return "";
		 }
		 return parsedText;
	 }
	 
	 
	 
	 // Formats a GTNMR (motion state change) report.
	    public String  parseGTNMR(String data){
		 String parsedText="";
		 try{
	    String fields[] = data.split(",");
	    // Code 00 gives STOP and 01 gives MOTION. Any other code writes no event key, so the text
	    // then starts with a space and the next key.
	    String event=fields[5];
	    if(event.equals("00"))
	    	parsedText=parsedText+"event=STOP";
	    else if(event.equals("01"))
	    	parsedText=parsedText+"event=MOTION";
	    if(data.contains("BUFF")){
	    	parsedText=parsedText+" buffer=DELAYED";
	    	}
	    if(fields[7].equals("0"))
	    	parsedText=parsedText+" accuracy=NO_GPS_SIGNAL";
	    else{
	    	parsedText=parsedText+" accuracy="+fields[7];
	    	}	    
	    parsedText=parsedText+" event_time="+getTimeText(fields[20]);
    	parsedText=parsedText+" location_time="+getTimeText(fields[13]);
    	parsedText=parsedText+" battery="+fields[19];
    	try{
    	parsedText=parsedText+" cell_id="+fields[14]+","+fields[15]+","+fields[16]+","+fields[17];
    		}
    	catch(Exception x){}
    	parsedText=parsedText+" spd="+fields[8];
    	parsedText=parsedText+" lon="+fields[11];
    	parsedText=parsedText+" lat="+fields[12];	    
		 }
		 catch(Exception x){
			 return "";
		 }
    	return parsedText;
	    }
	 

	
	 // Converts YYYYMMDDHHMMSS into "YYYY-MM-DD HH:MM:SS".
	 public String getTimeText(String tm){
		 // Reads characters by position: 0-3 year, 4-5 month, 6-7 day, 8-9 hour, 10-11 minute and
		 // 12-13 second. Characters past index 13 are ignored.
		 String timeArr="";
			try {
				String year = tm.substring(0, 4);
				String month = tm.substring(4, 6);
				String day = tm.substring(6, 8);
				String hour = tm.substring(8, 10);
				String min = tm.substring(10, 12);
				String sec = tm.substring(12, 14);				
				timeArr=year+"-"+month+"-"+day+" "+hour+":"+min+":"+sec;
			} catch (Exception e1) {		   
			}
			// A null input, or one shorter than 14 characters, throws inside substring and leaves
			// the empty string. Callers then print an empty time instead of failing.
			return timeArr;
	 }
	 
}
