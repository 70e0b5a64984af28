#!/usr/bin/env bash
# Links the app's resources with those of every unpacked AAR into one resource table (Debian's aapt2),
# generates the libraries' R classes from that same table, and tells Robolectric where the table is.
set -euo pipefail
base=$(cd "$(dirname "$0")/../.." && pwd)
target="$base/target"
out="$target/res"
framework=/usr/share/android-framework-res/framework-res.apk
# R classes that the project keeps in src/main/java, ids pinned by res/values/public.xml.
kept="com.weldeza.android.dback com.weldeza.account com.data.recover com.dravorix.ui com.dravorix.firebase androidx.lifecycle.runtime androidx.recyclerview"
rm -rf "$out" "$target/generated-sources/r"
mkdir -p "$out/flat" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
# Each AAR is unpacked beside itself; the build then takes the classes from its classes.jar.
for aar in "$target"/aar/*/*.aar; do
  [ -d "${aar%.aar}" ] || python3 -c 'import sys, zipfile; zipfile.ZipFile(sys.argv[1]).extractall(sys.argv[2])' "$aar" "${aar%.aar}"
done
# Debian's framework-res.apk predates android:lStar (API 31): androidx.core's ColorStateListItem loses that
# one attribute, so its R lacks ColorStateListItem_android_lStar. All other library resources are kept.
sed -i '/name="android:lStar"/d' "$target"/aar/main/core-*/res/values/values.xml
inputs=()
for aar in "$target"/aar/main/*.aar; do
  dir=${aar%.aar}
  name=$(basename "$dir")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    if aapt2 compile --dir "$dir/res" -o "$out/flat/$name.zip" 2>"$out/$name.log"; then
      inputs+=(-R "$out/flat/$name.zip")
    else
      echo "resources of $name left out: Debian's aapt2 cannot compile them" >&2
    fi
  fi
done
overlay=()
if [ -d "$base/src/main/res" ]; then
  aapt2 compile --dir "$base/src/main/res" -o "$out/flat/app.zip"
  overlay=(-R "$out/flat/app.zip")
fi
link() {
  aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" -o "$out/resources.ap_" \
    --java "$out/java" --non-final-ids --auto-add-overlay "$@" "${inputs[@]}" "${overlay[@]}"
}
# The ids that the kept R classes hold are pinned: a first link lists every resource, then each keeps its
# id from src/main/java/**/R.java (and each type its type id); the rest take the free ids in turn.
link --emit-ids "$out/ids.txt"
python3 - "$out/ids.txt" "$base/src/main/java" > "$out/stable-ids.txt" <<'PY'
import glob, re, sys
pinned = {}
for path in glob.glob(sys.argv[2] + '/**/R.java', recursive=True):
    section, arrays, indices = None, {}, []
    for line in open(path):
        m = re.match(r'\s*public static (?:final )?class (\w+)', line)
        if m:
            section = m.group(1)
        m = re.match(r'\s*public static int(\[\])? (\w+)\s*(?:=\s*(.*))?;', line)
        if not m:
            continue
        if section == 'styleable':
            if m.group(1):
                arrays[m.group(2)] = [int(v, 0) for v in re.findall(r'-?\w+', m.group(3))]
            else:
                indices.append((m.group(2), int(m.group(3) or '0', 0)))
        else:
            pinned[(section, m.group(2))] = int(m.group(3), 0)
    for name, index in indices:
        array, _, attr = name.partition('_')
        if not attr.startswith('android_') and array in arrays:
            pinned[('attr', attr)] = arrays[array][index]
entries = []
for line in open(sys.argv[1]):
    m = re.match(r'(\S+):(\w+)/(\S+) = 0x(\w+)', line)
    if m:
        entries.append((m.group(1), m.group(2), m.group(3)))
types = {}
for (rtype, name), value in pinned.items():
    types[rtype] = (value >> 16) & 0xff
free = (n for n in range(1, 256) if n not in types.values())
for rtype in sorted({e[1] for e in entries} - set(types)):
    types[rtype] = next(free)
used = {}
for (rtype, name), value in pinned.items():
    used.setdefault(rtype, set()).add(value & 0xffff)
following = {}
for package, rtype, name in entries:
    value = pinned.get((rtype, name))
    if value is None:
        entry = following.get(rtype, 0)
        while entry in used.get(rtype, ()):
            entry += 1
        following[rtype] = entry + 1
        value = 0x7f000000 | types[rtype] << 16 | entry
    print('%s:%s/%s = 0x%08x' % (package, rtype, name, value))
PY
link --stable-ids "$out/stable-ids.txt"
# Each library gets an R class of its own symbols (its R.txt), with the ids of the linked table.
python3 - "$out/java/com/weldeza/android/dback/R.java" "$target/generated-sources/r" "$kept" "$target"/aar/main/*/ <<'PY'
import os, re, sys
full, dest, kept, dirs = sys.argv[1], sys.argv[2], sys.argv[3].split(), sys.argv[4:]
ids, section = {}, None
for m in re.finditer(r'public static (?:final )?class (\w+)|public static (?:final )?int(\[\])? (\w+)\s*=\s*([^;]*);', open(full).read()):
    if m.group(1):
        section = m.group(1)
    else:
        ids[(section, m.group(3))] = m.group(4)
done = set()
for d in dirs:
    manifest, symbols = os.path.join(d, 'AndroidManifest.xml'), os.path.join(d, 'R.txt')
    if not (os.path.exists(manifest) and os.path.exists(symbols)):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    if package in kept or package in done:
        continue
    done.add(package)
    types = {}
    for line in open(symbols):
        parts = line.split(None, 3)
        if len(parts) < 3:
            continue
        kind, rtype, name = parts[:3]
        value = ids.get((rtype, name))
        if value is None:
            continue
        types.setdefault(rtype, []).append('public static %s %s = %s;' % (kind, name, value))
    path = os.path.join(dest, *package.split('.'))
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, 'R.java'), 'w') as out:
        out.write('package %s;\npublic final class R {\n' % package)
        for rtype, fields in types.items():
            out.write('  public static final class %s {\n    %s\n  }\n' % (rtype, '\n    '.join(fields)))
        out.write('}\n')
PY
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.weldeza.android.dback
PROPS
