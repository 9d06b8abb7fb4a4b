/*
 * Keeps one JDBC connection to a PostGIS database and reads and writes geometries in three tables:
 * special zones, route lines and route buffers. conectar must succeed first, because every other
 * method works through the shared conn field. Before that, or after a database error, each query
 * or update catches the exception and returns null or false. Coordinate text from callers is
 * wrapped into WKT and bound as a parameter with SRID 4326, while ids are spliced into the SQL
 * text. Reads return WKT from ST_AsText, and the WKT that generateBufferFromPolyLine returns has
 * the form that insertRouteBuffer and editRouteBuffer take.
 */
package garnetro;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GarneTroDataBaseControllerPostgis {
  Logger logger = Logger.getLogger(GarneTroDataBaseControllerPostgis.class);
  /**
   * The single connection shared by all methods; it is null until conectar succeeds and is
   * replaced on each later successful conectar.
   */
  Connection conn = null;

  /**
   * Probes the connection with a trivial query; returns false when conn is null or when creating
   * or running the statement throws, for example on a closed or broken connection.
   */
  public boolean validateIfIsConnectedToDB(){
    try{
      if (conn == null)
        return false;
      Statement s = conn.createStatement();
      ResultSet r = s.executeQuery("select 1");
      if (r.next()) {}
      r.close();
      s.close();
      return true;
    }
    catch (Exception e){
      return false;
    }
  }

  /**
   * Any exception is swallowed, including the NullPointerException when conectar never succeeded.
   * conn keeps its reference afterwards, so validateIfIsConnectedToDB is the way to tell that it
   * is closed.
   */
  public void desconectar() {
    try {
      conn.close();
    }
    catch (Exception e) {
    }
  }

  public boolean conectar(String driverBaseDatos, String urlBaseDatos, String userName, String password) {
    try {
      // Loading the driver class by name makes it available to DriverManager; an unknown class
      // name lands in the generic catch and gives false.
      Class.forName(driverBaseDatos).newInstance();
      conn = DriverManager.getConnection(urlBaseDatos,
                                         userName, password);
      return true;
    }
    catch (SQLException sqle) {
      logger.error("Exception", sqle);
      return false;
    }
    catch (Exception e) {
      logger.error("Exception", e);
      return false;
    }

  }

  /**
   * coordinates is the inner point list of a WKT ring, for example "0 0,1 0,1 1,0 0", which
   * becomes POLYGON((0 0,1 0,1 1,0 0)); PostGIS rejects a ring whose last point differs from its
   * first. Returns 0 on success and null on any failure.
   */
  public Integer insertSpecialZone(Integer id, String coordinates) {
    PreparedStatement s = null;
    try {
      logger.debug("ENTRO A INSERTAR ZONA EN POSTGIS");
      String update =
          "INSERT INTO ubiknosspecialzones(id,the_geom) VALUES (" + id +
          ",GeometryFromText(?,4326)); ";
      logger.debug(update);
      s = conn.prepareStatement(update);
      s.setString(1, "POLYGON((" + coordinates + "))");
      s.executeUpdate();
      logger.debug("HIZO EL INSERT");
      s.close();
      return 0;
    }
    catch (Exception e) {
      logger.error("Exception", e);
      try{s.close();}catch(Exception e1){}
      return null;
    }
  }

  /**
   * Uses the same coordinate format as insertSpecialZone; returns true even when no row has that
   * id, because the update count is not checked.
   */
  public boolean editSpecialZone(int id, String coordinates) {
    PreparedStatement s = null;
    try {
      logger.debug("ENTRO A EDITAR ZONA EN POSTGIS");
      String update =
          "update ubiknosspecialzones set the_geom = GeometryFromText(?,4326) where id="+id+";";
      logger.debug(update);
      s = conn.prepareStatement(update);
      s.setString(1, "POLYGON(("+coordinates+"))");
      s.executeUpdate();
      logger.debug("HIZO EL UPDATE");
      s.close();
      return true;
    }
    catch (Exception e) {
      logger.error("Exception", e);
      try{s.close();}catch(Exception e1){}
      return false;
    }
  }
  /**
   * Returns true whether or not a row matched; false only when the statement fails, and nothing is
   * logged then.
   */
  public boolean deleteSpecialZone(int id){
    Statement s = null;
    try{
      String update = "delete from ubiknosspecialzones where id="+id+";";
      logger.debug(update);
      s = conn.createStatement();
      s.executeUpdate(update);
      s.close();
      return true;
    }
    catch (Exception e) {
      try{s.close();}catch(Exception e1){}
      return false;
    }
  }
  /**
   * Returns null when no row matches or the query fails; if several rows share the id, the last
   * one read is returned.
   */
  public String getSpecialZone(int specialZoneId) {
    String specialZonePolygon = null;
    try {
      Statement s = conn.createStatement();
      ResultSet r = s.executeQuery(
          "select ST_AsText(the_geom) from ubiknosspecialzones where (id=" +specialZoneId+")");
      while (r.next()) {
        specialZonePolygon = r.getString(1);
      }
      r.close();
      s.close();
      return specialZonePolygon;
    }
    catch (Exception e) {
      return null;
    }
  }
  /**
   * Computes a buffer polygon around a line given as a WKT point list such as "0 0,1 1" without
   * storing anything, and returns it as WKT, or null after printing the stack trace.
   */
  public String generateBufferFromPolyLine(String coordinates, int radius){
    String bufferZone = null;
    try{
      // CONVIERTE METROS A GRADOS APROXIMADOS
      Double radiusDouble = 8.983152841195214e-06 * radius;
      // radius is in meters and the factor above scales it, so 100 gives about 0.000898;
      // floatValue shortens it before it is spliced into ST_Buffer as the distance in SRID 4326
      // units.
      String geomLine = "ST_GeomFromText(?,4326)";
      String buffer = "(ST_Buffer(" +geomLine + "," + radiusDouble.floatValue()+"))";
      PreparedStatement s = conn.prepareStatement(
          "select ST_AsText("+buffer+")");
      s.setString(1, "LINESTRING("+coordinates+")");
      ResultSet r = s.executeQuery();
      while (r.next()) {
        bufferZone = r.getString(1);
      }
      r.close();
      s.close();
      return bufferZone;
    }
    catch (Exception e){
      e.printStackTrace();
      return null;
    }
  }

  /**
   * coordinates is a WKT point list wrapped into LINESTRING(...); returns 0 on success and null on
   * failure, like insertSpecialZone.
   */
  public Integer insertRouteLine(Integer id, String coordinates) {
    PreparedStatement s = null;
    try {
      logger.debug("ENTRO A INSERTAR LINEA EN POSTGIS");
      String update =
          "INSERT INTO ubiknos_routes_lines(id,the_geom) VALUES (" + id +
          ",GeometryFromText(?,4326)); ";
      logger.debug(update);
      s = conn.prepareStatement(update);
      s.setString(1, "LINESTRING(" + coordinates + ")");
      s.executeUpdate();
      logger.debug("HIZO EL INSERT");
      s.close();
      return 0;
    }
    catch (Exception e) {
      logger.error("Exception", e);
      try{s.close();}catch(Exception e1){}
      return null;
    }
  }
  /**
   * Returns true even when no route line has that id, false on failure.
   */
  public boolean editRouteLine(int id, String coordinates) {
    PreparedStatement s = null;
    try {
      logger.debug("ENTRO A EDITAR BUFFER EN POSTGIS");
      String update =
          "update ubiknos_routes_lines set the_geom = GeometryFromText(?,4326) where id="+id+";";
      logger.debug(update);
      s = conn.prepareStatement(update);
      s.setString(1, "LINESTRING("+coordinates+")");
      s.executeUpdate();
      logger.debug("HIZO EL UPDATE");
      s.close();
      return true;
    }
    catch (Exception e) {
      logger.error("Exception", e);
      try{s.close();}catch(Exception e1){}
      return false;
    }
  }
  /**
   * Same contract as deleteSpecialZone, on the route lines table.
   */
  public boolean deleteRouteLine(int id){
    Statement s = null;
    try{
      String update = "delete from ubiknos_routes_lines where id="+id+";";
      logger.debug(update);
      s = conn.createStatement();
      s.executeUpdate(update);
      s.close();
      return true;
    }
    catch (Exception e) {
      try{s.close();}catch(Exception e1){}
      return false;
    }
  }

  /**
   * Unlike the line and zone inserts, this takes a complete WKT geometry, such as the output of
   * generateBufferFromPolyLine, and binds it unchanged.
   */
  public Integer insertRouteBuffer(Integer id, String bufferGeometryInText) {
    PreparedStatement s = null;
    try {
      logger.debug("ENTRO A INSERTAR ZONA EN POSTGIS");
      String geomFromText = "GeometryFromText(?,4326)";
      String update =
          "INSERT INTO ubiknos_routes_buffers(id,the_geom) VALUES (" + id +
          "," + geomFromText + "); ";
      logger.debug(update);
      s = conn.prepareStatement(update);
      s.setString(1, bufferGeometryInText);
      s.executeUpdate();
      logger.debug("HIZO EL INSERT");
      s.close();
      return 0;
    }
    catch (Exception e) {
      logger.error("Exception", e);
      try{s.close();}catch(Exception e1){}
      return null;
    }
  }
  /**
   * Takes a complete WKT geometry; returns true even when no row matches.
   */
  public boolean editRouteBuffer(int id, String bufferGeometryInText) {
    PreparedStatement s = null;
    try {
      logger.debug("ENTRO A EDITAR BUFFER EN POSTGIS");
      String geomFromText = "GeometryFromText(?,4326)";
      String update =
          "update ubiknos_routes_buffers set the_geom = "+geomFromText+" where id="+id+";";
      logger.debug(update);
      s = conn.prepareStatement(update);
      s.setString(1, bufferGeometryInText);
      s.executeUpdate();
      logger.debug("HIZO EL UPDATE");
      s.close();
      return true;
    }
    catch (Exception e) {
      logger.error("Exception", e);
      try{s.close();}catch(Exception e1){}
      return false;
    }
  }
  /**
   * Returns null when the buffer is absent or the query fails; with duplicate ids the last row
   * read wins.
   */
  public String getRouteBuffer(int routeId) {
    String routeBuffer = null;
    try {
      Statement s = conn.createStatement();
      ResultSet r = s.executeQuery(
          "select ST_AsText(the_geom) from ubiknos_routes_buffers where (id=" +routeId+")");
      while (r.next()) {
        routeBuffer = r.getString(1);
      }
      r.close();
      s.close();
      return routeBuffer;
    }
    catch (Exception e) {
      return null;
    }
  }
  public boolean deleteRouteBuffer(int id){
    Statement s = null;
    try{
      String update = "delete from ubiknos_routes_buffers where id="+id+";";
      logger.debug(update);
      s = conn.createStatement();
      s.executeUpdate(update);
      s.close();
      return true;
    }
    catch (Exception e) {
      try{s.close();}catch(Exception e1){}
      return false;
    }
  }
  /**
   * Same lookup as getRouteBuffer, on the route lines table.
   */
  public String getRouteLine(int routeId) {
    String routeLine = null;
    try {
      Statement s = conn.createStatement();
      ResultSet r = s.executeQuery(
          "select ST_AsText(the_geom) from ubiknos_routes_lines where (id=" +routeId+")");
      while (r.next()) {
        routeLine = r.getString(1);
      }
      r.close();
      s.close();
      return routeLine;
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Reads every zone, including circles stored by insertCircularZone, as Object[2] entries of
   * Integer id and WKT string; an empty table gives an empty Vector and a failed query gives null.
   */
  public Vector getAllSpecialZones(){
    Vector zones = new Vector();
    try{
      Statement s = conn.createStatement();
      ResultSet r = s.executeQuery(
          "select id,ST_AsText(the_geom) from ubiknosspecialzones");
      while (r.next()) {
        int id = r.getInt(1);
        String polygon = r.getString(2);
        Object zoneEntry[] = new Object[2];
        zoneEntry[0]=id;
        zoneEntry[1]=polygon;
        zones.add(zoneEntry);
      }
      r.close();
      s.close();
      return zones;
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Returns the distance in meters along the given spheroid, rounded to two decimals in SQL and
   * read back as Float; null if no row comes back or on failure.
   */
  public Float getWGS84DistanceBetween2Points(String latitudeA, String
                                              longitudeA,
                                              String latitudeB, String
                                              longitudeB) {
    Float distance = null;
    try {
      // WKT points are x y, so longitude comes first: latitude 10 and longitude 20 give POINT(20
      // 10).
      String coordinatesA = longitudeA+" "+latitudeA;
      String coordinatesB = longitudeB + " " + latitudeB;
      PreparedStatement s = conn.prepareStatement(
          "SELECT round(CAST(ST_Distance_Spheroid(ST_GeomFromText(?,4326), ST_GeomFromText(?,4326), " +
          "'SPHEROID[\"WGS 84\",6378137,298.257223563]') As numeric),2) ");
      s.setString(1, "POINT(" + coordinatesA + ")");
      s.setString(2, "POINT(" + coordinatesB + ")");
      ResultSet r = s.executeQuery();
      while (r.next()) {
        distance = r.getFloat(1);
      }
      r.close();
      s.close();
      return distance;
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
  //ESTA FUNCION INSERTA UNA ZONA CIRCULAR
  public boolean insertCircularZone(Integer zoneId, String lat, String longitude,Integer radius) {
    // The center point is cast to geography so ST_Buffer takes radius in meters, and the result is
    // cast back to geometry to fit the_geom. Returns true on success, false on failure.
    PreparedStatement s = null;
    try {
      logger.debug("ENTRO A INSERTAR ZONA CIRCULAR EN POSTGIS");
      String update =
          "INSERT INTO ubiknosspecialzones (id,the_geom) VALUES (" + zoneId +
          ",ST_Buffer(ST_GeometryFromText(?,4326)::geography,"+radius+")::geometry); ";
      logger.debug(update);
      s = conn.prepareStatement(update);
      // Longitude goes before latitude, as WKT requires; a null radius is spliced into the SQL as
      // the text null.
      s.setString(1, "POINT(" + longitude + " " + lat + ")");
      s.executeUpdate();
      logger.debug("HIZO EL INSERT");
      s.close();
      return true;
    }
    catch (Exception e) {
      logger.error("Exception", e);
      try{s.close();}catch(Exception e1){}
      return false;
    }
  }
  //ESTA FUNCION EDITA UNA ZONA CIRCULAR, SI NO LA ENCUENTRA NO HACE NADA
  public boolean editCircularZone(Integer zoneId, String lat, String longitude,Integer radius) {
    // Rebuilds the circle the same way insertCircularZone builds it; returns true even when no
    // zone matched.
    PreparedStatement s = null;
    try {
      logger.debug("ENTRO A EDITAR CIRCULO EN POSTGIS");
      String update =
      "update ubiknosspecialzones set the_geom = ST_Buffer(ST_GeometryFromText(?,4326)::geography,"+
      radius+")::geometry where id="+zoneId+";";
      System.out.println("POSTGIS!!!!!!!!!" + update);
      logger.debug(update);
      s = conn.prepareStatement(update);
      s.setString(1, "POINT("+longitude+" "+lat+")");
      s.executeUpdate();
      logger.debug("HIZO EL UPDATE");
      s.close();
      return true;
    }
    catch (Exception e) {
      logger.error("Exception", e);
      try{s.close();}catch(Exception e1){}
      return false;
    }
  }
  //ESTA FUNCION BORRA UNA ZONA CIRCULAR DADO SU ID,SI NO LA ENCUENTRA NO HACE NADA
  public boolean deleteCircularZone(Integer zoneId) {
    // Removes the row the way deleteSpecialZone does, but logs the failure before returning false.
    Statement s = null;
    try {
      String update =
          "delete from ubiknosspecialzones where id=" + zoneId + " ;";
      s = conn.createStatement();
      s.executeUpdate(update);
      s.close();
      return true;
    }
    catch (Exception e) {
      logger.error("Exception",e);
      try{s.close();} catch(Exception e1){}
      return false;
    }
  }
  //ESTA FUNCION VALIDA SI LA DISTANCIA ENTRE DOS PUNTOS ES MENOR O IGUAL QUE EL RADIO DADO
  public String getIfDistanceIsLessThanRadiusForZone(String deviceLat,String deviceLong,String zoneCenterLat,String zoneCenterLong,String radius){
    // Distance is measured on geography, in meters; radius arrives as text and is cast to double
    // precision in SQL, so non-numeric text makes the query fail and the method return null.
    String distanceLessRadius = "";
    String comando = "";
    try {
      comando = "SELECT ST_Distance(gg1, gg2)<=CAST(? AS double precision) As spheroid_dist FROM (SELECT \t"+
                "ST_GeographyFromText(?) As gg1,\t"+
                "ST_GeographyFromText(?) As gg2"+
                "\t) As foo  ;";
      PreparedStatement s = conn.prepareStatement(comando);
      s.setString(1, radius);
      // Both points carry SRID=4326 in EWKT and put longitude first; the zone center binds to gg1
      // and the device to gg2.
      s.setString(2, "SRID=4326;POINT("+zoneCenterLong+" "+zoneCenterLat+")");
      s.setString(3, "SRID=4326;POINT("+deviceLong+" "+deviceLat+")");
      ResultSet r = s.executeQuery();
      while (r.next()) {
        try{
          distanceLessRadius = r.getString(1);
        }
        catch(Exception exe){
          exe.printStackTrace();
        }
      }
      r.close();
      s.close();
      // The boolean comes back as text from getString. An empty string remains if no row was read,
      // and an error in getString alone is printed and keeps the previous value.
      return distanceLessRadius;
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

}
