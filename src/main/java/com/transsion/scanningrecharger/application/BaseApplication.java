/*
 * Sets up the greenDAO session and two cleanup jobs lazily. onCreate stores the application
 * context and queues three idle handlers on the main looper, and each runs once. When the queue
 * first goes idle they open the database, delete leftover "doc_" files and clear the
 * ScanDataManager cache. The session lives in a static field that getDaoSession also fills on
 * demand, so callers that arrive before the idle handler runs still get a session once appContext
 * is set.
 */
package com.transsion.scanningrecharger.application;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;

import androidx.multidex.MultiDexApplication;

import db.SmartScanOpenHelper;
import org.greenrobot.greendao.database.Database;
import app.log.BackgroundExecutor;
import app.log.FileUtil;
import app.log.ScanDataManager;

import com.transsion.scanningrecharger.dao.DaoMaster;
import com.transsion.scanningrecharger.dao.DaoSession;

public class BaseApplication extends MultiDexApplication {
    /**
     * Null until initDaoSession succeeds. After that the same session is reused, because
     * initDaoSession only builds one while this is null.
     */
    public static DaoSession daoSession;

    public static Context appContext;

    //初始化数据库
    public static void initDatabase() {
        initDaoSession();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static DaoSession getDaoSession() {
        if (daoSession == null) {
            initDaoSession();
        }
        return daoSession;
    }

    /**
     * Does nothing while appContext is null, which is before onCreate has run, so getDaoSession
     * returns null in that window.
     */
    public static void initDaoSession() {
        if (getAppContext() != null) {
            if (daoSession == null) {
                Database db = new SmartScanOpenHelper(getAppContext(), "smart-scan").getWritableDb();
                DaoMaster daoMaster = new DaoMaster(db);
                daoSession = daoMaster.newSession();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before the idle handlers are queued, because each handler reads it through
        // getAppContext when it runs.
        appContext = getApplicationContext();
        Looper.myQueue().addIdleHandler(new DatabaseInitIdleHandler());
        Looper.myQueue().addIdleHandler(new TempDocCleanIdleHandler());
        Looper.myQueue().addIdleHandler(new ClearCacheIdleHandler());

    }

    public static class DatabaseInitIdleHandler implements MessageQueue.IdleHandler{

        @Override
        public boolean queueIdle() {
            initDatabase();
            // Returning false removes the handler after its first run, so this path initialises
            // the database at most once.
            return false;
        }
    }

    public static class TempDocCleanIdleHandler implements MessageQueue.IdleHandler{

        @Override
        public boolean queueIdle() {
            //延迟到空闲时再删除历史残留的tmp文本
            BackgroundExecutor.getInstance().execute(()->{
                deleteTempDocs();
            });
            // The deletion is handed to BackgroundExecutor instead of running inside the idle
            // callback itself, and the handler is removed after this first call.
            return false;
        }

        public static void deleteTempDocs() {
            FileUtil.deleteFilesWithAffix(getAppContext().getFilesDir().getPath(), true, "doc_");
        }
    }

    public static class ClearCacheIdleHandler implements MessageQueue.IdleHandler{

        @Override
        public boolean queueIdle() {
            BackgroundExecutor.getInstance().execute(()->{
                clearCache();
            });
            return false;
        }

        public static void clearCache() {
            ScanDataManager.getInstance().clearCache();
        }
    }
}
