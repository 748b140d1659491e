# Run by pom.xml: AAR classes into target/classes, R classes from aapt2.
set -e
cd target
mkdir -p aar
packages=app.nerita.skins
for aar in $(sed -n 's/^[^=]*aar=//p' dependencies.properties); do
  name=aar/$(basename $aar)
  unzip -qo $aar -d $name
  unzip -qo $name/classes.jar -d classes
  [ ! -d $name/res ] || aapt2 compile --dir $name/res -o $name.zip
  packages+=:$(grep -om1 'package="[^"]*"' $name/AndroidManifest.xml | cut -d'"' -f2)
done
aapt2 compile --dir ../src/main/res -o app.zip
aapt2 link -o app.apk -I /usr/share/android-framework-res/framework-res.apk \
  --manifest ../src/main/AndroidManifest.xml --java r --extra-packages $packages app.zip aar/*.zip
javac -d classes $(find r -name R.java)
