#!/usr/bin/env bash
# Build step for the Android parts that Maven can't do by itself (called from pom.xml):
# - unpacks each AAR (copied to target/aar by maven-dependency-plugin) and puts its classes.jar onto the class path (target/classes; androidx.test:monitor,
#   which only the tests need, into target/test-classes);
# - runs aapt over src/main/res and the AARs' resources: R classes into
#   target/generated-sources/r, the resource package into target/resources.ap_;
# - writes com/android/tools/test_config.properties, by which Robolectric finds them.
set -euo pipefail
base=$1
target=$2
aars=$target/aar
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen" "$target/empty-sourcepath"

res_args=()
packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$aars/$name
    [ -d "$dir" ] || { mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar"); }
    if [ -f "$dir/classes.jar" ]; then
        if [ "$name" = androidx.test.monitor ]; then
            (cd "$target/test-classes" && unzip -qo "$dir/classes.jar")
        else
            (cd "$target/classes" && unzip -qo "$dir/classes.jar")
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$name" != androidx.test.monitor ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -J "$gen" \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    ${extra:+--extra-packages "$extra"} \
    -I "$framework" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=cn.fcz.jimi
PROPS
