/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package im.huoban.hbclient.database.helper;

public interface Automation {

}
