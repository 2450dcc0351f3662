#!/usr/bin/env bash
# Builds R and the resource package with Debian's aapt from the app's res, assets and every
# unpacked AAR's res, puts each AAR's classes.jar on the class path (unzipped into
# target/classes), and writes Robolectric's test_config.properties.
set -euo pipefail
base=$1; target=$2
aars=$target/aar
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"
args=(); pkgs=()
for f in "$aars"/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] && [ "$d" -nt "$f" ] || { rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; }
  if [ -f "$d/classes.jar" ]; then
    case "$(basename "$d")" in
      androidx.test.*) unzip -qo "$d/classes.jar" -d "$target/test-aar-classes" ;;
      *) unzip -qo "$d/classes.jar" -d "$target/classes" ;;
    esac
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${args[@]}" --extra-packages "$extra" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
# The first commit's Manifest.java stays; drop the one aapt writes.
rm -f "$target/generated-sources/r/com/seltatix/gaspol/Manifest.java"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.seltatix.gaspol
PROPS
