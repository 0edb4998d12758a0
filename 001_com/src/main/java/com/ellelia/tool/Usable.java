package com.ellelia.tool;

// Marker interface for things a tool can be applied to
public interface Usable {
}
