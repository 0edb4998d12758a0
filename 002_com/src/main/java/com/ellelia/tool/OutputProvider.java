/*
 * Manages output targets: it creates one from an object, checks whether an object is a valid
 * output, adds, lists and removes outputs, and lists possible outputs for a given Vector.
 */
package com.ellelia.tool;

import java.util.Enumeration;
import java.util.Vector;

public interface OutputProvider
{

    public abstract void addOutput(Object obj);

    public abstract Object createOutput(Object obj);

    public abstract Enumeration getOutputs();

    public abstract Enumeration getPossibleOutputs(Vector vector);

    public abstract boolean isValidOutput(Object obj);

    public abstract void removeOutput(Object obj);

    public abstract void removeOutputs();
}
