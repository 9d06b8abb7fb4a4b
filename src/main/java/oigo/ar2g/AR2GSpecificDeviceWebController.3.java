package oigo.ar2g;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

// Device configuration handlers (call, auto-answer, tracking, harsh driving,
// crash detection, speed, digital output, ignition, motor disable, start/stop,
// distance meter and movement/panic alerts) that send settings to a device,
// plus the XML builders for result points.
public class AR2GSpecificDeviceWebController extends GenericDeviceWebController {
 
	public AR2GDBMethods modelDBMethods;
	public AR2GDBMethods_Results resultsDB;	
	GarneTroDataBaseController dataBaseController;
	
	/**
	 * Builds the AdminResult reply for a movement-alarm edit: a Message of OK or ERROR, an
	 * InsertId, and an OperationResult.
	 */
	public String getXMLEditMovementAlarmConfig(HttpServletRequest request){
		try{			
			// The insert id is always the literal text "null", because these edits create no new
			// row.
			String message = "",insertId = "null";		
			
			//get device information
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//get enabled value
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// The distance (20) and the on-alarm action (0) are fixed here, not taken from the
			// request. Only the device id and the enabled flag come from the caller.
			int distance = 20;
			int on_alarm_action=0;
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);
			if(result){
				message="OK";
			}else{
				message="ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			return null;
		}
	}
	
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request){
		try{			
			String message = "",insertId = "null";		
			
			//get device information
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = editPanicButtonAlertProperties(idDevice);
			if(result){
				message="OK";
			}else{
				message="ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Every config handler follows the same order: load the device, store the setting, re-read it,
	 * flag the device, send, then record the send status. Any failure before the send returns
	 * false.
	 */
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall){
		AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
			return false;		
		if(!modelDBMethods.editDeviceCallConfig(idDevice, enabled,phoneToCall))
			return false;		
		//get callConfig
		AR2GCallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
		if(callConfig==null)
			return false;
		
		// The need-config flag is set before sending. If the send then fails, the flag stays set
		// while the method returns false.
		if(!dataBaseController.putNeedConfigFlag("sp_oigo_ar2g_functions_call", idDevice)){
			return false;
		}
		
		// Only a send the device accepted gets its send time and transaction id recorded.
		TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig,deviceInfo);
		if(!notifTransaction.sendOK){
			return false;
		}
		
		// Once the device accepted the request, the method reports success whether or not this
		// status update is stored, so the caller cannot tell the two cases apart.
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_oigo_ar2g_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		return true;
	}
	
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled,String phones, int mode){
		AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
			return false;
		
		// Mode 0: 1 rings
		// Mode 1: 3 rings
		int numberOfRings = 0;
		// Any mode other than 0 or 1 leaves the ring count at 0, and that 0 is still stored and
		// sent.
		if(mode==0)
			numberOfRings = 1;
		else if(mode==1)
			numberOfRings = 3;
			
		if(!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled,phones, numberOfRings))
			return false;		
		//get callConfig
		AR2GAutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if(callConfig==null)
			return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_oigo_ar2g_functions_autoanswercall", idDevice)){
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig,deviceInfo);
		if(!notifTransaction.sendOK){
			return false;
		}
		
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_oigo_ar2g_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		return true;
	}
	
	/**
	 * Every exception in this handler is caught and reported as false.
	 */
	public boolean editDeviceTrackingProperties(int idDevice, AR2GTrackingConfig trackingConfig, Vector usedDigitalInputs){
		try{
			AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
			if(deviceInfo==null)
				return false;
				
			if(!modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled))
				return false;		
			
			if(trackingConfig==null)
				return false;
			
			if(!dataBaseController.putNeedConfigFlag("sp_oigo_ar2g_functions_tracking", idDevice)){
				return false;
			}
			
			TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig,deviceInfo,usedDigitalInputs);
			if(!notifTransaction.sendOK){
				return false;
			}
			
			if(!dataBaseController.changeSendConfigFlagAndStatus("sp_oigo_ar2g_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
				return true;
			}
			return true;
		}catch(Exception e){
		}
		return false;
	}
	
	public boolean editDeviceHarshDrivingProperties(int idDevice, AR2GHarshDrivingConfig config){
		try{
			AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
			if(deviceInfo==null)
				return false;
				
			if(!modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled))
				return false;		
			
			if(config==null)
				return false;
			
			if(!dataBaseController.putNeedConfigFlag("sp_oigo_ar2g_functions_harsh_driving", idDevice)){
				return false;
			}
			
			TransactionInfo notifTransaction = sendConfigHarshDrivingRequestToDevice(config,deviceInfo);
			if(!notifTransaction.sendOK){
				return false;
			}
			
			if(!dataBaseController.changeSendConfigFlagAndStatus("sp_oigo_ar2g_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
				return true;
			}
			return true;
		}catch(Exception e){
		}
		return false;
	}
	
	public boolean editDeviceCrashDetectionProperties(int idDevice, AR2GCrashDetectionConfig config){
		try{
			AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
			if(deviceInfo==null)
				return false;
				
			if(!modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled))
				return false;		
			
			if(config==null)
				return false;
			
			if(!dataBaseController.putNeedConfigFlag("sp_oigo_ar2g_functions_crash_detection", idDevice)){
				return false;
			}
			
			TransactionInfo notifTransaction = sendConfigCrashDetectionRequestToDevice(config,deviceInfo);
			if(!notifTransaction.sendOK){
				return false;
			}
			
			if(!dataBaseController.changeSendConfigFlagAndStatus("sp_oigo_ar2g_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
				return true;
			}
			return true;
		}catch(Exception e){
		}
		return false;
	}
	
	public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled,int maxSpeed, AR2GSpeedAlertConfig speedAlertConfig,int speedToShow, String unitToShow){
		AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
		speedAlertConfig.maxSpeed = maxSpeed;
		speedAlertConfig.enabled = enabled;

		if(deviceInfo==null)
			return false;		
		if(!modelDBMethods.editSpeedAlertConfig(idDevice, enabled,maxSpeed,speedToShow,unitToShow))
			return false;		
		if(speedAlertConfig==null)
			return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_oigo_ar2g_functions_speed", idDevice)){
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig,deviceInfo);
		if(!notifTransaction.sendOK){
			return false;
		}
		
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_oigo_ar2g_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		return true;
	}
	
	public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber, int outputValue){
		// Both command handlers need the results DB for logging, so they stop before touching the
		// device when it cannot be reached.
		if(!validateAndConnectToResultsDB()){
			return false;
		}
		long now = System.currentTimeMillis();
		AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
			return false;
		// The log timestamp is rendered in the device's own hour offset, while the raw millisecond
		// value is kept alongside it.
		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		// The output is stored as "NOT SENT" with zero send data first. It only becomes "SENT"
		// with a transaction id and send time once the device accepts the command.
		if(!modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue,"NOT SENT",0L,0L,0L))
			return false;		
		AR2GDigitalOutputConfig outputConfig = modelDBMethods.getDigitalOutputConfig(idDevice,outputNumber);
		if(outputConfig==null)
			return false;

		String valueName ="";
		// Any current value other than 0 is labelled with the value-1 name.
		if(outputConfig.currentValue==0)
			valueName = outputConfig.value0Name;
		else
			valueName = outputConfig.value1Name;
		
		//Send Notification
		TransactionInfo notifTransaction = sendConfigDigitalOutputRequestToDevice(outputConfig,deviceInfo);
		if(!notifTransaction.sendOK){
			// A failed send is still logged in the results DB under the returned transaction id.
			// Parsing that id throws if it is not numeric, and nothing here catches that.
			resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId),deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue,valueName,"NOT SENT",now,nowInText, 0L, "");
			return false;
		}		
		// The same parsed id links the results-DB log row to the stored output config.
		long transactionId = Long.parseLong(notifTransaction.transactionId);
		resultsDB.insertDigitalOutputCommandInfo(transactionId,deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue,valueName,"SENT",now,nowInText, 0L, "");		
		//update output config info
		if(!modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue,"SENT",transactionId,notifTransaction.sendTime,0L))
			return true;
		
		return true;
	}
	
	public Integer getSpeedInKMH(int value, String unitsToShow){
		try{
			// Unit names must match exactly: "km/h" is returned unchanged, "mph" is converted, and
			// any other unit or a null unit gives null.
			if(unitsToShow.equals("km/h")){
				return value;
			}else if(unitsToShow.equals("mph")){
				// Converts miles per hour to whole km/h, rounding to the nearest. For example, 60
				// mph gives 96.56, which becomes 97; 0 stays 0.
				Double kmh = value*1.609344;
				return Math.round(kmh.floatValue());
			} else{
				return null;
			}
		}catch(Exception e){			
			return null;
		}
	}
	
	public boolean editDeviceIgnitionProperties(int idDevice, int enabled){
		AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
			return false;		
		if(!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled))
			return false;		
		AR2GIgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
		if(ignitionConfig==null)
			return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_oigo_ar2g_functions_ignition", idDevice)){
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig,deviceInfo);
		if(!notifTransaction.sendOK){
			return false;
		}
		
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_oigo_ar2g_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		return true;
	}
	
	public boolean editDeviceMotorDisableConfig(int idDevice, int enabled){
		if(!validateAndConnectToResultsDB()){
			return false;
		}
		long now = System.currentTimeMillis();
		AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
			return false;
		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		if(!modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled))
			return false;		
		AR2GMotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
		if(motorDisableConfig==null)
			return false;
		
		//Send Notification
		TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig,deviceInfo);
		if(!notifTransaction.sendOK){
			// The motor-disable command is written to the ignition command log, whether or not the
			// send succeeded. Only the status text differs between the two cases.
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId),deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT",now,nowInText, 0L, "");
			return false;
		}
		resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId),deviceInfo.idDevice, motorDisableConfig.enabled, "SENT",now,nowInText, 0L, "");		
		
		// Unlike the other handlers, no need-config flag is set before this send. Only the status
		// after a successful send is written.
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_oigo_ar2g_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		return true;
	} 
	
	public boolean editDeviceStartStopProperties(int idDevice, AR2GStartStopConfig config){
		AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
			return false;		
		// Only the mode is stored in the DB, while the whole config object is sent to the device.
		if(!modelDBMethods.editDeviceStartStopConfig(idDevice,config.mode))
			return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_oigo_ar2g_functions_start_stop", idDevice)){
			return false;
		}
		TransactionInfo notifTransaction = sendConfigStartStopRequestToDevice(config,deviceInfo);
		if(!notifTransaction.sendOK){
			return false;
		}		
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_oigo_ar2g_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		return true;
	}
	
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance){
		AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
			return false;	
		// Only the offset is stored and the device is flagged. No request is sent from here, so
		// the device picks up the change through the flag.
		if(modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance)){
			// the result of flagging is not checked
			dataBaseController.putNeedConfigFlag("sp_oigo_ar2g_functions_distance_meter", idDevice);
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime){
		try{
			StringBuffer xml = new StringBuffer();			
			ArrayList<AR2GResultPoint> points = getResultPointsWithinInterval(deviceId,startTime,endTime);
			// A point whose XML cannot be built is skipped, so one bad point does not drop the
			// whole interval.
			for(int i=0;i<points.size();i++){
			
				try{
					AR2GResultPoint result = points.get(i);	
					
					StringBuffer resultXML = getXMLResultPointInfo(result);
					if(resultXML!=null)
						xml.append(resultXML);
				}catch(Exception e){					
				}
			}
			// If there are no points, an empty buffer is returned rather than null.
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLResultPointInfo(AR2GResultPoint result){
		try{
			StringBuffer xml = new StringBuffer();		
			xml.append("<PositionResult>");
			xml.append("<IdResult>"+result.resultId+"</IdResult>");
			xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
			xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
			xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");	
			xml.append("<Time>"+result.time+"</Time>");
			
			xml.append("<LocationType>"+result.locationType+"</LocationType>");
			
			// The cell id is sent as the four network values in one field, separated by spaces.
			xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
			// Cell position is always reported as absent for this device type.
			xml.append("<HasCellPosition>0</HasCellPosition>");
			
			xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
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
			
			// The Has flag is always written. The value, category and event tags follow only when
			// the flag is true, so readers must check the flag first.
			xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
			if(result.hasAnalog1){
				xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
			}
			
			xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
			if(result.hasAnalog2){
				xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
			}
			
			xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
			if(result.hasDigital1){
				xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
				xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
				xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
			}
			
			xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
			if(result.hasDigital2){
				xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
				xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
				xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
			}
			xml.append("</PositionResult>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	
}
