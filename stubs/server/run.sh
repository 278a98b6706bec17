#!/bin/bash
# Starts the stand-in backend server (StandInServer.java beside this file) on 127.0.0.1:443, after
# making what reaches it in target/server: a self-signed key store for the app's host names, a trust
# store with its certificate and a hosts file that points those names at this machine.
#   bash stubs/server/run.sh        runs the server in the foreground (the build runs it in the background)
#   bash stubs/server/run.sh wait   waits until it answers
set -euo pipefail
cd "$(dirname "$0")/../.."
OUT=target/server
PASSWORD=standin

if [ "${1:-}" = wait ]; then
  # this checkout's server, known by its certificate (another checkout's may hold the port first)
  for _ in $(seq 3000); do
    if [ -f $OUT/server.crt ] && curl -sf -o /dev/null --cacert $OUT/server.crt \
        --resolve localhost:443:127.0.0.1 https://localhost/ping; then exit 0; fi
    sleep 0.2
  done
  echo "the stand-in server did not start" >&2
  exit 1
fi

mkdir -p $OUT
echo "127.0.0.1 api.backend.example api.service.example server.example settings.crashlytics.com localhost" > $OUT/hosts
if [ ! -f $OUT/trust.p12 ]; then
  rm -f $OUT/keys.p12 $OUT/server.crt
  keytool -genkeypair -keystore $OUT/keys.p12 -storetype PKCS12 -storepass $PASSWORD -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in server" \
    -ext "SAN=dns:api.backend.example,dns:api.service.example,dns:server.example,dns:settings.crashlytics.com,dns:localhost,ip:127.0.0.1" 2>/dev/null
  keytool -exportcert -keystore $OUT/keys.p12 -storepass $PASSWORD -alias server -rfc -file $OUT/server.crt 2>/dev/null
  keytool -importcert -noprompt -keystore $OUT/trust.tmp -storetype PKCS12 -storepass $PASSWORD \
    -alias server -file $OUT/server.crt 2>/dev/null
  mv $OUT/trust.tmp $OUT/trust.p12
fi

# one server at a time on this machine: the lock is held until the server exits
exec 9>/tmp/obsavel-stand-in.lock
flock 9
exec java stubs/server/StandInServer.java stubs/server/data $OUT/keys.p12 $PASSWORD
