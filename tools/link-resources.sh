#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aar (and target/aar-test), puts their
# classes on the class path and links the app's resources with theirs through Debian's aapt 1,
# which writes every R class and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
U=$T/aar-unpacked
rm -rf "$U" "$T/generated-sources/r" "$T/shim"
mkdir -p "$U" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res_args=()
packages=()
for aar in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  case "$aar" in "$T"/aar-test/*) [ -e "$T/aar/$name.aar" ] && continue ;; esac
  dir=$U/$name
  unzip -q -o "$aar" -d "$dir"
  dest=$T/classes
  case "$aar" in "$T"/aar-test/*) dest=$T/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] || continue
    unzip -qq -o "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
    unzip -qq -o "$jar" 'META-INF/*.kotlin_module' -d "$dest" 2>/dev/null || true
  done
  if [ -d "$dir/res" ]; then
    # aapt 1 knows no qualifiers of API 30 and later.
    find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" name="\1">\2</item>#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  fi
done

# android:lStar (API 31) is used by androidx.core; a tiny framework overlay supplies it.
mkdir -p "$T/shim/res/values"
cat > "$T/shim/AndroidManifest.xml" <<'EOF'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
EOF
cat > "$T/shim/res/values/attrs.xml" <<'EOF'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
EOF
aapt package -f -x -M "$T/shim/AndroidManifest.xml" -S "$T/shim/res" -F "$T/shim/shim.apk"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -I "$T/shim/shim.apk" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra" 2>&1 |
  { grep -v 'ResourceType W' || true; }

# The committed copies of these two R classes are left out of the build; aapt's stand elsewhere.
for p in cardview navigation/common; do
  mkdir -p "$T/generated-sources/r/linked/$p"
  mv "$T/generated-sources/r/androidx/$p/R.java" "$T/generated-sources/r/linked/$p/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.lanvolix.marine
EOF
