#!/usr/bin/env python3
"""Rewrites a Kotlin compiler plugin built for the shaded compiler so the unshaded one loads it.

Every class file's CONSTANT_Utf8 entries have org/jetbrains/kotlin/com/intellij/ (and the dotted
form) replaced by com/intellij/; other entries and files are copied as they are.
Usage: unshade_plugin.py in.jar out.jar
"""
import struct, sys, zipfile

PAIRS = [(b"org/jetbrains/kotlin/com/intellij/", b"com/intellij/"),
         (b"org.jetbrains.kotlin.com.intellij.", b"com.intellij.")]
# Constant pool entry sizes after the tag, for the tags that are not Utf8.
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4,
         18: 4, 19: 2, 20: 2}


def rewrite(data):
    out = bytearray(data[:10])
    count = struct.unpack(">H", data[8:10])[0]
    i, pos = 1, 10
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length]
            for old, new in PAIRS:
                text = text.replace(old, new)
            out += bytes([1]) + struct.pack(">H", len(text)) + text
            pos += 3 + length
        else:
            size = SIZES[tag]
            out += data[pos:pos + 1 + size]
            pos += 1 + size
        i += 2 if tag in (5, 6) else 1
    out += data[pos:]
    return bytes(out)


with zipfile.ZipFile(sys.argv[1]) as zin, zipfile.ZipFile(sys.argv[2], "w", zipfile.ZIP_DEFLATED) as zout:
    for item in zin.infolist():
        data = zin.read(item.filename)
        if item.filename.endswith(".class"):
            data = rewrite(data)
        else:
            for old, new in PAIRS:
                data = data.replace(old, new)
        zout.writestr(item, data)
