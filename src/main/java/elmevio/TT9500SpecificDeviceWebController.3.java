package elmevio;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class TT9500SpecificDeviceWebController extends GenericDeviceWebController
{
    /*Objects*/
    public TT9500DBMethods modelDBMethods;
    public TT9500DBMethods_Results resultsDB;
    GarneTroDataBaseController dataBaseController;

    /*Log*/
    Logger logger = Logger.getLogger(TT9500SpecificDeviceWebController.class);

    /*Specific Device Operations*/

    public boolean editDeviceCallProperties(int idDevice,int enabled,String phoneToCall)
    {
        TransactionInfo notifTransaction;

        TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo == null)
            return false;

        if(!modelDBMethods.editDeviceCallConfig(idDevice, enabled,phoneToCall))
            return false;

        TT9500CallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
        if(callConfig == null)
            return false;

        if(!dataBaseController.putNeedConfigFlag("sp_elmevio_functions_call", idDevice))
            return false;

        notifTransaction = sendConfigCallRequestToDevice(callConfig,deviceInfo);
        if(!notifTransaction.sendOK)
        {
            return false;
        }

        if(!dataBaseController.changeSendConfigFlagAndStatus("sp_elmevio_functions_call", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
        {
            return true;
        }

        return true;
    }

    public boolean editDeviceAutoAnswerCallProperties(int idDevice,int enabled,String phones,int mode)
    {
        TransactionInfo notifTransaction;

        TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo == null)
            return false;
        
        int numberOfRings = 0;
        if(mode == 0)
            numberOfRings = 1;
        else if(mode == 1)
            numberOfRings = 3;
        
        if(!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings))
            return false;

        TT9500AutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
        if(callConfig == null)
            return false;

        if(!dataBaseController.putNeedConfigFlag("sp_elmevio_functions_autoanswercall", idDevice))
        {
            return false;
        }

        notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig,deviceInfo);
        if(!notifTransaction.sendOK)
        {
            return false;
        }

        if(!dataBaseController.changeSendConfigFlagAndStatus("sp_elmevio_functions_autoanswercall", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
        {
            return true;
        }

        return true;
    }

    public boolean editDeviceTrackingProperties(int idDevice,int enabled,int ignitionONInterval,int ignitionOFFInterval)
    {
        TransactionInfo notifTransaction;

        TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo == null)
            return false;

        if(!modelDBMethods.editTrackingConfig(idDevice, enabled, ignitionONInterval, ignitionOFFInterval))
            return false;

        TT9500TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
        if(trackingConfig == null)
            return false;

        if(!dataBaseController.putNeedConfigFlag("sp_elmevio_functions_tracking", idDevice))
        {
            return false;
        }

        notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig,deviceInfo);
        if(!notifTransaction.sendOK)
        {
            return false;
        }

        if(!dataBaseController.changeSendConfigFlagAndStatus("sp_elmevio_functions_tracking", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
        {
            return true;
        }

        return true;
    }

    public boolean editDeviceSpeedAlertProperties(int idDevice,int enabled,int speed)
    {
        TransactionInfo notifTransaction;

        TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo == null)
            return false;

        if(!modelDBMethods.editSpeedAlertConfig(idDevice, enabled, speed))
            return false;

        TT9500SpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
        if(speedAlertConfig == null)
            return false;

        if(!dataBaseController.putNeedConfigFlag("sp_elmevio_functions_speed", idDevice))
        {
            return false;
        }

        notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig,deviceInfo);
        if(!notifTransaction.sendOK)
        {
            return false;
        }

        if(!dataBaseController.changeSendConfigFlagAndStatus("sp_elmevio_functions_speed", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
        {
            return true;
        }

        return true;
    }

    public boolean editDeviceIgnitionProperties(int idDevice,int enabled)
    {
        TransactionInfo notifTransaction;

        TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo == null)
            return false;

        if(!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled))
            return false;

        TT9500IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
        if(ignitionConfig == null)
            return false;

        if(!dataBaseController.putNeedConfigFlag("sp_elmevio_functions_ignition", idDevice))
        {
            return false;
        }

        notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig,deviceInfo);
        if(!notifTransaction.sendOK)
        {
            return false;
        }

        if(!dataBaseController.changeSendConfigFlagAndStatus("sp_elmevio_functions_ignition", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
        {
            return true;
        }

        return true;
    }

    public boolean editDeviceMotorDisableConfig(int idDevice,int enabled)
    {
        long                     now;

        String                   nowInText;
        TransactionInfo          notifTransaction;
        TT9500DeviceInfo        deviceInfo;
        TT9500MotorDisableConfig motorDisableConfig;

        if(!validateAndConnectToResultsDB())
            return false;

        now         = System.currentTimeMillis();

        deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);

        if(deviceInfo == null)
        {
            return false;
        }
        nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);

        if(!modelDBMethods.editDeviceMotorDeviceConfig(idDevice,enabled))
        {
            return false;
        }

        motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
        if(motorDisableConfig == null)
        {
            return false;
        }

        notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig,deviceInfo);
        if(!notifTransaction.sendOK)
        {
            resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId),deviceInfo.idDevice,motorDisableConfig.enabled,"NOT SENT",now,nowInText,0,"");
            return false;
        }
        else
        {
            resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId),deviceInfo.idDevice,motorDisableConfig.enabled,"SENT",now,nowInText,0,"");
        }

        if(!dataBaseController.changeSendConfigFlagAndStatus("sp_elmevio_functions_motor_disable", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
        {
            return true;
        }

        return true;
    }

    public boolean editDeviceIdleTimeAlertProperties(int idDevice,int idle_time,int enabled)
    {
        TransactionInfo notifTransaction;
        TT9500IdleTimeAlertConfig idleTimeConfig;

        TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo == null)
            return false;

        if(!modelDBMethods.editDeviceIdleTimeAlarmConfig(idDevice, enabled,idle_time))
            return false;

        idleTimeConfig = modelDBMethods.getIdleTimeAlertConfig(idDevice);
        if(idleTimeConfig == null)
            return false;

        if(!dataBaseController.putNeedConfigFlag("sp_elmevio_functions_idle_time", idDevice))
        {
            return false;
        }

        notifTransaction = sendConfigIdleTimeAlarmRequestToDevice(idleTimeConfig,deviceInfo);
        if(!notifTransaction.sendOK)
        {
            return false;
        }

        if(!dataBaseController.changeSendConfigFlagAndStatus("sp_elmevio_functions_idle_time", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
        {
            return true;
        }

        return true;
    }

    public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance)
    {
       TT9500DeviceInfo     deviceInfo;
        TransactionInfo      odometerTransaction;

        totalDistance = 1000*totalDistance;

        deviceInfo          = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo == null)
        {
            return false;
        }
        
        if(modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance))
        {
            if(dataBaseController.putNeedConfigFlag("sp_elmevio_functions_distance_meter", idDevice))
            {
                odometerTransaction = sendOdoMeterRequestToDevice(deviceInfo);

                dataBaseController.changeSendConfigFlagAndStatus("sp_elmevio_functions_distance_meter",idDevice,1,odometerTransaction.sendTime,odometerTransaction.transactionId);
            }

            return true;
        }

        return false;
    }

    /*Get Info data's XML*/


    @Override
    public StringBuffer getXMLResultPointsWithinInterval(int deviceId,long startTime,long endTime)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            StringBuffer resultXML;
            TT9500ResultPoint result;
            Vector pResults;

            pResults = getResultPointsWithinInterval(deviceId, startTime, endTime);

            for(int i=0;i<pResults.size();i++)
            {
                try
                {
                    result = (TT9500ResultPoint)((TT9500ResultPoint)pResults.elementAt(i));

                    resultXML = getXMLResultPointInfo(result);
                    if(resultXML != null)
                        xml.append(resultXML);
                }
                catch(Exception e)
                {
                }
            }

            return xml;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    public StringBuffer getXMLResultPointInfo(TT9500ResultPoint result)
    {
        try
        {
            StringBuffer xml = new StringBuffer();

            /*Result properties*/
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
            xml.append("</PositionResult>");

            return xml;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /*Notification related actions*/

    public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request,HttpSession session)
    {
        try
        {
            String               message;
            String               insertId;

            String               mailA;
            String               mailB;

            String               startTime;
            String               endTime;
            String               status;
            String[]             splittedStartTime;
            String[]             splittedEndTime;
            
            int                  idDevice;
            int                  eventTypeInAllowedTable;
            int                  days;
            int                  secondsStartTime;
            int                  secondsEndTime;

            boolean              sendmail;
            boolean              allTime;
            boolean              overnight;
            boolean              result;

            GarneTroUserInfo   auxUser;

            if(!validateAndConnectToResultsDB())
                return null;

            auxUser                 = (GarneTroUserInfo)session.getAttribute("userInfo");

            message                 = "";
            insertId                = "null";
            idDevice                = Integer.parseInt(request.getParameter("deviceId"));
            eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
            sendmail                = Boolean.parseBoolean(request.getParameter("sendmail"));
            mailA                   = request.getParameter("mailA");
            mailB                   = request.getParameter("mailB");
            allTime                 = Boolean.parseBoolean(request.getParameter("allTime"));
            overnight               = false;
            startTime               = "00:00:00";
            endTime                 = "23:59:59";
            days                    = Integer.parseInt(request.getParameter("days"));

            if(!allTime)
            {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                splittedStartTime = startTime.split(":");
                splittedEndTime = endTime.split(":");

                secondsStartTime = (((Integer.parseInt(splittedStartTime[0])) * 3600) + ((Integer.parseInt(splittedStartTime[1]))*60));
                secondsEndTime = (((Integer.parseInt(splittedEndTime[0])) * 3600) + ((Integer.parseInt(splittedEndTime[1]))*60));
                startTime = startTime+":00";
                endTime = endTime+":00";
                if(secondsStartTime >= secondsEndTime)
                    overnight = true;
            }

            status = "active";

            result = resultsDB.insertDeviceDigitalInputEventNotificationConfig(idDevice,eventTypeInAllowedTable,sendmail,mailA,mailB,days,
                                                                               overnight,allTime,startTime,endTime,auxUser.userId,status);

            StringBuffer xml = new StringBuffer("<AdminResult>");
            if(result)
            {
                message = "OK";
            }
            else
            {
                message = "ERROR";
            }

            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result)
            {
                xml.append("<OperationResult>true"+"</OperationResult>");
            }
            else
            {
                xml.append("<OperationResult>false"+"</OperationResult>");
            }

            xml.append("</AdminResult>");

            return xml.toString();
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }

    /*SkyPatrol notifications*/
    
    public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request,HttpSession session)
    {
        try
        {
            String               message;
            String               insertId;

            String               type;
            String               phoneA;
            String               phoneB;
            String               mailA;
            String               mailB;

            String               startTime;
            String               endTime;
            String               status;
            String[]             splittedStartTime;
            String[]             splittedEndTime;
            
            int                  idDevice;
            int                  days;
            int                  secondsStartTime;
            int                  secondsEndTime;
            int                  operatorA;
            int                  operatorB;

            boolean              event1;
            boolean              event2;
            boolean              sendsms;
            boolean              sendmail;
            boolean              allTime;
            boolean              overnight;
            boolean              result;

            GarneTroUserInfo   auxUser;

            auxUser                 = (GarneTroUserInfo)session.getAttribute("userInfo");

            message                 = "";
            insertId                = "null";
            idDevice                = Integer.parseInt(request.getParameter("deviceId"));
            type                    = request.getParameter("type");
            event1                  = Boolean.parseBoolean(request.getParameter("event1"));
            event2                  = Boolean.parseBoolean(request.getParameter("event2"));
            sendsms                 = Boolean.parseBoolean(request.getParameter("sendsms"));
            sendmail                = Boolean.parseBoolean(request.getParameter("sendmail"));
            operatorA               = Integer.parseInt(request.getParameter("operatorA"));
            operatorB               = Integer.parseInt(request.getParameter("operatorB"));
            phoneA                  = request.getParameter("phoneA");
            phoneB                  = request.getParameter("phoneB");
            mailA                   = request.getParameter("mailA");
            mailB                   = request.getParameter("mailB");
            allTime                 = Boolean.parseBoolean(request.getParameter("allTime"));
            overnight               = false;
            startTime               = "00:00:00";
            endTime                 = "23:59:59";
            days                    = Integer.parseInt(request.getParameter("days"));

            if(!allTime)
            {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                splittedStartTime = startTime.split(":");
                splittedEndTime = endTime.split(":");

                secondsStartTime = (((Integer.parseInt(splittedStartTime[0])) * 3600) + ((Integer.parseInt(splittedStartTime[1]))*60));
                secondsEndTime = (((Integer.parseInt(splittedEndTime[0])) * 3600) + ((Integer.parseInt(splittedEndTime[1]))*60));
                startTime = startTime+":00";
                endTime = endTime+":00";
                if(secondsStartTime >= secondsEndTime)
                    overnight = true;
            }

            status = "active";

            result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice,type,event1,event2,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,
                                                                        overnight,allTime,startTime,endTime,auxUser.userId,status);

            StringBuffer xml = new StringBuffer("<AdminResult>");
            if(result)
            {
                message = "OK";
            }
            else
            {
                message = "ERROR";
            }

            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result)
            {
                xml.append("<OperationResult>true"+"</OperationResult>");
            }
            else
            {
                xml.append("<OperationResult>false"+"</OperationResult>");
            }

            xml.append("</AdminResult>");

            return xml.toString();
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }

    public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request,HttpSession session)
    {
        try
        {
            String               message;
            String               insertId;

            String               type;
            String[]             source_name;
            String               source;
            String               name;
            String               phoneA;
            String               phoneB;
            String               mailA;
            String               mailB;

            String               startTime;
            String               endTime;
            String               status;
            String[]             splittedStartTime;
            String[]             splittedEndTime;
            
            int                  idDevice;
            int                  days;
            int                  secondsStartTime;
            int                  secondsEndTime;
            int                  operatorA;
            int                  operatorB;

            boolean              sendsms;
            boolean              sendmail;
            boolean              allTime;
            boolean              overnight;
            boolean              result;

            GarneTroUserInfo   auxUser;

            auxUser                 = (GarneTroUserInfo)session.getAttribute("userInfo");

            message                 = "";
            insertId                = "null";
            idDevice                = Integer.parseInt(request.getParameter("deviceId"));
            type                    = request.getParameter("type");
            source_name             = type.split(":");
            source                  = source_name[0];
            name                    = source_name[1];
            sendsms                 = Boolean.parseBoolean(request.getParameter("sendsms"));
            sendmail                = Boolean.parseBoolean(request.getParameter("sendmail"));
            operatorA               = Integer.parseInt(request.getParameter("operatorA"));
            operatorB               = Integer.parseInt(request.getParameter("operatorB"));
            phoneA                  = request.getParameter("phoneA");
            phoneB                  = request.getParameter("phoneB");
            mailA                   = request.getParameter("mailA");
            mailB                   = request.getParameter("mailB");
            allTime                 = Boolean.parseBoolean(request.getParameter("allTime"));
            overnight               = false;
            startTime               = "00:00:00";
            endTime                 = "23:59:59";
            days                    = Integer.parseInt(request.getParameter("days"));

            if(!allTime)
            {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                splittedStartTime = startTime.split(":");
                splittedEndTime = endTime.split(":");

                secondsStartTime = (((Integer.parseInt(splittedStartTime[0])) * 3600) + ((Integer.parseInt(splittedStartTime[1]))*60));
                secondsEndTime = (((Integer.parseInt(splittedEndTime[0])) * 3600) + ((Integer.parseInt(splittedEndTime[1]))*60));
                startTime = startTime+":00";
                endTime = endTime+":00";
                if(secondsStartTime >= secondsEndTime)
                    overnight = true;
            }

            status = "active";

            result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice,source,name,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,
                                                                        overnight,allTime,startTime,endTime,auxUser.userId,status);

            StringBuffer xml = new StringBuffer("<AdminResult>");
            if(result)
            {
                message = "OK";
            }
            else
            {
                message = "ERROR";
            }

            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result)
            {
                xml.append("<OperationResult>true"+"</OperationResult>");
            }
            else
            {
                xml.append("<OperationResult>false"+"</OperationResult>");
            }

            xml.append("</AdminResult>");

            return xml.toString();
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }
    
}
