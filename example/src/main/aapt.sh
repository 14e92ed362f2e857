#!/bin/sh
# R classes and the resource apk of the example game, from its manifest and res plus the SDK's res
# (002_livesdk) and the support libraries' res. The SDK's classes were compiled against
# 002_livesdk's R, whose ids are constants inlined into them, so the apk must give the SDK's
# resources those same ids: aapt is first run on the SDK's res exactly as 002_livesdk/pom.xml runs
# it, its ids are written out as public.xml (with the ids that layouts declare), and the example's
# resources are then packaged with that file, which pins every SDK id.
# Usage: aapt.sh <example dir> <livesdk dir> <aar dir> <framework-res.apk> <target dir>
set -e

EXAMPLE="$1"
LIVESDK="$2"
AAR="$3"
FRAMEWORK="$4"
TARGET="$5"

PINNED="$TARGET/pinned-res/values"
mkdir -p "$PINNED" "$TARGET/sdk-r" "$TARGET/generated-sources/r"

aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.v7.recyclerview:android.support.compat \
    -J "$TARGET/sdk-r" -M "$LIVESDK/src/main/AndroidManifest.xml" \
    -S "$LIVESDK/src/main/res" -S "$AAR/recyclerview-v7-res" -S "$AAR/support-compat-res" \
    -I "$FRAMEWORK" -P "$TARGET/sdk-public.xml"

# public.xml, plus an <item type="id"> for each id (aapt wants public ids defined in values).
{
    sed '$d' "$TARGET/sdk-public.xml"
    sed -n 's|^ *<public type="id" name="\([^"]*\)".*|  <item type="id" name="\1" />|p' "$TARGET/sdk-public.xml"
    echo '</resources>'
} > "$PINNED/public.xml"

aapt package -f -m --auto-add-overlay \
    --extra-packages com.tencent.qgame.livesdk:android.support.v7.recyclerview:android.support.compat \
    -J "$TARGET/generated-sources/r" -M "$EXAMPLE/src/main/AndroidManifest.xml" \
    -S "$EXAMPLE/src/main/res" -S "$TARGET/pinned-res" -S "$LIVESDK/src/main/res" \
    -S "$AAR/recyclerview-v7-res" -S "$AAR/support-compat-res" \
    -I "$FRAMEWORK" -F "$TARGET/resources.ap_"
