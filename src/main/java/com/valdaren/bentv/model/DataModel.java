/*
 * Holds one programme of the guide exactly as readGuide takes it from the raw JSON, with no checks
 * or conversion; the constructor takes name, type, description, start and end in that order, and
 * only the end field is named differently from its JSON key end_time.
 */
package com.valdaren.bentv.model;

/**
 * One programme of the day's guide, with its start and end as "HH:mm".
 */
public class DataModel {
    private String name;
    private String pro_type;
    private String desc;
    private String start_time;
    private String endTime;

    public DataModel(String name, String pro_type, String desc, String start_time, String endTime) {
        this.name = name;
        this.pro_type = pro_type;
        this.desc = desc;
        this.start_time = start_time;
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public String getPro_type() {
        return pro_type;
    }

    public String getDesc() {
        return desc;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEndTime() {
        return endTime;
    }
}
