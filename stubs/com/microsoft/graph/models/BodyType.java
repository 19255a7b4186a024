// Stand-in for the Microsoft Graph Java SDK's BodyType enum (com.microsoft.graph.models).
package com.microsoft.graph.models;

public enum BodyType {
    Text
}
