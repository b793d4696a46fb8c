#!/usr/bin/env bash
# Build step (generate-sources): unpacks the aar dependencies, runs Debian's aapt to make R (ours and
# each aar's), R2 (R with final ids, for ButterKnife) and the binary resources that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-$PWD/target}
rm -rf "$t/aars" "$t/aar-classes" "$t/generated-sources/aapt"
mkdir -p "$t/aars" "$t/aar-classes" "$t/aapt" "$t/generated-sources/aapt" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
packages=()
for aar in "$t"/aar-deps/*.aar; do
    dir="$t/aars/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/aar-classes"; fi
    done
    if [ -d "$dir/res" ]; then
        # Old aapt can't read <id name="x"/> in values.
        { grep -rl "<id name=" "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g'
        res+=(-S "$dir/res")
    fi
    if [ -f "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    -J "$t/generated-sources/aapt" --extra-packages "$extra" -F "$t/aapt/resources.ap_"
r=$t/generated-sources/aapt/com/garleria/base
sed -e 's/class R {/class R2 {/' -e 's/public static int/public static final int/' "$r/R.java" > "$r/R2.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/aapt/resources.ap_
android_custom_package=com.garleria.base
EOF
