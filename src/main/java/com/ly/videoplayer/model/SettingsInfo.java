package com.ly.videoplayer.model;

import android.content.Intent;

/** One row of the settings list. */
public class SettingsInfo {
    /**
     * Unset fields stay null, 0 or false.
     */
    public String name;
    public int icon;
    public Intent intent;
    public String value;
    public String remind;
    public boolean showRedPoint;
    public boolean showBigLine;
}
