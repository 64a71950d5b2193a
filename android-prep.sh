#!/bin/bash
# Called by maven-antrun-plugin in generate-sources.
# 1) unzips every AAR that maven-dependency-plugin:copy-dependencies put in target/aar-files/{main,test}
# 2) puts the AARs' classes.jar (+ libs/*.jar) contents into target/classes (main) or target/test-classes (test)
# 3) runs Debian's aapt over src/main/res plus all AAR res/ folders -> R.java for the app and each AAR package,
#    a resources APK, and Robolectric's com/android/tools/test_config.properties
set -euo pipefail
BASE="$1"; T="$BASE/target"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
explode() { # $1 = dir with .aar files, $2 = unpack root, $3 = classes output dir
  mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    n=$(basename "$aar" .aar); d="$2/$n"
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$3"; fi
    done
  done
  rm -f "$3/META-INF/MANIFEST.MF"
}
explode "$T/aar-files/main" "$T/aar-main" "$T/classes"
explode "$T/aar-files/test" "$T/aar-test" "$T/test-classes"

GEN="$T/generated-sources/r"; OUT="$T/aapt"
rm -rf "$GEN" "$OUT"; mkdir -p "$GEN" "$OUT" "$T/test-classes/com/android/tools"
RES_ARGS=(); PKGS=(com.talvotra)
for d in "$T"/aar-main/*/; do
  [ -d "$d" ] || continue
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res" 2>/dev/null)" ]; then RES_ARGS+=(-S "${d}res"); fi
  if [ -f "${d}AndroidManifest.xml" ]; then
    pkg=$(tr '\n' ' ' < "${d}AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]:-}")
# the app's assets and the AARs' (e.g. libphonenumber's metadata) in one folder, as the APK would hold them
ASSETS="$T/assets"; rm -rf "$ASSETS"; mkdir -p "$ASSETS"
for a in "$BASE/src/main/assets" "$T"/aar-main/*/assets; do
  if [ -d "$a" ]; then cp -r "$a"/. "$ASSETS"/; fi
done
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" -A "$ASSETS" \
  -I "$FRAMEWORK_RES" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$GEN" -F "$OUT/resources.ap_"
rm -f "$GEN/com/dravaria/bizz/Manifest.java"  # the committed copy is kept
cp "$BASE/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
pkg=$(tr '\n' ' ' < "$BASE/src/main/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$OUT/AndroidManifest.xml" "$OUT/resources.ap_" "$pkg" > "$T/test-classes/com/android/tools/test_config.properties"
