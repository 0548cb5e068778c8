#!/usr/bin/env bash
# Compiles the app's resources with the libraries' (aapt), writes R for every package, and puts the
# libraries' classes beside the app's so javac and Robolectric find them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; GEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK ] || { echo "needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)"; exit 1; }
res=(); pkgs=()
for a in $T/aar/*.aar; do d=${a%.aar}; [ -d "$d" ] || unzip -qo "$a" -d "$d"; done
for d in $T/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ "$p" = androidx.core ] || pkgs+=("$p")     # androidx.core.R is in src/main/java
done
mkdir -p $GEN $T/classes
aapt package -f -m --auto-add-overlay -J $GEN -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}"):org.norradex.membership" -I $FRAMEWORK -F $T/resources.ap_
rm -rf $GEN/androidx/core
for j in $T/aar/*/classes.jar $T/aar/*/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x "META-INF/*" 2>/dev/null || true; done
mkdir -p $T/classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" \
  > $T/classes/com/android/tools/test_config.properties
# The hosts the app calls: stubs/hosts, and any other host that a URL literal in the code names, all sent to
# this machine (STUB_IP, 127.0.0.1 unless set) by the JVM's -Djdk.net.hosts.file=target/hosts.
names=$( (grep -v '^#' stubs/hosts | tr -s ' \t' '\n' | grep -v '^127\.'; grep -rhoE '"https?://[A-Za-z0-9.-]+' src/main/java | sed 's|.*//||') | grep . | sort -u)
echo "${STUB_IP:-127.0.0.1} $(echo $names)" > $T/hosts
# A self-signed certificate for every such host, and a trust store that holds it.
if [ ! -f $T/stub-trust.p12 ]; then
  san=$(echo "$names" | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -keystore $T/stub-server.p12 -storetype PKCS12 -storepass changeit -keypass changeit -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -ext "SAN=$san" >/dev/null
  keytool -exportcert -keystore $T/stub-server.p12 -storepass changeit -alias stub -file $T/stub.cer >/dev/null
  keytool -importcert -noprompt -keystore $T/stub-trust.p12 -storetype PKCS12 -storepass changeit -alias stub -file $T/stub.cer >/dev/null
fi
