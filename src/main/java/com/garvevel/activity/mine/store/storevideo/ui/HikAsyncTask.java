/*
 * Sends AsyncTask's varargs doInBackground to the abstract doInBackground3. Declaring it final is
 * what allows @SafeVarargs and stops subclasses overriding it.
 */
package com.garvevel.activity.mine.store.storevideo.ui;

import android.os.AsyncTask;

/**
 * 视频相关的后台任务基类：子类在 doInBackground3 里做耗时工作（后台线程），
 * 结果交给 onPostExecute（主线程），用 execute(...) 启动
 */
public abstract class HikAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        return doInBackground3(params);
    }

    protected abstract Result doInBackground3(Params... params);
}
