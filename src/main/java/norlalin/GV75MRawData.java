/*
 * Holds one raw text report from a device along with its device id, receive time and a parsed-text
 * slot, and turns GV75M-style comma-separated reports into a single space-separated key=value
 * string. Each parseGTxxx method splits its input on commas, reads fixed field positions for its
 * report type, and formats 14-digit timestamps through getTimeText. Every parse method catches all
 * exceptions and returns "" instead of a partial string, so a short or malformed report yields an
 * empty result. None of the methods writes parsedData except parseRawData.
 */
package norlalin;

public class GV75MRawData 
{
	public int deviceId;
	public String data;
	public long timeMillis;
	public String timeText;
	
	/**
	 * Starts as "" so readers get an empty string rather than null until parseRawData runs.
	 */
	public String parsedData = "";
	
	
	public GV75MRawData(int deviceId, String data, long timeMillis, String timeText)
	{
		this.deviceId = deviceId;
		this.data = data;
		this.timeMillis = timeMillis;
		this.timeText = timeText;
	}
	
	public GV75MRawData()
	{
	}

	/**
	 * Copies data into parsedData unchanged; the per-report parse methods below are not called
	 * from here.
	 */
	public void parseRawData()
	{
		try
		{
			parsedData = data;
		}
		catch (Exception e) 
		{
		}
	}

	/**
	 * Field 5 picks the event: "00" gives STOP, "01" gives MOTION, and any other value adds no
	 * event key, so the text then starts with a space. Fields read are accuracy 7, speed 8, lon
	 * 11, lat 12, location time 13, cell id 14 to 17, battery 19 and event time 20. Because
	 * String.split drops trailing empty strings, a report whose final fields are empty can be too
	 * short, and the resulting index error makes the method return "".
	 */
	public String parseGTNMR(String data)
	{
		String parsedText = "";
		try
		{
			String[] split = data.split(",");
			String motionInfo = split[5];
			if(motionInfo.equals("00"))
				parsedText += "event=STOP";
			else if(motionInfo.equals("01"))
				parsedText +=  "event=MOTION";
			// "BUFF" is matched anywhere in the raw text, not in one particular field.
			if( data.contains("BUFF"))
			{
				parsedText +=  " buffer=DELAYED";
			}
			// An accuracy of "0" becomes NO_GPS_SIGNAL; any other value is copied as received.
			if(split[7].equals("0"))
				parsedText += " accuracy=NO_GPS_SIGNAL";
			else
				parsedText += " accuracy=" + split[7];
			parsedText += " event_time=" + getTimeText(split[20]);
			parsedText += " location_time=" + getTimeText(split[13]);
			parsedText += " battery=" + split[19];			
			// Has its own catch so that a failure building the cell id drops only that part and
			// keeps the text already built.
			try
			{
				parsedText += " cell_id=" + split[14] + "," + split[15] + "," + split[16] + "," + split[17];
			}
			catch(Exception e)
			{				
			}
			parsedText += " spd=" + split[8];
			parsedText += " lon=" + split[11];
			parsedText += " lat=" + split[12];

			return parsedText;
		}
		catch(Exception e)
		{
		}
		return "";
	}

	/**
	 * Reads the same field positions as parseGTNMR, but the event is always TRACKING rather than
	 * being taken from field 5.
	 */
	public String parseGTFRI(String data)
	{
		String parsedText = "";
		try
		{
			String[] split = data.split(",");
			parsedText += "event=TRACKING";
			if( data.contains("BUFF"))
			{
				parsedText +=  " buffer=DELAYED";
			}
			if(split[7].equals("0"))
				parsedText += " accuracy=NO_GPS_SIGNAL";
			else
				parsedText += " accuracy=" + split[7];
			parsedText += " event_time=" + getTimeText(split[20]);
			parsedText += " location_time=" + getTimeText(split[13]);
			parsedText += " battery=" + split[19];			
			try
			{
				parsedText += " cell_id=" + split[14] + "," + split[15] + "," + split[16] + "," + split[17];
			}
			catch(Exception e)
			{				
			}
			parsedText += " spd=" + split[8];
			parsedText += " lon=" + split[11];
			parsedText += " lat=" + split[12];
			return parsedText;
		}
		catch(Exception e)
		{
		}
		return "";
	}

	/**
	 * Same field layout as parseGTFRI; only the event label, POSITION, differs.
	 */
	public String parseGTRTL(String data)
	{
		String parsedText = "";
		try
		{
			String[] split = data.split(",");
			parsedText += "event=POSITION";
			if( data.contains("BUFF"))
			{
				parsedText +=  " buffer=DELAYED";
			}
			if(split[7].equals("0"))
				parsedText += " accuracy=NO_GPS_SIGNAL";
			else
				parsedText += " accuracy=" + split[7];
			parsedText += " event_time=" + getTimeText(split[20]);
			parsedText += " location_time=" + getTimeText(split[13]);
			parsedText += " battery=" + split[19];			
			try
			{
				parsedText += " cell_id=" + split[14] + "," + split[15] + "," + split[16] + "," + split[17];
			}
			catch(Exception e)
			{				
			}
			parsedText += " spd=" + split[8];
			parsedText += " lon=" + split[11];
			parsedText += " lat=" + split[12];
			return parsedText;
		}
		catch(Exception e)
		{
		}
		return "";
	}	

	
	/**
	 * Reads only the event time, from field 4; parseGTPFA does the same with the POWER_OFF label.
	 */
	public String parseGTPNA(String data)
	{
		String parsedText = "";
		try
		{
			String[] split = data.split(",");
			parsedText += "event=POWER_ON";			
			if( data.contains("BUFF"))
			{
				parsedText +=  " buffer=DELAYED";
			}
			parsedText += " event_time=" + getTimeText(split[4]);
			return parsedText;
		}
		catch(Exception e)
		{
		}
		return "";
	}
	

	public String parseGTPFA(String data)
	{
		String parsedText = "";
		try
		{
			String[] split = data.split(",");
			parsedText += "event=POWER_OFF";			
			if( data.contains("BUFF"))
			{
				parsedText +=  " buffer=DELAYED";
			}
			parsedText += " event_time=" + getTimeText(split[4]);
			return parsedText;
		}
		catch(Exception e)
		{
		}
		return "";
	}
	
	
	/**
	 * The event time comes from field 17 and is the only field read.
	 */
	public String parseGTBPL(String data)
	{
		String parsedText = "";
		try
		{
			String[] split = data.split(",");
			parsedText += "event=LOW_BATTERY";			
			if( data.contains("BUFF"))
			{
				parsedText +=  " buffer=DELAYED";
			}
			parsedText += " event_time=" + getTimeText(split[17]);
			return parsedText;
		}
		catch(Exception e)
		{
		}
		return "";
	}	
	
	/**
	 * Status field 4 sets moving: "21" or "41" give no, "22" or "42" give yes, and any other code
	 * leaves "moving=" with an empty value. The other fields are battery percentage 18, external
	 * power 8, charging 12, voltage 11, temperature 20, last GPS time 17, event time 23 and signal
	 * quality 6 and 7.
	 */
	public String parseGTINF(String data)
	{
		String parsedText = "";
		try
		{
			String[] split = data.split(",");
			parsedText += "event=STATUS";			
			if( data.contains("BUFF"))
			{
				parsedText +=  " buffer=DELAYED";
			}
			String moving = "";
			String status = split[4];
			if(status.equals("21") || status.equals("41"))
				moving = "no";
			else if(status.equals("22") || status.equals("42"))
				moving = "yes";
			parsedText += " battery_percentage=" + split[18];	
			parsedText += " external_power_supply=" + split[8];		
			parsedText += " charging=" + split[12];
			parsedText += " battery_voltage=" + split[11];	
			parsedText += " moving=" + moving;		
			parsedText += " temperature=" + split[20];	
			parsedText += " last_GPS=" + getTimeText(split[17]);			
			parsedText += " event_time=" + getTimeText(split[23]);	
			
			parsedText += " CSQ_RSSI=" + split[6];	
			parsedText += " CSQ_BER=" + split[7];	
			return parsedText;
		}
		catch(Exception e)
		{
		}
		return "";
	}
	
	/**
	 * Firmware, hardware and MCU versions come from fields 5 to 7, and the event time from field
	 * 10.
	 */
	public String parseGTVER(String data)
	{
		String parsedText = "";
		try
		{
			String[] split = data.split(",");
			parsedText += "event=VERSION";			
			if( data.contains("BUFF"))
			{
				parsedText +=  " buffer=DELAYED";
			}
			parsedText += " firmware=" + split[5];	
			parsedText += " hardware=" + split[6];	
			parsedText += " mcu=" + split[7];	
			parsedText += " event_time=" + getTimeText(split[10]);
			return parsedText;
		}
		catch(Exception e)
		{
		}
		return "";
	}
	
	
	
	/**
	 * Reads the text as yyyyMMddHHmmss, so "12345678901234" becomes "1234-56-78 90:12:34". Input
	 * shorter than 14 characters, or null, makes substring throw and returns ""; characters after
	 * position 14 are ignored and no digits are validated.
	 */
	public String getTimeText(String time)
	{
		try
		{
			String year =   time.substring(0,4);
			String month =  time.substring(4,6);
			String day =    time.substring(6,8);
			String hour =   time.substring(8,10);
			String minute = time.substring(10,12);
			String second = time.substring(12,14);
			return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
		}
		catch(Exception e)
		{
			return "";
		}
	}	
}
