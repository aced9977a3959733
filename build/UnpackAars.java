// Build step (run by maven-antrun-plugin): unpacks the AARs that maven-dependency-plugin copied to
// target/aar/{main,test} (classes.jar and libs/*.jar into target/classes or target/test-classes,
// res/ beside them), then runs Debian's aapt to make R and target/resources.ap_.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class UnpackAars {
    public static void main(String[] args) throws Exception {
        // Base aapt command; -m writes R into package folders under -J, -F packs the compiled
        // resources, and each AAR's res folder is appended below as a further -S.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-J", "target/generated-sources/r", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res",
                "-A", "src/main/assets", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", "target/resources.ap_"));
        // Main AARs' manifest package names, joined with ':' for --extra-packages so aapt writes
        // an R class in each of those packages too.
        List<String> packages = new ArrayList<>();
        for (String kind : new String[]{"main", "test"}) {
            File[] aars = new File("target/aar/" + kind).listFiles();
            if (aars == null) continue;
            // Sorting fixes the order: a class file present in two AARs ends up as the later
            // name's copy, and -S folders follow name order.
            Arrays.sort(aars);
            Path classes = Paths.get(kind.equals("main") ? "target/classes" : "target/test-classes");
            for (File aar : aars) {
                Path res = Paths.get("target/aar-res", aar.getName());
                try (ZipFile zip = new ZipFile(aar)) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        // && binds tighter than ||, so this takes classes.jar or any .jar under
                        // libs/; resources and manifests are read from main AARs only.
                        if (n.equals("classes.jar") || n.startsWith("libs/") && n.endsWith(".jar")) {
                            unzip(new ZipInputStream(zip.getInputStream(e)), classes);
                        } else if (n.startsWith("res/") && !e.isDirectory() && kind.equals("main")) {
                            copy(zip.getInputStream(e), res.resolve(n));
                        } else if (n.equals("AndroidManifest.xml") && kind.equals("main")) {
                            // When the manifest text has no package attribute match, the AAR adds
                            // no extra package.
                            Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                                    .matcher(new String(zip.getInputStream(e).readAllBytes()));
                            if (m.find()) packages.add(m.group(1));
                        }
                    }
                }
                if (Files.isDirectory(res.resolve("res"))) {
                    cmd.add("-S");
                    cmd.add(res.resolve("res").toString());
                }
            }
        }
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        Files.createDirectories(Paths.get("target/generated-sources/r"));
        // aapt prints to this step's console; a nonzero exit throws, ending the step with an
        // error.
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
    }

    static void unzip(ZipInputStream in, Path dir) throws IOException {
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            // META-INF entries are left out, so each jar's manifest and signature files stay out
            // of the classes folder.
            if (!e.isDirectory() && !e.getName().startsWith("META-INF/")) copy(in, dir.resolve(e.getName()));
        }
    }

    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        // From a ZipInputStream this reads only up to the end of the current entry.
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }
}
