/*
 * Runs as a single-file Java program; main calls its steps in a fixed order, and they pass data
 * only through files under target and the returned map. unpackAars fills target/classes and
 * returns each AAR's res directory with its manifest package. selectSources builds the selected
 * tree, which runAapt then scans, together with the map, to decide which R classes aapt writes.
 * The selected tree and the R tree are deleted and rebuilt on every run, while unpacked AARs are
 * reused between runs behind a marker file.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven before compiling (java build/Prepare.java basedir targetdir).
 * <ol>
 * <li>Unpacks each AAR that Maven copied to target/aar-files; its classes.jar (and libs/*.jar) go
 * into target/classes, so that javac, kotlinc and the tests see them.</li>
 * <li>Rewrites the few AAR resource forms that Debian's aapt (aapt1) does not read.</li>
 * <li>Copies src/main/java into target/generated-sources/selected, less the files that
 * build/out/*.txt keep out of the build.</li>
 * <li>Runs aapt on src/main/res and the AAR resources: R.java for the app's package, for each AAR
 * package and for each package whose R the selected code uses, and target/resources.ap_.</li>
 * <li>Writes Robolectric's com/android/tools/test_config.properties.</li>
 * </ol>
 */
public class Prepare {
    /**
     * Removed from the extra R packages in runAapt and written as android_custom_package in the
     * test config.
     */
    static final String APP_PACKAGE = "com.talralor.snappass";
    /**
     * Passed to aapt as -I: the framework resource package that android: attributes and styles are
     * linked against.
     */
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // Both paths are made absolute, so the aapt arguments and the paths written to
        // test_config.properties don't depend on the working directory of whatever reads them.
        Path base = Path.of(args[0]).toAbsolutePath();
        Path target = Path.of(args[1]).toAbsolutePath();
        // runAapt needs the returned map and the selected tree, so both steps must run before it.
        Map<Path, String> aars = unpackAars(target);
        Path selected = target.resolve("generated-sources/selected");
        selectSources(base, selected);
        runAapt(base, target, selected, aars);
        writeTestConfig(base, target);
    }

    // ---- AARs ----

    static Map<Path, String> unpackAars(Path target) throws IOException {
        Path files = target.resolve("aar-files");
        Path out = target.resolve("aars");
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        // Insertion order follows the sorted AAR list, so the -S options given to aapt keep a
        // stable order from run to run.
        Map<Path, String> resDirs = new LinkedHashMap<>();
        // With no aar-files directory the classes directory still exists and the map is empty, so
        // aapt gets only the app's own resources.
        if (!Files.isDirectory(files)) return resDirs;
        List<Path> list;
        try (Stream<Path> s = Files.list(files)) {
            list = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path aar : list) {
            // Strips only a trailing .aar, e.g. foo-1.0.aar unpacks into target/aars/foo-1.0.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = out.resolve(name);
            Path done = dir.resolve(".unpacked");
            // The marker is written only after unzip and fixResources finish. An interrupted run
            // therefore leaves no marker, and the next run deletes the half-made directory and
            // starts again.
            if (!Files.exists(done)) {
                deleteTree(dir);
                unzip(Files.newInputStream(aar), dir);
                fixResources(dir.resolve("res"));
                Files.writeString(done, "");
            }
            Path jar = dir.resolve("classes.jar");
            // Classes are copied on every run, even from reused AARs. Because unzipClasses skips
            // files already present, the first jar holding a class wins, in sorted AAR order with
            // classes.jar before libs.
            if (Files.exists(jar)) unzipClasses(jar, classes);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> s = Files.list(libs)) {
                    for (Path l : s.filter(p -> p.toString().endsWith(".jar")).toList()) unzipClasses(l, classes);
                }
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
                // An AAR with res but no package attribute in its manifest stays out of the map,
                // so aapt neither compiles its resources nor writes its R.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) resDirs.put(res, m.group(1));
            }
        }
        return resDirs;
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                // Entries whose normalized path falls outside dir, such as names containing ../,
                // are skipped rather than written.
                Path p = dir.resolve(e.getName()).normalize();
                if (!p.startsWith(dir)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(p);
                } else {
                    // Parents are created for each file because an archive need not list its
                    // directory entries.
                    Files.createDirectories(p.getParent());
                    // Copies only the current entry from the zip stream; a repeated entry name
                    // overwrites the earlier one.
                    Files.copy(zip, p, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Copies the classes and Kotlin module files of a jar; leaves files already there alone. */
    static void unzipClasses(Path jar, Path classes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(jar))) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                String n = e.getName();
                if (e.isDirectory() || n.endsWith("module-info.class")) continue;
                // Together with the next line, this keeps .class files outside META-INF plus
                // META-INF files ending in .kotlin_module or under META-INF/services. Versioned
                // classes under META-INF/versions, manifests and signatures are dropped.
                if (!n.endsWith(".class") && !n.startsWith("META-INF/")) continue;
                if (n.startsWith("META-INF/") && !n.endsWith(".kotlin_module") && !n.startsWith("META-INF/services/")) continue;
                Path p = classes.resolve(n).normalize();
                // An existing file is never replaced, so classes from earlier jars or earlier runs
                // stay.
                if (!p.startsWith(classes) || Files.exists(p)) continue;
                Files.createDirectories(p.getParent());
                Files.copy(zip, p);
            }
        }
    }

    /** aapt1 reads neither aapt2's newer value forms nor framework attributes newer than its framework-res (API 29). */
    static void fixResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        Map<String, String> macros = new HashMap<>();
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) {
            dirs = s.sorted().toList();
        }
        for (Path d : dirs) {
            // Deletes whole directories whose name ends in a -vN qualifier above 29: values-v31
            // goes, while values-v29 and drawable-v21 stay.
            Matcher v = Pattern.compile("-v(\\d+)$").matcher(d.getFileName().toString());
            if (v.find() && Integer.parseInt(v.group(1)) > 29) {
                deleteTree(d);
            }
        }
        // Listed again because the loop above may have deleted some of the directories.
        try (Stream<Path> s = Files.list(res)) {
            dirs = s.sorted().toList();
        }
        for (Path d : dirs) {
            if (!d.getFileName().toString().startsWith("values")) continue;
            for (Path f : xmlFiles(d)) {
                String t = Files.readString(f, StandardCharsets.UTF_8);
                String o = t;
                // Both the self-closing and the empty-element form of an id declaration become an
                // item of type id.
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                t = t.replaceAll("<id name=\"([^\"]+)\">\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // A framework attribute reference loses its format and keeps only its name, the
                // form dedupeStyleableAttrs looks for.
                t = t.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"\\s*/>", "<attr name=\"$1\"/>");
                t = t.replaceAll("\\s*<attr name=\"android:lStar\"\\s*/>", "");
                // A dimen whose value is a percentage such as 50% becomes a dimen item with format
                // fraction.
                t = t.replaceAll("<dimen name=\"([^\"]+)\">([\\d.]+%)</dimen>",
                        "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                // Macros from every values file go into one map before any file is substituted, so
                // a file may use a macro defined in a later file. A repeated name keeps its last
                // definition.
                Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL).matcher(t);
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
                t = t.replaceAll("(?s)\\s*<macro name=\"[^\"]+\">.*?</macro>", "");
                t = dedupeStyleableAttrs(t);
                if (!t.equals(o)) Files.writeString(f, t, StandardCharsets.UTF_8);
            }
        }
        for (Path d : dirs) {
            boolean values = d.getFileName().toString().startsWith("values");
            for (Path f : xmlFiles(d)) {
                String t = Files.readString(f, StandardCharsets.UTF_8);
                String o = t;
                // Up to three rounds let a macro whose value names another macro resolve three
                // levels deep. An undefined name becomes @null, and references still left after
                // three rounds stay as written.
                for (int i = 0; i < 3 && t.contains("@macro/"); i++) {
                    Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(t);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), "@null")));
                    m.appendTail(sb);
                    t = sb.toString();
                }
                // aapt1 wants an id declared (@+id) before a layout refers to it
                if (!values) t = t.replace("\"@id/", "\"@+id/");
                if (!t.equals(o)) Files.writeString(f, t, StandardCharsets.UTF_8);
            }
        }
    }

    /**
     * In each declare-styleable block, drops any line whose first self-closing, name-only attr
     * repeats a name seen earlier in that block, so two android:text lines keep only the first.
     * The same attr in two different blocks is kept in both.
     */
    static String dedupeStyleableAttrs(String t) {
        Matcher m = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>").matcher(t);
        StringBuilder sb = new StringBuilder();
        Pattern attr = Pattern.compile("<attr name=\"([^\"]+)\"\\s*/>");
        while (m.find()) {
            TreeSet<String> seen = new TreeSet<>();
            StringBuilder block = new StringBuilder();
            // The -1 limit keeps trailing empty pieces, so re-joining with newlines and cutting
            // the final one gives back the exact block when nothing was dropped.
            for (String line : m.group().split("\n", -1)) {
                Matcher a = attr.matcher(line);
                if (a.find() && !seen.add(a.group(1))) continue;
                block.append(line).append('\n');
            }
            block.setLength(block.length() - 1);
            // quoteReplacement stops a $ or backslash in the XML from being read as a group
            // reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(block.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    // ---- sources ----

    static void selectSources(Path base, Path selected) throws IOException {
        Path src = base.resolve("src/main/java");
        List<PathMatcher> out = new ArrayList<>();
        Path outDir = base.resolve("build/out");
        if (Files.isDirectory(outDir)) {
            try (Stream<Path> s = Files.list(outDir)) {
                for (Path list : s.filter(p -> p.toString().endsWith(".txt")).sorted().toList()) {
                    for (String line : Files.readAllLines(list)) {
                        // Everything from # to the end of a line is a comment; each remaining
                        // non-blank line is a glob.
                        line = line.replaceAll("#.*", "").trim();
                        if (!line.isEmpty()) out.add(FileSystems.getDefault().getPathMatcher("glob:" + line));
                    }
                }
            }
        }
        // Rebuilt from scratch so files newly excluded or deleted from src don't linger from an
        // earlier run.
        deleteTree(selected);
        Files.createDirectories(selected);
        if (!Files.isDirectory(src)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(src)) {
            files = s.filter(Files::isRegularFile).toList();
        }
        for (Path f : files) {
            Path rel = src.relativize(f);
            // A file matching any glob from any of the lists is left out.
            if (out.stream().anyMatch(m -> m.matches(rel))) continue;
            Path to = selected.resolve(rel);
            Files.createDirectories(to.getParent());
            Files.copy(f, to, StandardCopyOption.COPY_ATTRIBUTES);
        }
    }

    // ---- resources ----

    static void runAapt(Path base, Path target, Path selected, Map<Path, String> aars) throws Exception {
        // The TreeSet keeps the package list sorted and without duplicates.
        TreeSet<String> packages = new TreeSet<>(aars.values());
        packages.addAll(usedRPackages(selected));
        packages.addAll(usedRPackages(base.resolve("stubs")));
        packages.remove(APP_PACKAGE);
        packages.remove("android");
        Path gen = target.resolve("generated-sources/r");
        // Emptied first so an R for a package no longer used doesn't remain.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m places each R.java in a directory per package under -J, and --auto-add-overlay lets a
        // later -S directory add resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK_RES, "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        Path res = base.resolve("src/main/res");
        if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
        // AAR res directories follow the app's own, in the map's order.
        for (Path r : aars.keySet()) cmd.addAll(List.of("-S", r.toString()));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        // The names are joined with colons, e.g. a.b:c.d, and aapt writes an R into each of them.
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        // aapt's output goes to the build console; a non-zero exit stops the build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // API 29's framework has no android:lStar (dropped above); androidx.core still reads
        // R.styleable.ColorStateListItem_android_lStar, so it gets the index of the library's own lStar.
        Pattern lStar = Pattern.compile("public static final int ColorStateListItem_lStar\\s*=\\s*(\\d+);");
        try (Stream<Path> s = Files.walk(gen)) {
            for (Path f : s.filter(f -> f.getFileName().toString().equals("R.java")).toList()) {
                String t = Files.readString(f, StandardCharsets.UTF_8);
                Matcher m = lStar.matcher(t);
                // Inserted only where missing, so a rerun doesn't add it twice:
                // ColorStateListItem_lStar = 4 gains ColorStateListItem_android_lStar=4.
                if (m.find() && !t.contains("ColorStateListItem_android_lStar")) {
                    t = t.substring(0, m.end()) + "\n        public static final int ColorStateListItem_android_lStar="
                            + m.group(1) + ";" + t.substring(m.end());
                    Files.writeString(f, t, StandardCharsets.UTF_8);
                }
            }
        }
    }

    /** Packages whose R the code imports, and packages whose files use their own R unqualified. */
    static TreeSet<String> usedRPackages(Path dir) throws IOException {
        TreeSet<String> out = new TreeSet<>();
        // A missing directory, such as having no stubs, adds nothing.
        if (!Files.isDirectory(dir)) return out;
        Pattern imp = Pattern.compile("^import\\s+([\\w.]+)\\.R\\s*;?\\s*$", Pattern.MULTILINE);
        Pattern pkg = Pattern.compile("^package\\s+([\\w.]+)", Pattern.MULTILINE);
        // Matches R.type not preceded by a word character or a dot, that is, an unqualified R.
        Pattern bare = Pattern.compile("(?<![\\w.])R\\.(id|layout|string|drawable|color|dimen|style|styleable|attr|anim|array|bool|integer|mipmap|raw|xml|font|animator|plurals)\\b");
        Pattern anyRImport = Pattern.compile("^import\\s+[\\w.]+\\.R(\\.\\w+)?\\s*;?\\s*$", Pattern.MULTILINE);
        // Takes the dotted lowercase prefix before .R.type, so com.example.lib.R.string.x yields
        // com.example.lib.
        Pattern qualified = Pattern.compile("\\b([a-z][\\w]*(?:\\.[a-z][\\w]*)+)\\.R\\.(id|layout|string|drawable|color|dimen|style|styleable|attr|anim|array|bool|integer|mipmap|raw|xml|font|animator|plurals)\\b");
        List<Path> files;
        try (Stream<Path> s = Files.walk(dir)) {
            files = s.filter(f -> f.toString().endsWith(".java") || f.toString().endsWith(".kt")).toList();
        }
        for (Path f : files) {
            String t = Files.readString(f, StandardCharsets.UTF_8);
            Matcher m = imp.matcher(t);
            while (m.find()) out.add(m.group(1));
            m = qualified.matcher(t);
            while (m.find()) out.add(m.group(1));
            Matcher p = pkg.matcher(t);
            // A file's own package counts only when it uses an unqualified R and has no R import
            // at all. Imports of nested classes such as x.R.string also count as R imports here.
            if (p.find() && bare.matcher(t).find() && !anyRImport.matcher(t).find()) out.add(p.group(1));
        }
        return out;
    }

    static void writeTestConfig(Path base, Path target) throws IOException {
        // Placed under test-classes so the file is on the test classpath; it only records paths,
        // and runAapt must already have written resources.ap_.
        Path dir = target.resolve("test-classes/com/android/tools");
        Files.createDirectories(dir);
        String props = "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + base.resolve("src/main/assets") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n";
        Files.writeString(dir.resolve("test_config.properties"), props);
    }

    // ---- files ----

    static List<Path> xmlFiles(Path d) throws IOException {
        // Only .xml files directly inside d, sorted; a missing directory gives an empty list.
        if (!Files.isDirectory(d)) return List.of();
        try (Stream<Path> s = Files.list(d)) {
            return s.filter(f -> f.toString().endsWith(".xml")).sorted().toList();
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts each path before its parent (a/b/c.xml, then a/b, then a), so
            // every directory is already empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
        }
    }
}
