package mivevel;
import branevio.GenericDeviceWebController;

import ralmevel.CellInfo;
import garnetro.GarneTroDataBaseController;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Web controller for GMT100 devices. Builds the XML responses for current and last known
 * positions of a device.
 */
public class GMT100SpecificDeviceWebController extends GenericDeviceWebController {

	//The database controller
	GarneTroDataBaseController dataBaseController;

	/**
	 * Logger
	 */

	Logger logger = Logger.getLogger(GMT100SpecificDeviceWebController.class);
	/**
	 * Builds the position status XML for the newest position of a device recorded within the last
	 * minutesAgo minutes.
	 */
	@Override
	public String  getXMLLastKnownPosition(int deviceId, int minutesAgo) {
		try {
			// The 1000L literal makes the multiplication long, so a large minutesAgo does not
			// overflow int; e.g. minutesAgo 30 gives a cutoff 1,800,000 ms before now.
			long selectedInterval = new Long(System.currentTimeMillis() - minutesAgo * 60 * 1000L).longValue();
			
			GMT100ResultPoint result = null;
	
			result = getLastKnownExactPosition(deviceId, selectedInterval);
	
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
	
			xml.append("<DeviceId>" + deviceId + "</DeviceId>");
			// A null result means no position newer than the cutoff was found, and the client gets
			// WAIT with no PositionResult, so it is expected to ask again.
			if (result == null) {
				xml.append("<Status>WAIT</Status>");
			} else {
				xml.append("<Status>READY</Status>");
				// Location types 0 and 1 carry a GPS position, 2 a cell (LBS) position
				if (result.locationType == 0 || //
						result.locationType == 1) {
	
	
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					// A null latitude or longitude throws here, and the outer catch turns the
					// whole response into null.
					xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<LocationType>" + result.locationType + "</LocationType>");
					xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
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
					// The analog detail tags appear only when the flag is true, while the Has tag
					// is always written so the client can tell absence from a missing value.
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
	
					xml.append("</PositionResult>");
	
				} else if (result.locationType == 2) {
	
					// Cell
					CellInfo cellInfo = null;
					try {
						// All four cell parts must be non-empty before parsing; an empty part
						// skips the lookup and leaves cellInfo null, which leads to the location
						// type 3 block.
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
						xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
						xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
						xml.append("<HasCellPosition>" + 1 + "</HasCellPosition>");
						// The cell radius is always reported as 700; it does not come from the
						// database row or the device.
						xml.append("<CellRadius>" + 700 + "</CellRadius>");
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
	
						xml.append("</PositionResult>");
					} else {
						// Cell position could not be resolved: report location type 3
						xml.append("<PositionResult>");
						// Type 3 is written in place of the stored type 2 so the client can tell
						// an unresolved cell position apart; this block carries no latitude,
						// longitude, speed, bearing or event fields.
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
	
						xml.append("</PositionResult>");
					}
	
				}
	
			}
			xml.append("</CurrentPositionRequestStatus>");

			return xml.toString();
		} catch (Exception e) {
			// Any failure, including a null latitude, returns null instead of partial XML; callers
			// must handle a null response.
			logger.error("Exception", e);
			return null;
		}


	}

	/**
	 * Builds the same position status XML as getXMLLastKnownPosition, but for a position newer
	 * than the compareTime request parameter, without a DeviceId element in the envelope.
	 */
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request) {
		try {
			int deviceId;
			String compareTime;
			// A missing or non-numeric deviceId throws NumberFormatException here, which ends in a
			// logged error and a null return.
			deviceId = Integer.parseInt(request.getParameter("deviceId"));
			compareTime = request.getParameter("compareTime");

			
			GMT100ResultPoint result = null;
	
			// compareTime is parsed as a long; a missing or non-numeric value takes the same
			// null-return path as a bad deviceId.
			result = checkIfCurrentPositionIsAvailable(deviceId, Long.parseLong(compareTime));
	
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
	
			if (result == null) {
				xml.append("<Status>WAIT</Status>");
			} else {
				xml.append("<Status>READY</Status>");
				// Location types 0 and 1 carry a GPS position, 2 a cell (LBS) position
				if (result.locationType == 0 || //
						result.locationType == 1) {
	
	
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<LocationType>" + result.locationType + "</LocationType>");
					xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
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
	
					xml.append("</PositionResult>");
	
				} else if (result.locationType == 2) {
	
					// Cell
					CellInfo cellInfo = null;
					try {
						// The same rule as the other method: an empty cell part skips the database
						// lookup and produces the type 3 block.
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
						xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
						xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
						xml.append("<HasCellPosition>" + 1 + "</HasCellPosition>");
						// The radius is always the fixed 700, not a per-cell value.
						xml.append("<CellRadius>" + 700 + "</CellRadius>");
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
	
						xml.append("</PositionResult>");
					} else {
						// Cell position could not be resolved: report location type 3
						xml.append("<PositionResult>");
						// Reported as type 3, not the stored type 2, because no cell coordinates
						// were found; position fields are left out.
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
	
						xml.append("</PositionResult>");
					}

				}
		

			}
			xml.append("</CurrentPositionRequestStatus>");
			
			
			return xml.toString();
		} catch (Exception e) {
			// Any exception, including a bad request parameter, yields null rather than an XML
			// error status.
			logger.error("Exception", e);
			return null;
		}


	}

	
	
}
