#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes onto the class path: the test-only androidx.test ones
# into test-classes), then compiles the app's resources and the AARs' resources with Debian's aapt: R classes for
# the app, its modules and each AAR's package, the resource package (.ap_), and the test_config.properties through
# which Robolectric finds the manifest, resources and assets. aapt is skipped when nothing changed since its last run.
set -euo pipefail
target=$1
aar=$target/aar
for f in "$aar"/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] && continue
  mkdir -p "$d" && unzip -q -o "$f" -d "$d"
  case "$(basename "$d")" in androidx.test*) classes=$target/test-classes ;; *) classes=$target/classes ;; esac
  mkdir -p "$classes"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes"; fi
  done
done
gen=$target/generated-sources/r
out=$target/resources.ap_
stamp=$target/aapt.stamp
manifest=src/main/AndroidManifest.xml
# One aapt run at a time (several builds may share this tree).
exec 9>"$target/aapt.lock"
flock 9
if [ -f "$stamp" ] && [ -d "$gen" ] && [ -z "$(find src/main/res src/main/assets "$manifest" build/android.sh -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi
res=(-S src/main/res)
pkgs=(com.ixlefen.pay com.jaltelio.QDReader.framework.widget)
for d in "$aar"/*/; do
  case "$(basename "$d")" in androidx.test*) continue ;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$gen.new" && mkdir -p "$gen.new"
aapt package -f -m --auto-add-overlay -M "$manifest" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen.new" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out"
rm -rf "$gen" && mv "$gen.new" "$gen"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$manifest
android_resource_apk=$out
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.jaltelio.QDReader.cps
PROPS
touch "$stamp"
