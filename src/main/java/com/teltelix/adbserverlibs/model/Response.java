/*
 * Builds the route body; success always sets code 200 and msg "success", and carries the caller's
 * data as given.
 */
package com.teltelix.adbserverlibs.model;

/**
 * JSON envelope of every route's body: a code, a message and the payload.
 */
public class Response<T> {
    public int code;
    public String msg;
    public T data;

    public static <T> Response<T> success(T data) {
        Response<T> response = new Response<>();
        response.code = 200;
        response.msg = "success";
        response.data = data;
        return response;
    }
}
