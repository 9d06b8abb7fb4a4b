// Stand-in for the maker's elverix.basic.DateHandler library class (not available); only the
// members that this project calls, written from those callers.
package elverix.basic;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DateHandler {

	/**
	 * Text form of a time in milliseconds in the given time zone id, or null if it cannot be made.
	 */
	public String getTimeText(long time, String timeZoneId) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
			f.setTimeZone(TimeZone.getTimeZone(timeZoneId));
			return f.format(time);
		} catch (Exception e) {
			return null;
		}
	}
}
