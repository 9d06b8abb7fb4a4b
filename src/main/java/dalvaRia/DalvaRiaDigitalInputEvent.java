package dalvaRia;

/**
 * Evento de entrada digital configurado para un equipo.
 */
public class DalvaRiaDigitalInputEvent
{
	/**
	 * id of the event row; deviceId is the device that owns it.
	 */
	public int id;
	public int deviceId;
	public String category;
	public String sourceName;
	public int inputNumber;   //Input donde reside el evento
	public int value;         //Valor del evento, relevante para el valor del configuration
	public String givenName;  //EL usuario le puede dar un nombre de su preferencia al evento
    public boolean active;    //Si el evento esta activo o no para el equipo
	public boolean canBeShutDown; //Si o No puede apagar el equipo
	
	/**
	 * Stores every argument as given, with no checks.
	 */
	public DalvaRiaDigitalInputEvent( int id,
                                        int deviceId,
                                        String category,
                                        String sourceName,
                                        int inputNumber,
                                        int value,
                                        String givenName,
                                        boolean active,
                                        boolean canBeShutDown
									)
	{
		this.id= id;
		this.deviceId= deviceId;
		this.category= category;
		this. sourceName= sourceName;
		this.inputNumber= inputNumber;
		this.value= value;
		this.givenName= givenName;
	    this.active= active;
		this.canBeShutDown= canBeShutDown;
	}
	
}
