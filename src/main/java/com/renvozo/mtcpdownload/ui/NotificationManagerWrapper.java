/*
 * Builds and posts one notification per download URL, each showing a custom layout with title,
 * progress bar, size and time text and an action button. getInstance returns a lazily created
 * singleton, and init must run first to set the context, the URL-to-id map and the system manager,
 * and on Android O and later to create the silent channel; until then notify and cancel return
 * early. notify gets a stable id from findNotifyId, and createNotification fills the one shared
 * builder, which configBuilder sets up once. getPendingIntent then builds the button's service
 * intent from the download status. release cancels everything and drops the manager and map, so
 * notify and cancel do nothing until init runs again.
 */
package com.renvozo.mtcpdownload.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.renvozo.mtcpdownload.R;
import com.renvozo.mtcpdownload.entity.AppInfo;
import com.renvozo.mtcpdownload.statistics.StatisticsHelper;
import com.renvozo.mtcpdownload.util.ResourceUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <B>描述: </B><BR>通知提示
 */
public class NotificationManagerWrapper {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private volatile static NotificationManagerWrapper mInstance;

    /**
     * 通知id的初始偏移量
     * */
    public static final int INITIAL_OFFSET = 2000;

    /**
     * Null before init and after release; notify and cancel test it and return early.
     */
    private NotificationManager mNotificationManager;

    /**
     * Maps each download URL to its notification id; entries are only removed by release.
     */
    private ConcurrentHashMap<String,Integer> mNotifyIdsMap;

    private Context mContext;

    /**
     * One builder shared by all downloads; each createNotification call overwrites its content
     * view, which is why that method is synchronized.
     */
    private Notification.Builder mBuilder;

    /**
     * The same id creates the channel in init and tags every builder in configBuilder, so the two
     * must stay equal.
     */
    private static final String CHANNEL_ID = "320";

    private NotificationManagerWrapper() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two instances.
     */
    public static NotificationManagerWrapper getInstance() {
        if (mInstance == null) {
            synchronized (NotificationManagerWrapper.class) {
                if (mInstance == null) {
                    mInstance = new NotificationManagerWrapper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Calling this again replaces the map, so ids already given to URLs are forgotten and new ids
     * start again from INITIAL_OFFSET.
     */
    public void init(Context context) {
        mContext = context;
        //小心map里的内容数量会无限增加
        mNotifyIdsMap = new ConcurrentHashMap<>(16);
        mNotificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "DownloadManager", NotificationManager.IMPORTANCE_HIGH);

            // Configure the notification channel.
            notificationChannel.enableVibration(false);

            notificationChannel.enableLights(false);

            // With no sound, vibration or lights on the channel, reposting on every progress
            // update does not alert the user.
            notificationChannel.setSound(null, null);

            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public void notify(AppInfo info) {
        if (info == null || mNotificationManager == null) {
            return;
        }
        // For a URL not seen before this also allocates and stores a new id, so the first notify
        // registers the download.
        int notifyId = findNotifyId(info.getUrl());
        if (notifyId == -1) {
            return;
        }
        Notification notification = createNotification(info, notifyId);
        // Posting again with the same id replaces that download's notification rather than adding
        // another.
        mNotificationManager.notify(notifyId, notification);
    }

    public void cancel(AppInfo app) {
        if (app == null){
            return;
        }
        cancel(app.getUrl());
    }

    public void cancel(String url) {
        if (mNotificationManager == null) {
            return;
        }
        // An unknown URL is given an id here too; cancelling an id that was never posted has no
        // visible effect.
        int id = findNotifyId(url);
        if (id == -1) {
            return;
        }
        mNotificationManager.cancel(id);
    }

    //查找Notify ID，如果找不到就新建一个
    private synchronized int findNotifyId(String url) {
        // Synchronized so that reading the map size and putting the new entry happen as one step;
        // returns -1 for an empty URL or when init has not run.
        if (TextUtils.isEmpty(url) || mNotifyIdsMap == null) {
            return -1;
        }
        int notifyId;
        // Example: with an empty map the first URL gets 0 + 2000 = 2000, a second distinct URL
        // gets 2001, and the first URL asked again returns its stored 2000.
        if (mNotifyIdsMap.get(url) != null) {
            notifyId = mNotifyIdsMap.get(url);
        } else {
            /**
             * 以map的大小加上初始偏移量作为新的id，并记录下来
             * */
            notifyId = mNotifyIdsMap.size() + INITIAL_OFFSET;
            mNotifyIdsMap.put(url, notifyId);
        }
        return notifyId;
    }

    private synchronized Notification createNotification(@NonNull AppInfo app, int notifyId) {
        // 检测通知构造器是否已经构建，如果已经构建不需要构建第二次
        if (mBuilder == null) {
            // Built from mContext on first use only, so init must have run before the first call.
            mBuilder = new Notification.Builder(mContext);
            // 对通知进行配置
            configBuilder(mBuilder);

            /**
             * 荣耀（honor）Android 6.0 设备上不设置 contentTitle,contentText
             * */
            if (Build.VERSION_CODES.M == Build.VERSION.SDK_INT && "honor".equalsIgnoreCase(Build.BRAND)) {
                // On API 23 devices whose brand matches, the title and text that configBuilder set
                // are cleared again.
                mBuilder.setContentText(null);
                mBuilder.setContentTitle(null);
            }
        }
        // 添加自定义布局
        mBuilder.setContent(getRemoteViews(app, notifyId));
        // 构建通知
        Notification notification;
        // setPriority and build exist from API 16; older versions fall back to getNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = mBuilder
                    .setPriority(Notification.PRIORITY_HIGH)
                    .build();
        } else {
            notification = mBuilder.getNotification();
        }
        // 状态6、7点击后可删除，其他不允许删除
        if (app.getStatus() == 6 || app.getStatus() == 7) {
            // 点击这个Notification可以删除，不点击仍然驻留
            notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        } else {
            // 当前下载的Notification不能被删除
            notification.flags |= Notification.FLAG_NO_CLEAR;
        }
        // The flags were ORed onto this built notification, not the builder: status 6 or 7 gets
        // ongoing plus auto-cancel, any other status gets no-clear.
        return notification;
    }

    /**
     * 对通知进行配置
     *
     * @param builder 通知构造器
     */
    private void configBuilder(Notification.Builder builder) {
        // 设置小图标
        builder.setSmallIcon(R.mipmap.dl_ic_download);
        // 设置通知内容的描述（很少占用），Content title content取巧剪裁掉，因为在自定义布局中有title了，显示的时候是红底白字，特别丑。
        builder.setContentText("");
        // 设置通知的标题
        builder.setContentTitle("示例下载服务");
        // 设置默认属性
        builder.setDefaults(8);
        // 设置只有第一次被通知的时候提醒
        builder.setOnlyAlertOnce(true);
        // 不驻留
        builder.setOngoing(false);
        // 点击后不自动删除
        builder.setAutoCancel(false);
        // 8.0之上适配Notification渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Ties the notification to the channel created in init.
            builder.setChannelId(CHANNEL_ID);
        }
        // Grouping calls are only made from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 不作为分组摘要
            builder.setGroupSummary(false);
            // 设置分组
            builder.setGroup("meitu");
        }
    }


    /**
     * Picks one of four layouts by API level 31 or higher and by whether the manufacturer name
     * contains the brand string, ignoring case; every layout must hold the same view ids set
     * below.
     */
    private RemoteViews getRemoteViews(@NonNull AppInfo app, int notifyId) {
        RemoteViews remoteViews;
        //S版本以上使用兼容布局
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String brand = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(brand) && brand.toLowerCase().contains("xiaomi")) {
                //S版本以上小米特殊处理
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.dl_notify_view_s_compat_xiaomi);
            } else {
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.dl_notify_view_s_compat);
            }
        } else {
            String brand = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(brand) && brand.toLowerCase().contains("xiaomi")) {
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.dl_notify_view_xiaomi);
            } else {
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.dl_notify_view);
            }
        }

        // 设置通知标题
        remoteViews.setTextViewText(R.id.tvNotifyTitle, app.getTitle());

        // 设置进度条
        remoteViews.setProgressBar(R.id.pbNotify, 100, app.getProgress(), false);

        // 设置按钮的显示
        String buttonText;
        // The progress bar above uses a maximum of 100; status 6 shows the installed label
        // directly, every other status takes its label from ResourceUtils.getButtonText.
        if(app.getStatus() == 6){
            buttonText = ResourceUtils.getString(mContext, R.string.dl_btn_installed);
        }else{
            buttonText = ResourceUtils.getButtonText(mContext, app.getStatus());
        }

        remoteViews.setTextViewText(R.id.btnNotifyOp, buttonText);
        // Each download gets its own PendingIntent because getPendingIntent uses notifyId as the
        // request code.
        remoteViews.setOnClickPendingIntent(R.id.btnNotifyOp, getPendingIntent(app, notifyId));

        // 设置文件大小
        if (app.getStatus() == 3 ||
                app.getStatus() == 4||
                app.getStatus() == 6) {
            // Size and remaining time show only for status 3, 4 or 6; for other statuses both
            // views are set to empty text.
            remoteViews.setTextViewText(R.id.tvNotifySize, app.getDownloadPerSize());
            remoteViews.setTextViewText(R.id.tvNotifyTime, app.getRemainingTime());
        } else {
            remoteViews.setTextViewText(R.id.tvNotifySize, "");
            remoteViews.setTextViewText(R.id.tvNotifyTime, "");
        }
        return remoteViews;
    }

    /**
     * 获取PendingItent
     *
     * @param app 下载的对象
     * @return 返回启动服务的意义
     */
    private PendingIntent getPendingIntent(@NonNull AppInfo app, int notifyId) {
        // The package set next makes this intent explicit, so it reaches only this app's service.
        Intent intent = new Intent("com.renvozo.multithreaddownload.service.DownloadService");
        // 指定包名，使服务Intent为显式
        intent.setPackage(mContext.getPackageName());
        // Status 0, 2, 4 or 5 asks for download and 6 or 7 for install, both with position 0; 3
        // asks for pause without a position; 1 sends only a default action, and any other status
        // sends an intent with no extras.
        switch (app.getStatus()) {
            case 0:
            case 2:
            case 4:
            case 5:
                intent.putExtra("extra_action", "action_download");
                intent.putExtra("extra_position", 0);
                intent.putExtra("extra_url", app.getUrl());
                intent.putExtra("extra_app_info",app);
                intent.putExtra("extra_from", 1);
                break;
            case 6:
            case 7:
                intent.putExtra("extra_action", "action_install");
                intent.putExtra("extra_position", 0);
                intent.putExtra("extra_url", app.getUrl());
                intent.putExtra("extra_app_info",app);
                intent.putExtra("extra_from", 1);
                break;
            case 3:
                // This side effect happens when the notification is built, not when the button is
                // tapped.
                StatisticsHelper.pauseFlag = 1;
                intent.putExtra("extra_action", "action_pause");
                intent.putExtra("extra_url", app.getUrl());
                intent.putExtra("extra_app_info",app);
                intent.putExtra("extra_from", 1);
                break;
            case 1:
                intent.putExtra("extra_action", "action_default");
                break;
        }
        PendingIntent pendingIntent = null;
        // From API 31 a PendingIntent must declare its mutability, so the immutable flag is added
        // there.
        if (Build.VERSION.SDK_INT >= 31) {
            // Intents for different downloads differ only in extras, so the distinct request code
            // keeps them apart, and FLAG_UPDATE_CURRENT swaps in the latest extras for the same
            // id.
            pendingIntent = PendingIntent.getService(mContext, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(mContext, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    /**
     * Uses a fresh builder with the same base settings but no custom layout and no status flags,
     * leaving the shared mBuilder untouched.
     */
    public Notification createForegroundNotification() {
        Notification.Builder builder = new Notification.Builder(mContext);
        configBuilder(builder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return builder.setPriority(Notification.PRIORITY_HIGH)
                    .build();
        }
        return builder.getNotification();
    }

    /**
     * Cancels each tracked id, then everything, then nulls the manager and map; any exception is
     * printed and swallowed, so release never throws.
     */
    public void release(){
        try {
            if (mNotificationManager != null) {
                if (mNotifyIdsMap != null) {
                    for (Map.Entry<String, Integer> entry : mNotifyIdsMap.entrySet()) {
                        mNotificationManager.cancel(entry.getValue());
                    }
                }
                mNotificationManager.cancelAll();
                mNotificationManager = null;
            }

            if (mNotifyIdsMap != null) {
                mNotifyIdsMap.clear();
                mNotifyIdsMap = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
