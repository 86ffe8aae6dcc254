#!/usr/bin/env bash
# Starts the quote feed's stand-in (stubs/QuoteServer.java) and the Eclipse IDE workbench built by
# `mvn package` in target/eclipse, with this plug-in's view on screen; the feed stops with the workbench.
# QUOTES names another quotes file, WORKSPACE another workspace folder.
cd "$(dirname "$0")"
java stubs/QuoteServer.java "${QUOTES:-stubs/quotes.txt}" &
feed=$!
trap 'kill $feed' EXIT
java -Djdk.net.hosts.file=stubs/hosts -jar target/eclipse/plugins/org.eclipse.equinox.launcher.jar \
  -configuration target/eclipse/configuration -data "${WORKSPACE:-target/workspace}" -nosplash -consoleLog
