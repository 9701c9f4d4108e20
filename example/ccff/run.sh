#!/usr/bin/env bash
# Builds a tiny C program, stores a CCFF document for its source in section .CCFF, then
# extracts and reads it with the CCFF library. Run from the project root: bash example/ccff/run.sh
set -e
root=$(cd "$(dirname "$0")/../.." && pwd)
here="$root/example/ccff"
mvn -q -f "$root/pom.xml" -pl ccff -am install -DskipTests
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
cd "$work"
cp "$here/sample.c" .
gcc -O2 -c sample.c -o sample.o
sed -e "s|@DIR@|$work|" -e "s|@DATE@|$(date -u +%F)|" "$here/sample.ccff" > sample.ccff
objcopy --add-section .CCFF=sample.ccff --set-section-flags .CCFF=noload,readonly sample.o
gcc -o sample sample.o
java -cp "$root/util/target/classes:$root/ccff/target/classes" \
    "$here/CcffExample.java" sample "$here/repository.xml" "$root/stubs"
