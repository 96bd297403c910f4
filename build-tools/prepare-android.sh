#!/usr/bin/env bash
# Puts the AAR libraries on the class path and links the resources, for the Maven build
# (generate-sources). Argument: the build directory. Needs aapt and android-framework-res.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$1
aar=$target/aar
classes=$target/classes
gen=$target/generated-sources/r
manifest=$root/src/main/AndroidManifest.xml
mkdir -p "$classes" "$gen"

# Support-library era libraries are rewritten to AndroidX once.
if [ ! -f "$aar/.jetified" ]; then
    cp_file=$target/jetifier.classpath
    mvn -q -f "$root/build-tools/jetifier/pom.xml" dependency:build-classpath -Dmdep.outputFile="$cp_file"
    java -cp "$(cat "$cp_file")" "$root/build-tools/jetifier/Jetify.java" \
        "$aar"/glide-3.8.0.jar "$aar"/core-0.9.6.0.aar "$aar"/library-1.4.2.aar \
        "$aar"/recyclerview-multiselect-0.2.aar "$aar"/rxbinding-1.0.1.aar
    touch "$aar/.jetified"
fi

# Each AAR is unpacked; its classes go to the output folder, which leads every class path.
res_args=()
packages=()
for file in "$aar"/*.aar; do
    dir=${file%.aar}
    if [ ! -f "$dir/.unpacked" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$file" -d "$dir"
        touch "$dir/.unpacked"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
if [ ! -f "$classes/.libraries" ]; then
    for file in "$aar"/*.aar; do
        dir=${file%.aar}
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF'; fi
        done
    done
    unzip -q -o "$aar"/glide-3.8.0.jar -d "$classes" -x 'META-INF/MANIFEST.MF'
    touch "$classes/.libraries"
fi

# One R for the app holds every library resource too; each library gets its own R as well.
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.calrelio.amp_library$' | sort -u | paste -sd: -)
assets=()
if [ -d "$root/src/main/assets" ]; then assets=(-A "$root/src/main/assets"); fi
aapt package -f -m --auto-add-overlay --non-constant-id -M "$manifest" -S "$root/src/main/res" "${res_args[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$extra"

# Robolectric loads the linked resource table from here.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_custom_package=com.calrelio.amp_library
PROPS
