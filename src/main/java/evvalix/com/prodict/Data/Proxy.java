/*
 * Holds a single string field named Ip and has no behavior.
 */
package evvalix.com.prodict.Data;

public class Proxy {
    public String Ip;
}
