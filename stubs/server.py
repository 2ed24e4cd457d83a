#!/usr/bin/env python3
"""Stand-in for the maker's download and update server.

Serves on 127.0.0.1:8089 (optional argument: another port):
  GET /combine.zip  -> stubs/plugin/ zipped on request (the combine plugin, exec bit kept)
  GET /update.json  -> stubs/update.json (the update check's answer)
Anything else is 404. Python 3 standard library only.
"""
import io
import os
import sys
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))


def plugin_zip():
    """Zip stubs/plugin/ with entry names relative to it, keeping file modes."""
    root = os.path.join(HERE, "plugin")
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as zf:
        for folder, _, files in os.walk(root):
            for name in sorted(files):
                path = os.path.join(folder, name)
                # write() stores the file's mode (exec bit) in external_attr.
                zf.write(path, os.path.relpath(path, root))
    return buf.getvalue()


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        path = self.path.split("?")[0]
        if path == "/combine.zip":
            self.send(plugin_zip(), "application/zip")
        elif path == "/update.json":
            with open(os.path.join(HERE, "update.json"), "rb") as f:
                self.send(f.read(), "application/json; charset=utf-8")
        else:
            self.send_error(404)

    def send(self, body, ctype):
        self.send_response(200)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
