#!/bin/bash
# Makes what Maven can't: the PullToRefresh sources and res (an apklib), the test monitor's classes (an AAR),
# the LocalData asset from its SQL text, and R plus the resource package through Debian's aapt.
set -e
REPO="$1"
T=target
mkdir -p $T/generated-sources/r $T/pulltorefresh $T/assets
(cd $T/pulltorefresh && jar xf "$REPO/com/github/chrisbanes/pulltorefresh/library/2.1.1/library-2.1.1.apklib")
(cd $T && jar xf "$REPO/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" classes.jar && mv -f classes.jar androidx-test-monitor.jar)
(cd $T && jar xf "$REPO/com/android/support/appcompat-v7/23.2.1/appcompat-v7-23.2.1.aar" classes.jar && mv -f classes.jar appcompat-v7.jar)
if [ -d src/main/assets ]; then cp -r src/main/assets/. $T/assets/; fi
if [ -f src/main/sql/LocalData.sql ]; then
  rm -f $T/assets/LocalData && sqlite3 $T/assets/LocalData < src/main/sql/LocalData.sql
fi
aapt package -f -m --auto-add-overlay --extra-packages com.handmark.pulltorefresh.library \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -S $T/pulltorefresh/res \
  -A $T/assets -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
