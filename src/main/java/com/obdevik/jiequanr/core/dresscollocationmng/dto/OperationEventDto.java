/*
 * Bean of text fields for one event: a type, start, end and server times, and two pairs of image
 * paths, each pair an image path and a detail image path.
 */
package com.obdevik.jiequanr.core.dresscollocationmng.dto;

/**
 * 运营活动: EventType is null when no event runs.
 */
public class OperationEventDto {
    private String EventType;
    /**
     * All three times are stored as text, and nothing here parses or compares them. Any format or
     * ordering check is left to the caller.
     */
    private String StartDatetime;
    private String EndDatetime;
    private String ServerDatetime;
    private String EventImagePath;
    private String EventDetailImagePath;
    /**
     * The 2-suffixed paths form a second image pair, set and read independently of the first.
     */
    private String EventImagePath2;
    private String EventDetailImagePath2;

    public String getEventType() { return EventType; }

    public void setEventType(String eventType) { this.EventType = eventType; }

    public String getStartDatetime() { return StartDatetime; }

    public void setStartDatetime(String startDatetime) { this.StartDatetime = startDatetime; }

    public String getEndDatetime() { return EndDatetime; }

    public void setEndDatetime(String endDatetime) { this.EndDatetime = endDatetime; }

    public String getServerDatetime() { return ServerDatetime; }

    public void setServerDatetime(String serverDatetime) { this.ServerDatetime = serverDatetime; }

    public String getEventImagePath() { return EventImagePath; }

    public void setEventImagePath(String eventImagePath) { this.EventImagePath = eventImagePath; }

    public String getEventDetailImagePath() { return EventDetailImagePath; }

    public void setEventDetailImagePath(String eventDetailImagePath) { this.EventDetailImagePath = eventDetailImagePath; }

    public String getEventImagePath2() { return EventImagePath2; }

    public void setEventImagePath2(String eventImagePath2) { this.EventImagePath2 = eventImagePath2; }

    public String getEventDetailImagePath2() { return EventDetailImagePath2; }

    public void setEventDetailImagePath2(String eventDetailImagePath2) { this.EventDetailImagePath2 = eventDetailImagePath2; }
}
