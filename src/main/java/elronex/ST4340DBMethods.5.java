package elronex;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data access for ST4340 zone, route and distance notification settings. Every method uses the
 * shared connection in dataBaseController, which must be set before any call, and signals failure
 * by returning null or false rather than throwing.
 */
public class ST4340DBMethods {

  /**
   * Must be assigned by the owner before use; every query dereferences its conn field, and a null
   * here ends up in the catch blocks as a null or false result.
   */
  GarneTroDataBaseController dataBaseController;

  Logger logger = Logger.getLogger(ST4340DBMethods.class);


  /**
   * Obtiene todas las configuraciones para notificaciones de entrada/salida de zona de un cierto device
   * @param idDevice int, identificador del dispositivo
   * @return Vector, las configuraciones encontradas.
   */
  public Vector getAllDeviceZoneNotificationsConfig(int idDevice) {

    // Column positions in this select are read by index below, so adding, removing or reordering a
    // column shifts every getInt and getString that follows it.
    String comando = "select sp_elronex_zone_notifications.idNotification, "+
      "sp_elronex_zone_notifications.idDevice, "+
      "sp_elronex_zone_notifications.idZone, "+
      "sp_elronex_zone_notifications.arrivenotif, "+
      "sp_elronex_zone_notifications.leavenotif, "+
      "sp_elronex_zone_notifications.sendsms, "+
      "sp_elronex_zone_notifications.sendmail, "+
      "sp_elronex_zone_notifications.phoneA, "+
      "sp_elronex_zone_notifications.operatorA, "+
      "sp_elronex_zone_notifications.phoneB, "+
      "sp_elronex_zone_notifications.operatorB, "+
      "sp_elronex_zone_notifications.mailA, "+
      "sp_elronex_zone_notifications.mailB, "+
      "sp_elronex_zone_notifications.days, "+
      "sp_elronex_zone_notifications.overnight, "+
      "sp_elronex_zone_notifications.alltime, "+
      "sp_elronex_zone_notifications.starttime, "+
      "sp_elronex_zone_notifications.endtime, "+
      "zones.name,"+
      "zones.color,"+
      "zones.isspecial,"+
      "zones.type,"+
      "sp_elronex_zone_notifications.user_id,"+
      "sp_elronex_zone_notifications.notification_status "+
      "from sp_elronex_zone_notifications join zones on "+
      "sp_elronex_zone_notifications.idzone=zones.idzone where "+
      "(sp_elronex_zone_notifications.iddevice=? );";
    // Stays empty when the device has no rows, so callers get an empty Vector for no configs and
    // null only on error.
    Vector notifications = new Vector();

    try{
      PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
      p.setInt(1, idDevice);

      ResultSet r = p.executeQuery();
      ST4340ZoneNotificationConfig notif = null;
      // The inner catch returns null for the whole call on the first bad row, discarding rows
      // already read and leaving the ResultSet and statement unclosed.
      while(r.next()){
        try{
          Integer id = r.getInt(1);
          int idZone = r.getInt(3);
          int arrive = r.getInt(4);
          int leave =  r.getInt(5);
          int sendsms =  r.getInt(6);
          int sendmail =  r.getInt(7);
          String phoneA = r.getString(8);
          int operatorA = r.getInt(9);
          String phoneB = r.getString(10);
          int operatorB = r.getInt(11);
          String mailA = r.getString(12);
          String mailB = r.getString(13);
          int days = r.getInt(14);
          int overnight = r.getInt(15);
          int allTime = r.getInt(16);
          String startTime = r.getString(17);
          String endTime = r.getString(18);
          String zoneName = r.getString(19);
          String zoneColor = r.getString(20);
          // zones.isspecial is read but not used
          r.getInt(21);
          int type = r.getInt(22);
          int userId = r.getInt(23);
          String status = r.getString(24);
          // The zone object is built only from the joined zones columns; rows whose idzone has no
          // match in zones are dropped by the inner join.
          GarneTroUserZone zback = new GarneTroUserZone(idZone, zoneName, zoneColor, type);
          // The constructor takes operatorB before phoneB, unlike the column order; keep this
          // argument order when changing either side.
          notif = new ST4340ZoneNotificationConfig(id, idDevice, idZone, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zback, userId, status);

          notifications.addElement(notif);
        }
        catch(Exception x){
          return null;
        }
      }
      r.close();
      p.close();
      return notifications;

    }
    catch(Exception e){
      // Any SQL or driver failure lands here and the method returns null, so callers must tell
      // null apart from an empty result.
      logger.error("Exception", e);
    }

    return null;

  }

  /**
   * Obtiene todas las configuraciones para notificaciones de entrada/salida de zona de un cierto device de un cierto usuario
   * que estan marcadas como wait_to_delete
   * @param idDevice int, identificador del dispositivo
   * @param userId int, identificador del usuario.
   * @return Vector, las configuraciones encontradas.
   */
  public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int idDevice, int userId) {

    // Same column layout as the query above, further filtered by user and the 'wait_to_delete'
    // status, so only entries pending deletion are returned.
    String comando = "select sp_elronex_zone_notifications.idNotification, "+
      "sp_elronex_zone_notifications.idDevice, "+
      "sp_elronex_zone_notifications.idZone, "+
      "sp_elronex_zone_notifications.arrivenotif, "+
      "sp_elronex_zone_notifications.leavenotif, "+
      "sp_elronex_zone_notifications.sendsms, "+
      "sp_elronex_zone_notifications.sendmail, "+
      "sp_elronex_zone_notifications.phoneA, "+
      "sp_elronex_zone_notifications.operatorA, "+
      "sp_elronex_zone_notifications.phoneB, "+
      "sp_elronex_zone_notifications.operatorB, "+
      "sp_elronex_zone_notifications.mailA, "+
      "sp_elronex_zone_notifications.mailB, "+
      "sp_elronex_zone_notifications.days, "+
      "sp_elronex_zone_notifications.overnight, "+
      "sp_elronex_zone_notifications.alltime, "+
      "sp_elronex_zone_notifications.starttime, "+
      "sp_elronex_zone_notifications.endtime, "+
      "zones.name,"+
      "zones.color,"+
      "zones.isspecial,"+
      "zones.type,"+
      "sp_elronex_zone_notifications.user_id,"+
      "sp_elronex_zone_notifications.notification_status "+
      "from sp_elronex_zone_notifications join zones on "+
      "sp_elronex_zone_notifications.idzone=zones.idzone where "+
      "(sp_elronex_zone_notifications.iddevice=? and sp_elronex_zone_notifications.user_id=? and sp_elronex_zone_notifications.notification_status = 'wait_to_delete');";
    Vector notifications = new Vector();

    try{
      PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
      p.setInt(1, idDevice);
      p.setInt(2, userId);


      ResultSet r = p.executeQuery();
      ST4340ZoneNotificationConfig notif = null;
      while(r.next()){
        try{
          int id = r.getInt(1);
          int idZone = r.getInt(3);
          int arrive = r.getInt(4);
          int leave =  r.getInt(5);
          int sendsms =  r.getInt(6);
          int sendmail =  r.getInt(7);
          String phoneA = r.getString(8);
          int operatorA = r.getInt(9);
          String phoneB = r.getString(10);
          int operatorB = r.getInt(11);
          String mailA = r.getString(12);
          String mailB = r.getString(13);
          int days = r.getInt(14);
          int overnight = r.getInt(15);
          int allTime = r.getInt(16);
          String startTime = r.getString(17);
          String endTime = r.getString(18);
          String zoneName = r.getString(19);
          String zoneColor = r.getString(20);
          // zones.isspecial is read but not used
          r.getInt(21);
          int type = r.getInt(22);
          // Column 23, user_id, is skipped because the query already fixes it to the userId
          // argument, which is passed on unchanged.
          String status = r.getString(24);
          GarneTroUserZone zback = new GarneTroUserZone(idZone, zoneName, zoneColor, type);
          notif = new ST4340ZoneNotificationConfig(id, idDevice, idZone, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zback, userId, status);

          notifications.addElement(notif);
        }
        catch(Exception x){
          return null;
        }
      }
      r.close();
      p.close();
      return notifications;

    }
    catch(Exception e){
      logger.error("Exception", e);
    }

    return null;

  }



  /*****************************************************************
   * Obtiene los identificadores de todas las notificaciones asociadas a una zona
   * Si estas no se encuentran marcadas como wait to delete
   * *****************************************************************
   */
  public Vector getNotificationsIdsThatUseAzone(int idDevice, int idZone) {
    Vector notifsIds = new Vector();
    PreparedStatement s = null;
    ResultSet r = null;
    try {
      // Excludes rows marked 'wait_to_delete', so a zone whose only notifications are pending
      // deletion yields an empty Vector.
      String comando = "select idnotification from sp_elronex_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
      s = dataBaseController.conn.prepareStatement(comando);
      s.setInt(1,idZone);
      s.setInt(2,idDevice);
      logger.debug(comando);

      r = s.executeQuery();
      Integer id = null;

      while (r.next()) {
        try {
          id = r.getInt(1);
          // A row whose read fails is logged and skipped, unlike the config readers, which abandon
          // the whole result.
          notifsIds.addElement(id);
        }
        catch (Exception x) {
          logger.error("Exception", x);
        }
      }
      // Close failures are ignored on purpose; the ids already collected are still returned.
      try {
        r.close();
        s.close();
      }
      catch (Exception niu) {

      }
      return notifsIds;
    }
    catch (Exception e) {
      logger.error("Exception", e);
      return null;
    }
  }

  /*					****************************************************************
   *  Elimina una notificación por zona de un dispositivo.***************************
   ********************************************************************/
  public boolean deleteZoneNotification(int notificationId) {
    try {
      // The id is an int, so concatenating it cannot inject text; the statement succeeds and still
      // returns true when no row matches the id.
      String update = "delete from sp_elronex_zone_notifications where (idnotification=" + notificationId + ")";

      Statement s = dataBaseController.conn.createStatement();
      s.executeUpdate(update);
      s.close();

      return true;
    }
    catch (Exception e) {
      // Errors are neither logged nor rethrown; false is the only sign the delete failed.
      return false;
    }
  }

  /*******************************************************************
   *  Obtiene todos los identificadores de las zonas que están asociadas a un dispositivo
   *******************************************************************/
  public Vector getZoneIdsUsedByDevice(int idDevice) {
    Vector idZones = new Vector();

    Statement s = null;
    String comando = null;
    ResultSet r = null;
    try {
      // Status 5 rows are left out of the result; the id is an int concatenated into the SQL.
      comando = "select zoneid from zones_in_devices where (iddevice=" + idDevice + " and status <> 5);";

      s = dataBaseController.conn.createStatement();
      logger.debug(comando);
      r = s.executeQuery(comando);
      Integer id = null;
      while (r.next()) {
        try {
          id = r.getInt(1);
          idZones.addElement(id);
        }
        catch (Exception x) {
          logger.error("Exception", x);
        }
      }
      try {
        r.close();
        s.close();
      }
      catch (Exception niu) {

      }
      return idZones;
    }
    catch (Exception e) {
      logger.error("Exception", e);
    }
    return null;
  }


  /********************************************************************
   * Cambia la marca y el estado de una notificación por zona recibida
   *********************************************************************/
  public boolean changeReceiveZoneNotifFlagAndStatus(int idzone, int iddevice, int status, long receiveTime, String transactionId) {

    PreparedStatement s = null;
    try {
      // Only the transaction id is a bound parameter; the numeric values are concatenated. The
      // update touches rows only when idlasttransaction matches, so a reply for an older
      // transaction changes nothing and still returns true.
      String comando = "update sp_elronex_zone_notifications_in_device set status=" + status + ",receiveTime=" + receiveTime + " where ( zoneid=" + idzone + " and deviceid=" + iddevice + " and idlasttransaction=?);";
      s = dataBaseController.conn.prepareStatement(comando);
      s.setString(1, transactionId);
      logger.debug(comando);
      s.executeUpdate();
      try {
        s.close();
      }
      catch (Exception niu) {

      }
      return true;
    }
    catch (Exception e) {
      logger.error("Exception", e);
      return false;
    }
  }


  /********************************************************************
   * Cambia la marca y el estado de una notificación por ruta recibida
   *********************************************************************/
  public boolean changeReceiveRouteNotifFlagAndStatus(int idroute, int iddevice, int status, long receiveTime, String transactionId) {
    PreparedStatement s = null;
    try {
      // Same pattern as the zone version but on the route table, whose key columns are route_id
      // and device_id.
      String comando = "update sp_elronex_route_notifications_in_device set status=" + status + ",receiveTime=" + receiveTime + " where ( route_id=" + idroute + " and device_id=" + iddevice + " and idlasttransaction=?);";
      s = dataBaseController.conn.prepareStatement(comando);
      s.setString(1, transactionId);
      logger.debug(comando);
      s.executeUpdate();
      try {
        s.close();
      }
      catch (Exception niu) {

      }
      return true;
    }
    catch (Exception e) {
      logger.error("Exception", e);
      return false;
    }
  }

  /*************************************************************************
   * Obtiene todas las configuraciones a avisos de distancia recorrida para un device
   * Que estén activas, es decir, aquellas que no estén marcadas como wait_to_delete
   * @param idDevice int, identificador del dispositivo
   * @param type String, el tipo de configuración: PARTIAL o TOTAL
   * @param userId int, identificador del usuario.
   * @return Vector, las configuraciones.
   *************************************************************************/
  public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int idDevice, String type, int userId) {
    // select * means columns are read by position; a schema change to this table shifts every
    // index below. Column 13, user_id, is not read because it equals the userId argument.
    String comando = "select * from sp_elronex_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";

    Vector notifications = new Vector();
    try {
      PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
      p.setInt(1, idDevice);
      p.setString(2, type);
      p.setInt(3, userId);

      ResultSet r = p.executeQuery();
      ST4340DistanceNotificationConfig notif = null;
      while (r.next()) {
        try {
          int id = r.getInt(1); //config id
          // The Float boxes the float from getFloat, which gives 0 for SQL NULL, so it is never
          // null.
          Float partialDistance = r.getFloat(4);
          String zeroDate = r.getString(5);
          boolean sentMail = r.getBoolean(6);
          Float alertDistance = r.getFloat(7);
          String mail1 = r.getString(8);
          String mail2 = r.getString(9);
          String name = r.getString(10);
          // Column 11 is read as zeroDateMillis and column 12 as reachTimeMillis, while the insert
          // writes reach_time_millis before zero_date_millis; the read order depends on the
          // table's column order, not the insert list.
          long zeroDateMillis = r.getLong(11);
          long reachTimeMillis = r.getLong(12);
          String status = r.getString(14);
          // Column 15, store_until, is skipped; the insert always writes 0 there.
          float alertToShow = r.getFloat(16);
          String unitsToShow = r.getString(17);

          notif = new ST4340DistanceNotificationConfig(id, idDevice, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, status, alertToShow, unitsToShow);
          notifications.addElement(notif);
        }
        catch (Exception x) {
          return null;
        }
      }
      r.close();
      p.close();
      return notifications;
    }
    catch (Exception e) {
      logger.error("Exception", e);
    }
    return null;
  }


  /**
   * Returns every distance config of the device, including those marked 'wait_to_delete', with
   * type and user taken from each row.
   */
  public Vector getAllDeviceDistanceNotificationsConfig(int idDevice) {
    String comando = "select * from sp_elronex_distance_notifications where (iddevice=?) ;";

    Vector notifications = new Vector();
    try {
      PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
      p.setInt(1, idDevice);

      ResultSet r = p.executeQuery();
      ST4340DistanceNotificationConfig notif = null;
      while (r.next()) {
        try {
          int id = r.getInt(1); //config id
          String type = r.getString(3);
          Float partialDistance = r.getFloat(4);
          String zeroDate = r.getString(5);
          boolean sentMail = r.getBoolean(6);
          Float alertDistance = r.getFloat(7);
          String mail1 = r.getString(8);
          String mail2 = r.getString(9);
          String name = r.getString(10);
          long zeroDateMillis = r.getLong(11);
          long reachTimeMillis = r.getLong(12);
          int userId = r.getInt(13);
          String status = r.getString(14);
          float alertToShow = r.getFloat(16);
          String unitsToShow = r.getString(17);
          notif = new ST4340DistanceNotificationConfig(id, idDevice, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, status, alertToShow, unitsToShow);
          notifications.addElement(notif);
        }
        catch (Exception x) {
          return null;
        }
      }
      r.close();
      p.close();
      return notifications;
    }
    catch (Exception e) {
      logger.error("Exception", e);
    }
    return null;
  }


  /**
   * Picks PARTIAL configs that are active, have a reach time recorded, have no mail sent yet, and
   * whose alert distance is at or below the partial distance. For example alert 100 and partial
   * 120 matches; alert 150 and partial 120 does not.
   */
  public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int idDevice) {
    String comando = "select * from sp_elronex_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and " +
      "alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";

    Vector notifications = new Vector();
    try {
      PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
      p.setInt(1, idDevice);

      ResultSet r = p.executeQuery();
      ST4340DistanceNotificationConfig notif = null;
      while (r.next()) {
        try {
          int id = r.getInt(1);
          String type = r.getString(3);
          Float partialDistance = r.getFloat(4);
          String zeroDate = r.getString(5);
          boolean sentMail = r.getBoolean(6);
          Float alertDistance = r.getFloat(7);
          String mail1 = r.getString(8);
          String mail2 = r.getString(9);
          String name = r.getString(10);
          long zeroDateMillis = r.getLong(11);
          long reachTimeMillis = r.getLong(12);
          int userId = r.getInt(13);
          String status = r.getString(14);
          float alertToShow = r.getFloat(16);
          String unitsToShow = r.getString(17);
          notif = new ST4340DistanceNotificationConfig(id, idDevice, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, status, alertToShow, unitsToShow);
          notifications.addElement(notif);
        }
        catch (Exception x) {
          return null;
        }
      }
      r.close();
      p.close();
      return notifications;
    }
    catch (Exception e) {
      logger.error("Exception", e);
    }
    return null;
  }


  public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int idDevice) {
    // TOTAL configs have no distance comparison here; a nonzero reach time and an unsent mail are
    // enough to need a mail.
    String comando = "select * from sp_elronex_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and " +
      "reach_time_millis <> 0 and sent_mail=false) ;";
    logger.debug(comando);
    Vector notifications = new Vector();
    try {
      PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
      p.setInt(1, idDevice);

      ResultSet r = p.executeQuery();
      ST4340DistanceNotificationConfig notif = null;
      while (r.next()) {
        try {
          int id = r.getInt(1);
          String type = r.getString(3);
          Float partialDistance = r.getFloat(4);
          String zeroDate = r.getString(5);
          boolean sentMail = r.getBoolean(6);
          Float alertDistance = r.getFloat(7);
          String mail1 = r.getString(8);
          String mail2 = r.getString(9);
          String name = r.getString(10);
          long zeroDateMillis = r.getLong(11);
          long reachTimeMillis = r.getLong(12);
          int userId = r.getInt(13);
          String status = r.getString(14);
          float alertToShow = r.getFloat(16);
          String unitsToShow = r.getString(17);
          notif = new ST4340DistanceNotificationConfig(id, idDevice, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, status, alertToShow, unitsToShow);
          notifications.addElement(notif);
        }
        catch (Exception x) {
          // This reader also prints the stack trace before giving up, unlike the others.
          x.printStackTrace();
          return null;
        }
      }
      r.close();
      p.close();
      return notifications;
    }
    catch (Exception e) {
      logger.error("Exception", e);
    }
    return null;
  }

  /**
   * Returns the first matching row only; both id and device must match, so an id from another
   * device yields null, as does no match or an error.
   */
  public ST4340DistanceNotificationConfig getDistanceNotificationConfig(int idDevice, int idConfig) {

    String comando = "select * from sp_elronex_distance_notifications where ( id=? and iddevice=?);";

    try {
      PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
      p.setInt(1, idConfig);
      p.setInt(2, idDevice);

      ResultSet r = p.executeQuery();
      ST4340DistanceNotificationConfig notif = null;
      while (r.next()) {
        try {
          int id = r.getInt(1); //config id
          String type = r.getString(3);
          Float partialDistance = r.getFloat(4);
          String zeroDate = r.getString(5);
          boolean sentMail = r.getBoolean(6);
          Float alertDistance = r.getFloat(7);
          String mail1 = r.getString(8);
          String mail2 = r.getString(9);
          String name = r.getString(10);
          long zeroDateMillis = r.getLong(11);
          long reachTimeMillis = r.getLong(12);
          int userId = r.getInt(13);
          String status = r.getString(14);
          float alertToShow = r.getFloat(16);
          String unitsToShow = r.getString(17);

          notif = new ST4340DistanceNotificationConfig(id, idDevice, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, status, alertToShow, unitsToShow);
          // The row is closed here before returning; when no row matches, the loop ends without
          // closing and the method falls through to null.
          r.close();
          p.close();
          return notif;
        }
        catch (Exception x) {
          return null;
        }
      }
    }

    catch (Exception e) {
      logger.error("Exception", e);
    }
    return null;
  }


  /*****************************************************
   * Guarda una nueva configuración para aviso de distancia recorrida en la DB.
   * @param idGTS79 int, identificador del dispositivo
   * @param type String, el tipo de la notificación: PARTIAL o TOTAL
   * @param partialDistance Float, la distancia total
   * @param alertDistance Float, la distancia a partir de la cual va a alertar.
   * @param zeroDate String, la fecha de referencia para calcular distancia recorrida.
   * @param sentMail boolean, indica si envió el mail por haberse superado la distancia para alerta.
   * @param mail1 String, mail del primer interesado en recibir el mail de alerta.
   * @param mail2 String, mail del segundo interesado.
   * @param zeroDateMillis long, la fecha de referencia, en milis para calcular distancia recorrida por distancia.
   * @param endDateMillis long, la fecha hasta la cual aplica la notificación para ser cumplida. Si es 0, indica que no tiene fecha de vencimiento.
   * @param userId int, identificador del usuario que hace la notificación.
   * @return Integer, el identificador de la nueva configuración.
     ******************************************************/
  public Integer insertDeviceDistanceNotificationConfig(int idGTS79, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String name,
                                                        String mail1, String mail2, long zeroDateMillis, long endDateMillis, int userId, String status, float alertToShow, String unitsToShow) {
    try {

      // The id is sent as NULL so the database generates it. Parameters 10 and 11 go to
      // reach_time_millis and zero_date_millis, which receive endDateMillis and zeroDateMillis in
      // that order.
      String update =
        "insert into sp_elronex_distance_notifications " +
        "(id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name, " +
        " reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show) " +
        " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      logger.debug(update);
      // RETURN_GENERATED_KEYS is needed so the new id can be read back below.
      PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
      int newId = -1;
      p.setInt(1, idGTS79);
      p.setString(2, type);
      // partialDistance and alertDistance are unboxed by setFloat, so a null argument throws and
      // the method returns null.
      p.setFloat(3, partialDistance);
      p.setString(4, zeroDate);
      p.setBoolean(5, sentMail);
      p.setFloat(6, alertDistance);
      p.setString(7, mail1);
      p.setString(8, mail2);
      p.setString(9, name);
      p.setLong(10, endDateMillis);
      p.setLong(11, zeroDateMillis);
      p.setInt(12, userId);
      p.setString(13, status);
      // store_until is always written as 0.
      p.setInt(14, 0);
      p.setFloat(15, alertToShow);
      p.setString(16, unitsToShow);
      p.executeUpdate();

      ResultSet rs = p.getGeneratedKeys();
      if (rs.next()) {
        newId = rs.getInt(1);
      }
      rs.close();
      p.close();
      // -1 means no generated key came back; it is reported as null, the same as a failure.
      if (newId == -1) {
        return null;
      }
      // Wraps the generated key; callers receive null in every failure path.
      return new Integer(newId);

    }
    catch (Exception e) {
      logger.error("Exception", e);
    }

    return null;
  }


  /*****************************************************************************************************************************
   * *Actualiza la configuración para aviso de distancia recorrida, o sea, cuando se edita
   * @param idNotif int, identificador de la configuración a editar.
   * @param alertDistance Float, la distancia a partir de la cual va a alertar.
   * @param sentMail boolean, indica si envió el mail por haberse superado la distancia para alerta.
   * @param mail1 String, mail del primer interesado en recibir el mail de alerta.
   * @param mail2 String, mail del segundo interesado.
   * @return boolean, true si todo salió bien, false → caso contrario.
   *******************************************************************************************************************************/

  public boolean editDeviceDistanceNotificationConfig(int idNotif, Float alertDistance, boolean sentMail, String mail1, String mail2, String name, float alertToShow, String unitsToShow) {
    try {
      // Editing resets reach_time_millis to 0 and sent_mail to false, so an edited config is not
      // picked up as needing mail until a new reach time is stored. The type, partial distance and
      // zero date are left unchanged.
      String update = "update sp_elronex_distance_notifications set alert_distance=?, mail1=?, " +
        "mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
      logger.debug(update);
      PreparedStatement p = dataBaseController.conn.prepareStatement(update);

      // Unboxing alertDistance throws on null, which makes the method return false.
      p.setFloat(1, alertDistance);
      p.setString(2, mail1);
      p.setString(3, mail2);
      p.setString(4, name);
      p.setFloat(5, alertToShow);
      p.setString(6, unitsToShow);
      p.setInt(7, idNotif);
      p.executeUpdate();
      p.close();
      // Returns true even when no row has the given id, since the update count is not checked.
      return true;

    }
    catch (Exception e) {
      logger.error("Exception", e);
    }

    return false;
  }


}
