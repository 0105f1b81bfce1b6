/*
 * Declares one handler that takes an offline task response typed only as Object.
 */
package im.huoban.hbclient.logic;

public interface IHttpOfflineTaskLogic {

    void runHttpOfflineTaskResponse(Object message);
}
