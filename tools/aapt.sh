#!/usr/bin/env bash
# Unpacks the support library AARs onto the class paths and makes R.java and the resources apk
# with one aapt call, so the app's ids and the libraries' ids agree.
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/aar-x" "$T/generated-sources/aapt"
res=() pkgs=()
for aar in "$T"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qq -o "$aar" -d "$dir"
  dest="$T/test-classes"
  [ -f "$T/aar/main/$name.aar" ] && dest="$T/classes"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qq -o "$jar" -x 'META-INF/*' -d "$dest" 2>/dev/null || [ $? -eq 11 ]
  done
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/aapt" ${extra:+--extra-packages "$extra"} -F "$T/resources.apk"
