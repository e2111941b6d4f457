package com.valdaren.bentv.model;

/**
 * One saved reminder, read back from its id start~end~name~desc: the title is the programme's
 * name and the message its description, so the reminder list can rebuild the same id.
 */
public class ReminderModel {
    private String start_time;
    private String endTime;
    private String title;
    private String message;

    /**
     * Arguments follow the id's order, start~end~name~desc, so showReminders can pass its four
     * parts straight in.
     */
    public ReminderModel(String start_time, String endTime, String title, String message) {
        this.start_time = start_time;
        this.endTime = endTime;
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEndTime() {
        return endTime;
    }
}
