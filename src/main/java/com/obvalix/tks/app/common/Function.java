package com.obvalix.tks.app.common;

/**
 * Function
 */
public interface Function<T,R> {

    /**
     * @param t 输入参数
     * @return 返回结果
     */
    R apply(T t);

}
