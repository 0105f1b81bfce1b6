package im.huoban.listener;

public interface ActionCall {

    /**
     * granted is true when the requested permissions are held, and false when the system request
     * came back with no results.
     */
    public void action(boolean granted);

    public void onError( String permission);
}
