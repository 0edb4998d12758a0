package COM.ellelia.util;

/**
 * A simple queue implementation. Objects are posted in one side and in order. 
 * Subclasses must override the {@link #dispatch(Object)} method, which
 * is called on a separate thread for whatever object was posted.
 */
public
abstract
class Queue {
  
  private QueueItem tail;
  private QueueItem head;

  /**
   * Started from the constructor. It blocks in take until the first post, so dispatch never runs
   * on an empty queue.
   */
  private DispatchThread dispatchThread = new DispatchThread(this);

  public Queue() {
    dispatchThread.start();
  }

  /**
   * Subclasses must implement this method to do whatever they need to
   * do with whatever object was posted.
   */
  public abstract boolean dispatch(Object item);

  /**
   * Places the given object into the queue. If there are no other items
   * in the queue, wakes up the dispatch thread. If there are other items
   * still waiting to be dispatched, the item is placed at the end 
   * of the queue
   */
  public synchronized void post(Object item) {
    QueueItem qi = new QueueItem(item);
    if (tail == null) {
      tail = qi;
      head = qi;
      // Notify only on the empty-to-nonempty step. The single dispatch thread is the only waiter.
      notify();
    }
    else {
      qi.prev = tail;
      tail.next = qi;
      tail = qi;
    }
  }

  /**
   * Ends the queue: returns once every object posted before has been dispatched, or after ms.
   */
  public void drain(long ms) {
    post(null);
    try { dispatchThread.join(ms); } catch (InterruptedException e) { }
  }
    
  /**
   * Returns the first object in the queue. If the queue is empty, 
   * waits for an object to be posted. Called only from the dispatch thread.
   */
  private synchronized Object take() {
    // The loop re-checks after each wakeup. An interrupt is printed and waiting continues.
    while (head == null) {
      try { wait(); }
      catch (InterruptedException e) { e.printStackTrace(); }
    }
    QueueItem qi = head;
    if (head.next != null) {
      head.next.prev = null;
      head = head.next;
    }
    else {
      tail = null;
      head = null;
    }
    // A posted null comes back here and ends the dispatch loop for good; later posts are never
    // dispatched.
    return qi.value;
  }
    
  private static 
  class DispatchThread extends UThread {

    private final Queue owner;
    
    DispatchThread(Queue o) {
      super("Queue.DispatchThread");
      owner = o;
      // Daemon, so a waiting dispatch thread does not keep the JVM alive.
      setDaemon(true);
    }
    
    public void run() {
      Object item;
      while ((item = owner.take()) != null) {
        // dispatch runs outside the queue lock, so posts can proceed while an item is being
        // processed.
        owner.dispatch(item);
      }
    }
  }

  private static 
  class QueueItem {
    Object value;
    QueueItem prev ; 
    QueueItem next ; 
    
    QueueItem(Object value) {
      this.value = value;
    }
  }
  
  public static void main(String[] args) {
    Queue q = new TestQueue();
    q.post(new Integer(1));
    q.post(new Integer(2));
    q.post(new Integer(3));
    q.post(new Integer(4));

    UThread.sleep(12000);

    q.post(new Integer(6));
    q.post(new Integer(7));
    q.post(new Integer(8));

    UThread.sleep(12000);
  }

  static 
  class TestQueue extends Queue {
    public boolean dispatch(Object item) {
      System.out.println("dispatch: " + item);
      UThread.sleep(2000);
      return true;
    }
  }
}
