#!/usr/bin/env bash
# Android resources for the Maven build; exec-maven-plugin runs it in generate-sources:
#   bash build-res.sh <basedir> <build dir>
# Needs target/aar-compile.txt and target/aar-test.txt (dependency:build-classpath, includeTypes=aar).
# 1. unpacks every AAR: classes to target/classes (test-only AARs to target/test-classes), res/ compiled by aapt2,
#    assets (the app's src/main/assets and the AARs') go into the same APK;
# 2. links app + library res against framework-res.apk, twice: the first link learns every name defined,
#    the second gives each name of the committed R.java its id (--stable-ids). Names nothing defines yet get
#    placeholders so that every type and id of R.java exists and library resources take other ids: ids and
#    attrs in values/, the rest only in values-mcc999/ (no device matches it: they stay "not found");
# 3. writes R classes for the library packages (not the app's: R.java is committed) and checks the
#    table against R.java; 4. writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
B=$1 T=$2
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
M=$B/src/main/AndroidManifest.xml
pkgof() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
PKG=$(pkgof "$M"); RJAVA=$B/src/main/java/${PKG//.//}/R.java
W=$T/res-build GEN=$T/generated-sources/res-r
rm -rf "$W" "$GEN" "$T/aar"
mkdir -p "$W/flat" "$W/java" "$W/ph/values" "$W/ph/values-mcc999" "$GEN" "$T/aar" "$T/classes" "$T/test-classes/com/android/tools"
command -v aapt2 >/dev/null || { echo "aapt2 missing: apt-get install aapt android-framework-res" >&2; exit 1; }

R=() A=() LIBPKGS=() i=0
for aar in $(tr ':' ' ' < "$T/aar-test.txt"); do
  d=$T/aar/$(printf %02d $i)-$(basename "$aar" .aar); i=$((i + 1))
  unzip -qo "$aar" -d "$d"
  if grep -qF "$aar" "$T/aar-compile.txt"; then out=$T/classes; else out=$T/test-classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  [ "$out" = "$T/classes" ] || continue
  if [ -d "$d/res" ]; then  # Maven lists a library before its dependencies; later -R wins
    aapt2 compile --dir "$d/res" -o "$W/flat/${d##*/}.zip"; R=(-R "$W/flat/${d##*/}.zip" "${R[@]}")
  fi
  [ -s "$d/R.txt" ] && LIBPKGS+=("$(pkgof "$d/AndroidManifest.xml")")
  [ -d "$d/assets" ] && A+=(-A "$d/assets")
done
[ -d "$B/src/main/assets" ] && A=(-A "$B/src/main/assets" "${A[@]}")
# stand-in library res (stubs/res-irshulx, see stubs/java/com/github/irshulx) is linked like an AAR's
aapt2 compile --dir "$B/stubs/res-irshulx" -o "$W/flat/irshulx.zip"; R+=(-R "$W/flat/irshulx.zip"); LIBPKGS+=(com.github.irshulx)
aapt2 compile --dir "$B/src/main/res" -o "$W/flat/app.zip"
LINK=(aapt2 link --manifest "$M" -I "$FW" --auto-add-overlay)

"${LINK[@]}" -o "$W/pass1.ap_" "${R[@]}" -R "$W/flat/app.zip" --emit-ids "$W/pass1-ids.txt"
awk -v pkg="$PKG" -v ph="$W/ph/values/placeholders.xml" -v ph999="$W/ph/values-mcc999/placeholders.xml" '
  FNR == NR { split($1, a, ":"); split(a[2], p, "/"); m = p[2]; gsub(/\./, "_", m); real[p[1] "/" m] = p[2]; next }
  FNR == 1 { print "<resources>" > ph; print "<resources>" > ph999 }
  /public static final class / { t = $5; next }
  /public static final int [A-Za-z0-9_]+ = / && t != "styleable" {
    n = $5; v = $7; sub(/;.*/, "", v)
    if (t "/" n in real) n = real[t "/" n]   # e.g. style AppTheme_NoActionBar is AppTheme.NoActionBar
    else if (t == "id") print "  <item type=\"id\" name=\"" n "\"/>" > ph
    else if (t == "attr") print "  <attr name=\"" n "\"/>" > ph
    else if (t == "style") print "  <style name=\"" n "\"/>" > ph999
    else if (t == "array") print "  <array name=\"" n "\"/>" > ph999
    else print "  <item type=\"" t "\" name=\"" n "\">@null</item>" > ph999
    printf "%s:%s/%s = 0x%08x\n", pkg, t, n, v }
  END { print "</resources>" > ph; print "</resources>" > ph999 }' "$W/pass1-ids.txt" "$RJAVA" > "$W/stable-ids.txt"
aapt2 compile --dir "$W/ph" -o "$W/flat/placeholders.zip"
EXTRA=(); [ ${#LIBPKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${LIBPKGS[*]}")")
"${LINK[@]}" -o "$T/resources.ap_" "$W/flat/placeholders.zip" "${R[@]}" -R "$W/flat/app.zip" "${A[@]}" \
  --stable-ids "$W/stable-ids.txt" --java "$W/java" "${EXTRA[@]}" --output-text-symbols "$W/R.txt"
rm "$W/java/${PKG//.//}/R.java"; cp -r "$W/java/." "$GEN/"

awk '
  FNR == NR { if ($1 == "int") id[$2 "/" $3] = $4; next }
  /public static final class / { t = $5; next }
  /public static final int [A-Za-z0-9_]+ = / {
    v = $7; sub(/;.*/, "", v); k = t "/" $5
    if (t == "styleable") { if (!(k in id)) next; want = "" v; got = id[k] + 0 "" }
    else { want = sprintf("0x%08x", v); got = id[k] }
    n++; if (got != want) { print "R.java " k " = " want ", resource table: " (got == "" ? "missing" : got); bad++ } }
  END { print n " ids of R.java checked against the resource table, " bad + 0 " differ"; exit bad > 0 }' "$W/R.txt" "$RJAVA"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$M" "$T/resources.ap_" "$PKG" > "$T/test-classes/com/android/tools/test_config.properties"
