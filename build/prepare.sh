#!/bin/bash
# Unpacks the AARs that Maven resolved (their classes onto the class path, their resources for
# aapt), generates R with Debian's aapt, and writes the resource settings that Robolectric reads.
set -euo pipefail
T=target
A=$T/aars
mkdir -p $A $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # aar, classes folder
  local aar=$1 out=$2 dir=$A/$(basename "$1" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dir/classes"
    done
    # flipview is built for Java 21; relabel its class files as Java 17 (61), which they fit
    find "$dir/classes" -name '*.class' 2>/dev/null | while read -r c; do
      [ "$(od -An -tu1 -j7 -N1 "$c" | tr -d ' ')" -gt 61 ] && printf '\x00\x3d' | dd of="$c" bs=1 seek=6 conv=notrunc status=none
    done || true
  fi
  [ -d "$dir/classes" ] && cp -r "$dir/classes/." "$out"
  echo "$dir"
}

RES=(-S src/main/res)
PKGS=()
IFS=: read -ra MAIN <<< "$(cat $T/aar-main.txt)"
for aar in "${MAIN[@]}"; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar" $T/classes)
  [ -d "$dir/res" ] && RES+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
IFS=: read -ra TEST <<< "$(cat $T/aar-test.txt)"
for aar in "${TEST[@]}"; do
  [ -n "$aar" ] || continue
  case ":$(cat $T/aar-main.txt):" in *":$aar:"*) continue ;; esac
  unpack "$aar" $T/test-classes > /dev/null
done

EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 29 \
  -M src/main/AndroidManifest.xml "${RES[@]}" -I $FRAMEWORK -J $T/generated-sources/r \
  --extra-packages "$EXTRA" -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.ap_
android_custom_package=io.obsavel
PROPS
