package garnetro;

import branevio.CustomerPaymentMethod;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class GarneTroDataBaseController implements Serializable
{
	/**
	 * Only some methods send errors to this logger; the others print the stack trace alone.
	 */
	Logger logger = Logger.getLogger( GarneTroDataBaseController.class);

	
	/**
	 * Every method uses this connection as it stands; it must be set and open before any call,
	 * otherwise prepareStatement fails with a NullPointerException that each method catches and
	 * reports as false or null.
	 */
	public Connection conn = null;

	
	/**
	 * Sets the expiration year and month on every row matching customer, gateway and external id.
	 * Returns true even when no row matched, because the update count is not checked; false only
	 * on an exception.
	 */
	public boolean updatePaymentMethod(String amlocCustomerUuid, String paymentGateway, String externalId, int year, int month)
	{
		PreparedStatement statement = null;
		try
		{
			String comando = "UPDATE admin_customer_payment_methods  set expiration_year=?, expiration_month=? WHERE (customer_uuid=? AND payment_gateway=? AND external_id=?)";
			statement = conn.prepareStatement(comando);
			statement.setInt(1, year);
			statement.setInt(2, month);
			statement.setString(3, amlocCustomerUuid);
			statement.setString(4, paymentGateway);
			statement.setString(5, externalId);
			statement.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				// statement is null when prepareStatement threw; the resulting
				// NullPointerException is ignored by the empty catch.
				statement.close();
			}
			catch (Exception e)
			{
			}
		}

	}
	
	public CustomerPaymentMethod getCustomerPaymentMethodByExternalId(String externalId, String paymentGateway)
	{
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		try
		{
			String comando = "select admin_customer_payment_methods.uuid,admin_customer_payment_methods.customer_uuid,admin_customer_payment_methods.payment_gateway,admin_customer_payment_methods.external_id,admin_customer_payment_methods.payment_method_type,admin_customer_payment_methods.brand,admin_customer_payment_methods.expiration_year,admin_customer_payment_methods.expiration_month,admin_customer_payment_methods.last_four,admin_customer_payment_methods.other_params,admin_customer_payment_methods.is_default,admin_customer_payment_methods.local_status,admin_customer_payment_methods.local_status_time,admin_customer_payment_methods.local_status_time_text,admin_customer_payment_methods.remote_status,admin_customer_payment_methods.remote_status_time,admin_customer_payment_methods.remote_status_time_text from admin_customer_payment_methods where ( admin_customer_payment_methods.external_id=? AND  admin_customer_payment_methods.payment_gateway=?)";
			statement = conn.prepareStatement(comando);
			statement.setString(1, externalId);
			statement.setString(2, paymentGateway);
			resultSet = statement.executeQuery();
			while (resultSet.next())
			{
				try
				{
					String uuid = resultSet.getString(1);
					String amlocCustomerUuid = resultSet.getString(2);
								
					String paymentMethodType = resultSet.getString(5);
					String brand = resultSet.getString(6);
					int year = resultSet.getInt(7);
					int month = resultSet.getInt(8);
					String lastFour = resultSet.getString(9);
					String otherParams = resultSet.getString(10);
					boolean isDefault = resultSet.getBoolean(11);
					String localStatus = resultSet.getString(12);
					long localStatusTime = resultSet.getLong(13);
					String localStatusTimeText = resultSet.getString(14);
					String remoteStatus = resultSet.getString(15);
					long remoteStatusTime = resultSet.getLong(16);
					String remoteStatusTimeText = resultSet.getString(17);
					// paymentGateway and externalId come from the arguments rather than columns 3
					// and 4, since the WHERE clause already fixes them.
					CustomerPaymentMethod info = new CustomerPaymentMethod(uuid, amlocCustomerUuid, paymentGateway, externalId, paymentMethodType, brand, year, month, lastFour, otherParams, isDefault,localStatus,localStatusTime,localStatusTimeText, remoteStatus, remoteStatusTime, remoteStatusTimeText);
					// Returns the first row that maps, so when several rows share the same
					// external_id and payment_gateway, which one wins depends on database order.
					return info;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// A row whose columns cannot be read is skipped and the next matching row is
					// tried; null is returned only when no row maps.
					continue;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			try
			{
				// If prepareStatement or executeQuery threw, resultSet is still null here; the
				// NullPointerException is swallowed by the empty catch, so statement.close() below
				// still runs.
				resultSet.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				statement.close();
			}
			catch (Exception e)
			{
			}
		}
		return null;
	}
	
	
	public CustomerPaymentMethod getCustomerDefaultPaymentMethod(String customerUuid)
	{
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		try
		{
			// Only rows with local_status "ok" and is_default true match; ordering by
			// local_status_time descending makes the most recently updated default the one
			// returned when more than one row is marked default.
			String comando = "select admin_customer_payment_methods.uuid,admin_customer_payment_methods.customer_uuid,admin_customer_payment_methods.payment_gateway,admin_customer_payment_methods.external_id,admin_customer_payment_methods.payment_method_type,admin_customer_payment_methods.brand,admin_customer_payment_methods.expiration_year,admin_customer_payment_methods.expiration_month,admin_customer_payment_methods.last_four,admin_customer_payment_methods.other_params,admin_customer_payment_methods.is_default,admin_customer_payment_methods.local_status,admin_customer_payment_methods.local_status_time,admin_customer_payment_methods.local_status_time_text,admin_customer_payment_methods.remote_status,admin_customer_payment_methods.remote_status_time,admin_customer_payment_methods.remote_status_time_text from admin_customer_payment_methods where ( admin_customer_payment_methods.customer_uuid=? AND admin_customer_payment_methods.local_status=? AND admin_customer_payment_methods.is_default=?) order by local_status_time desc";
			statement = conn.prepareStatement(comando);
			statement.setString(1, customerUuid);
			statement.setString(2, "ok");
			statement.setBoolean(3, true);
			resultSet = statement.executeQuery();
			while (resultSet.next())
			{
				try
				{
					String uuid = resultSet.getString(1);
					String amlocCustomerUuid = resultSet.getString(2);
					String paymentGateway = resultSet.getString(3);	
					String externalId = resultSet.getString(4);				
					String paymentMethodType = resultSet.getString(5);
					String brand = resultSet.getString(6);
					int year = resultSet.getInt(7);
					int month = resultSet.getInt(8);
					String lastFour = resultSet.getString(9);
					String otherParams = resultSet.getString(10);
					boolean isDefault = resultSet.getBoolean(11);
					String localStatus = resultSet.getString(12);
					long localStatusTime = resultSet.getLong(13);
					String localStatusTimeText = resultSet.getString(14);
					String remoteStatus = resultSet.getString(15);
					long remoteStatusTime = resultSet.getLong(16);
					String remoteStatusTimeText = resultSet.getString(17);
					CustomerPaymentMethod info = new CustomerPaymentMethod(uuid, amlocCustomerUuid, paymentGateway, externalId, paymentMethodType, brand, year, month, lastFour, otherParams, isDefault,localStatus,localStatusTime,localStatusTimeText, remoteStatus, remoteStatusTime, remoteStatusTimeText);
					// Returns the first readable row, which is the newest by local_status_time
					// because of the ORDER BY.
					return info;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					continue;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			try
			{
				resultSet.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				statement.close();
			}
			catch (Exception e)
			{
			}
		}
		return null;
	}
	
	public CustomerPaymentMethod getCustomerPaymentMethodByUuid(String uuid)
	{
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		try
		{
			String comando = "select admin_customer_payment_methods.uuid,admin_customer_payment_methods.customer_uuid,admin_customer_payment_methods.payment_gateway,admin_customer_payment_methods.external_id,admin_customer_payment_methods.payment_method_type,admin_customer_payment_methods.brand,admin_customer_payment_methods.expiration_year,admin_customer_payment_methods.expiration_month,admin_customer_payment_methods.last_four,admin_customer_payment_methods.other_params,admin_customer_payment_methods.is_default,admin_customer_payment_methods.local_status,admin_customer_payment_methods.local_status_time,admin_customer_payment_methods.local_status_time_text,admin_customer_payment_methods.remote_status,admin_customer_payment_methods.remote_status_time,admin_customer_payment_methods.remote_status_time_text from admin_customer_payment_methods where ( admin_customer_payment_methods.uuid=? )";
			statement = conn.prepareStatement(comando);
			statement.setString(1, uuid);
			resultSet = statement.executeQuery();
			while (resultSet.next())
			{
				try
				{
					
					String amlocCustomerUuid = resultSet.getString(2);
					String paymentGateway = resultSet.getString(3);		
					String externalId = resultSet.getString(4);			
					String paymentMethodType = resultSet.getString(5);
					String brand = resultSet.getString(6);
					int year = resultSet.getInt(7);
					int month = resultSet.getInt(8);
					String lastFour = resultSet.getString(9);
					String otherParams = resultSet.getString(10);
					boolean isDefault = resultSet.getBoolean(11);
					String localStatus = resultSet.getString(12);
					long localStatusTime = resultSet.getLong(13);
					String localStatusTimeText = resultSet.getString(14);
					String remoteStatus = resultSet.getString(15);
					long remoteStatusTime = resultSet.getLong(16);
					String remoteStatusTimeText = resultSet.getString(17);
					// uuid is the method argument, so column 1 is not read; the WHERE clause makes
					// it equal.
					CustomerPaymentMethod info = new CustomerPaymentMethod(uuid, amlocCustomerUuid, paymentGateway, externalId, paymentMethodType, brand, year, month, lastFour, otherParams, isDefault,localStatus,localStatusTime,localStatusTimeText, remoteStatus, remoteStatusTime, remoteStatusTimeText);
					return info;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					continue;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			try
			{
				resultSet.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				statement.close();
			}
			catch (Exception e)
			{
			}
		}
		return null;
	}
	
	public ArrayList<CustomerPaymentMethod> getCustomerPaymentMethodsByLocalStatus(String customerUuid, String localStatus)
	{
		ArrayList<CustomerPaymentMethod> array = new ArrayList<>();
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		try
		{
			String comando = "select admin_customer_payment_methods.uuid,admin_customer_payment_methods.customer_uuid,admin_customer_payment_methods.payment_gateway,admin_customer_payment_methods.external_id,admin_customer_payment_methods.payment_method_type,admin_customer_payment_methods.brand,admin_customer_payment_methods.expiration_year,admin_customer_payment_methods.expiration_month,admin_customer_payment_methods.last_four,admin_customer_payment_methods.other_params,admin_customer_payment_methods.is_default,admin_customer_payment_methods.local_status,admin_customer_payment_methods.local_status_time,admin_customer_payment_methods.local_status_time_text,admin_customer_payment_methods.remote_status,admin_customer_payment_methods.remote_status_time,admin_customer_payment_methods.remote_status_time_text from admin_customer_payment_methods where ( admin_customer_payment_methods.customer_uuid=? and admin_customer_payment_methods.local_status=?)";
			statement = conn.prepareStatement(comando);
			statement.setString(1, customerUuid);
			statement.setString(2, localStatus);			
			resultSet = statement.executeQuery();
			while (resultSet.next())
			{
				try
				{
					
					String uuid = resultSet.getString(1);
					String amlocCustomerUuid = resultSet.getString(2);
					String paymentGateway = resultSet.getString(3);		
					String externalId = resultSet.getString(4);			
					String paymentMethodType = resultSet.getString(5);
					String brand = resultSet.getString(6);
					int year = resultSet.getInt(7);
					int month = resultSet.getInt(8);
					String lastFour = resultSet.getString(9);
					String otherParams = resultSet.getString(10);
					boolean isDefault = resultSet.getBoolean(11);
					// column 12 (local_status) equals the localStatus parameter
					long localStatusTime = resultSet.getLong(13);
					String localStatusTimeText = resultSet.getString(14);
					String remoteStatus = resultSet.getString(15);
					long remoteStatusTime = resultSet.getLong(16);
					String remoteStatusTimeText = resultSet.getString(17);
					// localStatus is the argument, valid because the WHERE clause filters on it.
					CustomerPaymentMethod info = new CustomerPaymentMethod(uuid, amlocCustomerUuid, paymentGateway, externalId, paymentMethodType, brand, year, month, lastFour, otherParams, isDefault,localStatus,localStatusTime,localStatusTimeText, remoteStatus, remoteStatusTime, remoteStatusTimeText);
					array.add(info);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					continue;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure before or during iteration returns null rather than a partial list, so
			// callers must tell null (error) apart from an empty list (no matching rows).
			return null;
		}
		finally
		{
			try
			{
				resultSet.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				statement.close();
			}
			catch (Exception e)
			{
			}
		}
		// An empty list means the query ran and matched nothing or every row failed to map.
		return array;
	}
	
	
	

	public boolean setServiceBillingPlan(int serviceId, int billingPlan)
	{
		PreparedStatement statement = null;
		try
		{

			String comando = "update admin_services set plan_id=? where (id=?)";
			// RETURN_GENERATED_KEYS has no effect on the result here because no keys are read
			// after this UPDATE.
			statement = conn.prepareStatement(comando, Statement.RETURN_GENERATED_KEYS);
			statement.setInt(1, billingPlan);
			statement.setInt(2, serviceId);
			// Returns true regardless of how many services were updated, including zero for an
			// unknown serviceId.
			statement.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.error( "Exception", e);
			return false;
		}
		finally
		{
			try
			{
				statement.close();
			}
			catch (Exception e)
			{
			}

		}

	}
	
	
	/**
	 * Updates status by uuid and returns true even if no row has that uuid.
	 */
	public boolean updatePaymentMethodLocalStatus(String uuId, String localStatus, long localStatusTime, String localStatusTimeText )
	{
		PreparedStatement statement = null;
		try
		{

			String comando = "update admin_customer_payment_methods set local_status=?,local_status_time=?,local_status_time_text=? where (uuid=?)";
			statement = conn.prepareStatement(comando, Statement.RETURN_GENERATED_KEYS);
			statement.setString(1, localStatus);
			statement.setLong(2, localStatusTime);
			statement.setString(3, localStatusTimeText);
			statement.setString(4, uuId);
			statement.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.error( "Exception", e);
			return false;
		}
		finally
		{
			try
			{
				statement.close();
			}
			catch (Exception e)
			{
			}

		}

	}
	
	/**
	 * Matches by external_id and payment_gateway, so every row sharing that pair receives the same
	 * remote status.
	 */
	public boolean updatePaymentMethodRemoteStatus(String externalId, String paymentGateway, String remoteStatus, long remoteStatusTime, String remoteStatusTimeText )
	{
		PreparedStatement statement = null;
		try
		{

			String comando = "update admin_customer_payment_methods set remote_status=?,remote_status_time=?,remote_status_time_text=? where (external_id=? and payment_gateway=?)";
			statement = conn.prepareStatement(comando, Statement.RETURN_GENERATED_KEYS);
			statement.setString(1, remoteStatus);
			statement.setLong(2, remoteStatusTime);
			statement.setString(3, remoteStatusTimeText);
			statement.setString(4, externalId);
			statement.setString(5, paymentGateway);
			statement.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.error( "Exception", e);
			return false;
		}
		finally
		{
			try
			{
				statement.close();
			}
			catch (Exception e)
			{
			}

		}

	}
	
	/**
	 * Sets only this row's flag; it does not clear other defaults for the same customer, which
	 * markAllPaymentMethodsAsNotDefault does.
	 */
	public boolean setPaymentMethodDefaultValue(String uuId,boolean isDefault)
	{
		PreparedStatement statement = null;
		try
		{

			String comando = "update admin_customer_payment_methods set is_default=? where (uuid=?)";
			statement = conn.prepareStatement(comando, Statement.RETURN_GENERATED_KEYS);
			statement.setBoolean(1, isDefault);
			statement.setString(2, uuId);
			statement.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.error( "Exception", e);
			return false;
		}
		finally
		{
			try
			{
				statement.close();
			}
			catch (Exception e)
			{
			}

		}

	}
	
	/**
	 * Clears is_default on every method of the customer. Run before setPaymentMethodDefaultValue
	 * with true so that getCustomerDefaultPaymentMethod finds a single default.
	 */
	public boolean markAllPaymentMethodsAsNotDefault(String customerUuid)
	{
		PreparedStatement statement = null;
		try
		{

			String comando = "update admin_customer_payment_methods set is_default=? where (customer_uuid=?)";
			statement = conn.prepareStatement(comando, Statement.RETURN_GENERATED_KEYS);
			statement.setBoolean(1, false);
			statement.setString(2, customerUuid);
			statement.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.error( "Exception", e);
			return false;
		}
		finally
		{
			try
			{
				statement.close();
			}
			catch (Exception e)
			{
			}

		}

	}
	
	
	
	
	/**
	 * Marks every lock of the customer as released, whatever its service or lock type.
	 */
	public boolean relaseAutoPayLockByCustomerId(int customerId)
	{
		
		try
		{
			String update = "update admin_services_autopay_locks set  is_released=?  where customer_id=? ";			
			// This statement is never closed on either path, unlike the other methods in this
			// class.
			PreparedStatement statement = conn.prepareStatement(update);
			statement.setBoolean(1, true);
			statement.setInt(2, customerId);
			statement.executeUpdate();
			
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

	}
	
	
	/**
	 * Inserts an unreleased lock and returns its generated id, or null on any failure.
	 */
	public Integer insertAutoPayLock(int serviceId, int customerId, String lockType, String lockDetails, long lockTime, String lockTimeText )
	{
		
		PreparedStatement statement = null;
		ResultSet keys = null;
		try
		{
			String update = "insert into admin_services_autopay_locks (service_id,customer_id, lock_type, lock_details,lock_time, lock_time_text, is_released) values (?,?,?,?,?,?,?)";			
			statement = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			statement.setInt(1, serviceId);		
			statement.setInt(2, customerId);	
			statement.setString(3, lockType);
			statement.setString(4, lockDetails);
			statement.setLong(5, lockTime);
			statement.setString(6, lockTimeText);			
			// New locks always start with is_released false; relaseAutoPayLockByCustomerId sets
			// them to true.
			statement.setBoolean(7, false);
			statement.executeUpdate();
            keys  =  statement.getGeneratedKeys();           
            int   generatedId = -1;
            if( keys.next() ){
            	generatedId = keys.getInt(1);
            }
            // A driver that returns no generated key leaves generatedId at -1, which is turned
            // into null so callers see the same result as a failed insert.
            if (generatedId == -1)
            {
            	return null;
            }
            return generatedId;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
	    {
			// keys or statement may still be null if an earlier step threw; the empty catches
			// ignore that.
			try{ keys.close(); } catch (Exception e) {}			
			try{ statement.close(); } catch (Exception e) {}	   
	    }

	}
	
	/**
	 * Appends one status history row; the statement is closed on both the success and failure
	 * paths inside the try and catch instead of a finally.
	 */
	public boolean storeServiceStatusRecord( int serviceId,int serviceStatus,String comments, long timeMillis, String timeText , Integer adminUser)
	{
		PreparedStatement statement = null;
		try
		{
			String comando = "INSERT INTO admin_service_status_history (service_id,status_id,time_text,time_millis_utc,comments,admin_user) VALUES (?,?,?,?,?,?)";			
			statement = conn.prepareStatement(comando);
			statement.setInt(1, serviceId);
			statement.setInt(2, serviceStatus);
			statement.setString(3, timeText);
			statement.setLong(4, timeMillis);
			statement.setString(5, comments);
			// adminUser is an Integer unboxed by setInt, so a null adminUser throws
			// NullPointerException here; the catch below then returns false and no row is written.
			statement.setInt(6, adminUser);
			statement.executeUpdate();
			try{statement.close();} catch(Exception E){}
			return true;
		}
		catch (Exception e)
		{
			try{statement.close();} catch(Exception E){}
			e.printStackTrace();
			
			return false;
		}
	}
	
	
	
}
