/*
 * Generic callback that receives a single result as its one argument.
 */
package com.garleria.base.manager;

public interface CallBack<T> {
    void onCallBack(T t);
}
