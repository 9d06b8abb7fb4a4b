package norlalin;
import branevio.GenericDeviceWebController;

import ralmevel.CellInfo;
import garnetro.GarneTroDataBaseController;

import org.apache.log4j.Logger;

/**
 * Device-specific web controller that renders notification settings and last known positions as
 * XML fragments.
 */
public class GV75MSpecificDeviceWebController extends GenericDeviceWebController  {

	/**
	 * Used here only to resolve cell tower coordinates for location type 2 results.
	 */
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(GV75MSpecificDeviceWebController.class);
	


	/**
	 * Builds the XML for a notification of the other-events kind. Free-text fields go inside CDATA
	 * and numeric ids and flags are written bare. Any exception, including a null notif, makes the
	 * method return null without logging.
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(GV75MOtherEventsNotificationInfo notif){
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

			// Days, Overnight and AllTime together with StartTime and EndTime describe when the
			// notification is active. They are written exactly as stored, with no formatting.
			xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
			xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
			xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
			
			xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
			xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");

			xml.append("</NotificationConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Builds the digital input notification XML. It has the same structure and null-on-exception
	 * behaviour as the other builders, but has no SMS or phone fields, only mail.
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(GV75MDigitalInputNotificationConfig notif){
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
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Builds the analog input notification XML. MinValue and MaxValue carry the thresholds for the
	 * given input number. It returns null on any exception.
	 */
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(GV75MAnalogInputNotificationConfig notif){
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
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns a CurrentPositionRequestStatus document for the device's most recent position no
	 * older than minutesAgo minutes. It returns null if anything throws while building it, after
	 * logging the exception.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {

		try {
			// The cutoff is now minus minutesAgo minutes in milliseconds, so minutesAgo = 5 gives
			// 5*60*1000 = 300000 ms before the current time. The 1000L literal makes the product
			// long, so large minute counts do not overflow int arithmetic.
			long selectedInterval = new Long(System.currentTimeMillis()-(minutesAgo*60*1000L));
			GV75MResultPoint result = null;
			result = getLastKnownExactPosition(deviceId,selectedInterval);
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			xml.append("<DeviceId>"+deviceId+"</DeviceId>");
			// No position newer than the cutoff yields Status WAIT, which tells the caller to poll
			// again.
			if (result == null) {
				xml.append("<Status>WAIT</Status>");
			} else {
				xml.append("<Status>READY</Status>");

				// Types 0 and 1 emit the record's own coordinates and HasCellPosition 0. Any
				// locationType other than 0, 1 or 2 yields Status READY with no PositionResult
				// element at all.
				if ((result.locationType == 0) || (result.locationType == 1)) {
					xml.append("<PositionResult>");
					xml.append("<IdResult>"+result.resultId+"</IdResult>");
					xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
					// Latitude and longitude are written with toString, so a null coordinate
					// throws. That sends the whole request to the outer catch and a null return.
					xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
					xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
					xml.append("<Time>"+result.time+"</Time>");
					xml.append("<LocationType>"+result.locationType+"</LocationType>");
					
					// The four cell identifiers are joined with single spaces into one CellId
					// value, in the order MCC, MNC, LAC, CID.
					xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
					xml.append("<HasCellPosition>0</HasCellPosition>");

					xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
					xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
					xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
					
					xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
					// EventType carries the raw code and EventName the text from getEventTypeName
					// for that same code. Both must stay in step if codes change.
					xml.append("<EventName><![CDATA["+ getEventTypeName(result.eventType) +"]]></EventName>");

					xml.append("<ExternalEventId>" +result.externalEventId +"</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");

					xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
					
					// The Has* flags are always written, so clients can test them. The value,
					// category and event tags follow only when the flag is true. The same pattern
					// repeats in every branch below.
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
				}  else if (result.locationType == 2) {
					CellInfo cellInfo = null;
					try {
						// An empty MCC, MNC, LAC or CID skips the database lookup entirely. A
						// non-numeric value makes parseInt throw, and that exception, like any
						// from the lookup, is caught below. Either way cellInfo is left null and
						// the reply takes the LocationType 3 fallback.
						if (result.MCC.equals("") || result.MNC.equals("") || result.LAC.equals("") || result.CID.equals("")) {
							cellInfo = null;
						} else {
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
						}
					} catch (Exception e) {
						cellInfo = null;
					}
					if (cellInfo != null) {
						xml.append("<PositionResult>");
						xml.append("<LocationType>"+result.locationType+"</LocationType>");
						xml.append("<IdResult>"+result.resultId+"</IdResult>");
						xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
						// Cell coordinates are written without CDATA, unlike the exact-position
						// branch. Clients must read both forms.
						xml.append("<Latitude>"+cellInfo.latitude.toString()+"</Latitude>");
						xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
						xml.append("<HasCellPosition>1</HasCellPosition>");
						// Cell-based positions always report a fixed radius of 700, whatever cell
						// was found.
						xml.append("<CellRadius>"+700+"</CellRadius>");
						xml.append("<Time>"+result.time+"</Time>");
						xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
						xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
						xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
						xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
						
						xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
						xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
						
						xml.append("<ExternalEventId>" +result.externalEventId +"</ExternalEventId>");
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
					} else {
						// When no cell position could be resolved, the element reports
						// LocationType 3 instead of the stored 2. It carries no latitude,
						// longitude, cell id, speed, bearing or event type, only identifiers,
						// time, external event data and I/O values.
						xml.append("<PositionResult>");
						xml.append("<LocationType>"+3+"</LocationType>");
						xml.append("<IdResult>"+result.resultId+"</IdResult>");
						xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
						xml.append("<Time>"+result.time+"</Time>");

						xml.append("<ExternalEventId>" +result.externalEventId +"</ExternalEventId>");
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
			// The closing tag is appended before returning, so every non-null reply is one
			// complete root element.
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}	


	
}
