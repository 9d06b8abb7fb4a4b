package torlevik;
import branevio.GenericDeviceWebController;

import ralmevel.CellInfo;
import garnetro.GarneTroDataBaseController;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class TT8750PLUSSpecificDeviceWebController extends GenericDeviceWebController {

	GarneTroDataBaseController dataBaseController;
	
	Logger logger = Logger.getLogger(TT8750PLUSSpecificDeviceWebController.class);
	
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo){
		
		try {
			long selectedInterval 	= 	new Long(System.currentTimeMillis()-(minutesAgo*60*1000L));
			
			TT8750PLUSResultPoint result 	= 	null;
			
			result 				=	getLastKnownExactPosition(deviceId, selectedInterval);
			
			StringBuffer xml 	= 	new StringBuffer("<CurrentPositionRequestStatus>");
			
			xml.append(	  "<DeviceId>" + deviceId + "</DeviceId>" );
			
			if(result==null){
				xml.append("<Status>WAIT</Status>");
			} else {
				xml.append("<Status>READY</Status>");
			
				if(result.locationType==0 || result.locationType==1){

					xml.append(		"<PositionResult>" 									+

							"<IdResult>" + result.resultId + "</IdResult>" 		+
							"<IdDevice>" + result.deviceId + "</IdDevice>" 		+

							"<Latitude><![CDATA[" + result.latitude.toString() +"]]></Latitude>"	+
							"<Longitude><![CDATA[" + result.longitude.toString() +"]]></Longitude>" +
							"<Time>" + result.time + "</Time>" +
							"<LocationType>"+result.locationType+"</LocationType>" +
							"<CellId><![CDATA[" + result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID + "]]></CellId>" +
							"<HasCellPosition>0</HasCellPosition>" +

									"<Speed><![CDATA[" + result.speed + "]]></Speed>" +
									"<Bearing><![CDATA[" + result.bearing + "]]></Bearing>" +
									"<Ignition><![CDATA[" + result.ignition + "]]></Ignition>" +



									"<EventType><![CDATA[" + result.eventType +"]]></EventType>" +
									"<EventName><![CDATA[" + this.getEventTypeName(result.eventType) +"]]></EventName>" +


							"<ExternalEventId>" + result.externalEventId + "</ExternalEventId>" +
							"<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>" +
							"<ExternalEventName><![CDATA[" + result.externalEventName +"]]></ExternalEventName>" +
							"<ExternalEventSource><![CDATA[" + result.externalEventSource +"]]></ExternalEventSource>" +

							"<ExternalEventParams><![CDATA[" + result.externalEventParams +"]]></ExternalEventParams>" +
							"<OtherParams><![CDATA[" + result.otherParams +"]]></OtherParams>" +

							"<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>" );
						if(result.hasAnalog1){
							xml.append("<Analog1><![CDATA[" + result.analog1 +"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 +"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 +"]]></EvtAnalog1>");
						}
					
					xml.append(	"<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>"  );
						if(result.hasAnalog2){
							xml.append("<Analog2><![CDATA[" + result.analog2 +"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 +"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 +"]]></EvtAnalog2>");
						}
					xml.append( "</PositionResult>");

				}else if(result.locationType==2){
					// cell-based position: look the cell up in the database
					CellInfo cellInfo = null;
					try{
						if(!result.MCC.equals("")&&!result.MNC.equals("")&&!result.LAC.equals("")&&!result.CID.equals("")){
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);

						}
					}catch(Exception e){
						cellInfo = null;
					}
					if(cellInfo!=null){
						xml.append(	"<PositionResult>" );
						xml.append(	"<LocationType>"+result.locationType+"</LocationType>" +
								"<IdResult>" + result.resultId + "</IdResult>" 		+
								"<IdDevice>" + result.deviceId + "</IdDevice>" 		+

								"<Latitude>" + cellInfo.latitude.toString() +"</Latitude>"	+
								"<Longitude>" + cellInfo.longitude.toString() +"</Longitude>" +
								"<HasCellPosition>1</HasCellPosition>" +
								"<CellRadius>700</CellRadius>" +
								"<Time>" + result.time + "</Time>" +
								"<CellId><![CDATA[" + result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID + "]]></CellId>" +



										"<Speed><![CDATA[" + result.speed + "]]></Speed>" +
										"<Bearing><![CDATA[" + result.bearing + "]]></Bearing>" +
										"<Ignition><![CDATA[" + result.ignition + "]]></Ignition>" +



										"<EventType><![CDATA[" + result.eventType +"]]></EventType>" +
										"<EventName><![CDATA[" + this.getEventTypeName(result.eventType) +"]]></EventName>" +


								"<ExternalEventId>" + result.externalEventId + "</ExternalEventId>" +
								"<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>" +
								"<ExternalEventName><![CDATA[" + result.externalEventName +"]]></ExternalEventName>" +
								"<ExternalEventSource><![CDATA[" + result.externalEventSource +"]]></ExternalEventSource>" +

								"<ExternalEventParams><![CDATA[" + result.externalEventParams +"]]></ExternalEventParams>" +
								"<OtherParams><![CDATA[" + result.otherParams +"]]></OtherParams>" +

								"<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>" );
							if(result.hasAnalog1){
								xml.append("<Analog1><![CDATA[" + result.analog1 +"]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 +"]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 +"]]></EvtAnalog1>");
							}
						xml.append(	"<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>"  );
							if(result.hasAnalog2){
								xml.append("<Analog2><![CDATA[" + result.analog2 +"]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 +"]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 +"]]></EvtAnalog2>");
							}
						xml.append( "</PositionResult>");

					}else{
						xml.append(	"<PositionResult>" );

						xml.append(	"<LocationType>"+3+"</LocationType>" +
								"<IdResult>" + result.resultId + "</IdResult>" 		+
								"<IdDevice>" + result.deviceId + "</IdDevice>" 		+
								"<Time>" + result.time + "</Time>" +

								"<ExternalEventId>" + result.externalEventId + "</ExternalEventId>" +
								"<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>" +
								"<ExternalEventName><![CDATA[" + result.externalEventName +"]]></ExternalEventName>" +
								"<ExternalEventSource><![CDATA[" + result.externalEventSource +"]]></ExternalEventSource>" +

								"<ExternalEventParams><![CDATA[" + result.externalEventParams +"]]></ExternalEventParams>" +
								"<OtherParams><![CDATA[" + result.otherParams +"]]></OtherParams>" +

								"<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>" );
							if(result.hasAnalog1){
								xml.append("<Analog1><![CDATA[" + result.analog1 +"]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 +"]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 +"]]></EvtAnalog1>");
							}
						xml.append(	"<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>"  );
							if(result.hasAnalog2){
								xml.append("<Analog2><![CDATA[" + result.analog2 +"]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 +"]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 +"]]></EvtAnalog2>");
							}
						xml.append( "</PositionResult>");
					}

				}
			}


			xml.append("</CurrentPositionRequestStatus>");
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",e);

			return null;
		}


	}
	
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request) {

		try {
			int deviceId 			= 	Integer.parseInt(request.getParameter("deviceId"));
			String compareTime 			= 	request.getParameter("compareTime") ;

			TT8750PLUSResultPoint result 			= 	null;

			result 				=	checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime));


			StringBuffer xml 	= 	new StringBuffer("<CurrentPositionRequestStatus>");
			if(result==null){
				xml.append("<Status>WAIT</Status>");
			}else{

				xml.append("<Status>READY</Status>");
				if(result.locationType==0 || result.locationType==1){

					xml.append(		"<PositionResult>" 									+

							"<IdResult>" + result.resultId + "</IdResult>" 		+
							"<IdDevice>" + result.deviceId + "</IdDevice>" 		+

							"<Latitude><![CDATA[" + result.latitude.toString() +"]]></Latitude>"	+
							"<Longitude><![CDATA[" + result.longitude.toString() +"]]></Longitude>" +
							"<Time>" + result.time + "</Time>" +
							"<LocationType>"+result.locationType+"</LocationType>" +
							"<CellId><![CDATA[" + result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID + "]]></CellId>" +
							"<HasCellPosition>0</HasCellPosition>" +

									"<Speed><![CDATA[" + result.speed + "]]></Speed>" +
									"<Bearing><![CDATA[" + result.bearing + "]]></Bearing>" +
									"<Ignition><![CDATA[" + result.ignition + "]]></Ignition>" +



									"<EventType><![CDATA[" + result.eventType +"]]></EventType>" +
									"<EventName><![CDATA[" + this.getEventTypeName(result.eventType) +"]]></EventName>" +


							"<ExternalEventId>" + result.externalEventId + "</ExternalEventId>" +
							"<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>" +
							"<ExternalEventName><![CDATA[" + result.externalEventName +"]]></ExternalEventName>" +
							"<ExternalEventSource><![CDATA[" + result.externalEventSource +"]]></ExternalEventSource>" +

							"<ExternalEventParams><![CDATA[" + result.externalEventParams +"]]></ExternalEventParams>" +
							"<OtherParams><![CDATA[" + result.otherParams +"]]></OtherParams>" +

							"<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>" );
						if(result.hasAnalog1){
							xml.append("<Analog1><![CDATA[" + result.analog1 +"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 +"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 +"]]></EvtAnalog1>");
						}
					
					xml.append(	"<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>"  );
						if(result.hasAnalog2){
							xml.append("<Analog2><![CDATA[" + result.analog2 +"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 +"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 +"]]></EvtAnalog2>");
						}
					xml.append( "</PositionResult>");

				}else if(result.locationType==2){
					// cell-based position: look the cell up in the database
					CellInfo cellInfo = null;
					try{
						if(!result.MCC.equals("")&&!result.MNC.equals("")&&!result.LAC.equals("")&&!result.CID.equals("")){
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);

						}
					}catch(Exception e){
						cellInfo = null;
					}
					if(cellInfo!=null){
						xml.append(	"<PositionResult>" );
						xml.append(	"<LocationType>"+result.locationType+"</LocationType>" +
								"<IdResult>" + result.resultId + "</IdResult>" 		+
								"<IdDevice>" + result.deviceId + "</IdDevice>" 		+

								"<Latitude>" + cellInfo.latitude.toString() +"</Latitude>"	+
								"<Longitude>" + cellInfo.longitude.toString() +"</Longitude>" +
								"<HasCellPosition>1</HasCellPosition>" +
								"<CellRadius>700</CellRadius>" +
								"<Time>" + result.time + "</Time>" +
								"<CellId><![CDATA[" + result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID + "]]></CellId>" +



										"<Speed><![CDATA[" + result.speed + "]]></Speed>" +
										"<Bearing><![CDATA[" + result.bearing + "]]></Bearing>" +
										"<Ignition><![CDATA[" + result.ignition + "]]></Ignition>" +



										"<EventType><![CDATA[" + result.eventType +"]]></EventType>" +
										"<EventName><![CDATA[" + this.getEventTypeName(result.eventType) +"]]></EventName>" +


								"<ExternalEventId>" + result.externalEventId + "</ExternalEventId>" +
								"<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>" +
								"<ExternalEventName><![CDATA[" + result.externalEventName +"]]></ExternalEventName>" +
								"<ExternalEventSource><![CDATA[" + result.externalEventSource +"]]></ExternalEventSource>" +

								"<ExternalEventParams><![CDATA[" + result.externalEventParams +"]]></ExternalEventParams>" +
								"<OtherParams><![CDATA[" + result.otherParams +"]]></OtherParams>" +

								"<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>" );
							if(result.hasAnalog1){
								xml.append("<Analog1><![CDATA[" + result.analog1 +"]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 +"]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 +"]]></EvtAnalog1>");
							}
						xml.append(	"<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>"  );
							if(result.hasAnalog2){
								xml.append("<Analog2><![CDATA[" + result.analog2 +"]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 +"]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 +"]]></EvtAnalog2>");
							}
						xml.append( "</PositionResult>");

					}else{
						xml.append(	"<PositionResult>" );

						xml.append(	"<LocationType>"+3+"</LocationType>" +
								"<IdResult>" + result.resultId + "</IdResult>" 		+
								"<IdDevice>" + result.deviceId + "</IdDevice>" 		+
								"<Time>" + result.time + "</Time>" +

								"<ExternalEventId>" + result.externalEventId + "</ExternalEventId>" +
								"<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>" +
								"<ExternalEventName><![CDATA[" + result.externalEventName +"]]></ExternalEventName>" +
								"<ExternalEventSource><![CDATA[" + result.externalEventSource +"]]></ExternalEventSource>" +

								"<ExternalEventParams><![CDATA[" + result.externalEventParams +"]]></ExternalEventParams>" +
								"<OtherParams><![CDATA[" + result.otherParams +"]]></OtherParams>" +

								"<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>" );
							if(result.hasAnalog1){
								xml.append("<Analog1><![CDATA[" + result.analog1 +"]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 +"]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 +"]]></EvtAnalog1>");
							}
						xml.append(	"<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>"  );
							if(result.hasAnalog2){
								xml.append("<Analog2><![CDATA[" + result.analog2 +"]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 +"]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 +"]]></EvtAnalog2>");
							}
						xml.append( "</PositionResult>");
					}

				}


			}


			xml.append("</CurrentPositionRequestStatus>");
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",e);
			
			return null;
		}
	}

}
