#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar/files: their classes (classes.jar, libs/*.jar)
# into target/classes, which is on the compile and test class paths.
# Then runs Debian's aapt over src/main/res and the unpacked AARs' res/: writes the R classes
# (the app's package and each library package) and the resource apk that Robolectric reads.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
aar="$target/aar"
gen="$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$gen"; mkdir -p "$gen" "$target/robolectric-config/com/android/tools" "$target/classes"
ln -sfn classes "$target/kotlin-classes"   # Kotlin writes to classes/ through this link (pom.xml)

for dir in "$aar"/*/; do   # drop what an earlier build unpacked from an AAR that is gone now
  name="$(basename "$dir")"; [ "$name" = files ] || [ -f "$aar/files/$name.aar" ] || rm -rf "$dir"
done
for f in "$aar"/files/*.aar; do
  dir="$aar/$(basename "$f" .aar)"
  [ "$dir" -nt "$f" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$f" -d "$dir"
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -x 'META-INF/*' -d "$target/classes"
    # Kotlin finds a library's top-level functions (e.g. core-ktx's bundleOf) through its module file
    [ -f "$j" ] && { unzip -qq -o "$j" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true; }
  done
done

res_args=(-S "$base/src/main/res")
packages=()
while IFS= read -r manifest; do
  dir="$(dirname "$manifest")"
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)"
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done < <(find "$aar" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | sort)
extra="$(printf '%s\n' "${packages[@]}" | grep -v '^androidx\.cardview$' | sort -u | paste -sd: -)"

# res/values/public.xml pins the checked-in CardView ids; aapt must number attr 0x01, so
# pin_ids.py moves attr to 0x04 afterwards (below)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I "$framework" -J "$gen" --extra-packages "$extra" \
  -F "$target/resources.ap_"

cat > "$target/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.renrilor.temes.tenzormessenager
PROPS
python3 "$base/build/pin_ids.py" "$target/resources.ap_" "$gen"
