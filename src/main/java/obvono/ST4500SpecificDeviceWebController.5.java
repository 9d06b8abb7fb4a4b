package obvono;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class ST4500SpecificDeviceWebController extends GenericDeviceWebController{
	public ST4500DBMethods modelDBMethods;

	//initialize logger
	Logger logger = Logger.getLogger(ST4500SpecificDeviceWebController.class);

	/****************************************************************************
	 * function that deletes a digital input event notification config
	 * @param request contains input attributes
	 ****************************************************************************/
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request){
		try{
			String message="";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			//delete notification config
			boolean result = modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(deviceId,notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/****************************************************************************
	 * function that deletes an analog input event notification config
	 * @param request contains input attributes
	 ****************************************************************************/
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request){
		try{
			String message="";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			//delete notification config
			boolean result = modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(deviceId,notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/****************************************************************************
	 * function that deletes an event notification config
	 * @param request contains input attributes
	 ****************************************************************************/
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request){
		try{
			String message="";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			//delete notification config
			boolean result = modelDBMethods.deleteDeviceEventNotificationConfig(deviceId,notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/****************************************************************************
	 * function that deletes an other events notification config
	 * @param request contains input attributes
	 ****************************************************************************/
	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request){
		try{
			String message="";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			//delete notification config
			boolean result = modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId,notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}


	/****************************************************************************
	 * function that returns all possible digital inputs in one xml
	 * @param inputs vector of digital input events
	 ****************************************************************************/
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs){
		try{
			ST4500DigitalInputEvent input;
			StringBuffer xml = new StringBuffer();
			xml.append("<Inputs>");
			for (int i = 0;i<inputs.size();i++){
				try{
					input = (ST4500DigitalInputEvent)inputs.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputEvent(input);
					if (resultXML!=null)
						xml.append(resultXML);
				}catch(Exception e){
				}
			}
			xml.append("</Inputs>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that returns all possible digital outputs
	 * @param deviceId the device whose outputs are returned
	 ****************************************************************************/
	public StringBuffer getXMLAllDigitalOutputsConfig(int deviceId){
		try{
			Vector outputs = modelDBMethods.getDigitalOutputsConfig(deviceId);
			return makeXMLDigitalOutputs(outputs);
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that makes the XML for a vector of digital outputs
	 * @param outputs vector of digital output configs
	 ****************************************************************************/
	public StringBuffer makeXMLDigitalOutputs(Vector outputs){
		try{
			StringBuffer xml = new StringBuffer();

			xml.append("<DigitalOutputs>");
			for (int i = 0;i<outputs.size();i++){
				try{
					ST4500DigitalOutputConfig output = (ST4500DigitalOutputConfig)outputs.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalOutputConfig(output,false);
					if (resultXML!=null)
						xml.append(resultXML);
				}catch(Exception e){
				}
			}
			xml.append("</DigitalOutputs>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that returns a digital output XML
	 * @param isHistory if true it will show less information
	 ****************************************************************************/
	public StringBuffer makeXMLDigitalOutputConfig(ST4500DigitalOutputConfig output,boolean isHistory){
		try{
			StringBuffer xml = new StringBuffer();

			xml.append("<Output>");
			xml.append("<Id>"+output.id+"</Id>");
			xml.append("<DeviceId>"+output.deviceId+"</DeviceId>");
			xml.append("<OutputNumber>"+output.outputNumber+"</OutputNumber>");
			xml.append("<CurrentValue>"+output.currentValue+"</CurrentValue>");
			if (!isHistory){
				xml.append("<Output0Name><![CDATA["+output.value0Name+"]]></Output0Name>");
				xml.append("<Output1Name><![CDATA["+output.value1Name+"]]></Output1Name>");
				xml.append("<Type><![CDATA["+output.type+"]]></Type>");
			}else{
				xml.append("<CurrentValueName>"+output.currentValueName+"</CurrentValueName>");
			}
			xml.append("<CommandStatus><![CDATA["+output.commandStatus+"]]></CommandStatus>");
			xml.append("<TransactionId>"+output.transactionId+"</TransactionId>");
			xml.append("<SendTime>"+output.sendTimeMillis+"</SendTime>");
			xml.append("<ReceiveTime>"+output.receiveTimeMillis+"</ReceiveTime>");
			xml.append("</Output>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that returns a history XML output
	 ****************************************************************************/
	public StringBuffer makeXMLDigitalHistoryOutputConfig(ST4500DigitalOutputConfig output){
		try{
			StringBuffer xml = new StringBuffer();

			xml.append("<Output>");
			xml.append("<Id>"+output.id+"</Id>");
			xml.append("<DeviceId>"+output.deviceId+"</DeviceId>");
			xml.append("<OutputNumber>"+output.outputNumber+"</OutputNumber>");
			xml.append("<CurrentValue>"+output.currentValue+"</CurrentValue>");
			xml.append("<CurrentValueName>"+output.currentValueName+"</CurrentValueName>");
			xml.append("<CommandStatus><![CDATA["+output.commandStatus+"]]></CommandStatus>");
			xml.append("<TransactionId>"+output.transactionId+"</TransactionId>");
			xml.append("<SendTime>"+output.sendTimeMillis+"</SendTime>");
			xml.append("<ReceiveTime>"+output.receiveTimeMillis+"</ReceiveTime>");
			xml.append("</Output>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that makes the XML for a vector of history digital outputs
	 * @param history vector of digital output configs
	 ****************************************************************************/
	public StringBuffer makeXMLHistoryDigitalOutputs(Vector history){
		try{
			StringBuffer xml = new StringBuffer();

			xml.append("<DigitalOutputsHistory>");
			for (int i = 0;i<history.size();i++){
				try{
					ST4500DigitalOutputConfig output = (ST4500DigitalOutputConfig)history.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalOutputConfig(output,true);
					if (resultXML!=null)
						xml.append(resultXML);
				}catch(Exception e){
				}
			}
			xml.append("</DigitalOutputsHistory>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that returns all possible analog inputs in one xml
	 * @param inputs vector of analog input configs
	 ****************************************************************************/
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs){
		try{
			ST4500AnalogInputConfig input;
			StringBuffer xml = new StringBuffer();
			xml.append("<AnalogInputs>");
			for (int i = 0;i<inputs.size();i++){
				try{
					input = (ST4500AnalogInputConfig)inputs.elementAt(i);
					StringBuffer resultXML = makeXMLAnalogInputEvent(input);
					if (resultXML!=null)
						xml.append(resultXML);
				}catch(Exception e){
				}
			}
			xml.append("</AnalogInputs>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that returns info for all enabled digital events
	 * @param deviceId the deviceId for what to return
	 ****************************************************************************/
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId){
		try{
			Vector inputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);
			return makeXMLAllDigitalInputEnabledEvents(inputs);
		}catch(Exception e){
			return null;
		}
	}

	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId){
		try{
			Vector inputs = modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);
			return makeXMLAllAnalogInputEnabledEvents(inputs);
		}catch(Exception e){
			return null;
		}
	}

	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that returns the XML for an enabled digital input event
	 ****************************************************************************/
	public StringBuffer makeXMLDigitalInputEvent(ST4500DigitalInputEvent input){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Input>");

			xml.append("<Id>"+input.id+"</Id>");
			xml.append("<DeviceId>"+input.deviceId+"</DeviceId>");
			xml.append("<Category><![CDATA["+input.category+"]]></Category>");
			xml.append("<SourceName><![CDATA["+input.sourceName+"]]></SourceName>");
			xml.append("<InputNumber>"+input.inputNumber+"</InputNumber>");
			xml.append("<Value>"+input.value+"</Value>");
			xml.append("<GivenName><![CDATA["+input.givenName+"]]></GivenName>");
			xml.append("<Active>"+input.active+"</Active>");
			xml.append("<CanBeShutDown>"+input.canBeShutDown+"</CanBeShutDown>");
			xml.append("</Input>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that returns the XML for an enabled analog input event
	 ****************************************************************************/
	public StringBuffer makeXMLAnalogInputEvent(ST4500AnalogInputConfig input){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Input>");

			xml.append("<Id>"+input.id+"</Id>");
			xml.append("<DeviceId>"+input.deviceId+"</DeviceId>");
			xml.append("<IsAlert><![CDATA["+input.isAlert+"]]></IsAlert>");
			xml.append("<EventName><![CDATA["+input.eventName+"]]></EventName>");
			xml.append("<EventCategory><![CDATA["+input.alertCategory+"]]></EventCategory>");
			xml.append("<InputNumber><![CDATA["+input.input+"]]></InputNumber>");
			xml.append("<MinValue><![CDATA["+input.minValue+"]]></MinValue>");
			xml.append("<MaxValue><![CDATA["+input.maxValue+"]]></MaxValue>");
			xml.append("</Input>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that returns the XML for all the DIGITAL INPUT Notifications assigned to a device and a user
	 ****************************************************************************/
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
    		if (!validateAndConnectToResultsDB())
    			return null;
			GarneTroUserInfo auxUser = (GarneTroUserInfo)(session.getAttribute("userInfo"));
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}catch(Exception e){
            return null;
        }
	}

	/****************************************************************************
	 * function that returns the XML for all the ANALOG INPUT Notifications assigned to a device and a user
	 ****************************************************************************/
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
    		if (!validateAndConnectToResultsDB())
    			return null;
			GarneTroUserInfo auxUser = (GarneTroUserInfo)(session.getAttribute("userInfo"));
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}catch(Exception e){
            return null;
        }
	}

	/****************************************************************************
	 * function that returns the XML for all the DIGITAL INPUT Notifications assigned to a device and a user
	 ****************************************************************************/
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId){
		try{
			StringBuffer xml = new StringBuffer();
        	Vector notifications = modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId,userId);
			xml.append("<Notifications>");
        	for(int i=0;i<notifications.size();i++){
	            try{
	            	ST4500DigitalInputNotificationConfig notif;
		           	notif = (ST4500DigitalInputNotificationConfig)(notifications.elementAt(i));
			        StringBuffer resultXML = makeXMLDigitalInputNotificationConfigInfo(notif);
			        if (resultXML!=null)
        		       	xml.append(resultXML);
	            }catch(Exception e){
	            }
	        }
			xml.append("</Notifications>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that returns the XML for all the ANALOG INPUT Notifications assigned to a device and a user
	 ****************************************************************************/
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId){
		try{
			StringBuffer xml = new StringBuffer();
        	Vector notifications = modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId,userId);
			xml.append("<Notifications>");
        	for(int i=0;i<notifications.size();i++){
	            try{
	            	ST4500AnalogInputNotificationConfig notif;
		           	notif = (ST4500AnalogInputNotificationConfig)(notifications.elementAt(i));
			        StringBuffer resultXML = makeXMLAnalogInputNotificationConfigInfo(notif);
			        if (resultXML!=null)
        		       	xml.append(resultXML);
	            }catch(Exception e){
	            }
	        }
			xml.append("</Notifications>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that returns the XML for all the Notifications assigned to a device and a user
	 ****************************************************************************/
	public String getXMLAllNotificationsConfig(HttpServletRequest request,  HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)(session.getAttribute("userInfo"));
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllNotificationsConfig(deviceId, auxUser.userId).toString();
		}catch(Exception e){
            return null;
        }
	}

	/****************************************************************************
	 * function that returns the XML for all the Notifications assigned to a device and a user
	 ****************************************************************************/
	public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId){
		try{
			StringBuffer xml = new StringBuffer();

        	Vector notifications = modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId,userId);

			xml.append("<Notifications>");
        	for(int i=0;i<notifications.size();i++){
	            try{
	            	ST4500NotificationConfigInfo notif;
		           	notif = (ST4500NotificationConfigInfo)(notifications.elementAt(i));

			        StringBuffer resultXML = getXMLNotificationConfigInfo(notif);
			        if (resultXML!=null)
        		       	xml.append(resultXML);
	            }catch(Exception e){
	            }
	        }
			xml.append("</Notifications>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that returns the XML for all the Notifications with a specific event source,assigned to a device and a user
	 ****************************************************************************/
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request,  HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)(session.getAttribute("userInfo"));
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
  			String source = request.getParameter("source");

			StringBuffer xml = new StringBuffer();

        	Vector notifications = modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId ,auxUser.userId,source);

			xml.append("<Notifications>");
        	for(int i=0;i<notifications.size();i++){
	            try{
	            	ST4500OtherEventsNotificationInfo notif;
		           	notif = (ST4500OtherEventsNotificationInfo)(notifications.elementAt(i));
			        StringBuffer resultXML = getXMLOTHERNotificationConfigInfo(notif);
			        if (resultXML!=null)
        		       	xml.append(resultXML);
	            }catch(Exception e){
	            }
	        }
			xml.append("</Notifications>");
			return xml.toString();
		}catch(Exception e){
            return null;
        }
	}

	/****************************************************************************
	 * function that returns an ST4500 digital input event
	 ****************************************************************************/
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request){
		try{
   			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
   			int eventId = Integer.parseInt(request.getParameter("eventId"));
			ST4500DigitalInputEvent event;

			event = modelDBMethods.getDeviceDigitalInputConfig(deviceId,eventId);
			return makeXMLDigitalInputEvent(event).toString();
		}catch(Exception e){
            return null;
        }
	}

	/****************************************************************************
	 * function that returns an ST4500 digital input notification
	 ****************************************************************************/
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request){
		try{
    		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
  			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
  			ST4500DigitalInputNotificationConfig notif;
			notif = modelDBMethods.getDigitalInputNotificationConfig(deviceId,notificationId);
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		}catch(Exception e){
            return null;
        }
	}

	/****************************************************************************
	 * function that returns an ST4500 analog input notification
	 ****************************************************************************/
	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request){
		try{
    		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
  			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
  			ST4500AnalogInputNotificationConfig notif;
			notif = modelDBMethods.getAnalogInputNotificationConfig(deviceId,notificationId);
			return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		}catch(Exception e){
            return null;
        }
	}

	/****************************************************************************
	 * function that returns an ST4500 generic notification
	 ****************************************************************************/
	public String getXMLGetNotificationConfig(HttpServletRequest request){
		try{
    		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
  			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
  			ST4500NotificationConfigInfo notif;
			notif = modelDBMethods.getNotificationConfig(deviceId,notificationId);
			return getXMLNotificationConfigInfo(notif).toString();
		}catch(Exception e){
            return null;
        }
	}

	/****************************************************************************
	 * function that returns an ST4500 other events notification
	 ****************************************************************************/
	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request){
		try{
    		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
  			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
  			ST4500OtherEventsNotificationInfo notif;
			notif = modelDBMethods.getOTHERNotificationConfig(deviceId,notificationId);
			return getXMLOTHERNotificationConfigInfo(notif).toString();
		}catch(Exception e){
            return null;
        }
	}

	/**
	 * function that returns XML info for a NotificationConfigInfo
	 **/
	public StringBuffer getXMLNotificationConfigInfo(ST4500NotificationConfigInfo notif){
		try{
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
		  	xml.append("<Event1><![CDATA["+notif.event1+"]]></Event1>");
	     	xml.append("<Event2><![CDATA["+notif.event2+"]]></Event2>");
  	     	xml.append("</NotificationConfig>");
			return xml;
		}catch(Exception e){
            return null;
        }
	}
}
