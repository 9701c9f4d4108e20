#!/usr/bin/env bash
# Installs the theme and opens a window that uses the Swing controls.
# Run from the project root (a display is needed): bash example/components/run.sh
set -e
root=$(cd "$(dirname "$0")/../.." && pwd)
mvn -q -f "$root/pom.xml" -pl comp -am install -DskipTests
java -cp "$root/util/target/classes:$root/plaf/target/classes:$root/comp/target/classes" \
    "$root/example/components/ComponentsExample.java"
