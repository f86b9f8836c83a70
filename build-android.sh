#!/bin/bash
# Maven puts no AAR on a class path: this unpacks the AARs that the dependency plugin listed
# (their classes into target/classes, the test ones into target/test-classes) and has Debian's
# aapt make R and the resource package (target/app.ap_) from the app's resources and theirs.
set -e
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=()
packages=()
n=0
unpack() { # AAR list, class folder
    for aar in $(tr ':' ' ' < "$1"); do
        n=$((n + 1))
        dir=$T/aars/$n
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for lib in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$lib" ]; then (cd "$2" && jar xf "$lib"); fi
        done
        if [ "$2" = "$T/classes" ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
}
unpack "$T/aars.txt" "$T/classes"
unpack "$T/test-aars.txt" "$T/test-classes"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$T/app.ap_"
