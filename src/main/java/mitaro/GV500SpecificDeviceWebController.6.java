package mitaro;
import branevio.GenericDeviceWebController;

import ralmevel.CellInfo;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV500SpecificDeviceWebController extends GenericDeviceWebController {
	
	public GV500DBMethods modelDBMethods;
	GarneTroDataBaseController dataBaseController;
	
	Logger logger = Logger.getLogger(GV500SpecificDeviceWebController.class);


	public StringBuffer getXMLOTHERNotificationConfigInfo(GV500OtherEventsNotificationInfo notif)
	{
		try
		{
			StringBuffer xml= new StringBuffer();		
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

	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(GV500DigitalInputNotificationConfig notif)
	{
		try
		{
			StringBuffer xml= new StringBuffer();		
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

	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(GV500AnalogInputNotificationConfig notif)
	{
		try
		{
			StringBuffer xml= new StringBuffer();		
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
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {
		try
		{
			long selectedInterval= new Long(System.currentTimeMillis()-minutesAgo*60*1000L);
			GV500ResultPoint  result  = null;
			// OBD protocol events are skipped when looking for the last position
			int OBDEventTypeToExclude=110;
			Vector allowedServices = null;

			allowedServices = modelDBMethods.getAllowedServices(deviceId);
			boolean showOBDData = checkIfServiceIsAllowed(allowedServices);


			result = getLastKnownExactPosition( deviceId, selectedInterval, OBDEventTypeToExclude);

			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			xml.append("<DeviceId>"+deviceId+"</DeviceId>");	
			if (result==null){
				xml.append("<Status>"+"WAIT"+"</Status>");
			}else{
				xml.append("<Status>"+"READY"+"</Status>");	

				// 0 and 1: exact GPS point, 2: cell based location
				if ((result.locationType==0)||
					(result.locationType==1))
				{
					xml.append("<PositionResult>");	
					xml.append("<IdResult>"+result.resultId+"</IdResult>");
					xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
					xml.append("<ShowOBDData>"+showOBDData+"</ShowOBDData>");
					xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
					xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
					xml.append("<Time>"+result.time+"</Time>");
					xml.append("<LocationType>"+result.locationType+"</LocationType>");	
					xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");	
					xml.append("<HasCellPosition>0</HasCellPosition>");
					xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");	
					xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");	
					xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");	
					xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");	
					xml.append("<EventName><![CDATA["+ getEventTypeName(result.eventType)+"]]></EventName>");	

					xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");	
					xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");	
					xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");	
					xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");	
					xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");	

					if (showOBDData) xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
					else xml.append("<OtherParams><![CDATA[]]></OtherParams>");

					xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");	
					if (result.hasAnalog1)
					{
						xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");	
						xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");	
						xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");	

					}	
					xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");	
					if (result.hasAnalog2)
					{
						xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");	
						xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");	
						xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");	

					}	

					xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");	
					if (result.hasDigital1)
					{
						xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");	
						xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");	
						xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");	

					}

					xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");	
					if (result.hasDigital2)
					{
						xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");	
						xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");	
						xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");	
					}
					xml.append("</PositionResult>");	

				}else if (result.locationType==2)
				{
					CellInfo cellInfo = null;
					
					try{
						if ((!result.MCC.equals(""))&&
						(!result.MNC.equals(""))&&
						(!result.LAC.equals(""))&&
						(!result.CID.equals("")))
						{
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							cellInfo= dataBaseController.getCellInfoFromDatabase (MCC,MNC,LAC,CID );
					
						}
					}catch(Exception e)
					{
						cellInfo = null;
					}
					if (cellInfo!=null)
					{
						xml.append("<PositionResult>");	
						xml.append("<LocationType>"+result.locationType+"</LocationType>");	
						xml.append("<IdResult>"+result.resultId+"</IdResult>");
						xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
						xml.append("<ShowOBDData>"+showOBDData+"</ShowOBDData>");

						xml.append("<Latitude>"+cellInfo.latitude.toString()+"</Latitude>");
						xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
						xml.append("<HasCellPosition>1</HasCellPosition>");
						xml.append("<CellRadius>700</CellRadius>");	


						xml.append("<Time>"+result.time+"</Time>");
						xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");	

						xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");	
						xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");	
						xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");	
						xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");	
						xml.append("<EventName><![CDATA["+ getEventTypeName(result.eventType)+"]]></EventName>");	
						xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");	
						xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");	
						xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");	
						xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");	
						xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");	

						if (showOBDData) xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
						else xml.append("<OtherParams><![CDATA[]]></OtherParams>");


						xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");	
						if (result.hasAnalog1)
						{
							xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");	
							xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");	
							xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");	

						}	
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");	
						if (result.hasAnalog2)
						{
							xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");	
							xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");	
							xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");	

						}	

						xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");	
						if (result.hasDigital1)
						{
							xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");	
							xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");	
							xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");	

						}

						xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");	
						if (result.hasDigital2)
						{
							xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");	
							xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");	
							xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");	
						}


						xml.append("</PositionResult>");	
					}else{
						// cell data missing or unknown: reported as location type 3
						xml.append("<PositionResult>");	
						xml.append("<LocationType>3</LocationType>");	
						xml.append("<IdResult>"+result.resultId+"</IdResult>");
						xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
						xml.append("<ShowOBDData>"+showOBDData+"</ShowOBDData>");

						xml.append("<Time>"+result.time+"</Time>");	

						xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");	
						xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");	
						xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");	
						xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");	
						xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");	

						if (showOBDData) xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
						else xml.append("<OtherParams><![CDATA[]]></OtherParams>");


						xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");	
						if (result.hasAnalog1)
						{
							xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");	
							xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");	
							xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");	

						}	
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");	
						if (result.hasAnalog2)
						{
							xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");	
							xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");	
							xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");	

						}	

						xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");	
						if (result.hasDigital1)
						{
							xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");	
							xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");	
							xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");	

						}

						xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");	
						if (result.hasDigital2)
						{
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
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
}
