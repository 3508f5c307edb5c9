/*
 * One page of news rows plus the guide-coin counts received and total. Each row's type decides how
 * NewsListAdapter shows it: 0 is news, 1 is an ad drawn from newsAdInfo, 3 is a guide coin.
 */
package com.obraren.sceneadsdk.news.home.data;

import java.util.List;

public class NewsListData {

    public List<NewsItemData> data;
    public int hadGetFakeCount;
    public int totalFakeCount;

    public List<NewsItemData> getData() {
        return data;
    }

    public static class NewsItemData {
        public int type;
        public String title;
        public String source;
        public String url;
        public String newsType;
        /**
         * NewsListAdapter reads this for type 1 rows, whose title comes from here rather than from
         * the row's own title.
         */
        public NewsAdInfo newsAdInfo;

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public NewsAdInfo getNewsAdInfo() {
            return newsAdInfo;
        }
    }

    public static class NewsAdInfo {
        public String title;
        public String url;
    }
}
