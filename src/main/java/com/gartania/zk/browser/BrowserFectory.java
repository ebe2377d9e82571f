/*
 * Turns a URL string into a handler that acts on it. create picks a subclass by substring checks
 * in a fixed order: "urlapp:" gives NewUrl, "actapp:" gives ToActivity, and cart or buy URLs give
 * ShoppingTrolley. Other URLs may start video, audio or close the activity at once, and then yield
 * a None. Callers must call setComplete before open for handlers that report back through the
 * callback.
 */
package com.gartania.zk.browser;

import android.app.Activity;
import android.content.Intent;

import com.gartania.zk.activity.LoginActivity;
import com.gartania.zk.util.AudioUtil;
import com.gartania.zk.util.SharePreferenceUtil;
import com.gartania.zk.util.VideoActivity;

public abstract class BrowserFectory {

    public static final String PROTOCOL_URL = "urlapp:";
    public static final String PROTOCOL_ACT = "actapp:";
    public static final String PROTOCOL_MY = "myapp:";
    public static final String PROTOCOL_VIDEO = "media-video:";
    public static final String PROTOCOL_AUDIO = "media-audio:";
    public static final String CLOSE_SELF = "on-event:";

    /**
     * Static, so it is shared by every handler and replaced on each create call and each
     * construction.
     */
    protected static SharePreferenceUtil spUtil;
    protected String url;
    protected Activity activity;
    protected Complete complete;

    protected BrowserFectory(Activity activity, String url) {
        spUtil = SharePreferenceUtil.getInstance(activity);

        this.activity = activity;
        this.url = url;
    }

    public abstract void open();

    public static BrowserFectory create(Activity activity, String url) {
        spUtil = SharePreferenceUtil.getInstance(activity);

        BrowserFectory browserFectory;
        // contains, not a prefix test, so the marker can sit anywhere; a URL holding both
        // "urlapp:" and "actapp:" takes this branch.
        if (url.contains(PROTOCOL_URL)) {
            browserFectory = new NewUrl(activity, url);
        } else if (url.contains(PROTOCOL_ACT)) {
            browserFectory = new ToActivity(activity, url);
        } else {
            //购物车/立即购买
            if(url.contains(PROTOCOL_MY)){
                // Cart URLs return a handler without a login check here; ShoppingTrolley.open
                // checks login itself.
                if(url.contains("cart")) {
                    return new ShoppingTrolley(activity, url);
                }
                if(url.contains("buy")) {
                    // When miid is 0, login opens and control falls through to the checks below,
                    // ending in None.
                    if(spUtil.getMiid()!=0) {
                        return new ShoppingTrolley(activity, url);
                    } else {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                }
            }
            //视频
            if(url.contains(PROTOCOL_VIDEO)){
                // These checks do not exclude each other, so a URL with several markers triggers
                // each action in turn.
                Intent intent = new Intent(activity, VideoActivity.class);
                intent.putExtra("url", url.replace(PROTOCOL_VIDEO, ""));
                activity.startActivity(intent);
            }
            //音频
            if(url.contains(PROTOCOL_AUDIO)){
                AudioUtil.getInstance(activity).showAudio(url.replace(PROTOCOL_AUDIO, ""));
            }
            //关闭Activity
            if(url.contains(CLOSE_SELF)){
                activity.finish();
            }
            // Reached for every URL that returned nothing earlier, so the caller always gets a
            // handler; open on it does nothing.
            browserFectory = new None(activity,url);
        }
        return browserFectory;
    }

    public static boolean checkUrl(String url) {

        return url.indexOf("http:") != 0
                && url.indexOf("https:") != 0;
    }

    public void setComplete(Complete complete) {
        this.complete = complete;
    }

    /**
     * Handlers report back by passing an Intent with data and their own class.
     */
    public interface Complete {
        void callback(Intent intent, Class<?> c);
    }
}
