#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, androidx.test's
# into target/test-classes), makes R for the app and the support libraries with Debian's aapt, tells Robolectric
# where the resources are, and makes the stand-in server's certificate.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
pkgs=()
res=()
for aar in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    case $(basename "$aar") in
        androidx.test*) out=$t/test-classes ;;
        *) out=$t/classes ;;
    esac
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    # Only the support libraries' resources are linked: the push library's AARs (Firebase and
    # the AndroidX ones it brings) give their classes alone.
    case $(basename "$aar") in
        com.android.support*|android.arch*)
            pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
            [ -d "$d/res" ] && res+=(-S "$d/res") ;;
    esac
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
# aapt also writes Manifest.java for the declared permission; the app has that class already.
rm "$t"/generated-sources/r/com/selrilio/itcentar/mobiledevelopment/cambridgemasknew/Manifest.java
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.selrilio.itcentar.mobiledevelopment.cambridgemasknew
PROPS
[ -f "$t/server.jks" ] || keytool -genkeypair -keystore "$t/server.jks" -storepass changeit \
    -keypass changeit -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=api.maskair.example -ext SAN=dns:api.maskair.example
