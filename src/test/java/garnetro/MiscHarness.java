package garnetro;

/** Shared set-up of the places, reminders, alerts, drivers, failures and account tests: accounts of a new customer, logged in. */
abstract class MiscHarness extends WebAppHarness {

	protected int customer;
	protected int user;

	/** Inserts a customer and its "main" user (the account type the code grants admin work to) and logs in. */
	protected void loginMain(String name) throws Exception {
		customer = insertCustomer(name);
		loginAs(name, "main");
	}

	/** Inserts a user of the current customer with the given account type and logs in as it. */
	protected void loginAs(String name, String accountType) throws Exception {
		// The nanoTime suffix keeps logins unique, so several calls in one test or across runs
		// never collide.
		String login = name + System.nanoTime();
		user = insertUser(customer, login, "secret");
		insert("update users_accounts set account_type=? where user_id=?", accountType, user);
		// Fails at once here rather than letting later calls run without a session and answer
		// null.
		if (login(login, "secret").statusCode() != 200) throw new IllegalStateException("login refused");
	}
}
