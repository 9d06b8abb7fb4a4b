package zaltebex;

import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class ST300SpecificDeviceWebController extends GenericDeviceWebController {
    public ST300DBMethods modelDBMethods;
    Logger logger = Logger.getLogger(ST300SpecificDeviceWebController.class);



	//Funciones para borrar un evento configurado en un ST300
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
	{
		try
 		{
			String message = "";
			String insertId = "null";

			//Getting device input info ;
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			//Applying changes
			boolean result = modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(deviceId,notificationId);

			//Setting resultXML
			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result) {message = "OK";}
			else {message = "ERROR";}

			xml.append("<Message>" + message +"</Message>");
			xml.append("<InsertId>" + insertId +"</InsertId>");

			if (result){xml.append("<OperationResult>true</OperationResult>");}
			else {xml.append("<OperationResult>false</OperationResult>");}

			xml.append("</AdminResult>");

			//Returning XML Result info
			return xml.toString();
		}
		catch (Exception e) {logger.error("Exception",e); return null;}
	}

    public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
    {
        try
        {
            String message = "";
            String insertId = "null";

            //Getting device input info ;
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));

            //Applying changes
            boolean result = modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(deviceId,notificationId);

            //Setting resultXML
            StringBuffer xml = new StringBuffer("<AdminResult>");

            if (result) {message = "OK";}
            else {message = "ERROR";}

            xml.append("<Message>" + message +"</Message>");
            xml.append("<InsertId>" + insertId +"</InsertId>");

            if (result){xml.append("<OperationResult>true</OperationResult>");}
            else {xml.append("<OperationResult>false</OperationResult>");}

            xml.append("</AdminResult>");

            //Returning XML Result info
            return xml.toString();
        }
        catch (Exception e) {logger.error("Exception",e); return null;}
    }

    public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request)
    {
    	try
        {
        	String message = "";
        	String insertId = "null";

        	//Getting device input info ;
        	int deviceId = Integer.parseInt(request.getParameter("deviceId"));
        	int notificationId = Integer.parseInt(request.getParameter("notificationId"));

        	//Applying changes
        	boolean result = modelDBMethods.deleteDeviceEventNotificationConfig(deviceId,notificationId);

        	//Setting resultXML
        	StringBuffer xml = new StringBuffer("<AdminResult>");

        	if (result) {message = "OK";}
        	else {message = "ERROR";}

        	xml.append("<Message>" + message +"</Message>");
        	xml.append("<InsertId>" + insertId +"</InsertId>");

        	if (result){xml.append("<OperationResult>true</OperationResult>");}
        	else {xml.append("<OperationResult>false</OperationResult>");}

        	xml.append("</AdminResult>");

        	//Returning XML Result info
        	return xml.toString();
        }
        catch (Exception e) {logger.error("Exception",e); return null;}
    }
    

    public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request)
    {
    	try
        {
        	String message = "";
        	String insertId = "null";

        	//Getting device input info ;
        	int deviceId = Integer.parseInt(request.getParameter("deviceId"));
        	int notificationId = Integer.parseInt(request.getParameter("notificationId"));

        	//Applying changes
        	boolean result = modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId,notificationId);

        	//Setting resultXML
        	StringBuffer xml = new StringBuffer("<AdminResult>");

        	if (result) {message = "OK";}
        	else {message = "ERROR";}

        	xml.append("<Message>" + message +"</Message>");
        	xml.append("<InsertId>" + insertId +"</InsertId>");

        	if (result){xml.append("<OperationResult>true</OperationResult>");}
        	else {xml.append("<OperationResult>false</OperationResult>");}

        	xml.append("</AdminResult>");

        	//Returning XML Result info
        	return xml.toString();
        }
        catch (Exception e) {logger.error("Exception",e); return null;}
    }


    //Funciones que devuelven todos los inputs digitales que puede utilizar un usuario para un dispositivo (para el alta de eventos)
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs)
	{
		try
		{
            StringBuffer xml = new StringBuffer();
            xml.append("<Inputs>");
            for (int i = 0; i < inputs.size(); i++)
            {
                try
                {
                    ST300DigitalInputEvent input = (ST300DigitalInputEvent) inputs.elementAt(i);
                    StringBuffer resultXML = makeXMLDigitalInputEvent(input);
                    if (resultXML != null) xml.append(resultXML);
                }
                catch (Exception e){}
            }
            xml.append("</Inputs>");
            return xml;
		}
		catch (Exception e){return null;}
	}

    public StringBuffer getXMLAllDigitalOutputsConfig(int deviceId)
    {
        try
        {
           Vector outputs = modelDBMethods.getDigitalOutputsConfig(deviceId);
           return makeXMLDigitalOutputs(outputs);
        }
        catch (Exception e){return null;}
    }


    public StringBuffer makeXMLDigitalOutputs(Vector outputs)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<DigitalOutputs>");
            for (int i = 0; i < outputs.size(); i++)
            {
                try
                {
                    ST300DigitalOutputConfig output = (ST300DigitalOutputConfig) outputs.elementAt(i);
                    StringBuffer resultXML = makeXMLDigitalOutputConfig(output,false);
                    if (resultXML != null) xml.append(resultXML);
                }
                catch (Exception e){}
            }
            xml.append("</DigitalOutputs>");
            return xml;
        }
        catch (Exception e){return null;}
    }

    public StringBuffer makeXMLDigitalOutputConfig(ST300DigitalOutputConfig output, boolean isHistory)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<Output>");
            xml.append("<Id>" + output.id + "</Id>");
            xml.append("<DeviceId>" + output.deviceId + "</DeviceId>");
            xml.append("<OutputNumber>" + output.outputNumber + "</OutputNumber>");
            xml.append("<CurrentValue>" + output.currentValue + "</CurrentValue>");

            if (!isHistory)
            {
                xml.append("<Output0Name><![CDATA[" + output.value0Name + "]]></Output0Name>");
                xml.append("<Output1Name><![CDATA[" + output.value1Name + "]]></Output1Name>");
                xml.append("<Type><![CDATA[" + output.type + "]]></Type>");
            }
            else
            {
               xml.append("<CurrentValueName>" + output.currentValueName + "</CurrentValueName>");
            }

            xml.append("<CommandStatus><![CDATA[" + output.commandStatus + "]]></CommandStatus>");
            xml.append("<TransactionId>" + output.transactionId + "</TransactionId>");
            xml.append("<SendTime>" + output.sendTimeMillis + "</SendTime>");
            xml.append("<ReceiveTime>" + output.receiveTimeMillis + "</ReceiveTime>");
            xml.append("</Output>");
            return xml;
        }
        catch (Exception e){return null;}
    }

    public StringBuffer makeXMLDigitalHistoryOutputConfig(ST300DigitalOutputConfig output)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<Output>");
            xml.append("<Id>" + output.id + "</Id>");
            xml.append("<DeviceId>" + output.deviceId + "</DeviceId>");
            xml.append("<OutputNumber>" + output.outputNumber + "</OutputNumber>");
            xml.append("<CurrentValue>" + output.currentValue + "</CurrentValue>");
            xml.append("<CurrentValueName>" + output.currentValueName + "</CurrentValueName>");
            xml.append("<CommandStatus><![CDATA[" + output.commandStatus + "]]></CommandStatus>");
            xml.append("<TransactionId>" + output.transactionId + "</TransactionId>");
            xml.append("<SendTime>" + output.sendTimeMillis + "</SendTime>");
            xml.append("<ReceiveTime>" + output.receiveTimeMillis + "</ReceiveTime>");
            xml.append("</Output>");
            return xml;
        }
        catch (Exception e){return null;}
    }

    public StringBuffer makeXMLHistoryDigitalOutputs(Vector history)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<DigitalOutputsHistory>");
            for (int i = 0; i < history.size(); i++)
            {
                try
                {
                    ST300DigitalOutputConfig output = (ST300DigitalOutputConfig) history.elementAt(i);
                    StringBuffer resultXML = makeXMLDigitalOutputConfig(output,true);
                    if (resultXML != null) xml.append(resultXML);
                }
                catch (Exception e){}
            }
            xml.append("</DigitalOutputsHistory>");
            return xml;
        }
        catch (Exception e){return null;}
    }

    public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs)
	{
		try
		{
		    StringBuffer xml = new StringBuffer();
            xml.append("<AnalogInputs>");
            for (int i = 0; i < inputs.size(); i++)
            {
                try
                {
                    ST300AnalogInputConfig input = (ST300AnalogInputConfig) inputs.elementAt(i);
                    StringBuffer resultXML = makeXMLAnalogInputEvent(input);
                    if (resultXML != null) xml.append(resultXML);
                }
                catch (Exception e){}
            }
            xml.append("</AnalogInputs>");
            return xml;
		}
		catch (Exception e){return null;}
	}

	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
	{
		try
		{
		   Vector inputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);
		   return makeXMLAllDigitalInputEnabledEvents(inputs);
		}
		catch (Exception e){return null;}
	}

    public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
	{
		try
		{
		   Vector inputs = modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);
		   return makeXMLAllAnalogInputEnabledEvents(inputs);
		}
		catch (Exception e){return null;}
	}

	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request,HttpSession session)
	{
		try
		{
			//Getting information from the request
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
		}
		catch (Exception e){return null;}
	}

	public StringBuffer makeXMLDigitalInputEvent(ST300DigitalInputEvent input)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<Input>");
			xml.append("<Id>" + input.id + "</Id>");
			xml.append("<DeviceId>" + input.deviceId + "</DeviceId>");
			xml.append("<Category><![CDATA[" + input.category + "]]></Category>");
			xml.append("<SourceName><![CDATA[" + input.sourceName + "]]></SourceName>");
			xml.append("<InputNumber>" + input.inputNumber + "</InputNumber>");
			xml.append("<Value>" + input.value + "</Value>");
			xml.append("<GivenName><![CDATA[" + input.givenName + "]]></GivenName>");
			xml.append("<Active>" + input.active + "</Active>");
            xml.append("<CanBeShutDown>" + input.canBeShutDown + "</CanBeShutDown>");
			xml.append("</Input>");
			return xml;
		}
		catch (Exception e){return null;}
	}

    public StringBuffer makeXMLAnalogInputEvent(ST300AnalogInputConfig input)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<Input>");
            xml.append("<Id>" + input.id + "</Id>");
            xml.append("<DeviceId>" + input.deviceId + "</DeviceId>");
            xml.append("<IsAlert><![CDATA[" + input.isAlert + "]]></IsAlert>");
            xml.append("<EventName><![CDATA[" + input.eventName + "]]></EventName>");
            xml.append("<EventCategory><![CDATA[" + input.alertCategory + "]]></EventCategory>");
            xml.append("<InputNumber><![CDATA[" + input.input + "]]></InputNumber>");
            xml.append("<MinValue><![CDATA[" + input.minValue + "]]></MinValue>");
            xml.append("<MaxValue><![CDATA[" + input.maxValue + "]]></MaxValue>");
            xml.append("</Input>");
            return xml;
        }
        catch (Exception e){return null;}
    }

    //Funciones que devuelven todos los eventos configurados que puede utilizar un usuario para un dispositivo (para obtener las configuraciones de las notificaciones)
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
		   //Validating and connectig to results DB
		   if (!validateAndConnectToResultsDB()) return null;

		   //Getting user info
		   GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
		   //Getting information from the request
		   int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		   //Returning info
		   return getXMLAllDigitalInputNotificationsConfig(deviceId,auxUser.userId).toString();
		}
		catch (Exception e){return null;}
	}

   public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
		   //Validating and connectig to results DB
		   if (!validateAndConnectToResultsDB()) return null;

		   //Getting user info
		   GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
		   //Getting information from the request
		   int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		   //Returning info
		   return getXMLAllAnalogInputNotificationsConfig(deviceId,auxUser.userId).toString();
		}
		catch (Exception e){return null;}
	}

    public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId)
    {
        try
        {
            //Result XML
            StringBuffer xml = new StringBuffer();
            //Getting notifications config
            Vector notifications = modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId,userId);
            xml.append("<Notifications>");
            for (int i = 0; i < notifications.size(); i++)
            {
                try
                {
                    ST300DigitalInputNotificationConfig notif = (ST300DigitalInputNotificationConfig) notifications.elementAt(i);
                    StringBuffer resultXML = makeXMLDigitalInputNotificationConfigInfo(notif);
                    if (resultXML != null) xml.append(resultXML);
                }
                catch (Exception e){}
            }
            xml.append("</Notifications>");
            //Returning info
            return xml;
        }
        catch (Exception e) {return null;}
    }

    public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId)
    {
        try
        {
            //Result XML
            StringBuffer xml = new StringBuffer();
            //Getting notifications config
            Vector notifications = modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId,userId);
            xml.append("<Notifications>");
            for (int i = 0; i < notifications.size(); i++)
            {
                try
                {
                    ST300AnalogInputNotificationConfig notif = (ST300AnalogInputNotificationConfig) notifications.elementAt(i);
                    StringBuffer resultXML = makeXMLAnalogInputNotificationConfigInfo(notif);
                    if (resultXML != null) xml.append(resultXML);
                }
                catch (Exception e){}
            }
            xml.append("</Notifications>");
            //Returning info
            return xml;
        }
        catch (Exception e) {return null;}
    }
    public String getXMLAllNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
		   //Getting user info
		   GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
		   //Getting information from the request
		   int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		   //Returning results
		   return getXMLAllNotificationsConfig(deviceId,auxUser.userId).toString();
		}
		catch (Exception e){return null;}
	}

    public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId)
    {
        try
        {
            //Result XML
            StringBuffer xml = new StringBuffer();
            //Getting notifications config
            Vector notifications = modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId,userId);
            xml.append("<Notifications>");
            for (int i = 0; i < notifications.size(); i++)
            {
                try
                {
                    ST300NotificationConfigInfo notif = (ST300NotificationConfigInfo) notifications.elementAt(i);
                    StringBuffer resultXML = getXMLNotificationConfigInfo(notif);
                    if (resultXML != null) xml.append(resultXML);
                }
                catch (Exception e){}
            }
            xml.append("</Notifications>");
            //Returning info
            return xml;
        }
        catch (Exception e) {return null;}
    }

    public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request,HttpSession session)
	{
		try
		{
		   //Getting user info
		   GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
		   //Getting information from the request
		   int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		   String source  = request.getParameter("source");
		   //Result XML
		   StringBuffer xml = new StringBuffer();
		   //Getting notifications config
		   Vector notifications = modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId,auxUser.userId,source);
		   xml.append("<Notifications>");
		   for (int i = 0; i < notifications.size(); i++)
		   {
			  try
			  {
				  ST300OtherEventsNotificationInfo notif = (ST300OtherEventsNotificationInfo) notifications.elementAt(i);
				  StringBuffer resultXML = getXMLOTHERNotificationConfigInfo(notif);
				  if (resultXML != null) xml.append(resultXML);
			  }
			  catch (Exception e){}
		   }
		   xml.append("</Notifications>");
		   //Returning info
		  return xml.toString();
		}
		catch (Exception e) {return null;}
	}

	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request)
	{
		try
		{
		   //Getting ids
		   int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		   int eventId = Integer.parseInt(request.getParameter("eventId"));
		   //Getting event info
		   ST300DigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId,eventId);
		   //return info
		   return makeXMLDigitalInputEvent(event).toString();
		}
		catch (Exception e) {return null;}
	}

    public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request)
     {
         try
         {
            //Getting ids
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            //Getting notification info
            ST300DigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(deviceId, notificationId);
            //return info
            return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
         }
         catch (Exception e) {return null;}
     }

    public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request)
     {
         try
         {
            //Getting ids
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            //Getting notification info
            ST300AnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(deviceId, notificationId);
            //return info
            return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
         }
         catch (Exception e) {return null;}
     }

    public String getXMLGetNotificationConfig(HttpServletRequest request)
    {
        try
        {
           //Getting ids
           int notificationId = Integer.parseInt(request.getParameter("notificationId"));
           int deviceId = Integer.parseInt(request.getParameter("deviceId"));
           //Getting notification info
           ST300NotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
           //return info
           return getXMLNotificationConfigInfo(notif).toString();
        }
        catch (Exception e) {return null;}
    }

    public String getXMLGetOTHERNotificationConfig(HttpServletRequest request)
	{
		try
		{
		   //Getting ids
		   int notificationId = Integer.parseInt(request.getParameter("notificationId"));
		   int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		   //Getting notification info
		   ST300OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
		   //return info
		   return getXMLOTHERNotificationConfigInfo(notif).toString();
		}
		catch (Exception e) {return null;}
	}

    public StringBuffer getXMLNotificationConfigInfo(ST300NotificationConfigInfo notif)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<NotificationConfig>");
            xml.append("<Id>" + notif.notificationId + "</Id>");
            xml.append("<Type>" + notif.type + "</Type>");
            xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
            xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
            xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
            xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
            xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
            xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
            xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");
            xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
            xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
            xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
            xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
            xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
            xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
            xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
            xml.append("<Event1><![CDATA[" + notif.event1 + "]]></Event1>");
            xml.append("<Event2><![CDATA[" + notif.event2 + "]]></Event2>");
            xml.append("</NotificationConfig>");

            return xml;
        }
        catch (Exception e){return null;}
    }

}
