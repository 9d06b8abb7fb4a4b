package micron.at3g;
import branevio.GenericDeviceWebController;

import ralmevel.CellInfo;
import garnetro.GarneTroDataBaseController;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * This class is responsible for creating xml from results obtained from the database,
 * This class also has methods that grant access to the database. 
 * These are accessed directly through the http
 *
 */
public class AT3GSpecificDeviceWebController extends GenericDeviceWebController
{
	GarneTroDataBaseController dataBaseController;
	//this is the logger
	Logger logger = Logger.getLogger(AT3GSpecificDeviceWebController.class);

	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo)
	{
		//this method returns an xml representation of the last known position of a device
		//the deviceId parameter is the id of the wanted device
		//the minutesAgo parameter specifies what's the maximum number of minutes ago
		//the returned position should have been received
		try
		{
			long selectedInterval = new Long( System.currentTimeMillis() - minutesAgo * 60 * 1000L );
			AT3GResultPoint result = null;
			result = getLastKnownExactPosition(deviceId, selectedInterval);

			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");

			xml.append("<DeviceId>" + deviceId + "</DeviceId>");

			if(result == null)
			{
				//no position available yet
				xml.append("<Status>WAIT</Status>");
			}
			else
			{
				xml.append("<Status>READY</Status>");

				if(result.locationType == 0 || result.locationType == 1)
				{
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<LocationType>" + result.locationType + "</LocationType>");
					xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
					xml.append("<HasCellPosition>0</HasCellPosition>");
					xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
					xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
					xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
					xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
					xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
					xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
					//external events tags
					xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
					//other params
					xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
					//analog1
					xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
					if(result.hasAnalog1 == true)
					{
						xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
					}
					//analog2
					xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
					if(result.hasAnalog2==true)
					{
						xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
					}
					xml.append("</PositionResult>");
				}
				else if(result.locationType == 2)
				{
					CellInfo cellInfo = null;
					   	  try
					   	  {
							if(result.MCC.equals("") == false && result.MNC.equals("") == false && result.LAC.equals("") == false && result.CID.equals("") == false)
					   		{
								int MCC = Integer.parseInt(result.MCC);
								int MNC = Integer.parseInt(result.MNC);
								int LAC = Integer.parseInt(result.LAC);
								int CID = Integer.parseInt(result.CID);

								cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);


					   		}
					   	  }
					   	  catch(Exception e)
					   	  {
					   		cellInfo = null;
					   	  }
					   	  if(cellInfo != null)
					   	  {
							
							xml.append("<PositionResult>");
							xml.append("<LocationType>" + result.locationType + "</LocationType>");
							xml.append("<IdResult>" + result.resultId + "</IdResult>");
							xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
							xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
							xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
							xml.append("<HasCellPosition>1</HasCellPosition>");
							xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
							xml.append("<CellRadius>700</CellRadius>");
							xml.append("<Time>" + result.time + "</Time>");
							xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
							xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
							xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
							xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
							xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
							xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
							//external events tags
							xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
							//other params
							xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
							//analog1
							xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
							if(result.hasAnalog1 == true)
							{
								xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
							}
							//analog2
							xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
							if(result.hasAnalog2==true)
							{
								xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
							}
							xml.append("</PositionResult>");
						}
						else
						{

							xml.append("<PositionResult>");
							xml.append("<LocationType>3</LocationType>");
							xml.append("<IdResult>" + result.resultId + "</IdResult>");
							xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
							xml.append("<Time>" + result.time + "</Time>");
							//external events tags
							xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
							//other params
							xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
							//analog1
							xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
							if(result.hasAnalog1 == true)
							{
								xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
							}
							//analog2
							xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
							if(result.hasAnalog2 == true)
							{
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
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * this method checks if the deviceId and compareTime request parameters correspond
	 * to a result in the database(received more recent)
	 * it returns an xml response informing the device status and results,
	 * or null if the request could not be processed
	 * @param request
	 * @return
	 */
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request)
	{
		//this method checks if a deviceId and compareTime correspond to a result
		//in the database(received more recent)
		//it returns an xml response informing the device status and results
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String compareTime = request.getParameter("compareTime");
			AT3GResultPoint result = null;
			result = checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime));
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			if(result == null)
			{
				//no position available yet
				xml.append("<Status>WAIT</Status>");
			}
			else
			{
				xml.append("<Status>READY</Status>");
				// positions that carry their own coordinates
				if(result.locationType == 0 || result.locationType == 1)
				{
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<LocationType>" + result.locationType + "</LocationType>");
					xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
					xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
					xml.append("<HasCellPosition>0</HasCellPosition>");
					xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
					xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
					xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
					xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
					xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
					//external events tags
					xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
					//other params
					xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
					//analog1
					xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
					if(result.hasAnalog1 == true)
					{
						xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
					}
					//analog2
					xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
					if(result.hasAnalog2 == true)
					{
						xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
					}
					xml.append("</PositionResult>");
				}
				// if is cell position
				else if(result.locationType == 2)
				{
					// The position of the cellid is searched for in the database
					CellInfo cellInfo = null;
					try
				   	{
					if(result.MCC.equals("") == false && result.MNC.equals("") == false && result.LAC.equals("") == false && result.CID.equals("") == false)
					{
						int MCC = Integer.parseInt(result.MCC);
						int MNC = Integer.parseInt(result.MNC);
						int LAC = Integer.parseInt(result.LAC);
						int CID = Integer.parseInt(result.CID);
						cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
					}
				   	}
				   	catch(Exception e)
				   	{
				   		cellInfo = null;
				   	}

				   	if(cellInfo != null)
				   	{
				   		
						xml.append("<PositionResult>");
						xml.append("<LocationType>" + result.locationType + "</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
						xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
						xml.append("<HasCellPosition>1</HasCellPosition>");
						xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
						xml.append("<CellRadius>700</CellRadius>");
						xml.append("<Time>" + result.time + "</Time>");
						xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
						xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
						xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
						xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
						xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
						xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
						//external events tags
						xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
						//other params
						xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
						//analog1
						xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
						if(result.hasAnalog1 == true)
						{
							xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
						}
						//analog2
						xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
						if(result.hasAnalog2 == true)
						{
							xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
						}
						xml.append("</PositionResult>");
				   	}
				   	else
				   	{
						xml.append("<PositionResult>");
						xml.append("<LocationType>3</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						xml.append("<Time>" + result.time + "</Time>");
						//external events tags
						xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
						//other params
						xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
						//analog1
						xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
						if(result.hasAnalog1 == true)
						{
							xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
						}
						//analog2
						xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
						if(result.hasAnalog2 == true)
						{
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
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * this method returns an XML representation of the zone notification configuration provided,
	 * or null if it could not be built
	 * @param notif
	 * @return
	 */
	public StringBuffer getXMLZoneNotificationConfigInfo(AT3GZoneNotificationConfig notif)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>"					 + notif.notificationId 			+ "</Id>");
			xml.append("<IdDevice>"				 + notif.deviceId 					+ "</IdDevice>");
			xml.append("<UserId>"				 + notif.userId						+ "</UserId>");
			xml.append("<ZoneId>"				 + notif.zoneInfo.idZone 			+ "</ZoneId>");
			xml.append("<ZoneName>"				 + notif.zoneInfo.name				+ "</ZoneName>");
			xml.append("<ZoneColor>"			 + notif.zoneInfo.color				+ "</ZoneColor>");
			xml.append("<ZoneIsRoute>"			 + notif.zoneInfo.type				+ "</ZoneIsRoute>");
			xml.append("<SendSMS>"				 + notif.sendsms					+ "</SendSMS>");
			xml.append("<SendMail>"				 + notif.sendmail					+ "</SendMail>");
			xml.append("<PhoneA><![CDATA["		 + notif.phoneA 					+ "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA["		 + notif.phoneB						+ "]]></PhoneB>");
			xml.append("<OperatorA><![CDATA["	 + notif.operatorA					+ "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA["	 + notif.operatorB					+ "]]></OperatorB>");
			xml.append("<MailA><![CDATA["		 + notif.mailA 						+ "]]></MailA>");
			xml.append("<MailB><![CDATA["		 + notif.mailB						+ "]]></MailB>");
			xml.append("<Days><![CDATA["		 + notif.days 						+ "]]></Days>");
			xml.append("<Overnight><![CDATA["	 + notif.overnight					+ "]]></Overnight>");
			xml.append("<AllTime><![CDATA["		 + notif.allTime 					+ "]]></AllTime>");
			xml.append("<StartTime><![CDATA["	 + notif.startTime					+ "]]></StartTime>");
			xml.append("<EndTime><![CDATA["		 + notif.endTime 					+ "]]></EndTime>");
			xml.append("<Arrive><![CDATA["		 + notif.arrive						+ "]]></Arrive>");
			xml.append("<Leave><![CDATA["		 + notif.leave 						+ "]]></Leave>");
			xml.append("<Type>"					 + notif.zoneInfo.type				+ "</Type>");
			xml.append("</NotificationConfig>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}

}
