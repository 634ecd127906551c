/*
 * Pairs a member id with its MemberDependencyType; both are set only in the constructor.
 */
package com.elratia.enterprise.core.scheduler;

public class DependentMemberIDAndType {

   private long id;
   private MemberDependencyType dependencyType;


   public DependentMemberIDAndType(long id, MemberDependencyType dependencyType) {
      this.id = id;
      this.dependencyType = dependencyType;
   }

   public long getId() {
      return id;
   }

   public MemberDependencyType getDependencyType() {
      return dependencyType;
   }


   /*
    *
    * (non-Javadoc) @see java.lang.Object#toString() */
   public String toString() {
      // Prints the id, a space and then the dependency type's string form; a null type prints as
      // "null".
      return Long.toString(id) + " " + dependencyType;
   }

}
