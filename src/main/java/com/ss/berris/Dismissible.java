package com.ss.berris;

// Interface for components that can be dismissed
public interface Dismissible extends IAds {
    /**
     * Closes or removes the component.
     */
    void dismiss();
}
