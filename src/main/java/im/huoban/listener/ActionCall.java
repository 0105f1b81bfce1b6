package im.huoban.listener;

public interface ActionCall {

    /**
     * isRefresh tells the implementer which kind of action triggered the call.
     */
    public void action(boolean isRefresh);

    public void onError( String message);
}
