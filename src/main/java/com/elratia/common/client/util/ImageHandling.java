package com.elratia.common.client.util;

import java.net.URL;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Loads images that are packed on the classpath.
 */
public class ImageHandling {

    private static final Logger logger = Logger.getLogger(ImageHandling.class);

    private ImageHandling() {
    }

    /**
     * @param path a resource path such as "com/elratia/common/client/images/help_16.png"
     * @return the icon, or null when there is no such resource
     */
    public static ImageIcon getIconFromClasspath(String path) {
        // Resolved by the class loader, so the path is taken from the classpath root and has no
        // leading slash.
        URL url = ImageHandling.class.getClassLoader().getResource(path);
        if (url == null) {
            logger.debug("Image not found on the classpath: " + path);
            return null;
        }
        return new ImageIcon(url);
    }
}
