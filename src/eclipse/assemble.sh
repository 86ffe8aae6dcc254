#!/usr/bin/env bash
# Run by `mvn package` once the plug-in's jar and its dependencies are in target/eclipse/plugins:
# wraps the jars that are no OSGi bundles under the names the Eclipse bundles ask for, and
# writes the configuration that starts the Eclipse IDE application with every bundle there.
set -euo pipefail
cd target/eclipse
cp ../com.dalbevio.k-*.jar plugins/com.dalbevio.k.jar
printf 'Export-Package: *;version=${Bundle-Version}\nImport-Package: *;resolution:=optional\n-noimportjava: true\n' > wrap.bnd
wrap() {
  java -jar bnd.jar wrap -f -p wrap.bnd -b $2 -v $3 -o plugins/$2.jar plugins/$1.jar
  rm plugins/$1.jar
}
wrap batik-css org.apache.batik.css 1.17.0
wrap batik-util org.apache.batik.util 1.17.0
wrap batik-constants org.apache.batik.constants 1.17.0
wrap batik-i18n org.apache.batik.i18n 1.17.0
wrap batik-shared-resources org.apache.batik.shared.resources 1.17.0
wrap xmlgraphics-commons org.apache.xmlgraphics 2.9.0
wrap xml-apis-ext org.w3c.css.sac 1.3.0
wrap commons-logging org.apache.commons.logging 1.0.4
wrap commons-jxpath org.apache.commons.jxpath 1.3.0
bundles=
for jar in "$PWD"/plugins/*.jar; do
  case $(basename $jar .jar) in
    org.eclipse.osgi|org.eclipse.equinox.launcher) continue ;;
    org.apache.felix.scr|org.eclipse.equinox.common|org.eclipse.equinox.event) start=@2:start ;;
    org.eclipse.core.runtime) start=@4:start ;;
    *) start= ;;
  esac
  bundles+=${bundles:+,}reference:file:$jar$start
done
rm -rf configuration && mkdir configuration
cat > configuration/config.ini <<CONFIG
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
osgi.framework=file:$PWD/plugins/org.eclipse.osgi.jar
eclipse.application=org.eclipse.ui.ide.workbench
CONFIG
