#!/usr/bin/env bash
# Usage: sources.sh <src/main/java> <left-out list> <out dir> [<extra source dir>...]
# Copies every source file of src/main/java that the left-out list does not name (first field of a line,
# relative to src/main/java; '#' starts a comment) into <out dir>, then the extra source dirs (stubs/).
set -euo pipefail
SRC=$1; LIST=$2; OUT=$3; shift 3
rm -rf "$OUT"; mkdir -p "$OUT"
sed -e 's/#.*//' -e 's/[[:space:]].*//' -e '/^$/d' "$LIST" | sort -u > "$OUT.left-out"
( cd "$SRC" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort ) > "$OUT.all"
comm -23 "$OUT.all" "$OUT.left-out" > "$OUT.kept"
( cd "$SRC" && tar -cf - -T "$OUT.kept" ) | tar -xf - -C "$OUT"
for extra in "$@"; do [ -d "$extra" ] && cp -r "$extra"/. "$OUT"/; done
echo "sources: $(wc -l < "$OUT.kept") of $(wc -l < "$OUT.all") files of src/main/java in the build, $(comm -12 "$OUT.all" "$OUT.left-out" | wc -l) left out"
