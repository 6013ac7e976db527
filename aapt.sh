#!/usr/bin/env bash
# Makes R and the resource package with Debian's aapt: unpacks each AAR that Maven copied into
# $1, then packs src/main/res over the AARs' resources, each AAR getting an R of its own package.
# Usage: aapt.sh <aars dir> <generated sources dir> <resource package> <framework-res.apk>
set -e
aars=$1 gen=$2 out=$3 framework=$4
res='' pkgs=''
for a in $(find "$aars" -name '*.aar' | sort); do
  d=${a%.aar}
  [ -d "$d" ] || (mkdir -p "$d" && cd "$d" && jar xf "$a")
  [ -d "$d/res" ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I "$framework" -J "$gen" --extra-packages "${pkgs#:}" -A src/main/assets -F "$out"
