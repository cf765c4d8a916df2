#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <target>/aars (their classes go to target/classes, so that the compiler and the
# tests see them), links their res with the app's through Debian's aapt2 into target/aapt/resources.ap_, makes the R
# classes in target/generated-sources/r, and tells Robolectric where the linked resources and the manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
target=${1:-$top/target}
aapt2=/usr/lib/android-sdk/build-tools/debian/aapt2
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/aar" "$target/aapt" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/aapt/flat" "$target/generated-sources/r" "$target/classes" \
         "$target/test-classes/com/android/tools"

overlays=()
packages=()
# AAR assets go into the APK as Android's build merges them (materialdatetimepicker's fonts)
assets=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  # support-v4's own classes.jar is empty: unzip exits 11 there
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$target/classes" -x "META-INF/*" >/dev/null || [ $? -eq 11 ]; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    "$aapt2" compile --dir "$dir/res" -o "$target/aapt/flat/$name.zip"
    overlays+=(-R "$target/aapt/flat/$name.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
  if [ -d "$dir/assets" ]; then assets+=(-A "$dir/assets"); fi
done

# the ZX SDK's identity plug-in APK (asset "data"): the stand-in plug-in's manifest, linked without code; its classes
# are on the app's class path
mkdir -p "$target/zx-plugin/assets"
"$aapt2" link -I "$framework" --manifest stubs/zx-plugin/AndroidManifest.xml -o "$target/zx-plugin/assets/data"

# the HX pay SDK's native library nativeCrypt: the stand-in's C source, built for this machine into <target>/native,
# which the tests have on java.library.path
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" stubs/native/nativeCrypt.c -o "$target/native/libnativeCrypt.so"

"$aapt2" compile --dir src/main/res -o "$target/aapt/flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
# a development build: --debug-mode marks the linked manifest debuggable, which MyApplication reads (Constants.debugMode)
"$aapt2" link -o "$target/aapt/resources.ap_" -I "$framework" --debug-mode \
  --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  --stable-ids build/stable-ids.txt --java "$target/generated-sources/r" --extra-packages "$extra" \
  -A src/main/assets -A "$target/zx-plugin/assets" "${assets[@]}" "$target/aapt/flat/app.zip" "${overlays[@]}"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/aapt/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.valvivik
EOF
