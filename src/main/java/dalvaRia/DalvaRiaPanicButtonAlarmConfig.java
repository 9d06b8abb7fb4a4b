package dalvaRia;

/**
 * Configuracion de la alarma del panic button.
 */
public class DalvaRiaPanicButtonAlarmConfig
{
}
