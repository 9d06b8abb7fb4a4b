package torlevik;

/*
** CLASE PARA #CONFIGURACION DE NOTIFICACIONES DE ZONA
** QUE SE TIENE EN LA MEMORIA DEL DISPOSITIVO.
*/
public class TT8750PLUSZoneNotificationConfigInDevice
{
  // Propiedades.
  public int deviceId;
  public int arrive;
  public int leave;
  public int zoneId;
  
  /**
   * The argument order is device, zone, arrive, leave.
   */
  public TT8750PLUSZoneNotificationConfigInDevice
    (  int deviceId
    ,  int zoneId
    ,  int arrive
    ,  int leave )
   {
    // Inicializacion.
    this.deviceId  = deviceId;
    this.arrive    = arrive;
    this.leave     = leave;
    this.zoneId    = zoneId;
   }
}
