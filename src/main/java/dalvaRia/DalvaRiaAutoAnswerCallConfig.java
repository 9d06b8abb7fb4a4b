/*
 * Holds a device's auto-answer call settings, with enabled as an int flag, a ring count and the
 * phones as a single string.
 */
package dalvaRia;

public class DalvaRiaAutoAnswerCallConfig
{
	public int idDevice;
	public int enabled;
	public int numberOfRings;
	public String phones;
	
	/**
	 * The parameter order puts phones before numberOfRings.
	 */
	public DalvaRiaAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings)
	{
		this.idDevice= idDevice;
		this.enabled= enabled;
		this.phones= phones;
		this.numberOfRings= numberOfRings;
	}
}
