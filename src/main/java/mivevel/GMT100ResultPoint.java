/*
 * Carries one position sample for a device, adding external-event, analog-input and free-form
 * parameter fields to the inherited point fields. The first constructor copies prepared values and
 * tidies only the time text and the speed. The second starts from raw strings: it parses
 * coordinates, battery level and bearing, falls back to zero when parsing fails, and sets the
 * inherited locationType from whether coordinates and cell codes are present.
 */
package mivevel;

import branevio.GarneTroResultPoint;

import java.util.Date;

public class GMT100ResultPoint extends  GarneTroResultPoint
{
	public int externalEventId;
	public String externalEventSource;
	public String externalEventName;
	public String externalEventCategory;
	public String externalEventParams;
	public int analog1;
	public int analog2;
	public String otherParams;
	public boolean hasAnalog1;
	public boolean hasAnalog2;
	public String evtAnalog1;
	public String evtAnalog2;
	public int catAnalog1;
	public int catAnalog2;
	

	public GMT100ResultPoint(
			int deviceId, 
			int resultId, 
			Float latitude, 
			Float longitude, 
			Long time, 
			String timeInString, 
			int locationType, 			
			String batteryStatus, 
			long serverReadTime, 
			String speed, 
			String MCC, 
			String MNC, 
			String LAC, 
			String CID, 
			int eventType, 
			int bearing,
			int externalEventId, 
			String externalEventSource, 
			String externalEventName, 
			String externalEventCategory, 
			String externalEventParams, 
			String ignition,
			int analog1,
			int analog2,
			boolean hasAnalog1,
			boolean hasAnalog2,
			int catAnalog1,
			int catAnalog2,
			String evtAnalog1,
			String evtAnalog2,
			long odometer,
			String otherParams
			) 

	{

		this.deviceId= deviceId; 
		this.resultId = resultId; 
		this.latitude = latitude; 
		this.longitude = longitude; 
		this.time = time;
		// Built from time, not from the timeInString argument. A null time throws
		// NullPointerException here, outside any catch. Date.toString formats in the JVM default
		// time zone.
		this.timeInString = new Date(time.longValue()).toString(); // readable date
		this.locationType = locationType; 

		this.batteryStatus = batteryStatus; 
		this.serverReadTime = serverReadTime; 
		// Here we change de speed ... 2.92999998 to -> 2.93
		try{
			// Scaling by 100, rounding and dividing back keeps two decimals, so "5" goes 500.0,
			// 500, 5.0 and is stored as "5.0". Text that cannot be parsed, null included, is
			// stored unchanged.
			Double sp = Double.parseDouble(speed);
			sp = (double) Math.round(sp * 100) / 100;
			speed = sp.toString();
		}catch(Exception e){

		}
		this.speed = speed; 				
		this.MCC = MCC; 
		this.MNC = MNC; 
		this.LAC = LAC; 
		this.CID = CID; 
		this.eventType = eventType;
		this.bearing = bearing;
		this.externalEventId = externalEventId;
		this.externalEventSource = externalEventSource;
		this.externalEventName = externalEventName;
		this.externalEventCategory = externalEventCategory;
		this.externalEventParams = externalEventParams;
		this.ignition = ignition;
		this.analog1 = analog1;
		this.analog2 = analog2;
		this.hasAnalog1 = hasAnalog1;
		this.hasAnalog2 = hasAnalog2;
		this.catAnalog1 = catAnalog1;
		this.catAnalog2 = catAnalog2;
		this.evtAnalog1 = evtAnalog1;
		this.evtAnalog2 = evtAnalog2;
		this.odometer = odometer;
		this.otherParams = otherParams;


	}


	/**
	 * Sets only analog1 and analog2 among this class's own fields; the rest, plus resultId and
	 * eventType, keep Java defaults. Speed and timeInString are stored exactly as given.
	 */
	public GMT100ResultPoint(

			int deviceId,  
			String latitude, 
			String longitude, 
			Long time, 
			String timeInString, 
			long serverReadTime, 
			String speed, 
			String MCC, 
			String MNC, 
			String LAC, 
			String CID, 
			String bearing,
			String ignition,			
			String batteryStatus,
			int analog1,
			int analog2,
			long odometer) 

	{
		this.deviceId = deviceId;

		this.ignition = ignition;
		this.analog1 = analog1;
		this.analog2 = analog2;
		this.MCC = MCC;
		this.MNC = MNC;
		this.LAC = LAC;
		this.CID = CID;


		// latitude, longitude and MCC must be non-null. An empty coordinate sends control to the
		// cell-only branch, which zeroes both coordinates.
		if ((!latitude.equals("")) && (!longitude.equals("")))
		{

			try 
			{
				this.latitude = Float.parseFloat(latitude); 
				this.longitude = Float.parseFloat(longitude);

			} 
			catch (Exception e) 
			{

				// One bad coordinate zeroes both, so the zero test below treats the sample as
				// having no fix.
				this.latitude = new Float(0);
				this.longitude = new Float(0); 

			}



			// Only both coordinates exactly zero count as no fix; latitude 12.5 with longitude 0
			// still takes the GPS branch. Here all four codes "0", or any empty, gives 3; all
			// non-empty and not all "0" gives 2.
			if (((this.longitude).floatValue()==(float)0)&&((this.latitude).floatValue()==(float)0))

			{

				/* If we don't have GPS values but we have valid MCC... MNC... LAC... CID
				 * We have a GSM position
				 */


				if(MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
				{
					locationType = 3;	// Invalid position.

				}
				else if (!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")){

					locationType = 2; // GSM-based

				}
				else
				{
					locationType = 3;	// Invalid position.
				}
			}

			else
			{

				// With a fix, all four codes "0" gives 1 and anything else gives 0.
				if(MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
				{
					locationType = 1;	// GPS
				}
				else{
					locationType = 0;	// GPS
				}




			}
		}

		else   // if no GPS, check for GSM
		{

			if(MCC.equals("0") && MNC.equals("0") && LAC.equals("0") && CID.equals("0"))
			{
				locationType = 3;	// Invalid position.

			}
			else if (!MCC.equals("") && !MNC.equals("") && !LAC.equals("") && !CID.equals("")){

				locationType = 2; // GSM-based

			}
			else
			{
				locationType = 3;	// Invalid position.
			}

			this.latitude = new Float(0);
			this.longitude = new Float(0);


		}

		/* Puede pasar que el batteryStatus sea ERROR, en ese caso se guarda un batteryStatus = 0
		 */

		try
		{
			// The Integer round trip normalises the text, so "085" is stored as "85"; "85.5" or
			// null becomes "0".
			this.batteryStatus = new Integer(Integer.parseInt(batteryStatus)).toString();
		}
		catch (Exception e)
		{
			this.batteryStatus = "0";
		}

		this.time = time;
		this.speed = speed;
		this.timeInString = timeInString;
		this.serverReadTime = serverReadTime;
		this.odometer = odometer;

		try{

			// Math.round on a float returns an int, so "123.6" becomes 124; unparsable or null
			// text gives 0.
			this.bearing = Math.round(Float.parseFloat(bearing));
		}catch(Exception e){

			this.bearing = 0;
		}



	}





}
