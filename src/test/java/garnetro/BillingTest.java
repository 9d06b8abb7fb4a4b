/*
 * Tests billing through the json opcodes and the XML opcode 10000, against a PaymentGatewayServer
 * that records each request in its received list. Each test logs in a new customer with a service,
 * then inserts plans and payment methods directly. The tests check what the opcodes store, such as
 * plan ids, payments in generic_payments and payment-method states. They also check which gateway
 * requests were made. Because received is shared by all tests, the checks look for a matching
 * request rather than counting, except the refusal test, which compares the size before and after.
 */
package garnetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import gateway.PaymentGatewayServer;

/** Billing through the json opcodes and opcode 10000, with the payment gateway stand-in where web.xml points (port 7600). */
class BillingTest extends WebAppHarness {

	static {
		try {
			// The gateway is started once, when the class loads, on port 7600 with its token,
			// before any test sends it requests.
			PaymentGatewayServer.main(new String[] { "7600", "local-test-token" });
		} catch (Exception e) {
			// A failed start makes the class fail to load, so no test runs against a missing
			// gateway.
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Logs a new customer in, with a uuid, custom plans and a device with its service; answers {customer, service}. */
	int[] customerWithService(String name) throws Exception {
		// Logging in the new customer also makes it the session's customer for every later opcode.
		int customer = loginNewCustomer(name);
		insert("update clients set uuid=? where clientid=?", UUID.randomUUID().toString(), customer);
		// The customer gets the property hasCustomBillingPlans, set to true, for the plans
		// inserted by the test.
		insert("insert into admin_customer_properties values (?, 'hasCustomBillingPlans', 'true')", customer);
		int device = insertDevice(customer, 14, name + "Car");
		// The service id is read from the device row, since the plan and payment opcodes address
		// services, not devices.
		return new int[] { customer, (Integer) queryValue("select service_id from devices where iddevice=?", device) };
	}

	String plan(int customer, String name, double price, int months, int freeMonths, boolean autopay) throws Exception {
		String uuid = UUID.randomUUID().toString();
		// Each plan is a custom, available USD plan in the group us_tracking_renewal. Its group
		// order is its month count, and is_autopay is stored as 1 or 0.
		insert("insert into admin_billing_plans (uuid, customer_id, plan_type, plan_name, group_name, group_order, plan_description, is_available, currency, price, interval_months, free_months_if_first_time, is_autopay) values (?,?,'custom',?,'us_tracking_renewal',?,?,1,'USD',?,?,?,?)",
				uuid, customer, name, months, name + " renewal", price, months, freeMonths, autopay ? 1 : 0);
		return uuid;
	}

	String paymentMethod(int customer, String suffix, boolean isDefault) throws Exception {
		String customerUuid = (String) queryValue("select uuid from clients where clientid=?", customer);
		// The method uuid is the customer uuid plus the suffix, and its external id adds "pm_" in
		// front, which the delete check below looks for in the gateway request.
		insert("insert into admin_customer_payment_methods (uuid, customer_uuid, payment_gateway, external_id, payment_method_type, brand, last_four, is_default, local_status) values (?,?,'stripe_us',?,'card','visa','4242',?,'ok')",
				customerUuid + suffix, customerUuid, "pm_" + customerUuid + suffix, isDefault ? 1 : 0);
		return customerUuid + suffix;
	}

	Object payment(String token, String column) throws Exception {
		// Reads one column of the payment row that the given token identifies.
		return queryValue("select " + column + " from generic_payments where token=?", token);
	}

	@Test
	void billing() throws Exception {
		int[] cs = customerWithService("Billing");
		int customer = cs[0], service = cs[1];
		String monthly = plan(customer, "Monthly", 25, 1, 0, false);
		String autopay = plan(customer, "AutoPay", 70, 3, 0, true);
		// Kept to show at the end that asking for payment tokens does not extend the service.
		Object paidUntil = queryValue("select paid_until from admin_services where id=?", service);

		String plans = json("opcode", "getCustomerPlans");
		assertTrue(plans.contains(monthly) && plans.contains(autopay), plans);
		String autoPayPlans = json("opcode", "getCustomerAutoPayPlans");
		assertTrue(autoPayPlans.contains(autopay) && !autoPayPlans.contains(monthly), autoPayPlans);
		assertTrue(json("opcode", "getCustomerServices").contains("\"serviceId\":" + service));
		assertTrue(json("opcode", "getServiceInfo", "serviceId", "" + service).contains("\"nick\":\"BillingCar\""));

		// Setting a plan that is not autopay succeeds with no payment method.
		assertTrue(json("opcode", "setServiceBillingPlan", "serviceId", "" + service, "planUuid", monthly).contains("\"messageCode\":\"OK\""));
		assertEquals(queryValue("select id from admin_billing_plans where uuid=?", monthly), queryValue("select plan_id from admin_services where id=?", service));

		String token = json("opcode", "requestPaymentToken", "serviceId", "" + service, "servicePlanUuid", monthly).replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
		assertEquals("PENDING", payment(token, "status"));
		assertEquals(25.0, ((Number) payment(token, "amount")).doubleValue());
		assertTrue(((String) payment(token, "params")).contains("\"serviceId\":" + service));
		// The gateway gets the price in cents: 25 becomes amount=2500, in lower-case usd.
		assertTrue(PaymentGatewayServer.received.stream().anyMatch(r -> r.startsWith("create-checkout-session-token") && r.contains("amount=2500&currency=usd") && r.contains(token)));

		String addToken = json("opcode", "requestAddPaymentMethodToken").replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
		assertTrue(PaymentGatewayServer.received.stream().anyMatch(r -> r.startsWith("create-setup-intent-session-token") && r.contains("elverixCustomerId=" + customer) && r.contains(addToken)));

		String first = paymentMethod(customer, "a", true), second = paymentMethod(customer, "b", false);
		String methods = json("opcode", "getCustomerPaymentMethods");
		assertTrue(methods.contains(first) && methods.contains(second), methods);
		// Making the second method the default also clears the default flag of the first.
		assertTrue(json("opcode", "markPaymentMethodAsDefault", "paymentMethodUuid", second).contains("\"result\":true"));
		assertEquals(1, queryValue("select is_default from admin_customer_payment_methods where uuid=?", second));
		assertEquals(0, queryValue("select is_default from admin_customer_payment_methods where uuid=?", first));
		assertTrue(json("opcode", "deletePaymentMethod", "paymentMethodUuid", first).contains("\"result\":true"));
		// Deleting only marks the method as deleted locally, asks the gateway to delete it, and
		// drops it from the listing.
		assertEquals("deleted", queryValue("select local_status from admin_customer_payment_methods where uuid=?", first));
		assertTrue(PaymentGatewayServer.received.stream().anyMatch(r -> r.startsWith("delete-customer-payment-method") && r.contains("paymentMethodId=pm_" + first)));
		assertFalse(json("opcode", "getCustomerPaymentMethods").contains(first));

		String xml = xml("opcode", "10000", "serviceId", "" + service, "servicePlan", "3MO");
		// Plan 3MO costs 75.0 and its params record months=3. The payment stays PENDING, so
		// paid_until is unchanged.
		assertTrue(xml.contains("<Amount><![CDATA[75.0]]></Amount>") && xml.contains("<Status><![CDATA[PENDING]]></Status>"), xml);
		String xmlToken = xml.replaceAll(".*<Token><!\\[CDATA\\[([^\\]]+)\\]\\]>.*", "$1");
		assertEquals("type=byService&serviceId=" + service + "&months=3", payment(xmlToken, "params"));
		assertEquals(paidUntil, queryValue("select paid_until from admin_services where id=?", service));
	}

	@Test
	void paymentTokenPlansAndAmounts() throws Exception {
		int[] cs = customerWithService("Plans");
		int service = cs[1];
		// paid_until 0 makes this the service's first payment, which the plan's two free months
		// depend on.
		insert("update admin_services set paid_until=0 where id=?", service);
		String autopay = plan(cs[0], "Quarterly", 70.5, 3, 2, true);

		String token = json("opcode", "requestPaymentToken", "serviceId", "" + service, "servicePlanUuid", autopay).replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
		// Three months plus the two free months of a first payment give 5.
		assertTrue(((String) payment(token, "params")).contains("\"months\":5"), "three months and two free ones the first time");
		// 70.5 is sent as 7050 cents, and the autopay plan asks the gateway to remember the card.
		assertTrue(PaymentGatewayServer.received.stream().anyMatch(r -> r.contains("amount=7050&") && r.contains("rememberCard=true") && r.contains(token)));
		// Requesting the token already takes an unreleased autopay lock, sets the plan and logs
		// Auto Pay ON, while paid_until stays 0.
		assertEquals(0, queryValue("select is_released from admin_services_autopay_locks where service_id=?", service));
		assertEquals(queryValue("select id from admin_billing_plans where uuid=?", autopay), queryValue("select plan_id from admin_services where id=?", service));
		assertEquals("Auto Pay ON: Quarterly", queryValue("select comments from admin_service_status_history where service_id=?", service));
		assertEquals(0L, queryValue("select paid_until from admin_services where id=?", service));
		// An unknown plan uuid answers HTTP 400.
		assertEquals(400, post("/json", "opcode", "requestPaymentToken", "serviceId", "" + service, "servicePlanUuid", "no-such-plan").statusCode());

		String xml = xml("opcode", "10000", "serviceId", "" + service, "servicePlan", "12MO_P3");
		// For 12MO_P3 the expected amount is 228.0 and the params end with months=15; 7MO answers
		// null.
		assertTrue(xml.contains("<Amount><![CDATA[228.0]]></Amount>"), xml);
		assertTrue(((String) payment(xml.replaceAll(".*<Token><!\\[CDATA\\[([^\\]]+)\\]\\]>.*", "$1"), "params")).endsWith("&months=15"));
		assertNull(xml("opcode", "10000", "serviceId", "" + service, "servicePlan", "7MO"));
	}

	@Test
	void anotherCustomersServiceAndPaymentMethodAreRefused() throws Exception {
		int[] owner = customerWithService("Owner");
		String plan = plan(owner[0], "Monthly", 25, 1, 0, false);
		String method = paymentMethod(owner[0], "x", false);
		// The count is taken before the intruder logs in, so any gateway request caused by the
		// refused calls shows up as a larger size.
		int gatewayRequests = PaymentGatewayServer.received.size();
		loginNewCustomer("Intruder");

		assertEquals(400, post("/json", "opcode", "getServiceInfo", "serviceId", "" + owner[1]).statusCode());
		assertEquals(400, post("/json", "opcode", "setServiceBillingPlan", "serviceId", "" + owner[1], "planUuid", plan).statusCode());
		// The refused plan change must leave plan_id at 0.
		assertEquals(0, queryValue("select plan_id from admin_services where id=?", owner[1]));
		assertEquals(400, post("/json", "opcode", "requestPaymentToken", "serviceId", "" + owner[1], "servicePlanUuid", plan).statusCode());
		assertNull(xml("opcode", "10000", "serviceId", "" + owner[1], "servicePlan", "1MO"));
		// No payment row may name the owner's service in its params.
		assertNull(queryValue("select id from generic_payments where params like ?", "%serviceId=" + owner[1] + "&%"));
		assertEquals(400, post("/json", "opcode", "markPaymentMethodAsDefault", "paymentMethodUuid", method).statusCode());
		assertEquals(400, post("/json", "opcode", "deletePaymentMethod", "paymentMethodUuid", method).statusCode());
		// The refused calls must leave the owner's method active and not default.
		assertEquals("ok", queryValue("select local_status from admin_customer_payment_methods where uuid=?", method));
		assertEquals(0, queryValue("select is_default from admin_customer_payment_methods where uuid=?", method));
		assertEquals(gatewayRequests, PaymentGatewayServer.received.size());
	}

	@Test
	void autoPayNeedsADefaultMethodAndTheDefaultStays() throws Exception {
		int[] cs = customerWithService("AutoPay");
		String autopay = plan(cs[0], "AutoPay", 70, 3, 0, true);
		// An autopay plan needs a default payment method; without one the answer is
		// no_payment_method and plan_id stays 0.
		assertTrue(json("opcode", "setServiceBillingPlan", "serviceId", "" + cs[1], "planUuid", autopay).contains("\"messageCode\":\"no_payment_method\""));
		assertEquals(0, queryValue("select plan_id from admin_services where id=?", cs[1]));

		String method = paymentMethod(cs[0], "d", true);
		// The only default method cannot be deleted, and it stays ok.
		assertTrue(json("opcode", "deletePaymentMethod", "paymentMethodUuid", method).contains("\"messageCode\":\"can_not_delete_payment_method\""));
		assertEquals("ok", queryValue("select local_status from admin_customer_payment_methods where uuid=?", method));
		// With that method in place, the same autopay plan is accepted and logged as Auto Pay ON.
		assertTrue(json("opcode", "setServiceBillingPlan", "serviceId", "" + cs[1], "planUuid", autopay).contains("\"messageCode\":\"OK\""));
		assertEquals("Auto Pay ON: AutoPay", queryValue("select comments from admin_service_status_history where service_id=?", cs[1]));
	}
}
