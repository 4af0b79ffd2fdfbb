#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources). Args: <target dir> <R package> <framework-res.apk>
# In:  target/aars.txt (maven-dependency-plugin build-classpath, includeTypes=aar: every AAR, Maven order)
# Out: target/aar/<name>/        unpacked AARs (res/ normalised for aapt v1)
#      target/classes/           classes.jar (+ libs/*.jar) of every AAR, unzipped -> on compile+test class path
#      target/generated-sources/aapt/**/R.java   app R (in <R package>) + one R per library package
#      target/resources.ap_      compiled resources + manifest (read by Robolectric)
#      target/test-classes/com/android/tools/test_config.properties   (Robolectric's build-system API)
set -euo pipefail
T=$1; RPKG=$2; FW=$3
BASE=$(cd "$T/.." && pwd)
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APPRES="$BASE/src/main/res"
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/aapt" "$T/test-classes/com/android/tools"

LIBRES=(); PKGS=()
for aar in $(sed 's/\\n/\n/g' "$T/aars.txt" | tr ':' '\n' | grep '\.aar$'); do
  d="$T/aar/$(basename "$aar" .aar)"
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*' >/dev/null 2>&1 || true; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # make aapt2-era library res acceptable to aapt v1:
    #  values: <id name="x"/> -> <item type="id" name="x"/>;  <attr format=".." name="android:x"/> -> <attr name="android:x"/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    #  xml files: forward references @id/x to ids declared later (@+id/x) -> @+id/x
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#="@id/#="@+id/#g' {} +
    LIBRES+=(-S "$d/res")
  fi
  # a library whose R.txt is non-empty has code that reads <its package>.R
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# --- Type pinning for aapt v1 ---------------------------------------------------------------
# aapt v1 aborts ("First type is not attr!") unless type id 0x01 is attr or unused. The app's
# public.xml may pin attr elsewhere (aapt2 numbering, e.g. 0x7f04....). Then every other type must
# get a fixed id too: probe-link once without the app's public.xml, list the types, and pin one
# entry of each type that the app does not pin to a free type id (never 0x01 unless it's attr).
PINS="$T/aapt-pins/res"; rm -rf "$T/aapt-pins"; mkdir -p "$PINS/values"
PUB="$APPRES/values/public.xml"
if [ -f "$PUB" ]; then
  PROBE="$T/aapt-pins/probe-res"; cp -r "$APPRES" "$PROBE"; rm -f "$PROBE/values/public.xml"
  aapt package -f --auto-add-overlay -M "$MANIFEST" -I "$FW" -S "$PROBE" "${LIBRES[@]}" -F "$T/aapt-pins/probe.ap_"
  aapt dump resources "$T/aapt-pins/probe.ap_" \
    | sed -n 's/^ *spec resource 0x[0-9a-f]* [^:]*:\([a-z-]*\)\/\([^:]*\):.*/\1 \2/p' | awk '!seen[$1]++' > "$T/aapt-pins/types.txt"
  # type ids the app pins itself: "<type> <2-hex-digit id>"
  tr '\n' ' ' < "$PUB" | grep -o '<public[^>]*>' \
    | sed -n 's/.*type="\([^"]*\)".*id="0x7f\([0-9a-fA-F][0-9a-fA-F]\).*/\1 \2/p' | sort -u > "$T/aapt-pins/app-types.txt"
  ORDER="anim animator array attr bool color dimen drawable font fraction id integer interpolator layout menu mipmap navigation plurals raw string style transition xml"
  { echo '<resources>'
    used=" $(awk '{print tolower($2)}' "$T/aapt-pins/app-types.txt" | tr '\n' ' ') "
    attrid=$(awk '$1=="attr"{print tolower($2)}' "$T/aapt-pins/app-types.txt")
    next=2; [ -z "$attrid" ] && next=1
    for ty in $ORDER $(awk '{print $1}' "$T/aapt-pins/types.txt"); do
      name=$(awk -v t="$ty" '$1==t{print $2; exit}' "$T/aapt-pins/types.txt")
      [ -n "$name" ] || continue                                  # type not present
      grep -q "^$ty " "$T/aapt-pins/app-types.txt" && continue   # app pins it already
      if [ "$ty" = attr ]; then id=01; else
        while :; do id=$(printf '%02x' $next); next=$((next+1)); [[ "$used" == *" $id "* ]] || break; done
      fi
      used="$used$id "
      echo "  <public type=\"$ty\" name=\"$name\" id=\"0x7f${id}0000\"/>"
      sed -i "/^$ty /d" "$T/aapt-pins/types.txt"                  # once per type
    done
    echo '</resources>'; } > "$PINS/values/public_types.xml"
fi

EXTRA=$(IFS=:; echo "${PKGS[*]}")
# first -S wins: app, then the generated pins, then libraries in Maven order (dependents first)
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FW" \
  -S "$APPRES" -S "$PINS" "${LIBRES[@]}" \
  -J "$T/generated-sources/aapt" --custom-package "$RPKG" ${EXTRA:+--extra-packages "$EXTRA"} \
  "${ASSETS[@]}" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
PROPS
