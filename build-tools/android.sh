#!/usr/bin/env bash
# Puts the classes of the AAR dependencies on the class path and runs aapt.
#   android.sh main TARGET: unpacks TARGET/aar/*.aar into TARGET/classes, then writes R
#                           (app and library packages) and TARGET/resources.ap_ with aapt.
#   android.sh test TARGET: unpacks TARGET/test-aar/*.aar into TARGET/test-classes.
# Maven copies the AARs there first (maven-dependency-plugin, copy-dependencies).
set -euo pipefail
mode=$1
target=$2
base=$(cd "$(dirname "$0")/.." && pwd)
if [ "$mode" = main ]; then aars=$target/aar; classes=$target/classes; else aars=$target/test-aar; classes=$target/test-classes; fi
unpacked=$target/unpacked-$mode
list=$target/unpacked-$mode.list
mkdir -p "$classes"
# Forget the classes of the last unpack, so that a changed version leaves no old class behind.
if [ -f "$list" ]; then (cd "$classes" && xargs -r rm -f < "$list"); fi
rm -rf "$unpacked"; mkdir -p "$unpacked"
: > "$list"
shopt -s nullglob
for aar in "$aars"/*.aar; do
  dir=$unpacked/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    (cd "$classes" && unzip -qo "$jar" -x "META-INF/*" >/dev/null 2>&1;  unzip -Z1 "$jar" | grep -v '/$' | grep -v '^META-INF/' >> "$list") || true
  done
done
[ "$mode" = main ] || exit 0

res_args=(-S "$base/src/main/res")
packages=()
for dir in "$unpacked"/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 reads no aapt2 <id name="x"/>.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
mkdir -p "$target/generated-sources/aapt"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" "${assets[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/aapt" -F "$target/resources.ap_"
