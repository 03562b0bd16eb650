#!/usr/bin/env bash
# Puts the AARs' classes on the class path (target/classes, and with the jars in target/lib-classes
# for kotlinc, which misreads nested classes in its own output folder), links the app's and the AARs'
# resources with aapt into target/app.ap_ with R classes in target/generated-sources/r, and
# writes Robolectric's test_config.properties. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-x" "$T/r.tmp" "$T/lib.tmp"
mkdir -p "$T/aar-x" "$T/classes" "$T/lib.tmp" "$T/r.tmp" "$T/generated-sources" "$T/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$T"/aars/*.aar; do
  n=$(basename "$aar" .aar) d="$T/aar-x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" && unzip -qo "$jar" -d "$T/lib.tmp"
  done
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # androidx.core's R is src/main/java/androidx/core/R.java
  [ -n "$pkg" ] && [ "$pkg" != androidx.core ] && pkgs+=("$pkg")
  # the old support library's attrs clash with androidx's: their R classes come from androidx's resources
  case "$n" in com.android.support.*|android.arch.*) continue ;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
for jar in "$T"/jars/*.jar; do unzip -qo "$jar" -d "$T/lib.tmp"; done
aapt package -f -m --auto-add-overlay -J "$T/r.tmp" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$T/app.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# swapped in whole, so a failed run leaves the last good R and classes in place
rm -rf "$T/generated-sources/r" "$T/lib-classes"
mv "$T/r.tmp" "$T/generated-sources/r"
mv "$T/lib.tmp" "$T/lib-classes"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=display.interactive.filebrowser
PROPS
