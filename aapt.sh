#!/bin/bash
# Links src/main/res with the unpacked AARs' resources: R sources for the app, its libraries and
# every AAR package, and the resource APK and test_config.properties that Robolectric reads.
set -e
cd "$(dirname "$0")"
t=target
for f in $t/aar/*.aar; do
  d=$t/aar/$(basename "$f" .aar); rm -rf "$d"; mkdir -p "$d" $t/classes
  (cd "$d" && jar xf "../$(basename "$f")") && (cd $t/classes && jar xf "../aar/$(basename "$d")/classes.jar")
done
libs=cn.bratetra.pieuilibs:com.bratetra.android.imagepicker:com.bratetra.android.videopicker:com.bratetra.mobile.android.lib.common.campo
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/*/AndroidManifest.xml | sort -u | paste -sd:)
res=$(for d in $t/aar/*/res; do [ -d "$d" ] && printf -- '-S %s ' "$d"; done)
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$libs:$pkgs" -F $t/resources.ap_ \
  --ignore-assets '!.svn:!.git:.*:<dir>_*:!*~:!*协议.html'
# aapt refuses non-ASCII asset names: those go into the resource APK by jar
rm -rf $t/assets-extra && mkdir -p $t/assets-extra/assets && cp src/main/assets/*协议.html $t/assets-extra/assets/
(cd $t/assets-extra && jar --update --no-manifest --file ../resources.ap_ assets)
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=cn.bratetra.hunan_peats
android_assets_directory=$PWD/src/main/assets
P
