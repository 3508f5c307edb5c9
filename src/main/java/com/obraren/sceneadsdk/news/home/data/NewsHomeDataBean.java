/*
 * Home navigation data: a list of named channels with their navigation ids, plus a fakeLoadingRate
 * that has no getter and is read directly.
 */
package com.obraren.sceneadsdk.news.home.data;

import java.util.List;

public class NewsHomeDataBean {

    public List<NewsHomeItem> navigationList;
    public int fakeLoadingRate;

    public List<NewsHomeItem> getNavigationList() {
        return navigationList;
    }

    public static class NewsHomeItem {
        public String name;
        public String navigationId;

        public String getName() {
            return name;
        }

        public String getNavigationId() {
            return navigationId;
        }
    }
}
