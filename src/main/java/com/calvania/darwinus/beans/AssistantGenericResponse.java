package com.calvania.darwinus.beans;

/**
 * The Wi-Fi assistant device's answer to a call that returns no data of its own.
 */
public class AssistantGenericResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
