package com.elratia.common.core.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Looks up the texts of one class in its package's bundle: for com.x.foo.Bar the bundle is
 * com.x.foo.FooResources and the keys are Bar_msg_key (getMsg), Bar_text_key (getText) and stdMsg_key
 * (getStdMsg). A key that the bundle does not hold is returned as the text itself.
 */
public class ResourceBundleHandler {

    private static final Logger logger = Logger.getLogger(ResourceBundleHandler.class);

    private final String className;
    private final ResourceBundle bundle;

    private ResourceBundleHandler(String fullClassName) {
        // For a class in no package, dot is -1, so className is the whole name and pkg is empty.
        int dot = fullClassName.lastIndexOf('.');
        this.className = fullClassName.substring(dot + 1);
        String pkg = dot < 0 ? "" : fullClassName.substring(0, dot);
        String last = pkg.substring(pkg.lastIndexOf('.') + 1);
        // com.x.foo.Bar gives com.x.foo.FooResources. A class in no package gives just Resources.
        String bundleName = (pkg.length() == 0 ? "" : pkg + ".")
                + (last.length() == 0 ? "" : Character.toUpperCase(last.charAt(0)) + last.substring(1)) + "Resources";
        ResourceBundle rb = null;
        try {
            rb = ResourceBundle.getBundle(bundleName);
        } catch (MissingResourceException e) {
            // A missing bundle is not an error: bundle stays null and every lookup returns its
            // key.
            logger.debug("No resource bundle " + bundleName + " for " + fullClassName);
        }
        this.bundle = rb;
    }

    public static ResourceBundleHandler getHandler(Class<?> clazz) {
        return new ResourceBundleHandler(clazz.getName());
    }

    public static ResourceBundleHandler getHandler(String className) {
        return new ResourceBundleHandler(className);
    }

    /**
     * The message className_msg_key, with {n} filled from args.
     */
    public String getMsg(String key, Object... args) {
        return lookup(className + "_msg_" + key, args);
    }

    /**
     * The text className_text_key.
     */
    public String getText(String key) {
        return lookup(className + "_text_" + key);
    }

    /**
     * The shared message stdMsg_key.
     */
    public String getStdMsg(String key) {
        return lookup("stdMsg_" + key);
    }

    private String lookup(String fullKey, Object... args) {
        String text;
        try {
            // Returning the full key makes a missing text show up as its key instead of throwing.
            if (bundle == null) {
                return fullKey;
            }
            text = bundle.getString(fullKey);
        } catch (MissingResourceException e) {
            return fullKey;
        }
        // Without args, the text is returned as it is. Then {n} stays in it and '' is not turned
        // into one apostrophe.
        if (args != null && args.length > 0) {
            return MessageUtil.formatMsg(text, args);
        }
        return text;
    }
}
