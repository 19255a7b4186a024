#!/bin/bash
# Runs in Maven's generate-sources phase (see pom.xml):
#  1. copies src/main/java into target/filtered-src and src/test/java into target/filtered-test-src,
#     less the files that keep-out.txt names (a test stays out with the code it tests);
#  2. unpacks the AARs that Maven resolved, puts their classes on the class path (target/classes,
#     target/test-classes) and makes their res/ readable by Debian's aapt 1;
#  3. links src/main/res with the libraries' res into R classes and target/resources.ap_, which
#     Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. sources
rm -rf $T/filtered-src $T/filtered-test-src
mkdir -p $T/filtered-src $T/filtered-test-src
cp -r src/main/java/. $T/filtered-src/
[ -d src/test/java ] && cp -r src/test/java/. $T/filtered-test-src/
while IFS= read -r line; do
  line="${line%%#*}"; line="$(echo "$line" | xargs)"
  [ -z "$line" ] && continue
  # shellcheck disable=SC2086
  rm -rf $T/filtered-src/$line $T/filtered-test-src/$line
done < keep-out.txt

# 2. AARs
unpack() { # aar-list-file classes-dir
  { tr ':' '\n' < "$1"; echo; } | while read -r aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aars/$name
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      if [ -d "$dir/res" ]; then
        rm -rf "$dir"/res/*-v3[0-9]* "$dir"/res/*-v4[0-9]*
        find "$dir/res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e '/<declare-styleable/,/<\/declare-styleable>/ s#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
          -e '/<declare-styleable/,/<\/declare-styleable>/ s#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' \
          -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g'
        find "$dir/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
      fi
      touch "$dir/.done"
    fi
    mkdir -p "$2"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true; done
    echo "$dir" >> $T/aar-dirs.txt
  done
}
# A class compiled before and kept out since must not stay behind: start from empty class folders.
rm -rf $T/classes $T/test-classes
rm -f $T/aar-dirs.txt
unpack $T/aars.txt $T/classes
cp $T/aar-dirs.txt $T/main-aar-dirs.txt
ls $T/test-extra-aars/*.aar | tr '\n' ':' > $T/test-extra-aars.txt
unpack $T/test-aars.txt $T/test-classes
unpack $T/test-extra-aars.txt $T/test-classes

# 3. resources
RES_ARGS=(-S src/main/res)
PKGS=(app calendar drawer rating resources)
while read -r dir; do
  [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < $T/main-aar-dirs.txt
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  -M src/main/AndroidManifest.xml -I $FRAMEWORK "${RES_ARGS[@]}" \
  --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=solrilix.bsg.workinghours4b
EOF
