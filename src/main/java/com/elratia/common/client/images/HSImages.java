package com.elratia.common.client.images;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import com.elratia.common.client.util.ImageHandling;

/**
 * The shared images of the desktop programs, loaded once from the classpath.
 */
public class HSImages {

    /**
     * Guarded by the class lock, which every access takes through the synchronized getImage.
     */
    private static final Map<String, ImageIcon> cache = new HashMap<String, ImageIcon>();

    private HSImages() {
    }

    /**
     * @param path a resource path such as "com/elratia/common/client/images/help_16.png"
     * @return the icon, or null when there is no such resource
     */
    public static synchronized ImageIcon getImage(String path) {
        ImageIcon icon = cache.get(path);
        if (icon == null) {
            // Loading happens under the lock, so concurrent callers wait for it.
            icon = ImageHandling.getIconFromClasspath(path);
            // Missing resources are not cached, so each request for one looks again.
            if (icon != null) {
                cache.put(path, icon);
            }
        }
        return icon;
    }
}
