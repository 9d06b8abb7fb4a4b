-- Table of the payments register used by the stand-in elverix.payments.GenericPaymentsDBController
-- (database named by the generic_payments_dburl context parameter).
CREATE TABLE IF NOT EXISTS generic_payments (
	id INT NOT NULL AUTO_INCREMENT,
	token VARCHAR(64) NOT NULL,
	origin VARCHAR(64) NOT NULL,
	params TEXT,
	amount DECIMAL(12,2) NOT NULL,
	currency VARCHAR(8) NOT NULL,
	creation_time_millis BIGINT NOT NULL,
	creation_time_text VARCHAR(64),
	payment_gateway VARCHAR(32) NOT NULL,
	status VARCHAR(16) NOT NULL DEFAULT 'PENDING',
	PRIMARY KEY (id),
	UNIQUE KEY uk_generic_payments_token (token)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
