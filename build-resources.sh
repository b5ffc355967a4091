#!/usr/bin/env bash
# Run by the Maven build in target/: unpacks each AAR (its classes into target/classes),
# then Debian's aapt makes R (also for every AAR's package) and the resource apk Robolectric reads.
set -e
mkdir -p aar classes generated-sources/r
S=() P=com.xander.panel
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar); rm -rf "$d"; unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'; fi
  if [ -d "$d/res" ]; then
    # aapt1 does not read aapt2's short <id name="x"/> form
    sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
    S+=(-S "$d/res")
  fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${S[@]}" \
  --extra-packages "$P" -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F resources.ap_
