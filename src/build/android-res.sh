#!/usr/bin/env bash
# 1. Unpack every AAR that maven-dependency-plugin copied (repository layout) under
#    target/aar/{main,test}-aars into its own folder target/aar/{main,test}/<groupPath>/<artifactId>/<version>/
#    (the pom then unzips their classes.jar into target/classes resp. target/test-classes).
# 2. Compile Android resources with Debian's aapt (packages: aapt, android-framework-res):
#    app res (src/main/res) + res/ of every main AAR
#    -> R.java for the app package and for every library package (same ids everywhere)
#    -> a resources apk (resources.arsc + binary xml + manifest) that Robolectric loads.
# Usage: android-res.sh <basedir> <build-dir> <framework-res.apk> <java.home>
set -euo pipefail
BASEDIR=$1
TARGET=$2
FRAMEWORK_RES=${3:-/usr/share/android-framework-res/framework-res.apk}
JAR=${4:+$4/bin/}jar

# --- 1. unpack AARs (plexus-archiver has no 'aar' unarchiver, so dependency:unpack can't) ---
for kind in main test; do
  src=$TARGET/aar/$kind-aars
  [ -d "$src" ] || continue
  while IFS= read -r aar; do
    rel=${aar#"$src"/}
    dest=$TARGET/aar/$kind/$(dirname "$rel")
    if [ ! -f "$dest/.unpacked" ] || [ "$aar" -nt "$dest/.unpacked" ]; then
      rm -rf "$dest" && mkdir -p "$dest"
      if command -v unzip >/dev/null; then unzip -qo "$aar" -d "$dest"     # fast
      else (cd "$dest" && "$JAR" xf "$aar"); fi                             # JDK only: one JVM per AAR
      touch "$dest/.unpacked"
    fi
  done < <(find "$src" -name '*.aar' | sort)
done

# --- 2. aapt ---

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
AARS=$TARGET/aar/main
GEN=$TARGET/generated-sources/r
APK=$TARGET/resources.ap_

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install android-framework-res" >&2; exit 1; }

# Library res dirs, ordered: for overlapping names the FIRST -S wins, so list a library before
# the libraries it depends on (appcompat-v7 overrides a few colors/integers of support-compat).
PRIORITY="design appcompat-v7 recyclerview-v7 cardview-v7 transition coordinatorlayout support-media-compat support-compat"
declare -A RES_OF PKG_OF
ALL=()
while IFS= read -r m; do
  d=$(dirname "$m")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue        # AARs with no resources need no R
  a=$(basename "$(dirname "$d")")                                   # .../<groupPath>/<artifactId>/<version>/
  RES_OF[$a]=$d/res
  PKG_OF[$a]=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n1)
  ALL+=("$a")
done < <(find "$AARS" -name AndroidManifest.xml | sort)

ORDER=()
for a in $PRIORITY; do
  if [ -n "${RES_OF[$a]:-}" ]; then ORDER+=("$a"); fi
done
for a in "${ALL[@]}"; do
  if [[ " ${ORDER[*]} " != *" $a "* ]]; then ORDER+=("$a"); fi
done

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
RES_ARGS=(-S "$APP_RES")
EXTRA=(com.garvevel.library)         # the app's library module shares its R (SwipeBackLayout reads it)
for a in "${ORDER[@]}"; do
  RES_ARGS+=(-S "${RES_OF[$a]}")
  p=${PKG_OF[$a]}
  if [ "$p" != "$APP_PKG" ] && [[ " ${EXTRA[*]} " != *" $p "* ]]; then EXTRA+=("$p"); fi
done
EXTRA_ARGS=()                      # one R class per library package, all with the app's ids
if [ ${#EXTRA[@]} -gt 0 ]; then EXTRA_ARGS=(--extra-packages "$(IFS=:; echo "${EXTRA[*]}")"); fi
ASSET_ARGS=()
if [ -d "$APP_ASSETS" ]; then ASSET_ARGS=(-A "$APP_ASSETS"); fi

rm -rf "$GEN" && mkdir -p "$GEN"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" "${EXTRA_ARGS[@]}" \
  -J "$GEN" \
  -F "$APK"
