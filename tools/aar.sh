#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar/<main|test> (Maven has no AAR unarchiver):
# their classes go to target/classes (main) or target/test-classes (test), so that javac and
# surefire see them. For main it then runs aapt once over the app's and the AARs' resources,
# which writes R for the app and for each AAR's package, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
mode=$1
if [ "$mode" = main ]; then out=target/classes; else out=target/test-classes; fi
mkdir -p "$out"
res=() packages=()
for aar in target/aar/"$mode"/*.aar; do
    name=$(basename "$aar" .aar)
    # The test copy holds the main AARs too: those are unpacked already.
    [ "$mode" = test ] && [ -e target/aar/main/"$name".aar ] && continue
    dir=target/aar/x/$name
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$top/$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$out" && jar xf "$top/$jar" && rm -rf META-INF)
    done
    if [ -d "$dir/res" ]; then
        # This aapt rejects <id name="x"/> inside values files.
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
[ "$mode" = main ] || exit 0
mkdir -p target/generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$extra"
