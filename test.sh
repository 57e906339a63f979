#!/usr/bin/env bash
# The README's test command: starts the cloud stand-in when it is not running, then builds and runs the tests.
set -euo pipefail
cd "$(dirname "$0")"
listening() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
if ! listening; then
  mkdir -p target
  java stubs/cloud/CloudServer.java > target/cloud-stand-in.log 2>&1 &
  cloud=$!
  trap 'kill $cloud 2>/dev/null || true' EXIT
  for _ in $(seq 120); do listening && break; kill -0 $cloud 2>/dev/null || listening || { cat target/cloud-stand-in.log; exit 1; }; sleep 0.5; done
fi
mvn -B test "$@"
