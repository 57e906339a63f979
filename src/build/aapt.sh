#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into $1/aars: their classes go into $1/classes,
# their res/ folders and manifest packages go to Debian's aapt, which makes R and the resource apk.
set -euo pipefail
out=$1; base=$(cd "$(dirname "$0")/../.." && pwd)
mkdir -p "$out/classes" "$out/aar" "$out/generated-sources/r"
res=(); pkgs=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$out/aar/$name
  if [[ ! -d $dir ]]; then
    mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [[ -f $dir/classes.jar ]] && unzip -qo "$dir/classes.jar" -d "$out/classes"
    for j in "$dir"/libs/*.jar; do [[ -f $j ]] && unzip -qo "$j" -d "$out/classes"; done
  fi
  [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [[ -s $dir/R.txt && $pkg != androidx.core ]]; then pkgs+=("$pkg"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
