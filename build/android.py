#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for, run before kotlinc:
unpacks every AAR in target/aar (classes onto target/classes, res/ for aapt), runs Debian's aapt on the
app's resources (R.java for the app, com.soldelia.ewallet and every library package, the resources apk)
and writes the config file Robolectric's binary resource mode reads from the test class path.
Usage: android.py <project dir> <app package>"""
import glob, os, re, shutil, subprocess, sys, zipfile, xml.etree.ElementTree as ET

base, package = sys.argv[1], sys.argv[2]
target = os.path.join(base, "target")
aars, classes, gen = (os.path.join(target, d) for d in ("aar", "classes", "generated-sources/r"))
manifest, res = os.path.join(base, "src/main/AndroidManifest.xml"), os.path.join(base, "src/main/res")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
EXTRA_PACKAGES = ["com.soldelia.ewallet"]

def unpack_aars():
    libs = []  # (package, res dir or None, R.txt or None)
    for name in sorted(os.listdir(aars)):
        if not name.endswith(".aar"):
            continue
        out = os.path.join(aars, name[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(os.path.join(aars, name)) as z:
                z.extractall(out)
            jars = [os.path.join(out, "classes.jar")]
            libdir = os.path.join(out, "libs")
            if os.path.isdir(libdir):
                jars += [os.path.join(libdir, j) for j in os.listdir(libdir) if j.endswith(".jar")]
            for jar in filter(os.path.isfile, jars):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [m for m in z.namelist()
                                           if not m.startswith("META-INF/") or m.endswith(".kotlin_module")])
        lib_package = ET.parse(os.path.join(out, "AndroidManifest.xml")).getroot().get("package")
        lib_res = os.path.join(out, "res")
        has_res = os.path.isdir(lib_res) and any(os.listdir(lib_res))
        for values in glob.glob(os.path.join(lib_res, "values*/*.xml")):  # aapt1 reads no <id> tag
            with open(values, encoding="utf-8") as h:
                text = h.read()
            if "<id " in text:
                with open(values, "w", encoding="utf-8") as h:
                    h.write(re.sub(r"<id (name=\"[^\"]*\")\s*/>", r'<item type="id" \1/>', text))
        rtxt = os.path.join(out, "R.txt")
        libs.append((lib_package, lib_res if has_res else None, rtxt if os.path.isfile(rtxt) else None))
    return libs

def stage_res():
    """aapt1 knows no res/navigation: graphs go to xml/ and their references follow them."""
    staged = os.path.join(target, "res")
    shutil.rmtree(staged, ignore_errors=True)
    shutil.copytree(res, staged)
    navigation = os.path.join(staged, "navigation")
    graphs = []
    if os.path.isdir(navigation):
        os.makedirs(os.path.join(staged, "xml"), exist_ok=True)
        for graph in os.listdir(navigation):
            shutil.move(os.path.join(navigation, graph), os.path.join(staged, "xml", graph))
            graphs.append(graph[:-4])
        os.rmdir(navigation)
    for folder, _, files in os.walk(staged):
        for f in files:
            if f.endswith(".xml"):
                path = os.path.join(folder, f)
                with open(path, encoding="utf-8") as h:
                    text = h.read()
                if "@navigation/" in text:
                    with open(path, "w", encoding="utf-8") as h:
                        h.write(text.replace("@navigation/", "@xml/"))
    return staged, graphs

def symbols(rtxt):
    """R.txt lines: '<type> <class> <name> <value>' as a dict {(class, name): (type, value)}."""
    table = {}
    with open(rtxt) as h:
        for line in h:
            kind, cls, name, value = line.rstrip("\n").split(" ", 3)
            table[(cls, name)] = (kind, value)
    return table

def write_r(pkg, entries):
    by_class = {}
    for (cls, name), (kind, value) in sorted(entries.items()):
        by_class.setdefault(cls, []).append("        public static final %s %s = %s;" % (kind, name, value))
    body = "\n".join("    public static final class %s {\n%s\n    }" % (cls, "\n".join(lines))
                     for cls, lines in by_class.items())
    folder = os.path.join(gen, *pkg.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w") as h:
        h.write("package %s;\n\npublic final class R {\n%s\n}\n" % (pkg, body))

def main():
    libs = unpack_aars()
    staged, graphs = stage_res()
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    assets = os.path.join(target, "assets")
    os.makedirs(assets, exist_ok=True)
    rdir = os.path.join(target, "r-txt")
    os.makedirs(rdir, exist_ok=True)
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
           "-I", FRAMEWORK, "-S", staged]
    for _, lib_res, _ in libs:
        if lib_res:
            cmd += ["-S", lib_res]
    cmd += ["-A", assets, "-m", "-J", rdir, "--output-text-symbols", rdir, "-F", apk]
    subprocess.run(cmd, check=True)
    final = symbols(os.path.join(rdir, "R.txt"))
    app = dict(final)
    for graph in graphs:
        app[("navigation", graph)] = final[("xml", graph)]
    for pkg in [package] + EXTRA_PACKAGES:
        write_r(pkg, app)
    merged = {}
    for lib_package, _, rtxt in libs:
        if rtxt and lib_package not in (package, *EXTRA_PACKAGES):
            entries = merged.setdefault(lib_package, {})
            entries.update({key: final[key] for key in symbols(rtxt) if key in final})
    for lib_package, entries in merged.items():
        write_r(lib_package, entries)
    config = os.path.join(classes, "com/android/tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as h:
        h.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
                "android_custom_package=%s\n" % (apk, manifest, assets, package))

main()
