package com.ellelia.gui;

/**
* 
* Thrown to cancel a batch operation.
*/

public class BatchCancelledException extends Exception {
        /**
         * A checked exception, so code that lets it pass must declare it.
         */
        public BatchCancelledException() {
    	super();
        }
        public BatchCancelledException(String s) {
    	super(s);
        }
}
