#!/usr/bin/env bash
# Called by exec-maven-plugin in the generate-sources phase (see pom.xml). Can also be run by hand:
#   tools/android-resources.sh <basedir> <main-aar-list-file> <test-aar-list-file> <build-dir> <app-package> <extra-R-packages>
# The list files are written by maven-dependency-plugin:build-classpath (one path per line).
# It:
#   1. extracts every AAR (compile/runtime scope) to target/aar/<name>/ and unzips its classes.jar (and libs/*.jar)
#      into target/aar-classes (pom.xml puts that directory on the kotlinc and Surefire class paths);
#   2. does the same for test-scope-only AARs (androidx.test:monitor, ...) into target/aar-test-classes;
#   3. runs Debian's aapt (v1) over app res + all AAR res dirs to generate R.java for the app package, every
#      library package and the extra packages (same ids), and the binary resource APK that Robolectric loads;
#   4. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail

BASEDIR=$1
MAIN_LIST=$2
TEST_LIST=$3
T=${4:-$BASEDIR/target}
APP_PACKAGE=${5:-com.talreRix}
EXTRA_R_PACKAGES=${6:-}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

AAR_DIR="$T/aar"
# NOT target/classes: kotlin-maven-plugin (in-process) then fails to resolve nested classes such as
# RecyclerView.ViewHolder ("Cannot access ... which is a supertype of ...").
CLASSES="$T/aar-classes"
TEST_CLASSES="$T/aar-test-classes"
GEN_R="$T/generated-sources/r"
GEN_TEST_RES="$T/generated-test-resources/robolectric"
APK="$T/android/resources.ap_"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "ERROR: '$tool' not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "ERROR: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$AAR_DIR" "$CLASSES" "$TEST_CLASSES" "$GEN_R" "$GEN_TEST_RES" "$T/android"
mkdir -p "$AAR_DIR" "$CLASSES" "$TEST_CLASSES" "$GEN_R" "$GEN_TEST_RES/com/android/tools" "$T/android"

# build-classpath writes the AAR paths joined by ":" (one line); split and keep *.aar.
read_list() { [ -f "$1" ] && tr ':' '\n' < "$1" | grep -E '\.aar$' || true; }
mapfile -t MAIN_AARS < <(read_list "$MAIN_LIST")
mapfile -t ALL_TEST_AARS < <(read_list "$TEST_LIST")

extract() { # $1 = aar file, $2 = classes destination; prints the extraction dir
  local aar=$1 dest=$2 name dir
  name=$(basename "$aar" .aar)
  dir="$AAR_DIR/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
  if [ -d "$dir/libs" ]; then
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
  fi
  # aapt v1 rejects things aapt2 accepts in AAR resources; patch them:
  #  - <attr name="android:foo" format="..."/> inside <declare-styleable> ("Attribute android:foo has already been defined")
  #  - <id name="X"/> in values (savedstate 1.1.0, lifecycle 2.3+); "@id/ in layouts (material 1.4.0)
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
  fi
  echo "$dir"
}

RES_ARGS=(-S "$BASEDIR/src/main/res")
PACKAGES=()
for aar in "${MAIN_AARS[@]}"; do
  dir=$(extract "$aar" "$CLASSES")
  [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PACKAGES+=("$pkg")
done
for aar in "${ALL_TEST_AARS[@]}"; do
  printf '%s\n' "${MAIN_AARS[@]}" | grep -qxF "$aar" && continue
  extract "$aar" "$TEST_CLASSES" >/dev/null
done

EXTRA=$(printf '%s\n' "$EXTRA_R_PACKAGES" "${PACKAGES[@]}" | tr ',' '\n' | grep -v '^$' | awk '!seen[$0]++' | paste -sd: -)

set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  "${RES_ARGS[@]}" \
  $( [ -d "$BASEDIR/src/main/assets" ] && echo -A "$BASEDIR/src/main/assets" ) \
  -I "$FRAMEWORK_RES" \
  -J "$GEN_R" \
  --extra-packages "$EXTRA" \
  -F "$APK"
{ set +x; } 2>/dev/null

cat > "$GEN_TEST_RES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
echo "android-resources: ${#MAIN_AARS[@]} AARs, $(find "$GEN_R" -name R.java | wc -l) R.java files, apk $(stat -c %s "$APK") bytes"
