/*
 * A home-list row. The no-argument constructor leaves every field null, to be set with setType and
 * setGroupingBean; the history constructor sets only historyBean and leaves type null.
 */
package com.melnodex.xgplayer.bean;

/**
 * 首页列表的一行：分组（type为"grouping"）、播放历史或广告
 */
public class AdAddBean {
    private String type;
    private GroupingBean groupingBean;
    private HistoryBean historyBean;

    public AdAddBean() {
    }

    public AdAddBean(HistoryBean historyBean) {
        this.historyBean = historyBean;
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public GroupingBean getGroupingBean() { return groupingBean; }
    public void setGroupingBean(GroupingBean groupingBean) { this.groupingBean = groupingBean; }
    public HistoryBean getHistoryBean() { return historyBean; }
}
