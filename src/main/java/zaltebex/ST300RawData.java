package zaltebex;

/**
 * Holds one raw device message with its receive time; parsedData starts as "" so it is never null
 * before parsing.
 */
public class ST300RawData 
{
	public int deviceId;
	public String data;
	//hora en milisegundos
	public long timeMillis;
	//hora en texto
	public String timeText;
	//datos parseados y procesados
	public String parsedData = "";
	
	
	public ST300RawData(int inDeviceId, String inData, long inTimeMillis, String inTimeText)
	{
		deviceId = inDeviceId;
		data = inData;
		timeMillis = inTimeMillis;
		timeText = inTimeText;
		
	}
	
	public ST300RawData()
	{
				
	}
	
	//Procesar el raw data (parsearlo a un texto sencillo y legible)
	public void parseRawData()
	{
		try
		{
			// Currently a straight copy of data; no per-event parser is called here, so parsedData
			// equals the raw text.
			parsedData = data;
		}
		catch(Exception e1)
		{
				
		}
		
	}
	
	
	//procesar los elementos asociados a un evento GTNMR
	public String parseGTNMR(String inData)
	{
		String myParsedData = "";
		try
		{
			// split(",") drops trailing empty fields, so a message ending in commas yields a
			// shorter array and later indexes can throw.
			String[] fields = inData.split(",");
			//determinar el tipo de evento:
			String motionEvent = fields[5]; //movimiento o detencion
			// Any value other than "00" or "01" adds no event text, so the result can begin with "
			// buffer=" or " accuracy=".
			if(motionEvent.equals("00"))
			{
				myParsedData += "event=STOP";
			}else if(motionEvent.equals("01"))
			{
				myParsedData += "event=MOTION";
			}
			//retraso? (buffer es fracion de BUFF)
			if(inData.contains("BUFF"))
			{
				myParsedData += " buffer=DELAYED";
			}
			//datos de calidad del posicionamiento
			if(fields[7].equals("0"))
			{
				myParsedData += " accuracy=NO_GPS_SIGNAL";
			}else
			{
				myParsedData += " accuracy="+fields[7];
			}
			//tiempo del evento
			myParsedData += " event_time="+getTimeText(fields[20]);
			//tiempo de la ubicacion, cuando diferente de tiempo del evento, es porque no hay se#al GPS
			myParsedData += " location_time="+getTimeText(fields[13]);
			//nivel de bateria
			myParsedData += " battery="+fields[19];
			//datos GSM
			try
			{
				// Own try so a short message still keeps the fields added before it; as Java
				// evaluates the whole concatenation before assigning, a missing field 17 adds no
				// partial cell_id.
				myParsedData += " cell_id="+fields[14]+","+fields[15]+","+fields[16]+","+fields[17];
			}catch(Exception e1)
			{
				
			}
			//velocidad y coordenadas
			myParsedData += " spd="+fields[8];
			myParsedData += " lon="+fields[11];
			myParsedData += " lat="+fields[12];
		}catch(Exception e1)
		{
			// Any missing field earlier or later discards everything built so far, so callers get
			// "" rather than a partial line.
			myParsedData = "";
		}
		
		return myParsedData;
	}
	
	//procesar los elementos asociados a un evento GTFRI
	public String parseGTFRI(String inData)
	{
		String myParsedData = "";
		try
		{
			// Same field layout as parseGTNMR from index 7 on; only the event name differs and
			// there is no motion field.
			String[] fields = inData.split(",");
			//determinar el tipo de evento:
			myParsedData += "event=TRACKING";
			//retraso? (buffer es fracion de BUFF)
			if(inData.contains("BUFF"))
			{
				myParsedData += " buffer=DELAYED";
			}
			//datos de calidad del posicionamiento
			if(fields[7].equals("0"))
			{
				myParsedData += " accuracy=NO_GPS_SIGNAL";
			}else
			{
				myParsedData += " accuracy="+fields[7];
			}
			//tiempo del evento
			myParsedData += " event_time="+getTimeText(fields[20]);
			//tiempo de la ubicacion, cuando diferente de tiempo del evento, es porque no hay se#al GPS
			myParsedData += " location_time="+getTimeText(fields[13]);
			//nivel de bateria
			myParsedData += " battery="+fields[19];
			//datos GSM
			try
			{
				myParsedData += " cell_id="+fields[14]+","+fields[15]+","+fields[16]+","+fields[17];
			}catch(Exception e1)
			{
				
			}
			//velocidad y coordenadas
			myParsedData += " spd="+fields[8];
			myParsedData += " lon="+fields[11];
			myParsedData += " lat="+fields[12];
		}catch(Exception e1)
		{
			myParsedData = "";
		}
		
		return myParsedData;
	}
	
	//procesar los elementos asociados a un evento GTRTL
	public String parseGTRTL(String inData)
	{
		String myParsedData = "";
		try
		{
			// Same layout and failure rules as parseGTFRI, tagged as a position report.
			String[] fields = inData.split(",");
			//determinar el tipo de evento:
			myParsedData += "event=POSITION";
			//retraso? (buffer es fracion de BUFF)
			if(inData.contains("BUFF"))
			{
				myParsedData += " buffer=DELAYED";
			}
			//datos de calidad del posicionamiento
			if(fields[7].equals("0"))
			{
				myParsedData += " accuracy=NO_GPS_SIGNAL";
			}else
			{
				myParsedData += " accuracy="+fields[7];
			}
			//tiempo del evento
			myParsedData += " event_time="+getTimeText(fields[20]);
			//tiempo de la ubicacion, cuando diferente de tiempo del evento, es porque no hay se#al GPS
			myParsedData += " location_time="+getTimeText(fields[13]);
			//nivel de bateria
			myParsedData += " battery="+fields[19];
			//datos GSM
			try
			{
				myParsedData += " cell_id="+fields[14]+","+fields[15]+","+fields[16]+","+fields[17];
			}catch(Exception e1)
			{
				
			}
			//velocidad y coordenadas
			myParsedData += " spd="+fields[8];
			myParsedData += " lon="+fields[11];
			myParsedData += " lat="+fields[12];
		}catch(Exception e1)
		{
			myParsedData = "";
		}
		
		return myParsedData;
	}
	
	//procesa el evento GTPNA
	public String parseGTPNA(String inData)
	{
		String myParsedData = "";
		try
		{
			//GTPNA format: +RESP:GTPNA,010100,3,,,20211113120659,0219,0001,03B6,9EDD,83,20211113200702,3F0F$
			String[] fields = inData.split(",");
			//determinar el tipo de evento:
			myParsedData += "event=POWER_ON";
			//retraso? (buffer es fracion de BUFF)
			if(inData.contains("BUFF"))
			{
				myParsedData += " buffer=DELAYED";
			}
			//hora del evento
			myParsedData += " event_time="+getTimeText(fields[5]);
		}catch(Exception e1)
		{
			myParsedData = "";
		}
		
		return myParsedData;
	}
	
	//procesa el evento GTPFA
	public String parseGTPFA(String inData)
	{
		String myParsedData = "";
		try
		{
			//+RESP:GTPFA,010100,3,,,20211114090507,0219,0001,06D6,D6D5,75,20211114103103,3F0F$
			String[] fields = inData.split(",");
			//determinar el tipo de evento:
			myParsedData += "event=POWER_OFF";
			//retraso? (buffer es fracion de BUFF)
			if(inData.contains("BUFF"))
			{
				myParsedData += " buffer=DELAYED";
			}
			//hora del evento
			myParsedData += " event_time="+getTimeText(fields[5]);
		}catch(Exception e1)
		{
			myParsedData = "";
		}
		
		return myParsedData;
	}
	
	//procesa el evento GTBPL
	public String parseGTBPL(String inData)
	{
		String myParsedData = "";
		try
		{
			String[] fields = inData.split(",");
			//determinar el tipo de evento:
			myParsedData += "event=LOW_BATTERY";
			//retraso? (buffer es fracion de BUFF)
			if(inData.contains("BUFF"))
			{
				myParsedData += " buffer=DELAYED";
			}
			//hora del evento
			myParsedData += " event_time="+getTimeText(fields[17]);
		}catch(Exception e1)
		{
			myParsedData = "";
		}
		
		return myParsedData;
	}
	
	//procesa el evento GTINF
	public String parseGTINF(String inData)
	{
		String myParsedData = "";
		try
		{
			//+RESP:GTINF,010100,<imei>,,8,4,4,22,59,1,0,4.22,0,0,0,504,76.2,4,20211116170917,3f0e,60,55,12.7,0,20211116170847,3807$
			String[] fields = inData.split(",");
			//determinar el tipo de evento:
			myParsedData += "event=STATUS";
			//retraso? (buffer es fracion de BUFF)
			if(inData.contains("BUFF"))
			{
				myParsedData += " buffer=DELAYED";
			}
			String moving = "";
			// Codes 21/41 mean stopped and 22/42 moving; any other value leaves moving as an empty
			// string, not "no".
			String alarmStatus = fields[4];
			if(alarmStatus.equals("21") || alarmStatus.equals("41"))
			{
				moving = "no";
			}else if(alarmStatus.equals("22") || alarmStatus.equals("42"))
			{
				moving = "yes";
			}
			
			myParsedData += " battery_percentage="+fields[19];
			myParsedData += " external_power_supply="+fields[8];
			myParsedData += " charging="+fields[12];
			myParsedData += " battery_voltage="+fields[11];
			myParsedData += " moving="+moving;
			myParsedData += " temperature="+fields[20];
			myParsedData += " last_GPS="+getTimeText(fields[18]);
			// Index 24 is the last field read, so a message with 24 or fewer fields yields ""
			// overall.
			myParsedData += " event_time="+getTimeText(fields[24]);
			myParsedData += " CSQ_RSSI="+fields[6];
			myParsedData += " CSQ_BER="+fields[7];
			
		}catch(Exception e1)
		{
			myParsedData = "";
		}
		
		return myParsedData;
	}
	
	//procesa el evento GTVER
	public String parseGTVER(String inData)
	{
		String myParsedData = "";
		try
		{
			//+RESP:GTVER,010100,<imei>,ST3003,503-111,01.03,00C9,02AE,20211229094658,28cb$
			String[] fields = inData.split(",");
			//determinar el tipo de evento:
			myParsedData += "event=VERSION";
			//retraso? (buffer es fracion de BUFF)
			if(inData.contains("BUFF"))
			{
				myParsedData += " buffer=DELAYED";
			}
			myParsedData += " firmware="+fields[5];
			myParsedData += " hardware="+fields[6];
			myParsedData += " mcu="+fields[7];
			// Index 8 in the sample above is the send time.
			myParsedData += " event_time="+getTimeText(fields[8]);
		}catch(Exception e1)
		{
			myParsedData = "";
		}
		
		return myParsedData;
	}
	
	/**
	 * Turns yyyyMMddHHmmss into "yyyy-MM-dd HH:mm:ss", e.g. 20211112185206 to 2021-11-12 18:52:06;
	 * input under 14 chars or null gives "".
	 */
	public String getTimeText(String inTime)
	{
		String retorno = "";
		try {
			//desde: 20211112185206
			//a: 2021-11-12 18:52:06
			retorno = inTime.substring(0,4)+"-"+inTime.substring(4,6)+"-"+inTime.substring(6,8)+" "+inTime.substring(8,10)+":"+inTime.substring(10,12)+":"+inTime.substring(12,14);
		}catch(Exception e1) {
			retorno = "";
		}
		return retorno;		
	}
	
	
}
