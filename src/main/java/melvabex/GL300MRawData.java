/*
 * Holds one raw comma-separated device message and turns it into a space-separated key=value
 * summary. A caller sets the fields, through the four-argument constructor or directly, then calls
 * parseRawData. That method finds a per-type parser by searching data for a report tag, appends a
 * counter taken from getSequence, and stores the text in parsedData. Each parser splits data on
 * commas, reads fields by fixed position and formats time fields through getTimeText. A parser
 * returns an empty string rather than throwing when the message has too few fields.
 */
package melvabex;

public class GL300MRawData {

	public int deviceId;
	public String data;
	public long timeMillis;
	public String timeText; 
	/**
	 * Starts as an empty string, so it is never null before parseRawData runs. A parse that throws
	 * leaves the previous value in place.
	 */
	public String parsedData = "";
	
	public GL300MRawData(int deviceId, String data, long timeMillis, String timeText) 
	{
		this.deviceId = deviceId;
		this.data = data;		
		this.timeMillis = timeMillis;		
		this.timeText = timeText;
	}	
	
	/**
	 * Leaves every field at its default, including data as null. With a null data, parseRawData
	 * ends in its catch and parsedData stays empty.
	 */
	public GL300MRawData () 
	{
	
	}
	
	//Sequence number: first 4 hex digits of the last field (the one ending in "$")
	public int getSequence() {
		try
		{
			// String.split drops trailing empty strings, so the last element is the last non-empty
			// field, even when the message ends in a comma.
			String [] auxDataArray = data.split(",");		
			if (!auxDataArray[auxDataArray.length-1].contains("$")) 
			{			
				return -1;		
			}
			String auxSequence = auxDataArray[auxDataArray.length-1];
			// Example: a last field of "00A3$" gives "00A3", which parses as hex to 163. A field
			// shorter than four characters makes substring throw, and a non-hex character makes
			// parseInt throw; both cases end in -1.
			String auxSequenceHex = auxSequence.substring(0, 4); 
			return Integer.parseInt(auxSequenceHex, 16);
		}
		catch (Exception ex)
		{
			return -1;		
		}
	}
	
    public void parseRawData () 
    {
    	try
    	{
    		// A message containing "operation" anywhere gets an empty summary with no counter, and
    		// the tag checks below are skipped.
    		if (data.contains("operation"))
    		{
    			parsedData = "";
    			return;
    		}
    			
    		
			// Built before dispatch so every branch appends the same counter. A message without a
			// "$"-terminated last field gives "counter=-1".
			String auxCounter = "counter="+getSequence();			
    		// Tags are tested in this order with contains, so the first matching tag wins. RESP
    		// and BUFF variants go to the same parser, which tells them apart itself.
    		if (data.contains("+RESP:GTFRI") || data.contains("+BUFF:GTFRI"))
    		{    			
    			// If the parser fails it returns "", which leaves parsedData as " counter=N" with
    			// a leading space.
    			parsedData = parseGTFRI (data)+" "+auxCounter;
    		}
    		else if (data.contains("+RESP:GTNMR") || data.contains("+BUFF:GTNMR"))
    		{    			
    			parsedData = parseGTNMR (data)+" "+auxCounter;
    		}
    		else if (data.contains("+RESP:GTINF") || data.contains("+BUFF:GTINF"))
    		{    			
    			parsedData = parseGTINF (data)+" "+auxCounter;
    		}
    		else if (data.contains("+RESP:GTPNA") || data.contains("+BUFF:GTPNA"))
    		{    			
    			parsedData = parseGTPNA (data)+" "+auxCounter;
    		}
    		else if (data.contains("+RESP:GTPFA") || data.contains("+BUFF:GTPFA"))
    		{    			
    			parsedData = parseGTPFA (data)+" "+auxCounter;
    		}
    		else if (data.contains("+RESP:GTBPL") || data.contains("+BUFF:GTBPL"))
    		{    			
    			parsedData = parseGTBPL (data)+" "+auxCounter;
    		}
    		else if (data.contains("+RESP:GTRTL") || data.contains("+BUFF:GTRTL"))
    		{    			
    			parsedData = parseGTRTL (data)+" "+auxCounter;
    		}
    		else if (data.contains("+RESP:GTVER") || data.contains("+BUFF:GTVER"))
    		{    			
    			parsedData = parseGTVER (data)+" "+auxCounter;
    		}

    		else 
    		{
    			// An unrecognized tag still gets the counter alone, so parsedData is non-empty for
    			// any message that reaches this point.
    			parsedData = auxCounter;
    		}
    	}
    	catch (Exception ex)
    	{
    		// Reached when data is null, because getSequence and the parsers catch their own
    		// errors; parsedData keeps its prior value.
    		return;	
    	}
    }
    
    
    
    //MOTION / STOP
    public String parseGTNMR (String data) 
    {
    	String parsedText = "";
        try 
        {
            // Reads fields 5, 7, 8, 11 to 17, 19 and 20, so the message needs at least 21
            // comma-separated fields. With fewer, an index throws and the whole method returns "".
            String[] auxDataArray = data.split(",");
            String motionInfo = auxDataArray[5];
            //Motion Event
            if (motionInfo.equals("00")) 
            {
                parsedText += "event=STOP";
            } 
            else if (motionInfo.equals("01")) 
            {
            	parsedText += "event=MOTION";
            }   
            // Tests the whole message for "BUFF", not only its tag.
            if (data.contains("BUFF"))
            {
            	parsedText = parsedText + " buffer=DELAYED";
            }
            //accuracy
            if (auxDataArray[7].equals("0")) 
            {
                parsedText = parsedText + " accuracy=NO_GPS_SIGNAL";
            } 
            else 
            {
                parsedText = parsedText + " accuracy=" + auxDataArray[7];
            }
            //EventTime
            parsedText = parsedText + " event_time="+getTimeText (auxDataArray[20]);
            //LocationTime
            parsedText = parsedText + " location_time="+getTimeText (auxDataArray[13]);
            //Battery
            parsedText = parsedText + " battery="+auxDataArray[19];
            //cellID
            try
            {
            	// Joins four consecutive fields with commas into one value.
            	parsedText = parsedText + " cell_id="+auxDataArray[14]+","+auxDataArray[15]+","+auxDataArray[16]+","+auxDataArray[17];
            }
            catch (Exception ex) 
            {}            
            //Speed
            parsedText = parsedText + " spd="+auxDataArray[8];
            //Lon
            parsedText = parsedText + " lon="+auxDataArray[11];
            //Lat
            parsedText = parsedText + " lat="+auxDataArray[12];
            
        } 
        catch (Exception ex) 
        {
            return "";
        }
        return parsedText;
    }
    
    //Tracking
    public String parseGTFRI (String data) 
    {
    	String parsedText = "";
        try 
        {
            // Uses the same field positions and minimum of 21 fields as parseGTNMR, with a fixed
            // TRACKING label in place of the motion field.
            String[] auxDataArray = data.split(",");           
            parsedText += "event=TRACKING";
            if (data.contains("BUFF"))
            {
            	parsedText = parsedText + " buffer=DELAYED";
            }
            //accuracy
            if (auxDataArray[7].equals("0")) 
            {
                parsedText = parsedText + " accuracy=NO_GPS_SIGNAL";
            } 
            else 
            {
                parsedText = parsedText + " accuracy=" + auxDataArray[7];
            }
            //EventTime
            parsedText = parsedText + " event_time="+getTimeText (auxDataArray[20]);
            //LocationTime
            parsedText = parsedText + " location_time="+getTimeText (auxDataArray[13]);
            //Battery
            parsedText = parsedText + " battery="+auxDataArray[19];
            //cellID
            try
            {
            	parsedText = parsedText + " cell_id="+auxDataArray[14]+","+auxDataArray[15]+","+auxDataArray[16]+","+auxDataArray[17];
            }
            catch (Exception ex) 
            {}
            //Speed
            parsedText = parsedText + " spd="+auxDataArray[8];
            //Lon
            parsedText = parsedText + " lon="+auxDataArray[11];
            //Lat
            parsedText = parsedText + " lat="+auxDataArray[12];
            
        } 
        catch (Exception ex) 
        {
            return "";
        }
        return parsedText;
    }
    
    //POSITION
    public String parseGTRTL (String data) 
    {
    	String parsedText = "";
        try 
        {
            // Same layout and output as parseGTFRI except for the POSITION label.
            String[] auxDataArray = data.split(",");           
            parsedText += "event=POSITION";
            if (data.contains("BUFF"))
            {
            	parsedText = parsedText + " buffer=DELAYED";
            }
            //accuracy
            if (auxDataArray[7].equals("0")) 
            {
                parsedText = parsedText + " accuracy=NO_GPS_SIGNAL";
            } 
            else 
            {
                parsedText = parsedText + " accuracy=" + auxDataArray[7];
            }
            //EventTime
            parsedText = parsedText + " event_time="+getTimeText (auxDataArray[20]);
            //LocationTime
            parsedText = parsedText + " location_time="+getTimeText (auxDataArray[13]);
            //Battery
            parsedText = parsedText + " battery="+auxDataArray[19];
            //cellID
            try
            {
            	parsedText = parsedText + " cell_id="+auxDataArray[14]+","+auxDataArray[15]+","+auxDataArray[16]+","+auxDataArray[17];
            }
            catch (Exception ex) 
            {}
            //Speed
            parsedText = parsedText + " spd="+auxDataArray[8];
            //Lon
            parsedText = parsedText + " lon="+auxDataArray[11];
            //Lat
            parsedText = parsedText + " lat="+auxDataArray[12];
            
        } 
        catch (Exception ex) 
        {
            return "";
        }
        return parsedText;
    }
      
    //POWER_ON
    public String parseGTPNA (String data) 
    {
    	String parsedText = "";
        try 
        {
            // Only field 4 is read, so five fields are enough. The time comes out empty if that
            // field is too short.
            String[] auxDataArray = data.split(",");            
            parsedText += "event=POWER_ON";                  
            if (data.contains("BUFF"))
            {
            	parsedText = parsedText + " buffer=DELAYED";
            }
            //Event Time
            parsedText = parsedText + " event_time="+getTimeText (auxDataArray[4]);
        } 
        catch (Exception ex) 
        {
            return "";
        }
        return parsedText;
    }
 
  //POWER_OFF
    public String parseGTPFA (String data) 
    {
    	String parsedText = "";
        try 
        {
            // Mirrors parseGTPNA with a POWER_OFF label and also needs at least five fields.
            String[] auxDataArray = data.split(",");            
            parsedText += "event=POWER_OFF";                  
            if (data.contains("BUFF"))
            {
            	parsedText = parsedText + " buffer=DELAYED";
            }
            //Event Time
            parsedText = parsedText + " event_time="+getTimeText (auxDataArray[4]);
        } 
        catch (Exception ex) 
        {
            return "";
        }
        return parsedText;
    }
    
  
//LOW_BATTERY
    public String parseGTBPL (String data) 
    {
    	String parsedText = "";
        try 
        {
            // Only field 17 is read, so the message needs at least 18 fields.
            String[] auxDataArray = data.split(",");            
            parsedText += "event=LOW_BATTERY";                  
            if (data.contains("BUFF"))
            {
            	parsedText = parsedText + " buffer=DELAYED";
            }
            //Event Time
            parsedText = parsedText + " event_time="+getTimeText (auxDataArray[17]);
        } 
        catch (Exception ex) 
        {
            return "";
        }
        return parsedText;
    }    

//STATUS EVENT
    public String parseGTINF (String data) 
    {
    	String parsedText = "";
        try 
        {
            // Reads fields up to index 23, so fewer than 24 fields makes the whole method return
            // "".
            String[] auxDataArray = data.split(",");            
            parsedText += "event=STATUS";                  
            if (data.contains("BUFF"))
            {
            	parsedText = parsedText + " buffer=DELAYED";
            }
            
            //moving
            String isMoving = "";
            String movement = auxDataArray[4];
            // Two codes map to each answer. Any other value leaves moving empty rather than
            // omitting the key.
            if (movement.equals("21") || movement.equals("41"))
            {
            	isMoving = "no";
            }
            else if (movement.equals("22") || movement.equals("42"))
            {
            	isMoving = "yes";
            }
            parsedText += " battery_percentage="+auxDataArray[18];
            parsedText += " external_power_supply="+auxDataArray[8];
            parsedText += " charging="+auxDataArray[12];
            parsedText += " battery_voltage="+auxDataArray[11];
            parsedText += " moving="+isMoving;
            parsedText += " temperature="+auxDataArray[20];
            parsedText += " last_GPS="+getTimeText (auxDataArray[17]);            
            parsedText += " event_time="+getTimeText (auxDataArray[23]);
            //CSQ RSSI
            parsedText += " CSQ_RSSI="+auxDataArray[6];
            //CSQ BER
            parsedText += " CSQ_BER="+auxDataArray[7];
            
        } 
        catch (Exception ex) 
        {
            return "";
        }
        return parsedText;
    }
    
  //VERSION EVENT
    public String parseGTVER (String data) 
    {
    	String parsedText = "";
        try 
        {
            // Reads fields 5, 6, 7 and 10, so at least 11 fields are needed.
            String[] auxDataArray = data.split(",");            
            parsedText += "event=VERSION";                  
            if (data.contains("BUFF"))
            {
            	parsedText += " buffer=DELAYED";
            }
            
            //Firmware
            parsedText += " firmware="+auxDataArray[5];
            //Hardware
            parsedText += " hardware="+auxDataArray[6];
            //MCU
            parsedText += " mcu="+auxDataArray[7];
            //EventTime
            parsedText += " event_time="+getTimeText (auxDataArray[10]);
            
        } 
        catch (Exception ex) 
        {
            return "";
        }
        return parsedText;
    }
    
    /**
     * Cuts the first 14 characters into six parts and joins them as "yyyy-MM-dd HH:mm:ss". Extra
     * characters are ignored and no digit check is made. A null or shorter input makes substring
     * throw, and the method then returns "".
     */
    public String getTimeText(String time) 
    {
        try 
        {
            //yyyyMMddHHmmss
            String year = time.substring(0, 4);
            String month = time.substring(4, 6);
            String day = time.substring(6, 8);
            String hour = time.substring(8, 10);
            String minutes = time.substring(10, 12);
            String seconds = time.substring(12, 14);
            return year+"-"+month+"-"+day+" "+hour+":"+minutes+":"+seconds;
        } 
        catch (Exception ex) {
            return "";
        }
    }
    
    
	
			
		
}
