/*
 * Deserialized reply of the feedback POST; only getters are defined, so stat and mess can be read
 * but not set through this class.
 */
package com.jallalin.legocn.bean;

import java.io.Serializable;

/**
 * 统一的返回数据格式
 */

public class BaseResponse<T> implements Serializable {

    private int stat;
    /**
     * 服务器返回的信息
     */
    private String mess;

    public BaseResponse() {
    }

    public int getStat() {
        return stat;
    }

    public String getMess() {
        return mess;
    }
}
