package syrivia;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MG2GDBMethods {
	
	GarneTroDataBaseController dataBaseController=null;
	Logger logger=Logger.getLogger(MG2GDBMethods.class);

	/**
	 * Returns one EmailNotificationInfo per active, mail-enabled analog notification of the device
	 * whose day and time window covers the given moment. dayBeforeIfOverNight is the day bit used
	 * for the part of an overnight window after midnight.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice,int eventIdInAllowedTable,int day,int dayBeforeIfOverNight,String time){
	Vector info=new Vector();
	try{
	// the time value is bound as a parameter at each "?" below
	String timeParam="?";
	String notificationConditions="((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
	String enabledConditions="(sendmail=1)";
	// Same-day window: the day bit must be set in days, and time must fall within
	// starttime..endtime unless alltime=1. Two of the four time parameters are bound here.
	String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND ((("+timeParam+" >= starttime) AND ("+timeParam+" <= endtime) AND alltime=0) OR (alltime=1)))";
	// Overnight window crosses midnight: a time at or after starttime matches on the day itself, a
	// time at or before endtime matches only if the previous day's bit is set. Together with the
	// line above this makes exactly four "?" placeholders, bound in order by setString(1..4).
	String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND ("+timeParam+" >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+timeParam+" <= endtime))))";
	String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
	String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
	String command = "select mailA,mailB,user_id from sp_syrivia_analog_input_notifications where ("+conditions+")";
	logger.debug(command);
	PreparedStatement p=this.dataBaseController.conn.prepareStatement(command);
	// All four placeholders take the same time string, so any placeholder added to the conditions
	// must also be bound here or the query fails.
	p.setString(1, time);
	p.setString(2, time);
	p.setString(3, time);
	p.setString(4, time);
	
	ResultSet r=p.executeQuery();
	// Each row yields one recipient entry; empty or null mail columns are skipped, so an entry may
	// carry an empty address list.
	while(r.next()){
		try{
				String mailA=r.getString(1);
				String mailB=r.getString(2);
				int userId=r.getInt(3);
				Vector addresses=new Vector();
				if(mailA!=null && !mailA.equals(""))	addresses.addElement(mailA);
				if(mailB!=null && !mailB.equals(""))	addresses.addElement(mailB);
				EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
				if(aux!=null) info.add(aux);
				
		}catch(Exception exe){
			logger.error("Exception",exe);
		}
	}
	try{
		r.close();
		p.close();
	}catch(Exception e){}

	return info;
	}catch(Exception e){
		logger.error("Exception",e);
		return null;
		}
	}


	/**
	 * Loads every analog notification of the device, whatever its status, joined with its
	 * enabled-event definition. The join is a left join, so a missing event row gives SQL NULLs,
	 * which getInt reads as 0 and getString as null.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId){
		String comando = "select  "
	        			+ "sp_syrivia_analog_input_notifications.id, sp_syrivia_analog_input_notifications.device_id, sp_syrivia_analog_input_notifications.event_id_in_allowed_table, "
	        			+ " sp_syrivia_analog_input_notifications.sendmail, sp_syrivia_analog_input_notifications.mailA, sp_syrivia_analog_input_notifications.mailB, sp_syrivia_analog_input_notifications.days, sp_syrivia_analog_input_notifications.overnight, "
	        			+ "sp_syrivia_analog_input_notifications.alltime, sp_syrivia_analog_input_notifications.starttime, sp_syrivia_analog_input_notifications.endtime, sp_syrivia_analog_input_notifications.user_id, "
	        			+ "sp_syrivia_analog_input_notifications.notification_status, sp_syrivia_analog_input_notifications.store_until, "	
	        			+ " sp_syrivia_analog_enabled_input_events.input, "
	        			+ " sp_syrivia_analog_enabled_input_events.min_value, "
	        			+ " sp_syrivia_analog_enabled_input_events.max_value, "
	        			+ " sp_syrivia_analog_enabled_input_events.event_name, "
	        			+ " sp_syrivia_analog_enabled_input_events.alert_category "
	        			
	        			+ " from sp_syrivia_analog_input_notifications left join sp_syrivia_analog_enabled_input_events on sp_syrivia_analog_input_notifications.event_id_in_allowed_table=sp_syrivia_analog_enabled_input_events.id "
	        			+ " where (sp_syrivia_analog_input_notifications.device_id=? ) ;";
	        	Vector notifications=new Vector();
	        	try{
	        PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
	    			p.setInt(1, deviceId);
	    		ResultSet r=p.executeQuery();
	    		MG2GAnalogInputNotificationConfig notif=null;
		while(r.next()){
			try{
				int id=r.getInt(1);
				int eventIdInAllowedTable=r.getInt(3);
				int sendmail=r.getInt(4);
				String mailA=r.getString(5);
				String mailB=r.getString(6);
				int days=r.getInt(7);
				int overnight=r.getInt(8);
				int allTime=r.getInt(9);
				String startTime=r.getString(10);
				String endTime=r.getString(11);
				int userId=r.getInt(12);
				String notificationStatus=r.getString(13);
				
				
	//Needed for this particular event			
				int input=r.getInt(15);
				int minValue=r.getInt(16);
				int maxValue=r.getInt(17);
				String eventName=r.getString(18);
				int alertCategory=r.getInt(19);
				
	        		notif= new MG2GAnalogInputNotificationConfig(id,deviceId, eventIdInAllowedTable,sendmail,mailA,mailB,
	        				days,overnight,allTime,startTime,endTime,userId,notificationStatus,
	        				eventName,
	        				alertCategory,
	        				input,
	        				minValue,
	        				maxValue
	        				);
	        		notifications.addElement(notif);
	        	}catch(Exception e){
	        		return null;
	        		}
		}
	        			r.close();
	        			p.close();
	
	        	}catch(Exception e){
	        		logger.error("Exception",e);
	        		return null;
	        	}
	        	return notifications;
	    }

	/**
	 * Loads every digital notification of the device with its enabled-event category and names; a
	 * missing event row gives null strings through the left join.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId){
		String comando = "select  "
	        			+ "sp_syrivia_digital_input_notifications.id, sp_syrivia_digital_input_notifications.device_id, sp_syrivia_digital_input_notifications.event_id_in_allowed_table, "
	        			+ " sp_syrivia_digital_input_notifications.sendmail, sp_syrivia_digital_input_notifications.mailA, sp_syrivia_digital_input_notifications.mailB, sp_syrivia_digital_input_notifications.days, sp_syrivia_digital_input_notifications.overnight, "
	        			+ "sp_syrivia_digital_input_notifications.alltime, sp_syrivia_digital_input_notifications.starttime, sp_syrivia_digital_input_notifications.endtime, sp_syrivia_digital_input_notifications.user_id, "
	        			+ "sp_syrivia_digital_input_notifications.notification_status, sp_syrivia_digital_input_notifications.store_until, "	
	        			+ " sp_syrivia_digital_enabled_input_events.category, "
	        			+ " sp_syrivia_digital_enabled_input_events.source_name, "
	        			+ " sp_syrivia_digital_enabled_input_events.given_name "
	        			
	        			+ " from sp_syrivia_digital_input_notifications left join sp_syrivia_digital_enabled_input_events on sp_syrivia_digital_input_notifications.event_id_in_allowed_table=sp_syrivia_digital_enabled_input_events.id "
	        			+ " where (sp_syrivia_digital_input_notifications.device_id=? ) ;";
	        	Vector notifications=new Vector();
	        	try{
	        PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
	    			p.setInt(1, deviceId);
	    		ResultSet r=p.executeQuery();
	    		MG2GDigitalInputNotificationConfig notif=null;
		while(r.next()){
			try{
				int id=r.getInt(1);
				int eventIdInAllowedTable=r.getInt(3);
				int sendmail=r.getInt(4);
				String mailA=r.getString(5);
				String mailB=r.getString(6);
				int days=r.getInt(7);
				int overnight=r.getInt(8);
				int allTime=r.getInt(9);
				String startTime=r.getString(10);
				String endTime=r.getString(11);
				int userId=r.getInt(12);
				String notificationStatus=r.getString(13);
				
				
	//Needed for this particular event			
				String category=r.getString(15);
				String sourceName=r.getString(16);
				String givenName=r.getString(17);
				
	        		notif= new MG2GDigitalInputNotificationConfig(id,deviceId, eventIdInAllowedTable,sendmail,mailA,mailB,
	        				days,overnight,allTime,startTime,endTime,userId,notificationStatus,
	        				category,
	        				givenName,
	        				sourceName
	        				);
	        		notifications.addElement(notif);
	        	}catch(Exception e){
	        		return null;
	        		}
		}
	        			r.close();
	        			p.close();
	
	        	}catch(Exception e){
	        		logger.error("Exception",e);
	        		return null;
	        	}
	        	return notifications;
	    }

	    /**
	     * Sets status and store_until for one digital notification by id. Returns true even when
	     * no row matches, since the update count is ignored.
	     */
	    public  boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId,String notificationStatus, long time) {
	    	PreparedStatement s=null;
	    	try{
	    	    		String comando = "update sp_syrivia_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";

	    	    			s = this.dataBaseController.conn.prepareStatement(comando);
	    	    			s.setString(1, notificationStatus);
	    	    			s.setLong(2, time);
	    	    			s.setInt(3, notificationId);
	    	    			logger.debug(comando);
	    	    			s.executeUpdate();
	    	    			try{
	    	    				s.close();
	    	    			}catch(Exception e){}
	    return true;
	    	    		}catch(Exception e){	
	    	logger.error("Exception",e);
	    return false;
	    	    		}
	    	    	}

	    /**
	     * Same statement as sendDeviceDigitalEventNotifToTrashCan; only the status and time passed
	     * in by the caller differ.
	     */
	    public  boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId,String notificationStatus, long time) {
	    	PreparedStatement s=null;
	    	try{
	    	    		String comando = "update sp_syrivia_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";

	    	    			s = this.dataBaseController.conn.prepareStatement(comando);
	    	    			s.setString(1, notificationStatus);
	    	    			s.setLong(2, time);
	    	    			s.setInt(3, notificationId);
	    	    			logger.debug(comando);
	    	    			s.executeUpdate();
	    	    			try{
	    	    				s.close();
	    	    			}catch(Exception e){}
	    return true;
	    	    		}catch(Exception e){	
	    	logger.error("Exception",e);
	    return false;
	    	    		}
	    	    	}

	    /**
	     * Analog counterpart of sendDeviceDigitalEventNotifToTrashCan; true does not mean a row
	     * was changed.
	     */
	    public  boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId,String notificationStatus, long time) {
	    	PreparedStatement s=null;
	    	try{
	    	    		String comando = "update sp_syrivia_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";

	    	    			s = this.dataBaseController.conn.prepareStatement(comando);
	    	    			s.setString(1, notificationStatus);
	    	    			s.setLong(2, time);
	    	    			s.setInt(3, notificationId);
	    	    			logger.debug(comando);
	    	    			s.executeUpdate();
	    	    			try{
	    	    				s.close();
	    	    			}catch(Exception e){}
	    return true;
	    	    		}catch(Exception e){	
	    	logger.error("Exception",e);
	    return false;
	    	    		}
	    	    	}

	    /**
	     * Same update as sendDeviceAnalogEventNotifToTrashCan, with caller-chosen status and time.
	     */
	    public  boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId,String notificationStatus, long time) {
	    	PreparedStatement s=null;
	    	try{
	    	    		String comando = "update sp_syrivia_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";

	    	    			s = this.dataBaseController.conn.prepareStatement(comando);
	    	    			s.setString(1, notificationStatus);
	    	    			s.setLong(2, time);
	    	    			s.setInt(3, notificationId);
	    	    			logger.debug(comando);
	    	    			s.executeUpdate();
	    	    			try{
	    	    				s.close();
	    	    			}catch(Exception e){}
	    return true;
	    	    		}catch(Exception e){	
	    	logger.error("Exception",e);
	    return false;
	    	    		}
	    	    	}


	/**
	 * Reads columns by position from select *, so column 3 onward must stay output_number, type,
	 * duration, toggle times, current value, the two value names, status, transaction id, send and
	 * receive times.
	 */
	public Vector getDigitalOutputsConfig(int idDevice){
		Vector outputs=new  Vector();
		ResultSet r=null;
		PreparedStatement p=null;
		try{
	    		String comando = "select * from sp_syrivia_digital_outputs where (device_id=?);";
	    		p=this.dataBaseController.conn.prepareStatement(comando);
	    		p.setInt(1, idDevice);
	    		r=p.executeQuery();

	    	while(r.next()){
				try{
					int outputNumber=r.getInt(3);
					String type=r.getString(4);
					int duration=r.getInt(5);
					int toggleTimes=r.getInt(6);
					int currentValue=r.getInt(7);
					String value0Name=r.getString(8);
					String value1Name=r.getString(9);
					String commandStatus=r.getString(10);
					long transactionId=r.getLong(11);
					long sendTimeMillis=r.getLong(12);
					long receiveTimeMillis=r.getLong(13);
					
					
		        	MG2GDigitalOutputConfig outputConfig = new MG2GDigitalOutputConfig(idDevice,
		        		outputNumber,
		        		type,
		        		duration,
		      toggleTimes,
		      currentValue,
		      value0Name,
		      value1Name,
		      commandStatus,
		      transactionId,
		      sendTimeMillis,
		      receiveTimeMillis
		        			);
		        	outputs.add(outputConfig);
		        	}catch(Exception exe){
		        		logger.error("Exception",exe);
		        	}
		    	}
	    	// The finally block still closes r and p after this return; a failure while closing is
	    	// swallowed.
	    	return outputs;

	    		}catch(Exception e){
	    			logger.error("Exception",e);
	    			return null;
	    		}
				finally{

	    			// r or p may still be null if prepare or execute failed; the resulting
	    			// exception is swallowed here.
	    			try{
	    			        			r.close();
	    			        			p.close();
	    			        			
	    			        		}catch(Exception e){}
	    			
	    		}
	    	}

	/**
	 * Returns the first matching output, or null when none matches, when every matching row fails,
	 * or when the query fails.
	 */
	public MG2GDigitalOutputConfig getDigitalOutputConfig(int idDevice,int outputNumber){
		Vector outputs=new  Vector();
		ResultSet r=null;
		PreparedStatement p=null;
		try{
	    		String comando = "select * from sp_syrivia_digital_outputs where (device_id=? and output_number=?);";
	    		p=this.dataBaseController.conn.prepareStatement(comando);
	    		p.setInt(1, idDevice);
	    		p.setInt(2, outputNumber);
	    		r=p.executeQuery();

	    	while(r.next()){
				try{
					String type=r.getString(4);
					int duration=r.getInt(5);
					int toggleTimes=r.getInt(6);
					int currentValue=r.getInt(7);
					String value0Name=r.getString(8);
					String value1Name=r.getString(9);
					String commandStatus=r.getString(10);
					long transactionId=r.getLong(11);
					long sendTimeMillis=r.getLong(12);
					long receiveTimeMillis=r.getLong(13);
					
					
		        	MG2GDigitalOutputConfig outputConfig = new MG2GDigitalOutputConfig(idDevice,
		        		outputNumber,
		        		type,
		        		duration,
		      toggleTimes,
		      currentValue,
		      value0Name,
		      value1Name,
		      commandStatus,
		      transactionId,
		      sendTimeMillis,
		      receiveTimeMillis
		        			);
		        	// Returns on the first row that builds, so any duplicate rows for the same
		        	// device and output are ignored.
		        	return outputConfig;
		        	}catch(Exception exe){
		        		logger.error("Exception",exe);
		        	}
		    	}
	    	

	    		}catch(Exception e){
	    			logger.error("Exception",e);
	    			return null;
	    		}
				finally{
	    			try{
	    			        			r.close();
	    			        			p.close();
	    			        			
	    			        		}catch(Exception e){}
		    	}
			    return null;
			
	    	}

	/**
	 * Records a new command on one output: value, status, transaction id and both times. true is
	 * returned even if no row matched.
	 */
	public boolean editDigitalOutputConfig(int deviceId,int outputNumber,int newValue,String currentStatus,long transactionId,long sendTime,long receiveTime){
		try{
			String update = "update sp_syrivia_digital_outputs set "
					+ "current_value=?,"
					+ "status_value=?,"
					+ "transaction_id=?,"
					+ "send_time=?,"
					+ "receive_time=? "
					+ "where (device_id=? and output_number=?)";
			logger.debug(update);
	    PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
	    p.setInt(1, newValue);
	    p.setString(2, currentStatus);
	    p.setLong(3, transactionId);
	    p.setLong(4, sendTime);
	    p.setLong(5, receiveTime);
	    p.setInt(6, deviceId);
	    p.setInt(7, outputNumber);
		p.executeUpdate();
		p.close();
		return true;
		}catch(Exception e){
			logger.error("Exception",e);
		return false;
		}
	}

	/**
	 * Matches the output by device and transaction id rather than output number, so the reply only
	 * updates rows still holding that transaction id; a newer command's row is left unchanged.
	 */
	public boolean setDigitalOutputConfigResultInfo(int deviceId,long transactionId,String currentStatus,long receiveTime){
		try{
			String update = "update sp_syrivia_digital_outputs set "
					+ "status_value=?,"
					+ "receive_time=? "
					+ "where (device_id=? and transaction_id=?)";
	    PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
	    p.setString(1, currentStatus);
	    p.setLong(2, receiveTime);
	    p.setInt(3, deviceId);
	    p.setLong(4, transactionId);
		p.executeUpdate();
		p.close();
		return true;
		}catch(Exception e){
			// Unlike the other methods this failure goes to standard error, not the logger.
			e.printStackTrace();
		return false;
		}
	}

	
}
