// Build step run by Maven (exec-maven-plugin, generate-sources) with `java AndroidResources.java ...` (JEP 330,
// no compilation step). Maven cannot unpack AARs (plexus-archiver has no "aar" unarchiver) nor put them on a
// class path, and aapt v1 needs one -S per library, so this does, for the AAR files Maven resolved:
//   1. unpack AndroidManifest.xml, res/, classes.jar, libs/*.jar of each AAR under <work>/aar/<file name>/
//   2. make AAR res digestible for aapt v1: drop android:lStar (API 31; Debian's framework-res.apk is API 29)
//      and rewrite aapt2's <id name="x"/> shorthand as <item type="id" name="x"/>
//   3. aapt package: app res first (wins), then every AAR res dir as auto-added overlay; R.java for the app,
//      R.txt (all symbols), -F the resource apk Robolectric loads; then an R class per AAR package from the
//      AAR's R.txt with the app's ids (as AGP does)
//   4. extract the AAR classes into target/classes (main AARs) or target/test-classes (test-only AARs)
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Every step runs from the static main in a fixed order; the helpers share no fields and hand
 * paths, lists and the package map to one another as arguments.
 */
public class AndroidResources {
  /**
   * Group 1 is the manifest's package; [^>] keeps the match inside the start tag, and the \s
   * before package= stops an attribute such as android:package from matching.
   */
  static final Pattern PACKAGE = Pattern.compile("<manifest[^>]*?\\spackage=\"([^\"]+)\"", Pattern.DOTALL);
  // aapt2-only shorthand <id name="x"/> (used by lifecycle, savedstate, activity...) -> aapt v1's <item type="id" .../>
  static final Pattern ID_TAG = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");
  /**
   * Three forms are deleted: the attribute together with the whitespace before it, a bare attr
   * entry, and a style item that sets it; any other use of the name is left as it is.
   */
  static final Pattern LSTAR = Pattern.compile(
      "\\s+android:lStar=\"[^\"]*\"|<attr name=\"android:lStar\"\\s*/>|<item name=\"android:lStar\">[^<]*</item>");

  public static void main(String[] a) throws Exception {
    Map<String, String> o = new HashMap<>();
    // Arguments come as "--name value" pairs; a repeated name keeps its last value, and an odd
    // count throws on the last name.
    for (int i = 0; i < a.length; i += 2) o.put(a[i], a[i + 1]);
    // Options read without a containsKey check are required; a missing one ends in a
    // NullPointerException from Paths.get, List.of or the TreeMap.
    Path work = Paths.get(o.get("--work"));
    Path rDir = Paths.get(o.get("--r-dir"));
    Files.createDirectories(work);
    Files.createDirectories(rDir);
    List<Path> mainAars = readList(o.get("--aars-main")), testAars = readList(o.get("--aars-test"));
    // An AAR listed in both files counts as main only, so it is unpacked once and its classes land
    // only in the main classes directory.
    testAars.removeAll(mainAars);

    List<Path> resDirs = new ArrayList<>();
    // The app's res dir stays at index 0, first in the -S order; the summary below subtracts one
    // for it.
    resDirs.add(Paths.get(o.get("--res")));
    // Sorted by package, so the R classes come out in a stable order; two AARs with the same
    // package add to one list and get one merged R class.
    Map<String, List<Path>> packages = new TreeMap<>();   // AAR package -> its R.txt files
    int patched = 0;
    for (Path aar : concat(mainAars, testAars)) {
      // foo-1.0.aar unpacks to <work>/aar/foo-1.0; extractClasses derives the same directory the
      // same way, so the two must change together.
      Path dir = work.resolve("aar").resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
      // unpack returns 0 for an AAR it already unpacked, so the total counts only files patched in
      // this run.
      patched += unpack(aar, dir);
      if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
      Path mf = dir.resolve("AndroidManifest.xml");
      if (Files.exists(mf)) {
        Matcher m = PACKAGE.matcher(Files.readString(mf));
        // An AAR lacking a package attribute or an R.txt still adds its res, but gets no R class
        // of its own.
        if (m.find() && Files.exists(dir.resolve("R.txt")))
          packages.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(dir.resolve("R.txt"));
      }
    }
    // The app's own package is dropped because aapt writes that R.java itself under -J; keeping it
    // would write a second R.java to the same path.
    packages.remove(o.get("--package"));
    System.out.println("[android] " + mainAars.size() + " main AARs, " + testAars.size() + " test AARs, "
        + (resDirs.size() - 1) + " with res, " + packages.size() + " R packages, patched (android:lStar, <id/>) " + patched + " res files");

    // -m puts R.java under package directories in -J; --auto-add-overlay lets an overlay add
    // resources the app's res lacks instead of failing.
    List<String> cmd = new ArrayList<>(List.of(o.get("--aapt"), "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "--min-sdk-version", o.get("--min-sdk"), "--target-sdk-version", o.get("--target-sdk"),
        "-M", o.get("--manifest"), "-I", o.get("--framework"), "-J", rDir.toString(),
        "-F", work.resolve("resources.ap_").toString()));
    // The -S order is resDirs' order: app, then main AARs, then test AARs, as concat produced
    // them.
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    // aapt writes R.txt into work, which writeLibraryRClasses reads once aapt has exited.
    cmd.add("--output-text-symbols"); cmd.add(work.toString());
    // Checked before aapt starts, so a missing framework gives the install hint rather than aapt's
    // own error.
    if (!Files.isRegularFile(Paths.get(o.get("--framework"))))
      throw new IllegalStateException(o.get("--framework") + " missing: apt-get install aapt android-framework-res");
    Process p;
    // inheritIO sends aapt's output to the build log; an IOException here means the executable
    // could not be started.
    try { p = new ProcessBuilder(cmd).inheritIO().start(); }
    catch (IOException e) { throw new IllegalStateException("cannot run " + cmd.get(0) + ": apt-get install aapt android-framework-res", e); }
    // A nonzero exit fails the build and prints the full command, so it can be rerun by hand.
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
    // REPLACE_EXISTING lets each run overwrite the copy left by the previous one.
    Files.copy(Paths.get(o.get("--manifest")), work.resolve("AndroidManifest.xml"), StandardCopyOption.REPLACE_EXISTING);
    // Must follow aapt, since it reads the R.txt and the ids aapt just produced.
    writeLibraryRClasses(work.resolve("R.txt"), packages, rDir);

    extractClasses(mainAars, work, Paths.get(o.get("--classes")));
    extractClasses(testAars, work, Paths.get(o.get("--test-classes")));
    // The source lists are written only when --sources is given; --excluded is then required,
    // while --stubs stays optional.
    if (o.containsKey("--sources"))
      writeSourceLists(Paths.get(o.get("--sources")), Paths.get(o.get("--excluded")), rDir, work,
          o.containsKey("--stubs") ? Paths.get(o.get("--stubs")) : null);
  }

  /** Like AGP for non-namespaced libraries: each AAR package gets an R class holding the symbols its R.txt
   *  names, with the ids aapt gave them in the app (so all R classes agree). Much smaller than aapt's
   *  --extra-packages, which copies every resource of the app into every package's R. */
  static void writeLibraryRClasses(Path appRTxt, Map<String, List<Path>> packages, Path rDir) throws IOException {
    // An app line "int id foo 0x7f080001" is stored under "id foo" as "int 0x7f080001"; a
    // styleable array line keeps "int[]" and its braces.
    Map<String, String> app = new HashMap<>();    // "type name" -> "int value" line tail (keeps int/int[] kind)
    for (String l : Files.readAllLines(appRTxt)) {
      String[] f = l.split(" ", 4);
      // Lines with fewer than four fields are skipped.
      if (f.length == 4) app.put(f[1] + " " + f[2], f[0] + " " + f[3]);
    }
    int missing = 0;
    for (Map.Entry<String, List<Path>> e : packages.entrySet()) {
      // Nested sorted maps give classes by type and fields by name a stable order; a symbol listed
      // in two R.txt files of one package is written once.
      Map<String, TreeMap<String, String>> byType = new TreeMap<>();
      for (Path rtxt : e.getValue())
        for (String l : Files.readAllLines(rtxt)) {
          String[] f = l.split(" ", 4);
          // A library line needs only three fields, since its value always comes from the app
          // table.
          if (f.length < 3) continue;
          String v = app.get(f[1] + " " + f[2]);
          // styleable index of a removed framework attr (S_android_lStar): alias it to the library's own attr
          // S_lStar, so code that reads it (androidx.core ColorStateListInflaterCompat) links and reads the same value
          if (v == null && f[1].equals("styleable") && f[2].contains("_android_"))
            v = app.get("styleable " + f[2].replace("_android_", "_"));
          // An unmatched symbol is counted and skipped rather than failing, so a library R class
          // can lack a few fields.
          if (v == null) { missing++; continue; }
          String[] kv = v.split(" ", 2);
          // "int[] { 0x7f040001, 0x7f040002 }" gives "int[] Foo = { 0x7f040001, 0x7f040002 }", a
          // valid array initializer; "int 0x7f080001" gives "int foo = 0x7f080001".
          String decl = kv[0].equals("int[]") ? "int[] " + f[2] + " = " + kv[1] : "int " + f[2] + " = " + kv[1];
          byType.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], decl);
        }
      StringBuilder sb = new StringBuilder("/* Generated by build-tools/AndroidResources.java from the AAR's R.txt. */\npackage ")
          .append(e.getKey()).append(";\n\npublic final class R {\n  private R() {}\n");
      for (Map.Entry<String, TreeMap<String, String>> t : byType.entrySet()) {
        sb.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey()).append("() {}\n");
        for (String d : t.getValue().values()) sb.append("    public static final ").append(d).append(";\n");
        sb.append("  }\n");
      }
      sb.append("}\n");
      // com.example.lib goes to <r-dir>/com/example/lib/R.java, beside aapt's R.java, so
      // writeSourceLists finds both in one walk.
      Path out = rDir.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(out.getParent());
      // Overwrites the file from the previous run.
      Files.writeString(out, sb);
    }
    System.out.println("[android] wrote R for " + packages.size() + " AAR packages"
        + (missing > 0 ? " (" + missing + " R.txt symbols not in the app's table, e.g. android:lStar, left out)" : ""));
  }

  /** 5. The source set: every .kt/.java under --sources except the paths listed in --excluded (one per line,
   *  relative to --sources, '#' comments). Writes argument files with absolute paths of the original files:
   *  kotlin-sources.txt (.kt and .java: kotlinc compiles the .kt and resolves against the .java) and
   *  java-sources.txt (the generated R.java files + the .java, for javac). A listed path that does not exist fails
   *  the build (typo guard). The .kt/.java under --stubs (the stand-ins for libraries that are not served) join the
   *  set too, except stubs/provider (the provider stand-in, a test source root). */
  static void writeSourceLists(Path src, Path excludedFile, Path rDir, Path work, Path stubs) throws IOException {
    // Entries are compared with slash-separated paths relative to --sources, so they must be
    // written that way.
    Set<String> excluded = new TreeSet<>();
    for (String l : Files.readAllLines(excludedFile)) {
      // Everything from '#' on is cut and the rest trimmed: "a/B.kt  # old" becomes "a/B.kt", and
      // an all-comment line is dropped.
      l = l.replaceFirst("#.*", "").trim();
      if (!l.isEmpty()) excluded.add(l);
    }
    List<String> kt = new ArrayList<>(), java = new ArrayList<>();
    // R.java files go first in java-sources.txt; rFiles records how many, for the summary.
    try (java.util.stream.Stream<Path> w = Files.walk(rDir)) {
      w.filter(f -> f.toString().endsWith(".java")).sorted().forEach(f -> java.add(quote(f.toAbsolutePath().toString())));
    }
    int rFiles = java.size();
    Set<String> seen = new HashSet<>();
    try (java.util.stream.Stream<Path> w = Files.walk(src)) {
      // A sorted walk keeps the argument files identical between runs on the same tree.
      for (Path f : (Iterable<Path>) w.sorted()::iterator) {
        // Windows separators become '/', so excluded entries match on every platform.
        String rel = src.relativize(f).toString().replace(File.separatorChar, '/');
        // isRegularFile drops a directory whose name ends in .kt or .java.
        if (!(rel.endsWith(".kt") || rel.endsWith(".java")) || !Files.isRegularFile(f)) continue;
        // seen records each entry that matched a file; what is left after removeAll below matched
        // nothing.
        if (excluded.contains(rel)) { seen.add(rel); continue; }
        String q = quote(f.toAbsolutePath().toString());
        // Every source, .java included, goes to kotlinc's list; only .java files also go to
        // javac's.
        kt.add(q);
        if (rel.endsWith(".java")) java.add(q);
      }
    }
    excluded.removeAll(seen);
    int stubFiles = 0;
    if (stubs != null && Files.isDirectory(stubs))
      try (java.util.stream.Stream<Path> w = Files.walk(stubs)) {
        for (Path f : (Iterable<Path>) w.sorted()::iterator) {
          String rel = stubs.relativize(f).toString().replace(File.separatorChar, '/');
          // The whole provider/ subtree is skipped; stubs have no exclusion list.
          if (!(rel.endsWith(".kt") || rel.endsWith(".java")) || rel.startsWith("provider/")) continue;
          String q = quote(f.toAbsolutePath().toString());
          kt.add(q);
          if (rel.endsWith(".java")) java.add(q);
          stubFiles++;
        }
      }
    // The unmatched-entry check runs after every walk and before any list is written, so a typo
    // leaves lists from an earlier run untouched.
    Files.createDirectories(work);
    if (!excluded.isEmpty()) throw new IllegalStateException(excludedFile + " lists files that do not exist: " + excluded);
    Files.write(work.resolve("kotlin-sources.txt"), kt);
    // kotlin-maven-plugin skips compiling ("No sources to compile") unless one of its source roots holds a .kt file
    Path stub = work.resolve("kotlin-stub/SourceSet.kt");
    Files.createDirectories(stub.getParent());
    // The stub declares nothing; it only gives the Kotlin source root a .kt file.
    Files.writeString(stub, "// Generated: the Kotlin sources are listed in ../kotlin-sources.txt (passed to kotlinc as @argfile).\n");
    Files.write(work.resolve("java-sources.txt"), java);
    // The .java count subtracts the R.java files that were added first.
    System.out.println("[android] sources: " + kt.size() + " from " + src.getFileName() + " (" + (java.size() - rFiles)
        + " .java) + " + rFiles + " R.java + " + stubFiles + " from stubs, " + seen.size() + " excluded by " + excludedFile.getFileName());
  }

  /** Argument-file quoting understood by both kotlinc and javac: double quotes, backslash escapes. */
  static String quote(String s) { return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }

  /**
   * The file holds one line of paths joined by File.pathSeparator; only entries ending in .aar are
   * kept, so "a.jar:b.aar" yields [b.aar].
   */
  static List<Path> readList(String file) throws IOException {
    List<Path> out = new ArrayList<>();
    // No option or no file gives an empty list; an empty file gives one empty entry, which is
    // dropped.
    if (file == null || !Files.exists(Paths.get(file))) return out;
    for (String s : Files.readString(Paths.get(file)).trim().split(File.pathSeparator))
      if (s.endsWith(".aar")) out.add(Paths.get(s));
    return out;
  }

  /**
   * Returns a new list; neither input is changed.
   */
  static <T> List<T> concat(List<T> x, List<T> y) { List<T> r = new ArrayList<>(x); r.addAll(y); return r; }

  /** Unpacks once per AAR (stamp = the AAR's size and time); returns how many res files it patched. */
  static int unpack(Path aar, Path dir) throws IOException {
    // The stamp is written only after the last entry, so an interrupted unpack is redone on the
    // next run.
    Path stamp = dir.resolve(".unpacked");
    // Size and modification time in milliseconds joined by '@'; a change in either unpacks the AAR
    // again.
    String id = Files.size(aar) + "@" + Files.getLastModifiedTime(aar).toMillis();
    // Returns 0 even if an earlier run patched files, since they are already on disk.
    if (Files.exists(stamp) && Files.readString(stamp).equals(id)) return 0;
    int patched = 0;
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        // Keeps only the manifest, classes.jar, R.txt, everything under res/ and jars under libs/.
        if (e.isDirectory() || !(n.equals("AndroidManifest.xml") || n.equals("classes.jar") || n.equals("R.txt")
            || n.startsWith("res/") || (n.startsWith("libs/") && n.endsWith(".jar")))) continue;
        Path t = dir.resolve(n).normalize();
        // An entry whose normalized path leaves dir, such as res/../../x, is not written.
        if (!t.startsWith(dir)) continue;
        Files.createDirectories(t.getParent());
        // readAllBytes reads only the current entry, up to the next entry's header.
        byte[] b = z.readAllBytes();
        if (n.startsWith("res/") && n.endsWith(".xml")) {
          String s = new String(b, StandardCharsets.UTF_8);
          // lStar is removed before the shorthand is rewritten; <id name="x"/> becomes <item
          // type="id" name="x"/>.
          String s2 = ID_TAG.matcher(LSTAR.matcher(s).replaceAll("")).replaceAll("<item type=\"id\" name=\"$1\"/>");
          // Only changed files are re-encoded and counted.
          if (!s2.equals(s)) { b = s2.getBytes(StandardCharsets.UTF_8); patched++; }
        }
        // Replaces a file left by an earlier unpack.
        Files.write(t, b);
      }
    }
    Files.writeString(stamp, id);
    return patched;
  }

  static void extractClasses(List<Path> aars, Path work, Path out) throws IOException {
    // Created even for an empty list, so the output directory always exists.
    Files.createDirectories(out);
    for (Path aar : aars) {
      Path dir = work.resolve("aar").resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
      List<Path> jars = new ArrayList<>();
      // classes.jar comes first, then the libs jars in directory order.
      if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
      if (Files.isDirectory(dir.resolve("libs")))
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) { ds.forEach(jars::add); }
      for (Path jar : jars) {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
          for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            String n = e.getName();
            // Signature files and each jar's manifest would overwrite one another in the merged
            // directory; they and module-info.class are not copied.
            if (e.isDirectory() || n.equals("module-info.class") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")
                || n.equals("META-INF/MANIFEST.MF")) continue;
            Path t = out.resolve(n).normalize();
            // The same containment rule as unpack: an entry that would leave out is skipped.
            if (!t.startsWith(out)) continue;
            // A present file of the entry's size is kept, so reruns copy little; ZipInputStream
            // can report -1 for an unknown size, and then the entry is copied.
            if (Files.exists(t) && Files.size(t) == e.getSize()) continue;
            Files.createDirectories(t.getParent());
            // Files.copy reads the stream only to the end of this entry; a later jar's same-named
            // entry of another size replaces it.
            Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
    }
  }
}
