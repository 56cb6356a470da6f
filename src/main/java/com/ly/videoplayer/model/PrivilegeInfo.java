/*
 * Plain data holder for one privilege: a name, a description and an icon id.
 */
package com.ly.videoplayer.model;

public class PrivilegeInfo {
    public String name;
    public String desc;
    public int icon;
}
