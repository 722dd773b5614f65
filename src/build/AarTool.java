/*
 * Turns the AARs in the build dir into input for one aapt v1 run. Their jars are unpacked as
 * classes, and their resource folders are copied with rewrites that an API 29 framework accepts.
 * Names lost with dropped newer folders get neutral entries, and the library manifests are folded
 * into the app's before aapt writes R sources and a resource APK. main runs these steps in a fixed
 * order and skips the resource work when the input fingerprint is unchanged. loadFramework must
 * fill the two framework sets before sanitize and dropUnknownRefs read them, and fixR and
 * swapAnimAndAttr then exchange type ids 0x01 and 0x02 in aapt's output.
 */
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper run by Maven (exec:exec in generate-sources): takes the AARs in target/aar apart,
 * puts their classes into target/classes, rewrites copies of their resources so that Debian's aapt v1
 * accepts them, merges the manifests and runs aapt, which writes R for the app and each library package
 * and the compiled resources that Robolectric reads.
 *
 * Arguments: project base dir, build dir, framework-res.apk.
 */
public class AarTool {
    /**
     * Absolute paths set once by main from its arguments; every other method resolves against
     * them, so main must set them before any other call.
     */
    static Path base, target, aaptDir;
    static String frameworkRes;
    /**
     * Bare names of public framework attrs, such as textSize, filled by loadFramework and used to
     * decide whether an android: attr is kept or renamed.
     */
    static final Set<String> frameworkAttrs = new HashSet<>();
    static final Set<String> frameworkPublic = new HashSet<>();
    /** values-vNN folders from this level on are dropped (framework-res is API 29). */
    static final int MAX_API = 29;
    /**
     * Broad format given to renamed compat attrs and attr stubs, so that aapt accepts whatever
     * value a library assigns to them.
     */
    static final String COMPAT_FORMAT = "reference|string|integer|boolean|color|float|dimension|fraction";

    /**
     * Order matters: test classes, fingerprint check, framework load, per-AAR extraction and
     * sanitizing, stubs, manifest, app res copy, aapt, then the R and APK rewrites, with the stamp
     * written last so a failed run is redone next time.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        frameworkRes = args[2];
        aaptDir = target.resolve("aapt");
        List<Path> aars;
        try (Stream<Path> s = Files.list(target.resolve("aar"))) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        // test-only AARs (Robolectric's androidx.test): their classes go onto the test class path
        Path testAars = target.resolve("aar-test");
        // Test AARs only contribute class files; their jars are unpacked on every run, even when
        // the fingerprint check below returns early.
        if (Files.isDirectory(testAars)) {
            try (Stream<Path> s = Files.list(testAars)) {
                for (Path aar : s.filter(p -> p.toString().endsWith(".aar")).collect(Collectors.toList())) {
                    Path dir = target.resolve("aapt/aar-test").resolve(aar.getFileName().toString());
                    unzip(Files.newInputStream(aar), dir, e -> e.endsWith(".jar"));
                    for (Path jar : jars(dir)) {
                        unzip(Files.newInputStream(jar), target.resolve("test-classes"), e -> e.endsWith(".class") && !e.endsWith("module-info.class"));
                    }
                }
            }
        }
        // The stamp alone is not enough: resources.ap_ must also exist, so a deleted APK forces a
        // full rebuild.
        String fingerprint = fingerprint(aars);
        Path stamp = aaptDir.resolve("fingerprint.txt");
        if (Files.exists(stamp) && Files.readString(stamp).equals(fingerprint)
                && Files.exists(aaptDir.resolve("resources.ap_"))) {
            System.out.println("AarTool: up to date");
            return;
        }
        // Fills frameworkAttrs and frameworkPublic, which sanitize needs for every file it
        // rewrites.
        loadFramework();
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        // Old sanitized copies and old R sources are removed so that files of a removed AAR cannot
        // linger.
        deleteTree(aaptDir.resolve("res"));
        deleteTree(target.resolve("generated-sources/r"));
        Files.createDirectories(aaptDir.resolve("res"));
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        List<String> libManifests = new ArrayList<>();
        // droppedOnly and defined are shared by all AARs, so a name dropped in one AAR but defined
        // in another gets no stub; the TreeMap keeps stub order stable.
        Map<String, String> droppedOnly = new TreeMap<>();
        Set<String> defined = new HashSet<>();
        // Counter for the numbered output folders, raised only for AARs that have resources, e.g.
        // 001-first, 002-second.
        int n = 1;
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = aaptDir.resolve("aar").resolve(name);
            deleteTree(dir);
            unzip(Files.newInputStream(aar), dir, e -> true);
            for (Path jar : jars(dir)) {
                // && binds tighter than ||, so this takes class files outside module-info and
                // META-INF/versions, or any META-INF .kotlin_module file.
                unzip(Files.newInputStream(jar), classes, e -> e.endsWith(".class") && !e.endsWith("module-info.class")
                        && !e.startsWith("META-INF/versions/") || e.startsWith("META-INF/") && e.endsWith(".kotlin_module"));
            }
            Path manifest = dir.resolve("AndroidManifest.xml");
            // An AAR without a manifest adds an empty string, which mergeManifest passes over.
            String man = Files.exists(manifest) ? Files.readString(manifest) : "";
            libManifests.add(man);
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && hasFiles(res)) {
                Path out = aaptDir.resolve("res").resolve(String.format("%03d-%s", n++, name));
                sanitize(res, out, droppedOnly, defined);
                resDirs.add(out.toString());
                // The first package attribute names the library; a package is listed once even if
                // several AARs share it, and only AARs with resources get an R.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(man);
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
        }
        // names defined only in dropped -v30+ folders get neutral stand-ins, so that the R fields exist
        Path stubs = aaptDir.resolve("res/999-stubs/values");
        Files.createDirectories(stubs);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, String> e : droppedOnly.entrySet()) {
            // A name that survives in any kept folder needs no stub; the key "dimen/foo" splits
            // into type "dimen" and name "foo".
            if (defined.contains(e.getKey())) continue;
            String[] tn = e.getKey().split("/", 2);
            sb.append(stubFor(tn[0], tn[1], e.getValue()));
        }
        sb.append("</resources>\n");
        Files.writeString(stubs.resolve("stubs.xml"), sb.toString());
        resDirs.add(aaptDir.resolve("res/999-stubs").toString());

        // The merged manifest is written to the aapt dir; the app's own manifest is left
        // untouched.
        Path merged = aaptDir.resolve("AndroidManifest.xml");
        Files.writeString(merged, mergeManifest(Files.readString(base.resolve("src/main/AndroidManifest.xml")), libManifests));

        // aapt v1 wants attr at type 0x01, where the code's numbered anims sit: the app's res goes to aapt
        // with anim pinned at 0x02, and the two type ids are swapped in its output (swapAnimAndAttr)
        Path appRes = aaptDir.resolve("res/000-app");
        // The app's res is copied fresh each run so the public.xml rewrite below never acts on an
        // already rewritten file.
        deleteTree(appRes);
        try (Stream<Path> s = Files.walk(base.resolve("src/main/res"))) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path dest = appRes.resolve(base.resolve("src/main/res").relativize(f).toString());
                Files.createDirectories(dest.getParent());
                Files.copy(f, dest);
            }
        }
        Path publicXml = appRes.resolve("values/public.xml");
        // Needs values/public.xml in the app res; anim ids move from type 0x01 to 0x02, e.g.
        // 0x7f010003 becomes 0x7f020003, and the later swap restores 0x7f010003.
        Files.writeString(publicXml, Files.readString(publicXml).replaceAll("(type=\"anim\" name=\"\\w+\" id=\"0x7f)01", "$102"));
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", merged.toString(), "-S", appRes.toString()));
        // App res comes first with -S, then the AAR folders in numbered order, then the stubs
        // folder last.
        for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        cmd.addAll(List.of("-I", frameworkRes, "-J", rDir.toString(), "-F", aaptDir.resolve("resources.ap_").toString(),
                "--extra-packages", String.join(":", packages)));
        // The full command is saved before running so the failure message can point to it.
        Files.writeString(aaptDir.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed, see " + aaptDir.resolve("aapt-command.txt"));
        // fixR runs on the fresh R sources before the APK swap; both must apply the same 0x01/0x02
        // exchange or R ids and resources would disagree.
        fixR(rDir);
        swapAnimAndAttr(aaptDir.resolve("resources.ap_"));
        Files.writeString(stamp, fingerprint);
        System.out.println("AarTool: " + aars.size() + " AARs, " + resDirs.size() + " resource folders, R for " + (packages.size() + 1) + " packages");
    }

    /**
     * Covers AAR file names (not their contents), this tool's own modification time, and size plus
     * modification time of every app manifest, res and assets file.
     */
    static String fingerprint(List<Path> aars) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Path p : aars) sb.append(p.getFileName()).append('\n');
        sb.append(Files.getLastModifiedTime(base.resolve("src/build/AarTool.java"))).append('\n');
        for (String d : List.of("src/main/AndroidManifest.xml", "src/main/res", "src/main/assets")) {
            Path p = base.resolve(d);
            if (!Files.exists(p)) continue;
            try (Stream<Path> s = Files.walk(p)) {
                // Sorting makes the text independent of directory listing order, so equal inputs
                // give an equal stamp.
                for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()))
                    sb.append(base.relativize(f)).append(' ').append(Files.size(f)).append(' ').append(Files.getLastModifiedTime(f)).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Parses the spec lines of aapt's resource dump of framework-res and keeps only entries whose
     * spec flags have bit 0x40000000, the public flag of the resource table format.
     */
    static void loadFramework() throws Exception {
        // stderr is merged into stdout so the reader drains both and the process cannot block on a
        // full pipe.
        Process p = new ProcessBuilder("aapt", "dump", "resources", frameworkRes).redirectErrorStream(true).start();
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+)/(\\S+): flags=0x([0-9a-f]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                Matcher m = spec.matcher(line);
                if (!m.find()) continue;
                if ((Long.parseLong(m.group(3), 16) & 0x40000000L) == 0) continue;
                frameworkPublic.add(m.group(1) + "/" + m.group(2));
                if (m.group(1).equals("attr")) frameworkAttrs.add(m.group(2));
            }
        }
        p.waitFor();
    }

    /**
     * Reads the trailing -vNN qualifier: "values-v30" gives 30, "drawable-night-v31" gives 31, and
     * "values" gives 0, which is always kept.
     */
    static int apiLevel(String folder) {
        Matcher m = Pattern.compile("-v(\\d+)$").matcher(folder);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /** Copies res to out with the rewrites that aapt v1 against API 29 needs. */
    static void sanitize(Path res, Path out, Map<String, String> droppedOnly, Set<String> defined) throws IOException {
        // First pass collects every macro from all values files, including ones in dropped
        // folders, so later @macro/ uses can be inlined.
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : files) {
            if (!f.toString().endsWith(".xml") || !f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        // Matches any start tag with a name attribute; group 1 is the tag, which for item tags is
        // replaced by its type attribute.
        Pattern named = Pattern.compile("<(item|[a-z-]+) [^>]*?name=\"([^\"]+)\"[^>]*?>");
        for (Path f : files) {
            String folder = f.getParent().getFileName().toString();
            boolean values = folder.startsWith("values");
            // Files above MAX_API are never copied; their names only go into droppedOnly, keeping
            // the first declaration seen for each key.
            if (apiLevel(folder) > MAX_API) {
                if (values && f.toString().endsWith(".xml")) {
                    Matcher m = named.matcher(Files.readString(f));
                    while (m.find()) {
                        String tag = m.group(1), type = tag;
                        if (tag.equals("item")) {
                            Matcher t = Pattern.compile("type=\"([^\"]+)\"").matcher(m.group());
                            if (!t.find()) continue;
                            type = t.group(1);
                        }
                        // Styleables, public and eat-comment entries are not resources that need
                        // an R field of their own, so they get no stub.
                        if (type.equals("declare-styleable") || type.equals("public") || type.equals("eat-comment")) continue;
                        if (type.equals("style") || type.equals("attr") || type.equals("color") || type.equals("dimen")
                                || type.equals("bool") || type.equals("integer") || type.equals("string") || type.equals("id"))
                            droppedOnly.putIfAbsent(type + "/" + m.group(2), m.group());
                    }
                } else if (!values) {
                    // A file resource such as drawable-v31/ic_x.xml is recorded as "drawable/ic_x"
                    // with an empty declaration.
                    String type = folder.replaceAll("-.*", "");
                    String name = f.getFileName().toString().replaceAll("\\..*", "");
                    droppedOnly.putIfAbsent(type + "/" + name, "");
                }
                continue;
            }
            Path dest = out.resolve(res.relativize(f).toString());
            Files.createDirectories(dest.getParent());
            // Non-XML files, e.g. PNGs, are copied byte for byte; only files outside values
            // folders count as defined resources.
            if (!f.toString().endsWith(".xml")) {
                Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
                if (!values) defined.add(folder.replaceAll("-.*", "") + "/" + f.getFileName().toString().replaceAll("\\..*", ""));
                continue;
            }
            String x = Files.readString(f);
            // Inlines macro values as plain text before any other rewrite.
            for (Map.Entry<String, String> e : macros.entrySet()) x = x.replace("@macro/" + e.getKey(), e.getValue());
            if (values) {
                // Macro declarations themselves are removed because aapt v1 does not know the
                // macro tag.
                x = macro.matcher(x).replaceAll("");
                // Both the self-closing and the empty-pair id forms become item type="id", a form
                // aapt v1 accepts.
                x = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                x = x.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // A dimen whose value ends in %, e.g. 50%, is turned into a fraction item, since a
                // plain dimen cannot hold a percentage.
                x = x.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                // Removes enum or flag from a combined format: "integer|enum" becomes "integer"
                // and "enum|integer" becomes "integer"; a lone "enum" has no bar and is left
                // alone.
                x = x.replaceAll("(<attr[^>]*?)format=\"([^\"]*)\\|(?:enum|flag)\"", "$1format=\"$2\"");
                x = x.replaceAll("(<attr[^>]*?)format=\"(?:enum|flag)\\|([^\"]*)\"", "$1format=\"$2\"");
                // framework attrs re-declared in a styleable: no format; unknown ones become private compat attrs
                Matcher m = Pattern.compile("<attr ([^>]*?)name=\"android:([A-Za-z_]+)\"([^>]*?)(/?)>").matcher(x);
                StringBuffer sb = new StringBuffer();
                while (m.find()) {
                    String attr = m.group(2);
                    // Keeps the tag's other attributes without format and trims trailing space;
                    // with no other attributes rest is empty.
                    String rest = (" " + m.group(1) + m.group(3)).replaceAll("\\s*format=\"[^\"]*\"", "").replaceAll("\\s+$", "");
                    // A known attr such as android:textSize keeps its name without format; an
                    // unknown android:foo becomes android_foo_aaptcompat with COMPAT_FORMAT, and
                    // group 4 keeps the tag self-closing or open.
                    String rep = frameworkAttrs.contains(attr)
                            ? "<attr name=\"android:" + attr + "\"" + rest + m.group(4) + ">"
                            : "<attr name=\"android_" + attr + "_aaptcompat\" format=\"" + COMPAT_FORMAT + "\"" + rest + m.group(4) + ">";
                    m.appendReplacement(sb, Matcher.quoteReplacement(rep));
                }
                m.appendTail(sb);
                x = sb.toString();
                // style items for unknown framework attrs are dropped
                x = dropUnknown(x, Pattern.compile("<item name=\"android:([A-Za-z_]+)\"[^>]*>[^<]*</item>"));
                // Everything still declared after the rewrites, renamed compat attrs included, is
                // recorded so no stub is made for it.
                Matcher d = named.matcher(x);
                while (d.find()) {
                    String tag = d.group(1), type = tag;
                    if (tag.equals("item")) {
                        Matcher t = Pattern.compile("type=\"([^\"]+)\"").matcher(d.group());
                        if (!t.find()) continue;
                        type = t.group(1);
                    }
                    defined.add(type + "/" + d.group(2));
                }
            } else {
                // Turning @id/ into @+id/ lets aapt create ids that a layout uses before any
                // declaration.
                x = x.replaceAll("\"@id/", "\"@+id/");
                // Removes android: attributes whose name is not a public framework attr, together
                // with their leading whitespace.
                x = dropUnknown(x, Pattern.compile("\\s+android:([A-Za-z_]+)=\"[^\"]*\""));
                defined.add(folder.replaceAll("-.*", "") + "/" + f.getFileName().toString().replaceAll("\\..*", ""));
            }
            x = dropUnknownRefs(x);
            Files.writeString(dest, x);
        }
    }

    /**
     * Replaces each match with itself when group 1 names a public framework attr, and with nothing
     * otherwise; group 1 must capture the bare attr name.
     */
    static String dropUnknown(String x, Pattern p) {
        Matcher m = p.matcher(x);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, frameworkAttrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        m.appendTail(sb);
        return sb.toString();
    }

    /** References to framework resources newer than API 29 (outside the dropped folders) fall back to a neutral value. */
    static String dropUnknownRefs(String x) {
        // For ?android:attr/foo the optional attr/ group backs off, so group 2 is "attr" and group
        // 3 "foo"; for @android:color/bar the key is "color/bar".
        Matcher m = Pattern.compile("([@?])android:(?:attr/)?([a-z]+)/([A-Za-z0-9_.]+)").matcher(x);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String key = m.group(2) + "/" + m.group(3);
            // ? references pass if the name is a framework attr or the key is public; @ references
            // pass if public or of type id.
            boolean known = m.group(1).equals("?") ? frameworkAttrs.contains(m.group(3)) || frameworkPublic.contains(key)
                    : frameworkPublic.contains(key) || m.group(2).equals("id");
            m.appendReplacement(sb, Matcher.quoteReplacement(known ? m.group() : "@null"));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Gives a neutral value per type; file-based types such as layout or anim return an empty
     * string and get no stub entry.
     */
    static String stubFor(String type, String name, String decl) {
        switch (type) {
            case "color": return "  <color name=\"" + name + "\">#00000000</color>\n";
            case "dimen": return "  <dimen name=\"" + name + "\">0dp</dimen>\n";
            case "bool": return "  <bool name=\"" + name + "\">false</bool>\n";
            case "integer": return "  <integer name=\"" + name + "\">0</integer>\n";
            case "string": return "  <string name=\"" + name + "\"></string>\n";
            case "id": return "  <item type=\"id\" name=\"" + name + "\"/>\n";
            case "style": return "  <style name=\"" + name + "\"/>\n";
            case "attr": return "  <attr name=\"" + name + "\" format=\"" + COMPAT_FORMAT + "\"/>\n";
            case "drawable": return "  <drawable name=\"" + name + "\">#00000000</drawable>\n";
            case "layout": case "anim": case "animator": case "xml": case "font": case "interpolator": return "";
            default: return "";
        }
    }

    /**
     * Needs the app manifest to contain an <application start tag and an explicit </application>;
     * permissions go before the former and library children before the latter.
     */
    static String mergeManifest(String app, List<String> libs) {
        StringBuilder children = new StringBuilder(), perms = new StringBuilder(), discovery = new StringBuilder();
        Set<String> seen = new HashSet<>();
        Pattern permission = Pattern.compile("<(uses-permission|permission)\\b[^>]*?/>", Pattern.DOTALL);
        Pattern appBody = Pattern.compile("<application\\b[^>]*?(?:/>|>(.*?)</application>)", Pattern.DOTALL);
        Pattern discoveryService = Pattern.compile("<service[^>]*ComponentDiscoveryService\".*?>(.*?)</service>", Pattern.DOTALL);
        for (String lib : libs) {
            // The placeholder is replaced by a fixed package name, and tools: attributes and XML
            // comments are removed before matching.
            lib = lib.replace("${applicationId}", "at.orf.sport").replaceAll("\\s+tools:[A-Za-z]+=\"[^\"]*\"", "")
                    .replaceAll("<!--.*?-->", "");
            Matcher m = permission.matcher(lib);
            while (m.find()) {
                // Permissions limited by maxSdkVersion are skipped; others are deduplicated by
                // their text with whitespace collapsed.
                if (m.group().contains("android:maxSdkVersion")) continue;
                if (seen.add(m.group().replaceAll("\\s+", " "))) perms.append("    ").append(m.group()).append('\n');
            }
            Matcher a = appBody.matcher(lib);
            // A self-closing application tag has no group 1 and adds nothing; the reluctant match
            // stops at the first closing tag.
            if (a.find() && a.group(1) != null) {
                String body = a.group(1);
                Matcher d = discoveryService.matcher(body);
                // Each library's discovery service body is lifted out and the bodies are combined
                // into one service below, so the merged manifest declares that component once.
                if (d.find()) {
                    discovery.append(d.group(1));
                    body = body.substring(0, d.start()) + body.substring(d.end());
                }
                children.append(body);
            }
        }
        if (discovery.length() > 0) {
            children.append("\n<service android:name=\"com.google.firebase.components.ComponentDiscoveryService\" android:directBootAware=\"true\" android:exported=\"false\">")
                    .append(discovery).append("</service>\n");
        }
        String merged = app.replaceFirst("<application\\b", Matcher.quoteReplacement(perms + "    <application"));
        return merged.replaceFirst("</application>", Matcher.quoteReplacement(children + "</application>"));
    }

    /** Styleable fields of renamed compat attrs get the name that library code links against. */
    static void fixR(Path rDir) throws IOException {
        List<Path> rs;
        try (Stream<Path> s = Files.walk(rDir)) { rs = s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList()); }
        // Matches styleable index fields such as View_android_foo_aaptcompat; the attr field
        // android_foo_aaptcompat itself has nothing before _android_ and does not match.
        Pattern p = Pattern.compile("(\\s*public static (?:final )?int )(\\w+?)_android_(\\w+?)_aaptcompat(\\s*=\\s*\\w+;)");
        for (Path r : rs) {
            String x = Files.readString(r);
            Matcher m = p.matcher(x);
            StringBuffer sb = new StringBuffer();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group() + m.group(1) + m.group(2) + "_android_" + m.group(3) + m.group(4)));
            m.appendTail(sb);
            // Swaps the type byte in every 0x7f01/0x7f02 id in the source, e.g. 0x7f020005 becomes
            // 0x7f010005, matching swapAnimAndAttr.
            Matcher id = Pattern.compile("0x7f0([12])([0-9a-f]{4})").matcher(sb);
            StringBuffer swapped = new StringBuffer();
            while (id.find()) id.appendReplacement(swapped, "0x7f0" + (id.group(1).equals("1") ? "2" : "1") + id.group(2));
            id.appendTail(swapped);
            Files.writeString(r, swapped.toString());
        }
    }

    /** 0x7f01xxxx becomes 0x7f02xxxx and back; every other id stays. */
    static int swap(int ref) {
        // The top 16 bits hold package and type: 0x7f010005 has 0x7f01 and becomes 0x7f020005; ids
        // of framework or other types keep their value.
        int type = ref >>> 16;
        return type == 0x7f01 ? ref + 0x10000 : type == 0x7f02 ? ref - 0x10000 : ref;
    }

    /** Swaps a Res_value's data at off if it is a reference or an attribute (also dynamic ones). */
    static void swapValue(ByteBuffer b, int off) {
        // Res_value has size, a reserved byte and the data type at offset 3, and the data at
        // offset 4; types 1, 2, 7 and 8 are reference, attribute and their dynamic forms.
        int dataType = b.get(off + 3) & 0xff;
        if (dataType == 1 || dataType == 2 || dataType == 7 || dataType == 8) b.putInt(off + 4, swap(b.getInt(off + 4)));
    }

    /** Rewrites resources.arsc and every compiled XML in the APK with types 0x01 and 0x02 swapped. */
    static void swapAnimAndAttr(Path apk) throws IOException {
        // Output goes to a temp file that replaces the APK only after every entry has been copied.
        Path tmp = apk.resolveSibling("resources.ap_.tmp");
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(apk)));
             ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp)))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                byte[] data = in.readAllBytes();
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) swapTable(b);
                else if (e.getName().endsWith(".xml") && data.length > 8 && b.getShort(0) == 0x0003) swapXml(b);
                ZipEntry o = new ZipEntry(e.getName());
                o.setMethod(e.getMethod());
                // A stored entry needs size, compressed size and CRC set before putNextEntry;
                // deflated entries have them computed by the stream.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    o.setSize(data.length);
                    o.setCompressedSize(data.length);
                    o.setCrc(crc.getValue());
                }
                out.putNextEntry(o);
                out.write(data);
                out.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    static void swapTable(ByteBuffer b) {
        // The walk starts after the table header and visits top-level chunks, patching only the
        // package chunk with id 0x7f.
        int pkg = b.getShort(2) & 0xffff;
        while (pkg < b.limit()) {
            int pkgSize = b.getInt(pkg + 4);
            if (b.getShort(pkg) == 0x0200 && b.getInt(pkg + 8) == 0x7f) {
                // the type names: entry 0 names type 0x01, entry 1 type 0x02
                int types = pkg + b.getInt(pkg + 268);
                int offsets = types + (b.getShort(types + 2) & 0xffff);
                int first = b.getInt(offsets);
                b.putInt(offsets, b.getInt(offsets + 4));
                b.putInt(offsets + 4, first);
                // Walks the package's type spec (0x0202) and type (0x0201) chunks, flipping ids 1
                // and 2 via 3 - id.
                for (int c = pkg + (b.getShort(pkg + 2) & 0xffff); c < pkg + pkgSize; c += b.getInt(c + 4)) {
                    int chunkType = b.getShort(c);
                    if (chunkType != 0x0201 && chunkType != 0x0202) continue;
                    int id = b.get(c + 8) & 0xff;
                    if (id == 1 || id == 2) b.put(c + 8, (byte) (3 - id));
                    if (chunkType != 0x0201) continue;
                    int count = b.getInt(c + 12), entries = c + b.getInt(c + 16), index = c + (b.getShort(c + 2) & 0xffff);
                    for (int i = 0; i < count; i++) {
                        int offset = b.getInt(index + 4 * i);
                        // Offset -1 means no entry for that index in this configuration.
                        if (offset == -1) continue;
                        int entry = entries + offset;
                        // Flag 0x0001 marks a map entry; a simple entry's Res_value follows its
                        // 8-byte header.
                        if ((b.getShort(entry + 2) & 0x0001) == 0) {
                            swapValue(b, entry + 8);
                            continue;
                        }
                        // The parent at entry+8 is swapped, then each 12-byte map item: its name
                        // id and its value.
                        b.putInt(entry + 8, swap(b.getInt(entry + 8)));
                        int maps = b.getInt(entry + 12);
                        for (int k = 0, map = entry + (b.getShort(entry) & 0xffff); k < maps; k++, map += 12) {
                            b.putInt(map, swap(b.getInt(map)));
                            swapValue(b, map + 4);
                        }
                    }
                }
            }
            pkg += pkgSize;
        }
    }

    static void swapXml(ByteBuffer b) {
        // Chunk 0x0180 is the resource id map, 0x0102 an element start whose attribute values sit
        // 12 bytes into each attribute, and 0x0104 a CDATA chunk with a typed value after a 4-byte
        // ref.
        for (int c = b.getShort(2) & 0xffff; c < b.limit(); c += b.getInt(c + 4)) {
            int chunkType = b.getShort(c);
            if (chunkType == 0x0180) {
                for (int i = c + 8; i < c + b.getInt(c + 4); i += 4) b.putInt(i, swap(b.getInt(i)));
            } else if (chunkType == 0x0102) {
                int ext = c + (b.getShort(c + 2) & 0xffff);
                int start = ext + (b.getShort(ext + 8) & 0xffff), size = b.getShort(ext + 10) & 0xffff, count = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < count; i++) swapValue(b, start + i * size + 12);
            } else if (chunkType == 0x0104) {
                swapValue(b, c + (b.getShort(c + 2) & 0xffff) + 4);
            }
        }
    }

    static List<Path> jars(Path dir) throws IOException {
        List<Path> out = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) out.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(out::add); }
        return out;
    }

    static boolean hasFiles(Path dir) throws IOException {
        // True when any regular file exists at any depth; an AAR res folder with only empty
        // directories is skipped.
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    interface EntryFilter { boolean take(String name); }

    static void unzip(InputStream in, Path dest, EntryFilter filter) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
            ZipEntry e;
            while ((e = z.getNextEntry()) != null) {
                if (e.isDirectory() || !filter.take(e.getName())) continue;
                // Directory entries and entries whose normalized path would leave dest are
                // skipped; existing files are overwritten.
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse sorted order lists children before their parent, so each directory is empty
            // when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
