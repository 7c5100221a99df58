#!/usr/bin/env bash
# Developer aid: compiles every main source (app, stubs/android, generated R and protos) with javac
# into <builddir>/javac-out and prints javac's errors. Run process-resources into the same builddir first.
# Usage: bash build/javac.sh <builddir> [extra source roots...]
set -uo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
B=$(cd "$1" && pwd); shift
cd "$ROOT"
if [ ! -s "$B/cp.txt" ]; then
  mvn -B -q -o -DbuildDir="$B" dependency:build-classpath -Dmdep.outputFile="$B/cp.txt" >/dev/null
fi
rm -rf "$B/javac-out"; mkdir -p "$B/javac-out"
find src/main/java stubs/android "$B/generated-sources" "$@" -name '*.java' 2>/dev/null > "$B/sources.txt"
javac -nowarn -encoding UTF-8 -source 8 -target 8 -proc:none -Xmaxerrs 100000 -Xlint:-options \
  -cp "$B/classes:$(cat "$B/cp.txt")" -d "$B/javac-out" @"$B/sources.txt" 2>&1
