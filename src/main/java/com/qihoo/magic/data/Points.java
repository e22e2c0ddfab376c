/*
 * ORMLite entity mapped to the points table, with one row per score entry holding its date, a
 * count of available points and two boolean flags. The id is generated by the database on insert.
 */
package com.qihoo.magic.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 积分实体类
 */

@DatabaseTable(tableName = "points")
public class Points {
    @DatabaseField(generatedId = true)
    public int id;
    /**
     * 分数条目内容
     */
    @DatabaseField(columnName = "score")
    public int score;
    /**
     * 获得分数的时间
     */
    @DatabaseField(columnName = "date")
    public String date;
    @DatabaseField(columnName = "state")
    public boolean state;
    /**
     * 当前可用积分数
     */
    @DatabaseField(columnName = "count")
    public int count;

    @DatabaseField(columnName = "enable")
    public boolean enable;

}
