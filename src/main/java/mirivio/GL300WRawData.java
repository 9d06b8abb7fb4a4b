/*
 * Turns one comma-separated device message line into a short space-separated key=value summary.
 * The constructor records the device id, raw text and receive time. parseRawData then skips lines
 * containing "operation" and picks a parser from the message tag (the RESP or BUFF form of GTFRI,
 * GTNMR, GTINF, GTPNA, GTPFA, GTBPL, GTRTL or GTVER). It stores that parser's text plus a counter
 * from getSequence in parsedData. Each parser reads fields at fixed positions of the split line
 * and formats timestamps through getTimeText. Failures are swallowed: a parser returns an empty
 * string, and parseRawData leaves parsedData unchanged.
 */
package mirivio;

public class GL300WRawData {

    
    public int deviceId;
    public String data;
    public long timeMillis;
    public String timeText;
    
    /**
     * Starts empty, so a skipped line or a null data value still reads as "" rather than null.
     */
    public String parsedData = "";
     
    
    // Initialization method
    public GL300WRawData(int deviceId, String data, long timeMillis, String timeText) {

    	    // Only stores the values; parsedData stays "" until parseRawData is called.
    	    this.deviceId = deviceId;
            this.data = data;
            this.timeMillis = timeMillis;
            this.timeText = timeText;       
    }

    
    /**
     * Leaves data null, so parseRawData then changes nothing and getSequence returns -1.
     */
    public GL300WRawData() {
        
    }
    
    // Get sequence position
    public int getSequence(){
        
        // Takes the last comma field, requires a "$" in it and reads its first four characters as
        // hexadecimal. For example, a last field "0A1F$" gives "0A1F", which is 2591. A missing
        // "$", a field shorter than four characters, non-hex text or null data all give -1.
        // String.split drops trailing empty fields, so a line ending in commas is judged by its
        // last non-empty field.
        try{
    
            String[] split = data.split(",");
            
            // Verify current part contains the counter
            if (!split[split.length-1].contains("$")){
                return -1;
            }
            
            // Extract sequence
            String auxSequence = split[split.length-1];
            String auxSequenceHex = auxSequence.substring(0,4);
            
            return Integer.parseInt(auxSequenceHex, 16);
            
        } catch (Exception e){
            return -1;
        }
    }
    
    
    public void parseRawData(){
        try{
            
            // The match is against the whole line, so "operation" anywhere clears parsedData and
            // returns before the counter is computed.
            if (this.data.contains("operation")){
            	
            	// Omitt non-interesting messages
                    this.parsedData = "";
                    return;
                    
            }
            
            // Add sequence
            String auxCounter = "counter=" + getSequence();
                        
            // The checks run top to bottom with contains, so a line holding several tags takes the
            // first branch listed. The RESP and BUFF forms share one parser, which marks BUFF
            // lines itself. A parser that fails returns "", leaving parsedData as " counter=N"
            // with a leading space.
            if (data.contains("+RESP:GTFRI") || data.contains("+BUFF:GTFRI")){
                parsedData = parseGTFRI(data) + " " + auxCounter;
                return;
            } else if (data.contains("+RESP:GTNMR") || data.contains("+BUFF:GTNMR")){
                parsedData = parseGTNMR(data)  + " " + auxCounter;
                return;
            } else if (data.contains("+RESP:GTINF") || data.contains("+BUFF:GTINF")){
                parsedData = parseGTINF(data) + " " + auxCounter;
                return;
            } else if (data.contains("+RESP:GTPNA") || data.contains("+BUFF:GTPNA")){
                parsedData = parseGTPNA(data) + " " + auxCounter;
                return;
            } else if (data.contains("+RESP:GTPFA") || data.contains("+BUFF:GTPFA")){
                parsedData = parseGTPFA(data) + " " + auxCounter;
                return;
            } else if (data.contains("+RESP:GTBPL") || data.contains("+BUFF:GTBPL")){
                parsedData = parseGTBPL(data) + " " + auxCounter;
                return;
            } else if (data.contains("+RESP:GTRTL") || data.contains("+BUFF:GTRTL")){
                parsedData = parseGTRTL(data) + " " + auxCounter;
                return;
            } else if (data.contains("+RESP:GTVER") || data.contains("+BUFF:GTVER")){
                parsedData = parseGTVER(data) + " " + auxCounter;
                return;

            } else {
                // An unrecognised tag still gets a summary, consisting of the counter alone.
                parsedData = auxCounter;
                return;
            }
            
        } catch (Exception e){
            // This is reached when data is null; parsedData keeps its previous value.
            return;
        }
    }
    
    
    /**
     * Reads the motion flag from field 5, accuracy from 7, speed from 8, longitude and latitude
     * from 11 and 12, location time from 13, cell parts from 14 to 17, battery from 19 and event
     * time from 20. A line with fewer than 21 fields therefore gives "".
     */
    public String parseGTNMR(String data){
        
        String parsedText = "";
        
        try{
                        
       
            
            // Get message event type
            String[] split = data.split(",");
            // Only "00" and "01" add an event. Any other value leaves no event text, so the result
            // then starts with a space.
            String motionInfo = split[5];
            
            if (motionInfo.equals("00")){
                parsedText = parsedText + "event=STOP" ;
            } else if (motionInfo.equals("01")){
                parsedText = parsedText + "event=MOTION" ;
            }
            
            // This scans the whole line, so "BUFF" anywhere, not only in the tag, adds the delayed
            // marker.
            if (data.contains("BUFF")){
                parsedText = parsedText + " buffer=DELAYED" ;
            }
            
            // A zero in field 7 is reported as no signal; any other value, including blank, is
            // passed through as text.
            if (split[7].equals("0")){
                parsedText = parsedText + " accuracy=NO_GPS_SIGNAL" ;
            } else {
                parsedText = parsedText + " accuracy=" + split[7];
            }
            
            // getTimeText returns "" for a value shorter than 14 characters, so a short timestamp
            // shows as "event_time=" with nothing after it.
            parsedText = parsedText + " event_time=" + getTimeText(split[20]);
            parsedText = parsedText + " location_time=" + getTimeText(split[13]);
            
            parsedText = parsedText + " battery=" + split[19];
            
            // The four cell fields are joined with commas into one value, for example
            // "cell_id=a,b,c,d".
            try{ parsedText = parsedText + " cell_id=" + split[14]+","+split[15]+","+split[16]+","+split[17];} catch(Exception e) {}
            
            parsedText = parsedText + " spd=" + split[8];
            parsedText = parsedText + " lon=" + split[11];
            parsedText = parsedText + " lat=" + split[12];
            
            return parsedText;
            
        } catch (Exception e){
            // Any out-of-range field index discards everything built so far and returns "".
            return "";
        }
        
    }    
    

    /**
     * Uses the same field positions as parseGTNMR but always reports a TRACKING event, with no
     * motion field. Fewer than 21 fields gives "".
     */
    public String parseGTFRI(String data){
        
        String parsedText = "";
        
        try{
        	        	
            // Get message event type 
            String[] split = data.split(",");

            // Save event
            parsedText = parsedText + "event=TRACKING" ;
            
            if (data.contains("BUFF")){
                parsedText = parsedText + " buffer=DELAYED" ;
            }
            
            if (split[7].equals("0")){
                parsedText = parsedText + " accuracy=NO_GPS_SIGNAL" ;
            } else {
                parsedText = parsedText + " accuracy=" + split[7];
            }
            
            parsedText = parsedText + " event_time=" + getTimeText(split[20]);
            parsedText = parsedText + " location_time=" + getTimeText(split[13]);
                        
            parsedText = parsedText + " battery=" + split[19];
            
            try{ parsedText = parsedText + " cell_id=" + split[14]+","+split[15]+","+split[16]+","+split[17];} catch(Exception e) {}
            
            parsedText = parsedText + " spd=" + split[8];
            parsedText = parsedText + " lon=" + split[11];
            parsedText = parsedText + " lat=" + split[12];
            
            return parsedText;
            
        } catch (Exception e){
            return "";
        }
        
    }

    
    /**
     * Identical layout to parseGTFRI except the fixed event is POSITION.
     */
    public String parseGTRTL(String data){
        
        String parsedText = "";
        
        try{
                        
            String[] split = data.split(",");

            // Save event
            parsedText = parsedText + "event=POSITION" ;
            
            if (data.contains("BUFF")){
                parsedText = parsedText + " buffer=DELAYED" ;
            }
            
            if (split[7].equals("0")){
                parsedText = parsedText + " accuracy=NO_GPS_SIGNAL" ;
            } else {
                parsedText = parsedText + " accuracy=" + split[7];
            }
            
            parsedText = parsedText + " event_time=" + getTimeText(split[20]);
            parsedText = parsedText + " location_time=" + getTimeText(split[13]);
                        
            parsedText = parsedText + " battery=" + split[19];
            
            try{ parsedText = parsedText + " cell_id=" + split[14]+","+split[15]+","+split[16]+","+split[17];} catch(Exception e) {}
            
            parsedText = parsedText + " spd=" + split[8];
            parsedText = parsedText + " lon=" + split[11];
            parsedText = parsedText + " lat=" + split[12];
            
            return parsedText;
            
        } catch (Exception e){
            return "";
        }
        
    }
    
    
	/**
	 * Reads only field 4, as the event time, so any line with at least five fields succeeds, even
	 * if field 4 is not a timestamp.
	 */
	public String parseGTPNA(String data){
        
        String parsedText = "";
        
        try{
                        
           
            
            // Get message event type
            String[] split = data.split(",");

            // Save event
            parsedText = parsedText + "event=POWER_ON" ;
            
            if (data.contains("BUFF")){
                parsedText = parsedText + " buffer=DELAYED" ;
            }
            
            parsedText = parsedText + " event_time=" + getTimeText(split[4]);
            
            // Omitt other information that can't be parsed here
            
            return parsedText;
            
        } catch (Exception e){
            return "";
        }
        
    }
    
    
	/**
	 * Same as parseGTPNA but reports POWER_OFF.
	 */
	public String parseGTPFA(String data){
        
        String parsedText = "";
        
        try{
                        
            
            // Get message event type
            String[] split = data.split(",");

            // Save event
            parsedText = parsedText + "event=POWER_OFF" ;
            
            if (data.contains("BUFF")){
                parsedText = parsedText + " buffer=DELAYED" ;
            }
            
            parsedText = parsedText + " event_time=" + getTimeText(split[4]);
            
            // Omitt other information that can't be parsed here
            
            return parsedText;
            
        } catch (Exception e){
            return "";
        }
        
    }
    
    
	/**
	 * Takes the event time from field 17, so lines with fewer than 18 fields give "".
	 */
	public String parseGTBPL(String data){
        
        String parsedText = "";
        
        try{
                       
            
            // Get message event type
            String[] split = data.split(",");

            // Save event
            parsedText = parsedText + "event=LOW_BATTERY" ;
            
            if (data.contains("BUFF")){
                parsedText = parsedText + " buffer=DELAYED" ;
            }
            
            parsedText = parsedText + " event_time=" + getTimeText(split[17]);
            
            // Omitt other information that can't be parsed here
            
            return parsedText;
            
        } catch (Exception e){
            return "";
        }
        
    }
    
    
    /**
     * Field 4 sets moving: 21 or 41 give "no", 22 or 42 give "yes", and any other code leaves
     * "moving=" empty. The highest index read is 23, so fewer than 24 fields gives "". Both
     * last_GPS (field 17) and event_time (field 23) pass through getTimeText.
     */
    public String parseGTINF(String data){
        
        String parsedText = "";
        
        try{
                        
            
            // Get message event type
            String[] split = data.split(",");
            String event = split[4];
            

            // Save event
            parsedText = parsedText + "event=STATUS" ;
            
            if (data.contains("BUFF")){
                parsedText = parsedText + " buffer=DELAYED" ;
            }
            
            String moving = "";
            
            if (event.equals("21") || event.equals("41")){
                moving = "no";
            } else if (event.equals("22") || event.equals("42")){
                moving = "yes";
            }
            
            parsedText = parsedText + " battery_percentage=" + split[18];
            parsedText = parsedText + " external_power_supply=" + split[8];
            parsedText = parsedText + " charging=" + split[12];
            parsedText = parsedText + " battery_voltage=" + split[11];
            parsedText = parsedText + " moving=" + moving;
            parsedText = parsedText + " temperature=" + split[20];
            parsedText = parsedText + " last_GPS=" + getTimeText(split[17]);
            parsedText = parsedText + " event_time=" + getTimeText(split[23]);
            parsedText = parsedText + " CSQ_RSSI=" + split[6];
            parsedText = parsedText + " CSQ_BER=" + split[7];
                      
            
            return parsedText;
            
        } catch (Exception e){
            return "";
        }
        
    }
    
    
	/**
	 * Takes firmware, hardware and mcu from fields 5 to 7 and the event time from field 10. Fewer
	 * than 11 fields gives "".
	 */
	public String parseGTVER(String data){
        
        String parsedText = "";
        
        try{
             
            
            // Get message event type
            String[] split = data.split(",");

            // Save event
            parsedText = parsedText + "event=VERSION" ;
            
            if (data.contains("BUFF")){
                parsedText = parsedText + " buffer=DELAYED" ;
            }
            
            parsedText = parsedText + " firmware=" + split[5];
            parsedText = parsedText + " hardware=" + split[6];
            parsedText = parsedText + " mcu=" + split[7];
            parsedText = parsedText + " event_time=" + getTimeText(split[10]);
            
            return parsedText;
            
        } catch (Exception e){
            return "";
        }
        
    }
    
    // Auxiliary method to extract time text from +resp message
    public String getTimeText(String time){
             
        // Treats the first 14 characters as YYYYMMDDhhmmss and rejoins them as "YYYY-MM-DD
        // hh:mm:ss", ignoring any extra characters. For example "12345678901234" becomes
        // "1234-56-78 90:12:34". Digits are not checked, and a null or shorter value gives "".
        try{
        
            String year = time.substring(0,4);
            String month = time.substring(4, 6);
            String day = time.substring(6, 8);
            String hour = time.substring(8, 10);
            String minute = time.substring(10, 12);
            String second = time.substring(12, 14);

            return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
        
        } catch (Exception e){
            return "";
        }
              
    }

    
    
}
