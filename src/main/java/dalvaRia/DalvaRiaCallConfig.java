package dalvaRia;

/**
 * Representa la configuracion para llamadas
 * salientes.
 */
public class DalvaRiaCallConfig
{
	/**
	 * enabled is an int flag, not a boolean.
	 */
	public int idDevice;
	public int enabled;
	public String phone_to_call;
	
	/**
	 * Crea una configuracion nueva
	 */
	public DalvaRiaCallConfig(int idDevice, int enabled, String phone_to_call)
	{
		super();
		this.idDevice=idDevice;
		this.enabled=enabled;
		this.phone_to_call=phone_to_call;
	}
}
