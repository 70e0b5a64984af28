package com.meltevel.android.httpclient.adapter;

/**
 * The reply envelope {code, msg, data}. A failed call has a code other than 200 and a cause in
 * originThrowable: the error itself when no reply came, else one naming the code and msg.
 * isSuccess() is a Java getter, so Kotlin reads it both as isSuccess() and as isSuccess.
 */
public class API<T> {
    public static final int SUCCESS = 200;

    private int code;
    private String msg;
    private T data;
    private transient Throwable originThrowable;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; }
    public Throwable getOriginThrowable() {
        return originThrowable != null || isSuccess() ? originThrowable : new Exception("code " + code + ": " + msg);
    }
    public void setOriginThrowable(Throwable originThrowable) { this.originThrowable = originThrowable; }

    public boolean isSuccess() { return code == SUCCESS; }

    @Override
    public String toString() { return "API{code=" + code + ", msg=" + msg + ", data=" + data + "}"; }
}
