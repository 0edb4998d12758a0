/*
 * Holds an ordered batch that mixes tool targets with nested batches, plus optional string
 * arguments, and runs a tool across it. iterate applies the tool to each plain target in order. It
 * enters nested batches only when the context is recursive, and it reports any other element type
 * through App.firewall. The interrupt flag is checked after each element, so a long batch can be
 * stopped between items.
 */
package com.ellelia.tool;

import com.ellelia.app.App;

import java.util.Enumeration;
import java.util.Vector;

public class AssortedBatch
    implements BatchUsable
{

    public AssortedBatch()
    {
        args = null;
        items = new Vector();
    }

    /**
     * Elements are copied in order with no type check, so an element that is neither a batch nor a
     * target is only caught when iterate reaches it.
     */
    public AssortedBatch(Object aobj[])
    {
        args = null;
        items = new Vector();
        for(int i = 0; i < aobj.length; i++)
            items.addElement(aobj[i]);

    }

    public void add(BatchUsable batchusable)
    {
        items.addElement(batchusable);
    }

    public void add(ToolUsable toolusable)
    {
        items.addElement(toolusable);
    }

    /**
     * The argument list is created on first use, so getArguments returns null until addArg is
     * first called.
     */
    public void addArg(String s)
    {
        if(args == null)
            args = new Vector();
        args.addElement(s);
    }

    public boolean contains(ToolUsable toolusable, boolean recursive)
    {
        Enumeration enumeration = items.elements();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            Object obj = enumeration.nextElement();
            if(obj == toolusable)
                return true;
            // With recursive set, nested batches are searched too; matching is by identity throughout.
            if(recursive && (obj instanceof BatchUsable) && ((BatchUsable)obj).contains(toolusable, true))
                return true;
        } while(true);
        return false;
    }

    public Object elementAt(int i)
    {
        return items.elementAt(i);
    }

    public Enumeration elements()
    {
        return items.elements();
    }

    public Vector getArguments()
    {
        return args;
    }

    public String getChildrenType()
    {
        return ToolConstants.get("children");
    }

    public String getPrettyTypeString()
    {
        return ToolConstants.get("item");
    }

    /**
     * True only when some nested batch itself reports nested items. A batch whose children are all
     * plain targets returns false, and so does a batch holding only nested batches of plain
     * targets.
     */
    public boolean hasNestedItems()
    {
        Enumeration enumeration = items.elements();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            Object obj = enumeration.nextElement();
            if((obj instanceof BatchUsable) && ((BatchUsable)obj).hasNestedItems())
                return true;
        } while(true);
        return false;
    }

    public void iterate(Tool tool, BatchContext batchcontext)
        throws InterruptedException
    {
        Enumeration enumeration = items.elements();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            Object obj = enumeration.nextElement();
            if(obj instanceof BatchUsable)
            {
                if(batchcontext.isRecursive())
                    ((BatchUsable)obj).iterate(tool, batchcontext);
            } else
            if(obj instanceof ToolUsable)
            {
                // Yields before each target so other threads can run during a long batch.
                Thread.yield();
                tool.apply((ToolUsable)obj, batchcontext);
            } else
            {
                App.firewall((new StringBuffer(String.valueOf(ToolConstants.get("bad.type.in.assortedbatch.iterate")))).append(" ").append(obj.getClass()).toString());
            }
            // isInterrupted does not clear the flag, so it is still set when the exception
            // propagates. Nested iterate calls throw the same way, which also ends the outer loop.
            if(Thread.currentThread().isInterrupted())
                throw new InterruptedException();
        } while(true);
    }

    public int size()
    {
        return items.size();
    }

    Vector items;
    Vector args;
}
