/*
 * Reads and writes the configuration rows of Garroria 100/101 devices. These cover the device
 * record with its SIM data and client time zone, the customer plan with its mobile operator,
 * per-device function settings (tracking, low battery, power off, speed, report intervals), event
 * and zone notification rules, and the send state of zones and zone rules. Each method prepares
 * one SQL statement on the controller's connection, binds its arguments, and maps result columns
 * by position onto a value object or a Vector. Failure is reported only through a null, false or
 * empty return. The only ordering is in the data: putNeedZoneNotifConfig and putNeedZoneConfig
 * reset a row's status and times to 0, and changeSendZoneNotifFlagAndStatus and
 * changeSendZoneFlagAndStatus later write a status, send time and transaction id onto the same
 * rows.
 */
package garroria;

import branevio.GarneTroUserZone;
import branevio.MobileOperator;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data-access helpers for the Garroria 100/101 device tables. Every method runs on the single
 * shared connection held by the controller. Errors are logged and turned into null, false or an
 * empty result instead of being thrown, so callers must check the return value.
 */
public class GarroriaDBMethods 
{
      /**
       * Log4j hands out one logger per class name, so every instance writes to the same category.
       * Most debug calls below print only the SQL text with its placeholders, not the bound
       * values.
       */
      Logger logger = Logger.getLogger(GarroriaDBMethods.class);
      
      /**
       * Supplies the conn field used by every method. It is read again on each call rather than
       * cached, so whatever connection the controller holds at call time is the one used.
       */
      GarneTroDataBaseController dataBaseController;
      
      /**
       * Only stores the reference and opens nothing. A controller whose conn is still null fails
       * later, inside the first query, where the exception is logged and turned into null or
       * false.
       */
      public GarroriaDBMethods(GarneTroDataBaseController dataBaseController)
      {
          this.dataBaseController=dataBaseController;
      }
      
	/**
	 * Loads a device together with its SIM identifiers, model name, customer plan and the owning
	 * client's time zone. Returns null if no row matches or if any step fails. Because the query
	 * uses inner joins, a device that has no row in devices_garroria100_101, models or clients also
	 * returns null.
	 */
	public Garroria100_101 getDeviceInfoWithCommunicationParameters(int deviceId) 
	{
		// Both start as null so the catch block can try to close them. If the failure happened
		// before they were assigned, those close calls throw, and the empty inner catch swallows
		// the error.
		ResultSet r=null;
		PreparedStatement s=null;		
		try
		{
			// Inner joins across four tables, so a row comes back only when the device has its
			// Garroria SIM row, a model row and a client row. The reads below take columns 1 to 13
			// by position, so this select list order and those indexes must change together.
			String comando="select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices_garroria100_101.IMEI,devices_garroria100_101.MSISDN,devices_garroria100_101.IMSI,devices_garroria100_101.SIMICCID,devices.customer_plan,models.model,clients.timeZone from devices  join devices_garroria100_101 on devices.iddevice=devices_garroria100_101.iddevice join models on devices.model=models.idModel join clients on devices.userid=clients.clientId where (devices.iddevice=?);";			                                                                                                                                                                                                                                                                                                                                        			
			s=dataBaseController.conn.prepareStatement(comando);
                        logger.debug("DESPUES DE PREPARED STATEMENT ");
                        logger.debug(comando);
			s.setInt(1,deviceId);
			Garroria100_101 deviceInfo=null;
			r=s.executeQuery();
			// Only the first row is read. When no device matches, deviceInfo stays null and that
			// null is returned.
			if (r.next())
			{
				String nick=r.getString(1);
				int model=r.getInt(2);
				// Under JDBC, getInt maps a NULL column to 0, so messageDistributor is boxed and
				// never null here even though its type is Integer.
				Integer messageDistributor=r.getInt(3);
				int authorized=r.getInt(4);
				int customerId=r.getInt(5);
                                String color=r.getString(6);
				String IMEI=r.getString(7);
				String MSISDN=r.getString(8);
				String IMSI=r.getString(9);
				String SIMICCID=r.getString(10);
                                int customerPlan = r.getInt(11);
				String modelName=r.getString(12);
                                String timeZoneId=r.getString(13);
				// TimeZone.getTimeZone falls back to GMT for an id Java does not recognize, which
				// gives an offset of 0 rather than an error.
				TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);
				long now=System.currentTimeMillis();
				// The offset is taken for the current instant, so it includes any daylight saving
				// time in force now. For example, -10800000 ms divided by 3600000.0 gives -3.0
				// hours and 19800000 ms gives 5.5; the floating divisor keeps such half-hour
				// offsets, which integer division would cut to 5.
				long currentOffset=timeZone.getOffset(now);
				Double hoursOffset=new Double(currentOffset/3600000.0);
				// The argument order differs from the select order: customerId comes before
				// authorized, and the model name and nick follow messageDistributor. Keep the
				// positions aligned when changing either side.
				deviceInfo=new Garroria100_101(deviceId, customerId, authorized, model, MSISDN, IMSI, SIMICCID, messageDistributor, modelName,nick, timeZone, hoursOffset.floatValue(), IMEI,customerPlan,color);
				r.close();
				s.close();											
			}
			return deviceInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			try
			{
				r.close();
				s.close();															
			}
			catch (Exception e1)
			{
				
			}
			return null;
		}	
			
		
	}
	
        
        /**
         * Loads a customer plan and the mobile operator it uses. The inner joins mean a plan with
         * no sp_garroria100_customer_plans row or no operator row returns null, the same as a
         * missing plan.
         */
        public Garroria100CustomerPlan getDeviceCustomerPlanWithMobileOperatorInfo(int planId) 
	{
		ResultSet r=null;
		PreparedStatement s=null;	
                Garroria100CustomerPlan customerPlan=null;
		try
		{
			// Joins the generic plan row to its Garroria-specific row by equal id, then to the
			// operator named in that specific row. The twelve columns are read by position in this
			// order.
			String comando="select admin_customer_plans.model_id,admin_customer_plans.name,sp_garroria100_customer_plans.include_reports,sp_garroria100_customer_plans.sms_wake_up,sp_garroria100_customer_plans.unlimited_messages,sp_garroria100_customer_plans.messages_per_month,sp_garroria100_customer_plans.operatorId,sp_garroria100_customer_plans.sms_distributor_id,mobile_operators.ubiknos_countryId,mobile_operators.MCC,mobile_operators.MNC,mobile_operators.name from admin_customer_plans join sp_garroria100_customer_plans on admin_customer_plans.id=sp_garroria100_customer_plans.id join mobile_operators on sp_garroria100_customer_plans.operatorId=mobile_operators.operatorId where (admin_customer_plans.id=?)";
			s=dataBaseController.conn.prepareStatement(comando);
                        logger.debug(comando);
			s.setInt(1,planId);
			r=s.executeQuery();
			if (r.next())
			{
                            int modelId=r.getInt(1);
                            String name=r.getString(2);
                            // JDBC getBoolean reads 0 as false, 1 as true and NULL as false.
                            boolean includeReports=r.getBoolean(3);
                            boolean smsWakeUp=r.getBoolean(4);
                            boolean unlimitedMessages=r.getBoolean(5);
                            int messagesPerMonth=r.getInt(6);
                            int operatorId=r.getInt(7);
                            int smsDistributorId=r.getInt(8);
                            int ubiknos_operator_countryId=r.getInt(9);
                            int MCC=r.getInt(10);
                            int MNC=r.getInt(11);
                            String operatorName=r.getString(12);
                            // The operator object is built first because the plan holds it. The
                            // plan id comes from the argument, which equals
                            // admin_customer_plans.id under the where clause.
                            MobileOperator operator=new MobileOperator(operatorId, ubiknos_operator_countryId, MCC, MNC, operatorName);
                            customerPlan=new Garroria100CustomerPlan(modelId, planId, name, includeReports, smsWakeUp, unlimitedMessages, messagesPerMonth, operator, smsDistributorId);
                            r.close();
                            s.close();
			}
			return customerPlan;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			try
			{
				r.close();
				s.close();															
			}
			catch (Exception e1)
			{
				
			}
			return null;
		}
       }
	
       
       
       
        /**
         * Returns the first tracking settings row for the device, or null when there is none or
         * the query fails. Because values are read by position from select *, starting at column
         * 3, the table's column order is part of this method's contract: adding or moving a column
         * shifts every value read.
         */
        public Garroria100_101TrackingConfig getTrackingConfig(int idDevice)
	{
		Garroria100_101TrackingConfig trackingConfig=null;
		try
		{
			
			String comando="select * from sp_garroria100_101_functions_tracking where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			// The loop with break reads at most one row successfully. If reading a row throws, the
			// error is logged and the next row, if any, is tried, so a bad first row can yield a
			// later row's settings.
			while (r.next())
			{
				try
				{
                                    int enabled=r.getInt(3);
                                    int mintime=r.getInt(4);
				    int distance=r.getInt(5);
                                    int days=r.getInt(6);
                                    // Column 7 is read as allTime and column 8 as overnight, but
                                    // the constructor takes overnight before allTime. Both sides
                                    // must be changed together.
                                    int allTime=r.getInt(7);
                                    int overnight=r.getInt(8);
                                    String startTime=r.getString(9);
                                    String endTime=r.getString(10);
                                    trackingConfig=new Garroria100_101TrackingConfig(idDevice, enabled,mintime,distance,days, overnight, allTime, startTime, endTime);
                                    break;
				}
				catch (Exception exe)
				{
					logger.error("Exception",exe);
				}
			}
			// A close failure does not lose the result; the config already built, or null, is
			// returned either way.
			try
			{
				r.close();
				p.close();
				return trackingConfig;
			}
			catch (Exception e)
			{
				return trackingConfig;
			}
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			// Only a failure to prepare, bind or run the query reaches here, since row-level
			// errors are caught inside the loop.
			return null;
		}	
	}
        
        
        
        /**
         * Follows the same pattern as getTrackingConfig but reads only the enabled value from the
         * third column of the first row. Null means there is no row for the device or the query
         * failed.
         */
        public Garroria100_101LowBattAlertConfig getLowBatteryAlertConfig(int idDevice)
	{
		Garroria100_101LowBattAlertConfig lowBattConfig=null;
		try
		{
			
			String comando="select * from sp_garroria100_101_functions_lowbatt where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while (r.next())
			{
				try
				{
                                    int enabled=r.getInt(3);
                                    // enabled is passed on as the raw int, so whatever number is
                                    // stored, not only 0 or 1, reaches the config object.
                                    lowBattConfig=new Garroria100_101LowBattAlertConfig(idDevice, enabled);
                                    break;
				}
				catch (Exception exe)
				{
					logger.error("Exception",exe);
				}
			}
			try
			{
				r.close();
				p.close();
				return lowBattConfig;
			}
			catch (Exception e)
			{
				return lowBattConfig;
			}
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return null;
		}	
	}
        
        
        
        
        /**
         * Reads the power-off alert value the same way: the third column of the first matching
         * row, or null when there is no row or the query fails.
         */
        public Garroria100_101PowerOffAlertConfig getPowerOffAlertConfig(int idDevice)
	{
		Garroria100_101PowerOffAlertConfig config=null;
		try
		{
			
			String comando="select * from sp_garroria100_101_functions_poweroff where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while (r.next())
			{
				try
				{
                                    int enabled=r.getInt(3);
                                    config=new Garroria100_101PowerOffAlertConfig(idDevice, enabled);
                                    break;
				}
				catch (Exception exe)
				{
					logger.error("Exception",exe);
				}
			}
			try
			{
				r.close();
				p.close();
				return config;
			}
			catch (Exception e)
			{
				return config;
			}
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return null;
		}	
	}
        
        
        
        
        /**
         * Sets the enabled value on the device's low battery row and returns true once the update
         * runs. The updated row count is not checked, so a device with no row in that table still
         * gets true and nothing is created. The row has to exist beforehand for the setting to
         * take effect.
         */
        public boolean editLowBatteryEventConfig(int idDevice,int enabled)
        {
            try
                    {
                            String update="update sp_garroria100_101_functions_lowbatt set enabled=? where (idDevice=?)";
                            logger.debug(update);
                            PreparedStatement p=dataBaseController.conn.prepareStatement(update);
                            p.setInt(1, enabled);
                            p.setInt(2, idDevice);
                            p.executeUpdate();
                            p.close();                     
                            return true;
                    }
                    catch (Exception e)
                    {
                            logger.error("Exception",e);
                            return false;
                    }	
        }
        
        
        
        
        
        
         /**
          * Works like editLowBatteryEventConfig for the power-off table. true means the statement
          * ran, not that a row changed.
          */
         public boolean editPowerOffEventConfig(int idDevice,int enabled)
        {
            try
                    {
                            String update="update sp_garroria100_101_functions_poweroff set enabled=? where (idDevice=?)";
                            logger.debug(update);
                            PreparedStatement p=dataBaseController.conn.prepareStatement(update);
                            p.setInt(1, enabled);
                            p.setInt(2, idDevice);
                            p.executeUpdate();
                            p.close();                     
                            return true;
                    }
                    catch (Exception e)
                    {
                            logger.error("Exception",e);
                            return false;
                    }	
        }
        
        
         /**
          * Overwrites every tracking setting of the device's row in one update. Placeholders 1 to
          * 8 follow the set list and the device id is last. It returns true even when no row
          * matches the device.
          */
         public boolean editTrackingConfig(int idDevice,int enabled,int mintime,int distance,int days,boolean overnight,boolean allTime,String startTime,String endTime)
	{
		try
		{
			String update="update sp_garroria100_101_functions_tracking set enabled=?,mintime=?,distance=?,days=?,overnight=?,alltime=?,starttime=?,endtime=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2, mintime);
			p.setInt(3, distance);
			p.setInt(4, days);
			// The flags are written with setBoolean, while getTrackingConfig reads the same
			// columns back with getInt.
			p.setBoolean(5,overnight);
			p.setBoolean(6,allTime);
			p.setString(7, startTime);
			p.setString(8, endTime);
			p.setInt(9, idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return false;
		}	
	}
         
         
         
         /**
          * Writes the interval settings and their configuration name to the same table that
          * getBatteryPlanConfig reads. The placeholders follow the set list with the device id
          * fifth. It returns true whenever the update runs, including when no row matches.
          */
         public boolean editBatteryPlan(int idDevice,int keepAliveInterval,int GPSInterval,int GPSIntervalWhenCovered,String plan)
	{
		try
		{
			String update="update sp_garroria100_101_interval_config set keepalive_interval=?,gps_interval=?,gps_interval_when_covered=?,configuration_name=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, keepAliveInterval);
			p.setInt(2, GPSInterval);
			p.setInt(3, GPSIntervalWhenCovered);
			p.setString(4, plan); 
			p.setInt(5, idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return false;
		}	
	}
         
         
            /**
             * Overwrites the device's speed alert row, using eight placeholders with the device id
             * last. It returns true once the update runs, whether or not a row matched.
             */
            public boolean editSpeedAlertConfig(int idDevice,int enabled,int speed,int days,boolean overnight,boolean allTime,String startTime,String endTime)
	{
		try
		{
			String update="update sp_garroria100_101_functions_speed set enabled=?,speed=?,days=?,overnight=?,alltime=?,starttime=?,endtime=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2, speed);
			p.setInt(3, days);
			p.setBoolean(4,overnight);
			p.setBoolean(5,allTime);
			p.setString(6, startTime);
			p.setString(7, endTime);
			p.setInt(8, idDevice);
                        // These values are logged after binding and before execution, so when
                        // executeUpdate fails the debug log still shows what was about to be
                        // written.
                        logger.debug("enabled "+enabled);
                        logger.debug("startTime "+startTime);
                        logger.debug("endTime "+endTime);
			p.executeUpdate();
			p.close();			
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return false;
		}	
	}
            
            
        /**
         * Reads the first speed alert row of the device by column position. It returns null when
         * none exists or the query fails, and a row that fails to read is logged and skipped in
         * favour of the next.
         */
        public Garroria100_101SpeedAlertConfig getSpeedAlertConfig(int idDevice)
	{
		Garroria100_101SpeedAlertConfig speedAlertConfig=null;
		try
		{
			
			String comando="select * from sp_garroria100_101_functions_speed where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while (r.next())
			{
				try
				{
                                    int enabled=r.getInt(3);
                                    int speed=r.getInt(4);
                                    int days=r.getInt(5);
                                    // Here overnight comes from column 7 and allTime from column
                                    // 6. Because select * returns table order, these indexes
                                    // depend on the table layout, not on the order of names in
                                    // editSpeedAlertConfig's update.
                                    int overnight=r.getInt(7);
                                    int allTime=r.getInt(6);
                                    String startTime=r.getString(8);
                                    String endTime=r.getString(9);
                                    speedAlertConfig=new Garroria100_101SpeedAlertConfig(idDevice, enabled,speed, days, overnight, allTime, startTime, endTime);
                                    break;
				}
				catch (Exception exe)
				{
					logger.error("Exception",exe);
				}
			}
			try
			{
				r.close();
				p.close();
				return speedAlertConfig;
			}
			catch (Exception e)
			{
				return speedAlertConfig;
			}
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return null;
		}	
	}
            
            
            
            
            
        /**
         * Reads the first interval row for the device: the keep-alive interval, GPS interval, GPS
         * interval when covered and configuration name from columns 3 to 6. It returns null when
         * none exists or the query fails.
         */
        public Garroria100_101IntervalConfig getBatteryPlanConfig(int idDevice)
	{
		Garroria100_101IntervalConfig config=null;
		try
		{
			
			String comando="select * from sp_garroria100_101_interval_config where (iddevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while (r.next())
			{
				try
				{
                                    int keepAliveInterval=r.getInt(3);
                                    int GPSInterval=r.getInt(4);
                                    int GPSIntervalWhenCovered=r.getInt(5);
                                    String configurationName=r.getString(6);
                                    config=new Garroria100_101IntervalConfig(idDevice, keepAliveInterval, GPSInterval, GPSIntervalWhenCovered, configurationName);
                                    break;
				}
				catch (Exception exe)
				{
					logger.error("Exception",exe);
				}
			}
			try
			{
				r.close();
				p.close();
				return config;
			}
			catch (Exception e)
			{
				return config;
			}
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return null;
		}	
	}
        
        
        /**
         * Collects the distinct non-empty mail addresses of the device's rules of the given type
         * that have sendmail set to 1 and whose day and time window covers the given moment. day
         * and dayBeforeIfOverNight are bit masks tested against the rule's days column, and time
         * is compared as a string with starttime and endtime. No match gives an empty Vector, and
         * a failed query gives null.
         */
        public Vector getMailsToSendDeviceEventNotif(int idDevice,String type,int day,int dayBeforeIfOverNight,String time)
        {
            Vector mailsToNotify=new Vector();
            try
            {
                    // idDevice, day and dayBeforeIfOverNight are ints written into the SQL text,
                    // while type and the four uses of time are bound as parameters. The
                    // placeholder order is type first, then two times for the same-day test, then
                    // two for the overnight test.
                    String notificationConditions="((idDevice="+idDevice+") AND (type=?))";
                    String enabledConditions="(sendmail=1)";
                    // A same-day rule matches when its days contain every bit of day and, unless
                    // alltime is 1, time lies between starttime and endtime inclusive. For
                    // example, days 5 with day 4 gives 5 & 4 = 4, a match, while day 2 gives 0, no
                    // match; with a window of 08:00 to 18:00, time 12:00 matches. The string
                    // comparison orders times correctly only when both sides use the same
                    // zero-padded format.
                    String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
                    // an overnight window starts on one day and ends on the next
                    String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
                    // An overnight rule such as 22:00 to 06:00 matches at 23:00 when today's bit
                    // is in days. It also matches at 02:00 when the previous day's bit, passed as
                    // dayBeforeIfOverNight, is in days. The alltime flag is not consulted for
                    // overnight rules.
                    String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
                    String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
                    String command="select mailA,mailB from sp_garroria100_101_device_events_notifications where ("+conditions+")";
                    // The statement is prepared on every call because its SQL text embeds the
                    // numeric arguments and so changes with them.
                    PreparedStatement p=dataBaseController.conn.prepareStatement(command);
                    p.setString(1, type);
                    p.setString(2, time);
                    p.setString(3, time);
                    p.setString(4, time);
                    p.setString(5, time);
                    ResultSet r=p.executeQuery();
                    while (r.next())
                    {
                        try
                        {
                                 String mailA=r.getString(1);
                                 String mailB=r.getString(2);
                                 // Each row offers two addresses. contains keeps the Vector free
                                 // of duplicates across rows, and empty strings are skipped. A
                                 // NULL mailA makes equals throw, which the inner catch logs,
                                 // skipping the rest of that row including mailB.
                                 if (!mailsToNotify.contains(mailA) && !mailA.equals(""))
                                     mailsToNotify.addElement(mailA);
                                 if (!mailsToNotify.contains(mailB) && !mailB.equals(""))
                                     mailsToNotify.addElement(mailB);                               
                        }
                        catch (Exception exe)
                        {
                                logger.error("Exception",exe);
                        }

                    }
                    try
                    {
                            r.close();
                            p.close();
                    }
                    catch (Exception e)
                    {

                    }
                    // Close failures are ignored, so the collected list is still returned.
                    return mailsToNotify;
            }
            catch (Exception e)
            {
                    logger.error("Exception",e);
                    return null;
            }
        }

        
        /**
         * Loads one event notification rule, matching both its id and the device, so a rule
         * belonging to another device is not returned. It returns null when no such row exists or
         * on any error.
         */
        public Garroria100_101NotificationConfigInfo getNotificationConfig(int deviceId,int notificationId)
	{
            
		String comando="select * from sp_garroria100_101_device_events_notifications where ( id=? and iddevice=?);";
		try
		{
                        PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
                        p.setInt(1, notificationId);
                        p.setInt(2, deviceId);
                        ResultSet r=p.executeQuery();
                        Garroria100_101NotificationConfigInfo notif=null;
                        if (!r.next())
                        {
                            return null;
                        }
                        try
                        {
                                int id=r.getInt(1);
                                // Column 2 holds the device id. It is read but unused, because the
                                // where clause already makes it equal to deviceId.
                                r.getInt(2);
                                String type=r.getString(3);
                                int event1=r.getInt(4);
                                int event2=r.getInt(5);
                                int sendsms=r.getInt(6);
                                int sendmail=r.getInt(7);
                                String phoneA=r.getString(8);
                                int operatorA=r.getInt(9);
                                String phoneB=r.getString(10);
                                int operatorB=r.getInt(11);
                                String mailA=r.getString(12);
                                String mailB=r.getString(13);
                                int days=r.getInt(14);
                                int overnight=r.getInt(15);
                                int allTime=r.getInt(16);
                                String startTime=r.getString(17);
                                String endTime=r.getString(18);
                                int userId=r.getInt(19);
                                // The constructor takes operatorA, operatorB, phoneB in that
                                // order, unlike the column order of phoneB then operatorB. Keep
                                // the argument positions as they are when editing.
                                notif=new Garroria100_101NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId);                               
                                r.close();
                                p.close();
                                return notif;
                        }
                        catch (Exception e)
                        {
                                return null;
                        }
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
        
        
        /**
         * Lists all event notification rules of the device, sorted by type, as a Vector of config
         * objects. userId is not used in the query; it is stamped on every returned object, so the
         * list includes rules whatever their stored user. An empty Vector means the device has no
         * rules.
         */
        public Vector getAllDeviceNotificationsConfig(int deviceId,int userId)
	{
            
		String comando="select * from sp_garroria100_101_device_events_notifications where (iddevice=?) order by type;";
                Vector notifications=new Vector();
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
                        ResultSet r=p.executeQuery();
                        Garroria100_101NotificationConfigInfo notif=null;
			while(r.next())
			{
                            try
                            {
                                    int id=r.getInt(1);
                                    String type=r.getString(3);
                                    int event1=r.getInt(4);
                                    int event2=r.getInt(5);
                                    int sendsms=r.getInt(6);
                                    int sendmail=r.getInt(7);
                                    String phoneA=r.getString(8);
                                    int operatorA=r.getInt(9);
                                    String phoneB=r.getString(10);
                                    int operatorB=r.getInt(11);
                                    String mailA=r.getString(12);
                                    String mailB=r.getString(13);
                                    int days=r.getInt(14);
                                    int overnight=r.getInt(15);
                                    int allTime=r.getInt(16);
                                    String startTime=r.getString(17);
                                    String endTime=r.getString(18);
                                    notif=new Garroria100_101NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId);  
                                    notifications.addElement(notif);
                            }
                            catch (Exception e)
                            {
                                // A failure on any row discards the rules already built and
                                // returns null without logging.
                                return null;
                            }
			}
			r.close();
			p.close();
                        return notifications;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}

        /**
         * Adds one event notification rule for the device. The id column gets NULL so the database
         * assigns the key, and that key is not returned to the caller. Start and end times are
         * stored as the strings given, and getMailsToSendDeviceEventNotif later compares them
         * lexically with its time argument.
         */
        public boolean insertDeviceEventNotificationConfig(int idDevice, String type, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime,int userId)
	{
		try
		{
			String update="insert into sp_garroria100_101_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
                        p.setInt(1, idDevice);
			p.setString(2, type);
			p.setBoolean(3, event1);
			p.setBoolean(4, event2);
			p.setBoolean(5, sendsms);
			p.setBoolean(6, sendmail);
			// Placeholders 7 to 10 follow the insert's column order of phoneA, operatorA, phoneB,
			// operatorB, which differs from the argument order of the config constructors used in
			// the read methods.
			p.setString(7, phoneA);
			p.setInt(8, operatorA);
			p.setString(9, phoneB);
			p.setInt(10, operatorB);
                        p.setString(11, mailA);
                        p.setString(12, mailB);
                        p.setInt(13, days);
                        p.setBoolean(14, overnight);
                        p.setBoolean(15, allTime);
                        p.setString(16, startTime);
                        p.setString(17, endTime);
                        p.setInt(18, userId);
			p.executeUpdate();	
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return false;
		}	
	}

        
        /**
         * Appends one history row with the identifiers and software version the device reported.
         * This class only inserts into that table, so repeated reports add rows rather than
         * replace one.
         */
        public boolean insertCOMMParamsAndVersionReceivedFromDevice(int deviceId,String IMEI,String IMSI,String MSISDN,String SIMICCID,String SW_VER)
	{
		try
		{
                    	// This table's column is named SIMCCID while the device table uses
                    	// SIMICCID; the SIMICCID argument is bound to it as the fifth value.
                    	String update="insert into sp_garroria100_101_comm_params_and_version_history (iddevice, IMEI, IMSI, MSISDN, SIMCCID, SW_VER) values (?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
                        p.setInt(1, deviceId);
			p.setString(2, IMEI);
			p.setString(3, IMSI);
                        p.setString(4, MSISDN);
			p.setString(5, SIMICCID);
			p.setString(6, SW_VER);
                        p.executeUpdate();
                        p.close();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return false;
		}	
	}
        
         /**
          * Rewrites every editable field of one event rule, chosen by its id alone; the device,
          * type and user stay as inserted. true means the update ran, even if no rule has that id.
          */
         public boolean editDeviceEventNotificationConfig(int notificationId,boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime)
	{
            
		try
		{
			String update="update sp_garroria100_101_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, event1);
			p.setBoolean(2, event2);
			p.setBoolean(3, sendsms);
			p.setBoolean(4, sendmail);
			p.setString(5, phoneA);
			p.setInt(6, operatorA);
			p.setString(7, phoneB);
			p.setInt(8, operatorB);
                        p.setString(9, mailA);
                        p.setString(10, mailB);
                        p.setInt(11, days);
                        p.setBoolean(12, overnight);
                        p.setBoolean(13, allTime);
                        p.setString(14, startTime);
                        p.setString(15, endTime);
			p.setInt(16, notificationId);
			p.executeUpdate();	
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return false;
		}	
	}
         
         
         /**
          * Removes an event rule only when it belongs to the given device, since both id and
          * iddevice must match. It returns true even when nothing matched.
          */
         public boolean deleteDeviceEventNotificationConfig(int deviceId,int notificationId)
	{
            
		try
		{
			String update="delete from sp_garroria100_101_device_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2,deviceId);
			p.executeUpdate();	
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return false;
		}	
	}
         
         /**
          * Rewrites the arrive and leave flags, contact data and time window of one zone rule
          * chosen by idnotification. The zone, device, status and transaction columns are left as
          * they were; putNeedZoneNotifConfig and changeSendZoneNotifFlagAndStatus are the methods
          * here that change them.
          */
         public boolean editZoneEventNotificationConfig(int notificationId,boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime)
	{
            
		try
		{
			String update="update sp_garroria100_101_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setBoolean(3, sendsms);
			p.setBoolean(4, sendmail);
			p.setString(5, phoneA);
			p.setInt(6, operatorA);
			p.setString(7, phoneB);
			p.setInt(8, operatorB);
                        p.setString(9, mailA);
                        p.setString(10, mailB);
                        p.setInt(11, days);
                        p.setBoolean(12, overnight);
                        p.setBoolean(13, allTime);
                        p.setString(14, startTime);
                        p.setString(15, endTime);
			p.setInt(16, notificationId);
			p.executeUpdate();	
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return false;
		}	
	}
         
         
         /**
          * Loads one zone rule together with its zone's name, color and type. A rule whose status
          * is 5 is treated as absent, and so is a rule whose zone row no longer exists, because of
          * the inner join. Both cases, and any error, return null.
          */
         public Garroria100_101ZoneNotificationConfig getZoneNotificationDBInfo(int notificationId)
	{
            
		String comando="select sp_garroria100_101_zone_notifications.idNotification, sp_garroria100_101_zone_notifications.idDevice, sp_garroria100_101_zone_notifications.idZone, sp_garroria100_101_zone_notifications.arrivenotif, sp_garroria100_101_zone_notifications.leavenotif, sp_garroria100_101_zone_notifications.sendsms, sp_garroria100_101_zone_notifications.sendmail, sp_garroria100_101_zone_notifications.phoneA, sp_garroria100_101_zone_notifications.operatorA, sp_garroria100_101_zone_notifications.phoneB, sp_garroria100_101_zone_notifications.operatorB, sp_garroria100_101_zone_notifications.mailA, sp_garroria100_101_zone_notifications.mailB, sp_garroria100_101_zone_notifications.days, sp_garroria100_101_zone_notifications.overnight, sp_garroria100_101_zone_notifications.alltime, sp_garroria100_101_zone_notifications.starttime, sp_garroria100_101_zone_notifications.endtime, sp_garroria100_101_zone_notifications.status, sp_garroria100_101_zone_notifications.idlasttransaction, sp_garroria100_101_zone_notifications.sendtime, sp_garroria100_101_zone_notifications.receivetime,zones.name,zones.color,zones.isspecial,zones.type, sp_garroria100_101_zone_notifications.user_id from  sp_garroria100_101_zone_notifications  join zones on sp_garroria100_101_zone_notifications.idzone=zones.idzone where (sp_garroria100_101_zone_notifications.idNotification=? and sp_garroria100_101_zone_notifications.status <> 5);";
		try
		{
                        PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
                        p.setInt(1, notificationId);
                        ResultSet r=p.executeQuery();
                        Garroria100_101ZoneNotificationConfig notif=null;
                        if (!r.next())
                        {
                            return null;
                        }
                        try
                        {
                                // Columns 19 to 22 (status, last transaction, send and receive
                                // times) are selected but not read. The notification id comes from
                                // the argument, and column 1 is read only to be discarded.
                                r.getInt(1);
                                int deviceId=r.getInt(2);
                                int zoneId=r.getInt(3);
                                int arrive=r.getInt(4);
                                int leave=r.getInt(5);
                                int sendsms=r.getInt(6);
                                int sendmail=r.getInt(7);
                                String phoneA=r.getString(8);
                                int operatorA=r.getInt(9);
                                String phoneB=r.getString(10);
                                int operatorB=r.getInt(11);
                                String mailA=r.getString(12);
                                String mailB=r.getString(13);
                                int days=r.getInt(14);
                                int overnight=r.getInt(15);
                                int allTime=r.getInt(16);
                                String startTime=r.getString(17);
                                String endTime=r.getString(18);
                                String zoneName=r.getString(23);
                                String zoneColor=r.getString(24);
                                // Column 25, isspecial, is read and dropped, so the zone object
                                // gets only the id, name, color and type.
                                r.getInt(25);
                                int zoneType=r.getInt(26);
                                int userId=r.getInt(27);
                                GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                                notif=new Garroria100_101ZoneNotificationConfig(notificationId, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId);
                                r.close();
                                p.close();
                                return notif;
                        }
                        catch (Exception e)
                        {
                           return null;
                        }
			
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return null;
		}	
	}
         
         
         /**
          * Resets the send state of one zone rule, setting status, send time, receive time and
          * last transaction id to 0. It is the counterpart of changeSendZoneNotifFlagAndStatus,
          * which fills the same columns when a send is recorded, and it returns true whether or
          * not the id exists.
          */
         public boolean putNeedZoneNotifConfig(int idNotif) 
	{
		PreparedStatement s=null;
		try
		{
			String comando="update sp_garroria100_101_zone_notifications set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where idnotification=?;";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idNotif);
			s.executeUpdate();		
			try
			{
				s.close();
			}
			catch (Exception e)
			{
				
			}           	

			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
         
         
         /**
          * Records a send of one zone rule. status and sendTime are written into the SQL text as
          * numbers, receivetime is cleared to 0 and the transaction id is bound as a string.
          * Clearing receivetime stops a receive time from an earlier send from surviving a new
          * one.
          */
         public boolean changeSendZoneNotifFlagAndStatus(int idNotif, int status,long sendTime, String transactionId) 
	{
		PreparedStatement s=null;
		try
		{
			String comando="update sp_garroria100_101_zone_notifications set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( idnotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, idNotif);
			// The logged text shows the status and send time values, but only placeholders for the
			// transaction id and notification id.
			logger.debug(comando);
			s.executeUpdate();		
			try
			{
				s.close();
			}
			catch (Exception e)
			{
				
			}           	

			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
         
         
         /**
          * Adds one zone rule and returns the key the database generated for it, or null on
          * failure. Status, transaction and time columns are not in the insert list, so they take
          * the table's defaults.
          */
         public Integer insertZoneEventNotificationConfig(int idDevice,int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId)
	{
		try
		{
			String update="insert into sp_garroria100_101_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			// -1 marks that no key came back. If the driver returns no generated key row, the
			// method answers null even though the insert itself ran.
			int generatedId=-1;
                        p.setInt(1, idDevice);
                        p.setInt(2, zoneId);                        
			p.setBoolean(3, arrive);
			p.setBoolean(4, leave);
			p.setBoolean(5, sendsms);
			p.setBoolean(6, sendmail);
			p.setString(7, phoneA);
			p.setInt(8, operatorA);
			p.setString(9, phoneB);
			p.setInt(10, operatorB);
                        p.setString(11, mailA);
                        p.setString(12, mailB);
                        p.setInt(13, days);
                        p.setBoolean(14, overnight);
                        p.setBoolean(15, allTime);
                        p.setString(16, startTime);
                        p.setString(17, endTime);
                        p.setInt(18, userId);
			p.executeUpdate();
			ResultSet rs=p.getGeneratedKeys();
                        if (rs.next())
                        {
                            generatedId=rs.getInt(1);    
                        }
                        rs.close();
                        p.close();
                        if (generatedId==-1)
                            return null;
                        return new Integer(generatedId);
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return null;
		}	
	}
         
         
         /**
          * Records a send on the zone-to-device row in zones_in_devices rather than on a rule:
          * status and sendTime are bound as numbers and receivetime is cleared. Unlike
          * changeSendZoneNotifFlagAndStatus, the transaction id is stored as a number.
          */
         public boolean changeSendZoneFlagAndStatus(int idDevice,int zoneId,int status, long sendTime, String transactionId) 
	{
		PreparedStatement s=null;
		try
		{
			String comando="update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			// Long.parseLong rejects a null or non-numeric transaction id with
			// NumberFormatException before the update runs, and the catch then logs it and returns
			// false. For example, "1042" is stored as 1042, while "T1042" makes the call return
			// false.
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
                        s.setInt(5, zoneId);
			logger.debug(comando);
			s.executeUpdate();		
			try
			{
				s.close();
			}
			catch (Exception e)
			{
				
			}           	

			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
         
         
         
          /**
           * Lists the ids of every zone rule of the device that refers to the zone, including
           * rules with status 5, unlike getZoneIdsUsedByDevice and checkIfANotificationUsesAZone.
           * Rows that fail to read are logged and skipped, and null is returned only when the
           * query itself fails.
           */
          public Vector getNotificationsIdsThatUseAzone(int deviceId,int idZone)
         {
            Vector notificationIds=new Vector();
            PreparedStatement s=null;
            ResultSet r=null;
            try
            {
                String comando="select idnotification from sp_garroria100_101_zone_notifications where (idzone=? and iddevice=?);";
                s=dataBaseController.conn.prepareStatement(comando);
                s.setInt(1, idZone);
                s.setInt(2, deviceId);
                logger.debug(comando);
                r=s.executeQuery();
                while (r.next())
                {
                    try
                    {
                            // Autoboxed from getInt, so the Vector holds Integer objects, and a
                            // NULL id would appear as 0.
                            Integer id=r.getInt(1);
                            notificationIds.addElement(id);
                    }
                    catch (Exception x)
                    {
                            logger.error("Exception",x);
                    }
                }
                try
                {
                        r.close();
                        s.close();
                }
                catch (Exception e)
                {

                }  
                return notificationIds;
            }
            catch (Exception e)
            {
                logger.error("Exception",e);
                return null;
            }            
         } 
        
        /**
         * Returns each zone id used by at least one of the device's zone rules whose status is not
         * 5. distinct makes each zone appear once even when several rules use it, and the device
         * id is written into the SQL text as an int.
         */
        public Vector getZoneIdsUsedByDevice(int idDevice)
        {
            Vector zonesIds=new Vector();
            Statement s=null;
            ResultSet r=null;
            try
            {
                String comando="select distinct idzone from sp_garroria100_101_zone_notifications where (iddevice="+idDevice+" and status <> 5);";
                s=dataBaseController.conn.createStatement();
                logger.debug(comando);
                r=s.executeQuery(comando);
                while (r.next())
                {
                    try
                    {
                            Integer zoneId=r.getInt(1);
                            zonesIds.addElement(zoneId);
                    }
                    catch (Exception x)
                    {
                            logger.error("Exception",x);
                    }
                }
                try
                {
                        r.close();
                        s.close();
                }
                catch (Exception e)
                {

                }  
                return zonesIds;
            }
            catch (Exception e)
            {
                logger.error("Exception",e);
                return null;
            }
        }
        
        
        /**
         * Answers true when at least one zone rule of the device with a status other than 5 uses
         * the zone, and false when no row comes back. A query failure also returns true, so on
         * failure the answer is the same as when a rule uses the zone.
         */
        public boolean checkIfANotificationUsesAZone(int idDevice,int zoneId)
        {
            Statement s=null;
            ResultSet r=null;
            try
            {
                String comando="select idnotification from sp_garroria100_101_zone_notifications where (iddevice="+idDevice+" and status <> 5 and idzone="+zoneId+");";
                s=dataBaseController.conn.createStatement();
                logger.debug(comando);
                r=s.executeQuery(comando);
                while (r.next())
                {
                    try
                    {
                            // Closing inside the loop lets the method return on the first row
                            // found. If either close throws, the error is logged and the loop
                            // continues with r.next.
                            r.close();
                            s.close();
                            return true;
                    }
                    catch (Exception x)
                    {
                            logger.error("Exception",x);
                    }
                }
                try
                {
                        r.close();
                        s.close();
                }
                catch (Exception e)
                {

                }  
                return false;
            }
            catch (Exception e)
            {
                logger.error("Exception",e);
                return true;
            }
        }
        
        
        
        /**
         * Resets the send state of the zone-to-device row in zones_in_devices to 0, as the
         * counterpart of changeSendZoneFlagAndStatus. The zone id is the first parameter and the
         * device id the second, the reverse of changeSendZoneFlagAndStatus.
         */
        public boolean putNeedZoneConfig(int idZone,int idDevice) 
	{
            Statement s=null;
            try
            {
                s=dataBaseController.conn.createStatement();
                String comando="update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and zoneid="+idZone+");";			           
                logger.debug(comando);
                s.executeUpdate(comando);
                try
                {
                        s.close();
                }
                catch (Exception e)
                {

                }
                return true;
            }
            catch (Exception e) 
            {
                logger.error("Exception",e);
                return false;
            }
	}
        
        
          /**
           * Lists the device's zone rules stored for userId, skipping rules with status 5 and
           * rules whose zone row is missing. Each object gets userId from the argument rather than
           * from column 27, and an empty Vector means no rule matched.
           */
          public Vector getAllDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId)
	{
            
		String comando="select sp_garroria100_101_zone_notifications.idNotification, sp_garroria100_101_zone_notifications.idDevice, sp_garroria100_101_zone_notifications.idZone, sp_garroria100_101_zone_notifications.arrivenotif, sp_garroria100_101_zone_notifications.leavenotif, sp_garroria100_101_zone_notifications.sendsms, sp_garroria100_101_zone_notifications.sendmail, sp_garroria100_101_zone_notifications.phoneA, sp_garroria100_101_zone_notifications.operatorA, sp_garroria100_101_zone_notifications.phoneB, sp_garroria100_101_zone_notifications.operatorB, sp_garroria100_101_zone_notifications.mailA, sp_garroria100_101_zone_notifications.mailB, sp_garroria100_101_zone_notifications.days, sp_garroria100_101_zone_notifications.overnight, sp_garroria100_101_zone_notifications.alltime, sp_garroria100_101_zone_notifications.starttime, sp_garroria100_101_zone_notifications.endtime, sp_garroria100_101_zone_notifications.status, sp_garroria100_101_zone_notifications.idlasttransaction, sp_garroria100_101_zone_notifications.sendtime, sp_garroria100_101_zone_notifications.receivetime,zones.name,zones.color,zones.isspecial,zones.type, sp_garroria100_101_zone_notifications.user_id  from sp_garroria100_101_zone_notifications join zones on sp_garroria100_101_zone_notifications.idzone=zones.idzone where (sp_garroria100_101_zone_notifications.iddevice=? and sp_garroria100_101_zone_notifications.user_id=? and sp_garroria100_101_zone_notifications.status <> 5);";
                Vector notifications=new Vector();
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
                        p.setInt(2, userId);
                        ResultSet r=p.executeQuery();
                        Garroria100_101ZoneNotificationConfig notif=null;
			while(r.next())
			{
                            try
                            {
                                    int id=r.getInt(1);
                                    int zoneId=r.getInt(3);
                                    int arrive=r.getInt(4);
                                    int leave=r.getInt(5);
                                    int sendsms=r.getInt(6);
                                    int sendmail=r.getInt(7);
                                    String phoneA=r.getString(8);
                                    int operatorA=r.getInt(9);
                                    String phoneB=r.getString(10);
                                    int operatorB=r.getInt(11);
                                    String mailA=r.getString(12);
                                    String mailB=r.getString(13);
                                    int days=r.getInt(14);
                                    int overnight=r.getInt(15);
                                    int allTime=r.getInt(16);
                                    String startTime=r.getString(17);
                                    String endTime=r.getString(18);
                                    String zoneName=r.getString(23);
                                    String zoneColor=r.getString(24);
                                    r.getInt(25);
                                    int zoneType=r.getInt(26);
                                    GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                                    notif=new Garroria100_101ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId);
                                    notifications.addElement(notif);
                            }
                            catch (Exception e)
                            {
                                // Any row error prints the stack trace and returns null, dropping
                                // the rules read so far, and unlike the outer catch it writes
                                // nothing to the log.
                                e.printStackTrace();
                                return null;
                            }
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e)
		{
                        e.printStackTrace();
			logger.error("Exception",e);
			return null;
		}
	}
          
          
          /**
           * Gives the same listing without the user filter: every zone rule of the device with a
           * status other than 5 and an existing zone row. Each rule carries its own user id from
           * column 27.
           */
          public Vector getAllDeviceZoneNotificationsConfig(int deviceId)
	{
            
		String comando="select sp_garroria100_101_zone_notifications.idNotification, sp_garroria100_101_zone_notifications.idDevice, sp_garroria100_101_zone_notifications.idZone, sp_garroria100_101_zone_notifications.arrivenotif, sp_garroria100_101_zone_notifications.leavenotif, sp_garroria100_101_zone_notifications.sendsms, sp_garroria100_101_zone_notifications.sendmail, sp_garroria100_101_zone_notifications.phoneA, sp_garroria100_101_zone_notifications.operatorA, sp_garroria100_101_zone_notifications.phoneB, sp_garroria100_101_zone_notifications.operatorB, sp_garroria100_101_zone_notifications.mailA, sp_garroria100_101_zone_notifications.mailB, sp_garroria100_101_zone_notifications.days, sp_garroria100_101_zone_notifications.overnight, sp_garroria100_101_zone_notifications.alltime, sp_garroria100_101_zone_notifications.starttime, sp_garroria100_101_zone_notifications.endtime, sp_garroria100_101_zone_notifications.status, sp_garroria100_101_zone_notifications.idlasttransaction, sp_garroria100_101_zone_notifications.sendtime, sp_garroria100_101_zone_notifications.receivetime,zones.name,zones.color,zones.isspecial,zones.type, sp_garroria100_101_zone_notifications.user_id  from sp_garroria100_101_zone_notifications join zones on sp_garroria100_101_zone_notifications.idzone=zones.idzone where (sp_garroria100_101_zone_notifications.iddevice=? and sp_garroria100_101_zone_notifications.status <> 5);";
                Vector notifications=new Vector();
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
                        ResultSet r=p.executeQuery();
                        Garroria100_101ZoneNotificationConfig notif=null;
			while(r.next())
			{
                            try
                            {
                                    int id=r.getInt(1);
                                    int zoneId=r.getInt(3);
                                    int arrive=r.getInt(4);
                                    int leave=r.getInt(5);
                                    int sendsms=r.getInt(6);
                                    int sendmail=r.getInt(7);
                                    String phoneA=r.getString(8);
                                    int operatorA=r.getInt(9);
                                    String phoneB=r.getString(10);
                                    int operatorB=r.getInt(11);
                                    String mailA=r.getString(12);
                                    String mailB=r.getString(13);
                                    int days=r.getInt(14);
                                    int overnight=r.getInt(15);
                                    int allTime=r.getInt(16);
                                    String startTime=r.getString(17);
                                    String endTime=r.getString(18);
                                    String zoneName=r.getString(23);
                                    String zoneColor=r.getString(24);
                                    r.getInt(25);
                                    int zoneType=r.getInt(26);
                                    int userId=r.getInt(27);
                                    GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                                    notif=new Garroria100_101ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId);
                                    notifications.addElement(notif);
                            }
                            catch (Exception e)
                            {
                                // A failing row returns null without logging, discarding the rules
                                // already collected.
                                return null;
                            }
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
          
          
          /**
           * Deletes the zone rule row outright by id, with no device check and whatever its
           * status. The id is written into the SQL as an int, and failures return false without
           * any log entry.
           */
          public boolean deleteNotificationWhenConfirmedByDevice(int notificationId)
         {
             try
            {
                    String update="delete from sp_garroria100_101_zone_notifications where (idnotification="+notificationId+")";
                    Statement s=dataBaseController.conn.createStatement();
                    s.executeUpdate(update);	
                    s.close();
                    return true;
            }
            catch (Exception e)
            {
                    	return false;
            }	
         }
        
}
