/*
 * Default BatchContext that keeps the batch and the recursion flag it is built with. hash starts
 * null, so getBatchData returns null for every key unless a subclass assigns hash.
 */
package com.ellelia.tool;

import java.util.Hashtable;

/**
  * BatchContextAdaptor is just a minor extension to enable a default
  * BatchContext for the most cases.
  *
  * @see com.ellelia.tool.Tool
  *
**/

public class BatchContextAdaptor implements BatchContext {
   protected BatchUsable batch;
   protected boolean isRecursive;
   protected Hashtable hash;

   public BatchContextAdaptor( BatchUsable items, boolean recursive ) {
      batch = items;  
      isRecursive = recursive;
      hash = null;
   }

   public Object getBatchData( String key ) {
      if ( hash != null )
         return hash.get( key );
      else
         return null;
   }

   /**
    * AssortedBatch.iterate reads this to decide whether to descend into nested batches.
    */
   public boolean isRecursive() { 
      return isRecursive; 
   }

}
