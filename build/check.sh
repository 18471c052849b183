#!/usr/bin/env bash
# Compiles the given source files (excluded ones too) against a build's classes, to mend files
# before they leave pom.xml's exclude list. Usage: BUILD_DIR=target-x build/check.sh FILE...
set -u
cd "$(dirname "$0")/.."
B="${BUILD_DIR:-target}"
mkdir -p "$B/check-classes"
javac -nowarn -Xmaxerrs 10000 -encoding UTF-8 -d "$B/check-classes" \
  -cp "$B/classes:$(cat "$B/classpath.txt")" -sourcepath "$B/no-sourcepath" "$@" 2>&1
