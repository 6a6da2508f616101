#!/usr/bin/env bash
# Bring-up aid: adds to src/build/includes/found.txt every file of src/main/java that is not yet in an include list and
# compiles as it is now (compile, drop the new files that have errors, repeat). Never drops an included file.
# Sort the result into the areas' include lists, then delete found.txt and its pom line.
set -u
cd "$(dirname "$0")/../.."
# Files already matched by an include pattern (Ant style: ** any directories, * within one name) are not new.
python3 src/build/static-ok.py src/main/java stubs | sort -u | python3 -c '
import glob, re, sys
def rx(p):
    out, i = "", 0
    while i < len(p):
        if p.startswith("**/", i): out += "(?:.*/)?"; i += 3
        elif p.startswith("**", i): out += ".*"; i += 2
        elif p[i] == "*": out += "[^/]*"; i += 1
        elif p[i] == "?": out += "[^/]"; i += 1
        else: out += re.escape(p[i]); i += 1
    return re.compile(out + "$")
pats = [rx(l.strip()) for f in glob.glob("src/build/includes/*.txt") if not f.endswith("found.txt")
        for l in open(f) if l.strip() and not l.startswith("#")]
import os
for l in sys.stdin:
    if not os.path.isfile("src/main/java/" + l.strip()): continue
    if not any(p.match(l.strip()) for p in pats): print(l.strip())
' > /tmp/found.new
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
