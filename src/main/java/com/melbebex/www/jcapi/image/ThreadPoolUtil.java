/*
 * Each call creates a new executor with exactly one thread and an unbounded queue, so the tasks
 * submitted to that executor run one at a time, in order.
 */
package com.melbebex.www.jcapi.image;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {

    /**
     * 单线程线程池
     * @return ThreadPoolExecutor
     */
    public static ThreadPoolExecutor getSingleThreadPool(){
        return  new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,  //无界队列造成的问题：OOM
                new LinkedBlockingQueue<Runnable>());

    }
}
