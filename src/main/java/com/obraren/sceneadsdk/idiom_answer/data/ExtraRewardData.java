/*
 * Lists extra reward tiers, each with the right answers it needs, its coins and a status, plus the
 * current right-answer count.
 */
package com.obraren.sceneadsdk.idiom_answer.data;

import java.util.List;

public class ExtraRewardData {

    public boolean haveUnreceivedExtReward;
    public int answerRightTimes;
    public List<Item> list;

    public boolean isHaveUnreceivedExtReward() {
        return haveUnreceivedExtReward;
    }

    public static class Item {
        public int id;
        public int needTimes;
        public int coin;
        /**
         * IdiomAnswerExtraRewardDialog uses this as an index from 0 to 2, and only 1 enables
         * claiming.
         */
        public int status;
    }
}
