-- PostGIS schema of the locator web application (database template_postgis), as used by
-- garnetro/GarneTroDataBaseControllerPostgis. Geometry in SRID 4326 (longitude/latitude).
CREATE EXTENSION IF NOT EXISTS postgis;

-- Names the code calls that PostGIS 3 no longer ships (PostGIS's legacy.sql has the same).
CREATE OR REPLACE FUNCTION GeometryFromText(text, integer) RETURNS geometry
	AS 'SELECT ST_GeomFromText($1, $2)' LANGUAGE sql IMMUTABLE STRICT;
CREATE OR REPLACE FUNCTION ST_Distance_Spheroid(geometry, geometry, spheroid) RETURNS float8
	AS 'SELECT ST_DistanceSpheroid($1, $2, $3)' LANGUAGE sql IMMUTABLE STRICT;

-- Polygon zones and circular zones (buffered points); id is the zone id of locator.zones.
CREATE TABLE IF NOT EXISTS ubiknosspecialzones (
	id integer PRIMARY KEY,
	the_geom geometry(Geometry, 4326)
);

-- Route lines; id is the route id of locator.routes.
CREATE TABLE IF NOT EXISTS ubiknos_routes_lines (
	id integer PRIMARY KEY,
	the_geom geometry(Geometry, 4326)
);

-- Buffers around the route lines; id is the route id.
CREATE TABLE IF NOT EXISTS ubiknos_routes_buffers (
	id integer PRIMARY KEY,
	the_geom geometry(Geometry, 4326)
);
