#!/bin/sh
# Builds the SDK's native libraries (libruntime_checker.so, libaudio.so, libgles_utils.so) for
# the JVM running the build, on Debian (Arm or x86; gles_utils needs libgles-dev and libegl-dev).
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
CFLAGS="-shared -fPIC -O2 -Wall -I$JAVA_HOME/include -I$JAVA_HOME/include/linux"

mkdir -p "$OUT"
$CC $CFLAGS -o "$OUT/libruntime_checker.so" "$SRC/runtime_checker.c" -pthread
$CC $CFLAGS -o "$OUT/libaudio.so" "$SRC/audio.c" -pthread
$CC $CFLAGS -o "$OUT/libgles_utils.so" "$SRC/gles_utils.c" -pthread -lGLESv2 -lEGL
