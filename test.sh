#!/usr/bin/env bash
# Builds the stand-in server (stubs/) and the plug-in and runs every test. The MySQL test needs a
# MariaDB server on this machine: it is installed when missing (Debian's mariadb-server, as root),
# started, and given the database and user that the test uses.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
mariadb-admin ping --silent 2>/dev/null || service mariadb start
mariadb -e "CREATE DATABASE IF NOT EXISTS soltebex_test;
  CREATE USER IF NOT EXISTS 'soltebex'@'localhost' IDENTIFIED BY 'soltebex';
  GRANT ALL ON soltebex_test.* TO 'soltebex'@'localhost';"
mvn -B -q -f stubs/pom.xml install
mvn -B test
