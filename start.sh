#!/usr/bin/env bash
# Builds what is missing, then starts the Replication Manager on $DISPLAY.
# Working files (configuration/, workspace/, ReplMgr_dbConn.xml, ReplMgr_jdbc.xml, _drivers/) go to
# $REPLMGR_HOME (default ./work beside this script). Arguments go to the launcher, those after -vmargs
# to the JVM, e.g.: ./start.sh -vmargs -Dreplmgr.homebase=<update site URL>
set -e
ROOT=$(cd "$(dirname "$0")" && pwd)
for j in "$JAVA_HOME" /usr/lib/jvm/temurin-2*-jdk-* /usr/lib/jvm/*; do
  [ -x "$j/bin/javac" ] && "$j/bin/java" -version 2>&1 | grep -qE 'version "(2[1-9]|[3-9][0-9]|[1-9][0-9][0-9])' \
    && { export JAVA_HOME=$j; break; }
done
P=$ROOT/runtime/target/plugins
if [ ! -d "$P" ] || [ -n "$(find "$ROOT"/pom.xml "$ROOT"/0* "$ROOT"/stubs "$ROOT"/runtime -name target -prune \
    -o -type f -newer "$P" -print 2>/dev/null | head -n 1)" ]; then
  rm -rf "$P"
  (cd "$ROOT" && mvn -q -B install -DskipTests)
  touch "$P"
fi

W=${REPLMGR_HOME:-$ROOT/work}
mkdir -p "$W/configuration" "$W/_drivers"
W=$(cd "$W" && pwd)
cd "$P"
cat > "$W/configuration/config.ini" <<EOF
osgi.framework=file:plugins/$(ls org.eclipse.osgi-[0-9]*.jar)
osgi.bundles=$(ls *.jar | grep -v -e '^org\.eclipse\.osgi-[0-9]' -e '^org\.eclipse\.equinox\.launcher-' \
  | sed -E -e 's/^(org\.apache\.felix\.scr-.*|org\.apache\.aries\.spifly\..*)$/\1@2:start/' \
           -e 's/^(org\.eclipse\.core\.runtime-[0-9].*)$/\1@start/' | paste -sd, -)
osgi.bundles.defaultStartLevel=4
eclipse.product=com.telvirel.replmgr.product
EOF

ARGS=()
while [ $# -gt 0 ] && [ "$1" != -vmargs ]; do ARGS+=("$1"); shift; done
[ "$1" = -vmargs ] && shift
cd "$W"
# Exit code 23 (IApplication.EXIT_RESTART, e.g. after an update) asks for the program to start again.
rc=23
while [ $rc = 23 ]; do
  rc=0
  "$JAVA_HOME/bin/java" --enable-native-access=ALL-UNNAMED "$@" -jar "$P"/org.eclipse.equinox.launcher-*.jar \
    -configuration "$W/configuration" -data "$W/workspace" -consoleLog -nosplash "${ARGS[@]}" || rc=$?
done
exit $rc
