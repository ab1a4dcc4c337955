#!/usr/bin/env bash
# Maven puts no .aar on a class path: unpacks each AAR's classes into target/classes (test-only ones
# into target/test-classes), then lets Debian's aapt make R and the resource package Robolectric loads.
set -euo pipefail
T=target
rm -rf "$T/aar" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"
res=(-S src/main/res) pkgs=() n=0
while read -r aar; do
  [ -n "$aar" ] || continue
  n=$((n + 1)); d="$T/aar/$n"
  unzip -qo "$aar" -d "$d"
  out="$T/classes"
  grep -qxF "$aar" <(tr ':' '\n' < "$T/aars-main.txt") || out="$T/test-classes"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$out"
  done
  if [[ "$aar" == */umeng/* ]]; then
    # Java 7 class files without stack-map frames: labelled as version 50, the JVM's older verifier runs them.
    unzip -Z1 "$d/classes.jar" '*.class' | sed "s|^|$out/|" | xargs -d '\n' perl -e \
      'for(@ARGV){open F,"+<",$_;binmode F;seek F,6,0;read F,$v,2;if($v eq "\x00\x33"){seek F,6,0;print F "\x00\x32"}close F}'
  fi
  if [ "$out" = "$T/classes" ] && [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done < <(tr ':' '\n' < "$T/aars-test.txt")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
  --extra-packages "$extra" -J "$T/generated-sources/aapt" -F "$T/app.ap_"
