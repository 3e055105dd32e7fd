#!/usr/bin/env bash
# Build step (called by the pom at generate-sources): unpacks the AAR dependencies that Maven
# copied into target/aars, puts their classes on the class paths, and links the app's resources
# with theirs through Debian's aapt into target/resources.ap_ and the R classes.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
classes="$target/classes"; testclasses="$target/test-aar-classes"; gen="$target/generated-sources/r"
mkdir -p "$classes" "$testclasses" "$gen" "$target/aar"

unpack() { # aar file, class folder
  local name dir; name="$(basename "$1" .aar)"; dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
  fi
  echo "$dir"
}

res_args=(-S "$base/src/main/res"); packages=()
for aar in "$target"/aars/main/*/*.aar; do
  dir="$(unpack "$aar" "$classes")"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$target"/aars/all/*/*.aar; do
  [ -e "$target/aars/main/$(basename "$(dirname "$aar")")" ] || unpack "$aar" "$testclasses" >/dev/null
done

assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" "${assets[@]}" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
