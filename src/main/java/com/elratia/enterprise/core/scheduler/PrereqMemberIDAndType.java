/*
 * Pairs a long id with a MemberDependencyType. Both are fixed in the constructor, and there are no
 * setters.
 */
package com.elratia.enterprise.core.scheduler;

public class PrereqMemberIDAndType {

    private long id;
    private MemberDependencyType dependencyType;

    public PrereqMemberIDAndType(long id, MemberDependencyType dependencyType) {
        this.id = id;
        this.dependencyType = dependencyType;
    }

    public long getId() { return id; }
    public MemberDependencyType getDependencyType() { return dependencyType; }

    /**
     * Renders as the id, a space, then the type's text. A null type prints as "null" through
     * string concatenation.
     */
    public String toString() { return Long.toString(id) + " " + dependencyType; }
}
