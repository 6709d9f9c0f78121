# Run by the build: puts the classes of the AARs in target/aar into target/classes, and has
# Debian's aapt make R and the binary resources (target/res.apk) from src/main/res and theirs.
set -e
cd target/aar
for a in *.aar; do
  d=${a%.aar}
  unzip -qo "$a" classes.jar 'res/*' -d "$d" 2>/dev/null || [ $? = 11 ]  # 11: the AAR has no res/
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d ../classes
done
# aapt v1 reads neither <id name=""/> tags, formats on framework attributes nor API 31's lStar.
sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g; /android:lStar/d' */res/values/*.xml
mkdir -p ../r
aapt package -f -m --auto-add-overlay -M ../../src/main/AndroidManifest.xml -S ../../src/main/res \
  $(for r in */res; do echo -S "$r"; done) -I /usr/share/android-framework-res/framework-res.apk \
  -J ../r -F ../res.apk --extra-packages androidx.constraintlayout.widget:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:androidx.activity:androidx.core
