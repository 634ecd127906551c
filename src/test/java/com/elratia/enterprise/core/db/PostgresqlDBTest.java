/*
 * Sets elratia.db.password, builds the development PostgresqlDB, and checks that its encoded
 * password decodes to the property value; finally clears the property for other tests.
 */
package com.elratia.enterprise.core.db;

import com.elratia.enterprise.core.util.UnacodeMash;

import junit.framework.TestCase;

/**
 * The default descriptor's database.
 */
public class PostgresqlDBTest extends TestCase {

    public void testPasswordComesFromTheSystemProperty() throws Exception {
        System.setProperty("elratia.db.password", "s3cret");
        try {
            String encoded = new PostgresqlDB(JDBC_Descriptor_ID.DEVELOPMENT).getPassword();
            assertEquals("s3cret", UnacodeMash.getForDataManagers().decode(encoded));
        } finally {
            System.clearProperty("elratia.db.password");
        }
    }
}
