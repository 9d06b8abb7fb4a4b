package rallarex;

import elverix.basic.DateHandler;
import elverix.sms.SMSController;
import elverix.sms.SMSResponse;
import branevio.GenericDeviceWebController;
import branevio.SIMCard;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class ST4940SpecificDeviceWebController extends GenericDeviceWebController
{
	public ST4940DBMethods modelDBMethods;
	public ST4940DBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;

	DateHandler dateHandler=new DateHandler();

	public String getXMLEditDistanceMeterConfig(HttpServletRequest request)
	{
		StringBuffer xml;
		String message="";
		String insertId="null";

		try
			{
				int idDevice=Integer.parseInt(request.getParameter("deviceId"));
				Long totalDistance=Long.parseLong(request.getParameter("totalDistance"));
				boolean result=false;

				xml=new StringBuffer("<AdminResult>");

				result=setDeviceDistanceMeterOffset(idDevice,totalDistance);

				if (result)
					message="OK";
				else
					message="ERROR";

				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");

				if (result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");

				xml.append("</AdminResult>");
				return xml.toString();
			}
			catch(Exception ex)
			{
				return null;
			}
	}

	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)
	{
		StringBuffer xml;
		String message="";
		String insertId="null";

		try
			{
				int idDevice=Integer.parseInt(request.getParameter("deviceId"));

				boolean result=false;

				xml=new StringBuffer("<AdminResult>");

				result=editPanicButtonAlertProperties(idDevice);

				if (result)
					message="OK";
				else
					message="ERROR";

				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");

				if (result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");

				xml.append("</AdminResult>");
				return xml.toString();
			}
			catch(Exception ex)
			{
				return null;
			}
	}

	public boolean editDeviceCallProperties(int idDevice,int enabled, String phoneToCall)
	{
		ST4940DeviceInfo deviceInfo;
		ST4940CallConfig callConfig;
		TransactionInfo notifTransaction;
		boolean result;

		deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null)
			return false;

		result=modelDBMethods.editDeviceCallConfig(idDevice,enabled,phoneToCall);

		if (!result)
			return false;

		callConfig=modelDBMethods.getCallConfig(idDevice);

		if (callConfig == null)
			return false;

		boolean needsFlagEdited=dataBaseController.putNeedConfigFlag("sp_rallarex_functions_call",idDevice);

		if (!needsFlagEdited)
			return false;

		notifTransaction=sendConfigCallRequestToDevice(callConfig,deviceInfo);

		if (!notifTransaction.sendOK)
			return false;

		boolean sentStatusEdited=dataBaseController.changeSendConfigFlagAndStatus("sp_rallarex_functions_call",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId);

		if (!sentStatusEdited)
			return true;

		return true;

	}

	public boolean editDeviceAutoAnswerCallProperties(int idDevice,int enabled,String phones,int mode)
	{
		ST4940DeviceInfo deviceInfo;
		ST4940AutoAnswerCallConfig callConfig;
		TransactionInfo notifTransaction;
		boolean result;

		deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null)
			return false;

		int numberOfRings=0;

		if (mode==0)
			numberOfRings=1;
		else if (mode==1)
			numberOfRings=3;

		result=modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice,enabled,phones,numberOfRings);

		if (!result)
			return false;

		callConfig=modelDBMethods.getAutoAnswerCallConfig(idDevice);

		if (callConfig == null)
			return false;

		boolean needsFlagEdited=dataBaseController.putNeedConfigFlag("sp_rallarex_functions_autoanswercall",idDevice);

		if (!needsFlagEdited)
			return false;

		notifTransaction=sendConfigAutoAnswerCallRequestToDevice(callConfig,deviceInfo);

		if (!notifTransaction.sendOK)
			return false;

		boolean sentStatusEdited=dataBaseController.changeSendConfigFlagAndStatus("sp_rallarex_functions_autoanswercall",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId);

		if (!sentStatusEdited)
			return true;

		return true;

	}

	public boolean editDeviceTrackingProperties(int idDevice,ST4940TrackingConfig trackingConfig,ST4940SpeedAlertConfig speedAlertConfig,Vector usedDigitalInputs)
	{
		try
			{
				ST4940DeviceInfo deviceInfo;
				ST4940TrackingConfig trackingConfigToUpdate;
				TransactionInfo notifTransaction;
				boolean result;

				deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

				if (deviceInfo == null)
					return false;

				result=modelDBMethods.editTrackingConfig(idDevice,trackingConfig.enabled);

				if (!result)
					return false;

				trackingConfigToUpdate=trackingConfig;

				if (trackingConfigToUpdate == null)
					return false;

				boolean needsFlagEdited=dataBaseController.putNeedConfigFlag("sp_rallarex_functions_tracking",idDevice);

				if (!needsFlagEdited)
					return false;

				notifTransaction=sendConfigTrackingRequestToDevice(trackingConfigToUpdate,speedAlertConfig,deviceInfo,usedDigitalInputs);

				if (! notifTransaction.sendOK)
					return false;

				boolean sentStatusEdited=dataBaseController.changeSendConfigFlagAndStatus("sp_rallarex_functions_tracking",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId);

				if (!sentStatusEdited)
					return true;

				return true;
			}
			catch(Exception ex)
			{
				return false;
			}

	}

	public boolean editDeviceHarshDrivingProperties(int idDevice,ST4940HarshDrivingConfig config)
	{
		try
			{
				ST4940DeviceInfo deviceInfo;
				TransactionInfo notifTransaction;
				boolean result;

				deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

				if (deviceInfo == null)
					return false;

				result=modelDBMethods.editHarshDrivingConfig(idDevice,config.enabled);

				if (!result)
					return false;

				if (config == null)
					return false;

				boolean needsFlagEdited=dataBaseController.putNeedConfigFlag("sp_rallarex_functions_harsh_driving",idDevice);

				if (!needsFlagEdited)
					return false;

				notifTransaction=sendConfigHarshDrivingRequestToDevice(config,deviceInfo);

				if (! notifTransaction.sendOK)
					return false;

				boolean sentStatusEdited=dataBaseController.changeSendConfigFlagAndStatus("sp_rallarex_functions_harsh_driving",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId);

				if (!sentStatusEdited)
					return true;

				return true;
			}
			catch(Exception ex)
			{
				return false;
			}

	}

	public boolean editDeviceCrashDetectionProperties(int idDevice,ST4940CrashDetectionConfig config)
	{
		try
			{
				ST4940DeviceInfo deviceInfo;
				TransactionInfo notifTransaction;
				boolean result;

				deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

				if (deviceInfo == null)
					return false;

				result=modelDBMethods.editCrashDetectionConfig(idDevice,config.enabled);

				if (!result)
					return false;

				if (config == null)
					return false;

				boolean needsFlagEdited=dataBaseController.putNeedConfigFlag("sp_rallarex_functions_crash_detection",idDevice);

				if (!needsFlagEdited)
					return false;

				notifTransaction=sendConfigCrashDetectionRequestToDevice(config,deviceInfo);

				if (! notifTransaction.sendOK)
					return false;

				boolean sentStatusEdited=dataBaseController.changeSendConfigFlagAndStatus("sp_rallarex_functions_crash_detection",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId);

				if (!sentStatusEdited)
					return true;

				return true;
			}
			catch(Exception ex)
			{
				return false;
			}

	}

	public boolean editDeviceSpeedAlertProperties(int idDevice,int enabled,int maxSpeed,ST4940SpeedAlertConfig speedAlertConfig,int speedToShow,String unitToShow)
	{
		ST4940DeviceInfo deviceInfo;
		ST4940SpeedAlertConfig speedAlertConfigToUpdate;
		ST4940TrackingConfig trackingConfig;
		TransactionInfo notifTransaction;
		StringBuffer xml;
		boolean result;

		deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

		speedAlertConfig.maxSpeed=maxSpeed;
		speedAlertConfig.enabled=enabled;

		trackingConfig=modelDBMethods.getTrackingConfig(idDevice);
		trackingConfig.enabled=enabled;

		xml=new StringBuffer("<AdminResult>");

		Vector usedDigitalInputs=modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);

		if (deviceInfo == null)
			return false;

		result=modelDBMethods.editSpeedAlertConfig(idDevice,enabled,maxSpeed,speedToShow,unitToShow);

		if (!result)
			return false;

		speedAlertConfigToUpdate=speedAlertConfig;

		if (speedAlertConfigToUpdate == null)
			return false;

		boolean needsFlagEdited=dataBaseController.putNeedConfigFlag("sp_rallarex_functions_speed",idDevice);

		if (!needsFlagEdited)
			return false;

		notifTransaction=sendConfigTrackingRequestToDevice(trackingConfig,speedAlertConfigToUpdate,deviceInfo,usedDigitalInputs);

		if (!notifTransaction.sendOK)
			return false;

		boolean sentStatusEdited=dataBaseController.changeSendConfigFlagAndStatus("sp_rallarex_functions_speed",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId);

		if (!sentStatusEdited)
			return true;

		return true;

	}

	public boolean editDeviceDigitalOutputConfig(int idDevice,int outputNumber,int outputValue)
	{
		ST4940DeviceInfo deviceInfo;
		ST4940DigitalOutputConfig outputConfig;
		TransactionInfo notifTransaction;
		boolean result;

		if (!validateAndConnectToResultsDB())
			return false;


		long now=System.currentTimeMillis();
		deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null)
			return false;

		String nowInText=getTimeInStringInSelectedTimeZone(now,deviceInfo.timeOffset_hours);

		result=modelDBMethods.editDigitalOutputConfig(idDevice,outputNumber,outputValue,"NOT SENT",0L,0L,0L);

		if (!result)
			return false;

		outputConfig=modelDBMethods.getDigitalOutputConfig(idDevice,outputNumber);

		if (outputConfig == null)
			return false;

		String valueName="";

		if (outputConfig.currentValue == 0)
			valueName=outputConfig.value0Name;
		else
			valueName=outputConfig.value1Name;

		notifTransaction=sendConfigDigitalOutputRequestToDevice(outputConfig,deviceInfo);

		if (!notifTransaction.sendOK)
			{
				resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId),deviceInfo.idDevice,outputConfig.outputNumber,outputConfig.currentValue,valueName,"NOT SENT",now,nowInText,0L,"");
				return false;
			}

		long transactionId=Long.parseLong(notifTransaction.transactionId);

		resultsDB.insertDigitalOutputCommandInfo(transactionId,deviceInfo.idDevice,outputConfig.outputNumber,outputConfig.currentValue,valueName,"SENT",now,nowInText,0L,"");

		boolean sentStatusEdited=modelDBMethods.editDigitalOutputConfig(idDevice,outputNumber,outputValue,"SENT",transactionId,notifTransaction.sendTime,0L);

		if (!sentStatusEdited)
			return true;

		return true;

	}

	public Integer getSpeedInKMH(int value,String unitsToShow)
	{
		try
			{
				if (unitsToShow.equals("km/h"))
					{
						return value;
					}
				else if (unitsToShow.equals("mph"))
					{
						Double kmh=value*1.609344;
						return Math.round(kmh.floatValue());
					}

				return null;
			}
			catch(Exception ex)
			{
				return null;
			}
	}

	public boolean editDeviceIgnitionProperties(int idDevice,int enabled)
	{
		ST4940DeviceInfo deviceInfo;
		ST4940IgnitionSensorConfig ignitionConfig;
		TransactionInfo notifTransaction;
		boolean result;

		deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null)
			return false;

		result=modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice,enabled);

		if (!result)
			return false;

		ignitionConfig=modelDBMethods.getIgnitionAlertConfig(idDevice);

		if (ignitionConfig == null)
			return false;

		boolean needsFlagEdited=dataBaseController.putNeedConfigFlag("sp_rallarex_functions_ignition",idDevice);

		if (!needsFlagEdited)
			return false;

		notifTransaction=sendConfigIgnitionAlarmRequestToDevice(ignitionConfig,deviceInfo);

		if (!notifTransaction.sendOK)
			return false;

		boolean sentStatusEdited=dataBaseController.changeSendConfigFlagAndStatus("sp_rallarex_functions_ignition",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId);

		if (!sentStatusEdited)
			return true;

		return true;

	}

	public boolean editDeviceMotorDisableConfig(int idDevice,int enabled,String username)
	{
		ST4940DeviceInfo deviceInfo;
		ST4940MotorDisableConfig motorDisableConfig;
		TransactionInfo notifTransaction;
		boolean result;

		if (!validateAndConnectToResultsDB())
			return false;

		long now=System.currentTimeMillis();
		deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null)
			return false;

		String nowInText=getTimeInStringInSelectedTimeZone(now,deviceInfo.timeOffset_hours);

		result=modelDBMethods.editDeviceMotorDeviceConfig(idDevice,enabled);

		if (!result)
			return false;

		motorDisableConfig=modelDBMethods.getMotorDisableConfig(idDevice);

		if (motorDisableConfig == null)
			return false;

		notifTransaction=sendConfigMotorDisableRequestToDevice(motorDisableConfig,deviceInfo);

		if (!notifTransaction.sendOK)
			{
				resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId),deviceInfo.idDevice,motorDisableConfig.enabled,"NOT SENT",now,nowInText,0L,"",username);
				return false;
			}

		resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId),deviceInfo.idDevice,motorDisableConfig.enabled,"SENT",now,nowInText,0L,"",username);

		try
		{
			SIMCard card =dataBaseController.getSIMCardInfoFromDeviceId(idDevice);

			if (card != null)
			{
				String suntechId=deviceInfo.manufacturerId;

				String locateSMS="CMD;"+suntechId+";03;01";

				SMSController smsController=new SMSController();

				SMSResponse response= smsController.sendSMS(card.ICCID, card.MSISDN, card.provider, locateSMS);

				if (response.sent)
				{
					DateHandler dateHandler=new DateHandler();

					String timeText=dateHandler.getTimeText(now,"UTC");

					dataBaseController.addNewRegisterToSMSToDevices(idDevice,locateSMS,response.response,now,timeText,0);
				}
			}

		}
		catch(Exception ex)
		{

		}

		if (dataBaseController.changeSendConfigFlagAndStatus("sp_rallarex_functions_motor_disable",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
			{
				return true;
			}

		return true;

	}

	public boolean editDeviceStartStopProperties(int idDevice,ST4940StartStopConfig startStopConfig)
	{
		ST4940DeviceInfo deviceInfo;
		TransactionInfo notifTransaction;
		boolean result;

		deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null)
			return false;

		result=modelDBMethods.editDeviceStartStopConfig(idDevice,startStopConfig.mode,startStopConfig.long_stop_enabled,startStopConfig.long_stop_time);

		if (!result)
			return false;

		boolean needsFlagEdited=dataBaseController.putNeedConfigFlag("sp_rallarex_functions_start_stop",idDevice);

		if (!needsFlagEdited)
			return false;


		notifTransaction=sendConfigStartStopRequestToDevice(startStopConfig,deviceInfo);

		if (!notifTransaction.sendOK)
			return false;

		boolean sentStatusEdited=dataBaseController.changeSendConfigFlagAndStatus("sp_rallarex_functions_start_stop",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId);

		if (!sentStatusEdited)
			return true;

		return true;
	}

	public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance)
	{
		ST4940DeviceInfo deviceInfo;
		boolean result;

		deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null)
			return false;

		result=modelDBMethods.setDeviceDistanceMeterOffset(idDevice,totalDistance);

		if (!result)
			return false;

		// The outcome of flagging the device for reconfiguration does not affect the result
		dataBaseController.putNeedConfigFlag("sp_rallarex_functions_distance_meter",idDevice);

		return true;
	}

	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
			ST4940ResultPoint result;

			ArrayList<ST4940ResultPoint> points=getResultPointsWithinInterval(deviceId,startTime,endTime);

			for(int i=0;i<points.size();i++)
			{
				try
				{
					result=points.get(i);
					StringBuffer resultXML=getXMLResultPointInfo(result);

					if (resultXML != null)
						xml.append(resultXML);
				}
				catch(Exception ex)
				{

				}
			}

			return xml;

		}
		catch(Exception ex)
		{
			return null;

		}
	}

	public StringBuffer getXMLResultPointInfo(ST4940ResultPoint result)
	{
		try
		{
			StringBuffer xml=new StringBuffer();

			xml.append("<PositionResult>");
			xml.append("<IdResult>"+result.resultId+"</IdResult>");
			xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
			xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
			xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
			xml.append("<Time>"+result.time+"</Time>");
			xml.append("<LocationType>"+result.locationType+"</LocationType>");
			xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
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

			//Analog1
			xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");

			if (result.hasAnalog1)
			{
				xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
			}

			//Analog2
			xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");

			if (result.hasAnalog2)
			{
				xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
			}

			//Digital1
			xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");

			if (result.hasDigital1)
			{
				xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
				xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
				xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
			}

			//Digital2
			xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");

			if (result.hasDigital2)
			{
				xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
				xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
				xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
			}

			xml.append("</PositionResult>");

			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
}
