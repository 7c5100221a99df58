#!/usr/bin/env python3
"""Developer aid: finds the main sources that don't compile yet and writes them into pom.xml's
exclude list (between the EXCLUDES markers). Compiles with javac again and again, dropping the
files that report errors, until the rest compiles. Usage: build/excludes.py <builddir> (after
process-resources into that builddir)."""
import os
import re
import subprocess
import sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
b = os.path.abspath(sys.argv[1])
os.chdir(root)
if not os.path.exists(b + "/cp.txt"):
    subprocess.run(["mvn", "-B", "-q", "-o", "-DbuildDir=" + b, "dependency:build-classpath",
                    "-Dmdep.outputFile=" + b + "/cp.txt"], check=True, stdout=subprocess.DEVNULL)
cp = b + "/classes:" + open(b + "/cp.txt").read().strip()
roots = ["src/main/java", "stubs/android", b + "/generated-sources/r", b + "/generated-sources/proto"]
files = []
for r in roots:
    for d, _, fs in os.walk(r):
        files += [os.path.join(d, f) for f in fs if f.endswith(".java")]
files = sorted(set(os.path.abspath(f) for f in files))
dropped = []
out = b + "/excl-out"
while True:
    with open(b + "/excl-sources.txt", "w") as f:
        f.write("\n".join(files))
    subprocess.run(["rm", "-rf", out])
    os.makedirs(out)
    p = subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-source", "8", "-target", "8",
                        "-proc:none", "-Xmaxerrs", "100000", "-Xlint:-options", "-cp", cp, "-d", out,
                        "@" + b + "/excl-sources.txt"], stdout=subprocess.PIPE, stderr=subprocess.STDOUT,
                       text=True)
    bad = set(os.path.abspath(m) for m in re.findall(r"^(/\S+\.java):\d+: error:", p.stdout, re.M))
    if p.returncode == 0:
        break
    if not bad:
        print(p.stdout[-3000:])
        sys.exit("javac failed without a file to drop")
    files = [f for f in files if f not in bad]
    dropped += sorted(bad)
    print("dropped %d, %d left" % (len(bad), len(files)), file=sys.stderr)

rel = []
for f in dropped:
    for r in roots:
        ar = os.path.abspath(r) + "/"
        if f.startswith(ar):
            rel.append(f[len(ar):])
rel = sorted(set(rel))
pom = open("pom.xml").read()
lines = "".join("            <exclude>%s</exclude>\n" % x for x in rel)
pom = re.sub(r"(<excludes>\n\s*<!--EXCLUDES-->\n)(.*?)(\s*</excludes>)",
             lambda m: m.group(1) + lines.rstrip("\n") + m.group(3) if lines else m.group(1).rstrip("\n") + m.group(3),
             pom, count=1, flags=re.S)
open("pom.xml", "w").write(pom)
print("%d files excluded, %d compile" % (len(rel), len(files)))
for x in rel:
    print(x)
