#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that maven-dependency-plugin copied into
# target/aar (classes into target/classes, resources into target/aar-res), adapts those library
# resources to Debian's older aapt, runs aapt to make R and target/resources.ap_, and writes the
# test_config.properties through which Robolectric finds the resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-res $T/aar-x $T/generated-sources/r
mkdir -p $T/classes $T/aar-res $T/aar-x $T/generated-sources/r
pkgs=()
resargs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  x=$T/aar-x/$name
  mkdir -p "$x"
  unzip -qo "$aar" -d "$x"
  for j in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  done
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    mv "$x/res" $T/aar-res/$name
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    resargs+=(-S $T/aar-res/$name)
  fi
done
find $T/aar-res -path '*/values*/*.xml' -exec perl -pi -e \
  's/<id\s+name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
   s/(<attr\s+name="android:[^"]*")\s+format="[^"]*"/$1/g;
   s/<attr\s+format="[^"]*"\s+(name="android:)/<attr $1/g' {} +
find $T/aar-res -path '*/layout*/*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
PROPS
