#!/usr/bin/env bash
# The start: builds, then runs the backend stand-in and the app under Robolectric (HealthyApplication, then the
# launcher SplashActivity), driven from standard input by the host example (see README).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt </dev/null >&2
exec java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/cp.txt)" com.bradaza.healthy.HostExample
