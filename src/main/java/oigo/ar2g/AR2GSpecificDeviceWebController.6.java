package oigo.ar2g;

import branevio.GenericDeviceWebController;

import ralmevel.CellInfo;
import garnetro.GarneTroDataBaseController;

import org.apache.log4j.Logger;

public class AR2GSpecificDeviceWebController extends GenericDeviceWebController
{
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(AR2GSpecificDeviceWebController.class);

	
	//Returns XML containing given object properties.
	public StringBuffer getXMLNotificationConfigInfo(AR2GNotificationConfigInfo notif) 
	{	
		try 
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<NotificationConfig>");			
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<Type>" + notif.type + "</Type>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
			xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("<Event1><![CDATA[" + notif.event1 + "]]></Event1>");
			xml.append("<Event2><![CDATA[" + notif.event2 + "]]></Event2>");
			xml.append("</NotificationConfig>");
			
			return xml;			
		} 
		catch (Exception e) 
		{
			return null;
		}
	}
	
	//Returns XML containing given object properties.
	public StringBuffer getXMLOTHERNotificationConfigInfo(AR2GOtherEventsNotificationInfo notif) 
	{	
		try 
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<NotificationConfig>");			
			xml.append("<Id>" + notif.notificationId + "</Id>");
			// Source and Name are written without CDATA, so their text goes into the XML
			// unescaped.
			xml.append("<Source>" + notif.source + "</Source>");
			xml.append("<Name>" + notif.name + "</Name>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
			xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("</NotificationConfig>");
			
			return xml;			
		} 
		catch (Exception e) 
		{
			return null;
		}
	}
	
	//Returns XML containing given object properties.
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(AR2GDigitalInputNotificationConfig notif) 
	{	
		try 
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<NotificationConfig>");			
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<EventIdInAllowedTable>" + notif.eventIdInAllowedTable + "</EventIdInAllowedTable>");
			xml.append("<DeviceId>" + notif.deviceId + "</DeviceId>");
			xml.append("<SourceName><![CDATA[" + notif.sourceName + "]]></SourceName>");
			xml.append("<GivenName><![CDATA[" + notif.givenName + "]]></GivenName>");
			xml.append("<Category><![CDATA[" + notif.category + "]]></Category>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("</NotificationConfig>");
			
			return xml;			
		} 
		catch (Exception e) 
		{
			return null;
		}
	}

	//Returns XML containing given object properties.
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(AR2GAnalogInputNotificationConfig notif) 
	{	
		try 
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<NotificationConfig>");			
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<EventIdInAllowedTable>" + notif.eventIdInAllowedTable + "</EventIdInAllowedTable>");
			xml.append("<DeviceId>" + notif.deviceId + "</DeviceId>");
			xml.append("<EventName><![CDATA[" + notif.eventName + "]]></EventName>");
			xml.append("<EventCategory><![CDATA[" + notif.eventCategory + "]]></EventCategory>");
			xml.append("<InputNumber><![CDATA[" + notif.input + "]]></InputNumber>");
			xml.append("<MinValue><![CDATA[" + notif.minValue + "]]></MinValue>");
			xml.append("<MaxValue><![CDATA[" + notif.maxValue + "]]></MaxValue>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("</NotificationConfig>");
			
			return xml;			
		} 
		catch (Exception e) 
		{
			return null;
		}
	}
    
	/**
	 * Reports the newest position recorded for the device within the last minutesAgo minutes as a
	 * CurrentPositionRequestStatus document.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo)
    {
		try 
		{
			// The cutoff is an epoch-millisecond instant minutesAgo minutes before now; the 1000L
			// literal forces long arithmetic so large minute counts do not overflow int. Example:
			// minutesAgo = 5 gives now - 300000 ms.
			long selectedInterval = new Long(System.currentTimeMillis() - minutesAgo * 60 * 1000L);
			AR2GResultPoint result = null;
		
			result = getLastKnownExactPosition(deviceId, selectedInterval);
			
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");									
			xml.append("<DeviceId>" + deviceId + "</DeviceId>");
			
			// A null result means no position newer than the cutoff was found; the caller gets
			// Status WAIT with only DeviceId, and no PositionResult element.
			if(result == null)
			{
				xml.append("<Status>WAIT</Status>");
			}
			else
			{				
				xml.append("<Status>READY</Status>");
				
				// Location types 0 and 1 carry their own latitude and longitude, so the device's
				// coordinates are sent as is and HasCellPosition is always 0 here.
				if (result.locationType == 0 || result.locationType == 1) //GPS EXACTO O APROXIMADO
				{
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					// Latitude and longitude are read through toString, so a null value throws
					// here and the whole method returns null.
					xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<LocationType>" + result.locationType + "</LocationType>");
					// The cell identity is written as its four fields separated by single spaces,
					// in the order MCC, MNC, LAC, CID.
					xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
					
					xml.append("<HasCellPosition>0</HasCellPosition>");
					xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
					xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
					xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
					xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
					// EventName is taken from the numeric event type through getEventTypeName;
					// EventType carries the raw number next to it.
					xml.append("<EventName><![CDATA[" + this.getEventTypeName(result.eventType) + "]]></EventName>");															
					xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");					
					xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
					xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
					// The Has flag is always written, and the value, category and event tags
					// follow only when it is true; the same pattern repeats for each analog and
					// digital input in every branch.
					if(result.hasAnalog1)
					{
						xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");						
					}
					xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
					if(result.hasAnalog2)
					{
						xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");						
					}
					xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
					if(result.hasDigital1)
					{
						xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
						xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
						xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");						
					}
					xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
					if(result.hasDigital2)
					{
						xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
						xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
						xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");						
					}
					
					xml.append("</PositionResult>");	
				}
				else if (result.locationType == 2) //CELL SITE
				{
					CellInfo cellInfo;
					
					// A non-numeric cell field makes parseInt throw, and a lookup failure throws
					// too; both end with cellInfo null rather than aborting the whole response.
					try 
					{
						// An empty cell field cannot be parsed or looked up, so it skips the
						// database and falls through to the no-position output below.
						if (result.MCC.equals("") || result.MNC.equals("") || result.LAC.equals("") || result.CID.equals("")) 
						{
							cellInfo = null;
						}
						else 
						{
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
						}
					} 
					catch (Exception e) 
					{
						cellInfo = null;
					}
					
					// With a cell match the coordinates are the cell's, HasCellPosition is 1 and a
					// fixed CellRadius of 700 is reported alongside them.
					if(cellInfo != null)
					{
						xml.append("<PositionResult>");
						xml.append("<LocationType>" + result.locationType + "</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
						xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
						xml.append("<HasCellPosition>1</HasCellPosition>");
						xml.append("<CellRadius>" + 700 + "</CellRadius>");
						xml.append("<Time>" + result.time + "</Time>");
						xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
						xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
						xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
						xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
						xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
						xml.append("<EventName><![CDATA[" + this.getEventTypeName(result.eventType) + "]]></EventName>");															
						xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");					
						xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
						xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
						if(result.hasAnalog1)
						{
							xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");						
						}
						xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
						if(result.hasAnalog2)
						{
							xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");						
						}
						xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
						if(result.hasDigital1)
						{
							xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
							xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");						
						}
						xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
						if(result.hasDigital2)
						{
							xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
							xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");						
						}						
						xml.append("</PositionResult>");	
	
					}
					else // no se ha encontrado el CELL INFO, se devuelve la info sin la pos de la cell
					{
						xml.append("<PositionResult>");
						xml.append("<LocationType>" + 3 + "</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						xml.append("<Time>" + result.time + "</Time>");						
						xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
						xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
						xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
						if(result.hasAnalog1)
						{
							xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");						
						}
						xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
						if(result.hasAnalog2)
						{
							xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");						
						}
						xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
						if(result.hasDigital1)
						{
							xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
							xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");						
						}
						xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
						if(result.hasDigital2)
						{
							xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
							xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");						
						}						
						xml.append("</PositionResult>");	
					}						
				}
			}
											
			// Any other location type still yields Status READY with no PositionResult element.
			xml.append("</CurrentPositionRequestStatus>");
			return xml.toString();
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);
			return null;
		}				
    }
}
