package mironia;

/**
 * Plain holder for one device's auto-answer settings; fields are public and set only by the
 * constructor.
 */
public class MU201AutoAnswerCallConfig {

	public int idDevice;//device_id va a ser el id del dispositivo
	public int mode;
	public String phones;
	
	public MU201AutoAnswerCallConfig(int idDevice, int mode, String phones) {
		this.idDevice=idDevice;
		this.mode=mode;
		this.phones=phones;
	}
	
}
