package norlalin;

import elverix.basic.DateHandler;
import elverix.sms.SMSController;
import elverix.sms.SMSResponse;
import branevio.GenericDeviceWebController;
import branevio.OperationResult;
import branevio.SIMCard;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.ArrayList;

//CONTROLADOR WEB DE DISPOSITIVO QUECLINK GV75M
public class GV75MSpecificDeviceWebController extends GenericDeviceWebController
{
	GarneTroDataBaseController dataBaseController;
	public GV75MDBMethods modelDBMethods;
	public GV75MDBMethods_Results resultsDB;
	
	DateHandler dateHandler = new DateHandler();
	

	/**
	 * FUNCIONES PUBLICAS
	 **/
	//Habilitar/deshabilitar configuracion de llamada del dispositivo
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
	{
		//traer informacion de dispositivo
		GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
		{
			return false;
		}
		
		//actualizar configuracion de llamada en la base de datos
		if(!modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall))
		{
			return false;
		}
		
		//traer informacion de configuracion de llamada
		GV75MCallConfig callConfig=modelDBMethods.getCallConfig(idDevice);
		
		//verificar si se logro obtener
		if(callConfig==null)
		{
			return false;
		}
		
		//poner flag de necesita actualizar informacion
		if(!dataBaseController.putNeedConfigFlag("sp_norlalin_functions_call", idDevice))
		{
			return false;
		}
		
		//enviar solicitud de configuracion al dispositivo
		TransactionInfo notifTransaction=sendConfigCallRequestToDevice(callConfig, deviceInfo);
		
		//verificar si se envio comando y actualizar flag
		if(!notifTransaction.sendOK)
			return false;

		//devolver actualizacion de informacion de necesita actualizar
		dataBaseController.changeSendConfigFlagAndStatus("sp_norlalin_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		return true;
	}
	
	//Habilitar/deshabilitar configuracion de autollamada del dispositivo
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones,int mode)
	{
		//traer informacion de dispositivo
		GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) { return false; }
		
		
		// Mode 0 maps to 1 ring and mode 1 to 3 rings; any other mode stores 0 rings.
		int numberOfRings=0;
		if(mode==0)
			numberOfRings=1;
		else if(mode==1)
			numberOfRings=3;
		
		//actualizar configuracion de autollamada en la base de datos
		if(!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings)) { return false; }
		
		//traer informaicon de configuracion de autollamada
		GV75MAutoAnswerCallConfig callConfig=modelDBMethods.getAutoAnswerCallConfig(idDevice);
		
		//verificar si se logro obtener
		if(callConfig==null)
		{
			return false;
		}
		
		//poner flag de necesita actualizar informacion
		if(!dataBaseController.putNeedConfigFlag("sp_norlalin_functions_autoanswercall", idDevice)) { return false; }
		
		//enviar solicitud de configuracion al dispositivo
		TransactionInfo notifTransaction=sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		
		//verificar si se envio comando y actualizar flag
		if(!notifTransaction.sendOK)
			return false;

		//devolver actualizacion de informacion de necesita actualizar
		dataBaseController.changeSendConfigFlagAndStatus("sp_norlalin_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		return true;
	}
	
	//Habilitar/deshabilitar configuracion de reporte por tiempo
	public boolean editDeviceTrackingProperties(int idDevice, GV75MTrackingConfig trackingConfig,GV75MConfig basicConfig,ArrayList<GV75MDigitalInputEvent> usedDigitalInputs)
	{
		// Any exception from the lookups or the send, including a null config argument, is turned
		// into a false result.
		try
		{
			//traer informacion de dispositivo
			GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
			if(deviceInfo==null)
			{
				return false;
			}
			
			
			//actualizar configuracion de tracking en la base de datos
			if(!modelDBMethods.editTrackingConfig(idDevice,  trackingConfig.mode, trackingConfig.sendInterval,trackingConfig.IGFReportInterval,trackingConfig.mileage,trackingConfig.cornerReport)) { return false; }
			//actualizar asignacion de ignicion
			if(!modelDBMethods.editIgnitionDetectionMode(idDevice, basicConfig.ignitionByMotion)) { return false; }
			
			
			//verificar si se obtuvo la configuracion de tracking
			if(trackingConfig==null)
			{
				return false;
			}
			
			//poner flag de necesita actualizar informacion y borrar la actualizada
			if(!dataBaseController.putNeedConfigFlag("sp_norlalin_functions_tracking", idDevice)) { return false; }
			
			//enviar solicitud de configuracion al dispositivo
			TransactionInfo notifTransaction=sendConfigTrackingRequestToDevice(trackingConfig,basicConfig,deviceInfo,usedDigitalInputs);
			
			//verificar si se envio comando y actualizar flag
			if(!notifTransaction.sendOK)
				return false;
	
			//devolver actualizacion de informacion de necesita actualizar
			dataBaseController.changeSendConfigFlagAndStatus("sp_norlalin_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
			return true;
		}
		catch(Exception ex)
		{
			return false;
		}
	}
	
	//Habilitar/deshabilitar configuracion de reporte por conduccion agresiva
	public boolean editDeviceHarshDrivingProperties(int idDevice, GV75MHarshDrivingConfig config)
	{
		try
		{
			//traer informacion de dispositivo
			GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
			if(deviceInfo==null) { return false; }
			
			//actualizar configuracion de conduccion agresiva en la base de datos
			if(!modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled)) { return false; }
			
			//verificar si se obtuvo la configuracion de conduccion agresiva
			if(config==null) { return false; }
			
			//poner flag de necesita actualizar informacion y borrar la actualizada
			if(!dataBaseController.putNeedConfigFlag("sp_norlalin_functions_harsh_driving", idDevice)) { return false; }
			
			//enviar solicitud de configuracion al dispositivo
			TransactionInfo notifTransaction=sendConfigHarshDrivingRequestToDevice(config, deviceInfo);
			
			//verificar si se envio comando y actualizar flag
			if(!notifTransaction.sendOK)
			{ return false; }
	
			//devolver actualizacion de informacion de necesita actualizar
			dataBaseController.changeSendConfigFlagAndStatus("sp_norlalin_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
			return true;
		}
		catch(Exception ex)
		{
			return false;
		}
	}
	
	//Habilitar/deshabilitar configuracion de reporte por consciencia (colision)
	public boolean editDeviceCrashDetectionProperties(int idDevice,GV75MCrashDetectionConfig config)
	{
		try
		{
			//traer informacion de dispositivo
			GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
			if(deviceInfo==null){return false;}
			
			//actualizar configuracion de consciencia en la base de datos
			if(!modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled)) { return false; }
			
			//verificar si se obtuvo la configuracion de consciencia
			if(config==null) { return false; }
			
			//poner flag de necesita actualizar informacion y borrar la actualizada
			if(!dataBaseController.putNeedConfigFlag("sp_norlalin_functions_crash_detection", idDevice)) { return false; }
			
			//enviar solicitud de configuracion al dispositivo
			TransactionInfo notifTransaction=sendConfigCrashDetectionRequestToDevice(config, deviceInfo);
			
			//verificar si se envio comando y actualizar flag
			if(!notifTransaction.sendOK)
			{ return false; }
	
			//devolver actualizacion de informacion de necesita actualizar
			dataBaseController.changeSendConfigFlagAndStatus("sp_norlalin_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
			return true;
		}
		catch(Exception ex)
		{
			return false;
		}
	}
	
	
	//Habilitar/deshabilitar configuracion de alerta de velocidad
	public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled,int maxSpeed, GV75MSpeedAlertConfig speedAlertConfig,int speedToShow,String unitToShow)
	{
		//traer informacion de dispositivo
		GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
		// The requested limit and state are copied into the passed config object before any check,
		// so the caller's object is changed even when the method returns false.
		speedAlertConfig.maxSpeed=maxSpeed;
		speedAlertConfig.enabled=enabled;
		if(deviceInfo==null)
		{
			return false;
		}
		
		//actualizar configuracion de alerta de velocidad en la base de datos
		if(!modelDBMethods.editSpeedAlertConfig(idDevice, enabled,maxSpeed,speedToShow,unitToShow))
		{
			return false;
		}
		
		//verificar si se obtuvo la configuracion de reporte por velocidad
		if(speedAlertConfig==null)
		{
			return false;
		}
		
		//poner flag de necesita actualizar informacion y borrar la actualizada
		if(!dataBaseController.putNeedConfigFlag("sp_norlalin_functions_speed", idDevice))
		{
			return false;
		}
		
		//enviar solicitud de configuracion al dispositivo
		TransactionInfo notifTransaction=sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
		
		//verificar si se envio comando y actualizar flag
		if(!notifTransaction.sendOK)
		{ return false; }

		//devolver actualizacion de informacion de necesita actualizar
		dataBaseController.changeSendConfigFlagAndStatus("sp_norlalin_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		return true;
	}
	
	//Configurar salida digital
	public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber,int outputValue)
	{
		if(!validateAndConnectToResultsDB())
		{
			return false;
		}
		
		//tomar el momento en el que se cambio el valor
		long now=System.currentTimeMillis();
		
		//traer informacion de dispositivo
		GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
		
		//verificar si se obtuvo informacion de dispositivo
		if(deviceInfo==null)
		{
			return false;
		}
		
		// The text form of the change time is built in the device's hour offset so stored records
		// match the device's local clock.
		String nowInText=getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		
		//actualizar configuracion de salida digital en la base de datos
		if(!modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber,outputValue, "NOT SENT",0L,0L,0L))
		{
			return false;
		}
				
		//obtener informacion de salida digital
		GV75MDigitalOutputConfig outputConfig=modelDBMethods.getDigitalOutputConfig(idDevice,outputNumber);
		
		//verificar si se obtuvo configuracion de salida digital
		if(outputConfig==null)
		{
			return false;
		}
		
		//obtener el nombre del evento luego de hacer el cambio de salida
		String valueName="";
		// Any current value other than 0 takes the name of value 1.
		if(outputConfig.currentValue==0)
			valueName=outputConfig.value0Name;
		else
			valueName=outputConfig.value1Name;
		
		//enviar solicitud de configuracion al dispositivo
		TransactionInfo notifTransaction=sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);
		
		//verificar si se envio comando y actualizar flag
		if(!notifTransaction.sendOK)
		{
			//insertar registro de cambio fallido
			resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId),deviceInfo.idDevice,outputConfig.outputNumber,outputConfig.currentValue,valueName,"NOT SENT",now,nowInText,0L,"");
			
			return false;
		}		
		// Parsing happens once here and the same number is used for both the results row and the
		// config update.
		long transactionId=Long.parseLong(notifTransaction.transactionId);
		
		//insertar registro de cambio exitoso
		resultsDB.insertDigitalOutputCommandInfo(transactionId,deviceInfo.idDevice,outputConfig.outputNumber,outputConfig.currentValue,valueName,"SENT",now,nowInText,0L,"");
		
		//actualizar registro en bdd
		modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber,outputValue, "SENT",transactionId,notifTransaction.sendTime,0L);
		return true;
	}
	
	
	/**
	 * Converts a speed to km/h: "km/h" returns the value unchanged, "mph" multiplies by 1.609344
	 * and rounds, e.g. 60 mph gives 96.56 and returns 97. Any other unit gives null, and a null
	 * unit string is caught and also gives null.
	 */
	public Integer getSpeedInKMH(int value,String unitsToShow)
	{
		try
		{
			if(unitsToShow.equals("km/h"))
				return value;
			else if(unitsToShow.equals("mph"))
			{
				Double kmh=value*1.609344;
				return  Math.round(kmh.floatValue());
			}
			else
				return null;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	//Habilitar/deshabilitar configuracion de alerta de ignicion
	public boolean editDeviceIgnitionProperties(int idDevice, int enabled)
	{
		//traer informacion de dispositivo
		GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
		{
			return false;
		}
		
		//actualizar configuracion de alerta de ignicion en la base de datos
		if(!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled))
		{
			return false;
		}
		
		//verificar si se obtuvo la configuracion de alerta de ignicion
		GV75MIgnitionSensorConfig ignitionConfig=modelDBMethods.getIgnitionAlertConfig(idDevice);
		if(ignitionConfig==null)
		{
			return false;
		}
		
		//poner flag de necesita actualizar informacion y borrar la actualizada
		if(!dataBaseController.putNeedConfigFlag("sp_norlalin_functions_ignition", idDevice))
		{
			return false;
		}
		
		//enviar solicitud de configuracion al dispositivo
		TransactionInfo notifTransaction=sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		
		//verificar si se envio comando y actualizar flag
		if(!notifTransaction.sendOK)
		{ return false; }

		//devolver actualizacion de informacion de necesita actualizar
		dataBaseController.changeSendConfigFlagAndStatus("sp_norlalin_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		return true;
	}
	
	//API request engine shutdown
	@Override
	public OperationResult API_requestRemoteEngineShutdown(int enable,int deviceId)
	{
		// Delegates with "API" as the user name written to the ignition command log; an exception
		// becomes a null result rather than a failed one.
		try
		{
			return editDeviceMotorDisableConfig(deviceId, enable,"API");
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	
	
	//Habilitar/deshabilitar configuracion de apagado del motor
	public OperationResult editDeviceMotorDisableConfig(int idDevice, int enabled,String username)
	{
		StringBuffer operationLog=new StringBuffer();
		// Starts as a failure with codes -1 and -1; every early return hands back this same
		// object, and only the "cmd not sent" path adds text to its log.
		OperationResult result=new OperationResult(operationLog, false, -1, -1);
		
		// The results database is needed to log the command outcome, so nothing is changed when it
		// cannot be reached.
		if(!validateAndConnectToResultsDB())
		{
			return result;
		}
		
		//tomar el momento en el que se cambio el valor
		long now=System.currentTimeMillis();
		
		//traer informacion de dispositivo
		GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
		
		//verificar si se obtuvo informacion de dispositivo
		if(deviceInfo==null)
		{
			return result;
		}
		
		// The time text uses the device's own hour offset, while the SMS log further down formats
		// the same instant in UTC, so the two records of one action can show different clock
		// times.
		String nowInText=getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		
		//actualizar configuracion de apagado del motor en la base de datos
		if(!modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled))
		{
			return result;
		}
		
		GV75MMotorDisableConfig motorDisableConfig=modelDBMethods.getMotorDisableConfig(idDevice);
		if(motorDisableConfig==null)
		{
			return result;
		}
		
		//enviar solicitud de configuracion al dispositivo
		TransactionInfo notifTransaction=sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		
		//verificar si se envio comando y actualizar flag
		if(!notifTransaction.sendOK)
		{
			//insertar registro de cambio fallido
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice,  motorDisableConfig.enabled, "NOT SENT", now, nowInText,0L,"",username);
			
			operationLog.append("cmd not sent");
			return result;
		}
			
		// The result is marked successful as soon as the command is sent; a failure of the
		// follow-up SMS below is printed and does not change the returned result.
		result.result=true;
		result.resultCode=1;
		// The inserted id is the transaction id text; the parsed long is what goes into the
		// results table, so the two must stay the same number.
		result.insertedId=notifTransaction.transactionId;
		
		//insertar registro de cambio exitoso
		resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice,  motorDisableConfig.enabled, "SENT", now, nowInText,0L,"",username);

		//enviar mensaje de posicion a traves del servidor SMS
		try
		{
			//traer informacion de simcard
			SIMCard card=dataBaseController.getSIMCardInfoFromDeviceId(idDevice);
			// With no SIM card on record, the SMS is skipped and the method still reports success.
			if(card!=null)
			{
				//enviar mensaje para obtener posicion actual
				String locateSMS="AT+GTRTO=gv75m,1,,,,,,0001$";
				
				SMSController smsController=new SMSController();
				SMSResponse response=smsController.sendSMS(card.ICCID, card.MSISDN, card.provider,locateSMS);
				
				// The SMS is logged only when the gateway says it was sent; an unsent SMS leaves
				// no record.
				if(response.sent)
				{
					DateHandler dateHandler=new DateHandler();
					String timeText=dateHandler.getTimeText(now, "UTC");
					
					//guardar registro en bdd
					dataBaseController.addNewRegisterToSMSToDevices(idDevice, locateSMS, response.response, now, timeText, 0);
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		//devolver actualizacion de informacion de flag necesita actualizar
		dataBaseController.changeSendConfigFlagAndStatus("sp_norlalin_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		return result;
	}
	
	//Habilitar/deshabilitar configuracion de Start and Stop
	public boolean editDeviceStartStopProperties(int idDevice, GV75MStartStopConfig config)
	{
		//traer informacion de dispositivo
		GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
		{
			return false;
		}
		
		//actualizar configuracion de Start and Stop en la base de datos
		if(!modelDBMethods.editDeviceStartStopConfig(idDevice,config.mode,config.long_stop_enabled, config.long_stop_time))
		{
			return false;
		}
		
		
	
		//poner flag de necesita actualizar informacion
		if(!dataBaseController.putNeedConfigFlag("sp_norlalin_functions_start_stop", idDevice))
		{
			return false;
		}
		
		//enviar solicitud de configuracion al dispositivo
		TransactionInfo notifTransaction=sendConfigStartStopRequestToDevice(config, deviceInfo);
		
		//verificar si se envio comando y actualizar flag
		if(!notifTransaction.sendOK)
		{ return false; }

		//devolver actualizacion de informacion de necesita actualizar
		dataBaseController.changeSendConfigFlagAndStatus("sp_norlalin_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		return true;
	}
	
	//Asignar offset del medidor de distancia
	public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance)
	{
		GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
		
		if(deviceInfo==null)
			return false;
		
		// Success depends only on storing the offset; the result of raising the config flag is
		// ignored and no command is sent to the device here.
		if(modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance))
		{
			if(dataBaseController.putNeedConfigFlag("sp_norlalin_functions_distance_meter", idDevice))
			{
				
			}
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Builds one XML fragment by joining every point in the interval; a point that fails or
	 * returns null is left out, and an error fetching the points returns null instead of an empty
	 * buffer.
	 */
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId,long startTime,long endTime)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
			
			ArrayList<GV75MResultPoint> points=getResultPointsWithinInterval(deviceId, startTime, endTime);
			// Each point has its own try block so one bad point does not drop the rest.
			for(int i=0;i<points.size();i++)
			{
				try
				{
					GV75MResultPoint result=points.get(i);
					
					StringBuffer resultXML=getXMLResultPointInfo(result);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception ex) { }
			}
			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	//informacion de punto de posicion
	public StringBuffer getXMLResultPointInfo(GV75MResultPoint result)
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
			// Cell position is always reported as absent here.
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
			xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
			
			// Value, category and event tags for each input appear only when its matching Has flag
			// is true, but the Has tag itself is always written.
			if(result.hasAnalog1)
			{
				xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
			}
			xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
			if(result.hasAnalog2)
			{
				xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
			}
			
			xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
			if(result.hasDigital1)
			{
				xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
				xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
				xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
			}
			xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
			if(result.hasDigital2)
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
