#!/usr/bin/env bash
# Starts the app as README.md says: the local Parse backend, then the launcher activity in Robolectric, which
# prints the texts on the screen and saves target/screenshots/<Activity>.png. Stops the backend afterwards.
set -euo pipefail
cd "$(dirname "$0")"
B=stubs/parse-server
[ -d "$B/node_modules" ] || bash "$B/parse-backend.sh" install
trap 'bash "$B/parse-backend.sh" down' EXIT
bash "$B/parse-backend.sh" up > /dev/null
mvn -B test -Dtest=ShowApp -Dsurefire.failIfNoSpecifiedTests=false
