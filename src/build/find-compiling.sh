#!/usr/bin/env bash
# Bring-up aid: adds to src/build/includes/found.txt every file of src/main/java that is not yet in an include list and
# compiles as it is now (compile, drop the new files that have errors, repeat). Never drops an included file.
# Sort the result into the parts' lists (../shared/parts.tsv), then delete found.txt and its pom line.
set -u
cd "$(dirname "$0")/../.."
cat src/build/includes/*.txt | sort -u > /tmp/found.old
python3 src/build/static-ok.py src/main/java stubs | sort -u | comm -23 - /tmp/found.old > /tmp/found.new
cat src/build/excludes/*.txt | sort -u | grep -vxFf - /tmp/found.new > /tmp/found.n2 || true; mv /tmp/found.n2 /tmp/found.new
grep -q 'includes/found.txt' pom.xml || sed -i 's#\(<includesfile name="${project.basedir}/src/build/includes/media.txt"/>\)#\1\n                  <includesfile name="${project.basedir}/src/build/includes/found.txt"/>#' pom.xml
for i in $(seq 1 40); do
  cp /tmp/found.new src/build/includes/found.txt
  if mvn -B -o -q compile > /tmp/found.log 2>&1; then echo "compiles after $i rounds: $(wc -l < /tmp/found.new) new files"; exit 0; fi
  grep -oE 'subset-src/[^:]+\.(kt|java)' /tmp/found.log | sed 's#^subset-src/##' | sort -u | grep -xFf - /tmp/found.new > /tmp/found.bad || true
  [ -s /tmp/found.bad ] || { echo "errors only in included files:"; grep ERROR /tmp/found.log | head; exit 1; }
  grep -vxFf /tmp/found.bad /tmp/found.new > /tmp/found.n2; mv /tmp/found.n2 /tmp/found.new
  echo "round $i: dropped $(wc -l < /tmp/found.bad), left $(wc -l < /tmp/found.new)"
done
