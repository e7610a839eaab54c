/*
 * Pairs an untyped subscriber object with an ErrorInfo. Neither has a default, callers must cast
 * getSubscriber's result, and the class is not Serializable.
 */
package com.torvilia.listenbook.model;

public class ModelSubscriber {
    
    private Object subscriber;
    private ErrorInfo errorInfo;
    
    public Object getSubscriber() {
        return subscriber;
    }
    public void setSubscriber(Object subscriber) {
        this.subscriber = subscriber;
    }
    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }
}
