package com.elratia.enterprise.module.exec;

/**
 * Chooses the Platform for the operating system the agent runs on.
 */
public class PlatformFactory
{
    /**
     * Order matters: the first usable entry wins, so Windows is checked before UNIX.
     */
    private static final Platform[] SUPPORTED_PLATFORMS = new Platform[] { new WindowsPlatform(),
            new UNIXPlatform() };

    /**
     * Get a reference to the platform which is applicable to the OS the agent
     * is running on.
     *
     * @return A reference to the object which encapsulates knowledge of the
     *         operating system on which the agent is running.
     */
    public static Platform getPlatform()
    {
        for (Platform platform : SUPPORTED_PLATFORMS)
        {
            if (platform.isUsable())
            {
                return platform;
            }
        }

        // Callers receive null when no supported platform reports itself usable.
        return null;
    }
}
