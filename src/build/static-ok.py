#!/usr/bin/env python3
"""Static pre-filter: files whose imports all resolve (to library prefixes or to declared classes of surviving files).
usage: static-ok.py SRC_ROOT [extra_root ...] > list"""
import os, re, sys
LIB = ('android.', 'java.', 'javax.', 'kotlin.', 'kotlinx.coroutines', 'androidx.', 'com.google.gson', 'okhttp3.', 'okio.',
       'retrofit2.', 'org.greenrobot.eventbus', 'org.json', 'org.jetbrains.annotations', 'org.xmlpull', 'org.w3c', 'org.xml', 'dalvik.')
roots = sys.argv[1:]
files = {}
for root in roots:
    for d, _, fs in os.walk(root):
        for f in fs:
            if f.endswith(('.kt', '.java')):
                files[os.path.join(d, f)] = root
decl = {}   # fqname -> set(files)
info = {}
pkg_re = re.compile(r'^\s*package\s+([\w.]+)', re.M)
imp_re = re.compile(r'^\s*import\s+(static\s+)?([\w.]+)(\.\*)?(\s+as\s+\w+)?\s*;?\s*$', re.M)
cls_re = re.compile(r'^(?:[ \t]*(?:public|private|internal|protected|open|abstract|final|sealed|data|enum|annotation|inner|value|inline|fun|static|expect|actual)\s+)*(?:class|interface|object|enum class|annotation class|typealias|@interface|record|enum)\s+(\w+)', re.M)
fun_re = re.compile(r'^(?:(?:public|internal|inline|private|suspend|operator|infix)\s+)*(?:fun|val|var|const val)\s+(?:<[^>]*>\s*)?(?:[\w.<>?, ]+\.)?(\w+)', re.M)
for f in files:
    s = open(f, encoding='utf-8', errors='replace').read()
    m = pkg_re.search(s); pkg = m.group(1) if m else ''
    names = set(cls_re.findall(s)) | set(fun_re.findall(s))
    imps = [(g[1], bool(g[2])) for g in imp_re.findall(s)]
    info[f] = (pkg, imps)
    for n in names:
        decl.setdefault(pkg + '.' + n, set()).add(f)
alive = set(files)
def resolves(imp, star):
    if imp.startswith(LIB): return True
    if imp.endswith('.R') or '.R.' in imp or imp.endswith('.BR') or imp.endswith('BuildConfig'): return True
    parts = imp.split('.')
    for i in range(len(parts), 0, -1):
        q = '.'.join(parts[:i])
        if q in decl and decl[q] & alive: return True
    if star:
        return any(k.startswith(imp + '.') and decl[k] & alive for k in decl)
    return False
changed = True
while changed:
    changed = False
    for f in list(alive):
        for imp, star in info[f][1]:
            if not resolves(imp, star):
                alive.discard(f); changed = True; break
for f in sorted(alive):
    print(os.path.relpath(f, files[f]))
