package garroria;

/**
 * Contiene informacion de configuracion de notificacion de bajo nivel de bateria
 */
public class Garroria100_101LowBattAlertConfig{
	public int idDevice;
	public int enabled;
	
	/**
	 * enabled is kept as an int flag rather than a boolean, matching how the other config classes
	 * store it.
	 */
	public Garroria100_101LowBattAlertConfig(int idDevice, int enabled){
		this.idDevice = idDevice;
		this.enabled = enabled;
	}

}
