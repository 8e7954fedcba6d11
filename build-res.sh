#!/usr/bin/env bash
# Unpacks every AAR, puts its classes on the class path (the classes folder) and makes R.java (the
# app's and every AAR's package) and the resource package with Debian's aapt.
# Arguments: the folder of AAR files, the build folder, framework-res.apk, the classes folder.
set -eu
aars=$1; out=$2; framework=$3; classes=$4
res=(); pkgs=()
mkdir -p "$classes" "$out/generated-sources/r" "$out/res"
for f in "$aars"/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$classes" && jar xf "$j")
    done
    rm -rf "$classes/META-INF"
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J "$out/generated-sources/r" -F "$out/res/resources.ap_" -A src/main/assets \
  --extra-packages "$extra"
