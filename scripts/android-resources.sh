#!/bin/bash
# Unpacks the AARs copied by maven-dependency-plugin (target/aar: app, target/aar-test: tests only),
# patches their res for Debian's aapt (v1, API 29), then makes R for every package and the resources apk.
set -euo pipefail; shopt -s nullglob
cd "$(dirname "$0")/.."
T=target X=target/aar-x
# up to date: nothing under the inputs is newer than the last resources apk
[ -f $T/resources.ap_ ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml pom.xml "$0" \
  $T/aar $T/aar-test -newer $T/resources.ap_ 2>/dev/null | head -1)" ] && exit 0
rm -rf $X $T/generated-sources/r && mkdir -p $X $T/classes $T/test-classes $T/generated-sources/r
args=() pkgs=()
for aar in $T/aar/*.aar $T/aar-test/*.aar; do
  name=$(basename "$aar" .aar) out=$T/classes
  if [[ $aar == $T/aar-test/* ]]; then [ -e "$T/aar/$name.aar" ] && continue; out=$T/test-classes; fi
  d=$X/$name && unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  [ $out = $T/classes ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    args+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
IFS=: && aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "${pkgs[*]}" -F $T/resources.ap_
