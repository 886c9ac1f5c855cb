/*
 * Declares one contract: implementations supply a request URL as a string.
 */
package com.selradex.games.breakball2016.servicegateway.filter;

public interface IFilter {
  public String getUrl();
}
