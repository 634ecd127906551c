package com.elratia.common.core.util;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.elratia.common.as400.busobj.OS400ActiveJobProxy;
import com.elratia.common.as400.busobj.OS400Job;

import junit.framework.TestCase;

/**
 * Walks the texts that the classes of these packages look up through their ResourceBundleHandler
 * and fails on one that falls back to its raw key.
 */
public class PackageBundlesTest extends TestCase {

    private static final String[] PACKAGES = { "001_access/src/main/java/com/elratia/common/access",
            "001_access/src/main/java/com/elratia/common/access/alert",
            "001_access/src/main/java/com/elratia/common/access/reports",
            "002_as400/src/main/java/com/elratia/common/as400/busobj",
            "002_as400/src/main/java/com/elratia/common/as400/busobj/reporting",
            "002_as400/src/main/java/com/elratia/common/as400/ex",
            "002_as400/src/main/java/com/elratia/common/as400/reporting",
            "002_as400/src/main/java/com/elratia/common/as400/util" };

    private static final Pattern HANDLER = Pattern.compile("getHandler\\(\\s*(\\w+)\\s*\\.class");
    private static final Pattern LOOKUP = Pattern.compile("rbh\\.get(Msg|Text)\\(\\s*\"([\\w-]+)\"\\s*([,)+])");

    /** Every lookup with a literal key, in the form the source makes it, finds its text. */
    public void testEveryLookupFindsItsText() throws Exception {
        int lookups = 0;
        for (String dir : PACKAGES) {
            String pkg = dir.substring(dir.indexOf("com/")).replace('/', '.');
            for (File f : new File(dir).listFiles((d, name) -> name.endsWith(".java"))) {
                String src = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                Matcher h = HANDLER.matcher(src);
                if (!h.find()) {
                    continue;
                }
                ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(pkg + "." + h.group(1));
                Matcher m = LOOKUP.matcher(src);
                int found = 0;
                for (; m.find(); found++) {
                    String key = h.group(1) + ("Msg".equals(m.group(1)) ? "_msg_" : "_text_") + m.group(2);
                    String text;
                    if ("+".equals(m.group(3))) {
                        continue; // a key ending in a code: see testEveryCodeFindsItsText
                    } else if ("Text".equals(m.group(1))) {
                        text = rbh.getText(m.group(2));
                    } else if (",".equals(m.group(3))) {
                        text = rbh.getMsg(m.group(2), "<0>", "<1>", "<2>", "<3>");
                        assertTrue(key + " shows its first argument: " + text, text.contains("<0>"));
                    } else {
                        text = rbh.getMsg(m.group(2));
                    }
                    assertFalse(f + " finds no text for " + key, text.equals(key));
                    assertFalse(key + " leaves a placeholder: " + text, text.matches("(?s).*\\{\\d\\}.*"));
                }
                assertEquals(f + ": every lookup is of a form this test reads", src.split("rbh\\.get").length - 1, found);
                lookups += found;
            }
        }
        assertTrue(lookups > 100);
    }

    /** The keys that end in a code find a text for every code the classes define. */
    public void testEveryCodeFindsItsText() throws Exception {
        checkCodes(new OS400Job(), "JOB_END_", "JobEndReason");
        checkCodes(new OS400Job(), "JOB_USER_IDENTITY_SETTING_", "JobUserIdentitySetting");
        checkCodes(new OS400Job(), "MESSAGE_REPLY_", "MessageReply");
        checkCodes(new OS400ActiveJobProxy(), "FUNCTION_TYPE_", "Function");
        checkCodes(new OS400ActiveJobProxy(), "JOB_TYPE_", "JobType");
        checkCodes(new OS400ActiveJobProxy(), "JOB_SUBTYPE_", "JobSubtype");
    }

    private static void checkCodes(Object bean, String prefix, String property) throws Exception {
        int codes = 0;
        for (Field f : bean.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getName().startsWith(prefix)) {
                bean.getClass().getMethod("set" + property, int.class).invoke(bean, f.getInt(null));
                String text = (String) bean.getClass().getMethod("get" + property + "AsString").invoke(bean);
                assertFalse(f.getName() + " shows " + text, text.startsWith("OS400Job_text_"));
                codes++;
            }
        }
        assertTrue(prefix, codes > 3);
    }
}
