/*
 * Callbacks bracketing an asynchronous load: pre-load, result or error, then post-load.
 */
package com.cyvotra.texasdps.model;

public interface IParseLoadComplete<T> {
    void onPreLoad();
    void onLoadComplete(T data);
    void onPostLoad();
    void onError(Exception parseException);
}
