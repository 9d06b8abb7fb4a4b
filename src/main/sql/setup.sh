#!/usr/bin/env bash
# Sets up the databases on this machine, as root: installs PostGIS when missing, starts MariaDB and
# PostgreSQL when they are not running, creates the databases locator (MariaDB) and
# template_postgis (PostgreSQL) with the user locator/locator, and loads the schema; also the results
# databases locator_results_<family>. It can run again.
set -euo pipefail
cd "$(dirname "$0")"
pgver=$(ls /etc/postgresql | sort -n | tail -1)
if [ ! -f /usr/share/postgresql/$pgver/extension/postgis.control ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql-$pgver-postgis-3
fi
mysqladmin -uroot status >/dev/null 2>&1 || {
  start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
  for i in $(seq 30); do mysqladmin -uroot status >/dev/null 2>&1 && break; sleep 1; done
}
pg_isready -q -h 127.0.0.1 || {
  pg_ctlcluster --skip-systemctl-redirect $pgver main start
  for i in $(seq 30); do pg_isready -q -h 127.0.0.1 && break; sleep 1; done
}
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS locator;
CREATE USER IF NOT EXISTS 'locator'@'localhost' IDENTIFIED BY 'locator';
CREATE USER IF NOT EXISTS 'locator'@'127.0.0.1' IDENTIFIED BY 'locator';
GRANT ALL ON locator.* TO 'locator'@'localhost';
GRANT ALL ON locator.* TO 'locator'@'127.0.0.1';
SQL
mysql -uroot locator < locator.sql
mysql -uroot locator < ../../../stubs/elverix/payments/payments.sql
# A results database for each package family whose results/last_result columns sit in another order
# (results_<family>.sql); a device's distribution group names it in resultsdb_url.
for family in gv fm1120 gl; do
  mysql -uroot -e "CREATE DATABASE IF NOT EXISTS locator_results_$family;
    GRANT ALL ON locator_results_$family.* TO 'locator'@'localhost';
    GRANT ALL ON locator_results_$family.* TO 'locator'@'127.0.0.1';"
  mysql -uroot locator_results_$family < locator.sql
  mysql -uroot locator_results_$family < results_$family.sql
done
psql -q -U postgres -h 127.0.0.1 -tc "SELECT 1 FROM pg_roles WHERE rolname='locator'" | grep -q 1 ||
  psql -q -U postgres -h 127.0.0.1 -c "CREATE USER locator PASSWORD 'locator'"
psql -q -U postgres -h 127.0.0.1 -tc "SELECT 1 FROM pg_database WHERE datname='template_postgis'" | grep -q 1 ||
  psql -q -U postgres -h 127.0.0.1 -c "CREATE DATABASE template_postgis OWNER locator"
psql -q -U postgres -h 127.0.0.1 -d template_postgis -v ON_ERROR_STOP=1 -f postgis.sql
psql -q -U postgres -h 127.0.0.1 -d template_postgis -c "GRANT ALL ON ALL TABLES IN SCHEMA public TO locator; GRANT ALL ON ALL SEQUENCES IN SCHEMA public TO locator"
