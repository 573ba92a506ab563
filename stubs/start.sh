#!/usr/bin/env bash
# The start: builds the app, then runs its start screen on the stand-in device (stubs/start/device).
# Usage: bash stubs/start.sh FOLDER [WORD ...]
set -e
cd "$(dirname "$0")/.."
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:target/aar/classes.jar:$(cat target/classpath.txt)" device.Start "$@"
