package zaltebex;

import branevio.GarneTroResultPoint;

import com.elverix.api.GenericLocationInfo;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A location point from the device plus external event data and analog/digital input values and
 * their flags.
 */
public class ST300ResultPoint extends GarneTroResultPoint {
	
	public String tag;
	
	//parameters to generate event based on ID
	public int externalEventId;
	public String externalEventSource; //duid or suntech300
	public String externalEventName; //eviden nombre del evento
	public String externalEventCategory; //event category (device.category)
	public String externalEventParams; //from event definition
	public int analog1 = 0;
	public int analog2 = 0;
	public String otherParams; //all other parameters received in GTFRI
	
	//valores analogos y digitales
	
	public boolean hasAnalog1 = false;
	public boolean hasAnalog2 = false;
	
	public String evtAnalog1;
	public String evtAnalog2;
	
	public int catAnalog1;
	public int catAnalog2;
	
	/**
	 * -1 marks a digital input with no reading; analog values default to 0 instead.
	 */
	public int digital1 = -1;
	public int digital2 = -1;
	
	public boolean hasDigital1 = false;
	public boolean hasDigital2 = false;
	
	public String evtDigital1;
	public String evtDigital2;
	
	public String catDigital1;
	public String catDigital2;
	
	//use this when using generic location object
	public ST300ResultPoint(int inDeviceId, String inTag, int inResultId, Float inLatitude, Float inLongitude, 
			Long inTime, String inTimeInString, int inLocationType, String inBatteryStatus, long inServerReadTime, 
			String inSpeed, String inMCC, String inMNC, String inLAC, String inCID, int inEventType, int inBearing,
			int inExternalEventId, String inExternalEventSource, String inExternalEventName, String inExternalEventCategory, String inExternalEventParams, String inIgnition,
			int inAnalog1, int inAnalog2, boolean inHasAnalog1, boolean inHasAnalog2, int inCatAnalog1, int inCatAnalog2, String inEvtAnalog1, String inEvtAnalog2, long inOdometer, String inOtherParams,
			int inDigital1, int inDigital2, boolean inHasDigital1, boolean inHasDigital2, String inCatDigital1, String inCatDigital2, String inEvtDigital1, String inEvtDigital2)
	{
		deviceId = inDeviceId;
		resultId = inResultId;
		tag = inTag;
		latitude = inLatitude;
		longitude = inLongitude;
		time = inTime;
		// inTimeInString is ignored here; the text is rebuilt from inTime, and a null inTime
		// throws on unboxing.
		timeInString = new Date(inTime).toString();;
		locationType = inLocationType;
		batteryStatus = inBatteryStatus;
		serverReadTime = inServerReadTime;
		//redondear la velocidad
		try {
			Double sp = Double.parseDouble(inSpeed);
			// Rounds to two decimals, e.g. 12.346 to 12.35; unparsable speed text is kept
			// unchanged.
			sp = Math.round(sp * 100.0) / 100.0;
			inSpeed = sp.toString();
		}catch(Exception e1) {
			
		}
		
		speed = inSpeed;
		// Types 2 and 3 have no GPS fix, so any speed is blanked.
		if(locationType > 1)speed = "";
		MCC = inMCC;
		MNC = inMNC;
		LAC = inLAC;
		CID = inCID;
		eventType = inEventType;
		bearing = inBearing;
		externalEventId = inExternalEventId;
		externalEventSource = inExternalEventSource;
		externalEventName = inExternalEventName;
		externalEventCategory = inExternalEventCategory;
		externalEventParams = inExternalEventParams;
		ignition = inIgnition;
		analog1 = inAnalog1;
		analog2 = inAnalog2;
		hasAnalog1 = inHasAnalog1;
		hasAnalog2 = inHasAnalog2;
		catAnalog1 = inCatAnalog1;
		catAnalog2 = inCatAnalog2;
		evtAnalog1 = inEvtAnalog1;
		evtAnalog2 = inEvtAnalog2;
		
		digital1 = inDigital1;
		digital2 = inDigital2;
		hasDigital1 = inHasDigital1;
		hasDigital2 = inHasDigital2;
		catDigital1 = inCatDigital1;
		catDigital2 = inCatDigital2;
		evtDigital1 = inEvtDigital1;
		evtDigital2 = inEvtDigital2;
		
		odometer = inOdometer;
		otherParams = inOtherParams;
		
	}
	
	//use this when using normal (old) suntech object
	public ST300ResultPoint(int inDeviceId, String inTag, 
			String inLatitude, String inLongitude, Long inTime, 
			String inTimeInString, long inServerReadTime, String inSpeed, String inMCC, String inMNC, String inLAC, String inCID, 
			String inBearing,
			String inIgnition, String inBatteryStatus, int inAnalog1, int inAnalog2, long inOdometer, int inDigital1, int inDigital2)
	{
		deviceId = inDeviceId;
		tag = inTag;
		ignition = inIgnition;
		analog1 = inAnalog1;
		analog2 = inAnalog2; 
		digital1 = inDigital1;
		digital2 = inDigital2;
		
		//comprobar mcc, mnc, lac, cid
		if(inMCC.equals(""))inMCC = "0";
		if(inMNC.equals(""))inMNC = "0";
		if(inLAC.equals(""))inLAC = "0";
		if(inCID.equals(""))inCID = "0";
		//
		MCC = inMCC;
		MNC = inMNC;
		LAC = inLAC;
		CID = inCID;
		
		//los campos mcc, mnc, lac y cid son vacios solo cuando no vienen, desde el parseFRIData
		
		//puede tener ubicacion si las coordenadas son diferentes de 0
		if(!inLatitude.equals("") && !inLongitude.equals(""))
		{
			try
			{

				// If latitude parses but longitude fails, both are reset to 0 in the catch.
				latitude = Float.parseFloat(inLatitude);
				longitude = Float.parseFloat(inLongitude);
			}catch(Exception e1)
			{
				latitude = new Float(0);
				longitude = new Float(0);
			}
			
			//determinar el tipo de localizacion segun las coordenadas
			if(longitude == 0 && latitude == 0)
			{
				//con o sin localizacion por celdas? dependiendo si existe o no las celdas, por eso se usan los mcc, mnc, lac y cid
				if(!MCC.equals("0") && !MNC.equals("0") && !LAC.equals("0") && !CID.equals("0"))
				{
					locationType = 2; //sin GPS
				}else
				{
					locationType = 3; //sin ubicacion de ningun tipo
				}
			}else
			{
				//con o sin localizacion por celdas? dependiendo si existe o no las celdas, por eso se usan los mcc, mnc, lac y cid
				if(!MCC.equals("0") && !MNC.equals("0") && !LAC.equals("0") && !CID.equals("0"))
				{
					locationType = 0; //con GPS y con celdas
				}else
				{
					locationType = 1; //Con GPS pero sin Celdas
				}
			}
		}else
		{
			//sin ubicacion por coordenadas
			//con o sin localizacion por celdas? dependiendo si existe o no las celdas, por eso se usan los mcc, mnc, lac y cid
			if(MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
			{
				locationType = 3; //sin ubicacion de ningun tipo
			}else if(!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals(""))
				{
					locationType = 2; //sin GPS
				}else
				{
					locationType = 3; //sin ubicacion de ningun tipo
				}
			
			latitude = new Float(0);
			longitude = new Float(0);
		}
		
		try
		{
			// Normalises the battery text, e.g. "085" to "85"; anything non-integer becomes "0".
			Integer batteryStatusInteger = new Integer(Integer.parseInt(inBatteryStatus));
			batteryStatus = batteryStatusInteger.toString();
		}catch(Exception e1)
		{
			batteryStatus = "0";
		}
		
		time = inTime;
		speed = inSpeed;
		if(locationType > 1)speed = "";
		timeInString = inTimeInString;
		serverReadTime = inServerReadTime;
		odometer = inOdometer;
		
		
		//bearing
		try {
			// Rounds to the nearest whole degree, e.g. 179.6 to 180; unparsable text gives 0.
			bearing = Math.round(Float.parseFloat(inBearing));
		}catch(Exception e1) {
			bearing = 0;
		}
		
		
	}

	
	//convert this object to a generic location info object
	public GenericLocationInfo toGenericLocation()
	{
		try
		{
			GenericLocationInfo generic = new GenericLocationInfo();
			// A null time or serverReadTime throws on unboxing and makes the whole method return
			// null.
			Instant eventTime = Instant.ofEpochMilli(time);
			Instant readTime = Instant.ofEpochMilli(serverReadTime);
			generic.eventTimeMillisecondsUtc = time;
			generic.readTimeMillisecondsUtc = serverReadTime;
			generic.eventTimeTextUtc = eventTime.toString();
			generic.readTimeTextUtc = readTime.toString();
			//load location type
			switch(locationType)
			{
				case 0:
				{
					generic.locationType = "gpsAndCell";
					break;
				}
				case 1:
				{
					generic.locationType = "gps";
					break;
				}
				case 2:
				{
					generic.locationType = "cellOnly";
					break;
				}
				// Type 3 and any unknown type map to "none".
				default:
				{
					generic.locationType = "none";
					break;
				}
			}
			
			generic.latitude = latitude;
			generic.longitude = longitude;
			try
			{
				// An empty speed, as set for types 2 and 3, throws here and is reported as null.
				generic.speed = Float.parseFloat(speed);
			}catch(Exception e1)
			{
				generic.speed = null; //speed not available
			}
			try
			{
				generic.bearing = new Float(bearing);
			}catch(Exception e1)
			{
				generic.bearing = null; //bearing not available
			}
			try
			{
				generic.batteryPercentage = new Float(batteryStatus);
			}catch(Exception e1)
			{
				generic.batteryPercentage = null; //battery not available
			}
			
			generic.ignitionStatus = ignition;
			
			generic.cellIdMcc = MCC;
			generic.cellIdMnc = MNC;
			generic.cellIdMnc = MNC;
			generic.cellIdLac = LAC;
			generic.cellIdCid = CID;
			
			//assign the event type
			switch(eventType) {
				// Codes here must match eventNameToCodeMap below so a name maps back to the same
				// codes; several codes share one name (0/1, 93-95).
				case 0:
				{
					generic.eventType = "automaticTracking";
					break;
				}
				case 1:
				{
					generic.eventType = "automaticTracking";
					break;
				}
				case 2:
				{
					generic.eventType = "insideGeofence";
					break;
				}
				case 3:
				{
					generic.eventType = "outsideGeofence";
					break;
				}
				case 5:
				{
					generic.eventType = "speedAlert";
					break;
				}
				case 10:
				{
					generic.eventType = "ignitionOn";
					break;
				}
				case 11:
				{
					generic.eventType = "ignitionOff";
					break;
				}
				case 14:
				{
					generic.eventType = "movementStart";
					break;
				}
				case 15:
				{
					generic.eventType = "movementStop";
					break;
				}	
				case 40:
				{
					generic.eventType = "panicButton";
					break;
				}
				case 52:
				{
					generic.eventType = "insideRoute";
					break;
				}
				case 53:
				{
					generic.eventType = "outsideRoute";
					break;
				}
				case 71:
				{
					generic.eventType = "powerDisconnected";
					break;
				}
				case 72:
				{
					generic.eventType = "powerConnected";
					break;
				}
				case 80:
				{
					generic.eventType = "jamming";
					break;
				}
				case 90:
				{
					generic.eventType = "harshBraking";
					break;
				}
				case 91:
				{
					generic.eventType = "harshAcceleration";
					break;
				}
				case 92:
				{
					generic.eventType = "harshTurn";
					break;
				}
				case 93:
				{
					generic.eventType = "harshDriving";
					break;
				}
				case 94:
				{
					generic.eventType = "harshDriving";
					break;
				}
				case 95:
				{
					generic.eventType = "harshDriving";
					break;
				}
				case 97:
				{
					generic.eventType = "possibleCrash";
					break;
				}
				case 98:
				{
					generic.eventType = "possibleShock";
					break;
				}
				case 100:
				{
					generic.eventType = "deviceON";
					break;
				}
				case 105:
				{
					generic.eventType = "deviceOFF";
					break;
				}
				case 110:
				{
					generic.eventType = "lowBattery";
					break;
				}
				// Unlisted codes such as 4 all map to "otherEvent", which has no entry in
				// eventNameToCodeMap.
				default:
				{
					generic.eventType = "otherEvent";
					break;
				}
			}
			
			
			return generic;
		}catch(Exception e1)
		{
			return null;
		}
	}
	
	//se crea un mapa con los nombres de eventos como clave y los codigos de GPS como valores
	static final Map<String, ArrayList> eventNameToCodeMap = new HashMap<>();
    static {
    	// Reverse of the switch in toGenericLocation; keep both in step when adding codes.
    	eventNameToCodeMap.put("automaticTracking", new ArrayList(Arrays.asList(0,1)));
    	eventNameToCodeMap.put("insideGeofence", new ArrayList(Arrays.asList(2)));
    	eventNameToCodeMap.put("outsideGeofence", new ArrayList(Arrays.asList(3)));
    	eventNameToCodeMap.put("speedAlert", new ArrayList(Arrays.asList(5)));
    	eventNameToCodeMap.put("ignitionOn", new ArrayList(Arrays.asList(10)));
    	eventNameToCodeMap.put("ignitionOff", new ArrayList(Arrays.asList(11)));
    	eventNameToCodeMap.put("movementStart", new ArrayList(Arrays.asList(14)));
    	eventNameToCodeMap.put("movementStop", new ArrayList(Arrays.asList(15)));
    	eventNameToCodeMap.put("panicButton", new ArrayList(Arrays.asList(40)));
    	eventNameToCodeMap.put("insideRoute", new ArrayList(Arrays.asList(52))); 
    	eventNameToCodeMap.put("outsideRoute", new ArrayList(Arrays.asList(53)));
    	eventNameToCodeMap.put("powerDisconnected", new ArrayList(Arrays.asList(71)));
    	eventNameToCodeMap.put("powerConnected", new ArrayList(Arrays.asList(72)));
    	eventNameToCodeMap.put("jamming", new ArrayList(Arrays.asList(80)));
    	eventNameToCodeMap.put("harshBraking", new ArrayList(Arrays.asList(90)));
    	eventNameToCodeMap.put("harshAcceleration", new ArrayList(Arrays.asList(91)));
    	eventNameToCodeMap.put("harshTurn", new ArrayList(Arrays.asList(92)));
    	eventNameToCodeMap.put("harshDriving", new ArrayList(Arrays.asList(93,94,95)));
    	eventNameToCodeMap.put("possibleCrash", new ArrayList(Arrays.asList(97)));
    	eventNameToCodeMap.put("possibleShock", new ArrayList(Arrays.asList(98)));
    	eventNameToCodeMap.put("deviceON", new ArrayList(Arrays.asList(100)));
    	eventNameToCodeMap.put("deviceOFF", new ArrayList(Arrays.asList(105)));
    	eventNameToCodeMap.put("lowBattery", new ArrayList(Arrays.asList(110)));
    	
        
    }

	
	//devolver los codigos de calculo de ubicacion de un evento GPS segun el nombre del evento. Devuelve un ArrayList,
	//pues pueden existir varios codigos por nombre de evento (ej harshDriving =93,94,95)
	public static ArrayList<Integer> getEventCodes(String inEventName)
	{
		try
		{
			// Unknown names give null, not an empty list.
			return eventNameToCodeMap.get(inEventName);
		}catch(Exception e1)
		{
			return null;
		}
		
	}
	
}
