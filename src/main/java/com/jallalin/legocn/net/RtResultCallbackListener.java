/*
 * Gets either the parsed result or a failure, each with the caller's flag.
 */
package com.jallalin.legocn.net;

public interface RtResultCallbackListener<T> {

    void onCompleted(T data, int httpFlag);

    void onErr(int httpFlag);

}
