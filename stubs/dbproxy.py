#!/usr/bin/python3
"""Stand-in for the maker's DB proxy (http://db-proxy.example/tools/query2.php).

Takes the form field `data` (JSON: method, query, key, params), runs the query on the local
MariaDB as a prepared statement with its parameters bound, and answers as net.melvetec.db.DBProxy reads it:
{"data": {"status", "msg", "mysql_errno", "mysql_error", "data": [rows]}}.
Usage: dbproxy.py PORT SOCKET DATABASE
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

import pymysql

PORT, SOCKET, DATABASE = int(sys.argv[1]), sys.argv[2], sys.argv[3]


def run(request):
    connection = pymysql.connect(unix_socket=SOCKET, user="root", database=DATABASE,
                                 charset="utf8mb4", autocommit=True,
                                 cursorclass=pymysql.cursors.DictCursor)
    try:
        with connection.cursor() as cursor:
            cursor.execute("PREPARE statement FROM %s", (request["query"],))
            names = []
            for i, value in enumerate(request.get("params", [])):
                cursor.execute(f"SET @p{i} = %s", (value,))
                names.append(f"@p{i}")
            cursor.execute("EXECUTE statement" + (" USING " + ", ".join(names) if names else ""))
            rows = cursor.fetchall() if request["method"] == "select" else []
        return {"status": "OK", "msg": "", "mysql_errno": None, "mysql_error": None, "data": rows}
    except pymysql.MySQLError as e:
        errno, error = (e.args + ("",))[:2]
        return {"status": "NG", "msg": "query failed", "mysql_errno": str(errno),
                "mysql_error": str(error), "data": []}
    finally:
        connection.close()


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if self.path != "/tools/query2.php":
            self.send_error(404)
            return
        form = parse_qs(self.rfile.read(int(self.headers["Content-Length"])).decode("utf-8"))
        body = json.dumps({"data": run(json.loads(form["data"][0]))}, default=str).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=UTF-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
