#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aars and target/test-aars:
# unpacks each AAR, puts its classes on the class path (test-only AARs' in target/test-aar-classes,
# which surefire adds to the test class path without scanning it for tests),
# runs aapt for com.sytetor.core.R and each library's R, and writes Robolectric's test config.
set -euo pipefail
cd "$1"
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-aar-classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# Support-library AARs last, so their classes win where androidx.media repeats them.
aars=$( (ls "$T"/aars/*.aar | grep -v '/com\.android\.support\.'; ls "$T"/aars/com.android.support.*.aar) )
test_aars=$(for a in "$T"/test-aars/*.aar; do [ -f "$T/aars/$(basename "$a")" ] || echo "$a"; done)

res=()
pkgs=()
unpack() { # $1: aar, $2: folder for its classes
  local d="$T/aar/$(basename "$1" .aar)"
  mkdir -p "$d"
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    # 11: the jar holds nothing but META-INF.
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
  done
}
for a in $aars; do
  unpack "$a" "$T/classes"
  d="$T/aar/$(basename "$a" .aar)"
  # support-compat and androidx.core define three attributes in incompatible forms.
  if [ -d "$d/res" ] && [[ $d != *support-compat* ]]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
for a in $test_aars; do unpack "$a" "$T/test-aar-classes"; done

aapt package -f --auto-add-overlay -m --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  --custom-package com.sytetor.core \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

base=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$T/resources.ap_
android_custom_package=com.sytetor.core
EOF
