/*
 * Chooses an agent from a balanced agent group by score, preferring the agent whose current score
 * is lowest. The constructor records each agent's sequence number as that agent's base value.
 * setScores must load one score per agent before chooseAgent runs. chooseAgent then steps on from
 * the previous choice to the next agent that holds the lowest score.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PriorityBasedAgentGroup extends BalancedAgentGroup {

    private int unlicensedScoreValue;
    private int heldAgentScoreValue;
    /**
     * The only score setting with a nonzero default; the others start at 0, and the selection code
     * here reads none of them.
     */
    private int offlineScoreValue = 200000000;
    private int heldQueueScoreValue;
    private Map<Long, Integer> baseValues = new HashMap<>();

    /**
     * Runs parallel to agentIDs, so scores[i] belongs to agentIDs[i]; null until setScores is
     * called.
     */
    private int scores[];

    public PriorityBasedAgentGroup(final AgentGroup agentgroup) {

        super(agentgroup);
        setAgentGroupType(AgentGroupType.PREFERRED_AGENT);

        for (Iterator<AgentGroupAgent> iter = Arrays.asList(getAgents()).iterator(); iter.hasNext();) {
            AgentGroupAgent curr = iter.next();

            int sequence = curr.getSequence();
            baseValues.put(Long.valueOf(curr.getAgentID()), Integer.valueOf(sequence));
        }

    }

    @Override
    public long chooseAgent() {

        int indexToUse;
        // Guards against a call made before setScores, or made when scores and agentIDs differ in
        // length.
        if (this.agentIDs != null && this.scores != null && this.scores.length == this.agentIDs.length) {

            this.validateThatThereAreUnignoredAgentsToChooseFrom();

            indexToUse = lastChoice;
            // The do-while always steps at least once, and it stops at the first index reached
            // whose score equals the lowest. With scores {4, 2, 7, 2} it stops on index 1 or 3.
            do {
                indexToUse = next(indexToUse);
            } while (lowestScore() < scores[indexToUse]);

            lastChoice = indexToUse;

            return this.agentIDs[indexToUse];

        } else {
            throw new IllegalStateException("Program error: Unable to choose an agent because the data fields have not been properly set.");
        }
    }

    public int getBaseValueForAgent(long agentID) {
        // An agent ID the constructor never saw yields null, and unboxing that null throws
        // NullPointerException.
        return baseValues.get(Long.valueOf(agentID)).intValue();
    }

    public int getHeldAgentScoreValue() {
        return heldAgentScoreValue;
    }

    public int getHeldQueueScoreValue() {
        return heldQueueScoreValue;
    }

    public int getOfflineScoreValue() {
        return offlineScoreValue;
    }

    public int getUnlicensedScoreValue() {
        return unlicensedScoreValue;
    }

    public void setHeldAgentScoreValue(int i) {
        heldAgentScoreValue = i;
    }

    public void setHeldQueueScoreValue(int i) {
        heldQueueScoreValue = i;
    }

    public void setOfflineScoreValue(int i) {
        offlineScoreValue = i;
    }

    public void setUnlicensedScoreValue(int i) {
        unlicensedScoreValue = i;
    }

    public void setScores(final Map<Long, Integer> scoreMap) {

        ValidationHelper.checkForNull("Scores map", scoreMap);
        // The size must match exactly; together with the per-agent lookup below, extra keys cannot
        // make up for an agent that is missing.
        if (scoreMap.size() != this.agentIDs.length) {
            throw new IllegalStateException("Program error: scoreMap size does not equal agentIDs length.");
        }

        if (this.scores == null || this.scores.length != this.agentIDs.length) {
            this.scores = new int[this.agentIDs.length];
        }

        long agentID;
        Integer score;
        for (int i = 0; i < agentIDs.length; i++) {

            agentID = agentIDs[i];
            score = scoreMap.get(Long.valueOf(agentID));
            // A missing agent throws after earlier slots were already overwritten, so scores may
            // be left partly updated.
            if (score == null) {
                throw new IllegalStateException(MessageUtil.formatMsg("Unable to find a score for agent ID {0}.", new Object[] {Long.valueOf(agentID)}));
            } else {
                this.scores[i] = score.intValue();
            }
        }

    }

    /**
     * Returns the smallest score but leaves early with 0 as soon as it sees a zero; scores {5, 3,
     * 8} give 3.
     */
    private int lowestScore() {

        int lowest = scores[0];

        for (int i = 0; i < scores.length; i++) {

            if (scores[i] == 0) { // A zero score counts as the lowest possible.
                return 0;
            }

            if (scores[i] < lowest) {
                lowest = scores[i];
            }
        }

        return lowest;

    }

}
