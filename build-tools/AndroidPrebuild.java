/*
 * Prepares Android library dependencies for a plain JVM build. It reads key=value arguments and
 * unpacks each AAR found in the per-scope folders. It merges each AAR's jars into the main or test
 * class directory and collects the AAR's res folder, package name and assets. downgradeForAapt1
 * and the optional jetify step rewrite an AAR or its resources before use, unzip and copyTree copy
 * the files, and deleteRecursively empties output folders first so files from an earlier run do
 * not linger. Finally it builds a single aapt command from the collected lists and runs it, and a
 * nonzero aapt exit code becomes this program's exit code.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Build step run by Maven (exec-maven-plugin, java single-file source launch, JDK 11+).
 *
 * 1. Every AAR that maven-dependency-plugin copied to AAR_DIR/<scope>/x.aar is unpacked to
 *    AAR_DIR/<scope>/x/ ; its classes.jar and libs/*.jar are unpacked into target/classes
 *    (scopes compile, provided, system) or target/test-classes (runtime, test), so javac,
 *    kotlinc and surefire see them.
 * 2. aapt (v1, Debian) packages the app's res + every main AAR's res into resources.ap_
 *    and writes R.java for the app package and for every AAR package that has resources.
 *
 * Usage: java AndroidPrebuild.java key=value ... (keys below)
 */
public class AndroidPrebuild {
    /**
     * Scopes whose AAR classes go to the main class directory; every other scope in the loop below
     * sends its classes to the test class directory.
     */
    static final Set<String> MAIN_SCOPES = Set.of("compile", "provided", "system");
    static final Set<String> TEST_SCOPES = Set.of("runtime", "test");

    public static void main(String[] args) throws Exception {
        java.util.Map<String, String> a = new java.util.HashMap<>();
        for (String arg : args) {
            // Each argument must contain '='; the key is the text before the first '=' and the
            // rest is the value, so "jetify=a,b" gives key jetify and value a,b, and a repeated
            // key keeps its last value.
            int i = arg.indexOf('=');
            a.put(arg.substring(0, i), arg.substring(i + 1));
        }
        Path aarDir = Paths.get(req(a, "aarDir"));
        Path classes = Paths.get(req(a, "classesDir"));
        Path testClasses = Paths.get(req(a, "testClassesDir"));
        Path manifest = Paths.get(req(a, "manifest"));
        Path appRes = Paths.get(req(a, "resDir"));
        Path appAssets = Paths.get(req(a, "assetsDir"));
        Path rDir = Paths.get(req(a, "rDir"));
        Path apk = Paths.get(req(a, "apk"));
        Path mergedAssets = Paths.get(req(a, "mergedAssetsDir"));
        String aapt = req(a, "aapt");
        String framework = req(a, "framework");
        // Comma-separated AAR file names without the .aar suffix, e.g. jetify=foo-1.0 matches
        // aarDir/<scope>/foo-1.0.aar.
        Set<String> jetify = new LinkedHashSet<>(List.of(a.getOrDefault("jetify", "").split(",")));

        List<Path> libRes = new ArrayList<>();
        Set<String> libPackages = new LinkedHashSet<>();
        // packages of the app's own source that read an R of their own (a library kept in the app's tree)
        for (String p : a.getOrDefault("extraPackages", "").split(":")) if (!p.isEmpty()) libPackages.add(p);
        // Assets are rebuilt from scratch on each run, so an asset dropped from a library or from
        // the app does not survive in the merged folder.
        deleteRecursively(mergedAssets);
        Files.createDirectories(mergedAssets);

        // Scopes run in this fixed order and the AARs inside a scope run sorted by path, so every
        // run gives the same result; unzips and asset copies overwrite existing files, so a later
        // AAR's file replaces an earlier one at the same path.
        for (String scope : List.of("compile", "provided", "system", "runtime", "test")) {
            Path scopeDir = aarDir.resolve(scope);
            if (!Files.isDirectory(scopeDir)) continue;
            List<Path> aars = new ArrayList<>();
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(scopeDir, "*.aar")) {
                ds.forEach(aars::add);
            }
            aars.sort(Comparator.comparing(Path::toString));
            for (Path aar : aars) {
                String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
                // Jetifying comes before unpacking because it rewrites the .aar file itself in
                // place.
                if (jetify.contains(name)) jetify(aar);
                Path out = scopeDir.resolve(name);
                deleteRecursively(out);
                unzip(aar, out, false);
                Path target = MAIN_SCOPES.contains(scope) ? classes : testClasses;
                Files.createDirectories(target);
                List<Path> jars = new ArrayList<>();
                if (Files.isRegularFile(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
                if (Files.isDirectory(out.resolve("libs"))) {
                    try (Stream<Path> s = Files.list(out.resolve("libs"))) {
                        s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                    }
                }
                // classes.jar is unpacked first, then the libs jars by name, so a libs jar
                // overwrites a class of the same path from classes.jar.
                for (Path jar : jars) unzip(jar, target, true);

                // Test-scope AARs contribute classes only; runtime AARs still add resources and
                // assets, even though their classes land in the test class directory.
                if (MAIN_SCOPES.contains(scope) || scope.equals("runtime")) {
                    Path res = out.resolve("res");
                    // An AAR whose res tree holds no files gets no -S argument and no R class for
                    // its package; packageOf throws if that AAR's manifest lacks package=.
                    if (Files.isDirectory(res) && hasFiles(res)) {
                        downgradeForAapt1(res);
                        libRes.add(res);
                        libPackages.add(packageOf(out.resolve("AndroidManifest.xml")));
                    }
                    Path assets = out.resolve("assets");
                    if (Files.isDirectory(assets)) copyTree(assets, mergedAssets);
                }
            }
        }
        if (Files.isDirectory(appAssets)) copyTree(appAssets, mergedAssets); // the app's assets win

        // Clearing rDir removes the R.java files of packages that are no longer in libPackages.
        deleteRecursively(rDir);
        Files.createDirectories(rDir);
        Files.createDirectories(apk.getParent());
        // -m writes each R.java into folders named after its package inside the -J folder;
        // --auto-add-overlay lets the later -S folders add resources that the app's folder does
        // not define.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(),
                "-I", framework,
                "-S", appRes.toString()));           // first -S wins: the app overrides libraries
        for (Path r : libRes) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        if (hasFiles(mergedAssets)) {
            cmd.add("-A");
            cmd.add(mergedAssets.toString());
        }
        if (!libPackages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", libPackages));
        }
        cmd.addAll(List.of("-J", rDir.toString(), "-F", apk.toString()));
        System.out.println("[android-prebuild] " + libRes.size() + " AAR res dirs, R for: " + libPackages);
        // A missing framework file, or a failure to start aapt, ends the run with exit code 2 and
        // an install hint before any packaging happens.
        if (!Files.isRegularFile(Paths.get(framework))) {
            System.err.println("[android-prebuild] missing " + framework
                    + ": run  apt-get install -y aapt android-framework-res");
            System.exit(2);
        }
        Process p;
        try {
            // inheritIO sends aapt's output straight to this process's console, so its messages
            // need no copying here.
            p = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            System.err.println("[android-prebuild] cannot run " + aapt + " (" + e.getMessage()
                    + "): run  apt-get install -y aapt android-framework-res");
            System.exit(2);
            // Never reached after System.exit, but it lets the compiler treat p as assigned below.
            return;
        }
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println("[android-prebuild] aapt failed (" + rc + "): " + String.join(" ", cmd));
            // Exiting with aapt's nonzero code fails the Maven step; the full command is printed
            // first so it can be rerun by hand.
            System.exit(rc);
        }
    }

    /**
     * Newer AARs (lifecycle 2.3+, savedstate 1.1+, activity 1.2+ ...) were compiled with aapt2, which
     * accepts the short form {@code <id name="x"/>} in res/values*; aapt v1 rejects it ("Found tag id
     * where item is expected"). Rewrite it to the equivalent {@code <item type="id" name="x"/>}.
     */
    static void downgradeForAapt1(Path res) throws IOException {
        // Matches only a self-closing tag whose single attribute is name, e.g. <id name="toolbar"
        // /> becomes <item type="id" name="toolbar"/>; an id tag with other attributes or with a
        // body is left unchanged.
        java.util.regex.Pattern shortId = java.util.regex.Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res, "values*")) {
            for (Path dir : dirs) {
                try (DirectoryStream<Path> xmls = Files.newDirectoryStream(dir, "*.xml")) {
                    for (Path xml : xmls) {
                        String s = Files.readString(xml);
                        String t = shortId.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
                        // A file is rewritten only when a replacement happened; these files sit in
                        // the freshly unpacked AAR folder, never inside the .aar.
                        if (!t.equals(s)) Files.writeString(xml, t);
                    }
                }
            }
        }
    }

    /**
     * AARs still compiled against the old support library get their classes and resources rewritten
     * to androidx by the jetifier (on this step's class path, copied there by Maven), in place.
     */
    static void jetify(Path aar) throws IOException {
        // The jetifier writes to a sibling x.aar.jetified file, which then replaces the original
        // .aar.
        Path out = aar.resolveSibling(aar.getFileName() + ".jetified");
        var config = com.android.tools.build.jetifier.core.config.ConfigParser.INSTANCE.loadDefaultConfig();
        var processor = com.android.tools.build.jetifier.processor.Processor.Companion
                .createProcessor3(config, false, false, true, false, false, null);
        processor.transform(Set.of(new com.android.tools.build.jetifier.processor.FileMapping(
                aar.toFile(), out.toFile())), true);
        Files.move(out, aar, StandardCopyOption.REPLACE_EXISTING);
        System.out.println("[android-prebuild] jetified " + aar.getFileName());
    }

    static String req(java.util.Map<String, String> a, String k) {
        String v = a.get(k);
        if (v == null) throw new IllegalArgumentException("missing " + k + "=...");
        return v;
    }

    static String packageOf(Path manifest) throws Exception {
        var dbf = DocumentBuilderFactory.newInstance();
        // getAttribute gives an empty result rather than null when package= is absent, and the
        // next check turns that into an error.
        String pkg = dbf.newDocumentBuilder().parse(manifest.toFile()).getDocumentElement().getAttribute("package");
        if (pkg.isEmpty()) throw new IllegalStateException("no package= in " + manifest);
        return pkg;
    }

    static boolean hasFiles(Path dir) throws IOException {
        // A missing folder counts as empty, and so does a tree that holds only empty folders.
        if (!Files.isDirectory(dir)) return false;
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    /** classesOnly: skip what must not land in a class directory (manifests, module-info, versions). */
    static void unzip(Path zip, Path dest, boolean classesOnly) throws IOException {
        try (InputStream in = Files.newInputStream(zip); ZipInputStream zin = new ZipInputStream(in)) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                String n = e.getName();
                if (classesOnly && (n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                        || n.startsWith("META-INF/versions/") || n.endsWith(".SF") || n.endsWith(".RSA"))) {
                    continue;
                }
                // normalize collapses '..' segments, so an entry such as ../x that would land
                // outside dest aborts the whole unzip with an IOException.
                Path t = dest.resolve(n).normalize();
                if (!t.startsWith(dest)) throw new IOException("bad entry " + n + " in " + zip);
                if (e.isDirectory()) {
                    Files.createDirectories(t);
                } else {
                    // A zip need not list directory entries before its files, so the parent
                    // folders are created for each file.
                    Files.createDirectories(t.getParent());
                    // Files.copy reads only to the end of the current entry; REPLACE_EXISTING lets
                    // a later jar overwrite a class from an earlier one.
                    Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                // Files.walk lists a folder before its contents, so each target folder exists
                // before files are copied into it; existing files are replaced, which is how the
                // app's assets win.
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteRecursively(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts a/b before a, so each folder is already empty when it is deleted;
            // a missing folder is a no-op.
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
