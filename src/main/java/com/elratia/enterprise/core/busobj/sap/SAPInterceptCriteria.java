/*
 * Holds the intercept criteria for one SAP system definition and picks the criterion that best
 * fits an intercepted SAP job. Criteria are kept in the order they were added.
 * getBestMatchingCriterion tests each one at several strictness levels through getMatchWeight,
 * which asks SAPInterceptCriterion.getMatchingWeight and turns its no-match exception into 0. Ties
 * go first to the level with more exact fields, then to the larger wildcard weight, then to the
 * earlier criterion in the list.
 */
package com.elratia.enterprise.core.busobj.sap;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This class holds the criteria used to find a match for a SAP intercepted job.
 */
public class SAPInterceptCriteria  {
    private static final long serialVersionUID = -1L;
    private static Logger logger = Logger.getLogger(SAPInterceptCriteria.class);

    /**
     * Order matters, because on an equal level and weight the criterion found first is kept.
     */
    private ArrayList<SAPInterceptCriterion> sapInterceptCriterions = new ArrayList<SAPInterceptCriterion>();
    private String sapSystemDefinitionName;

    public SAPInterceptCriteria(String sapSystemDefinitionName) {
        this.sapSystemDefinitionName = sapSystemDefinitionName;
    }

    /**
     * The name argument also replaces this collection's own sapSystemDefinitionName, so the last
     * call decides what getSapSystemDefinitionName returns.
     */
    public void addSAPInterceptCriterion( String sapSystemDefinitionName, long sapSystemDefinitionID, String client, String jobName, String jobCreator) {
        this.sapSystemDefinitionName = sapSystemDefinitionName;
        sapInterceptCriterions.add(new SAPInterceptCriterion(this.sapSystemDefinitionName, sapSystemDefinitionID, client, jobName, jobCreator));
    }

    /**
     * @return the sapSystemName
     */
    public String getSapSystemDefinitionName() {
        return sapSystemDefinitionName;
    }

    /**
     * @return the sapInterceptCriterions
     */
    public ArrayList<SAPInterceptCriterion> getSAPInterceptCriterions() {
        // Returns the live list, so changes a caller makes alter what later matching sees.
        return sapInterceptCriterions;
    }

    public void addSAPInterceptCriterion(SAPInterceptCriterion sapJobListCriterion) {
        sapInterceptCriterions.add(sapJobListCriterion);
    }

    public boolean isEmpty() {
        return this.sapInterceptCriterions.isEmpty();
    }

    /**
     * Returns the best criterion, or null when the list is empty or nothing matches. Each
     * criterion is first tested with name, owner and client all exact, and such a hit returns at
     * once, even over a match kept from an earlier criterion. Otherwise levels 1 to 7 follow, from
     * most exact fields to none, with the name ranked above the owner and the owner above the
     * client. Fields not required exact must still match as wildcards. A lower level always
     * replaces the kept match, and at the same level only a strictly higher weight does.
     */
    public SAPInterceptCriterion getBestMatchingCriterion(SAPInterceptedJob sapInterceptedJob) {
        SAPInterceptCriterion bestMatchingCriterion = null;

        // priority is going to be used to make sure that a job that matches on
        // client, job owner and job name is given higher priority over a job
        // that may match on lower priorities.
        int priority = 10;
        // priority starts at 10, above every level, so the first positive weight is always taken.
        // Weight is the summed length of the wildcard-matched criterion values. At level 3, owner
        // "AB*" against "ABX" gives 3 and client "1*" against "100" gives 2, a total of 5, which
        // beats "*" and "*" at 1 + 1 = 2.
        int bestMatchingWeight = 0; // use this to break ties at a given priority level

        for (SAPInterceptCriterion sapInterceptCriterion : this.sapInterceptCriterions) {
            logger.debug("Checking intercepted job " + sapInterceptedJob.getNameAndCount() + " against criterion " + sapInterceptCriterion);
            int weight;
            // -1 comes only from this all-exact call, which is why it is checked apart from the
            // positive weights below.
            weight = getMatchWeight(true, true, true, sapInterceptCriterion, sapInterceptedJob);

            if (weight == -1) {
                logger.debug("Found exact match for intercepted job " + sapInterceptedJob);
                bestMatchingCriterion = sapInterceptCriterion;
                return bestMatchingCriterion;
            }

            weight = getMatchWeight(true, true, false, sapInterceptCriterion, sapInterceptedJob);

            // One criterion can pass several levels in one pass, but later levels carry higher
            // numbers, so they never replace the level it has just set.
            if (weight > 0) {
                if (priority > 1) {
                    bestMatchingCriterion = sapInterceptCriterion;
                    bestMatchingWeight  = weight;
                    priority = 1;
                } else if (priority == 1) {
                    if (weight > bestMatchingWeight) {
                        bestMatchingCriterion = sapInterceptCriterion;
                        bestMatchingWeight  = weight;
                    }
                }
            }

            weight = getMatchWeight(true, false, true, sapInterceptCriterion, sapInterceptedJob);

            if (weight > 0) {
                if (priority > 2) {
                    bestMatchingCriterion = sapInterceptCriterion;
                    bestMatchingWeight  = weight;
                    priority = 2;
                } else if (priority == 2) {
                    if (weight > bestMatchingWeight) {
                        bestMatchingCriterion = sapInterceptCriterion;
                        bestMatchingWeight  = weight;
                    }
                }
            }

            weight = getMatchWeight(true, false, false, sapInterceptCriterion, sapInterceptedJob);

            if (weight > 0) {
                if (priority > 3) {
                    bestMatchingCriterion = sapInterceptCriterion;
                    bestMatchingWeight  = weight;
                    priority = 3;
                } else if (priority == 3) {
                    if (weight > bestMatchingWeight) {
                        bestMatchingCriterion = sapInterceptCriterion;
                        bestMatchingWeight  = weight;
                    }
                }
            }

            weight = getMatchWeight(false, true, true, sapInterceptCriterion, sapInterceptedJob);

            if (weight > 0) {
                if (priority > 4) {
                    bestMatchingCriterion = sapInterceptCriterion;
                    bestMatchingWeight  = weight;
                    priority = 4;
                } else if (priority == 4) {
                    if (weight > bestMatchingWeight) {
                        bestMatchingCriterion = sapInterceptCriterion;
                        bestMatchingWeight  = weight;
                    }
                }
            }

            weight = getMatchWeight(false, true, false, sapInterceptCriterion, sapInterceptedJob);

            if (weight > 0) {
                if (priority > 5) {
                    bestMatchingCriterion = sapInterceptCriterion;
                    bestMatchingWeight  = weight;
                    priority = 5;
                } else if (priority == 5) {
                    if (weight > bestMatchingWeight) {
                        bestMatchingCriterion = sapInterceptCriterion;
                        bestMatchingWeight  = weight;
                    }
                }
            }

            weight = getMatchWeight(false, false, true, sapInterceptCriterion, sapInterceptedJob);

            if (weight > 0) {
                if (priority > 6) {
                    bestMatchingCriterion = sapInterceptCriterion;
                    bestMatchingWeight  = weight;
                    priority = 6;
                } else if (priority == 6) {
                    if (weight > bestMatchingWeight) {
                        bestMatchingCriterion = sapInterceptCriterion;
                        bestMatchingWeight  = weight;
                    }
                }
            }

            // Level 7 needs no exact field, so a criterion whose three values all match as
            // wildcards is still kept, at the lowest rank.
            weight = getMatchWeight(false, false, false, sapInterceptCriterion, sapInterceptedJob);

            if (weight > 0) {
                if (priority > 7) {
                    bestMatchingCriterion = sapInterceptCriterion;
                    bestMatchingWeight  = weight;
                    priority = 7;
                } else if (priority == 7) {
                    if (weight > bestMatchingWeight) {
                        bestMatchingCriterion = sapInterceptCriterion;
                        bestMatchingWeight  = weight;
                    }
                }
            }
        }

        return bestMatchingCriterion;
    }

    /**
     * Maps a failed match to 0, so the loop only has to test for -1 or a positive weight.
     */
    private int getMatchWeight(boolean matchJobName, boolean matchJobOwner, boolean matchClient, SAPInterceptCriterion sapInterceptCriterion, SAPInterceptedJob sapInterceptedJob) {
        int matchWeight;
        try {
            matchWeight = sapInterceptCriterion.getMatchingWeight(matchJobName, matchJobOwner, matchClient, sapInterceptedJob);
        } catch (SAPNoMatchException e) {
            // we can swallow this exception as it is okay not to have a match
            matchWeight = 0;
        }
        return matchWeight;
    }
}
