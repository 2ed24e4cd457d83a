-- Stand-in for the androidpn push server (the maker's server is not rebuilt here).
-- Debian's prosody, plain XMPP on 127.0.0.1:5222 only, host "127.0.0.1" (androidpush.host in config.properties).
-- The app logs in as <user>@127.0.0.1/com_gartetor_zj with the api key as password and registers the account
-- in-band the first time; stubs/push_send.py sends it the androidpn notification IQs.
-- Run in the foreground (from the project folder):  prosody --config "$PWD/stubs/prosody/prosody.cfg.lua" -F

os.execute("mkdir -p /tmp/zj-prosody") -- data, pid and log live here
run_as_root = true
data_path = "/tmp/zj-prosody"
pidfile = "/tmp/zj-prosody/prosody.pid"
log = { info = "/tmp/zj-prosody/prosody.log" }

modules_enabled = { "disco"; "roster"; "saslauth"; "register"; "ping" }
modules_disabled = { "s2s"; "s2s_auth_certs"; "tls" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }

c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
authentication = "internal_hashed"
storage = "internal"
certificates = "/tmp/zj-prosody" -- no TLS: an empty certificate folder

VirtualHost "127.0.0.1"
