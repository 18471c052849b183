#!/usr/bin/env bash
# Generates R for the app and the androidx libraries with Debian's aapt, packs the resource
# table for Robolectric and writes the test config that points Robolectric at it.
set -euo pipefail
cd "$(dirname "$0")/.."
T="${1:-$PWD/target}"
mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
args=(); pkgs=()
for a in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$a" .aar)"
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$a" -d "$d"; }
done
for d in "$T"/aars/*/; do
  [ -f "$d/classes.jar" ] && [ ! -f "$T/classes/.aar-${d//\//_}" ] && unzip -qo "$d/classes.jar" -d "$T/classes" && touch "$T/classes/.aar-${d//\//_}"
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${args[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.Calsanex.RemoteIR
P
# the class path, for build/check.sh
[ -n "${CI:-}" ] || [ -f "$T/classpath.txt" ] || (mvn -q dependency:build-classpath -Dmdep.outputFile="$T/classpath.txt" >/dev/null)
