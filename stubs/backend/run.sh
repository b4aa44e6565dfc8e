#!/usr/bin/env bash
# Starts the backend stand-in (HTTPS on 127.0.0.1:443), runs the given command against it, stops it.
# Usage, from the project root: bash stubs/backend/run.sh mvn -B -ntp test
set -euo pipefail
cd "$(dirname "$0")/../.."
out=target/backend
mkdir -p "$out/classes"
javac -d "$out/classes" stubs/backend/*.java
if [ ! -f "$out/truststore.p12" ]; then
  san=$(grep -v '^#' stubs/backend/hosts | awk '{printf "dns:%s,", $2}')
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend stand-in" \
    -ext "SAN=${san}ip:127.0.0.1" -storetype PKCS12 -keystore "$out/backend.p12" -storepass changeit -keypass changeit
  keytool -exportcert -alias backend -keystore "$out/backend.p12" -storepass changeit -file "$out/backend.cer"
  keytool -importcert -noprompt -alias backend -file "$out/backend.cer" -storetype PKCS12 \
    -keystore "$out/truststore.p12" -storepass changeit
fi
java -cp "$out/classes" Backend 443 "$out/backend.p12" changeit stubs/backend/data > "$out/backend.log" 2>&1 &
backend=$!
trap 'kill $backend 2>/dev/null; wait $backend 2>/dev/null || true' EXIT
for _ in $(seq 1 100); do
  (echo > /dev/tcp/127.0.0.1/443) 2>/dev/null && break
  kill -0 $backend 2>/dev/null || { cat "$out/backend.log"; exit 1; }
  sleep 0.2
done
"$@"
