// Stand-in for the Microsoft Graph Java SDK's Event model (com.microsoft.graph.models).
package com.microsoft.graph.models;

public class Event {
    private String id;
    private String subject;
    private ItemBody body;
    private DateTimeTimeZone start;
    private DateTimeTimeZone end;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    /**
     * Unlike the SDK's Event, this stub has no getSubject to read it back.
     */
    public void setSubject(String subject) { this.subject = subject; }
    public ItemBody getBody() { return body; }
    public void setBody(ItemBody body) { this.body = body; }
    public DateTimeTimeZone getStart() { return start; }
    public void setStart(DateTimeTimeZone start) { this.start = start; }
    public DateTimeTimeZone getEnd() { return end; }
    public void setEnd(DateTimeTimeZone end) { this.end = end; }
}
