// Stand-in for the Microsoft Graph Java SDK's ItemBody model (com.microsoft.graph.models).
package com.microsoft.graph.models;

public class ItemBody {
    private String content;
    private BodyType contentType;

    public void setContent(String content) { this.content = content; }
    public void setContentType(BodyType contentType) { this.contentType = contentType; }
}
