/*
 * Test listener that adds each ad callback to a caller-owned list as "event:param", so tests can
 * compare what was heard, in order, as plain strings.
 */
package com.dalvilix.wd;

import com.dalvilix.wd.listener.WBaseListener;

import java.util.List;

/** Writes what an ad's listener hears into a list, e.g. "show:level1", "failed:level1:msg". */
public class RecordingListener implements WBaseListener {
    private final List<String> heard;

    public RecordingListener(List<String> heard) {
        this.heard = heard;
    }

    @Override
    public void onAdShow(String param) {
        heard.add("show:" + param);
    }

    @Override
    public void onAdClick(String param) {
        heard.add("click:" + param);
    }

    @Override
    public void onAdClose(String param) {
        heard.add("close:" + param);
    }

    @Override
    public void onAdComplete(String param) {
        heard.add("complete:" + param);
    }

    @Override
    public void onAdFailed(String param, String msg) {
        // Failures add the message as well: param level1 with msg "x" gives "failed:level1:x",
        // which tests match by prefix.
        heard.add("failed:" + param + ":" + msg);
    }
}
