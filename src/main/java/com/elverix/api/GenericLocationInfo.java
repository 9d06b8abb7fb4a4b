package com.elverix.api;

/**
 * Location record with boxed fields so that values a device did not report can be left null.
 */
public class GenericLocationInfo {
	public Float latitude;
	public Float longitude;
	public Float speed;
	public Float bearing;

	public String eventType;
	public String eventDetails;
	public String locationType;

	//This is the last time the GPS determined that a new location was acquired.
	public Long eventTimeMillisecondsUtc;
	//This is the last time the GPS determined that a new location was acquired, in text format.
	public String eventTimeTextUtc;
	//This is the time the device sent the message regardless the GPS was able to set its location
	public Long readTimeMillisecondsUtc;
	//This is the time the device sent the message regardless the GPS was able to set its location in tex format.
	public String readTimeTextUtc;

	public String ignitionStatus;
	public Float batteryPercentage;
	public Float batteryVoltage;
	public Float powerVoltage;

	//Cellulartowers information
	public String cellIdMcc;
	public String cellIdMnc;
	public String cellIdLac;
	public String cellIdCid;

	//List of possible LOCATION types.
	public static final String AUTOMATIC_TRACKING = "automaticTracking";
	public static final String INSIDE_GEOFENCE = "insideGeofence";
	public static final String OUTSIDE_GEOFENCE = "outsideGeofence";
	public static final String SPEED_ALERT = "speedAlert";
	public static final String IGNITION_ON = "ignitionOn";
	public static final String IGNITION_OFF = "ignitionOff";
	public static final String MOVEMENT_START = "movementStart";
	public static final String MOVEMENT_STOP = "movementStop";
	public static final String PANIC_BUTTON = "panicButton";
	public static final String INSIDE_ROUTE = "insideRoute";
	public static final String OUTSIDE_ROUTE = "outsideRoute";
	public static final String POWER_DISCONNECTED = "powerDisconnected";
	public static final String POWER_CONNECTED = "powerConnected";
	public static final String DEVICE_ON = "deviceON";
	public static final String DEVICE_OFF = "deviceOFF";
	public static final String LOW_BATTERY = "lowBattery";
	public static final String HARSH_ACCELERATION = "harshAcceleration";
	public static final String HARSH_BRAKING = "harshBraking";
	public static final String HARSH_TURN = "harshTurn";
	public static final String HARSH_DRIVING = "harshDriving";
	public static final String JAMMING = "jamming";
	public static final String POSSIBLE_SHOCK = "possibleShock";
	public static final String POSSIBLE_CRASH = "possibleCrash";
	public static final String SIM_CARD_REMOVED = "simCardRemoved";
	public static final String LIGHT_DETECTED = "lightDetected";
	public static final String LIGHT_TAMPER_ALERT = "lightTamperAlert";
	public static final String START_BATTERY_CHARGING = "startBatteryCharging";
	public static final String STOP_BATTERY_CHARGING = "stopBatteryCharging";
	public static final String OTHER_EVENT = "otherEvent";
}
