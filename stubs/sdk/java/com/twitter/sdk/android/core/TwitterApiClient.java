// Stand-in for the Twitter Kit SDK (not the real SDK): no Twitter API here; every service call answers failure on the main thread.
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TwitterApiClient {
    public TwitterApiClient(TwitterSession session) {
    }

    @SuppressWarnings("unchecked")
    protected <T> T getService(Class<T> cls) {
        // Every service method returns null and fails each Callback argument, unlike the real
        // client, which sends the request to the Twitter API.
        return (T) Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[]{cls}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, final Method method, Object[] args) {
                for (Object arg : args == null ? new Object[0] : args) {
                    if (arg instanceof Callback) {
                        final Callback<?> callback = (Callback<?>) arg;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.failure(new TwitterException("No Twitter API on this machine: " + method.getName()));
                            }
                        });
                    }
                }
                return null;
            }
        });
    }
}
