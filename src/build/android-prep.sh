#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes on the class path, res for aapt) and compiles src/main/res with
# Debian's aapt into target/resources.ap_ and the R classes of every R package that the code imports.
# args: <target dir> <framework-res.apk> <extra R packages, ':'-separated>
set -euo pipefail
target=$1; framework=$2; extra=$3
cd "$(dirname "$0")/../.."
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_dirs=(); packages=()
for scope in main test; do
  out=$target/classes; [ "$scope" = test ] && out=$target/test-classes
  for aar in "$target"/aar-files/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$target/aar/$name
    if [ ! -f "$dir/.stamp2" ] || [ "$aar" -nt "$dir/.stamp2" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#(<attr [^>]*name="android:[^"]*")[^>]*format="[^"]*"#\1#g; s#(<attr [^>]*)format="[^"]*"([^>]*name="android:[^"]*")#\1\2#g' \
          -e '/<attr name="android:lStar"\s*\/>/d'
      fi
      [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF'
      for j in "$dir"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF'; done
      touch "$dir/.stamp2"
    fi
    if [ "$scope" = main ]; then
      [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_dirs+=(-S "$dir/res")
      pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
done
cp src/main/AndroidManifest.xml "$target/AndroidManifest.xml"
extra_packages=$(printf '%s\n' "${packages[@]}" $(echo "$extra" | tr ':' ' ') | sort -u | paste -sd:)
# The assets, with the SDK list that the SDK-versions page reads (sdk_versions.json: the AARs this build packs, name and version).
rm -rf "$target/assets"; mkdir -p "$target/assets"; [ -d src/main/assets ] && cp -r src/main/assets/. "$target/assets/"
for aar in "$target"/aar-files/main/*.aar; do
  [ -e "$aar" ] && basename "$aar" .aar | sed -E 's#^(.*)-([0-9][^-]*(-[^-]*)?)$#{"name":"\1","version":"\2"}#'
done | paste -sd, | sed 's#.*#[&]#' > "$target/assets/sdk_versions.json"
assets=(-A "$target/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$target/AndroidManifest.xml" -I "$framework" \
  -S src/main/res "${res_dirs[@]}" "${assets[@]}" -J "$target/generated-sources/r" \
  --extra-packages "$extra_packages" -F "$target/resources.ap_"
# androidx.core reads R.styleable.ColorStateListItem_android_lStar (API 31's attribute, which the API 29 framework res can't
# define, so it is dropped above): the field stands at the index of the app attribute lStar, which the compat code reads otherwise.
grep -rlZ 'ColorStateListItem_lStar' "$target/generated-sources/r" | xargs -0 -r sed -i -E \
  's#^(\s*)public static final int ColorStateListItem_lStar = ([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#'
