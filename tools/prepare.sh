#!/usr/bin/env bash
# Run by Maven before compiling. Maven puts no AAR on a class path, so the libraries of
# tools/deps.txt (group:artifact:version:type[:test]) are fetched without their transitive
# dependencies and unpacked into target/classes or target/test-classes. Debian's aapt then makes
# the R classes of the app and the libraries, and target/resources.ap_ for Robolectric.
set -eu
cd "$(dirname "$0")/.."
t=$PWD/target
if [ ! "$t/lib/done" -nt tools/deps.txt ]; then
  rm -rf "$t/lib" "$t/aar" && mkdir -p "$t/lib" "$t/aar" "$t/classes" "$t/test-classes"
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
    awk -F: '{print "<dependency><groupId>"$1"</groupId><artifactId>"$2"</artifactId><version>"$3"</version><type>"$4"</type><scope>"($5?$5:"compile")"</scope><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"}' tools/deps.txt
    echo '</dependencies></project>'; } > "$t/lib/pom.xml"
  mvn -q -f "$t/lib/pom.xml" -Dmaven.repo.local="$1" -Dmdep.useSubDirectoryPerScope -DoutputDirectory="$t/lib" \
    org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies
  for scope in compile test; do
    out=$t/classes; [ $scope = test ] && out=$t/test-classes
    for f in "$t/lib/$scope"/*; do
      if [[ $f = *.aar ]]; then
        a=$t/aar/$(basename "$f" .aar); unzip -qo "$f" -d "$a"
        for j in "$a"/classes.jar "$a"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d "$out"; done
      else unzip -qo "$f" -d "$out"; fi
    done
  done
  rm -rf "$t"/*classes/module-info.class "$t"/*classes/META-INF/versions && touch "$t/lib/done"
fi
# aapt v1 with API 29's framework-res rejects android:lStar and the short <id name="x"/> form.
rm -rf "$t/res" "$t/gen" && mkdir -p "$t/res" "$t/gen"
res=() packages=()
for a in "$t"/aar/*; do
  grep -qs . "$a/R.txt" || continue
  [ ! -d "$a/res" ] || { cp -r "$a/res" "$t/res/${a##*/}" && res+=(-S "$t/res/${a##*/}"); }
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml")")
done
find "$t/res" -name '*.xml' -exec sed -i -e '/lStar/d' -e 's/<id name=/<item type="id" name=/' {} +
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/gen" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
javac -nowarn -d "$t/classes" $(find "$t/gen" -name '*.java')
