package privevia;

import branevio.DeviceInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.UserAccountPrivileges;

import garnetro.GarneTroAppController;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class GV500MSpecificDeviceWebController extends GenericDeviceWebController {

    public GV500MDBMethods modelDBMethods;
    public GV500MDBMethods_Results resultsDB;
    GarneTroAppController appManager;

    Logger logger = Logger.getLogger(GV500MSpecificDeviceWebController.class);

    public StringBuffer getXMLGetAllNotifs(int idDevice, int userId) {
        try {
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
            StringBuffer xml = new StringBuffer("<DeviceNotitications>");
            StringBuffer aux = null;
            // BASIC NOTIFICATIONS
            if (privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif) {
                xml.append("<Basic>");
                aux = getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
                if (aux != null) {
                    xml.append(aux);
                }
                xml.append("</Basic>");
                xml.append("<DigitalInputs>");
                aux = getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
                if (aux != null) {
                    xml.append(aux);
                }
                xml.append("</DigitalInputs>");
                xml.append("<AnalogInputs>");
                aux = getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
                if (aux != null) {
                    xml.append(aux);
                }
                xml.append("</AnalogInputs>");
                xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
            }
            // DISTANCE NOTIFICATIONS
            if (privileges.configDistanceNotif) {
                xml.append("<Distance>");
                xml.append("<Partial>");
                aux = this.getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
                if (aux != null) {
                    xml.append(aux);
                }
                xml.append("</Partial>");
                xml.append("<Total>");
                aux = this.getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");
                if (aux != null) {
                    xml.append(aux);
                }
                xml.append("</Total>");
                xml.append("</Distance>");
            }
            // ZONES NOTIFICATIONS
            if (privileges.configZoneNotif) {
                xml.append("<Zones>");
                aux = this.getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
                if (aux != null) {
                    xml.append(aux);
                }
                xml.append("</Zones>");

                // ROUTES NOTIFICATIONS
                xml.append("<Routes>");
                aux = this.getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
                if (aux != null) {
                    xml.append(aux);
                }
                xml.append("</Routes>");
            }
            xml.append("</DeviceNotitications>");
            return xml;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetIgnitionAlarmConfig(idDevice).toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice) {
        try {
            GV500MIgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
            if (config == null) {
                logger.debug("CONFIG IGNITION ES NULL");
                return null;
            }

            return makeXMLIgnitionAlarmConfig(config);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    public StringBuffer makeXMLIgnitionAlarmConfig(GV500MIgnitionSensorConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            xml.append("</IgnitionAlarmConfig>");
            return xml;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }
    
    public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours) {
        try {
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(timeInMillisUTC);            
            String timeZone = "";
            if (offsetInHours < 0) {
                timeZone += "-";
            } else {
                timeZone += "+";
            }            
            offsetInHours = Math.abs(offsetInHours);            
            int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
            timeZone += hoursInt;            
            int minutesInt = new Double((offsetInHours - Math.floor(offsetInHours)) * 60).intValue();            
            if (minutesInt == 0) {
                timeZone += ":" + "00";
            } else {
                timeZone += ":" + minutesInt;
            }            
            time.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
            String timeZoneId = time.getTimeZone().getID();
            int day = time.get(time.DAY_OF_MONTH);
            int month = time.get(time.MONTH) + 1;
            int year = time.get(time.YEAR);
            int hour = time.get(time.HOUR_OF_DAY);
            Integer minutes = time.get(time.MINUTE);
            Integer seconds = time.get(time.SECOND);
            String minutesString = "";
            if (minutes >= 10) {
                minutesString = minutes.toString();
            } else {
                minutesString = "0" + minutes.toString();
            }
            String secondsString = "";
            if (seconds >= 10) {
                secondsString = seconds.toString();
            } else {
                secondsString = "0" + seconds.toString();
            }            
            String fullText = hour + ":" + minutesString + ":" + secondsString + " " + day + "/" + month + "/" + year + " " + timeZoneId + " DD/MM/AA";
            logger.debug(fullText);            
            return fullText;
        }catch (Exception e){
            return "null";
        }
    }

    public String getXMLGetMotorDisableConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetMotorDisableConfig(idDevice).toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    public String getXMLGetDigitalOutputConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
            return getXMLGetDigitalOutputConfig(idDevice, outputNumber).toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    public StringBuffer getXMLGetDigitalOutputConfig(int idDevice, int outputNumber) {
        try {
            GV500MDigitalOutputConfig config = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
            if (config == null) {
                return null;
            }
            return makeXMLDigitalOutputConfig(config, false);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    public StringBuffer getXMLGetMotorDisableConfig(int idDevice) {
        try {
            GV500MMotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
            if (config == null) {
                logger.debug("CONFIG IGNITION ES NULL");
                return null;
            }
            DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
            String lastCommandTimeString = "";
            if (config.lastSentCommandTimeMillis != 0) {
                lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
            }
            config.setStringLastCommand(lastCommandTimeString);
            return makeXMLMotorDisableConfig(config);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    public StringBuffer makeXMLMotorDisableConfig(GV500MMotorDisableConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand + "]]></LastCommandStatus>");
            xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
            xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");
            xml.append("</MotorDisableConfig>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

    public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
//           today - 30 days in milliseconds= today in millis - 30*24*60*60*1000
            long compareTime = System.currentTimeMillis() - 30l * 24l * 60l * 60l * 1000l;
            Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
            logger.debug(compareTime);

            StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
            for (int i = 0; i < history.size(); i++) {
                try {
                    GV500MMotorDisableConfig info = (GV500MMotorDisableConfig) history.elementAt(i);
                    StringBuffer aux = this.getMotorConfigXML(info);
                    if (aux != null) {
                        xml.append(aux);
                    }
                } catch (Exception e) {
                }
            }
            xml.append("</IgnitionCommandsHistory>");
            return xml.toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    public String getXMLGetDigitalOutputsHistory(HttpServletRequest request) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
//           today - 30 days in milliseconds= today in millis - 30*24*60*60*1000
            long compareTime = System.currentTimeMillis() - 30l * 24l * 60l * 60l * 1000l;
            Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);
            logger.debug(compareTime);
            return makeXMLHistoryDigitalOutputs(history).toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    public String getXMLGetConnectionHealthHistory(HttpServletRequest request) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
//           today - 7 days in milliseconds= today in millis - 7*24*60*60*1000
            long compareTime = System.currentTimeMillis() - 7l * 24l * 60l * 60l * 1000l;
            GV500MDeviceInfo deviceInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(idDevice);
            Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
            logger.debug(compareTime);

            StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
            for (int i = 0; i < history.size(); i++) {
                try {
                    GV500MConnectionHealth info = (GV500MConnectionHealth) history.elementAt(i);
                    StringBuffer aux = this.getConnectionHealthXML(info, deviceInfo);
                    if (aux != null) {
                        xml.append(aux);
                    }
                } catch (Exception e) {
                }
            }
            xml.append("</ConnectionHealthHistory>");
            return xml.toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    public StringBuffer getMotorConfigXML(GV500MMotorDisableConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            xml.append("<LastCommandStatus><![CDATA[" + config.statusString + "]]></LastCommandStatus>");
            xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
            xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");
            xml.append("<ReceiveTimeInMillis><![CDATA[" + config.receiveTimeMillis + "]]></ReceiveTimeInMillis>");
            xml.append("<ReceiveTimeInText><![CDATA[" + config.receiveTimeString + "]]></ReceiveTimeInText>");
            xml.append("<Username><![CDATA[" + config.username + "]]></Username>");
            xml.append("</MotorDisableConfig>");
            return xml;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public StringBuffer getConnectionHealthXML(GV500MConnectionHealth info, GV500MDeviceInfo deviceInfo) {
        try {
            String timeDate = "";
            if (info.time_millis > 0) {
                timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
            }

            StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
            xml.append("<Status><![CDATA[" + info.status + "]]></Status>");
            xml.append("<TimeInText><![CDATA[" + timeDate + "]]></TimeInText>");
            xml.append("<TimeInMillis><![CDATA[" + info.time_millis + "]]></TimeInMillis>");
            xml.append("</ConnectionHealthStatus>");

            return xml;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getXMLGetMovementAlarmConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetMovementAlarmConfig(idDevice).toString();
        } catch (Exception e) {
        }
        return null;
    }

    public StringBuffer getXMLGetMovementAlarmConfig(int idDevice) {
        try {
            GV500MMoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
            if (config == null) {
                return null;
            }
            return makeXMLMovementAlarmConfig(config);
        } catch (Exception e) {
        }
        return null;
    }

    public StringBuffer makeXMLMovementAlarmConfig(GV500MMoveAlarmConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            xml.append("<Distance>" + config.distance + "</Distance>");
            xml.append("<OnAlarmAction>" + config.on_alarm_action + "</OnAlarmAction>");
            xml.append("</MovementAlarmConfig>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

    public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetStartStopConfig(idDevice).toString();
        } catch (Exception e) {
        }
        return null;
    }

    public StringBuffer getXMLGetStartStopConfig(int idDevice) {
        try {
            GV500MStartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
            if (config == null) {
                return null;
            }
            return makeXMLLongStopConfig(config);
        } catch (Exception e) {
        }
        return null;
    }

    public StringBuffer makeXMLLongStopConfig(GV500MStartStopConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
            xml.append("<Enabled>" + config.long_stop_enabled + "</Enabled>");
            xml.append("<LongStop>" + config.long_stop_time + "</LongStop>");
            xml.append("</LongStopAlarmConfig>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

    public String getXMLGetDistanceMeterConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetDistanceMeterConfig(idDevice).toString();
        } catch (Exception e) {
        }
        return null;
    }

    public StringBuffer getXMLGetDistanceMeterConfig(int idDevice) {
        try {
            GV500MDistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
            if (config == null) {
                return null;
            }
            return makeXMLDistanceMeterConfig(config);
        } catch (Exception e) {
        }
        return null;
    }

    public StringBuffer makeXMLDistanceMeterConfig(GV500MDistanceMeterInfo config) {
        try {
            StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
            xml.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>");
            xml.append("</DistanceMeterConfig>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

    public String getXMLGetCallConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetCallConfig(idDevice).toString();
        } catch (Exception e) {
        }
        return null;
    }

    public StringBuffer getXMLGetCallConfig(int idDevice) {
        try {
            GV500MCallConfig config = modelDBMethods.getCallConfig(idDevice);
            if (config == null) {
                return null;
            }
            return makeXMLCallConfig(config);
        } catch (Exception e) {
        }
        return null;
    }

    public StringBuffer makeXMLCallConfig(GV500MCallConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<CallConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");
            xml.append("</CallConfig>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

    public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetAutoAnswerCallConfig(idDevice).toString();
        } catch (Exception e) {
        }
        return null;
    }

    public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice) {
        try {
            GV500MAutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
            if (config == null) {
                return null;
            }
            return makeXMLAutoAnswerCallConfig(config);
        } catch (Exception e) {
        }
        return null;
    }

    public StringBuffer makeXMLAutoAnswerCallConfig(GV500MAutoAnswerCallConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            // more than one ring means delayed answer mode
            int mode = 0;
            if (config.numberOfRings > 1) {
                mode = 1;
            }
            xml.append("<Mode>" + mode + "</Mode>");
            xml.append("</AutoAnswerCallConfig>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

    public String getXMLGetSpeedAlertConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLSpeedAlertConfig(idDevice).toString();
        } catch (Exception e) {
        }
        return null;
    }

    public StringBuffer getXMLSpeedAlertConfig(int idDevice) {
        try {
            GV500MSpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
            if (config == null) {
                return null;
            }
            StringBuffer xml = makeXMLSpeedAlertConfig(config);
            return xml;

        } catch (Exception e) {
        }
        return null;
    }

    public StringBuffer makeXMLSpeedAlertConfig(GV500MSpeedAlertConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            xml.append("<Speed><![CDATA[" + config.maxSpeed + "]]></Speed>");
            xml.append("<SpeedToShow><![CDATA[" + config.speedToShow + "]]></SpeedToShow>");
            xml.append("<UnitsToShow><![CDATA[" + config.unitsToShow + "]]></UnitsToShow>");

            xml.append("</SpeedAlertConfig>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

    public String getXMLGetTrackingConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetTrackingConfig(idDevice).toString();
        } catch (Exception e) {
        }
        return null;
    }

    public StringBuffer getXMLGetTrackingConfig(int idDevice) {
        try {
            GV500MTrackingConfig tracking = modelDBMethods.getTrackingConfig(idDevice);
            GV500MConfig config = modelDBMethods.getBasicConfig(idDevice);
            if (config == null) {
                return null;
            }
            return makeXMLTrackingConfig(tracking, config);
        } catch (Exception e) {
        }
        return null;
    }

    public StringBuffer makeXMLTrackingConfig(GV500MTrackingConfig tracking, GV500MConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<TrackingConfig>");
            xml.append("<Mode>" + tracking.mode + "</Mode>");
            xml.append("<IgnitionMode>" + config.ignitionByMotion + "</IgnitionMode>");

            xml.append("</TrackingConfig>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

}
