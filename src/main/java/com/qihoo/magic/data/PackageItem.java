/*
 * Row model for a package list, indexed by its pinyin through getItemForIndex. setStyleType picks
 * a style code for this item from the column it is placed in and the style of an earlier item at
 * index. It may also rewrite that earlier item's style or hide its bottom line, so results depend
 * on the order in which items are styled.
 */
package com.qihoo.magic.data;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import java.util.List;

import unnamed.IndexedItemProvider;

public class PackageItem
        implements IndexedItemProvider {
    /**
     * 样式类型
     */
    public int styleType = -1;

    public int type = 0;

    public boolean noBottomLine = false;

    public String pinyin;

    /***
     * 插件应用名称
     */
    public String appName;

    /**
     * 插件应用列表图片
     */
    public Drawable appIcon;


    public PackageInfo pkgInfo;

    public PackageItem(PackageInfo pkgInfo) {
        this.pkgInfo = pkgInfo;
    }

    public PackageItem(String pinyin, PackageInfo pkgInfo, String appName, Drawable icon, int type) {
        this.pinyin = pinyin;
        this.appName = appName;
        this.type = type;
        this.appIcon = icon;
        this.pkgInfo = pkgInfo;
    }


    @Override
    public String getItemForIndex() {
        return pinyin;
    }

    /**
     * An index of -1 means there is no earlier item, and columns 0, 1 and 2 then give styles 0, 4
     * and 8. Any exception, such as an index out of range or a null pinyin, is caught and printed,
     * leaving this item's style unchanged.
     */
    public void setStyleType(List<PackageItem> packageInfoList,int column,int index){
        try{
            if (packageInfoList == null)
                return;
            if (index == -1){
                if (column == 0) {
                    styleType = 0;//独
                } else if (column ==1 ) {
                        styleType = 4;//左
                } else if (column == 2) {
                    styleType = 8;//上
                }
            }else {
                // With a real index but an empty list, no style is assigned.
                if (packageInfoList.size()<=0)
                    return;
                PackageItem item = packageInfoList.get(index);
                if (column == 0) {
                    styleType = 1;//组
                } else if (column == 1) {
                    // In column 1, an earlier style of 0 or 1 makes this item 4 and turns the
                    // earlier item into 3 or 2. An earlier 4 or 5 only sets this item to 5. Any
                    // other earlier style changes nothing.
                    if (item.styleType == 0) {
                        styleType = 4;//左
                        item.styleType = 3;//下
                    } else if (item.styleType == 1) {
                        styleType = 4;//左
                        item.styleType = 2;//中
                    } else if (item.styleType == 4) {
                        styleType = 5;//中
                    } else if (item.styleType == 5) {
                        styleType = 5;//中
                    }
                } else if (column == 2) {
                    if (packageInfoList.size() == 0) {
                        styleType = 8;//上
                    } else {
                        // In column 2, an earlier 0, 1, 4 or 5 becomes 3, 2, 7 or 6, and this item
                        // becomes 8.
                        if (item.styleType == 0) {
                            item.styleType = 3;//上
                            styleType = 8;//下
                        } else if (item.styleType == 1) {
                            item.styleType = 2;//中
                            styleType = 8;//下
                        } else if (item.styleType == 4) {
                            item.styleType = 7;//中
                            styleType = 8;//下
                        } else if (item.styleType == 5) {
                            item.styleType = 6;//中
                            styleType = 8;//下
                        } else if (item.styleType == 8) {
                            // For an earlier style of 8, 9 or 10, equal pinyin gives this item 10
                            // and leaves the earlier item alone. Different pinyin gives 9 and
                            // hides the earlier item's bottom line. For example, an earlier item
                            // of style 8 with pinyin "a" followed by this item with pinyin "b"
                            // gives this item 9 and sets the earlier item's noBottomLine to true.
                            if (item.pinyin.equals(this.pinyin)) {
                                styleType = 10;//上
                            } else {
                                //单-1-2-上  8-9-9-下
                                styleType = 9;
                                item.noBottomLine = true;//style=8
                            }
                        } else if (item.styleType == 9) {
                            if (item.pinyin.equals(this.pinyin)) {
                                styleType = 10;//上
                            } else {
                                //上-9-9-中  5-9-9-中
                                styleType = 9;//中
                                item.noBottomLine = true;//style=9
                            }
                        } else if (item.styleType == 10) {
                            if (item.pinyin.equals(this.pinyin)) {
                                styleType = 10;//上
                            } else {
                                //上-9-20-中 9-20-9-中
                                styleType = 9;//中
                                item.noBottomLine = true;//style=10
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
