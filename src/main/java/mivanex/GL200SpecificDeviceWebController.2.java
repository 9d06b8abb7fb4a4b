package mivanex;

import branevio.DeviceInfo;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

//------------------------------------------
// This class controls admin operations with devices  
public class GL200SpecificDeviceWebController extends GenericDeviceWebController{
	
	public GL200DBMethods modelDBMethods;
	public GL200DBMethods_Results resultsDB;
	
	GarneTroDataBaseController dataBaseController;
	GarneTroAppController appManager;
	
	Logger logger = Logger.getLogger(GL200SpecificDeviceWebController.class);
	
	//------------------------------------------------------------------------------------------

	public  StringBuffer makeXMLIgnitionAlarmConfig(GL200IgnitionSensorConfig config){
		try {
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("</IgnitionAlarmConfig>");
			return xml;
		}catch(Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	//--------------------------------------------------------------------------------------------------------
	
	 public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC,Float offsetInHours){
		try{
			
			Calendar time = Calendar.getInstance();
		
			time.setTimeInMillis(timeInMillisUTC);
			
			String timeZone = "";
			
			//Fix the sign if necesary
			if(offsetInHours < 0)
				timeZone += "-";
			else
				timeZone += "+";
			
			//Calculate the data from offsetInHours
			offsetInHours =  Math.abs(offsetInHours);
			//Extract hours
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone += hoursInt;
			//Calculate minutes
			int minutesInt = new Double((offsetInHours-Math.floor(offsetInHours)) * 60).intValue();
			
			//Write time
			if(minutesInt == 0)
				timeZone += ":00";
			else
				timeZone += ":" + minutesInt;
			
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			
			String timeZoneId = time.getTimeZone().getID();
			
			int day = time.get(Calendar.DAY_OF_MONTH);
			int month = time.get(Calendar.MONTH) + 1;
			int year = time.get(Calendar.YEAR);
			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);
			
			String minutesString = "";
			if(minutes.intValue() >= 10)
				minutesString = minutes.toString();
			else
				minutesString = "0" + minutes;
			
			String secondsString = "";
			if(seconds.intValue() >= 10)
				secondsString = seconds.toString();
			else
				secondsString = "0" + seconds;
			
				
			String fullText = hour + ":" + minutesString + ":" + secondsString + " " +  day + "/" +  month + "/" +  year + " " + timeZoneId + " DD/MM/AA"; 
			logger.debug(fullText);			
			
			return fullText;
		
		}catch(Exception e){
			return "null";
		}
	}

	//------------------------------------------------------------------------------------------
	
	
	   public String getXMLGetMotorDisableConfig(HttpServletRequest request){
			try{
				//Obtain params
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				return getXMLGetMotorDisableConfig(idDevice).toString();
			}catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
	   }
	   
	 //-----------------------------------------------------------------------------------
	    
	    public StringBuffer getXMLGetMotorDisableConfig(int idDevice){
			try{			
				GL200MotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
				DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
				
					
				String lastCommandTimeString = "";
				if(config.lastSentCommandTimeMillis != 0){
					lastCommandTimeString = this.getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis,deviceInfo.timeOffset_hours);
				}
				config.setStringLastCommand(lastCommandTimeString);
				
				if(config == null){
					logger.debug("CONFIG IGNITION ES NULL");
					return null;
				}
				return makeXMLMotorDisableConfig(config);			
			}catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
	    }
	    
	    //-------------------------------------------------------------------------
	    
		public StringBuffer makeXMLMotorDisableConfig(GL200MotorDisableConfig config){
			try{
				StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
				xml.append("<Enabled>" + config.enabled + "</Enabled>");
				xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand + "]]></LastCommandStatus>");
				xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");				
				xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");
				xml.append("</MotorDisableConfig>");
				return xml;
			}catch(Exception e){
				return null;
			}
		}
	    
	    //-------------------------------------------------------------------------
	    
		 public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request){
				try{
					//Check db connection
					if(!this.validateAndConnectToResultsDB())
						return null;
					//Obtain params
					int idDevice = Integer.parseInt(request.getParameter("deviceId"));
					
					//Obtain history of the last 30 days
					long compareTime = System.currentTimeMillis() - 30*24*3600*1000L;
					Vector history = resultsDB.getIgnitionCommandHistory(idDevice,compareTime);
					logger.debug(compareTime);
					
					StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
					for(int i=0;i<history.size();i++){
						try{
							GL200MotorDisableConfig info = (GL200MotorDisableConfig) (GL200MotorDisableConfig) history.elementAt(i);
							
							StringBuffer aux = getMotorConfigXML(info);
							if(aux != null){						
								xml.append(aux);
							}							
						}catch(Exception e){
							//Skip entries that can not be converted
						}
					}
					xml.append("</IgnitionCommandsHistory>");
					
					return xml.toString();
				}catch(Exception e){
					logger.error("Exception",e);
					return null;
				}			
		  }
		 
		 //--------------------------------------------------------------------------------------

		 public String getXMLGetConnectionHealthHistory(HttpServletRequest request){
				try{
					//Check db connection
					if(!this.validateAndConnectToResultsDB())
						return null;
					//Obtain params
					int idDevice = Integer.parseInt(request.getParameter("deviceId"));
					
					//Obtain history of the last 7 days
					long compareTime = System.currentTimeMillis() - 7*24*3600*1000L;
					
					GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);
					
					Vector history = resultsDB.getConnectionHealthHistory(idDevice,compareTime);
					logger.debug(compareTime);
					
					StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
					for(int i=0;i<history.size();i++){
						try{
							GL200ConnectionHealth info = (GL200ConnectionHealth) (GL200ConnectionHealth) history.elementAt(i);
							
							StringBuffer aux = getConnectionHealthXML(info,deviceInfo);
							if(aux != null){						
								xml.append(aux);
							}							
						}catch(Exception e){
							//Skip entries that can not be converted
						}
					}
					xml.append("</ConnectionHealthHistory>");
					
					return xml.toString();
				}catch(Exception e){
					logger.error("Exception",e);
					return null;
				}			
		 }
		 
	    //-------------------------------------------------------------------------
	    
		public StringBuffer getMotorConfigXML(GL200MotorDisableConfig config){
			try{
				
				StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
				xml.append("<Enabled>" + config.enabled + "</Enabled>");
				xml.append("<LastCommandStatus><![CDATA[" + config.statusString + "]]></LastCommandStatus>");
				xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");				
				xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");
				
				xml.append("<ReceiveTimeInMillis><![CDATA[" + config.receiveTimeMillis + "]]></ReceiveTimeInMillis>");
				xml.append("<ReceiveTimeInText><![CDATA[" + config.receiveTimeString + "]]></ReceiveTimeInText>");
				
				xml.append("</MotorDisableConfig>");
				return xml;
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}
	    
	    //-------------------------------------------------------------------------------------
	    
		public StringBuffer getConnectionHealthXML(GL200ConnectionHealth info,GL200DeviceInfo deviceInfo){
			try{
				
				String timeDate = "";
				if(info.time_millis > 0){
					timeDate = this.getTimeInStringInSelectedTimeZone(info.time_millis,deviceInfo.timeOffset_hours);
				}
				
				StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
				xml.append("<Status><![CDATA[" + info.status + "]]></Status>");
				xml.append("<TimeInText><![CDATA[" + timeDate + "]]></TimeInText>");				
				xml.append("<TimeInMillis><![CDATA[" + info.time_millis + "]]></TimeInMillis>");
				xml.append("</ConnectionHealthStatus>");
				return xml;
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}	    

	//-----------------------------------------------------------------------------------------
			
	   public String getXMLGetMovementAlarmConfig(HttpServletRequest request){
			try{
				//Obtain params
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				return getXMLGetMovementAlarmConfig(idDevice).toString();
			}catch(Exception e){
				return null;
			}
	   }
	   
	   public StringBuffer getXMLGetMovementAlarmConfig(int idDevice){
			try{			
				GL200MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
				if(config == null)
					return null;
				return makeXMLMovementAlarmConfig(config);			
			}catch(Exception e){
				return null;
			}
	   }
	   
		public  StringBuffer makeXMLMovementAlarmConfig(GL200MoveAlarmConfig config){
			try{
				StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
				xml.append("<Enabled>" + config.enabled + "</Enabled>");
				xml.append("<Distance>" + config.distance + "</Distance>");
				xml.append("<OnAlarmAction>" + config.on_alarm_action + "</OnAlarmAction>");
				xml.append("</MovementAlarmConfig>");
				return xml;
			}catch(Exception e){
				return null;
			}
		}
	   
	  //------------------------------------------------------------------------------------------
	
	   public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request){
			try{
				//Obtain params
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				return getXMLGetStartStopConfig(idDevice).toString();
			}catch(Exception e){
				return null;
			}
			
	   }
	   
	   public StringBuffer getXMLGetStartStopConfig(int idDevice){
			try{			
				GL200StartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
				if(config == null)
					return null;
				return makeXMLLongStopConfig(config);			
			}catch(Exception e){
				return null;
			}
	   }
	   
		public  StringBuffer makeXMLLongStopConfig(GL200StartStopConfig config){
			try{
				StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
				xml.append("<Enabled>" + config.long_stop_enabled + "</Enabled>");
				xml.append("<LongStop>" + config.long_stop_time + "</LongStop>");				
				xml.append("</LongStopAlarmConfig>");
				return xml;
			}catch(Exception e){
				return null;
			}
		}
	   
	   //-----------------------------------------------------------------------------------------
	   
	   public String getXMLGetDistanceMeterConfig(HttpServletRequest request){
			try{
				//Obtain params
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				return getXMLGetDistanceMeterConfig(idDevice).toString();
			}catch(Exception e){
				return null;
			}
			
	   }
	    
	    public StringBuffer getXMLGetDistanceMeterConfig(int idDevice){
			try{			
				GL200DistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
				if(config == null)
					return null;
				return makeXMLDistanceMeterConfig(config);			
			}catch(Exception e){
				return null;
			}
	    }
	    
	    //------------------------------------------------------------------------
	    
		public StringBuffer makeXMLDistanceMeterConfig(GL200DistanceMeterInfo config){
				try{
					StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
					xml.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>");
					xml.append("</DistanceMeterConfig>");
					return xml;
				}catch(Exception e){
					return null;
				}
		 }
		
	   //-----------------------------------------------------------------------------------------
	   
	   public String getXMLGetCallConfig(HttpServletRequest request){
			try{
				//Obtain params
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				return getXMLGetCallConfig(idDevice).toString();
			}catch(Exception e){
				return null;
			}
			
	   }
	    
	    public StringBuffer getXMLGetCallConfig(int idDevice){
			try{			
				GL200CallConfig config = modelDBMethods.getCallConfig(idDevice);
				if(config == null)
					return null;
				return makeXMLCallConfig(config);			
			}catch(Exception e){
				return null;
			}
	    }
	    
		public StringBuffer makeXMLCallConfig(GL200CallConfig config){
			try{
				StringBuffer xml = new StringBuffer("<CallConfig>");
				xml.append("<Enabled>" + config.enabled + "</Enabled>");				
				xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");				
				xml.append("</CallConfig>");
				return xml;
			}catch(Exception e){
				return null;
			}
	}
	    
		//----------------------------------------------------------------------------------
				
		public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request){
			try{
				//Obtain params
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				return getXMLGetAutoAnswerCallConfig(idDevice).toString();
			}catch(Exception e){
				return null;
			}
			
	    }
	    
	   public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice){
		try{			
			GL200AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if(config == null)
				return null;
			return makeXMLAutoAnswerCallConfig(config);			
		}catch(Exception e){
			return null;
		}
	  }
	    
		public StringBuffer makeXMLAutoAnswerCallConfig(GL200AutoAnswerCallConfig config){
			try{
				StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
				xml.append("<Enabled>" + config.enabled + "</Enabled>");
				
				int mode = 0;
				if(config.numberOfRings > 1)
					mode = 1;
				
				xml.append("<Mode>" + mode + "</Mode>");								
				xml.append("</AutoAnswerCallConfig>");
				return xml;
		}catch(Exception e){
				return null;
		}
	  }	    
	    
		
		//----------------------------------------------------------------------------------------
		public String getXMLGetSpeedAlertConfig(HttpServletRequest request){
			try{
				//Obtain params
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				return getXMLSpeedAlertConfig(idDevice).toString();
			}catch(Exception e){
				return null;
			}
			
		}
		
		public StringBuffer getXMLSpeedAlertConfig(int idDevice){
			try{			
				GL200SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
				if(config == null)
					return null;
							
				StringBuffer xml = makeXMLSpeedAlertConfig(config);
				return xml;
			}catch(Exception e){
				return null;
			}
		}
		
		public StringBuffer makeXMLSpeedAlertConfig(GL200SpeedAlertConfig config){
			try{
				StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
				xml.append("<Enabled>" + config.enabled + "</Enabled>");
				xml.append("<Speed><![CDATA[" + config.maxSpeed + "]]></Speed>");
				xml.append("<SpeedToShow><![CDATA[" + config.speedToShow + "]]></SpeedToShow>");
				xml.append("<UnitsToShow><![CDATA[" + config.unitsToShow + "]]></UnitsToShow>");
				xml.append("</SpeedAlertConfig>");
				return xml;
			}catch(Exception e){
				return null;
			}
		}
		
		//------------------------------------------------------------------------------------

		   public String getXMLGetTrackingConfig(HttpServletRequest request){
				try{
					//Obtain params
					int idDevice = Integer.parseInt(request.getParameter("deviceId"));
					return getXMLGetTrackingConfig(idDevice).toString();
				}catch(Exception e){
					return null;
				}
				
		   }
		    
		    public StringBuffer getXMLGetTrackingConfig(int idDevice){
				try{			
					GL200TrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
					if(config == null)
						return null;
					return makeXMLTrackingConfig(config);			
				}catch(Exception e){
					return null;
				}
		    }
		    
			public StringBuffer makeXMLTrackingConfig(GL200TrackingConfig config){
				try{
					StringBuffer xml = new StringBuffer("<TrackingConfig>");
					xml.append("<Enabled>" + config.enabled + "</Enabled>");				
					xml.append("</TrackingConfig>");
					return xml;
				}catch(Exception e){
					return null;
				}
			}

		//----------------------------------------------------------------------------------------
	   
       //===========================================================================================
       //===========================================================================================
       //======================== EXECUTE COMMANDS=================================================
       //===========================================================================================
       //===========================================================================================
	   
		 public String getXMLEditDistanceMeterConfig(HttpServletRequest request){
			 try{
				//Get the parameters
				String message = "";
				String insertId = "null";
				
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
				
				boolean result = false;
				
				//Make xml
				StringBuffer xml = new StringBuffer("<AdminResult>");			
				//Edit properties in model
				 result = this.setDeviceDistanceMeterOffset(idDevice, totalDistance);
				//Obtain status
				if(result)
					message = "OK";
				else
					message = "ERROR";
				
				//Add message
				xml.append("<Message>" + message + "</Message>");
				//Add the id
				xml.append("<InsertId>" + insertId + "</InsertId>");
				//Add operation result
				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");
				//Close
				xml.append("</AdminResult>");
				return xml.toString();
			 }catch(Exception e){
				return null; 
			 }
			 
		 }
		 
		 //--------------------------------------------------------------------------------------------------------
		 
		 public String getXMLEditMovementAlarmConfig(HttpServletRequest request){
			 try{
				//Get the parameters
				String message = "";
				String insertId = "null";
				
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				int enabled = Integer.parseInt(request.getParameter("enabled"));
				int distance = 20;
				int on_alarm_action = 0;
				
				
				boolean result = false;
				
				//Make xml
				StringBuffer xml = new StringBuffer("<AdminResult>");			
				//Edit properties in model
				 result = this.editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);
				//Obtain status
				if(result)
					message = "OK";
				else
					message = "ERROR";
				
				//Add message
				xml.append("<Message>" + message + "</Message>");
				//Add the id
				xml.append("<InsertId>" + insertId + "</InsertId>");
				//Add operation result
				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");
				//Close
				xml.append("</AdminResult>");
				return xml.toString();
			 }catch(Exception e){
				return null; 
			 }
		 } 
		 
		 //---------------------------------------------------------------------------------------------------------------------------
		 
		   public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request){
				 try{
					//Get the parameters
					String message = "";
					String insertId = "null";
					
					int idDevice = Integer.parseInt(request.getParameter("deviceId"));
					
					boolean result = false;
					
					//Make xml
					StringBuffer xml = new StringBuffer("<AdminResult>");			
					//Edit properties in model
					 result = this.editPanicButtonAlertProperties(idDevice);
					//Obtain status
					if(result)
						message = "OK";
					else
						message = "ERROR";
					
					//Add message
					xml.append("<Message>" + message + "</Message>");
					//Add the id
					xml.append("<InsertId>" + insertId + "</InsertId>");
					//Add operation result
					if(result)
						xml.append("<OperationResult>true</OperationResult>");
					else
						xml.append("<OperationResult>false</OperationResult>");
					//Close
					xml.append("</AdminResult>");
					return xml.toString();
				 }catch(Exception e){
					return null; 
				 }
		   } 		  	  
				

	    //---------------------------------------------------------------------------------------------------------------------------
			   
		    public boolean editDeviceCallProperties(int idDevice,int enabled,String phoneToCall){
		    	
		    	//Obtain device info
		    	GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);
		    	if(deviceInfo == null)
		    		return false;
		    	
		    	//Edit call config
		    	if(! modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall)){
		    		return false;
		    	}
		    	//Obtain new config
		    	GL200CallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
		    	if(callConfig == null)
		    		return false;
		    	//Prepare flags
		    	if(! dataBaseController.putNeedConfigFlag("sp_mivanex_functions_call",idDevice))
		    		return false;
				//Try to send command
				TransactionInfo notifTransaction = this.sendConfigCallRequestToDevice(callConfig,deviceInfo);
				if(! notifTransaction.sendOK)
					return false;
				//The result of the status update does not change the returned value
				if(!dataBaseController.changeSendConfigFlagAndStatus("sp_mivanex_functions_call",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId)){
				}
		    	return true;		    	
		    }

}
