/*
 * Handler returned when the URL needs no further action; open does nothing.
 */
package com.gartania.zk.browser;

import android.app.Activity;

public class None extends BrowserFectory {

    protected None(Activity activity, String url) {
        super(activity, url);
    }

    @Override
    public void open() {
    }

}
