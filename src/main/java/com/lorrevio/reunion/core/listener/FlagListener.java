/*
 * Single callback that carries one boolean status when something finishes.
 */
package com.lorrevio.reunion.core.listener;

/**
 * 仅仅作为一个flag即可
 *
 */
public interface FlagListener {
    void onFinish(boolean status);
}
