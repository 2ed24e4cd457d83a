#!/usr/bin/env python3
# Stand-in for the androidpn push server's sender (the maker's server is not rebuilt here): sends one
# androidpn notification IQ through the prosody on 127.0.0.1:5222 (stubs/prosody/prosody.cfg.lua) to an app's
# full address, e.g. tester@127.0.0.1/com_gartetor_zj. Plain XMPP (stream, SASL PLAIN, bind); it registers its
# own account in-band the first time. Exit 0 when the app answers with a result IQ, 1 on an error or timeout.
# Usage: python3 stubs/push_send.py <to-full-jid> <title> <message> <uri> [id] [apiKey]
import base64, re, socket, sys, time
from xml.sax.saxutils import escape, quoteattr

HOST, PORT, DOMAIN = "127.0.0.1", 5222, "127.0.0.1"
USER, PASSWORD = "pushsender", "pushsender"


class Stream:
	def __init__(self):
		self.sock = socket.create_connection((HOST, PORT), timeout=10)
		self.buf = ""

	def send(self, xml):
		self.sock.sendall(xml.encode("utf-8"))

	def open(self):
		self.buf = ""
		self.send("<stream:stream to=%s xmlns='jabber:client' "
				"xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>" % quoteattr(DOMAIN))
		return self.wait(r"</stream:features>|<stream:features[^>]*/>")

	def wait(self, pattern):
		"""Reads until pattern matches; returns the text up to the match's end and keeps the rest."""
		while True:
			m = re.search(pattern, self.buf, re.S)
			if m:
				text, self.buf = self.buf[:m.end()], self.buf[m.end():]
				return text
			data = self.sock.recv(65536)
			if not data:
				raise IOError("connection closed: " + self.buf)
			self.buf += data.decode("utf-8", "replace")

	def login(self):
		auth = base64.b64encode(("\0%s\0%s" % (USER, PASSWORD)).encode()).decode()
		self.send("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>%s</auth>" % auth)
		return "<success" in self.wait(r"<success[^>]*?(/>|</success>)|<failure.*?</failure>")


def main():
	if len(sys.argv) < 5:
		sys.exit("usage: push_send.py <to-full-jid> <title> <message> <uri> [id] [apiKey]")
	to, title, message, uri = sys.argv[1:5]
	nid = sys.argv[5] if len(sys.argv) > 5 else "%x" % int(time.time() * 1000)
	api_key = sys.argv[6] if len(sys.argv) > 6 else "1234567890"
	s = Stream()
	s.open()
	if not s.login():
		# first time: register this sender's account in-band (XEP-0077), then log in again
		s.send("<iq type='set' id='reg1'><query xmlns='jabber:iq:register'><username>%s</username>"
				"<password>%s</password></query></iq>" % (escape(USER), escape(PASSWORD)))
		s.wait(r"<iq[^>]*id=['\"]reg1['\"].*?(/>|</iq>)")
		if not s.login():
			print("push_send: login failed", file=sys.stderr)
			return 1
	s.open()
	s.send("<iq type='set' id='bind1'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'>"
			"<resource>push_send</resource></bind></iq>")
	s.wait(r"<iq[^>]*id=['\"]bind1['\"].*?</iq>")
	s.send("<iq type='set' id=%s to=%s><notification xmlns='androidpn:iq:notification'>"
			"<id>%s</id><apiKey>%s</apiKey><title>%s</title><message>%s</message><uri>%s</uri>"
			"</notification></iq>" % (quoteattr("push" + nid), quoteattr(to), escape(nid), escape(api_key),
			escape(title), escape(message), escape(uri)))
	s.sock.settimeout(20)
	try:
		reply = s.wait(r"<iq[^>]*id=['\"]%s['\"][^>]*?(/>|>.*?</iq>)" % re.escape("push" + nid))
	except (socket.timeout, IOError) as e:
		print("push_send: no answer: %s" % e, file=sys.stderr)
		return 1
	s.send("</stream:stream>")
	s.sock.close()
	ok = re.search(r"type=['\"]result['\"]", reply.split(">", 1)[0]) is not None
	print(reply if not ok else "push_send: delivered to " + to, file=sys.stdout if ok else sys.stderr)
	return 0 if ok else 1


if __name__ == "__main__":
	sys.exit(main())
