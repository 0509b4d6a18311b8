#!/bin/bash
# Unpacks the AARs: classes into target/classes (test AARs into target/test-classes), resources through aapt.
set -e
T=target; rm -rf $T/aar-x $T/generated-sources/r; mkdir -p $T/aar-x $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
S=(); P=(app app.res ui ui.gdpr res com.cylerex.camera.translate com.transsion.tpen com.transsion.widgetthemes)
for a in $T/aar/*.aar; do
  n=$(basename $a .aar); d=$T/aar-x/$n; mkdir -p $d; (cd $d && unzip -q -o ../../../$a)
  case $n in monitor-*) out=$T/test-classes;; *) out=$T/classes;; esac
  [ -f $d/classes.jar ] && (cd $out && unzip -q -o ../aar-x/$n/classes.jar -x 'META-INF/MANIFEST.MF')
  # The old support library is there for ARouter's classes only; its resources duplicate AndroidX's.
  case $n in support-*) rm -rf $d/res;; esac
  if [ -d $d/res ]; then
    find $d/res -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    S+=(-S $d/res); P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  fi
done
# A class that stubs/java replaces is left to javac.
(cd stubs/java && find . -name '*.java') | while read f; do rm -f "$T/classes/${f%.java}.class"; done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -0 tflite -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  --extra-packages $(IFS=:; echo "${P[*]}") -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.transsion.scanningrecharger
P
