package dalvaRia;

import branevio.GarneTroResultPoint;

import java.util.Date;

/**
 * Resultado de un reporte GPS.
 */
public class DalvaRiaResultPoint extends GarneTroResultPoint{
	
	 public int externalEventId;
	 public String externalEventSource;
	 public String externalEventName;
	 public String externalEventCategory;
	 public String externalEventParams;
	
    /**
	 * Constructor comun.
	 * 
	 * @param resultId Id propio del resultado retornado por el
	 * equipo.
	 * @param timeInString No se usa; el texto se genera a partir de time.
	 * @param batteryStatus Estado de bateria del equipo.
	 */
	public DalvaRiaResultPoint(int deviceId, int resultId,
			Float latitude, Float longitude, Long time, String timeInString, int locationType,
			String batteryStatus, long serverReadTime, String speed, String MCC, String MNC, String LAC, String CID,
			int eventType, int bearing,
			int externalEventId,
			String externalEventSource,
			String externalEventName,
			String externalEventCategory,
			String externalEventParams,
			String ignition)
	{
		// timeInString is rebuilt from time, so a null time throws here.
		super();
		
		this.deviceId = deviceId;
		
		//Latitud
		this.latitude = latitude;
		
		//Longitud
		this.longitude = longitude;
		
		//Time
		this.time = time;
		// Date.toString uses the JVM default time zone, not the device zone.
		this.timeInString= new Date(time.longValue()).toString();
		
		//Location type
		this.locationType =locationType;
		
		//Bateria
		this.batteryStatus = batteryStatus;
		
		//Server read time
		this.serverReadTime = serverReadTime;
		
		//Velocidad redondeada a dos decimales; si no es numerica se deja tal cual
		double sp;
		try
		{
			// On a number it rounds to two places, e.g. "12.345" gives 1234.5, rounded to 1235, so
			// "12.35"; text that fails to parse is kept as it came, and a null speed is kept as
			// null.
			sp = Double.parseDouble(speed);
			sp = ((double)Math.round(sp * 100))/100;
			speed = new Double(sp).toString();
		}
		catch(Exception e)
		{
		}
		this.speed = speed;
		
		//Datos celulares
		this.MCC = MCC;
		this.MNC = MNC;
		this.LAC = LAC;
		this.CID = CID;
		
		//Tipo de evento
		this.eventType = eventType;
		
		//Bearing
		this.bearing = bearing;
		
		this.resultId= resultId;
		
		//Eventos externos
		this.externalEventId=externalEventId;
		this.externalEventSource= externalEventSource;
		this.externalEventName= externalEventName;
		this.externalEventCategory= externalEventCategory;
		this.externalEventParams= externalEventParams;
		
		//Estatus de ignicion
		this.ignition= ignition;
	}
	
	

	/**
	 * Constructor a partir de los valores en texto del reporte.
	 */
	public DalvaRiaResultPoint(int deviceId, String latitude,
			String longitude, Long time, String timeInString,
			long serverReadTime, String speed, String MCC, String MNC,
			String LAC, String CID,
			String bearing,
			String ignition, String batteryStatus, long odometer
			) 
	{
		super();
		this.deviceId = deviceId;
		
		this.ignition = ignition;

		this.MCC = MCC;
		this.MNC = MNC;
		this.LAC = LAC;
		this.CID = CID;
		
		
		// Null latitude, longitude or cell fields throw here; empty strings are handled.
		if(!(latitude.equals("") || longitude.equals("")))
		{
			try{
				// If either value fails to parse, both are set to 0, so the point is treated as
				// having no coordinates.
				this.latitude = Float.parseFloat(latitude);
				this.longitude = Float.parseFloat(longitude);
			}
			catch (Exception e)
			{
				this.latitude = new Float(0.0f);
				this.longitude = new Float(0.0f);
			}
			
			// A real fix at exactly 0,0 is treated the same as no fix.
			if(this.longitude == 0.0f && this.latitude == 0.0f)
			{//Si no hay latitud y longitud podría ser de celular
				if(MCC.equals("0") && MNC.equals("0")	
					&& LAC.equals("0") && CID.equals("0"))
					locationType = 3;
				else if(!(MCC.equals("") || MNC.equals("") || LAC.equals("") || CID.equals("")))
					locationType = 2;
				else
				{
					locationType = 3;
				}
			}
			else
			{//Si hay latitud y longitud puede ser de GPS
				if(MCC.equals("0") && MNC.equals("0")	
						&& LAC.equals("0") && CID.equals("0"))
					locationType = 1;
				else
					locationType = 0;
			}
		}
		else 
		{
			if(MCC.equals("0") && MNC.equals("0")	
					&& LAC.equals("0") && CID.equals("0"))
				locationType = 3;
			else if(!(MCC.equals("") || MNC.equals("") || LAC.equals("") || CID.equals("")))
				locationType = 2;
			else
			{
				locationType = 3;
			}
			// Coordinates are 0 whenever either one was empty.
			this.latitude = new Float(0.0f);
			this.longitude = new Float(0.0f);
		}
		
		//Numero de bateria
		try
		{
			// A value that is not an int, e.g. "3.7", becomes "0"; "07" becomes "7".
			this.batteryStatus = new Integer(Integer.parseInt(batteryStatus)).toString();
		}
		catch(Exception e)
		{
			this.batteryStatus = "0";
		}
		
		
		this.time= time;
		this.speed= speed;
		this.odometer= odometer;
		// Here timeInString is kept as passed, unlike the other constructor.
		this.timeInString = timeInString;
		this.serverReadTime = serverReadTime;
		
		//Angulo
		try
		{
			// Rounds to the nearest degree, e.g. "179.6" gives 180; text that is not numeric gives
			// 0.
			this.bearing = (Math.round(Float.parseFloat(bearing)));
		}
		catch(Exception e)
		{
			this.bearing = 0;
		}

	}
}
