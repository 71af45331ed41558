#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and ids.xml) so that aapt gives every resource defined
under src/main/res the number that the committed R.java gives it. Run after adding resources."""
import os, re, glob

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
res = os.path.join(root, "src/main/res")
r_java = open(os.path.join(root, "src/main/java/com/jy365/zhengzhou/R.java"), encoding="utf-8").read()
numbers = {}
for block in re.finditer(r"static final class (\w+) \{(.*?)\n    \}", r_java, re.S):
    for name, value in re.findall(r"int (\w+) = (-?\d+);", block.group(2)):
        numbers[(block.group(1), name)] = int(value)

defined, ids = set(), set()
for path in glob.glob(os.path.join(res, "*/*")):
    folder, base = os.path.basename(os.path.dirname(path)), os.path.basename(path)
    kind = folder.split("-")[0]
    if kind == "values":
        if base in ("public.xml", "ids.xml"):
            continue
        text = open(path, encoding="utf-8").read()
        for tag, name in re.findall(r"<(string-array|integer-array|array|string|color|dimen|style|attr|item type=\"id\")\s[^>]*?name=\"([\w.]+)\"", text):
            tag = {"string-array": "array", "integer-array": "array", 'item type="id"': "id"}.get(tag, tag)
            defined.add((tag, name.replace(".", "_")) if tag != "style" else (tag, name))
    else:
        defined.add((kind, base.split(".")[0]))
        if kind in ("layout", "menu"):
            ids.update(re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()))

ids -= {n for (t, n) in defined if t == "id"}
with open(os.path.join(res, "values/ids.xml"), "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    out.writelines('    <item type="id" name="%s"/>\n' % n for n in sorted(ids))
    out.write("</resources>\n")
defined |= {("id", n) for n in ids}
with open(os.path.join(res, "values/public.xml"), "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(defined):
        number = numbers.get((kind, name.replace(".", "_")))
        if number is None:
            raise SystemExit("not in R.java: %s/%s" % (kind, name))
        out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, number))
    out.write("</resources>\n")
