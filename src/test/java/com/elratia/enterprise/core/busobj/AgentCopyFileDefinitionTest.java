/*
 * Two definitions with the same agent file path must be equal and, through hashCode, collapse to
 * one entry in a HashSet.
 */
package com.elratia.enterprise.core.busobj;

import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

/**
 * AgentCopyFileDefinition: definitions that are equal hash alike, so a hash set keeps only one.
 */
public class AgentCopyFileDefinitionTest extends TestCase {

    public void testEqualDefinitionsAreOneEntryInAHashSet() {
        AgentCopyFileDefinition first = new AgentCopyFileDefinition();
        first.setAgentFilePath("/tmp/out.txt");
        AgentCopyFileDefinition second = new AgentCopyFileDefinition();
        second.setAgentFilePath("/tmp/out.txt");
        assertEquals(first, second);

        // HashSet finds the existing entry by hashCode before calling equals, so equal objects
        // with different hash codes would give two entries.
        Set<AgentCopyFileDefinition> set = new HashSet<AgentCopyFileDefinition>();
        set.add(first);
        set.add(second);
        assertEquals(1, set.size());
    }
}
