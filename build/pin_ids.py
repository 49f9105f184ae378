#!/usr/bin/env python3
"""Gives the app's resources the type ids that the checked-in androidx/cardview/R.java uses.

aapt (v1) must make attr the first type (0x7f01....), while the checked-in ids put attr at
0x7f04.... public.xml pins every other id (colour 0x06, dimen 0x07, style 0x13 and the entries);
this swaps the type ids of attr and of the type that aapt put at 0x04, everywhere they occur:
the resource table and every compiled XML file in the resource apk, and the generated R.java files.

usage: pin_ids.py RESOURCE_APK R_SOURCES_DIR
"""
import os
import re
import struct
import sys
import zipfile

PKG = 0x7f
SWAP = {0x01: 0x04, 0x04: 0x01}
REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def remap(ident):
    if ident >> 24 == PKG and (ident >> 16) & 0xff in SWAP:
        return (ident & 0xff00ffff) | (SWAP[(ident >> 16) & 0xff] << 16)
    return ident


def fix_value(buf, off):
    """A Res_value at off: size(2) res0(1) dataType(1) data(4)."""
    if buf[off + 3] in REF_TYPES:
        struct.pack_into('<I', buf, off + 4, remap(struct.unpack_from('<I', buf, off + 4)[0]))


def swap_pool_strings(buf, off, a, b):
    """Swaps strings a and b (indices) of the string pool at off by swapping their offsets."""
    count, = struct.unpack_from('<I', buf, off + 8)
    assert a < count and b < count
    ia, ib = off + 28 + 4 * a, off + 28 + 4 * b
    va, vb = buf[ia:ia + 4], buf[ib:ib + 4]
    buf[ia:ia + 4], buf[ib:ib + 4] = vb, va


def fix_type(buf, off):
    """ResTable_type: header(8) id(1) flags(1) reserved(2) entryCount(4) entriesStart(4) config."""
    header_size, = struct.unpack_from('<H', buf, off + 2)
    count, entries_start = struct.unpack_from('<II', buf, off + 12)
    for i in range(count):
        entry_off, = struct.unpack_from('<I', buf, off + header_size + 4 * i)
        if entry_off == 0xffffffff:
            continue
        e = off + entries_start + entry_off
        size, flags = struct.unpack_from('<HH', buf, e)
        if flags & 0x0001:  # complex: parent(4) count(4) then maps of name(4) + Res_value(8)
            parent, n = struct.unpack_from('<II', buf, e + 8)
            struct.pack_into('<I', buf, e + 8, remap(parent))
            m = e + size
            for _ in range(n):
                struct.pack_into('<I', buf, m, remap(struct.unpack_from('<I', buf, m)[0]))
                fix_value(buf, m + 4)
                m += 12
        else:
            fix_value(buf, e + size)


def fix_table(data):
    buf = bytearray(data)
    header_size, = struct.unpack_from('<H', buf, 2)
    off = header_size
    while off < len(buf):
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0200:  # package
            pkg_id, = struct.unpack_from('<I', buf, off + 8)
            type_strings, = struct.unpack_from('<I', buf, off + 8 + 4 + 256)
            if pkg_id == PKG:
                swap_pool_strings(buf, off + type_strings, 0x01 - 1, 0x04 - 1)
                sub = off + chsize
                while sub < off + csize:
                    stype, _, ssize = struct.unpack_from('<HHI', buf, sub)
                    if stype in (0x0201, 0x0202) and buf[sub + 8] in SWAP:
                        buf[sub + 8] = SWAP[buf[sub + 8]]
                    if stype == 0x0201:
                        fix_type(buf, sub)
                    sub += ssize
        off += csize
    return bytes(buf)


def fix_xml(data):
    buf = bytearray(data)
    if len(buf) < 8 or struct.unpack_from('<H', buf, 0)[0] != 0x0003:
        return data
    off = struct.unpack_from('<H', buf, 2)[0]
    while off < len(buf):
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0180:  # resource map
            for p in range(off + chsize, off + csize, 4):
                struct.pack_into('<I', buf, p, remap(struct.unpack_from('<I', buf, p)[0]))
        elif ctype == 0x0102:  # start element
            ext = off + chsize
            attr_start, attr_size, attr_count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(attr_count):
                fix_value(buf, ext + attr_start + i * attr_size + 12)
        elif ctype == 0x0104:  # cdata
            fix_value(buf, off + chsize + 4)
        off += csize
    return bytes(buf)


def fix_apk(path):
    tmp = path + '.tmp'
    with zipfile.ZipFile(path) as zin, zipfile.ZipFile(tmp, 'w') as zout:
        for item in zin.infolist():
            data = zin.read(item.filename)
            if item.filename == 'resources.arsc':
                data = fix_table(data)
            elif item.filename.endswith('.xml'):
                data = fix_xml(data)
            zout.writestr(item, data)
    os.replace(tmp, path)


def fix_sources(root):
    pattern = re.compile(r'0x7f0([14])([0-9a-fA-F]{4})')
    for d, _, files in os.walk(root):
        for f in files:
            if f == 'R.java':
                p = os.path.join(d, f)
                with open(p) as fh:
                    text = fh.read()
                text = pattern.sub(lambda m: '0x7f0%s%s' % ('4' if m.group(1) == '1' else '1', m.group(2)), text)
                with open(p, 'w') as fh:
                    fh.write(text)


if __name__ == '__main__':
    fix_apk(sys.argv[1])
    fix_sources(sys.argv[2])
