package garnetro;

import branevio.AdminService;
import branevio.AdminServiceStatus;
import branevio.BillingPlan;
import branevio.DeviceFailure;
import branevio.DeviceInfo;
import branevio.ExternalMap;
import branevio.ResourceInfo;
import branevio.SpecialReport;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * JDBC data-access layer. Every method uses the shared connection in conn, which must be set and
 * open before any call. Failures are caught inside each method and reported only through the
 * return value: false, null or an empty result.
 */
public class GarneTroDataBaseController implements Serializable
{
	Logger logger = Logger.getLogger(GarneTroDataBaseController.class);
	public Connection conn = null;


	public boolean storeNewDeviceEventReminder(int deviceId, int userId, String eventName, String eventInfo, String eventDateTime, int hoursInAdvance, long compareTime, String addresses, String currentStatus,String notificationStatus)
	{
		boolean result = false;
		try
		{
			// store_until is always stored as 0, and id is NULL so the database assigns it.
			// Parameter order must follow the column list.
			String update = "insert into device_reminders (id, device_id, user_id, event_name, event_info, event_date_time, hours_in_advance, " +
					"compare_time, addresses, current_status, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,0)";

			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, userId);
			s.setString(3, eventName);
			s.setString(4, eventInfo);
			s.setString(5, eventDateTime);
			s.setInt(6, hoursInAdvance);
			s.setLong(7, compareTime);
			s.setString(8, addresses);
			s.setString(9, currentStatus);
			s.setString(10, notificationStatus);

			s.executeUpdate();
			s.close();

			result = true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}

		return result;
	}

	public boolean deleteDeviceEventReminder(int id)
	{
		boolean result = false;
		try
		{
			// Errors are swallowed without logging, and the method returns true even when no
			// reminder had this id.
			String update = "delete from device_reminders where (id=?)";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, id);
			s.executeUpdate();
			s.close();
			result = true;
		}
		catch (Exception e)
		{
		}
		return result;
	}

	/**
	 * Returns an empty Vector when the customer has no maps, and null only when the query itself
	 * fails. Rows that fail to map are logged and skipped.
	 */
	public Vector getCustomerExternalMaps(int customerId)
	{
		Vector maps = new Vector();

		try
		{
			String comando = "select external_maps.id,external_maps.customer_id,external_maps.name,external_maps.url from external_maps where (external_maps.customer_id=?)";

			PreparedStatement ps = conn.prepareStatement(comando);
			ps.setInt(1, customerId);
			ResultSet r = ps.executeQuery();
			ExternalMap map = null;
			while (r.next())
			{
				try
				{
					int id = r.getInt(1);
					String name = r.getString(3);
					String url = r.getString(4);
					map = new ExternalMap(id, name, customerId, url);
					maps.addElement(map);
				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
			r.close();
			ps.close();

			return maps;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	public Vector getCustomerSpecialReports(int customerId, int deviceModel)
	{
		Vector customerReports = new Vector();

		try
		{
			// Includes reports tied to model 0, which apply to every model, along with reports for
			// the given model, limited to those assigned to the customer.
			String comando = "select special_reports.id,special_reports.model_id,special_reports.unique_name,special_reports.show_name,special_reports.description from special_reports_customers join special_reports on special_reports_customers.report_id=special_reports.id where (special_reports_customers.customer_id=? AND ( (special_reports.model_id=0 ) OR (special_reports.model_id=?) ) )";

			PreparedStatement ps = conn.prepareStatement(comando);
			ps.setInt(1, customerId);
			ps.setInt(2, deviceModel);
			ResultSet r = ps.executeQuery();
			SpecialReport specialReport = null;
			while (r.next())
			{
				try
				{
					int id = r.getInt(1);
					int modelId = r.getInt(2);
					String name = r.getString(3);
					String showName = r.getString(4);
					String description = r.getString(5);
					try
					{
						specialReport = new SpecialReport(id, modelId, name, showName, description);
					}
					catch (Exception x)
					{
						logger.error("Exception", x);
						continue;
					}
					customerReports.addElement(specialReport);
				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
			r.close();
			ps.close();

			return customerReports;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	public boolean insertDeviceUsedResource_History(int deviceId, String resourceName, String resourceValue, String timeText, long timeMillis)
	{
		boolean result = false;
		try
		{
			// The row is inserted only when this device has never recorded this exact name/value
			// pair, so the history keeps the first time each value was seen. Repeat readings of
			// the same value insert nothing and still return true.
			String update = "insert into device_resources_history (device_id, resource_name, resource_value, time_text, time_millis) " +
					"select ?,?,?,?,? from dual where not exists " +
					"(select * from device_resources_history where (device_id=? and resource_name=? and resource_value=?))";

			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setString(2, resourceName);
			s.setString(3, resourceValue);
			s.setString(4, timeText);
			s.setLong(5, timeMillis);
			s.setInt(6, deviceId);
			s.setString(7, resourceName);
			s.setString(8, resourceValue);
			s.executeUpdate();
			s.close();

			result = true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}

		return result;
	}

	public boolean insertDeviceUsedResource_Current(int deviceId, String resourceName, String resourceValue, String timeText, long timeMillis)
	{
		boolean result = false;
		try
		{
			// The row is keyed by a unique key on the table. A repeat reading overwrites value and
			// time in place, so this table holds one current row per key. Parameters 6 to 8 must
			// repeat the values of parameters 3 to 5.
			String update = "insert into device_resources_current (device_id, resource_name, resource_value, time_text, time_millis) values(?,?,?,?,?) " +
					"ON DUPLICATE KEY UPDATE resource_value=?,time_text=?,time_millis=?";

			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setString(2, resourceName);
			s.setString(3, resourceValue);
			s.setString(4, timeText);
			s.setLong(5, timeMillis);
			s.setString(6, resourceValue);
			s.setString(7, timeText);
			s.setLong(8, timeMillis);
			s.executeUpdate();
			s.close();

			result = true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}

		return result;
	}

	public Integer getActiveServicesOnLogger(int groupId)
	{
		// Devices whose service has no match still pass the left join with a null status_id, but
		// IN (2,9) then drops them, so only devices with a matched service in status 2 or 9 are
		// counted.
		String comando = "select count(devices.iddevice) from devices left join admin_services on devices.service_id=admin_services.id " +
				"where (devices.messagedistributor=? and admin_services.status_id IN (2,9));";
		logger.debug(comando);
		ResultSet r = null;
		PreparedStatement p = null;
		try
		{
			p = conn.prepareStatement(comando);
			p.setInt(1, groupId);
			r = p.executeQuery();
			// count(...) always returns exactly one row, so the final return of 0 is reached only
			// if that row is missing. On error the method returns null, not 0, so callers must
			// tell the two apart.
			if (r.next())
			{
				int count = r.getInt(1);
				return count;
			}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
		finally
		{
			// When prepareStatement throws, r and p can still be null. Each close is wrapped on
			// its own so that the failure of one close does not skip the other.
			try
			{
				r.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				p.close();
			}
			catch (Exception e)
			{
			}
		}
		return 0;
	}

	public Vector getCustomerDeviceFailures(long compareTime, int customerId)
	{
		PreparedStatement ps = null;
		ResultSet r = null;
		Vector events = new Vector();
		try
		{
			String comando = "";
			String orderBy = "current_device_failures.event_time_millis desc";

			// The where clause tests admin_service_status_options.status_type = 'active', which
			// turns the left joins to admin_services and its status into inner joins. Failures of
			// devices with no service, or with a non-active service, are never returned. Only
			// failures strictly older than compareTime are returned, newest first.
			comando = "select  "
					+ "current_device_failures.id,"
					+ "current_device_failures.device_id,"
					+ "current_device_failures.failure_type,"
					+ "current_device_failures.event_time_millis,"
					+ "current_device_failures.attended,"
					+ "devices.nick,"
					+ "models.model,"
					+ "clients.clientid,"
					+ "clients.name,"
					+ "clients.lastname,"
					+ "current_device_failures.admin_user, "
					+ "admin_services.id, "
					+ "admin_services.customer_id, "
					+ "admin_services.name, "
					+ "admin_services.status_id, "
					+ "admin_services.time_millis_utc, "
					+ "admin_services.comments, "
					+ "admin_service_status_options.id, "
					+ "admin_service_status_options.name, "
					+ "admin_service_status_options.lang_key, "
					+ "devices.model,"
					+ "devices.messageDistributor,"
					+ "devices.color, "
					+ "admin_services.paid_until, "
					+ "admin_services.suspend_after_n_hours, "
					+ " admin_domains.domainName, "
					+ "devices.serial_number_type, "
					+ "devices.serial_number, "
					+ "clients.alias, "
					+ "devices.sub_model, "
					+ " admin_service_status_options.status_type "
					+ " from current_device_failures "
					+ "join devices on current_device_failures.device_id=devices.iddevice "
					+ " left join clients on devices.userid=clients.clientId "
					+ " left join models on devices.model=models.idModel "
					+ " left join admin_services on devices.service_id=admin_services.id "
					+ "left join admin_service_status_options on admin_services.status_id=admin_service_status_options.id "
					+ "left join admin_domains on clients.domainId=admin_domains.domainId "
					+ "where ( "
					+ "devices.userid=? and current_device_failures.event_time_millis <? and "
					+ "(admin_service_status_options.status_type ='active' ) "
					+ ") order by " + orderBy;
			ps = conn.prepareStatement(comando);
			ps.setInt(1, customerId);
			ps.setLong(2, compareTime);
			r = ps.executeQuery();
			DeviceFailure event = null;
			while (r.next())
			{
				try
				{
					int id = r.getInt(1);
					int deviceId = r.getInt(2);
					String failureType = r.getString(3);
					long eventTimeMillis = r.getLong(4);
					boolean attended = r.getBoolean(5);
					String deviceName = r.getString(6);
					String deviceModel = r.getString(7);
					int clientId = r.getInt(8);
					// When a client row is missing or its name fields are null, this text becomes
					// "null null".
					String clientName = r.getString(9) + " " + r.getString(10);
					int adminUser = r.getInt(11);
					int serviceId = r.getInt(12);
					// Column 13 (the customer_id of the service) is skipped. The service is built
					// with the customerId argument instead, which is the device owner given by the
					// where clause.
					String serviceName = r.getString(14);
					int serviceStatusIdValue = r.getInt(15);
					long serviceStatusTimeValue = r.getLong(16);
					String serviceStatusCommentsValue = r.getString(17);
					String serviceStatusNameValue = r.getString(19);
					String serviceStatusLangKeyValue = r.getString(20);
					int modelId = r.getInt(21);
					int messageDistributor = r.getInt(22);
					String color = r.getString(23);
					long paidUntil = r.getLong(24);
					int suspendAfterNHours = r.getInt(25);
					String domainName = r.getString(26);
					String serialNumberType = r.getString(27);
					String serialNumber = r.getString(28);
					String alias = r.getString(29);
					String subModel = r.getString(30);
					String statusType = r.getString(31);

					DeviceInfo deviceInfo = new DeviceInfo(deviceId, serviceId, clientId, modelId, messageDistributor, deviceName, color, deviceModel,
							serialNumberType, serialNumber, subModel);

					AdminServiceStatus serviceStatusObject = new AdminServiceStatus(serviceStatusIdValue, serviceStatusNameValue, serviceStatusLangKeyValue,
							serviceStatusTimeValue, serviceStatusCommentsValue, "", "", statusType);

					AdminService service = new AdminService(serviceId, serviceName, customerId, serviceStatusObject, deviceInfo, paidUntil, suspendAfterNHours);

					deviceInfo.setServiceInfo(service);

					event = new DeviceFailure(id, deviceInfo, failureType, eventTimeMillis, attended, clientId, clientName, alias, adminUser, domainName);

					events.add(event);
				}
				catch (Exception e)
				{
					// A row that fails to map is printed and skipped, so the returned list can be
					// shorter than the result set.
					e.printStackTrace();
				}
			}
			try
			{
				ps.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				r.close();
			}
			catch (Exception e)
			{
			}
			return events;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			try
			{
				ps.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				r.close();
			}
			catch (Exception e)
			{
			}
			return null;
		}
	}


	public AdminService getServiceInfo(int serviceId)
	{
		ResultSet r = null;
		PreparedStatement s = null;
		try
		{
			// Because devices is left-joined, a service with no device still yields a row with
			// deviceId 0 and null device fields. A service with several devices yields several
			// rows, and only the first is used.
			String comando = " SELECT admin_services.id, admin_services.customer_id, admin_services.name, admin_services.status_id, admin_services.time_millis_utc," +
					" admin_services.comments, devices.iddevice, devices.model, devices.nick, devices.color, " +
					"models.model, admin_service_status_options.id, admin_service_status_options.name, admin_service_status_options.lang_key, " +
					"devices.messageDistributor, admin_services.paid_until, admin_services.suspend_after_n_hours,  devices.serial_number_type, " +
					"devices.serial_number, devices.sub_model,  admin_service_status_options.status_type, admin_services.plan_id," +
					"admin_billing_plans.uuid,admin_billing_plans.plan_name,admin_billing_plans.is_autopay " +
					"from admin_services  " +
					"left join devices on admin_services.id=devices.service_id " +
					"left join models on devices.model=models.idModel " +
					"left join admin_service_status_options on admin_services.status_id=admin_service_status_options.id " +
					"left join admin_billing_plans on admin_services.plan_id=admin_billing_plans.id " +
					"where (admin_services.id=?);";

			s = conn.prepareStatement(comando);
			s.setInt(1, serviceId);

			AdminService service = null;
			DeviceInfo deviceInfo = null;
			AdminServiceStatus status = null;
			r = s.executeQuery();
			// When no service has this id, the method returns null without closing r and s. They
			// are closed only on the found path or in the catch block.
			if (r.next())
			{
				int id = r.getInt(1);
				int customerId = r.getInt(2);
				String serviceName = r.getString(3);
				int statusId = r.getInt(4);
				long statusTime = r.getLong(5);
				String comments = r.getString(6);
				int deviceId = r.getInt(7);
				int modelId = r.getInt(8);
				String nick = r.getString(9);
				String color = r.getString(10);
				String modelName = r.getString(11);

				String statusName = r.getString(13);
				String statusLangKey = r.getString(14);
				int messageDistributor = r.getInt(15);
				long paidUntil = r.getLong(16);
				int suspendAfterNHours = r.getInt(17);
				String serialNumberType = r.getString(18);
				String serialNumber = r.getString(19);
				String subModel = r.getString(20);

				String statusType = r.getString(21);

				int planId = r.getInt(22);
				String planUuid = r.getString(23);
				String planName = r.getString(24);
				// getBoolean returns false for SQL NULL, so a service with no plan still gets a
				// BillingPlan with id 0 and isAutoPay false.
				boolean isAutoPay = r.getBoolean(25);

				deviceInfo = new DeviceInfo(deviceId, serviceId, customerId, modelId, messageDistributor, nick, color, modelName, serialNumberType, serialNumber, subModel);
				status = new AdminServiceStatus(statusId, statusName, statusLangKey, statusTime, comments, "", "",statusType);
				service = new AdminService(id, serviceName, customerId, status, deviceInfo, paidUntil, suspendAfterNHours);

				BillingPlan plan = new BillingPlan(planId, planUuid, planName, isAutoPay);
				service.setBillingPlan(plan);
				r.close();
				s.close();
			}
			return service;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				r.close();
				s.close();
			}
			catch (Exception x)
			{
				x.printStackTrace();
			}
			return null;
		}
	}

	public ArrayList<Integer> getCustomerModelIds(int customerId)
	{
		PreparedStatement ps = null;
		ResultSet r = null;
		// Model id 0 is dropped, so the list holds only non-zero models. A customer with no
		// devices gets an empty list. Null is returned only on error.
		ArrayList objects = new ArrayList();
		try
		{
			String comando = "";
			comando = "select distinct devices.model from devices "
					+ " where ( "
					+ "devices.userid=?  "
					+ "); ";

			ps = conn.prepareStatement(comando);
			ps.setInt(1, customerId);
			r = ps.executeQuery();
			Integer modelId = null;
			while (r.next())
			{
				try
				{
					int id = r.getInt(1);
					// getInt returns 0 for SQL NULL, so this check also drops devices with no
					// model.
					if (id != 0)
					{
						modelId = Integer.valueOf(id);
						objects.add(modelId);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return objects;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
		finally
		{
			try
			{
				ps.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				r.close();
			}
			catch (Exception e)
			{
			}
		}
	}


	public boolean editClientTermsAndConditions(int clientId)
	{
		try
		{
			String comando = "update clients set accepted_terms_of_use=1 where (clientId=?)";

			// No generated keys are read, because this is an update. Success means that exactly
			// one client row changed.
			PreparedStatement s = conn.prepareStatement(comando, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, clientId);
			int rows = s.executeUpdate();
			s.close();
			// Zero rows means no such client. On MySQL, a row already set to 1 may count as
			// unchanged and also give false, depending on the driver's affected-rows setting.
			if (rows != 1)
			{
				return false;
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}


	public boolean storeLegalTermsInformationClient(int clientId, Long date, String dateText, String ip)
	{
		try
		{
			String update = "insert into legal_terms_info (id_client,date_millis, date_text, ip) values (?,?,?,?)";

			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, clientId);
			// date is a Long and is unboxed here, so a null date throws, is caught, and makes the
			// method return false.
			s.setLong(2, date);
			s.setString(3, dateText);
			s.setString(4, ip);
			s.executeUpdate();
			s.close();

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}

	}


	/**
	 * The five deleteOld... methods all remove rows strictly older than compareTime. They return
	 * true even when nothing was deleted, and they hide exceptions without logging them.
	 */
	public boolean deleteOldDeviceTransactions(long compareTime)
	{
		boolean deleted = false;

		try
		{
			String update = "delete from devicetransactions where (sendtime<?)";

			PreparedStatement s = conn.prepareStatement(update);
			s.setLong(1, compareTime);
			s.executeUpdate();
			s.close();
			deleted = true;
		}
		catch (Exception e)
		{
		}

		return deleted;
	}


	public boolean deleteOldDeviceAlertsForSupportArea(long compareTime)
	{
		boolean deleted = false;

		try
		{
			String update = "delete from emergency_events_for_support_area where (event_time_millis<?)";

			PreparedStatement s = conn.prepareStatement(update);
			s.setLong(1, compareTime);
			s.executeUpdate();
			s.close();
			deleted = true;
		}
		catch (Exception e)
		{
		}

		return deleted;
	}

	public boolean deleteOldEmergencyCalls(long compareTime)
	{
		boolean deleted = false;

		try
		{
			String update = "delete from emergency_calls where (time_queued_millis<?)";

			PreparedStatement s = conn.prepareStatement(update);
			s.setLong(1, compareTime);
			s.executeUpdate();
			s.close();
			deleted = true;
		}
		catch (Exception e)
		{
		}

		return deleted;
	}

	public boolean deleteOldDeviceAlerts(long compareTime)
	{
		boolean deleted = false;

		try
		{
			String update = "delete from emergency_events where (event_time_millis<?)";

			PreparedStatement s = conn.prepareStatement(update);
			s.setLong(1, compareTime);
			s.executeUpdate();
			s.close();
			deleted = true;
		}
		catch (Exception e)
		{
		}

		return deleted;
	}

	public boolean deleteOldLogHistory(long compareTime)
	{
		boolean deleted = false;

		try
		{
			String update = "delete from log_history where (time_millis<?)";

			PreparedStatement s = conn.prepareStatement(update);
			s.setLong(1, compareTime);
			s.executeUpdate();
			s.close();
			deleted = true;
		}
		catch (Exception e)
		{
		}

		return deleted;
	}

	public boolean insertEmail(int customerId, String mailerName, String secondaryIdType, int secondaryId, String messageType, String addresses, long queueTimeMillis, String queueTimeText, String currentStatus, int attempts, long statusTimeMillis, String statusTimeText, String subject, String content)
	{
		boolean inserted = false;
		try
		{
			// The id is NULL so the database assigns it. The parameter order follows the column
			// list, in which mailer_name comes before customer_id, not the order of the method
			// arguments.
			String update = "insert into admin_customer_emails (id, mailer_name, customer_id, secondary_id_type, secondary_id, message_type, addresses, queue_time_millis, queue_time_text,current_status,attempts,status_time_millis,status_time_text,subject,content ) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			PreparedStatement p = conn.prepareStatement(update);
			p.setString(1, mailerName);
			p.setInt(2, customerId);
			p.setString(3, secondaryIdType);

			p.setInt(4, secondaryId);
			p.setString(5, messageType);
			p.setString(6, addresses);
			p.setLong(7, queueTimeMillis);
			p.setString(8, queueTimeText);
			p.setString(9, currentStatus);
			p.setInt(10, attempts);
			p.setLong(11, statusTimeMillis);
			p.setString(12, statusTimeText);
			p.setString(13, subject);
			p.setString(14, content);
			p.executeUpdate();
			p.close();
			inserted = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return inserted;
	}

	// Returns the most recent resource whose value starts with the given prefix
	public ResourceInfo getResourseInfoByNameAndValue_like(String name,String value)
	{
		ResultSet r = null;
		PreparedStatement s = null;
		try
		{
			// Rows are ordered newest first by time_millis, and only the first row is read, so the
			// caller gets the most recent matching device. With name "imei" and value "35", a row
			// with resource_value "351234" matches.
			String comando = " SELECT device_resources_current.device_id, device_resources_current.resource_name, device_resources_current.resource_value, device_resources_current.time_millis from device_resources_current  where (device_resources_current.resource_name=? AND device_resources_current.resource_value like ?) order by device_resources_current.time_millis DESC;";
			System.out.println("EL COMANDO ES "+comando);
			s = conn.prepareStatement(comando);
			s.setString(1, name);
			// A percent sign is added after the value so it is matched as a prefix. Any percent or
			// underscore already inside value also acts as a wildcard. A null value becomes the
			// text "null%".
			s.setString(2,value+"%");

			ResourceInfo info = null;
			r = s.executeQuery();
			if (r.next())
			{
				int deviceId = r.getInt(1);
				String resourceName = r.getString(2);
				String resourceValue = r.getString(3);
				long timeMillis = r.getLong(4);
				info = new ResourceInfo(deviceId, resourceName, resourceValue, timeMillis);
				return info;
			}
			return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			// r and s are closed together, so if r is still null because prepareStatement failed,
			// s is never closed and only the exception from r is printed.
			try
			{
				r.close();
				s.close();
			}
			catch (Exception x)
			{
				x.printStackTrace();
			}
		}
	}

	public boolean insertDriverIfNotExists(int customerId, String code,String name)
	{
		boolean result = false;

		try
		{
			// The existence check looks at code only, across all customers. A code already used by
			// another customer is silently not inserted, and the method still returns true.
			String update = "insert into drivers (customer_id, code,name) select ?,?,? from dual where not exists (select * from drivers where (code=?))";

			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, customerId);
			s.setString(2, code);
			s.setString(3,name);
			s.setString(4,code);
			s.executeUpdate();
			s.close();
			result = true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}

		return result;
	}

	public boolean editDriver(int id, String name)
	{
		boolean deleted = false;

		try
		{
			// The name parameter is written into the code column. The row is matched by id only,
			// with no customer check, unlike deleteDriver.
			String update = "update drivers set code=? where (id=?)";

			PreparedStatement s = conn.prepareStatement(update);
			s.setString(1, name);
			s.setInt(2, id);
			s.executeUpdate();
			s.close();
			deleted = true;
		}
		catch (Exception e)
		{
		}

		return deleted;
	}


	public boolean deleteDriver(int id,int customer_id)
	{
		boolean deleted = false;

		try
		{
			// The customer_id condition limits deletion to a driver owned by that customer. A
			// mismatch deletes nothing and still returns true.
			String update = "delete from drivers where (id=? and customer_id=?)";

			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, id);
			s.setInt(2,customer_id);
			s.executeUpdate();
			s.close();
			deleted = true;
		}
		catch (Exception e)
		{
		}

		return deleted;
	}



}
