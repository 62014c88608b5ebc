/*
 * A Throwable that keeps its own message field, which getMessage returns; the no-argument
 * constructor leaves it null.
 */
package com.chat.citylove.util;

public class WSError extends Throwable
{
  private static final long serialVersionUID = 1L;
  private String message;

  public WSError()
  {
  }

  public WSError(String paramString)
  {
    this.message = paramString;
  }

  public String getMessage()
  {
    return this.message;
  }

  public void setMessage(String paramString)
  {
    this.message = paramString;
  }
}
