#!/usr/bin/env python3
"""Developer tool for the source list (the <excludes> block of pom.xml).

  build/sources.py check [PREFIX]   javac every first-commit file + stubs/ at once, writes all errors to
                                    target/check/errors-<pid>.txt, and prints the error count per file under PREFIX
                                    (a path prefix such as com/jaltelio/QDReader/framework).
  build/sources.py update           finds the largest set of files that compiles on its own (leaving out every
                                    file with an error, again and again until the rest compiles) and writes the
                                    files left out as pom.xml's <excludes>.
Run `mvn -B -q generate-sources` first, so that the AARs are unpacked and R is generated.
"""
import collections, glob, os, re, shutil, subprocess, sys, time

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
CHECK = os.path.join(ROOT, 'target/check')
ERR = re.compile(r'^([^:\s]+\.java):\d+: error:')
# Kept out of the build whatever javac says (README: why).
ALWAYS_OUT = {'src/main/java/com/nineoldandroids/b/a_2.java'}
GONE = re.compile(r'^error: file not found: (\S+\.java)')


def classpath():
    out = os.path.join(CHECK, 'cp.txt')
    if not os.path.exists(out):
        subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=' + out],
                       cwd=ROOT, check=True)
    cp = open(out).read().strip().split(':')
    cp += glob.glob(os.path.join(ROOT, 'target/aar/*/classes.jar')) + glob.glob(os.path.join(ROOT, 'target/aar/*/libs/*.jar'))
    return ':'.join(p for p in cp if not p.endswith('.aar'))


def javac(files, tag):
    run = os.path.join(CHECK, 'run-%d' % os.getpid())
    os.makedirs(run, exist_ok=True)
    lst = os.path.join(run, tag + '.files')
    open(lst, 'w').write('\n'.join(files) + '\n')
    out = os.path.join(run, tag + '.out')
    empty = os.path.join(CHECK, 'empty')
    os.makedirs(empty, exist_ok=True)
    r = subprocess.run(['javac', '-J-Xmx6g', '-d', os.path.join(run, 'classes'), '-proc:none', '-nowarn',
                        '-encoding', 'UTF-8', '-source', '8', '-target', '8', '-Xlint:-options', '-Xmaxerrs', '1000000',
                        '-implicit:none', '-sourcepath', empty, '-cp', classpath(), '@' + lst],
                       capture_output=True, text=True, cwd=ROOT)
    open(out, 'w').write(r.stdout + r.stderr)
    shutil.rmtree(os.path.join(run, 'classes'), ignore_errors=True)
    if tag == 'all':
        os.replace(out, os.path.join(CHECK, 'errors-%d.txt' % os.getpid()))
        shutil.rmtree(os.path.join(run, 'classes'), ignore_errors=True)
    bad = collections.Counter()
    for line in (r.stdout + r.stderr).splitlines():
        m = ERR.match(line) or GONE.match(line)
        if m:
            bad[m.group(1)] += 1
    return bad, r.returncode


def all_files(bases=None):
    files = []
    for base in bases or ['src/main/java', 'stubs', snapshot_r()]:
        for dp, dn, fn in os.walk(os.path.join(ROOT, base)):
            files += [os.path.relpath(os.path.join(dp, f), ROOT) for f in fn if f.endswith('.java')]
    return sorted(files)


def snapshot_r():
    """A private copy of the generated R, which aapt may rewrite while javac reads it."""
    dst = os.path.join(CHECK, 'run-%d' % os.getpid(), 'r')
    for attempt in range(5):
        shutil.rmtree(dst, ignore_errors=True)
        try:
            shutil.copytree(os.path.join(ROOT, 'target/generated-sources/r'), dst)
            break
        except (shutil.Error, OSError):
            time.sleep(2)
    return os.path.relpath(dst, ROOT)


def excluded_by_pom():
    s = open(os.path.join(ROOT, 'pom.xml')).read()
    return set(re.findall(r'<exclude>([^<]+)</exclude>', s))


def check(prefix):
    files = [f for f in all_files()]
    bad, _ = javac(files, 'all')
    log = os.path.join(CHECK, 'errors-%d.txt' % os.getpid())
    shown = [(f, n) for f, n in sorted(bad.items()) if prefix in f]
    for f, n in shown:
        print('%5d %s' % (n, f))
    print('%d files with errors in all; %d under %r; log: %s' % (len(bad), len(shown), prefix, log))
    shutil.rmtree(os.path.join(CHECK, 'run-%d' % os.getpid()), ignore_errors=True)


def update():
    files = all_files()
    out = set(ALWAYS_OUT)
    retries = 0
    while True:
        bad, rc = javac([f for f in files if f not in out], 'set')
        print('compiling %d files: %d with errors' % (len(files) - len(out), len(bad)), flush=True)
        if not bad and rc != 0 and retries < 3:
            retries += 1
            continue
        if not bad:
            if rc != 0:
                sys.exit('javac failed without a file error: see target/check/run-%d/set.out' % os.getpid() + '')
            break
        out |= set(bad)
    ex = sorted(os.path.relpath(f, f.split('/')[0] if f.startswith('stubs/') else 'src/main/java')
                for f in out if f.startswith(('src/main/java/', 'stubs/')))
    main = [f for f in files if f not in out]
    tests = all_files(['src/test/java'])
    out_tests = set()
    while tests:
        bad, rc = javac(main + [f for f in tests if f not in out_tests], 'tests')
        bad = set(bad) & set(tests)
        if not bad:
            break
        out_tests |= bad
    pom = os.path.join(ROOT, 'pom.xml')
    s = open(pom).read()
    for tag, names in (('excludes', ex), ('testExcludes', sorted(os.path.relpath(f, 'src/test/java') for f in out_tests))):
        a = s.index('<%s>' % tag) + len('<%s>' % tag)
        b = s.index('</%s>' % tag)
        item = tag[:-1]
        s = s[:a] + '\n' + ''.join('            <%s>%s</%s>\n' % (item, x, item) for x in names) + '          ' + s[b:]
    if out_tests:
        print('tests left out: ' + ', '.join(sorted(out_tests)))
    open(pom, 'w').write(s)
    print('%d files left out of %d' % (len(ex), len([f for f in files if not f.startswith('target/')])))
    bad_gen = sorted(f for f in out if f.startswith('target/'))
    if bad_gen:
        print('generated files with errors (fix their sources):\n  ' + '\n  '.join(bad_gen))


if __name__ == '__main__':
    cmd = sys.argv[1] if len(sys.argv) > 1 else 'check'
    if cmd == 'check':
        check(sys.argv[2] if len(sys.argv) > 2 else '')
    elif cmd == 'update':
        update()
    else:
        sys.exit(__doc__)
