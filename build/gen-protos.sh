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
abs() { echo "$(cd "$(dirname "$1")" && pwd)/$(basename "$1")"; }
PROTOC=$(abs "$1")
PLUGIN=$(abs "$2")
mkdir -p "$3"
OUT=$(abs "$3")
ROOT=$(cd "$(dirname "$0")/.." && pwd)
SRC=$ROOT/src/main/proto

rm -rf "$OUT"
mkdir -p "$OUT"
[ -d "$SRC" ] || exit 0
chmod +x "$PROTOC" "$PLUGIN"
TMP=$(mktemp -d)
trap 'rm -rf "$TMP"' EXIT

if [ "$(uname -m)" != x86_64 ]; then # the plugin is only served for x86_64
  printf '#!/bin/sh\nexec qemu-x86_64 -L /usr/x86_64-linux-gnu -E LD_LIBRARY_PATH=/usr/x86_64-linux-gnu/lib "%s" "$@"\n' \
    "$PLUGIN" > "$TMP/protoc-gen-grpc-java"
  chmod +x "$TMP/protoc-gen-grpc-java"
  PLUGIN=$TMP/protoc-gen-grpc-java
fi

cd "$SRC"
mapfile -t files < <(find . -name '*.proto' | sed 's|^\./||' | LC_ALL=C sort)
[ ${#files[@]} -gt 0 ] || exit 0

# each file's `option java_package`, else its proto package
declare -A pkg
while IFS=$'\t' read -r f p; do pkg[$f]=$p; done < <(perl -ne '
  $j{$ARGV} = $1 if /^\s*option\s+java_package\s*=\s*"([^"]*)"/ && !exists $j{$ARGV};
  $p{$ARGV} = $1 if /^\s*package\s+([\w.]+)\s*;/ && !exists $p{$ARGV};
  END { print "$_\t", ($j{$_} // $p{$_} // ""), "\n" for sort keys %p, grep { !exists $p{$_} } keys %j }
' "${files[@]}")
params=()
for f in "${files[@]}"; do
  [ -z "${pkg[$f]:-}" ] || params+=("java_package=$f|${pkg[$f]}")
done
export PROTOC PLUGIN TMP
export NANO_OPTS=ignore_services=true,$(IFS=,; echo "${params[*]}")

# one file: javanano (if it has messages; else javanano writes an empty interface) and the grpc
# plugin (if it has services), each into a folder of its own; protoc's output goes to a log
gen_one() {
  local i=$1 f=$2 r=0
  mkdir -p "$TMP/$i/nano" "$TMP/$i/grpc"
  if grep -q '^[[:space:]]*\(message\|enum\)[[:space:]]' "$f"; then
    "$PROTOC" -I. "--javanano_out=$NANO_OPTS:$TMP/$i/nano" "$f" >> "$TMP/$i/log" 2>&1 || r=1
  fi
  if grep -q '^[[:space:]]*service[[:space:]]' "$f"; then
    "$PROTOC" -I. "--plugin=protoc-gen-grpc-java=$PLUGIN" "--grpc-java_out=nano=true:$TMP/$i/grpc" "$f" \
      >> "$TMP/$i/log" 2>&1 || r=1
  fi
  [ $r = 0 ] || : > "$TMP/$i/failed"
}
export -f gen_one
for i in "${!files[@]}"; do printf '%s\0%s\0' "$i" "${files[$i]}"; done |
  xargs -0 -n 2 -P "$(nproc)" bash -c 'gen_one "$@"' _

# longest first, so that "x.nano" is tried before "x"
pkg_re=$(printf '%s\n' "${pkg[@]}" | LC_ALL=C sort -u | awk '{ print length, $0 }' | sort -k1,1nr -k2 |
  cut -d' ' -f2- | sed 's/\./\\./g' | paste -sd'|')
failed=0
mkdir -p "$TMP/all"
for i in "${!files[@]}"; do
  f=${files[$i]}
  # without javanano's note about single-message files
  [ ! -s "$TMP/$i/log" ] ||
    perl -ne 'next if /^INFO: .*\.proto:$/; s/^Javanano generator has changed.*?this message\.//; print if /\S/' \
      "$TMP/$i/log" >&2
  if [ -e "$TMP/$i/failed" ]; then failed=1; continue; fi
  cp -r "$TMP/$i/nano/." "$TMP/all/"
  p=${pkg[$f]:-}
  dest=$TMP/all/${p//.//}
  mkdir -p "$dest"
  for g in "$TMP/$i/grpc/${p//.//}/nano"/*.java; do
    [ -e "$g" ] || continue
    if [ -e "$dest/$(basename "$g")" ]; then
      echo "gen-protos: $p.$(basename "$g" .java) is generated twice ($f)" >&2; exit 1
    fi
    PKG_RE=$pkg_re perl -pe 's/^package .*;/package '"$p"';/;
      s/(?<![\w.])($ENV{PKG_RE})\.nano\.(?=[A-Z])/$1./g' "$g" > "$dest/$(basename "$g")"
  done
done
[ $failed = 0 ] || { echo "gen-protos: protoc failed" >&2; exit 1; }

# into OUT, leaving out classes written by hand
cd "$TMP/all"
while read -r j; do
  [ ! -e "$ROOT/src/main/java/${j#./}" ] || rm "$j"
done < <(find . -name '*.java')
cp -r . "$OUT/"
