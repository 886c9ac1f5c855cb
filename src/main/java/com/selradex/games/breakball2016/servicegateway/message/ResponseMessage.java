/*
 * Abstract base for response messages, holding a public Header with result counts and a title.
 */
package com.selradex.games.breakball2016.servicegateway.message;

public abstract class ResponseMessage {
  
  public Header header;
  
  public class Header {
    
    public Integer numFound;
    public Integer rows;
    public String  title;

  }
  
}
