package com.zennolia.photographer.viewinterface;

/**
 * Activity 实现类需实现的方法
 */
public interface IViewLaunch {

    /**
     * splash页面得收默认请求
     */
    public void sayHello();
}
