/*
 * Reports whether the user agreed or refused.
 */
package com.lorrevio.reunion.core.listener;

public interface UserOperateListener {
    void onAgree();
    void onRefuse();
}
