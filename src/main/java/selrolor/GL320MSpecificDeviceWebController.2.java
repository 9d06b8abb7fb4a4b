package selrolor;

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

/**
 * GL320MSpecificDeviceWebController
 * Class for handling device specific web requests
 */

public class GL320MSpecificDeviceWebController extends GenericDeviceWebController
{
  public GL320MDBMethods modelDBMethods;
  public GL320MDBMethods_Results resultsDB;

  GarneTroDataBaseController dataBaseController;
  GarneTroAppController appManager;

  Logger logger = Logger.getLogger(GL320MSpecificDeviceWebController.class);

  /**
  * Formats a UTC time as "H:mm:ss D/M/YYYY zone" in the time zone given by an hour offset
  * @param timeInMillisUTC time in milliseconds (UTC)
  * @param offsetInHours time zone offset in hours, fractions allowed
  * @return the formatted time, or "null" on error
  */
  public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC,Float offsetInHours)
  {
    try
    {
      Calendar aux=Calendar.getInstance();
      aux.setTimeInMillis(timeInMillisUTC);
      String auxString="";
      if(offsetInHours<0)
      {
        auxString+="-";
      }
      else
      {
        auxString+="+";
      }

      offsetInHours=Math.abs(offsetInHours);

      int hoursInt=new Double(Math.floor(offsetInHours)).intValue();
      auxString+=hoursInt;
      int minutesInt=new Double((offsetInHours-Math.floor(offsetInHours))*60.0).intValue();
      if(minutesInt==0)
        auxString+=":00";
      else
        auxString+=":"+minutesInt;

      aux.setTimeZone(TimeZone.getTimeZone("GMT"+auxString));
      String timeZone=aux.getTimeZone().getID();

      int day=aux.get(Calendar.DAY_OF_MONTH);
       int month=aux.get(Calendar.MONTH)+1;
       int year=aux.get(Calendar.YEAR);
       int hour=aux.get(Calendar.HOUR_OF_DAY);
       Integer minutes=aux.get(Calendar.MINUTE);
       Integer seconds=aux.get(Calendar.SECOND);

       String min="";
       if(minutes.intValue()>=10)
         min=minutes.toString();
       else
         min="0"+minutes;

       String seg="";
       if(seconds.intValue()>=10)
         seg=seconds.toString();
       else
         seg="0"+seconds;

       String date_string=hour+":"+min+":"+seg+" "+day+"/"+month+"/"+year+" "+timeZone+" DD/MM/AA";

      logger.debug(date_string);

      return date_string;
    }
    catch(Exception e)
    {
      return "null";
    }

  }


  /**
   * Motor disable config of the device given by the "deviceId" parameter
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLGetMotorDisableConfig(HttpServletRequest request)
  {
    try
    {
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      return getXMLGetMotorDisableConfig(idDevice).toString();
    }
    catch(Exception e)
    {
      logger.error("Exception",e);
      return null;
    }
  }

  /**
   * Get Motor Disable Config from DB
   *
   * @param idDevice int
   * @return StringBuffer
   */
  public StringBuffer getXMLGetMotorDisableConfig(int idDevice)
  {
    try
    {
      GL320MMotorDisableConfig config=modelDBMethods.getMotorDisableConfig(idDevice);
      if (config==null)
      {
        logger.debug("CONFIG IGNITION ES NULL");
        return null; //Not know this device. -> Return null!
      }
      DeviceInfo deviceInfo =appManager.dataBaseController.getDeviceBasicInfo(idDevice);

      String lastCommandTimeString="";
      if (config.lastSentCommandTimeMillis!=0)
        lastCommandTimeString=getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis,deviceInfo.timeOffset_hours);
      config.setStringLastCommand(lastCommandTimeString);
      return makeXMLMotorDisableConfig(config);
    }
    catch(Exception e)
    {
      logger.error("Exception",e);
      return null;
    }
  }

  /**
   * Make XML Motor Disable Config
   *
   * @param config GL320MMotorDisableConfig
   * @return StringBuffer
   */
  public StringBuffer makeXMLMotorDisableConfig(GL320MMotorDisableConfig config)
  {
    try
    {
      StringBuffer auxResponse = new StringBuffer("<MotorDisableConfig>");
      auxResponse.append("<Enabled>" + config.enabled+"</Enabled>");
      auxResponse.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand+"]]></LastCommandStatus>");
      auxResponse.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
      auxResponse.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
      auxResponse.append("</MotorDisableConfig>");
      return auxResponse;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  //=================================================================================

  /**
   * Ignition commands of the last 30 days for the device given by the "deviceId" parameter
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request)
  {
    try
    {

      if ((!this.validateAndConnectToResultsDB()))
      {
        return null; //Can't access Results DB
      }

      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      long compareTime = System.currentTimeMillis() - 30l * 24 * 3600 * 1000;

      Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
      logger.debug(compareTime);

      StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");

      StringBuffer aux;
      for (int i = 0; i < history.size(); i++)
      {
        try
        {
          GL320MMotorDisableConfig info = (GL320MMotorDisableConfig) ( (GL320MMotorDisableConfig) history.elementAt(i));

          aux = getMotorConfigXML(info);
          if (aux != null)
            xml.append(aux);
        }
        catch (Exception ee)
        {}
      }
      xml.append("</IgnitionCommandsHistory>");

      return xml.toString();
    }
    catch (Exception e)
    {
      logger.error("Exception", e);
      return null;
    }
  }

  //=================================================================================

  /**
   * Connection health of the last 7 days for the device given by the "deviceId" parameter
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLGetConnectionHealthHistory(HttpServletRequest request)
  {
    try
    {

      if ((!this.validateAndConnectToResultsDB()))
      {
        return null; //Can't access Results DB
      }

      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      long compareTime = System.currentTimeMillis() - (7l * 24 * 3600 * 1000);

      GL320MDeviceInfo deviceInfo=modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(idDevice);

      Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
      logger.debug(compareTime);

      StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");

      StringBuffer aux;
      for (int i = 0; i < history.size(); i++)
      {
        try
        {
          GL320MConnectionHealth info = (GL320MConnectionHealth) ( (GL320MConnectionHealth) history.elementAt(i));

          aux=getConnectionHealthXML(info,deviceInfo);

          if (aux != null)
            xml.append(aux);
        }
        catch (Exception ee)
        {}
      }
      xml.append("</ConnectionHealthHistory>");

      return xml.toString();
    }
    catch (Exception e)
    {
      logger.error("Exception", e);
      return null;
    }
  }

  //=================================================================================



  /**
   * Make XML from MotorDisableConfig
   *
   * @param config GL320MMotorDisableConfig
   * @return StringBuffer
   */
  public StringBuffer getMotorConfigXML(GL320MMotorDisableConfig config)
  {
    try
    {
      StringBuffer auxResponse = new StringBuffer("<MotorDisableConfig>");
      auxResponse.append("<Enabled>" + config.enabled+"</Enabled>");
      auxResponse.append("<LastCommandStatus><![CDATA[" + config.statusString+"]]></LastCommandStatus>");
      auxResponse.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
      auxResponse.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
      auxResponse.append("<ReceiveTimeInMillis><![CDATA[" + config.receiveTimeMillis+"]]></ReceiveTimeInMillis>");
      auxResponse.append("<ReceiveTimeInText><![CDATA[" + config.receiveTimeString+"]]></ReceiveTimeInText>");

      auxResponse.append("</MotorDisableConfig>");
      return auxResponse;
    }
    catch(Exception e)
    {
    	e.printStackTrace();
      return null;
    }
  }

  /**
   * Make XML From ConnectionHealth
   *
   * @param info GL320MConnectionHealth
   * @param deviceInfo GL320MDeviceInfo
   * @return StringBuffer
   */
  public StringBuffer getConnectionHealthXML(GL320MConnectionHealth info,GL320MDeviceInfo deviceInfo)
  {
    try
    {
      String timeDate="";
      if(info.time_millis>0)
      {
        timeDate=getTimeInStringInSelectedTimeZone(info.time_millis,deviceInfo.timeOffset_hours);
      }

      StringBuffer auxResponse=new
      StringBuffer("<ConnectionHealthStatus><Status><![CDATA["+info.status+"]]></Status><TimeInText><![CDATA["+
                   timeDate+"]]></TimeInText><TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis></ConnectionHealthStatus>");

      return auxResponse;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  //=================================================================================

  /**
  * Movement alarm config of the device given by the "deviceId" parameter
  * @param request HttpServletRequest
  * @return String
  */
  public String getXMLGetMovementAlarmConfig(HttpServletRequest request)
  {
    try
    {

      int idDevice = Integer.parseInt(request.getParameter("deviceId"));
      return getXMLGetMovementAlarmConfig(idDevice).toString();

    } catch (Exception e)
    {
      return null;
    }

  }

  /**
   * Get Movement Alarm Config from DB
   *
   * @param idDevice int
   * @return StringBuffer
   */
  public StringBuffer getXMLGetMovementAlarmConfig(int idDevice)
  {
    try
    {
      GL320MMoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(
          idDevice);
      if (config == null)
        return null; //Not know this device. -> Return null!
      else
        return makeXMLMovementAlarmConfig(config);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * Make XML Movement Alarm Config
   *
   * @param config GL320MMoveAlarmConfig
   * @return StringBuffer
   */
  public StringBuffer makeXMLMovementAlarmConfig(GL320MMoveAlarmConfig config)
  {

    try
    {
      StringBuffer auxResponse = new StringBuffer("<MovementAlarmConfig>");
      auxResponse.append("<Enabled>" + config.enabled+"</Enabled>");
      auxResponse.append("<Distance>" + config.distance+"</Distance>");
      auxResponse.append("<OnAlarmAction>" + config.on_alarm_action+"</OnAlarmAction>");
      auxResponse.append("</MovementAlarmConfig>");
      return auxResponse;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  //====================================================
  /**
   * Long stop alarm config of the device given by the "deviceId" parameter
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request)
  {
    try
    {
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      return getXMLGetStartStopConfig(idDevice).toString();

    } catch (Exception e)
    {
      return null;
    }

  }

  /**
   * Get Config from DB
   *
   * @param idDevice int
   * @return StringBuffer
   */
  public StringBuffer getXMLGetStartStopConfig(int idDevice)
  {
    try
    {
      GL320MStartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
      if (config == null)
        return null; //Not know this device. -> Return null!
      else
        return makeXMLLongStopConfig(config);
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   * Make XML Long Stop Config
   *
   * @param config GL320MStartStopConfig
   * @return StringBuffer
   */
  public StringBuffer makeXMLLongStopConfig(GL320MStartStopConfig config)
  {
    try
    {
      StringBuffer auxResponse = new StringBuffer("<LongStopAlarmConfig>");
      auxResponse.append("<Enabled>" + config.long_stop_enabled+"</Enabled>");
      auxResponse.append("<LongStop>" + config.long_stop_time + "</LongStop>");
      auxResponse.append("</LongStopAlarmConfig>");
      return auxResponse;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  //=================

  //====================================================
  /**
   * Distance meter config of the device given by the "deviceId" parameter
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLGetDistanceMeterConfig(HttpServletRequest request)
  {
    try
    {
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      return getXMLGetDistanceMeterConfig(idDevice).toString();

    } catch (Exception e)
    {
      return null;
    }

  }

  /**
   * Get Config from DB
   *
   * @param idDevice int
   * @return StringBuffer
   */
  public StringBuffer getXMLGetDistanceMeterConfig(int idDevice)
  {
    try
    {
      GL320MDistanceMeterInfo config =modelDBMethods.getDistanceMeterConfig(idDevice);
      if (config == null)
        return null; //Not know this device. -> Return null!
      else
        return makeXMLDistanceMeterConfig(config);
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   * Make XML Distance Meter Config
   *
   * @param config GL320MDistanceMeterInfo
   * @return StringBuffer
   */
  public StringBuffer makeXMLDistanceMeterConfig(GL320MDistanceMeterInfo config)
  {
    try
    {
      StringBuffer auxResponse = new StringBuffer("<DistanceMeterConfig>");
      auxResponse.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>");
      auxResponse.append("</DistanceMeterConfig>");
      return auxResponse;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  //=================

  /**
   * Call config of the device given by the "deviceId" parameter
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLGetCallConfig(HttpServletRequest request)
  {
    try
    {
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      return getXMLGetCallConfig(idDevice).toString();

    } catch (Exception e)
    {
      return null;
    }

  }

  /**
   * Get Call Config from DB
   *
   * @param idDevice int
   * @return StringBuffer
   */
  public StringBuffer getXMLGetCallConfig(int idDevice)
  {
    try
    {
      GL320MCallConfig config = modelDBMethods.getCallConfig(idDevice);
      if (config == null)
        return null; //Not know this device. -> Return null!
      else
        return makeXMLCallConfig(config);
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   * Make XML Call Config
   *
   * @param config GL320MCallConfig
   * @return StringBuffer
   */
  public StringBuffer makeXMLCallConfig(GL320MCallConfig config)
  {
    try
    {
      StringBuffer auxResponse = new StringBuffer("<CallConfig>");
      auxResponse.append("<Enabled>" + config.enabled + "</Enabled>");
      auxResponse.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");
      auxResponse.append("</CallConfig>");
      return auxResponse;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  //=================

 //====================================================
  /**
   * Auto answer call config of the device given by the "deviceId" parameter
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request)
  {
    try
    {
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      return getXMLGetAutoAnswerCallConfig(idDevice).toString();

    } catch (Exception e)
    {
      return null;
    }

  }

  /**
   * Get Auto Answer Call Config from DB
   *
   * @param idDevice int
   * @return StringBuffer
   */
  public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice)
  {
    try
    {
      GL320MAutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
      if (config == null)
        return null; //Not know this device. -> Return null!
      else
        return makeXMLAutoAnswerCallConfig(config);
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   * Make XML Auto Answer Call Config; mode is 1 for more than one ring, else 0
   *
   * @param config GL320MAutoAnswerCallConfig
   * @return StringBuffer
   */
  public StringBuffer makeXMLAutoAnswerCallConfig(GL320MAutoAnswerCallConfig config)
   {
     try
     {
      StringBuffer auxResponse = new StringBuffer("<AutoAnswerCallConfig>");
      auxResponse.append("<Enabled>" + config.enabled + "</Enabled>");
      int mode=0;
      if(config.numberOfRings>1)
        mode=1;
      auxResponse.append("<Mode>" + mode + "</Mode>");
      auxResponse.append("</AutoAnswerCallConfig>");
      return auxResponse;
     }
     catch(Exception e)
     {
       return null;
     }
  }

  //=================

//====================================================
  /**
   * Speed alert config of the device given by the "deviceId" parameter
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLGetSpeedAlertConfig(HttpServletRequest request)
  {
    try
    {
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      return getXMLSpeedAlertConfig(idDevice).toString();

    } catch (Exception e)
    {
      return null;
    }

  }

  /**
   * Get Speed Alert Config from DB
   *
   * @param idDevice int
   * @return StringBuffer
   */
  public StringBuffer getXMLSpeedAlertConfig(int idDevice)
  {
    try
    {
      GL320MSpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
      if (config == null)
        return null; //Not know this device. -> Return null!
      else
      {
        StringBuffer xml = makeXMLSpeedAlertConfig(config);
        return xml;
      }

    }
 catch(Exception e)
 {
   return null;
 }

  }

  /**
   * Make XML Speed Alert Config
   *
   * @param config GL320MSpeedAlertConfig
   * @return StringBuffer
   */
  public StringBuffer makeXMLSpeedAlertConfig(GL320MSpeedAlertConfig config)
  {
    try
    {
      StringBuffer auxResponse = new StringBuffer("<SpeedAlertConfig>");
      auxResponse.append("<Enabled>" + config.enabled + "</Enabled>");
      auxResponse.append("<Speed><![CDATA[" + config.maxSpeed + "]]></Speed>");
      auxResponse.append("<SpeedToShow><![CDATA[" + config.speedToShow + "]]></SpeedToShow>");
      auxResponse.append("<UnitsToShow><![CDATA[" + config.unitsToShow + "]]></UnitsToShow>");
      auxResponse.append("</SpeedAlertConfig>");
      return auxResponse;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  //=================
  //====================================================
  /**
   * Tracking config of the device given by the "deviceId" parameter
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLGetTrackingConfig(HttpServletRequest request)
  {
    try
    {
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      return getXMLGetTrackingConfig(idDevice).toString();

    } catch (Exception e)
    {
      return null;
    }

  }

  /**
   * Get Tracking Config from DB
   *
   * @param idDevice int
   * @return StringBuffer
   */
  public StringBuffer getXMLGetTrackingConfig(int idDevice)
  {
    try
    {
      GL320MTrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
      if (config == null)
        return null; //Not know this device. -> Return null!
      else
        return makeXMLTrackingConfig(config);
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   * Make XML Tracking Config
   *
   * @param config GL320MTrackingConfig
   * @return StringBuffer
   */
  public StringBuffer makeXMLTrackingConfig(GL320MTrackingConfig config)
  {
    try
    {
      StringBuffer auxResponse = new StringBuffer("<TrackingConfig>");
      auxResponse.append("<Enabled>" + config.enabled + "</Enabled>");
      auxResponse.append("<ReportingIntervalWhileMoving>" + config.checkInterval + "</ReportingIntervalWhileMoving>");
      auxResponse.append("</TrackingConfig>");
      return auxResponse;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  //=================

  /**
   * Sets the distance meter of the device from the "deviceId" and "totalDistance" parameters
   *
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLEditDistanceMeterConfig(HttpServletRequest request)
  {
    try
    {
      String message = "";
      String insertId = "null";
      //Get the parameters
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      Long totalDistance=Long.parseLong(request.getParameter("totalDistance"));

      boolean result = false;
       {
         StringBuffer xml = new StringBuffer("<AdminResult>"); //Result String

        result=setDeviceDistanceMeterOffset(idDevice, totalDistance);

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
        else
          xml.append("<OperationResult>false</OperationResult>");
        xml.append("</AdminResult>");
        return xml.toString();
      }
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   * Enables or disables the movement alarm of the device from the "deviceId" and "enabled" parameters
   *
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLEditMovementAlarmConfig(HttpServletRequest request)
  {
    try
    {
      String message = "";
      String insertId = "null";
      //Get the parameters
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      int enabled=Integer.parseInt(request.getParameter("enabled"));
      int distance=20;
      int on_alarm_action=0;

      boolean result = false;
       {
         StringBuffer xml = new StringBuffer("<AdminResult>"); //Result String

        result=editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);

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
        else
          xml.append("<OperationResult>false</OperationResult>");
        xml.append("</AdminResult>");
        return xml.toString();
      }
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   * Edits the panic button alarm of the device given by the "deviceId" parameter
   *
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)
  {
    try
    {
      String message = "";
      String insertId = "null";
      //Get the parameters
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      boolean result = false;
       {
         StringBuffer xml = new StringBuffer("<AdminResult>"); //Result String

        result=editPanicButtonAlertProperties(idDevice);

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
        else
          xml.append("<OperationResult>false</OperationResult>");
        xml.append("</AdminResult>");
        return xml.toString();
      }
    }
    catch(Exception e)
    {
      return null;
    }
  }


  /**
   * Stores the call config and sends it to the device
   *
   * @param idDevice int
   * @param enabled int
   * @param phoneToCall String
   * @return boolean
   */
  public boolean editDeviceCallProperties(int idDevice,int enabled,String phoneToCall)
  {
    {

      GL320MDeviceInfo deviceInfo = modelDBMethods.
          getGL320MDeviceInfoWithCommunicationParameters(idDevice);

      if (deviceInfo == null)
        return false;

      if (!modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall))
        return false;

      GL320MCallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
      if(callConfig==null)
        return false;

      if (!dataBaseController.putNeedConfigFlag(
          "sp_selrolor_functions_call", idDevice))
      { //Can't store the NeedValidation flag; so ignored the request
        return false;
      }

      TransactionInfo notifTransaction = sendConfigCallRequestToDevice(
            callConfig, deviceInfo);

      if (!notifTransaction.sendOK)
        return false;

      // Update the transaction parameters
        if (dataBaseController.changeSendConfigFlagAndStatus(
            "sp_selrolor_functions_call",
            idDevice,
            1,
            notifTransaction.sendTime,
            notifTransaction.transactionId))
        {}
        else
        {}

        return true;

    }
  }

  /**
   * Stores the auto answer call config and sends it to the device
   *
   * @param idDevice int
   * @param enabled int
   * @param phones String
   * @param mode int
   * @return boolean
   */
  public boolean editDeviceAutoAnswerCallProperties(int idDevice,int enabled,String phones,int mode)
  {
    {

      GL320MDeviceInfo deviceInfo = modelDBMethods.
          getGL320MDeviceInfoWithCommunicationParameters(idDevice);

      if (deviceInfo == null)
        return false;

      int numberOfRings=0;

      if(mode==0)
        numberOfRings=1; //To answer the call
      else if(mode==1)
        numberOfRings=3; //To answer the call

      if (!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones,numberOfRings))
        return false;

      GL320MAutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
      if (callConfig == null)
        return false;

      if(!dataBaseController.putNeedConfigFlag("sp_selrolor_functions_autoanswercall",idDevice))
      { //Can't store the NeedValidation flag; so ignored the request
        return false;
      }

      TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(
          callConfig, deviceInfo);

      if (!notifTransaction.sendOK)
        return false;

      // Update the transaction parameters
      if (dataBaseController.changeSendConfigFlagAndStatus(
          "sp_selrolor_functions_autoanswercall",
          idDevice,
          1,
          notifTransaction.sendTime,
          notifTransaction.transactionId))
      {}
      else
      {}

      return true;
    }
  }

  /**
   * Stores the tracking config and sends it to the device
   *
   * @param idDevice int
   * @param trackingConfig GL320MTrackingConfig
   * @param config GL320MConfig
   * @return boolean
   */
  public boolean editDeviceTrackingProperties(int idDevice,GL320MTrackingConfig trackingConfig,GL320MConfig config)
  {
    {

      GL320MDeviceInfo deviceInfo = modelDBMethods.
          getGL320MDeviceInfoWithCommunicationParameters(idDevice);

      if (deviceInfo == null)
        return false;

      if (!modelDBMethods.editTrackingConfig(idDevice,trackingConfig.enabled,trackingConfig.checkInterval,trackingConfig.sendInterval,trackingConfig.ignitionCheckInterval,trackingConfig.ignitionSendInterval))
        return false;

      if(trackingConfig==null)
        return false;

      if(!dataBaseController.putNeedConfigFlag("sp_selrolor_functions_tracking",idDevice))
      { //Can't store the NeedValidation flag; so ignored the request
        return false;
      }

      TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(
          trackingConfig, deviceInfo,config);

      if (!notifTransaction.sendOK)
        return false;

      // Update the transaction parameters
      if (dataBaseController.changeSendConfigFlagAndStatus(
          "sp_selrolor_functions_tracking",
          idDevice,
          1,
          notifTransaction.sendTime,
          notifTransaction.transactionId))
      {}
      else
      {}

      return true;
    }
  }

}
