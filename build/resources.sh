#!/usr/bin/env bash
# Android resources for the Maven build (called by pom.xml in generate-sources): unpacks the AARs
# that dependency:copy-dependencies put in target/aar-main and target/aar-test, puts their classes on
# the main class path (target/classes) and the test one (target/aar-test-classes, which surefire
# adds), runs Debian's aapt for R.java and the resources apk, and writes the
# file by which Robolectric finds the app's manifest and resources.
set -euo pipefail
base=$1
t=$base/target
res=(-S "$base/src/main/res")
pkgs=()
for kind in main test; do
    out=$t/classes
    [ "$kind" = test ] && out=$t/aar-test-classes
    mkdir -p "$out"
    for aar in "$t/aar-$kind"/*.aar; do
        [ -e "$aar" ] || continue
        d=$t/aar/$(basename "$aar" .aar)
        rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
        done
        if [ "$kind" = main ] && [ -d "$d/res" ]; then
            res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
    done
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -A "$base/src/main/assets" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" "${res[@]}"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.soldalor.pss_common_library
END
