/*
 * Splits each Root response by its code. SUCCESS goes to onSuccess, while any other code goes to
 * onError(int, String). A stream error goes there too, reported as REQUEST_FAILED with the
 * throwable's message.
 */
package com.garleria.base.aar.base.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 接口观察者：成功码回调 onSuccess，其他返回码或请求失败回调 onError(code, msg)
 */
public abstract class HttpObserver<T> implements Observer<Root<T>> {
    public static final int REQUEST_FAILED = -1;

    public Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        // The subscription is kept so the owner can dispose of it later.
        disposable = d;
    }

    @Override
    public void onNext(Root<T> root) {
        if (root.getCode() == Root.SUCCESS) {
            onSuccess(root);
        } else {
            onError(root.getCode(), root.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        onError(REQUEST_FAILED, e.getMessage());
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(Root<T> response);

    /**
     * The default body is empty, so failures are ignored unless a subclass overrides this.
     */
    public void onError(int errorCode, String message) {
    }
}
