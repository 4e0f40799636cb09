#!/usr/bin/env bash
# Builds the plug-in, assembles an Eclipse workbench from Maven Central bundles in target/eclipse and
# starts it with the plug-in installed: ./run-eclipse.sh [workspace folder]. It uses the display it
# is given; where there is none, run it under xvfb-run.
set -euo pipefail
cd "$(dirname "$0")"
E=$PWD/target/eclipse
rm -rf "$E/plugins"
mvn -B -q -Peclipse package dependency:copy-dependencies -DskipTests -DincludeScope=runtime -DoutputDirectory="$E/plugins"
cp target/com.st.stellar.component-1.0.0.jar "$E/plugins/"
rm -f "$E"/plugins/batik-shared-resources-*.jar "$E"/plugins/animal-sniffer-annotations-*.jar
# Jars that are not OSGi bundles, or whose imports nothing here provides, get a manifest of their own.
wrap() { # jar name, symbolic name, version
	local jar=$(ls "$E"/plugins/$1-[0-9]*.jar) tmp=$(mktemp -d)
	(cd "$tmp" && unzip -q "$jar" && rm -f META-INF/MANIFEST.MF)
	printf 'Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: %s\nBundle-Version: %s\nExport-Package: %s\nDynamicImport-Package: *\n' \
		"$2" "$3" "$(cd "$tmp" && find . -name '*.class' -printf '%h\n' | sort -u | cut -c3- | tr / . | paste -sd,)" |
		awk '{ print substr($0, 1, 70); for (i = 71; i <= length($0); i += 69) print " " substr($0, i, 69) }' > "$tmp.mf"
	jar cfm "$jar" "$tmp.mf" -C "$tmp" .
}
for w in batik-css:org.apache.batik.css:1.16 batik-util:org.apache.batik.util:1.16 batik-i18n:org.apache.batik.i18n:1.16 \
	batik-constants:org.apache.batik.constants:1.16 xmlgraphics-commons:org.apache.xmlgraphics:2.7 \
	commons-io:org.apache.commons.io:1.3.1 commons-logging:org.apache.commons.logging:1.0.4 commons-jxpath:org.apache.commons.jxpath:1.3.0; do
	wrap ${w//:/ }
done
launcher=$(ls "$E"/plugins/org.eclipse.equinox.launcher-*.jar)
framework=$(ls "$E"/plugins/org.eclipse.osgi-[0-9]*.jar)
bundles=
for jar in "$E"/plugins/*.jar; do
	[[ $jar == "$launcher" || $jar == "$framework" ]] && continue
	case ${jar##*/} in
	org.apache.felix.scr-* | org.eclipse.equinox.common-* | org.eclipse.equinox.event-*) start=@2:start ;;
	org.eclipse.core.runtime-*) start=@4:start ;;
	*) start= ;;
	esac
	bundles+=${bundles:+,}reference:file:$jar$start
done
mkdir -p "$E/configuration"
printf 'osgi.bundles=%s\nosgi.bundles.defaultStartLevel=4\neclipse.application=org.eclipse.ui.ide.workbench\nosgi.framework=file:%s\n' \
	"$bundles" "$framework" > "$E/configuration/config.ini"
exec java -jar "$launcher" -clean -configuration "file:$E/configuration/" -data "${1:-$E/workspace}" -consoleLog
