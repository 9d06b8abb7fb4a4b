/*
 * Persists and queries device tracking data over one JDBC connection kept in the public conn
 * field: conectar opens it, desconectar closes it, and every other method uses it, so conectar
 * must succeed first. Writers add position results, odometer, keepalive, raw data, vehicle bus and
 * fuel readings, ignition and command queue rows, queued emails and notification settings, and the
 * delete methods purge rows older than a cutoff. Readers map rows by column position into AT3G
 * value objects, Vectors or ArrayLists, so they depend on each table's column order. Each method
 * builds its own statement and reports failure by returning false, null, 0 or a possibly partial
 * collection instead of throwing, logging most errors through log4j.
 */
package micron.at3g;

import elverix_mail_sender.Email;

import branevio.EmailNotificationInfo;
import branevio.GenericResultsDB;
import branevio.ReadCommand;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AT3GDBMethods_Results extends GenericResultsDB {

  /**
   * Messages from this class go out under the AT3GDBMethods logger name, so log configuration for
   * that name also controls output here.
   */
  Logger logger = org.apache.log4j.Logger.getLogger(AT3GDBMethods.class);
  /**
   * Shared by every method below. It stays null until conectar succeeds; a method called while it
   * is null hits a NullPointerException inside its own try and returns its usual failure value.
   */
  public Connection conn = null;

  /**
   * Answers whether the shared connection can still be used, so a caller can decide to reconnect.
   * A null connection gives false without touching the driver, and any exception from the check is
   * logged and also gives false.
   */
  public boolean validateIfIsConnectedToDB() {
    try {
      if (conn == null)
        return false;
      // The JDBC isValid argument is a timeout in seconds, so this call can block for up to 10
      // seconds against an unresponsive server before it reports false.
      boolean isValid = conn.isValid(10);
      logger.debug("CONEXION ES VALIDA MYSQL " + isValid);
      return isValid;

    } catch (Exception e) {
      logger.error("Exception",e);
      return false;
    }
  }

  @Override
  public void desconectar() {
    // Any exception, including the NullPointerException thrown when conectar never succeeded, is
    // swallowed, so closing can be called at any time and never reports failure.
    try {
      conn.close();
    } catch (Exception e) {

    }
  }

  /**
   * Loads the named JDBC driver class and opens a connection, replacing the conn field that all
   * other methods read. Returns true on success; an SQLException is logged and gives false, while
   * any other failure, such as a driver class name that cannot be found, gives false without
   * logging.
   */
  @Override
  public boolean conectar(String driverBaseDatos,
      String urlBaseDatos, String userName,
      String password) {
    try {
      // Loading and instantiating the driver class lets older drivers that register themselves in
      // a static block become visible to DriverManager before the connection is requested.
      Class.forName(driverBaseDatos).newInstance();
      conn = DriverManager.getConnection(urlBaseDatos, userName, password);
      return true;

    } catch (SQLException sqle) {
      logger.error("SQL Exception",sqle);
      return false;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Appends one position or event record for a device to the results table and returns true once
   * the insert runs, or false after logging any failure. Parameters are bound in column order
   * rather than in the order they are declared, so odometer, which is passed before hasAnalog1,
   * lands near the end.
   */
  public boolean insertResult(int idDevice,
      float latitude, float longitude, long time,String timeInText,
      int locationType, String battery,long serverReadTime,int eventType,int zoneId,String speed,String MCC,String MNC, String LAC, String CID, int bearing, int externalEventId , String externalEventSource , String externalEventName , String externalEventCategory , String externalEventParams, String ignition,int analog1,int analog2,long odometer,boolean hasAnalog1,boolean hasAnalog2,int catAnalog1,int catAnalog2,String evtAnalog1,String evtAnalog2,String otherParams
      ) {

    try {
      // Thirty-three columns are named but only thirty-two placeholders are bound, because
      // idresult is given as a literal NULL so the database assigns it. The read methods below
      // fetch these same columns by position, so the order here and the table layout must stay in
      // step.
      String p1 = "insert into results"
          + " (idresult, iddevice, latitude, longitude, devicetime, timeInText,locationType,battery,serverreadtime,eventType,zoneId,speed,MCC,MNC,LAC,CID,bearing,external_event_id,external_event_source,external_event_name,external_event_category,external_event_params,ignition,analog1,analog2,has_analog1,has_analog2,cat_analog1,cat_analog2,evt_analog1,evt_analog2,odometer_read,other_params "
          + ") values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

      logger.debug(p1);
      int generatedId = -1;
      PreparedStatement p = conn.prepareStatement(p1);
      // Placeholder indexes are one less than column positions because idresult takes no
      // placeholder: index 1 fills iddevice, the second column, and index 32 fills other_params,
      // the thirty-third.
      p.setInt(1, idDevice);
      p.setFloat(2, latitude);
      p.setFloat(3, longitude);
      p.setLong(4, time);
      // The timeInText column is filled from the time argument through java.util.Date.toString,
      // which renders the moment in the JVM's default time zone with a day-of-week, month, day,
      // clock time, zone and year layout.
      p.setString(5, new Date(time).toString());
      p.setInt(6, locationType);
      p.setString(7, battery);
      p.setLong(8, serverReadTime);
      p.setInt(9, eventType);
      p.setInt(10, zoneId);
      p.setString(11, speed);
      p.setString(12, MCC);
      p.setString(13, MNC);
      p.setString(14,LAC);
      p.setString(15,CID);
      p.setInt(16,bearing);
      p.setInt(17, externalEventId);
      p.setString(18,externalEventSource);
      p.setString(19,externalEventName);
      p.setString(20,externalEventCategory);
      p.setString(21,externalEventParams);
      p.setString(22,ignition);
      p.setInt(23,analog1);
      p.setInt(24,analog2);
      p.setBoolean(25,hasAnalog1);
      p.setBoolean(26,hasAnalog2);
      p.setInt(27,catAnalog1);
      p.setInt(28,catAnalog2);
      p.setString(29,evtAnalog1);
      p.setString(30,evtAnalog2);
      // The odometer value goes into odometer_read at index 31, the second-to-last column,
      // matching the column list above rather than the parameter order.
      p.setLong(31,odometer);
      p.setString(32,otherParams);



      // The statement is closed only when the update succeeds; an exception here skips straight to
      // the catch block.
      p.executeUpdate();
      p.close();

      return true;
    } catch (Exception e) {
      logger.error("Exception",e);
      return false;
    }
  }

  /**
   * Returns the located results of one device whose device-reported time lies in the inclusive
   * range startTime to endTime, oldest first. Rows that fail to convert are skipped, and a failed
   * query yields whatever was collected so far, so the result is never null but may be empty or
   * partial.
   */
  public Vector getResultPointsWithinInterval(int deviceId,long startTime,long endTime) {
    String comando = "";



    // locationType 0 or 1 keeps only rows that carry a usable position; both time bounds are
    // inclusive, so a row at exactly endTime is returned.
    comando = "select * from results where (iddevice=? and devicetime >= ? and devicetime <= ? and (locationType=0 or locationType=1))  order by devicetime;";
    logger.debug(comando);


    Vector pointsInfo = new Vector();



    try {
      PreparedStatement p = conn.prepareStatement(comando);

      // The int device id is widened to long for binding; the comparison against iddevice is
      // unaffected.
      p.setLong(1, deviceId);
      p.setLong(2, startTime);
      p.setLong(3, endTime);


      ResultSet r = p.executeQuery();

      AT3GResultPoint point = null;

      while (r.next()) {
        try {
          // Columns are read by position from select *, following the insert order: 1 idresult, 2
          // iddevice, 3 and 4 coordinates, 5 devicetime, up to 33 other_params. Column 11, zoneId,
          // is not read and is not passed to AT3GResultPoint.
          int resultId = r.getInt(1);
          int device = r.getInt(2);
          Float latitude = r.getFloat(3);
          Float longitude = r.getFloat(4);
          Long time = r.getLong(5);
          String timeInText = r.getString(6);

          int locationType = r.getInt(7);

          // eventType sits in column 10 and battery in column 8; reading them out of order is
          // harmless because ResultSet getters take explicit indexes.
          int eventType = r.getInt(10);
          String battery = r.getString(8);

          long serverReadTime = r.getLong(9);

          String speed = r.getString(12);

          String MCC = r.getString(13);
          String MNC = r.getString(14);
          String LAC = r.getString(15);
          String CID = r.getString(16);

          int bearing = r.getInt(17);

          int externalEventId = r.getInt(18);

          String externalEventSource = r
              .getString(19);
          String externalEventName = r
              .getString(20);

          String externalEventCategory = r.getString(21);
          String externalEventParams = r.getString(22);



          String ignition = r.getString(23);
          int analog1=r.getInt(24);
          int analog2=r.getInt(25);
          boolean hasAnalog1=r.getBoolean(26);
          boolean hasAnalog2=r.getBoolean(27);
          int catAnalog1=r.getInt(28);
          int catAnalog2=r.getInt(29);
          String evtAnalog1=r.getString(30);
          String evtAnalog2=r.getString(31);
          long odometer=r.getLong(32);
          String otherParams=r.getString(33);

          // The constructor takes device before resultId, which is the reverse of the column order
          // read above.
          point = new AT3GResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams);

        } catch (Exception e) {
          // The continue is required: point still holds the object built for the previous row, so
          // falling through to addElement after a failed read would append that earlier point a
          // second time.
          continue;
        }

        pointsInfo.addElement(point);

      }

      // The result set and statement are closed only on the success path; an exception before this
      // jumps to the catch below.
      r.close();
      p.close();

    } catch (Exception e) {
      // A failure while preparing or iterating is logged and the partially filled Vector is still
      // returned, so callers cannot tell a failure from a short interval.
      logger.error("Exception",e);
    }

    logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());

    return pointsInfo;

  }

  /**
   * Same selection and mapping as getResultPointsWithinInterval, but the interval and ordering use
   * serverreadtime, the time the server received the record, instead of the device-reported time.
   */
  @Override
  public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId,long startTime,long endTime) {

    String comando = "";


    // Filtering on serverreadtime lets records that arrived late, with an old device time, still
    // show up in the window in which they reached the server.
    comando = "select * from results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType=0 or locationType=1)) order by serverreadtime;";
    logger.debug(comando);


    Vector pointsInfo = new Vector();


    try {
      PreparedStatement p = conn.prepareStatement(comando);

      p.setLong(1, deviceId);
      p.setLong(2, startTime);
      p.setLong(3, endTime);


      ResultSet r = p.executeQuery();

      AT3GResultPoint point = null;

      while (r.next()) {
        try {
          int resultId = r.getInt(1);
          int device = r.getInt(2);
          Float latitude = r.getFloat(3);
          Float longitude = r.getFloat(4);
          Long time = r.getLong(5);
          String timeInText = r.getString(6);

          int locationType = r.getInt(7);

          int eventType = r.getInt(10);
          String battery = r.getString(8);

          long serverReadTime = r.getLong(9);

          String speed = r.getString(12);

          String MCC = r.getString(13);
          String MNC = r.getString(14);
          String LAC = r.getString(15);
          String CID = r.getString(16);
          int bearing = r.getInt(17);

          int externalEventId = r.getInt(18);

          String externalEventSource = r
              .getString(19);
          String externalEventName = r
              .getString(20);

          String externalEventCategory = r.getString(21);
          String externalEventParams = r.getString(22);

          String ignition = r.getString(23);
          int analog1=r.getInt(24);
          int analog2=r.getInt(25);
          boolean hasAnalog1=r.getBoolean(26);
          boolean hasAnalog2=r.getBoolean(27);
          int catAnalog1=r.getInt(28);
          int catAnalog2=r.getInt(29);
          String evtAnalog1=r.getString(30);
          String evtAnalog2=r.getString(31);
          long odometer=r.getLong(32);
          String otherParams=r.getString(33);


          point = new AT3GResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams);

        } catch (Exception e) {
          continue;
        }



        pointsInfo.addElement(point);

      }

      r.close();
      p.close();

    } catch (Exception e) {
      logger.error("Exception",e);
    }

    logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());


    return pointsInfo;

  }

  /**
   * Like the read-time query above but widened to every non-negative locationType, so records
   * without a usable position, such as type 3 rows that checkIfCurrentPositionIsAvailable
   * excludes, are returned too.
   */
  public Vector getResultPointsWithinIntervalFilteringByREADTime_include_no_position(int deviceId,long startTime,long endTime) {

    String comando = "";


    // locationType>=0 replaces the 0-or-1 filter; any negative type is still left out.
    comando = "select * from results where (iddevice=? and serverreadtime >= ? and serverreadtime <= ? and (locationType>=0)) order by serverreadtime;";
    logger.debug(comando);


    Vector pointsInfo = new Vector();


    try {
      PreparedStatement p = conn.prepareStatement(comando);

      p.setLong(1, deviceId);
      p.setLong(2, startTime);
      p.setLong(3, endTime);


      ResultSet r = p.executeQuery();

      AT3GResultPoint point = null;

      while (r.next()) {
        try {
          int resultId = r.getInt(1);
          int device = r.getInt(2);
          Float latitude = r.getFloat(3);
          Float longitude = r.getFloat(4);
          Long time = r.getLong(5);
          String timeInText = r.getString(6);

          int locationType = r.getInt(7);

          int eventType = r.getInt(10);
          String battery = r.getString(8);

          long serverReadTime = r.getLong(9);

          String speed = r.getString(12);

          String MCC = r.getString(13);
          String MNC = r.getString(14);
          String LAC = r.getString(15);
          String CID = r.getString(16);
          int bearing = r.getInt(17);

          int externalEventId = r.getInt(18);

          String externalEventSource = r
              .getString(19);
          String externalEventName = r
              .getString(20);

          String externalEventCategory = r.getString(21);
          String externalEventParams = r.getString(22);

          String ignition = r.getString(23);
          int analog1=r.getInt(24);
          int analog2=r.getInt(25);
          boolean hasAnalog1=r.getBoolean(26);
          boolean hasAnalog2=r.getBoolean(27);
          int catAnalog1=r.getInt(28);
          int catAnalog2=r.getInt(29);
          String evtAnalog1=r.getString(30);
          String evtAnalog2=r.getString(31);
          long odometer=r.getLong(32);
          String otherParams=r.getString(33);


          point = new AT3GResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams);

        } catch (Exception e) {
          continue;
        }



        pointsInfo.addElement(point);

      }

      r.close();
      p.close();

    } catch (Exception e) {
      logger.error("Exception",e);
    }

    logger.debug("EL TAMANO DE PUNTOS ES "+pointsInfo.size());


    return pointsInfo;

  }

  /**
   * Returns the newest result of a device whose device time is strictly after compareTime and
   * whose locationType is not 3, or null when there is none or anything fails. Only the first row
   * of the descending result is mapped.
   */
  public AT3GResultPoint checkIfCurrentPositionIsAvailable(int deviceId,
      long compareTime) {

    // There is no LIMIT, so the database sorts every matching row; only the first, newest row is
    // then read.
    String comando = "select * from results where (iddevice=? and devicetime > ? and locationType <> 3) order by devicetime DESC;";

    // Logs the device id and threshold before running the query, to help trace why no current
    // position was found.
    logger.debug(deviceId + "COMPARE TIME= " + compareTime);
    Float latitude = null;
    Float longitude = null;

    AT3GResultPoint point = null;

    try {
      PreparedStatement p = conn.prepareStatement(comando);
      p.setInt(1, deviceId);
      p.setLong(2, compareTime);

      ResultSet r = p.executeQuery();


      // An empty result closes both resources and returns null, meaning no fresh position exists
      // after compareTime.
      if (!r.next()) {
        r.close();
        p.close();
        return null;
      }

      try {
        int resultId = r.getInt(1);
        int device = r.getInt(2);
          latitude = r.getFloat(3);
          longitude = r.getFloat(4);
          Long time = r.getLong(5);
        String timeInText = r.getString(6);
        int locationType = r.getInt(7);
        String battery = r.getString(8);
        long serverReadTime = r.getLong(9);
        int eventType=r.getInt(10);
        String speed = r.getString(12);
        String MCC = r.getString(13);
        String MNC = r.getString(14);
        String LAC = r.getString(15);
        String CID = r.getString(16);
        int bearing = r.getInt(17);

        int externalEventId = r.getInt(18);

        String externalEventSource = r
            .getString(19);
        String externalEventName = r
            .getString(20);

        String externalEventCategory = r.getString(21);
        String externalEventParams = r.getString(22);

        String ignition = r.getString(23);
        int analog1=r.getInt(24);
        int analog2=r.getInt(25);
        boolean hasAnalog1=r.getBoolean(26);
        boolean hasAnalog2=r.getBoolean(27);
        int catAnalog1=r.getInt(28);
        int catAnalog2=r.getInt(29);
        String evtAnalog1=r.getString(30);
        String evtAnalog2=r.getString(31);
        long odometer=r.getLong(32);
        String otherParams=r.getString(33);

        point = new AT3GResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams);

        r.close();
        p.close();

        return point;

      } catch (Exception e){
        // A failure while converting the row returns null without logging, so a bad row looks the
        // same to the caller as no row at all.
        return null;

      }
    }

    catch (Exception e) {
      logger.error("Exception",e);
      return null;
    }
  }

  /**
   * Returns the newest result of the device with locationType 0 or 1 and device time strictly
   * after compareTime, or null when none exists or the query fails. Unlike
   * checkIfCurrentPositionIsAvailable it excludes every other location type and lets LIMIT 1 cut
   * the result in the database.
   */
  @Override
  public AT3GResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {
		// Example: with rows at device times 100 (type 1), 200 (type 3) and 150 (type 0) and
		// compareTime 90, the type-3 row is filtered out and the descending order picks the row at
		// 150.
		String comando = "select * from results where (iddevice=? and ( locationtype=0 or locationtype=1) and devicetime>?) order by devicetime DESC limit 1;";
    // This and the later timing message bracket the query so its duration can be read from the
    // debug log as the difference of the two millisecond stamps.
    logger.debug("INICIANDO QUERY AT "+System.currentTimeMillis());

		try {
			PreparedStatement p = conn.prepareStatement(comando);
			p.setInt(1, deviceId);
      p.setLong(2, compareTime);

			ResultSet r = p.executeQuery();
      AT3GResultPoint point = null;
      logger.debug("TERMINADO QUERY AT "+System.currentTimeMillis());
			if(!r.next()) {
        r.close();
        p.close();
        return null;
      }
			try {
				int resultId = r.getInt(1);
				int device = r.getInt(2);
        Float latitude = r.getFloat(3);
        Float longitude = r.getFloat(4);
        Long time = r.getLong(5);
				String timeInText = r.getString(6);
				int locationType = r.getInt(7);
				String battery = r.getString(8);
				long serverReadTime = r.getLong(9);
        String speed = r.getString(12);
        int eventType = r.getInt(10);
        String MCC = r.getString(13);
        String MNC = r.getString(14);
        String LAC = r.getString(15);
        String CID = r.getString(16);
				int bearing = r.getInt(17);

				int externalEventId = r.getInt(18);

				String externalEventSource = r
						.getString(19);
				String externalEventName = r
						.getString(20);

				String externalEventCategory = r.getString(21);
				String externalEventParams = r.getString(22);

        String ignition = r.getString(23);
        int analog1=r.getInt(24);
        int analog2=r.getInt(25);
        boolean hasAnalog1=r.getBoolean(26);
        boolean hasAnalog2=r.getBoolean(27);
        int catAnalog1=r.getInt(28);
        int catAnalog2=r.getInt(29);
        String evtAnalog1=r.getString(30);
        String evtAnalog2=r.getString(31);
        long odometer=r.getLong(32);
        String otherParams=r.getString(33);

        point = new AT3GResultPoint(device, resultId, latitude, longitude, time, timeInText, locationType, battery,serverReadTime,speed,MCC,MNC,LAC,CID,eventType,bearing,externalEventId,externalEventSource,externalEventName,externalEventCategory,externalEventParams,ignition,analog1,analog2,hasAnalog1,hasAnalog2,catAnalog1,catAnalog2,evtAnalog1,evtAnalog2,odometer,otherParams);

        r.close();
        p.close();

        return point;

			} catch (Exception e) {
				// A conversion failure here is printed to standard error rather than to the log,
				// and the method returns null.
				e.printStackTrace();
        return null;

			}
		}catch (Exception e) {
      logger.error("Exception",e);
      return null;
		}
	}

  public void insertResultInHistoricTable(String idDevice,String latitude,String longitude,long time,String MCC,String MNC,String LAC,String CID){

  }

  /**
   * Appends one odometer reading with its increase and timestamp for a device; returns true once
   * the insert runs, or false after logging a failure. deleteOldOdometerReads purges this table by
   * time_date_millis.
   */
  public boolean insertOdometerValidRead(int idDevice,long read,long increase,long time,String timeInText){

     try {
      // All five columns are bound from parameters, so the table must provide any identity column
      // itself.
      String p1 = "insert into odometer_reads" + " (device_id, odometer_read, odometer_increase, time_date_millis, time_date_text"+ ") values (?,?,?,?,?"+
                  ")" ;


      logger.debug(p1);
      int generatedId = -1;
      PreparedStatement p = conn.prepareStatement(p1);


      p.setInt(1, idDevice);
      p.setLong(2, read);
      p.setLong(3, increase);
      p.setLong(4, time);
      p.setString(5, timeInText);


      p.executeUpdate();
      p.close();


      return true;
    } catch (Exception e) {
      logger.error("Exception",e);
      return false;
    }


  }

  /**
   * Records that a device was heard from at timeMillis. These rows feed getLastKeepAlive,
   * checkIfThereAreKeepalives and getOnlineDevicesWithinInterval, and deleteKeepAlivesOlderThan
   * trims them.
   */
  public boolean insertKeepAlive(int deviceId,String IMEI,long timeMillis,String timeText){

   try {
      String p1 = "insert into keepalives" + " ( device_id, IMEI, time_millis, time_text"+ ") values (?,?,?,?"+
                  ")" ;


      int generatedId = -1;
      PreparedStatement p = conn.prepareStatement(p1);



      p.setInt(1, deviceId);
      p.setString(2, IMEI);
      p.setLong(3, timeMillis);
      p.setString(4, timeText);


      p.executeUpdate();
      p.close();


      return true;
    } catch (Exception e) {
      logger.error("Exception",e);
      return false;
    }


  }

  /**
   * Stores one raw information report from a device as text with its IMEI and server time;
   * getLastGTINF later returns the newest of these per device and deleteGTINFOlderThan trims them.
   */
  public boolean insertGTINF(int deviceId,String IMEI,String data,long timeMillis,String timeText){

   try {
      String p1 = "insert into gtinf" + " ( device_id, IMEI, read_data, time_millis, time_text"+ ") values (?,?,?,?,?"+
                  ")" ;


      int generatedId = -1;
      PreparedStatement p = conn.prepareStatement(p1);



      p.setInt(1, deviceId);
      p.setString(2, IMEI);
      p.setString(3, data);
      p.setLong(4, timeMillis);
      p.setString(5, timeText);

      p.executeUpdate();
      p.close();


      return true;
    } catch (Exception e) {
      logger.error("Exception",e);
      return false;
    }


  }

  /**
   * Removes keepalive rows of one device whose time_millis is strictly below compareTime; a row at
   * exactly compareTime survives. Returns true even when nothing was deleted, and false only when
   * the statement fails.
   */
  public boolean deleteKeepAlivesOlderThan(int deviceId,long compareTime) {

      try
      {
         String p1 = "delete from keepalives where ( device_id=? and time_millis< ?)"  ;

                logger.debug(p1);

        PreparedStatement p = conn.prepareStatement(p1);

        p.setInt(1, deviceId);
        p.setLong(2,compareTime);
        p.executeUpdate();

        p.close();


        return true;

      } catch (Exception e) {
        logger.error("Exception",e);
       return false;
      }

  }

  /**
   * Trims stored information reports of one device by the same strict less-than rule on
   * time_millis as the keepalive purge.
   */
  public boolean deleteGTINFOlderThan(int deviceId,long compareTime) {

      try
      {
         String p1 = "delete from gtinf where ( device_id=? and time_millis< ?)"  ;

                logger.debug(p1);

        PreparedStatement p = conn.prepareStatement(p1);

        p.setInt(1, deviceId);
        p.setLong(2,compareTime);
        p.executeUpdate();

        p.close();


        return true;

      } catch (Exception e) {
        logger.error("Exception",e);
       return false;
      }

  }

  /**
   * Logs a command line received for a device with its arrival time; getRecentDeviceLoggerCommands
   * reads these back and deleteCommandsOlderThan trims them.
   */
  public boolean insertReadCommand(int deviceId,String command,long readTimeMillis){

   try {
      String p1 = "insert into recent_commands" + " ( device_id, full_command, insert_time"+ ") values (?,?,?"+
                  ")" ;

      PreparedStatement p = conn.prepareStatement(p1);


      p.setInt(1,deviceId);
      p.setString(2,command);
      p.setLong(3, readTimeMillis);


      p.executeUpdate();
      p.close();


      return true;
    } catch (Exception e) {
      logger.error("Exception",e);
      return false;
    }


  }

    /**
     * Keeps the unparsed payload received from a device together with its arrival time in millis
     * and as text; deleteRawDataOlderThan purges it per device.
     */
    public boolean insertRawData(int deviceId,String rawData,long readTimeMillis,String timeText){

   try {
      String p1 = "insert into raw_data" + " ( device_id, raw_data, time_millis, time_text"+ ") values (?,?,?,?"+
                  ")" ;

      PreparedStatement p = conn.prepareStatement(p1);


      p.setInt(1,deviceId);
      p.setString(2,rawData);
      p.setLong(3, readTimeMillis);
      p.setString(4,timeText);


      p.executeUpdate();
      p.close();


      return true;
    } catch (Exception e) {
      logger.error("Exception",e);
      return false;
    }


  }



  /**
   * Deletes raw payload rows of one device with time_millis strictly below compareTime; the return
   * value reflects only whether the statement ran, not how many rows went.
   */
  public boolean deleteRawDataOlderThan(int deviceId,long compareTime) {

      try
      {
         String p1 = "delete from raw_data where ( device_id=? and time_millis< ?)"  ;

                logger.debug(p1);

        PreparedStatement p = conn.prepareStatement(p1);

        p.setInt(1, deviceId);
        p.setLong(2,compareTime);
        p.executeUpdate();

        p.close();


        return true;

      } catch (Exception e) {
        logger.error("Exception",e);
       return false;
      }

  }

  /**
   * Unlike the other purges this one takes no device id, so it removes recent_commands rows older
   * than compareTime for every device at once.
   */
  public boolean deleteCommandsOlderThan(long compareTime) {

      try
      {
         String p1 = "delete from recent_commands where ( insert_time< ?)"  ;

                logger.debug(p1);

        PreparedStatement p = conn.prepareStatement(p1);
        p.setLong(1,compareTime);
        p.executeUpdate();

        p.close();


        return true;

      } catch (Exception e) {
        logger.error("Exception",e);
       return false;
      }

  }

  /**
   * Purges results of one device by devicetime, the device-reported time, not by serverreadtime; a
   * record whose device clock is far behind can be removed even though it arrived recently.
   */
  public boolean deleteOldResults(int deviceId,long compareTime) {

      try
      {
         String p1 = "delete from results where ( iddevice=? and devicetime< ?)"  ;

                logger.debug(p1);

        PreparedStatement p = conn.prepareStatement(p1);
        p.setInt(1, deviceId);
        p.setLong(2,compareTime);
        p.executeUpdate();

        p.close();


        return true;

      } catch (Exception e) {
        logger.error("Exception",e);
       return false;
      }

  }

  /**
   * Deletes odometer readings of one device with time_date_millis strictly below compareTime.
   */
  public boolean deleteOldOdometerReads(int deviceId,long compareTime) {

      try
      {
         String p1 = "delete from odometer_reads where ( device_id=? and time_date_millis< ?)"  ;

                logger.debug(p1);

        PreparedStatement p = conn.prepareStatement(p1);
        p.setInt(1, deviceId);
        p.setLong(2,compareTime);
        p.executeUpdate();

        p.close();


        return true;

      } catch (Exception e) {
        logger.error("Exception",e);
       return false;
      }

  }

  /**
   * Deletes connection health history rows of one device older than compareTime; the single
   * current-status row in connection_health_current is not touched.
   */
  public boolean deleteOldConnectionHistory(int deviceId,long compareTime) {

      try
      {
         String p1 = "delete from connection_health_history where ( device_id=? and time_millis< ?)"  ;

                logger.debug(p1);

        PreparedStatement p = conn.prepareStatement(p1);
        p.setInt(1, deviceId);
        p.setLong(2,compareTime);
        p.executeUpdate();

        p.close();


        return true;

      } catch (Exception e) {
        logger.error("Exception",e);
       return false;
      }

  }

  /**
   * Deletes queued emails of one device by queue time, whatever their current delivery status.
   */
  public boolean deleteOldEmails(int deviceId,long compareTime) {

      try
      {
         String p1 = "delete from emails where ( device_id=? and queue_time_millis< ?)"  ;

                logger.debug(p1);

        PreparedStatement p = conn.prepareStatement(p1);
        p.setInt(1, deviceId);
        p.setLong(2,compareTime);
        p.executeUpdate();

        p.close();


        return true;

      } catch (Exception e) {
        logger.error("Exception",e);
       return false;
      }

  }

  /**
   * Counts the distinct devices that sent at least one keepalive strictly after compareTime.
   * Returns 0 both when none did and when the query fails, so the two cases cannot be told apart.
   */
  @Override
  public int getOnlineDevicesWithinInterval(long compareTime){

        // compareTime is a long, so concatenating it yields a plain numeric literal; the statement
        // is executed as text rather than prepared.
        String comando="select count(distinct device_id) from keepalives where time_millis > "+compareTime+";";
        logger.debug(comando);
        ResultSet r=null;
        Statement p =null;



     try {

        p = conn.createStatement();
        r =p.executeQuery(comando);

      // Returning from inside the try still runs the finally block, so the statement and result
      // set are closed before the count reaches the caller.
      if(r.next()){

        int count=r.getInt(1);

        return count;


      }

      }
      catch (Exception e) {
       logger.error("Exception",e);
       return 0;
     }

     finally{

      // The two closes sit in separate try blocks so that a null or failing result set does not
      // stop the statement from being closed.
      try{
        r.close();

      }
      catch(Exception e){}

      try{
        p.close();

      }
      catch(Exception e){}

    }

    // Reached only when the count query returns no row, which a COUNT query normally does not do.
    return 0;

 }

  /**
   * Reports whether any device at all sent a keepalive strictly after compareTime; it is not
   * filtered by device. Returns false on no rows and on failure.
   */
  @Override
  public boolean checkIfThereAreKeepalives(long compareTime){

        // select * is used only to test for existence; just the first row is fetched before both
        // resources are closed.
        String comando="select * from keepalives where time_millis > "+compareTime+";";
        logger.debug(comando);

     try {

        Statement p = conn.createStatement();
        ResultSet r =p.executeQuery(comando);

      if(r.next()){



        r.close();
        p.close();

        return true;


      }

        r.close();
        p.close();

      }
      catch (Exception e) {
       logger.error("Exception",e);
       return false;
     }

     return false;

 }

 /**
  * Records an ignition enable or disable command in ignition_commands_history, keyed by
  * transaction_id and device_id so updateIgnitionCommandInfo can later fill in the reply. Returns
  * true when the insert runs and false after logging a failure.
  */
 public boolean insertIgnitionCommandInfo(long transaction_id,int device_id,int enabled,String status,long send_time_millis, String send_time_text, long receive_time_millis, String receive_time_text){

     PreparedStatement p=null;

   try {
      String p1 = "insert into ignition_commands_history" + " ( transaction_id, device_id, enabled, status, send_time_millis, send_time_text, receive_time_millis, receive_time_text"+ ") values (?,?,?,?,?,?,?,?"+
                  ")" ;


      logger.debug(p1);
      p = conn.prepareStatement(p1);



      p.setLong(1,transaction_id);
      p.setInt(2,device_id);
      p.setInt(3,enabled);
      p.setString(4,status);
      p.setLong(5,send_time_millis);
      p.setString(6,send_time_text);
      p.setLong(7,receive_time_millis);
      p.setString(8,receive_time_text);

      p.executeUpdate();

      return true;





    } catch (Exception e) {
      logger.error("Exception",e);
      return false;
    }
   finally {
     // The finally block runs on both the success and the failure path, so the statement is closed
     // whatever the outcome.
     logger.debug("entra al finally");

     try
     {
       // p is still null when prepareStatement itself threw; the resulting NullPointerException is
       // swallowed here.
       p.close();
     } catch (Exception e) {}


   }


  }

  /**
   * Fills in the reply for an earlier ignition command, matched by both device_id and
   * transaction_id. The update count is not checked, so a call that matches no row still returns
   * true.
   */
  public boolean updateIgnitionCommandInfo(long transaction_id,int device_id,String status,long receive_time_millis, String receive_time_text){

     PreparedStatement p=null;

   try {
      // Only status and the receive time fields change; send_time_millis and enabled keep the
      // values written by insertIgnitionCommandInfo.
      String p1 = "update ignition_commands_history set "
              + " status=?, receive_time_millis=?, receive_time_text=? where (device_id=? and transaction_id=?)"  ;


      logger.debug(p1);


      p = conn.prepareStatement(p1);


      p.setString(1,status);

      p.setLong(2,receive_time_millis);
      p.setString(3,receive_time_text);
      p.setInt(4,device_id);
      p.setLong(5,transaction_id);

      p.executeUpdate();

      return true;
    }
   catch (Exception e) {
      logger.error("Exception",e);
      return false;
    } finally {
      logger.debug("entra al finally");

      try
      {
        p.close();
      } catch (Exception e) {}


    }


  }

  /**
   * Lists one device's ignition commands sent strictly after compareTime, newest first, as
   * AT3GMotorDisableConfig objects. A row that fails to convert is logged and dropped; a failed
   * query returns null rather than an empty Vector.
   */
  public Vector getIgnitionCommandHistory(int idDevice,long compareTime){

        ResultSet r=null;
        PreparedStatement p =null;




    try {

        Vector history=new Vector();
        // Ordering by send_time_millis descending puts the most recent command first, so callers
        // can read element 0 as the latest command.
        String comando="select * from ignition_commands_history where (device_id=? and send_time_millis > ?) order by send_time_millis DESC;";
        p = conn.prepareStatement(comando);

        p.setInt(1, idDevice);
        p.setLong(2, compareTime);

        r =p.executeQuery();

        logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");

        while (r.next()) {

                try
                {

                        // Column 2, device_id, is not read; the idDevice argument is passed to the
                        // config object instead, which matches because the query filters on it.
                        long transactionId=r.getLong(1);
                        int enabled=r.getInt(3);
                        String statusInText=r.getString(4);
                        long commandTimeMillis=r.getLong(5);
                        String commandTimeText=r.getString(6);
                        long receiveTimeMillis=r.getLong(7);
                        String receiveTimeText=r.getString(8);


                        AT3GMotorDisableConfig motorDisableConfig=new AT3GMotorDisableConfig(idDevice,transactionId,enabled,statusInText,commandTimeMillis,commandTimeText,receiveTimeMillis,receiveTimeText);

                        history.add(motorDisableConfig);



                } catch (Exception exe) {
                        // Logging and carrying on keeps the rest of the history usable when a
                        // single row cannot be read.
                        logger.error("Exception",exe);

                }

        }

        return history;

    }
    catch (Exception e) {
      logger.error("Exception",e);
      return null;
    }

    finally{

      try{
        r.close();
        p.close();

      }
      catch(Exception e){}


    }



  }

  /**
   * Returns the newest keepalive time of a device in millis, or 0 when the device has none or the
   * query fails.
   */
  public long getLastKeepAlive(int deviceId){

      String comando="SELECT max(time_millis) FROM keepalives where device_id=? ;";

      logger.debug(comando);
      long lastKeepAlive=0;

      ResultSet r=null;
      PreparedStatement p=null;

      try{


          p =conn.prepareStatement(comando);
        p.setInt(1, deviceId);

        r =p.executeQuery();


        if(r.next()){
          // MAX over no rows yields SQL NULL, which getLong turns into 0, so a device with no
          // keepalives reports 0 instead of failing.
          lastKeepAlive=r.getLong(1);

        }


      }
    catch(Exception e){
      logger.error("Exception",e);

    }


     finally{

      try{
        r.close();
        p.close();

      }
      catch(Exception e){}

    }


    return lastKeepAlive;

  }

  /**
   * Returns the newest stored information report of a device, or null when none exists or the
   * query fails. Only deviceId, serverReadTime and rawData are set on the returned object.
   */
  public AT3GGTINF getLastGTINF(int deviceId){

      // LIMIT 1 with descending time_millis fetches only the newest report.
      String comando="select * from gtinf where (device_id=?) order by time_millis DESC limit 1;";

      // The object is created before the query runs but is returned only when a row is found;
      // otherwise null is returned.
      AT3GGTINF gtinf=new AT3GGTINF();

      ResultSet r=null;
      PreparedStatement p=null;

      try{


          p =conn.prepareStatement(comando);
        p.setInt(1, deviceId);

        r =p.executeQuery();


        if(r.next()){


            // Positions 4 and 5 hold read_data and time_millis, one place after the insert order,
            // so the table is read as having one column ahead of device_id.
            long timeMillis=r.getLong(5);
            String readData=r.getString(4);

            gtinf.deviceId=deviceId;
            gtinf.serverReadTime=timeMillis;
            gtinf.rawData=readData;

            return gtinf;

        }
        else{
          return null;
        }

      }
    catch(Exception e){
      logger.error("Exception",e);
      return null;

    }


     finally{

      try{
        r.close();
        p.close();

      }
      catch(Exception e){}

    }


  }

  /**
   * Appends one connection health event to the history table. updateOrInsertConnectionHealthEvent
   * keeps the single current status, so callers that want both the history and the latest status
   * need to call both.
   */
  public boolean insertConnectionHealthEvent(int device_id , String event, long time_millis , String time_text){

     PreparedStatement p=null;

   try {
      String p1 = "insert into connection_health_history" + " ( device_id, event, time_millis, time_text"+ ") values (?,?,?,?"+
                  ")" ;


      logger.debug(p1);
      p = conn.prepareStatement(p1);



      p.setInt(1,device_id);
      p.setString(2,event);
      p.setLong(3,time_millis);
      p.setString(4,time_text);


      p.executeUpdate();

      return true;





    } catch (Exception e) {
      logger.error("Exception",e);
      return false;
    }
   finally {
     logger.debug("entra al finally");

     try
     {
       p.close();
     } catch (Exception e) {}


   }


  }

  /**
   * Sets the current connection status of a device in one statement: a new device gets a row, and
   * an existing one has status and both times overwritten. Returns true when the statement runs
   * and false after logging a failure.
   */
  public boolean updateOrInsertConnectionHealthEvent(int device_id , String event, long time_millis , String time_text){

     PreparedStatement p=null;

   try {
      // ON DUPLICATE KEY UPDATE is MySQL syntax; it only turns the insert into an update when
      // device_id is covered by a primary or unique key, otherwise each call adds another row.
      String p1 = "insert into connection_health_current" + " ( device_id, status, status_time_millis, status_time_text"+ ") values (?,?,?,?)" +
                  " ON DUPLICATE KEY UPDATE status=?,status_time_millis=?,status_time_text=?";


      logger.debug(p1);
      p = conn.prepareStatement(p1);



      p.setInt(1,device_id);
      p.setString(2,event);
      p.setLong(3,time_millis);
      p.setString(4,time_text);


      // Placeholders 5 to 7 repeat event and time for the update branch, since the UPDATE part
      // cannot reuse the values bound for the insert.
      p.setString(5,event);
      p.setLong(6,time_millis);
      p.setString(7,time_text);





      p.executeUpdate();

      return true;





    } catch (Exception e) {
      logger.error("Exception",e);
      return false;
    }
   finally {
     logger.debug("entra al finally");

     try
     {
       p.close();
     } catch (Exception e) {}


   }


  }

  /**
   * Lists a device's connection health events strictly after compareTime, newest first. Rows that
   * fail to convert are logged and skipped; a failed query returns null.
   */
  public Vector getConnectionHealthHistory(int idDevice,long compareTime){

        ResultSet r=null;
        PreparedStatement p =null;




    try {

        Vector history=new Vector();

        String comando="select * from connection_health_history where (device_id=? and time_millis > ?) order by time_millis DESC;";
        p = conn.prepareStatement(comando);

        p.setInt(1, idDevice);
        p.setLong(2, compareTime);

        r =p.executeQuery();



        while (r.next()) {

                try
                {

                        // Column 1 is skipped; device id, event, time and time text are read from
                        // columns 2 to 5, matching the insert order after one leading column.
                        int deviceId=r.getInt(2);
                        String status=r.getString(3);
                        long timeMillis=r.getLong(4);
                        String  timeText=r.getString(5);



                        AT3GConnectionHealth info = new AT3GConnectionHealth(deviceId,status,timeMillis,timeText);

                        history.add(info);



                } catch (Exception exe) {
                        logger.error("Exception",exe);

                }

        }

        return history;

    }
    catch (Exception e) {
      logger.error("Exception",e);
      return null;
    }

    finally{

      try{
        r.close();
        p.close();

      }
      catch(Exception e){}


    }



  }

  /**
   * Returns the current connection status of a device from connection_health_current. When no row
   * exists it returns a placeholder whose status is NO_DATA with time 0 and empty text; it returns
   * null only when the query fails.
   */
  public AT3GConnectionHealth getCurrentConnectionHealthStatus(int idDevice){

        ResultSet r=null;
        PreparedStatement p=null;

        AT3GConnectionHealth info=null;

     try {

        String comando="select * from connection_health_current where (device_id=?) ;";
        p = conn.prepareStatement(comando);

        p.setInt(1, idDevice);



        r =p.executeQuery();

        boolean hasData=false;

      if(r.next()){

            // Here device_id is read from column 1, because this table starts with device_id,
            // unlike the history table.
            int deviceId=r.getInt(1);
            String status=r.getString(2);
            long timeMillis=r.getLong(3);
            String  timeText=r.getString(4);


           info = new AT3GConnectionHealth(deviceId,status,timeMillis,timeText);
           hasData=true;


      }

      if(!hasData){ //si no hay info particular del device

           // Callers can test the status for NO_DATA instead of checking for null, since null here
           // only means the query failed.
           info = new AT3GConnectionHealth(idDevice,"NO_DATA",0,"");


      }


      }

      catch (Exception e) {
       logger.error("Exception",e);
       return null;
     }

     finally{

      try{
        r.close();
        p.close();

      }
      catch(Exception e){}

    }

      return info;
 }

 /**
  * Stores one dashboard reading set from the vehicle bus. The Double arguments are unboxed by
  * setDouble, so a null argument throws a NullPointerException that the catch turns into a false
  * return, and no row is written.
  */
 public boolean insertDashDisplayInfo(int device_id,long time_date_millis,String time_date_text,Double washer_fluid_level,
        Double fuel_level,Double engine_fuel_filter_diff_pressure,Double engine_oil_filter_diff_pressure,Double cargo_ambient_temperature){



     PreparedStatement p=null;

   try {
      String p1 = "insert into j1939_dash_display_history" + " ( device_id, time_date_millis, time_date_text, washer_fluid_level, fuel_level," +
              " engine_fuel_filter_diff_pressure, engine_oil_filter_diff_pressure, cargo_ambient_temperature"+
              ") values (?,?,?,?,?,?,?,?)";



      logger.debug(p1);
      p = conn.prepareStatement(p1);


      p.setInt(1,device_id);
      p.setLong(2,time_date_millis);
      p.setString(3,time_date_text);
      // Every measurement column is bound as a double; this method has no way to store SQL NULL
      // for a missing reading.
      p.setDouble(4, washer_fluid_level);
      p.setDouble(5,fuel_level);
      p.setDouble(6,engine_fuel_filter_diff_pressure);
      p.setDouble(7,engine_oil_filter_diff_pressure);
      p.setDouble(8,cargo_ambient_temperature);




      p.executeUpdate();

      return true;





    } catch (Exception e) {
      logger.error("Exception",e);
      return false;
    }
   finally {
     logger.debug("entra al finally");

     try
     {
       p.close();
     } catch (Exception e) {}


   }


  }


  /**
   * Stores cumulative engine hours and total revolutions for a device at one moment; like the
   * other bus inserts, a null Double argument makes the method return false without writing.
   */
  public boolean insertEngineHoursRevolutionsInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_hours_of_operation, Double engine_total_revolutions){

     PreparedStatement p=null;

   try {
      String p1 = "insert into j1939_engine_hours_revolutions_history" + " ( device_id, time_date_millis, time_date_text, engine_total_hours_of_operation, engine_total_revolutions"+
              ") values (?,?,?,?,?)";



      logger.debug(p1);
      p = conn.prepareStatement(p1);


      p.setInt(1,device_id);
      p.setLong(2,time_date_millis);
      p.setString(3,time_date_text);
      p.setDouble(4, engine_total_hours_of_operation);
      p.setDouble(5,engine_total_revolutions);




      p.executeUpdate();

      return true;





    } catch (Exception e) {
      logger.error("Exception",e);
      return false;
    }
   finally {
     logger.debug("entra al finally");

     try
     {
       p.close();
     } catch (Exception e) {}


   }


  }

   /**
    * Stores total and trip fuel used for a device at one moment; a null Double argument fails
    * during unboxing and gives false.
    */
   public boolean insertEngineFuelConsumptionLiquidInfo(int device_id, long time_date_millis, String time_date_text, Double engine_total_fuel_used, Double engine_trip_fuel_used){

     PreparedStatement p=null;

   try {
      String p1 = "insert into j1939_fuel_consumption_liquid_history" + " ( device_id, time_date_millis, time_date_text, engine_total_fuel_used, engine_trip_fuel_used"+
              ") values (?,?,?,?,?)";



      logger.debug(p1);
      p = conn.prepareStatement(p1);


      p.setInt(1,device_id);
      p.setLong(2,time_date_millis);
      p.setString(3,time_date_text);
      p.setDouble(4, engine_total_fuel_used);
      p.setDouble(5,engine_trip_fuel_used);




      p.executeUpdate();

      return true;





    } catch (Exception e) {
      logger.error("Exception",e);
      return false;
    }
   finally {
     logger.debug("entra al finally");

     try
     {
       p.close();
     } catch (Exception e) {}


   }


  }

   /**
    * Stores idle fuel used and idle hours; same binding and failure rules as the other vehicle bus
    * inserts.
    */
   public boolean insertIdleOperationInfo(int device_id, long time_date_millis, String time_date_text,Double engine_total_idle_fuel_used, Double engine_total_idle_hours){

     PreparedStatement p=null;

   try {
      String p1 = "insert into j1939_idle_operation_history" + " ( device_id, time_date_millis, time_date_text, engine_total_idle_fuel_used, engine_total_idle_hours"+
                   ") values (?,?,?,?,?)";

      logger.debug(p1);
      p = conn.prepareStatement(p1);


      p.setInt(1,device_id);
      p.setLong(2,time_date_millis);
      p.setString(3,time_date_text);
      p.setDouble(4, engine_total_idle_fuel_used);
      p.setDouble(5,engine_total_idle_hours);




      p.executeUpdate();

      return true;





    } catch (Exception e) {
      logger.error("Exception",e);
      return false;
    }
   finally {
     logger.debug("entra al finally");

     try
     {
       p.close();
     } catch (Exception e) {}


   }


  }

   /**
    * Stores trip and total vehicle distance for a device; a null Double argument fails during
    * unboxing and gives false.
    */
   public boolean insertVehicleDistanceInfo(int device_id, long time_date_millis, String time_date_text,Double trip_distance, Double total_vehicle_distance){

     PreparedStatement p=null;

   try {
      String p1 = "insert into j1939_vehicle_distance_history" + " ( device_id, time_date_millis, time_date_text, trip_distance, total_vehicle_distance"+
                   ") values (?,?,?,?,?)";

      logger.debug(p1);
      p = conn.prepareStatement(p1);


      p.setInt(1,device_id);
      p.setLong(2,time_date_millis);
      p.setString(3,time_date_text);
      p.setDouble(4, trip_distance);
      p.setDouble(5,total_vehicle_distance);




      p.executeUpdate();

      return true;





    } catch (Exception e) {
      logger.error("Exception",e);
      return false;
    }
   finally {
     logger.debug("entra al finally");

     try
     {
       p.close();
     } catch (Exception e) {}


   }


  }


   /**
    * Stores total vehicle hours and power take-off hours for a device at one moment.
    */
   public boolean insertVehicleHoursInfo(int device_id, long time_date_millis, String time_date_text, Double total_vehicle_hours, Double total_powertakeoff_hours){

     PreparedStatement p=null;

   try {
      String p1 = "insert into j1939_vehicle_hours_history" + " ( device_id, time_date_millis, time_date_text, total_vehicle_hours, total_powertakeoff_hours"+
                   ") values (?,?,?,?,?)";

      logger.debug(p1);
      p = conn.prepareStatement(p1);


      p.setInt(1,device_id);
      p.setLong(2,time_date_millis);
      p.setString(3,time_date_text);
      p.setDouble(4, total_vehicle_hours);
      p.setDouble(5,total_powertakeoff_hours);




      p.executeUpdate();

      return true;





    } catch (Exception e) {
      logger.error("Exception",e);
      return false;
    }
   finally {
     logger.debug("entra al finally");

     try
     {
       p.close();
     } catch (Exception e) {}


   }


  }

   /**
    * Lists every digital input event configured for a device, ordered by category. If any single
    * row fails to convert the whole call returns null, unlike the position readers, which skip bad
    * rows.
    */
   public Vector getAllDeviceAllowedDigitalInputs(int deviceId){

      String comando="select * from enabled_digital_input_events where (device_id=?) order by category;";

        Vector events=new Vector();
        try{

        PreparedStatement p = conn.prepareStatement(comando);
        p.setInt(1,deviceId);

        ResultSet r =p.executeQuery();
        AT3GDigitalInputEvent event=null;

        while(r.next()){

            try {

                    // Column 2, device_id, is skipped; the deviceId argument is used instead,
                    // which matches because the query filters on it.
                    int id = r.getInt(1);
                    String category =r.getString(3);
                    String sourceName =r.getString(4);
                    int inputNumber =r.getInt(5);
                    int value  =r.getInt(6);
                    String givenName =r.getString(7);
                    boolean active =r.getBoolean(8);
                    boolean canBeShutDown =r.getBoolean(9);



                    event=new AT3GDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName,active,canBeShutDown);


                    events.addElement(event);

            }

            catch (Exception e) {
               // Returning from inside the loop leaves the earlier rows unreturned, so callers see
               // null rather than a partial list.
               return null;
            }


        }

        r.close();
        p.close();

        return events;

      }
    catch(Exception e){

        logger.error("Exception",e);

      return null;

        }
  }

   /**
    * Lists only the analog input ranges flagged is_alert=true for a device, ordered by event name;
    * non-alert ranges are served by getDeviceAnalogConfigInfoFromInputAndValues instead. A row
    * that fails to convert makes the call return null.
    */
   public Vector getAllDeviceAllowedAnalogInputs(int deviceId){

      String comando="select * from enabled_analog_input_events where (device_id=? and is_alert=?) order by event_name;";

        Vector events=new Vector();
        try{

        PreparedStatement p = conn.prepareStatement(comando);
        p.setInt(1,deviceId);
        p.setBoolean(2,true);

        ResultSet r =p.executeQuery();
        AT3GAnalogInputConfig event=null;

        while(r.next()){

            try {

                    int id = r.getInt(1);
                    int inputNumber =r.getInt(3);
                    int minValue =r.getInt(4);
                    int maxValue  =r.getInt(5);
                    String eventName =r.getString(6);
                    boolean isAlert =r.getBoolean(7);
                    int eventCategory =r.getInt(8);



                    event=new AT3GAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName,isAlert,eventCategory);


                    events.addElement(event);

            }

            catch (Exception e) {
               return null;
            }


        }

        r.close();
        p.close();

        return events;

      }
    catch(Exception e){

        logger.error("Exception",e);

      return null;

        }
  }

  /**
   * Looks up the digital input event that matches a source, input number, value and active flag
   * for a device; returns the first match in category order, or null when none exists or reading
   * fails.
   */
  public AT3GDigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId,String source,int inputNumber,int inputValue,boolean active){

        String comando="select * from enabled_digital_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
        ResultSet r=null;
        PreparedStatement p =null;

    try {


        p = conn.prepareStatement(comando);
        p.setInt(1, deviceId);
        p.setString(2, source);
        p.setInt(3, inputNumber);
        p.setInt(4, inputValue);
        p.setBoolean(5, active);
        r =p.executeQuery();
        AT3GDigitalInputEvent event=null;

        if(r.next()){

            try {

                    int id = r.getInt(1);
                    String category =r.getString(3);
                    String sourceName =r.getString(4);
                    int value  =r.getInt(6);
                    String givenName =r.getString(7);
                    boolean canBeShutDown =r.getBoolean(9);



                    // inputNumber and active come from the arguments rather than from columns 5
                    // and 8, which is equivalent because the WHERE clause requires them to be
                    // equal.
                    event=new AT3GDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName,active,canBeShutDown);


                    return event;
           }

            catch (Exception e){

            }

        }

        return null;

      }
    catch(Exception e){
        logger.error("Exception",e);
      return null;
        }

    finally{

        try{
          r.close();
          p.close();
      }
      catch(Exception e){}

    }
  }


  /**
   * Finds the non-alert analog range of a device and input that contains inputValue, or null when
   * none does. Both bounds are inclusive: with min_value 100 and max_value 200, a reading of 200
   * matches and 201 does not.
   */
  public AT3GAnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId,int inputNumber,int inputValue){

        // With no ORDER BY, when two ranges overlap the row returned first is the database's
        // choice.
        String comando="select * from enabled_analog_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
        ResultSet r=null;
        PreparedStatement p =null;

      try {


        p = conn.prepareStatement(comando);
        p.setInt(1, deviceId);
        p.setInt(2, inputNumber);
        // The same value is bound twice, as the lower and the upper comparison, which is how a
        // single reading is tested against both ends of the range.
        p.setBoolean(3, false);
        p.setInt(4,inputValue);
        p.setInt(5,inputValue);
        r =p.executeQuery();
        AT3GAnalogInputConfig config=null;


        if(r.next()){

            try {

                    int id = r.getInt(1);
                    int minValue =r.getInt(4);
                    int maxValue =r.getInt(5);
                    String eventName =r.getString(6);
                    boolean isAlert =r.getBoolean(7);
                    int alertCategory =r.getInt(8);



                     config=new AT3GAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName,isAlert,alertCategory);


                    return config;
           }

            catch (Exception e) {

            }

        }

        return null;

      }
    catch(Exception e){
      logger.error("Exception",e);
      return null;
        }

    finally{

        try{
          r.close();
          p.close();
      }
      catch(Exception e){}

    }
  }


 /**
  * Alert counterpart of the lookup above: requires is_alert=true and the given alert_category in
  * addition to the inclusive range test, and returns null when nothing matches.
  */
 public AT3GAnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId,int inputNumber,int inputValue,int category){

        String comando="select * from enabled_analog_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
        ResultSet r=null;
        PreparedStatement p =null;
      try {

        p = conn.prepareStatement(comando);
        p.setInt(1, deviceId);
        p.setInt(2, inputNumber);
        p.setBoolean(3, true);
        p.setInt(4, category);
        p.setInt(5,inputValue);
        p.setInt(6,inputValue);
        r =p.executeQuery();
        AT3GAnalogInputConfig config=null;


        if(r.next()){

            try {

                    int id = r.getInt(1);
                    int minValue =r.getInt(4);
                    int maxValue =r.getInt(5);
                    String eventName =r.getString(6);
                    boolean isAlert =r.getBoolean(7);
                    int alertCategory =r.getInt(8);



                     config=new AT3GAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName,isAlert,alertCategory);


                    return config;
           }

            catch (Exception e) {

            }

        }

        return null;

      }
    catch(Exception e){
      logger.error("Exception",e);
      return null;
        }

    finally{

        try{
          r.close();
          p.close();
      }
      catch(Exception e){}

    }
  }


  /**
   * Lists one user's digital input notification settings for a device, joined with the event names
   * they refer to and ordered by category. Settings whose status is wait_to_delete are hidden; a
   * row that fails to convert makes the whole call return null.
   */
  public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId,int userId){

      // The left join keeps a notification whose event row no longer exists; its category, source
      // and given name then come back as null.
      String comando="select "+
                   " digital_input_notifications.id, digital_input_notifications.device_id, digital_input_notifications.event_id_in_allowed_table,  " +
                   "digital_input_notifications.sendmail, digital_input_notifications.mailA, digital_input_notifications.mailB, digital_input_notifications.days, " +
                   "digital_input_notifications.overnight, digital_input_notifications.alltime, digital_input_notifications.starttime, digital_input_notifications.endtime, " +
                   "digital_input_notifications.user_id, digital_input_notifications.notification_status, digital_input_notifications.store_until, "+
                   " enabled_digital_input_events.category,  enabled_digital_input_events.source_name,  enabled_digital_input_events.given_name "+

                   " from digital_input_notifications left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "+

                   " where (digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_digital_input_events.category;";


        Vector notifications=new Vector();


        try{

        PreparedStatement p = conn.prepareStatement(comando);
        p.setInt(1,deviceId);
        p.setInt(2,userId);

        ResultSet r =p.executeQuery();

        AT3GDigitalInputNotificationConfig notif=null;

        while(r.next()){

            try {

                    int id = r.getInt(1);
                    int eventIdInAllowedTable=r.getInt(3);
                    // sendmail, overnight and alltime are stored from booleans by the insert
                    // methods and read back here as 0 or 1 integers.
                    int sendmail =r.getInt(4);
                    String mailA =r.getString(5);
                    String mailB =r.getString(6);
                    int days  =r.getInt(7);
                    int overnight =r.getInt(8);
                    int allTime =r.getInt(9);

                    String startTime =r.getString(10);
                    String endTime =r.getString(11);
                    // Column 12, user_id, and column 14, store_until, are not read; the userId
                    // argument is used, which matches the WHERE clause.
                    String notificationStatus=r.getString(13);
                    String category=r.getString(15);
                    String sourceName=r.getString(16);
                    String givenName=r.getString(17);




                    notif = new AT3GDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,category,givenName,sourceName);

                    notifications.addElement(notif);

            }

            catch (Exception e) {
               return null;
            }


        }

        r.close();
        p.close();

        return notifications;

      }
    catch(Exception e){

        logger.error("Exception",e);

      return null;

        }

  }
  /**
   * Analog counterpart of the per-user listing: joins each setting with its input, range, event
   * name and alert category, hides wait_to_delete rows, and orders by event name. A failing row
   * makes the call return null.
   */
  public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId,int userId){

      String comando="select "+
                   " analog_input_notifications.id, analog_input_notifications.device_id, analog_input_notifications.event_id_in_allowed_table,  " +
                   "analog_input_notifications.sendmail, analog_input_notifications.mailA, analog_input_notifications.mailB, analog_input_notifications.days, " +
                   "analog_input_notifications.overnight, analog_input_notifications.alltime, analog_input_notifications.starttime, analog_input_notifications.endtime, " +
                   "analog_input_notifications.user_id, analog_input_notifications.notification_status, analog_input_notifications.store_until, "+
                   " enabled_analog_input_events.input,  enabled_analog_input_events.min_value,  enabled_analog_input_events.max_value,  enabled_analog_input_events.event_name, " +
                   " enabled_analog_input_events.alert_category " +

                   " from analog_input_notifications left join enabled_analog_input_events on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id "+

                   " where (analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by enabled_analog_input_events.event_name;";


        Vector notifications=new Vector();


        try{

        PreparedStatement p = conn.prepareStatement(comando);
        p.setInt(1,deviceId);
        p.setInt(2,userId);

        ResultSet r =p.executeQuery();

        AT3GAnalogInputNotificationConfig notif=null;

        while(r.next()){

            try {

                    int id = r.getInt(1);
                    int eventIdInAllowedTable=r.getInt(3);
                    int sendmail =r.getInt(4);
                    String mailA =r.getString(5);
                    String mailB =r.getString(6);
                    int days  =r.getInt(7);
                    int overnight =r.getInt(8);
                    int allTime =r.getInt(9);

                    String startTime =r.getString(10);
                    String endTime =r.getString(11);
                    String notificationStatus=r.getString(13);

                    // Columns 15 to 19 come from the joined event table and are null for a setting
                    // whose event is gone; getInt then reads them as 0.
                    int input=r.getInt(15);
                    int minValue=r.getInt(16);
                    int maxValue=r.getInt(17);
                    String eventName=r.getString(18);
                    int alertCategory=r.getInt(19);



                    notif = new AT3GAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,eventName,alertCategory,input,minValue,maxValue);

                    notifications.addElement(notif);

            }

            catch (Exception e) {
               return null;
            }


        }

        r.close();
        p.close();

        return notifications;

      }
    catch(Exception e){

        logger.error("Exception",e);

      return null;

        }

  }



  /**
   * Creates a digital input notification setting; the database assigns the id and store_until
   * starts at 0. Returns true when the insert runs and false after logging a failure.
   */
  public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice,int eventIdAllowedInTable,boolean sendmail,String mailA,String mailB, int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,String status){


          try
         {
              String p2="insert into digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";

              logger.debug(p2);

              PreparedStatement p1 = conn.prepareStatement(p2);

              p1.setInt(1,idDevice);
              p1.setInt(2,eventIdAllowedInTable);


              // Booleans are bound with setBoolean; the readers get them back as 0 or 1 integers.
              p1.setBoolean(3,sendmail);
              p1.setString(4,mailA);
              p1.setString(5,mailB);
              p1.setInt(6,days);
              p1.setBoolean(7,overnight);
              p1.setBoolean(8,allTime);
              p1.setString(9,startTime);
              p1.setString(10,endTime);
              p1.setInt(11,userId);
              p1.setString(12,status);
              // store_until starts at 0; the trash-can methods later set it to the time supplied
              // by the caller.
              p1.setInt(13,0);


              p1.executeUpdate();

              p1.close();

              return true;

          }
          catch (Exception e) {
           logger.error("Exception",e);
          return false;
         }


  }

  /**
   * Analog counterpart of the insert above with the same columns and rules, writing to
   * analog_input_notifications.
   */
  public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice,int eventIdAllowedInTable,boolean sendmail,String mailA,String mailB, int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,String status){


          try
         {
              String p2="insert into analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";

              logger.debug(p2);

              PreparedStatement p1 = conn.prepareStatement(p2);

              p1.setInt(1,idDevice);
              p1.setInt(2,eventIdAllowedInTable);


              p1.setBoolean(3,sendmail);
              p1.setString(4,mailA);
              p1.setString(5,mailB);
              p1.setInt(6,days);
              p1.setBoolean(7,overnight);
              p1.setBoolean(8,allTime);
              p1.setString(9,startTime);
              p1.setString(10,endTime);
              p1.setInt(11,userId);
              p1.setString(12,status);
              p1.setInt(13,0);


              p1.executeUpdate();

              p1.close();

              return true;

          }
          catch (Exception e) {
           logger.error("Exception",e);
          return false;
         }


  }




  /**
   * Rewrites the delivery fields of one digital notification setting chosen by id alone; device,
   * user, event and status are left as they are. Returns true even when no row has that id.
   */
  public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId,boolean sendmail,String mailA,String mailB, int days,boolean overnight,boolean allTime,String startTime,String endTime){


          try
         {
              String p2="update digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";

              logger.debug(p2);

              PreparedStatement p1 = conn.prepareStatement(p2);

              p1.setBoolean(1,sendmail);
              p1.setString(2,mailA);
              p1.setString(3,mailB);
              p1.setInt(4,days);
              p1.setBoolean(5,overnight);
              p1.setBoolean(6,allTime);
              p1.setString(7,startTime);
              p1.setString(8,endTime);
              p1.setInt(9,notificationId);


              p1.executeUpdate();

              p1.close();

              return true;

          }
          catch (Exception e) {
           logger.error("Exception",e);
          return false;
         }


  }

  /**
   * Analog counterpart of the edit above; the row is chosen only by its id, so the caller must
   * ensure it belongs to the intended device.
   */
  public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId,boolean sendmail,String mailA,String mailB, int days,boolean overnight,boolean allTime,String startTime,String endTime){


          try
         {
              String p2="update analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";

              logger.debug(p2);

              PreparedStatement p1 = conn.prepareStatement(p2);

              p1.setBoolean(1,sendmail);
              p1.setString(2,mailA);
              p1.setString(3,mailB);
              p1.setInt(4,days);
              p1.setBoolean(5,overnight);
              p1.setBoolean(6,allTime);
              p1.setString(7,startTime);
              p1.setString(8,endTime);
              p1.setInt(9,notificationId);


              p1.executeUpdate();

              p1.close();

              return true;

          }
          catch (Exception e) {
           logger.error("Exception",e);
          return false;
         }


  }

  /**
   * Deletes a digital notification setting only when both its id and its device match, so an id
   * belonging to another device deletes nothing; the method still returns true in that case.
   */
  public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId,int notificationId){



      try
         {
              String p2="delete from digital_input_notifications  where (id=? and device_id=?)";

              logger.debug(p2);

              PreparedStatement p1 = conn.prepareStatement(p2);

              p1.setInt(1,notificationId);
              p1.setInt(2,deviceId);


              p1.executeUpdate();

              p1.close();

              return true;

          }
          catch (Exception e) {
           logger.error("Exception",e);
          return false;
         }

  }

 /**
  * Analog counterpart of the delete above, with the same id-and-device match.
  */
 public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId,int notificationId){



      try
         {
              String p2="delete from analog_input_notifications  where (id=? and device_id=?)";

              logger.debug(p2);

              PreparedStatement p1 = conn.prepareStatement(p2);

              p1.setInt(1,notificationId);
              p1.setInt(2,deviceId);


              p1.executeUpdate();

              p1.close();

              return true;

          }
          catch (Exception e) {
           logger.error("Exception",e);
          return false;
         }

  }

  /**
   * Loads one analog notification setting by id and device, joined with its event data, or returns
   * null when it is missing or unreadable. Unlike the per-user listing, no status filter applies,
   * so wait_to_delete settings are also found.
   */
  public AT3GAnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId,int notificationId){

    ResultSet r=null;
    PreparedStatement p=null;

    String comando="select "+
                   " analog_input_notifications.id, analog_input_notifications.device_id, analog_input_notifications.event_id_in_allowed_table,  " +
                   "analog_input_notifications.sendmail, analog_input_notifications.mailA, analog_input_notifications.mailB, analog_input_notifications.days, " +
                   "analog_input_notifications.overnight, analog_input_notifications.alltime, analog_input_notifications.starttime, analog_input_notifications.endtime, " +
                   "analog_input_notifications.user_id, analog_input_notifications.notification_status, analog_input_notifications.store_until, "+
                   " enabled_analog_input_events.input,  enabled_analog_input_events.min_value,  enabled_analog_input_events.max_value,  enabled_analog_input_events.event_name, " +
                   " enabled_analog_input_events.alert_category " +

                   " from analog_input_notifications left join enabled_analog_input_events on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id "+

                   " where (analog_input_notifications.id=? and analog_input_notifications.device_id=? ) ;";

     try {

        p = conn.prepareStatement(comando);

        p.setInt(1, notificationId);
        p.setInt(2,deviceId);



        r =p.executeQuery();




        AT3GAnalogInputNotificationConfig notif=null;

      if(r.next()){

          try {

                    int id = r.getInt(1);
                    int eventIdInAllowedTable=r.getInt(3);
                    int sendmail =r.getInt(4);
                    String mailA =r.getString(5);
                    String mailB =r.getString(6);
                    int days  =r.getInt(7);
                    int overnight =r.getInt(8);
                    int allTime =r.getInt(9);

                    String startTime =r.getString(10);
                    String endTime =r.getString(11);
                    // Here the owner is read from column 12, since this lookup does not take a
                    // user id.
                    int userId =r.getInt(12);
                    String notificationStatus=r.getString(13);

                    int input=r.getInt(15);
                    int minValue=r.getInt(16);
                    int maxValue=r.getInt(17);
                    String eventName=r.getString(18);
                    int alertCategory=r.getInt(19);



                    notif = new AT3GAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,eventName,alertCategory,input,minValue,maxValue);


              return notif;
          }

          catch (Exception e){

          }

          // Reached when converting the found row fails; the exception is swallowed and null
          // returned, the same as a missing record.
          return null;

      }

      else{
          //NO ENCONTRO EL REGISTRO
          return null;
      }

      }
    catch(Exception e){
      logger.error("Exception",e);
      return null;
        }

     finally{
        // The finally block closes the result set and statement on every path, including the early
        // returns above.
        logger.debug("entra al finally");

        try{
          r.close();
          p.close();
      }
      catch(Exception e){}

    }



  }

  /**
   * Digital counterpart of getAnalogInputNotificationConfig: one setting by id and device with its
   * category, source and given name, without a status filter.
   */
  public AT3GDigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId,int notificationId){

    ResultSet r=null;
    PreparedStatement p=null;

       String comando="select "+
                   " digital_input_notifications.id, digital_input_notifications.device_id, digital_input_notifications.event_id_in_allowed_table,  " +
                   "digital_input_notifications. sendmail, digital_input_notifications.mailA, digital_input_notifications.mailB, digital_input_notifications.days, " +
                   "digital_input_notifications.overnight, digital_input_notifications.alltime, digital_input_notifications.starttime, digital_input_notifications.endtime, " +
                   "digital_input_notifications.user_id, digital_input_notifications.notification_status, digital_input_notifications.store_until, "+
                   " enabled_digital_input_events.category,  enabled_digital_input_events.source_name,  enabled_digital_input_events.given_name " +

                   " from digital_input_notifications left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "+

                   " where (digital_input_notifications.id=? and digital_input_notifications.device_id=? ) ;";

     try {

        p = conn.prepareStatement(comando);

        p.setInt(1, notificationId);
        p.setInt(2,deviceId);



        r =p.executeQuery();




        AT3GDigitalInputNotificationConfig notif=null;

      if(r.next()){

          try {

                    int id = r.getInt(1);
                    int eventIdInAllowedTable=r.getInt(3);
                    int sendmail =r.getInt(4);
                    String mailA =r.getString(5);
                    String mailB =r.getString(6);
                    int days  =r.getInt(7);
                    int overnight =r.getInt(8);
                    int allTime =r.getInt(9);

                    String startTime =r.getString(10);
                    String endTime =r.getString(11);
                    int userId =r.getInt(12);
                    String notificationStatus=r.getString(13);

                    String category=r.getString(15);
                    String sourceName=r.getString(16);
                    String givenName=r.getString(17);



                    notif = new AT3GDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,category,givenName,sourceName);


              return notif;
          }

          catch (Exception e){

          }

          return null;

      }

      else{
          //NO ENCONTRO EL REGISTRO
          return null;
      }

      }
    catch(Exception e){
      logger.error("Exception",e);
      return null;
        }

     finally{
        logger.debug("entra al finally");

        try{
          r.close();
          p.close();
      }
      catch(Exception e){}

    }



  }

  /**
   * Loads one configured digital input event by its id, checked against the device, or returns
   * null when no row matches or the row cannot be read.
   */
  public AT3GDigitalInputEvent getDeviceDigitalInputConfig(int deviceId,int eventId){

        String comando="select * from enabled_digital_input_events where (device_id=? and id=?) ;";
        ResultSet r=null;
        PreparedStatement p =null;

     try {

        p = conn.prepareStatement(comando);

        p.setInt(1, deviceId);
        p.setInt(2, eventId);


        r =p.executeQuery();

        AT3GDigitalInputEvent event=null;

      if(r.next()){
          try {

                    int id = r.getInt(1);
                    String category =r.getString(3);
                    String sourceName =r.getString(4);
                    int inputNumber =r.getInt(5);
                    int value  =r.getInt(6);
                    String givenName =r.getString(7);
                    boolean active =r.getBoolean(8);
                    boolean canBeShutDown =r.getBoolean(9);



                    event=new AT3GDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName,active,canBeShutDown);


                    return event;
           }

            catch (Exception e){

            }

        }

        return null;

      }
    catch(Exception e){
        logger.error("Exception",e);
      return null;
        }

    finally{
        logger.debug("entra al finally");

        try{
          r.close();
          p.close();
      }
      catch(Exception e){}

    }
  }


  /**
   * Changes the active flag and given name of one configured digital input event. Both id and
   * device must match; the update count is not checked, so the result is true whenever the
   * statement runs.
   */
  public boolean editDeviceDigitalInputEvent(int deviceId,int eventId,boolean active,String givenName){


          try
         {
              String p2="update enabled_digital_input_events set active=?, given_name=? where (id=? and device_id=?)";

              logger.debug(p2);

              PreparedStatement p1 = conn.prepareStatement(p2);

              p1.setBoolean(1,active);
              p1.setString(2,givenName);

              p1.setInt(3,eventId);
              p1.setInt(4,deviceId);


              p1.executeUpdate();

              p1.close();

              return true;

          }
          catch (Exception e) {
           logger.error("Exception",e);
          return false;
         }

  }

  /**
   * Collects the addresses to mail when a digital input event fires at a given weekday and clock
   * time. day and dayBeforeIfOverNight are bit flags tested against the days mask of each active
   * setting with sendmail=1; each matching row yields one EmailNotificationInfo with its non-empty
   * addresses. Returns null if the query fails.
   */
  public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice,int eventIdInAllowedTable,int day,int dayBeforeIfOverNight,String time){

     Vector info=new Vector();

      try
    {
          // The device and event ids are ints, so concatenating them produces plain numeric
          // literals; only the clock time is bound as a parameter.
          String notificationConditions="((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+")"+ " AND (notification_status = 'active'))";
          String enabledConditions="(sendmail=1)"; //sendMail=1 significa Activo
          // A day matches when its bit is set in days: with day 4 and days 5 (binary 101), 5 & 4 =
          // 4 matches, while days 2 gives 0 and is skipped. With alltime=1 the clock-time test is
          // dropped.
          String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") "+ "AND "+"(((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
          // overnight windows start on 'day' and end on the following day
          String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
          // A row passes when either the same-day or the overnight branch holds; the overnight
          // flag ensures each row is tested by only one of them.
          String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
          String conditions="("+notificationConditions+" AND "+ enabledConditions +" AND "+timeConditions+")";

          String command="select mailA,mailB,user_id from digital_input_notifications where ("+conditions+")";
          logger.debug(command);

          // The SQL has four placeholders, two in the same-day branch and two in the overnight
          // branch, and all four receive the same time string.
          PreparedStatement p = conn.prepareStatement(command);
          p.setString(1,time);
          p.setString(2,time);
          p.setString(3,time);
          p.setString(4,time);

          ResultSet r = p.executeQuery();

         while(r.next()){

         try{

            String mailA=r.getString(1);
            String mailB=r.getString(2);
            int userId=r.getInt(3);

            Vector addresses=new Vector();

            // Null or empty addresses are left out, so a row with both empty still yields an
            // EmailNotificationInfo whose address list is empty.
            if(!(mailA==null || mailA.equals("")))
                addresses.addElement(mailA);

            if(!(mailB==null || mailB.equals("")))
                addresses.addElement(mailB);

            EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);

            if(aux!=null){
                info.add(aux);
            }

         }

         catch(Exception exe){
            logger.error("Exception",exe);

         }

         }

        // Closing errors are ignored so that collected recipients are still returned.
        try{
            r.close();
        p.close();
      }
      catch(Exception exe){

      }
         return info;
    }

    catch(Exception e){
         logger.error("Exception",e);
        return null;
    }

  }

 /**
  * Analog counterpart of the recipient query above, with the same day-bit and time-window rules,
  * applied to analog_input_notifications.
  */
 public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice,int eventIdInAllowedTable,int day,int dayBeforeIfOverNight,String time){

     Vector info=new Vector();

      try
    {
          String notificationConditions="((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+")"+ " AND (notification_status = 'active'))";
          String enabledConditions="(sendmail=1)"; //sendMail=1 significa Activo
          String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") "+ "AND "+"(((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
          // overnight windows start on 'day' and end on the following day
          String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
          String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
          String conditions="("+notificationConditions+" AND "+ enabledConditions +" AND "+timeConditions+")";

          String command="select mailA,mailB,user_id from analog_input_notifications where ("+conditions+")";
          logger.debug(command);

          PreparedStatement p = conn.prepareStatement(command);
          p.setString(1,time);
          p.setString(2,time);
          p.setString(3,time);
          p.setString(4,time);

          ResultSet r = p.executeQuery();

         while(r.next()){

         try{

            String mailA=r.getString(1);
            String mailB=r.getString(2);
            int userId=r.getInt(3);

            Vector addresses=new Vector();

            if(!(mailA==null || mailA.equals("")))
                addresses.addElement(mailA);

            if(!(mailB==null || mailB.equals("")))
                addresses.addElement(mailB);

            EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);

            if(aux!=null){
                info.add(aux);
            }

         }

         catch(Exception exe){
            logger.error("Exception",exe);

         }

         }

        try{
            r.close();
        p.close();
      }
      catch(Exception exe){

      }
         return info;
    }

    catch(Exception e){
         logger.error("Exception",e);
        return null;
    }

  }


 /**
  * Lists every analog notification setting of a device for all users and every status, including
  * wait_to_delete, joined with its event data. A row that fails to convert makes the call return
  * null.
  */
 public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId){

     String comando="select "+
                   " analog_input_notifications.id, analog_input_notifications.device_id, analog_input_notifications.event_id_in_allowed_table,  " +
                   "analog_input_notifications.sendmail, analog_input_notifications.mailA, analog_input_notifications.mailB, analog_input_notifications.days, " +
                   "analog_input_notifications.overnight, analog_input_notifications.alltime, analog_input_notifications.starttime, analog_input_notifications.endtime, " +
                   "analog_input_notifications.user_id, analog_input_notifications.notification_status, analog_input_notifications.store_until, "+
                   " enabled_analog_input_events.input,  enabled_analog_input_events.min_value,  enabled_analog_input_events.max_value,  enabled_analog_input_events.event_name, " +
                   " enabled_analog_input_events.alert_category " +

                   " from analog_input_notifications left join enabled_analog_input_events on analog_input_notifications.event_id_in_allowed_table=enabled_analog_input_events.id "+

                   " where (analog_input_notifications.device_id=? ) ;";


        Vector notifications=new Vector();


        try{

        PreparedStatement p = conn.prepareStatement(comando);
        p.setInt(1,deviceId);


        ResultSet r =p.executeQuery();

        AT3GAnalogInputNotificationConfig notif=null;

        while(r.next()){

            try {

                    int id = r.getInt(1);
                    int eventIdInAllowedTable=r.getInt(3);
                    int sendmail =r.getInt(4);
                    String mailA =r.getString(5);
                    String mailB =r.getString(6);
                    int days  =r.getInt(7);
                    int overnight =r.getInt(8);
                    int allTime =r.getInt(9);

                    String startTime =r.getString(10);
                    String endTime =r.getString(11);
                    int userId =r.getInt(12);
                    String notificationStatus=r.getString(13);

                    int input=r.getInt(15);
                    int minValue=r.getInt(16);
                    int maxValue=r.getInt(17);
                    String eventName=r.getString(18);
                    int alertCategory=r.getInt(19);



                    notif = new AT3GAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,eventName,alertCategory,input,minValue,maxValue);

                    notifications.addElement(notif);

            }

            catch (Exception e) {
               return null;
            }


        }

        r.close();
        p.close();

        return notifications;

      }
    catch(Exception e){

        logger.error("Exception",e);

      return null;

        }

  }

 
 /**
  * Digital counterpart of the per-device listing: all users and statuses, joined with category,
  * source and given name; a bad row makes the whole call return null.
  */
 public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId){

     String comando="select "+
                   " digital_input_notifications.id, digital_input_notifications.device_id, digital_input_notifications.event_id_in_allowed_table,  " +
                   "digital_input_notifications.sendmail, digital_input_notifications.mailA, digital_input_notifications.mailB, digital_input_notifications.days, " +
                   "digital_input_notifications.overnight, digital_input_notifications.alltime, digital_input_notifications.starttime, digital_input_notifications.endtime, " +
                   "digital_input_notifications.user_id, digital_input_notifications.notification_status, digital_input_notifications.store_until, "+
                   " enabled_digital_input_events.category,  enabled_digital_input_events.source_name,  enabled_digital_input_events.given_name "+

                   " from digital_input_notifications left join enabled_digital_input_events on digital_input_notifications.event_id_in_allowed_table=enabled_digital_input_events.id "+

                   " where (digital_input_notifications.device_id=? ) ;";


        Vector notifications=new Vector();


        try{

        PreparedStatement p = conn.prepareStatement(comando);
        p.setInt(1,deviceId);


        ResultSet r =p.executeQuery();

        AT3GDigitalInputNotificationConfig notif=null;

        while(r.next()){

            try {

                    int id = r.getInt(1);
                    int eventIdInAllowedTable=r.getInt(3);
                    int sendmail =r.getInt(4);
                    String mailA =r.getString(5);
                    String mailB =r.getString(6);
                    int days  =r.getInt(7);
                    int overnight =r.getInt(8);
                    int allTime =r.getInt(9);

                    String startTime =r.getString(10);
                    String endTime =r.getString(11);
                    int userId =r.getInt(12);
                    String notificationStatus=r.getString(13);

                    String category=r.getString(15);
                    String sourceName=r.getString(16);
                    String givenName=r.getString(17);


                    notif = new AT3GDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,category,givenName,sourceName);

                    notifications.addElement(notif);

            }

            catch (Exception e) {
               return null;
            }


        }

        r.close();
        p.close();

        return notifications;

      }
    catch(Exception e){

        logger.error("Exception",e);

      return null;

        }




  }

  
  /**
   * Marks a digital notification setting with the status and store_until time supplied by the
   * caller, chosen by id only. The per-user listings hide rows whose status is wait_to_delete, so
   * that status is what removes a setting from their view.
   */
  public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId,String notificationStatus,long time){

        PreparedStatement s = null;


        try
        {


            String comando="update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";


            s=conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2,time);
            s.setInt(3,notificationId);


           logger.debug(comando);

            // The update count is not checked, so an unknown id still returns true.
            s.executeUpdate();


          try
            {
                    s.close();

            }
            catch(Exception ex) {}

            return true;




        }
        catch(Exception e) {
        logger.error("Exception",e);
          return false;  //no hubo exito
        }

  }

  /**
   * Analog counterpart of the trash-can update above, chosen by id only.
   */
  public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId,String notificationStatus,long time){

        PreparedStatement s = null;


        try
        {


            String comando="update analog_input_notifications set notification_status=?,store_until=? where ( id=?);";


            s=conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2,time);
            s.setInt(3,notificationId);


           logger.debug(comando);

            s.executeUpdate();


          try
            {
                    s.close();

            }
            catch(Exception ex) {}

            return true;




        }
        catch(Exception e) {
        logger.error("Exception",e);
          return false;  //no hubo exito
        }

  }
  
  /**
   * Runs the same update as sendDeviceDigitalEventNotifToTrashCan; whether a setting is trashed or
   * restored depends entirely on the status string the caller passes.
   */
  public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId,String notificationStatus,long time){

        PreparedStatement s = null;


        try
        {


            String comando="update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";


            s=conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2,time);
            s.setInt(3,notificationId);


           logger.debug(comando);

            s.executeUpdate();


          try
            {
                    s.close();

            }
            catch(Exception ex) {}

            return true;




        }
        catch(Exception e) {
        logger.error("Exception",e);
          return false;  //no hubo exito
        }

  }

  /**
   * Analog counterpart of the restore above, identical in SQL to its trash-can update.
   */
  public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId,String notificationStatus,long time){

        PreparedStatement s = null;


        try
        {


            String comando="update analog_input_notifications set notification_status=?,store_until=? where ( id=?);";


            s=conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2,time);
            s.setInt(3,notificationId);


           logger.debug(comando);

            s.executeUpdate();


          try
            {
                    s.close();

            }
            catch(Exception ex) {}

            return true;




        }
        catch(Exception e) {
        logger.error("Exception",e);
          return false;  //no hubo exito
        }

  }

  /**
   * Appends one fuel reading with its location and any detected change to
   * analog_read_fuel_history. change_liters and change_percentage are Float objects unboxed by
   * setFloat, so a null one makes the method return false without writing.
   */
  public boolean insertAnalogReadFuelInfo(int device_id, long time_date_millis, String time_date_text, int readValue, double percentage, float liters, int locationType, float latitude, float longitude, String speed, int bearing,boolean isReserve, String event,Float change_liters,Float change_percentage){


     PreparedStatement p=null;

   try {
      String p1 = "insert into analog_read_fuel_history" + " ( device_id, time_date_millis, time_date_text, read_value, percentage, liters, locationType,"+
              " latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage"+
              ") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";



      logger.debug(p1);
      p = conn.prepareStatement(p1);


      p.setInt(1,device_id);
      p.setLong(2,time_date_millis);
      p.setString(3,time_date_text);
      // The int reading and the float liters are bound with setDouble; the widening is exact, so
      // stored values match the inputs.
      p.setDouble(4, readValue);
      p.setDouble(5,percentage);
      p.setDouble(6,liters);
      p.setInt(7,locationType);
      p.setFloat(8,latitude);
      p.setFloat(9,longitude);
      p.setString(10,speed);
      p.setInt(11, bearing);
      p.setBoolean(12,isReserve);
      p.setString(13,event);
      p.setFloat(14,change_liters);
      p.setFloat(15,change_percentage);


      p.executeUpdate();

      return true;





    } catch (Exception e) {
      logger.error("Exception",e);
      return false;
    }
   finally {
     logger.debug("entra al finally");

     try
     {
       p.close();
     } catch (Exception e) {}


   }


  }

  /**
   * Returns the newest fuel reading of a device taken strictly after minTime. When none exists it
   * returns a placeholder with time 0, locationType 3 and zero values rather than null; a failure
   * returns null unless a row was already mapped.
   */
  public AT3GAnalogFuel getLastFuelRead(int deviceId, long minTime){

       // The subquery finds the latest reading time after minTime; if no reading qualifies it
       // yields NULL, the outer equality matches nothing, and the placeholder below is used.
       String innerQuery="(select max(time_date_millis) FROM analog_read_fuel_history where (device_id=? and time_date_millis>?))";

      // Placeholders are numbered in text order: the outer device_id is 1, the inner device_id is
      // 2 and minTime is 3, which is why deviceId is bound twice.
      String comando="SELECT * from analog_read_fuel_history where (device_id=? AND (time_date_millis = "+innerQuery+") );";

            logger.debug(comando);
            AT3GAnalogFuel lastFuelRead=null;

            ResultSet r=null;
            PreparedStatement p=null;

        try{

            p =conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2,deviceId);
            p.setLong(3,minTime);

            r =p.executeQuery();


            // When several readings share the latest time, only the first row returned is mapped.
            if(r.next()){


                // Reads start at column 3; the fifteen inserted columns sit one position later
                // than in the insert list, so the table is read as having one column ahead of
                // device_id.
                long timeDateMillis=r.getLong(3);
                String timeDateText=r.getString(4);
                int readValue=r.getInt(5);
                Float percentage=r.getFloat(6);
                Float liters=r.getFloat(7);
                int locationType=r.getInt(8);
                float latitude=r.getFloat(9);
                float longitude=r.getFloat(10);
                String speed=r.getString(11);
                int bearing=r.getInt(12);
                boolean isReserve=r.getBoolean(13);
                String event=r.getString(14);
                float changeLiters=r.getFloat(15);
                float changePercentage=r.getFloat(16);

                lastFuelRead=new AT3GAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve,event,changeLiters,changePercentage);



            }



         // The placeholder uses locationType 3, the same type the position queries treat as having
         // no usable position.
         if(lastFuelRead==null)
               lastFuelRead=new AT3GAnalogFuel(deviceId,0,"",0,new Float(0),new Float(0),3,0,0,"0",0,false,"",0f,0f);

         return lastFuelRead;

        }
        catch(Exception e){
        logger.error("Exception",e);
          return lastFuelRead;

        }

        finally{

            try{
              r.close();
              p.close();

          }
          catch(Exception e){}

        }
  }

  /**
   * Returns all fuel readings of a device in the inclusive range from to to, oldest first.
   * Unreadable rows are skipped silently, and a failed query returns what was collected, so the
   * result is never null.
   */
  public Vector getFuelReadsWithinInterval(int deviceId,long from,long to){

      String comando="SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? ) order by time_date_millis;";

            logger.debug(comando);
            Vector fuelReads=new Vector();

            ResultSet r=null;
            PreparedStatement p=null;

        try{

            p =conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2,from);
            p.setLong(3,to);


            r =p.executeQuery();


            while(r.next()){

              try{
                    long timeDateMillis=r.getLong(3);
                    String timeDateText=r.getString(4);
                    int readValue=r.getInt(5);
                    Float percentage=r.getFloat(6);
                    Float liters=r.getFloat(7);
                    int locationType=r.getInt(8);
                    float latitude=r.getFloat(9);
                    float longitude=r.getFloat(10);
                    String speed=r.getString(11);
                    int bearing=r.getInt(12);
                    boolean isReserve=r.getBoolean(13);
                    String event=r.getString(14);
                    float changeLiters=r.getFloat(15);
                    float changePercentage=r.getFloat(16);

                    AT3GAnalogFuel fuelRead=new AT3GAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve,event,changeLiters,changePercentage);
                    fuelReads.add(fuelRead);
              }catch(Exception e){

              }


            }

         return fuelReads;

        }
        catch(Exception e){
        logger.error("Exception",e);
          return fuelReads;

        }

        finally{

            try{
              r.close();
              p.close();

          }
          catch(Exception e){}

        }
  }

  /**
   * Same as getFuelReadsWithinInterval but keeps only rows whose event is fuel_alert or
   * fuel_tanking, so callers get detected drops and refills without the ordinary readings.
   */
  public Vector getFuelAlertsWithinInterval(int deviceId,long from,long to){

      String comando="SELECT * from analog_read_fuel_history where (device_id=? AND time_date_millis >= ? and time_date_millis <= ? AND (event='fuel_alert' OR event='fuel_tanking')) order by time_date_millis;";

            logger.debug(comando);
            Vector fuelReads=new Vector();

            ResultSet r=null;
            PreparedStatement p=null;

        try{

            p =conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setLong(2,from);
            p.setLong(3,to);


            r =p.executeQuery();


            while(r.next()){

              try{
                    long timeDateMillis=r.getLong(3);
                    String timeDateText=r.getString(4);
                    int readValue=r.getInt(5);
                    Float percentage=r.getFloat(6);
                    Float liters=r.getFloat(7);
                    int locationType=r.getInt(8);
                    float latitude=r.getFloat(9);
                    float longitude=r.getFloat(10);
                    String speed=r.getString(11);
                    int bearing=r.getInt(12);
                    boolean isReserve=r.getBoolean(13);
                    String event=r.getString(14);
                    float changeLiters=r.getFloat(15);
                    float changePercentage=r.getFloat(16);

                    AT3GAnalogFuel fuelRead=new AT3GAnalogFuel(deviceId, timeDateMillis, timeDateText, readValue, percentage, liters, locationType, latitude, longitude, speed, bearing, isReserve,event,changeLiters,changePercentage);
                    fuelReads.add(fuelRead);
              }catch(Exception e){

              }


            }

         return fuelReads;

        }
        catch(Exception e){
        logger.error("Exception",e);
          return fuelReads;

        }

        finally{

            try{
              r.close();
              p.close();

          }
          catch(Exception e){}

        }
  }


  /**
   * Queues an outgoing email with its status, attempt count and timestamps; the id column is given
   * as NULL so the database assigns it. Returns true when the insert runs and false after logging
   * a failure.
   */
  public boolean insertEmail(int deviceId,String messageType,String addresses,long queueTimeMillis,String queueTimeText,String currentStatus,int attempts,long statusTimeMillis,String statusTimeText,String subject,String content){

   try {
      String p1 = "insert into emails" + " (id, device_id, message_type, addresses, queue_time_millis, queue_time_text,current_status,attempts,status_time_millis,status_time_text,subject,content "+
                  ") values (NULL,?,?,?,?,?,?,?,?,?,?,?)" ;


      logger.debug(p1);
      int generatedId = -1;
      PreparedStatement p = conn.prepareStatement(p1);



      p.setInt(1, deviceId);
      p.setString(2, messageType);
      p.setString(3, addresses);
      p.setLong(4, queueTimeMillis);
      p.setString(5, queueTimeText);
      p.setString(6, currentStatus);
      p.setInt(7, attempts);
      p.setLong(8, statusTimeMillis);
      p.setString(9, statusTimeText);
      p.setString(10,subject);
      p.setString(11, content);


      p.executeUpdate();
      p.close();


      return true;
    } catch (Exception e) {
      logger.error("Exception",e);
      return false;
    }


  }

  /**
   * Returns queued emails with queue time at or after from, the given status, and at most attempts
   * tries, as Email objects. The attempts bound is inclusive: with attempts 3, emails tried 0 to 3
   * times come back. Unreadable rows are skipped, and a failure returns the partial list.
   */
  public Vector getMailsToSend(String status,long from,int attempts){

      // No ORDER BY is given, so emails come back in whatever order the database returns them.
      String comando="SELECT * from emails where (queue_time_millis>=? AND current_status = ? and attempts <= ? ) ";

            logger.debug(comando);
            Vector emails=new Vector();

            ResultSet r=null;
            PreparedStatement p=null;

        try{

            p =conn.prepareStatement(comando);
            p.setLong(1, from);
            p.setString(2,status);
            p.setInt(3,attempts);

            r =p.executeQuery();


            while(r.next()){

              try{

                int id=r.getInt(1);
                int deviceId=r.getInt(2);
                String messageType=r.getString(3);
                String addresses=r.getString(4);
                long queueTimeMillis=r.getLong(5);
                // Columns 6 and 10, the text forms of the queue and status times, are not read
                // because Email takes only the millisecond values.
                String currentStatus=r.getString(7);
                int attemptsValue=r.getInt(8);
                long statusTimeMillis=r.getLong(9);
                String subject=r.getString(11);
                String content=r.getString(12);


                Email email=new Email(id, deviceId, messageType, addresses, queueTimeMillis,  currentStatus, attemptsValue, statusTimeMillis, subject, content);
                emails.add(email);

              }
              catch(Exception e){


              }


            }

         return emails;

        }
        catch(Exception e){
        logger.error("Exception",e);
          return emails;

        }

        finally{

            try{
              r.close();
              p.close();

          }
          catch(Exception e){}

        }
  }

  /**
   * Sets the status, status time and attempt count of one email by id; attempts is stored as
   * given, so the caller supplies the already incremented count. Returns false only when the
   * statement fails.
   */
  public boolean updateEmailStatus(int id,String currentStatus,long statusTimeMillis,String statusTimeText,int attempts){
         
        try
      {
         String p1 = "update emails set current_status=?,status_time_millis=?, status_time_text=?, attempts=?  where (id=?)" ;


        logger.debug(p1);
        
        PreparedStatement p = conn.prepareStatement(p1);
      
      
        
         p.setString(1, currentStatus);
         p.setLong(2,statusTimeMillis);
         p.setString(3, statusTimeText);
         p.setInt(4, attempts);

         p.setInt(5,id);

          p.executeUpdate();
          p.close();
         

        return true;
     }
     catch(Exception e){
       logger.error("Exception",e);
       return false;
     }

  }
  
  /**
   * Returns the commands logged for a device strictly after compareTime, oldest first, as
   * ReadCommand objects. Unreadable rows are skipped, and a failed query returns what was
   * collected.
   */
  @Override
  public Vector getRecentDeviceLoggerCommands(int deviceId,long compareTime){

      String comando="";
      comando="select * from recent_commands where (device_id=? and insert_time > ? ) order by insert_time;";


      logger.debug(comando);

      Vector commands=new Vector();

      try
    {
          PreparedStatement p = conn.prepareStatement(comando);

          p.setLong(1, deviceId);
          p.setLong(2,compareTime);

          ResultSet r =p.executeQuery();

          ReadCommand info=null;

          while(r.next()){

            try
            {
                // Columns 3 and 4 hold full_command and insert_time, one place after the insert
                // order.
                String fullCommand=r.getString(3);
                Long insertTime=r.getLong(4);

                 info=new ReadCommand(fullCommand,insertTime);

            }

            catch(Exception e){
             // Skipping with continue prevents the command built for the previous row from being
             // added again.
             continue;

            }

            commands.addElement(info);


          }

          r.close();
          p.close();
      }
      catch(Exception e){
        logger.error("Exception",e);
    }


    return commands;
  }
  
 /**
  * Returns the queued commands of a device whose status is in includeList, in id order, which is
  * insertion order for an auto-assigned id. Failures are logged and yield the partial list, never
  * null.
  */
 public ArrayList<AT3GCommand> getPendingCommands(int deviceId,String includeList){

      String comando="";
      PreparedStatement p=null;
      ResultSet r=null;


      // includeList is pasted into the IN clause as written, so the caller must pass a ready SQL
      // list such as 'A','B' with its own quotes and commas.
      comando="select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time  from command_queue where (device_id=? and status in ("+includeList+") )  order by id;";


      ArrayList<AT3GCommand> commands=new ArrayList();

      try
    {
          p= conn.prepareStatement(comando);

          p.setInt(1, deviceId);


          r =p.executeQuery();

          AT3GCommand cmd=null;

          while(r.next()){

            try
            {

              int id=r.getInt(1);
              long externalId=r.getLong(3);
              String command=r.getString(4);
              boolean retry=r.getBoolean(5);
              int tries=r.getInt(6);
              String status=r.getString(7);
              String statusReason=r.getString(8);
              Long statusTime=r.getLong(9);
              Long insertTime=r.getLong(10);
              Long lastTryTime=r.getLong(11);


              cmd=new AT3GCommand(id,deviceId,externalId,command,retry,tries,insertTime,lastTryTime,status,statusReason,statusTime);

            }

            catch(Exception e){
             // A row that fails to convert is skipped, and continue keeps the previous command
             // from being added twice.
             continue;

            }

           commands.add(cmd );


          }


      }
      catch(Exception e){
        logger.error("Exception",e);
    }

    finally {

        try {
          r.close();
        } catch (Exception e) {}

        try {
          p.close();
        } catch (Exception e) {}

    }


    return commands;
  }


  /**
   * Adds a command to command_queue and returns the id the database generated for it, or null when
   * no key comes back or the insert fails.
   */
  public Integer insertCommandToSend(int deviceId,long externalId,String command,int retry,int tries,String status,String statusReason,long statusTime,long insertTime,long lastTryTime,String insertTimeText,String statusTimeText){
         
        ResultSet rs=null;
        PreparedStatement p = null;
      
      try {
            String p1 = "insert into command_queue"
              + " (device_id, external_id, command, retry, tries, status, status_reason, status_time,insert_time,last_try_time,insert_time_text,status_time_text "+
                 ") values (?,?,?,?,?,?,?,?,?,?,?,?)" ;


            logger.debug(p1);
            int generatedId = -1;
            // The second argument 1 is the value of Statement.RETURN_GENERATED_KEYS, which asks
            // the driver to make the new id readable through getGeneratedKeys.
            p = conn.prepareStatement(p1,1); //PRODUCE LLAVE GENERADA


      
            p.setInt(1, deviceId);
            p.setLong(2, externalId);
            p.setString(3, command);
            p.setInt(4, retry);
            p.setInt(5, tries);
            p.setString(6, status);
            p.setString(7, statusReason);
            p.setLong(8, statusTime);
            p.setLong(9, insertTime);
            p.setLong(10,lastTryTime);
            p.setString(11,insertTimeText);
            p.setString(12, statusTimeText);


            p.executeUpdate();

             // The generated key set holds the new auto-increment id in its first column; if no
             // row comes back, generatedId stays -1 and null is returned.
             rs=p.getGeneratedKeys();

             if (rs.next())
                        generatedId = rs.getInt(1);

             if(generatedId != -1)
                        return new Integer(generatedId);

               return null;
        }

        catch (Exception e) {
          logger.error("Exception",e);
          return null;
        }

        finally{

          // rs and p are closed in separate try blocks so that one being null, as when preparation
          // fails, does not stop the other from closing.
          try{
              rs.close();

          }catch(Exception ex){}

          try{
              p.close();

          }catch(Exception ex){}

      }

  }


  /**
   * Sets the status, reason and status time of one queued command by id. Returns true only when
   * exactly one row was updated, so an unknown id gives false.
   */
  public boolean updateCommandStatusTime(int id,String status,String statusReason,long statusTime,String statusTimeText){
      
        ResultSet r=null;
        PreparedStatement p =null;

        try
        {

            String command="update command_queue set status=?,status_reason=?,status_time=?,status_time_text=? where (id=?);";



           p =conn.prepareStatement(command);

           p.setString(1,status);
           p.setString(2,statusReason);
           p.setLong(3,statusTime);
           p.setString(4,statusTimeText);
           p.setInt(5,id);



           int result= p.executeUpdate();
           p.close();

           
           // Checking for exactly one row distinguishes a missing command (0) from a successful
           // update.
           if (result !=1)
                return false;
           else
              return true;

        }
        catch(Exception e){
          logger.error("Exception",e);
          return false;
        }

        finally {

          try {
            r.close();
          } catch (Exception e) {}

          try {
            p.close();
          } catch (Exception e) {}

        }

  }
  
  /**
   * Adds one to the try counter of a queued command and records the try time. The increment
   * happens in SQL, so the new count does not depend on a value read earlier. Returns true only
   * when exactly one row changed.
   */
  public boolean incrementCommandRetries(int id,long retryTime){
      
        ResultSet r=null;
        PreparedStatement p =null;

        try
        {

            String command="update command_queue set tries=tries+1,last_try_time=? where (id=?);";



           p =conn.prepareStatement(command);

           p.setLong(1,retryTime);
           p.setInt(2,id);



           int result= p.executeUpdate();
           p.close();

           
           if (result !=1)
                return false;
           else
              return true;

        }
        catch(Exception e){
          logger.error("Exception",e);
          return false;
        }

        finally {

          try {
            r.close();
          } catch (Exception e) {}

          try {
            p.close();
          } catch (Exception e) {}

        }

  }

  /**
   * Returns each device with at least one queued command whose status is in includeList and whose
   * insert time is strictly after from; DISTINCT keeps one entry per device. includeList is pasted
   * into the SQL as in getPendingCommands.
   */
  public ArrayList<Integer> getDevicesWithPendingCommands(String includeList,long from){

      String comando="";
      PreparedStatement p=null;
      ResultSet r=null;


      comando="select distinct command_queue.device_id  from command_queue where (status in ("+includeList+") and insert_time>?) ;";


      ArrayList<Integer> devices=new ArrayList();

      try
    {
          p= conn.prepareStatement(comando);

          p.setLong(1,from);


          r =p.executeQuery();

          while(r.next()){

            try
            {

              int deviceId=r.getInt(1);
              devices.add(deviceId);


            }

            catch(Exception e){


            }



          }


      }
      catch(Exception e){
        logger.error("Exception",e);
    }

    finally {

        try {
          r.close();
        } catch (Exception e) {}

        try {
          p.close();
        } catch (Exception e) {}

    }


    return devices;
  }
  
  /**
   * Loads one queued command by its id, or returns null when it does not exist, the row cannot be
   * read, or the query fails.
   */
  public AT3GCommand getCommandInfo(int commandId){

      String comando="";
      PreparedStatement p=null;
      ResultSet r=null;


      comando="select command_queue.id,command_queue.device_id,command_queue.external_id,command_queue.command,command_queue.retry,command_queue.tries,command_queue.status,command_queue.status_reason,command_queue.status_time,command_queue.insert_time,command_queue.last_try_time  from command_queue where (id=?);";


      try
    {
          p= conn.prepareStatement(comando);

          p.setInt(1, commandId);


          r =p.executeQuery();

          AT3GCommand cmd=null;

          if(r.next()){

            try
            {

              int id=r.getInt(1);
              int deviceId=r.getInt(2);
              long externalId=r.getLong(3);
              String command=r.getString(4);
              boolean retry=r.getBoolean(5);
              int tries=r.getInt(6);
              String status=r.getString(7);
              String statusReason=r.getString(8);
              Long statusTime=r.getLong(9);
              Long insertTime=r.getLong(10);
              Long lastTryTime=r.getLong(11);


              cmd=new AT3GCommand(id,deviceId,externalId,command,retry,tries,insertTime,lastTryTime,status,statusReason,statusTime);


              // Returning from inside the try still runs the finally block, which closes the
              // result set and statement.
              return cmd;
            }

            catch(Exception e){

            }




          }


      }
      catch(Exception e){
        logger.error("Exception",e);
    }

    finally {

        try {
          r.close();
        } catch (Exception e) {}

        try {
          p.close();
        } catch (Exception e) {}

    }


    return null;
  }

}
