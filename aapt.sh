#!/bin/sh
# Unpacks the AARs that target/aars.txt lists (their classes into target/classes), then has aapt
# generate R for the app and each library package and pack the resource apk Robolectric reads.
set -e
T=$PWD/target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES="-S src/main/res"
PKGS=""
for aar in $(tr : ' ' < $T/aars.txt); do
    d=$T/aar/$(basename $aar .aar)
    mkdir -p $d && (cd $d && jar xf $aar && cd $T/classes && jar xf $d/classes.jar)
    [ -d $d/res ] && RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay --extra-packages ${PKGS#:} -M src/main/AndroidManifest.xml $RES \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.apk
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=com.daldador.brightpolicelights
EOF
