/*
 * Stores objects by integer key in an array that doubles in size as needed, and reports its size
 * as the highest key ever set plus one.
 */
package COM.ellelia.util;

public class ResizableArray{

  private Object[] _array;
  private int capacity;
  private int count;

  public ResizableArray() {
    this(200);
  }

  public ResizableArray(int cap) { 
    capacity = cap;
    _array = new Object[capacity];
  }

  public final void set(int key,Object value) {
    // Doubles until the key fits: with capacity 200, key 500 grows it to 400 and then to 800.
    while(key>=capacity)
      expand();
    _array[key] = value;
    if(count<=key)
      count = key+1;
  }

  public final Object get(int key) {
    if(key>=capacity)
      return null;
    return _array[key];
  }

  private void expand() {
    Object[] nArray = new Object[capacity*2];
    System.arraycopy(_array,0,nArray,0,capacity);
    _array = nArray;
    capacity *= 2;
  }

  public void show() {
    for(int i=0;i<capacity;i++)
      if(_array[i]!=null)
        System.out.println(""+Integer.toString(i)+ " --> "+_array[i]);
  }
  
 
  public void copyInto(Object[] array) { 
    // Copies slots 0 to count-1, including null gaps, so the target must hold at least size()
    // slots.
    System.arraycopy(_array,0,array,0,count);
  }

  public int size() { return count; }
  
}
