#!/bin/sh
# Builds the example game's libqgamekit.so (the natives of the SDK's ListenerHelper) for the JVM
# running the build, as 002_livesdk/src/main/c/build.sh builds the SDK's libraries.
# Usage: build.sh <output dir>
set -e

OUT="$1"
if [ -z "$OUT" ]; then
    echo "usage: $0 <output dir>" >&2
    exit 2
fi
SRC="$(cd "$(dirname "$0")" && pwd)"

# A JAVA_HOME without JNI headers (e.g. a JRE) is replaced by the JDK that holds javac.
if [ -z "$JAVA_HOME" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
    JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
CC="${CC:-gcc}"

mkdir -p "$OUT"
$CC -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$OUT/libqgamekit.so" "$SRC/qgamekit.c"
