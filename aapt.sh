#!/usr/bin/env bash
# Makes R and the resource table with Debian's aapt: unpacks the AARs that Maven copied into target/aar,
# puts their classes on the class path (target/classes) and compiles one R for the app, the packages that
# its code takes R from, and each AAR's own package.
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "needs Debian's aapt and android-framework-res (.ci/run installs them)" >&2; exit 1; }

rm -rf target/android target/generated-sources/r target/aar/*/
mkdir -p target/android target/generated-sources/r target/classes
res=(-S src/main/res)
packages=common:app.task
for file in target/aar/*.aar; do
  aar=${file%.aar}/
  unzip -qo "$file" -d "$aar" && rm "$file"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
  done
  if [ -d "$aar"res ]; then
    # aapt 10 knows <item type="id" name="x"/> but not the newer <id name="x"/>
    find "$aar"res -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g; s/<\/id>/<\/item>/g' {} +
    res+=(-S "${aar}res")
  fi
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n1)
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$packages" \
  -J target/generated-sources/r \
  -F target/android/resources.ap_

"${JAVA_HOME:+$JAVA_HOME/bin/}javac" -nowarn -d target/classes $(find target/generated-sources/r -name R.java)
