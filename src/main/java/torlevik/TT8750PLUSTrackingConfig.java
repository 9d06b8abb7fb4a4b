package torlevik;

/*
** Clase que contiene los parametros de trackeo del tracker.
*/
public class TT8750PLUSTrackingConfig
{
  // Propiedades.
  public int idDevice;
  public int enabled;
  /**
   * Separate intervals apply while the ignition is on and while it is off.
   */
  public int ignitionONInterval;
  public int ignitionOFFInterval;
  
  public TT8750PLUSTrackingConfig (int idDevice, int enabled, int ignitionONInterval, int ignitionOFFInterval)
   {
     // Inicializacion.
     this.idDevice           = idDevice;
     this.enabled            = enabled;
     this.ignitionONInterval = ignitionONInterval;
     this.ignitionOFFInterval= ignitionOFFInterval;
   }
}
