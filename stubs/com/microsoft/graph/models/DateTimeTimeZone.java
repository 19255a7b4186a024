// Stand-in for the Microsoft Graph Java SDK's DateTimeTimeZone model (com.microsoft.graph.models).
package com.microsoft.graph.models;

public class DateTimeTimeZone {
    private String dateTime;
    private String timeZone;

    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
    public void setTimeZone(String timeZone) { this.timeZone = timeZone; }
}
