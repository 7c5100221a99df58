#!/usr/bin/env bash
# Generates the protobuf-nano messages and the gRPC nano service classes from src/main/proto.
# Usage: bash build/gen-protos.sh PROTOC GRPC_PLUGIN OUT_DIR   (called by build/prepare.sh)
# Contract: a file's `option java_package` is the exact Java package the code imports, both for
# its message outer class and for its XxxGrpc classes. javanano would append ".nano" unless it is
# given java_package=<file>|<package> for every file; grpc's nano generator always writes into
# <package>.nano and names messages <package>.nano.Outer.Msg, so its output is moved and rewritten.
# Each file runs on its own (with its imports), so files may define services of the same name.
# A class that exists by hand in src/main/java (e.g. MerAddServiceGrpc) is not generated.
set -euo pipefail
PROTOC=$1
PLUGIN=$2
OUT=$3
ROOT=$(cd "$(dirname "$0")/.." && pwd)
SRC=$ROOT/src/main/proto

rm -rf "$OUT"
mkdir -p "$OUT"
[ -d "$SRC" ] || exit 0
chmod +x "$PROTOC" "$PLUGIN"
TMP=$(mktemp -d); mkdir -p "$TMP/nano"
trap 'rm -rf "$TMP"' EXIT

if [ "$(uname -m)" != x86_64 ]; then # the plugin is only served for x86_64
  printf '#!/bin/sh\nexec qemu-x86_64 -L /usr/x86_64-linux-gnu -E LD_LIBRARY_PATH=/usr/x86_64-linux-gnu/lib "%s" "$@"\n' \
    "$(cd "$(dirname "$PLUGIN")" && pwd)/$(basename "$PLUGIN")" > "$TMP/protoc-gen-grpc-java"
  chmod +x "$TMP/protoc-gen-grpc-java"
  PLUGIN=$TMP/protoc-gen-grpc-java
fi

cd "$SRC"
mapfile -t files < <(find . -name '*.proto' | sed 's|^\./||' | LC_ALL=C sort)
[ ${#files[@]} -gt 0 ] || exit 0

java_package() { # option java_package, else the proto package
  local p
  p=$(sed -n 's/^[[:space:]]*option[[:space:]]\+java_package[[:space:]]*=[[:space:]]*"\([^"]*\)".*/\1/p' "$1" | head -1)
  [ -n "$p" ] || p=$(sed -n 's/^[[:space:]]*package[[:space:]]\+\([A-Za-z0-9_.]*\)[[:space:]]*;.*/\1/p' "$1" | head -1)
  echo "$p"
}

params=()
declare -A pkg
for f in "${files[@]}"; do
  pkg[$f]=$(java_package "$f")
  params+=("java_package=$f|${pkg[$f]}")
done
nano_opts=ignore_services=true,$(IFS=,; echo "${params[*]}")
# longest first, so that "x.nano" is tried before "x"
pkgs=$(printf '%s\n' "${pkg[@]}" | LC_ALL=C sort -u | awk '{ print length, $0 }' | sort -k1,1nr -k2 | cut -d' ' -f2-)
pkg_re=$(echo "$pkgs" | sed 's/\./\\./g' | paste -sd'|')

protoc() { # protoc, without javanano's note about single-message files
  "$PROTOC" "$@" > "$TMP/err" 2>&1 && r=0 || r=$?
  perl -ne 'next if /^INFO: .*\.proto:$/; s/^Javanano generator has changed.*?this message\.//; print if length' "$TMP/err" >&2
  return $r
}

for f in "${files[@]}"; do
  if grep -q '^[[:space:]]*\(message\|enum\)[[:space:]]' "$f"; then # else javanano writes an empty interface
    protoc -I. "--javanano_out=$nano_opts:$TMP/nano" "$f"
  fi
  if grep -q '^[[:space:]]*service[[:space:]]' "$f"; then
    rm -rf "$TMP/grpc"; mkdir -p "$TMP/grpc"
    protoc -I. "--plugin=protoc-gen-grpc-java=$PLUGIN" "--grpc-java_out=nano=true:$TMP/grpc" "$f"
    p=${pkg[$f]}
    dest=$TMP/nano/${p//.//}
    mkdir -p "$dest"
    for g in "$TMP/grpc/${p//.//}/nano"/*.java; do
      [ -e "$g" ] || continue
      if [ -e "$dest/$(basename "$g")" ]; then
        echo "gen-protos: $p.$(basename "$g" .java) is generated twice ($f)" >&2; exit 1
      fi
      PKG_RE=$pkg_re perl -pe 's/^package .*;/package '"$p"';/;
        s/(?<![\w.])($ENV{PKG_RE})\.nano\.(?=[A-Z])/$1./g' "$g" > "$dest/$(basename "$g")"
    done
  fi
done

# move into OUT, leaving out classes written by hand
cd "$TMP/nano"
find . -name '*.java' | LC_ALL=C sort | while read -r j; do
  j=${j#./}
  [ -e "$ROOT/src/main/java/$j" ] && continue
  mkdir -p "$OUT/$(dirname "$j")"
  mv "$j" "$OUT/$j"
done
