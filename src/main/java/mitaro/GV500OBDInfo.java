/*
 * Pulls vehicle OBD readings out of a message that has already been split into "name=value"
 * elements and keeps each as a string field, null when absent. setParameters fills all seventeen
 * fields through getValue and then calls setParametersHashMap, which copies the non-null fields
 * into the shared map. getParametersInText reads that map rather than the fields, so it returns an
 * empty string until setParametersHashMap has run. The device element "odometer=" is stored under
 * the name mileage.
 */
package mitaro;

import java.util.HashMap;

public class GV500OBDInfo {

	public String obd_connect = null;
	public String obd_pwr_volt = null;
	public String support_pids = null;
	public String engine_rpm = null;
	public String obd_speed = null;
	public String coolant_temp = null;
	public String fuel_consumption = null;
	public String dtcs_clear_dist = null;
	public String mil_activated_dist = null;
	public String mil_status = null;
	public String num_dtcs = null;
	public String dtcs = null;
	public String throttle_pos = null;
	public String engine_load = null;
	public String fuel_level_input = null;
	public String obd_mileage = null;
	public String mileage = null;
	
	/**
	 * Holds entries only for non-null fields; entries are added or overwritten but never removed,
	 * so a later message that lacks a key leaves the earlier value in place.
	 */
	HashMap <String, String> parameters = new HashMap <String, String>();

	
	/**
	 * Every field is overwritten on each call, with null when its prefix is not found in the
	 * message.
	 */
	public void setParameters (String [] splittedMessage) {
		try {
			
			// Acquiring OBD Information
			this.obd_connect = this.getValue("obd_connect=", splittedMessage);
			this.obd_pwr_volt = this.getValue("obd_pwr_volt=", splittedMessage);
			this.support_pids = this.getValue("support_pids=", splittedMessage);
			this.engine_rpm = this.getValue("engine_rpm=", splittedMessage);
			this.obd_speed = this.getValue("obd_speed=", splittedMessage);
			this.coolant_temp = this.getValue("coolant_temp=", splittedMessage);
			this.fuel_consumption = this.getValue("fuel_consumption=", splittedMessage);
			this.dtcs_clear_dist = this.getValue("dtcs_clear_dist=", splittedMessage);
			this.mil_activated_dist = this.getValue("mil_activated_dist=", splittedMessage);
			this.mil_status = this.getValue("mil_status=", splittedMessage);
			this.num_dtcs = this.getValue("num_dtcs=", splittedMessage);
			this.dtcs = this.getValue("dtcs=", splittedMessage);
			this.throttle_pos = this.getValue("throttle_pos=", splittedMessage);
			this.engine_load = this.getValue("engine_load=", splittedMessage);
			this.fuel_level_input = this.getValue("fuel_level_input=", splittedMessage);
			this.obd_mileage = this.getValue("obd_mileage=", splittedMessage);
			// The device reports this reading as odometer, but it is kept in mileage and so
			// appears under the map key "mileage".
			this.mileage = this.getValue("odometer=", splittedMessage);
			

				
			// Must follow the lookups above so that the map receives the values just read.
			this.setParametersHashMap();
						
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the object's own map rather than a copy, so changes made by a caller alter this
	 * object's state.
	 */
	public HashMap getParametersHashMap () {
		return this.parameters;
	}
	public void setParametersHashMap () {
		try {
			
			if (this.obd_connect != null) { this.parameters.put("obd_connect", this.obd_connect); }
			if (this.obd_pwr_volt != null) { this.parameters.put("obd_pwr_volt", this.obd_pwr_volt); }
			if (this.support_pids != null) { this.parameters.put("support_pids", this.support_pids); }
			if (this.engine_rpm != null) { this.parameters.put("engine_rpm", this.engine_rpm); }
			if (this.obd_speed != null) { this.parameters.put("obd_speed", this.obd_speed); }
			if (this.coolant_temp != null) { this.parameters.put("coolant_temp", this.coolant_temp); }
			if (this.fuel_consumption != null) { this.parameters.put("fuel_consumption", this.fuel_consumption); }
			if (this.dtcs_clear_dist != null) { this.parameters.put("dtcs_clear_dist", this.dtcs_clear_dist); }
			if (this.mil_activated_dist != null) { this.parameters.put("mil_activated_dist", this.mil_activated_dist); }
			if (this.mil_status != null) { this.parameters.put("mil_status", this.mil_status); }
			if (this.num_dtcs != null) { this.parameters.put("num_dtcs", this.num_dtcs); }
			if (this.dtcs != null) { this.parameters.put("dtcs", this.dtcs); }
			if (this.throttle_pos != null) { this.parameters.put("throttle_pos", this.throttle_pos); }
			if (this.engine_load != null) { this.parameters.put("engine_load", this.engine_load); }
			if (this.fuel_level_input != null) { this.parameters.put("fuel_level_input", this.fuel_level_input); }
			if (this.obd_mileage != null) { this.parameters.put("obd_mileage", this.obd_mileage); }
			if (this.mileage != null) { this.parameters.put("mileage", this.mileage); }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Emits only eight keys, always in this fixed order, each as key=value followed by a
	 * semicolon, and skips absent ones. With only engine_rpm "1500" and coolant_temp "90" present,
	 * the result is "engine_rpm=1500;coolant_temp=90;". An empty map gives "", and null is
	 * returned only if an exception is thrown.
	 */
	public String getParametersInText () {
		try {
			String key = "";
			String value = "";
			String paramsText = "";
			
			
			
			key = "engine_rpm";
			value = this.parameters.get(key);
			if (value != null) {
				paramsText += key + "=" + value + ";";
			}
			
			key = "engine_load";
			value = this.parameters.get(key);
			if (value != null) {
				paramsText += key + "=" + value + ";";
			}
			
			key = "obd_mileage";
			value = this.parameters.get(key);
			if (value != null) {
				paramsText += key + "=" + value + ";";
			}

			key = "mileage";
			value = this.parameters.get(key);
			if (value != null) {
				paramsText += key + "=" + value + ";";
			}
			
			key = "fuel_level_input";
			value = this.parameters.get(key);
			if (value != null) {
				paramsText += key + "=" + value + ";";
			}
			
			key = "fuel_consumption";
			value = this.parameters.get(key);
			if (value != null) {
				paramsText += key + "=" + value + ";";
			}
			
			key = "coolant_temp";
			value = this.parameters.get(key);
			if (value != null) {
				paramsText += key + "=" + value + ";";
			}
			
			key = "throttle_pos";
			value = this.parameters.get(key);
			if (value != null) {
				paramsText += key + "=" + value + ";";
			}
			
			return paramsText;
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns the first element that starts with the key, ignoring surrounding whitespace, with
	 * every occurrence of the key removed.
	 */
	public String getValue (String textToCompare, String [] splittedMessage) {
		try {
			for (int i = 0; i < splittedMessage.length; i++) {
				// The prefix test keeps keys apart: for "dtcs=", the element "num_dtcs=2" trims to
				// text that does not start with "dtcs=", so it does not match.
				if (splittedMessage[i].trim().startsWith(textToCompare)) {
					// The replacement runs on the untrimmed element, so leading whitespace
					// survives: " engine_rpm=1500" yields " 1500".
					return splittedMessage[i].replace(textToCompare, "");
				}
			}
			
			// Also reached with null when no element matches; a null array, or a null element met
			// before a match, gives null through the catch.
			return null;
		}
		catch (Exception e) {
			return null;
		}
	}
	
}
