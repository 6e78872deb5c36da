package com.bumptech.glide.manager;

import app.ads2.NetworkCallbackAdapter;

/**
 * Posted to the main thread by the network callback of kind 1: tells Glide's connectivity
 * listener (the callback's target) whether the network is now connected.
 */
public final class k_2 implements Runnable {
    public final int kind;
    public final boolean connected;
    public final NetworkCallbackAdapter callback;

    public k_2(int kind, boolean connected, NetworkCallbackAdapter callback) {
        this.kind = kind;
        this.connected = connected;
        this.callback = callback;
    }

    /**
     * kind is not read. The target must be a ConnectivityListener, or the cast throws.
     */
    @Override
    public void run() {
        ((ConnectivityMonitor.ConnectivityListener) callback.target).onConnectivityChanged(connected);
    }
}
