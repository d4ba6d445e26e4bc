/*
 * Turns each HTTP response body into a Common, keeping the integer ret code, the msg text, the
 * data node re-serialized as JSON, and the full raw body, so that callers can parse data per
 * request.
 */
package com.obvalix.tks.app.commonality.http;

import com.google.gson.Gson;
import com.obvalix.tks.app.common.GsonUtil;
import com.obvalix.tks.app.commonality.entity.Common;
import com.obvalix.tks.app.commonality.util.Log;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public abstract class CommonCallback extends Callback<Common> {

    @Override
    public Common parseNetworkResponse(Response response, int id) throws Exception {
        String s = GsonUtil.emptyStringToNull(response.body().string());
        Log.e("Common_String", s);
        Gson gson = new Gson();
        Map m = gson.fromJson(s, HashMap.class);
            //调动返回数据模型，方便根据不同请求进行解析
        Common common = new Common();
        // Gson reads JSON numbers into a HashMap as Double, so ret goes through Double then double
        // then int; for example "ret":200 gives 200.0 and then 200.
        common.setRet((int) ((double) ((Double) m.get("ret"))));
        common.setMsg((String) m.get("msg"));
        common.setDataJson(gson.toJson(m.get("data")));
        common.setAllJson(s);
        //Callback类型必须返回的数据类型
        return common;
    }
}
