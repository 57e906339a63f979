#!/usr/bin/env bash
# The README's start command: the cloud stand-in (stubs/cloud, state kept in target/cloud-state), then the app.
set -euo pipefail
cd "$(dirname "$0")"
listening() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
if ! listening; then
  mkdir -p target
  java stubs/cloud/CloudServer.java target/cloud-state > target/cloud-stand-in.log 2>&1 &
  cloud=$!
  trap 'kill $cloud 2>/dev/null || true' EXIT
  for _ in $(seq 120); do listening && break; kill -0 $cloud 2>/dev/null || listening || { cat target/cloud-stand-in.log; exit 1; }; sleep 0.5; done
  echo "cloud stand-in running (log: target/cloud-stand-in.log)"
fi

# the app: its launcher activity under Robolectric; the screen goes to target/start-screen.png, its texts to the console
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=true
