/*
 * Adds an answer's outcome to the home state: whether it was right, the coins awarded, a multiple
 * and a show time.
 */
package com.obraren.sceneadsdk.idiom_answer.data;

public class AnswerResultData extends HomeDataBean {

    public boolean answerStatus;
    public int awardCoin;
    public int multiple;
    public long showTime;

    public boolean isAnswerStatus() {
        return answerStatus;
    }

    public int getAwardCoin() {
        return awardCoin;
    }

    public int getMultiple() {
        return multiple;
    }

    public long getShowTime() {
        return showTime;
    }
}
