#!/usr/bin/python3
"""Stand-in for the web sites that the code opens in Chrome: www.almevan.com (almevan.py),
www.asos.com (asos.py) and a supplier shop under shop.example (shop.py).

One server on HTTP and HTTPS; the HTTPS certificate is self-signed and made at start with openssl.
Chrome reaches it through --host-resolver-rules (README); Java code, which downloads images,
reaches it on 127.0.0.1, where each site module is asked in turn.
Usage: site.py HTTP_PORT HTTPS_PORT RUN_DIR
"""
import json
import os
import ssl
import subprocess
import sys
import threading
from http.cookies import SimpleCookie
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

import almevan
import asos
import shop

SITES = {"www.almevan.com": almevan, "www.asos.com": asos, "shop.example": shop}


class Handler(BaseHTTPRequestHandler):
    scheme = "http"
    http_port = None  # set at start, for addresses that Java code opens on 127.0.0.1

    def route(self):
        url = urlsplit(self.path)
        self.host = self.headers.get("Host", "").split(":")[0]
        self.path_only = url.path
        self.query = {k: v[0] for k, v in parse_qs(url.query).items()}
        self.cookies = {k: m.value for k, m in SimpleCookie(self.headers.get("Cookie", "")).items()}
        site = SITES.get(self.host)
        modules = [site] if site else SITES.values()
        if not any(m.handle(self) for m in modules):
            self.reply("<h1>お客様がお探しのページは見つかりませんでした。</h1>", 404)

    do_GET = do_POST = route

    def body(self):
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def form(self):
        return {k: v[0] for k, v in parse_qs(self.body().decode("utf-8")).items()}

    def reply(self, body, status=200, ctype="text/html; charset=utf-8", headers=()):
        data = body if isinstance(body, bytes) else body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(data)

    def reply_json(self, value):
        self.reply(json.dumps(value, ensure_ascii=False), ctype="application/json; charset=utf-8")

    def redirect(self, location):
        self.reply("", 302, headers=[("Location", location)])


class HttpsHandler(Handler):
    scheme = "https"


def main():
    http_port, https_port, run_dir = int(sys.argv[1]), int(sys.argv[2]), sys.argv[3]
    Handler.http_port = http_port
    cert, key = os.path.join(run_dir, "site.crt"), os.path.join(run_dir, "site.key")
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30",
                    "-subj", "/CN=localhost", "-keyout", key, "-out", cert],
                   check=True, capture_output=True)
    https = ThreadingHTTPServer(("127.0.0.1", https_port), HttpsHandler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    https.socket = context.wrap_socket(https.socket, server_side=True)
    threading.Thread(target=https.serve_forever, daemon=True).start()
    ThreadingHTTPServer(("127.0.0.1", http_port), Handler).serve_forever()


if __name__ == "__main__":
    main()
