// Stand-in for the maker's elverix.sms.SMSController library class (the SMS gateway, not
// available): it sends nothing, it records each SMS it would send in the log and appends it as
// one line to the file named by the system property elverix.sms.outbox (default
// ${java.io.tmpdir}/elverix_sms_outbox.txt).
package elverix.sms;

import java.io.FileWriter;
import java.io.File;

import org.apache.log4j.Logger;

public class SMSController {

	Logger logger = Logger.getLogger(SMSController.class);

	public SMSResponse sendSMS(String ICCID, String MSISDN, String provider, String message) {
		String line = System.currentTimeMillis() + "\t" + provider + "\t" + ICCID + "\t" + MSISDN + "\t" + message;
		logger.info("SMS " + line);
		if ((MSISDN == null || MSISDN.isEmpty()) && (ICCID == null || ICCID.isEmpty()))
			return new SMSResponse(false, "no destination");
		String path = System.getProperty("elverix.sms.outbox", new File(System.getProperty("java.io.tmpdir"), "elverix_sms_outbox.txt").getPath());
		try (FileWriter w = new FileWriter(path, true)) {
			w.write(line + "\n");
			return new SMSResponse(true, "recorded for " + (MSISDN == null || MSISDN.isEmpty() ? ICCID : MSISDN) + " via " + provider + ": " + message);
		} catch (Exception e) {
			logger.error("Exception", e);
			return new SMSResponse(false, e.toString());
		}
	}
}
