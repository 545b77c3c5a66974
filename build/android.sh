#!/usr/bin/env bash
# Build step run by Maven in generate-sources (pom.xml, exec-maven-plugin):
# - unpacks each AAR that maven-dependency-plugin copied to <build dir>/aar (argument 1, default target): its classes go to
#   <build dir>/classes (Robolectric's own androidx.test AARs to <build dir>/test-classes),
#   its res/ to aapt;
# - makes R (the app's and each library's) and the resource apk target/spoken.ap_ with aapt;
# - builds the native stand-ins of stubs/native into target/native.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
rm -rf $T/aar-x
mkdir -p $T/aar-x $T/assets $T/classes $T/test-classes $T/generated-sources/r $T/native
res=()
pkgs=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    unzip -qo "$aar" -d "$dir"
    case $name in
        androidx.test*) dest=$T/test-classes ;;
        *) dest=$T/classes ;;
    esac
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$dest" -x "META-INF/*" 2>/dev/null || [ $? = 11 ]; fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/spoken.ap_

java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for src in stubs/native/*.c; do
    [ -f "$src" ] || continue
    gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
        -o "$T/native/lib$(basename "$src" .c).so" "$src" -lm
done
