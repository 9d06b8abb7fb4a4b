// Stand-in for the maker's elverix.payments.GenericPaymentsDBController library class (not
// available): the payments register over JDBC, table generic_payments (see payments.sql), with
// only the members that this project calls.
package elverix.payments;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.apache.log4j.Logger;

public class GenericPaymentsDBController {

	Logger logger = Logger.getLogger(GenericPaymentsDBController.class);

	public Connection conn = null;

	public boolean connect(String driver, String url, String userName, String password) {
		try {
			Class.forName(driver);
			Properties connectionProps = new Properties();
			connectionProps.put("user", userName);
			connectionProps.put("password", password);
			conn = DriverManager.getConnection(url, connectionProps);
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	public void disconnect() {
		try {
			conn.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Stores a new, unpaid register; returns its id, or null if it was not stored.
	 */
	public Integer storeNewRegister(String token, String origin, String params, float amount, String currency, long timeMillis, String timeText, String paymentGateway) {
		String sql = "insert into generic_payments (token, origin, params, amount, currency, creation_time_millis, creation_time_text, payment_gateway) values (?,?,?,?,?,?,?,?)";
		try (PreparedStatement p = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			p.setString(1, token);
			p.setString(2, origin);
			p.setString(3, params);
			p.setFloat(4, amount);
			p.setString(5, currency);
			p.setLong(6, timeMillis);
			p.setString(7, timeText);
			p.setString(8, paymentGateway);
			p.executeUpdate();
			try (ResultSet r = p.getGeneratedKeys()) {
				return r.next() ? r.getInt(1) : null;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public GenericPaymentInfo getInfoFromId(Integer id) {
		String sql = "select id, token, origin, params, amount, currency, creation_time_millis, creation_time_text, payment_gateway, status from generic_payments where id=?";
		try (PreparedStatement p = conn.prepareStatement(sql)) {
			p.setInt(1, id);
			try (ResultSet r = p.executeQuery()) {
				if (!r.next())
					return null;
				return new GenericPaymentInfo(r.getInt(1), r.getString(2), r.getString(3), r.getString(4), r.getFloat(5), r.getString(6), r.getLong(7), r.getString(8), r.getString(9), r.getString(10));
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
}
