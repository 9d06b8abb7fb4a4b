package garroria;

/**
 * Contiene informacion de configuracion de notificacion de apagado
 */
public class Garroria100_101PowerOffAlertConfig {

	public int idDevice;
	public int enabled;
	
	/**
	 * enabled is kept as an int flag, and nothing is checked here.
	 */
	public Garroria100_101PowerOffAlertConfig(int idDevice, int enabled){
		this.idDevice = idDevice;
		this.enabled = enabled;
	}

}
