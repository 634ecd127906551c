package com.elratia.common.core.busobj;

/**
 * Something identified by a name (and described), e.g. a system, product or agent that a manager
 * lookup can be aimed at.
 */
public interface BasicIdentifier {
    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);
}
