package rallarex;
import branevio.GenericDeviceWebController;

import ralmevel.CellInfo;
import garnetro.GarneTroDataBaseController;

import org.apache.log4j.Logger;

public class ST4940SpecificDeviceWebController extends GenericDeviceWebController
{
	/**
	 * Used only to resolve type-2 cell positions into coordinates.
	 */
	GarneTroDataBaseController dataBaseController;
	
    Logger logger = Logger.getLogger(ST4940SpecificDeviceWebController.class);
	
	/**
	 * Builds the XML for one notification configuration. Each field is written with string
	 * concatenation, so a null field shows up as the text "null". A null notif throws inside the
	 * try, and the method returns null.
	 */
	public StringBuffer getXMLNotificationConfigInfo(ST4940NotificationConfigInfo notif)
	{
		try
		{
		StringBuffer xml = new StringBuffer();
		xml.append("<NotificationConfig>");
		xml.append("<Id>"+notif.notificationId+"</Id>");
		xml.append("<Type>"+notif.type+"</Type>");
		xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
		xml.append("<SendSMS>"+notif.sendsms+"</SendSMS>");
		xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
		xml.append("<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
		xml.append("<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
		xml.append("<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");
		xml.append("<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");
		xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
		xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
		xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
		xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
		xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
		xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
		xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
		xml.append("<Event1><![CDATA["+notif.event1+"]]></Event1>");
		xml.append("<Event2><![CDATA["+notif.event2+"]]></Event2>");
		xml.append("</NotificationConfig>");
		
		return xml;
		}
		catch(Exception e)
		{
			// Failures return null without logging, so callers must check for null.
			return null;
		}
	}
	
	
	/**
	 * Same layout as getXMLNotificationConfigInfo, but with Source and Name in place of Type and
	 * without Event1 or Event2. The root element is still NotificationConfig.
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(ST4940OtherEventsNotificationInfo notif)
	{
		try
		{
		StringBuffer xml = new StringBuffer();
		xml.append("<NotificationConfig>");
		xml.append("<Id>"+notif.notificationId+"</Id>");
		xml.append("<Source>"+notif.source+"</Source>");
		xml.append("<Name>"+notif.name+"</Name>");
		xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
		xml.append("<SendSMS>"+notif.sendsms+"</SendSMS>");
		xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
		xml.append("<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
		xml.append("<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
		xml.append("<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");
		xml.append("<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");
		xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
		xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
		xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
		xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
		xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
		xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
		xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
		xml.append("</NotificationConfig>");
		
		return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	/**
	 * Digital input notifications have mail targets only, with no SMS, phone or operator fields.
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(ST4940DigitalInputNotificationConfig notif)
	{
		try
		{
		StringBuffer xml = new StringBuffer();
		xml.append("<NotificationConfig>");
		xml.append("<Id>"+notif.notificationId+"</Id>");
		xml.append("<EventIdInAllowedTable>"+notif.eventIdInAllowedTable+"</EventIdInAllowedTable>");
		xml.append("<DeviceId>"+notif.deviceId+"</DeviceId>");
		xml.append("<SourceName><![CDATA["+notif.sourceName+"]]></SourceName>");
		xml.append("<GivenName><![CDATA["+notif.givenName+"]]></GivenName>");
		xml.append("<Category><![CDATA["+notif.category+"]]></Category>");
		xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
		xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
		xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>"); 
		xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
		xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
		xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
		xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
		xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
		xml.append("</NotificationConfig>");
		
		return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Analog input notifications add the input number and the min/max bounds. Like digital inputs,
	 * they notify by mail only.
	 */
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(ST4940AnalogInputNotificationConfig notif)
	{
		try
		{
		StringBuffer xml = new StringBuffer();
		xml.append("<NotificationConfig>");
		xml.append("<Id>"+notif.notificationId+"</Id>");
		xml.append("<EventIdInAllowedTable>"+notif.eventIdInAllowedTable+"</EventIdInAllowedTable>");
		xml.append("<DeviceId>"+notif.deviceId+"</DeviceId>");
		xml.append("<EventName><![CDATA["+notif.eventName+"]]></EventName>");
		xml.append("<EventCategory><![CDATA["+notif.eventCategory+"]]></EventCategory>");
		xml.append("<InputNumber><![CDATA["+notif.input+"]]></InputNumber>");
		xml.append("<MinValue><![CDATA["+notif.minValue+"]]></MinValue>");
		xml.append("<MaxValue><![CDATA["+notif.maxValue+"]]></MaxValue>");
		xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
		xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
		xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>"); 
		xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
		xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
		xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
		xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
		xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
		xml.append("</NotificationConfig>");
		
		return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo)
	{
		
		try
		{

		// Cutoff as epoch milliseconds: positions older than this are not returned. For example,
		// minutesAgo = 5 moves the cutoff back 300000 ms. minutesAgo*60 is multiplied as an int
		// before it is widened by 1000L.
		long selectedInterval = new Long(System.currentTimeMillis()-minutesAgo*60*1000L);
		ST4940ResultPoint result = null;
		result = getLastKnownExactPosition(deviceId,selectedInterval);
		StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
		xml.append("<DeviceId>"+deviceId+"</DeviceId>");
		
		// No position newer than the cutoff gives status WAIT with no PositionResult, so callers
		// can poll again later.
		if(result==null)
		{
			xml.append("<Status>WAIT</Status>");
			
		}
		else
		{
			xml.append("<Status>READY</Status>");
			
			// Types 0 and 1 carry coordinates from the device itself, so HasCellPosition is
			// written as 0 and no cell lookup is made.
			if(result.locationType==0 || result.locationType==1)
			{
				xml.append("<PositionResult>");
				xml.append("<IdResult>"+result.resultId+"</IdResult>");
				xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
				// A null latitude or longitude throws here, and the outer catch then returns null
				// for the whole request.
				xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
				xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
				xml.append("<Time>"+result.time+"</Time>");
				xml.append("<LocationType>"+result.locationType+"</LocationType>");
				xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
				xml.append("<HasCellPosition>0</HasCellPosition>");
				xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
				xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
				xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
				xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
				xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
				// The event name is looked up from the numeric event type so clients need no table
				// of their own.
				xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
				xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
				xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
				xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
				xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
				xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
				xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
				// The Has flag is always written. The value, category and event children follow
				// only when it is true, so readers must check the flag before looking for them.
				// The same pattern holds for the other three channels below.
				xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
				if(result.hasAnalog1) {
					xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
					xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
					xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
					
				}
				xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
				if(result.hasAnalog2) {
					xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
					xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
					xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
				}
				
				xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
				if(result.hasDigital1) {
					xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
					xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
					xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
					
				}
				xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
				if(result.hasDigital2) {
					xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
					xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
					xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
					
				}
				
				xml.append("</PositionResult>");
			}
			else if(result.locationType==2) 
			{
				CellInfo cellInfo = null;
				
				try
				{
					
					// The cell lookup runs only when all four cell parts are non-empty. If any
					// part is empty, cellInfo stays null and the result is written as type 3.
					if(!result.MCC.equals("") && !result.MNC.equals("") && !result.LAC.equals("") && !result.CID.equals(""))
					{
						// A non-numeric part throws NumberFormatException here. The catch below
						// turns that into a null cellInfo, not a failed request.
						int MCC = Integer.parseInt(result.MCC);
						int MNC = Integer.parseInt(result.MNC);
						int LAC = Integer.parseInt(result.LAC);
						int CID = Integer.parseInt(result.CID);
						
						// A null dataBaseController or a failed query also ends in the catch, so
						// the position falls back to type 3.
						cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
					}
				}
				catch(Exception e)
				{
					cellInfo = null;
				}
				
				
				if(cellInfo!=null)
				{
					xml.append("<PositionResult>");
					xml.append("<LocationType>"+result.locationType+"</LocationType>");
					xml.append("<IdResult>"+result.resultId+"</IdResult>");
					xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");			
					// Coordinates here come from the cell database, not the device, and unlike the
					// type 0/1 branch they are written without CDATA.
					xml.append("<Latitude>"+cellInfo.latitude.toString()+"</Latitude>");
					xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
					xml.append("<HasCellPosition>1</HasCellPosition>");		
					// The radius is always written as 700 and does not come from the cell record.
					xml.append("<CellRadius>"+700+"</CellRadius>");		
					xml.append("<Time>"+result.time+"</Time>");
					xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
					xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
					xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
					xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
					xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
					xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
					xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
					xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
					xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
					
					xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
					if(result.hasAnalog1) {
						xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
						
					}
					xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
					if(result.hasAnalog2) {
						xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
					}
					
					xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
					if(result.hasDigital1) {
						xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
						xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
						xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
						
					}
					xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
					if(result.hasDigital2) {
						xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
						xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
						xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
					}
					
					
					
					xml.append("</PositionResult>");
				}
				else
				{
					// cell could not be resolved: reported as location type 3
					xml.append("<PositionResult>");
					// Type 3 means the cell could not be resolved. Latitude, longitude, battery,
					// speed, bearing, ignition and event type are left out, but external event
					// data and I/O channels are kept.
					xml.append("<LocationType>3</LocationType>");
					xml.append("<IdResult>"+result.resultId+"</IdResult>");
					xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
					xml.append("<Time>"+result.time+"</Time>");
					xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
					xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
					
					xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
					if(result.hasAnalog1) {
						xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
						
					}
					xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
					if(result.hasAnalog2) {
						xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
					}
					
					xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
					if(result.hasDigital1) {
						xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
						xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
						xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
						
					}
					xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
					if(result.hasDigital2) {
						xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
						xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
						xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
					}
					
					
					
					xml.append("</PositionResult>");
				}
					
		
			}
		}
		
		xml.append("</CurrentPositionRequestStatus>");
		
		return xml.toString();
		}
		catch(Exception e)
		{
			// Any failure while building the response is logged and yields null, not a partial
			// document.
			logger.error("Exception", e);
			return null;
		}
	}

}
