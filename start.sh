#!/usr/bin/env bash
# Starts an application in the Eclipse platform (Equinox and the workbench), under xvfb-run when
# DISPLAY is unset. Exits with the platform's exit code.
#
#   ./start.sh                          builds the bundles with Maven and starts the example
#   ./start.sh BUNDLE_DIR APP [ARG...]  starts application APP with the bundles in BUNDLE_DIR,
#                                       passing it the ARGs (the host tests start theirs so)
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
if [ $# -eq 0 ]; then
    (cd "$root" && mvn -B -q -DskipTests package -pl example -am)
    set -- "$root/example/target/bundles" com.pelnelio.example.application
fi
bundles=$(cd "$1" && pwd)
app=$2
shift 2

# Jars without an OSGi manifest become bundles under the names the platform requires them by:
# every package they hold is exported, at the jar's version unless a version is given.
wrap() { # jar symbolic-name [package-version]
    local jar=$1 tmp version
    tmp=$(mktemp -d)
    (cd "$tmp" && jar xf "$jar" META-INF/MANIFEST.MF)
    if ! grep -qs '^Bundle-SymbolicName:' "$tmp/META-INF/MANIFEST.MF"; then
        version=$(basename "$jar" .jar)
        version=${version##*-}
        {
            printf 'Bundle-ManifestVersion: 2\nBundle-SymbolicName: %s\nBundle-Version: %s\n' "$2" "$version"
            printf 'DynamicImport-Package: *\nExport-Package: '
            jar tf "$jar" | sed -n 's|/[^/]*\.class$||p' | sort -u | tr / . \
                | sed "s/\$/;version=\"${3:-$version}\"/; 2,\$s/^/ ,/"
        } > "$tmp/manifest"
        jar ufm "$jar" "$tmp/manifest"
    fi
    rm -rf "$tmp"
}

list=""
for jar in "$bundles"/*.jar; do
    case $(basename "$jar") in
        org.eclipse.osgi-[0-9]*) osgi=$jar; continue ;;
        org.eclipse.equinox.launcher-[0-9]*) launcher=$jar; continue ;;
        batik-css-*) wrap "$jar" org.apache.batik.css ;;
        batik-util-*) wrap "$jar" org.apache.batik.util ;;
        batik-i18n-*) wrap "$jar" org.apache.batik.i18n ;;
        batik-constants-*) wrap "$jar" org.apache.batik.constants ;;
        batik-shared-resources-*) wrap "$jar" org.apache.batik.shared.resources ;;
        xmlgraphics-commons-*) wrap "$jar" org.apache.xmlgraphics ;;
        commons-logging-*) wrap "$jar" org.apache.commons.logging ;;
        xml-apis-ext-*) wrap "$jar" org.w3c.css.sac 1.3.0 ;;
    esac
    case $(basename "$jar") in
        org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) start=@2:start ;;
        org.eclipse.core.runtime-*) start=@start ;;
        *) start= ;;
    esac
    list="$list${list:+,}reference:file:$jar$start"
done

# A fresh configuration and workspace each time, beside the bundles
host=$(dirname "$bundles")/host
rm -rf "$host"
mkdir -p "$host/configuration"
printf 'osgi.bundles=%s\nosgi.bundles.defaultStartLevel=4\n' "$list" > "$host/configuration/config.ini"

# The launcher, unlike the framework's own main, ends the process with the application's exit code
run=(java -Dosgi.framework="file:$osgi" -jar "$launcher" -configuration "$host/configuration" -data "$host/workspace"
     -application "$app" -consoleLog "$@")
if [ -z "${DISPLAY:-}" ]; then
    exec xvfb-run -a "${run[@]}"
fi
exec "${run[@]}"
