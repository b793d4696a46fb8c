/*
 * Meant for compose on a request Observable. It subscribes on the io scheduler and delivers
 * results on the Android main thread. It also binds the stream to the provider's lifecycle, so the
 * stream ends when that lifecycle does.
 */
package com.garleria.base.aar.base.http;

import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * io 线程执行、主线程接收，并随 provider 的生命周期结束
 */
public class HttpTransformer<T> implements ObservableTransformer<T, T> {
    private final LifecycleProvider<?> provider;

    public HttpTransformer(LifecycleProvider<?> provider) {
        this.provider = provider;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindToLifecycle());
    }
}
