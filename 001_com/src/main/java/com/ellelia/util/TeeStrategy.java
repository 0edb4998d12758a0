/*
 * Fans each posted message out to two MessageStrategy instances, always to one before two. If one
 * throws, two does not receive the message.
 */
package com.ellelia.util;

/**
 * A <code>TeeStrategy</code> is a strategy that forwards to two other strategies.
 */
public class TeeStrategy implements MessageStrategy
{
  /**
   * Creates a strategy forwarding to <code>one</code> and <code>two</code>.
   */
  public TeeStrategy(MessageStrategy one, MessageStrategy two) {
    this.one = one;
    this.two = two;
  }

  protected void finalize() {
    one = null;
    two = null;
  }

  /**
   * Posts the message to both strategies.
   */
  public void post(Message m) {
    one.post(m);
    two.post(m);
  }

  private MessageStrategy one;
  private MessageStrategy two;
}
