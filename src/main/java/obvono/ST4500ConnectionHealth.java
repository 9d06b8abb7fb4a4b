/*
 * Holds one connection status of a device, with its time kept both as a long millisecond value and
 * as text.
 */
package obvono;

public class ST4500ConnectionHealth
{
	public int deviceId;
	public String status;
	public long time_millis;
	public String time_text;
	
	public ST4500ConnectionHealth(int deviceId_, String status_, long time_millis_, String time_text_)
	{
		deviceId = deviceId_;
		status = status_;
		time_millis = time_millis_;
		time_text = time_text_;		
	}
}
