/*
 * Named theme holding a list of detail entries, each pairing a name with a bitmap; the list starts
 * empty.
 */
package com.qihoo.magic.data;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Theme {
    public String title;
    public List<ThemeDetail> themeDetail;

    public static class ThemeDetail{
        public String name;
        public Bitmap theme;
    }

    public Theme(){
        themeDetail = new ArrayList<>();
    }
}
