#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for.

unpack <android-libs target>
    Merges the classes.jar (and libs/*.jar) of every .aar listed in aars.txt into
    target/classes, and copies each aar's res/ to target/aar-res/<name>/res, rewritten
    so that Debian's aapt v1 (framework-res of API 29) can read it.
aapt <app target> <app base dir> <libs target> <extra R packages, colon separated>
    Runs aapt over the app's res and the libraries' res: R for the app's packages,
    one R per library package (its own names, the merged values), resources.ap_ and
    the test_config.properties Robolectric reads; unpacks the test-only aars.
"""
import hashlib
import os
import re
import shutil
import subprocess
import struct
import sys
import zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True, check=True).stdout
    return set(re.findall(r'android:attr/([A-Za-z0-9_]+)', out))


def too_new(folder):
    return any(re.fullmatch(r'v(\d+)', q) and int(q[1:]) > 29 for q in folder.split('-')[1:])


def strip_unknown_android_attrs(text, known):
    # attributes in layouts, drawables and colour lists
    text = re.sub(r'\s+android:([A-Za-z0-9_]+)="[^"]*"',
                  lambda m: m.group(0) if m.group(1) in known else '', text)
    # <item name="android:x"> in styles, <attr name="android:x"/> in declare-styleable
    text = re.sub(r'<item\s+name="android:([A-Za-z0-9_]+)"[^>]*?(/>|>.*?</item>)',
                  lambda m: m.group(0) if m.group(1) in known else '', text, flags=re.S)
    text = re.sub(r'<attr\s+name="android:([A-Za-z0-9_]+)"[^>]*?(/>|>.*?</attr>)',
                  lambda m: m.group(0) if m.group(1) in known else '', text, flags=re.S)
    return text


def rewrite_values(text, known, macros):
    text = re.sub(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr\s+[^>]*name="android:[^"]+"[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
    text = re.sub(r'<dimen\s+name="([^"]+)">([^<]*%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'<macro\s+name="[^"]+">.*?</macro>', '', text, flags=re.S)
    return strip_unknown_android_attrs(expand_macros(text, macros), known)


def expand_macros(text, macros):
    return re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)


def copy_res(zf, name, dest, known):
    entries = [n for n in zf.namelist() if n.startswith('res/') and not n.endswith('/')]
    macros = {}
    for n in entries:
        if n.startswith('res/values') and n.endswith('.xml'):
            text = zf.read(n).decode('utf-8')
            for m in re.finditer(r'<macro\s+name="([^"]+)">(.*?)</macro>', text, re.S):
                macros[m.group(1)] = m.group(2).strip()
    for n in entries:
        folder = n.split('/')[1]
        if too_new(folder):
            continue
        data = zf.read(n)
        if n.endswith('.xml'):
            text = data.decode('utf-8')
            if folder.startswith('values'):
                text = rewrite_values(text, known, macros)
            else:
                text = text.replace('"@id/', '"@+id/')
                text = strip_unknown_android_attrs(expand_macros(text, macros), known)
            data = text.encode('utf-8')
        path = os.path.join(dest, n)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'wb') as f:
            f.write(data)


def merge_jar(data, classes):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for n in jar.namelist():
            if n.endswith('/') or n == 'META-INF/MANIFEST.MF':
                continue
            path = os.path.join(classes, n)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(jar.read(n))


def unpack(target):
    with open(os.path.join(target, 'aars.txt')) as f:
        aars = [p for p in f.read().strip().split(os.pathsep) if p]
    aars += sys.argv[3:]
    stamp = hashlib.sha1('\n'.join(aars).encode()).hexdigest()
    out = os.path.join(target, 'aar-res')
    index = os.path.join(out, 'index.txt')
    if os.path.exists(index) and open(os.path.join(out, 'stamp')).read() == stamp:
        return
    shutil.rmtree(out, ignore_errors=True)
    classes = os.path.join(target, 'classes')
    known = framework_attrs()
    lines = []
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as zf:
            names = zf.namelist()
            if 'classes.jar' in names:
                merge_jar(zf.read('classes.jar'), classes)
            for n in names:
                if n.startswith('libs/') and n.endswith('.jar'):
                    merge_jar(zf.read(n), classes)
            package = re.search(r'package="([^"]+)"', zf.read('AndroidManifest.xml').decode()).group(1)
            dest = os.path.join(out, name)
            os.makedirs(dest)
            copy_res(zf, name, dest, known)
            if 'R.txt' in names:
                with open(os.path.join(dest, 'R.txt'), 'wb') as f:
                    f.write(zf.read('R.txt'))
        lines.append(f'{name}\t{package}')
    with open(index, 'w') as f:
        f.write('\n'.join(lines) + '\n')
    with open(os.path.join(out, 'stamp'), 'w') as f:
        f.write(stamp)


# aapt v1 insists that attr is the first type (0x01), but the code pins anim at 0x7f01 and
# attr at 0x7f03. So aapt is run with the two swapped in public.xml, and its output is
# swapped back: type ids in resources.arsc, every reference in it and in the binary XML
# files, and the R sources. "anim" and "attr" have the same length in the type string pool.
SWAP = {0x01: 0x03, 0x03: 0x01}


def swap_ref(v):
    if v >> 24 == 0x7f and (v >> 16) & 0xff in SWAP:
        return (v & 0xff00ffff) | (SWAP[(v >> 16) & 0xff] << 16)
    return v


def swap_value(buf, off):
    # Res_value: size u16, res0 u8, dataType u8, data u32; reference types 1, 2, 7, 8
    if buf[off + 3] in (1, 2, 7, 8):
        struct.pack_into('<I', buf, off + 4, swap_ref(struct.unpack_from('<I', buf, off + 4)[0]))


def swap_arsc(buf):
    _, header_size, _ = struct.unpack_from('<HHI', buf, 0)
    off = header_size
    while off < len(buf):
        ctype, hsize, csize = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0200:
            type_strings = struct.unpack_from('<I', buf, off + 8 + 4 + 256)[0]
            swap_pool_names(buf, off + type_strings)
            sub = off + hsize
            while sub < off + csize:
                stype, shsize, ssize = struct.unpack_from('<HHI', buf, sub)
                if stype in (0x0201, 0x0202) and buf[sub + 8] in SWAP:
                    buf[sub + 8] = SWAP[buf[sub + 8]]
                if stype == 0x0201:
                    swap_type_entries(buf, sub, shsize)
                sub += ssize
        off += csize


def swap_pool_names(buf, pool):
    _, hsize, _, count, _, flags, strings_start, _ = struct.unpack_from('<HHIIIIII', buf, pool)
    utf8 = flags & 0x100
    offsets = struct.unpack_from(f'<{count}I', buf, pool + hsize)
    spans = {}
    for i, o in enumerate(offsets):
        p = pool + strings_start + o
        if utf8:
            p += 2 if buf[p] & 0x80 else 1  # length in UTF-16 units
            n = ((buf[p] & 0x7f) << 8) | buf[p + 1] if buf[p] & 0x80 else buf[p]
            p += 2 if buf[p] & 0x80 else 1
            spans[bytes(buf[p:p + n]).decode('utf-8')] = (p, n)
        else:
            n = struct.unpack_from('<H', buf, p)[0]
            spans[bytes(buf[p + 2:p + 2 + 2 * n]).decode('utf-16-le')] = (p + 2, 2 * n)
    if 'anim' in spans and 'attr' in spans:
        (pa, na), (pb, nb) = spans['anim'], spans['attr']
        a, b = bytes(buf[pa:pa + na]), bytes(buf[pb:pb + nb])
        buf[pa:pa + na], buf[pb:pb + nb] = b, a


def swap_type_entries(buf, sub, hsize):
    count, entries_start = struct.unpack_from('<II', buf, sub + 12)
    flags = buf[sub + 9]
    if flags & 0x01:  # sparse
        offsets = [struct.unpack_from('<HH', buf, sub + hsize + 4 * i)[1] * 4 for i in range(count)]
    else:
        offsets = list(struct.unpack_from(f'<{count}I', buf, sub + hsize))
    for o in offsets:
        if o == 0xffffffff:
            continue
        e = sub + entries_start + o
        size, eflags = struct.unpack_from('<HH', buf, e)
        if eflags & 0x0001:
            parent, n = struct.unpack_from('<II', buf, e + 8)
            struct.pack_into('<I', buf, e + 8, swap_ref(parent))
            m = e + size
            for _ in range(n):
                struct.pack_into('<I', buf, m, swap_ref(struct.unpack_from('<I', buf, m)[0]))
                swap_value(buf, m + 4)
                m += 12
        else:
            swap_value(buf, e + size)


def swap_xml(buf):
    off = struct.unpack_from('<HHI', buf, 0)[1]
    while off < len(buf):
        ctype, hsize, csize = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0180:
            for p in range(off + hsize, off + csize, 4):
                struct.pack_into('<I', buf, p, swap_ref(struct.unpack_from('<I', buf, p)[0]))
        elif ctype == 0x0102:
            ext = off + hsize
            start, size, count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(count):
                swap_value(buf, ext + start + i * size + 12)
        off += csize


def swap_apk(path):
    tmp = path + '.tmp'
    with zipfile.ZipFile(path) as src, zipfile.ZipFile(tmp, 'w') as dst:
        for info in src.infolist():
            data = bytearray(src.read(info))
            if info.filename == 'resources.arsc':
                swap_arsc(data)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                swap_xml(data)
            dst.writestr(info, bytes(data))
    os.replace(tmp, path)


def swap_source(path):
    text = open(path).read()
    text = re.sub(r'0x7f0([13])', lambda m: '0x7f0' + ('3' if m.group(1) == '1' else '1'), text)
    with open(path, 'w') as f:
        f.write(text)


def read_symbols(path):
    symbols = {}
    with open(path) as f:
        for line in f:
            parts = line.rstrip('\n').split(' ', 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def library_r(package, lib_symbols, merged, gen):
    by_type = {}
    for (rtype, name), (jtype, _) in lib_symbols.items():
        found = merged.get((rtype, name))
        if found is None and rtype == 'styleable' and '_android_' in name:
            found = merged.get((rtype, name.replace('_android_', '_')))
        if found is None:
            continue
        by_type.setdefault(rtype, []).append(f'    public static {found[0]} {name} = {found[1]};')
    lines = [f'package {package};', '', 'public final class R {']
    for rtype in sorted(by_type):
        lines.append(f'  public static final class {rtype} {{')
        lines += sorted(by_type[rtype])
        lines.append('  }')
    lines.append('}')
    path = os.path.join(gen, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write('\n'.join(lines) + '\n')


def aapt(target, base, libs_target, extra):
    main = os.path.join(base, '..', 'src', 'main')
    gen = os.path.join(target, 'generated-sources', 'r')
    symbols = os.path.join(target, 'r-symbols')
    for d in (gen, symbols):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    aar_res = os.path.join(libs_target, 'aar-res')
    libs = [l.split('\t') for l in open(os.path.join(aar_res, 'index.txt')).read().split('\n') if l]
    res = os.path.join(target, 'app-res')
    shutil.rmtree(res, ignore_errors=True)
    shutil.copytree(os.path.join(main, 'res'), res)
    public = os.path.join(res, 'values', 'public.xml')
    if os.path.exists(public):
        swap_source(public)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch',
           '-M', os.path.join(main, 'AndroidManifest.xml'), '-S', res]
    for name, _ in libs:
        res = os.path.join(aar_res, name, 'res')
        if os.path.isdir(res):
            cmd += ['-S', res]
    if os.path.isdir(os.path.join(main, 'assets')):
        cmd += ['-A', os.path.join(main, 'assets')]
    cmd += ['-I', FRAMEWORK, '-J', gen, '--output-text-symbols', symbols,
            '-F', os.path.join(target, 'resources.ap_')]
    if extra:
        cmd += ['--extra-packages', extra]
    result = subprocess.run(cmd, capture_output=True, text=True)
    sys.stderr.write(result.stderr)
    if result.returncode != 0:
        sys.exit(result.returncode)
    swap_apk(os.path.join(target, 'resources.ap_'))
    for folder, _, files in os.walk(gen):
        for n in files:
            swap_source(os.path.join(folder, n))
    swap_source(os.path.join(symbols, 'R.txt'))
    merged = read_symbols(os.path.join(symbols, 'R.txt'))
    done = set()
    for name, package in libs:
        rtxt = os.path.join(aar_res, name, 'R.txt')
        if package in done or not os.path.exists(rtxt):
            continue
        done.add(package)
        library_r(package, read_symbols(rtxt), merged, gen)
    test_classes = os.path.join(target, 'test-classes')
    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write(f'android_resource_apk={os.path.abspath(os.path.join(target, "resources.ap_"))}\n'
                f'android_merged_manifest={os.path.abspath(os.path.join(main, "AndroidManifest.xml"))}\n'
                f'android_merged_assets={os.path.abspath(os.path.join(main, "assets"))}\n'
                'android_custom_package=com.melvovio.isubway\n')
    test_aars = os.path.join(target, 'test-aars.txt')
    if os.path.exists(test_aars):
        for aar in [p for p in open(test_aars).read().strip().split(os.pathsep) if p]:
            with zipfile.ZipFile(aar) as zf:
                merge_jar(zf.read('classes.jar'), test_classes)


if __name__ == '__main__':
    if sys.argv[1] == 'unpack':
        unpack(sys.argv[2])
    else:
        aapt(*sys.argv[2:5], sys.argv[5] if len(sys.argv) > 5 else '')
