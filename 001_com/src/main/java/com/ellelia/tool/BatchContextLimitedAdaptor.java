package com.ellelia.tool;

/**
  * BatchContextLimitedAdaptor adds a countdown limit to the adaptor class.
  * A negative limit means no limit; each successful testLimit() call
  * uses up one unit of a positive limit.
  *
**/

public class BatchContextLimitedAdaptor extends BatchContextAdaptor
   implements BatchLimitable {
   /**
    * Starts at -1, so a new context has no limit until setLimit is called.
    */
   protected int limit = -1;

   public BatchContextLimitedAdaptor( BatchUsable items, boolean recursive ) {
      super (items, recursive);
   }

   /**
    * After setLimit(2), calls return true, true, then false from then on; a negative limit always
    * returns true and never changes.
    */
   public boolean testLimit () {
      if (limit == 0) return false;
      if (limit > 0) --limit;
      return true;
   }
   
   public boolean limitIsExceeded () {
      // A negative limit never counts as exceeded; setLimit(0) counts at once.
      return limit == 0;
   }
   
   public void setLimit (int lim) {
      limit = lim;
   }
}
