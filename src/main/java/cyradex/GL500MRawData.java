/*
 * Holds one raw comma-separated device message with its receive time and turns it into a readable
 * key=value summary. parseRawData first reads the sequence counter from the last field through
 * getSequence. It then picks one parser by the message tag found in the text, in either its +RESP
 * or +BUFF form, and stores the result in parsedData. Each parser splits on commas, reads fixed
 * field positions and formats timestamps through getTimeText. No method lets an exception escape:
 * parsers return an empty string, getSequence returns -1 and getTimeText returns "".
 */
package cyradex;

public class GL500MRawData {
    public int deviceId;
    public String data;
    public long timeMillis;
    public String timeText;
    /**
     * Stays empty until parseRawData runs, and stays empty if data is null, because data.contains
     * then throws and the catch leaves it untouched.
     */
    public String parsedData="";
    
    public GL500MRawData(int deviceId,String data,long timeMillis, String timeText) {
        this.deviceId=deviceId;
        this.data=data;
        this.timeMillis=timeMillis;
        this.timeText=timeText;
    }
    
    /**
     * Leaves data null, so getSequence returns -1 and parseRawData changes nothing.
     */
    public GL500MRawData() {;}
    
    /**
     * Reads the first four characters of the last comma field as hex, but only when that field
     * contains "$"; a last field "1A2B$" gives 0x1A2B = 6699. It returns -1 when there is no "$",
     * the field is shorter than four characters, the characters are not hex, or data is null.
     */
    public int getSequence(){
        try{
            
            String[] auxDataList=data.split(",");
            if(!auxDataList[auxDataList.length-1].contains("$"))
                return -1;
            
            String auxSequence=auxDataList[auxDataList.length-1];
            String auxSequenceHex=auxSequence.substring(0,4);
            
            return Integer.parseInt(auxSequenceHex, 16);
            
        }
        catch(Exception ex) {
            ;
        }
        
        return -1;
    }
    
    public void parseRawData() {
        
        try {
            
            // Built before dispatch so even unrecognised messages get a counter; -1 marks a
            // message without a readable sequence.
            String auxCounter="counter=" + getSequence();
            
            // Tags are tested in a fixed order and the first one found anywhere in the text wins;
            // each branch accepts both the +RESP and the +BUFF prefix.
            if(data.contains("+RESP:GTFRI") || data.contains("+BUFF:GTFRI")){
                
                // A parser that fails returns "", which leaves parsedData as " counter=N" with a
                // leading space.
                parsedData = parseGTFRI(data) + " " + auxCounter;
            }
            else if(data.contains("+RESP:GTNMR") || data.contains("+BUFF:GTNMR")){
                parsedData = parseGTNMR(data)  + " " + auxCounter;
            }
            else if(data.contains("+RESP:GTINF") || data.contains("+BUFF:GTINF")){
                parsedData = parseGTINF(data)  + " " + auxCounter;
            }
            else if(data.contains("+RESP:GTPNA") || data.contains("+BUFF:GTPNA")){
                parsedData = parseGTPNA(data)  + " " + auxCounter;
            }
            else if(data.contains("+RESP:GTPFA") || data.contains("+BUFF:GTPFA")){
                parsedData = parseGTPFA(data)  + " " + auxCounter;
            }
            else if(data.contains("+RESP:GTBPL") || data.contains("+BUFF:GTBPL")){
                parsedData = parseGTBPL(data)  + " " + auxCounter;
            }
            else if(data.contains("+RESP:GTRTL") || data.contains("+BUFF:GTRTL")){
                parsedData = parseGTRTL(data)  + " " + auxCounter;
            }
            else if(data.contains("+RESP:GTVER") || data.contains("+BUFF:GTVER")){
                parsedData = parseGTVER(data)  + " " + auxCounter;
            }
            else {
                // Unknown tags keep only the counter, for example "counter=6699".
                parsedData=auxCounter;
            }

        }
        catch(Exception ex) {
            // Reached when data is null; parsedData keeps its previous value.
            return;
        }
    }
    
    /**
     * Summarises a motion report: field 5 gives STOP for "00" or MOTION for "01", and any other
     * value adds no event key, so the text then starts with a space. Any index failure discards
     * the partial text and returns "".
     */
    public String parseGTNMR(String data) {
        String parsedText="";
        try {
            // String.split drops trailing empty fields, so a message ending in empty values yields
            // a shorter array and a later index read can fall into the outer catch.
            String[] auxDataItems=data.split(",");
            
            String motionInfo=auxDataItems[5];
            
            if(motionInfo.equals("00"))
                parsedText+="event=STOP";
            else if(motionInfo.equals("01"))
                parsedText+="event=MOTION";
            
            // Matches BUFF anywhere in the message, not only in the prefix.
            if(data.contains("BUFF")) parsedText+=" buffer=DELAYED";
            
            // Field 7 equal to "0" is reported as no GPS signal; any other value is copied
            // verbatim.
            if(auxDataItems[7].equals("0"))
                parsedText+=" accuracy=NO_GPS_SIGNAL";
            else
                parsedText+=" accuracy=" + auxDataItems[7];
            
            // Event time comes from field 20 and location time from field 13; a malformed value
            // gives an empty time rather than failing the whole summary.
            parsedText+=" event_time=" + getTimeText(auxDataItems[20]);
            parsedText+=" location_time=" + getTimeText(auxDataItems[13]);

            parsedText+=" battery=" + auxDataItems[19];
            
            try{
                // Fields 14 to 17 are joined with commas into one cell_id value.
                parsedText+=" cell_id=" + auxDataItems[14] + "," + auxDataItems[15] + "," +
                                           auxDataItems[16] + "," + auxDataItems[17];
            }
            catch(Exception ex) {;}
            
            // Speed and coordinates are copied as text without parsing; field 11 is written as lon
            // and field 12 as lat.
            parsedText+=" spd=" + auxDataItems[8];
            parsedText+=" lon=" + auxDataItems[11];
            parsedText+=" lat=" + auxDataItems[12];
            
            return parsedText;
            
        }
        catch(Exception ex) {;}
        
        return "";
    }
    
    /**
     * Same field layout as parseGTNMR, but the event label is always TRACKING, so a successful
     * result always begins with "event=TRACKING".
     */
    public String parseGTFRI(String data) {
        
        String parsedText="";
        try{
            
            String[] auxDataItems=data.split(",");
            
            parsedText+="event=TRACKING";
            
            if(data.contains("BUFF")) parsedText+=" buffer=DELAYED";
            
            if(auxDataItems[7].equals("0"))
                parsedText+=" accuracy=NO_GPS_SIGNAL";
            else
                parsedText+=" accuracy=" + auxDataItems[7];
            
            parsedText+=" event_time=" + getTimeText(auxDataItems[20]);
            parsedText+=" location_time=" + getTimeText(auxDataItems[13]);
            
            parsedText+=" battery=" + auxDataItems[19];
            
            try{
                parsedText+=" cell_id=" + auxDataItems[14] + "," + auxDataItems[15] + "," +
                                           auxDataItems[16] + "," + auxDataItems[17];
            }
            catch(Exception ex) {;}            
            
            parsedText+=" spd=" + auxDataItems[8];
            parsedText+=" lon=" + auxDataItems[11];
            parsedText+=" lat=" + auxDataItems[12];
            
            return parsedText;
            
        }
        catch(Exception ex) {;}
        
        return "";
    }
    
    /**
     * Same layout as parseGTFRI, labelled POSITION.
     */
    public String parseGTRTL(String data) {
        
        String parsedText="";
        try{
            
            String[] auxDataItems=data.split(",");
            
            parsedText+="event=POSITION";
            
            if(data.contains("BUFF")) parsedText+=" buffer=DELAYED";

            if(auxDataItems[7].equals("0"))
                parsedText+=" accuracy=NO_GPS_SIGNAL";
            else
                parsedText+=" accuracy=" + auxDataItems[7];
            
            parsedText+=" event_time=" + getTimeText(auxDataItems[20]);
            parsedText+=" location_time=" + getTimeText(auxDataItems[13]);
            
            parsedText+=" battery=" + auxDataItems[19];
            
            try{
                parsedText+=" cell_id=" + auxDataItems[14] + "," + auxDataItems[15] + "," +
                                           auxDataItems[16] + "," + auxDataItems[17];
            }
            catch(Exception ex) {;}     
                        
            parsedText+=" spd=" + auxDataItems[8];
            parsedText+=" lon=" + auxDataItems[11];
            parsedText+=" lat=" + auxDataItems[12];
            
            return parsedText;
            
        }
        catch(Exception ex) {;}
        
        return "";
    }
    
    /**
     * Carries only the label, the BUFF marker and an event time from field 4; a message with fewer
     * than five fields after split returns "".
     */
    public String parseGTPNA(String data) {
        
        String parsedText="";
        try{
            
            String[] auxDataItems=data.split(",");
            
            parsedText+="event=POWER_ON";
            
            if(data.contains("BUFF")) parsedText+=" buffer=DELAYED";
            
            parsedText+=" event_time=" + getTimeText(auxDataItems[4]);
            
            return parsedText;
            
        }
        catch(Exception ex) {;}
        
        return "";
    }
    
    /**
     * Identical to parseGTPNA except for the POWER_OFF label.
     */
    public String parseGTPFA(String data) {
        String parsedText="";
        try{
            
            String[] auxDataItems=data.split(",");
            
            parsedText+="event=POWER_OFF";
            
            if(data.contains("BUFF")) parsedText+=" buffer=DELAYED";
            
            parsedText+=" event_time=" + getTimeText(auxDataItems[4]);
            
            return parsedText;
            
        }
        catch(Exception ex) {;}
        
        return "";
    }
    
    /**
     * Takes the event time from field 17, so the message needs at least 18 fields after split or
     * the method returns "".
     */
    public String parseGTBPL(String data) {
        String parsedText="";
        try{
            
            String[] auxDataItems=data.split(",");
            
            parsedText+="event=LOW_BATTERY";
            
            if(data.contains("BUFF")) parsedText+=" buffer=DELAYED";
            
            parsedText+=" event_time=" + getTimeText(auxDataItems[17]);
            return parsedText;
            
        }
        catch(Exception ex) {;}
        
        return "";
    }
    
    /**
     * Summarises a status report; the highest index read is 23, so the message needs at least 24
     * fields after split, otherwise everything is discarded and "" is returned.
     */
    public String parseGTINF(String data) {
        String parsedText="";
        try{
            
            String[] auxDataItems=data.split(",");
            
            parsedText+="event=STATUS";
            
            if(data.contains("BUFF")) parsedText+=" buffer=DELAYED";
            
            String moving="";
            
            // Status "21" or "41" means not moving and "22" or "42" means moving; any other code
            // leaves moving= empty.
            String status=auxDataItems[4];
            if(status.equals("21") || status.equals("41")) moving="no";
            else if(status.equals("22") || status.equals("42")) moving="yes";
            
                        
            // Values are written in a fixed order unrelated to their field positions; only the two
            // timestamps are reformatted.
            parsedText+=" battery_percentage=" + auxDataItems[18];
            parsedText+=" external_power_supply=" + auxDataItems[8];
            parsedText+=" charging=" + auxDataItems[12];
            parsedText+=" battery_voltage=" + auxDataItems[11];
            parsedText+=" moving=" + moving;
            parsedText+=" temperature=" + auxDataItems[20];   
            parsedText+=" last_GPS=" + getTimeText(auxDataItems[17]);
            
            parsedText+=" event_time=" + getTimeText(auxDataItems[23]);
            
            parsedText+=" CSQ_RSSI=" + auxDataItems[6];
            parsedText+=" CSQ_BER=" + auxDataItems[7];
            
            return parsedText;
            
        }
        catch(Exception ex) {;}
        
        return "";
    }
    
    /**
     * Copies firmware, hardware and mcu text from fields 5 to 7 and reformats the time from field
     * 10.
     */
    public String parseGTVER(String data) {
        String parsedText="";
        try{
            
            String[] auxDataItems=data.split(",");
            
            parsedText+="event=VERSION";
            
            if(data.contains("BUFF")) parsedText+=" buffer=DELAYED";
            
            parsedText+=" firmware=" + auxDataItems[5];  
            parsedText+=" hardware=" + auxDataItems[6];  
            parsedText+=" mcu=" + auxDataItems[7];  
            parsedText+=" event_time=" + getTimeText(auxDataItems[10]);
            
            return parsedText;
            
        }
        catch(Exception ex) {;}
        
        return "";
    }
    
    /**
     * Slices the first 14 characters as yyyyMMddHHmmss and reinserts separators, so
     * "12345678901234" becomes "1234-56-78 90:12:34". Digits are not checked, characters past the
     * 14th are ignored, and shorter or null input returns "".
     */
    public String getTimeText(String time) {
        
        try {
            String year,month,day,hour,minute,second;
            
            year=time.substring(0, 4);
            month=time.substring(4, 6);
            day=time.substring(6, 8);
            hour=time.substring(8, 10);
            minute=time.substring(10, 12);
            second=time.substring(12, 14);
            
            String result="";
            
            result=year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second;

            return result;
        }
        catch(Exception ex) {
            return "";
        }
    }
    

}
