#!/usr/bin/env bash
# Starts the server stand-in (stubs/server/MeterServer.java) on 127.0.0.1:80 and :443 unless
# 127.0.0.1:80 already answers. Makes the certificate (stubs/server/cert/server.p12, and trust.p12
# for -Djavax.net.ssl.trustStore) with keytool when missing. Log: target/stub-server.log.
set -e
cd "$(dirname "$0")/../.."
answers() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
answers 80 && exit 0
bin="${JAVA_HOME:+$JAVA_HOME/bin/}"
d=stubs/server/cert
if [ ! -f $d/server.p12 ] || [ ! -f $d/trust.p12 ]; then
  mkdir -p $d && rm -f $d/server.p12 $d/trust.p12 $d/server.crt
  san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' stubs/hosts)ip:127.0.0.1
  "${bin}keytool" -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
    -ext "SAN=$san" -keystore $d/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
  "${bin}keytool" -exportcert -rfc -alias server -keystore $d/server.p12 -storepass changeit -file $d/server.crt
  "${bin}keytool" -importcert -noprompt -alias server -file $d/server.crt -keystore $d/trust.p12 \
    -storetype PKCS12 -storepass changeit
fi
mkdir -p target
setsid nohup "${bin}java" stubs/server/MeterServer.java >target/stub-server.log 2>&1 </dev/null &
for _ in $(seq 1 120); do
  answers 80 && answers 443 && exit 0
  sleep 0.5
done
echo "the server stand-in did not start; see target/stub-server.log" >&2
exit 1
