/*
 * Serves web requests for one device model: it reads HTTP parameters, stores configuration through
 * the model's database helper, sends one-line commands to the device's message server over a TCP
 * socket, and returns the results as XML strings. Each configuration edit follows the same
 * sequence: load the device's communication info, write the config row, read it back, set a
 * need-config flag, build a message with the message builder, write it to the socket, then mark
 * the row SENT with the send time and transaction id. Position queries go to a separate results
 * database. Both that database's credentials and the command server's host and port come from the
 * distribution group, so setDeviceDistributionGroup must run first. The socket and its buffered
 * stream are instance state shared by every send method; they open lazily and reset on failure.
 * Most methods catch every exception and return null or false, so callers see failure only as a
 * missing value.
 */
package mironia;

import branevio.DeviceInfo;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GarneTroUserZone;
import branevio.GenericDeviceWebController;
import branevio.OperationResult;
import branevio.TransactionInfo;

import ralmevel.CellInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;

import java.io.BufferedOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Socket state lives in instance fields, so one instance's sends share one connection. Only
 * insertZoneNotificationConfig is synchronized; every other method that writes to the socket runs
 * unsynchronized.
 */
public class MU201SpecificDeviceWebController extends GenericDeviceWebController {

	
	/**
	 * Reads and writes the model's configuration tables. It is built from the shared database
	 * controller in the constructor, and the same instance is handed to the message builder, so
	 * both work from the same helper.
	 */
	public MU201DBMethods modelDBMethods;
	/**
	 * Connection to the position results database, separate from the main one. It is created
	 * unconnected, opened on demand by validateAndConnectToResultsDB, and closed in
	 * releaseResources.
	 */
	public MU201DBMethods_Results resultsDB;
	/**
	 * Starts as an unconnected Socket rather than null, so the first validateSocketConnection sees
	 * isConnected false and sendMessage opens a real connection; closeConnection puts a fresh
	 * unconnected socket back here.
	 */
	public Socket conexionAlTerminal = new Socket();
	/**
	 * Stays null until the first successful connect; closeConnection wraps its close call, so a
	 * null value here is tolerated.
	 */
	public BufferedOutputStream streamOutput = null;
	/**
	 * Assigned only by setDeviceDistributionGroup. If it is never set, the results-database and
	 * socket paths throw a NullPointerException inside their try blocks and report failure as
	 * false or null.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo;
	GarneTroDataBaseController dataBaseController;
	MU201SpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	
	Logger logger = Logger.getLogger(MU201SpecificDeviceWebController.class);
	
	
	/**
	 * Wires the collaborators. resultsDB is created but not connected, and the message builder
	 * receives the application's server name along with both database helpers.
	 */
	public MU201SpecificDeviceWebController (GarneTroAppController appManager, GarneTroDataBaseController dataBaseController) {
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		resultsDB = new MU201DBMethods_Results();
		modelDBMethods = new MU201DBMethods(dataBaseController);
		messageBuilder = new MU201SpecificMessageBuilder(dataBaseController, modelDBMethods, appManager.serverName);
	}
	
	
	/**
	 * Looks up the group by the device's messageDistributor. On any exception it returns quietly
	 * and leaves the previously stored group, possibly null, in place.
	 */
	@Override
	public void setDeviceDistributionGroup (DeviceInfo deviceInfo) {
		try {
			this.distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		} catch (Exception e) {
			return;
		}
	}
	
	
	
	/**
	 * Metodo que despacha la edicion de parametros propios del equipo segun el valor de specificAction
	 * 
	 */
	@Override
	public String editDeviceParameter (HttpServletRequest request,HttpSession session, int deviceId) {
		try {

			// A missing or non-numeric specificAction throws NumberFormatException here; the empty
			// catch below turns that into a null return.
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);
			
			
			// 50 edits tracking, 60 edits the speed alert, 45 edits auto-answer, and 100, 110 and
			// 120 insert, edit and delete an event notification. These codes are independent of
			// the ones getConfig uses.
			switch (specificAction) {

				case 50 : return this.getXMLEditTrackingConfig(request);
				case 60 : return this.getXMLEditSpeedAlertConfig(request);
				case 100 : return this.getXMLInsertNewDeviceEventNotificationConfig(request,session);
				case 110 : return this.getXMLEditDeviceEventNotificationConfig(request);
				case 120 : return this.getXMLDeleteDeviceEventNotificationConfig(request);	
				case 45 : return this.getXMLEditAutoAnswerCallConfig(request);
							

			}
		}
		catch (Exception e) {}
		
		// Reached for any unlisted action code and after any exception, so a null result does not
		// tell the caller which of the two happened.
		return null;
	}
	
	
	@Override
	public void releaseResources() {
		// The socket is closed before the results database is disconnected. closeConnection
		// catches its own errors, so the disconnect still runs; an exception from desconectar is
		// swallowed here.
		try {
			this.closeConnection();
			this.resultsDB.desconectar();
		} catch (Exception e) {}
	}
	
	
	/**
	 * Metodo que se encarga de obtener la configuracion de alguna caracteristica propia del equipo, como lo es la configuracion de alarmas de velocidad,
	 * los metodos de despertar al equipo, parametros, etc.
	 * 
	 */
	@Override
	public String getConfig (HttpServletRequest request,HttpSession session, int deviceId) {
		try {
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			
			logger.debug("SPECIFIC ACTION ES "+specificAction);
			
			
			// 60 reads tracking, 50 reads the speed alert, 45 reads auto-answer, 100 reads one
			// event notification, and 110 lists every notification of the session user for the
			// device.
			switch (specificAction) {
				case 60 : return this.getXMLGetTrackingConfig(request);
				case 50 : return this.getXMLGetSpeedAlertConfig(request);				
				case 45 : return this.getXMLGetAutoAnswerCallConfig(request);	
				case 100 : return this.getXMLGetNotificationConfig(request);
				case 110 : return this.getXMLAllNotificationsConfig(request, session);		
			}
		}
		catch (Exception e) {return null;}
		
		return null;
	}
	
		
	/**
	 * Only enabled and the interval come from the request. An interval below 120 is raised to 120,
	 * so a request of 30 is stored as 120 while 300 stays 300.
	 */
	public String getXMLEditTrackingConfig (HttpServletRequest request) {
		try {
			StringBuffer log = new StringBuffer();
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			boolean enabled = Boolean.parseBoolean(request.getParameter("enabled"));
			int timeInterval = Integer.parseInt(request.getParameter("timeInterval"));
			//Intervalo minimo permitido de 120
			if (timeInterval < 120) {
				timeInterval=120;
			}
			// Mode, distance and stationary count are fixed for every request and are not read
			// from the request at all.
			String mode = "stationary";
			int distance = 500;
			int stationaryCount = 12;
			boolean result = false;			

			// True only when the configuration was stored and its message was written to the
			// socket, as traced in editDeviceTrackingProperties.
			result = this.editDeviceTrackingProperties(idDevice,enabled,mode,timeInterval,distance,stationaryCount);
			if(result)
				log.append("OK");
			else
				log.append("ERROR");
			
			// Carries the log text and the outcome to getXMLOperationResult, which renders them as
			// an AdminResult element with Message, InsertId and OperationResult.
			OperationResult operationResult = new OperationResult(log, result, null, 0);
			
			String xml = this.getXMLOperationResult(operationResult);
			
			return xml;
		} catch (Exception e) {return null;}		
		
	}
	
	
    public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request) {
        try {
                
                // When no config exists, the overload below returns null and toString throws; the
                // catch then returns null, so a missing config and a bad deviceId look the same to
                // the caller.
                int idDevice = Integer.parseInt(request.getParameter("deviceId"));
                return getXMLGetAutoAnswerCallConfig(idDevice).toString();      
        } catch (Exception e) {return null;}	    
    }
    
    
    public StringBuffer getXMLGetAutoAnswerCallConfig (int idDevice) {
        try {
                
                // Returns null when there is no stored row or when the lookup throws.
                MU201AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);

                if (config == null)
                        return null;
                
                return makeXMLAutoAnswerCallConfig(config);
        } catch (Exception e) {return null;}
    }
    
    public StringBuffer makeXMLAutoAnswerCallConfig (MU201AutoAnswerCallConfig config) {
        
        try {
                StringBuffer xml = new StringBuffer(); //Xml que se construye																	
                // A single Mode element holding config.mode as written, with no escaping.
                xml.append("<AutoAnswerCallConfig>");
                xml.append("<Mode>" + config.mode + "</Mode>");
                xml.append("</AutoAnswerCallConfig>");
                return xml;
        } catch (Exception e) {return null;}
    }
	
	public String getXMLEditSpeedAlertConfig (HttpServletRequest request) {
		try {
			StringBuffer log = new StringBuffer();
			// The interval of 30 and the 3 detections are fixed; only deviceId, enabled and speed
			// come from the request, and speed is not range-checked here.
			int timeInterval = 30;
			int detectionTimes = 3;
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			boolean enabled = Boolean.parseBoolean(request.getParameter("enabled"));
			int speed = Integer.parseInt(request.getParameter("speed"));
			boolean result = false;			

			result = this.editDeviceSpeedAlertProperties(idDevice,enabled,speed,timeInterval,detectionTimes);
			if(result)
				log.append("OK");
			else
				log.append("ERROR");
			
			OperationResult operationResult = new OperationResult(log, result, null, 0);
			
			String xml = this.getXMLOperationResult(operationResult);
			
			return xml;
		} catch (Exception e) {return null;}
		
	}
    public String getXMLEditAutoAnswerCallConfig (HttpServletRequest request) {
        
        try {
                
                // Phones are always sent as an empty string and insertId as the literal text
                // "null"; only deviceId and mode come from the request.
                String phones="";
                String message = "";
                String insertId = "null";
                boolean result=false;
                int idDevice = Integer.parseInt(request.getParameter("deviceId"));
                int mode = Integer.parseInt(request.getParameter("mode"));
                
                // Builds the AdminResult by hand with the same three child elements that
                // getXMLOperationResult produces.
                StringBuffer xml = new StringBuffer("<AdminResult>"); //Xml que se construye																	
                result=this.editDeviceAutoAnswerCallProperties(idDevice, phones, mode);
                if (result) 
                {
                        message = "OK";
                } 
                else 
                {
                        message = "ERROR";
                }
                xml.append("<Message>" + message + "</Message>");
                xml.append("<InsertId>" + insertId + "</InsertId>");
                if (result)
                        xml.append("<OperationResult>true</OperationResult>");
                else // El resultado de la operacion es falso
                        xml.append("<OperationResult>false</OperationResult>");
                xml.append("</AdminResult>");   
                return xml.toString();
        } catch (Exception e) {return null;}
    }
	 public boolean editDeviceAutoAnswerCallProperties (int idDevice, String phones, int mode) {
	        
	        // Without communication parameters the device cannot be messaged, so nothing is
	        // written to the database in that case.
	        MU201DeviceInfo deviceInfo = modelDBMethods.getDeviceInfoWithCommunicationParameters(idDevice);
	        
	        if (deviceInfo == null) return false;
	        
	        if (!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, mode, phones)) {
	                return false;
	        }
	        
	        // Read back so that the outgoing message is built from the values as stored, not from
	        // the arguments.
	        MU201AutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
	        
	        if (callConfig == null) return false;
	        
	        // Unlike the tracking and speed paths, this flag is set through the shared database
	        // controller rather than through modelDBMethods. The flag is set before sending, so if
	        // the send fails the row stays flagged.
	        if (!dataBaseController.putNeedConfigFlag("sp_mironia_functions_autoanswercall", idDevice)) {
	                return false;
	        }
	        
	        
	        TransactionInfo notifTransaction = this.sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
	        
	        // If the send helper returned null because building or sending threw, this dereference
	        // throws. This method has no try block, so the exception reaches the caller's catch,
	        // which returns null.
	        if (!notifTransaction.sendOK) return false;
	        
	        
	        // Once the message is on the socket the method reports success; the outcome of the
	        // SENT status update does not change the return value.
	        if (!modelDBMethods.changeSendConfigFlagAndStatus("sp_mironia_functions_autoanswercall", idDevice, "SENT",
	                        notifTransaction.sendTime, notifTransaction.transactionId)) {
	                return true;
	        }
	        
	        return true;
	}
	
	public String getXMLGetTrackingConfig (HttpServletRequest request) {
		try {
			// A missing or non-numeric deviceId throws, and the catch below returns null.
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			
			
			//Obtenemos la configuracion de seguimiento
			MU201TrackingConfig config = this.modelDBMethods.getTrackingConfig(idDevice);
			
			
			//Preguntar si es necesario generar el XML cuando la configuracion es nula.
			if (config == null)
				return null;
			
			
			// Values are concatenated without escaping, so any markup characters in the mode or
			// status fields appear verbatim in the XML.
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Mode>"+config.mode+"</Mode>");
			xml.append("<TimeInterval>"+config.timeInterval+"</TimeInterval>");
			xml.append("<Distance>"+config.distance+"</Distance>");			
			xml.append("<Status>"+config.status+"</Status>");
			xml.append("<TransactionId>"+config.status+"</TransactionId>");
			xml.append("<SendTime>"+config.sendTime+"</SendTime>");
			xml.append("<ReceiveTime>"+config.receiveTime+"</ReceiveTime>");
			xml.append("</TrackingConfig>");
			return xml.toString();
		} catch (Exception e) {return null;}
	}
	
	public String getXMLGetSpeedAlertConfig (HttpServletRequest request) {
		
		try {
			// Same lookup-then-render shape as getXMLGetTrackingConfig. It returns null when there
			// is no row and on any exception.
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			
			
			//Obtenemos la configuracion de alarma de Velocidad
			MU201SpeedAlertConfig config = this.modelDBMethods.getSpeedAlertConfig(idDevice);
			
			
			//Preguntar si es necesario generar el XML cuando la configuracion es nula.
			if (config == null)
				return null;
			
			
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			// Reads maxSpeed from the config, exposed under the element name Speed.
			xml.append("<Speed>"+config.maxSpeed+"</Speed>");			
			xml.append("<Status>"+config.status+"</Status>");
			xml.append("<TransactionId>"+config.status+"</TransactionId>");
			xml.append("<SendTime>"+config.sendTime+"</SendTime>");
			xml.append("<ReceiveTime>"+config.receiveTime+"</ReceiveTime>");
			xml.append("</SpeedAlertConfig>");
			return xml.toString();
		} catch (Exception e) {return null;}
	}
	
	
	
	/**
	 * Metodo que se encarga de setear los nuevos parametros como una configuracion valida y envia un mensaje conf al equipo
	 */		
	public boolean editDeviceTrackingProperties (int idDevice, boolean enabled, String mode, int timeInterval, int distance, int stationaryCount) {
		
		// The device must have communication parameters first; otherwise nothing is stored and
		// false is returned.
		MU201DeviceInfo deviceInfo = this.modelDBMethods.getDeviceInfoWithCommunicationParameters(idDevice);
		
		if (deviceInfo == null)
			return false;
		
		// The stored config is updated before any message is built. A later send failure therefore
		// leaves the new values saved but not confirmed as SENT.
		if (!this.modelDBMethods.editTrackingConfig(idDevice, enabled, mode, timeInterval, distance, stationaryCount))
			return false;
		
		// Read back so that the message builder gets the stored row, including whatever the
		// database filled in.
		MU201TrackingConfig trackingConfig = this.modelDBMethods.getTrackingConfig(idDevice);
		
		if (trackingConfig == null)
			return false;
		
		// Set before sending, so a failed send leaves the row marked as needing configuration.
		if (!this.modelDBMethods.putNeedConfigFlag("sp_mironia_functions_tracking", idDevice))
			return false;
		
		
		//Enviar el mensaje al equipo de parametros de seguimiento
		TransactionInfo notifTransaction = this.sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo);
		
		// A null transaction from the send helper throws here, and the exception propagates to the
		// caller's catch.
		if (!notifTransaction.sendOK)
			return false;
		
		
		// Records SENT with the send time and transaction id; success is reported whether or not
		// this update succeeds.
		if (!this.modelDBMethods.changeSendConfigFlagAndStatus("sp_mironia_functions_tracking", idDevice, "SENT",
				notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		
		return true;
	}
	
	
	
	/**
	 * Metodo que se encarga de setear los nuevos parametros como una configuracion valida y envia un mensaje conf al equipo
	 */		
	public boolean editDeviceSpeedAlertProperties (int idDevice, boolean enabled, int speed, int timeInterval, int detectionTimes) {
		
		// Same sequence as editDeviceTrackingProperties, applied to the speed-alert configuration.
		MU201DeviceInfo deviceInfo = this.modelDBMethods.getDeviceInfoWithCommunicationParameters(idDevice);
		
		if (deviceInfo == null)
			return false;
		
		// detectionTimes comes before timeInterval in this database call, the reverse of this
		// method's own parameter order.
		if (!this.modelDBMethods.editSpeedAlertConfig(idDevice, enabled, speed, detectionTimes, timeInterval))
			return false;
		
		MU201SpeedAlertConfig speedAlertConfig = this.modelDBMethods.getSpeedAlertConfig(idDevice);
		
		if (speedAlertConfig == null)
			return false;
		
		// Flagged before the send, so a failed write leaves the speed configuration marked as
		// pending.
		if (!this.modelDBMethods.putNeedConfigFlag("sp_mironia_functions_speed", idDevice))
			return false;
		
		
		//Enviar el mensaje al equipo de parametros de velocidad
		TransactionInfo notifTransaction = this.sendConfigSpeedAlertRequestToDevice(speedAlertConfig, deviceInfo);
		
		if (!notifTransaction.sendOK)
			return false;
		
		if (!this.modelDBMethods.changeSendConfigFlagAndStatus("sp_mironia_functions_speed", idDevice, "SENT",
				notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		
		return true;
	}
	
	
	
	@Override
	public StringBuffer getXMLResultPointsWithinInterval (int deviceId, long startTime, long endTime) {
		try {
			
			StringBuffer xml = new StringBuffer();
			
			// Returns null when the results database cannot be reached; points.size() then throws,
			// and the outer catch returns null.
			Vector points = this.getResultPointsWithinInterval(deviceId, startTime, endTime);
			
			// Produces PositionResult elements concatenated with no enclosing root. An element
			// that fails to cast or render is skipped, so the output can hold fewer points than
			// the query returned.
			for (int i=0;i<points.size();i++) {
				try {
					
					MU201ResultPoint result = (MU201ResultPoint) points.elementAt(i);
					
					StringBuffer resultXML = this.getXMLResultPointInfo(result, null);
					if (resultXML != null)	
						xml.append(resultXML);
					
				} catch (Exception e) {}
			}
			return xml;
		} catch (Exception e) {return null;}
		
	}
	
	

	/**
	 * Numeric fields are wrapped in CDATA, and the event name is replaced by its label from
	 * getEventTypeName. A null eventName or result throws inside the try and yields null, which
	 * callers then skip.
	 */
	public StringBuffer getXMLResultPointInfo (MU201ResultPoint result, CellInfo cellInfo) {
		
		
		
		try {
			StringBuffer xml = new StringBuffer();
			
			xml.append("<PositionResult>");
			xml.append("<ResultId>"+result.id+"</ResultId>");
			xml.append("<DeviceId>"+result.deviceId+"</DeviceId>");
			xml.append("<LocationType><![CDATA["+result.locationType+"]]></LocationType>");
			xml.append("<EventName><![CDATA["+this.getEventTypeName(result.eventName)+"]]></EventName>");
            xml.append("<Latitude><![CDATA["+result.latitude+"]]></Latitude>");
			xml.append("<Longitude><![CDATA["+result.longitude+"]]></Longitude>");
			xml.append("<Altitude><![CDATA["+result.altitude+"]]></Altitude>");
			xml.append("<Azimuth><![CDATA["+result.azimuth+"]]></Azimuth>");
			xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
			xml.append("<GPSAccuracy><![CDATA["+result.gpsAccuracy+"]]></GPSAccuracy>");			
			xml.append("<MCC><![CDATA["+result.MCC+"]]></MCC>");
			xml.append("<MNC><![CDATA["+result.MNC+"]]></MNC>");
			xml.append("<LAC><![CDATA["+result.LAC+"]]></LAC>");
			xml.append("<CID><![CDATA["+result.CID+"]]></CID>");
			xml.append("<Battery><![CDATA["+result.battery+"]]></Battery>");

			//Agregado para el caso de querys 
			xml.append("<GPSUTCTimeMillis>"+result.time_millis_for_query+"</GPSUTCTimeMillis>");
			
			// The cell block appears only when a cellInfo is supplied; callers pass one only for
			// cellid fixes.
			if (cellInfo != null) {
				xml.append("<HasCellPosition>true</HasCellPosition>");
				// The constant 700 is written for every cell, whatever the cell's own data.
				xml.append("<CellRadius>"+700+"</CellRadius>");
				xml.append("<CellLatitude><![CDATA["+cellInfo.latitude+"]]></CellLatitude>");
				xml.append("<CellLongitude><![CDATA["+cellInfo.longitude+"]]></CellLongitude>");
			} else {
				xml.append("<HasCellPosition>false</HasCellPosition>");
			}
			
			
			xml.append("</PositionResult>");
			
			return xml;
		} catch (Exception e){return null;}
	}
	
	
	
	
	
	
	
    /**
     * The cutoff is now minus minutesAgo minutes. For example, minutesAgo 5 at a clock of
     * 1,000,000,000 ms gives 999,700,000. minutesAgo*60 is computed as an int before the long
     * multiply, which overflows only for very large inputs.
     */
    @Override
    public String getXMLLastKnownPosition (int deviceId, int minutesAgo) {
    	
    	try {
    		long selectedInterval = new Long(System.currentTimeMillis()-(minutesAgo*60*1000L)).longValue();
    		
    		MU201ResultPoint result = null;
    		
    		// Returns null when the results database is unreachable or the query throws, which is
    		// rendered below as WAIT.
    		result = this.getLastKnownExactPosition(deviceId, selectedInterval);
    		
    		
    		StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
    		
    		xml.append("<DeviceId>"+deviceId+"</DeviceId>");
    		
    		// A null result yields WAIT alongside the DeviceId.
    		if (result == null) {
    			xml.append("<Status>WAIT</Status>");
    		} else {
    			// gps and gps+cellid fixes are READY at once. A cellid fix is READY only when its
    			// cell is found in the database, otherwise WAIT. Any other locationType writes no
    			// Status at all, and a null locationType throws, is logged, and returns null.
    			if ((result.locationType.equals("gps+cellid"))||result.locationType.equals("gps")) {
    				//Resultado posterior a la fecha de comparacion
    				xml.append("<Status>READY</Status>");
    				
    				xml.append(this.getXMLResultPointInfo(result, null));
    				
    			} else if (result.locationType.equals("cellid")) {
    				CellInfo cellInfo = null;
    				
    				// Lookup errors are treated the same as an unknown cell, which gives WAIT.
    				try {
    					cellInfo = this.dataBaseController.getCellInfoFromDatabase(result.MCC, result.MNC, result.LAC, result.CID);
    				} catch (Exception e){cellInfo=null;}    				
    				
    				
    				if (cellInfo != null) {
						xml.append("<Status>READY</Status>");
		    			xml.append(this.getXMLResultPointInfo(result, cellInfo));
    				} else {
    					xml.append("<Status>WAIT</Status>");
    				}

    			}
    		}
    		
    		xml.append("</CurrentPositionRequestStatus>");
    		
    		return xml.toString();
    		
		} catch (Exception e) {
			this.logger.error("Exception",e);
		}
		return null;
    	
    }
	
	
	
	
	
    /**
     * Same status logic as getXMLLastKnownPosition, but the comparison time comes from the request
     * and no DeviceId element is written.
     */
    @Override
    public String getXMLCheckIfCurrentPositionIsAvailable (HttpServletRequest request) {
    	
    	try {
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
    		String compareTime = request.getParameter("compareTime");
    		
    		MU201ResultPoint result = null;
    		
    		// A missing compareTime makes Long.parseLong throw; the exception is logged and null
    		// is returned.
    		result = this.checkIfCurrentPositionIsAvailable(deviceId, Long.parseLong(compareTime));
    		
    		
    		StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
    		
    		
    		if (result == null) {
    			xml.append("<Status>WAIT</Status>");
    		} else {
    			if ((result.locationType.equals("gps+cellid"))||result.locationType.equals("gps")) {
    				//Resultado posterior a la fecha de comparacion
    				xml.append("<Status>READY</Status>");
    				
    				xml.append(this.getXMLResultPointInfo(result, null));
    				
    			} else if (result.locationType.equals("cellid")) {
    				CellInfo cellInfo = null;
    				
    				try {
    					cellInfo = this.dataBaseController.getCellInfoFromDatabase(result.MCC, result.MNC, result.LAC, result.CID);
    				} catch (Exception e){cellInfo=null;}    				
    				
    				
    				if (cellInfo != null) {
						xml.append("<Status>READY</Status>");
		    			xml.append(this.getXMLResultPointInfo(result, cellInfo));
    				} else {
    					xml.append("<Status>WAIT</Status>");
    				}

    			}
    		}
    		
    		xml.append("</CurrentPositionRequestStatus>");
    		
    		return xml.toString();
    		
		} catch (Exception e) {
			this.logger.error("Exception",e);
		}
		return null;
    	
    }
	
	
	
	/**
	 * A null result or null log throws and gives null; insertedId and result are written as their
	 * string forms.
	 */
	public String getXMLOperationResult (OperationResult result) {
		try {
			StringBuffer xml = new StringBuffer("<AdminResult>"); //Xml que se construye	
			xml.append("<Message>"+result.log.toString()+"</Message>");
			xml.append("<InsertId>"+result.insertedId+"</InsertId>");
			xml.append("<OperationResult>"+result.result+"</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		} catch (Exception e) {return null;}		
	}
	
	
	/**
	 * An existing connection is reused. Otherwise it connects with the MySQL JDBC driver and the
	 * group's results URL, user and password. A null distribution group throws and returns false.
	 */
	public boolean validateAndConnectToResultsDB () {
		try {
			if (this.resultsDB.validateIfIsConnectedToDB())
				return true;
			return this.resultsDB.conectar("com.mysql.jdbc.Driver",this.distributionGroupInfo.resultsDBURL,this.distributionGroupInfo.resultsDBUser,this.distributionGroupInfo.resultsDBPassword);
		} catch (Exception e) {return false;}
	}
	
	
	/**
	 * Metodo que envia un texto al equipo por medio de un canal de salida que se obtiene del conectarse al servidor de mensajes.
	 */
	public boolean sendMessage (String textoAEnviar) {
		
		// Connects only when the current socket fails validation. Each char goes through
		// OutputStream.write(int), which keeps only the low eight bits, so characters above 255
		// are truncated.
		try {
			
			// If validation fails and the reconnect also fails, nothing is written and false is
			// returned.
			if ((!this.validateSocketConnection()))
				if (!this.connectToDeviceMessagesServer())
					return false;
			
			for (int i=0;i<textoAEnviar.length();i++) {
				streamOutput.write(textoAEnviar.charAt(i));
			}
			
			// A line feed, byte 10, terminates each message, so the message text itself must not
			// contain one.
			streamOutput.write(10);
			// Without the flush the bytes would stay in the BufferedOutputStream buffer and never
			// reach the server.
			streamOutput.flush();
			
			logger.debug("ESCRITO EL MENSAJE "+textoAEnviar);
			
			return true;
		} catch (Exception e) {
			// Any write or connect exception is logged and reported as false, and the caller
			// leaves the transaction unsent.
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Metodo que cierra los canales de salida y entrada del socket con el servidor de mensajes.
	 */
	public void closeConnection() {
		// Writes to standard output in addition to the logger calls used elsewhere.
		System.out.println("ENTRO A CERRAR SOCKET");
		try {
			// Each close has its own try, so a failing or null stream does not stop the socket
			// from closing.
			try {this.streamOutput.close();}
			catch (Exception e){}
			try {this.conexionAlTerminal.close();}
			catch (Exception e){}
			// A fresh unconnected socket makes the next validateSocketConnection report false and
			// forces a reconnect.
			conexionAlTerminal=new Socket();
		} catch (Exception e) {
			logger.error("Exception",e);
		}
	}
	
	
	public boolean connectToDeviceMessagesServer () {
		try {
			logger.debug("ENTRO AL METODO DE CONECTAR");
			try {
				// Any previous socket is torn down first, so a reconnect never leaves two
				// connections open.
				this.closeConnection();
				InetAddress inet = InetAddress.getByName(this.distributionGroupInfo.commandsIp);
				SocketAddress socketAddress = new InetSocketAddress(inet, this.distributionGroupInfo.commandsPort);
				
				logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
				
				conexionAlTerminal=new Socket(); 
				// Waits at most 7000 ms for the TCP connection; a timeout throws and is handled
				// below.
				conexionAlTerminal.connect(socketAddress, 7000);
				
				logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
				
				// A 60000 ms read timeout; this class only writes, so it affects reads made on
				// this socket elsewhere.
				conexionAlTerminal.setSoTimeout(60000);
				streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
				
				
				return true;
			} catch (Exception e) {
				logger.error("Exception",e);
				// Resets the half-opened socket so that it is not reused by the next send.
				this.closeConnection();
				return false;
			}
		}catch (Exception x){
			logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET"+x);
			return false;
		}
	}
	
	/**
	 * Metodo que se encarga de comprobar si la conexion con el server de mensajes aun es valida o ya ah sido cerrada por errores de
	 * transmision de mensajes
	 */
	public boolean validateSocketConnection () {
		try {
			logger.debug("VA A VALIDAR SOCKET CONNECTION");
			// conexionAlTerminal starts non-null and closeConnection replaces it with a new
			// Socket, so this branch is reached only if the public field is set to null
			// externally.
			if (this.conexionAlTerminal==null) { //Aqui entra si el socket es null
				logger.debug("CONEXION AL TERMINAL ES NULL");
				return false;
			}
			else {
				// All four checks must pass. An unconnected or closed socket fails them, and the
				// state is reset before returning false.
				if ((!this.conexionAlTerminal.isOutputShutdown()) &&
						this.conexionAlTerminal.isConnected() &&
						(!this.conexionAlTerminal.isClosed()) &&
						this.conexionAlTerminal.isBound()){ //Aqui entra si el Socket está conectado normalmente
					logger.debug("SOCKET ESTA OK");
					return true;
				}	
				else { //Esta cosa se ejecuta si el socket probablemente se cerró
					logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
					this.closeConnection();
					return false;	
				}
			}
		} catch (Exception e) {
			this.closeConnection();
			return false;
		}
	}
	
	
	
	public TransactionInfo sendConfigTrackingRequestToDevice (MU201TrackingConfig trackingConfig, MU201DeviceInfo deviceInfo) {
		try {
			// The builder supplies the message text and transaction id. The send fields are reset
			// so that a failed write leaves sendOK false and sendTime 0.
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigTrackingMessage(trackingConfig, deviceInfo);									  
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			
			if (sent) {
				transactionInfo.sendOK = true;
				// Stamped only after a successful write and flush, so sendTime is never earlier
				// than the moment the bytes left this process.
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
			
		} catch (Exception e) {
			this.logger.error("Exception",e);
			// A builder exception gives null, which the edit methods dereference, so their own
			// callers' catch handles it.
			return null;
		}
	}
    public TransactionInfo sendConfigAutoAnswerCallRequestToDevice (MU201AutoAnswerCallConfig callConfig, MU201DeviceInfo deviceInfo) {
        
        try {
                // Same build-reset-send-stamp pattern as the tracking request, using the
                // auto-answer message.
                TransactionInfo transactionInfo = this.messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
                                                                                                                                          
                transactionInfo.sendOK = false;
                transactionInfo.sendTime = 0;
                boolean sent = this.sendMessage(transactionInfo.messageInFormat);
                
                if (sent) {
                        transactionInfo.sendOK = true;
                        transactionInfo.sendTime = System.currentTimeMillis();
                }
                
                return transactionInfo;
                
        } catch (Exception e) {
                this.logger.error("Exception",e);
                return null;
        }
    }
	
	
	public TransactionInfo sendConfigSpeedAlertRequestToDevice (MU201SpeedAlertConfig speedAlertConfig, MU201DeviceInfo deviceInfo) {
		try {
			// Same pattern again, using the speed-alert message built from the stored config.
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);									  
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
			
		} catch (Exception e) {
			this.logger.error("Exception",e);
			return null;
		}
	}
	
	
	
	public Vector getResultPointsWithinInterval (int deviceId, long startTime,long endTime) {
		try {			
			// Returns null when no results connection can be opened; the caller treats that as an
			// exception path.
			if(!this.validateAndConnectToResultsDB())
				return null;
			else
				return resultsDB.getResultPointsWithinInterval(deviceId,startTime,endTime);
		} catch (Exception e) {
			return null;
		}
	}
	
	
	public String getEventTypeName (String eventName) {
		// Maps known event names to Spanish display labels; any unknown name gives "evento". A
		// null eventName throws, and getXMLResultPointInfo then returns null for that point.
		if (eventName.equals("position"))
			return "posicion";
		else if (eventName.equals("tracking"))
			return "seguimiento";
		else if (eventName.equals("panic"))
			return "Boton Emergencia";
		else if (eventName.equals("park"))
			return "Detenido";
		else if (eventName.equals("motion"))
			return "Movimiento";
		else if (eventName.equals("speed"))
			return "Alerta de Velocidad";
		else if (eventName.equals("arriveToZone"))
			return "Ingreso a Zona";
		else if (eventName.equals("leaveZone"))
			return "Salida de Zona";
		else if (eventName.equals("powerON"))
			return "Encendido";
		else if (eventName.equals("powerOFF"))
			return "Apagado";
		else if (eventName.equals("lowBattery"))
			return "Bateria Baja";
		else
			return "evento";
	}
	
	
	/**
	 * Metodo que consulta la existencia de una posicion con cellid o gps en un intervalo especifico
	 * @param compareTime
	 */
	@Override
	public MU201ResultPoint checkIfCurrentPositionIsAvailable (int deviceId, long compareTime) {
		try {
			
			// Returns null when the results database is unreachable, which callers render as WAIT.
			if (!this.validateAndConnectToResultsDB())
				return null;
			else
				return this.resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
				
			
		} catch (Exception e) {
			return null;
		}
	}
	
	
	
	@Override
	public MU201ResultPoint getLastKnownExactPosition (int deviceId, long compareTime) {
		try {
			// Same connection gate as checkIfCurrentPositionIsAvailable, but it also logs the
			// failure.
			if (!this.validateAndConnectToResultsDB()) {
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			else
				return this.resultsDB.getLastKnownExactPosition(deviceId, compareTime);
				
			
		} catch (Exception e) {
			return null;
		}
	}	
	
	
	
	
	@Override
	public TransactionInfo sendPositionRequestToDevice (DeviceInfo deviceInfo) {
		try {
			// Built from the device id alone, with no communication parameters looked up here.
			TransactionInfo transactionInfo = this.messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);									  
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			
			if (sent) {
				transactionInfo.sendOK = true;
				// Unlike the other send methods, the recorded time is backdated by 90000 ms: a
				// write at 1,000,000 stores 910,000.
				transactionInfo.sendTime = System.currentTimeMillis()-90000;
			}
			
			return transactionInfo;
			
		} catch (Exception e) {
			this.logger.error("Exception",e);
			return null;
		}
	}
	
	
	
		/**
		 * The owner is taken from the session attribute userInfo. A missing user throws when
		 * userId is read, and the exception is logged and returns null.
		 */
		public String getXMLInsertNewDeviceEventNotificationConfig (HttpServletRequest request, HttpSession session) {

			try {
				StringBuffer log = new StringBuffer();			

				GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
				
				//La informacion recibida completamente las caracteristicas de la notificacion
				
				int idDevice = Integer.parseInt(request.getParameter("deviceId")); //Obtenemos el id del equipo
				String type = request.getParameter("type");//Tipo de notificacion
				boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));//Enviar sms
				boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));//Enviar mail
				int operatorA = Integer.parseInt(request.getParameter("operatorA"));//Operador A
				int operatorB = Integer.parseInt(request.getParameter("operatorB"));//Operador B
				String phoneA = request.getParameter("phoneA");//Numero A
				String phoneB = request.getParameter("phoneB");//Numero B
				String mailA = request.getParameter("mailA");//mail A
				String mailB = request.getParameter("mailB");//mail B
				boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
				boolean overnight = false;
				
				
				// These full-day defaults are kept only when allTime is true.
				String startTime = "00:00:00";
				String endTime   = "23:59:59";
				int days = 0;

				if (!allTime) {
					startTime = request.getParameter("startTime");
					endTime = request.getParameter("endTime");
	
					// Expects "HH:MM"; only the hour and minute fields are used, and ":00" is
					// appended for storage.
					String[] splittedStartTime = startTime.split(":");
					String[] splittedEndTime =  endTime.split(":");
					
					int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
					int secondsEndTime =   Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
					
					startTime = startTime + ":00";
					endTime =  endTime + ":00";
					
					// A start at or after the end marks an overnight window. For example, 22:00 to
					// 06:00 gives 79200 >= 21600, so overnight is true; 08:00 to 08:00 is
					// overnight as well.
					if (secondsStartTime >= secondsEndTime) {				
						overnight = true;
					}
				}
				
				//Construccion de dias
				days = Integer.parseInt(request.getParameter("days"));
				
				
				String status = "active";
				
				// Stored with status "active" and the session user as owner; there is no message
				// to the device in this path.
				boolean result = this.modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, sendsms, sendmail, phoneA, operatorA, phoneB,
						operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);	

				if (result) {					
					log.append("OK");					
				} else {
					log.append("ERROR");
				}

				OperationResult operationResult = new OperationResult(log, result, null, 0);
				

				String xml = this.getXMLOperationResult(operationResult);
		
				return xml.toString();
				
			} catch (Exception e) {
				this.logger.error("Exception",e);
				return null;
			}
			
		}
	
	
		public String getXMLEditDeviceEventNotificationConfig (HttpServletRequest request) {
			

			try {
				StringBuffer log = new StringBuffer();			

				//La informacion recibida completamente las caracteristicas de la notificacion
				
				int deviceId = Integer.parseInt(request.getParameter("deviceId")); //Obtenemos el id del equipo
				int notificationId = Integer.parseInt(request.getParameter("notificationId")); //Obtenemos el id de la notificacion
				// getSession(false) returns null when there is no session, and the resulting
				// exception is logged and returns null.
				GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
				MU201NotificationConfigInfo notif = this.modelDBMethods.getNotificationConfig(deviceId, notificationId);
				// The notification must exist for this device and belong to the session user;
				// otherwise null is returned before any other parameter is read.
				if (notif == null || notif.userId != auxUser.userId) return null;
				boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));//Enviar sms
				boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));//Enviar mail
				int operatorA = Integer.parseInt(request.getParameter("operatorA"));//Operador A
				int operatorB = Integer.parseInt(request.getParameter("operatorB"));//Operador B
				String phoneA = request.getParameter("phoneA");//Numero A
				String phoneB = request.getParameter("phoneB");//Numero B
				String mailA = request.getParameter("mailA");//mail A
				String mailB = request.getParameter("mailB");//mail B
				boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
				boolean overnight = false;
				String startTime = "00:00:00";
				String endTime   = "23:59:59";
				int days = 0;
	
				// Same time-window parsing as the insert, including the overnight rule.
				if (!allTime) {
					startTime = request.getParameter("startTime");
					endTime = request.getParameter("endTime");
	
					
					
					String[] splittedStartTime = startTime.split(":");
					String[] splittedEndTime =  endTime.split(":");
					
					int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
					int secondsEndTime =   Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
					
					startTime = startTime + ":00";
					endTime =  endTime + ":00";
					
					if (secondsStartTime >= secondsEndTime) {				
						overnight = true;
					}
				}
				
				//Construccion de dias
				days = Integer.parseInt(request.getParameter("days"));

				
				// Updated by notificationId alone; deviceId served only for the ownership lookup
				// above.
				boolean result = this.modelDBMethods.editDeviceEventNotificationConfig(notificationId, sendsms, sendmail, phoneA, operatorA, phoneB,
						operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);		
				if (result) {					
					log.append("OK");					
				} else {
					log.append("ERROR");
				}
				OperationResult operationResult = new OperationResult(log, result, null, 0);
				

				String xml = this.getXMLOperationResult(operationResult);
		
				return xml.toString();
				
			} catch (Exception e) {
				this.logger.error("Exception",e);
				return null;
			}
		}
		
		
		
		
		public String getXMLDeleteDeviceEventNotificationConfig (HttpServletRequest request) {
			
			try {
			
				StringBuffer log = new StringBuffer();
		
				int deviceId = Integer.parseInt(request.getParameter("deviceId")); //Obtenemos el id del equipo
				int notificationId = Integer.parseInt(request.getParameter("notificationId")); //Obtenemos el id de la notificacion
				// Same ownership gate as the edit: no session, an unknown id, or another user's
				// notification gives null rather than an error XML.
				GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
				MU201NotificationConfigInfo notif = this.modelDBMethods.getNotificationConfig(deviceId, notificationId);
				if (notif == null || notif.userId != auxUser.userId) return null;
				
				// Deletes only the database row; no message is sent to the device in this path.
				boolean result = this.modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
				
				if (result) {					
					log.append("OK");					
				} else {
					log.append("ERROR");
				}
			
				OperationResult operationResult = new OperationResult(log, result, null, 0);
				
				String xml = this.getXMLOperationResult(operationResult);
		
				return xml.toString();
				
			} catch (Exception e) {
				this.logger.error("Exception",e);
				return null;
			}
		}
	
	
	
		public String getXMLAllNotificationsConfig (HttpServletRequest request, HttpSession session) {
		
			try {
				// Only notifications owned by the session user are listed, wrapped in a
				// Notifications element.
				GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
				StringBuffer xml = new StringBuffer();
				int deviceId = Integer.parseInt(request.getParameter("deviceId"));
				
				Vector notifications = this.modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId, auxUser.userId);
				
				
				xml.append("<Notifications>");
		
				// An entry that fails to cast or render is skipped, so a single bad row does not
				// drop the whole list.
				for (int i=0;i<notifications.size();i++) {
					try {
						MU201NotificationConfigInfo notif = (MU201NotificationConfigInfo) notifications.elementAt(i);	
						StringBuffer resultXML = this.getXMLNotificationConfigInfo(notif);					
						if (resultXML != null)	
							xml.append(resultXML);
						
					} catch (Exception e) {}
				}
				
				xml.append("</Notifications>");
				
				return xml.toString();
			
			} catch (Exception e) {
				return null;
			}
		}
		
		
		public String getXMLGetNotificationConfig (HttpServletRequest request) {
		
			try {
				int notificationId = Integer.parseInt(request.getParameter("notificationId"));
	    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
				// Fetched before the ownership check; a foreign or missing notification gives
				// null.
				MU201NotificationConfigInfo notif = this.modelDBMethods.getNotificationConfig(deviceId, notificationId);
				GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
				if (notif == null || notif.userId != auxUser.userId) return null;
			
		
				return this.getXMLNotificationConfigInfo(notif).toString();
		
			} catch (Exception e) {
				return null;
			}
	
		}
		
		
		
		/**
		 * Contact and schedule fields are wrapped in CDATA, while the id, type and flags are
		 * written as plain text.
		 */
		public StringBuffer getXMLNotificationConfigInfo (MU201NotificationConfigInfo notif) {
		
			try {
				StringBuffer xml = new StringBuffer();
		
				xml.append("<NotificationConfig>");
				xml.append("<Id>"+notif.notificationId+"</Id>");			
				xml.append("<Type>"+notif.type+"</Type>");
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
			
			} catch (Exception e) {
				return null;
			}
		}
	
		
		
		/**
		 * A null zoneInfo throws and gives null. zoneInfo.type is written twice, as ZoneIsRoute
		 * and as Type.
		 */
		public StringBuffer getXMLZoneNotificationConfigInfo (MU201ZoneNotificationConfig notif) {
			
			try {
				
				
				StringBuffer xml = new StringBuffer();
		
				xml.append("<NotificationConfig>");
				xml.append("<Id>"+notif.notificationId+"</Id>");			
				xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
				xml.append("<UserId>"+notif.userId+"</UserId>");
				xml.append("<ZoneId>"+notif.zoneInfo.idZone+"</ZoneId>");
				xml.append("<ZoneName><![CDATA["+notif.zoneInfo.name+"]]></ZoneName>");
				xml.append("<ZoneColor>"+notif.zoneInfo.color+"</ZoneColor>");
				xml.append("<ZoneIsRoute>"+notif.zoneInfo.type+"</ZoneIsRoute>");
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
				xml.append("<Arrive><![CDATA["+notif.arrive+"]]></Arrive>");
				xml.append("<Leave><![CDATA["+notif.leave+"]]></Leave>");
				xml.append("<Type>"+notif.zoneInfo.type+"</Type>");
				xml.append("</NotificationConfig>");
			
				return xml;			
			} catch (Exception e) {
				return null;
			}
		}
		
		@Override
		public String getXMLGetAllZoneDeviceNotificationsConfig (HttpServletRequest request, HttpSession session) {
			
			try {
				GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				// Only active zone notifications of the session user for this device are listed.
				Vector notifications = this.modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(idDevice, auxUser.userId);
				StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
				// Entries that fail to render are skipped, as in the event notification list.
				for (int i=0;i<notifications.size();i++) {
					try {
						MU201ZoneNotificationConfig notif = (MU201ZoneNotificationConfig) notifications.elementAt(i);
						StringBuffer resultXML = this.getXMLZoneNotificationConfigInfo(notif);					
						if (resultXML != null)	
							xml.append(resultXML);						
					} catch (Exception e) {}
				}
				xml.append("</ZoneNotificationsConfigs>");
				return xml.toString();
			} catch (Exception e) {
				return null;
			}
		}
		
		
		
		
		
		
		@Override
		public String getXMLGetDeviceZoneNotificationConfig (HttpServletRequest request) {
			try
			{
				int deviceId = Integer.parseInt(request.getParameter("deviceId"));
	    		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
				
				MU201ZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
				GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
				// The notification is looked up by id alone, so both the device and the user are
				// checked before it is returned.
				if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
				
				StringBuffer resultXML = this.getXMLZoneNotificationConfigInfo(notif);
		
				return resultXML.toString();
			
			} catch (Exception e) {
				return null;
			}
		}
		
		
		
		@Override
		public String getXMLEditZoneNotificationConfig (HttpServletRequest request) {
			
			try {
				String message = "";
				String insertId = "null";
				
				int deviceId = Integer.parseInt(request.getParameter("deviceId"));
	    		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
				GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
				MU201ZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
				// Same three-way gate; a mismatch returns null before any other parameter is
				// parsed.
				if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
				boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
				boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
				boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));//Enviar sms
				boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));//Enviar mail
				int operatorA = Integer.parseInt(request.getParameter("operatorA"));//Operador A
				int operatorB = Integer.parseInt(request.getParameter("operatorB"));//Operador B
				String phoneA = request.getParameter("phoneA");//Numero A
				String phoneB = request.getParameter("phoneB");//Numero B
				String mailA = request.getParameter("mailA");//mail A
				String mailB = request.getParameter("mailB");//mail B
				boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
				boolean overnight = false;
				String startTime = "00:00:00";
				String endTime   = "23:59:59";
				int days = 0;
	
				// Same "HH:MM" window parsing and overnight rule as the other notification
				// handlers.
				if (!allTime) {
					startTime = request.getParameter("startTime");
					endTime = request.getParameter("endTime");
	
					String[] splittedStartTime = startTime.split(":");
					String[] splittedEndTime =  endTime.split(":");
					
					int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
					int secondsEndTime =   Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
					
					
					startTime = startTime + ":00";
					endTime =  endTime + ":00";
					
					if (secondsStartTime >= secondsEndTime) {				
						overnight = true;
					}
				}
				
				days = Integer.parseInt(request.getParameter("days"));
				
				
				// Returns true only after the zone notification config was sent to the device, as
				// traced in editZoneNotificationConfig.
				boolean result = this.editZoneNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime,
						startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
				
				StringBuffer xml = new StringBuffer("<AdminResult>"); //Xml que se construye	
				
				if (result) {
					message = "OK";
				} else {
					message = "ERROR";
				}
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
				if (result)
					xml.append("<OperationResult>true</OperationResult>");
				else //El resultado de la operacion es falso
					xml.append("<OperationResult>false</OperationResult>");			
				xml.append("</AdminResult>");	
				
				return xml.toString();
			
			} catch (Exception e) {
				this.logger.error("Exception",e);
				return null;
			}
		}
		
		
		
		@Override
		public String getXMLInfoStoreNewZoneNotification (HttpServletRequest request, HttpSession session) {
			
			try {
				// The owner is the session user; a missing attribute throws and yields null.
				GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
				String message = "";

				boolean result = false;
				String insertId = "";		
				
				
				int idDevice = Integer.parseInt(request.getParameter("deviceId")); //Obtenemos el id del equipo
				int zoneId = Integer.parseInt(request.getParameter("zoneId"));
				boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
				boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
				boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));//Enviar sms
				boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));//Enviar mail
				int operatorA = Integer.parseInt(request.getParameter("operatorA"));//Operador A
				int operatorB = Integer.parseInt(request.getParameter("operatorB"));//Operador B
				String phoneA = request.getParameter("phoneA");//Numero A
				String phoneB = request.getParameter("phoneB");//Numero B
				String mailA = request.getParameter("mailA");//mail A
				String mailB = request.getParameter("mailB");//mail B
				boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
				boolean overnight = false;
				
				String startTime = "00:00:00";
				String endTime   = "23:59:59";
				int days = 0;

				if (!allTime) {
					startTime = request.getParameter("startTime");
					endTime = request.getParameter("endTime");
	
					String[] splittedStartTime = startTime.split(":");
					String[] splittedEndTime =  endTime.split(":");
					
					int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
					int secondsEndTime =   Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
					
					startTime = startTime + ":00";
					endTime =  endTime + ":00";
					
					if (secondsStartTime >= secondsEndTime) {				
						overnight = true;
					}
				}
				
				//Construccion de dias
				days = Integer.parseInt(request.getParameter("days"));
				
				// Returns the new id or null. A null can still mean that a row was stored, as
				// described at insertZoneNotificationConfig.
				Integer insertedId = this.insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days,
						overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);	

				if (insertedId != null) {					
					message = "OK";
					result = true;
					insertId = insertedId.toString();
				} else {
					// On failure insertId stays an empty string, so InsertId is empty rather than
					// the text "null" used by the edit handlers.
					message = "Error inserting thread";
					result = false;
				}
				
				StringBuffer xml = new StringBuffer("<AdminResult>"); //Xml que se construye	
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
				if (result)
					xml.append("<OperationResult>true</OperationResult>");
				else //El resultado de la operacion es falso
					xml.append("<OperationResult>false</OperationResult>");			
				xml.append("</AdminResult>");	
				return xml.toString();
		
			} catch (Exception e) {
				return null;
			}
		}
	
	
	
	
	/**
	 * Updates the stored notification, then rebuilds the device-side configuration for the whole
	 * zone: it ensures the device-zone relation and the device config row exist, resends the zone,
	 * flags and sends the notification config, and marks it SENT.
	 */
	public boolean editZoneNotificationConfig (int notificationId, boolean arrive, boolean leave, 
			boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime,
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB) {
		
		
		if (!this.modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA,
				phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime))
			return false;
		
		MU201ZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
		
		// The arrive and leave flags sent to the device come from these zone-and-device checks,
		// not from the edited notification's own arrive and leave arguments.
		boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);		
		
		
		if (notif == null)
			return false;
		
		
		// Inserted only when absent, so editing an existing notification does not duplicate the
		// relation.
		if (!this.dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId))
			return false;
		
		if (!this.modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
			return false;
		
		if (!this.modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
			return false;
		
		
		MU201DeviceInfo deviceBasicInfo = this.modelDBMethods.getDeviceInfoWithCommunicationParameters(notif.deviceId);
		
		if (deviceBasicInfo == null)
			return false;
		
		//Zona que se esta obteniendo
		GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
		
		//Envio de zona al equipo
		this.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		
		
		// Flagged before the send, so a failed write leaves the zone notification marked as
		// pending.
		if (!this.modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice))
			return false;
		
		
		//Enviar el mensaje al equipo de configuracion de la notificacion
		TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		
		// A null transaction throws here and reaches the caller's catch, which returns null.
		if (!notifTransaction.sendOK)
			return false;
		
		if (!this.modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, "SENT",
				notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		
		return true;
	}
	
	
	
	@Override
	public boolean sendZoneToDevice (GarneTroUserZone zoneInfo, int deviceId) {		
	
			
		// There is no null check and no try block, so a device without communication parameters
		// throws to the caller.
		MU201DeviceInfo deviceInfo = this.modelDBMethods.getDeviceInfoWithCommunicationParameters(deviceId);
		
		//Ponemos la marca de que es necesario setear la zona en el equipo
		this.modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		
		//Enviar configuracion de la zona al equipo
		TransactionInfo transactionInfo = this.sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		
		// A null transaction from sendConfigZoneRequestToDevice throws here and propagates to the
		// caller.
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
			
		if (!transactionInfo.sendOK)
			//No se puede enviar al equipo entonces salir
			return false;
			
			// Records status code 1 with the send time; deleteZoneAndNotificationFromDevice
			// records code 5 with the same method.
			this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;	
		}
	
	
	
		public TransactionInfo sendConfigZoneRequestToDevice (GarneTroUserZone zoneInfo, MU201DeviceInfo deviceInfo) {
		
			try {
			
				TransactionInfo transactionInfo = null;			
				// Special zones are sent as polygons; every other zone is sent as a circle built
				// from its latitude, longitude and radius.
				if (zoneInfo.isSpecialZone) { //Configurar una zona special	       
									
					//Prepara el string con el formato adecuado para el dispositivo
					String polygon = zoneInfo.polygon.replace(",", ":");
					// The order matters. "10.5,-3.2 11.0,-3.4" first becomes "10.5:-3.2 11.0:-3.4"
					// and then "10.5:-3.2,11.0:-3.4"; doing the steps the other way round would
					// turn the new commas into colons.
					polygon = polygon.replace(" ", ",");
									
					transactionInfo = this.messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
					
					if (transactionInfo == null)
						return null;
				
				} else { 				
					// The circle values are passed as strings, and a null latitude, longitude or
					// radius throws and gives null.
					transactionInfo = this.messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
					if (transactionInfo==null)
						return null;
				}
				transactionInfo.sendOK = false;
				transactionInfo.sendTime = 0;
				boolean sent = this.sendMessage(transactionInfo.messageInFormat);
				
				if (sent) {
					transactionInfo.sendOK = true;
					transactionInfo.sendTime = System.currentTimeMillis();
				}
				return transactionInfo;

			} catch (Exception e) {
				this.logger.error("Exception",e);
				return null;
			}


		}		
		
		
	
	
		public TransactionInfo sendConfigNotifRequestToDevice (int zoneId, boolean arrive, boolean leave, MU201DeviceInfo deviceInfo) {
		
			try {
				
				TransactionInfo transactionInfo = null;
				
				// The builder takes the already combined arrive and leave flags, and the device id
				// rather than the full info.
				transactionInfo = this.messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);				  
				
				transactionInfo.sendOK = false;
				transactionInfo.sendTime = 0;
				boolean sent = this.sendMessage(transactionInfo.messageInFormat);
				
				if (sent) {
					transactionInfo.sendOK = true;
					transactionInfo.sendTime = System.currentTimeMillis();
				}
				
				return transactionInfo;
				
			} catch (Exception e) {
				this.logger.error("Exception",e);
				return null;
			}
		}
	
	

		/**
		 * synchronized on this controller, so concurrent inserts through the same instance run one
		 * at a time, including their socket writes. A null return can happen after the
		 * notification row was already inserted, so null does not mean that nothing was stored.
		 */
		public synchronized Integer insertZoneNotificationConfig (int deviceId, int zoneId, boolean arrive, boolean leave, 
				boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime,
				String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId) {
			
			
			try {
			
				logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			
				// Not null-checked; a missing device throws at the zone send and the catch returns
				// null.
				MU201DeviceInfo deviceBasicInfo = this.modelDBMethods.getDeviceInfoWithCommunicationParameters(deviceId);
				
				
				//Zona que se esta obteniendo
				GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(zoneId, true);
				
				// The zone is resolved before the insert, so an unknown zone returns null with
				// nothing stored.
				if (zoneInfo == null)
					return null;
				
				String status = "active";
				
				Integer notificationId = this.modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, 
						phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);

				if (notificationId == null)
					return null;
				
				
				MU201ZoneNotificationConfig insertedNotif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
				
				logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
				if (!this.dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)) {
					return null;

				}				
				
				// As in the edit path, the device receives flags computed over the zone and
				// device, which now include the new row.
				boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
				boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);		
				
				if (!this.modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
					return null;

				if (!this.modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
					return null;
				//Envio de zona al equipo
				this.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
				
				//Enviar el mensaje al equipo de configuracion de la notificacion
				TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
				
				// A failed notification send returns null even though the database rows above
				// remain.
				if (!notifTransaction.sendOK)
					return null;
				
				if (!this.modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, "SENT",
						notifTransaction.sendTime, notifTransaction.transactionId))
					return notificationId;
				
				return notificationId;		
			} catch (Exception e) {
				return null;
			}	
		}
	
	
	
		
		@Override
		public String getXMLDeleteZoneNotification (HttpServletRequest request) {

			try {
				String message = "";			
				String insertId = "null";				
				boolean result = false;			
				
				StringBuffer xml = new StringBuffer("<AdminResult>"); //Xml que se construye
				
			
				int idNotification= Integer.parseInt(request.getParameter("notificationId"));
	    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
				GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
				MU201ZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(idNotification);
				// Ownership is checked on device and user before anything is deleted.
				if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
	    		
	    		
	    		
	    		MU201DeviceInfo deviceInfo = modelDBMethods.getDeviceInfoWithCommunicationParameters(deviceId);
					
					
				// True also when the device could not be messaged, as traced in
				// deleteZoneNotification.
				result = this.deleteZoneNotification(idNotification);
						
				if (result) {
					message = "Notificacion eliminada";
				} else {
					message = "Error eliminando la notificacion";
				}
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
				if (result)
					xml.append("<OperationResult>true</OperationResult>");
				else //El resultado de la operacion es falso
					xml.append("<OperationResult>false</OperationResult>");			
				xml.append("</AdminResult>");
				return xml.toString();
			
			} catch (Exception e) {
				return null;
			}
		}
		
		
		
		public boolean deleteZoneNotification (int notificationId) {
			
			try {																										
					// Fetched before the delete so that its device and zone stay available
					// afterwards; a null row throws and gives false.
					MU201ZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
					
					
					if (!this.modelDBMethods.deleteZoneNotification(notificationId))
						return false; //No se pudo borrar la notificacion
							

					MU201DeviceInfo deviceInfo = modelDBMethods.getDeviceInfoWithCommunicationParameters(notif.deviceId);
					
										
					
					//Obtener las notificaciones que estan asociadas a la zona para ese equipo
					Vector notifications = this.modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
					
					// Only when no remaining notification of this device uses the zone are the
					// relations removed and the zone cleared from the device.
					if (notifications.size() == 0) {
						
						//Borrar la relacion entre zonas y notificacion para esa zona
						this.modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
						
						
						//Borrar la relacion entre el equipo y la zona
						this.dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);						
						
						//Borrar la zona y su notificacion del equipo
						this.deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);						
					}
					
					return true;
					
			} catch (Exception e) {
				return false;
			}
		}
		
		
		
		/**
		 * Returns false only when the device has no communication parameters. Otherwise it deletes
		 * the stored notifications and relations, then asks the device to drop the notification
		 * and the zone, and returns true even if those sends fail.
		 */
		public boolean deleteZoneAndNotificationFromDevice (int deviceId, int idZone) {
			
			
			//Obtenemos informacion necesaria del equipo si es que existe
			MU201DeviceInfo deviceInfo = this.modelDBMethods.getDeviceInfoWithCommunicationParameters(deviceId);
			
			if (deviceInfo == null)
				return false;
			
			
			
			//Zona que se esta obteniendo
			GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(idZone, true);
			
			//Borrar todas las notificaciones que esten usando la zona
			this.modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
			
			
			//Borrar la relacion entre zonas y notificacion para esa zona
			this.modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
			
			
			//Borrar la relacion entre el equipo y la zona
			this.dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);						
			
			//Enviar a borrar la notificacion del equipo
			deleteZoneNotificationFromDevice(idZone, deviceInfo);
			
			//Enviar a borrar la zona del equipo
			
			TransactionInfo transactionInfo = this.sendDeleteZoneRequestToDevice(idZone, deviceInfo);

			
			// Status code 5 is recorded only when the delete-zone message was actually written.
			if (transactionInfo != null && transactionInfo.sendOK)
				this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
			
			return true;
			
		}		
		
		
		public TransactionInfo sendDeleteZoneRequestToDevice (int zoneId, MU201DeviceInfo deviceInfo) {
			
			try {
				
				TransactionInfo transactionInfo = null;
										  
				// A builder exception or a null result throws on the next line; the catch returns
				// null, which the caller checks.
				transactionInfo = this.messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);				
				transactionInfo.sendOK = false;
				transactionInfo.sendTime = 0;
				
				boolean sent = this.sendMessage(transactionInfo.messageInFormat);
				
				if (sent) {
					transactionInfo.sendOK = true;
					transactionInfo.sendTime = System.currentTimeMillis();
				}
				
				return transactionInfo;
				
			} catch (Exception e) {
				this.logger.error("Exception",e);
				return null;
			}
			
		}
		
		
		
		
		
		//Envia la notificacion de que es borrada la notificacion y da las bases para que cuando se reciba confirmacion entonces se la elimina completamente de los equipos
		public boolean deleteZoneNotificationFromDevice (int zoneId, MU201DeviceInfo deviceInfo) {
			

			// "DELETE SENT" is recorded only after a successful write; a null or unsent
			// transaction gives false with no status change.
			try {
				
				logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
				
				//Enviar el mensaje al equipo de borrado de la notificacion

				TransactionInfo transactionInfo = this.sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
				
				if (transactionInfo == null)
					return false;
				
				if (!transactionInfo.sendOK)
					return false;				
				
				this.modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, "DELETE SENT",
						transactionInfo.sendTime, transactionInfo.transactionId);
				
				return true;
				
			} catch (Exception e) {
				this.logger.error("Exception",e);
				return false;
			}
		}		
		
	
		public TransactionInfo sendDeleteNotifRequestToDevice (int zoneId, MU201DeviceInfo deviceInfo) {
			
			try {
				
				TransactionInfo transactionInfo = null;
										  
				// Unlike the delete-zone builder, a null here is checked and returned directly.
				transactionInfo = this.messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);				
				
				if (transactionInfo == null)
					return null;
				
				transactionInfo.sendOK = false;
				transactionInfo.sendTime = 0;
				boolean sent = this.sendMessage(transactionInfo.messageInFormat);
				
				if (sent) {
					transactionInfo.sendOK = true;
					transactionInfo.sendTime = System.currentTimeMillis();
				}
				
				return transactionInfo;
				
			} catch (Exception e) {
				this.logger.error("Exception",e);
				return null;
			}
			
		}


		@Override
		public boolean deleteZoneFromDevice (int deviceId, int idZone) {
			// Delegates unchanged, so it inherits the rule that true comes back even when the
			// device messages fail.
			return this.deleteZoneAndNotificationFromDevice(deviceId, idZone);			
		}
		
	    /**
	     * Mail-only variant: SMS is off, operators are 0 and phones are empty. When allTime is
	     * false, startTime and endTime must be "HH:MM" strings; when it is true they are replaced
	     * by the full day. A null idDevice or zoneId throws on unboxing and gives null.
	     */
	    @Override
	    public String getXMLInfoStoreMassiveZoneNotification (int userId, Integer idDevice, Integer zoneId, boolean arrive, boolean leave, String mailA, String mailB, boolean allTime, String startTime, String endTime, int days) {
	    	
	    	try {
				String message = "";

				boolean result = false;
				String insertId = "";	
				
				boolean sendsms = false;//Enviar sms
				boolean sendmail = true;//Enviar mail
				int operatorA = 0;//Operador A
				int operatorB = 0;//Operador B
				String phoneA = "";//Numero A
				String phoneB = "";//Numero B
				boolean overnight = false;

				// Same overnight rule as the request handlers: 20:00 to 07:30 gives 72000 >=
				// 27000, so the window is marked overnight.
				if (!allTime) {

	
					String[] splittedStartTime = startTime.split(":");
					String[] splittedEndTime =  endTime.split(":");
					
					int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
					int secondsEndTime =   Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
					
					startTime = startTime + ":00";
					endTime =  endTime + ":00";
					
					if (secondsStartTime >= secondsEndTime) {				
						overnight = true;
					}
				} else {
					startTime = "00:00:00";
					endTime   = "23:59:59";
				}
				
				
		
				// Passes the caller's userId rather than a session user, so no ownership check
				// applies in this path.
				Integer insertedId = this.insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days,
						overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);	
	
				if (insertedId != null) {					
					message = "OK Zona ingresada correctamente";
					result = true;
					insertId = insertedId.toString();
				} else {
					message = "Error";
					result = false;
				}
				
				StringBuffer xml = new StringBuffer("<AdminResult>"); //Xml que se construye	
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
				if (result)
					xml.append("<OperationResult>true</OperationResult>");
				else //El resultado de la operacion es falso
					xml.append("<OperationResult>false</OperationResult>");			
				xml.append("</AdminResult>");	
				return xml.toString();
		
			} catch (Exception e) {
				return null;
			}
	    }
	    
}
