#!/bin/bash
# Starts what runs and tests need on this machine, each unless it is already running:
# MariaDB (Debian's mariadb-server) with the schema of src/main/resources/db/schema.sql,
# the DB proxy stand-in on 127.0.0.1:18081 and the site stand-in on 127.0.0.1:18080 (http)
# and 127.0.0.1:18443 (https). Their logs are in $RUN_DIR (default /tmp/almevan-stubs).
set -e
cd "$(dirname "$0")"
RUN_DIR=${RUN_DIR:-/tmp/almevan-stubs}
SOCKET=$RUN_DIR/mysql.sock
mkdir -p "$RUN_DIR"

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
wait_for() { for _ in $(seq 100); do "$@" && return 0; sleep 0.2; done; echo "start failed: $*" >&2; return 1; }

if ! mariadb-admin --socket="$SOCKET" -uroot ping >/dev/null 2>&1; then
	[ -d "$RUN_DIR/db/mysql" ] || mariadb-install-db --user="$(whoami)" --datadir="$RUN_DIR/db" \
		--auth-root-authentication-method=normal >"$RUN_DIR/install-db.log" 2>&1
	/usr/sbin/mariadbd --user="$(whoami)" --datadir="$RUN_DIR/db" --socket="$SOCKET" --skip-networking \
		--pid-file="$RUN_DIR/mariadb.pid" >"$RUN_DIR/mariadb.log" 2>&1 &
	wait_for mariadb-admin --socket="$SOCKET" -uroot ping >/dev/null 2>&1
fi
mariadb --socket="$SOCKET" -uroot -e "CREATE DATABASE IF NOT EXISTS almevan CHARACTER SET utf8mb4"
mariadb --socket="$SOCKET" -uroot almevan <../src/main/resources/db/schema.sql

if ! listening 18081; then
	/usr/bin/python3 dbproxy.py 18081 "$SOCKET" almevan >"$RUN_DIR/dbproxy.log" 2>&1 &
	wait_for listening 18081
fi
if ! listening 18080; then
	/usr/bin/python3 site.py 18080 18443 "$RUN_DIR" >"$RUN_DIR/site.log" 2>&1 &
	wait_for listening 18443
fi
echo "stand-ins running (logs in $RUN_DIR)"
