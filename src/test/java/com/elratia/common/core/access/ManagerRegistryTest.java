/*
 * Checks the lookup rules of the static ManagerRegistry with two managers that setUp registers and
 * tearDown removes, because the registry state outlives each test. A manager given a suffix is
 * registered as name, dot, suffix, so a lookup by the bare name misses it while a prefix lookup
 * finds it. Lookups with a target go to the plugin when one is set and to the local registry
 * otherwise. tearDown also clears the plugin so that one test's plugin does not answer in the
 * next.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

/**
 * The lookup rules of the ManagerRegistry: exact name, name prefix (suffixed names), missing name.
 */
public class ManagerRegistryTest extends TestCase {

    /**
     * Gives AbstractManager a constructor that sets the name and suffix that the registry keys on.
     */
    private static class TestManager extends AbstractManager {
        TestManager(String name, String suffix) {
            setName(name, suffix);
        }
    }

    private TestManager plain;
    private TestManager suffixed;

    protected void setUp() {
        plain = new TestManager("TEST.PlainDM", null);
        suffixed = new TestManager("TEST.SuffixedDM", "SYS1");
        ManagerRegistry.registerManager(plain);
        ManagerRegistry.registerManager(suffixed);
    }

    protected void tearDown() {
        ManagerRegistry.removeManager(plain.getName());
        ManagerRegistry.removeManager(suffixed.getName());
        // testPluginAnswersForTargets installs a plugin, so it is cleared here to keep it from
        // answering lookups in later tests.
        ManagerRegistry.setPlugin(null);
    }

    public void testLookupRules() {
        // exact name
        assertSame(plain, ManagerRegistry.getManager("TEST.PlainDM"));
        assertSame(plain, ManagerRegistry.getManagerOrFail("TEST.PlainDM"));
        // a suffixed name is found by name + suffix, or by the name as prefix, not by the name alone
        assertEquals("TEST.SuffixedDM.SYS1", suffixed.getName());
        assertSame(suffixed, ManagerRegistry.getManager("TEST.SuffixedDM", "SYS1"));
        assertNull(ManagerRegistry.getManager("TEST.SuffixedDM"));
        assertSame(suffixed, ManagerRegistry.getManagerStartsWith("TEST.SuffixedDM"));
        // no plugin: a target lookup is local
        assertSame(suffixed, ManagerRegistry.getManagerStartsWith(new Object(), "TEST.SuffixedDM"));
        // missing name
        assertNull(ManagerRegistry.getManager("TEST.MissingDM"));
        try {
            ManagerRegistry.getManagerOrFail("TEST.MissingDM");
            fail("a missing manager must fail");
        } catch (ManagerNotFoundException expected) {
        }
        assertNull(ManagerRegistry.getManagerStartsWith("TEST.Missing"));
        try {
            // With a null target the prefix lookup throws ManagerNotFoundException instead of
            // returning null, unlike the one-argument form just above.
            ManagerRegistry.getManagerStartsWith(null, "TEST.Missing");
            fail("a missing manager on a target must fail");
        } catch (ManagerNotFoundException expected) {
        }
        // removed managers are gone
        assertSame(plain, ManagerRegistry.removeManager("TEST.PlainDM"));
        assertNull(ManagerRegistry.getManager("TEST.PlainDM"));
    }

    public void testPluginAnswersForTargets() {
        final Object remote = new Object();
        final Object target = new Object();
        ManagerRegistry.setPlugin(new ManagerRegistryPlugin() {
            public Object getManager(Object t, String namePrefix) {
                // Answers only for this exact target and prefix; any other pair gets null, and the
                // registry then throws ManagerNotFoundException, as the last check shows.
                return t == target && namePrefix.equals("TEST.PlainDM") ? remote : null;
            }
        });
        assertSame(remote, ManagerRegistry.getManagerStartsWith(target, "TEST.PlainDM"));
        // a null target stays local
        assertSame(plain, ManagerRegistry.getManagerStartsWith(null, "TEST.PlainDM"));
        try {
            ManagerRegistry.getManagerStartsWith(target, "TEST.Other");
            fail("a manager the plugin does not find must fail");
        } catch (ManagerNotFoundException expected) {
        }
    }
}
