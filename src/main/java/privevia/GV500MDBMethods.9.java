package privevia;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV500MDBMethods
{
	GarneTroDataBaseController dataBaseController;
	Logger logger=Logger.getLogger(GV500MDBMethods.class);
	
	public GV500MDigitalInputEvent getDeviceDigitalInputConfig(int IdDevice,int idConfig)
	{
		GV500MDigitalInputEvent ret=null;
		String comando="select * from sp_privevia_digital_enabled_input_events where (device_id=? and id=?) ;";
		ResultSet r=null;
		PreparedStatement p=null;
		try	{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,IdDevice);
			p.setInt(2, idConfig);
			r = p.executeQuery();
			// Only the first matching row is read. Columns are read by position from select *, so
			// a change to the table's column order shifts every index here.
			if(r.next())
			{
				try
				{
					int id=r.getInt(1);
					String category=r.getString(3);
					String sourcename=r.getString(4);
					int input=r.getInt(5);
					int value=r.getInt(6);
					String given_name=r.getString(7);
					boolean active=r.getBoolean(8);
					boolean canshutdown=r.getBoolean(9);
					ret=new GV500MDigitalInputEvent(id,IdDevice,category,sourcename,input,value,given_name,active,canshutdown);
				}catch(Exception exe){
				}
			}
			
			
		} catch (Exception e) {
			logger.error("Exception",e);			
		}
		finally{
			logger.debug("entra al finally");
			try
			{
				// If prepareStatement throws, r and p are still null. The NPE is swallowed here,
				// and p is never closed when r is null.
				r.close();
				p.close();
			}catch(Exception e2){
			}
		}
		return ret;
	}
	
	public boolean editDeviceDigitalInputEvent(int IdDevice, int idConfig, boolean active, String given_name) 
	{
		try
		{
			String upd="update sp_privevia_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(upd);
			PreparedStatement p=dataBaseController.conn.prepareStatement(upd);
			p.setBoolean(1, active);
			p.setString(2, given_name);
			p.setInt(3, idConfig);
			p.setInt(4, IdDevice);
			p.executeUpdate();
			p.close();
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		return true;
	}
	
	/**
	 * Returns EmailNotificationInfo entries for active, sendmail=1 analog notifications whose
	 * schedule covers minutes on day. yesterdayInt is the bitmask of the previous day.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice, int event_id, int day, int yesterdayInt,String minutes) 
	{
		Vector ret=new Vector();
		try
		{
			String andMinutes="?";// bound to the given time to compare with the time fields in database
			
			// idDevice and event_id are ints, so putting them straight into the text cannot change
			// the query's structure. Only the time string goes through a bind parameter.
			String parteDevidevice=" (device_id="+idDevice+") ";
			String parteDeventid=" (event_id_in_allowed_table="+event_id+") ";
			String parteDestatus=" (notification_status = 'active') ";
			
			//les muestro los mails solo cuando hay que mandar el correo su localizador
			
			String parteSendMail="(sendmail=1)";
			
			String sday="";
			// The day part matches only non-overnight rows whose days bitmask contains every bit
			// of day, and then either any time when alltime=1 or minutes between starttime and
			// endtime inclusive when alltime=0.
			sday=" ((overnight=0) AND (days & "+day+" = "+day+") AND (  ((" + andMinutes+" >= starttime) AND (" + andMinutes+" <=endtime) AND (alltime=0) ) OR (alltime=1) ) ) ";
			
			// an overnight period matches from its start on the given day or until its end after the day before
			String zday="";
			// Overnight rows match two ways: the day bit is set and minutes is at or after
			// starttime, or the yesterdayInt bit is set and minutes is at or before endtime.
			// Neither branch looks at alltime.
			zday=" ((overnight=1) AND (  ((days & "+day+" = "+day+") AND (" + andMinutes+" >= starttime ) ) OR ((days & "+yesterdayInt+" = "+yesterdayInt+") AND (" + andMinutes+" <= endtime) ) ) )   ";
			
			String parteDeTiempos="("+sday+" OR "+zday+")";
			
			String parteDedevice="("+parteDevidevice+" AND "+parteDeventid+" AND "+parteDestatus+")";
			String condiciones="("+parteDedevice+" AND "+parteSendMail+" AND "+parteDeTiempos+")";
						
			String comando="select mailA,mailB,user_id "+
			" from sp_privevia_analog_input_notifications where ("+condiciones+")";
			
			logger.debug(comando);
			
			// The placeholder order in the text is start, end, start, end, so all four get the
			// same minutes value. Adding a "?" before these places means renumbering this loop.
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			// the time is used twice in the same day part and twice in the overnight part
			for(int i=1;i<=4;i++)
				p.setString(i, minutes);
			ResultSet r=p.executeQuery();
			
			while(r.next())
			{
				try
				{
					String ma=r.getString(1);
					String mb=r.getString(2);
					int user_id=r.getInt(3);
					// Empty or null addresses are left out, so one row can give an info holding
					// zero, one or two addresses. A row with none is still added.
					Vector dires=new Vector();
					if ((ma!=null)&&(!ma.equals("")))
						dires.addElement(ma);					
					if ((mb!=null)&& (!mb.equals("")))
						dires.addElement(mb);
					
					EmailNotificationInfo aux=new EmailNotificationInfo(user_id,dires);
					// A constructor result is never null, so this check always passes.
					if(aux != null)
						ret.add(aux);
										
				}catch (Exception exe)
				{
					logger.error("Exception",exe);
				}
			}
			try
			{
				r.close(); 
				p.close();	
			}catch(Exception e){	
			}
			
		} catch (Exception e) {			
			logger.error("Exception",e);
			// Null means the query itself failed. An empty Vector means nothing matched. A single
			// bad row is only logged and skipped.
			return null;
		}
		return ret;
	}

	/**
	 * The left join keeps notifications whose event row is gone. Its columns 15 to 19 then read as
	 * 0 or null.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int IdDevice) 
	{
		String comando="select "+
				" sp_privevia_analog_input_notifications.id,    " +//id
				" sp_privevia_analog_input_notifications.device_id,    " +//device_id
				" sp_privevia_analog_input_notifications.event_id_in_allowed_table, "+
				" sp_privevia_analog_input_notifications.sendmail, "+ //4
				" sp_privevia_analog_input_notifications.mailA, "+ //5
				" sp_privevia_analog_input_notifications.mailB, "+ //6
				" sp_privevia_analog_input_notifications.days, "+ //7
				" sp_privevia_analog_input_notifications.overnight, "+//8
				" sp_privevia_analog_input_notifications.alltime,  "+// 9				
				" sp_privevia_analog_input_notifications.starttime, "+//10
				" sp_privevia_analog_input_notifications.endtime, "+//11
				" sp_privevia_analog_input_notifications.user_id, "+//12
				" sp_privevia_analog_input_notifications.notification_status, "+//13
				" sp_privevia_analog_input_notifications.store_until, "+//14
				" sp_privevia_analog_enabled_input_events.input, "+//15
				" sp_privevia_analog_enabled_input_events.min_value, "+//16
				" sp_privevia_analog_enabled_input_events.max_value, "+//17
				" sp_privevia_analog_enabled_input_events.event_name, "+//18
				" sp_privevia_analog_enabled_input_events.alert_category " + //19
				" from sp_privevia_analog_input_notifications "+
				"left join sp_privevia_analog_enabled_input_events on "+
						"(sp_privevia_analog_input_notifications.event_id_in_allowed_table="+
						"sp_privevia_analog_enabled_input_events.id) "+
				" where (sp_privevia_analog_input_notifications.device_id=? ) ;";
		
		Vector ret=new Vector();
		try
		{
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, IdDevice);
			ResultSet r = p.executeQuery();
			GV500MAnalogInputNotificationConfig aux;
			while(r.next())	{
				try	{
					int id=r.getInt(1);
					
					int event_id_in_allowed_table=r.getInt(3);
					int sendmail=r.getInt(4);
					String mailA=r.getString(5);
					String mailB=r.getString(6);
					int days=r.getInt(7);
					int overnight=r.getInt(8);
					int alltime=r.getInt(9);
					String starttime=r.getString(10);
					String endtime=r.getString(11);
					int user_id=r.getInt(12);
					String notification_status=r.getString(13);
					// skip storeuntil
					int input=r.getInt(15);
					int mitad1=r.getInt(16);
					int mitad2=r.getInt(17);
					String eventname=r.getString(18);
					int alertacat=r.getInt(19);
					
					
					aux=new GV500MAnalogInputNotificationConfig( id,  IdDevice,  event_id_in_allowed_table,  sendmail,
							 mailA,  mailB,  days,  overnight,  alltime,  starttime,
							 endtime,  user_id,  notification_status,  eventname,
							 alertacat,  input,  mitad1, mitad2);
					
					ret.addElement(aux);
				}catch(Exception e)	{
					// One unreadable row discards every row already read and returns null without
					// logging. The statement is then left open.
					return null;
				}
			}
			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception",e);
			ret=null;
		}
		return ret;
	}
	
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int IdDevice) 
	{
		String comando="select  "+
				" sp_privevia_digital_input_notifications.id,  " +
				" sp_privevia_digital_input_notifications.device_id,  " +
				" sp_privevia_digital_input_notifications.event_id_in_allowed_table, " +
				" sp_privevia_digital_input_notifications.sendmail, "+
				" sp_privevia_digital_input_notifications.mailA, " +
				" sp_privevia_digital_input_notifications.mailB, " +
				" sp_privevia_digital_input_notifications.days, " +
				" sp_privevia_digital_input_notifications.overnight, " +
				" sp_privevia_digital_input_notifications.alltime,  " +
				
				" sp_privevia_digital_input_notifications.starttime, " +
				" sp_privevia_digital_input_notifications.endtime, " +
				" sp_privevia_digital_input_notifications.user_id, " +
				" sp_privevia_digital_input_notifications.notification_status, " +
				" sp_privevia_digital_input_notifications.store_until, " +
				" sp_privevia_digital_enabled_input_events.category, " +
				" sp_privevia_digital_enabled_input_events.source_name, " +
				" sp_privevia_digital_enabled_input_events.given_name " +
				" from sp_privevia_digital_input_notifications "+
				"left join sp_privevia_digital_enabled_input_events on "+
				"(sp_privevia_digital_input_notifications.event_id_in_allowed_table="+
				"sp_privevia_digital_enabled_input_events.id) "+
				" where (sp_privevia_digital_input_notifications.device_id=? ) ;";
		
		Vector ret=new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, IdDevice);
			ResultSet r = p.executeQuery();
			GV500MDigitalInputNotificationConfig aux;
			while(r.next())	{
				try	{
					int id=r.getInt(1);					
					int event_id_in_allowed_table=r.getInt(3);
					int sendmail=r.getInt(4);
					String mailA=r.getString(5);
					String mailB=r.getString(6);
					int days=r.getInt(7);
					int overnight=r.getInt(8);
					int alltime=r.getInt(9);
					String starttime=r.getString(10);
					String endtime=r.getString(11);
					int user_id=r.getInt(12);
					String notification_status=r.getString(13);
					// skip storeuntil
					String category=r.getString(15);
					String source_name=r.getString(16);
					String given_name=r.getString(17);
					
					// Per the select order, column 16 is source_name and 17 is given_name, and
					// they are passed here in the order category, given_name, source_name.
					aux=new GV500MDigitalInputNotificationConfig(id,IdDevice,event_id_in_allowed_table,sendmail,mailA,mailB,
					days,overnight,alltime,starttime,endtime,user_id,notification_status,category,given_name,source_name);
					
					ret.addElement(aux);
				}catch(Exception e)	{
					// As in the analog case, one bad row returns null for the whole device with no
					// log.
					return null;
				}
			}
			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception",e);
			ret=null;
		}
		return ret;
	}
	
	/**
	 * This and the recover method run the same update. Only the status and storeuntil the caller
	 * passes tell moving to trash from recovering.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(int id, String status,long storeuntil) 
	{
		PreparedStatement s=null;
		try
		{
			String comando="update sp_privevia_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setLong(2,storeuntil);
			s.setInt(3, id);
			logger.debug(comando);
			s.executeUpdate();			
			// The statement is only closed after a successful update. If executeUpdate throws, it
			// stays open.
			try	{	s.close();		}	catch(Exception exe){}			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		return true;
	}
	
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int id, String status,long storeuntil) 
	{
		PreparedStatement s=null;
		try
		{
			String comando="update sp_privevia_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setLong(2,storeuntil);
			s.setInt(3, id);
			logger.debug(comando);
			s.executeUpdate();
			try	{	s.close();		}	catch(Exception exe){}			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		return true;
	}
	
	public boolean sendDeviceAnalogEventNotifToTrashCan(int id, String status,long storeuntil) 
	{
		PreparedStatement s=null;
		try
		{
			String comando="update sp_privevia_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setLong(2,storeuntil);
			s.setInt(3, id);
			logger.debug(comando);
			s.executeUpdate();			
			try	{	s.close();		}	catch(Exception exe){}			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		return true;
	}

	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int id, String status,long storeuntil) 
	{
		PreparedStatement s=null;
		try
		{
			String comando="update sp_privevia_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setLong(2,storeuntil);
			s.setInt(3, id);
			logger.debug(comando);
			s.executeUpdate();
			try	{	s.close();		}	catch(Exception exe){}			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		return true;
	}
	
	/**
	 * A row that fails to read is logged and skipped, so the list may be shorter than the table.
	 * Null is returned only when the query fails.
	 */
	public Vector getDigitalOutputsConfig(int IdDevice)
	{
		Vector ret=new Vector();
		
		ResultSet r=null;
		PreparedStatement p=null;
		try
		{ 
			String comando="select * from sp_privevia_digital_outputs where (device_id=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, IdDevice);
			r=p.executeQuery();
			while(r.next())
			{
				try
				{
					// Column 3 is read as the output number, and columns 1 and 2 are not read, so
					// this relies on the position order of select *.
					int num=r.getInt(3);
					String type=r.getString(4);
					int duration=r.getInt(5);
					int toggleTimes=r.getInt(6);
					int cv=r.getInt(7);
					String v0=r.getString(8);
					String v1=r.getString(9);
					String change_output_status=r.getString(10);
					
					long transaction_id=r.getLong(11);
					long send_time=r.getLong(12);
					long receive_time=r.getLong(13);
					 
					
					GV500MDigitalOutputConfig aux=new GV500MDigitalOutputConfig( IdDevice, num,  type,  duration,  toggleTimes,  cv, v0,  v1, change_output_status, transaction_id, send_time,  receive_time);
					ret.add(aux);
					
					
				}catch (Exception exe)
				{
					logger.error("Exception",exe);
				}
			}
		}catch(Exception e)	
		{
			logger.error("Exception",e);
			ret=null;
		}
		finally
		{
			try
			{				
				r.close();
				p.close();
			}catch(Exception e2){				
			}
		}
		return ret;
	}
	
	public GV500MDigitalOutputConfig getDigitalOutputConfig(int IdDevice,int output_number) 
	{
		// This is never used. The first readable row is returned at once.
		Vector ret=new Vector();
		
		ResultSet r=null;
		PreparedStatement p=null;
		try
		{ 
			String comando="select * from sp_privevia_digital_outputs where (device_id=? and output_number=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, IdDevice);
			p.setInt(2,output_number);
			r=p.executeQuery();
			while(r.next())
			{
				try
				{
					String type=r.getString(4);
					int duration=r.getInt(5);
					int toggleTimes=r.getInt(6);
					int cv=r.getInt(7);
					String v0=r.getString(8);
					String v1=r.getString(9);
					String change_output_status=r.getString(10);
					
					long transaction_id=r.getLong(11);
					long send_time=r.getLong(12);
					long receive_time=r.getLong(13);
					 
					GV500MDigitalOutputConfig aux=new GV500MDigitalOutputConfig( IdDevice, output_number,  type,  duration,  toggleTimes,  cv, v0,  v1, change_output_status, transaction_id, send_time,  receive_time);
					// This return still runs the finally block, so r and p are closed before the
					// value reaches the caller.
					return aux;
					
					
				}catch (Exception exe)
				{
					logger.error("Exception",exe);
				}
			}
		}catch(Exception e)	
		{
			logger.error("Exception",e);
			
		}
		finally
		{
			try
			{				
				r.close();
				p.close();
			}catch(Exception e2){				
			}
		}
		// Null means no row, a failed query, or rows that all failed to read. The caller cannot
		// tell which.
		return null;
	}
	
	/**
	 * The update matches by device and output number. If no such row exists, nothing changes and
	 * true is still returned.
	 */
	public boolean editDigitalOutputConfig(int IdDevice, int output_number, int current_value,String change_value_status,long transactionid,long sendtime,long receivetime) 
	{
		try
		{
			
			String upd="update sp_privevia_digital_outputs set " +
					"current_value=?," +
					"status_value=?," +
					"transaction_id=?," +
					"send_time=?,receive_time=? " +
					"where (device_id=? and output_number=?)";
			logger.debug(upd);
			PreparedStatement p=dataBaseController.conn.prepareStatement(upd);
			
			p.setInt(1, current_value);
			p.setString(2, change_value_status);
			p.setLong(3, transactionid);
			p.setLong(4, sendtime);
			p.setLong(5, receivetime);
			p.setInt(6, IdDevice);
	        p.setInt(7,output_number);
			
			p.executeUpdate();
			p.close();
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		return true;
	}
	
	/**
	 * The row is found by transaction_id, which ties a device reply to the command stored earlier
	 * by editDigitalOutputConfig. An unknown id updates nothing and still returns true.
	 */
	public boolean setDigitalOutputConfigResultInfo(int IdDevice, long transactionid,String statusvalue,long receivetime)
	{
		try
		{
			
			String upd="update sp_privevia_digital_outputs set " +					
					"status_value=?," +
					"receive_time=? " +
					"where (device_id=? and transaction_id=?)";
			PreparedStatement p=dataBaseController.conn.prepareStatement(upd);
			
			
			p.setString(1, statusvalue);			
			p.setLong(2, receivetime);
			p.setInt(3, IdDevice);
	        p.setLong(4,transactionid);
			
			p.executeUpdate();
			p.close();
		} catch (Exception e) {
			// Unlike the other methods, this prints the stack trace instead of using the logger.
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
