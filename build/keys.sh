#!/usr/bin/env bash
# Makes the stand-in server's key pair for every host in the hosts file, and a trust store that
# holds its certificate (the test JVM and the start command trust it by system properties).
set -euo pipefail
keystore=$1 truststore=$2 hosts=$3
[ -f "$keystore" ] && [ -f "$truststore" ] && [ "$truststore" -nt "$hosts" ] && exit 0
rm -f "$keystore" "$truststore"
# A name that is no valid DNS name (an underscore) is covered by a wildcard of its parent domain.
san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) { h = $i; if (h ~ /_/) sub(/^[^.]*/, "*", h); if (!(h in seen)) { seen[h]; printf "%sdns:%s", (n++ ? "," : ""), h } } }' "$hosts")
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
  -ext "SAN=$san" -keystore "$keystore" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore "$keystore" -storepass changeit -file "$keystore.cer"
keytool -importcert -noprompt -alias stub -file "$keystore.cer" -keystore "$truststore" \
  -storetype PKCS12 -storepass changeit
