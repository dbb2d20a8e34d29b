/*
 * Callback delivering an updated list upward, either as typed topic items with a flag or as a raw
 * list.
 */
package com.zennolia.photographer.listeners;

import com.zennolia.photographer.model.TopicInfoBean;

import java.util.List;

/**
 * 关注动态的列表数据更新事件，方便通知上层更新数据显示
 */
public interface SubscriptionListener {
    void onListUpdated(List<TopicInfoBean> topicInfoBeansList, Boolean isMineDotype);

    void onListUpdated(List list);

}
