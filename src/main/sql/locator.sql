-- MariaDB schema of the main tables of the locator database (garnetro, branevio, midaza,
-- ralmevel, com.elverix.api, and the tables the device packages share). Load into `locator`.
-- Where the code reads `select *` by position, the column order below is the order it reads.
-- The device packages' own tables (devices_<pkg>, sp_<pkg>_*) are in their own files.

CREATE TABLE IF NOT EXISTS clients (
	clientid int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	name varchar(255) DEFAULT '',
	lastname varchar(255) DEFAULT '',
	document varchar(255) DEFAULT '',
	phone1 varchar(255) DEFAULT '',
	phone2 varchar(255) DEFAULT '',
	mail1 varchar(255) DEFAULT '',
	mail2 varchar(255) DEFAULT '',
	country int DEFAULT 0,
	city varchar(255) DEFAULT '',
	clientType int DEFAULT 0,
	gender varchar(64) DEFAULT '',
	contactName varchar(255) DEFAULT '',
	contactLastName varchar(255) DEFAULT '',
	contactPosition varchar(255) DEFAULT '',
	clientSince bigint DEFAULT 0,
	address varchar(255) DEFAULT '',
	address_2 varchar(255) DEFAULT '',
	address_3 varchar(255) DEFAULT '',
	address_4 varchar(255) DEFAULT '',
	timeZone varchar(64) DEFAULT '',
	customerOwnerUser int DEFAULT 0,
	domainId int DEFAULT 0,
	active int DEFAULT 0,
	show_message int DEFAULT 0,
	message text DEFAULT '',
	image varchar(255) DEFAULT '',
	units varchar(64) DEFAULT '',
	is_master int DEFAULT 0,
	accepted_terms_of_use int DEFAULT 0,
	state varchar(255) DEFAULT '',
	zip_code varchar(64) DEFAULT '',
	alias varchar(255) DEFAULT '',
	uuid varchar(64) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS admin_countries (
	countryid int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	name varchar(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS admin_domains (
	domainId int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	domainName varchar(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS users_accounts (
	user_id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	client_id int DEFAULT 0,
	account_type varchar(64) DEFAULT '',
	login varchar(255) DEFAULT '',
	name varchar(255) DEFAULT '',
	last_name varchar(255) DEFAULT '',
	psw varbinary(255) DEFAULT '',
	mail varchar(255) DEFAULT '',
	access_to_all_devices int DEFAULT 0,
	center_lat double DEFAULT 0,
	center_lon double DEFAULT 0,
	zoom_level int DEFAULT 0,
	special_style varchar(255) DEFAULT '',
	language_code varchar(64) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS users_accounts_privileges (
	user_id int DEFAULT 0,
	find_now int DEFAULT 0,
	search_results int DEFAULT 0,
	view_basic_config int DEFAULT 0,
	view_advanced_config int DEFAULT 0,
	edit_basic_config int DEFAULT 0,
	edit_advanced_config int DEFAULT 0,
	config_status_notif int DEFAULT 0,
	config_limits_notif int DEFAULT 0,
	config_security_notif int DEFAULT 0,
	config_distance_notif int DEFAULT 0,
	config_zone_notif int DEFAULT 0,
	reports int DEFAULT 0,
	remote_ignition_start_for_basic_users int DEFAULT 0,
	remote_ignition_interrupt_for_basic_users int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS users_devices_allowed (
	user_id int DEFAULT 0,
	device_id int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS user_properties (
	user_id int DEFAULT 0,
	property_name varchar(64) DEFAULT '',
	property_value text DEFAULT '',
	PRIMARY KEY (user_id, property_name)
);

CREATE TABLE IF NOT EXISTS admin_users (
	idLogin int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	login varchar(255) DEFAULT '',
	name varchar(255) DEFAULT '',
	lastname varchar(255) DEFAULT '',
	psw varbinary(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS admin_tmp_psw (
	user_account_id int DEFAULT 0,
	user_account_login varchar(255) DEFAULT '',
	psw varbinary(255) DEFAULT '',
	request_time_millis bigint DEFAULT 0
);

CREATE TABLE IF NOT EXISTS admin_permanent_connections (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	user_id int DEFAULT 0,
	token varchar(255) DEFAULT '',
	expiry bigint DEFAULT 0,
	last_used bigint DEFAULT 0
);

CREATE TABLE IF NOT EXISTS admin_api_tokens (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	token_hash varchar(255) DEFAULT '',
	token_status varchar(64) DEFAULT '',
	user_id int DEFAULT 0,
	user_type varchar(64) DEFAULT '',
	creation_date_millis bigint DEFAULT 0,
	creation_date_text varchar(255) DEFAULT '',
	expiration_date_millis bigint DEFAULT 0,
	expiration_date_text varchar(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS admin_api_admin_tokens (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	token_hash varchar(255) DEFAULT '',
	token_status varchar(64) DEFAULT '',
	user_id int DEFAULT 0,
	user_type varchar(64) DEFAULT '',
	creation_date_millis bigint DEFAULT 0,
	creation_date_text varchar(255) DEFAULT '',
	expiration_date_millis bigint DEFAULT 0,
	expiration_date_text varchar(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS log_history (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	user_id int DEFAULT 0,
	time_millis bigint DEFAULT 0,
	time_text varchar(255) DEFAULT '',
	ip varchar(64) DEFAULT '',
	access_type varchar(64) DEFAULT '',
	app_type varchar(64) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS legal_terms_info (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	id_client int DEFAULT 0,
	date_millis bigint DEFAULT 0,
	date_text varchar(255) DEFAULT '',
	ip varchar(64) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS models (
	idModel int DEFAULT 0,
	model varchar(64) DEFAULT '',
	PRIMARY KEY (idModel)
);

CREATE TABLE IF NOT EXISTS devices (
	iddevice int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userid int DEFAULT 0,
	model int DEFAULT 0,
	sub_model varchar(64) DEFAULT '',
	nick varchar(255) DEFAULT '',
	color varchar(64) DEFAULT '',
	messageDistributor int DEFAULT 0,
	authorized int DEFAULT 0,
	customer_plan int DEFAULT 0,
	service_id int DEFAULT 0,
	serial_number_type varchar(64) DEFAULT '',
	serial_number varchar(64) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS devices_synchronization (
	device_id int DEFAULT 0,
	next_sync bigint DEFAULT 0,
	last_sync_ok bigint DEFAULT 0
);

CREATE TABLE IF NOT EXISTS devicetransactions (
	transactionid int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	iddevice int DEFAULT 0,
	answered int DEFAULT 0,
	sendtime bigint DEFAULT 0,
	receivetime bigint DEFAULT 0,
	operation varchar(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS device_basic_services (
	device_id int DEFAULT 0,
	real_time_location int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS admin_vehicle_data (
	device_id int DEFAULT 0,
	type varchar(255) DEFAULT '',
	brand varchar(255) DEFAULT '',
	model varchar(255) DEFAULT '',
	year varchar(64) DEFAULT '',
	color varchar(64) DEFAULT '',
	license varchar(64) DEFAULT '',
	doors varchar(64) DEFAULT '',
	serial_number varchar(64) DEFAULT '',
	external_id varchar(64) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS admin_devices_sim_cards (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id int DEFAULT 0,
	provider varchar(255) DEFAULT '',
	ICCID varchar(64) DEFAULT '',
	MSISDN varchar(64) DEFAULT '',
	own int DEFAULT 0,
	desired_status varchar(64) DEFAULT '',
	desired_status_time_millis bigint DEFAULT 0,
	desired_status_time_date varchar(255) DEFAULT '',
	real_status varchar(64) DEFAULT '',
	real_status_time_millis bigint DEFAULT 0,
	real_status_time_date varchar(255) DEFAULT '',
	comments text DEFAULT ''
);

CREATE TABLE IF NOT EXISTS admin_devices_distribution_groups (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	group_name varchar(255) DEFAULT '',
	commands_ip varchar(255) DEFAULT '',
	commands_port int DEFAULT 0,
	devices_ip varchar(255) DEFAULT '',
	devices_port int DEFAULT 0,
	resultsdb_url varchar(255) DEFAULT '',
	resultsdb_user varchar(255) DEFAULT '',
	resultsdb_password varchar(255) DEFAULT '',
	model_id int DEFAULT 0,
	device_config_url varchar(255) DEFAULT '',
	start_time_millis bigint DEFAULT 0,
	start_time_text varchar(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS admin_clients_groups (
	element_id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	parent_id int DEFAULT 0,
	type varchar(64) DEFAULT '',
	client_id int DEFAULT 0,
	name varchar(255) DEFAULT '',
	device_id int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS devices_apn (
	device_id int DEFAULT 0,
	apn varchar(255) DEFAULT '',
	time_millis bigint DEFAULT 0,
	time_text varchar(255) DEFAULT '',
	PRIMARY KEY (device_id)
);

CREATE TABLE IF NOT EXISTS device_resources_current (
	device_id int DEFAULT 0,
	resource_name varchar(64) DEFAULT '',
	resource_value varchar(255) DEFAULT '',
	time_text varchar(255) DEFAULT '',
	time_millis bigint DEFAULT 0,
	PRIMARY KEY (device_id, resource_name)
);

CREATE TABLE IF NOT EXISTS device_resources_history (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id int DEFAULT 0,
	resource_name varchar(64) DEFAULT '',
	resource_value varchar(255) DEFAULT '',
	time_text varchar(255) DEFAULT '',
	time_millis bigint DEFAULT 0
);

CREATE TABLE IF NOT EXISTS admin_main_power_events (
	device_id int DEFAULT 0,
	last_event_time bigint DEFAULT 0,
	last_event_time_text varchar(255) DEFAULT '',
	last_day int DEFAULT 0,
	last_3_days int DEFAULT 0,
	last_7_days int DEFAULT 0,
	last_30_days int DEFAULT 0,
	PRIMARY KEY (device_id)
);

CREATE TABLE IF NOT EXISTS lizzka_shipment (
	device_id int DEFAULT 0,
	shipmentId varchar(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS sms_to_devices (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	deviceId int DEFAULT 0,
	sms text DEFAULT '',
	response text DEFAULT '',
	millis_sent bigint DEFAULT 0,
	date varchar(255) DEFAULT '',
	userId int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS special_reports (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	model_id int DEFAULT 0,
	unique_name varchar(255) DEFAULT '',
	show_name varchar(255) DEFAULT '',
	description text DEFAULT ''
);

CREATE TABLE IF NOT EXISTS special_reports_customers (
	report_id int DEFAULT 0,
	customer_id int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS external_maps (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	customer_id int DEFAULT 0,
	name varchar(255) DEFAULT '',
	url text DEFAULT ''
);

CREATE TABLE IF NOT EXISTS admin_service_status_options (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	name varchar(255) DEFAULT '',
	lang_key varchar(255) DEFAULT '',
	status_type varchar(64) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS admin_services (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	customer_id int DEFAULT 0,
	name varchar(255) DEFAULT '',
	status_id int DEFAULT 0,
	time_millis_utc bigint DEFAULT 0,
	comments text DEFAULT '',
	paid_until bigint DEFAULT 0,
	suspend_after_n_hours int DEFAULT 0,
	plan_id int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS admin_service_status_history (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	service_id int DEFAULT 0,
	status_id int DEFAULT 0,
	time_text varchar(255) DEFAULT '',
	time_millis_utc bigint DEFAULT 0,
	comments text DEFAULT '',
	admin_user int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS admin_billing_plans (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	uuid varchar(64) DEFAULT '',
	customer_id int DEFAULT 0,
	plan_type varchar(64) DEFAULT '',
	country_code varchar(64) DEFAULT '',
	plan_name varchar(255) DEFAULT '',
	group_name varchar(255) DEFAULT '',
	group_order int DEFAULT 0,
	plan_description text DEFAULT '',
	is_default int DEFAULT 0,
	is_available int DEFAULT 0,
	currency varchar(64) DEFAULT '',
	price double DEFAULT 0,
	interval_months int DEFAULT 0,
	free_months_if_first_time int DEFAULT 0,
	is_autopay int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS admin_services_autopay_locks (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	service_id int DEFAULT 0,
	customer_id int DEFAULT 0,
	lock_type varchar(64) DEFAULT '',
	lock_details text DEFAULT '',
	lock_time bigint DEFAULT 0,
	lock_time_text varchar(255) DEFAULT '',
	is_released int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS admin_customer_payment_methods (
	uuid varchar(64) DEFAULT '',
	customer_uuid varchar(64) DEFAULT '',
	payment_gateway varchar(64) DEFAULT '',
	external_id varchar(255) DEFAULT '',
	payment_method_type varchar(64) DEFAULT '',
	brand varchar(64) DEFAULT '',
	expiration_year int DEFAULT 0,
	expiration_month int DEFAULT 0,
	last_four varchar(64) DEFAULT '',
	other_params text DEFAULT '',
	is_default int DEFAULT 0,
	local_status varchar(64) DEFAULT '',
	local_status_time bigint DEFAULT 0,
	local_status_time_text varchar(255) DEFAULT '',
	remote_status varchar(64) DEFAULT '',
	remote_status_time bigint DEFAULT 0,
	remote_status_time_text varchar(255) DEFAULT '',
	PRIMARY KEY (uuid)
);

CREATE TABLE IF NOT EXISTS admin_customer_properties (
	customer_id int DEFAULT 0,
	property_name varchar(64) DEFAULT '',
	property_value text DEFAULT '',
	PRIMARY KEY (customer_id, property_name)
);

CREATE TABLE IF NOT EXISTS admin_customer_messages (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	customer_id int DEFAULT 0,
	is_read int DEFAULT 0,
	hidden int DEFAULT 0,
	message text DEFAULT '',
	insert_time bigint DEFAULT 0,
	read_time bigint DEFAULT 0
);

CREATE TABLE IF NOT EXISTS admin_customer_emails (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	mailer_name varchar(255) DEFAULT '',
	customer_id int DEFAULT 0,
	secondary_id_type varchar(64) DEFAULT '',
	secondary_id int DEFAULT 0,
	message_type varchar(64) DEFAULT '',
	addresses text DEFAULT '',
	queue_time_millis bigint DEFAULT 0,
	queue_time_text varchar(255) DEFAULT '',
	current_status varchar(64) DEFAULT '',
	attempts int DEFAULT 0,
	status_time_millis bigint DEFAULT 0,
	status_time_text varchar(255) DEFAULT '',
	subject varchar(255) DEFAULT '',
	content text DEFAULT ''
);

CREATE TABLE IF NOT EXISTS userplaces (
	idplace int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	name varchar(255) DEFAULT '',
	latitude double DEFAULT 0,
	longitude double DEFAULT 0,
	icon varchar(255) DEFAULT '',
	userid int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS zones (
	idzone int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	iduser int DEFAULT 0,
	latitude double DEFAULT 0,
	longitude double DEFAULT 0,
	radius int DEFAULT 0,
	name varchar(255) DEFAULT '',
	color varchar(64) DEFAULT '',
	isspecial int DEFAULT 0,
	specialzoneid int DEFAULT 0,
	type int DEFAULT 0,
	radius_to_show double DEFAULT 0,
	units_to_show varchar(64) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS shared_zones (
	zone_id int DEFAULT 0,
	user_id int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS zones_in_devices (
	iddevice int DEFAULT 0,
	zoneid int DEFAULT 0,
	status int DEFAULT 0,
	idlasttransaction bigint DEFAULT 0,
	sendtime bigint DEFAULT 0,
	receivetime bigint DEFAULT 0
);

CREATE TABLE IF NOT EXISTS admin_zones_groups (
	element_id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	parent_id int DEFAULT 0,
	type varchar(64) DEFAULT '',
	user_id int DEFAULT 0,
	name varchar(255) DEFAULT '',
	zone_id int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS routes (
	route_id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	user_id int DEFAULT 0,
	name varchar(255) DEFAULT '',
	color varchar(64) DEFAULT '',
	width int DEFAULT 0,
	width_to_show double DEFAULT 0,
	units_to_show varchar(64) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS shared_routes (
	route_id int DEFAULT 0,
	user_id int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS routes_in_devices (
	device_id int DEFAULT 0,
	route_id int DEFAULT 0,
	status int DEFAULT 0,
	idlasttransaction bigint DEFAULT 0,
	sendtime bigint DEFAULT 0,
	receivetime bigint DEFAULT 0
);

CREATE TABLE IF NOT EXISTS device_reminders (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id int DEFAULT 0,
	user_id int DEFAULT 0,
	event_name varchar(255) DEFAULT '',
	event_info text DEFAULT '',
	event_date_time varchar(64) DEFAULT '',
	hours_in_advance int DEFAULT 0,
	compare_time bigint DEFAULT 0,
	addresses text DEFAULT '',
	current_status varchar(64) DEFAULT '',
	notification_status varchar(64) DEFAULT '',
	store_until bigint DEFAULT 0
);

CREATE TABLE IF NOT EXISTS emergency_events (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	user_type varchar(64) DEFAULT '',
	user_id int DEFAULT 0,
	device_id int DEFAULT 0,
	event_data text DEFAULT '',
	event_time_millis bigint DEFAULT 0,
	event_time_text varchar(255) DEFAULT '',
	ack_time_millis bigint DEFAULT 0,
	ack_time_text varchar(255) DEFAULT '',
	ack_ip varchar(64) DEFAULT '',
	server_read_time_millis bigint DEFAULT 0,
	server_read_time_text varchar(255) DEFAULT '',
	attended int DEFAULT 0,
	event_type_text varchar(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS emergency_events_for_support_area (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id int DEFAULT 0,
	event_source varchar(64) DEFAULT '',
	event_name varchar(255) DEFAULT '',
	has_position int DEFAULT 0,
	latitude double DEFAULT 0,
	longitude double DEFAULT 0,
	event_data text DEFAULT '',
	event_time_millis bigint DEFAULT 0,
	event_time_text varchar(255) DEFAULT '',
	ack_time_millis bigint DEFAULT 0,
	ack_time_text varchar(255) DEFAULT '',
	ack_ip varchar(64) DEFAULT '',
	server_read_time_millis bigint DEFAULT 0,
	server_read_time_text varchar(255) DEFAULT '',
	attended int DEFAULT 0,
	admin_user int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS emergency_calls (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id int DEFAULT 0,
	phone varchar(64) DEFAULT '',
	call_status varchar(64) DEFAULT '',
	retries int DEFAULT 0,
	text_to_speech text DEFAULT '',
	time_queued_millis bigint DEFAULT 0,
	time_queued_text varchar(255) DEFAULT '',
	time_last_try_millis bigint DEFAULT 0,
	time_last_try_text varchar(255) DEFAULT '',
	call_sid varchar(64) DEFAULT '',
	language_code varchar(64) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS emergency_contacts (
	device_id int DEFAULT 0,
	name1 varchar(255) DEFAULT '',
	phone1 varchar(64) DEFAULT '',
	mail1 varchar(255) DEFAULT '',
	name2 varchar(255) DEFAULT '',
	phone2 varchar(64) DEFAULT '',
	mail2 varchar(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS current_device_failures (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id int DEFAULT 0,
	failure_type varchar(64) DEFAULT '',
	event_time_millis bigint DEFAULT 0,
	event_time_text varchar(255) DEFAULT '',
	ack_time_millis bigint DEFAULT 0,
	ack_time_text varchar(255) DEFAULT '',
	ack_ip varchar(64) DEFAULT '',
	attended int DEFAULT 0,
	admin_user int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS drivers (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	customer_id int DEFAULT 0,
	code varchar(64) DEFAULT '',
	name varchar(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS convoy (
	id_convoy int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	active int DEFAULT 0,
	start bigint DEFAULT 0,
	end bigint DEFAULT 0,
	user_start int DEFAULT 0,
	user_end int DEFAULT 0,
	name varchar(255) DEFAULT '',
	id_client int DEFAULT 0,
	distance int DEFAULT 0,
	event_time int DEFAULT 0,
	emails text DEFAULT ''
);

CREATE TABLE IF NOT EXISTS convoy_devices (
	id_convoy int DEFAULT 0,
	id_device int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS convoy_events (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	id_convoy int DEFAULT 0,
	time_event_millis bigint DEFAULT 0,
	time_event_string varchar(255) DEFAULT '',
	description text DEFAULT ''
);

CREATE TABLE IF NOT EXISTS template (
	id_template int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	name varchar(255) DEFAULT '',
	order_zones int DEFAULT 0,
	id_user int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS template_zones (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	id_template int DEFAULT 0,
	id_zone int DEFAULT 0,
	order_zones int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS template_route (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	id_template int DEFAULT 0,
	id_device int DEFAULT 0,
	is_active int DEFAULT 0,
	max_time_active bigint DEFAULT 0,
	name varchar(255) DEFAULT '',
	id_user int DEFAULT 0,
	emails text DEFAULT '',
	duration int DEFAULT 0,
	optionroute varchar(64) DEFAULT '',
	days int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS template_subroute_days (
	id_route int DEFAULT 0,
	day_route bigint DEFAULT 0
);

CREATE TABLE IF NOT EXISTS template_results (
	id_route int DEFAULT 0,
	id_template int DEFAULT 0,
	id_zone int DEFAULT 0,
	id_device int DEFAULT 0,
	in_zone int DEFAULT 0,
	out_zone int DEFAULT 0,
	millis_time_in bigint DEFAULT 0,
	millis_time_out bigint DEFAULT 0,
	date_time_in varchar(255) DEFAULT '',
	date_time_out varchar(255) DEFAULT '',
	id_user int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS allvalidlocations (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	deviceid int DEFAULT 0,
	positiontime bigint DEFAULT 0,
	latitude double DEFAULT 0,
	longitude double DEFAULT 0,
	MCC int DEFAULT 0,
	MNC int DEFAULT 0,
	LAC int DEFAULT 0,
	CID int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS most_common_position_in_cells (
	MCC int DEFAULT 0,
	MNC int DEFAULT 0,
	LAC int DEFAULT 0,
	CID int DEFAULT 0,
	latitude double DEFAULT 0,
	longitude double DEFAULT 0,
	usedpositions int DEFAULT 0,
	lastupdated bigint DEFAULT 0
);

CREATE TABLE IF NOT EXISTS history (
	vehicleid varchar(64) DEFAULT '',
	latitude double DEFAULT 0,
	longitude double DEFAULT 0,
	time bigint DEFAULT 0
);

-- results/last_result: the order most packages read (devicetime at 5/4, digital1..tag at 34..42/33..41);
-- daldetec, norlalin, privevia (accuracy after longitude), renvozo (three digital inputs) and the GL packages
-- (last_result accuracy at 33) read other orders: their results databases add results_<family>.sql (setup.sh).
CREATE TABLE IF NOT EXISTS results (
	idresult int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	iddevice int DEFAULT 0,
	latitude double DEFAULT 0,
	longitude double DEFAULT 0,
	devicetime bigint DEFAULT 0,
	timeInText varchar(255) DEFAULT '',
	locationType int DEFAULT 0,
	battery varchar(64) DEFAULT '',
	serverreadtime bigint DEFAULT 0,
	eventType int DEFAULT 0,
	zoneId int DEFAULT 0,
	speed varchar(64) DEFAULT '',
	MCC varchar(64) DEFAULT '',
	MNC varchar(64) DEFAULT '',
	LAC varchar(64) DEFAULT '',
	CID varchar(64) DEFAULT '',
	bearing int DEFAULT 0,
	external_event_id int DEFAULT 0,
	external_event_source varchar(255) DEFAULT '',
	external_event_name varchar(255) DEFAULT '',
	external_event_category varchar(255) DEFAULT '',
	external_event_params text DEFAULT '',
	ignition varchar(64) DEFAULT '',
	analog1 int DEFAULT 0,
	analog2 int DEFAULT 0,
	has_analog1 int DEFAULT 0,
	has_analog2 int DEFAULT 0,
	cat_analog1 int DEFAULT 0,
	cat_analog2 int DEFAULT 0,
	evt_analog1 varchar(255) DEFAULT '',
	evt_analog2 varchar(255) DEFAULT '',
	odometer_read bigint DEFAULT 0,
	other_params text DEFAULT '',
	digital1 int DEFAULT 0,
	digital2 int DEFAULT 0,
	has_digital1 int DEFAULT 0,
	has_digital2 int DEFAULT 0,
	cat_digital1 varchar(255) DEFAULT '',
	cat_digital2 varchar(255) DEFAULT '',
	evt_digital1 varchar(255) DEFAULT '',
	evt_digital2 varchar(255) DEFAULT '',
	tag varchar(255) DEFAULT '',
	digital3 int DEFAULT 0,
	has_digital3 int DEFAULT 0,
	cat_digital3 varchar(255) DEFAULT '',
	evt_digital3 varchar(255) DEFAULT '',
	accuracy int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS last_result (
	iddevice int DEFAULT 0,
	latitude double DEFAULT 0,
	longitude double DEFAULT 0,
	devicetime bigint DEFAULT 0,
	timeInText varchar(255) DEFAULT '',
	locationType int DEFAULT 0,
	battery varchar(64) DEFAULT '',
	serverreadtime bigint DEFAULT 0,
	eventType int DEFAULT 0,
	zoneId int DEFAULT 0,
	speed varchar(64) DEFAULT '',
	MCC varchar(64) DEFAULT '',
	MNC varchar(64) DEFAULT '',
	LAC varchar(64) DEFAULT '',
	CID varchar(64) DEFAULT '',
	bearing int DEFAULT 0,
	external_event_id int DEFAULT 0,
	external_event_source varchar(255) DEFAULT '',
	external_event_name varchar(255) DEFAULT '',
	external_event_category varchar(255) DEFAULT '',
	external_event_params text DEFAULT '',
	ignition varchar(64) DEFAULT '',
	analog1 int DEFAULT 0,
	analog2 int DEFAULT 0,
	has_analog1 int DEFAULT 0,
	has_analog2 int DEFAULT 0,
	cat_analog1 int DEFAULT 0,
	cat_analog2 int DEFAULT 0,
	evt_analog1 varchar(255) DEFAULT '',
	evt_analog2 varchar(255) DEFAULT '',
	odometer_read bigint DEFAULT 0,
	other_params text DEFAULT '',
	digital1 int DEFAULT 0,
	digital2 int DEFAULT 0,
	has_digital1 int DEFAULT 0,
	has_digital2 int DEFAULT 0,
	cat_digital1 varchar(255) DEFAULT '',
	cat_digital2 varchar(255) DEFAULT '',
	evt_digital1 varchar(255) DEFAULT '',
	evt_digital2 varchar(255) DEFAULT '',
	tag varchar(255) DEFAULT '',
	digital3 int DEFAULT 0,
	has_digital3 int DEFAULT 0,
	cat_digital3 varchar(255) DEFAULT '',
	evt_digital3 varchar(255) DEFAULT '',
	accuracy int DEFAULT 0,
	PRIMARY KEY (iddevice)
);

CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_results (
	idresult int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	iddevice int DEFAULT 0,
	latitude double DEFAULT 0,
	longitude double DEFAULT 0,
	devicetime bigint DEFAULT 0,
	timeInText varchar(255) DEFAULT '',
	locationType int DEFAULT 0,
	battery varchar(64) DEFAULT '',
	serverreadtime bigint DEFAULT 0,
	eventType int DEFAULT 0,
	zoneId int DEFAULT 0,
	speed varchar(64) DEFAULT '',
	MCC varchar(64) DEFAULT '',
	MNC varchar(64) DEFAULT '',
	LAC varchar(64) DEFAULT '',
	CID varchar(64) DEFAULT '',
	bearing int DEFAULT 0,
	external_event_id int DEFAULT 0,
	external_event_source varchar(255) DEFAULT '',
	external_event_name varchar(255) DEFAULT '',
	external_event_category varchar(255) DEFAULT '',
	external_event_params text DEFAULT '',
	ignition varchar(64) DEFAULT '',
	odometer_read bigint DEFAULT 0
);

CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_zone_notifications (
	idNotification int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	idDevice int DEFAULT 0,
	idZone int DEFAULT 0,
	arrivenotif int DEFAULT 0,
	leavenotif int DEFAULT 0,
	sendsms int DEFAULT 0,
	sendmail int DEFAULT 0,
	phoneA varchar(64) DEFAULT '',
	operatorA int DEFAULT 0,
	phoneB varchar(64) DEFAULT '',
	operatorB int DEFAULT 0,
	mailA varchar(255) DEFAULT '',
	mailB varchar(255) DEFAULT '',
	days int DEFAULT 0,
	overnight int DEFAULT 0,
	alltime int DEFAULT 0,
	starttime varchar(64) DEFAULT '',
	endtime varchar(64) DEFAULT '',
	user_id int DEFAULT 0,
	notification_status varchar(64) DEFAULT '',
	store_until bigint DEFAULT 0
);

CREATE TABLE IF NOT EXISTS command_queue (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id int DEFAULT 0,
	external_id bigint DEFAULT 0,
	command text DEFAULT '',
	retry int DEFAULT 0,
	tries int DEFAULT 0,
	status varchar(64) DEFAULT '',
	status_reason varchar(255) DEFAULT '',
	status_time bigint DEFAULT 0,
	insert_time bigint DEFAULT 0,
	last_try_time bigint DEFAULT 0,
	insert_time_text varchar(255) DEFAULT '',
	status_time_text varchar(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS recent_commands (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id int DEFAULT 0,
	full_command text DEFAULT '',
	insert_time bigint DEFAULT 0
);

CREATE TABLE IF NOT EXISTS emails (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id int DEFAULT 0,
	message_type varchar(64) DEFAULT '',
	addresses text DEFAULT '',
	queue_time_millis bigint DEFAULT 0,
	queue_time_text varchar(255) DEFAULT '',
	current_status varchar(64) DEFAULT '',
	attempts int DEFAULT 0,
	status_time_millis bigint DEFAULT 0,
	status_time_text varchar(255) DEFAULT '',
	subject varchar(255) DEFAULT '',
	content text DEFAULT ''
);

CREATE TABLE IF NOT EXISTS keepalives (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id int DEFAULT 0,
	IMEI varchar(64) DEFAULT '',
	time_millis bigint DEFAULT 0,
	time_text varchar(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS last_keepalive (
	device_id int DEFAULT 0,
	time_millis bigint DEFAULT 0,
	time_text varchar(255) DEFAULT '',
	PRIMARY KEY (device_id)
);

CREATE TABLE IF NOT EXISTS gtinf (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id int DEFAULT 0,
	IMEI varchar(64) DEFAULT '',
	read_data text DEFAULT '',
	time_millis bigint DEFAULT 0,
	time_text varchar(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS raw_data (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id int DEFAULT 0,
	raw_data text DEFAULT '',
	time_millis bigint DEFAULT 0,
	time_text varchar(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS odometer_reads (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id int DEFAULT 0,
	odometer_read bigint DEFAULT 0,
	odometer_increase bigint DEFAULT 0,
	time_date_millis bigint DEFAULT 0,
	time_date_text varchar(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS power_events (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id int DEFAULT 0,
	power_event int DEFAULT 0,
	time_millis bigint DEFAULT 0,
	time_text varchar(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS connection_health_current (
	device_id int DEFAULT 0,
	status varchar(64) DEFAULT '',
	status_time_millis bigint DEFAULT 0,
	status_time_text varchar(255) DEFAULT '',
	PRIMARY KEY (device_id)
);

CREATE TABLE IF NOT EXISTS connection_health_history (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id int DEFAULT 0,
	event varchar(64) DEFAULT '',
	time_millis bigint DEFAULT 0,
	time_text varchar(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS ignition_commands_history (
	transaction_id bigint DEFAULT 0,
	device_id int DEFAULT 0,
	enabled int DEFAULT 0,
	status varchar(64) DEFAULT '',
	send_time_millis bigint DEFAULT 0,
	send_time_text varchar(255) DEFAULT '',
	receive_time_millis bigint DEFAULT 0,
	receive_time_text varchar(255) DEFAULT '',
	username varchar(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS digital_output_commands_history (
	transaction_id bigint DEFAULT 0,
	device_id int DEFAULT 0,
	output_number int DEFAULT 0,
	output_value int DEFAULT 0,
	value_name varchar(255) DEFAULT '',
	command_status varchar(64) DEFAULT '',
	send_time_millis bigint DEFAULT 0,
	send_time_text varchar(255) DEFAULT '',
	receive_time_millis bigint DEFAULT 0,
	receive_time_text varchar(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS enabled_digital_input_events (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id int DEFAULT 0,
	category varchar(64) DEFAULT '',
	source_name varchar(64) DEFAULT '',
	input_number int DEFAULT 0,
	value int DEFAULT 0,
	given_name varchar(255) DEFAULT '',
	active int DEFAULT 0,
	can_be_shut_down int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS digital_input_notifications (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id int DEFAULT 0,
	event_id_in_allowed_table int DEFAULT 0,
	sendmail int DEFAULT 0,
	mailA varchar(255) DEFAULT '',
	mailB varchar(255) DEFAULT '',
	days int DEFAULT 0,
	overnight int DEFAULT 0,
	alltime int DEFAULT 0,
	starttime varchar(64) DEFAULT '',
	endtime varchar(64) DEFAULT '',
	user_id int DEFAULT 0,
	notification_status varchar(64) DEFAULT '',
	store_until bigint DEFAULT 0
);

CREATE TABLE IF NOT EXISTS enabled_analog_input_events (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id int DEFAULT 0,
	input int DEFAULT 0,
	min_value int DEFAULT 0,
	max_value int DEFAULT 0,
	event_name varchar(255) DEFAULT '',
	is_alert int DEFAULT 0,
	alert_category int DEFAULT 0
);

CREATE TABLE IF NOT EXISTS analog_input_notifications (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id int DEFAULT 0,
	event_id_in_allowed_table int DEFAULT 0,
	sendmail int DEFAULT 0,
	mailA varchar(255) DEFAULT '',
	mailB varchar(255) DEFAULT '',
	days int DEFAULT 0,
	overnight int DEFAULT 0,
	alltime int DEFAULT 0,
	starttime varchar(64) DEFAULT '',
	endtime varchar(64) DEFAULT '',
	user_id int DEFAULT 0,
	notification_status varchar(64) DEFAULT '',
	store_until bigint DEFAULT 0
);

CREATE TABLE IF NOT EXISTS analog_read_fuel_history (
	id int NOT NULL AUTO_INCREMENT PRIMARY KEY,
	device_id int DEFAULT 0,
	time_date_millis bigint DEFAULT 0,
	time_date_text varchar(255) DEFAULT '',
	read_value double DEFAULT 0,
	percentage double DEFAULT 0,
	liters double DEFAULT 0,
	locationType int DEFAULT 0,
	latitude double DEFAULT 0,
	longitude double DEFAULT 0,
	speed varchar(64) DEFAULT '',
	bearing int DEFAULT 0,
	is_reserve int DEFAULT 0,
	event varchar(64) DEFAULT '',
	change_liters double DEFAULT 0,
	change_percentage double DEFAULT 0
);

CREATE TABLE IF NOT EXISTS j1939_dash_display_history (
	device_id int DEFAULT 0,
	time_date_millis bigint DEFAULT 0,
	time_date_text varchar(255) DEFAULT '',
	washer_fluid_level double DEFAULT 0,
	fuel_level double DEFAULT 0,
	engine_fuel_filter_diff_pressure double DEFAULT 0,
	engine_oil_filter_diff_pressure double DEFAULT 0,
	cargo_ambient_temperature double DEFAULT 0
);

CREATE TABLE IF NOT EXISTS j1939_engine_hours_revolutions_history (
	device_id int DEFAULT 0,
	time_date_millis bigint DEFAULT 0,
	time_date_text varchar(255) DEFAULT '',
	engine_total_hours_of_operation double DEFAULT 0,
	engine_total_revolutions double DEFAULT 0
);

CREATE TABLE IF NOT EXISTS j1939_fuel_consumption_liquid_history (
	device_id int DEFAULT 0,
	time_date_millis bigint DEFAULT 0,
	time_date_text varchar(255) DEFAULT '',
	engine_total_fuel_used double DEFAULT 0,
	engine_trip_fuel_used double DEFAULT 0
);

CREATE TABLE IF NOT EXISTS j1939_idle_operation_history (
	device_id int DEFAULT 0,
	time_date_millis bigint DEFAULT 0,
	time_date_text varchar(255) DEFAULT '',
	engine_total_idle_fuel_used double DEFAULT 0,
	engine_total_idle_hours double DEFAULT 0
);

CREATE TABLE IF NOT EXISTS j1939_vehicle_distance_history (
	device_id int DEFAULT 0,
	time_date_millis bigint DEFAULT 0,
	time_date_text varchar(255) DEFAULT '',
	trip_distance double DEFAULT 0,
	total_vehicle_distance double DEFAULT 0
);

CREATE TABLE IF NOT EXISTS j1939_vehicle_hours_history (
	device_id int DEFAULT 0,
	time_date_millis bigint DEFAULT 0,
	time_date_text varchar(255) DEFAULT '',
	total_vehicle_hours double DEFAULT 0,
	total_powertakeoff_hours double DEFAULT 0
);

-- Device models, ids as garnetro.GarneTroAdminDevices.getDeviceController maps them.
INSERT IGNORE INTO models (idModel, model) VALUES
	(0, 'ZB10X'),
	(3, 'DalvaRia'),
	(4, 'TT8850'),
	(5, 'TT8750PLUS'),
	(6, 'TT9500'),
	(7, 'MU201'),
	(8, 'GV55'),
	(9, 'GV300'),
	(10, 'GL200'),
	(11, 'GMT100'),
	(12, 'GV500'),
	(13, 'SMARTONE'),
	(14, 'GL300'),
	(15, 'GL300W'),
	(16, 'MG2G'),
	(17, 'ST300'),
	(18, 'AT'),
	(19, 'AR2G'),
	(20, 'FM1120'),
	(21, 'AT3G'),
	(22, 'GV75W'),
	(23, 'GL300M'),
	(24, 'ST4340'),
	(25, 'GV500M'),
	(26, 'GV75M'),
	(27, 'ST4940'),
	(28, 'ST4500'),
	(29, 'ST4950'),
	(30, 'GL50M'),
	(31, 'GL500M'),
	(32, 'GL320M');

-- Service states: the code counts services with status_id 2 or 9 as active, and reads status_type.
INSERT IGNORE INTO admin_service_status_options (id, name, lang_key, status_type) VALUES
	(2, 'active', 'active', 'active'),
	(9, 'active', 'active', 'active');

-- MariaDB tables of the device packages aldedor alvano calvitro cyradex daldetec dalvaRia elmevio elronex.
-- Tables read with "select *" by position keep the column order that the reads expect.

-- aldedor
CREATE TABLE IF NOT EXISTS devices_aldedor (
	iddevice INT NOT NULL,
	IMEI VARCHAR(255),
	MSISDN VARCHAR(255),
	PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_device_events_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	type VARCHAR(255),
	event1 TINYINT(1),
	event2 TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_device_other_events_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	source VARCHAR(255),
	name VARCHAR(255),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_distance_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	type VARCHAR(255),
	partial_distance DOUBLE,
	zero_date VARCHAR(255),
	sent_mail TINYINT(1),
	alert_distance DOUBLE,
	mail1 VARCHAR(255),
	mail2 VARCHAR(255),
	name VARCHAR(255),
	reach_time_millis BIGINT,
	zero_date_millis BIGINT,
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	alert_to_show DOUBLE,
	units_to_show VARCHAR(255),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_zone_notifications (
	idNotification INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	idZone INT,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_zone_notifications_in_device (
	zoneid INT NOT NULL,
	deviceid INT NOT NULL,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	status INT DEFAULT 0,
	sendtime BIGINT DEFAULT 0,
	receivetime BIGINT DEFAULT 0,
	idlasttransaction BIGINT DEFAULT 0,
	PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_route_notifications (
	idNotification INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	idRoute INT,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_route_notifications_in_device (
	route_id INT NOT NULL,
	device_id INT NOT NULL,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	status INT DEFAULT 0,
	sendtime BIGINT DEFAULT 0,
	receivetime BIGINT DEFAULT 0,
	idlasttransaction BIGINT DEFAULT 0,
	PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_services (
	id INT NOT NULL,
	name VARCHAR(255),
	description VARCHAR(255),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_services_allowed (
	device_id INT NOT NULL,
	service_id INT NOT NULL,
	PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_synchronization (
	device_id INT NOT NULL,
	last_zone_sync BIGINT,
	PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_firmware_current (
	device_id INT NOT NULL,
	protocol_version VARCHAR(255),
	device_type VARCHAR(255),
	fw_version VARCHAR(255),
	hw_version VARCHAR(255),
	time_text VARCHAR(255),
	time_millis BIGINT,
	PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_firmware_history (
	id INT NOT NULL AUTO_INCREMENT,
	device_id INT,
	protocol_version VARCHAR(255),
	device_type VARCHAR(255),
	fw_version VARCHAR(255),
	hw_version VARCHAR(255),
	time_text VARCHAR(255),
	time_millis BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_functions_config (
	device_id INT NOT NULL,
	gtinf_interval INT,
	append_fri_mask VARCHAR(255),
	event_mask VARCHAR(255),
	PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_functions_autoanswercall (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	phones VARCHAR(255),
	rings INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_functions_call (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	phone_to_call VARCHAR(255),
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_functions_distance_meter (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	total_distance BIGINT,
	last_read BIGINT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_functions_ignition (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_functions_motor_disable (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_functions_move_alarm (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	distance INT,
	on_alarm_action INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_functions_panic_button (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_functions_speed (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	current_mode INT,
	min_speed INT,
	max_speed INT,
	validity INT,
	send_interval INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	speed_to_show INT,
	units_to_show VARCHAR(255),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_functions_start_stop (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	current_mode INT,
	time_to_stop INT,
	time_to_start INT,
	start_speed INT,
	long_stop_enabled INT,
	long_stop_time INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_functions_tracking (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	current_mode INT,
	check_interval INT,
	send_interval INT,
	ignition_check_interval INT,
	ignition_send_interval INT,
	discard_no_fix INT,
	suspend_fri_on_rest INT,
	report_non_movement INT,
	report_movement INT,
	change_fix_on_rest INT,
	non_movement_duration INT,
	movement_duration INT,
	movement_threshold INT,
	rest_fix_interval INT,
	rest_send_interval INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_aldedor_results (
	idresult INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	latitude DOUBLE,
	longitude DOUBLE,
	devicetime BIGINT,
	timeInText VARCHAR(255),
	locationType INT,
	battery VARCHAR(255),
	serverreadtime BIGINT,
	eventType INT,
	zoneId INT,
	speed VARCHAR(255),
	MCC VARCHAR(255),
	MNC VARCHAR(255),
	LAC VARCHAR(255),
	CID VARCHAR(255),
	bearing INT,
	external_event_id INT,
	external_event_source VARCHAR(255),
	external_event_name VARCHAR(255),
	external_event_category VARCHAR(255),
	external_event_params TEXT,
	ignition VARCHAR(255),
	analog1 INT,
	analog2 INT,
	has_analog1 TINYINT(1),
	has_analog2 TINYINT(1),
	cat_analog1 INT,
	cat_analog2 INT,
	evt_analog1 VARCHAR(255),
	evt_analog2 VARCHAR(255),
	odometer_read BIGINT,
	other_params TEXT,
	PRIMARY KEY (idresult)
);

-- alvano
CREATE TABLE IF NOT EXISTS devices_alvano (
	iddevice INT NOT NULL,
	IMEI VARCHAR(255),
	MSISDN VARCHAR(255),
	PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_alvano_device_events_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	type VARCHAR(255),
	event1 TINYINT(1),
	event2 TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_device_other_events_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	source VARCHAR(255),
	name VARCHAR(255),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_distance_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	type VARCHAR(255),
	partial_distance DOUBLE,
	zero_date VARCHAR(255),
	sent_mail TINYINT(1),
	alert_distance DOUBLE,
	mail1 VARCHAR(255),
	mail2 VARCHAR(255),
	name VARCHAR(255),
	reach_time_millis BIGINT,
	zero_date_millis BIGINT,
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	alert_to_show DOUBLE,
	units_to_show VARCHAR(255),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_zone_notifications (
	idNotification INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	idZone INT,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_alvano_zone_notifications_in_device (
	zoneid INT NOT NULL,
	deviceid INT NOT NULL,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	status INT DEFAULT 0,
	sendtime BIGINT DEFAULT 0,
	receivetime BIGINT DEFAULT 0,
	idlasttransaction BIGINT DEFAULT 0,
	PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_alvano_route_notifications (
	idNotification INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	idRoute INT,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_alvano_route_notifications_in_device (
	route_id INT NOT NULL,
	device_id INT NOT NULL,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	status INT DEFAULT 0,
	sendtime BIGINT DEFAULT 0,
	receivetime BIGINT DEFAULT 0,
	idlasttransaction BIGINT DEFAULT 0,
	PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_services (
	id INT NOT NULL,
	name VARCHAR(255),
	description VARCHAR(255),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_services_allowed (
	device_id INT NOT NULL,
	service_id INT NOT NULL,
	PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_synchronization (
	device_id INT NOT NULL,
	last_zone_sync BIGINT,
	PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_firmware_current (
	device_id INT NOT NULL,
	protocol_version VARCHAR(255),
	device_type VARCHAR(255),
	fw_version VARCHAR(255),
	hw_version VARCHAR(255),
	time_text VARCHAR(255),
	time_millis BIGINT,
	PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_firmware_history (
	id INT NOT NULL AUTO_INCREMENT,
	device_id INT,
	protocol_version VARCHAR(255),
	device_type VARCHAR(255),
	fw_version VARCHAR(255),
	hw_version VARCHAR(255),
	time_text VARCHAR(255),
	time_millis BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_current_profile (
	device_id INT NOT NULL,
	profile_name VARCHAR(255),
	time_millis BIGINT,
	time_text VARCHAR(255),
	PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_functions_config (
	device_id INT NOT NULL,
	gtinf_interval INT,
	led_behavior INT,
	fix_delay INT,
	PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_functions_autoanswercall (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	phones VARCHAR(255),
	rings INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_functions_call (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	phone_to_call VARCHAR(255),
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_functions_distance_meter (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	total_distance BIGINT,
	last_read BIGINT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_functions_ignition (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_functions_motor_disable (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_functions_move_alarm (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	distance INT,
	on_alarm_action INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_functions_panic_button (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_functions_speed (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	current_mode INT,
	min_speed INT,
	max_speed INT,
	validity INT,
	send_interval INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	speed_to_show INT,
	units_to_show VARCHAR(255),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_functions_start_stop (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	current_mode INT,
	time_to_stop INT,
	time_to_start INT,
	start_speed INT,
	long_stop_enabled INT,
	long_stop_time INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_functions_tracking (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	current_mode INT,
	check_interval INT,
	send_interval INT,
	ignition_check_interval INT,
	ignition_send_interval INT,
	discard_no_fix INT,
	suspend_fri_on_rest INT,
	report_non_movement INT,
	report_movement INT,
	change_fix_on_rest INT,
	non_movement_duration INT,
	movement_duration INT,
	movement_threshold INT,
	rest_fix_interval INT,
	rest_send_interval INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_alvano_results (
	idresult INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	latitude DOUBLE,
	longitude DOUBLE,
	devicetime BIGINT,
	timeInText VARCHAR(255),
	locationType INT,
	battery VARCHAR(255),
	serverreadtime BIGINT,
	eventType INT,
	zoneId INT,
	speed VARCHAR(255),
	MCC VARCHAR(255),
	MNC VARCHAR(255),
	LAC VARCHAR(255),
	CID VARCHAR(255),
	bearing INT,
	external_event_id INT,
	external_event_source VARCHAR(255),
	external_event_name VARCHAR(255),
	external_event_category VARCHAR(255),
	external_event_params TEXT,
	ignition VARCHAR(255),
	analog1 INT,
	analog2 INT,
	has_analog1 TINYINT(1),
	has_analog2 TINYINT(1),
	cat_analog1 INT,
	cat_analog2 INT,
	evt_analog1 VARCHAR(255),
	evt_analog2 VARCHAR(255),
	odometer_read BIGINT,
	other_params TEXT,
	accuracy INT,
	PRIMARY KEY (idresult)
);

-- calvitro
CREATE TABLE IF NOT EXISTS devices_calvitro (
	iddevice INT NOT NULL,
	IMEI VARCHAR(255),
	MSISDN VARCHAR(255),
	PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_calvitro_device_events_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	type VARCHAR(255),
	event1 TINYINT(1),
	event2 TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_calvitro_device_other_events_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	source VARCHAR(255),
	name VARCHAR(255),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_calvitro_zone_notifications (
	idNotification INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	idZone INT,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_calvitro_zone_notifications_in_device (
	zoneid INT NOT NULL,
	deviceid INT NOT NULL,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	status INT DEFAULT 0,
	sendtime BIGINT DEFAULT 0,
	receivetime BIGINT DEFAULT 0,
	idlasttransaction BIGINT DEFAULT 0,
	PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_calvitro_route_notifications (
	idNotification INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	idRoute INT,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_calvitro_route_notifications_in_device (
	route_id INT NOT NULL,
	device_id INT NOT NULL,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	status INT DEFAULT 0,
	sendtime BIGINT DEFAULT 0,
	receivetime BIGINT DEFAULT 0,
	idlasttransaction BIGINT DEFAULT 0,
	PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_calvitro_services (
	id INT NOT NULL,
	name VARCHAR(255),
	description VARCHAR(255),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_calvitro_services_allowed (
	device_id INT NOT NULL,
	service_id INT NOT NULL,
	PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_calvitro_synchronization (
	device_id INT NOT NULL,
	last_zone_sync BIGINT,
	PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_calvitro_digital_enabled_input_events (
	id INT NOT NULL AUTO_INCREMENT,
	device_id INT,
	category VARCHAR(255),
	source_name VARCHAR(255),
	input_number INT,
	value INT,
	given_name VARCHAR(255),
	active TINYINT(1),
	can_be_shut_down TINYINT(1),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_calvitro_digital_input_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	device_id INT,
	event_id_in_allowed_table INT,
	sendmail TINYINT(1),
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_calvitro_analog_enabled_input_events (
	id INT NOT NULL AUTO_INCREMENT,
	device_id INT,
	input INT,
	min_value INT,
	max_value INT,
	event_name VARCHAR(255),
	is_alert TINYINT(1),
	alert_category INT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_calvitro_analog_input_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	device_id INT,
	event_id_in_allowed_table INT,
	sendmail TINYINT(1),
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_calvitro_results (
	idresult INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	latitude DOUBLE,
	longitude DOUBLE,
	devicetime BIGINT,
	timeInText VARCHAR(255),
	locationType INT,
	serverreadtime BIGINT,
	eventType INT,
	eventSubTypeName VARCHAR(255),
	battery_state INT,
	gps_data_valid INT,
	missed_input_change_1 INT,
	missed_input_change_2 INT,
	gps_fail_counter INT,
	input_1_triggered INT,
	input_2_triggered INT,
	vibration_triggered INT,
	vibrating INT,
	fix_2d INT,
	motion INT,
	fix_confidence INT,
	zoneId INT,
	speed VARCHAR(255),
	MCC VARCHAR(255),
	MNC VARCHAR(255),
	LAC VARCHAR(255),
	CID VARCHAR(255),
	bearing INT,
	ignition VARCHAR(255),
	odometer_read BIGINT,
	external_event_id INT,
	external_event_source VARCHAR(255),
	external_event_name VARCHAR(255),
	external_event_category VARCHAR(255),
	external_event_params TEXT,
	analog1 INT,
	analog2 INT,
	has_analog1 TINYINT(1),
	has_analog2 TINYINT(1),
	cat_analog1 INT,
	cat_analog2 INT,
	evt_analog1 VARCHAR(255),
	evt_analog2 VARCHAR(255),
	other_params TEXT,
	digital1 INT,
	digital2 INT,
	has_digital1 TINYINT(1),
	has_digital2 TINYINT(1),
	cat_digital1 VARCHAR(255),
	cat_digital2 VARCHAR(255),
	evt_digital1 VARCHAR(255),
	evt_digital2 VARCHAR(255),
	PRIMARY KEY (idresult)
);

-- cyradex
CREATE TABLE IF NOT EXISTS devices_cyradex (
	iddevice INT NOT NULL,
	IMEI VARCHAR(255),
	MSISDN VARCHAR(255),
	PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_device_events_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	type VARCHAR(255),
	event1 TINYINT(1),
	event2 TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_device_other_events_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	source VARCHAR(255),
	name VARCHAR(255),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_distance_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	type VARCHAR(255),
	partial_distance DOUBLE,
	zero_date VARCHAR(255),
	sent_mail TINYINT(1),
	alert_distance DOUBLE,
	mail1 VARCHAR(255),
	mail2 VARCHAR(255),
	name VARCHAR(255),
	reach_time_millis BIGINT,
	zero_date_millis BIGINT,
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	alert_to_show DOUBLE,
	units_to_show VARCHAR(255),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_zone_notifications (
	idNotification INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	idZone INT,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_zone_notifications_in_device (
	zoneid INT NOT NULL,
	deviceid INT NOT NULL,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	status INT DEFAULT 0,
	sendtime BIGINT DEFAULT 0,
	receivetime BIGINT DEFAULT 0,
	idlasttransaction BIGINT DEFAULT 0,
	PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_route_notifications (
	idNotification INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	idRoute INT,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_route_notifications_in_device (
	route_id INT NOT NULL,
	device_id INT NOT NULL,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	status INT DEFAULT 0,
	sendtime BIGINT DEFAULT 0,
	receivetime BIGINT DEFAULT 0,
	idlasttransaction BIGINT DEFAULT 0,
	PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_services (
	id INT NOT NULL,
	name VARCHAR(255),
	description VARCHAR(255),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_services_allowed (
	device_id INT NOT NULL,
	service_id INT NOT NULL,
	PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_synchronization (
	device_id INT NOT NULL,
	last_zone_sync BIGINT,
	PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_firmware_current (
	device_id INT NOT NULL,
	protocol_version VARCHAR(255),
	device_type VARCHAR(255),
	fw_version VARCHAR(255),
	hw_version VARCHAR(255),
	time_text VARCHAR(255),
	time_millis BIGINT,
	PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_firmware_history (
	id INT NOT NULL AUTO_INCREMENT,
	device_id INT,
	protocol_version VARCHAR(255),
	device_type VARCHAR(255),
	fw_version VARCHAR(255),
	hw_version VARCHAR(255),
	time_text VARCHAR(255),
	time_millis BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_current_profile (
	device_id INT NOT NULL,
	profile_name VARCHAR(255),
	time_millis BIGINT,
	time_text VARCHAR(255),
	PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_functions_config (
	device_id INT NOT NULL,
	gtinf_interval INT,
	led_behavior INT,
	fix_delay INT,
	PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_functions_autoanswercall (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	phones VARCHAR(255),
	rings INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_functions_call (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	phone_to_call VARCHAR(255),
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_functions_distance_meter (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	total_distance BIGINT,
	last_read BIGINT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_functions_ignition (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_functions_motor_disable (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_functions_move_alarm (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	distance INT,
	on_alarm_action INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_functions_panic_button (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_functions_speed (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	current_mode INT,
	min_speed INT,
	max_speed INT,
	validity INT,
	send_interval INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	speed_to_show INT,
	units_to_show VARCHAR(255),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_functions_start_stop (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	current_mode INT,
	time_to_stop INT,
	time_to_start INT,
	start_speed INT,
	long_stop_enabled INT,
	long_stop_time INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_functions_tracking (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	current_mode INT,
	check_interval INT,
	send_interval INT,
	ignition_check_interval INT,
	ignition_send_interval INT,
	discard_no_fix INT,
	suspend_fri_on_rest INT,
	report_non_movement INT,
	report_movement INT,
	change_fix_on_rest INT,
	non_movement_duration INT,
	movement_duration INT,
	movement_threshold INT,
	rest_fix_interval INT,
	rest_send_interval INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_cyradex_results (
	idresult INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	latitude DOUBLE,
	longitude DOUBLE,
	devicetime BIGINT,
	timeInText VARCHAR(255),
	locationType INT,
	battery VARCHAR(255),
	serverreadtime BIGINT,
	eventType INT,
	zoneId INT,
	speed VARCHAR(255),
	MCC VARCHAR(255),
	MNC VARCHAR(255),
	LAC VARCHAR(255),
	CID VARCHAR(255),
	bearing INT,
	external_event_id INT,
	external_event_source VARCHAR(255),
	external_event_name VARCHAR(255),
	external_event_category VARCHAR(255),
	external_event_params TEXT,
	ignition VARCHAR(255),
	analog1 INT,
	analog2 INT,
	has_analog1 TINYINT(1),
	has_analog2 TINYINT(1),
	cat_analog1 INT,
	cat_analog2 INT,
	evt_analog1 VARCHAR(255),
	evt_analog2 VARCHAR(255),
	odometer_read BIGINT,
	other_params TEXT,
	accuracy INT,
	PRIMARY KEY (idresult)
);

-- daldetec
CREATE TABLE IF NOT EXISTS devices_daldetec (
	iddevice INT NOT NULL,
	IMEI VARCHAR(255),
	MSISDN VARCHAR(255),
	PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_device_events_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	type VARCHAR(255),
	event1 TINYINT(1),
	event2 TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_device_other_events_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	source VARCHAR(255),
	name VARCHAR(255),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_distance_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	type VARCHAR(255),
	partial_distance DOUBLE,
	zero_date VARCHAR(255),
	sent_mail TINYINT(1),
	alert_distance DOUBLE,
	mail1 VARCHAR(255),
	mail2 VARCHAR(255),
	name VARCHAR(255),
	reach_time_millis BIGINT,
	zero_date_millis BIGINT,
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	alert_to_show DOUBLE,
	units_to_show VARCHAR(255),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_zone_notifications (
	idNotification INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	idZone INT,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_zone_notifications_in_device (
	zoneid INT NOT NULL,
	deviceid INT NOT NULL,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	status INT DEFAULT 0,
	sendtime BIGINT DEFAULT 0,
	receivetime BIGINT DEFAULT 0,
	idlasttransaction BIGINT DEFAULT 0,
	PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_route_notifications (
	idNotification INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	idRoute INT,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_route_notifications_in_device (
	route_id INT NOT NULL,
	device_id INT NOT NULL,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	status INT DEFAULT 0,
	sendtime BIGINT DEFAULT 0,
	receivetime BIGINT DEFAULT 0,
	idlasttransaction BIGINT DEFAULT 0,
	PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_services (
	id INT NOT NULL,
	name VARCHAR(255),
	description VARCHAR(255),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_services_allowed (
	device_id INT NOT NULL,
	service_id INT NOT NULL,
	PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_synchronization (
	device_id INT NOT NULL,
	last_zone_sync BIGINT,
	PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_digital_enabled_input_events (
	id INT NOT NULL AUTO_INCREMENT,
	device_id INT,
	category VARCHAR(255),
	source_name VARCHAR(255),
	input_number INT,
	value INT,
	given_name VARCHAR(255),
	active TINYINT(1),
	can_be_shut_down TINYINT(1),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_digital_input_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	device_id INT,
	event_id_in_allowed_table INT,
	sendmail TINYINT(1),
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_analog_enabled_input_events (
	id INT NOT NULL AUTO_INCREMENT,
	device_id INT,
	input INT,
	min_value INT,
	max_value INT,
	event_name VARCHAR(255),
	is_alert TINYINT(1),
	alert_category INT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_analog_input_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	device_id INT,
	event_id_in_allowed_table INT,
	sendmail TINYINT(1),
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_digital_outputs (
	id INT NOT NULL AUTO_INCREMENT,
	device_id INT,
	output_number INT,
	output_type VARCHAR(255),
	pulse_duration INT,
	pulse_repeat INT,
	current_value INT,
	name_when_0 VARCHAR(255),
	name_when_1 VARCHAR(255),
	status_value VARCHAR(255),
	transaction_id BIGINT,
	send_time BIGINT,
	receive_time BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_functions_config (
	device_id INT NOT NULL,
	gtinf_interval INT,
	ignition_by_motion INT,
	PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_functions_autoanswercall (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	phones VARCHAR(255),
	rings INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_functions_call (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	phone_to_call VARCHAR(255),
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_functions_distance_meter (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	total_distance BIGINT,
	last_read BIGINT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_functions_ignition (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_functions_motor_disable (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_functions_move_alarm (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	distance INT,
	on_alarm_action INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_functions_panic_button (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_functions_speed (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	current_mode INT,
	min_speed INT,
	max_speed INT,
	validity INT,
	send_interval INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	speed_to_show INT,
	units_to_show VARCHAR(255),
	output_id INT,
	output_status INT,
	duration INT,
	toggle_times INT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_functions_start_stop (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	current_mode INT,
	time_to_stop INT,
	time_to_start INT,
	start_speed INT,
	long_stop_enabled INT,
	long_stop_time INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_functions_tracking (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	current_mode INT,
	send_interval INT,
	mileage INT,
	discard_no_fix INT,
	period_enable INT,
	IGF_report_interval INT,
	corner_report INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_functions_crash_detection (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	current_mode INT,
	sensitivity INT,
	output_id INT,
	output_status INT,
	duration INT,
	toggle_times INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_daldetec_functions_harsh_driving (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	current_mode INT,
	high_speed INT,
	delta_vhb INT,
	delta_vha INT,
	medium_speed INT,
	delta_vmb INT,
	delta_vma INT,
	delta_vlb INT,
	delta_vla INT,
	output_id INT,
	output_status INT,
	duration INT,
	toggle_times INT,
	turn_and_break_threshold INT,
	turn_and_break_duration INT,
	accelerate_threshold INT,
	accelerate_duration INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);

-- dalvaRia (tables named enfora_mt_micro / enfora_mtg_micro)
CREATE TABLE IF NOT EXISTS devices_enfora_mt_micro (
	iddevice INT NOT NULL,
	IMEI VARCHAR(255),
	MSISDN VARCHAR(255),
	PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_device_events_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	type VARCHAR(255),
	event1 TINYINT(1),
	event2 TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_device_other_events_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	source VARCHAR(255),
	name VARCHAR(255),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_distance_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	type VARCHAR(255),
	partial_distance DOUBLE,
	zero_date VARCHAR(255),
	sent_mail TINYINT(1),
	alert_distance DOUBLE,
	mail1 VARCHAR(255),
	mail2 VARCHAR(255),
	name VARCHAR(255),
	reach_time_millis BIGINT,
	zero_date_millis BIGINT,
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	alert_to_show DOUBLE,
	units_to_show VARCHAR(255),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_zone_notifications_in_device (
	zoneid INT NOT NULL,
	deviceid INT NOT NULL,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	status INT DEFAULT 0,
	sendtime BIGINT DEFAULT 0,
	receivetime BIGINT DEFAULT 0,
	idlasttransaction BIGINT DEFAULT 0,
	PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_route_notifications (
	idNotification INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	idRoute INT,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_route_notifications_in_device (
	route_id INT NOT NULL,
	device_id INT NOT NULL,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	status INT DEFAULT 0,
	sendtime BIGINT DEFAULT 0,
	receivetime BIGINT DEFAULT 0,
	idlasttransaction BIGINT DEFAULT 0,
	PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_services (
	id INT NOT NULL,
	name VARCHAR(255),
	description VARCHAR(255),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_services_allowed (
	device_id INT NOT NULL,
	service_id INT NOT NULL,
	PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_synchronization (
	device_id INT NOT NULL,
	last_zone_sync BIGINT,
	PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_functions_autoanswercall (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	phones VARCHAR(255),
	rings INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_functions_call (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	phone_to_call VARCHAR(255),
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_functions_distance_meter (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	total_distance BIGINT,
	last_read BIGINT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_functions_idle_time (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	idle_time INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_functions_ignition (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_functions_motor_disable (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	motor_off_when_value_is INT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_functions_move_alarm (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	distance INT,
	on_alarm_action INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_functions_panic_button (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_functions_speed (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	speed INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	speed_to_show INT,
	units_to_show VARCHAR(255),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_enfora_mtg_micro_functions_tracking (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	mintime INT,
	distance INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
-- these two are listed under MAIN in table_owners.json, but only dalvaRia (and midaza, for the results) use them

-- elmevio
CREATE TABLE IF NOT EXISTS devices_elmevio (
	iddevice INT NOT NULL,
	IMEI VARCHAR(255),
	MSISDN VARCHAR(255),
	PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_device_events_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	type VARCHAR(255),
	event1 TINYINT(1),
	event2 TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_device_other_events_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	source VARCHAR(255),
	name VARCHAR(255),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_distance_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	type VARCHAR(255),
	partial_distance DOUBLE,
	zero_date VARCHAR(255),
	sent_mail TINYINT(1),
	alert_distance DOUBLE,
	mail1 VARCHAR(255),
	mail2 VARCHAR(255),
	name VARCHAR(255),
	reach_time_millis BIGINT,
	zero_date_millis BIGINT,
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_zone_notifications (
	idNotification INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	idZone INT,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_zone_notifications_in_device (
	zoneid INT NOT NULL,
	deviceid INT NOT NULL,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	status INT DEFAULT 0,
	sendtime BIGINT DEFAULT 0,
	receivetime BIGINT DEFAULT 0,
	idlasttransaction BIGINT DEFAULT 0,
	PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_route_notifications (
	idNotification INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	idRoute INT,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_route_notifications_in_device (
	route_id INT NOT NULL,
	device_id INT NOT NULL,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	status INT DEFAULT 0,
	sendtime BIGINT DEFAULT 0,
	receivetime BIGINT DEFAULT 0,
	idlasttransaction BIGINT DEFAULT 0,
	PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_services (
	id INT NOT NULL,
	name VARCHAR(255),
	description VARCHAR(255),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_services_allowed (
	device_id INT NOT NULL,
	service_id INT NOT NULL,
	PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_synchronization (
	device_id INT NOT NULL,
	last_zone_sync BIGINT,
	PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_functions_autoanswercall (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	phones VARCHAR(255),
	rings INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_functions_call (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	phone_to_call VARCHAR(255),
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_functions_distance_meter (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	total_distance BIGINT,
	last_read BIGINT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_functions_idle_time (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	idle_time INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_functions_ignition (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_functions_motor_disable (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	output INT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_functions_move_alarm (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	distance INT,
	on_alarm_action INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_functions_panic_button (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_functions_speed (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	speed INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_functions_tracking (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	ignitionONInterval INT,
	ignitionOFFInterval INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elmevio_results (
	idresult INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	latitude DOUBLE,
	longitude DOUBLE,
	devicetime BIGINT,
	timeInText VARCHAR(255),
	locationType INT,
	battery VARCHAR(255),
	serverreadtime BIGINT,
	eventType INT,
	zoneId INT,
	speed VARCHAR(255),
	MCC VARCHAR(255),
	MNC VARCHAR(255),
	LAC VARCHAR(255),
	CID VARCHAR(255),
	bearing INT,
	external_event_id INT,
	external_event_source VARCHAR(255),
	external_event_name VARCHAR(255),
	external_event_category VARCHAR(255),
	external_event_params TEXT,
	ignition VARCHAR(255),
	odometer_read BIGINT,
	PRIMARY KEY (idresult)
);

-- elronex
CREATE TABLE IF NOT EXISTS devices_elronex (
	iddevice INT NOT NULL,
	IMEI VARCHAR(255),
	MSISDN VARCHAR(255),
	manufacturer_id VARCHAR(255),
	PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_elronex_device_events_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	type VARCHAR(255),
	event1 TINYINT(1),
	event2 TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_device_other_events_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	iddevice INT,
	source VARCHAR(255),
	name VARCHAR(255),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_distance_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	type VARCHAR(255),
	partial_distance DOUBLE,
	zero_date VARCHAR(255),
	sent_mail TINYINT(1),
	alert_distance DOUBLE,
	mail1 VARCHAR(255),
	mail2 VARCHAR(255),
	name VARCHAR(255),
	reach_time_millis BIGINT,
	zero_date_millis BIGINT,
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	alert_to_show DOUBLE,
	units_to_show VARCHAR(255),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_zone_notifications (
	idNotification INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	idZone INT,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_elronex_zone_notifications_in_device (
	zoneid INT NOT NULL,
	deviceid INT NOT NULL,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	status INT DEFAULT 0,
	sendtime BIGINT DEFAULT 0,
	receivetime BIGINT DEFAULT 0,
	idlasttransaction BIGINT DEFAULT 0,
	PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_elronex_route_notifications (
	idNotification INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	idRoute INT,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	sendsms TINYINT(1),
	sendmail TINYINT(1),
	phoneA VARCHAR(255),
	operatorA INT,
	phoneB VARCHAR(255),
	operatorB INT,
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_elronex_route_notifications_in_device (
	route_id INT NOT NULL,
	device_id INT NOT NULL,
	arrivenotif TINYINT(1),
	leavenotif TINYINT(1),
	status INT DEFAULT 0,
	sendtime BIGINT DEFAULT 0,
	receivetime BIGINT DEFAULT 0,
	idlasttransaction BIGINT DEFAULT 0,
	PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_services (
	id INT NOT NULL,
	name VARCHAR(255),
	description VARCHAR(255),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_services_allowed (
	device_id INT NOT NULL,
	service_id INT NOT NULL,
	PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_synchronization (
	device_id INT NOT NULL,
	last_zone_sync BIGINT,
	PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_digital_enabled_input_events (
	id INT NOT NULL AUTO_INCREMENT,
	device_id INT,
	category VARCHAR(255),
	source_name VARCHAR(255),
	input_number INT,
	value INT,
	given_name VARCHAR(255),
	active TINYINT(1),
	can_be_shut_down TINYINT(1),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_digital_input_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	device_id INT,
	event_id_in_allowed_table INT,
	sendmail TINYINT(1),
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_analog_enabled_input_events (
	id INT NOT NULL AUTO_INCREMENT,
	device_id INT,
	input INT,
	min_value INT,
	max_value INT,
	event_name VARCHAR(255),
	is_alert TINYINT(1),
	alert_category INT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_analog_input_notifications (
	id INT NOT NULL AUTO_INCREMENT,
	device_id INT,
	event_id_in_allowed_table INT,
	sendmail TINYINT(1),
	mailA VARCHAR(255),
	mailB VARCHAR(255),
	days INT,
	overnight TINYINT(1),
	alltime TINYINT(1),
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	user_id INT,
	notification_status VARCHAR(255),
	store_until BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_digital_outputs (
	id INT NOT NULL AUTO_INCREMENT,
	device_id INT,
	output_number INT,
	output_type VARCHAR(255),
	pulse_duration INT,
	pulse_repeat INT,
	current_value INT,
	name_when_0 VARCHAR(255),
	name_when_1 VARCHAR(255),
	status_value VARCHAR(255),
	transaction_id BIGINT,
	send_time BIGINT,
	receive_time BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_functions_action_commands (
	id INT NOT NULL AUTO_INCREMENT,
	device_id INT,
	command VARCHAR(255),
	description VARCHAR(255),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_functions_autoanswercall (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	phones VARCHAR(255),
	rings INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_functions_call (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	phone_to_call VARCHAR(255),
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_functions_crash_detection (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	m_sensor INT,
	shock_delay INT,
	motion_threshold VARCHAR(255),
	shock_threshold VARCHAR(255),
	collision_threshold VARCHAR(255),
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_functions_distance_meter (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	total_distance BIGINT,
	last_read BIGINT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_functions_harsh_driving (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	base_speed INT,
	fast_accel INT,
	harsh_brake INT,
	sharp_turn INT,
	over_speed INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_functions_ignition (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	ignition_mode INT,
	ignition_off_delay INT,
	ignition_on_delay INT,
	vim_on_threshold INT,
	vim_on_delay INT,
	vim_on_percent INT,
	vim_off_threshold INT,
	vim_off_delay INT,
	vim_off_percent INT,
	viv_high VARCHAR(255),
	viv_low VARCHAR(255),
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_functions_motor_disable (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_functions_move_alarm (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	distance INT,
	on_alarm_action INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_functions_panic_button (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_functions_speed (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	max_speed INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	speed_to_show INT,
	units_to_show VARCHAR(255),
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_functions_start_stop (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	current_mode INT,
	time_to_stop INT,
	time_to_start INT,
	start_speed INT,
	long_stop_enabled INT,
	long_stop_time INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_elronex_functions_tracking (
	id INT NOT NULL AUTO_INCREMENT,
	idDevice INT,
	enabled INT,
	drive_rep_interval INT,
	park_rep_interval INT,
	emergency_rep_interval INT,
	distance INT,
	heading_change INT,
	status INT,
	idlasttransaction BIGINT,
	sendtime BIGINT,
	receivetime BIGINT,
	PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS parameter_value (
	id INT NOT NULL AUTO_INCREMENT,
	device_id INT,
	result_id INT,
	reading_source VARCHAR(255),
	sensor_id INT,
	sensor_type VARCHAR(255),
	parameter_name VARCHAR(255),
	parameter_value VARCHAR(255),
	parameter_unit VARCHAR(255),
	other_data TEXT,
	has_coordinates TINYINT(1),
	latitude DOUBLE,
	longitude DOUBLE,
	time_millis BIGINT,
	time_text VARCHAR(255),
	server_read_time_millis BIGINT,
	server_read_time_text VARCHAR(255),
	PRIMARY KEY (id)
);

-- Device group 2 tables: evsatia gardavan garroria melvabex micron/at micron/at3g mirivio mironia

-- evsatia (GV55)
CREATE TABLE IF NOT EXISTS devices_evsatia (
  iddevice INT NOT NULL,
  IMEI VARCHAR(32),
  MSISDN VARCHAR(32),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_functions_ignition (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_functions_motor_disable (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_functions_move_alarm (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  distance INT,
  on_alarm_action INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_functions_panic_button (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_functions_start_stop (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  current_mode INT,
  time_to_stop INT,
  time_to_start INT,
  start_speed INT,
  long_stop_enabled INT,
  long_stop_time INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_functions_distance_meter (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  total_distance BIGINT DEFAULT 0,
  last_read BIGINT DEFAULT 0,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_functions_tracking (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  send_interval INT,
  mileage INT,
  discard_no_fix INT,
  period_enable INT,
  igf_report_interval INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_functions_speed (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  min_speed INT,
  max_speed INT,
  validity INT,
  send_interval INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  speed_to_show INT,
  units_to_show VARCHAR(16),
  output_id INT,
  output_status INT,
  duration INT,
  toggle_times INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_functions_call (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phone_to_call VARCHAR(64),
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_functions_autoanswercall (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phones VARCHAR(255),
  rings INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_functions_crash_detection (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  sensitivity INT,
  output_id INT,
  output_status INT,
  duration INT,
  toggle_times INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_functions_harsh_driving (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  high_speed INT,
  delta_vhb INT,
  delta_vha INT,
  medium_speed INT,
  delta_vmb INT,
  delta_vma INT,
  delta_vlb INT,
  delta_vla INT,
  output_id INT,
  output_status INT,
  duration INT,
  toggle_times INT,
  turn_and_brake_threshold INT,
  turn_and_brake_duration INT,
  accelerate_threshold INT,
  accelerate_duration INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_device_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  type VARCHAR(64),
  event1 TINYINT(1),
  event2 TINYINT(1),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_device_other_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  source VARCHAR(64),
  name VARCHAR(64),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_distance_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  type VARCHAR(16),
  partial_distance DOUBLE,
  zero_date VARCHAR(64),
  sent_mail TINYINT(1) DEFAULT 0,
  alert_distance DOUBLE,
  mail1 VARCHAR(255),
  mail2 VARCHAR(255),
  name VARCHAR(255),
  reach_time_millis BIGINT DEFAULT 0,
  zero_date_millis BIGINT,
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  alert_to_show DOUBLE,
  units_to_show VARCHAR(16),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_zone_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idZone INT,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_zone_notifications_in_device (
  zoneid INT NOT NULL,
  deviceid INT NOT NULL,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_route_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idRoute INT,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_route_notifications_in_device (
  route_id INT NOT NULL,
  device_id INT NOT NULL,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_digital_enabled_input_events (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  category VARCHAR(64),
  source_name VARCHAR(64),
  input_number INT,
  value INT,
  given_name VARCHAR(255),
  active TINYINT(1),
  can_be_shut_down TINYINT(1),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_analog_enabled_input_events (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  input INT,
  min_value INT,
  max_value INT,
  event_name VARCHAR(255),
  is_alert TINYINT(1),
  alert_category INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_digital_input_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  event_id_in_allowed_table INT,
  sendmail TINYINT(1),
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_analog_input_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  event_id_in_allowed_table INT,
  sendmail TINYINT(1),
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_digital_outputs (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  output_number INT,
  type VARCHAR(32),
  duration INT,
  toggle_times INT,
  current_value INT,
  value0_name VARCHAR(64),
  value1_name VARCHAR(64),
  status_value VARCHAR(32),
  transaction_id BIGINT DEFAULT 0,
  send_time BIGINT DEFAULT 0,
  receive_time BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_services (
  id INT NOT NULL,
  name VARCHAR(255),
  description TEXT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_services_allowed (
  device_id INT NOT NULL,
  service_id INT NOT NULL,
  PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_synchronization (
  device_id INT NOT NULL,
  last_zone_sync BIGINT DEFAULT 0,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_evsatia_results (
  idresult INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  latitude DOUBLE,
  longitude DOUBLE,
  devicetime BIGINT,
  timeInText VARCHAR(64),
  locationType INT,
  battery VARCHAR(32),
  serverreadtime BIGINT,
  eventType INT,
  zoneId INT,
  speed VARCHAR(32),
  MCC VARCHAR(16),
  MNC VARCHAR(16),
  LAC VARCHAR(16),
  CID VARCHAR(16),
  bearing INT,
  external_event_id INT,
  external_event_source VARCHAR(255),
  external_event_name VARCHAR(255),
  external_event_category VARCHAR(255),
  external_event_params TEXT,
  ignition VARCHAR(16),
  analog1 INT,
  analog2 INT,
  has_analog1 TINYINT(1),
  has_analog2 TINYINT(1),
  cat_analog1 INT,
  cat_analog2 INT,
  evt_analog1 VARCHAR(255),
  evt_analog2 VARCHAR(255),
  odometer_read BIGINT,
  other_params TEXT,
  digital1 INT,
  digital2 INT,
  has_digital1 TINYINT(1),
  has_digital2 TINYINT(1),
  cat_digital1 VARCHAR(64),
  cat_digital2 VARCHAR(64),
  evt_digital1 VARCHAR(255),
  evt_digital2 VARCHAR(255),
  PRIMARY KEY (idresult)
);

-- gardavan (TT8850)
CREATE TABLE IF NOT EXISTS devices_gardavan (
  iddevice INT NOT NULL,
  IMEI VARCHAR(32),
  MSISDN VARCHAR(32),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_gardavan_functions_tracking (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  enabled TINYINT(1),
  mode VARCHAR(32),
  checkInterval INT,
  sendInterval INT,
  restCheckInterval INT,
  restSendInterval INT,
  distance INT,
  discard_no_fix TINYINT(1),
  movementDuration INT,
  nonMovementDuration INT,
  movementThreshold INT,
  reportMovement TINYINT(1),
  reportNonMovement TINYINT(1),
  changeFixSendIntervalsOnRest TINYINT(1),
  disableFRIOnRest TINYINT(1),
  status VARCHAR(32),
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_gardavan_functions_speed (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  enabled TINYINT(1),
  speed INT,
  duration INT,
  send_interval INT,
  status VARCHAR(32),
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  speed_to_show INT,
  units_to_show VARCHAR(16),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_gardavan_device_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  type VARCHAR(64),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_gardavan_zone_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idZone INT,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_gardavan_zone_notifications_in_device (
  zoneid INT NOT NULL,
  deviceid INT NOT NULL,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  status VARCHAR(32),
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_gardavan_synchronization (
  device_id INT NOT NULL,
  last_zone_sync BIGINT DEFAULT 0,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_gardavan_results (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  location_type VARCHAR(32),
  event_name VARCHAR(64),
  latitude DOUBLE,
  longitude DOUBLE,
  altitude DOUBLE,
  azimuth DOUBLE,
  speed DOUBLE,
  gps_accuracy DOUBLE,
  MCC INT,
  MNC INT,
  LAC INT,
  CID INT,
  battery DOUBLE,
  gps_utc_time_millis BIGINT,
  gps_utc_time_text VARCHAR(64),
  device_utc_send_time_millis BIGINT,
  device_utc_send_time_text VARCHAR(64),
  server_utc_read_time_millis BIGINT,
  server_utc_read_time_text VARCHAR(64),
  zone_id INT,
  other_params TEXT,
  time_millis_for_query BIGINT,
  time_text_for_query VARCHAR(64),
  PRIMARY KEY (id)
);

-- garroria (ZB100/ZB101)
CREATE TABLE IF NOT EXISTS devices_garroria100_101 (
  iddevice INT NOT NULL,
  IMEI VARCHAR(32),
  MSISDN VARCHAR(32),
  IMSI VARCHAR(32),
  SIMICCID VARCHAR(32),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS admin_customer_plans (
  id INT NOT NULL,
  model_id INT,
  name VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_garroria100_customer_plans (
  id INT NOT NULL,
  include_reports TINYINT(1),
  sms_wake_up TINYINT(1),
  unlimited_messages TINYINT(1),
  messages_per_month INT,
  operatorId INT,
  sms_distributor_id INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS mobile_operators (
  operatorId INT NOT NULL,
  ubiknos_countryId INT,
  MCC INT,
  MNC INT,
  name VARCHAR(255),
  PRIMARY KEY (operatorId)
);
CREATE TABLE IF NOT EXISTS sp_garroria100_101_functions_tracking (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mintime INT,
  distance INT,
  days INT,
  alltime TINYINT(1),
  overnight TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_garroria100_101_functions_lowbatt (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_garroria100_101_functions_poweroff (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_garroria100_101_functions_speed (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  speed INT,
  days INT,
  alltime TINYINT(1),
  overnight TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_garroria100_101_interval_config (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  keepalive_interval INT,
  gps_interval INT,
  gps_interval_when_covered INT,
  configuration_name VARCHAR(64),
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_garroria100_101_device_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  type VARCHAR(64),
  event1 TINYINT(1),
  event2 TINYINT(1),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_garroria100_101_zone_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idZone INT,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_garroria100_101_results (
  idresult INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  latitude DOUBLE,
  longitude DOUBLE,
  time BIGINT,
  timeInText VARCHAR(64),
  locationType INT,
  battery VARCHAR(32),
  serverreadtime BIGINT,
  eventType INT,
  zoneId INT,
  speed VARCHAR(32),
  MCC VARCHAR(16),
  MNC VARCHAR(16),
  LAC VARCHAR(16),
  CID VARCHAR(16),
  PRIMARY KEY (idresult)
);
CREATE TABLE IF NOT EXISTS sp_garroria100_101_keepalive_history (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  time_date DATETIME,
  gps_ok INT,
  gps_fail INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_garroria100_101_comm_params_and_version_history (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  IMEI VARCHAR(32),
  IMSI VARCHAR(32),
  MSISDN VARCHAR(32),
  SIMCCID VARCHAR(32),
  SW_VER VARCHAR(64),
  PRIMARY KEY (id)
);

-- melvabex (GL300M)
CREATE TABLE IF NOT EXISTS devices_melvabex (
  iddevice INT NOT NULL,
  IMEI VARCHAR(32),
  MSISDN VARCHAR(32),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_functions_ignition (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_functions_motor_disable (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_functions_move_alarm (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  distance INT,
  on_alarm_action INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_functions_panic_button (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_functions_start_stop (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  current_mode INT,
  time_to_stop INT,
  time_to_start INT,
  start_speed INT,
  long_stop_enabled INT,
  long_stop_time INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_functions_distance_meter (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  total_distance BIGINT DEFAULT 0,
  last_read BIGINT DEFAULT 0,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_functions_tracking (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  check_interval INT,
  send_interval INT,
  ignition_check_interval INT,
  ignition_send_interval INT,
  discard_no_fix INT,
  suspend_fri_on_rest INT,
  report_non_movement INT,
  report_movement INT,
  change_fix_on_rest INT,
  non_movement_duration INT,
  movement_duration INT,
  movement_threshold INT,
  rest_fix_interval INT,
  rest_send_interval INT,
  movement_detection_mode INT,
  movement_speed INT,
  movement_distance INT,
  movement_send_number INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_functions_speed (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  min_speed INT,
  max_speed INT,
  validity INT,
  send_interval INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  speed_to_show INT,
  units_to_show VARCHAR(16),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_functions_call (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phone_to_call VARCHAR(64),
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_functions_autoanswercall (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phones VARCHAR(255),
  rings INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_functions_config (
  device_id INT NOT NULL,
  gtinf_interval INT,
  led_behavior INT,
  fix_delay INT,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_device_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  type VARCHAR(64),
  event1 TINYINT(1),
  event2 TINYINT(1),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_device_other_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  source VARCHAR(64),
  name VARCHAR(64),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_distance_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  type VARCHAR(16),
  partial_distance DOUBLE,
  zero_date VARCHAR(64),
  sent_mail TINYINT(1) DEFAULT 0,
  alert_distance DOUBLE,
  mail1 VARCHAR(255),
  mail2 VARCHAR(255),
  name VARCHAR(255),
  reach_time_millis BIGINT DEFAULT 0,
  zero_date_millis BIGINT,
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  alert_to_show DOUBLE,
  units_to_show VARCHAR(16),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_zone_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idZone INT,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_zone_notifications_in_device (
  zoneid INT NOT NULL,
  deviceid INT NOT NULL,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_route_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idRoute INT,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_route_notifications_in_device (
  route_id INT NOT NULL,
  device_id INT NOT NULL,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_services (
  id INT NOT NULL,
  name VARCHAR(255),
  description TEXT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_services_allowed (
  device_id INT NOT NULL,
  service_id INT NOT NULL,
  PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_synchronization (
  device_id INT NOT NULL,
  last_zone_sync BIGINT DEFAULT 0,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_firmware_current (
  device_id INT NOT NULL,
  protocol_version VARCHAR(32),
  device_type VARCHAR(32),
  fw_version VARCHAR(32),
  hw_version VARCHAR(32),
  time_text VARCHAR(64),
  time_millis BIGINT,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_firmware_history (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  protocol_version VARCHAR(32),
  device_type VARCHAR(32),
  fw_version VARCHAR(32),
  hw_version VARCHAR(32),
  time_text VARCHAR(64),
  time_millis BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_current_profile (
  device_id INT NOT NULL,
  profile_name VARCHAR(64),
  time_millis BIGINT,
  time_text VARCHAR(64),
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_melvabex_results (
  idresult INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  latitude DOUBLE,
  longitude DOUBLE,
  devicetime BIGINT,
  timeInText VARCHAR(64),
  locationType INT,
  battery VARCHAR(32),
  serverreadtime BIGINT,
  eventType INT,
  zoneId INT,
  speed VARCHAR(32),
  MCC VARCHAR(16),
  MNC VARCHAR(16),
  LAC VARCHAR(16),
  CID VARCHAR(16),
  bearing INT,
  external_event_id INT,
  external_event_source VARCHAR(255),
  external_event_name VARCHAR(255),
  external_event_category VARCHAR(255),
  external_event_params TEXT,
  ignition VARCHAR(16),
  analog1 INT,
  analog2 INT,
  has_analog1 TINYINT(1),
  has_analog2 TINYINT(1),
  cat_analog1 INT,
  cat_analog2 INT,
  evt_analog1 VARCHAR(255),
  evt_analog2 VARCHAR(255),
  odometer_read BIGINT,
  other_params TEXT,
  accuracy INT,
  PRIMARY KEY (idresult)
);

-- micron/at (AT)
CREATE TABLE IF NOT EXISTS devices_micron_at (
  iddevice INT NOT NULL,
  IMEI VARCHAR(32),
  MSISDN VARCHAR(32),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_functions_ignition (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_functions_motor_disable (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_functions_move_alarm (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  distance INT,
  on_alarm_action INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_functions_panic_button (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_functions_start_stop (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  current_mode INT,
  time_to_stop INT,
  time_to_start INT,
  start_speed INT,
  long_stop_enabled INT,
  long_stop_time INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_functions_distance_meter (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  total_distance BIGINT DEFAULT 0,
  last_read BIGINT DEFAULT 0,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_functions_tracking (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  check_interval INT,
  send_interval INT,
  ignition_check_interval INT,
  ignition_send_interval INT,
  discard_no_fix INT,
  disable_agps INT,
  suspend_fri_on_rest INT,
  report_non_movement INT,
  report_movement INT,
  change_fix_on_rest INT,
  non_movement_duration INT,
  movement_duration INT,
  movement_threshold INT,
  rest_fix_interval INT,
  rest_send_interval INT,
  battery_level INT,
  detection_delay INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_functions_speed (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  min_speed INT,
  max_speed INT,
  validity INT,
  send_interval INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  speed_to_show INT,
  units_to_show VARCHAR(16),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_functions_call (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phone_to_call VARCHAR(64),
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_functions_autoanswercall (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phones VARCHAR(255),
  rings INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_functions_config (
  device_id INT NOT NULL,
  gtinf_interval INT,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_device_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  type VARCHAR(64),
  event1 TINYINT(1),
  event2 TINYINT(1),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_device_other_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  source VARCHAR(64),
  name VARCHAR(64),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_distance_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  type VARCHAR(16),
  partial_distance DOUBLE,
  zero_date VARCHAR(64),
  sent_mail TINYINT(1) DEFAULT 0,
  alert_distance DOUBLE,
  mail1 VARCHAR(255),
  mail2 VARCHAR(255),
  name VARCHAR(255),
  reach_time_millis BIGINT DEFAULT 0,
  zero_date_millis BIGINT,
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  alert_to_show DOUBLE,
  units_to_show VARCHAR(16),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_zone_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idZone INT,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_zone_notifications_in_device (
  zoneid INT NOT NULL,
  deviceid INT NOT NULL,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_route_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idRoute INT,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_route_notifications_in_device (
  route_id INT NOT NULL,
  device_id INT NOT NULL,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_services (
  id INT NOT NULL,
  name VARCHAR(255),
  description TEXT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_services_allowed (
  device_id INT NOT NULL,
  service_id INT NOT NULL,
  PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_synchronization (
  device_id INT NOT NULL,
  last_zone_sync BIGINT DEFAULT 0,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_firmware_current (
  device_id INT NOT NULL,
  protocol_version VARCHAR(32),
  device_type VARCHAR(32),
  fw_version VARCHAR(32),
  hw_version VARCHAR(32),
  time_text VARCHAR(64),
  time_millis BIGINT,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_firmware_history (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  protocol_version VARCHAR(32),
  device_type VARCHAR(32),
  fw_version VARCHAR(32),
  hw_version VARCHAR(32),
  time_text VARCHAR(64),
  time_millis BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at_current_profile (
  device_id INT NOT NULL,
  profile_name VARCHAR(64),
  time_millis BIGINT,
  time_text VARCHAR(64),
  PRIMARY KEY (device_id)
);

-- micron/at3g (AT3G)
CREATE TABLE IF NOT EXISTS devices_micron_at3g (
  iddevice INT NOT NULL,
  IMEI VARCHAR(32),
  MSISDN VARCHAR(32),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_functions_ignition (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_functions_motor_disable (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_functions_move_alarm (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  distance INT,
  on_alarm_action INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_functions_panic_button (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_functions_start_stop (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  current_mode INT,
  time_to_stop INT,
  time_to_start INT,
  start_speed INT,
  long_stop_enabled INT,
  long_stop_time INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_functions_distance_meter (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  total_distance BIGINT DEFAULT 0,
  last_read BIGINT DEFAULT 0,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_functions_tracking (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  check_interval INT,
  send_interval INT,
  ignition_check_interval INT,
  ignition_send_interval INT,
  discard_no_fix INT,
  disable_agps INT,
  suspend_fri_on_rest INT,
  report_non_movement INT,
  report_movement INT,
  change_fix_on_rest INT,
  non_movement_duration INT,
  movement_duration INT,
  movement_threshold INT,
  rest_fix_interval INT,
  rest_send_interval INT,
  battery_level INT,
  detection_delay INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_functions_speed (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  min_speed INT,
  max_speed INT,
  validity INT,
  send_interval INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  speed_to_show INT,
  units_to_show VARCHAR(16),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_functions_call (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phone_to_call VARCHAR(64),
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_functions_autoanswercall (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phones VARCHAR(255),
  rings INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_functions_config (
  device_id INT NOT NULL,
  gtinf_interval INT,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_device_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  type VARCHAR(64),
  event1 TINYINT(1),
  event2 TINYINT(1),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_device_other_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  source VARCHAR(64),
  name VARCHAR(64),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_distance_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  type VARCHAR(16),
  partial_distance DOUBLE,
  zero_date VARCHAR(64),
  sent_mail TINYINT(1) DEFAULT 0,
  alert_distance DOUBLE,
  mail1 VARCHAR(255),
  mail2 VARCHAR(255),
  name VARCHAR(255),
  reach_time_millis BIGINT DEFAULT 0,
  zero_date_millis BIGINT,
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  alert_to_show DOUBLE,
  units_to_show VARCHAR(16),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_zone_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idZone INT,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_zone_notifications_in_device (
  zoneid INT NOT NULL,
  deviceid INT NOT NULL,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_route_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idRoute INT,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_route_notifications_in_device (
  route_id INT NOT NULL,
  device_id INT NOT NULL,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_services (
  id INT NOT NULL,
  name VARCHAR(255),
  description TEXT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_services_allowed (
  device_id INT NOT NULL,
  service_id INT NOT NULL,
  PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_synchronization (
  device_id INT NOT NULL,
  last_zone_sync BIGINT DEFAULT 0,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_firmware_current (
  device_id INT NOT NULL,
  protocol_version VARCHAR(32),
  device_type VARCHAR(32),
  fw_version VARCHAR(32),
  hw_version VARCHAR(32),
  time_text VARCHAR(64),
  time_millis BIGINT,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_firmware_history (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  protocol_version VARCHAR(32),
  device_type VARCHAR(32),
  fw_version VARCHAR(32),
  hw_version VARCHAR(32),
  time_text VARCHAR(64),
  time_millis BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_micron_at3g_current_profile (
  device_id INT NOT NULL,
  profile_name VARCHAR(64),
  time_millis BIGINT,
  time_text VARCHAR(64),
  PRIMARY KEY (device_id)
);

-- mirivio (GL300W)
CREATE TABLE IF NOT EXISTS devices_mirivio (
  iddevice INT NOT NULL,
  IMEI VARCHAR(32),
  MSISDN VARCHAR(32),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_functions_ignition (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_functions_motor_disable (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_functions_move_alarm (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  distance INT,
  on_alarm_action INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_functions_panic_button (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_functions_start_stop (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  current_mode INT,
  time_to_stop INT,
  time_to_start INT,
  start_speed INT,
  long_stop_enabled INT,
  long_stop_time INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_functions_distance_meter (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  total_distance BIGINT DEFAULT 0,
  last_read BIGINT DEFAULT 0,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_functions_tracking (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  check_interval INT,
  send_interval INT,
  ignition_check_interval INT,
  ignition_send_interval INT,
  discard_no_fix INT,
  suspend_fri_on_rest INT,
  report_non_movement INT,
  report_movement INT,
  change_fix_on_rest INT,
  non_movement_duration INT,
  movement_duration INT,
  movement_threshold INT,
  rest_fix_interval INT,
  rest_send_interval INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_functions_speed (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  min_speed INT,
  max_speed INT,
  validity INT,
  send_interval INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  speed_to_show INT,
  units_to_show VARCHAR(16),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_functions_call (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phone_to_call VARCHAR(64),
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_functions_autoanswercall (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phones VARCHAR(255),
  rings INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_functions_config (
  device_id INT NOT NULL,
  gtinf_interval INT,
  led_behavior INT,
  fix_delay INT,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_device_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  type VARCHAR(64),
  event1 TINYINT(1),
  event2 TINYINT(1),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_device_other_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  source VARCHAR(64),
  name VARCHAR(64),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_distance_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  type VARCHAR(16),
  partial_distance DOUBLE,
  zero_date VARCHAR(64),
  sent_mail TINYINT(1) DEFAULT 0,
  alert_distance DOUBLE,
  mail1 VARCHAR(255),
  mail2 VARCHAR(255),
  name VARCHAR(255),
  reach_time_millis BIGINT DEFAULT 0,
  zero_date_millis BIGINT,
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  alert_to_show DOUBLE,
  units_to_show VARCHAR(16),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_zone_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idZone INT,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_zone_notifications_in_device (
  zoneid INT NOT NULL,
  deviceid INT NOT NULL,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_route_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idRoute INT,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_route_notifications_in_device (
  route_id INT NOT NULL,
  device_id INT NOT NULL,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_services (
  id INT NOT NULL,
  name VARCHAR(255),
  description TEXT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_services_allowed (
  device_id INT NOT NULL,
  service_id INT NOT NULL,
  PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_synchronization (
  device_id INT NOT NULL,
  last_zone_sync BIGINT DEFAULT 0,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_firmware_current (
  device_id INT NOT NULL,
  protocol_version VARCHAR(32),
  device_type VARCHAR(32),
  fw_version VARCHAR(32),
  hw_version VARCHAR(32),
  mcu_version VARCHAR(32),
  time_text VARCHAR(64),
  time_millis BIGINT,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_firmware_history (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  protocol_version VARCHAR(32),
  device_type VARCHAR(32),
  fw_version VARCHAR(32),
  hw_version VARCHAR(32),
  mcu_version VARCHAR(32),
  time_text VARCHAR(64),
  time_millis BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_current_profile (
  device_id INT NOT NULL,
  profile_name VARCHAR(64),
  time_millis BIGINT,
  time_text VARCHAR(64),
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_mirivio_results (
  idresult INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  latitude DOUBLE,
  longitude DOUBLE,
  devicetime BIGINT,
  timeInText VARCHAR(64),
  locationType INT,
  battery VARCHAR(32),
  serverreadtime BIGINT,
  eventType INT,
  zoneId INT,
  speed VARCHAR(32),
  MCC VARCHAR(16),
  MNC VARCHAR(16),
  LAC VARCHAR(16),
  CID VARCHAR(16),
  bearing INT,
  external_event_id INT,
  external_event_source VARCHAR(255),
  external_event_name VARCHAR(255),
  external_event_category VARCHAR(255),
  external_event_params TEXT,
  ignition VARCHAR(16),
  analog1 INT,
  analog2 INT,
  has_analog1 TINYINT(1),
  has_analog2 TINYINT(1),
  cat_analog1 INT,
  cat_analog2 INT,
  evt_analog1 VARCHAR(255),
  evt_analog2 VARCHAR(255),
  odometer_read BIGINT,
  other_params TEXT,
  accuracy INT,
  PRIMARY KEY (idresult)
);

-- mironia (MU201)
CREATE TABLE IF NOT EXISTS devices_mironia (
  iddevice INT NOT NULL,
  IMEI VARCHAR(32),
  MSISDN VARCHAR(32),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_mironia_functions_tracking (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  enabled TINYINT(1),
  mode VARCHAR(32),
  time_interval INT,
  distance INT,
  stationary_count INT,
  status VARCHAR(32),
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mironia_functions_speed (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  enabled TINYINT(1),
  speed INT,
  detection_times INT,
  time_interval INT,
  status VARCHAR(32),
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mironia_functions_autoanswercall (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  mode INT,
  phones VARCHAR(255),
  status VARCHAR(32),
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mironia_device_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  type VARCHAR(64),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mironia_zone_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idZone INT,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  sendsms TINYINT(1),
  sendmail TINYINT(1),
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight TINYINT(1),
  alltime TINYINT(1),
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  user_id INT,
  notification_status VARCHAR(32),
  store_until BIGINT DEFAULT 0,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_mironia_zone_notifications_in_device (
  zoneid INT NOT NULL,
  deviceid INT NOT NULL,
  arrivenotif TINYINT(1),
  leavenotif TINYINT(1),
  status VARCHAR(32),
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_mironia_synchronization (
  device_id INT NOT NULL,
  last_zone_sync BIGINT DEFAULT 0,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_mironia_results (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  location_type VARCHAR(32),
  event_name VARCHAR(64),
  latitude DOUBLE,
  longitude DOUBLE,
  altitude DOUBLE,
  azimuth DOUBLE,
  speed DOUBLE,
  gps_accuracy DOUBLE,
  MCC INT,
  MNC INT,
  LAC INT,
  CID INT,
  battery DOUBLE,
  gps_utc_time_millis BIGINT,
  gps_utc_time_text VARCHAR(64),
  device_utc_send_time_millis BIGINT,
  device_utc_send_time_text VARCHAR(64),
  server_utc_read_time_millis BIGINT,
  server_utc_read_time_text VARCHAR(64),
  zone_id INT,
  other_params TEXT,
  time_millis_for_query BIGINT,
  time_text_for_query VARCHAR(64),
  PRIMARY KEY (id)
);

-- MariaDB tables of the device packages mitaro mivanex mivevel norlalin obvono oigo/ar2g privevia rallarex.
-- Tables read with "select *" by position keep the column order that the reads expect.

-- package mitaro
CREATE TABLE IF NOT EXISTS devices_mitaro (
  iddevice INT NOT NULL,
  IMEI VARCHAR(255),
  MSISDN VARCHAR(255),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS obd_read_parameters (
  id INT NOT NULL AUTO_INCREMENT,
  result_id INT,
  device_id INT,
  parameter_name VARCHAR(255),
  parameter_value VARCHAR(255),
  time_date_millis BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_results (
  idresult INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  latitude DOUBLE,
  longitude DOUBLE,
  devicetime BIGINT,
  timeInText VARCHAR(255),
  locationType INT,
  battery VARCHAR(255),
  serverreadtime BIGINT,
  eventType INT,
  zoneId INT,
  speed VARCHAR(255),
  MCC VARCHAR(255),
  MNC VARCHAR(255),
  LAC VARCHAR(255),
  CID VARCHAR(255),
  bearing INT,
  external_event_id INT,
  external_event_source VARCHAR(255),
  external_event_name VARCHAR(255),
  external_event_category VARCHAR(255),
  external_event_params TEXT,
  ignition VARCHAR(255),
  analog1 INT,
  analog2 INT,
  has_analog1 TINYINT(1),
  has_analog2 TINYINT(1),
  cat_analog1 INT,
  cat_analog2 INT,
  evt_analog1 VARCHAR(255),
  evt_analog2 VARCHAR(255),
  odometer_read BIGINT,
  other_params TEXT,
  digital1 INT,
  digital2 INT,
  has_digital1 TINYINT(1),
  has_digital2 TINYINT(1),
  cat_digital1 VARCHAR(255),
  cat_digital2 VARCHAR(255),
  evt_digital1 VARCHAR(255),
  evt_digital2 VARCHAR(255),
  PRIMARY KEY (idresult)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_functions_ignition (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_functions_motor_disable (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_functions_move_alarm (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  distance INT,
  on_alarm_action INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_functions_panic_button (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_functions_start_stop (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  current_mode INT,
  time_to_stop INT,
  time_to_start INT,
  start_speed INT,
  long_stop_enabled INT,
  long_stop_time INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_functions_distance_meter (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  total_distance BIGINT,
  last_read BIGINT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_functions_tracking (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  current_mode INT,
  send_interval INT,
  mileage INT,
  discard_no_fix INT,
  period_enable INT,
  IGF_report_interval INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_functions_harsh_driving (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  high_speed INT,
  delta_vhb INT,
  delta_vha INT,
  medium_speed INT,
  delta_vmb INT,
  delta_vma INT,
  delta_vlb INT,
  delta_vla INT,
  output_id INT,
  output_status INT,
  duration INT,
  toggle_times INT,
  turn_and_break_threshold INT,
  turn_and_break_duration INT,
  accelerate_threshold INT,
  accelerate_duration INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_functions_crash_detection (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  sensitivity INT,
  output_id INT,
  output_status INT,
  duration INT,
  toggle_times INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_functions_speed (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  min_speed INT,
  max_speed INT,
  validity INT,
  send_interval INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  speed_to_show INT,
  units_to_show VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_functions_call (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phone_to_call VARCHAR(255),
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_functions_autoanswercall (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phones VARCHAR(255),
  rings INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_device_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  type VARCHAR(255),
  event1 INT,
  event2 INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_device_other_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  source VARCHAR(255),
  name VARCHAR(255),
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_zone_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idZone INT,
  arrivenotif INT,
  leavenotif INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_route_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idRoute INT,
  arrivenotif INT,
  leavenotif INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_zone_notifications_in_device (
  zoneid INT NOT NULL,
  deviceid INT NOT NULL,
  arrivenotif INT,
  leavenotif INT,
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_route_notifications_in_device (
  route_id INT NOT NULL,
  device_id INT NOT NULL,
  arrivenotif INT,
  leavenotif INT,
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_distance_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  type VARCHAR(255),
  partial_distance DOUBLE,
  zero_date VARCHAR(255),
  sent_mail TINYINT(1),
  alert_distance DOUBLE,
  mail1 VARCHAR(255),
  mail2 VARCHAR(255),
  name VARCHAR(255),
  zero_date_millis BIGINT,
  reach_time_millis BIGINT,
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  alert_to_show DOUBLE,
  units_to_show VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_analog_enabled_input_events (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  input INT,
  min_value INT,
  max_value INT,
  event_name VARCHAR(255),
  is_alert TINYINT(1),
  alert_category INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_analog_input_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  event_id_in_allowed_table INT,
  sendmail INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_digital_enabled_input_events (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  category VARCHAR(255),
  source_name VARCHAR(255),
  input_number INT,
  value INT,
  given_name VARCHAR(255),
  active TINYINT(1),
  can_be_shut_down TINYINT(1),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_digital_input_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  event_id_in_allowed_table INT,
  sendmail INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_services (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255),
  description VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_services_allowed (
  device_id INT NOT NULL,
  service_id INT NOT NULL,
  PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_mitaro_synchronization (
  device_id INT NOT NULL,
  last_zone_sync BIGINT DEFAULT 0,
  PRIMARY KEY (device_id)
);

-- package mivanex
CREATE TABLE IF NOT EXISTS devices_mivanex (
  iddevice INT NOT NULL,
  IMEI VARCHAR(255),
  MSISDN VARCHAR(255),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_results (
  idresult INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  latitude DOUBLE,
  longitude DOUBLE,
  devicetime BIGINT,
  timeInText VARCHAR(255),
  locationType INT,
  battery VARCHAR(255),
  serverreadtime BIGINT,
  eventType INT,
  zoneId INT,
  speed VARCHAR(255),
  MCC VARCHAR(255),
  MNC VARCHAR(255),
  LAC VARCHAR(255),
  CID VARCHAR(255),
  bearing INT,
  external_event_id INT,
  external_event_source VARCHAR(255),
  external_event_name VARCHAR(255),
  external_event_category VARCHAR(255),
  external_event_params TEXT,
  ignition VARCHAR(255),
  analog1 INT,
  analog2 INT,
  has_analog1 TINYINT(1),
  has_analog2 TINYINT(1),
  cat_analog1 INT,
  cat_analog2 INT,
  evt_analog1 VARCHAR(255),
  evt_analog2 VARCHAR(255),
  odometer_read BIGINT,
  other_params TEXT,
  PRIMARY KEY (idresult)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_functions_ignition (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_functions_motor_disable (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_functions_move_alarm (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  distance INT,
  on_alarm_action INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_functions_panic_button (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_functions_start_stop (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  current_mode INT,
  time_to_stop INT,
  time_to_start INT,
  start_speed INT,
  long_stop_enabled INT,
  long_stop_time INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_functions_distance_meter (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  total_distance BIGINT,
  last_read BIGINT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_functions_tracking (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  current_mode INT,
  check_interval INT,
  send_interval INT,
  ignition_check_interval INT,
  ignition_send_interval INT,
  discard_no_fix INT,
  suspend_fri_on_rest INT,
  report_non_movement INT,
  report_movement INT,
  change_fix_on_rest INT,
  non_movement_duration INT,
  movement_duration INT,
  movement_threshold INT,
  rest_fix_interval INT,
  rest_send_interval INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_functions_speed (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  min_speed INT,
  max_speed INT,
  validity INT,
  send_interval INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  speed_to_show INT,
  units_to_show VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_functions_call (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phone_to_call VARCHAR(255),
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_functions_autoanswercall (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phones VARCHAR(255),
  rings INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_device_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  type VARCHAR(255),
  event1 INT,
  event2 INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_device_other_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  source VARCHAR(255),
  name VARCHAR(255),
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_zone_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idZone INT,
  arrivenotif INT,
  leavenotif INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_route_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idRoute INT,
  arrivenotif INT,
  leavenotif INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_zone_notifications_in_device (
  zoneid INT NOT NULL,
  deviceid INT NOT NULL,
  arrivenotif INT,
  leavenotif INT,
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_route_notifications_in_device (
  route_id INT NOT NULL,
  device_id INT NOT NULL,
  arrivenotif INT,
  leavenotif INT,
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_distance_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  type VARCHAR(255),
  partial_distance DOUBLE,
  zero_date VARCHAR(255),
  sent_mail TINYINT(1),
  alert_distance DOUBLE,
  mail1 VARCHAR(255),
  mail2 VARCHAR(255),
  name VARCHAR(255),
  zero_date_millis BIGINT,
  reach_time_millis BIGINT,
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  alert_to_show DOUBLE,
  units_to_show VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_services (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255),
  description VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_services_allowed (
  device_id INT NOT NULL,
  service_id INT NOT NULL,
  PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_mivanex_synchronization (
  device_id INT NOT NULL,
  last_zone_sync BIGINT DEFAULT 0,
  PRIMARY KEY (device_id)
);

-- package mivevel
CREATE TABLE IF NOT EXISTS devices_mivevel (
  iddevice INT NOT NULL,
  IMEI VARCHAR(255),
  MSISDN VARCHAR(255),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_results (
  idresult INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  latitude DOUBLE,
  longitude DOUBLE,
  devicetime BIGINT,
  timeInText VARCHAR(255),
  locationType INT,
  battery VARCHAR(255),
  serverreadtime BIGINT,
  eventType INT,
  zoneId INT,
  speed VARCHAR(255),
  MCC VARCHAR(255),
  MNC VARCHAR(255),
  LAC VARCHAR(255),
  CID VARCHAR(255),
  bearing INT,
  external_event_id INT,
  external_event_source VARCHAR(255),
  external_event_name VARCHAR(255),
  external_event_category VARCHAR(255),
  external_event_params TEXT,
  ignition VARCHAR(255),
  analog1 INT,
  analog2 INT,
  has_analog1 TINYINT(1),
  has_analog2 TINYINT(1),
  cat_analog1 INT,
  cat_analog2 INT,
  evt_analog1 VARCHAR(255),
  evt_analog2 VARCHAR(255),
  odometer_read BIGINT,
  other_params TEXT,
  PRIMARY KEY (idresult)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_functions_ignition (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_functions_motor_disable (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_functions_move_alarm (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  distance INT,
  on_alarm_action INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_functions_panic_button (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_functions_start_stop (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  current_mode INT,
  time_to_stop INT,
  time_to_start INT,
  start_speed INT,
  long_stop_enabled INT,
  long_stop_time INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_functions_distance_meter (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  total_distance BIGINT,
  last_read BIGINT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_functions_tracking (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  current_mode INT,
  send_interval INT,
  mileage INT,
  discard_no_fix INT,
  period_enable INT,
  IGF_report_interval INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_functions_speed (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  min_speed INT,
  max_speed INT,
  validity INT,
  send_interval INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  speed_to_show INT,
  units_to_show VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_functions_call (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phone_to_call VARCHAR(255),
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_functions_autoanswercall (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phones VARCHAR(255),
  rings INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_device_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  type VARCHAR(255),
  event1 INT,
  event2 INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_device_other_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  source VARCHAR(255),
  name VARCHAR(255),
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_zone_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idZone INT,
  arrivenotif INT,
  leavenotif INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_route_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idRoute INT,
  arrivenotif INT,
  leavenotif INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_zone_notifications_in_device (
  zoneid INT NOT NULL,
  deviceid INT NOT NULL,
  arrivenotif INT,
  leavenotif INT,
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_route_notifications_in_device (
  route_id INT NOT NULL,
  device_id INT NOT NULL,
  arrivenotif INT,
  leavenotif INT,
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_distance_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  type VARCHAR(255),
  partial_distance DOUBLE,
  zero_date VARCHAR(255),
  sent_mail TINYINT(1),
  alert_distance DOUBLE,
  mail1 VARCHAR(255),
  mail2 VARCHAR(255),
  name VARCHAR(255),
  zero_date_millis BIGINT,
  reach_time_millis BIGINT,
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  alert_to_show DOUBLE,
  units_to_show VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_services (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255),
  description VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_services_allowed (
  device_id INT NOT NULL,
  service_id INT NOT NULL,
  PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_mivevel_synchronization (
  device_id INT NOT NULL,
  last_zone_sync BIGINT DEFAULT 0,
  PRIMARY KEY (device_id)
);

-- package norlalin
CREATE TABLE IF NOT EXISTS devices_norlalin (
  iddevice INT NOT NULL,
  IMEI VARCHAR(255),
  MSISDN VARCHAR(255),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_functions_ignition (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_functions_motor_disable (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_functions_move_alarm (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  distance INT,
  on_alarm_action INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_functions_panic_button (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_functions_start_stop (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  current_mode INT,
  time_to_stop INT,
  time_to_start INT,
  start_speed INT,
  long_stop_enabled INT,
  long_stop_time INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_functions_distance_meter (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  total_distance BIGINT,
  last_read BIGINT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_functions_tracking (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  current_mode INT,
  send_interval INT,
  mileage INT,
  discard_no_fix INT,
  period_enable INT,
  IGF_report_interval INT,
  corner_report INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_functions_harsh_driving (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  high_speed INT,
  delta_vhb INT,
  delta_vha INT,
  medium_speed INT,
  delta_vmb INT,
  delta_vma INT,
  delta_vlb INT,
  delta_vla INT,
  output_id INT,
  output_status INT,
  duration INT,
  toggle_times INT,
  turn_and_break_threshold INT,
  turn_and_break_duration INT,
  accelerate_threshold INT,
  accelerate_duration INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_functions_crash_detection (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  sensitivity INT,
  output_id INT,
  output_status INT,
  duration INT,
  toggle_times INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_functions_speed (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  min_speed INT,
  max_speed INT,
  validity INT,
  send_interval INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  speed_to_show INT,
  units_to_show VARCHAR(255),
  output_id INT,
  output_status INT,
  duration INT,
  toggle_times INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_functions_call (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phone_to_call VARCHAR(255),
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_functions_autoanswercall (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phones VARCHAR(255),
  rings INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_functions_config (
  device_id INT NOT NULL,
  gtinf_interval INT,
  ignition_by_motion INT,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_device_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  type VARCHAR(255),
  event1 INT,
  event2 INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_device_other_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  source VARCHAR(255),
  name VARCHAR(255),
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_zone_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idZone INT,
  arrivenotif INT,
  leavenotif INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_route_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idRoute INT,
  arrivenotif INT,
  leavenotif INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_zone_notifications_in_device (
  zoneid INT NOT NULL,
  deviceid INT NOT NULL,
  arrivenotif INT,
  leavenotif INT,
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_route_notifications_in_device (
  route_id INT NOT NULL,
  device_id INT NOT NULL,
  arrivenotif INT,
  leavenotif INT,
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_distance_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  type VARCHAR(255),
  partial_distance DOUBLE,
  zero_date VARCHAR(255),
  sent_mail TINYINT(1),
  alert_distance DOUBLE,
  mail1 VARCHAR(255),
  mail2 VARCHAR(255),
  name VARCHAR(255),
  zero_date_millis BIGINT,
  reach_time_millis BIGINT,
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  alert_to_show DOUBLE,
  units_to_show VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_analog_enabled_input_events (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  input INT,
  min_value INT,
  max_value INT,
  event_name VARCHAR(255),
  is_alert TINYINT(1),
  alert_category INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_analog_input_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  event_id_in_allowed_table INT,
  sendmail INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_digital_enabled_input_events (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  category VARCHAR(255),
  source_name VARCHAR(255),
  input_number INT,
  value INT,
  given_name VARCHAR(255),
  active TINYINT(1),
  can_be_shut_down TINYINT(1),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_digital_input_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  event_id_in_allowed_table INT,
  sendmail INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_digital_outputs (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  output_number INT,
  type VARCHAR(255),
  duration INT,
  toggle_times INT,
  current_value INT,
  value0_name VARCHAR(255),
  value1_name VARCHAR(255),
  status_value VARCHAR(255),
  transaction_id BIGINT,
  send_time BIGINT,
  receive_time BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_services (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255),
  description VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_services_allowed (
  device_id INT NOT NULL,
  service_id INT NOT NULL,
  PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_norlalin_synchronization (
  device_id INT NOT NULL,
  last_zone_sync BIGINT DEFAULT 0,
  PRIMARY KEY (device_id)
);

-- package obvono
CREATE TABLE IF NOT EXISTS devices_obvono (
  iddevice INT NOT NULL,
  IMEI VARCHAR(255),
  MSISDN VARCHAR(255),
  manufacturer_id VARCHAR(255),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_obvono_functions_ignition (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  ignition_mode INT,
  ignition_off_delay INT,
  ignition_on_delay INT,
  vim_on_threshold INT,
  vim_on_delay INT,
  vim_on_percent INT,
  vim_off_threshold INT,
  vim_off_delay INT,
  vim_off_percent INT,
  viv_high VARCHAR(255),
  viv_low VARCHAR(255),
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_functions_motor_disable (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_functions_move_alarm (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  distance INT,
  on_alarm_action INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_functions_panic_button (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_functions_start_stop (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  current_mode INT,
  time_to_stop INT,
  time_to_start INT,
  start_speed INT,
  long_stop_enabled INT,
  long_stop_time INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_functions_distance_meter (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  total_distance BIGINT,
  last_read BIGINT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_functions_tracking (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  drive_rep_interval INT,
  park_rep_interval INT,
  emergency_rep_interval INT,
  distance INT,
  heading_change INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_functions_harsh_driving (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  base_speed INT,
  fast_accel INT,
  harsh_brake INT,
  sharp_turn INT,
  over_speed INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_functions_crash_detection (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  m_sensor INT,
  shock_delay INT,
  motion_threshold VARCHAR(255),
  shock_threshold VARCHAR(255),
  collision_threshold VARCHAR(255),
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_functions_speed (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  max_speed INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  speed_to_show INT,
  units_to_show VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_functions_call (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phone_to_call VARCHAR(255),
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_functions_autoanswercall (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phones VARCHAR(255),
  rings INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_device_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  type VARCHAR(255),
  event1 INT,
  event2 INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_device_other_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  source VARCHAR(255),
  name VARCHAR(255),
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_zone_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idZone INT,
  arrivenotif INT,
  leavenotif INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_obvono_route_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idRoute INT,
  arrivenotif INT,
  leavenotif INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_obvono_zone_notifications_in_device (
  zoneid INT NOT NULL,
  deviceid INT NOT NULL,
  arrivenotif INT,
  leavenotif INT,
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_obvono_route_notifications_in_device (
  route_id INT NOT NULL,
  device_id INT NOT NULL,
  arrivenotif INT,
  leavenotif INT,
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_distance_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  type VARCHAR(255),
  partial_distance DOUBLE,
  zero_date VARCHAR(255),
  sent_mail TINYINT(1),
  alert_distance DOUBLE,
  mail1 VARCHAR(255),
  mail2 VARCHAR(255),
  name VARCHAR(255),
  zero_date_millis BIGINT,
  reach_time_millis BIGINT,
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  alert_to_show DOUBLE,
  units_to_show VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_analog_enabled_input_events (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  input INT,
  min_value INT,
  max_value INT,
  event_name VARCHAR(255),
  is_alert TINYINT(1),
  alert_category INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_analog_input_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  event_id_in_allowed_table INT,
  sendmail INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_digital_enabled_input_events (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  category VARCHAR(255),
  source_name VARCHAR(255),
  input_number INT,
  value INT,
  given_name VARCHAR(255),
  active TINYINT(1),
  can_be_shut_down TINYINT(1),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_digital_input_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  event_id_in_allowed_table INT,
  sendmail INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_digital_outputs (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  output_number INT,
  type VARCHAR(255),
  duration INT,
  toggle_times INT,
  current_value INT,
  value0_name VARCHAR(255),
  value1_name VARCHAR(255),
  status_value VARCHAR(255),
  transaction_id BIGINT,
  send_time BIGINT,
  receive_time BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_services (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255),
  description VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_services_allowed (
  device_id INT NOT NULL,
  service_id INT NOT NULL,
  PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_obvono_synchronization (
  device_id INT NOT NULL,
  last_zone_sync BIGINT DEFAULT 0,
  PRIMARY KEY (device_id)
);

-- package oigo/ar2g
CREATE TABLE IF NOT EXISTS devices_oigo_ar2g (
  iddevice INT NOT NULL,
  IMEI VARCHAR(255),
  MSISDN VARCHAR(255),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_results (
  idresult INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  latitude DOUBLE,
  longitude DOUBLE,
  devicetime BIGINT,
  timeInText VARCHAR(255),
  locationType INT,
  battery VARCHAR(255),
  serverreadtime BIGINT,
  eventType INT,
  zoneId INT,
  speed VARCHAR(255),
  MCC VARCHAR(255),
  MNC VARCHAR(255),
  LAC VARCHAR(255),
  CID VARCHAR(255),
  bearing INT,
  external_event_id INT,
  external_event_source VARCHAR(255),
  external_event_name VARCHAR(255),
  external_event_category VARCHAR(255),
  external_event_params TEXT,
  ignition VARCHAR(255),
  analog1 INT,
  analog2 INT,
  has_analog1 TINYINT(1),
  has_analog2 TINYINT(1),
  cat_analog1 INT,
  cat_analog2 INT,
  evt_analog1 VARCHAR(255),
  evt_analog2 VARCHAR(255),
  odometer_read BIGINT,
  other_params TEXT,
  digital1 INT,
  digital2 INT,
  has_digital1 TINYINT(1),
  has_digital2 TINYINT(1),
  cat_digital1 VARCHAR(255),
  cat_digital2 VARCHAR(255),
  evt_digital1 VARCHAR(255),
  evt_digital2 VARCHAR(255),
  tag VARCHAR(255),
  PRIMARY KEY (idresult)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_functions_ignition (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_functions_motor_disable (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_functions_move_alarm (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  distance INT,
  on_alarm_action INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_functions_panic_button (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_functions_start_stop (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  current_mode INT,
  drive_motion_end_speed INT,
  drive_motion_end_speed_debounce INT,
  drive_motion_start_speed INT,
  drive_motion_start_speed_debounce INT,
  drive_motion_start_distance INT,
  drive_motion_trigger INT,
  drive_trip_trigger INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_functions_distance_meter (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  total_distance BIGINT,
  last_read BIGINT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_functions_tracking (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  current_mode INT,
  send_interval_ignition_on INT,
  distance INT,
  discard_no_fix INT,
  period_enable INT,
  send_interval_ignition_off INT,
  heading_change INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_functions_harsh_driving (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  high_speed INT,
  delta_vhb INT,
  delta_vha INT,
  medium_speed INT,
  delta_vmb INT,
  delta_vma INT,
  delta_vlb INT,
  delta_vla INT,
  output_id INT,
  output_status INT,
  duration INT,
  toggle_times INT,
  turn_and_break_threshold INT,
  turn_and_break_duration INT,
  accelerate_threshold INT,
  accelerate_duration INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_functions_crash_detection (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  sensitivity INT,
  output_id INT,
  output_status INT,
  duration INT,
  toggle_times INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_functions_speed (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  min_speed INT,
  max_speed INT,
  validity INT,
  send_interval INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  speed_to_show INT,
  units_to_show VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_functions_call (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phone_to_call VARCHAR(255),
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_functions_autoanswercall (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phones VARCHAR(255),
  rings INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_device_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  type VARCHAR(255),
  event1 INT,
  event2 INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_device_other_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  source VARCHAR(255),
  name VARCHAR(255),
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_zone_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idZone INT,
  arrivenotif INT,
  leavenotif INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_route_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idRoute INT,
  arrivenotif INT,
  leavenotif INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_zone_notifications_in_device (
  zoneid INT NOT NULL,
  deviceid INT NOT NULL,
  arrivenotif INT,
  leavenotif INT,
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_route_notifications_in_device (
  route_id INT NOT NULL,
  device_id INT NOT NULL,
  arrivenotif INT,
  leavenotif INT,
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_distance_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  type VARCHAR(255),
  partial_distance DOUBLE,
  zero_date VARCHAR(255),
  sent_mail TINYINT(1),
  alert_distance DOUBLE,
  mail1 VARCHAR(255),
  mail2 VARCHAR(255),
  name VARCHAR(255),
  zero_date_millis BIGINT,
  reach_time_millis BIGINT,
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  alert_to_show DOUBLE,
  units_to_show VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_analog_enabled_input_events (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  input INT,
  min_value INT,
  max_value INT,
  event_name VARCHAR(255),
  is_alert TINYINT(1),
  alert_category INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_analog_input_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  event_id_in_allowed_table INT,
  sendmail INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_digital_enabled_input_events (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  category VARCHAR(255),
  source_name VARCHAR(255),
  input_number INT,
  value INT,
  given_name VARCHAR(255),
  active TINYINT(1),
  can_be_shut_down TINYINT(1),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_digital_input_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  event_id_in_allowed_table INT,
  sendmail INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_digital_outputs (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  output_number INT,
  type VARCHAR(255),
  duration INT,
  toggle_times INT,
  current_value INT,
  value0_name VARCHAR(255),
  value1_name VARCHAR(255),
  status_value VARCHAR(255),
  transaction_id BIGINT,
  send_time BIGINT,
  receive_time BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_services (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255),
  description VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_services_allowed (
  device_id INT NOT NULL,
  service_id INT NOT NULL,
  PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_oigo_ar2g_synchronization (
  device_id INT NOT NULL,
  last_zone_sync BIGINT DEFAULT 0,
  PRIMARY KEY (device_id)
);

-- package privevia
CREATE TABLE IF NOT EXISTS devices_privevia (
  iddevice INT NOT NULL,
  IMEI VARCHAR(255),
  MSISDN VARCHAR(255),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_privevia_functions_ignition (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_functions_motor_disable (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_functions_move_alarm (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  distance INT,
  on_alarm_action INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_functions_panic_button (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_functions_start_stop (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  current_mode INT,
  time_to_stop INT,
  time_to_start INT,
  start_speed INT,
  long_stop_enabled INT,
  long_stop_time INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_functions_distance_meter (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  total_distance BIGINT,
  last_read BIGINT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_functions_tracking (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  current_mode INT,
  send_interval INT,
  mileage INT,
  discard_no_fix INT,
  period_enable INT,
  IGF_report_interval INT,
  corner_report INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_functions_harsh_driving (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  high_speed INT,
  delta_vhb INT,
  delta_vha INT,
  medium_speed INT,
  delta_vmb INT,
  delta_vma INT,
  delta_vlb INT,
  delta_vla INT,
  output_id INT,
  output_status INT,
  duration INT,
  toggle_times INT,
  turn_and_break_threshold INT,
  turn_and_break_duration INT,
  accelerate_threshold INT,
  accelerate_duration INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_functions_crash_detection (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  sensitivity INT,
  output_id INT,
  output_status INT,
  duration INT,
  toggle_times INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_functions_speed (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  mode INT,
  min_speed INT,
  max_speed INT,
  validity INT,
  send_interval INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  speed_to_show INT,
  units_to_show VARCHAR(255),
  output_id INT,
  output_status INT,
  duration INT,
  toggle_times INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_functions_call (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phone_to_call VARCHAR(255),
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_functions_autoanswercall (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phones VARCHAR(255),
  rings INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_functions_config (
  device_id INT NOT NULL,
  gtinf_interval INT,
  ignition_by_motion INT,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_device_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  type VARCHAR(255),
  event1 INT,
  event2 INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_device_other_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  source VARCHAR(255),
  name VARCHAR(255),
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_zone_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idZone INT,
  arrivenotif INT,
  leavenotif INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_privevia_route_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idRoute INT,
  arrivenotif INT,
  leavenotif INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_privevia_zone_notifications_in_device (
  zoneid INT NOT NULL,
  deviceid INT NOT NULL,
  arrivenotif INT,
  leavenotif INT,
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_privevia_route_notifications_in_device (
  route_id INT NOT NULL,
  device_id INT NOT NULL,
  arrivenotif INT,
  leavenotif INT,
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_distance_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  type VARCHAR(255),
  partial_distance DOUBLE,
  zero_date VARCHAR(255),
  sent_mail TINYINT(1),
  alert_distance DOUBLE,
  mail1 VARCHAR(255),
  mail2 VARCHAR(255),
  name VARCHAR(255),
  zero_date_millis BIGINT,
  reach_time_millis BIGINT,
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  alert_to_show DOUBLE,
  units_to_show VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_analog_enabled_input_events (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  input INT,
  min_value INT,
  max_value INT,
  event_name VARCHAR(255),
  is_alert TINYINT(1),
  alert_category INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_analog_input_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  event_id_in_allowed_table INT,
  sendmail INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_digital_enabled_input_events (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  category VARCHAR(255),
  source_name VARCHAR(255),
  input_number INT,
  value INT,
  given_name VARCHAR(255),
  active TINYINT(1),
  can_be_shut_down TINYINT(1),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_digital_input_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  event_id_in_allowed_table INT,
  sendmail INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_digital_outputs (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  output_number INT,
  type VARCHAR(255),
  duration INT,
  toggle_times INT,
  current_value INT,
  value0_name VARCHAR(255),
  value1_name VARCHAR(255),
  status_value VARCHAR(255),
  transaction_id BIGINT,
  send_time BIGINT,
  receive_time BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_services (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255),
  description VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_services_allowed (
  device_id INT NOT NULL,
  service_id INT NOT NULL,
  PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_privevia_synchronization (
  device_id INT NOT NULL,
  last_zone_sync BIGINT DEFAULT 0,
  PRIMARY KEY (device_id)
);

-- package rallarex
CREATE TABLE IF NOT EXISTS devices_rallarex (
  iddevice INT NOT NULL,
  IMEI VARCHAR(255),
  MSISDN VARCHAR(255),
  manufacturer_id VARCHAR(255),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_functions_ignition (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_functions_motor_disable (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_functions_move_alarm (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  distance INT,
  on_alarm_action INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_functions_panic_button (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_functions_start_stop (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  current_mode INT,
  time_to_stop INT,
  time_to_start INT,
  start_speed INT,
  long_stop_enabled INT,
  long_stop_time INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_functions_distance_meter (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  total_distance BIGINT,
  last_read BIGINT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_functions_tracking (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  drive_rep_interval INT,
  park_rep_interval INT,
  emergency_rep_interval INT,
  distance INT,
  heading_change INT,
  emergency_alert_num INT,
  magnet_alert INT,
  vi_on_threshold INT,
  vi_on_delay INT,
  vi_on_percent INT,
  vi_off_threshold INT,
  vi_off_delay INT,
  vi_off_percent INT,
  deep_sleep INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_functions_harsh_driving (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  base_speed INT,
  fast_accel INT,
  harsh_brake INT,
  sharp_turn INT,
  over_speed INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_functions_crash_detection (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  m_sensor INT,
  shock_delay INT,
  motion_threshold VARCHAR(255),
  shock_threshold VARCHAR(255),
  collision_threshold VARCHAR(255),
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_functions_speed (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  max_speed INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  speed_to_show INT,
  units_to_show VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_functions_call (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phone_to_call VARCHAR(255),
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_functions_autoanswercall (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  enabled INT,
  phones VARCHAR(255),
  rings INT,
  status INT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_device_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  type VARCHAR(255),
  event1 INT,
  event2 INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_device_other_events_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  iddevice INT,
  source VARCHAR(255),
  name VARCHAR(255),
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_zone_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idZone INT,
  arrivenotif INT,
  leavenotif INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_route_notifications (
  idNotification INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  idRoute INT,
  arrivenotif INT,
  leavenotif INT,
  sendsms INT,
  sendmail INT,
  phoneA VARCHAR(255),
  operatorA INT,
  phoneB VARCHAR(255),
  operatorB INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_zone_notifications_in_device (
  zoneid INT NOT NULL,
  deviceid INT NOT NULL,
  arrivenotif INT,
  leavenotif INT,
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (zoneid, deviceid)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_route_notifications_in_device (
  route_id INT NOT NULL,
  device_id INT NOT NULL,
  arrivenotif INT,
  leavenotif INT,
  status INT DEFAULT 0,
  sendtime BIGINT DEFAULT 0,
  receivetime BIGINT DEFAULT 0,
  idlasttransaction BIGINT DEFAULT 0,
  PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_distance_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  idDevice INT,
  type VARCHAR(255),
  partial_distance DOUBLE,
  zero_date VARCHAR(255),
  sent_mail TINYINT(1),
  alert_distance DOUBLE,
  mail1 VARCHAR(255),
  mail2 VARCHAR(255),
  name VARCHAR(255),
  zero_date_millis BIGINT,
  reach_time_millis BIGINT,
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  alert_to_show DOUBLE,
  units_to_show VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_analog_enabled_input_events (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  input INT,
  min_value INT,
  max_value INT,
  event_name VARCHAR(255),
  is_alert TINYINT(1),
  alert_category INT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_analog_input_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  event_id_in_allowed_table INT,
  sendmail INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_digital_enabled_input_events (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  category VARCHAR(255),
  source_name VARCHAR(255),
  input_number INT,
  value INT,
  given_name VARCHAR(255),
  active TINYINT(1),
  can_be_shut_down TINYINT(1),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_digital_input_notifications (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  event_id_in_allowed_table INT,
  sendmail INT,
  mailA VARCHAR(255),
  mailB VARCHAR(255),
  days INT,
  overnight INT,
  alltime INT,
  starttime VARCHAR(255),
  endtime VARCHAR(255),
  user_id INT,
  notification_status VARCHAR(255),
  store_until BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_digital_outputs (
  id INT NOT NULL AUTO_INCREMENT,
  device_id INT,
  output_number INT,
  type VARCHAR(255),
  duration INT,
  toggle_times INT,
  current_value INT,
  value0_name VARCHAR(255),
  value1_name VARCHAR(255),
  status_value VARCHAR(255),
  transaction_id BIGINT,
  send_time BIGINT,
  receive_time BIGINT,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_services (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255),
  description VARCHAR(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_services_allowed (
  device_id INT NOT NULL,
  service_id INT NOT NULL,
  PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_rallarex_synchronization (
  device_id INT NOT NULL,
  last_zone_sync BIGINT DEFAULT 0,
  PRIMARY KEY (device_id)
);

-- MariaDB tables of the device packages renvozo/fm1120, selrador, selrolor, syrivia, torlevik,
-- zaltebex and zenlato. Column order matters where the code reads "select *" by position.
-- Function tables (sp_<pkg>_functions_*): id, idDevice, the function's own columns, then
-- status, idlasttransaction, sendtime, receivetime (set by putNeedConfigFlag /
-- changeSendConfigFlagAndStatus); columns added after those come last.

-- renvozo/fm1120 (FM1120); results go to the shared results table
CREATE TABLE IF NOT EXISTS devices_renvozo_fm1120 (
  iddevice int,
  IMEI varchar(255),
  MSISDN varchar(255),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_analog_enabled_input_events (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  input int,
  min_value int,
  max_value int,
  event_name varchar(255),
  is_alert tinyint(1),
  alert_category int,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_analog_input_notifications (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  event_id_in_allowed_table int,
  sendmail tinyint(1),
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_device_events_notifications (
  id int NOT NULL AUTO_INCREMENT,
  iddevice int,
  type varchar(255),
  event1 tinyint(1),
  event2 tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_device_other_events_notifications (
  id int NOT NULL AUTO_INCREMENT,
  iddevice int,
  source varchar(255),
  name varchar(255),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_digital_enabled_input_events (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  category varchar(255),
  source_name varchar(255),
  input_number int,
  value int,
  given_name varchar(255),
  active tinyint(1),
  can_be_shut_down tinyint(1),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_digital_input_notifications (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  event_id_in_allowed_table int,
  sendmail tinyint(1),
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_digital_outputs (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  output_number int,
  type varchar(255),
  duration int,
  toggle_times int,
  current_value int,
  value0_name varchar(255),
  value1_name varchar(255),
  status_value varchar(255),
  transaction_id bigint,
  send_time bigint,
  receive_time bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_distance_notifications (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  type varchar(255),
  partial_distance double,
  zero_date varchar(255),
  sent_mail tinyint(1),
  alert_distance double,
  mail1 varchar(255),
  mail2 varchar(255),
  name varchar(255),
  zero_date_millis bigint,
  reach_time_millis bigint,
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  alert_to_show double,
  units_to_show varchar(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_functions_autoanswercall (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  phones varchar(255),
  rings int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_functions_call (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  phone_to_call varchar(255),
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_functions_crash_detection (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  mode int,
  sensitivity int,
  output_id int,
  output_status int,
  duration int,
  toggle_times int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_functions_distance_meter (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  total_distance bigint,
  last_read bigint,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_functions_harsh_driving (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  mode int,
  high_speed int,
  delta_v_hb int,
  delta_v_ha int,
  medium_speed int,
  delta_v_mb int,
  delta_v_ma int,
  delta_v_lb int,
  delta_v_la int,
  output_id int,
  output_status int,
  duration int,
  toggle_times int,
  turn_and_break_threshold int,
  turn_and_break_duration int,
  accelerate_threshold int,
  accelerate_duration int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_functions_ignition (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_functions_motor_disable (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_functions_move_alarm (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  distance int,
  on_alarm_action int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_functions_panic_button (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_functions_speed (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  mode int,
  min_speed int,
  max_speed int,
  validity int,
  send_interval int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  speed_to_show int,
  units_to_show varchar(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_functions_start_stop (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  current_mode int,
  drive_motion_end_speed int,
  drive_motion_end_speed_debounce int,
  drive_motion_start_speed int,
  drive_motion_start_speed_debounce int,
  drive_motion_start_distance int,
  drive_motion_trigger int,
  drive_trip_trigger int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_functions_tracking (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  moving_min_period int,
  moving_min_distance int,
  moving_min_angle int,
  moving_min_speed int,
  moving_min_speed_source int,
  moving_min_saved_records int,
  moving_send_period int,
  stop_min_period int,
  stop_min_saved_records int,
  stop_send_period int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_route_notifications (
  idNotification int NOT NULL AUTO_INCREMENT,
  idDevice int,
  idRoute int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_route_notifications_in_device (
  route_id int,
  device_id int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  status int,
  sendtime bigint,
  receivetime bigint,
  idlasttransaction bigint,
  PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_services (
  id int NOT NULL AUTO_INCREMENT,
  name varchar(255),
  description varchar(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_services_allowed (
  device_id int,
  service_id int,
  PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_synchronization (
  device_id int,
  last_zone_sync bigint,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_zone_notifications (
  idNotification int NOT NULL AUTO_INCREMENT,
  idDevice int,
  idZone int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_renvozo_fm1120_zone_notifications_in_device (
  zoneid int,
  deviceid int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  status int,
  sendtime bigint,
  receivetime bigint,
  idlasttransaction bigint,
  PRIMARY KEY (zoneid, deviceid)
);

-- selrador (GV300)
CREATE TABLE IF NOT EXISTS devices_selrador (
  iddevice int,
  IMEI varchar(255),
  MSISDN varchar(255),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_selrador_analog_enabled_input_events (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  input int,
  min_value int,
  max_value int,
  event_name varchar(255),
  is_alert tinyint(1),
  alert_category int,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_analog_input_notifications (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  event_id_in_allowed_table int,
  sendmail tinyint(1),
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_device_events_notifications (
  id int NOT NULL AUTO_INCREMENT,
  iddevice int,
  type varchar(255),
  event1 tinyint(1),
  event2 tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_device_other_events_notifications (
  id int NOT NULL AUTO_INCREMENT,
  iddevice int,
  source varchar(255),
  name varchar(255),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_digital_enabled_input_events (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  category varchar(255),
  source_name varchar(255),
  input_number int,
  value int,
  given_name varchar(255),
  active tinyint(1),
  can_be_shut_down tinyint(1),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_digital_input_notifications (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  event_id_in_allowed_table int,
  sendmail tinyint(1),
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_digital_outputs (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  output_number int,
  type varchar(255),
  duration int,
  toggle_times int,
  current_value int,
  value0_name varchar(255),
  value1_name varchar(255),
  status_value varchar(255),
  transaction_id bigint,
  send_time bigint,
  receive_time bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_distance_notifications (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  type varchar(255),
  partial_distance double,
  zero_date varchar(255),
  sent_mail tinyint(1),
  alert_distance double,
  mail1 varchar(255),
  mail2 varchar(255),
  name varchar(255),
  zero_date_millis bigint,
  reach_time_millis bigint,
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  alert_to_show double,
  units_to_show varchar(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_functions_autoanswercall (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  current_mode int,
  stealthy_phone_number int,
  stealthy_microphone int,
  stealthy_speaker int,
  send_alarm_message int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_functions_call (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  phone_to_call varchar(255),
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_functions_distance_meter (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  total_distance bigint,
  last_read bigint,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_functions_harsh_driving (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  mode int,
  high_speed int,
  delta_v_hb int,
  delta_v_ha int,
  medium_speed int,
  delta_v_mb int,
  delta_v_ma int,
  delta_v_lb int,
  delta_v_la int,
  output_id int,
  output_status int,
  duration int,
  toggle_times int,
  turn_and_break_threshold int,
  turn_and_break_duration int,
  accelerate_threshold int,
  accelerate_duration int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_functions_ignition (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_functions_motor_disable (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_functions_move_alarm (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  distance int,
  on_alarm_action int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_functions_panic_button (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_functions_speed (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  mode int,
  min_speed int,
  max_speed int,
  validity int,
  send_interval int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  speed_to_show int,
  units_to_show varchar(255),
  output_id int,
  output_status int,
  duration int,
  toggle_times int,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_functions_start_stop (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  current_mode int,
  time_to_stop int,
  time_to_start int,
  start_speed int,
  long_stop_enabled int,
  long_stop_time int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_functions_tracking (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  mode int,
  send_interval int,
  mileage int,
  discard_no_fix int,
  period_enable int,
  igf_report_interval int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_results (
  idresult int NOT NULL AUTO_INCREMENT,
  iddevice int,
  latitude double,
  longitude double,
  devicetime bigint,
  timeInText varchar(255),
  locationType int,
  battery varchar(255),
  serverreadtime bigint,
  eventType int,
  zoneId int,
  speed varchar(255),
  MCC varchar(255),
  MNC varchar(255),
  LAC varchar(255),
  CID varchar(255),
  bearing int,
  external_event_id int,
  external_event_source varchar(255),
  external_event_name varchar(255),
  external_event_category varchar(255),
  external_event_params text,
  ignition varchar(255),
  analog1 int,
  analog2 int,
  has_analog1 tinyint(1),
  has_analog2 tinyint(1),
  cat_analog1 int,
  cat_analog2 int,
  evt_analog1 varchar(255),
  evt_analog2 varchar(255),
  odometer_read bigint,
  other_params text,
  digital1 int,
  digital2 int,
  has_digital1 tinyint(1),
  has_digital2 tinyint(1),
  cat_digital1 varchar(255),
  cat_digital2 varchar(255),
  evt_digital1 varchar(255),
  evt_digital2 varchar(255),
  PRIMARY KEY (idresult)
);
CREATE TABLE IF NOT EXISTS sp_selrador_route_notifications (
  idNotification int NOT NULL AUTO_INCREMENT,
  idDevice int,
  idRoute int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_selrador_route_notifications_in_device (
  route_id int,
  device_id int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  status int,
  sendtime bigint,
  receivetime bigint,
  idlasttransaction bigint,
  PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_services (
  id int NOT NULL AUTO_INCREMENT,
  name varchar(255),
  description varchar(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_services_allowed (
  device_id int,
  service_id int,
  PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_synchronization (
  device_id int,
  last_zone_sync bigint,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_selrador_zone_notifications (
  idNotification int NOT NULL AUTO_INCREMENT,
  idDevice int,
  idZone int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_selrador_zone_notifications_in_device (
  zoneid int,
  deviceid int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  status int,
  sendtime bigint,
  receivetime bigint,
  idlasttransaction bigint,
  PRIMARY KEY (zoneid, deviceid)
);

-- selrolor (GL320M)
CREATE TABLE IF NOT EXISTS devices_selrolor (
  iddevice int,
  IMEI varchar(255),
  MSISDN varchar(255),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_device_events_notifications (
  id int NOT NULL AUTO_INCREMENT,
  iddevice int,
  type varchar(255),
  event1 tinyint(1),
  event2 tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_device_other_events_notifications (
  id int NOT NULL AUTO_INCREMENT,
  iddevice int,
  source varchar(255),
  name varchar(255),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_distance_notifications (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  type varchar(255),
  partial_distance double,
  zero_date varchar(255),
  sent_mail tinyint(1),
  alert_distance double,
  mail1 varchar(255),
  mail2 varchar(255),
  name varchar(255),
  zero_date_millis bigint,
  reach_time_millis bigint,
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  alert_to_show double,
  units_to_show varchar(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_current_profile (
  device_id int,
  profile_name varchar(255),
  time_millis bigint,
  time_text varchar(255),
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_firmware_current (
  device_id int,
  protocol_version varchar(255),
  device_type varchar(255),
  fw_version varchar(255),
  hw_version varchar(255),
  time_text varchar(255),
  time_millis bigint,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_firmware_history (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  protocol_version varchar(255),
  device_type varchar(255),
  fw_version varchar(255),
  hw_version varchar(255),
  time_text varchar(255),
  time_millis bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_functions_autoanswercall (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  phones varchar(255),
  rings int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_functions_call (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  phone_to_call varchar(255),
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_functions_config (
  device_id int,
  gtinf_interval int,
  led_behavior int,
  fix_delay int,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_functions_distance_meter (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  total_distance bigint,
  last_read bigint,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_functions_ignition (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_functions_motor_disable (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_functions_move_alarm (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  distance int,
  on_alarm_action int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_functions_panic_button (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_functions_speed (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  mode int,
  min_speed int,
  max_speed int,
  validity int,
  send_interval int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  speed_to_show int,
  units_to_show varchar(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_functions_start_stop (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  current_mode int,
  time_to_stop int,
  time_to_start int,
  start_speed int,
  long_stop_enabled int,
  long_stop_time int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_functions_tracking (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  mode int,
  check_interval int,
  send_interval int,
  ignition_check_interval int,
  ignition_send_interval int,
  discard_no_fix int,
  suspend_fri_on_rest int,
  report_non_movement int,
  report_movement int,
  change_fix_on_rest int,
  non_movement_duration int,
  movement_duration int,
  movement_threshold int,
  rest_fix_interval int,
  rest_send_interval int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_results (
  idresult int NOT NULL AUTO_INCREMENT,
  iddevice int,
  latitude double,
  longitude double,
  devicetime bigint,
  timeInText varchar(255),
  locationType int,
  battery varchar(255),
  serverreadtime bigint,
  eventType int,
  zoneId int,
  speed varchar(255),
  MCC varchar(255),
  MNC varchar(255),
  LAC varchar(255),
  CID varchar(255),
  bearing int,
  external_event_id int,
  external_event_source varchar(255),
  external_event_name varchar(255),
  external_event_category varchar(255),
  external_event_params text,
  ignition varchar(255),
  analog1 int,
  analog2 int,
  has_analog1 tinyint(1),
  has_analog2 tinyint(1),
  cat_analog1 int,
  cat_analog2 int,
  evt_analog1 varchar(255),
  evt_analog2 varchar(255),
  odometer_read bigint,
  other_params text,
  accuracy int,
  PRIMARY KEY (idresult)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_route_notifications (
  idNotification int NOT NULL AUTO_INCREMENT,
  idDevice int,
  idRoute int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_route_notifications_in_device (
  route_id int,
  device_id int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  status int,
  sendtime bigint,
  receivetime bigint,
  idlasttransaction bigint,
  PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_services (
  id int NOT NULL AUTO_INCREMENT,
  name varchar(255),
  description varchar(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_services_allowed (
  device_id int,
  service_id int,
  PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_synchronization (
  device_id int,
  last_zone_sync bigint,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_zone_notifications (
  idNotification int NOT NULL AUTO_INCREMENT,
  idDevice int,
  idZone int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_selrolor_zone_notifications_in_device (
  zoneid int,
  deviceid int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  status int,
  sendtime bigint,
  receivetime bigint,
  idlasttransaction bigint,
  PRIMARY KEY (zoneid, deviceid)
);

-- syrivia (MG2G)
CREATE TABLE IF NOT EXISTS devices_syrivia (
  iddevice int,
  IMEI varchar(255),
  MSISDN varchar(255),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_analog_enabled_input_events (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  input int,
  min_value int,
  max_value int,
  event_name varchar(255),
  is_alert tinyint(1),
  alert_category int,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_analog_input_notifications (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  event_id_in_allowed_table int,
  sendmail tinyint(1),
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_device_events_notifications (
  id int NOT NULL AUTO_INCREMENT,
  iddevice int,
  type varchar(255),
  event1 tinyint(1),
  event2 tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_device_other_events_notifications (
  id int NOT NULL AUTO_INCREMENT,
  iddevice int,
  source varchar(255),
  name varchar(255),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_digital_enabled_input_events (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  category varchar(255),
  source_name varchar(255),
  input_number int,
  value int,
  given_name varchar(255),
  active tinyint(1),
  can_be_shut_down tinyint(1),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_digital_input_notifications (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  event_id_in_allowed_table int,
  sendmail tinyint(1),
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_digital_outputs (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  output_number int,
  type varchar(255),
  duration int,
  toggle_times int,
  current_value int,
  value0_name varchar(255),
  value1_name varchar(255),
  status_value varchar(255),
  transaction_id bigint,
  send_time bigint,
  receive_time bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_distance_notifications (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  type varchar(255),
  partial_distance double,
  zero_date varchar(255),
  sent_mail tinyint(1),
  alert_distance double,
  mail1 varchar(255),
  mail2 varchar(255),
  name varchar(255),
  zero_date_millis bigint,
  reach_time_millis bigint,
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  alert_to_show double,
  units_to_show varchar(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_functions_autoanswercall (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  phones varchar(255),
  rings int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_functions_call (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  phone_to_call varchar(255),
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_functions_crash_detection (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  mode int,
  sensitivity int,
  output_id int,
  output_status int,
  duration int,
  toggle_times int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_functions_distance_meter (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  total_distance bigint,
  last_read bigint,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_functions_harsh_driving (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  mode int,
  high_speed int,
  delta_v_hb int,
  delta_v_ha int,
  medium_speed int,
  delta_v_mb int,
  delta_v_ma int,
  delta_v_lb int,
  delta_v_la int,
  output_id int,
  output_status int,
  duration int,
  toggle_times int,
  turn_and_break_threshold int,
  turn_and_break_duration int,
  accelerate_threshold int,
  accelerate_duration int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_functions_ignition (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_functions_motor_disable (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_functions_move_alarm (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  distance int,
  on_alarm_action int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_functions_panic_button (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_functions_speed (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  mode int,
  min_speed int,
  max_speed int,
  validity int,
  send_interval int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  speed_to_show int,
  units_to_show varchar(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_functions_start_stop (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  current_mode int,
  time_to_stop int,
  time_to_start int,
  start_speed int,
  long_stop_enabled int,
  long_stop_time int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_functions_tracking (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  mode int,
  send_interval_ignition_on int,
  distance int,
  discard_no_fix int,
  period_enable int,
  send_interval_ignition_off int,
  heading_change int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_results (
  idresult int NOT NULL AUTO_INCREMENT,
  iddevice int,
  latitude double,
  longitude double,
  devicetime bigint,
  timeInText varchar(255),
  locationType int,
  battery varchar(255),
  serverreadtime bigint,
  eventType int,
  zoneId int,
  speed varchar(255),
  MCC varchar(255),
  MNC varchar(255),
  LAC varchar(255),
  CID varchar(255),
  bearing int,
  external_event_id int,
  external_event_source varchar(255),
  external_event_name varchar(255),
  external_event_category varchar(255),
  external_event_params text,
  ignition varchar(255),
  analog1 int,
  analog2 int,
  has_analog1 tinyint(1),
  has_analog2 tinyint(1),
  cat_analog1 int,
  cat_analog2 int,
  evt_analog1 varchar(255),
  evt_analog2 varchar(255),
  odometer_read bigint,
  other_params text,
  digital1 int,
  digital2 int,
  has_digital1 tinyint(1),
  has_digital2 tinyint(1),
  cat_digital1 varchar(255),
  cat_digital2 varchar(255),
  evt_digital1 varchar(255),
  evt_digital2 varchar(255),
  tag varchar(255),
  PRIMARY KEY (idresult)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_route_notifications (
  idNotification int NOT NULL AUTO_INCREMENT,
  idDevice int,
  idRoute int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_route_notifications_in_device (
  route_id int,
  device_id int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  status int,
  sendtime bigint,
  receivetime bigint,
  idlasttransaction bigint,
  PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_services (
  id int NOT NULL AUTO_INCREMENT,
  name varchar(255),
  description varchar(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_services_allowed (
  device_id int,
  service_id int,
  PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_synchronization (
  device_id int,
  last_zone_sync bigint,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_zone_notifications (
  idNotification int NOT NULL AUTO_INCREMENT,
  idDevice int,
  idZone int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_syrivia_zone_notifications_in_device (
  zoneid int,
  deviceid int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  status int,
  sendtime bigint,
  receivetime bigint,
  idlasttransaction bigint,
  PRIMARY KEY (zoneid, deviceid)
);

-- torlevik (TT8750PLUS)
CREATE TABLE IF NOT EXISTS devices_torlevik (
  iddevice int,
  IMEI varchar(255),
  MSISDN varchar(255),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_device_events_notifications (
  id int NOT NULL AUTO_INCREMENT,
  iddevice int,
  type varchar(255),
  event1 tinyint(1),
  event2 tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_device_other_events_notifications (
  id int NOT NULL AUTO_INCREMENT,
  iddevice int,
  source varchar(255),
  name varchar(255),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_distance_notifications (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  type varchar(255),
  partial_distance double,
  zero_date varchar(255),
  sent_mail tinyint(1),
  alert_distance double,
  mail1 varchar(255),
  mail2 varchar(255),
  name varchar(255),
  zero_date_millis bigint,
  reach_time_millis bigint,
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  alert_to_show double,
  units_to_show varchar(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_functions_autoanswercall (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  phones varchar(255),
  rings int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_functions_call (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  phone_to_call varchar(255),
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_functions_distance_meter (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  total_distance bigint,
  last_read bigint,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_functions_idle_time (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  idle_time int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_functions_ignition (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_functions_motor_disable (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_functions_move_alarm (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  distance int,
  on_alarm_action int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_functions_panic_button (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_functions_speed (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  speed int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  speed_to_show int,
  units_to_show varchar(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_functions_tracking (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  ignitionONInterval int,
  ignitionOFFInterval int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_results (
  idresult int NOT NULL AUTO_INCREMENT,
  iddevice int,
  latitude double,
  longitude double,
  devicetime bigint,
  timeInText varchar(255),
  locationType int,
  battery varchar(255),
  serverreadtime bigint,
  eventType int,
  zoneId int,
  speed varchar(255),
  MCC varchar(255),
  MNC varchar(255),
  LAC varchar(255),
  CID varchar(255),
  bearing int,
  external_event_id int,
  external_event_source varchar(255),
  external_event_name varchar(255),
  external_event_category varchar(255),
  external_event_params text,
  ignition varchar(255),
  analog1 int,
  analog2 int,
  has_analog1 tinyint(1),
  has_analog2 tinyint(1),
  cat_analog1 int,
  cat_analog2 int,
  evt_analog1 varchar(255),
  evt_analog2 varchar(255),
  odometer_read bigint,
  other_params text,
  PRIMARY KEY (idresult)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_route_notifications (
  idNotification int NOT NULL AUTO_INCREMENT,
  idDevice int,
  idRoute int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_route_notifications_in_device (
  route_id int,
  device_id int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  status int,
  sendtime bigint,
  receivetime bigint,
  idlasttransaction bigint,
  PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_services (
  id int NOT NULL AUTO_INCREMENT,
  name varchar(255),
  description varchar(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_services_allowed (
  device_id int,
  service_id int,
  PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_synchronization (
  device_id int,
  last_zone_sync bigint,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_zone_notifications (
  idNotification int NOT NULL AUTO_INCREMENT,
  idDevice int,
  idZone int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_torlevik_zone_notifications_in_device (
  zoneid int,
  deviceid int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  status int,
  sendtime bigint,
  receivetime bigint,
  idlasttransaction bigint,
  PRIMARY KEY (zoneid, deviceid)
);

-- zaltebex (ST300); results go to the shared results table
CREATE TABLE IF NOT EXISTS devices_zaltebex (
  iddevice int,
  IMEI varchar(255),
  MSISDN varchar(255),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_analog_enabled_input_events (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  input int,
  min_value int,
  max_value int,
  event_name varchar(255),
  is_alert tinyint(1),
  alert_category int,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_analog_input_notifications (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  event_id_in_allowed_table int,
  sendmail tinyint(1),
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_device_events_notifications (
  id int NOT NULL AUTO_INCREMENT,
  iddevice int,
  type varchar(255),
  event1 tinyint(1),
  event2 tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_device_other_events_notifications (
  id int NOT NULL AUTO_INCREMENT,
  iddevice int,
  source varchar(255),
  name varchar(255),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_digital_enabled_input_events (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  category varchar(255),
  source_name varchar(255),
  input_number int,
  value int,
  given_name varchar(255),
  active tinyint(1),
  can_be_shut_down tinyint(1),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_digital_input_notifications (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  event_id_in_allowed_table int,
  sendmail tinyint(1),
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_digital_outputs (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  output_number int,
  type varchar(255),
  duration int,
  toggle_times int,
  current_value int,
  value0_name varchar(255),
  value1_name varchar(255),
  status_value varchar(255),
  transaction_id bigint,
  send_time bigint,
  receive_time bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_distance_notifications (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  type varchar(255),
  partial_distance double,
  zero_date varchar(255),
  sent_mail tinyint(1),
  alert_distance double,
  mail1 varchar(255),
  mail2 varchar(255),
  name varchar(255),
  zero_date_millis bigint,
  reach_time_millis bigint,
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  alert_to_show double,
  units_to_show varchar(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_functions_autoanswercall (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  phones varchar(255),
  rings int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_functions_call (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  phone_to_call varchar(255),
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_functions_crash_detection (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  m_sensor int,
  shock_delay int,
  motion_threshold varchar(255),
  shock_threshold varchar(255),
  collision_threshold varchar(255),
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_functions_distance_meter (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  total_distance bigint,
  last_read bigint,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_functions_harsh_driving (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  base_speed int,
  fast_accel int,
  harsh_brake int,
  sharp_turn int,
  over_speed int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_functions_ignition (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_functions_motor_disable (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_functions_move_alarm (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  distance int,
  on_alarm_action int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_functions_panic_button (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_functions_speed (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  max_speed int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  speed_to_show int,
  units_to_show varchar(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_functions_start_stop (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  current_mode int,
  time_to_stop int,
  time_to_start int,
  start_speed int,
  long_stop_enabled int,
  long_stop_time int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_functions_tracking (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  drive_rep_interval int,
  park_rep_interval int,
  emergency_rep_interval int,
  distance int,
  heading_change int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_route_notifications (
  idNotification int NOT NULL AUTO_INCREMENT,
  idDevice int,
  idRoute int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_route_notifications_in_device (
  route_id int,
  device_id int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  status int,
  sendtime bigint,
  receivetime bigint,
  idlasttransaction bigint,
  PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_services (
  id int NOT NULL AUTO_INCREMENT,
  name varchar(255),
  description varchar(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_services_allowed (
  device_id int,
  service_id int,
  PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_synchronization (
  device_id int,
  last_zone_sync bigint,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_zone_notifications (
  idNotification int NOT NULL AUTO_INCREMENT,
  idDevice int,
  idZone int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_zaltebex_zone_notifications_in_device (
  zoneid int,
  deviceid int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  status int,
  sendtime bigint,
  receivetime bigint,
  idlasttransaction bigint,
  PRIMARY KEY (zoneid, deviceid)
);

-- zenlato (ST4950); results go to the shared results table
CREATE TABLE IF NOT EXISTS devices_zenlato (
  iddevice int,
  IMEI varchar(255),
  MSISDN varchar(255),
  manufacturer_id varchar(255),
  PRIMARY KEY (iddevice)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_analog_enabled_input_events (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  input int,
  min_value int,
  max_value int,
  event_name varchar(255),
  is_alert tinyint(1),
  alert_category int,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_analog_input_notifications (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  event_id_in_allowed_table int,
  sendmail tinyint(1),
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_device_events_notifications (
  id int NOT NULL AUTO_INCREMENT,
  iddevice int,
  type varchar(255),
  event1 tinyint(1),
  event2 tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_device_other_events_notifications (
  id int NOT NULL AUTO_INCREMENT,
  iddevice int,
  source varchar(255),
  name varchar(255),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_digital_enabled_input_events (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  category varchar(255),
  source_name varchar(255),
  input_number int,
  value int,
  given_name varchar(255),
  active tinyint(1),
  can_be_shut_down tinyint(1),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_digital_input_notifications (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  event_id_in_allowed_table int,
  sendmail tinyint(1),
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_digital_outputs (
  id int NOT NULL AUTO_INCREMENT,
  device_id int,
  output_number int,
  type varchar(255),
  duration int,
  toggle_times int,
  current_value int,
  value0_name varchar(255),
  value1_name varchar(255),
  status_value varchar(255),
  transaction_id bigint,
  send_time bigint,
  receive_time bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_distance_notifications (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  type varchar(255),
  partial_distance double,
  zero_date varchar(255),
  sent_mail tinyint(1),
  alert_distance double,
  mail1 varchar(255),
  mail2 varchar(255),
  name varchar(255),
  zero_date_millis bigint,
  reach_time_millis bigint,
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  alert_to_show double,
  units_to_show varchar(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_functions_autoanswercall (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  phones varchar(255),
  rings int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_functions_call (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  phone_to_call varchar(255),
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_functions_crash_detection (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  m_sensor int,
  shock_delay int,
  motion_threshold varchar(255),
  shock_threshold varchar(255),
  collision_threshold varchar(255),
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_functions_distance_meter (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  total_distance bigint,
  last_read bigint,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_functions_harsh_driving (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  base_speed int,
  fast_accel int,
  harsh_brake int,
  sharp_turn int,
  over_speed int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_functions_ignition (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  ignition_mode int,
  ignition_off_delay int,
  ignition_on_delay int,
  vim_on_threshold int,
  vim_on_delay int,
  vim_on_percent int,
  vim_off_threshold int,
  vim_off_delay int,
  vim_off_percent int,
  viv_high varchar(255),
  viv_low varchar(255),
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_functions_motor_disable (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_functions_move_alarm (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  distance int,
  on_alarm_action int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_functions_panic_button (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_functions_speed (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  max_speed int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  speed_to_show int,
  units_to_show varchar(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_functions_start_stop (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  current_mode int,
  time_to_stop int,
  time_to_start int,
  start_speed int,
  long_stop_enabled int,
  long_stop_time int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_functions_tracking (
  id int NOT NULL AUTO_INCREMENT,
  idDevice int,
  enabled int,
  park_tracking_interval int,
  drive_tracking_interval int,
  drive_angle int,
  drive_tracking_interval_while_dc_powered int,
  drive_angle_while_dc_powered int,
  status int,
  idlasttransaction bigint,
  sendtime bigint,
  receivetime bigint,
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_route_notifications (
  idNotification int NOT NULL AUTO_INCREMENT,
  idDevice int,
  idRoute int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_route_notifications_in_device (
  route_id int,
  device_id int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  status int,
  sendtime bigint,
  receivetime bigint,
  idlasttransaction bigint,
  PRIMARY KEY (route_id, device_id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_services (
  id int NOT NULL AUTO_INCREMENT,
  name varchar(255),
  description varchar(255),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_services_allowed (
  device_id int,
  service_id int,
  PRIMARY KEY (device_id, service_id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_synchronization (
  device_id int,
  last_zone_sync bigint,
  PRIMARY KEY (device_id)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_zone_notifications (
  idNotification int NOT NULL AUTO_INCREMENT,
  idDevice int,
  idZone int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  sendsms tinyint(1),
  sendmail tinyint(1),
  phoneA varchar(255),
  operatorA int,
  phoneB varchar(255),
  operatorB int,
  mailA varchar(255),
  mailB varchar(255),
  days int,
  overnight tinyint(1),
  alltime tinyint(1),
  starttime varchar(255),
  endtime varchar(255),
  user_id int,
  notification_status varchar(255),
  store_until bigint,
  PRIMARY KEY (idNotification)
);
CREATE TABLE IF NOT EXISTS sp_zenlato_zone_notifications_in_device (
  zoneid int,
  deviceid int,
  arrivenotif tinyint(1),
  leavenotif tinyint(1),
  status int,
  sendtime bigint,
  receivetime bigint,
  idlasttransaction bigint,
  PRIMARY KEY (zoneid, deviceid)
);
