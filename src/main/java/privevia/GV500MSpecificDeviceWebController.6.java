package privevia;

import branevio.GenericDeviceWebController;

import ralmevel.CellInfo;
import garnetro.GarneTroDataBaseController;

import org.apache.log4j.Logger;

/**
 * Builds XML replies for GV500M devices. Each builder produces one fixed element order. Free-text
 * values are wrapped in CDATA, and numeric ids are written bare.
 */
public class GV500MSpecificDeviceWebController extends GenericDeviceWebController {
	
	GarneTroDataBaseController dataBaseController;
	
	Logger logger = Logger.getLogger(GV500MSpecificDeviceWebController.class);
	
	/**
	 * Serialises one notification config of the "other events" kind. The value null means an
	 * exception was thrown, for example when notif is null, and not that the list is empty. Null
	 * field values are written as the text "null".
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(GV500MOtherEventsNotificationInfo notif) {
		try {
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
		catch(Exception e) { return null; }
	}

	/**
	 * Same layout as the other notification builders, but keyed by eventIdInAllowedTable. It
	 * carries mail recipients only, with no SMS fields. Returns null if any exception is thrown.
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(GV500MDigitalInputNotificationConfig notif) {
		try {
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
		catch(Exception e) { return null; }
	}

	/**
	 * Adds the input number and its min/max range to the common notification fields. The range
	 * values are written exactly as stored, without validation. Returns null if any exception is
	 * thrown.
	 */
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(GV500MAnalogInputNotificationConfig notif) {
		try {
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
		catch(Exception e) { return null; }
	}

	/**
	 * Returns the latest position newer than minutesAgo minutes. Any exception is logged and turns
	 * into a null reply, so callers must handle null apart from WAIT.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId,int minutesAgo)
	{
		try
		{
			long currentTime = System.currentTimeMillis();
			// minutesAgo is widened to long by the 60*1000L factor, so large windows cannot
			// overflow int. Example: minutesAgo = 15 gives a cutoff 900000 ms before now. The
			// extra Long boxing is unboxed straight back to a primitive.
			long selectedInterval = new Long(currentTime - minutesAgo*60*1000L);	
			GV500MResultPoint result = null;
			
			result = getLastKnownExactPosition(deviceId,selectedInterval);
			
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			xml.append("<DeviceId>"+deviceId+"</DeviceId>");				

			// A null result means nothing was found newer than the cutoff. The caller gets WAIT
			// inside a well-formed envelope, not an error.
			if (result == null)
			{
				xml.append("<Status>WAIT</Status>");				
			}
			else
			{
				xml.append("<Status>READY</Status>");
				// Types 0 and 1 carry their own coordinates from the device, so no cell lookup is
				// made and HasCellPosition is 0. A record whose type is not 0, 1 or 2 still gets
				// READY, but no PositionResult is written.
				if (result.locationType == 0 || result.locationType == 1) {
					xml.append("<PositionResult>");
					xml.append("<IdResult>"+result.resultId+"</IdResult>");
					xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
					// Latitude and longitude are dereferenced here. A null value throws, and the
					// outer catch then makes the whole method return null.
					xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
					xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
					xml.append("<Time>"+result.time+"</Time>");
					xml.append("<LocationType>"+result.locationType+"</LocationType>");
					// The cell is sent as MCC, MNC, LAC and CID joined by single spaces.
					xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
					xml.append("<HasCellPosition>0</HasCellPosition>");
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
					// The Has flag is always written, but the value, category and event children
					// appear only when the flag is true. A client must check the flag before it
					// reads them.
					if (result.hasAnalog1) {
						xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
					}
					xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
					if (result.hasAnalog2) {
						xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
					}
					xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
					if (result.hasDigital1) {
						xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
						xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
						xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
					}
					xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
					if (result.hasDigital2) {
						xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
						xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
						xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
					}
					xml.append("</PositionResult>");

				}
				else if (result.locationType == 2) {
					CellInfo cellInfo = null;
					try {
						// Only a cell with all four identifiers present is looked up. If any one
						// is empty, cellInfo stays null and the reply falls through to the type-3
						// block below.
						if (result.MCC.equals("") || result.MNC.equals("") || result.LAC.equals("") || result.CID.equals("")) {
							// do nothing
						}
						else {
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							
							cellInfo = dataBaseController.getCellInfoFromDatabase(MCC,MNC,LAC,CID);
						}
					}
					catch (Exception e) {
						cellInfo = null;
					}
					
					if (cellInfo != null) {
						xml.append("<PositionResult>");
						xml.append("<LocationType>"+result.locationType+"</LocationType>");
						xml.append("<IdResult>"+result.resultId+"</IdResult>");
						xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
						// These coordinates come from the cell database, not from the device
						// record, and they are written without CDATA.
						xml.append("<Latitude>"+cellInfo.latitude.toString()+"</Latitude>");
						xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
						xml.append("<HasCellPosition>1</HasCellPosition>");
						// The radius is a fixed 700 for every resolved cell. It does not depend on
						// the cell data.
						xml.append("<CellRadius>"+700+"</CellRadius>");
						xml.append("<Time>"+result.time+"</Time>");
						xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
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
						if (result.hasAnalog1) {
							xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
						}
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
						if (result.hasAnalog2) {
							xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
						}
						xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
						if (result.hasDigital1) {
							xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
							xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
						}
						xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
						if (result.hasDigital2) {
							xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
							xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
						}
						xml.append("</PositionResult>");
					}
					
					// When the cell cannot be resolved, the record is reported as LocationType 3
					// with no coordinates, speed, bearing, ignition or event type. Only the time,
					// the external event fields and the I/O fields are sent.
					if (cellInfo == null) {
						xml.append("<PositionResult>");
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
						if (result.hasAnalog1) {
							xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
						}
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
						if (result.hasAnalog2) {
							xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
						}
						xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
						if (result.hasDigital1) {
							xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
							xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
						}
						xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
						if (result.hasDigital2) {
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
		catch (Exception e)
		{
			// Logged here because, unlike the notification builders, this path reports its
			// failures before returning null.
			logger.error("Exception", e);
			return null;
		}		
		
	}

}
