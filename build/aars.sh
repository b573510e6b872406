#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml): Maven fetches AARs but puts none on a class path.
# Unpacks each AAR's jars into target/classes (test-only AARs into target/test-classes) and makes
# R and target/resources.ap_ with Debian's aapt from the app's and the AARs' resources.
set -euo pipefail
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/generated-sources/r $t/classes $t/test-classes
res=()
pkgs=()
for f in $t/aars/*.aar $t/test-aars/*.aar; do
    d=$t/aar/$(basename "$f" .aar)
    [ -d "$d" ] && continue
    unzip -q "$f" -d "$d"
    out=$t/classes
    if [[ $f == $t/test-aars/* ]]; then out=$t/test-classes; fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
    [ "$out" = $t/classes ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt v1 does not know the <id name="x"/> tag.
        sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$extra" -F $t/resources.ap_
