package torlevik;

/*
** Clase que contiene los parametros de alerta de velocidad del tracker.
*/
public class TT8750PLUSSpeedAlertConfig
{
  // Propiedades.
  public int idDevice;
  public int enabled;
  public int speed;
  /**
   * This is kept apart from speed, to be shown in the units named by unitsToShow.
   */
  public int speedToShow;
  public String unitsToShow;
  
  public TT8750PLUSSpeedAlertConfig (int idDevice, int enabled, int speed, int speedToShow, String unitsToShow)
   {
     // Inicializacion.
     this.idDevice      = idDevice;
     this.enabled       = enabled;
     this.speed         = speed;
     this.speedToShow   = speedToShow;
     this.unitsToShow   = unitsToShow;
   }
}
