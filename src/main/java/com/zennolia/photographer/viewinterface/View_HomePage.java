package com.zennolia.photographer.viewinterface;

import com.zennolia.photographer.model.HomePageModel;

import java.util.ArrayList;

/**
 * Home page view. Each list callback receives the fetch type (first load, reload or load more) of
 * its result; noMoreData receives the list that ran dry (1 races, 2 activities).
 */
public interface View_HomePage {

    /**
     * 显示主列表：比赛列表
     * @param raceHomeList
     * @param fetchType
     */
    void showRacelist(ArrayList<HomePageModel> raceHomeList, int fetchType);

    /**
     * 显示主列表：赛事列表
     * @param activityHomeList
     * @param fetchType
     */
    void showActivityList(ArrayList<HomePageModel> activityHomeList, int fetchType);

    /**
     * 显示主列表：会员测试赛列表
     * @param activityHomeList
     * @param fetchType
     */
    void showActivityTestList(ArrayList<HomePageModel> activityHomeList, int fetchType);


    /**
     * 无更多新的 比赛/赛事 时调用
     * @param type
     */
    void noMoreData(int type);

    /**
     * 显示toast
     *
     * @param info
     */
    void showToast(String info);

    /**
     * 显示progessbar
     */
    void showProgressbar();

    /**
     * 隐藏progessbar
     */
    void hideProgressbar();
}
