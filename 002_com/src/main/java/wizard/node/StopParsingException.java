/*
 * Unchecked signal that TargetFinder throws to cut a SAX parse short once its target element is
 * seen.
 */
package wizard.node;

class StopParsingException extends RuntimeException { 

    StopParsingException() {
    }
}
