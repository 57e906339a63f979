#!/usr/bin/env bash
# The README's test command: starts the cloud stand-in when it is not running, then builds and runs the tests.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test
