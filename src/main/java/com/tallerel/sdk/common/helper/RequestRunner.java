/*
 * Wraps one RequestSupplier; every subscribe call starts its own thread and calls request again,
 * so subscribing twice sends two requests.
 */
package com.tallerel.sdk.common.helper;

import com.tallerel.sdk.common.core.MainThreadRunner;

/**
 * 在子线程执行请求，在主线程回调结果
 */
public class RequestRunner<T> {
  private final RequestSupplier<T> mSupplier;

  private RequestRunner(RequestSupplier<T> supplier) {
    mSupplier = supplier;
  }

  public static <T> RequestRunner<T> create(RequestSupplier<T> supplier) {
    return new RequestRunner<T>(supplier);
  }

  public void subscribe(final ResultCallback<T> callback) {
    new Thread() {
      @Override
      public void run() {
        // An exception thrown here ends the worker thread before anything is posted, so the
        // callback then never runs.
        final T result = mSupplier.request();
        MainThreadRunner.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            callback.onFinish(result);
          }
        });
      }
    }.start();
  }

  public abstract static class RequestSupplier<T> {
    protected abstract T request();
  }

  public abstract static class ResultCallback<T> {
    protected abstract void onFinish(T result);
  }
}
