/*
 * Parses a profile whose elements sit on separate indented lines, using SAPCriteriaXMLInfo, which
 * fills the SAPCriteria passed to it. The test checks that the whitespace between elements is not
 * read as extra content.
 */
package com.elratia.enterprise.core.busobj.sap;

import junit.framework.TestCase;

/**
 * Criteria XML laid out on several lines reads as the same criteria as on one line.
 */
public class SAPCriteriaXMLInfoTest extends TestCase {

    public void testIndentedRootChildrenRead() throws Exception {
        String xml = "<profile type=\"JOB_INTERCEPTION\" id=\"1\" description=\"P1\" state=\"A\" lastchuser=\"U\""
                + " lastchtmstmp=\"20240101120000\" createuser=\"U\">\n"
                + "  <root>\n"
                + "    <item description=\"Jobs\">\n"
                + "      <field>JOBNAME<criterion sign=\"I\" opt=\"EQ\" low=\"Z*\" high=\"\"/></field>\n"
                + "    </item>\n"
                + "  </root>\n"
                + "</profile>";
        SAPCriteria criteria = new SAPCriteria();
        // The constructor does the parsing into criteria; the object itself is not kept.
        new SAPCriteriaXMLInfo(xml, criteria);
        SAPCriteriaItem item = criteria.getNodes().get(0).getItems().get(0);
        // Exactly one field: the indentation text around the field must not become a second one.
        assertEquals(1, item.getFields().size());
        assertEquals("JOBNAME", item.getFields().get(0).getFieldName());
    }
}
