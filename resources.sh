#!/bin/sh
# Run by Maven before compiling: puts the AARs' classes on the class path and makes R
# (target/generated-sources/r) and target/resources.ap_ with Debian's aapt from src/main/res,
# src/main/assets and the AARs' resources; installs aapt when the machine lacks it.
set -e
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip
fi
root=$(pwd)
cd target
res="" packages=""
for scope in main test; do
    out=classes; [ $scope = test ] && out=test-classes
    mkdir -p $out
    for aar in aar/$scope/*.aar; do
        [ -f "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $out
        done
        [ $scope = main ] || continue
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
        if [ -d "$dir/res" ]; then
            # Debian's aapt takes no <id name="x"/>, only <item type="id" name="x"/>.
            find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
            res="$res -S $dir/res"
        fi
    done
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" $res \
    -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_ --custom-package lanvezo.mudras --extra-packages "${packages#:}"
cat > test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/target/resources.ap_
android_custom_package=lanvezo.mudras
EOF
