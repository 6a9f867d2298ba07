#!/usr/bin/env bash
# Makes the stand-in server's TLS key pair (target/standin.jks), with every host of stubs/hosts as a
# subject alternative name. The same file is the JVM's trust store in the tests and the start command.
# Usage: standin-keystore.sh <build-dir> <hosts-file> <java.home>
set -euo pipefail
KS=$1/standin.jks
[ -f "$KS" ] && [ "$KS" -nt "$2" ] && exit 0
rm -f "$KS"
SAN=$(awk '!/^#/ && NF>=2 {printf "%sdns:%s", (n++ ? "," : ""), $2}' "$2")
"$3/bin/keytool" -genkeypair -keystore "$KS" -storepass standin -keypass standin -alias standin \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in" -ext "SAN=$SAN,ip:127.0.0.1" >/dev/null 2>&1
