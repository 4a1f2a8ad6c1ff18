package com.tormero.honda.classes;

/**
 * Forwards callbacks to at most one listener; setting a new one replaces the old.
 */
public class ListenerRequest {

    private Listener listener;

    //SETTERS
    public void setListener(Listener listener) {
        this.listener = listener;
    }


    /**
     * @param tag:  request que solicito los datos
     * @param data: Objeto Tipo Object para usar casteo
     */
    public void onDataLoaded(final String tag, final Object data) {
        // With no listener set, the event is dropped silently, not queued.
        if (listener != null) {
            listener.onDataLoaded(tag, data);
        }
    }

    //LISTENER INTERFACE
    public interface Listener {
        /**
         * @param tag:  request que solicito los datos
         * @param data: Objeto Tipo Object para usar casteo
         */
        void onDataLoaded(String tag, Object data);

        void onObjectError(String error);
    }

    public void onObjectError(String message) {
        if (listener != null) {
            listener.onObjectError(message);
        }
    }

}
