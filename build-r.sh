# Makes R (aapt) and the resource apk for Robolectric; unpacks the aars and the ViewPagerIndicator apklib.
set -e
cd "$(dirname "$0")"
t=target/aar
(cd $t && unzip -o -q -d support-v4 support-v4.aar classes.jar libs/internal_impl-23.1.1.jar && unzip -o -q -d monitor monitor.aar classes.jar && rm -rf vpi && unzip -o -q -d vpi viewpagerindicator.apklib "res/*" src/com/viewpagerindicator/CirclePageIndicator.java src/com/viewpagerindicator/PageIndicator.java)
mkdir -p target/generated-sources/r target/res target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -S $t/vpi/res -A src/main/assets \
  --extra-packages com.seldevel.android:com.seldevel.sdk:com.viewpagerindicator \
  -I /usr/share/android-framework-res/framework-res.apk -F target/res/resources.ap_
echo android_resource_apk=$PWD/target/res/resources.ap_ > target/test-classes/com/android/tools/test_config.properties
