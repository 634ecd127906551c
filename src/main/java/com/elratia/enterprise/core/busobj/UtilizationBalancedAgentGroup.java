package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * An AgentGroup subclass that balances job submission across agents based
 * on utilization.
 *
 */
public class UtilizationBalancedAgentGroup extends BalancedAgentGroup {

	/**
	 * The logger is registered under the parent class name, so its output shares the
	 * BalancedAgentGroup log category.
	 */
	private static final Logger logger = Logger.getLogger(BalancedAgentGroup.class);

	/**
	 * Each flag weight is twice the next one down, and all are far above any utilization percent,
	 * so summed flags can be decoded again. The largest weight plus the others still fits in an
	 * int: 1600000000 + 800000000 would overflow, but ERROR is never combined with other flags in
	 * decoding.
	 */
	public static int ERROR_SCORE_VALUE = 1600000000;
	public static int UNLICENSED_SCORE_VALUE = 800000000;
	public static int HELD_AGENT_SCORE_VALUE = 400000000;
	public static int OFFLINE_SCORE_VALUE = 200000000;
	public static int HELD_JOB_QUEUE_SCORE_VALUE = 100000000;

	//The scores, parsed down from the map sent into setScores().
	//
	private int[] scores;

	/**
	 * Creates a UtilizationBalancedAgentGroup from the given AgentGroup. Also
	 * sets the AgentGroupType to UTILIZATION_BALANCED.
	 */
	public UtilizationBalancedAgentGroup(AgentGroup group) {
		super(group);
		this.setAgentGroupType(AgentGroupType.UTILIZATION_BALANCED);
	}

	/**
	 * Chooses an agent using a round robin algorithm, except that the agent
	 * with the lowest score is always chosen if there are multiple agents with
	 * non-zero scores. If there are multiple agents that all have zero scores,
	 * then use round robin between them.
	 */
	public long chooseAgent() {
		if (agentIDs == null || scores == null || scores.length != agentIDs.length)
			throw new IllegalStateException("Program error: Unable to choose an agent " +
					"because the data fields have not been properly set.");
		// Presumably keeps the loop below from spinning forever when there is nothing left to
		// choose.
		validateThatThereAreUnignoredAgentsToChooseFrom();
		int ran = this.lastChoice;
		// Moves round robin from the last pick and stops at the first agent whose score equals the
		// lowest score. Agents tied at the lowest score therefore take turns.
		while (lowestScore() < scores[(ran = next(ran))])
			;
		if (logger.isDebugEnabled()) {
			logger.debug(scoreString(ran));
		}
		this.lastChoice = ran;
		return agentIDs[ran];
	}

	/**
	 * Unpacks the scores from the map into an array ordered like the agent IDs.
	 * @param scoreMap The map of agent ID to score.
	 */
	public void setScores(Map<Long, Integer> scoreMap) {
		ValidationHelper.checkForNull("Scores map", scoreMap);
		// The map must hold exactly one entry for each agent; a duplicate or missing ID is caught
		// by the size check or by the lookup below.
		if (scoreMap.size() != agentIDs.length)
			throw new IllegalStateException("Program error: " +
					"scoreMap size does not equal agentIDs length.");
		// The array is reused when its size already matches, to avoid reallocating it.
		if (scores == null || scores.length != agentIDs.length)
			scores = new int[agentIDs.length];
		Integer score;
		long currentAgentID;
		for (int i = 0; i < agentIDs.length; i++) {
			currentAgentID = agentIDs[i];
			score = scoreMap.get(currentAgentID);
			if (score == null)
				throw new IllegalStateException(MessageUtil.formatMsg(
						"Unable to find a score for agent ID {0}.", new Object[] {Long.valueOf(currentAgentID)}));
			scores[i] = score;
		}
	}

	/**
	 * @return The lowest score in the scores array.
	 */
	private int lowestScore() {
		// Any zero score ends the scan early, since no score can be lower.
		int lowestScore = scores[0];
		for (int i = 0; i < scores.length; i++) {
			if (scores[i] == 0)
				return 0;
			if (scores[i] < lowestScore)
				lowestScore = scores[i];
		}
		return lowestScore;
	}

	/**
	 * @return For debugging. Something like "346871=98%, 346872=16%(UHO),
	 * 462031=12%(*), 391848=5%".
	 */
	private String scoreString(int chosenIndex) {
		if (scores.length == 0)
			return "";
		String[] scoreStrings = new String[agentIDs.length];
		int currentScore;
		int currentUtilizationScore;
		for (int i = 0; i < scoreStrings.length; i++) {
			currentScore = scores[i];
			currentUtilizationScore = utilizationScore(currentScore);
			scoreStrings[i] = Long.toString(agentIDs[i]);
			//To reduce clutter, don't display "0%".
			//
			if (currentUtilizationScore > 0)
				scoreStrings[i] += MessageUtil.formatMsg("={0}%", new Object[] {Integer.valueOf(currentUtilizationScore)});
			// Any part above the percent comes from flag weights, for example 400000049 gives
			// "49%(H)".
			if (currentScore > currentUtilizationScore)
				scoreStrings[i] += constructFlagString(currentScore);
		}
		scoreStrings[chosenIndex] += "(*)";
		StringBuilder allScoresString = new StringBuilder();
		for (int i = 0; i < scoreStrings.length; i++) {
			allScoresString.append(scoreStrings[i]);
			if (i < scoreStrings.length - 1)
				allScoresString.append(", ");
		}
		return allScoresString.toString();
	}

	/**
	 * @param currentScore The score to be flagged if flags are needed.
	 * @return The string of flags that should be appended to the utilization score. Returns "(ERROR)",
	 * or something like "(UHO)", "(UO)", '(Q)', etc. Could also return "(UHOQ)".
	 */
	private String constructFlagString(int currentScore) {
		int weightCheck = currentScore;
		// An error score shows only "(ERROR)"; other flags are not decoded.
		if (weightCheck >= ERROR_SCORE_VALUE)
			return "(ERROR)";
		String flagString = "(";
		if (weightCheck >= UNLICENSED_SCORE_VALUE) {
			weightCheck -= UNLICENSED_SCORE_VALUE;
			flagString += "U";
		}
		if (weightCheck >= HELD_AGENT_SCORE_VALUE) {
			weightCheck -= HELD_AGENT_SCORE_VALUE;
			flagString += "H";
		}
		if (weightCheck >= OFFLINE_SCORE_VALUE) {
			weightCheck -= OFFLINE_SCORE_VALUE;
			flagString += "O";
		}
		if (weightCheck >= HELD_JOB_QUEUE_SCORE_VALUE) {
			weightCheck -= HELD_JOB_QUEUE_SCORE_VALUE;
			flagString += "Q";
		}
		flagString += ")";
		return flagString;
	}

	/**
	 * @param score The score.
	 * @return The utilization score, for example, 49, or 98.
	 */
	private int utilizationScore(int score) {
		// Removes each flag weight from the largest down; for example 300000012 minus 200000000
		// and then 100000000 leaves 12.
		int weightCheck = score;
		if (weightCheck >= ERROR_SCORE_VALUE)
			weightCheck -= ERROR_SCORE_VALUE;
		if (weightCheck >= UNLICENSED_SCORE_VALUE)
			weightCheck -= UNLICENSED_SCORE_VALUE;
		if (weightCheck >= HELD_AGENT_SCORE_VALUE)
			weightCheck -= HELD_AGENT_SCORE_VALUE;
		if (weightCheck >= OFFLINE_SCORE_VALUE)
			weightCheck -= OFFLINE_SCORE_VALUE;
		if (weightCheck >= HELD_JOB_QUEUE_SCORE_VALUE)
			weightCheck -= HELD_JOB_QUEUE_SCORE_VALUE;
		return weightCheck;
	}

}
