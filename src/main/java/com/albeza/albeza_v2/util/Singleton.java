/*
 * Lazy singleton: the holder class is only initialized, building INSTANCE, on the first
 * getInstance call.
 */
package com.albeza.albeza_v2.util;

public class Singleton {
    private Singleton(){
    }

    public static Singleton getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        private static final Singleton INSTANCE = new Singleton();
    }

}
