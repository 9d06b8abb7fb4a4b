package mivanex;

import branevio.GenericDeviceWebController;

import ralmevel.CellInfo;
import garnetro.GarneTroDataBaseController;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class GL200SpecificDeviceWebController extends GenericDeviceWebController {

	// Access to Database
    GarneTroDataBaseController dataBaseController;

	// Logger
	Logger logger = Logger.getLogger(GL200SpecificDeviceWebController.class);    
    
    @Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo)
	{
		try
		{
			// Time to Compare
			long selectedInterval=new Long(System.currentTimeMillis()-minutesAgo*60*1000L);
			// Get The position, it will return an object
			GL200ResultPoint result=null;
			result=getLastKnownExactPosition(deviceId, selectedInterval);
			
			// We will store the results for the query in a StringBuffer which we will then return
			StringBuffer xml= new StringBuffer("<CurrentPositionRequestStatus>");
			xml.append("<DeviceId>"+deviceId+"</DeviceId>");			
			
			// No Result, ask to wait
			if (result==null)
			{
				xml.append("<Status>WAIT</Status>");
			}
			else // Result is not null!
			{
				// Status is ready and we have a position!
				xml.append("<Status>READY</Status>");
				
				// Check kind of location
					// 0 Unknown
					// 1 GPS
					// 2 LBS
					// 3 Unknown LBS Position
				
				// if its either 0 or 1, then its all ok, use Lat,Lon if its available
				if (result.locationType==0 || result.locationType==1)
				{
					xml.append("<PositionResult>");
					xml.append("<IdResult>"+result.resultId+"</IdResult>");
					xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
					xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
					xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
					xml.append("<Time>"+result.time+"</Time>");
					xml.append("<LocationType>"+result.locationType+"</LocationType>");
					
					// Cell ID
					xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
					
					// 0 for no cell position
					xml.append("<HasCellPosition>0</HasCellPosition>");
					
					// Battery
					xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
					
					// GPS Data
					xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
					xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
					
					// Ignition
					xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
					
					// Event Id
					xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
					
					xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
					
					// External Event Id and Category
					xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
					
					// Other Params
					xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
					
					// Analog 1
					xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
					if (result.hasAnalog1)
					{
						xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
					}
					
					// Analog 2
					xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
					if (result.hasAnalog2)
					{
						xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
					}					
					
					xml.append("</PositionResult>");		
				}
				
				// location type = 2 means CELL ID!
				if (result.locationType==2)
				{
					CellInfo cellInfo=null;
					
					// Look up the cell position
					try
					{
						// all cell fields are present, lets find the cell!
						if(result.MCC.equals("")==false && result.MNC.equals("")==false && result.LAC.equals("")==false && result.CID.equals("")==false)
						{
							// search cell in database
							int MCC=Integer.parseInt(result.MCC);
							int MNC=Integer.parseInt(result.MNC);
							int LAC=Integer.parseInt(result.LAC);
							int CID=Integer.parseInt(result.CID);
							cellInfo=dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
						}
					}
					catch(Exception e)
					{
						cellInfo=null;
					}
					
					// We have a regular cell position in the DB?
					if (cellInfo!=null)
					{
						// Return the position but indicate that its from LBS and aproximated
							xml.append("<PositionResult>");
							xml.append("<LocationType>"+result.locationType+"</LocationType>");
							xml.append("<IdResult>"+result.resultId+"</IdResult>");
							xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
							xml.append("<Latitude>"+cellInfo.latitude.toString()+"</Latitude>");
							xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
							xml.append("<HasCellPosition>1</HasCellPosition>");
							xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
							
							// Cell Radius is fixed at 700 Meters, now we are referencing a CELL position
							xml.append("<CellRadius>700</CellRadius>");
							xml.append("<Time>"+result.time+"</Time>");
							// Cell ID
							xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
							// GPS Data
							xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
							xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");	
							// Ignition
							xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
							
							xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
							
							xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
							
							xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
							xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");			
							
							// Analog 1
							xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
							if (result.hasAnalog1)
							{
								xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
							}	
							
							// Analog 2
							xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
							if (result.hasAnalog2)
							{
								xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
							}							
							
							xml.append("</PositionResult>");
					}
					else
					{
						// Return the position but indicate that its from LBS without position (type 3)
							xml.append("<PositionResult>");
							xml.append("<LocationType>"+"3"+"</LocationType>");
							xml.append("<IdResult>"+result.resultId+"</IdResult>");
							xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
							xml.append("<Time>"+result.time+"</Time>");
							
							xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
							xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");	
							
							// Analog 1
							xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
							if (result.hasAnalog1)
							{
								xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
							}	
							
							// Analog 2
							xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
							if (result.hasAnalog2)
							{
								xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
							}	
							
							xml.append("</PositionResult>");
					}
				}
			}
			xml.append("</CurrentPositionRequestStatus>");
			
			return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;		
	}	
	
    @Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request)
	{
		try
		{
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
	        String compareTime=request.getParameter("compareTime");
	        
	        // Get The position, it will return an object
	        GL200ResultPoint result=null;
	        result=checkIfCurrentPositionIsAvailable(deviceId, Long.parseLong(compareTime));
			
			// We will store the results for the query in a StringBuffer which we will then return
			StringBuffer xml= new StringBuffer("<CurrentPositionRequestStatus>");			
			
			// No Result, ask to wait
			if (result==null)
			{
				xml.append("<Status>WAIT</Status>");
			}
			else // Result is not null!
			{
				// Status is ready and we have a position!
				xml.append("<Status>READY</Status>");
				
				// Check kind of location
					// 0 Unknown
					// 1 GPS
					// 2 LBS
					// 3 Unknown LBS Position
				
				// if its either 0 or 1, then its all ok, use Lat,Lon if its available
				if (result.locationType==0 || result.locationType==1)
				{
					xml.append("<PositionResult>");
					xml.append("<IdResult>"+result.resultId+"</IdResult>");
					xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
					xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
					xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
					xml.append("<Time>"+result.time+"</Time>");
					xml.append("<LocationType>"+result.locationType+"</LocationType>");
					
					// Cell ID
					xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
					
					// Battery
					xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
					
					// 0 for no cell position
					xml.append("<HasCellPosition>0</HasCellPosition>");
					
					// GPS Data
					xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
					xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
					
					// IGNITION -->
					xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
					
					// Event Id
					xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
					
					xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
					
					// External Event Id and Category
					xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
					
					// Other Params
					xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");			
					
					// Analog 1
					xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
					if (result.hasAnalog1)
					{
						xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
					}	
					
					// Analog 2
					xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
					if (result.hasAnalog2)
					{
						xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
					}	
					
					xml.append("</PositionResult>");
				}
				
				// location type = 2 means CELL ID!
				if (result.locationType==2)
				{
					CellInfo cellInfo=null;
					
					// Look up the cell position
					try
					{
						// all cell fields are present, lets find the cell!
						if(result.MCC.equals("")==false && result.MNC.equals("")==false && result.LAC.equals("")==false && result.CID.equals("")==false)
						{
							// search cell in database
							int MCC=Integer.parseInt(result.MCC);
							int MNC=Integer.parseInt(result.MNC);
							int LAC=Integer.parseInt(result.LAC);
							int CID=Integer.parseInt(result.CID);
							cellInfo=dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
						}
					}
					catch(Exception e)
					{
						cellInfo=null;
					}
					
					// We have a regular cell position in the DB?
					if (cellInfo!=null)
					{
						// Return the position but indicate that its from LBS and aproximated
							xml.append("<PositionResult>");
							xml.append("<LocationType>"+result.locationType+"</LocationType>");
							xml.append("<IdResult>"+result.resultId+"</IdResult>");
							xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
							xml.append("<Latitude>"+cellInfo.latitude.toString()+"</Latitude>");
							xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
							xml.append("<HasCellPosition>1</HasCellPosition>");
							
							xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");							
							// 700 Fixed meters for a cell position
							xml.append("<CellRadius>700</CellRadius>");
							xml.append("<Time>"+result.time+"</Time>");
							
							// Cell ID
							xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
							// GPS Data
							xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
							xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");		
							// IGNITION -->
							xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
							
							xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
							
							xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
							
							xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
							xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");			
							
							// Analog 1
							xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
							if (result.hasAnalog1)
							{
								xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
							}	
							
							// Analog 2
							xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
							if (result.hasAnalog2)
							{
								xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
							}					
							
							xml.append("</PositionResult>");
					}
					else
					{
						// Return the position but indicate that its from LBS without position (type 3)
							xml.append("<PositionResult>");
							xml.append("<LocationType>"+"3"+"</LocationType>");
							xml.append("<IdResult>"+result.resultId+"</IdResult>");
							xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
							xml.append("<Time>"+result.time+"</Time>");
							
							xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
							xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
							
							// Analog 1
							xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
							if (result.hasAnalog1)
							{
								xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
							}	
							
							// Analog 2
							xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
							if (result.hasAnalog2)
							{
								xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
							}					
							
							xml.append("</PositionResult>");
					}
				}
			}
			xml.append("</CurrentPositionRequestStatus>");
			
			return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}    
}
