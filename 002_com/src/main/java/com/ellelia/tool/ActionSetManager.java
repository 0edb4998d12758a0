/*
 * Files actions into ActionSets, one set per ActionKey, and finds sets by calling each key's
 * accepts with any object. A ToolAction's keys come from its tool's manager keys; any other
 * action's keys come from its KEYS property, given either as strings or as ActionKey objects.
 * Adding and removing use the same key lookup. A set is created on first use and named after its
 * key. Lookups walk the key and value enumerations of one Hashtable together, which relies on both
 * enumerating in the same order while the table is unchanged, so the first accepting key in table
 * order wins.
 */
package com.ellelia.tool;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;

public class ActionSetManager
{

    public ActionSetManager()
    {
        actions = new Hashtable();
    }

    public void addAction(ActionKey actionkey, Action action)
    {
        // A null key or a null action is ignored without error.
        if(actionkey == null || action == null)
            return;
        // The set is found through accepts rather than by hash equality. For example, a StringKey
        // "java" accepts another StringKey "java", so both share one set.
        ActionSet actionset = getActionSet(actionkey);
        if(actionset == null)
        {
            actionset = new ActionSet(actionkey.getName());
            addActionSet(actionkey, actionset);
        }
        actionset.add(action);
    }

    public void addAction(Action action)
    {
        ActionKey[] keys = null;
        // The ToolAction branch wins over any KEYS property. A missing KEYS value passes through
        // the cast as null, and the method then returns.
        if(action instanceof ToolAction)
            keys = ((ToolAction)action).getTool().getManagerKeys();
        else if(action.getValue(KEYS) instanceof String[])
            keys = StringKey.toStringKeys((String[])action.getValue(KEYS));
        else
            keys = (ActionKey[])action.getValue(KEYS);
        if(keys == null)
            return;
        for(int i = 0; i < keys.length; i++)
            addAction(keys[i], action);

    }

    /**
     * A null key is ignored. put replaces any set already stored under an equal key, and Hashtable
     * rejects a null set with a NullPointerException.
     */
    public void addActionSet(ActionKey actionkey, ActionSet actionset)
    {
        if(actionkey != null)
            actions.put(actionkey, actionset);
    }

    /**
     * Each action is filed under its own keys, not under the given set's name.
     */
    public void addAllActions(ActionSet actionset)
    {
        Enumeration enumeration = actionset.elements();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            addAction((Action)enumeration.nextElement());
        } while(true);
    }

    /**
     * Every set is emptied, but the sets and their keys stay registered.
     */
    public void emptyAllSets()
    {
        Enumeration enumeration = actions.elements();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            ((ActionSet)enumeration.nextElement()).clear();
        } while(true);
    }

    public ActionSet getActionSet(Object obj)
    {
        if(obj == null)
            return null;
        Enumeration keys = actions.keys();
        for(Enumeration sets = actions.elements(); keys.hasMoreElements();)
        {
            ActionKey actionkey = (ActionKey)keys.nextElement();
            ActionSet actionset = (ActionSet)sets.nextElement();
            if(actionkey.accepts(obj))
                return actionset;
        }

        return null;
    }

    public Enumeration getActionSets()
    {
        return actions.elements();
    }


    /**
     * Works like getActionSet but collects every accepting set. It returns null, not an empty
     * Vector, when obj is null or nothing matches.
     */
    public Vector getMatchingActionSets(Object obj)
    {
        Vector vector = null;
        if(obj == null)
            return null;
        Enumeration keys = actions.keys();
        for(Enumeration sets = actions.elements(); keys.hasMoreElements();)
        {
            ActionKey actionkey = (ActionKey)keys.nextElement();
            ActionSet actionset = (ActionSet)sets.nextElement();
            if(actionkey.accepts(obj))
            {
                if(vector == null)
                    vector = new Vector();
                vector.addElement(actionset);
            }
        }
        return vector;
    }

    /**
     * Uses the same accepts-based lookup as adding, so only the first matching set is reached.
     */
    public void removeAction(ActionKey actionkey, Action action)
    {
        ActionSet actionset = getActionSet(actionkey);
        if(actionset != null)
            actionset.remove(action);
    }

    public void removeAction(Action action)
    {
        ActionKey[] keys = null;
        if(action instanceof ToolAction)
            keys = ((ToolAction)action).getTool().getManagerKeys();
        else if(action.getValue(KEYS) instanceof String[])
            keys = StringKey.toStringKeys((String[])action.getValue(KEYS));
        else
            keys = (ActionKey[])action.getValue(KEYS);
        if(keys == null)
            return;
        for(int i = 0; i < keys.length; i++)
            removeAction(keys[i], action);

    }

    public void removeActionSet(ActionKey actionkey)
    {
        actions.remove(actionkey);
    }

    /**
     * Name of the action property in which a non-tool action lists its keys.
     */
    public static final String KEYS = "Keys";
    Hashtable actions;
}
