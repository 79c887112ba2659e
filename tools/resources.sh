#!/bin/sh
# Run by Maven from the project root: unpacks each AAR's classes into target/classes (test AARs'
# into target/test-classes) and makes R (app and library packages) and the resource APK with
# Debian's aapt.
set -e
out=target
mkdir -p $out/classes $out/test-classes $out/generated-sources/r
for aar in $out/test-aar/*.aar; do
    unzip -q -o -d $out/test-aar "$aar" classes.jar && unzip -q -o $out/test-aar/classes.jar -d $out/test-classes
done
res="-S src/main/res"
packages=
for aar in $out/aar/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && unzip -q "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $out/classes -x 'META-INF/*'
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    [ -s "$dir/R.txt" ] && packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $out/generated-sources/r -F $out/resources.ap_ --extra-packages "${packages#:}"
