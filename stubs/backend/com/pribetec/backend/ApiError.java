// Part of the small replacement of the job-portal backend: an answer with an error code and its message.
package com.pribetec.backend;

public class ApiError extends Exception {
    public final int errcode;

    public ApiError(int errcode, String msg) {
        super(msg);
        this.errcode = errcode;
    }
}
