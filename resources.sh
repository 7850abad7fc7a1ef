#!/usr/bin/env bash
# Run by the build: unpacks the AARs that copy-dependencies put in target/aar, puts their classes
# into target/classes and links the app's resources with theirs by aapt: target/app.ap_ for
# Robolectric and the libraries' R classes in target/gen (the app keeps its own R.java).
set -e
cd target
mkdir -p classes gen
res= packages=
for aar in aar/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes
  if [ -d "$dir/res" ]; then
    res="$res -S $dir/res"
    packages="$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" -J gen -F app.ap_
rm gen/com/dravonia/a5988wan/R.java
