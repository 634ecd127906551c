package com.elratia.common.core.util;

import junit.framework.TestCase;

public class MessageUtilTest extends TestCase {

    /** {n} takes the n-th argument wherever it stands, and '' is one apostrophe. */
    public void testFormatMsgFillsPlaceholdersByIndex() {
        // {1} is used twice and before {0}; inside ''...'' the placeholder is still filled.
        String msg = MessageUtil.formatMsg("Job {1} on agent {0} has ''{1}'' status.", "A1", "J9");
        assertEquals("Job J9 on agent A1 has 'J9' status.", msg);
    }
}
