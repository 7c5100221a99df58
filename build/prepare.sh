#!/usr/bin/env bash
# Runs at generate-sources: unpacks the AARs that Maven copied (their classes go on the class
# path), makes R with Debian's aapt, and generates the protobuf-nano and gRPC classes.
set -euo pipefail
B=$1
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 folder of .aar files, $2 classes folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$1" = "$B/test-aars" ] && [ -e "$B/aars/$(basename "$aar")" ] && continue
    local x="$B/aar/$(basename "$aar" .aar)"
    if [ ! -d "$x" ]; then
      mkdir -p "$x" && unzip -qo "$aar" -d "$x"
    fi
    for jar in "$x/classes.jar" "$x"/libs/*.jar; do
      [ -e "$jar" ] || continue
      unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]
    done
  done
}
unpack "$B/aars" "$B/classes"
unpack "$B/test-aars" "$B/test-aar-classes"

# R for the app and for each library that has resources
res_args=()
packages=()
for aar in "$B"/aars/*.aar; do
  x="$B/aar/$(basename "$aar" .aar)"
  if [ -s "$x/R.txt" ] && [ -d "$x/res" ]; then
    res_args+=(-S "$x/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$B/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$ROOT/src/main/res" "${res_args[@]}" \
  $( [ -d "$ROOT/src/main/assets" ] && echo -A "$ROOT/src/main/assets" ) \
  -J "$B/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  --output-text-symbols "$B" \
  -F "$B/resources.ap_"

if [ -x "$ROOT/build/gen-protos.sh" ] || [ -f "$ROOT/build/gen-protos.sh" ]; then
  bash "$ROOT/build/gen-protos.sh" "$B/tools/protoc" "$B/tools/protoc-gen-grpc-java" "$B/generated-sources/proto"
fi
