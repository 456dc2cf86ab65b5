#!/usr/bin/env bash
# Called by the pom in generate-sources with the main AARs ($1) and the test-scoped AARs ($2), space-separated.
# Opens each AAR into a folder named after its whole repository path, puts its classes.jar on the class
# path (target/classes or target/test-classes), then builds R.java for the app and every AAR's package and
# the resource package that Robolectric loads (target/drauto.ap_) with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/classes target/test-classes target/generated-sources/r
res=() packages=()
unpack() { # AAR, classes folder
    local dir="target/aar$1"
    mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'; fi
}
for aar in $1; do
    unpack "$aar" target/classes
    dir="target/aar$aar"
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in ${2:-}; do unpack "$aar" target/test-classes; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/drauto.ap_
