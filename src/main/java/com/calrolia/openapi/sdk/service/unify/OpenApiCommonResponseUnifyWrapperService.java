/*
 * Inherits the unify bizData flow unchanged and only alters how JSON objects are turned into
 * strings.
 */
package com.calrolia.openapi.sdk.service.unify;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class OpenApiCommonResponseUnifyWrapperService extends OpenApiCommonResponseUnifyService {

    @Override
    protected String jsonToString(JSONObject jsonObject) {
        // WriteNullStringAsEmpty makes fastjson write null string fields as empty strings rather
        // than null.
        return JSONObject.toJSONString(jsonObject, SerializerFeature.WriteNullStringAsEmpty);
    }
}
