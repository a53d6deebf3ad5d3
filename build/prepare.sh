#!/usr/bin/env bash
# Build step run by Maven (generate-sources): opens the AARs that maven-dependency-plugin copied into
# target/aar, puts their classes on the class path (target/classes), stages the app's sources less
# build/excludes.txt, and compiles src/main/res with every AAR's res/ through Debian's aapt into R and
# the resource APK that Robolectric loads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
aars=$t/aar
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

# 1. AARs: classes and resources
pkgs=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); d=$aars/$name
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes"
    done
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done

# 2. Sources less the exclude list
rm -rf "$t/staged"; mkdir -p "$t/staged"
tar -C "$base/src/main/java" --exclude-from="$base/build/excludes.txt" -cf - . | tar -C "$t/staged" -xf -

# 3. Resources
extra=$(printf '%s\n' "${pkgs[@]}" $(grep -v '^#' "$base/build/r-packages.txt") | sort -u | grep -v '^com.teltator.explorer.clean.files.manager$' | paste -sd: -)
resdirs=()
for d in "$aars"/*/res; do [ -n "$(ls -A "$d" 2>/dev/null)" ] && resdirs+=(-S "$d"); done
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "${RES_DIR:-$base/src/main/res}" "${resdirs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.teltator.explorer.clean.files.manager
P
