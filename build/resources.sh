#!/usr/bin/env bash
# The resource step of the Maven build (called by maven-antrun-plugin in generate-sources).
# 1. Unpacks each AAR that maven-dependency-plugin copied to target/aars: its classes.jar and
#    libs/*.jar go into target/classes (so they are on the compile and test class path), its res/
#    into target/aar-res/<name> with <id name=".."/> rewritten to <item type="id" .../> for aapt v1.
# 2. Runs Debian's aapt v1 over src/main/res and every AAR's res against framework-res.apk: R for
#    the app package and every other R package the code imports, plus the resource APK.
# 3. Writes com/android/tools/test_config.properties, through which Robolectric loads the app's
#    manifest, binary resources and assets.
set -euo pipefail
target=${1:-target}
mkdir -p "$target" && target=$(cd "$target" && pwd)
base=$(pwd)
app_package=com.drasavia.zhixuezhen.app.teacher
# The R packages the code imports besides the app's own.
own_packages="com.drasavia.android.ptm.im com.drasavia.android.ptm.apps com.drasavia.android.ptm.base
com.drasavia.android.ptm.webview com.drasavia.ptm.contacts com.drasavia.ptm.account com.cytato.liveui
com.cytato.commonutils com.cytato.chat com.drasavia.lib.album com.drasavia.uibase.iosliketitlebar
com.drasavia.uibase.toast com.drasavia.uibase.ui com.obvilin.shadowlib com.zhixuezhen.zxzqrcode"
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "missing $framework: apt-get install -y aapt android-framework-res" >&2; exit 1; }

aars="$target/aars"
unpacked="$target/aar-unpacked"
classes="$target/classes"
mkdir -p "$unpacked" "$classes" "$target/aar-res"
res_args=()
packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$unpacked/$name"
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        touch "$dir/.done"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res="$target/aar-res/$name"
        if [ ! -d "$res" ]; then
            cp -r "$dir/res" "$res"
            { grep -rlE '<id name=' "$res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]+)"\s*>\s*</id>#<item type="id" name="\1"/>#g'
        fi
        res_args+=(-S "$res")
        pkg=$(grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        packages+=("$pkg")
    fi
done

gen="$target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(echo $own_packages "${packages[@]}" | tr ' ' '\n' | sort -u | grep -v "^$app_package$" | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"

cfg="$target/generated-test-resources/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=$app_package
EOF
