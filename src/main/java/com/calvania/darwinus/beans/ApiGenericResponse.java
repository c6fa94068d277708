package com.calvania.darwinus.beans;

/**
 * The API's answer to a call that returns no data of its own.
 */
public class ApiGenericResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
