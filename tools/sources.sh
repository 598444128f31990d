#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (see pom.xml): tools/sources.sh <basedir> <dest>
# Copies src/main/java and the stand-ins of stubs/lib into <dest>, leaving out the files named in
# tools/excluded.txt (paths below src/main/java; '#' starts a comment): those don't compile yet.
set -euo pipefail
BASEDIR=$1
DEST=$2
rm -rf "$DEST"
mkdir -p "$DEST"
cp -rp "$BASEDIR/src/main/java/." "$DEST/"
if [ -d "$BASEDIR/stubs/lib" ]; then cp -rp "$BASEDIR/stubs/lib/." "$DEST/"; fi
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$BASEDIR/tools/excluded.txt" | while read -r f; do
  [ -n "$f" ] && rm -rf "${DEST:?}/$f"
done
echo "sources: $(find "$DEST" -name '*.kt' -o -name '*.java' | wc -l) files"
