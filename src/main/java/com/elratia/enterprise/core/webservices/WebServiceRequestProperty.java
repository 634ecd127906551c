package com.elratia.enterprise.core.webservices;

/**
 * A header property (name and value) of a web service request; kept like a request parameter,
 * ordered by line number.
 */
public class WebServiceRequestProperty extends WebServiceRequestParameter {

    /**
     * This class has its own version ID, and changing it breaks reading properties serialized
     * under the old value.
     */
    private static final long serialVersionUID = 3020476795371525160L;

    public WebServiceRequestProperty() {
        super();
    }

    public WebServiceRequestProperty(String name, String value, int lineNumber) {
        super(name, value, lineNumber);
    }
}
