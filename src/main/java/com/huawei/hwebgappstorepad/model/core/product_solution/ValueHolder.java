/*
 * A mutable pair of an int type tag and an untyped value. They start as 0 and null, and callers
 * must cast the value themselves.
 */
package com.huawei.hwebgappstorepad.model.core.product_solution;

public class ValueHolder
{
  private int type;
  private Object value;
  
  public int getType()
  {
    return this.type;
  }
  
  public Object getValue()
  {
    return this.value;
  }
  
  public void setType(int type)
  {
    this.type = type;
  }
  
  public void setValue(Object value)
  {
    this.value = value;
  }
}
