package syrivia;

import branevio.GenericDeviceWebController;
import ralmevel.CellInfo;
import garnetro.GarneTroDataBaseController;

import org.apache.log4j.Logger;

public class MG2GSpecificDeviceWebController extends
		GenericDeviceWebController {

	/**
	 * This controller is used only to turn cell identifiers into coordinates for location type 2.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Only getXMLLastKnownPosition logs. The notification builders swallow their exceptions
	 * silently.
	 */
	Logger logger = Logger
			.getLogger(MG2GSpecificDeviceWebController.class);
	/**
	 * Builds one NotificationConfig element from notif. Free-text fields are wrapped in CDATA, but
	 * Id, Type, IdDevice, SendSMS and SendMail are concatenated raw. A null field is written as
	 * the text "null". Any exception, including a null notif, returns null without logging.
	 */
	public StringBuffer getXMLNotificationConfigInfo(
			MG2GNotificationConfigInfo notif) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			// A value containing the sequence "]]>" would end a CDATA section early. The fields
			// below are appended without changing that sequence.
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<Type>" + notif.type + "</Type>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
			xml
					.append("<OperatorA><![CDATA[" + notif.operatorA
							+ "]]></OperatorA>");
			xml
					.append("<OperatorB><![CDATA[" + notif.operatorB
							+ "]]></OperatorB>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight
					+ "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml
					.append("<StartTime><![CDATA[" + notif.startTime
							+ "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("<Event1><![CDATA[" + notif.event1 + "]]></Event1>");
			xml.append("<Event2><![CDATA[" + notif.event2 + "]]></Event2>");
			xml.append("</NotificationConfig>");
			return xml;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Same layout as the basic notification, but with Source and Name in place of Type, and no
	 * Event1 or Event2 tags. Source and Name are not in CDATA. Any exception returns null without
	 * logging.
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(
			MG2GOtherEventsNotificationInfo notif) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<Source>" + notif.source + "</Source>");
			xml.append("<Name>" + notif.name + "</Name>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
			xml
					.append("<OperatorA><![CDATA[" + notif.operatorA
							+ "]]></OperatorA>");
			xml
					.append("<OperatorB><![CDATA[" + notif.operatorB
							+ "]]></OperatorB>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight
					+ "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml
					.append("<StartTime><![CDATA[" + notif.startTime
							+ "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("</NotificationConfig>");
			return xml;
		} catch (Exception ex) {
			return null;
		}
	}
	
	
	/**
	 * Digital-input variant: only the mail settings are included, with no SMS phones or operators.
	 * The schedule fields (Days, Overnight, AllTime, StartTime, EndTime) keep the same tags as the
	 * other notification builders. Any exception returns null without logging.
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(
			MG2GDigitalInputNotificationConfig notif) {
		
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			// This id is written raw, outside CDATA, like the other numeric identifiers.
			xml.append("<EventIdInAllowedTable>" + notif.eventIdInAllowedTable + "</EventIdInAllowedTable>");
			xml.append("<DeviceId>" + notif.deviceId + "</DeviceId>");
			xml.append("<SourceName><![CDATA[" + notif.sourceName + "]]></SourceName>");
			xml.append("<GivenName><![CDATA[" + notif.givenName + "]]></GivenName>");
			xml
					.append("<Category><![CDATA[" + notif.category
							+ "]]></Category>");
			
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight
					+ "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml
					.append("<StartTime><![CDATA[" + notif.startTime
							+ "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("</NotificationConfig>");
			return xml;
		} catch (Exception ex) {
			return null;
		}
	}
	
/**
 * Analog-input variant: it adds InputNumber, MinValue and MaxValue between the event description
 * and the mail settings. Like the digital variant, it carries no SMS fields. Any exception returns
 * null without logging.
 */
public StringBuffer makeXMLAnalogInputNotificationConfigInfo(
			MG2GAnalogInputNotificationConfig notif) {
		
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<EventIdInAllowedTable>" + notif.eventIdInAllowedTable + "</EventIdInAllowedTable>");
			xml.append("<DeviceId>" + notif.deviceId + "</DeviceId>");
			xml.append("<EventName><![CDATA[" + notif.eventName + "]]></EventName>");
			xml.append("<EventCategory><![CDATA[" + notif.eventCategory + "]]></EventCategory>");
			
			
			xml.append("<InputNumber><![CDATA[" + notif.input
					+ "]]></InputNumber>");
			// The bounds are written as concatenated, with no check here that MinValue does not
			// exceed MaxValue.
			xml.append("<MinValue><![CDATA[" + notif.minValue + "]]></MinValue>");
			xml.append("<MaxValue><![CDATA[" + notif.maxValue + "]]></MaxValue>");
			
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight
					+ "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml
					.append("<StartTime><![CDATA[" + notif.startTime
							+ "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("</NotificationConfig>");
			return xml;
		} catch (Exception ex) {
			return null;
		}
	}



	/**
	 * Returns a CurrentPositionRequestStatus document for the device, built from the newest
	 * position recorded after now minus minutesAgo. The document always opens with DeviceId and a
	 * Status of WAIT or READY, unless an exception makes the method return null.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {

		try {

			// The multiplication ends in a long literal, so the product is widened to long before
			// it is subtracted from the clock. The inner minutesAgo * 60 is still int arithmetic.
			// For example, minutesAgo = 5 gives 5 * 60 * 1000 = 300000 ms, so the cutoff is five
			// minutes before now. A negative minutesAgo moves the cutoff into the future.
			long selectedInterval = new Long(System.currentTimeMillis()
					- (minutesAgo * 60 * 1000L));

			MG2GResultPoint result = null;

			result = getLastKnownExactPosition(deviceId, selectedInterval);

			StringBuffer xml = new StringBuffer(
					"<CurrentPositionRequestStatus>");

			xml.append("<DeviceId>" + deviceId + "</DeviceId>");

			// A null result means no position newer than the cutoff was found. The client gets
			// WAIT with no PositionResult, and the request can be polled again.
			if (result == null) {
				xml.append("<Status>WAIT</Status>");
			} else {
				xml.append("<Status>READY</Status>");

				// Location types 0 and 1 carry coordinates of their own and are sent as they are.
				// Type 2 has only cell identifiers and must be resolved below. Any other type
				// still reports READY, but no PositionResult element is written.
				if (result.locationType == 0 || result.locationType == 1) {
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					xml
							.append("<Latitude><![CDATA["
									+ result.latitude.toString()
									+ "]]></Latitude>");
					xml.append("<Longitude><![CDATA["
							+ result.longitude.toString() + "]]></Longitude>");
					xml.append("<Time>" + result.time + "</Time>");
					xml
							.append("<LocationType>" + result.locationType
									+ "</LocationType>");

					xml.append("<CellId><![CDATA[" + result.MCC + " "
							+ result.MNC + " " + result.LAC + " " + result.CID
							+ "]]></CellId>");
					// HasCellPosition 0 marks coordinates taken straight from the result. The
					// resolved-cell branch sends 1 with a CellRadius, so clients can tell the two
					// apart.
					xml.append("<HasCellPosition>" + 0 + "</HasCellPosition>");

					xml.append("<Speed><![CDATA[" + result.speed
							+ "]]></Speed>");
					xml.append("<Bearing><![CDATA[" + result.bearing
							+ "]]></Bearing>");
					xml.append("<Ignition><![CDATA[" + result.ignition
							+ "]]></Ignition>");
					xml.append("<EventType><![CDATA[" + result.eventType
							+ "]]></EventType>");
					xml.append("<EventName><![CDATA["
							+ getEventTypeName(result.eventType)
							+ "]]></EventName>");

					// External Event Info
					// ====================================================
					xml.append("<ExternalEventId>" + result.externalEventId
							+ "</ExternalEventId>");
					xml
							.append("<ExternalEventCategory><![CDATA["
									+ result.externalEventCategory
									+ "]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA["
							+ result.externalEventName
							+ "]]></ExternalEventName>");
					xml
							.append("<ExternalEventSource><![CDATA["
									+ result.externalEventSource
									+ "]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA["
							+ result.externalEventParams
							+ "]]></ExternalEventParams>");

					// Other Params
					// ============================================================
					xml.append("<OtherParams><![CDATA[" + result.otherParams
							+ "]]></OtherParams>");

					// Analog and digital values
					// =============================================================
					xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1
							+ "]]></HasAnalog1>");
					// The HasAnalog1 flag is always written. The value, category and event tags
					// follow only when it is true, so a client must read the flag before looking
					// for them. The same rule holds for the other three inputs and in all three
					// branches.
					if (result.hasAnalog1) {
						xml.append("<Analog1><![CDATA[" + result.analog1
								+ "]]></Analog1>");

						xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1
								+ "]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1
								+ "]]></EvtAnalog1>");
					}

					xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2
							+ "]]></HasAnalog2>");
					if (result.hasAnalog2) {
						xml.append("<Analog2><![CDATA[" + result.analog2
								+ "]]></Analog2>");

						xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2
								+ "]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2
								+ "]]></EvtAnalog2>");
					}

					xml
							.append("<HasDigital1><![CDATA[" + result.hasDigital1
									+ "]]></HasDigital1>");
					if (result.hasDigital1) {
						xml.append("<Digital1><![CDATA[" + result.digital1
								+ "]]></Digital1>");

						xml.append("<CatDigital1><![CDATA["
								+ result.catDigital1 + "]]></CatDigital1>");
						xml.append("<EvtDigital1><![CDATA["
								+ result.evtDigital1 + "]]></EvtDigital1>");
					}

					xml
							.append("<HasDigital2><![CDATA[" + result.hasDigital2
									+ "]]></HasDigital2>");
					if (result.hasDigital2) {
						xml.append("<Digital2><![CDATA[" + result.digital2
								+ "]]></Digital2>");
						xml.append("<CatDigital2><![CDATA["
								+ result.catDigital2 + "]]></CatDigital2>");
						xml.append("<EvtDigital2><![CDATA["
								+ result.evtDigital2 + "]]></EvtDigital2>");
					}

					xml.append("</PositionResult>");

				} else if (result.locationType == 2) {

					CellInfo cellInfo = null;

					try {
						// The lookup runs only when all four cell fields are non-empty. A null
						// field or a non-numeric field throws here, and the catch below turns that
						// into the unresolved branch instead of failing the whole response.
						if (!result.MCC.equals("") && !result.MNC.equals("")
								&& !result.LAC.equals("")
								&& !result.CID.equals("")) {
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);

							cellInfo = dataBaseController
									.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
						}
					} catch (Exception ex2) {
						// A failed parse or a failed database lookup is treated exactly like an
						// unknown cell. The client then gets the LocationType 3 fallback rather
						// than a null response.
						cellInfo = null;
					}

					if (cellInfo != null) {
						xml.append("<PositionResult>");
						// In this branch LocationType is written before IdResult, while the
						// direct-position branch writes it after Time. A client should find tags
						// by name, not by position.
						xml.append("<LocationType>" + result.locationType
								+ "</LocationType>");
						xml.append("<IdResult>" + result.resultId
								+ "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId
								+ "</IdDevice>");
						// These coordinates come from the cell table, not from the device. They
						// describe the cell's location, not the device's exact position.
						xml.append("<Latitude>" + cellInfo.latitude.toString()
								+ "</Latitude>");
						xml.append("<Longitude>" + cellInfo.longitude.toString()
								+ "</Longitude>");

						xml
								.append("<HasCellPosition>" + 1
										+ "</HasCellPosition>");
						xml.append("<CellRadius>700</CellRadius>"); // 700 is the
						// default cell
						// range

						xml.append("<Time>" + result.time + "</Time>");

						xml.append("<CellId><![CDATA[" + result.MCC + " "
								+ result.MNC + " " + result.LAC + " "
								+ result.CID + "]]></CellId>");
						xml.append("<Speed><![CDATA[" + result.speed
								+ "]]></Speed>");
						xml.append("<Bearing><![CDATA[" + result.bearing
								+ "]]></Bearing>");
						xml.append("<Ignition><![CDATA[" + result.ignition
								+ "]]></Ignition>");
						xml.append("<EventType><![CDATA[" + result.eventType
								+ "]]></EventType>");
						xml.append("<EventName><![CDATA["
								+ getEventTypeName(result.eventType)
								+ "]]></EventName>");

						// External Event Info
						// ==========================================================
						xml.append("<ExternalEventId>" + result.externalEventId
								+ "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA["
								+ result.externalEventCategory
								+ "]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA["
								+ result.externalEventName
								+ "]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA["
								+ result.externalEventSource
								+ "]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA["
								+ result.externalEventParams
								+ "]]></ExternalEventParams>");

						// OtherParams
						// ===================================================
						xml.append("<OtherParams><![CDATA[" + result.otherParams
								+ "]]></OtherParams>");

						// Analog and digital values
						// =============================================================
						xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1
								+ "]]></HasAnalog1>");
						if (result.hasAnalog1) {
							xml.append("<Analog1><![CDATA["
									+ result.analog1 + "]]></Analog1>");

							xml.append("<CatAnalog1><![CDATA["
									+ result.catAnalog1 + "]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["
									+ result.evtAnalog1 + "]]></EvtAnalog1>");
						}

						xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2
								+ "]]></HasAnalog2>");
						if (result.hasAnalog2) {
							xml.append("<Analog2><![CDATA["
									+ result.analog2 + "]]></Analog2>");

							xml.append("<CatAnalog2><![CDATA["
									+ result.catAnalog2 + "]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["
									+ result.evtAnalog2 + "]]></EvtAnalog2>");
						}

						xml.append("<HasDigital1><![CDATA[" + result.hasDigital1
								+ "]]></HasDigital1>");
						if (result.hasDigital1) {
							xml.append("<Digital1><![CDATA["
									+ result.digital1 + "]]></Digital1>");

							xml.append("<CatDigital1><![CDATA["
									+ result.catDigital1 + "]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA["
									+ result.evtDigital1 + "]]></EvtDigital1>");
						}

						xml.append("<HasDigital2><![CDATA[" + result.hasDigital2
								+ "]]></HasDigital2>");
						if (result.hasDigital2) {
							xml.append("<Digital2><![CDATA["
									+ result.digital2 + "]]></Digital2>");
							xml.append("<CatDigital2><![CDATA["
									+ result.catDigital2 + "]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA["
									+ result.evtDigital2 + "]]></EvtDigital2>");
						}

						xml.append("</PositionResult>");

					} else {
						xml.append("<PositionResult>");
						// Type 3 is reported in place of the stored type 2 when the cell could not
						// be resolved. This block has no Latitude, Longitude or CellId, so a
						// client must check LocationType before reading coordinates.
						xml.append("<LocationType>" + 3 + "</LocationType>");
						xml.append("<IdResult>" + result.resultId
								+ "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId
								+ "</IdDevice>");
						xml.append("<Time>" + result.time + "</Time>");

						// External Event Info
						// =========================================================
						xml.append("<ExternalEventId>" + result.externalEventId
								+ "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA["
								+ result.externalEventCategory
								+ "]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA["
								+ result.externalEventName
								+ "]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA["
								+ result.externalEventSource
								+ "]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA["
								+ result.externalEventParams
								+ "]]></ExternalEventParams>");

						// OtherParams
						// ==================================================
						xml.append("<OtherParams><![CDATA[" + result.otherParams
								+ "]]></OtherParams>");

						// Analog and digital values
						// =============================================================
						xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1
								+ "]]></HasAnalog1>");
						if (result.hasAnalog1) {
							xml.append("<Analog1><![CDATA["
									+ result.analog1 + "]]></Analog1>");

							xml.append("<CatAnalog1><![CDATA["
									+ result.catAnalog1 + "]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["
									+ result.evtAnalog1 + "]]></EvtAnalog1>");
						}

						xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2
								+ "]]></HasAnalog2>");
						if (result.hasAnalog2) {
							xml.append("<Analog2><![CDATA["
									+ result.analog2 + "]]></Analog2>");

							xml.append("<CatAnalog2><![CDATA["
									+ result.catAnalog2 + "]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["
									+ result.evtAnalog2 + "]]></EvtAnalog2>");
						}

						xml.append("<HasDigital1><![CDATA[" + result.hasDigital1
								+ "]]></HasDigital1>");
						if (result.hasDigital1) {
							xml.append("<Digital1><![CDATA["
									+ result.digital1 + "]]></Digital1>");

							xml.append("<CatDigital1><![CDATA["
									+ result.catDigital1 + "]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA["
									+ result.evtDigital1 + "]]></EvtDigital1>");
						}

						xml.append("<HasDigital2><![CDATA[" + result.hasDigital2
								+ "]]></HasDigital2>");
						if (result.hasDigital2) {
							xml.append("<Digital2><![CDATA["
									+ result.digital2 + "]]></Digital2>");
							xml.append("<CatDigital2><![CDATA["
									+ result.catDigital2 + "]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA["
									+ result.evtDigital2 + "]]></EvtDigital2>");
						}

						xml.append("</PositionResult>");
					}
				}
			}

			xml.append("</CurrentPositionRequestStatus>");

			return xml.toString();
		} catch (Exception ex) {
			// Every failure inside the method ends here. The caller receives null, not an error
			// document, so it must check for null before using the result.
			logger.error("Exception",ex);
			return null;
		}
	}

}
