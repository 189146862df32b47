#!/usr/bin/env python3
"""Copies a source tree less the files that README.md keeps out of the build.

The README's section "Kept out of the build" names each such file on a line of its own that
starts with "- `src/main/java/<path>`". The copy is kept in step: files that are gone or listed
are removed from it, and unchanged files are not rewritten (so incremental builds stay valid).
Usage: sync_sources.py README.md src/main/java <dest>
"""
import os, re, shutil, sys

readme, src, dest = sys.argv[1:4]
excluded = set()
with open(readme, encoding="utf-8") as f:
    for line in f:
        m = re.match(r"- `src/main/java/([^`]+)`", line)
        if m:
            excluded.add(m.group(1))

wanted = set()
for root, _, files in os.walk(src):
    for name in files:
        rel = os.path.relpath(os.path.join(root, name), src)
        if rel not in excluded:
            wanted.add(rel)

for root, _, files in os.walk(dest):
    for name in files:
        rel = os.path.relpath(os.path.join(root, name), dest)
        if rel not in wanted:
            os.remove(os.path.join(root, name))

for rel in wanted:
    a, b = os.path.join(src, rel), os.path.join(dest, rel)
    if os.path.exists(b):
        with open(a, "rb") as x, open(b, "rb") as y:
            if x.read() == y.read():
                continue
    os.makedirs(os.path.dirname(b), exist_ok=True)
    shutil.copy2(a, b)
