#!/usr/bin/env bash
# Android step of the Maven build (exec-maven-plugin, phase generate-sources), after
# maven-dependency-plugin copied the AARs: target/aar/*.aar (main) and target/aar-test/*.aar (test).
#  1. unzips each AAR into target/aar/<name>/ and its classes.jar (+ libs/*.jar) into target/classes
#     (test AARs: into target/test-classes), since Maven never puts an AAR on a class path;
#  2. runs Debian's aapt (v1) over src/main/res + src/main/assets + every AAR's res/, linked against
#     Debian's framework-res.apk, writing
#       target/generated-sources/r/**/R.java  R of the app package, plus R of every AAR package
#                                             whose classes use their own R (--extra-packages)
#       target/aapt/resources.ap_             compiled resources + assets, loaded by Robolectric
#                                             (android_resource_apk in test_config.properties)
#     aapt is skipped when none of its inputs changed since the last resources.ap_.
# Needs: apt-get install -y aapt android-framework-res unzip
# Usage: aapt.sh <project basedir> <build directory>
set -euo pipefail

base=$(cd "$1" && pwd)
target=$2
aapt=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
res=$base/src/main/res
assets=$base/src/main/assets
gen=$target/generated-sources/r
out=$target/aapt
apk=$out/resources.ap_

for tool in "$aapt" unzip; do
  command -v "$tool" >/dev/null || { echo "aapt.sh: '$tool' not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "aapt.sh: no $framework: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$target/classes" "$target/test-classes" "$gen" "$out"

# 1. unzip each AAR once (again when its file changes), then its classes into the output directory:
#    all of them after a fresh unzip (-o), else only what is missing there (-u: a deleted
#    target/classes is refilled; unzip keeps the entries' old timestamps, so javac sees no change)
unpack() {  # <dir with *.aar> <classes output dir>
  local aar dir jar mode
  [ -d "$1" ] || return 0
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    mode=-uo
    if [ ! "$dir/.unpacked" -nt "$aar" ]; then
      rm -rf "$dir"
      unzip -qq -o "$aar" -d "$dir"
      touch "$dir/.unpacked"
      mode=-o
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq "$mode" "$jar" -d "$2"; fi
    done
  done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

# Main AARs in name order (group.artifact-version); this is also the -S overlay order, first wins.
# Among the support libraries 28.0.0 only 5 values clash, all between appcompat-v7 and
# support-compat / support-media-compat, and appcompat wins, as in Gradle.
roots=()
for dir in "$target"/aar/*/; do
  [ -f "$dir/AndroidManifest.xml" ] && roots+=("${dir%/}")
done

# 2. aapt, unless up to date
inputs=("$manifest" "$res" "${roots[@]}")
[ -d "$assets" ] && inputs+=("$assets")
if [ -f "$apk" ] && [ -n "$(find "$gen" -name R.java -print -quit)" ] \
   && [ -z "$(find "${inputs[@]}" -newer "$apk" -print -quit)" ]; then
  echo "aapt.sh: resources up to date"
  exit 0
fi

args=(package -f -m --auto-add-overlay -M "$manifest" -I "$framework" -J "$gen" -F "$apk.tmp" -S "$res")
[ -d "$assets" ] && args+=(-A "$assets")

# R classes that the AAR classes use (".../R$type" in their bytecode): R.java only for those packages
refs=$(grep -rhaoE --include='*.class' '[A-Za-z0-9_/]+/R\$' "$target/classes" | sort -u || true)
packages=()
for dir in "${roots[@]}"; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
  [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ] && args+=(-A "$dir/assets")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  if [ -n "$pkg" ] && grep -qF "${pkg//.//}/R\$" <<<"$refs"; then
    packages+=("$pkg")
  fi
done
if [ ${#packages[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)")
fi

rm -rf "$gen" && mkdir -p "$gen"
printf '%q ' "$aapt" "${args[@]}" > "$out/aapt-command.txt"
"$aapt" "${args[@]}"
mv -f "$apk.tmp" "$apk"
echo "aapt.sh: R.java for $(find "$gen" -name R.java | wc -l) packages; $(stat -c %s "$apk") bytes in $apk"
