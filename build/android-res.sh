#!/bin/bash
# Resource step of the Maven build (generate-sources): explodes the AARs that
# dependency:copy-dependencies put in $OUT/aar-files, puts their classes on the class path,
# links src/main/res with the AARs' resources through Debian's aapt (R classes and the
# resource package), and writes the test_config.properties that Robolectric reads.
set -euo pipefail
BASE=$1
OUT=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
TEST_AARS="monitor espresso-idling-resource"

mkdir -p "$OUT/no-sourcepath" "$OUT/aars" "$OUT/classes" "$OUT/test-classes/com/android/tools" "$OUT/generated-sources/r"
resdirs=()
packages="im.huoban.hbclient:im.huoban.hblibrary"
for aar in "$OUT"/aar-files/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$OUT/aars/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    target="$OUT/classes"
    for t in $TEST_AARS; do
        case "$name" in $t-*) target="$OUT/test-classes" ;; esac
    done
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -q -o "$jar" -d "$target" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt (Android 10) refuses format= on redeclared android: attributes
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
            -e 's/<attr format="[^"]*" (name="android:[A-Za-z]+")/<attr \1/g' \
            -e 's/(<attr name="android:[A-Za-z]+") format="[^"]*"/\1/g' {} +
        resdirs+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done

assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --custom-package im.huoban --extra-packages "$packages" \
    -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${resdirs[@]}" \
    ${assets[@]+"${assets[@]}"} -I "$FRAMEWORK" \
    -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=im.huoban
PROPS
