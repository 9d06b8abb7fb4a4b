package evsatia;

import branevio.GenericDeviceWebController;

import ralmevel.CellInfo;
import garnetro.GarneTroDataBaseController;

import org.apache.log4j.Logger;

/**
 * Builds XML replies for GV55 devices: notification configuration records and the last known
 * position status, adding cell lookup through the database controller when only cell identity is
 * stored.
 */
public class GV55SpecificDeviceWebController extends GenericDeviceWebController {

    /**
     * Used only to resolve cell coordinates for location type 2; if it is null the lookup throws,
     * is caught, and the type 3 fallback is sent.
     */
    GarneTroDataBaseController dataBaseController;
    Logger logger = Logger.getLogger(GV55SpecificDeviceWebController.class);

    /**
     * Serialises a notification configuration to XML. Text fields are wrapped in CDATA so
     * characters such as ampersands in phone numbers or mail addresses stay well formed; a null
     * notif raises an exception that is caught and turned into a null return.
     */
    public StringBuffer getXMLNotificationConfigInfo(GV55NotificationConfigInfo notif) {
        try {
            StringBuffer xml = new StringBuffer();
            xml.append("<NotificationConfig>");
            xml.append("<Id>" + notif.notificationId + "</Id>");
            xml.append("<Type>" + notif.type + "</Type>");
            xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
            xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
            xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
            // A null field is appended as the text "null" by string concatenation, not as an empty
            // element.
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
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same layout as getXMLNotificationConfigInfo but with Source and Name in place of Type and
     * without the two event fields. Source and Name are not in CDATA, so they are written as raw
     * text.
     */
    public StringBuffer getXMLOTHERNotificationConfigInfo(GV55OtherEventsNotificationInfo notif) {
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
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Digital input notifications carry only mail recipients, no SMS settings; the XML mirrors
     * that and includes the id of the event in the allowed table.
     */
    public StringBuffer makeXMLDigitalInputNotificationConfigInfo(GV55DigitalInputNotificationConfig notif) {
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
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Analog input notifications add the input number and the min and max values; they are written
     * as text inside CDATA, so clients must parse the numbers themselves.
     */
    public StringBuffer makeXMLAnalogInputNotificationConfigInfo(GV55AnalogInputNotificationConfig notif) {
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
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {
        try {
            // The subtraction is done in long because of the 1000L literal, so a large minutesAgo
            // does not overflow int; e.g. minutesAgo 30 gives now minus 1,800,000 ms. The result
            // is the earliest acceptable position time passed to the lookup below.
            long selectedInterval = new Long(System.currentTimeMillis() - minutesAgo * 60 * 1000L);
            GV55ResultPoint result = null;
            result = getLastKnownExactPosition(deviceId, selectedInterval);
            StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
            xml.append("<DeviceId>" + deviceId + "</DeviceId>");
            // A null result means no position newer than the cutoff was found, so the caller gets
            // WAIT and is expected to poll again rather than treat it as a failure.
            if (result == null) {
                xml.append("<Status>WAIT</Status>");
            } else {
                xml.append("<Status>READY</Status>");
                // location types 0 and 1 carry exact coordinates, 2 needs a cell lookup
                if (result.locationType == 0 || result.locationType == 1) {
                    xml.append("<PositionResult>");
                    xml.append("<IdResult>" + result.resultId + "</IdResult>");
                    xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
                    // latitude and longitude are objects here; a null value throws, which is
                    // caught by the outer handler and yields a null reply.
                    xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
                    xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
                    xml.append("<Time>" + result.time + "</Time>");
                    xml.append("<LocationType>" + result.locationType + "</LocationType>");
                    xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
                    // HasCellPosition tells the client whether the coordinates came from the
                    // device (0) or from a cell database lookup (1); the cell branch below writes
                    // 1.
                    xml.append("<HasCellPosition>0</HasCellPosition>");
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
                    xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
                    // The Has flag element is always written, but the value, category and event
                    // elements only follow when the flag is true, so consumers must check the flag
                    // before reading them. The same rule holds for the other three inputs and in
                    // every branch.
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
                } else if (result.locationType == 2) {
                    CellInfo cellInfo = null;
                    try {
                        // All four cell fields must be non-empty before parsing; a non-numeric
                        // value throws in parseInt and is caught below, which leaves cellInfo null
                        // and falls through to the type 3 output.
                        if (!result.MCC.equals("") && !result.MNC.equals("") && !result.LAC.equals("") && !result.CID.equals("")) {
                            int MCC = Integer.parseInt(result.MCC);
                            int MNC = Integer.parseInt(result.MNC);
                            int LAC = Integer.parseInt(result.LAC);
                            int CID = Integer.parseInt(result.CID);
                            cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
                        }
                    } catch (Exception e) {
                        // Any failure in parsing or in the database lookup is swallowed here so
                        // the response still completes with the fallback branch instead of
                        // aborting the whole request.
                        cellInfo = null;
                    }
                    if (cellInfo != null) {
                        xml.append("<PositionResult>");
                        // In this branch LocationType is written before IdResult, while the exact
                        // branch writes it after Time; clients that read by element name are
                        // unaffected, but ones that depend on element order will see different
                        // layouts.
                        xml.append("<LocationType>" + result.locationType + "</LocationType>");
                        xml.append("<IdResult>" + result.resultId + "</IdResult>");
                        xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
                        // Cell coordinates are written without CDATA, unlike the exact branch,
                        // since they come from the cell database as numbers.
                        xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
                        xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
                        xml.append("<HasCellPosition>1</HasCellPosition>");
                        // The cell radius is a fixed value written for every resolved cell
                        // position; it is not read from cellInfo.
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
                    } else {
                        xml.append("<PositionResult>");
                        // When a cell position could not be resolved, the reply reports location
                        // type 3 instead of the stored 2 and omits latitude, longitude, speed,
                        // bearing and event type, so clients must not expect coordinates for type
                        // 3.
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
            xml.append("</CurrentPositionRequestStatus>");
            // On any exception the error is logged and null is returned, so callers must handle a
            // null reply as distinct from WAIT.
            return xml.toString();
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

}
