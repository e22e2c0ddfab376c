/*
 * Describes one downloadable theme by name, URL and cover, plus display and recommendation
 * entries. Both lists start empty and non-null, so entries can be appended at once.
 */
package com.qihoo.magic.data;

import java.util.ArrayList;
import java.util.List;

public class ThemeInfo {
    public String name;//主题名称
    public String url;//主题下载地址
    public String cover;//封面
    public List<ThemeDisplay> displayList;
    public List<ThemeRecommend> recommendList;

    public static class ThemeDisplay{
        public String display;
    }
    public static class ThemeRecommend{
        public String name;
        public String recommend;
    }

    public ThemeInfo(){
        displayList = new ArrayList<>();
        recommendList = new ArrayList<>();
    }
}
