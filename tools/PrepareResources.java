/*
 * Turns the AARs under target/aar into inputs that a plain JDK build can use. For each archive,
 * main copies its classes and bundled jars into the scope's class folder, patches its resource
 * XML, and collects its res folder and manifest package. It then passes the app's resources and
 * all collected resources to a single aapt call. The packages set and the resDirs list are filled
 * by the loops and read only by that call, so every archive is unpacked before aapt runs.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step (JDK only): unpacks the AARs that Maven copied into target/aar/{main,test}, puts
 * their classes on the class paths, and runs aapt once over the app's and the AARs' resources,
 * making every R class and the resource APK that Robolectric loads.
 * Arguments: target directory, framework-res.apk, extra R packages (':'-joined).
 */
public class PrepareResources {
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        String frameworkRes = args[1];
        Set<String> packages = new LinkedHashSet<>();
        // Empty pieces are dropped, so an empty third argument or a doubled ':' adds no package.
        // The set keeps first-seen order and ignores repeats, such as an AAR package that was also
        // passed in.
        for (String p : args[2].split(":")) if (!p.isEmpty()) packages.add(p);
        List<Path> resDirs = new ArrayList<>();
        Path exploded = target.resolve("aar/exploded");
        for (String scope : new String[]{"main", "test"}) {
            Path dir = target.resolve("aar").resolve(scope);
            // A missing scope folder is skipped, so a build with no test AARs still gets the main
            // ones.
            if (!Files.isDirectory(dir)) continue;
            Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            Files.createDirectories(classes);
            List<Path> aars;
            try (Stream<Path> s = Files.list(dir)) {
                // Sorting fixes the unpack order, and with it the order of the later -S folders
                // and which copy wins when two archives hold the same class file.
                aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
            }
            for (Path aar : aars) {
                // For example, foo-1.2.aar unpacks to target/aar/exploded/foo-1.2; only a trailing
                // .aar is cut.
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path out = exploded.resolve(name);
                unzip(aar, out);
                Path classesJar = out.resolve("classes.jar");
                // Classes go to target/classes or target/test-classes; a later archive's file with
                // the same name replaces an earlier one.
                if (Files.exists(classesJar)) unzipClasses(classesJar, classes);
                Path libs = out.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (Stream<Path> s = Files.list(libs)) {
                        for (Path jar : s.filter(p -> p.toString().endsWith(".jar")).toList()) {
                            unzipClasses(jar, classes);
                        }
                    }
                }
                Path res = out.resolve("res");
                if (Files.isDirectory(res)) {
                    // The files are patched in place before aapt reads this folder.
                    rewriteRes(res);
                    resDirs.add(res);
                }
                Path manifest = out.resolve("AndroidManifest.xml");
                if (Files.exists(manifest)) {
                    // The package is read with a regex, not an XML parser: only the first package
                    // attribute counts, and a manifest without one adds nothing.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                    if (m.find()) packages.add(m.group(1));
                }
            }
        }
        Path r = target.resolve("generated-sources/r");
        // The folder is cleared first, so R classes for a package no longer in the set do not
        // linger from an earlier run.
        deleteTree(r);
        Files.createDirectories(r);
        // -m writes R.java files under -J, --auto-add-overlay lets AAR resources add names not in
        // src/main/res, and -F writes the packaged resources to target/resources.ap_. aapt gives
        // the first -S folder that defines a resource precedence, so the app's src/main/res,
        // passed first, wins. The src paths are relative to the working directory.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", "src/main/AndroidManifest.xml", "-I", frameworkRes,
                "-J", r.toString(), "-F", target.resolve("resources.ap_").toString(), "-S", "src/main/res"));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (Files.isDirectory(Paths.get("src/main/assets"))) {
            cmd.add("-A");
            cmd.add("src/main/assets");
        }
        cmd.add("--extra-packages");
        // aapt writes the same R class again under each listed package, so AAR code that refers to
        // its own R finds it.
        cmd.add(String.join(":", packages));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows aapt's output in the build log; a non-zero exit fails the build and
        // reports the code.
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
    }

    static void unzip(Path zip, Path out) throws IOException {
        // Clearing first keeps files from an earlier unpack of the same name out of the new copy.
        deleteTree(out);
        try (ZipFile z = new ZipFile(zip.toFile())) {
            for (ZipEntry e : java.util.Collections.list(z.entries())) {
                // Entries whose normalized path leaves out, such as ../x, are skipped.
                Path dest = out.resolve(e.getName()).normalize();
                if (!dest.startsWith(out)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(dest);
                } else {
                    Files.createDirectories(dest.getParent());
                    try (InputStream in = z.getInputStream(e)) {
                        Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    static void unzipClasses(Path jar, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Folders are made by createDirectories below; META-INF entries never reach the
                // class folder.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path dest = out.resolve(e.getName()).normalize();
                if (!dest.startsWith(out)) continue;
                Files.createDirectories(dest.getParent());
                // Files.copy reads only the current entry from the stream; getNextEntry then moves
                // on to the next entry.
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Rewrites the aapt2-only forms that aapt v1 rejects, keeping their meaning. */
    static void rewriteRes(Path res) throws IOException {
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        for (Path xml : xmls) {
            String text = Files.readString(xml, StandardCharsets.UTF_8);
            String out;
            // Folders whose names start with values, such as values-v21, get the value-file
            // rewrites. All other folders get only the id reference rewrite. For example, <id
            // name="x"/> becomes <item type="id" name="x"/>.
            if (xml.getParent().getFileName().toString().startsWith("values")) {
                out = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // Drops format from redeclared android: attributes on either side of the name, so
                // <attr format="color" name="android:textColor"/> becomes <attr
                // name="android:textColor"/>.
                out = out.replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            } else {
                // ="@id/x" becomes ="@+id/x", so an id that is first used by reference is also
                // declared.
                out = text.replaceAll("=\"@id/", "=\"@+id/");
            }
            // Files that the rewrites leave unchanged are not written again.
            if (!out.equals(text)) Files.writeString(xml, out, StandardCharsets.UTF_8);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each folder is already empty
            // when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
