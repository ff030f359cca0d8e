/*
 * Generates public.xml and ids.xml so that aapt gives each resource the id already recorded in
 * R.java. main first reads every decimal int field of R.java's inner classes into a map keyed
 * "class/field". It then walks src/main/res to collect the "type/name" keys the resources define,
 * plus every @+id name used in any XML file. ids.xml declares the ids that R.java knows but no
 * values file defines. public.xml pins every defined key that R.java has.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/**
 * Build step run before aapt: pins the ids of the given R.java to the resources that src/main/res
 * defines, by writing public.xml (and ids.xml for the "@+id/.." names) into the directory given.
 */
public class PinIds {
    public static void main(String[] args) throws IOException {
        Map<String, String> r = new HashMap<>();
        // Matches each inner class whose body has no nested braces: group 1 is the resource type
        // and group 2 holds its fields.
        Matcher cls = Pattern.compile("class (\\w+) \\{([^}]*)\\}").matcher(
                Files.readString(Path.of("src/main/java/com/bririvio/weisheng/R.java")));
        while (cls.find()) {
            // Only fields assigned a decimal literal match, and each value is rewritten as eight
            // hex digits, so 2130837504 becomes 0x7f020000.
            Matcher f = Pattern.compile("int (\\w+) = (\\d+);").matcher(cls.group(2));
            while (f.find()) r.put(cls.group(1) + "/" + f.group(1), String.format("0x%08x", Long.parseLong(f.group(2))));
        }
        // Values are always null; the TreeMap acts as a sorted set, so the output is ordered by
        // type and then by name.
        Map<String, String> defined = new TreeMap<>(); // "type/name" as aapt names it
        Set<String> ids = new TreeSet<>();
        Pattern named = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|array|attr|bool|integer|item|drawable)\\b([^>]*)>");
        Pattern name = Pattern.compile("\\bname=\"([^\"]+)\""), type = Pattern.compile("\\btype=\"(\\w+)\"");
        Pattern plusId = Pattern.compile("@\\+id/(\\w+)");
        try (var files = Files.walk(Path.of("src/main/res"))) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Qualifiers after the first dash are dropped, so drawable-hdpi gives drawable and
                // values-zh gives values.
                String dir = p.getParent().getFileName().toString().split("-")[0];
                String file = p.getFileName().toString();
                // Only .xml files are read; other files still count as defined below but add no
                // @+id names.
                String text = file.endsWith(".xml") ? Files.readString(p, StandardCharsets.UTF_8) : "";
                if (!dir.equals("values")) {
                    // Outside values, the file name up to its first dot is the resource name, so
                    // icon.9.png becomes drawable/icon.
                    defined.put(dir + "/" + file.substring(0, file.indexOf('.')), null);
                } else {
                    // Comments are removed first so that commented-out declarations are not
                    // counted.
                    Matcher m = named.matcher(text.replaceAll("(?s)<!--.*?-->", ""));
                    while (m.find()) {
                        Matcher n = name.matcher(m.group(2));
                        // Tags without a name are skipped, and so are names starting with
                        // android:, such as style items.
                        if (!n.find() || n.group(1).startsWith("android:")) continue;
                        String t = m.group(1);
                        if (t.equals("item")) {
                            Matcher ty = type.matcher(m.group(2));
                            // An item counts only when it has a type attribute and no format
                            // attribute; its type then replaces the tag name.
                            if (!ty.find() || m.group(2).contains("format=")) continue;
                            t = ty.group(1);
                        }
                        if (t.endsWith("array")) t = "array";
                        defined.put(t + "/" + n.group(1), null);
                    }
                }
                Matcher id = plusId.matcher(text);
                while (id.find()) ids.add(id.group(1));
            }
        }
        Path out = Path.of(args[0]);
        Files.createDirectories(out);
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder idx = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) {
            // An id goes into ids.xml only when R.java has it and no values file already defines
            // it; adding it to defined then gives it a public entry too.
            if (!r.containsKey("id/" + id) || defined.containsKey("id/" + id)) continue;
            idx.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
            defined.put("id/" + id, null);
        }
        for (String key : defined.keySet()) {
            // Dots become underscores only for the lookup, so style/Theme.App matches field
            // Theme_App while public.xml keeps the dotted name.
            String value = r.get(key.replace('.', '_'));
            if (value == null) continue;
            String[] tn = key.split("/", 2);
            pub.append("  <public type=\"").append(tn[0]).append("\" name=\"").append(tn[1])
               .append("\" id=\"").append(value).append("\"/>\n");
        }
        Files.writeString(out.resolve("public.xml"), pub.append("</resources>\n"));
        Files.writeString(out.resolve("ids.xml"), idx.append("</resources>\n"));
    }
}
