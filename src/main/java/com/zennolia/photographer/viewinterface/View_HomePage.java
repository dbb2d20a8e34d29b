package com.zennolia.photographer.viewinterface;

import com.zennolia.photographer.model.HomePageModel;

import java.util.ArrayList;

/**
 * Home page view. Each list callback, and noMoreData, receives the page number the result belongs
 * to, so pages can be told apart.
 */
public interface View_HomePage {

    /**
     * 显示主列表：比赛列表
     * @param raceHomeList
     * @param pageNum
     */
    void showRacelist(ArrayList<HomePageModel> raceHomeList, int pageNum);

    /**
     * 显示主列表：赛事列表
     * @param activityHomeList
     * @param pageNum
     */
    void showActivityList(ArrayList<HomePageModel> activityHomeList, int pageNum);

    /**
     * 显示主列表：会员测试赛列表
     * @param activityHomeList
     * @param pageNum
     */
    void showActivityTestList(ArrayList<HomePageModel> activityHomeList, int pageNum);


    /**
     * 无更多新的 比赛/赛事 时调用
     * @param pageNum
     */
    void noMoreData(int pageNum);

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
