#!/bin/sh
# Installs MariaDB from Debian's packages when missing, starts it on localhost and creates the
# test database common_test with user common (password common).
set -e
[ "$(id -u)" = 0 ] || SUDO=sudo
if ! command -v mariadb >/dev/null 2>&1 || [ ! -x /usr/sbin/mariadbd ]; then
	$SUDO apt-get update -q
	$SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
$SUDO mariadb -e "select 1" >/dev/null 2>&1 || $SUDO service mariadb start
$SUDO mariadb -e "CREATE DATABASE IF NOT EXISTS common_test;
CREATE USER IF NOT EXISTS 'common'@'localhost' IDENTIFIED BY 'common';
GRANT ALL ON common_test.* TO 'common'@'localhost';"
