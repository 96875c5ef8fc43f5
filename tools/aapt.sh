#!/usr/bin/env bash
# The AAR step of the build (run by Maven's exec plugin at generate-sources, from the project root):
#  1. unzip every AAR that maven-dependency-plugin copied into target/aar (app AARs) and
#     target/aar-test (test-only AARs, e.g. androidx.test:monitor from Robolectric);
#     put classes.jar and libs/*.jar contents into target/classes (app) or target/test-classes
#     (test-only), so javac and Robolectric see them;
#  2. rewrite aapt2's <id name=".."/> shorthand to <item type="id" name=".."/> (aapt 1 rejects it);
#  3. aapt package: R.java for the app and every AAR package into target/generated-sources/r,
#     all resources into target/resources.ap_ (the app's res first: it overrides);
#  4. write Robolectric's test_config.properties.
set -euo pipefail

root=$(pwd)
target=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$root/src/main/AndroidManifest.xml
appres=$root/src/main/res

if ! command -v aapt >/dev/null 2>&1 || [[ ! -f $framework ]]; then
  if [[ $(id -u) == 0 ]]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y aapt android-framework-res
  else
    echo "aapt.sh: aapt or $framework missing; install as root: apt-get install aapt android-framework-res" >&2
    exit 1
  fi
fi

exploded=$target/aar-exploded
gen=$target/generated-sources/r
rm -rf "$exploded" "$gen"
mkdir -p "$exploded" "$gen" "$target/classes" "$target/test-classes"

res_args=()
packages=()

# unpack_aar AAR CLASSES_DIR WITH_RES
unpack_aar() {
  local aar=$1 out=$2 with_res=$3
  local name dir jar pkg
  name=$(basename "$aar" .aar)
  dir=$exploded/$name
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] || continue
    (cd "$out" && jar xf "$jar")
  done
  rm -rf "$out/META-INF/MANIFEST.MF"
  [[ $with_res == 1 ]] || return 0
  if [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
    find "$dir/res" -path '*/values*/*.xml' -type f -print0 |
      xargs -0 -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    res_args+=(-S "$dir/res")
  fi
  if [[ -f $dir/AndroidManifest.xml ]]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [[ -n $pkg ]] && packages+=("$pkg")
  fi
  return 0
}

shopt -s nullglob
app_aars=("$target"/aar/*.aar)
for aar in "${app_aars[@]}"; do
  unpack_aar "$aar" "$target/classes" 1
done
# Test-only AARs: classes on the test class path only, no resources in the app.
for aar in "$target"/aar-test/*.aar; do
  [[ -f $target/aar/$(basename "$aar") ]] && continue
  unpack_aar "$aar" "$target/test-classes" 0
done
shopt -u nullglob

# com.firebase.ui.auth: the sign-in stand-in's R (its theme lives in the app's res).
packages+=(com.firebase.ui.auth)
extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")

aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -S "$appres" "${res_args[@]}" \
  -I "$framework" \
  -J "$gen" \
  "${extra[@]}" \
  -F "$target/resources.ap_"

cfg=$target/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
EOF

echo "aapt.sh: ${#app_aars[@]} AARs, R for ${#packages[@]} AAR packages + the app"
