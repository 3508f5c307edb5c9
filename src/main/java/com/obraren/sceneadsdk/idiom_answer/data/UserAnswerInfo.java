/*
 * A user's answer counters: answers left for today and right answers so far, each read through a
 * getter.
 */
package com.obraren.sceneadsdk.idiom_answer.data;

public class UserAnswerInfo {

    public int daySurplusAnswerTimes;
    public int answerRightTimes;

    public int getDaySurplusAnswerTimes() {
        return daySurplusAnswerTimes;
    }

    public int getAnswerRightTimes() {
        return answerRightTimes;
    }
}
