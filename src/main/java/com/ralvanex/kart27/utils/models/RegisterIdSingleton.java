/*
 * Keeps a registration id in a public static instance that newInstance replaces and returns.
 */
package com.ralvanex.kart27.utils.models;

public class RegisterIdSingleton {
    public static RegisterIdSingleton singletonInstance;
    private String id = null;

    public static RegisterIdSingleton newInstance(String id) {
        // A null id keeps the current instance, which may still be null.
        if (id != null) {
            singletonInstance = new RegisterIdSingleton(id);
        }
        return singletonInstance;

    }


    public RegisterIdSingleton(String id) {
        this.id = id;

    }

    public String getId() {
        return id;
    }

}
