/*
 * Holds one idiom-answer home state: the current subject, the user's answer counts, extra reward
 * progress, the day's reward offer and ad pacing numbers. AnswerResultData extends it, so an
 * answer response carries the same state.
 */
package com.obraren.sceneadsdk.idiom_answer.data;

import com.obraren.sceneadsdk.extra_reward.data.AdModuleExcitationBean;

public class HomeDataBean {

    public IdiomSubject idiomSubject;
    public int nextExtRewardSurplusAnswerTimes;
    public boolean haveUnreceivedExtReward;
    public UserAnswerInfo userAnswerInfo;
    /**
     * DayRewardFloatView.setData accepts this type and hides itself when it is null or has no
     * times left.
     */
    public AdModuleExcitationBean excitation;
    /**
     * The ad pacing and streak fields below have no getters and are read directly.
     */
    public int showAdInterval;
    public int adShowIntervalWhenAnswerRightTimes;
    public int continuousCount;
    public int continuousRightCount;

    public IdiomSubject getIdiomSubject() {
        return idiomSubject;
    }

    public int getNextExtRewardSurplusAnswerTimes() {
        return nextExtRewardSurplusAnswerTimes;
    }

    public boolean isHaveUnreceivedExtReward() {
        return haveUnreceivedExtReward;
    }

    public UserAnswerInfo getUserAnswerInfo() {
        return userAnswerInfo;
    }

    public AdModuleExcitationBean getExcitation() {
        return excitation;
    }
}
