/*
 * Checked exception type holding an optional detail message, nothing more.
 */
package wizard.rule;

public class RuleDocMakerException extends Exception { 
  public RuleDocMakerException() {}
  public RuleDocMakerException(String msg) {
   super(msg); 
  }
}
