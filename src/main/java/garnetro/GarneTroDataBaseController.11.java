package garnetro;

import branevio.BillingPlan;

import com.elverix.api.APITokenInfo;
import com.elverix.api.admin.AdminAPITokenInfo;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class GarneTroDataBaseController implements Serializable{

	Logger logger = Logger.getLogger(GarneTroDataBaseController.class);

	/**
	 * Must be set before any method is called, since every method uses it directly. No method here
	 * closes or commits it, so the caller owns its lifecycle and transaction mode.
	 */
	public Connection conn = null;

	/**
	 * Stores a new convoy and returns its generated id. The active, end and userEnd arguments are
	 * not written: the row always gets active=1, end=0 and user_end=0. Returns 0 if no key comes
	 * back or on any exception, and null only if the key read is -1.
	 */
	public Integer insertNewConvoy(int idCliente,String name,Integer active,Long start,Long end,Integer userStart,Integer userEnd,Integer distance,Integer timeEvent,String emails){
		
		Integer result=0;
    	try {
            	String update2 = "INSERT INTO locator.convoy\n" +
            			"(active,\n" +
            			"start,\n" +
            			"end,\n" +
            			"user_start,\n" +
            			"user_end,\n" +
            			"name,\n" +
            			"id_client,\n" +
            			"distance, event_time,emails)\n" +
            			"VALUES\n" +
            			"(?,\n" +
            			"?,\n" +
            			"?,\n" +
            			"?,\n" +
            			"?,\n" +
            			"?,\n" +
            			"?,\n" +
            			"?,\n" +
            			"?,?);";
            	PreparedStatement s2 = conn.prepareStatement(update2, Statement.RETURN_GENERATED_KEYS);
            	// Columns are bound by position and must follow the column list order: active,
            	// start, end, user_start, user_end, name, id_client, distance, event_time, emails.
            	s2.setInt(1, 1);
            	s2.setLong(2, start);
            	s2.setLong(3, new Long(0));
            	s2.setInt(4, userStart);
            	s2.setInt(5, 0);
            	s2.setString(6, name);
            	s2.setInt(7, idCliente);
            	s2.setInt(8, distance);
            	s2.setInt(9, timeEvent);
            	s2.setString(10, emails);
                s2.executeUpdate();
                // The generated key is read from column 1 of the key result set, which is the
                // table's auto-increment id.
                ResultSet rs = s2.getGeneratedKeys();
                if (rs.next()) {
                    result=rs.getInt(1);
                }
                rs.close();
                s2.close();
            
            if(result==-1) {
            	return null;
            }
            else {
            	return new Integer(result);
            }
        } catch (Exception e) {
            logger.error("Exception",e);
            return 0;
        }
	}
	
	/**
	 * Links one device to a convoy and returns the generated row id. Returns 0 when no key is
	 * returned or the insert fails. Because idDevice is unboxed by setInt, a null idDevice lands
	 * in the catch and also yields 0.
	 */
	public Integer insertDevicesConvoy(int idConvoy,Integer idDevice){
		
		Integer result=0;
    	try {
            	String update2 = "INSERT INTO locator.convoy_devices\n" +
            			"(id_convoy,\n" +
            			"id_device\n" +
            			")\n" +
            			"VALUES\n" +
            			"(?,\n" +
            			"?);";

            	PreparedStatement s2 = conn.prepareStatement(update2, Statement.RETURN_GENERATED_KEYS);
            	s2.setInt(1, idConvoy);
            	s2.setInt(2, idDevice);
                s2.executeUpdate();
                ResultSet rs = s2.getGeneratedKeys();                
                if (rs.next()) {
                    result=rs.getInt(1);
                }
                rs.close();
                s2.close();
            
            if(result==-1) {
            	return null;
            }
            else {
            	return new Integer(result);
            }
        } catch (Exception e) {
            logger.error("Exception",e);
            return 0;
        }
	}
	
    /**
     * Closes a convoy by setting active=0 and recording the end time and user. Returns true even
     * when no row has that id, since the update count is not checked. It returns false only when
     * an exception occurs.
     */
    public boolean stopConvoy(Long end,Integer userEnd,Integer idConvoy) {
        try {
        	String update = "UPDATE locator.convoy\n" +
        			"SET\n" +
        			"active =0,\n" +
        			"end =?,\n" +
        			"user_end = ? WHERE id_convoy =?;";
        	PreparedStatement s = conn.prepareStatement(update);            
            s.setLong(1, end);
            s.setInt(2, userEnd);
            s.setInt(3, idConvoy);
            s.executeUpdate();            
            s.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Exception",e);
            return false;
        }
    }
	
	
	  /**
	   * Returns the time of the convoy's most recent event, taken from the row with the highest id
	   * rather than the largest time value. Returns null when the convoy has no events or the
	   * query fails.
	   */
	  public Long getTimeLastEventConvoy(int idConvoy){
	    	 
			Long result=null;
			
	        try{
	            String comando = "SELECT time_event_millis FROM convoy_events where id_convoy=? order by id desc limit 1;";
	            PreparedStatement p = conn.prepareStatement(comando);
	            p.setInt(1, idConvoy);
	            ResultSet r = p.executeQuery();
	            while (r.next()){
	                try{
	                	result=r.getLong(1);
	                } catch (Exception e) {
	                   this.logger.error(e.toString());
	                }
	            }
	            r.close();
	            p.close();
	        } catch (Exception e) {
	        	this.logger.error(e.toString());
	        }	
			
			return result;
		}	
		
		  /**
		   * Builds a comma-separated list of device nicks with a trailing comma; for example,
		   * devices "a" and "b" give "a,b,". Returns "" when the convoy has no devices or the
		   * query fails.
		   */
		  public String getDevicesForAConvoy(int idConvoy){
			  
			  String result="";
		        try{
		            String comando = "SELECT devices.nick FROM convoy_devices join devices on convoy_devices.id_device=devices.iddevice  where id_convoy=?;";
		            PreparedStatement p = conn.prepareStatement(comando);
		            p.setInt(1, idConvoy);
		            ResultSet r = p.executeQuery();
		            while (r.next()){
		                try{	                	
		                	String r1 = r.getString(1);
		                	result+=r1+",";
		                } catch (Exception e) {
		                   this.logger.error(e.toString());
		                }
		            }
		            r.close();
		            p.close();
		        } catch (Exception e) {
		        	this.logger.error(e.toString());
		        }
				 return result;
		  }
	
	/**
	 * Looks up a customer API token by comparing the given string with the token_hash column. The
	 * returned info carries the argument as given, not the stored column 2 value. Returns null
	 * when there is no match or an error occurs.
	 */
	public APITokenInfo getCustomerToken(String token){
    		    	
        ResultSet r = null;
        PreparedStatement p=null;
        try{
            String comando = "select admin_api_tokens.id,admin_api_tokens.token_hash,admin_api_tokens.token_status,admin_api_tokens.user_id,admin_api_tokens.user_type,admin_api_tokens.creation_date_millis,admin_api_tokens.creation_date_text,admin_api_tokens.expiration_date_millis,admin_api_tokens.expiration_date_text "+ " from admin_api_tokens where (token_hash=?);";
            p = conn.prepareStatement(comando);
            p.setString(1, token);
            r = p.executeQuery();
            if (r.next()){
                try{
                	
                	int id=r.getInt(1);
                	String status =r.getString(3);
                	int userId =r.getInt(4);
                	String userType =r.getString(5);
                	long creationDateMilliseconds=r.getLong(6);
                	String creationDateText =r.getString(7);
                	long expirationDateMilliseconds=r.getLong(8);
                	String expirationDateText =r.getString(9);
                	
              		// Only the first matching row is used. Returning from inside try still runs
              		// the finally block, so the result set and statement are closed.
              		return new APITokenInfo(id, token, status, userId, userType, creationDateMilliseconds, creationDateText, expirationDateMilliseconds, expirationDateText);
                	
                } catch (Exception e) {
                   this.logger.error(e.toString());
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	this.logger.error(e.toString());
        } finally{
        	// r and p stay null if prepareStatement or executeQuery fails. The surrounding catch
        	// absorbs the resulting NullPointerException, so a close failure never hides the
        	// method's result.
        	try{r.close();}catch(Exception eXx){}
    	    try{p.close();}catch(Exception eXx){}
        }
        return null;
    	
    }
	
	
	/**
	 * Same lookup as getCustomerToken, but against the admin token table, and it yields an
	 * AdminAPITokenInfo.
	 */
	public AdminAPITokenInfo getAdminToken(String token){
		
        ResultSet r = null;
        PreparedStatement p=null;
        try{
            String comando = "select admin_api_admin_tokens.id,admin_api_admin_tokens.token_hash,admin_api_admin_tokens.token_status,admin_api_admin_tokens.user_id,admin_api_admin_tokens.user_type,admin_api_admin_tokens.creation_date_millis,admin_api_admin_tokens.creation_date_text,admin_api_admin_tokens.expiration_date_millis,admin_api_admin_tokens.expiration_date_text "+ " from admin_api_admin_tokens where (token_hash=?);";
            p = conn.prepareStatement(comando);
            p.setString(1, token);
            r = p.executeQuery();
            if (r.next()){
                try{
    
                	int id=r.getInt(1);
                	String status =r.getString(3);
                	int userId =r.getInt(4);
                	String userType =r.getString(5);
                	long creationDateMilliseconds=r.getLong(6);
                	String creationDateText =r.getString(7);
                	long expirationDateMilliseconds=r.getLong(8);
                	String expirationDateText =r.getString(9);
                	
              		return new AdminAPITokenInfo(id, token, status, userId, userType, creationDateMilliseconds, creationDateText, expirationDateMilliseconds, expirationDateText);
    
                } catch (Exception e) {
                   this.logger.error(e.toString());
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	this.logger.error(e.toString());
        } finally{
        	try{r.close();}catch(Exception eXx){}
    	    try{p.close();}catch(Exception eXx){}
        }
        return null;
	}
	
	
	
	
	/**
	 * Lists available "custom" plans for one customer and group, ordered by group_order. Returns
	 * an empty list when nothing matches and null when the query itself fails.
	 */
	public ArrayList<BillingPlan> getCustomBillingPlansByGroupName(int customerId,String groupName, Boolean isAutoPay){
        ArrayList<BillingPlan> plans= new ArrayList<BillingPlan>();
        ResultSet r = null;
        PreparedStatement p=null;
        try{
        	
        	String strAutoPayOnly="";
        	if(isAutoPay!=null) {
        		strAutoPayOnly="AND admin_billing_plans.is_autopay=?";
        	}

            // The auto-pay filter is spliced in before the closing parenthesis so it joins the
            // other conditions with AND. Its placeholder becomes parameter 5 only when isAutoPay
            // is non-null.
            String comando = "select admin_billing_plans.id,admin_billing_plans.uuid,admin_billing_plans.customer_id,admin_billing_plans.plan_type,admin_billing_plans.country_code,admin_billing_plans.plan_name,admin_billing_plans.group_name,admin_billing_plans.group_order,admin_billing_plans.plan_description,admin_billing_plans.is_default,admin_billing_plans.is_available,admin_billing_plans.currency,admin_billing_plans.price,admin_billing_plans.interval_months,admin_billing_plans.free_months_if_first_time,admin_billing_plans.is_autopay from admin_billing_plans where ( admin_billing_plans.customer_id=? AND admin_billing_plans.group_name=? AND admin_billing_plans.plan_type=? AND admin_billing_plans.is_available=? "+strAutoPayOnly+") order by admin_billing_plans.group_order ";
            p = conn.prepareStatement(comando);
            p.setInt(1, customerId);
            p.setString(2, groupName);
            p.setString(3,"custom");
            p.setBoolean(4, true);
            
        	// Binding must match the SQL built above. When isAutoPay is null there are only four
        	// placeholders, and setting a fifth would throw. A null isAutoPay therefore returns
        	// both auto-pay and non-auto-pay plans.
        	if(isAutoPay!=null) {
        		p.setBoolean(5, isAutoPay);
        	}
        	
            r = p.executeQuery();
            while (r.next()){
                try{
    
                    int id=r.getInt(1);
                    String uuid=r.getString(2);                    
                	String planType =r.getString(4);
                	String countryCode =r.getString(5);
                	String planName =r.getString(6);
                	int groupOrder =r.getInt(8);
                	String planDescription =r.getString(9);
                	boolean isDefault=r.getBoolean(10);
                	boolean isAvailable=r.getBoolean(11);
                	String currency =r.getString(12);
                	Float price =r.getFloat(13);
                	int intervalMonths =r.getInt(14);
                	int freeMonthsIfFirstTime=r.getInt(15);
                	boolean isAutoPayPlan=r.getBoolean(16);
                	
                	BillingPlan plan= new BillingPlan(id, customerId, planType, uuid, countryCode, planName, groupName, groupOrder, planDescription, isDefault, isAvailable, currency, price, intervalMonths, freeMonthsIfFirstTime,isAutoPayPlan);
                	plans.add(plan);
    
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        } catch (Exception e) {
        	// Returning null on a query failure lets callers tell a failed lookup apart from an
        	// empty list, which means no matching plans. A row that fails to map is skipped on its
        	// own and does not fail the whole list.
        	e.printStackTrace();
        	return null;
        } finally{
        	try{r.close();}catch(Exception eXx){}
    	    try{p.close();}catch(Exception eXx){}
        }
        return plans;
		
	}
	
	/**
	 * Lists available "standard" plans for a group, ordered by group_order. Returns an empty list
	 * when nothing matches and null when the query fails.
	 */
	public ArrayList<BillingPlan> getStandardBillingPlansByGroupName(String groupName, Boolean isAutoPay){
        ArrayList<BillingPlan> plans= new ArrayList<BillingPlan>();
        ResultSet r = null;
        PreparedStatement p=null;
        try{
            
        	String strAutoPayOnly="";
        	if(isAutoPay!=null) {
        		strAutoPayOnly="AND admin_billing_plans.is_autopay=?";
        	}
            
            // Same shape as the custom query, but with no customer filter, so the optional
            // auto-pay placeholder is parameter 4 here.
            String comando = "select admin_billing_plans.id,admin_billing_plans.uuid,admin_billing_plans.customer_id,admin_billing_plans.plan_type,admin_billing_plans.country_code,admin_billing_plans.plan_name,admin_billing_plans.group_name,admin_billing_plans.group_order,admin_billing_plans.plan_description,admin_billing_plans.is_default,admin_billing_plans.is_available,admin_billing_plans.currency,admin_billing_plans.price,admin_billing_plans.interval_months,admin_billing_plans.free_months_if_first_time,admin_billing_plans.is_autopay from admin_billing_plans where ( admin_billing_plans.plan_type=? AND admin_billing_plans.group_name=? AND admin_billing_plans.is_available=? "+strAutoPayOnly+") order by admin_billing_plans.group_order ";
            p = conn.prepareStatement(comando);
            p.setString(1,"standard");
            p.setString(2, groupName);
            p.setBoolean(3, true);
            
        	if(isAutoPay!=null) {
        		p.setBoolean(4, isAutoPay);
        	}

            r = p.executeQuery();
            while (r.next()){
                try{
                	
                    int id=r.getInt(1);
                    String uuid=r.getString(2);                    
                	String planType =r.getString(4);
                	String countryCode =r.getString(5);
                	String planName =r.getString(6);
                	int groupOrder =r.getInt(8);
                	String planDescription =r.getString(9);
                	boolean isDefault=r.getBoolean(10);
                	boolean isAvailable=r.getBoolean(11);
                	String currency =r.getString(12);
                	Float price =r.getFloat(13);
                	int intervalMonths =r.getInt(14);
                	int freeMonthsIfFirstTime=r.getInt(15);
                	boolean isAutoPayPlan=r.getBoolean(16);
                	
                	// Standard plans are not tied to a customer, so the customer id is always
                	// built as 0 rather than read from column 3.
                	BillingPlan plan= new BillingPlan(id, 0, planType, uuid, countryCode, planName, groupName, groupOrder, planDescription, isDefault, isAvailable, currency, price, intervalMonths, freeMonthsIfFirstTime,isAutoPayPlan);
                	plans.add(plan);
    
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	return null;
        } finally{
        	try{r.close();}catch(Exception eXx){}
    	    try{p.close();}catch(Exception eXx){}
        }
        return plans;
		
	}
	

	/**
	 * Returns the first plan with this uuid, or null when none matches or the query fails. The
	 * uuid in the result is the argument, not column 2.
	 */
	public BillingPlan getBillingPlanByUuid(String uuid){
		
        ResultSet r = null;
        PreparedStatement p=null;
        try{
            String comando = "select admin_billing_plans.id,admin_billing_plans.uuid,admin_billing_plans.customer_id,admin_billing_plans.plan_type,admin_billing_plans.country_code,admin_billing_plans.plan_name,admin_billing_plans.group_name,admin_billing_plans.group_order,admin_billing_plans.plan_description,admin_billing_plans.is_default,admin_billing_plans.is_available,admin_billing_plans.currency,admin_billing_plans.price,admin_billing_plans.interval_months,admin_billing_plans.free_months_if_first_time,admin_billing_plans.is_autopay from admin_billing_plans where ( admin_billing_plans.uuid=? )";
            p = conn.prepareStatement(comando);
            p.setString(1, uuid);
            
            r = p.executeQuery();
            while (r.next()){
                try{
    
                    int id=r.getInt(1);
                    int customerId=r.getInt(3);
                	String planType =r.getString(4);
                	String countryCode =r.getString(5);
                	String planName =r.getString(6);
                	String groupName =r.getString(7);
                	int groupOrder =r.getInt(8);
                	String planDescription =r.getString(9);
                	boolean isDefault=r.getBoolean(10);
                	boolean isAvailable=r.getBoolean(11);
                	String currency =r.getString(12);
                	Float price =r.getFloat(13);
                	int intervalMonths =r.getInt(14);
                	int freeMonthsIfFirstTime=r.getInt(15);
                	boolean isAutoPayPlan=r.getBoolean(16);
                	
                	BillingPlan plan= new BillingPlan(id, customerId, planType, uuid, countryCode, planName, groupName, groupOrder, planDescription, isDefault, isAvailable, currency, price, intervalMonths, freeMonthsIfFirstTime,isAutoPayPlan);
                	return plan;
    
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        } finally{
        	try{r.close();}catch(Exception eXx){}
    	    try{p.close();}catch(Exception eXx){}
        }
        return null;
		
	}
	
	

	public boolean setCustomerPropertyValue(int customerId,String property,String value){
		PreparedStatement p=null;
		try{
			// Upsert: a second call for the same customer and property replaces the value instead
			// of failing, provided the table has a unique key on those columns. The value is bound
			// twice, once for the insert and once for the update branch, so parameters 3 and 4
			// must stay equal.
			String update = "insert into admin_customer_properties (customer_id, property_name, property_value) values(?,?,?) ON DUPLICATE KEY UPDATE property_value=?";
			p = conn.prepareStatement(update);
			p.setInt(1, customerId);
            p.setString(2, property);
            p.setString(3, value);
            p.setString(4, value);
			p.executeUpdate();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		} finally {
            try{p.close();}catch(Exception eXx){}
        }
	}
	
	/**
	 * Returns the stored value for the customer and property. Returns null both when the row is
	 * absent and on error, so callers cannot tell those two cases apart.
	 */
	public String getCustomerPropertyValue(int customerId,String propertyName){
		 ResultSet r = null;
		 PreparedStatement p=null;
	        try{
	            String comando = "select admin_customer_properties.property_value from admin_customer_properties where (admin_customer_properties.customer_id=? and admin_customer_properties.property_name=?);";
	            p = conn.prepareStatement(comando);
	            p.setInt(1, customerId);
	            p.setString(2, propertyName);
	            r = p.executeQuery();
	            if (r.next()){
	                try{	                	
	                	String propertyValue=r.getString(1);	                	
	              		return propertyValue;	                	
	                } catch (Exception e) {
	                   e.printStackTrace();
	                }
	            }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        } finally{
	        	try{r.close();}catch(Exception eXx){}
	    	    try{p.close();}catch(Exception eXx){}
	    	    
	        }
	        return null;
	}
	
	/**
	 * Inserts one payment method row with 17 positional parameters that must follow the column
	 * list order. Returns false on any exception, including a duplicate key, with the error
	 * printed rather than logged.
	 */
	public boolean insertPaymentMethod(String paymentMethodUuid, String userUuid, String paymentGateway,
            String externalId, String paymentMedthodType, 
            String brand, int expirationYear, int expirationMonth,
            String lastFour, String otherParams, 
            boolean isDefault,
            String localStatus, long localStatusTime, String localStatusTimeText,
            String remoteStatus, long remoteStatusTime, String remoteStatusTimeText){
		PreparedStatement p=null;
		try{
			String comando = "INSERT INTO admin_customer_payment_methods (uuid, customer_uuid, payment_gateway, external_id, payment_method_type, brand, expiration_year, expiration_month, last_four, other_params, is_default,local_status,local_status_time,local_status_time_text,remote_status,remote_status_time,remote_status_time_text) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			p = conn.prepareStatement(comando);
			p.setString(1,paymentMethodUuid);
			p.setString(2,userUuid);
			p.setString(3,paymentGateway);
			p.setString(4,externalId);
			p.setString(5,paymentMedthodType);
			p.setString(6,brand);
			p.setInt(7,expirationYear);
			p.setInt(8,expirationMonth);
			p.setString(9,lastFour);
			p.setString(10,otherParams);
			p.setBoolean(11,isDefault);
			p.setString(12,localStatus);
			p.setLong(13,localStatusTime);
			p.setString(14,localStatusTimeText);
			p.setString(15,remoteStatus);
			p.setLong(16,remoteStatusTime);
			p.setString(17,remoteStatusTimeText);
			p.executeUpdate();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
    	    try{p.close();}catch(Exception eXx){}
        }
	}
	
}
