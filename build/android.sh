#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources):
#  1. copies src/main/java, less the files that README.md lists as kept out of the build, to
#     <build>/main-java, which kotlinc, kapt and javac compile;
#  2. puts the classes of every AAR on the class path (<build>/classes, test AARs in
#     <build>/test-classes);
#  3. has Debian's aapt build R.java and the resource package that Robolectric loads, from
#     src/main/res and the AARs' resources;
#  4. makes the kotlin-android-extensions compiler plugin (synthetic views, @Parcelize) loadable
#     by the unshaded compiler that kotlin-maven-plugin runs.
set -euo pipefail
B=$1
P=$(cd "$(dirname "$0")/.." && pwd)
APP=com.elvitra.master
# The project's own packages that read resources through an R of their own.
OWN_R=com.syvara.core:com.fennolia.homanager:com.example.changehost:com.elvitra.app.upgrade:com.quavivio.traceevent
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

python3 "$P/build/sync_sources.py" "$P/README.md" "$P/src/main/java" "$B/main-java"

mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/aar" "$B/aar-res" "$B/generated-sources/r" "$B/plugins"

unpack() { # aar-dir class-dir
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        out="$B/aar/$name"
        if [ ! -d "$out" ]; then
            mkdir -p "$out"
            unzip -q -o "$aar" -d "$out"
        fi
        for jar in "$out/classes.jar" "$out"/libs/*.jar; do
            [ -e "$jar" ] || continue
            unzip -q -o "$jar" -x 'META-INF/*' 'module-info.class' -d "$2" 2> >(grep -v '^caution: excluded' >&2) || [ $? -eq 11 ]
        done
    done
}
unpack "$B/aars/main" "$B/classes"
unpack "$B/aars/test" "$B/test-classes"

# aapt 1 reads the AARs' resources after three edits of a copy.
res_args=()
packages=()
for aar in "$B/aars/main"/*.aar; do
    name=$(basename "$aar" .aar)
    src="$B/aar/$name"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$src/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
    [ -d "$src/res" ] || continue
    dst="$B/aar-res/$name"
    if [ ! -d "$dst" ]; then
        cp -r "$src/res" "$dst"
        find "$dst" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        find "$dst" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    res_args+=(-S "$dst")
done

ASSETS="$P/src/main/assets"
[ -d "$ASSETS" ] || { ASSETS="$B/assets"; mkdir -p "$ASSETS"; }
rm -rf "$B/generated-sources/r"
mkdir -p "$B/generated-sources/r"
aapt package -f --auto-add-overlay --no-crunch -m \
    -M "$P/src/main/AndroidManifest.xml" -S "$P/src/main/res" "${res_args[@]}" \
    -A "$ASSETS" -I "$FRAMEWORK" --min-sdk-version 21 --target-sdk-version 30 \
    --extra-packages "$OWN_R" -J "$B/generated-sources/r" -F "$B/resources.ap_"

# The AARs' bytecode reads <its package>.R$id and so on: each gets an R whose nested classes
# extend the app's, so the JVM resolves the same ids through the superclass.
app_r="$B/generated-sources/r/${APP//.//}/R.java"
sed -i 's/public static final class /public static class /' "$app_r"
kinds=$(sed -n 's/^    public static class \([a-z]*\) {.*/\1/p' "$app_r")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
    case ":$OWN_R:$APP:" in *":$pkg:"*) continue ;; esac
    dir="$B/generated-sources/r/${pkg//.//}"
    mkdir -p "$dir"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for k in $kinds; do echo "    public static class $k extends $APP.R.$k {}"; done
        echo "}"
    } > "$dir/R.java"
done

cat > "$B/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_resource_apk=$B/resources.ap_
android_custom_package=$APP
EOF

if [ ! -s "$B/plugins/kotlin-android-extensions.jar" ]; then
    python3 "$P/build/unshade_plugin.py" "$B/plugins/kotlin-android-extensions-shaded.jar" \
        "$B/plugins/kotlin-android-extensions.jar"
fi
