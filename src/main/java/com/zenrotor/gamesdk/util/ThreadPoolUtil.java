/*
 * One shared cached pool: it creates threads on demand and reuses idle ones.
 */
package com.zenrotor.gamesdk.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {
    public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();
}
