package selrador;
import branevio.GenericDeviceWebController;

import ralmevel.CellInfo;
import garnetro.GarneTroDataBaseController;

import org.apache.log4j.Logger;

public class GV300SpecificDeviceWebController extends GenericDeviceWebController {

	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(GV300SpecificDeviceWebController.class);

	/**
	 * Builds the XML for a GV300 notification configuration. Field values are concatenated as they
	 * are, so a null field is written as the text "null". Values placed inside CDATA are not
	 * escaped. Returns null if any exception occurs, for example when notif is null.
	 */
	public StringBuffer getXMLNotificationConfigInfo(GV300NotificationConfigInfo notif) {
		try {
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
		catch (Exception e) {
			return null;
		}
	}


	/**
	 * Same layout as getXMLNotificationConfigInfo, but it carries Source and Name instead of Type
	 * and has no Event1/Event2. Id, Source and Name are written outside CDATA.
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(GV300OtherEventsNotificationInfo notif) {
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
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds the XML for a digital input notification configuration. It has mail settings only,
	 * with no SMS or phone elements. Returns null on any exception.
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(GV300DigitalInputNotificationConfig notif) {
		try {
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
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds the XML for an analog input notification configuration, including the input number
	 * and the min/max thresholds. Returns null on any exception.
	 */
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(GV300AnalogInputNotificationConfig notif) {
		try {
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
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns an XML status for the newest known position of deviceId within the last minutesAgo
	 * minutes. Status is WAIT when none is found, otherwise READY followed by a PositionResult
	 * shaped by locationType.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {
		try {
			// minutesAgo * 60 * 1000L is computed in long because of the 1000L literal, so large
			// minute counts do not overflow int. Example: minutesAgo = 5 gives now minus 300000
			// ms.
			long selectedInterval = new Long(System.currentTimeMillis() - minutesAgo * 60 * 1000L);
			GV300ResultPoint result = null;
			result = getLastKnownExactPosition(deviceId, selectedInterval);
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			xml.append("<DeviceId>" + deviceId + "</DeviceId>");
			// A null result means no position exists after the selected instant, and the client is
			// told to WAIT. READY is sent only when a result exists.
			if (result == null) {
				xml.append("<Status>WAIT</Status>");
			}
			else {
				xml.append("<Status>READY</Status>");

				// Types 0 and 1 carry coordinates from the device itself, so they are written
				// unchanged and HasCellPosition is always 0. Any other locationType value besides
				// 2 falls through with Status READY but no PositionResult element.
				if (result.locationType == 0
						|| result.locationType == 1) {
					//Do nothing just write the values as they are.
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<LocationType>" + result.locationType + "</LocationType>");
					// The cell identity is written as MCC, MNC, LAC and CID separated by single
					// spaces, and the type 2 branch uses the same format.
					xml.append("<CellId><![CDATA["+result.MCC+" "+ result.MNC+" "+result.LAC+" "+ result.CID+"]]></CellId>");
					xml.append("<HasCellPosition>0</HasCellPosition>");
					xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
					xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
					xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
					xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
					xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
					xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory + "]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
					xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");

					// Each HasX flag is always written, but the matching value, category and event
					// elements appear only when the flag is true. A reader must check the flag
					// before looking for them.
					xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
					if (result.hasAnalog1) {
						xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
					}
					xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
					if (result.hasAnalog2) {
						xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
					}

					xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
					if (result.hasDigital1) {
						xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
						xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
						xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");
					}

					xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
					if (result.hasDigital2) {
						xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
						xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
						xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");
					}
					xml.append("</PositionResult>");
				}
				else if (result.locationType == 2) {
					// Type 2 results carry only a cell identity, so the coordinates have to be
					// resolved through the cell database.
					CellInfo cellInfo = null;
					try {
						// All four cell identifiers must be non-empty before parsing. If any is
						// empty, cellInfo stays null and the position is reported as type 3. A
						// null field or a non-numeric value throws here and also ends up as null
						// through the catch below.
						if (!result.MCC.equals("") && !result.MNC.equals("") && !result.LAC.equals("") && !result.CID.equals("")) {
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
						}
					}
					catch (Exception e) {
						cellInfo = null;
					}

					if (cellInfo != null) {
						xml.append("<PositionResult>");
						xml.append("<LocationType>" + result.locationType + "</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						// Coordinates here come from the cell lookup, not from the device report,
						// and unlike the type 0/1 branch they are written without CDATA.
						xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
						xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
						xml.append("<HasCellPosition>1</HasCellPosition>");
						// The radius is a fixed 700 for every cell-derived position. It is not
						// read from cellInfo.
						xml.append("<CellRadius>700</CellRadius>");
						xml.append("<Time>" + result.time + "</Time>");
						xml.append("<CellId><![CDATA["+result.MCC+" "+ result.MNC+" "+result.LAC+" "+ result.CID+"]]></CellId>");
						xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
						xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
						xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
						xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
						xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
						xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory + "]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
						xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");

						xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
						if (result.hasAnalog1) {
							xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
						}
						xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
						if (result.hasAnalog2) {
							xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
						}

						xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
						if (result.hasDigital1) {
							xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
							xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");
						}

						xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
						if (result.hasDigital2) {
							xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
							xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");
						}

						xml.append("</PositionResult>");
					}
					else {
						// When no cell position is found for a type 2 result, LocationType is
						// rewritten to 3 and the latitude, longitude, speed, bearing and event
						// type are left out. Clients must not expect coordinates for type 3.
						xml.append("<PositionResult>");
						xml.append("<LocationType>3</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						xml.append("<Time>" + result.time + "</Time>");
						xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory + "]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
						xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");

						xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
						if (result.hasAnalog1) {
							xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
						}
						xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
						if (result.hasAnalog2) {
							xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
						}

						xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
						if (result.hasDigital1) {
							xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
							xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");
						}

						xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
						if (result.hasDigital2) {
							xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
							xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");
						}

						xml.append("</PositionResult>");
					}
				}
			}
			// The closing tag is added on every path, including WAIT, so the document stays
			// well-formed as long as no exception is thrown.
			xml.append("</CurrentPositionRequestStatus>");
			return xml.toString();
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
}
