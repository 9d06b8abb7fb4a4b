package zenlato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.elverix.api.APIController;
import com.elverix.api.GenericLocationInfo;

import garnetro.ModelsDHarness;

/** Job 13, model 29 (ST4950), through zenlato.ST4950SpecificDeviceWebController. */
class ST4950ConfigTest extends ModelsDHarness {

	ST4950ConfigTest() {
		super(29, "zenlato", "results");
	}

	@Test
	void aSpeedAlertEditIsStoredAndSentToTheDevice() throws Exception {
		int device = device();
		insert("update devices_zenlato set manufacturer_id='907' where iddevice=?", device);
		assertTrue(edit(device, 60, "enabled", "1", "speed", "80-km/h").contains("<OperationResult>true</OperationResult>"));
		assertEquals(80, queryValue("select max_speed from sp_zenlato_functions_speed where idDevice=?", device));
		assertTrue(queued(device).contains("operation=speedAlertConfig device_type=ST4950 deviceId=locator-" + device + " speed_limit=80 entry_delay=10 exit_delay=10"), queued(device).toString());
	}

	@Test
	void theAPIFindsAStopChargingEventByItsName() throws Exception {
		int device = device();
		long time = System.currentTimeMillis() - 60000;
		insert("insert into results (iddevice, latitude, longitude, devicetime, timeInText, locationType, eventType, speed) values (?,4.6,-74.1,?,'',0,112,'0')", device, time);
		APIController api = new APIController();
		api.setDBParameters("jdbc:mysql://localhost:3306/locator", "locator", "locator");
		String token = "token" + System.nanoTime();
		insert("insert into admin_api_tokens (token_hash, token_status, user_id, user_type) values (?,'active',?,'customer')", api.getHash(token), customer);

		List<?> stops = (List<?>) api.getGenericLocationsWithinIntervalFilteringByEventTypes(token, device, time - 60000, time + 60000,
				new ArrayList<>(List.of("stopBatteryCharging")), true).data;
		assertEquals("stopBatteryCharging", ((GenericLocationInfo) stops.get(0)).eventType);
		assertTrue(((List<?>) api.getGenericLocationsWithinIntervalFilteringByEventTypes(token, device, time - 60000, time + 60000,
				new ArrayList<>(List.of("startBatteryCharging")), true).data).isEmpty());
	}
}
