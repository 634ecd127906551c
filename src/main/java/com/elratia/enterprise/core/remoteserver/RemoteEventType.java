/*
 * Maps remote event kinds to integer codes and back, so an event kind can be stored or exchanged
 * as a number. Most constants reuse the code of the same-named PrereqEventType constant, so the
 * two enums agree on those values. A static map built from values() serves both lookup methods.
 */
package com.elratia.enterprise.core.remoteserver;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

import java.util.ArrayList;
import java.util.List;

public enum RemoteEventType implements PersistableEnum<Integer> {

   JOB_STATUS_CHANGE(PrereqEventType.JOB_STATUS_CHANGE.persistanceCode()),

   JOB_SUITE_STATUS_CHANGE(PrereqEventType.JOB_SUITE_STATUS_CHANGE.persistanceCode()),

   JOB_SUITE_MEMBER_STATUS_CHANGE(PrereqEventType.JOB_SUITE_MEMBER_STATUS_CHANGE.persistanceCode()),

   AGENT_EVENT(PrereqEventType.AGENT_EVENT.persistanceCode()),

   SNMP_TRAP_EVENT(PrereqEventType.SNMP_TRAP_EVENT.persistanceCode()),

   JOB_MONITOR_EVENT(PrereqEventType.JOB_MONITOR_EVENT.persistanceCode()),

   JOB_SUITE_MONITOR_EVENT(PrereqEventType.JOB_SUITE_MONITOR_EVENT.persistanceCode()),

   JOB_SUITE_MEMBER_MONITOR_EVENT(PrereqEventType.JOB_SUITE_MEMBER_MONITOR_EVENT.persistanceCode()),

   SAP_MONITOR_EVENT(PrereqEventType.SAP_MONITOR_EVENT.persistanceCode()),

   /**
    * Unlike the other constants, this code is a literal and is not taken from PrereqEventType.
    */
   GROUP_JOB_STATUS_CHANGE(11);

   private int persistanceCode;

   /**
    * Static fields of an enum initialize after its constants, so values() already holds every
    * constant here.
    */
   private static PersistanceCodeToEnumMap<Integer, RemoteEventType> map = new PersistanceCodeToEnumMap<Integer, RemoteEventType>(values());


   RemoteEventType(int persistanceCode) {
      this.persistanceCode = persistanceCode;
   }

   public Integer persistanceCode() {
      return persistanceCode;
   }

   /**
    * Autoboxes the int for the map lookup. A code with no constant raises IllegalStateException
    * instead of returning null, so callers never get null back.
    */
   public static RemoteEventType persistanceCodeToEnum(int persistanceCode) {
      RemoteEventType enumConstant = map.get(persistanceCode);

      if (enumConstant == null) {
         String errorMsg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[]{ map.getEnumName(),
            persistanceCode });
         throw new IllegalStateException(errorMsg);
      }

      return enumConstant;
   }


   /**
    * Keeps input order and duplicates, and drops any code with no constant because the catch
    * swallows the lookup's exception. For example {11, 11} gives two GROUP_JOB_STATUS_CHANGE
    * entries, an empty array gives an empty result, and a null array throws NullPointerException
    * at the loop.
    */
   public static RemoteEventType[] intArrayToEnumArray(int[] intArray) {
      List<RemoteEventType> list = new ArrayList<>();

      RemoteEventType next;
      for (int i : intArray) {
         try {
            next = persistanceCodeToEnum(i);
            list.add(next);
         } catch (Exception e) {
            // Ignore. This means there's not an enum to match.
         }
      }

      return list.toArray(new RemoteEventType[list.size()]);
   }

}
