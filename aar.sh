#!/bin/bash
# Run by exec-maven-plugin (generate-sources) after dependency:copy-dependencies put every AAR in target/aar.
# Unpacks each AAR, puts its classes.jar (and libs/*.jar) into target/classes, then compiles the app's
# resources with every library's res/ using Debian's aapt into target/resources.ap_ + R.java sources.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar-x generated-sources/r && mkdir -p aar-x classes generated-sources/r
S=() P=()
for a in aar/*.aar; do
  d=aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && S+=(-S "$d/res")
  # packages whose R class the library bytecode references (android/R$... is the framework's)
  P+=($(unzip -p "$d/classes.jar" | grep -aoE '[a-z][A-Za-z0-9_/]*/R\$' | sed 's,/R\$$,,;s,/,.,g' | grep -vx android || true))
done
P=$(printf '%s\n' "${P[@]}" | sort -u | paste -sd:)
A=(); [ -d ../src/main/assets ] && A=(-A ../src/main/assets)
echo "aapt --extra-packages $P"
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
  --extra-packages "$P"
