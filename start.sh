#!/usr/bin/env bash
# Starts the applet on the sample site (site/) in IcedTea-Web: builds the jar, signs a copy with
# a throwaway key, writes a JNLP with the site as code base, and runs javaws under Xvfb (display
# :77 unless DISPLAY is set). The pages the applet asks the browser for land in target/run/urls.txt.
set -euo pipefail
cd "$(dirname "$0")"
top="$(pwd)"
run="$top/target/run"
mvn -q -B package -DskipTests
rm -rf "$run"
mkdir -p "$run/config/icedtea-web" "$run/cache"
cp -r site/. "$run/"
keytool -genkeypair -alias player -keystore "$run/keys" -storepass player -keypass player \
  -dname "CN=Site player" -keyalg RSA -validity 30 >/dev/null 2>&1
cp target/site-player-5.2.jar "$run/player.jar"
jarsigner -keystore "$run/keys" -storepass player "$run/player.jar" player >/dev/null
echo "deployment.browser.path=$top/stubs/browser" > "$run/config/icedtea-web/deployment.properties"
: > "$run/urls.txt"
cat > "$run/player.jnlp" <<JNLP
<?xml version="1.0" encoding="UTF-8"?>
<jnlp spec="1.0+" codebase="file://$run/">
  <information><title>Site player</title><vendor>Site player</vendor></information>
  <security><all-permissions/></security>
  <resources><j2se version="1.6+"/><jar href="player.jar" main="true"/></resources>
  <applet-desc name="Site" main-class="Start" width="640" height="480">
    <param name="EXTERNAL" value="${EXTERNAL:-ON}"/>
  </applet-desc>
</jnlp>
JNLP
if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:77
  Xvfb :77 -screen 0 1024x768x24 >/dev/null 2>&1 &
  trap 'kill $! 2>/dev/null' EXIT
  sleep 1
fi
XDG_CONFIG_HOME="$run/config" XDG_CACHE_HOME="$run/cache" \
  javaws -Xnofork -Xoffline -Xtrustall "$run/player.jnlp"
