/*
 * Plain holder of a device's auto-answer settings; the constructor takes phones_ before
 * numberOfRings_, the reverse of the field order.
 */
package obvono;

public class ST4500AutoAnswerCallConfig
{
	public int idDevice;
	public int enabled;
	public int numberOfRings;
	public String phones;
	
	public ST4500AutoAnswerCallConfig(int idDevice_, int enabled_, String phones_, int numberOfRings_)
	{
		idDevice = idDevice_;
		enabled = enabled_;
		phones = phones_;
		numberOfRings = numberOfRings_;
	}
}
