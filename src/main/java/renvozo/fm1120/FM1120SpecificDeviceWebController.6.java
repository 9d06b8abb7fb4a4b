package renvozo.fm1120;
import branevio.GenericDeviceWebController;

import ralmevel.CellInfo;
import garnetro.GarneTroDataBaseController;

import org.apache.log4j.Logger;

/**
 * Builds the FM1120-specific XML replies for notification settings and last-known position
 * requests.
 */
public class FM1120SpecificDeviceWebController extends GenericDeviceWebController{
	/**
	 * Used only to look up a cell position from its MCC, MNC, LAC and CID; if it is unset, cell
	 * lookups fail and fall back to type 3.
	 */
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(FM1120SpecificDeviceWebController.class);
	
	/**
	 * Generate xml for other type notofications info
	 * 
	 * @param notif
	 *            other type notification config
	 * @return StringBuffer with content in xml format
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(FM1120OtherEventsNotificationInfo notif) {
		// A null notif, or any other exception, yields null rather than a partial buffer.
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<Source>" + notif.source + "</Source>");
			xml.append("<Name>" + notif.name + "</Name>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");

			// Phones, operators, mails and the schedule go in CDATA so that characters such as &
			// or < do not break the document; the flag and id fields are written raw.
			xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");

			xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");

			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");

			// Days, Overnight, AllTime, StartTime and EndTime make up the schedule block, in the
			// same order in all three notification builders.
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");

			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");

			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("</NotificationConfig>");

			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Generate digital input notifins xml
	 * 
	 * @param notif
	 *            digital input notifications config
	 * @return StringBuffer with content in xml format
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(FM1120DigitalInputNotificationConfig notif) {
		// A null notif, or any other exception, yields null rather than a partial buffer.
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			// This builder has no SMS or phone fields and sends only the mail targets.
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
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Generate analog input notification xml
	 * 
	 * @param notif
	 *            analog input notifications config
	 * @return StringBuffer with content in xml format
	 */
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(FM1120AnalogInputNotificationConfig notif) {
		// A null notif, or any other exception, yields null rather than a partial buffer.
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<EventIdInAllowedTable>" + notif.eventIdInAllowedTable + "</EventIdInAllowedTable>");
			xml.append("<DeviceId>" + notif.deviceId + "</DeviceId>");
			xml.append("<EventName><![CDATA[" + notif.eventName + "]]></EventName>");
			xml.append("<EventCategory><![CDATA[" + notif.eventCategory + "]]></EventCategory>");
			// The input number and the min and max thresholds are sent in CDATA as their string
			// forms.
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
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {
		try {
			// The cutoff is epoch milliseconds; the 1000L literal makes the product long, so a
			// large minutesAgo cannot overflow int. For example, minutesAgo 5 gives now minus
			// 300000 ms.
			long selectedInterval = new Long(System.currentTimeMillis() - minutesAgo * 60 * 1000L);
			FM1120ResultPoint result = null;
			result = getLastKnownExactPosition(deviceId, selectedInterval);
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			xml.append("<DeviceId>" + deviceId + "</DeviceId>");

			// A null result means no position at or after the cutoff yet, so WAIT tells the caller
			// to ask again; any other result is READY, even when it carries no coordinates.
			if (result == null) {
				xml.append("<Status>WAIT</Status>");
			} else {
				xml.append("<Status>READY</Status>");
				// location types 0 and 1 carry an exact position, type 2 only cell data
				if ((result.locationType == 0) || (result.locationType == 1) ) {
					xml.append("<PositionResult>");
					
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					// latitude and longitude are dereferenced without a check; if either is null,
					// the outer catch logs the error and the whole reply becomes null.
					xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<LocationType>" + result.locationType + "</LocationType>");
					// CellId holds the four parts MCC, MNC, LAC and CID joined by single spaces,
					// for example "246 1 100 2001".
					xml.append("<CellId><![CDATA[" + result.MCC +  " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");

					// HasCellPosition 0 marks the coordinates as the device's own fix; the cell
					// branch sends 1.
					xml.append("<HasCellPosition>" + 0 + "</HasCellPosition>");

							xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
							xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
							xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
							xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
							xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
							xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
							xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
							// Each Has flag is always sent; the value, category and event tags of
							// that input follow only when the flag is true, so a client must check
							// the flag before reading them.
							xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
							if (result.hasAnalog1){
								xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
							}
							xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
							if (result.hasAnalog2){
								xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
							}
							xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
							if (result.hasDigital1){
								xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
								xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
								xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
							}
							xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
							if (result.hasDigital2){
								xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
								xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
								xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
							}

					xml.append("</PositionResult>");
				} else if (result.locationType == 2) {
					// resolve the position from the cell id, if the cell is known
					CellInfo cellInfo = null;
					try {
						// The four cell parts must all be non-empty and numeric before the lookup;
						// a parse failure, a failed query or a missing controller leaves cellInfo
						// null, and the reply falls back to type 3 without failing the request.
						if (!result.MCC.equals("") && !result.MNC.equals("") && !result.LAC.equals("") && !result.CID.equals("")) {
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
						xml.append("<LocationType>" + result.locationType + "</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						// Cell coordinates are written without CDATA, unlike the GPS branch, so
						// the client must read both forms.
						xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
						xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
						xml.append("<HasCellPosition>1</HasCellPosition>");
						// The radius is a fixed 700 sent with every cell-resolved position, not a
						// value taken from cellInfo.
						xml.append("<CellRadius>700</CellRadius>");
						xml.append("<Time>" + result.time + "</Time>");
						xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
						xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
						xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
						xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
						xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
						xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
						xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
						xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
						xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
						if (result.hasAnalog1){
							xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
						}
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
						if (result.hasAnalog2){
							xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
						}
						xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
						if (result.hasDigital1){
							xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
							xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
						}
						xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
						if (result.hasDigital2){
							xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
							xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
						}
						xml.append("</PositionResult>");
					} else {
						// cell unknown: report location type 3 without coordinates
						xml.append("<PositionResult>");
						// Type 3 is written here as a literal, not taken from result.locationType,
						// so the client can tell a cell position that could not be resolved from a
						// resolved one; this branch sends no Latitude, Longitude, speed, bearing
						// or ignition.
						xml.append("<LocationType>3</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						xml.append("<Time>" + result.time + "</Time>");
						xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
						xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
						xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
						if (result.hasAnalog1){
							xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
						}
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
						if (result.hasAnalog2){
							xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
						}
						xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
						if (result.hasDigital1){
							xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
							xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
						}
						xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
						if (result.hasDigital2){
							xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
							xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
						}
						xml.append("</PositionResult>");
					}
				}
			}
			// The root element is closed for every status, so WAIT replies are well-formed too.
			xml.append("</CurrentPositionRequestStatus>");
			return xml.toString();

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
}
