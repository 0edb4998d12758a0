/*
 * Lets an item give BatchExecutor.update its own progress label text in place of toString.
 */
package com.ellelia.gui;

public interface BatchTitle
{
    String getBatchTitle();
}
