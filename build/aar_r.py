#!/usr/bin/env python3
"""Writes an R class for each AAR library package from the AAR's R.txt, since aapt makes only the
app's R (and those of the libraries whose resources it compiles). An entry takes the app's value of
the same type and name where the app has one, a framework value stays, and any other entry gets a
fresh id of its own: enough for view ids and tag keys, while such a resource does not exist.
Usage: aar_r.py APP_R_JAVA OUT_DIR AAR... (AARs whose package already has an R are skipped)."""
import os, re, sys, zipfile

app_r, out, aars = sys.argv[1], sys.argv[2], sys.argv[3:]
app, cls = {}, None
for line in open(app_r):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        cls = m.group(1)
    m = re.match(r'\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
    if m and cls:
        app[(cls, m.group(1))] = m.group(2)
fresh = [0x7e000000]

def value(kind, name, v):
    if int(v, 16) >> 24 == 0x01:  # a framework id, written with or without its leading zero
        return v
    if (kind, name) not in app:
        fresh[0] += 1
        app[(kind, name)] = hex(fresh[0])
    return app[(kind, name)]

for aar in aars:
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if 'R.txt' not in names:
            continue
        rtxt = z.read('R.txt').decode().splitlines()
        package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
    path = os.path.join(out, *package.split('.'), 'R.java')
    if not rtxt or os.path.exists(path):
        continue
    attrs = {}
    for line in rtxt:
        p = line.split()
        if p[:2] == ['int', 'attr']:
            attrs[p[3].lower()] = p[2]
    classes = {}
    for line in rtxt:
        m = re.match(r'int\[\] (\w+) (\w+) \{(.*)\}', line)
        if m:
            vals = [v.strip() for v in m.group(3).split(',') if v.strip()]
            vals = [value('attr', attrs.get(v.lower(), v), v) for v in vals]
            classes.setdefault(m.group(1), []).append('public static final int[] %s = { %s };' % (m.group(2), ', '.join(vals)))
            continue
        kind, name, v = line.split()[1:4]
        if kind != 'styleable':
            v = value(kind, name, v)
        classes.setdefault(kind, []).append('public static final int %s = %s;' % (name, v))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % package)
        for kind, fields in classes.items():
            f.write('  public static final class %s {\n    %s\n  }\n' % (kind, '\n    '.join(fields)))
        f.write('}\n')
