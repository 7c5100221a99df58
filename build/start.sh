#!/usr/bin/env bash
# The start command: runs the app in Robolectric from SplashActivity against the stub server
# (stubs/server), starting that server when it isn't running, and carries out the user steps given.
# Usage: build/start.sh [--fresh] "tap tv_jump; type et_login_phone 13800000001; ..."
# --fresh forgets what earlier runs stored (a new install). See AppStart for the steps.
set -euo pipefail
cd "$(dirname "$0")/.."
B=$PWD/target
STATE=$B/app-state
if [ "${1:-}" = "--fresh" ]; then rm -rf "$STATE"; shift; fi
STEPS=${1:-}
rm -f "$STATE/progress"
mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.includeScope=test \
  -Dmdep.outputFile="$B/test-cp.txt" >/dev/null
CP="$B/test-classes:$B/classes:$B/test-aar-classes:$(cat "$B/test-cp.txt")"

port_file=$B/stub-server.port
if ! { [ -s "$port_file" ] && (exec 3<>"/dev/tcp/127.0.0.1/$(cat "$port_file")") 2>/dev/null; }; then
  rm -f "$port_file"
  nohup java -cp "$CP" com.albeza.stub.StubServer 0 "$port_file" > "$B/stub-server.log" 2>&1 &
  for _ in $(seq 100); do [ -s "$port_file" ] && break; sleep 0.2; done
fi
server=127.0.0.1:$(cat "$port_file")
echo "stub server: $server"
while :; do
  java -cp "$CP" -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED -Dsteps="$STEPS" -Dserver="$server" \
    -Dapp.state="$STATE" org.junit.runner.JUnitCore com.albeza.albeza_v2.AppStart 2>&1 \
    | grep -v -e '^\(JUnit version\|Time: \|OK (1 test)\|\.\|Invalid ID 0x0*\.\)$' -e '^WARNING: ' -e '^\[Robolectric\] WARN' -e $'^\t\(at \|\.\.\. \)' || true
  [ -e "$STATE/restart" ] || break
done
