/*
 * Holds the accumulated quantity, the accumulation limit and the reward of a cooperative campaign,
 * and derives a progress percentage from the first two.
 */
package com.welnetra.sudaapp.models.challenges;

public class CooperativeCampaign {
    private Number cooperativeAccumulatedQuantity;
    private Number cooperativeAccumulationLimit;
    private Number rewardQuantity;
    private String rewardUnits;

    public Number getCooperativeAccumulatedQuantity() {
        return cooperativeAccumulatedQuantity;
    }

    public void setCooperativeAccumulatedQuantity(Number cooperativeAccumulatedQuantity) {
        this.cooperativeAccumulatedQuantity = cooperativeAccumulatedQuantity;
    }

    public Number getCooperativeAccumulationLimit() {
        return cooperativeAccumulationLimit;
    }

    public void setCooperativeAccumulationLimit(Number cooperativeAccumulationLimit) {
        this.cooperativeAccumulationLimit = cooperativeAccumulationLimit;
    }

    public Number getRewardQuantity() {
        return rewardQuantity;
    }

    public void setRewardQuantity(Number rewardQuantity) {
        this.rewardQuantity = rewardQuantity;
    }

    public String getRewardUnits() {
        return rewardUnits;
    }

    public void setRewardUnits(String rewardUnits) {
        this.rewardUnits = rewardUnits;
    }

    public Number getCurrentProgress() {
        // With no limit, progress counts as full and returns 100. Otherwise the accumulated
        // quantity is taken as a percentage of the limit in double arithmetic: 30 of 120 gives
        // 25.0, and 150 of 120 gives 125.0, because the result is not capped.
        if (getCooperativeAccumulationLimit() == null)
            return 100;
        else
            return getCooperativeAccumulatedQuantity().doubleValue() * 100 / getCooperativeAccumulationLimit().doubleValue();
    }
}
