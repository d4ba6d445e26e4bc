/*
 * Holds string constants. The two attend values are sent as the request "method" and matched in
 * response handlers, while ORDER_FUNCTIONS and ORDER_SERVICE are settings keys.
 */
package com.obvalix.tks.app.common;

public interface Constant {

    String HTTP_METHON_ATTEND_COUNT = "attend.statistics";

    String HTTP_METHON_ATTEND_RECORD = "attend.list";

    String WATER_STATUS = "WATER_STATUS";

    String ATTEND_STATUS = "ATTEND_STATUS";

    /**
     * 缓存产品列表 ORDER_FUNCTIONS
     */
    String ORDER_FUNCTIONS = "ORDER_FUNCTIONS";

    String ORDER_SERVICE = "ORDER_SERVICE";

    String CONSUMER_SEARCHORDER_FNCTIONCODE = "CONSUMER_SEARCHORDER_FNCTIONCODE";

}
